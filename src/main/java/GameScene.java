/**
 * Runs scripted story events on top of the map and draws them. beginEvent loads the script for the
 * current area, room and scene, or replays it up to a saved line. advance then calls step, which
 * moves script.line to the next command that takes effect and publishes its opcode in
 * state.command. Commands that must wait set running false and stepPending true, so the advance
 * loop stops and the next advance goes on from the current line without seeking. Flags, counters
 * and bubbles live in the shared ScriptState: the draw methods read it, and the key handlers
 * change it to finish typing, turn pages or skip. When step runs out of commands it marks the
 * event done and clears inEvent, and draw then shows only the map.
 */
public final class GameScene {
    /**
     * Height of the band left uncovered by drawOpeningBars, split evenly above and below
     * viewport.centerY + 40.
     */
    public int barGap;
    /**
     * Letterbox bar heights indexed by state.barStyle. draw uses them for the top and bottom bars,
     * and the flash, fade and opening-bar fills use them as their top edge.
     */
    public byte[] barHeights;
    /**
     * Keeps the advance loop stepping. step clears it when the script runs out, and commands that
     * wait clear it while setting stepPending.
     */
    public boolean running;
    /**
     * Consumed by the next advance call, which then steps on from script.line without calling
     * script.seek first.
     */
    public boolean stepPending;
    public ScriptState state;
    public Screen screen;
    public TouchZone touchZone;
    public Game game;
    public Script script;
    public Viewport viewport;
    public ActorManager actors;
    public Stage stage;
    public Hud hud;
    public MenuPanel menu;
    public SpriteDrawer sprites;
    public MapView map;
    public Camera camera;
    public ActorLayer actorLayer;
    public Painter painter;
    public TextRenderer text;
    public ScreenEffects effects;
    public CollisionMap collision;
    public EventQueue events;
    public ParticleSystem particles;
    public InputHandler input;
    public IconDrawer icons;

    public GameScene() {
        // With barStyle 2 each bar is 25 rows tall, while barStyle 0 draws no bars; the index must
        // stay within 0 to 8.
        barHeights = new byte[]{0, 18, 25, 38, 45, 52, 60, 62, 75};
        state = new ScriptState();
        // Script command names, in command order.
        String[] commandNames = {"\u5bf9\u8bdd", "\u79fb\u52a8", "\u9009\u62e9\u4e3b\u4eba\u516c", "\u62d6\u5ef6", "\u5269\u4f59\u602a\u7269", "\u53d8\u66f4\u5730\u56fe", "\u4e3b\u4eba\u516c\u79fb\u52a8", "\u9690\u85cf\u4e3b\u4eba\u516c", "\u7ed3\u675f\u9690\u85cf\u4e3b\u4eba\u516c", "\u8f6c\u6362\u753b\u9762", "\u751f\u6210\u4e3b\u4eba\u516c", "\u89e3\u9664\u4e3b\u4eba\u516c", "\u4e3b\u4eba\u516c\u5750\u6807", "\u8bfb\u53d6\u602a\u7269", "\u5730\u56fe\u79fb\u52a8", "\u56fe\u6807", "\u56fa\u5b9a\u955c\u5934_\u5f00\u59cb", "\u56fa\u5b9a\u955c\u5934_\u7ed3\u675f", "\u58f0\u97f3", "\u632f\u52a8", "\u5e03\u62c9\u4f0a", "\u7728\u773c\u775b", "\u5f00\u59cb", "\u7ed3\u675f", "\u753b\u9762\u95ea\u52a8_\u5f00\u59cb", "\u753b\u9762\u95ea\u52a8_\u7ed3\u675f", "\u751f\u6210\u4e3b\u4eba\u516c_\u5f00\u59cb", "\u89e3\u9664\u4e3b\u4eba\u516c_\u7ed3\u675f", "\u51c6\u5907\u5149\u7684\u66b4\u98ce\u96e8", "\u5149\u7684\u66b4\u98ce\u96e8", "\u9a6c\u8d5b\u514b", "\u8ddf\u5916\u90e8\u5bf9\u8bdd", "\u753b\u9762\u632f\u52a8_\u5f00\u59cb", "\u753b\u9762\u632f\u52a8_\u7ed3\u675f", "\u6253\u6597\u53d8\u66f4", "\u72ec\u767d", "\u753b\u9762\u8f6c\u6362_\u5f00", "\u753b\u9762\u8f6c\u6362_\u5173", "\u753b\u9762\u989c\u8272_\u5f00\u59cb", "\u753b\u9762\u989c\u8272_\u7ed3\u675f", "\u6548\u679c\u97f3_\u5bf9\u8bdd", "\u79fb\u52a8\u53e3", "\u79fb\u52a8\u53e31", "\u79fb\u52a8\u53e32", "\u79fb\u52a8\u53e33", "\u79fb\u52a8\u53e34", "\u79fb\u52a8\u53e3_\u7ed3\u675f", "\u5fc3\u91cc", "\u4efb\u52a1_\u5f00\u59cb", "\u4efb\u52a1_\u7ed3\u675f", "\u5fc3\u91cc_\u4e0b\u9762", "\u5fc3\u91cc_\u4e0d\u597d", "\u753b\u9762_\u8bfb\u53d6", "\u8ffd\u52a0\u7cbe\u7075"};
        screen = Screen.instance;
    }

