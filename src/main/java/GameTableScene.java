/**
 * Runs the screen shown between games: a post-game sequence of messages and dialogs, then a casino
 * carousel where the player picks a table and buys in. advancePhase walks phases 0 to 8 in order.
 * Each step either lets control fall through to the next phase, or opens something through
 * runPhaseAction and returns. A later command 23, or onHide after subPhase 29 or 30, calls
 * advancePhase again, and it resumes from the stored phase. phase and subPhase are mirrored into
 * the game cursor so onEnter can restore them. Only at phase 8 do keys move the carousel, which
 * loads each casino picture in the background and shows it once onEvent finds it ready.
 */
public final class GameTableScene extends LockableItem {

	/**
	 * The career state, Game.getPlayerState().
	 */
	public PlayerState player;
	/**
	 * The settings of the next game, Game.getGameMode().
	 */
	public UnitStats table;
	/**
	 * Position in the post-game sequence. It is -1 until onEnter copies it from the cursor, then 0
	 * to 8; at 8, selecting and playing a casino is allowed.
	 */
	public byte phase;
	/**
	 * Action id last passed to runPhaseAction, or -1 when none is pending. onEnter replays it
	 * through resolveSubPhase, and onHide clears it.
	 */
	public byte subPhase;
	public TextLayout helpLine;
	/**
	 * Resource for the current casino picture. Each loadPicture releases it and replaces it.
	 */
	public SlotHolder pictureData;
	public Panel pictureFrame;
	public StatefulSprite imageSprite;
	/**
	 * When true, the next onFocusGained selects a casino and starts its picture load; onEnter sets
	 * it again.
	 */
	public boolean firstEntry = true;

	/**
	 * Writes through to the cursor so the value outlives this scene; onEnter reads it back.
	 */
	private void setPhase(byte newPhase)
	{
		this.phase = newPhase;
		Game.getInstance().getCursor().phase = this.phase;
	}
	
	private void setSubPhase(byte newSubPhase)
	{
		this.subPhase = newSubPhase;
		Game.getInstance().getCursor().subPhase = this.subPhase;
	}
	/**
	 * Tries hint 1, then hint 2, showing at most one per call. It returns true only when neither
	 * was shown, which lets advancePhase move on to phase 1. The recorded subPhase (0 or 1) is the
	 * confirm dialog that runPhaseAction rebuilds on re-entry.
	 */
	private boolean checkPhaseZero() {
		FlagSet hints = Game.getInstance().getHints();
		if(hints.tryShow((byte) 1, this, 22))
		{
			setSubPhase((byte) 0);
			return false;
		}
		else if(hints.tryShow((byte) 2, this, 22))
		{
			setSubPhase((byte) 1);
			return false;			
		}
		return true;
	}

	/**
	 * Maps the last outcome to a message: 1 gives action 5, 2 gives 4, 3 or 6 gives 2, and 4 gives
	 * 3 only when lastChange is positive. Outcomes 4 and 7 also advance the round. It returns
	 * false when a message was opened so that advancePhase stops.
	 */
	private boolean handlePhaseOne() {
		boolean shown = false;

		switch(this.player.outcome)
		{
		default:
			break;
		case 1:
			runPhaseAction((byte) 5);
			shown = true;
			break;
		case 2:
			runPhaseAction((byte) 4);
			shown = true;
			break;
		case 3:
		case 6:
			runPhaseAction((byte) 2);
			shown = true;
			break;
		case 4:
			if(this.player.lastChange > 0)
			{
				runPhaseAction((byte) 3);
				shown = true;
			}

			// Runs for outcome 4 whether or not the cash-out message was opened.
			advanceRound();
			break;
		case 7:
			advanceRound();
		}

		return !shown;
	}

	private void advanceRound() {
		// Timers are cleared before the player state advances to the next round.
		Game.getInstance().getTimers().clearAll();
		this.player.advance();
	}

