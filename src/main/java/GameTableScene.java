public final class GameTableScene extends LockableItem {

	/**
	 * cached reference of Game.getGameState()
	 */
	public PlayerState game;
	/**
	 * cached reference of Game.getCamera()
	 */
	public UnitStats table;
	public byte phase;
	public byte subPhase;
	public TextLayout dialog;
	public SlotHolder popup2;
	public Panel overlayPanel;
	public StatefulSprite imageSprite;
	public boolean firstEntry = true;

	private void setPhase(byte newPhase)
	{
		this.phase = newPhase;
		Game.getInstance().getLevel().cursorX = this.phase;
	}
	
	private void setSubPhase(byte newSubPhase)
	{
		this.subPhase = newSubPhase;
		Game.getInstance().getLevel().cursorY = this.subPhase;
	}
	private boolean checkPhaseZero() {
		FlagSet inventory = Game.getInstance().getSettings();
		if(inventory.tryShow((byte) 1, this, 22))
		{
			setSubPhase((byte) 0);
			return false;
		}
		else if(inventory.tryShow((byte) 2, this, 22))
		{
			setSubPhase((byte) 1);
			return false;			
		}
		return true;
	}

	private boolean handlePhaseOne() {
		boolean flag = false;

		switch(this.game.state)
		{
		default:
			break;
		case 1:
			runPhaseAction((byte) 5);
			flag = true;
			break;
		case 2:
			runPhaseAction((byte) 4);
			flag = true;
			break;
		case 3:
		case 6:
			runPhaseAction((byte) 2);
			flag = true;
			break;
		case 4:
			if(this.game.lastChange > 0)
			{
				runPhaseAction((byte) 3);
				flag = true;
			}

			advanceRound();
			break;
		case 7:
			advanceRound();
		}

		return !flag;
	}

	private void advanceRound() {
		Game.getInstance().getScore().clearAll();
		this.game.advance();
	}

	private boolean handlePhaseTwo() {
		boolean flag = true;

		switch(this.game.state)
		{
		default:
			break;

		case 5:
		case 6:
		case 7:
			runPhaseAction((byte) 6);
			flag = false;
			break;
		}

		return flag;
	}

	private boolean checkDeckReady() {
		boolean flag = true;

		if(!this.grid.isAtTargetState())
		{
			this.grid.clearEntries();
			this.game.resetLastScore();
			flag = false;
		}

		return flag;
	}

	private boolean checkTimerExpired() {
		boolean flag = true;
		AchievementTracker score = Game.getInstance().getAnimations();
		if(score.hasPending())
		{
			for(byte i = 0; i < 16; i++)
			{
				if(score.takePending(i))
				{
					runPhaseAction((byte) (i + 12));
					flag = false;
					break;
				}
			}

		}
		return flag;
	}

	private boolean checkSeatOccupied() {
		boolean flag = true;

		for(byte i = 1; i < 5; i++)
		{
			if(this.game.tryUnlockFlag(i))
			{
				runPhaseAction((byte) (i + 7));
				flag = false;
				break;
			}
		}

		return flag;
	}

	private boolean checkBankrupt() {
		if(this.game.tier == 6) {
			return true;
		}
		if(Game.getInstance().getSettings().tryShow((byte) 0, this, 22))
		{
			setSubPhase((byte) 28);
			return false;
		}

		return true;
	}

	private boolean checkEndConditions() {
		boolean complete = true;

		if(this.game.isReady())
		{
			runPhaseAction((byte) 29);
			complete = false;
		}
		else if(this.game.bonusActive)
		{
			runPhaseAction((byte) 30);
			complete = false;
		}

		return complete;
	}

	/**
	 * Runs the round phases in order; stops when a phase opens a screen or message.
	 */
	private void advancePhase() {
		if(this.phase == 0 && checkPhaseZero())
		{
			setPhase((byte) 1);
		}
		
		if(this.phase == 1) {
			boolean proceed = handlePhaseOne();
			setPhase((byte) 2);
			if(!proceed) {
				return;
			}
		}
		
		if(this.phase == 2)
		{
			this.game.takeChange();
			boolean proceed = handlePhaseTwo();
			setPhase((byte) 3);
			if(!proceed) {
				return;
			}
		}

		if(this.phase == 3)
		{
			
			if(checkDeckReady()) {
				setPhase((byte) 4);
			} else {
				this.headerText.setStateCode(0);
			}	
		}
		
		if(this.phase == 4)
		{
			this.headerText.setStateCode(5);
			if(checkTimerExpired()) {
				setPhase((byte) 5);
			}			
		}

		if(this.phase == 5 && checkSeatOccupied()) {
			setPhase((byte) 6);
		}

		if(this.phase == 6 && checkBankrupt()) {
			setPhase((byte) 7);
		}

		if(this.phase == 7) {
			boolean proceed = checkEndConditions();
			setPhase((byte) 8);
			if(!proceed) {
				return;
			}
		}
		
		if(this.phase == 8) {
			this.game.resetState();
			clearGameState();
		}

	}

	private static void clearGameState()
	{		
		Game.getInstance().getLevel().reset();
	}

	private void autoResolveRound() {
		if(this.game.reachesTier(this.cursor) && this.phase == 8)
		{
			if(canAffordBonus()) {
				showPrompt(6, 7, 12, true, 19);
			}
			else {
				onCommand(7);
			}
		}
	}

	private boolean canAffordBonus() {
		int i = this.cursor;
		return this.game.isTier(i) && this.game.score >= UnitStats.tableC(i, 2);
	}

	private void handleTableKey(int keyCode)
	{
		if(this.activeScreen == null)
		{
			switch(keyCode)
			{
			case 5:
				autoResolveRound();
				return;
			case 6:
				actionFold();
				return;
			case 7:
				actionRaise();
				break;
			default:
				break;
			}
			return;
		}

		postCommand(keyCode);
	}

	private void openSettingsDialog()
	{
		if(this.activeScreen == null)
		{
			StatusScreen dtc = new StatusScreen(this, this.headerText, this.footerText, this.cursor, this.game.isTier(this.cursor));
			showScreen(dtc, true);
			return;
		}
		
		if(this.activeScreen.kind == 4) {
			this.close();
		}
		
	}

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

	private boolean runPhaseAction(byte actionId)
	{
		boolean flag = true;
		this.setSubPhase(actionId);
		
		switch(this.subPhase)
		{
		default:
			break;

		case 0:
			if(Game.getInstance().getSound().enabled)	{
				showScreen(new ConfirmDialog(this, this.headerText, this.footerText, (byte) 1, 22), false);
			}
			else
			{
				flag = false;
			}
			break;

		case 1:
			if(Game.getInstance().getSound().enabled)
			{
				showScreen(new ConfirmDialog(this, this.headerText, this.footerText, (byte) 2, 22), false);
			}
			else
			{
				flag = false;
			}

			break;

		case 2:
			showMessage(buildMessageText(), 22);
			break;

		case 3:
			showMessage(buildDefaultChipsLabel(), 22);
			break;

		case 4:
			showMessage(buildPlayerChipsLabel(), 22);
			break;

		case 5:
			showMessage(buildDealerChipsLabel(), 22);
			break;

		case 6:
			showMessage(buildFoldText(), 22);
			break;

		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			showScreen(new CasinoLabelScreen(this, this.headerText, this.footerText, this.subPhase - 7), false);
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
			showScreen(new ActionSlot(this, this.headerText, this.footerText, (byte) (this.subPhase - 12), true, 22), false);
			break;

		case 28:
			if(Game.getInstance().getSound().enabled)
			{
				showScreen(new ConfirmDialog(this, this.headerText, this.footerText, (byte) 0, 22), false);
			}
			else
			{
				flag = false;
			}
			break;

		case 29:
			showPrompt(14, 16, buildOpponentLabel(), false);
			break;

		case 30:
			showPrompt(18, 20, buildInfoText(), false);
		}

		return flag;
	}

	private void showTitleDialog() {
		int i = this.cursor;
		CString point = new CString(CString.from(this.buffer.getValue(5)));
		point.concat(ByteStrings.stringToBuffer(" : "));
		point.concat(new CString(UnitStats.tableC(i, 1)));

		TextLayout label = TextLayout.from(this.buffer.getValue(4));
		label.setText(point);

		SlotHolder factory = ResourceManager.load(2949210);
		ObjectBuffer xmlData = factory.owner;

		StateHolder2 sprite;
		if(this.game.reachesTier(i))
		{
			sprite = StateHolder2.cast(xmlData.getValue(4));
			if(canAffordBonus())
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
			sprite = StateHolder2.cast(xmlData.getValue(2));
			label.setPosition(label.x, (short) 0);
		}

		label.setFont(sprite);

		ResourceManager.release(factory);
	}

	private void showResultDialog() {
		CString str; 
		if(this.game.reachesTier(this.cursor))
		{
			if(canAffordBonus())
			{
				str = new CString(CString.from(this.buffer.getValue(24)));
				str.concat(ByteStrings.stringToBuffer(" : "));
				str.concat(new CString(UnitStats.tableC(this.cursor, 2)));
			}
			else
			{
				str = new CString(CString.from(this.buffer.getValue(27)));
			}
		}
		else
		{
			CString temp;
			if(this.game.isFlagSet(this.cursor))
			{
				temp = CString.from(this.buffer.getValue(26));
			}
			else
			{
				temp = CString.from(this.buffer.getValue(25));
			}

			str = new CString(temp);
		}

		TextLayout label = TextLayout.from(this.buffer.getValue(6));
		label.setText(str);
	}

	private void resetBettingState()
	{
		int i = this.cursor;
		UnitStats camera = this.table;

		if(camera.isModeSaved3())
		{
			i = 4;
		}

		camera.setValue(i);
		camera.speed = i;
		camera.count = camera.isModeSaved2() ? 1 : 0;
		camera.defense = 0;
	}

	private void refreshRound()
	{
		this.cursor = this.items.selectedIndex;
		setTableVisible(false);
		updateHintToggle();
		showTitleDialog();
		showResultDialog();
		showPrompt();
	}

	private void setTableVisible(boolean visible)
	{
		Card target11 = FrameAnimator.fromObject(this.buffer.getValue(11));
		Card target12 = FrameAnimator.fromObject(this.buffer.getValue(12));

		if(this.game.isFlagSet(this.cursor))
		{
			target11.setVisible(false);
			target12.setVisible(visible && canAffordBonus());
		}
		else
		{
			target11.setVisible(visible);
			target12.setVisible(false);
		}
	}

	private void showPrompt() {
		CString str;
		int flag;
		if(this.game.reachesTier(this.cursor))
		{
			str = CString.from(this.buffer.getValue(29));
			flag = 5;
		}
		else
		{
			str = CString.from(this.buffer.getValue(30));
			flag = 0;
		}
		this.headerText.setLabel(new CString(str));
		this.headerText.setStateCode(flag);
	}

	private void updateHintToggle() {
		Card target = StatefulSprite.cast(this.buffer.getValue(10));
		target.setVisible(!this.game.reachesTier(this.cursor));
	}

	private void startNewHand() {
		Game.getInstance().getSprites().setAttached(true);
		this.handler.register();
		this.imageSprite.setImage((SpriteBase) null);

		if(this.popup2 != null)
		{
			ResourceManager.release(this.popup2);
			this.overlayPanel.setVisible(false);
		}

		int id = 0x7800F;

		switch(this.items.selectedIndex)
		{
		default:
			break;

		case 0:
			id = 0x7800F;
			break;

		case 1:
			id = 0x80010;
			break;

		case 2:
			id = 0x88011;
			break;

		case 3:
			id = 0x90012;
			break;

		case 4:
			id = 0x98013;
			break;
		}

		this.popup2 = ResourceManager.load(id);
		this.refreshRound();
	}

	private void finishHand() {
		ObjectBuffer data = this.popup2.owner;
		SpriteBase result = SpriteBase.fromObject(data.getValue(0));

		this.overlayPanel.setVisible(true);
		this.imageSprite.setImage(result);

		this.handler.unregister();
		Game.getInstance().getSprites().setAttached(false);
		this.items.postEvent(this.items, -128, 1);

		this.setTableVisible(true);
	}

	private boolean isPopupOpen()
	{
		return this.popup2.isReady();
	}

	private void actionRaise() {
		this.table.setMode(1);
		saveAndReturn();
	}

	private void actionCheck() {
		this.table.setMode(0);
		saveAndReturn();
	}

	private void actionFold() {
		this.table.setMode(2);
		saveAndReturn();
	}

	private void actionCall() {
		this.table.setMode(3);
		saveAndReturn();
	}

	private void saveAndReturn() {
		resetBettingState();
		Game.getInstance().getAnimations().reset();
		Game.getInstance().getAnimations().recordRound();
		this.game.deductScore(this.table.getCurrent());

		if(this.table.isModeSaved2())
		{
			this.game.resetTier();
		}

		sendCommand(-74);
	}


	private int findBettingLevel() {
		int level = this.table.getValue();

		for(; level > 0 && this.game.score < UnitStats.tableC(level, 1); level--)
		{
		}

		return level;
	}

	private CString buildDefaultChipsLabel() {
		int id = 19;

		if(this.table.isModeSaved2())
		{
			id = 20;
		}

		return buildChipsLabel(id);
	}

	private CString buildChipsLabel(int id) {
		CString tag = new CString(ByteStrings.stringToBuffer("[CHIPS]"));
		CString label = new CString(CString.from(this.buffer.getValue(id)));
		GameUtils.replaceSubstring(label, tag, new CString(this.game.lastChange));

		return label;
	}

	private CString buildPlayerChipsLabel() {
		return buildChipsLabel(22);
	}

	private CString buildDealerChipsLabel() {
		return buildChipsLabel(21);
	}

	private CString buildOpponentLabel() {
		int id = this.game.selection - 18;
		CString tag = CString.from(this.buffer.getValue(18));
		CString name = CString.from(this.buffer.getValue(13 + id));
		CString label = new CString(tag);

		GameUtils.replaceSubstring(label, new CString(ByteStrings.stringToBuffer("[OPPONENT]")), name);
		GameUtils.replaceSubstring(label, new CString(ByteStrings.stringToBuffer("[CHIPS]")), new CString(UnitStats.tableC(this.table.getValue(), 0)));

		return label;
	}

	private CString buildMessageText() {
		return new CString(CString.from(this.buffer.getValue(23)));
	}

	private CString buildFoldText() {
		return new CString(CString.from(this.buffer.getValue(28)));
	}

	private CString buildInfoText() {
		return CString.from(this.buffer.getValue(17));
	}

	public GameTableScene(int gameType, int mode)
	{
		super(gameType, mode);
		this.game = Game.getInstance().getCollision();
		this.table = Game.getInstance().getCamera();
		this.phase = -1;
		this.subPhase = -1;
	}

	public final void onEnter()
	{
		super.onEnter();

		this.firstEntry = true;
		this.phase = Game.getInstance().getLevel().cursorX;
		this.subPhase = Game.getInstance().getLevel().cursorY;

		int i = this.cursor == 0 ? findBettingLevel() : this.cursor;

		CardLayout.arrangeCards(this.items, i);

		resolveSubPhase();
		this.refreshRound();
		this.updateHintToggle();
	}

	public final void loadItems()
	{
		super.loadItems();
		this.overlayPanel = Panel.cast(this.buffer.getValue(9));
		this.imageSprite = StatefulSprite.cast(this.buffer.getValue(8));
		this.overlayPanel.setVisible(false);
		this.dialog = TextLayout.from(this.buffer.getValue(7));
	}

	public final void release()
	{
		if(this.handler != null)
		{
			this.handler.unregister();
		}
		if(this.overlayPanel != null)
		{
			this.overlayPanel = null;
		}
		if(this.imageSprite != null)
		{
			this.imageSprite.setImage((SpriteBase) null);
			this.imageSprite = null;
		}

		if(this.popup2 != null && this.popup2.isReady())
		{
			ResourceManager.release(this.popup2);
			this.popup2 = null;
		}

		super.release();
	}

	public final void selectNext()
	{

		this.handler.register();
		if(this.firstEntry)
		{
			int level = this.cursor;
			if(this.cursor == 0)
			{
				level = findBettingLevel();
			}
			this.items.select(level, false);
			startNewHand();
			this.firstEntry = false;
		}
		this.onEvent(0, 0);
	}

	public final void onHide()
	{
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
			if(this.phase == 8 && 
			!Game.getInstance().getSprites().isAttached() && 
			!isTransitioning() && ((keyCode == 3 && this.items.selectedIndex != 0) ||
			(keyCode == 4 && this.items.selectedIndex != 4)))
			{
				this.items.handleEvent(this.items, -119, keyCode);
				this.onEvent(0, 0);
				startNewHand();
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
		boolean flag = false;
		
		if(Game.getInstance().getSprites().isAttached()) {
			flag = true;
		}
	
		
		if(!flag && keyCode == 16 && this.phase == 8)
		{
			openSettingsDialog();
			flag = true;
		}

		if(!flag && !super.onKeyUp(keyCode)) {
			return false;
		}		

		return true;
	}

	public final boolean onCommand(int keyCode)
	{
		boolean flag = true;

		switch(keyCode)
		{
		case 5:
		case 6:
		case 7:
			handleTableKey(keyCode);
			break;

		case 24:
			this.close();
			break;

		case 22:
			postCommand(23);
			break;

		case 21:
			this.game.clearBonus();
			break;
			
		case 23:
			advancePhase();			
			break;

		case 17:
			this.game.selection = -1;
			break;

		case 19:
			actionCall();
			break;

		case 15:
			actionCheck();
			break;

		default:
			flag = false;
			break;
		}

		if(!flag && !super.onCommand(keyCode))
		{
			return false;
		}

		return true;
	}

	private void setPaused(boolean paused)
	{
	}

	public final void onTimeout()
	{
		if(this.phase == 3)
		{
			this.setPhase((byte) 4);
			advancePhase();
		}
	}

	public final void onEvent(int event, int phase)
	{
		if(isPopupOpen())
		{
			finishHand();
		}
		super.onEvent(event, phase);
		if(this.activeScreen != null && this.activeScreen.phase == 4 && this.activeScreen.kind == 4)
		{
			this.close();
		}
	}
}
