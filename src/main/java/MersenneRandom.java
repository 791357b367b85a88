/**
 * Produces pseudo-random ints with a Mersenne Twister held in state. setSeed fills the 624-word
 * table and sets mtIndex to 624, so the next nextBits call regenerates the table before tempering
 * one word per call. nextInRange and chance draw from nextBits, and MapRenderer's shake uses
 * nextInRange. The rectangle helpers only read and write Rect fields and do not touch the
 * generator.
 */
public final class MersenneRandom {
    public RandomState state = new RandomState();
    public GameCanvas canvas;
    public GameScreen gameScreen;

    MersenneRandom() {
        this.canvas = GameCanvas.instance;
    }

    /**
     * Each of the 624 words takes the high 16 bits of two successive steps of seed * 69069 + 1, so
     * one seed always fills the same table.
     */
    public final void setSeed(long seed) {
        for (int i = 0; i < 624; i++) {
            this.state.mtState[i] = (int)seed & -65536;
            long next = seed * 69069L + 1L;
            this.state.mtState[i] = (int)(this.state.mtState[i] | (next & -65536L) >> 16);
            seed = next * 69069L + 1L;
        }

        this.state.mtIndex = 624;
    }

    private int nextBits() {
        if (this.state.mtIndex >= 624) {
            if (this.state.mtIndex == 625) {
                this.setSeed(4357L);
            }

            int i;
            int y;
            // Regeneration runs in three passes because index i + 397 would run past the end: the
            // first 227 words read ahead, the next ones read i - 227, and the last word pairs with
            // word 0.
            for (i = 0; i < 227; i++) {
                y = this.state.mtState[i] & -2147483648 | this.state.mtState[i + 1] & Integer.MAX_VALUE;
                this.state.mtState[i] = this.state.mtState[i + 397] ^ y >>> 1 ^ this.state.seedBuffer[y & 1];
            }

            for (; i < 623; i++) {
                y = this.state.mtState[i] & -2147483648 | this.state.mtState[i + 1] & Integer.MAX_VALUE;
                this.state.mtState[i] = this.state.mtState[i - 227] ^ y >>> 1 ^ this.state.seedBuffer[y & 1];
            }

            y = this.state.mtState[623] & -2147483648 | this.state.mtState[0] & Integer.MAX_VALUE;
            this.state.mtState[623] = this.state.mtState[396] ^ y >>> 1 ^ this.state.seedBuffer[y & 1];
            this.state.mtIndex = 0;
        }

        // tempering
        int word = this.state.mtState[this.state.mtIndex++];
        int tempered = word ^ word >> 11;
        tempered ^= tempered << 7 & -1658038656;
        tempered ^= tempered << 15 & -272236544;
        return tempered ^ tempered >> 18;
    }

    /**
     * Reversed bounds are swapped first, so nextInRange(5, 2) uses min 2 and a span of 4.
     */
    public final int nextInRange(int min, int max) {
        if (max < min) {
            int swap = min;
            min = max;
            max = swap;
        }

        return min + this.nextBits() % (max - min + 1);
    }

    /**
     * Zero or less gives false and 100 or more gives true without drawing a number, so those calls
     * leave the generator state unchanged.
     */
    public final boolean chance(int percent) {
        if (percent <= 0) {
            return false;
        } else if (percent >= 100) {
            return true;
        } else {
            return this.nextBits() % 99 <= percent ? true : false;
        }
    }

    public static void setRect(Rect rect, int x, int y, int width, int height) {
        rect.x = x;
        rect.y = y;
        rect.width = width;
        rect.height = height;
    }

    /**
     * Overlap is strict: rectangles that only share an edge return false and leave result as it
     * was, so x 0 width 10 against x 10 gives false.
     */
    public final boolean intersectRects(Rect result, Rect first, Rect second) {
        if (first.x < second.x + second.width
            && second.x < first.x + first.width
            && first.y < second.y + second.height
            && second.y < first.y + first.height) {
            result.x = GameScreen.max(first.x, second.x);
            result.width = GameScreen.min(first.x + first.width, second.x + second.width) - result.x;
            result.y = GameScreen.max(first.y, second.y);
            result.height = GameScreen.min(first.y + first.height, second.y + second.height) - result.y;
            return true;
        } else {
            return false;
        }
    }
}
