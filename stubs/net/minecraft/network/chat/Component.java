// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.network.chat;

/** Chat text: literal or translatable parts with siblings and formatting. */
public interface Component {
    /** The plain text: literals as written, translatables as their key. */
    String getString();
    MutableComponent copy();

    static MutableComponent literal(String text) { return new MutableComponent(text, null); }
    static MutableComponent m_237113_(String text) { return literal(text); }
    static MutableComponent translatable(String key) { return new MutableComponent(null, key); }
    static MutableComponent m_237115_(String key) { return translatable(key); }
    static MutableComponent empty() { return literal(""); }
    static MutableComponent m_237119_() { return empty(); }
}
