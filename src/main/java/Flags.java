/**
 * Menu screen that runs entirely on GameScreen slot 2, with gameData.val as the slot cursor. The
 * constructor only takes the canvas, so bindFields must run before any other method or the
 * collaborator fields are still null.
 */
public final class Flags {
    private GameData gameData;
    private String[] menuLabels;
    private String[] tabLabels;
    private String saveQuestion;
    private String[] endMessages;
    private String[] saveLoadLabels;
    private GameCanvas canvas;
    private GameController controller;
    private Painter painter;
    private MersenneRandom random;
    private GameScreen screen;
    private GameController2 sceneController;
    private SoundManager soundManager;
    private GameLogic gameLogic;
    private GameScene gameScene;
    private ImageCacher imageCache;
    private TextRenderer textRenderer;
    private SpriteRenderer spriteRenderer;
    private OptionsMenu optionsMenu;
    private CreditsScreen creditsScreen;
    private MapRenderer mapRenderer;
    public static boolean exitRequested;

    public Flags() {
        gameData = new GameData();
        menuLabels = new String[]{"保存游戏", "游戏说明", "游戏设定", "返回地图", "(网络1)네트워크 데이터 저장/로드"};
        tabLabels = new String[]{"人物信息", "背    包", "精    灵", "技    能", "专     精", "成     就", "任    务", "系    统"};
        saveQuestion = "保存游戏。要保存吗？";
        endMessages = new String[]{"结束游戏。/返回到菜单。", "结束游戏并返回到地图。"};
        saveLoadLabels = new String[]{"保存", "读取"};
        canvas = GameCanvas.instance;
    }

    public final void clear() {
        controller = canvas.gameController;
        painter = canvas.painter;
        random = canvas.mersenneRandom;
        screen = canvas.gameScreen;
        sceneController = canvas.gameController2;
        soundManager = canvas.soundManager;
        gameLogic = canvas.gameLogic;
        gameScene = canvas.gameScene;
        imageCache = canvas.imageCacher;
        textRenderer = canvas.textRenderer;
        spriteRenderer = canvas.spriteRenderer;
        optionsMenu = canvas.optionsMenu;
        creditsScreen = canvas.creditsScreen;
        mapRenderer = canvas.mapRenderer;
    }

    public final void resetData() {
        // Halves the screen size to find the panel centre, e.g. 240 >> 1 = 120.
        controller.screenX = GameCanvas.screenWidth >> 1;
        controller.screenY = GameCanvas.screenHeight >> 1;
        MersenneRandom.setRect(gameData.leftSlots[0], 0, 0, 0, 0);
        MersenneRandom.setRect(gameData.leftSlots[1], 0, 0, 0, 0);
        // Clears the per-entry state for all 48 entries, then marks each entry of slot table 2 as
        // -1.
        for (int slot = 0; slot < 48; slot++) {
            gameData.normals[slot].code = 0;
            gameData.tangents[slot].code = 0;
            gameData.indices[slot] = 0;
        }
        gameData.selValue.code = 0;
        Cursor cursor;
        (cursor = gameData.val).value = 0;
        screen.placeItem(2, gameData.val, gameData.selValue.code);
        for (int slot = 0; slot < 48; slot++) {
            GameController2.slotTable[2][slot] = -1;
        }
    }

    public final void applyStats() {
        GameScreen screen;
        controller.setState(gameData.val.value);
    }

