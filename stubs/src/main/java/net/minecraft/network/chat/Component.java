// Stand-in for Minecraft's Component (host engine; not rebuilt).
package net.minecraft.network.chat;

/** A chat text; {@link #getString()} gives its plain text with translations resolved through en_us. */
public interface Component {

    /** translatable(key, args) */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /** translatable(key) */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    String getString();

    Style getStyle();
}
