import javax.microedition.lcdui.Canvas;

public final class KeyMapper {
	/**
	 * Digit keys '0'..'9' (48..57) map to 17..26; for example '5' (53) gives 22. '*' gives 15 and
	 * '#' gives 16.
	 */
	public static int mapKey(final int keyCode) {
		if (keyCode >= 48 && keyCode <= 57) {
			return keyCode - 48 + 17;
		}
		switch (keyCode) {
		case 0: {
			return 0;
		}
		case 35: {
			return 16;
		}
		case 42: {
			return 15;
		}
		default: {
			// Fixed codes win; the canvas game action is asked only when no fixed mapping exists.
			int key = mapFixedKey(keyCode);
			if (key != 0) {
				return key;
			}
			try {
				// UP, DOWN, LEFT, RIGHT and FIRE map to 1, 2, 3, 4 and 7. An unmapped action or a
				// thrown exception leaves 0.
				switch (((Canvas)texasholdem09.getCanvas()).getGameAction(keyCode)) {
				case 1: {
					key = 1;
					break;
				}
				case 2: {
					key = 3;
					break;
				}
				case 5: {
					key = 4;
					break;
				}
				case 6: {
					key = 2;
					break;
				}
				case 8: {
					key = 7;
					break;
				}
				default: {
					break;
				}
				}
			} catch (Exception ex) {
			}
			return key;
		}
		}
	}

	private static int mapFixedKey(final int keyCode) {
		if (keyCode >= 48 && keyCode <= 57) {
			return keyCode - 48 + 17;
		}
		switch (keyCode) {
		default: {
			return 0;
		}
		case 8: {
			return 10;
		}
		case 35: {
			return 16;
		}
		case 42: {
			return 15;
		}
		}
	}

	public KeyMapper() {
		App.current().bindKey(7, 5);
		App.current().bindKey(13, 5);
		App.current().bindKey(9, 6);
		App.current().bindKey(10, 6);
		App.current().bindKey(14, 6);
	}

	/**
	 * Created once and then cached on the GameContext.
	 */
	public static KeyMapper getInstance() {
		final GameContext context = GameContext.instance();
		if (context.sound == null) {
			context.sound = new KeyMapper();
		}
		return context.sound;
	}
}
