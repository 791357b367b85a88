final class Session
{
    boolean useSlotOne;
    int cameraX;
    int cameraY;
    InputEvent[] choices = new InputEvent[20];
    PlayerData stats = new PlayerData();
    Cursor subScreen = new Cursor();
    private Rect[] slots = new Rect[10];
    Rect[] tabs = new Rect[3];
    MapData animation = new MapData();
    StateBlock animationFrame = new StateBlock();
    
    /**
     * Init and AuxRecord are built and discarded. Every slot, tab and choice entry is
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
            choices[i] = new InputEvent(0);
        }
    }
}