    public final boolean handleInput(InputEvent e) {
        if (e.code == 0) return false;
        // 距上次操作超过 5000 毫秒
        if (e.code == -10 && controller.frameTime - controller.keyPressTime > 5000L && gameData.val.value < 43) {
            screen.placeItemAt(2, gameData.val, 44);
            return true;
        }
        switch (e.code) {
            case -22:
                // Back key: an empty slot means nothing is stacked on this screen, so the whole
                // state is popped. Otherwise the back key goes to the current entry.
                if (GameScreen.getSlot(2, gameData.val) == -1) {
                    controller.popState();
                    return true;
                }
                return sceneController.handleKey(2, gameData.val.value, e);
            case 49:
                // Left and right step through the 8 tabs, matching the length of tabLabels. Each
                // new tab then starts from a cleared cursor, index and scroll.
                GameScreen.stepIndex(gameData.selValue, 8, false);
                gameData.tangents[gameData.selValue.code].code = 0;
                gameData.indices[gameData.selValue.code] = 0;
                gameData.normals[gameData.selValue.code].code = 0;
                screen.placeItem(2, gameData.val, gameData.selValue.code);
                GameScreen.scrollOffset = 0;
                break;
            case 51:
                GameScreen.stepIndex(gameData.selValue, 8, true);
                gameData.tangents[gameData.selValue.code].code = 0;
                gameData.indices[gameData.selValue.code] = 0;
                gameData.normals[gameData.selValue.code].code = 0;
                screen.placeItem(2, gameData.val, gameData.selValue.code);
                GameScreen.scrollOffset = 0;
                break;
            default:
                return sceneController.handleKey(2, gameData.val.value, e);
        }
        // A tab switch consumes the event by zeroing its code, so later handlers ignore it.
        e.code = 0;
        return false;
    }

    public final void updateScene() {
        sceneController.updateScene(2, gameData.val.value);
    }

    public final void drawScene(int c) {
        // In states 1 and 6 the map and scene are drawn under the menu first, so the panel
        // overlays them.
        if (controller.peekState() == 1 || controller.peekState() == 6) {
            mapRenderer.drawMap(mapRenderer.map);
            gameScene.update();
            gameScene.render();
        }
        sceneController.drawScene(2, gameData.val.value, c);
    }

    private void drawPanel() {
        int yOffset = 0;
        // Screens shorter than 240 px move the top arrows, numbers and title down by 2 px. The tab
        // background rectangles do not move.
        if (GameCanvas.screenHeight < 240) {
            yOffset = 2;
        }
        painter.resetDrawState();
        painter.drawImage(controller.screenX - 56, controller.screenY - 111 + yOffset, 19, 18, imageCache.getImage(1213), 0, 0);
        painter.setDrawState(0, 0, 2048);
        painter.drawImage(controller.screenX + 37, controller.screenY - 111 + yOffset, 19, 18, imageCache.getImage(1213), 0, 0);
        painter.resetDrawState();
        screen.drawNumber(1, controller.screenX - 47, controller.screenY - 103 + yOffset, imageCache.getImage(1243), 0, 4);
        screen.drawNumber(3, controller.screenX + 47, controller.screenY - 103 + yOffset, imageCache.getImage(1243), 0, 4);
        painter.drawImage(controller.screenX - 85 + 50, controller.screenY - 110 - 2, 10, 10, imageCache.getImage(1214), 0, 0);
        painter.setDrawState(0, 0, 2048);
        painter.drawImage(controller.screenX + 75 - 50, controller.screenY - 110 - 2, 10, 10, imageCache.getImage(1214), 0, 0);
        painter.setDrawState(0, 0, 4096);
        painter.drawImage(controller.screenX - 85 + 50, controller.screenY - 100 - 2, 10, 10, imageCache.getImage(1214), 0, 0);
        painter.setDrawState(0, 0, 8192);
        painter.drawImage(controller.screenX + 75 - 50, controller.screenY - 100 - 2, 10, 10, imageCache.getImage(1214), 0, 0);
        painter.setDrawState(0, 0, 16);
        painter.fillRect(controller.screenX - 85 + 58, controller.screenY - 110 - 2, 52, 20);
        painter.setDrawState(Painter.rgb(31, 33, 63), 0, 16);
        painter.fillRect(controller.screenX - 85 + 58, controller.screenY - 110, 52, 16);
        textRenderer.setColor(Painter.rgb(255, 255, 255));
        textRenderer.setLineGap(150);
        textRenderer.drawLine(controller.screenX, controller.screenY - 110 + 7 + yOffset, tabLabels[gameData.selValue.code], 4, 0);
        screen.finishPanel();
    }

    public final void showPanel() {
        spriteRenderer.setAction(gameLogic.context.slots[0], gameData.settings, 0);
    }

    public final void hidePanel() {
        spriteRenderer.updateAnim(gameLogic.context.slots[0], gameData.settings, true);
    }

