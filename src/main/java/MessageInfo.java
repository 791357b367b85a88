/**
 * Plain record of a text box: text, position, size, scroll, alignment and whether it is in use.
 */
final class MessageInfo {
    short scroll;
    short height;
    boolean inUse;
    short width;
    short x;
    short y;
    boolean rightAligned;
    String text;

    MessageInfo() {
    }
}
