/*
 * Static drawing helpers for the game screen: backgrounds, framed boxes, a centred option menu,
 * pop-up notices, short-lived unit sprites, a combo readout and soft-key labels. Every method
 * draws through FightCanvas.graphics and FightCanvas.instance, so it can only run while those are
 * set up for painting. Images are loaded on first use and kept in static fields. The timed notices
 * share one pattern: a caller sets savedNoticeTimer, noArchiveTimer or newTaskTimer to a frame count,
 * and each call draws once and counts it down. drawEffects and drawCombo both read and reset
 * the hit combo of MonsterManager, and drawCombo hands its value to drawNumber.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Hud {

    /**
     * Screen centre, set once when the class is initialised; >> 1 halves the size, so a 240-wide
     * screen gives 120.
     */
    public static int centerX = FightCanvas.screenWidth >> 1;;
    public static int centerY = FightCanvas.screenHeight >> 1;
    /**
     * Menu origin 80 left of centre and 64 + 26/2 = 77 above it; on a 240x320 screen this is (40,
     * 83).
     */
    public static int menuX = centerX - (80);
    public static int menuY = centerY - (64 + 26 / 2);
    //背景图
    public static Image bgImage = null;
    //人物大图
    public static Image charImage = null;
    //游戏说明
    public static String helpTexts[] = {
        "游戏说明：$上古世界经历了一场神魔大战.最后神人动用天地",
        "之力将八个魔王封印在了世界的各处,并在人间寻找代理人守护",
        "在这八处.其中在华夏大地上被封印的有天山山脉的阴魔,及火焰",
        "洞穴的炎魔……千年之后,黑暗妖王一族得知了这个秘密,希望通",
        "过复活远古的魔王借此来统治世界……",
        "游戏操作：$数字键2；4；6；8或方向键控制主人公的移动，",
        "数字键5或OK键为攻击,$左功能键为开启游戏菜单，$",
        "右功能键为暂停.$数字键1、3为左右跳跃$",
        "数字键9、0为技能快捷栏；$*号键更换角色.$"
    };
    /**
     * Flips between 0 and 1 on each drawCombo call to jitter the combo label.
     */
    static int blinkFrame = 0;
    /**
     * Frames left for the saved notice; zero or below hides it.
     */
    static int savedNoticeTimer = 0;
    static int noticeDuration = 8;
    /**
     * Frames left for the no-archive notice, counted down by drawNoArchiveNotice.
     */
    static int noArchiveTimer = 0;
    static int savedNoticeDuration = 8;
    /**
     * Toggled 0/1 by drawDialogIcon; it sets how many inner arcs are drawn and how far they step.
     */
    static int pulseFrame = 0;
    public static Image hudImage = null;
    /**
     * Source rectangles in unitImage as x, y, w, h, x0, y0, where x0/y0 offset the drawn rectangle
     * from the unit position. Rows 0-1 serve kind 0 and rows 2-3 kind 1, indexed by phase.
     */
    public static int[][] unitFrames = {
        {0, 0, 56, 61, -23, -33},
        {56, 0, 56, 61, -23, -33},
        {0, 0, 56, 61, -23, -33},
        {56, 0, 56, 61, -23, -33},};
    /**
     * Sprite sheet for unit frames, loaded on the first drawEffects call.
     */
    public static Image unitImage = null;
    public static Image bannerImage = null;
    public static Image wordsImage = null;
    //x,y,w,h,x0,y0
    public static int[][] wordsRects = {
            {0, 0, 49, 17, 0, 0},
            {50, 0, 49, 17, 0, 0},
            {100, 0, 46, 16, 0, 0},
            {0, 17, 69, 17, 0, 0},
            {70, 17, 76, 17, 0, 0},
            {147, 18, 44, 14, 0, 0},
            {0, 34, 40, 16, 0, 0},
            {41, 34, 51, 16, 0, 0},
            {93, 36, 34, 12, 0, 0},
            {128, 36, 42, 12, 0, 0},
            {0, 50, 49, 17, 0, 0},
            {50, 50, 56, 17, 0, 0},
            {107, 51, 32, 14, 0, 0},};
    /**
     * comboCount value seen on the previous drawCombo call; a change picks the alternate label
     * and digit strip for one frame.
     */
    static int lastCombo = 0;
    /**
     * Digit strips holding ten equal-width glyphs, 0 to 9 from left to right; drawNumber picks one
     * by its strip argument.
     */
    public static Image digitStripImage = null;
    public static Image altDigitStripImage = null;
    /**
     * Frames left for the new-task notice.
     */
    static int newTaskTimer = 0;
    static int noArchiveDuration = noticeDuration;

    /**
     * Clip is reset to the whole screen first so a clip left by earlier drawing cannot cut the
     * fill.
     */
    public static void drawBackground() {
        FightCanvas.instance.setClipRect(0, 0, FightCanvas.screenWidth, FightCanvas.screenHeight);
        FightCanvas.instance.drawBar(0x1F213F, 0, 0, FightCanvas.screenWidth, FightCanvas.screenHeight, 2);
    }

    /**
     * Four nested rounded outlines, each inset one pixel and two smaller: black, outerColor, innerColor,
     * black. Only outlines are drawn, so callers fill the inside first. For a 100x30 box the
     * innermost ring is 94x24 at (x+3, y+3).
     */
    public static void drawBox(int outerColor, int innerColor, int x, int y, int width, int height) {
        FightCanvas.instance.setColor(0);
        FightCanvas.graphics.drawRoundRect(x, y, width, height, 5, 5);
        FightCanvas.instance.setColor(outerColor);
        FightCanvas.graphics.drawRoundRect(x + 1, y + 1, width - 2, height - 2, 5, 5);
        FightCanvas.instance.setColor(innerColor);
        FightCanvas.graphics.drawRoundRect(x + 2, y + 2, width - 4, height - 4, 5, 5);
        FightCanvas.instance.setColor(0);
        FightCanvas.graphics.drawRoundRect(x + 3, y + 3, width - 6, height - 6, 5, 5);
    }

    /**
     * Leaves fillColor as the current colour after drawing text at (x, y) with the given Graphics
     * anchor.
     */
    public static void drawText(int strokeColor, int fillColor, String text, int x, int y, int anchor) {
		FightCanvas.instance.setColor(fillColor);
        FightCanvas.graphics.drawString(text, x, y, anchor);
    }

    /**
     * Builds the labels for a dialog type and draws them as a vertical stack of framed rows
     * centred on screen, with row selector highlighted. Type 35 gives two rows when bossFight is
     * true and one otherwise; type 28 gives two. Any other typeId leaves optionCount 0, so only a
     * backing rectangle 4 pixels tall is drawn and the loop is skipped.
     */
    public static void drawChoiceBox(int typeId, int selector) {
        String[] options = null;
        int optionCount = 0;

        switch (typeId) {
            case 35:
                if (FightCanvas.instance.bossFight) {
                    optionCount = 2;
                    options = new String[optionCount];
                    options[0] = "本关复活";
                    options[1] = "返回菜单";
                } else {
                    optionCount = 1;
                    options = new String[optionCount];
                    options[0] = "返回菜单";
                }
                break;
            case 28:
                optionCount = 2;
                options = new String[optionCount];
                options[0] = "休    息";
                options[1] = "取    消";
                break;
        }

        int fontWidth = FightCanvas.instance.charWidth;
        int fontHeight = FightCanvas.instance.fontHeight;

        int centerX = FightCanvas.screenWidth >> 1;
        // Each row fits eight Han characters plus 20 pixels; 12-pixel glyphs give 116.
        int boxWidth = 8 * fontWidth + 20;
        int pixelShift = 8;
        // Row height is line height plus 8, and textOffset puts the text 4 pixels below each row's
        // top.
        int boxHeight = fontHeight + pixelShift;

        int boxLeft = centerX - (boxWidth / 2);
        // Centres the whole stack: screenHeight 320, lineHeight 16 and two rows give boxHeight 24
        // and boxTop (320 - 48) / 2 = 136.
        int boxTop = (FightCanvas.screenHeight - boxHeight * optionCount) / 2;
        int textOffset = boxTop + pixelShift / 2;

        // Backing fill extends 2 pixels past the stack on every side before the rows are framed on
        // top.
        FightCanvas.instance.drawBar(0, boxLeft - 2, boxTop - 2,
                boxWidth + 4, optionCount * boxHeight + 4, 2);

        for (int i = 0; i < optionCount; i++) {
            drawBox(0xCCCC99, 0x666633, boxLeft, boxTop + i * boxHeight, boxWidth, boxHeight);
            // Only the row equal to selector gets the bright colour; a selector outside
            // 0..optionCount-1 leaves every row dim.
            if ((options[i] == null) || (selector != i)) {
                drawText(0x444444, 0xAAAAAA, options[i], centerX, textOffset + i * boxHeight, Graphics.HCENTER | Graphics.TOP);
            } else {
                drawText(0xAA00, 0xFFFFFF, options[i], centerX, textOffset + i * boxHeight, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    /**
     * Draws the saved notice while savedNoticeTimer is positive and decrements it once per call, so it
     * stays up for as many frames as the timer was set to. The box is ten Han characters wide and
     * three lines tall, starting one line above centre so the text at cy sits on its middle line.
     */
    public static void drawSavedNotice() {
        if (savedNoticeTimer > 0) {
            int fontWidth = FightCanvas.instance.charWidth;
            int fontHeight = fontWidth;
            String l1 = "已保存";
            int cx = FightCanvas.screenWidth >> 1;
            int cy = FightCanvas.screenHeight >> 1;
            int boxWidth = 10 * fontWidth;
            int boxHeight = 3 * FightCanvas.instance.fontHeight;
            int boxX = cx - (boxWidth / 2);
            int boxY = cy - FightCanvas.instance.fontHeight;

            // Order matters: fill, then frame, then text, since each layer covers the one before.
            FightCanvas.instance.drawBar(0x00FFFF00, boxX, boxY, boxWidth, boxHeight, 2);
            drawBox(0xCCCC99, 0x666633, boxX, boxY, boxWidth, boxHeight);
            FightCanvas.instance.setColor(0x00);
            FightCanvas.graphics.drawString(l1, cx, cy, Graphics.HCENTER | Graphics.TOP);
            savedNoticeTimer--;
        }
    }

    /**
     * Same layout and countdown as drawSavedNotice, driven by noArchiveTimer, with a fillRect
     * backing and white text.
     */
    public static void drawNoArchiveNotice() {
        if (noArchiveTimer > 0) {
            int fontWidth = FightCanvas.instance.charWidth;
            int fontHeight = fontWidth;
            String l1 = "无存档";
            int cx = FightCanvas.screenWidth >> 1;
            int cy = FightCanvas.screenHeight >> 1;
            int boxWidth = 10 * fontWidth;
            int boxHeight = 3 * FightCanvas.instance.fontHeight;
            int boxX = cx - (boxWidth / 2);
            int boxY = cy - FightCanvas.instance.fontHeight;

            FightCanvas.instance.setColor(0);
            FightCanvas.graphics.fillRect(boxX, boxY, boxWidth, boxHeight);
            drawBox(0xCCCC99, 0x666633, boxX, boxY, boxWidth, boxHeight);
            FightCanvas.instance.setColor(0x00FFFFFF);
            FightCanvas.graphics.drawString(l1, cx, cy, Graphics.HCENTER | Graphics.TOP);
            noArchiveTimer--;
        }
    }

    /**
     * Draws a small marker at (cx, cy): three 12x4 ellipses stepping down one pixel each, then 8x2
     * inner ellipses whose count alternates per call. With pulseFrame 0 two arcs overlap at the
     * base; with pulseFrame 1 four arcs sit 3, 2, 1 and 0 pixels above it.
     */
    public static void drawDialogIcon(int cx, int cy) {
        int radiusX = 6;
        int radiusY = 6 / 3;
        for (int i = 0; i < 3; ++i) {
            FightCanvas.instance.setColor(0xAAEE00);
            FightCanvas.graphics.drawArc(cx - radiusX, cy - radiusY + i, radiusX * 2, radiusY * 2, 0, 360);
        }
        // Toggled before the inner arcs are drawn, so the first call after start draws the
        // four-arc state.
        pulseFrame++;
        pulseFrame %= 2;
        radiusX = 4;
        // Integer division makes 4/3 equal 1, so the inner ellipse is 2 pixels tall.
        radiusY = 4 / 3;
        for (int i = 0; i < 2 + pulseFrame*2; ++i) {
            FightCanvas.instance.setColor(0xDD3030);
            FightCanvas.graphics.drawArc(cx - radiusX, cy - radiusY + (i - 3) * pulseFrame, radiusX * 2, radiusY * 2, 0, 360);
        }
    }

    /**
     * Fills a rectangle by building a width*height array of one colour and drawing it with drawRGB
     * with alpha processing on, so the top byte of color sets transparency. A new array is made on
     * every call; a zero width or height gives an empty one.
     */
    public static void fillTranslucentRect(int color, int x, int y, int width, int height) {
        int[] rgb = null;
        int arrayLength = width * height;
        rgb = new int[arrayLength];
        for(int i = 0;i < rgb.length;i++){
            rgb[i] = color;
        }
        FightCanvas.graphics.drawRGB(rgb, 0, width, x, y, width, height, true);
    }

    /**
     * Shown on every call while the paused flag is set; unlike the timed notices it has no
     * counter. The box is four Han characters wide and two lines tall.
     */
    public static void drawPauseNotice() {
        if (FightCanvas.instance.paused) {
            int fontWidth = FightCanvas.instance.charWidth;
            int fontHeight = fontWidth;
            String l1 = "暂停";
            int cx = FightCanvas.screenWidth >> 1;
            int cy = FightCanvas.screenHeight >> 1;
            int boxWidth = 4 * fontWidth;
            int boxHeight = 2 * FightCanvas.instance.fontHeight;

            int boxX = cx - (boxWidth / 2);
            // boxY is cy - L/2, which centres the one text line drawn from cy; with L 16 the box
            // spans cy-8 to cy+24.
            int boxY = cy - (boxHeight - FightCanvas.instance.fontHeight) / 2;

            FightCanvas.instance.setColor(0);
            FightCanvas.graphics.fillRect(boxX, boxY, boxWidth, boxHeight);
            
            // Outer colour 0 leaves the frame black apart from one ring in 0xEECC99.
            drawBox(0, 0xEECC99, boxX, boxY, boxWidth, boxHeight);
            FightCanvas.instance.setColor(0x00FFFF00);
            FightCanvas.graphics.drawString(l1, cx, cy, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Prefixes a minus sign to the value as given and draws it at its top-left (anchor 0).
     */
    public static void drawNegativeNumber(int number, int cscx, int cscy) {
        drawText(0, 0xFC071E, "-" + number, cscx, cscy, 0);
    }

    /**
     * Same as drawNegativeNumber with a plus sign.
     */
    public static void drawPositiveNumber(int number, int cscx, int cscy) {
        drawText(0, 0xFC071E, "+" + number, cscx, cscy, 0);
    }

    /**
     * Animates every unit in zerosRage. Each active unit with phase below 2 draws one frame, kinds
     * 1-3 add a word label, then phase advances; reaching 2 deactivates the unit, so a unit
     * starting at phase 0 is shown on two calls.
     */
    public static void drawEffects(Effect[] zerosRage) {
        if (unitImage == null) {
            unitImage = GameUtil.loadPngImageQuiet("000");
        }
        for (int i = 0; i < zerosRage.length; i++) {
            if (zerosRage[i] != null && zerosRage[i].active) {
                if (zerosRage[i].phase < 2)
                {
                    int x = 0,  y = 0,  w = 0,  h = 0,  x0 = 0,  y0 = 0;

                    // Kinds 0 and 1 read rows phase and 2+phase of unitFrames; other kinds keep
                    // all six values 0, so the clip below is empty and no unitImage frame appears.
                    switch (zerosRage[i].kind) {
                        case 0:
                            x = unitFrames[zerosRage[i].phase][0];
                            y = unitFrames[zerosRage[i].phase][1];
                            w = unitFrames[zerosRage[i].phase][2];
                            h = unitFrames[zerosRage[i].phase][3];
                            x0 = unitFrames[zerosRage[i].phase][4];
                            y0 = unitFrames[zerosRage[i].phase][5];
                            break;
                        case 1:
                            x = unitFrames[2 + zerosRage[i].phase][0];
                            y = unitFrames[2 + zerosRage[i].phase][1];
                            w = unitFrames[2 + zerosRage[i].phase][2];
                            h = unitFrames[2 + zerosRage[i].phase][3];
                            x0 = unitFrames[2 + zerosRage[i].phase][4];
                            y0 = unitFrames[2 + zerosRage[i].phase][5];
                            break;
                    }
                    int orgx = zerosRage[i].x;
                    int orgy = zerosRage[i].y;
                    // The clip corner is position plus offset, and the sheet is drawn shifted so
                    // source (x, y) lands there: a kind 0 unit at (100, 200) in phase 1 clips at
                    // (77, 167) and draws the sheet at (21, 167).
                    int cscx = orgx + x0;
                    int cscy = orgy + y0;
                    int cimx = cscx - x;
                    int cimy = cscy - y;
                    if ((zerosRage[i].kind == 0) || (zerosRage[i].kind == 1) || (zerosRage[i].kind == 2) || (zerosRage[i].kind == 3)) {
                        GameUtil.setClipRect(cscx, cscy, w, h);
                        FightCanvas.instance.drawImageAligned(unitImage, cimx, cimy, 0);
                        // Restores the full-screen clip so later drawing is not confined to the
                        // frame.
                        GameUtil.setClipRect(0, 0, FightCanvas.screenWidth, FightCanvas.screenHeight);
                    }
                    if (zerosRage[i].kind == 1) {
                        if (wordsImage == null) {
                            wordsImage = GameUtil.loadPngImageQuiet("words");
                        }
                        // Kind 1 draws word 0 fifteen pixels left of the unit, rising one pixel
                        // per phase.
                        GameUtil.drawClipImage(wordsImage, orgx - 15, orgy - zerosRage[i].phase, wordsRects[0][2], wordsRects[0][3], wordsRects[0][0], wordsRects[0][1], 0);
                    } else if (zerosRage[i].kind == 2) {
                        if (wordsImage == null) {
                            wordsImage = GameUtil.loadPngImageQuiet("words");
                        }
                        // Kind 2 also clears the combo timer and flag, so drawCombo stops
                        // drawing on its next call.
                        MonsterManager.instance.comboTimer = 0;
                        MonsterManager.instance.comboCount = 0;
                        GameUtil.drawClipImage(wordsImage, orgx - 20, orgy - 40 - zerosRage[i].phase, wordsRects[3][2], wordsRects[3][3], wordsRects[3][0], wordsRects[3][1], 0);
                    } else if (zerosRage[i].kind == 3) {
                        if (wordsImage == null) {
                            wordsImage = GameUtil.loadPngImageQuiet("words");
                        }
                        // Kind 3 draws word 10 twenty pixels left of the unit without rising.
                        GameUtil.drawClipImage(wordsImage, orgx - 20, orgy, wordsRects[10][2], wordsRects[10][3], wordsRects[10][0], wordsRects[10][1], 0);
                    }
                    zerosRage[i].phase++;
                    if (zerosRage[i].phase == 2) {
                        if (zerosRage[i].repeat != 0) {
                        }
                        zerosRage[i].active = false;
                    }
                }
            }
        }
    }

    /**
     * While MonsterManager.instance.comboTimer is positive, draws the combo label at the right edge a third
     * of the way down with its number to the left, and counts the timer down once per call. strip is 1
     * only on the call where comboCount differs from lastCombo, choosing label row 7 and the
     * second digit strip; otherwise row 6 and the first strip.
     */
    public static void drawCombo() {
        int strip = 0;
        if (lastCombo == MonsterManager.instance.comboCount) {
            strip = 0;
        } else {
            lastCombo = MonsterManager.instance.comboCount;
            strip = 1;
        }
        if (MonsterManager.instance.comboTimer > 0) {
            if (wordsImage == null) {
                wordsImage = GameUtil.loadPngImageQuiet("words");
            }
            blinkFrame++;
            blinkFrame %= 2;
            int x = 0, y = 0;
            // With flag 1 the label slides in: taking limit 10, timer 10 sits 20 pixels further
            // right, 9 sits 10 further, 8 to 2 at rest, and 1 again 10 further.
            if (lastCombo == 1) {
                if (MonsterManager.instance.comboTimer <= MonsterManager.instance.comboDuration - 1 && MonsterManager.instance.comboTimer >= 1) {
                    if (MonsterManager.instance.comboTimer <= MonsterManager.instance.comboDuration - 2 && MonsterManager.instance.comboTimer >= 2) {
                        x = FightCanvas.screenWidth - wordsRects[6 + strip][2];
                        y = FightCanvas.screenHeight / 3 + (blinkFrame);
                    } else {
                        x = FightCanvas.screenWidth - wordsRects[6 + strip][2] + 10;
                        y = FightCanvas.screenHeight / 3 + (blinkFrame);
                    }
                } else {
                    x = FightCanvas.screenWidth - wordsRects[6 + strip][2] + 20;
                    y = FightCanvas.screenHeight / 3 + (blinkFrame);
                }
            } else {
                // The timer is at least 1 here, so only the last two branches run: timer 1 draws
                // 10 pixels right of rest, larger values at rest.
                if (MonsterManager.instance.comboTimer < 1) {
                    x = FightCanvas.screenWidth - wordsRects[6 + strip][2] + 20;
                    y = FightCanvas.screenHeight / 3 + (blinkFrame);
                } else if (MonsterManager.instance.comboTimer < 2) {
                    x = FightCanvas.screenWidth - wordsRects[6 + strip][2] + 10;
                    y = FightCanvas.screenHeight / 3 + (blinkFrame);
                } else {
                    x = FightCanvas.screenWidth - wordsRects[6 + strip][2];
                    y = FightCanvas.screenHeight / 3 + (blinkFrame);
                }
            }
            // y already includes blinkFrame and it is added again, so label and number move by 0
            // or 2 pixels.
            GameUtil.drawClipImage(wordsImage, x, y + blinkFrame, wordsRects[6 + strip][2], wordsRects[6 + strip][3], wordsRects[6 + strip][0], wordsRects[6 + strip][1], 0);
            // The value shown is lastCombo, the current combo flag, with its digits starting 51
            // pixels left of the label.
            drawNumber(lastCombo, x - 51, y + blinkFrame, strip);
            MonsterManager.instance.comboTimer--;
            // Clearing the flag when the countdown ends means the next non-zero flag differs from
            // lastCombo again.
            if (MonsterManager.instance.comboTimer <= 0) {
                MonsterManager.instance.comboCount = 0;
            }
        }
    }

    /**
     * Draws value as up to three digits cut from a strip image, each glyph a tenth of the strip
     * width. Digits keep fixed slots, so 7 lands in the third slot at x + 2*(fontWidth + 1). The
     * hundreds digit must be 0-9 for its source x to fall inside the strip, so value should stay
     * within 0..999.
     */
    public static void drawNumber(int value, int x, int y, int strip) {

        if (digitStripImage == null) {
            digitStripImage = GameUtil.loadPngImageQuiet("wordsAttNum0");
        }
        if (altDigitStripImage == null) {
            altDigitStripImage = GameUtil.loadPngImageQuiet("wordsAttNum1");
        }

        int span = 1;
        int fontWidth = digitStripImage.getWidth() / 10;
        int fontHeight = digitStripImage.getHeight();
        int hundred = value / 100;
        int tens = (value % 100) / 10;
        int units = value % 10;
        int[] digits = null;
        digits = new int[]{hundred, tens, units};
        int size = digits.length;
        boolean canDraw = false;
        for (int i = 0; i < size; i++) {
            //跳过前导零,个位总是绘制
            if (digits[i] != 0 || (i == size - 1 && digits[i] == 0)) {
                // Once set, canDraw stays true, so zeros after the first non-zero digit are drawn,
                // as in 105.
                canDraw = true;
            }
            if (canDraw == true) {
                if (strip == 0) {
                    GameUtil.drawClipImage(digitStripImage, x + i * (span + fontWidth), y, fontWidth, fontHeight, digits[i] * fontWidth, 0, 0);
                } else {
                    GameUtil.drawClipImage(altDigitStripImage, x + i * (span + fontWidth), y, fontWidth, fontHeight, digits[i] * fontWidth, 0, 0);
                }
            }
        }
    }

    /**
     * Draws the back label at the bottom-right: a box of text width plus 20 by lineHeight + 8
     * whose bottom is 4 pixels above the screen edge, with the text 10 pixels in from the box's
     * left side and 4 below its top. The clip is reset first so an earlier clip cannot hide it.
     */
    public static void drawBackButton() {
        FightCanvas.graphics.setClip(0, 0, FightCanvas.screenWidth, FightCanvas.screenHeight);
        int gap = 10;
        char[] chars = "返回".toCharArray();
        //参数：字符数组；开始位置；长度..charsWidth
        int width = FightCanvas.instance.font.charsWidth(chars, 0, chars.length);
        FightCanvas.graphics.fillRect(FightCanvas.screenWidth - width - gap*2, FightCanvas.screenHeight - (FightCanvas.instance.fontHeight + 8 + 4), width + gap*2, FightCanvas.instance.fontHeight + (8));
        FightCanvas.instance.setColor(0xffffff);
        FightCanvas.graphics.drawChars(chars, 0, chars.length
                , FightCanvas.screenWidth - width - (gap), FightCanvas.screenHeight - (FightCanvas.instance.fontHeight + 8), 0);
    }

    /**
     * Mirror of drawBackButton in the bottom-left corner, with the box starting at x 0.
     */
    public static void drawConfirmButton() {
        FightCanvas.graphics.setClip(0, 0, FightCanvas.screenWidth, FightCanvas.screenHeight);
        int gap = 10;
        char[] chars = "确定".toCharArray();
        //参数：字符数组；开始位置；长度..charsWidth
        int width = FightCanvas.instance.font.charsWidth(chars, 0, chars.length);
        FightCanvas.graphics.fillRect(0, FightCanvas.screenHeight - (FightCanvas.instance.fontHeight + 8 + 4), width + gap*2, FightCanvas.instance.fontHeight + (8));
        FightCanvas.instance.setColor(0xffffff);
        FightCanvas.graphics.drawChars(chars, 0, chars.length
                , (gap), FightCanvas.screenHeight - (FightCanvas.instance.fontHeight + 8), 0);
    }

    /**
     * Same layout and countdown as drawSavedNotice, driven by newTaskTimer, with white text.
     */
    public static void drawMessage() {
        if (newTaskTimer > 0) {
            int fontWidth = FightCanvas.instance.charWidth;
            int fontHeight = fontWidth;
            String l1 = "新任务";
            int cx = FightCanvas.screenWidth >> 1;
            int cy = FightCanvas.screenHeight >> 1;
            int boxWidth = 10 * fontWidth;
            int boxHeight = 3 * FightCanvas.instance.fontHeight;
            int boxX = cx - (boxWidth / 2);
            int boxY = cy - FightCanvas.instance.fontHeight;

            FightCanvas.instance.drawBar(0, boxX, boxY, boxWidth, boxHeight, 2);
            drawBox(0xCCCC99, 0x666633, boxX, boxY, boxWidth, boxHeight);
            FightCanvas.instance.setColor(0x00FFFFFF);
            FightCanvas.graphics.drawString(l1, cx, cy, Graphics.HCENTER | Graphics.TOP);
            newTaskTimer--;
        }
    }
}