    public final void drawGameInfo() {
        drawPanel();

        screen.drawPanel(controller.screenX - 68, controller.screenY + 57, 51, 13);
        painter.setDrawState(Painter.rgb(255, 255, 255), 0, 16);
        screen.drawLabel(controller.screenX - 30, controller.screenY + 60, gameLogic.saveState.left);
        screen.drawSprite(controller.screenX - 23, controller.screenY + 58, 0, 0, imageCache.getImage(1275), 0, 0, 1);
        screen.drawSprite(controller.screenX + 2, controller.screenY - 10, 24, 10, imageCache.getImage(1229), 0, 0, 2);
        screen.drawNumber(gameLogic.gameState.shortC, controller.screenX + 1 + 6, controller.screenY - 9, imageCache.getImage(1247), 1, 0);
        spriteRenderer.drawAnim(gameLogic.context.slots[0], gameData.settings, controller.screenX, controller.screenY - 15, false);

        painter.drawImage(controller.screenX - 73, controller.screenY + 8 - 3, 21, 10, imageCache.getImage(1236), 0, 0);
        { Flags f = this;
            int gc = f.gameLogic.gameState.intU;
        int mxE = GameLogic.getExperienceForLevel(f.gameLogic.gameState.shortC);
        // Scales the remaining count to the 121-pixel bar, e.g. gc 30 of mxE 120 gives 30 * 121 /
        // 120 = 30 px.
        int barW = mxE > 0 ? gc * 121 / mxE : 0;
        // A count above the maximum is clamped so the bar never draws past 121 px and the
        // right-hand number shows the maximum.
        if (gc > mxE) { gc = mxE; barW = mxE > 0 ? gc * 121 / mxE : 0; }
        // The bar is drawn only when mxE is positive; the two numbers after it are drawn either
        // way.
        if (mxE > 0) {
            f.painter.setDrawState(Painter.rgb(182, 177, 170), 0, 16);
            f.painter.fillRect(f.controller.screenX - 48, f.controller.screenY + 9, 121, 1);
            f.painter.setDrawState(Painter.rgb(255, 255, 255), 0, 16);
            f.painter.fillRect(f.controller.screenX - 48, f.controller.screenY + 10, 121, 3);
            f.painter.setDrawState(Painter.rgb(255, 219, 0), 0, 16);
            f.painter.fillRect(f.controller.screenX - 48, f.controller.screenY + 9, barW, 3);
            f.painter.setDrawState(Painter.rgb(146, 146, 0), 0, 16);
            f.painter.fillRect(f.controller.screenX - 48, f.controller.screenY + 12, barW, 1);
        }

        f.painter.resetDrawState();
        f.screen.drawNumber(mxE, f.controller.screenX + 72, f.controller.screenY + 3, f.imageCache.getImage(1244), 1, 2);
        f.painter.drawImage(f.controller.screenX + 38, f.controller.screenY + 3, 4, 5, f.imageCache.getImage(1255), 0, 0);
        f.screen.drawNumber(gc, f.controller.screenX + 36, f.controller.screenY + 3, f.imageCache.getImage(1244), 1, 2);
        }

        // 分隔线
        painter.setDrawState(Painter.rgb(72, 76, 149), 0, 16);
        painter.fillRect(controller.screenX - 75, controller.screenY + 16, 150, 1);
        painter.setDrawState(0, 0, 16);
        painter.fillRect(controller.screenX - 75, controller.screenY + 17, 150, 1);

        painter.resetDrawState();
        painter.drawImage(controller.screenX - 73, controller.screenY + 21 - 3, 21, 10, imageCache.getImage(1232), 0, 0);
        screen.drawNumber(gameLogic.context.player.health, controller.screenX - 28, controller.screenY + 21, imageCache.getImage(1244), 1, 2);
        painter.drawImage(controller.screenX - 26, controller.screenY + 21, 4, 5, imageCache.getImage(1255), 0, 0);
        screen.drawNumber(gameLogic.getMaxHealth(), controller.screenX + 3, controller.screenY + 21, imageCache.getImage(1244), 1, 2);
        painter.drawImage(controller.screenX + 9, controller.screenY + 21 - 3, 21, 10, imageCache.getImage(1234), 0, 0);
        screen.drawNumber(gameLogic.getCost(), controller.screenX + 54 + 10, controller.screenY + 21, imageCache.getImage(1244), 1, 1);

        // 分隔线
        painter.setDrawState(Painter.rgb(72, 76, 149), 0, 16);
        painter.fillRect(controller.screenX - 75, controller.screenY + 29, 150, 1);
        painter.setDrawState(0, 0, 16);
        painter.fillRect(controller.screenX - 75, controller.screenY + 30, 150, 1);

        painter.drawImage(controller.screenX + 9, controller.screenY + 34 - 3, 0, 0, imageCache.getImage(1235), 0, 0);
        screen.drawNumber(gameLogic.getLevelTier(), controller.screenX + 54 + 10, controller.screenY + 34, imageCache.getImage(1244), 1, 1);
        painter.drawImage(controller.screenX - 73, controller.screenY + 34 - 3, 0, 0, imageCache.getImage(1280), 0, 0);
        screen.drawNumber(gameLogic.getBonus(), controller.screenX - 25 + 22, controller.screenY + 34, imageCache.getImage(1244), 1, 1);

        // 分隔线
        painter.setDrawState(Painter.rgb(72, 76, 149), 0, 16);
        painter.fillRect(controller.screenX - 75, controller.screenY + 42, 150, 1);
        painter.setDrawState(0, 0, 16);
        painter.fillRect(controller.screenX - 75, controller.screenY + 43, 150, 1);

        // 游戏时间 时 : 分 : 秒
        gameLogic.updatePlayTime();
        // accumulateTime runs first so that elapsedMillis is read after its update.
        int totalSec = gameLogic.gameState.intAF / 1000;
        // Splits whole seconds, e.g. 3725 s gives h 1, mi 2, sec 5, shown as "01 : 02 : 05". Hours
        // are not capped, so 100 or more shows three digits.
        int h = totalSec / 3600, mi = (totalSec % 3600) / 60, sec = (totalSec % 3600) % 60;
        String hh = h < 10 ? new StringBuffer("0").append(h).toString() : new StringBuffer().append(h).toString();
        String mm = mi < 10 ? new StringBuffer("0").append(mi).toString() : new StringBuffer().append(mi).toString();
        String ss = sec < 10 ? new StringBuffer("0").append(sec).toString() : new StringBuffer().append(sec).toString();
        String str = new StringBuffer("游戏时间").append(hh).append(" : ").append(mm).append(" : ").append(ss).toString();
        textRenderer.setColor(Painter.rgb(255, 255, 255));
        textRenderer.setLineGap(130);
        textRenderer.drawLine(controller.screenX, controller.screenY + 74, str, 1, 0);
    }

