/*
 * Adds the personal `reset` and `status` subcommands to a command tree that the caller passes to
 * attach. Both read and write values in the target player's persistent NBT under
 * `difficulty_steam:` keys. Without a target, a command acts on the sender as a player. With a
 * `target` argument it needs permission level 2 and acts on every matched player. reset zeroes the
 * chosen counters and pushes the new values to the client. status derives capped damage
 * percentages from the stored difficulty levels and sends a header, a difficulty line, a counts
 * line and one line per registered feature.
 */
package com.zaldator.difficulty_steam.command;

import com.zaldator.difficulty_steam.config.Config;
import com.zaldator.difficulty_steam.item.DifficultyDetectorItem;
import com.zaldator.difficulty_steam.util.PersonalSettings;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * 个人侧命令：{@code reset ...} 与 {@code status}。
 */
public final class PlayerCommands {

    /**
     * 不带目标时作用于发送者自己；指定 {@code target} 参数作用于他人时要求权限等级 2。
     */
    private static final Predicate<CommandSourceStack> OP = src -> src.m_6761_(2);

    /** 各 reset 子命令名，复用于注册与执行分发。 */
    private static final List<String> RESET_KINDS =
            List.of("kill_count", "death_count", "time", "settings", "all");

    /**
     * The class only holds static builders, so it is never instantiated; attach is the single
     * entry point.
     */
    private PlayerCommands() {}

    /**
     * Both nodes are added to the same root, so they sit side by side under whatever literal the
     * caller registered.
     */
    public static void attach(LiteralArgumentBuilder<CommandSourceStack> root) {
        root.then(resetNode());
        root.then(statusNode());
    }

    // --- reset --------------------------------------------------------------

    private static LiteralArgumentBuilder<CommandSourceStack> resetNode() {
        LiteralArgumentBuilder<CommandSourceStack> reset = Commands.m_82127_("reset");
        // Each kind in RESET_KINDS gets its own literal, and the lambdas capture that kind string.
        // The same strings are matched again in reset, so adding a kind means adding a branch
        // there too.
        for (String kind : RESET_KINDS) {
            LiteralArgumentBuilder<CommandSourceStack> sub = Commands.m_82127_(kind);
            // 1) 不带目标：作用于发送者自己（任意身份可自重置）
            sub.executes(ctx -> reset(ctx.getSource(), List.of(ctx.getSource().m_81375_()), kind));
            // 2) 指定目标：需 OP
            sub.then(Commands.m_82129_("target", EntityArgument.m_91470_())
                    .requires(OP)
                    .executes(ctx -> reset(ctx.getSource(), EntityArgument.m_91477_(ctx, "target"), kind)));
            reset.then(sub);
        }
        return reset;
    }

    /**
     * Returns the number of targets as the command result. With kind `all` every branch runs. Any
     * other kind runs only its own branch, so `time` clears both tick totals and leaves the counts
     * untouched.
     */
    private static int reset(CommandSourceStack source, Collection<ServerPlayer> targets, String kind)
            throws CommandSyntaxException {
        for (ServerPlayer target : targets) {
            CompoundTag data = target.getPersistentData();
            boolean all = kind.equals("all");

            if (all || kind.equals("kill_count")) {
                data.m_128405_("difficulty_steam:kill_count", 0);
            }
            if (all || kind.equals("death_count")) {
                data.m_128405_("difficulty_steam:death_count", 0);
            }
            if (all || kind.equals("time")) {
                data.m_128356_("difficulty_steam:time_all_ticks", 0L);
                data.m_128356_("difficulty_steam:time_elite_ticks", 0L);
            }
            if (all || kind.equals("settings")) {
                PersonalSettings.resetAll(target);
            }
            // 立即同步到客户端
            DifficultyDetectorItem.syncToClient(target);
        }
        // The kind is appended to a translation key, for example
        // `command.difficulty_steam.reset.time`, and passed with the target count. Unlike status,
        // this feedback passes true as the second argument.
        source.m_288197_(() -> Component.m_237110_(
                "command.difficulty_steam.reset.done",
                Component.m_237115_("command.difficulty_steam.reset." + kind),
                targets.size()), true);
        return targets.size();
    }

