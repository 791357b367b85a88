/**
 * Fixed-layout save record. readState consumes exactly 5684 bytes, so any field added, removed or
 * reordered changes every later offset.
 */
final class GameSaveState {

	boolean[] tileFlags;

	boolean flagB;

	short stateCode;

	boolean flagD;

	boolean[] itemFlags = new boolean[10];

	boolean[][] mapFlags2D;

	boolean[][][] flags;

	boolean[][] mapFlags2DB;

	boolean flagI;

	boolean flagJ;

	boolean flagK;

	boolean flagL;

	boolean flagM;

	boolean flagN;

	boolean flagO;

	boolean flagP;

	boolean flagQ;

	boolean flagR;

	boolean flagS;

	boolean flagT;

	boolean flagU;

	byte variant;

	byte byteW;

	byte byteX;

	short shortY;

	short shortZ;

	short shortA;

	short shortB;

	short shortC;

	short shortD;

	short shortE;

	short shortF;

	short shortG;

	short shortH;

	short shortI;

	short shortJ;

	short shortK;

	/**
	 * Sized to match the 114-entry loop in readState, like tileFlags.
	 */
	short[] shortTable = new short[114];

	boolean flagM2;

	short shortN;

	short shortO;

	int intP;

	int intQ;

	int maxHealth;

	InputEvent slotCursor = new InputEvent(0);

	int[][][] intTable3D;

	int intU;

	int intV;

	int intW;

	int intX;

	int intY;

	int intZ;

	int intAA;

	int intAB;

	int intAC;

	int intAD;

	int intAE;

	int intAF;

	int intAG;

	int intAH;

	long longAI;

	/**
	 * Play-state fields of the field actions and screens. They are not part of the record that
	 * readState decodes and saveGame writes.
	 */
	boolean jumpRequested, attackRequested, moveLocked, crouching, sliding, charging, guarding, busy, modeUnlocked, started;

	int mode, itemCount, attackCount, moveTicks, idleTicks, scriptCount, roundCount, subPhase, chapter;

	Selector[] slots;

	ByteBox extraState;
	
	
    /**
     * Builds every array at the size readState fills. A smaller dimension would throw during
     * loading rather than skip data.
     */
    GameSaveState() {
        tileFlags = new boolean[114];
        flagB = false;
        stateCode = 0;
        mapFlags2D = new boolean[10][];
        for (int i = 0; i < 10; ++i) {
            mapFlags2D[i] = new boolean[10];
        }
        flags = new boolean[10][][];
        for (int i = 0; i < 10; ++i) {
            flags[i] = new boolean[10][];
            for (int j = 0; j < 10; ++j) {
                flags[i][j] = new boolean[10];
            }
        }
        mapFlags2DB = new boolean[10][];
        for (int i = 0; i < 10; ++i) {
            mapFlags2DB[i] = new boolean[10];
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
     * Decodes fields in this exact order and returns the offset just past the record. Starting at
     * offset 100, the result is 5784.
     */
    final int readState(byte[] data, int offset) {
        for (int i = 0; i < 114; ++i) {
            int flagByte;
            // Any nonzero byte counts as true, so 1 and 255 decode the same way.
            if ((flagByte = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
                tileFlags[i] = false;
            } else {
                tileFlags[i] = true;
            }
        }
        int readValue;
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            flagB = false;
        } else {
            flagB = true;
        }
        // The two-byte value is narrowed to short, so a stored 0xFFFF arrives as -1.
        stateCode = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        int headerByte;
        if ((headerByte = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            flagD = false;
        } else {
            flagD = true;
        }
        for (int i = 0; i < 10; ++i) {
            if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
                itemFlags[i] = false;
            } else {
                itemFlags[i] = true;
            }
        }
        for (int i = 0; i < 10; ++i) {
            for (int j = 0; j < 10; ++j) {
                if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
                    mapFlags2D[i][j] = false;
                } else {
                    mapFlags2D[i][j] = true;
                }
            }
        }
        // 1000 one-byte flags, with the last index varying fastest.
        for (int i = 0; i < 10; ++i) {
            for (int j = 0; j < 10; ++j) {
                for (int k = 0; k < 10; ++k) {
                    if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
                        flags[i][j][k] = false;
                    } else {
                        flags[i][j][k] = true;
                    }
                }
            }
        }
        for (int i = 0; i < 10; ++i) {
            for (int j = 0; j < 10; ++j) {
                if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
                    mapFlags2DB[i][j] = false;
                } else {
                    mapFlags2DB[i][j] = true;
                }
            }
        }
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
            flagM = false;
        } else {
            flagM = true;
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
            flagT = false;
        } else {
            flagT = true;
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            flagU = false;
        } else {
            flagU = true;
        }
        // The narrowing cast turns a read value of 200 into -56.
        variant = (byte) ResourceLoader.readUnsigned(data, offset++, 1);
        byteW = (byte) ResourceLoader.readUnsigned(data, offset++, 1);
        byteX = (byte) ResourceLoader.readUnsigned(data, offset++, 1);
        shortY = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        shortZ = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        shortA = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        shortB = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        shortC = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        shortD = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        shortE = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        shortF = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        shortG = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        shortH = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        shortI = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        shortJ = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        shortK = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        // 228 bytes: two per entry, in index order.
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
        intP = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        intQ = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        maxHealth = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        // Only the code of the shared event object is replaced; the object itself is kept.
        slotCursor.code = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        // The largest block: 1000 four-byte values (4000 bytes), in the same i, j, k order as
        // flags.
        for (int i = 0; i < 10; ++i) {
            for (int j = 0; j < 10; ++j) {
                for (int k = 0; k < 10; ++k) {
                    intTable3D[i][j][k] = ResourceLoader.readUnsigned(data, offset, 4);
                    offset += 4;
                }
            }
        }
        intU = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        intV = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        intW = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        intX = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        intY = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        intZ = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        intAA = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        intAB = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        intAC = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        intAD = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        intAE = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        intAF = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        intAG = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        // The long comes before intAH in the data, although its field is declared after it.
        longAI = ResourceLoader.readLong(data, offset);
        offset += 8;
        intAH = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        readValue = offset;
        byte[] source = data;
        int position = offset;
        ByteBox box;
        (box = extraState).value = (byte) ResourceLoader.readUnsigned(source, position, 1);
        // Counts that last byte, so the returned offset points past it.
        offset = ++readValue;
        return readValue;
    }
}
