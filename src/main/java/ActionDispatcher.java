/**
 * This class routes each actor's action changes and per-tick updates by action type and action
 * index. setAction runs the exit hook for the outgoing index through exitAction, then the entry
 * code for the new one. applyActions runs the per-tick code for the indices held in a FrameState.
 * isAllowed decides whether an incoming Binding is accepted. Unknown type and index pairs are
 * ignored by the first three methods and refused by isAllowed.
 */
public final class ActionDispatcher {
    /**
     * send is the only method here that reads canvas: it takes gameScreen from it for each
     * matching actor, so canvas must be non-null before send is called.
     */
    public GameCanvas canvas;
    /**
     * The constructor does not set actorLayer, gameLogic, actionHandler or gameLayer. They must be
     * assigned before any dispatch, because every branch dereferences one of them without a null
     * check.
     */
    public ActorLayer actorLayer;
    /**
     * gameLogic is read only inside the type 22 branches of setAction, executeAction, exitAction
     * and isAllowed. Several type 22 entries and ticks reach GameLogic through
     * actionHandler.gameLogic instead, which is a different field from this one.
     */
    public GameLogic gameLogic;
    /**
     * actionHandler is used only for type 22. On entry it serves indices 10 to 16, 70 to 74, 96,
     * 98 and 165. On tick it serves the same indices plus 48. Those branches call its handler
     * methods and also read its gameLogic field.
     */
    public ActionHandler actionHandler;
    /**
     * gameLayer is used only by types 42 to 67, and type 48 in that range never touches it. Type
     * 42 index 4 also borrows gameLayer.actorLayer and gameLayer.spriteRenderer for its entry
     * work.
     */
    public GameLayer gameLayer;
    public short[] cooldowns = new short[74];
    public short[] durations = new short[74];

    public ActionDispatcher() {
        // Only canvas is filled here, from GameCanvas.instance at construction. The field keeps
        // whatever reference it held at that moment.
        canvas = GameCanvas.instance;
    }

    /**
     * This links a FrameState back to the actor that owns it. setAction and applyActions take the
     * actor from state.actor, so a freshly allocated entity must go through this before its state
     * is dispatched on. The spawn on frame 3 of type 18, index 5 does exactly that.
     */
    public static void assign(FrameState state, Actor actor) {
        state.actor = actor;
    }

    /**
     * This sends event type (a Binding of that type with no sender) to every live actor standing on
     * tile (x, y), through isAllowed as for any other binding.
     */
    public final void send(int x, int y, int type) {
        // The loop walks slots 0 to 127 in order, so entityManager.actors must hold at least 128
        // entries. Each entry must be an Actor, because actor.active is read with no null check.
        for (int i = 0; i < 128; i++) {
            // Slots are read straight from entityManager.actors here, while the type 1 index 6
            // sweep reaches the same range through getEntity.
            Actor actor = actorLayer.entityManager.actors[i];
            // Matching needs active, alive and exact equality on both tile coordinates. Every
            // qualifying actor on the tile gets the event once, in slot order. An inactive or dead
            // actor on the same tile is passed over.
            if (actor.active && actor.alive && actor.tileX == x && actor.tileY == y) {
                // The first and last arguments are null and type is handed on unchanged. For
                // example, send(3, 7, 4) reaches each live actor with tileX 3 and tileY 7 with
                // type 4.
                canvas.gameScreen.sendHit(null, actor, type, null);
            }
        }
    }

    /**
     * This is the per-tick update. state.listenAction and state.action each hold an action index, and a
     * negative value means the slot is empty. listenAction's handler always runs before action's. If
     * both hold the same index, that handler runs twice in one tick. Both calls receive
     * state.actor as the actor.
     */
    public final void applyActions(int actionType, FrameState state) {
        // state.action is read only after the listenAction handler returns. If that handler
        // switches this same state through setAction, the second call dispatches on the new index
        // rather than the one held at the start of the tick. Both calls pass actionType as given,
        // not the actor's own actionType.
        if (state.listenAction >= 0) {
            executeAction(actionType, state.listenAction, state.actor);
        }
        if (state.action >= 0) {
            executeAction(actionType, state.action, state.actor);
        }
    }

