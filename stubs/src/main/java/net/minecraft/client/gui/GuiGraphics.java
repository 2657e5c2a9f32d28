// Stand-in for Minecraft's GuiGraphics (host engine; not rebuilt): keeps what was drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Each drawString is kept as a {@link Drawn} entry, readable through {@link #getDrawn()}. */
public class GuiGraphics {
    private final List<Drawn> drawn = new ArrayList<>();

    /** drawString: returns the x where the text ends (one further with a shadow), as vanilla does. */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        String s = text.getString();
        drawn.add(new Drawn(s, x, y, color, shadow));
        return x + font.width(s) + (shadow ? 1 : 0);
    }

    public List<Drawn> getDrawn() {
        return drawn;
    }

    public record Drawn(String text, int x, int y, int color, boolean shadow) {
    }
}
