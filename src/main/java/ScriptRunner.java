/**
 * Parses one script from ResourceLoader's token text into Record entries, then steps through them
 * with an entry index, a label table and an eight-slot call stack. loadScript reads tokens in
 * strict sequence. Each token is lineLengths[lineIndex] characters of scriptText starting at
 * charOffsets[pos], after which pos grows by that length and lineIndex by one. Records with opcode
 * 4 are also registered as labels. jumpToLabel and pushCall move entryIndex to a label's record,
 * with pushCall saving a return position first. The current* accessors read the record at
 * entryIndex.
 */
public final class ScriptRunner {

	/**
	 * Record index for each label, paired by slot with labelIds.
	 */
	private int[] labelOffsets;

	private int[] labelIds;

	/**
	 * Holds return positions. stackTop indexes its top, and -1 means empty.
	 */
	public int[] callStack;

	/**
	 * jumpToLabel resets it to -1, and pushCall refuses once it reaches 7.
	 */
	public int stackTop;

	public int entryIndex;

	/**
	 * How many labelIds and labelOffsets slots are valid; label searches stop here.
	 */
	private int labelCount;

	public int entryCount;

	/**
	 * Set by a completed load and cleared only by unloadScript; while set, loadScript returns true
	 * without reading anything.
	 */
	private boolean scriptLoaded = false;

	/**
	 * Not allocated here; it must be assigned with at least 430 slots, the most loadScript writes
	 * and unloadScript scans.
	 */
	public Record[] entries;

	public GameCanvas canvas;

	public ResourceLoader resourceLoader;
	
	
    /**
     * The label and call arrays hold 8 each, matching the limits loadScript and pushCall check.
     */
    public ScriptRunner() {
        this.labelOffsets = new int[8];
        this.labelIds = new int[8];
        this.callStack = new int[8];
        this.canvas = GameCanvas.instance;
    }

    public final boolean loadScript(int scriptId) {
        GameCanvas.log("Script_Load " + scriptId);
        int labelCounter;
        int entryCounter = labelCounter = 0;
        if (this.scriptLoaded) {
            GameCanvas.log("g_IsScriptLoad = true");
            return true;
        } else {
            this.entryIndex = 0;
            int pos;
            String name;
            pos = this.resourceLoader.findScriptOffset(scriptId);
            System.out.println("nOffset============================" + pos);
            if (pos < 0) {
                GameCanvas.log("nOffset < 0");
                return false;
            } else {
                // the parameter is reused as the token count of the script
                scriptId = Integer.parseInt(
                		ResourceLoader.scriptText.substring(
                				ResourceLoader.charOffsets[pos], 
                				ResourceLoader.charOffsets[pos] + ResourceLoader.lineLengths[ResourceLoader.lineIndex]));
                // Every token read is followed by this pair of steps; missing one would misalign
                // all later tokens.
                pos += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
                ++ResourceLoader.lineIndex;
                name = ResourceLoader.scriptText.substring(
                		ResourceLoader.charOffsets[pos], 
                		ResourceLoader.charOffsets[pos] + ResourceLoader.lineLengths[ResourceLoader.lineIndex]);
                pos += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
                ++ResourceLoader.lineIndex;
                // The second token must be the header HO SCRIPT, or the load fails before any
                // record is made.
                if (name.compareTo("HO SCRIPT") != 0) {
                    System.out.println("nName=" + name);
                    GameCanvas.log("nName.compareTo(HO SCRIPT)!=0" + name);
                    return false;
                }
                // Each entry is an opcode token, a parameter count, up to three parameters, a label
                // flag and a label token.
                for (; ResourceLoader.lineIndex < scriptId - 1; ++entryCounter) {
                    // Indexes 0 to 429 are the most ever written; at 430 loading stops and keeps
                    // what it has.
                    if (entryCounter >= 430) {
                        GameCanvas.log("스크립트 배열 오류!!! " + labelCounter);
                        break;
                    }
                    this.entries[entryCounter] = new Record();
                    Record entry;
                    (entry = this.entries[entryCounter]).opcode = Integer.parseInt(ResourceLoader.scriptText.substring(ResourceLoader.charOffsets[pos], ResourceLoader.charOffsets[pos] + ResourceLoader.lineLengths[ResourceLoader.lineIndex]));
                    pos += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
                    ++ResourceLoader.lineIndex;
                    entry.paramCount = Integer.parseInt(ResourceLoader.scriptText.substring(ResourceLoader.charOffsets[pos], ResourceLoader.charOffsets[pos] + ResourceLoader.lineLengths[ResourceLoader.lineIndex]));
                    pos += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
                    ++ResourceLoader.lineIndex;
                    // The parameter count picks how many of param1, param2 and param3 are read. 0
                    // reads none, and more than 3 stops loading with the records parsed so far.
                    if (entry.paramCount > 0) {
                        if (entry.paramCount > 3) {
                            GameCanvas.log("스크립트 로드중 파라미터 초과 " + entry.paramCount);
                            break;
                        }
                        if (entry.paramCount > 0) {
                            entry.param1 = Integer.parseInt(ResourceLoader.scriptText.substring(ResourceLoader.charOffsets[pos], ResourceLoader.charOffsets[pos] + ResourceLoader.lineLengths[ResourceLoader.lineIndex]));
                            pos += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
                            ++ResourceLoader.lineIndex;
                            if (entry.paramCount > 1) {
                                entry.param2 = Integer.parseInt(ResourceLoader.scriptText.substring(ResourceLoader.charOffsets[pos], ResourceLoader.charOffsets[pos] + ResourceLoader.lineLengths[ResourceLoader.lineIndex]));
                                pos += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
                                ++ResourceLoader.lineIndex;
                                if (entry.paramCount > 2) {
                                    entry.param3 = Integer.parseInt(ResourceLoader.scriptText.substring(ResourceLoader.charOffsets[pos], ResourceLoader.charOffsets[pos] + ResourceLoader.lineLengths[ResourceLoader.lineIndex]));
                                    pos += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
                                    ++ResourceLoader.lineIndex;
                                }
                            }
                        }
                    }
                    int labelFlag = Integer.parseInt(ResourceLoader.scriptText.substring(ResourceLoader.charOffsets[pos], ResourceLoader.charOffsets[pos] + ResourceLoader.lineLengths[ResourceLoader.lineIndex]));
                    pos += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
                    ++ResourceLoader.lineIndex;
                    // The label token is consumed even when the flag is 0 or less, so each record
                    // ends with exactly two tokens after its parameters.
                    if (labelFlag > 0) {
                        entry.label = ResourceLoader.scriptText.substring(ResourceLoader.charOffsets[pos], ResourceLoader.charOffsets[pos] + ResourceLoader.lineLengths[ResourceLoader.lineIndex]);
                        pos += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
                        ++ResourceLoader.lineIndex;
                    } else {
                        entry.label = null;
                        pos += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
                        ++ResourceLoader.lineIndex;
                    }
                    // Opcode 4 registers a label. Its id is the first parameter and its target
                    // is this record's index. A ninth label stops loading with the records before
                    // it, as only eight fit.
                    if (entry.opcode == 4) {
                        if (labelCounter >= 8) {
                            GameCanvas.log("스크립트 배열 오류!!!  1 " + labelCounter);
                        }
                        if (labelCounter >= 8) {
                            GameCanvas.log("스크립트 배열 오류!!!  2 " + labelCounter);
                            break;
                        }
                        this.labelOffsets[labelCounter] = entryCounter;
                        this.labelIds[labelCounter] = entry.param1;
                        ++labelCounter;
                    }
                }
                // These counts are stored however the loop ended, and a load cut short by a break
                // still returns true.
                this.labelCount = labelCounter;
                this.entryCount = entryCounter;
                this.scriptLoaded = true;
                // Both the raw script data and the shared token text are dropped after parsing, so
                // another load cannot parse until scriptText is set again.
                this.resourceLoader.scriptData = null;
                ResourceLoader.scriptText = null;
                System.gc();
                return true;
            }
        }
    }

