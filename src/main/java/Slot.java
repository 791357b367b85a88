/**
 * A linked list: its first LinkedNode and its length. head starts null.
 */
final class Slot
{
    LinkedNode head;
    int count;
}
