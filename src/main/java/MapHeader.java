/**
 * Holds seven short map header values; it has no methods.
 */
final class MapHeader {
    short tileWidth, tileHeight, subWidth, subHeight, gridWidth, gridHeight, objectCount;
}
