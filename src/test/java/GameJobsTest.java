import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;

/**
 * The main game's jobs, played as on the phone: cMidlet builds GameCanvas, keys go in through
 * keyPressed/keyReleased and the frames through paint. MicroEmulator would paint the shown canvas
 * on its own thread at the game's pace, so another screen is put up (the canvas pauses, FIRE
 * resumes it, as on a phone) and the test paints the frames itself, back to back.
 */
@RunWith(MidletRunner.class)
public class GameJobsTest {
    Graphics graphics;
    cMidlet midlet;
    GameCanvas canvas;

    /** Each job starts as a fresh launch: the statics a previous job set are cleared first. */
    @Before
    public void start() throws Exception {
        Flags.exitRequested = false;
        GameController.muted = false;
        GameCanvas.linkPending = false;
        this.midlet = (cMidlet) Emulator.create(cMidlet.class);
        this.canvas = GameCanvas.instance;
        this.graphics = Image.createImage(240, 320).getGraphics();
        Emulator.hide(this.midlet);
        assertTrue(this.canvas.paused);
        this.canvas.keyPressed(-5);
        this.canvas.keyReleased(-5);
    }

    @After
    public void stop() {
        this.midlet.destroyApp(true);
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            this.canvas.gameController.frameDelay = 0;
            this.canvas.paint(this.graphics);
        }
    }

    void key(int code) {
        this.canvas.keyPressed(code);
        frames(2);
        this.canvas.keyReleased(code);
        frames(1);
    }

    int state() {
        return this.canvas.gameController.currentState;
    }

    int titleScreen() {
        return this.canvas.gameMenu.session.subScreen.value;
    }

    int mapScreen() {
        return this.canvas.gameScreen3.state.cursor.value;
    }

    /** Logo: FIRE answers the sound question, each key then skips a logo; any key opens the menu. */
    void toTitleMenu() {
        frames(2);
        assertEquals(0, state());
        for (int i = 0; i < 4; i++) {
            key(-5);
        }
        assertEquals(7, state());
        key(-5);
        assertEquals(1, titleScreen());
    }

    /** Title menu entries: 0 new game, 1 continue, 2 options, 3 help, 4 more games, 5 exit. */
    void choose(int entry) {
        for (int i = 0; i < entry; i++) {
            key(-4);
        }
        key(-5);
    }

    /** New game: the story (map screen 5) runs until FIRE closes it over the world map (3). */
    void toWorldMap() {
        toTitleMenu();
        newGameToWorldMap();
    }

    void newGameToWorldMap() {
        choose(0);
        assertEquals(4, state());
        assertEquals(5, mapScreen());
        for (int i = 0; i < 50 && mapScreen() != 3; i++) {
            key(-5);
        }
        assertEquals(3, mapScreen());
    }

    /**
     * FIRE on the map plays the place: the stage name shows over the field (state 6) and the scene
     * script runs its dialog lines until FIRE ends them.
     */
    void toField() {
        toWorldMap();
        playPlace();
    }

    void playPlace() {
        key(-5);
        for (int i = 0; i < 50 && (state() != 1 || this.canvas.gameController3.isActive()); i++) {
            key(-5);
        }
        assertEquals(1, state());
        assertEquals(1, GameController2.slotTable[0][6]);
        assertFalse(this.canvas.gameController3.isActive());
    }

    @Test
    public void logoThenTitleMenu() {
        toTitleMenu();
        assertTrue(this.canvas.logoImageHolder.soundEnabled);
    }

    @Test
    public void newGameShowsStoryThenWorldMap() {
        toWorldMap();
    }

    /**
     * In-game menu: the system tab (7, key 3 steps right) opens the end-game dialog, whose default
     * button only closes it; the other button ends the game back to the world map.
     */
    @Test
    public void inGameMenuEndsGameBackToWorldMap() {
        toField();
        key(-22);
        assertEquals(2, state());
        for (int i = 0; i < 7; i++) {
            key(51);
        }
        for (int i = 0; i < 3; i++) {
            key(-2);
        }
        key(-5);
        key(-5);
        assertEquals(2, state());
        key(-5);
        key(-3);
        key(-5);
        assertEquals(4, state());
    }

    @Test
    public void savedGameContinues() throws Exception {
        toWorldMap();
        key(-22);
        assertEquals(0, mapScreen());
        key(-5);
        assertEquals(10, mapScreen());
        stop();
        start();
        toTitleMenu();
        choose(1);
        assertEquals(4, state());
    }

    @Test
    public void soundOptionIsKeptInRecordStore() {
        toTitleMenu();
        choose(2);
        assertEquals(2, titleScreen());
        int sound = this.canvas.optionsMenu.getOptionValue(1);
        key(-2);
        key(-4);
        key(-22);
        assertEquals(1, titleScreen());
        assertEquals(3 - sound, ResourceLoader.readUnsigned(ResourceLoader.readSaveSlot(0), 4, 4));
    }

    @Test
    public void helpOpensAndCloses() {
        toTitleMenu();
        choose(3);
        assertEquals(3, titleScreen());
        key(-2);
        key(-22);
        assertEquals(1, titleScreen());
    }

    @Test
    public void fallenHeroGetsReviveThenGameOver() {
        toField();
        this.canvas.gameLogic.applyHit(this.canvas.gameLogic.worldState.player, new EnemyInfo(), true);
        for (int i = 0; i < 200 && this.canvas.gameScreen2.session.selection.value != 1; i++) {
            frames(1);
        }
        assertEquals(9, state());
        Cursor dialog = this.canvas.gameScreen2.session.selection;
        assertEquals(1, dialog.value);
        // Revive asks for 20 coins, which a new game has not: FIRE stays, "no" goes back.
        key(-5);
        assertEquals(3, dialog.value);
        key(-5);
        assertEquals(3, dialog.value);
        key(-2);
        key(-5);
        assertEquals(1, dialog.value);
        key(-2);
        key(-5);
        assertEquals(7, state());
        // A new game then plays with a new hero: the fallen one has left the field.
        newGameToWorldMap();
        playPlace();
        frames(30);
        assertEquals(1, state());
    }

    @Test
    public void hiddenFieldResumesWithFireUnderInGameMenu() {
        toField();
        this.canvas.hideNotify();
        key(-22);
        assertTrue(this.canvas.paused);
        assertEquals(2, state());
        key(-5);
        assertFalse(this.canvas.paused);
        key(-22);
        assertEquals(1, state());
    }

    /** More games: FIRE, still held, has run() request the link and end the loop. */
    @Test(timeout = 20000)
    public void moreGamesFireOpensTheLinkAndEndsTheLoop() {
        toTitleMenu();
        choose(4);
        assertEquals(5, titleScreen());
        this.canvas.keyPressed(-5);
        frames(2);
        this.canvas.run();
        assertNull(MIDletBridge.getMIDletContext(this.midlet));
    }

    @Test
    public void exitScreenQuits() {
        toTitleMenu();
        key(-3);
        key(-5);
        assertEquals(4, titleScreen());
        key(-5);
        assertNull(MIDletBridge.getMIDletContext(this.midlet));
    }

    /** Right twice on the world map picks room 2; FIRE plays it, with its enemy at column 12, row 18. */
    @Test
    public void worldMapPlaysThePickedRoom() {
        toWorldMap();
        key(-4);
        key(-4);
        playPlace();
        assertEquals(2, this.canvas.gameLogic.gameState.room);
        boolean placed = false;
        for (Actor actor : this.canvas.entityManager.actors) {
            placed |= actor.active && actor.typeId == 2 && actor.spawnCol == 12 && actor.spawnRow == 18;
        }
        assertTrue(placed);
    }

    /** Up on the door tile leads to room 1, where the hero, placed on its entry, walks on. */
    @Test
    public void heroWalksInTheRoomBehindTheDoor() {
        toField();
        key(-1);
        for (int i = 0; i < 50 && (state() != 1 || this.canvas.gameController3.isActive()); i++) {
            key(-5);
        }
        assertEquals(1, this.canvas.gameLogic.gameState.room);
        Actor hero = this.canvas.gameLogic.worldState.player;
        int x = hero.posX;
        this.canvas.keyPressed(-4);
        frames(10);
        this.canvas.keyReleased(-4);
        assertTrue(hero.posX > x);
    }

    /** Up on the door while the stage name still shows leads on, and the field plays on after. */
    @Test
    public void doorUnderTheStageNameLeadsOn() {
        toWorldMap();
        key(-5);
        for (int i = 0; i < 50 && this.canvas.gameController3.isActive(); i++) {
            key(-5);
        }
        assertEquals(6, state());
        key(-1);
        assertEquals(1, this.canvas.gameLogic.gameState.room);
        for (int i = 0; i < 50 && (state() != 1 || this.canvas.gameController3.isActive()); i++) {
            key(-5);
        }
        assertEquals(1, state());
    }

    /** The world map draws with its bob timer, which the story shares and counts to 32, at 20. */
    @Test
    public void worldMapDrawsWithTheStoryTimerLeftOver() {
        toWorldMap();
        this.canvas.gameScreen3.state.timer = 20;
        this.canvas.gameController2.drawScene(9, 3, 0);
        assertEquals(0, this.canvas.gameScreen3.state.timer);
    }

    /** A sheet of 16 x 24 pixel tiles, two a row: tile 2 is cut from the second row, 24 px down. */
    @Test
    public void mapTileIsCutFromItsRowOfTheSheet() {
        toTitleMenu();
        Image target = Image.createImage(240, 320);
        this.canvas.paintGraphics = target.getGraphics();
        SpriteFrame sheet = this.canvas.imageCacher.getImage(1968);
        sheet.image = Image.createImage(32, 48);
        sheet.width = 32;
        sheet.height = 48;
        Graphics g = sheet.image.getGraphics();
        g.setColor(0xff0000);
        g.fillRect(0, 24, 32, 24);
        Battle map = new Battle();
        map.tileWidth = 16;
        map.tileHeight = 24;
        map.mapCols = 1;
        map.drawCols = 1;
        map.drawRows = 1;
        map.imageIds[0] = 1968;
        map.tiles = new SlotData[] {new SlotData()};
        map.tiles[0].tileIndices = new int[] {2, 65535, 65535};
        this.canvas.mapRenderer.drawMap(map);
        int[] pixel = new int[1];
        target.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        assertEquals(0xff0000, pixel[0] & 0xffffff);
    }

    /**
     * Scrolling a map other than the field's moves that map's window: x 600 is column 18 of its
     * 32 px tiles, and the window starts 4 columns left of it.
     */
    @Test
    public void scrollMovesTheGivenMapsWindow() {
        toField();
        Battle map = new Battle();
        map.mapCols = 30;
        map.mapRows = 20;
        map.tileWidth = 32;
        map.tileHeight = 32;
        this.canvas.mapRenderer.computeViewport(map);
        for (int i = 0; i < 5 && !this.canvas.mapRenderer.scrollView(map, 600, 300, 1); i++) {
        }
        assertEquals(14, map.firstCol);
    }
}
