/**
 * Scene dispatcher: every init, release, pause, update, draw and key call goes to the screen that
 * owns the (group, index) pair. Group 0 is the top-level state of GameController (0 logo, 1 field,
 * 2 in-game menu, 4 world map, 6 stage-entry overlay, 7 title menu, 9 revive); the other groups
 * are the sub-screens of one screen (2 Flags, 3 GameScene message, 4 GameScreen2, 6 GameMenu,
 * 7 GameController3 script commands with index = record op - 20, 9 GameScreen3).
 */
public final class GameController2 {
    /**
     * Return-to link per (group, index); -1 means there is nothing to return to.
     */
    public static int[][] slotTable = new int[10][54];
    /**
     * The canvas is read from GameCanvas.instance when this object is built, so
     * GameCanvas.instance must already be set at that point or every later call through canvas
     * fails with a NullPointerException.
     */
    public GameCanvas canvas = GameCanvas.instance;
    /**
     * These references stay null until init copies them from the canvas, and every scene method
     * below dereferences them, so init has to run before the first initScene, updateScene,
     * drawScene or handleKey call.
     */
    public GameController gameController;
    public LogoImageHolder logoImageHolder;
    public GameMenu gameMenu;
    public GameScreen3 gameScreen3;
    public GameScene gameScene;
    public GameController3 gameController3;
    public GameScreen2 gameScreen2;
    public Flags flags;
    public OptionsMenu optionsMenu;
    public CreditsScreen creditsScreen;

    /**
     * Runs while GameCanvas wires its subsystems; all of them already exist.
     */
    public final void init() {
        // Each subsystem reference is copied once rather than looked up on every call, so a
        // subsystem the canvas swaps in later is not seen here until init runs again.
        this.gameController = this.canvas.gameController;
        this.logoImageHolder = this.canvas.logoImageHolder;
        this.gameMenu = this.canvas.gameMenu;
        this.gameScreen3 = this.canvas.gameScreen3;
        this.gameScene = this.canvas.gameScene;
        this.gameController3 = this.canvas.gameController3;
        this.gameScreen2 = this.canvas.gameScreen2;
        this.flags = this.canvas.flags;
        this.optionsMenu = this.canvas.optionsMenu;
        this.creditsScreen = this.canvas.creditsScreen;
    }

