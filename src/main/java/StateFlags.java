final class StateFlags {
    boolean shown;
    byte kind;
    StateBlock animation = new StateBlock();

    /**
     * Calling reset here makes a new object match a reset one, animation included.
     */
    StateFlags() {
        reset();
    }

    final void reset() {
        this.shown = false;
        this.kind = (byte) 0;
        this.animation.reset();
    }
}
