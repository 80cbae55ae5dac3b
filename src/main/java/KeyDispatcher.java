/**
 * Routes key codes to screen changes and game actions.
 */
public final class KeyDispatcher {

    /**
     * Receives the screens to show. Its activeScreen is the one saveAndUnfocus acts on.
     */
    public ScreenDisplay screenDisplay;
    /**
     * Holds the pushed screens. Its top is what most handlers treat as the current screen.
     */
    public ScreenStack screenStack;

    /**
     * Must run before any onKey call, because every handler dereferences these two fields.
     */
    public final void init(ScreenDisplay renderer, ScreenStack screenStack) {
        this.screenDisplay = renderer;
        this.screenStack = screenStack;
    }

    /**
     * Public entry point. Handlers also call it themselves to chain codes; for example, -80 sends
     * -78 and then -63.
     */
    public final boolean onKey(int keyCode) {
        return handleKey(keyCode);
    }

    // --- Key routing ---

    private boolean handleKey(int keyCode) {
        // Tries the groups in a fixed order and stops at the first one that claims the code.
        // isExitKey claims -67 and does nothing else, so -67 counts as handled with no effect.
        boolean result = isExitKey(keyCode);
        if (!result) {
            result = handleMenuKey(keyCode);
        }
        if (!result) {
            result = handleActionKey(keyCode);
        }
        if (!result) {
            result = handleSystemKey(keyCode);
        }
        if (!result) {
            result = handleMoveKey(keyCode);
        }
        return result;
    }

    private boolean isExitKey(int keyCode) {
        return keyCode == -67;
    }

    private boolean handleMenuKey(int keyCode) {
        // With an empty stack, no code is handled here, so codes such as 13 fall through to the
        // later groups.
        GameContext3 screen = screenStack.peek();
        if (screen == null) {
            return false;
        }

        Game game = Game.getInstance();
        TimerWheel timers = game.getTimers();
        boolean handled = true;
        switch (keyCode) {
            case -73:
                GameFlow flow = game.getFlow();
                // -73 goes straight to the flow's controller, which gets the unchanged code.
                flow.controller.handleCommand(keyCode);
                break;

            case -72:
                // -72 resets the current save tracker before the screen gets its timeout.
                SaveTracker.current().reset();
                screen.onTimeout();
                break;

            case -70:
                screen.onFocusLost();
                break;

            case -69:
                screen.onFocusGained();
                break;

            // 10 is consumed with no action.
            case 10:
                break;

            case 13:
                screen.onCommand(keyCode);
                break;

            default:
                handled = false;
                break;
        }

        // The cast assumes only a GameScreen carries typeId 29, as createScreen builds it.
        if (handled && screen.typeId == 29 && !timers.hasActiveSlots()
            && !screen.hasActiveScreen()) {
            GameScreen scene = (GameScreen) screen;
            // This runs only after a handled menu key, and only when no timer slot is active and
            // the screen has no active screen of its own.
            scene.inputState = 1;
        }

        return handled;
    }

    private boolean handleActionKey(int keyCode) {
        // Any code not listed below is treated as a screen id. It is pushed and shown when
        // createScreen can build it, and is otherwise left unhandled for the later groups.
        boolean handled = true;
        ScreenStack stack = this.screenStack;
        switch (keyCode) {
            case -90:
                // -90 and -65 both pop one screen and show whatever is then on top.
                goBack();
                break;
            case -89:
                pushStartScreens();
                break;
            case -88:
                // -88, -87 and -86 first clear the stack, so the new screen becomes its only
                // entry.
                stack.clear();
                GameContext3 careerScreen = createScreen(-17);
                pushAndShow(careerScreen);
                break;
            case -87:
                stack.clear();
                GameContext3 tableScreen = createScreen(-18);
                pushAndShow(tableScreen);
                break;
            case -86:
                stack.clear();
                GameContext3 menuScreen = createScreen(-16);
                pushAndShow(menuScreen);
                break;
            case -85:
                showCurrent();
                break;
            case -65:
                goBack();
                break;
            case -53:
                // -53 empties the stack without showing anything.
                stack.clear();
                break;
            case -37:
            // Opens the link named by the entry's static link property, or its wap link property
            // for -37; when it does not open, the stack is reset to the screen for -86.
            case -36: {
                Game game = Game.getInstance();
                ShopController moreGames = game.getMoreGames();
                boolean exitFirst = ShopController.getMatchFlag();
                CString linkProperty = new CString(ShopController.getPrimaryText(moreGames.cache));
                if (keyCode == -37) {
                    linkProperty.setString(ShopController.getSecondaryText(moreGames.cache));
                }
                if (!MatchHelper.launchProperty(linkProperty, exitFirst,
                        MatchHelper.getLauncher())) {
                    // Recurses through onKey, so the menu screen for -86 replaces the whole stack.
                    onKey(-86);
                }
                break;
            }
            default: {
                GameContext3 newScreen = createScreen(keyCode);
                if (newScreen != null) {
                    pushAndShow(newScreen);
                } else {
                    handled = false;
                }
                break;
            }
        }
        return handled;
    }

