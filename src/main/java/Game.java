public final class Game extends App {

    public GameContext2 services;

    /**
     * Each accessor returns the services field of its type, e.g. getFlow returns services.flow.
     */
    public final GameFlow getFlow() {
        return services.flow;
    }

    public final UnitStats getGameMode() {
        return services.gameMode;
    }

    public final ItemList getDialogQueue() {
        return services.dialogQueue;
    }

    public final SaveTracker getChipCounter() {
        return services.chipCounter;
    }

    public final BoardLayout getMenuSlide() {
         return services.menuSlide;
    }

    public final FlagSet getHints() {
        return services.hints;
    }

    public final CursorState getCursor() {
       return services.cursor;
    }

    public final KeyDispatcher getKeyDispatcher() {
        return services.keyDispatcher;
    }

    public final CheatCodeDetector getCheatDetector() {
        return services.cheatDetector;
    }

    public final SlotTable getBehaviorTable() {
        return services.behaviorTable;
    }

    public final ShopController getMoreGames() {
        return services.moreGames;
    }

    public final TimerWheel getTimers() {
        return services.timers;
    }

    public final StateSaver getStateSaver() {
        return services.stateSaver;
    }

    public final TargetBinding getLoadingIndicator() {
        return services.loadingIndicator;
    }

    public final TrackPair getSaves() {
        return services.saves;
    }

    public final PlayerState getPlayerState() {
        return services.playerState;
    }

    public final AchievementTracker getAchievements() {
        return services.achievements;
    }

    public final ResourceManager getResourceManager() {
        return services.resourceManager;
    }

    public final InputRouter getSounds() {
        return services.sounds;
    }

    public Game() {
        // Seeds the tables before services are built; services are initialized before key bindings
        // are applied and the game registers.
        seedRandom();
        services = new GameContext2();
        services.initialize();
        KeyMapper.getInstance();
        KeyBindings.applyKeyBindings(0);
        register();
    }

    /**
    * Seeds random number tables.
    *
    * @return the seed
    */
    private static int seedRandom() {
        // Keeps only the low 32 bits of the time.
        int seed = (int) App.now();
        SinTable.setSeed(seed);
        return seed;
    }

    /**
     * Exits the game on command -109; every other widget event that reached the root goes on to
     * the screens.
     *
     * @param source the object that generated the event
     * @param command the event identifier
     * @param param an argument for the event
     *
     * @return true if the event was consumed, false otherwise
     */
    public final boolean handleEvent(Card source, int command, int param) {
        boolean result = false;
        if (command == -109) {
            exitGame();
            result = true;
        } else {
            result = services.screenDisplay.onEvent(source, command, param);
        }
        return result;
    }

    public final void saveForExit() {
        services.keyDispatcher.onKey(-66);
        Game.getInstance().getSaves().writeSaves();
    }

    public final void requestExit() {
        // Key -67 is consumed by the dispatcher without further action.
        services.keyDispatcher.onKey(-67);
    }

    public final void restart() {
        // Resets services before applying effect 4 and the pending effects.
        services.reset();
        Game.getInstance().getSaves().storeBlock(4);
        getSaves().storeBlocks();
    }

    public final void exitGame() {
        // saveForExit sends key -66, which leaves the flow via -78 before the app quits.
        refresh();
        saveForExit();
        App.quit();
    }

    /**
     * @return the running game instance
     */
    public static Game getInstance() {
        // The cast requires the current app to be a Game.
        return (Game) App.current();
    }

    public final void onNotify(int time, int delta) {
        // journal must be non-null on every call; it is cleared only together with unregister.
        if (services.startup.run()) {
            unregister();
            services.startup = null;
        }
    }
}
