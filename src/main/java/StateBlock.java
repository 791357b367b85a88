/**
 * Tracks an action, a frame index, two tick counters and a queued action, all starting at zero
 * through reset.
 */
final class StateBlock
{
    short action;
    short frameIndex;
    byte ticks;
    byte frameTick;
    short queuedAction;

    StateBlock() {
        reset();
    }

    final void reset()
    {
        action = 0;
        frameIndex = 0;
        ticks = 0;
        frameTick = 0;
        queuedAction = 0;
    }

    /**
     * Copies all five fields one by one, so later changes to other do not affect this block.
     */
    final void copyFrom(StateBlock other)
    {
        this.action = other.action;
        this.frameIndex = other.frameIndex;
        this.ticks = other.ticks;
        this.frameTick = other.frameTick;
        this.queuedAction = other.queuedAction;
    }
}
