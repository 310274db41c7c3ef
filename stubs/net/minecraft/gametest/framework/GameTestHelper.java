// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * One running test: its level, structure origin and timeout. A runner calls tick() once per server
 * tick until isDone(); the result is then succeeded() or getError().
 */
public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private final int timeoutTicks;
    private final List<GameTestSequence> sequences = new ArrayList<>();
    private final List<Delayed> delayed = new ArrayList<>();
    private long tick;
    private boolean succeeded;
    private Throwable error;
    GameTestAssertException lastWaitFailure;

    private record Delayed(long at, Runnable action) {}

    public GameTestHelper(ServerLevel level, BlockPos origin, int timeoutTicks) {
        this.level = level; this.origin = origin; this.timeoutTicks = timeoutTicks;
    }

    public ServerLevel getLevel() { return level; }
    public ServerLevel m_177100_() { return getLevel(); }
    /**
     * Only the origin is added here, while Minecraft's helper also applies the test structure's
     * rotation when mapping a relative position.
     */
    public BlockPos absolutePos(BlockPos relative) { return origin.offset(relative); }
    public BlockPos m_177449_(BlockPos relative) { return absolutePos(relative); }

    public void assertTrue(boolean condition, String message) { if (!condition) throw new GameTestAssertException(message); }
    public void m_246336_(boolean condition, String message) { assertTrue(condition, message); }

    public GameTestSequence startSequence() {
        GameTestSequence sequence = new GameTestSequence(this);
        sequences.add(sequence);
        return sequence;
    }
    public GameTestSequence m_177425_() { return startSequence(); }

    public void runAfterDelay(long ticks, Runnable action) { delayed.add(new Delayed(tick + ticks, action)); }
    public void m_177306_(long ticks, Runnable action) { runAfterDelay(ticks, action); }

    public void succeed() { if (!isDone()) succeeded = true; }
    public void m_177412_() { succeed(); }
    public void fail(Throwable cause) { if (!isDone()) error = cause; }

    public boolean isDone() { return succeeded || error != null; }
    public boolean succeeded() { return succeeded; }
    public Throwable getError() { return error; }
    public long getTick() { return tick; }

    /** One server tick of the test: due delayed actions, then sequences, then the timeout check. */
    public void tick() {
        if (isDone()) return;
        tick++;
        try {
            for (Iterator<Delayed> it = new ArrayList<>(delayed).iterator(); it.hasNext() && !isDone(); ) {
                Delayed d = it.next();
                if (d.at <= tick) { delayed.remove(d); d.action.run(); }
            }
            for (GameTestSequence s : new ArrayList<>(sequences)) if (!isDone()) s.tick();
        } catch (Throwable t) {
            fail(t);
        }
        // A timeout fails with a GameTestAssertException that carries the last wait failure's
        // message, while Minecraft fails a timed-out test with a GameTestTimeoutException.
        if (!isDone() && tick >= timeoutTicks) {
            GameTestAssertException timeout = new GameTestAssertException("Timed out after " + timeoutTicks + " ticks"
                + (lastWaitFailure != null ? ": " + lastWaitFailure.getMessage() : ""));
            fail(timeout);
        }
    }
}
