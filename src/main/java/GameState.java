/**
 * Tracks the active game slot along with the key, timer and progress counters that each switch
 * clears. pushSlot records the current slot in SlotTable.previous[0] before entering a new one,
 * and popSlot leaves the current slot and returns to that recorded one, which forms a back chain.
 * selectSlot stops sound and enters a slot with no predecessor (-1). flagFor turns key codes into
 * bits, and clearFlags and resetFlags clear bits of flags. The constructor never assigns slots or
 * music, so they must be set before any slot method runs.
 */
public final class GameState {
    public int timer = 0;
    public KeyEvent keyEvent = new KeyEvent(0);
    public long elapsedTime;
    public int flags;
    public int counter;
    public int progress;
    public int bonus;
    public Stats stats;
    public KeyEvent lastKey;
    public int phase;
    public int index;
    public int step;
    public long lastTime;
    private EventQueue queue;
    public int slot;
    private int lastSlot;
    public boolean enabled;
    public int frameRate;
    public int screenWidth;
    public int screenHeight;
    public boolean active;
    public GameSettings settings;
    public MainCanvas canvas;
    public TextPainter painter;
    public DrawUtil drawUtil;
    public StringTable strings;
    public SoundManager music;
    public ImageCache images;
    public ActorManager actor;
    public Tracker tracker;
    public MenuState menu;
    public GameOverMenu gameOver;
    public InfoPanel info;
    public SlotTable slots;
    static boolean initialized;
    int mode;

    public GameState() {
        // The Bootstrap instance is created here but not stored.
        new Bootstrap();
        elapsedTime = 0;
        stats = new Stats();
        lastKey = new KeyEvent(0);
        phase = 0;
        index = 0;
        step = 0;
        queue = new EventQueue();
        slot = -1;
        lastSlot = -1;
        enabled = true;
        frameRate = 50;
        active = true;
        settings = new GameSettings();
        mode = 0;
        canvas = MainCanvas.instance;
    }

    public final void selectSlot(int n) {
        // -1 stands for no slot, so the call does nothing.
        if (n == -1) return;
        // lastSlot receives the slot value from before this call. Starting from the constructor's
        // two -1 values, the first two calls therefore skip slots.leave, and only the third and
        // later calls leave the current slot.
        if (lastSlot != -1) {
            slots.leave(0, slot);
        }
        music.stopSound();
        lastSlot = slot;
        slot = n;
        // Marks the new slot with no predecessor, so a popSlot from it would set slot to -1.
        SlotTable.previous[0][slot] = -1;
        slots.enter(0, slot);
        lastKey.value = 0;
        timer = 0;
        keyEvent.value = 0;
        phase = 0;
        step = 0;
        progress = 0;
        bonus = 0;
    }

    public final int getSlot() {
        return slot;
    }

    /**
     * Unlike selectSlot, this neither leaves the current slot nor stops sound. Example: with slot
     * 2, pushSlot(7) stores previous[0][7] = 2 and sets slot to 7; popSlot then leaves 7 and
     * restores 2.
     */
    public final void pushSlot(int param) {
        if (param == -1) return;
        SlotTable.previous[0][param] = slot;
        slot = param;
        slots.enter(0, slot);
        reset();
    }

    public final int getPreviousSlot() {
        // slot is used as an array index, so it must not be -1, which is its value after
        // construction.
        return SlotTable.previous[0][slot];
    }

    public final void popSlot() {
        music.stopSound();
        slots.leave(0, slot);
        // Goes back to the recorded predecessor, which is -1 when the current slot was entered by
        // selectSlot.
        slot = SlotTable.previous[0][slot];
        reset();
    }

    public final long getElapsedTime() {
        return elapsedTime;
    }

    // 按键码转换为标志位
    public final int flagFor(int key) {
        // Each listed key maps to a distinct single bit, and any other key gives 0. Example: key
        // -3 gives 4, and clearFlags(4) removes it again.
        int f = 0;
        switch (key) {
            case -1: f = 1; break;
            case -2: f = 2; break;
            case -3: f = 4; break;
            case -4: f = 8; break;
            case -5: f = 64; break;
            case -6: f = 16; break;
            case -7: f = 32; break;
            case 98: f = 16777216; break;
            case 102: f = 1048576; break;
            case 103: f = 2097152; break;
            case 104: f = 4194304; break;
            case 106: f = 134217728; break;
            case 109: f = 65536; break;
            case 110: f = 33554432; break;
            case 114: f = 131072; break;
            case 116: f = 262144; break;
            case 117: f = 67108864; break;
            case 118: f = 8388608; break;
            case 121: f = 524288; break;
        }
        return f;
    }

    public final void clearFlags(int j) {
        // Clears only the bits set in j. Example: flags 13 (binary 1101) with j = 4 leaves 9
        // (binary 1001).
        flags &= ~j;
    }

    public final void resetFlags() {
        flags = 0;
    }

    /**
     * pushSlot and popSlot call this. Unlike resetAll, it also clears timer, lastKey and phase,
     * and it keeps index and counter.
     */
    public final void reset() {
        timer = 0;
        keyEvent.value = 0;
        lastKey.value = 0;
        phase = 0;
        step = 0;
        progress = 0;
        bonus = 0;
        flags = 0;
    }

    public final void resetAll() {
        // Clears index and counter too, but leaves timer, phase and lastKey as they are.
        step = 0;
        flags = 0;
        index = 0;
        bonus = 0;
        counter = 0;
        progress = 0;
        counter = 0;
        keyEvent.value = 0;
    }

    /**
     * Zeroes all three fields of c, which must not be null.
     */
    public static void clearCounter(Counter c) {
        c.count = 0;
        c.start = 0;
        c.end = 0;
    }
}
