/**
 * Holds one action's kind and amount; both start at -1, but reset sets amount to 0.
 */
public final class Action {
	public byte kind;
	public int amount;

	public Action() {
		this.kind = -1;
		this.amount = -1;
	}

	public final void reset() {
		this.kind = -1;
		this.amount = 0;
	}

	public final Action copyFrom(Action other) {
		this.kind = other.kind;
		this.amount = other.amount;
		return this;
	}
}
