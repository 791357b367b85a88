/**
 * Menu screen that runs entirely on GameScreen slot 2, with gameData.cursor as the slot cursor. The
 * constructor only takes the canvas, so bindFields must run before any other method or the
 * collaborator fields are still null.
 */
public final class Flags {
    /**
     * gameData holds all of this screen's mutable state: the slot cursor, the current tab,
     * 48-entry per-tab arrays of selections, cursors and indices, the shared dialog, the hero
     * animation and the progress counter.
     */
    private GameData gameData;
    /**
     * Only entries 0 to 3 are drawn by drawMenu. drawOptions indexes this array with
     * selections[7], so it shows whichever of those four entries opened the current scene.
     */
    private String[] menuLabels;
    /**
     * The eight entries match the modulus 8 passed to stepIndex in handleInput. drawPanel indexes
     * them with gameData.tab.code, so the tab code must stay within 0..7.
     */
    private String[] tabLabels;
    private String saveQuestion;
    /**
     * Entry 0 is shown when gameState.region is 9 and entry 1 otherwise, so the message matches
     * the branch that handleEndInput takes on confirm.
     */
    private String[] endMessages;
    /**
     * The two entries match the range 2 that handleLoadMenuInput passes to cycleIndex for
     * selections[40].
     */
    private String[] saveLoadLabels;
    /**
     * canvas is the only collaborator assigned in the constructor, and every other reference below
     * is copied from it in bindFields.
     */
    private GameCanvas canvas;
    private GameController gameController;
    private Painter painter;
    private MersenneRandom mersenneRandom;
    private GameScreen gameScreen;
    private GameController2 gameController2;
    private SoundManager soundManager;
    private GameLogic gameLogic;
    private GameScene gameScene;
    private ImageCacher imageCacher;
    private TextRenderer textRenderer;
    private SpriteRenderer spriteRenderer;
    private OptionsMenu optionsMenu;
    private CreditsScreen creditsScreen;
    private MapRenderer mapRenderer;
    /**
     * Static, so one value is shared by all instances. The shown code sets it to true only on a
     * confirmed end in region 9 and never clears it.
     */
    public static boolean exitRequested;

    /**
     * canvas is read from GameCanvas.instance at construction time. If that instance does not
     * exist yet, canvas stays null and bindFields fails when it dereferences canvas.
     */
    public Flags() {
        gameData = new GameData();
        menuLabels = new String[]{"保存游戏", "游戏说明", "游戏设定", "返回地图", "(网络1)네트워크 데이터 저장/로드"};
        tabLabels = new String[]{"人物信息", "背    包", "精    灵", "技    能", "专     精", "成     就", "任    务", "系    统"};
        saveQuestion = "保存游戏。要保存吗？";
        endMessages = new String[]{"结束游戏。/返回到菜单。", "结束游戏并返回到地图。"};
        saveLoadLabels = new String[]{"保存", "读取"};
        canvas = GameCanvas.instance;
    }

    /**
     * Copies the references once. If the canvas later replaces one of these objects, this screen
     * keeps using the old one until bindFields runs again.
     */
    public final void bindFields() {
        gameController = canvas.gameController;
        painter = canvas.painter;
        mersenneRandom = canvas.mersenneRandom;
        gameScreen = canvas.gameScreen;
        gameController2 = canvas.gameController2;
        soundManager = canvas.soundManager;
        gameLogic = canvas.gameLogic;
        gameScene = canvas.gameScene;
        imageCacher = canvas.imageCacher;
        textRenderer = canvas.textRenderer;
        spriteRenderer = canvas.spriteRenderer;
        optionsMenu = canvas.optionsMenu;
        creditsScreen = canvas.creditsScreen;
        mapRenderer = canvas.mapRenderer;
    }

