/*
 * Item that adjusts two per-player difficulty doubles held in persistent data:
 * difficulty_steam:elite_difficulty and difficulty_steam:all_difficulty. The stack tag holds a
 * mode from 0 to 3, meaning raise elite, lower elite, raise all and lower all. When m_6047_ is
 * true, use cycles the mode. Otherwise it applies a step of 1, 10 or 100 in that mode's direction,
 * clamps the result to Config limits, reports the new value and calls
 * DifficultyDetectorItem.syncToClient. getColorForMode and getModeTranslationKey give the chat
 * feedback and the tooltip the same color and name for each mode.
 */
package com.zaldator.difficulty_steam.item;

import com.zaldator.difficulty_steam.config.Config;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * 难度控制器物品
 * 
 * 功能：
 * - 右键：按当前模式修改难度（每次 1）
 * - 潜行+右键：切换模式 (增加精英/降低精英/增加所有/降低所有)
 * - 跳跃+右键：快速修改（每次 100）
 * - 疾跑+右键：快速修改（每次 10）
 */
public class DifficultyControllerItem extends Item {

    /**
     * Stack tag key for the mode. The cycle in m_7203_ writes only 0..3, and the lookup methods
     * fall back to WHITE and an unknown key for any other value.
     */
    public static final String TAG_MODE = "mode";

    public DifficultyControllerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (level.m_5776_()) {
            return InteractionResultHolder.m_19098_(stack);
        }

        if (player.m_6047_()) {
            // 模式切换逻辑
            CompoundTag tag = stack.m_41784_();
            int mode = tag.m_128451_(TAG_MODE);
            // Example: mode 3 plus 1 gives 4 % 4 = 0, wrapping back to raising elite.
            mode = (mode + 1) % 4;
            tag.m_128405_(TAG_MODE, mode);
            stack.m_41751_(tag);

            ChatFormatting color = getColorForMode(mode);
            Component modeName = Component.m_237115_(getModeTranslationKey(mode)).m_130940_(color);
            player.m_5661_(
                    Component.m_237110_("msg.difficulty_steam.mode_changed", modeName),
                    true);
        } else {
            // 难度修改逻辑
            CompoundTag tag = stack.m_41784_();
            int mode = tag.m_128451_(TAG_MODE);

            // 计算变化量
            // 默认: 1
            // 跳跃 (Jump): 100
            // 疾跑 (Sprint): 10
            double change = 1.0;
            // Jumping is inferred from state, not input: m_20096_ is false and the f_82480_
            // component of m_20184_ is positive. The player must use the item while rising to get
            // the 100 step.
            boolean isJumping = !player.m_20096_() && player.m_20184_().f_82480_ > 0;

            // Jumping takes precedence, so a player who is rising and also passes m_20142_ gets
            // 100, not 10.
            if (isJumping) {
                change = 100.0;
            } else if (player.m_20142_()) {
                change = 10.0;
            }

            // 提升难度
            if (mode == 0 || mode == 2) { // Increase
                // The elite value is read first and replaced with the all value for mode 2. The
                // branch below writes to the same key it read from, for each mode.
                double dif = player.getPersistentData().m_128459_("difficulty_steam:elite_difficulty");
                if (mode == 2)
                    dif = player.getPersistentData().m_128459_("difficulty_steam:all_difficulty");

                double newDif = dif;

                if (mode == 0) { // Elite Increase
                    // Example: dif 950, change 100 and MAX_ELITE_DIFFICULTY 1000 give min(1050,
                    // 1000) = 1000, so the step is cut off at the cap.
                    newDif = Math.min(dif + change, Config.MAX_ELITE_DIFFICULTY.get());
                    player.getPersistentData().m_128347_("difficulty_steam:elite_difficulty", newDif);
                    // The elite value is reported under the common.boss_difficulty key.
                    sendColoredFeedback(player, mode, "common.boss_difficulty", newDif);
                } else { // All Increase
                    newDif = Math.min(dif + change, Config.MAX_ALL_DIFFICULTY.get());
                    player.getPersistentData().m_128347_("difficulty_steam:all_difficulty", newDif);
                    sendColoredFeedback(player, mode, "common.all_difficulty", newDif);
                }
            } else { // Decrease
                double dif = player.getPersistentData().m_128459_("difficulty_steam:elite_difficulty");
                // Here the mode is 1 or 3 for tags written by this item, so mode != 1 selects the
                // all value for mode 3.
                if (mode != 1)
                    dif = player.getPersistentData().m_128459_("difficulty_steam:all_difficulty");

                double newDif = dif;

                if (mode == 1) { // Elite Decrease
                    // The floor is 0 unless NEGATIVE_DIFFICULTY_ENABLED is on, in which case it is
                    // MIN_NEGATIVE_ELITE. Example: dif 5, change 10 and floor 0 give max(-5, 0) =
                    // 0.
                    double min = Config.NEGATIVE_DIFFICULTY_ENABLED.get() ? Config.MIN_NEGATIVE_ELITE.get() : 0.0;
                    newDif = Math.max(dif - change, min);
                    player.getPersistentData().m_128347_("difficulty_steam:elite_difficulty", newDif);
                    sendColoredFeedback(player, mode, "common.boss_difficulty", newDif);
                } else { // All Decrease
                    double min = Config.NEGATIVE_DIFFICULTY_ENABLED.get() ? Config.MIN_NEGATIVE_ALL.get() : 0.0;
                    // Same floor rule using MIN_NEGATIVE_ALL. A stored value already below the
                    // floor, such as -20 with floor 0, becomes max(-21, 0) = 0 on the next
                    // decrease.
                    newDif = Math.max(dif - change, min);
                    player.getPersistentData().m_128347_("difficulty_steam:all_difficulty", newDif);
                    sendColoredFeedback(player, mode, "common.all_difficulty", newDif);
                }
            }

            // Sync
            DifficultyDetectorItem.syncToClient((ServerPlayer) player);
        }

        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * Sends a colored action bar message based on the current mode.
     * @param player The player to send message to
     * @param mode The current mode (0-3)
     * @param translationKey The translation key for the message
     * @param newDif The new difficulty value
     */
    private void sendColoredFeedback(Player player, int mode, String translationKey, double newDif) {
        ChatFormatting color = getColorForMode(mode);
        // The value is formatted to two decimals, so 12.5 shows as 12.50.
        Component msg = Component.m_237110_(translationKey,
                String.format("%.2f", newDif)).m_130940_(color);
        player.m_5661_(msg, true);
    }

