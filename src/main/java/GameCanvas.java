import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas that owns every subsystem, wires them together and drives frames. run() asks for a
 * repaint after each delay, and paint() handles keys and advances the engine.
 */
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Starts at 240 x 320. The screen center, the text width limit and the pause screen are all
     * derived from these.
     */
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    /**
     * Set by the constructor, so it refers to the most recently constructed canvas.
     */
    public static GameCanvas instance;
    public GameController engine;
    public EntityManager renderer;
    public ActionDispatcher audio;
    public GameScreen input;
    public DataLoader menu;
    public ActionHandler timer;
    public GameLogic sprites;
    public Painter tiles;
    public ResourceLoader levels;
    public TextRenderer effects;
    public GameController2 camera;
    public MapRenderer hud;
    public TrigTable score;
    public MersenneRandom player;
    public ImageCacher enemies;
    public GameLayer items;
    public ActorLayer physics;
    public ScriptRunner collision;
    public Flags world;
    public GameScene particles;
    public GameScreen2 animations;
    public CreditsScreen music;
    public LogoImageHolder sounds;
    public GameMenu dialogs;
    public GameController3 timers;
    public OptionsMenu bullets;
    public GameScreen3 fonts;
    public SoundManager midi;
    public SpriteRenderer colors;
    private Thread gameThread;
    public Graphics paintGraphics;
    private Graphics bufferGraphics;
    public boolean stopped;
    static boolean running = true;
    static boolean connecting;
    /**
     * When set, run() hands a request to the platform and then destroys the MIDlet.
     */
    static boolean linkPending = false;
    /**
     * This is the canvas-level pause and is separate from engine.paused. hideNotify sets it, and
     * only key -5 in keyPressed clears it.
     */
    boolean paused = false;

    public GameCanvas() {
        instance = this;
        // Subsystems are created after the instance is published so they can reach it
        this.renderer = new EntityManager();
        this.audio = new ActionDispatcher();
        this.input = new GameScreen();
        this.menu = new DataLoader();
        this.timer = new ActionHandler();
        this.sprites = new GameLogic();
        this.tiles = new Painter();
        this.engine = new GameController();
        this.levels = new ResourceLoader();
        this.effects = new TextRenderer();
        this.camera = new GameController2();
        this.hud = new MapRenderer();
        this.score = new TrigTable();
        this.player = new MersenneRandom();
        this.enemies = new ImageCacher();
        this.items = new GameLayer();
        this.physics = new ActorLayer();
        this.collision = new ScriptRunner();
        this.world = new Flags();
        this.particles = new GameScene();
        this.animations = new GameScreen2();
        this.music = new CreditsScreen();
        this.sounds = new LogoImageHolder();
        this.dialogs = new GameMenu();
        this.timers = new GameController3();
        this.bullets = new OptionsMenu();
        this.fonts = new GameScreen3();
        this.midi = new SoundManager();
        this.colors = new SpriteRenderer();
        // The wiring reads each subsystem's canvas field, so it must follow the construction of
        // all subsystems above. A field read before its subsystem was created would be null.
        this.renderer.actionDispatcher = this.renderer.canvas.audio;
        this.renderer.dataLoader = this.renderer.canvas.menu;
        this.renderer.gameScreen = this.renderer.canvas.input;
        this.renderer.mapRenderer = this.renderer.canvas.hud;
        this.renderer.painter = this.renderer.canvas.tiles;
        this.renderer.spriteRenderer = this.renderer.canvas.colors;
        this.renderer.gameLogic = this.renderer.canvas.sprites;
        this.renderer.mersenneRandom = this.renderer.canvas.player;
        this.renderer.actorController = this.renderer.canvas.physics;
        this.renderer.worldController = this.renderer.canvas.items;
        this.audio.actions = this.audio.mode.physics;
        this.audio.skills = this.audio.mode.sprites;
        this.audio.traps = this.audio.mode.timer;
        this.audio.tools = this.audio.mode.items;
        this.input.painter = this.input.canvas.tiles;
        this.input.textRenderer = this.input.canvas.effects;
        this.input.gameLogic = this.input.canvas.sprites;
        this.input.spriteRenderer = this.input.canvas.colors;
        this.input.mersenneRandom = this.input.canvas.player;
        this.input.mapRenderer = this.input.canvas.hud;
        this.input.entityManager = this.input.canvas.renderer;
        this.input.imageCacher = this.input.canvas.enemies;
        this.input.gameController = this.input.canvas.engine;
        this.input.gameController2 = this.input.canvas.camera;
        this.input.trigTable = this.input.canvas.score;
        this.menu.scriptRunner = this.menu.canvas.collision;
        this.menu.entityManager = this.menu.canvas.renderer;
        this.menu.gameLogic = this.menu.canvas.sprites;
        this.menu.gameScreen = this.menu.canvas.input;
        this.timer.battle = this.timer.canvas.sprites;
        this.timer.actionDispatcher = this.timer.canvas.audio;
        this.timer.mapRenderer = this.timer.canvas.hud;
        this.sprites.geometry = this.sprites.canvas.player;
        this.sprites.objects = this.sprites.canvas.input;
        this.sprites.storage = this.sprites.canvas.levels;
        this.sprites.actorState = this.sprites.canvas.engine;
        this.sprites.soundPlayer = this.sprites.canvas.audio;
        this.sprites.tools = this.sprites.canvas.tiles;
        this.sprites.map = this.sprites.canvas.hud;
        this.sprites.targetPicker = this.sprites.canvas.colors;
        this.sprites.actors = this.sprites.canvas.renderer;
        this.sprites.scene = this.sprites.canvas.particles;
        this.sprites.stage = this.sprites.canvas.timers;
        this.sprites.renderer = this.sprites.canvas.animations;
        this.sprites.ticker = this.sprites.canvas.physics;
        this.sprites.settings = this.sprites.canvas.fonts;
        this.tiles.resourceLoader = this.tiles.canvas.levels;
        this.engine.textRenderer = this.engine.canvas.effects;
        this.engine.painter = this.engine.canvas.tiles;
        this.engine.imageCacher = this.engine.canvas.enemies;
        this.engine.soundManager = this.engine.canvas.midi;
        this.engine.dataLoader = this.engine.canvas.menu;
        this.engine.gameLogic = this.engine.canvas.sprites;
        this.engine.gameController3 = this.engine.canvas.timers;
        this.engine.gameScreen = this.engine.canvas.input;
        this.engine.gameScreen2 = this.engine.canvas.animations;
        this.engine.mersenneRandom = this.engine.canvas.player;
        this.engine.gameController2 = this.engine.canvas.camera;
        this.effects.painter = this.effects.canvas.tiles;
        this.camera.init();
        this.hud.resourceLoader = this.hud.canvas.levels;
        this.hud.imageCacher = this.hud.canvas.enemies;
        this.hud.painter = this.hud.canvas.tiles;
        this.hud.mersenneRandom = this.hud.canvas.player;
        this.player.gameScreen = this.player.canvas.input;
        this.enemies.painter = this.enemies.canvas.tiles;
        this.enemies.resourceLoader = this.enemies.canvas.levels;
        this.items.actors = this.items.canvas.physics;
        this.items.actionDispatcher = this.items.canvas.audio;
        this.items.spriteRenderer = this.items.canvas.colors;
        this.items.gameController3 = this.items.canvas.timers;
        this.items.mersenneRandom = this.items.canvas.player;
        this.items.entityManager = this.items.canvas.renderer;
        this.items.dataLoader = this.items.canvas.menu;
        this.items.gameLogic = this.items.canvas.sprites;
        this.items.gameScreen = this.items.canvas.input;
        this.items.mapRenderer = this.items.canvas.hud;
        this.items.trigTable = this.items.canvas.score;
        this.physics.level = this.physics.canvas.hud;
        this.physics.gameLogic = this.physics.canvas.sprites;
        this.physics.entityManager = this.physics.canvas.renderer;
        this.physics.gameScreen = this.physics.canvas.input;
        this.physics.dataLoader = this.physics.canvas.menu;
        this.physics.animator = this.physics.canvas.colors;
        this.physics.events = this.physics.canvas.audio;
        this.physics.painter = this.physics.canvas.tiles;
        this.physics.hud = this.physics.canvas.timers;
        this.physics.textRenderer = this.physics.canvas.effects;
        this.physics.random = this.physics.canvas.player;
        this.physics.gameController = this.physics.canvas.engine;
        this.physics.trig = this.physics.canvas.score;
        this.collision.resourceLoader = this.collision.canvas.levels;
        this.world.clear();
        this.particles.hud = this.particles.canvas.input;
        this.particles.effects = this.particles.canvas.camera;
        this.particles.menu = this.particles.canvas.engine;
        this.particles.painter = this.particles.canvas.tiles;
        this.particles.world = this.particles.canvas.sprites;
        this.particles.mersenneRandom = this.particles.canvas.player;
        this.particles.stageView = this.particles.canvas.hud;
        this.particles.sound = this.particles.canvas.midi;
        this.particles.mapRenderer = this.particles.canvas.colors;
        this.particles.spriteSheet = this.particles.canvas.physics;
        this.particles.tasks = this.particles.canvas.renderer;
        this.particles.monsters = this.particles.canvas.menu;
        this.particles.texts = this.particles.canvas.enemies;
        this.particles.messageBox = this.particles.canvas.effects;
        this.particles.actionDispatcher = this.particles.canvas.audio;
        this.particles.pathData = this.particles.canvas.fonts;
        this.particles.battle = this.particles.canvas.timers;
        this.particles.optionsMenu = this.particles.canvas.bullets;
        this.animations.buttons = this.animations.canvas.input;
        this.animations.menus = this.animations.canvas.camera;
        this.animations.scene = this.animations.canvas.midi;
        this.animations.world = this.animations.canvas.sprites;
        this.animations.hud = this.animations.canvas.hud;
        this.animations.painter = this.animations.canvas.tiles;
        this.animations.panel = this.animations.canvas.colors;
        this.animations.player = this.animations.canvas.particles;
        this.animations.input = this.animations.canvas.engine;
        this.animations.text = this.animations.canvas.effects;
        this.animations.widgets = this.animations.canvas.audio;
        this.music.gameScreen = this.music.canvas.input;
        this.music.gameController = this.music.canvas.engine;
        this.music.imageCacher = this.music.canvas.enemies;
        this.music.painter = this.music.canvas.tiles;
        this.music.textRenderer = this.music.canvas.effects;
        this.music.dataLoader = this.music.canvas.menu;
        this.sounds.gameController = this.sounds.canvas.engine;
        this.sounds.painter = this.sounds.canvas.tiles;
        this.sounds.spriteRenderer = this.sounds.canvas.colors;
        this.sounds.gameScreen = this.sounds.canvas.input;
        this.sounds.gameController2 = this.sounds.canvas.camera;
        this.sounds.gameLogic = this.sounds.canvas.sprites;
        this.sounds.textRenderer = this.sounds.canvas.effects;
        this.sounds.imageCacher = this.sounds.canvas.enemies;
        this.dialogs.gameController2 = this.dialogs.canvas.camera;
        this.dialogs.mersenneRandom = this.dialogs.canvas.player;
        this.dialogs.settings = this.dialogs.canvas.bullets;
        this.dialogs.camera = this.dialogs.canvas.engine;
        this.dialogs.graphics = this.dialogs.canvas.tiles;
        this.dialogs.hud = this.dialogs.canvas.midi;
        this.dialogs.renderer = this.dialogs.canvas.colors;
        this.dialogs.canvasUi = this.dialogs.canvas.input;
        this.dialogs.loader = this.dialogs.canvas.sprites;
        this.dialogs.fader = this.dialogs.canvas.fonts;
        this.dialogs.textRenderer = this.dialogs.canvas.effects;
        this.dialogs.strings = this.dialogs.canvas.enemies;
        this.dialogs.audio = this.dialogs.canvas.music;
        this.dialogs.flags = this.dialogs.canvas.world;
        this.timers.mersenneRandom = this.timers.canvas.player;
        this.timers.soundPlayer = this.timers.canvas.sprites;
        this.timers.scriptRunner = this.timers.canvas.collision;
        this.timers.dialogBox = this.timers.canvas.engine;
        this.timers.mapLoader = this.timers.canvas.physics;
        this.timers.hud = this.timers.canvas.input;
        this.timers.gameLayer = this.timers.canvas.items;
        this.timers.gameController2 = this.timers.canvas.camera;
        this.timers.banner = this.timers.canvas.particles;
        this.timers.resources = this.timers.canvas.hud;
        this.timers.entryList = this.timers.canvas.renderer;
        this.timers.graphics = this.timers.canvas.tiles;
        this.timers.textRenderer = this.timers.canvas.effects;
        this.timers.dataLoader = this.timers.canvas.menu;
        this.timers.eventSink = this.timers.canvas.audio;
        this.timers.optionsMenu = this.timers.canvas.bullets;
        this.timers.imageCacher = this.timers.canvas.enemies;
        this.timers.soundManager = this.timers.canvas.midi;
        this.timers.mapView = this.timers.canvas.colors;
        this.bullets.gameScreen = this.bullets.canvas.input;
        this.bullets.soundManager = this.bullets.canvas.midi;
        this.bullets.gameController = this.bullets.canvas.engine;
        this.bullets.painter = this.bullets.canvas.tiles;
        this.bullets.textRenderer = this.bullets.canvas.effects;
        this.bullets.imageCacher = this.bullets.canvas.enemies;
        this.bullets.resourceLoader = this.bullets.canvas.levels;
        this.fonts.gameOptions = this.fonts.canvas.sprites;
        this.fonts.mapData = this.fonts.canvas.camera;
        this.fonts.textRenderer = this.fonts.canvas.colors;
        this.fonts.menuButtons = this.fonts.canvas.input;
        this.fonts.colorUtil = this.fonts.canvas.tiles;
        this.fonts.screenHost = this.fonts.canvas.engine;
        this.fonts.imageBank = this.fonts.canvas.enemies;
        this.fonts.keyRouter = this.fonts.canvas.effects;
        this.fonts.mersenneRandom = this.fonts.canvas.player;
        this.fonts.optionsMenu = this.fonts.canvas.bullets;
        this.fonts.flags = this.fonts.canvas.world;
        this.fonts.creditsScreen = this.fonts.canvas.music;
        this.midi.load(0, "audio/midi");
        this.colors.resourceLoader = this.colors.canvas.levels;
        this.colors.painter = this.colors.canvas.tiles;
        this.colors.imageCacher = this.colors.canvas.enemies;
        this.setFullScreenMode(true);
        // From here on, calls go through fields wired above, so this block must stay after the
        // wiring.
        this.menu.prepare();
        this.engine.frameTime = System.currentTimeMillis();
        this.engine.textRenderer.metrics.x = 11;
        // The width limit is 20 pixels under the screen width: 240 - 20 = 220.
        this.engine.textRenderer.setLineGap(screenWidth - 20);
        this.engine.imageCacher.init();
        this.engine.dataLoader.loadData();
        this.engine.dataLoader.loadImages();
        this.engine.dataLoader.loadLevels();
        // This is an 8000-byte buffer (64000 / 8). bytes and offset are set together before
        // loadSprites runs.
        this.engine.gameLogic.context.buffer.bytes = new byte[64000 / 8];
        this.engine.gameLogic.context.buffer.offset = 64000 / 8;
        this.engine.gameLogic.loadSprites();
        // This goes through timers.spriteRenderer, which is wired above.
        this.engine.gameController3.mapView.loadSprite(101, this.engine.gameController3.gameState.camera);
        this.engine.gameScreen2.panel.loadSprite(98, this.engine.gameScreen2.session.options);
        // The twister table and index are set before setSeed runs.
        this.engine.mersenneRandom.state.seedBuffer[0] = 0;
        this.engine.mersenneRandom.state.seedBuffer[1] = -20257;
        this.engine.mersenneRandom.state.mtIndex = 625;
        this.engine.mersenneRandom.setSeed(System.currentTimeMillis());
        long now = System.currentTimeMillis();
        // Both clock marks start at construction time and ticks at zero, so the first interval is
        // measured from here.
        this.engine.clock.startTime = this.engine.clock.endTime = now;
        this.engine.clock.counter = 0;
        // Screen center: 240 >> 1 = 120 and 320 >> 1 = 160.
        this.engine.screenX = screenWidth >> 1;
        this.engine.screenY = screenHeight >> 1;
        GameScreen.setup(this.engine.camera);
        this.engine.currentState = 0;
        // This entry is written before enterState(0) runs.
        GameController2.slotTable[0][0] = -1;
        this.engine.setState(0);
        BitmapFont.getInstance().loadFont("imd3");
    }

    /**
     * Each frame waits engine.speed ms, then either draws the resume screen or handles keys and
     * advances the engine. Both graphics fields take the passed object, so requestRepaint does
     * nothing until the first paint.
     */
    protected final void paint(Graphics graphics) {
        this.paintGraphics = graphics;
        this.bufferGraphics = graphics;
        try {
            // An interrupted sleep is ignored and the frame goes ahead.
            Thread.sleep(this.engine.speed);
        } catch (Exception exception) {
        }
        if (this.paused) {
            this.bufferGraphics.setColor(0, 0, 0);
            // The clip is reset to the full screen so the black fill covers all of it.
            this.bufferGraphics.setClip(0, 0, screenWidth, screenHeight);
            this.bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
            this.bufferGraphics.setColor(255, 255, 255);
            // Anchor 17 is HCENTER | TOP (1 + 16), so the text is centered on x with its top at
            // mid-height.
            BitmapFont.getInstance().drawString(this.bufferGraphics, "按确认键继续游戏", screenWidth / 2, screenHeight / 2, 17);
        } else if (this.engine.paused && this.paintGraphics != null) {
            GameController controller = this.engine;
            boolean handled = false;
            // Key input is only processed in states 0 to 9
            if (controller.currentState >= 0 && controller.currentState < 10) {
                // The previous key state and edge bits are saved before keysPressed is cleared.
                // After that, only presses arriving later set it again.
                controller.mode = controller.keyStates;
                controller.flags = controller.keysPressed;
                controller.keysPressed = 0;
                if (controller.pendingEvent.code == -10) {
                    controller.loaded = !controller.loaded;
                }
                // A fresh press is handled once and then consumed. Otherwise a repeating key is
                // handled on every frame until keyReleased clears it.
                if (controller.pendingEvent.code != 0) {
                    handled = controller.gameController2.handleKey(0, controller.currentState, controller.pendingEvent);
                    controller.pendingEvent.code = 0;
                } else if (controller.queue.code != 0) {
                    handled = controller.gameController2.handleKey(0, controller.currentState, controller.queue);
                }
                // A release also clears heldKey, so the 700 ms check below cannot start a repeat
                // for that key.
                if (controller.releasedKey != 0) {
                    controller.releasedKey = 0;
                    controller.heldKey = 0;
                }
                // A key held longer than 700 ms starts repeating
                if (controller.heldKey != 0 && controller.frameTime - controller.keyPressTime > 700L) {
                    controller.queue.code = controller.heldKey;
                }
                // hits lasts 400 ms from the last press, not from the release. Both timing
                // checks use engine.frameTime rather than the system clock.
                if (controller.frameTime - controller.keyPressTime > 400L) {
                    controller.hits = 0;
                }
            }
            // A key consumed by the handler skips the engine update for this frame. Outside states
            // 0 to 9, handled stays false and the update always runs.
            if (!handled) {
                this.engine.updateFrame();
            }
        }
    }

    /**
     * Requests are dropped until paint has run once and set bufferGraphics.
     */
    protected final void requestRepaint() {
        if (this.bufferGraphics != null) {
            this.repaint();
        }
    }

    /**
     * Loops until stopped is set elsewhere. Each pass waits engine.speed ms, ignoring interrupts,
     * then asks for a repaint.
     */
    public final void run() {
        this.stopped = false;
        while (!this.stopped) {
            try {
                Thread.sleep(this.engine.speed);
            } catch (Exception exception) {
            }
            // The MIDlet is destroyed whether or not the platform request succeeds, and the loop
            // ends, so the request is made once. A ConnectionNotFoundException is only printed.
            if (linkPending) {
                try {
                    cMidlet.getInstance().platformRequest("http://portal.example/go/link");
                } catch (ConnectionNotFoundException display) {
                    display.printStackTrace();
                }
                cMidlet.getInstance().notifyDestroyed();
                this.stopped = true;
            }
            this.repaint();
        }
    }

    /**
     * Empty, so returning to view does not lift the pause; only the key handled in keyPressed
     * does.
     */
    protected final void showNotify() {
    }

    /**
     * engine.pause runs before the canvas pause flag is set. paint then shows the resume screen.
     */
    protected final void hideNotify() {
        this.engine.pause();
        this.paused = true;
    }

    /**
     * While paused, only key -5 is acted on. Other keys are dropped and not recorded in the key
     * state.
     */
    protected final void keyPressed(int keyCode) {
        if (this.paused) {
            if (keyCode == -5) {
                GameController controller = this.engine;
                // Outside states 0 to 9, only the canvas flag clears and the engine is not
                // resumed.
                if (controller.currentState >= 0 && controller.currentState < 10) {
                    controller.paused = true;
                    controller.resumeState();
                    controller.resumeView();
                    // The clock marks are reset so the hidden period is not counted as elapsed
                    // time.
                    controller.clock.startTime = controller.clock.endTime = System.currentTimeMillis();
                    controller.gameController2.onResume(0, controller.currentState);
                    SoundManager sound;
                    // Music restarts only when not muted, the state is not 4, and the track was
                    // interrupted. The flag is cleared first so the track restarts once.
                    if (!GameController.initialized && controller.currentState != 4 && (sound = controller.soundManager).soundState.interrupted) {
                        sound.soundState.interrupted = false;
                        sound.playIfVolumeSet(0);
                    }
                }
                this.paused = false;
            }
        } else {
            GameController controller = this.engine;
            // heldKey and keyPressTime feed the repeat and release timing in paint.
            controller.pendingEvent.code = keyCode;
            controller.heldKey = keyCode;
            controller.keyPressTime = controller.frameTime;
            int bits = controller.getKeyBits(keyCode);
            // keysPressed gains only bits not already held. For example, bits 0b0110 with
            // keyStates 0b0100 add 0b0010.
            controller.keysPressed |= bits & ~controller.keyStates;
            controller.keyStates |= bits;
            // pressedKey holds only the latest key's bits and is not accumulated.
            controller.pressedKey = bits;
        }
    }

    protected final void keyReleased(int keyCode) {
        // This runs even while paused, so a key let go during the pause does not stay held.
        GameController controller = this.engine;
        controller.releasedKey = keyCode;
        // Clearing queue stops repeat handling at once, before paint sees releasedKey.
        controller.queue.code = 0;
        int bits = controller.getKeyBits(keyCode);
        controller.hits = bits;
        controller.keyStates &= ~bits;
    }

    /**
     * Each call creates and starts a new thread running run().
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

    public static void quit() {
        cMidlet.getInstance().quit();
    }
}
