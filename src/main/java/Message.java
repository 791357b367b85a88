/**
 * A message box button: its label text, width and height. The text starts null.
 */
final class Message
{
    int width;
    int height;
    String text;
}
