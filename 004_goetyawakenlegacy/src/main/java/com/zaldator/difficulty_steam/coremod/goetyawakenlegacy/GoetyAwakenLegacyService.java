/*
 * Decides at launch whether a bytecode fix is needed and, if so, hands modlauncher one transformer
 * for it. initialize scans the candidate mods folders and sorts jars by whether they hold entries
 * under GOETYAWAKEN_PACKAGE_PREFIX or GOETY_PACKAGE_PREFIX. It then reads the methods SERVANT_UTIL
 * declares in the second group, and byte-searches the first group for classes that still carry the
 * old descriptor. initialize sets active, targets and memberRewrites, and transformers later reads
 * them, so initialize must run first. A properties file under the working directory can switch the
 * fix off.
 */
package com.zaldator.difficulty_steam.coremod.goetyawakenlegacy;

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

public class GoetyAwakenLegacyService implements ITransformationService {

    private static final String PROPERTIES_NAME = "difficulty_steam-coremod.properties";
    private static final String PROPERTY_KEY = "fixGoetyAwakenCompat";
    private static final String PROPERTY_KEY_OWN = "fixGoetyAwaken" + "52" + "ServantArmor"; // == "fixGoetyAwaken52ServantArmor"

    private static final String GOETYAWAKEN_PACKAGE_PREFIX = "com/k1sak1/" + "goetyawaken/";
    private static final String GOETY_PACKAGE_PREFIX = "com/Polarice3/" + "Goety/";
    private static final String SERVANT_UTIL = "com/Polarice3/" + "Goety/utils/ServantUtil";
    private static final String EQUIP_NAME = "equipServantArmor";
    // 旧 base 的 equipServantArmor 以 Player 为第一参;新 base 已改收 LivingEntity。
    private static final String EQUIP_OLD_DESC = "(Lnet/minecraft/world/entity/player/Player;Lcom/Polarice3/Goety/common/entities/ally/Summoned;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/InteractionResult;)Lnet/minecraft/world/InteractionResult;";
    private static final String EQUIP_NEW_DESC = "(Lnet/minecraft/world/entity/LivingEntity;Lcom/Polarice3/Goety/common/entities/ally/Summoned;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/InteractionResult;)Lnet/minecraft/world/InteractionResult;";

    /**
     * False unless the user left the fix on, the rule fired and at least one holder class was
     * found.
     */
    private boolean active;
    /**
     * Dotted class names handed to the transformer; stays empty while inactive.
     */
    private Set<String> targets = Collections.emptySet();
    /**
     * Keys have the shape owner#name#oldDesc and values are the replacement descriptor, the same
     * key shape the transformer builds from each call instruction.
     */
    private Map<String, String> memberRewrites = Collections.emptyMap();

    @Override
    public String name() {
        return "difficultysteamgoetyawakenlegacycompat";
    }

    @Override
    public void onLoad(IEnvironment env, Set<String> otherServices)
            throws IncompatibleEnvironmentException {
    }

