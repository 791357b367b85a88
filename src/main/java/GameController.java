/**
 * Drives a game made of scenes numbered 0 to 9, each run through gameController2 with group 0 and
 * the scene number. setState replaces the current scene, pushState opens one on top and records
 * where to return in GameController2.slotTable[0], and popState releases it and goes back.
 * updateFrame is the per-frame step: it times the frame, updates, plays any queued track, draws,
 * then ages the image cache. Key state lives in several int bit masks and two InputEvents; reset,
 * releaseKeys and each state change clear them to different depths.
 */
public final class GameController {
    static boolean muted;
    public int keysPressed;
    public Painter painter;
    public InputEvent pendingEvent;
    private int tickCount;
    public TextRenderer textRenderer;
    public DataLoader dataLoader;
    public SoundManager soundManager;
    public ImageCacher imageCacher;
    public int heldKey;
    public int keyStates;
    public int currentState;
    public int screenX;
    public int screenY;
    private int previousState;
    public int keysHit;
    public boolean loaded;
    public GameScreen2 gameScreen2;
    public GameScreen gameScreen;
    public int pressedBits;
    public int releasedKey;
    public int keysDown;
    public int releasedBits;
    public boolean running;
    public GameCanvas canvas;
    public GameController2 gameController2;
    public int frameDelay;
    public GameLogic gameLogic;
    public MersenneRandom mersenneRandom;
    public GameController3 gameController3;
    public long keyPressTime;
    public long frameTime;
    public TimeRecord clock;
    public InputEvent repeatEvent;
    public Slot nodeList;
    private InputState inputState;

    /**
     * Starts with no state (-1) and running. frameDelay 50 matches options speed setting 2.
     */
    public GameController() {
        this.heldKey = 0;
        this.pendingEvent = new InputEvent(0);
        new TimeRecord2();
        this.frameTime = 0;
        this.clock = new TimeRecord();
        this.repeatEvent = new InputEvent(0);
        this.releasedKey = 0;
        this.keyStates = 0;
        this.releasedBits = 0;
        this.inputState = new InputState();
        // -1 is outside 0 to 9, so pause and updateFrame do nothing until a scene number is set.
        this.currentState = -1;
        this.previousState = -1;
        this.running = true;
        this.frameDelay = 50;
        this.loaded = true;
        this.nodeList = new Slot();
        this.tickCount = 0;
        // The canvas is read from GameCanvas.instance once, at construction; a later change to
        // that field is not seen here.
        this.canvas = GameCanvas.instance;
    }

    /**
     * Acts only for states 0 to 9. The music is marked interrupted and reset, unless it already is
     * while muted; then the current scene's pause hook runs.
     */
    public final void pause() {
        System.out.println(new StringBuffer().append("g_nGameState==========================").append(this.currentState).toString());
        if (this.currentState >= 0 && this.currentState < 10) {
            // Clearing the hit, down and pressed bits first means a key held when the pause came
            // does not count once play resumes.
            releaseKeys();
            if (!this.soundManager.soundState.interrupted || !muted) {
                this.soundManager.soundState.interrupted = true;
                this.soundManager.resetSound();
            }
            // The sound is stopped whether or not the interrupted flag was changed above.
            this.soundManager.stopSound();
            this.running = false;
            this.gameController2.pauseScene(0, this.currentState);
        }
    }

    public final void updateFrame() {
        // clock.elapsed becomes the time elapsed since the previous frame and is passed to
        // drawScene. The order is update, pending sound, reset draw state, draw, then cache aging.
        if (this.currentState >= 0 && this.currentState < 10) {
            // elapsed is the gap since the previous frame; e.g. endTime 1000 and startTime 1050
            // give 50, and endTime becomes 1050 for the next frame.
            this.clock.startTime = GameCanvas.currentTime();
            this.clock.elapsed = (int) (this.clock.startTime - this.clock.endTime);
            this.clock.endTime = this.clock.startTime;
            this.frameTime = this.clock.startTime;
            this.gameController2.updateScene(0, this.currentState);
            // The request flag is cleared before playing, so one request plays the track once.
            if (this.soundManager.soundState.playRequested) {
                this.soundManager.soundState.playRequested = false;
                this.soundManager.playIfVolumeSet(this.soundManager.soundState.trackId);
            }
            // Draw state is reset after the update and sound steps and before drawScene.
            this.painter.resetDrawState();
            this.gameController2.drawScene(0, this.currentState, this.clock.elapsed);
            // Count down active cache slots and free the expired ones
            ImageCacher imageCache = this.imageCacher;
            // Each of the 512 slots in use loses one tick per frame and is freed when its timer
            // reads 0; a timer of 2 is freed on the second frame, and one already at 0 on the
            // first.
            for (int i = 0; i < 512; i++) {
                if (imageCache.cache.slots[i].inUse) {
                    if (imageCache.cache.slots[i].timer > 0) {
                        imageCache.cache.slots[i].timer = imageCache.cache.slots[i].timer - 1;
                    }
                    if (imageCache.cache.slots[i].timer == 0) {
                        imageCache.freeSlot(i);
                    }
                }
            }
            // Counts only frames run in a state from 0 to 9.
            this.tickCount++;
            this.canvas.requestRepaint();
        }
    }

