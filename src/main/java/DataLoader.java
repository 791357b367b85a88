/*
 * Reads three '$'-separated UTF-8 resources from the classpath, /r/Monster.txt, /r/help.txt and
 * /r/stage.txt, into fixed-size arrays of 248 monsters, 7 help entries and 93 stages, while
 * prepare allocates placeholder objects in the managers wired into this loader. Each loader reads
 * the whole resource into rawText and indexes it into fieldStarts and fieldLengths. It then walks
 * records with a fixed field count, parsing some fields, keeping others as text and stepping past
 * the rest. The three scratch fields are shared by all loaders, so loads must not overlap. The
 * getters read monsters and need loadMonsters to have run.
 */
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class DataLoader {
    private boolean monstersLoaded = false;
    public ItemRecord[] monsters;
    /**
     * Set true after the first complete help load, so later loadHelpTexts calls do nothing.
     */
    private boolean helpLoaded = false;
    public LabelPair helpTexts = new LabelPair();
    public Item[] stages;
    /**
     * Read once when the loader is constructed, so a later reassignment of GameCanvas.instance is
     * not seen here.
     */
    public GameCanvas canvas = GameCanvas.instance;
    public ScriptRunner scriptRunner;
    public EntityManager entityManager;
    public GameLogic gameLogic;
    public GameScreen gameScreen;
    /**
     * Whole text of the resource being parsed; loadMonsters and loadHelpTexts drop it afterwards,
     * but loadLevels keeps it.
     */
    private String rawText;
    /**
     * fieldStarts[k] is the position in rawText of the k-th non-'$' character, so a count of
     * content characters maps back to a text position.
     */
    private int[] fieldStarts;
    /**
     * fieldLengths[f] is the length of the f-th field, recorded only when a '$' closes it; both
     * arrays are sized to the text length, the most either can need.
     */
    private int[] fieldLengths;

    /**
     * Needs scriptRunner, entityManager, gameLogic and gameScreen assigned beforehand, and
     * entityManager.actors at least 128 long. The stages made here are placeholders that loadLevels replaces.
     */
    public final void prepare() {
        this.stages = new Item[93];
        for (int i = 0; i < 93; i++) {
            this.stages[i] = new Item();
        }
        // Every entry is left null here, so code reading entries must expect null slots.
        this.scriptRunner.entries = new Record[430];
        for (int i = 0; i < 430; i++) {
            this.scriptRunner.entries[i] = null;
        }
        // Only the first 128 actors are replaced; any elements past index 127 keep what they held.
        for (int i = 0; i < 128; i++) {
            this.entityManager.actors[i] = new Actor();
        }
        // These four objects replace any earlier ones, so calling prepare again discards that
        // state.
        this.gameLogic.saveHeader = new Hitbox();
        this.gameLogic.gameState = new GameSaveState();
        this.gameLogic.worldState = new WorldState();
        this.gameScreen.hud = new ActorState();
    }

    public final void loadMonsters() {
        InputStream resourceAsStream;
        byte[] bytes = null;
        this.monsters = new ItemRecord[248];
        try {
            // A missing resource only prints a message. The next line then throws
            // NullPointerException, which the catch reports, and bytes stays null, so the String
            // constructor below throws uncaught.
            if ((resourceAsStream = "".getClass().getResourceAsStream("/r/Monster.txt")) == null) {
                System.out.println("ERROR!!! in 248");
            }
            bytes = new byte[resourceAsStream.available()];
            resourceAsStream.read(bytes);
            resourceAsStream.close();
        } catch (Exception e) {
            System.out.println("ERROR!!! in 156");
        }
        try {
            this.rawText = new String(bytes, 0, bytes.length, "UTF-8");
        } catch (UnsupportedEncodingException unused) {
        }
        // charCount counts content characters, fieldCount counts closed fields, and runLength is
        // the length of the field being read.
        int charCount = 0;
        int fieldCount = 0;
        int runLength = 0;
        this.fieldStarts = new int[this.rawText.length()];
        this.fieldLengths = new int[this.rawText.length()];
        // Fields are separated by '$': remember the position of every other character and the length of every field
        for (int pos = 0; pos < this.rawText.length(); pos++) {
            if (!this.rawText.substring(pos, pos + 1).equals("$")) {
                this.fieldStarts[charCount] = pos;
                charCount++;
                runLength++;
            } else {
                // A '$' closes the current field, so two '$' in a row record a field of length 0.
                this.fieldLengths[fieldCount] = runLength;
                runLength = 0;
                fieldCount++;
            }
        }
        // offset counts content characters already consumed, so fieldStarts[offset] is where the
        // next field begins. Example: "12$Bat$3$" gives fieldStarts [0,1,3,4,5,7] and fieldLengths
        // [2,3,1]. Field 0 reads positions 0..2 as "12". field1At = 2 maps to position 3 and gives
        // "Bat". field2At = 5 maps to position 7 and gives "3".
        int offset = 0;
        this.monsters = new ItemRecord[248];
        // Each record owns 14 consecutive fieldLengths entries starting at index*14, and fields 1
        // to 12 are read below.
        for (int index = 0; index < 248; index++) {
            this.monsters[index] = new ItemRecord();
            // Field 0 is parsed and thrown away; the call still throws NumberFormatException if
            // the field is not an integer, including when it is empty.
            Integer.parseInt(this.rawText.substring(this.fieldStarts[offset], this.fieldStarts[offset] + this.fieldLengths[index * 14]));
            int base = index * 14;
            int field1At = offset + this.fieldLengths[base];
            // The name is kept as text, and an empty field gives an empty string.
            this.monsters[index].name = this.rawText.substring(this.fieldStarts[field1At], this.fieldStarts[field1At] + this.fieldLengths[base + 1]);
            int field2At = field1At + this.fieldLengths[base + 1];
            // The byte casts keep only the low 8 bits, so a value of 200 becomes -56.
            this.monsters[index].mode = (byte) Integer.parseInt(this.rawText.substring(this.fieldStarts[field2At], this.fieldStarts[field2At] + this.fieldLengths[base + 2]));
            int field3At = field2At + this.fieldLengths[base + 2];
            this.monsters[index].rarity = (byte) Integer.parseInt(this.rawText.substring(this.fieldStarts[field3At], this.fieldStarts[field3At] + this.fieldLengths[base + 3]));
            int field4At = field3At + this.fieldLengths[base + 3];
            this.monsters[index].hp = Integer.parseInt(this.rawText.substring(this.fieldStarts[field4At], this.fieldStarts[field4At] + this.fieldLengths[base + 4]));
            int field5At = field4At + this.fieldLengths[base + 4];
            // The stored cooldown is the file value minus 20, so 50 becomes 30 and 10 becomes -10.
            this.monsters[index].cooldown = (short) (Integer.parseInt(this.rawText.substring(this.fieldStarts[field5At], this.fieldStarts[field5At] + this.fieldLengths[base + 5])) - 20);
            int field6At = field5At + this.fieldLengths[base + 5];
            this.monsters[index].attack = (byte) Integer.parseInt(this.rawText.substring(this.fieldStarts[field6At], this.fieldStarts[field6At] + this.fieldLengths[base + 6]));
            int field7At = field6At + this.fieldLengths[base + 6];
            this.monsters[index].actionType = (byte) Integer.parseInt(this.rawText.substring(this.fieldStarts[field7At], this.fieldStarts[field7At] + this.fieldLengths[base + 7]));
            int field8At = field7At + this.fieldLengths[base + 7];
            // Fields 8 and 9 are only parsed, which rejects non-integers, and are then stepped
            // over.
            Integer.parseInt(this.rawText.substring(this.fieldStarts[field8At], this.fieldStarts[field8At] + this.fieldLengths[base + 8]));
            int field9At = field8At + this.fieldLengths[base + 8];
            Integer.parseInt(this.rawText.substring(this.fieldStarts[field9At], this.fieldStarts[field9At] + this.fieldLengths[base + 9]));
            int field10At = field9At + this.fieldLengths[base + 9];
            this.monsters[index].experience = Integer.parseInt(this.rawText.substring(this.fieldStarts[field10At], this.fieldStarts[field10At] + this.fieldLengths[base + 10]));
            int field11At = field10At + this.fieldLengths[base + 10];
            this.monsters[index].speed = (byte) Integer.parseInt(this.rawText.substring(this.fieldStarts[field11At], this.fieldStarts[field11At] + this.fieldLengths[base + 11]));
            int field12At = field11At + this.fieldLengths[base + 11];
            this.monsters[index].kind = (short) Integer.parseInt(this.rawText.substring(this.fieldStarts[field12At], this.fieldStarts[field12At] + this.fieldLengths[base + 12]));
            // offset moves to the first content character of the next record.
            offset = field12At + this.fieldLengths[base + 12];
        }
        // Dropping rawText frees the text, while the index arrays stay allocated until the next
        // load replaces them.
        this.rawText = null;
        this.monstersLoaded = false;
    }

    /**
     * Valid after loadMonsters for index 0 to 247; before that, monsters is null and a call throws
     * NullPointerException.
     */
    public final String getName(int index) {
        return this.monsters[index].name;
    }

    /**
     * Returns rarity, file field 3.
     */
    public final int getRarity(int index) {
        return this.monsters[index].rarity;
    }

    /**
     * Returns hp, file field 4.
     */
    public final int getHp(int index) {
        return this.monsters[index].hp;
    }

    /**
     * Returns attack, file field 6.
     */
    public final int getAttack(int index) {
        return this.monsters[index].attack;
    }

    /**
     * The experience value is returned widened to long.
     */
    public final long getExp(int index) {
        return this.monsters[index].experience;
    }

    /**
     * Returns speed, file field 11.
     */
    public final int getSpeed(int index) {
        return this.monsters[index].speed;
    }

    public final void loadHelpTexts() {
        InputStream resourceAsStream;
        byte[] bytes = null;
        if (!this.helpLoaded) {
            int offset = 0;
            try {
                if ((resourceAsStream = "".getClass().getResourceAsStream("/r/help.txt")) == null) {
                    System.out.println("ERROR!!! in 248");
                }
                bytes = new byte[resourceAsStream.available()];
                resourceAsStream.read(bytes, 0, resourceAsStream.available());
                resourceAsStream.close();
            } catch (Exception e) {
                System.out.println("ERROR!!! in 156");
            }
            this.rawText = null;
            try {
                this.rawText = new String(bytes, "UTF-8");
                this.rawText.trim();
            } catch (UnsupportedEncodingException unused) {
                // If UTF-8 decoding is unsupported, the application quits instead of parsing.
                cMidlet.getInstance().quit();
            }
            int charCount = 0;
            int fieldCount = 0;
            int runLength = 0;
            this.fieldStarts = new int[this.rawText.length()];
            this.fieldLengths = new int[this.rawText.length()];
            // Uses the same '$' indexing as loadMonsters.
            for (int pos = 0; pos < this.rawText.length(); pos++) {
                if (!this.rawText.substring(pos, pos + 1).equals("$")) {
                    this.fieldStarts[charCount] = pos;
                    charCount++;
                    runLength++;
                } else {
                    this.fieldLengths[fieldCount] = runLength;
                    runLength = 0;
                    fieldCount++;
                }
            }
            // A fresh LabelPair replaces the old one; its keys and values arrays need at least 7
            // slots.
            this.helpTexts = new LabelPair();
            // Each help record spans 5 fields: field 1 becomes the key and field 3 the value,
            // while fields 0 and 2 must parse as integers and are then discarded.
            for (int index = 0; index < 7; index++) {
                Integer.parseInt(this.rawText.substring(this.fieldStarts[offset], this.fieldStarts[offset] + this.fieldLengths[index * 5]));
                int base = index * 5;
                int field1At = offset + this.fieldLengths[base];
                this.helpTexts.keys[index] = this.rawText.substring(this.fieldStarts[field1At], this.fieldStarts[field1At] + this.fieldLengths[base + 1]);
                int field2At = field1At + this.fieldLengths[base + 1];
                Integer.parseInt(this.rawText.substring(this.fieldStarts[field2At], this.fieldStarts[field2At] + this.fieldLengths[base + 2]));
                int field3At = field2At + this.fieldLengths[base + 2];
                this.helpTexts.values[index] = this.rawText.substring(this.fieldStarts[field3At], this.fieldStarts[field3At] + this.fieldLengths[base + 3]);
                offset = field3At + this.fieldLengths[base + 3];
            }
            this.rawText = null;
            this.helpLoaded = true;
        }
    }

    public final void loadLevels() {
        InputStream resourceAsStream;
        byte[] bytes = null;
        int offset = 0;
        try {
            if ((resourceAsStream = "".getClass().getResourceAsStream("/r/stage.txt")) == null) {
                System.out.println("ERROR!!! in 248");
            }
            bytes = new byte[resourceAsStream.available()];
            resourceAsStream.read(bytes);
            resourceAsStream.close();
        } catch (Exception e) {
            System.out.println("ERROR!!! in 156");
        }
        try {
            this.rawText = new String(bytes, 0, bytes.length, "UTF-8");
        } catch (UnsupportedEncodingException unused) {
        }
        // The whole stage text is echoed to standard output before parsing.
        System.out.println(this.rawText);
        int charCount = 0;
        int fieldCount = 0;
        int runLength = 0;
        this.fieldStarts = new int[this.rawText.length()];
        this.fieldLengths = new int[this.rawText.length()];
        for (int pos = 0; pos < this.rawText.length(); pos++) {
            if (!this.rawText.substring(pos, pos + 1).equals("$")) {
                this.fieldStarts[charCount] = pos;
                charCount++;
                runLength++;
            } else {
                this.fieldLengths[fieldCount] = runLength;
                runLength = 0;
                fieldCount++;
            }
        }
        // These stages replace the placeholders made by prepare.
        this.stages = new Item[93];
        // Each stage spans 10 fields: field 1 is the name and field 2 the id, stored as a short,
        // so a value of 40000 wraps to -25536.
        for (int index = 0; index < 93; index++) {
            this.stages[index] = new Item();
            Integer.parseInt(this.rawText.substring(this.fieldStarts[offset], this.fieldStarts[offset] + this.fieldLengths[index * 10]));
            int base = index * 10;
            int field1At = offset + this.fieldLengths[base];
            this.stages[index].name = this.rawText.substring(this.fieldStarts[field1At], this.fieldStarts[field1At] + this.fieldLengths[base + 1]);
            int field2At = field1At + this.fieldLengths[base + 1];
            this.stages[index].id = (short) Integer.parseInt(this.rawText.substring(this.fieldStarts[field2At], this.fieldStarts[field2At] + this.fieldLengths[base + 2]));
            // The remaining fields are skipped without being parsed
            int field3At = field2At + this.fieldLengths[base + 2];
            int field4At = field3At + this.fieldLengths[base + 3];
            int field5At = field4At + this.fieldLengths[base + 4];
            int field6At = field5At + this.fieldLengths[base + 5];
            int field7At = field6At + this.fieldLengths[base + 6];
            int field8At = field7At + this.fieldLengths[base + 7];
            offset = field8At + this.fieldLengths[base + 8];
        }
    }
}
