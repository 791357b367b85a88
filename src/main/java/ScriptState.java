/**
 * State of the running scene script: flags the script commands set, the overlays drawFrame paints
 * from them, and the four label slots.
 */
final class ScriptState {
    boolean enabled;
    boolean blackScreen;
    boolean leftDialogShown;
    boolean rightDialogShown;
    boolean highlighted;
    boolean flashing;
    boolean titleShown;
    boolean locked;
    boolean fastRun;
    boolean titleOpening;
    boolean titleDrawn;
    boolean looping;
    boolean complete;
    int letterbox;
    int flashTick;
    int titleProgress;
    int maskColor;
    int highlightColor;
    int exitTarget;
    int currentOp;
    byte exitRoom;
    String title;
    Cursor command;
    Cursor timer;
    Actor currentActor;
    MapData panelAnimation;
    StateBlock leftPanel;
    StateBlock rightPanel;
    MessageInfo[] labels;

    /**
     * Every object field is filled here, so only title and currentActor start null.
     */
    ScriptState() {
        command = new Cursor();
        timer = new Cursor();
        panelAnimation = new MapData();
        leftPanel = new StateBlock();
        rightPanel = new StateBlock();
        labels = new MessageInfo[4];
        for (int i = 0; i < 4; i++) {
            labels[i] = new MessageInfo();
        }
    }
}
