/**
 * Holds one frame's mode, delay, shade, flags, anchor and size fields.
 */
final class FrameSlot {

    byte mode;
   byte delay;
   short shade;
   byte flags;
   short anchorX;
   short anchorY;
   short width;
   short height;

    FrameSlot() {
	new StateBlock();
    }
};
