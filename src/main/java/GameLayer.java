/**
 * The behaviours of actor types 42 to 67 and the hero selection of the scripts. Most types walk
 * at index 4 and run a chain of moves from index 5 on, where index k plays animation k - 3 and
 * the last move of the chain strikes the hero when it is in reach; types 47, 51, 54, 57, 61, 66
 * and 67 are shots.
 */
public final class GameLayer {
    public GameCanvas canvas = GameCanvas.instance;
    public ActorLayer actorLayer;
    public ActionDispatcher actionDispatcher;
    public SpriteRenderer spriteRenderer;
    public GameController3 gameController3;
    public MersenneRandom mersenneRandom;
    public EntityManager entityManager;
    public DataLoader dataLoader;
    public GameLogic gameLogic;
    public GameScreen gameScreen;
    public MapRenderer mapRenderer;
    public TrigTable trigTable;
    // pace of the actors that trail the hero (kind 272)
    public TileInfo steer = new TileInfo();

    // the script hands control back to hero, standing
    public final void selectHero(Actor hero) {
        // The actor becomes the player in worldState; its horizontal speed is zeroed before action
        // 0 is set, so it does not keep the speed it had under the script.
        this.gameLogic.worldState.player = hero;
        hero.locked = false;
        EntityManager.setVelocityX(hero, 0);
        this.actionDispatcher.setAction(hero.actionType, hero.frameState, 0);
    }

    private MapData spriteOf(Actor actor) {
        // Sprite data is looked up by the actor's typeId in the registry on every call; each walk,
        // move, chase, shot and burst step animates through it.
        return this.actorLayer.registry.sprites[actor.typeId];
    }

    // hits the hero with the character's attack when it is within a tile
    private void strike(Actor actor) {
        // With no player the strike does nothing; otherwise reach is checkRange(actor, 1, 1), the
        // same test that ends a chase, and the hit carries the attack of the actor's type and its
        // facing in a fresh EnemyInfo, so no hit data carries over from one strike to the next.
        Actor hero = this.gameLogic.worldState.player;
        if (hero != null && this.actorLayer.checkRange(actor, 1, 1)) {
            EnemyInfo info = new EnemyInfo();
            this.gameScreen.initHit(info, 1, this.dataLoader.getAttack(actor.typeId), actor.facingRight, (short) 0);
            this.gameScreen.sendHit(actor, hero, 0, info);
        }
    }

    private void walkEnter(Actor actor) {
        // The actor's state is reset before the walk animation starts; index 4 plays animation 1,
        // which fits the k - 3 rule of the class note.
        this.actorLayer.resetState(actor);
        this.spriteRenderer.changeAction(this.spriteOf(actor), actor.animation, 1);
    }

    // walks, turning where the floor or the way ends; with the hero near it turns to it and starts
    // move next, or, having no moves, hurts it by touch
    private void walkTick(Actor actor, int next) {
        // The walk animation loops (true) and keeps playing while a script runs; only the turning,
        // the range checks and the attacks below wait for the script to end.
        this.spriteRenderer.updateAnim(this.spriteOf(actor), actor.animation, true);
        if (this.gameController3.isActive()) {
            return;
        }
        // When isClear fails over the map's tile height, facing and speed flip together, e.g.
        // velocity 3 becomes -3, so the actor keeps moving the way it faces.
        if (!this.actorLayer.isClear(actor, 1, this.mapRenderer.map.tileHeight)) {
            actor.facingRight = !actor.facingRight;
            actor.velocityX = (short) (-actor.velocityX);
        }
        // next < 0 marks a walker without moves, type 44 here: it hurts the hero only on touch,
        // checkRange(actor, 0, 0), and may strike on every tick while it stays in contact.
        if (next < 0) {
            if (this.actorLayer.checkRange(actor, 0, 0)) {
                this.strike(actor);
            }
        } else if (this.actorLayer.checkRange(actor, 3, 1)) {
            EntityManager.setVelocityX(actor, 0);
            ActorLayer.faceTarget(actor, actor.target);
            this.actionDispatcher.setAction(actor.actionType, actor.frameState, next);
        }
    }

