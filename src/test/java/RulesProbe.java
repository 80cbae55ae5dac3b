/**
 * Plays scripted hands inside the game (run from the main menu, holding the game's lock): a
 * Config built as GameFlow.enter builds it, the game mode set as the quick game sets it, the hands
 * started as SequenceController does, the AI evaluator fed as PlayerController.feedEvaluator feeds
 * it, streets turned as SelectState turns them and pots paid as RoundState/StateTask2 pay them.
 * The game's own flow and engine are put back before returning.
 */
public final class RulesProbe {

    static Config cfg;
    static PlayerController screen;
    static StringBuffer log;

    static byte card(String s) {
        return BitPacking.pack((byte) "cdhs".indexOf(s.charAt(1)), (byte) "23456789TJQKA".indexOf(s.charAt(0)));
    }

    static byte seat(Item item) {
        return cfg.table.indexOf(item);
    }

    static void line(String s) {
        log.append(s).append('\n');
    }

    /**
     * Plays hands in game mode (0 heads-up, 1 five seats), one per '|' part of script. stacks
     * sets each seat's chips first. cards (may be null) sets the first hand's hole cards, two a
     * seat, then the five board cards. Script tokens, each one turn of the seat to act: f fold, c
     * check/call, b lowest bet/raise, a all in, r<n> bet/raise to n (the dial's choices), p the
     * AI's own play; ? writes the actions offered to the seat to act (kind:amount). A hand over
     * is paid and finished (the next hand's cards dealt); one left mid-hand is not. Returns the log.
     */
    public static String play(int mode, String stacks, String cards, String script) {
        synchronized (texasholdem09.lock) {
            Game game = Game.getInstance();
            UnitStats gameMode = game.getGameMode();
            GameFlow flow = game.getFlow();
            Config oldEngine = flow.engine;
            PlayerController oldScreen = flow.controller;
            int[] oldGameMode = { gameMode.mode, gameMode.round, gameMode.opponentLevel, gameMode.getCasino(), gameMode.blindLevel };
            log = new StringBuffer();
            try {
                gameMode.mode = mode;
                gameMode.round = 0;
                gameMode.opponentLevel = 0;
                gameMode.setCasino(0);
                gameMode.blindLevel = 0;
                flow.engine = cfg = new Config();
                cfg.fillWith(SlotSet.defaultIndex());
                cfg.reset();
                cfg.fillAll();
                cfg.table.fillEmpty();
                cfg.restart();
                flow.controller = screen = new PlayerController();
                screen.game = cfg;
                screen.table = cfg.table;
                screen.evaluator = new Encoder();
                String[] stack = stacks.split(" ");
                for (int i = 0; i < stack.length; i++) {
                    cfg.table.getSlot((byte) i).setChips(Integer.parseInt(stack[i]));
                }
                String[] hands = script.split("\\|", -1);
                for (int h = 0; h < hands.length; h++) {
                    hand(h == 0 ? cards : null, hands[h].trim());
                }
            } finally {
                flow.engine = oldEngine;
                flow.controller = oldScreen;
                gameMode.mode = oldGameMode[0];
                gameMode.round = oldGameMode[1];
                gameMode.opponentLevel = oldGameMode[2];
                gameMode.setCasino(oldGameMode[3]);
                gameMode.blindLevel = oldGameMode[4];
            }
            return log.toString();
        }
    }

