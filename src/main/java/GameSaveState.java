/**
 * Holds a saved game's progress and play state: flag arrays, short and int counters, ten-by-ten
 * tables, 15 Selector slots and a ByteBox. The constructor allocates every nested array at 10
 * entries per level. readState relies on that, writing into them by index without creating
 * anything. readState walks one fixed byte layout from a start offset through ResourceLoader: one
 * byte per flag, two per short, four per int and eight for the single long. It returns the
 * position where the layout ends. Any change to field order or array sizes in readState shifts
 * every later value.
 */
final class GameSaveState {

	/**
	 * Allocated with 114 entries in the constructor; readState fills it from the first 114 bytes
	 * of the record.
	 */
	boolean[] achievements;

	boolean flagB;

	short stateCode;

	boolean flagD;

	/**
	 * Read as 10 one-byte flags right after flagD.
	 */
	boolean[] regionsVisited = new boolean[10];

	/**
	 * Ten rows of ten, read as 100 bytes in row order after regionsVisited.
	 */
	boolean[][] locationsCleared;

	/**
	 * Ten by ten by ten, read as 1000 bytes with the last index changing fastest.
	 */
	boolean[][][] roomsCleared;

	boolean[][] locationsVisited;

	boolean flagI;

	boolean flagJ;

	boolean flagK;

	boolean flagL;

	boolean airWalkUsed;

	boolean flagN;

	boolean flagO;

	boolean flagP;

	boolean flagQ;

	boolean flagR;

	boolean flagS;

	boolean useSlotOne;

	boolean flagU;

	byte variant;

	byte byteW;

	byte controllerState;

	short shortY;

	short shortZ;

	short region;

	short room;

	short level;

	short shortD;

	short portal;

	short moveDirection;

	short comboStep;

	short runTicks;

	short shortI;

	short shortJ;

	short shortK;

	/**
	 * Sized to match the 114-entry loop in readState, like achievements.
	 */
	short[] shortTable = new short[114];

	boolean flagM2;

	short shortN;

	short shortO;

	int score;

	int intQ;

	int maxHealth;

	/**
	 * readState replaces only its code, from four bytes; the object built here is kept.
	 */
	InputEvent location = new InputEvent(0);

	/**
	 * Built to ten by ten by ten in the constructor, since readState writes all 1000 cells by
	 * index.
	 */
	int[][][] intTable3D;

	int experience;

	int maxEnergy;

	int energy;

	int taskScore;

	int intY;

	int intZ;

	int intAA;

	int killCount;

	int maxCombo;

	int damageTaken;

	int health;

	int playTime;

	int stageTime;

	int intAH;

	long invulnerableSince;

	/**
	 * Play-state fields of the field actions and screens. They are not part of the record that
	 * readState decodes and saveGame writes.
	 */
	boolean jumpRequested, attackRequested, moveLocked, crouching, sliding, charging, guarding, busy, modeUnlocked, started;

	int mode, itemCount, attackCount, moveTicks, idleTicks, scriptCount, roundCount, subPhase, chapter;

	/**
	 * Fifteen Selector objects, each created by the constructor, so no slot starts null.
	 */
	Selector[] slots;

	/**
	 * Its value takes the record's final byte.
	 */
	ByteBox extraState;
	
	
    /**
     * Creates each nested level explicitly, since new boolean[10][] leaves the inner arrays null
     * until filled; regionsVisited, shortTable and location are already built by their
     * initializers.
     */
    GameSaveState() {
        achievements = new boolean[114];
        flagB = false;
        stateCode = 0;
        locationsCleared = new boolean[10][];
        for (int i = 0; i < 10; ++i) {
            locationsCleared[i] = new boolean[10];
        }
        roomsCleared = new boolean[10][][];
        for (int i = 0; i < 10; ++i) {
            roomsCleared[i] = new boolean[10][];
            for (int j = 0; j < 10; ++j) {
                roomsCleared[i][j] = new boolean[10];
            }
        }
        locationsVisited = new boolean[10][];
        for (int i = 0; i < 10; ++i) {
            locationsVisited[i] = new boolean[10];
        }
        intTable3D = new int[10][][];
        for (int i = 0; i < 10; ++i) {
            intTable3D[i] = new int[10][];
            for (int j = 0; j < 10; ++j) {
                intTable3D[i][j] = new int[10];
            }
        }
        slots = new Selector[15];
        for (int i = 0; i < 15; ++i) {
            slots[i] = new Selector();
        }
        extraState = new ByteBox();
    }

