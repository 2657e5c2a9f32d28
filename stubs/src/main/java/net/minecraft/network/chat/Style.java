// Stand-in for Minecraft's Style (host engine; not rebuilt): the text colour only.
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style(null);

    private final TextColor color;

    private Style(TextColor color) {
        this.color = color;
    }

    /** withColor */
    public Style m_131148_(TextColor color) {
        return new Style(color);
    }

    /** The colour, or null when none is set. */
    public TextColor getColor() {
        return color;
    }
}
