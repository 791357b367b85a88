import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Field actors on the GameLogic, ActionDispatcher and EntityManager that GameCanvas wires, on map 0
 * (walls in columns 0 and 29, floor from row 18).
 */
@RunWith(MidletRunner.class)
public class ActorTest {
    static GameCanvas canvas;

    @BeforeClass
    public static void setUp() throws Exception {
        Emulator.hide(Emulator.create(cMidlet.class));
        canvas = GameCanvas.instance;
        canvas.mapRenderer.loadMap(0, 0, 0, canvas.mapRenderer.map);
    }

    static Actor spawn(int kind, int typeId, int col) {
        Actor actor = canvas.entityManager.spawnObject(kind, typeId, col, 18);
        canvas.entityManager.placeAt(actor, col, 18);
        return actor;
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            canvas.entityManager.updateAi();
        }
    }

    @Test
    public void heroWalksLeftUntilTheWall() {
        Actor hero = spawn(11, 0, 5);
        hero.facingRight = false;
        canvas.gameController.keysHit |= 4;
        canvas.actionDispatcher.setAction(hero.actionType, hero.frameState, 2);
        EntityManager.setVelocityX(hero, 30);
        ticks(40);
        canvas.gameController.keysHit &= ~4;
        assertEquals(32, hero.posX);
        assertTrue(hero.grounded);
        EntityManager.deactivate(hero);
    }

    /** A combo step of the hero strikes the enemy in front, and a strike as strong as its health kills it. */
    @Test
    public void heroComboStepHurtsTheEnemyInFrontAndTheNextKillsIt() {
        // The game seeds its twister from the clock, and some seeds walk the enemy out of reach
        // before the strike lands: a fixed seed keeps the enemy where it stands.
        canvas.mersenneRandom.setSeed(0);
        Actor hero = spawn(11, 0, 5);
        Actor enemy = spawn(52, 0, 6);
        int health = enemy.health;
        hero.facingRight = true;
        canvas.gameLogic.gameState.comboStep = 1;
        canvas.actionDispatcher.setAction(hero.actionType, hero.frameState, 12);
        for (int i = 0; i < 60 && hero.frameState.action == 12; i++) {
            canvas.entityManager.updateAi();
        }
        assertTrue(enemy.health < health);
        assertEquals(1, hero.frameState.action);
        assertEquals(0, canvas.gameLogic.gameState.comboStep);
        ticks(60);
        canvas.gameLogic.attackTarget(hero, enemy, new Rect(), 4, health, false);
        assertTrue(enemy.dying);
        ticks(60);
        assertFalse(enemy.active);
        EntityManager.deactivate(hero);
    }

    /**
     * Facing left, the attack box of the hero's frame is mirrored about the hero's centre: a box
     * 30 wide from the centre strikes the enemy that stands in front, on the left.
     */
    @Test
    public void heroFacingLeftStrikesTheEnemyInFrontWithItsAttackBox() {
        // A fixed seed, as above: with some clock seeds the enemy steps out of the box first.
        canvas.mersenneRandom.setSeed(0);
        Actor hero = spawn(11, 0, 7);
        hero.facingRight = false;
        MapData layout = canvas.gameLogic.worldState.currentSprite;
        byte[] frameBoxCount = layout.frameBoxCount;
        short[] frameFirstBox = layout.frameFirstBox;
        short[] boxX = layout.boxX;
        short[] boxY = layout.boxY;
        short[] boxWidth = layout.boxWidth;
        short[] boxHeight = layout.boxHeight;
        byte[] boxType = layout.boxType;
        // every frame gets one box of hit type 4, from the centre to 30 ahead and from the feet to 30 up
        layout.frameBoxCount = new byte[frameBoxCount.length];
        java.util.Arrays.fill(layout.frameBoxCount, (byte) 1);
        layout.frameFirstBox = new short[frameFirstBox.length];
        layout.boxX = new short[] {0};
        layout.boxY = new short[] {-30};
        layout.boxWidth = new short[] {30};
        layout.boxHeight = new short[] {30};
        layout.boxType = new byte[] {4};
        Actor enemy = spawn(52, 0, 5);
        // the box spans posX + 7 - 30 .. posX + 7, the enemy (15 wide) posX - 33 .. posX - 18
        canvas.entityManager.setPosition(enemy, hero.posX - 33, enemy.posY);
        int health = enemy.health;
        canvas.entityManager.updateAi();
        layout.frameBoxCount = frameBoxCount;
        layout.frameFirstBox = frameFirstBox;
        layout.boxX = boxX;
        layout.boxY = boxY;
        layout.boxWidth = boxWidth;
        layout.boxHeight = boxHeight;
        layout.boxType = boxType;
        EntityManager.deactivate(enemy);
        EntityManager.deactivate(hero);
        assertTrue(enemy.health < health);
    }

    /**
     * A kill counts for the tally and gives the monster's experience (the slime's 5), which at the
     * level's threshold raises the level; the health a hit takes off the hero is counted too.
     */
    @Test
    public void killGivesExperienceAndLevelsUpAndHitsOnTheHeroCount() {
        GameSaveState state = canvas.gameLogic.gameState;
        Actor hero = spawn(11, 0, 5);
        Actor enemy = spawn(52, 0, 6);
        state.level = 1;
        state.experience = GameLogic.getExperienceForLevel(1) - 3;
        int kills = state.killCount;
        canvas.gameLogic.attackTarget(hero, enemy, new Rect(), 4, enemy.health, false);
        assertTrue(enemy.dying);
        assertEquals(kills + 1, state.killCount);
        assertEquals(2, state.level);
        assertEquals(2, state.experience);
        canvas.gameLogic.worldState.player = hero;
        canvas.gameLogic.gameState.maxHealth = 100;
        hero.health = 100;
        state.invulnerableSince = canvas.gameController.frameTime - 5000L;
        int damageTaken = state.damageTaken;
        EnemyInfo info = new EnemyInfo();
        info.hitType = 4;
        info.damage = 30;
        assertTrue(canvas.gameLogic.applyHit(hero, info, false));
        assertEquals(damageTaken + 100 - hero.health, state.damageTaken);
        assertTrue(hero.health < 100);
        EntityManager.deactivate(enemy);
        EntityManager.deactivate(hero);
    }

    /** A critical hit on the hero takes twice the health of a plain one, as its marker shows. */
    @Test
    public void criticalHitOnTheHeroTakesDoubleHealth() {
        Actor hero = spawn(11, 0, 5);
        canvas.gameLogic.worldState.player = hero;
        canvas.gameLogic.gameState.maxHealth = 100;
        hero.health = 100;
        canvas.gameLogic.gameState.level = 4;
        canvas.gameLogic.gameState.invulnerableSince = canvas.gameController.frameTime - 5000L;
        EnemyInfo info = new EnemyInfo();
        info.hitType = 4;
        info.damage = 20;
        info.critChance = 100;
        assertTrue(canvas.gameLogic.applyHit(hero, info, false));
        // 20 minus the cost (4 + 1) * 3 = 15, doubled
        assertEquals(10, info.damage);
        assertEquals(90, hero.health);
        EntityManager.deactivate(hero);
    }

    /** An action type 21 flyer at index 5 rising to the top of the view turns down there. */
    @Test
    public void flyerTurnsAtTheTopOfTheView() {
        Actor flyer = canvas.entityManager.spawnObject(52, 0, 10, 4);
        flyer.actionType = 21;
        canvas.actionDispatcher.setAction(flyer.actionType, flyer.frameState, 5);
        flyer.velocityY = -4;
        int top = canvas.mapRenderer.map.firstRow * canvas.mapRenderer.map.tileHeight;
        for (int i = 0; i < 40; i++) {
            canvas.actionDispatcher.applyActions(flyer.actionType, flyer.frameState);
        }
        assertTrue(flyer.velocityY > 0);
        assertTrue(flyer.posY > top - 20);
        EntityManager.deactivate(flyer);
    }

    /** An actor moved by updateFallingPhysics in the air speeds up by its gravity as it falls. */
    @Test
    public void fallingActorGainsSpeed() {
        Actor actor = canvas.entityManager.spawnObject(52, 0, 10, 4);
        actor.velocityY = 0;
        canvas.entityManager.updateFallingPhysics(actor);
        int y = actor.posY;
        canvas.entityManager.updateFallingPhysics(actor);
        assertEquals(y + actor.gravity, actor.posY);
        EntityManager.deactivate(actor);
    }
}
