/**
 * Holds the data for a menu and dialog screen: a tab event, 48-entry arrays of events and indices,
 * fixed sets of rectangles, a cursor, hero animation and a PlayerData dialog. The constructor
 * fills every array element, so none start null.
 */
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
        for (int i = 0; i < 10; i++) {
            menuRects[i] = new Rect();
        }
        for (int i = 0; i < 4; i++) {
            extraSlots[i] = new Rect();
        }
        // The three 48-entry event arrays have the same length as indices, each event starting
        // with code 0.
        for (int i = 0; i < 48; i++) {
            selections[i] = new InputEvent(0);
        }
        for (int i = 0; i < 48; i++) {
            cursors[i] = new InputEvent(0);
        }
        for (int i = 0; i < 48; i++) {
            entryEvents[i] = new InputEvent(0);
        }
    }
}