    private void actEnter(Actor actor, int anim) {
        // The actor is stopped so the move plays in place; anim is the index minus 3, e.g. index 6
        // of type 45 plays animation 3.
        EntityManager.setVelocityX(actor, 0);
        this.spriteRenderer.changeAction(this.spriteOf(actor), actor.animation, anim);
    }

    // plays the move once; the move that leads back to walking strikes at its end
    private void actTick(Actor actor, int next) {
        // Without looping, updateAnim returns true once the move's animation has run out, and only
        // then does the actor go on to next; only the move whose next is 4, the walk, strikes, so
        // in the chain 5, 6, 4 of type 45 only index 6 hits.
        if (this.spriteRenderer.updateAnim(this.spriteOf(actor), actor.animation, false)) {
            if (next == 4) {
                this.strike(actor);
            }
            this.actionDispatcher.setAction(actor.actionType, actor.frameState, next);
        }
    }

    // runs at the hero at twice its speed
    private void chaseEnter(Actor actor) {
        // counter is reset because chaseTick counts the run's ticks in it; the actor faces the
        // player rather than its target and runs at twice its type's speed, e.g. speed 4 gives
        // velocity 8.
        actor.counter = 0;
        ActorLayer.faceTarget(actor, this.gameLogic.worldState.player);
        EntityManager.setVelocityX(actor, this.dataLoader.getSpeed(actor.typeId) * 2);
        this.spriteRenderer.changeAction(this.spriteOf(actor), actor.animation, 1);
    }

    // for 30 ticks at most, or until next to the hero
    private void chaseTick(Actor actor, int next) {
        this.spriteRenderer.updateAnim(this.spriteOf(actor), actor.animation, true);
        actor.counter++;
        // The test follows the increment, so a run that never reaches the hero stops on its 31st
        // tick, when counter is 31.
        if (actor.counter > 30 || this.actorLayer.checkRange(actor, 1, 1)) {
            EntityManager.setVelocityX(actor, 0);
            this.actionDispatcher.setAction(actor.actionType, actor.frameState, next);
        }
    }

    // a shot moves itself straight ahead
    private void shotEnter(Actor actor) {
        // Both solid flags are cleared, and the speed is fixed at 12 instead of being read from
        // the type data; a shot plays animation 0 and starts at index 0, not at the walk index 4.
        actor.solidX = false;
        actor.solidY = false;
        EntityManager.setVelocityX(actor, 12);
        this.spriteRenderer.changeAction(this.spriteOf(actor), actor.animation, 0);
    }

    // a shot that reaches the hero strikes it; on the hero, a wall or the view's edge it bursts
    // (next) or is gone (next < 0)
    private void shotTick(Actor actor, int next) {
        this.spriteRenderer.updateAnim(this.spriteOf(actor), actor.animation, true);
        // The hit is tested before the move; because || stops at the first true, a shot that hits
        // is not moved on that tick, and moveBy runs only for a shot that has not hit.
        boolean hit = this.actorLayer.checkRange(actor, 0, 0);
        if (hit) {
            this.strike(actor);
        }
        if (hit || this.actorLayer.moveBy(actor, 1) || this.entityManager.isOffScreen(actor)) {
            // Types 54 and 57 pass next = 1 and burst through their state 1; types 47, 51, 61, 66
            // and 67 pass -1 and vanish at once.
            if (next < 0) {
                EntityManager.deactivate(actor);
            } else {
                this.actionDispatcher.setAction(actor.actionType, actor.frameState, next);
            }
        }
    }

    private void burstTick(Actor actor) {
        // The burst plays its animation once, animation 1 set by actEnter at state 1, then
        // deactivates the shot without striking again.
        if (this.spriteRenderer.updateAnim(this.spriteOf(actor), actor.animation, false)) {
            EntityManager.deactivate(actor);
        }
    }

