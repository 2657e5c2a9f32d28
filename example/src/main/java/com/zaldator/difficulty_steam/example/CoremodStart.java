/*
 * Works through the coremod services outside a launcher, in phases. Every service gets onLoad with
 * the full set of service names before any service is initialized, then all of their transformers
 * are collected into one list in service order. For each class entry in each mods jar, the
 * transformers whose target names that exact class and whose vote is YES run in list order on one
 * shared ClassNode, so each sees the earlier changes. The class is parsed only when the first
 * transformer matches, and it is written out only if at least one transformer ran.
 */
package com.zaldator.difficulty_steam.example;

import cpw.mods.modlauncher.api.IEnvironment;
import cpw.mods.modlauncher.api.ITransformationService;
import cpw.mods.modlauncher.api.ITransformer;
import cpw.mods.modlauncher.api.ITransformerVotingContext;
import cpw.mods.modlauncher.api.TransformerVoteResult;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.tree.ClassNode;

/**
 * Does ModLauncher's part for the coremods, run with a game folder as working directory: loads the
 * transformation services on the class path, and runs their transformers over the classes of
 * {@code mods/*.jar} they target, writing each class they transformed under {@code transformed/}.
 */
public final class CoremodStart {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void main(String[] args) throws Exception {
        Path game = Paths.get(System.getProperty("user.dir"));
        IEnvironment env = new IEnvironment() {};
        List<ITransformationService> services = new ArrayList<>();
        ServiceLoader.load(ITransformationService.class).forEach(services::add);
        // The set of all service names is built before any onLoad call, so each service sees the
        // full set.
        Set<String> names = services.stream().map(ITransformationService::name).collect(Collectors.toSet());
        for (ITransformationService service : services) {
            service.onLoad(env, names);
        }
        // A separate loop makes sure every onLoad has finished before any initialize starts.
        for (ITransformationService service : services) {
            service.initialize(env);
        }
        List<ITransformer> transformers = new ArrayList<>();
        for (ITransformationService service : services) {
            List<ITransformer> list = service.transformers();
            System.out.println("[start] " + service.name() + ": " + list.size() + " transformer(s)");
            transformers.addAll(list);
        }

        List<Path> jars = new ArrayList<>();
        Path mods = game.resolve("mods");
        // A game folder without mods/ gives no jars, and nothing is written. The directory stream
        // returns jars in no set order.
        if (Files.isDirectory(mods)) {
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(mods, "*.jar")) {
                stream.forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            try (ZipFile zip = new ZipFile(jar.toFile())) {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String file = entry.getName();
                    if (!file.endsWith(".class")) {
                        continue;
                    }
                    // Cuts off ".class" (6 characters), so "a/b/C.class" becomes "a.b.C". That
                    // dotted form is what target names and the voting context use.
                    String className = file.substring(0, file.length() - 6).replace('/', '.');
                    ITransformerVotingContext context = () -> className;
                    ClassNode node = null;
                    for (ITransformer transformer : transformers) {
                        Set<ITransformer.Target> targets = transformer.targets();
                        // A transformer is skipped unless one of its targets names this exact
                        // class and its vote is YES. Both conditions are checked again for every
                        // class.
                        if (targets.stream().noneMatch(target -> className.equals(target.getClassName()))
                                || transformer.castVote(context) != TransformerVoteResult.YES) {
                            continue;
                        }
                        // The class is parsed at most once, and only when the first transformer
                        // matches. Classes that no transformer targets are never read.
                        if (node == null) {
                            node = read(zip, entry);
                        }
                        // The result is the input for the next matching transformer. The cast is
                        // needed because the list holds raw transformers.
                        node = (ClassNode) transformer.transform(node, context);
                    }
                    // The output path mirrors the entry path, so "com/x/Y.class" is written to
                    // transformed/com/x/Y.class. If two jars hold the same entry, the jar handled
                    // later overwrites the file.
                    if (node != null) {
                        write(game, Paths.get("transformed", file), node);
                    }
                }
            }
        }
    }

    private static ClassNode read(ZipFile zip, ZipEntry entry) throws IOException {
        ClassNode node = new ClassNode();
        try (InputStream in = zip.getInputStream(entry)) {
            // Flags 0 keep the existing frames, which write then keeps as they are.
            new ClassReader(in).accept(node, 0);
        }
        return node;
    }

    private static void write(Path game, Path file, ClassNode node) throws IOException {
        // Frames are kept as read; only the operand stack sizes are computed again.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        Path out = game.resolve(file);
        // Creates the package directories under transformed/ before the file is written.
        Files.createDirectories(out.getParent());
        Files.write(out, writer.toByteArray());
        System.out.println("[start] wrote " + file);
    }
}
