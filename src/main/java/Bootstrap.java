/**
 * Building one only constructs a TimeRecord2 and discards it.
 */
final class Bootstrap
{
    Bootstrap()
    {
        new TimeRecord2();
    }
}