	/**
	 * Outcomes 5, 6 and 7 open the top-up message (action 6) and stop the sequence. Outcome 6 can
	 * therefore show action 2 in phase 1 and action 6 here, on separate passes.
	 */
	private boolean handlePhaseTwo() {
		boolean proceed = true;

		switch(this.player.outcome)
		{
		default:
			break;

		case 5:
		case 6:
		case 7:
			runPhaseAction((byte) 6);
			proceed = false;
			break;
		}

		return proceed;
	}

	private boolean checkBankrollCounted() {
		boolean counted = true;

		// If the chip counter has not reached its target, counting starts and false is returned so
		// phase 3 waits. onTimeout later moves the sequence on to phase 4.
		if(!this.chipCounter.isAtTargetState())
		{
			this.chipCounter.countToScore();
			this.player.resetLastScore();
			counted = false;
		}

		return counted;
	}

	/**
	 * Takes the first pending slot among 0 to 15 and opens action i + 12 (slot 3 gives action 15).
	 * It stops after one slot, and phase stays 4, so each later call shows the next pending
	 * achievement.
	 */
	private boolean checkAchievements() {
		boolean proceed = true;
		AchievementTracker achievements = Game.getInstance().getAchievements();
		if(achievements.hasPending())
		{
			for(byte i = 0; i < 16; i++)
			{
				if(achievements.takePending(i))
				{
					runPhaseAction((byte) (i + 12));
					proceed = false;
					break;
				}
			}

		}
		return proceed;
	}

	private boolean checkNewCasinos() {
		boolean proceed = true;

		// Tries flags 1 to 4 in order, and the first that unlocks opens action i + 7 (flag 2 gives
		// action 9, which is label screen 2). Flag 0 is not tried here.
		for(byte i = 1; i < 5; i++)
		{
			if(this.player.tryUnlockFlag(i))
			{
				runPhaseAction((byte) (i + 7));
				proceed = false;
				break;
			}
		}

		return proceed;
	}

	private boolean checkVipHint() {
		// vipCasino 6 skips the hint. Otherwise hint 0 is tried, and subPhase 28 records the
		// confirm dialog to rebuild on re-entry.
		if(this.player.vipCasino == 6) {
			return true;
		}
		if(Game.getInstance().getHints().tryShow((byte) 0, this, 22))
		{
			setSubPhase((byte) 28);
			return false;
		}

		return true;
	}

	private boolean checkInvitations() {
		boolean proceed = true;

		// A challenge takes precedence over the millionaire invite, and only one prompt opens per
		// pass.
		if(this.player.hasChallenge())
		{
			runPhaseAction((byte) 29);
			proceed = false;
		}
		else if(this.player.millionaireInvite)
		{
			runPhaseAction((byte) 30);
			proceed = false;
		}

		return proceed;
	}

	/**
	 * Runs the round phases in order; stops when a phase opens a screen or message.
	 */
	private void advancePhase() {
		// Each block tests phase after the block before it may have changed it, so one call falls
		// through several phases until one of them opens something.
		if(this.phase == 0 && checkPhaseZero())
		{
			setPhase((byte) 1);
		}
		
		if(this.phase == 1) {
			boolean proceed = handlePhaseOne();
			// phase advances before the early return, so the next call starts at phase 2 and does
			// not show the same message again.
			setPhase((byte) 2);
			if(!proceed) {
				return;
			}
		}
		
		if(this.phase == 2)
		{
			this.player.takeChange();
			boolean proceed = handlePhaseTwo();
			setPhase((byte) 3);
			if(!proceed) {
				return;
			}
		}

		if(this.phase == 3)
		{
			
			if(checkBankrollCounted()) {
				setPhase((byte) 4);
			} else {
				// While chips are still counting, the left soft key command is 0; phase 4 sets it
				// back to 5.
				this.leftSoftKey.setCommand(0);
			}	
		}
		
		if(this.phase == 4)
		{
			this.leftSoftKey.setCommand(5);
			if(checkAchievements()) {
				setPhase((byte) 5);
			}			
		}

		if(this.phase == 5 && checkNewCasinos()) {
			setPhase((byte) 6);
		}

		if(this.phase == 6 && checkVipHint()) {
			setPhase((byte) 7);
		}

		if(this.phase == 7) {
			boolean proceed = checkInvitations();
			// Phase 8 is set even when a prompt opened. For these prompts, onHide resumes the
			// sequence rather than command 23.
			setPhase((byte) 8);
			if(!proceed) {
				return;
			}
		}
		
		// Phase 8 is final: the outcome is cleared and the cursor reset, while phase stays 8 so
		// that selection keys and play work.
		if(this.phase == 8) {
			this.player.clearOutcome();
			clearGameState();
		}

	}

