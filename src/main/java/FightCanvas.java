/*
 * Runs a side-scrolling action game on a fixed 240 × 320 canvas. A single game thread calls
 * dispatchInput, requests a repaint and sleeps each pass, and paint draws through renderScene by
 * the static currentScene: the splash, title, menus, story scrolls, loading screen and the stage
 * itself. Scene switches mostly go through changeScene, which frees what the old scene loaded,
 * builds what the new one needs and only then sets currentScene. Keys and mapped taps land in
 * lastKey and a three-slot combo buffer; handlers read lastKey and set inputConsumed until
 * keyReleased clears it. In the game scene, updateHero steps the hero's action state, and moves
 * pass from tryMove into moveHorizontal/moveVertical, which split each step between the hero
 * sprite and the stage scroll. Speed, the save flag, hero stats and map position are kept in RMS
 * record stores, and one looping MIDI player supplies the music.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public class FightCanvas extends Canvas implements Runnable {
    /**
     * Most recent key code from keyPressed, or from a mapped tap. keyReleased resets it to 0, and
     * so do most menu branches of dispatchInput after handling it. The game scenes keep it while
     * the key is held, so a held direction repeats every frame.
     */
    public int lastKey;
    /**
     * The direction, fire and soft keys use negative codes. The number, star and pound constants
     * are the character codes of '0'–'9', '*' and '#'.
     */
    public static final int KEY_UP = -1;
    public static final int KEY_DOWN = -2;
    public static final int KEY_LEFT = -3;
    public static final int KEY_RIGHT = -4;
    public static final int KEY_FIRE = -5;
    public static final byte KEY_SOFT_LEFT = -6;
    public static final byte KEY_SOFT_RIGHT = -7;
    public static final byte KEY_NUM0 = 48;
    public static final byte KEY_NUM1 = 49;
    public static final byte KEY_NUM2 = 50;
    public static final byte KEY_NUM3 = 51;
    public static final byte KEY_NUM4 = 52;
    public static final byte KEY_NUM5 = 53;
    public static final byte KEY_NUM6 = 54;
    public static final byte KEY_NUM7 = 55;
    public static final byte KEY_NUM8 = 56;
    public static final byte KEY_NUM9 = 57;
    public static final byte KEY_STAR = 42; // (*)
    public static final byte KEY_POUND = 35; // (#)
    /**
     * Scene ids; these constants name some of them, and the other scenes go by their numbers.
     */
    public static final int SCREEN_SOUND_PROMPT = 11;
    public static final int SCREEN_EXIT_CONFIRM = 12;
    public static final int SCREEN_MORE_GAMES = 13;
    /**
     * Splash background; loadSplashImages loads it and unloadSplashImages drops it when the splash
     * scene is left.
     */
    Image backgroundImage;
    /**
     * Five splash images, loaded from files "0" to "4". updateSplash draws three of them at a
     * time.
     */
    Image[] splashFrames;
    /**
     * Three images from files "5" to "7", cycled during splash frames 20 to 39.
     */
    Image[] loadingFrames;
    /**
     * Each of the three splash slots keeps its own index into loadingFrames, starting at 0, 1 and
     * 2. Each index steps mod 3 every frame, so the slots stay out of phase and the three images
     * rotate across them.
     */
    int splashFrame0 = 0;
    int splashFrame1 = 1;
    int splashFrame2 = 2;
    /**
     * Only index 0 is drawn, centred as text, when exitOptionIndex is 0.
     */
    String[] exitOptions = { "\u786e\u8ba4\u9000\u51fa",
            "http://portal.example/spchannel.do?url=http://wap.example/s.do?j=3channel" };
    static final int OPTION_FIRST = 0;
    static final int OPTION_SECOND = 1;
    /**
     * Either 0 or 1. It chooses what drawExitChoice shows and how the soft keys behave in
     * handleExitChoiceKey and handleMoreGamesKey.
     */
    int exitOptionIndex;
    Image exitImage;
    Image[] exitButtonImages;
    boolean exitRequested;
    /**
     * Id of the scene being drawn and handled. changeScene sets it as its last step. A few places
     * set it directly: the delete-save confirmation (27), the return to menu (2) in
     * handleConfirmKey, and the end of loading in drawLoadingScreen.
     */
    public static int currentScene;
    public int frameCount;
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_PAUSED = 2;
    public static final int SCREEN_LOAD_SLOT = 21;
    public static final int SCREEN_NO_SAVE = 22;
    public static final int SCREEN_SETTINGS = 23;
    public static final int SCREEN_HELP = 24;
    public static final int SCREEN_ABOUT = 25;
    public static final int SCREEN_QUIT = 26;
    /**
     * Fixed at 27 by the constructor, the same number as the delete-save confirmation scene.
     */
    public final byte initialState;
    public static final int SCREEN_GAME_MENU = 3;
    public static final int STAGE_CODE_31 = 31;
    public static final int STAGE_CODE_32 = 32;
    public static final int STAGE_CODE_33 = 33;
    public static final int STAGE_CODE_34 = 34;
    public static final int STAGE_CODE_35 = 35;
    public static final int SCREEN_BLANK = 4;
    public static final int SCREEN_41 = 41;
    public static final int SCREEN_SIX = 6;
    public static final int SCREEN_IN_GAME = 61;
    public static final int SCREEN_INTRO = 9;
    public static final int SCREEN_PROLOGUE = 10;
    /**
     * Owning MIDlet. run() uses it for the page request and to destroy and exit the application.
     */
    public static FightMIDlet midlet;
    /**
     * Set by the constructor. Other classes, and this one, reach the running canvas through it.
     */
    public static FightCanvas instance;
    public Thread gameThread;
    public long frameDelay;
    public Image bufferImage;
    /**
     * Graphics of the most recent paint call, stored at the start of paint. Every drawing helper
     * here draws through it.
     */
    public static Graphics graphics;
    /** 实际屏幕的宽 高 */
    public static int screenWidth;
    public static int screenHeight;
    public static int viewWidth;
    public static int viewHeight;
    /** 设置显示X Y偏移量 */
    public int offsetX;
    public int offsetY;
    /**
     * Recreated on every paint as the small plain system font. fontHeight and charWidth are
     * measured from it at the same time.
     */
    public Font font;
    /** 字体的高度 */
    public int fontHeight;
    /** 一个中文的显示字宽度 */
    public int charWidth;
    StageView stageView;
    public MenuScreen menuScreen;
    /**
     * Game pause, toggled by the right soft key in processInput. While it is set, paint still runs
     * renderScene and draws the pause notice over it, and processInput returns before the action
     * keys.
     */
    public boolean paused;
    public Hero hero;
    MonsterManager monsterManager;
    EventManager eventManager;
    /** 游戏声音开关 */
    public int soundSetting;
    public boolean isFrozen;
    public boolean skipRender;
    public boolean skipInput;
    public int pendingTimer;
    public int actionCount;
    public int fadeLevel;
    public int auxCount;
    public int auxValue;
    public boolean levelUpShown;
    public boolean lifeLabelShown;
    static final byte ACTION_28 = 28;
    static boolean loadFailed;
    /**
     * Boss mode. Monsters take double steps in movePlatformX, and choice 35 gets a second option.
     */
    public boolean bossFight;
    public static final int STATE_DUMMY_1 = 1;
    public boolean exitFlag;
    public boolean mapLoaded;
    /**
     * 320 − screenHeight, so 0 with the fixed size. updateCutscene shifts drawing up by this
     * amount while it plays.
     */
    int verticalOffset;
    int horizontalOffset;
    /**
     * When set, entering or leaving the game scene marks every monster as cleared, so portals work
     * at once instead of showing the hint.
     */
    public boolean fastMode;
    /**
     * Loop flag for run(). Clearing it ends the thread, which then destroys the MIDlet.
     */
    public boolean running;
    /**
     * Cleared by the exit and more-games handlers. On its next pass run() makes the page request,
     * destroys the MIDlet and sets the flag back.
     */
    public boolean exitPageNotRequested;
    int mapId;
    /**
     * While true, paint calls checkTargetReached every frame, which walks the hero for an event
     * step until it arrives.
     */
    Boolean walkingToTarget;
    public int pendingStep;
    /**
     * Counts the frames for which the "defeat all monsters" hint has shown. paint hides the hint
     * once it reaches 20.
     */
    int hintTimer;
    /**
     * Ten-slot press buffer. Only slots 0 to 2 are compared by the combo checks and cleared on
     * timeout.
     */
    public int[] keyBuffer;
    public int keyBufferIndex;
    /**
     * Frames left in the current combo window. paint counts it down each frame. keyPressed
     * restarts it at 10 only after it has gone negative.
     */
    public int keyInputTimer;
    /**
     * Set once a handler has acted on the held key, and cleared by keyReleased. Handlers that
     * check it ignore the key until it is released and pressed again.
     */
    public static boolean inputConsumed = false;
    /**
     * Shows the experience panel over the stage. It opens when the hero stands in an open portal
     * and presses a key, and processInput closes it after fire.
     */
    public static boolean expPanelOpen = false;
    public static boolean rewardPending = false;
    int lastTouchKey;
    Image[] extraImages;
    /**
     * Title and menu images for whichever menu scene is loaded. changeScene sets its size and
     * which slots hold images, which differ by scene, and drops it on leaving.
     */
    Image[] uiImages;
    Image[] effectImages;
    /**
     * Shared by the menu scenes. changeScene replaces the array for each scene: ten images for the
     * main menu, two for settings, help and about.
     */
    public static Image[] buttonImages = new Image[6];
    private boolean introDone;
    public int levelState;
    /**
     * Copied from hero.level each time the game scene is entered.
     */
    int heroLevel;
    public static int settingsRow = 0; // 0 = 声音, 1 = 速度
    /**
     * Highest settings row index. The up and down keys wrap between 0 and this value.
     */
    public static int lastSettingsRow = 1;
    /**
     * Speed from 1 to 5, kept in the "speeds" record store. setFrameDelayForSpeed turns it into
     * the sleep time per frame.
     */
    public static int gameSpeed = 1;
    public static int soundLevel = 0;
    /**
     * Pixel scroll of the about text. It grows by 2 each frame and goes back to 0 at 30000.
     */
    int aboutScroll;
    boolean savePending;
    public byte difficulty;
    /**
     * Name label and body text of the open dialog, stored as character arrays by setDialog for
     * drawDialogBox.
     */
    char[] dialogLabel;
    char[] dialogBody;
    boolean dialogOpen;
    /**
     * Types 0 and 1 put the name tab at the left under the dialog box; any other value puts it at
     * the right.
     */
    int dialogType;
    /**
     * Start of the page being shown in dialogBody. dialogCursorEnd is the index after the last
     * character drawn; drawDialogBox sets it, and updateDialogInput uses it to turn the page.
     */
    int dialogCursorStart;
    int dialogCursorEnd;
    int auxPosition;
    /**
     * Map coordinates the hero walks to during an event step. pendingDirection is the facing used
     * for the walk.
     */
    int targetX;
    int targetY;
    int pendingDirection;
    String lastMessage;
    /**
     * Screen point at which cutscene type 0 draws its sprite images, anchored bottom-left.
     */
    int bubbleX;
    int bubbleY;
    /**
     * While set during an event, renderScene runs updateCutscene instead of the dialog or the next
     * event step.
     */
    boolean cutsceneActive;
    public Image portraitImage;
    public Image iconImage;
    int auxState;
    /**
     * Centre of the splash images, fixed at the screen centre (120, 160).
     */
    int splashCenterX;
    int splashCenterY;
    /**
     * Splash jingle player, kept apart from musicPlayer. It is created by playIntroMusic and
     * released by stopIntroMusic.
     */
    public Player introMusic;
    /**
     * Colour pulse counter. It runs 0 to 19 on the delete-save screen and 0 to 3 for the skip
     * label of the prologue.
     */
    public int pulseTick;
    /**
     * Frame counter shared by the splash, title, intro, prologue and ending. changeScene resets it
     * for the intro and the prologue, and the ending resets it when it finishes.
     */
    public int frameTimer;
    public int lastDamage;
    boolean busy;
    public int auxBonus;
    int animTick;
    int auxTicks;
    /**
     * Sideways bounce of the main-menu arrows. It cycles 3, 6, 9, 6 px with animTick.
     */
    int menuArrowOffset;
    /**
     * Screen centre used to lay out the menus and prompts.
     */
    public static int centerX = 120;
    public static int centerY = 160;
    /**
     * blinkStep moves on every 10 ticks. blinkStep % 3 chooses one of the three glow positions on
     * the title and main menu.
     */
    int blinkTick;
    int blinkStep;
    /**
     * Selected main-menu item, 0 to 6, wrapping at both ends.
     */
    int menuCursor;
    boolean storyTriggered;
    /**
     * Frame within heroAction's animation. The jump starters set it to −1, so the next update
     * lands on frame 0.
     */
    public static byte animFrame;
    /**
     * Uses the ACTION_ codes: 0 idle, 1 walk, 2 jump, 3 fall, 4 land, 5 attack, 6 dash, 7 ground
     * attack, 8 hurt, 14 death, 15 double jump.
     */
    public static byte heroAction;
    /**
     * In side mode, 1 faces right and 0 faces left. In platform mode, 0 is up, 1 down, 2 left and
     * 3 right, as startWalk moves.
     */
    public static byte facingDirection;
    /**
     * Hero position on screen. getHeroMapX and getHeroMapY add the stage scroll to get map
     * coordinates.
     */
    public int heroX;
    public int heroY;
    /**
     * Map position of the arrival portal, set by enterMap on each stage change.
     */
    public int checkpointX;
    public int checkpointY;
    /**
     * Margin used by checkTrap when comparing a monster's reach with the hero's Y.
     */
    public int collisionMarginX;
    public int collisionMarginY;
    public int[][] layoutTable;
    /**
     * Set by the corner jump keys, 1 and 3, so jumps and falls also move sideways. resetHeroAction
     * clears it when it ends any action other than idle.
     */
    public boolean diagonalJump;
    /**
     * True when a type-1 tile lies 24 px above the hero. The jump then moves only sideways.
     */
    public boolean headBlocked;
    /**
     * Snap distance, 13 to 15 px, for the last step of a fall, set from how far below the feet the
     * floor lies. 0 means the default 14 px.
     */
    int fallStep;
    /**
     * While true, checkMonsterContact is skipped. updateHero clears it on any frame on which
     * knockbackTimer is not above zero.
     */
    public boolean recovering;
    /**
     * Index of the last monster examined by hasTargetAhead. hitTarget and forceHitTarget act on
     * this monster.
     */
    int targetIndex;
    boolean guarded;
    public int attackCooldown;
    boolean lockAnim;
    /**
     * Set while an airborne attack plays, so updateChainAttack does not start the attack again
     * before the hero is back to idle.
     */
    boolean chainAnim;
    /**
     * Fire was pressed while airborne. Only one attack is taken per airborne spell until
     * resetHeroAction clears the flag.
     */
    boolean attackQueued;
    /**
     * Jump-key presses since the last reset. One press jumps and a second double-jumps. A third is
     * refused, except for the up key under a low ceiling.
     */
    int tapCount;
    public static final byte ACTION_IDLE = 0;
    public static final byte ACTION_WALK = 1;
    public static final byte ACTION_JUMP = 2;
    public static final byte ACTION_FALL = 3;
    public static final byte ACTION_LAND = 4;
    public static final byte ACTION_ATTACK = 5;
    public static final byte ACTION_DASH = 6;
    public static final byte ACTION_GROUND_ATTACK = 7;
    public static final byte ACTION_HURT = 8;
    public static final byte ACTION_DEATH = 14;
    public static final byte ACTION_AIR_JUMP = 15;
    /**
     * Top-down mode: four-way walking guarded by isPassable, with no jumping, attacks or gravity.
     * When false, the game is side-on and moves under gravity.
     */
    public static boolean platformMode = false;
    /**
     * Chooses the tap-count jump scheme and, for ground attacks, updateGroundAttack rather than
     * the dash movement. A new game turns it on, and loading a save restores it.
     */
    public static boolean classicControls = true;
    /**
     * Set by setLoadingProgress. While true, input is ignored and paint draws the loading screen,
     * until drawLoadingScreen clears it 50 paints after reaching 100 %.
     */
    public boolean loading;
    int pointerKey;
    /**
     * Stage being played. It is saved in "MapInfoData"; stages 30 to 35 clear transitionTimer when
     * music restarts.
     */
    int currentStage;
    /**
     * Chooses the updateCutscene animation. It is also saved and restored with the map record.
     */
    int cutsceneType;
    /**
     * When set, paint draws the clear-all-monsters hint in place of the scene for 20 frames.
     */
    public boolean showHint;
    /**
     * Shows the closing story scroll in place of the stage. It is set by a portal on stage 10.
     */
    public boolean endingActive;
    int auxTimer;
    /**
     * Frames per marker image in cutscene types 1 and 2.
     */
    int stepSize;
    int cooldownTicks;
    private int actionTimer;
    private int cutsceneStep;
    /**
     * Percentage shown by the loading screen. loadingCounter counts the paints after it reaches
     * 100.
     */
    public int loadingPercent;
    public int loadingCounter;
    int attackTimer;
    /**
     * How the hero's current hit hurts a monster (MonsterManager, stateBeAtt): 0 a plain attack,
     * 1 the dash, which pushes further and deals double damage.
     */
    public int attackType;
    int jumpTimer;
    int knockbackTimer;
    /**
     * Counts down in updateHero, except while in the menu or paused. Music restarts on the frame
     * it equals 1.
     */
    int transitionTimer;
    /**
     * 1 when a save exists, mirrored in the "DataMode" record store. Entering the game picks the
     * load path from it, and the main menu picks new-game and continue behaviour from it.
     */
    public int hasSaveData;
    /**
     * Width in px of the black wipe bars, from 0 (open) to screenWidth / 2 (closed).
     */
    public int transitionWidth;
    public int transitionCount;
    public int transitionSpeed;
    /**
     * Shared phase of updateWipeIn and updateWipeOut: 0 sets up, 1 is the first part and 2 the
     * second part. Both methods read and write it, and start functions reset it to 0.
     */
    public byte transitionPhase;
    /**
     * Flags for a wipe that is waiting to close. Each scene runs updateWipeIn while its flag is
     * set, and a finished wipe-in clears all three flags.
     */
    public boolean fadeOutPending;
    public boolean fadeInPending;
    public boolean wipePending;
    /**
     * While set in the game scene, the choice box is drawn and keys go to handleChoiceKey.
     */
    public boolean choiceOpen;
    /**
     * Counted down by one per game frame while above 0.
     */
    public int shakeTimer;
    /**
     * Id of the open choice box. Only 35 has behaviour here: leaving the game.
     */
    int choiceId;
    int choiceIndex;
    int fadeStrength;
    int fadeMode;
    /**
     * Highlighted option of the delete-save confirmation. 0 deletes the save and starts a new
     * game, 1 returns to the menu; it starts at 1.
     */
    int dialogChoice;
    /**
     * hideNotify sets it to 1. paint then shows the resume prompt, and only fire or a tap sets it
     * back to 0.
     */
    public int pauseMode;
    /**
     * Sleep in ms between loop passes outside the splash, set from gameSpeed.
     */
    public int frameDelayMs;
    int introScroll;
    /**
     * Lines of the about page, scrolled in a loop. The empty strings at the end leave blank space
     * before the text repeats.
     */
    public String[] aboutLines;
    int aboutIndex;
    /**
     * Box placed by the no-save and delete-save screens. drawMenuLabel positions text relative to
     * it.
     */
    int menuX;
    int menuY;
    int menuWidth;
    int menuHeight;
    /**
     * The single music player. stopMusic closes it and creates a fresh one, so playMusic always
     * restarts the track from the beginning.
     */
    Player musicPlayer;
    int musicMode;
    /**
     * Help page, 1 to 7, wrapping at both ends.
     */
    public int helpPage;
    private int auxMode;

    public FightCanvas(FightMIDlet owner) {
        initialState = 27;
        frameDelay = 100L;
        paused = false;
        soundSetting = 1;
        isFrozen = false;
        skipRender = false;
        skipInput = false;
        pendingTimer = 0;
        actionCount = 0;
        fadeLevel = 0;
        auxCount = 0;
        auxValue = 0;
        levelUpShown = false;
        lifeLabelShown = false;
        bossFight = false;
        exitFlag = false;
        mapLoaded = false;
        verticalOffset = 0;
        horizontalOffset = 0;
        fastMode = false;
        running = true;
        exitPageNotRequested = true;
        mapId = 0;
        walkingToTarget = new Boolean(false);
        pendingStep = 0;
        hintTimer = 0;
        keyBuffer = new int[10];
        lastTouchKey = 0;
        introDone = true;
        levelState = 1;
        heroLevel = 1;
        savePending = false;
        difficulty = 0;
        targetX = 0;
        targetY = 0;
        pendingDirection = 0;
        portraitImage = null;
        iconImage = null;
        splashCenterX = 120;
        splashCenterY = 160;
        busy = false;
        animTick = 0;
        auxTicks = 0;
        menuArrowOffset = 0;
        blinkTick = 0;
        blinkStep = 0;
        storyTriggered = false;
        heroX = 100;
        heroY = 100;
        checkpointX = 100;
        checkpointY = 100;
        collisionMarginX = 8;
        collisionMarginY = 32;
        layoutTable = new int[][] { { 8, 32 }, new int[0] };
        fallStep = 0;
        recovering = false;
        targetIndex = 0;
        guarded = false;
        attackCooldown = 0;
        lockAnim = false;
        chainAnim = false;
        attackQueued = false;
        tapCount = 0;
        pointerKey = 0;
        currentStage = 1;
        cutsceneType = 0;
        showHint = false;
        endingActive = false;
        auxTimer = 0;
        stepSize = 3;
        cooldownTicks = 0;
        cutsceneStep = 0;
        loadingPercent = 0;
        loadingCounter = 0;
        attackTimer = 1;
        jumpTimer = 0;
        knockbackTimer = 0;
        transitionTimer = 0;
        hasSaveData = 0;
        transitionPhase = 0;
        choiceOpen = false;
        shakeTimer = 0;
        choiceId = 0;
        choiceIndex = 0;
        fadeStrength = 0;
        fadeMode = 0;
        dialogChoice = 1;
        pauseMode = 0;
        frameDelayMs = 0;
        introScroll = 0;
        aboutLines = new String[] { "\u5f00\u53d1\u5546:", "\u793a\u4f8b\u8f6f\u4ef6", "\u6709\u9650\u516c\u53f8",
                "\u7f51\u5740:", "www.studio", ".example", "\u5ba2\u670d\u90ae\u7bb1:", "game@studio", ".example",
                "\u5ba2\u670d\u7535\u8bdd:", "000-", "00000000-000", "\u793a\u4f8b\u8f6f\u4ef6",
                "\u6709\u9650\u516c\u53f8\u4e3a", "\u9b54\u4e4b\u4fe1\u6761-", "\u80cc\u53db\u8005\u7684\u75af\u72c2",
                "\u7684\u8f6f\u4ef6\u8457\u4f5c\u6743\u4eba,", "\u793a\u4f8b\u8f6f\u4ef6\u6709",
                "\u9650\u516c\u53f8\u540c\u65f6\u8d1f\u8d23,", "\u5904\u7406\u672c\u6e38\u620f\u8fd0\u8425",
                "\u7684\u76f8\u5173\u5ba2\u6237\u670d\u52a1", "\u53ca\u6280\u672f\u652f\u6301 \u3002", "", "", "", "" };
        aboutIndex = 0;
        menuX = 0;
        menuY = 0;
        menuWidth = 0;
        menuHeight = 0;
        musicMode = 0;
        helpPage = 1;
        midlet = owner;
        instance = this;
        // 设置游戏全屏显示
        setFullScreenMode(true);
        // The size is hard-coded, whatever size the device gives the canvas. All layout numbers
        // and touch regions assume 240 × 320.
        screenWidth = 240;
        screenHeight = 320;
        // With the fixed size, both edge offsets come out as 0.
        verticalOffset = 320 - screenHeight;
        horizontalOffset = 240 - screenWidth;
        viewWidth = 240;
        viewHeight = 320;
        offsetX = (screenWidth - viewWidth) >> 1;
        offsetY = (screenHeight - viewHeight) >> 1;
        // Seeds the game's random source from the clock, so the attack rolls in hitTarget differ
        // between runs.
        GameUtil.setRandomSeed(System.currentTimeMillis());
        // The first scene is the sound prompt. unloadOld is false, so nothing is freed, and
        // loadNew loads that scene's images.
        changeScene(SCREEN_SOUND_PROMPT, SCREEN_SOUND_PROMPT, false, true);
        // The stored speed is read before the frame delay is set, so a saved speed applies from
        // the first frame. With no record, the speed is 3, which gives 100 ms.
        loadSpeed();
        setFrameDelayForSpeed(gameSpeed);
        // Reads the save flag, so the main menu knows whether continue and new game need the save
        // path.
        loadHasSave();
        // The thread starts last, after all state is set, because run() reads currentScene and
        // frameDelayMs at once.
        gameThread = new Thread(instance);
        gameThread.start();
    }

    /**
     * Each pass handles input (unless loading), asks for a repaint, then sleeps: 50 ms on the
     * splash, otherwise frameDelayMs (200 down to 10 ms depending on speed). When a handler clears
     * exitPageNotRequested, the page request is made and the MIDlet is destroyed from this thread. A
     * failing request is ignored so that the exit still happens.
     */
    public void run() {
        long startTime = 0L;
        long elapsedTime = 0L;
        while (running) {
            System.currentTimeMillis();
            if (!loading) {
                dispatchInput();
            }
            repaint();
            if (currentScene == 0) {
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                }
            } else {
                try {
                    Thread.sleep(frameDelayMs);
                } catch (InterruptedException e) {
                }
            }
            // 退出前打开网页
            if (!exitPageNotRequested) {
                try {
                    midlet.platformRequest("http://portal.example/more");
                } catch (Exception e) {
                }
                midlet.destroyApp(true);
                midlet.notifyDestroyed();
                exitPageNotRequested = true;
            }
        }
        // Reached once running is cleared, by the exit choice or the quit scene. The MIDlet is
        // then destroyed here as well.
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }

    /**
     * Draws a debug strip at the top-left with used and free heap in KiB and the map id. Garbage
     * collection and a yield run first, so the free figure is current.
     */
    public void showMemoryInfo() {
        System.gc();
        Thread.yield();
        long used = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024L;
        long free = Runtime.getRuntime().freeMemory() / 1024L;
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, 180, 15);
        graphics.setColor(255, 0, 0);
        graphics.drawString("use=" + used + "  free=" + free + "  MapId=" + mapId, 0, 2, 0);
    }

    /**
     * Loads "/<name>.png" from the JAR. A missing or unreadable image prints a note and returns
     * null, so callers see null rather than an exception.
     */
    public Image loadImage(String imageName) {
        try {
            return Image.createImage("/" + imageName + ".png");
        } catch (Exception e) {
            System.out.println("load_Image:" + imageName + " don't exist!");
            return null;
        }
    }

    /**
     * Draws the exit picture centred on black, with button image 1 at the bottom-left and image 0
     * at the bottom-right. It needs loadExitImages to have run for this scene.
     */
    public void drawMoreGames() {
        graphics.setColor(0);
        graphics.fillRect(0, 0, viewWidth, viewHeight);
        graphics.setColor(16777215);
        graphics.drawImage(exitImage, viewWidth / 2, viewHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        graphics.drawImage(exitButtonImages[1], 0, viewHeight, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawImage(exitButtonImages[0], viewWidth, viewHeight, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * exitOptionIndex 0 shows the text option with button images 0 and 1. exitOptionIndex 1 shows the picture
     * with buttons 3 and 2.
     */
    public void drawExitChoice() {
        graphics.setColor(0);
        graphics.fillRect(0, 0, viewWidth, viewHeight);
        switch (exitOptionIndex) {
        case OPTION_FIRST:
            graphics.setColor(16777215);
            // The text top is half a font line above the centre, so the line sits centred
            // vertically.
            graphics.drawString(exitOptions[0], viewWidth / 2, viewHeight / 2 - fontHeight / 2,
                    Graphics.TOP | Graphics.HCENTER);
            graphics.drawImage(exitButtonImages[0], 0, viewHeight, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawImage(exitButtonImages[1], viewWidth, viewHeight, Graphics.BOTTOM | Graphics.RIGHT);
            break;
        case OPTION_SECOND:
            graphics.drawImage(exitImage, viewWidth / 2, viewHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            graphics.drawImage(exitButtonImages[3], 0, viewHeight, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawImage(exitButtonImages[2], viewWidth, viewHeight, Graphics.BOTTOM | Graphics.RIGHT);
            break;
        default:
            break;
        }
    }

    /**
     * Acts only while exitOptionIndex is 0. The right soft key returns to the main menu, freeing
     * the exit images and loading the menu. The left soft key clears exitPageNotRequested, so
     * run() makes the page request and exits.
     */
    public void handleMoreGamesKey(int keyCode) {
        switch (keyCode) {
        case KEY_SOFT_RIGHT:
            switch (exitOptionIndex) {
            case OPTION_FIRST:
                changeScene(SCREEN_MORE_GAMES, 2, true, true);
                return;
            default:
                return;
            }
        case KEY_SOFT_LEFT:
            switch (exitOptionIndex) {
            case OPTION_FIRST:
                exitPageNotRequested = false;
                return;
            default:
                return;
            }
        default:
            break;
        }
    }

    /**
     * Two-step exit. At option 0, the right soft key moves to option 1 and the left soft key
     * returns to the menu. At option 1, the right soft key switches to the quit scene and stops
     * the loop, and the left soft key asks run() for the page request and exit.
     */
    public void handleExitChoiceKey(int keyCode) {
        switch (keyCode) {
        case KEY_SOFT_RIGHT:
            switch (exitOptionIndex) {
            case OPTION_FIRST:
                exitOptionIndex = OPTION_SECOND;
                return;
            case OPTION_SECOND:
                // Both flags are false, so nothing is freed or loaded; only currentScene changes
                // before the loop is stopped.
                changeScene(2, SCREEN_QUIT, false, false);
                running = false;
                return;
            default:
                return;
            }
        case KEY_SOFT_LEFT:
            switch (exitOptionIndex) {
            case OPTION_FIRST: {
                changeScene(SCREEN_EXIT_CONFIRM, 2, true, true);
                exitRequested = true;
                return;
            }
            case OPTION_SECOND:
                exitPageNotRequested = false;
                return;
            default:
                return;
            }
        default:
            break;
        }
    }

    /**
     * Black screen with title image 2 near the top, the star image 102 px above the bottom and the
     * sound-option image along the bottom edge. changeScene loads slots 2, 6 and 7 for this scene.
     */
    public void drawSoundPrompt() {
        drawBar(0, 0, 0, viewWidth, viewHeight, 2);
        drawImageAligned(uiImages[2], (screenWidth - uiImages[2].getWidth()) / 2, 5, 0);
        drawImageAligned(uiImages[7], (viewWidth - uiImages[7].getWidth()) / 2, viewHeight - 102, 0);
        drawImageAligned(uiImages[6], (viewWidth - uiImages[6].getWidth()) / 2,
                viewHeight - uiImages[6].getHeight(), 0);
    }

    /**
     * Loads the exit picture and four button images, files "00" to "03". loadImage leaves any
     * missing one as null.
     */
    public void loadExitImages() {
        exitImage = loadImage("exit");
        exitButtonImages = new Image[4];
        for (int i = 0; i < 4; i++) {
            exitButtonImages[i] = loadImage("0" + i);
        }
    }

    public void unloadExitImages() {
        exitImage = null;
        exitButtonImages = null;
    }

    /**
     * Runs for every frame's drawing. The font and its metrics are measured again, the combo timer
     * ticks, and then one of three paths draws: the resume prompt when pauseMode is 1, the scene
     * or loading screen when not paused, or the scene with the pause notice when paused.
     */
    protected void paint(Graphics g) {
        graphics = g;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        graphics.setFont(font);
        fontHeight = font.getHeight();
        charWidth = font.stringWidth("\u56fd");
        // Combo timeout: the first three key slots are cleared once keyInputTimer drops below
        // zero. The combos in processGroundAttackKeys and processAttackKeys therefore only match presses
        // made within about 10 frames of the first one.
        keyInputTimer--;
        if (keyInputTimer < 0) {
            keyBuffer[0] = 0;
            keyBuffer[1] = 0;
            keyBuffer[2] = 0;
        }
        // The resume prompt replaces everything, and no game update runs while it is shown.
        if (pauseMode == 1) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.setColor(16777215);
            graphics.drawString("\u6309\u786e\u8ba4\u952e\u6216",
                    centerX - graphics.getFont().stringWidth("\u6309\u786e\u8ba4\u952e\u6216") / 2,
                    centerY - graphics.getFont().getHeight(), 0);
            graphics.drawString("\u6216\u70b9\u51fb\u5c4f\u5e55\u7ee7\u7eed",
                    centerX - graphics.getFont().stringWidth("\u6216\u70b9\u51fb\u5c4f\u5e55\u7ee7\u7eed") / 2,
                    centerY + 5, 0);
        } else if (!paused) {
            try {
                if (!loading) {
                    // Event walks move on here, one step per painted frame, before the scene
                    // draws.
                    if (walkingToTarget.booleanValue()) {
                        checkTargetReached();
                    }
                    // The hint covers the whole scene; hintTimer counts its frames.
                    if (showHint) {
                        hintTimer++;
                        drawInfoPanel();
                        graphics.setColor(16777215);
                        graphics.drawString("\u51fb\u8d25\u5168\u90e8\u602a",
                                centerX - graphics.getFont().stringWidth("\u51fb\u8d25\u5168\u90e8\u602a") / 2,
                                centerY - graphics.getFont().getHeight() / 2 - 30, 0);
                        graphics.drawString("\u7269\u624d\u80fd\u4f20\u9001",
                                centerX - graphics.getFont().stringWidth("\u7269\u624d\u80fd\u4f20\u9001") / 2,
                                centerY - graphics.getFont().getHeight() / 2 + 20, 0);
                        if (hintTimer >= 20) {
                            showHint = false;
                            hintTimer = 0;
                        }
                    } else {
                        renderScene();
                    }
                    // The translate follows the drawing, so it only shifts whatever draws into
                    // this Graphics afterwards. Both offsets are 0 with the fixed size.
                    g.translate(offsetX, offsetY);
                    return;
                }
                // While loading, only the progress screen is drawn. setLoadingProgress forces
                // these paints through serviceRepaints.
                drawLoadingScreen(loadingPercent);
                return;
            } catch (Exception e) {
                // An exception thrown while drawing is printed and that frame is dropped; the game
                // loop keeps running.
                e.printStackTrace();
                return;
            }
        } else {
            // While paused, renderScene still runs with all its per-frame updates. Only
            // processInput and the timer and contact checks in updateHero look at paused.
            renderScene();
            Hud.drawPauseNotice();
        }
    }

    /**
     * Ignored while loading or while the hint shows. Otherwise a press feeds the combo buffer and
     * sets lastKey. While the resume prompt shows, only fire is accepted: it clears pauseMode and
     * restarts the music if sound is on, the game is not paused and the splash is not showing.
     */
    public void keyPressed(int keyCode) {
        if (loading) {
            return;
        }
        if (!showHint) {
            if (pauseMode == 0) {
                // A new combo window opens only after the previous one has expired, that is, once
                // the timer is below 0. Writing then restarts at slot 0.
                if (keyInputTimer < 0) {
                    keyInputTimer = 10;
                    keyBufferIndex = 0;
                }
                // Presses inside the window are stored in order. For example, fire, fire, fire
                // within 10 frames fills slots 0 to 2, and the next attack check starts a dash.
                if (keyInputTimer > 0) {
                    keyBuffer[keyBufferIndex] = keyCode;
                    keyBufferIndex++;
                    if (keyBufferIndex == keyBuffer.length - 1) {
                        keyBufferIndex = 0;
                    }
                }
                if (!loading) {
                    lastKey = keyCode;
                } else if (keyCode == KEY_LEFT || keyCode == KEY_RIGHT || keyCode == KEY_NUM4
                        || keyCode == KEY_NUM6) {
                    lastKey = 0;
                }
            } else if (keyCode == KEY_FIRE) {
                if (!paused && soundSetting != 1 && currentScene != 0) {
                    playMusic(0);
                }
                pauseMode = 0;
            }
        }
    }

    /**
     * Any release clears both lastKey and the consumed mark. A key that a handler consumed must
     * therefore be released and pressed again to act again.
     */
    protected void keyReleased(int keyCode) {
        lastKey = 0;
        inputConsumed = false;
    }

    /**
     * Taps are turned into a key code for the current scene. A result of 0 means the tap did
     * nothing, or acted directly inside pointerToKey.
     */
    protected void pointerPressed(int x, int y) {
        int key = pointerToKey(x, y);
        if (key == 0) {
            return;
        }
        keyPressed(key);
    }

    /**
     * pointerToKey runs again here, with its side effects for the current scene. Only when it
     * yields a key is the release passed on, which clears lastKey.
     */
    protected void pointerReleased(int x, int y) {
        int key = pointerToKey(x, y);
        if (key == 0) {
            return;
        }
        keyReleased(key);
    }

    /**
     * 把触屏坐标转换成按键值
     */
    public int pointerToKey(int x, int y) {
        // The mapping depends on currentScene and on fixed pixel regions of the 240 × 320 layout.
        // Some regions change state directly (scene, menu index, settings row, dialogChoice) and
        // return 0; the rest return the key that the scene's keyboard handler expects.
        int key = 0;
        // While the resume prompt shows, any tap resumes, restarting music under the same
        // conditions as keyPressed, and returns no key.
        if (pauseMode == 1) {
            if (!paused && soundSetting != 1 && currentScene != 0) {
                playMusic(0);
            }
            pauseMode = 0;
        } else {
            switch (currentScene) {
            // Title screen: a tap anywhere goes straight to the main menu.
            case 1:
                if (y > 0 && y < 320 && x > 0 && x < 240) {
                    changeScene(1, 2, true, true);
                }
                break;
            case 2:
                // The main-menu strip spans y 235 to 270. The left part (x below 90) scrolls left,
                // the middle (x 90 to 147) fires and the right part scrolls right.
                if (y > 235 && y < 270 && x > 90 && x < 147) {
                    key = KEY_FIRE;
                }
                if (y > 235 && y < 270 && x > 0 && x < 90) {
                    key = KEY_LEFT;
                }
                if (y > 235 && y < 270 && x > 147 && x < 240) {
                    key = KEY_RIGHT;
                }
                break;
            case SCREEN_GAME_MENU:
                // Menu rows and panels react only while no wipe runs. The soft-key corners below
                // are checked even during a wipe.
                if (hero.inGameMenu) {
                    if (!wipePending) {
                        if (menuScreen.subState == menuScreen.STATE_MENU) {
                            // In-game menu rows are each fontHeight + 14 px tall, starting at
                            // Hud.menuY − 10, and 166 px wide. With a 16 px font, row 0 spans y
                            // from menuY − 10 to menuY + 22 and row 1 from menuY + 22 to menuY + 52.
                            // The first tap on a row selects it, and a tap on the selected row
                            // gives FIRE.
                            if (x > Hud.menuX - 3 && y > Hud.menuY - 10 && x < Hud.menuX - 3 + 166
                                    && y < Hud.menuY - 10 + 1 * (fontHeight + 14) + 2) {
                                if (menuScreen.menuIndex != 0) {
                                    menuScreen.menuIndex = 0;
                                } else if (menuScreen.menuIndex == 0) {
                                    key = KEY_FIRE;
                                }
                            } else if (x > Hud.menuX - 3 && y > Hud.menuY - 10 + 1 * (fontHeight + 14) + 2
                                    && x < Hud.menuX - 3 + 166 && y < Hud.menuY - 10 + 2 * (fontHeight + 14) + 2) {
                                if (menuScreen.menuIndex != 1) {
                                    menuScreen.menuIndex = 1;
                                } else if (menuScreen.menuIndex == 1) {
                                    key = KEY_FIRE;
                                }
                            } else if (x > Hud.menuX - 3 && y > Hud.menuY - 10 + 2 * (fontHeight + 14) + 2
                                    && x < Hud.menuX - 3 + 166 && y < Hud.menuY - 10 + 3 * (fontHeight + 14) + 2) {
                                if (menuScreen.menuIndex != 2) {
                                    menuScreen.menuIndex = 2;
                                } else if (menuScreen.menuIndex == 2) {
                                    key = KEY_FIRE;
                                }
                            } else if (x > Hud.menuX - 3 && y > Hud.menuY - 10 + 3 * (fontHeight + 14) + 2
                                    && x < Hud.menuX - 3 + 166 && y < Hud.menuY - 10 + 4 * (fontHeight + 14) + 2) {
                                if (menuScreen.menuIndex != 3) {
                                    menuScreen.menuIndex = 3;
                                } else if (menuScreen.menuIndex == 3) {
                                    key = KEY_FIRE;
                                }
                            } else if (x > Hud.menuX - 3 && y > Hud.menuY - 10 + 4 * (fontHeight + 14) + 2
                                    && x < Hud.menuX - 3 + 166 && y < Hud.menuY - 10 + 5 * (fontHeight + 14) + 2) {
                                if (menuScreen.menuIndex != 4) {
                                    menuScreen.menuIndex = 4;
                                } else if (menuScreen.menuIndex == 4) {
                                    key = KEY_FIRE;
                                }
                            }
                        } else if (menuScreen.subState == menuScreen.STATE_HELP) {
                            // Help page of the in-game menu: the two arrows at y 260 to 290 page
                            // back and forward.
                            if (y > 260 && y < 290 && x > 84 && x < 113) {
                                key = KEY_LEFT;
                            } else if (y > 260 && y < 290 && x > 127 && x < 151) {
                                key = KEY_RIGHT;
                            }
                        } else if (menuScreen.subState == menuScreen.STATE_SETTINGS) {
                            // In-game settings: a tap on the other row's band selects that row,
                            // and the arrows beside the current row's value give left or right.
                            if (settingsRow == 0) {
                                if (y > 166 && y < 210 && x > 38 && x < 204) {
                                    settingsRow = 1;
                                } else if (y > 128 && y < 150 && x > 108 && x < 130) {
                                    key = KEY_LEFT;
                                } else if (y > 128 && y < 150 && x > 158 && x < 180) {
                                    key = KEY_RIGHT;
                                }
                            } else if (settingsRow == 1) {
                                if (y > 118 && y < 162 && x > 38 && x < 202) {
                                    settingsRow = 0;
                                } else if (y > 178 && y < 200 && x > 108 && x < 130) {
                                    key = KEY_LEFT;
                                } else if (y > 178 && y < 200 && x > 158 && x < 180) {
                                    key = KEY_RIGHT;
                                }
                            }
                        }
                    }
                    // The bottom corners, y 280 to 320, map to the soft keys. A match in the right
                    // corner replaces any key set above.
                    if (y > 280 && y < 320 && x > 0 && x < 50) {
                        key = KEY_SOFT_LEFT;
                        break;
                    }
                    if (y > 280 && y < 320 && x > 190 && x < 240) {
                        key = KEY_SOFT_RIGHT;
                    }
                }
                break;
            case SCREEN_BLANK:
            case SCREEN_INTRO:
            case SCREEN_QUIT:
                break;
            case SCREEN_PROLOGUE:
                // 跳过
                if (y > 295 && y < 320 && x > 190 && x < 240) {
                    key = KEY_SOFT_RIGHT;
                }
                break;
            // Unlike the soft keys in dispatchInput, which wait for the next loop pass, these taps
            // act here at once. The left corner turns sound on (0) and the right corner turns it
            // off (1), and both go to the splash.
            case SCREEN_SOUND_PROMPT:
                // 声音设置
                if (y > 295 && y < 320 && x > 0 && x < 50) {
                    soundSetting = 0;
                    changeScene(SCREEN_SOUND_PROMPT, 0, true, true);
                    break;
                }
                if (y > 295 && y < 320 && x > 190 && x < 240) {
                    soundSetting = 1;
                    changeScene(SCREEN_SOUND_PROMPT, 0, true, true);
                }
                break;
            // Both exit options use the same corner mapping; handleExitChoiceKey gives the keys
            // their meaning.
            case SCREEN_EXIT_CONFIRM:
                if (exitOptionIndex == 0) {
                    if (y > 295 && y < 320 && x > 0 && x < 50) {
                        key = KEY_SOFT_LEFT;
                        break;
                    }
                    if (y > 295 && y < 320 && x > 190 && x < 240) {
                        key = KEY_SOFT_RIGHT;
                    }
                    break;
                }
                if (y > 295 && y < 320 && x > 0 && x < 50) {
                    key = KEY_SOFT_LEFT;
                    break;
                }
                if (y > 295 && y < 320 && x > 190 && x < 240) {
                    key = KEY_SOFT_RIGHT;
                }
                break;
            case SCREEN_MORE_GAMES:
                if (y > 295 && y < 320 && x > 0 && x < 50) {
                    key = KEY_SOFT_LEFT;
                    break;
                }
                if (y > 295 && y < 320 && x > 190 && x < 240) {
                    key = KEY_SOFT_RIGHT;
                }
                break;
            // On the no-save notice the left corner gives KEY_LEFT, which dispatchInput ignores
            // for this scene. Only the right corner returns to the menu.
            case SCREEN_NO_SAVE:
                if (y > 295 && y < 320 && x > 0 && x < 50) {
                    key = KEY_LEFT;
                    break;
                }
                if (y > 295 && y < 320 && x > 190 && x < 240) {
                    key = KEY_SOFT_RIGHT;
                }
                break;
            // Settings scene: the left corner gives KEY_LEFT, which lowers the current row's value
            // in handleSettingsKey. The row bands and arrows then work as in the in-game settings
            // and can replace the corner key.
            case SCREEN_SETTINGS:
                if (y > 295 && y < 320 && x > 0 && x < 50) {
                    key = KEY_LEFT;
                } else if (y > 295 && y < 320 && x > 190 && x < 240) {
                    key = KEY_SOFT_RIGHT;
                }
                if (settingsRow == 0) {
                    if (y > 166 && y < 210 && x > 38 && x < 204) {
                        settingsRow = 1;
                        break;
                    }
                    if (y > 128 && y < 150 && x > 108 && x < 130) {
                        key = KEY_LEFT;
                        break;
                    }
                    if (y > 128 && y < 150 && x > 158 && x < 180) {
                        key = KEY_RIGHT;
                    }
                    break;
                }
                if (settingsRow == 1) {
                    if (y > 118 && y < 162 && x > 38 && x < 202) {
                        settingsRow = 0;
                        break;
                    }
                    if (y > 178 && y < 200 && x > 108 && x < 130) {
                        key = KEY_LEFT;
                        break;
                    }
                    if (y > 178 && y < 200 && x > 158 && x < 180) {
                        key = KEY_RIGHT;
                    }
                }
                break;
            // Help scene: the corners first, then the page arrows at y 222 to 248.
            case SCREEN_HELP:
                if (y > 295 && y < 320 && x > 0 && x < 50) {
                    key = KEY_SOFT_LEFT;
                    break;
                }
                if (y > 295 && y < 320 && x > 190 && x < 240) {
                    key = KEY_SOFT_RIGHT;
                    break;
                }
                // 上一页 / 下一页
                if (y > 222 && y < 248 && x > 84 && x < 111) {
                    key = KEY_LEFT;
                    break;
                }
                if (y > 222 && y < 248 && x > 130 && x < 157) {
                    key = KEY_RIGHT;
                }
                break;
            case SCREEN_ABOUT:
                System.out.println("0000000");
                if (y > 295 && y < 320 && x > 0 && x < 50) {
                    key = KEY_LEFT;
                    break;
                }
                if (y > 295 && y < 320 && x > 190 && x < 240) {
                    key = KEY_SOFT_RIGHT;
                }
                break;
            // Delete-save confirmation. Each option row is one font height + 3 tall, starting half
            // a line above the screen centre; with a 16 px font, row 0 spans y 152 to 171 and row
            // 1 spans y 171 to 190. The first tap selects a row, and a tap on the selected row
            // fires.
            case 27:
                if (x > (screenWidth >> 1) - (font.stringWidth("\u662f") + 10) - 5
                        && x < (screenWidth >> 1) + (font.stringWidth("\u662f") + 10) + 5
                        && y > (screenHeight >> 1) - font.getHeight() / 2
                        && y < (screenHeight >> 1) - font.getHeight() / 2 + (font.getHeight() + 3)) {
                    if (dialogChoice != 0) {
                        dialogChoice = 0;
                        break;
                    }
                    if (dialogChoice == 0) {
                        key = KEY_FIRE;
                    }
                    break;
                }
                if (x > (screenWidth >> 1) - (font.stringWidth("\u5426") + 10) - 5
                        && x < (screenWidth >> 1) + (font.stringWidth("\u5426") + 10) + 5
                        && y > (screenHeight >> 1) - font.getHeight() / 2 + (font.getHeight() + 3)
                        && y < (screenHeight >> 1) - font.getHeight() / 2 + 2 * (font.getHeight() + 3)) {
                    if (dialogChoice != 1) {
                        dialogChoice = 1;
                        break;
                    }
                    if (dialogChoice == 1) {
                        key = KEY_FIRE;
                    }
                }
                break;
            // Game controls on screen. The top band (y below 120) gives jump-left, jump and
            // jump-right. The middle band (y 120 to 250) gives left, down and right. The bottom
            // centre fires, and the bottom corners give the soft keys, checked first.
            case SCREEN_IN_GAME:
                // 菜单 / 暂停
                if (y > 295 && y < 320 && x > 0 && x < 80) {
                    key = KEY_SOFT_LEFT;
                    break;
                }
                if (y > 295 && y < 320 && x > 190 && x < 240) {
                    key = KEY_SOFT_RIGHT;
                    break;
                }
                // 跳跃
                if (y > 0 && y < 120 && x > 0 && x < 80) {
                    key = KEY_NUM1;
                    break;
                }
                if (y > 0 && y < 120 && x > 80 && x < 160) {
                    key = KEY_UP;
                    break;
                }
                if (y > 0 && y < 120 && x > 160 && x < 240) {
                    key = KEY_NUM3;
                    break;
                }
                // 行走
                if (y > 120 && y < 250 && x > 0 && x < 80) {
                    key = KEY_LEFT;
                    break;
                }
                if (y > 120 && y < 250 && x > 80 && x < 160) {
                    key = KEY_DOWN;
                    break;
                }
                if (y > 120 && y < 250 && x > 160 && x < 240) {
                    key = KEY_RIGHT;
                    break;
                }
                // 攻击
                if (y > 250 && y < 320 && x > 80 && x < 160) {
                    key = KEY_FIRE;
                }
                break;
            // Any other scene maps only the two bottom corners to the soft keys.
            default:
                if (y > 280 && y < 320 && x > 0 && x < 50) {
                    key = KEY_SOFT_LEFT;
                    break;
                }
                if (y > 280 && y < 320 && x > 190 && x < 240) {
                    key = KEY_SOFT_RIGHT;
                }
                break;
            }
        }
        // lastTouchKey keeps the last non-zero key produced by touch.
        if (key != 0) {
            lastTouchKey = key;
        }
        return key;
    }

    public void clearInputState() {
    }

    public void onResume() {
    }

    /**
     * Switches scene in three steps. When unloadOld is set, what oldScene loaded is freed; when
     * loadNew is set, newScene is built; then currentScene is set, so the new id is seen only
     * after loading. With both flags false, only currentScene changes, which suits overlays such
     * as the no-save notice that draw over images still loaded.
     */
    public void changeScene(int oldScene, int newScene, boolean unloadOld, boolean loadNew) {
        // 退出某个场景
        if (unloadOld) {
            switch (oldScene) {
            // Splash: all of its images are dropped.
            case 0:
                unloadSplashImages();
                break;
            case 1:
                uiImages = null;
                break;
            case 2:
                uiImages = null;
                buttonImages = null;
                break;
            case SCREEN_BLANK:
                buttonImages = null;
                break;
            case SCREEN_INTRO:
                this.hero = null;
                break;
            case SCREEN_SOUND_PROMPT:
                uiImages = null;
                break;
            case SCREEN_EXIT_CONFIRM:
                unloadExitImages();
                break;
            case SCREEN_MORE_GAMES:
                unloadExitImages();
                break;
            case SCREEN_SETTINGS:
                uiImages = null;
                buttonImages = null;
                break;
            case SCREEN_HELP:
                uiImages = null;
                buttonImages = null;
                break;
            case SCREEN_ABOUT:
                uiImages = null;
                buttonImages = null;
                break;
            case SCREEN_QUIT:
                unloadExitImages();
                break;
            // Leaving the game frees the stage images and portals but keeps the stageView object.
            // Scene 2's loader checks for a non-null stageView and clears it again.
            case SCREEN_IN_GAME:
                // allCleared follows fastMode and the death count resets, so a new stage starts
                // uncleared unless fastMode is on.
                if (instance.fastMode) {
                    MonsterManager.allCleared = true;
                } else {
                    MonsterManager.allCleared = false;
                }
                MonsterManager.deadCount = 0;
                clearOverlayImages();
                resetHeroAction();
                stageView.cursorImage = null;
                stageView.mapImage = null;
                stageView.spriteImages = null;
                stageView.popPortal();
                monsterManager.reset();
                break;
            default:
                break;
            }
            System.gc();
            Thread.yield();
        }
        // 初始化某个场景
        if (loadNew) {
            switch (newScene) {
            // Splash images are loaded and the splash timeline starts from the current frameTimer.
            case 0:
                loadSplashImages();
                break;
            case 1:
                // The title scene gets a fresh ten-slot array from the "title" image sequence, and
                // the menu music starts.
                uiImages = new Image[10];
                GameUtil.loadMpngSequence(uiImages, 0, "title", 0, 4);
                playMusic(0);
                break;
            case 2:
                // 返回主菜单时释放游戏资源
                clearOverlayImages();
                Hud.hudImage = null;
                if (this.hero != null) {
                    this.hero.girlImage = null;
                    Hero.gameOverImage = null;
                }
                // stageView outlives the game scene, because the unload above keeps the object.
                // Its images are dropped again here on the way back to the menu.
                if (stageView != null) {
                    stageView.tileImages = null;
                    stageView.cursorImage = null;
                    stageView.mapImage = null;
                    stageView.spriteImages = null;
                    stageView.popPortal();
                    monsterManager.reset();
                }
                buttonImages = new Image[10];
                uiImages = new Image[5];
                GameUtil.loadMpngSequence(uiImages, 0, "title", 0, 0);
                GameUtil.loadMpngSequence(uiImages, 3, "title", 3, 4);
                GameUtil.loadPngSequence("menu", buttonImages, 0, 9);
                playMusic(0);
                break;
            // The in-game menu keeps the stage loaded; only the menu's own phase resets.
            case SCREEN_GAME_MENU:
                menuScreen.resetPhase();
                break;
            // The intro restarts its scroll counter and clears stage resources before the story
            // plays.
            case SCREEN_INTRO:
                frameTimer = 0;
                clearOverlayImages();
                resetHeroAction();
                stageView.cursorImage = null;
                stageView.mapImage = null;
                stageView.popPortal();
                monsterManager.reset();
                playMusic(0);
                break;
            // The prologue builds a fresh event manager, begins its first event and zeroes every
            // story flag. cutsceneType 1 selects the marker-frame cutscene.
            case SCREEN_PROLOGUE: {
                frameTimer = 0;
                playMusic(0);
                levelState = 1;
                this.eventManager = new EventManager(this);
                this.eventManager.begin(0, 0);
                for (int i = 0; i < EventManager.flags.length; i++) {
                    EventManager.flags[i] = 0;
                }
                cutsceneType = 1;
                break;
            }
            // The sound prompt fills slots 0 to 2 from the title sequence, plus slots 6 and 7,
            // which drawSoundPrompt reads.
            case SCREEN_SOUND_PROMPT:
                uiImages = new Image[10];
                GameUtil.loadMpngSequence(uiImages, 0, "title", 0, 2);
                uiImages[6] = GameUtil.loadPngImage("sndOption");
                uiImages[7] = GameUtil.loadPngImage("star");
                break;
            case SCREEN_EXIT_CONFIRM:
                loadExitImages();
                break;
            case SCREEN_MORE_GAMES:
                loadExitImages();
                break;
            // Settings, help and about each get one background image and two button images, loaded
            // with the quiet loader.
            case SCREEN_SETTINGS:
                uiImages = new Image[1];
                GameUtil.loadMpngSequence(uiImages, 0, "title", 0, 0);
                buttonImages = new Image[2];
                buttonImages[0] = GameUtil.loadPngImageQuiet("Button_1");
                buttonImages[1] = GameUtil.loadPngImageQuiet("Button_2");
                break;
            case SCREEN_HELP:
                uiImages = new Image[1];
                GameUtil.loadMpngSequence(uiImages, 0, "title", 0, 0);
                buttonImages = new Image[2];
                buttonImages[0] = GameUtil.loadPngImageQuiet("Button_1");
                buttonImages[1] = GameUtil.loadPngImageQuiet("Button_2");
                break;
            case SCREEN_ABOUT:
                uiImages = new Image[1];
                GameUtil.loadMpngSequence(uiImages, 0, "title", 0, 0);
                buttonImages = new Image[2];
                buttonImages[0] = GameUtil.loadPngImageQuiet("Button_1");
                buttonImages[1] = GameUtil.loadPngImageQuiet("Button_2");
                break;
            case SCREEN_IN_GAME:
                if (instance.fastMode) {
                    MonsterManager.allCleared = true;
                } else {
                    MonsterManager.allCleared = false;
                }
                MonsterManager.deadCount = 0;
                // hero and stageView are dropped so that both the new-game path and initStage build
                // fresh ones.
                if (this.hero != null) {
                    this.hero = null;
                }
                if (stageView != null) {
                    stageView = null;
                }
                // 加载游戏数据
                setLoadingProgress(5);
                if (hasSaveData == 1) {
                }
                setLoadingProgress(10);
                // A new game starts in platform mode with classic controls, on stage 1, with a
                // level-1 hero facing down (facing 1 in platform mode).
                if (hasSaveData == 0) {
                    classicControls = true;
                    platformMode = true;
                    mapLoaded = false;
                    monsterManager = new MonsterManager();
                    currentStage = 1;
                    stageView = new StageView(1);
                    if (this.hero == null) {
                        this.hero = new Hero();
                        this.hero.initStats(1);
                    }
                    facingDirection = 1;
                    menuScreen = new MenuScreen();
                }
                setLoadingProgress(20);
                // Saved game: loadSavedState restores the stage, mode flags and map position,
                // creating the missing objects through initStage.
                if (hasSaveData == 1) {
                    loadSavedState();
                }
                setLoadingProgress(70);
                // A new game places the hero at map (15, 208). A saved game applies the stored
                // hero stats here instead.
                if (hasSaveData == 0) {
                    centerCamera(15, 208, stageView.mapPixelWidth, stageView.mapPixelHeight, stageView.screenWidth,
                            stageView.screenHeight);
                } else if (hasSaveData == 1) {
                    loadHeroInfo();
                }
                setLoadingProgress(90);
                // hero.level is read after either path has created the hero.
                heroLevel = this.hero.level;
                if (hasSaveData == 0) {
                    this.eventManager = new EventManager(this);
                }
                setLoadingProgress(100);
                playMusic(0);
                break;
            default:
                break;
            }
        }
        currentScene = newScene;
        System.gc();
        Thread.yield();
    }

    /**
     * Loads the background "bg", splash frames "0" to "4" and loading frames "5" to "7". loadImage
     * already returns null for missing files, so the catch only covers other failures.
     */
    public void loadSplashImages() {
        try {
            backgroundImage = loadImage("bg");
            splashFrames = new Image[5];
            for (int i = 0; i < splashFrames.length; i++) {
                splashFrames[i] = loadImage("" + i);
            }
            loadingFrames = new Image[3];
            for (int i = 0; i < loadingFrames.length; i++) {
                loadingFrames[i] = loadImage("" + (i + 5));
            }
        } catch (Exception e) {
        }
    }

    public void unloadSplashImages() {
        System.out.println("\u91ca\u653e\u8001\u864e\u673a\u56fe\u7247");
        backgroundImage = null;
        splashFrames = null;
        loadingFrames = null;
    }

    /**
     * Draws the scene named by currentScene and, for the animated scenes, also moves them on. The
     * game branch does the per-frame game work: hero movement, events, choices and wipes all run
     * from here, inside paint.
     */
    public void renderScene() {
        switch (currentScene) {
        case 0:
            // The splash sleeps a further 70 ms inside paint, on top of the 50 ms sleep in run().
            try {
                Thread.sleep(70L);
            } catch (InterruptedException e) {
            }
            updateSplash();
            break;
        case 1:
            drawTitleScene();
            break;
        case 2:
            drawMenuFrame();
            break;
        // In-game menu with its wipe. While wipePending is set, the bars close; after that the
        // menu draws while the bars open again.
        case SCREEN_GAME_MENU:
            if (this.hero.inGameMenu) {
                if (wipePending) {
                    if (updateWipeIn(2, 4)) {
                    }
                    drawWipe(graphics);
                } else {
                    menuScreen.render();
                    if (!updateWipeOut(2, 0)) {
                        drawWipe(graphics);
                    }
                }
                drawFadeOverlay(fadeStrength, fadeMode);
            }
            break;
        case SCREEN_INTRO:
            drawIntroStory();
            break;
        // Prologue: a pending fade closes the bars; otherwise the story scrolls and the bars open.
        case SCREEN_PROLOGUE:
            if (fadeOutPending) {
                if (updateWipeIn(2, 4)) {
                }
                drawWipe(graphics);
            } else {
                drawPrologue();
                if (!updateWipeOut(4, 0)) {
                }
            }
            drawFadeOverlay(fadeStrength, fadeMode);
            break;
        case SCREEN_SOUND_PROMPT:
            drawSoundPrompt();
            break;
        case SCREEN_EXIT_CONFIRM:
            drawExitChoice();
            break;
        case SCREEN_MORE_GAMES:
            drawMoreGames();
            break;
        // No-save notice over the main-menu frame. The box is twice the message width wide and
        // three font lines tall, centred, and only its first line holds text.
        case SCREEN_NO_SAVE: {
            drawMenuFrame();
            String[] lines = { "\u65e0\u5b58\u6863", "", "" };
            menuX = 0;
            menuY = 0;
            menuWidth = 0;
            menuHeight = 0;
            menuWidth = 2 * font.stringWidth(lines[0]);
            menuHeight = font.getHeight() * lines.length;
            menuX = (screenWidth >> 1) - menuWidth / 2;
            menuY = (screenHeight >> 1) - menuHeight / 2;
            drawNoticeBox(menuX, menuY, menuWidth, menuHeight);
            int textX = screenWidth >> 1;
            int top = menuY;
            int lineHeight = font.getHeight() + 3;
            Hud.drawText(5592405, 16776960, lines[0], textX, top - 2 + lineHeight * 1,
                    Graphics.TOP | Graphics.HCENTER);
            Hud.drawText(5592405, 16776960, "\u8fd4\u56de", screenWidth - 2, screenHeight - 2,
                    Graphics.BOTTOM | Graphics.RIGHT);
            break;
        }
        // Settings layout: two panel rectangles, the sound row at centerY − 30 and the speed row
        // at centerY + 20. The highlight box moves 50 px per row, so with centerY 160 its top is
        // at 124 for row 0 and 174 for row 1.
        case SCREEN_SETTINGS:
            // 游戏设置
            drawMenuBackground();
            graphics.setColor(2040127);
            graphics.fillRect(32, 50, 176, 220);
            graphics.setColor(4738197);
            graphics.fillRect(38, 58, 164, 204);
            Hud.drawText(0, 16777215, "\u6e38\u620f\u8bbe\u7f6e",
                    centerX - graphics.getFont().stringWidth("\u5e2e\u52a9\u8bf4\u660e") / 2, centerY - 80, 0);
            Hud.drawText(0, 16777215, "\u58f0\u97f3",
                    centerX - graphics.getFont().stringWidth("\u58f0\u97f3") / 2 - 30, centerY - 30, 0);
            if (this.soundSetting == 0) {
                Hud.drawText(0, 16777215, "<  \u5f00  >",
                        centerX - graphics.getFont().stringWidth("<  \u5f00  >") / 2 + 30, centerY - 30, 0);
            }
            if (this.soundSetting == 1) {
                Hud.drawText(0, 16777215, "<  \u5173  >",
                        centerX - graphics.getFont().stringWidth("<  \u5173  >") / 2 + 30, centerY - 30, 0);
            }
            Hud.drawText(0, 16777215, "\u901f\u5ea6",
                    centerX - graphics.getFont().stringWidth("\u901f\u5ea6") / 2 - 30, centerY + 20, 0);
            Hud.drawText(0, 16777215, "< " + gameSpeed + "/5 >",
                    centerX - graphics.getFont().stringWidth("< " + gameSpeed + "/5 >") / 2 + 30, centerY + 20, 0);
            // 选择框
            Hud.drawBox(16216931, 12422358, 38, centerY - 30 - 5 + settingsRow * 50 - 1, 163,
                    graphics.getFont().getHeight() + 12);
            drawSoftKeyLabels(0);
            break;
        // Help text is a fixed list of 27 lines shown four per page over seven pages.
        case SCREEN_HELP: {
            // 帮助说明
            drawMenuBackground();
            graphics.setColor(2040127);
            graphics.fillRect(32, 50, 176, 220);
            graphics.setColor(4738197);
            graphics.fillRect(38, 58, 164, 204);
            String[] helpLines = { "(1) \u79fb\u52a8", "\u5de6\u79fb\u52a8\uff1a\u5de6\u952e\u6216",
                    "\u70b9\u51fb\u5c4f\u5e55\u5de6\u4fa7", "\u53f3\u79fb\u52a8\uff1a\u53f3\u952e\u6216",
                    "\u70b9\u51fb\u5c4f\u5e55\u53f3\u4fa7", "(2) \u8df3\u8dc3", "\u5de6\u8df3\u8dc3\uff1a",
                    "\u70b9\u51fb\u5c4f\u5e55\u5de6\u4e0a\u89d2", "\u4e0a\u8df3\u8dc3\uff1a\u4e0a\u952e\u6216",
                    "\u70b9\u51fb\u5c4f\u5e55\u4e0a\u8fb9", "\u53f3\u8df3\u8dc3\uff1a",
                    "\u70b9\u51fb\u5c4f\u5e55\u53f3\u4e0a\u89d2",
                    "\u4e24\u8fde\u8df3\uff1a\u8fde\u51fb\u8df3\u8dc3\u952e", "(3) \u6253\u5f00\u5173\u5361",
                    "\u4e0a\u952e\u6216", "\u70b9\u51fb\u5c4f\u5e55\u4e0a\u8fb9", "(4) \u653b\u51fb",
                    "\u786e\u8ba4\u952e\u6216", "\u70b9\u51fb\u5c4f\u5e55\u4e0b\u8fb9",
                    "(5) \u4e0b\u53f0\u9636", "\u6309\u4e0b\u952e\u6216",
                    "\u70b9\u51fb\u5c4f\u5e55\u4e2d\u5fc3", "\u70b9\u51fb\u5c4f\u5e55\u5de6\u4e0b\u89d2\uff1a",
                    "\u83dc\u5355", "\u70b9\u51fb\u5c4f\u5e55\u53f3\u4e0b\u89d2\uff1a",
                    "\u6682\u505c/\u8fd4\u56de", "\u6e38\u620f\u4e2d\u4f1a\u6301\u7eed\u56de\u8840" };
            // Every line uses the same left edge, based on the width of one fixed line, so the
            // text is left-aligned in a centred column.
            int lineWidth = graphics.getFont().stringWidth("\u4e24\u8fde\u8df3\uff1a\u8fde\u51fb\u8df3\u8dc3\u952e");
            Hud.drawText(0, 16777215, "\u5e2e\u52a9\u8bf4\u660e",
                    centerX - graphics.getFont().stringWidth("\u5e2e\u52a9\u8bf4\u660e") / 2, centerY - 70 - 23, 0);
            if (helpPage == 1) {
                for (int i = 0; i < 4; i++) {
                    Hud.drawText(0, 16777215, helpLines[i], centerX - lineWidth / 2, centerY - 35 - 23 + i * 30, 0);
                }
            } else if (helpPage == 2) {
                for (int i = 4; i < 8; i++) {
                    Hud.drawText(0, 16777215, helpLines[i], centerX - lineWidth / 2,
                            centerY - 35 - 23 + (i - 4) * 30, 0);
                }
            } else if (helpPage == 3) {
                for (int i = 8; i < 12; i++) {
                    Hud.drawText(0, 16777215, helpLines[i], centerX - lineWidth / 2,
                            centerY - 35 - 23 + (i - 8) * 30, 0);
                }
            } else if (helpPage == 4) {
                for (int i = 12; i < 16; i++) {
                    Hud.drawText(0, 16777215, helpLines[i], centerX - lineWidth / 2,
                            centerY - 35 - 23 + (i - 12) * 30, 0);
                }
            } else if (helpPage == 5) {
                for (int i = 16; i < 20; i++) {
                    Hud.drawText(0, 16777215, helpLines[i], centerX - lineWidth / 2,
                            centerY - 35 - 23 + (i - 16) * 30, 0);
                }
            } else if (helpPage == 6) {
                for (int i = 20; i < 24; i++) {
                    Hud.drawText(0, 16777215, helpLines[i], centerX - lineWidth / 2,
                            centerY - 35 - 23 + (i - 20) * 30, 0);
                }
            } else if (helpPage == 7) {
                for (int i = 24; i < 27; i++) {
                    Hud.drawText(0, 16777215, helpLines[i], centerX - lineWidth / 2,
                            centerY - 35 - 23 + (i - 24) * 30, 0);
                }
            }
            Hud.drawText(0, 16777215, "< " + helpPage + "/7 >",
                    centerX - graphics.getFont().stringWidth("< " + helpPage + "/7 >") / 2, centerY + 90 - 23, 0);
            drawSoftKeyLabels(0);
            break;
        }
        // About: the lines scroll up endlessly inside a clipped window.
        case SCREEN_ABOUT: {
            // 游戏关于
            drawMenuBackground();
            graphics.setColor(2040127);
            graphics.fillRect(32, 50, 176, 220);
            graphics.setColor(4738197);
            graphics.fillRect(38, 58, 164, 204);
            Hud.drawText(0, 16777215, "\u6e38\u620f\u5173\u4e8e",
                    centerX - graphics.getFont().stringWidth("\u6e38\u620f\u5173\u4e8e") / 2, centerY - 70 - 23, 0);
            // The scroll goes back to 0 before it grows very large.
            if (aboutScroll >= 30000) {
                aboutScroll = 0;
            }
            aboutScroll += 2;
            // The clip keeps the middle half of the screen, less 10 px at top and bottom: y 90 to
            // 230 on a 320 px screen.
            graphics.setClip(0, screenHeight / 4 + 10, screenWidth, screenHeight / 4 * 2 - 20);
            for (int i = 0; i < aboutLines.length; i++) {
                graphics.setColor(16777215);
                // 在裁剪区内循环滚动文字
                graphics.drawString(aboutLines[i],
                        (screenWidth - graphics.getFont().stringWidth(aboutLines[i])) / 2,
                        screenHeight / 4 * 3 + ((graphics.getFont().getHeight() + 5) * i - aboutScroll)
                                % ((graphics.getFont().getHeight() + 5) * aboutLines.length >= 240
                                        ? (graphics.getFont().getHeight() + 5) * aboutLines.length
                                        : 240),
                        0);
            }
            graphics.setClip(0, 0, screenWidth, screenHeight);
            drawSoftKeyLabels(1);
            break;
        }
        // Delete-save confirmation drawn over the still-loaded main-menu frame.
        case 27: {
            drawMenuFrame();
            String[] lines = { "\u5220\u9664\u5b58\u6863\u5e76\u5f00\u59cb", "\u662f", "\u5426" };
            menuX = 0;
            menuY = 0;
            menuWidth = 0;
            menuHeight = 0;
            // The box is the prompt's width + 10 px wide and three rows of font height + 5 tall,
            // centred on the screen.
            menuWidth = font.stringWidth(lines[0]) + 10;
            menuHeight = (font.getHeight() + 5) * lines.length;
            menuX = (screenWidth >> 1) - menuWidth / 2;
            menuY = (screenHeight >> 1) - menuHeight / 2;
            drawConfirmBox(menuX, menuY, menuWidth, menuHeight);
            // pulseTick runs 0 to 19 and drives the colour of the highlighted option.
            pulseTick++;
            pulseTick %= 20;
            int textX = screenWidth >> 1;
            int top = menuY + 5;
            int lineHeight = font.getHeight() + 3;
            Hud.drawText(5592405, 16776960, lines[0], textX, top + lineHeight * 0, Graphics.TOP | Graphics.HCENTER);
            for (int i = 1; i < lines.length; i++) {
                int outlineColor;
                int textColor;
                // Row i shows option i − 1, so the highlighted row is dialogChoice + 1. Its colour
                // rises from 43520 by 4112 per pulse tick.
                if (dialogChoice + 1 == i) {
                    outlineColor = 5592405;
                    textColor = 43520 + pulseTick * 4112;
                } else {
                    outlineColor = 5592405;
                    textColor = 15658734;
                }
                Hud.drawText(outlineColor, textColor, lines[i], textX, top + lineHeight * i,
                        Graphics.TOP | Graphics.HCENTER);
            }
            break;
        }
        case SCREEN_IN_GAME: {
            // 游戏画面
            if (loading) {
                return;
            }
            // Ending: the closing text rises 4 px per frame from y 136 with a black strip at the
            // bottom. At frame 100, the game unloads and the main menu loads, the same as pressing
            // fire in processInput.
            if (endingActive) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.setColor(16777215);
                frameTimer++;
                setClipRect(0, 0, screenWidth, screenHeight);
                drawBar(0, 0, 0, screenWidth, screenHeight, 2);
                String storyText = "<\u672a\u5b8c\u5f85\u7eed\u2026\u2026>$\u6e05\u6668\u7ea2\u65e5,\u867d\u672a\u51cc\u7136\u5f53\u7a7a,\u5374\u5fc3\u5f80\u5149\u8000\u5927\u5730\u2026\u2026\u5361\u8fea\u7528\u4ed6\u7684\u6267\u7740\u6218\u80dc\u4e86\u5317\u6d77\u738b.\u53ef\u4e00\u5207\u771f\u5982\u8868\u9762\u822c\u5355\u7eaf?\u4e0d\u65ad\u6d6e\u73b0\u7684\u7384\u673a\u662f\u5426\u6697\u793a\u7740\u2026\u2026\u7b3c\u7f69\u9b54\u754c\u7684\u4e00\u573a\u9634\u8c0b\u2026\u2026$[\u8c1c\u5e95\u5373\u5c06\u63ed\u5f00]$\u6309\u786e\u8ba4\u952e\u8fd4\u56de";
                int left = (screenWidth - 240) / 2;
                // '$' marks paragraph breaks for drawWrappedText.
                drawWrappedText(16777215, storyText, 12, 136 - frameTimer * 4, left + 240 - 4, 0);
                if (frameTimer == 100) {
                    monsterManager.reset();
                    changeScene(SCREEN_QUIT, 2, true, true);
                    Hero.gameOverImage = null;
                    endingActive = false;
                    frameTimer = 0;
                }
                drawBar(0, 0, screenHeight - 25, screenWidth, 25, 2);
                break;
            }
            // Draw order is world, monsters, then the hero inside updateHero, then overlays,
            // status, events, choices and messages. While fadeInPending is set, the hero is
            // neither updated nor drawn and the bars close instead.
            stageView.drawWorld();
            monsterManager.drawAll();
            if (fadeInPending) {
                if (updateWipeIn(2, 4)) {
                }
                drawWipe(graphics);
            } else {
                updateHero();
                if (!updateWipeOut(4, 0)) {
                    drawWipe(graphics);
                }
            }
            drawFadeOverlay(fadeStrength, fadeMode);
            Hud.drawEffects(MonsterManager.instance.effects);
            Hud.drawEffects(this.hero.effects);
            Hero.drawLifeLabel(lifeLabelShown, heroX, heroY);
            Hero.drawLevelUp(levelUpShown, heroX, heroY);
            Hero.drawLifeLabel(lifeLabelShown, heroX, heroY);
            if (expPanelOpen) {
                drawInfoPanel();
                // Experience needed for the next level is level² × 10; for example, level 3 needs
                // 90.
                instance.hero.levelExpCost = instance.hero.level * instance.hero.level * 10;
                graphics.setColor(16777215);
                graphics.drawString("\u83b7\u5f97\u7ecf\u9a8c\uff1a" + this.hero.expRemainder,
                        screenWidth / 2 - graphics.getFont().stringWidth("\u83b7\u5f97\u7ecf\u9a8c\uff1a") / 2 - 15,
                        screenHeight / 2 - graphics.getFont().getHeight() - 4 - 30, 0);
                graphics.drawString("\u5347\u7ea7\u7ecf\u9a8c\uff1a" + this.hero.levelExpCost,
                        screenWidth / 2 - graphics.getFont().stringWidth("\u5347\u7ea7\u7ecf\u9a8c\uff1a") / 2 - 15,
                        screenHeight / 2 + graphics.getFont().getHeight() + 4 - 30, 0);
                graphics.drawString("\u786e\u8ba4", viewWidth / 2, screenHeight - 50,
                        Graphics.BOTTOM | Graphics.HCENTER);
            }
            Hud.drawCombo();
            // 绘制主角
            if (stageView.stageId != 30 && stageView.stageId != 31 && stageView.stageId != 32 && stageView.stageId != 33
                    && stageView.stageId != 34 && stageView.stageId != 35) {
                // Stages 30 to 35 do not draw the status bar.
                this.hero.drawStatusBar(this.hero);
            }
            // One event branch per frame: a cutscene animates (shifted by verticalOffset), an open
            // dialog waits for fire, and otherwise the event manager takes its next step.
            if (eventManager.active) {
                if (cutsceneActive) {
                    graphics.translate(0, -verticalOffset);
                    updateCutscene();
                    graphics.translate(0, verticalOffset);
                } else if (dialogOpen) {
                    System.gc();
                    Thread.yield();
                    updateDialogInput();
                } else {
                    eventManager.advance();
                }
            }
            // Choice 35 finishes here once its fade has covered the screen: the game unloads and
            // returns to the menu. With bossFight set, only option 1 leaves; any other option just
            // closes the box.
            if (choiceOpen) {
                Hud.drawChoiceBox(choiceId, choiceIndex);
                if (fadeOutPending) {
                    if (updateWipeIn(2, 4)) {
                        // The confirming key does not carry on into the menu.
                        lastKey = 0;
                        switch (choiceId) {
                        case 35:
                            if (bossFight) {
                                switch (choiceIndex) {
                                case 1:
                                    changeScene(SCREEN_IN_GAME, 2, true, true);
                                    resetHeroAction();
                                    this.hero = null;
                                    this.hero = null;
                                    break;
                                default:
                                    break;
                                }
                                break;
                            }
                            changeScene(SCREEN_IN_GAME, 2, true, true);
                            resetHeroAction();
                            this.hero = null;
                            this.hero = null;
                            break;
                        default:
                            break;
                        }
                        choiceOpen = false;
                        choiceIndex = 0;
                    }
                    drawWipe(graphics);
                }
            }
            // Counts down once per frame while above 0.
            if (shakeTimer > 0) {
                shakeTimer--;
                if (shakeTimer == 0 && bossFight) {
                }
            }
            Hud.drawMessage();
            if (!updateWipeOut(2, 0)) {
            }
            drawFadeOverlay(fadeStrength, fadeMode);
            Hud.drawPauseNotice();
            break;
        }
        default:
            break;
        }
    }

    /**
     * label becomes the name-label line and body the paged body; paging starts from the first
     * character.
     */
    public void setDialog(int type, String label, String body) {
        this.dialogType = type;
        dialogLabel = label.toCharArray();
        dialogBody = body.toCharArray();
        dialogCursorStart = 0;
        dialogCursorEnd = 0;
        dialogOpen = true;
    }

    /**
     * Stores the event walk target in map coordinates and the facing to walk with. paint only
     * walks toward it while walkingToTarget is true.
     */
    public void setTarget(int x, int y, int direction) {
        this.targetX = x;
        this.targetY = y;
        pendingDirection = (byte) direction;
    }

    /**
     * 主角走到目标位置后推进事件
     */
    public void checkTargetReached() {
        // startWalk moves 6 px per frame in the stored facing and does not steer, so the facing
        // must point toward the target for the walk to arrive.
        facingDirection = (byte) pendingDirection;
        if (platformMode) {
            // In platform mode, facing up or down is judged by Y within ±8 px and facing left or
            // right by X. Side mode always judges X.
            if (facingDirection != 2 && facingDirection != 3) {
                if (instance.getHeroMapY() >= targetY - 8 && instance.getHeroMapY() <= targetY + 8) {
                    heroAction = ACTION_IDLE;
                    animFrame = 0;
                    walkingToTarget = new Boolean(false);
                    // Arrival stops the walk and moves the event script to its next step.
                    eventManager.eventIndex++;
                } else {
                    heroAction = ACTION_WALK;
                    instance.startWalk();
                }
            } else if (getHeroMapX() >= targetX - 8 && getHeroMapX() <= targetX + 8) {
                heroAction = ACTION_IDLE;
                animFrame = 0;
                walkingToTarget = new Boolean(false);
                eventManager.eventIndex++;
            } else {
                heroAction = ACTION_WALK;
                instance.startWalk();
            }
        } else if (!platformMode) {
            if (getHeroMapX() >= targetX - 8 && getHeroMapX() <= targetX + 8) {
                heroAction = ACTION_IDLE;
                animFrame = 0;
                walkingToTarget = new Boolean(false);
                eventManager.eventIndex++;
            } else {
                heroAction = ACTION_WALK;
                instance.startWalk();
            }
        }
    }

    /**
     * Turns the cutscene on. updateCutscene then plays the animation chosen by cutsceneType,
     * counting from the current cutsceneStep.
     */
    public void startCutscene(String name, int x, int y) {
        cutsceneActive = true;
    }

    /**
     * cutsceneStep goes up by one on each call before the frame is chosen. When the last step is
     * reached, the flag clears, the step goes back to 0 and the event script moves on.
     */
    public void updateCutscene() {
        tickCutscene();
        switch (cutsceneType) {
        case 0:
            // Type 0 shows sprite 0 for steps 1 to 4 and sprite 1 for steps 5 to 9. It ends when
            // the step equals five times the number of sprite images: 10 with two images.
            if (this.cutsceneStep < 5) {
                drawImageAligned(this.stageView.spriteImages[0], bubbleX, bubbleY, 1);
                break;
            }
            if (this.cutsceneStep < 10) {
                drawImageAligned(this.stageView.spriteImages[1], bubbleX, bubbleY + 2, 1);
                break;
            }
            if (this.cutsceneStep == this.stageView.spriteImages.length * 5) {
                cutsceneActive = false;
                eventManager.eventIndex++;
                this.cutsceneStep = 0;
            }
            break;
        case 1:
            // 主角升级
            if (this.cutsceneStep < 1 * stepSize) {
                this.stageView.drawMarker(0);
                break;
            }
            if (this.cutsceneStep < 2 * stepSize) {
                this.stageView.drawMarker(1);
                break;
            }
            if (this.cutsceneStep < 3 * stepSize) {
                this.stageView.drawMarker(2);
                break;
            }
            if (this.cutsceneStep < 4 * stepSize) {
                this.stageView.drawMarker(3);
                break;
            }
            if (this.cutsceneStep < 5 * stepSize) {
                this.stageView.drawMarker(4);
                break;
            }
            if (this.cutsceneStep < 6 * stepSize) {
                this.stageView.drawMarker(5);
                break;
            }
            // With stepSize 3, frame 0 shows at steps 1 and 2, frame 1 at steps 3 to 5, and so on.
            // Frame 6 holds until markerFrames.length × stepSize.
            if (this.cutsceneStep < StageView.markerFrames.length * stepSize) {
                this.stageView.drawMarker(6);
                break;
            }
            // On its last step, type 1 also blanks the screen; type 2 ends without that.
            if (this.cutsceneStep == StageView.markerFrames.length * stepSize) {
                setClipRect(0, 0, screenWidth, screenHeight);
                drawBar(0, 0, 0, screenWidth, screenHeight, 2);
                cutsceneActive = false;
                eventManager.eventIndex++;
                this.cutsceneStep = 0;
            }
            break;
        case 2:
            if (this.cutsceneStep < 1 * stepSize) {
                this.stageView.drawMarker(0);
                break;
            }
            if (this.cutsceneStep < 2 * stepSize) {
                this.stageView.drawMarker(1);
                break;
            }
            if (this.cutsceneStep < 3 * stepSize) {
                this.stageView.drawMarker(2);
                break;
            }
            if (this.cutsceneStep < 4 * stepSize) {
                this.stageView.drawMarker(3);
                break;
            }
            if (this.cutsceneStep < 5 * stepSize) {
                this.stageView.drawMarker(4);
                break;
            }
            if (this.cutsceneStep < 6 * stepSize) {
                this.stageView.drawMarker(5);
                break;
            }
            if (this.cutsceneStep < StageView.markerFrames.length * stepSize) {
                this.stageView.drawMarker(6);
                break;
            }
            if (this.cutsceneStep == StageView.markerFrames.length * stepSize) {
                cutsceneActive = false;
                eventManager.eventIndex++;
                this.cutsceneStep = 0;
            }
            break;
        // Type 4 is a black screen for steps up to 5, ending on step 6.
        case 4:
            if (this.cutsceneStep < 6) {
                setClipRect(0, 0, screenWidth, screenHeight);
                drawBar(0, 0, 0, screenWidth, screenHeight, 2);
                break;
            }
            cutsceneActive = false;
            eventManager.eventIndex++;
            this.cutsceneStep = 0;
            break;
        default:
            break;
        }
    }

    /**
     * Draws the dialog: a box two text lines + 18 px tall across the top with the continue icon in
     * its corner, and a name tab under it. Up to two wrapped lines of the body follow, from
     * dialogCursorStart. The count returned by drawWrappedChars is added to the start to give
     * dialogCursorEnd for the next page.
     */
    public void drawDialogBox() {
        GameUtil.setClipRect(0, 0, screenWidth, screenHeight);
        int charsWidth = font.charsWidth(dialogLabel, 0, dialogLabel.length);
        int lineHeight = this.fontHeight;
        drawRoundedBox(0, 0, stageView.screenWidth, 2 * lineHeight + 18);
        Hud.drawDialogIcon(stageView.screenWidth - 10, 2 * lineHeight + 18 - 10);
        if (dialogType != 0 && dialogType != 1) {
            drawRoundedBox(screenWidth - charsWidth - 20, 2 * lineHeight + 18, charsWidth + 20, lineHeight + 8);
            setColor(16777215);
            graphics.drawChars(dialogLabel, 0, dialogLabel.length, screenWidth - charsWidth - 10,
                    2 * lineHeight + 18 + 4, 0);
        } else {
            drawRoundedBox(0, 2 * lineHeight + 18, charsWidth + 20, lineHeight + 8);
            setColor(16777215);
            graphics.drawChars(dialogLabel, 0, dialogLabel.length, 10, 2 * lineHeight + 18 + 4, 0);
        }
        dialogCursorEnd = dialogCursorStart + GameUtil.drawWrappedChars(graphics, font, dialogBody,
                dialogCursorStart, 10, 8, stageView.screenWidth - 20, 2, true);
    }

    /**
     * Fire turns the page while body text remains past what is shown. Otherwise it closes the
     * dialog and takes the next event step at once. The key is then marked consumed, so one press
     * acts only once.
     */
    public void updateDialogInput() {
        if (inputConsumed) {
            return;
        }
        switch (lastKey) {
        case KEY_FIRE:
        case KEY_NUM5:
            // If nothing was drawn on this page (end equals start), the dialog closes instead of
            // showing the same page again.
            if (dialogCursorEnd < dialogBody.length && dialogCursorEnd > dialogCursorStart) {
                dialogCursorStart = dialogCursorEnd;
                break;
            }
            dialogOpen = false;
            eventManager.eventIndex++;
            eventManager.advance();
            break;
        default:
            break;
        }
        if (lastKey != 0 && !inputConsumed) {
            inputConsumed = true;
        }
    }

    /**
     * Three pairs of overlapping rectangles give a 1 px white border with cut corners: black
     * outside, a white ring, then black inside. For a 100 × 40 box at (0, 0), the inner fill is
     * (2, 5, 96, 30) plus (5, 2, 90, 36).
     */
    public void drawRoundedBox(int x, int y, int width, int height) {
        setColor(0);
        graphics.fillRect(x, y + 3, width, height - 6);
        graphics.fillRect(x + 3, y, width - 6, height);
        setColor(16777215);
        graphics.fillRect(x + 1, y + 4, width - 2, height - 8);
        graphics.fillRect(x + 4, y + 1, width - 8, height - 2);
        setColor(0);
        graphics.fillRect(x + 2, y + 5, width - 4, height - 10);
        graphics.fillRect(x + 5, y + 2, width - 10, height - 4);
    }

    /**
     * Splash timeline in frames. Frames 0 to 19 show the first three splash images, with the
     * jingle starting at frame 5 when sound is on. Frames 20 to 39 cycle the loading images, and
     * frames 40 to 59 show splash images 3, 0 and 4. At frame 60, the jingle stops and the title
     * scene loads.
     */
    public void updateSplash() {
        frameTimer++;
        graphics.drawImage(backgroundImage, splashCenterX, splashCenterY, Graphics.HCENTER | Graphics.VCENTER);
        if (frameTimer < 20) {
            if (frameTimer == 5 && soundSetting != 1) {
                playIntroMusic();
            }
            graphics.drawImage(splashFrames[0], splashCenterX - splashFrames[0].getWidth() - 2, splashCenterY + 12,
                    Graphics.HCENTER | Graphics.VCENTER);
            graphics.drawImage(splashFrames[1], splashCenterX + 2, splashCenterY + 12,
                    Graphics.HCENTER | Graphics.VCENTER);
            graphics.drawImage(splashFrames[2], splashCenterX + splashFrames[2].getWidth() + 6, splashCenterY + 12,
                    Graphics.HCENTER | Graphics.VCENTER);
        } else if (frameTimer < 40) {
            graphics.drawImage(loadingFrames[splashFrame0], splashCenterX - loadingFrames[0].getWidth() - 2,
                    splashCenterY + 12, Graphics.HCENTER | Graphics.VCENTER);
            graphics.drawImage(loadingFrames[splashFrame1], splashCenterX + 2, splashCenterY + 12,
                    Graphics.HCENTER | Graphics.VCENTER);
            graphics.drawImage(loadingFrames[splashFrame2], splashCenterX + loadingFrames[0].getWidth() + 6,
                    splashCenterY + 12, Graphics.HCENTER | Graphics.VCENTER);
            // Each slot index steps through 0, 1, 2 on every frame, independently of the others.
            splashFrame0 = (splashFrame0 + 1) % 3;
            if (splashFrame0 == 0) {
                splashFrame0 = 0;
            }
            splashFrame1 = (splashFrame1 + 1) % 3;
            if (splashFrame1 == 0) {
                splashFrame1 = 0;
            }
            splashFrame2 = (splashFrame2 + 1) % 3;
            if (splashFrame2 == 0) {
                splashFrame2 = 0;
            }
        } else if (frameTimer < 60) {
            graphics.drawImage(splashFrames[3], splashCenterX - splashFrames[3].getWidth() - 2, splashCenterY + 12,
                    Graphics.HCENTER | Graphics.VCENTER);
            graphics.drawImage(splashFrames[0], splashCenterX + 2, splashCenterY + 12,
                    Graphics.HCENTER | Graphics.VCENTER);
            graphics.drawImage(splashFrames[4], splashCenterX + splashFrames[4].getWidth() + 7, splashCenterY + 12,
                    Graphics.HCENTER | Graphics.VCENTER);
        } else if (frameTimer == 60) {
            stopIntroMusic();
            changeScene(0, 1, true, true);
        }
    }

    /**
     * Creates and prefetches the jingle player once, then starts it. A missing or unplayable file
     * prints a note, and the splash goes on without sound.
     */
    public void playIntroMusic() {
        try {
            if (introMusic == null) {
                introMusic = Manager.createPlayer(getClass().getResourceAsStream("/G+.mid"), "audio/midi");
                introMusic.prefetch();
            }
            introMusic.start();
        } catch (Exception e) {
            System.out.println("G+.mid,\u58f0\u97f3\u6587\u4ef6\u6ca1\u6709\u5bfc\u5165");
        }
    }

    /**
     * Stops and releases the jingle player and clears the reference, so a later playIntroMusic
     * creates a fresh one.
     */
    public void stopIntroMusic() {
        try {
            if (introMusic != null) {
                introMusic.stop();
                introMusic.deallocate();
                introMusic.close();
                introMusic = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void drawTitleScene() {
        drawTitle();
    }

    /**
     * Title screen: the background centred on black, the logo at y 160, a prompt image blinking
     * near the bottom, and the glow animation.
     */
    public void drawTitle() {
        drawBar(0, 0, 0, screenWidth, screenHeight, 2);
        animTick++;
        drawImageAligned(uiImages[0], (screenWidth - uiImages[0].getWidth()) / 2,
                (screenHeight - uiImages[0].getHeight()) / 2, 0);
        drawImageAligned(uiImages[2], (screenWidth - uiImages[2].getWidth()) / 2, 160, 0);
        // (frameTimer >> 2) & 1 is 1 for frames 4–7, 12–15 and so on, so the prompt shows half the
        // time in 4-frame spells.
        if ((frameTimer >> 2 & 1) == 1) {
            drawImageAligned(uiImages[1], (screenWidth - uiImages[1].getWidth()) / 2,
                    screenHeight - uiImages[1].getHeight() - 20, 0);
        }
        frameTimer++;
        blinkTick++;
        // The glow moves to the next of three spots every 10 ticks. Within each 10-tick span,
        // image 4 appears from tick 4 and image 3 joins it from tick 5.
        if (blinkTick % 10 == 0) {
            blinkStep++;
        }
        int glowPosition = blinkStep % 3;
        if (glowPosition == 0 && blinkTick % 10 > 0 && blinkTick % 10 < 10) {
            if (blinkTick % 10 > 3) {
                graphics.drawImage(uiImages[4], 45, 10, Graphics.TOP | Graphics.HCENTER);
                if (blinkTick % 10 > 4) {
                    graphics.drawImage(uiImages[3], 50, 10, Graphics.TOP | Graphics.HCENTER);
                }
            }
        } else if (glowPosition == 1 && blinkTick % 10 > 0 && blinkTick % 10 < 10) {
            if (blinkTick % 10 > 3) {
                graphics.drawImage(uiImages[4], 115, -20, Graphics.TOP | Graphics.HCENTER);
                if (blinkTick % 10 > 4) {
                    graphics.drawImage(uiImages[3], 120, -20, Graphics.TOP | Graphics.HCENTER);
                }
            }
        } else if (glowPosition == 2 && blinkTick % 10 > 0 && blinkTick % 10 < 10 && blinkTick % 10 > 3) {
            graphics.drawImage(uiImages[4], 165, 15, Graphics.TOP | Graphics.HCENTER);
            if (blinkTick % 10 > 4) {
                graphics.drawImage(uiImages[3], 170, 15, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    public void drawMenuFrame() {
        drawMenuBackground();
        drawMenuItems();
    }

    /**
     * Also ticks the glow timer. The glow is drawn only on the main menu (scene 2), although
     * settings, help and about draw this background too.
     */
    public void drawMenuBackground() {
        blinkTick++;
        if (blinkTick % 10 == 0) {
            blinkStep++;
        }
        int glowPosition = blinkStep % 3;
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(uiImages[0], (screenWidth - uiImages[0].getWidth()) / 2,
                (screenHeight - uiImages[0].getHeight()) / 2, 0);
        if (currentScene == 2) {
            // 光球移动
            if (glowPosition == 0 && blinkTick % 10 > 0 && blinkTick % 10 < 10) {
                if (blinkTick % 10 > 3) {
                    graphics.drawImage(uiImages[4], 45, 10, Graphics.TOP | Graphics.HCENTER);
                    if (blinkTick % 10 > 4) {
                        graphics.drawImage(uiImages[3], 50, 10, Graphics.TOP | Graphics.HCENTER);
                    }
                }
            } else if (glowPosition == 1 && blinkTick % 10 > 0 && blinkTick % 10 < 10) {
                if (blinkTick % 10 > 3) {
                    graphics.drawImage(uiImages[4], 115, -20, Graphics.TOP | Graphics.HCENTER);
                    if (blinkTick % 10 > 4) {
                        graphics.drawImage(uiImages[3], 120, -20, Graphics.TOP | Graphics.HCENTER);
                    }
                }
            } else if (glowPosition == 2 && blinkTick % 10 > 0 && blinkTick % 10 < 10 && blinkTick % 10 > 3) {
                graphics.drawImage(uiImages[4], 165, 15, Graphics.TOP | Graphics.HCENTER);
                if (blinkTick % 10 > 4) {
                    graphics.drawImage(uiImages[3], 170, 15, Graphics.TOP | Graphics.HCENTER);
                }
            }
        }
    }

    /**
     * Labels sit 2 px in from the bottom corners, where the corner touch regions in pointerToKey
     * lie.
     */
    public void drawSoftKeyLabels(int style) {
        graphics.setColor(16777215);
        if (style == 0) {
            // 确认/返回
            graphics.drawString("\u786e\u8ba4", 2, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawString("\u8fd4\u56de", screenWidth - 2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
        } else if (style == 1) {
            // 返回
            graphics.drawString("\u8fd4\u56de", screenWidth - 2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Carousel of seven buttons around y 259: the selected one centred, its neighbours on each
     * side (wrapping between 0 and 6), and arrow images 7 and 8 bouncing beside it. Button 9
     * replaces the left neighbour when item 4 is selected and the right neighbour when item 2 is
     * selected.
     */
    public void drawMenuItems() {
        animTick++;
        if (animTick % 4 == 0) {
            menuArrowOffset = 3;
        } else if (animTick % 4 == 1) {
            menuArrowOffset = 6;
        } else if (animTick % 4 == 2) {
            menuArrowOffset = 9;
        } else if (animTick % 4 == 3) {
            menuArrowOffset = 6;
        }
        int leftIdx = menuCursor - 1;
        int rightIdx = menuCursor + 1;
        if (leftIdx < 0) {
            leftIdx = 6;
        }
        if (rightIdx > 6) {
            rightIdx = 0;
        }
        System.out.println("menuSelectNo1===========" + leftIdx);
        if (menuCursor == 4) {
            graphics.drawImage(buttonImages[9],
                    centerX - buttonImages[leftIdx].getWidth() / 2 - buttonImages[7].getWidth(), 259,
                    Graphics.VCENTER | Graphics.RIGHT);
        } else {
            graphics.drawImage(buttonImages[leftIdx],
                    centerX - buttonImages[leftIdx].getWidth() / 2 - buttonImages[7].getWidth(), 259,
                    Graphics.VCENTER | Graphics.RIGHT);
        }
        graphics.drawImage(buttonImages[menuCursor], centerX, 259, Graphics.HCENTER | Graphics.VCENTER);
        if (menuCursor == 2) {
            graphics.drawImage(buttonImages[9],
                    centerX + buttonImages[leftIdx].getWidth() / 2 + buttonImages[8].getWidth(), 259,
                    Graphics.VCENTER | Graphics.LEFT);
        } else {
            graphics.drawImage(buttonImages[rightIdx],
                    centerX + buttonImages[leftIdx].getWidth() / 2 + buttonImages[8].getWidth(), 259,
                    Graphics.VCENTER | Graphics.LEFT);
        }
        graphics.drawImage(buttonImages[7], centerX - buttonImages[menuCursor].getWidth() / 2 - menuArrowOffset - 3,
                259, Graphics.HCENTER | Graphics.VCENTER);
        graphics.drawImage(buttonImages[8], centerX + buttonImages[menuCursor].getWidth() / 2 + menuArrowOffset + 3,
                259, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Fire, 5 or the left soft key opens the selected item: 0 new game, 1 continue, 2 help, 3 more
     * games, 4 settings, 5 about, 6 exit. Left and right move the cursor, wrapping over 0 to 6.
     * The key is marked consumed at the end.
     */
    public void processMainMenuKeys() {
        switch (lastKey) {
        case KEY_SOFT_LEFT:
        case KEY_FIRE:
        case KEY_NUM5:
            switch (menuCursor) {
            case 0:
                // 新游戏
                if (hasSaveData == 0) {
                    // New game with no save: a wipe is armed, the menu images are freed and the
                    // prologue begins.
                    startFadeOut();
                    changeScene(2, SCREEN_PROLOGUE, true, true);
                    break;
                }
                // With a save, the delete-save confirmation shows over the menu images that are
                // still loaded; no scene change runs.
                currentScene = 27;
                break;
            case 1:
                // 继续游戏
                if (hasSaveData == 0) {
                    // The notice keeps the menu images (both flags false), because it draws the
                    // menu frame underneath. The notice timer starts here.
                    changeScene(2, SCREEN_NO_SAVE, false, false);
                    Hud.noArchiveTimer = Hud.noArchiveDuration;
                    break;
                }
                startFadeIn();
                changeScene(2, SCREEN_IN_GAME, true, true);
                break;
            case 2:
                changeScene(2, SCREEN_HELP, true, true);
                break;
            case 3:
                storyTriggered = true;
                changeScene(2, SCREEN_MORE_GAMES, true, true);
                break;
            case 4:
                changeScene(2, SCREEN_SETTINGS, true, true);
                break;
            case 5:
                changeScene(2, SCREEN_ABOUT, true, true);
                aboutScroll = 0;
                break;
            case 6:
                changeScene(2, SCREEN_EXIT_CONFIRM, true, true);
                break;
            default:
                break;
            }
            break;
        case KEY_RIGHT:
        case KEY_NUM6:
            menuCursor++;
            if (menuCursor > 6) {
                menuCursor = 0;
            }
            break;
        case KEY_LEFT:
        case KEY_NUM4:
            menuCursor--;
            if (menuCursor < 0) {
                menuCursor = 6;
            }
            break;
        default:
            break;
        }
        if (lastKey != 0 && !inputConsumed) {
            inputConsumed = true;
        }
    }

    /**
     * Called once per loop pass from run(), before repaint. It routes lastKey to the current
     * scene's handler. Most menu branches clear lastKey afterwards so a press acts once; the game
     * scenes leave it set until release, so held directions repeat.
     */
    public void dispatchInput() {
        if (loading) {
            return;
        }
        switch (currentScene) {
        case 1:
            if (lastKey == KEY_FIRE) {
                changeScene(1, 2, true, true);
            }
            lastKey = 0;
            break;
        case 2:
            processMainMenuKeys();
            lastKey = 0;
            break;
        case SCREEN_GAME_MENU:
            if (hero.inGameMenu) {
                menuScreen.onKey(lastKey);
            }
            lastKey = 0;
            break;
        // Scene 6 takes the same game input as the main game scene.
        case 6:
            processInput();
            break;
        case SCREEN_PROLOGUE:
            if (lastKey == KEY_SOFT_RIGHT) {
                startFadeIn();
                changeScene(SCREEN_PROLOGUE, SCREEN_IN_GAME, true, true);
            }
            break;
        case SCREEN_SOUND_PROMPT:
            switch (lastKey) {
            case KEY_SOFT_RIGHT:
                soundSetting = 1;
                changeScene(SCREEN_SOUND_PROMPT, 0, true, true);
                break;
            case KEY_SOFT_LEFT:
                soundSetting = 0;
                changeScene(SCREEN_SOUND_PROMPT, 0, true, true);
                break;
            default:
                break;
            }
            break;
        case SCREEN_EXIT_CONFIRM:
            handleExitChoiceKey(lastKey);
            lastKey = 0;
            break;
        case SCREEN_MORE_GAMES:
            handleMoreGamesKey(lastKey);
            break;
        case SCREEN_NO_SAVE:
            switch (lastKey) {
            case KEY_SOFT_RIGHT:
                changeScene(SCREEN_NO_SAVE, 2, false, false);
                break;
            default:
                break;
            }
            break;
        case SCREEN_SETTINGS:
            handleSettingsKey(lastKey);
            lastKey = 0;
            break;
        case SCREEN_HELP:
            handleHelpKey(lastKey);
            lastKey = 0;
            break;
        case SCREEN_ABOUT:
            handleAboutKey(lastKey);
            lastKey = 0;
            break;
        // Reaching the quit scene ends the loop on the next pass.
        case SCREEN_QUIT:
            running = false;
            break;
        case 27:
            handleConfirmKey(lastKey);
            lastKey = 0;
            break;
        case SCREEN_IN_GAME:
            processInput();
            break;
        default:
            break;
        }
    }

    public void refreshScreen() {
    }

    /**
     * 获取主角 屏幕坐标 X
     */
    public int getHeroX() {
        return heroX;
    }

    /**
     * 获取主角 屏幕坐标 Y
     */
    public int getHeroY() {
        return heroY;
    }

    /**
     * 地图中主角的坐标 X
     */
    public int getHeroMapX() {
        return heroX + stageView.getScrollX();
    }

    /**
     * 地图中主角的坐标 Y
     */
    public int getHeroMapY() {
        return heroY + stageView.getScrollY();
    }

    /**
     * Any tap and chain state is cleared. When already idle, the idle animation moves on one
     * frame. In side mode the hero is also lifted 16 px if a type-1 or type-2 tile lies 3 px above
     * the feet. Any other action ends here at idle frame 0 with diagonalJump and hero.attack cleared.
     */
    public void resetHeroAction() {
        tapCount = 0;
        chainAnim = false;
        attackQueued = false;
        if (heroAction == ACTION_IDLE) {
            if (platformMode) {
                animFrame++;
                // Platform mode has a separate frame count for each facing.
                animFrame %= hero.frameCountFor(heroAction, facingDirection);
            } else {
                animFrame++;
                animFrame %= hero.frameCount(heroAction);
                int tile = stageView.getTileAt(3, getHeroMapX(), getHeroMapY() - 3);
                if (tile == 1 || tile == 2) {
                    tryMove(0, -16);
                    return;
                }
            }
        } else {
            heroAction = ACTION_IDLE;
            animFrame = 0;
            diagonalJump = false;
            hero.attack = 0;
        }
    }

    /**
     * Walking moves 6 px per frame in the facing direction. The first call only switches to walk
     * frame 0, but it still moves.
     */
    public void startWalk() {
        tapCount = 0;
        if (heroAction == ACTION_WALK) {
            if (platformMode) {
                animFrame++;
                animFrame %= hero.frameCountFor(heroAction, facingDirection);
            } else {
                animFrame++;
                animFrame %= hero.frameCount(heroAction);
            }
        } else {
            heroAction = ACTION_WALK;
            animFrame = 0;
        }
        if (platformMode) {
            if (facingDirection == 0) {
                tryMove(0, -6);
            } else if (facingDirection == 1) {
                tryMove(0, 6);
            } else if (facingDirection == 2) {
                tryMove(-6, 0);
            } else if (facingDirection == 3) {
                tryMove(6, 0);
            }
        } else if (facingDirection == 1) {
            tryMove(6, 0);
        } else {
            tryMove(-6, 0);
        }
    }

    /**
     * A jump rises 35, 25, 20, 15, 8 and 1 px over frames 0 to 5 (104 px in all), then hands over
     * to falling. A diagonal jump also moves 11 px sideways per frame, or 5 px with the head
     * blocked. The first call only enters the jump at frame −1, so the rise starts on the next
     * frame.
     */
    public void updateJump() {
        chainAnim = false;
        if (stageView.getTileAt(3, getHeroMapX(), getHeroMapY() - 24) == 1) {
            headBlocked = true;
        } else {
            headBlocked = false;
        }
        animFrame++;
        if (animFrame > 5) {
            animFrame = 5;
        }
        int dx = 0;
        if (diagonalJump) {
            if (facingDirection == 1) {
                if (headBlocked) {
                    dx = 5;
                } else {
                    dx = 11;
                }
            } else if (headBlocked) {
                dx = -5;
            } else {
                dx = -11;
            }
        }
        if (heroAction == ACTION_JUMP) {
            switch (animFrame) {
            case 0:
                if (headBlocked) {
                    tryMove(dx, 0);
                    break;
                }
                tryMove(dx, -35);
                break;
            case 1:
                if (headBlocked) {
                    tryMove(dx, 0);
                    break;
                }
                tryMove(dx, -25);
                break;
            case 2:
                if (headBlocked) {
                    tryMove(dx, 0);
                    break;
                }
                tryMove(dx, -20);
                break;
            case 3:
                if (headBlocked) {
                    tryMove(dx, 0);
                    break;
                }
                tryMove(dx, -15);
                break;
            case 4:
                if (headBlocked) {
                    tryMove(dx, 0);
                    break;
                }
                tryMove(dx, -8);
                break;
            case 5:
                if (headBlocked) {
                    tryMove(dx, 0);
                } else {
                    tryMove(dx, -1);
                }
                // At the top, frame 5, updateFall switches the action to falling from frame 0.
                updateFall();
                break;
            default:
                break;
            }
        } else {
            heroAction = ACTION_JUMP;
            animFrame = -1;
        }
    }

    /**
     * The first call only sets action 15 at frame −1, and frame 0 does not move. The lift is 30,
     * 25, 15, 8 and 2 px (80 px in all), with 8 px sideways when diagonalJump. When a type-1 tile lies
     * 18 px above, the hero drops straight into falling.
     */
    public void updateDoubleJump() {
        chainAnim = false;
        if (stageView.getTileAt(3, getHeroMapX(), getHeroMapY() - 18) == 1) {
            heroAction = ACTION_FALL;
            animFrame = 0;
            return;
        }
        animFrame++;
        if (animFrame > 5) {
            animFrame = 5;
        }
        int dx = 0;
        if (diagonalJump) {
            if (facingDirection == 1) {
                dx = 8;
            } else {
                dx = -8;
            }
        }
        if (heroAction == ACTION_AIR_JUMP) {
            switch (animFrame) {
            case 1:
                tryMove(dx, -30);
                break;
            case 2:
                tryMove(dx, -25);
                break;
            case 3:
                tryMove(dx, -15);
                break;
            case 4:
                tryMove(dx, -8);
                break;
            case 5:
                tryMove(dx, -2);
                updateFall();
                break;
            default:
                break;
            }
        } else {
            heroAction = ACTION_AIR_JUMP;
            animFrame = -1;
        }
    }

    /**
     * Gravity. Frame 0 drops 2 px, and later frames drop 16 px each (animFrame stops at 2). The
     * probe is taken at the position after the sideways step. A type-1 or type-2 tile there ends
     * the fall: through updateLand at frames 0 and 1, or at frame 2 by snapping 13 to 15 px down
     * and switching to landing.
     */
    public void updateFall() {
        if (heroAction == ACTION_FALL) {
            if (animFrame > 2) {
                animFrame = 2;
            }
            int dx = 0;
            int edge = 0;
            // A diagonal fall moves 6 px sideways and probes speedBonus px further ahead.
            if (diagonalJump) {
                if (facingDirection == 1) {
                    dx = 6;
                    edge = hero.speedBonus;
                } else {
                    dx = -6;
                    edge = -hero.speedBonus;
                }
            }
            switch (animFrame) {
            case 0: {
                fallStep = 0;
                int tile = stageView.getTileAt(3, getHeroMapX() + dx + edge, getHeroMapY() + 2);
                if (tile != 1 && tile != 2) {
                    tryMove(dx, 2);
                    break;
                }
                updateLand();
                return;
            }
            case 1: {
                int tile = stageView.getTileAt(3, getHeroMapX() + dx + edge, getHeroMapY() + 16);
                if (tile != 1 && tile != 2) {
                    tryMove(dx, 16);
                    break;
                }
                updateLand();
                return;
            }
            case 2: {
                int tile = stageView.getTileAt(3, getHeroMapX() + dx + edge, getHeroMapY() + 16);
                // Finds the first type-1 row at 14, 15 or 16 px below, and sets fallStep one less:
                // 13, 14 or 15. For example, a floor 15 px below gives a 14 px snap.
                if (stageView.getTileAt(3, getHeroMapX() + dx + edge, getHeroMapY() + 14) == 1) {
                    System.out.println("FalltoLow   ===  14");
                    fallStep = 13;
                } else if (stageView.getTileAt(3, getHeroMapX() + dx + edge, getHeroMapY() + 15) == 1) {
                    System.out.println("FalltoLow   ===  15");
                    fallStep = 14;
                } else if (stageView.getTileAt(3, getHeroMapX() + dx + edge, getHeroMapY() + 16) == 1) {
                    System.out.println("FalltoLow   ===  15");
                    fallStep = 15;
                }
                if (tile != 1 && tile != 2) {
                    tryMove(dx, 16);
                    break;
                }
                // If no type-1 tile lies in that range, for example when the floor is type 2, the
                // snap is 14 px.
                if (fallStep == 0) {
                    tryMove(0, 14);
                } else {
                    tryMove(0, fallStep);
                }
                heroAction = ACTION_LAND;
                animFrame = 0;
                return;
            }
            default:
                break;
            }
            animFrame++;
        } else {
            heroAction = ACTION_FALL;
            animFrame = 0;
        }
    }

    /**
     * Landing keeps moving down by 14 px, or by the step chosen in updateFall. It ends inside
     * moveVertical: when clampDeltaY gives back less than was asked for, resetHeroAction makes the
     * hero idle. Below mapPixelHeight − 20 the death action starts instead.
     */
    public void updateLand() {
        if (heroAction == ACTION_LAND) {
            if (fallStep == 0) {
                tryMove(0, 14);
            } else {
                tryMove(0, fallStep);
            }
            // Going below 20 px above the map's pixel height is fatal: hp becomes 0 under both
            // control schemes and death begins.
            if (heroY > stageView.mapPixelHeight - 20) {
                if (!classicControls) {
                    hero.hp = 0;
                } else {
                    hero.hp = 0;
                }
                if (hero.hp <= 0) {
                    updateDeath();
                }
                if (hero.hp <= 0) {
                    updateDeath();
                }
            }
        } else {
            heroAction = ACTION_LAND;
            animFrame = 0;
        }
    }

    /**
     * Hit reactions go to Hero.updateHitReaction, except once the death animation has started.
     */
    public void updateHurt() {
        if (heroAction == ACTION_DEATH) {
            return;
        }
        hero.updateHitReaction();
    }

    /**
     * Plays the death animation once. Its last frame fires event 35 and clears recovering.
     * It is not started while an event is running.
     */
    public void updateDeath() {
        if (heroAction == ACTION_DEATH) {
            animFrame %= hero.frameCount(ACTION_DEATH);
            // The last frame holds until something else changes the action.
            if (animFrame < hero.frameCount(heroAction) - 1) {
                animFrame++;
                if (animFrame == hero.frameCount(heroAction) - 1) {
                    eventManager.trigger(35);
                    instance.recovering = false;
                }
            }
        } else {
            if (eventManager.active) {
                return;
            }
            animFrame = 0;
            heroAction = ACTION_DEATH;
        }
    }

    /**
     * A ground attack goes through the ground combo check in processGroundAttackKeys.
     */
    public void updateAttackInput() {
        processGroundAttackKeys();
    }

    /**
     * The combo slots 0 to 2 are checked in order. Left-left-fire and right-right-fire block this
     * path. Fire-fire-fire starts a dash (action 6); any other sequence attacks. Nothing starts
     * during attack, dash or a ground attack.
     */
    public void processAttackKeys() {
        if (heroAction != ACTION_ATTACK && heroAction != ACTION_DASH && heroAction != ACTION_GROUND_ATTACK
                && (keyBuffer[0] != KEY_NUM4 && keyBuffer[0] != KEY_LEFT
                        || keyBuffer[1] != KEY_NUM4 && keyBuffer[1] != KEY_LEFT
                        || keyBuffer[2] != KEY_NUM5 && keyBuffer[2] != KEY_FIRE)
                && (keyBuffer[0] != KEY_NUM6 && keyBuffer[0] != KEY_RIGHT
                        || keyBuffer[1] != KEY_NUM6 && keyBuffer[1] != KEY_RIGHT
                        || keyBuffer[2] != KEY_NUM5 && keyBuffer[2] != KEY_FIRE)) {
            if (keyBuffer[0] != KEY_NUM5 && keyBuffer[0] != KEY_FIRE
                    || keyBuffer[1] != KEY_NUM5 && keyBuffer[1] != KEY_FIRE
                    || keyBuffer[2] != KEY_NUM5 && keyBuffer[2] != KEY_FIRE) {
                updateAttack();
            } else {
                updateDash();
            }
        }
    }

    /**
     * Ground version of the combo check. Left-left-fire in slots 0 to 2 blocks it, fire-fire-fire
     * starts a dash, and anything else starts or steps a ground attack. Nothing starts while
     * loading or during an attack, dash or ground attack.
     */
    public void processGroundAttackKeys() {
        if (!loading && heroAction != ACTION_ATTACK && heroAction != ACTION_DASH && heroAction != ACTION_GROUND_ATTACK
                && (keyBuffer[0] != KEY_NUM4 && keyBuffer[0] != KEY_LEFT
                        || keyBuffer[1] != KEY_NUM4 && keyBuffer[1] != KEY_LEFT
                        || keyBuffer[2] != KEY_NUM5 && keyBuffer[2] != KEY_FIRE)) {
            if (keyBuffer[0] != KEY_NUM5 && keyBuffer[0] != KEY_FIRE
                    || keyBuffer[1] != KEY_NUM5 && keyBuffer[1] != KEY_FIRE
                    || keyBuffer[2] != KEY_NUM5 && keyBuffer[2] != KEY_FIRE) {
                // Both branches attack, but hasTargetAhead must still run, because it sets
                // targetIndex and clears guarded, and hitTarget uses both.
                if (hasTargetAhead()) {
                    updateGroundAttack();
                } else {
                    updateGroundAttack();
                }
            } else {
                updateDash();
            }
        }
    }

    /**
     * Looks for a visible monster within a 60 × 60 area in the direction the hero faces. Only
     * side-mode facing (1 right, 0 left) can match. If nothing is found, targetIndex is left at the
     * last index checked.
     */
    public boolean hasTargetAhead() {
        int heroMapX = getHeroMapX();
        int heroMapY = getHeroMapY();
        int rangeX = 60;
        int rangeY = 60;
        for (int i = 0; i < MonsterManager.monsterCount; i++) {
            targetIndex = i;
            int mx = monsterManager.monsters[i].x;
            int my = monsterManager.monsters[i].y;
            int mw = monsterManager.monsters[i].width;
            int mh = monsterManager.monsters[i].height;
            if (facingDirection == 1) {
                // The monster must overlap the 60 × 60 box round the hero and lie on the facing
                // side of the hero's X.
                if (monsterManager.monsters[i].visible && monsterManager.overlapsCenter(heroMapX, heroMapY, rangeX, rangeY, mx, my, mh, mw)
                        && mx > heroMapX) {
                    return true;
                }
            } else if (facingDirection == 0 && monsterManager.monsters[i].visible
                    && monsterManager.overlapsCenter(heroMapX, heroMapY, rangeX, rangeY, mx, my, mh, mw) && mx < heroMapX) {
                return true;
            }
        }
        guarded = false;
        return false;
    }

    /**
     * Each visible monster overlapping the hero's point (a zero-size box) turns the hero toward
     * it, starts the hurt reaction and applies that monster's damage. Several overlapping monsters
     * each deal damage in the same frame.
     */
    public void checkMonsterContact() {
        int heroMapX = getHeroMapX();
        int heroMapY = getHeroMapY();
        int rangeX = 0;
        int rangeY = 0;
        for (int i = 0; i < MonsterManager.monsterCount; i++) {
            int mx = monsterManager.monsters[i].x;
            int my = monsterManager.monsters[i].y;
            int mw = monsterManager.monsters[i].width;
            int mh = monsterManager.monsters[i].height;
            if (monsterManager.monsters[i].visible && monsterManager.overlapsBoxes(heroMapX, heroMapY, rangeX, rangeY, mx, my, mh, mw)) {
                if (heroMapX <= mx) {
                    setFacing(1);
                } else {
                    setFacing(0);
                }
                updateHurt();
                hero.applyDamage(monsterManager.monsters[i].damage);
            }
        }
    }

    /**
     * Applies the current hit to targetIndex. The monster must still be visible and hasTargetAhead
     * must find a target in the facing direction. Random rolls follow, and while monsterManager is
     * in combat with its cooldown under 3, the monster enters its hit state facing the hero.
     */
    public void hitTarget(Hero attacker) {
        getHeroMapX();
        getHeroMapY();
        if (MonsterManager.monsterCount == 0) {
            return;
        }
        // The index is fixed here, before hasTargetAhead runs again, so the rolls and state
        // changes apply to the monster chosen before.
        int index = targetIndex;
        if (monsterManager.monsters[index].visible) {
            attackCooldown = 0;
            if (facingDirection == 1) {
                if (hasTargetAhead()) {
                    int hitChance = attacker.attackBonus + attacker.level - monsterManager.monsters[index].defense;
                    if (GameUtil.random(100) > attacker.defenseBonus) {
                        guarded = true;
                    } else {
                        guarded = false;
                    }
                    if (GameUtil.random(100) > attacker.defenseBonus) {
                        if (guarded) {
                            guarded = false;
                        } else {
                            instance.attackCooldown = 0;
                            monsterManager.setState(monsterManager.monsters[index], monsterManager.stateIdle);
                        }
                    }
                    if (GameUtil.random(100) < hitChance) {
                        instance.attackCooldown = 0;
                    }
                    // The monster turns to face 0 here, toward the hero, who faces right (1).
                    if (monsterManager.inCombat && monsterManager.cooldown < 3) {
                        monsterManager.setState(monsterManager.monsters[index], monsterManager.stateBeAtt);
                        monsterManager.setFacing(monsterManager.monsters[index], 0);
                    }
                }
            } else if (facingDirection == 0 && hasTargetAhead()) {
                int hitChance = attacker.attackBonus + attacker.level - monsterManager.monsters[index].defense;
                if (GameUtil.random(100) > attacker.defenseBonus) {
                    guarded = true;
                } else {
                    guarded = false;
                }
                if (GameUtil.random(100) > attacker.defenseBonus) {
                    if (guarded) {
                        guarded = false;
                    } else {
                        instance.attackCooldown = 0;
                        monsterManager.setState(monsterManager.monsters[index], monsterManager.stateIdle);
                    }
                }
                if (GameUtil.random(100) < hitChance) {
                    instance.attackCooldown = 0;
                }
                if (monsterManager.inCombat && monsterManager.cooldown < 3) {
                    monsterManager.setState(monsterManager.monsters[index], monsterManager.stateBeAtt);
                    monsterManager.setFacing(monsterManager.monsters[index], 1);
                }
            }
        }
    }

    /**
     * The same last step as hitTarget, without the range check or rolls: with monsterManager in
     * combat and its cooldown under 3, the visible target enters its hit state facing the hero.
     */
    public void forceHitTarget() {
        if (MonsterManager.monsterCount == 0) {
            return;
        }
        int index = targetIndex;
        if (monsterManager.monsters[index].visible) {
            attackCooldown = 0;
            if (facingDirection == 1) {
                if (monsterManager.inCombat && monsterManager.cooldown < 3) {
                    monsterManager.setState(monsterManager.monsters[index], monsterManager.stateBeAtt);
                    monsterManager.setFacing(monsterManager.monsters[index], 0);
                }
            } else if (facingDirection == 0 && monsterManager.inCombat && monsterManager.cooldown < 3) {
                monsterManager.setState(monsterManager.monsters[index], monsterManager.stateBeAtt);
                monsterManager.setFacing(monsterManager.monsters[index], 1);
            }
        }
    }

    /**
     * Standing attack. The first call sets frame 0 and attackType 0, and with classic controls
     * sets attackTimer to baseExp × 2 + 1. Each later call advances a frame, hits at frame 2, and
     * at the last frame falls if the attack began in the air or else returns to idle.
     */
    public void updateAttack() {
        if (heroAction == ACTION_ATTACK) {
            animFrame %= this.hero.frameCount(heroAction);
            animFrame++;
            if (animFrame == 2) {
                hitTarget(this.hero);
            }
            if (animFrame == this.hero.frameCount(heroAction)) {
                if (attackQueued) {
                    updateFall();
                } else {
                    resetHeroAction();
                }
            }
        } else {
            heroAction = ACTION_ATTACK;
            animFrame = 0;
            attackType = 0;
            if (classicControls) {
                attackTimer = hero.baseExp * 2 + 1;
                lockAnim = false;
            }
        }
    }

    /**
     * Airborne attack: plays the attack animation once without calling hitTarget, then falls.
     * chainAnim stays set, so the attack does not restart before resetHeroAction.
     */
    public void updateChainAttack() {
        if (heroAction == ACTION_ATTACK) {
            chainAnim = true;
            animFrame %= hero.frameCount(heroAction);
            animFrame++;
            if (animFrame == hero.frameCount(heroAction)) {
                updateFall();
                chainAnim = true;
            }
        } else if (!chainAnim) {
            heroAction = ACTION_ATTACK;
            animFrame = 0;
            attackType = 0;
        }
    }

    /**
     * Dash with attackType 1, which MonsterManager treats as the stronger hit. It hits on frames
     * 2, 3, 5, 9 and 10. On frames 9 and 10 it moves 8 px in the facing direction, but only when
     * the tile 8 px ahead is type 1 or 2; otherwise the step is 0. updateHero ends it at the last
     * frame.
     */
    public void updateDash() {
        if (heroAction == ACTION_DASH) {
            animFrame++;
            int step = 8;
            int tile = stageView.getTileAt(3, getHeroMapX() + (facingDirection == 1 ? step : -step), getHeroMapY());
            if (tile != 2 && tile != 1) {
                step = 0;
            }
            switch (animFrame) {
            case 2:
            case 3:
                hitTarget(hero);
                tryMove(facingDirection == 1 ? 0 : 0, 0);
                break;
            case 5:
                hitTarget(hero);
                tryMove(facingDirection == 1 ? 0 : 0, 0);
                break;
            case 9:
            case 10:
                hitTarget(hero);
                tryMove(facingDirection == 1 ? step : -step, 0);
                break;
            default:
                break;
            }
        } else {
            heroAction = ACTION_DASH;
            animFrame = 0;
            attackType = 1;
        }
    }

    /**
     * Ground attack variant that hits every frame. On frames 3 to 5 it steps 4 px when the tile 4
     * px to the right, at ±2 px height, is type 1 or 2.
     */
    public void updateSteppingAttack() {
        if (heroAction == ACTION_GROUND_ATTACK) {
            animFrame++;
            hitTarget(hero);
            int step = 4;
            int tile = stageView.getTileAt(3, getHeroMapX() + step, getHeroMapY() + (facingDirection == 1 ? 2 : -2));
            if (tile != 2 && tile != 1) {
                step = 0;
            }
            switch (animFrame) {
            case 3:
                tryMove(facingDirection == 1 ? step : -step, 0);
                break;
            case 4:
                tryMove(facingDirection == 1 ? step : -step, 0);
                break;
            case 5:
                tryMove(facingDirection == 1 ? step : -step, 0);
                break;
            default:
                break;
            }
        } else {
            heroAction = ACTION_GROUND_ATTACK;
            animFrame = 0;
            attackType = 0;
        }
    }

    /**
     * Ground attack: hits on frames 3, 4 and 5 without moving, because the step is 0. updateHero
     * ends it at the last frame.
     */
    public void updateGroundAttack() {
        if (heroAction == ACTION_GROUND_ATTACK) {
            animFrame++;
            int step = 0;
            switch (animFrame) {
            case 3:
                hitTarget(hero);
                tryMove(facingDirection == 1 ? step : -step, 0);
                break;
            case 4:
                hitTarget(hero);
                tryMove(facingDirection == 1 ? step : -step, 0);
                break;
            case 5:
                hitTarget(hero);
                tryMove(facingDirection == 1 ? step : -step, 0);
                break;
            default:
                break;
            }
        } else {
            heroAction = ACTION_GROUND_ATTACK;
            animFrame = 0;
            attackType = 0;
        }
    }

    /**
     * Timers go down once per frame and are clamped at 0 afterwards. A zero knockbackTimer
     * therefore reaches −1 on every frame, which clears recovering unless the timer is above
     * zero. In side mode a grounded hero with no type-1 or type-2 tile 2 px below the feet starts
     * landing, so walking off a ledge makes the hero fall.
     */
    public void updateHero() {
        if (!hero.inGameMenu && !paused) {
            transitionTimer--;
        }
        attackTimer--;
        jumpTimer--;
        knockbackTimer--;
        if (attackTimer < 0) {
            attackTimer = 0;
        }
        if (jumpTimer < 0) {
            jumpTimer = 0;
        }
        if (knockbackTimer < 0) {
            knockbackTimer = 0;
            recovering = false;
        }
        if (transitionTimer < 0) {
            transitionTimer = 0;
        }
        if (!platformMode && heroAction != ACTION_FALL && heroAction != ACTION_LAND && heroAction != ACTION_JUMP
                && heroAction != ACTION_ATTACK && heroAction != ACTION_HURT && heroAction != ACTION_DEATH
                && heroAction != ACTION_AIR_JUMP) {
            int tile = stageView.getTileAt(3, getHeroMapX(), getHeroMapY() + 2);
            if (tile != 2 && tile != 1) {
                updateLand();
            }
        }
        switch (heroAction) {
        case ACTION_JUMP:
            updateJump();
            break;
        case ACTION_FALL:
            updateFall();
            break;
        case ACTION_LAND:
            updateLand();
            break;
        case ACTION_ATTACK:
            // An attack that began in the air plays once as a chain attack; otherwise the standing
            // attack goes on.
            if (attackQueued && !chainAnim) {
                updateChainAttack();
                break;
            }
            updateAttack();
            break;
        case ACTION_DASH:
            updateDash();
            if (animFrame == hero.frameCount(heroAction)) {
                resetHeroAction();
            }
            break;
        case ACTION_GROUND_ATTACK:
            // Without classic controls, a ground attack uses the dash update, with its hits and
            // movement.
            if (!classicControls) {
                updateDash();
            } else {
                updateGroundAttack();
            }
            if (animFrame == hero.frameCount(heroAction)) {
                resetHeroAction();
            }
            break;
        case ACTION_HURT:
            updateHurt();
            break;
        case ACTION_DEATH:
            updateDeath();
            break;
        case ACTION_AIR_JUMP:
            updateDoubleJump();
            break;
        default:
            break;
        }
        try {
            // Contact damage is skipped while paused, recovering, in the menu or dashing, so a
            // dash passes through monsters.
            if (!paused && !recovering && !hero.inGameMenu && heroAction != ACTION_DASH) {
                checkMonsterContact();
            }
            hero.drawFrame(heroAction, animFrame, heroX, heroY, facingDirection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Music restarts on the frame the transition timer reaches 1.
        if (transitionTimer == 1) {
            if (currentStage != 30 && currentStage != 31 && currentStage != 32 && currentStage != 33
                    && currentStage != 34 && currentStage != 35) {
                playMusic(0);
            } else {
                playMusic(0);
                transitionTimer = 0;
            }
        }
    }

    /**
     * Side mode moves without checks; collisions come from the clamping in moveHorizontal and
     * moveVertical. Platform mode moves only when stageView.isPassable is true at both leading corners,
     * offset by speedBonus. A blocked downward move falls back to 1 px.
     */
    public void tryMove(int dx, int dy) {
        // 当前坐标
        int x = getHeroX();
        // Positions below are screen coordinates plus scroll, so the probes test map coordinates.
        int y = getHeroY();
        int scrollX = stageView.scrollX;
        int scrollY = stageView.scrollY;
        if (!platformMode) {
            if (dx != 0) {
                moveHorizontal(dx);
            }
            if (dy != 0) {
                moveVertical(dy);
            }
        } else {
            int margin = hero.speedBonus;
            if (dx != 0) {
                if (dx > 0) {
                    // A move to the right probes the leading edge at dx + margin ahead, at the new
                    // Y ± margin; a move to the left mirrors this.
                    if (stageView.isPassable(scrollX + x + dx + margin, scrollY + y + dy - margin)
                            && stageView.isPassable(scrollX + x + dx + margin, scrollY + y + dy + margin)) {
                        moveHorizontal(dx);
                    }
                } else if (dx < 0 && stageView.isPassable(scrollX + x + dx - margin, scrollY + y + dy - margin)
                        && stageView.isPassable(scrollX + x + dx - margin, scrollY + y + dy + margin)) {
                    moveHorizontal(dx);
                }
            }
            if (dy != 0) {
                if (dy > 0) {
                    if (stageView.isPassable(scrollX + x + dx - margin, scrollY + y + dy + margin)
                            && stageView.isPassable(scrollX + x + dx + margin, scrollY + y + dy + margin)) {
                        moveVertical(dy);
                    } else if (stageView.isPassable(scrollX + x + dx - margin, scrollY + y + 1 + margin)
                            && stageView.isPassable(scrollX + x + dx + margin, scrollY + y + 1 + margin)) {
                        // When the full downward step is blocked, a 1 px step is tried, so the
                        // hero can still close small gaps to the floor.
                        moveVertical(1);
                    }
                } else if (dy < 0 && stageView.isPassable(scrollX + x + dx - margin, scrollY + y + dy - margin)
                        && stageView.isPassable(scrollX + x + dx + margin, scrollY + y + dy - margin)) {
                    moveVertical(dy);
                }
            }
        }
    }

    /**
     * Splits a step between the hero and the camera. Inside a 30 px band round the view centre,
     * the hero sprite moves; outside it, the stage scrolls. Only when the stage cannot scroll (its
     * moveHorizontal returns 0) does the hero move, within the view. clampDeltaX limits the step
     * in both cases. With mapViewWidth 240, the band is x 105 to 135.
     */
    public void moveHorizontal(int dx) {
        if (dx < 0) {
            if (heroX + dx > (stageView.mapViewWidth >> 1) - 15) {
                heroX += stageView.clampDeltaX(dx);
                return;
            }
        } else if (dx > 0 && heroX + dx < (stageView.mapViewWidth >> 1) + 15) {
            heroX += stageView.clampDeltaX(dx);
            return;
        }
        if (stageView.moveHorizontal(dx) == 0 && heroX + dx > 0 && heroX + dx < stageView.mapViewWidth) {
            heroX += stageView.clampDeltaX(dx);
        }
    }

    /**
     * The same hero and camera split, vertically. A downward step that clampDeltaY shortens means
     * the hero met ground, so resetHeroAction ends the fall or landing; for example, asking for 14
     * px and getting 6 stops at idle.
     */
    public void moveVertical(int dy) {
        if (dy < 0) {
            if (heroY + dy > (stageView.mapViewHeight >> 1) - 15) {
                heroY += stageView.clampDeltaY(dy);
                return;
            }
        } else if (dy >= 0 && heroY + dy < (stageView.mapViewHeight >> 1) + 15) {
            int moved = stageView.clampDeltaY(dy);
            heroY += moved;
            if (dy >= 0 && moved < dy) {
                resetHeroAction();
            }
            return;
        }
        if (stageView.moveVertical(dy) == 0 && heroY + dy > 0 && heroY + dy < stageView.mapViewHeight) {
            int moved = stageView.clampDeltaY(dy);
            heroY += moved;
            if (dy > 0 && moved < dy) {
                resetHeroAction();
            }
        }
    }

    /**
     * A monster steps only when the tile at its leading edge is not type 1 and the tile 4 px below
     * that edge is type 1 or 2, so it neither walks into walls nor off ledges. bossFight doubles
     * the step.
     */
    public boolean movePlatformX(Monster monster, int dir) {
        int step;
        if (instance.bossFight) {
            step = dir * 2;
        } else {
            step = dir;
        }
        if (stageView.getTileAt(3, monster.x + step + (step > 0 ? monster.width : -monster.width), monster.y) != 1) {
            int tile = stageView.getTileAt(3, monster.x + step + (step > 0 ? monster.width : -monster.width),
                    monster.y + 4);
            if (tile != 1 && tile != 2) {
                return false;
            }
            monster.x += step;
            return true;
        }
        return false;
    }

    /**
     * Vertical monster step: moves only when the tile at the leading edge (offset by the monster's
     * width) and the tile 8 px below its position are both type 3.
     */
    public boolean movePlatformY(Monster monster, int dir) {
        if (stageView.getTileAt(3, monster.x, monster.y + dir + (dir > 0 ? monster.width : -monster.width)) == 3) {
            if (stageView.getTileAt(3, monster.x, monster.y + 8) == 3) {
                monster.y += dir;
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * True when the hero's map X is within range of the monster and its Y within 4 px. The monster
     * then turns toward the hero (1 when the hero is to its right). A null monster gives false.
     */
    public boolean isNearEntity(Monster monster, int range) {
        if (monster == null) {
            return false;
        }
        if (getHeroMapX() > monster.x - range && getHeroMapX() < monster.x + range && getHeroMapY() > monster.y - 4
                && getHeroMapY() < monster.y + 4) {
            if (getHeroMapX() > monster.x) {
                monsterManager.setFacing(monster, 1);
            } else {
                monsterManager.setFacing(monster, 0);
            }
            return true;
        }
        return false;
    }

    public void checkMonsterHit(Monster monster) {
        hero.checkMonsterHit(monster);
    }

    /**
     * Reach is attackOffset during stateAtt1 and idleOffset otherwise. For facing 0, the hurt
     * starts once monster.y − reach is greater than the hero's map Y + marginX; for facing 1, once
     * monster.y + reach is. For example, with margin 8, hero Y 100, monster Y 120 and reach 10,
     * 110 > 108 hurts when facing 0.
     */
    public void checkTrap(Monster monster) {
        getHeroMapX();
        int heroMapY = getHeroMapY();
        int marginX = this.collisionMarginX;
        int reach = monster.state == monsterManager.stateAtt1 ? monster.attackOffset : monster.idleOffset;
        int my = monster.y;
        if (monster.facing == 0) {
            if (my - reach > heroMapY + marginX && my - reach > heroMapY - marginX) {
                updateHurt();
            }
        } else if (monster.facing == 1 && my + reach > heroMapY - marginX && my + reach > heroMapY + marginX) {
            updateHurt();
        }
    }

    public void triggerEvent(int eventId) {
        eventManager.trigger(eventId);
    }

    /**
     * Moves to another stage through a portal. It clears the hero action, portals, combo and
     * monsters, then loads the stage, its portals and its monsters. The hero faces the warp
     * direction, and the camera centres on the matching portal, which becomes the checkpoint.
     * There are seven progress steps of 200 ms each.
     */
    public void enterMap(MapWarp warp) {
        System.gc();
        Thread.yield();
        targetIndex = 0;
        clearOverlayImages();
        resetHeroAction();
        setLoadingProgress(5);
        Hud.newTaskTimer = 0;
        stageView.popPortal();
        MonsterManager.instance.comboCount = 0;
        MonsterManager.instance.comboTimer = 0;
        monsterManager.reset();
        setLoadingProgress(20);
        stageView.stageId = warp.stage;
        stageView.loadStage(warp.stage);
        setLoadingProgress(40);
        stageView.setupPortals(warp.stage);
        setLoadingProgress(60);
        stageView.spawnMonsters();
        setLoadingProgress(80);
        setFacing(warp.facing);
        // The new stage must contain a portal with warp.portalId, because its centre is used
        // directly.
        MapWarp target = stageView.findPortalById(warp.portalId);
        setLoadingProgress(90);
        centerCamera(target.centerX, target.centerY, stageView.mapPixelWidth, stageView.mapPixelHeight, stageView.screenWidth,
                stageView.screenHeight);
        checkpointX = target.centerX;
        checkpointY = target.centerY;
        loadHeroSprite();
        setLoadingProgress(100);
        // 更新当前场景ID
        currentStage = warp.stage;
        if (currentStage != 30 && currentStage != 31 && currentStage != 32 && currentStage != 33
                && currentStage != 34 && currentStage != 35) {
            playMusic(0);
        } else {
            playMusic(0);
            transitionTimer = 0;
        }
    }

    /**
     * In classic side mode, loads the "girl" image the first time. Every path resets animFrame.
     */
    public void loadHeroSprite() {
        if (!classicControls) {
            if (platformMode) {
            }
            animFrame = 0;
        } else {
            if (!platformMode && hero.girlImage == null) {
                hero.girlImage = GameUtil.loadPngImage("girl");
            }
            animFrame = 0;
        }
    }

    /**
     * Drops three HUD digit and unit images and resets animFrame, ahead of a stage or scene
     * switch.
     */
    public void clearOverlayImages() {
        Hud.unitImage = null;
        Hud.altDigitStripImage = null;
        Hud.digitStripImage = null;
        if (!classicControls) {
            animFrame = 0;
        } else {
            animFrame = 0;
        }
    }

    /**
     * 以主角为中心设置地图偏移和主角屏幕坐标
     */
    public void centerCamera(int x, int y, int levelWidth, int levelHeight, int viewWidth, int viewHeight) {
        // Each axis clamps the camera to the level, so near an edge the map offset is 0 or level −
        // view and the hero is placed off-centre. For example, x 15 in a 240 px view gives offset
        // 0 and hero x 15; x 500 in a 1000 px level gives offset 380 and hero x 120.
        int mapX;
        int screenX;
        if (x < viewWidth / 2) {
            mapX = 0;
            screenX = x;
        } else if (x > levelWidth - viewWidth / 2) {
            mapX = levelWidth - viewWidth;
            screenX = x - mapX;
        } else {
            mapX = x - viewWidth / 2;
            screenX = viewWidth / 2;
        }
        int mapY;
        int screenY;
        if (y < viewHeight / 2) {
            mapY = 0;
            screenY = y;
        } else if (y > levelHeight - viewHeight / 2) {
            mapY = levelHeight - viewHeight;
            screenY = y - mapY;
        } else {
            mapY = y - viewHeight / 2;
            screenY = viewHeight / 2;
        }
        setMapOffset(mapX, mapY);
        setHeroPosition(screenX, screenY);
    }

    public void setMapOffset(int x, int y) {
        stageView.scrollX = x;
        stageView.scrollY = y;
    }

    public void setHeroPosition(int x, int y) {
        this.heroX = x;
        this.heroY = y;
    }

    /**
     * Per-frame game input. The checks run in order: the ending (fire returns to the menu), a
     * wipe, loading, a running event and an open choice box. After them come the pause toggle,
     * portals and the experience panel, and last the action keys, which are refused during an
     * attack, dash or ground attack. With no key held, a grounded hero that is not attacking
     * returns to idle.
     */
    public void processInput() {
        if (endingActive) {
            if (lastKey == KEY_FIRE) {
                // The confirming key does not carry on into the menu.
                lastKey = 0;
                monsterManager.reset();
                changeScene(SCREEN_QUIT, 2, true, true);
                Hero.gameOverImage = null;
                endingActive = false;
                frameTimer = 0;
            }
            return;
        }
        if (wipePending) {
            return;
        }
        if (loading) {
            return;
        }
        if (eventManager.active) {
            return;
        }
        if (choiceOpen && !fadeOutPending) {
            handleChoiceKey(lastKey);
            return;
        }
        if (choiceOpen && fadeOutPending && lastKey != 0 && !inputConsumed) {
            inputConsumed = true;
        }
        // Idle, walk and all other actions except hurt (8) and death (14) take keys here.
        // During actions 8 and 14 this method ignores input completely.
        if (heroAction != ACTION_HURT && heroAction != ACTION_DEATH) {
            // A key marked consumed is swallowed here until it is released (keyReleased clears
            // the flag), so a held key is not taken as a second press.
            if (inputConsumed) {
                return;
            }
            // The right soft key toggles pause and stops or restarts the music. The key is marked
            // consumed, so holding it does not toggle back on the next frame.
            if (lastKey == KEY_SOFT_RIGHT) {
                if (paused) {
                    paused = false;
                    if (lastKey != 0 && !inputConsumed) {
                        inputConsumed = true;
                        lastKey = 0;
                    }
                } else {
                    paused = true;
                    if (lastKey != 0 && !inputConsumed) {
                        inputConsumed = true;
                        lastKey = 0;
                    }
                }
                if (paused) {
                    stopMusic();
                } else if (currentStage != 30 && currentStage != 31 && currentStage != 32 && currentStage != 33
                        && currentStage != 34 && currentStage != 35) {
                    playMusic(0);
                } else {
                    playMusic(0);
                }
                if (lastKey != 0 && !inputConsumed) {
                    inputConsumed = true;
                }
            }
            if (paused) {
                return;
            }
            if (lastKey != 0) {
                // Portal direction, a code separate from the facing codes: 0 right, 1 up, 2 left,
                // 3 down, and −1 for other keys.
                int direction = -1;
                switch (lastKey) {
                case KEY_RIGHT:
                case KEY_NUM6:
                    direction = 0;
                    break;
                case KEY_LEFT:
                case KEY_NUM4:
                    direction = 2;
                    break;
                case KEY_DOWN:
                case KEY_NUM8:
                    direction = 3;
                    break;
                case KEY_UP:
                case KEY_NUM2:
                    direction = 1;
                    break;
                default:
                    break;
                }
                // Standing in a portal: the hint is shown until every monster is cleared.
                // Otherwise, from idle or walking, stage 10 starts the ending and any other stage
                // opens the experience panel (expPanelOpen).
                if (stageView.findPortalAt(getHeroMapX(), getHeroMapY(), direction) != null) {
                    if (!MonsterManager.allCleared) {
                        showHint = true;
                    } else if (heroAction == ACTION_IDLE || heroAction == ACTION_WALK) {
                        if (lastKey != 0 && !inputConsumed) {
                            inputConsumed = true;
                        }
                        if (stageView.stageId == 10) {
                            endingActive = true;
                            frameTimer = 0;
                        } else {
                            expPanelOpen = true;
                        }
                    }
                    return;
                }
                // While the panel is open, any key is swallowed. Fire levels up when experience is
                // enough and the level is under 20. Otherwise fire enters the portal: it begins
                // the portal's event, triggers the event whose number is the portal's label, and
                // closes the panel.
                if (expPanelOpen) {
                    if (hero.expRemainder >= hero.levelExpCost && (lastKey == KEY_FIRE || lastKey == KEY_NUM5)
                            && instance.hero.level < 20) {
                        hero.expActive = true;
                        hero.gainExp(0);
                    } else if (lastKey == KEY_FIRE || lastKey == KEY_NUM5) {
                        MapWarp warp = stageView.findPortalAt(getHeroMapX(), getHeroMapY(), 1);
                        if (heroAction == ACTION_IDLE || heroAction == ACTION_WALK) {
                            eventManager.begin(warp);
                            if (lastKey != 0 && !inputConsumed) {
                                inputConsumed = true;
                            }
                            hero.expActive = false;
                            triggerEvent(Integer.parseInt(warp.label));
                        }
                        expPanelOpen = false;
                        rewardPending = false;
                        hero.bonusExp = 0;
                    }
                    return;
                }
            }
            if (isActionBusy()) {
                return;
            }
            if (heroAction == ACTION_HURT) {
                return;
            }
            switch (lastKey) {
            // The left soft key opens the in-game menu. The stage stays loaded (unloadOld is
            // false) and a wipe starts.
            case KEY_SOFT_LEFT:
                hero.inGameMenu = true;
                clearOverlayImages();
                startWipe();
                changeScene(SCREEN_IN_GAME, SCREEN_GAME_MENU, false, true);
                break;
            case KEY_FIRE:
            case KEY_NUM5:
                // 攻击
                if (!loading && !expPanelOpen) {
                    // Attacks work only in side mode. In the air, one attack is queued per jump.
                    if (platformMode) {
                        return;
                    }
                    switch (heroAction) {
                    case ACTION_JUMP:
                    case ACTION_FALL:
                    case ACTION_LAND:
                    case ACTION_AIR_JUMP:
                        if (!attackQueued) {
                            attackQueued = true;
                            updateAttackInput();
                            updateChainAttack();
                        }
                        return;
                    default:
                        updateAttackInput();
                        return;
                    }
                }
                return;
            case KEY_RIGHT:
            case KEY_NUM6:
                // Platform mode faces right (3) and walks. Side mode faces 1 and walks, or nudges
                // 4 px in the air unless the jump is diagonal.
                if (platformMode) {
                    facingDirection = 3;
                    switch (heroAction) {
                    case ACTION_IDLE:
                    case ACTION_WALK:
                        startWalk();
                        break;
                    default:
                        break;
                    }
                    break;
                }
                facingDirection = 1;
                switch (heroAction) {
                case ACTION_IDLE:
                case ACTION_WALK:
                    startWalk();
                    break;
                case ACTION_JUMP:
                case ACTION_FALL:
                case ACTION_LAND:
                case ACTION_AIR_JUMP:
                    if (!diagonalJump) {
                        tryMove(4, 0);
                    }
                    break;
                default:
                    break;
                }
                break;
            case KEY_LEFT:
            case KEY_NUM4:
                if (platformMode) {
                    facingDirection = 2;
                    switch (heroAction) {
                    case ACTION_IDLE:
                    case ACTION_WALK:
                        startWalk();
                        break;
                    default:
                        break;
                    }
                    break;
                }
                facingDirection = 0;
                switch (heroAction) {
                case ACTION_IDLE:
                case ACTION_WALK:
                    startWalk();
                    break;
                case ACTION_JUMP:
                case ACTION_FALL:
                case ACTION_LAND:
                case ACTION_AIR_JUMP:
                    if (!diagonalJump) {
                        tryMove(-4, 0);
                    }
                    break;
                default:
                    break;
                }
                break;
            case KEY_DOWN:
            case KEY_NUM8:
                if (platformMode) {
                    facingDirection = 1;
                    startWalk();
                    break;
                }
                switch (heroAction) {
                case ACTION_IDLE:
                case ACTION_WALK:
                    // 下台阶
                    if (stageView.getTileAt(3, getHeroMapX(), getHeroMapY() + 8) == 2) {
                        // Drops through a type-2 floor 8 px below: the stage scrolls 18 px down,
                        // or the hero moves 18 px when the stage could not scroll (return other
                        // than 1), and then landing starts.
                        if (stageView.moveVertical(18) == 1) {
                            updateLand();
                        } else {
                            heroY += 18;
                            updateLand();
                        }
                    }
                    break;
                default:
                    break;
                }
                break;
            case KEY_UP:
            case KEY_NUM2:
                if (platformMode) {
                    facingDirection = 0;
                    switch (heroAction) {
                    case ACTION_IDLE:
                    case ACTION_WALK:
                        startWalk();
                        break;
                    default:
                        break;
                    }
                    break;
                }
                // Without classic controls, up is a single jump from the ground.
                if (!classicControls) {
                    switch (heroAction) {
                    case ACTION_IDLE:
                    case ACTION_WALK:
                        updateJump();
                        break;
                    default:
                        break;
                    }
                    break;
                }
                if (classicControls) {
                    if (inputConsumed) {
                        return;
                    }
                    tapCount++;
                    switch (heroAction) {
                    case ACTION_IDLE:
                    case ACTION_WALK:
                    case ACTION_JUMP:
                    case ACTION_FALL:
                    case ACTION_AIR_JUMP:
                        // Tap 1 jumps and tap 2 double-jumps. A third tap is taken as another
                        // double jump only under a type-1 ceiling 16 px up.
                        if (stageView.getTileAt(3, getHeroMapX(), getHeroMapY() - 16) == 1 || tapCount <= 2) {
                            if (tapCount > 1) {
                                updateDoubleJump();
                                break;
                            }
                            updateJump();
                            break;
                        }
                        return;
                    default:
                        break;
                    }
                    if (lastKey != 0 && !inputConsumed) {
                        inputConsumed = true;
                    }
                }
                break;
            case KEY_POUND:
                if (instance.exitFlag) {
                }
                break;
            // Key 1 jumps up-left and key 3 up-right, both setting diagonalJump, with the same tap
            // counting, except that a third tap is always refused.
            case KEY_NUM1:
                if (platformMode) {
                    break;
                }
                if (!classicControls) {
                    switch (heroAction) {
                    case ACTION_IDLE:
                    case ACTION_WALK:
                        facingDirection = 0;
                        diagonalJump = true;
                        updateJump();
                        break;
                    default:
                        break;
                    }
                    break;
                }
                if (classicControls) {
                    if (inputConsumed) {
                        return;
                    }
                    tapCount++;
                    switch (heroAction) {
                    case ACTION_IDLE:
                    case ACTION_WALK:
                    case ACTION_JUMP:
                    case ACTION_FALL:
                    case ACTION_AIR_JUMP:
                        if (tapCount > 2) {
                            return;
                        }
                        if (tapCount > 1) {
                            facingDirection = 0;
                            diagonalJump = true;
                            updateDoubleJump();
                            break;
                        }
                        facingDirection = 0;
                        diagonalJump = true;
                        updateJump();
                        break;
                    default:
                        break;
                    }
                    if (lastKey != 0 && !inputConsumed) {
                        inputConsumed = true;
                    }
                }
                break;
            case KEY_NUM3:
                if (platformMode) {
                    break;
                }
                if (!classicControls) {
                    switch (heroAction) {
                    case ACTION_IDLE:
                    case ACTION_WALK:
                        facingDirection = 1;
                        diagonalJump = true;
                        updateJump();
                        break;
                    default:
                        break;
                    }
                    break;
                }
                if (classicControls) {
                    if (inputConsumed) {
                        return;
                    }
                    tapCount++;
                    switch (heroAction) {
                    case ACTION_IDLE:
                    case ACTION_WALK:
                    case ACTION_JUMP:
                    case ACTION_FALL:
                    case ACTION_AIR_JUMP:
                        if (tapCount > 2) {
                            return;
                        }
                        if (tapCount > 1) {
                            facingDirection = 1;
                            diagonalJump = true;
                            updateDoubleJump();
                            break;
                        }
                        facingDirection = 1;
                        diagonalJump = true;
                        updateJump();
                        break;
                    default:
                        break;
                    }
                    if (lastKey != 0 && !inputConsumed) {
                        inputConsumed = true;
                    }
                }
                break;
            default:
                break;
            }
            // No key held and the hero grounded and not attacking: the hero returns to idle, which
            // also advances the idle animation.
            if (heroAction != ACTION_AIR_JUMP && heroAction != ACTION_JUMP && heroAction != ACTION_FALL
                    && heroAction != ACTION_ATTACK && heroAction != ACTION_DASH && heroAction != ACTION_GROUND_ATTACK
                    && heroAction != ACTION_LAND && lastKey == 0) {
                resetHeroAction();
            }
            return;
        }
    }

    public void waitForInput() {
        if (eventManager.active) {
            return;
        }
    }

    /**
     * 设置画笔 颜色
     */
    public void setColor(int color) {
        graphics.setColor(color);
    }

    /**
     * 画线或填充矩形
     */
    public void drawBar(int color, int startX, int startY, int width, int height, int type) {
        setColor(color);
        if (type == 1) {
            graphics.drawLine(startX, startY, startX + width, startY + height);
        } else if (type == 2) {
            graphics.fillRect(startX, startY, width, height);
        }
    }

    /**
     * 设置剪贴区域
     */
    public void setClipRect(int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
    }

    /**
     * Anchor 0 places the image by its top-left, anchor 1 by its bottom-left. A null image draws
     * nothing.
     */
    public void drawImageAligned(Image image, int x, int y, int anchor) {
        if (image == null) {
            return;
        }
        if (anchor == 0) {
            graphics.drawImage(image, x, y, 0);
        } else if (anchor == 1) {
            graphics.drawImage(image, x, y, Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    /**
     * Anchor 0 is top-left, 1 bottom-left, 2 bottom-right and 3 bottom-centre; any other value
     * draws nothing.
     */
    public void drawTextAligned(int color, String text, int x, int y, int anchor) {
        setColor(color);
        if (anchor == 0) {
            graphics.drawString(text, x, y, 0);
        } else if (anchor == 1) {
            graphics.drawString(text, x, y, Graphics.BOTTOM | Graphics.LEFT);
        } else if (anchor == 2) {
            graphics.drawString(text, x, y, Graphics.BOTTOM | Graphics.RIGHT);
        } else if (anchor == 3) {
            graphics.drawString(text, x, y, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    /**
     * Draws the region untransformed with its top-left at the destination.
     */
    public void drawImageRegion(Image source, int xSrc, int ySrc, int width, int height, int xDest, int yDest,
            int anchor) {
        graphics.drawRegion(source, xSrc, ySrc, width, height, 0, xDest, yDest, 0);
    }

    public void drawImageRegionFlipped(Image source, int xSrc, int ySrc, int width, int height, int xDest,
            int yDest, int anchor) {
        // 2 = 水平镜像
        graphics.drawRegion(source, xSrc, ySrc, width, height, 2, xDest, yDest, 0);
    }

    /**
     * Dark border and a lighter panel covering most of the screen, behind the hint and the
     * experience panel.
     */
    public void drawInfoPanel() {
        graphics.setColor(2040127);
        graphics.fillRect(3, 5, 234, 273);
        graphics.setColor(4812202);
        graphics.fillRect(6, 8, 228, 268);
    }

    /**
     * Mode 0 draws an image placed in map coordinates, offset by the scroll, and skips it when it
     * lies wholly outside the view.
     */
    public void drawMapImage(Image image, int x, int y, int mode) {
        switch (mode) {
        case 0:
            if (x <= stageView.getScrollX() + viewWidth && x + image.getWidth() >= stageView.getScrollX()
                    && y <= stageView.getScrollY() + viewHeight && y + image.getHeight() >= stageView.getScrollY()) {
                drawImageAligned(image, x - stageView.getScrollX(), y - stageView.getScrollY(), 0);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Same culling as drawMapImage, tested with the whole image's size, but the region is drawn
     * mirrored (transform 2).
     */
    public void drawMapImageRegion(Image image, int sx, int sy, int w, int h, int x, int y, int mode) {
        switch (mode) {
        case 0:
            if (x <= stageView.getScrollX() + viewWidth && x + image.getWidth() >= stageView.getScrollX()
                    && y <= stageView.getScrollY() + viewHeight && y + image.getHeight() >= stageView.getScrollY()) {
                graphics.drawRegion(image, sx, sy, w, h, 2, x - stageView.getScrollX(), y - stageView.getScrollY(), 0);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Counts up only while the value is not negative, so a negative value holds the counter still.
     */
    private void tickActionTimer() {
        if (actionTimer >= 0) {
            actionTimer++;
        }
    }

    private void tickCutscene() {
        if (cutsceneStep >= 0) {
            cutsceneStep++;
        }
    }

    public void setFacing(int direction) {
        facingDirection = (byte) direction;
    }

    /**
     * Black screen with the loading label above the centre. After progress reaches 100, the screen
     * holds for 50 more paints, then clears loading and sets the game scene directly.
     */
    public void drawLoadingScreen(int percent) {
        setClipRect(0, 0, screenWidth, screenHeight);
        drawBar(0, 0, 0, screenWidth, screenHeight, 2);
        drawTextAligned(16711680, "\u52a0\u8f7d\u4e2d...",
                (screenWidth - graphics.getFont().stringWidth("\u52a0\u8f7d\u4e2d...")) / 2,
                screenHeight / 2 - fontHeight - 10, 0);
        if (percent >= 100) {
            loadingCounter++;
            System.out.println("m_nLoading_num" + loadingCounter);
            if (loadingCounter == 50) {
                loadingCounter = 0;
                loading = false;
                currentScene = SCREEN_IN_GAME;
            }
        }
    }

    /**
     * Draws height nested bands from the clamped base colour. Each band is 20 brighter per channel
     * (capped at 255), 1 px lower and 2 px shorter, so the bar brightens toward its middle. For
     * example, a base of (100, 0, 0) reaches full red at band 8.
     */
    void drawGradientBar(Graphics g, int x, int y, int width, int height, int red, int green, int blue) {
        int step = 20;
        int unit = 1;
        int r = red > 255 ? 255 : red < 0 ? 0 : red;
        int gr = green > 255 ? 255 : green < 0 ? 0 : green;
        int b = blue > 255 ? 255 : blue < 0 ? 0 : blue;
        for (int i = 0; i < height / unit; i++) {
            g.setColor(r + i * step < 255 ? r + i * step : 255, gr + i * step < 255 ? gr + i * step : 255,
                    b + i * step < 255 ? b + i * step : 255);
            g.fillRect(x, y + i * unit, width, height - unit * 2 * i);
        }
    }

    /**
     * Sets loading, forces an immediate paint of the progress screen with serviceRepaints, then
     * sleeps 200 ms. The sleep blocks the calling thread at every step.
     */
    public void setLoadingProgress(int progress) {
        loading = true;
        this.loadingPercent = progress;
        repaint();
        serviceRepaints();
        GameUtil.sleep(200L);
    }

    /**
     * The intro dialogue rises 1 px per frame from y 136, with '$' breaking lines. At frame 300
     * the main menu loads.
     */
    void drawIntroStory() {
        frameTimer++;
        setClipRect(0, 0, screenWidth, screenHeight);
        drawBar(0, 0, 0, screenWidth, screenHeight, 2);
        String storyText = "\u957f\u98ce\uff1a\u201d\u522b\u96be\u8fc7\u4e86\uff0c\u5c0f\u7231\u3002$\u5c0f\u7231\uff1a\u201c\u55ef\uff01$\u957f\u98ce\uff1a\u201d\u4eca\u540e\u4f60\u6709\u4ec0\u4e48\u6253\u7b97\uff1f$\u5c0f\u7231\uff1a\u201d\u6211\u4e5f\u60f3\u5b66\u7239\u7239\u90a3\u6837\uff0c\u6e38\u5386\u4e16\u754c\u3002$\u957f\u98ce\uff1a\u201d\u597d\uff0c\u8ba9\u6211\u4eec\u643a\u624b\u94f2\u5c3d\u5929\u4e0b\u5996\u9b54\u3002$";
        int left = (screenWidth - 128) / 2;
        drawWrappedText(16777215, storyText, left + 4, 136 - frameTimer, left + 240 - 4, 0);
        if (frameTimer == 300) {
            changeScene(SCREEN_INTRO, 2, true, true);
        }
    }

    /**
     * Prologue text rises 4 px per frame from y 136 over a black strip at the bottom. At frame 100
     * it arms the wipe and loads the game, the same as the skip key in dispatchInput. The skip
     * label's colour cycles through four values with pulseTick.
     */
    void drawPrologue() {
        frameTimer++;
        setClipRect(0, 0, screenWidth, screenHeight);
        drawBar(0, 0, 0, screenWidth, screenHeight, 2);
        String storyText = "< \u5c11\u5e74\u9b54\u738b >$\u8001\u9b54\u738b\u62c9\u56e0\u54c8\u7279\u88ab\u4eba\u7c7b\u52c7\u58eb\u6740\u5bb3\u540e\uff0c\u5e74\u5c11\u7684\u5361\u8fea\u9c81\u8036\u767b\u4e0a\u4e86\u738b\u4f4d\u3002\u4e3a\u4e86\u80fd\u8ba9\u4e00\u76d8\u6563\u6c99\u7684\u9b54\u754c\u91cd\u65b0\u56e2\u7ed3\u8d77\u6765\uff0c\u65b0\u9b54\u738b\u51c6\u5907\u53ec\u96c6\u6240\u6709\u9b54\u754c\u7684\u8c6a\u65cf\u9f50\u805a\u9b54\u738b\u57ce\u2026\u2026";
        int left = (screenWidth - 240) / 2;
        drawWrappedText(16777215, storyText, 12, 136 - frameTimer * 4, left + 240 - 4, 0);
        drawBar(0, 0, screenHeight - 25, screenWidth, 25, 2);
        if (frameTimer == 100) {
            startFadeIn();
            changeScene(SCREEN_PROLOGUE, SCREEN_IN_GAME, true, true);
        }
        pulseTick++;
        pulseTick %= 4;
        setColor(11184810 + pulseTick * 2097152);
        graphics.drawString("\u8df3\u8fc7", screenWidth - graphics.getFont().stringWidth("\u8df3\u8fc7") - 2,
                screenHeight - graphics.getFont().getHeight() - 2, 0);
    }

    /**
     * True during an attack, dash or ground attack; processInput then refuses the action keys.
     */
    private boolean isActionBusy() {
        if (heroAction != ACTION_ATTACK && heroAction != ACTION_DASH && heroAction != ACTION_GROUND_ATTACK) {
            return false;
        }
        return true;
    }

    /**
     * 按 '$' 分段并自动换行绘制文字
     */
    public void drawWrappedText(int color, String text, int x, int y, int right, int anchor) {
        // Each '$'-separated paragraph is wrapped at right − x. When a line is too wide, the
        // longest prefix that fits is drawn and the rest goes on the next line, 5 px lower. Any
        // exception is printed and the drawing stops.
        try {
            graphics.setColor(color);
            int maxWidth = right - x;
            while (true) {
                int split = text.indexOf("$", 0);
                String line;
                if (split == -1) {
                    line = text;
                } else {
                    line = text.substring(0, split);
                    text = text.substring(split + 1, text.length());
                }
                while (true) {
                    if (font.stringWidth(line) <= maxWidth) {
                        graphics.drawString(line, x, y, anchor);
                        y += fontHeight + 5;
                        // The call ends after the paragraph that has no '$' after it. A '$' at
                        // position 0 also ends it.
                        if (split <= 0) {
                            return;
                        }
                        break;
                    }
                    int length = line.length();
                    // Finds the first prefix as wide as the limit and draws the one before it, one
                    // character shorter.
                    for (int i = 1; i <= length; i++) {
                        if (font.substringWidth(line, 0, i) >= maxWidth) {
                            String part = line.substring(0, i - 1);
                            graphics.drawString(part, x, y, anchor);
                            y += fontHeight + 5;
                            line = line.substring(i - 1, length);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(" **** draw_String Error !!! ****");
        }
    }

    /**
     * Any drawing exception is printed and not passed on.
     */
    public static void drawRegionSafe(Image image, int xSrc, int ySrc, int width, int height, int transform,
            int xDest, int yDest, int anchor) {
        try {
            graphics.drawRegion(image, xSrc, ySrc, width, height, transform, xDest, yDest, anchor);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("=====Util drawImageRegion====");
        }
    }

    /**
     * Dark fill with two inset rectangle outlines in lighter colours.
     */
    public void drawFrameBox(int x, int y, int w, int h) {
        setColor(1052688);
        graphics.fillRect(x + 1, y, w - 2, h);
        setColor(5063704);
        graphics.drawRect(x + 1, y + 1, w - 3, h - 2);
        setColor(11574114);
        graphics.drawRect(x + 2, y + 2, w - 5, h - 4);
    }

    /**
     * Writes gameSpeed as one int into record 1 of "speeds", adding the record the first time.
     */
    public void saveSpeed() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(gameSpeed);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("speeds", true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
            out.close();
            bytes.close();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("========save scenario error========");
        }
    }

    /**
     * With no record, the speed is 3. A read failure keeps the current value, 1 at startup.
     */
    public void loadSpeed() {
        try {
            RecordStore store = RecordStore.openRecordStore("speeds", true);
            if (store.getNumRecords() > 0) {
                ByteArrayInputStream bytes = new ByteArrayInputStream(store.getRecord(1));
                DataInputStream in = new DataInputStream(bytes);
                gameSpeed = in.readInt();
                in.close();
                bytes.close();
            } else {
                gameSpeed = 3;
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("==============laod LoadSoundMode save.dat eorr===========");
        }
    }

    /**
     * Sets hasSaveData to 1 and stores it in record 1 of "DataMode", adding the record if the
     * store is empty.
     */
    public void saveHasSaveOn() {
        System.out.println("-----------SaveDataMode------------------");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            hasSaveData = 1;
            out.writeInt(hasSaveData);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("DataMode", true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
            out.close();
            bytes.close();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("========save scenario error========");
        }
    }

    /**
     * Sets hasSaveData to 0 and stores it in the same record. The hero and map records are left as
     * they are.
     */
    public void saveHasSaveOff() {
        System.out.println("-----------SaveDataMode------------------");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            hasSaveData = 0;
            out.writeInt(hasSaveData);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("DataMode", true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
            out.close();
            bytes.close();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("========save scenario error========");
        }
    }

    /**
     * With no record there is no save (0). A failure keeps the current value.
     */
    public void loadHasSave() {
        System.out.println("---------LoadDataMode---------");
        try {
            RecordStore store = RecordStore.openRecordStore("DataMode", true);
            if (store.getNumRecords() > 0) {
                ByteArrayInputStream bytes = new ByteArrayInputStream(store.getRecord(1));
                DataInputStream in = new DataInputStream(bytes);
                hasSaveData = in.readInt();
                in.close();
                bytes.close();
            } else {
                hasSaveData = 0;
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("==============laod DataMode.dat eorr===========");
        }
    }

    /**
     * The save flag is set before the stats are written. "HeroInfoData" is Hero.instance.savedStats
     * written as ints in array order, and loadHeroInfo reads them back in the same order and
     * count.
     */
    public void saveHeroInfo() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            saveHasSaveOn();
            for (int i = 0; i < Hero.instance.savedStats.length; i++) {
                out.writeInt(Hero.instance.savedStats[i]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("HeroInfoData", true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
            out.close();
            bytes.close();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("========save scenario error========");
        }
    }

    /**
     * Reads exactly savedStats.length ints, in the order saveHeroInfo wrote them, then applies
     * them. A shorter record throws partway through, so some stats are replaced and applyStats is
     * not called.
     */
    public void loadHeroInfo() {
        try {
            RecordStore store = RecordStore.openRecordStore("HeroInfoData", true);
            if (store.getNumRecords() > 0) {
                ByteArrayInputStream bytes = new ByteArrayInputStream(store.getRecord(1));
                DataInputStream in = new DataInputStream(bytes);
                for (int i = 0; i < Hero.instance.savedStats.length; i++) {
                    Hero.instance.savedStats[i] = in.readInt();
                }
                Hero.instance.applyStats();
                in.close();
                bytes.close();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("==============laod LoadHeroInfoData save.dat eorr===========");
        }
    }

    /**
     * Record layout: cutsceneType, stage, hero map X and map Y as ints, then classicControls and
     * platformMode as booleans. loadSavedState reads them in the same order.
     */
    public void saveMapInfo() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(cutsceneType);
            out.writeInt(currentStage);
            int x = getHeroMapX();
            int y = getHeroMapY();
            out.writeInt(x);
            out.writeInt(y);
            out.writeBoolean(classicControls);
            out.writeBoolean(platformMode);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("MapInfoData", true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
            out.close();
            bytes.close();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("========save scenario error========");
        }
    }

    /**
     * Restores the map record, rebuilds the stage through initStage and centres the camera on the
     * saved map position. With no record, nothing is set up here.
     */
    public void loadSavedState() {
        try {
            RecordStore store = RecordStore.openRecordStore("MapInfoData", true);
            if (store.getNumRecords() > 0) {
                ByteArrayInputStream bytes = new ByteArrayInputStream(store.getRecord(1));
                DataInputStream in = new DataInputStream(bytes);
                cutsceneType = in.readInt();
                currentStage = in.readInt();
                int x = in.readInt();
                int y = in.readInt();
                classicControls = in.readBoolean();
                platformMode = in.readBoolean();
                setLoadingProgress(30);
                initStage(currentStage);
                centerCamera(x, y, stageView.mapPixelWidth, stageView.mapPixelHeight, stageView.screenWidth,
                        stageView.screenHeight);
                in.close();
                bytes.close();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("==============laod LoadMapInfoData save.dat eorr===========");
        }
    }

    /**
     * Creates whichever of the menu controller, hero, monsters, stageView and event manager are still
     * missing. stageView is only built if it is null; an existing stageView is reused and reloaded through
     * loadMapData.
     */
    public void initStage(int stage) {
        if (menuScreen == null) {
            menuScreen = new MenuScreen();
        }
        if (hero == null) {
            hero = new Hero();
        }
        if (monsterManager == null) {
            monsterManager = new MonsterManager();
        }
        if (stageView == null) {
            stageView = new StageView(stage);
        }
        if (eventManager == null) {
            eventManager = new EventManager(this);
        }
        setLoadingProgress(40);
        stageView.loadMapData(stage);
        setLoadingProgress(50);
        stageView.setupPortals(stage);
        setLoadingProgress(60);
        // Stage 3 and stages 30 to 35 restart the music and clear the transition timer.
        if (currentStage == 3) {
            playMusic(0);
            transitionTimer = 0;
        } else if (currentStage == 30 || currentStage == 31 || currentStage == 32 || currentStage == 33
                || currentStage == 34 || currentStage == 35) {
            playMusic(0);
            transitionTimer = 0;
        }
    }

    /**
     * Arms a wipe-in. A call while one is already pending changes nothing, so transitionPhase is
     * reset only once.
     */
    public void startFadeOut() {
        if (!fadeOutPending) {
            fadeOutPending = true;
            transitionPhase = 0;
        }
    }

    /**
     * Arms the wipe that the game scene runs in place of the hero update.
     */
    public void startFadeIn() {
        if (!fadeInPending) {
            fadeInPending = true;
            transitionPhase = 0;
        }
    }

    /**
     * Arms the wipe used when opening the in-game menu.
     */
    public void startWipe() {
        if (!wipePending) {
            wipePending = true;
            transitionPhase = 0;
        }
    }

    /**
     * Closes the bars. The width grows by an accelerating speed until it reaches half the screen,
     * then holds for hold frames; then all three pending flags clear and it returns true. For
     * example, speed 2 on 240 px gives widths 2, 6, 12, 20, … and reaches 120 in 11 frames.
     */
    boolean updateWipeIn(int speed, int hold) {
        switch (transitionPhase) {
        case 0:
            transitionWidth = 0;
            transitionCount = 0;
            this.transitionSpeed = speed;
            transitionPhase = 1;
            // fall through
        case 1:
            transitionWidth += this.transitionSpeed;
            if (transitionWidth >= screenWidth / 2) {
                transitionWidth = screenWidth / 2;
                transitionPhase = 2;
            } else {
                this.transitionSpeed += speed;
            }
            break;
        case 2:
            transitionCount++;
            if (transitionCount >= hold) {
                transitionPhase = 0;
                fadeOutPending = false;
                fadeInPending = false;
                wipePending = false;
                return true;
            }
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * Opens the bars. It starts at half the screen, waits delay frames, then shrinks with
     * accelerating speed until the width is 0 or less and returns true. transitionPhase stays at 2
     * afterwards, so later calls keep shrinking and return true at once.
     */
    boolean updateWipeOut(int speed, int delay) {
        switch (transitionPhase) {
        case 0:
            transitionWidth = screenWidth / 2;
            transitionCount = 0;
            transitionSpeed = -speed;
            transitionPhase = 1;
            // fall through
        case 1:
            transitionCount++;
            if (transitionCount >= delay) {
                transitionPhase = 2;
            }
            break;
        case 2:
            transitionWidth += transitionSpeed;
            if (transitionWidth <= 0) {
                return true;
            }
            transitionSpeed -= speed;
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * Draws ten bars at x = order[i] × 12, each mirrored from the right edge. Bar i is
     * transitionWidth / (i + 1) wide, capped at 12, so the bars fill at different rates. At width
     * 120 every bar is 12 px, covering 120 px from each side: the whole screen.
     */
    public void drawWipe(Graphics g) {
        int[] order = { 0, 3, 6, 1, 4, 7, 2, 5, 8, 9 };
        int[] reverseOrder = { 9, 1, 7, 3, 5, 4, 6, 2, 8, 0 };
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        for (int i = 0; i < 10; i++) {
            int left = order[i] * 12;
            int width = transitionWidth / (i + 1);
            if (width >= 12) {
                width = 12;
            }
            g.fillRect(left, 0, width, screenHeight);
            g.fillRect(screenWidth - (left + width), 0, width, screenHeight);
        }
    }

    /**
     * Vertical counterpart of isNearEntity: map Y within range and X within 4 px, without turning
     * the monster.
     */
    public boolean isAlignedWith(Monster monster, int range) {
        if (monster == null) {
            return false;
        }
        if (getHeroMapY() > monster.y - range && getHeroMapY() < monster.y + range && getHeroMapX() > monster.x - 4
                && getHeroMapX() < monster.x + 4) {
            return true;
        }
        return false;
    }

    public int setChoiceId(int id) {
        this.choiceId = id;
        return this.choiceId;
    }

    /**
     * Choice 35 has 2 options with bossFight and 1 without. Soft-right does not close choice 35.
     * Confirming only starts the fade; renderScene acts on the choice once the fade completes. Up
     * and down wrap through (index + count) % count.
     */
    public void handleChoiceKey(int keyCode) {
        if (inputConsumed) {
            return;
        }
        int count = 0;
        switch (choiceId) {
        case 35:
            if (bossFight) {
                count = 2;
                break;
            }
            count = 1;
            break;
        default:
            break;
        }
        switch (keyCode) {
        case KEY_SOFT_RIGHT:
        case KEY_POUND:
            if (choiceId != 35) {
                choiceOpen = false;
                choiceIndex = 0;
            }
            break;
        case KEY_SOFT_LEFT:
        case KEY_FIRE:
        case KEY_NUM5:
            switch (choiceId) {
            case 35:
                startFadeOut();
                break;
            default:
                break;
            }
            break;
        case KEY_DOWN:
        case KEY_NUM8:
            choiceIndex++;
            // The index wraps both ways; for example, with two options at index 1, down gives (2 +
            // 2) % 2 = 0.
            choiceIndex = (choiceIndex + count) % count;
            break;
        case KEY_UP:
        case KEY_NUM2:
            choiceIndex--;
            choiceIndex = (choiceIndex + count) % count;
            break;
        default:
            break;
        }
        if (keyCode != 0 && !inputConsumed) {
            inputConsumed = true;
        }
    }

    /**
     * mode 0 draws nothing, and only mode 1 draws. strength 0 to 3 chooses black at alpha 0x99,
     * 0xBB, 0xDD or 0xFF; for example -1728053248 is 0x99000000. Callers pass (fadeStrength,
     * fadeMode), and both start at 0.
     */
    public void drawFadeOverlay(int strength, int mode) {
        if (mode == 0) {
            return;
        }
        int argb = 0;
        switch (strength) {
        case 0:
            argb = -1728053248;
            break;
        case 1:
            argb = -1157627904;
            break;
        case 2:
            argb = -587202560;
            break;
        case 3:
            argb = -16777216;
            break;
        default:
            break;
        }
        switch (mode) {
        case 1:
            setClipRect(0, 0, screenWidth, screenHeight);
            Hud.fillTranslucentRect(argb, 0, 0, screenWidth, screenHeight);
            break;
        default:
            break;
        }
    }

    /**
     * Delete-save confirmation. Option 0 clears the save flag, resets to stage 1 and starts the
     * prologue. Option 1, or the right soft key, returns by setting the scene id directly, since
     * the main-menu images were never unloaded. Direction keys toggle between the two options.
     */
    public void handleConfirmKey(int keyCode) {
        int count = 2;
        switch (keyCode) {
        case KEY_SOFT_RIGHT:
            currentScene = 2;
            break;
        case KEY_SOFT_LEFT:
        case KEY_FIRE:
        case KEY_NUM5:
            switch (dialogChoice) {
            case 0:
                // 删除存档并开始新游戏
                startFadeOut();
                hasSaveData = 0;
                saveHasSaveOff();
                cutsceneType = 0;
                currentStage = 1;
                startFadeOut();
                changeScene(2, SCREEN_PROLOGUE, true, true);
                return;
            case 1:
                currentScene = 2;
                return;
            default:
                return;
            }
        case KEY_RIGHT:
        case KEY_DOWN:
        case KEY_NUM6:
        case KEY_NUM8:
            dialogChoice++;
            dialogChoice = (dialogChoice + count) % count;
            break;
        case KEY_LEFT:
        case KEY_UP:
        case KEY_NUM2:
        case KEY_NUM4:
            dialogChoice--;
            dialogChoice = (dialogChoice + count) % count;
            break;
        default:
            break;
        }
    }

    /**
     * White 2 px border round a black fill.
     */
    void drawConfirmBox(int x, int y, int w, int h) {
        setColor(16777215);
        graphics.fillRect(x, y, w, h);
        graphics.setColor(0);
        graphics.fillRect(x + 2, y + 2, w - 4, h - 4);
    }

    /**
     * Light 2 px border round a black fill, used by the no-save notice.
     */
    void drawNoticeBox(int x, int y, int w, int h) {
        setColor(16578710);
        graphics.fillRect(x, y, w, h);
        graphics.setColor(0);
        graphics.fillRect(x + 2, y + 2, w - 4, h - 4);
    }

    public void showNotify() {
    }

    /**
     * When the application is hidden, the resume prompt is set and whichever music is playing
     * stops: the jingle on the splash, the music player elsewhere.
     */
    public void hideNotify() {
        pauseMode = 1;
        if (currentScene == 0) {
            stopIntroMusic();
        } else {
            stopMusic();
        }
    }

    /**
     * Row 0 switches sound between 0 (on) and 1 (off) and restarts or stops the music. Row 1
     * cycles the speed 1–5, stores it and updates the frame delay at once. lastSettingsRow is the
     * highest row index.
     */
    public void handleSettingsKey(int keyCode) {
        switch (keyCode) {
        case KEY_SOFT_RIGHT:
            changeScene(SCREEN_SETTINGS, 2, true, true);
            break;
        case KEY_SOFT_LEFT:
        case KEY_FIRE:
        case KEY_RIGHT:
        case KEY_NUM5:
        case KEY_NUM6:
            if (settingsRow == 0) {
                soundSetting++;
                if (soundSetting > 1) {
                    soundSetting = 0;
                }
                // playMusic stops the music when soundSetting is 1, so the same call serves both
                // directions.
                playMusic(0);
                break;
            }
            gameSpeed++;
            if (gameSpeed > 5) {
                gameSpeed = 1;
            }
            saveSpeed();
            setFrameDelayForSpeed(gameSpeed);
            break;
        case KEY_LEFT:
        case KEY_NUM4:
            if (settingsRow == 0) {
                soundSetting--;
                if (soundSetting < 0) {
                    soundSetting = 1;
                }
                playMusic(0);
                break;
            }
            gameSpeed--;
            if (gameSpeed < 1) {
                gameSpeed = 5;
            }
            saveSpeed();
            setFrameDelayForSpeed(gameSpeed);
            break;
        case KEY_DOWN:
        case KEY_NUM8:
            settingsRow++;
            if (settingsRow > lastSettingsRow) {
                settingsRow = 0;
            }
            break;
        case KEY_UP:
        case KEY_NUM2:
            settingsRow--;
            if (settingsRow < 0) {
                settingsRow = lastSettingsRow;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Speeds 1 to 5 give 200, 150, 100, 50 and 10 ms per frame. Any other value keeps the current
     * delay.
     */
    public void setFrameDelayForSpeed(int speed) {
        switch (speed) {
        case 1:
            frameDelayMs = 200;
            break;
        case 2:
            frameDelayMs = 150;
            break;
        case 3:
            frameDelayMs = 100;
            break;
        case 4:
            frameDelayMs = 50;
            break;
        case 5:
            frameDelayMs = 10;
            break;
        default:
            break;
        }
    }

    /**
     * The right soft key leaves, and the page goes back to 1 after the scene change. Forward and
     * back keys page through 1 to 7, wrapping at both ends.
     */
    public void handleHelpKey(int keyCode) {
        switch (keyCode) {
        case KEY_SOFT_RIGHT:
            introScroll = 0;
            changeScene(SCREEN_HELP, 2, true, true);
            helpPage = 1;
            break;
        case KEY_SOFT_LEFT:
        case KEY_FIRE:
        case KEY_RIGHT:
        case KEY_NUM5:
        case KEY_NUM6:
            helpPage++;
            if (helpPage > 7) {
                helpPage = 1;
            }
            break;
        case KEY_LEFT:
        case KEY_NUM4:
            helpPage--;
            if (helpPage < 1) {
                helpPage = 7;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Moves aboutIndex through the lines, wrapping at both ends. The about screen's scroll comes
     * from aboutScroll, which these keys do not change.
     */
    public void handleAboutKey(int keyCode) {
        int length = aboutLines.length;
        switch (keyCode) {
        case KEY_SOFT_RIGHT:
            aboutIndex = 0;
            changeScene(SCREEN_ABOUT, 2, true, true);
            break;
        case KEY_SOFT_LEFT:
        case KEY_FIRE:
        case KEY_RIGHT:
        case KEY_DOWN:
        case KEY_NUM5:
        case KEY_NUM6:
        case KEY_NUM8:
            aboutIndex++;
            aboutIndex = (aboutIndex + length) % length;
            break;
        case KEY_LEFT:
        case KEY_UP:
        case KEY_NUM2:
        case KEY_NUM4:
            aboutIndex--;
            aboutIndex = (aboutIndex + length) % length;
            break;
        default:
            break;
        }
    }

    /**
     * Places text inside the menuX/menuY box: 0 at the bottom-left, 1 at the bottom-right, 2
     * centred 45 px above the bottom.
     */
    public void drawMenuLabel(String text, int color, int position) {
        switch (position) {
        case 0: {
            int x = menuX + 5;
            int y = menuY + menuHeight - 5;
            setColor(color);
            graphics.drawString(text, x, y, Graphics.BOTTOM | Graphics.LEFT);
            break;
        }
        case 1: {
            int x = menuX + menuWidth - 5;
            int y = menuY + menuHeight - 5;
            setColor(color);
            graphics.drawString(text, x, y, Graphics.BOTTOM | Graphics.RIGHT);
            break;
        }
        case 2: {
            int x = screenWidth >> 1;
            int y = menuY + menuHeight - 5 - 45;
            setColor(color);
            graphics.drawString(text, x, y, Graphics.BOTTOM | Graphics.HCENTER);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Deletes record 1 of the named store, creating the store if it does not exist. Errors are
     * printed.
     */
    public static void deleteRecord(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() > 0) {
                store.deleteRecord(1);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure leaves musicPlayer null without a message.
     */
    void createMusicPlayer() {
        try {
            musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/0.mid"), "audio/midi");
        } catch (Exception e) {
        }
    }

    /**
     * Restarts the single track from the start: stop, which also builds a fresh player; then, for
     * mode below 3, realize, prefetch, volume 80 and endless looping; then start. mode is
     * otherwise only stored in musicMode. With sound off (1), the method only stops.
     */
    public final void playMusic(int mode) {
        if (soundSetting == 1) {
            stopMusic();
            return;
        }
        try {
            stopMusic();
            if (musicPlayer == null) {
                createMusicPlayer();
            }
            if (mode < 3) {
                musicPlayer.realize();
                musicPlayer.prefetch();
                ((VolumeControl) musicPlayer.getControl("VolumeControl")).setLevel(80);
                musicPlayer.setLoopCount(-1);
            }
            this.musicMode = mode;
            musicPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and closes the menu track, then prepares a new unstarted player for the next
     * playMusic.
     */
    public void stopMusic() {
        try {
            if (musicPlayer != null) {
                musicPlayer.stop();
                musicPlayer.deallocate();
                musicPlayer.close();
                musicPlayer = null;
                createMusicPlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
