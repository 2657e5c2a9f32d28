package com.zaldator.difficulty_steam.coremod.goetyawaken;

import cpw.mods.modlauncher.api.IEnvironment;
import cpw.mods.modlauncher.api.ITransformationService;
import cpw.mods.modlauncher.api.ITransformer;
import cpw.mods.modlauncher.api.IncompatibleEnvironmentException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Transformation service that redirects stale Goety references inside GoetyAwaken classes.
 *
 * <p>The installed jars are scanned once at startup. Rules only fire when the Goety base
 * shows the new layout (moved fire breath spell, retyped helper signatures); the classes of
 * the GoetyAwaken jars that still reference the old names become the transformer targets.
 */
public class GoetyAwakenCompatService implements ITransformationService {
    private static final String PROPERTIES_NAME = "difficulty_steam-coremod.properties";
    private static final String PROPERTY_KEY = "fixGoetyAwakenCompat";
    /** Legacy alias kept so the previous config key still disables this fix. */
    private static final String PROPERTY_KEY_LEGACY = "fixGoetyAwakenFirebreath";
    private static final String PROPERTY_NEW_CLASS = "goetyAwakenFirebreathNewClass";
    private static final String GOETYAWAKEN_PACKAGE_PREFIX = "com/k1sak1/goetyawaken/";
    private static final String GOETY_PACKAGE_PREFIX = "com/Polarice3/Goety/";

    /** Spell class of the old base; its presence means the class rename must not fire. */
    static final String OLD_SPELL = "com/Polarice3/Goety/common/magic/spells/FireBreathSpell";
    /** New-base spell class — default redirect target (overridable via config). */
    static final String NEW_SPELL = "com/Polarice3/Goety/common/magic/spells/nether/FireBreathSpell";

    // ---- ServantUtil.equipServantArmor signature change ----
    private static final String SERVANT_UTIL = "com/Polarice3/Goety/utils/ServantUtil";
    private static final String EQUIP_NAME = "equipServantArmor";
    /** Old base signature (Player owner). */
    private static final String EQUIP_OLD_DESC =
            "(Lnet/minecraft/world/entity/player/Player;Lcom/Polarice3/Goety/common/entities/ally/Summoned;"
                    + "Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/InteractionResult;)"
                    + "Lnet/minecraft/world/InteractionResult;";
    /** New base signature (LivingEntity owner). */
    private static final String EQUIP_NEW_DESC =
            "(Lnet/minecraft/world/entity/LivingEntity;Lcom/Polarice3/Goety/common/entities/ally/Summoned;"
                    + "Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/InteractionResult;)"
                    + "Lnet/minecraft/world/InteractionResult;";

    // ---- MobUtil.ownedCanAttack signature change ----
    private static final String MOB_UTIL = "com/Polarice3/Goety/utils/MobUtil";
    private static final String OWNED_NAME = "ownedCanAttack";
    /** Old base parameter type (Goety's Owned). */
    private static final String OWNED_OLD_DESC =
            "(Lcom/Polarice3/Goety/common/entities/neutral/Owned;Lnet/minecraft/world/entity/LivingEntity;)Z";
    /** New base parameter type (vanilla OwnableEntity). */
    private static final String OWNED_NEW_DESC =
            "(Lnet/minecraft/world/entity/OwnableEntity;Lnet/minecraft/world/entity/LivingEntity;)Z";

    private boolean active;
    private Set<String> targets = Collections.emptySet();
    /** old internal class name -> new internal class name (type-level redirect). */
    private Map<String, String> classRenames = Collections.emptyMap();
    /** {@code oldOwner#name#oldDesc} -> {@code newDesc}. */
    private Map<String, String> memberRewrites = Collections.emptyMap();

    @Override
    public String name() {
        return "difficultysteamgoetyawakencompat";
    }

    @Override
    public void onLoad(IEnvironment env, Set<String> otherServices) throws IncompatibleEnvironmentException {
    }

