/**
 * State of the field scene. Every short array holds two entries, and all nested objects exist from
 * construction.
 */
final class SaveData
{
    int tallyRow;
    int tallySteps;
    long startTime;
    short messageCount;
    short speed;
    int level;
    short[] messageValues = new short[2];
    short[] messageTotals = new short[2];
    short[] messageTypes = new short[2];
    short[] messageTimers = new short[2];
    ItemInfo doorTarget = new ItemInfo();
    Cursor subScreen = new Cursor();
    MapData portalAnimation = new MapData();
    StateBlock portalFrame = new StateBlock();
    PlayerData dialog = new PlayerData();
    int totalScore;
}
