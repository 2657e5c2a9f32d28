/*
 * Item that lets a player flip per-feature bits in an int kept in the player's persistent data
 * under difficulty_steam:personal_settings. The held stack stores a selected feature index in its
 * tag. When m_6047_ is true, m_7203_ advances that index; otherwise it toggles the matching bit,
 * reports the new state and calls DifficultyDetectorItem.syncToClient. The tooltip shows the
 * selected feature and an ON/OFF state read from DifficultyClientData rather than from persistent
 * data.
 */
package com.zaldator.difficulty_steam.item;

import com.zaldator.difficulty_steam.DifficultySteamData;
import com.zaldator.difficulty_steam.client.DifficultyClientData;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class DifficultyConfiguratorItem extends Item {
    /**
     * Stack tag key for the selected feature; values written by m_7203_ stay in 0..10 because of
     * the modulo there.
     */
    public static final String TAG_FEATURE_INDEX = "feature_index";

    public DifficultyConfiguratorItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Returns early with m_19098_ when m_5776_ is true, so every state change below happens
        // only past this check.
        if (level.m_5776_())
            return InteractionResultHolder.m_19098_(stack);

        int personalSettings = player.getPersistentData().m_128451_("difficulty_steam:personal_settings");
        int currentIndex = stack.m_41784_().m_128451_(TAG_FEATURE_INDEX);

        if (player.m_6047_()) {
            // Switch Feature Index
            currentIndex = (currentIndex + 1) % 11; // Total 11 features
            stack.m_41784_().m_128405_(TAG_FEATURE_INDEX, currentIndex);
            player.m_5661_(
                    Component.m_237110_("msg.difficulty_steam.configurator.mode", getFeatureName(currentIndex))
                            .m_130940_(ChatFormatting.AQUA),
                    true);
        } else {
            // Toggle Feature
            int mask = (1 << currentIndex);
            // XOR flips only the selected bit. For example, settings 0b0101 with index 1 gives
            // mask 0b0010 and result 0b0111, turning that feature on and leaving the others
            // unchanged.
            personalSettings ^= mask; // Flip bit
            player.getPersistentData().m_128405_("difficulty_steam:personal_settings", personalSettings);

            // The new state is read back from the flipped value rather than tracked separately, so
            // the message matches what was stored.
            boolean newState = (personalSettings & mask) != 0;

            player.m_5661_(
                    Component.m_237110_("msg.difficulty_steam.configurator.toggle",
                            getFeatureName(currentIndex), newState ? "§aON" : "§cOFF"),
                    true);

            // Sync
            DifficultyDetectorItem.syncToClient((ServerPlayer) player);
        }

        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * The DifficultySteamData BIT_ constants serve both as switch labels here and as bit positions
     * for 1 << index in the toggle, so a label and its bit line up. Any index without a case
     * yields the literal Unknown.
     */
    private Component getFeatureName(int index) {
        return switch (index) {
            case DifficultySteamData.BIT_DYNAMIC_REDUCTION -> Component.m_237115_("feature.difficulty_steam.dynamic_reduction");
            case DifficultySteamData.BIT_DEATH_HEAL -> Component.m_237115_("feature.difficulty_steam.death_heal");
            case DifficultySteamData.BIT_DISTANCE_REDUCTION -> Component.m_237115_("feature.difficulty_steam.distance_reduction");
            case DifficultySteamData.BIT_ENEMY_REGEN -> Component.m_237115_("feature.difficulty_steam.enemy_regen");
            case DifficultySteamData.BIT_TIME_DIFFICULTY -> Component.m_237115_("feature.difficulty_steam.time_difficulty");
            case DifficultySteamData.BIT_STATUS_EFFECTS -> Component.m_237115_("feature.difficulty_steam.status_effects");
            case DifficultySteamData.BIT_ATTRIBUTE_MODIFIERS -> Component.m_237115_("feature.difficulty_steam.attribute_modifiers");
            case DifficultySteamData.BIT_DAMAGE_ADAPT -> Component.m_237115_("feature.difficulty_steam.damage_adapt");
            case DifficultySteamData.BIT_RAPID_DAMAGE_REDUCTION -> Component.m_237115_("feature.difficulty_steam.rapid_damage_reduction");
            case DifficultySteamData.BIT_DAMAGE_CAP -> Component.m_237115_("feature.difficulty_steam.damage_cap");
            case DifficultySteamData.BIT_FRIENDLY_FIRE -> Component.m_237115_("feature.difficulty_steam.friendly_fire");
            default -> Component.m_237113_("Unknown");
        };
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
            TooltipFlag tooltipFlag) {
        tooltip.add(Component.m_237115_("tooltip.difficulty_steam.configurator").m_130940_(ChatFormatting.GRAY));
        int index = stack.m_41784_().m_128451_(TAG_FEATURE_INDEX);
        Component name = getFeatureName(index);
        tooltip.add(Component.m_237110_("tooltip.difficulty_steam.configurator.current", name)
                .m_130940_(ChatFormatting.WHITE));

        // Status
        int settings = DifficultyClientData.getPersonalSettings();
        // Uses the same 1 << index layout as the toggle in m_7203_, but reads DifficultyClientData
        // instead of the player's persistent data.
        boolean enabled = (settings & (1 << index)) != 0;
        tooltip.add(Component.m_237110_("tooltip.difficulty_steam.configurator.status", enabled ? "§aON" : "§cOFF")
                .m_130940_(ChatFormatting.GRAY));
    }
}
