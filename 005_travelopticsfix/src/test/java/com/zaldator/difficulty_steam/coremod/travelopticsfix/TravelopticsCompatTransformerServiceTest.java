/*
 * Tests the boss-goal transformation service against a temporary game folder, with the same setup
 * as the legacy test. A boss class that references OLD in three ways (NEW, the constructor owner
 * and a class constant) must come out referencing only GOALS. The service must register nothing if
 * the GOALS jar entry is missing or the fixEnragedDeadKing key is false. A boss that never
 * mentions OLD must be written back byte for byte the same.
 */
package com.zaldator.difficulty_steam.coremod.travelopticsfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.objectweb.asm.Opcodes.*;

import cpw.mods.modlauncher.api.IEnvironment;
import cpw.mods.modlauncher.api.ITransformationService;
import cpw.mods.modlauncher.api.ITransformer;
import cpw.mods.modlauncher.api.ITransformerVotingContext;
import cpw.mods.modlauncher.api.TransformerVoteResult;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;

class TravelopticsCompatTransformerServiceTest {
    private static final String BOSS = "com/gametechbc/traveloptics/entity/mobs/EnragedDeadKingBoss";
    private static final String OLD = "io/redspace/ironsspellbooks/entity/mobs/dead_king_boss/DeadKingAnimatedWarlockAttackGoal";
    /**
     * GOALS has an extra "goals/" segment, so OLD is not a substring of it. That lets assertFalse
     * prove that every OLD reference is gone.
     */
    private static final String GOALS = "io/redspace/ironsspellbooks/entity/mobs/dead_king_boss/goals/DeadKingAnimatedWarlockAttackGoal";
    /**
     * A lambda works here because the context interface is used as a functional interface. The
     * same dotted BOSS name serves both voting and transforming.
     */
    private static final ITransformerVotingContext BOSS_CONTEXT = () -> BOSS.replace('/', '.');

    @TempDir
    Path game;
    private String userDir;

    @BeforeEach
    void enterGameFolder() {
        userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", game.toString());
    }

    @AfterEach
    void leaveGameFolder() {
        System.setProperty("user.dir", userDir);
    }

    @Test
    void redirectsEveryGoalReferenceToTheGoalsPackage() throws Exception {
        jar("traveloptics-1.0.jar", BOSS, boss(OLD));
        // Only the entry path matches GOALS. The bytes stored there are a boss class built with
        // GOALS, not a goal class.
        jar("irons_spellbooks-3.4.jar", GOALS, boss(GOALS));
        ITransformer<ClassNode> transformer = only(start());
        assertEquals(TransformerVoteResult.YES, transformer.castVote(BOSS_CONTEXT));

        // All three references in boss(OLD) must be rewritten for both assertions to hold.
        String out = constants(transformer.transform(node(boss(OLD)), BOSS_CONTEXT));
        assertTrue(out.contains(GOALS));
        assertFalse(out.contains(OLD));
    }

    @Test
    void optOutKeyOrMissingIronsClassRegistersNothing() throws Exception {
        jar("traveloptics-1.0.jar", BOSS, boss(OLD));
        // Only the boss jar exists at this point, so no transformer is expected.
        assertTrue(start().isEmpty());
        jar("irons_spellbooks-3.4.jar", GOALS, boss(GOALS));
        Files.createDirectories(game.resolve("config"));
        // The GOALS entry is present now, so the empty result comes from the opt-out key alone.
        Files.writeString(game.resolve("config/difficulty_steam-coremod.properties"), "fixEnragedDeadKing=false\n");
        assertTrue(start().isEmpty());
    }

    @Test
    void leavesABossWithoutTheOldGoalUntouched() throws Exception {
        jar("traveloptics-1.0.jar", BOSS, boss(OLD));
        jar("irons_spellbooks-3.4.jar", GOALS, boss(GOALS));
        // Uses java/lang/Object as the goal, so the class holds no OLD reference at all.
        ClassNode node = node(boss("java/lang/Object"));
        // The text is captured before transform runs, because transform may change the node in
        // place.
        String before = constants(node);
        assertEquals(before, constants(only(start()).transform(node, BOSS_CONTEXT)));
    }

    @SuppressWarnings("rawtypes")
    private static List<ITransformer> start() throws Exception {
        ITransformationService service = ServiceLoader.load(ITransformationService.class).stream()
                .map(ServiceLoader.Provider::get)
                .filter(TravelopticsCompatTransformerService.class::isInstance)
                .findFirst().orElseThrow();
        IEnvironment env = new IEnvironment() {};
        service.onLoad(env, Set.of());
        service.initialize(env);
        return service.transformers();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static ITransformer<ClassNode> only(List<ITransformer> transformers) {
        assertEquals(1, transformers.size());
        return transformers.get(0);
    }

    /** The boss, building a {@code goal} with {@code NEW}, its constructor and a class constant. */
    private static byte[] boss(String goal) {
        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        cw.visit(V17, ACC_PUBLIC, BOSS, null, "java/lang/Object", null);
        MethodVisitor mv = cw.visitMethod(ACC_PUBLIC | ACC_STATIC, "goal", "()Ljava/lang/Object;", null, null);
        mv.visitTypeInsn(NEW, goal);
        mv.visitInsn(DUP);
        mv.visitMethodInsn(INVOKESPECIAL, goal, "<init>", "()V", false);
        mv.visitInsn(POP);
        mv.visitLdcInsn(Type.getObjectType(goal));
        mv.visitInsn(ARETURN);
        mv.visitMaxs(0, 0);
        cw.visitEnd();
        return cw.toByteArray();
    }

    private void jar(String name, String entry, byte[] bytes) throws Exception {
        Files.createDirectories(game.resolve("mods"));
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(game.resolve("mods").resolve(name)))) {
            // Each of these jars holds a single class entry, named by the internal name plus
            // ".class".
            out.putNextEntry(new JarEntry(entry + ".class"));
            out.write(bytes);
        }
    }

    private static ClassNode node(byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        return node;
    }

    /** The class file written from {@code node}, as text: its constant pool holds every name it uses. */
    private static String constants(ClassNode node) {
        // ClassWriter(0) copies the node as it is, without recomputing anything. That lets two
        // runs on unchanged input produce identical strings.
        ClassWriter cw = new ClassWriter(0);
        node.accept(cw);
        return new String(cw.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