    @Override
    public void initialize(IEnvironment env) {
        Properties props = loadProperties();
        // Either key set to "false" disables the fix; a missing key reads as "true", so both must
        // be absent or non-false for the rules to run.
        boolean userDisabled = isFalse(props.getProperty(PROPERTY_KEY, "true"))
                || isFalse(props.getProperty(PROPERTY_KEY_LEGACY, "true"));
        // The configured class is normalized before use, so "a.b.C" and "a/b/C" both become the
        // internal name a/b/C, and a blank value falls back to NEW_SPELL.
        String newSpell = normalizeInternal(
                props.getProperty(PROPERTY_NEW_CLASS, NEW_SPELL));

        long start = System.nanoTime();
        List<Path> mods = candidateModsDirs();
        List<Path> goetyAwakenJars = new ArrayList<>();
        List<Path> goetyJars = new ArrayList<>();
        int scanned = 0;
        // Classify every mod jar once as GoetyAwaken and/or Goety by its package entries.
        for (Path dir : mods) {
            for (Path jar : listJars(dir)) {
                scanned++;
                // A jar can land in both lists if it holds entries under both package prefixes; an
                // unreadable jar is skipped silently.
                try (ZipFile zf = new ZipFile(jar.toFile())) {
                    if (containsEntryUnder(zf, GOETYAWAKEN_PACKAGE_PREFIX)) {
                        goetyAwakenJars.add(jar);
                    }
                    if (containsEntryUnder(zf, GOETY_PACKAGE_PREFIX)) {
                        goetyJars.add(jar);
                    }
                } catch (IOException ignored) {
                }
            }
        }

        // The class rename applies only when the base has the new spell and lacks the old one.
        boolean classRule = baseHasEntry(goetyJars, newSpell + ".class")
                && !baseHasEntry(goetyJars, OLD_SPELL + ".class");

        Map<String, String> classRenames = new LinkedHashMap<>();
        // Needles are the raw old names searched for in class bytes; a rule that does not fire
        // adds none, so its stale name never makes a class a target.
        List<byte[]> needles = new ArrayList<>();
        List<String> activeRules = new ArrayList<>();

        if (classRule) {
            classRenames.put(OLD_SPELL, newSpell);
            needles.add(bytes(OLD_SPELL));
            activeRules.add("classRename(" + OLD_SPELL + " -> " + newSpell + ")");
        }

        // Member rules fire only when the base declares the new signature and not the old one.
        Map<String, String> memberRewrites = new LinkedHashMap<>();
        Set<String> goetyMembers = declaredMembersOf(goetyJars);
        if (descRuleFires(goetyMembers, SERVANT_UTIL, EQUIP_NAME, EQUIP_OLD_DESC, EQUIP_NEW_DESC)) {
            memberRewrites.put(
                    SERVANT_UTIL + "#" + EQUIP_NAME + "#" + EQUIP_OLD_DESC,
                    EQUIP_NEW_DESC);
            needles.add(bytes(EQUIP_OLD_DESC));
            activeRules.add("desc(" + EQUIP_NAME + ")");
        }

        if (descRuleFires(goetyMembers, MOB_UTIL, OWNED_NAME, OWNED_OLD_DESC, OWNED_NEW_DESC)) {
            memberRewrites.put(
                    MOB_UTIL + "#" + OWNED_NAME + "#" + OWNED_OLD_DESC,
                    OWNED_NEW_DESC);
            needles.add(bytes(OWNED_OLD_DESC));
            activeRules.add("desc(" + OWNED_NAME + ")");
        }

        // GoetyAwaken classes whose bytes still contain a stale name become the targets.
        Set<String> holders = new LinkedHashSet<>();
        // With no rule firing there is nothing to search for, so the GoetyAwaken jars are never
        // opened a second time.
        if (!needles.isEmpty()) {
            for (Path ga : goetyAwakenJars) {
                holders.addAll(findHolders(ga, needles));
            }
        }

        // All three conditions are needed: the user has not disabled it, at least one class holds
        // a stale name, and at least one rule fired. Otherwise the fields keep their empty
        // defaults.
        active = !userDisabled && !holders.isEmpty() && (!classRenames.isEmpty() || !memberRewrites.isEmpty());
        if (active) {
            this.targets = Collections.unmodifiableSet(holders);
            this.classRenames = Collections.unmodifiableMap(classRenames);
            this.memberRewrites = Collections.unmodifiableMap(memberRewrites);
        }

        // Always logged, even when inactive, so the launch log shows why the compat did or did not
        // apply.
        System.out.println("[difficulty_steam] goetyawaken compat coremod (new base): goetyawakenJars=" + goetyAwakenJars.size()
                + " goetyJars=" + goetyJars.size() + " activeRules=" + activeRules
                + " targetClasses=" + holders.size() + " userDisabled=" + userDisabled
                + " -> active=" + active + " | scannedJars=" + scanned
                + " in " + ((System.nanoTime() - start) / 1_000_000) + "ms | candidateMods=" + mods);
        if (active) {
            System.out.println("[difficulty_steam] goetyawaken compat targets: " + holders);
        }
    }

    @Override
    public List<ITransformer> transformers() {
        if (!active) {
            return Collections.emptyList();
        }
        return List.of(new StaleGoetyReferenceRedirector(
                targets, classRenames, memberRewrites));
    }

    /** Does {@code owner#name} declare {@code newDesc} and not {@code oldDesc}? */
    private static boolean descRuleFires(
            Set<String> members,
            String owner,
            String name,
            String oldDesc,
            String newDesc) {
        // Both checks are needed: if the base still declares the old descriptor, as an overload or
        // on an old base, rewriting callers would send them to a different method.
        return members.contains(owner + "#" + name + ":" + newDesc)
                && !members.contains(owner + "#" + name + ":" + oldDesc);
    }