    @Override
    public void initialize(IEnvironment env) {
        Properties props = loadProperties();
        // Setting either key to false, in any letter case and with surrounding spaces, disables
        // the fix; a missing file or key falls back to "true".
        boolean userDisabled = isFalse(props.getProperty(PROPERTY_KEY, "true"))
                || isFalse(props.getProperty(PROPERTY_KEY_OWN, "true"));

        // 扫描候选 mods 目录,找出含 GoetyAwaken 包与含 Goety 包的 jar
        long scanStart = System.nanoTime();
        List<Path> modsDirs = candidateModsDirs();

        List<Path> goetyAwakenJars = new ArrayList<>();
        List<Path> goetyJars = new ArrayList<>();
        int scannedJars = 0;
        for (Path dir : modsDirs) {
            for (Path jar : listJars(dir)) {
                scannedJars++;
                // Each jar is opened once and may land in both lists if it has entries under both
                // prefixes.
                try (ZipFile zf = new ZipFile(jar.toFile())) {
                    if (containsEntryUnder(zf, GOETYAWAKEN_PACKAGE_PREFIX)) {
                        goetyAwakenJars.add(jar);
                    }
                    if (containsEntryUnder(zf, GOETY_PACKAGE_PREFIX)) {
                        goetyJars.add(jar);
                    }
                } catch (IOException ignored) {
                    // 损坏的 jar 不该让整套 coremod 起不来
                }
            }
        }

        // 规则前提: Goety 的 ServantUtil 只声明收 LivingEntity 的 equipServantArmor、不再有收 Player 的版本。
        // 前提成立时,在 GoetyAwaken jar 里按字节查找仍引用旧描述符的类作为目标。
        Set<String> servantUtilMethods = declaredMethodsOf(goetyJars, SERVANT_UTIL);
        // Both conditions must hold: the new overload is present and the old one is gone. If a
        // base still declares the Player overload, or no scanned jar has SERVANT_UTIL at all,
        // ruleFires is false and no jar is searched.
        boolean ruleFires = servantUtilMethods.contains(EQUIP_NAME + ":" + EQUIP_NEW_DESC)
                && !servantUtilMethods.contains(EQUIP_NAME + ":" + EQUIP_OLD_DESC);
        Set<String> holders = new LinkedHashSet<>();
        if (ruleFires) {
            // ISO_8859_1 maps each char of this ASCII descriptor to one byte, so the needle
            // matches the descriptor as it is stored in a class file's constant pool.
            byte[] needle = EQUIP_OLD_DESC.getBytes(StandardCharsets.ISO_8859_1);
            for (Path ga : goetyAwakenJars) {
                holders.addAll(findHolders(ga, needle));
            }
        }

        active = !userDisabled && ruleFires && !holders.isEmpty();
        if (active) {
            // holders is a LinkedHashSet, so a class found in several jars is kept once, in scan
            // order.
            targets = Collections.unmodifiableSet(holders);
            Map<String, String> m = new LinkedHashMap<>();
            m.put(SERVANT_UTIL + "#" + EQUIP_NAME + "#" + EQUIP_OLD_DESC, EQUIP_NEW_DESC);
            memberRewrites = Collections.unmodifiableMap(m);
        }

        // Printed on every launch, active or not, with the scan time in whole milliseconds.
        System.out.println("[difficulty_steam] goetyawaken legacy compat coremod (old base): goetyawakenJars="
                + goetyAwakenJars.size() + " goetyJars=" + goetyJars.size()
                + " equipServantArmorRule=" + ruleFires + " targetClasses=" + holders.size()
                + " userDisabled=" + userDisabled + " -> active=" + active
                + " | scannedJars=" + scannedJars
                + " in " + (System.nanoTime() - scanStart) / 1_000_000 + "ms"
                + " | candidateMods=" + modsDirs);
        if (active) {
            System.out.println("[difficulty_steam] goetyawaken legacy compat targets: " + holders);
        }
    }

    @Override
    public List<ITransformer> transformers() {
        // When inactive, no transformer is registered and no class is touched.
        return active ? List.of(new GoetyLegacyReferenceFixer(targets, memberRewrites))
                : Collections.emptyList();
    }

    /** Goety JAR 里 owner 类的声明方法集,键 "名:描述符"。 */
    private static Set<String> declaredMethodsOf(List<Path> goetyJars, String owner) {
        // Methods from every jar holding the class go into one set, so if any copy still declares
        // the old overload, the rule in initialize does not fire.
        Set<String> out = new LinkedHashSet<>();
        for (Path jar : goetyJars) {
            try (ZipFile zf = new ZipFile(jar.toFile())) {
                ZipEntry e = zf.getEntry(owner + ".class");
                if (e == null) {
                    continue;
                }
                ClassNode cn = new ClassNode();
                try (InputStream in = zf.getInputStream(e)) {
                    // Flags 0 parse the whole class, but only each method's name and descriptor
                    // are used.
                    new ClassReader(in).accept(cn, 0);
                }
                for (MethodNode m : cn.methods) {
                    out.add(m.name + ":" + m.desc);
                }
            } catch (IOException e) {
                // 损坏的 Goety jar 不该让整套 coremod 起不来 — 该 jar 贡献不出方法即可
            }
        }
        return out;
    }

