/*
 * Keeps the monsters of a fighting stage in a fixed array and runs their per-tick behavior and
 * drawing. spawnMonster fills the slot at monsterCount with per-type stats and caches the type's
 * sprite sheet. It also gives the monster a spriteRegions table of sheet rectangles and a
 * frameTable that lists, per state and frame, which rectangles to draw. drawAll walks the filled
 * slots and, for each alive monster on screen, calls updateMonsterState to move its state machine
 * and then drawMonster to paint it with an energy bar. State changes take two calls: setState
 * records nextState, and the next update applies it and runs entry effects such as hero damage,
 * knockback and experience. The class reads and writes a good deal of FightCanvas state (scroll,
 * tiles, hero, events, clip) and keeps static counters, monsterCount, deadCount and allCleared, of
 * which reset clears only monsterCount.
 */
import javax.microedition.lcdui.Image;

public class MonsterManager {
	/**
	 * Set by the constructor to the most recently built manager. Because it is static, building a
	 * second manager replaces the reference for every reader.
	 */
	public static MonsterManager instance;
	int lastSpawn = 0;
	/**
	 * Read once, by the initializer of monsters below, which runs after this one because field
	 * initializers run in declaration order. Changing maxMonsters afterwards does not resize the
	 * array.
	 */
	int maxMonsters = 60;

	/**
	 * Static, so shared by all managers. It is both the slot the next spawn writes and the number
	 * of leading slots drawAll scans; spawnMonster increments it and reset sets it back to 0.
	 */
	static int monsterCount = 0;
	Monster[] monsters = new Monster[maxMonsters];
	/**
	 * Indexed by monster type. Each loaded entry is a two-element array holding the sheet in slot
	 * 0, and it stays cached across spawns of the same type until reset clears types 0 to 11.
	 */
	private Image[][] images = new Image[1000][];

	public int effectSlots = 5;
	/**
	 * Ring of hit effects sized from effectSlots when the manager is built. The stateBeAtt entry
	 * steps effectCounter before storing, so with 5 slots the writes go to 1, 2, 3, 4, 0, 1 and so
	 * on, each replacing the older effect in that slot.
	 */
	Effect[] effects = new Effect[(effectSlots)];
	public int effectCounter = 0;

	public int comboCount = 0;         // Number of attacks
	/**
	 * On each entry into stateBeAtt, comboCount is incremented and comboTimer is set to this
	 * value, 15.
	 */
	public int comboDuration = 15;

	public int comboTimer = 0;


	boolean enabled = true;
	public int direction = 0;

	/**
	 * Scratch fields overwritten by every build call. After a spawn they hold the tables of the
	 * most recently spawned type, and the build methods return them unchanged for a type that has
	 * no case.
	 */
	public int[][] spriteRegions;
	public int[][][] frameTable;

	/**
	 * These are final ints with constant initializers, so they are compile-time constants, which
	 * is what lets updateMonsterState use them as case labels.
	 */
	public final int stateIdle = 0;
	public final int stateChase = 1;
	public final int stateReadyAtt = 2;
	public final int stateAtt1 = 3;
	public final int stateAfterAtt = 4;
	public final int stateAtt2 = 5;
	public final int stateBeAtt = 6;
	public final int stateDeadFirst = 7;
	public final int stateFalling = 8;
	public final int stateReadyAtt2 = 9;
	public final int stateDead = 10;
	public final int stateMomentMove = 11;
	public final int stateRecovery = 12;
	public final int stateHalt = 13;


	/**
	 * drawAttackBox draws only while this is true.
	 */
	boolean visible = true;
	public static int tickCounter = 0;
	public static boolean allCleared = false;   // Set once all monsters but one have been killed
	/**
	 * Static count of kills, raised once per monster by killMonster. drawAll compares it with
	 * monsterCount to set allCleared.
	 */
	static public int deadCount = 0;
	/**
	 * Holds the spriteRegions row 0 height of the monster drawn most recently by drawMonster. The
	 * stateBeAtt entry uses half of it to lift the hit effect. Because drawAll updates a monster
	 * before drawing it, that height comes from the previously drawn monster.
	 */
	int monsterHeight = 0;
	/**
	 * When true, several state branches print their state name on each update.
	 */
	boolean debug = false;
	boolean paused = false;
	boolean ready = true;
	/**
	 * Read by the chase branch: while true, an expired chase timer neither changes facing nor
	 * returns the monster to idle.
	 */
	boolean blocked = false;
	/**
	 * Set true on entering chase, readyAtt, afterAtt and readyAtt2, and on entering idle while
	 * cooldown is below 5. Set false on entering the attack, hit, death, falling and recovery
	 * states.
	 */
	boolean inCombat = false;
	/**
	 * Shared by all monsters, not kept per monster. updateMonsterState lowers it by one per call,
	 * floored at 0, and that runs once per alive on-screen monster, so with three such monsters it
	 * drops by three per drawAll. Most entry branches set it to 5; falling sets it to 20.
	 */
	int cooldown = 0;
	int defaultWidth = 20;
	int defaultOffsetA = -13;
	int defaultHeight = 20;
	int index = 0;
	int defaultFrames = 60;
	int defaultOffsetB = -13;
	int defaultAnim = 30;
	int defaultOffsetC = -13;
	int defaultSpeed = 40;
	int lastState = 0;
	public MonsterManager() {

		// Registers this object as the static instance.
		instance = this;

	}

