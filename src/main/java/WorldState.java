/**
 * Fifteen sprites and the trail list are allocated up front, so none are null.
 */
final class WorldState {
    ByteChunk buffer;
    Actor player;
    Slot trail;
    MapData currentSprite;
    MapData queuedSprite;
    MapData[] sprites;

    WorldState() {
        buffer = new ByteChunk();
        sprites = new MapData[15];
        trail = new Slot();
        for (int i = 0; i < 15; i++) {
            sprites[i] = new MapData();
        }
    }
}
