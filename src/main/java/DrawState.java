/**
 * Holds one frame's drawing state: flags, screen size, a camera, a render state and two 64-entry
 * slot tables that the constructor fills, so no entry starts null.
 */
final class DrawState {
    boolean dirty;
    boolean visible;
    boolean paused;
    int width;
    int height;
    Camera camera = new Camera();
    SpriteSlot[] spriteSlots = new SpriteSlot[64];
    ObjectSlot[] objectSlots = new ObjectSlot[64];
    RenderState renderState = new RenderState();

    DrawState() {
        for (int i = 0; i < 64; i++) {
            this.spriteSlots[i] = new SpriteSlot();
        }
        for (int i = 0; i < 64; i++) {
            this.objectSlots[i] = new ObjectSlot();
        }
    }
}
