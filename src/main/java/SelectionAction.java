/**
 * markDirty sets the player's score to amount, deducting the current score before adding amount;
 * clearDirty does nothing.
 */
public final class SelectionAction extends IntBuffer {
	public final void markDirty(final int amount) {
		final PlayerState playerState = Game.getInstance().getPlayerState();
		playerState.deductScore(playerState.score);
		playerState.addScore(amount);
		playerState.resetLastScore();
	}

	public final void clearDirty() {
	}
}