    private static Properties loadProperties() {
        Properties props = new Properties();
        try {
            // Resolved against the working directory, not the jar's folder. RuntimeException is
            // caught too, because Properties.load throws IllegalArgumentException on a malformed
            // unicode escape.
            Path propFile = Paths.get(System.getProperty("user.dir", "."), "config", PROPERTIES_NAME);
            if (Files.isRegularFile(propFile)) {
                try (InputStream in = Files.newInputStream(propFile)) {
                    props.load(in);
                }
            }
        } catch (IOException | RuntimeException ignored) {
            // 配置读不了就走全默认路径,别让 coremod 起不来
        }
        return props;
    }

    private static boolean isFalse(String value) {
        // String.valueOf turns null into "null", so a null value counts as not false instead of
        // throwing.
        return "false".equalsIgnoreCase(String.valueOf(value).trim());
    }

    private static List<Path> candidateModsDirs() {
        List<Path> dirs = new ArrayList<>();
        try {
            // The folder holding this service's own jar is tried first. A null code source or a
            // non-file location throws, the exception is swallowed, and only user.dir/mods
            // remains.
            Path ownJar = Paths.get(GoetyAwakenLegacyService.class.getProtectionDomain()
                    .getCodeSource().getLocation().toURI());
            Path parent = ownJar.getParent();
            if (parent != null && Files.isDirectory(parent)) {
                dirs.add(parent);
            }
        } catch (Exception ignored) {
            // fall back to user.dir/mods
        }
        Path userDirMods = Paths.get(System.getProperty("user.dir", "."), "mods");
        // Not added again when it is the same path as the own-jar folder, so that folder is not
        // scanned twice.
        if (Files.isDirectory(userDirMods) && !dirs.contains(userDirMods)) {
            dirs.add(userDirMods);
        }
        return dirs;
    }

    private static List<Path> listJars(Path dir) {
        List<Path> jars = new ArrayList<>();
        // Lists only direct children matching *.jar; subfolders are not walked.
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, "*.jar")) {
            for (Path p : stream) {
                jars.add(p);
            }
        } catch (IOException ignored) {
            // 一个目录读不了别拖累整机 — 别的候选目录照扫
        }
        return jars;
    }

    private static boolean containsEntryUnder(ZipFile zf, String packagePrefix) {
        Enumeration<? extends ZipEntry> entries = zf.entries();
        while (entries.hasMoreElements()) {
            // Returns at the first match. Zip entry names use forward slashes, as the prefixes do,
            // so com/x/Foo.class matches the prefix com/x/.
            if (entries.nextElement().getName().startsWith(packagePrefix)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> findHolders(Path jar, byte[] needle) {
        List<String> holders = new ArrayList<>();
        try (ZipFile zf = new ZipFile(jar.toFile())) {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // Resources and other non-class entries are skipped.
                if (!name.endsWith(".class")) {
                    continue;
                }
                byte[] data;
                try (InputStream in = zf.getInputStream(entry)) {
                    data = in.readAllBytes();
                }
                if (containsBytes(data, needle)) {
                    // Turns an entry such as a/b/C.class into a.b.C, the dotted form stored in
                    // targets.
                    holders.add(name.substring(0, name.length() - ".class".length()).replace('/', '.'));
                }
            }
        } catch (IOException ignored) {
            // 读不了的 GoetyAwaken jar 该项少计,不阻塞别的
        }
        return holders;
    }

    private static boolean containsBytes(byte[] haystack, byte[] needle) {
        // An empty needle never matches, and a haystack shorter than the needle is rejected before
        // last could go negative.
        if (needle.length == 0 || haystack.length < needle.length) {
            return false;
        }
        // With a 10-byte haystack and a 4-byte needle, last is 6, so start positions 0 through 6
        // are tried and the final window covers bytes 6 to 9.
        int last = haystack.length - needle.length;
        outer:
        for (int i = 0; i <= last; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    // The first mismatching byte moves on to the next start position; finishing
                    // the inner loop means every byte matched.
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
