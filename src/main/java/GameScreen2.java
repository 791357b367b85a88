/**
 * Runs the sequence shown after the hero falls, over shared session state. initStatus fixes the
 * hero's screen anchor and clears both dialog choices. Each update tick then darkens the field in
 * mode 0, switches to a black mode 1, counts down the delay and plays the options animation; when
 * that animation ends it opens dialog 1 through setScene. drawStatus paints that background and
 * the hero, the two dialog painters draw on top of it, and handleKey moves between dialogs 1 and 3
 * or leaves the sequence.
 */
public final class GameScreen2
{
    public GameController2 gameController2;
    public GameScreen gameScreen;
    public SoundManager soundManager;
    public GameCanvas canvas;
    public GameState3 session;
    public TextRenderer textRenderer;
    public Painter painter;
    public SpriteRenderer spriteRenderer;
    public GameLogic gameLogic;
    public GameController gameController;
    public ActionDispatcher actionDispatcher;
    public GameScene gameScene;
    public MapRenderer mapRenderer;
    /**
     * Indexed by choices[1].code, so code 0 draws the first label and code 1 the second.
     */
    private String[] reviveOptions = {"复活", "游戏结束"};
    private String[] coinOptions = {"使用20个游戏币", "返回"};

    public GameScreen2()
    {
        session = new GameState3();
        canvas = GameCanvas.instance;
    }

