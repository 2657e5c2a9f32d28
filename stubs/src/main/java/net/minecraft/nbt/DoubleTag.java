// Stand-in for Minecraft's DoubleTag (host engine; not rebuilt).
package net.minecraft.nbt;

public final class DoubleTag extends NumericTag {
    private final double value;

    public DoubleTag(double value) {
        this.value = value;
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // Unlike vanilla's ==, NaNs match and ±0.0 differ.
        return o instanceof DoubleTag t && Double.compare(t.value, value) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value);
    }
}
