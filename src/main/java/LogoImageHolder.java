/*
 * Runs the start-up sequence: a yes/no sound dialog, then three animated logo steps over one
 * background, then the title menu. loadImages sets step 0, centres the controller and builds the
 * dialog. After that, update, draw and handleKey share state.step and tickCounter, which nextLogo
 * advances and resets. Besides gameController, the constructor leaves gameScreen, painter and the
 * other public collaborators other than canvas unset, and loadImages already uses gameScreen.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Loads and drops the logo images on demand, asks whether sound is wanted (soundEnabled), shows the
 * logos and then the title menu. The gameController field is not set here, so it must be
 * assigned before loadImages.
 */
public final class LogoImageHolder {

	public PlayerData2 state;

	public GameCanvas canvas;

	public GameController gameController;

	public Painter painter;

	public SpriteRenderer spriteRenderer;

	public GameScreen gameScreen;

	public GameController2 gameController2;

	public GameLogic gameLogic;

	public TextRenderer textRenderer;

	public ImageCacher imageCacher;

	Image[] logoSmall;

	Image[] logoMedium;

	Image[] logoLarge;

	Image logoBackground;

	int imageCount;

	boolean imagesLoaded;

	int tickCounter;

	int[] positions;

	boolean soundEnabled;
	
	
    public LogoImageHolder() {
        this.state = new PlayerData2();
        this.imagesLoaded = false;
        this.positions = new int[] { 0, 1, 2 };
        this.canvas = GameCanvas.instance;
    }

    public final void loadImages() {
        this.state.step = 0;
        // Halving with >> 1 centres the controller; a 240 by 320 screen gives 120 and 160.
        this.gameController.screenX = GameCanvas.screenWidth >> 1;
        this.gameController.screenY = GameCanvas.screenHeight >> 1;
        this.gameController.frameDelay = 72;
        try {
            int i;
            // Each group loads only while null, so repeated calls reuse images already loaded.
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
                    // Large frames come from files 5 to 7, after the medium ones 0 to 4.
                    this.logoLarge[i] = Image.createImage("/r/logo/" + (i + 5) + ".png");
                }
            }
            if (this.logoBackground == null) {
                this.logoBackground = Image.createImage("/r/logo/bg.png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.tickCounter = 0;
        // A 148 by 100 dialog asks whether to turn sound on.
        this.gameScreen.setMessage(this.state.dialog, false, 148, 100, "", "是否开启声音?", 1);
        GameScreen.setButtonSizes(this.state.dialog.buttons, 47, 19);
    }

    /**
     * Step 0 waits for the sound answer; steps 1 to 3 each show a logo for 30 frames, then the
     * title menu (state 7) opens.
     */
    public final void update() {
        // The step > 0 test keeps tickCounter at 0 while the dialog shows, so the first logo
        // counts from zero.
        if (this.state.step > 0 && ++this.tickCounter >= 30) {
            nextLogo();
        }
    }

    private void nextLogo() {
        this.tickCounter = 0;
        // Steps go 1, 2, 3; the call that lifts step to 4 switches to state 7.
        if (++this.state.step > 3) {
            this.gameController.setState(7);
        }
    }

    public final void draw(int elapsed) {
        javax.microedition.lcdui.Graphics g = this.canvas.paintGraphics;
        int x = GameCanvas.screenWidth >> 1;
        int y = GameCanvas.screenHeight >> 1;
        this.painter.clearScreenBlack();
        if (this.state.step == 0) {
            this.gameScreen.drawMessage(this.state.dialog, x - this.state.dialog.width / 2, y - this.state.dialog.height / 2);
            return;
        }
        // Anchor 3 is HCENTER | VCENTER, so each image is centred on the point.
        g.drawImage(this.logoBackground, x, y, 3);
        if (this.state.step == 1) {
            // The frame index is tickCounter divided by frames per image: 15 for the 2 small
            // frames, 6 for the 5 medium and 10 for the 3 large. At tick 29 these give 1, 4 and 2,
            // the last frame of each.
            g.drawImage(this.logoSmall[this.tickCounter / 15], x, y, 3);
        } else if (this.state.step == 2) {
            g.drawImage(this.logoMedium[this.tickCounter / 6], x, y, 3);
        } else if (this.state.step == 3) {
            g.drawImage(this.logoLarge[this.tickCounter / 10], x, y, 3);
        }
    }

    /**
     * Fire or the left soft key answers the sound question (button 0 = yes); afterwards any key
     * skips to the next logo.
     */
    public final boolean handleKey(InputEvent e) {
        // A code of 0 is ignored and reported as not handled.
        if (e.code == 0) {
            return false;
        }
        // During the logos any key skips to the next one, so presses can reach the title menu
        // early.
        if (this.state.step > 0) {
            nextLogo();
            return true;
        }
        switch (e.code) {
            // 53 is the standard code for the 5 key, accepted along with the other two.
            case -5: case 53: case -21:
                this.soundEnabled = this.state.dialog.choice.code == 0;
                nextLogo();
                return true;
            default:
                this.gameScreen.handleMessageInput(this.state.dialog, e);
        }
        return false;
    }

    /**
     * Only drops references; the next loadImages reloads every group.
     */
    public final void releaseImages() {
        this.logoSmall = null;
        this.logoMedium = null;
        this.logoLarge = null;
        this.logoBackground = null;
    }
}