    /**
     * Locks input and checks whether the current scene still has an event to play. The script id
     * packs the location as area * 100 + room * 10 + scene, so area 3, room 2, scene 1 loads
     * script 321.
     */
    public final void beginEvent() {
        input.setLocked(true);
        // Collapses the skip touch zone; drawDialog places it again only while its status is 0.
        TouchZone.set(state.skipZone, 0, 0, 0, 0);
        // A cleared room, an event already marked done or a script that fails to load all fall
        // through to the end of the method.
        if (!game.progress.roomCleared[game.progress.area][game.progress.location.room]
                && !game.progress.eventDone[game.progress.area][game.progress.location.room][game.progress.scene]
                && script.load(game.progress.area * 100 + game.progress.location.room * 10 + game.progress.scene)) {
            state.playerControl = false;
            resetEffects();
            stage.sound.play(102, stage.soundChannel);
            // A nonzero savedLine means the event was left part way, since advance stores the line
            // before every step and step resets it to 0 when the script ends.
            if (game.progress.savedLine != 0) {
                // Replay silently up to the saved line.
                if (script.seek(1)) {
                    // The replay ends with the step from the saved line (skipped opcode 10 lines
                    // and calls included), or when the script ends and clears savedLine.
                    int from;
                    do {
                        // Set again on each pass because step clears it when the script runs out.
                        state.skipping = true;
                        from = script.line;
                        step();
                    } while (game.progress.savedLine != 0 && game.progress.savedLine != from);
                    // After the replay the method returns without calling advance(), so the next
                    // step comes from normal input, and is played, not skipped.
                    state.skipping = false;
                    return;
                }
            } else {
                // With no saved line the script starts at seek(1), the same starting point the
                // replay uses.
                advance(0);
            }
            return;
        }
        // Marking the event done here makes the next beginEvent for this scene skip the load.
        game.progress.eventDone[game.progress.area][game.progress.location.room][game.progress.scene] = true;
        state.command = 0;
        state.inEvent = false;
        viewport.reset();
        actors.refresh();
    }

    /**
     * Outside an event only the map is drawn. During one, layers go back to front: camera,
     * overlay, actors, map top, stage effects, letterbox bars, command overlays, banner, command
     * indicator and bubbles.
     */
    public final void draw(int tick) {
        if (!state.inEvent) {
            map.draw(tick);
            return;
        }
        painter.resetClip();
        painter.flush();
        camera.apply(camera.focus);
        if (stage.overlay.visible) {
            stage.drawOverlay();
            stage.drawOverlayFront();
            painter.resetClip();
        }
        actorLayer.draw();
        map.drawTop();
        stage.drawEffects();
        painter.setColor(0, 0, 16);
        // Both bars are barHeights[barStyle] tall, and the bottom one starts that many rows above
        // Screen.height.
        painter.fillRect(0, 0, Screen.width, barHeights[state.barStyle]);
        painter.fillRect(0, Screen.height - barHeights[state.barStyle], Screen.width, barHeights[state.barStyle]);
        // Icon, emote, tint and flash are drawn only while transitionDone is false; resetEffects
        // and tickFade set it true.
        if (state.transitionDone) {
            painter.flush();
        } else {
            if (state.iconShown) {
                drawIcon();
            }
            if (state.emoteShown) {
                drawEmote();
            }
            if (state.tinted) {
                drawTint();
            }
            if (state.flashing) {
                drawFlash();
            }
        }
        if (state.bannerShown) {
            drawBanner();
        }
        painter.resetClip();
        // Slot 7 and state.indicator are the same pair that step passes to stage.setAnimation with
        // opcode - 20, so this sprite follows the current command.
        sprites.draw(7, state.indicator.frame, tick);
        // Up to four bubbles, filled by showBubble into the first free slot.
        for (int n = 0; n < 4; n++) {
            if (state.bubbles[n].visible) {
                String label = state.bubbles[n].text;
                short x = state.bubbles[n].x;
                text.setColor(Painter.rgb(255, 255, 255));
                text.setWrapWidth(Screen.width - 30);
                // A left bubble fills from the screen edge to x + 10 and right-aligns its text to
                // end at x. A right bubble fills from x - 10 to the right edge, with its text
                // starting at x.
                if (!state.bubbles[n].fromRight) {
                    painter.setColor(Painter.rgb(104, 104, 89), 16, 16);
                    painter.fillRect(0, state.bubbles[n].y, state.bubbles[n].x + 10, state.bubbles[n].height);
                    text.drawText(label, x - text.width(label), state.bubbles[n].y + 6, null, 0);
                } else {
                    painter.setColor(Painter.rgb(104, 104, 89), 16, 16);
                    painter.fillRect(x - 10, state.bubbles[n].y, Screen.width - x + 10, state.bubbles[n].height);
                    text.drawText(label, x, state.bubbles[n].y + 6, null, 0);
                }
            }
        }
    }