	/**
	 * The new monster goes in slot monsterCount and takes that slot as its id, which killMonster
	 * uses to find it. monsterCount only grows until reset, and the array is not bounds-checked,
	 * so at most 60 spawns fit between resets. Types outside 0 to 11 get position and level only,
	 * with no stats, spriteRegions or frameTable, so they cannot be drawn or updated.
	 */
	public void spawnMonster(int type, int level, int spawnX, int spawnY, int facing) {
		// monsterCount is incremented only at the very end, so every assignment in this method
		// targets the same slot, and that slot number becomes the monster's id.
		monsters[monsterCount] = new Monster();
		monsters[monsterCount].id = monsterCount;
		monsters[monsterCount].type = type;
		monsters[monsterCount].level = level;
		monsters[monsterCount].x = spawnX;
		monsters[monsterCount].y = spawnY;
		monsters[monsterCount].startX = spawnX;
		monsters[monsterCount].startY = spawnY;
		monsters[monsterCount].facing = facing;
		monsters[monsterCount].alive = true;
		monsters[monsterCount] = new Monster();
		monsters[monsterCount].id = monsterCount;
		monsters[monsterCount].type = type;
		monsters[monsterCount].level = level;
		monsters[monsterCount].x = spawnX;
		monsters[monsterCount].y = spawnY;
		monsters[monsterCount].startX = spawnX;
		monsters[monsterCount].startY = spawnY;
		monsters[monsterCount].facing = facing;
		monsters[monsterCount].alive = true;

		// Types without a case fall to default and keep only the fields set above.
		switch (type) {
			default:
				break;
			case 0: {
				// attackFrame is the frame index on which stateAtt1 and stateAtt2 apply their hit;
				// 1 means the second frame of the attack animation.
				monsters[monsterCount].attackFrame = 1;
				monsters[monsterCount].monsterHeight = 30;
				monsters[monsterCount].attackHeight = 18;
				monsters[monsterCount].reach = 32;
				monsters[monsterCount].width = 32;
				monsters[monsterCount].attackHalfWidth = 40;
				monsters[monsterCount].bodyWidth = 12;
				// attackWidth is given the same value as attackHalfWidth, here 40.
				monsters[monsterCount].attackWidth = monsters[monsterCount].attackHalfWidth;
				monsters[monsterCount].moveStep = 4;
				monsters[monsterCount].frameDelay = 4;
				monsters[monsterCount].idleDelay = 10;
				System.out.println("monster[m_nMonsterCount].m_nLevel ===========" + monsters[monsterCount].level);
				// Health grows linearly with level: level 1 gives 20, and level 3 gives 20 + 2 *
				// 300 = 620. Respawn time follows the same pattern, 80 at level 1 and 86 at level
				// 3.
				monsters[monsterCount].maxHp = 20 + (monsters[monsterCount].level - 1) * 300;
				monsters[monsterCount].hp = monsters[monsterCount].maxHp;
				monsters[monsterCount].respawnTime = 80 + (monsters[monsterCount].level - 1) * 3;
				monsters[monsterCount].attackDelay = 20;
				// The sheet is loaded only the first time this type spawns; later spawns reuse
				// images[type]. Slot 1 of the two-element array is left empty.
				if (images[type] == null) {
					images[type] = new Image[(2)];
					images[type][0] = GameUtil.loadPngImageQuiet("monster0");
				}
				// Each spawn builds fresh tables and also overwrites the manager's spriteRegions and
				// frameTable fields. The monster keeps its own reference to the tables.
				spriteRegions = buildSpriteRegions(type);
				monsters[monsterCount].spriteRegions = spriteRegions;
				frameTable = buildFrameTable(type);
				monsters[monsterCount].frameTable = frameTable;
				break;
			}
			// Types 1, 5, 6, 10 and 11 share these stats: a taller attack box, a wider body, step
			// 6, and health 40 + (level - 1) * 600, so level 2 has 640.
			case 1: {
				monsters[monsterCount].attackFrame = 1;
				monsters[monsterCount].monsterHeight = 30;
				monsters[monsterCount].attackHeight = 26;
				monsters[monsterCount].reach = 32;
				monsters[monsterCount].width = 32;
				monsters[monsterCount].attackHalfWidth = 40;
				monsters[monsterCount].bodyWidth = 20;
				monsters[monsterCount].attackWidth = monsters[monsterCount].attackHalfWidth;
				monsters[monsterCount].moveStep = 6;
				monsters[monsterCount].frameDelay = 4;
				monsters[monsterCount].idleDelay = 10;
				monsters[monsterCount].maxHp = 40 + (monsters[monsterCount].level - 1) * 600;
				monsters[monsterCount].hp = monsters[monsterCount].maxHp;
				monsters[monsterCount].respawnTime = 60 + (monsters[monsterCount].level - 1) * 3;
				monsters[monsterCount].attackDelay = 20;
				if (images[type] == null) {
					images[type] = new Image[2];
					images[type][0] = GameUtil.loadPngImageQuiet("monster1");
				}
				spriteRegions = buildSpriteRegions(type);
				monsters[monsterCount].spriteRegions = spriteRegions;
				frameTable = buildFrameTable(type);
				monsters[monsterCount].frameTable = frameTable;
				break;
			}
			// Type 2 has the largest numbers here: attack half-width 120, step 10, and health 400
			// + (level - 1) * 1200, which is 1600 at level 2. Its attack delay is 4 instead of 20.
			case 2: {
				monsters[monsterCount].attackFrame = 1;
				monsters[monsterCount].monsterHeight = 30;
				monsters[monsterCount].attackHeight = 26;
				monsters[monsterCount].reach = 32;
				monsters[monsterCount].width = 32;
				monsters[monsterCount].attackHalfWidth = 120;
				monsters[monsterCount].bodyWidth = 30;
				monsters[monsterCount].attackWidth = monsters[monsterCount].attackHalfWidth;
				monsters[monsterCount].moveStep = 10;
				monsters[monsterCount].frameDelay = 4;
				monsters[monsterCount].idleDelay = 10;
				monsters[monsterCount].maxHp = 400 + (monsters[monsterCount].level - 1) * 1200;
				monsters[monsterCount].hp = monsters[monsterCount].maxHp;
				monsters[monsterCount].respawnTime = 120 + (monsters[monsterCount].level - 1) * 3;
				monsters[monsterCount].attackDelay = 4;
				if (images[type] == null) {
					images[type] = new Image[2];
					images[type][0] = GameUtil.loadPngImageQuiet("monster2");
				}
				spriteRegions = buildSpriteRegions(type);
				monsters[monsterCount].spriteRegions = spriteRegions;
				frameTable = buildFrameTable(type);
				monsters[monsterCount].frameTable = frameTable;
				break;
			}
			// Types 3, 4, 7, 8 and 9 repeat the type 0 stats exactly. They differ only in the
			// sheet they load and in their tables.
			case 3: {
				monsters[monsterCount].attackFrame = 1;
				monsters[monsterCount].monsterHeight = 30;
				monsters[monsterCount].attackHeight = 18;
				monsters[monsterCount].reach = 32;
				monsters[monsterCount].width = 32;
				monsters[monsterCount].attackHalfWidth = 40;
				monsters[monsterCount].bodyWidth = 12;
				monsters[monsterCount].attackWidth = monsters[monsterCount].attackHalfWidth;
				monsters[monsterCount].moveStep = 4;
				monsters[monsterCount].frameDelay = 4;
				monsters[monsterCount].idleDelay = 10;
				System.out.println("monster[m_nMonsterCount].m_nLevel ===========" + monsters[monsterCount].level);
				monsters[monsterCount].maxHp = 20 + (monsters[monsterCount].level - 1) * 300;
				monsters[monsterCount].hp = monsters[monsterCount].maxHp;
				monsters[monsterCount].respawnTime = 80 + (monsters[monsterCount].level - 1) * 3;
				monsters[monsterCount].attackDelay = 20;
				if (images[type] == null) {
					images[type] = new Image[2];
					images[type][0] = GameUtil.loadPngImageQuiet("monster3");
				}
				spriteRegions = buildSpriteRegions(type);
				monsters[monsterCount].spriteRegions = spriteRegions;
				frameTable = buildFrameTable(type);
				monsters[monsterCount].frameTable = frameTable;
				break;
			}
			case 4: {
				monsters[monsterCount].attackFrame = 1;
				monsters[monsterCount].monsterHeight = 30;
				monsters[monsterCount].attackHeight = 18;
				monsters[monsterCount].reach = 32;
				monsters[monsterCount].width = 32;
				monsters[monsterCount].attackHalfWidth = 40;
				monsters[monsterCount].bodyWidth = 12;
				monsters[monsterCount].attackWidth = monsters[monsterCount].attackHalfWidth;
				monsters[monsterCount].moveStep = 4;
				monsters[monsterCount].frameDelay = 4;
				monsters[monsterCount].idleDelay = 10;
				System.out.println("monster[m_nMonsterCount].m_nLevel ===========" + monsters[monsterCount].level);
				monsters[monsterCount].maxHp = 20 + (monsters[monsterCount].level - 1) * 300;
				monsters[monsterCount].hp = monsters[monsterCount].maxHp;
				monsters[monsterCount].respawnTime = 80 + (monsters[monsterCount].level - 1) * 3;
				monsters[monsterCount].attackDelay = 20;
				if (images[type] == null) {
					images[type] = new Image[2];
					images[type][0] = GameUtil.loadPngImageQuiet("monster4");
				}

				spriteRegions = buildSpriteRegions(type);
				monsters[monsterCount].spriteRegions = spriteRegions;
				frameTable = buildFrameTable(type);
				monsters[monsterCount].frameTable = frameTable;
				break;
			}
			case 5: {
				monsters[monsterCount].attackFrame = 1;
				monsters[monsterCount].monsterHeight = 30;
				monsters[monsterCount].attackHeight = 26;
				monsters[monsterCount].reach = 32;
				monsters[monsterCount].width = 32;
				monsters[monsterCount].attackHalfWidth = 40;
				monsters[monsterCount].bodyWidth = 20;
				monsters[monsterCount].attackWidth = monsters[monsterCount].attackHalfWidth;
				monsters[monsterCount].moveStep = 6;
				monsters[monsterCount].frameDelay = 4;
				monsters[monsterCount].idleDelay = 10;
				monsters[monsterCount].maxHp = 40 + (monsters[monsterCount].level - 1) * 600;
				monsters[monsterCount].hp = monsters[monsterCount].maxHp;
				monsters[monsterCount].respawnTime = 60 + (monsters[monsterCount].level - 1) * 3;
				monsters[monsterCount].attackDelay = 20;
				if (images[type] == null) {
					images[type] = new Image[2];
					images[type][0] = GameUtil.loadPngImageQuiet("monster5");
				}

				spriteRegions = buildSpriteRegions(type);
				monsters[monsterCount].spriteRegions = spriteRegions;
				frameTable = buildFrameTable(type);
				monsters[monsterCount].frameTable = frameTable;
				break;
			}
			case 6: {
				monsters[monsterCount].attackFrame = 1;
				monsters[monsterCount].monsterHeight = 30;
				monsters[monsterCount].attackHeight = 26;
				monsters[monsterCount].reach = 32;
				monsters[monsterCount].width = 32;
				monsters[monsterCount].attackHalfWidth = 40;
				monsters[monsterCount].bodyWidth = 20;
				monsters[monsterCount].attackWidth = monsters[monsterCount].attackHalfWidth;
				monsters[monsterCount].moveStep = 6;
				monsters[monsterCount].frameDelay = 4;
				monsters[monsterCount].idleDelay = 10;
				monsters[monsterCount].maxHp = 40 + (monsters[monsterCount].level - 1) * 600;
				monsters[monsterCount].hp = monsters[monsterCount].maxHp;
				monsters[monsterCount].respawnTime = 60 + (monsters[monsterCount].level - 1) * 3;
				monsters[monsterCount].attackDelay = 20;
				if (images[type] == null) {
					images[type] = new Image[2];
					images[type][0] = GameUtil.loadPngImageQuiet("monster6");
				}
				spriteRegions = buildSpriteRegions(type);
				monsters[monsterCount].spriteRegions = spriteRegions;
				frameTable = buildFrameTable(type);
				monsters[monsterCount].frameTable = frameTable;
				break;
			}
			case 7: {
				monsters[monsterCount].attackFrame = 1;
				monsters[monsterCount].monsterHeight = 30;
				monsters[monsterCount].attackHeight = 18;
				monsters[monsterCount].reach = 32;
				monsters[monsterCount].width = 32;
				monsters[monsterCount].attackHalfWidth = 40;
				monsters[monsterCount].bodyWidth = 12;
				monsters[monsterCount].attackWidth = monsters[monsterCount].attackHalfWidth;
				monsters[monsterCount].moveStep = 4;
				monsters[monsterCount].frameDelay = 4;
				monsters[monsterCount].idleDelay = 10;
				System.out.println("monster[m_nMonsterCount].m_nLevel ===========" + monsters[monsterCount].level);
				monsters[monsterCount].maxHp = 20 + (monsters[monsterCount].level - 1) * 300;
				monsters[monsterCount].hp = monsters[monsterCount].maxHp;
				monsters[monsterCount].respawnTime = 80 + (monsters[monsterCount].level - 1) * 3;
				monsters[monsterCount].attackDelay = 20;
				if (images[type] == null) {
					images[type] = new Image[2];
					images[type][0] = GameUtil.loadPngImageQuiet("monster7");
				}

				spriteRegions = buildSpriteRegions(type);
				monsters[monsterCount].spriteRegions = spriteRegions;
				frameTable = buildFrameTable(type);
				monsters[monsterCount].frameTable = frameTable;
				break;
			}
			case 8: {
				monsters[monsterCount].attackFrame = 1;
				monsters[monsterCount].monsterHeight = 30;
				monsters[monsterCount].attackHeight = 18;
				monsters[monsterCount].reach = 32;
				monsters[monsterCount].width = 32;
				monsters[monsterCount].attackHalfWidth = 40;
				monsters[monsterCount].bodyWidth = 12;
				monsters[monsterCount].attackWidth = monsters[monsterCount].attackHalfWidth;
				monsters[monsterCount].moveStep = 4;
				monsters[monsterCount].frameDelay = 4;
				monsters[monsterCount].idleDelay = 10;
				System.out.println("monster[m_nMonsterCount].m_nLevel ===========" + monsters[monsterCount].level);
				monsters[monsterCount].maxHp = 20 + (monsters[monsterCount].level - 1) * 300;
				monsters[monsterCount].hp = monsters[monsterCount].maxHp;
				monsters[monsterCount].respawnTime = 80 + (monsters[monsterCount].level - 1) * 3;
				monsters[monsterCount].attackDelay = 20;
				if (images[type] == null) {
					images[type] = new Image[2];
					images[type][0] = GameUtil.loadPngImageQuiet("monster8");
				}

				spriteRegions = buildSpriteRegions(type);
				monsters[monsterCount].spriteRegions = spriteRegions;
				frameTable = buildFrameTable(type);
				monsters[monsterCount].frameTable = frameTable;
				break;
			}
			case 9: {
				monsters[monsterCount].attackFrame = 1;
				monsters[monsterCount].monsterHeight = 30;
				monsters[monsterCount].attackHeight = 18;
				monsters[monsterCount].reach = 32;
				monsters[monsterCount].width = 32;
				monsters[monsterCount].attackHalfWidth = 40;
				monsters[monsterCount].bodyWidth = 12;
				monsters[monsterCount].attackWidth = monsters[monsterCount].attackHalfWidth;
				monsters[monsterCount].moveStep = 4;
				monsters[monsterCount].frameDelay = 4;
				monsters[monsterCount].idleDelay = 10;
				System.out.println("monster[m_nMonsterCount].m_nLevel ===========" + monsters[monsterCount].level);
				monsters[monsterCount].maxHp = 20 + (monsters[monsterCount].level - 1) * 300;
				monsters[monsterCount].hp = monsters[monsterCount].maxHp;
				monsters[monsterCount].respawnTime = 80 + (monsters[monsterCount].level - 1) * 3;
				monsters[monsterCount].attackDelay = 20;
				if (images[type] == null) {
					images[type] = new Image[2];
					images[type][0] = GameUtil.loadPngImageQuiet("monster9");
				}

				spriteRegions = buildSpriteRegions(type);
				monsters[monsterCount].spriteRegions = spriteRegions;
				frameTable = buildFrameTable(type);
				monsters[monsterCount].frameTable = frameTable;
				break;
			}
			case 10: {
				monsters[monsterCount].attackFrame = 1;
				monsters[monsterCount].monsterHeight = 30;
				monsters[monsterCount].attackHeight = 26;
				monsters[monsterCount].reach = 32;
				monsters[monsterCount].width = 32;
				monsters[monsterCount].attackHalfWidth = 40;
				monsters[monsterCount].bodyWidth = 20;
				monsters[monsterCount].attackWidth = monsters[monsterCount].attackHalfWidth;
				monsters[monsterCount].moveStep = 6;
				monsters[monsterCount].frameDelay = 4;
				monsters[monsterCount].idleDelay = 10;
				monsters[monsterCount].maxHp = 40 + (monsters[monsterCount].level - 1) * 600;
				monsters[monsterCount].hp = monsters[monsterCount].maxHp;
				monsters[monsterCount].respawnTime = 60 + (monsters[monsterCount].level - 1) * 3;
				monsters[monsterCount].attackDelay = 20;
				if (images[type] == null) {
					images[type] = new Image[2];
					images[type][0] = GameUtil.loadPngImageQuiet("monster10");
				}
				spriteRegions = buildSpriteRegions(type);
				monsters[monsterCount].spriteRegions = spriteRegions;
				frameTable = buildFrameTable(type);
				monsters[monsterCount].frameTable = frameTable;
				break;
			}
			case 11: {
				monsters[monsterCount].attackFrame = 1;
				monsters[monsterCount].monsterHeight = 30;
				monsters[monsterCount].attackHeight = 26;
				monsters[monsterCount].reach = 32;
				monsters[monsterCount].width = 32;
				monsters[monsterCount].attackHalfWidth = 40;
				monsters[monsterCount].bodyWidth = 20;
				monsters[monsterCount].attackWidth = monsters[monsterCount].attackHalfWidth;
				monsters[monsterCount].moveStep = 6;
				monsters[monsterCount].frameDelay = 4;
				monsters[monsterCount].idleDelay = 10;
				monsters[monsterCount].maxHp = 40 + (monsters[monsterCount].level - 1) * 600;
				monsters[monsterCount].hp = monsters[monsterCount].maxHp;
				monsters[monsterCount].respawnTime = 60 + (monsters[monsterCount].level - 1) * 3;
				monsters[monsterCount].attackDelay = 20;
				if (images[type] == null) {
					images[type] = new Image[2];
					// This type loads the sheet named for type 5, so its spriteRegions rows refer to
					// that image.
					images[type][0] = GameUtil.loadPngImageQuiet("monster5");
				}
				spriteRegions = buildSpriteRegions(type);
				monsters[monsterCount].spriteRegions = spriteRegions;
				frameTable = buildFrameTable(type);
				monsters[monsterCount].frameTable = frameTable;
				break;
			}
		}

		// Runs for every type, including those the switch ignores, so the next spawn always goes
		// to the following slot.
		monsterCount++;
	}


