/*
 * A modlauncher transformer that rewrites one class in place: the launcher asks castVote and
 * targets whether it applies, then hands the parsed ClassNode to transform. transform walks every
 * instruction of every method and repoints type, field, method and class-constant operands from
 * the old internal name to the new one, leaving all other bytecode as is. It counts the rewrites
 * for a single log line and returns the same node it received.
 */
package com.zaldator.difficulty_steam.coremod.travelopticsfix;

import cpw.mods.modlauncher.api.ITransformer;
import cpw.mods.modlauncher.api.ITransformerVotingContext;
import cpw.mods.modlauncher.api.TransformerVoteResult;

import java.util.Set;

import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;

/**
 * Retargets references to the old Iron's DeadKing warlock-attack-goal path inside
 * Traveloptics' {@code EnragedDeadKingBoss} to the {@code goals/} subpackage.
 *
 * <h2>Scope</h2>
 * <ul>
 *   <li>Target class: {@code com.gametechbc.traveloptics.entity.mobs.EnragedDeadKingBoss} only.</li>
 *   <li>Old reference:
 *       {@code io.redspace.ironsspellbooks.entity.mobs.dead_king_boss.DeadKingAnimatedWarlockAttackGoal}</li>
 *   <li>New reference:
 *       {@code io.redspace.ironsspellbooks.entity.mobs.dead_king_boss.goals.DeadKingAnimatedWarlockAttackGoal}</li>
 * </ul>
 *
 * <p>Type instructions, field and method owners (plus their descriptors) and class
 * constants that name the old path are rewritten; every other instruction passes
 * through unchanged.</p>
 */
final class EnragedDeadKingRedirector implements ITransformer<ClassNode> {

    /**
     * Dotted class name, which is the form that context.getClassName() and Target.targetClass
     * compare against; the two names below use the slash-separated internal form that ASM
     * instruction operands carry.
     */
    static final String TARGET_CLASS = "com.gametechbc.traveloptics.entity.mobs.EnragedDeadKingBoss";
    static final String OLD_INTERNAL = "io/redspace/ironsspellbooks/entity/mobs/dead_king_boss/DeadKingAnimatedWarlockAttackGoal";
    static final String NEW_INTERNAL = "io/redspace/ironsspellbooks/entity/mobs/dead_king_boss/goals/DeadKingAnimatedWarlockAttackGoal";

    /**
     * Descriptor form, e.g. "Lio/redspace/.../DeadKingAnimatedWarlockAttackGoal;", used for
     * substring replacement so "(L<old>;)V" becomes "(L<new>;)V".
     */
    private static final String OLD_DESC = "L" + OLD_INTERNAL + ";";
    private static final String NEW_DESC = "L" + NEW_INTERNAL + ";";

    @Override
    public ClassNode transform(ClassNode input, ITransformerVotingContext context) {
        // Used only in the log message.
        int patched = 0;
        for (MethodNode method : input.methods) {
            for (AbstractInsnNode insn : method.instructions) {
                // TypeInsnNode covers NEW, CHECKCAST, INSTANCEOF and ANEWARRAY; desc must equal
                // the old internal name exactly to match.
                if (insn instanceof TypeInsnNode typeInsn && OLD_INTERNAL.equals(typeInsn.desc)) {
                    typeInsn.desc = NEW_INTERNAL;
                    patched++;
                } else if (insn instanceof FieldInsnNode fieldInsn && OLD_INTERNAL.equals(fieldInsn.owner)) {
                    fieldInsn.owner = NEW_INTERNAL;
                    // Descriptors are rewritten only inside this branch, that is, only when the
                    // owner was the old class.
                    if (fieldInsn.desc != null && fieldInsn.desc.contains(OLD_DESC)) {
                        // String.replace swaps every occurrence, so "(L<old>;L<old>;)V" has both
                        // parameters retargeted.
                        fieldInsn.desc = fieldInsn.desc.replace(OLD_DESC, NEW_DESC);
                    }
                    patched++;
                } else if (insn instanceof MethodInsnNode methodInsn && OLD_INTERNAL.equals(methodInsn.owner)) {
                    methodInsn.owner = NEW_INTERNAL;
                    if (methodInsn.desc != null && methodInsn.desc.contains(OLD_DESC)) {
                        methodInsn.desc = methodInsn.desc.replace(OLD_DESC, NEW_DESC);
                    }
                    patched++;
                } else if (insn instanceof LdcInsnNode ldcInsn
                        && ldcInsn.cst instanceof Type type
                        && OLD_INTERNAL.equals(type.getInternalName())) {
                    // An LDC whose constant is a Type comes from a class literal such as
                    // Foo.class, so a new object Type is built from the new internal name.
                    ldcInsn.cst = Type.getObjectType(NEW_INTERNAL);
                    patched++;
                }
            }
        }
        // Printed on each transform call; a count of 0 means the target class loaded but named the
        // old path nowhere.
        System.out.println("[difficulty_steam] T.O compat: redirected " + patched
                + " stale DeadKingAnimatedWarlockAttackGoal reference(s) in " + TARGET_CLASS);
        // Changes were made directly on input, so the same node is handed back.
        return input;
    }

    @Override
    public TransformerVoteResult castVote(ITransformerVotingContext context) {
        // Only the exact target name gets YES, so transform is never run on any other class.
        return TARGET_CLASS.equals(context.getClassName())
                ? TransformerVoteResult.YES : TransformerVoteResult.NO;
    }

    @Override
    public Set<Target> targets() {
        // One class target, matching the name castVote accepts.
        return Set.of(Target.targetClass(TARGET_CLASS));
    }
}
