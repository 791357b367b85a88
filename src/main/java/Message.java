/**
 * Text placed at an x, y position. The text starts null.
 */
final class Message
{
    int x;
    int y;
    String text;
}
