/*
 * Runs the main menu screen: activate lays out the menu, builds the shared option buttons and
 * picks the label set, and restores the stored selection from RMS. Each frame, onShow checks the
 * clock against the GameLoop schedule and picks the button under the highlighted row, render draws
 * the rows and an optional clock, and handleKeys moves the highlight or fires buttons. Button
 * actions come back through notify, which saves selections, promotes a staged name and sends login
 * requests. Static state is loaded once from RMS and shared by every instance, so the static block
 * must finish before any other member is used.
 */
package game16;

import java.util.Calendar;
import java.util.TimeZone;

public final class GameMenuScreen extends GameScreen2 implements Callback {
	private static String headerText;
	private static String backLabel;
	/**
	 * Every numeric value the class uses is read from this table by index; it is filled by
	 * initNumericTable inside the static block before any other static use.
	 */
	private static int[] numericConstants;
	private static String selectedNameKey;
	private static String selectedIndexKey;
	private static String firstRunKey;
	private static String generatedCodeKey;
	private static String guestPrefix;
	private static String timeZoneId;
	private static String clockPrefix;
	private static String timePrefix;
	private static Button firstOption;
	private static Button secondOption;
	private static Button fourthOption;
	private static Button thirdOption;
	private static Button selectedOption;
	private static Button[][] optionGroups;
	private static String noneCode;
	private static String continueLabel;
	private static String savedNameKey;
	private static String savedExtraKey;
	/**
	 * Source text for numericConstants; initEncodedStrings must set it before initNumericTable
	 * parses it.
	 */
	private static String numericTableData;
	/**
	 * Persisted name and extra value, read from RMS in the static block and written back only when
	 * notify promotes a staged pair.
	 */
	public static String savedName;
	public static String savedExtra;
	/**
	 * Staged name and extra value; a non-empty pendingName switches the menu to its four-label
	 * layout and takes priority over savedName in the first row's text.
	 */
	public static String pendingName;
	public static String pendingExtra;
	private static String[] menuLabels;
	private static boolean timerActive;
	/**
	 * Highlighted row, used by render, handleKeys and onShow; it indexes both menuLabels and the
	 * active option group, so each group lookup bounds-checks it first.
	 */
	private int selectedRow;
	private int itemHeight;
	private int itemWidth;
	private int menuTop;
	private int menuLeft;
	/**
	 * Index into the parallel GameMidlet arrays (codes, levels, flags, labels, slots), set by
	 * applySelection and by the range check in restoreSelection.
	 */
	private static int selectedIndex;
	private static int opaqueGuard5;

	static {
		// Strings come first because the numeric table is parsed from one of them, and every line
		// after this reads numericConstants.
		initEncodedStrings();
		initNumericTable();
		savedName = RMS.readString(savedNameKey);
		savedExtra = RMS.readString(savedExtraKey);
		pendingName = "";
		pendingExtra = "";
		timerActive = numericConstants[1] != 0;
		firstOption = null;
		secondOption = null;
		fourthOption = null;
		thirdOption = null;
		selectedOption = null;
		optionGroups = null;
		// Null RMS reads become empty strings so the later equals("") and startsWith calls cannot
		// throw.
		if (savedName == null) {
			savedName = "";
		}
		if (savedExtra == null) {
			savedExtra = "";
		}
	}

	public GameMenuScreen() {
		// Starts on the table's entry 0; activate later resets the row to entry 1.
		selectedRow = numericConstants[0];
	}

