/**
 * The hero's battle moves (actor type 22). ActionDispatcher runs the entry of 15 and 16 through
 * startSpecial and every tick of the moves through the other handlers. A move's strike lands on
 * its first animated tick (animation.ticks 1); when its animation ends, a held or pressed attack key
 * chains the next combo step, otherwise the hero stands again in action 1.
 */
public final class ActionHandler
{
  public GameCanvas canvas = GameCanvas.instance;
  public GameLogic gameLogic;
  public ActionDispatcher actionDispatcher;
  public MapRenderer mapRenderer;

  public ActionHandler()
  {
  }

  private boolean strike(Actor actor)
  {
    boolean done = this.gameLogic.tryTarget(actor, false);
    if (actor.animation.ticks == 1)
    {
      this.gameLogic.findTarget(actor);
    }
    return done;
  }

  private void finish(Actor actor)
  {
    if (!this.gameLogic.tryComboStep(actor))
    {
      // the combo starts again from its first step
      this.gameLogic.gameState.comboStep = 0;
      this.actionDispatcher.setAction(actor.actionType, actor.frameState, 1);
    }
  }

  /**
   * Entry of 15 and 16: the two special moves of sprites[9] (animations 1 and 2), taken standing.
   */
  public final void startSpecial(Actor actor)
  {
    EntityManager.setVelocityX(actor, 0);
    if (actor.frameState.action == 15)
      this.gameLogic.setTarget(actor, this.gameLogic.worldState.sprites[9], 1);
    else
      this.gameLogic.setTarget(actor, this.gameLogic.worldState.sprites[9], 2);
  }

  /** 10 and 70: a combo step taken standing still. */
  public final void handleThirdStep(Actor actor)
  {
    EntityManager.setVelocityX(actor, 0);
    if (this.strike(actor))
      this.finish(actor);
  }

  /** 11 and 71: the last combo step lunges forward while it strikes. */
  public final void handleLastStep(Actor actor)
  {
    actor.velocityX = (short) (actor.facingRight ? 7 : -7);
    if (this.strike(actor))
    {
      actor.velocityX = 0;
      this.finish(actor);
    }
  }

  /** 12 and 72: the first combo step. */
  public final void handleFirstStep(Actor actor)
  {
    if (this.strike(actor))
      this.finish(actor);
  }

  /** 13, 48 and 73: the second combo step. */
  public final void handleSecondStep(Actor actor)
  {
    if (this.strike(actor))
      this.finish(actor);
  }

  /**
   * 14 and 74: the attack in the air keeps its drift; it lands in action 1 or falls on in
   * action 5.
   */
  public final void handleAirAttack(Actor actor)
  {
    this.gameLogic.updateSpeed(actor);
    boolean done = this.strike(actor);
    if (actor.grounded)
    {
      this.gameLogic.gameState.airWalkUsed = false;
      this.gameLogic.gameState.comboStep = 0;
      this.actionDispatcher.setAction(actor.actionType, actor.frameState, 1);
    }
    else if (done)
    {
      this.actionDispatcher.setAction(actor.actionType, actor.frameState, 5);
    }
  }

  /** 15 and 16: the special moves stand still while they play. */
  public final void handleSpecial(Actor actor)
  {
    EntityManager.setVelocityX(actor, 0);
    if (this.strike(actor))
      this.finish(actor);
  }

  /** 96: the attack of mode 5. */
  public final void handleAttack(Actor actor)
  {
    if (this.strike(actor))
      this.finish(actor);
  }

  /** 98: the air attack of mode 5 drops straight down and lands in action 1. */
  public final void handleDropAttack(Actor actor)
  {
    EntityManager.setVelocityX(actor, 0);
    this.strike(actor);
    if (actor.grounded)
    {
      this.gameLogic.gameState.airWalkUsed = false;
      this.actionDispatcher.setAction(actor.actionType, actor.frameState, 1);
    }
  }

  /**
   * 165: the item of mode 5 refills health and energy on its first tick; the hero stands again
   * when its animation ends.
   */
  public final void handleItem(Actor actor)
  {
    if (this.gameLogic.tryTarget(actor, false))
    {
      this.actionDispatcher.setAction(actor.actionType, actor.frameState, 1);
    }
    else if (actor.animation.ticks == 1)
    {
      this.gameLogic.addHealth(this.gameLogic.getMaxHealth());
      this.gameLogic.addEnergy(this.gameLogic.getMaxEnergy());
    }
  }
}
