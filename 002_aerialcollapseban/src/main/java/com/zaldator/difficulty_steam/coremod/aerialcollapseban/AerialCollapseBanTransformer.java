/*
 * Rewrites the boss class's bytecode so that its fixed-argument List.of calls no longer receive
 * the banned spell. transform walks every method of the class, and stripBannedSpellFrom finds each
 * eligible List.of call. For each call, collectArgumentRegion gathers the instructions that push
 * its arguments. The span from the banned GETSTATIC to its CHECKCAST AbstractSpell is then
 * removed, and the call descriptor is shrunk by one argument. castVote and targets limit the work
 * to that single class, and the node is edited in place.
 */
package com.zaldator.difficulty_steam.coremod.aerialcollapseban;

import cpw.mods.modlauncher.api.ITransformer;
import cpw.mods.modlauncher.api.ITransformerVotingContext;
import cpw.mods.modlauncher.api.TransformerVoteResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LineNumberNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * {@code com.gametechbc.traveloptics.entity.mobs.EnragedDeadKingBoss} 의 고정 인수 {@code List.of(...)} 호출에서
 * TravelopticsSpells.AERIAL_COLLAPSE 항목을 제거한다.
 *
 * 인스트럭션 조작:
 *  - GETSTATIC TravelopticsSpells.AERIAL_COLLAPSE 부터 그 뒤의 CHECKCAST AbstractSpell 까지 실제 연산을 제거하고,
 *    라벨/행번호/프레임 pseudo-노드는 남긴다.
 *  - 제거한 항목 수만큼 List.of 호출 디스크립터를 Object×k 에서 Object×(k−1) 로 줄인다.
 *  - 패턴이 없으면 클래스를 그대로 둔다.
 */
final class AerialCollapseBanTransformer implements ITransformer<ClassNode> {

    /**
     * Dotted class name, as used by targets and voting, unlike the slash-form internal names
     * below.
     */
    static final String TARGET_CLASS = "com.gametechbc.traveloptics.entity.mobs.EnragedDeadKingBoss";

    private static final String SPELLS_OWNER = "com/gametechbc/traveloptics/init/TravelopticsSpells";
    private static final String BANNED_FIELD = "AERIAL_COLLAPSE";
    private static final String ABSTRACT_SPELL = "io/redspace/ironsspellbooks/api/spells/AbstractSpell";
    private static final String LIST_OWNER = "java/util/List";
    private static final String LIST_OF = "of";
    private static final String REGISTRY_OBJECT_OWNER = "net/minecraftforge/registries/RegistryObject";

    @Override
    public ClassNode transform(ClassNode input, ITransformerVotingContext context) {
        // Totals removals over all methods; the method name list only feeds the log line.
        int removed = 0;
        List<String> methods = new ArrayList<>();
        for (MethodNode method : input.methods) {
            int n = stripBannedSpellFrom(method);
            if (n > 0) {
                removed += n;
                methods.add(method.name);
            }
        }
        System.out.println("[difficulty_steam] aerial_collapse ban: removed " + removed + " spell slot(s)"
                + " in " + TARGET_CLASS + (methods.isEmpty() ? " (pattern not found - left untouched)" : " @ " + methods));
        // Returns the same node, now edited in place, or unchanged when nothing matched.
        return input;
    }

    /**
     * 이 메서드의 List.of 호출마다 금지 스펠 항목을 하나씩 제거한다. 제거된 항목 수를 반환(인스트럭션 없음/스펠 없음 → 0).
     */
    private static int stripBannedSpellFrom(MethodNode method) {
        int removed = 0;
        // Removed nodes always lie before the call, so the loop can safely go on from
        // call.getNext().
        for (AbstractInsnNode insn = method.instructions.getFirst(); insn != null; insn = insn.getNext()) {
            if (!(insn instanceof MethodInsnNode call)
                    || !isFixedArityListOf(call) || objectArgCount(call.desc) < 2) {
                continue;
            }
            List<AbstractInsnNode> region = collectArgumentRegion(call);

            // 이 호출의 인수에서 금지된 GETSTATIC(소유자+필드 일치) 과 그 항목의 CHECKCAST AbstractSpell 찾기.
            AbstractInsnNode banned = null, bannedEnd = null;
            for (int i = 0; i < region.size(); i++) {
                AbstractInsnNode node = region.get(i);
                if (node instanceof FieldInsnNode f
                        && f.getOpcode() == Opcodes.GETSTATIC
                        && SPELLS_OWNER.equals(f.owner)
                        && BANNED_FIELD.equals(f.name)) {
                    banned = node;
                    // Searches from the GETSTATIC forward and takes the first AbstractSpell cast;
                    // if there is none, the call is left alone below.
                    for (int j = i; j < region.size(); j++) {
                        if (isAbstractSpellCast(region.get(j))) {
                            bannedEnd = region.get(j);
                            break;
                        }
                    }
                    break;
                }
            }
            if (banned == null || bannedEnd == null) {
                continue;
            }

            // 항목 전체 span 의 바이트코드 연산 제거(pseudo-노드는 보존).
            for (AbstractInsnNode p = banned, next; p != null; p = next) {
                // The next node is read before removal, because remove unlinks p from the list.
                next = p.getNext();
                boolean last = p == bannedEnd;
                // Labels, line numbers and frames are kept, since jumps and debug tables may still
                // refer to them.
                if (!isPseudo(p)) {
                    method.instructions.remove(p);
                }
                if (last) {
                    break;
                }
            }
            // 남은 인수 수에 맞춰 List.of 디스크립터 축소.
            call.desc = listOfDescriptor(objectArgCount(call.desc) - 1);
            // Only the first banned entry per call is removed; a second occurrence in the same
            // call stays.
            removed++;
        }
        return removed;
    }

