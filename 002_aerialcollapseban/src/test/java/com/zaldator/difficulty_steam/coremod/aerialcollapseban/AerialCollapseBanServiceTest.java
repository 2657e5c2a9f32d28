/*
 * Tests the AerialCollapseBanService transformation service end to end. Each test points user.dir
 * at a temporary game folder, writes a jar under mods/ holding a generated boss class, and loads
 * the service through ServiceLoader. start() then calls onLoad, initialize and transformers, in
 * that order. The single transformer must vote YES for the boss class and turn its three-spell
 * List.of call into a two-argument one without AERIAL_COLLAPSE. With no jar, or with the opt-out
 * key set to false, nothing is registered.
 */
package com.zaldator.difficulty_steam.coremod.aerialcollapseban;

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
import org.objectweb.asm.tree.ClassNode;

class AerialCollapseBanServiceTest {
    private static final String BOSS = "com/gametechbc/traveloptics/entity/mobs/EnragedDeadKingBoss";
    /**
     * The descriptor of the three-argument List.of, which must be gone from the class after the
     * rewrite.
     */
    private static final String LIST_OF_3 = "(Ljava/lang/Object;Ljava/lang/Object;Ljava/lang/Object;)Ljava/util/List;";

    @TempDir
    Path game;
    private String userDir;

    @BeforeEach
    void enterGameFolder() {
        // Saved for leaveGameFolder. The tests rely on the service resolving mods/ and config/
        // against user.dir, so each test gets its own empty folder.
        userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", game.toString());
    }

    @AfterEach
    void leaveGameFolder() {
        System.setProperty("user.dir", userDir);
    }

    @Test
    void dropsAerialCollapseFromTheBossSpellList() throws Exception {
        jar("traveloptics-1.0.jar", boss("DIMENSIONAL_SPIKES", "AERIAL_COLLAPSE", "NIGHTWARDEN_SLASH"));
        ITransformer<ClassNode> transformer = only(start());
        // The vote context gives the dotted class name.
        ITransformerVotingContext context = () -> BOSS.replace('/', '.');
        assertEquals(TransformerVoteResult.YES, transformer.castVote(context));

        // The transformer runs on a freshly parsed ClassNode of the same bytes written to the jar.
        String out = constants(transformer.transform(node(boss("DIMENSIONAL_SPIKES", "AERIAL_COLLAPSE", "NIGHTWARDEN_SLASH")), context));
        assertTrue(out.contains("(Ljava/lang/Object;Ljava/lang/Object;)Ljava/util/List;"));
        assertFalse(out.contains("AERIAL_COLLAPSE") || out.contains(LIST_OF_3));
        assertTrue(out.contains("DIMENSIONAL_SPIKES") && out.contains("NIGHTWARDEN_SLASH"));
    }

    @Test
    void optOutKeyOrMissingJarRegistersNothing() throws Exception {
        // No jar yet, so nothing registers.
        assertTrue(start().isEmpty());
        jar("traveloptics-1.0.jar", boss("A", "AERIAL_COLLAPSE", "B"));
        Files.createDirectories(game.resolve("config"));
        // Spaces around = and an upper-case FALSE still count as the opt-out.
        Files.writeString(game.resolve("config/difficulty_steam-coremod.properties"), "banAerialCollapse = FALSE\n");
        assertTrue(start().isEmpty());
    }

    @Test
    void leavesAListWithoutTheBannedSpellUntouched() throws Exception {
        jar("traveloptics-1.0.jar", boss("A", "B", "C"));
        ClassNode node = node(boss("A", "B", "C"));
        String before = constants(node);
        // A list without the banned spell must come back with the same constant text.
        assertEquals(before, constants(only(start()).transform(node, () -> BOSS.replace('/', '.'))));
    }

    @SuppressWarnings("rawtypes")
    private static List<ITransformer> start() throws Exception {
        // Picks this service from every ITransformationService on the class path; orElseThrow
        // fails the test if it is absent.
        ITransformationService service = ServiceLoader.load(ITransformationService.class).stream()
                .map(ServiceLoader.Provider::get)
                .filter(AerialCollapseBanService.class::isInstance)
                .findFirst().orElseThrow();
        // An anonymous IEnvironment with nothing overridden.
        IEnvironment env = new IEnvironment() {};
        service.onLoad(env, Set.of());
        service.initialize(env);
        return service.transformers();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static ITransformer<ClassNode> only(List<ITransformer> transformers) {
        // Exactly one transformer is expected; any other count fails here.
        assertEquals(1, transformers.size());
        return transformers.get(0);
    }

    /** The boss with one method returning {@code List.of} of three spells, in the given order. */
    private static byte[] boss(String... spells) {
        // COMPUTE_MAXS fills in the stack sizes that visitMaxs(0, 0) leaves open.
        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        cw.visit(V17, ACC_PUBLIC, BOSS, null, "java/lang/Object", null);
        MethodVisitor mv = cw.visitMethod(ACC_PUBLIC | ACC_STATIC, "spells", "()Ljava/util/List;", null, null);
        for (String spell : spells) {
            // Three instructions per spell, each pushing one argument for the List.of call below.
            mv.visitFieldInsn(GETSTATIC, "com/gametechbc/traveloptics/init/TravelopticsSpells", spell,
                    "Lnet/minecraftforge/registries/RegistryObject;");
            mv.visitMethodInsn(INVOKEVIRTUAL, "net/minecraftforge/registries/RegistryObject", "get", "()Ljava/lang/Object;", false);
            mv.visitTypeInsn(CHECKCAST, "io/redspace/ironsspellbooks/api/spells/AbstractSpell");
        }
        // This is always the three-argument List.of, so callers must pass exactly three spells.
        mv.visitMethodInsn(INVOKESTATIC, "java/util/List", "of", LIST_OF_3, true);
        mv.visitInsn(ARETURN);
        mv.visitMaxs(0, 0);
        cw.visitEnd();
        return cw.toByteArray();
    }

    private void jar(String name, byte[] bossClass) throws Exception {
        Files.createDirectories(game.resolve("mods"));
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(game.resolve("mods").resolve(name)))) {
            // The entry name is the internal class name plus .class.
            out.putNextEntry(new JarEntry(BOSS + ".class"));
            out.write(bossClass);
        }
    }

    private static ClassNode node(byte[] bytes) {
        ClassNode node = new ClassNode();
        // Flags 0 keep everything, debug info included.
        new ClassReader(bytes).accept(node, 0);
        return node;
    }

    /** The class file written from {@code node}, as text: its constant pool holds every name it uses. */
    private static String constants(ClassNode node) {
        ClassWriter cw = new ClassWriter(0);
        node.accept(cw);
        // ISO-8859-1 maps each byte to one char, so the ASCII names in the constant pool can be
        // found with contains.
        return new String(cw.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
