/**
 * Holds the bookkeeping ImageCacher uses: a 1969-entry index map, a flag array and 512 eagerly
 * created slots.
 */
final class CacheTable {
    int count;
    short[] indexMap = new short[1969];
    boolean[] usedFlags = new boolean[1969];
    ChannelState[] slots = new ChannelState[512];

    CacheTable() {
        for (int i = 0; i < 512; i++) {
            this.slots[i] = new ChannelState();
        }
    }
}