    /**
     * The frame argument is not read. In mode 0 the field is redrawn under a full-screen fill
     * whose draw state carries shade. In mode 1 the screen is cleared to black.
     */
    public final void drawStatus(int frame)
    {
        if (session.stats.mode == 0)
        {
            gameScene.render();
            painter.setDrawState(0, session.stats.shade, 0x10);
            painter.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        else
        {
            painter.clearScreenBlack();

            // shade is reset to 0 when mode 1 starts, so in practice this waits for the 20-tick
            // delay to run out.
            if (session.stats.delay == 0 && session.stats.shade == 0)
            {
                spriteRenderer.drawAnim(session.options, session.optionsAnim, session.stats.anchorX, session.stats.anchorY - 20, false);
            }
        }

        // Clears the overlay colour and flip flags so they do not leak into the hero sprite, which
        // is mirrored whenever the hero faces left.
        painter.resetDrawState();
        spriteRenderer.drawAnim(gameLogic.worldState.currentSprite, gameLogic.worldState.player.animation, session.stats.anchorX, session.stats.anchorY, !gameLogic.worldState.player.facingRight);
    }

    public final void drawReviveDialog(int frame)
    {
        // The 0x74-wide buttons start 58 pixels left of screenX, so each spans screenX-58 to
        // screenX+58 and is centred on screenX.
        int posX = gameController.screenX - 58;
        int posY = gameController.screenY + 30;
        drawStatus(frame);
        gameScreen.drawBorder();
        textRenderer.setColor(Painter.rgb(0xFF, 0xFF, 0xFF));
        textRenderer.setWrapWidth(0x82);
        textRenderer.drawLine(gameController.screenX - 65, gameController.screenY - 60, "要复活吗？复活后生命值恢复到100%。", 0, 0);

        for (int i = 0; i < 2; i++)
        {
            // Style 0 and the highlight flag mark the current choice. The second button sits 24
            // pixels lower, at screenY+54.
            gameScreen.drawButton(posX, posY, 0x74, 0x11, (i == session.choices[1].code ? 0 : 1), i == session.choices[1].code);
            textRenderer.setColor(Painter.rgb(0x1F, 0x21, 0x3F));
            textRenderer.drawLine(gameController.screenX, posY + 8, this.reviveOptions[i], 0x04, 0);
            posY += 24;
        }
    }

    public final void drawCoinDialog(int frame)
    {
        int posX = gameController.screenX - 58;
        int posY = gameController.screenY + 40;
        drawStatus(frame);
        gameScreen.drawBorder();
        textRenderer.setColor(Painter.rgb(0xFF, 0xFF, 0xFF));
        textRenderer.setWrapWidth(0x8C);
        textRenderer.drawLine(gameController.screenX - 70, gameController.screenY - 75, "游戏币复活", 0, 0);
        textRenderer.setWrapWidth(0x78);
        textRenderer.setColor(Painter.rgb(0xB6, 0xDB, 0x55));
        textRenderer.drawLine(gameController.screenX, gameController.screenY + 3, "当前持有的游戏币", 1, 0);
        // The offsets sum to 18, so the panel's top is at screenY+18. The label below lands at
        // screenY+21 and shows the coin count held in saveHeader.left.
        gameScreen.drawPanel(gameController.screenX - 25, gameController.screenY - 3 + 10 - 20 + 30 + 1, 0x33, 0x0D);
        painter.setDrawState(Painter.rgb(255, 255, 255), 0, 16);
        gameScreen.drawLabel(gameController.screenX + 20, gameController.screenY + 10 - 20 + 30 + 1, gameLogic.saveHeader.left);

        for (int i = 0; i < 2; i++)
        {
            // The first option stays enabled only while enough coins are held
            if (i == 0 && i == session.choices[3].code)
            {
                // With fewer than 20 coins the selected first button still gets the highlight
                // flag, but it uses style 1.
                gameScreen.drawButton(posX, posY, 0x74, 0x11, (gameLogic.saveHeader.left >= 20 ? 0 : 1), i == session.choices[3].code);
            }
            else
            {
                gameScreen.drawButton(posX, posY, 0x74, 0x11, (i == session.choices[3].code ? 0 : 1), i == session.choices[3].code);
            }

            textRenderer.setColor(Painter.rgb(0x1F, 0x21, 0x3F));
            textRenderer.drawLine(gameController.screenX, posY + 8, coinOptions[i], 0x04, 0);
            posY += 24;
        }
    }

    /**
     * Sub-screen 0 starts where the hero fell: the field darkens, goes black, the options
     * animation plays after the delay, and then the revive question (1) opens.
     */
    public final void initStatus()
    {
        session.stats.mode = 0;
        session.stats.shade = 0;
        session.stats.delay = 20;
        // Screen position of the hero's horizontal centre. For example, posX 100 and width 16 give
        // world x 108 before conversion.
        session.stats.anchorX = (short) MapRenderer.toScreenX(mapRenderer.map, gameLogic.worldState.player.posX + gameLogic.worldState.player.width / 2);
        // posY plus height is the hero's bottom edge, so the anchor sits at the feet.
        session.stats.anchorY = (short) MapRenderer.toScreenY(mapRenderer.map, gameLogic.worldState.player.posY + gameLogic.worldState.player.height);
        // Both dialogs open with their first option highlighted.
        session.choices[1].code = 0;
        session.choices[3].code = 0;
        SpriteRenderer.resetAnim(session.optionsAnim);
    }

    public final void update()
    {
        // Nothing advances while selection holds a non-zero value.
        if (session.selection.value != 0)
        {
            return;
        }
        if (session.stats.mode == 0)
        {
            // Going up 16 per tick from 0, shade reaches 240 after 15 ticks.
            session.stats.shade += 16;
            if (session.stats.shade >= 240)
            {
                session.stats.mode = 1;
                session.stats.shade = 0;
            }
        }
        else if (session.stats.delay > 0)
        {
            session.stats.delay--;
        }
        else if (spriteRenderer.updateAnim(session.options, session.optionsAnim, false))
        {
            // Opens the revive dialog (1) once the options animation reports it has finished.
            gameScreen.setScene(4, session.selection, 1);
        }
    }

    /**
     * Up and down move the choice of dialog 1 (revive / game over) or 3 (coins / back). Reviving
     * costs 20 coins and returns to the field with full health; game over returns to the title.
     */
    public final boolean handleKey(int index, InputEvent e)
    {
        // Code 0 means no key was pressed. Index 0 is not a dialog.
        if (e.code == 0 || index == 0)
        {
            return false;
        }
        InputEvent choice = session.choices[index];
        switch (e.code)
        {
            // 50, 56 and 53 are the MIDP keypad codes for 2, 8 and 5. Here they move up, move down
            // and confirm, alongside -1, -2 and -5.
            case -1: case 50:
                GameScreen.cycleIndex(choice, 2, false);
                break;
            case -2: case 56:
                GameScreen.cycleIndex(choice, 2, true);
                break;
            case -5: case 53:
                // In dialog 1, the first option opens the coin dialog and the second leaves to
                // state 7. In dialog 3, the second option goes back to dialog 1.
                if (index == 1 && choice.code == 0)
                {
                    gameScreen.setScene(4, session.selection, 3);
                }
                else if (index == 1)
                {
                    gameController.popState();
                    Flags.exitRequested = true;
                    gameController.setState(7);
                    return true;
                }
                else if (choice.code == 1)
                {
                    gameScreen.setScene(4, session.selection, 1);
                }
                else if (gameLogic.saveHeader.left >= 20)
                {
                    // For example, 35 coins drop to 15. With 19 or fewer, nothing happens and
                    // false is returned.
                    gameLogic.saveHeader.left -= 20;
                    gameLogic.worldState.player.dying = false;
                    // Adding the full maximum refills health from any level.
                    gameLogic.addHealth(gameLogic.getMaxHealth());
                    actionDispatcher.setAction(gameLogic.worldState.player.actionType, gameLogic.worldState.player.frameState, 1);
                    // Returning true tells the caller the key ended the sequence, as the game-over
                    // branch above also does.
                    gameController.popState();
                    return true;
                }
                break;
        }
        return false;
    }
}
