/**
 * Caches up to 512 decoded sprites keyed by image index 0..1968. indexMap and each slot's imageIndex
 * field point at each other.
 */
public final class ImageCacher {
    public CacheTable cache = new CacheTable();
    public GameCanvas canvas = GameCanvas.instance;
    public Painter painter;
    public ResourceLoader resourceLoader;

    /**
     * Marks every image index as uncached. This must run before the first lookup, because a new
     * array reads as slot 0.
     */
    public final void init() {
        for (int i = 0; i < 1969; i++) {
            this.cache.indexMap[i] = -1;
        }
    }

    /**
     * Only inUse slots are released, so an empty slot never decrements count.
     */
    public final void freeSlot(int slotIndex) {
        if (this.cache.slots[slotIndex].inUse) {
            this.cache.count--;
            SpriteFrame frame = this.cache.slots[slotIndex].frame;
            if (frame.image != null) {
                frame.image = null;
            }
            // The slot's imageIndex field holds its image index, so this clears the matching index
            // entry.
            this.cache.indexMap[this.cache.slots[slotIndex].imageIndex] = -1;
            this.cache.slots[slotIndex].imageIndex = -1;
            this.cache.slots[slotIndex].inUse = false;
            this.cache.slots[slotIndex].timer = 0;
        }
    }

    /**
     * Releases every slot and always returns true.
     */
    public final boolean release() {
        GameCanvas.log("ImageCacher_FreeAll");
        for (int i = 0; i < 512; i++) {
            freeSlot(i);
        }
        System.gc();
        this.cache.count = 0;
        return true;
    }

    public final SpriteFrame getImage(int imageIndex) {
        int slot = 0;
        if (imageIndex >= 1969 || imageIndex < 0) {
            return null;
        }
        if (this.cache.indexMap[imageIndex] != -1) {
            // A hit restores the slot's timer to 1560. An inUse slot whose timer is 0 is
            // treated as expired and can be reused.
            this.cache.slots[this.cache.indexMap[imageIndex]].timer = 1560;
            return this.cache.slots[this.cache.indexMap[imageIndex]].frame;
        }
        // Pick the first free or expired slot, falling back to slot 0
        int candidate = 1;
        while (true) {
            if (candidate >= 512) {
                break;
            }
            if (!this.cache.slots[candidate].inUse || this.cache.slots[candidate].timer == 0) {
                slot = candidate;
                break;
            } else {
                candidate++;
            }
        }
        // Evicts whatever image the chosen slot held before loading into it.
        freeSlot(slot);
        GameCanvas.log(new StringBuffer("ImageCacher_Put. nImgIndex=").append(imageIndex).append(", nPosition=").append(slot).toString());
        int pngOffset = this.resourceLoader.findPngOffset(imageIndex);
        if (!this.painter.loadSprite(pngOffset, this.cache.slots[slot].frame)) {
            // On failure the slot stays empty and the index stays uncached, so a later call
            // retries.
            return null;
        }
        // Both directions are set together so that freeSlot can clear the index entry.
        this.cache.indexMap[imageIndex] = (short) slot;
        this.cache.slots[slot].imageIndex = (short) imageIndex;
        this.cache.slots[slot].timer = 1560;
        this.cache.slots[slot].inUse = true;
        this.cache.count++;
        return this.cache.slots[slot].frame;
    }
}
