/**
 * x, y, type and age are shorts, ranging from -32768 to 32767.
 */
final class InputState2 {
    boolean active;
    boolean held;
    boolean released;
    short x;
    short y;
    short type;
    short age;
}