    /**
     * Each of these kind groups leaves init, draw and update to ActorLayer's general actor
     * routines; the groups differ only in the names they are called by.
     */
    public final void initKinds32To42(Actor actor) {
        this.actorLayer.initActor(actor);
    }

    public final void drawKinds32To42(Actor actor) {
        this.actorLayer.drawActor(actor);
    }

    public final void updateKinds32To42(Actor actor) {
        this.actorLayer.updateActor(actor);
    }

    public final void initKinds43To51(Actor actor) {
        this.actorLayer.initActor(actor);
    }

    public final void drawKinds43To51(Actor actor) {
        this.actorLayer.drawActor(actor);
    }

    public final void updateKinds43To51(Actor actor) {
        this.actorLayer.updateActor(actor);
    }

    public final void initKinds62To71(Actor actor) {
        this.actorLayer.initActor(actor);
    }

    public final void drawKinds62To71(Actor actor) {
        this.actorLayer.drawActor(actor);
    }

    public final void updateKinds62To71(Actor actor) {
        this.actorLayer.updateActor(actor);
    }

    public final void initKinds72To81(Actor actor) {
        this.actorLayer.initActor(actor);
    }

    public final void drawKinds72To81(Actor actor) {
        this.actorLayer.drawActor(actor);
    }

    public final void updateKinds72To81(Actor actor) {
        this.actorLayer.updateActor(actor);
    }

    public final void initKinds101To131(Actor actor) {
        this.actorLayer.initActor(actor);
    }

    public final void drawKinds101To131(Actor actor) {
        this.actorLayer.drawActor(actor);
    }

    public final void updateKinds101To131(Actor actor) {
        this.actorLayer.updateActor(actor);
    }

    public final void initKinds132To147(Actor actor) {
        this.actorLayer.initActor(actor);
    }

    public final void drawKinds132To147(Actor actor) {
        this.actorLayer.drawActor(actor);
    }

    public final void updateKinds132To147(Actor actor) {
        this.actorLayer.updateActor(actor);
    }

    public final void initKinds208To217(Actor actor) {
        this.actorLayer.initActor(actor);
    }

    public final void drawKinds208To217(Actor actor) {
        this.actorLayer.drawActor(actor);
    }

    public final void updateKinds208To217(Actor actor) {
        this.actorLayer.updateActor(actor);
    }

    public final void initKinds218To227(Actor actor) {
        this.actorLayer.initActor(actor);
    }

    public final void drawKinds218To227(Actor actor) {
        this.actorLayer.drawActor(actor);
    }

    public final void updateKinds218To227(Actor actor) {
        this.actorLayer.updateActor(actor);
    }

    public final void initKinds238To247(Actor actor) {
        this.actorLayer.initActor(actor);
    }

    public final void drawKinds238To247(Actor actor) {
        this.actorLayer.drawActor(actor);
    }

    public final void updateKinds238To247(Actor actor) {
        this.actorLayer.updateActor(actor);
    }

    public final void initKinds248To257(Actor actor) {
        this.actorLayer.initActor(actor);
    }

    public final void drawKinds248To257(Actor actor) {
        this.actorLayer.drawActor(actor);
    }

    public final void updateKinds248To257(Actor actor) {
        this.actorLayer.updateActor(actor);
    }

    public final void initKinds258To259(Actor actor) {
        this.actorLayer.initActor(actor);
    }

    public final void drawKinds258To259(Actor actor) {
        this.actorLayer.drawActor(actor);
    }

    public final void updateKinds258To259(Actor actor) {
        this.actorLayer.updateActor(actor);
    }

    public final void initKinds273To275(Actor actor) {
        this.actorLayer.initActor(actor);
    }

    public final void drawKinds273To275(Actor actor) {
        this.actorLayer.drawActor(actor);
    }

    public final void updateKinds273To275(Actor actor) {
        this.actorLayer.updateActor(actor);
    }

    /**
     * Type 42 walks and then makes one move, index 5 with animation 2, which strikes at its end
     * and leads back to the walk.
     */
    public final void updateType42State4(Actor actor) {
        this.walkTick(actor, 5);
    }