	private static void clearGameState()
	{		
		Game.getInstance().getCursor().reset();
	}

	/**
	 * Acts only at phase 8 and when the selected casino's buy-in is affordable. If the VIP table
	 * is affordable too, a prompt is shown first; otherwise command 7 starts a cash game directly.
	 */
	private void playSelected() {
		if(this.player.affordsBuyIn(this.cursor) && this.phase == 8)
		{
			if(canAffordVip()) {
				showPrompt(6, 7, 12, true, 19);
			}
			else {
				onCommand(7);
			}
		}
	}

	/**
	 * VIP play needs the casino marked as VIP and a score that reaches its tier-2 buy-in.
	 */
	private boolean canAffordVip() {
		int casino = this.cursor;
		return this.player.isVipCasino(casino) && this.player.score >= UnitStats.buyIn(casino, 2);
	}

	/**
	 * With no screen open, 5 runs the play flow, 6 starts a tournament and 7 a cash game. When a
	 * screen is open, the command is posted on instead.
	 */
	private void handleTableKey(int command)
	{
		if(this.activeScreen == null)
		{
			switch(command)
			{
			case 5:
				playSelected();
				return;
			case 6:
				startTournament();
				return;
			case 7:
				startCashGame();
				break;
			default:
				break;
			}
			return;
		}

		postCommand(command);
	}

	/**
	 * Opens a StatusScreen for the selected casino when nothing is open. It closes the scene only
	 * when the open screen's kind is 4, and leaves other screens alone.
	 */
	private void toggleCasinoDetails()
	{
		if(this.activeScreen == null)
		{
			showScreen(new StatusScreen(this, this.leftSoftKey, this.rightSoftKey, this.cursor, this.player.isVipCasino(this.cursor)), true);
			return;
		}
		
		if(this.activeScreen.kind == 4) {
			this.close();
		}
		
	}

	/**
	 * Replays the stored subPhase after re-entry. The sequence continues when nothing is stored or
	 * when the replayed action opens nothing.
	 */
	private void resolveSubPhase()
	{
		boolean advance = true;

		if(this.subPhase != -1)
		{
			advance = !runPhaseAction(this.subPhase);
		}

		if(advance)
		{
			advancePhase();
		}
	}

	/**
	 * Records the id as subPhase first so that a re-entry can replay it. It returns false only for
	 * confirm dialogs 0, 1 and 28 when the state saver is disabled, so the caller goes on without
	 * waiting.
	 */
	private boolean runPhaseAction(byte actionId)
	{
		boolean shown = true;
		this.setSubPhase(actionId);
		
		switch(this.subPhase)
		{
		default:
			break;

		case 0:
			if(Game.getInstance().getStateSaver().enabled)	{
				showScreen(new ConfirmDialog(this, this.leftSoftKey, this.rightSoftKey, (byte) 1, 22), false);
			}
			else
			{
				shown = false;
			}
			break;

		case 1:
			if(Game.getInstance().getStateSaver().enabled)
			{
				showScreen(new ConfirmDialog(this, this.leftSoftKey, this.rightSoftKey, (byte) 2, 22), false);
			}
			else
			{
				shown = false;
			}

			break;

		case 2:
			showMessage(buildKnockedOutText(), 22);
			break;

		case 3:
			showMessage(buildCashOutLabel(), 22);
			break;

		case 4:
			showMessage(buildInTheMoneyLabel(), 22);
			break;

		case 5:
			showMessage(buildTournamentWonLabel(), 22);
			break;

		case 6:
			showMessage(buildTopUpText(), 22);
			break;

		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			// Ids 7 to 11 map to label screens 0 to 4.
			showScreen(new CasinoLabelScreen(this, this.leftSoftKey, this.rightSoftKey, this.subPhase - 7), false);
			break;

		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
			// Ids 12 to 27 map to achievement slots 0 to 15, the inverse of i + 12 in
			// checkAchievements.
			showScreen(new ActionSlot(this, this.leftSoftKey, this.rightSoftKey, (byte) (this.subPhase - 12), true, 22), false);
			break;

		case 28:
			if(Game.getInstance().getStateSaver().enabled)
			{
				showScreen(new ConfirmDialog(this, this.leftSoftKey, this.rightSoftKey, (byte) 0, 22), false);
			}
			else
			{
				shown = false;
			}
			break;

		case 29:
			showPrompt(14, 16, buildOpponentLabel(), false);
			break;

		case 30:
			showPrompt(18, 20, buildInvitationText(), false);
		}

		return shown;
	}

