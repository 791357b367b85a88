/**
 * Fields start at zero and false. length is a short, so it holds at most 32767.
 */
final class ChannelState {
    int position;
    SpriteFrame buffer = new SpriteFrame();
    short length;
    boolean finished = false;
}
