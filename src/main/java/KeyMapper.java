/*
 * Turns MIDP key codes into the program's own key numbers, and on first use binds keys in the
 * current App. mapKey handles digits, star, pound and code 0 directly, then tries mapFixedKey,
 * then the canvas game action. A key that matches nothing gives 0. The single instance is cached
 * in GameContext.
 */
import javax.microedition.lcdui.Canvas;

public final class KeyMapper {
	/**
	 * Digit keys '0'..'9' (48..57) map to 17..26; for example '5' (53) gives 22. '*' gives 15 and
	 * '#' gives 16.
	 */
	public static int mapKey(final int keyCode) {
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
			return keyCode - Canvas.KEY_NUM0 + 17;
		}
		switch (keyCode) {
		case 0: {
			return 0;
		}
		case Canvas.KEY_POUND: {
			return 16;
		}
		case Canvas.KEY_STAR: {
			return 15;
		}
		default: {
			int key = mapFixedKey(keyCode);
			if (key != 0) {
				return key;
			}
			// Game actions cover keys without a fixed code: UP gives 1, DOWN 2, LEFT 3, RIGHT 4
			// and FIRE 7.
			try {
				switch (texasholdem09.getCanvas().getGameAction(keyCode)) {
				case Canvas.UP: {
					key = 1;
					break;
				}
				case Canvas.LEFT: {
					key = 3;
					break;
				}
				case Canvas.RIGHT: {
					key = 4;
					break;
				}
				case Canvas.DOWN: {
					key = 2;
					break;
				}
				case Canvas.FIRE: {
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
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
			return keyCode - Canvas.KEY_NUM0 + 17;
		}
		switch (keyCode) {
		default: {
			return 0;
		}
		case 8: {
			return 10;
		}
		case Canvas.KEY_POUND: {
			return 16;
		}
		case Canvas.KEY_STAR: {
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

	public static KeyMapper getInstance() {
		final GameContext context = GameContext.instance();
		// Created once per context, and the constructor's bindings run at that moment.
		if (context.keyMapper == null) {
			context.keyMapper = new KeyMapper();
		}
		return context.keyMapper;
	}
}
