/**
 * Draws script text with a bitmap font. drawText and drawLine turn a 1–8 anchor code into flag
 * bits, drawWrapped splits the text into lines at '\r', '/' or the wrap width, and drawSegment
 * draws each line, switching colour at "/c" codes. measureWidth splits text by the same rules to
 * find the widest line. setColor and setWrapWidth store into metrics, which later draws read, so
 * they must be set before drawing.
 */
public final class TextRenderer {
	// 作为屏幕实例
	public GameCanvas canvas;
	// 画面显示
	public Painter painter;
	String lastSegment = "";
	/**
	 * The fields are used as textHeight for line height in vertical anchoring, color for the text colour and wrapWidth
	 * for the wrap width.
	 */
	public Vec3Int metrics = new Vec3Int();

	// 画面显示初始化
	public TextRenderer() {
		this.canvas = GameCanvas.instance;
	}

	// 字符串显示处理（显示单位是画面显示实际宽度的下面的宽度）
	private int drawSegment(String text, int start, int end, int x, int y,
							int lineWidth, int anchor, int defaultColor, int color) {
		int currentColor = color;
		// The 2-pixel lift is undone at each drawString's y + 2, so only the anchor offsets move
		// the text from y.
		y -= 2;
		// Bit 8 centres the line and bit 2 right-aligns it, e.g. lineWidth 60 at x 100 starts at
		// 70 with bit 8 and at 40 with bit 2. Bits 16 and 4 do the same vertically with
		// metrics.textHeight.
		if ((anchor & 8) != 0) {
			x -= lineWidth / 2;
		} else if ((anchor & 2) != 0) {
			x -= lineWidth;
		}

		if ((anchor & 16) != 0) {
			y -= this.metrics.textHeight / 2;
		} else if ((anchor & 4) != 0) {
			y -= this.metrics.textHeight;
		}

		this.canvas.paintGraphics.setColor(color);
		int segmentStart = start;
		int index;
		for (index = start; index < end; ++index) {
			char ch;
			// On '/', the pending run is drawn and x moves past its width. The character two
			// places on picks the colour, and drawing resumes after it, so "/c3" switches to
			// rgb(182, 219, 85). Digits other than 0–4 return to defaultColor.
			if ((ch = text.charAt(index)) == '/') {
				if (segmentStart != index) {
					this.lastSegment = text.substring(segmentStart, index);
					BitmapFont.getInstance()
							.drawString(this.canvas.paintGraphics, this.lastSegment, x, y + 2,
									0);
					x +=
							BitmapFont.getInstance().measureWidth(this.lastSegment);
				}

				// 颜色代码格式为 "/c" 加一位数字
				segmentStart = index + 3;
				char code = text.charAt(index += 2);
				switch (code) {
					case '0':
						currentColor = Painter.rgb(255, 0, 0);
						break;
					case '1':
						currentColor = Painter.rgb(0, 255, 0);
						break;
					case '2':
						currentColor = Painter.rgb(0, 0, 255);
						break;
					case '3':
						currentColor = Painter.rgb(182, 219, 85);
						break;
					case '4':
						currentColor = Painter.rgb(0, 255, 169);
						break;
					default:
						currentColor = defaultColor;
				}

				this.canvas.paintGraphics.setColor(currentColor);
			}
		}

		if (segmentStart != end) {
			this.lastSegment = text.substring(segmentStart, end);
			BitmapFont.getInstance()
					.drawString(this.canvas.paintGraphics, this.lastSegment, x, y + 2,
							0);
		}

		// The colour in force at the end is returned so the next line continues in it.
		return currentColor;
	}

	// 字符键入处理（分行）
	private int drawWrapped(String text, int x, int y, int anchor,
							int color, int limit) {
		char ch;
		int length = text.length();
		int currentColor = color;
		int lineStart = 0;
		int offsetY = 0;
		int lineWidth = 0;
		int index;
		// A positive limit stops after that many characters; 0 draws the whole text.
		for (index = 0;
			 index < length && (limit <= 0 || limit > index); ++index) {
			// A '\r' ends the line, and each new line sits 13 pixels lower.
			if ((ch = text.charAt(index)) == '\r') {
				currentColor = this.drawSegment(text, lineStart, index, x, y + offsetY, lineWidth, anchor, color,
						currentColor);
				offsetY += 13;
				lineStart = index + 1;
				lineWidth = 0;
			} else if (ch == '/') {
				if (index >= length - 1) {
					currentColor = this.drawSegment(text, lineStart, index, x, y + offsetY, lineWidth, anchor,
							color, currentColor);
					offsetY += 13;
					lineStart = index + 1;
					lineWidth = 0;
				} else {
					if (text.charAt(index + 1) == 'c') {
						index += 2;
					} else {
						currentColor = this.drawSegment(text, lineStart, index, x, y + offsetY, lineWidth, anchor,
								color, currentColor);
						offsetY += 13;
						lineStart = index + 1;
						lineWidth = 0;
					}
				}
			} else {
				this.lastSegment = text.substring(index, index + 1);
				int charWidth =
						BitmapFont.getInstance().measureWidth(this.lastSegment);
				// With wrapWidth 100, lineWidth 95 and a character 8 wide, the line is drawn
				// without it, and it starts the next line with width 8.
				if (lineWidth + charWidth > this.metrics.wrapWidth) {
					currentColor = this.drawSegment(text, lineStart, index, x, y + offsetY, lineWidth, anchor,
							color, currentColor);
					offsetY += 13;
					lineStart = index;
					lineWidth = charWidth;
				} else {
					lineWidth += charWidth;
				}
			}
		}

		if (lineStart < index) {
			this.drawSegment(text, lineStart, index, x, y + offsetY, lineWidth, anchor, color,
					currentColor);
		}

		// 2 means the whole text was reached; 0 means the limit cut it short.
		if (index < length) {
			return 0;
		} else {
			return 2;
		}
	}

