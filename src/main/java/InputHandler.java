/**
 * Default handler: handleKey always returns false and onEvent does nothing.
 */
public class InputHandler {

	public boolean handleKey(Card cwg, int player, int index) {
		return false;
	}

	public void onEvent(int time, int delta) {
	}

}
