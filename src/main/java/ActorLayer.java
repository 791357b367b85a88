/**
 * The field layer: moves the actors over the map, answers ActionDispatcher's tests and runs the
 * script commands that find, place and clear actors.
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

    public final void stepLeft(Actor actor) { }
    public final void stepRight(Actor actor) { }
    public final void jump(Actor actor) { }
    public final void idle(Actor actor) { }
    public final void turnAround(Actor actor) { }
    public final void stop(Actor actor) { }
    public final void updateIdle(Actor actor) { }
    public final void resetState(Actor actor) { }
    public final boolean handleMessage(Actor actor, Binding binding) { return false; }
    public final boolean isInView(Actor actor) { return false; }
    public final boolean moveBy(Actor actor, int speed) { return false; }
    public final boolean isBlocked(Actor actor) { return false; }
    public final boolean canSee(Actor actor) { return false; }
    public final boolean isClear(Actor actor, int dx, int dy) { return false; }
    public final boolean countdown(Actor actor) { return false; }
    public final boolean checkRange(Actor actor, int range, int mode) { return false; }
    public final boolean hasGround(Actor actor, int dy) { return false; }
    public static void attach(Actor actor, Actor target) { }
    public final Actor findActor(String name) { return null; }
    public final Actor placeActor(int typeId, int tileX, int tileY) { return null; }
    public final void reloadActors() { }
    public final void clearAll() { }
    public final void updateType37State4(Actor a) { }
    public final void updateType37State5(Actor a) { }
    public final void updateType37State6(Actor a) { }
    public final void updateType37State7(Actor a) { }
    public final void updateType37State8(Actor a) { }
    public final void updateType37State9(Actor a) { }
    public final void updateType37State10(Actor a) { }
    public final void updateType37State11(Actor a) { }
    public final void updateType37State12(Actor a) { }
    public final void updateType37State13(Actor a) { }
    public final void updateType38State0(Actor a) { }
    public final void updateType39State0(Actor a) { }
    public final void updateType40State0(Actor a) { }
    public final void updateType41State0(Actor a) { }
}
