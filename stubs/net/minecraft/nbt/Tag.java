// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.nbt;

public interface Tag {
    int TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6,
        TAG_BYTE_ARRAY = 7, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11, TAG_LONG_ARRAY = 12;

    byte getId();
    Tag copy();

    /** A number, string or array tag. */
    record Value(byte getId, Object value) implements Tag {
        /**
         * Array values are shared by the copy here, while Minecraft's array tags copy their
         * contents.
         */
        @Override public Tag copy() { return this; }
        @Override public boolean equals(Object o) {
            return o instanceof Value v && v.getId == getId && java.util.Objects.deepEquals(v.value, value);
        }
        @Override public int hashCode() { return java.util.Arrays.deepHashCode(new Object[]{value}) * 31 + getId; }
        @Override public String toString() {
            return value instanceof int[] a ? java.util.Arrays.toString(a) : value instanceof String s ? '"' + s + '"' : String.valueOf(value);
        }
    }
}