    /**
     * Draws the speaker box: a 64-row black strip at the bottom with two inset panels, and a name
     * tab 77 rows above the bottom. It then draws the message, revealed up to state.counter, and a
     * grey skip label at the top right.
     */
    public final void drawDialog() {
        String message = state.message;
        int top = Screen.height - 77;
        painter.setColor(0, 0, 16);
        painter.fillRect(0, Screen.height - 64, Screen.width, 64);
        painter.setColor(Painter.rgb(73, 73, 85), 0, 16);
        painter.fillRect(3, Screen.height - 61, Screen.width - 6, 54);
        painter.setColor(Painter.rgb(104, 104, 89), 0, 16);
        painter.fillRect(5, Screen.height - 61 + 2, Screen.width - 6 - 4, 50);
        painter.setColor(Painter.rgb(73, 73, 85), 0, 16);
        text.setColor(Painter.rgb(255, 255, 255));
        // Kind 0 actors get a fixed name tab; every other kind looks its name up through
        // Counter.nameOf with nameId.
        if (state.actor.kind == 0) {
            painter.fillRect(7, top, text.width("\u5361\u8fea") + 7, 16);
            text.drawLabel(11, top + 2, "\u5361\u8fea", 0, 3);
        } else {
            painter.fillRect(7, top, text.width(Counter.nameOf(state.actor.nameId)) + 7, 16);
            String speaker = Counter.nameOf(state.actor.nameId);
            text.drawLabel(11, top + 2, speaker, 0, 3);
        }
        text.setWrapWidth(Screen.width - 30);
        // drawText reports whether the message is fully shown at the current counter; the key
        // handlers read this back as pageDone.
        state.pageDone = text.drawText(message, 14, top + 23, state.counter, 0);
        String skipLabel = "#:\u8df3\u8fc7";
        text.setColor(Painter.rgb(128, 128, 128));
        text.drawLabel(Screen.width - 3, Screen.height - 75, skipLabel, 2, 3);
        // Placed only while its status is 0, sized to the skip label's text width and 20 rows
        // tall.
        if (state.skipZone.status == 0) {
            TouchZone.set(state.skipZone, Screen.width - 3 - text.width(skipLabel), Screen.height - 75, text.width(skipLabel), 20);
        }
    }

    /**
     * A press while the text is still typing sets the counter past its end so the whole message
     * shows. Once pageDone is set, key value 35 skips the rest of the event and any other key
     * clears the page and steps to the next command. Any nonzero key is cleared, and the result is
     * false in every case.
     */
    public final boolean handleDialogKey(Counter key) {
        if (key.value == 0) {
            return false;
        }
        if (state.pageDone) {
            if (key.value == 35) {
                skip();
            } else {
                state.counter.value = 0;
                state.pageDone = false;
                advance(0);
            }
        } else {
            String message = state.message;
            state.counter.value = message.length() + 1;
        }
        key.value = 0;
        return false;
    }

    /**
     * Finds the actor named by the command text. With the camera free and transitionDone false,
     * the actor layer focuses on it and the script pauses. With transitionDone true the camera
     * moves at once to the actor's horizontal centre (x 100 and width 20 give 110) and the script
     * goes on.
     */
    public final void selectActor() {
        // The actor comes from the command text. If no match is found, there is nothing to focus
        // and the script goes on.
        state.actor = actors.find(script.currentCommand().text);
        if (!state.cameraLocked && state.actor != null) {
            if (!state.transitionDone) {
                actorLayer.focus(state.actor);
                running = false;
                stepPending = true;
                return;
            }
            camera.moveTo(camera.focus, state.actor.x + state.actor.width / 2, state.actor.y);
        }
    }

