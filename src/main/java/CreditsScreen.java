/**
 * Draws a paged help screen centred on the controller's screen position and changes page on key
 * input. The page index lives in the code field of an InputEvent, which both paint and onKeyEvent
 * read. Paint draws the title from helpTexts.keys at that index, then a body: an image on page 16,
 * the scrolling embedded lines on page 6, and otherwise the matching entry of helpTexts.values.
 * Page 6 has no arrows or page counter, and the key handler ignores input there, so only setPage
 * changes the page from it.
 */
public final class CreditsScreen {

	private boolean pending;

	public GameCanvas canvas;

	public GameScreen gameScreen;

	public GameController gameController;

	public ImageCacher imageCacher;

	public Painter painter;

	public TextRenderer textRenderer;

	public DataLoader dataLoader;

	private String[] creditLines = { "开发商", "示例互动娱乐", "工作室", "网址:", "www.studio.example", "客服信箱:",
			"game@studio.example", "客服电话:", "000-00000000-000", "示例互动娱乐", "工作室", "为魔之信条-背叛",
			"者的疯狂的软", "件著作权人。", "示例互动娱乐", "工作室", "同时负责处理本游戏", "运营的相关客户",
			"服务及技术支持。", "", "" };

	/**
	 * Kept as an InputEvent so GameScreen.cycleIndex can change the index in place.
	 */
	private InputEvent page = new InputEvent(0);

	/**
	 * Pixels scrolled on page 6; it grows by 2 on each paint of that page.
	 */
	int scrollOffset;

	public CreditsScreen() {
		this.canvas = GameCanvas.instance;
	}

	public final void clearPending() {
		this.pending = false;
	}

	public final void paint() {

		// Base height 40 above centre: the title is drawn 30 above it and a text body 10 above it.
		int y = gameController.screenY - 40;

		// The side arrows and the bottom row are drawn only outside page 6, matching the key
		// handler, which ignores input on that page.
		if (this.page.code != 6) {
			this.gameScreen.drawSprite(this.gameController.screenX - 45, this.gameController.screenY - 74, 0, 0, this.imageCacher.getImage(1239), 0, 0, 2);
			this.painter.setDrawState(0, 0, 2048);
			this.gameScreen.drawSprite(this.gameController.screenX + 45, this.gameController.screenY - 74, 0, 0, this.imageCacher.getImage(1239), 0, 0, 0);
		}

		this.textRenderer.setColor(Painter.rgb(255, 255, 255));
		this.textRenderer.setWrapWidth(130);
		this.textRenderer.drawLine(this.gameController.screenX, y - 30, this.dataLoader.helpTexts.keys[this.page.code], 4, 0);
		this.painter.setDrawState(Painter.rgb(72, 76, 149), 0, 16);
		// Two stacked one-pixel rows, 142 wide, form the divider under the title; the same pair is
		// drawn 132 pixels lower as the bottom divider.
		this.painter.fillRect(this.gameController.screenX - 71, this.gameController.screenY - 64 + 6, 142, 1);
		this.painter.setDrawState(0, 0, 16);
		this.painter.fillRect(this.gameController.screenX - 71, this.gameController.screenY - 63 + 6, 142, 1);

		if (this.page.code == 16) {
			this.painter.resetDrawState();

			this.gameScreen.drawSprite(this.gameController.screenX - 65 + 2, this.gameController.screenY - 48, 0, 0, this.imageCacher.getImage(1632), 0, 0, 0);
		} else if (this.page.code == 6) {

			// Clips the scrolling lines to a 145 by 123 box; the clip is reset to the full screen
			// after the loop so later drawing is not cut off.
			this.canvas.paintGraphics.setClip(85, 64, 145, 123);
			for (int i = 0; i < creditLines.length; i++) {

				this.canvas.paintGraphics.setColor(-1);
				// lines wrap around a scroll period of at least 130 pixels
				BitmapFont.getInstance().drawString(this.canvas.paintGraphics, creditLines[i], 160,
						200 + ((this.canvas.paintGraphics.getFont().getHeight() + 5) * i - scrollOffset)
								% ((this.canvas.paintGraphics.getFont().getHeight() + 5) * creditLines.length >= 130 ? ((this.canvas.paintGraphics
										.getFont().getHeight() + 5) * creditLines.length)
								: 130), 17);
			}
			this.canvas.paintGraphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

			// Scroll speed depends on how often paint runs; the reset at 60000 keeps the offset
			// bounded.
			scrollOffset += 2;
			if (scrollOffset > 60000) {
				scrollOffset = 0;
			}
		} else {
			this.textRenderer.setWrapWidth(140);
			this.textRenderer.drawLine(this.gameController.screenX - 70, y - 10, this.dataLoader.helpTexts.values[this.page.code], 0, 0);
		}

		this.painter.setDrawState(Painter.rgb(72, 76, 149), 0, 16);
		this.painter.fillRect(this.gameController.screenX - 71, this.gameController.screenY - 64 + 132, 142, 1);
		this.painter.setDrawState(0, 0, 16);
		this.painter.fillRect(this.gameController.screenX - 71, this.gameController.screenY - 63 + 132, 142, 1);

		this.painter.resetDrawState();

		if (this.page.code != 6) {
			// Draws the one-based page number left of centre, a sprite at centre and the fixed
			// number 6 on the right.
			this.gameScreen.drawNumber(this.page.code + 1, this.gameController.screenX - 5, this.gameController.screenY + 75, this.imageCacher.getImage(1245), 1, 2);
			this.gameScreen.drawSprite(this.gameController.screenX, this.gameController.screenY + 75, 0, 0, this.imageCacher.getImage(1255), 0, 0, 1);
			this.gameScreen.drawNumber(6, this.gameController.screenX + 5, this.gameController.screenY + 75, this.imageCacher.getImage(1246), 0, 0);
		}
	}

	public final boolean onKeyEvent(InputEvent event) {
		// Every path returns false.
		if (event.code == 0 || this.page.code == 6) {
			return false;
		}
		switch (event.code) {
		// Codes -4 and 104 call cycleIndex with a count of 7 and true; -3 and 102 pass false.
		// Other codes change nothing.
		case -4:
		case 104:
			GameScreen.cycleIndex(this.page, 7, true);
			break;
		case -3:
		case 102:
			GameScreen.cycleIndex(this.page, 7, false);
			break;
		}
		return false;
	}

	/**
	 * No range check: paint indexes helpTexts with this value, so it must be a valid index.
	 */
	public final void setPage(int page) {
		this.page.code = page;
	}
}
