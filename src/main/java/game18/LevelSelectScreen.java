/*
 * Runs a menu screen where the player picks a level and an action, and keeps the chosen level and
 * player name in persistent storage through RMS. show() builds the panel layout, the row labels in
 * items and the shared button grid, then restores the last level. onShow() and render() run the
 * per-frame work, including a daily schedule check and clock display. handleInput() moves
 * selectedIndex and fires buttons, whose commands come back through handleCommand(). Which rows
 * and buttons exist depends on whether playerName or pendingName is non-empty, and every method
 * that indexes items or buttonGrid uses that same test.
 */
package game18;

import java.util.Calendar;
import java.util.TimeZone;

public final class LevelSelectScreen extends GameScreen implements ResultHandler {
	/**
	 * The static initializer has already filled intConstants by the time this instance initializer
	 * runs, so the read is valid here.
	 */
	private int selectedIndex = intConstants[0];
	public static String playerName;
	public static String playerTag;
	/**
	 * A name and tag waiting to replace playerName and playerTag; commands 1003 and 10001 copy
	 * them over, clear them and persist them.
	 */
	public static String pendingName;
	public static String pendingTag;
	/**
	 * Row labels for the panel, rebuilt on every show() with a length that matches the active
	 * buttonGrid row.
	 */
	private static String[] items;
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int panelHeight;
	private static boolean timerActive;
	private static int selectedLevel;
	private static String lastLevelKey;
	private static String levelIndexKey;
	private static String firstLaunchKey;
	private static String titleKey;
	private static String backKey;
	private static String defaultKey;
	private static String addLabel;
	private static String playerNameKey;
	private static String playerTagKey;
	private static String timeZoneId;
	private static MenuItem helpButton;
	private static MenuItem okButton;
	private static MenuItem backButton;
	private static MenuItem startButton;
	/**
	 * Two rows of buttons built once and reused: row intConstants[1] serves the layout with no
	 * name, row intConstants[2] the layout with a name, which has startButton in front of the same
	 * three buttons.
	 */
	private static MenuItem[][] buttonGrid;
	/**
	 * The button fired by the confirm flag in handleInput(); onShow() sets it from selectedIndex
	 * each frame.
	 */
	private static MenuItem selectedButton;
	private static String guestPrefix;
	private static String generatedCodeKey;
	private static String timePrefix;
	private static String timeLabelPrefix;
	private static String constantsSource;
	/**
	 * Filled by initIntConstants() from constantsSource, so every use of these values depends on
	 * initStrings() having run first.
	 */
	private static int[] intConstants;
	private static int opGuard;
	
	static {
		// initStrings() must come first because initIntConstants() reads constantsSource, and the
		// lines after it read keys and intConstants.
		initStrings();
		initIntConstants();
		playerName = RMS.read(playerNameKey);
		playerTag = RMS.read(playerTagKey);
		pendingName = "";
		pendingTag = "";
		timerActive = intConstants[1] != 0;
		okButton = null;
		backButton = null;
		startButton = null;
		helpButton = null;
		selectedButton = null;
		buttonGrid = null;
		// A missing stored value becomes an empty string, so later equals() calls on these names
		// do not need a null check.
		if (playerName == null)
			playerName = "";
		if (playerTag == null)
			playerTag = "";
	}

