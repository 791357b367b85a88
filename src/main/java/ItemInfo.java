/**
 * Plain record of a target map, room and entry, a position and an active flag.
 */
final class ItemInfo {
    boolean active;
    short targetEntry;
    short targetRoom;
    short targetMap;
    int x;
    int y;

    ItemInfo() {
    }
}
