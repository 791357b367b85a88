/**
 * A plain holder; every field starts at zero or false.
 */
final class ItemInfo {
    boolean active;
    short depth;
    short itemHeight;
    short itemWidth;
    int x;
    int y;

    ItemInfo() {
    }
}
