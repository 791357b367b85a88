/*
 * Holds the player character's sprite frame tables, combat stats and status-bar drawing; most stat
 * code reads and writes FightCanvas.instance.hero rather than its own fields, so it acts on
 * whichever Hero that canvas holds. drawFrame picks a frame row from bodyFrames or altFrames
 * according to FightCanvas.platformMode and clips one region of girlImage, or draws the game-over
 * image when the hero's action is death. Damage runs from checkMonsterHit through applyDamage,
 * which lowers hp and calls updateDeath at zero or below. gainExp and gainScaledExp raise level,
 * maxHp and attackPower. saveState and applyStats copy the same eight stats to and from
 * savedStats.
 */
import javax.microedition.lcdui.Image;

public class Hero {
    /**
     * Set by the constructor, so it always points at the most recently built Hero.
     */
    public static Hero instance;
    /**
     * Loaded only by the constructor, and only when classicControls is true and platformMode is
     * false.
     */
    public Image girlImage;

    // Each frame: {srcX, srcY, width, height, offsetX, offsetY}
    public int[][][] bodyFrames = new int[][][] {
        {{0, 0, 54, 56, -10, -50}, {0, 0, 54, 56, -10, -50}, {55, 0, 55, 56, -10, -48}, {55, 0, 55, 56, -10, -48},
            {111, 0, 55, 55, -10, -49}, {111, 0, 55, 55, -10, -49}, {0, 0, 54, 56, -10, -50}, {0, 0, 54, 56, -10, -50}},
        {{168, 3, 58, 44, -21, -43}, {168, 3, 58, 44, -21, -43}, {228, 3, 57, 50, -10, -49}, {287, 1, 75, 54, -18, -53}, {364, 6, 45, 47, -5, -46}},
        {{0, 57, 55, 53, -14, -41}, {0, 57, 55, 53, -14, -41}, {56, 56, 51, 54, -15, -49}, {56, 56, 51, 54, -15, -49}, {56, 56, 51, 54, -15, -49}},
        {{107, 58, 53, 52, -15, -46}, {107, 58, 53, 52, -15, -46}, {107, 58, 53, 52, -15, -46}, {107, 58, 53, 52, -15, -46}, {107, 58, 53, 52, -15, -46}},
        {{107, 58, 53, 52, -15, -46}, {107, 58, 53, 52, -15, -46}},
        {{161, 57, 32, 62, -15, -61}, {161, 57, 32, 62, -15, -61}, {195, 67, 40, 39, -18, -38}, {237, 69, 77, 35, -56, -34}, {316, 71, 77, 35, -56, -34}},
        {{161, 57, 32, 62, -15, -61}, {195, 67, 40, 39, -18, -38}, {237, 69, 77, 35, -56, -34}, {316, 71, 77, 35, -56, -34}, {1, 119, 80, 46, -14, -45}, {82, 119, 39, 43, -13, -42}, {123, 120, 45, 51, -31, -51}, {170, 120, 76, 45, -42, -76}, {170, 120, 76, 45, -42, -76}, {248, 108, 47, 80, -7, -104}, {299, 110, 90, 71, -13, -68}, {0, 171, 78, 33, -13, -30}},
        {{161, 57, 32, 62, -15, -61}, {161, 57, 32, 62, -15, -61}, {195, 67, 40, 39, -18, -38}, {237, 69, 77, 35, -56, -34}, {316, 71, 77, 35, -56, -34}},
        {{83, 164, 30, 50, -14, -49}, {83, 164, 30, 50, -14, -49}},
        {{83, 134, 55, 39, -16, -38}, {83, 134, 55, 39, -16, -38}, {83, 134, 55, 39, -16, -38}, {142, 135, 97, 38, -24, -37}, {142, 135, 97, 38, -24, -37}},
        {{83, 134, 55, 39, -16, -38}, {83, 134, 55, 39, -16, -38}, {83, 134, 55, 39, -16, -38}, {142, 135, 97, 38, -24, -37}, {142, 135, 97, 38, -24, -37}},
        {{1, 37, 24, 33, -12, -33}, {1, 37, 24, 33, -12, -33}, {27, 37, 27, 33, -13, -33}, {27, 37, 27, 33, -13, -33}},
        {},
        {},
        {{137, 181, 57, 21, -30, -17}, {137, 181, 57, 21, -30, -17}},
        {{0, 57, 55, 53, -14, -41}, {0, 57, 55, 53, -14, -41}, {56, 56, 51, 54, -15, -49}, {56, 56, 51, 54, -15, -49}, {56, 56, 51, 54, -15, -49}}
    };
    /**
     * Same six-value layout as bodyFrames, used only in platform mode: rows 0 to 3 hold one pose
     * per facing, and rows 4 to 7 hold four-frame cycles that return to their middle pose (row 4
     * runs source x 52, 69, 86, 69).
     */
    public int[][][] altFrames = {
        {{69, 0, 17, 24, -8, -24}},
        {{18, 0, 17, 24, -8, -24}},
        {{117, 1, 12, 23, -5, -23}},
        {{157, 1, 12, 23, -6, -23}},
        {{52, 0, 17, 24, -8, -24}, {69, 0, 17, 24, -8, -24}, {86, 0, 17, 24, -8, -24}, {69, 0, 17, 24, -8, -24}},
        {{0, 0, 18, 24, -9, -24}, {18, 0, 17, 24, -8, -24}, {35, 0, 17, 24, -8, -24}, {18, 0, 17, 24, -8, -24}},
        {{103, 1, 14, 22, -6, -22}, {117, 1, 12, 23, -5, -23}, {129, 2, 14, 22, -7, -22}, {117, 1, 12, 23, -5, -23}},
        {{169, 1, 14, 22, -7, -22}, {157, 1, 12, 23, -6, -23}, {143, 2, 14, 22, -6, -22}, {157, 1, 12, 23, -6, -23}}
    };
    /**
     * Static and loaded lazily on the first death draw, then kept for every later death screen.
     */
    public static Image gameOverImage;
    public int maxEffects = 5;
    /**
     * Sized from maxEffects (5) when the object is built, but updateHitReaction writes only slots
     * 0 to 2 because it caps effectIndex at 2.
     */
    Effect[] effects = new Effect[maxEffects];
    /**
     * Next effect slot to fill; once it reaches 2 it stays there, so the third and later hits keep
     * replacing slot 2.
     */
    public int effectIndex = 0;
    public int frameSpeed = 4;
    public int moveStep = 3;
    public int attackMode = 0;
    public int frameDelay = 15;
    public int facing = 0;
    public int stepCounter = 0;
    public int tickCounter = 0;
    public int stunned = 0;
    public boolean hasSpawned = false;
    public int baseMaxHp;
    public int exp;
    public int baseAttackPower;
    public int attack;
    public int defense;
    public int maxHp;
    public int baseExp;
    public int hp;
    public int baseHp;
    public int gold;
    /**
     * Damage from the last applyDamage call, shown by the hit effect; applyDamage also compares
     * the previous value against 100 before it resets it.
     */
    public int damageTaken;
    public int rage;
    public int skillPoints;
    public int bonus;
    public int speedBonus;
    public int attackPower;
    public int attackBonus;
    public int defenseBonus;
    public int nextLevelExp;
    public int regenRate;
    public int level;
    public int growthPoints;
    public int hitCount;
    public int lives;
    public int levelExpCost;
    /**
     * Experience collected toward the next level; a level-up subtracts levelExpCost from it.
     */
    public int expGained;
    int slotCount = 2;
    int slotIndex = 0;
    Hero[] slots = new Hero[slotCount];
    /**
     * Static step count shared by drawLevelUp, which advances it, and gainExp, which sets it to 0
     * on each level-up to restart the rising text.
     */
    static int levelUpTimer = 0;
    int expRemainder;
    int bonusExp = 0;
    int reserveValue;
    int reserveState;
    /**
     * While false, gainExp adds experience but returns before the level-up test, so no level is
     * gained.
     */
    boolean expActive = false;
    int screenY = 0;
    /**
     * Pixel length of a full HP bar in drawStatusBar.
     */
    int lifeBarMax = 57;
    int hpBarMax = 42;
    int flashTimer = 0;
    int hitBonus = 0;
    Image[] hudImages = new Image[2];
    /**
     * Counts drawStatusBar calls; every 100th call triggers HP regeneration.
     */
    int frameCounter = 0;
    static int spareCounter = 0;
    /**
     * Scales two timers: drawLevelUp runs for 12 steps and the hurt state sets knockbackTimer to
     * 24.
     */
    static int levelUpDuration = 6;
    public static Image spriteSheet = null;
    public boolean inGameMenu = false;
    public boolean isPaused = false;
    /**
     * Eight slots, written by saveState and read back by applyStats in the same order.
     */
    public int[] savedStats = new int[8];

