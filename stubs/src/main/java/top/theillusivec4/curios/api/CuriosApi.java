// Stand-in for Curios' CuriosApi (entry point to each living entity's curio inventory).
package top.theillusivec4.curios.api;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;

import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Each wearer has one slot store. A player's store is found by player name, so the server
 * player and the client player of the same name see the same slots (what Curios' sync packets
 * give the real client); other entities each have their own.
 */
public final class CuriosApi {
    private static final Map<String, Map<String, ItemStack>> PLAYER_SLOTS = new HashMap<>();
    private static final Map<LivingEntity, Map<String, ItemStack>> OTHER_SLOTS = new WeakHashMap<>();

    private CuriosApi() {
    }

    /** The entity's curio inventory, empty on first use; hooks see this entity as the wearer. */
    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        Map<String, ItemStack> slots;
        synchronized (PLAYER_SLOTS) {
            slots = entity instanceof Player player
                    ? PLAYER_SLOTS.computeIfAbsent(player.getScoreboardName(), k -> new LinkedHashMap<>())
                    : OTHER_SLOTS.computeIfAbsent(entity, k -> new LinkedHashMap<>());
        }
        return LazyOptional.of(() -> new Inventory(entity, slots));
    }

    private static final class Inventory implements ICuriosItemHandler {
        private final LivingEntity wearer;
        /** Stacks keyed "identifier#index", in equip order. */
        private final Map<String, ItemStack> slots;

        Inventory(LivingEntity wearer, Map<String, ItemStack> slots) {
            this.wearer = wearer;
            this.slots = slots;
        }

        @Override
        public Optional<SlotResult> findFirstCurio(Item item) {
            for (Map.Entry<String, ItemStack> e : slots.entrySet()) {
                if (e.getValue().m_41720_() == item) {
                    return Optional.of(new SlotResult(context(e.getKey()), e.getValue()));
                }
            }
            return Optional.empty();
        }

        @Override
        public boolean equip(String identifier, int index, ItemStack stack) {
            String key = identifier + "#" + index;
            // Only canEquip can refuse the stack here: any identifier and index are accepted,
            // unlike Curios, whose slots are fixed in type and count.
            if (stack.m_41720_() instanceof ICurioItem curio && !curio.canEquip(context(key), stack)) {
                return false;
            }
            ItemStack previous = take(key, stack);
            slots.put(key, stack);
            if (stack.m_41720_() instanceof ICurioItem curio) {
                curio.onEquip(context(key), previous, stack);
            }
            return true;
        }

        @Override
        public ItemStack unequip(String identifier, int index) {
            return take(identifier + "#" + index, ItemStack.f_41583_);
        }

        /** Empties the slot, telling the curio that left which stack replaces it. */
        private ItemStack take(String key, ItemStack replacement) {
            ItemStack old = slots.remove(key);
            if (old == null) {
                return ItemStack.f_41583_;
            }
            if (old.m_41720_() instanceof ICurioItem curio) {
                curio.onUnequip(context(key), replacement, old);
            }
            return old;
        }

        private SlotContext context(String key) {
            int hash = key.lastIndexOf('#');
            return new SlotContext(key.substring(0, hash), wearer, Integer.parseInt(key.substring(hash + 1)));
        }
    }
}