	/**
	 * Builds "label : amount" from the tier-1 buy-in. If it is affordable, font 4 is used: the
	 * label goes to the top when VIP is also affordable, otherwise it is centred (parent height
	 * 40, label 10 gives y = 15). If it is not affordable, font 2 is used at the top.
	 */
	private void showBuyIn() {
		int casino = this.cursor;
		CString buyIn = new CString(CString.from(this.buffer.getValue(5)));
		buyIn.concat(ByteStrings.stringToBuffer(" : "));
		buyIn.concat(new CString(UnitStats.buyIn(casino, 1)));

		TextLayout label = TextLayout.from(this.buffer.getValue(4));
		label.setText(buyIn);

		// The font resource is loaded only for this lookup and is released at the end.
		SlotHolder fontData = ResourceManager.load(2949210);
		ObjectBuffer fonts = fontData.buffer;

		StateHolder2 font;
		if(this.player.affordsBuyIn(casino))
		{
			font = StateHolder2.cast(fonts.getValue(4));
			if(canAffordVip())
			{
				label.setPosition(label.x, (short) 0);
			}
			else
			{
				label.setPosition(label.x, (short) (label.parent.height / 2 - label.height / 2));
			}
		}
		else
		{
			font = StateHolder2.cast(fonts.getValue(2));
			label.setPosition(label.x, (short) 0);
		}

		label.setFont(font);

		ResourceManager.release(fontData);
	}

	/**
	 * If affordable, the line shows the VIP label with its tier-2 amount, or text 27 when there is
	 * no VIP option. If not affordable, it shows text 26 or 25, chosen by the casino's flag.
	 */
	private void showSecondLine() {
		CString text; 
		if(this.player.affordsBuyIn(this.cursor))
		{
			if(canAffordVip())
			{
				text = new CString(CString.from(this.buffer.getValue(24)));
				text.concat(ByteStrings.stringToBuffer(" : "));
				text.concat(new CString(UnitStats.buyIn(this.cursor, 2)));
			}
			else
			{
				text = new CString(CString.from(this.buffer.getValue(27)));
			}
		}
		else
		{
			CString reason;
			if(this.player.isFlagSet(this.cursor))
			{
				reason = CString.from(this.buffer.getValue(26));
			}
			else
			{
				reason = CString.from(this.buffer.getValue(25));
			}

			text = new CString(reason);
		}

		TextLayout label = TextLayout.from(this.buffer.getValue(6));
		label.setText(text);
	}

	/**
	 * Millionaire games are forced to casino 4. Tournaments start at round 1 and other modes at 0,
	 * and the blind level is reset.
	 */
	private void setUpGame()
	{
		int casino = this.cursor;
		UnitStats stats = this.table;

		if(stats.isCareerMillionaireGame())
		{
			casino = 4;
		}

		stats.setCasino(casino);
		stats.opponentLevel = casino;
		stats.round = stats.isCareerTournament() ? 1 : 0;
		stats.blindLevel = 0;
	}

