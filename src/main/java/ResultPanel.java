/**
 * Each phase from 13 to 21 picks a panel and a display time in duration.
 */
public final class ResultPanel extends TimedWidget {
    private void initWaitPanel() {
        this.duration = 3000;
        this.panel = Panel.cast(this.screenData.buffer.getValue(21));
    }

    public final void onLoaded() {
        switch(this.kind) {
            case 13:
                this.initTableNamePanel();
                break;
            case 14:
                this.initWinnerPanel();
                break;
            case 15:
                this.initRoundPanel();
                break;
            case 16:
                this.initOpponentsPanel();
                break;
            // Phase 18 uses panel 21 for 3000, and refreshLabels skips this phase.
            case 18:
                this.initWaitPanel();
            case 17:
            case 19:
            default:
                break;
            case 20:
                this.initHintPanel();
                break;
            case 21:
                this.initShowdownPanel();
        }

    }

    /**
     * Phases 13 and 15 give 15, the other listed phases give 14, and the rest defer to the base
     * class.
     */
    public final int getFrameFlags() {
        int layer;
        switch(this.kind) {
            case 13:
            case 15:
                layer = 15;
                break;
            case 14:
            case 16:
            case 18:
            case 20:
            case 21:
                layer = 14;
                break;
            case 17:
            case 19:
            default:
                return super.getFrameFlags();
        }

        return layer;
    }

    public final void refreshLabels() {
        if (this.kind != 18) {
            super.refreshLabels();
        }

    }

    public final void loadResources() {
        this.screenData = ResourceManager.load(2490444);
    }

    /**
     * Shows the count as "current / total", for example "3 / 10".
     */
    private void initCountPanel(int titleIndex, int current, int total) {
        this.duration = 1500;
        ObjectBuffer buffer = this.screenData.buffer;
        this.panel = Panel.cast(buffer.getValue(15));
        TextLayout.from(buffer.getValue(16)).setText(CString.from(buffer.getValue(titleIndex)));
        TextLayout counter = TextLayout.from(buffer.getValue(17));
        CString text = ByteStrings.toBuffer("");
        text.concat(new CString(current));
        text.concat(ByteStrings.stringToBuffer(" / "));
        text.concat(new CString(total));
        counter.setText(text);
    }

    private void initShowdownPanel() {
        this.duration = 1000;
        this.panel = Panel.cast(this.screenData.buffer.getValue(20));
    }

    private void initTableNamePanel() {
        this.duration = 2500;
        ObjectBuffer buffer = this.screenData.buffer;
        this.panel = Panel.cast(buffer.getValue(5));
        TextLayout.from(buffer.getValue(6)).setText(UnitStats.casinoName(Game.getInstance().getGameMode().getCasino()));
    }

    private void initHintPanel() {
        this.duration = 1500;
        ObjectBuffer buffer = this.screenData.buffer;
        this.panel = Panel.cast(buffer.getValue(13));
        TextLayout.from(buffer.getValue(14)).setText(CString.from(buffer.getValue(26)));
    }

    private void initOpponentsPanel() {
        this.initCountPanel(24, this.game.table.countRemaining(), this.game.table.lastIndex());
    }

    private void initRoundPanel() {
        this.duration = 1500;
        ObjectBuffer buffer = this.screenData.buffer;
        this.panel = Panel.cast(buffer.getValue(18));
        TextLayout label = TextLayout.from(buffer.getValue(19));
        CString suffix = CString.from(buffer.getValue(28));
        CString text = new CString(Game.getInstance().getGameMode().round);
        text.concat(suffix);
        label.setText(text);
    }

    /**
     * Describes the last pot. It expects at least one winner, because it reads winners.get(0) and
     * divides by the winner count.
     */
    private void initWinnerPanel() {
        this.duration = 3500;
        SlotSet slotSet = this.game.table;
        ObjectList winners = new ObjectList();
        int pot = slotSet.groups - 1;
        slotSet.collectUnique(winners, pot);
        Item first = winners.get(0);
        byte handType = NibblePacker.handType(first.handValue);
        // Integer division, so a pot of 25 over 3 winners shows 8.
        int share = slotSet.rowTotal(pot) / winners.size();
        ObjectBuffer buffer = this.screenData.buffer;
        this.panel = Panel.cast(buffer.getValue(7));
        Panel block = Panel.cast(buffer.getValue(8));
        TextLayout potLabel = TextLayout.from(buffer.getValue(9));
        // Only pots above 0 (the side pots) show a label, taken from value 42 + (pot - 1). Without
        // a label the block moves down to y 6.
        if (pot > 0) {
            potLabel.setText(CString.from(buffer.getValue(42 + (pot - 1))));
            potLabel.setVisible(true);
            block.setPosition((short)0, (short)0);
        } else {
            // Also emptied: showing the panel makes every field visible again.
            potLabel.setText(new CString());
            potLabel.setVisible(false);
            block.setPosition((short)0, (short)6);
        }

        CString text;
        // More than one winner is a split pot; a single winner who is the human gets text 29,
        // otherwise the winner's name is shown with a suffix.
        if (winners.size() > 1) {
            text = CString.from(buffer.getValue(31));
        } else if (first.canAct()) {
            text = CString.from(buffer.getValue(29));
        } else {
            CString suffix = CString.from(buffer.getValue(30));
            CString valueText = new CString(first.label);
            text = valueText;
            valueText.concat(suffix);
        }

        TextLayout.from(buffer.getValue(10)).setText(text);
        TextLayout.from(buffer.getValue(11)).setText(new CString(share));
        // The hand type selects the hand name at value 32 + handType.
        TextLayout.from(buffer.getValue(12)).setText(CString.from(buffer.getValue(32 + handType)));
        winners.clear();
    }

    public ResultPanel(GameContext3 context, EntityWrapper leftSoftKey, EntityWrapper rightSoftKey, byte kind) {
        super(context, leftSoftKey, rightSoftKey, kind);
    }
}
