/*
 * Checks the mixin setup from three sides. First, that the mixin JSON names exactly the Goety and
 * Iron mixin classes compiled under the Mixins package. Second, that the echoing arrow guard obeys
 * its config switch. Third, that each Goety tick guard lets the entity's own body run once and
 * hides only its own missing-particle error. The guard methods are private, so they are reached by
 * reflection. The tick test reproduces Mixin's weaving by hand through woven, which runs the
 * guard's HEAD callback and then a body that counts runs and throws whatever error was prepared.
 */
package com.zaldator.difficulty_steam.Mixins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zaldator.difficulty_steam.TestGame;
import com.zaldator.difficulty_steam.Mixins.Goety.GoetyAwaken.AbstractNamelessOneMixin;
import com.zaldator.difficulty_steam.Mixins.Goety.GoetyAwaken.DeathFireMixin;
import com.zaldator.difficulty_steam.Mixins.Goety.GoetyAwaken.VanguardChampionMixin;
import com.zaldator.difficulty_steam.Mixins.Iron.EchoingArrowNpeFixMixin;
import com.zaldator.difficulty_steam.config.Config;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class MixinConfigTest {

    @Test
    void configListsEveryMixinClass() throws Exception {
        String json;
        try (InputStream in = getClass().getResourceAsStream("/difficulty_steam.mixins.json")) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Set<String> listed = new TreeSet<>();
        // Only quoted strings that start with Goety or Iron and end in Mixin are collected, so any
        // other quoted string in the JSON is ignored.
        Matcher m = Pattern.compile("\"((?:Goety|Iron)[A-Za-z.]*Mixin)\"").matcher(json);
        while (m.find()) listed.add(m.group(1));

        // The root is found from where EchoingArrowNpeFixMixin was loaded, so the walk reads
        // compiled classes. Paths become dotted names relative to Mixins, for example
        // Iron/EchoingArrowNpeFixMixin.class becomes Iron.EchoingArrowNpeFixMixin.
        Path root = Path.of(EchoingArrowNpeFixMixin.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .resolve("com/zaldator/difficulty_steam/Mixins");
        Set<String> present = new TreeSet<>();
        try (Stream<Path> files = Files.walk(root)) {
            files.map(p -> root.relativize(p).toString().replace('/', '.'))
                    .filter(n -> n.endsWith("Mixin.class"))
                    .forEach(n -> present.add(n.substring(0, n.length() - ".class".length())));
        }
        // Both sets are TreeSets, so order plays no part and failure output is sorted. A compiled
        // mixin missing from the JSON fails the test, and so does a listed name with no compiled
        // class.
        assertEquals(present, listed);
    }

    @Test
    void echoingArrowGuardReturnsZeroOnlyWhenSwitchedOn() throws Exception {
        // The game is built only so the mod is loaded before Config is touched.
        new TestGame();
        Method guard = EchoingArrowNpeFixMixin.class.getDeclaredMethod(
                "difficultySteam$guardNullHomingPosition", Vec3.class, Vec3.class);
        guard.setAccessible(true);
        // The mixin class is abstract, so an empty anonymous subclass supplies an instance to
        // invoke on.
        Object mixin = new EchoingArrowNpeFixMixin() {};
        Vec3 here = new Vec3(1, 2, 3);

        Config.FIX_ECHOING_ARROW_NPE.set(false);
        // Reflection wraps whatever the guard throws, so the cause is checked to be the
        // NullPointerException from the null receiver.
        InvocationTargetException off = assertThrows(InvocationTargetException.class, () -> guard.invoke(mixin, null, here));
        assertEquals(NullPointerException.class, off.getCause().getClass());

        Config.FIX_ECHOING_ARROW_NPE.set(true);
        assertSame(Vec3.f_82478_, guard.invoke(mixin, null, here));
        // With the switch on and a non-null receiver, (4,4,4) against here (1,2,3) gives x 3 and y
        // 2, the same as the unguarded call.
        Vec3 moved = (Vec3) guard.invoke(mixin, new Vec3(4, 4, 4), here);
        assertEquals(3, moved.f_82479_);
        assertEquals(2, moved.f_82480_);
    }

    @Test
    void tickGuardsRunTheTargetsOwnTickOnceAndSwallowOnlyTheirMissingParticle() throws Exception {
        // One-element arrays let the anonymous tick overrides and woven share counters they can
        // change.
        int[] runs = {0};
        Error[] thrown = {null};
        Map<Entity, String> particles = Map.of(
                new DeathFireMixin() {
                    @Override
                    public void m_8119_() { woven(this, DeathFireMixin.class, runs, thrown); }
                }, "MagicSmokeParticle",
                new VanguardChampionMixin() {
                    @Override
                    public void m_8119_() { woven(this, VanguardChampionMixin.class, runs, thrown); }
                }, "WindBlowParticle",
                new AbstractNamelessOneMixin() {
                    @Override
                    public void m_8119_() { woven(this, AbstractNamelessOneMixin.class, runs, thrown); }
                }, "GatherTrailParticle");
        // Each entity is ticked three times. First with its own particle's error, which must not
        // escape. Then with another class's error, which must escape. Then with no error. runs
        // reaching exactly 3 shows the body ran once per tick in all three cases.
        for (Map.Entry<Entity, String> entity : particles.entrySet()) {
            runs[0] = 0;
            thrown[0] = new NoClassDefFoundError("goetyawaken/client/" + entity.getValue());
            entity.getKey().m_8119_();
            thrown[0] = new NoClassDefFoundError("goetyawaken/client/OtherParticle");
            assertThrows(NoClassDefFoundError.class, entity.getKey()::m_8119_);
            thrown[0] = null;
            entity.getKey().m_8119_();
            assertEquals(3, runs[0], entity.getValue());
        }
    }

    /** The target's tick as Mixin weaves it: the HEAD callback, then, unless cancelled, its own body. */
    private static void woven(Entity self, Class<?> mixin, int[] runs, Error[] thrown) {
        // A cancellable CallbackInfo, like the one Mixin passes to a HEAD injection that may
        // cancel.
        CallbackInfo ci = new CallbackInfo("m_8119_", true);
        try {
            Method head = mixin.getDeclaredMethod("difficultySteam$guardTick", CallbackInfo.class);
            head.setAccessible(true);
            head.invoke(self, ci);
        } catch (InvocationTargetException e) {
            // Rethrows the guard's own error unwrapped. The cast holds because the test only ever
            // feeds Errors.
            throw (Error) e.getCause();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // As with Mixin's HEAD cancel, a cancelled callback skips the body, so runs is not
        // counted.
        if (ci.isCancelled()) return;
        runs[0]++;
        if (thrown[0] != null) throw thrown[0];
    }
}