    private boolean handleSystemKey(int keyCode) {
        boolean handled = true;
        Game game = Game.getInstance();
        TrackPair saves = game.getSaves();
        GameFlow flow = game.getFlow();
        StateSaver stateSaver = game.getStateSaver();
        UnitStats gameMode = game.getGameMode();
        switch (keyCode) {
            // Goes to the prompt for -25 when the handle is available; otherwise opens screen -17,
            // or -26 during a quick game.
            case -97: {
                int target = -17;
                if (gameMode.isQuickGame) {
                    target = -26;
                }
                if (saves.getHandle(gameMode.getSaveHandle()).loaded) {
                    onKey(-25);
                    break;
                }
                onKey(target);
                break;
            }
            case -84:
                game.restart();
                // The stack top must be an OptionsScene when -84 arrives, or the cast throws.
                // After the chip counter updates, -68 closes that screen.
                OptionsScene currentScene = (OptionsScene) screenStack.peek();
                currentScene.updateChipCounter();
                onKey(-68);
                break;
            case -83:
                game.getAchievements().reset();
                // -83 and -82 both reset achievements and discard the flow before posting a screen
                // code: -26 for -83, and -17 for -82, which also leaves the table first.
                flow.discard();
                sendToScreen(-26);
                break;
            case -82:
                game.getPlayerState().leaveTable();
                game.getAchievements().reset();
                flow.discard();
                sendToScreen(-17);
                break;
            case -81:
                flow.resume();
                // -81 resumes the flow and posts -75 to the top screen.
                sendToScreen(-75);
                break;
            case -80:
                // -80 and -79 both leave the flow through -78 first; -80 then exits the game, and
                // -79 opens the menu screen.
                onKey(-78);
                onKey(-63);
                break;
            case -79:
                onKey(-78);
                onKey(-86);
                break;
            case -78:
                // Leaves only when the flow is active with a controller and the handle is
                // available; the player's winnings are collected only outside a quick game.
                if (flow.active && flow.controller != null
                        && saves.getHandle(gameMode.getSaveHandle()).loaded) {
                    if (!gameMode.isQuickGame) {
                        game.getPlayerState().recordStanding();
                    }
                    flow.leave();
                }
                break;
            case -74:
                flow.enter();
                // -75 matches no earlier case, so handleActionKey's default builds a SpinnerObject
                // and pushes it.
                onKey(-75);
                break;
            case -66:
                // The flow is left before the saves are stored, so the state recorded by -78 is
                // part of what gets saved.
                onKey(-78);
                saveAndUnfocus();
                break;
            case -63:
                game.exitGame();
                break;
            case -62:
                // -62/-61 and -55/-54 go through static StateSaver setters, whereas 11 and 12 set
                // the enabled field of this game's StateSaver instance.
                StateSaver.setVibrationEnabled(false);
                break;
            case -61:
                StateSaver.setVibrationEnabled(true);
                break;
            case -55:
                StateSaver.setSoundEnabled(false);
                break;
            case -54:
                StateSaver.setSoundEnabled(true);
                break;
            case 11:
                stateSaver.enabled = true;
                break;
            case 12:
                stateSaver.enabled = false;
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    private boolean handleMoveKey(int keyCode) {
        boolean consumed = true;

        // Every code handled below acts on the stack top, so the stack must not be empty when one
        // of them arrives.
        GameContext3 screen = this.screenStack.peek();
        UnitStats gameMode = Game.getInstance().getGameMode();

        switch (keyCode) {
            case -68:
                screen.close();
                break;
            case -39:
                // -39 shows prompt text 11, with -84 (restart) as the first command and -68
                // (close) as the no command.
                screen.showPrompt(-84, -68, 11, true);
                break;
            case -25: {
                // The prompt's no command is -83 in a quick game, 8 in saved modes 0, 2 or 3, and -82
                // otherwise.
                int noCommand = -82;
                if (gameMode.isQuickGame) {
                    noCommand = -83;
                } else if (gameMode.isCareerHeadsUp()
                    || gameMode.isCareerTournament()
                    || gameMode.isCareerMillionaireGame()) {
                    noCommand = 8;
                }
                screen.showPrompt(-81, noCommand, 10, true);
                break;
            }
            case -24:
                // -24 is an alias for -79: leave the flow, then show the menu screen.
                onKey(-79);
                break;
            case -23:
                // -23 shows prompt text 9, with -80 (leave and exit) as the first command and -68
                // (close) as the no command.
                screen.showPrompt(-80, -68, 9, true);
                break;
            case 8:
                // Codes 8, 14, 16, 18 and 20 each post the next code up to the top screen.
                sendToScreen(9);
                break;
            case 9: {
                // The prompt text is 16 in saved mode 0, 15 in saved mode 3, and 14 otherwise.
                int text = 14;
                if (gameMode.isCareerHeadsUp()) {
                    text = 16;
                } else if (gameMode.isCareerMillionaireGame()) {
                    text = 15;
                }
                screen.showPrompt(-82, -81, text, true);
                break;
            }
            case 14:
                sendToScreen(15);
                break;
            case 16:
                sendToScreen(17);
                break;
            case 18:
                sendToScreen(19);
                break;
            case 20:
                sendToScreen(21);
                break;
            default:
                consumed = false;
                break;
        }
        return consumed;
    }

    // --- Factory methods ---

    private GameContext3 createScreen(int viewId) {
        GameContext3 result = null;
        // Each call builds a new screen, with its own type id and resource id, for a code. -18
        // gives the GameScreen with typeId 29 that handleMenuKey checks for.
        switch (viewId) {
            case -75:
                result = new SpinnerObject();
                break;
            case -28:
                result = new Appearance(13, 1474605);
                break;
            case -27:
                result = new GameBoard(10, 1409067);
                break;
            case -26:
                result = new InventoryScene(17, 1310760);
                break;
            case -22:
                result = new StatusPanel(12, 1114146);
                break;
            case -21:
                result = new OptionsScene(14, 1146915);
                break;
            case -20:
                result = new PanelLayer(16, 1179684);
                break;
            case -18:
                result = new GameScreen(29, 1376298);
                break;
            case -17:
                result = new GameTableScene(11, 1081377);
                break;
            case -16:
                result = new GameScene(9, 1048608);
                break;
            case -15:
                result = new ScoreBar(4, 950301, 4200);
                break;
            case -14:
                result = new DialogWidget(6, 1212453);
                break;
            case -3:
                result = new ScoreCounter(2, 983070, 3000);
                break;
            default:
                break;
        }
        // Codes missing from the table fall through to createMoreGamesScreen, which returns null
        // for any unknown code.
        if (result == null) {
            result = createMoreGamesScreen(viewId);
        }
        return result;
    }

    private GameContext3 createMoreGamesScreen(int viewId) {
        GameContext3 result = null;
        // Only -31 builds a screen here; -29 delegates to -31, so both codes give an
        // InventoryScreen.
        if (viewId == -31) {
            result = new InventoryScreen(19, 2621520);
        } else if (viewId == -29) {
            result = createMoreGamesScreen(-31);
        }
        return result;
    }

    // --- Screen transitions ---

    private void pushAndShow(GameContext3 screen) {
        // Pushing before showing keeps the stack top in step with the screen on display.
        pushScreen(screen);
        showScreen(screen);
    }

    private void goBack() {
        ScreenStack stack = this.screenStack;
        // If the stack is empty after the pop, the display keeps its current screen.
        stack.pop();
        GameContext3 current = stack.peek();
        if (current != null) {
            showScreen(current);
        }
    }

    private void sendToScreen(int targetId) {
        // The stack must not be empty, since the top is used without a null check.
        this.screenStack.peek().postCommand(targetId);
    }

    private void showScreen(GameContext3 screen) {
        screenDisplay.show(screen);
    }

    private void showCurrent() {
        GameContext3 current = screenStack.peek();
        if (current != null) {
            screenDisplay.show(current);
        }
    }

    // Pushes a fixed sequence of screens; the list ends with 0.
    private boolean pushStartScreens() {
        // Always returns true. The first entry ends up at the bottom and the last on top, so -14
        // is shown, and going back reveals -3, -15 and -16 in turn.
        int index = 0;
        int[] screenIds = new int[] {
            -16,
            -15,
            -3,
            -14,
            0
        };
        while (screenIds[index] != 0) {
            int viewId = screenIds[index];
            GameContext3 screen = createScreen(viewId);
            // An id that createScreen cannot build is skipped rather than stopping the loop.
            if (screen != null) {
                pushScreen(screen);
            }
            index += 1;
        }
        // Shows the last screen pushed, which is the top of the stack.
        showScreen(screenStack.peek());
        return true;
    }

    private void pushScreen(GameContext3 screen) {
        screenStack.push(screen);
    }

    private void saveAndUnfocus() {
        Game game = Game.getInstance();
        TrackPair saves = game.getSaves();
        // The saves are stored before the active screen loses focus.
        saves.storeBlocks();
        // Acts on the display's active screen, not the stack top.
        GameContext3 active = screenDisplay.activeScreen;
        if (active != null) {
            active.onFocusLost();
        }
    }
}