    /** 绘制菜单 */
    public final void drawMenu() {
        int x = controller.screenX - 58;
        int y = controller.screenY - 40;
        drawPanel();
        for (int i = 0; i < 4; i++) {
            // normals[7] holds the selected entry, from 0 to 3. Only the first four labels are
            // drawn.
            screen.drawFrame(x, y, 116, 17, i == gameData.normals[7].code ? 0 : 1, i == gameData.normals[7].code);
            // Stores each entry's rectangle in rightSlots every frame so it follows the current
            // centre.
            MersenneRandom.setRect(gameData.rightSlots[i], x, y, 116, 17);
            textRenderer.setColor(Painter.rgb(31, 33, 63));
            textRenderer.drawLine(controller.screenX, y + 8, menuLabels[i], 4, 0);
            y += 26;
        }
    }

    /** 菜单输入 */
    public final boolean handleMenuInput(InputEvent e) {
        if (e.code == 0) return false;
        switch (e.code) {
            // Both key codes in each pair do the same thing, and the selection wraps within the 4
            // entries.
            case -2: case 56: GameScreen.cycleIndex(gameData.normals[7], 4, true); break;
            case -1: case 50: GameScreen.cycleIndex(gameData.normals[7], 4, false); break;
            case -5: case 53:
                switch (gameData.normals[7].code) {
                    case 0: screen.placeItemAt(2, gameData.val, 36); break;
                    case 1: screen.placeItemAt(2, gameData.val, 37); break;
                    // Sound is stopped and initialized is set before the options entry opens.
                    // Leaving options clears initialized and plays again.
                    case 2: soundManager.stopSound(); GameController.muted = true;
                            screen.placeItemAt(2, gameData.val, 38); break;
                    case 3: screen.placeItemAt(2, gameData.val, 39); break;
                } break;
        }
        return false;
    }

