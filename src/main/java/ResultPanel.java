/**
 * Each phase from 13 to 21 picks a panel and a display time in timerB.
 */
public final class ResultPanel extends TimedWidget {
    private void initLowTimer() {
        this.duration = 3000;
        this.panel = Panel.cast(this.screenData.owner.getValue(21));
    }

    public final void onTick() {
        switch(this.kind) {
            case 13:
                this.initScorePanel();
                break;
            case 14:
                this.initDealPanel();
                break;
            case 15:
                this.initResultPanel();
                break;
            case 16:
                this.initTitlePanel();
                break;
            // Phase 18 uses panel 21 for 3000, and refreshDisplay skips this phase.
            case 18:
                this.initLowTimer();
            case 17:
            case 19:
            default:
                break;
            case 20:
                this.initHintPanel();
                break;
            case 21:
                this.initBonusPanel();
        }

    }

    /**
     * Phases 13 and 15 give 15, the other listed phases give 14, and the rest defer to the base
     * class.
     */
    public final int getLayer() {
        int mode;
        switch(this.kind) {
            case 13:
            case 15:
                mode = 15;
                break;
            case 14:
            case 16:
            case 18:
            case 20:
            case 21:
                mode = 14;
                break;
            case 17:
            case 19:
            default:
                return super.getLayer();
        }

        return mode;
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
        ObjectBuffer buffer = this.screenData.owner;
        this.panel = Panel.cast(buffer.getValue(15));
        TextLayout.from(buffer.getValue(16)).setText(CString.from(buffer.getValue(titleIndex)));
        TextLayout counter = TextLayout.from(buffer.getValue(17));
        CString text = ByteStrings.toBuffer("");
        text.concat(new CString(current));
        text.concat(ByteStrings.stringToBuffer(" / "));
        text.concat(new CString(total));
        counter.setText(text);
    }

    private void initBonusPanel() {
        this.duration = 1000;
        this.panel = Panel.cast(this.screenData.owner.getValue(20));
    }

    private void initScorePanel() {
        this.duration = 2500;
        ObjectBuffer buffer = this.screenData.owner;
        this.panel = Panel.cast(buffer.getValue(5));
        TextLayout.from(buffer.getValue(6)).setText(UnitStats.itemFor(Game.getInstance().getCamera().getValue()));
    }

    private void initHintPanel() {
        this.duration = 1500;
        ObjectBuffer buffer = this.screenData.owner;
        this.panel = Panel.cast(buffer.getValue(13));
        TextLayout.from(buffer.getValue(14)).setText(CString.from(buffer.getValue(26)));
    }

    private void initTitlePanel() {
        this.initCountPanel(24, this.game.table.countRemaining(), this.game.table.lastIndex());
    }

    private void initResultPanel() {
        this.duration = 1500;
        ObjectBuffer buffer = this.screenData.owner;
        this.panel = Panel.cast(buffer.getValue(18));
        TextLayout label = TextLayout.from(buffer.getValue(19));
        CString suffix = CString.from(buffer.getValue(28));
        CString text = new CString(Game.getInstance().getCamera().count);
        text.concat(suffix);
        label.setText(text);
    }

    /**
     * Describes the last group. It expects at least one item, because it reads items.get(0) and
     * divides by the item count.
     */
    private void initDealPanel() {
        this.duration = 3500;
        SlotSet slotSet = this.game.table;
        ObjectList items = new ObjectList();
        int group = slotSet.groups - 1;
        slotSet.collectUnique(items, group);
        Item first = items.get(0);
        byte rarity = NibblePacker.getNibble(first.code);
        // Integer division, so a row total of 25 over 3 items shows 8.
        int average = slotSet.rowTotal(group) / items.size();
        ObjectBuffer buffer = this.screenData.owner;
        this.panel = Panel.cast(buffer.getValue(7));
        Panel badge = Panel.cast(buffer.getValue(8));
        TextLayout groupLabel = TextLayout.from(buffer.getValue(9));
        // Only groups above 0 show a label, taken from value 42 + (group - 1). Without a label the
        // badge moves down to y 6.
        if (group > 0) {
            groupLabel.setText(CString.from(buffer.getValue(42 + (group - 1))));
            groupLabel.setVisible(true);
            badge.setPosition((short)0, (short)0);
        } else {
            // Also emptied: showing the panel makes every field visible again.
            groupLabel.setText(new CString());
            groupLabel.setVisible(false);
            badge.setPosition((short)0, (short)6);
        }

        CString text;
        // More than one item wins over a special single item; otherwise the item's value is shown
        // with a suffix.
        if (items.size() > 1) {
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
        TextLayout.from(buffer.getValue(11)).setText(new CString(average));
        // The rarity nibble selects the text at value 32 + rarity.
        TextLayout.from(buffer.getValue(12)).setText(CString.from(buffer.getValue(32 + rarity)));
        items.clear();
    }

    public ResultPanel(GameContext3 context, EntityWrapper first, EntityWrapper second, byte kind) {
        super(context, first, second, kind);
    }
}
