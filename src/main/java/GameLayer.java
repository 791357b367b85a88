/**
 * The behaviours of actor types 42 to 67 and the hero selection of the scripts. Most types walk
 * at index 4 and run a chain of moves from index 5 on, where index k plays animation k - 3 and
 * the last move of the chain strikes the hero when it is in reach; types 47, 51, 54, 57, 61, 66
 * and 67 are shots.
 */
public final class GameLayer {
    public GameCanvas canvas = GameCanvas.instance;
    public ActorLayer actors;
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
        this.gameLogic.context.player = hero;
        hero.locked = false;
        EntityManager.setVelocityX(hero, 0);
        this.actionDispatcher.setAction(hero.actionType, hero.frameState, 0);
    }

    private MapData spriteOf(Actor a) {
        return this.actors.registry.sprites[a.typeId];
    }

    // hits the hero with the character's attack when it is within a tile
    private void strike(Actor a) {
        Actor hero = this.gameLogic.context.player;
        if (hero != null && this.actors.checkRange(a, 1, 1)) {
            EnemyInfo info = new EnemyInfo();
            this.gameScreen.initSprite(info, 1, this.dataLoader.getAttack(a.typeId), a.facingRight, (short) 0);
            this.gameScreen.canMove(a, hero, 0, info);
        }
    }

    private void walkEnter(Actor a) {
        this.actors.resetState(a);
        this.spriteRenderer.changeAction(this.spriteOf(a), a.animation, 1);
    }

    // walks, turning where the floor or the way ends; with the hero near it turns to it and starts
    // move next, or, having no moves, hurts it by touch
    private void walkTick(Actor a, int next) {
        this.spriteRenderer.updateAnim(this.spriteOf(a), a.animation, true);
        if (this.gameController3.isActive()) {
            return;
        }
        if (!this.actors.isClear(a, 1, this.mapRenderer.map.mp)) {
            a.facingRight = !a.facingRight;
            a.velocityX = (short) (-a.velocityX);
        }
        if (next < 0) {
            if (this.actors.checkRange(a, 0, 0)) {
                this.strike(a);
            }
        } else if (this.actors.checkRange(a, 3, 1)) {
            EntityManager.setVelocityX(a, 0);
            ActorLayer.faceTarget(a, a.target);
            this.actionDispatcher.setAction(a.actionType, a.frameState, next);
        }
    }

    private void actEnter(Actor a, int anim) {
        EntityManager.setVelocityX(a, 0);
        this.spriteRenderer.changeAction(this.spriteOf(a), a.animation, anim);
    }

    // plays the move once; the move that leads back to walking strikes at its end
    private void actTick(Actor a, int next) {
        if (this.spriteRenderer.updateAnim(this.spriteOf(a), a.animation, false)) {
            if (next == 4) {
                this.strike(a);
            }
            this.actionDispatcher.setAction(a.actionType, a.frameState, next);
        }
    }

    // runs at the hero at twice its speed
    private void chaseEnter(Actor a) {
        a.counter = 0;
        ActorLayer.faceTarget(a, this.gameLogic.context.player);
        EntityManager.setVelocityX(a, this.dataLoader.getSpeed(a.typeId) * 2);
        this.spriteRenderer.changeAction(this.spriteOf(a), a.animation, 1);
    }

    // for 30 ticks at most, or until next to the hero
    private void chaseTick(Actor a, int next) {
        this.spriteRenderer.updateAnim(this.spriteOf(a), a.animation, true);
        a.counter++;
        if (a.counter > 30 || this.actors.checkRange(a, 1, 1)) {
            EntityManager.setVelocityX(a, 0);
            this.actionDispatcher.setAction(a.actionType, a.frameState, next);
        }
    }

    // a shot moves itself straight ahead
    private void shotEnter(Actor a) {
        a.solidX = false;
        a.solidY = false;
        EntityManager.setVelocityX(a, 12);
        this.spriteRenderer.changeAction(this.spriteOf(a), a.animation, 0);
    }

    // a shot that reaches the hero strikes it; on the hero, a wall or the view's edge it bursts
    // (next) or is gone (next < 0)
    private void shotTick(Actor a, int next) {
        this.spriteRenderer.updateAnim(this.spriteOf(a), a.animation, true);
        boolean hit = this.actors.checkRange(a, 0, 0);
        if (hit) {
            this.strike(a);
        }
        if (hit || this.actors.moveBy(a, 1) || this.entityManager.isOffScreen(a)) {
            if (next < 0) {
                EntityManager.deactivate(a);
            } else {
                this.actionDispatcher.setAction(a.actionType, a.frameState, next);
            }
        }
    }

    private void burstTick(Actor a) {
        if (this.spriteRenderer.updateAnim(this.spriteOf(a), a.animation, false)) {
            EntityManager.deactivate(a);
        }
    }

    public final void initKinds32To42(Actor a) {
        this.actors.initActor(a);
    }

    public final void drawKinds32To42(Actor a) {
        this.actors.drawActor(a);
    }

    public final void updateKinds32To42(Actor a) {
        this.actors.updateActor(a);
    }

    public final void initKinds43To51(Actor a) {
        this.actors.initActor(a);
    }

    public final void drawKinds43To51(Actor a) {
        this.actors.drawActor(a);
    }

    public final void updateKinds43To51(Actor a) {
        this.actors.updateActor(a);
    }

    public final void initKinds62To71(Actor a) {
        this.actors.initActor(a);
    }

    public final void drawKinds62To71(Actor a) {
        this.actors.drawActor(a);
    }

    public final void updateKinds62To71(Actor a) {
        this.actors.updateActor(a);
    }

    public final void initKinds72To81(Actor a) {
        this.actors.initActor(a);
    }

    public final void drawKinds72To81(Actor a) {
        this.actors.drawActor(a);
    }

    public final void updateKinds72To81(Actor a) {
        this.actors.updateActor(a);
    }

    public final void initKinds101To131(Actor a) {
        this.actors.initActor(a);
    }

    public final void drawKinds101To131(Actor a) {
        this.actors.drawActor(a);
    }

    public final void updateKinds101To131(Actor a) {
        this.actors.updateActor(a);
    }

    public final void initKinds132To147(Actor a) {
        this.actors.initActor(a);
    }

    public final void drawKinds132To147(Actor a) {
        this.actors.drawActor(a);
    }

    public final void updateKinds132To147(Actor a) {
        this.actors.updateActor(a);
    }

    public final void initKinds208To217(Actor a) {
        this.actors.initActor(a);
    }

    public final void drawKinds208To217(Actor a) {
        this.actors.drawActor(a);
    }

    public final void updateKinds208To217(Actor a) {
        this.actors.updateActor(a);
    }

    public final void initKinds218To227(Actor a) {
        this.actors.initActor(a);
    }

    public final void drawKinds218To227(Actor a) {
        this.actors.drawActor(a);
    }

    public final void updateKinds218To227(Actor a) {
        this.actors.updateActor(a);
    }

    public final void initKinds238To247(Actor a) {
        this.actors.initActor(a);
    }

    public final void drawKinds238To247(Actor a) {
        this.actors.drawActor(a);
    }

    public final void updateKinds238To247(Actor a) {
        this.actors.updateActor(a);
    }

    public final void initKinds248To257(Actor a) {
        this.actors.initActor(a);
    }

    public final void drawKinds248To257(Actor a) {
        this.actors.drawActor(a);
    }

    public final void updateKinds248To257(Actor a) {
        this.actors.updateActor(a);
    }

    public final void initKinds258To259(Actor a) {
        this.actors.initActor(a);
    }

    public final void drawKinds258To259(Actor a) {
        this.actors.drawActor(a);
    }

    public final void updateKinds258To259(Actor a) {
        this.actors.updateActor(a);
    }

    public final void initKinds273To275(Actor a) {
        this.actors.initActor(a);
    }

    public final void drawKinds273To275(Actor a) {
        this.actors.drawActor(a);
    }

    public final void updateKinds273To275(Actor a) {
        this.actors.updateActor(a);
    }

    public final void updateType42State4(Actor a) {
        this.walkTick(a, 5);
    }

    public final void enterType42State5(Actor a) {
        this.actEnter(a, 2);
    }

    public final void updateType42State5(Actor a) {
        this.actTick(a, 4);
    }

    public final void enterType44State4(Actor a) {
        this.walkEnter(a);
    }

    public final void updateType44State4(Actor a) {
        this.walkTick(a, -1);
    }

    public final void enterType45State4(Actor a) {
        this.walkEnter(a);
    }

    public final void updateType45State4(Actor a) {
        this.walkTick(a, 5);
    }

    public final void enterType45State5(Actor a) {
        this.actEnter(a, 2);
    }

    public final void updateType45State5(Actor a) {
        this.actTick(a, 6);
    }

    public final void enterType45State6(Actor a) {
        this.actEnter(a, 3);
    }

    public final void updateType45State6(Actor a) {
        this.actTick(a, 4);
    }

    public final void enterType46State4(Actor a) {
        this.walkEnter(a);
    }

    public final void updateType46State4(Actor a) {
        this.walkTick(a, 5);
    }

    public final void enterType46State5(Actor a) {
        this.actEnter(a, 2);
    }

    public final void updateType46State5(Actor a) {
        this.actTick(a, 6);
    }

    public final void enterType46State6(Actor a) {
        this.actEnter(a, 3);
    }

    public final void updateType46State6(Actor a) {
        this.actTick(a, 7);
    }

    public final void enterType46State7(Actor a) {
        this.actEnter(a, 4);
    }

    public final void updateType46State7(Actor a) {
        this.actTick(a, 8);
    }

    public final void enterType46State8(Actor a) {
        this.actEnter(a, 5);
    }

    public final void updateType46State8(Actor a) {
        this.actTick(a, 4);
    }

    public final void enterType47State0(Actor a) {
        this.shotEnter(a);
    }

    public final void updateType47State0(Actor a) {
        this.shotTick(a, -1);
    }

    public final void enterType49State4(Actor a) {
        this.walkEnter(a);
    }

    public final void updateType49State4(Actor a) {
        this.walkTick(a, 5);
    }

    public final void enterType49State5(Actor a) {
        this.actEnter(a, 2);
    }

    public final void updateType49State5(Actor a) {
        this.actTick(a, 4);
    }

    public final void enterType51State0(Actor a) {
        this.shotEnter(a);
    }

    public final void updateType51State0(Actor a) {
        this.shotTick(a, -1);
    }

    public final void enterType52State4(Actor a) {
        this.walkEnter(a);
    }

    public final void updateType52State4(Actor a) {
        this.walkTick(a, 5);
    }

    public final void enterType52State5(Actor a) {
        this.actEnter(a, 2);
    }

    public final void updateType52State5(Actor a) {
        this.actTick(a, 6);
    }

    public final void enterType52State6(Actor a) {
        this.actEnter(a, 3);
    }

    public final void updateType52State6(Actor a) {
        this.actTick(a, 4);
    }

    public final void enterType53State4(Actor a) {
        this.walkEnter(a);
    }

    public final void updateType53State4(Actor a) {
        this.walkTick(a, 5);
    }

    public final void enterType53State5(Actor a) {
        this.actEnter(a, 2);
    }

    public final void updateType53State5(Actor a) {
        this.actTick(a, 6);
    }

    public final void enterType53State6(Actor a) {
        this.actEnter(a, 3);
    }

    public final void updateType53State6(Actor a) {
        this.actTick(a, 4);
    }

    public final void enterType54State0(Actor a) {
        this.shotEnter(a);
    }

    public final void updateType54State0(Actor a) {
        this.shotTick(a, 1);
    }

    public final void enterType54State1(Actor a) {
        this.actEnter(a, 1);
    }

    public final void updateType54State1(Actor a) {
        this.burstTick(a);
    }

    public final void enterType55State4(Actor a) {
        this.walkEnter(a);
    }

    public final void updateType55State4(Actor a) {
        this.walkTick(a, 5);
    }

    public final void enterType55State5(Actor a) {
        this.actEnter(a, 2);
    }

    public final void updateType55State5(Actor a) {
        this.actTick(a, 4);
    }

    public final void enterType56State4(Actor a) {
        this.walkEnter(a);
    }

    public final void updateType56State4(Actor a) {
        this.walkTick(a, 5);
    }

    public final void enterType56State5(Actor a) {
        this.actEnter(a, 2);
    }

    public final void updateType56State5(Actor a) {
        this.actTick(a, 6);
    }

    public final void enterType56State6(Actor a) {
        this.actEnter(a, 3);
    }

    public final void updateType56State6(Actor a) {
        this.actTick(a, 7);
    }

    public final void enterType56State7(Actor a) {
        this.actEnter(a, 4);
    }

    public final void updateType56State7(Actor a) {
        this.actTick(a, 4);
    }

    public final void enterType57State0(Actor a) {
        this.shotEnter(a);
    }

    public final void updateType57State0(Actor a) {
        this.shotTick(a, 1);
    }

    public final void enterType57State1(Actor a) {
        this.actEnter(a, 1);
    }

    public final void updateType57State1(Actor a) {
        this.burstTick(a);
    }

    public final void enterType58State4(Actor a) {
        this.walkEnter(a);
    }

    public final void updateType58State4(Actor a) {
        this.walkTick(a, 5);
    }

    public final void enterType58State5(Actor a) {
        this.actEnter(a, 2);
    }

    public final void updateType58State5(Actor a) {
        this.actTick(a, 6);
    }

    public final void enterType58State6(Actor a) {
        this.actEnter(a, 3);
    }

    public final void updateType58State6(Actor a) {
        this.actTick(a, 7);
    }

    public final void enterType58State7(Actor a) {
        this.actEnter(a, 4);
    }

    public final void updateType58State7(Actor a) {
        this.actTick(a, 8);
    }

    public final void enterType58State8(Actor a) {
        this.actEnter(a, 5);
    }

    public final void updateType58State8(Actor a) {
        this.actTick(a, 9);
    }

    public final void enterType58State9(Actor a) {
        this.actEnter(a, 6);
    }

    public final void updateType58State9(Actor a) {
        this.actTick(a, 10);
    }

    public final void enterType58State10(Actor a) {
        this.actEnter(a, 7);
    }

    public final void updateType58State10(Actor a) {
        this.actTick(a, 4);
    }

    public final void enterType59State4(Actor a) {
        this.walkEnter(a);
    }

    public final void updateType59State4(Actor a) {
        this.walkTick(a, 5);
    }

    public final void enterType59State5(Actor a) {
        this.actEnter(a, 2);
    }

    public final void updateType59State5(Actor a) {
        this.actTick(a, 4);
    }

    public final void enterType60State4(Actor a) {
        this.walkEnter(a);
    }

    public final void updateType60State4(Actor a) {
        this.walkTick(a, 5);
    }

    public final void enterType60State5(Actor a) {
        this.actEnter(a, 2);
    }

    public final void updateType60State5(Actor a) {
        this.actTick(a, 6);
    }

    public final void enterType60State6(Actor a) {
        this.actEnter(a, 3);
    }

    public final void updateType60State6(Actor a) {
        this.actTick(a, 4);
    }

    public final void enterType61State0(Actor a) {
        this.shotEnter(a);
    }

    public final void updateType61State0(Actor a) {
        this.shotTick(a, -1);
    }

    public final void enterType62State4(Actor a) {
        this.walkEnter(a);
    }

    public final void updateType62State4(Actor a) {
        this.walkTick(a, 5);
    }

    public final void enterType62State5(Actor a) {
        this.actEnter(a, 2);
    }

    public final void updateType62State5(Actor a) {
        this.actTick(a, 6);
    }

    public final void enterType62State6(Actor a) {
        this.actEnter(a, 3);
    }

    public final void updateType62State6(Actor a) {
        this.actTick(a, 4);
    }

    public final void enterType65State4(Actor a) {
        this.walkEnter(a);
    }

    public final void updateType65State4(Actor a) {
        this.walkTick(a, 5);
    }

    public final void enterType65State5(Actor a) {
        this.actEnter(a, 2);
    }

    public final void updateType65State5(Actor a) {
        this.actTick(a, 6);
    }

    public final void enterType65State6(Actor a) {
        this.actEnter(a, 3);
    }

    public final void updateType65State6(Actor a) {
        this.actTick(a, 7);
    }

    public final void enterType65State7(Actor a) {
        this.actEnter(a, 4);
    }

    public final void updateType65State7(Actor a) {
        this.actTick(a, 4);
    }

    public final void enterType66State0(Actor a) {
        this.shotEnter(a);
    }

    public final void updateType66State0(Actor a) {
        this.shotTick(a, -1);
    }

    public final void enterType67State0(Actor a) {
        this.shotEnter(a);
    }

    public final void updateType67State0(Actor a) {
        this.shotTick(a, -1);
    }

    public final void enterType50State4(Actor a) {
        this.walkEnter(a);
    }

    public final void updateType50State4(Actor a) {
        this.walkTick(a, 5);
    }

    public final void enterType50OddState(Actor a) {
        this.chaseEnter(a);
    }

    public final void updateType50OddState(Actor a) {
        this.chaseTick(a, a.frameState.action + 1);
    }

    public final void enterType50EvenState(Actor a) {
        this.actEnter(a, 2);
    }

    public final void updateType50EvenState(Actor a) {
        this.actTick(a, a.frameState.action + 1);
    }

    public final void enterType50State25(Actor a) {
        this.actEnter(a, 3);
    }

    public final void updateType50State25(Actor a) {
        this.actTick(a, 26);
    }

    public final void enterType50State26(Actor a) {
        this.actEnter(a, 4);
    }

    public final void updateType50State26(Actor a) {
        this.actTick(a, 27);
    }

    public final void enterType50State27(Actor a) {
        this.actEnter(a, 5);
    }

    public final void updateType50State27(Actor a) {
        this.actTick(a, 28);
    }

    public final void enterType50State28(Actor a) {
        this.actEnter(a, 6);
    }

    public final void updateType50State28(Actor a) {
        this.actTick(a, 29);
    }

    public final void enterType50State29(Actor a) {
        this.actEnter(a, 7);
    }

    public final void updateType50State29(Actor a) {
        this.actTick(a, 4);
    }
}
