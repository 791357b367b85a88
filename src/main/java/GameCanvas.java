/*
 * Hosts the game on a MIDP canvas. The constructor creates every subsystem, gives each one
 * references to the others, loads data, seeds the random generator and sets state 0. startThread
 * runs a loop that asks for a repaint every frameDelay ms. Each paint then sleeps again and either
 * draws the resume screen or turns the key state gathered by keyPressed and keyReleased into
 * per-frame values before calling gameController.updateFrame. hideNotify and key -5 in keyPressed
 * pause and resume the game, and the linkPending flag ends the loop with a platform request.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The canvas implements Runnable, so startThread can run its own repaint loop as the thread body.
 * All game state lives in the subsystem objects held below, not in the canvas.
 */
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Layout uses these fixed sizes, not getWidth or getHeight. They set the screen centre, the
     * text wrap width and the area the resume screen fills.
     */
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    /**
     * The constructor sets this first. The wiring lines then read this canvas back through each
     * subsystem's canvas field, so that field must already point here.
     */
    public static GameCanvas instance;
    public GameController gameController;
    public EntityManager entityManager;
    public ActionDispatcher actionDispatcher;
    public GameScreen gameScreen;
    public DataLoader dataLoader;
    public ActionHandler actionHandler;
    public GameLogic gameLogic;
    public Painter painter;
    public ResourceLoader resourceLoader;
    public TextRenderer textRenderer;
    public GameController2 gameController2;
    public MapRenderer mapRenderer;
    public TrigTable trigTable;
    public MersenneRandom mersenneRandom;
    public ImageCacher imageCacher;
    public GameLayer gameLayer;
    public ActorLayer actorLayer;
    public ScriptRunner scriptRunner;
    public Flags flags;
    public GameScene gameScene;
    public GameScreen2 gameScreen2;
    public CreditsScreen creditsScreen;
    public LogoImageHolder logoImageHolder;
    public GameMenu gameMenu;
    public GameController3 gameController3;
    public OptionsMenu optionsMenu;
    public GameScreen3 gameScreen3;
    public SoundManager soundManager;
    public SpriteRenderer spriteRenderer;
    /**
     * Only startThread assigns this field; the canvas never reads it back.
     */
    private Thread gameThread;
    /**
     * paintGraphics and bufferGraphics both take the Graphics passed to paint. A MIDP paint
     * Graphics is only valid during that paint call, so a non-null value only shows that paint has
     * run at least once.
     */
    public Graphics paintGraphics;
    private Graphics bufferGraphics;
    /**
     * run sets this to false on entry and loops until it becomes true. The linkPending branch in
     * run also sets it.
     */
    public boolean stopped;
    static boolean running = true;
    static boolean connecting;
    /**
     * When set, the next pass of run opens the platform request, destroys the MIDlet and ends the
     * loop.
     */
    static boolean linkPending = false;
    /**
     * This is the canvas-level pause and is separate from gameController.running. hideNotify sets it, and
     * only key -5 in keyPressed clears it.
     */
    boolean paused = false;

    /**
     * The steps run in this order: publish the instance, create all subsystems, wire them, switch
     * to full screen, load data and sprites, seed the generator, set the clock and screen centre,
     * enter state 0, then load the font.
     */
    public GameCanvas() {
        instance = this;
        // Subsystems are created after the instance is published so they can reach it
        this.entityManager = new EntityManager();
        this.actionDispatcher = new ActionDispatcher();
        this.gameScreen = new GameScreen();
        this.dataLoader = new DataLoader();
        this.actionHandler = new ActionHandler();
        this.gameLogic = new GameLogic();
        this.painter = new Painter();
        this.gameController = new GameController();
        this.resourceLoader = new ResourceLoader();
        this.textRenderer = new TextRenderer();
        this.gameController2 = new GameController2();
        this.mapRenderer = new MapRenderer();
        this.trigTable = new TrigTable();
        this.mersenneRandom = new MersenneRandom();
        this.imageCacher = new ImageCacher();
        this.gameLayer = new GameLayer();
        this.actorLayer = new ActorLayer();
        this.scriptRunner = new ScriptRunner();
        this.flags = new Flags();
        this.gameScene = new GameScene();
        this.gameScreen2 = new GameScreen2();
        this.creditsScreen = new CreditsScreen();
        this.logoImageHolder = new LogoImageHolder();
        this.gameMenu = new GameMenu();
        this.gameController3 = new GameController3();
        this.optionsMenu = new OptionsMenu();
        this.gameScreen3 = new GameScreen3();
        this.soundManager = new SoundManager();
        this.spriteRenderer = new SpriteRenderer();
        // Every wiring line copies a field of this canvas through the subsystem's canvas
        // reference. Some targets are created late, such as gameLayer, which entityManager needs.
        // So all wiring must follow the full block of constructors, or it would copy nulls.
        this.entityManager.actionDispatcher = this.entityManager.canvas.actionDispatcher;
        this.entityManager.dataLoader = this.entityManager.canvas.dataLoader;
        this.entityManager.gameScreen = this.entityManager.canvas.gameScreen;
        this.entityManager.mapRenderer = this.entityManager.canvas.mapRenderer;
        this.entityManager.painter = this.entityManager.canvas.painter;
        this.entityManager.spriteRenderer = this.entityManager.canvas.spriteRenderer;
        this.entityManager.gameLogic = this.entityManager.canvas.gameLogic;
        this.entityManager.mersenneRandom = this.entityManager.canvas.mersenneRandom;
        this.entityManager.actorLayer = this.entityManager.canvas.actorLayer;
        this.entityManager.gameLayer = this.entityManager.canvas.gameLayer;
        this.actionDispatcher.actorLayer = this.actionDispatcher.canvas.actorLayer;
        this.actionDispatcher.gameLogic = this.actionDispatcher.canvas.gameLogic;
        this.actionDispatcher.actionHandler = this.actionDispatcher.canvas.actionHandler;
        this.actionDispatcher.gameLayer = this.actionDispatcher.canvas.gameLayer;
        this.gameScreen.painter = this.gameScreen.canvas.painter;
        this.gameScreen.textRenderer = this.gameScreen.canvas.textRenderer;
        this.gameScreen.gameLogic = this.gameScreen.canvas.gameLogic;
        this.gameScreen.spriteRenderer = this.gameScreen.canvas.spriteRenderer;
        this.gameScreen.mersenneRandom = this.gameScreen.canvas.mersenneRandom;
        this.gameScreen.mapRenderer = this.gameScreen.canvas.mapRenderer;
        this.gameScreen.entityManager = this.gameScreen.canvas.entityManager;
        this.gameScreen.imageCacher = this.gameScreen.canvas.imageCacher;
        this.gameScreen.gameController = this.gameScreen.canvas.gameController;
        this.gameScreen.gameController2 = this.gameScreen.canvas.gameController2;
        this.gameScreen.trigTable = this.gameScreen.canvas.trigTable;
        this.dataLoader.scriptRunner = this.dataLoader.canvas.scriptRunner;
        this.dataLoader.entityManager = this.dataLoader.canvas.entityManager;
        this.dataLoader.gameLogic = this.dataLoader.canvas.gameLogic;
        this.dataLoader.gameScreen = this.dataLoader.canvas.gameScreen;
        this.actionHandler.gameLogic = this.actionHandler.canvas.gameLogic;
        this.actionHandler.actionDispatcher = this.actionHandler.canvas.actionDispatcher;
        this.actionHandler.mapRenderer = this.actionHandler.canvas.mapRenderer;
        this.gameLogic.mersenneRandom = this.gameLogic.canvas.mersenneRandom;
        this.gameLogic.gameScreen = this.gameLogic.canvas.gameScreen;
        this.gameLogic.resourceLoader = this.gameLogic.canvas.resourceLoader;
        this.gameLogic.gameController = this.gameLogic.canvas.gameController;
        this.gameLogic.actionDispatcher = this.gameLogic.canvas.actionDispatcher;
        this.gameLogic.painter = this.gameLogic.canvas.painter;
        this.gameLogic.mapRenderer = this.gameLogic.canvas.mapRenderer;
        this.gameLogic.spriteRenderer = this.gameLogic.canvas.spriteRenderer;
        this.gameLogic.entityManager = this.gameLogic.canvas.entityManager;
        this.gameLogic.gameScene = this.gameLogic.canvas.gameScene;
        this.gameLogic.gameController3 = this.gameLogic.canvas.gameController3;
        this.gameLogic.gameScreen2 = this.gameLogic.canvas.gameScreen2;
        this.gameLogic.actorLayer = this.gameLogic.canvas.actorLayer;
        this.gameLogic.gameScreen3 = this.gameLogic.canvas.gameScreen3;
        this.painter.resourceLoader = this.painter.canvas.resourceLoader;
        this.gameController.textRenderer = this.gameController.canvas.textRenderer;
        this.gameController.painter = this.gameController.canvas.painter;
        this.gameController.imageCacher = this.gameController.canvas.imageCacher;
        this.gameController.soundManager = this.gameController.canvas.soundManager;
        // gameController gets the same DataLoader instance that dataLoader.prepare uses below.
        // That is why the loads made through gameController.dataLoader work on prepared state.
        this.gameController.dataLoader = this.gameController.canvas.dataLoader;
        this.gameController.gameLogic = this.gameController.canvas.gameLogic;
        this.gameController.gameController3 = this.gameController.canvas.gameController3;
        this.gameController.gameScreen = this.gameController.canvas.gameScreen;
        this.gameController.gameScreen2 = this.gameController.canvas.gameScreen2;
        this.gameController.mersenneRandom = this.gameController.canvas.mersenneRandom;
        this.gameController.gameController2 = this.gameController.canvas.gameController2;
        this.textRenderer.painter = this.textRenderer.canvas.painter;
        this.gameController2.init();
        this.mapRenderer.resourceLoader = this.mapRenderer.canvas.resourceLoader;
        this.mapRenderer.imageCacher = this.mapRenderer.canvas.imageCacher;
        this.mapRenderer.painter = this.mapRenderer.canvas.painter;
        this.mapRenderer.mersenneRandom = this.mapRenderer.canvas.mersenneRandom;
        this.mersenneRandom.gameScreen = this.mersenneRandom.canvas.gameScreen;
        this.imageCacher.painter = this.imageCacher.canvas.painter;
        this.imageCacher.resourceLoader = this.imageCacher.canvas.resourceLoader;
        this.gameLayer.actorLayer = this.gameLayer.canvas.actorLayer;
        this.gameLayer.actionDispatcher = this.gameLayer.canvas.actionDispatcher;
        this.gameLayer.spriteRenderer = this.gameLayer.canvas.spriteRenderer;
        this.gameLayer.gameController3 = this.gameLayer.canvas.gameController3;
        this.gameLayer.mersenneRandom = this.gameLayer.canvas.mersenneRandom;
        this.gameLayer.entityManager = this.gameLayer.canvas.entityManager;
        this.gameLayer.dataLoader = this.gameLayer.canvas.dataLoader;
        this.gameLayer.gameLogic = this.gameLayer.canvas.gameLogic;
        this.gameLayer.gameScreen = this.gameLayer.canvas.gameScreen;
        this.gameLayer.mapRenderer = this.gameLayer.canvas.mapRenderer;
        this.gameLayer.trigTable = this.gameLayer.canvas.trigTable;
        this.actorLayer.mapRenderer = this.actorLayer.canvas.mapRenderer;
        this.actorLayer.gameLogic = this.actorLayer.canvas.gameLogic;
        this.actorLayer.entityManager = this.actorLayer.canvas.entityManager;
        this.actorLayer.gameScreen = this.actorLayer.canvas.gameScreen;
        this.actorLayer.dataLoader = this.actorLayer.canvas.dataLoader;
        this.actorLayer.spriteRenderer = this.actorLayer.canvas.spriteRenderer;
        this.actorLayer.actionDispatcher = this.actorLayer.canvas.actionDispatcher;
        this.actorLayer.painter = this.actorLayer.canvas.painter;
        this.actorLayer.gameController3 = this.actorLayer.canvas.gameController3;
        this.actorLayer.textRenderer = this.actorLayer.canvas.textRenderer;
        this.actorLayer.mersenneRandom = this.actorLayer.canvas.mersenneRandom;
        this.actorLayer.gameController = this.actorLayer.canvas.gameController;
        this.actorLayer.trigTable = this.actorLayer.canvas.trigTable;
        this.scriptRunner.resourceLoader = this.scriptRunner.canvas.resourceLoader;
        this.flags.bindFields();
        this.gameScene.gameScreen = this.gameScene.canvas.gameScreen;
        this.gameScene.gameController2 = this.gameScene.canvas.gameController2;
        this.gameScene.gameController = this.gameScene.canvas.gameController;
        this.gameScene.painter = this.gameScene.canvas.painter;
        this.gameScene.gameLogic = this.gameScene.canvas.gameLogic;
        this.gameScene.mersenneRandom = this.gameScene.canvas.mersenneRandom;
        this.gameScene.mapRenderer = this.gameScene.canvas.mapRenderer;
        this.gameScene.soundManager = this.gameScene.canvas.soundManager;
        this.gameScene.spriteRenderer = this.gameScene.canvas.spriteRenderer;
        this.gameScene.actorLayer = this.gameScene.canvas.actorLayer;
        this.gameScene.entityManager = this.gameScene.canvas.entityManager;
        this.gameScene.dataLoader = this.gameScene.canvas.dataLoader;
        this.gameScene.imageCacher = this.gameScene.canvas.imageCacher;
        this.gameScene.textRenderer = this.gameScene.canvas.textRenderer;
        this.gameScene.actionDispatcher = this.gameScene.canvas.actionDispatcher;
        this.gameScene.gameScreen3 = this.gameScene.canvas.gameScreen3;
        this.gameScene.gameController3 = this.gameScene.canvas.gameController3;
        this.gameScene.optionsMenu = this.gameScene.canvas.optionsMenu;
        this.gameScreen2.gameScreen = this.gameScreen2.canvas.gameScreen;
        this.gameScreen2.gameController2 = this.gameScreen2.canvas.gameController2;
        this.gameScreen2.soundManager = this.gameScreen2.canvas.soundManager;
        this.gameScreen2.gameLogic = this.gameScreen2.canvas.gameLogic;
        this.gameScreen2.mapRenderer = this.gameScreen2.canvas.mapRenderer;
        this.gameScreen2.painter = this.gameScreen2.canvas.painter;
        this.gameScreen2.spriteRenderer = this.gameScreen2.canvas.spriteRenderer;
        this.gameScreen2.gameScene = this.gameScreen2.canvas.gameScene;
        this.gameScreen2.gameController = this.gameScreen2.canvas.gameController;
        this.gameScreen2.textRenderer = this.gameScreen2.canvas.textRenderer;
        this.gameScreen2.actionDispatcher = this.gameScreen2.canvas.actionDispatcher;
        this.creditsScreen.gameScreen = this.creditsScreen.canvas.gameScreen;
        this.creditsScreen.gameController = this.creditsScreen.canvas.gameController;
        this.creditsScreen.imageCacher = this.creditsScreen.canvas.imageCacher;
        this.creditsScreen.painter = this.creditsScreen.canvas.painter;
        this.creditsScreen.textRenderer = this.creditsScreen.canvas.textRenderer;
        this.creditsScreen.dataLoader = this.creditsScreen.canvas.dataLoader;
        this.logoImageHolder.gameController = this.logoImageHolder.canvas.gameController;
        this.logoImageHolder.painter = this.logoImageHolder.canvas.painter;
        this.logoImageHolder.spriteRenderer = this.logoImageHolder.canvas.spriteRenderer;
        this.logoImageHolder.gameScreen = this.logoImageHolder.canvas.gameScreen;
        this.logoImageHolder.gameController2 = this.logoImageHolder.canvas.gameController2;
        this.logoImageHolder.gameLogic = this.logoImageHolder.canvas.gameLogic;
        this.logoImageHolder.textRenderer = this.logoImageHolder.canvas.textRenderer;
        this.logoImageHolder.imageCacher = this.logoImageHolder.canvas.imageCacher;
        this.gameMenu.gameController2 = this.gameMenu.canvas.gameController2;
        this.gameMenu.mersenneRandom = this.gameMenu.canvas.mersenneRandom;
        this.gameMenu.optionsMenu = this.gameMenu.canvas.optionsMenu;
        this.gameMenu.gameController = this.gameMenu.canvas.gameController;
        this.gameMenu.painter = this.gameMenu.canvas.painter;
        this.gameMenu.soundManager = this.gameMenu.canvas.soundManager;
        this.gameMenu.spriteRenderer = this.gameMenu.canvas.spriteRenderer;
        this.gameMenu.gameScreen = this.gameMenu.canvas.gameScreen;
        this.gameMenu.gameLogic = this.gameMenu.canvas.gameLogic;
        this.gameMenu.gameScreen3 = this.gameMenu.canvas.gameScreen3;
        this.gameMenu.textRenderer = this.gameMenu.canvas.textRenderer;
        this.gameMenu.imageCacher = this.gameMenu.canvas.imageCacher;
        this.gameMenu.creditsScreen = this.gameMenu.canvas.creditsScreen;
        this.gameMenu.flags = this.gameMenu.canvas.flags;
        this.gameController3.mersenneRandom = this.gameController3.canvas.mersenneRandom;
        this.gameController3.gameLogic = this.gameController3.canvas.gameLogic;
        this.gameController3.scriptRunner = this.gameController3.canvas.scriptRunner;
        this.gameController3.gameController = this.gameController3.canvas.gameController;
        this.gameController3.actorLayer = this.gameController3.canvas.actorLayer;
        this.gameController3.gameScreen = this.gameController3.canvas.gameScreen;
        this.gameController3.gameLayer = this.gameController3.canvas.gameLayer;
        this.gameController3.gameController2 = this.gameController3.canvas.gameController2;
        this.gameController3.gameScene = this.gameController3.canvas.gameScene;
        this.gameController3.mapRenderer = this.gameController3.canvas.mapRenderer;
        this.gameController3.entityManager = this.gameController3.canvas.entityManager;
        this.gameController3.painter = this.gameController3.canvas.painter;
        this.gameController3.textRenderer = this.gameController3.canvas.textRenderer;
        this.gameController3.dataLoader = this.gameController3.canvas.dataLoader;
        this.gameController3.actionDispatcher = this.gameController3.canvas.actionDispatcher;
        this.gameController3.optionsMenu = this.gameController3.canvas.optionsMenu;
        this.gameController3.imageCacher = this.gameController3.canvas.imageCacher;
        this.gameController3.soundManager = this.gameController3.canvas.soundManager;
        this.gameController3.spriteRenderer = this.gameController3.canvas.spriteRenderer;
        this.optionsMenu.gameScreen = this.optionsMenu.canvas.gameScreen;
        this.optionsMenu.soundManager = this.optionsMenu.canvas.soundManager;
        this.optionsMenu.gameController = this.optionsMenu.canvas.gameController;
        this.optionsMenu.painter = this.optionsMenu.canvas.painter;
        this.optionsMenu.textRenderer = this.optionsMenu.canvas.textRenderer;
        this.optionsMenu.imageCacher = this.optionsMenu.canvas.imageCacher;
        this.optionsMenu.resourceLoader = this.optionsMenu.canvas.resourceLoader;
        this.gameScreen3.gameLogic = this.gameScreen3.canvas.gameLogic;
        this.gameScreen3.gameController2 = this.gameScreen3.canvas.gameController2;
        this.gameScreen3.spriteRenderer = this.gameScreen3.canvas.spriteRenderer;
        this.gameScreen3.gameScreen = this.gameScreen3.canvas.gameScreen;
        this.gameScreen3.painter = this.gameScreen3.canvas.painter;
        this.gameScreen3.gameController = this.gameScreen3.canvas.gameController;
        this.gameScreen3.imageCacher = this.gameScreen3.canvas.imageCacher;
        this.gameScreen3.textRenderer = this.gameScreen3.canvas.textRenderer;
        this.gameScreen3.mersenneRandom = this.gameScreen3.canvas.mersenneRandom;
        this.gameScreen3.optionsMenu = this.gameScreen3.canvas.optionsMenu;
        this.gameScreen3.flags = this.gameScreen3.canvas.flags;
        this.gameScreen3.creditsScreen = this.gameScreen3.canvas.creditsScreen;
        this.soundManager.load(0, "audio/midi");
        this.spriteRenderer.resourceLoader = this.spriteRenderer.canvas.resourceLoader;
        this.spriteRenderer.painter = this.spriteRenderer.canvas.painter;
        this.spriteRenderer.imageCacher = this.spriteRenderer.canvas.imageCacher;
        // Full-screen mode is set before any loading or drawing, and layout still comes from
        // screenWidth and screenHeight.
        this.setFullScreenMode(true);
        this.dataLoader.prepare();
        // keyPressed copies frameTime into keyPressTime, and paint measures the 700 ms and 400 ms
        // limits from it. Starting it at the current time keeps those first differences small.
        this.gameController.frameTime = System.currentTimeMillis();
        this.gameController.textRenderer.metrics.textHeight = 11;
        // With the default width of 240, lines wrap at 220 pixels, which leaves 10 on each side.
        this.gameController.textRenderer.setWrapWidth(screenWidth - 20);
        this.gameController.imageCacher.init();
        this.gameController.dataLoader.loadMonsters();
        this.gameController.dataLoader.loadHelpTexts();
        this.gameController.dataLoader.loadLevels();
        // This is an 8000-byte buffer (64000 / 8). bytes and length are set together before
        // loadSprites runs.
        this.gameController.gameLogic.worldState.buffer.bytes = new byte[64000 / 8];
        this.gameController.gameLogic.worldState.buffer.length = 64000 / 8;
        // loadSprites runs only after the world buffer's bytes and length have been set just
        // above.
        this.gameController.gameLogic.loadSprites();
        // This goes through gameController3.spriteRenderer, which is wired above.
        this.gameController.gameController3.spriteRenderer.loadSprite(101, this.gameController.gameController3.scriptState.panelAnimation);
        this.gameController.gameScreen2.spriteRenderer.loadSprite(98, this.gameController.gameScreen2.session.options);
        // The two seed words and mtIndex are written before setSeed. setSeed then mixes in the
        // current time, so each launch gets a different sequence.
        this.gameController.mersenneRandom.state.seedBuffer[0] = 0;
        this.gameController.mersenneRandom.state.seedBuffer[1] = -20257;
        this.gameController.mersenneRandom.state.mtIndex = 625;
        this.gameController.mersenneRandom.setSeed(System.currentTimeMillis());
        long now = System.currentTimeMillis();
        // Start and end share one time reading and elapsed starts at 0, so the first measured
        // interval begins here. keyPressed sets the same values again on resume.
        this.gameController.clock.startTime = this.gameController.clock.endTime = now;
        this.gameController.clock.elapsed = 0;
        // The shifts halve the screen size, giving a centre of 120, 160 for a 240 by 320 screen.
        this.gameController.screenX = screenWidth >> 1;
        this.gameController.screenY = screenHeight >> 1;
        // The node list is initialised and currentState is set to 0 directly. setState(0) below
        // therefore starts from a known list and state.
        GameScreen.initList(this.gameController.nodeList);
        this.gameController.currentState = 0;
        // This entry is written before setState(0) runs.
        GameController2.slotTable[0][0] = -1;
        this.gameController.setState(0);
        // The font loads after state setup. The resume screen in paint draws its text through this
        // same BitmapFont instance.
        BitmapFont.getInstance().loadFont("imd3");
    }

    /**
     * Each frame waits gameController.frameDelay ms, then either draws the resume screen or handles keys and
     * advances the engine. Both graphics fields take the passed object, so requestRepaint does
     * nothing until the first paint.
     */
    protected final void paint(Graphics graphics) {
        // Both fields are replaced on every paint, because the platform may pass a different
        // Graphics each time.
        this.paintGraphics = graphics;
        this.bufferGraphics = graphics;
        try {
            // The sleep runs on the painting thread. Together with the sleep in run, each frame
            // waits about twice frameDelay. Interrupts and other exceptions are ignored.
            Thread.sleep(this.gameController.frameDelay);
        } catch (Exception exception) {
        }
        // While paused, the whole screen is cleared to black and only the prompt is drawn. Key
        // snapshots and updateFrame are skipped, so the game does not advance.
        if (this.paused) {
            this.bufferGraphics.setColor(0, 0, 0);
            this.bufferGraphics.setClip(0, 0, screenWidth, screenHeight);
            this.bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
            this.bufferGraphics.setColor(255, 255, 255);
            BitmapFont.getInstance().drawString(this.bufferGraphics, "按确认键继续游戏", screenWidth / 2, screenHeight / 2, 17);
        } else if (this.gameController.running && this.paintGraphics != null) {
            GameController controller = this.gameController;
            boolean handled = false;
            // Key input is only processed in states 0 to 9
            if (controller.currentState >= 0 && controller.currentState < 10) {
                // This takes the key snapshot for the frame. keysDown holds the keys still held,
                // and keysHit holds the bits newly pressed since the last frame. Clearing
                // keysPressed means each press shows up in keysHit for exactly one frame.
                controller.keysDown = controller.keyStates;
                controller.keysHit = controller.keysPressed;
                controller.keysPressed = 0;
                // Each time pending code -10 arrives, loaded flips, and the same event then still
                // goes to handleKey below.
                if (controller.pendingEvent.code == -10) {
                    controller.loaded = !controller.loaded;
                }
                // A fresh press takes priority and is used once, because its code is reset after
                // handling. The repeat event is only offered in frames with no fresh press. It
                // keeps being delivered every frame until keyReleased clears it.
                if (controller.pendingEvent.code != 0) {
                    handled = controller.gameController2.handleKey(0, controller.currentState, controller.pendingEvent);
                    controller.pendingEvent.code = 0;
                } else if (controller.repeatEvent.code != 0) {
                    handled = controller.gameController2.handleKey(0, controller.currentState, controller.repeatEvent);
                }
                // A release clears heldKey as well, so the 700 ms check below cannot restart the
                // repeat for a key that is already up.
                if (controller.releasedKey != 0) {
                    controller.releasedKey = 0;
                    controller.heldKey = 0;
                }
                // A key held longer than 700 ms starts repeating
                if (controller.heldKey != 0 && controller.frameTime - controller.keyPressTime > 700L) {
                    controller.repeatEvent.code = controller.heldKey;
                }
                // releasedBits lasts 400 ms from the last press, not from the release. Both timing
                // checks use gameController.frameTime rather than the system clock.
                if (controller.frameTime - controller.keyPressTime > 400L) {
                    controller.releasedBits = 0;
                }
            }
            // When handleKey reports the key as consumed, updateFrame is skipped for this frame.
            // In states outside 0 to 9, handled stays false, so the engine advances every frame
            // without key processing.
            if (!handled) {
                this.gameController.updateFrame();
            }
        }
    }

    /**
     * No repaint is requested before the first paint has stored a Graphics.
     */
    protected final void requestRepaint() {
        if (this.bufferGraphics != null) {
            this.repaint();
        }
    }

    /**
     * Loops until stopped is set elsewhere. Each pass waits gameController.frameDelay ms, ignoring interrupts,
     * then asks for a repaint.
     */
    public final void run() {
        // Resetting the flag on entry lets a thread that startThread launched after an earlier
        // stop run its loop again.
        this.stopped = false;
        while (!this.stopped) {
            try {
                Thread.sleep(this.gameController.frameDelay);
            } catch (Exception exception) {
            }
            // The MIDlet is destroyed whether or not the platform request succeeds, and the loop
            // ends, so the request is made once. A ConnectionNotFoundException is only printed.
            if (linkPending) {
                try {
                    cMidlet.getInstance().platformRequest("http://portal.example/go/link");
                } catch (ConnectionNotFoundException exception) {
                    exception.printStackTrace();
                }
                cMidlet.getInstance().notifyDestroyed();
                this.stopped = true;
            }
            // The repaint is only a request; the platform calls paint later, which does the
            // drawing and the frame update.
            this.repaint();
        }
    }

    /**
     * Resuming is left to key -5 in keyPressed while paused, not to the canvas becoming visible
     * again.
     */
    protected final void showNotify() {
    }

    /**
     * gameController.pause runs before the canvas pause flag is set. paint then shows the resume screen.
     */
    protected final void hideNotify() {
        // The controller is told to pause before paused is set. Any paint that runs next then
        // shows the resume screen instead of updating.
        this.gameController.pause();
        this.paused = true;
    }

    /**
     * Keys pressed while paused are not recorded in any key state. keyReleased still runs, so keys
     * released during the pause are cleared from keyStates.
     */
    protected final void keyPressed(int keyCode) {
        if (this.paused) {
            if (keyCode == -5) {
                GameController controller = this.gameController;
                // In states outside 0 to 9, the key only clears the canvas pause and makes no
                // resume calls on the controller.
                if (controller.currentState >= 0 && controller.currentState < 10) {
                    controller.running = true;
                    controller.resumeState();
                    controller.resumeView();
                    // Start and end are set to the same moment, as in the constructor, before the
                    // second controller is told about the resume.
                    controller.clock.startTime = controller.clock.endTime = System.currentTimeMillis();
                    controller.gameController2.onResume(0, controller.currentState);
                    SoundManager sound;
                    // Music restarts only when sound is not muted, the state is not 4, and the
                    // sound manager marked playback as interrupted. The flag is cleared first so a
                    // later resume does not start it again.
                    if (!GameController.muted && controller.currentState != 4 && (sound = controller.soundManager).soundState.interrupted) {
                        sound.soundState.interrupted = false;
                        sound.playIfVolumeSet(0);
                    }
                }
                this.paused = false;
            }
        } else {
            GameController controller = this.gameController;
            // The press becomes the pending event for the next paint and the candidate for repeat,
            // with its time taken from the frame clock.
            controller.pendingEvent.code = keyCode;
            controller.heldKey = keyCode;
            controller.keyPressTime = controller.frameTime;
            int bits = controller.getKeyBits(keyCode);
            // Only bits not already held are added to keysPressed. For example, with bits 0b0100
            // and keyStates 0b0000, keysPressed gains 0b0100. A second press of the same key
            // without a release adds nothing.
            controller.keysPressed |= bits & ~controller.keyStates;
            controller.keyStates |= bits;
            controller.pressedBits = bits;
        }
    }

    /**
     * keysPressed is left as it is. A press and release between two paints still gives one frame
     * of keysHit with keysDown already clear, and the pending event is still handled.
     */
    protected final void keyReleased(int keyCode) {
        GameController controller = this.gameController;
        controller.releasedKey = keyCode;
        // The repeat stops at once; paint then clears heldKey when it sees releasedKey.
        controller.repeatEvent.code = 0;
        int bits = controller.getKeyBits(keyCode);
        controller.releasedBits = bits;
        controller.keyStates &= ~bits;
    }

    /**
     * Each call starts a new thread running run and returns it.
     */
    public final Thread startThread() {
        this.gameThread = new Thread(this);
        this.gameThread.start();
        return this.gameThread;
    }

    public static void log(String string) {
        System.out.println(string);
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Exit goes through the cMidlet singleton rather than through the canvas loop, so stopped is
     * not set here.
     */
    public static void quit() {
        cMidlet.getInstance().quit();
    }
}
