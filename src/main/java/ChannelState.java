/**
 * Fields start at zero and false. imageIndex is a short, so it holds at most 32767.
 */
final class ChannelState {
    int timer;
    SpriteFrame frame = new SpriteFrame();
    short imageIndex;
    boolean inUse = false;
}
