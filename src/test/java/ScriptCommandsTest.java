import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Scene-script commands, one family a test: small scripts run by the GameController3 that
 * GameCanvas wires, dispatched by its GameController2 (group 7, command index = op - 20), with the
 * field frames and keys going in as GameController2 passes them on (state 1, the field).
 */
@RunWith(MidletRunner.class)
public class ScriptCommandsTest {
    static GameCanvas canvas;
    static GameController3 script;
    static String goblin;

    /** The first stage as the world map enters it: map 0, the hero at portal 0. */
    @BeforeClass
    public static void setUp() throws Exception {
        // The canvas is hidden first, so that only the test runs its frames.
        Emulator.hide(Emulator.create(cMidlet.class));
        canvas = GameCanvas.instance;
        canvas.paintGraphics = Image.createImage(240, 320).getGraphics();
        canvas.gameScene.initStage();
        script = canvas.gameController3;
        goblin = canvas.dataLoader.getName(1);
    }

    static Record op(int index, int param1, int param2, String label) {
        Record record = new Record();
        record.opcode = index + 20;
        record.param1 = param1;
        record.param2 = param2;
        record.label = label;
        return record;
    }

    /**
     * Loads the records between label 1 (op 4) and the end (op 9), in memory as loadScript leaves
     * them.
     */
    static void load(Record... records) {
        ScriptRunner runner = canvas.scriptRunner;
        runner.unloadScript();
        runner.entries[0] = op(4 - 20, 1, 0, null);
        System.arraycopy(records, 0, runner.entries, 1, records.length);
        runner.entries[records.length + 1] = op(9 - 20, 0, 0, null);
        runner.entryCount = records.length + 2;
        runner.entryIndex = 0;
    }

    /** Loads the records and runs from the label (resumeInPlace: on from the current record). */
    static void run(Record... records) {
        load(records);
        script.resumeInPlace = true;
        script.runScript(0);
    }