    /**
     * Runs the setup of the screen that owns (group, index) when it is entered; a pair with no
     * case here needs no setup and returns without effect, e.g. initScene(0, 4) enters the world
     * map through gameScreen3.enter while initScene(0, 6) does nothing.
     */
    public final void initScene(int group, int index) {
        switch (group) {
            case 0:
                switch (index) {
                    case 0: this.logoImageHolder.loadImages(); break;
                    case 1: this.gameScene.initStage(); break;
                    // Entering the in-game menu state (0, 2) resets the Flags screen's data first,
                    // so the menu starts from its initial state each time it is opened.
                    case 2: this.flags.resetData(); break;
                    case 4: this.gameScreen3.enter(); break;
                    case 7: this.gameMenu.initialize(); break;
                }
                break;
            case 2:
                switch (index) {
                    case 0: this.flags.startHeroAnim(); break;
                    case 36: this.flags.showSaveDialog(); break;
                    case 37: this.flags.showCredits(); break;
                    case 38: this.flags.showOptions(); break;
                    case 39: this.flags.showEndDialog(); break;
                    case 40: this.flags.resetLoadSelection(); break;
                    case 44: this.flags.showNetworkNotice(); break;
                }
                break;
            case 4:
                if (index == 0) {
                    this.gameScreen2.initStatus();
                }
                break;
            case 7: {
                // Start/end pairs whose only effect is a flag that drawFrame or focusActor reads
                // set and clear it here.
                ScriptState script = this.gameController3.scriptState;
                switch (index) {
                    // Command 0 adds a label when it starts, slides the labels on every frame in
                    // updateScene and is the only script command that takes keys in handleKey.
                    case 0: this.gameController3.addLabel(); break;
                    case 2: this.gameController3.focusActor(); break;
                    case 4: this.gameController3.awaitClear(); break;
                    case 5: this.gameController3.changeStage(); break;
                    case 10: this.gameController3.placeActor(); break;
                    case 11: this.gameController3.removeActor(); break;
                    case 13: this.gameController3.clearActors(); break;
                    case 16: script.locked = true; break;
                    case 17: script.locked = false; break;
                    case 22:
                        // The banner takes the label of the entry the script runner stands on and
                        // restarts at progress 0 in its opening phase; titleShown then makes
                        // updateScene call updateTitle on every script frame, whatever the
                        // command.
                        script.title = this.gameController3.scriptRunner.currentEntry().label;
                        script.titleProgress = 0;
                        script.titleOpening = true;
                        script.titleShown = true;
                        break;
                    case 23: this.gameController3.endScript(); break;
                    case 24: script.flashing = true; break;
                    case 25: script.flashing = false; break;
                    case 26: this.gameController3.fadeInActor(); break;
                    case 27: this.gameController3.removeActorLater(); break;
                    case 36: this.gameController3.startFadeOut(); break;
                    // Command 37 clears blackScreen directly, while 36 starts the fade through
                    // startFadeOut, which updateScene and drawScene then step and paint at index
                    // 36 until the script moves on.
                    case 37: script.blackScreen = false; break;
                    case 38:
                        // The highlight colour comes from the first parameter of the current
                        // entry; command 39 clears only the highlighted flag and leaves the colour
                        // in place for the next 38.
                        script.highlightColor = this.gameController3.scriptRunner.currentParam1();
                        script.highlighted = true;
                        break;
                    case 39: script.highlighted = false; break;
                    case 41: this.gameController3.awaitExit(); break;
                    case 52: this.gameController3.chainScript(); break;
                }
                break;
            }
            case 6:
                switch (index) {
                    case 0: this.gameMenu.enterTitle(); break;
                    case 4: this.gameMenu.loadFrameImagesFour(); break;
                }
                break;
            case 9:
                switch (index) {
                    case 7:
                        // The credits return to page 0 and drop anything pending each time (9, 7)
                        // is entered, so reopening them never resumes a half-shown page.
                        this.creditsScreen.setPage(0);
                        this.creditsScreen.clearPending();
                        break;
                    case 8: this.optionsMenu.resetSelection(); break;
                }
                break;
        }
    }

    /**
     * Only the logo scene frees resources when it is left; every other (group, index) pair keeps
     * what it loaded.
     */
    public final void releaseScene(int group, int index) {
        if (group == 0 && index == 0) {
            this.logoImageHolder.releaseImages();
        }
    }

    /**
     * Pause hook (canvas hidden or MIDlet paused): play in the field stops under the in-game menu,
     * as the menu key opens it (not while the scene script runs).
     */
    public final void pauseScene(int group, int index) {
        // Index 1 is the field and 6 the stage-entry overlay; while a scene script is active no
        // menu is pushed, so the pause leaves the script's scene as it stands, and otherwise
        // pushState(2) puts the in-game menu on top of the field.
        if (group == 0 && (index == 1 || index == 6) && !this.gameController3.isActive()) {
            this.gameController.pushState(2);
        }
    }

