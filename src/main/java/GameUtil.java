/*
 * Static helpers for loading images from resources, drawing through the shared
 * FightCanvas.graphics, small integer math, seeded random numbers and word-wrapped text. Two
 * static fields are shared: debug decides whether failures are printed, and random must be seeded
 * with setRandomSeed before any random helper runs. Loaders swallow their exceptions, so a failed
 * load shows up as a null result or array slots left as they were.
 */
import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameUtil {
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
        }

    }

    /**
     * Builds the path as "/" + name + ".png", so "menu/bg" loads "/menu/bg.png", and returns null
     * when creation fails.
     */
    public static Image loadPngImage(String name) {
        Image image = null;
        try {
            image = Image.createImage("/" + name + ".png");
        } catch (Exception e) {
            if (debug) {
                System.out.println("Error===Util.loadPNGImage(strImage)=== strImage== " + name + "  " + e.getMessage());
                e.printStackTrace();
                System.out.println("-------------- Error End ----------------");
            }
        }

        return image;
    }

    /**
     * Fills images[first..last] inclusive from "/img/" + folder + "/" + index + ".png"; the first
     * failure ends the loop and leaves the remaining slots unchanged.
     */
    public static void loadPngSequence(String folder, Image[] images, int first, int last) {
        try {
            for (int index = first; index <= last; ++index) {
                images[index] = Image.createImage("/img/" + folder + "/" + index + ".png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void loadMpngSequence(Image[] images, int targetOffset, String resourceName, int firstFrame, int lastFrame) {
        int frameIndex = 0;
        try {
            DataInputStream in = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/" + resourceName + ".mpng"));

            // Frames are stored one after another with no index, so frames before firstFrame are
            // still read to move the stream forward.
            for (frameIndex = 0; frameIndex <= lastFrame; ++frameIndex) {
                Image frame = null;
                // each frame is stored as a little-endian 16-bit length followed by PNG bytes
                int length = in.read() | in.read() << 8;
                byte[] data = new byte[length];
                in.readFully(data, 0, length);
                // Only frames from firstFrame onward with more than 100 bytes are decoded; for
                // example, targetOffset 10, firstFrame 3 and frameIndex 5 store into slot 12.
                if (frameIndex > firstFrame - 1 && length > 100) {
                    frame = Image.createImage(data, 0, length);
                    images[targetOffset + frameIndex - firstFrame] = frame;
                }
            }

            in.close();
        } catch (Exception e) {
            if (debug) {
                System.out.println("Error==Util.loadMPNGImage== resname== " + resourceName + " i== " + frameIndex + e.getMessage());
                e.printStackTrace();
                System.out.println("-------------- Error End ----------------");
            }
        }

    }

    /**
     * Same lookup as loadPngImage, but its debug output omits the exception message.
     */
    public static Image loadPngImageQuiet(String name) {
        Image image = null;
        try {
            image = Image.createImage("/" + name + ".png");
        } catch (Exception e) {
            if (debug) {
                e.printStackTrace();
                System.out.println("Util.CreatePNGImage error========" + name);
            }
        }

        return image;
    }

    /**
     * Works on the shared FightCanvas.graphics, which must be assigned before any drawing helper
     * is called.
     */
    public static void setClipRect(int x, int y, int width, int height) {
        FightCanvas.graphics.setClip(x, y, width, height);
    }

    /**
     * Clips to the box and shifts the image up and left by the offsets so that part shows inside
     * it; for example, offsetX 32 with width 16 shows the third 16-pixel frame of a strip.
     */
    public static void drawClipImage(Image image, int x, int y, int width, int height, int offsetX, int offsetY, int anchor) {
        try {
            setClipRect(x, y, width, height);
            if (image != null) {
                FightCanvas.graphics.drawImage(image, x - offsetX, y - offsetY, anchor);
            }

            // Restores a full-screen clip so later drawing is not confined to the box; this runs
            // even when image is null.
            setClipRect(0, 0, FightCanvas.screenWidth, FightCanvas.screenHeight);
        } catch (Exception e) {
            if (debug) {
                e.printStackTrace();
                System.out.println("=====Util drawClipImage====");
            }
        }

    }

    public static int absDiff(int a, int b) {
        int diff = a - b;
        if (diff < 0) {
            diff = -diff;
        }

        return diff;
    }

    public static int max(int a, int b) {
        return a > b ? a : b;
    }

    public static int min(int a, int b) {
        return a < b ? a : b;
    }

    public static int abs(int value) {
        return value >= 0 ? value : -value;
    }

    /**
     * Starts null; setRandomSeed must run before any random method.
     */
    public static Random random;

    public static void setRandomSeed(long seed) {
        random = new Random(seed);
    }

    /**
     * Divides the top 16 bits (0..65535) by 65535 / bound; with bound 10 the divisor is 6553 and
     * 65535 yields 10. A bound of 0 or above 65535 makes the divisor zero and throws
     * ArithmeticException.
     */
    public static int nextRandomScaled(int bound) {
        // The quotient can reach bound, as in random, so it is clamped to bound - 1.
        int value = (random.nextInt() >>> 16 & '\uffff') / (65535 / bound);
        return value < bound ? value : bound - 1;
    }

    public static int randomNonNegative() {
        // The unsigned shift gives a value from 0 to Integer.MAX_VALUE.
        return random.nextInt() >>> 1;
    }

    public static int random(int bound) {
        int value = (random.nextInt() >>> 16 & '\uffff') / (65535 / bound);
        if (value >= bound) {
            value = bound - 1;
        }

        // After the clamp the value is already below bound, so the remainder leaves it unchanged.
        return value % bound;
    }

    public static void collectGarbage() {
        System.gc();
        Thread.yield();
    }

    /**
     * Returns how many chars were consumed, so a caller can pass start plus the result to continue
     * on the next page; anchor 20 is Graphics.TOP | Graphics.LEFT.
     */
    public static int drawWrappedChars(Graphics g, Font font, char[] chars, int start, int x, int y, int maxWidth, int maxLines, boolean skipSpaces) {
        int pos = start;
        int length = chars.length;
        int lineHeight = font.getHeight();
        int line = 0;

        while (pos < length) {
            int lineStart;
            if (skipSpaces) {
                // Skipped leading spaces count toward the returned total.
                for (; pos < length && chars[pos] == ' '; ++pos) {
                }
            }

            lineStart = pos;

            while (true) {
                if (pos == length) {
                    g.drawChars(chars, lineStart, pos - lineStart, x, y + lineHeight * line, 20);
                    break;
                }

                if (chars[pos] == '\n') {
                    ++pos;
                    // The newline is consumed but left out of the drawn length.
                    g.drawChars(chars, lineStart, pos - lineStart - 1, x, y + lineHeight * line, 20);
                    break;
                }

                // Measures the line including chars[pos]; if it is too wide, that char starts the
                // next line.
                int width = font.charsWidth(chars, lineStart, pos - lineStart + 1);
                if (width > maxWidth) {
                    g.drawChars(chars, lineStart, pos - lineStart, x, y + lineHeight * line, 20);
                    break;
                }

                ++pos;
            }

            ++line;
            // The check follows drawing, so maxLines of zero or less still draws one line.
            if (line >= maxLines) {
                break;
            }
        }

        return pos - start;
    }

    public static boolean debug = true;

    public static void drawImageRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        try {
          FightCanvas.graphics.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
        } catch (Exception e) {
            if (debug) {
                e.printStackTrace();
                System.out.println("=====Util drawImageRegion====");
            }
        }

    }
}