    public final void setState(int state) {
        // -1 is ignored and nothing changes.
        if (state != -1) {
            // Logs when the scene being left still has a return state recorded, that is, when a
            // pushed scene is replaced instead of popped.
            if (GameController2.slotTable[0][this.currentState] >= 0) {
                GameCanvas.log(new StringBuffer().append("이전 상태가 있는데 걍 Set ").append(GameController2.slotTable[0][this.currentState]).toString());
            }
            if (this.previousState != -1) {
                this.gameController2.releaseScene(0, this.currentState);
            }
            this.soundManager.resetSound();
            // The state being left is kept as previousState.
            this.previousState = this.currentState;
            this.currentState = state;
            System.out.println(new StringBuffer().append("g_nOldGameState===============").append(this.previousState).toString());
            System.out.println(new StringBuffer().append("g_nGameState===============").append(this.currentState).toString());
            // -1 marks that the new scene has no return state, so peekState gives -1 for it.
            GameController2.slotTable[0][this.currentState] = -1;
            this.gameController2.initScene(0, this.currentState);
            // The same clearing as reset, except that keysHit is kept.
            this.repeatEvent.code = 0;
            this.heldKey = 0;
            this.pendingEvent.code = 0;
            this.releasedKey = 0;
            this.releasedBits = 0;
            this.pressedBits = 0;
            this.keysDown = 0;
        }
    }

    public final int getState() {
        System.out.println(new StringBuffer().append("g_nGameState1===============").append(this.currentState).toString());
        return this.currentState;
    }

    /**
     * Records the current state as the return state of the pushed one; pushed again while it is
     * current (a door under the stage name), it keeps the state it returns to. The current scene
     * is not released, so popState can resume it without calling initScene again.
     */
    public final void pushState(int state) {
        // -1 is ignored, as in setState.
        if (state != -1) {
            if (state != this.currentState)
                GameController2.slotTable[0][state] = this.currentState;
            this.currentState = state;
            System.out.println(new StringBuffer().append("g_nGameState2===============").append(this.currentState).toString());
            this.gameController2.initScene(0, this.currentState);
            // Unlike setState, this clears keysHit as well.
            reset();
        }
    }

    /**
     * Returns the state recorded for the current one: after setState(2) and pushState(5),
     * slotTable[0][5] is 2, so this gives 2.
     */
    public final int peekState() {
        return GameController2.slotTable[0][this.currentState];
    }

    /**
     * Releases the current scene and makes its recorded return state current; that scene gets no
     * initScene call, so it picks up where it was. In the example above, currentState goes from 5
     * back to 2.
     */
    public final void popState() {
        this.soundManager.resetSound();
        this.gameController2.releaseScene(0, this.currentState);
        this.currentState = GameController2.slotTable[0][this.currentState];
        System.out.println(new StringBuffer().append("g_nGameState3===============").append(this.currentState).toString());
        reset();
    }

    /**
     * The start time of the last updateFrame run in a valid state.
     */
    public final long getFrameTime() {
        return this.frameTime;
    }

    // Maps a key code to its input bit mask
    public final int getKeyBits(int keyCode) {
        // Each known code gets its own bit: the negative codes take bits 0 to 6, the digit
        // characters '0' to '9' (48 to 57) take bits 16 to 25, '*' bit 26 and '#' bit 27. An
        // unknown code gives 0, which sets or clears nothing when used as a mask.
        switch (keyCode) {
            case -22:
                return 32;
            case -21:
                return 16;
            case -5:
                return 64;
            case -4:
                return 8;
            case -3:
                return 4;
            case -2:
                return 2;
            case -1:
                return 1;
            case 35:
                return 134217728;
            case 42:
                return 67108864;
            case 48:
                return 65536;
            case 49:
                return 131072;
            case 50:
                return 262144;
            case 51:
                return 524288;
            case 52:
                return 1048576;
            case 53:
                return 2097152;
            case 54:
                return 4194304;
            case 55:
                return 8388608;
            case 56:
                return 16777216;
            case 57:
                return 33554432;
            default:
                return 0;
        }
    }

    public final void clearKeyHit(int flag) {
        // Clears only the bits set in flag: keysHit 5 (binary 101) with flag 1 leaves 4.
        this.keysHit = (~flag) & this.keysHit;
    }

    public final void clearKeysHit() {
        this.keysHit = 0;
    }

    /**
     * Clears all key state, the pending and repeat events included.
     */
    public final void reset() {
        this.repeatEvent.code = 0;
        this.heldKey = 0;
        this.pendingEvent.code = 0;
        this.releasedKey = 0;
        this.releasedBits = 0;
        this.pressedBits = 0;
        this.keysDown = 0;
        this.keysHit = 0;
    }

    /**
     * Unlike reset, this keeps heldKey, releasedKey and the repeat event.
     */
    public final void releaseKeys() {
        // Also clears keyStates and keysPressed, which reset leaves.
        this.releasedBits = 0;
        this.keysHit = 0;
        this.keyStates = 0;
        this.keysDown = 0;
        this.keysPressed = 0;
        this.pressedBits = 0;
        this.keysPressed = 0;
        this.pendingEvent.code = 0;
    }

    /**
     * After the canvas-level pause: keys pressed or let go while hidden are dropped.
     */
    public final void resumeState() {
        this.reset();
    }

    /**
     * Draws the scene again at once, over the resume screen.
     */
    public final void resumeView() {
        this.painter.resetDrawState();
        this.canvas.requestRepaint();
    }

    /**
     * With endTime at 0, the next elapsed worked out from this record in updateFrame is the whole
     * current time value.
     */
    public static void resetTimer(TimeRecord timer) {
        timer.elapsed = 0;
        timer.startTime = 0L;
        timer.endTime = 0L;
    }
}