    /**
     * Counts actors in the 128 layer slots that are alive, visible and hostile to the party
     * leader. state.counter.value is the number allowed to remain: with counter 2, three hostiles
     * leave the script waiting and two let it go on. The counter is reset before advance so later
     * commands start from 0.
     */
    public final void checkRemainingEnemies() {
        ActorManager manager = this.actors;
        int count = 0;
        for (int n = 0; n < 128; n++) {
            Actor actor = manager.layer.slots[n];
            if (actor.alive && actor.visible && manager.layer.isHostile(manager.game.party.leader, actor)) {
                count++;
            }
        }
        if (count <= state.counter.value) {
            state.counter.value = 0;
            stage.clearEffects();
            actorLayer.removeDefeated();
            advance(0);
            collision.mark(game.party.leader.tileX, game.party.leader.tileY, 1);
            events.post(events.create(2));
        }
    }

    /**
     * Drops any pending key without acting on it; the result is false either way.
     */
    public static boolean consumeKey(Counter key) {
        if (key.value == 0) {
            return false;
        }
        key.value = 0;
        return false;
    }

    /**
     * Decodes the first value the way script ids are packed, so 213 gives area 2, room 1, scene 3.
     * A move to another area first clears particles and actors and unloads the old area, then the
     * new map loads.
     */
    public final void changeMap() {
        int code = script.firstValue();
        int area = code / 100;
        int room = code % 100 / 10;
        int scene = code % 100 % 10;
        if (game.progress.area != area) {
            particles.clear();
            actors.clear();
            game.unloadArea();
        }
        map.load(area, room, scene, 0);
        map.build();
        map.setEntry(10, scene);
        // A skip ends at a map change: skipping is cleared before advance(0) resumes stepping.
        if (state.skipping) {
            state.skipping = false;
            advance(0);
        }
        state.cameraLocked = false;
    }

    /**
     * Spawns the actor named by the command text at the first two values, facing left when the
     * third value is 0.
     */
    public final void spawnActor() {
        int x = script.firstValue();
        int y = script.secondValue();
        int direction = script.thirdValue();
        ActorManager manager = this.actors;
        String name = script.currentCommand().text;
        // Name lookup: first group as is, later groups offset by 1000, 2000 and 3000.
        int id = -1;
        // The enemy name at index 5 becomes id 1005; a name that matches no group leaves id at -1
        // for spawn.
        search:
        {
            for (int n = 0; n < 248; n++) {
                if (name.compareTo(manager.names.characterName(n)) == 0) {
                    id = n;
                    break search;
                }
            }
            for (int n = 0; n < 570; n++) {
                if (name.compareTo(manager.names.enemyName(n)) == 0) {
                    id = n + 1000;
                    break search;
                }
            }
            for (int n = 0; n < 151; n++) {
                if (name.compareTo(manager.names.itemName(n)) == 0) {
                    id = n + 2000;
                    break search;
                }
            }
            for (int n = 0; n < 267; n++) {
                if (name.compareTo(manager.names.objectName(n)) == 0) {
                    id = n + 3000;
                    break search;
                }
            }
        }
        // Kept in state.actor so spawnActorFadeIn can fade the same actor.
        state.actor = manager.spawn(id, x, y);
        // If spawn returns null nothing else happens; kind 12 actors are kept but not placed,
        // turned or marked on the collision map.
        if (state.actor == null) {
            return;
        }
        if (state.actor.kind == 12) {
            return;
        }
        actorLayer.place(state.actor, x, y);
        state.actor.facingLeft = direction == 0;
        collision.mark(state.actor.tileX, state.actor.tileY, 3);
    }

    public final void detachActor() {
        ActorLayer.detach(actors.find(script.currentCommand().text));
    }

    public final void refreshActors() {
        actors.refresh();
    }

    /**
     * Covers everything between the letterbox bars except a band barGap rows tall centred on
     * viewport.centerY + 40. With barStyle 1 (18), centre 200 and barGap 40, the upper fill runs
     * from row 18 for 162 rows. The lower fill starts at row 220 and stops 18 rows above the
     * bottom.
     */
    public final void drawOpeningBars() {
        int center = viewport.centerY + 40;
        painter.setColor(0, 0, 16);
        painter.fillRect(0, barHeights[state.barStyle], Screen.width, center - barGap / 2 - barHeights[state.barStyle]);
        painter.fillRect(0, center + barGap / 2, Screen.width, Screen.height - barHeights[state.barStyle] - center - barGap / 2);
    }

