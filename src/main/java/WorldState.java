/**
 * Fifteen map units and the camera are allocated up front, so none are null.
 */
final class WorldState {
    ByteChunk tileMap;
    Actor spriteSheet;
    Slot camera;
    MapData selected;
    MapData target;
    MapData[] units;

    WorldState() {
        tileMap = new ByteChunk();
        units = new MapData[15];
        camera = new Slot();
        for (int i = 0; i < 15; i++) {
            units[i] = new MapData();
        }
    }
}
