/*
 * Builds the difficulty_steam command tree and changes a player's stored elite or all difficulty.
 * register builds the boss and all branches. Each branch has add, reduce and set verbs that act on
 * the source player or on every selected player. FeatureCommands and PlayerCommands then attach
 * their own children before the root is registered once with the dispatcher. Add and reduce read
 * the stored double from the player's persistent data, clamp the sum, write it back and sync the
 * client, while set hands the value to DifficultySteamAPI. Every change echoes the new value,
 * formatted to two decimals, to the command source.
 */
package com.zaldator.difficulty_steam.command;

import com.zaldator.difficulty_steam.api.DifficultySteamAPI;
import com.zaldator.difficulty_steam.config.Config;
import com.zaldator.difficulty_steam.item.DifficultyDetectorItem;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Boss 与全局难度命令，两者互相独立。
 *
 * <pre>
 * /difficulty_steam boss add &lt;value&gt; [target]    增加 elite_difficulty
 * /difficulty_steam boss reduce &lt;value&gt; [target] 减少 elite_difficulty
 * /difficulty_steam boss set &lt;value&gt; [target]    设定 elite_difficulty
 * /difficulty_steam all add &lt;value&gt; [target]     增加 all_difficulty
 * /difficulty_steam all reduce &lt;value&gt; [target]  减少 all_difficulty
 * /difficulty_steam all set &lt;value&gt; [target]     设定 all_difficulty
 * </pre>
 *
 * 结果限制在 [下限, 上限] 内：负面难度开启时下限为 MIN_NEGATIVE_ELITE / MIN_NEGATIVE_ALL，否则为 0；
 * 上限为 MAX_ELITE_DIFFICULTY / MAX_ALL_DIFFICULTY。
 *
 * [target] 留空→作用于执行者自身；给出 → 作用于选中玩家。
 */
