/*
 * Tests the legacy transformation service end to end in a throwaway game folder. Each test points
 * user.dir at a temp directory, writes mods jars whose classes are built in memory with ASM, then
 * loads the service through ServiceLoader and runs it through onLoad, initialize and transformers.
 * When SERVANT_UTIL declares only LIVING_FORM, the single transformer must vote yes for CALLER and
 * no for PLAIN, and must replace the PLAYER_FORM descriptor of equipServantArmor with LIVING_FORM.
 * Other tests expect no transformers at all when the SERVANT_UTIL jar is absent, when both forms
 * are declared, or when a config key is false.
 */
package com.zaldator.difficulty_steam.coremod.goetyawakenlegacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.objectweb.asm.Opcodes.*;

import cpw.mods.modlauncher.api.IEnvironment;
import cpw.mods.modlauncher.api.ITransformationService;
import cpw.mods.modlauncher.api.ITransformer;
import cpw.mods.modlauncher.api.TransformerVoteResult;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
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

class GoetyAwakenLegacyServiceTest {
    private static final String SERVANT_UTIL = "com/Polarice3/Goety/utils/ServantUtil";
    /**
     * Both descriptors share this tail and differ only in the first parameter type. Neither full
     * form is a substring of the other, so the contains checks on the output text can tell them
     * apart.
     */
    private static final String REST = "Lcom/Polarice3/Goety/common/entities/ally/Summoned;"
            + "Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/InteractionResult;)Lnet/minecraft/world/InteractionResult;";
    private static final String PLAYER_FORM = "(Lnet/minecraft/world/entity/player/Player;" + REST;
    private static final String LIVING_FORM = "(Lnet/minecraft/world/entity/LivingEntity;" + REST;
    private static final String CALLER = "com/k1sak1/goetyawaken/common/entities/ally/ServantCaller";
    /**
     * A class in the same package that makes no call. It is used to check that the vote is NO for
     * classes without the call.
     */
    private static final String PLAIN = "com/k1sak1/goetyawaken/common/entities/ally/Plain";

    @TempDir
    Path game;
    /**
     * Holds the real user.dir so that the method after each test can put it back.
     */
    private String userDir;

    @BeforeEach
    void enterGameFolder() throws Exception {
        userDir = System.getProperty("user.dir");
        // The tests write mods/ and config/ under the temp folder and expect the service to react
        // to them, so that folder has to become the working directory.
        System.setProperty("user.dir", game.toString());
        // The caller jar is present in every test, so only the SERVANT_UTIL jar and the config
        // file vary between tests.
        jar("goetyawaken-1.0.jar", Map.of(CALLER, caller(), PLAIN, type(PLAIN)));
    }

    @AfterEach
    void leaveGameFolder() {
        // If this is not restored, later tests in the same JVM would resolve paths against a temp
        // folder that JUnit has already deleted.
        System.setProperty("user.dir", userDir);
    }

    @Test
    void rewritesThePlayerFormCallToTheLivingEntityForm() throws Exception {
        // SERVANT_UTIL declares only LIVING_FORM, which is the one case in which a transformer is
        // expected.
        jar("goety-2.3.jar", Map.of(SERVANT_UTIL, type(SERVANT_UTIL, LIVING_FORM)));
        ITransformer<ClassNode> transformer = only(start());
        // The vote context carries the dotted class name, so the internal name is converted first.
        assertEquals(TransformerVoteResult.YES, transformer.castVote(() -> CALLER.replace('/', '.')));
        assertEquals(TransformerVoteResult.NO, transformer.castVote(() -> PLAIN.replace('/', '.')));

        // The transformer gets a freshly parsed copy of caller(). Its result is written back to
        // bytes and searched as text.
        String out = constants(transformer.transform(node(caller()), () -> CALLER.replace('/', '.')));
        assertTrue(out.contains(LIVING_FORM));
        assertFalse(out.contains(PLAYER_FORM));
    }

    @Test
    void bothFormsDeclaredOrMissingGoetyJarRegistersNothing() throws Exception {
        // No SERVANT_UTIL jar has been written yet, so the service should register nothing.
        assertTrue(start().isEmpty());
        jar("goety-2.3.jar", Map.of(SERVANT_UTIL, type(SERVANT_UTIL, LIVING_FORM, PLAYER_FORM)));
        assertTrue(start().isEmpty());
    }

