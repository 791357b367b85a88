/**
 * Field holder. The constructor sets no field, so all start at zero.
 */
final class FrameSlot {

    byte mode;
   byte step;
   byte count;
   byte flags;
   short x;
   short y;
   short width;
   short height;

    FrameSlot() {
	new StateBlock();
    }
};