    /**
     * Resets the whole screen to its opening state: centred on the screen, two left-slot
     * rectangles emptied, every per-tab state zeroed, tab 0 shown on slot 2, and slot 2's row of
     * slotTable cleared.
     */
    public final void resetData() {
        // All drawing offsets in this class are relative to this centre. For example, a 240×320
        // screen gives screenX 120 and screenY 160.
        gameController.screenX = GameCanvas.screenWidth >> 1;
        gameController.screenY = GameCanvas.screenHeight >> 1;
        MersenneRandom.setRect(gameData.leftSlots[0], 0, 0, 0, 0);
        MersenneRandom.setRect(gameData.leftSlots[1], 0, 0, 0, 0);
        // The loop runs to 48, so selections, cursors and indices must each hold at least 48
        // entries.
        for (int slot = 0; slot < 48; slot++) {
            gameData.selections[slot].code = 0;
            gameData.cursors[slot].code = 0;
            gameData.indices[slot] = 0;
        }
        gameData.tab.code = 0;
        gameData.cursor.value = 0;
        // The tab code goes in the position where pushScene takes scene numbers such as 36 or 44,
        // so tab 0 becomes slot 2's current scene.
        gameScreen.setScene(2, gameData.cursor, gameData.tab.code);
        // This runs after setScene, so every entry of slot 2's row in slotTable ends up as -1
        // whatever setScene stored there.
        for (int slot = 0; slot < 48; slot++) {
            GameController2.slotTable[2][slot] = -1;
        }
    }

    public final void setStateFromCursor() {
        gameController.setState(gameData.cursor.value);
    }

    /**
     * Returns true only when an idle notice is pushed, when the back key leaves the screen, or
     * when gameController2's handler reports the key consumed. A tab switch consumes the key but
     * returns false.
     */
    public final boolean handleInput(InputEvent e) {
        if (e.code == 0) return false;
        // 距上次操作超过 5000 毫秒
        if (e.code == -10 && gameController.frameTime - gameController.keyPressTime > 5000L && gameData.cursor.value < 43) {
            gameScreen.pushScene(2, gameData.cursor, 44);
            return true;
        }
        switch (e.code) {
            // Back key: if slot 2 has no scene to return to, getReturnScene gives -1 and the whole
            // screen state is popped. Otherwise the current scene's own handler deals with the
            // key.
            case -22:
                if (GameScreen.getReturnScene(2, gameData.cursor) == -1) {
                    gameController.popState();
                    return true;
                }
                return gameController2.handleKey(2, gameData.cursor.value, e);
            // Key codes 49 and 51 are the characters '1' and '3'. They step the tab back or
            // forward among 8, zero the new tab's cursor, index and selection, show its scene and
            // reset the shared scroll offset.
            case 49:
                GameScreen.stepIndex(gameData.tab, 8, false);
                gameData.cursors[gameData.tab.code].code = 0;
                gameData.indices[gameData.tab.code] = 0;
                gameData.selections[gameData.tab.code].code = 0;
                gameScreen.setScene(2, gameData.cursor, gameData.tab.code);
                GameScreen.scrollOffset = 0;
                break;
            case 51:
                GameScreen.stepIndex(gameData.tab, 8, true);
                gameData.cursors[gameData.tab.code].code = 0;
                gameData.indices[gameData.tab.code] = 0;
                gameData.selections[gameData.tab.code].code = 0;
                gameScreen.setScene(2, gameData.cursor, gameData.tab.code);
                GameScreen.scrollOffset = 0;
                break;
            default:
                return gameController2.handleKey(2, gameData.cursor.value, e);
        }
        // Setting the code to 0 consumes the event, because every handler in this class returns
        // early when e.code is 0.
        e.code = 0;
        return false;
    }

    public final void updateScene() {
        gameController2.updateScene(2, gameData.cursor.value);
    }

    /**
     * When the state under this screen is 1 or 6, the map and world scene are drawn first so that
     * slot 2's current scene is painted over them.
     */
    public final void drawScene(int elapsed) {
        if (gameController.peekState() == 1 || gameController.peekState() == 6) {
            mapRenderer.drawMap(mapRenderer.map);
            gameScene.update();
            gameScene.render();
        }
        gameController2.drawScene(2, gameData.cursor.value, elapsed);
    }

