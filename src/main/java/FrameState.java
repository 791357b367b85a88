/**
 * Reset drops the actor and zeroes the action indices; the constructor starts from that.
 */
final class FrameState {
    Actor actor;
    short action;
    short previousAction;
    short listenAction;
    short spareAction;

    FrameState() {
        reset();
    }

    final void reset() {
        actor = null;
        listenAction = 0;
        action = listenAction;
        spareAction = listenAction;
        previousAction = spareAction;
    }
}
