/**
 * One of the 128 field actors (hero, enemies, props). ActionDispatcher dispatches on actionType
 * through frameState; binding holds the current animation of the sprite registry.sprites[typeId].
 */
public final class Actor {
    public short posX;
    public short posY;
    public int width;
    public int height;
    public short velocityX;
    public short velocityY;
    public boolean grounded;
    public boolean facingRight;
    public int actionType;
    public int typeId;
    public FrameState frameState = new FrameState();
    public StateBlock binding = new StateBlock();
    public MapData mapData;
    public Actor target;
    public boolean active;
    public boolean hittable;
    public boolean locked;
    public boolean alive;
    public boolean onMap;
    public boolean dying;
    public boolean knockedBack;
    public int category;
    public int cooldown;
    public int phase;
    public int chargeTicks;
    public int value;
    public int baseValue;
    public int spawnType;
    public int stance;
    public int health;
    public int heightOffset;
    public int anchorX;
    public int anchorY;
    public int tileX;
    public int tileY;
    public int counter;
    public short state;

    public Actor() {
        this.frameState.sprite = this;
    }
}
