// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** In-memory compound tag: missing or mistyped entries read as zero, false, "" or empty. */
public class CompoundTag implements Tag {
    /**
     * Insertion order is kept here, so getAllKeys and toString follow it, unlike Minecraft's
     * compound tag, whose hash map gives no such order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte getId() { return TAG_COMPOUND; }

    public Tag put(String key, Tag value) { return tags.put(key, value); }
    public Tag get(String key) { return tags.get(key); }
    public Set<String> getAllKeys() { return tags.keySet(); }
    public boolean isEmpty() { return tags.isEmpty(); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public boolean m_128441_(String key) { return contains(key); }
    /** True when the key holds this tag type (99: any number). */
    public boolean contains(String key, int type) {
        Tag t = tags.get(key);
        if (t == null) return false;
        return t.getId() == type || (type == 99 && t instanceof Value v && v.value() instanceof Number);
    }
    public void remove(String key) { tags.remove(key); }
    public void m_128473_(String key) { remove(key); }

    private void putValue(String key, int id, Object v) { tags.put(key, new Value((byte) id, v)); }
    private Number number(String key) { return tags.get(key) instanceof Value v && v.value() instanceof Number n ? n : 0; }

    public void putInt(String key, int v) { putValue(key, TAG_INT, v); }
    public void m_128405_(String key, int v) { putInt(key, v); }
    public void putLong(String key, long v) { putValue(key, TAG_LONG, v); }
    public void m_128356_(String key, long v) { putLong(key, v); }
    public void putDouble(String key, double v) { putValue(key, TAG_DOUBLE, v); }
    public void m_128347_(String key, double v) { putDouble(key, v); }
    public void putFloat(String key, float v) { putValue(key, TAG_FLOAT, v); }
    public void putBoolean(String key, boolean v) { putValue(key, TAG_BYTE, (byte) (v ? 1 : 0)); }
    public void putString(String key, String v) { putValue(key, TAG_STRING, v); }
    public void putUUID(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        putValue(key, TAG_INT_ARRAY, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public int getInt(String key) { return number(key).intValue(); }
    public long getLong(String key) { return number(key).longValue(); }
    public long m_128454_(String key) { return getLong(key); }
    public double getDouble(String key) { return number(key).doubleValue(); }
    public double m_128459_(String key) { return getDouble(key); }
    public float getFloat(String key) { return number(key).floatValue(); }
    public boolean getBoolean(String key) { return number(key).byteValue() != 0; }
    public String getString(String key) { return tags.get(key) instanceof Value v && v.value() instanceof String s ? s : ""; }
    public boolean hasUUID(String key) { return tags.get(key) instanceof Value v && v.value() instanceof int[] a && a.length == 4; }
    public UUID getUUID(String key) {
        int[] a = (int[]) ((Value) tags.get(key)).value();
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    /** The list under the key when its elements have the given type (or it is empty), else a new empty list. */
    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }

    @Override public CompoundTag copy() {
        CompoundTag out = new CompoundTag();
        tags.forEach((k, v) -> out.tags.put(k, v.copy()));
        return out;
    }
    @Override public boolean equals(Object o) { return this == o || (o instanceof CompoundTag c && c.tags.equals(tags)); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() { return tags.toString(); }
}