    /**
     * Draws the header that every draw method here starts with: the two side images, the numbers 1
     * and 3 that match the tab keys 49 and 51, and the current tab's title in a box.
     */
    private void drawPanel() {
        int yOffset = 0;
        // Screens shorter than 240 px move only the parts that add yOffset down 2 px. The 1214
        // images and the title box do not move.
        if (GameCanvas.screenHeight < 240) {
            yOffset = 2;
        }
        painter.resetDrawState();
        painter.drawImage(gameController.screenX - 56, gameController.screenY - 111 + yOffset, 19, 18, imageCacher.getImage(1213), 0, 0);
        painter.setDrawState(0, 0, 2048);
        painter.drawImage(gameController.screenX + 37, gameController.screenY - 111 + yOffset, 19, 18, imageCacher.getImage(1213), 0, 0);
        painter.resetDrawState();
        gameScreen.drawNumber(1, gameController.screenX - 47, gameController.screenY - 103 + yOffset, imageCacher.getImage(1243), 0, 4);
        gameScreen.drawNumber(3, gameController.screenX + 47, gameController.screenY - 103 + yOffset, imageCacher.getImage(1243), 0, 4);
        painter.drawImage(gameController.screenX - 85 + 50, gameController.screenY - 110 - 2, 10, 10, imageCacher.getImage(1214), 0, 0);
        painter.setDrawState(0, 0, 2048);
        painter.drawImage(gameController.screenX + 75 - 50, gameController.screenY - 110 - 2, 10, 10, imageCacher.getImage(1214), 0, 0);
        painter.setDrawState(0, 0, 4096);
        painter.drawImage(gameController.screenX - 85 + 50, gameController.screenY - 100 - 2, 10, 10, imageCacher.getImage(1214), 0, 0);
        painter.setDrawState(0, 0, 8192);
        painter.drawImage(gameController.screenX + 75 - 50, gameController.screenY - 100 - 2, 10, 10, imageCacher.getImage(1214), 0, 0);
        // The black fill spans rows -112..-93 and the coloured fill spans -110..-95, which leaves
        // a 2-pixel dark edge above and below the title box.
        painter.setDrawState(0, 0, 16);
        painter.fillRect(gameController.screenX - 85 + 58, gameController.screenY - 110 - 2, 52, 20);
        painter.setDrawState(Painter.rgb(31, 33, 63), 0, 16);
        painter.fillRect(gameController.screenX - 85 + 58, gameController.screenY - 110, 52, 16);
        textRenderer.setColor(Painter.rgb(255, 255, 255));
        textRenderer.setWrapWidth(150);
        textRenderer.drawLine(gameController.screenX, gameController.screenY - 110 + 7 + yOffset, tabLabels[gameData.tab.code], 4, 0);
        gameScreen.finishPanel();
    }

    /**
     * Sets action 0 of world sprite 0 into gameData.heroAnim. updateHeroAnim then advances that
     * animation, and drawGameInfo draws it above the centre.
     */
    public final void startHeroAnim() {
        spriteRenderer.setAction(gameLogic.worldState.sprites[0], gameData.heroAnim, 0);
    }

    public final void updateHeroAnim() {
        spriteRenderer.updateAnim(gameLogic.worldState.sprites[0], gameData.heroAnim, true);
    }

