import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The world map's menu and the field's stage tally, driven through GameController2 the way
 * GameCanvas passes keys on.
 */
@RunWith(MidletRunner.class)
public class ScreensTest {
    static GameCanvas canvas;

    @BeforeClass
    public static void setUp() {
        Emulator.init();
        canvas = new GameCanvas();
    }

    static void key(int code) {
        canvas.camera.handleKey(0, canvas.engine.getState(), new InputEvent(code));
    }

    @Test
    public void mapMenuMovesAndHelpClosesWithBack() {
        canvas.engine.setState(4);
        Cursor sub = canvas.fonts.state.imageTable;
        assertEquals(3, sub.value);
        key(-22);
        assertEquals(0, sub.value);
        key(-2);
        assertEquals(1, canvas.fonts.state.rightKey.code);
        key(-5);
        assertEquals(7, sub.value);
        key(-22);
        assertEquals(0, sub.value);
    }

    /** The stage adds the total the tally shows: 2 kills 280, damage 4 * -15, 200 s played 300. */
    @Test
    public void stageTallyCountsUpThenFireReturnsToTheMap() {
        canvas.engine.setState(4);
        canvas.sprites.gameState.intAB = 2;
        canvas.sprites.gameState.intAD = 4;
        canvas.sprites.gameState.intAG = 200000;
        int score = canvas.sprites.gameState.intP;
        canvas.particles.nextStage();
        assertEquals(1000 + 280 - 60 + 300, canvas.sprites.gameState.intP - score);
        Cursor sub = canvas.particles.state.mode;
        assertEquals(4, sub.value);
        assertTrue(canvas.sprites.gameState.mapFlags2D[canvas.sprites.gameState.shortA][canvas.sprites.gameState.slotCursor.code]);
        canvas.particles.handleKey(new InputEvent(-5));
        assertEquals(4, sub.value);
        for (int i = 0; i < 60; i++) {
            canvas.camera.updateScene(3, sub.value);
        }
        canvas.particles.handleKey(new InputEvent(-5));
        assertEquals(0, sub.value);
        assertEquals(4, canvas.engine.getState());
    }
}
