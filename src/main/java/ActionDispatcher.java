/**
 * This class routes each actor's action changes and per-tick updates by action type and action
 * index. setAction runs the exit hook for the outgoing index through resetFlag, then the entry
 * code for the new one. applyActions runs the per-tick code for the indices held in a FrameState.
 * isAllowed decides whether an incoming Binding is accepted. Unknown type and index pairs are
 * ignored by the first three methods and refused by isAllowed.
 */
public final class ActionDispatcher {
    public GameCanvas mode;
    /**
     * The constructor does not set actions, skills, traps or tools. They must be assigned before
     * any dispatch, because every branch dereferences one of them without a null check.
     */
    public ActorLayer actions;
    public GameLogic skills;
    public ActionHandler traps;
    public GameLayer tools;
    public short[] cooldowns = new short[74];
    public short[] durations = new short[74];

    public ActionDispatcher() {
        // Only mode is filled here, from GameCanvas.instance at construction. The field keeps
        // whatever reference it held at that moment.
        mode = GameCanvas.instance;
    }

    /**
     * This links a FrameState back to the actor that owns it. setAction and applyActions take the
     * actor from state.sprite, so a freshly allocated entity must go through this before its state
     * is dispatched on. The spawn on frame 3 of type 18, index 5 does exactly that.
     */
    public static void assign(FrameState state, Actor actor) {
        state.actor = actor;
    }

    /**
     * This sends event n (a Binding of type n with no sender) to every live actor standing on
     * tile (x, y), through isAllowed as for any other binding.
     */
    public final void send(int x, int y, int n) {
        for (int i = 0; i < 128; i++) {
            Actor actor = actions.entityManager.actors[i];
            if (actor.active && actor.alive && actor.tileX == x && actor.tileY == y) {
                mode.gameScreen.canMove(null, actor, n, null);
            }
        }
    }

    /**
     * This is the per-tick update. state.width and state.originX each hold an action index, and a
     * negative value means the slot is empty. width's handler always runs before originX's. If
     * both hold the same index, that handler runs twice in one tick. Both calls receive
     * state.sprite as the actor.
     */
    public final void applyActions(int actionType, FrameState state) {
        if (state.listenAction >= 0) {
            executeAction(actionType, state.listenAction, state.actor);
        }
        if (state.action >= 0) {
            executeAction(actionType, state.action, state.actor);
        }
    }

