/*
 * Drives the world map's menu and the stage tally on one shared GameCanvas. key feeds codes to
 * GameController2 under group 0 and the current state. The tally is started through
 * gameScene.nextStage and counted up by calling updateScene for group 3.
 */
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
        canvas.gameController2.handleKey(0, canvas.gameController.getState(), new InputEvent(code));
    }

    @Test
    public void mapMenuMovesAndHelpClosesWithBack() {
        // Entering state 4 leaves the map's sub-screen cursor at 3, and the first key sets it to
        // 0.
        canvas.gameController.setState(4);
        Cursor sub = canvas.gameScreen3.state.cursor;
        assertEquals(3, sub.value);
        key(-22);
        assertEquals(0, sub.value);
        key(-2);
        assertEquals(1, canvas.gameScreen3.state.menuIndex.code);
        key(-5);
        assertEquals(7, sub.value);
        key(-22);
        assertEquals(0, sub.value);
    }

    /** The stage adds the total the tally shows: 2 kills 280, damage 4 * -15, 200 s played 300. */
    @Test
    public void stageTallyCountsUpThenFireReturnsToTheMap() {
        canvas.gameController.setState(4);
        canvas.gameLogic.gameState.killCount = 2;
        canvas.gameLogic.gameState.damageTaken = 4;
        // stageTime is in milliseconds, so 200000 is the 200 s the tally rewards; the score must
        // grow by 1520.
        canvas.gameLogic.gameState.stageTime = 200000;
        int score = canvas.gameLogic.gameState.score;
        canvas.gameScene.nextStage();
        assertEquals(1000 + 280 - 60 + 300, canvas.gameLogic.gameState.score - score);
        Cursor sub = canvas.gameScene.state.subScreen;
        assertEquals(4, sub.value);
        assertTrue(canvas.gameLogic.gameState.locationsCleared[canvas.gameLogic.gameState.region][canvas.gameLogic.gameState.location.code]);
        // While the tally is counting, this key is ignored and the sub-screen stays at 4.
        canvas.gameScene.handleKey(new InputEvent(-5));
        assertEquals(4, sub.value);
        // Sixty group-3 frames, with the sub-screen as the state, let the count finish; after that
        // the same key returns the sub-screen to 0 with the game still in state 4.
        for (int i = 0; i < 60; i++) {
            canvas.gameController2.updateScene(3, sub.value);
        }
        canvas.gameScene.handleKey(new InputEvent(-5));
        assertEquals(0, sub.value);
        assertEquals(4, canvas.gameController.getState());
    }
}
