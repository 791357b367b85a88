/*
 * Checks that a saved game reads back field by field, that the experience table gives the expected
 * thresholds, and how hits on the hero depend on level and safe time. setUp starts the MIDlet,
 * hides its canvas and loads map 0 before any test. The save test fills the primitive and array
 * fields of GameSaveState by reflection with values seeded by field index, saves to slot 1, and
 * reads the record back into a fresh GameSaveState to compare the fields not listed in NOT_SAVED.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The save record (GameLogic.saveGame, GameSaveState.readState) and the rules GameLogic keeps for
 * levels and hits, on the GameLogic GameCanvas wires.
 */
@RunWith(MidletRunner.class)
public class SaveGameTest {
    static GameCanvas canvas;
    static GameLogic logic;

    /** Play-state fields of GameSaveState that the record does not hold. */
    static final List NOT_SAVED = Arrays.asList(new String[] {"slots", "jumpRequested", "attackRequested",
        "moveLocked", "crouching", "sliding", "charging", "guarding", "busy", "modeUnlocked", "started", "mode",
        "itemCount", "attackCount", "moveTicks", "idleTicks", "scriptCount", "roundCount", "subPhase", "chapter"});

    @BeforeClass
    public static void setUp() throws Exception {
        Emulator.hide(Emulator.create(cMidlet.class));
        canvas = GameCanvas.instance;
        canvas.mapRenderer.loadMap(0, 0, 0, canvas.mapRenderer.map);
        logic = canvas.gameLogic;
    }

    /** Gives every primitive (also inside arrays) a value that depends on n. */
    static Object fill(Object value, int n) {
        // Arrays recurse with seed n * 7 + i, so elements get distinct seeds: element 2 of field 3
        // gets 23. Primitive arrays take the boxed result back through Array.set.
        if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                Array.set(value, i, fill(Array.get(value, i), n * 7 + i));
            }
            return value;
        }
        // n % 3 yields both booleans: seed 3 gives false, seed 4 gives true.
        if (value instanceof Boolean) return Boolean.valueOf(n % 3 != 0);
        // n % 100 + 1 keeps the byte between 1 and 100.
        if (value instanceof Byte) return new Byte((byte) (n % 100 + 1));
        if (value instanceof Short) return new Short((short) (-n - 1));
        if (value instanceof Integer) return new Integer(n * 1000 + 7);
        if (value instanceof Long) return new Long(n * 100000000L + 3);
        return value;
    }

    @Test
    public void savedGameReadsBackFromRecordStoreWithEveryFieldEqual() throws Exception {
        logic.resetGame();
        GameSaveState state = logic.gameState;
        Field[] fields = GameSaveState.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getType().isPrimitive() || fields[i].getType().isArray()) {
                fields[i].setAccessible(true);
                // Seeds start at 1 and differ per field, so neighbouring fields hold different
                // values.
                fields[i].set(state, fill(fields[i].get(state), i + 1));
            }
        }
        // Object-typed fields are not filled, so the ones checked by type below are set by hand.
        state.location.code = 6;
        state.extraState.value = 9;
        state.useSlotOne = true; // slot 1
        // This byte of the world buffer shows where that part lands in the record, after the
        // state.
        logic.worldState.buffer.bytes[7] = 42;
        assertTrue(logic.saveGame());

        byte[] data = ResourceLoader.readSaveSlot(1);
        // readState from offset 0 returns 5684, the end of the state part; the world buffer
        // follows, so its byte 7 sits at 5691.
        assertEquals(16093, data.length);
        GameSaveState back = new GameSaveState();
        assertEquals(5684, back.readState(data, 0));
        assertEquals(42, data[5684 + 7]);
        for (int i = 0; i < fields.length; i++) {
            if (NOT_SAVED.contains(fields[i].getName())) continue;
            fields[i].setAccessible(true);
            Object saved = fields[i].get(state), read = fields[i].get(back);
            // Wrapping both arrays in Object[] lets deepEquals compare primitive and nested arrays
            // by content.
            if (saved.getClass().isArray())
                assertTrue(fields[i].getName(), Arrays.deepEquals(new Object[] {saved}, new Object[] {read}));
            else if (saved instanceof InputEvent)
                assertEquals(6, ((InputEvent) read).code);
            else if (saved instanceof ByteBox)
                assertEquals(9, ((ByteBox) read).value);
            else
                assertEquals(fields[i].getName(), saved, read);
        }
        assertTrue(logic.hasSavedGame());
    }

    @Test
    public void levelThresholdsStartAt20AndLevelOneSkipsTheLoop() {
        // The experience needed for levels 0 to 3 must be 30, 20, 30 and 51.
        assertArrayEquals(new int[] {30, 20, 30, 51},
            new int[] {GameLogic.getExperienceForLevel(0), GameLogic.getExperienceForLevel(1),
                GameLogic.getExperienceForLevel(2), GameLogic.getExperienceForLevel(3)});
    }

    @Test
    public void hitOnTheHeroCostsItsLevelDefenceAndIsFollowedBySafeTime() {
        logic.resetGame();
        Actor hero = canvas.entityManager.actors[0];
        hero.actionType = 22;
        logic.worldState.player = hero;
        hero.health = 100;
        logic.gameState.level = 4;
        // 5000 ms before the current frame time lies outside safe time, so this first hit lands.
        logic.gameState.invulnerableSince = canvas.gameController.frameTime - 5000L;
        EnemyInfo info = new EnemyInfo();
        info.hitType = 4;
        info.damage = 20;
        assertTrue(logic.applyHit(hero, info, false));
        // 20 minus the cost (4 + 1) * 3 = 15
        assertEquals(95, hero.health);
        assertEquals(95, logic.gameState.health);

        // With safe time starting this frame, the same hit returns false and leaves health as it
        // was.
        logic.gameState.invulnerableSince = canvas.gameController.frameTime;
        info.damage = 20;
        assertFalse(logic.applyHit(hero, info, false));
        assertEquals(95, hero.health);

        // With the last argument true, the hit lands despite safe time; here it leaves health at 0
        // and the hero dying.
        assertTrue(logic.applyHit(hero, info, true));
        assertEquals(0, hero.health);
        assertTrue(hero.dying);
    }
}
