/**
 * One save record. Every short array holds two entries, and all nested objects exist from
 * construction.
 */
final class SaveData
{
    int saveSlot;
    int version;
    long timestamp;
    short lives;
    short gold;
    short lastLevel;
    short[] levelUnlocks = new short[2];
    short[] scores = new short[2];
    short[] keys = new short[2];
    short[] flags = new short[2];
    ItemInfo hero = new ItemInfo();
    Cursor inventory = new Cursor();
    MapData map = new MapData();
    StateBlock battle = new StateBlock();
    PlayerData stats = new PlayerData();
    Rect items = new Rect();
}
