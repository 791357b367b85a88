/*
 * Plays background music and a one-shot logo MIDI through the MIDP media API. Background playback
 * shares its state in PlayerState: slot 0 of i holds the player prepared by loadTrack, g holds the
 * volume, a is set while that player has been started, and h is a mode. loadTrack must run before
 * startFade can play anything; otherwise the failures in startPlayback and stopTrack are caught
 * and ignored. The logo player is kept apart in midiPlayer, created on first use and released by
 * stopMidi.
 */
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {

	public PlayerState state = new PlayerState();

	private GameCanvas canvas = GameCanvas.f;

	Player midiPlayer;

	/**
	 * Stops early when the argument is 36 or more or f is not positive. Otherwise the volume is f
	 * times 20, so f = 3 gives level 60. In mode 2 that level is only stored and playback is not
	 * started.
	 */
	public final void startFade(int fadeOut) {
		if (fadeOut >= 36)
			return;

		if (this.state.f <= 0) {
			return;
		}

		this.state.g = 20 * this.state.f;

		if (this.state.h == 2)
			return;

		this.state.a = true;
		this.startPlayback(0);
		this.state.b = false;
	}

	public final void stopSound() {
		this.state.e = 0;
		if (this.state.a) {
			this.stopTrack();
			this.state.a = false;
		}
	}

	public final void requestPlay(int track, boolean loop, int priority) {

		// Ignored when e is above 1 or the mode is neither 0 nor 1. It only records the track and
		// flags and neither loads nor starts a player.
		if (1 < this.state.e || this.state.h != 1 && this.state.h != 0) {
			return;
		}

		this.state.d = track;
		this.state.e = 1;
		this.state.b = true;
	}

	public final void playWithPriority(int i) {
		this.state.e = 1;
		this.startFade(i);
	}

	public final void setMode(int mode) {
		this.state.h = mode;
	}

	/**
	 * 播放一次 logo 音乐
	 */
	public final void playMidiTrack() {

		try {
			if (midiPlayer == null) {

				try {
					midiPlayer = Manager
							.createPlayer(
									getClass().getResourceAsStream("/r/logo/G+.mid"),
									"audio/midi");

					midiPlayer.prefetch();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (midiPlayer == null) {
				return;
			}
			// A loop count of 1 plays once; a player kept from an earlier call starts again.
			midiPlayer.setLoopCount(1);
			midiPlayer.start();
		} catch (MediaException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 停止正在播放的 logo 音乐
	 */
	public final void stopMidi() {

		try {
			// Only a started player is stopped and released; otherwise it stays cached.
			if (midiPlayer != null
					&& Player.STARTED == midiPlayer.getState()) {
				midiPlayer.stop();
				// Closed and dropped only when it was playing, so the next play call creates a new
				// player.
				midiPlayer.close();
				midiPlayer = null;
			}
		} catch (MediaException e) {
			e.printStackTrace();
		}

	}

	public final void loadTrack(int track, String type) {
		// Any failure is swallowed and slot 0 keeps its previous player; a new player closes it.
		try {
			Player previous = this.state.i[0];
			// The resource path is built with a constant 0, so it is always /r/0.mid, opened with
			// the given MIME type.
			this.state.i[0] = Manager.createPlayer("".getClass().getResourceAsStream("/r/" + 0 + ".mid"), type);
			if (previous != null) previous.close();
			this.state.i[0].prefetch();
			return;
		} catch (Exception e) {
			return;
		}
	}

	private boolean startPlayback(int i) {
		// The current track is stopped before its volume is set and it is restarted.
		this.stopTrack();
		try {
			// A loop count of -1 repeats until stopped.
			this.state.i[0].setLoopCount(-1);

			VolumeControl volumeControl = (VolumeControl) ((Controllable) this.state.i[0]).getControl("VolumeControl");
			volumeControl.setLevel(this.state.g);

			this.state.i[0].start();
		} catch (Exception e) {
		}

		// Returns true even when starting failed.
		return true;
	}

	public final boolean stopTrack() {

		try {
			// An empty slot 0 throws here, and the result is then false.
			this.state.i[0].stop();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
