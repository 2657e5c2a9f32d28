// Stand-in for Minecraft's StringTag (host engine; not rebuilt).
package net.minecraft.nbt;

public final class StringTag implements Tag {
    private final String value;

    public StringTag(String value) {
        this.value = value;
    }

    public String getAsString() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringTag t && t.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        // Vanilla escapes and may single-quote; this does neither.
        return '"' + value + '"';
    }
}