    /**
     * Every branch sets FightCanvas.animFrame to 0. Only the non-platform classic-controls branch
     * loads girlImage.
     */
    public Hero() {
        instance = this;
        if (!FightCanvas.classicControls && !FightCanvas.platformMode) {
            FightCanvas.animFrame = 0;
        } else if (!FightCanvas.platformMode) {
            girlImage = GameUtil.loadPngImage("girl");
            FightCanvas.animFrame = 0;
        } else {
            FightCanvas.animFrame = 0;
        }
    }

    /**
     * Returns the length of bodyFrames[action]. Rows 12 and 13 are empty and give 0, and an action
     * outside 0 to 15 throws ArrayIndexOutOfBoundsException.
     */
    public int frameCount(byte action) {
        return bodyFrames[action].length;
    }

    public int frameCountFor(byte action, byte facing) {
        // Action 0 reads altFrames[facing] and any other action reads altFrames[4 + facing]. For
        // facing 2 that is 1 frame or 4 frames.
        return action == 0 ? altFrames[facing].length : altFrames[4 + facing].length;
    }

    /**
     * The frame's offset moves the drawing corner away from (x, y). The image is then drawn
     * shifted back by the frame's source position, so the clip rectangle shows only that frame.
     * Example, bodyFrames row 2 frame 2 {56,56,51,54,-15,-49} at (100, 200): drawX 85, drawY 151,
     * and the image is placed at (29, 95) under a 51x54 clip. Pixels are drawn only when
     * platformMode is false.
     */
    public void drawFrame(int action, int frameIndex, int x, int y, byte facing) {
        if (FightCanvas.heroAction == FightCanvas.ACTION_DEATH) {
            if (gameOverImage == null) {
                gameOverImage = GameUtil.loadPngImage("over");
            }
            // Centres the game-over image, 20 px above the middle of the screen, and returns
            // before any frame lookup, so action and frameIndex don't matter here.
            FightCanvas.instance.drawImageAligned(gameOverImage, (FightCanvas.screenWidth - gameOverImage.getWidth()) / 2, (FightCanvas.screenHeight - gameOverImage.getHeight()) / 2 - 20, 0);
            return;
        }
        int[][][] frameBoxes;
        int row;
        if (FightCanvas.platformMode) {
            frameBoxes = altFrames;
            // Walking uses altFrames 0..3 and any other action uses 4..7, chosen by facing.
            row = action == 0 ? facing : 4 + facing;
        } else {
            frameBoxes = bodyFrames;
            row = action;
        }
        int drawX = x + frameBoxes[row][frameIndex][4];
        int drawY = y + frameBoxes[row][frameIndex][5];
        int width = frameBoxes[row][frameIndex][2];
        int height = frameBoxes[row][frameIndex][3];
        int imgX = drawX - frameBoxes[row][frameIndex][0];
        int imgY = drawY - frameBoxes[row][frameIndex][1];
        if (!FightCanvas.platformMode) {
            // Facing 1 draws the sheet as it is. Any other facing draws the mirrored region,
            // placed at x - (srcW + offX + 1) so its span mirrors the unflipped one about x, one
            // pixel to the left. For row 0 frame 0 at x 100 the unflipped box starts at 90 and the
            // flipped one at 55.
            if (facing == 1) {
                FightCanvas.instance.setClipRect(drawX, drawY, width, height);
                FightCanvas.instance.drawImageAligned(girlImage, imgX, imgY, 0);
                // Frames 2 and 3 of action 5 are drawn a second time with the same clip and
                // position.
                if (action == 5 && (frameIndex == 2 || frameIndex == 3)) {
                    FightCanvas.instance.setClipRect(drawX, drawY, width, height);
                    FightCanvas.instance.drawImageAligned(girlImage, imgX, imgY, 0);
                }
                // Restores the full view clip so later drawing in the frame isn't cut to this
                // sprite's box.
                FightCanvas.instance.setClipRect(0, 0, FightCanvas.viewWidth, FightCanvas.viewHeight);
            } else {
                // The flipped draw takes its source region directly, so the clip is opened to the
                // full view before it.
                FightCanvas.instance.setClipRect(0, 0, FightCanvas.viewWidth, FightCanvas.viewHeight);
                int srcX = frameBoxes[row][frameIndex][0];
                int srcY = frameBoxes[row][frameIndex][1];
                int srcW = frameBoxes[row][frameIndex][2];
                int srcH = frameBoxes[row][frameIndex][3];
                int offX = frameBoxes[row][frameIndex][4];
                int offY = frameBoxes[row][frameIndex][5];
                FightCanvas.instance.drawImageRegionFlipped(girlImage, srcX, srcY, srcW, srcH, x - (srcW + offX + 1), y + offY, 0);
                FightCanvas.instance.setClipRect(0, 0, FightCanvas.viewWidth, FightCanvas.viewHeight);
            }
        }
    }