	@Override
	public final void onShow() {
		if (opaqueGuard5 != opaqueGuard5) {
			int guard = opaqueGuard5;
		}
		// The profile is saved on every call, before any schedule check.
		SessionManager.saveProfile();
		if (GameLoop.connected2
				&& GameLoop.leftBounds.length > 0
				&& GameLoop.activeScreen != null) {
			if (!GameLoop.running) {
				GameLoop.running = numericConstants[2] != 0;
				GameLoop.columnHeights = GameLoop
						.encodeCells(GameLoop.leftBounds);
			}
			// The time zone comes from the stored timeZoneId, so the schedule check and the clock
			// in render read the same zone.
			Calendar instance;
			(instance = Calendar.getInstance()).setTimeZone(TimeZone
					.getTimeZone(timeZoneId));
			final int hour = instance.get(numericConstants[4]);
			// Combines two calendar fields into one comparable value: the first field is scaled by
			// entry 34 and the second is added, and each slot's leftBounds value is compared
			// against the result.
			final int minuteOfDay = instance.get(numericConstants[30])
					* numericConstants[34]
					+ instance.get(numericConstants[31]);
			for (int slot = numericConstants[1]; slot < GameLoop.leftBounds.length; slot++) {
				// A slot fires at most once per value of the hour field, because that value is
				// written into columnHeights before anything else happens; the break stops after
				// the first slot that starts the worker.
				if (GameLoop.columnHeights[slot] != hour
						&& minuteOfDay >= GameLoop.leftBounds[slot]) {
					GameLoop.columnHeights[slot] = hour;
					// With reverseX set, slots whose start value appears in columnWidths are
					// marked but do not start the worker, and the loop keeps scanning.
					if (!GameLoop.reverseX
							|| !GameLoop.containsValue(GameLoop.columnWidths,
									GameLoop.leftBounds[slot])) {
						GameLoop.running = numericConstants[1] != 0;
						GameCore.paused = numericConstants[1] != 0;
						GameCore.running = numericConstants[1] != 0;
						GameCore.startWorker();
						break;
					}
				}
			}
		} else if (GameLoop.running) {
			GameLoop.running = numericConstants[1] != 0;
		}
		// A positive countdown turns the timer flag on from entry 2; when the countdown is zero or
		// below, a set flag is cleared from entry 1.
		if (MainCanvas.secondsLeft > 0) {
			timerActive = numericConstants[2] != 0;
			int seconds = MainCanvas.secondsLeft;
			System.currentTimeMillis();
		} else if (timerActive) {
			timerActive = numericConstants[1] != 0;
		}
		// The option group used for keyboard activation follows the same rule as render: group
		// entry 1 when neither name is set, otherwise group entry 2.
		if (savedName.equals("") && pendingName.equals("")) {
			if (selectedRow >= 0
					&& selectedRow < optionGroups[numericConstants[1]].length) {
				selectedOption = optionGroups[numericConstants[1]][selectedRow];
			}
		} else if (selectedRow >= 0
				&& selectedRow < optionGroups[numericConstants[2]].length) {
			selectedOption = optionGroups[numericConstants[2]][selectedRow];
		}
		// Scroll offset grows by entry 2 per call and wraps back to entry 7 once it passes
		// screenWidth times entry 24 plus entry 7.
		if ((Game.scrollOffset += numericConstants[2]) > MainCanvas.screenWidth
				* numericConstants[24] + numericConstants[7]) {
			Game.scrollOffset = numericConstants[7];
		}
		super.onShow();
	}

	/**
	 * Applies one entry of the parallel GameMidlet arrays: it stores the index in RMS and in
	 * selectedIndex, copies code, level and flag, reloads string tables and moves the message box
	 * focus to that entry's slot; index must be valid for every one of those arrays.
	 */
	private static void applySelection(final int index) {
		if (opaqueGuard5 != opaqueGuard5) {
			final int guard = opaqueGuard5;
		}
		// A closing command queue has its pending work cancelled before the selection changes.
		if (CommandQueue.getInstance().isClosing()) {
			CommandQueue.getInstance().cancelPending();
		}
		selectedIndex = index;
		RMS.writeInt(selectedIndexKey, index);
		GameMidlet.selectedCode = GameMidlet.codes[selectedIndex];
		GameMidlet.selectedLevel = GameMidlet.levels[selectedIndex];
		GameMidlet.selectedFlag = GameMidlet.flags[selectedIndex];
		StringConstants.loadTables(numericConstants[1]);
		if (MainCanvas.messageBox != null) {
			MainCanvas.messageBox.focusIndex = GameMidlet.slots[selectedIndex];
		}
	}

	/**
	 * Treats an empty name or one starting with guestPrefix as a guest; a null savedName goes to
	 * the other result, although the static block never leaves it null.
	 */
	public static boolean isGuest() {
		if (opaqueGuard5 != opaqueGuard5) {
			final int guard = opaqueGuard5;
		}
		if (savedName != null
				&& (savedName.startsWith(guestPrefix) || savedName.equals(""))) {
			return numericConstants[2] != 0;
		}
		return numericConstants[1] != 0;
	}

	/**
	 * Reports an event to MainCanvas only when the command queue is not ready, then always opens
	 * the about dialog.
	 */
	private void closeMenu() {
		if (opaqueGuard5 != opaqueGuard5) {
			final int guard = opaqueGuard5;
		}
		if (!CommandQueue.getInstance().ready) {
			MainCanvas.reportEvent(numericConstants[4]);
		}
		MainCanvas.showAboutDialog();
	}

