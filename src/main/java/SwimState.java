/**
 * State 10: the game is over, the human being out of chips or the last one left at the table.
 * The result goes to the career (PlayerState), the table says goodbye (PlayerController.effects:
 * the seats, then a random opponent speaks), the save is dropped and the lobby (or, after a quick
 * game, the main menu) comes back.
 */
public final class SwimState extends AbstractState {
    /**
     * -1 idle, 0 saying goodbye, 1 left.
     */
    public byte state = -1;

    public SwimState(PlayerController owner) {
        super(owner);
    }

    public final void onEnter() {
        if (state == -1) {
            settle();
            owner.startEffects();
            state = 0;
        } else {
            owner.replayEffects();
        }
    }

    /**
     * Quick games leave the career alone. Otherwise the human takes the chips home: a won
     * table goes through winGame with the roster's boss (the heads-up game the lobby offers next), a
     * tournament left early through leaveTournament (places), any other game through leaveTable.
     */
    private void settle() {
        Game app = Game.getInstance();
        if (app.getGameMode().isQuickGame) {
            return;
        }
        PlayerState career = app.getPlayerState();
        ArrayState table = owner.table;
        career.tableChips = table.getDefaultSlot().chips;
        if (table.countRemaining() == 0) {
            career.winGame(findBoss());
        } else if (app.getGameMode().isTournament()) {
            career.leaveTournament();
        } else {
            career.leaveTable();
        }
        // The game's statistics read tableChips and clear it.
        app.getAchievements().update();
    }

    /**
     * The opponent rows 18 to 21 are the bosses; the roster of a cash game or tournament holds one.
     */
    private int findBoss() {
        int boss = -1;
        IntTriplet[] roster = game.itemSlots.slots;
        for (int i = 0; i < roster.length; i++) {
            if (roster[i] != null && roster[i].opponent >= 18) {
                boss = roster[i].opponent;
            }
        }
        return boss;
    }

    private void runState() {
        if (state == 0 && owner.stepEffects()) {
            state = 1;
            Game app = Game.getInstance();
            app.getFlow().discard();
            screen.postCommand(app.getGameMode().isQuickGame ? -86 : -88);
        }
    }

    public final void onEvent(int time, int delta) {
        runState();
        super.onEvent(time, delta);
    }

    public final void onSkip() {
        runState();
        super.onSkip();
    }

    public final void onLeave() {
        state = -1;
    }

    public final byte getKind() {
        return (byte) 10;
    }

    public final void readFrom(DataStream stream) {
        state = stream.readByte();
    }

    public final void writeTo(DataStream stream) {
        stream.writeByte(state);
    }
}