    public void applyDamage(int rawDamage) {
        // damageTaken still holds the previous hit here, because it is reset on the next line.
        if (FightCanvas.instance.fastMode && damageTaken < 100) {
            return;
        }
        damageTaken = 0;
        // Maps 38 and 39 take no damage, and damageTaken stays 0 for the hit effect.
        if (FightCanvas.instance.mapId == 38 || FightCanvas.instance.mapId == 39) {
            damageTaken = 0;
            return;
        }
        // Boss fights double the raw damage before the hero's attackBonus is subtracted. Example:
        // raw 50 in a boss fight gives 100 - 20 = 80 with the reset attackBonus of 20. Raw 15
        // outside a boss fight gives -5, which becomes 1. Raw 20 gives exactly 0, which stays 0.
        damageTaken = (FightCanvas.instance.bossFight ? rawDamage * 2 : rawDamage) - FightCanvas.instance.hero.attackBonus;
        if (damageTaken < 0) {
            damageTaken = 1;
        }
        FightCanvas.instance.hero.hp = FightCanvas.instance.hero.hp - damageTaken;
        // hp may go below zero here; drawStatusBar clamps it to 0 before sizing the bar.
        if (FightCanvas.instance.hero.hp <= 0) {
            FightCanvas.instance.updateDeath();
        }
    }

    /**
     * Action 1 first restores starting stats. Every action then tries to load saved stats, which
     * replace them only when save data exists.
     */
    public void initStats(int action) {
        switch (action) {
            case 1:
                resetStats();
                break;
        }
        loadSavedStats();
    }

