/**
 * Scene dispatcher: every init, release, pause, update, draw and key call goes to the screen that
 * owns the (group, index) pair. Group 0 is the top-level state of GameController; the other groups
 * are the sub-screens of one screen (2 Flags, 3 GameScene message, 4 GameScreen2, 6 GameMenu,
 * 7 GameController3 script commands, 9 GameScreen3).
 */
public final class GameController2 {
    /**
     * Return-to link per (group, index); -1 means there is nothing to return to.
     */
    public static int[][] slotTable = new int[10][48];
    public GameCanvas canvas = GameCanvas.instance;
    public GameController gameController;
    public GameScreen gameScreen;
    public GameLogic gameLogic;
    public LogoImageHolder logoImageHolder;
    public GameMenu gameMenu;
    public GameScreen3 gameScreen3;
    public GameScene gameScene;
    public GameController3 gameController3;
    public GameScreen2 gameScreen2;
    public Flags flags;

    /**
     * Runs while GameCanvas wires its subsystems; all of them already exist.
     */
    public final void init() {
        this.gameController = this.canvas.engine;
        this.gameScreen = this.canvas.input;
        this.gameLogic = this.canvas.sprites;
        this.logoImageHolder = this.canvas.sounds;
        this.gameMenu = this.canvas.dialogs;
        this.gameScreen3 = this.canvas.fonts;
        this.gameScene = this.canvas.particles;
        this.gameController3 = this.canvas.timers;
        this.gameScreen2 = this.canvas.animations;
        this.flags = this.canvas.world;
    }

    public final void initScene(int group, int index) {
    }

    public final void releaseScene(int group, int index) {
    }

    /**
     * Pause hook: the engine is stopping (canvas hidden or MIDlet paused).
     */
    public final void enterScene(int group, int index) {
    }

    public final void updateScene(int group, int index) {
    }

    public final void drawScene(int group, int index, int elapsed) {
    }

    /**
     * Returns true when the key is consumed, which skips the engine update for this frame.
     */
    public final boolean handleKey(int group, int index, InputEvent event) {
        return false;
    }

    /**
     * Resume hook after the canvas-level pause, pair of enterScene.
     */
    public final void onResume(int group, int index) {
    }
}
