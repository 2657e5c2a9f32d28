// Stand-in for Minecraft's CompoundTag (host engine; not rebuilt).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Named typed tags. As in vanilla, a numeric getter reads any numeric tag (0 when the key is
 * absent or not numeric), getString reads "" for a missing or non-string key, and a boolean is a
 * ByteTag.
 */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public void m_128347_(String key, double value) { tags.put(key, new DoubleTag(value)); }

    public void m_128356_(String key, long value) { tags.put(key, new LongTag(value)); }

    public void m_128359_(String key, String value) { tags.put(key, new StringTag(value)); }

    public void m_128379_(String key, boolean value) { tags.put(key, new ByteTag((byte) (value ? 1 : 0))); }

    public void m_128405_(String key, int value) { tags.put(key, new IntTag(value)); }

    public Tag m_128423_(String key) { return tags.get(key); }

    public Set<String> m_128431_() { return tags.keySet(); }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    public int m_128451_(String key) { return number(key).intValue(); }

    public long m_128454_(String key) { return number(key).longValue(); }

    public double m_128459_(String key) { return number(key).doubleValue(); }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    public boolean m_128471_(String key) { return number(key).byteValue() != 0; }

    public void m_128473_(String key) { tags.remove(key); }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.getAsNumber() : 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // This gives map form such as {a=1}, not vanilla's SNBT form {a:1b}.
        return tags.toString();
    }
}
