/**
 * Fifteen map units and the camera are allocated up front, so none are null.
 */
final class WorldState {
    ByteChunk buffer;
    Actor player;
    Slot camera;
    MapData selected;
    MapData target;
    MapData[] slots;

    WorldState() {
        buffer = new ByteChunk();
        slots = new MapData[15];
        camera = new Slot();
        for (int i = 0; i < 15; i++) {
            slots[i] = new MapData();
        }
    }
}
