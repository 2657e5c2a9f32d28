/*
 * Adds one subcommand per registered feature that turns a per-player bit on or off, flips it, or
 * reports it. attach walks FeatureRegistry in list order. Each feature node gets a bare query, a
 * targeted query, and the open, close, toggle and query verbs built by action. Every verb runs on
 * the source player or, with permission level 2, on selected players. set and toggle write the bit
 * through PersonalSettings, sync the player's client and notify on the action bar, while report
 * sends one line per target built by line.
 */
package com.zaldator.difficulty_steam.command;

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
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Close/open/toggle/query command set for transparent-stream features. */
public final class FeatureCommands {

    /**
     * Permission level 2 check shared by every targeted branch. The self forms carry no
     * requirement, so any player can change or query their own bits.
     */
    private static final Predicate<CommandSourceStack> OP = src -> src.m_6761_(2);

    private FeatureCommands() {
    }

    public static void attach(LiteralArgumentBuilder<CommandSourceStack> root) {
        for (FeatureRegistry.Feature feature : FeatureRegistry.all()) {
            root.then(featureNode(feature));
        }
    }

    private static LiteralArgumentBuilder<CommandSourceStack> featureNode(FeatureRegistry.Feature feature) {
        LiteralArgumentBuilder<CommandSourceStack> node = Commands.m_82127_(feature.name());
        // Bare /<command> defaults to query self.
        node.executes(ctx -> report(ctx.getSource(), List.of(self(ctx.getSource())), feature));
        // A targeted query skips the verb and reports on the selected players, but only with the
        // operator check.
        node.then(Commands.m_82129_("target", EntityArgument.m_91470_()).requires(OP)
                .executes(ctx -> report(ctx.getSource(), EntityArgument.m_91477_(ctx, "target"), feature)));

        // Each verb shares the same self/target shape through action; only the runner differs.
        node.then(action(feature, "open", (src, targets) -> set(src, targets, feature, true)));
        node.then(action(feature, "close", (src, targets) -> set(src, targets, feature, false)));
        node.then(action(feature, "toggle", (src, targets) -> toggle(src, targets, feature)));
        node.then(action(feature, "query", (src, targets) -> report(src, targets, feature)));
        return node;
    }

    /** One action verb; executes on self, or on a selected {@code target} (needs OP 2). */
    private static LiteralArgumentBuilder<CommandSourceStack> action(FeatureRegistry.Feature feature,
            String verb, Action runner) {
        LiteralArgumentBuilder<CommandSourceStack> literal = Commands.m_82127_(verb);
        // The self form wraps the source player in a one-element list, so runners treat one target
        // and many targets the same way.
        literal.executes(ctx -> runner.run(ctx.getSource(), List.of(self(ctx.getSource()))));
        literal.then(Commands.m_82129_("target", EntityArgument.m_91470_()).requires(OP)
                .executes(ctx -> runner.run(ctx.getSource(), EntityArgument.m_91477_(ctx, "target"))));
        return literal;
    }

    private static ServerPlayer self(CommandSourceStack source) throws CommandSyntaxException {
        // Throws a command error when the source is not a player, such as the server console, so
        // every self form needs a player source.
        return source.m_81375_();
    }

    private static int set(CommandSourceStack source, Collection<ServerPlayer> targets,
            FeatureRegistry.Feature feature, boolean on) {
        for (ServerPlayer target : targets) {
            // Writes the bit for this player and then syncs, so the client sees the new setting.
            PersonalSettings.set(target, feature.bit(), on);
            DifficultyDetectorItem.syncToClient(target);
            // Notify each target on the action bar.
            target.m_5661_(Component.m_237110_(
                    "command.difficulty_steam.feature.set", name(feature), state(on)), true);
        }
        // Echo to whoever issued the command; batch message when more than one target.
        source.m_288197_(() -> targets.size() > 1
                ? Component.m_237110_("command.difficulty_steam.feature.set.batch",
                        name(feature), state(on), targets.size())
                : Component.m_237110_("command.difficulty_steam.feature.set", name(feature), state(on)), true);
        // The result is the number of targets changed.
        return targets.size();
    }

    private static int toggle(CommandSourceStack source, Collection<ServerPlayer> targets,
            FeatureRegistry.Feature feature) {
        for (ServerPlayer target : targets) {
            // toggle returns the resulting mask, and the new state is read from that mask, so each
            // target's message shows its own result even if targets started in different states.
            int mask = PersonalSettings.toggle(target, feature.bit());
            DifficultyDetectorItem.syncToClient(target);
            // Notify each target on the action bar.
            target.m_5661_(Component.m_237110_(
                    "command.difficulty_steam.feature.set", name(feature),
                    state(PersonalSettings.isEnabled(mask, feature.bit()))), true);
        }
        // Sends one summary to the source whatever the count, with the number of targets as its
        // argument.
        source.m_288197_(() -> Component.m_237110_(
                "command.difficulty_steam.feature.toggled", name(feature), targets.size()), true);
        return targets.size();
    }

    private static int report(CommandSourceStack source, Collection<ServerPlayer> targets,
            FeatureRegistry.Feature feature) {
        for (ServerPlayer target : targets) {
            // Lines go only to the source, with no operator broadcast, one per target.
            source.m_288197_(() -> line(target, feature), false);
        }
        return targets.size();
    }

    /** Line: feature · personal open · server enabled · effective. */
    public static Component line(ServerPlayer target, FeatureRegistry.Feature feature) {
        // Effective is on only when both the personal bit and the server switch are on. For
        // example, personal on with the server feature off shows effective off.
        boolean personal = PersonalSettings.isEnabled(target, feature.bit());
        return Component.m_237119_()
                .m_7220_(target.m_5446_())
                .m_7220_(Component.m_237113_(" "))
                .m_7220_(Component.m_237110_("command.difficulty_steam.feature.query",
                        name(feature),
                        state(personal),
                        state(feature.serverEnabled().getAsBoolean()),
                        effective(personal && feature.serverEnabled().getAsBoolean())));
    }

    public static Component name(FeatureRegistry.Feature feature) {
        return Component.m_237115_(feature.langKey());
    }

    public static Component state(boolean on) {
        return Component.m_237115_(on
                ? "command.difficulty_steam.state.on" : "command.difficulty_steam.state.off");
    }

    /**
     * effective uses its own translation keys, apart from the plain on/off labels.
     */
    public static Component effective(boolean active) {
        return Component.m_237115_(active
                ? "command.difficulty_steam.effective.on" : "command.difficulty_steam.effective.off");
    }

    @FunctionalInterface
    private interface Action {
        /**
         * The runner may throw, because the self form's player lookup can fail inside the executes
         * lambda.
         */
        int run(CommandSourceStack source, Collection<ServerPlayer> targets) throws CommandSyntaxException;
    }
}