    /** 显示存档对话框 */
    public final void showSaveDialog() {
        screen.setMessage(gameData.player, false, 148, 120, "", saveQuestion, 1);
        GameScreen.setButtonSizes(gameData.player.slots, 47, 19);
        // The save dialog starts on button 0, which saves, while the end dialog starts on button
        // 1.
        gameData.player.position.code = 0;
    }

    public final void drawMenuFrame(int c) {
        drawMenu();
        screen.drawMessage(gameData.player, controller.screenX - gameData.player.maxHp / 2, controller.screenY - gameData.player.level / 2);
    }

    /** 存档输入 */
    public final boolean handleSaveInput(InputEvent e) {
        if (e.code == 0) return false;
        switch (e.code) {
            case -5: case 53:
                // The dialog entry is removed before either choice, so cancel just falls back to
                // the menu.
                screen.removeItem(2, gameData.val);
                if (gameData.player.position.code == 0) {
                    // Order matters here: the stage is synced and the header stored before
                    // saveGame writes.
                    optionsMenu.saveOptions();
                    gameLogic.storeSaveHeader();
                    gameLogic.saveGame();
                    // Reuses the same dialog as a one-button "saved" notice at entry 43.
                    screen.setMessage(gameData.player, false, 148, 120, "", "已保存", 0);
                    GameScreen.setButtonSize(gameData.player.slots[0], 40, 19);
                    screen.placeItemAt(2, gameData.val, 43);
                }
                break;
            case -22: screen.removeItem(2, gameData.val); break;
            default: screen.handleMessageInput(gameData.player, e); break;
        }
        return false;
    }

    /** 显示结束游戏对话框 */
    public final void showLoadDialog() {
        if (gameLogic.gameState.shortA == 9)
            screen.setMessage(gameData.player, false, 148, 120, "", endMessages[0], 1);
        else
            screen.setMessage(gameData.player, false, 148, 120, "", endMessages[1], 1);
        GameScreen.setButtonSizes(gameData.player.slots, 47, 19);
        // Defaults to button 1, which only closes the dialog, so confirming straight away does not
        // end the game.
        gameData.player.position.code = 1;
    }

    public final void resetSaveFrame(int c) {
        drawMenu();
        screen.drawMessage(gameData.player, controller.screenX - gameData.player.maxHp / 2, controller.screenY - gameData.player.level / 2);
    }

    /** 结束游戏对话框输入 */
    public final boolean handleLoadInput(InputEvent e) {
        if (e.code == 0) return false;
        switch (e.code) {
            case -5: case 53:
                if (gameData.player.position.code == 0) {
                    controller.popState();
                    // If the state under this menu is 6, it is popped as well, so the next
                    // setState replaces what lay under it.
                    if (controller.getState() == 6) controller.popState();
                    // Stage 9 sets exitRequested and goes to state 7, while every other stage goes
                    // to state 4.
                    if (gameLogic.gameState.shortA == 9) {
                        exitRequested = true;
                        controller.setState(7);
                    } else {
                        controller.setState(4);
                    }
                } else {
                    screen.removeItem(2, gameData.val);
                }
                // Both buttons report the event as handled.
                return true;
            case -22: screen.removeItem(2, gameData.val); break;
            default: screen.handleMessageInput(gameData.player, e); break;
        }
        return false;
    }

    /** 显示网络数据管理对话框 */
    public final void showNetworkNotice() {
        // Resets the save/load selection so the menu opens on its first entry.
        gameData.normals[40].code = 0;
        screen.setMessage(gameData.player, false, 148, 120, "", "네트워크에 접속하여 저장 데이터를 관리합니다.", -1);
    }