	@Override
	public final void onShow() {
		if (opGuard != opGuard)
			opGuard = opGuard;
		FrameHooks.onFrame();
		// Each schedule entry can start the worker at most once per day. lastRunDays records the
		// day of the most recent run for each entry.
		if (GameLoop.scheduleEnabled && GameLoop.schedule.length > 0 && GameLoop.current != null) {
			if (!GameLoop.scheduleActive) {
				GameLoop.scheduleActive = intConstants[2] != 0;
				// On the first pass after activation, lastRunDays is seeded from the schedule
				// through GameLoop.convertAll.
				GameLoop.lastRunDays = GameLoop.convertAll(GameLoop.schedule);
			}
			Calendar now;
			(now = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(timeZoneId));
			int today = now.get(intConstants[4]);
			// Folds two calendar fields into one value, so it can be compared directly against the
			// schedule entries.
			int minute = now.get(intConstants[30]) * intConstants[34] + now.get(intConstants[31]);
			for (int entry = intConstants[1]; entry < GameLoop.schedule.length; entry++)
				if (GameLoop.lastRunDays[entry] != today && minute >= GameLoop.schedule[entry]) {
					GameLoop.lastRunDays[entry] = today;
					if (!GameLoop.slotCheckEnabled || !GameLoop.isSlotCounted(GameLoop.countedSlots, GameLoop.schedule[entry])) {
						GameLoop.scheduleActive = intConstants[1] != 0;
						AppSession.suspended = intConstants[1] != 0;
						AppSession.stopped = intConstants[1] != 0;
						AppSession.startWorker();
						// Only one worker starts per call. Later entries that are due get their
						// turn on a later frame, because their lastRunDays values are still
						// unchanged.
						break;
					}
				}
		} else if (GameLoop.scheduleActive)
			GameLoop.scheduleActive = intConstants[1] != 0;
		// timerActive follows whether GameCanvas.countdown is still positive.
		if (GameCanvas.countdown > 0) {
			timerActive = intConstants[2] != 0;
			int remaining = GameCanvas.countdown;
			System.currentTimeMillis();
		} else if (timerActive)
			timerActive = intConstants[1] != 0;
		// buttonGrid must already have been built by show() at this point. The row is chosen by
		// the same name test that show() used to build items.
		if (playerName.equals("") && pendingName.equals("")) {
			if (selectedIndex >= 0 && selectedIndex < buttonGrid[intConstants[1]].length)
				selectedButton = buttonGrid[intConstants[1]][selectedIndex];
		} else if (selectedIndex >= 0 && selectedIndex < buttonGrid[intConstants[2]].length)
			selectedButton = buttonGrid[intConstants[2]][selectedIndex];
		// frameCounter advances each frame and resets to intConstants[7] once it passes a bound
		// derived from screenWidth.
		if ((Game.frameCounter += intConstants[2]) > GameCanvas.screenWidth * intConstants[24] + intConstants[7])
			Game.frameCounter = intConstants[7];
		super.onShow();
	}

	/**
	 * levelIndex must be a valid index into levelEntries, levelSettings, levelOptions and
	 * levelMenuIndices, because all four are read at that position.
	 */
	private static void selectLevel(int levelIndex) {
		if (opGuard != opGuard)
			opGuard = opGuard;
		// Pending cache data is flushed before the active level entry is swapped.
		if (Cache.getInstance().hasPending())
			Cache.getInstance().flush();
		LevelSelectScreen.selectedLevel = levelIndex;
		RMS.write(levelIndexKey, levelIndex);
		GameMidlet.activeEntry = GameMidlet.levelEntries[LevelSelectScreen.selectedLevel];
		GameMidlet.activeSetting = GameMidlet.levelSettings[LevelSelectScreen.selectedLevel];
		GameMidlet.activeOption = GameMidlet.levelOptions[LevelSelectScreen.selectedLevel];
		StringTable.selectTables(intConstants[1]);
		if (GameCanvas.listMenu != null)
			GameCanvas.listMenu.selectedIndex = GameMidlet.levelMenuIndices[LevelSelectScreen.selectedLevel];
	}

	/**
	 * Returns the intConstants[2] flag for a name that is empty or starts with guestPrefix, and
	 * the intConstants[1] flag for any other name. A null playerName also takes the second branch.
	 */
	public static boolean hasCustomName() {
		if (opGuard != opGuard)
			opGuard = opGuard;
		if (playerName != null && (playerName.startsWith(guestPrefix) || playerName.equals("")))
			return intConstants[2] != 0;
		return intConstants[1] != 0;
	}