	// 文字的大小
	public int measureWidth(String text) {
		// Lines split by the same rules as drawWrapped but with no wrapping, so "ab\rabc" returns
		// the width of "abc".
		int length = text.length();
		int width = 0;
		int maxWidth = 0;
		for (int index = 0; index < length; ++index) {
			char ch;
			if ((ch = text.charAt(index)) == '\r') {
				if (width > maxWidth) {
					maxWidth = width;
				}

				width = 0;
			} else if (ch == '/') {
				if (index >= length - 1) {
					if (width > maxWidth) {
						maxWidth = width;
					}
				} else {
					if (text.charAt(index + 1) == 'c') {
						index += 2;
					} else {
						if (width > maxWidth) {
							maxWidth = width;
						}

						width = 0;
					}
				}
			} else {
				this.lastSegment = text.substring(index, index + 1);
				width += BitmapFont.getInstance().measureWidth(this.lastSegment);
			}
		}

		if (width > maxWidth) {
			maxWidth = width;
		}

		return maxWidth;
	}

	// 文字列的显示
	public boolean drawText(String text, int x, int y, InputEvent input,
							int anchor) {
		// Codes map to bits: 1 centres, 2 right-aligns, 3 centres vertically, 4 centres both ways,
		// 5 is vertical centre plus right, 6 bottom, 7 bottom centre, 8 bottom right. Other values
		// pass through as flags.
		switch (anchor) {
			case 1:
				anchor = 8;
				break;
			case 2:
				anchor = 2;
				break;
			case 3:
				anchor = 16;
				break;
			case 4:
				anchor = 24;
				break;
			case 5:
				anchor = 18;
				break;
			case 6:
				anchor = 4;
				break;
			case 7:
				anchor = 12;
				break;
			case 8:
				anchor = 6;
		}

		this.painter.resetDrawState();
		int result;
		if (input != null) {
			// A code of 0 starts at 2 characters, and each call raises it by one, so repeated
			// calls show one more character each time until drawText returns true.
			if (input.code == 0) {
				input.code = 2;
			}

			result =
					this.drawWrapped(text, x, y, anchor, this.metrics.color, input.code);
			++input.code;
		} else {
			result = this.drawWrapped(text, x, y, anchor, this.metrics.color, 0);
		}

		return result == 2;
	}

	// 字符串的行的显示（分行与否没有关系）
	public void drawLine(int x, int y, String text, int anchor, int style) {
		// Null or empty text draws nothing.
		if (text == null || text.compareTo("") == 0) {
			return;
		}
		BitmapFont.getInstance();
		BitmapFont.getInstance().measureWidth(text);
		switch (anchor) {
			case 1:
				anchor = 8;
				break;
			case 2:
				anchor = 2;
				break;
			case 3:
				anchor = 16;
				break;
			case 4:
				anchor = 24;
				break;
			case 5:
				anchor = 18;
				break;
			case 6:
				anchor = 4;
				break;
			case 7:
				anchor = 12;
				break;
			case 8:
				anchor = 6;
		}

		this.painter.resetDrawState();
		this.drawWrapped(text, x, y, anchor, this.metrics.color, 0);
		this.painter.resetDrawState();
	}

	// 设置字符颜色
	public void setColor(int color) {
		this.metrics.color = color;
	}

	public void setWrapWidth(int width) {
		this.metrics.wrapWidth = width;
	}

	// 分行显示字符串
	public int wrapText(int x, int y, String text) {
		// Anchor 0 draws from the top-left, and with no limit the whole text is reached, so the
		// result is 2.
		return this.drawWrapped(text, x, y, 0, this.metrics.color, 0);
	}
}
