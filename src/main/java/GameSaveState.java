/**
 * Fixed-layout save record. readState consumes exactly 5684 bytes, so any field added, removed or
 * reordered changes every later offset.
 */
final class GameSaveState {

	boolean[] eventFlags;

	boolean stateActive;

	short stateCode;

	boolean stateFlag;

	boolean[] slotFlags = new boolean[10];

	boolean[][] flagGrid;

	boolean[][][] flagCube;

	boolean[][] secondFlagGrid;

	boolean firstSwitch;

	boolean secondSwitch;

	boolean thirdSwitch;

	boolean fourthSwitch;

	boolean fifthSwitch;

	boolean sixthSwitch;

	boolean seventhSwitch;

	boolean eighthSwitch;

	boolean ninthSwitch;

	boolean tenthSwitch;

	boolean eleventhSwitch;

	boolean twelfthSwitch;

	boolean thirteenthSwitch;

	byte firstByte;

	byte secondByte;

	byte thirdByte;

	short firstShort;

	short secondShort;

	short thirdShort;

	short fourthShort;

	short fifthShort;

	short sixthShort;

	short seventhShort;

	short eighthShort;

	short ninthShort;

	short tenthShort;

	short eleventhShort;

	short twelfthShort;

	short thirteenthShort;

	/**
	 * Sized to match the 114-entry loop in readState, like eventFlags.
	 */
	short[] eventValues = new short[114];

	boolean extraSwitch;

	short firstExtraShort;

	short secondExtraShort;

	int firstCounter;

	int secondCounter;

	int thirdCounter;

	InputEvent savedEvent = new InputEvent(0);

	int[][][] valueCube;

	int firstInt;

	int secondInt;

	int thirdInt;

	int fourthInt;

	int fifthInt;

	int sixthInt;

	int seventhInt;

	int eighthInt;

	int ninthInt;

	int tenthInt;

	int eleventhInt;

	int twelfthInt;

	int thirteenthInt;

	int lastInt;

	long savedLong;

	Selector[] slots;

	ByteBox extraState;
	
	
    /**
     * Builds every array at the size readState fills. A smaller dimension would throw during
     * loading rather than skip data.
     */
    GameSaveState() {
        eventFlags = new boolean[114];
        stateActive = false;
        stateCode = 0;
        flagGrid = new boolean[10][];
        for (int i = 0; i < 10; ++i) {
            flagGrid[i] = new boolean[10];
        }
        flagCube = new boolean[10][][];
        for (int i = 0; i < 10; ++i) {
            flagCube[i] = new boolean[10][];
            for (int j = 0; j < 10; ++j) {
                flagCube[i][j] = new boolean[10];
            }
        }
        secondFlagGrid = new boolean[10][];
        for (int i = 0; i < 10; ++i) {
            secondFlagGrid[i] = new boolean[10];
        }
        valueCube = new int[10][][];
        for (int i = 0; i < 10; ++i) {
            valueCube[i] = new int[10][];
            for (int j = 0; j < 10; ++j) {
                valueCube[i][j] = new int[10];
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
                eventFlags[i] = false;
            } else {
                eventFlags[i] = true;
            }
        }
        int readValue;
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            stateActive = false;
        } else {
            stateActive = true;
        }
        // The two-byte value is narrowed to short, so a stored 0xFFFF arrives as -1.
        stateCode = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        int headerByte;
        if ((headerByte = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            stateFlag = false;
        } else {
            stateFlag = true;
        }
        for (int i = 0; i < 10; ++i) {
            if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
                slotFlags[i] = false;
            } else {
                slotFlags[i] = true;
            }
        }
        for (int i = 0; i < 10; ++i) {
            for (int j = 0; j < 10; ++j) {
                if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
                    flagGrid[i][j] = false;
                } else {
                    flagGrid[i][j] = true;
                }
            }
        }
        // 1000 one-byte flags, with the last index varying fastest.
        for (int i = 0; i < 10; ++i) {
            for (int j = 0; j < 10; ++j) {
                for (int k = 0; k < 10; ++k) {
                    if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
                        flagCube[i][j][k] = false;
                    } else {
                        flagCube[i][j][k] = true;
                    }
                }
            }
        }
        for (int i = 0; i < 10; ++i) {
            for (int j = 0; j < 10; ++j) {
                if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
                    secondFlagGrid[i][j] = false;
                } else {
                    secondFlagGrid[i][j] = true;
                }
            }
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            firstSwitch = false;
        } else {
            firstSwitch = true;
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            secondSwitch = false;
        } else {
            secondSwitch = true;
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            thirdSwitch = false;
        } else {
            thirdSwitch = true;
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            fourthSwitch = false;
        } else {
            fourthSwitch = true;
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            fifthSwitch = false;
        } else {
            fifthSwitch = true;
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            sixthSwitch = false;
        } else {
            sixthSwitch = true;
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            seventhSwitch = false;
        } else {
            seventhSwitch = true;
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            eighthSwitch = false;
        } else {
            eighthSwitch = true;
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            ninthSwitch = false;
        } else {
            ninthSwitch = true;
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            tenthSwitch = false;
        } else {
            tenthSwitch = true;
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            eleventhSwitch = false;
        } else {
            eleventhSwitch = true;
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            twelfthSwitch = false;
        } else {
            twelfthSwitch = true;
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            thirteenthSwitch = false;
        } else {
            thirteenthSwitch = true;
        }
        // The narrowing cast turns a read value of 200 into -56.
        firstByte = (byte) ResourceLoader.readUnsigned(data, offset++, 1);
        secondByte = (byte) ResourceLoader.readUnsigned(data, offset++, 1);
        thirdByte = (byte) ResourceLoader.readUnsigned(data, offset++, 1);
        firstShort = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        secondShort = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        thirdShort = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        fourthShort = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        fifthShort = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        sixthShort = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        seventhShort = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        eighthShort = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        ninthShort = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        tenthShort = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        eleventhShort = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        twelfthShort = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        thirteenthShort = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        // 228 bytes: two per entry, in index order.
        for (int i = 0; i < 114; ++i) {
            eventValues[i] = (short) ResourceLoader.readUnsigned(data, offset, 2);
            offset += 2;
        }
        if ((readValue = ResourceLoader.readUnsigned(data, offset++, 1)) == 0) {
            extraSwitch = false;
        } else {
            extraSwitch = true;
        }
        firstExtraShort = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        secondExtraShort = (short) ResourceLoader.readUnsigned(data, offset, 2);
        offset += 2;
        firstCounter = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        secondCounter = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        thirdCounter = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        // Only the code of the shared event object is replaced; the object itself is kept.
        savedEvent.code = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        // The largest block: 1000 four-byte values (4000 bytes), in the same i, j, k order as
        // flagCube.
        for (int i = 0; i < 10; ++i) {
            for (int j = 0; j < 10; ++j) {
                for (int k = 0; k < 10; ++k) {
                    valueCube[i][j][k] = ResourceLoader.readUnsigned(data, offset, 4);
                    offset += 4;
                }
            }
        }
        firstInt = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        secondInt = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        thirdInt = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        fourthInt = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        fifthInt = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        sixthInt = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        seventhInt = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        eighthInt = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        ninthInt = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        tenthInt = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        eleventhInt = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        twelfthInt = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        thirteenthInt = ResourceLoader.readUnsigned(data, offset, 4);
        offset += 4;
        // The long comes before lastInt in the data, although its field is declared after it.
        savedLong = ResourceLoader.readLong(data, offset);
        offset += 8;
        lastInt = ResourceLoader.readUnsigned(data, offset, 4);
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
