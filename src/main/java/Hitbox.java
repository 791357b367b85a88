/**
 * An active flag plus a box whose byte width and height stay within -128 to 127.
 */
final class Hitbox
{
    boolean active;
    int left;
    int top;
    byte width;
    byte height;
}
