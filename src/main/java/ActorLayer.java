/**
 * The field layer: moves the actors over the map, answers ActionDispatcher's tests and runs the
 * script commands that find, place and clear actors. registry.sprites[typeId] is the sprite of
 * character typeId, loaded from file 105 + typeId when an actor of that character is set up.
 * Indices 0 to 3 are shared by the actor types: 0 waits and listens, 1 is hurt, 2 is knocked
 * down (and dies on landing when dying is set) and 3 stands; each ends in the type's own
 * behaviour at 4.
 */
public final class ActorLayer {
    public GameCanvas canvas = GameCanvas.instance;
    public MapRenderer level;
    public GameLogic gameLogic;
    public EntityManager entityManager;
    public GameScreen gameScreen;
    public DataLoader dataLoader;
    public SpriteRenderer animator;
    public ActionDispatcher events;
    public Painter painter;
    public GameController3 hud;
    public TextRenderer textRenderer;
    public MersenneRandom random;
    public GameController gameController;
    public TrigTable trig;
    public MonsterTable registry = new MonsterTable();
    public FrameState frame = new FrameState();

    private MapData spriteOf(Actor actor) {
        return this.registry.sprites[actor.typeId];
    }

    // index 1 entry: the hit actor is thrown back against its facing and held while hurt
    public final void stepLeft(Actor actor) {
        actor.locked = true;
        this.animator.changeAction(this.spriteOf(actor), actor.binding, 1);
    }

    // index 1 tick: the hurt animation plays out, then the actor's own behaviour goes on at 4
    public final void stepRight(Actor actor) {
        if (this.animator.updateAnim(this.spriteOf(actor), actor.binding, false) && actor.grounded) {
            actor.velocityX = 0;
            this.events.setAction(actor.actionType, actor.frameState, 4);
        }
    }

    // index 2 entry: the actor is knocked up into the air
    public final void jump(Actor actor) {
        actor.locked = true;
        EntityManager.setVelocity(actor, -3, 10);
        this.animator.changeAction(this.spriteOf(actor), actor.binding, 2);
    }

    // index 2 tick: on landing the actor turns to face the way it came from, or dies
    public final void turnAround(Actor actor) {
        this.animator.updateAnim(this.spriteOf(actor), actor.binding, false);
        if (actor.grounded && actor.velocityY >= 0) {
            if (actor.dying) {
                EntityManager.deactivate(actor);
                return;
            }
            actor.facingRight = !actor.facingRight;
            actor.locked = false;
            this.events.setAction(actor.actionType, actor.frameState, 3);
        }
    }

    // index 3 entry
    public final void idle(Actor actor) {
        actor.velocityX = 0;
        this.animator.changeAction(this.spriteOf(actor), actor.binding, 0);
    }

    // index 3 tick: stands still until the animation has played once
    public final void stop(Actor actor) {
        actor.velocityX = 0;
        if (this.animator.updateAnim(this.spriteOf(actor), actor.binding, false)) {
            this.events.setAction(actor.actionType, actor.frameState, 4);
        }
    }

    // index 0 tick, also run from the listening slot (frameState.width): an actor waiting at 0
    // starts its own behaviour at 4 once it is in view
    public final void updateIdle(Actor actor) {
        if (actor.frameState.originX != 0) {
            return;
        }
        this.animator.updateAnim(this.spriteOf(actor), actor.binding, true);
        if (this.isInView(actor)) {
            this.events.setAction(actor.actionType, actor.frameState, 4);
        }
    }

    // back to walking at the character's speed with a fresh phase and no target
    public final void resetState(Actor actor) {
        actor.phase = 0;
        actor.counter = 0;
        actor.locked = false;
        actor.target = null;
        EntityManager.setVelocityX(actor, this.dataLoader.getSpeed(actor.typeId));
    }

    /**
     * Messages reach an actor at index 0, which initActor keeps listening in frameState.width.
     * Type 0 is a hit carrying an EnemyInfo (experience = damage, kind and level = push): health
     * drops and the actor is hurt, or knocked down to die when no health is left. A locked (hurt)
     * or dying actor takes no hit, nor does a tile event 0 (ActionDispatcher.send), which has no
     * EnemyInfo.
     */
    public final boolean handleMessage(Actor actor, Binding binding) {
        if (binding.type != 0 || binding.payload == null || !actor.hittable || actor.locked || actor.dying) {
            return false;
        }
        EnemyInfo info = (EnemyInfo) binding.payload;
        actor.target = binding.sender;
        actor.health -= info.damage;
        if (info.hitType != 4 && info.hitType != 6) {
            actor.velocityX = info.pushX;
            actor.velocityY = (short) (-info.pushY);
        }
        if (actor.health <= 0) {
            actor.health = 0;
            actor.dying = true;
            this.events.setAction(actor.actionType, actor.frameState, 2);
        } else {
            this.events.setAction(actor.actionType, actor.frameState, 1);
        }
        return true;
    }

