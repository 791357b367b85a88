/**
 * Pairs a confirmed flag with a cursor StateBlock, both cleared when built.
 */
final class Selector
{
    boolean confirmed;
    StateBlock cursorState = new StateBlock();

    Selector() {
        confirmed = false;
        this.cursorState.reset();
    }
}
