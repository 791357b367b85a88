final class StateBlock
{
    short x;
    short y;
    byte dir;
    byte frame;
    short timer;

    StateBlock() {
        reset();
    }

    /**
     * Zeroes every field. The constructor calls this, so new blocks start at zero.
     */
    final void reset()
    {
        x = 0;
        y = 0;
        dir = 0;
        frame = 0;
        timer = 0;
    }

    /**
     * Copies all five fields. other must not be null.
     */
    final void copyFrom(StateBlock other)
    {
        this.x = other.x;
        this.y = other.y;
        this.dir = other.dir;
        this.frame = other.frame;
        this.timer = other.timer;
    }
}