    public final boolean isInView(Actor actor) {
        return !this.entityManager.isOutsideView(actor);
    }

    // moves by n steps of velocityX; true when a wall stopped the move
    public final boolean moveBy(Actor actor, int n) {
        int dx = actor.velocityX * n;
        int edge = dx > 0 ? actor.posX + dx + actor.width : actor.posX + dx;
        if (dx != 0 && this.entityManager.isBlockedY(actor, edge, actor.posY - actor.anchorY, new InputEvent(0))) {
            return true;
        }
        this.entityManager.setPosition(actor, actor.posX + dx, actor.posY);
        return false;
    }

    // true while floor continues ahead, so a walker may keep its way
    public final boolean isBlocked(Actor actor) {
        return this.entityManager.isGroundAhead(actor);
    }

    // the hero is in front of the actor, at most two rows away; it becomes the target
    public final boolean canSee(Actor actor) {
        Actor hero = this.gameLogic.worldState.player;
        if (hero == null || !hero.alive) {
            return false;
        }
        if (hero.posX > actor.posX != actor.facingRight || Math.abs(hero.tileY - actor.tileY) > 2) {
            return false;
        }
        actor.target = hero;
        return true;
    }

    // no wall dx pixels ahead and floor within dy pixels below that point
    public final boolean isClear(Actor actor, int dx, int dy) {
        int x = actor.facingRight ? actor.posX + actor.width + dx : actor.posX - dx;
        int feet = actor.posY + actor.height;
        return !MapRenderer.isSolidType(MapRenderer.getTileTypeAtPixel(this.level.map, x, feet - 1))
                && MapRenderer.isSolidType(MapRenderer.getTileTypeAtPixel(this.level.map, x, feet + dy));
    }

    // counts cooldown down; true once it has run out
    public final boolean countdown(Actor actor) {
        if (actor.cooldown > 0) {
            actor.cooldown--;
        }
        return actor.cooldown <= 0;
    }

    // the hero is within dx columns and dy rows; it becomes the target
    public final boolean checkRange(Actor actor, int dx, int dy) {
        Actor hero = this.gameLogic.worldState.player;
        if (hero == null || !hero.alive || Math.abs(hero.tileX - actor.tileX) > dx || Math.abs(hero.tileY - actor.tileY) > dy) {
            return false;
        }
        actor.target = hero;
        return true;
    }

    // a solid tile in the actor's column within n rows below its feet
    public final boolean hasGround(Actor actor, int n) {
        for (int row = actor.tileY; row <= actor.tileY + n; row++) {
            if (MapRenderer.isSolidType(this.level.getTileType(this.level.map, actor.tileX, row))) {
                return true;
            }
        }
        return false;
    }

    // turns actor toward target
    public static void attach(Actor actor, Actor target) {
        if (target == null) {
            return;
        }
        boolean right = target.posX + target.width / 2 > actor.posX + actor.width / 2;
        if (right != actor.facingRight) {
            actor.facingRight = right;
            actor.velocityX = (short) (-actor.velocityX);
        }
    }

    // the live actor whose character has this name, or null
    public final Actor findActor(String name) {
        for (int i = 0; i < 128; i++) {
            Actor actor = this.entityManager.sprites[i];
            if (actor.active && actor.alive && name.compareTo(this.dataLoader.getName(actor.typeId)) == 0) {
                return actor;
            }
        }
        return null;
    }

    // spawns character typeId on the tile; its record's last field is the spawn kind
    public final Actor placeActor(int typeId, int tileX, int tileY) {
        if (typeId < 0) {
            return null;
        }
        return this.entityManager.spawnObject(this.dataLoader.monsters[typeId].kind, typeId, tileX, tileY);
    }

    // frees every character sprite; initActor loads them again when needed
    public final void reloadActors() {
        for (int i = 0; i < 248; i++) {
            this.animator.releaseSprite(this.registry.sprites[i]);
        }
    }

    // removes every actor but the hero
    public final void clearAll() {
        for (int i = 0; i < 128; i++) {
            Actor actor = this.entityManager.sprites[i];
            if (actor != this.gameLogic.worldState.player) {
                EntityManager.deactivate(actor);
            }
        }
    }

    // sets up a character actor: sprite, the hero's size (kind 11), health from its record and its
    // behaviour type (field 7)
    public final void initActor(Actor actor) {
        MapData sprite = this.spriteOf(actor);
        actor.width = 15;
        actor.height = 30;
        this.animator.loadSprite(105 + actor.typeId, sprite);
        actor.mapData = sprite;
        SpriteRenderer.resetAnim(actor.binding);
        actor.actionType = this.dataLoader.monsters[actor.typeId].actionType;
        actor.health = this.dataLoader.getHp(actor.typeId);
        actor.hittable = true;
        actor.onMap = true;
        actor.dying = false;
        actor.frameState.width = 0;
        this.events.setAction(actor.actionType, actor.frameState, 0);
    }

