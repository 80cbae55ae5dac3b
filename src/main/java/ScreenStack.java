/**
 * Stack linked through each item's prev field. push links the new item to the old tail, and pop
 * unlinks the tail and returns nothing. peek returns the top. head is the bottom item, and clear
 * pops until empty.
 */
public final class ScreenStack {
	public int size;
	public GameContext3 tail;
	public GameContext3 head;

	public final void push(GameContext3 item) {
		if(this.head == null) {
			this.head = item;
			this.tail = item;
		} else {
			item.prev = this.tail;
			this.tail = item;
		}

		++this.size;
	}

	public final void pop() {
		GameContext3 last = this.tail;
		if(last != null) {
			if(last == this.head) {
				this.head = this.tail = null;
			} else {
				this.tail = last.prev;
				last.prev = null;
			}

			--this.size;
		}

	}

	public final GameContext3 peek() {
		return this.tail;
	}

	public final void clear() {
		while(this.tail != null) {
			this.pop();
		}
	}
}
