/**
 * Holds eleven slots. Indexes 0 to 9 are filled, saved and loaded; index 10 is a spare that only
 * getSpareSlot creates and that writeSlots never writes.
 */
public final class ItemSlots {
    public IntTriplet[] slots;

    /**
     * Returns the last index in 0 to 9 whose seat (depth) matches, or -1. Every slot in that range
     * must be non-null, because each one is dereferenced.
     */
    private int findBySeat(int seat) {
        int found = -1;

        for(int index = 0; index < 10; ++index) {
            if (this.slots[index].seat == seat) {
                found = index;
            }
        }

        return found;
    }

    public ItemSlots() {
        this.slots = null;
        this.slots = new IntTriplet[11];

        for(int index = 0; index < this.slots.length; ++index) {
            this.slots[index] = null;
        }

    }

    public final void writeSlots(DataStream stream) {
        for(int index = 0; index < 10; ++index) {
            if (this.slots[index] == null) {
                // An empty slot is saved as three -1 values; readSlots turns any row of -1 or less
                // back into null.
                stream.writeInt(-1);
                stream.writeInt(-1);
                stream.writeInt(-1);
            } else {
                this.slots[index].writeTo(stream);
            }
        }

    }

    public final void fillSlots(SlotSet slotSet) {
        UnitStats stats;
        int mode = (stats = Game.getInstance().getGameMode()).mode;
        int level = stats.opponentLevel;
        int type;
        int index;
        if (stats.isHeadsUp()) {
            if (stats.isQuickGame) {
                index = pickBoss(level, mode);
            } else {
                PlayerState career = Game.getInstance().getPlayerState();
                index = career.challenger;
                // The challenger is consumed here, so a later call does not reuse it.
                career.challenger = -1;
            }

            type = styleOf(index);
            this.slots[0] = new IntTriplet(type, index);
            slotSet.fillDefault((byte)2, Config.current().nextStack(), this.slots[0]);
            this.slots[0].seat = 2;
            slotSet.getSlot((byte)2).startTurn();
        } else if (stats.isMillionaireGame()) {
            int last = slotSet.lastIndex();

            for(type = 0; type < last; ++type) {
                // The Millionaire Game uses indexes 18, 19, ... in order; styleOf gives a style
                // only for 18 to 21 and -1 beyond that.
                index = 18 + type;
                this.slots[type] = new IntTriplet(styleOf(index), index);
                slotSet.fillDefault((byte)type, Config.current().nextStack(), this.slots[type]);
                this.slots[type].seat = (byte)type;
            }

        } else {
            index = firstOpponent(level);
            int count = opponentCount(mode);
            // Holds count shuffled entries plus the picked entry at order[count]. Count is 6 or 9,
            // so 11 entries are always enough.
            int[] order = new int[11];

            for(int i = 0; i < count; ++i) {
                order[i] = index + i;
            }

            // The last reserved entries are left out of the shuffle range below (randomShort includes
            // its upper bound). For example, level 1 in a cash game starts from 2..7.
            int reserved = 1;
            if (4 == level && stats.isTournament()) {
                reserved = 4;
            }

            // shuffle the leading entries, keeping the last ones in place
            for(int round = 0; round < count * 3; ++round) {
                int first = SinTable.randomShort((short)0, (short)(count - reserved - 1));
                int second = SinTable.randomShort((short)0, (short)(count - reserved - 1));
                int temp = order[first];
                order[first] = order[second];
                order[second] = temp;
            }

            order[count] = pickBoss(level, mode);
            if (stats.isCashGame()) {
                // In a cash game the picked entry sometimes trades places with one of the earlier
                // entries.
                if (SinTable.randomShort((short)0, (short)1) == 1) {
                    int target = SinTable.randomShort((short)0, (short)(count - 1));
                    int temp = order[count];
                    order[count] = order[target];
                    order[target] = temp;
                }
            } else {
                // In other modes the picked entry is swapped toward the end of the sequence once
                // per reserved entry.
                for(int round = 0; round < reserved; ++round) {
                    int target = SinTable.randomShort((short)(count - 2), (short)(count - 1));
                    int temp = order[count];
                    order[count] = order[target];
                    order[target] = temp;
                }
            }

            // The first four slots get seats (depths) 2, 3, 0, 1 in that order.
            byte[] depths;
            (depths = new byte[4])[0] = 2;
            depths[1] = 3;
            depths[2] = 0;
            depths[3] = 1;
            int slotIndex = 0;

            // When count is 6, order[7..9] keep their default of 0, which maps to style 0.
            for(int i = 0; i < 10; ++i) {
                int value = 0 + order[i];
                mode = styleOf(value);
                this.slots[slotIndex] = new IntTriplet(mode, value);
                if (slotIndex <= 3) {
                    slotSet.fillDefault(depths[i], Config.current().nextStack(), this.slots[slotIndex]);
                    this.slots[slotIndex].seat = depths[i];
                }

                ++slotIndex;
            }

        }
    }