    /**
     * Returns the ChatFormatting color for a given mode.
     * @param mode The current mode (0-3)
     * @return ChatFormatting color
     */
    private ChatFormatting getColorForMode(int mode) {
        return switch (mode) {
            case 0 -> ChatFormatting.RED;      // Increase Elite → Red
            case 1 -> ChatFormatting.BLUE;     // Decrease Elite → Blue
            case 2 -> ChatFormatting.YELLOW;   // Increase All → Yellow
            case 3 -> ChatFormatting.GREEN;    // Decrease All → Green
            default -> ChatFormatting.WHITE;
        };
    }

    /**
     * Returns the translation key for a given mode.
     * @param mode The current mode (0-3)
     * @return Translation key string
     */
    private String getModeTranslationKey(int mode) {
        return switch (mode) {
            case 0 -> "mode.difficulty_steam.increase_elite";
            case 1 -> "mode.difficulty_steam.decrease_elite";
            case 2 -> "mode.difficulty_steam.increase_all";
            case 3 -> "mode.difficulty_steam.decrease_all";
            default -> "mode.difficulty_steam.unknown";
        };
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.difficulty_steam.controller").m_130940_(ChatFormatting.GRAY));
        CompoundTag tag = stack.m_41784_();
        // The mode comes from this stack's tag, so two controllers can show different modes.
        int mode = tag.m_128451_(TAG_MODE);

        ChatFormatting color = getColorForMode(mode);
        String modeKey = getModeTranslationKey(mode);

        // Format: "Current Mode: [Colored Mode Name]"
        MutableComponent modeMsg = Component.m_237115_("tooltip.difficulty_steam.current_mode_prefix")
                .m_130940_(ChatFormatting.WHITE)
                .m_7220_(Component.m_237115_(modeKey).m_130940_(color));

        tooltip.add(modeMsg);
        tooltip.add(Component.m_237115_("tooltip.difficulty_steam.controller_jump_tip")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.difficulty_steam.controller_sprint_tip")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
