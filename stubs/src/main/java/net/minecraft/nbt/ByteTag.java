// Stand-in for Minecraft's ByteTag (host engine; not rebuilt).
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    private final byte value;

    public ByteTag(byte value) {
        this.value = value;
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteTag t && Byte.compare(t.value, value) == 0;
    }

    @Override
    public int hashCode() {
        return Byte.hashCode(value);
    }
}
