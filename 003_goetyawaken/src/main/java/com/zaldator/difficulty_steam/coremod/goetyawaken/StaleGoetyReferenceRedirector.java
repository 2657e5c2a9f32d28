/*
 * Holds a fixed set of class names and two rename tables, all copied at construction. castVote and
 * targets restrict the transformer to those classes. transform walks every instruction of every
 * method and hands each one to rewrite. rewrite renames type, field and method owners and class
 * constants through classRenames, then fixes member descriptors through memberRewrites, and falls
 * back to replacing embedded class descriptors when no member entry matches.
 */
package com.zaldator.difficulty_steam.coremod.goetyawaken;

import cpw.mods.modlauncher.api.ITransformer;
import cpw.mods.modlauncher.api.ITransformerVotingContext;
import cpw.mods.modlauncher.api.TransformerVoteResult;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;

/**
 * Rewrites stale Goety references (type, field and method owners, member descriptors and class
 * constants) in the target classes to their new-base names.
 */
final class StaleGoetyReferenceRedirector implements ITransformer<ClassNode> {
    /**
     * Compared as-is against context.getClassName() in castVote and turned into Target entries in
     * targets().
     */
    private final Set<String> targetClasses;
    private final Map<String, String> classRenames;
    /**
     * Parallel to newDescs: index i holds the 'L' + name + ';' form of the same classRenames
     * entry, in the map's iteration order.
     */
    private final String[] oldDescs;
    private final String[] newDescs;
    /**
     * Keys are owner#name#oldDesc, and values are the replacement descriptor.
     */
    private final Map<String, String> memberRewrites;

    StaleGoetyReferenceRedirector(
            Set<String> targetClasses,
            Map<String, String> classRenames,
            Map<String, String> memberRewrites) {
        // Defensive copies keep later changes to the caller's collections from altering the rules.
        // Set.copyOf also rejects null elements.
        this.targetClasses = Set.copyOf(targetClasses);
        this.classRenames = new LinkedHashMap<>(classRenames);
        this.memberRewrites = new LinkedHashMap<>(memberRewrites);
        // Both arrays are sized from the copied map, so they stay the same length and aligned with
        // each other.
        oldDescs = new String[this.classRenames.size()];
        newDescs = new String[this.classRenames.size()];
        int i = 0;
        for (Map.Entry<String, String> e : this.classRenames.entrySet()) {
            oldDescs[i] = 'L' + e.getKey() + ';';
            newDescs[i] = 'L' + e.getValue() + ';';
            i++;
        }
    }

    @Override
    public ClassNode transform(ClassNode classNode, ITransformerVotingContext context) {
        int rewrites = 0;
        for (MethodNode method : classNode.methods) {
            // rewrite returns how many sites it changed in one instruction. A single method call
            // can count twice, once for its owner and once for its descriptor.
            for (AbstractInsnNode insn : method.instructions) {
                rewrites += rewrite(insn);
            }
        }
        // Every class routed here prints exactly one line, so a target without any match is still
        // visible in the log.
        if (rewrites > 0) {
            System.out.println("[difficulty_steam] goetyawaken compat: rewrote " + rewrites
                    + " stale reference(s) in " + classNode.name);
        } else {
            System.out.println("[difficulty_steam] goetyawaken compat: no stale reference found in "
                    + classNode.name + " (left untouched)");
        }
        return classNode;
    }

    /** @return how many reference sites were rewritten in {@code insn} (0 or more). */
    private int rewrite(AbstractInsnNode insn) {
        int n = 0;
        if (insn instanceof TypeInsnNode type) {
            String to = classRenames.get(type.desc);
            if (to != null) {
                type.desc = to;
                n++;
            }
        } else if (insn instanceof FieldInsnNode field) {
            // The original owner is saved first, because memberRewrites keys are written with the
            // owner as it was before any rename.
            String before = field.owner;
            String to = classRenames.get(before);
            if (to != null) {
                field.owner = to;
                n++;
            }
            // A member-rule hit wins, and the class-descriptor pass then runs only when no member
            // rule matched.
            String desc = mapMemberDesc(before, field.owner, field.name, field.desc);
            if (!desc.equals(field.desc)) {
                field.desc = desc;
                n++;
            } else {
                String classDesc = mapClassDesc(field.desc);
                if (!classDesc.equals(field.desc)) {
                    field.desc = classDesc;
                    n++;
                }
            }
        } else if (insn instanceof MethodInsnNode method) {
            String before = method.owner;
            String to = classRenames.get(before);
            if (to != null) {
                method.owner = to;
                n++;
            }
            String desc = mapMemberDesc(before, method.owner, method.name, method.desc);
            if (!desc.equals(method.desc)) {
                method.desc = desc;
                n++;
            } else {
                String classDesc = mapClassDesc(method.desc);
                if (!classDesc.equals(method.desc)) {
                    method.desc = classDesc;
                    n++;
                }
            }
        } else if (insn instanceof LdcInsnNode ldc && ldc.cst instanceof Type t && t.getSort() == Type.OBJECT) {
            String to = classRenames.get(t.getInternalName());
            if (to != null) {
                ldc.cst = Type.getObjectType(to);
                n++;
            }
        }
        return n;
    }

    /**
     * New descriptor for a field/method member whose signature went stale. Looks up the exact
     * member key under the old owner, then under the new owner if the owner was renamed; no hit
     * leaves the descriptor unchanged.
     */
    private String mapMemberDesc(String ownerBefore, String ownerAfter, String name, String desc) {
        if (memberRewrites.isEmpty()) {
            return desc;
        }
        // Example: a call to MobUtil.ownedCanAttack with OWNED_OLD_DESC keeps its owner. The key
        // MobUtil#ownedCanAttack#(…Owned;…)Z then hits, and the descriptor becomes OWNED_NEW_DESC.
        String hit = memberRewrites.get(ownerBefore + '#' + name + '#' + desc);
        if (hit == null && !ownerAfter.equals(ownerBefore)) {
            hit = memberRewrites.get(ownerAfter + '#' + name + '#' + desc);
        }
        return hit != null ? hit : desc;
    }

    /** Replaces every renamed class descriptor {@code L...;} embedded in {@code desc}. */
    private String mapClassDesc(String desc) {
        if (desc == null || desc.isEmpty() || classRenames.isEmpty()) {
            return desc;
        }
        // Every occurrence of every renamed class is replaced, so a descriptor holding two
        // different renamed classes gets both.
        for (int i = 0; i < oldDescs.length; i++) {
            // String.replace replaces every occurrence, so "(LOld;LOld;)V" becomes "(LNew;LNew;)V"
            // in one pass.
            desc = desc.replace(oldDescs[i], newDescs[i]);
        }
        return desc;
    }

    @Override
    public TransformerVoteResult castVote(ITransformerVotingContext context) {
        // The vote is YES only for names in the set collected at startup; every other class gets
        // NO.
        return targetClasses.contains(context.getClassName()) ? TransformerVoteResult.YES : TransformerVoteResult.NO;
    }

    @Override
    public Set<Target> targets() {
        return targetClasses.stream().map(Target::targetClass).collect(Collectors.toSet());
    }
}