    /**
     * Leaves a 42-row band open from centre - 21 to centre + 21, where centre is viewport.centerY
     * + 40; the lower fill gets the same height as the upper one.
     */
    public final void drawCenterBars() {
        int center = viewport.centerY + 40;
        painter.setColor(0, 0, 16);
        painter.fillRect(0, 0, Screen.width, center - 21);
        painter.fillRect(0, center + 21, Screen.width, center - 21);
    }

    /**
     * Same 42-row band as drawCenterBars, but centred on viewport.centerY itself.
     */
    public final void drawCameraBars() {
        painter.setColor(0, 0, 16);
        painter.fillRect(0, 0, Screen.width, viewport.centerY - 21);
        painter.fillRect(0, viewport.centerY + 21, Screen.width, viewport.centerY - 21);
    }

    /**
     * Moves the flash on by one frame; drawFlash reads it modulo 3.
     */
    public final void tickFlash() {
        state.flashTick++;
    }

    /**
     * Cycles screenColor through three levels by flashTick modulo 3, passing 24, 16 and 0 as the
     * second setColor argument, over everything below the top bar.
     */
    public final void drawFlash() {
        if (state.flashTick % 3 == 0) {
            painter.setColor(state.screenColor, 24, 16);
            painter.fillRect(0, barHeights[state.barStyle], Screen.width, Screen.height - barHeights[state.barStyle]);
            return;
        }
        if (state.flashTick % 3 == 1) {
            painter.setColor(state.screenColor, 16, 16);
            painter.fillRect(0, barHeights[state.barStyle], Screen.width, Screen.height - barHeights[state.barStyle]);
            return;
        }
        if (state.flashTick % 3 == 2) {
            painter.setColor(state.screenColor, 0, 16);
            painter.fillRect(0, barHeights[state.barStyle], Screen.width, Screen.height - barHeights[state.barStyle]);
        }
    }

    /**
     * Spawns as spawnActor does, then starts a fade with counter and actor.fade both at 32 and
     * pauses the script. During a skip the fade goes straight to 0 and the script continues.
     */
    public final void spawnActorFadeIn() {
        spawnActor();
        // A name that spawns nothing leaves no actor to fade in, so the script goes on.
        if (state.actor == null) {
            return;
        }
        if (state.skipping) {
            state.actor.fade = 0;
            return;
        }
        state.counter.value = 32;
        state.actor.fade = (short) state.counter.value;
        running = false;
        stepPending = true;
    }

    /**
     * Takes the named actor, keeping the previous state.actor when no name matches. During a skip
     * it is detached at once; otherwise the counter starts at 0 and the script pauses.
     */
    public final void releaseActor() {
        Actor actor = actors.find(script.currentCommand().text);
        if (actor != null) {
            state.actor = actor;
        }
        state.counter.value = 0;
        if (state.skipping) {
            ActorLayer.detach(state.actor);
            return;
        }
        running = false;
        stepPending = true;
    }

    /**
     * Prepares the emote icon from iconSheet; drawEmote later draws it centred on the viewport.
     */
    public final void prepareEmote() {
        icons.prepare(state.iconSheet, state.emote, true);
    }

    public final void drawEmote() {
        painter.resetClip();
        icons.draw(state.iconSheet, state.emote, viewport.centerX, viewport.centerY, false);
    }

    /**
     * Does nothing during a skip. Otherwise the script pauses first, even when all four slots are
     * in use and the bubble is dropped. The first value picks side and height: 0 is right upper, 1
     * left upper, 2 right lower, 3 left lower, and any other value gives left lower.
     */
    public final void showBubble() {
        if (!state.skipping) {
            running = false;
            stepPending = true;
            String label = script.currentCommand().text;
            byte mode = (byte) script.firstValue();
            for (int n = 0; n < 4; n++) {
                if (!state.bubbles[n].visible) {
                    boolean fromRight = false;
                    boolean upper = false;
                    switch (mode) {
                        case 0:
                            fromRight = true;
                            upper = true;
                            break;
                        case 1:
                            fromRight = false;
                            upper = true;
                            break;
                        case 2:
                            fromRight = true;
                            upper = false;
                            break;
                        case 3:
                            fromRight = false;
                            upper = false;
                            break;
                        default:
                            break;
                    }
                    state.bubbles[n].text = label;
                    state.bubbles[n].fromRight = fromRight;
                    state.bubbles[n].visible = true;
                    state.bubbles[n].age = 0;
                    state.bubbles[n].width = (short) (text.width(label) + 20);
                    boolean multiline = false;
                    // A newline or '/' anywhere in the label makes the bubble 40 tall instead of
                    // 24.
                    for (int c = 0; c < label.length(); c++) {
                        char ch = label.charAt(c);
                        if (ch == '\n' || ch == '/') {
                            multiline = true;
                            break;
                        }
                    }
                    if (multiline) {
                        state.bubbles[n].height = 40;
                    } else {
                        state.bubbles[n].height = 24;
                    }
                    if (upper) {
                        // Upper bubbles sit 50 rows above viewport.centerY and lower ones at it; x
                        // starts at the screen edge of the bubble's side.
                        state.bubbles[n].y = (short) (viewport.centerY - 50);
                    } else {
                        state.bubbles[n].y = (short) viewport.centerY;
                    }
                    if (fromRight) {
                        state.bubbles[n].x = (short) Screen.width;
                        return;
                    }
                    state.bubbles[n].x = 0;
                    return;
                }
            }
        }
    }

