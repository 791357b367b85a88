import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * FightMIDlet as a player runs it: keys go in through keyPressed/keyReleased, the canvas's own game
 * thread handles them and MicroEmulator paints its frames. FightCanvas keeps its scene in static
 * fields and runs one game thread, so the jobs share one MIDlet and run in name order, each
 * starting and ending on the main menu (scene 2); the last, once exit has ended that MIDlet, builds
 * its own.
 */
@RunWith(MidletRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FightMIDletTest {
    static FightCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        FightMIDlet midlet = (FightMIDlet) Emulator.create(FightMIDlet.class);
        midlet.startApp();
        canvas = FightCanvas.instance;
    }

    /**
     * Holds the key for about three frames, longer while a menu has not taken it yet (menus clear
     * the key once handled; the game scene keeps it while held), and lets go once the scene changes
     * or a one-shot handler has marked the key consumed.
     */
    static void press(int key) throws InterruptedException {
        int scene = FightCanvas.currentScene;
        canvas.keyPressed(key);
        for (int i = 0; i < 300 && FightCanvas.currentScene == scene && !FightCanvas.inputConsumed
                && (i < 3 * canvas.frameDelayMs / 10 + 6 || canvas.lastKey == key && scene != 61); i++) {
            Thread.sleep(10);
        }
        canvas.keyReleased(key);
        Thread.sleep(canvas.frameDelayMs + 30);
    }

    /** Waits until the scene is shown and no loading screen is up. */
    static void waitScene(int scene) throws InterruptedException {
        for (int i = 0; i < 1500 && (FightCanvas.currentScene != scene || canvas.loading); i++) {
            Thread.sleep(20);
        }
        assertEquals(scene, FightCanvas.currentScene);
        assertFalse(canvas.loading);
    }

    static void menuEntry(int entry) throws InterruptedException {
        for (int i = 0; i < 7 && canvas.menuCursor != entry; i++) {
            press(FightCanvas.KEY_RIGHT);
        }
        press(FightCanvas.KEY_FIRE);
    }

    /** UP starts a jump: the hero rises from where he stands. */
    static void jumpsUp() throws InterruptedException {
        int y = canvas.getHeroMapY();
        canvas.keyPressed(FightCanvas.KEY_UP);
        for (int i = 0; i < 100 && canvas.getHeroMapY() >= y; i++) {
            Thread.sleep(5);
        }
        canvas.keyReleased(FightCanvas.KEY_UP);
        assertTrue(canvas.getHeroMapY() < y);
    }

    /** The left soft key opens the in-game menu (scene 3), which takes keys once its wipe ends. */
    static void openInGameMenu() throws InterruptedException {
        press(FightCanvas.KEY_SOFT_LEFT);
        waitScene(3);
        while (canvas.wipePending) {
            Thread.sleep(20);
        }
    }

    /**
     * New game, the prologue skipped, stage 1; its monsters are taken off so that none strikes the
     * hero in between.
     */
    static void toStageOneAlone() throws InterruptedException {
        menuEntry(0);
        waitScene(10);
        press(FightCanvas.KEY_SOFT_RIGHT);
        waitScene(61);
        for (int i = 0; i < canvas.monsterManager.monsters.length; i++) {
            if (canvas.monsterManager.monsters[i] != null) {
                canvas.monsterManager.monsters[i].alive = false;
            }
        }
    }

    /** The in-game menu's last entry (UP from the first) leads back to the main menu. */
    static void backToMainMenu() throws InterruptedException {
        openInGameMenu();
        press(FightCanvas.KEY_UP);
        press(FightCanvas.KEY_FIRE);
        press(FightCanvas.KEY_SOFT_LEFT);
        waitScene(2);
    }

    /** From a stage, the warp to stage 10, cleared, and UP at its portal start the ending. */
    static void upIntoTheLastPortal() throws InterruptedException {
        MapWarp warp = new MapWarp();
        warp.setup(0, 0, 0, 0, 0, 0, 10, "100", 0, 0, 1);
        canvas.enterMap(warp);
        waitScene(61);
        MonsterManager.allCleared = true;
        canvas.centerCamera(304, 320, canvas.stageView.mapPixelWidth, canvas.stageView.mapPixelHeight, 240, 320);
        press(FightCanvas.KEY_UP);
        assertTrue(canvas.endingActive);
    }

    /** FIRE, held on past the scene change, leads to the main menu and starts nothing there. */
    static void holdFireIntoTheMenu() throws InterruptedException {
        canvas.keyPressed(FightCanvas.KEY_FIRE);
        waitScene(2);
        Thread.sleep(500);
        canvas.keyReleased(FightCanvas.KEY_FIRE);
        assertFalse(canvas.loading);
        assertEquals(2, FightCanvas.currentScene);
    }

    static int[] record(String name, int count) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = in.readInt();
        }
        store.closeRecordStore();
        return values;
    }

    @Test
    public void a1SoundPromptSplashAndTitleLeadToTheMainMenu() throws Exception {
        assertEquals(11, FightCanvas.currentScene);
        press(FightCanvas.KEY_SOFT_RIGHT);
        assertEquals(1, canvas.soundSetting);
        waitScene(1);
        press(FightCanvas.KEY_FIRE);
        waitScene(2);
    }

    @Test
    public void a2SettingsStoreTheSpeed() throws Exception {
        menuEntry(4);
        waitScene(23);
        press(FightCanvas.KEY_DOWN);
        press(FightCanvas.KEY_LEFT);
        press(FightCanvas.KEY_LEFT);
        assertEquals(1, FightCanvas.gameSpeed);
        assertEquals(200, canvas.frameDelayMs);
        press(FightCanvas.KEY_LEFT);
        assertEquals(5, record("speeds", 1)[0]);
        assertEquals(10, canvas.frameDelayMs);
        press(FightCanvas.KEY_UP);
        press(FightCanvas.KEY_RIGHT);
        assertEquals(0, canvas.soundSetting);
        press(FightCanvas.KEY_RIGHT);
        assertEquals(1, canvas.soundSetting);
        press(FightCanvas.KEY_SOFT_RIGHT);
        waitScene(2);
    }

    @Test
    public void a3HelpAboutMoreGamesAndNoSaveNotice() throws Exception {
        menuEntry(2);
        waitScene(24);
        press(FightCanvas.KEY_LEFT);
        assertEquals(7, canvas.helpPage);
        press(FightCanvas.KEY_SOFT_RIGHT);
        waitScene(2);
        assertEquals(1, canvas.helpPage);
        menuEntry(5);
        waitScene(25);
        press(FightCanvas.KEY_SOFT_RIGHT);
        waitScene(2);
        menuEntry(3);
        waitScene(13);
        press(FightCanvas.KEY_SOFT_RIGHT);
        waitScene(2);
        menuEntry(1);
        waitScene(22);
        press(FightCanvas.KEY_SOFT_RIGHT);
        waitScene(2);
    }

    @Test
    public void b1NewGamePlaysStagesUpToTheEnding() throws Exception {
        menuEntry(0);
        waitScene(10);
        waitScene(61);
        assertEquals(1, canvas.stageView.stageId);
        int x = canvas.getHeroMapX();
        canvas.keyPressed(FightCanvas.KEY_RIGHT);
        Thread.sleep(300);
        canvas.keyReleased(FightCanvas.KEY_RIGHT);
        assertTrue(canvas.getHeroMapX() > x);
        int y = canvas.getHeroMapY();
        jumpsUp();
        while (canvas.getHeroMapY() != y) {
            Thread.sleep(20);
        }
        // A monster of stage 1 walks up to the hero, low on hit points: FIRE three times dashes,
        // and the attacks kill it.
        Monster monster = canvas.monsterManager.monsters[0];
        monster.hp = 10;
        monster.x = canvas.getHeroMapX() + 30;
        monster.y = canvas.getHeroMapY() - 1;
        for (int i = 0; i < 3; i++) {
            canvas.keyPressed(FightCanvas.KEY_FIRE);
            canvas.keyReleased(FightCanvas.KEY_FIRE);
        }
        canvas.keyPressed(FightCanvas.KEY_FIRE);
        for (int i = 0; i < 100 && FightCanvas.heroAction != 6; i++) {
            Thread.sleep(5);
        }
        canvas.keyReleased(FightCanvas.KEY_FIRE);
        assertEquals(1, canvas.attackType);
        for (int i = 0; i < 20 && monster.alive; i++) {
            press(FightCanvas.KEY_FIRE);
        }
        assertFalse(monster.alive);
        assertEquals(1, MonsterManager.deadCount);
        assertEquals(40, canvas.hero.expGained);
        // The type-20 boss at half its hit points starts the boss fight when its hurt animation
        // ends.
        Monster boss = canvas.monsterManager.monsters[5];
        int type = boss.type;
        boss.type = 20;
        boss.hp = boss.maxHp / 2;
        boss.state = boss.nextState = canvas.monsterManager.stateBeAtt;
        boss.frame = canvas.monsterManager.getFrameCount(boss, boss.nextState) - 1;
        canvas.monsterManager.updateMonsterState(boss);
        boss.type = type;
        assertTrue(canvas.bossFight);
        canvas.bossFight = false;
        // With the stage cleared, UP at the exit portal opens the experience panel: FIRE levels
        // up, then FIRE warps to stage 2.
        MonsterManager.allCleared = true;
        canvas.centerCamera(1568, 272, canvas.stageView.mapPixelWidth, canvas.stageView.mapPixelHeight, 240, 320);
        press(FightCanvas.KEY_UP);
        assertTrue(FightCanvas.expPanelOpen);
        press(FightCanvas.KEY_FIRE);
        assertEquals(2, canvas.hero.level);
        assertEquals(2030, canvas.hero.maxHp);
        press(FightCanvas.KEY_FIRE);
        waitScene(61);
        assertEquals(2, canvas.stageView.stageId);
        assertEquals(32, canvas.getHeroMapX());
        assertEquals(336, canvas.getHeroMapY());
        // The portal of stage 10 starts the ending, which scrolls its text from the bottom and
        // returns to the menu by itself.
        upIntoTheLastPortal();
        assertTrue(canvas.frameTimer < 20);
        waitScene(2);
    }

    @Test
    public void b2InGameMenuSavesAndContinueLoadsTheSave() throws Exception {
        menuEntry(0);
        waitScene(10);
        press(FightCanvas.KEY_SOFT_RIGHT);
        waitScene(61);
        while (canvas.getHeroMapY() != 256) {
            Thread.sleep(20);
        }
        canvas.hero.level = 3;
        openInGameMenu();
        press(FightCanvas.KEY_DOWN);
        press(FightCanvas.KEY_FIRE);
        int x = canvas.getHeroMapX();
        int y = canvas.getHeroMapY();
        assertEquals(1, record("DataMode", 1)[0]);
        int[] hero = record("HeroInfoData", 8);
        assertEquals(3, hero[6]);
        assertEquals(canvas.hero.maxHp, hero[0]);
        int[] map = record("MapInfoData", 4);
        assertEquals(1, map[1]);
        assertEquals(x, map[2]);
        assertEquals(y, map[3]);
        while (Hud.savedNoticeTimer > 0) {
            Thread.sleep(20);
        }
        press(FightCanvas.KEY_UP);
        press(FightCanvas.KEY_UP);
        press(FightCanvas.KEY_FIRE);
        press(FightCanvas.KEY_SOFT_LEFT);
        waitScene(2);
        menuEntry(1);
        waitScene(61);
        assertEquals(3, canvas.hero.level);
        assertEquals(1, canvas.stageView.stageId);
        assertEquals(x, canvas.getHeroMapX());
        assertEquals(y, canvas.getHeroMapY());
    }

    /**
     * A monster next to the hero hits harder than the hero's last hit points: the hero dies, and
     * the death box opens and waits for a key.
     */
    static void dieAndSeeTheBoxWait() throws InterruptedException {
        canvas.hero.hp = 30;
        Monster monster = canvas.monsterManager.monsters[1];
        monster.damage = 100;
        // It is put there as if it started there, so the chase leash keeps it by the hero.
        monster.x = monster.startX = canvas.getHeroMapX() + 10;
        monster.y = monster.startY = canvas.getHeroMapY() - 1;
        for (int i = 0; i < 500 && !canvas.choiceOpen; i++) {
            Thread.sleep(20);
        }
        assertEquals(14, FightCanvas.heroAction);
        Thread.sleep(1000);
        assertTrue(canvas.choiceOpen);
    }

    @Test
    public void b3DeathAfterContinueOpensTheChoiceBoxThatLeadsToTheMenu() throws Exception {
        dieAndSeeTheBoxWait();
        // FIRE, held on past the box's fade, leads to the menu and does not start "continue".
        holdFireIntoTheMenu();
    }

    @Test
    public void b4NewGameOverASaveDeletesItAfterAsking() throws Exception {
        menuEntry(0);
        waitScene(27);
        press(FightCanvas.KEY_UP);
        press(FightCanvas.KEY_FIRE);
        waitScene(10);
        assertEquals(0, record("DataMode", 1)[0]);
        waitScene(61);
        assertEquals(1, canvas.hero.level);
        while (canvas.getHeroMapY() != 256) {
            Thread.sleep(20);
        }
        // A death right after the prologue.
        dieAndSeeTheBoxWait();
        press(FightCanvas.KEY_FIRE);
        waitScene(2);
    }

    /**
     * Down from stage 1's lowest platform, with the view scrolled just short of the map's bottom,
     * lands the hero on the floor: he is idle and jumps again.
     */
    @Test
    public void b5DownFromTheLowestPlatformLandsOnTheFloor() throws Exception {
        toStageOneAlone();
        int scrollY = canvas.stageView.mapPixelHeight - canvas.stageView.mapViewHeight - 7;
        canvas.setMapOffset(0, scrollY);
        canvas.setHeroPosition(40, 416 - scrollY);
        press(FightCanvas.KEY_DOWN);
        for (int i = 0; i < 100 && (FightCanvas.heroAction != 0 || canvas.getHeroMapY() == 416); i++) {
            Thread.sleep(20);
        }
        assertEquals(0, FightCanvas.heroAction);
        int y = canvas.getHeroMapY();
        assertTrue(y > 416);
        jumpsUp();
        backToMainMenu();
    }

    /**
     * In stage 1 the portals move on one frame of their animation per painted frame, and UP held
     * down jumps once (classic controls), while a second press in the air double-jumps.
     */
    @Test
    public void b6PortalsAnimateOnceAFrameAndAHeldUpJumpsOnce() throws Exception {
        toStageOneAlone();
        while (canvas.getHeroMapY() != 256) {
            Thread.sleep(20);
        }
        int ticks = canvas.stageView.tickCount;
        int frames = canvas.hero.frameCounter;
        Thread.sleep(1000);
        assertEquals(canvas.hero.frameCounter - frames, canvas.stageView.tickCount - ticks, 1);
        canvas.keyPressed(FightCanvas.KEY_UP);
        for (int i = 0; i < 20 && FightCanvas.heroAction != 15; i++) {
            Thread.sleep(canvas.frameDelayMs);
        }
        canvas.keyReleased(FightCanvas.KEY_UP);
        assertTrue(FightCanvas.heroAction != 15);
        while (FightCanvas.heroAction != 0) {
            Thread.sleep(5);
        }
        canvas.keyPressed(FightCanvas.KEY_UP);
        while (!FightCanvas.inputConsumed) {
            Thread.sleep(1);
        }
        canvas.keyReleased(FightCanvas.KEY_UP);
        canvas.keyPressed(FightCanvas.KEY_UP);
        for (int i = 0; i < 100 && FightCanvas.heroAction != 15; i++) {
            Thread.sleep(1);
        }
        canvas.keyReleased(FightCanvas.KEY_UP);
        assertEquals(15, FightCanvas.heroAction);
        while (FightCanvas.heroAction != 0) {
            Thread.sleep(20);
        }
        backToMainMenu();
    }

    /**
     * A type-5 monster next to the hero is drawn from its own frames, takes his attacks and dies;
     * a chasing monster whose walk runs out turns left or right, whatever the random draw.
     */
    @Test
    public void b7MonstersOfType5DieAndChasersTurnLeftOrRight() throws Exception {
        toStageOneAlone();
        while (canvas.getHeroMapY() != 256) {
            Thread.sleep(20);
        }
        int slot = MonsterManager.monsterCount;
        canvas.monsterManager.spawnMonster(5, 1, canvas.getHeroMapX() + 30, canvas.getHeroMapY() - 1, 0);
        Monster monster = canvas.monsterManager.monsters[slot];
        // Its frames are cut from its sheet, monster5, which type 11 draws from as well.
        assertTrue(Arrays.deepEquals(canvas.monsterManager.buildSpriteRegions(11), monster.spriteRegions));
        monster.hp = 10;
        for (int i = 0; i < 20 && monster.alive; i++) {
            press(FightCanvas.KEY_FIRE);
        }
        assertFalse(monster.alive);
        // This seed's first draw has all its top bits set. The chaser stands off screen, where the
        // game thread leaves it alone.
        Monster chaser = canvas.monsterManager.monsters[0];
        chaser.alive = true;
        chaser.state = chaser.nextState = canvas.monsterManager.stateChase;
        chaser.timer = -1;
        GameUtil.setRandomSeed(31903);
        canvas.monsterManager.updateMonsterState(chaser);
        assertTrue(chaser.facing == 0 || chaser.facing == 1);
        while (FightCanvas.heroAction != 0) {
            Thread.sleep(20);
        }
        backToMainMenu();
    }

    @Test
    public void b8FireOnTheEndingStopsAtTheMainMenu() throws Exception {
        toStageOneAlone();
        upIntoTheLastPortal();
        // FIRE, held on, leaves the ending and does not start the game under the menu's cursor.
        holdFireIntoTheMenu();
    }

    @Test
    public void c1DamageIsTheHitLessTheAttackBonusAndAtLeastOne() {
        Hero hero = canvas.hero = new Hero();
        hero.resetStats();
        hero.applyDamage(50);
        assertEquals(1970, hero.hp);
        hero.applyDamage(5);
        assertEquals(1969, hero.hp);
        canvas.bossFight = true;
        hero.applyDamage(50);
        canvas.bossFight = false;
        assertEquals(1889, hero.hp);
    }

    @Test
    public void c2LevelUpCostsTheLevelSquaredTimesTen() {
        Hero hero = canvas.hero = new Hero();
        hero.resetStats();
        hero.level = 3;
        hero.expActive = true;
        hero.gainExp(44);
        assertEquals(3, hero.level);
        hero = canvas.hero = new Hero();
        hero.resetStats();
        hero.level = 3;
        hero.expActive = true;
        hero.gainExp(45);
        assertEquals(4, hero.level);
        assertEquals(2030, hero.maxHp);
        assertEquals(2030, hero.hp);
        assertEquals(110, hero.attackPower);
        // The level-up at a portal spends its cost: a kill on the next stage adds to what is left.
        hero = canvas.hero = new Hero();
        hero.resetStats();
        hero.gainExp(40);
        hero.expActive = true;
        hero.gainExp(0);
        assertEquals(2, hero.level);
        hero.expActive = false;
        hero.gainExp(5);
        assertEquals(35, hero.expRemainder);
    }

    @Test
    public void c3SavedHeroStatsLoadBack() {
        Hero hero = canvas.hero = new Hero();
        hero.resetStats();
        hero.level = 7;
        hero.hp = 123;
        hero.expGained = 456;
        hero.saveState();
        canvas.saveHeroInfo();
        hero = canvas.hero = new Hero();
        canvas.loadHeroInfo();
        assertEquals(7, hero.level);
        assertEquals(123, hero.hp);
        assertEquals(456, hero.expGained);
        assertEquals(2000, hero.maxHp);
        assertEquals(100, hero.attackPower);
    }

    @Test
    public void z1ExitEndsTheGameThread() throws Exception {
        menuEntry(6);
        waitScene(12);
        press(FightCanvas.KEY_SOFT_RIGHT);
        press(FightCanvas.KEY_SOFT_RIGHT);
        canvas.gameThread.join(2000);
        assertFalse(canvas.gameThread.isAlive());
    }

    @Test
    public void z2MoreGamesRequestsThePageOnceAndEndsTheMIDlet() throws Exception {
        FightMIDlet midlet = (FightMIDlet) Emulator.create(FightMIDlet.class);
        midlet.startApp();
        canvas = FightCanvas.instance;
        press(FightCanvas.KEY_SOFT_RIGHT);
        waitScene(1);
        press(FightCanvas.KEY_FIRE);
        waitScene(2);
        menuEntry(3);
        waitScene(13);
        int requests = Emulator.requests;
        press(FightCanvas.KEY_SOFT_LEFT);
        canvas.gameThread.join(2000);
        assertFalse(canvas.gameThread.isAlive());
        assertEquals(requests + 1, Emulator.requests);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
