/**
 * Holds an image with a source position, size and two offsets.
 */
final class SpriteFrame {
    short sourceX;
    short sourceY;
    int width;
    int height;
    javax.microedition.lcdui.Image image;
    short offsetX;
    short offsetY;
    
    SpriteFrame() {
    }
}
