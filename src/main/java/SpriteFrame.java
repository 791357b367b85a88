/**
 * Plain holder for one frame's rectangle and offset.
 */
final class SpriteFrame {
    short sourceX;
    short sourceY;
    short width;
    short height;
    short offsetX;
    short offsetY;
    
    SpriteFrame() {
    }
}