	private void refreshCasino()
	{
		// Takes the carousel selection as the cursor. Picture marks stay hidden until showPicture,
		// then the labels and play key are rebuilt.
		this.cursor = this.items.selectedIndex;
		setPictureMarksVisible(false);
		updateAffordMark();
		showBuyIn();
		showSecondLine();
		updatePlayKey();
	}

	/**
	 * When the casino's flag is not set, only the lock can show. When it is set, the lock is
	 * hidden and the VIP mark shows only if visible is true and VIP play is affordable.
	 */
	private void setPictureMarksVisible(boolean visible)
	{
		Card lock = FrameAnimator.fromObject(this.buffer.getValue(11));
		Card vipMark = FrameAnimator.fromObject(this.buffer.getValue(12));

		if(this.player.isFlagSet(this.cursor))
		{
			lock.setVisible(false);
			vipMark.setVisible(visible && canAffordVip());
		}
		else
		{
			lock.setVisible(visible);
			vipMark.setVisible(false);
		}
	}

	/**
	 * The left soft key gets command 5 when the buy-in is affordable and 0 otherwise.
	 */
	private void updatePlayKey() {
		CString text;
		int command;
		if(this.player.affordsBuyIn(this.cursor))
		{
			text = CString.from(this.buffer.getValue(29));
			command = 5;
		}
		else
		{
			text = CString.from(this.buffer.getValue(30));
			command = 0;
		}
		this.leftSoftKey.setLabel(new CString(text));
		this.leftSoftKey.setCommand(command);
	}

	private void updateAffordMark() {
		Card mark = StatefulSprite.cast(this.buffer.getValue(10));
		mark.setVisible(!this.player.affordsBuyIn(this.cursor));
	}

	/**
	 * Attaches the loading indicator and registers the handler until showPicture undoes both. It
	 * releases any previous picture, hides the frame, and picks a resource id by selected index 0
	 * to 4; any other index falls back to the first id.
	 */
	private void loadPicture() {
		Game.getInstance().getLoadingIndicator().setAttached(true);
		this.handler.register();
		this.imageSprite.setImage((SpriteBase) null);

		if(this.pictureData != null)
		{
			ResourceManager.release(this.pictureData);
			this.pictureFrame.setVisible(false);
		}

		int pictureId = 0x7800F;

		switch(this.items.selectedIndex)
		{
		default:
			break;

		case 0:
			pictureId = 0x7800F;
			break;

		case 1:
			pictureId = 0x80010;
			break;

		case 2:
			pictureId = 0x88011;
			break;

		case 3:
			pictureId = 0x90012;
			break;

		case 4:
			pictureId = 0x98013;
			break;
		}

		this.pictureData = ResourceManager.load(pictureId);
		// Labels refresh at once, while the picture and its marks follow once onEvent finds the
		// data ready.
		this.refreshCasino();
	}

	private void showPicture() {
		ObjectBuffer data = this.pictureData.buffer;
		SpriteBase picture = SpriteBase.fromObject(data.getValue(0));

		this.pictureFrame.setVisible(true);
		this.imageSprite.setImage(picture);

		this.handler.unregister();
		Game.getInstance().getLoadingIndicator().setAttached(false);
		this.items.postEvent(this.items, -128, 1);

		this.setPictureMarksVisible(true);
	}

	private boolean isPictureLoaded()
	{
		return this.pictureData.isReady();
	}

	private void startCashGame() {
		this.table.setMode(1);
		startGame();
	}

	private void startHeadsUp() {
		this.table.setMode(0);
		startGame();
	}

	private void startTournament() {
		this.table.setMode(2);
		startGame();
	}

	private void startMillionaireGame() {
		this.table.setMode(3);
		startGame();
	}