    /**
     * After this, maxHp and hp are 2000 (taken from baseMaxHp) and attackPower is 100 (taken from
     * baseAttackPower). baseHp ends up 0.
     */
    public void resetStats() {
        FightCanvas.instance.hero.regenRate = 20;
        FightCanvas.instance.hero.level = 1;
        FightCanvas.instance.hero.baseMaxHp = 2000;
        FightCanvas.instance.hero.exp = 0;
        FightCanvas.instance.hero.baseAttackPower = 100;
        FightCanvas.instance.hero.attack = 20;
        FightCanvas.instance.hero.defense = 100;
        FightCanvas.instance.hero.baseMaxHp = FightCanvas.instance.hero.baseMaxHp;
        FightCanvas.instance.hero.exp = FightCanvas.instance.hero.exp;
        FightCanvas.instance.hero.attack = FightCanvas.instance.hero.attack;
        FightCanvas.instance.hero.maxHp = FightCanvas.instance.hero.baseMaxHp;
        FightCanvas.instance.hero.baseExp = FightCanvas.instance.hero.exp;
        FightCanvas.instance.hero.hp = FightCanvas.instance.hero.maxHp;
        FightCanvas.instance.hero.baseHp = FightCanvas.instance.hero.baseExp;
        FightCanvas.instance.hero.attackPower = FightCanvas.instance.hero.baseAttackPower;
        // attackBonus starts at 20 from attack, and applyDamage subtracts it from each hit.
        FightCanvas.instance.hero.attackBonus = FightCanvas.instance.hero.attack;
        FightCanvas.instance.hero.defenseBonus = FightCanvas.instance.hero.defense;
        // Integer division gives (1 + 1) * 100 / 125 = 1 for the starting level.
        FightCanvas.instance.hero.nextLevelExp = (FightCanvas.instance.hero.level + 1) * 100 / 125;
        System.out.println("FightCanvas.canvas.Gril.m_nHeroATK =====" + FightCanvas.instance.hero.attackPower);
    }

    /**
     * These four adders and addNextLevelExp change this object's own fields; gainExp reaches them
     * through FightCanvas.instance.hero.
     */
    public void addMaxHp(int amount) {
        this.maxHp += amount;
    }

    public void addAttackPower(int amount) {
        this.attackPower += amount;
    }

    public void addAttackBonus(int amount) {
        this.attackBonus += amount;
    }

    public void addDefenseBonus(int amount) {
        this.defenseBonus += amount;
    }

    public void addNextLevelExp(int amount) {
        this.nextLevelExp += amount;
    }

    /**
     * Refills hp to maxHp and copies baseExp into baseHp; resetStats leaves baseExp at 0.
     */
    public void restoreHp() {
        FightCanvas.instance.hero.hp = FightCanvas.instance.hero.maxHp;
        FightCanvas.instance.hero.baseHp = FightCanvas.instance.hero.baseExp;
    }

    /**
     * Static; each call with show true advances the shared levelUpTimer by one step. The text
     * climbs 3 px per call, from y - 13 at step 1 to y - 46 at step 12. The call that finds the
     * timer at exactly 12 clears levelUpShown and draws the text at y - 5. The timer then stays at
     * 12 until gainExp resets it.
     */
    public static void drawLevelUp(boolean show, int x, int y) {
        if (!show) {
            return;
        }
        String levelUpText = "等级提升";
        int textX = x - FightCanvas.instance.font.stringWidth(levelUpText) / 2;
        int textY = y - 5;
        // The text rises for a while, then the level-up display is switched off
        if (levelUpTimer < levelUpDuration * 2) {
            levelUpTimer++;
            textY = (y - 10) - (levelUpTimer * 3);
        } else if (levelUpTimer == levelUpDuration * 2) {
            FightCanvas.instance.levelUpShown = false;
        }
        // The colour argument grows by a fixed amount per step, so the text changes colour as it
        // rises.
        drawText(0 + (levelUpTimer * 15724272), 11184640 + (levelUpTimer * 1052688), levelUpText, textX, textY, 0);
    }

    /**
     * Nothing happens at level 45 or above. The level cost is level squared times 10, so level 3
     * needs 90.
     */
    public void gainExp(int expAmount) {
        if (FightCanvas.instance.hero.level >= 45) {
            return;
        }
        this.levelExpCost = (this.level * this.level) * 10;
        System.out.println("nHeroExpAdd=========" + expAmount);
        FightCanvas.instance.hero.expGained += expAmount;
        // expRemainder now equals expGained, so the test below compares twice expGained against
        // the cost.
        this.expRemainder = FightCanvas.instance.hero.expGained;
        if (!this.expActive) {
            return;
        }
        // Example at level 3 (cost 90): expGained 95 gives 190 >= 90, so expGained drops to 5 and
        // level becomes 4. expGained 40 gives 80 < 90, so the else branch doubles expGained to 80.
        // At most one level is gained per call.
        if (FightCanvas.instance.hero.expGained + this.expRemainder >= FightCanvas.instance.hero.levelExpCost) {
            if (FightCanvas.instance.stageView.stageId > 1) {
            }
            FightCanvas.instance.hero.expGained -= this.levelExpCost;
            FightCanvas.instance.hero.level++;
            FightCanvas.instance.hero.expRemainder = FightCanvas.instance.hero.expGained;
            FightCanvas.instance.heroLevel = FightCanvas.instance.hero.level;
            // Both checks use the new level: levels up to 30 gain 2 growth points, 31 to 33 gain
            // 1, and 34 onward gain none.
            if (FightCanvas.instance.hero.level < 31) {
                FightCanvas.instance.hero.growthPoints++;
            }
            if (FightCanvas.instance.hero.level < 34) {
                FightCanvas.instance.hero.growthPoints++;
            }
            FightCanvas.instance.levelUpShown = true;
            FightCanvas.instance.hero.addMaxHp(30);
            FightCanvas.instance.hero.level = FightCanvas.instance.hero.level;
            FightCanvas.instance.hero.hp = FightCanvas.instance.hero.maxHp;
            FightCanvas.instance.hero.addAttackPower(10);
            FightCanvas.instance.hero.addAttackBonus(0);
            FightCanvas.instance.hero.addDefenseBonus(0);
            // The two calls swap the old-level term for the new-level term, both computed with the
            // new level. At level 4, -400 / 125 truncates to -3 and 500 / 125 is 4, so
            // nextLevelExp rises by 1.
            FightCanvas.instance.hero.addNextLevelExp((-this.level * 100) / 125);
            FightCanvas.instance.hero.addNextLevelExp(((this.level + 1) * 100) / 125);
            // Restarts the rising level-up text in drawLevelUp.
            levelUpTimer = 0;
        } else {
            this.expGained = this.expGained + this.expRemainder;
            System.out.println("..............................................................");
            this.expRemainder = this.expRemainder + this.bonusExp;
        }
    }

