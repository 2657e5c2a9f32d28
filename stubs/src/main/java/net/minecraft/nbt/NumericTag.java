// Stand-in for Minecraft's NumericTag (host engine; not rebuilt).
package net.minecraft.nbt;

/** A numeric tag; any numeric getter of {@link CompoundTag} reads every numeric type, as vanilla does. */
public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();

    @Override
    public String toString() {
        // This is the plain number, without vanilla's SNBT suffix such as 1b, 2L or 3.0d.
        return String.valueOf(getAsNumber());
    }
}