    public final void refreshSlots(SlotSet slotSet, ActorSet actors) {
        Game game;
        Config config = (game = Game.getInstance()).getFlow().engine;
        // Refilling starts after the slots already used. Round 2 gives index 4; round 3 gives
        // index 7.
        int slotIndex = 4 + 3 * (game.getGameMode().round - 2);
        int filled = 0;

        for(int total = slotSet.lastIndex(), seat = 0; seat < total && filled < 3; ++seat) {
            // Each seat that is out (mode 0) takes a new slot, and the slot that held that seat is
            // detached with depth -1.
            if (slotSet.getSlot((byte)seat).mode == SlotSet.OUT) {
                int previous = this.findBySeat(seat);
                this.slots[previous].seat = -1;
                slotSet.fillDefault((byte)seat, config.nextStack(), this.slots[slotIndex]);
                this.slots[slotIndex].seat = seat;
                slotSet.getSlot((byte)seat).startTurn();
                actors.getSection((byte)seat).reset();
                ++slotIndex;
                ++filled;
            }
        }

        slotSet.deal();
        actors.markDirty();
        game.getFlow().controller.feedEvaluator();
    }

    public final void readSlots(DataStream stream, SlotSet slotSet) {
        for(int index = 0; index < 10; ++index) {
            this.slots[index] = new IntTriplet(stream);
            if (this.slots[index].opponent <= -1) {
                this.slots[index] = null;
                this.slots[index] = null;
            } else {
                byte seat;
                // A depth of -1 means the slot is not attached to any seat.
                if (-1 != (seat = (byte)this.slots[index].seat)) {
                    SaveTask task = (SaveTask)slotSet.getSlot(seat);
                    task.attach(this.slots[index]);
                }
            }
        }

    }

    public final IntTriplet getSpareSlot() {
        if (this.slots[10] == null) {
            this.slots[10] = new IntTriplet(7, -1);
        }

        return this.slots[10];
    }

    /**
     * First index of each level's range. Level 2 starts at 5, level 4 at 12, and unknown levels at
     * 0.
     */
    private static int firstOpponent(int level) {
        switch(level) {
            case 0:
            default:
                return 0;
            case 1:
                return 2;
            case 2:
                return 5;
            case 3:
                return 8;
            case 4:
                return 12;
        }
    }

    private static int opponentCount(int mode) {
        return mode == 1 ? 6 : 9;
    }

    /**
     * Indexes 0 to 17 map in groups of three, so 7 gives 2. Indexes 18 to 21 map to 3, 4, 6 and 7;
     * anything else gives -1.
     */
    private static int styleOf(int index) {
        int result = -1;
        switch(index) {
            case -1:
                result = -1;
                break;
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                result = index / 3;
                break;
            case 18:
                result = 3;
                break;
            case 19:
                result = 4;
                break;
            case 20:
                result = 6;
                break;
            case 21:
                result = 7;
        }

        return result;
    }

    /**
     * Below level 4 the pick depends only on level, so level 1 gives 19. At level 4, a cash game
     * (mode 1) gets a random offset from 18, and other modes get 21.
     */
    private static int pickBoss(int level, int mode) {
        if (level < 4) {
            return 18 + level;
        } else {
            return 1 == mode ? 18 + SinTable.randomShort((short)0, (short)3) : 21;
        }
    }
}