	/**
	 * Returns the sprite-region table for a monster type and also stores it in the spriteRegions field.
	 * frameTable refers to rows by index, so reordering rows changes every frame that points at
	 * them.
	 */
	public int[][] buildSpriteRegions(int monsterType) {
		// There is no default case. For a type without a case the field is left as it was, so the
		// method returns whatever table was built last, or null if none has been built on this
		// manager.
		switch (monsterType) {
			case 0:
				// Worked row: {0, 28, 1, 42, 37, -20, -37} takes a 42 by 37 piece from sheet
				// position (28, 1) and draws it 20 pixels left of and 37 above the monster's
				// point, so its bottom edge sits on the point. Most rows use an offset y close to
				// minus their height for the same reason.
				spriteRegions = (new int[][]{{0, 0, 1, 27, 34, -13, -34}, {0, 28, 1, 42, 37, -20, -37},
						{0, 71, 1, 38, 40, -19, -39}, {0, 0, 1, 27, 34, -13, -34}, {0, 110, 1, 28, 39, -14, -38},
						{0, 110, 1, 28, 39, -14, -38}, {0, 110, 1, 28, 39, -14, -38}, {0, 28, 1, 42, 37, -20, -37},
						{0, 28, 1, 42, 37, -20, -37}, {0, 71, 1, 38, 40, -19, -39}, {0, 71, 1, 38, 40, -19, -39},
						{0, 141, 0, 37, 34, -15, -34}, {0, 141, 0, 37, 34, -15, -34}, {0, 179, 0, 29, 35, -11, -35},
						{0, 179, 0, 29, 35, -11, -35}, {0, 179, 0, 29, 35, -11, -35}, {0, 179, 0, 29, 35, -11, -35}});
				break;
			case 1:
				spriteRegions = (new int[][]{{0, 0, 0, 72, 59, -41, -55}, {0, 0, 0, 72, 59, -41, -55},
						{0, 73, 2, 70, 59, -42, -58}, {0, 144, 0, 73, 56, -45, -55}, {0, 0, 62, 56, 98, -21, -97},
						{0, 0, 62, 56, 98, -21, -97}, {0, 57, 91, 88, 57, -54, -57}, {0, 57, 91, 88, 57, -54, -57},
						{0, 57, 91, 88, 57, -54, -57}, {0, 57, 91, 88, 57, -54, -57}, {0, 0, 0, 72, 59, -41, -55},
						{0, 0, 0, 72, 59, -41, -55}, {0, 146, 91, 78, 53, -49, -52}, {0, 146, 91, 78, 53, -49, -52},
						{0, 146, 91, 78, 53, -49, -52}, {0, 146, 91, 78, 53, -49, -52}, {0, 146, 91, 78, 53, -49, -52}});
				break;
			case 2:
				spriteRegions = (new int[][]{{0, 0, 0, 102, 95, -50, -94}, {0, 103, 0, 102, 93, -46, -92},
						{0, 206, 0, 102, 91, -49, -90}, {0, 103, 0, 102, 93, -46, -92}, {0, 103, 0, 102, 93, -46, -92},
						{0, 1, 96, 111, 87, -67, -86}, {0, 224, 96, 111, 82, -71, -81},
						{0, 192, 185, 126, 96, -65, -95}, {0, 192, 185, 126, 96, -65, -95},
						{0, 0, 185, 87, 112, -39, -111}, {0, 88, 201, 103, 80, -97, -73},
						{0, 88, 201, 103, 80, -97, -73}, {0, 224, 96, 111, 82, -71, -81},
						{0, 224, 96, 111, 82, -71, -81}, {0, 1, 96, 111, 87, -67, -86}, {0, 1, 96, 111, 87, -67, -86},
						{0, 1, 96, 111, 87, -67, -86}, {0, 1, 96, 111, 87, -67, -86}, {0, 1, 96, 111, 87, -67, -86},
						{0, 1, 96, 111, 87, -67, -86}});
				break;
			case 3:
				spriteRegions = (new int[][]{{0, 0, 0, 21, 17, -8, -16}, {0, 22, 0, 22, 18, -7, -17},
						{0, 45, 0, 20, 23, -8, -26}, {0, 66, 0, 21, 21, -8, -29}, {0, 88, 0, 26, 15, -12, -19},
						{0, 115, 0, 21, 16, -9, -15}, {0, 22, 0, 22, 18, -7, -17}, {0, 45, 0, 20, 23, -8, -26},
						{0, 45, 0, 20, 23, -8, -26}, {0, 88, 0, 26, 15, -12, -19}, {0, 88, 0, 26, 15, -12, -19},
						{0, 115, 0, 21, 16, -9, -15}, {0, 115, 0, 21, 16, -9, -15}, {0, 137, 0, 21, 25, -7, -24},
						{0, 137, 0, 21, 25, -7, -24}, {0, 137, 0, 21, 25, -7, -24}, {0, 137, 0, 21, 25, -7, -24},
						{0, 137, 0, 21, 25, -7, -24}, {0, 137, 0, 21, 25, -7, -24}});
				break;
			case 4:
				spriteRegions = (new int[][]{{0, 0, 0, 21, 17, -9, -16}, {0, 22, 0, 22, 18, -8, -17},
						{0, 45, 0, 20, 23, -8, -25}, {0, 66, 0, 21, 21, -9, -27}, {0, 88, 4, 26, 15, -13, -18},
						{0, 115, 3, 21, 16, -8, -15}, {0, 22, 0, 22, 18, -8, -17}, {0, 45, 0, 20, 23, -8, -25},
						{0, 66, 0, 21, 21, -9, -27}, {0, 88, 4, 26, 15, -13, -18}, {0, 88, 4, 26, 15, -13, -18},
						{0, 115, 3, 21, 16, -8, -15}, {0, 115, 3, 21, 16, -8, -15}, {0, 137, 0, 21, 25, -8, -24},
						{0, 137, 0, 21, 25, -8, -24}, {0, 137, 0, 21, 25, -8, -24}, {0, 137, 0, 21, 25, -8, -24},
						{0, 137, 0, 21, 25, -8, -24}, {0, 137, 0, 21, 25, -8, -24}});
				break;
			case 6:
				spriteRegions = new int[][]{{0, 0, 0, 55, 46, -26, -46}, {0, 56, 0, 63, 47, -38, -46},
						{0, 120, 0, 56, 50, -33, -49}, {0, 177, 0, 63, 47, -34, -46}, {0, 0, 0, 55, 46, -26, -46},
						{0, 0, 0, 55, 46, -26, -46}, {0, 241, 0, 81, 57, -50, -54}, {0, 241, 0, 81, 57, -50, -54},
						{0, 0, 0, 55, 46, -26, -46}, {0, 0, 0, 55, 46, -26, -46}, {0, 323, 12, 57, 38, -26, -37},
						{0, 323, 12, 57, 38, -26, -37}, {0, 323, 12, 57, 38, -26, -37}, {0, 323, 12, 57, 38, -26, -37}};
				break;
			case 7:
				spriteRegions = (new int[][]{{0, 0, 0, 25, 14, -11, -13}, {0, 0, 0, 25, 14, -11, -13},
						{0, 26, 0, 25, 15, -11, -14}, {0, 52, 1, 30, 12, -14, -11}, {0, 83, 0, 30, 13, -14, -12},
						{0, 0, 0, 25, 14, -11, -13}, {0, 0, 0, 25, 14, -11, -13}, {0, 26, 0, 25, 15, -11, -14},
						{0, 26, 0, 25, 15, -11, -14}, {0, 52, 1, 30, 12, -14, -11}, {0, 83, 0, 30, 13, -14, -12},
						{0, 83, 0, 30, 13, -14, -12}, {0, 83, 0, 30, 13, -14, -12}, {0, 83, 0, 30, 13, -14, -12},
						{0, 83, 0, 30, 13, -14, -12}, {0, 83, 0, 30, 13, -14, -12}, {0, 83, 0, 30, 13, -14, -12}});
				break;
			case 8:
				spriteRegions = (new int[][]{{0, 0, 0, 25, 14, -11, -13}, {0, 0, 0, 25, 14, -11, -13},
						{0, 26, 0, 25, 15, -12, -14}, {0, 52, 1, 30, 12, -16, -11}, {0, 83, 1, 30, 13, -15, -12},
						{0, 0, 0, 25, 14, -11, -13}, {0, 0, 0, 25, 14, -11, -13}, {0, 26, 0, 25, 15, -12, -14},
						{0, 26, 0, 25, 15, -12, -14}, {0, 52, 1, 30, 12, -16, -11}, {0, 83, 1, 30, 13, -15, -12},
						{0, 83, 1, 30, 13, -15, -12}, {0, 83, 1, 30, 13, -15, -12}, {0, 83, 1, 30, 13, -15, -12},
						{0, 83, 1, 30, 13, -15, -12}, {0, 83, 1, 30, 13, -15, -12}, {0, 83, 1, 30, 13, -15, -12}});
				break;
			case 9:
				spriteRegions = (new int[][]{{0, 0, 0, 25, 14, -12, -13}, {0, 0, 0, 25, 14, -12, -13},
						{0, 26, 0, 25, 15, -11, -14}, {0, 52, 1, 30, 12, -14, -11}, {0, 83, 1, 30, 13, -14, -12},
						{0, 0, 0, 25, 14, -12, -13}, {0, 0, 0, 25, 14, -12, -13}, {0, 26, 0, 25, 15, -11, -14},
						{0, 26, 0, 25, 15, -11, -14}, {0, 52, 1, 30, 12, -14, -11}, {0, 83, 1, 30, 13, -14, -12},
						{0, 83, 1, 30, 13, -14, -12}, {0, 83, 1, 30, 13, -14, -12}, {0, 83, 1, 30, 13, -14, -12},
						{0, 83, 1, 30, 13, -14, -12}, {0, 83, 1, 30, 13, -14, -12}, {0, 83, 1, 30, 13, -14, -12}});
				break;
			case 10:
				spriteRegions = (new int[][]{{0, 0, 0, 64, 34, -31, -34}, {0, 65, 0, 64, 35, -31, -34},
						{0, 130, 0, 66, 35, -32, -34}, {0, 2, 35, 34, 34, -18, -33}, {0, 41, 35, 26, 34, -14, -33},
						{0, 71, 35, 24, 34, -13, -33}, {0, 99, 35, 30, 34, -16, -33}, {0, 133, 35, 23, 34, -12, -33},
						{0, 133, 35, 23, 34, -12, -33}, {0, 160, 35, 34, 34, -18, -33}, {0, 0, 0, 64, 34, -31, -34},
						{0, 195, 33, 48, 36, -24, -35}, {0, 195, 33, 48, 36, -24, -35}, {0, 195, 33, 48, 36, -24, -35}});
				break;
			// Both labels lead to one table, so an edit here changes types 5 and 11 together.
			case 5:
			case 11:
				spriteRegions = (new int[][]{{0, 0, 0, 37, 49, -19, -48}, {0, 38, 0, 43, 46, -19, -47},
						{0, 82, 0, 42, 48, -19, -47}, {0, 0, 0, 37, 49, -19, -48}, {0, 127, 0, 37, 49, -19, -47},
						{0, 127, 0, 37, 49, -19, -47}, {0, 38, 0, 43, 46, -19, -47}, {0, 38, 0, 43, 46, -19, -47},
						{0, 38, 0, 43, 46, -19, -47}, {0, 38, 0, 43, 46, -19, -47}, {0, 82, 0, 42, 48, -19, -47},
						{0, 82, 0, 42, 48, -19, -47}, {0, 165, 0, 47, 40, -26, -40}, {0, 165, 0, 47, 40, -26, -40},
						{0, 165, 0, 47, 40, -26, -40}, {0, 165, 0, 47, 40, -26, -40}, {0, 165, 0, 47, 40, -26, -40}});
				break;
		}
		return spriteRegions;
	}

