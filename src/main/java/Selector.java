final class Selector
{
    boolean confirmed;
    StateBlock cursorState = new StateBlock();

    /**
     * Starts unconfirmed. The reset repeats what StateBlock's constructor already does.
     */
    Selector() {
        Selector self = this;
        confirmed = false;
        self.cursorState.reset();
    }
}