    /**
     * Advances one frame of the pair; top-level states that own sub-screens call this method again
     * with the sub-screen's group and the number held in their own state, e.g. the world map (0,
     * 4) with cursor value 3 runs updateScene(9, 3), which is updateMap.
     */
    public final void updateScene(int group, int index) {
        switch (group) {
            case 0:
                switch (index) {
                    case 0: this.logoImageHolder.update(); break;
                    case 1: case 6:
                        // The stage entry (6) runs the field under the stage name until it expires.
                        if (index == 1) {
                            this.gameScene.update();
                        } else {
                            this.gameScene.updateOverlay();
                        }
                        // The message sub-screen runs after the field, and the script command
                        // after both, so a command already sees this frame's field and message
                        // updates.
                        this.updateScene(3, this.gameScene.state.subScreen.value);
                        if (this.gameController3.isActive()) {
                            // The current command number picks the group-7 entry, which is the
                            // record op minus 20 per the class note.
                            this.updateScene(7, this.gameController3.scriptState.command.value);
                        }
                        break;
                    case 2: this.flags.updateScene(); break;
                    case 4: this.updateScene(9, this.gameScreen3.state.cursor.value); break;
                    case 7: this.gameMenu.update(); break;
                    case 9: this.gameScreen2.update(); break;
                }
                break;
            case 2:
                switch (index) {
                    case 0: this.flags.updateHeroAnim(); break;
                    case 41: this.flags.advanceAnimation(); break;
                }
                break;
            case 3:
                if (index == 4) {
                    this.gameScene.updateTally();
                }
                break;
            case 7:
                // The flash and the banner that drawFrame paints under their flags move on with
                // every script frame, whatever command the script stands on.
                if (this.gameController3.scriptState.flashing) {
                    this.gameController3.advanceFlash();
                }
                if (this.gameController3.scriptState.titleShown) {
                    this.gameController3.updateTitle();
                }
                switch (index) {
                    case 0: this.gameController3.slideLabels(); break;
                    // The selection and the spawn are done at once, so the script goes on.
                    case 2: case 26: this.gameController3.runScript(0); break;
                    case 4: this.gameController3.checkClearCondition(); break;
                    case 15: this.gameController3.animateLeftDialog(); break;
                    // Command 27 marked the actor at init with removeActorLater; one frame later
                    // it is deactivated here and the script continues with the next command.
                    case 27:
                        EntityManager.deactivate(this.gameController3.scriptState.currentActor);
                        this.gameController3.runScript(0);
                        break;
                    case 29: this.gameController3.animateRightDialog(); break;
                    case 36: this.gameController3.fadeOutStep(); break;
                }
                break;
            case 9:
                switch (index) {
                    case 3: this.gameScreen3.updateMap(); break;
                    case 5: this.gameScreen3.updateStory(); break;
                }
                break;
        }
    }

    /**
     * Paints one frame of the pair; elapsed is handed unchanged to the painters that animate, and
     * sub-screens are reached by recursion as in updateScene, e.g. the revive state (0, 9) with
     * selection 1 draws (4, 1), drawReviveDialog.
     */
    public final void drawScene(int group, int index, int elapsed) {
        switch (group) {
            case 0:
                switch (index) {
                    case 0: this.logoImageHolder.draw(elapsed); break;
                    // Field and stage entry share drawFrame, which also paints the flash, banner
                    // and mask flags that initScene sets for the script.
                    case 1: case 6: this.gameController3.drawFrame(elapsed); break;
                    case 2: this.flags.drawScene(elapsed); break;
                    case 4: this.drawScene(9, this.gameScreen3.state.cursor.value, elapsed); break;
                    case 7: this.gameMenu.draw(elapsed); break;
                    case 9: this.drawScene(4, this.gameScreen2.session.selection.value, elapsed); break;
                }
                break;
            case 2:
                switch (index) {
                    case 0: this.flags.drawGameInfo(); break;
                    case 7: this.flags.drawMenu(); break;
                    case 36: this.flags.drawSaveFrame(elapsed); break;
                    case 37: this.flags.drawCredits(elapsed); break;
                    case 38: this.flags.drawOptions(elapsed); break;
                    case 39: this.flags.drawEndFrame(elapsed); break;
                    case 40: this.flags.drawLoadMenu(); break;
                    case 41: this.flags.drawProgress(); break;
                    // Indices 43 and 44 share one notice painter here and one key handler in
                    // handleKey.
                    case 43: case 44: this.flags.drawNotice(elapsed); break;
                }
                break;
            case 4:
                switch (index) {
                    case 0: this.gameScreen2.drawStatus(elapsed); break;
                    case 1: this.gameScreen2.drawReviveDialog(elapsed); break;
                    case 3: this.gameScreen2.drawCoinDialog(elapsed); break;
                }
                break;
            case 7:
                switch (index) {
                    case 15: this.gameController3.drawLeftDialog(); break;
                    case 29: this.gameController3.drawRightDialog(); break;
                    case 36: this.gameController3.drawFadeMask(); break;
                }
                break;
            case 9:
                switch (index) {
                    case 0: this.gameScreen3.drawMenu(); break;
                    case 3:
                        // The map is the base of the world map's sub-screens: like every state's
                        // base scene it paints the whole screen, so nothing of the last state shows.
                        this.gameController.painter.clearScreenBlack();
                        // Locations are painted before the header, so the header stays on top of
                        // them.
                        this.gameScreen3.drawLocations();
                        this.gameScreen3.drawHeader();
                        break;
                    case 5: this.gameScreen3.drawStory(); break;
                    // Help and options over the menu panel, as on the title menu.
                    case 7: this.gameMenu.drawHelp(elapsed); break;
                    case 8: this.gameMenu.drawSettings(elapsed); break;
                    case 9: case 10: this.gameScreen3.drawDialog(elapsed); break;
                }
                break;
        }
    }