	/**
	 * Returns one entry per state from stateIdle (0) to stateFalling (8). Each entry lists frames,
	 * and each frame lists spriteRegions rows ended by -1. The update advances one frame per tick, so a
	 * frame listed twice holds for two ticks. The length of an entry is the animation length
	 * returned by getFrameCount.
	 */
	public int[][][] buildFrameTable(int type) {
		// As in buildSpriteRegions, a type without a case returns the last table built, or null if
		// none.
		switch (type) {
			case 0:
				// For type 0 the nine entries have 2, 6, 4, 2, 2, 1, 2, 1 and 1 frames in state
				// order; stateChase, for example, shows rows 1, 2 and 3 for two ticks each. The
				// sixth entry, for stateAtt2, is {{-1}} here and in every other case of this
				// method.
				frameTable = (new int[][][]{{{0, -1}, {0, -1}}, {{1, -1}, {1, -1}, {2, -1}, {2, -1}, {3, -1}, {3, -1}}, {{4, -1}, {4, -1}, {5, -1}, {5, -1}}, {{7, -1}, {8, -1}},
						{{9, -1}, {10, -1}}, {{-1}}, {{11, -1}, {11, -1}}, {{12, -1}}, {{13, -1}}});
				break;
			case 1:
				frameTable = (new int[][][]{{{0, -1}, {0, -1}}, {{1, -1}, {1, -1}, {2, -1}, {2, -1}, {3, -1}, {3, -1}}, {{4, -1}, {5, -1}}, {{6, -1}, {7, -1}, {8, -1}, {9, -1}}, {{10, -1}, {11, -1}}, {{-1}}, {{12, -1}, {12, -1}}, {{13, -1}, {13, -1}, {14, -1}, {14, -1}},
						{{15, -1}, {15, -1}, {16, -1}, {16, -1}}});
				break;
			case 2:
				frameTable = (new int[][][]{{{0, -1}, {0, -1}, {1, -1}, {1, -1}, {2, -1}, {2, -1}, {3, -1}, {3, -1}}, {{4, -1}, {4, -1}, {5, -1}, {5, -1}, {6, -1}, {6, -1}}, {{7, -1}, {8, -1}}, {{9, -1}, {9, -1},
						{10, -1}, {10, -1}, {11, -1}, {11, -1}}, {{12, -1}, {13, -1}}, {{-1}}, {{14, -1}, {14, -1}}, {{15, -1}, {15, -1}}, {{16, -1}, {16, -1}}});
				break;
			case 3:
				frameTable = (new int[][][]{{{0, -1}, {0, -1}}, {{1, -1}, {1, -1}, {2, -1}, {2, -1}, {3, -1}, {3, -1}, {4, -1}, {4, -1}, {5, -1}, {5, -1}}, {{6, -1}, {6, -1}, {7, -1}, {7, -1}, {8, -1}, {8, -1}},
						{{9, -1}, {10, -1}}, {{11, -1}, {12, -1}}, {{-1}}, {{13, -1}, {13, -1}}, {{14, -1}}, {{15, -1}}});
				break;
			case 4:
				frameTable = (new int[][][]{{{0, -1}, {0, -1}}, {{1, -1}, {1, -1}, {2, -1}, {2, -1}, {3, -1}, {3, -1}, {4, -1}, {4, -1}, {5, -1}, {5, -1}}, {{6, -1}, {6, -1}, {7, -1}, {7, -1}, {8, -1}, {8, -1}},
						{{9, -1}, {10, -1}}, {{11, -1}, {12, -1}}, {{-1}}, {{13, -1}, {13, -1}}, {{14, -1}}, {{15, -1}}});
				break;
			case 6:
				frameTable = new int[][][]{{{0, -1}, {0, -1}}, {{1, -1}, {1, -1}, {2, -1}, {2, -1}, {3, -1}, {3, -1}}, {{4, -1}, {4, -1}, {5, -1}, {5, -1}}, {{6, -1}, {7, -1}},
						{{8, -1}, {9, -1}}, {{-1}}, {{10, -1}, {10, -1}}, {{11, -1}}, {{12, -1}}};
				break;
			case 7:
				frameTable = new int[][][]{{{0, -1}, {0, -1}}, {{1, -1}, {1, -1}, {2, -1}, {2, -1}, {3, -1}, {3, -1}, {4, -1}, {4, -1}}, {{5, -1}, {5, -1}, {6, -1}, {6, -1}}, {{7, -1}, {7, -1}}, {{8, -1}, {8, -1}},
						{{-1}}, {{9, -1}, {9, -1}}, {{10, -1}}, {{11, -1}}};
				break;
			case 8:
				frameTable = new int[][][]{{{0, -1}, {0, -1}}, {{1, -1}, {1, -1}, {2, -1}, {2, -1}, {3, -1}, {3, -1}, {4, -1}, {4, -1}}, {{5, -1}, {5, -1}, {6, -1}, {6, -1}}, {{7, -1}, {7, -1}}, {{8, -1}, {8, -1}},
						{{-1}}, {{9, -1}, {9, -1}}, {{10, -1}}, {{11, -1}}};
				break;
			case 9:
				frameTable = new int[][][]{{{0, -1}, {0, -1}}, {{1, -1}, {1, -1}, {2, -1}, {2, -1}, {3, -1}, {3, -1}, {4, -1}, {4, -1}}, {{5, -1}, {5, -1}, {6, -1}, {6, -1}}, {{7, -1}, {7, -1}}, {{8, -1}, {8, -1}},
						{{-1}}, {{9, -1}, {9, -1}}, {{10, -1}}, {{11, -1}}};
				break;
			case 10:
				frameTable = new int[][][]{{{0, -1}, {0, -1}, {1, -1}, {1, -1}, {2, -1}, {2, -1}}, {{3, -1}, {3, -1}, {4, -1}, {4, -1}, {5, -1}, {5, -1}, {6, -1}, {6, -1}}, {{7, -1}, {7, -1}, {8, -1}, {8, -1}},
						{{9, -1}, {9, -1}}, {{10, -1}, {10, -1}}, {{-1}}, {{11, -1}, {11, -1}}, {{12, -1}}, {{13, -1}}};
				break;
			case 5:
			case 11:
				frameTable = new int[][][]{{{0, -1}, {0, -1}}, {{1, -1}, {1, -1}, {2, -1}, {2, -1}, {3, -1}, {3, -1}}, {{4, -1}, {5, -1}}, {{6, -1}, {7, -1}, {8, -1}, {9, -1}}, {{10, -1}, {11, -1}}, {{-1}},
						{{12, -1}, {12, -1}}, {{13, -1}, {13, -1}, {14, -1}, {14, -1}}, {{15, -1}, {15, -1}, {16, -1}, {16, -1}}};
				break;
		}
		return frameTable;
	}