    /**
     * Clears records from index 0 up to the first null slot or index 430, then allows a new load.
     * This covers a whole load because loadScript fills slots contiguously from 0.
     */
    public final void unloadScript() {
        for (int i = 0; i < 430 && this.entries[i] != null; ++i) {
            if (this.entries[i].label != null) {
                this.entries[i].label = null;
            }
            this.entries[i] = null;
        }
        this.scriptLoaded = false;
    }

    /**
     * The call stack is emptied even when the label is missing, in which case entryIndex stays
     * where it was.
     */
    public final boolean jumpToLabel(int labelId) {
        this.stackTop = -1;
        int offset;
        if ((offset = this.findLabelOffset(labelId)) == -1) {
            return false;
        } else {
            this.entryIndex = offset;
            return true;
        }
    }

    /**
     * Linear search over the registered labels; with a repeated id the first one registered wins,
     * and -1 means none.
     */
    private int findLabelOffset(int labelId) {
        for (int i = 0; i < this.labelCount; ++i) {
            if (this.labelIds[i] == labelId) {
                return this.labelOffsets[i];
            }
        }
        return -1;
    }

    /**
     * Saves entryIndex + 1 so a return resumes after the calling record; from an empty stack (-1)
     * the first call uses slot 0. A full stack (top 7) or an unknown label fails without pushing.
     */
    public final boolean pushCall(int labelId) {
        if (this.stackTop >= 7) {
            GameCanvas.log("스크립트 스택 모질람");
        }
        if (this.stackTop >= 7) {
            return false;
        }
        int offset;
        if ((offset = this.findLabelOffset(labelId)) == -1) {
            return false;
        } else {
            this.callStack[++this.stackTop] = this.entryIndex + 1;
            this.entryIndex = offset;
            return true;
        }
    }

    /**
     * These accessors read entries[entryIndex] with no checks, so an index at a null slot throws
     * NullPointerException.
     */
    public final int currentParam1() {
        return this.entries[this.entryIndex].param1;
    }

    public final int currentParam2() {
        return this.entries[this.entryIndex].param2;
    }

    public final int currentParam3() {
        return this.entries[this.entryIndex].param3;
    }

    public final Record currentEntry() {
        return this.entries[this.entryIndex];
    }
}