    public final void enterType42State5(Actor actor) {
        this.actEnter(actor, 2);
    }

    public final void updateType42State5(Actor actor) {
        this.actTick(actor, 4);
    }

    public final void enterType44State4(Actor actor) {
        this.walkEnter(actor);
    }

    /**
     * Type 44 has no moves, so it only walks, turns at obstacles and hurts the hero by touch.
     */
    public final void updateType44State4(Actor actor) {
        this.walkTick(actor, -1);
    }

    public final void enterType45State4(Actor actor) {
        this.walkEnter(actor);
    }

    public final void updateType45State4(Actor actor) {
        this.walkTick(actor, 5);
    }

    public final void enterType45State5(Actor actor) {
        this.actEnter(actor, 2);
    }

    public final void updateType45State5(Actor actor) {
        this.actTick(actor, 6);
    }

    public final void enterType45State6(Actor actor) {
        this.actEnter(actor, 3);
    }

    public final void updateType45State6(Actor actor) {
        this.actTick(actor, 4);
    }

    public final void enterType46State4(Actor actor) {
        this.walkEnter(actor);
    }

    /**
     * Type 46 runs the chain 5, 6, 7, 8 with animations 2 to 5; only index 8, whose next is 4,
     * strikes.
     */
    public final void updateType46State4(Actor actor) {
        this.walkTick(actor, 5);
    }

    public final void enterType46State5(Actor actor) {
        this.actEnter(actor, 2);
    }

    public final void updateType46State5(Actor actor) {
        this.actTick(actor, 6);
    }

    public final void enterType46State6(Actor actor) {
        this.actEnter(actor, 3);
    }

    public final void updateType46State6(Actor actor) {
        this.actTick(actor, 7);
    }

    public final void enterType46State7(Actor actor) {
        this.actEnter(actor, 4);
    }

    public final void updateType46State7(Actor actor) {
        this.actTick(actor, 8);
    }

    public final void enterType46State8(Actor actor) {
        this.actEnter(actor, 5);
    }

    public final void updateType46State8(Actor actor) {
        this.actTick(actor, 4);
    }

    public final void enterType47State0(Actor actor) {
        this.shotEnter(actor);
    }

    public final void updateType47State0(Actor actor) {
        // Type 47 is a shot that vanishes as soon as it hits, meets a wall or leaves the view.
        this.shotTick(actor, -1);
    }

    public final void enterType49State4(Actor actor) {
        this.walkEnter(actor);
    }

    public final void updateType49State4(Actor actor) {
        this.walkTick(actor, 5);
    }

    public final void enterType49State5(Actor actor) {
        this.actEnter(actor, 2);
    }

    public final void updateType49State5(Actor actor) {
        this.actTick(actor, 4);
    }

    public final void enterType51State0(Actor actor) {
        this.shotEnter(actor);
    }

    public final void updateType51State0(Actor actor) {
        this.shotTick(actor, -1);
    }

    public final void enterType52State4(Actor actor) {
        this.walkEnter(actor);
    }

    public final void updateType52State4(Actor actor) {
        this.walkTick(actor, 5);
    }

    public final void enterType52State5(Actor actor) {
        this.actEnter(actor, 2);
    }

    public final void updateType52State5(Actor actor) {
        this.actTick(actor, 6);
    }

    public final void enterType52State6(Actor actor) {
        this.actEnter(actor, 3);
    }

    public final void updateType52State6(Actor actor) {
        this.actTick(actor, 4);
    }

    public final void enterType53State4(Actor actor) {
        this.walkEnter(actor);
    }

    public final void updateType53State4(Actor actor) {
        this.walkTick(actor, 5);
    }

    public final void enterType53State5(Actor actor) {
        this.actEnter(actor, 2);
    }

    public final void updateType53State5(Actor actor) {
        this.actTick(actor, 6);
    }

    public final void enterType53State6(Actor actor) {
        this.actEnter(actor, 3);
    }

    public final void updateType53State6(Actor actor) {
        this.actTick(actor, 4);
    }

