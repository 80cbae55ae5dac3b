/**
 * The cheat entries 6-10 (8784-8787 with one digit, 8792): a mark like any IntBuffer. Nothing in
 * the game reads these entries, so typing their codes changes nothing else.
 */
public final class ComboAction extends IntBuffer {
}
