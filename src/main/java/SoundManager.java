import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager {
	public AudioState soundState = new AudioState();
	private GameCanvas canvas;
	Player midiPlayer;

	public SoundManager() {
		this.canvas = GameCanvas.instance;
	}

	/**
	 * Ids of 36 or more are ignored. Otherwise the id is unused, because playback always goes
	 * through players[0].
	 */
	public final void playIfVolumeSet(int soundId) {
		if (soundId >= 36) {
			return;
		}

		if (this.soundState.volume > 0) {
			// The level is volume * 20, so volume 5 gives 100. A volume of zero or less
			// plays nothing.
			this.soundState.volumeLevel = this.soundState.volume * 20;
			// With soundMode 2 the level is still stored, but playback does not start.
			if (this.soundState.soundMode == 2) {
				return;
			}

			System.out.println(new StringBuffer("g_WookSound.nVolume ======================== ").append(this.soundState.volume).toString());
			this.soundState.musicOn = true;
			this.playSound(0);
			this.soundState.playRequested = false;
		}
	}

	public final void resetSound() {
		this.soundState.loopCount = 0;
		if (this.soundState.musicOn) {
			this.stopSound();
			this.soundState.musicOn = false;
		}
	}

	public final void requestPlay(int trackId, boolean ignoredFlag, int ignoredValue) {
		// Takes effect only while loopCount is at most 1 and soundMode is 0 or 1. The last two
		// parameters are never read.
		if (1 >= this.soundState.loopCount && (this.soundState.soundMode == 1 || this.soundState.soundMode == 0)) {
			this.soundState.trackId = trackId;
			this.soundState.loopCount = 1;
			this.soundState.playRequested = true;
		}
	}

	public final void queuePlay(int soundId) {
		this.soundState.loopCount = 1;
		this.playIfVolumeSet(soundId);
	}

	public final void setMode(int mode) {
		this.soundState.soundMode = mode;
	}

	public final void startMidi() {
		try {
			if (this.midiPlayer == null) {
				try {
					this.midiPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/r/logo/G+.mid"), "audio/midi");
					// 预处理
					this.midiPlayer.prefetch();
				} catch (Exception error) {
					// 打印异常堆栈信息
					error.printStackTrace();
				}
			}
			if (this.midiPlayer == null) {
				return;
			}
			// 只播放一次
			this.midiPlayer.setLoopCount(1);
			this.midiPlayer.start();
		} catch (MediaException error) {
			// 打印异常堆栈信息
			error.printStackTrace();
		}
	}

	public final void stopMidi() {
		try {
			// 假设当前 MIDI 没有在播放任何声音，就 return
			if (this.midiPlayer == null || this.midiPlayer.getState() != 400) {
				return;
			}
			// 停止播放
			this.midiPlayer.stop();
			// 停止播放后，关闭 MIDI Player 并赋值为空
			this.midiPlayer.close();
			this.midiPlayer = null;
		} catch (MediaException error) {
			error.printStackTrace();
		}
	}

	/**
	 * Always loads /r/0.mid into players[0], whatever index is, and closes the player it replaces.
	 * On failure, players[0] keeps its previous value.
	 */
	public final void load(int index, String contentType) {
		// 创建并预取播放器
		try {
			Player previous = this.soundState.players[0];
			this.soundState.players[0] = Manager.createPlayer("".getClass().getResourceAsStream(new StringBuffer("/r/").append(0).append(".mid").toString()), contentType);
			if (previous != null) previous.close();
			this.soundState.players[0].prefetch();
		} catch (Exception error) {
			GameCanvas.log(new StringBuffer("SHUMEDIA_Init Error. nSndNum=").append(0).toString());
		}
	}

	private boolean playSound(int index) {
		// Stopping comes first because Player.setLoopCount throws IllegalStateException on a
		// started player.
		this.stopSound();

      try {
         // -1 loops until stopSound.
         this.soundState.players[0].setLoopCount(-1);
         ((VolumeControl) this.soundState.players[0].getControl("VolumeControl")).setLevel(this.soundState.volumeLevel);
         this.soundState.players[0].start();
      } catch (Exception error) {
         GameCanvas.log("HUMEDIA_Play error.");
      }

      // Returns true even when starting failed, since errors are only logged.
      return true;
   }

   /**
    * Returns false if stopping throws, including when players[0] is null.
    */
   public final boolean stopSound() {
      try {
         this.soundState.players[0].stop();
         return true;
      } catch (Exception error) {
         GameCanvas.log("HUMEDIA_Release Error.");
         return false;
      }
   }
}