	/**
	 * setUpGame must come first so getBuyIn uses the final casino and mode. Achievements are reset
	 * before the buy-in is recorded, and tournaments clear the VIP casino.
	 */
	private void startGame() {
		setUpGame();
		Game.getInstance().getAchievements().reset();
		Game.getInstance().getAchievements().recordBuyIn();
		this.player.deductScore(this.table.getBuyIn());

		if(this.table.isCareerTournament())
		{
			this.player.clearVipCasino();
		}

		sendCommand(-74);
	}


	/**
	 * Walks down from the current casino to the highest one whose tier-1 buy-in the score covers,
	 * stopping at 0 even if that is unaffordable. For example, from 3, with a score below
	 * buyIn(3,1) and buyIn(2,1) but at least buyIn(1,1), it gives 1.
	 */
	private int findAffordableCasino() {
		int casino = this.table.getCasino();

		for(; casino > 0 && this.player.score < UnitStats.buyIn(casino, 1); casino--)
		{
		}

		return casino;
	}

	private CString buildCashOutLabel() {
		int textIndex = 19;

		if(this.table.isCareerTournament())
		{
			textIndex = 20;
		}

		return buildChipsLabel(textIndex);
	}

	/**
	 * Replaces the [CHIPS] placeholder in the chosen text with lastChange.
	 */
	private CString buildChipsLabel(int textIndex) {
		CString tag = new CString(ByteStrings.stringToBuffer("[CHIPS]"));
		CString label = new CString(CString.from(this.buffer.getValue(textIndex)));
		GameUtils.replaceSubstring(label, tag, new CString(this.player.lastChange));

		return label;
	}

	private CString buildInTheMoneyLabel() {
		return buildChipsLabel(22);
	}

	private CString buildTournamentWonLabel() {
		return buildChipsLabel(21);
	}

	private CString buildOpponentLabel() {
		// Challenger ids are offset by 18, so challenger 19 takes its name from text 14. The chip
		// amount is the current casino's tier-0 buy-in.
		int boss = this.player.challenger - 18;
		CString template = CString.from(this.buffer.getValue(18));
		CString name = CString.from(this.buffer.getValue(13 + boss));
		CString label = new CString(template);

		GameUtils.replaceSubstring(label, new CString(ByteStrings.stringToBuffer("[OPPONENT]")), name);
		GameUtils.replaceSubstring(label, new CString(ByteStrings.stringToBuffer("[CHIPS]")), new CString(UnitStats.buyIn(this.table.getCasino(), 0)));

		return label;
	}

	private CString buildKnockedOutText() {
		return new CString(CString.from(this.buffer.getValue(23)));
	}

	private CString buildTopUpText() {
		return new CString(CString.from(this.buffer.getValue(28)));
	}

	private CString buildInvitationText() {
		return CString.from(this.buffer.getValue(17));
	}

	/**
	 * phase and subPhase start at -1 until onEnter copies them from the cursor.
	 */
	public GameTableScene(int typeId, int resourceId)
	{
		super(typeId, resourceId);
		this.player = Game.getInstance().getPlayerState();
		this.table = Game.getInstance().getGameMode();
		this.phase = -1;
		this.subPhase = -1;
	}

	public final void onEnter()
	{
		super.onEnter();

		this.firstEntry = true;
		this.phase = Game.getInstance().getCursor().phase;
		this.subPhase = Game.getInstance().getCursor().subPhase;

		// A cursor of 0 is treated as unset and replaced by the highest affordable casino.
		int casino = this.cursor == 0 ? findAffordableCasino() : this.cursor;

		CardLayout.arrangeCards(this.items, casino);

		resolveSubPhase();
		this.refreshCasino();
		this.updateAffordMark();
	}

	public final void loadItems()
	{
		super.loadItems();
		this.pictureFrame = Panel.cast(this.buffer.getValue(9));
		this.imageSprite = StatefulSprite.cast(this.buffer.getValue(8));
		this.pictureFrame.setVisible(false);
		this.helpLine = TextLayout.from(this.buffer.getValue(7));
	}

