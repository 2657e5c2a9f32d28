// Stand-in for Minecraft's MutableComponent (host engine; not rebuilt).
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;

/**
 * A literal or translatable text with a style and appended siblings. A translatable text looks its
 * key up in every {@code assets/<namespace>/lang/en_us.json} on the classpath (a missing key shows
 * the key itself) and fills {@code %s}, {@code %1$s} and {@code %%} with its arguments, as vanilla does.
 */
public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** withStyle(UnaryOperator) */
    public MutableComponent m_130938_(UnaryOperator<Style> op) {
        style = op.apply(style);
        return this;
    }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.m_131148_(TextColor.m_131266_(format.getColor()));
        return this;
    }

    /** append(String) */
    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    /** append(Component) */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(key == null ? literal : translate());
        for (Component sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }

    private String translate() {
        // Keys resolve against every en_us.json on the classpath, merged once; vanilla looks them
        // up in the current Language, which a client builds from the chosen language and its
        // resource packs.
        String template = EnUs.MAP.getOrDefault(key, key);
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(template);
        int pos = 0;
        int next = 0;
        while (m.find(pos)) {
            out.append(template, pos, m.start());
            if ("%".equals(m.group(2)) && "%%".equals(m.group())) {
                out.append('%');
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (!"s".equals(m.group(2)) || index < 0 || index >= args.length) {
                    return template; // a template its arguments do not fit is shown as it is, as vanilla does
                }
                Object arg = args[index];
                out.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
            }
            pos = m.end();
        }
        return out.append(template.substring(pos)).toString();
    }

    /** The en_us strings of every namespace on the classpath, read once. */
    private static final class EnUs {
        static final Map<String, String> MAP = load();

        private static Map<String, String> load() {
            Map<String, String> map = new HashMap<>();
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) {
                loader = MutableComponent.class.getClassLoader();
            }
            try {
                for (URL root : Collections.list(loader.getResources("assets"))) {
                    if ("file".equals(root.getProtocol())) {
                        try (Stream<Path> spaces = Files.list(Path.of(root.toURI()))) {
                            for (Path lang : spaces.map(p -> p.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                                // Where two files share a key, the one read last wins, by
                                // classpath order, rather than by resource-pack priority as in
                                // vanilla.
                                map.putAll(parse(Files.readString(lang, StandardCharsets.UTF_8)));
                            }
                        }
                    } else if (root.openConnection() instanceof JarURLConnection jar) {
                        JarFile file = jar.getJarFile();
                        for (Enumeration<JarEntry> e = file.entries(); e.hasMoreElements(); ) {
                            JarEntry entry = e.nextElement();
                            if (entry.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
                                try (InputStream in = file.getInputStream(entry)) {
                                    map.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
            return map;
        }

        /** Reads a flat JSON object of string values. */
        static Map<String, String> parse(String json) {
            Map<String, String> map = new HashMap<>();
            int[] at = {skip(json, 0)};
            expect(json, at, '{');
            if (json.charAt(skip(json, at[0])) == '}') {
                return map;
            }
            while (true) {
                String k = string(json, at);
                expect(json, at, ':');
                // Values are stored as written; vanilla's loader rewrites %d and %f style
                // specifiers to %s, so such a template, which vanilla fills, is shown as it is
                // here.
                map.put(k, string(json, at));
                at[0] = skip(json, at[0]);
                char c = json.charAt(at[0]++);
                if (c == '}') {
                    return map;
                }
                if (c != ',') {
                    throw new IllegalArgumentException("Expected , or } at " + (at[0] - 1));
                }
            }
        }

        private static String string(String s, int[] at) {
            expect(s, at, '"');
            StringBuilder out = new StringBuilder();
            for (char c = s.charAt(at[0]++); c != '"'; c = s.charAt(at[0]++)) {
                if (c == '\\') {
                    char e = s.charAt(at[0]++);
                    switch (e) {
                        case 'n' -> out.append('\n');
                        case 't' -> out.append('\t');
                        case 'r' -> out.append('\r');
                        case 'b' -> out.append('\b');
                        case 'f' -> out.append('\f');
                        case 'u' -> {
                            out.append((char) Integer.parseInt(s.substring(at[0], at[0] + 4), 16));
                            at[0] += 4;
                        }
                        default -> out.append(e);
                    }
                } else {
                    out.append(c);
                }
            }
            return out.toString();
        }

        private static void expect(String s, int[] at, char c) {
            at[0] = skip(s, at[0]);
            if (s.charAt(at[0]) != c) {
                throw new IllegalArgumentException("Expected " + c + " at " + at[0]);
            }
            at[0]++;
        }

        private static int skip(String s, int i) {
            while (i < s.length() && (Character.isWhitespace(s.charAt(i)) || s.charAt(i) == '\uFEFF')) {
                i++;
            }
            return i;
        }
    }
}