    /**
     * {@code call} 바로 앞에서부터 거슬러 올라가, 지역변수 접근·분기·{@code RegistryObject.get()} 이외의
     * 메서드 호출을 만나기 전까지의 인스트럭션을 원래 순서대로 반환한다.
     */
    private static List<AbstractInsnNode> collectArgumentRegion(MethodInsnNode call) {
        List<AbstractInsnNode> region = new ArrayList<>();
        for (AbstractInsnNode p = call.getPrevious(); p != null; p = p.getPrevious()) {
            // A local variable access or a jump marks where the argument region starts, so
            // arguments loaded from locals are never searched.
            if (p instanceof VarInsnNode || p instanceof JumpInsnNode) {
                break;
            }
            // Any other method call also ends the region, but RegistryObject.get is let through so
            // that get-wrapped spell fields stay inside it.
            if (p instanceof MethodInsnNode m && !isRegistryObjectGet(m)) {
                break;
            }
            region.add(p);
        }
        // The nodes were collected walking backward, so they are reversed into execution order.
        Collections.reverse(region);
        return region;
    }

    private static boolean isRegistryObjectGet(MethodInsnNode m) {
        return REGISTRY_OBJECT_OWNER.equals(m.owner) && "get".equals(m.name);
    }

    private static boolean isAbstractSpellCast(AbstractInsnNode node) {
        return node instanceof TypeInsnNode t
                && t.getOpcode() == Opcodes.CHECKCAST
                && ABSTRACT_SPELL.equals(t.desc);
    }

    private static boolean isPseudo(AbstractInsnNode node) {
        return node instanceof LabelNode || node instanceof LineNumberNode || node instanceof FrameNode;
    }

    /** 고정 인수 List.of(Object, ...) 정적 호출인지(가변 인수 배열 오버로드 제외). */
    private static boolean isFixedArityListOf(MethodInsnNode call) {
        return call.getOpcode() == Opcodes.INVOKESTATIC
                && LIST_OWNER.equals(call.owner)
                && LIST_OF.equals(call.name)
                && call.desc.startsWith("(Ljava/lang/Object;")   // 이산 Object 인수
                && !call.desc.contains("[");                     // 가변 Object[] 팩토리 오버로드 아님
    }

    private static final String OBJ = "Ljava/lang/Object;";

    private static int objectArgCount(String desc) {
        int count = 0;
        // Counts non-overlapping matches in the whole descriptor; the List return type never
        // matches. For example, "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/util/List;" gives 2.
        for (int idx = 0; (idx = desc.indexOf(OBJ, idx)) >= 0; idx += OBJ.length()) {
            count++;
        }
        return count;
    }

    private static String listOfDescriptor(int arity) {
        // Rebuilds the descriptor; arity 3 gives three Object parameters returning List.
        return "(" + OBJ.repeat(arity) + ")" + "Ljava/util/List;";
    }

    @Override
    public TransformerVoteResult castVote(ITransformerVotingContext context) {
        // Votes YES only for the target class and NO for every other class.
        return TARGET_CLASS.equals(context.getClassName()) ? TransformerVoteResult.YES : TransformerVoteResult.NO;
    }

    @Override
    public Set<Target> targets() {
        // Declares the one class this transformer applies to, so modlauncher only offers that
        // class.
        return Set.of(Target.targetClass(TARGET_CLASS));
    }
}