	/**
	 * Clears the monster slots and image caches for types 0 to 11, drops the map background and
	 * restarts slot numbering at 0. It then asks the VM to collect so the sheets can be reclaimed.
	 * Slots 12 to 59 stay filled, but with monsterCount at 0 drawAll ignores them until new
	 * spawns overwrite them. deadCount and allCleared keep their values.
	 */
	public void reset() {
		int i = 0;

		// Clearing images forces the next spawn of each of these types to load its sheet again.
		while (i < 12) {
			monsters[i] = null;
			images[i] = null;

			++i;
		}

		// FightCanvas.instance and its stageView must exist here, since both are dereferenced.
		FightCanvas.instance.stageView.backgroundImage = null;
		monsterCount = 0;
		// Collection can reclaim only what nothing else still refers to. The spriteRegions and
		// frameTable fields keep the last built tables alive.
		System.gc();
	}

	public void drawAll() {
		// With 5 spawns, allCleared becomes true once deadCount reaches 4. Because reset keeps
		// deadCount, kills from before a reset count here too: after 4 earlier kills and 5 new
		// spawns it is true at once. With monsterCount 0 the test needs deadCount -1 and fails.
		// Nothing in this class sets allCleared back to false.
		if (deadCount == monsterCount - 1) {
			allCleared = true;
		}

		// Each alive monster whose point lies strictly inside the screen is updated and then
		// drawn, in slot order. Monsters off screen are neither updated nor drawn, so their
		// timers, frames and falls pause until they scroll back into view.
		for (int i = 0; i < monsterCount; ++i) {
			if (monsters[i].alive && isOnScreen(monsters[i].x - FightCanvas.instance.stageView.getScrollX(), monsters[i].y - FightCanvas.instance.stageView.getScrollY())) {
				updateMonsterState(monsters[i]);
				drawMonster(monsters[i]);
				if (visible != true) {
					continue;
				}
			}
		}

	}

	public boolean isOnScreen(int x, int y) {
		// Tests the monster's point only, with strict bounds: a point at x 0 or at x equal to
		// screenWidth counts as off screen even though much of its sprite may be visible.
		return 0 < x && x < FightCanvas.screenWidth && 0 < y && y < FightCanvas.screenHeight;
	}

	/**
	 * Does nothing for null or dead monsters. All drawing is in screen space, the map position
	 * minus the stage scroll, and state and frame must index an existing frameTable entry.
	 */
	public void drawMonster(Monster monster) {
		if (monster != null) {
			if (monster.alive) {
				int x = monster.x - FightCanvas.instance.stageView.getScrollX();
				int y = monster.y - FightCanvas.instance.stageView.getScrollY();
				// frameTable[state][frame] lists the spriteRegions rows to draw, ended by -1. {{-1}} is
				// one frame that draws nothing. Each spriteRegions row is {image slot, source x, source
				// y, width, height, draw offset x, draw offset y}, with offsets relative to (x,
				// y).
				int regionCount = monster.frameTable[monster.state][monster.frame].length;
				int energyBarX = x - 10;
				// The bar sits above the head using the height of spriteRegions row 0. For type 0 that
				// is 34, so the bar is placed at y - 34 - 5, and drawEnergyBar lifts it 10 more.
				int energyBarY = y - monster.spriteRegions[0][4] - 5;
				// Stored for the stateBeAtt entry, which reads it during a later update.
				monsterHeight = monster.spriteRegions[0][4];
				drawEnergyBar(monster, energyBarX, energyBarY);

				for (int j = 0; j < regionCount; ++j) {
					int regionIndex = monster.frameTable[monster.state][monster.frame][j];
					if (regionIndex == -1) {
						break;
					}
					// Only slot 0 of images[type] is ever loaded in spawnMonster, so every
					// spriteRegions row must use image slot 0.
					int imageSlot = monster.spriteRegions[regionIndex][0];
					int srcX = monster.spriteRegions[regionIndex][1];
					int srcY = monster.spriteRegions[regionIndex][2];
					int width = monster.spriteRegions[regionIndex][3];
					int height = monster.spriteRegions[regionIndex][4];
					int offsetX = monster.spriteRegions[regionIndex][5];
					int offsetY = monster.spriteRegions[regionIndex][6];
					if (monster.facing == 1) {
						// Mirrored draw: the left edge is x - (width + offsetX), the reflection of x
						// + offsetX. For the row {0, 28, 1, 42, 37, -20, -37} at x = 100 the piece
						// spans 78..120 instead of 80..122.
						FightCanvas.instance.drawImageRegionFlipped(images[monster.type][imageSlot], srcX, srcY, width, height, x - (width + offsetX), y + offsetY, 0);
					} else {
						// The unflipped path clips to the destination rectangle and draws the
						// whole sheet shifted so the source corner lands on it. With startX 80 and
						// srcX 28 the sheet is drawn at 52, putting sheet column 28 at screen
						// column 80, and the clip hides the rest of the sheet.
						int startX = x + offsetX;
						int startY = y + offsetY;
						int imageX = startX - srcX;
						int imageY = startY - srcY;
						FightCanvas.instance.setClipRect(startX, startY, width, height);
						FightCanvas.instance.drawImageAligned(images[monster.type][imageSlot], imageX, imageY, 0);
					}

					// The clip is restored after every piece, so the next piece and any drawing
					// after this method are not cut to this piece's rectangle.
					FightCanvas.instance.setClipRect(0, 0, FightCanvas.screenWidth, FightCanvas.screenHeight);
				}

			}
		}
	}