    // --- status -------------------------------------------------------------

    private static LiteralArgumentBuilder<CommandSourceStack> statusNode() {
        LiteralArgumentBuilder<CommandSourceStack> status = Commands.m_82127_("status");
        // status 面向个人：不带目标即查自己（任意身份可查）
        status.executes(ctx -> status(ctx.getSource(), List.of(ctx.getSource().m_81375_())));
        status.then(Commands.m_82129_("target", EntityArgument.m_91470_())
                .requires(OP)
                .executes(ctx -> status(ctx.getSource(), EntityArgument.m_91477_(ctx, "target"))));
        return status;
    }

    /**
     * Keys that are missing read as 0, so a player who was never scored shows a difficulty of 0.00
     * and 0.00% effects.
     */
    private static int status(CommandSourceStack source, Collection<ServerPlayer> targets)
            throws CommandSyntaxException {
        for (ServerPlayer target : targets) {
            CompoundTag data = target.getPersistentData();
            double elite = data.m_128459_("difficulty_steam:elite_difficulty");
            double all = data.m_128459_("difficulty_steam:all_difficulty");

            // 按难度等级与配置计算伤害减免/增幅，并以配置上限封顶
            double eliteRed = Math.min(elite * Config.ELITE_DAMAGE_REDUCTION_PER_LEVEL.get(),
                    Config.ELITE_MAX_DAMAGE_REDUCTION.get());
            // Each value is the level times the per-level config value, clamped to the configured
            // maximum. For example, with elite 3.0, a per-level value of 0.05 and a cap of 0.1,
            // min(0.15, 0.1) = 0.1, which is shown as 10.00%.
            double eliteInc = Math.min(elite * Config.ELITE_DAMAGE_INCREASE_PER_LEVEL.get(),
                    Config.ELITE_MAX_DAMAGE_INCREASE.get());
            double allRed = Math.min(all * Config.ALL_DAMAGE_REDUCTION_PER_LEVEL.get(),
                    Config.ALL_MAX_DAMAGE_REDUCTION.get());
            double allInc = Math.min(all * Config.ALL_DAMAGE_INCREASE_PER_LEVEL.get(),
                    Config.ALL_MAX_DAMAGE_INCREASE.get());

            // A missing key counts as enabled, which matches the default of true that the login
            // and clone handlers write.
            boolean displayOn = !data.m_128441_("difficulty_steam:display_enabled")
                    || data.m_128471_("difficulty_steam:display_enabled");

            source.m_288197_(() -> Component.m_237110_(
                    "command.difficulty_steam.status.header", target.m_5446_()), false);
            source.m_288197_(() -> Component.m_237110_(
                    "command.difficulty_steam.status.difficulty",
                    String.format("%.2f", elite), percent(eliteRed), percent(eliteInc),
                    String.format("%.2f", all), percent(allRed), percent(allInc)), false);
            source.m_288197_(() -> Component.m_237110_(
                    "command.difficulty_steam.status.counts",
                    data.m_128451_("difficulty_steam:kill_count"),
                    data.m_128451_("difficulty_steam:death_count"),
                    FeatureCommands.state(displayOn)), false);

            // 各个功能逐行列出
            for (FeatureRegistry.Feature feature : FeatureRegistry.all()) {
                // Builds one feedback message per entry in FeatureRegistry.all(), with the text
                // produced by FeatureCommands.line for this target.
                source.m_288197_(() -> FeatureCommands.line(target, feature), false);
            }
        }
        return targets.size();
    }

    /**
     * Converts a ratio to a percentage string with two decimals; 0.125 becomes "12.50%".
     */
    private static String percent(double ratio) {
        return String.format("%.2f%%", ratio * 100.0D);
    }
}