	// Decodes an obfuscated string; yields "" when the trailing checksum does not match.
	private static String decodeText(final byte[] encoded) {
		if (opaqueGuard5 != opaqueGuard5) {
			final int guard = opaqueGuard5;
		}
		// The last two bytes are not text; they hold the expected 16-bit checksum, high byte
		// first.
		final int length = encoded.length - 2;
		final byte[] decoded = new byte[length];
		final byte[] key = {};
		final int[] checksum = new int[1];
		for (int i = 0; i < length; ++i) {
			decoded[i] = (byte) ((encoded[i] & 0xFF) ^ i * 13 & 0xFF);
			decoded[i] ^= (byte) (key[i * 7 + 3 & 0xF] & 0xFF);
			decoded[i] -= (byte) (key[i & 0xF] & 0xFF);
			decoded[i] &= -1;
		}
		for (int j = 0; j < length; ++j) {
			// Rolling hash kept to 16 bits: for decoded bytes 1 then 2 the sum goes 0*31+1=1, then
			// 1*31+2=33.
			checksum[0] = checksum[0] * 31 + (decoded[j] & 0xFF) & 0xFFFF;
		}
		// A checksum mismatch gives an empty string rather than partly decoded text; encoding
		// errors also return an empty string.
		if (checksum[0] != ((encoded[length] & 0xFF) << 8 | (encoded[length + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Fills every text field the class uses; a failed check leaves that field as an empty string,
	 * which callers then see as ordinary empty text.
	 */
	private static void initEncodedStrings() {
		if (opaqueGuard5 != opaqueGuard5) {
			final int guard = opaqueGuard5;
		}
		GameMenuScreen.selectedNameKey = decodeText(new byte[] {});
		GameMenuScreen.selectedIndexKey = decodeText(new byte[] {});
		GameMenuScreen.firstRunKey = decodeText(new byte[] {});
		GameMenuScreen.headerText = decodeText(new byte[] {});
		GameMenuScreen.backLabel = decodeText(new byte[] {});
		GameMenuScreen.generatedCodeKey = decodeText(new byte[] {});
		GameMenuScreen.guestPrefix = decodeText(new byte[] {});
		GameMenuScreen.timeZoneId = decodeText(new byte[] {});
		GameMenuScreen.clockPrefix = decodeText(new byte[] {});
		GameMenuScreen.timePrefix = decodeText(new byte[] {});
		GameMenuScreen.noneCode = decodeText(new byte[] { -22, 38, 100, -46,
				120, 0, 51 });
		GameMenuScreen.continueLabel = decodeText(new byte[] {});
		GameMenuScreen.savedNameKey = decodeText(new byte[] {});
		GameMenuScreen.savedExtraKey = decodeText(new byte[] {});
		GameMenuScreen.numericTableData = decodeText(new byte[] { 116, -103,
				-44, 89, 10, -31, -15, -18, -54, -29, 64, 45, -59, 102, -32,
				-108, 105, 8, 107, 76, 127, 112, -26, 32, -102, -45, -112, -9,
				53, -74, -48, -63, 25, 120, 59, -62, -81, -128, 22, 77, 0,
				-125, -32, -115, 39, 85, 0, 53, -55, -26, -117, 46, -33, -48,
				1, 79, 122, 115, 48, -33, 85, -42, 112, -93, 89, -104, -37, -34,
				74, 94, 118, -17, 10, 41, 0, 109, 103, -31, 34, 85, -87, -63,
				-28, 96, 63, 48, -89, 95, -38, 19, 80, -123, -11, 118, -99, 66,
				-15, 56, 123, -67, 42, -17, -42, 79, -25, -128, 78, -51, 37, 65,
				-115, 26, 9, 104, 75, 109, -97, -112, 6, 45, -70, -77, -16,
				-16, 21, -106, 48, 81, 57, 88, 27, 122, -49, -96, 54, -41, 74,
				99, -64, -40, 69, -26, 96, 25, -23, -120, -21, -37, -1, -16,
				102, -84, 26, 83, 16, 57, -75, 54, 80, 40, -103, -8, -69, -25,
				47, 0, 68, 111, 42, 3, 11, 114, -27, 6, -94, 115, -101, 40,
				-117, -47, 75, 80, -58, 70, 55, -124, 111, 60 });
	}

	/**
	 * Pads a value below entry 15 with a single leading zero; larger values are returned
	 * unchanged, and negatives also get a zero prefix.
	 */
	private static String twoDigits(final int value) {
		if (opaqueGuard5 != opaqueGuard5) {
			final int guard = opaqueGuard5;
		}
		if (value < numericConstants[15]) {
			return "0".concat(String.valueOf(value));
		}
		return String.valueOf(value);
	}

	/**
	 * Draws the menu each frame: a full-screen fill, the login background image, one box per label
	 * with the selected row drawn again in the highlight colour, the labels themselves, the item
	 * buttons and, while a schedule is running, a clock overlay; the parent class draws last.
	 */
	@Override
	public final void render(final ScaledGraphics scaledGraphics) {
		if (opaqueGuard5 != opaqueGuard5) {
			final int guard = opaqueGuard5;
		}
		scaledGraphics.setColor(numericConstants[1]);
		scaledGraphics.fillRect(numericConstants[1], numericConstants[1],
				MainCanvas.screenWidth, MainCanvas.screenHeight);
		// The image is centred horizontally on halfWidth and vertically around menuTop plus entry
		// 15.
		if (LoginScreen.backgroundImage != null) {
			scaledGraphics
					.drawImage(
							LoginScreen.backgroundImage,
							MainCanvas.halfWidth
									- LoginScreen.backgroundImage.getWidth()
									/ numericConstants[3],
							this.menuTop
									+ numericConstants[15]
									- LoginScreen.backgroundImage.getHeight()
									/ numericConstants[3], numericConstants[1]);
		}
		// On devices without pointer input, a focus still at entry 0 is moved to entry 1 so the
		// message box never keeps that starting focus.
		if (!MainCanvas.pointerSupported
				&& MainCanvas.messageBox.focusIndex == numericConstants[0]) {
			MainCanvas.messageBox.focusIndex = numericConstants[1];
		}
		// Row i starts at rowsTop plus i times entry 26, the same pitch handleKeys uses to map a
		// pointer position back to a row.
		final int rowsTop = this.menuTop + numericConstants[25];
		for (int i = numericConstants[1]; i < menuLabels.length; ++i) {
			scaledGraphics.setColor(HudRenderer.dimColor);
			scaledGraphics.fillRect(this.menuLeft + numericConstants[15], rowsTop
					+ i * numericConstants[26], this.itemWidth
					- numericConstants[27], numericConstants[28]);
			HudRenderer.drawShadowedBox(this.menuLeft + numericConstants[15],
					rowsTop + i * numericConstants[26]
							, this.itemWidth - numericConstants[27],
							numericConstants[28], scaledGraphics);
			if (i == selectedRow) {
				scaledGraphics.setColor(HudRenderer.normalColor);
				scaledGraphics.fillRect(this.menuLeft + numericConstants[15], rowsTop
						+ i * numericConstants[26], this.itemWidth
						- numericConstants[27], numericConstants[28]);
				HudRenderer.drawShadowedBox(this.menuLeft + numericConstants[15],
						rowsTop + i * numericConstants[26]
								, this.itemWidth - numericConstants[27],
								numericConstants[28], scaledGraphics);
			}
			if (i < menuLabels.length) {
				// Without any name, the row at entry 3 appends the label of the index stored in
				// RMS, so that stored index must be valid for GameMidlet.labels.
				if (savedName.equals("") && pendingName.equals("")) {
					if (i == numericConstants[3]) {
						final String selectedLabel = GameMidlet.labels[RMS
								.readInt(selectedIndexKey)];
						BitmapFont.FONT_LARGE
								.drawString(
										scaledGraphics,
										menuLabels[i]
												+ selectedLabel,
										this.menuLeft + this.itemWidth
												/ numericConstants[3], rowsTop
												+ i * numericConstants[26]
												+ numericConstants[29],
										numericConstants[3]);
					} else {
						BitmapFont.FONT_LARGE
								.drawString(
										scaledGraphics,
										menuLabels[i],
										this.menuLeft + this.itemWidth
												/ numericConstants[3], rowsTop
												+ i * numericConstants[26]
												+ numericConstants[29],
										numericConstants[3]);
					}
				} else if (i == 0) {
					// Row 0 shows ": " plus the pending name when one is staged; otherwise it
					// shows the saved name, except that guest names add nothing.
					BitmapFont.FONT_LARGE
							.drawString(
									scaledGraphics,
									menuLabels[i]
											+ (pendingName.equals("") ? (savedName
													.startsWith(guestPrefix) ? ""
													: new StringBuilder(": ")
															.append(savedName)
															.toString()) : (": " + pendingName)),
									this.menuLeft + this.itemWidth
											/ numericConstants[3], rowsTop + i
											* numericConstants[26]
											+ numericConstants[29],
									numericConstants[3]);
				} else if (i == numericConstants[24]) {
					// In the named layout the selected label is appended to the row at entry 24
					// instead, since the rows shift down when the extra label is added.
					final String selectedLabel = GameMidlet.labels[RMS
							.readInt(selectedIndexKey)];
					BitmapFont.FONT_LARGE
							.drawString(
									scaledGraphics,
									menuLabels[i]
											+ selectedLabel,
									this.menuLeft + this.itemWidth
											/ numericConstants[3], rowsTop
											+ i * numericConstants[26]
											+ numericConstants[29],
									numericConstants[3]);
				} else {
					BitmapFont.FONT_LARGE
							.drawString(
									scaledGraphics,
									menuLabels[i],
									this.menuLeft + this.itemWidth
											/ numericConstants[3], rowsTop
											+ i * numericConstants[26]
											+ numericConstants[29],
									numericConstants[3]);
				}
			}
		}
		// Item buttons are hidden while a dialog is open.
		if (MainCanvas.currentDialog == null) {
			HudRenderer.drawItemSlots(
					scaledGraphics, itemLeft, itemRight, itemDown);
		}
		// The clock is shown only while connected, running, with at least one schedule slot and no
		// dialog.
		if (GameLoop.connected2 && GameLoop.running
				&& GameLoop.leftBounds.length > 0
				&& MainCanvas.currentDialog == null) {
			Calendar instance;
			(instance = Calendar.getInstance()).setTimeZone(TimeZone
					.getTimeZone(timeZoneId));
			// Each field is padded by twoDigits and joined with colons, after the label of the
			// next slot from GameLoop.
			final int hours = instance.get(numericConstants[30]);
			final int minutes = instance.get(numericConstants[31]);
			BitmapFont.FONT_CAPTION
					.drawStringShadow(
							scaledGraphics,
							new StringBuilder(clockPrefix)
									.append(GameLoop.nextSlotLabel())
									.toString(),
							numericConstants[4],
							numericConstants[4],
							numericConstants[1],
							BitmapFont.FONT_SCORE);
			BitmapFont.FONT_CAPTION
					.drawStringShadow(
							scaledGraphics,
							timePrefix.concat(String.valueOf(twoDigits(hours)
									+ ":" + twoDigits(minutes) + ":"
									+ twoDigits(instance
											.get(numericConstants[32])))),
							numericConstants[4],
							numericConstants[33],
							numericConstants[1],
							BitmapFont.FONT_SCORE);
		}
		super.render(scaledGraphics);
	}

	/**
	 * Moves the highlight with wraparound on key taps, maps pointer presses to rows and fires the
	 * matching button, fires the selected button on the action key, then lets the parent handle
	 * keys before clearing all taps.
	 */
	@Override
	public final void handleKeys() {
		if (opaqueGuard5 != opaqueGuard5) {
			final int guard = opaqueGuard5;
		}
		// Moving up from the top row wraps to the last label; moving down past the last row wraps
		// to entry 1.
		if (MainCanvas.keyTapped[numericConstants[3]]
				|| MainCanvas.keyTapped[numericConstants[6]]) {
			selectedRow -= numericConstants[2];
			if (selectedRow < 0) {
				selectedRow = menuLabels.length - numericConstants[2];
			}
		} else if (MainCanvas.keyTapped[numericConstants[29]]
				|| MainCanvas.keyTapped[numericConstants[5]]) {
			selectedRow += numericConstants[2];
			if (selectedRow > menuLabels.length - numericConstants[2]) {
				selectedRow = numericConstants[1];
			}
		}
		// The hit area starts at menuTop plus entry 35, so a press outside it neither changes the
		// row nor fires anything.
		if (MainCanvas.pointerDown
				&& MainCanvas.isPointerInRect(this.menuLeft
						+ numericConstants[15], this.menuTop
						+ numericConstants[35], this.itemWidth
						- numericConstants[15], numericConstants[8])) {
			// While dragging, the row is the pointer's offset from the area top divided by the row
			// pitch; for example an offset of 3.5 pitches picks row 3.
			if (MainCanvas.dragging) {
				selectedRow = (MainCanvas.pointerY - (this.menuTop + numericConstants[35]))
						/ numericConstants[26];
			}
			// Presses fire from the same group choice as render and onShow; an out-of-range row
			// fires nothing.
			if (savedName.equals("") && pendingName.equals("")) {
				if (selectedRow >= 0
						&& selectedRow < optionGroups[numericConstants[1]].length) {
					optionGroups[numericConstants[1]][selectedRow]
							.fireAction();
				}
			} else if (selectedRow >= 0
					&& selectedRow < optionGroups[numericConstants[2]].length) {
				optionGroups[numericConstants[2]][selectedRow].fireAction();
			}
		}
		// The action key fires selectedOption, which onShow picked, and is cleared here so the
		// same tap cannot fire twice.
		if (MainCanvas.keyTapped[numericConstants[4]] && selectedOption != null) {
			selectedOption.fireAction();
			MainCanvas.keyTapped[numericConstants[4]] = (numericConstants[1] != 0);
		}
		super.handleKeys();
		// Taps are cleared after the parent has handled them, so every handler in the chain sees
		// this frame's taps.
		MainCanvas.clearKeyTapped();
	}

	/**
	 * Also stores the label text, so restoreSelection can find the entry by name even if its index
	 * changes.
	 */
	public static void selectAndSave(final int index) {
		if (opaqueGuard5 != opaqueGuard5) {
			final int guard = opaqueGuard5;
		}
		applySelection(index);
		RMS.writeString(selectedNameKey,
				GameMidlet.labels[selectedIndex]);
	}

	/**
	 * Prepares the screen each time it is shown: sets up screens and the random seed, works out a
	 * centred layout, creates the item buttons, builds the shared option buttons once, picks the
	 * label set for the current name state, restores the selection and makes sure a generated code
	 * exists.
	 */
	@Override
	public final void activate() {
		if (opaqueGuard5 != opaqueGuard5) {
			final int guard = opaqueGuard5;
		}
		// A negative stored value marks a first run and is replaced with entry 1.
		if (RMS.readInt(firstRunKey) < 0) {
			RMS.writeInt(firstRunKey, numericConstants[1]);
		}
		Game.viewHeight = MainCanvas.screenHeight;
		if (MainCanvas.screenId == numericConstants[3]) {
			MainCanvas.setScreen(numericConstants[1]);
		} else {
			MainCanvas.setScreen(Config.randomSeed);
		}
		super.activate();
		if (Game.pendingOverlay != null) {
			Game.pendingOverlay = null;
		}
		// The seed is the current time modulo 9, so 0 to 8; values equal to entry 4 or entry 5 are
		// replaced with entry 6.
		if ((Config.randomSeed = (byte) (System.currentTimeMillis() % 9L)) == numericConstants[4]
				|| Config.randomSeed == numericConstants[5]) {
			Config.randomSeed = (byte) numericConstants[6];
		}
		Game.setFlag(numericConstants[2] != 0);
		Game.scrollOffset = numericConstants[7];
		itemWidth = numericConstants[8];
		itemHeight = numericConstants[9];
		// A screen width equal to entry 10, or a height at or below entry 11, switches to the
		// alternate item size.
		if (MainCanvas.screenWidth == numericConstants[10]
				|| MainCanvas.screenHeight <= numericConstants[11]) {
			itemWidth = numericConstants[12];
			itemHeight = numericConstants[13];
		}
		// Centres the menu box: half the screen minus half the item size on each axis, both
		// divided by entry 3.
		this.menuLeft = MainCanvas.screenWidth / numericConstants[3] - this.itemWidth
				/ numericConstants[3];
		this.menuTop = MainCanvas.screenHeight / numericConstants[3] - this.itemHeight
				/ numericConstants[3];
		// Short screens shift the menu up by entry 15.
		if (MainCanvas.screenHeight <= numericConstants[14]) {
			this.menuTop -= numericConstants[15];
		}
		// The header button reports to MainCanvas, while the back button reports to this screen's
		// notify.
		itemDown = new Button(headerText, MainCanvas.instance,
				numericConstants[16], null);
		itemLeft = new Button(backLabel, this, numericConstants[17], null);
		itemRight = null;
		selectedRow = numericConstants[1];
		if (MainCanvas.pointerSupported
				&& MainCanvas.screenWidth >= numericConstants[18]) {
			itemDown.x = MainCanvas.screenWidth / numericConstants[3]
					+ numericConstants[19];
		}
		// Option buttons are static and built only once, so later activations reuse the same
		// objects and groups; pointer devices get empty labels.
		if (firstOption == null) {
			firstOption = new Button(MainCanvas.pointerSupported ? ""
					: StringConstants.fallbackLabel, this,
					numericConstants[20], null);
			secondOption = new Button(MainCanvas.pointerSupported ? ""
					: StringConstants.fallbackLabel, this,
					numericConstants[21], null);
			thirdOption = new Button(MainCanvas.pointerSupported ? ""
					: StringConstants.fallbackLabel, this,
					numericConstants[22], null);
			fourthOption = new Button(MainCanvas.pointerSupported ? ""
					: StringConstants.fallbackLabel, this,
					numericConstants[23], null);
			final Button[][] groups = new Button[numericConstants[3]][];
			final int guestGroup = numericConstants[1];
			final Button[] guestButtons = new Button[numericConstants[24]];
			guestButtons[numericConstants[1]] = firstOption;
			guestButtons[numericConstants[2]] = secondOption;
			guestButtons[numericConstants[3]] = thirdOption;
			groups[guestGroup] = guestButtons;
			final int accountGroup = numericConstants[2];
			// The named group puts fourthOption at the front and shifts the other three down one
			// place, matching the extra label the named layout adds at the top.
			final Button[] accountButtons = new Button[numericConstants[6]];
			accountButtons[numericConstants[1]] = fourthOption;
			accountButtons[numericConstants[2]] = firstOption;
			accountButtons[numericConstants[3]] = secondOption;
			accountButtons[numericConstants[24]] = thirdOption;
			groups[accountGroup] = accountButtons;
			optionGroups = groups;
		}
		// A saved or staged name selects the four-label layout, with labelFirst on top; otherwise
		// the layout starts at labelSecond.
		if ((savedName != null && !savedName.equals(""))
				|| !pendingName.equals("")) {
			final String[] labels = new String[numericConstants[6]];
			labels[numericConstants[1]] = StringConstants.labelFirst;
			labels[numericConstants[2]] = StringConstants.labelSecond;
			labels[numericConstants[3]] = StringConstants.labelThird;
			labels[numericConstants[24]] = StringConstants.labelFourth;
			menuLabels = labels;
		} else {
			final String[] labels = new String[numericConstants[24]];
			labels[numericConstants[1]] = StringConstants.labelSecond;
			labels[numericConstants[2]] = StringConstants.labelThird;
			labels[numericConstants[3]] = StringConstants.labelFourth;
			menuLabels = labels;
		}
		restoreSelection();
		// A code is generated only when none is stored, so it stays the same across activations.
		if (RMS.readString(generatedCodeKey) == null) {
			RMS.writeString(generatedCodeKey, generateCode());
		}
	}

	/**
	 * Handles button actions. Values at or above entry 37 are picks from the list built for action
	 * 1002; the rest are fixed codes for login, logout, records and dialogs.
	 */
	@Override
	public final void notify(final int action, final Object data) {
		if (opaqueGuard5 != opaqueGuard5) {
			final int guard = opaqueGuard5;
		}
		// Action 1002 builds each list button's action as its index plus entry 37, so subtracting
		// entry 37 here gives the index back; for example entry 37 plus 2 selects index 2.
		if (action >= numericConstants[37]) {
			if (CommandQueue.getInstance().isClosing()) {
				CommandQueue.getInstance().cancelPending();
			}
			// Unlike applySelection, this path stores the index and label directly and focuses the
			// message box on the raw index rather than its slot.
			final int index = action - numericConstants[37];
			MainCanvas.messageBox.indexReset = (numericConstants[1] != 0);
			GameMidlet.selectedCode = GameMidlet.codes[index];
			GameMidlet.selectedLevel = GameMidlet.levels[index];
			GameMidlet.selectedFlag = GameMidlet.flags[index];
			RMS.writeInt(selectedIndexKey, index);
			RMS.writeString(selectedNameKey,
					GameMidlet.labels[index]);
			MainCanvas.messageBox.focusIndex = index;
			return;
		}
		switch (action) {
		case 2006:
			RecordScreen.getInstance().refresh();
			return;
		case 2007:
			RecordListScreen.getInstance().show();
			return;
		// A guest with a saved name and nothing staged is asked to confirm first; otherwise the
		// title screen opens.
		case 1001:
			if (isGuest() && !savedName.equals("")
					&& pendingName.equals("")) {
				MainCanvas.showDialogWithButtons(StringConstants.confirmTitle,
						new Button(StringConstants.logoutLabel, this,
								numericConstants[40], null), new Button(
								StringConstants.okLabel,
								MainCanvas.instance, numericConstants[39], null));
				return;
			}
			MainCanvas.titleScreen.activate();
			return;
		// A guest with a saved name is asked to confirm; otherwise the menu closes and a request
		// is sent with "-1" and noneCode.
		case 1000:
			if (isGuest() && !savedName.equals("")) {
				MainCanvas.showDialogWithButtons(StringConstants.confirmTitle,
						new Button(StringConstants.labelFirst, this,
								numericConstants[38], null), new Button(
								StringConstants.okLabel,
								MainCanvas.instance, numericConstants[39], null));
				return;
			}
			closeMenu();
			PacketSender.getInstance().sendTripleRequest("-1", noneCode,
					LoginScreen.title);
			return;
		// Any staged name and extra value are promoted and persisted before sending, so the
		// request always uses the saved pair.
		case 1003:
			closeMenu();
			if (!pendingName.equals("")) {
				savedName = pendingName;
				savedExtra = pendingExtra;
				pendingName = "";
				pendingExtra = "";
				RMS.writeString(savedNameKey, savedName);
				RMS.writeString(savedExtraKey, savedExtra);
			}
			PacketSender.getInstance().sendTripleRequest(savedName,
					savedExtra, LoginScreen.title);
			return;
		// Builds one list button per GameMidlet label plus a final continue button, then focuses
		// the stored entry's slot on devices without pointer input.
		case 1002: {
			final SafeVector list = new SafeVector();
			for (int i = numericConstants[1]; i < GameMidlet.labels.length; ++i) {
				list.addElement(new Button(GameMidlet.labels[i], this,
						i + numericConstants[37], null));
			}
			list.addElement(new Button(continueLabel, this,
					numericConstants[41], null));
			MainCanvas.messageBox.setItems(list);
			// The stored index is used directly as a slot index, so it must be valid for
			// GameMidlet.slots.
			if (RMS.readInt(selectedIndexKey) != numericConstants[0]
					&& !MainCanvas.pointerSupported) {
				MainCanvas.messageBox.focusIndex = GameMidlet.slots[RMS
						.readInt(selectedIndexKey)];
				return;
			}
			break;
		}
		// Sends the "-1" request first and only then promotes any staged name, so this request
		// never carries the staged pair.
		case 10001:
			closeMenu();
			PacketSender.getInstance().sendTripleRequest("-1", noneCode,
					LoginScreen.title);
			if (!pendingName.equals("")) {
				savedName = pendingName;
				savedExtra = pendingExtra;
				pendingName = "";
				pendingExtra = "";
				RMS.writeString(savedNameKey, savedName);
				RMS.writeString(savedExtraKey, savedExtra);
				return;
			}
			break;
		// Clears the open dialog before activating the title screen.
		case 10004:
			MainCanvas.currentDialog = null;
			MainCanvas.titleScreen.activate();
		}
	}

	// Unpacks four chars per entry into the constant table.
	private static void initNumericTable() {
		if (opaqueGuard5 != opaqueGuard5) {
			final int guard = opaqueGuard5;
		}
		final String data = GameMenuScreen.numericTableData;
		// Integer division ignores a trailing partial group: 10 characters give 2 entries and the
		// last 2 characters are unused.
		numericConstants = new int[data.length() / 4];
		for (int i = 0; i < GameMenuScreen.numericConstants.length; ++i) {
			// Each of the four characters fills one byte position, high first; for example
			// characters 0, 0, 1, 2 give 1 shifted by 8 plus 2, which is 258.
			numericConstants[i] = (data.charAt(i * 4) << 24
					| data.charAt(i * 4 + 1) << 16
					| data.charAt(i * 4 + 2) << 8 | data
					.charAt(i * 4 + 3));
		}
	}

	/**
	 * Restores the selection by label name first, then by stored index, and finally falls back to
	 * entry 1, then applies whichever index it found.
	 */
	public static void restoreSelection() {
		if (opaqueGuard5 != opaqueGuard5) {
			final int guard = opaqueGuard5;
		}
		final String savedLabel = RMS.readString(selectedNameKey);
		int index = numericConstants[0];
		// A null or empty stored label skips the name search and leaves the index at its entry 0
		// start value.
		if (savedLabel != null && !savedLabel.isEmpty()) {
			for (int i = numericConstants[1]; i < GameMidlet.labels.length; ++i) {
				if (GameMidlet.labels[i].equals(savedLabel)) {
					index = i;
					break;
				}
			}
		}
		// The fallback runs only when the start value is still negative after the search; a stored
		// index is accepted only within 0 to labels.length minus entry 2.
		if (index < 0) {
			if ((selectedIndex = RMS.readInt(selectedIndexKey)) >= 0
					&& selectedIndex <= GameMidlet.labels.length
							- numericConstants[2]) {
				index = selectedIndex;
			} else {
				index = numericConstants[1];
			}
		}
		applySelection(index);
	}

	/**
	 * Concatenates entry 31 random numbers drawn from TrigTables.randomInRange between entry 1 and
	 * entry 36 into one digit string; activate stores the result once.
	 */
	public static String generateCode() {
		if (opaqueGuard5 != opaqueGuard5) {
			final int guard = opaqueGuard5;
		}
		String code = "";
		for (int i = numericConstants[1]; i < numericConstants[31]; ++i) {
			code = code
					+ Integer.toString(TrigTables.randomInRange(
							numericConstants[1], numericConstants[36]));
		}
		return code;
	}
}