public class DifficultyCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // All three command classes hang their children on this one root builder, so
        // dispatcher.register has to stay the last step of the method.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("difficulty_steam");

        // ==== boss ====
        LiteralArgumentBuilder<CommandSourceStack> bossNode = Commands.m_82127_("boss")
                .requires(src -> src.m_6761_(2));
        // The requires check on bossNode limits every verb below it to permission level 2. The
        // value argument rejects negatives, so the direction comes only from the verb: add passes
        // isAdd true and reduce passes false.
        LiteralArgumentBuilder<CommandSourceStack> bossAdd = Commands.m_82127_("add")
                .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0))
                        .executes(ctx -> {
                            double val = DoubleArgumentType.getDouble(ctx, "value");
                            // Without a target the source must be a player. The player lookup
                            // throws a command error for a console or command block source, which
                            // ends the command with an error message.
                            return modifyElite(ctx.getSource().m_81375_(), val, true, false, ctx.getSource());
                        })
                        .then(Commands.m_82129_("target", EntityArgument.m_91470_())
                                .executes(ctx -> {
                                    double val = DoubleArgumentType.getDouble(ctx, "value");
                                    // Each selected player is changed and produces its own
                                    // feedback line. The command result is the number of players,
                                    // not the 1 that modifyElite returns.
                                    Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "target");
                                    for (ServerPlayer p : targets) modifyElite(p, val, true, false, ctx.getSource());
                                    return targets.size();
                                })));
        LiteralArgumentBuilder<CommandSourceStack> bossReduce = Commands.m_82127_("reduce")
                .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0))
                        .executes(ctx -> {
                            double val = DoubleArgumentType.getDouble(ctx, "value");
                            return modifyElite(ctx.getSource().m_81375_(), val, false, false, ctx.getSource());
                        })
                        .then(Commands.m_82129_("target", EntityArgument.m_91470_())
                                .executes(ctx -> {
                                    double val = DoubleArgumentType.getDouble(ctx, "value");
                                    Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "target");
                                    for (ServerPlayer p : targets) modifyElite(p, val, false, false, ctx.getSource());
                                    return targets.size();
                                })));
        // The set bounds are read from Config once, when register runs, so later config changes do
        // not alter the accepted range until the commands are registered again. Example: with
        // negative difficulty on, MIN_NEGATIVE_ELITE -5 and MAX_ELITE_DIFFICULTY 10, values from
        // -5 to 10 are accepted; with it off, 0 to 10.
        LiteralArgumentBuilder<CommandSourceStack> bossSet = Commands.m_82127_("set")
                .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(
                                Config.NEGATIVE_DIFFICULTY_ENABLED.get() ? Config.MIN_NEGATIVE_ELITE.get() : 0,
                                Config.MAX_ELITE_DIFFICULTY.get()))
                        .executes(ctx -> {
                            double val = DoubleArgumentType.getDouble(ctx, "value");
                            // isSet true takes the DifficultySteamAPI path, and isAdd is ignored
                            // there.
                            return modifyElite(ctx.getSource().m_81375_(), val, false, true, ctx.getSource());
                        })
                        .then(Commands.m_82129_("target", EntityArgument.m_91470_())
                                .executes(ctx -> {
                                    double val = DoubleArgumentType.getDouble(ctx, "value");
                                    Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "target");
                                    for (ServerPlayer p : targets) modifyElite(p, val, false, true, ctx.getSource());
                                    return targets.size();
                                })));
        // The verbs hang under bossNode, so they inherit its permission requirement.
        bossNode.then(bossAdd).then(bossReduce).then(bossSet);

        // ==== all ====
        LiteralArgumentBuilder<CommandSourceStack> allNode = Commands.m_82127_("all")
                .requires(src -> src.m_6761_(2));
        // Mirrors the boss branch but goes through modifyAll, which edits the all_difficulty key
        // under its own bounds.
        LiteralArgumentBuilder<CommandSourceStack> allAdd = Commands.m_82127_("add")
                .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0))
                        .executes(ctx -> {
                            double val = DoubleArgumentType.getDouble(ctx, "value");
                            return modifyAll(ctx.getSource().m_81375_(), val, true, false, ctx.getSource());
                        })
                        .then(Commands.m_82129_("target", EntityArgument.m_91470_())
                                .executes(ctx -> {
                                    double val = DoubleArgumentType.getDouble(ctx, "value");
                                    Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "target");
                                    for (ServerPlayer p : targets) modifyAll(p, val, true, false, ctx.getSource());
                                    return targets.size();
                                })));
        LiteralArgumentBuilder<CommandSourceStack> allReduce = Commands.m_82127_("reduce")
                .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0))
                        .executes(ctx -> {
                            double val = DoubleArgumentType.getDouble(ctx, "value");
                            return modifyAll(ctx.getSource().m_81375_(), val, false, false, ctx.getSource());
                        })
                        .then(Commands.m_82129_("target", EntityArgument.m_91470_())
                                .executes(ctx -> {
                                    double val = DoubleArgumentType.getDouble(ctx, "value");
                                    Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "target");
                                    for (ServerPlayer p : targets) modifyAll(p, val, false, false, ctx.getSource());
                                    return targets.size();
                                })));
        // Uses MIN_NEGATIVE_ALL and MAX_ALL_DIFFICULTY, read once at registration just as for boss
        // set.
        LiteralArgumentBuilder<CommandSourceStack> allSet = Commands.m_82127_("set")
                .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(
                                Config.NEGATIVE_DIFFICULTY_ENABLED.get() ? Config.MIN_NEGATIVE_ALL.get() : 0,
                                Config.MAX_ALL_DIFFICULTY.get()))
                        .executes(ctx -> {
                            double val = DoubleArgumentType.getDouble(ctx, "value");
                            return modifyAll(ctx.getSource().m_81375_(), val, false, true, ctx.getSource());
                        })
                        .then(Commands.m_82129_("target", EntityArgument.m_91470_())
                                .executes(ctx -> {
                                    double val = DoubleArgumentType.getDouble(ctx, "value");
                                    Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "target");
                                    for (ServerPlayer p : targets) modifyAll(p, val, false, true, ctx.getSource());
                                    return targets.size();
                                })));
        allNode.then(allAdd).then(allReduce).then(allSet);

        root.then(bossNode).then(allNode);

        // Transparent-stream features: close/open/toggle/query.
        FeatureCommands.attach(root);
        // Player commands.
        PlayerCommands.attach(root);

        // The node tree is built here, so children added to root after this call would not be part
        // of the registered command.
        dispatcher.register(root);
    }

    /** 修改 elite_difficulty。返回 1。 */
    private static int modifyElite(ServerPlayer player, double value, boolean isAdd, boolean isSet, CommandSourceStack source) {
        // Both the set path and the relative path assign newValue exactly once, which lets the
        // feedback lambda below capture it.
        double newValue;
        if (isSet) {
            newValue = DifficultySteamAPI.setEliteDifficulty(player, value, false);
        } else {
            // A player with no stored value reads as 0, so the first add starts from zero.
            double current = player.getPersistentData().m_128459_("difficulty_steam:elite_difficulty");
            double change = isAdd ? value : -value;
            double min = Config.NEGATIVE_DIFFICULTY_ENABLED.get() ? Config.MIN_NEGATIVE_ELITE.get() : 0.0;
            double max = Config.MAX_ELITE_DIFFICULTY.get();
            // Clamps to [min, max]. With current 3, reduce 5, negative difficulty off and max 10,
            // the sum -2 is raised to 0. With current 8 and add 5, the sum 13 is cut to 10.
            newValue = Math.max(min, Math.min(current + change, max));
            player.getPersistentData().m_128347_("difficulty_steam:elite_difficulty", newValue);
            // The sync runs after the write, so the client receives the value just stored.
            DifficultyDetectorItem.syncToClient(player);
        }
        // The true flag also broadcasts the feedback to other operators. The value is shown with
        // two decimals, for example 2.50.
        source.m_288197_(() -> Component.m_237110_("common.boss_difficulty", String.format("%.2f", newValue)), true);
        return 1;
    }

    /** 修改 all_difficulty。返回 1。 */
    private static int modifyAll(ServerPlayer player, double value, boolean isAdd, boolean isSet, CommandSourceStack source) {
        double newValue;
        if (isSet) {
            newValue = DifficultySteamAPI.setGlobalDifficulty(player, value, false);
        } else {
            // Same steps as modifyElite, but on the all_difficulty key and bounded by
            // MIN_NEGATIVE_ALL and MAX_ALL_DIFFICULTY. The two difficulties are stored under
            // separate keys, so changing one never touches the other.
            double current = player.getPersistentData().m_128459_("difficulty_steam:all_difficulty");
            double change = isAdd ? value : -value;
            double min = Config.NEGATIVE_DIFFICULTY_ENABLED.get() ? Config.MIN_NEGATIVE_ALL.get() : 0.0;
            double max = Config.MAX_ALL_DIFFICULTY.get();
            newValue = Math.max(min, Math.min(current + change, max));
            player.getPersistentData().m_128347_("difficulty_steam:all_difficulty", newValue);
            DifficultyDetectorItem.syncToClient(player);
        }
        // Feedback uses the all_difficulty translation key and is broadcast to operators in the
        // same way.
        source.m_288197_(() -> Component.m_237110_("common.all_difficulty", String.format("%.2f", newValue)), true);
        return 1;
    }
}