    static int command() {
        return script.scriptState.command.value;
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            canvas.gameController2.updateScene(0, 1);
            canvas.gameController2.drawScene(0, 1, i);
        }
    }

    static boolean key(int code) {
        return canvas.gameController2.handleKey(0, 1, new InputEvent(code));
    }

    /** Clear the map, spawn, select (the script goes on), spawn with fade-in, release, hide. */
    @Test
    public void actorCommandsPlaceSelectReleaseAndClearActors() {
        canvas.entityManager.spawnObject(52, 0, 20, 18);
        String bat = canvas.dataLoader.getName(2);
        run(op(13, 0, 0, null), op(37, 0, 0, null), op(10, 8, 18, goblin), op(2, 0, 0, goblin),
                op(26, 12, 18, bat), op(27, 0, 0, bat), op(11, 0, 0, goblin), op(0, 0, 0, "-"));
        int active = 0;
        for (int i = 0; i < 128; i++) {
            active += canvas.entityManager.actors[i].active ? 1 : 0;
        }
        assertEquals(2, active);
        Actor first = script.scriptState.currentActor;
        assertEquals(2, command());
        assertEquals(8, first.tileX);
        assertTrue(first.active);
        frames(1);
        assertEquals(26, command());
        Actor second = script.scriptState.currentActor;
        assertEquals(12, second.tileX);
        assertEquals(32, second.state);
        frames(1);
        assertEquals(27, command());
        assertTrue(second.active);
        frames(1);
        assertEquals(0, command());
        assertFalse(second.active);
        assertFalse(first.active);
        assertTrue(canvas.gameLogic.worldState.player.active);
    }

    /** A name with no actor: the fade-in spawn and the selection find none; the script goes on. */
    @Test
    public void namesWithNoActorAreSkipped() {
        run(op(13, 0, 0, null), op(17, 0, 0, null), op(26, 12, 18, "-"), op(2, 0, 0, "-"),
                op(0, 0, 0, "-"));
        assertEquals(0, command());
        assertNull(script.scriptState.currentActor);
    }

    /**
     * A resumed script replays to the record after the saved one, over a skipped op 10 record,
     * and plays on from there; a saved record that the script never reaches ends the replay.
     */
    @Test(timeout = 20000)
    public void resumeGoesOnAfterTheSavedRecord() {
        load(op(0, 0, 0, "a"), op(10 - 20, 0, 0, null), op(0, 0, 0, "b"), op(0, 0, 0, "c"));
        // Left on "b": the run loop saved the record before it, and b's pause set resumeInPlace.
        script.gameLogic.gameState.scriptCount = 1;
        script.resumeInPlace = true;
        script.resumeScript(0);
        assertTrue(script.isActive());
        key(-5);
        assertEquals("c", script.scriptState.labels[0].text);
        assertTrue(script.isActive());
        key(-5);
        load(op(0, 0, 0, "a"));
        script.gameLogic.gameState.scriptCount = 5;
        script.resumeScript(0);
        assertFalse(script.isActive());
    }

    /** A script with more labels than the eight slots loads the records before the ninth. */
    @Test
    public void ninthLabelEndsTheLoad() throws Exception {
        ScriptRunner runner = canvas.scriptRunner;
        runner.unloadScript();
        StringBuffer text = new StringBuffer("900\n52\nHO SCRIPT\n");
        for (int label = 1; label <= 9; label++) {
            text.append("4\n1\n").append(label).append("\n0\n0\n");
        }
        text.append("9\n0\n0\n0\n");
        Field group = ResourceLoader.class.getDeclaredField("scriptGroup");
        group.setAccessible(true);
        group.setInt(runner.resourceLoader, 9);
        ResourceLoader.scriptText = text.toString();
        assertTrue(runner.loadScript(900));
        assertEquals(8, runner.entryCount);
        assertTrue(runner.jumpToLabel(8));
    }

    /** Flash, banner, tint and the fade, which holds the script until it has counted down. */
    @Test
    public void screenEffectsAndFadeRunUnderTheirFlags() {
        int width = script.scriptState.flashTick;
        run(op(24, 0, 0, null), op(22, 0, 0, "title"), op(38, 0x808080, 0, null), op(36, 0, 0, null),
                op(25, 0, 0, null), op(39, 0, 0, null), op(37, 0, 0, null), op(0, 0, 0, "-"));
        assertEquals(36, command());
        assertTrue(script.scriptState.flashing);
        assertTrue(script.scriptState.titleShown);
        assertEquals("title", script.scriptState.title);
        assertTrue(script.scriptState.highlighted);
        assertEquals(0x808080, script.scriptState.highlightColor);
        frames(8);
        assertEquals(36, command());
        assertEquals(8, script.scriptState.titleProgress);
        frames(1);
        assertEquals(0, command());
        assertEquals(width + 9, script.scriptState.flashTick);
        assertFalse(script.scriptState.flashing);
        assertFalse(script.scriptState.highlighted);
        assertFalse(script.scriptState.blackScreen);
        frames(30);
        assertFalse(script.scriptState.titleShown);
    }

    /** The fixed camera keeps a selection from holding the script; icon and storm panels animate. */
    @Test
    public void fixedCameraAndPanels() {
        run(op(37, 0, 0, null), op(10, 8, 18, goblin), op(16, 0, 0, null), op(2, 0, 0, goblin),
                op(17, 0, 0, null), op(0, 0, 0, "-"));
        assertEquals(0, command());
        assertFalse(script.scriptState.locked);
        canvas.gameController2.updateScene(7, 15);
        canvas.gameController2.drawScene(7, 15, 0);
        canvas.gameController2.updateScene(7, 29);
        canvas.gameController2.drawScene(7, 29, 0);
        assertEquals(-1, script.scriptState.leftPanel.queuedAction);
        assertEquals(-1, script.scriptState.rightPanel.queuedAction);
    }

    /**
     * Remaining enemies: tile event 0 on the selected actor is no hit, and the script waits until
     * no more enemies than the parameter are left; with no actor selected it runs as well.
     */
    @Test
    public void remainingEnemiesHoldsTheScriptUntilTheyAreDefeated() {
        script.scriptState.currentActor = null;
        run(op(4, 99, 0, null), op(0, 0, 0, "-"));
        assertEquals(4, command());
        frames(1);
        assertEquals(0, command());
        run(op(13, 0, 0, null), op(10, 8, 18, goblin), op(4, 0, 0, null), op(0, 0, 0, "-"));
        Actor enemy = script.scriptState.currentActor;
        int health = enemy.health;
        assertEquals(4, command());
        frames(5);
        assertEquals(4, command());
        assertEquals(health, enemy.health);
        EntityManager.deactivate(enemy);
        frames(1);
        assertEquals(0, command());
    }

    /** '#' skips the rest of the script: dialog lines are passed over and the script ends. */
    @Test
    public void hashKeySkipsTheScript() {
        run(op(0, 0, 0, "a"), op(24, 0, 0, null), op(0, 0, 0, "b"));
        assertEquals(0, command());
        assertTrue(key(35));
        assertFalse(script.isActive());
        for (int i = 0; i < 4; i++) {
            assertFalse(script.scriptState.labels[i].inUse);
        }
    }
}