    // draws the actor's sprite centred on it, standing on its bottom edge
    public final void drawActor(Actor actor) {
        this.animator.drawAnim(this.spriteOf(actor), actor.binding, MapRenderer.toScreenX(this.level.map, actor.posX) + actor.width / 2,
                MapRenderer.toScreenY(this.level.map, actor.posY) + actor.height, !actor.facingRight);
    }

    public final void updateActor(Actor actor) {
        this.events.applyActions(actor.actionType, actor.frameState);
    }

    public final void initKinds52To61(Actor actor) {
        this.initActor(actor);
    }

    public final void initKinds82To91(Actor actor) {
        this.initActor(actor);
    }

    public final void initKinds148To157(Actor actor) {
        this.initActor(actor);
    }

    public final void initKinds158To167(Actor actor) {
        this.initActor(actor);
    }

    public final void initKinds168To177(Actor actor) {
        this.initActor(actor);
    }

    public final void initKinds198To207(Actor actor) {
        this.initActor(actor);
    }

    public final void initKinds228To237(Actor actor) {
        this.initActor(actor);
    }

    public final void initKinds265To266(Actor actor) {
        this.initActor(actor);
    }

    public final void updateKinds158To167(Actor actor) {
        this.updateActor(actor);
    }

    public final void updateKinds265To266(Actor actor) {
        this.updateActor(actor);
    }

    // plays the action once, then posts next; true when it did
    private boolean playThen(Actor a, int next) {
        if (this.animator.updateAnim(this.spriteOf(a), a.binding, false)) {
            this.events.setAction(a.actionType, a.frameState, next);
            return true;
        }
        return false;
    }

    // boss waits; on seeing the hero it picks one of its two attacks
    public final void updateType37State4(Actor a) {
        this.animator.updateAnim(this.spriteOf(a), a.binding, true);
        if (!this.hud.isActive() && this.canSee(a)) {
            attach(a, a.target);
            this.events.setAction(a.actionType, a.frameState, this.random.chance(50) ? 5 : 6);
        }
    }

    public final void updateType37State5(Actor a) {
        this.playThen(a, 4);
    }

    public final void updateType37State6(Actor a) {
        this.playThen(a, 7);
    }

    public final void updateType37State7(Actor a) {
        this.playThen(a, 8);
    }

    public final void updateType37State8(Actor a) {
        this.playThen(a, 4);
    }

    public final void updateType37State9(Actor a) {
        this.playThen(a, 10);
    }

    public final void updateType37State10(Actor a) {
        this.playThen(a, 4);
    }

    // hurt (locked)
    public final void updateType37State11(Actor a) {
        this.playThen(a, 4);
    }

    // death (locked): gone when the animation ends
    public final void updateType37State12(Actor a) {
        if (this.animator.updateAnim(this.spriteOf(a), a.binding, false)) {
            EntityManager.deactivate(a);
        }
    }

    // walks back toward the middle of the map until a wall or the end of the walk
    public final void updateType37State13(Actor a) {
        if (this.moveBy(a, 1) | this.animator.updateAnim(this.spriteOf(a), a.binding, false)) {
            EntityManager.setVelocityX(a, 0);
            this.events.setAction(a.actionType, a.frameState, 4);
        }
    }

    // fast shot: flies until a wall or the view's edge
    public final void updateType38State0(Actor a) {
        this.animator.updateAnim(this.spriteOf(a), a.binding, true);
        if (this.moveBy(a, 1) || this.entityManager.isOffScreen(a)) {
            EntityManager.deactivate(a);
        }
    }

    // falls from the top of the view onto the floor; anchorX counts its ticks
    public final void updateType39State0(Actor a) {
        this.animator.updateAnim(this.spriteOf(a), a.binding, true);
        a.anchorX++;
        this.entityManager.setPosition(a, a.posX, a.posY + 8);
        if (this.hasGround(a, 0) || a.anchorX > 60) {
            EntityManager.deactivate(a);
        }
    }

    // thrown: ends where it lands
    public final void updateType40State0(Actor a) {
        this.animator.updateAnim(this.spriteOf(a), a.binding, true);
        if (a.grounded || this.entityManager.isOffScreen(a)) {
            EntityManager.deactivate(a);
        }
    }

    // blast: sweeps ahead for its animation, or until a wall
    public final void updateType41State0(Actor a) {
        if (this.moveBy(a, 1) || this.animator.updateAnim(this.spriteOf(a), a.binding, false)) {
            EntityManager.deactivate(a);
        }
    }
}