    /**
     * diff works out to baseExp + 7 - level. Outside 3 to 14 the plain amount is awarded. Example:
     * baseExp 5 at level 4 gives diff 8, and 8 <= 50, so gainExp receives 40. The (16 - diff)
     * branch needs diff greater than 10 * baseExp, so with diff at most 14 it only runs when
     * baseExp is 1 or less.
     */
    public void gainScaledExp(int baseExp) {
        int diff = (baseExp + 10) - (FightCanvas.instance.hero.level + 3);
        if (diff < 3 || 14 < diff) {
            gainExp(baseExp);
            return;
        }
        if (diff <= 10 * baseExp) {
            gainExp(diff * baseExp);
        } else {
            gainExp((16 - diff) * baseExp);
        }
    }

    /**
     * A monster facing 0 hits only when the hero stands left of it, and a monster facing 1 only
     * when the hero stands right of it. Equal x or any other facing value never hits. On a hit the
     * hero is turned, put in the hurt state and then damaged, in that order.
     */
    public void checkMonsterHit(Monster monster) {
        int facing = monster.facing;
        int halfW = 0;
        // The hero's box is a fixed 50x50, 2 px above its screen y. The monster's box uses its attack
        // size.
        int heroX = FightCanvas.instance.getHeroMapX();
        int heroY = FightCanvas.instance.getHeroMapY() - 2;
        int heroW = 50;
        int heroH = 50;
        int monsterH = monster.attackHeight;
        int monsterW = monster.attackWidth;
        int monsterX = monster.x;
        int monsterY = monster.y;
        if (facing == 0) {
            if (MonsterManager.instance.overlapsCenter(heroX, heroY, heroW, heroH, monsterX, monsterY, monsterW, monsterH) && heroX < monsterX) {
                FightCanvas.instance.setFacing(1);
                FightCanvas.instance.updateHurt();
                applyDamage(monster.damage);
            }
        } else if (facing == 1 && MonsterManager.instance.overlapsCenter(heroX, heroY, heroW, heroH, monsterX, monsterY, monsterW, monsterH) && heroX > monsterX) {
            FightCanvas.instance.setFacing(0);
            FightCanvas.instance.updateHurt();
            applyDamage(monster.damage);
        }
    }

    /**
     * Outlines the monster's attack box in screen space by subtracting the stage scroll. With
     * facing 0 the box extends left of monster.x, otherwise right; either way it rises
     * attackHeight above monster.y. A second rectangle one pixel larger on the outside is drawn in
     * a second colour.
     */
    public void drawAttackBox(Monster monster) {
        int monsterFacing = monster.facing;
        int attackHeight = monster.attackHeight;
        int attackWidth = monster.attackWidth;
        int heroScreenX = FightCanvas.instance.getHeroMapX() - FightCanvas.instance.stageView.getScrollX();
        int heroScreenY = (FightCanvas.instance.getHeroMapY() - FightCanvas.instance.stageView.getScrollY()) - 2;
        int boxX = monster.x - FightCanvas.instance.stageView.getScrollX();
        int boxY = monster.y - FightCanvas.instance.stageView.getScrollY();
        if (monsterFacing == 0) {
            FightCanvas.instance.setColor(43520);
            FightCanvas.graphics.drawRect((boxX - attackWidth) + 0, (boxY - attackHeight) + 0, attackWidth, attackHeight);
            FightCanvas.instance.setColor(43775);
            FightCanvas.graphics.drawRect(((boxX - attackWidth) + 0) - 1, ((boxY - attackHeight) + 0) - 1, attackWidth + 1, attackHeight + 1);
            return;
        }
        FightCanvas.instance.setColor(43520);
        FightCanvas.graphics.drawRect(boxX, (boxY - attackHeight) + 0, attackWidth, attackHeight);
        FightCanvas.instance.setColor(43775);
        FightCanvas.graphics.drawRect(boxX - 1, ((boxY - attackHeight) + 0) - 1, attackWidth + 1, attackHeight + 1);
    }

