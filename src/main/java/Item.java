/**
 * Pairs a short numeric id with a name, which starts null.
 */
final class Item
{
    short id;
    String name;
}