    /**
     * Returns true when the key is consumed, which skips the engine update for this frame.
     */
    public final boolean handleKey(int group, int index, InputEvent event) {
        // Pairs absent from an inner switch fall through to false, so the key is not consumed and
        // the engine update still runs; group 4 hands the index on to gameScreen2.handleKey
        // instead of switching here.
        switch (group) {
            case 0:
                switch (index) {
                    case 0: return this.logoImageHolder.handleKey(event);
                    case 1: case 6: return this.gameScene.handleKey(event);
                    case 2: return this.flags.handleInput(event);
                    case 4: return this.handleKey(9, this.gameScreen3.state.cursor.value, event);
                    case 7: return this.gameMenu.handleKey(event);
                    case 9: return this.handleKey(4, this.gameScreen2.session.selection.value, event);
                }
                break;
            case 2:
                switch (index) {
                    case 7: return this.flags.handleMenuInput(event);
                    case 36: return this.flags.handleSaveInput(event);
                    case 37: return this.flags.handleCreditsInput(event);
                    case 38: return this.flags.handleOptionsInput(event);
                    case 39: return this.flags.handleEndInput(event);
                    case 40: return this.flags.handleLoadMenuInput(event);
                    case 43: case 44: return this.flags.handleNoticeInput(event);
                }
                break;
            case 3:
                switch (index) {
                    case 2: return this.gameScene.handleMinimapKey(event);
                    case 3: return this.gameScene.handleDialogKey(event);
                    case 4: return this.gameScene.handleTallyKey(event);
                }
                break;
            case 4:
                return this.gameScreen2.handleKey(index, event);
            case 7:
                // During any script command other than 0 the key returns false, so it reaches no
                // script handler and does not skip the engine update.
                if (index == 0) {
                    return this.gameController3.handleKey(event);
                }
                break;
            case 9:
                switch (index) {
                    case 0: return this.gameScreen3.handleMenuKey(event);
                    case 3: return this.gameScreen3.handleMapKey(event);
                    case 5: return this.gameScreen3.handleStoryKey(event);
                    case 7: return this.gameScreen3.handleHelpKey(event);
                    case 8: return this.gameScreen3.handleOptionsKey(event);
                    case 9: return this.gameScreen3.handleQuitKey(event);
                    case 10: return this.gameScreen3.handleCloseKey(event);
                }
                break;
        }
        return false;
    }

    /**
     * Resume hook after the canvas-level pause, pair of pauseScene. GameCanvas itself restores
     * keys, view, clock and music; a field paused by pauseScene is already under the in-game
     * menu, so no scene has more to restore.
     */
    public final void onResume(int group, int index) {
    }
}