    /**
     * This switches state.action to newAction. A negative newAction changes nothing: no previous
     * index is saved, no exit hook runs and no entry code runs. There is no equality check, so
     * setting the current index again runs its exit hook and its entry code a second time.
     */
    public final void setAction(int actionType, FrameState state, int newAction) {
        if (newAction >= 0) {
            // The outgoing index is kept in previousAction before it is replaced, even when it is
            // negative.
            state.previousAction = state.action;
            // The exit hook must run before action is overwritten, because exitAction dispatches
            // on the outgoing index. It mostly clears the locked flag that the outgoing action may
            // have set.
            if (state.action >= 0) {
                // exitAction is keyed by the same actionType argument as the entry code below. The
                // hook for the outgoing index and the entry for the new one therefore come from
                // one type table, whatever the actor's own actionType holds.
                exitAction(actionType, state.action, state.actor);
            }
            // The cast keeps the low 16 bits. Indices used in this class stay at or below 165, but
            // a newAction of 32768 or more would wrap. For example, 32768 is stored as -32768, and
            // the test below then skips the entry code after the exit hook has already run.
            state.action = (short) newAction;
            // This second test reads the stored short, so the value after the cast, not newAction,
            // decides whether any entry code runs.
            if (state.action >= 0) {
                // This is the entry code for the new index. Within most types, index 0 does
                // nothing on entry, and indices 1 to 3 go to actorLayer.startHurt, startKnockDown and startStand. Only
                // the higher indices differ per type.
                short actionIdx = state.action;
                // actor comes from state.actor, which assign sets. Most branches below dereference
                // it at once, so a state must be linked to its actor before the first setAction
                // that reaches entry code.
                Actor actor = state.actor;
                // The outer switch picks the type table and the inner one the index. A pair that
                // is not listed falls to a default that returns. For such a pair, setAction only
                // records previousAction, runs any exit hook and stores the new index.
                switch (actionType) {
                    case 0:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                // Leaving index 1 clears locked through exitAction for this type.
                                // Among the types whose index 1 calls startHurt on entry, only 46,
                                // 50 and 62 have no index 1 exit hook.
                                actorLayer.startHurt(actor);
                                return;
                            case 2:
                                actorLayer.startKnockDown(actor);
                                return;
                            case 3:
                                actorLayer.startStand(actor);
                                return;
                            case 4: {
                                ActorLayer al = actorLayer;
                                // The location is packed as region * 100 + code * 10 + room, so
                                // region 2, code 3 and room 4 give 234. Different places keep
                                // different ids only while code and room each stay within 0 to 9.
                                int dungeon = al.gameLogic.gameState.region * 100 + al.gameLogic.gameState.location.code * 10 + al.gameLogic.gameState.room;
                                EntityManager.setVelocityX(actor, 5);
                                // Animation 1 is set before the test, so the sprite first passes
                                // through animation 1 whichever way the test goes. The call below
                                // either repeats 1 or replaces it with 2.
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId],
                                        actor.animation, 1);
                                // Because && binds tighter than ||, animation 2 is chosen only
                                // when the script is active and the packed id is exactly 907 or 864.
                                // Every other combination ends on animation 1.
                                if (!al.gameController3.isActive() || dungeon != 907 && dungeon != 864) {
                                    al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId],
                                            actor.animation, 1);
                                    return;
                                }
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId],
                                        actor.animation, 2);
                                return;
                            }
                            // Index 5 takes the same setVelocityX value as index 4 but goes
                            // straight to animation 2, with no location or gameController3 test.
                            case 5: {
                                ActorLayer al = actorLayer;
                                EntityManager.setVelocityX(actor, 5);
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId],
                                        actor.animation, 2);
                                return;
                            }
                            // From index 6 to 10 the animation number is the index minus three, so
                            // 6 selects 3 and 10 selects 7. None of these branches sets velocity,
                            // so the actor keeps whatever speed it had when it entered.
                            case 6: {
                                ActorLayer al = actorLayer;
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId],
                                        actor.animation, 3);
                                return;
                            }
                            case 7: {
                                ActorLayer al = actorLayer;
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId],
                                        actor.animation, 4);
                                return;
                            }
                            case 8: {
                                ActorLayer al = actorLayer;
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId],
                                        actor.animation, 5);
                                return;
                            }
                            case 9: {
                                ActorLayer al = actorLayer;
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId],
                                        actor.animation, 6);
                                return;
                            }
                            case 10: {
                                ActorLayer al = actorLayer;
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId],
                                        actor.animation, 7);
                                return;
                            }
                            default:
                                return;
                        }
                    case 1:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actorLayer.startHurt(actor);
                                return;
                            case 2:
                                actorLayer.startKnockDown(actor);
                                return;
                            case 3:
                                actorLayer.startStand(actor);
                                return;
                            case 4: {
                                ActorLayer al = actorLayer;
                                // phase is cleared on entry. The index 4 tick handler increments
                                // it on each tick where updateAnim reports true and the script is
                                // inactive, then posts event 5 once phase is positive.
                                actor.phase = 0;
                                // Index 4 starts on animation 0. Its tick handler plays that
                                // animation with updateAnim(true) and counts phase only on ticks
                                // where that call reports true.
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId],
                                        actor.animation, 0);
                                return;
                            }
                            // Entry animations in this type do not follow the index: 4 uses 0, 5
                            // uses 4, 6 uses 1, 7 uses 5 and 8 uses 2. The tick handlers key on
                            // the action index, not on these animation numbers.
                            case 5: {
                                ActorLayer al = actorLayer;
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId],
                                        actor.animation, 4);
                                return;
                            }
                            case 6: {
                                ActorLayer al = actorLayer;
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId],
                                        actor.animation, 1);
                                return;
                            }
                            case 7: {
                                ActorLayer al = actorLayer;
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId],
                                        actor.animation, 5);
                                return;
                            }
                            // Index 8 zeroes both velocities before its animation. Its tick
                            // handler returns the actor to index 4 only on a tick where all three
                            // hold: the animation reports its end, the actor is grounded and
                            // isInView is false.
                            case 8: {
                                ActorLayer al = actorLayer;
                                actor.velocityY = 0;
                                actor.velocityX = 0;
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId],
                                        actor.animation, 2);
                                return;
                            }
                            default:
                                return;
                        }
                    case 2:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actorLayer.startHurt(actor);
                                return;
                            case 2:
                                actorLayer.startKnockDown(actor);
                                return;
                            case 3:
                                actorLayer.startStand(actor);
                                return;
                            // Indices 4 and 5 share animation 0 on entry and differ only in their
                            // tick handlers. Index 4 just plays the animation. Index 5 never
                            // advances it and switches back to 4 as soon as isInView reports
                            // false.
                            case 4: {
                                ActorLayer al = actorLayer;
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId],
                                        actor.animation, 0);
                                return;
                            }
                            case 5: {
                                ActorLayer al = actorLayer;
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId],
                                        actor.animation, 0);
                                return;
                            }
                            default:
                                return;
                        }
                    case 3:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actorLayer.startHurt(actor);
                                return;
                            case 2:
                                actorLayer.startKnockDown(actor);
                                return;
                            case 3:
                                actorLayer.startStand(actor);
                                return;
                            case 4: {
                                ActorLayer al = actorLayer;
                                // resetState runs before changeAction, so animation 0 starts on
                                // the freshly reset actor. The index 4 tick handler then moves it
                                // with moveBy and flips facingRight and velocityX together.
                                al.resetState(actor);
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId],
                                        actor.animation, 0);
                                return;
                            }
                            case 5: {
                                // Only the sprite animation is released. No animation is set, and
                                // the actor is not deactivated here.
                                SpriteRenderer.resetAnim(actor.animation);
                                return;
                            }
                            default:
                                return;
                        }
                    case 5:
                        switch (actionIdx) {
                            case 0: {
                                ActorLayer al = actorLayer;
                                // counter restarts at 0, and the tick handler adds it to a radius
                                // of 30. The circle therefore starts with radius 30 and widens by
                                // one per tick as counter grows.
                                actor.counter = 0;
                                // The factor 0.017453292 is π/180, so phase is read in degrees.
                                // The anchor is placed so that the anchor plus a radius-5 offset
                                // lands on the current position. With phase 90, sin gives 1 and
                                // cos about 0, so anchorX becomes posX - 5 and anchorY stays at
                                // posY.
                                actor.anchorX = actor.posX - TrigTable.roundToInt(
                                        al.trigTable.sin(actor.phase * 0.017453292F) * 5.0F);
                                actor.anchorY = actor.posY - TrigTable.roundToInt(
                                        al.trigTable.cos(actor.phase * 0.017453292F) * 5.0F);
                                // This block has no return and falls into default, which returns,
                                // so the effect is the same as returning here. Type 6 index 0 and
                                // type 9 index 0 end the same way.
                                al.spriteRenderer.setAction(al.registry.sprites[actor.typeId], actor.animation, 5);
                            }
                            default:
                                return;
                        }
                    case 6:
                        switch (actionIdx) {
                            case 0: {
                                ActorLayer al = actorLayer;
                                // anchorX is cleared, and animation 12 starts through setAction
                                // rather than changeAction. The tick handler deactivates the actor
                                // on the first tick where updateAnim(false) reports true.
                                actor.anchorX = 0;
                                al.spriteRenderer.setAction(al.registry.sprites[actor.typeId], actor.animation, 12);
                            }
                            default:
                                return;
                        }
                    case 7:
                        // Type 7 has no entry work for any index. Its only tick handler, index 0,
                        // plays the animation and never changes the index.
                        switch (actionIdx) {
                            case 0:
                                return;
                            default:
                                return;
                        }
                    case 8:
                        switch (actionIdx) {
                            case 0: {
                                // phase is cleared on entry, but this type's tick handler does not
                                // read it. That handler adds velocityX to posX itself, calls
                                // moveBy and deactivates the actor once isOffScreen reports true.
                                actor.phase = 0;
                                EntityManager.setVelocityX(actor, 40);
                                return;
                            }
                            default:
                                return;
                        }
                    case 9:
                        // The inner switch has no default and no return, so every index reaches
                        // the return after it. Only index 0 does anything here, clearing phase.
                        switch (actionIdx) {
                            case 0: {
                                actor.phase = 0;
                            }
                        }
                        return;
                    case 10:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actorLayer.startHurt(actor);
                                return;
                            case 2:
                                actorLayer.startKnockDown(actor);
                                return;
                            case 3:
                                actorLayer.startStand(actor);
                                return;
                            case 4: {
                                ActorLayer al = actorLayer;
                                // Horizontal speed is zeroed on entry. The index 4 tick handler
                                // sets velocity 10, 10 again whenever the animation shows frame 3.
                                EntityManager.setVelocityX(actor, 0);
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId],
                                        actor.animation, 1);
                                return;
                            }
                            case 5: {
                                ActorLayer al = actorLayer;
                                // Index 5 shows animation 2. Its tick handler copies baseValue
                                // into value when that animation reports its end while the actor
                                // is grounded.
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId],
                                        actor.animation, 2);
                                return;
                            }
                            default:
                                return;
                        }
                    case 17:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actorLayer.startHurt(actor);
                                return;
                            case 2:
                                actorLayer.startKnockDown(actor);
                                return;
                            case 3: {
                                ActorLayer al = actorLayer;
                                // Index 3 here sets animation 0 itself instead of calling
                                // startStand, unlike the other types with the shared block. Its
                                // tick handler is also this type's own rather than updateStand.
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 0);
                                return;
                            }
                            case 4: {
                                ActorLayer al = actorLayer;
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 2);
                                return;
                            }
                            case 5: {
                                ActorLayer al = actorLayer;
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 1);
                                return;
                            }
                            case 6: {
                                ActorLayer al = actorLayer;
                                // One InputEvent is made per entry and handed to both probes on
                                // every attempt, so all attempts share the same object.
                                InputEvent tile = new InputEvent(0);
                                int retries = 0;
                                // Without a target, no placement is tried and the actor is not
                                // turned. Only animation 2 is set below.
                                Actor target = actor.target;
                                if (target != null) {
                                    // Try random tile offsets beside the target; give up after ten misses.
                                    while (true) {
                                        // The magnitude comes from nextInRange(0, 4) and the sign from
                                        // a separate nextInRange(0, 1) draw. A zero magnitude probes
                                        // the target's own column.
                                        int offsetX = al.mersenneRandom.nextInRange(0, 4);
                                        // The direction draw is made on every attempt, separately
                                        // from the magnitude. The same magnitude can therefore be
                                        // probed on both sides of the target across attempts.
                                        int dir = (al.mersenneRandom.nextInRange(0, 1) == 0) ? 0 : 1;
                                        if (dir == 0) offsetX = -offsetX;
                                        // retries is raised before the test, so the first ten
                                        // misses loop again. The eleventh miss fails retries <= 10
                                        // and ends the search, so at most eleven draws are made.
                                        retries++;

                                        // A column qualifies only when two probes agree.
                                        // isBlockedX must report blocked at the actor's foot line,
                                        // posY + velocityY + height. isBlockedY must report clear
                                        // at the actor's current posY. Both probes use the
                                        // column's left edge, (target.tileX + offsetX) * tileWidth. For
                                        // example, tileX 10, offset -3 and tileWidth 16 give 112.
                                        if (al.entityManager.isBlockedX(actor,
                                                (target.tileX + offsetX) * al.mapRenderer.map.tileWidth,
                                                actor.posY + actor.velocityY + actor.height, tile)
                                                && !al.entityManager.isBlockedY(actor,
                                                (target.tileX + offsetX) * al.mapRenderer.map.tileWidth,
                                                actor.posY, tile)) {
                                            // The probes used the column's left edge, but
                                            // placement uses tileCenterX for the same column. The
                                            // actor is moved to the centre x of the column that
                                            // passed.
                                            int cx = MapRenderer.tileCenterX(al.mapRenderer.map, target.tileX + offsetX);
                                            // Bottom edges are aligned with the target. Target
                                            // posY 100 and height 40, with this actor's height 30,
                                            // give cy 110, so both bottoms sit at 140.
                                            int cy = target.posY + target.height - actor.height;
                                            al.entityManager.setPosition(actor, cx, cy);
                                        } else if (retries <= 10) {
                                            continue;
                                        }

                                        // This line is reached both after a successful placement
                                        // and after the last miss. In either case the actor is
                                        // turned toward its target before the loop is left, so a
                                        // failed search still turns without moving the actor.
                                        ActorLayer.faceTarget(actor, actor.target);
                                        break;
                                    }
                                }

                                // Animation 2 is set in every case: with no target, after a
                                // placement and after a failed search.
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 2);
                                return;
                            }
                            case 7: {
                                ActorLayer al = actorLayer;
                                // Index 7 starts with setVelocityX(6) and animation 1. While
                                // gameController3 is inactive, its tick handler zeroes the speed
                                // and switches to 4 once chance(20) and checkRange(actor, 3, 1)
                                // both succeed.
                                EntityManager.setVelocityX(actor, 6);
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 1);
                                return;
                            }
                            case 8: {
                                ActorLayer al = actorLayer;
                                // Index 8 shows animation 3. Its tick handler leaves once the
                                // actor is grounded and isInView is false, whether or not that
                                // animation has ended.
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 3);
                                return;
                            }
                            default:
                                return;
                        }
                    case 18:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actorLayer.startHurt(actor);
                                return;
                            case 2:
                                actorLayer.startKnockDown(actor);
                                return;
                            case 3:
                                actorLayer.startStand(actor);
                                return;
                            case 4: {
                                ActorLayer al = actorLayer;
                                al.resetState(actor);
                                // velocityY is written after resetState, so the reset cannot undo
                                // it. anchorX and anchorY start on the current position before
                                // anchorY is adjusted below.
                                actor.velocityY = 1;
                                actor.anchorX = actor.posX;
                                actor.anchorY = actor.posY;
                                // counter is drawn before the line below divides by it. The
                                // division therefore sees a fresh value from nextInRange(5, 8),
                                // not whatever resetState left behind.
                                actor.counter = (byte) al.mersenneRandom.nextInRange(5, 8);
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 0);
                                // anchorY is raised by the wave offset so that anchorY +
                                // tableValue(phase) / counter equals the current posY. If
                                // tableValue gave 40 and counter were 5, posY 100 would give
                                // anchorY 92. None of type 18's tick handlers read anchorY.
                                actor.anchorY = actor.posY - al.trigTable.tableValue(actor.phase) / actor.counter;
                                return;
                            }
                            case 5: {
                                ActorLayer al = actorLayer;
                                // Index 5 stops horizontal motion before its animation. Its tick
                                // handler spawns an actor on ticks where frameTick reads 3 and
                                // returns to index 4 when the animation reports its end.
                                actor.velocityX = 0;
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 1);
                                return;
                            }
                            case 6: {
                                ActorLayer al = actorLayer;
                                // Index 6 shows animation 3. Its tick handler returns to 4 once
                                // the actor is grounded and isInView is false.
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 3);
                                return;
                            }
                            default:
                                return;
                        }
                    case 19:
                        switch (actionIdx) {
                            case 0: {
                                ActorLayer al = actorLayer;
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 2);
                                // The animation is advanced once on entry, before any tick runs.
                                // The result of this updateAnim(false) call is ignored, even
                                // though the tick handler deactivates the actor on the same kind
                                // of result.
                                al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, false);
                                return;
                            }
                            default:
                                return;
                        }
                    case 20:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actorLayer.startHurt(actor);
                                return;
                            case 2:
                                actorLayer.startKnockDown(actor);
                                return;
                            case 3:
                                actorLayer.startStand(actor);
                                return;
                            case 4: {
                                ActorLayer al = actorLayer;
                                // Entry for type 20 follows type 18's pattern without the velocity
                                // and wave setup. Index 4 resets the actor and shows animation 0,
                                // 5 stops velocityX and shows animation 2, and 6 shows animation
                                // 1.
                                al.resetState(actor);
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 0);
                                return;
                            }
                            case 5: {
                                ActorLayer al = actorLayer;
                                // Index 5 zeroes velocityX by direct assignment, while type 21's
                                // indices set their speed through setVelocityX.
                                actor.velocityX = 0;
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 2);
                                return;
                            }
                            case 6: {
                                ActorLayer al = actorLayer;
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 1);
                                return;
                            }
                            default:
                                return;
                        }
                    case 21:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actorLayer.startHurt(actor);
                                return;
                            case 2:
                                actorLayer.startKnockDown(actor);
                                return;
                            case 3:
                                actorLayer.startStand(actor);
                                return;
                            case 4: {
                                ActorLayer al = actorLayer;
                                al.resetState(actor);
                                // Indices 4 and 5 share this setup and differ only in the
                                // setVelocityX value, 5 against 3. The index 4 tick handler moves
                                // to 5 when updateAnim(true) reports true, which runs the setup
                                // again. Anchors, counter and the wave are then seeded afresh with
                                // the lower value.
                                EntityManager.setVelocityX(actor, 5);
                                actor.anchorX = actor.posX;
                                // anchorY is first set to posY and then overwritten three lines
                                // below. Only anchorX keeps the plain posX value.
                                actor.anchorY = actor.posY;
                                actor.counter = (byte) al.mersenneRandom.nextInRange(5, 8);
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 0);
                                // As in type 18 index 4, anchorY is set so that the index 5 tick
                                // handler's posY = anchorY + tableValue(phase) / counter starts at
                                // the current posY. That tick first adds velocityY to anchorY, so
                                // the start differs by that amount.
                                actor.anchorY = actor.posY - al.trigTable.tableValue(actor.phase) / actor.counter;
                                return;
                            }
                            case 5: {
                                ActorLayer al = actorLayer;
                                al.resetState(actor);
                                EntityManager.setVelocityX(actor, 3);
                                actor.anchorX = actor.posX;
                                actor.anchorY = actor.posY;
                                actor.counter = (byte) al.mersenneRandom.nextInRange(5, 8);
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 0);
                                actor.anchorY = actor.posY - al.trigTable.tableValue(actor.phase) / actor.counter;
                                return;
                            }
                            case 6: {
                                ActorLayer al = actorLayer;
                                // Index 6 shows animation 3. Its tick handler returns to 4 only
                                // when that animation reports its end on a tick where isInView is
                                // false.
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 3);
                                return;
                            }
                            case 7: {
                                ActorLayer al = actorLayer;
                                // actor.target is dereferenced without a check, so the actor must have
                                // a target when entering index 7.
                                Actor target = actor.target;
                                // The target's position is copied once on entry. The index 7
                                // flight aims at where the target stood at this moment, not where
                                // it moves later.
                                actor.anchorX = target.posX;
                                actor.anchorY = target.posY;
                                // phase restarts at 0 because the index 7 tick handler uses it as
                                // the number of eighths of the gap to close on each step.
                                actor.phase = 0;
                                // faceTarget reads actor.target again after the goal is copied, so
                                // the facing and the goal come from the same target.
                                ActorLayer.faceTarget(actor, actor.target);
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 1);
                                return;
                            }
                            default:
                                return;
                        }
                    case 22:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1: {
                                GameLogic logic = gameLogic;

                                // Entering index 1 clears every pending request and movement flag,
                                // grounds the actor and hides the hud layer before any decision
                                // below. This happens even when the entry ends early on a hit, an
                                // item or a transition.
                                logic.gameState.jumpRequested = false;
                                logic.gameState.attackRequested = false;
                                actor.grounded = true;
                                actor.velocityX = 0;
                                logic.gameState.moveLocked = false;
                                logic.gameState.crouching = false;
                                logic.gameState.sliding = false;
                                logic.gameScreen.setVisible(false);

                                // chargeTicks is cleared only on this path, so when charging is
                                // already false it keeps whatever value it had.
                                if (logic.gameState.charging) {
                                    logic.gameState.charging = false;
                                    actor.chargeTicks = 0;
                                }

                                // This condition short-circuits. tryComboStep runs only when tryHit
                                // fails, and either success ends the entry here, before toggleMode
                                // and before any target slot is chosen.
                                if (logic.tryHit(actor) || logic.tryComboStep(actor)) return;
                                // toggleMode runs only when neither tryHit nor tryComboStep
                                // succeeded, and always before checkTransition.
                                logic.toggleMode(actor);
                                // A transition reported by checkTransition ends the entry before
                                // any action or target slot is chosen.
                                if (logic.checkTransition(actor)) return;

                                // The two setAction branches below make no setTarget call, so the
                                // actor enters index 1 without a new slot target.
                                if (logic.gameState.mode == 9 && !logic.gameState.modeUnlocked) {
                                    // This call runs while the index 1 entry is still in progress,
                                    // after the outer call has stored 1 in its state. It passes
                                    // actor.actionType and actor.frameState rather than this
                                    // method's own arguments.
                                    logic.actionDispatcher.setAction(actor.actionType, actor.frameState, 153);
                                } else if (logic.gameState.variant == 5 && logic.gameState.itemCount > 0) {
                                    // Entering 165 sets itemCount to 0, so this branch is taken
                                    // again only once itemCount is positive again. A variant of 5
                                    // with no items falls through to the region test.
                                    logic.actionDispatcher.setAction(actor.actionType, actor.frameState, 165);
                                } else if (logic.gameState.region == 9 && !logic.gameController3.isActive()) {
                                    // The region test is reached only when neither the mode 9 test
                                    // nor the item test matched, and it also needs gameController3
                                    // to be inactive.
                                    int dungeonId = logic.gameState.region * 100 + logic.gameState.location.code * 10 + logic.gameState.room;
                                    // With region fixed at 9 the id is 900 + code * 10 + room.
                                    // Code 0 and room 3 give 903, below the bound, so the argument
                                    // 11 target below is used. Code 1 and room 0 give 910, so
                                    // argument 0 is used here.
                                    if (dungeonId >= 905) {
                                        // Throughout this type, the sign of variant picks the
                                        // slot: negative uses sprites[0], zero uses sprites[1] and
                                        // positive uses sprites[2]. Only the third argument changes
                                        // from branch to branch.
                                        if (logic.gameState.variant < 0) {
                                            logic.setTarget(actor, logic.worldState.sprites[0], 0);
                                        } else if (logic.gameState.variant == 0) {
                                            logic.setTarget(actor, logic.worldState.sprites[1], 0);
                                        } else {
                                            logic.setTarget(actor, logic.worldState.sprites[2], 0);
                                        }
                                        // This return skips the argument 11 targets below. Without
                                        // it, an id of 905 or more would call setTarget twice and
                                        // end on argument 11.
                                        return;
                                    }
                                    if (logic.gameState.variant < 0) {
                                        logic.setTarget(actor, logic.worldState.sprites[0], 11);
                                    } else if (logic.gameState.variant == 0) {
                                        logic.setTarget(actor, logic.worldState.sprites[1], 11);
                                    } else {
                                        logic.setTarget(actor, logic.worldState.sprites[2], 11);
                                    }
                                } else if (logic.gameState.variant < 0) {
                                    // Outside region 9, or with gameController3 active, the target
                                    // uses third argument 0, the same as region 9 at or above 905.
                                    logic.setTarget(actor, logic.worldState.sprites[0], 0);
                                } else if (logic.gameState.variant == 0) {
                                    logic.setTarget(actor, logic.worldState.sprites[1], 0);
                                } else {
                                    logic.setTarget(actor, logic.worldState.sprites[2], 0);
                                }
                                return;
                            }
                            case 2: {
                                GameLogic logic = gameLogic;
                                // runTicks restarts on every entry to 2. The indices below each
                                // pass a fixed third argument to setTarget: 2 gives 1, 3 gives 7,
                                // 4 gives 2, 5 gives 6, 6 and 7 give 3, 8 gives 10, 9 gives 11,
                                // 163 gives 4 and 164 gives 5.
                                logic.gameState.runTicks = 0;
                                if (logic.gameState.variant < 0) {
                                    logic.setTarget(actor, logic.worldState.sprites[0], 1);
                                } else if (logic.gameState.variant == 0) {
                                    logic.setTarget(actor, logic.worldState.sprites[1], 1);
                                } else {
                                    logic.setTarget(actor, logic.worldState.sprites[2], 1);
                                }
                                return;
                            }
                            case 3: {
                                GameLogic logic = gameLogic;
                                // Horizontal speed is zeroed through setVelocityX before the
                                // target is set. The tick handler for index 3 is updateMovement.
                                EntityManager.setVelocityX(actor, 0);
                                if (logic.gameState.variant < 0) {
                                    logic.setTarget(actor, logic.worldState.sprites[0], 7);
                                } else if (logic.gameState.variant == 0) {
                                    logic.setTarget(actor, logic.worldState.sprites[1], 7);
                                } else {
                                    logic.setTarget(actor, logic.worldState.sprites[2], 7);
                                }
                                return;
                            }
                            case 4: {
                                GameLogic logic = gameLogic;
                                // guarding and moveLocked are both set on entry. The exit hook for
                                // index 4 clears guarding and drains the trail, but not
                                // moveLocked. The index 1 entry is where moveLocked is cleared.
                                logic.gameState.guarding = true;
                                logic.gameState.moveLocked = true;
                                if (logic.gameState.variant < 0) {
                                    logic.setTarget(actor, logic.worldState.sprites[0], 2);
                                } else if (logic.gameState.variant == 0) {
                                    logic.setTarget(actor, logic.worldState.sprites[1], 2);
                                } else {
                                    logic.setTarget(actor, logic.worldState.sprites[2], 2);
                                }
                                return;
                            }
                            case 5: {
                                GameLogic logic = gameLogic;
                                if (logic.gameState.variant < 0) {
                                    logic.setTarget(actor, logic.worldState.sprites[0], 6);
                                } else if (logic.gameState.variant == 0) {
                                    logic.setTarget(actor, logic.worldState.sprites[1], 6);
                                } else {
                                    logic.setTarget(actor, logic.worldState.sprites[2], 6);
                                }
                                return;
                            }
                            case 6: {
                                GameLogic logic = gameLogic;
                                // attackCount grows by one on every entry to 6 or 163, including
                                // re-entry into the same index, because setAction does not compare
                                // the old and new index. invulnerableSince takes the frame time at
                                // that moment.
                                logic.gameState.attackCount += 1;
                                actor.phase = 0;
                                logic.gameState.invulnerableSince = logic.gameController.getFrameTime();
                                if (logic.gameState.variant < 0) {
                                    logic.setTarget(actor, logic.worldState.sprites[0], 3);
                                } else if (logic.gameState.variant == 0) {
                                    logic.setTarget(actor, logic.worldState.sprites[1], 3);
                                } else {
                                    logic.setTarget(actor, logic.worldState.sprites[2], 3);
                                }
                                return;
                            }
                            case 7: {
                                GameLogic logic = gameLogic;
                                // gameController is reset before invulnerableSince is captured, so the capture
                                // reflects the reset state. locked, busy and the hud visibility
                                // are set on entry. The exit hook for index 7 hides the hud
                                // and unlocks the actor, but leaves busy set.
                                logic.gameController.reset();
                                actor.locked = true;
                                logic.gameState.invulnerableSince = logic.gameController.getFrameTime();
                                logic.gameState.busy = true;
                                logic.gameScreen.setVisible(true);
                                if (logic.gameState.variant < 0) {
                                    logic.setTarget(actor, logic.worldState.sprites[0], 3);
                                } else if (logic.gameState.variant == 0) {
                                    logic.setTarget(actor, logic.worldState.sprites[1], 3);
                                } else {
                                    logic.setTarget(actor, logic.worldState.sprites[2], 3);
                                }
                                return;
                            }
                            case 8: {
                                GameLogic logic = gameLogic;
                                // Index 8 always uses sprites[0], whatever variant holds.
                                logic.setTarget(actor, logic.worldState.sprites[0], 10);
                                return;
                            }
                            case 9: {
                                GameLogic logic = gameLogic;
                                if (logic.gameState.variant < 0) {
                                    logic.setTarget(actor, logic.worldState.sprites[0], 11);
                                } else if (logic.gameState.variant == 0) {
                                    logic.setTarget(actor, logic.worldState.sprites[1], 11);
                                } else {
                                    logic.setTarget(actor, logic.worldState.sprites[2], 11);
                                }
                                return;
                            }
                            // Indices 10 to 14 share entry code pairwise with 70 to 74, going to
                            // sprites[3] of the gameLogic worldState with indices 0 to 4. 96 and 98 go to
                            // sprites[9] instead.
                            case 10:
                            case 70: {
                                // These cases reach GameLogic through actionHandler.gameLogic
                                // rather than the gameLogic field. actionHandler and its gameLogic
                                // must both be set before they run.
                                actionHandler.gameLogic.setTarget(actor, actionHandler.gameLogic.worldState.sprites[3], 0);
                                return;
                            }
                            case 11:
                            case 71: {
                                actionHandler.gameLogic.setTarget(actor, actionHandler.gameLogic.worldState.sprites[3], 1);
                                return;
                            }
                            case 12:
                            case 72: {
                                actionHandler.gameLogic.setTarget(actor, actionHandler.gameLogic.worldState.sprites[3], 2);
                                return;
                            }
                            case 13:
                            case 73: {
                                actionHandler.gameLogic.setTarget(actor, actionHandler.gameLogic.worldState.sprites[3], 3);
                                return;
                            }
                            case 14:
                            case 74: {
                                actionHandler.gameLogic.setTarget(actor, actionHandler.gameLogic.worldState.sprites[3], 4);
                                return;
                            }
                            // 15 and 16 run the same special handler.
                            case 15:
                                actionHandler.startSpecial(actor);
                                return;
                            case 16:
                                actionHandler.startSpecial(actor);
                                return;
                            // 96 and 98 target sprites[9] with arguments 0 and 3, and 165 below
                            // uses the same slot with 27. Their tick handlers are separate
                            // actionHandler methods.
                            case 96: {
                                actionHandler.gameLogic.setTarget(actor, actionHandler.gameLogic.worldState.sprites[9], 0);
                                return;
                            }
                            case 98: {
                                actionHandler.gameLogic.setTarget(actor, actionHandler.gameLogic.worldState.sprites[9], 3);
                                return;
                            }
                            case 163: {
                                GameLogic logic = gameLogic;
                                // Index 163 repeats index 6's counter, phase and frame-time
                                // updates and differs only in passing 4 instead of 3.
                                logic.gameState.attackCount += 1;
                                actor.phase = 0;
                                logic.gameState.invulnerableSince = logic.gameController.getFrameTime();
                                if (logic.gameState.variant < 0) {
                                    logic.setTarget(actor, logic.worldState.sprites[0], 4);
                                } else if (logic.gameState.variant == 0) {
                                    logic.setTarget(actor, logic.worldState.sprites[1], 4);
                                } else {
                                    logic.setTarget(actor, logic.worldState.sprites[2], 4);
                                }
                                return;
                            }
                            case 164: {
                                GameLogic logic = gameLogic;
                                if (logic.gameState.variant < 0) {
                                    logic.setTarget(actor, logic.worldState.sprites[0], 5);
                                } else if (logic.gameState.variant == 0) {
                                    logic.setTarget(actor, logic.worldState.sprites[1], 5);
                                } else {
                                    logic.setTarget(actor, logic.worldState.sprites[2], 5);
                                }
                                return;
                            }
                            case 165: {
                                // itemCount is emptied before sprites[9] is targeted with index 27,
                                // so the item count is zero from the first tick of this action.
                                actionHandler.gameLogic.gameState.itemCount = 0;
                                actionHandler.gameLogic.setTarget(actor, actionHandler.gameLogic.worldState.sprites[9], 27);
                                return;
                            }
                            default:
                                return;
                        }
                    case 37:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actorLayer.startHurt(actor);
                                return;
                            case 2:
                                actorLayer.startKnockDown(actor);
                                return;
                            case 3:
                                actorLayer.startStand(actor);
                                return;
                            case 4: {
                                ActorLayer al = actorLayer;
                                // This clears previousAction of the layer-wide frame held by ActorLayer,
                                // not of this actor's FrameState.
                                al.frame.previousAction = 0;
                                // Index 4 selects animation 0 after the layer-wide reset. Its
                                // per-tick work is in actorLayer.updateType37State4.
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 0);
                                return;
                            }
                            case 5: {
                                ActorLayer al = actorLayer;
                                // Indices 5, 6, 8 and 9 clear phase before their animation.
                                // Indices 4, 7 and 10 to 13 leave phase as it was.
                                actor.phase = 0;
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 1);
                                return;
                            }
                            case 6: {
                                ActorLayer al = actorLayer;
                                actor.phase = 0;
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 2);
                                return;
                            }
                            case 7: {
                                ActorLayer al = actorLayer;
                                al.frame.previousAction = 0;
                                // Index 7 repeats index 4's reset of the layer-wide previousAction
                                // but selects animation 19 instead of 0.
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 19);
                                return;
                            }
                            case 8: {
                                ActorLayer al = actorLayer;
                                actor.phase = 0;
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 5);
                                return;
                            }
                            case 9: {
                                ActorLayer al = actorLayer;
                                actor.phase = 0;
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 16);
                                return;
                            }
                            case 10: {
                                ActorLayer al = actorLayer;
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 21);
                                return;
                            }
                            case 11: {
                                ActorLayer al = actorLayer;
                                // locked is set on entry to 11 and 12. This type's exit hook
                                // clears it for 1, 11 and 12, so leaving either of these indices
                                // through setAction unlocks the actor.
                                actor.locked = true;
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 24);
                                return;
                            }
                            case 12: {
                                ActorLayer al = actorLayer;
                                actor.locked = true;
                                // Index 12 goes through spriteRenderer.setAction with animation 8,
                                // where the other indices of this type use changeAction.
                                al.spriteRenderer.setAction(al.registry.sprites[actor.typeId], actor.animation, 8);
                                return;
                            }
                            case 13: {
                                ActorLayer al = actorLayer;
                                // The actor faces left when its centre lies past the left edge of
                                // the last map column, tileWidth * (mapCols - 1). For example, 30
                                // columns of width 16 give 464: a centre at 470 turns left and one
                                // at 460 turns right.
                                if (actor.posX + actor.width / 2 > al.mapRenderer.map.tileWidth * (al.mapRenderer.map.mapCols - 1)) {
                                    actor.facingRight = false;
                                } else {
                                    actor.facingRight = true;
                                }
                                EntityManager.setVelocityX(actor, 2);
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 20);
                                return;
                            }
                            default:
                                return;
                        }
                    case 38:
                        switch (actionIdx) {
                            case 0: {
                                ActorLayer al = actorLayer;
                                // Type 38 starts with setVelocityX(28) and animation 6 through
                                // setAction. All of its per-tick work is in
                                // actorLayer.updateType38State0.
                                EntityManager.setVelocityX(actor, 28);
                                al.spriteRenderer.setAction(al.registry.sprites[actor.typeId], actor.animation, 6);
                                return;
                            }
                            default:
                                return;
                        }
                    case 39:
                        switch (actionIdx) {
                            case 0: {
                                ActorLayer al = actorLayer;
                                // anchorX is cleared, then animation 8 is set and advanced once
                                // with updateAnim(true) before any tick runs.
                                actor.anchorX = 0;
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 8);
                                al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, true);
                                return;
                            }
                            default:
                                return;
                        }
                    case 40:
                        switch (actionIdx) {
                            case 0: {
                                ActorLayer al = actorLayer;
                                // phase picks the launch. 0 gives setVelocityX 8 with velocityY 3,
                                // 1 gives 5 and 5, and any other value, negative ones included,
                                // gives 3 and 8. The two components trade places as phase rises.
                                if (actor.phase == 0) {
                                    EntityManager.setVelocityX(actor, 8);
                                    actor.velocityY = 3;
                                } else if (actor.phase == 1) {
                                    EntityManager.setVelocityX(actor, 5);
                                    actor.velocityY = 5;
                                } else {
                                    EntityManager.setVelocityX(actor, 3);
                                    actor.velocityY = 8;
                                }
                                // Animation 6 is set and advanced once on entry, after both
                                // velocities are in place.
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 6);
                                al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, true);
                                return;
                            }
                            default:
                                return;
                        }
                    case 41:
                        switch (actionIdx) {
                            case 0: {
                                ActorLayer al = actorLayer;
                                // This matches type 8's entry, phase 0 and setVelocityX(40), plus
                                // animation 8, which type 8 does not set on entry.
                                actor.phase = 0;
                                EntityManager.setVelocityX(actor, 40);
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 8);
                                return;
                            }
                            default:
                                return;
                        }
                    case 42:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actorLayer.startHurt(actor);
                                return;
                            case 2:
                                actorLayer.startKnockDown(actor);
                                return;
                            case 3:
                                actorLayer.startStand(actor);
                                return;
                            case 4: {
                                // This branch reaches resetState and the registry through
                                // gameLayer.actorLayer, and the renderer through
                                // gameLayer.spriteRenderer, not through this class's actorLayer
                                // field.
                                GameLayer gl = gameLayer;
                                gl.actorLayer.resetState(actor);
                                gl.spriteRenderer.changeAction(gl.actorLayer.registry.sprites[actor.typeId], actor.animation, 1);
                                return;
                            }
                            case 5:
                                // From here to type 67, type-specific indices go to GameLayer
                                // enter methods. Each has a matching update method in
                                // executeAction's switch for the same type, so adding an index
                                // means adding both.
                                gameLayer.enterType42State5(actor);
                                return;
                            default:
                                return;
                        }
                    case 44:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actorLayer.startHurt(actor);
                                return;
                            case 2:
                                actorLayer.startKnockDown(actor);
                                return;
                            case 3:
                                actorLayer.startStand(actor);
                                return;
                            case 4:
                                // Type 44 has a single type-specific index, 4. Higher indices do
                                // nothing on entry or tick.
                                gameLayer.enterType44State4(actor);
                                return;
                            default:
                                return;
                        }
                    case 45:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actorLayer.startHurt(actor);
                                return;
                            case 2:
                                actorLayer.startKnockDown(actor);
                                return;
                            case 3:
                                actorLayer.startStand(actor);
                                return;
                            case 4:
                                // Type 45's three indices, 4 to 6, each have one enter method here
                                // and one update method on tick.
                                gameLayer.enterType45State4(actor);
                                return;
                            case 5:
                                gameLayer.enterType45State5(actor);
                                return;
                            case 6:
                                gameLayer.enterType45State6(actor);
                                return;
                            default:
                                return;
                        }
                    case 46:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actorLayer.startHurt(actor);
                                return;
                            case 2:
                                actorLayer.startKnockDown(actor);
                                return;
                            case 3:
                                actorLayer.startStand(actor);
                                return;
                            case 4:
                                // Type 46 adds five indices, 4 to 8. exitAction has no case for
                                // this type, so leaving any of its indices clears nothing.
                                gameLayer.enterType46State4(actor);
                                return;
                            case 5:
                                gameLayer.enterType46State5(actor);
                                return;
                            case 6:
                                gameLayer.enterType46State6(actor);
                                return;
                            case 7:
                                gameLayer.enterType46State7(actor);
                                return;
                            case 8:
                                gameLayer.enterType46State8(actor);
                                return;
                            default:
                                return;
                        }
                    case 47:
                        switch (actionIdx) {
                            case 0:
                                // Index 0 here has its own entry method. In the types with the
                                // shared block, index 0 is a no-op on entry and updateIdle on
                                // tick.
                                gameLayer.enterType47State0(actor);
                                return;
                            default:
                                return;
                        }
                    case 48:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actorLayer.startHurt(actor);
                                return;
                            case 2:
                                actorLayer.startKnockDown(actor);
                                return;
                            case 3:
                                actorLayer.startStand(actor);
                                return;
                            // Type 48 has only the shared 0 to 3 block. Indices above 3 run no
                            // entry code here and no tick code in executeAction.
                            default:
                                return;
                        }
                    case 49:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actorLayer.startHurt(actor);
                                return;
                            case 2:
                                actorLayer.startKnockDown(actor);
                                return;
                            case 3:
                                actorLayer.startStand(actor);
                                return;
                            case 4:
                                // Type 49 adds indices 4 and 5, each with an enter method here and
                                // an update method on tick.
                                gameLayer.enterType49State4(actor);
                                return;
                            case 5:
                                gameLayer.enterType49State5(actor);
                                return;
                            default:
                                return;
                        }
                    case 50:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actorLayer.startHurt(actor);
                                return;
                            case 2:
                                actorLayer.startKnockDown(actor);
                                return;
                            case 3:
                                actorLayer.startStand(actor);
                                return;
                            case 4:
                                gameLayer.enterType50State4(actor);
                                return;
                            case 5:
                                // From 5 to 24, odd indices call enterType50OddState and even ones
                                // enterType50EvenState, so 17 goes to the odd method and 18 to the
                                // even one. The tick switch splits on the same parity, and only 25
                                // to 29 have methods of their own.
                                gameLayer.enterType50OddState(actor);
                                return;
                            case 6:
                                gameLayer.enterType50EvenState(actor);
                                return;
                            case 7:
                                gameLayer.enterType50OddState(actor);
                                return;
                            case 8:
                                gameLayer.enterType50EvenState(actor);
                                return;
                            case 9:
                                gameLayer.enterType50OddState(actor);
                                return;
                            case 10:
                                gameLayer.enterType50EvenState(actor);
                                return;
                            case 11:
                                gameLayer.enterType50OddState(actor);
                                return;
                            case 12:
                                gameLayer.enterType50EvenState(actor);
                                return;
                            case 13:
                                gameLayer.enterType50OddState(actor);
                                return;
                            case 14:
                                gameLayer.enterType50EvenState(actor);
                                return;
                            case 15:
                                gameLayer.enterType50OddState(actor);
                                return;
                            case 16:
                                gameLayer.enterType50EvenState(actor);
                                return;
                            case 17:
                                gameLayer.enterType50OddState(actor);
                                return;
                            case 18:
                                gameLayer.enterType50EvenState(actor);
                                return;
                            case 19:
                                gameLayer.enterType50OddState(actor);
                                return;
                            case 20:
                                gameLayer.enterType50EvenState(actor);
                                return;
                            case 21:
                                gameLayer.enterType50OddState(actor);
                                return;
                            case 22:
                                gameLayer.enterType50EvenState(actor);
                                return;
                            case 23:
                                gameLayer.enterType50OddState(actor);
                                return;
                            case 24:
                                gameLayer.enterType50EvenState(actor);
                                return;
                            case 25:
                                gameLayer.enterType50State25(actor);
                                return;
                            case 26:
                                gameLayer.enterType50State26(actor);
                                return;
                            case 27:
                                gameLayer.enterType50State27(actor);
                                return;
                            case 28:
                                gameLayer.enterType50State28(actor);
                                return;
                            case 29:
                                // Index 29 is the only index of this type with an exit hook, which
                                // writes stance 35 when the actor leaves it.
                                gameLayer.enterType50State29(actor);
                                return;
                            default:
                                return;
                        }
                    case 51:
                        switch (actionIdx) {
                            case 0:
                                gameLayer.enterType51State0(actor);
                                return;
                            default:
                                return;
                        }
                    case 52:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actorLayer.startHurt(actor);
                                return;
                            case 2:
                                actorLayer.startKnockDown(actor);
                                return;
                            case 3:
                                actorLayer.startStand(actor);
                                return;
                            case 4:
                                // Types 52, 53, 60 and 62 each add the same three indices, 4 to 6,
                                // on entry and on tick.
                                gameLayer.enterType52State4(actor);
                                return;
                            case 5:
                                gameLayer.enterType52State5(actor);
                                return;
                            case 6:
                                gameLayer.enterType52State6(actor);
                                return;
                            default:
                                return;
                        }
                    case 53:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actorLayer.startHurt(actor);
                                return;
                            case 2:
                                actorLayer.startKnockDown(actor);
                                return;
                            case 3:
                                actorLayer.startStand(actor);
                                return;
                            case 4:
                                gameLayer.enterType53State4(actor);
                                return;
                            case 5:
                                gameLayer.enterType53State5(actor);
                                return;
                            case 6:
                                gameLayer.enterType53State6(actor);
                                return;
                            default:
                                return;
                        }
                    case 54:
                        switch (actionIdx) {
                            case 0:
                                // Types 54 and 57 use only indices 0 and 1, both with their own
                                // enter methods and no shared block.
                                gameLayer.enterType54State0(actor);
                                return;
                            case 1:
                                gameLayer.enterType54State1(actor);
                                return;
                            default:
                                return;
                        }
                    case 55:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actorLayer.startHurt(actor);
                                return;
                            case 2:
                                actorLayer.startKnockDown(actor);
                                return;
                            case 3:
                                actorLayer.startStand(actor);
                                return;
                            case 4:
                                // Type 55 adds indices 4 and 5, the same shape as types 49 and 59.
                                gameLayer.enterType55State4(actor);
                                return;
                            case 5:
                                gameLayer.enterType55State5(actor);
                                return;
                            default:
                                return;
                        }
                    case 56:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actorLayer.startHurt(actor);
                                return;
                            case 2:
                                actorLayer.startKnockDown(actor);
                                return;
                            case 3:
                                actorLayer.startStand(actor);
                                return;
                            case 4:
                                // Types 56 and 65 each add four indices, 4 to 7.
                                gameLayer.enterType56State4(actor);
                                return;
                            case 5:
                                gameLayer.enterType56State5(actor);
                                return;
                            case 6:
                                gameLayer.enterType56State6(actor);
                                return;
                            case 7:
                                gameLayer.enterType56State7(actor);
                                return;
                            default:
                                return;
                        }
                    case 57:
                        switch (actionIdx) {
                            case 0:
                                gameLayer.enterType57State0(actor);
                                return;
                            case 1:
                                gameLayer.enterType57State1(actor);
                                return;
                            default:
                                return;
                        }
                    case 58:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actorLayer.startHurt(actor);
                                return;
                            case 2:
                                actorLayer.startKnockDown(actor);
                                return;
                            case 3:
                                actorLayer.startStand(actor);
                                return;
                            case 4:
                                // Type 58 adds seven indices, 4 to 10, each with its own enter
                                // method.
                                gameLayer.enterType58State4(actor);
                                return;
                            case 5:
                                gameLayer.enterType58State5(actor);
                                return;
                            case 6:
                                gameLayer.enterType58State6(actor);
                                return;
                            case 7:
                                gameLayer.enterType58State7(actor);
                                return;
                            case 8:
                                gameLayer.enterType58State8(actor);
                                return;
                            case 9:
                                gameLayer.enterType58State9(actor);
                                return;
                            case 10:
                                gameLayer.enterType58State10(actor);
                                return;
                            default:
                                return;
                        }
                    case 59:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actorLayer.startHurt(actor);
                                return;
                            case 2:
                                actorLayer.startKnockDown(actor);
                                return;
                            case 3:
                                actorLayer.startStand(actor);
                                return;
                            case 4:
                                gameLayer.enterType59State4(actor);
                                return;
                            case 5:
                                gameLayer.enterType59State5(actor);
                                return;
                            default:
                                return;
                        }
                    case 60:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actorLayer.startHurt(actor);
                                return;
                            case 2:
                                actorLayer.startKnockDown(actor);
                                return;
                            case 3:
                                actorLayer.startStand(actor);
                                return;
                            case 4:
                                gameLayer.enterType60State4(actor);
                                return;
                            case 5:
                                gameLayer.enterType60State5(actor);
                                return;
                            case 6:
                                gameLayer.enterType60State6(actor);
                                return;
                            default:
                                return;
                        }
                    case 61:
                        switch (actionIdx) {
                            case 0:
                                gameLayer.enterType61State0(actor);
                                return;
                            default:
                                return;
                        }
                    case 62:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actorLayer.startHurt(actor);
                                return;
                            case 2:
                                actorLayer.startKnockDown(actor);
                                return;
                            case 3:
                                actorLayer.startStand(actor);
                                return;
                            case 4:
                                // For type 62, exitAction clears locked when leaving index 5 and
                                // has no hook for index 1.
                                gameLayer.enterType62State4(actor);
                                return;
                            case 5:
                                gameLayer.enterType62State5(actor);
                                return;
                            case 6:
                                gameLayer.enterType62State6(actor);
                                return;
                            default:
                                return;
                        }
                    case 65:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actorLayer.startHurt(actor);
                                return;
                            case 2:
                                actorLayer.startKnockDown(actor);
                                return;
                            case 3:
                                actorLayer.startStand(actor);
                                return;
                            case 4:
                                gameLayer.enterType65State4(actor);
                                return;
                            case 5:
                                gameLayer.enterType65State5(actor);
                                return;
                            case 6:
                                gameLayer.enterType65State6(actor);
                                return;
                            case 7:
                                gameLayer.enterType65State7(actor);
                                return;
                            default:
                                return;
                        }
                    case 66:
                        switch (actionIdx) {
                            case 0:
                                // Types 61, 66 and 67 each have a single index, 0, with its own
                                // enter method.
                                gameLayer.enterType66State0(actor);
                                return;
                            default:
                                return;
                        }
                    case 67:
                        switch (actionIdx) {
                            case 0:
                                gameLayer.enterType67State0(actor);
                                return;
                            default:
                                return;
                        }
                    // Types with no case here run no entry code. This includes 4, 11, 63 and 71,
                    // which do have exit hooks and binding rules.
                    default:
                        return;
                }
            }
        }
    }

    /**
     * This is the per-tick handler for one action index, called from applyActions for each
     * non-negative slot. Most branches move on by posting an event through actionDispatcher.setAction once
     * updateAnim reports true. The index change itself is not made here, so nothing changes until
     * the posted event is handled elsewhere.
     */
    private void executeAction(int actionType, int actionIdx, Actor actor) {
        // The outer switch lists the same types as setAction's entry switch. Every type with entry
        // code there also has tick code here, and types such as 4, 11, 63 and 71 have neither.
        switch (actionType) {
            case 0:
                switch (actionIdx) {
                    case 0:
                        // In most types, indices 0 to 3 run updateIdle, updateHurt,
                        // updateKnockDown and updateStand. These pair with the startHurt,
                        // startKnockDown and startStand entries for 1 to 3.
                        actorLayer.updateIdle(actor);
                        return;
                    case 1:
                        actorLayer.updateHurt(actor);
                        return;
                    case 2:
                        actorLayer.updateKnockDown(actor);
                        return;
                    case 3:
                        actorLayer.updateStand(actor);
                        return;
                    case 4: {
                        ActorLayer al = actorLayer;
                        // Indices 4 to 10 of type 0 only play their animation with
                        // updateAnim(true) and ignore its result. Nothing in these branches
                        // changes the index.
                        al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, true);
                        return;
                    }
                    case 5: {
                        ActorLayer al = actorLayer;
                        al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, true);
                        return;
                    }
                    case 6: {
                        ActorLayer al = actorLayer;
                        al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, true);
                        return;
                    }
                    case 7: {
                        ActorLayer al = actorLayer;
                        al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, true);
                        return;
                    }
                    case 8: {
                        ActorLayer al = actorLayer;
                        al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, true);
                        return;
                    }
                    case 9: {
                        ActorLayer al = actorLayer;
                        al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, true);
                        return;
                    }
                    case 10: {
                        ActorLayer al = actorLayer;
                        al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, true);
                        return;
                    }
                    default:
                        return;
                }
            case 1:
                switch (actionIdx) {
                    case 0:
                        actorLayer.updateIdle(actor);
                        return;
                    case 1:
                        actorLayer.updateHurt(actor);
                        return;
                    case 2:
                        actorLayer.updateKnockDown(actor);
                        return;
                    case 3:
                        actorLayer.updateStand(actor);
                        return;
                    case 4: {
                        ActorLayer al = actorLayer;
                        // phase is bumped only on a tick where updateAnim returns true and the script
                        // is inactive. After the increment, phase > 0 fails only if phase started
                        // at -1 or below. A start at 0 posts on the first such tick, while a start
                        // at -3 needs four such ticks (-2, -1, 0, 1) before event 5 is posted.
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, true)
                                && !al.gameController3.isActive()) {
                            actor.phase += 1;
                            if (actor.phase > 0) {
                                al.actionDispatcher.setAction(actor.actionType, actor.frameState, 5);
                            }
                        }
                        return;
                    }
                    case 5: {
                        ActorLayer al = actorLayer;
                        // Index 5 moves to 6 at the end of its animation, 6 moves to 7 and 7 back
                        // to 4. This type therefore cycles 4, 5, 6, 7, 4, with index 4's phase
                        // counter gating the first step.
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, false)) {
                            al.actionDispatcher.setAction(actor.actionType, actor.frameState, 6);
                        }
                        return;
                    }
                    case 6: {
                        ActorLayer al = actorLayer;
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, false)) {
                            al.actionDispatcher.setAction(actor.actionType, actor.frameState, 7);
                        } else if (actor.animation.frameTick == 3 && !al.entityManager.isOutsideView(actor)) {
                            // The sweep reads slots 0 to 127 through getEntity and dereferences
                            // each result, so getEntity must return an Actor for every slot in
                            // that range.
                            for (int i = 0; i < 128; ++i) {
                                Actor other = al.entityManager.getEntity(i);
                                // The sweep skips the caster itself, inactive or unhittable
                                // actors, actors whose mode is not 1, 2 or 5, and actors for which
                                // isOutsideView is true.
                                if (other.active && other.hittable && other != actor
                                        && (other.mode == 1 || other.mode == 5 || other.mode == 2)
                                        && !al.entityManager.isOutsideView(other)) {
                                    // The refilled cooldown comes from the struck actor's own type
                                    // entry in dataLoader.monsters, not from the caster's entry.
                                    other.cooldown = al.dataLoader.monsters[other.typeId].cooldown;
                                    // One effect is spawned per struck actor, at that actor's
                                    // position but with the caster's typeId and facing. A sweep
                                    // that reaches three actors spawns three effects.
                                    al.entityManager.spawnEffect(actor.typeId, 3, other.posX, other.posY, actor.facingRight);
                                }
                            }
                        }
                        return;
                    }
                    case 7: {
                        ActorLayer al = actorLayer;
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, false)) {
                            // Returning to 4 runs its entry again, which clears phase, so each
                            // pass through the cycle starts counting from 0.
                            al.actionDispatcher.setAction(actor.actionType, actor.frameState, 4);
                        }
                        return;
                    }
                    case 8: {
                        ActorLayer al = actorLayer;
                        // All three conditions must hold on the same tick. The && order means
                        // grounded and isInView are checked only after updateAnim has already
                        // advanced the animation.
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, false)
                                && actor.grounded && !al.isInView(actor)) {
                            al.actionDispatcher.setAction(actor.actionType, actor.frameState, 4);
                        }
                        return;
                    }
                    default:
                        return;
                }
            case 2:
                switch (actionIdx) {
                    case 0:
                        actorLayer.updateIdle(actor);
                        return;
                    case 1:
                        actorLayer.updateHurt(actor);
                        return;
                    case 2:
                        actorLayer.updateKnockDown(actor);
                        return;
                    case 3:
                        actorLayer.updateStand(actor);
                        return;
                    case 4: {
                        ActorLayer al = actorLayer;
                        al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, true);
                        return;
                    }
                    case 5: {
                        ActorLayer al = actorLayer;
                        // Index 5 does not advance its animation. It switches back to 4 on the
                        // first tick where isInView is false, while index 4 never leaves on its
                        // own.
                        if (!al.isInView(actor)) {
                            al.actionDispatcher.setAction(actor.actionType, actor.frameState, 4);
                        }
                        return;
                    }
                    default:
                        return;
                }
            case 3:
                switch (actionIdx) {
                    case 0:
                        actorLayer.updateIdle(actor);
                        return;
                    case 1:
                        actorLayer.updateHurt(actor);
                        return;
                    case 2:
                        actorLayer.updateKnockDown(actor);
                        return;
                    case 3:
                        actorLayer.updateStand(actor);
                        return;
                    case 4: {
                        ActorLayer al = actorLayer;
                        al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, true);
                        if (!al.gameController3.isActive()) {
                            // moveBy's result is ignored here, whereas type 5 index 0 deactivates
                            // the actor when moveBy returns true.
                            al.moveBy(actor, 1);
                            // Facing and velocityX flip together when hasGroundAhead is false, or when
                            // it is true and mersenneRandom.chance(3) succeeds. Otherwise
                            // mersenneRandom.chance(10) followed by canSee turns the actor toward its
                            // target.
                            if (!al.hasGroundAhead(actor) || al.mersenneRandom.chance(3)) {
                                actor.facingRight = !actor.facingRight;
                                actor.velocityX = (short) (-actor.velocityX);
                            } else if (al.mersenneRandom.chance(10) && al.canSee(actor)) {
                                ActorLayer.faceTarget(actor, actor.target);
                            }
                        }
                        return;
                    }
                    case 5: {
                        ActorLayer al = actorLayer;
                        // Index 5 of this type waits only for grounded and isInView false. It
                        // never advances its animation.
                        if (actor.grounded && !al.isInView(actor)) {
                            al.actionDispatcher.setAction(actor.actionType, actor.frameState, 4);
                        }
                        return;
                    }
                    default:
                        return;
                }
            case 5:
                switch (actionIdx) {
                    case 0: {
                        ActorLayer al = actorLayer;
                        al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, true);
                        // The actor is registered at its current position before the new one is
                        // computed. It is registered again at the end with posX + width / 2.
                        al.entityManager.setPosition(actor, actor.posX, actor.posY);
                        // anchorX drifts right by 2 each tick, so the centre travels while the
                        // actor circles it. phase grows by 4 per tick, so one full turn of 360
                        // takes 90 ticks.
                        actor.anchorX += 2;
                        // Example, taking sin 0 as 0 and cos 0 as 1: with the anchor at (100, 50)
                        // after the shift, phase 0 and counter 0, posX is 100 + round(0 * 30) =
                        // 100 and posY is 50 + round(1 * 30) = 80.
                        actor.posX = (short) (actor.anchorX + TrigTable.roundToInt(
                                al.trigTable.sin(actor.phase * 0.017453292F)
                                        * (30 + actor.counter)));
                        actor.posY = (short) (actor.anchorY + TrigTable.roundToInt(
                                al.trigTable.cos(actor.phase * 0.017453292F)
                                        * (30 + actor.counter)));
                        actor.phase += 4;
                        actor.counter++;
                        if (actor.counter > 200) {
                            actor.counter = 200;
                        }
                        al.entityManager.setPosition(actor,
                                actor.posX + actor.width / 2, actor.posY);
                        // A true moveBy deactivates the actor at once. Only when moveBy returns
                        // false are the counter and isOutsideView tested.
                        if (al.moveBy(actor, 1)) {
                            EntityManager.deactivate(actor);
                        } else if (actor.counter >= 128 && al.entityManager.isOutsideView(actor)) {
                            EntityManager.deactivate(actor);
                        }
                        return;
                    }
                    default:
                        return;
                }
            case 6:
                switch (actionIdx) {
                    case 0: {
                        ActorLayer al = actorLayer;
                        // The first tick where updateAnim(false) reports true deactivates the
                        // actor, and no other path leaves this index.
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, false)) {
                            EntityManager.deactivate(actor);
                        }
                        return;
                    }
                    default:
                        return;
                }
            case 7:
                switch (actionIdx) {
                    case 0: {
                        ActorLayer al = actorLayer;
                        al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, true);
                        return;
                    }
                    default:
                        return;
                }
            case 8:
                switch (actionIdx) {
                    case 0: {
                        ActorLayer al = actorLayer;
                        // posX is advanced by velocityX directly, before moveBy runs and before
                        // isOffScreen is checked. The off-screen test therefore sees the position
                        // after both calls.
                        actor.posX += actor.velocityX;
                        al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, true);
                        al.moveBy(actor, 1);
                        if (al.entityManager.isOffScreen(actor)) {
                            EntityManager.deactivate(actor);
                        }
                        return;
                    }
                    default:
                        return;
                }
            case 9:
                switch (actionIdx) {
                    case 0: {
                        ActorLayer al = actorLayer;
                        // Only the animation is advanced. phase, cleared on entry, is not read
                        // here, and nothing changes the index or deactivates the actor.
                        al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, true);
                        return;
                    }
                    default:
                        return;
                }
            case 10:
                switch (actionIdx) {
                    case 0:
                        actorLayer.updateIdle(actor);
                        return;
                    case 1:
                        actorLayer.updateHurt(actor);
                        return;
                    case 2:
                        actorLayer.updateKnockDown(actor);
                        return;
                    case 3:
                        actorLayer.updateStand(actor);
                        return;
                    case 4: {
                        ActorLayer al = actorLayer;
                        al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, true);
                        // The animation advances even while gameController3 is active. moveBy and
                        // the frame 3 decision wait until it is not.
                        if (!al.gameController3.isActive()) {
                            al.moveBy(actor, 1);
                            // The decision is taken on every tick the animation shows frame 3.
                            // setVelocity(10, 10) is applied in both outcomes.
                            if (actor.animation.frameTick == 3) {
                                // The actor turns when isClear fails or mersenneRandom.chance(3) succeeds.
                                // Otherwise mersenneRandom.chance(20) followed by canSee turns it toward
                                // its target, or leaves facing unchanged.
                                if (al.isClear(actor, 10, 10)
                                        && !al.mersenneRandom.chance(3)) {
                                    if (al.mersenneRandom.chance(20) && al.canSee(actor)) {
                                        ActorLayer.faceTarget(actor, actor.target);
                                    }
                                } else {
                                    actor.facingRight = !actor.facingRight;
                                }
                                EntityManager.setVelocity(actor, 10, 10);
                            }
                        }
                        return;
                    }
                    case 5: {
                        ActorLayer al = actorLayer;
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, false)
                                && actor.grounded) {
                            // value is restored from baseValue when the animation ends with the
                            // actor grounded. This happens even when isInView is still true and
                            // the actor stays in index 5.
                            actor.value = actor.baseValue;
                            if (!al.isInView(actor)) {
                                al.actionDispatcher.setAction(actor.actionType, actor.frameState, 4);
                            }
                        }
                        return;
                    }
                    default:
                        return;
                }
            case 17:
                switch (actionIdx) {
                    case 0:
                        actorLayer.updateIdle(actor);
                        return;
                    case 1:
                        actorLayer.updateHurt(actor);
                        return;
                    case 2:
                        actorLayer.updateKnockDown(actor);
                        return;
                    case 3: {
                        ActorLayer al = actorLayer;
                        al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, true);
                        // With the script inactive and canSee true, mersenneRandom.chance(10) leads to index
                        // 5. Otherwise the actor turns toward its target and index 7 follows.
                        if (!al.gameController3.isActive() && al.canSee(actor)) {
                            if (al.mersenneRandom.chance(10)) {
                                al.actionDispatcher.setAction(actor.actionType, actor.frameState, 5);
                            } else {
                                ActorLayer.faceTarget(actor, actor.target);
                                al.actionDispatcher.setAction(actor.actionType, actor.frameState, 7);
                            }
                        }
                        return;
                    }
                    case 4: {
                        ActorLayer al = actorLayer;
                        // countdown runs on every tick of index 4 and its result is ignored. Only
                        // the end of the animation decides, and chance(15) chooses 5 over 3.
                        al.countdown(actor);
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, false)) {
                            if (al.mersenneRandom.chance(15)) {
                                al.actionDispatcher.setAction(actor.actionType, actor.frameState, 5);
                            } else {
                                al.actionDispatcher.setAction(actor.actionType, actor.frameState, 3);
                            }
                        }
                        return;
                    }
                    case 5: {
                        ActorLayer al = actorLayer;
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, false)) {
                            // Index 5 leads to 6 and 6 back to 3, each at the end of its
                            // animation, so a visit to 5 returns to 3 two animations later.
                            al.actionDispatcher.setAction(actor.actionType, actor.frameState, 6);
                        }
                        return;
                    }
                    case 6: {
                        ActorLayer al = actorLayer;
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, false)) {
                            al.actionDispatcher.setAction(actor.actionType, actor.frameState, 3);
                        }
                        return;
                    }
                    case 7: {
                        ActorLayer al = actorLayer;
                        al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, true);
                        if (!al.gameController3.isActive()) {
                            // checkRange is tried only when mersenneRandom.chance(20) succeeds. If both
                            // succeed, the actor stops, turns toward its target and moves to index 4
                            // instead of the random turn.
                            if (al.mersenneRandom.chance(20) && al.checkRange(actor, 3, 1)) {
                                // setVelocityX(0) stops the walk before index 4 is entered. Index
                                // 4's entry only sets animation 2, so the actor stays still
                                // through that index.
                                EntityManager.setVelocityX(actor, 0);
                                ActorLayer.faceTarget(actor, actor.target);
                                al.actionDispatcher.setAction(actor.actionType, actor.frameState, 4);
                            } else if (!al.hasGroundAhead(actor) || al.mersenneRandom.chance(3)) {
                                actor.facingRight = !actor.facingRight;
                                actor.velocityX = (short) (-actor.velocityX);
                            }
                        }
                        return;
                    }
                    case 8: {
                        ActorLayer al = actorLayer;
                        al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, false);
                        // Unlike index 4, this branch ignores updateAnim's result. Landing out of
                        // view alone decides, and mersenneRandom.chance(20) chooses 5 over 3.
                        if (actor.grounded && !al.isInView(actor)) {
                            if (al.mersenneRandom.chance(20)) {
                                al.actionDispatcher.setAction(actor.actionType, actor.frameState, 5);
                            } else {
                                al.actionDispatcher.setAction(actor.actionType, actor.frameState, 3);
                            }
                        }
                        return;
                    }
                    default:
                        return;
                }
            case 18:
                switch (actionIdx) {
                    case 0:
                        actorLayer.updateIdle(actor);
                        return;
                    case 1:
                        actorLayer.updateHurt(actor);
                        return;
                    case 2:
                        actorLayer.updateKnockDown(actor);
                        return;
                    case 3:
                        actorLayer.updateStand(actor);
                        return;
                    case 4: {
                        ActorLayer al = actorLayer;
                        // moveBy runs before updateAnim here, the reverse of type 3 index 4, and
                        // both run even while gameController3 is active.
                        al.moveBy(actor, 1);
                        al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, true);
                        if (!al.gameController3.isActive()) {
                            // A true checkRange(actor, 3, 2) turns the actor and moves it to index
                            // 5 without any random roll.
                            if (al.checkRange(actor, 3, 2)) {
                                ActorLayer.faceTarget(actor, actor.target);
                                al.actionDispatcher.setAction(actor.actionType, actor.frameState, 5);
                            } else if (!al.hasGroundAhead(actor) || al.mersenneRandom.chance(3)) {
                                actor.facingRight = !actor.facingRight;
                                actor.velocityX = (short) (-actor.velocityX);
                            }
                        }
                        return;
                    }
                    case 5: {
                        ActorLayer al = actorLayer;
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, false)) {
                            // At the end of the animation the actor faces its target, then the other way
                            // and returns to index 4.
                            ActorLayer.faceTarget(actor, actor.target);
                            actor.facingRight = !actor.facingRight;
                            al.actionDispatcher.setAction(actor.actionType, actor.frameState, 4);
                        } else if (actor.animation.frameTick == 3) {
                            Actor newEnt = al.entityManager.allocEntity();
                            // A null from allocEntity skips the spawn for this tick with no retry,
                            // and the animation keeps running.
                            if (newEnt != null) {
                                // The new actor's FrameState must be linked back to it before
                                // anything dispatches on that state. kind, facing and typeId
                                // are set before initEntity, which is called with kind.
                                assign(newEnt.frameState, newEnt);
                                newEnt.kind = 10;
                                newEnt.facingRight = actor.facingRight;
                                newEnt.typeId = actor.typeId;
                                al.entityManager.initEntity(newEnt.kind, newEnt);
                                // Position is set after initEntity and uses newEnt.height as it
                                // stands then. The x offset is 80 in the facing direction. For
                                // example, facing right with posX 200, posY 100, height 40 and
                                // newEnt.height 20 gives (280, 110), so the new actor's bottom sits
                                // 10 above this actor's bottom.
                                al.entityManager.setPosition(newEnt,
                                        actor.posX + (actor.facingRight ? 80 : -80),
                                        actor.posY + actor.height - newEnt.height - 10);
                            }
                        }
                        return;
                    }
                    case 6: {
                        ActorLayer al = actorLayer;
                        // The animation is advanced but its result is ignored. Grounded and
                        // isInView alone decide the return to 4.
                        al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, false);
                        if (actor.grounded && !al.isInView(actor)) {
                            al.actionDispatcher.setAction(actor.actionType, actor.frameState, 4);
                        }
                        return;
                    }
                    default:
                        return;
                }
            case 19:
                switch (actionIdx) {
                    case 0: {
                        ActorLayer al = actorLayer;
                        // mersenneRandom.chance(30) is rolled only on a tick where countdown returns true.
                        // Either that roll or the end of the animation deactivates the actor.
                        if (al.countdown(actor) && al.mersenneRandom.chance(30)) {
                            EntityManager.deactivate(actor);
                        } else if (al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, false)) {
                            EntityManager.deactivate(actor);
                        }
                        return;
                    }
                    default:
                        return;
                }
            case 20:
                switch (actionIdx) {
                    case 0:
                        actorLayer.updateIdle(actor);
                        return;
                    case 1:
                        actorLayer.updateHurt(actor);
                        return;
                    case 2:
                        actorLayer.updateKnockDown(actor);
                        return;
                    case 3:
                        actorLayer.updateStand(actor);
                        return;
                    case 4: {
                        ActorLayer al = actorLayer;
                        al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, true);
                        if (!al.gameController3.isActive()) {
                            // canSee is checked only after mersenneRandom.chance(10) succeeds. A failed
                            // roll falls through to the turn test.
                            if (al.mersenneRandom.chance(10) && al.canSee(actor)) {
                                ActorLayer.faceTarget(actor, actor.target);
                                al.actionDispatcher.setAction(actor.actionType, actor.frameState, 5);
                            } else if (!al.hasGroundAhead(actor) || al.mersenneRandom.chance(3)) {
                                actor.facingRight = !actor.facingRight;
                                actor.velocityX = (short) (-actor.velocityX);
                            }
                        }
                        return;
                    }
                    case 5: {
                        ActorLayer al = actorLayer;
                        // countdown runs on every tick of index 5 and its result is ignored. The
                        // actor returns to 4 when the animation reports its end.
                        al.countdown(actor);
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, false)) {
                            al.actionDispatcher.setAction(actor.actionType, actor.frameState, 4);
                        }
                        return;
                    }
                    case 6: {
                        ActorLayer al = actorLayer;
                        // This is the same rule as type 1 index 8: the animation's end, grounded
                        // and isInView false, all on one tick.
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, false)
                                && actor.grounded && !al.isInView(actor)) {
                            al.actionDispatcher.setAction(actor.actionType, actor.frameState, 4);
                        }
                        return;
                    }
                    default:
                        return;
                }
            case 21:
                switch (actionIdx) {
                    case 0:
                        actorLayer.updateIdle(actor);
                        return;
                    case 1:
                        actorLayer.updateHurt(actor);
                        return;
                    case 2:
                        actorLayer.updateKnockDown(actor);
                        return;
                    case 3:
                        actorLayer.updateStand(actor);
                        return;
                    case 4: {
                        ActorLayer al = actorLayer;
                        // Index 4 switches to 5 when updateAnim(true) reports true. Entering 5
                        // re-seeds the anchors, counter and speed through its entry code.
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, true)) {
                            al.actionDispatcher.setAction(actor.actionType, actor.frameState, 5);
                        }
                        return;
                    }
                    case 5: {
                        ActorLayer al = actorLayer;
                        // anchorX moves with posX by the same step, while posY is rebuilt each
                        // tick from anchorY plus the wave term. Only the vertical position carries
                        // the oscillation.
                        actor.anchorX += actor.velocityX;
                        actor.anchorY += actor.velocityY;
                        actor.posX += actor.velocityX;
                        // The divisor is counter before this tick's increment. With anchorY 92, a
                        // tableValue of 40 and counter 5, posY is 100. As counter grows the same
                        // table value moves the actor less, for example 40 / 8 = 5.
                        actor.posY = (short) (actor.anchorY + al.trigTable.tableValue(actor.phase) / actor.counter);
                        al.entityManager.setPosition(actor, actor.posX, actor.posY);
                        // phase steps by 10 per tick here, against 4 in the circling of type 5
                        // index 0.
                        actor.phase += 10;

                        actor.counter++;
                        // The counter is used as a divisor, so it must never stay at zero.
                        if (actor.counter == 0) {
                            actor.counter++;
                        }

                        // This is the horizontal bounce. Moving right, the actor turns once its
                        // right edge passes (firstCol + visibleCols - 1) * tileWidth. For
                        // example, firstCol 2, visibleCols 20 and tileWidth 16 give 336, so
                        // posX 320 with width 20 turns. Moving left, it turns once posX is left of
                        // firstCol * tileWidth. Facing and velocityX are always flipped
                        // together.
                        if (actor.facingRight) {
                            if (actor.posX + actor.width > (al.mapRenderer.map.firstCol + al.mapRenderer.map.visibleCols - 1)
                                    * al.mapRenderer.map.tileWidth) {
                                actor.facingRight = false;
                                actor.velocityX = (short) (-actor.velocityX);
                            }
                        } else if (actor.posX < al.mapRenderer.map.firstCol * al.mapRenderer.map.tileWidth) {
                            actor.facingRight = true;
                            actor.velocityX = (short) (-actor.velocityX);
                        }

                        // A velocityY of zero takes the downward branch. Moving up, velocityY
                        // flips once posY is above firstRow * tileHeight. Moving down, it flips
                        // once the bottom passes (firstRow + visibleRows - 1) * tileHeight. With
                        // firstRow 1, visibleRows 12 and tileHeight 16 the bounds are 16 and 192.
                        // Flipping velocityY also reverses the drift of anchorY, which carries the
                        // wave.
                        if (actor.velocityY < 0) {
                            if (actor.posY < al.mapRenderer.map.firstRow * al.mapRenderer.map.tileHeight) {
                                actor.velocityY = (short) (-actor.velocityY);
                            }
                        } else if (actor.posY + actor.height > (al.mapRenderer.map.firstRow + al.mapRenderer.map.visibleRows - 1)
                                * al.mapRenderer.map.tileHeight) {
                            actor.velocityY = (short) (-actor.velocityY);
                        }

                        // While the script is active the animation and the turn roll are skipped,
                        // but the motion and bounces above still run.
                        if (!al.gameController3.isActive()) {
                            al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, true);
                            // hasGround(actor, 3) and chance(10) must both pass. The actor then
                            // turns toward its target and switches to 7, whose entry takes the
                            // flight goal from the target's position.
                            if (al.hasGround(actor, 3) && al.mersenneRandom.chance(10)) {
                                ActorLayer.faceTarget(actor, actor.target);
                                al.actionDispatcher.setAction(actor.actionType, actor.frameState, 7);
                            }
                        }
                        return;
                    }
                    case 6: {
                        ActorLayer al = actorLayer;
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, false)
                                && !al.isInView(actor)) {
                            al.actionDispatcher.setAction(actor.actionType, actor.frameState, 4);
                        }
                        return;
                    }
                    case 7: {
                        ActorLayer al = actorLayer;
                        al.moveBy(actor, 1);
                        // Index 7 runs in stages keyed by the current animation. The flight runs
                        // while the animation set on entry plays, then animation 2 plays, then 4.
                        // The end of 4 returns the actor to index 4, whose entry re-seeds anchors
                        // and counter.
                        if (actor.animation.action == 2) {
                            if (al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, false)) {
                                // When animation 2 ends, changeAction switches to 4 within the
                                // same index. The index itself changes only when animation 4 ends.
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 4);
                            }
                        } else if (actor.animation.action == 4) {
                            if (al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, false)) {
                                al.actionDispatcher.setAction(actor.actionType, actor.frameState, 4);
                            }
                        } else {
                            // Any animation other than 2 or 4 counts as the flight stage, so the
                            // flight continues until it stops and sets animation 2.
                            al.spriteRenderer.updateAnim(al.registry.sprites[actor.typeId], actor.animation, false);
                            boolean shouldStop = false;

                            // The flight lasts while phase runs 0..8 and hasGround(actor, 0) finds
                            // nothing. Each tick closes phase/8 of the remaining gap to the
                            // anchor. For example, posX 100, anchorX 180 and phase 4 give 100 + 80
                            // * 4 / 8 = 140. Phase 0 moves nothing, and phase 8 lands exactly on
                            // the anchor. Integer division truncates toward zero, so short gaps at
                            // low phase may not move at all.
                            if (actor.phase > 8) {
                                // Trace from entry: phase 0 moves nothing, phases 1 to 8 close the
                                // gap, and the tick that finds phase 9 stops the flight. An
                                // unobstructed flight therefore takes nine moving ticks. phase is
                                // reset to 0 only on this timeout; a stop on ground keeps it.
                                shouldStop = true;
                                actor.phase = 0;
                            } else if (al.hasGround(actor, 0)) {
                                shouldStop = true;
                            } else {
                                actor.posX += (actor.anchorX - actor.posX) * actor.phase / 8;
                                // Vertically the aim point is anchorY - height / 2, half the
                                // actor's own height above the stored point.
                                actor.posY += (actor.anchorY - actor.posY - actor.height / 2) * actor.phase / 8;
                                al.entityManager.setPosition(actor, actor.posX, actor.posY);
                                actor.phase += 1;
                            }

                            if (shouldStop) {
                                // Both velocities are cleared whichever way the flight stopped.
                                actor.velocityX = 0;
                                actor.velocityY = 0;
                                al.spriteRenderer.changeAction(al.registry.sprites[actor.typeId], actor.animation, 2);
                            }
                        }
                        return;
                    }
                    default:
                        return;
                }
            case 22:
                switch (actionIdx) {
                    case 0:
                        // Index 0 only applies friction each tick. In this class, the changes out
                        // of index 0 come from isAllowed's index 0 case, which moves the actor to
                        // 1, 2 or 5.
                        gameLogic.applyFriction(actor);
                        return;
                    case 1: {
                        GameLogic logic = gameLogic;
                        // On every tick of index 1, tryTarget(actor, true) runs and the move and idle
                        // counters are cleared before any movement is tried.
                        logic.tryTarget(actor, true);
                        logic.gameState.moveTicks = 0;
                        logic.gameState.idleTicks = 0;

                        // tryHit comes first, and when it succeeds nothing else runs this tick.
                        // Otherwise tryComboStep's result is ignored and toggleMode always
                        // follows. The entry code differs here: it stops when tryComboStep
                        // succeeds.
                        if (!logic.tryHit(actor)) {
                            logic.tryComboStep(actor);
                            logic.toggleMode(actor);
                            logic.tryAttack(actor, false);
                            // tryWalk is skipped on a tick where checkTransition reports true.
                            if (!logic.checkTransition(actor)) {
                                logic.tryWalk(actor);
                            }
                            // tryDash runs on every tick where tryHit failed, whether tryWalk ran
                            // or not.
                            logic.tryDash(actor);
                        }
                        return;
                    }
                    case 2:
                        // Indices 2 to 7 each hand the whole tick to one GameLogic method, with
                        // none of index 1's tryTarget call or counter reset.
                        gameLogic.updatePlayer(actor);
                        return;
                    case 3:
                        gameLogic.updateMovement(actor);
                        return;
                    case 4:
                        gameLogic.updateEffects(actor);
                        return;
                    case 5:
                        gameLogic.updateHold(actor);
                        return;
                    case 6:
                        gameLogic.tryHeal(actor);
                        return;
                    case 7:
                        gameLogic.tryJumpAttack(actor);
                        return;
                    case 8: {
                        GameLogic logic = gameLogic;
                        // Indices 8 and 9 differ only in the flag passed to tryTarget: false for 8
                        // and true for 9. Index 1 also calls it with true before its own steps.
                        logic.tryTarget(actor, false);
                        return;
                    }
                    case 9: {
                        GameLogic logic = gameLogic;
                        logic.tryTarget(actor, true);
                        return;
                    }
                    case 10:
                    // 10 to 14 pair with 70 to 74 as on entry. Index 48 has a tick handler,
                    // handleSecondStep, but no entry code in setAction.
                    case 70:
                        actionHandler.handleThirdStep(actor);
                        return;
                    case 11:
                    case 71:
                        actionHandler.handleLastStep(actor);
                        return;
                    case 12:
                    case 72:
                        actionHandler.handleFirstStep(actor);
                        return;
                    case 13:
                    case 48:
                    case 73:
                        actionHandler.handleSecondStep(actor);
                        return;
                    case 14:
                    case 74:
                        actionHandler.handleAirAttack(actor);
                        return;
                    case 15:
                        // 15 and 16 tick through the same handleSpecial, just as their entries
                        // both call startSpecial.
                        actionHandler.handleSpecial(actor);
                        return;
                    case 16:
                        actionHandler.handleSpecial(actor);
                        return;
                    case 96:
                        // 96 and 98 share sprites[9] on entry but tick through different
                        // actionHandler methods.
                        actionHandler.handleAttack(actor);
                        return;
                    case 98:
                        actionHandler.handleDropAttack(actor);
                        return;
                    case 163:
                        // 163 and 164 tick through GameLogic. 165 ticks through
                        // actionHandler.handleItem after its entry has already set itemCount to 0.
                        gameLogic.tryTaunt(actor);
                        return;
                    case 164:
                        gameLogic.tryRoll(actor);
                        return;
                    case 165:
                        actionHandler.handleItem(actor);
                        return;
                    default:
                        return;
                }
            case 37:
                switch (actionIdx) {
                    case 0:
                        actorLayer.updateIdle(actor);
                        return;
                    case 1:
                        actorLayer.updateHurt(actor);
                        return;
                    case 2:
                        actorLayer.updateKnockDown(actor);
                        return;
                    case 3:
                        actorLayer.updateStand(actor);
                        return;
                    case 4:
                        // Type 37 sends each index from 4 to 13 to its own ActorLayer method.
                        // Types 42 and above use GameLayer for their specific indices instead.
                        actorLayer.updateType37State4(actor);
                        return;
                    case 5:
                        actorLayer.updateType37State5(actor);
                        return;
                    case 6:
                        actorLayer.updateType37State6(actor);
                        return;
                    case 7:
                        actorLayer.updateType37State7(actor);
                        return;
                    case 8:
                        actorLayer.updateType37State8(actor);
                        return;
                    case 9:
                        actorLayer.updateType37State9(actor);
                        return;
                    case 10:
                        actorLayer.updateType37State10(actor);
                        return;
                    case 11:
                        actorLayer.updateType37State11(actor);
                        return;
                    case 12:
                        actorLayer.updateType37State12(actor);
                        return;
                    case 13:
                        actorLayer.updateType37State13(actor);
                        return;
                    default:
                        return;
                }
            case 38:
                switch (actionIdx) {
                    case 0:
                        // Types 38 to 41 each have only index 0, and their tick work lives in
                        // ActorLayer.
                        actorLayer.updateType38State0(actor);
                        return;
                    default:
                        return;
                }
            case 39:
                switch (actionIdx) {
                    case 0:
                        actorLayer.updateType39State0(actor);
                        return;
                    default:
                        return;
                }
            case 40:
                switch (actionIdx) {
                    case 0:
                        actorLayer.updateType40State0(actor);
                        return;
                    default:
                        return;
                }
            case 41:
                switch (actionIdx) {
                    case 0:
                        actorLayer.updateType41State0(actor);
                        return;
                    default:
                        return;
                }
            case 42:
                switch (actionIdx) {
                    case 0:
                        actorLayer.updateIdle(actor);
                        return;
                    case 1:
                        actorLayer.updateHurt(actor);
                        return;
                    case 2:
                        actorLayer.updateKnockDown(actor);
                        return;
                    case 3:
                        actorLayer.updateStand(actor);
                        return;
                    case 4:
                        // Type 42 ticks go to gameLayer even for index 4, whose entry work is
                        // written inline in setAction.
                        gameLayer.updateType42State4(actor);
                        return;
                    case 5:
                        gameLayer.updateType42State5(actor);
                        return;
                    default:
                        return;
                }
            case 44:
                switch (actionIdx) {
                    case 0:
                        actorLayer.updateIdle(actor);
                        return;
                    case 1:
                        actorLayer.updateHurt(actor);
                        return;
                    case 2:
                        actorLayer.updateKnockDown(actor);
                        return;
                    case 3:
                        actorLayer.updateStand(actor);
                        return;
                    case 4:
                        // Type 44's one specific index, 4, ticks through
                        // gameLayer.updateType44State4.
                        gameLayer.updateType44State4(actor);
                        return;
                    default:
                        return;
                }
            case 45:
                switch (actionIdx) {
                    case 0:
                        actorLayer.updateIdle(actor);
                        return;
                    case 1:
                        actorLayer.updateHurt(actor);
                        return;
                    case 2:
                        actorLayer.updateKnockDown(actor);
                        return;
                    case 3:
                        actorLayer.updateStand(actor);
                        return;
                    case 4:
                        gameLayer.updateType45State4(actor);
                        return;
                    case 5:
                        gameLayer.updateType45State5(actor);
                        return;
                    case 6:
                        gameLayer.updateType45State6(actor);
                        return;
                    default:
                        return;
                }
            case 46:
                switch (actionIdx) {
                    case 0:
                        actorLayer.updateIdle(actor);
                        return;
                    case 1:
                        actorLayer.updateHurt(actor);
                        return;
                    case 2:
                        actorLayer.updateKnockDown(actor);
                        return;
                    case 3:
                        actorLayer.updateStand(actor);
                        return;
                    case 4:
                        gameLayer.updateType46State4(actor);
                        return;
                    case 5:
                        gameLayer.updateType46State5(actor);
                        return;
                    case 6:
                        gameLayer.updateType46State6(actor);
                        return;
                    case 7:
                        gameLayer.updateType46State7(actor);
                        return;
                    case 8:
                        gameLayer.updateType46State8(actor);
                        return;
                    default:
                        return;
                }
            case 47:
                switch (actionIdx) {
                    case 0:
                        // Type 47 has only index 0. Types 51, 61, 66 and 67 share this
                        // single-index shape, and 54 and 57 have two indices, 0 and 1.
                        gameLayer.updateType47State0(actor);
                        return;
                    default:
                        return;
                }
            case 48:
                switch (actionIdx) {
                    case 0:
                        // Type 48 ticks only through the shared block, and indices above 3 do
                        // nothing here.
                        actorLayer.updateIdle(actor);
                        return;
                    case 1:
                        actorLayer.updateHurt(actor);
                        return;
                    case 2:
                        actorLayer.updateKnockDown(actor);
                        return;
                    case 3:
                        actorLayer.updateStand(actor);
                        return;
                    default:
                        return;
                }
            case 49:
                switch (actionIdx) {
                    case 0:
                        actorLayer.updateIdle(actor);
                        return;
                    case 1:
                        actorLayer.updateHurt(actor);
                        return;
                    case 2:
                        actorLayer.updateKnockDown(actor);
                        return;
                    case 3:
                        actorLayer.updateStand(actor);
                        return;
                    case 4:
                        gameLayer.updateType49State4(actor);
                        return;
                    case 5:
                        gameLayer.updateType49State5(actor);
                        return;
                    default:
                        return;
                }
            case 50:
                switch (actionIdx) {
                    case 0:
                        actorLayer.updateIdle(actor);
                        return;
                    case 1:
                        actorLayer.updateHurt(actor);
                        return;
                    case 2:
                        actorLayer.updateKnockDown(actor);
                        return;
                    case 3:
                        actorLayer.updateStand(actor);
                        return;
                    case 4:
                        gameLayer.updateType50State4(actor);
                        return;
                    case 5:
                        // The parity split matches entry: odd indices 5 to 23 call
                        // updateType50OddState, even indices 6 to 24 call updateType50EvenState,
                        // and 25 to 29 have their own methods.
                        gameLayer.updateType50OddState(actor);
                        return;
                    case 6:
                        gameLayer.updateType50EvenState(actor);
                        return;
                    case 7:
                        gameLayer.updateType50OddState(actor);
                        return;
                    case 8:
                        gameLayer.updateType50EvenState(actor);
                        return;
                    case 9:
                        gameLayer.updateType50OddState(actor);
                        return;
                    case 10:
                        gameLayer.updateType50EvenState(actor);
                        return;
                    case 11:
                        gameLayer.updateType50OddState(actor);
                        return;
                    case 12:
                        gameLayer.updateType50EvenState(actor);
                        return;
                    case 13:
                        gameLayer.updateType50OddState(actor);
                        return;
                    case 14:
                        gameLayer.updateType50EvenState(actor);
                        return;
                    case 15:
                        gameLayer.updateType50OddState(actor);
                        return;
                    case 16:
                        gameLayer.updateType50EvenState(actor);
                        return;
                    case 17:
                        gameLayer.updateType50OddState(actor);
                        return;
                    case 18:
                        gameLayer.updateType50EvenState(actor);
                        return;
                    case 19:
                        gameLayer.updateType50OddState(actor);
                        return;
                    case 20:
                        gameLayer.updateType50EvenState(actor);
                        return;
                    case 21:
                        gameLayer.updateType50OddState(actor);
                        return;
                    case 22:
                        gameLayer.updateType50EvenState(actor);
                        return;
                    case 23:
                        gameLayer.updateType50OddState(actor);
                        return;
                    case 24:
                        gameLayer.updateType50EvenState(actor);
                        return;
                    case 25:
                        // Indices 25 to 29 each have their own update method. Index 29 is also the
                        // index whose exit writes stance 35.
                        gameLayer.updateType50State25(actor);
                        return;
                    case 26:
                        gameLayer.updateType50State26(actor);
                        return;
                    case 27:
                        gameLayer.updateType50State27(actor);
                        return;
                    case 28:
                        gameLayer.updateType50State28(actor);
                        return;
                    case 29:
                        gameLayer.updateType50State29(actor);
                        return;
                    default:
                        return;
                }
            case 51:
                switch (actionIdx) {
                    case 0:
                        gameLayer.updateType51State0(actor);
                        return;
                    default:
                        return;
                }
            case 52:
                switch (actionIdx) {
                    case 0:
                        actorLayer.updateIdle(actor);
                        return;
                    case 1:
                        actorLayer.updateHurt(actor);
                        return;
                    case 2:
                        actorLayer.updateKnockDown(actor);
                        return;
                    case 3:
                        actorLayer.updateStand(actor);
                        return;
                    case 4:
                        gameLayer.updateType52State4(actor);
                        return;
                    case 5:
                        gameLayer.updateType52State5(actor);
                        return;
                    case 6:
                        gameLayer.updateType52State6(actor);
                        return;
                    default:
                        return;
                }
            case 53:
                switch (actionIdx) {
                    case 0:
                        actorLayer.updateIdle(actor);
                        return;
                    case 1:
                        actorLayer.updateHurt(actor);
                        return;
                    case 2:
                        actorLayer.updateKnockDown(actor);
                        return;
                    case 3:
                        actorLayer.updateStand(actor);
                        return;
                    case 4:
                        gameLayer.updateType53State4(actor);
                        return;
                    case 5:
                        gameLayer.updateType53State5(actor);
                        return;
                    case 6:
                        gameLayer.updateType53State6(actor);
                        return;
                    default:
                        return;
                }
            case 54:
                switch (actionIdx) {
                    case 0:
                        gameLayer.updateType54State0(actor);
                        return;
                    case 1:
                        gameLayer.updateType54State1(actor);
                        return;
                    default:
                        return;
                }
            case 55:
                switch (actionIdx) {
                    case 0:
                        actorLayer.updateIdle(actor);
                        return;
                    case 1:
                        actorLayer.updateHurt(actor);
                        return;
                    case 2:
                        actorLayer.updateKnockDown(actor);
                        return;
                    case 3:
                        actorLayer.updateStand(actor);
                        return;
                    case 4:
                        gameLayer.updateType55State4(actor);
                        return;
                    case 5:
                        gameLayer.updateType55State5(actor);
                        return;
                    default:
                        return;
                }
            case 56:
                switch (actionIdx) {
                    case 0:
                        actorLayer.updateIdle(actor);
                        return;
                    case 1:
                        actorLayer.updateHurt(actor);
                        return;
                    case 2:
                        actorLayer.updateKnockDown(actor);
                        return;
                    case 3:
                        actorLayer.updateStand(actor);
                        return;
                    case 4:
                        gameLayer.updateType56State4(actor);
                        return;
                    case 5:
                        gameLayer.updateType56State5(actor);
                        return;
                    case 6:
                        gameLayer.updateType56State6(actor);
                        return;
                    case 7:
                        gameLayer.updateType56State7(actor);
                        return;
                    default:
                        return;
                }
            case 57:
                switch (actionIdx) {
                    case 0:
                        gameLayer.updateType57State0(actor);
                        return;
                    case 1:
                        gameLayer.updateType57State1(actor);
                        return;
                    default:
                        return;
                }
            case 58:
                switch (actionIdx) {
                    case 0:
                        actorLayer.updateIdle(actor);
                        return;
                    case 1:
                        actorLayer.updateHurt(actor);
                        return;
                    case 2:
                        actorLayer.updateKnockDown(actor);
                        return;
                    case 3:
                        actorLayer.updateStand(actor);
                        return;
                    case 4:
                        // Type 58's seven indices, 4 to 10, have one update method each, matching
                        // its seven enter methods.
                        gameLayer.updateType58State4(actor);
                        return;
                    case 5:
                        gameLayer.updateType58State5(actor);
                        return;
                    case 6:
                        gameLayer.updateType58State6(actor);
                        return;
                    case 7:
                        gameLayer.updateType58State7(actor);
                        return;
                    case 8:
                        gameLayer.updateType58State8(actor);
                        return;
                    case 9:
                        gameLayer.updateType58State9(actor);
                        return;
                    case 10:
                        gameLayer.updateType58State10(actor);
                        return;
                    default:
                        return;
                }
            case 59:
                switch (actionIdx) {
                    case 0:
                        actorLayer.updateIdle(actor);
                        return;
                    case 1:
                        actorLayer.updateHurt(actor);
                        return;
                    case 2:
                        actorLayer.updateKnockDown(actor);
                        return;
                    case 3:
                        actorLayer.updateStand(actor);
                        return;
                    case 4:
                        gameLayer.updateType59State4(actor);
                        return;
                    case 5:
                        gameLayer.updateType59State5(actor);
                        return;
                    default:
                        return;
                }
            case 60:
                switch (actionIdx) {
                    case 0:
                        actorLayer.updateIdle(actor);
                        return;
                    case 1:
                        actorLayer.updateHurt(actor);
                        return;
                    case 2:
                        actorLayer.updateKnockDown(actor);
                        return;
                    case 3:
                        actorLayer.updateStand(actor);
                        return;
                    case 4:
                        gameLayer.updateType60State4(actor);
                        return;
                    case 5:
                        gameLayer.updateType60State5(actor);
                        return;
                    case 6:
                        gameLayer.updateType60State6(actor);
                        return;
                    default:
                        return;
                }
            case 61:
                switch (actionIdx) {
                    case 0:
                        gameLayer.updateType61State0(actor);
                        return;
                    default:
                        return;
                }
            case 62:
                switch (actionIdx) {
                    case 0:
                        actorLayer.updateIdle(actor);
                        return;
                    case 1:
                        actorLayer.updateHurt(actor);
                        return;
                    case 2:
                        actorLayer.updateKnockDown(actor);
                        return;
                    case 3:
                        actorLayer.updateStand(actor);
                        return;
                    case 4:
                        gameLayer.updateType62State4(actor);
                        return;
                    case 5:
                        gameLayer.updateType62State5(actor);
                        return;
                    case 6:
                        gameLayer.updateType62State6(actor);
                        return;
                    default:
                        return;
                }
            case 65:
                switch (actionIdx) {
                    case 0:
                        actorLayer.updateIdle(actor);
                        return;
                    case 1:
                        actorLayer.updateHurt(actor);
                        return;
                    case 2:
                        actorLayer.updateKnockDown(actor);
                        return;
                    case 3:
                        actorLayer.updateStand(actor);
                        return;
                    case 4:
                        gameLayer.updateType65State4(actor);
                        return;
                    case 5:
                        gameLayer.updateType65State5(actor);
                        return;
                    case 6:
                        gameLayer.updateType65State6(actor);
                        return;
                    case 7:
                        gameLayer.updateType65State7(actor);
                        return;
                    default:
                        return;
                }
            case 66:
                switch (actionIdx) {
                    case 0:
                        gameLayer.updateType66State0(actor);
                        return;
                    default:
                        return;
                }
            case 67:
                switch (actionIdx) {
                    case 0:
                        gameLayer.updateType67State0(actor);
                        return;
                    default:
                        return;
                }
            // Types 4, 11, 63, 68 and 71 appear in isAllowed, and all but 68 also appear in
            // exitAction, and none has tick code here.
            default:
                return;
        }
    }

    /**
     * Undoes flags set while an action index was active. setAction calls it with the outgoing
     * index before the new one is stored. For most types only index 1 has a hook, which clears
     * locked. Type 22 clears guarding and empties the trail on leaving 4, unlocks on leaving 6,
     * and hides gameScreen and unlocks on leaving 7. Type 37 unlocks on leaving 1, 11 or 12, type
     * 50 writes stance 35 on leaving 29, and type 62 unlocks on leaving 5.
     */
    public final void exitAction(int actionType, int actionIdx, Actor actor) {
        switch (actionType) {
            case 0:
                switch (actionIdx) {
                    case 1: {
                        // The braced case has no return and falls into default, which returns.
                        // Every single-case hook in this method ends the same way.
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            case 1:
                switch (actionIdx) {
                    case 1: {
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            case 2:
                switch (actionIdx) {
                    case 1: {
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            case 3:
                switch (actionIdx) {
                    case 1: {
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            case 4:
                switch (actionIdx) {
                    case 1: {
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            case 10:
                switch (actionIdx) {
                    case 1: {
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            case 11:
                switch (actionIdx) {
                    case 1: {
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            case 17:
                switch (actionIdx) {
                    case 1: {
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            case 18:
                switch (actionIdx) {
                    case 1: {
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            case 20:
                switch (actionIdx) {
                    case 1: {
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            case 21:
                switch (actionIdx) {
                    case 1: {
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            case 22:
                switch (actionIdx) {
                    case 4: {
                        GameLogic logic = gameLogic;
                        // This clears the guarding flag that entry to 4 set, before the trail is
                        // emptied.
                        logic.gameState.guarding = false;
                        // This drains the trail from the front, one element per pass. The loop
                        // relies on removeAt shrinking trail.count each call; otherwise it never
                        // ends.
                        while (logic.worldState.trail.count > 0) {
                            GameScreen.removeAt(logic.worldState.trail, 0);
                        }
                        return;
                    }
                    case 6: {
                        actor.locked = false;
                        return;
                    }
                    case 7: {
                        GameLogic logic = gameLogic;
                        logic.gameScreen.setVisible(false);
                        actor.locked = false;
                        return;
                    }
                    default:
                        return;
                }
            case 37:
                switch (actionIdx) {
                    case 1: {
                        // These cases fall through: leaving 1 passes through the 11 and 12 cases
                        // as well. It sets locked false three times, which has the same result as
                        // once.
                        actor.locked = false;
                    }
                    case 11: {
                        actor.locked = false;
                    }
                    case 12: {
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            case 42:
                switch (actionIdx) {
                    case 1: {
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            case 44:
                switch (actionIdx) {
                    case 1: {
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            case 45:
                switch (actionIdx) {
                    case 1: {
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            case 48:
                switch (actionIdx) {
                    case 1: {
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            case 49:
                switch (actionIdx) {
                    case 1: {
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            case 50:
                switch (actionIdx) {
                    case 29: {
                        // Leaving 29 writes stance 35 whatever index comes next. No entry code in
                        // this class touches stance.
                        actor.stance = 35;
                    }
                    default:
                        return;
                }
            case 52:
                switch (actionIdx) {
                    case 1: {
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            case 53:
                switch (actionIdx) {
                    case 1: {
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            case 55:
                switch (actionIdx) {
                    case 1: {
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            case 56:
                switch (actionIdx) {
                    case 1: {
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            case 58:
                switch (actionIdx) {
                    case 1: {
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            case 59:
                switch (actionIdx) {
                    case 1: {
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            case 60:
                switch (actionIdx) {
                    case 1: {
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            case 62:
                switch (actionIdx) {
                    case 5: {
                        // For type 62 only leaving 5 unlocks the actor, and leaving 1 runs no
                        // hook.
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            case 63:
                switch (actionIdx) {
                    case 1: {
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            case 65:
                switch (actionIdx) {
                    case 1: {
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            case 71:
                switch (actionIdx) {
                    case 1: {
                        actor.locked = false;
                    }
                    default:
                        return;
                }
            // Types without a case here, such as 46, 47 and 54, run no exit code at all.
            default:
                return;
        }
    }

    /**
     * This decides whether the actor, in the given action, accepts the binding. Any type and index
     * not listed returns false. For most types only index 0 accepts anything, and it defers to
     * actorLayer.handleMessage.
     */
    public final boolean isAllowed(int actionType, int actionIdx, Actor
            actor, Binding binding) {
        // Acceptance depends on both the type and the index the actor is in. The default refuses,
        // so a type must be listed here for its actors to accept any binding.
        switch (actionType) {
            case 0:
                switch (actionIdx) {
                    case 0:
                        // handleMessage decides only at index 0. Every other index of these types
                        // refuses, so an actor in index 1, 2, 3 or a type-specific index refuses
                        // every binding in this method.
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 1:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 2:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 3:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 4:
                switch (actionIdx) {
                    // Type 4 accepts by index alone. Indices 12 to 15 accept any binding without
                    // reading it, and index 0 refuses.
                    case 12:
                        return true;
                    case 13:
                        return true;
                    case 14:
                        return true;
                    case 15:
                        return true;
                    default:
                        return false;
                }
            case 10:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 11:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 17:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 18:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 20:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 21:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 22:
                switch (actionIdx) {
                    case 0: {
                        GameLogic logic = gameLogic;
                        // A locked actor refuses every binding type at index 0, with no action
                        // set.
                        if (!actor.locked) {
                            // Only binding.type is read here. The actor's action changes only for
                            // binding types 3, 4 and 15.
                            switch (binding.type) {
                                case 0:
                                    // binding.payload is cast to EnemyInfo for types 0, 8 and 11.
                                    // Such a binding must carry an EnemyInfo or null, or the cast
                                    // throws ClassCastException. The two calls differ only in the
                                    // last flag, false for 0 and true for 8 and 11, and applyHit's
                                    // result is returned as the answer.
                                    return logic.applyHit(actor, (EnemyInfo) binding.payload, false);
                                case 3:
                                    // Binding type 3 moves the actor to index 2 and type 4 to
                                    // index 1, and both are accepted. The switch is made through
                                    // logic.actionDispatcher before true is returned.
                                    logic.actionDispatcher.setAction(actor.actionType, actor.frameState, 2);
                                    return true;
                                case 4:
                                    logic.actionDispatcher.setAction(actor.actionType, actor.frameState, 1);
                                    return true;
                                case 8:
                                case 11:
                                    return logic.applyHit(actor, (EnemyInfo) binding.payload, true);
                                case 12:
                                    // Binding type 12 is accepted with no change to the actor.
                                    return true;
                                // Type 15 sets action 5 but is still refused: break leaves the
                                // switch and reaches the return false below. Unlisted binding
                                // types are refused without an action.
                                case 15:
                                    logic.actionDispatcher.setAction(actor.actionType, actor.frameState, 5);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Every binding that reaches this line returns false. That covers all
                        // bindings while the actor is locked, type 15 and unlisted types.
                        return false;
                    }
                    case 6: {
                        // Index 6 accepts only while cooldown is zero or below. A refill, such as
                        // the one from the type 1 index 6 sweep, makes such an actor refuse until
                        // cooldown is back at zero or below.
                        return actor.cooldown <= 0;
                    }
                    case 7:
                        // Index 7 accepts every binding without reading it. The locked flag that
                        // its entry sets is not checked here.
                        return true;
                    default:
                        return false;
                }
            case 37:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 42:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 44:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 45:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 46:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 48:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 49:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 50:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 52:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 53:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 55:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 56:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 58:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 59:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    case 4:
                        return false;
                    default:
                        return false;
                }
            case 60:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 62:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 63:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 65:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            // Type 68 appears in isAllowed but not in setAction, executeAction or exitAction. Its
            // index 0 defers to handleMessage like the others.
            case 68:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 71:
                switch (actionIdx) {
                    case 0:
                        return actorLayer.handleMessage(actor, binding);
                    default:
                        return false;
                }
            // Types 5 to 9, 19, 38 to 41, 47, 51, 54, 57, 61, 66 and 67 each use index 0 for their
            // own code. None has a case here, so they fall to this default and their actors refuse
            // every binding.
            default:
                return false;
        }
    }
}