    /** 绘制保存/读取菜单 */
    public final void drawLoadMenu() {
        int x = controller.screenX - 58;
        int y = controller.screenY - 40;
        drawPanel();
        for (int i = 0; i < 2; i++) {
            screen.drawFrame(x, y, 116, 17, i == gameData.normals[40].code ? 0 : 1, i == gameData.normals[40].code);
            textRenderer.setColor(Painter.rgb(31, 33, 63));
            textRenderer.drawLine(controller.screenX, y + 8, saveLoadLabels[i], 4, 0);
            y += 26;
        }
    }

    /** 保存/读取菜单输入 */
    public final boolean handleLoadMenuInput(InputEvent e) {
        if (e.code == 0) return false;
        switch (e.code) {
            // The selection wraps within the 2 save/load entries.
            case -2: case 56: GameScreen.cycleIndex(gameData.normals[40], 2, true); break;
            case -1: case 50: GameScreen.cycleIndex(gameData.normals[40], 2, false); break;
            case -5: case 53: screen.placeItemAt(2, gameData.val, 41); break;
        }
        return false;
    }

    public final void resetLoadSelection() { }

    /** 更新动画帧 */
    public final void advanceAnimation() {
        gameData.count++;
        // count cycles through 0..10 and wraps back to 0 after 10.
        if (gameData.count > 10) gameData.count = 0;
    }

    /** 绘制进度条 */
    public final void drawProgress() {
        drawPanel();
        textRenderer.setColor(Painter.rgb(255, 255, 255));
        textRenderer.setLineGap(130);
        painter.setDrawState(0, 0, 16);
        painter.fillRect(controller.screenX - 69, controller.screenY, 138, 6);
        painter.setDrawState(Painter.rgb(146, 109, 255), 0, 16);
        // The fill is 136 * count / 10 px, e.g. count 5 gives 68 and count 10 fills all 136 inside
        // the 1-pixel border.
        painter.fillRect(controller.screenX - 69 + 1, controller.screenY + 1, 136 * gameData.count / 10, 4);
    }

    public final void showCredits() {
        creditsScreen.setState(0);
        creditsScreen.clearPending();
    }

    public final void drawCredits(int c) {
        drawPanel();
        creditsScreen.paint();
    }

    public final boolean handleCreditsInput(InputEvent e) {
        if (e.code == 0) return false;
        switch (e.code) {
            // The back key closes this screen and returns false. Every other key goes to the
            // credits screen.
            case -22: screen.removeItem(2, gameData.val); return false;
        }
        boolean acted = creditsScreen.onKeyEvent(e);
        return acted;
    }

    public final void showOptions() { optionsMenu.resetSelection(); }

    /** 绘制游戏设定 */
    public final void drawOptions(int c) {
        drawPanel();
        // The title uses the label of the menu entry that opened this screen.
        textRenderer.drawLine(controller.screenX, controller.screenY - 70, menuLabels[gameData.normals[7].code], 4, 0);
        optionsMenu.drawOptionsMenu();
    }

    /** 游戏设定输入 */
    public final boolean handleOptionsInput(InputEvent e) {
        if (e.code == 0) return false;
        switch (e.code) {
            case -22:
                // On leaving options, initialized is cleared and sound restarts. Then the stage is
                // synced and the entry removed.
                GameController.muted = false;
                soundManager.playIfVolumeSet(0);
                optionsMenu.saveOptions();
                screen.removeItem(2, gameData.val);
                return false;
        }
        boolean acted = optionsMenu.handleKey(e);
        return acted;
    }

    public final void drawRecordScreen(int c) {
        // Draws the entry stored in the slot, not the cursor value, with the message box on top.
        sceneController.drawScene(2, GameScreen.getSlot(2, gameData.val), c);
        screen.drawMessage(gameData.player, controller.screenX - gameData.player.maxHp / 2, controller.screenY - gameData.player.level / 2);
    }

    public final boolean handleEscInput(InputEvent e) {
        if (e.code == 0) return false;
        switch (e.code) {
            // Only the confirm key closes the message. Other keys go to the message box.
            case -5: case 53: screen.removeItem(2, gameData.val); break;
            default: screen.handleMessageInput(gameData.player, e); break;
        }
        return false;
    }
}
