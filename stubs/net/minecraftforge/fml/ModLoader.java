// Stand-in for Forge's mod loader: finds @Mod classes on the class path, constructs each once, keeps their contexts.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class ModLoader {
    /** The host and the libraries it ships: never scanned for mods. */
    private static final List<String> SKIPPED = List.of("net.minecraft.", "net.minecraftforge.", "com.mojang.", "java.",
            "javax.", "jdk.", "sun.", "com.sun.", "org.", "io.netty.", "it.unimi.", "com.google.", "net.fabricmc.", "kotlin.");
    private static List<LoadedMod> mods;

    public record LoadedMod(String id, Object instance, FMLJavaModLoadingContext context) {}

    private ModLoader() {}

    /** Constructs every @Mod class found, the first time; later calls give the same mods. */
    public static synchronized List<LoadedMod> load() {
        if (mods != null) return mods;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<LoadedMod> loaded = new ArrayList<>();
        for (String name : scan()) {
            Class<?> type;
            try {
                type = Class.forName(name, false, loader);
            } catch (ClassNotFoundException | LinkageError e) {
                // A class that cannot be loaded is passed over silently; Forge reads the
                // annotation from bytecode without loading the class.
                continue;
            }
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null) continue;
            FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
            try {
                loaded.add(new LoadedMod(mod.value(), type.getConstructor(FMLJavaModLoadingContext.class).newInstance(context), context));
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("mod " + mod.value() + " failed to construct", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("mod " + mod.value() + " has no public (FMLJavaModLoadingContext) constructor", e);
            }
        }
        return mods = List.copyOf(loaded);
    }

    /** Posts an event on every loaded mod's own bus group (the bus for the event's class). */
    @SuppressWarnings("unchecked")
    public static <T> T postModBusEvent(T event) {
        for (LoadedMod mod : load()) mod.context().getModBusGroup().bus((Class<T>) event.getClass()).post(event);
        return event;
    }

    /** Class names in the class path's (and a launcher's class loader's) directories and jars (following a jar manifest's Class-Path), minus skipped packages. */
    private static Set<String> scan() {
        Set<String> names = new TreeSet<>();
        Set<Path> seen = new TreeSet<>();
        List<Path> roots = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator))
            if (!entry.isEmpty()) roots.add(Path.of(entry).toAbsolutePath().normalize());
        // A launcher's own class loader (such as Maven's exec:java) lists the game's class path itself.
        if (Thread.currentThread().getContextClassLoader() instanceof URLClassLoader urls)
            for (URL url : urls.getURLs()) if (url.getProtocol().equals("file")) roots.add(Path.of(URI.create(url.toString())));
        try {
            for (int i = 0; i < roots.size(); i++) {
                Path root = roots.get(i);
                if (!seen.add(root)) continue;
                if (Files.isDirectory(root)) {
                    try (Stream<Path> files = Files.walk(root)) {
                        files.filter(f -> f.toString().endsWith(".class"))
                                .forEach(f -> addClass(names, root.relativize(f).toString().replace(File.separatorChar, '/')));
                    }
                } else if (Files.isRegularFile(root)) {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        jar.stream().map(JarEntry::getName).forEach(n -> addClass(names, n));
                        String classPath = jar.getManifest() == null ? null
                                : jar.getManifest().getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
                        if (classPath != null) for (String ref : classPath.trim().split("\\s+"))
                            roots.add(Path.of(root.getParent().toUri().resolve(ref)).normalize());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return names;
    }

    private static void addClass(Set<String> names, String file) {
        if (!file.endsWith(".class") || file.startsWith("META-INF/") || file.endsWith("module-info.class")
                || file.endsWith("package-info.class")) return;
        String name = file.substring(0, file.length() - 6).replace('/', '.');
        // A mod whose classes sit under a skipped prefix, such as org., is never found; Forge
        // filters mods by no package prefix.
        if (SKIPPED.stream().noneMatch(name::startsWith)) names.add(name);
    }
}