	/**
	 * Draws a 20 by 4 bar whose outline frames two filled one-pixel rows at y + 1 and y + 2, both
	 * as wide as the current health share.
	 */
	public void drawEnergyBar(Monster monster, int x, int y) {
		y -= 10;
		int width = 20;
		int height = 4;
		// The filled width is hp scaled to 20 pixels: 310 of 620 hp gives 310 * 20 / 620 = 10.
		// Integer division rounds down, so any hp below maxHp / 20 shows as 0 pixels.
		int filledWidth = monster.hp * width / monster.maxHp;
		GameUtil.setClipRect(x, y, width, height);
		FightCanvas.instance.setColor(8912896);
		// drawRect covers width + 1 by height + 1 pixels, so 19 by 3 outlines exactly the 20 by 4
		// area clipped above.
		FightCanvas.graphics.drawRect(x, y, width - 1, height - 1);
		FightCanvas.graphics.setColor(16711680);
		FightCanvas.graphics.fillRect(x, y + 1, filledWidth, 1);
		FightCanvas.graphics.setColor(14483456);
		FightCanvas.graphics.fillRect(x, y + 2, filledWidth, 1);
		GameUtil.setClipRect(0, 0, FightCanvas.screenWidth, FightCanvas.screenHeight);
	}

	/**
	 * Advances one monster by one tick. Each state uses two passes: setState stores nextState and
	 * zeroes frame and timer. On the next call the switch finds state different from nextState and
	 * runs that state's entry branch, which copies nextState into state and sets timers, flags,
	 * damage or experience. From the call after that, the same-state branch plays the animation
	 * and picks the next transition.
	 */
	public void updateMonsterState(Monster monster) {
		// The shared cooldown ticks down before any of the checks below, so it keeps counting
		// while the game is paused or an event runs.
		--cooldown;
		if (cooldown < 0) {
			cooldown = 0;
		}

		if (debug) {
		}

		// Nothing else changes unless the game scene is showing, the canvas is not paused, the
		// monster is alive, and no event or choice is active.
		if (FightCanvas.currentScene == FightCanvas.SCREEN_IN_GAME) {
			if (!FightCanvas.instance.paused) {
				if (monster.alive) {
					if (!FightCanvas.instance.eventManager.running && !FightCanvas.instance.choiceOpen) {
						// Because setState only writes nextState, a state chosen during this call
						// is acted on only in the next call.
						switch (monster.nextState) {
							case stateIdle:
								if (debug) {
								}

								if (monster.state == stateIdle) {
									int tileId;
									// Types other than 11, 18 and 20 test the tile 4 pixels below
									// their point. Any value there other than 1 or 2 starts a
									// fall, which also suppresses the chase check below.
									if (monster.type != 11 && monster.type != 18 && monster.type != 20) {
										tileId = FightCanvas.instance.stageView.getTileAt(3, monster.x, monster.y + 4);
										if (tileId != 1 && tileId != 2) {
											setState(monster, stateFalling);
										}
									}

									// timer is decremented after the test, so a timer of 3 from
									// the entry branch gives checks at 3, 2, 1, 0 and -1, and the
									// change to chase comes on the fifth idle tick.
									if (monster.nextState != stateFalling && monster.timer-- < 0) {
										setState(monster, stateChase);
									}

									// After a setState above, frame is 0 here, so this step starts
									// the new state at frame 1 modulo its length. For a type 0
									// monster going to chase that is frame 1 of 6; for the
									// one-frame falling entry it is 0.
									++monster.frame;
									monster.frame %= getFrameCount(monster, monster.nextState);
								} else {
									// inCombat is set only while cooldown is below 5; otherwise it
									// keeps its current value.
									if (cooldown < 5) {
										inCombat = true;
									}

									monster.state = monster.nextState;
									// The idle wait is drawn fresh on every entry.
									monster.timer = GameUtil.nextRandomScaled(15);
								}
								break;
							case stateChase:

								if (debug) {
								}

								if (monster.state == stateChase) {
									// The monster may move only within a square extending reach
									// pixels, 32 for every spawned type, from its spawn point on
									// each axis. At x = startX + 33 it turns randomly, except type
									// 12 which keeps its facing, and returns to idle.
									if (monster.x > monster.startX + monster.reach || monster.x < monster.startX - monster.reach || monster.y > monster.startY + monster.reach || monster.y < monster.startY - monster.reach) {
										if (monster.type != 12) {
											monster.facing = GameUtil.nextRandomScaled(2);
										}

										setState(monster, stateIdle);
									} else if (monster.timer-- < 0) {
										if (monster.type != 12 && !blocked) {
											setFacing(monster, GameUtil.nextRandomScaled(2));
										}

										if (!blocked) {
											setState(monster, stateIdle);
										}
									}

									// The move is applied even on a tick that just called
									// setState, since state itself changes only on the next call.
									tryMove(monster, monster.moveStep);
									// Near the target, as judged by isNearEntity with the
									// monster's reach, a value below 30 from nextRandomScaled(100)
									// starts an attack wind-up. This can replace a setState to
									// idle made above on the same tick.
									if (FightCanvas.instance.isNearEntity(monster, monster.reach) && GameUtil.nextRandomScaled(100) < 30) {
										setState(monster, stateReadyAtt);
									}

									++monster.frame;
									monster.frame %= getFrameCount(monster, monster.nextState);
								} else {
									inCombat = true;
									monster.state = monster.nextState;
									if (monster.type == 5) {
										monster.timer = GameUtil.nextRandomScaled(100);
									} else if (monster.type == 15) {
										monster.timer = GameUtil.nextRandomScaled(100);
									} else if (monster.type == 18) {
										monster.timer = GameUtil.nextRandomScaled(100);
									} else {
										monster.timer = GameUtil.nextRandomScaled(20);
									}
								}
								break;
							case stateReadyAtt:

								if (debug) {
									System.out.println("mon.m_nMonsterState==========m_nMonsterReadyAtt");
								}

								if (monster.state == stateReadyAtt) {
									// Here the modulo comes before the increment, so frame runs up
									// to the entry's length and the transition fires when it
									// equals that length. A type 0 wind-up of 4 frames entered at
									// frame 1 goes 2, 3, 4 and switches on the third tick.
									monster.frame %= getFrameCount(monster, monster.nextState);
									++monster.frame;
									if (monster.frame == getFrameCount(monster, monster.nextState)) {
										setState(monster, stateAtt1);
									}
								} else {
									inCombat = true;
									monster.state = monster.nextState;
									if (monster.type == 15) {
										monster.timer = GameUtil.nextRandomScaled(20);
									} else {
										monster.timer = GameUtil.nextRandomScaled(10);
									}
								}
								break;
							case stateAtt1:

								if (debug) {
									System.out.println("mon.m_nMonsterState==========m_nMonsterAtt1");
								}

								if (monster.state == stateAtt1) {
									monster.frame %= getFrameCount(monster, monster.nextState);
									// The hit is applied only on the frame equal to attackFrame (1
									// for every spawned type), so one pass of the animation hits
									// once. Type 11 goes through checkTrap instead of checkMonsterHit.
									if (monster.attackFrame == monster.frame) {
										if (monster.type == 11) {
											FightCanvas.instance.checkTrap(monster);
										} else {
											FightCanvas.instance.checkMonsterHit(monster);
										}
									}

									// For type 0, whose stateAtt1 has 2 frames and starts at frame
									// 0, the first tick does not hit. The second tick hits at
									// frame 1, and on that same tick frame reaches 2, which moves
									// the monster to stateAfterAtt.
									++monster.frame;
									if (monster.frame == getFrameCount(monster, monster.nextState)) {
										setState(monster, stateAfterAtt);
									}
								} else {
									// Entering an attack clears inCombat and sets the shared
									// cooldown to 5.
									inCombat = false;
									cooldown = 5;
									monster.state = monster.nextState;
								}
								break;
							case stateAfterAtt:

								if (debug) {
									System.out.println("mon.m_nMonsterState==========m_nMonsterAfterAtt");
								}

								if (monster.state == stateAfterAtt) {
									monster.frame %= getFrameCount(monster, monster.nextState);
									++monster.frame;
									if (monster.frame == getFrameCount(monster, monster.nextState)) {
										setState(monster, stateIdle);
									}
								} else {
									inCombat = true;
									monster.state = monster.nextState;
								}
								break;
							case stateAtt2:

								if (debug) {
									System.out.println("mon.m_nMonsterState==========m_nMonsterAtt2");
								}

								if (monster.state == stateAtt2) {
									monster.frame %= getFrameCount(monster, monster.nextState);
									if (monster.attackFrame == monster.frame) {
										FightCanvas.instance.checkMonsterHit(monster);
									}

									++monster.frame;
									if (monster.frame == getFrameCount(monster, monster.nextState)) {
										setState(monster, stateAfterAtt);
									}
								} else {
									inCombat = false;
									cooldown = 5;
									monster.state = monster.nextState;
								}
								break;
							case stateBeAtt:

								if (debug) {
									System.out.println("mon.m_nMonsterState==========m_nMonsterBeAtt");
								}

								if (monster.state == stateBeAtt) {
									monster.frame %= getFrameCount(monster, monster.nextState);
									++monster.frame;
									// At the end of the hit animation, hp at or below 0 picks a
									// death state: types 13, 14, 19, 18 and 20 go straight to
									// stateDead, others to stateDeadFirst. A living type 20 at
									// half health or less returns to idle and passes 305 to
									// trigger and finish before flush; any other living monster
									// just returns to idle.
									if (monster.frame == getFrameCount(monster, monster.nextState)) {
										if (isDead(monster)) {
											if (monster.type == 13 || monster.type == 14 || monster.type == 19 || monster.type == 18 || monster.type == 20) {
												setState(monster, stateDead);
											} else {
												setState(monster, stateDeadFirst);
											}
										} else if (monster.type == 20 && monster.hp <= monster.maxHp / 2) {
											setState(monster, stateIdle);
											FightCanvas.instance.eventManager.trigger(305, 0);
											FightCanvas.instance.eventManager.finish(305);
											FightCanvas.instance.eventManager.flush();
										} else {
											setState(monster, stateIdle);
										}
									}
								} else {
									// Damage lands here, on the entry call after the setState to
									// stateBeAtt, not during the call that made it. A monster
									// whose hp is already 0 or below still steps the effect
									// counter and combo, but it takes no damage, knockback or
									// turn.
									inCombat = false;
									cooldown = 5;
									monster.state = monster.nextState;
									++effectCounter;
									if (effectCounter >= effectSlots) {
										effectCounter = 0;
									}
									++comboCount;
									comboTimer = comboDuration;
									if (monster.hp > 0) {
										// The monster turns toward the point from getHeroMapX:
										// facing 0, which moves left in tryMove, while that x is
										// to its left. The knockback below then pushes it the
										// other way.
										if (FightCanvas.instance.getHeroMapX() < monster.x) {
											monster.facing = 0;
										} else {
											monster.facing = 1;
										}
										// attackType 1 knocks back 5 * moveStep pixels, 20 for a
										// step of 4, and attackType 0 knocks back 2 * moveStep, 8
										// for the same step. No move happens within 16 pixels of
										// either map edge or when the tile at the target x is 1.
										// Type 11 is not moved.
										if (FightCanvas.instance.attackType == 1) {
											if (monster.type != 11) {
												if (monster.facing == 0) {
													if (monster.x + 5 * monster.moveStep >= FightCanvas.instance.stageView.mapPixelWidth - 16) {
														monster.x -= 0;
													} else if (monster.x + 5 * monster.moveStep < FightCanvas.instance.stageView.mapPixelWidth && FightCanvas.instance.stageView.getTileAt(3, monster.x + 5 * monster.moveStep, monster.y) != 1) {
														monster.x += 5 * monster.moveStep;
													}
												} else if (monster.x - 5 * monster.moveStep <= 16) {
													monster.x += 0;
												} else if (monster.x - 5 * monster.moveStep > 0 && FightCanvas.instance.stageView.getTileAt(3, monster.x - 5 * monster.moveStep, monster.y) != 1) {
													monster.x -= 5 * monster.moveStep;
												}
											}

											// Damage for attackType 1 is (attackPower + bonus) *
											// 2, unless classicControls is on and hasTargetAhead
											// is true, in which case attackPower is first divided
											// by 5. With attackPower 50 and bonus 5 that is 110 or
											// 30.
											if (!FightCanvas.classicControls) {
												System.out.println("FightCanvas.instance.Gril.m_nHeroATK 1 ========" + FightCanvas.instance.hero.attackPower);
												monster.damage = (FightCanvas.instance.hero.attackPower + FightCanvas.instance.hero.bonus) * 2;
											} else if (FightCanvas.instance.hasTargetAhead()) {
												System.out.println("FightCanvas.instance.Gril.m_nHeroATK 2 ========" + FightCanvas.instance.hero.attackPower);
												monster.damage = (FightCanvas.instance.hero.attackPower / 5 + FightCanvas.instance.hero.bonus) * 2;
											} else {
												System.out.println("FightCanvas.instance.Gril.m_nHeroATK 3 ========" + FightCanvas.instance.hero.attackPower);
												monster.damage = (FightCanvas.instance.hero.attackPower + FightCanvas.instance.hero.bonus) * 2;
											}
										} else if (FightCanvas.instance.attackType == 0) {
											if (monster.type != 11) {
												if (monster.facing == 0) {
													if (monster.x + 2 * monster.moveStep >= FightCanvas.instance.stageView.mapPixelWidth - 16) {
														monster.x -= 0;
													} else if (monster.x + 2 * monster.moveStep < FightCanvas.instance.stageView.mapPixelWidth && FightCanvas.instance.stageView.getTileAt(3, monster.x + 2 * monster.moveStep, monster.y) != 1) {
														monster.x += 2 * monster.moveStep;
													}
												} else if (monster.x - 2 * monster.moveStep <= 16) {
													monster.x += 0;
												} else if (monster.x - 2 * monster.moveStep > 0 && FightCanvas.instance.stageView.getTileAt(3, monster.x - 2 * monster.moveStep, monster.y) != 1) {
													monster.x -= 2 * monster.moveStep;
												}
											}

											// attackType 0 uses attackPower + bonus, or
											// attackPower / 2 + bonus in the classic, target-ahead
											// case: 55 or 30 with the same numbers. Any other
											// attackType leaves monster.damage at its previous
											// value.
											if (!FightCanvas.classicControls) {
												System.out.println("FightCanvas.instance.Gril.m_nHeroATK 4 ========" + FightCanvas.instance.hero.attackPower);
												monster.damage = FightCanvas.instance.hero.attackPower + FightCanvas.instance.hero.bonus;
											} else if (FightCanvas.instance.hasTargetAhead()) {
												System.out.println("FightCanvas.instance.Gril.m_nHeroATK 5 ========" + FightCanvas.instance.hero.attackPower);
												monster.damage = FightCanvas.instance.hero.attackPower / 2 + FightCanvas.instance.hero.bonus;
											} else {
												System.out.println("FightCanvas.instance.Gril.m_nHeroATK 6 ========" + FightCanvas.instance.hero.attackPower);
												monster.damage = FightCanvas.instance.hero.attackPower + FightCanvas.instance.hero.bonus;
											}
										}
										// These clamps pull a monster pushed beyond either map
										// edge back to 20 pixels inside it.
										if (monster.x < 0) {
											monster.x = 20;
										}
										if (monster.x > FightCanvas.instance.stageView.mapPixelWidth) {
											monster.x = FightCanvas.instance.stageView.mapPixelWidth - 20;
										}
										// attackType 2 and 3 show the effect with 0 damage and
										// leave hp unchanged. hp is not clamped, so it can go
										// below 0.
										if (FightCanvas.instance.attackType != 2 && FightCanvas.instance.attackType != 3) {
											effects[effectCounter] = new Effect();
											// The effect is placed at the monster's screen
											// position, raised by half of monsterHeight, and given
											// the attack type and damage to show.
											effects[effectCounter].show(true, monster.x - FightCanvas.instance.stageView.getScrollX(), monster.y - FightCanvas.instance.stageView.getScrollY() - monsterHeight / 2, 0, FightCanvas.instance.attackType, monster.damage);
											monster.hp -= monster.damage;
										} else {
											effects[effectCounter] = new Effect();
											effects[effectCounter].show(true, monster.x - FightCanvas.instance.stageView.getScrollX(), monster.y - FightCanvas.instance.stageView.getScrollY() - monsterHeight / 2, 0, FightCanvas.instance.attackType, 0);
											monster.hp -= 0;
										}
									}
								}
								break;
							case stateDeadFirst:

								if (debug) {
									System.out.println("mon.m_nMonsterState==========m_nMonsterDeadFir");
								}

								if (monster.state == stateDeadFirst) {
									monster.frame %= getFrameCount(monster, monster.nextState);
									++monster.frame;
									if (FightCanvas.instance.bossFight && GameUtil.nextRandomScaled(100) < 25) {
									}

									// When the animation length is reached the monster is killed,
									// except type 14, which keeps cycling this animation because
									// the modulo above wraps frame back to 0.
									if (monster.frame == getFrameCount(monster, monster.nextState) && monster.type != 14) {
										killMonster(monster);
									}
								} else {
									inCombat = false;
									cooldown = 5;
									monster.state = monster.nextState;
									// Experience is granted on entry, before the death animation
									// plays, once per entry into this state.
									FightCanvas.instance.hero.gainScaledExp(monster.level);
								}
								break;
							case stateFalling:

								if (debug) {
								}

								if (monster.state == stateFalling) {
									// The monster falls 4 pixels per tick and tests the tile 4
									// pixels below its new point; tile 1 or 2 ends the fall in
									// idle.
									monster.y += 4;
									int groundTile = FightCanvas.instance.stageView.getTileAt(3, monster.x, monster.y + 4);
									if (groundTile == 1 || groundTile == 2) {
										setState(monster, stateIdle);
									}

									// Dropping past 20 pixels above the map bottom kills the
									// monster outright. Types 13, 14, 19, 18 and 20 skip the
									// first death animation.
									if (monster.y > FightCanvas.instance.stageView.mapPixelHeight - 20) {
										monster.hp = 0;
										if (monster.type == 13 || monster.type == 14 || monster.type == 19 || monster.type == 18 || monster.type == 20) {
											setState(monster, stateDead);
										} else {
											setState(monster, stateDeadFirst);
										}
									}
								} else {
									inCombat = false;
									// Entering a fall sets the shared cooldown to 20, four times
									// the value the other entries use.
									cooldown = 20;
									monster.state = monster.nextState;
								}
								break;
							case stateReadyAtt2:

								if (debug) {
									System.out.println("mon.m_nMonsterState==========m_nMonsterReadyAtt2");
								}

								if (monster.state == stateReadyAtt2) {
									monster.frame %= getFrameCount(monster, monster.nextState);
									++monster.frame;
									if (monster.frame == getFrameCount(monster, monster.nextState)) {
										setState(monster, stateAtt2);
									}
								} else {
									inCombat = true;
									monster.state = monster.nextState;
									if (monster.type == 15) {
										monster.timer = GameUtil.nextRandomScaled(20);
									} else {
										monster.timer = GameUtil.nextRandomScaled(10);
									}
								}
								break;
							case stateDead:

								if (debug) {
									System.out.println("mon.m_nMonsterState==========m_nMonsterDead");
								}

								if (monster.state == stateDead) {
									monster.frame %= getFrameCount(monster, monster.nextState);
									++monster.frame;
									if (FightCanvas.instance.bossFight && GameUtil.nextRandomScaled(100) < 25) {

									}
									if (monster.frame == getFrameCount(monster, monster.nextState) && monster.type != 14) {
										killMonster(monster);
									}
								} else {
									inCombat = false;
									cooldown = 5;
									monster.state = monster.nextState;
									monster.state = monster.nextState;
									// As with stateDeadFirst, experience is granted on entry. A
									// monster sent to stateDead from stateBeAtt or a fall does not
									// pass through stateDeadFirst, so it gets the experience once.
									FightCanvas.instance.hero.gainScaledExp(monster.level);
								}
								break;
							case stateMomentMove:

								if (debug) {
									System.out.println("mon.m_nMonsterState==========m_nMonsterMomentMove");
								}

								if (monster.state == stateMomentMove) {
									monster.frame %= getFrameCount(monster, monster.nextState);
									++monster.frame;
								}
								break;
							case stateRecovery:

								if (debug) {
									System.out.println("mon.m_nMonsterState==========m_nMonsterRecovery");
								}

								if (monster.state == stateRecovery) {
									monster.frame %= getFrameCount(monster, monster.nextState);
									++monster.frame;
									if (monster.frame == getFrameCount(monster, monster.nextState)) {
										// On finishing recovery, type 16 regains a tenth of maxHp,
										// 64 for maxHp 640, with no cap at maxHp in this code.
										if (monster.type == 16) {
											monster.hp += monster.maxHp / 10;
										}

										setState(monster, stateIdle);
									}
								} else {
									inCombat = false;
									cooldown = 5;
									monster.state = monster.nextState;
								}
								break;
							case stateHalt:

								if (monster.state == stateHalt) {
								}
						}

					}
				}
			}
		}
	}

