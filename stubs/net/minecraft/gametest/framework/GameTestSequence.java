// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps run in order, tick by tick: a wait retries each tick while it throws GameTestAssertException,
 * an execute runs once, an idle waits its ticks, an execute-for runs on each of its ticks; any other
 * failure fails the test.
 */
public class GameTestSequence {
    private final GameTestHelper helper;
    private final List<Step> steps = new ArrayList<>();
    private int index;
    private int stepTicks;

    GameTestSequence(GameTestHelper helper) { this.helper = helper; }

    private enum Kind { WAIT, EXECUTE, IDLE, EXECUTE_FOR, SUCCEED }
    private record Step(Kind kind, int ticks, Runnable action) {}

    private GameTestSequence add(Kind kind, int ticks, Runnable action) { steps.add(new Step(kind, ticks, action)); return this; }

    public GameTestSequence thenWaitUntil(Runnable check) { return add(Kind.WAIT, 0, check); }
    public GameTestSequence m_177552_(Runnable check) { return thenWaitUntil(check); }
    public GameTestSequence thenExecute(Runnable action) { return add(Kind.EXECUTE, 0, action); }
    public GameTestSequence m_177562_(Runnable action) { return thenExecute(action); }
    public GameTestSequence thenIdle(int ticks) { return add(Kind.IDLE, ticks, null); }
    public GameTestSequence m_177544_(int ticks) { return thenIdle(ticks); }
    public GameTestSequence thenExecuteFor(int ticks, Runnable action) { return add(Kind.EXECUTE_FOR, ticks, action); }
    public GameTestSequence m_177559_(int ticks, Runnable action) { return thenExecuteFor(ticks, action); }
    public void thenSucceed() { add(Kind.SUCCEED, 0, null); }

    boolean isFinished() { return index >= steps.size(); }

    /** Runs this tick's steps; a throw other than a wait's retry propagates and fails the test. */
    void tick() {
        while (index < steps.size() && !helper.isDone()) {
            Step step = steps.get(index);
            switch (step.kind) {
                case WAIT -> {
                    try { step.action.run(); }
                    catch (GameTestAssertException e) { helper.lastWaitFailure = e; return; }
                    helper.lastWaitFailure = null;
                }
                case EXECUTE -> step.action.run();
                case IDLE -> { if (stepTicks++ < step.ticks) return; }
                case EXECUTE_FOR -> {
                    if (stepTicks < step.ticks) { stepTicks++; step.action.run(); return; }
                }
                case SUCCEED -> helper.succeed();
            }
            index++;
            stepTicks = 0;
        }
    }
}