    /** All {@code owner#name:desc} method signatures declared by the goety classes. */
    private static Set<String> declaredMembersOf(List<Path> goetyJars) {
        Set<String> out = new HashSet<>();
        for (Path jar : goetyJars) {
            try (ZipFile zf = new ZipFile(jar.toFile())) {
                // Only these two utility classes are read; every method they declare is recorded,
                // whatever its name.
                for (String cls : new String[] { SERVANT_UTIL, MOB_UTIL }) {
                    ZipEntry e = zf.getEntry(cls + ".class");
                    if (e == null) {
                        continue;
                    }
                    ClassNode cn = new ClassNode();
                    try (InputStream in = zf.getInputStream(e)) {
                        // Flags 0 parse the full class; only method names and descriptors are used
                        // here.
                        new ClassReader(in).accept(cn, 0);
                    }
                    for (MethodNode m : cn.methods) {
                        // The key uses ':' between name and descriptor, which differs from the '#'
                        // form of the memberRewrites keys.
                        out.add(cls + "#" + m.name + ":" + m.desc);
                    }
                }
            } catch (IOException ignored) {
            }
        }
        return out;
    }

    /** Does any of the given Goety jars contain {@code entryName} (a {@code .class} path)? */
    private static boolean baseHasEntry(List<Path> jars, String entryName) {
        for (Path jar : jars) {
            try (ZipFile zf = new ZipFile(jar.toFile())) {
                if (zf.getEntry(entryName) != null) {
                    return true;
                }
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    private static Properties loadProperties() {
        Properties props = new Properties();
        try {
            // The config path is resolved against the working directory, not the mods directory.
            Path file = Paths.get(System.getProperty("user.dir", "."), "config", PROPERTIES_NAME);
            if (Files.isRegularFile(file)) {
                try (InputStream in = Files.newInputStream(file)) {
                    props.load(in);
                }
            }
        } catch (IOException | RuntimeException ignored) {
            // Missing/malformed config must not stop the launch; defaults apply.
        }
        return props;
    }

    private static boolean isFalse(String value) {
        // String.valueOf turns null into "null", so a null value counts as not false and never
        // throws.
        return "false".equalsIgnoreCase(String.valueOf(value).trim());
    }

    /** Accept dotted or slashed input; blank falls back to the default class. */
    private static String normalizeInternal(String value) {
        String v = String.valueOf(value).trim();
        if (v.isEmpty()) {
            return NEW_SPELL;
        }
        return v.replace('.', '/');
    }

    /** ISO-8859-1 bytes match the raw class file bytes of ASCII names, so byte-for-byte matchable. */
    private static byte[] bytes(String value) {
        return value.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Where to look for candidate mods: own directory first, then {@code user.dir/mods}. */
    private static List<Path> candidateModsDirs() {
        List<Path> dirs = new ArrayList<>();
        try {
            // This resolves the jar holding this class; its parent directory is the mods folder
            // the jar sits in.
            Path self = Paths.get(
                    GoetyAwakenCompatService.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            Path parent = self.getParent();
            if (parent != null && Files.isDirectory(parent)) {
                dirs.add(parent);
            }
        } catch (Exception ignored) {
            // fall through to the user.dir/mods default below
        }
        Path modsDir = Paths.get(System.getProperty("user.dir", "."), "mods");
        // The duplicate check avoids scanning the same folder twice when the jar already lives in
        // user.dir/mods.
        if (Files.isDirectory(modsDir) && !dirs.contains(modsDir)) {
            dirs.add(modsDir);
        }
        return dirs;
    }

    /** All {@code .jar} files directly inside {@code dir} (NOT recursive). */
    private static List<Path> listJars(Path dir) {
        List<Path> jars = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.jar")) {
            for (Path p : ds) {
                jars.add(p);
            }
        } catch (IOException ignored) {
            // unreadable directory -> no jars; compat stays inert
        }
        return jars;
    }

    private static boolean containsEntryUnder(ZipFile zf, String packagePrefix) {
        Enumeration<? extends ZipEntry> entries = zf.entries();
        while (entries.hasMoreElements()) {
            // Entry names use '/' separators, which is why the prefixes are slashed internal
            // names.
            if (entries.nextElement().getName().startsWith(packagePrefix)) {
                return true;
            }
        }
        return false;
    }

    /** {@code com.foo.Bar}-dotted names of every jar class whose bytes contain any needle. */
    private static List<String> findHolders(Path jar, List<byte[]> needles) {
        List<String> holders = new ArrayList<>();
        try (ZipFile zf = new ZipFile(jar.toFile())) {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (!name.endsWith(".class")) {
                    continue;
                }
                byte[] data;
                try (InputStream in = zf.getInputStream(entry)) {
                    // Every class is read whole so the byte search can see constant-pool strings;
                    // ASCII names appear there as plain bytes.
                    data = in.readAllBytes();
                }
                for (byte[] needle : needles) {
                    if (containsBytes(data, needle)) {
                        holders
                                .add(name.substring(0, name.length() - ".class".length()).replace('/', '.'));
                        break;
                    }
                }
            }
        } catch (IOException ignored) {
            // unreadable jar -> treat as holding nothing
        }
        return holders;
    }

    /** Naive byte-pattern search. */
    private static boolean containsBytes(byte[] haystack, byte[] needle) {
        if (needle.length == 0 || haystack.length < needle.length) {
            return false;
        }
        // For example, a 10-byte haystack and a 3-byte needle give last = 7, so start positions 0
        // to 7 are tried.
        outer: for (int i = 0, last = haystack.length - needle.length; i <= last; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
