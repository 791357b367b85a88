final class Session
{
    boolean dirty;
    int cameraX;
    int cameraY;
    InputEvent[] eventQueue = new InputEvent[20];
    PlayerData stats = new PlayerData();
    Cursor inventory = new Cursor();
    private Rect[] slots = new Rect[10];
    Rect[] tabs = new Rect[3];
    MapData map = new MapData();
    StateBlock cursor = new StateBlock();
    
    /**
     * Init and AuxRecord are built and discarded. Every slot, tab and queued event is
     * preallocated, so none of those entries is null.
     */
    Session() {
        new Init();
        new AuxRecord();

        for (int i = 0; i < 10; i++)
        {
            slots[i] = new Rect();
        }

        for (int i = 0; i < 3; i++)
        {
            tabs[i] = new Rect();
        }

        for (int i = 0; i < 20; i++)
        {
            eventQueue[i] = new InputEvent(0);
        }
    }
}