    /**
     * Draws the character tab: header, hero sprite with level, experience bar, health, defense,
     * tier and bonus rows between divider lines, and the play time at the bottom.
     */
    public final void drawGameInfo() {
        drawPanel();

        gameScreen.drawPanel(gameController.screenX - 68, gameController.screenY + 57, 51, 13);
        painter.setDrawState(Painter.rgb(255, 255, 255), 0, 16);
        gameScreen.drawLabel(gameController.screenX - 30, gameController.screenY + 60, gameLogic.saveHeader.left);
        gameScreen.drawSprite(gameController.screenX - 23, gameController.screenY + 58, 0, 0, imageCacher.getImage(1275), 0, 0, 1);
        gameScreen.drawSprite(gameController.screenX + 2, gameController.screenY - 10, 24, 10, imageCacher.getImage(1229), 0, 0, 2);
        gameScreen.drawNumber(gameLogic.gameState.level, gameController.screenX + 1 + 6, gameController.screenY - 9, imageCacher.getImage(1247), 1, 0);
        spriteRenderer.drawAnim(gameLogic.worldState.sprites[0], gameData.heroAnim, gameController.screenX, gameController.screenY - 15, false);

        painter.drawImage(gameController.screenX - 73, gameController.screenY + 8 - 3, 21, 10, imageCacher.getImage(1236), 0, 0);
        int experience = gameLogic.gameState.experience;
        int needed = GameLogic.getExperienceForLevel(gameLogic.gameState.level);
        // Scales the remaining count to the 121-pixel bar, e.g. experience 30 of needed 120 gives 30 * 121 /
        // 120 = 30 px.
        int barW = needed > 0 ? experience * 121 / needed : 0;
        // Clamping makes the shown count stop at needed. For example, experience 150 with needed
        // 120 becomes 120 with a full 121-pixel bar.
        if (experience > needed) { experience = needed; barW = needed > 0 ? experience * 121 / needed : 0; }
        // The bar is drawn only when needed is positive; the two numbers after it are drawn either
        // way.
        if (needed > 0) {
            // The bar is a grey top line at row 9, a white trough over rows 10..12, the yellow
            // fill over rows 9..11 and a darker line at row 12, where the two fills are barW wide.
            painter.setDrawState(Painter.rgb(182, 177, 170), 0, 16);
            painter.fillRect(gameController.screenX - 48, gameController.screenY + 9, 121, 1);
            painter.setDrawState(Painter.rgb(255, 255, 255), 0, 16);
            painter.fillRect(gameController.screenX - 48, gameController.screenY + 10, 121, 3);
            painter.setDrawState(Painter.rgb(255, 219, 0), 0, 16);
            painter.fillRect(gameController.screenX - 48, gameController.screenY + 9, barW, 3);
            painter.setDrawState(Painter.rgb(146, 146, 0), 0, 16);
            painter.fillRect(gameController.screenX - 48, gameController.screenY + 12, barW, 1);
        }

        painter.resetDrawState();
        gameScreen.drawNumber(needed, gameController.screenX + 72, gameController.screenY + 3, imageCacher.getImage(1244), 1, 2);
        painter.drawImage(gameController.screenX + 38, gameController.screenY + 3, 4, 5, imageCacher.getImage(1255), 0, 0);
        gameScreen.drawNumber(experience, gameController.screenX + 36, gameController.screenY + 3, imageCacher.getImage(1244), 1, 2);

        // 分隔线
        painter.setDrawState(Painter.rgb(72, 76, 149), 0, 16);
        painter.fillRect(gameController.screenX - 75, gameController.screenY + 16, 150, 1);
        painter.setDrawState(0, 0, 16);
        painter.fillRect(gameController.screenX - 75, gameController.screenY + 17, 150, 1);

        painter.resetDrawState();
        painter.drawImage(gameController.screenX - 73, gameController.screenY + 21 - 3, 21, 10, imageCacher.getImage(1232), 0, 0);
        // Current health and max health are drawn on either side of the same 1255 image used
        // between experience and needed.
        gameScreen.drawNumber(gameLogic.worldState.player.health, gameController.screenX - 28, gameController.screenY + 21, imageCacher.getImage(1244), 1, 2);
        painter.drawImage(gameController.screenX - 26, gameController.screenY + 21, 4, 5, imageCacher.getImage(1255), 0, 0);
        gameScreen.drawNumber(gameLogic.getMaxHealth(), gameController.screenX + 3, gameController.screenY + 21, imageCacher.getImage(1244), 1, 2);
        painter.drawImage(gameController.screenX + 9, gameController.screenY + 21 - 3, 21, 10, imageCacher.getImage(1234), 0, 0);
        gameScreen.drawNumber(gameLogic.getDefense(), gameController.screenX + 54 + 10, gameController.screenY + 21, imageCacher.getImage(1244), 1, 1);

        // 分隔线
        painter.setDrawState(Painter.rgb(72, 76, 149), 0, 16);
        painter.fillRect(gameController.screenX - 75, gameController.screenY + 29, 150, 1);
        painter.setDrawState(0, 0, 16);
        painter.fillRect(gameController.screenX - 75, gameController.screenY + 30, 150, 1);

        painter.drawImage(gameController.screenX + 9, gameController.screenY + 34 - 3, 0, 0, imageCacher.getImage(1235), 0, 0);
        gameScreen.drawNumber(gameLogic.getLevelTier(), gameController.screenX + 54 + 10, gameController.screenY + 34, imageCacher.getImage(1244), 1, 1);
        painter.drawImage(gameController.screenX - 73, gameController.screenY + 34 - 3, 0, 0, imageCacher.getImage(1280), 0, 0);
        gameScreen.drawNumber(gameLogic.getBonus(), gameController.screenX - 25 + 22, gameController.screenY + 34, imageCacher.getImage(1244), 1, 1);

        // 分隔线
        painter.setDrawState(Painter.rgb(72, 76, 149), 0, 16);
        painter.fillRect(gameController.screenX - 75, gameController.screenY + 42, 150, 1);
        painter.setDrawState(0, 0, 16);
        painter.fillRect(gameController.screenX - 75, gameController.screenY + 43, 150, 1);

        // 游戏时间 时 : 分 : 秒
        gameLogic.updatePlayTime();
        // updatePlayTime runs first so that playTime is read after its update.
        int totalSec = gameLogic.gameState.playTime / 1000;
        // (totalSec % 3600) % 60 equals totalSec % 60. For example, playTime 3725000 ms gives
        // totalSec 3725, so h 1, mi 2, sec 5 and the text "01 : 02 : 05".
        int h = totalSec / 3600, mi = (totalSec % 3600) / 60, sec = (totalSec % 3600) % 60;
        // Only values below 10 get a leading zero, so 100 hours or more prints three or more
        // digits.
        String hh = h < 10 ? new StringBuffer("0").append(h).toString() : new StringBuffer().append(h).toString();
        String mm = mi < 10 ? new StringBuffer("0").append(mi).toString() : new StringBuffer().append(mi).toString();
        String ss = sec < 10 ? new StringBuffer("0").append(sec).toString() : new StringBuffer().append(sec).toString();
        String str = new StringBuffer("游戏时间").append(hh).append(" : ").append(mm).append(" : ").append(ss).toString();
        textRenderer.setColor(Painter.rgb(255, 255, 255));
        textRenderer.setWrapWidth(130);
        textRenderer.drawLine(gameController.screenX, gameController.screenY + 74, str, 1, 0);
    }

