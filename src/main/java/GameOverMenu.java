//========================================
// 游戏复活/结束菜单
//========================================
public final class GameOverMenu {
    public SaveData saveData = new SaveData();
    public MainCanvas canvas;
    public MenuState menu;
    public SlotTable slots;
    public SoundManager music;
    public ActorManager actor;
    public Renderer graphics;
    public DrawUtil drawUtil;
    public AnimationRenderer dialog;
    public PauseMenu pauseMenu;
    public GameState gameState;
    public TextPainter painter;
    public Overlay overlay;
    public String[] labels = {"\u590d\u6d3b", "\u6e38\u620f\u7ed3\u675f"};
    public String[] costLabels = {"\u4f7f\u752820\u4e2a\u6e38\u620f\u5e01", "\u8fd4\u56de"};

    public GameOverMenu() {
        // Reads the shared MainCanvas.instance once, at construction, so it must already be set; a
        // later change to that static field is not seen here.
        canvas = MainCanvas.instance;
    }

    /**
     * Effect mode 0 refreshes the pause menu and covers the whole screen with effect 16 at the
     * stored alpha. Any other mode draws the saved sprite 20 px above the effect position, but
     * only once timer and alpha have both reached zero. Both paths then reset the effect and draw
     * the player at the effect position, passing the inverse of pose.mirrored.
     */
    public final void drawContinueDialog(int frame) {
        if (saveData.effect.mode == 0) {
            pauseMenu.refresh();
            drawUtil.setEffect(0, saveData.effect.alpha, 16);
            drawUtil.fillRect(0, 0, MainCanvas.width, MainCanvas.height);
        } else {
            drawUtil.prepare();
            if (saveData.effect.timer == 0 && saveData.effect.alpha == 0) {
                dialog.draw(saveData.sprite, saveData.frame, saveData.effect.x, saveData.effect.y - 20, false);
            }
        }
        drawUtil.resetEffect();
        dialog.draw(actor.player.sprite, actor.player.pose.frame, saveData.effect.x, saveData.effect.y, !actor.player.pose.mirrored);
    }
}