    /**
     * The reads add up to 5684 bytes, so data needs that many bytes from offset. Fields are
     * overwritten in place as they are read, so if a later read fails, values assigned before it
     * stay changed.
     */
    final int readState(byte[] data, int offset) {
        for (int i = 0; i < 114; ++i) {
            int flagByte;
            // A flag byte of 0 gives false and any other value gives true, so 0x01 and 0xFF both
            // read as true.
            if ((flagByte = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
                achievements[i] = false;
            } else {
                achievements[i] = true;
            }
        }
        int readValue;
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            flagB = false;
        } else {
            flagB = true;
        }
        // Two-byte values are cast to short, so anything from 32768 upward turns negative; 65535
        // becomes -1.
        stateCode = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        int headerByte;
        if ((headerByte = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            flagD = false;
        } else {
            flagD = true;
        }
        // Four boolean blocks follow: 10 bytes here, then 100, 1000 and 100.
        for (int i = 0; i < 10; ++i) {
            if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
                regionsVisited[i] = false;
            } else {
                regionsVisited[i] = true;
            }
        }
        for (int i = 0; i < 10; ++i) {
            for (int j = 0; j < 10; ++j) {
                if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
                    locationsCleared[i][j] = false;
                } else {
                    locationsCleared[i][j] = true;
                }
            }
        }
        // Byte n of this block lands at [n / 100][n / 10 % 10][n % 10], so byte 123 sets
        // roomsCleared[1][2][3].
        for (int i = 0; i < 10; ++i) {
            for (int j = 0; j < 10; ++j) {
                for (int k = 0; k < 10; ++k) {
                    if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
                        roomsCleared[i][j][k] = false;
                    } else {
                        roomsCleared[i][j][k] = true;
                    }
                }
            }
        }
        for (int i = 0; i < 10; ++i) {
            for (int j = 0; j < 10; ++j) {
                if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
                    locationsVisited[i][j] = false;
                } else {
                    locationsVisited[i][j] = true;
                }
            }
        }
        // Thirteen single-byte flags follow in declaration order, from flagI to flagU.
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            flagI = false;
        } else {
            flagI = true;
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            flagJ = false;
        } else {
            flagJ = true;
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            flagK = false;
        } else {
            flagK = true;
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            flagL = false;
        } else {
            flagL = true;
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            airWalkUsed = false;
        } else {
            airWalkUsed = true;
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            flagN = false;
        } else {
            flagN = true;
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            flagO = false;
        } else {
            flagO = true;
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            flagP = false;
        } else {
            flagP = true;
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            flagQ = false;
        } else {
            flagQ = true;
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            flagR = false;
        } else {
            flagR = true;
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            flagS = false;
        } else {
            flagS = true;
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            useSlotOne = false;
        } else {
            useSlotOne = true;
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            flagU = false;
        } else {
            flagU = true;
        }
        // Single bytes are cast to byte, so a stored 200 reads back as -56.
        variant = (byte) ResourceLoader.readUnsigned(data, offset++, 1);
        byteW = (byte) ResourceLoader.readUnsigned(data, offset++, 1);
        controllerState = (byte) ResourceLoader.readUnsigned(data, offset++, 1);
        // Thirteen two-byte values follow, shortY through shortK, taking 26 bytes.
        shortY = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        shortZ = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        region = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        room = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        level = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        shortD = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        portal = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        moveDirection = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        comboStep = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        runTicks = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        shortI = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        shortJ = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        shortK = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        // 114 two-byte entries, 228 bytes in all.
        for (int i = 0; i < 114; ++i) {
            shortTable[i] = (short) ResourceLoader.readUnsigned(data, offset, 2);
            offset += 2;
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            flagM2 = false;
        } else {
            flagM2 = true;
        }
        shortN = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        shortO = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        // Four-byte values go straight into int fields without a cast.
        score = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        intQ = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        maxHealth = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        location.code = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        // The largest block: 1000 four-byte values (4000 bytes), in the same i, j, k order as
        // roomsCleared.
        for (int i = 0; i < 10; ++i) {
            for (int j = 0; j < 10; ++j) {
                for (int k = 0; k < 10; ++k) {
                    intTable3D[i][j][k] = ResourceLoader.readUnsigned(data, offset, 4);
                    offset += 4;
                }
            }
        }
        // Thirteen more four-byte values follow, experience through stageTime, taking 52 bytes.
        experience = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        maxEnergy = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        energy = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        taskScore = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        intY = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        intZ = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        intAA = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        killCount = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        maxCombo = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        damageTaken = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        health = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        playTime = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        stageTime = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        // The long comes before intAH in the data, although its field is declared after it.
        invulnerableSince = ResourceLoader.readLong(data, offset);
        offset += 8;
        intAH = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        // readValue is reused for the position of the last byte, so the result is that position
        // plus one. Reading from offset 0 returns 5684, where a following record would start.
        readValue = offset;
        extraState.value = (byte) ResourceLoader.readUnsigned(data, offset, 1);
        // Assigning offset only changes the local copy, so callers learn the end only from the
        // return value.
        offset = ++readValue;
        return readValue;
    }
}
