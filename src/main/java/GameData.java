final class GameData {
    int progress;
    private InputEvent[] entryEvents;
    Cursor cursor;
    private Rect[] extraSlots;
    int[] indices;
    Rect[] leftSlots;
    InputEvent[] selections;
    StateBlock heroAnim;
    InputEvent tab;
    PlayerData dialog;
    Rect[] menuRects;
    InputEvent[] cursors;

    /**
     * Every slot array is filled here, so no entry starts null. The four per-index arrays all hold
     * 48 entries, and indices starts at zero.
     */
    GameData() {
        tab = new InputEvent(0);
        selections = new InputEvent[48];
        cursors = new InputEvent[48];
        indices = new int[48];
        entryEvents = new InputEvent[48];
        heroAnim = new StateBlock();
        dialog = new PlayerData();
        cursor = new Cursor();
        leftSlots = new Rect[2];
        menuRects = new Rect[10];
        extraSlots = new Rect[4];
        for (int i = 0; i < 2; i++) {
            leftSlots[i] = new Rect();
        }
        for (int i2 = 0; i2 < 10; i2++) {
            menuRects[i2] = new Rect();
        }
        for (int i3 = 0; i3 < 4; i3++) {
            extraSlots[i3] = new Rect();
        }
        for (int i4 = 0; i4 < 48; i4++) {
            selections[i4] = new InputEvent(0);
        }
        for (int i5 = 0; i5 < 48; i5++) {
            cursors[i5] = new InputEvent(0);
        }
        for (int i6 = 0; i6 < 48; i6++) {
            entryEvents[i6] = new InputEvent(0);
        }
    }
}
