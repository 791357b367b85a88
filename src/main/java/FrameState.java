/**
 * Reset drops the sprite and zeroes origin and size; the constructor starts from that.
 */
final class FrameState {
    Actor sprite;
    short originX;
    short originY;
    short width;
    short height;

    FrameState() {
        reset();
    }

    final void reset() {
        sprite = null;
        width = 0;
        originX = width;
        height = width;
        originY = height;
    }
}
