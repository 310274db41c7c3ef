// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text, key;
    private final List<Component> siblings = new ArrayList<>();
    private final Set<ChatFormatting> style = EnumSet.noneOf(ChatFormatting.class);

    MutableComponent(String text, String key) { this.text = text; this.key = key; }

    public String getKey() { return key; }
    /**
     * Read-only here, unlike Minecraft, which hands back the component's own list for callers to
     * change.
     */
    public List<Component> getSiblings() { return Collections.unmodifiableList(siblings); }
    public Set<ChatFormatting> getStyle() { return Collections.unmodifiableSet(style); }

    public MutableComponent append(Component c) { siblings.add(c); return this; }
    public MutableComponent m_7220_(Component c) { return append(c); }
    public MutableComponent append(String s) { return append(Component.literal(s)); }
    public MutableComponent m_130946_(String s) { return append(s); }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) {
            if (f == ChatFormatting.RESET) style.clear();
            else {
                if (f.isColor()) style.removeIf(ChatFormatting::isColor);
                style.add(f);
            }
        }
        return this;
    }
    public MutableComponent m_130944_(ChatFormatting... formats) { return withStyle(formats); }
    public MutableComponent withStyle(ChatFormatting format) { return withStyle(new ChatFormatting[]{format}); }
    public MutableComponent m_130940_(ChatFormatting format) { return withStyle(format); }

    @Override public String getString() {
        StringBuilder b = new StringBuilder(text != null ? text : key);
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }
    @Override public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, key);
        c.siblings.addAll(siblings);
        c.style.addAll(style);
        return c;
    }
    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent c && java.util.Objects.equals(c.text, text) && java.util.Objects.equals(c.key, key)
            && c.siblings.equals(siblings) && c.style.equals(style);
    }
    @Override public int hashCode() { return java.util.Objects.hash(text, key, siblings, style); }
    @Override public String toString() { return getString(); }
}
