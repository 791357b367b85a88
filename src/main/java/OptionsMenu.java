//========================================
// 选项菜单（音量、声音、游戏速度）
//========================================
public final class OptionsMenu {
    /**
     * selection.code is the highlighted row (0 to 2). values[i].code holds row i's setting, and
     * applyOptions reads values 0, 1 and 2 as volume, sound mode and speed.
     */
    public OptionValues settings = new OptionValues();
    /**
     * Indexed by values[1].code. handleKey replaces a result of 0 with 1 or 2, so after a key
     * change on row 1 entry 0 is not chosen.
     */
    private String[] switchLabels = {"\u5173\u95ed", "\u6253\u5f00", "\u5173\u95ed"};
    private String[] rowLabels = {"\u97f3\u91cf", "\u58f0\u97f3", "\u6e38\u620f\u901f\u5ea6", "\u753b\u9762\u6548\u679c", "\u632f\u52a8", "\u89c6\u7ebf\u79fb\u52a8", "\u4fdd\u5b58\u6e38\u620f"};
    public GameCanvas canvas;
    public GameScreen gameScreen;
    public SoundManager soundManager;
    public GameController gameController;
    public Painter painter;
    public TextRenderer textRenderer;
    public ImageCacher imageCacher;
    public ResourceLoader resourceLoader;
    /**
     * Per-row bounds for GameScreen.cycleIndex. Only the first three are reachable, because selection
     * cycles over 3 rows.
     */
    private byte[] maxValues = {5, 3, 4, 2, 2, 2, 1};

    public OptionsMenu() {
        // Takes the shared GameCanvas.instance once, at construction.
        canvas = GameCanvas.instance;
    }

    public final void resetSelection() {
        // Moves the highlight back to row 0 and leaves every stored value unchanged.
        settings.selection.code = 0;
    }

    /**
     * Draws three option rows centred on gameController.screenX and screenY, between a top and a
     * bottom border. The highlighted row gets a different button background, other arrow images
     * and brighter value colours.
     */
    public final void drawOptionsMenu() {
        int menuColor = 0;
        // Rows are drawn bottom-up and move 19 px higher each time: row 2 at screenY+10, row
        // 1 at -9, row 0 at -28.
        int y = gameController.screenY + 10;

        // 上边框
        painter.setDrawState(Painter.rgb(72, 76, 149), 0, 16);
        // Each border is a 142 px line in the border colour with a black line one pixel below it.
        // The top pair sits at screenY-58 and -57, and the bottom pair at screenY+68 and +69.
        painter.fillRect(gameController.screenX - 71, gameController.screenY - 64 + 6, 142, 1);
        painter.setDrawState(0, 0, 16);
        painter.fillRect(gameController.screenX - 71, gameController.screenY - 63 + 6, 142, 1);

        // 绘制3行选项
        for (int row = 2; row >= 0; row--) {
            // x is reset for every row, so the slider loops that advance it affect only their own
            // row.
            int x = gameController.screenX - 69;
            // Background 0 marks the selected row and 1 marks every other row.
            int bg = (row == settings.selection.code) ? 0 : 1;
            gameScreen.drawButton(x, y, 138, 17, bg, row == settings.selection.code);

            textRenderer.setColor(Painter.rgb(0, 0, 0));
            textRenderer.drawLine(x + 28, y + 3, rowLabels[row], 1, menuColor);

            // 箭头
            if (row == settings.selection.code) {
                gameScreen.drawSprite(x + 68, y + 4, 0, 0, imageCacher.getImage(1239), 0, 0, 2);
                // Effect 2048 applies only to the second arrow, 45 px to the right. resetDrawState
                // follows it.
                painter.setDrawState(0, 0, 2048);
                gameScreen.drawSprite(x + 68 + 45, y + 4, 0, 0, imageCacher.getImage(1239), 0, 0, 0);
            } else {
                gameScreen.drawSprite(x + 68, y + 4, 0, 0, imageCacher.getImage(1240), 0, 0, 2);
                painter.setDrawState(0, 0, 2048);
                gameScreen.drawSprite(x + 68 + 45, y + 4, 0, 0, imageCacher.getImage(1240), 0, 0, 0);
            }

            // Clears the 2048 effect set for the second arrow, so it does not carry over to the
            // value drawn next.
            painter.resetDrawState();

            if (row == 0) {
                // 音量滑块 (4档)
                for (int v = 0; v < 4; v++) {
                    // Draws four pips 9 px apart, starting at x+75. Pip v is filled when the
                    // volume is greater than v, so 0 fills none and 2 fills pips 0 and 1. Filled
                    // pips use one image when the row is selected and another when it is not.
                    gameScreen.drawSprite(x + 68 + 7, y + 3, 0, 0,
                            imageCacher.getImage(settings.values[row].code > v ? (settings.selection.code == row ? 1241 : 1256) : 1242), 0, 0, 0);
                    x += 9;
                }
            } else if (row == 1) {
                // 开关
                if (settings.selection.code == row) {
                    textRenderer.setColor(Painter.rgb(0, 182, 255));
                } else {
                    textRenderer.setColor(Painter.rgb(62, 115, 186));
                }
                // The value text uses the brighter colour when row 1 is selected and the darker
                // one otherwise.
                textRenderer.drawLine(x + 68 + 22, y + 3, switchLabels[settings.values[row].code], 1, 1);
            } else if (row == 2) {
                // 速度滑块 (4档)
                for (int v = 0; v < 4; v++) {
                    // Compares value + 1, so speed 0 already fills one pip and 3 fills all four.
                    // Example: speed 1 fills pips 0 and 1.
                    if (settings.values[row].code + 1 > v) {
                        if (settings.selection.code == row) {
                            gameScreen.drawSprite(x + 68 + 7, y + 3, 0, 0, imageCacher.getImage(1241), 0, 0, 0);
                        } else {
                            gameScreen.drawSprite(x + 68 + 7, y + 3, 0, 0, imageCacher.getImage(1256), 0, 0, 0);
                        }
                    } else {
                        gameScreen.drawSprite(x + 68 + 7, y + 3, 0, 0, imageCacher.getImage(1242), 0, 0, 0);
                    }
                    x += 9;
                }
            }

            // Needed again because a branch may have changed the draw state or text colour.
            painter.resetDrawState();
            y -= 19;
        }

        // 下边框
        painter.setDrawState(Painter.rgb(72, 76, 149), 0, 16);
        painter.fillRect(gameController.screenX - 71, gameController.screenY - 64 + 132, 142, 1);
        painter.setDrawState(0, 0, 16);
        painter.fillRect(gameController.screenX - 71, gameController.screenY - 63 + 132, 142, 1);
        painter.resetDrawState();
    }

