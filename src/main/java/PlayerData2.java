/**
 * Groups timing, step and pause values with freshly built dialog, inventory, map and cursor
 * objects.
 */
final class PlayerData2
{
    long elapsed;
    short step;
    boolean paused;
    PlayerData dialog = new PlayerData();
    Cursor inventory = new Cursor();
    MapData map = new MapData();
    StateBlock cursor = new StateBlock();

    PlayerData2()
    {
        // The AuxRecord is built and discarded.
        new AuxRecord();
    }
}