    /** 绘制菜单 */
    public final void drawMenu() {
        // Entries are 116×17 and stacked 26 px apart, starting at screenY - 40. Their tops fall at
        // -40, -14, 12 and 38 relative to the centre.
        int x = gameController.screenX - 58;
        int y = gameController.screenY - 40;
        drawPanel();
        for (int i = 0; i < 4; i++) {
            // selections[7] holds the selected entry, from 0 to 3. Only the first four labels are
            // drawn.
            gameScreen.drawButton(x, y, 116, 17, i == gameData.selections[7].code ? 0 : 1, i == gameData.selections[7].code);
            // Stores each entry's rectangle in menuRects every frame so it follows the current
            // centre.
            MersenneRandom.setRect(gameData.menuRects[i], x, y, 116, 17);
            textRenderer.setColor(Painter.rgb(31, 33, 63));
            textRenderer.drawLine(gameController.screenX, y + 8, menuLabels[i], 4, 0);
            y += 26;
        }
    }

    /** 菜单输入 */
    public final boolean handleMenuInput(InputEvent e) {
        // Always returns false, even after pushing a scene. Key codes 56 and 50 are the characters
        // '8' and '2', paired with the codes -2 and -1.
        if (e.code == 0) return false;
        switch (e.code) {
            case -2: case 56: GameScreen.cycleIndex(gameData.selections[7], 4, true); break;
            case -1: case 50: GameScreen.cycleIndex(gameData.selections[7], 4, false); break;
            case -5: case 53:
                // Confirm pushes scene 36 + entry onto slot 2: entry 0 gives 36 and entry 3 gives
                // 39.
                switch (gameData.selections[7].code) {
                    case 0: gameScreen.pushScene(2, gameData.cursor, 36); break;
                    case 1: gameScreen.pushScene(2, gameData.cursor, 37); break;
                    // Sound is stopped and muted is set before the options entry opens.
                    // Leaving options clears muted and plays again.
                    case 2: soundManager.stopSound(); GameController.muted = true;
                            gameScreen.pushScene(2, gameData.cursor, 38); break;
                    case 3: gameScreen.pushScene(2, gameData.cursor, 39); break;
                } break;
        }
        return false;
    }

    /** 显示存档对话框 */
    public final void showSaveDialog() {
        // Builds the 148×120 confirm dialog. Choice starts at 0, which handleSaveInput treats as
        // saving.
        gameScreen.setMessage(gameData.dialog, false, 148, 120, "", saveQuestion, 1);
        GameScreen.setButtonSizes(gameData.dialog.buttons, 47, 19);
        gameData.dialog.choice.code = 0;
    }

