// Stand-in for Minecraft's IntTag (host engine; not rebuilt).
package net.minecraft.nbt;

public final class IntTag extends NumericTag {
    private final int value;

    public IntTag(int value) {
        this.value = value;
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntTag t && Integer.compare(t.value, value) == 0;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }
}
