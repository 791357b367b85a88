/**
 * Holds 248 MapData entries, all created up front so none is null.
 */
final class MonsterTable {
    MapData[] sprites = new MapData[248];

    MonsterTable() {
        for (int i = 0; i < 248; i++) {
            this.sprites[i] = new MapData();
        }
    }
}
