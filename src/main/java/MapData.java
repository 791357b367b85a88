/**
 * Every array field starts null. Only the counts and the dirty flag hold values up front.
 */
final class MapData
{
    short mapWidth;
    short mapHeight;
    short tileSize;
    short layerCount;
    boolean dirty;
    short tileIds[];
    byte tileFlags[];
    short objX[];
    short objY[];
    byte objType[];
    byte objFlags[];
    short spawnX[];
    byte spawnY[];
    byte collide[];
    byte visible[];
    int paletteIndex[];
    short regionIds[];
    int regionLinks[];
    short doorX[];
    short doorY[];
    byte secrets[];
    short npcX[];
    short npcY[];
    short itemX[];
    short itemY[];
}