    public final void enterType54State0(Actor actor) {
        this.shotEnter(actor);
    }

    public final void updateType54State0(Actor actor) {
        // Type 54 is a shot that turns into its burst at state 1 instead of vanishing.
        this.shotTick(actor, 1);
    }

    public final void enterType54State1(Actor actor) {
        this.actEnter(actor, 1);
    }

    public final void updateType54State1(Actor actor) {
        this.burstTick(actor);
    }

    public final void enterType55State4(Actor actor) {
        this.walkEnter(actor);
    }

    public final void updateType55State4(Actor actor) {
        this.walkTick(actor, 5);
    }

    public final void enterType55State5(Actor actor) {
        this.actEnter(actor, 2);
    }

    public final void updateType55State5(Actor actor) {
        this.actTick(actor, 4);
    }

    public final void enterType56State4(Actor actor) {
        this.walkEnter(actor);
    }

    public final void updateType56State4(Actor actor) {
        this.walkTick(actor, 5);
    }

    public final void enterType56State5(Actor actor) {
        this.actEnter(actor, 2);
    }

    public final void updateType56State5(Actor actor) {
        this.actTick(actor, 6);
    }

    public final void enterType56State6(Actor actor) {
        this.actEnter(actor, 3);
    }

    public final void updateType56State6(Actor actor) {
        this.actTick(actor, 7);
    }

    public final void enterType56State7(Actor actor) {
        this.actEnter(actor, 4);
    }

    public final void updateType56State7(Actor actor) {
        this.actTick(actor, 4);
    }

    public final void enterType57State0(Actor actor) {
        this.shotEnter(actor);
    }

    public final void updateType57State0(Actor actor) {
        this.shotTick(actor, 1);
    }

    public final void enterType57State1(Actor actor) {
        this.actEnter(actor, 1);
    }

    public final void updateType57State1(Actor actor) {
        this.burstTick(actor);
    }

    public final void enterType58State4(Actor actor) {
        this.walkEnter(actor);
    }

    public final void updateType58State4(Actor actor) {
        this.walkTick(actor, 5);
    }

    public final void enterType58State5(Actor actor) {
        this.actEnter(actor, 2);
    }

    public final void updateType58State5(Actor actor) {
        this.actTick(actor, 6);
    }

    public final void enterType58State6(Actor actor) {
        this.actEnter(actor, 3);
    }

    public final void updateType58State6(Actor actor) {
        this.actTick(actor, 7);
    }

    public final void enterType58State7(Actor actor) {
        this.actEnter(actor, 4);
    }

    public final void updateType58State7(Actor actor) {
        this.actTick(actor, 8);
    }

    public final void enterType58State8(Actor actor) {
        this.actEnter(actor, 5);
    }

    public final void updateType58State8(Actor actor) {
        // Type 58 has the longest plain chain, indices 5 to 10 with animations 2 to 7; only index
        // 10 strikes before the walk resumes.
        this.actTick(actor, 9);
    }

    public final void enterType58State9(Actor actor) {
        this.actEnter(actor, 6);
    }

    public final void updateType58State9(Actor actor) {
        this.actTick(actor, 10);
    }

    public final void enterType58State10(Actor actor) {
        this.actEnter(actor, 7);
    }

    public final void updateType58State10(Actor actor) {
        this.actTick(actor, 4);
    }

    public final void enterType59State4(Actor actor) {
        this.walkEnter(actor);
    }

    public final void updateType59State4(Actor actor) {
        this.walkTick(actor, 5);
    }

    public final void enterType59State5(Actor actor) {
        this.actEnter(actor, 2);
    }

    public final void updateType59State5(Actor actor) {
        this.actTick(actor, 4);
    }

    public final void enterType60State4(Actor actor) {
        this.walkEnter(actor);
    }

    public final void updateType60State4(Actor actor) {
        this.walkTick(actor, 5);
    }

    public final void enterType60State5(Actor actor) {
        this.actEnter(actor, 2);
    }

    public final void updateType60State5(Actor actor) {
        this.actTick(actor, 6);
    }

