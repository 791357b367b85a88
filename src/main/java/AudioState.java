/*
 * Groups audio flags and levels, a one-slot MIDP media Player array, and 36 Placeholder entries.
 */
import javax.microedition.media.Player;

final class AudioState
{
    boolean musicOn;
    boolean playRequested;
    boolean interrupted;
    int trackId;
    int loopCount;
    int volume;
    int volumeLevel;
    int soundMode;
    Player[] players = new Player[1];
    private Placeholder[] channels = new Placeholder[36];

    /**
     * Every channel entry is filled, so none is null after construction.
     */
    AudioState() {
        for (int index = 0; index < 36; index++) {
            channels[index] = new Placeholder();
        }
    }
}
