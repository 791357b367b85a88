/**
 * One of the 128 field actors (hero, enemies, props). ActionDispatcher dispatches on actionType
 * through frameState; animation holds the current animation of the sprite registry.sprites[typeId].
 */
public final class Actor {
    /**
     * setPosition narrows both to short and derives tileX and tileY from them, so writing posX or
     * posY directly leaves the tile fields stale until the next setPosition.
     */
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
    public StateBlock animation = new StateBlock();
    public MapData mapData;
    public Actor target;
    public boolean active;
    public boolean hittable;
    public boolean locked;
    public boolean alive;
    public boolean onMap;
    public boolean dying;
    public boolean knockedBack;
    /**
     * canCollide pairs entities by mode, and while hud.frozen is set only mode 0 entities move and
     * update every frame.
     */
    public int mode;
    public int kind;
    public int cooldown;
    public int phase;
    public int chargeTicks;
    public int value;
    public int baseValue;
    public int stance;
    public int health;
    public int heightOffset;
    public int anchorX;
    /**
     * anchorY lifts tile probes, hit boxes and the status icon above posY; kind 272 sets it to 35.
     */
    public int anchorY;
    public int tileX;
    public int tileY;
    public int counter;
    public short state;
    public boolean solidX;
    public boolean solidY;
    public boolean ghost;
    public boolean falling;
    public boolean ignoreTiles;
    public boolean notified;
    /**
     * Added to velocityY each airborne frame; allocEntity starts it at 10, and a landing leaves
     * velocityY equal to it.
     */
    public short gravity;
    public int maxFall;
    public int liftY;
    public int lastX;
    public int lastY;
    /**
     * With hud.frozen set, an entity not in mode 0 gets one type update per remaining tick;
     * otherwise the timer only counts down.
     */
    public int timer;
    public int age;
    public int sfx;
    public int team;
    public int power;
    public int alpha;
    public int spawnCol;
    public int spawnRow;
    public Actor parent;
    public StateFlags badge = new StateFlags();

    public Actor() {
        this.frameState.actor = this;
    }

    /**
     * Clears the state of the previous occupant of the slot; the FrameState stays linked to this
     * actor.
     */
    public final void reset() {
        this.frameState.reset();
        // Set again after frameState.reset() so the back link holds whatever that reset clears.
        this.frameState.actor = this;
        this.animation.reset();
        this.badge.reset();
        // Position, size, facing, cooldown, notified, typeId, kind and mode survive the reset;
        // allocEntity and initEntity set the ones they need.
        this.velocityX = 0;
        this.velocityY = 0;
        this.grounded = false;
        this.falling = false;
        this.ghost = false;
        this.locked = false;
        this.hittable = false;
        this.dying = false;
        this.knockedBack = false;
        this.onMap = false;
        this.target = null;
        this.parent = null;
        this.anchorX = 0;
        this.anchorY = 0;
        this.phase = 0;
        this.counter = 0;
        this.timer = 0;
        this.state = 0;
        this.alpha = 0;
        this.liftY = 0;
        this.maxFall = 0;
    }
}