    /**
     * While opening, bannerStep counts up, and once past 20 it jumps to 4 and starts closing.
     * Closing counts down through 3, 2 and 1 and hides the banner on reaching 0. drawBanner
     * therefore shows the full banner at 4 and 3, then the shrinking strips.
     */
    public final void tickBanner() {
        if (state.bannerOpening) {
            state.bannerStep++;
            if (state.bannerStep > 20) {
                state.bannerStep = 4;
                state.bannerOpening = false;
            }
        } else {
            state.bannerStep--;
            if (state.bannerStep <= 0) {
                state.bannerShown = false;
            }
        }
    }

    /**
     * Each banner frame blocks the calling thread for 80 ms, and any exception from the sleep is
     * ignored. Steps 0 to 2 draw a small box, a thin strip and a taller strip. Any other step
     * draws the full 70-row band with black edges and the centred text, whose result updates
     * pageDone.
     */
    public final void drawBanner() {
        try {
            Thread.sleep(80L);
        } catch (Exception ignored) {
        }
        int centerX = Screen.width >> 1;
        int centerY = Screen.height >> 1;
        String banner = state.bannerText;
        painter.setColor(Painter.rgb(67, 37, 108), 16, 16);
        switch (state.bannerStep) {
            case 0:
                painter.fillRect(centerX - 20, centerY - 14, 40, 28);
                return;
            case 1:
                // Strips start at camera.focus.shakeOffset, so they shift sideways with it.
                painter.fillRect(camera.focus.shakeOffset, centerY - 4, Screen.width, 8);
                return;
            case 2:
                painter.fillRect(camera.focus.shakeOffset, centerY - 27, Screen.width, 55);
                return;
            default:
                painter.fillRect(camera.focus.shakeOffset, centerY - 35, Screen.width, 70);
                painter.setColor(0, 0, 16);
                painter.drawHLine(0, centerY + 35, Screen.width);
                painter.drawHLine(0, centerY - 36, Screen.width);
                text.setColor(Painter.rgb(255, 255, 255));
                text.setWrapWidth(Screen.width - 30);
                state.pageDone = text.drawText(banner, centerX, centerY, null, 4);
                return;
        }
    }

    /**
     * Acts only on key value 35, which skips the event; the key is not cleared here.
     */
    public final boolean handleSkipKey(Counter key) {
        if (key.value == 0) {
            return false;
        }
        if (key.value == 35) {
            skip();
        }
        return false;
    }

    /**
     * Fills the whole screen, bars included, with screenColor at the counter's level; drawFade
     * covers only the area below the top bar.
     */
    public final void drawFullFade() {
        painter.setColor(state.screenColor, state.counter.value, 16);
        painter.fillRect(0, 0, Screen.width, Screen.height);
    }

    /**
     * Starts a black fade at counter 32 and pauses the script. tickFade takes 4 per call (32, 28
     * and so on down to 0, then -4), so the ninth call ends it, sets transitionDone and resumes.
     * During a skip the fade counts as done at once.
     */
    public final void startFade() {
        state.counter.value = 32;
        state.screenColor = 0;
        if (state.skipping) {
            state.transitionDone = true;
            return;
        }
        running = false;
        stepPending = true;
    }

    public final void tickFade() {
        state.counter.value -= 4;
        if (state.counter.value < 0) {
            state.transitionDone = true;
            state.counter.value = 0;
            advance(0);
        }
    }

    public final void drawFade() {
        painter.setColor(state.screenColor, state.counter.value, 16);
        painter.fillRect(0, barHeights[state.barStyle], Screen.width, Screen.height - barHeights[state.barStyle]);
    }

