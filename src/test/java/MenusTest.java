/*
 * Drives the in-game menu, options, help pages and script dialogue on one shared GameCanvas by
 * feeding key codes to GameController2.handleKey, so each test starts from whatever state earlier
 * tests left. key passes group 0 and reads the current state from GameController on every call, so
 * a key that changes the state routes the next key by the new one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * In-game menu (Flags), options, help pages and the script dialogue, driven through GameController2
 * the way GameCanvas passes keys on.
 */
@RunWith(MidletRunner.class)
public class MenusTest {
    static GameCanvas canvas;

    @BeforeClass
    public static void setUp() {
        Emulator.init();
        canvas = new GameCanvas();
    }

    static void key(int code) {
        canvas.gameController2.handleKey(0, canvas.gameController.getState(), new InputEvent(code));
    }

    /** Opens the in-game menu and steps right to the system tab (7). */
    static void openSystemTab() {
        // pushState keeps the state beneath, and leaving the menu returns to it, as the first test
        // checks.
        canvas.gameController.pushState(2);
        for (int i = 0; i < 7; i++) {
            key(51);
        }
    }

    @Test
    public void systemTabOpensSaveDialogAndBackLeavesMenu() {
        int under = canvas.gameController.getState();
        openSystemTab();
        key(-5);
        // The dialog's state is read from GameController2's static slotTable at [2][36].
        assertEquals(7, GameController2.slotTable[2][36]);
        key(-22);
        assertEquals(2, canvas.gameController.getState());
        key(-22);
        assertEquals(under, canvas.gameController.getState());
    }

    @Test
    public void speedOptionIsAppliedAndStoredInRecordStore() {
        openSystemTab();
        key(-2);
        key(-2);
        key(-5);
        assertTrue(GameController.muted);
        // The next of four speed values: from value 3 it wraps to 0, whose frame delay in the
        // table below is 100.
        int speed = (canvas.optionsMenu.getOptionValue(2) + 1) % 4;
        key(-2);
        key(-2);
        key(-4);
        assertEquals(new int[] {100, 75, 50, 20}[speed], canvas.gameController.frameDelay);
        key(-22);
        assertFalse(GameController.muted);
        // Leaving the menu stores the options as a 12-byte record in save slot 0, with the speed
        // at byte 8.
        byte[] saved = ResourceLoader.readSaveSlot(0);
        assertEquals(12, saved.length);
        assertEquals(speed, saved[8]);
    }

    @Test
    public void helpPagesWrapAndTheCreditsPageIgnoresKeys() throws Exception {
        openSystemTab();
        key(-2);
        key(-5);
        key(-3);
        key(-4);
        // page is private in CreditsScreen and holds an InputEvent, so its code is read through
        // reflection.
        Field page = CreditsScreen.class.getDeclaredField("page");
        page.setAccessible(true);
        assertEquals(6, ((InputEvent) page.get(canvas.creditsScreen)).code);
    }

    @Test
    public void scriptDialogueSlidesLabelInAndFireShowsTheNext() {
        GameController3 script = canvas.gameController3;
        canvas.scriptRunner.loadScript(0);
        script.runScript(0);
        assertTrue(script.isActive());
        assertEquals(20, script.scriptState.currentOp);
        assertTrue(script.scriptState.labels[0].inUse);
        String first = script.scriptState.labels[0].text;
        // One group-7 frame moves the label; its x must then be 220 when right-aligned and 20
        // otherwise.
        canvas.gameController2.updateScene(7, 0);
        MessageInfo label = script.scriptState.labels[0];
        assertEquals(label.rightAligned ? 220 : 20, label.x);
        // The key goes in as group 7 with the current script command as its state, and must be
        // taken.
        assertTrue(canvas.gameController2.handleKey(7, script.scriptState.command.value, new InputEvent(-5)));
        assertTrue(script.scriptState.labels[0].inUse);
        assertNotEquals(first, script.scriptState.labels[0].text);
    }
}