    /**
     * Same outline scheme as drawAttackBox, but a fixed 30x30 box at the hero's heroX/heroY, with
     * its side chosen by FightCanvas.facingDirection.
     */
    public void drawHeroBox() {
        int direction = FightCanvas.facingDirection;
        int boxHeight = 30;
        int boxWidth = 30;
        int heroScreenX = FightCanvas.instance.getHeroMapX() - FightCanvas.instance.stageView.getScrollX();
        int heroScreenY = (FightCanvas.instance.getHeroMapY() - FightCanvas.instance.stageView.getScrollY()) - 2;
        int boxX = FightCanvas.instance.heroX - FightCanvas.instance.stageView.getScrollX();
        int boxY = FightCanvas.instance.heroY - FightCanvas.instance.stageView.getScrollY();
        if (direction == 0) {
            FightCanvas.instance.setColor(43520);
            FightCanvas.graphics.drawRect((boxX - boxWidth) + 0, (boxY - boxHeight) + 0, boxWidth, boxHeight);
            FightCanvas.instance.setColor(43775);
            FightCanvas.graphics.drawRect(((boxX - boxWidth) + 0) - 1, ((boxY - boxHeight) + 0) - 1, boxWidth + 1, boxHeight + 1);
            return;
        }
        FightCanvas.instance.setColor(43520);
        FightCanvas.graphics.drawRect(boxX, (boxY - boxHeight) + 0, boxWidth, boxHeight);
        FightCanvas.instance.setColor(43775);
        FightCanvas.graphics.drawRect(boxX - 1, ((boxY - boxHeight) + 0) - 1, boxWidth + 1, boxHeight + 1);
    }

    /**
     * Called once per update. While the hero is already hurt it steps the hurt animation and
     * returns. Otherwise it enters the hurt state if not already recovering, then spawns a
     * damage-number effect in either case.
     */
    public void updateHitReaction() {
        byte action = FightCanvas.heroAction;
        if (action == FightCanvas.ACTION_HURT) {
            // The modulo before the increment keeps animFrame in 1 to frameCount, so the end check
            // below can match.
            FightCanvas.animFrame = (byte) ((FightCanvas.animFrame) % FightCanvas.instance.hero.frameCount(FightCanvas.heroAction));
            FightCanvas.animFrame++;
            // Knockback is 16 px: -16 when facingDirection is 1 and +16 otherwise. The tile probe
            // uses that same offset, one pixel above the hero's map y.
            int step = -16;
            int tile = FightCanvas.instance.stageView.getTileAt(3, FightCanvas.instance.getHeroMapX() + (FightCanvas.facingDirection == 1 ? step : -step), FightCanvas.instance.getHeroMapY() - 1);
            // No step when the tile behind is of type 1 or 2
            if (tile == 2 || tile == 1) {
                step = 0;
            }
            // Knockback is applied only on the first frame of the hurt animation.
            switch (FightCanvas.animFrame) {
                case 1:
                    FightCanvas.instance.tryMove(FightCanvas.facingDirection == 1 ? step : -step, 0);
                    break;
            }
            // When the last frame has played, the hero's action returns to normal through
            // resetHeroAction.
            if (FightCanvas.animFrame == FightCanvas.instance.hero.frameCount(FightCanvas.heroAction)) {
                FightCanvas.instance.resetHeroAction();
                return;
            }
            return;
        }
        if (!FightCanvas.instance.recovering) {
            FightCanvas.heroAction = FightCanvas.ACTION_HURT;
            FightCanvas.animFrame = 0;
            FightCanvas.instance.recovering = true;
            // Sets the recovery timer to 24, from levelUpDuration times 4.
            FightCanvas.instance.knockbackTimer = levelUpDuration * 4;
        }
        effects[effectIndex] = new Effect();
        // The effect shows damageTaken 18 px above the hero's position.
        effects[effectIndex].show(true, FightCanvas.instance.heroX, FightCanvas.instance.heroY - 18, 0, 0, damageTaken);
        effectIndex++;
        // With only slots 0 to 2 used, the third and later hits keep replacing slot 2.
        if (effectIndex >= 2) {
            effectIndex = 2;
        }
    }

