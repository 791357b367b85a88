/**
 * State of the running scene script: flags the script commands set, the overlays drawFrame paints
 * from them, and the four label slots.
 */
final class ScriptState {
    boolean enabled;
    boolean dirty;
    boolean leftDialogShown;
    boolean modified;
    boolean muted;
    boolean visible;
    boolean selected;
    boolean locked;
    boolean loaded;
    boolean running;
    boolean active;
    boolean looping;
    boolean complete;
    int priority;
    int width;
    int progress;
    int counter;
    int highlightColor;
    int stageResult;
    int frame;
    byte phase;
    String title;
    Cursor world;
    Cursor timer;
    Actor currentEntry;
    MapData camera;
    StateBlock leftPanel;
    StateBlock rightPanel;
    MessageInfo[] slots;

    /**
     * Every object field is filled here, so only title and currentEntry start null.
     */
    ScriptState() {
        world = new Cursor();
        timer = new Cursor();
        camera = new MapData();
        leftPanel = new StateBlock();
        rightPanel = new StateBlock();
        slots = new MessageInfo[4];
        for (int i = 0; i < 4; i++) {
            slots[i] = new MessageInfo();
        }
    }
}
