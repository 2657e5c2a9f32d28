// Stand-in for Curios' SlotResult (a found curio and the slot holding it).
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

public record SlotResult(SlotContext slotContext, ItemStack stack) {
}
