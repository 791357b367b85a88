/*
 * Runs the front-end scene, group 6, whose screen is chosen by session.subScreen. initialize reads
 * the three options from save slot 0, or stores defaults there. It then loads sprite 104 and opens
 * the title. Each frame, update advances the animation and draw paints it, then overlays the
 * current sub-screen. handleKey moves between sub-screens through gameScreen's setScene, pushScene
 * and popScene, and startGame either resets the game or restores it from save slot 1 or 2. The
 * image arrays are loaded lazily and must be filled before the sub-screen that draws them is
 * shown.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class GameMenu {
    /**
     * Holds the state shared by every method here: the current sub-screen, the menu choice, the
     * title animation and its frame cursor.
     */
    public Session session = new Session();

    public GameCanvas canvas;
    public GameController2 gameController2;
    public MersenneRandom mersenneRandom;
    public OptionsMenu optionsMenu;
    public GameController gameController;
    public Painter painter;
    public SoundManager soundManager;
    public SpriteRenderer spriteRenderer;
    public GameScreen gameScreen;
    public GameLogic gameLogic;
    public GameScreen3 gameScreen3;
    public TextRenderer textRenderer;
    public ImageCacher imageCacher;
    public CreditsScreen creditsScreen;
    public Flags flags;
    Image[] moreGamesImages;
    /**
     * Byte 0 is the number of menu entries that left and right cycle through in handleKey; 6
     * covers entries 0 to 5.
     */
    public byte[] config;
    Image exitImage;
    Image[] frameImages;
    int frameIndex;

    public GameMenu() {
        byte[] config = new byte[7];
        config[0] = 6;
        config[1] = 3;
        config[2] = 1;
        config[5] = 1;
        config[6] = 3;
        this.config = config;

        // Reads the canvas singleton, so GameCanvas.instance must be set before this object is
        // built.
        this.canvas = GameCanvas.instance;
    }

    public final void initialize() {
        System.out.println("11111111111111111111111111111111");

        for (int pos = 0; pos < 20; ++pos) {
            GameController2.slotTable[6][pos] = -1;
        }

        // Zeroes the three tab rectangles, so no tab keeps a size from an earlier session.
        MersenneRandom.setRect(this.session.tabs[0], 0, 0, 0, 0);
        MersenneRandom.setRect(this.session.tabs[1], 0, 0, 0, 0);
        MersenneRandom.setRect(this.session.tabs[2], 0, 0, 0, 0);
        OptionsMenu optionsMenu = this.optionsMenu;
        byte[] saveData;
        boolean loaded;
        optionsMenu.resourceLoader.getClass();
        // Slot 0 stores the three options as 4-byte unsigned values at offsets 0, 4 and 8; pos
        // steps 0, 4, 8 across the loop.
        if ((saveData = ResourceLoader.readSaveSlot(0)) != null) {
            int pos = 0;

            for (int i = 0; i < 3; ++i) {
                optionsMenu.settings.values[i].code = ResourceLoader.readUnsigned(saveData, pos, 4);
                pos += 4;
            }

            loaded = true;
        } else {
            loaded = false;
        }

        // No saved options: fall back to defaults and store them
        if (!loaded) {
            optionsMenu = this.optionsMenu;
            optionsMenu.settings.values[0].code = 3;
            optionsMenu.settings.values[1].code = 1;
            optionsMenu.settings.values[2].code = 3;
            // Writing the defaults means the next initialize finds slot 0 and takes the loaded
            // branch.
            this.optionsMenu.saveOptions();
        }

        // Runs on both paths, so saved and default values take effect the same way.
        this.optionsMenu.applyOptions();
        // The centre point anchors all menu drawing; a 240-wide screen gives screenX 120.
        this.gameController.screenX = GameCanvas.screenWidth >> 1;
        this.gameController.screenY = GameCanvas.screenHeight >> 1;
        // Sprite 104 fills session.animation, which update and draw advance and paint every frame.
        this.spriteRenderer.loadSprite(104, this.session.animation);
        this.session.subScreen.value = 0;
        // Flags.exitRequested is cleared once read, so only the next initialize sets the scene to 1;
        // later ones use 0.
        if (Flags.exitRequested) {
            this.gameScreen.setScene(6, this.session.subScreen, 1);
            Flags.exitRequested = false;
            return;
        }

        this.gameScreen.setScene(6, this.session.subScreen, 0);
    }

    /**
     * A new game resets state and starts at chapter 1, subPhase 2 with a cleared world buffer,
     * then shows the story. Otherwise the saved slot is loaded, and its controllerState picks
     * which controller state resumes.
     */
    public final void startGame(boolean newGame) {
        if (newGame) {
            this.gameLogic.resetGame();
            this.gameLogic.gameState.useSlotOne = this.session.useSlotOne;
            this.gameLogic.gameState.chapter = 1;
            this.gameLogic.gameState.subPhase = 2;
            GameScreen.clearArray(this.gameLogic.worldState.buffer);
            this.gameController.setState(4);
            this.gameScreen3.showStory();
            return;
        }

        this.gameLogic.gameState.useSlotOne = this.session.useSlotOne;
        GameLogic gameLogic = this.gameLogic;
        // With no save data in the chosen slot, the state stays as prepareLoad left it, and that
        // state still decides which controller state follows.
        gameLogic.prepareLoad();
        byte[] saveData;
        // The useSlotOne flag chooses the slot: slot 1 when set, slot 2 otherwise.
        if (gameLogic.gameState.useSlotOne) {
            gameLogic.resourceLoader.getClass();
            saveData = ResourceLoader.readSaveSlot(1);
        } else {
            gameLogic.resourceLoader.getClass();
            saveData = ResourceLoader.readSaveSlot(2);
        }

        if (saveData != null) {
            // readState returns the offset just past the game-state bytes, and the rest of the
            // slot is copied into the world buffer from there.
            int offset = gameLogic.gameState.readState(saveData, 0);
            ResourceLoader.copyBytes(saveData, gameLogic.worldState.buffer.bytes, offset, gameLogic.worldState.buffer.length);
        }

        // Only a stored controllerState of 4 resumes in state 4; any other value, including one
        // left by a missing save, falls to state 1.
        if (this.gameLogic.gameState.controllerState == 4) {
            this.gameController.setState(4);
            return;
        }

        this.gameController.setState(1);
    }

    public final void restartWith(boolean newGame) {
        this.startGame(newGame);
        // useSlotOne is set only after startGame, so this call still picked its slot from the old
        // flag; later loads use slot 1.
        this.gameLogic.gameState.useSlotOne = true;
    }

    public final void enterTitle() {
        if (this.canvas.logoImageHolder.soundEnabled) {
            // With sound on, option 0 becomes 100 and option 1 becomes 1 under sound mode 1; with
            // sound off they become 0 and 2 under mode 2.
            this.canvas.optionsMenu.settings.values[0].code = 100;
            this.soundManager.setMode(1);
            this.canvas.optionsMenu.settings.values[1].code = 1;
        } else {
            this.canvas.optionsMenu.settings.values[0].code = 0;
            this.soundManager.setMode(2);
            this.canvas.optionsMenu.settings.values[1].code = 2;
        }

        SpriteRenderer spriteRenderer = this.spriteRenderer;
        MapData map = this.session.animation;
        StateBlock cursor = this.session.animationFrame;
        // Both bounds checks guard the lookups below: x against actionCount and y against the frame
        // count of the cursor's action.
        if (cursor.action < map.actionCount) {
            int action = spriteRenderer.getActionIndex(map, cursor);
            if (cursor.frameIndex < map.actionFrameCount[action]) {
                short x = cursor.action;
                short y = cursor.frameIndex;
                // The draw state is captured once, so every layer adds its pieceMode offset to the
                // same base mode rather than to the last layer's.
                int transform = spriteRenderer.painter.drawState.left;
                int mode = spriteRenderer.painter.drawState.top;
                int anchor = spriteRenderer.painter.drawState.right;
                int drawFlags = spriteRenderer.painter.drawState.bottom;
                // For the cursor's current frame, each layer's image is requested from imageCacher
                // and the painter's mode is set to the layer's pieceMode plus the base mode. For
                // example, pieceMode 2 with base mode 0 gives 2, which is above zero, so flag 0x20
                // is added to the draw state.
                int frame;
                if ((frame = spriteRenderer.getFrameIndex(map, x, y)) >= 0) {
                    byte layerCount = map.framePieceCount[frame];

                    for (int i = 0; i < layerCount; ++i) {
                        int layer;
                        // A negative layer index is logged and skipped, and the loop goes on with
                        // the next layer.
                        if ((layer = spriteRenderer.getPieceIndex(map, x, y, i)) < 0) {
                            GameCanvas.log(new StringBuffer("pLayer < 0. i=").append(i).toString());
                        } else {
                            spriteRenderer.imageCacher.getImage(map.pieceImage[layer]);
                            spriteRenderer.painter.setDrawMode(map.pieceMode[layer] + mode);
                            if (map.pieceMode[layer] + mode > 0) {
                                spriteRenderer.painter.setDrawState(transform, anchor, drawFlags | 0x20);
                            } else {
                                spriteRenderer.painter.setDrawState(transform, anchor, drawFlags);
                            }
                        }
                    }
                } else {
                    GameCanvas.log("pFrame < 0");
                }
            }
        }

        this.session.cameraX = 0;
        this.soundManager.queuePlay(0);
        // Screens shorter than 320 use title action 3 and others action 0; the back key in
        // handleKey restores the same choice after the more-games screen.
        if (GameCanvas.screenHeight < 320) {
            this.spriteRenderer.setAction(this.session.animation, this.session.animationFrame, 3);
            return;
        }

        this.spriteRenderer.setAction(this.session.animation, this.session.animationFrame, 0);
    }

    public final void loadMoreGamesImages() {
        // The more-games screen switches the animation to action 5 on short screens and to action
        // 2 otherwise.
        if (GameCanvas.screenHeight < 320) {
            this.spriteRenderer.setAction(this.session.animation, this.session.animationFrame, 5);
        } else {
            this.spriteRenderer.setAction(this.session.animation, this.session.animationFrame, 2);
        }

        // Loaded only once. A file that fails to load is logged and leaves its entry null, and
        // draw still walks both entries.
        if (this.moreGamesImages == null) {
            this.moreGamesImages = new Image[2];

            for (int i = 0; i < this.moreGamesImages.length; ++i) {
                try {
                    this.moreGamesImages[i] = Image.createImage(new StringBuffer("/r/logo/more").append(i).append(".png").toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Entries 0, 1 and any unlisted entry share text id 1555.
     */
    public static int textIdForEntry(int entry) {
        // Entry 4 maps to 1553, below the ids of its neighbours 3 and 5. The id is used as an
        // image key by draw.
        int textId;
        switch (entry) {
            case 0:
                textId = 1555;
                break;
            case 1:
            default:
                textId = 1555;
                break;
            case 2:
                textId = 1556;
                break;
            case 3:
                textId = 1557;
                break;
            case 4:
                textId = 1553;
                break;
            case 5:
                textId = 1558;
        }

        return textId;
    }

    /**
     * Both arrows use image 1554 with draw-state anchor 32; the mirrored one adds bit 0x800 and
     * passes 0 as the last drawSprite argument, the plain one passes 2.
     */
    public final void drawArrow(int x, int y, boolean mirrored) {
        this.painter.resetDrawState();
        if (mirrored) {
            // 2112 is 2048 | 64, so the mirrored arrow adds bit 0x800 to the plain state's 64.
            this.painter.setDrawState(0, 32, 2112);
            this.gameScreen.drawSprite(x, y, 0, 0, this.imageCacher.getImage(1554), 0, 0, 0);
        } else {
            this.painter.setDrawState(0, 32, 64);
            this.gameScreen.drawSprite(x, y, 0, 0, this.imageCacher.getImage(1554), 0, 0, 2);
        }

    }

    /**
     * Options 0 to 2 map to ids 1559 to 1561, and any other value falls back to 1559.
     */
    public static int textIdForOption(int option) {
        int textId;
        switch (option) {
            case 0:
                textId = 1559;
                break;
            case 1:
                textId = 1560;
                break;
            case 2:
                textId = 1561;
                break;
            default:
                textId = 1559;
        }

        return textId;
    }

    public final void loadFrameImagesFour() {
        try {
            // One try block covers all the loads, so a failed exit image skips the frame images. A
            // failure partway through the loop leaves the later frames null.
            if (this.exitImage == null) {
                this.exitImage = Image.createImage("/r/logo/exit.png");
            }
            // The null check means whichever of the two loaders runs first fixes the frame count;
            // the other then leaves frameImages as it is.
            if (this.frameImages == null) {
                this.frameImages = new Image[4];

                for (int i = 0; i < this.frameImages.length; i++) {
                    this.frameImages[i] = Image.createImage(new StringBuffer().append("/r/logo/0").append(i).append(".png").toString());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the same exit image and the first two frames, 00 and 01, as the four-frame loader,
     * using the same null guards.
     */
    public final void loadFrameImagesTwo() {
        try {
            if (this.exitImage == null) {
                this.exitImage = Image.createImage("/r/logo/exit.png");
            }
            if (this.frameImages == null) {
                this.frameImages = new Image[2];

                for (int i = 0; i < this.frameImages.length; i++) {
                    this.frameImages[i] = Image.createImage(new StringBuffer().append("/r/logo/0").append(i).append(".png").toString());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void drawSettings(int elapsed) {
        this.gameScreen.drawBorder();
        this.textRenderer.setColor(Painter.rgb(255, 255, 255));
        // The white heading is drawn 70 pixels above the centre, above the options list.
        this.textRenderer.drawLine(this.gameController.screenX, this.gameController.screenY - 70, "游戏设定", 4, 0);
        this.optionsMenu.drawOptionsMenu();
    }

    public final void drawHelp(int elapsed) {
        gameScreen.drawBorder();
        creditsScreen.paint();
    }

    /**
     * The title animation runs every frame; the exit screen (4) steps its frames.
     */
    public final void update() {
        this.spriteRenderer.updateAnim(this.session.animation, this.session.animationFrame, true);
        // frameIndex wraps by the array length; with 4 frames it runs 0, 1, 2, 3, 0.
        if (this.session.subScreen.value == 4 && this.frameImages != null) {
            this.frameIndex = (this.frameIndex + 1) % this.frameImages.length;
        }
    }

    /**
     * Sub-screens of group 6: 0 title, 1 menu (the entry's label between two arrows), 2 options,
     * 3 help, 4 exit, 5 more games.
     */
    public final void draw(int elapsed) {
        int x = this.gameController.screenX;
        int y = this.gameController.screenY;
        // Each frame starts from black with the title animation at the centre, and the sub-screen
        // content is drawn over it.
        this.painter.clearScreenBlack();
        this.spriteRenderer.drawAnim(this.session.animation, this.session.animationFrame, x, y, false);
        switch (this.session.subScreen.value) {
            case 1:
                this.painter.resetDrawState();
                // The selected entry's label sits 100 pixels below the centre, with the two arrows
                // 40 pixels to either side, 6 pixels higher.
                this.gameScreen.drawSprite(x, y + 100, 0, 0, this.imageCacher.getImage(textIdForEntry(this.session.choices[1].code)), 0, 0, 1);
                drawArrow(x - 40, y + 94, false);
                drawArrow(x + 40, y + 94, true);
                break;
            case 2:
                drawSettings(elapsed);
                break;
            case 3:
                drawHelp(elapsed);
                break;
            case 4:
                // This case reads exitImage and frameImages directly, so one of the frame loaders
                // must have run before sub-screen 4 is shown.
                this.canvas.paintGraphics.drawImage(this.exitImage, x, y, 3);
                this.canvas.paintGraphics.drawImage(this.frameImages[this.frameIndex], x, y + 40, 3);
                break;
            case 5:
                for (int i = 0; i < this.moreGamesImages.length; i++) {
                    // With two images, i = 0 draws at y - 40 and i = 1 at y + 40, centred on the
                    // screen's middle.
                    this.canvas.paintGraphics.drawImage(this.moreGamesImages[i], x, y - 40 + 80 * i, 3);
                }
                break;
        }
        // Resetting here leaves no draw mode set by this frame in place for the next painter.
        this.painter.resetDrawState();
    }

    /**
     * Title: any key opens the menu. Menu: left and right pick one of config[0] entries, fire
     * starts a new game (0), continues (1), opens options (2), help (3), more games (4) or the
     * exit screen (5). The back key closes options (storing them), help, more games and exit;
     * fire on the exit screen quits, fire on more games opens the link (GameCanvas.run).
     */
    public final boolean handleKey(InputEvent e) {
        Cursor sub = this.session.subScreen;
        // Code 0 carries no key and is ignored.
        if (e.code == 0) {
            return false;
        }
        if (sub.value == 0) {
            this.gameScreen.setScene(6, sub, 1);
            return true;
        }
        // The menu branch returns before the back-key check, so back does nothing on the menu
        // screen. It returns true only when a game is started.
        if (sub.value == 1) {
            switch (e.code) {
                case -3: case 52:
                    // Codes -3 or 52 step the choice back and -4 or 54 step it forward, both
                    // within config[0] entries.
                    GameScreen.cycleIndex(this.session.choices[1], this.config[0], false);
                    break;
                case -4: case 54:
                    GameScreen.cycleIndex(this.session.choices[1], this.config[0], true);
                    break;
                case -5: case 53:
                    switch (this.session.choices[1].code) {
                        case 0:
                            startGame(true);
                            return true;
                        case 1:
                            startGame(false);
                            return true;
                        case 2:
                            this.optionsMenu.resetSelection();
                            this.gameScreen.pushScene(6, sub, 2);
                            break;
                        case 3:
                            this.creditsScreen.setPage(0);
                            this.creditsScreen.clearPending();
                            this.gameScreen.pushScene(6, sub, 3);
                            break;
                        case 4:
                            // The images are loaded before the push, so draw's case 5 has them on
                            // the first frame.
                            loadMoreGamesImages();
                            this.gameScreen.pushScene(6, sub, 5);
                            break;
                        default:
                            this.gameScreen.pushScene(6, sub, 4);
                    }
            }
            return false;
        }
        // Closing options stores them first, and leaving more games restores the title action that
        // loadMoreGamesImages replaced.
        if (e.code == -22) {
            if (sub.value == 2) {
                this.optionsMenu.saveOptions();
            } else if (sub.value == 5) {
                this.spriteRenderer.setAction(this.session.animation, this.session.animationFrame, GameCanvas.screenHeight < 320 ? 3 : 0);
            }
            this.gameScreen.popScene(6, sub);
            return false;
        }
        if (sub.value == 2) {
            return this.optionsMenu.handleKey(e);
        }
        if (sub.value == 3) {
            return this.creditsScreen.onKeyEvent(e);
        }
        if (sub.value == 4 && (e.code == -5 || e.code == 53)) {
            GameCanvas.quit();
        }
        if (sub.value == 5 && (e.code == -5 || e.code == 53)) {
            GameCanvas.linkPending = true;
        }
        // Exit and more-games keys only set a flag or quit, so false is returned and the screen
        // stays as it is.
        return false;
    }
}
