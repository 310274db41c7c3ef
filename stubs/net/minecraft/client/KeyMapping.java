// Stand-in for Minecraft (net.minecraft.client): a key binding, called members only.
package net.minecraft.client;

public class KeyMapping {
    private boolean isDown;
    private int clickCount;

    /** The host's input: pressing a key that was up counts one click. */
    public void setDown(boolean down) {
        if (down && !isDown) clickCount++;
        isDown = down;
    }

    /** consumeClick: takes one click not yet handled, false when there is none. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