    /**
     * This switches state.originX to newAction. A negative newAction changes nothing: no previous
     * index is saved, no exit hook runs and no entry code runs. There is no equality check, so
     * setting the current index again runs its exit hook and its entry code a second time.
     */
    public final void setAction(int actionType, FrameState state, int newAction) {
        if (newAction >= 0) {
            // The outgoing index is kept in originY before it is replaced, even when it is
            // negative.
            state.previousAction = state.action;
            // The exit hook must run before originX is overwritten, because resetFlag dispatches
            // on the outgoing index. It mostly clears the locked flag that the outgoing action may
            // have set.
            if (state.action >= 0) {
                resetFlag(actionType, state.action, state.actor);
            }
            // The short cast wraps any index above 32767 to a negative value. For example, 40000
            // becomes -25536. The check below then skips the entry code, so the slot is left
            // holding a negative index and applyActions will not run it.
            state.action = (short) newAction;
            if (state.action >= 0) {
                // This is the entry code for the new index. Within most types, index 0 does
                // nothing on entry, and indices 1 to 3 go to actions.stepLeft, jump and idle. Only
                // the higher indices differ per type.
                short actionIdx = state.action;
                Actor actor = state.actor;
                switch (actionType) {
                    case 0:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actions.startHurt(actor);
                                return;
                            case 2:
                                actions.startKnockDown(actor);
                                return;
                            case 3:
                                actions.startStand(actor);
                                return;
                            case 4: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                // This packs world, zone and stage into one decimal id. World 9,
                                // zone 0, stage 7 gives 907, and world 8, zone 6, stage 4 gives
                                // 864. The packing is only unique while the zone index and stage
                                // number stay within 0..9. For example, zone 1 with stage 10 would
                                // collide with zone 2 with stage 0.
                                int dungeon = al.gameLogic.gameState.shortA * 100 + al.gameLogic.gameState.slotCursor.code * 10 + al.gameLogic.gameState.shortB;
                                EntityManager.setVelocityX(a, 5);
                                // Animation 1 is applied here on every path. The test below only
                                // decides whether it is replaced by animation 2.
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId],
                                        a.animation, 1);
                                // Because && binds tighter than ||, animation 2 is chosen only
                                // when the HUD is active and the packed id is exactly 907 or 864.
                                // Every other combination ends on animation 1.
                                if (!al.gameController3.isActive() || dungeon != 907 && dungeon != 864) {
                                    al.spriteRenderer.changeAction(al.registry.sprites[a.typeId],
                                            a.animation, 1);
                                    return;
                                }
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId],
                                        a.animation, 2);
                                return;
                            }
                            case 5: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                EntityManager.setVelocityX(a, 5);
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId],
                                        a.animation, 2);
                                return;
                            }
                            case 6: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId],
                                        a.animation, 3);
                                return;
                            }
                            case 7: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId],
                                        a.animation, 4);
                                return;
                            }
                            case 8: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId],
                                        a.animation, 5);
                                return;
                            }
                            case 9: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId],
                                        a.animation, 6);
                                return;
                            }
                            case 10: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId],
                                        a.animation, 7);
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
                                actions.startHurt(actor);
                                return;
                            case 2:
                                actions.startKnockDown(actor);
                                return;
                            case 3:
                                actions.startStand(actor);
                                return;
                            case 4: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                // phase is cleared on entry. The index 4 tick handler increments
                                // it on each tick where updateAnim reports true and the HUD is
                                // inactive, then posts event 5 once phase is positive.
                                a.phase = 0;
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId],
                                        a.animation, 0);
                                return;
                            }
                            case 5: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId],
                                        a.animation, 4);
                                return;
                            }
                            case 6: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId],
                                        a.animation, 1);
                                return;
                            }
                            case 7: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId],
                                        a.animation, 5);
                                return;
                            }
                            case 8: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                // Both velocities are cleared, so the actor halts at the moment
                                // animation 2 starts.
                                a.velocityY = 0;
                                a.velocityX = 0;
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId],
                                        a.animation, 2);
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
                                actions.startHurt(actor);
                                return;
                            case 2:
                                actions.startKnockDown(actor);
                                return;
                            case 3:
                                actions.startStand(actor);
                                return;
                            case 4: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId],
                                        a.animation, 0);
                                return;
                            }
                            case 5: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId],
                                        a.animation, 0);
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
                                actions.startHurt(actor);
                                return;
                            case 2:
                                actions.startKnockDown(actor);
                                return;
                            case 3:
                                actions.startStand(actor);
                                return;
                            case 4: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                al.resetState(a);
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId],
                                        a.animation, 0);
                                return;
                            }
                            case 5: {
                                Actor a = actor;
                                // Only the sprite binding is released. No animation is set, and
                                // the actor is not deactivated here.
                                SpriteRenderer.resetAnim(a.animation);
                                return;
                            }
                            default:
                                return;
                        }
                    case 5:
                        switch (actionIdx) {
                            case 0: {
                                ActorLayer al = actions;
                                Actor b = actor;
                                // counter is the growing radius term in the type 5 tick handler,
                                // where the radius is 30 + counter, so it starts from zero.
                                b.counter = 0;
                                // The anchor is placed so that the actor lies 5 units from it at
                                // angle phase, in degrees; 0.017453292 is pi/180. For example,
                                // phase 90 gives sin 1 and cos 0, so anchorX = posX - 5 and
                                // anchorY = posY.
                                b.anchorX = b.posX - TrigTable.roundToInt(
                                        al.trigTable.sin(b.phase * 0.017453292F) * 5.0F);
                                b.anchorY = b.posY - TrigTable.roundToInt(
                                        al.trigTable.cos(b.phase * 0.017453292F) * 5.0F);
                                al.spriteRenderer.setAction(al.registry.sprites[b.typeId], b.animation, 5);
                            }
                            default:
                                return;
                        }
                    case 6:
                        switch (actionIdx) {
                            case 0: {
                                ActorLayer al = actions;
                                Actor b = actor;
                                b.anchorX = 0;
                                al.spriteRenderer.setAction(al.registry.sprites[b.typeId], b.animation, 12);
                            }
                            default:
                                return;
                        }
                    case 7:
                        switch (actionIdx) {
                            case 0:
                                return;
                            default:
                                return;
                        }
                    case 8:
                        switch (actionIdx) {
                            case 0: {
                                Actor a = actor;
                                a.phase = 0;
                                // Horizontal speed is set to 40. The type 8 tick handler adds
                                // velocityX to posX each tick and deactivates the actor only once
                                // it is off screen.
                                EntityManager.setVelocityX(a, 40);
                                return;
                            }
                            default:
                                return;
                        }
                    case 9:
                        switch (actionIdx) {
                            // Type 9 has a single entry step, clearing phase. Execution then
                            // leaves the nested switch and reaches the return below.
                            case 0: {
                                Actor a = actor;
                                a.phase = 0;
                            }
                        }
                        return;
                    case 10:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actions.startHurt(actor);
                                return;
                            case 2:
                                actions.startKnockDown(actor);
                                return;
                            case 3:
                                actions.startStand(actor);
                                return;
                            case 4: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                // Horizontal speed is zeroed on entry. The index 4 tick handler
                                // sets velocity 10, 10 again whenever the binding shows frame 3.
                                EntityManager.setVelocityX(a, 0);
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId],
                                        a.animation, 1);
                                return;
                            }
                            case 5: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId],
                                        a.animation, 2);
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
                                actions.startHurt(actor);
                                return;
                            case 2:
                                actions.startKnockDown(actor);
                                return;
                            case 3: {
                                ActorLayer al = actions;
                                Actor b = actor;
                                al.spriteRenderer.changeAction(al.registry.sprites[b.typeId], b.animation, 0);
                                return;
                            }
                            case 4: {
                                ActorLayer al = actions;
                                Actor b = actor;
                                al.spriteRenderer.changeAction(al.registry.sprites[b.typeId], b.animation, 2);
                                return;
                            }
                            case 5: {
                                ActorLayer al = actions;
                                Actor b = actor;
                                al.spriteRenderer.changeAction(al.registry.sprites[b.typeId], b.animation, 1);
                                return;
                            }
                            case 6: {
                                ActorLayer al = actions;
                                Actor b = actor;
                                // This is a scratch input shared by the two blocking probes in the
                                // loop. It is created once per entry, not once per try.
                                InputEvent ev = new InputEvent(0);
                                int retries = 0;
                                // Without a target, no placement is tried and the actor is not
                                // attached. Only animation 2 is set below.
                                Actor t = b.target;
                                if (t != null) {
                                    // Try random tile offsets beside the target; give up after ten misses.
                                    while (true) {
                                        // The magnitude comes from nextInt(0, 4) and the sign from
                                        // a separate nextInt(0, 1) draw. A zero magnitude probes
                                        // the target's own column.
                                        int offsetX = al.mersenneRandom.nextInRange(0, 4);
                                        int dir = (al.mersenneRandom.nextInRange(0, 1) == 0) ? 0 : 1;
                                        if (dir == 0) offsetX = -offsetX;
                                        // retries is counted before the test, so the loop
                                        // continues only while the count is 10 or less. The
                                        // eleventh miss ends the loop, which means at most eleven
                                        // columns are probed.
                                        retries++;

                                        // A column qualifies only when two probes agree.
                                        // isBlockedX must report blocked at the actor's foot line,
                                        // posY + velocityY + sizeY. isBlockedY must report clear
                                        // at the actor's current posY. Both probes use the
                                        // column's left edge, (t.tileX + offsetX) * tileWidth. For
                                        // example, tileX 10, offset -3 and tileWidth 16 give 112.
                                        if (al.entityManager.isBlockedX(b,
                                                (t.tileX + offsetX) * al.mapRenderer.map.hp,
                                                b.posY + b.velocityY + b.height, ev)
                                                && !al.entityManager.isBlockedY(b,
                                                (t.tileX + offsetX) * al.mapRenderer.map.hp,
                                                b.posY, ev)) {
                                            int cx = MapRenderer.tileCenterX(al.mapRenderer.map, t.tileX + offsetX);
                                            // Bottom edges are aligned with the target. Target
                                            // posY 100 and sizeY 40, with this actor's sizeY 30,
                                            // give cy 110, so both bottoms sit at 140.
                                            int cy = t.posY + t.height - b.height;
                                            al.entityManager.setPosition(b, cx, cy);
                                        } else if (retries <= 10) {
                                            continue;
                                        }

                                        // This line is reached both after a successful placement
                                        // and after the last miss. In either case the actor is
                                        // attached to its target before the loop is left, so a
                                        // failed search still attaches without moving the actor.
                                        ActorLayer.faceTarget(b, b.target);
                                        break;
                                    }
                                }

                                al.spriteRenderer.changeAction(al.registry.sprites[b.typeId], b.animation, 2);
                                return;
                            }
                            case 7: {
                                ActorLayer al = actions;
                                Actor b = actor;
                                EntityManager.setVelocityX(b, 6);
                                al.spriteRenderer.changeAction(al.registry.sprites[b.typeId], b.animation, 1);
                                return;
                            }
                            case 8: {
                                ActorLayer al = actions;
                                Actor b = actor;
                                al.spriteRenderer.changeAction(al.registry.sprites[b.typeId], b.animation, 3);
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
                                actions.startHurt(actor);
                                return;
                            case 2:
                                actions.startKnockDown(actor);
                                return;
                            case 3:
                                actions.startStand(actor);
                                return;
                            case 4: {
                                ActorLayer al = actions;
                                Actor b = actor;
                                al.resetState(b);
                                // Only velocityY is set here. velocityX is left as it stands after
                                // resetState.
                                b.velocityY = 1;
                                b.anchorX = b.posX;
                                b.anchorY = b.posY;
                                // counter must be drawn before the anchor correction below,
                                // because that correction divides by it. Values from nextInt(5, 8)
                                // keep the divisor away from zero on entry.
                                b.counter = (byte) al.mersenneRandom.nextInRange(5, 8);
                                al.spriteRenderer.changeAction(al.registry.sprites[b.typeId], b.animation, 0);
                                // anchorY is lowered by the same offset that anchorY +
                                // tableValue(phase) / counter adds back, so that sum equals the
                                // current posY. For example, posY 200, tableValue 60 and counter 6
                                // give anchorY 190, and 190 + 60 / 6 = 200. The anchorY set a few
                                // lines above is overwritten here.
                                b.anchorY = b.posY - al.trigTable.tableValue(b.phase) / b.counter;
                                return;
                            }
                            case 5: {
                                ActorLayer al = actions;
                                Actor b = actor;
                                // The actor stops horizontally on entering index 5. velocityY is
                                // left unchanged.
                                b.velocityX = 0;
                                al.spriteRenderer.changeAction(al.registry.sprites[b.typeId], b.animation, 1);
                                return;
                            }
                            case 6: {
                                ActorLayer al = actions;
                                Actor b = actor;
                                al.spriteRenderer.changeAction(al.registry.sprites[b.typeId], b.animation, 3);
                                return;
                            }
                            default:
                                return;
                        }
                    case 19:
                        switch (actionIdx) {
                            case 0: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId], a.animation, 2);
                                // updateAnim runs once right after the change, so the first frame
                                // advances on entry rather than on the next tick.
                                al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, false);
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
                                actions.startHurt(actor);
                                return;
                            case 2:
                                actions.startKnockDown(actor);
                                return;
                            case 3:
                                actions.startStand(actor);
                                return;
                            case 4: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                al.resetState(a);
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId], a.animation, 0);
                                return;
                            }
                            case 5: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                a.velocityX = 0;
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId], a.animation, 2);
                                return;
                            }
                            case 6: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId], a.animation, 1);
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
                                actions.startHurt(actor);
                                return;
                            case 2:
                                actions.startKnockDown(actor);
                                return;
                            case 3:
                                actions.startStand(actor);
                                return;
                            case 4: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                al.resetState(a);
                                EntityManager.setVelocityX(a, 5);
                                a.anchorX = a.posX;
                                a.anchorY = a.posY;
                                // counter is drawn here, before the correction at the end, because
                                // that correction divides by it.
                                a.counter = (byte) al.mersenneRandom.nextInRange(5, 8);
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId], a.animation, 0);
                                // This is the same correction as in type 18, and it uses integer
                                // division. The index 5 tick handler rebuilds posY each tick as
                                // anchorY + tableValue(phase) / counter, so the actor starts
                                // without a vertical jump. For example, posY 200, tableValue 61
                                // and counter 6 give 61 / 6 = 10 and anchorY 190.
                                a.anchorY = a.posY - al.trigTable.tableValue(a.phase) / a.counter;
                                return;
                            }
                            case 5: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                al.resetState(a);
                                // Index 5 differs from index 4 only in the horizontal speed, 3
                                // instead of 5. The anchor and counter set-up is repeated so that
                                // either index can be entered directly.
                                EntityManager.setVelocityX(a, 3);
                                a.anchorX = a.posX;
                                a.anchorY = a.posY;
                                a.counter = (byte) al.mersenneRandom.nextInRange(5, 8);
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId], a.animation, 0);
                                a.anchorY = a.posY - al.trigTable.tableValue(a.phase) / a.counter;
                                return;
                            }
                            case 6: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId], a.animation, 3);
                                return;
                            }
                            case 7: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                // a.target is dereferenced without a check, so the actor must have
                                // a target when entering index 7.
                                Actor t = a.target;
                                // The target's position is taken once as the homing point. The
                                // index 7 tick handler closes in on it by phase/8 of the remaining
                                // gap, which is why phase starts at 0.
                                a.anchorX = t.posX;
                                a.anchorY = t.posY;
                                a.phase = 0;
                                ActorLayer.faceTarget(a, a.target);
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId], a.animation, 1);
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
                                GameLogic sk = skills;
                                Actor a = actor;

                                // Entering index 1 clears every pending request and movement flag,
                                // grounds the actor and hides the object layer before any decision
                                // below. This happens even when the entry ends early on a hit, an
                                // item or a transition.
                                sk.gameState.jumpRequested = false;
                                sk.gameState.attackRequested = false;
                                a.grounded = true;
                                a.velocityX = 0;
                                sk.gameState.moveLocked = false;
                                sk.gameState.crouching = false;
                                sk.gameState.sliding = false;
                                sk.objects.setVisible(false);

                                // A charge in progress is dropped together with its tick count.
                                // chargeTicks is left alone when no charge was active.
                                if (sk.gameState.charging) {
                                    sk.gameState.charging = false;
                                    a.chargeTicks = 0;
                                }

                                // This condition short-circuits. tryUseItem runs only when tryHit
                                // fails, and either success ends the entry here, before toggleMode
                                // and before any target slot is chosen.
                                if (sk.tryHit(a) || sk.tryUseItem(a)) return;
                                sk.toggleMode(a);
                                // A transition reported by checkTransition ends the entry before
                                // any sound or target slot is chosen.
                                if (sk.checkTransition(a)) return;

                                // The two sound branches below make no setTarget call, so the
                                // actor enters index 1 without a new slot target.
                                if (sk.gameState.mode == 9 && !sk.gameState.modeUnlocked) {
                                    sk.soundPlayer.setAction(a.actionType, a.frameState, 153);
                                } else if (sk.gameState.variant == 5 && sk.gameState.itemCount > 0) {
                                    sk.soundPlayer.setAction(a.actionType, a.frameState, 165);
                                } else if (sk.gameState.shortA == 9 && !sk.stage.isActive()) {
                                    // This uses the same packing as in type 0. World 9, zone 0,
                                    // stage 5 gives 905. From 905 up, setTarget gets index 0;
                                    // below 905 it gets 11. Both ranges still pick the slot by
                                    // variant.
                                    int dungeonId = sk.gameState.shortA * 100 + sk.gameState.slotCursor.code * 10 + sk.gameState.shortB;
                                    if (dungeonId >= 905) {
                                        // Throughout this type, the sign of variant picks the
                                        // slot: negative uses slots[0], zero uses slots[1] and
                                        // positive uses slots[2]. Only the third argument changes
                                        // from branch to branch.
                                        if (sk.gameState.variant < 0) {
                                            sk.setTarget(a, sk.context.slots[0], 0);
                                        } else if (sk.gameState.variant == 0) {
                                            sk.setTarget(a, sk.context.slots[1], 0);
                                        } else {
                                            sk.setTarget(a, sk.context.slots[2], 0);
                                        }
                                        return;
                                    }
                                    if (sk.gameState.variant < 0) {
                                        sk.setTarget(a, sk.context.slots[0], 11);
                                    } else if (sk.gameState.variant == 0) {
                                        sk.setTarget(a, sk.context.slots[1], 11);
                                    } else {
                                        sk.setTarget(a, sk.context.slots[2], 11);
                                    }
                                } else if (sk.gameState.variant < 0) {
                                    sk.setTarget(a, sk.context.slots[0], 0);
                                } else if (sk.gameState.variant == 0) {
                                    sk.setTarget(a, sk.context.slots[1], 0);
                                } else {
                                    sk.setTarget(a, sk.context.slots[2], 0);
                                }
                                return;
                            }
                            case 2: {
                                GameLogic sk = skills;
                                Actor a = actor;
                                sk.gameState.shortH = 0;
                                if (sk.gameState.variant < 0) {
                                    sk.setTarget(a, sk.context.slots[0], 1);
                                } else if (sk.gameState.variant == 0) {
                                    sk.setTarget(a, sk.context.slots[1], 1);
                                } else {
                                    sk.setTarget(a, sk.context.slots[2], 1);
                                }
                                return;
                            }
                            case 3: {
                                GameLogic sk = skills;
                                Actor a = actor;
                                EntityManager.setVelocityX(a, 0);
                                if (sk.gameState.variant < 0) {
                                    sk.setTarget(a, sk.context.slots[0], 7);
                                } else if (sk.gameState.variant == 0) {
                                    sk.setTarget(a, sk.context.slots[1], 7);
                                } else {
                                    sk.setTarget(a, sk.context.slots[2], 7);
                                }
                                return;
                            }
                            case 4: {
                                GameLogic sk = skills;
                                Actor a = actor;
                                // guarding and moveLocked are both set on entry. The exit hook for
                                // index 4 clears guarding and drains the queue, but not
                                // moveLocked. The index 1 entry is where moveLocked is cleared.
                                sk.gameState.guarding = true;
                                sk.gameState.moveLocked = true;
                                if (sk.gameState.variant < 0) {
                                    sk.setTarget(a, sk.context.slots[0], 2);
                                } else if (sk.gameState.variant == 0) {
                                    sk.setTarget(a, sk.context.slots[1], 2);
                                } else {
                                    sk.setTarget(a, sk.context.slots[2], 2);
                                }
                                return;
                            }
                            case 5: {
                                GameLogic sk = skills;
                                Actor a = actor;
                                if (sk.gameState.variant < 0) {
                                    sk.setTarget(a, sk.context.slots[0], 6);
                                } else if (sk.gameState.variant == 0) {
                                    sk.setTarget(a, sk.context.slots[1], 6);
                                } else {
                                    sk.setTarget(a, sk.context.slots[2], 6);
                                }
                                return;
                            }
                            case 6: {
                                GameLogic sk = skills;
                                Actor a = actor;
                                // attackCount grows on every entry, including re-entering the same
                                // index. Index 163 repeats this set-up with setTarget index 4
                                // instead of 3.
                                sk.gameState.attackCount += 1;
                                a.phase = 0;
                                sk.gameState.longAI = sk.actorState.capture();
                                if (sk.gameState.variant < 0) {
                                    sk.setTarget(a, sk.context.slots[0], 3);
                                } else if (sk.gameState.variant == 0) {
                                    sk.setTarget(a, sk.context.slots[1], 3);
                                } else {
                                    sk.setTarget(a, sk.context.slots[2], 3);
                                }
                                return;
                            }
                            case 7: {
                                GameLogic sk = skills;
                                Actor a = actor;
                                // actorState is reset before startTime is captured, so the capture
                                // reflects the reset state. locked, busy and the visible objects
                                // are set on entry. The exit hook for index 7 hides the objects
                                // and unlocks the actor, but leaves busy set.
                                sk.actorState.reset();
                                a.locked = true;
                                sk.gameState.longAI = sk.actorState.capture();
                                sk.gameState.busy = true;
                                sk.objects.setVisible(true);
                                if (sk.gameState.variant < 0) {
                                    sk.setTarget(a, sk.context.slots[0], 3);
                                } else if (sk.gameState.variant == 0) {
                                    sk.setTarget(a, sk.context.slots[1], 3);
                                } else {
                                    sk.setTarget(a, sk.context.slots[2], 3);
                                }
                                return;
                            }
                            case 8: {
                                GameLogic sk = skills;
                                Actor a = actor;
                                // Index 8 always uses slots[0], whatever variant holds.
                                sk.setTarget(a, sk.context.slots[0], 10);
                                return;
                            }
                            case 9: {
                                GameLogic sk = skills;
                                Actor a = actor;
                                if (sk.gameState.variant < 0) {
                                    sk.setTarget(a, sk.context.slots[0], 11);
                                } else if (sk.gameState.variant == 0) {
                                    sk.setTarget(a, sk.context.slots[1], 11);
                                } else {
                                    sk.setTarget(a, sk.context.slots[2], 11);
                                }
                                return;
                            }
                            // Indices 10 to 14 share entry code pairwise with 70 to 74, going to
                            // slots[3] of the battle context with indices 0 to 4. 96 and 98 go to
                            // slots[9] instead.
                            case 10:
                            case 70: {
                                ActionHandler ah = traps;
                                Actor a = actor;
                                ah.battle.setTarget(a, ah.battle.context.slots[3], 0);
                                return;
                            }
                            case 11:
                            case 71: {
                                ActionHandler ah = traps;
                                Actor a = actor;
                                ah.battle.setTarget(a, ah.battle.context.slots[3], 1);
                                return;
                            }
                            case 12:
                            case 72: {
                                ActionHandler ah = traps;
                                Actor a = actor;
                                ah.battle.setTarget(a, ah.battle.context.slots[3], 2);
                                return;
                            }
                            case 13:
                            case 73: {
                                ActionHandler ah = traps;
                                Actor a = actor;
                                ah.battle.setTarget(a, ah.battle.context.slots[3], 3);
                                return;
                            }
                            case 14:
                            case 74: {
                                ActionHandler ah = traps;
                                Actor a = actor;
                                ah.battle.setTarget(a, ah.battle.context.slots[3], 4);
                                return;
                            }
                            // 15 and 16 run the same stance handler.
                            case 15:
                                traps.handleStance(actor);
                                return;
                            case 16:
                                traps.handleStance(actor);
                                return;
                            case 96: {
                                ActionHandler ah = traps;
                                Actor a = actor;
                                ah.battle.setTarget(a, ah.battle.context.slots[9], 0);
                                return;
                            }
                            case 98: {
                                ActionHandler ah = traps;
                                Actor a = actor;
                                ah.battle.setTarget(a, ah.battle.context.slots[9], 3);
                                return;
                            }
                            case 163: {
                                GameLogic sk = skills;
                                Actor a = actor;
                                sk.gameState.attackCount += 1;
                                a.phase = 0;
                                sk.gameState.longAI = sk.actorState.capture();
                                if (sk.gameState.variant < 0) {
                                    sk.setTarget(a, sk.context.slots[0], 4);
                                } else if (sk.gameState.variant == 0) {
                                    sk.setTarget(a, sk.context.slots[1], 4);
                                } else {
                                    sk.setTarget(a, sk.context.slots[2], 4);
                                }
                                return;
                            }
                            case 164: {
                                GameLogic sk = skills;
                                Actor a = actor;
                                if (sk.gameState.variant < 0) {
                                    sk.setTarget(a, sk.context.slots[0], 5);
                                } else if (sk.gameState.variant == 0) {
                                    sk.setTarget(a, sk.context.slots[1], 5);
                                } else {
                                    sk.setTarget(a, sk.context.slots[2], 5);
                                }
                                return;
                            }
                            case 165: {
                                ActionHandler ah = traps;
                                Actor a = actor;
                                // itemCount is emptied before slots[9] is targeted with index 27,
                                // so the item count is zero from the first tick of this action.
                                ah.battle.gameState.itemCount = 0;
                                ah.battle.setTarget(a, ah.battle.context.slots[9], 27);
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
                                actions.startHurt(actor);
                                return;
                            case 2:
                                actions.startKnockDown(actor);
                                return;
                            case 3:
                                actions.startStand(actor);
                                return;
                            case 4: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                // This clears originY of the layer-wide frame held by ActorLayer,
                                // not of this actor's FrameState.
                                al.frame.previousAction = 0;
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId], a.animation, 0);
                                return;
                            }
                            case 5: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                a.phase = 0;
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId], a.animation, 1);
                                return;
                            }
                            case 6: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                a.phase = 0;
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId], a.animation, 2);
                                return;
                            }
                            case 7: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                al.frame.previousAction = 0;
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId], a.animation, 19);
                                return;
                            }
                            case 8: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                a.phase = 0;
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId], a.animation, 5);
                                return;
                            }
                            case 9: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                a.phase = 0;
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId], a.animation, 16);
                                return;
                            }
                            case 10: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId], a.animation, 21);
                                return;
                            }
                            case 11: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                // locked is set on entry to 11 and to 12. The exit hook clears it
                                // again for 1, 11 and 12.
                                a.locked = true;
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId], a.animation, 24);
                                return;
                            }
                            case 12: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                a.locked = true;
                                al.spriteRenderer.setAction(al.registry.sprites[a.typeId], a.animation, 8);
                                return;
                            }
                            case 13: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                // The actor faces left when its centre lies past the left edge of
                                // the last map column, tileWidth * (columns - 1). For example, 30
                                // columns of width 16 give 464: a centre at 470 turns left and one
                                // at 460 turns right.
                                if (a.posX + a.width / 2 > al.mapRenderer.map.hp * (al.mapRenderer.map.attack - 1)) {
                                    a.facingRight = false;
                                } else {
                                    a.facingRight = true;
                                }
                                EntityManager.setVelocityX(a, 2);
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId], a.animation, 20);
                                return;
                            }
                            default:
                                return;
                        }
                    case 38:
                        switch (actionIdx) {
                            case 0: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                EntityManager.setVelocityX(a, 28);
                                al.spriteRenderer.setAction(al.registry.sprites[a.typeId], a.animation, 6);
                                return;
                            }
                            default:
                                return;
                        }
                    case 39:
                        switch (actionIdx) {
                            case 0: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                a.anchorX = 0;
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId], a.animation, 8);
                                // As with type 19, the animation is advanced once on entry. Here
                                // the looping flag is set.
                                al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, true);
                                return;
                            }
                            default:
                                return;
                        }
                    case 40:
                        switch (actionIdx) {
                            case 0: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                // phase picks the launch speeds. 0 gives (8, 3), 1 gives (5, 5),
                                // and any other value, negative ones included, gives (3, 8).
                                if (a.phase == 0) {
                                    EntityManager.setVelocityX(a, 8);
                                    a.velocityY = 3;
                                } else if (a.phase == 1) {
                                    EntityManager.setVelocityX(a, 5);
                                    a.velocityY = 5;
                                } else {
                                    EntityManager.setVelocityX(a, 3);
                                    a.velocityY = 8;
                                }
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId], a.animation, 6);
                                al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, true);
                                return;
                            }
                            default:
                                return;
                        }
                    case 41:
                        switch (actionIdx) {
                            case 0: {
                                ActorLayer al = actions;
                                Actor a = actor;
                                a.phase = 0;
                                EntityManager.setVelocityX(a, 40);
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId], a.animation, 8);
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
                                actions.startHurt(actor);
                                return;
                            case 2:
                                actions.startKnockDown(actor);
                                return;
                            case 3:
                                actions.startStand(actor);
                                return;
                            case 4: {
                                GameLayer gl = tools;
                                Actor a = actor;
                                gl.actors.resetState(a);
                                gl.spriteRenderer.changeAction(gl.actors.registry.sprites[a.typeId], a.animation, 1);
                                return;
                            }
                            case 5:
                                tools.enterType42State5(actor);
                                return;
                            default:
                                return;
                        }
                    case 44:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actions.startHurt(actor);
                                return;
                            case 2:
                                actions.startKnockDown(actor);
                                return;
                            case 3:
                                actions.startStand(actor);
                                return;
                            case 4:
                                tools.enterType44State4(actor);
                                return;
                            default:
                                return;
                        }
                    case 45:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actions.startHurt(actor);
                                return;
                            case 2:
                                actions.startKnockDown(actor);
                                return;
                            case 3:
                                actions.startStand(actor);
                                return;
                            case 4:
                                tools.enterType45State4(actor);
                                return;
                            case 5:
                                tools.enterType45State5(actor);
                                return;
                            case 6:
                                tools.enterType45State6(actor);
                                return;
                            default:
                                return;
                        }
                    case 46:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actions.startHurt(actor);
                                return;
                            case 2:
                                actions.startKnockDown(actor);
                                return;
                            case 3:
                                actions.startStand(actor);
                                return;
                            case 4:
                                tools.enterType46State4(actor);
                                return;
                            case 5:
                                tools.enterType46State5(actor);
                                return;
                            case 6:
                                tools.enterType46State6(actor);
                                return;
                            case 7:
                                tools.enterType46State7(actor);
                                return;
                            case 8:
                                tools.enterType46State8(actor);
                                return;
                            default:
                                return;
                        }
                    case 47:
                        switch (actionIdx) {
                            case 0:
                                tools.enterType47State0(actor);
                                return;
                            default:
                                return;
                        }
                    case 48:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actions.startHurt(actor);
                                return;
                            case 2:
                                actions.startKnockDown(actor);
                                return;
                            case 3:
                                actions.startStand(actor);
                                return;
                            default:
                                return;
                        }
                    case 49:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actions.startHurt(actor);
                                return;
                            case 2:
                                actions.startKnockDown(actor);
                                return;
                            case 3:
                                actions.startStand(actor);
                                return;
                            case 4:
                                tools.enterType49State4(actor);
                                return;
                            case 5:
                                tools.enterType49State5(actor);
                                return;
                            default:
                                return;
                        }
                    case 50:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actions.startHurt(actor);
                                return;
                            case 2:
                                actions.startKnockDown(actor);
                                return;
                            case 3:
                                actions.startStand(actor);
                                return;
                            case 4:
                                tools.enterType50State4(actor);
                                return;
                            case 5:
                                // Odd indices 5 to 23 share one entry routine, even indices 6 to
                                // 24 share another, and 25 to 29 each have their own. The tick
                                // dispatch below uses the same split.
                                tools.enterType50OddState(actor);
                                return;
                            case 6:
                                tools.enterType50EvenState(actor);
                                return;
                            case 7:
                                tools.enterType50OddState(actor);
                                return;
                            case 8:
                                tools.enterType50EvenState(actor);
                                return;
                            case 9:
                                tools.enterType50OddState(actor);
                                return;
                            case 10:
                                tools.enterType50EvenState(actor);
                                return;
                            case 11:
                                tools.enterType50OddState(actor);
                                return;
                            case 12:
                                tools.enterType50EvenState(actor);
                                return;
                            case 13:
                                tools.enterType50OddState(actor);
                                return;
                            case 14:
                                tools.enterType50EvenState(actor);
                                return;
                            case 15:
                                tools.enterType50OddState(actor);
                                return;
                            case 16:
                                tools.enterType50EvenState(actor);
                                return;
                            case 17:
                                tools.enterType50OddState(actor);
                                return;
                            case 18:
                                tools.enterType50EvenState(actor);
                                return;
                            case 19:
                                tools.enterType50OddState(actor);
                                return;
                            case 20:
                                tools.enterType50EvenState(actor);
                                return;
                            case 21:
                                tools.enterType50OddState(actor);
                                return;
                            case 22:
                                tools.enterType50EvenState(actor);
                                return;
                            case 23:
                                tools.enterType50OddState(actor);
                                return;
                            case 24:
                                tools.enterType50EvenState(actor);
                                return;
                            case 25:
                                tools.enterType50State25(actor);
                                return;
                            case 26:
                                tools.enterType50State26(actor);
                                return;
                            case 27:
                                tools.enterType50State27(actor);
                                return;
                            case 28:
                                tools.enterType50State28(actor);
                                return;
                            case 29:
                                tools.enterType50State29(actor);
                                return;
                            default:
                                return;
                        }
                    case 51:
                        switch (actionIdx) {
                            case 0:
                                tools.enterType51State0(actor);
                                return;
                            default:
                                return;
                        }
                    case 52:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actions.startHurt(actor);
                                return;
                            case 2:
                                actions.startKnockDown(actor);
                                return;
                            case 3:
                                actions.startStand(actor);
                                return;
                            case 4:
                                tools.enterType52State4(actor);
                                return;
                            case 5:
                                tools.enterType52State5(actor);
                                return;
                            case 6:
                                tools.enterType52State6(actor);
                                return;
                            default:
                                return;
                        }
                    case 53:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actions.startHurt(actor);
                                return;
                            case 2:
                                actions.startKnockDown(actor);
                                return;
                            case 3:
                                actions.startStand(actor);
                                return;
                            case 4:
                                tools.enterType53State4(actor);
                                return;
                            case 5:
                                tools.enterType53State5(actor);
                                return;
                            case 6:
                                tools.enterType53State6(actor);
                                return;
                            default:
                                return;
                        }
                    case 54:
                        switch (actionIdx) {
                            case 0:
                                tools.enterType54State0(actor);
                                return;
                            case 1:
                                tools.enterType54State1(actor);
                                return;
                            default:
                                return;
                        }
                    case 55:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actions.startHurt(actor);
                                return;
                            case 2:
                                actions.startKnockDown(actor);
                                return;
                            case 3:
                                actions.startStand(actor);
                                return;
                            case 4:
                                tools.enterType55State4(actor);
                                return;
                            case 5:
                                tools.enterType55State5(actor);
                                return;
                            default:
                                return;
                        }
                    case 56:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actions.startHurt(actor);
                                return;
                            case 2:
                                actions.startKnockDown(actor);
                                return;
                            case 3:
                                actions.startStand(actor);
                                return;
                            case 4:
                                tools.enterType56State4(actor);
                                return;
                            case 5:
                                tools.enterType56State5(actor);
                                return;
                            case 6:
                                tools.enterType56State6(actor);
                                return;
                            case 7:
                                tools.enterType56State7(actor);
                                return;
                            default:
                                return;
                        }
                    case 57:
                        switch (actionIdx) {
                            case 0:
                                tools.enterType57State0(actor);
                                return;
                            case 1:
                                tools.enterType57State1(actor);
                                return;
                            default:
                                return;
                        }
                    case 58:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actions.startHurt(actor);
                                return;
                            case 2:
                                actions.startKnockDown(actor);
                                return;
                            case 3:
                                actions.startStand(actor);
                                return;
                            case 4:
                                tools.enterType58State4(actor);
                                return;
                            case 5:
                                tools.enterType58State5(actor);
                                return;
                            case 6:
                                tools.enterType58State6(actor);
                                return;
                            case 7:
                                tools.enterType58State7(actor);
                                return;
                            case 8:
                                tools.enterType58State8(actor);
                                return;
                            case 9:
                                tools.enterType58State9(actor);
                                return;
                            case 10:
                                tools.enterType58State10(actor);
                                return;
                            default:
                                return;
                        }
                    case 59:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actions.startHurt(actor);
                                return;
                            case 2:
                                actions.startKnockDown(actor);
                                return;
                            case 3:
                                actions.startStand(actor);
                                return;
                            case 4:
                                tools.enterType59State4(actor);
                                return;
                            case 5:
                                tools.enterType59State5(actor);
                                return;
                            default:
                                return;
                        }
                    case 60:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actions.startHurt(actor);
                                return;
                            case 2:
                                actions.startKnockDown(actor);
                                return;
                            case 3:
                                actions.startStand(actor);
                                return;
                            case 4:
                                tools.enterType60State4(actor);
                                return;
                            case 5:
                                tools.enterType60State5(actor);
                                return;
                            case 6:
                                tools.enterType60State6(actor);
                                return;
                            default:
                                return;
                        }
                    case 61:
                        switch (actionIdx) {
                            case 0:
                                tools.enterType61State0(actor);
                                return;
                            default:
                                return;
                        }
                    case 62:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actions.startHurt(actor);
                                return;
                            case 2:
                                actions.startKnockDown(actor);
                                return;
                            case 3:
                                actions.startStand(actor);
                                return;
                            case 4:
                                tools.enterType62State4(actor);
                                return;
                            case 5:
                                tools.enterType62State5(actor);
                                return;
                            case 6:
                                tools.enterType62State6(actor);
                                return;
                            default:
                                return;
                        }
                    case 65:
                        switch (actionIdx) {
                            case 0:
                                return;
                            case 1:
                                actions.startHurt(actor);
                                return;
                            case 2:
                                actions.startKnockDown(actor);
                                return;
                            case 3:
                                actions.startStand(actor);
                                return;
                            case 4:
                                tools.enterType65State4(actor);
                                return;
                            case 5:
                                tools.enterType65State5(actor);
                                return;
                            case 6:
                                tools.enterType65State6(actor);
                                return;
                            case 7:
                                tools.enterType65State7(actor);
                                return;
                            default:
                                return;
                        }
                    case 66:
                        switch (actionIdx) {
                            case 0:
                                tools.enterType66State0(actor);
                                return;
                            default:
                                return;
                        }
                    case 67:
                        switch (actionIdx) {
                            case 0:
                                tools.enterType67State0(actor);
                                return;
                            default:
                                return;
                        }
                    default:
                        return;
                }
            }
        }
    }

    /**
     * This is the per-tick handler for one action index, called from applyActions for each
     * non-negative slot. Most branches move on by posting an event through events.post once
     * updateAnim reports true. The index change itself is not made here, so nothing changes until
     * the posted event is handled elsewhere.
     */
    private void executeAction(int actionType, int actionIdx, Actor actor) {
        switch (actionType) {
            case 0:
                switch (actionIdx) {
                    case 0:
                        actions.updateIdle(actor);
                        return;
                    case 1:
                        actions.updateHurt(actor);
                        return;
                    case 2:
                        actions.updateKnockDown(actor);
                        return;
                    case 3:
                        actions.updateStand(actor);
                        return;
                    case 4: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        // Indices 4 to 10 only advance the animation with the looping flag set.
                        // They never post an event, so leaving them depends on a change made
                        // elsewhere.
                        al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, true);
                        return;
                    }
                    case 5: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, true);
                        return;
                    }
                    case 6: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, true);
                        return;
                    }
                    case 7: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, true);
                        return;
                    }
                    case 8: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, true);
                        return;
                    }
                    case 9: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, true);
                        return;
                    }
                    case 10: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, true);
                        return;
                    }
                    default:
                        return;
                }
            case 1:
                switch (actionIdx) {
                    case 0:
                        actions.updateIdle(actor);
                        return;
                    case 1:
                        actions.updateHurt(actor);
                        return;
                    case 2:
                        actions.updateKnockDown(actor);
                        return;
                    case 3:
                        actions.updateStand(actor);
                        return;
                    case 4: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        // phase is bumped only on a tick where updateAnim returns true and the HUD
                        // is inactive. After the increment, phase > 0 fails only if phase started
                        // at -1 or below. A start at 0 posts on the first such tick, while a start
                        // at -3 needs four such ticks (-2, -1, 0, 1) before event 5 is posted.
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, true)
                                && !al.gameController3.isActive()) {
                            a.phase += 1;
                            if (a.phase > 0) {
                                al.actionDispatcher.setAction(a.actionType, a.frameState, 5);
                            }
                        }
                        return;
                    }
                    // Indices 4 to 7 form a cycle through events: 4 posts 5, 5 posts 6, 6 posts 7
                    // and 7 posts 4. Each step after 4 fires when updateAnim, called without
                    // looping, reports true.
                    case 5: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, false)) {
                            al.actionDispatcher.setAction(a.actionType, a.frameState, 6);
                        }
                        return;
                    }
                    case 6: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, false)) {
                            al.actionDispatcher.setAction(a.actionType, a.frameState, 7);
                        } else if (a.animation.frame == 3 && !al.entityManager.isOutsideView(a)) {
                            // getEntity is called for slots 0..127 and its result is dereferenced
                            // directly. The entity table must therefore hold at least 128 non-null
                            // slots.
                            for (int i = 0; i < 128; ++i) {
                                Actor other = al.entityManager.getEntity(i);
                                // Only actors that meet every condition are affected: active,
                                // hittable, not this actor, of category 1, 2 or 5, and inside the
                                // view.
                                if (other.active && other.hittable && other != a
                                        && (other.mode == 1 || other.mode == 5 || other.mode == 2)
                                        && !al.entityManager.isOutsideView(other)) {
                                    // The cooldown is looked up by the other actor's typeId. The
                                    // effect uses this actor's sprite and facing, but is placed at
                                    // the other actor's position.
                                    other.cooldown = al.dataLoader.monsters[other.typeId].valueG;
                                    al.entityManager.spawnEffect(a.typeId, 3, other.posX, other.posY, a.facingRight);
                                }
                            }
                        }
                        return;
                    }
                    case 7: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, false)) {
                            al.actionDispatcher.setAction(a.actionType, a.frameState, 4);
                        }
                        return;
                    }
                    case 8: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        // Event 4 needs all three conditions: updateAnim reports true, the actor
                        // is grounded, and isInView is false.
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, false)
                                && a.grounded && !al.isInView(a)) {
                            al.actionDispatcher.setAction(a.actionType, a.frameState, 4);
                        }
                        return;
                    }
                    default:
                        return;
                }
            case 2:
                switch (actionIdx) {
                    case 0:
                        actions.updateIdle(actor);
                        return;
                    case 1:
                        actions.updateHurt(actor);
                        return;
                    case 2:
                        actions.updateKnockDown(actor);
                        return;
                    case 3:
                        actions.updateStand(actor);
                        return;
                    case 4: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, true);
                        return;
                    }
                    case 5: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        // Event 4 is posted on every tick that isInView is false, with no
                        // animation check.
                        if (!al.isInView(a)) {
                            al.actionDispatcher.setAction(a.actionType, a.frameState, 4);
                        }
                        return;
                    }
                    default:
                        return;
                }
            case 3:
                switch (actionIdx) {
                    case 0:
                        actions.updateIdle(actor);
                        return;
                    case 1:
                        actions.updateHurt(actor);
                        return;
                    case 2:
                        actions.updateKnockDown(actor);
                        return;
                    case 3:
                        actions.updateStand(actor);
                        return;
                    case 4: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, true);
                        if (!al.gameController3.isActive()) {
                            // The step is taken before the blocking test, so the test sees the
                            // position after this tick's move.
                            al.moveBy(a, 1);
                            // Facing and velocityX flip together when isBlocked is false, or when
                            // it is true and random.chance(3) succeeds. Otherwise
                            // random.chance(10) followed by canSee attaches the actor to its
                            // target.
                            if (!al.hasGroundAhead(a) || al.mersenneRandom.chance(3)) {
                                a.facingRight = !a.facingRight;
                                a.velocityX = (short) (-a.velocityX);
                            } else if (al.mersenneRandom.chance(10) && al.canSee(a)) {
                                ActorLayer.faceTarget(a, a.target);
                            }
                        }
                        return;
                    }
                    case 5: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        if (a.grounded && !al.isInView(a)) {
                            al.actionDispatcher.setAction(a.actionType, a.frameState, 4);
                        }
                        return;
                    }
                    default:
                        return;
                }
            case 5:
                switch (actionIdx) {
                    case 0: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, true);
                        // The actor is registered at its current position before the new one is
                        // computed. It is registered again at the end with posX + sizeX / 2.
                        al.entityManager.setPosition(a, a.posX, a.posY);
                        // Each tick the anchor drifts 2 units right and the angle advances 4
                        // degrees, giving a circle of radius 30 + counter that slides along x. For
                        // example, phase 0 with counter 0 puts posX at anchorX and posY at anchorY
                        // + 30.
                        a.anchorX += 2;
                        a.posX = (short) (a.anchorX + TrigTable.roundToInt(
                                al.trigTable.sin(a.phase * 0.017453292F)
                                        * (30 + a.counter)));
                        a.posY = (short) (a.anchorY + TrigTable.roundToInt(
                                al.trigTable.cos(a.phase * 0.017453292F)
                                        * (30 + a.counter)));
                        a.phase += 4;
                        a.counter++;
                        if (a.counter > 200) {
                            a.counter = 200;
                        }
                        al.entityManager.setPosition(a,
                                a.posX + a.width / 2, a.posY);
                        // A true result from moveBy deactivates the actor at once, whatever
                        // counter holds.
                        if (al.moveBy(a, 1)) {
                            EntityManager.deactivate(a);
                        } else if (a.counter >= 128 && al.entityManager.isOutsideView(a)) {
                            EntityManager.deactivate(a);
                        }
                        return;
                    }
                    default:
                        return;
                }
            case 6:
                switch (actionIdx) {
                    case 0: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        // The actor is deactivated on the tick its non-looping updateAnim reports
                        // true.
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, false)) {
                            EntityManager.deactivate(a);
                        }
                        return;
                    }
                    default:
                        return;
                }
            case 7:
                switch (actionIdx) {
                    case 0: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, true);
                        return;
                    }
                    default:
                        return;
                }
            case 8:
                switch (actionIdx) {
                    case 0: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        a.posX += a.velocityX;
                        al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, true);
                        al.moveBy(a, 1);
                        // Leaving the screen is the only way this branch deactivates the actor.
                        if (al.entityManager.isOffScreen(a)) {
                            EntityManager.deactivate(a);
                        }
                        return;
                    }
                    default:
                        return;
                }
            case 9:
                switch (actionIdx) {
                    case 0: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, true);
                        return;
                    }
                    default:
                        return;
                }
            case 10:
                switch (actionIdx) {
                    case 0:
                        actions.updateIdle(actor);
                        return;
                    case 1:
                        actions.updateHurt(actor);
                        return;
                    case 2:
                        actions.updateKnockDown(actor);
                        return;
                    case 3:
                        actions.updateStand(actor);
                        return;
                    case 4: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, true);
                        if (!al.gameController3.isActive()) {
                            al.moveBy(a, 1);
                            // The decision is taken on every tick the binding shows frame 3.
                            // setVelocity(10, 10) is applied in both outcomes.
                            if (a.animation.frame == 3) {
                                // The actor turns when isClear fails or random.chance(3) succeeds.
                                // Otherwise random.chance(20) followed by canSee attaches it to
                                // its target and leaves facing unchanged.
                                if (al.isClear(a, 10, 10)
                                        && !al.mersenneRandom.chance(3)) {
                                    if (al.mersenneRandom.chance(20) && al.canSee(a)) {
                                        ActorLayer.faceTarget(a, a.target);
                                    }
                                } else {
                                    a.facingRight = !a.facingRight;
                                }
                                EntityManager.setVelocity(a, 10, 10);
                            }
                        }
                        return;
                    }
                    case 5: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, false)
                                && a.grounded) {
                            // value is restored from baseValue on landing at the end of the
                            // animation. This happens even when the actor stays in view and no
                            // event is posted.
                            a.value = a.baseValue;
                            if (!al.isInView(a)) {
                                al.actionDispatcher.setAction(a.actionType, a.frameState, 4);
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
                        actions.updateIdle(actor);
                        return;
                    case 1:
                        actions.updateHurt(actor);
                        return;
                    case 2:
                        actions.updateKnockDown(actor);
                        return;
                    case 3: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, true);
                        // With the HUD inactive and canSee true, random.chance(10) leads to index
                        // 5. Otherwise the actor attaches to its target and index 7 follows.
                        if (!al.gameController3.isActive() && al.canSee(a)) {
                            if (al.mersenneRandom.chance(10)) {
                                al.actionDispatcher.setAction(a.actionType, a.frameState, 5);
                            } else {
                                ActorLayer.faceTarget(a, a.target);
                                al.actionDispatcher.setAction(a.actionType, a.frameState, 7);
                            }
                        }
                        return;
                    }
                    case 4: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        // countdown runs every tick whatever updateAnim returns, and its result is
                        // not used here.
                        al.countdown(a);
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, false)) {
                            if (al.mersenneRandom.chance(15)) {
                                al.actionDispatcher.setAction(a.actionType, a.frameState, 5);
                            } else {
                                al.actionDispatcher.setAction(a.actionType, a.frameState, 3);
                            }
                        }
                        return;
                    }
                    case 5: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, false)) {
                            al.actionDispatcher.setAction(a.actionType, a.frameState, 6);
                        }
                        return;
                    }
                    case 6: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, false)) {
                            al.actionDispatcher.setAction(a.actionType, a.frameState, 3);
                        }
                        return;
                    }
                    case 7: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, true);
                        if (!al.gameController3.isActive()) {
                            // checkRange is tried only when random.chance(20) succeeds. If both
                            // succeed, the actor stops, attaches and moves to index 4 without
                            // turning.
                            if (al.mersenneRandom.chance(20) && al.checkRange(a, 3, 1)) {
                                EntityManager.setVelocityX(a, 0);
                                ActorLayer.faceTarget(a, a.target);
                                al.actionDispatcher.setAction(a.actionType, a.frameState, 4);
                            } else if (!al.hasGroundAhead(a) || al.mersenneRandom.chance(3)) {
                                a.facingRight = !a.facingRight;
                                a.velocityX = (short) (-a.velocityX);
                            }
                        }
                        return;
                    }
                    case 8: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, false);
                        // Unlike index 4, this branch ignores updateAnim's result. Landing out of
                        // view alone decides, and random.chance(20) chooses 5 over 3.
                        if (a.grounded && !al.isInView(a)) {
                            if (al.mersenneRandom.chance(20)) {
                                al.actionDispatcher.setAction(a.actionType, a.frameState, 5);
                            } else {
                                al.actionDispatcher.setAction(a.actionType, a.frameState, 3);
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
                        actions.updateIdle(actor);
                        return;
                    case 1:
                        actions.updateHurt(actor);
                        return;
                    case 2:
                        actions.updateKnockDown(actor);
                        return;
                    case 3:
                        actions.updateStand(actor);
                        return;
                    case 4: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        // Type 18 moves before animating, unlike type 3, which animates first.
                        al.moveBy(a, 1);
                        al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, true);
                        if (!al.gameController3.isActive()) {
                            // A true checkRange(a, 3, 2) attaches the actor and moves it to index
                            // 5 without any random roll.
                            if (al.checkRange(a, 3, 2)) {
                                ActorLayer.faceTarget(a, a.target);
                                al.actionDispatcher.setAction(a.actionType, a.frameState, 5);
                            } else if (!al.hasGroundAhead(a) || al.mersenneRandom.chance(3)) {
                                a.facingRight = !a.facingRight;
                                a.velocityX = (short) (-a.velocityX);
                            }
                        }
                        return;
                    }
                    case 5: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, false)) {
                            // At the end of the animation the actor attaches, faces the other way
                            // and returns to index 4.
                            ActorLayer.faceTarget(a, a.target);
                            a.facingRight = !a.facingRight;
                            al.actionDispatcher.setAction(a.actionType, a.frameState, 4);
                        } else if (a.animation.frame == 3) {
                            // allocEntity can return null, and then this tick spawns nothing.
                            Actor newEnt = al.entityManager.allocEntity();
                            if (newEnt != null) {
                                // The new actor's FrameState must be linked back to it before
                                // anything dispatches on that state. spawnType, facing and typeId
                                // are set before initEntity, which is called with spawnType.
                                assign(newEnt.frameState, newEnt);
                                newEnt.kind = 10;
                                newEnt.facingRight = a.facingRight;
                                newEnt.typeId = a.typeId;
                                al.entityManager.initEntity(newEnt.kind, newEnt);
                                // Position is set after initEntity and uses newEnt.height as it
                                // stands then. The x offset is 80 in the facing direction. For
                                // example, facing right with posX 200, posY 100, sizeY 40 and
                                // newEnt.height 20 gives (280, 110), so the new actor's bottom sits
                                // 10 above this actor's bottom.
                                al.entityManager.setPosition(newEnt,
                                        a.posX + (a.facingRight ? 80 : -80),
                                        a.posY + a.height - newEnt.height - 10);
                            }
                        }
                        return;
                    }
                    case 6: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, false);
                        if (a.grounded && !al.isInView(a)) {
                            al.actionDispatcher.setAction(a.actionType, a.frameState, 4);
                        }
                        return;
                    }
                    default:
                        return;
                }
            case 19:
                switch (actionIdx) {
                    case 0: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        // random.chance(30) is rolled only on a tick where countdown returns true.
                        // Either that roll or the end of the animation deactivates the actor.
                        if (al.countdown(a) && al.mersenneRandom.chance(30)) {
                            EntityManager.deactivate(a);
                        } else if (al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, false)) {
                            EntityManager.deactivate(a);
                        }
                        return;
                    }
                    default:
                        return;
                }
            case 20:
                switch (actionIdx) {
                    case 0:
                        actions.updateIdle(actor);
                        return;
                    case 1:
                        actions.updateHurt(actor);
                        return;
                    case 2:
                        actions.updateKnockDown(actor);
                        return;
                    case 3:
                        actions.updateStand(actor);
                        return;
                    case 4: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, true);
                        if (!al.gameController3.isActive()) {
                            // canSee is checked only after random.chance(10) succeeds. A failed
                            // roll falls through to the turn test.
                            if (al.mersenneRandom.chance(10) && al.canSee(a)) {
                                ActorLayer.faceTarget(a, a.target);
                                al.actionDispatcher.setAction(a.actionType, a.frameState, 5);
                            } else if (!al.hasGroundAhead(a) || al.mersenneRandom.chance(3)) {
                                a.facingRight = !a.facingRight;
                                a.velocityX = (short) (-a.velocityX);
                            }
                        }
                        return;
                    }
                    case 5: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        // countdown runs every tick whatever updateAnim returns, and its result is
                        // not used here.
                        al.countdown(a);
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, false)) {
                            al.actionDispatcher.setAction(a.actionType, a.frameState, 4);
                        }
                        return;
                    }
                    case 6: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, false)
                                && a.grounded && !al.isInView(a)) {
                            al.actionDispatcher.setAction(a.actionType, a.frameState, 4);
                        }
                        return;
                    }
                    default:
                        return;
                }
            case 21:
                switch (actionIdx) {
                    case 0:
                        actions.updateIdle(actor);
                        return;
                    case 1:
                        actions.updateHurt(actor);
                        return;
                    case 2:
                        actions.updateKnockDown(actor);
                        return;
                    case 3:
                        actions.updateStand(actor);
                        return;
                    case 4: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        // Here updateAnim is called with the looping flag set, and a true result
                        // still moves the actor on to index 5.
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, true)) {
                            al.actionDispatcher.setAction(a.actionType, a.frameState, 5);
                        }
                        return;
                    }
                    case 5: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        // The anchor moves by the full velocity on both axes. posY is then rebuilt
                        // from the anchor plus tableValue(phase) / counter, so the vertical offset
                        // is recomputed each tick rather than accumulated. posX moves by velocityX
                        // directly. For example, anchorY 190, tableValue 60 and counter 6 give
                        // posY 200. phase advances 10 per tick.
                        a.anchorX += a.velocityX;
                        a.anchorY += a.velocityY;
                        a.posX += a.velocityX;
                        a.posY = (short) (a.anchorY + al.trigTable.tableValue(a.phase) / a.counter);
                        al.entityManager.setPosition(a, a.posX, a.posY);
                        a.phase += 10;

                        a.counter++;
                        // The counter is used as a divisor, so it must never stay at zero.
                        if (a.counter == 0) {
                            a.counter++;
                        }

                        // This is the horizontal bounce. Moving right, the actor turns once its
                        // right edge passes (boundsLeft + boundsColumns - 1) * tileWidth. For
                        // example, boundsLeft 2, boundsColumns 20 and tileWidth 16 give 336, so
                        // posX 320 with sizeX 20 turns. Moving left, it turns once posX is left of
                        // boundsLeft * tileWidth. Facing and velocityX are always flipped
                        // together.
                        if (a.facingRight) {
                            if (a.posX + a.width > (al.mapRenderer.map.dexterity + al.mapRenderer.map.exp - 1)
                                    * al.mapRenderer.map.hp) {
                                a.facingRight = false;
                                a.velocityX = (short) (-a.velocityX);
                            }
                        } else if (a.posX < al.mapRenderer.map.dexterity * al.mapRenderer.map.hp) {
                            a.facingRight = true;
                            a.velocityX = (short) (-a.velocityX);
                        }

                        // Only velocityY is negated here. Facing is untouched by the vertical
                        // bounce.
                        if (a.velocityY < 0) {
                            if (a.posY < al.mapRenderer.map.luck * al.mapRenderer.map.mp) {
                                a.velocityY = (short) (-a.velocityY);
                            }
                        } else if (a.posY + a.height > (al.mapRenderer.map.luck + al.mapRenderer.map.gold - 1)
                                * al.mapRenderer.map.mp) {
                            a.velocityY = (short) (-a.velocityY);
                        }

                        // While the HUD is active the animation and the attach roll are skipped,
                        // but the motion and bounces above still run.
                        if (!al.gameController3.isActive()) {
                            al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, true);
                            if (al.hasGround(a, 3) && al.mersenneRandom.chance(10)) {
                                ActorLayer.faceTarget(a, a.target);
                                al.actionDispatcher.setAction(a.actionType, a.frameState, 7);
                            }
                        }
                        return;
                    }
                    case 6: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        if (al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, false)
                                && !al.isInView(a)) {
                            al.actionDispatcher.setAction(a.actionType, a.frameState, 4);
                        }
                        return;
                    }
                    case 7: {
                        ActorLayer al = actions;
                        Actor a = actor;
                        al.moveBy(a, 1);
                        // Index 7 runs in three stages keyed on the current animation. Animation 2
                        // plays to its end and switches to 4. Animation 4 plays to its end and
                        // posts event 4. Any other animation means the homing flight toward the
                        // anchor set on entry. moveBy runs before all three stages.
                        if (a.animation.x == 2) {
                            if (al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, false)) {
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId], a.animation, 4);
                            }
                        } else if (a.animation.x == 4) {
                            if (al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, false)) {
                                al.actionDispatcher.setAction(a.actionType, a.frameState, 4);
                            }
                        } else {
                            al.spriteRenderer.updateAnim(al.registry.sprites[a.typeId], a.animation, false);
                            boolean shouldStop = false;

                            // The flight lasts while phase runs 0..8 and hasGround(a, 0) finds
                            // nothing. Each tick closes phase/8 of the remaining gap to the
                            // anchor. For example, posX 100, anchorX 180 and phase 4 give 100 + 80
                            // * 4 / 8 = 140. Phase 0 moves nothing, and phase 8 lands exactly on
                            // the anchor. Integer division truncates toward zero, so short gaps at
                            // low phase may not move at all.
                            if (a.phase > 8) {
                                shouldStop = true;
                                // phase is reset only when the flight runs out. A stop on ground
                                // leaves phase at its current value.
                                a.phase = 0;
                            } else if (al.hasGround(a, 0)) {
                                shouldStop = true;
                            } else {
                                a.posX += (a.anchorX - a.posX) * a.phase / 8;
                                // Vertically the aim point is anchorY - sizeY / 2, half the
                                // actor's own height above the stored point.
                                a.posY += (a.anchorY - a.posY - a.height / 2) * a.phase / 8;
                                al.entityManager.setPosition(a, a.posX, a.posY);
                                a.phase += 1;
                            }

                            // Stopping zeroes both velocities and switches to animation 2. On
                            // later ticks, the first stage above plays animation 2 to its end,
                            // then moves on to animation 4.
                            if (shouldStop) {
                                a.velocityX = 0;
                                a.velocityY = 0;
                                al.spriteRenderer.changeAction(al.registry.sprites[a.typeId], a.animation, 2);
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
                        skills.applyFriction(actor);
                        return;
                    case 1: {
                        GameLogic sk = skills;
                        Actor a = actor;
                        // On every tick of index 1, tryTarget(a, true) runs and the move and idle
                        // counters are cleared before any movement is tried.
                        sk.tryTarget(a, true);
                        sk.gameState.moveTicks = 0;
                        sk.gameState.idleTicks = 0;

                        // When tryHit succeeds, nothing else runs this tick. Otherwise the item,
                        // mode and attack steps always run, whatever they return. Only tryWalk
                        // depends on checkTransition, and tryDash runs even after a transition.
                        if (!sk.tryHit(a)) {
                            sk.tryUseItem(a);
                            sk.toggleMode(a);
                            sk.tryAttack(a, false);
                            if (!sk.checkTransition(a)) {
                                sk.tryWalk(a);
                            }
                            sk.tryDash(a);
                        }
                        return;
                    }
                    case 2:
                        skills.updatePlayer(actor);
                        return;
                    case 3:
                        skills.updateMovement(actor);
                        return;
                    case 4:
                        skills.updateEffects(actor);
                        return;
                    case 5:
                        skills.updateHold(actor);
                        return;
                    case 6:
                        skills.tryHeal(actor);
                        return;
                    case 7:
                        skills.tryJumpAttack(actor);
                        return;
                    case 8: {
                        GameLogic sk = skills;
                        Actor a = actor;
                        sk.tryTarget(a, false);
                        return;
                    }
                    case 9: {
                        GameLogic sk = skills;
                        Actor a = actor;
                        sk.tryTarget(a, true);
                        return;
                    }
                    case 10:
                    // 10 to 14 pair with 70 to 74 as on entry. Index 48 has a tick handler,
                    // handleCancel, but no entry code in setAction.
                    case 70:
                        traps.handleWait(actor);
                        return;
                    case 11:
                    case 71:
                        traps.handleRun(actor);
                        return;
                    case 12:
                    case 72:
                        traps.handleHeal(actor);
                        return;
                    case 13:
                    case 48:
                    case 73:
                        traps.handleCancel(actor);
                        return;
                    case 14:
                    case 74:
                        traps.handleCurse(actor);
                        return;
                    case 15:
                        traps.handleSpecial(actor);
                        return;
                    case 16:
                        traps.handleSpecial(actor);
                        return;
                    case 96:
                        traps.handleAttack(actor);
                        return;
                    case 98:
                        traps.handleGuard(actor);
                        return;
                    case 163:
                        skills.tryTaunt(actor);
                        return;
                    case 164:
                        skills.tryRoll(actor);
                        return;
                    case 165:
                        traps.handleItem(actor);
                        return;
                    default:
                        return;
                }
            case 37:
                switch (actionIdx) {
                    case 0:
                        actions.updateIdle(actor);
                        return;
                    case 1:
                        actions.updateHurt(actor);
                        return;
                    case 2:
                        actions.updateKnockDown(actor);
                        return;
                    case 3:
                        actions.updateStand(actor);
                        return;
                    case 4:
                        actions.updateType37State4(actor);
                        return;
                    case 5:
                        actions.updateType37State5(actor);
                        return;
                    case 6:
                        actions.updateType37State6(actor);
                        return;
                    case 7:
                        actions.updateType37State7(actor);
                        return;
                    case 8:
                        actions.updateType37State8(actor);
                        return;
                    case 9:
                        actions.updateType37State9(actor);
                        return;
                    case 10:
                        actions.updateType37State10(actor);
                        return;
                    case 11:
                        actions.updateType37State11(actor);
                        return;
                    case 12:
                        actions.updateType37State12(actor);
                        return;
                    case 13:
                        actions.updateType37State13(actor);
                        return;
                    default:
                        return;
                }
            case 38:
                switch (actionIdx) {
                    case 0:
                        actions.updateType38State0(actor);
                        return;
                    default:
                        return;
                }
            case 39:
                switch (actionIdx) {
                    case 0:
                        actions.updateType39State0(actor);
                        return;
                    default:
                        return;
                }
            case 40:
                switch (actionIdx) {
                    case 0:
                        actions.updateType40State0(actor);
                        return;
                    default:
                        return;
                }
            case 41:
                switch (actionIdx) {
                    case 0:
                        actions.updateType41State0(actor);
                        return;
                    default:
                        return;
                }
            case 42:
                switch (actionIdx) {
                    case 0:
                        actions.updateIdle(actor);
                        return;
                    case 1:
                        actions.updateHurt(actor);
                        return;
                    case 2:
                        actions.updateKnockDown(actor);
                        return;
                    case 3:
                        actions.updateStand(actor);
                        return;
                    case 4:
                        tools.updateType42State4(actor);
                        return;
                    case 5:
                        tools.updateType42State5(actor);
                        return;
                    default:
                        return;
                }
            case 44:
                switch (actionIdx) {
                    case 0:
                        actions.updateIdle(actor);
                        return;
                    case 1:
                        actions.updateHurt(actor);
                        return;
                    case 2:
                        actions.updateKnockDown(actor);
                        return;
                    case 3:
                        actions.updateStand(actor);
                        return;
                    case 4:
                        tools.updateType44State4(actor);
                        return;
                    default:
                        return;
                }
            case 45:
                switch (actionIdx) {
                    case 0:
                        actions.updateIdle(actor);
                        return;
                    case 1:
                        actions.updateHurt(actor);
                        return;
                    case 2:
                        actions.updateKnockDown(actor);
                        return;
                    case 3:
                        actions.updateStand(actor);
                        return;
                    case 4:
                        tools.updateType45State4(actor);
                        return;
                    case 5:
                        tools.updateType45State5(actor);
                        return;
                    case 6:
                        tools.updateType45State6(actor);
                        return;
                    default:
                        return;
                }
            case 46:
                switch (actionIdx) {
                    case 0:
                        actions.updateIdle(actor);
                        return;
                    case 1:
                        actions.updateHurt(actor);
                        return;
                    case 2:
                        actions.updateKnockDown(actor);
                        return;
                    case 3:
                        actions.updateStand(actor);
                        return;
                    case 4:
                        tools.updateType46State4(actor);
                        return;
                    case 5:
                        tools.updateType46State5(actor);
                        return;
                    case 6:
                        tools.updateType46State6(actor);
                        return;
                    case 7:
                        tools.updateType46State7(actor);
                        return;
                    case 8:
                        tools.updateType46State8(actor);
                        return;
                    default:
                        return;
                }
            case 47:
                switch (actionIdx) {
                    case 0:
                        tools.updateType47State0(actor);
                        return;
                    default:
                        return;
                }
            case 48:
                switch (actionIdx) {
                    case 0:
                        actions.updateIdle(actor);
                        return;
                    case 1:
                        actions.updateHurt(actor);
                        return;
                    case 2:
                        actions.updateKnockDown(actor);
                        return;
                    case 3:
                        actions.updateStand(actor);
                        return;
                    default:
                        return;
                }
            case 49:
                switch (actionIdx) {
                    case 0:
                        actions.updateIdle(actor);
                        return;
                    case 1:
                        actions.updateHurt(actor);
                        return;
                    case 2:
                        actions.updateKnockDown(actor);
                        return;
                    case 3:
                        actions.updateStand(actor);
                        return;
                    case 4:
                        tools.updateType49State4(actor);
                        return;
                    case 5:
                        tools.updateType49State5(actor);
                        return;
                    default:
                        return;
                }
            case 50:
                switch (actionIdx) {
                    case 0:
                        actions.updateIdle(actor);
                        return;
                    case 1:
                        actions.updateHurt(actor);
                        return;
                    case 2:
                        actions.updateKnockDown(actor);
                        return;
                    case 3:
                        actions.updateStand(actor);
                        return;
                    case 4:
                        tools.updateType50State4(actor);
                        return;
                    case 5:
                        tools.updateType50OddState(actor);
                        return;
                    case 6:
                        tools.updateType50EvenState(actor);
                        return;
                    case 7:
                        tools.updateType50OddState(actor);
                        return;
                    case 8:
                        tools.updateType50EvenState(actor);
                        return;
                    case 9:
                        tools.updateType50OddState(actor);
                        return;
                    case 10:
                        tools.updateType50EvenState(actor);
                        return;
                    case 11:
                        tools.updateType50OddState(actor);
                        return;
                    case 12:
                        tools.updateType50EvenState(actor);
                        return;
                    case 13:
                        tools.updateType50OddState(actor);
                        return;
                    case 14:
                        tools.updateType50EvenState(actor);
                        return;
                    case 15:
                        tools.updateType50OddState(actor);
                        return;
                    case 16:
                        tools.updateType50EvenState(actor);
                        return;
                    case 17:
                        tools.updateType50OddState(actor);
                        return;
                    case 18:
                        tools.updateType50EvenState(actor);
                        return;
                    case 19:
                        tools.updateType50OddState(actor);
                        return;
                    case 20:
                        tools.updateType50EvenState(actor);
                        return;
                    case 21:
                        tools.updateType50OddState(actor);
                        return;
                    case 22:
                        tools.updateType50EvenState(actor);
                        return;
                    case 23:
                        tools.updateType50OddState(actor);
                        return;
                    case 24:
                        tools.updateType50EvenState(actor);
                        return;
                    case 25:
                        tools.updateType50State25(actor);
                        return;
                    case 26:
                        tools.updateType50State26(actor);
                        return;
                    case 27:
                        tools.updateType50State27(actor);
                        return;
                    case 28:
                        tools.updateType50State28(actor);
                        return;
                    case 29:
                        tools.updateType50State29(actor);
                        return;
                    default:
                        return;
                }
            case 51:
                switch (actionIdx) {
                    case 0:
                        tools.updateType51State0(actor);
                        return;
                    default:
                        return;
                }
            case 52:
                switch (actionIdx) {
                    case 0:
                        actions.updateIdle(actor);
                        return;
                    case 1:
                        actions.updateHurt(actor);
                        return;
                    case 2:
                        actions.updateKnockDown(actor);
                        return;
                    case 3:
                        actions.updateStand(actor);
                        return;
                    case 4:
                        tools.updateType52State4(actor);
                        return;
                    case 5:
                        tools.updateType52State5(actor);
                        return;
                    case 6:
                        tools.updateType52State6(actor);
                        return;
                    default:
                        return;
                }
            case 53:
                switch (actionIdx) {
                    case 0:
                        actions.updateIdle(actor);
                        return;
                    case 1:
                        actions.updateHurt(actor);
                        return;
                    case 2:
                        actions.updateKnockDown(actor);
                        return;
                    case 3:
                        actions.updateStand(actor);
                        return;
                    case 4:
                        tools.updateType53State4(actor);
                        return;
                    case 5:
                        tools.updateType53State5(actor);
                        return;
                    case 6:
                        tools.updateType53State6(actor);
                        return;
                    default:
                        return;
                }
            case 54:
                switch (actionIdx) {
                    case 0:
                        tools.updateType54State0(actor);
                        return;
                    case 1:
                        tools.updateType54State1(actor);
                        return;
                    default:
                        return;
                }
            case 55:
                switch (actionIdx) {
                    case 0:
                        actions.updateIdle(actor);
                        return;
                    case 1:
                        actions.updateHurt(actor);
                        return;
                    case 2:
                        actions.updateKnockDown(actor);
                        return;
                    case 3:
                        actions.updateStand(actor);
                        return;
                    case 4:
                        tools.updateType55State4(actor);
                        return;
                    case 5:
                        tools.updateType55State5(actor);
                        return;
                    default:
                        return;
                }
            case 56:
                switch (actionIdx) {
                    case 0:
                        actions.updateIdle(actor);
                        return;
                    case 1:
                        actions.updateHurt(actor);
                        return;
                    case 2:
                        actions.updateKnockDown(actor);
                        return;
                    case 3:
                        actions.updateStand(actor);
                        return;
                    case 4:
                        tools.updateType56State4(actor);
                        return;
                    case 5:
                        tools.updateType56State5(actor);
                        return;
                    case 6:
                        tools.updateType56State6(actor);
                        return;
                    case 7:
                        tools.updateType56State7(actor);
                        return;
                    default:
                        return;
                }
            case 57:
                switch (actionIdx) {
                    case 0:
                        tools.updateType57State0(actor);
                        return;
                    case 1:
                        tools.updateType57State1(actor);
                        return;
                    default:
                        return;
                }
            case 58:
                switch (actionIdx) {
                    case 0:
                        actions.updateIdle(actor);
                        return;
                    case 1:
                        actions.updateHurt(actor);
                        return;
                    case 2:
                        actions.updateKnockDown(actor);
                        return;
                    case 3:
                        actions.updateStand(actor);
                        return;
                    case 4:
                        tools.updateType58State4(actor);
                        return;
                    case 5:
                        tools.updateType58State5(actor);
                        return;
                    case 6:
                        tools.updateType58State6(actor);
                        return;
                    case 7:
                        tools.updateType58State7(actor);
                        return;
                    case 8:
                        tools.updateType58State8(actor);
                        return;
                    case 9:
                        tools.updateType58State9(actor);
                        return;
                    case 10:
                        tools.updateType58State10(actor);
                        return;
                    default:
                        return;
                }
            case 59:
                switch (actionIdx) {
                    case 0:
                        actions.updateIdle(actor);
                        return;
                    case 1:
                        actions.updateHurt(actor);
                        return;
                    case 2:
                        actions.updateKnockDown(actor);
                        return;
                    case 3:
                        actions.updateStand(actor);
                        return;
                    case 4:
                        tools.updateType59State4(actor);
                        return;
                    case 5:
                        tools.updateType59State5(actor);
                        return;
                    default:
                        return;
                }
            case 60:
                switch (actionIdx) {
                    case 0:
                        actions.updateIdle(actor);
                        return;
                    case 1:
                        actions.updateHurt(actor);
                        return;
                    case 2:
                        actions.updateKnockDown(actor);
                        return;
                    case 3:
                        actions.updateStand(actor);
                        return;
                    case 4:
                        tools.updateType60State4(actor);
                        return;
                    case 5:
                        tools.updateType60State5(actor);
                        return;
                    case 6:
                        tools.updateType60State6(actor);
                        return;
                    default:
                        return;
                }
            case 61:
                switch (actionIdx) {
                    case 0:
                        tools.updateType61State0(actor);
                        return;
                    default:
                        return;
                }
            case 62:
                switch (actionIdx) {
                    case 0:
                        actions.updateIdle(actor);
                        return;
                    case 1:
                        actions.updateHurt(actor);
                        return;
                    case 2:
                        actions.updateKnockDown(actor);
                        return;
                    case 3:
                        actions.updateStand(actor);
                        return;
                    case 4:
                        tools.updateType62State4(actor);
                        return;
                    case 5:
                        tools.updateType62State5(actor);
                        return;
                    case 6:
                        tools.updateType62State6(actor);
                        return;
                    default:
                        return;
                }
            case 65:
                switch (actionIdx) {
                    case 0:
                        actions.updateIdle(actor);
                        return;
                    case 1:
                        actions.updateHurt(actor);
                        return;
                    case 2:
                        actions.updateKnockDown(actor);
                        return;
                    case 3:
                        actions.updateStand(actor);
                        return;
                    case 4:
                        tools.updateType65State4(actor);
                        return;
                    case 5:
                        tools.updateType65State5(actor);
                        return;
                    case 6:
                        tools.updateType65State6(actor);
                        return;
                    case 7:
                        tools.updateType65State7(actor);
                        return;
                    default:
                        return;
                }
            case 66:
                switch (actionIdx) {
                    case 0:
                        tools.updateType66State0(actor);
                        return;
                    default:
                        return;
                }
            case 67:
                switch (actionIdx) {
                    case 0:
                        tools.updateType67State0(actor);
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    /**
     * This is the exit hook, called by setAction with the outgoing index before the new one is
     * stored. For most types only index 1 has an exit step, which clears locked. Any type and
     * index not listed does nothing on exit.
     */
    public final void resetFlag(int actionType, int actionIdx, Actor actor) {
        switch (actionType) {
            case 0:
                switch (actionIdx) {
                    case 1: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            case 1:
                switch (actionIdx) {
                    case 1: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            case 2:
                switch (actionIdx) {
                    case 1: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            case 3:
                switch (actionIdx) {
                    case 1: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            case 4:
                switch (actionIdx) {
                    case 1: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            case 10:
                switch (actionIdx) {
                    case 1: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            case 11:
                switch (actionIdx) {
                    case 1: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            case 17:
                switch (actionIdx) {
                    case 1: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            case 18:
                switch (actionIdx) {
                    case 1: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            case 20:
                switch (actionIdx) {
                    case 1: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            case 21:
                switch (actionIdx) {
                    case 1: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            case 22:
                switch (actionIdx) {
                    case 4: {
                        GameLogic sk = skills;
                        sk.gameState.guarding = false;
                        // This drains the queue from the front, one element per pass. The loop
                        // relies on removeAt shrinking queue.size each call; otherwise it never
                        // ends.
                        while (sk.context.camera.count > 0) {
                            GameScreen.removeAt(sk.context.camera, 0);
                        }
                        return;
                    }
                    case 6: {
                        Actor a = actor;
                        a.locked = false;
                        return;
                    }
                    case 7: {
                        GameLogic sk = skills;
                        Actor a = actor;
                        // This undoes the visibility and lock set by the index 7 entry. busy, also
                        // set on that entry, is left as it is.
                        sk.objects.setVisible(false);
                        a.locked = false;
                        return;
                    }
                    default:
                        return;
                }
            case 37:
                switch (actionIdx) {
                    // Cases 1, 11 and 12 fall through one another. Each clears the same flag, so
                    // the result is the same from any of them.
                    case 1: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    case 11: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    case 12: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            case 42:
                switch (actionIdx) {
                    case 1: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            case 44:
                switch (actionIdx) {
                    case 1: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            case 45:
                switch (actionIdx) {
                    case 1: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            case 48:
                switch (actionIdx) {
                    case 1: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            case 49:
                switch (actionIdx) {
                    case 1: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            case 50:
                switch (actionIdx) {
                    // Leaving index 29 of type 50 sets stance to 35. This type has no other exit
                    // step.
                    case 29: {
                        Actor a = actor;
                        a.stance = 35;
                    }
                    default:
                        return;
                }
            case 52:
                switch (actionIdx) {
                    case 1: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            case 53:
                switch (actionIdx) {
                    case 1: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            case 55:
                switch (actionIdx) {
                    case 1: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            case 56:
                switch (actionIdx) {
                    case 1: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            case 58:
                switch (actionIdx) {
                    case 1: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            case 59:
                switch (actionIdx) {
                    case 1: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            case 60:
                switch (actionIdx) {
                    case 1: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            case 62:
                switch (actionIdx) {
                    case 5: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            case 63:
                switch (actionIdx) {
                    case 1: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            case 65:
                switch (actionIdx) {
                    case 1: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            case 71:
                switch (actionIdx) {
                    case 1: {
                        Actor a = actor;
                        a.locked = false;
                    }
                    default:
                        return;
                }
            default:
                return;
        }
    }

    /**
     * This decides whether the actor, in the given action, accepts the binding. Any type and index
     * not listed returns false. For most types only index 0 accepts anything, and it defers to
     * actions.handleMessage.
     */
    public final boolean isAllowed(int actionType, int actionIdx, Actor
            actor, Binding binding) {
        switch (actionType) {
            case 0:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 1:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 2:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 3:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 4:
                switch (actionIdx) {
                    // Type 4 accepts at indices 12 to 15 without looking at the actor or the
                    // binding.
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
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 11:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 17:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 18:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 20:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 21:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 22:
                switch (actionIdx) {
                    case 0: {
                        GameLogic sk = skills;
                        Binding b = binding;
                        Actor a = actor;
                        // A locked actor refuses every binding type at index 0, with no sound
                        // played.
                        if (!a.locked) {
                            switch (b.type) {
                                case 0:
                                    // For binding types 0, 8 and 11, payload is cast to EnemyInfo,
                                    // so it must hold one or a ClassCastException is thrown. Type
                                    // 0 passes false and types 8 and 11 pass true, and applyHit's
                                    // result is the answer.
                                    return sk.applyHit(a, (EnemyInfo) b.payload, false);
                                case 3:
                                    sk.soundPlayer.setAction(a.actionType, a.frameState, 2);
                                    return true;
                                case 4:
                                    sk.soundPlayer.setAction(a.actionType, a.frameState, 1);
                                    return true;
                                case 8:
                                case 11:
                                    return sk.applyHit(a, (EnemyInfo) b.payload, true);
                                case 12:
                                    return true;
                                // Type 15 plays sound 5 but is still refused: break leaves the
                                // switch and reaches the return false below. Unlisted binding
                                // types are refused without a sound.
                                case 15:
                                    sk.soundPlayer.setAction(a.actionType, a.frameState, 5);
                                    break;
                                default:
                                    break;
                            }
                        }
                        return false;
                    }
                    case 6: {
                        Actor a = actor;
                        // The binding is accepted only once cooldown has run down to zero or
                        // below.
                        return a.cooldown <= 0;
                    }
                    case 7:
                        return true;
                    default:
                        return false;
                }
            case 37:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 42:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 44:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 45:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 46:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 48:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 49:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 50:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 52:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 53:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 55:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 56:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 58:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 59:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    case 4:
                        return false;
                    default:
                        return false;
                }
            case 60:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 62:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 63:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 65:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 68:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            case 71:
                switch (actionIdx) {
                    case 0:
                        return actions.handleMessage(actor, binding);
                    default:
                        return false;
                }
            default:
                return false;
        }
    }
}