    /**
     * Only sets the painter colour, with a third argument of 256 for mid grey and 16 otherwise;
     * nothing is filled here.
     */
    public final void drawTint() {
        if (state.tintColor == Painter.rgb(128, 128, 128)) {
            painter.setColor(state.tintColor, 16, 256);
            return;
        }
        painter.setColor(state.tintColor, 16, 16);
    }

    /**
     * Same box as drawDialog, with a fixed name tab and no skip label or touch zone.
     */
    public final void drawNarration() {
        String message = state.message;
        int top = Screen.height - 77;
        painter.setColor(0, 0, 16);
        painter.fillRect(0, Screen.height - 64, Screen.width, 64);
        painter.setColor(Painter.rgb(73, 73, 85), 0, 16);
        painter.fillRect(3, Screen.height - 61, Screen.width - 6, 54);
        painter.setColor(Painter.rgb(104, 104, 89), 0, 16);
        painter.fillRect(5, Screen.height - 61 + 2, Screen.width - 6 - 4, 50);
        painter.setColor(Painter.rgb(73, 73, 85), 0, 16);
        painter.fillRect(7, top, text.width("????") + 7, 16);
        text.setColor(Painter.rgb(255, 255, 255));
        text.drawLabel(11, top + 2, "????", 0, 3);
        text.setWrapWidth(Screen.width - 30);
        state.pageDone = text.drawText(message, 14, top + 23, state.counter, 0);
    }

    /**
     * Same page handling as handleDialogKey, except that an unfinished page sets the counter to
     * the message length.
     */
    public final boolean handleNarrationKey(Counter key) {
        if (key.value == 0) {
            return false;
        }
        if (state.pageDone) {
            if (key.value == 35) {
                skip();
            } else {
                state.counter.value = 0;
                state.pageDone = false;
                advance(0);
            }
        } else {
            String message = state.message;
            state.counter.value = message.length();
        }
        key.value = 0;
        return false;
    }

    public final void prepareIcon() {
        icons.prepare(state.iconSheet, state.icon, true);
    }

    public final void drawIcon() {
        painter.flush();
        painter.resetClip();
        icons.draw(state.iconSheet, state.icon, viewport.centerX, viewport.centerY, false);
        painter.resetClip();
    }

    /**
     * Same page logic as handleNarrationKey, but the key value is not cleared afterwards.
     */
    public final boolean handleCaptionKey(Counter key) {
        if (key.value == 0) {
            return false;
        }
        if (state.pageDone) {
            if (key.value == 35) {
                skip();
            } else {
                state.counter.value = 0;
                state.pageDone = false;
                advance(0);
            }
        } else {
            String message = state.message;
            state.counter.value = message.length();
        }
        return false;
    }

    /**
     * Draws the message without a box at the horizontal middle, 54 rows above the bottom, shifted
     * by the camera focus offset.
     */
    public final void drawCaption() {
        String message = state.message;
        text.setColor(Painter.rgb(255, 255, 255));
        text.setWrapWidth(Screen.width - 30);
        state.pageDone = text.drawText(message, Screen.width / 2 + camera.focus.offset.x, Screen.height - 77 + 23 + camera.focus.offset.y, state.counter, 4);
    }

    /**
     * Same handling as handleCaptionKey; the key value is left as it was.
     */
    public final boolean handleCenterTextKey(Counter key) {
        if (key.value == 0) {
            return false;
        }
        if (state.pageDone) {
            if (key.value == 35) {
                skip();
            } else {
                state.counter.value = 0;
                state.pageDone = false;
                advance(0);
            }
        } else {
            String message = state.message;
            state.counter.value = message.length();
        }
        return false;
    }

    /**
     * Draws a red band 32 rows tall, centred 30 rows above the middle of the screen and shifted by
     * shakeOffset. It adds black edge lines and the message typed up to state.counter.
     */
    public final void drawAlert() {
        int centerX = Screen.width >> 1;
        int centerY = Screen.height >> 1;
        centerY -= 30;
        String message = state.message;
        painter.setColor(Painter.rgb(219, 0, 0), 16, 16);
        painter.fillRect(camera.focus.shakeOffset, centerY - 16, Screen.width, 32);
        painter.setColor(0, 0, 16);
        painter.drawHLine(0, centerY + 15, Screen.width);
        painter.drawHLine(0, centerY - 16, Screen.width);
        painter.resetClip();
        text.setColor(Painter.rgb(255, 255, 255));
        text.setWrapWidth(Screen.width - 30);
        state.pageDone = text.drawText(message, centerX, centerY, state.counter, 4);
    }

