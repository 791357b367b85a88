/*
 * Wraps the MIDP Graphics calls used for drawing. Colour and flip flags come from drawState, which
 * setDrawState fills and resetDrawState zeroes. The sprite paths clamp or trim a region, then pick
 * a Sprite transform from the flags. drawSpriteScaled trims against the screen before drawing
 * through drawImage. loadSprite decodes a PNG either from the loader's byte buffer or from a
 * fallback resource.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws onto canvas.paintGraphics. drawState.left is the colour, and drawState.bottom carries the
 * flip flags 0x800, 0x1000 and 0x2000.
 */
public final class Painter
{
    /**
     * Supplies the pngData buffer that loadSprite reads and then releases.
     */
    public ResourceLoader resourceLoader;
    public GameCanvas canvas;
    /**
     * top holds the mode set by setDrawMode, and right holds the second value passed to
     * setDrawState.
     */
    public Rect4 drawState = new Rect4();

    public Painter()
    {
        this.canvas = GameCanvas.instance;
    }

    public static int getScreenWidth()
    {
        return GameCanvas.screenWidth;
    }

    public static int getScreenHeight()
    {
        return GameCanvas.screenHeight;
    }

    /**
     * Draws only while GameCanvas.running is set, and otherwise does nothing.
     */
    public final void drawImage(int x, int y, int w, int h, SpriteFrame sprite, int srcX, int srcY)
    {
        if (GameCanvas.running)
        {
            drawSpriteUnscaled(x, y, w, h, sprite, srcX, srcY);
        }
    }

