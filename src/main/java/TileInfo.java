/**
 * A plain holder; every field starts at zero or false.
 */
final class TileInfo {
    byte alpha;
    byte blue;
    short bottom;
    boolean flipX;
    boolean flipY;
    byte green;
    short left;
    byte red;
    short right;
    short top;

    TileInfo() {
    }
}
