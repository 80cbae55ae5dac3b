import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The hold'em rules and the AI's hand strength, played through Config as the table plays them
 * (RulesProbe, inside the game at the main menu). Cards are written rank then suit ("Ah"); seats
 * 0-3 are opponents and 4 the player in a five-seat game, 0 the opponent and 1 the player
 * heads-up. Blinds: 5/10 with 100 chips a seat, 25/50 with 500 heads-up.
 */
public class RulesTest {

    static Emulator emulator;

    @BeforeClass
    public static void toTheMainMenu() throws Exception {
        emulator = Emulator.toMainMenu();
    }

    static String play(int mode, String stacks, String cards, String script) throws Exception {
        return (String) emulator.run("RulesProbe", "play", mode, stacks, cards, script);
    }

    static String lines(String log, String prefix) {
        StringBuilder found = new StringBuilder();
        for (String line : log.split("\n")) {
            if (line.startsWith(prefix)) {
                found.append(line).append('\n');
            }
        }
        return found.toString();
    }

    @Test
    public void showdownRanksKnownHandsAndPaysTheBest() throws Exception {
        // Board 9h 9d 5h 6h Kc: straight flush, quads, full house, flush, straight.
        String log = play(1, "100 100 100 100 100", "7h 8h 9c 9s Kd Ks Ah 2h 7c 8d 9h 9d 5h 6h Kc",
                "c c c c c c c c c c c c c c c c c c c c");
        // Low nibble the type, then the ranks (0 = deuce, c = ace) compared.
        assertEquals("codes 78 b77 7b6 347c5 74\n", lines(log, "codes"));
        // Seat 0's five cards flagged: board 9h, 5h, 6h and both hole cards.
        assertEquals("pot 0 50 to 0 (1011011)\nstacks 140 90 90 90 90 won 50 0 0 0 0\n", lines(log, "pot") + lines(log, "stacks"));
    }

    @Test
    public void eachPotGoesToTheBestHandAmongTheSeatsInIt() throws Exception {
        // Seat 0 all in for 30, seat 1 for 60; seats 2 and 3 bet on, seat 4 folds to a flop bet.
        // Board 2h 5s 8h 9s 3d: aces, kings, queens, jacks, tens; each pair plays with 9 8 5.
        String log = play(1, "30 60 200 200 200", "Ac Ad Kc Kd Qc Qd Jc Jd Tc Td 2h 5s 8h 9s 3d",
                "c a a c c c r100 c f c c c c");
        assertEquals("pot 2 200 to 2 (0111011)\npot 1 120 to 1 (0111011)\npot 0 150 to 0 (0111011)\n"
                + "stacks 150 120 240 40 140 won 150 120 200 0 0\n", lines(log, "pot") + lines(log, "stacks"));
    }

    @Test
    public void equalHandsSplitThePotAndTheKickerDecides() throws Exception {
        // Board Ks Kd 9c 8h 3s: seats 0 and 1 both play K K A 9 8, seat 3's K K Q J 9 loses.
        String log = play(1, "100 100 100 100 100", "Ah 2c Ad 4c 7s 7c Qh Jc 5c 6d Ks Kd 9c 8h 3s",
                "c c c f c c c c c c c c c c c c c");
        assertEquals("pot 0 45 to 0 (1111010) 1 (1111010)\nstacks 113 112 95 90 90 won 23 22 0 0 0\n",
                lines(log, "pot") + lines(log, "stacks"));
    }

    @Test
    public void blindsMoveRoundPastABustedSeatAndRiseWithTheSchedule() throws Exception {
        String hand = "f f f|";
        String log = play(1, "100 100 0 100 100", null, hand + hand + hand + hand + hand + hand + hand + hand + hand + hand + "f f f");
        String round = "button 1 sb 3:5 bb 4:10 first 0\nbutton 3 sb 4:5 bb 0:10 first 1\n"
                + "button 4 sb 0:5 bb 1:10 first 3\nbutton 0 sb 1:5 bb 3:10 first 4\n";
        // Ten hands a level in this game: the eleventh doubles the blinds.
        assertEquals(round + round + "button 1 sb 3:5 bb 4:10 first 0\nbutton 3 sb 4:5 bb 0:10 first 1\n"
                + "button 4 sb 0:10 bb 1:20 first 3\n", lines(log, "button"));
    }

    @Test
    public void headsUpTheButtonPostsTheSmallBlindAndOnlyLegalActionsAreOffered() throws Exception {
        String log = play(0, "500 500", null, "? r100 ? a ? f | c ? c ?");
        assertEquals("button 1 sb 1:25 bb 0:50 first 1\n"
                // fold, call 25, raise from 100 to everything
                + "offer 1 0:-1 2:25 4:100 4:500\n"
                // a raise to 100 lets the next raise start at 150
                + "offer 0 0:-1 2:50 4:150 4:500\n"
                // against an all in with no one else to act: fold or call
                + "offer 1 0:-1 2:400 -1:-1 -1:-1\n"
                // the uncalled 400 go back: the pot is 200
                + "end mode 11 pot 200 groups 1\nstacks 600 400 won 200 0\n"
                + "button 0 sb 0:25 bb 1:50 first 0\n"
                // the big blind's option: check or raise
                + "offer 1 0:-1 1:-1 4:100 4:400\n"
                // after the flop the big blind acts first: check, or bet from the big blind up
                + "street 5 first 1\noffer 1 0:-1 1:0 3:50 3:350\nend mode 5 pot 100 groups 0\n", log);
    }

    @Test
    public void aShortAllInReopensTheBettingOnlyForSeatsThatHaveNotActed() throws Exception {
        // After the flop seat 2 bets 20, seat 3 calls, seat 4 goes all in for 25 (less than a raise).
        String log = play(1, "100 100 100 100 35", null, "c c c c c r20 c ? a ? f f ?");
        String[] offers = lines(log, "offer").split("\n");
        // Seat 4 may only call with all it has, or raise to its 25.
        assertEquals("offer 4 0:-1 2:20 4:25 4:25", offers[0]);
        // Seat 0 has not acted on the bet: it may call or raise.
        assertTrue(log, offers[1].startsWith("offer 0 0:-1 2:25 4:"));
        // Seat 2 made the bet: it may call the 5 more but not raise.
        assertEquals("offer 2 0:-1 2:5 -1:-1 -1:-1", offers[2]);
    }

    @Test
    public void theEvaluatorRatesAMadeHandAboveAWeakOneAndTheAiPlaysItSo() throws Exception {
        // Flop Kh 7c 2d: seat 0 holds a set of kings, seat 1 eight-three. Seat 2 bets 40 into 50.
        String log = play(1, "100 100 100 100 100", "Kd Ks 8s 3h 4c 5c 6c 6d Ah Qd Kh 7c 2d Js 9h",
                "c c c c c r40 f f p p");
        String[] strong = lines(log, "play 0").trim().split("[ :]");
        String[] weak = lines(log, "play 1").trim().split("[ :]");
        // Strength with 8 fraction bits (256: beats every other holding).
        assertTrue(log, Integer.parseInt(strong[3]) > 240 && Integer.parseInt(weak[3]) < 40);
        // The set raises (kind 4), eight-three folds (kind 0).
        assertEquals(log, "4 0", strong[4] + " " + weak[4]);
    }
}
