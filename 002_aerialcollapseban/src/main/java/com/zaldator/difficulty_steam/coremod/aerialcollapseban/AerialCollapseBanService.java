/*
 * Decides at launch whether to hand modlauncher a bytecode transformer that takes the
 * AERIAL_COLLAPSE spell out of the traveloptics boss class. initialize sets the shared active flag
 * from two checks: a user properties file under config, and a scan of candidate mods folders for a
 * jar holding the boss class. transformers() reads that flag, so it only offers the transformer
 * when initialize has run and both checks passed.
 */
package com.zaldator.difficulty_steam.coremod.aerialcollapseban;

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
 * traveloptics 가 mods 폴더에 있고 사용자가 config 로 끄지 않았을 때,
 * EnragedDeadKingBoss 의 스펠 목록에서 AERIAL_COLLAPSE 를 제거하는 트랜스포머를 등록한다.
 */
public class AerialCollapseBanService implements ITransformationService {

    private static final String PROPERTIES_NAME = "difficulty_steam-coremod.properties";
    private static final String PROPERTY_KEY = "banAerialCollapse";

    /** traveloptics 존재 판정용 보스 클래스 엔트리(.class). */
    private static final String TRAVELOPTICS_BOSS_CLASS = "com/gametechbc/traveloptics/entity/mobs/EnragedDeadKingBoss.class";

    /**
     * Starts false and is written only by initialize, so transformers() returns an empty list if
     * called first.
     */
    private boolean active;

    @Override
    public String name() {
        return "difficultysteamaerialcollapseban";
    }

    @Override
    public void onLoad(IEnvironment env, Set<String> otherServices) throws IncompatibleEnvironmentException {}

    @Override
    public void initialize(IEnvironment env) {
        boolean userDisabled = isDisabledByUserProperties();
        boolean hasTO = hasJarEntryUnderModsDir("traveloptics", TRAVELOPTICS_BOSS_CLASS);
        // Both checks must pass: traveloptics present with banAerialCollapse=false still gives
        // active=false.
        active = !userDisabled && hasTO;
        // candidateModsDirs is evaluated again here just for the log line, which repeats the
        // folder lookup.
        System.out.println("[difficulty_steam] aerial_collapse ban coremod: traveloptics=" + hasTO
                + " userDisabled=" + userDisabled + " -> active=" + active
                + " | candidateMods=" + candidateModsDirs());
    }

    @Override
    public List<ITransformer> transformers() {
        return active ? List.of(new AerialCollapseBanTransformer()) : Collections.emptyList();
    }

    /** config 의 banAerialCollapse=false 일 때만 비활성(파일 없음/읽기 실패는 활성 유지). */
    private static boolean isDisabledByUserProperties() {
        try {
            // Resolved against the working directory, or "." when user.dir is unset.
            Path configDir = Paths.get(System.getProperty("user.dir", "."), "config");
            Path propFile = configDir.resolve(PROPERTIES_NAME);
            if (!Files.isRegularFile(propFile)) {
                return false;
            }
            Properties props = new Properties();
            try (InputStream in = Files.newInputStream(propFile)) {
                props.load(in);
            }
            // A missing key defaults to "true", so only a value equal to "false" (case and outer
            // whitespace ignored) disables the ban; " FALSE " disables it, while "no" does not.
            return "false".equalsIgnoreCase(String.valueOf(props.getProperty(PROPERTY_KEY, "true")).trim());
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** 이 jar 가 있는 폴더와 작업 디렉터리의 mods 폴더. */
    private static List<Path> candidateModsDirs() {
        List<Path> dirs = new ArrayList<>();
        try {
            // Finds where this class was loaded from; when that is a jar in a mods folder, its
            // parent is that folder. Any failure, such as a missing code source or a non-file
            // location, just skips this candidate.
            Path ownJar = Paths.get(AerialCollapseBanService.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            Path parent = ownJar.getParent();
            if (parent != null && Files.isDirectory(parent)) {
                dirs.add(parent);
            }
        } catch (Exception ignored) {
        }
        Path userDirMods = Paths.get(System.getProperty("user.dir", "."), "mods");
        // Adds the working-directory mods folder only if it differs from the one already found, so
        // an equal path is not scanned twice.
        if (Files.isDirectory(userDirMods) && !dirs.contains(userDirMods)) {
            dirs.add(userDirMods);
        }
        return dirs;
    }

    private static boolean hasJarEntryUnderModsDir(String nameHint, String classEntry) {
        for (Path modsDir : candidateModsDirs()) {
            // The jar paths are gathered first so the directory stream is closed before any zip is
            // opened.
            List<Path> jars = new ArrayList<>();
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(modsDir, "*.jar")) {
                for (Path p : stream) {
                    jars.add(p);
                }
            } catch (IOException ignored) {
                // An unreadable folder is skipped and the next candidate is tried.
                continue;
            }
            for (Path jar : jars) {
                String fileName = jar.getFileName().toString();
                // Cheap filter on the lowercased file name: "TravelOptics-forge.jar" matches
                // "traveloptics", so only such jars are opened.
                if (!fileName.toLowerCase().contains(nameHint)) {
                    continue;
                }
                try (ZipFile zf = new ZipFile(jar.toFile())) {
                    // The first jar holding the class entry ends the search; corrupt or unreadable
                    // jars are ignored.
                    if (zf.getEntry(classEntry) != null) {
                        return true;
                    }
                } catch (IOException ignored) {
                }
            }
        }
        return false;
    }
}