    /**
     * Same handling as handleCaptionKey; the key value is left as it was.
     */
    public final boolean handleAlertKey(Counter key) {
        if (key.value == 0) {
            return false;
        }
        if (state.pageDone) {
            if (key.value == 35) {
                skip();
            } else {
                state.counter.value = 0;
                state.pageDone = false;
                advance(0);
            }
        } else {
            String message = state.message;
            state.counter.value = message.length();
        }
        return false;
    }

    public final void jumpToEvent() {
        int code = script.firstValue();
        game.progress.eventDone[game.progress.area][game.progress.location.room][game.progress.scene] = true;
        game.progress.area = (short) (code / 100);
        game.progress.location.room = code % 100 / 10;
        game.progress.scene = (short) (code % 100 % 10);
        script.unload();
        state.skipping = false;
        resetEffects();
        script.load(code);
        advance(0);
    }

    /**
     * Goes on from the current line when stepPending is set, and otherwise seeks to offset + 1 (1
     * for every call in this class). Each pass saves the line to savedLine before step, so
     * beginEvent can replay up to it. The loop ends once running and skipping are both false,
     * which step does when the script ends.
     */
    public final void advance(int offset) {
        boolean pending = false;
        if (stepPending) {
            pending = true;
            stepPending = false;
        }
        if (pending || script.seek(offset + 1)) {
            running = true;
            while (running || state.skipping) {
                game.progress.savedLine = script.line;
                step();
            }
        }
    }

    /**
     * Moves script.line to the next command that takes effect and publishes its opcode.
     */
    private void step() {
        Script script = this.script;
        boolean found;
        // Opcodes: 10 is skipped, 8 is a condition, 9 ends, 5 returns from the call stack.
        while (true) {
            script.line++;
            if (script.line >= script.length) {
                script.stackTop = -1;
                found = false;
                break;
            }
            ScriptCommand command = script.commands[script.line];
            if (command == null) {
                found = false;
                break;
            }
            if (command.opcode == 10) {
                continue;
            }
            // A failed condition ends the event and empties the call stack.
            if (command.opcode == 8) {
                if (!script.check(command.condition)) {
                    script.stackTop = -1;
                    found = false;
                    break;
                }
            } else {
                if (command.opcode == 9) {
                    script.stackTop = -1;
                    found = false;
                    break;
                }
                // A return pops returnStack and lands on the stored line itself; a condition there
                // is checked again, its result is ignored, and the line counts as found. An empty
                // stack ends the event.
                if (command.opcode == 5) {
                    if (script.stackTop >= 0) {
                        script.line = script.returnStack[script.stackTop];
                        script.stackTop--;
                        ScriptCommand returned = script.commands[script.line];
                        if (returned.opcode == 8) {
                            script.check(returned.condition);
                        }
                        found = true;
                        break;
                    }
                    script.stackTop = -1;
                    found = false;
                    break;
                }
                if (script.line >= script.length) {
                    script.stackTop = -1;
                    found = false;
                    break;
                }
            }
            found = true;
            break;
        }
        // At the end of an event this counts it in scriptLine and clears savedLine so no replay
        // happens. It then marks the event done, marks the leader's tile with 1 and resets the
        // viewport.
        if (!found) {
            state.command = 0;
            game.progress.scriptLine++;
            game.progress.savedLine = 0;
            game.progress.eventDone[game.progress.area][game.progress.location.room][game.progress.scene] = true;
            this.running = false;
            state.inEvent = false;
            state.skipping = false;
            collision.mark(game.party.leader.tileX, game.party.leader.tileY, 1);
            viewport.reset();
            return;
        }
        state.inEvent = true;
        int opcode = this.script.commands[this.script.line].opcode;
        state.command = opcode;
        game.progress.scriptLine = this.script.line;
        stage.setAnimation(7, state.indicator, opcode - 20);
    }

    /**
     * Turns skipping on and runs advance, whose loop then keeps stepping until skipping is
     * cleared.
     */
    private void skip() {
        state.skipping = true;
        resetEffects();
        advance(0);
    }

    /**
     * Clears the display flags and inEvent and sets transitionDone true, so draw shows none of the
     * icon, emote, tint or flash overlays.
     */
    private void resetEffects() {
        state.pageDone = false;
        state.shaking = false;
        state.tinted = false;
        state.inEvent = false;
        state.flashing = false;
        state.transitionDone = true;
        state.cameraLocked = false;
        state.bannerShown = false;
        state.bannerOpening = false;
    }

    /**
     * Reports inEvent, which step sets while a command is current and clears when the script ends.
     */
    public final boolean isRunning() {
        return state.inEvent;
    }
}