    @Test
    void eachOptOutKeyRegistersNothing() throws Exception {
        jar("goety-2.3.jar", Map.of(SERVANT_UTIL, type(SERVANT_UTIL, LIVING_FORM)));
        Files.createDirectories(game.resolve("config"));
        // The file is overwritten on each pass, so each key is tested alone, set to false.
        for (String key : new String[] {"fixGoetyAwaken52ServantArmor", "fixGoetyAwakenCompat"}) {
            Files.writeString(game.resolve("config/difficulty_steam-coremod.properties"), key + "=false");
            assertTrue(start().isEmpty(), key);
        }
    }

    @SuppressWarnings("rawtypes")
    private static List<ITransformer> start() throws Exception {
        ITransformationService service = ServiceLoader.load(ITransformationService.class).stream()
                .map(ServiceLoader.Provider::get)
                .filter(GoetyAwakenLegacyService.class::isInstance)
                .findFirst().orElseThrow();
        IEnvironment env = new IEnvironment() {};
        service.onLoad(env, Set.of());
        service.initialize(env);
        return service.transformers();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static ITransformer<ClassNode> only(List<ITransformer> transformers) {
        // Fails the test unless exactly one transformer was registered, then returns it.
        assertEquals(1, transformers.size());
        return transformers.get(0);
    }

    /** A class declaring {@code equipServantArmor} in the given forms, without bodies. */
    private static byte[] type(String name, String... forms) {
        ClassWriter cw = new ClassWriter(0);
        cw.visit(V17, ACC_PUBLIC, name, null, "java/lang/Object", null);
        for (String form : forms) {
            cw.visitMethod(ACC_PUBLIC | ACC_STATIC | ACC_NATIVE, "equipServantArmor", form, null, null).visitEnd();
        }
        cw.visitEnd();
        return cw.toByteArray();
    }

    /** A GoetyAwaken class calling the Player form. */
    private static byte[] caller() {
        // COMPUTE_MAXS fills in the stack size (4) that visitMaxs(0, 0) leaves out. The body is
        // straight-line code, so it needs no frames.
        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        cw.visit(V17, ACC_PUBLIC, CALLER, null, "java/lang/Object", null);
        MethodVisitor mv = cw.visitMethod(ACC_PUBLIC | ACC_STATIC, "use", "()Ljava/lang/Object;", null, null);
        // Pushes one null for each of the four parameters of PLAYER_FORM.
        for (int i = 0; i < 4; i++) {
            mv.visitInsn(ACONST_NULL);
        }
        // This is the only instruction that uses PLAYER_FORM, and the transformer is expected to
        // rewrite it.
        mv.visitMethodInsn(INVOKESTATIC, SERVANT_UTIL, "equipServantArmor", PLAYER_FORM, false);
        mv.visitInsn(ARETURN);
        mv.visitMaxs(0, 0);
        cw.visitEnd();
        return cw.toByteArray();
    }

    private void jar(String name, Map<String, byte[]> classes) throws Exception {
        Files.createDirectories(game.resolve("mods"));
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(game.resolve("mods").resolve(name)))) {
            for (Map.Entry<String, byte[]> entry : classes.entrySet()) {
                // The entry is named by the internal name plus ".class", so CALLER becomes
                // ".../ally/ServantCaller.class".
                out.putNextEntry(new JarEntry(entry.getKey() + ".class"));
                out.write(entry.getValue());
            }
        }
    }

    private static ClassNode node(byte[] bytes) {
        ClassNode node = new ClassNode();
        // Flags 0 keep everything in the class, including debug info and frames.
        new ClassReader(bytes).accept(node, 0);
        return node;
    }

    /** The class file written from {@code node}, as text: its constant pool holds every name it uses. */
    private static String constants(ClassNode node) {
        // ISO-8859-1 maps each byte to exactly one char, so the ASCII names in the constant pool
        // appear verbatim and String.contains can find them.
        ClassWriter cw = new ClassWriter(0);
        node.accept(cw);
        return new String(cw.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