    public final void enterType60State6(Actor actor) {
        this.actEnter(actor, 3);
    }

    public final void updateType60State6(Actor actor) {
        this.actTick(actor, 4);
    }

    public final void enterType61State0(Actor actor) {
        this.shotEnter(actor);
    }

    public final void updateType61State0(Actor actor) {
        this.shotTick(actor, -1);
    }

    public final void enterType62State4(Actor actor) {
        this.walkEnter(actor);
    }

    public final void updateType62State4(Actor actor) {
        this.walkTick(actor, 5);
    }

    public final void enterType62State5(Actor actor) {
        this.actEnter(actor, 2);
    }

    public final void updateType62State5(Actor actor) {
        this.actTick(actor, 6);
    }

    public final void enterType62State6(Actor actor) {
        this.actEnter(actor, 3);
    }

    public final void updateType62State6(Actor actor) {
        this.actTick(actor, 4);
    }

    public final void enterType65State4(Actor actor) {
        this.walkEnter(actor);
    }

    public final void updateType65State4(Actor actor) {
        this.walkTick(actor, 5);
    }

    public final void enterType65State5(Actor actor) {
        this.actEnter(actor, 2);
    }

    public final void updateType65State5(Actor actor) {
        this.actTick(actor, 6);
    }

    public final void enterType65State6(Actor actor) {
        this.actEnter(actor, 3);
    }

    public final void updateType65State6(Actor actor) {
        this.actTick(actor, 7);
    }

    public final void enterType65State7(Actor actor) {
        this.actEnter(actor, 4);
    }

    public final void updateType65State7(Actor actor) {
        this.actTick(actor, 4);
    }

    public final void enterType66State0(Actor actor) {
        this.shotEnter(actor);
    }

    public final void updateType66State0(Actor actor) {
        this.shotTick(actor, -1);
    }

    public final void enterType67State0(Actor actor) {
        this.shotEnter(actor);
    }

    public final void updateType67State0(Actor actor) {
        this.shotTick(actor, -1);
    }

    public final void enterType50State4(Actor actor) {
        this.walkEnter(actor);
    }

    public final void updateType50State4(Actor actor) {
        this.walkTick(actor, 5);
    }

    public final void enterType50OddState(Actor actor) {
        this.chaseEnter(actor);
    }

    public final void updateType50OddState(Actor actor) {
        // next is frameState.action + 1, the index after the one held in frameState, so a chase
        // hands over to the step after it, e.g. a chase at index 7 ends in index 8.
        this.chaseTick(actor, actor.frameState.action + 1);
    }

    public final void enterType50EvenState(Actor actor) {
        // These steps always play animation 2, whatever their index, so they break the k - 3 rule
        // of the class note, and their next is again the following index.
        this.actEnter(actor, 2);
    }

    public final void updateType50EvenState(Actor actor) {
        this.actTick(actor, actor.frameState.action + 1);
    }

    public final void enterType50State25(Actor actor) {
        // From index 25 the chain plays animations 3 to 7 instead of the k - 3 values (25 would
        // give 22); only index 29, whose next is 4, strikes and returns to the walk.
        this.actEnter(actor, 3);
    }

    public final void updateType50State25(Actor actor) {
        this.actTick(actor, 26);
    }

    public final void enterType50State26(Actor actor) {
        this.actEnter(actor, 4);
    }

    public final void updateType50State26(Actor actor) {
        this.actTick(actor, 27);
    }

    public final void enterType50State27(Actor actor) {
        this.actEnter(actor, 5);
    }

    public final void updateType50State27(Actor actor) {
        this.actTick(actor, 28);
    }

    public final void enterType50State28(Actor actor) {
        this.actEnter(actor, 6);
    }

    public final void updateType50State28(Actor actor) {
        this.actTick(actor, 29);
    }

    public final void enterType50State29(Actor actor) {
        this.actEnter(actor, 7);
    }

    public final void updateType50State29(Actor actor) {
        this.actTick(actor, 4);
    }
}