	/**
	 * Marks the monster dead through monsters[monster.id] rather than through the reference
	 * itself, so id must match the slot given in spawnMonster. The alive guard means each monster
	 * adds to deadCount only once, however often this is called.
	 */
	public void killMonster(Monster monster) {
		if (monster != null) {
			System.out.println("monster[mon.m_nID]=" + monster.id);
		}
		if (monster.alive) {
			monsters[monster.id].alive = false;
			++deadCount;
			FightCanvas.instance.targetIndex = 0;
		}

	}

	public boolean isDead(Monster monster) {
		// Zero and negative hp both count as dead, so damage that overshoots still leads to the
		// death branch.
		return monster.hp <= 0;
	}

	/**
	 * Moves by speed through movePlatformX, leftward for facing 0 and rightward for facing 1. When
	 * that call returns false, the monster turns around through setFacing, which also pulls an x
	 * outside the map back to the hero's x. Any other facing value means no move.
	 */
	public void tryMove(Monster monster, int speed) {
		if (monster.facing == 0) {
			if (!FightCanvas.instance.movePlatformX(monster, -speed)) {
				setFacing(monster, monster.facing == 0 ? 1 : 0);
			}
		} else if (monster.facing == 1 && !FightCanvas.instance.movePlatformX(monster, speed)) {
			setFacing(monster, monster.facing == 0 ? 1 : 0);
		}

	}

