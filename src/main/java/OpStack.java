/**
 * Stages run from the top down, 2, 4, 6 and 7, and end at 8. Stage 8 is never popped, so peek
 * always has a value. Nine slots hold the five pushes.
 */
public final class OpStack {
	public int top;
	public int[] stack;
	public boolean waiting;
	public OpStack() {
		this.stack = null;
		top = -1;
		stack = new int[9];
		push(8);
		push(7);
		push(6);
		push(4);
		push(2);
	}
	
	public final boolean run() {
		Game game = Game.getInstance();
		int stage = peek();
		// This pop does not update stage, so stage 4 is checked on the next call. Stages 4, 6
		// and 7 can finish in one call.
		if (stage == 2) {
			TargetBinding indicator = game.getLoadingIndicator();
			if (!waiting) {
				// The sound bank is loaded once, ahead of the indicator, and kept.
				game.getSounds().setSoundBank(ResourceManager.load(65538));
				indicator.acquireHandle();
				waiting = true;
			}
			if (indicator.isValid()) {
				indicator.setAttached(true);
				pop();
			}
		}
		else if (stage == 4) {
			int status = game.getSaves().loadSaves();
			if (status == 3 || status == 2) {
				stage = pop();
			}
		}
		if (stage == 6) {
			ShopController moreGames = game.getMoreGames();
			if (!waiting) {
				moreGames.initBilling();
				waiting = true;
			}
			if (moreGames.isBillingReady()) {
				moreGames.refreshState();
				stage = pop();
			}
		}
		if (stage == 7) {
			game.getKeyDispatcher().onKey(-89);
			stage = pop();
		}
		return stage == 8;
	}
	
	private int peek() {
		return stack[top];
	}
	private void push(int val) {
		stack[++top] = val; // [next slot at top + 1]
	}
	private int pop() {
		// Clearing waiting lets the next stage run its one-time start.
		waiting = false;
		--top;
		return peek();
	}
	
}
