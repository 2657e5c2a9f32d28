package com.zaldator.difficulty_steam.Mixins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zaldator.difficulty_steam.TestGame;
import com.zaldator.difficulty_steam.Mixins.Iron.EchoingArrowNpeFixMixin;
import com.zaldator.difficulty_steam.config.Config;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class MixinConfigTest {

    @Test
    void configListsEveryMixinClass() throws Exception {
        String json;
        try (InputStream in = getClass().getResourceAsStream("/difficulty_steam.mixins.json")) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Set<String> listed = new TreeSet<>();
        Matcher m = Pattern.compile("\"((?:Goety|Iron)[A-Za-z.]*Mixin)\"").matcher(json);
        while (m.find()) listed.add(m.group(1));

        Path root = Path.of(EchoingArrowNpeFixMixin.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .resolve("com/zaldator/difficulty_steam/Mixins");
        Set<String> present = new TreeSet<>();
        try (Stream<Path> files = Files.walk(root)) {
            files.map(p -> root.relativize(p).toString().replace('/', '.'))
                    .filter(n -> n.endsWith("Mixin.class"))
                    .forEach(n -> present.add(n.substring(0, n.length() - ".class".length())));
        }
        assertEquals(present, listed);
    }

    @Test
    void echoingArrowGuardReturnsZeroOnlyWhenSwitchedOn() throws Exception {
        new TestGame();
        Method guard = EchoingArrowNpeFixMixin.class.getDeclaredMethod(
                "difficultySteam$guardNullHomingPosition", Vec3.class, Vec3.class);
        guard.setAccessible(true);
        Object mixin = new EchoingArrowNpeFixMixin() {};
        Vec3 here = new Vec3(1, 2, 3);

        Config.FIX_ECHOING_ARROW_NPE.set(false);
        InvocationTargetException off = assertThrows(InvocationTargetException.class, () -> guard.invoke(mixin, null, here));
        assertEquals(NullPointerException.class, off.getCause().getClass());

        Config.FIX_ECHOING_ARROW_NPE.set(true);
        assertSame(Vec3.f_82478_, guard.invoke(mixin, null, here));
        Vec3 moved = (Vec3) guard.invoke(mixin, new Vec3(4, 4, 4), here);
        assertEquals(3, moved.f_82479_);
        assertEquals(2, moved.f_82480_);
    }
}
