/*
 * A modlauncher transformation service that decides once, in initialize, whether the DeadKing
 * redirect is needed, stores the answer in active, and then serves either the redirector or
 * nothing from transformers. The checks read a properties file under user.dir, open jars whose
 * names contain a hint in the candidate mods folders, and on a dev classpath fall back to a
 * class-loader resource lookup. initialize has to run before transformers, because active stays
 * false until it does.
 */
package com.zaldator.difficulty_steam.coremod.travelopticsfix;

import cpw.mods.modlauncher.api.IEnvironment;
import cpw.mods.modlauncher.api.ITransformationService;
import cpw.mods.modlauncher.api.ITransformer;
import cpw.mods.modlauncher.api.IncompatibleEnvironmentException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipFile;

/**
 * Coremod entry point for the difficulty_steam &lt;=&gt; Traveloptics DeadKing compat.
 *
 * <h2>Activation gate (all must hold)</h2>
 * <ol>
 *   <li>{@code config/difficulty_steam-coremod.properties} does not set
 *       {@code fixEnragedDeadKing=false} (opt-out);</li>
 *   <li>A jar whose file name contains {@code traveloptics} in a candidate mods directory
 *       contains {@code EnragedDeadKingBoss};</li>
 *   <li>The installed iron's_spellbooks contains the new path
 *       ({@code .entity.mobs.dead_king_boss.goals.DeadKingAnimatedWarlockAttackGoal}).</li>
 * </ol>
 *
 * <p>When all three hold, this service registers a single
 * {@link EnragedDeadKingRedirector}. When any fails it registers nothing
 * (transformers list empty) so bytecode passes through untouched.</p>
 */
public class TravelopticsCompatTransformerService implements ITransformationService {

    /**
     * Read from user.dir/config; the key is an opt-out switch.
     */
    private static final String PROPERTIES_NAME = "difficulty_steam-coremod.properties";
    private static final String PROPERTY_KEY = "fixEnragedDeadKing";

    /**
     * Entry paths ending in ".class", usable both with ZipFile.getEntry and
     * ClassLoader.getResource.
     */
    private static final String IRONS_GOALS_CLASS =
            "io/redspace/ironsspellbooks/entity/mobs/dead_king_boss/goals/DeadKingAnimatedWarlockAttackGoal.class";
    private static final String TRAVELOPTICS_BOSS_CLASS =
            "com/gametechbc/traveloptics/entity/mobs/EnragedDeadKingBoss.class";

    /**
     * Written only by initialize and read by transformers.
     */
    private boolean active;

    @Override
    public String name() {
        return "difficultysteamcompat";
    }

    /**
     * No checks happen here, so loading never throws.
     */
    @Override
    public void onLoad(IEnvironment env, Set<String> otherServices) throws IncompatibleEnvironmentException {
    }

    @Override
    public void initialize(IEnvironment env) {
        boolean userDisabled = isDisabledByUserProperties();
        // Each hasJarEntryUnderModsDir call rebuilds the directory list and rescans the jars.
        boolean hasTO = hasJarEntryUnderModsDir("traveloptics", TRAVELOPTICS_BOSS_CLASS);
        // Look for the new iron's class in the mods jars; on a dev classpath
        // (legacyClassPath non-empty) fall back to a resource probe.
        boolean hasNewIronsClass = hasJarEntryUnderModsDir("irons_spellbooks", IRONS_GOALS_CLASS)
                || (isDevClasspath() && classpathHas(IRONS_GOALS_CLASS));

        // All three conditions are required; any single false leaves the service inert.
        active = !userDisabled && hasTO && hasNewIronsClass;
        System.out.println("[difficulty_steam] T.O DeadKing compat coremod: traveloptics=" + hasTO
                + " ironsNewPath=" + hasNewIronsClass
                + " userDisabled=" + userDisabled
                + " -> active=" + active
                + " | candidateMods=" + candidateModsDirs());
    }

    @Override
    public List<ITransformer> transformers() {
        // Returns an immutable one-element list when active.
        return active ? List.of(new EnragedDeadKingRedirector()) : Collections.emptyList();
    }

    private static boolean isDisabledByUserProperties() {
        try {
            Path configDir = Paths.get(System.getProperty("user.dir", "."), "config");
            Path propFile = configDir.resolve(PROPERTIES_NAME);
            // A missing file leaves the fix enabled, since it is opt-out.
            if (!Files.isRegularFile(propFile)) {
                return false;
            }
            Properties props = new Properties();
            try (InputStream in = Files.newInputStream(propFile)) {
                props.load(in);
            }
            // An absent key defaults to "true"; only a value that trims to "false" in any case
            // disables, e.g. " FALSE " disables but "no" or "0" do not.
            return "false".equalsIgnoreCase(String.valueOf(props.getProperty(PROPERTY_KEY, "true")).trim());
        } catch (IOException | RuntimeException e) {
            // Unreadable or malformed properties file -> not disabled.
            return false;
        }
    }

    private static boolean isDevClasspath() {
        // Any non-empty legacyClassPath system property counts as a dev run.
        return System.getProperty("legacyClassPath", "").length() > 0;
    }

    private static boolean classpathHas(String resource) {
        try {
            // Looks the resource up through this class's own loader, not by scanning jars.
            return TravelopticsCompatTransformerService.class.getClassLoader().getResource(resource) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static List<Path> candidateModsDirs() {
        List<Path> dirs = new ArrayList<>();
        try {
            // The code source location of this class becomes a path, and its parent directory,
            // typically the folder holding this jar, is the first candidate; a null source or bad
            // URI lands in the catch.
            Path ownJar = Paths.get(TravelopticsCompatTransformerService.class.getProtectionDomain()
                    .getCodeSource().getLocation().toURI());
            Path parent = ownJar.getParent();
            if (parent != null && Files.isDirectory(parent)) {
                dirs.add(parent);
            }
        } catch (Exception ignored) {
            // No-op; we'll try the user.dir/mods fallback.
        }
        Path userDirMods = Paths.get(System.getProperty("user.dir", "."), "mods");
        // user.dir/mods is added only when it exists and is not already listed, so the same folder
        // is not scanned twice.
        if (Files.isDirectory(userDirMods) && !dirs.contains(userDirMods)) {
            dirs.add(userDirMods);
        }
        return dirs;
    }

    private static boolean hasJarEntryUnderModsDir(String nameHint, String classEntry) {
        for (Path modsDir : candidateModsDirs()) {
            List<Path> jars = new ArrayList<>();
            // The "*.jar" glob lists only the top level of the folder, not subfolders.
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(modsDir, "*.jar")) {
                for (Path p : stream) {
                    jars.add(p);
                }
            } catch (IOException ignored) {
                // An unreadable folder is skipped, and the next candidate is tried.
                continue;
            }
            for (Path jar : jars) {
                // The file name is lowercased before the contains check, so the hint must be
                // lowercase; e.g. "TravelOptics-1.0.jar" matches "traveloptics".
                if (!jar.getFileName().toString().toLowerCase().contains(nameHint)) {
                    continue;
                }
                try (ZipFile zf = new ZipFile(jar.toFile())) {
                    // Returns at the first jar holding the entry; later jars and folders are not
                    // opened.
                    if (zf.getEntry(classEntry) != null) {
                        return true;
                    }
                } catch (IOException ignored) {
                    // A corrupt or unreadable jar is skipped rather than failing the whole check.
                    continue;
                }
            }
        }
        // Also reached when no candidate folder exists at all.
        return false;
    }
}