    public final void drawSpriteUnscaled(int x, int y, int w, int h, SpriteFrame sprite, int srcX, int srcY)
    {
        // Only when both sizes are 0 is the whole sprite drawn. With w 0 and h 5, the width stays
        // 0.
        if (w == 0 && h == 0)
        {
            w = sprite.width;
            h = sprite.height;
        }

        // Sizes larger than the sprite are cut down, so a w of 40 on a 32-wide sprite draws 32
        // columns.
        if (w > sprite.width)
        {
            w = sprite.width;
        }

        if (h > sprite.height)
        {
            h = sprite.height;
        }

        // Flag bits in the draw state select the region transform
        if ((this.drawState.bottom & 0x800) != 0)
        {
            // When several flags are set, 0x800 wins, then 0x1000.
            this.canvas.paintGraphics.drawRegion(sprite.image, srcX, srcY, w, h, Sprite.TRANS_MIRROR, x, y, Graphics.TOP | Graphics.LEFT);
        }
        else if ((this.drawState.bottom & 0x1000) != 0)
        {
            // TRANS_MIRROR_ROT180 amounts to a vertical flip. 0x2000 below turns the region half a
            // turn.
            this.canvas.paintGraphics.drawRegion(sprite.image, srcX, srcY, w, h, Sprite.TRANS_MIRROR_ROT180, x, y, Graphics.TOP | Graphics.LEFT);
        }
        else if ((this.drawState.bottom & 0x2000) != 0)
        {
            this.canvas.paintGraphics.drawRegion(sprite.image, srcX, srcY, w, h, Sprite.TRANS_ROT180, x, y, Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            this.canvas.paintGraphics.drawRegion(sprite.image, srcX, srcY, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Always draws a dstW by dstH region with no transform and no running check. The flip flags
     * are not consulted.
     */
    public final void drawSpriteClipped(int x, int y, int w, int h, SpriteFrame sprite, int srcX, int srcY, int dstW, int dstH)
    {
        if (w == dstW && h == dstH)
        {
            this.canvas.paintGraphics.drawRegion(sprite.image, srcX, srcY, dstW, dstH, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            this.canvas.paintGraphics.drawRegion(sprite.image, srcX, srcY, dstW, dstH, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    // Trims the sprite against the screen edges and draws it centred in the visible scaled area
    public final void drawSpriteScaled(int x, int y, int w, int h, SpriteFrame sprite, int srcX, int srcY, int shift)
    {
        // A shift of 0 or less means no scaling, so this falls back to a plain draw.
        if (shift <= 0)
        {
            drawImage(x, y, w, h, sprite, srcX, srcY);
            return;
        }

        if (shift > 8)
        {
            shift = 8;
        }

        if (x < 0)
        {
            // Trims the columns hidden left of the screen. With x -10 and shift 1, offset 5
            // removes 5 source columns and x becomes 0.
            int offset = -x >> shift;

            // When the sprite is flipped horizontally, the hidden columns come from the far end of
            // the source, so srcX stays put.
            if ((this.drawState.bottom & 0x800) == 0 && (this.drawState.bottom & 0x2000) == 0)
            {
                srcX += offset;
            }

            w -= offset;
            x += offset << shift;
        }

        if (y < 0)
        {
            int offset = -y >> shift;

            if ((this.drawState.bottom & 0x1000) == 0 && (this.drawState.bottom & 0x2000) == 0)
            {
                srcY += offset;
            }

            h -= offset;
            y += offset << shift;
        }

        if (x + (w << shift) > GameCanvas.screenWidth)
        {
            // Columns past the right edge are cut. A flipped sprite loses them from the start of
            // the source, so srcX moves only then.
            int offset = x + (w << shift) - GameCanvas.screenWidth >> shift;

            if ((this.drawState.bottom & 0x800) != 0 || (this.drawState.bottom & 0x2000) != 0)
            {
                srcX += offset;
            }

            w -= offset;
        }

        if (y + (h << shift) > GameCanvas.screenHeight)
        {
            // The vertical cases mirror the horizontal ones, using the 0x1000 and 0x2000 flags.
            int offset = y + (h << shift) - GameCanvas.screenHeight >> shift;

            if ((this.drawState.bottom & 0x1000) != 0 || (this.drawState.bottom & 0x2000) != 0)
            {
                srcY += offset;
            }

            h -= offset;
        }

        // Nothing is drawn once trimming leaves no width or height.
        if (w <= 0 || h <= 0)
        {
            return;
        }

        int scaledWidth = w << shift;
        int scaledHeight = h << shift;
        int startX = x;
        int startY = y;

        if (x + scaledWidth > GameCanvas.screenWidth)
        {
            scaledWidth = GameCanvas.screenWidth - x;
        }

        if (x < 0)
        {
            scaledWidth += x;
            startX = 0;
        }

        if (y + scaledHeight > GameCanvas.screenHeight)
        {
            scaledHeight = GameCanvas.screenHeight - y;
        }

        if (y < 0)
        {
            scaledHeight += y;
            startY = 0;
        }

        // The sprite is drawn at its own w by h, centred in the visible scaled box. With x 0, w 20
        // and shift 1, the box is 40 wide and drawing starts at x 10.
        drawImage(startX + (scaledWidth - w) / 2, startY + (scaledHeight - h) / 2, w, h, sprite, srcX, srcY);
    }

    public final void drawLine(int x1, int y1, int x2, int y2)
    {
        // All line and rectangle helpers use drawState.left as the colour.
        this.canvas.paintGraphics.setColor(drawState.left);
        this.canvas.paintGraphics.drawLine(x1, y1, x2, y2);
    }

    public final void drawDashedLine(int x1, int y1, int x2, int y2)
    {
        this.canvas.paintGraphics.setColor(drawState.left);
        // The style is set back to SOLID so later lines are not dotted.
        this.canvas.paintGraphics.setStrokeStyle(Graphics.DOTTED);
        this.canvas.paintGraphics.drawLine(x1, y1, x2, y2);
        this.canvas.paintGraphics.setStrokeStyle(Graphics.SOLID);
    }

    // Always starts at the left screen edge; x is not used
    public final void drawHorizontalLine(int x, int y, int length)
    {
        this.canvas.paintGraphics.setColor(drawState.left);
        this.canvas.paintGraphics.drawLine(0, y, length, y);
    }

    public final void drawRectOutline(int x, int y, int w, int h)
    {
        this.canvas.paintGraphics.setColor(drawState.left);
        // MIDP drawRect covers w+1 by h+1 pixels.
        this.canvas.paintGraphics.drawRect(x, y, w, h);
    }

    public final void fillRect(int x, int y, int w, int h)
    {
        // Unlike the clear methods, the fill happens only while running is set.
        if (GameCanvas.running)
        {
            canvas.paintGraphics.setColor(drawState.left);
            canvas.paintGraphics.fillRect(x, y, w, h);
        }
    }

    public final void clearScreenBlack()
    {
        canvas.paintGraphics.setColor(0);
        canvas.paintGraphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    public final void clearScreenWhite()
    {
        this.canvas.paintGraphics.setColor(0xFFFFFF);
        this.canvas.paintGraphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    public final boolean loadSprite(int index, SpriteFrame sprite)
    {
        int pngLength;
        // Index -1, or a stored length of 0, selects the bundled fallback image.
        if (index == -1)
        {
            pngLength = 0;
        }
        else
        {
            // A two-byte unsigned length is stored at index, ahead of the PNG bytes.
            pngLength = ResourceLoader.readUnsigned(this.resourceLoader.pngData, index, 2);
        }

        boolean success = true;

        if (pngLength == 0)
        {
            try
            {
                sprite.image = Image.createImage("/r/0.png");
                sprite.width = sprite.image.getWidth();
                sprite.height = sprite.image.getHeight();
            }
            catch (Exception e)
            {
                sprite.image = null;
                // false is returned only when the fallback image cannot be loaded.
                success = false;
            }
        }
        else
        {
            // The image bytes are read starting at offset index + 2 in pngData.
            sprite.image = Image.createImage(this.resourceLoader.pngData, index + 2, pngLength);
            sprite.width = sprite.image.getWidth();
            sprite.height = sprite.image.getHeight();
        }

        // pngData is cleared on every path, so each call needs freshly loaded data.
        this.resourceLoader.pngData = null;
        return success;
    }

    public final void setDrawState(int color, int right, int flags)
    {
        // bottom takes the flip flags, right takes the second value, and left takes the colour.
        this.drawState.bottom = flags;
        this.drawState.right = right;
        this.drawState.left = color;
    }

    public static int rgb(int r, int g, int b)
    {
        // Packs the channels as 0xRRGGBB, so rgb(0xB6, 0xDB, 0x55) gives 0xB6DB55. Values above
        // 255 spill into the next channel.
        return r << 16 | g << 8 | b;
    }

    public final void setDrawMode(int mode)
    {
        this.drawState.top = mode;
    }

    public final void resetDrawState()
    {
        this.drawState.top = 0;
        this.drawState.bottom = 0;
        this.drawState.right = 0;
        this.drawState.left = 0;
    }
}
