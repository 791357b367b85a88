import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Loads and drops the logo images on demand. The camera field is not set here, so it must be
 * assigned before loadImages.
 */
public final class LogoImageHolder {

	public PlayerData2 state;

	public GameCanvas mainGame;

	public GameController camera;

	public Painter sound;

	public SpriteRenderer screen;

	public GameScreen menu;

	public GameController2 input;

	public GameLogic timer;

	public TextRenderer ui;

	public ImageCacher scene;

	Image[] logoSmall;

	Image[] logoMedium;

	Image[] logoLarge;

	Image logoBackground;

	int imageCount;

	boolean imagesLoaded;

	int tickCounter;

	int[] positions;
	
	
    public LogoImageHolder() {
        this.state = new PlayerData2();
        this.imagesLoaded = false;
        this.positions = new int[] { 0, 1, 2 };
        this.mainGame = GameCanvas.instance;
    }

    public final void loadImages() {
        this.state.level = 0;
        // Centres the camera. A width of 240 gives 120.
        this.camera.screenX = GameCanvas.screenWidth >> 1;
        this.camera.screenY = GameCanvas.screenHeight >> 1;
        this.camera.speed = 72;
        try {
            int i;
            // Each group loads only while null, so repeated calls reuse images already held.
            if (this.logoSmall == null) {
                this.logoSmall = new Image[2];
                for (i = 0; i < this.logoSmall.length; ++i) {
                    this.logoSmall[i] = Image.createImage("/r/logo/s" + i + ".png");
                }
            }
            if (this.logoMedium == null) {
                this.logoMedium = new Image[5];
                for (i = 0; i < this.logoMedium.length; ++i) {
                    this.logoMedium[i] = Image.createImage("/r/logo/" + i + ".png");
                }
            }
            if (this.logoLarge == null) {
                this.logoLarge = new Image[3];
                for (i = 0; i < this.logoLarge.length; ++i) {
                    // The large set continues the file numbering after the five medium images,
                    // using 5, 6 and 7.
                    this.logoLarge[i] = Image.createImage("/r/logo/" + (i + 5) + ".png");
                }
            }
            if (this.logoBackground == null) {
                this.logoBackground = Image.createImage("/r/logo/bg.png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops references only, so the next loadImages reads the files again.
     */
    public final void releaseImages() {
        this.logoSmall = null;
        this.logoMedium = null;
        this.logoLarge = null;
        this.logoBackground = null;
    }
}
