import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class GameMenu {
    public Session gameState = new Session();

    public GameCanvas canvas;
    public GameController2 gameController2;
    public MersenneRandom mersenneRandom;
    public OptionsMenu settings;
    public GameController camera;
    public Painter graphics;
    public SoundManager hud;
    public SpriteRenderer renderer;
    public GameScreen canvasUi;
    public GameLogic loader;
    public GameScreen3 fader;
    public TextRenderer textRenderer;
    public ImageCacher strings;
    public CreditsScreen audio;
    public Flags flags;
    Image[] logoImages;
    public byte[] config;
    Image exitImage;
    Image[] frameImages;
    int frameIndex;

    public GameMenu() {
        // Entries 3 and 4 stay at the array's default of zero.
        byte[] config = new byte[7];
        config[0] = 6;
        config[1] = 3;
        config[2] = 1;
        config[5] = 1;
        config[6] = 3;
        this.config = config;

        this.canvas = GameCanvas.instance;
    }

    public final void initialize() {
        System.out.println("11111111111111111111111111111111");

        // Row 6 of slotTable is reset to -1 across all 20 positions.
        for (int pos = 0; pos < 20; ++pos) {
            GameController2.slotTable[6][pos] = -1;
        }

        MersenneRandom.setRect(this.gameState.tabs[0], 0, 0, 0, 0);
        MersenneRandom.setRect(this.gameState.tabs[1], 0, 0, 0, 0);
        MersenneRandom.setRect(this.gameState.tabs[2], 0, 0, 0, 0);
        OptionsMenu settings = this.settings;
        byte[] saveData;
        boolean loaded;
        settings.resourceLoader.getClass();
        // Save slot 0 holds three 4-byte unsigned values at offsets 0, 4 and 8, one per option
        // item.
        if ((saveData = ResourceLoader.readSaveSlot(0)) != null) {
            int pos = 0;

            for (int i = 0; i < 3; ++i) {
                settings.settings.values[i].code = ResourceLoader.readUnsigned(saveData, pos, 4);
                pos += 4;
            }

            loaded = true;
        } else {
            loaded = false;
        }

        // No saved options: fall back to defaults and store them
        if (!loaded) {
            settings = this.settings;
            settings.settings.values[0].code = 3;
            settings.settings.values[1].code = 1;
            settings.settings.values[2].code = 3;
            // Defaults are written back at once, so the next start finds slot 0 and takes the load
            // branch.
            this.settings.saveOptions();
        }

        this.settings.applyOptions();
        // The camera starts at the screen centre, e.g. 240x320 gives (120, 160).
        this.camera.screenX = GameCanvas.screenWidth >> 1;
        this.camera.screenY = GameCanvas.screenHeight >> 1;
        this.renderer.loadSprite(104, this.gameState.animation);
        Cursor cursor = this.gameState.subScreen;
        cursor.value = 0;
        // Flags.exitRequested is cleared once read, so only the next initialize places the item with 1;
        // later ones use 0.
        if (Flags.exitRequested) {
            this.canvasUi.placeItem(6, this.gameState.subScreen, 1);
            Flags.exitRequested = false;
            return;
        }

        this.canvasUi.placeItem(6, this.gameState.subScreen, 0);
    }

    public final void enterState(boolean newgame) {
        if (newgame) {
            this.loader.resetGame();
            this.loader.gameState.flagT = this.gameState.dirty;
            this.loader.gameState.chapter = 1;
            this.loader.gameState.subPhase = 2;
            GameScreen.clearArray(this.loader.context.buffer);
            this.camera.setState(4);
            this.fader.showHint();
            return;
        }

        this.loader.gameState.flagT = this.gameState.dirty;
        GameLogic loader = this.loader;
        loader.prepareLoad();
        byte[] saveData;
        // The dirty flag chooses the slot: slot 1 when set, slot 2 otherwise.
        if (loader.gameState.flagT) {
            loader.storage.getClass();
            saveData = ResourceLoader.readSaveSlot(1);
        } else {
            loader.storage.getClass();
            saveData = ResourceLoader.readSaveSlot(2);
        }

        // With no save data, the buffer keeps whatever prepareLoad left in it.
        if (saveData != null) {
            // The value at the start of the save gives the offset passed to copyBytes.
            int offset = loader.gameState.readState(saveData, 0);
            ResourceLoader.copyBytes(saveData, loader.context.buffer.bytes, offset, loader.context.buffer.offset);
        }

        // Stage 4 enters the same camera state as a new game.
        if (this.loader.gameState.byteX == 4) {
            this.camera.setState(4);
            return;
        }

        this.camera.setState(1);
    }

    public final void restartWith(boolean newgame) {
        this.enterState(newgame);
        // Dirty is set only after enterState, so this call still picked its slot from the old
        // flag; later loads use slot 1.
        this.loader.gameState.flagT = true;
    }

    public final void drawBoard() {
        if (this.canvas.logoImageHolder.enabled) {
            this.canvas.optionsMenu.settings.values[0].code = 100;
            this.hud.setMode(1);
            this.canvas.optionsMenu.settings.values[1].code = 1;
        } else {
            this.canvas.optionsMenu.settings.values[0].code = 0;
            this.hud.setMode(2);
            this.canvas.optionsMenu.settings.values[1].code = 2;
        }

        SpriteRenderer renderer = this.renderer;
        MapData map = this.gameState.animation;
        StateBlock cursor = this.gameState.animationFrame;
        // Both bounds checks guard the lookups below: x against mapWidth and y against the frame
        // count of the cursor's action.
        if (cursor.x < map.mapWidth) {
            int action = renderer.getActionIndex(map, cursor);
            if (cursor.y < map.tileFlags[action]) {
                short x = cursor.x;
                short y = cursor.y;
                // The draw state is captured once, so every layer adds its spawnY offset to the
                // same base mode rather than to the last layer's.
                int transform = renderer.painter.drawState.left;
                int mode = renderer.painter.drawState.top;
                int anchor = renderer.painter.drawState.right;
                int drawFlags = renderer.painter.drawState.bottom;
                int frame;
                if ((frame = renderer.getFrameIndex(map, x, y)) >= 0) {
                    byte layerCount = map.objFlags[frame];

                    for (int i = 0; i < layerCount; ++i) {
                        int layer;
                        if ((layer = renderer.getLayerIndex(map, x, y, i)) < 0) {
                            GameCanvas.log(new StringBuffer("pLayer < 0. i=").append(i).toString());
                        } else {
                            renderer.imageCacher.getImage(map.regionIds[layer]);
                            renderer.painter.setDrawMode(map.spawnY[layer] + mode);
                            // Layers whose combined mode is positive also get bit 0x20 in the
                            // flags.
                            if (map.spawnY[layer] + mode > 0) {
                                renderer.painter.setDrawState(transform, anchor, drawFlags | 0x20);
                            } else {
                                renderer.painter.setDrawState(transform, anchor, drawFlags);
                            }
                        }
                    }
                } else {
                    GameCanvas.log("pFrame < 0");
                }
            }
        }

        this.gameState.cameraX = 0;
        this.hud.queuePlay(0);
        // Screens shorter than 320 pixels use action 3 instead of 0.
        if (GameCanvas.screenHeight < 320) {
            this.renderer.setAction(this.gameState.animation, this.gameState.animationFrame, 3);
            return;
        }

        this.renderer.setAction(this.gameState.animation, this.gameState.animationFrame, 0);
    }

    public final void loadLogoImages() {
        if (GameCanvas.screenHeight < 320) {
            this.renderer.setAction(this.gameState.animation, this.gameState.animationFrame, 5);
        } else {
            this.renderer.setAction(this.gameState.animation, this.gameState.animationFrame, 2);
        }

        // Logo images load only once. One that fails stays null and is not retried, because the
        // array already exists.
        if (this.logoImages == null) {
            this.logoImages = new Image[2];

            for (int i = 0; i < this.logoImages.length; ++i) {
                try {
                    this.logoImages[i] = Image.createImage(new StringBuffer("/r/logo/more").append(i).append(".png").toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Levels 0, 1 and any unlisted level share text id 1555.
     */
    public static int textIdForLevel(int level) {
        int textId;
        switch (level) {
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

    public final void drawButton(int x, int y, boolean selected) {
        this.graphics.resetDrawState();
        if (selected) {
            // 2112 is 2048 | 64, so the selected button adds bit 0x800 to the plain state's 64.
            this.graphics.setDrawState(0, 32, 2112);
            this.canvasUi.drawSprite(x, y, 0, 0, this.strings.getImage(1554), 0, 0, 0);
        } else {
            this.graphics.setDrawState(0, 32, 64);
            this.canvasUi.drawSprite(x, y, 0, 0, this.strings.getImage(1554), 0, 0, 2);
        }

    }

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
            // A single try covers every load. A failure stops the rest and can leave frameImages
            // partly filled, and it is not retried.
            if (this.exitImage == null) {
                this.exitImage = Image.createImage("/r/logo/exit.png");
            }
            // frameImages is created once, so whichever loader runs first fixes its length at four
            // or two.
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

    public final void drawSettingsTitle(int pCtrl) {
        this.canvasUi.drawBorder();
        this.textRenderer.setColor(Painter.rgb(255, 255, 255));
        this.textRenderer.drawLine(this.camera.screenX, this.camera.screenY - 70, "游戏设定", 4, 0);
        this.settings.drawOptionsMenu();
    }

    public final void drawPause(int ctrl) {
        canvasUi.drawBorder();
        audio.paint();
    }

    /**
     * The title animation runs every frame; the exit screen (4) steps its frames.
     */
    public final void update() {
        this.renderer.updateAnim(this.gameState.animation, this.gameState.animationFrame, true);
        if (this.gameState.subScreen.value == 4 && this.frameImages != null) {
            this.frameIndex = (this.frameIndex + 1) % this.frameImages.length;
        }
    }

    /**
     * Sub-screens of group 6: 0 title, 1 menu (the entry's label between two arrows), 2 options,
     * 3 help, 4 exit, 5 more games.
     */
    public final void draw(int t) {
        int x = this.camera.screenX;
        int y = this.camera.screenY;
        this.graphics.clearScreenBlack();
        this.renderer.drawAnim(this.gameState.animation, this.gameState.animationFrame, x, y, false);
        switch (this.gameState.subScreen.value) {
            case 1:
                this.graphics.resetDrawState();
                this.canvasUi.drawSprite(x, y + 100, 0, 0, this.strings.getImage(textIdForLevel(this.gameState.choices[1].code)), 0, 0, 1);
                drawButton(x - 40, y + 94, false);
                drawButton(x + 40, y + 94, true);
                break;
            case 2:
                drawSettingsTitle(t);
                break;
            case 3:
                drawPause(t);
                break;
            case 4:
                this.canvas.paintGraphics.drawImage(this.exitImage, x, y, 3);
                this.canvas.paintGraphics.drawImage(this.frameImages[this.frameIndex], x, y + 40, 3);
                break;
            case 5:
                for (int i = 0; i < this.logoImages.length; i++) {
                    this.canvas.paintGraphics.drawImage(this.logoImages[i], x, y - 40 + 80 * i, 3);
                }
                break;
        }
        this.graphics.resetDrawState();
    }

    /**
     * Title: any key opens the menu. Menu: left and right pick one of config[0] entries, fire
     * starts a new game (0), continues (1), opens options (2), help (3), more games (4) or the
     * exit screen (5). The back key closes options (storing them), help, more games and exit;
     * fire on the exit screen quits, fire on more games opens the link (GameCanvas.run).
     */
    public final boolean handleKey(InputEvent e) {
        Cursor sub = this.gameState.subScreen;
        if (e.code == 0) {
            return false;
        }
        if (sub.value == 0) {
            this.canvasUi.placeItem(6, sub, 1);
            return true;
        }
        if (sub.value == 1) {
            switch (e.code) {
                case -3: case 52:
                    GameScreen.cycleIndex(this.gameState.choices[1], this.config[0], false);
                    break;
                case -4: case 54:
                    GameScreen.cycleIndex(this.gameState.choices[1], this.config[0], true);
                    break;
                case -5: case 53:
                    switch (this.gameState.choices[1].code) {
                        case 0:
                            enterState(true);
                            return true;
                        case 1:
                            enterState(false);
                            return true;
                        case 2:
                            this.settings.resetSelection();
                            this.canvasUi.placeItemAt(6, sub, 2);
                            break;
                        case 3:
                            this.audio.setState(0);
                            this.audio.clearPending();
                            this.canvasUi.placeItemAt(6, sub, 3);
                            break;
                        case 4:
                            loadLogoImages();
                            this.canvasUi.placeItemAt(6, sub, 5);
                            break;
                        default:
                            this.canvasUi.placeItemAt(6, sub, 4);
                    }
            }
            return false;
        }
        if (e.code == -22) {
            if (sub.value == 2) {
                this.settings.saveOptions();
            } else if (sub.value == 5) {
                this.renderer.setAction(this.gameState.animation, this.gameState.animationFrame, GameCanvas.screenHeight < 320 ? 3 : 0);
            }
            this.canvasUi.removeItem(6, sub);
            return false;
        }
        if (sub.value == 2) {
            return this.settings.handleKey(e);
        }
        if (sub.value == 3) {
            return this.audio.onKeyEvent(e);
        }
        if (sub.value == 4 && (e.code == -5 || e.code == 53)) {
            GameCanvas.quit();
        }
        if (sub.value == 5 && (e.code == -5 || e.code == 53)) {
            GameCanvas.linkPending = true;
        }
        return false;
    }
}