	public final void release()
	{
		if(this.handler != null)
		{
			this.handler.unregister();
		}
		if(this.pictureFrame != null)
		{
			this.pictureFrame = null;
		}
		if(this.imageSprite != null)
		{
			this.imageSprite.setImage((SpriteBase) null);
			this.imageSprite = null;
		}

		// Picture data is released only once it is ready.
		if(this.pictureData != null && this.pictureData.isReady())
		{
			ResourceManager.release(this.pictureData);
			this.pictureData = null;
		}

		super.release();
	}

	public final void onFocusGained()
	{

		// On the first focus after entering, a casino is selected and its picture load starts.
		// onEvent(0, 0) then checks at once whether the picture is ready.
		this.handler.register();
		if(this.firstEntry)
		{
			int casino = this.cursor;
			if(this.cursor == 0)
			{
				casino = findAffordableCasino();
			}
			this.items.select(casino, false);
			loadPicture();
			this.firstEntry = false;
		}
		this.onEvent(0, 0);
	}

	public final void onHide()
	{
		// Prompts 29 and 30 do not resume through command 23, so hiding resumes the sequence here.
		// subPhase is then cleared so the next onEnter does not replay it.
		if(this.subPhase == 30 || this.subPhase == 29)
		{
			advancePhase();
		}
		setSubPhase((byte) -1);
		setPaused(true);
		super.onHide();
	}

	public final void onShow()
	{
		setPaused(false);
		super.onShow();
	}

	public final boolean onKeyDown(int keyCode)
	{
		boolean handled = false;
		switch(keyCode)
		{
		default:
			break;

		case 4:
		case 3:
			// Left and right move the carousel only at phase 8, while nothing is loading and no
			// screen is open, and not past index 0 or 4.
			if(this.phase == 8 && 
			!Game.getInstance().getLoadingIndicator().isAttached() && 
			!hasActiveScreen() && ((keyCode == 3 && this.items.selectedIndex != 0) ||
			(keyCode == 4 && this.items.selectedIndex != 4)))
			{
				this.items.handleEvent(this.items, -119, keyCode);
				this.onEvent(0, 0);
				loadPicture();
				handled = true;
			}

			break;
		}
		if(!handled && !super.onKeyDown(keyCode))
		{
			return false;
		}

		return true;
	}

	public final boolean onKeyUp(int keyCode)
	{
		// While the loading indicator is attached, every key-up counts as handled and never
		// reaches super.
		boolean handled = Game.getInstance().getLoadingIndicator().isAttached();

		if(!handled && keyCode == 16 && this.phase == 8)
		{
			toggleCasinoDetails();
			handled = true;
		}

		if(!handled && !super.onKeyUp(keyCode)) {
			return false;
		}		

		return true;
	}

	public final boolean onCommand(int command)
	{
		boolean handled = true;

		switch(command)
		{
		case 5:
		case 6:
		case 7:
			handleTableKey(command);
			break;

		case 24:
			this.close();
			break;

		// Command 22 defers the advance by posting 23, which calls advancePhase on a later
		// dispatch.
		case 22:
			postCommand(23);
			break;

		case 21:
			this.player.clearMillionaireInvite();
			break;
			
		case 23:
			advancePhase();			
			break;

		case 17:
			this.player.challenger = -1;
			break;

		case 19:
			startMillionaireGame();
			break;

		case 15:
			startHeadsUp();
			break;

		default:
			handled = false;
			break;
		}

		if(!handled && !super.onCommand(command))
		{
			return false;
		}

		return true;
	}

	private void setPaused(boolean paused)
	{
	}

	/**
	 * Ends the phase-3 wait for chip counting and continues the sequence.
	 */
	public final void onTimeout()
	{
		if(this.phase == 3)
		{
			this.setPhase((byte) 4);
			advancePhase();
		}
	}

	public final void onEvent(int time, int delta)
	{
		// The picture is polled on every event until it is loaded. The scene closes when an open
		// screen of kind 4 reaches its phase 4.
		if(isPictureLoaded())
		{
			showPicture();
		}
		super.onEvent(time, delta);
		if(this.activeScreen != null && this.activeScreen.phase == 4 && this.activeScreen.kind == 4)
		{
			this.close();
		}
	}
}
