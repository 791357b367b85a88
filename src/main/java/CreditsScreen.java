public final class CreditsScreen {

	private GameState2 gameState = new GameState2();

	public GameCanvas canvas;

	public MenuState menu;

	public GameState layout;

	public StringTable stringTable;

	public DrawUtil drawer;

	public Painter painter;

	public ImageBank imageBank;

	private String[] creditLines = { "开发商", "示例互动娱乐", "工作室", "网址:", "www.studio.example", "客服信箱:",
			"game@studio.example", "客服电话:", "000-00000000-000", "示例互动娱乐", "工作室", "为魔之信条-背叛",
			"者的疯狂的软", "件著作权人。", "示例互动娱乐", "工作室", "同时负责处理本游戏", "运营的相关客户",
			"服务及技术支持。", "", "" };

	int scrollOffset;

	public CreditsScreen() {
		this.canvas = GameCanvas.f;
	}

	public final void clearPending() {
		this.gameState.a = false;
	}

	public final void paint() {

		int y = layout.r - 40;

		// The side arrows and the bottom row are drawn only outside state 6, matching the key
		// handler, which ignores input in that state.
		if (this.gameState.b.a != 6) {
			this.menu.a(this.layout.q - 45, this.layout.r - 74, 0, 0, this.stringTable.b(1239), 0, 0, 2);
			this.drawer.c(0, 0, 2048);
			this.menu.a(this.layout.q + 45, this.layout.r - 74, 0, 0, this.stringTable.b(1239), 0, 0, 0);
		}

		this.painter.a(DrawUtil.b(255, 255, 255));
		this.painter.b(130);
		this.painter.a(this.layout.q, y - 30, this.imageBank.b.a[this.gameState.b.a], 4, 0);
		this.drawer.c(DrawUtil.b(72, 76, 149), 0, 16);
		this.drawer.d(this.layout.q - 71, this.layout.r - 64 + 6, 142, 1);
		this.drawer.c(0, 0, 16);
		this.drawer.d(this.layout.q - 71, this.layout.r - 63 + 6, 142, 1);

		if (this.gameState.b.a == 16) {
			this.drawer.e();

			this.menu.a(this.layout.q - 65 + 2, this.layout.r - 48, 0, 0, this.stringTable.b(1632), 0, 0, 0);
		} else if (this.gameState.b.a == 6) {

			// Keeps the scrolling text inside the credits box; the full 240x320 clip is restored
			// right after the loop.
			this.canvas.d.setClip(85, 64, 145, 123);
			for (int i = 0; i < creditLines.length; i++) {

				this.canvas.d.setColor(-1);
				// lines wrap around a scroll period of at least 130 pixels
				FontRenderer.a().a(this.canvas.d, creditLines[i], 160,
						200 + ((this.canvas.d.getFont().getHeight() + 5) * i - scrollOffset)
								% ((this.canvas.d.getFont().getHeight() + 5) * creditLines.length >= 130 ? ((this.canvas.d
										.getFont().getHeight() + 5) * creditLines.length)
								: 130), 17);
			}
			this.canvas.d.setClip(0, 0, 240, 320);

			// Two pixels per paint; the counter wraps to 0 past 60000 to stay small.
			scrollOffset += 2;
			if (scrollOffset > 60000) {
				scrollOffset = 0;
			}
		} else {
			this.painter.b(140);
			this.painter.a(this.layout.q - 70, y - 10, this.imageBank.b.b[this.gameState.b.a], 0, 0);
		}

		this.drawer.c(DrawUtil.b(72, 76, 149), 0, 16);
		this.drawer.d(this.layout.q - 71, this.layout.r - 64 + 132, 142, 1);
		this.drawer.c(0, 0, 16);
		this.drawer.d(this.layout.q - 71, this.layout.r - 63 + 132, 142, 1);

		this.drawer.e();

		if (this.gameState.b.a != 6) {
			this.menu.a(this.gameState.b.a + 1, this.layout.q - 5, this.layout.r + 75, this.stringTable.b(1245), 1, 2);
			this.menu.a(this.layout.q, this.layout.r + 75, 0, 0, this.stringTable.b(1255), 0, 0, 1);
			this.menu.a(6, this.layout.q + 5, this.layout.r + 75, this.stringTable.b(1246), 0, 0);
		}
	}

	public final boolean onKeyEvent(KeyEvent event) {
		// Always returns false, so the event is never reported as consumed.
		if (event.a == 0 || this.gameState.b.a == 6) {
			return false;
		}
		switch (event.a) {
		// Both codes of each pair do the same thing.
		case -4:
		case 104:
			MenuState.d(this.gameState.b, 7, true);
			break;
		case -3:
		case 102:
			MenuState.d(this.gameState.b, 7, false);
			break;
		}
		return false;
	}

	public final void setState(int state) {
		this.gameState.b.a = state;
	}
}
