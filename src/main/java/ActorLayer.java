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
    public MapRenderer mapRenderer;
    public GameLogic gameLogic;
    public EntityManager entityManager;
    public GameScreen gameScreen;
    public DataLoader dataLoader;
    public SpriteRenderer spriteRenderer;
    public ActionDispatcher actionDispatcher;
    public Painter painter;
    public GameController3 gameController3;
    public TextRenderer textRenderer;
    public MersenneRandom mersenneRandom;
    public GameController gameController;
    public TrigTable trigTable;
    public MonsterTable registry = new MonsterTable();
    public FrameState frame = new FrameState();

    private MapData spriteOf(Actor actor) {
        return this.registry.sprites[actor.typeId];
    }

    // index 1 entry: the hit actor is thrown back against its facing and held while hurt
    public final void startHurt(Actor actor) {
        actor.locked = true;
        this.spriteRenderer.changeAction(this.spriteOf(actor), actor.animation, 1);
    }

    // index 1 tick: the hurt animation plays out, then the actor's own behaviour goes on at 4
    public final void updateHurt(Actor actor) {
        if (this.spriteRenderer.updateAnim(this.spriteOf(actor), actor.animation, false) && actor.grounded) {
            actor.velocityX = 0;
            this.actionDispatcher.setAction(actor.actionType, actor.frameState, 4);
        }
    }

    // index 2 entry: the actor is knocked up into the air
    public final void startKnockDown(Actor actor) {
        actor.locked = true;
        EntityManager.setVelocity(actor, -3, 10);
        this.spriteRenderer.changeAction(this.spriteOf(actor), actor.animation, 2);
    }

    // index 2 tick: on landing the actor turns to face the way it came from, or dies
    public final void updateKnockDown(Actor actor) {
        this.spriteRenderer.updateAnim(this.spriteOf(actor), actor.animation, false);
        if (actor.grounded && actor.velocityY >= 0) {
            if (actor.dying) {
                EntityManager.deactivate(actor);
                return;
            }
            actor.facingRight = !actor.facingRight;
            actor.locked = false;
            this.actionDispatcher.setAction(actor.actionType, actor.frameState, 3);
        }
    }

    // index 3 entry
    public final void startStand(Actor actor) {
        actor.velocityX = 0;
        this.spriteRenderer.changeAction(this.spriteOf(actor), actor.animation, 0);
    }

    // index 3 tick: stands still until the animation has played once
    public final void updateStand(Actor actor) {
        actor.velocityX = 0;
        if (this.spriteRenderer.updateAnim(this.spriteOf(actor), actor.animation, false)) {
            this.actionDispatcher.setAction(actor.actionType, actor.frameState, 4);
        }
    }

    // index 0 tick, also run from the listening slot (frameState.listenAction): an actor waiting at 0
    // starts its own behaviour at 4 once it is in view
    public final void updateIdle(Actor actor) {
        if (actor.frameState.action != 0) {
            return;
        }
        this.spriteRenderer.updateAnim(this.spriteOf(actor), actor.animation, true);
        if (this.isInView(actor)) {
            this.actionDispatcher.setAction(actor.actionType, actor.frameState, 4);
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
     * Messages reach an actor at index 0, which initActor keeps listening in frameState.listenAction.
     * Type 0 is a hit carrying an EnemyInfo (damage = health lost, pushX and pushY = push): health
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
            // A kill counts for the tally and gives the monster's experience; each threshold
            // reached raises the level and is taken off.
            GameSaveState gameState = this.gameLogic.gameState;
            int experience = (int) this.dataLoader.getExp(actor.typeId);
            gameState.killCount++;
            gameState.experience += experience;
            this.canvas.gameScene.pushMessage(7, experience);
            while (gameState.experience >= GameLogic.getExperienceForLevel(gameState.level)) {
                gameState.experience -= GameLogic.getExperienceForLevel(gameState.level);
                gameState.level++;
            }
            this.actionDispatcher.setAction(actor.actionType, actor.frameState, 2);
        } else {
            this.actionDispatcher.setAction(actor.actionType, actor.frameState, 1);
        }
        return true;
    }

    public final boolean isInView(Actor actor) {
        return !this.entityManager.isOutsideView(actor);
    }

    // moves by steps times velocityX; true when a wall stopped the move
    public final boolean moveBy(Actor actor, int steps) {
        int dx = actor.velocityX * steps;
        int edge = dx > 0 ? actor.posX + dx + actor.width : actor.posX + dx;
        if (dx != 0 && this.entityManager.isBlockedY(actor, edge, actor.posY - actor.anchorY, new InputEvent(0))) {
            return true;
        }
        this.entityManager.setPosition(actor, actor.posX + dx, actor.posY);
        return false;
    }

    // true while floor continues ahead, so a walker may keep its way
    public final boolean hasGroundAhead(Actor actor) {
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
        return !MapRenderer.isSolidType(MapRenderer.getTileTypeAtPixel(this.mapRenderer.map, x, feet - 1))
                && MapRenderer.isSolidType(MapRenderer.getTileTypeAtPixel(this.mapRenderer.map, x, feet + dy));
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

    // a solid tile in the actor's column within the given number of rows below its feet
    public final boolean hasGround(Actor actor, int rows) {
        for (int row = actor.tileY; row <= actor.tileY + rows; row++) {
            if (MapRenderer.isSolidType(this.mapRenderer.getTileType(this.mapRenderer.map, actor.tileX, row))) {
                return true;
            }
        }
        return false;
    }

    // turns actor toward target
    public static void faceTarget(Actor actor, Actor target) {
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
            Actor actor = this.entityManager.actors[i];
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
    public final void releaseSprites() {
        for (int i = 0; i < 248; i++) {
            this.spriteRenderer.releaseSprite(this.registry.sprites[i]);
        }
    }

    // removes every actor but the hero
    public final void clearAll() {
        for (int i = 0; i < 128; i++) {
            Actor actor = this.entityManager.actors[i];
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
        this.spriteRenderer.loadSprite(105 + actor.typeId, sprite);
        actor.mapData = sprite;
        SpriteRenderer.resetAnim(actor.animation);
        actor.actionType = this.dataLoader.monsters[actor.typeId].actionType;
        actor.health = this.dataLoader.getHp(actor.typeId);
        actor.hittable = true;
        actor.onMap = true;
        actor.dying = false;
        actor.frameState.listenAction = 0;
        this.actionDispatcher.setAction(actor.actionType, actor.frameState, 0);
    }

    // draws the actor's sprite centred on it, standing on its bottom edge
    public final void drawActor(Actor actor) {
        this.spriteRenderer.drawAnim(this.spriteOf(actor), actor.animation, MapRenderer.toScreenX(this.mapRenderer.map, actor.posX) + actor.width / 2,
                MapRenderer.toScreenY(this.mapRenderer.map, actor.posY) + actor.height, !actor.facingRight);
    }

    public final void updateActor(Actor actor) {
        this.actionDispatcher.applyActions(actor.actionType, actor.frameState);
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
    private boolean playThen(Actor actor, int next) {
        if (this.spriteRenderer.updateAnim(this.spriteOf(actor), actor.animation, false)) {
            this.actionDispatcher.setAction(actor.actionType, actor.frameState, next);
            return true;
        }
        return false;
    }

    // boss waits; on seeing the hero it picks one of its two attacks
    public final void updateType37State4(Actor actor) {
        this.spriteRenderer.updateAnim(this.spriteOf(actor), actor.animation, true);
        if (!this.gameController3.isActive() && this.canSee(actor)) {
            faceTarget(actor, actor.target);
            this.actionDispatcher.setAction(actor.actionType, actor.frameState, this.mersenneRandom.chance(50) ? 5 : 6);
        }
    }

    public final void updateType37State5(Actor actor) {
        this.playThen(actor, 4);
    }

    public final void updateType37State6(Actor actor) {
        this.playThen(actor, 7);
    }

    public final void updateType37State7(Actor actor) {
        this.playThen(actor, 8);
    }

    public final void updateType37State8(Actor actor) {
        this.playThen(actor, 4);
    }

    public final void updateType37State9(Actor actor) {
        this.playThen(actor, 10);
    }

    public final void updateType37State10(Actor actor) {
        this.playThen(actor, 4);
    }

    // hurt (locked)
    public final void updateType37State11(Actor actor) {
        this.playThen(actor, 4);
    }

    // death (locked): gone when the animation ends
    public final void updateType37State12(Actor actor) {
        if (this.spriteRenderer.updateAnim(this.spriteOf(actor), actor.animation, false)) {
            EntityManager.deactivate(actor);
        }
    }

    // walks back toward the middle of the map until a wall or the end of the walk
    public final void updateType37State13(Actor actor) {
        if (this.moveBy(actor, 1) | this.spriteRenderer.updateAnim(this.spriteOf(actor), actor.animation, false)) {
            EntityManager.setVelocityX(actor, 0);
            this.actionDispatcher.setAction(actor.actionType, actor.frameState, 4);
        }
    }

    // fast shot: flies until a wall or the view's edge
    public final void updateType38State0(Actor actor) {
        this.spriteRenderer.updateAnim(this.spriteOf(actor), actor.animation, true);
        if (this.moveBy(actor, 1) || this.entityManager.isOffScreen(actor)) {
            EntityManager.deactivate(actor);
        }
    }

    // falls from the top of the view onto the floor; anchorX counts its ticks
    public final void updateType39State0(Actor actor) {
        this.spriteRenderer.updateAnim(this.spriteOf(actor), actor.animation, true);
        actor.anchorX++;
        this.entityManager.setPosition(actor, actor.posX, actor.posY + 8);
        if (this.hasGround(actor, 0) || actor.anchorX > 60) {
            EntityManager.deactivate(actor);
        }
    }

    // thrown: ends where it lands
    public final void updateType40State0(Actor actor) {
        this.spriteRenderer.updateAnim(this.spriteOf(actor), actor.animation, true);
        if (actor.grounded || this.entityManager.isOffScreen(actor)) {
            EntityManager.deactivate(actor);
        }
    }

    // blast: sweeps ahead for its animation, or until a wall
    public final void updateType41State0(Actor actor) {
        if (this.moveBy(actor, 1) || this.spriteRenderer.updateAnim(this.spriteOf(actor), actor.animation, false)) {
            EntityManager.deactivate(actor);
        }
    }
}
