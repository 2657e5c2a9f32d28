// Stand-in for Curios' ICurioItem (an item's hooks for being worn in a curio slot).
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;

public interface ICurioItem {
    /** Asked before the stack goes into the slot; false refuses it. */
    default boolean canEquip(SlotContext slotContext, ItemStack stack) {
        return true;
    }

    /** Called after the stack went into the slot that held prevStack. */
    default void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
    }

    /** Called after the stack left the slot, which now holds newStack. */
    default void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
    }
}
