/**
 * x, y, width and height are shorts, ranging from -32768 to 32767.
 */
final class InputState2 {
    boolean pressed;
    boolean held;
    boolean released;
    short x;
    short y;
    short width;
    short height;
}
