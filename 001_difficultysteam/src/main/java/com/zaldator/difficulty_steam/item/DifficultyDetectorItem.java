/*
 * Defines a wearable curio item that reports a player's two difficulty values, all and elite, and
 * shows the effects derived from them. Server-side state lives in the player's persistent NBT: a
 * display flag, both difficulties, a kill count and an int of personal feature bits. Using the
 * item with the m_6047_ check true flips the display flag, and it also writes the flag into the
 * stack's own tag. Using it otherwise posts capped damage percentages in chat. Equipping,
 * unequipping and toggling push the state to that one player through PacketSyncDifficulty, and the
 * tooltip reads client-held values to build one of ten pages chosen by DifficultyTooltipManager.
 */
package com.zaldator.difficulty_steam.item;

import com.zaldator.difficulty_steam.DifficultySteam;
import com.zaldator.difficulty_steam.DifficultySteamData;
import com.zaldator.difficulty_steam.client.DifficultyClientData;
import com.zaldator.difficulty_steam.config.Config;
import com.zaldator.difficulty_steam.network.PacketSyncDifficulty;
import com.zaldator.difficulty_steam.registry.ItemRegistry;
import com.zaldator.difficulty_steam.util.ClientUtil;
import com.zaldator.difficulty_steam.util.FOOUtil;
import com.zaldator.difficulty_steam.util.tooltip.DifficultyTooltipManager;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * The item carries no fields of its own beyond constants. All per-player state sits in the
 * player's persistent data under "difficulty_steam:" keys, and the display flag is also copied
 * onto the stack. The key strings are repeated as literals in m_7203_, onEquip and syncToClient,
 * so a rename has to touch every copy, or the reads and writes will drift apart.
 */
public class DifficultyDetectorItem extends Item implements ICurioItem {
    /**
     * Key in the stack's tag that mirrors the player's display flag. The tooltip's simple mode
     * reads it. It is written only in the toggle branch of m_7203_, so a stack that was never
     * toggled has no key, and the tooltip then treats it as on.
     */
    private static final String TAG_DISPLAY_ON = "display_on";
    /**
     * Five 24-bit values indexed 0 to 4 by the tooltip pages, usually in order from the title
     * down. The pages wrap back to index 0 after 4. Any index of 5 or more would throw, so a new
     * line added to a page must reuse an existing slot. The whitelist lines use the separate
     * literal 0xFF7F instead.
     */
    private static final int[] TOOLTIP_COLORS = {
        0xFFA500,
        0xFF0000,
        0x8B0000,
        0x4B0082,
        0x8A2BE2
    };

    public DifficultyDetectorItem(Properties properties) {
        super(properties);
    }

    /**
     * Takes the level, the player and the hand, and returns the held stack. When level.m_5776_()
     * is true, the method returns at once with m_19098_ and changes nothing. Past that point it
     * has two branches. With m_6047_ true it flips the display flag. Otherwise it builds an
     * information message. Both of those branches finish with m_19090_.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.m_5776_()) {
            return InteractionResultHolder.m_19098_(stack);
        }

        // The toggle branch changes state in three places in a fixed order: the player's
        // persistent data, then the stack tag, then the client through syncToClient. The packet
        // therefore carries the value that was just written.
        if (player.m_6047_()) {
            // Shift+右键切换显示
            boolean currentState = !player.getPersistentData().m_128441_("difficulty_steam:display_enabled")
                || player.getPersistentData().m_128471_("difficulty_steam:display_enabled");
            // currentState treats a missing key as on, which matches the default in onEquip and
            // syncToClient. So the first toggle by a player with no stored flag writes false. For
            // example, with no key present, currentState is true and newState is false, so the
            // message shows OFF.
            boolean newState = !currentState;
            // The persistent data is the value that syncToClient sends. The stack tag written next
            // is used only by the simple tooltip, so both have to be updated for the two displays
            // to agree.
            player.getPersistentData().m_128379_("difficulty_steam:display_enabled", newState);
            
            // 同步到物品NBT
            CompoundTag tag = stack.m_41784_();
            // m_41784_ returns the stack's tag, creating one if needed. Writing the key and then
            // passing the same tag to m_41751_ stores the flag on this exact stack. A second
            // detector stack is not updated and keeps its own older value.
            tag.m_128379_(TAG_DISPLAY_ON, newState);
            stack.m_41751_(tag);
            
            // The cast to ServerPlayer relies on this branch being reached only when m_5776_ was
            // false. The sync sends the new flag together with the current difficulties, kill
            // count and personal settings.
            syncToClient((ServerPlayer) player);
            // Passes the localized toggle message with a colour-coded ON or OFF argument, using
            // true as the second argument. The info message further down passes false.
            player.m_5661_(
                Component.m_237110_("msg.difficulty_steam.display_toggle",
                newState ? "§aON" : "§cOFF"),
                true
            );

            return InteractionResultHolder.m_19090_(stack);
        }

        // 普通右键显示详细信息
        double allDifficulty = player.getPersistentData().m_128459_("difficulty_steam:all_difficulty");
        double eliteDifficulty = player.getPersistentData().m_128459_("difficulty_steam:elite_difficulty");
        
        // Each percentage is the difficulty times its per-level rate, capped from above by the
        // matching maximum with Math.min. There is no floor. For example, elite difficulty 40 with
        // a rate of 0.005 gives 0.2, which is under a cap of 0.5, so 0.2 is kept and later shows
        // as 20.00%. A negative difficulty would give a negative percentage.
        double maxEliteReduction = Math.min(eliteDifficulty * Config.ELITE_DAMAGE_REDUCTION_PER_LEVEL.get(), Config.ELITE_MAX_DAMAGE_REDUCTION.get());
        double maxEliteIncrease = Math.min(eliteDifficulty * Config.ELITE_DAMAGE_INCREASE_PER_LEVEL.get(), Config.ELITE_MAX_DAMAGE_INCREASE.get());
        double maxAllReduction = Math.min(allDifficulty * Config.ALL_DAMAGE_REDUCTION_PER_LEVEL.get(), Config.ALL_MAX_DAMAGE_REDUCTION.get());
        double maxAllIncrease = Math.min(allDifficulty * Config.ALL_DAMAGE_INCREASE_PER_LEVEL.get(), Config.ALL_MAX_DAMAGE_INCREASE.get());

        // 格式化为百分比字符串
        String formattedAllReduction = String.format("%.2f%%", maxAllReduction * 100);
        // The %.2f%% format multiplies the fraction by 100 and appends a literal percent sign. For
        // example, 0.1234 becomes "12.34%".
        String formattedAllIncrease = String.format("%.2f%%", maxAllIncrease * 100);
        
        String formattedEliteReduction = String.format("%.2f%%", maxEliteReduction * 100);
        String formattedEliteIncrease = String.format("%.2f%%", maxEliteIncrease * 100);

        // Each message takes three arguments: the difficulty formatted to two decimals, then the
        // reduction percent, then the increase percent. The all values fill the all_info key and
        // the elite values fill elite_info.
        Component allMessage = Component.m_237110_("msg.difficulty_steam.all_info",
            String.format("%.2f", allDifficulty), formattedAllReduction, formattedAllIncrease);
        Component eliteMessage = Component.m_237110_("msg.difficulty_steam.elite_info",
            String.format("%.2f", eliteDifficulty), formattedEliteReduction, formattedEliteIncrease);
            
        // Appends the two translated messages to an empty literal with a newline between them, so
        // that both are sent in a single m_5661_ call rather than two.
        player.m_5661_(Component.m_237113_("").m_7220_(allMessage).m_130946_("\n").m_7220_(eliteMessage), false);
        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * Runs only for ServerPlayer wearers; any other entity returns at once. The display flag is
     * set to true only when it is absent, so a player who turned it OFF earlier keeps OFF after
     * re-equipping. The sync then sends that stored state.
     */
    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        if (!(slotContext.entity() instanceof ServerPlayer player)) return;
        
