/**
 * A short hit marker drawn by Hud.drawEffects at a screen position. kind 0 and 1 are hit sprite
 * frames, 2 and 3 word labels; phase counts the frames shown.
 */
public class Effect {
    public boolean active;
    public int x;
    public int y;
    public int phase;
    public int kind;
    public int value;
    public int repeat;

    public void show(boolean active, int x, int y, int phase, int kind, int value) {
        this.active = active;
        this.x = x;
        this.y = y;
        this.phase = phase;
        this.kind = kind;
        this.value = value;
    }
}
