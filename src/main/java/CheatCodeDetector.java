/**
 * Detects hold-and-type cheat codes.
 *
 * <p>Holding key 17 until the accumulated tick time reaches 3000 arms the
 * detector. While armed, keys 17..26 are collected and compared with the
 * entries of the slot table; an exact match toggles that entry. The detector
 * disarms when no entry can match any more, or when the tick time since the
 * last key press reaches 3000.</p>
 */
public final class CheatCodeDetector extends InputHandler
{
    private static final int HOLD_THRESHOLD = 3000;

    public ProxyView ticker;
    public int holdTicks;
    public int pressTicks;
    public boolean armed;
    public int[] codeKeys = null;
    public int codeLength;
    public int heldKey = 0;      // key currently being held, 0 if none

    public CheatCodeDetector()
    {
        this.ticker = new ProxyView();
        this.ticker.view = this;
        // Room for 18 collected keys.
        this.codeKeys = new int[18];
    }

    public final boolean onKeyEvent(int keyCode, boolean released)
    {
        if (!released)
        {
            if (this.armed)
            {
                // While armed, every press restarts the idle count and is consumed.
                this.pressTicks = 0;
                this.checkCode(keyCode);
                return true;
            }
            // Only key 17 starts a hold, and only when no key is held. Registering ticker starts
            // the ticks to onEvent.
            if (keyCode == 17 && this.heldKey == 0)
            {
                this.heldKey = keyCode;
                this.holdTicks = 0;
                this.ticker.register();
                return false;
            }
            return false;
        }
        // Any release ends the hold. If that happens before the threshold, the next tick
        // unregisters.
        this.heldKey = 0;
        return false;
    }

    private void armCode()
    {
        // Bindings set 2 applies while armed. disarm restores set 0 when setting 14 is 6, and set
        // 1 otherwise.
        KeyBindings.applyKeyBindings(2);
        this.armed = true;
        this.codeLength = 0;
        this.pressTicks = 0;
    }

    private void disarm()
    {
        if (this.armed)
        {
            this.armed = false;
            KeyBindings.applyKeyBindings(Game.getInstance().getBinding(14) == 6 ? 0 : 1);
        }
        this.heldKey = 0;
        this.ticker.unregister();
    }

    public final void onEvent(int eventType, int dt)
    {
        if (this.heldKey == 17 && !this.armed)
        {
            this.holdTicks += dt;
            if (this.holdTicks >= HOLD_THRESHOLD)
            {
                // Returning here keeps the tick that armed from counting toward the idle timeout.
                this.armCode();
                return;
            }
        }
        else if (this.heldKey != 17 && !this.armed)
        {
            // Neither armed nor holding: stop receiving ticks.
            this.ticker.unregister();
            return;
        }
        // The idle timer runs only while key 17 is not held. With dt 100, 30 ticks without a press
        // disarm.
        if (this.heldKey != 17)
        {
            this.pressTicks += dt;
            if (this.pressTicks >= HOLD_THRESHOLD)
            {
                this.disarm();
            }
        }
    }

    private void checkCode(int key)
    {
        // Only keys 17..26 are collected into the code.
        boolean done = true;    // no entry can match any more
        // Any key outside 17..26 leaves done true and disarms at once.
        if (key >= 17 && key <= 26)
        {
            this.codeKeys[this.codeLength++] = key;
            SlotTable table = Game.getInstance().getBehaviorTable();
            // Scans entries 0..19 and skips nulls. The first exact match acts and ends the scan.
            for (int i = 0; i < 20; i++)
            {
                IntBuffer entry = table.getEntry(i);
                if (entry == null) continue;
                int match = matchSequence(entry, this.codeKeys, this.codeLength);
                if (match == 2)
                {
                    // Exact match: toggle the entry.
                    if (entry.dirty)
                    {
                        entry.clearDirty();
                    }
                    else
                    {
                        int value = readNumber(entry, this.codeKeys, this.codeLength);
                        entry.markDirty(value);
                    }
                    this.disarm();
                    return;
                }
                if (match == 1)
                {
                    done = false;   // partial match -- still building the code
                }
            }
        }
        if (done)
        {
            this.disarm();
        }
    }

    /**
     * Returns 0 if a compared key differs. Returns 2 when the length equals count plus digits,
     * where the trailing digit keys are not compared. Otherwise returns 1. With count 4 and
     * digits 2, 3 keys give 1 and 6 keys give 2.
     */
    private static int matchSequence(IntBuffer entry, int[] codeKeys, int codeLength)
    {
        int[] values = entry.keys;
        int valueCount = entry.count;
        int minLen = SinTable.minInt(codeLength, valueCount);
        for (int i = 0; i < minLen; i++)
        {
            if (codeKeys[i] != values[i]) return 0;
        }
        if (codeLength == valueCount + entry.digits)
        {
            return 2;
        }
        return 1;
    }

    /**
     * Reads the last digits keys, most significant first. Relative indexes 4 then 2 give 42.
     */
    private static int readNumber(IntBuffer entry, int[] codeKeys, int codeLength)
    {
        int digits = entry.digits;
        int num = 0;
        for (int i = digits - 1; i >= 0; i--)
        {
            num = num * 10 + GameUtils.toRelativeIndex(codeKeys[codeLength - 1 - i]);
        }
        return num;
    }
}