        // 如果还没有显示开关状态，默认为开启
        if (!player.getPersistentData().m_128441_("difficulty_steam:display_enabled")) {
            player.getPersistentData().m_128379_("difficulty_steam:display_enabled", true);
        }
        
        // Syncing on every equip restores the client's values after onUnequip has zeroed them,
        // because persistent data is never cleared on unequip.
        syncToClient(player);
    }

    /**
     * On unequip, the player is sent display false with zero difficulties, zero kills and zero
     * settings. Only the client copy is blanked. The persistent data still holds the real values,
     * and the next onEquip or toggle sends them again.
     */
    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        if (slotContext.entity() instanceof ServerPlayer player) {
            DifficultySteam.NETWORK.send(PacketDistributor.PLAYER.with(() -> player), 
                new PacketSyncDifficulty(false, 0.0, 0.0, 0, 0));
        }
    }

    /**
     * The test looks at whatever the slot's entity already wears, compared against the registered
     * detector item. It returns false once any detector is equipped, whatever slot this one is
     * being offered.
     */
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // 只允许装备一个探测器
        return !FOOUtil.isCurioEquipped(slotContext.entity(), ItemRegistry.DIFFICULTY_DETECTOR.get());
    }

    /**
     * Public and static, so any server code can push the current state to a single player. It
     * reads five values from persistent data and sends them as one PacketSyncDifficulty to that
     * player only, so other players' clients are unaffected.
     */
    public static void syncToClient(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // Uses the same missing-means-on rule as m_7203_. A player whose key was never written
        // therefore syncs as enabled.
        boolean displayEnabled = !data.m_128441_("difficulty_steam:display_enabled") || 
            data.m_128471_("difficulty_steam:display_enabled");
        double eliteDifficulty = data.m_128459_("difficulty_steam:elite_difficulty");
        double allDifficulty = data.m_128459_("difficulty_steam:all_difficulty");
        // The kill count is sent only for display. The tooltip's summary page shows it next to the
        // configured kill requirement.
        int killCount = data.m_128451_("difficulty_steam:kill_count");
        
        // 同步个人开关设置
        int personalSettings = data.m_128451_("difficulty_steam:personal_settings");
        
        // personalSettings travels as a raw int. The tooltip later tests individual bits of it
        // with isBitSet, using the DifficultySteamData bit indexes.
        DifficultySteam.NETWORK.send(PacketDistributor.PLAYER.with(() -> player),
            new PacketSyncDifficulty(displayEnabled, eliteDifficulty, allDifficulty, killCount, personalSettings));
    }

    /**
     * Builds the item's tooltip into the given list. Simple mode uses only the stack tag. Detailed
     * mode uses values from DifficultyClientData plus the current config, and fills in one page
     * chosen by the tooltip manager, followed by a page indicator line.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltips, TooltipFlag flag) {
        // 如果详细信息被禁用，只显示基础信息
        if (!Config.SHOW_DETAILED_TOOLTIP.get()) {
            // Simple mode never touches the client cache or the page manager. It shows a fixed
            // description and a wear line whose colour reflects the stack's own flag.
            tooltips.add(Component.m_237115_("tooltip.difficulty_steam.detector").m_130940_(ChatFormatting.GRAY));
            // The value from m_128471_ is replaced by true when the key is absent, so an untoggled
            // stack shows green. For example, a fresh stack with no tag shows green even if the
            // player's persistent flag is false.
            boolean isDisplayOn = stack.m_41784_().m_128471_(TAG_DISPLAY_ON);
            if (!stack.m_41784_().m_128441_(TAG_DISPLAY_ON)) {
                isDisplayOn = true;
            }
            ChatFormatting color = isDisplayOn ? ChatFormatting.GREEN : ChatFormatting.RED;
            tooltips.add(Component.m_237115_("tooltip.difficulty_steam.detector_wear").m_130940_(color));
            return;
        }
        
        // These cached values can differ from the server's until the next sync. After onUnequip
        // they are all zero.
        double allDifficulty = DifficultyClientData.getAllDifficulty();
        double eliteDifficulty = DifficultyClientData.getEliteDifficulty();
        int killCount = DifficultyClientData.getKillCount();
        int personalSettings = DifficultyClientData.getPersonalSettings();
        Player clientPlayer = ClientUtil.getClientSidePlayer();
        
        // Without a client player, only the base line is added. The return happens before
        // onTooltipRender, so the paging state is not touched in that case.
        if (clientPlayer == null) {
            tooltips.add(Component.m_237115_("tooltip.difficulty_steam.detector").m_130940_(ChatFormatting.GRAY));
            return;
        }
        
        // onTooltipRender is called on every detailed render, and it is called before
        // getCurrentPage. The page read next is therefore whatever the manager holds after that
        // call.
        DifficultyTooltipManager.onTooltipRender();
        
        // Pages 0 to 9 each have a case. Any other index matches no case, so only the title and
        // the page indicator appear.
        int pageIndex = DifficultyTooltipManager.getCurrentPage();
        
        // The title line is added before the switch, so it appears on every page.
        tooltips.add(Component.m_237115_("tooltip.difficulty_steam.detector_title").m_130940_(ChatFormatting.WHITE));
        
        // 根据当前页显示相应内容
        switch (pageIndex) {
            // The summary recomputes the same capped percentages that the chat message uses, this
            // time from cached values. Here the percents are formatted with %.2f and no percent
            // sign, because the translation string supplies the sign.
            case 0: // 总结页
                // Same rule as in the chat path: difficulty times rate, capped from above. For
                // example, all difficulty 100 at 0.002 per level gives 0.2 under a cap of 0.5,
                // which formats as "20.00".
                double eliteReduction = Math.min(eliteDifficulty * Config.ELITE_DAMAGE_REDUCTION_PER_LEVEL.get(), 
                    Config.ELITE_MAX_DAMAGE_REDUCTION.get());
                double eliteIncrease = Math.min(eliteDifficulty * Config.ELITE_DAMAGE_INCREASE_PER_LEVEL.get(), 
                    Config.ELITE_MAX_DAMAGE_INCREASE.get());
                double allReduction = Math.min(allDifficulty * Config.ALL_DAMAGE_REDUCTION_PER_LEVEL.get(), 
                    Config.ALL_MAX_DAMAGE_REDUCTION.get());
                double allIncrease = Math.min(allDifficulty * Config.ALL_DAMAGE_INCREASE_PER_LEVEL.get(), 
                    Config.ALL_MAX_DAMAGE_INCREASE.get());
                
                // 精英难度信息
                tooltips.add(Component.m_237110_("tooltip.difficulty_steam.summary.elite",
                    String.format("%.2f", eliteDifficulty),
                    String.format("%.2f", eliteReduction * 100),
                    String.format("%.2f", eliteIncrease * 100))
                    .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[0]))));
                
                // 总体难度信息
                tooltips.add(Component.m_237110_("tooltip.difficulty_steam.summary.all",
                    String.format("%.2f", allDifficulty),
                    String.format("%.2f", allReduction * 100),
                    String.format("%.2f", allIncrease * 100))
                    .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[1]))));
                
                // 添加精英击杀加成信息
                if (Config.ELITE_KILL_BOOST_ENABLED.get()) {
                    // Shown only when the elite kill boost is enabled. Its two arguments are the
                    // elite and all increases formatted with %.2f.
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.summary.elite_kill_info",
                        String.format("%.2f", Config.ELITE_KILL_ELITE_INCREASE.get()),
                        String.format("%.2f", Config.ELITE_KILL_ALL_INCREASE.get()))
                        .m_130940_(ChatFormatting.GRAY));
                }
                
                // 添加击杀数加成信息
                if (Config.KILL_COUNT_BOOST_ENABLED.get()) {
                    // Arguments in order: the required kill count, the elite increase, the all
                    // increase, and the player's current kill count from the client cache.
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.summary.kill_count_info",
                        Config.KILL_COUNT_REQUIRED.get(),
                        String.format("%.2f", Config.KILL_COUNT_ELITE_INCREASE.get()),
                        String.format("%.2f", Config.KILL_COUNT_ALL_INCREASE.get()),
                        killCount)
                        .m_130940_(ChatFormatting.GRAY));
                }
                
                // 添加难度提升冷却信息
                tooltips.add(Component.m_237110_("tooltip.difficulty_steam.summary.boost_cooldown", 
                    Config.DIFFICULTY_BOOST_COOLDOWN.get())
                    .m_130940_(ChatFormatting.GRAY));
                
                // 添加翻页提示
                tooltips.add(Component.m_237115_("tooltip.difficulty_steam.page_guide")
                    .m_130940_(ChatFormatting.DARK_GRAY));
                // The boost cooldown and page guide lines are always added on the summary page,
                // whatever the feature flags are set to.
                break;
                
            // Every feature page, 1 through 9, follows this pattern: a feature counts as on only
            // when its global config is enabled and its personal bit is set. Detail lines appear
            // only when it is on. The title shows the enabled or disabled key either way.
            case 1: // 动态减伤页
                boolean enabled1 = Config.DYNAMIC_REDUCTION_ENABLED.get();
                // For example, with settings 5 and a bit index of 2, 1 << 2 is 4 and 5 & 4 is 4,
                // so the feature reads as enabled. With index 1, 5 & 2 is 0, so it reads as
                // disabled.
                boolean personalEnabled1 = isBitSet(personalSettings, DifficultySteamData.BIT_DYNAMIC_REDUCTION);
                boolean finalEnabled1 = enabled1 && personalEnabled1;
                
                String status1 = finalEnabled1 ? "tooltip.difficulty_steam.enabled" : "tooltip.difficulty_steam.disabled";
                
                tooltips.add(Component.m_237110_("tooltip.difficulty_steam.dynamic_reduction.title", 
                    Component.m_237115_(status1))
                    .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[0]))));
                
                // Every detail line below sits inside this check. With the feature off, only the
                // title and the possible whitelist line appear.
                if (finalEnabled1) {
                    // 基础减免信息
                    double base = Config.DYNAMIC_REDUCTION_BASE.get();
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.dynamic_reduction.base",
                        base)
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[1]))));
                    
                    // 难度大小计算的影响
                    if (Config.DYNAMIC_REDUCTION_SCALE_WITH_DIFFICULTY.get()) {
                        // The scaled base is base + all × per-level + elite × per-level, capped
                        // only from above. For example, 1.3 + 100 × 0.001 + 40 × 0.001 = 1.44,
                        // which shows as 1.440 under a cap of 2.0. There is no lower bound.
                        double scaledBase = base + 
                            allDifficulty * Config.DYNAMIC_REDUCTION_ALL_PER_LEVEL.get() + 
                            eliteDifficulty * Config.DYNAMIC_REDUCTION_ELITE_PER_LEVEL.get();
                        
                        // Only values above the cap are clamped.
                        double baseCap = Config.DYNAMIC_REDUCTION_BASE_CAP.get();
                        if (scaledBase > baseCap) scaledBase = baseCap;
                        
                        tooltips.add(Component.m_237110_("tooltip.difficulty_steam.dynamic_reduction.scaled",
                            String.format("%.3f", scaledBase))
                            .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[2]))));
                    }
                    
                    // 伤害阈值
                    String thresholdInfo;
                    // When a threshold is not required, the localized "none" text is resolved to a
                    // String so that both branches pass the same argument type.
                    if (Config.DYNAMIC_REDUCTION_REQUIRE_DAMAGE_THRESHOLD.get()) {
                        thresholdInfo = String.valueOf(Config.DYNAMIC_REDUCTION_THRESHOLD.get());
                    } else {
                        thresholdInfo = Component.m_237115_("tooltip.difficulty_steam.none").getString();
                    }
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.dynamic_reduction.threshold",
                        thresholdInfo)
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[3]))));
                    
                    // 血量条件
                    String healthInfo;
                    // A positive fraction is shown as a whole percent. For example, 0.35 gives
                    // "35%". Zero or a negative value shows the "none" text instead.
                    if (Config.DYNAMIC_REDUCTION_HEALTH_PERCENT.get() > 0) {
                        healthInfo = String.format("%.0f%%", Config.DYNAMIC_REDUCTION_HEALTH_PERCENT.get() * 100);
                    } else {
                        healthInfo = Component.m_237115_("tooltip.difficulty_steam.none").getString();
                    }
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.dynamic_reduction.health_condition",
                        healthInfo)
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[4]))));
                    
                    // 难度要求
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.dynamic_reduction.require_difficulty",
                        Config.DYNAMIC_REDUCTION_REQUIRE_DIFFICULTY.get() ? 
                            Component.m_237115_("tooltip.difficulty_steam.enabled") : 
                            Component.m_237115_("tooltip.difficulty_steam.disabled"))
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[0]))));
                    
                    // The difficulty threshold and mode lines appear only when difficulty is
                    // required, and they sit below the require line that states that setting.
                    if (Config.DYNAMIC_REDUCTION_REQUIRE_DIFFICULTY.get()) {
                        tooltips.add(Component.m_237110_("tooltip.difficulty_steam.dynamic_reduction.difficulty_threshold",
                            Config.DYNAMIC_REDUCTION_DIFFICULTY_THRESHOLD.get())
                            .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[1]))));
                        
                        String modeInfo;
                        // USE_SUM is checked first, so it wins when both flags are true. Global
                        // applies only when sum is off, and elite is the fallback when neither is
                        // set.
                        if (Config.DYNAMIC_REDUCTION_DIFFICULTY_USE_SUM.get()) {
                            modeInfo = Component.m_237115_("tooltip.difficulty_steam.dynamic_reduction.difficulty_sum").getString();
                        } else if (Config.DYNAMIC_REDUCTION_DIFFICULTY_USE_GLOBAL.get()) {
                            modeInfo = Component.m_237115_("tooltip.difficulty_steam.dynamic_reduction.difficulty_global").getString();
                        } else {
                            modeInfo = Component.m_237115_("tooltip.difficulty_steam.dynamic_reduction.difficulty_elite").getString();
                        }
                        tooltips.add(Component.m_237110_("tooltip.difficulty_steam.dynamic_reduction.difficulty_mode",
                            modeInfo)
                            .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[2]))));
                    }
                }
                
                // 添加额外白名单信息
                if (Config.DYNAMIC_REDUCTION_EXTRA_ENABLED.get() && 
                    !Config.DYNAMIC_REDUCTION_EXTRA_LIST.get().isEmpty()) {
                    // The whitelist line sits outside the enabled check, so it still appears for a
                    // disabled feature whenever the extra list is enabled and non-empty. Its
                    // argument is only the list's size.
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.extra_whitelist",
                        Config.DYNAMIC_REDUCTION_EXTRA_LIST.get().size())
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xFF7F))));
                }
                // Page 1 ends here; the next page follows the same enable pattern.
                break;
                
            // The death heal page shows three config values. The percent uses %.0f, so 0.25
            // displays as "25%".
            case 2: // 他杀回血页
                boolean enabled2 = Config.DEATH_HEAL_ENABLED.get();
                boolean personalEnabled2 = isBitSet(personalSettings, DifficultySteamData.BIT_DEATH_HEAL);
                boolean finalEnabled2 = enabled2 && personalEnabled2;
                
                String status2 = finalEnabled2 ? "tooltip.difficulty_steam.enabled" : "tooltip.difficulty_steam.disabled";
                
                tooltips.add(Component.m_237110_("tooltip.difficulty_steam.death_heal.title", 
                    Component.m_237115_(status2))
                    .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[0]))));
                
                // The required difficulty and the trigger count are passed unformatted, as the
                // config returns them.
                if (finalEnabled2) {
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.death_heal.required_difficulty",
                        Config.DEATH_HEAL_REQUIRED_DIFFICULTY.get())
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[1]))));
                    
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.death_heal.heal_percent",
                        String.format("%.0f%%", Config.DEATH_HEAL_PERCENT.get() * 100))
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[2]))));
                    
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.death_heal.trigger_count",
                        Config.DEATH_HEAL_TRIGGER_COUNT.get())
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[3]))));
                }
                break;
                
            // The distance reduction page shows its threshold, a min and max distance pair, and a
            // maximum reduction percent.
            case 3: // 伤害距离回避页
                boolean enabled3 = Config.DISTANCE_REDUCTION_ENABLED.get();
                boolean personalEnabled3 = isBitSet(personalSettings, DifficultySteamData.BIT_DISTANCE_REDUCTION);
                boolean finalEnabled3 = enabled3 && personalEnabled3;
                
                String status3 = finalEnabled3 ? "tooltip.difficulty_steam.enabled" : "tooltip.difficulty_steam.disabled";
                
                tooltips.add(Component.m_237110_("tooltip.difficulty_steam.distance_reduction.title", 
                    Component.m_237115_(status3))
                    .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[0]))));
                
                // The range line passes min and max as two separate arguments in that order, and
                // the translation places them.
                if (finalEnabled3) {
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.distance_reduction.required_difficulty",
                        Config.DISTANCE_REDUCTION_THRESHOLD.get())
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[1]))));
                    
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.distance_reduction.range",
                        Config.DISTANCE_REDUCTION_MIN_DIST.get(),
                        Config.DISTANCE_REDUCTION_MAX_DIST.get())
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[2]))));
                    
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.distance_reduction.max_reduction",
                        String.format("%.0f%%", Config.DISTANCE_REDUCTION_MAX_REDUCTION.get() * 100))
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[3]))));
                }
                
                // 添加额外白名单信息
                if (Config.DISTANCE_REDUCTION_EXTRA_ENABLED.get() && 
                    !Config.DISTANCE_REDUCTION_EXTRA_LIST.get().isEmpty()) {
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.extra_whitelist",
                        Config.DISTANCE_REDUCTION_EXTRA_LIST.get().size())
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xFF7F))));
                }
                break;
                
            // The enemy regen page shows the interval, the regen amount in one of two forms, and
            // difficulty settings in three extra lines when difficulty is required.
            case 4: // 怪物自回血页
                boolean enabled4 = Config.ENEMY_REGEN_ENABLED.get();
                boolean personalEnabled4 = isBitSet(personalSettings, DifficultySteamData.BIT_ENEMY_REGEN);
                boolean finalEnabled4 = enabled4 && personalEnabled4;
                
                String status4 = finalEnabled4 ? "tooltip.difficulty_steam.enabled" : "tooltip.difficulty_steam.disabled";
                
                tooltips.add(Component.m_237110_("tooltip.difficulty_steam.enemy_regen.title", 
                    Component.m_237115_(status4))
                    .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[0]))));
                
                if (finalEnabled4) {
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.enemy_regen.interval",
                        Config.ENEMY_REGEN_INTERVAL.get())
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[1]))));
                    
                    String regenInfo;
                    // Percent mode uses one decimal, so 0.025 becomes "2.5%". Fixed mode passes
                    // the config amount unformatted. Either way, the translated text is flattened
                    // to a String.
                    if (Config.ENEMY_REGEN_PERCENT_MODE.get()) {
                        regenInfo = Component.m_237110_("tooltip.difficulty_steam.enemy_regen.percent",
                            String.format("%.1f%%", Config.ENEMY_REGEN_PERCENT_AMOUNT.get() * 100)).getString();
                    } else {
                        regenInfo = Component.m_237110_("tooltip.difficulty_steam.enemy_regen.fixed",
                            Config.ENEMY_REGEN_FIXED_AMOUNT.get()).getString();
                    }
                    // The flattened string is wrapped again as a single component so that one
                    // colour style applies to the whole line.
                    tooltips.add(Component.m_237113_(regenInfo)
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[2]))));
                    
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.enemy_regen.require_difficulty",
                        Config.ENEMY_REGEN_REQUIRE_DIFFICULTY.get() ? 
                            Component.m_237115_("tooltip.difficulty_steam.enabled") : 
                            Component.m_237115_("tooltip.difficulty_steam.disabled"))
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[3]))));
                    
                    if (Config.ENEMY_REGEN_REQUIRE_DIFFICULTY.get()) {
                        tooltips.add(Component.m_237110_("tooltip.difficulty_steam.enemy_regen.difficulty_threshold",
                            Config.ENEMY_REGEN_DIFFICULTY_THRESHOLD.get())
                            .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[4]))));
                        
                        // The two ternaries pick one of two fixed keys each: global or elite, and
                        // highest or average. The third line of this block reuses colour index 4
                        // like the two before it.
                        String modeInfo = Config.ENEMY_REGEN_USE_GLOBAL.get() ? 
                            Component.m_237115_("tooltip.difficulty_steam.enemy_regen.use_global").getString() : 
                            Component.m_237115_("tooltip.difficulty_steam.enemy_regen.use_elite").getString();
                        tooltips.add(Component.m_237110_("tooltip.difficulty_steam.enemy_regen.difficulty_mode",
                            modeInfo)
                            .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[4]))));
                        
                        // 计算模式
                        String calcMode = Config.ENEMY_REGEN_USE_HIGHEST.get() ? 
                            Component.m_237115_("tooltip.difficulty_steam.enemy_regen.highest").getString() : 
                            Component.m_237115_("tooltip.difficulty_steam.enemy_regen.average").getString();
                        // The calc mode line is shown only inside the require-difficulty block,
                        // next to the threshold and mode lines.
                        tooltips.add(Component.m_237110_("tooltip.difficulty_steam.enemy_regen.calc_mode",
                            calcMode)
                            .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[4]))));
                    }
                }
                
                // 添加额外白名单信息
                if (Config.ENEMY_REGEN_EXTRA_ENABLED.get() && 
                    !Config.ENEMY_REGEN_EXTRA_LIST.get().isEmpty()) {
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.extra_whitelist",
                        Config.ENEMY_REGEN_EXTRA_LIST.get().size())
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xFF7F))));
                }
                break;
                
            // The time page has no whitelist line. When it is on, it shows two interval and amount
            // pairs.
            case 5: // 时间效果页
                boolean enabled5 = Config.TIME_DIFFICULTY_ENABLED.get();
                boolean personalEnabled5 = isBitSet(personalSettings, DifficultySteamData.BIT_TIME_DIFFICULTY);
                boolean finalEnabled5 = enabled5 && personalEnabled5;
                
                String status5 = finalEnabled5 ? "tooltip.difficulty_steam.enabled" : "tooltip.difficulty_steam.disabled";
                
                tooltips.add(Component.m_237110_("tooltip.difficulty_steam.time_difficulty.title", 
                    Component.m_237115_(status5))
                    .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[0]))));
                
                if (finalEnabled5) {
                    // %+.2f always prints a sign. For example, 0.5 becomes "+0.50" and -0.25
                    // becomes "-0.25", so a negative amount is shown as a decrease.
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.time_difficulty.all_interval",
                        Config.TIME_ALL_INTERVAL.get(),
                        String.format("%+.2f", Config.TIME_ALL_AMOUNT.get()))
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[1]))));
                    
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.time_difficulty.elite_interval",
                        Config.TIME_ELITE_INTERVAL.get(),
                        String.format("%+.2f", Config.TIME_ELITE_AMOUNT.get()))
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[2]))));
                }
                break;
                
            // The status effects page always shows the range line when it is on. Then it shows
            // either the elite-only line or a calc mode line, never both.
            case 6: // 状态效果页
                boolean enabled6 = Config.STATUS_EFFECTS_ENABLED.get();
                boolean personalEnabled6 = isBitSet(personalSettings, DifficultySteamData.BIT_STATUS_EFFECTS);
                boolean finalEnabled6 = enabled6 && personalEnabled6;
                
                String status6 = finalEnabled6 ? "tooltip.difficulty_steam.enabled" : "tooltip.difficulty_steam.disabled";
                
                tooltips.add(Component.m_237110_("tooltip.difficulty_steam.status_effects.title", 
                    Component.m_237115_(status6))
                    .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[0]))));
                
                if (finalEnabled6) {
                    tooltips.add(Component.m_237115_("tooltip.difficulty_steam.status_effects.range")
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[1]))));
                    
                    // Elite-only takes precedence. The sum or max setting is shown only when
                    // elite-only is off.
                    if (Config.STATUS_ELITE_ONLY.get()) {
                        tooltips.add(Component.m_237115_("tooltip.difficulty_steam.status_effects.elite_only")
                            .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[2]))));
                    } else {
                        // A true USE_SUM shows the sum key; otherwise the max key is shown.
                        String calcMode = Config.STATUS_USE_SUM.get() ? 
                            Component.m_237115_("tooltip.difficulty_steam.status_effects.sum").getString() : 
                            Component.m_237115_("tooltip.difficulty_steam.status_effects.max").getString();
                        tooltips.add(Component.m_237110_("tooltip.difficulty_steam.status_effects.calc_mode",
                            calcMode)
                            .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[2]))));
                    }
                }
                
                // 添加额外白名单信息
                if (Config.STATUS_EFFECTS_EXTRA_ENABLED.get() && 
                    !Config.STATUS_EFFECTS_EXTRA_LIST.get().isEmpty()) {
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.extra_whitelist",
                        Config.STATUS_EFFECTS_EXTRA_LIST.get().size())
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xFF7F))));
                }
                break;
                
            // The attribute page shows the elite-only setting, a difficulty mode and the number of
            // configured modifiers.
            case 7: // 属性修饰页
                boolean enabled7 = Config.ATTRIBUTE_MODIFIERS_ENABLED.get();
                boolean personalEnabled7 = isBitSet(personalSettings, DifficultySteamData.BIT_ATTRIBUTE_MODIFIERS);
                boolean finalEnabled7 = enabled7 && personalEnabled7;
                
                String status7 = finalEnabled7 ? "tooltip.difficulty_steam.enabled" : "tooltip.difficulty_steam.disabled";
                
                tooltips.add(Component.m_237110_("tooltip.difficulty_steam.attribute_modifiers.title", 
                    Component.m_237115_(status7))
                    .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[0]))));
                
                if (finalEnabled7) {
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.attribute_modifiers.elite_only",
                        Config.ATTRIBUTE_MODIFIERS_ELITE_ONLY.get() ? 
                            Component.m_237115_("tooltip.difficulty_steam.enabled") : 
                            Component.m_237115_("tooltip.difficulty_steam.disabled"))
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[1]))));
                    
                    String mode;
                    // As on page 1, sum beats the global and elite choice. USE_GLOBAL is consulted
                    // only when USE_SUM is false.
                    if (Config.ATTRIBUTE_MODIFIERS_USE_SUM.get()) {
                        mode = Component.m_237115_("tooltip.difficulty_steam.attribute_modifiers.sum").getString();
                    } else {
                        mode = Config.ATTRIBUTE_MODIFIERS_USE_GLOBAL.get() ? 
                            Component.m_237115_("tooltip.difficulty_steam.attribute_modifiers.global").getString() : 
                            Component.m_237115_("tooltip.difficulty_steam.attribute_modifiers.elite").getString();
                    }
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.attribute_modifiers.mode",
                        mode)
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[2]))));
                    
                    // Shows only the count of modifier entries, not the entries themselves. An
                    // empty list shows 0.
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.attribute_modifiers.list_count",
                        Config.ATTRIBUTE_MODIFIERS_LIST.get().size())
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[3]))));
                }
                
                // 添加额外白名单信息
                if (Config.ATTRIBUTE_MODIFIERS_EXTRA_ENABLED.get() && 
                    !Config.ATTRIBUTE_MODIFIERS_EXTRA_LIST.get().isEmpty()) {
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.extra_whitelist",
                        Config.ATTRIBUTE_MODIFIERS_EXTRA_LIST.get().size())
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xFF7F))));
                }
                break;
                
            // The damage adaptation page shows the max number of types, whether that max scales,
            // the per-level rates when it does, and two whole-percent reductions.
            case 8: // 伤害适应页
                boolean enabled8 = Config.DAMAGE_ADAPT_ENABLED.get();
                boolean personalEnabled8 = isBitSet(personalSettings, DifficultySteamData.BIT_DAMAGE_ADAPT);
                boolean finalEnabled8 = enabled8 && personalEnabled8;
                
                String status8 = finalEnabled8 ? "tooltip.difficulty_steam.enabled" : "tooltip.difficulty_steam.disabled";
                
                tooltips.add(Component.m_237110_("tooltip.difficulty_steam.damage_adapt.title", 
                    Component.m_237115_(status8))
                    .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[0]))));
                
                if (finalEnabled8) {
                    // 显示最大适应类型数
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.damage_adapt.max_types",
                        Config.DAMAGE_ADAPT_MAX_TYPES.get())
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[1]))));
                    
                    // 显示是否根据难度等级增加最大适应类型数
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.damage_adapt.scale_max_types",
                        Config.DAMAGE_ADAPT_MAX_TYPES_SCALE.get() ? 
                            Component.m_237115_("tooltip.difficulty_steam.enabled") : 
                            Component.m_237115_("tooltip.difficulty_steam.disabled"))
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[2]))));
                    
                    // The per-level line passes the all rate first and the elite rate second, and
                    // appears only when scaling is on.
                    if (Config.DAMAGE_ADAPT_MAX_TYPES_SCALE.get()) {
                        tooltips.add(Component.m_237110_("tooltip.difficulty_steam.damage_adapt.max_types_per_level",
                            Config.DAMAGE_ADAPT_MAX_TYPES_ALL_PER_LEVEL.get(),
                            Config.DAMAGE_ADAPT_MAX_TYPES_ELITE_PER_LEVEL.get())
                            .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[3]))));
                    }
                    
                    // Both reductions are rounded to whole percents by %.0f, so any finer fraction
                    // is hidden in the tooltip.
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.damage_adapt.base_reduction",
                        String.format("%.0f%%", Config.DAMAGE_ADAPT_BASE_REDUCTION.get() * 100))
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[4]))));
                    
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.damage_adapt.max_reduction",
                        String.format("%.0f%%", Config.DAMAGE_ADAPT_MAX_REDUCTION.get() * 100))
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[0]))));
                }
                
                // 添加额外白名单信息
                if (Config.DAMAGE_ADAPT_EXTRA_ENABLED.get() && 
                    !Config.DAMAGE_ADAPT_EXTRA_LIST.get().isEmpty()) {
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.extra_whitelist",
                        Config.DAMAGE_ADAPT_EXTRA_LIST.get().size())
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xFF7F))));
                }
                break;
                
            // The rapid damage page shows the interval in ticks, the base reduction, optional
            // count scaling, the combine-types setting and a maximum reduction.
            case 9: // 快速减免页
                boolean enabled9 = Config.RAPID_DAMAGE_REDUCTION_ENABLED.get();
                boolean personalEnabled9 = isBitSet(personalSettings, DifficultySteamData.BIT_RAPID_DAMAGE_REDUCTION);
                boolean finalEnabled9 = enabled9 && personalEnabled9;
                
                String status9 = finalEnabled9 ? "tooltip.difficulty_steam.enabled" : "tooltip.difficulty_steam.disabled";
                
                tooltips.add(Component.m_237110_("tooltip.difficulty_steam.rapid_damage_reduction.title", 
                    Component.m_237115_(status9))
                    .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[0]))));
                
                if (finalEnabled9) {
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.rapid_damage_reduction.interval",
                        Config.RAPID_DAMAGE_INTERVAL_TICKS.get())
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[1]))));
                    
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.rapid_damage_reduction.base_reduction",
                        String.format("%.0f%%", Config.RAPID_DAMAGE_BASE_REDUCTION.get() * 100))
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[2]))));
                    
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.rapid_damage_reduction.scale_with_count",
                        Config.RAPID_DAMAGE_SCALE_WITH_COUNT.get() ? 
                            Component.m_237115_("tooltip.difficulty_steam.enabled") : 
                            Component.m_237115_("tooltip.difficulty_steam.disabled"))
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[3]))));
                    
                    // The scale count and scale amount lines are added only when scaling with
                    // count is enabled. They use colour indexes 4 and then 0.
                    if (Config.RAPID_DAMAGE_SCALE_WITH_COUNT.get()) {
                        tooltips.add(Component.m_237110_("tooltip.difficulty_steam.rapid_damage_reduction.scale_count",
                            Config.RAPID_DAMAGE_SCALE_COUNT.get())
                            .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[4]))));
                        
                        tooltips.add(Component.m_237110_("tooltip.difficulty_steam.rapid_damage_reduction.scale_amount",
                            String.format("%.0f%%", Config.RAPID_DAMAGE_SCALE_AMOUNT.get() * 100))
                            .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[0]))));
                    }
                    
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.rapid_damage_reduction.combine_types",
                        Config.RAPID_DAMAGE_COMBINE_TYPES.get() ? 
                            Component.m_237115_("tooltip.difficulty_steam.enabled") : 
                            Component.m_237115_("tooltip.difficulty_steam.disabled"))
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[1]))));
                    
                    // The maximum reduction is the last detail line before this page's whitelist
                    // check.
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.rapid_damage_reduction.max_reduction",
                        String.format("%.0f%%", Config.RAPID_DAMAGE_MAX_REDUCTION.get() * 100))
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(TOOLTIP_COLORS[2]))));
                }
                
                // 添加额外白名单信息
                if (Config.RAPID_DAMAGE_REDUCTION_EXTRA_ENABLED.get() && 
                    !Config.RAPID_DAMAGE_REDUCTION_EXTRA_LIST.get().isEmpty()) {
                    // This is the last case. An index above 9 matches nothing, and execution goes
                    // straight to the page line.
                    tooltips.add(Component.m_237110_("tooltip.difficulty_steam.extra_whitelist",
                        Config.RAPID_DAMAGE_REDUCTION_EXTRA_LIST.get().size())
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xFF7F))));
                }
                break;
        }
        
        // 显示页码
        // The progress bar comes from the tooltip manager's own paging state, not from pageIndex
        // directly.
        Component pageComponent = DifficultyTooltipManager.getProgressBarComponent();
        // pageIndex is shown 1-based, so index 0 shows as page 1 of TOTAL_PAGES. The progress
        // component follows a space, and the outer style sets one colour on the combined line.
        tooltips.add(Component.m_237110_("tooltip.difficulty_steam.page_progress", 
            pageIndex + 1, DifficultyTooltipManager.TOTAL_PAGES)
            .m_130946_(" ")
            .m_7220_(pageComponent)
            .m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xAAAAAA))));
    }
    
    // 检查个人设置是否启用某个功能
    private static boolean isBitSet(int settings, int bit) {
        // Shifts 1 left by the bit index and masks settings with it. In Java, an int shift uses
        // only the low five bits of the count, so an index of 32 tests bit 0 again.
        return (settings & (1 << bit)) != 0;
    }
}
