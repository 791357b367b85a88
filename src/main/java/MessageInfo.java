/**
 * A plain holder; text starts null and the other fields start at zero.
 */
final class MessageInfo {
    short frame;
    short height;
    boolean visible;
    short width;
    short x;
    short y;
    boolean enabled;
    String text;

    MessageInfo() {
    }
}