	/**
	 * Puts the monster at getHeroMapX and one pixel above getHeroMapY. The second argument is not
	 * read.
	 */
	public void resetPosition(Monster monster, int unused) {
		monster.x = FightCanvas.instance.getHeroMapX();
		monster.y = FightCanvas.instance.getHeroMapY() - 1;
	}

	/**
	 * Dead monsters are left unchanged, so this cannot restart a killed monster's state machine.
	 * For alive ones only nextState, frame and timer change; state itself is copied by the entry
	 * branch of updateMonsterState on the next call.
	 */
	public void setState(Monster monster, int state) {
		if (state == stateMomentMove) {
			System.out.println("11111111111111111111");
		}
		if (monster.alive) {
			monster.nextState = state;
			monster.frame = 0;
			monster.timer = 0;
		}
	}

	/**
	 * A monster outside the map horizontally is moved to the x from getHeroMapX.
	 */
	public void setFacing(Monster monster, int facing) {
		monster.facing = facing;
		// The bounds are strict, so an x equal to 0 or to mapPixelWidth is kept.
		if (monster.x < 0) {
			monster.x = FightCanvas.instance.getHeroMapX();
		}

		if (monster.x > FightCanvas.instance.stageView.mapPixelWidth) {
			monster.x = FightCanvas.instance.getHeroMapX();
		}

	}

	/**
	 * Counts frames, including those listed twice, so it is also the number of ticks a state's
	 * animation lasts; for type 0 stateChase it is 6.
	 */
	public int getFrameCount(Monster monster, int state) {
		return monster.frameTable[state].length;
	}

	/**
	 * Outlines a box 2 * attackHalfWidth wide and attackHeight tall above the monster's point, plus a
	 * second outline one pixel larger around it. Both facings draw the same.
	 */
	public void drawAttackBox(Monster monster) {
		int facing = monster.facing;
		int attackHeight = monster.attackHeight;
		int attackHalfWidth = monster.attackHalfWidth;
		int centerX = monster.x - FightCanvas.instance.stageView.getScrollX();
		int centerY = monster.y - FightCanvas.instance.stageView.getScrollY();
		// drawRect covers one pixel more than its size in each direction, so for attackHalfWidth
		// 40 and attackHeight 18 the inner box is 81 by 19 pixels. It starts at the monster's
		// point and extends to the right.
		if (visible) {
			if (facing == 0) {
				FightCanvas.instance.setColor(43520);
				FightCanvas.graphics.drawRect(centerX, centerY - attackHeight, 2 * attackHalfWidth, attackHeight);
				FightCanvas.instance.setColor(43775);
				FightCanvas.graphics.drawRect(centerX - 1, centerY - attackHeight - 1, 2 * attackHalfWidth + 1, attackHeight + 1);
			} else {
				FightCanvas.instance.setColor(43520);
				FightCanvas.graphics.drawRect(centerX, centerY - attackHeight, 2 * attackHalfWidth, attackHeight);
				FightCanvas.instance.setColor(43775);
				FightCanvas.graphics.drawRect(centerX - 1, centerY - attackHeight - 1, 2 * attackHalfWidth + 1, attackHeight + 1);
			}
		}

	}

	/**
	 * Compares the horizontal distance with the sum of the full widths, and the distance between
	 * vertical centers (y minus half the height) with half the heights plus 5. For x 100 and 130
	 * with widths 12 and 20, dx 30 is within 32. For y 200, height 30 and y 190, height 20, the
	 * centers 185 and 180 differ by 5, within 30. Coordinates enter through absolute values, so x
	 * -10 and 10 give dx 0.
	 */
	public boolean overlapsCenter(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		int dx = Math.abs(Math.abs(x1) - Math.abs(x2));
		int dy = Math.abs(Math.abs(y1 - height1 / 2) - Math.abs(y2 - height2 / 2));
		int maxDx = width1 + width2;
		int maxDy = height1 / 2 + height2 / 2 + 5;
		return dx <= maxDx && dy <= maxDy;
	}

	/**
	 * The same test as overlapsCenter, but on the raw y values and without the extra 5. With
	 * heights 30 and 20, the points may be at most 25 apart vertically.
	 */
	public boolean overlapsBoxes(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		int dx = Math.abs(Math.abs(x1) - Math.abs(x2));
		int dy = Math.abs(Math.abs(y1) - Math.abs(y2));
		int maxDx = width1 + width2;
		int maxDy = height1 / 2 + height2 / 2;
		return dx <= maxDx && dy <= maxDy;
	}
}
