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
		boolean ret = false;
		int priority = peek();
		// This pop does not update priority, so stage 4 is checked on the next call. Stages 4, 6
		// and 7 can finish in one call.
		if (priority == 2) {
			TargetBinding sprites = game.getSprites();
			if (!waiting) {
				// The sound bank is loaded once, ahead of the indicator, and kept.
				game.getFont().setTarget(ResourceManager.load(65538));
				sprites.acquireTarget();
				waiting = true;
			}
			if (sprites.isValid()) {
				sprites.setAttached(true);
				pop();
			}
		}
		else if (priority == 4) {
			int status = game.getMusic().finishRound();
			if (status == 3 || status == 2) {
				priority = pop();
			}
		}
		if (priority == 6) {
			ShopController curState = game.getGameState();
			if (!waiting) {
				curState.initBilling();
				waiting = true;
			}
			if (curState.isBillingReady()) {
				curState.refreshState();
				priority = pop();
			}
		}
		if (priority == 7) {
			game.getInputHandler().onKey(-89);
			priority = pop();
		}
		if (priority == 8) {
			ret = true;
		}
		return ret;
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
		return peek(); // peek
	}
	
}
