// Stand-in for Curios' ICuriosItemHandler (one wearer's curio inventory).
package top.theillusivec4.curios.api.type.capability;

import java.util.Optional;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotResult;

public interface ICuriosItemHandler {
    /** The first slot, in equip order, holding a stack of the item. */
    Optional<SlotResult> findFirstCurio(Item item);

    /**
     * Host-facing: puts the stack into slot identifier/index as Curios does when a player drags it
     * there. An ICurioItem is asked canEquip first (false: nothing changes, returns false); a stack
     * already there is taken out (its onUnequip runs), then the new one's onEquip runs.
     */
    boolean equip(String identifier, int index, ItemStack stack);

    /** Host-facing: empties slot identifier/index; the removed curio's onUnequip runs. Returns the removed stack. */
    ItemStack unequip(String identifier, int index);
}