    public final void drawSaveFrame(int elapsed) {
        drawMenu();
        gameScreen.drawMessage(gameData.dialog, gameController.screenX - gameData.dialog.width / 2, gameController.screenY - gameData.dialog.height / 2);
    }

    /** 存档输入 */
    public final boolean handleSaveInput(InputEvent e) {
        if (e.code == 0) return false;
        switch (e.code) {
            case -5: case 53:
                // The dialog scene is popped first in every case. The save and the scene 43 notice
                // follow only when choice 0 is picked.
                gameScreen.popScene(2, gameData.cursor);
                if (gameData.dialog.choice.code == 0) {
                    // Order matters here: the options are saved and the header stored before
                    // saveGame writes.
                    optionsMenu.saveOptions();
                    gameLogic.storeSaveHeader();
                    gameLogic.saveGame();
                    // Reuses the same dialog object for the result message, with a last argument
                    // of 0 and only button 0 resized. Scene 43 is not below 43, so the idle push
                    // in handleInput is skipped while it shows.
                    gameScreen.setMessage(gameData.dialog, false, 148, 120, "", "已保存", 0);
                    GameScreen.setButtonSize(gameData.dialog.buttons[0], 40, 19);
                    gameScreen.pushScene(2, gameData.cursor, 43);
                }
                break;
            case -22: gameScreen.popScene(2, gameData.cursor); break;
            default: gameScreen.handleMessageInput(gameData.dialog, e); break;
        }
        return false;
    }

    /** 显示结束游戏对话框 */
    public final void showEndDialog() {
        // The text depends on the region, and the same region test decides what handleEndInput
        // does on confirm.
        if (gameLogic.gameState.region == 9)
            gameScreen.setMessage(gameData.dialog, false, 148, 120, "", endMessages[0], 1);
        else
            gameScreen.setMessage(gameData.dialog, false, 148, 120, "", endMessages[1], 1);
        GameScreen.setButtonSizes(gameData.dialog.buttons, 47, 19);
        // Choice starts at 1, unlike the save dialog's 0, so confirming right away pops the dialog
        // without ending the game.
        gameData.dialog.choice.code = 1;
    }

    public final void drawEndFrame(int elapsed) {
        drawMenu();
        gameScreen.drawMessage(gameData.dialog, gameController.screenX - gameData.dialog.width / 2, gameController.screenY - gameData.dialog.height / 2);
    }

    /** 结束游戏对话框输入 */
    public final boolean handleEndInput(InputEvent e) {
        if (e.code == 0) return false;
        switch (e.code) {
            case -5: case 53:
                // Choice 0 pops this screen's state, and pops again if the state now current is 6,
                // before setting 7 in region 9 or 4 elsewhere. Both confirm branches return true.
                if (gameData.dialog.choice.code == 0) {
                    gameController.popState();
                    if (gameController.getState() == 6) gameController.popState();
                    if (gameLogic.gameState.region == 9) {
                        exitRequested = true;
                        gameController.setState(7);
                    } else {
                        gameController.setState(4);
                    }
                } else {
                    gameScreen.popScene(2, gameData.cursor);
                }
                return true;
            case -22: gameScreen.popScene(2, gameData.cursor); break;
            default: gameScreen.handleMessageInput(gameData.dialog, e); break;
        }
        return false;
    }

    /** 显示网络数据管理对话框 */
    public final void showNetworkNotice() {
        // Resets the selection that drawLoadMenu and handleLoadMenuInput use to entry 0 before the
        // message is set up.
        gameData.selections[40].code = 0;
        gameScreen.setMessage(gameData.dialog, false, 148, 120, "", "네트워크에 접속하여 저장 데이터를 관리합니다.", -1);
    }

    /** 绘制保存/读取菜单 */
    public final void drawLoadMenu() {
        int x = gameController.screenX - 58;
        int y = gameController.screenY - 40;
        drawPanel();
        for (int i = 0; i < 2; i++) {
            gameScreen.drawButton(x, y, 116, 17, i == gameData.selections[40].code ? 0 : 1, i == gameData.selections[40].code);
            textRenderer.setColor(Painter.rgb(31, 33, 63));
            textRenderer.drawLine(gameController.screenX, y + 8, saveLoadLabels[i], 4, 0);
            y += 26;
        }
    }