    /**
     * Keys -1 and 116 cycle the highlight over the 3 rows one way, and -2 and 98 cycle it the
     * other way. Keys -3/102 and -4/104 cycle the highlighted row's value and apply it at once,
     * while -5/103 only reapplies. Every path returns false, including code 0 and unhandled keys.
     */
    public final boolean handleKey(InputEvent key) {
        int k = key.code;
        if (k == 0) return false;
        switch (k) {
            case -1: case 116:
                GameScreen.cycleIndex(settings.selection, 3, false);
                break;
            case -2: case 98:
                GameScreen.cycleIndex(settings.selection, 3, true);
                break;
            case -3: case 102:
                GameScreen.cycleIndex(settings.values[settings.selection.code], maxValues[settings.selection.code], false);
                // Row 1 skips 0: cycling with false turns 0 into 2, and cycling with true turns it
                // into 1.
                if (settings.selection.code == 1 && settings.values[settings.selection.code].code == 0) {
                    settings.values[settings.selection.code].code = 2;
                }
                // Applies all three settings, not only the row that changed.
                applyOptions();
                break;
            case -4: case 104:
                GameScreen.cycleIndex(settings.values[settings.selection.code], maxValues[settings.selection.code], true);
                if (settings.selection.code == 1 && settings.values[settings.selection.code].code == 0) {
                    settings.values[settings.selection.code].code = 1;
                }
                applyOptions();
                break;
            case -5: case 103:
                applyOptions();
                break;
        }
        return false;
    }

    /**
     * 保存选项（3个int，共12字节）
     */
    public final boolean saveOptions() {
        // Layout: bytes 0 to 3 hold volume, 4 to 7 sound, 8 to 11 speed, each little-endian. The
        // result of writeSaveSlot is ignored.
        byte[] out = new byte[12];
        int pos = 0;
        for (int i = 0; i < 3; i++) {
            // writeInt already returns the next position; here that return is ignored and pos is
            // advanced by hand. writeSaveSlot later adds 8 timestamp bytes, so the stored record
            // is 20 bytes long.
            ResourceLoader.writeInt(out, pos, settings.values[i].code);
            pos += 4;
        }
        resourceLoader.writeSaveSlot(0, out);
        return true;
    }

    public final void setFrameRateLimit(int speed) {
        // A higher speed code gives a shorter frameDelay. Any code outside 0 to 2, negatives
        // included, falls to the shortest delay.
        switch (speed) {
            case 0: gameController.frameDelay = 100; break;
            case 1: gameController.frameDelay = 75; break;
            case 2: gameController.frameDelay = 50; break;
            default: gameController.frameDelay = 20; break;
        }
    }

    public final int getOptionValue(int idx) {
        // idx must be a valid index into values; there is no bounds check.
        return settings.values[idx].code;
    }

    public final void applyOptions() {
        // Applies in a fixed order: frame delay from row 2, then volume from row 0, then sound
        // mode from row 1.
        setFrameRateLimit(settings.values[2].code);
        soundManager.soundState.volume = settings.values[0].code;
        soundManager.setMode(settings.values[1].code);
    }
}
