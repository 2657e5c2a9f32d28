// Stand-in for Minecraft's Font (host engine; not rebuilt).
package net.minecraft.client.gui;

/** A fixed-advance font: every shown character is 6 pixels wide; "§x" colour codes take no room. */
public class Font {
    public int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '§') {
                i++;
            } else {
                // Each shown character adds a fixed 6 pixels; vanilla's font uses each glyph's own
                // width.
                width += 6;
            }
        }
        return width;
    }
}
