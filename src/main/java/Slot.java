/**
 * A count held alongside a LinkedNode reference. unit starts null.
 */
final class Slot
{
    LinkedNode unit;
    int count;
}
