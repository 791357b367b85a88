final class StateFlags {
    boolean flag;
    byte level;
    StateBlock timer = new StateBlock();

    /**
     * Calling reset here makes a new object match a reset one, timer included.
     */
    StateFlags() {
        reset();
    }

    final void reset() {
        this.flag = false;
        this.level = (byte) 0;
        this.timer.reset();
    }
}
