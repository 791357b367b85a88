/**
 * Plain record of shake amounts and flags, step count, direction, and last and target positions.
 */
final class TileInfo {
    byte steps;
    byte shakeAmount;
    short lastY;
    boolean movingRight;
    boolean shakePending;
    byte shakeY;
    short targetX;
    byte shakeX;
    short lastX;
    short targetY;

    TileInfo() {
    }
}
