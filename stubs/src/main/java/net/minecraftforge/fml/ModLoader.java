// Stand-in for FML's mod loader (host side, not rebuilt): finds, constructs and sets up the mods on the classpath.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistry;

/**
 * Loads the mods as FML does, once per JVM. A mod file is a classpath root (jar or folder) holding
 * {@code META-INF/mods.toml}; for each {@code [[mods]]} entry it constructs the {@code @Mod} class
 * with that id, registers the file's {@code @Mod.EventBusSubscriber} classes for that mod on their
 * bus (the {@code Dist.CLIENT} ones only on the client), reads each registered config from
 * {@code config/<modid>-<type>.toml} under the game folder, then posts every registry's
 * RegisterEvent on the mod buses.
 */
public final class ModLoader {
    private static final String MOD_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod";

    private record ModFile(Path root, List<String> modIds, List<Class<?>> annotated) {}

    private static String activeModId;
    private static IEventBus activeModBus;
    private static String loadedWith;
    private static Map<String, Object> mods;

    private ModLoader() {
    }

    /**
     * Loads the mods found on the classpath. {@code presentModIds} names the other mods the game
     * has (compat targets); minecraft, forge and every mods.toml id count as loaded too.
     * Returns the mod instances by id. A second call with the same arguments returns the same
     * instances; with others it fails, as mods load once per game.
     */
    public static synchronized Map<String, Object> load(Path gameDir, Dist side, Collection<String> presentModIds)
            throws IOException {
        String call = gameDir.toAbsolutePath() + "|" + side + "|" + new TreeSet<>(presentModIds);
        if (mods != null) {
            if (call.equals(loadedWith)) return mods;
            throw new IllegalStateException("Mods are already loaded in this JVM with " + loadedWith);
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<ModFile> files = findModFiles(loader == null ? ModLoader.class.getClassLoader() : loader);

        Set<String> loaded = new LinkedHashSet<>(List.of("minecraft", "forge"));
        loaded.addAll(presentModIds);
        files.forEach(f -> loaded.addAll(f.modIds()));
        ModList.get().setLoaded(loaded);

        Map<String, Object> instances = new LinkedHashMap<>();
        Map<String, IEventBus> modBuses = new LinkedHashMap<>();
        for (ModFile file : files) {
            for (String modId : file.modIds()) {
                IEventBus modBus = new EventBus();
                modBuses.put(modId, modBus);
                instances.put(modId, construct(file, modId, modBus, side));
            }
        }
        loadConfigs(gameDir);
        // Posted mod by mod, each getting every registry; Forge posts each registry across all
        // mods in turn, and also fires setup events such as FMLCommonSetupEvent, which are never
        // posted here.
        for (IEventBus modBus : modBuses.values()) {
            ForgeRegistry.postRegisterEvents(modBus);
        }
        mods = Map.copyOf(instances);
        loadedWith = call;
        return mods;
    }

    /** (Re)reads every registered config from the game folder; a missing file leaves the defaults. */
    public static synchronized void loadConfigs(Path gameDir) throws IOException {
        for (ModLoadingContext.RegisteredConfig config : ModLoadingContext.get().configs) {
            // Every type, SERVER too, is read from config here; Forge reads SERVER configs from
            // the world's serverconfig folder.
            Path file = gameDir.resolve("config")
                    .resolve(config.modId() + "-" + config.type().name().toLowerCase(Locale.ROOT) + ".toml");
            // A missing file is not written out; Forge creates it with the default values.
            config.spec().setConfig(Files.exists(file) ? parse(Files.newBufferedReader(file)) : null);
        }
    }

    /** The bus of the mod being constructed. */
    public static IEventBus activeModBus() {
        if (activeModBus == null) throw new IllegalStateException("No mod is being constructed");
        return activeModBus;
    }

    static String activeModId() {
        if (activeModId == null) throw new IllegalStateException("No mod is being constructed");
        return activeModId;
    }

    private static Object construct(ModFile file, String modId, IEventBus modBus, Dist side) {
        Class<?> modClass = file.annotated().stream()
                .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class for mod id " + modId + " in " + file.root()));
        activeModId = modId;
        activeModBus = modBus;
        try {
            Object instance = modClass.getDeclaredConstructor().newInstance();
            for (Class<?> c : file.annotated()) {
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                boolean forThisMod = sub != null
                        && (sub.modid().equals(modId) || sub.modid().isEmpty() && file.modIds().size() == 1);
                if (forThisMod && List.of(sub.value()).contains(side)) {
                    Class<?> initialized = Class.forName(c.getName(), true, c.getClassLoader());
                    (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(initialized);
                }
            }
            return instance;
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Constructing mod " + modId + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + modId, e);
        } finally {
            activeModId = null;
            activeModBus = null;
        }
    }

    private static List<ModFile> findModFiles(ClassLoader loader) throws IOException {
        List<ModFile> files = new ArrayList<>();
        Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
        while (tomls.hasMoreElements()) {
            URL url = tomls.nextElement();
            List<String> modIds = new ArrayList<>();
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                List<UnmodifiableConfig> entries = parse(reader).get("mods");
                if (entries != null) entries.forEach(m -> modIds.add(m.get("modId")));
            }
            Path root;
            try {
                root = "jar".equals(url.getProtocol())
                        ? Path.of(((JarURLConnection) url.openConnection()).getJarFileURL().toURI())
                        : Path.of(url.toURI()).getParent().getParent();
            } catch (URISyntaxException e) {
                throw new IOException("Bad mod file location " + url, e);
            }
            files.add(new ModFile(root, modIds, annotatedClasses(root, loader)));
        }
        return files;
    }

    /** The classes of a mod file that use @Mod or @Mod.EventBusSubscriber, found without loading the others. */
    private static List<Class<?>> annotatedClasses(Path root, ClassLoader loader) throws IOException {
        if (Files.isDirectory(root)) return annotatedClasses(root, root, loader);
        try (FileSystem jar = FileSystems.newFileSystem(root)) {
            return annotatedClasses(jar.getPath("/"), root, loader);
        }
    }

    private static List<Class<?>> annotatedClasses(Path base, Path root, ClassLoader loader) throws IOException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> paths = Files.walk(base)) {
            for (Path p : (Iterable<Path>) paths.filter(f -> f.toString().endsWith(".class")).sorted()::iterator) {
                String bytes = new String(Files.readAllBytes(p), StandardCharsets.ISO_8859_1);
                if (!bytes.contains(MOD_ANNOTATION)) continue;
                String rel = base.relativize(p).toString().replace(p.getFileSystem().getSeparator(), "/");
                String name = rel.substring(0, rel.length() - ".class".length()).replace('/', '.');
                try {
                    classes.add(Class.forName(name, false, loader));
                } catch (ClassNotFoundException e) {
                    throw new IOException("Class " + name + " of mod file " + root + " is not on the classpath", e);
                }
            }
        }
        return classes;
    }

    private static UnmodifiableConfig parse(Reader reader) throws IOException {
        try (reader) {
            return TomlFormat.instance().createParser().parse(reader);
        }
    }
}
