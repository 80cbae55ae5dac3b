public final class Game extends App {

    public GameContext2 services;

    /**
     * Each accessor returns the services field of its type, e.g. getFlow returns services.flow.
     */
    public final GameFlow getScene() {
        return services.fonts;
    }

    public final UnitStats getCamera() {
        return services.world;
    }

    public final ItemList getInventory() {
        return services.audio;
    }

    public final SaveTracker getAudio() {
        return services.network;
    }

    public final BoardLayout getInput() {
         return services.ui;
    }

    public final FlagSet getSettings() {
        return services.cards;
    }

    public final CursorState getLevel() {
       return services.clock;
    }

    public final KeyDispatcher getInputHandler() {
        return services.wiring;
    }

    public final CheatCodeDetector getEffects() {
        return services.sprites;
    }

    public final SlotTable getBackground() {
        return services.behaviorTable;
    }

    public final ShopController getGameState() {
        return services.input;
    }

    public final TimerWheel getScore() {
        return services.timers;
    }

    public final StateSaver getSound() {
        return services.stateSaver;
    }

    public final TargetBinding getSprites() {
        return services.events;
    }

    public final TrackPair getMusic() {
        return services.physics;
    }

    public final PlayerState getCollision() {
        return services.entities;
    }

    public final AchievementTracker getAnimations() {
        return services.players;
    }

    public final ResourceManager getTerrain() {
        return services.doc;
    }

    public final InputRouter getFont() {
        return services.flags;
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
            result = services.camera.onEvent(source, command, param);
        }
        return result;
    }

    public final void openMenu() {
        services.wiring.onKey(-66);
        Game.getInstance().getMusic().checkTrack();
    }

    public final void requestExit() {
        // Key -67 is consumed by the dispatcher without further action.
        services.wiring.onKey(-67);
    }

    public final void restart() {
        // Resets services before applying effect 4 and the pending effects.
        services.reset();
        Game.getInstance().getMusic().applyEffect(4);
        getMusic().applyEffects();
    }

    public final void exitGame() {
        // saveForExit sends key -66, which leaves the flow via -78 before the app quits.
        refresh();
        openMenu();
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
        if (services.journal.run()) {
            unregister();
            services.journal = null;
        }
    }
}
