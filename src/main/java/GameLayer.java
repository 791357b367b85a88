/**
 * The per-type behaviours of actor types 42 to 67 and the hero selection of the scripts.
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

    public final void selectHero(Actor actor) { }
    public final void enterType42State5(Actor a) { }
    public final void enterType44State4(Actor a) { }
    public final void enterType45State4(Actor a) { }
    public final void enterType45State5(Actor a) { }
    public final void enterType45State6(Actor a) { }
    public final void enterType46State4(Actor a) { }
    public final void enterType46State5(Actor a) { }
    public final void enterType46State6(Actor a) { }
    public final void enterType46State7(Actor a) { }
    public final void enterType46State8(Actor a) { }
    public final void enterType47State0(Actor a) { }
    public final void enterType49State4(Actor a) { }
    public final void enterType49State5(Actor a) { }
    public final void enterType50EvenState(Actor a) { }
    public final void enterType50OddState(Actor a) { }
    public final void enterType50State25(Actor a) { }
    public final void enterType50State26(Actor a) { }
    public final void enterType50State27(Actor a) { }
    public final void enterType50State28(Actor a) { }
    public final void enterType50State29(Actor a) { }
    public final void enterType50State4(Actor a) { }
    public final void enterType51State0(Actor a) { }
    public final void enterType52State4(Actor a) { }
    public final void enterType52State5(Actor a) { }
    public final void enterType52State6(Actor a) { }
    public final void enterType53State4(Actor a) { }
    public final void enterType53State5(Actor a) { }
    public final void enterType53State6(Actor a) { }
    public final void enterType54State0(Actor a) { }
    public final void enterType54State1(Actor a) { }
    public final void enterType55State4(Actor a) { }
    public final void enterType55State5(Actor a) { }
    public final void enterType56State4(Actor a) { }
    public final void enterType56State5(Actor a) { }
    public final void enterType56State6(Actor a) { }
    public final void enterType56State7(Actor a) { }
    public final void enterType57State0(Actor a) { }
    public final void enterType57State1(Actor a) { }
    public final void enterType58State10(Actor a) { }
    public final void enterType58State4(Actor a) { }
    public final void enterType58State5(Actor a) { }
    public final void enterType58State6(Actor a) { }
    public final void enterType58State7(Actor a) { }
    public final void enterType58State8(Actor a) { }
    public final void enterType58State9(Actor a) { }
    public final void enterType59State4(Actor a) { }
    public final void enterType59State5(Actor a) { }
    public final void enterType60State4(Actor a) { }
    public final void enterType60State5(Actor a) { }
    public final void enterType60State6(Actor a) { }
    public final void enterType61State0(Actor a) { }
    public final void enterType62State4(Actor a) { }
    public final void enterType62State5(Actor a) { }
    public final void enterType62State6(Actor a) { }
    public final void enterType65State4(Actor a) { }
    public final void enterType65State5(Actor a) { }
    public final void enterType65State6(Actor a) { }
    public final void enterType65State7(Actor a) { }
    public final void enterType66State0(Actor a) { }
    public final void enterType67State0(Actor a) { }
    public final void updateType42State4(Actor a) { }
    public final void updateType42State5(Actor a) { }
    public final void updateType44State4(Actor a) { }
    public final void updateType45State4(Actor a) { }
    public final void updateType45State5(Actor a) { }
    public final void updateType45State6(Actor a) { }
    public final void updateType46State4(Actor a) { }
    public final void updateType46State5(Actor a) { }
    public final void updateType46State6(Actor a) { }
    public final void updateType46State7(Actor a) { }
    public final void updateType46State8(Actor a) { }
    public final void updateType47State0(Actor a) { }
    public final void updateType49State4(Actor a) { }
    public final void updateType49State5(Actor a) { }
    public final void updateType50EvenState(Actor a) { }
    public final void updateType50OddState(Actor a) { }
    public final void updateType50State25(Actor a) { }
    public final void updateType50State26(Actor a) { }
    public final void updateType50State27(Actor a) { }
    public final void updateType50State28(Actor a) { }
    public final void updateType50State29(Actor a) { }
    public final void updateType50State4(Actor a) { }
    public final void updateType51State0(Actor a) { }
    public final void updateType52State4(Actor a) { }
    public final void updateType52State5(Actor a) { }
    public final void updateType52State6(Actor a) { }
    public final void updateType53State4(Actor a) { }
    public final void updateType53State5(Actor a) { }
    public final void updateType53State6(Actor a) { }
    public final void updateType54State0(Actor a) { }
    public final void updateType54State1(Actor a) { }
    public final void updateType55State4(Actor a) { }
    public final void updateType55State5(Actor a) { }
    public final void updateType56State4(Actor a) { }
    public final void updateType56State5(Actor a) { }
    public final void updateType56State6(Actor a) { }
    public final void updateType56State7(Actor a) { }
    public final void updateType57State0(Actor a) { }
    public final void updateType57State1(Actor a) { }
    public final void updateType58State10(Actor a) { }
    public final void updateType58State4(Actor a) { }
    public final void updateType58State5(Actor a) { }
    public final void updateType58State6(Actor a) { }
    public final void updateType58State7(Actor a) { }
    public final void updateType58State8(Actor a) { }
    public final void updateType58State9(Actor a) { }
    public final void updateType59State4(Actor a) { }
    public final void updateType59State5(Actor a) { }
    public final void updateType60State4(Actor a) { }
    public final void updateType60State5(Actor a) { }
    public final void updateType60State6(Actor a) { }
    public final void updateType61State0(Actor a) { }
    public final void updateType62State4(Actor a) { }
    public final void updateType62State5(Actor a) { }
    public final void updateType62State6(Actor a) { }
    public final void updateType65State4(Actor a) { }
    public final void updateType65State5(Actor a) { }
    public final void updateType65State6(Actor a) { }
    public final void updateType65State7(Actor a) { }
    public final void updateType66State0(Actor a) { }
    public final void updateType67State0(Actor a) { }
}
