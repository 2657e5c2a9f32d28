// Stand-in for Minecraft's LongTag (host engine; not rebuilt).
package net.minecraft.nbt;

public final class LongTag extends NumericTag {
    private final long value;

    public LongTag(long value) {
        this.value = value;
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LongTag t && Long.compare(t.value, value) == 0;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }
}
