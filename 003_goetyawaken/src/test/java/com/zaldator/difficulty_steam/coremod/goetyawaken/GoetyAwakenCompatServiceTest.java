/*
 * Tests GoetyAwakenCompatService, which rewrites classes in a goetyawaken jar that refer to an old
 * spell class and old method signatures of its base. enterGameFolder points user.dir at a
 * temporary folder and writes a goetyawaken jar with two classes: CALLER, built against the old
 * names, and PLAIN, with none of them. newBase() adds a goety jar declaring the new spell class
 * and the new equipServantArmor and ownedCanAttack signatures. start() loads the service and calls
 * onLoad, initialize and transformers, in order. The tests check votes, the rewritten constant
 * text, opt-out keys, a configurable target class, and a descriptor naming two old classes.
 */
package com.zaldator.difficulty_steam.coremod.goetyawaken;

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
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

class GoetyAwakenCompatServiceTest {
    /**
     * Taken from the service itself, so the test follows its constants.
     */
    private static final String OLD_SPELL = GoetyAwakenCompatService.OLD_SPELL;
    private static final String NEW_SPELL = GoetyAwakenCompatService.NEW_SPELL;
    private static final String OTHER_SPELL = "com/Polarice3/Goety/common/magic/spells/fire/FireBreathSpell";
    private static final String SERVANT_UTIL = "com/Polarice3/Goety/utils/ServantUtil";
    private static final String MOB_UTIL = "com/Polarice3/Goety/utils/MobUtil";
    /**
     * The tail of equipServantArmor's descriptor. With PLAYER in front it is the old signature,
     * and with LIVING the new one.
     */
    private static final String EQUIP_REST = "Lcom/Polarice3/Goety/common/entities/ally/Summoned;"
            + "Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/InteractionResult;)Lnet/minecraft/world/InteractionResult;";
    private static final String PLAYER = "Lnet/minecraft/world/entity/player/Player;";
    private static final String LIVING = "Lnet/minecraft/world/entity/LivingEntity;";
    private static final String OWNED = "Lcom/Polarice3/Goety/common/entities/neutral/Owned;";
    private static final String OWNABLE = "Lnet/minecraft/world/entity/OwnableEntity;";
    /**
     * The only class that should get a YES vote; PLAIN must get NO.
     */
    private static final String CALLER = "com/k1sak1/goetyawaken/common/entities/ally/ServantCaller";
    private static final String PLAIN = "com/k1sak1/goetyawaken/common/entities/ally/Plain";

    @TempDir
    Path game;
    private String userDir;

    @BeforeEach
    void enterGameFolder() throws Exception {
        userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", game.toString());
        // Every test starts with this jar; the base jar is added only by tests that call
        // newBase().
        jar("goetyawaken-1.0.jar", Map.of(CALLER, caller(), PLAIN, type(PLAIN)));
    }

    @AfterEach
    void leaveGameFolder() {
        System.setProperty("user.dir", userDir);
    }

    @Test
    void redirectsTheOldSpellClassAndBothOldSignatures() throws Exception {
        newBase();
        ITransformer<ClassNode> transformer = only(start());
        // CALLER refers to old names and gets YES; PLAIN has nothing to redirect and gets NO.
        assertEquals(TransformerVoteResult.YES, transformer.castVote(() -> CALLER.replace('/', '.')));
        assertEquals(TransformerVoteResult.NO, transformer.castVote(() -> PLAIN.replace('/', '.')));

        String out = constants(transformer.transform(node(caller()), () -> CALLER.replace('/', '.')));
        // The rewritten class names the new spell and both new descriptors, and no longer names
        // the old spell, Player or Owned anywhere in its constants.
        assertTrue(out.contains(NEW_SPELL) && out.contains("(" + LIVING + EQUIP_REST) && out.contains("(" + OWNABLE + LIVING + ")Z"));
        assertFalse(out.contains(OLD_SPELL) || out.contains(PLAYER) || out.contains(OWNED));
    }

    @Test
    void eachOptOutKeyOrAMissingGoetyJarRegistersNothing() throws Exception {
        // Without the base jar, nothing registers.
        assertTrue(start().isEmpty());
        newBase();
        for (String key : new String[] {"fixGoetyAwakenCompat", "fixGoetyAwakenFirebreath"}) {
            // Either key alone, set to false, turns the whole service off. properties() overwrites
            // the file, so each round holds only that key.
            properties(key + "=false");
            assertTrue(start().isEmpty(), key);
        }
    }

    @Test
    void configuredClassDottedOrSlashedBecomesTheRedirectTarget() throws Exception {
        newBase();
        for (String name : new String[] {OTHER_SPELL.replace('/', '.'), OTHER_SPELL}) {
            // A dotted or a slashed name is accepted, and the redirect then points at OTHER_SPELL
            // instead of NEW_SPELL.
            properties("goetyAwakenFirebreathNewClass=" + name);
            String out = constants(only(start()).transform(node(caller()), () -> CALLER.replace('/', '.')));
            assertTrue(out.contains(OTHER_SPELL) && !out.contains(NEW_SPELL) && !out.contains(OLD_SPELL), name);
        }
    }

