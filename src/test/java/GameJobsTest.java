import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;

/**
 * The main game's jobs, played as on the phone: cMidlet builds GameCanvas and starts it, the
 * canvas runs its own frames in MicroEmulator, and keys go in through keyPressed/keyReleased on
 * the emulator's event thread.
 */
@RunWith(MidletRunner.class)
public class GameJobsTest {
    cMidlet midlet;
    GameCanvas canvas;

    /** Each job starts as a fresh launch: the statics a previous job set are cleared first. */
    @Before
    public void start() throws Exception {
        Flags.exitRequested = false;
        GameController.initialized = false;
        this.midlet = (cMidlet) Emulator.create(cMidlet.class);
        this.canvas = GameCanvas.instance;
        this.midlet.startApp();
    }

    @After
    public void stop() {
        this.midlet.destroyApp(true);
    }

    /** Runs between two frames on the event thread, where MicroEmulator delivers its key events. */
    void serially(final Runnable runnable) throws InterruptedException {
        final Object done = new Object();
        synchronized (done) {
            Display.getDisplay(this.midlet).callSerially(new Runnable() {
                public void run() {
                    runnable.run();
                    synchronized (done) {
                        done.notify();
                    }
                }
            });
            done.wait(5000);
        }
    }

    /** Waits until the canvas has run count more frames (it runs none while hidden). */
    void frames(int count) throws InterruptedException {
        for (int i = 0; i < count && !this.canvas.paused; i++) {
            long frame = this.canvas.engine.frameTime;
            for (int wait = 0; wait < 400 && frame == this.canvas.engine.frameTime; wait++) {
                Thread.sleep(5);
            }
        }
    }

    void press(final int code) throws InterruptedException {
        serially(new Runnable() {
            public void run() {
                GameJobsTest.this.canvas.keyPressed(code);
            }
        });
    }

    void release(final int code) throws InterruptedException {
        serially(new Runnable() {
            public void run() {
                GameJobsTest.this.canvas.keyReleased(code);
            }
        });
    }

    void key(int code) throws InterruptedException {
        press(code);
        frames(2);
        release(code);
        frames(1);
    }

    int state() {
        return this.canvas.engine.currentState;
    }

    int titleScreen() {
        return this.canvas.dialogs.gameState.inventory.value;
    }

    int mapScreen() {
        return this.canvas.fonts.state.imageTable.value;
    }

    /** Logo: FIRE answers the sound question, each key then skips a logo; any key opens the menu. */
    void toTitleMenu() throws Exception {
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
    void choose(int entry) throws Exception {
        for (int i = 0; i < entry; i++) {
            key(-4);
        }
        key(-5);
    }

    /** New game: the story (map screen 5) runs until FIRE closes it over the world map (3). */
    void toWorldMap() throws Exception {
        toTitleMenu();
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
    void toField() throws Exception {
        toWorldMap();
        key(-5);
        for (int i = 0; i < 50 && (state() != 1 || this.canvas.timers.isActive()); i++) {
            key(-5);
        }
        assertEquals(1, state());
        assertEquals(1, GameController2.slotTable[0][6]);
        assertFalse(this.canvas.timers.isActive());
    }

    @Test
    public void logoThenTitleMenu() throws Exception {
        toTitleMenu();
        assertTrue(this.canvas.sounds.enabled);
    }

    @Test
    public void newGameShowsStoryThenWorldMap() throws Exception {
        toWorldMap();
    }

    @Test
    public void heroWalksOnChosenPlace() throws Exception {
        toField();
        Actor hero = this.canvas.sprites.context.player;
        int x = hero.posX;
        press(-4);
        frames(10);
        release(-4);
        assertTrue(hero.posX > x);
    }

    /** In-game menu: the system tab (7, key 3 steps right) ends the game back to the world map. */
    @Test
    public void inGameMenuEndsGameBackToWorldMap() throws Exception {
        toField();
        key(-7);
        assertEquals(2, state());
        for (int i = 0; i < 7; i++) {
            key(51);
        }
        for (int i = 0; i < 3; i++) {
            key(-2);
        }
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
    public void soundOptionIsKeptInRecordStore() throws Exception {
        toTitleMenu();
        choose(2);
        assertEquals(2, titleScreen());
        int sound = this.canvas.bullets.getOptionValue(1);
        key(-2);
        key(-4);
        key(-22);
        assertEquals(1, titleScreen());
        assertEquals(3 - sound, ResourceLoader.readUnsigned(ResourceLoader.readSaveSlot(0), 4, 4));
    }

    @Test
    public void helpOpensAndCloses() throws Exception {
        toTitleMenu();
        choose(3);
        assertEquals(3, titleScreen());
        key(-2);
        key(-22);
        assertEquals(1, titleScreen());
    }

    @Test
    public void fallenHeroGetsReviveThenGameOver() throws Exception {
        toField();
        serially(new Runnable() {
            public void run() {
                GameJobsTest.this.canvas.sprites.applyHit(GameJobsTest.this.canvas.sprites.context.player, new EnemyInfo(), true);
            }
        });
        for (int i = 0; i < 200 && this.canvas.animations.session.selection.value != 1; i++) {
            frames(1);
        }
        assertEquals(9, state());
        assertEquals(1, this.canvas.animations.session.selection.value);
        key(-2);
        key(-5);
        assertEquals(7, state());
    }

    @Test
    public void hiddenFieldResumesWithFireUnderInGameMenu() throws Exception {
        toField();
        serially(new Runnable() {
            public void run() {
                GameJobsTest.this.canvas.hideNotify();
            }
        });
        key(-22);
        assertTrue(this.canvas.paused);
        assertEquals(2, state());
        key(-5);
        assertFalse(this.canvas.paused);
        key(-22);
        assertEquals(1, state());
    }

    @Test
    public void exitScreenQuits() throws Exception {
        toTitleMenu();
        key(-3);
        key(-5);
        assertEquals(4, titleScreen());
        press(-5);
        frames(3);
        assertNull(MIDletBridge.getMIDletContext(this.midlet));
    }
}
