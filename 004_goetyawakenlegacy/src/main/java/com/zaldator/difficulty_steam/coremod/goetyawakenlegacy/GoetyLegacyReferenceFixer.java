/*
 * Rewrites method call instructions inside the chosen classes. When a call's owner, name and
 * descriptor together match a key, only its descriptor is replaced. targets and castVote read the
 * same set of dotted class names, so the transformer is offered only those classes and votes YES
 * for them. transform changes the given ClassNode in place, returns it and logs how many calls it
 * changed, even when that count is zero.
 */
package com.zaldator.difficulty_steam.coremod.goetyawakenlegacy;

import cpw.mods.modlauncher.api.ITransformer;
import cpw.mods.modlauncher.api.ITransformerVotingContext;
import cpw.mods.modlauncher.api.TransformerVoteResult;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * 在目标类里把调用指令的旧描述符("owner#name#desc" 为键)改写为新描述符。
 */
final class GoetyLegacyReferenceFixer implements ITransformer<ClassNode> {
    private final Set<String> targetClasses;
    private final Map<String, String> memberRewrites;

    GoetyLegacyReferenceFixer(Set<String> targetClasses, Map<String, String> memberRewrites) {
        // The arguments are copied into the transformer's own collections; Set.copyOf throws on a
        // null element.
        this.targetClasses = Set.copyOf(targetClasses);
        this.memberRewrites = new LinkedHashMap<>(memberRewrites);
    }

    @Override
    public ClassNode transform(ClassNode input, ITransformerVotingContext context) {
        int count = 0;
        for (MethodNode method : input.methods) {
            for (AbstractInsnNode insn : method.instructions) {
                if (insn instanceof MethodInsnNode call) {
                    // Built in the same shape as the service's key. A call with the same name but
                    // another owner or descriptor looks up null and is left alone.
                    String hit = memberRewrites.get(call.owner + "#"
                            + call.name + "#" + call.desc);
                    if (hit != null) {
                        // The opcode, owner and name stay as they are; only the descriptor is
                        // replaced.
                        call.desc = hit;
                        count++;
                    }
                }
            }
        }
        if (count > 0) {
            System.out.println("[difficulty_steam] goetyawaken legacy compat: rewrote "
                    + count + " stale signature(s) in " + input.name);
        } else {
            System.out.println("[difficulty_steam] goetyawaken legacy compat: no stale signature found in "
                    + input.name + " (left untouched)");
        }
        return input;
    }

    @Override
    public TransformerVoteResult castVote(ITransformerVotingContext context) {
        return targetClasses.contains(context.getClassName())
                ? TransformerVoteResult.YES : TransformerVoteResult.NO;
    }

    @Override
    public Set<Target> targets() {
        return targetClasses.stream()
                .map(Target::targetClass)
                .collect(Collectors.toSet());
    }
}