	/**
	 * A score is submitted only while the cache is not dirty, but the help screen is shown in
	 * every case.
	 */
	private void commitProgress() {
		if (opGuard != opGuard)
			opGuard = opGuard;
		if (!Cache.getInstance().dirty)
			GameCanvas.submitScore(intConstants[4]);
		GameCanvas.showHelp();
	}

	// The last two bytes hold a checksum of the decoded text; a mismatch yields an empty string.
	private static String decodeString125(byte[] encoded) {
		if (opGuard != opGuard)
			opGuard = opGuard;
		// With four data bytes, dataLen is 2 because the final two bytes are reserved for the
		// checksum.
		int dataLen = encoded.length - 2;
		byte[] plain = new byte[dataLen];
		byte[] keyTable = {};
		for (int i = 0; i < dataLen; i++)
			plain[i] = (byte) (((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (keyTable[(i * 7 + 3) & 0xF] & 0xFF)) - (keyTable[i & 0xF] & 0xFF));
		int checksum = 0;
		for (int j = 0; j < dataLen; j++)
			checksum = (checksum * 31 + (plain[j] & 0xFF)) & 0xFFFF;
		if (checksum != (((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF)))
			return "";
		try {
			return new String(plain, 0, dataLen, "UTF-8");
		} catch (Exception exc) {
			return "";
		}
	}

	/**
	 * Every key and label string, including constantsSource, is filled here; anything that decodes
	 * with a bad checksum ends up as an empty string.
	 */
	private static void initStrings() {
		if (opGuard != opGuard)
			opGuard = opGuard;
		lastLevelKey = decodeString125(new byte[]{});
		levelIndexKey = decodeString125(new byte[]{});
		firstLaunchKey = decodeString125(new byte[]{});
		titleKey = decodeString125(new byte[]{});
		backKey = decodeString125(new byte[]{});
		generatedCodeKey = decodeString125(new byte[]{});
		guestPrefix = decodeString125(new byte[]{});
		timeZoneId = decodeString125(new byte[]{});
		timePrefix = decodeString125(new byte[]{});
		timeLabelPrefix = decodeString125(new byte[]{});
		defaultKey = decodeString125(new byte[]{ -22, 38, 100, -46, 120, 0, 51 });
		addLabel = decodeString125(new byte[]{});
		playerNameKey = decodeString125(new byte[]{});
		playerTagKey = decodeString125(new byte[]{});
		constantsSource = decodeString125(new byte[]{ 116, -103, -44, 89, 10, -31, -15, -18, -54, -29,
				   64, 45, -59, 102, -32, -108, 105, 8, 107, 76, 127, 112, -26, 32, -102, -45,
				   -112, -9, 53, -74, -48, -63, 25, 120, 59, -62, -81, -128, 22, 77, 0, -125, -32,
				   -115, 39, 85, 0, 53, -55, -26, -117, 46, -33, -48, 1, 79, 122, 115, 48, -33,
				   85, -42, 112, -93, 89, -104, -37, -34, 74, 94, 118, -17, 10, 41, 0, 109, 103,
				   -31, 34, 85, -87, -63, -28, 96, 63, 48, -89, 95, -38, 19, 80, -123, -11, 118,
				   -99, 66, -15, 56, 123, -67, 42, -17, -42, 79, -25, -128, 78, -51, 37, 65, -115,
				   26, 9, 104, 75, 109, -97, -112, 6, 45, -70, -77, -16, -16, 21, -106, 48, 81, 57,
				   88, 27, 122, -49, -96, 54, -41, 74, 99, -64, -40, 69, -26, 96, 25, -23, -120, -21,
				   -37, -1, -16, 102, -84, 26, 83, 16, 57, -75, 54, 80, 40, -103, -8, -69, -25, 47,
				   0, 68, 111, 42, 3, 11, 114, -27, 6, -94, 115, -101, 40, -117, -47, 75, 80, -58, 70, 55, -124, 111, 60 });
	}

	/**
	 * Pads the value with a leading "0" when it is below intConstants[15]; the clock line in
	 * render() uses it for each field.
	 */
	private static String twoDigits(int digit) {
		if (opGuard != opGuard)
			opGuard = opGuard;
		if (digit < intConstants[15])
			return "0".concat(String.valueOf(digit));
		return String.valueOf(digit);
	}

	@Override
	public final void render(ScaledGraphics g) {
		if (opGuard != opGuard)
			opGuard = opGuard;
		g.setColor(intConstants[1]);
		g.fillRect(intConstants[1], intConstants[1], GameCanvas.screenWidth, GameCanvas.screenHeight);
		// The logo is centred horizontally on centerX and vertically around panelY +
		// intConstants[15].
		if (Assets.logoImage != null)
			g.drawImage(Assets.logoImage, GameCanvas.centerX - Assets.logoImage.getWidth() / intConstants[3], panelY + intConstants[15] - Assets.logoImage.getHeight() / intConstants[3], intConstants[1]);
		// In key mode, a list selection of intConstants[0] is replaced by intConstants[1], so an
		// item is always selected.
		if (!GameCanvas.pointerEnabled) {
			if (GameCanvas.listMenu.selectedIndex == intConstants[0])
				GameCanvas.listMenu.selectedIndex = intConstants[1];
		}
		// Row r starts at baseY + r * intConstants[26]. The selected row gets a light fill over
		// the shadow box, and the label is drawn centred in the row.
		int baseY = panelY + intConstants[25];
		for (int row = intConstants[1]; row < items.length; row++) {
			g.setColor(Renderer2.colorShadow);
			g.fillRect(panelX + intConstants[15], baseY + row * intConstants[26], panelWidth - intConstants[27], intConstants[28]);
			Renderer2.drawShadowBox(panelX + intConstants[15], baseY + row * intConstants[26], panelWidth - intConstants[27], intConstants[28], g);
			if (row == selectedIndex) {
				g.setColor(Renderer2.colorLight);
				g.fillRect(panelX + intConstants[15], baseY + row * intConstants[26], panelWidth - intConstants[27], intConstants[28]);
				Renderer2.drawShadowBox(panelX + intConstants[15], baseY + row * intConstants[26], panelWidth - intConstants[27], intConstants[28], g);
			}
			if (row < items.length)
				if (playerName.equals("") && pendingName.equals("")) {
					if (row == intConstants[3]) {
						// RMS.readInt(levelIndexKey) must be a valid levelNames index here.
						// selectLevel() and handleCommand() store only indexes they have just used
						// to look up levels.
						String levelLabel = GameMidlet.levelNames[RMS.readInt(levelIndexKey)];
						BitmapFont.menuFont.drawText(g,
									 items[row] + levelLabel,
									 panelX + panelWidth / intConstants[3],
									 baseY + row * intConstants[26] + intConstants[29],
									 intConstants[3]);
					} else
						BitmapFont.menuFont.drawText(g,
									 items[row],
									 panelX + panelWidth / intConstants[3],
									 baseY + row * intConstants[26] + intConstants[29],
									 intConstants[3]);
				} else if (row == 0) {
					String displayName;
					// A pending name takes precedence over the saved one. A guest-prefixed name
					// shows no suffix at all.
					if (!pendingName.equals(""))
						displayName = ": " + pendingName;
					else if (playerName.startsWith(guestPrefix))
						displayName = "";
					else
						displayName = ": " + playerName;
					BitmapFont.menuFont.drawText(g,
								 items[row] + displayName,
								 panelX + panelWidth / intConstants[3],
								 baseY + row * intConstants[26] + intConstants[29],
								 intConstants[3]);
				} else if (row == intConstants[24]) {
					String levelLabel = GameMidlet.levelNames[RMS.readInt(levelIndexKey)];
					BitmapFont.menuFont.drawText(g,
								  items[row] + levelLabel,
								  panelX + panelWidth / intConstants[3],
								  baseY + row * intConstants[26] + intConstants[29],
								  intConstants[3]);
				} else
					BitmapFont.menuFont.drawText(g,
								 items[row],
								 panelX + panelWidth / intConstants[3],
								 baseY + row * intConstants[26] + intConstants[29],
								 intConstants[3]);
		}
		if (GameCanvas.activeDialog == null)
			Renderer2.drawItemSlots(g, centerItem, leftItem, rightItem);
		// The clock is drawn only while the schedule is active and no dialog is open. The slot
		// code goes on the first line and the time on the second, and the time uses the same zone
		// as the schedule check in onShow().
		if (GameLoop.scheduleEnabled && GameLoop.scheduleActive && GameLoop.schedule.length > 0 && GameCanvas.activeDialog == null) {
			Calendar now;
			(now = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(timeZoneId));
			String timeNow = twoDigits(now.get(intConstants[30])) + ":" + twoDigits(now.get(intConstants[31])) + ":" + twoDigits(now.get(intConstants[32]));
			BitmapFont.infoFont.drawTextShadowed(g,
								 timePrefix + GameLoop.timeSlotCode(),
								 intConstants[4],
								 intConstants[4],
								 intConstants[1],
								 BitmapFont.infoStyle);
			BitmapFont.infoFont.drawTextShadowed(g,
								 timeLabelPrefix + timeNow,
								 intConstants[4],
								 intConstants[33],
								 intConstants[1],
								 BitmapFont.infoStyle);
		}
		super.render(g);
	}

	@Override
	public final void handleInput() {
		if (opGuard != opGuard)
			opGuard = opGuard;
		// Flags intConstants[3] and intConstants[6] move the selection up and wrap to the last
		// row. Otherwise, flags intConstants[29] and intConstants[5] move it down and wrap back to
		// row intConstants[1].
		if (!GameCanvas.consumedFlags[intConstants[3]] && !GameCanvas.consumedFlags[intConstants[6]]) {
			if (GameCanvas.consumedFlags[intConstants[29]] || GameCanvas.consumedFlags[intConstants[5]]) {
				selectedIndex += intConstants[2];
				if (selectedIndex > items.length - intConstants[2]) {
					selectedIndex = intConstants[1];
				}
			}
		} else {
			selectedIndex -= intConstants[2];
			if (selectedIndex < intConstants[1])
				selectedIndex = items.length - intConstants[2];
		}
		if (GameCanvas.touchHeld) {
			// A touch inside the row area selects a row by dividing the pointer offset by the row
			// pitch intConstants[26], but only when the touch has moved. The selected row's button
			// then fires at once. The bounds check keeps an out-of-range row from firing anything.
			if (GameCanvas.isTouchIn(panelX + intConstants[15], panelY + intConstants[35], panelWidth - intConstants[15], intConstants[8])) {
				if (GameCanvas.touchMoved) {
					selectedIndex = (GameCanvas.pointerY - (panelY + intConstants[35])) / intConstants[26];
				}
				if (playerName.equals("") && pendingName.equals("")) {
					if (selectedIndex >= 0 && selectedIndex < buttonGrid[intConstants[1]].length)
						buttonGrid[intConstants[1]][selectedIndex].fireAction();
				} else {
					if (selectedIndex >= 0 && selectedIndex < buttonGrid[intConstants[2]].length) {
						buttonGrid[intConstants[2]][selectedIndex].fireAction();
					}
				}
			}
		}
		// The confirm flag is cleared after firing, so one press triggers only one action.
		if (GameCanvas.consumedFlags[intConstants[4]] && selectedButton != null) {
			selectedButton.fireAction();
			GameCanvas.consumedFlags[intConstants[4]] = intConstants[1] != 0;
		}
		super.handleInput();
		// GameCanvas.resetCells() runs only after super.handleInput(), so the base class still
		// sees this frame's input.
		GameCanvas.resetCells();
	}

	/**
	 * The level name is stored as well as its index, so restoreLevel() can find the level by name
	 * even if the index order of levelNames changes.
	 */
	public static void openLevel(int levelIndex) {
		if (opGuard != opGuard)
			opGuard = opGuard;
		selectLevel(levelIndex);
		RMS.write(lastLevelKey, GameMidlet.levelNames[selectedLevel]);
	}

	@Override
	public final void show() {
		if (opGuard != opGuard)
			opGuard = opGuard;
		// A negative stored value marks a first launch, and it is replaced with intConstants[1].
		if (RMS.readInt(firstLaunchKey) < 0) {
			RMS.write(firstLaunchKey, intConstants[1]);
		}
		Game.viewHeight = GameCanvas.screenHeight;
		if (GameCanvas.screenId == intConstants[3])
			GameCanvas.setScreen(intConstants[1]);
		else
			GameCanvas.setScreen(TileMap.tileSeed);
		super.show();
		if (Game.overlay != null)
			Game.overlay = null;
		// tileSeed is rolled from the clock into the range 0 to 8. For example, a time ending in
		// 40 ms gives 40 % 9 = 4. The values intConstants[4] and intConstants[5] are replaced by
		// intConstants[6].
		if ((TileMap.tileSeed = (byte) (int) (System.currentTimeMillis() % 9L)) == intConstants[4] || TileMap.tileSeed == intConstants[5])
			TileMap.tileSeed = (byte) intConstants[6];
		Game.setReady(intConstants[2] != 0);
		Game.frameCounter = intConstants[7];
		panelWidth = intConstants[8];
		panelHeight = intConstants[9];
		// Small screens get the alternate panel size. The panel is then centred, and very short
		// screens shift it up by intConstants[15].
		if (GameCanvas.screenWidth == intConstants[10] || GameCanvas.screenHeight <= intConstants[11]) {
			panelWidth = intConstants[12];
			panelHeight = intConstants[13];
		}
		panelX = GameCanvas.screenWidth / intConstants[3] - panelWidth / intConstants[3];
		panelY = GameCanvas.screenHeight / intConstants[3] - panelHeight / intConstants[3];
		if (GameCanvas.screenHeight <= intConstants[14])
			panelY -= intConstants[15];
		rightItem = new MenuItem(titleKey, GameCanvas.instance, intConstants[16], null);
		centerItem = new MenuItem(backKey, this, intConstants[17], null);
		leftItem = null;
		selectedIndex = intConstants[1];
		if (GameCanvas.pointerEnabled && GameCanvas.screenWidth >= intConstants[18]) {
			rightItem.posX = GameCanvas.screenWidth / intConstants[3] + intConstants[19];
		}
		// The buttons are created only once, so their labels depend on the value of pointerEnabled
		// at the first show(). Later calls reuse the same objects and rebuild only items.
		if (okButton == null) {
			okButton = new MenuItem(GameCanvas.pointerEnabled ? "" : StringTable.buttonLabel, this, intConstants[20], null);
			backButton = new MenuItem(GameCanvas.pointerEnabled ? "" : StringTable.buttonLabel, this, intConstants[21], null);
			helpButton = new MenuItem(GameCanvas.pointerEnabled ? "" : StringTable.buttonLabel, this, intConstants[22], null);
			startButton = new MenuItem(GameCanvas.pointerEnabled ? "" : StringTable.buttonLabel, this, intConstants[23], null);
			buttonGrid = new MenuItem[intConstants[3]][];
			buttonGrid[intConstants[1]] = new MenuItem[intConstants[24]];
			buttonGrid[intConstants[1]][intConstants[1]] = okButton;
			buttonGrid[intConstants[1]][intConstants[2]] = backButton;
			buttonGrid[intConstants[1]][intConstants[3]] = helpButton;
			buttonGrid[intConstants[2]] = new MenuItem[intConstants[6]];
			buttonGrid[intConstants[2]][intConstants[1]] = startButton;
			buttonGrid[intConstants[2]][intConstants[2]] = okButton;
			buttonGrid[intConstants[2]][intConstants[3]] = backButton;
			buttonGrid[intConstants[2]][intConstants[24]] = helpButton;
		}
		// This is the same empty-name test used by onShow(), render() and handleInput(). The named
		// layout adds labelYes as an extra first row, matching startButton at the front of grid
		// row intConstants[2].
		if ((playerName == null || playerName.equals("")) && pendingName.equals("")) {
			items = new String[intConstants[24]];
			items[intConstants[1]] = StringTable.labelSelect;
			items[intConstants[2]] = StringTable.labelRename;
			items[intConstants[3]] = StringTable.labelDelete;
		} else {
			items = new String[intConstants[6]];
			items[intConstants[1]] = StringTable.labelYes;
			items[intConstants[2]] = StringTable.labelSelect;
			items[intConstants[3]] = StringTable.labelRename;
			items[intConstants[24]] = StringTable.labelDelete;
		}
		restoreLevel();
		// An identifier is generated and stored only when none exists yet, so it stays the same
		// across sessions.
		if (RMS.read(generatedCodeKey) == null)
			RMS.write(generatedCodeKey, generateCode());
	}

	@Override
	public final void handleCommand(int command, Object param) {
		if (opGuard != opGuard)
			opGuard = opGuard;
		// Commands at or above intConstants[37] are level picks created in case 1002. For example,
		// the item for level i carries i + intConstants[37], so subtracting gives i back. The
		// literal cases in the switch are reached only for commands below this threshold.
		if (command >= intConstants[37]) {
			if (Cache.getInstance().hasPending())
				Cache.getInstance().flush();
			int levelIndex = command - intConstants[37];
			GameCanvas.listMenu.autoSelect = intConstants[1] != 0;
			GameMidlet.activeEntry = GameMidlet.levelEntries[levelIndex];
			GameMidlet.activeSetting = GameMidlet.levelSettings[levelIndex];
			GameMidlet.activeOption = GameMidlet.levelOptions[levelIndex];
			RMS.write(levelIndexKey, levelIndex);
			RMS.write(lastLevelKey, GameMidlet.levelNames[levelIndex]);
			GameCanvas.listMenu.selectedIndex = levelIndex;
			return;
		}
		switch (command) {
		case 1000:
			// A player with a non-empty name for which hasCustomName() returns true is asked to
			// confirm first. Confirming sends intConstants[38] back to this handler.
			if (hasCustomName() && !playerName.equals("")) {
				GameCanvas.showTask2(StringTable.confirmTitle,
						     new MenuItem(StringTable.labelYes, this, intConstants[38], null),
						     new MenuItem(StringTable.labelCancel, GameCanvas.instance, intConstants[39], null));
				return;
			}
			commitProgress();
			// This report sends "-1" with defaultKey in place of a player name and tag.
			PacketSender.getInstance().sendStatusReport("-1", defaultKey, Assets.statusInfo);
			break;
		case 1001:
			// Leaving asks for confirmation only when no pending name is waiting. Confirming sends
			// intConstants[40].
			if (hasCustomName() && !playerName.equals("") && pendingName.equals("")) {
				GameCanvas.showTask2(StringTable.confirmTitle,
						     new MenuItem(StringTable.labelNo, this, intConstants[40], null),
						     new MenuItem(StringTable.labelCancel, GameCanvas.instance, intConstants[39], null));
				return;
			}
			GameCanvas.titleScreen.show();
			break;
		case 1002:
			SynchronizedVector options = new SynchronizedVector();
			// One menu item is built per level, followed by the add item. In key mode the list
			// pre-selects the stored level.
			for (int i = intConstants[1]; i < GameMidlet.levelNames.length; i++)
				options.addElement(new MenuItem(GameMidlet.levelNames[i], this, i + intConstants[37], null));
			options.addElement(new MenuItem(addLabel, this, intConstants[41], null));
			GameCanvas.listMenu.setItems(options);
			if (RMS.readInt(levelIndexKey) != intConstants[0] && !GameCanvas.pointerEnabled)
				GameCanvas.listMenu.selectedIndex = GameMidlet.levelMenuIndices[RMS.readInt(levelIndexKey)];
			break;
		case 10004:
			GameCanvas.activeDialog = null;
			GameCanvas.titleScreen.show();
			break;
		case 1003:
			commitProgress();
			// The pending name is promoted and persisted before the report is sent, so the report
			// carries the new name.
			if (!pendingName.equals("")) {
				playerName = pendingName;
				playerTag = pendingTag;
				pendingName = "";
				pendingTag = "";
				RMS.write(playerNameKey, playerName);
				RMS.write(playerTagKey, playerTag);
			}
			PacketSender.getInstance().sendStatusReport(playerName, playerTag, Assets.statusInfo);
			break;
		case 10001:
			commitProgress();
			// Here the report goes out before the pending name is promoted, so it carries the "-1"
			// placeholder instead of the name.
			PacketSender.getInstance().sendStatusReport("-1", defaultKey, Assets.statusInfo);
			if (!pendingName.equals("")) {
				playerName = pendingName;
				playerTag = pendingTag;
				pendingName = "";
				pendingTag = "";
				RMS.write(playerNameKey, playerName);
				RMS.write(playerTagKey, playerTag);
			}
			break;
		case 2007:
			ServerListMenu.getInstance().show();
			break;
		case 2006:
			EntryListScreen.getInstance().reload();
			break;
		}
	}

	// Each constant is packed into four consecutive chars of the decoded string.
	private static void initIntConstants() {
		if (opGuard != opGuard)
			opGuard = opGuard;
		// The constants are packed big-endian, four chars each, and leftover chars that do not
		// make a full group are ignored. For example, chars 0, 0, 1, 2 pack to (1 << 8) | 2 = 258.
		int len = constantsSource.length() / 4;
		intConstants = new int[len];
		for (int i = 0; i < len; i++)
			intConstants[i] = ((constantsSource.charAt(i * 4) << 24) | (constantsSource.charAt(i * 4 + 1) << 16) | (constantsSource.charAt(i * 4 + 2) << 8) | constantsSource.charAt(i * 4 + 3));
	}

	/**
	 * The level is looked up by its stored name first. If that fails, the stored index is used
	 * when it lies between 0 and levelNames.length - intConstants[2]; otherwise the fallback is
	 * intConstants[1]. selectLevel() then applies the result.
	 */
	public static void restoreLevel() {
		if (opGuard != opGuard)
			opGuard = opGuard;
		String storedName = RMS.read(lastLevelKey);
		int levelIndex = intConstants[0];
		if (storedName != null && !storedName.isEmpty())
			for (int i = intConstants[1]; i < GameMidlet.levelNames.length; i++)
				if (GameMidlet.levelNames[i].equals(storedName)) {
					levelIndex = i;
					break;
				}
		if (levelIndex < 0) {
			if ((selectedLevel = RMS.readInt(levelIndexKey)) >= 0 && selectedLevel <= GameMidlet.levelNames.length - intConstants[2])
				levelIndex = selectedLevel;
			else
				levelIndex = intConstants[1];
		}
		selectLevel(levelIndex);
	}

	/**
	 * Builds the code by appending the decimal text of one Trig.randomRange result per iteration,
	 * from intConstants[1] up to intConstants[31].
	 */
	public static String generateCode() {
		if (opGuard != opGuard)
			opGuard = opGuard;
		String code = "";
		for (int i = intConstants[1]; i < intConstants[31]; i++) {
			String digit = Integer.toString(Trig.randomRange(intConstants[1], intConstants[36]));
			code = code + digit;
		}
		return code;
	}
}