    void drawStatusBar(Hero hero) {
        this.frameCounter++;
        // Regenerates 100 hp on every 100th call while hurt and not paused, capped at maxHp.
        // Example: maxHp 2000, hp 1950 rises to 2050 and is cut back to 2000.
        if (this.frameCounter % 100 == 0 && FightCanvas.instance.hero.hp < FightCanvas.instance.hero.maxHp && !FightCanvas.instance.paused) {
            FightCanvas.instance.hero.hp += 100;
            if (FightCanvas.instance.hero.hp >= FightCanvas.instance.hero.maxHp) {
                FightCanvas.instance.hero.hp = FightCanvas.instance.hero.maxHp;
            }
        }
        screenY = FightCanvas.screenHeight;
        int levelTextWidth = FightCanvas.graphics.getFont().stringWidth(new StringBuffer().append(FightCanvas.instance.hero.level).append("\u7ea7").toString());
        int unusedOffset = 30;
        // When paused, only the right-hand label is drawn, as four copies in colour 0 offset by
        // one pixel and a top copy in the label colour; the level and HP bar are skipped.
        if (FightCanvas.instance.paused) {
            FightCanvas.instance.setColor(0);
            FightCanvas.graphics.drawString("返回", FightCanvas.screenWidth - FightCanvas.graphics.getFont().stringWidth("返回") - 2 + 1, screenY - 15 - FightCanvas.instance.fontHeight / 2, 0);
            FightCanvas.graphics.drawString("返回", FightCanvas.screenWidth - FightCanvas.graphics.getFont().stringWidth("返回") - 2 - 1, screenY - 15 - FightCanvas.instance.fontHeight / 2, 0);
            FightCanvas.graphics.drawString("返回", FightCanvas.screenWidth - FightCanvas.graphics.getFont().stringWidth("返回") - 2, (screenY - 15 - FightCanvas.instance.fontHeight / 2) + 1, 0);
            FightCanvas.graphics.drawString("返回", FightCanvas.screenWidth - FightCanvas.graphics.getFont().stringWidth("返回") - 2, (screenY - 15 - FightCanvas.instance.fontHeight / 2) - 1, 0);
            FightCanvas.instance.setColor(16776960);
            FightCanvas.graphics.drawString("返回", FightCanvas.screenWidth - FightCanvas.graphics.getFont().stringWidth("返回") - 2, screenY - 15 - FightCanvas.instance.fontHeight / 2, 0);
            return;
        }
        // Each label and the level text use the same outline pattern: four copies in colour 0
        // shifted by one pixel, then the top copy in the label colour.
        FightCanvas.instance.setColor(0);
        FightCanvas.graphics.drawString("菜单", 1, screenY - 15 - FightCanvas.instance.fontHeight / 2, 0);
        FightCanvas.graphics.drawString("菜单", 3, screenY - 15 - FightCanvas.instance.fontHeight / 2, 0);
        FightCanvas.graphics.drawString("菜单", 2, (screenY - 15 - FightCanvas.instance.fontHeight / 2) - 1, 0);
        FightCanvas.graphics.drawString("菜单", 2, (screenY - 15 - FightCanvas.instance.fontHeight / 2) + 1, 0);
        FightCanvas.instance.setColor(16776960);
        FightCanvas.graphics.drawString("菜单", 2, screenY - 15 - FightCanvas.instance.fontHeight / 2, 0);
        FightCanvas.instance.setColor(0);
        FightCanvas.graphics.drawString(new StringBuffer().append(FightCanvas.instance.hero.level).append("\u7ea7").toString(), FightCanvas.graphics.getFont().stringWidth("菜单") + 22 + 1, screenY - 15 - FightCanvas.instance.fontHeight / 2, 0);
        FightCanvas.graphics.drawString(new StringBuffer().append(FightCanvas.instance.hero.level).append("\u7ea7").toString(), (FightCanvas.graphics.getFont().stringWidth("菜单") + 22) - 1, screenY - 15 - FightCanvas.instance.fontHeight / 2, 0);
        FightCanvas.graphics.drawString(new StringBuffer().append(FightCanvas.instance.hero.level).append("\u7ea7").toString(), FightCanvas.graphics.getFont().stringWidth("菜单") + 22, (screenY - 15 - FightCanvas.instance.fontHeight / 2) + 1, 0);
        FightCanvas.graphics.drawString(new StringBuffer().append(FightCanvas.instance.hero.level).append("\u7ea7").toString(), FightCanvas.graphics.getFont().stringWidth("菜单") + 22, (screenY - 15 - FightCanvas.instance.fontHeight / 2) - 1, 0);
        FightCanvas.instance.setColor(16776960);
        FightCanvas.graphics.drawString(new StringBuffer().append(FightCanvas.instance.hero.level).append("\u7ea7").toString(), FightCanvas.graphics.getFont().stringWidth("菜单") + 22, screenY - 15 - FightCanvas.instance.fontHeight / 2, 0);
        FightCanvas.instance.setColor(0);
        FightCanvas.graphics.drawString("暂停", FightCanvas.screenWidth - FightCanvas.graphics.getFont().stringWidth("暂停") - 2 + 1, screenY - 15 - FightCanvas.instance.fontHeight / 2, 0);
        FightCanvas.graphics.drawString("暂停", FightCanvas.screenWidth - FightCanvas.graphics.getFont().stringWidth("暂停") - 2 - 1, screenY - 15 - FightCanvas.instance.fontHeight / 2, 0);
        FightCanvas.graphics.drawString("暂停", FightCanvas.screenWidth - FightCanvas.graphics.getFont().stringWidth("暂停") - 2, (screenY - 15 - FightCanvas.instance.fontHeight / 2) + 1, 0);
        FightCanvas.graphics.drawString("暂停", FightCanvas.screenWidth - FightCanvas.graphics.getFont().stringWidth("暂停") - 2, (screenY - 15 - FightCanvas.instance.fontHeight / 2) - 1, 0);
        FightCanvas.instance.setColor(16776960);
        FightCanvas.graphics.drawString("暂停", FightCanvas.screenWidth - FightCanvas.graphics.getFont().stringWidth("暂停") - 2, screenY - 15 - FightCanvas.instance.fontHeight / 2, 0);
        FightCanvas.instance.setColor(9244696);
        // The bar frame starts 2 px left of the first bar column, after the left label, the level
        // text and a 22 px gap.
        FightCanvas.graphics.drawRect(8 + levelTextWidth + 22 + FightCanvas.graphics.getFont().stringWidth("菜单"), screenY - 22, 61, 11);
        if (FightCanvas.instance.hero.hp < 0) {
            FightCanvas.instance.hero.hp = 0;
        }
        int bar = 0;
        // Filled length is hp scaled to lifeBarMax. Example: hp 1000 of maxHp 2000 gives 28
        // columns, each a 2x8 rect one pixel to the right of the last, so neighbours overlap.
        int filled = (FightCanvas.instance.hero.hp * lifeBarMax) / FightCanvas.instance.hero.maxHp;
        while (bar < filled) {
            FightCanvas.instance.setColor(16711680);
            FightCanvas.graphics.fillRect(10 + (bar * 1) + levelTextWidth + 22 + FightCanvas.graphics.getFont().stringWidth("菜单"), screenY - 20, 2, 8);
            bar++;
        }
    }

