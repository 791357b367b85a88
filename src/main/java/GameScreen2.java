public final class GameScreen2
{
    public GameController2 menus;
    public GameScreen buttons;
    public SoundManager scene;
    public GameCanvas display;
    public GameState3 session;
    public TextRenderer text;
    public Painter painter;
    public SpriteRenderer panel;
    public GameLogic world;
    public GameController input;
    public ActionDispatcher widgets;
    public GameScene player;
    public MapRenderer hud;
    private String[] reviveOptions = {"复活", "游戏结束"};
    private String[] coinOptions = {"使用20个游戏币", "返回"};

    public GameScreen2()
    {
        session = new GameState3();
        display = GameCanvas.instance;
    }

    /**
     * In mode 0 the scene renders, then a full-screen fill uses stats.shade as drawState.right
     * with flag 0x10. Otherwise the screen goes black, and the options animation appears only when
     * delay and shade are both zero.
     */
    public final void drawStatus(int frame)
    {
        if (session.stats.mode == 0)
        {
            player.render();
            painter.setDrawState(0, session.stats.shade, 0x10);
            painter.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        else
        {
            painter.clearScreenBlack();

            if (session.stats.delay == 0 && session.stats.shade == 0)
            {
                panel.drawAnim(session.options, session.tally, session.stats.anchorX, session.stats.anchorY - 20, false);
            }
        }

        // The draw state is reset first so the shade flags do not affect the actor. The mirror
        // argument is the inverse of actor.mirrored.
        painter.resetDrawState();
        panel.drawAnim(world.context.anim, world.context.actor.frameIndex, session.stats.anchorX, session.stats.anchorY, !world.context.actor.mirrored);
    }

    public final void drawReviveDialog(int frame)
    {
        int posX = input.screenX - 58;
        int posY = input.screenY + 30;
        drawStatus(frame);
        buttons.drawBorder();
        text.setColor(Painter.rgb(0xFF, 0xFF, 0xFF));
        text.setLineGap(0x82);
        text.drawLine(input.screenX - 65, input.screenY - 60, "要复活吗？复活后生命值恢复到100%。", 0, 0);

        for (int i = 0; i < 2; i++)
        {
            // The selected option uses style 0 and the others style 1. Options sit 24 pixels
            // apart.
            buttons.drawFrame(posX, posY, 0x74, 0x11, (i == session.slots[1].selection ? 0 : 1), i == session.slots[1].selection);
            text.setColor(Painter.rgb(0x1F, 0x21, 0x3F));
            text.drawLine(input.screenX, posY + 8, this.reviveOptions[i], 0x04, 0);
            posY += 24;
        }
    }

    public final void drawCoinDialog(int frame)
    {
        int posX = input.screenX - 58;
        int posY = input.screenY + 40;
        drawStatus(frame);
        buttons.drawBorder();
        text.setColor(Painter.rgb(0xFF, 0xFF, 0xFF));
        text.setLineGap(0x8C);
        text.drawLine(input.screenX - 70, input.screenY - 75, "游戏币复活", 0, 0);
        text.setLineGap(0x78);
        text.setColor(Painter.rgb(0xB6, 0xDB, 0x55));
        text.drawLine(input.screenX, input.screenY + 3, "当前持有的游戏币", 1, 0);
        // The offsets sum to screenY + 18. The counter below sits at screenY + 21.
        buttons.drawPanel(input.screenX - 25, input.screenY - 3 + 10 - 20 + 30 + 1, 0x33, 0x0D);
        painter.setDrawState(Painter.rgb(255, 255, 255), 0, 16);
        buttons.drawCounter(input.screenX + 20, input.screenY + 10 - 20 + 30 + 1, world.saveState.coins);

        for (int i = 0; i < 2; i++)
        {
            // The first option stays enabled only while enough coins are held
            if (i == 0 && i == session.slots[3].selection)
            {
                // With fewer than 20 coins this option keeps style 1 even while selected.
                buttons.drawFrame(posX, posY, 0x74, 0x11, (world.saveState.coins >= 20 ? 0 : 1), i == session.slots[3].selection);
            }
            else
            {
                buttons.drawFrame(posX, posY, 0x74, 0x11, (i == session.slots[3].selection ? 0 : 1), i == session.slots[3].selection);
            }

            text.setColor(Painter.rgb(0x1F, 0x21, 0x3F));
            text.drawLine(input.screenX, posY + 8, coinOptions[i], 0x04, 0);
            posY += 24;
        }
    }
}
