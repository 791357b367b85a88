final class Battle
{
    boolean active;
    int visibleCols;
    int visibleRows;
    short tileWidth;
    short tileHeight;
    short marginX;
    short mapCols;
    short mapRows;
    short offsetY;
    short marginY;
    short drawRows;
    short drawCols;
    short offsetX;
    short firstCol;
    short firstRow;
    int objectCount;
    SlotData[] tiles;
    ShortTriple[] objects;
    long imageCount;
    TileInfo view = new TileInfo();
    ItemInfo[] portals = new ItemInfo[5];
    MapHeader header = new MapHeader();
    int[] imageIds = new int[10];

    /**
     * Only portals is filled here. tiles and objects stay null, and imageIds holds ten zeros.
     */
    Battle() {
        for (int index = 0; index < 5; index++) {
            portals[index] = new ItemInfo();
        }
    }
}