    /** 保存/读取菜单输入 */
    public final boolean handleLoadMenuInput(InputEvent e) {
        if (e.code == 0) return false;
        switch (e.code) {
            case -2: case 56: GameScreen.cycleIndex(gameData.selections[40], 2, true); break;
            case -1: case 50: GameScreen.cycleIndex(gameData.selections[40], 2, false); break;
            // Confirm pushes scene 41 for either entry, so this handler never reads
            // selections[40].
            case -5: case 53: gameScreen.pushScene(2, gameData.cursor, 41); break;
        }
        return false;
    }

    public final void resetLoadSelection() { }

    /** 更新动画帧 */
    public final void advanceAnimation() {
        // Paired with drawProgress, this gives 11 fill widths: 0, 13, 27 and so on up to 136.
        gameData.progress++;
        // progress cycles through 0..10 and wraps back to 0 after 10.
        if (gameData.progress > 10) gameData.progress = 0;
    }

    /** 绘制进度条 */
    public final void drawProgress() {
        drawPanel();
        textRenderer.setColor(Painter.rgb(255, 255, 255));
        textRenderer.setWrapWidth(130);
        painter.setDrawState(0, 0, 16);
        // The black 138×6 frame comes first so the 4-pixel-high fill leaves a 1-pixel border on
        // each side.
        painter.fillRect(gameController.screenX - 69, gameController.screenY, 138, 6);
        painter.setDrawState(Painter.rgb(146, 109, 255), 0, 16);
        // The fill is 136 * progress / 10 px, e.g. progress 5 gives 68 and progress 10 fills all 136 inside
        // the 1-pixel border.
        painter.fillRect(gameController.screenX - 69 + 1, gameController.screenY + 1, 136 * gameData.progress / 10, 4);
    }

    /**
     * Resets the credits to page 0 and clears whatever it has pending before the scene is shown.
     */
    public final void showCredits() {
        creditsScreen.setPage(0);
        creditsScreen.clearPending();
    }

    public final void drawCredits(int elapsed) {
        drawPanel();
        creditsScreen.paint();
    }

    public final boolean handleCreditsInput(InputEvent e) {
        // Only the back key is handled here, by popping the scene and returning false. Every other
        // key goes to creditsScreen, and its result is returned.
        if (e.code == 0) return false;
        switch (e.code) {
            case -22: gameScreen.popScene(2, gameData.cursor); return false;
        }
        boolean acted = creditsScreen.onKeyEvent(e);
        return acted;
    }

    public final void showOptions() { optionsMenu.resetSelection(); }

    /** 绘制游戏设定 */
    public final void drawOptions(int elapsed) {
        drawPanel();
        // No colour is set here, so the title uses the white that drawPanel left on textRenderer.
        // Because options open from menu entry 2, it shows menuLabels[2].
        textRenderer.drawLine(gameController.screenX, gameController.screenY - 70, menuLabels[gameData.selections[7].code], 4, 0);
        optionsMenu.drawOptionsMenu();
    }

    /** 游戏设定输入 */
    public final boolean handleOptionsInput(InputEvent e) {
        if (e.code == 0) return false;
        switch (e.code) {
            case -22:
                // On leaving options, muted is cleared and sound restarts. Then the options are
                // saved and the entry removed.
                GameController.muted = false;
                soundManager.playIfVolumeSet(0);
                optionsMenu.saveOptions();
                gameScreen.popScene(2, gameData.cursor);
                return false;
        }
        boolean acted = optionsMenu.handleKey(e);
        return acted;
    }

    public final void drawNotice(int elapsed) {
        // Draws the scene that slot 2 will return to underneath, then the dialog centred over it.
        // For example, a 148-wide dialog at screenX 120 starts at x 46.
        gameController2.drawScene(2, GameScreen.getReturnScene(2, gameData.cursor), elapsed);
        gameScreen.drawMessage(gameData.dialog, gameController.screenX - gameData.dialog.width / 2, gameController.screenY - gameData.dialog.height / 2);
    }

    public final boolean handleNoticeInput(InputEvent e) {
        if (e.code == 0) return false;
        switch (e.code) {
            // Confirm pops the notice scene. All other keys go to the dialog's own input handling.
            case -5: case 53: gameScreen.popScene(2, gameData.cursor); break;
            default: gameScreen.handleMessageInput(gameData.dialog, e); break;
        }
        return false;
    }
}