    /**
     * Draws digits + 1 digits, leading zeros included, 11 px apart. Each digit comes from dividing
     * by 10 to the power i, and the last one is what remains. Example: num 305 with digits 2 gives
     * 3, then 0, then 5 at x, x + 11 and x + 22. Each digit is cut from a strip at source x digit
     * * 10, 10x11 px.
     */
    public void drawNumber(Image image, int num, int x, int y, int digits) {
        int remaining = num;
        int divisor = 1;
        int startX = 0;
        for (int i = digits; i >= 0; i--) {
            int digit;
            if (i == 0) {
                digit = remaining;
            } else {
                for (int j = 1; j <= i; j++) {
                    divisor *= 10;
                }
                digit = remaining / divisor;
                remaining %= divisor;
            }
            // The divisor is rebuilt from 1 on each pass, so every digit divides by exactly 10 to
            // the power i.
            divisor = 1;
            int srcX = 0 + ((byte) digit) * 10;
            int srcY = 0 + 0;
            int srcW = 10;
            int srcH = 11;
            int drawX = x + ((digits - i) * 11);
            int drawY = y;
            int transform = 0;
            drawImageFrame(image, drawX, drawY, srcX, srcY, srcW, srcH, transform);
        }
    }

    /**
     * Transform 0 puts the frame's top-left at the destination, and transform 5 centres it there.
     * Any other value draws nothing, but the clip is still reset to the full screen.
     */
    void drawImageFrame(Image srcImage, int destX, int destY, int srcX, int srcY, int srcW, int srcH, int transform) {
        if (transform == 0) {
            GameUtil.setClipRect(destX, destY, srcW, srcH);
            FightCanvas.instance.drawImageAligned(srcImage, destX - srcX, destY - srcY, 0);
        } else if (transform == 5) {
            GameUtil.setClipRect(destX - (srcW / 2), destY - (srcH / 2), srcW, srcH);
            FightCanvas.instance.drawImageAligned(srcImage, (destX - srcX) - (srcW / 2), (destY - srcY) - (srcH / 2), 0);
        }
        GameUtil.setClipRect(0, 0, FightCanvas.screenWidth, FightCanvas.screenHeight);
    }

    public static void drawLifeLabel(boolean show, int x, int y) {
        if (!show) {
            return;
        }
        int textX = x - FightCanvas.instance.font.stringWidth("\u751f\u547d") / 2;
        int textY = y;
    }

    public static void drawText(int offset, int color, String text, int x, int y, int anchor) {
        FightCanvas.instance.drawTextAligned(color, text, x, y, anchor);
    }

    /**
     * applyStats must read the same eight slots in the same order.
     */
    public void saveState() {
        savedStats[0] = FightCanvas.instance.hero.maxHp;
        savedStats[1] = FightCanvas.instance.hero.hp;
        savedStats[2] = FightCanvas.instance.hero.attackPower;
        savedStats[3] = FightCanvas.instance.hero.attackBonus;
        savedStats[4] = FightCanvas.instance.hero.defenseBonus;
        savedStats[5] = FightCanvas.instance.hero.nextLevelExp;
        savedStats[6] = FightCanvas.instance.hero.level;
        savedStats[7] = FightCanvas.instance.hero.expGained;
    }

    /**
     * Restores the eight stats in saveState's order; before any saveState call every slot is 0, so
     * every restored stat is 0.
     */
    public void applyStats() {
        FightCanvas.instance.hero.maxHp = savedStats[0];
        FightCanvas.instance.hero.hp = savedStats[1];
        FightCanvas.instance.hero.attackPower = savedStats[2];
        FightCanvas.instance.hero.attackBonus = savedStats[3];
        FightCanvas.instance.hero.defenseBonus = savedStats[4];
        FightCanvas.instance.hero.nextLevelExp = savedStats[5];
        FightCanvas.instance.hero.level = savedStats[6];
        FightCanvas.instance.hero.expGained = savedStats[7];
    }

    /**
     * Stats are replaced from saved data only when hasSaveData equals 1; any other value leaves
     * them as they are.
     */
    public void loadSavedStats() {
        if (FightCanvas.instance.hasSaveData == 1) {
            FightCanvas.instance.loadHeroInfo();
        }
    }
}