    @Test
    void aDescriptorNamingTwoRenamedClassesHasBothRedirected() {
        String otherOld = "com/Polarice3/Goety/common/magic/spells/OtherSpell";
        // One descriptor names two different old classes, and both must be replaced.
        MethodInsnNode call = new MethodInsnNode(INVOKESTATIC, PLAIN, "cast", "(L" + OLD_SPELL + ";L" + otherOld + ";)V");
        MethodNode use = new MethodNode(ACC_STATIC, "use", "()V", null, null);
        use.instructions.add(call);
        ClassNode node = new ClassNode();
        node.name = CALLER;
        node.methods.add(use);

        // The redirector is built directly, without the service. Its arguments are the target
        // class set, an old-to-new class map, and an empty third map.
        new StaleGoetyReferenceRedirector(Set.of(CALLER), Map.of(OLD_SPELL, NEW_SPELL, otherOld, OTHER_SPELL), Map.of())
                .transform(node, () -> CALLER);
        assertEquals("(L" + NEW_SPELL + ";L" + OTHER_SPELL + ";)V", call.desc);
    }

    private void newBase() throws Exception {
        // The jar holds the new spell, a second spell usable as a configured target, and the two
        // utility classes with the new signatures.
        jar("goety-2.5.jar", Map.of(NEW_SPELL, type(NEW_SPELL), OTHER_SPELL, type(OTHER_SPELL),
                SERVANT_UTIL, type(SERVANT_UTIL, "equipServantArmor", "(" + LIVING + EQUIP_REST),
                MOB_UTIL, type(MOB_UTIL, "ownedCanAttack", "(" + OWNABLE + LIVING + ")Z")));
    }

    @SuppressWarnings("rawtypes")
    private static List<ITransformer> start() throws Exception {
        ITransformationService service = ServiceLoader.load(ITransformationService.class).stream()
                .map(ServiceLoader.Provider::get)
                .filter(GoetyAwakenCompatService.class::isInstance)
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

    /** A class declaring the given static methods (name, descriptor pairs) without bodies. */
    private static byte[] type(String name, String... methods) {
        ClassWriter cw = new ClassWriter(0);
        cw.visit(V17, ACC_PUBLIC, name, null, "java/lang/Object", null);
        for (int i = 0; i < methods.length; i += 2) {
            // Native, so no body is needed. Methods come as name and descriptor pairs, so an odd
            // count throws at methods[i + 1].
            cw.visitMethod(ACC_PUBLIC | ACC_STATIC | ACC_NATIVE, methods[i], methods[i + 1], null, null).visitEnd();
        }
        cw.visitEnd();
        return cw.toByteArray();
    }

    /** A GoetyAwaken class built against the old base: the old spell class and both old signatures. */
    private static byte[] caller() {
        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        cw.visit(V17, ACC_PUBLIC, CALLER, null, "java/lang/Object", null);
        MethodVisitor mv = cw.visitMethod(ACC_PUBLIC | ACC_STATIC, "use", "()V", null, null);
        // NEW, DUP, the constructor call and an LDC of the class literal each name the old spell,
        // so each must be redirected.
        mv.visitTypeInsn(NEW, OLD_SPELL);
        mv.visitInsn(DUP);
        mv.visitMethodInsn(INVOKESPECIAL, OLD_SPELL, "<init>", "()V", false);
        mv.visitLdcInsn(Type.getObjectType(OLD_SPELL));
        // Six nulls: four feed the old equipServantArmor, whose result is popped, and two feed
        // ownedCanAttack.
        for (int i = 0; i < 6; i++) {
            mv.visitInsn(ACONST_NULL);
        }
        mv.visitMethodInsn(INVOKESTATIC, SERVANT_UTIL, "equipServantArmor", "(" + PLAYER + EQUIP_REST, false);
        mv.visitInsn(POP);
        mv.visitMethodInsn(INVOKESTATIC, MOB_UTIL, "ownedCanAttack", "(" + OWNED + LIVING + ")Z", false);
        mv.visitInsn(RETURN);
        mv.visitMaxs(0, 0);
        cw.visitEnd();
        return cw.toByteArray();
    }

    private void properties(String text) throws Exception {
        Files.createDirectories(game.resolve("config"));
        // Overwrites the whole file on each call.
        Files.writeString(game.resolve("config/difficulty_steam-coremod.properties"), text);
    }

    private void jar(String name, Map<String, byte[]> classes) throws Exception {
        Files.createDirectories(game.resolve("mods"));
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(game.resolve("mods").resolve(name)))) {
            for (Map.Entry<String, byte[]> entry : classes.entrySet()) {
                out.putNextEntry(new JarEntry(entry.getKey() + ".class"));
                out.write(entry.getValue());
            }
        }
    }

    private static ClassNode node(byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        return node;
    }

    /** The class file written from {@code node}, as text: its constant pool holds every name it uses. */
    private static String constants(ClassNode node) {
        ClassWriter cw = new ClassWriter(0);
        node.accept(cw);
        // ISO-8859-1 turns each byte into one char, so contains can find the names without
        // decoding errors.
        return new String(cw.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
