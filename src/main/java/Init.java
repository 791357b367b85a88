/**
 * Building one only creates an InputEvent from 0 and discards it.
 */
final class Init
{
    Init()
    {
        new InputEvent(0);
    }
}