    static void hand(String cards, String script) {
        ArrayState table = cfg.table;
        if (cards != null) {
            String[] c = cards.split(" ");
            for (int i = 0; i < table.slotCount; i++) {
                table.getSlot((byte) i).setHoleCard(card(c[2 * i]), 0);
                table.getSlot((byte) i).setHoleCard(card(c[2 * i + 1]), 1);
            }
            for (int i = 0; i < 5; i++) {
                table.fullBoard[i] = card(c[2 * table.slotCount + i]);
            }
        }
        // SequenceController.startHand
        table.restart();
        cfg.setup();
        cfg.updateItems();
        screen.feedEvaluator();
        cfg.postBlinds();
        line("button " + seat(cfg.button) + " sb " + seat(cfg.smallBlind) + ":" + cfg.smallBlind.spent + " bb "
                + seat(cfg.bigBlind) + ":" + cfg.bigBlind.spent + " first " + seat(cfg.player));
        // The evaluator runs in time slices while the table waits (SaveLoadTask: isEvaluated).
        while (screen.evaluator.mode != 2) {
            screen.evaluator.onNotify(0, 0);
        }
        String[] tokens = script.length() == 0 ? new String[0] : script.split(" ");
        for (int t = 0; t < tokens.length; t++) {
            street();
            Item p = cfg.player;
            String tok = tokens[t];
            if (cfg.mode != 1 && cfg.mode != 3 && cfg.mode != 5 && cfg.mode != 7 && cfg.mode != 9) {
                throw new AssertionError("no seat to act for '" + tok + "' in mode " + cfg.mode + "\n" + log);
            }
            Action[] offered = p.actions;
            if (tok.equals("?")) {
                String s = "offer " + seat(p);
                for (int i = 0; i < 4; i++) {
                    s += " " + offered[i].kind + ":" + offered[i].amount;
                }
                line(s);
                continue;
            }
            if (tok.equals("p")) {
                byte pass = Config.streetOf(cfg.mode);
                if (pass >= 0 && !((SaveTask) p).isEvaluated(pass)) {
                    throw new AssertionError("seat " + seat(p) + " not evaluated for street " + pass);
                }
                ((SaveTask) p).play(cfg);
                line("play " + seat(p) + " level " + ((SaveTask) p).getLevel() + " " + p.getCurrent().kind + ":" + p.getCurrent().amount);
            } else {
                Action a = new Action();
                a.copyFrom(offered[tok.equals("f") ? 0 : tok.equals("c") ? 1 : tok.equals("a") ? 3 : 2]);
                if (tok.startsWith("r")) {
                    a.amount = Integer.parseInt(tok.substring(1));
                }
                p.applyAction(a);
            }
            cfg.stepState();
        }
        street();
        line("end mode " + cfg.mode + " pot " + table.totalBets() + " groups " + table.groups);
        // RoundState (showdown) or StateTask2 (everyone else folded) pays the pots, last first.
        ObjectList winners = new ObjectList();
        String codes = "codes";
        for (int i = 0; i < table.slotCount; i++) {
            Item s = table.getSlot((byte) i);
            codes += " " + (s.mode == 2 ? "-" : Integer.toHexString(s.handValue));
        }
        if (cfg.mode == 10) {
            line(codes);
            while (table.groups > 0) {
                table.collectUnique(winners, table.groups - 1);
                String s = "pot " + (table.groups - 1) + " " + table.rowTotal(table.groups - 1) + " to";
                for (int i = 0; i < winners.size(); i++) {
                    ByteList best = winners.get(i).bestCards;
                    s += " " + seat(winners.get(i)) + " (";
                    for (int c = 0; c < best.size; c++) {
                        s += best.get(c);
                    }
                    s += ")";
                }
                line(s);
                table.distribute(winners, table.groups - 1);
            }
        } else if (cfg.mode == 11) {
            table.collectInto(winners, 0);
            table.distribute(winners, table.groups - 1);
        } else {
            return;
        }
        cfg.finish();
        String s = "stacks";
        String won = " won";
        for (int i = 0; i < table.slotCount; i++) {
            s += " " + table.getSlot((byte) i).chips;
            won += " " + table.getSlot((byte) i).winnings;
        }
        line(s + won);
    }

    /**
     * SelectState turns the board when a betting round is over (modes 4, 6, 8).
     */
    static void street() {
        while (cfg.mode == 4 || cfg.mode == 6 || cfg.mode == 8) {
            if (cfg.mode == 4) {
                cfg.dealFlop();
            } else if (cfg.mode == 6) {
                cfg.dealTurn();
            } else {
                cfg.dealRiver();
            }
            line("street " + cfg.mode + (cfg.mode == 10 ? "" : " first " + seat(cfg.player)));
        }
    }
}
