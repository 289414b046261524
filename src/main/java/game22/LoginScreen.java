/*
 * Drives the game's opening menu: it lays out a column of buttons, moves the highlight from keys
 * or touch, and turns a chosen row into login, registration, server-slot or logout requests. All
 * text keys and layout constants come from encoded tables that the static initializer unpacks
 * before anything else runs. show() must run before paint() or handleInput(), because it builds
 * the shared widget groups, the label list and the menu geometry those methods read. Whether a
 * user name or a pending user name is set decides which label list and which widget group are in
 * use. onShow() also checks a time-of-day schedule against a calendar in a fixed time zone and can
 * start a background worker.
 */
package game22;

import java.util.Calendar;
import java.util.TimeZone;

public final class LoginScreen extends GameScreen3 implements Listener {
	/**
	 * Menu box height; show() sets it to one of two table values, and with the screen height it
	 * decides where the menu starts vertically.
	 */
	private int itemHeight7;
	private static String guestPrefix;
	private static String timeZoneId;
	/**
	 * Row captions for the current login state. show() rebuilds them on each call, sized to match
	 * the widget group that handleInput() fires for the same row.
	 */
	private static String[] labels;
	private int menuY;
	private int menuWidth;
	private static String seedKey;
	private static String newEntryLabel;
	/**
	 * Only ever compared with itself, so every guarded body runs.
	 */
	private static int opaqueFlag;
	private static Widget menuItemA;
	private static Widget selectedItem;
	private static String passwordKey;
	private static String timePrefix;
	private static Widget menuItemB;
	/**
	 * Index into the parallel GameMidlet slot arrays, kept in step with the value stored under
	 * slotKey.
	 */
	private static int selectedSlot;
	public static String pendingUserName;
	private static Widget menuItemC;
	private static String slotNameKey;
	private static String slotPrefix;
	public static String pendingPassword;
	/**
	 * Unpacked from numbersText by initNumbers14(); every layout size, key code, color and command
	 * offset in the class is read from here.
	 */
	private static int[] numbers;
	private static boolean countdownActive;
	private int menuX2;
	private static String userNameKey;
	private static String slotKey;
	public static String password;
	private static String logoutCode;
	private static String firstRunKey;
	/**
	 * Two widget arrays built once in show(): one without the play entry, used when no name is
	 * known, and one with it prepended, used when a name or pending name exists.
	 */
	private static Widget[][] itemGroups;
	private static String centerLabel;
	/**
	 * Starts at numbers[0]; show() resets it to numbers[1] before the menu is drawn.
	 */
	private int selectedIndex = numbers[0];
	public static String userName;
	private static Widget menuItemD;
	private static String headerLabel;
	private static String numbersText;

	@Override
	public final void onShow() {
		// The body is a one-pass tick: run queued frame tasks, check the schedule, update the
		// countdown flag, refresh the highlighted widget, advance the scroll, then let the parent
		// screen update.
		if ((LoginScreen.opaqueFlag == LoginScreen.opaqueFlag)) {
			FrameTasks.run();
			if (GameController.connecting && GameController.offsetSources.length > 0
					&& GameController.connection2 != null) {
				// On the first pass after scheduling is turned on, the per-entry day markers are
				// rebuilt from offsetSources, so entries start with no day recorded.
				if (!GameController.running2) {
					GameController.running2 = numbers[2] != 0;
					GameController.offsetValues = GameController.decodePositions(GameController.offsetSources);
				}
				Calendar calendar;
				(calendar = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(timeZoneId));
				int dayValue = calendar.get(numbers[4]);
				// Folds two calendar fields into one number, the first scaled by numbers[34], so
				// it can be compared directly with the offsetSources entries.
				int nowMinutes = calendar.get(numbers[30]) * numbers[34] + calendar.get(numbers[31]);
				for (int index = numbers[1]; index < GameController.offsetSources.length; index++) {
					if (GameController.offsetValues[index] != dayValue
							&& nowMinutes >= GameController.offsetSources[index]) {
						// The day is recorded before the skip test, so an entry that is skipped
						// still counts as done and is not tested again until dayValue changes.
						GameController.offsetValues[index] = dayValue;
						if (GameController.dayCheckEnabled) {
							if (GameController.containsValue(GameController.columnPaths,
									GameController.offsetSources[index])) {
								continue;
							}
						}
						GameController.running2 = numbers[1] != 0;
						GameCore.suspended = numbers[1] != 0;
						GameCore.stopRequested = numbers[1] != 0;
						GameCore.startWorker();
						// Only the first due entry starts the worker on each call; the rest wait
						// for later calls.
						break;
					}
				}
			} else if (GameController.running2) {
				GameController.running2 = numbers[1] != 0;
			}
			if (GameScreen.secondsLeft > 0) {
				LoginScreen.countdownActive = numbers[2] != 0;
				// remaining and the clock read are not used; only the flag set above has an
				// effect.
				int remaining = GameScreen.secondsLeft;
				System.currentTimeMillis();
			} else if (LoginScreen.countdownActive) {
				LoginScreen.countdownActive = numbers[1] != 0;
			}
			if (!LoginScreen.userName.equals("") || !pendingUserName.equals("")) {
				// Both group sizes are checked because the two groups differ in length and
				// selectedIndex may carry over from the other state.
				if (selectedIndex >= 0 && selectedIndex < LoginScreen.itemGroups[numbers[2]].length) {
					selectedItem = LoginScreen.itemGroups[numbers[2]][selectedIndex];
				}
			} else if (selectedIndex >= 0 && selectedIndex < LoginScreen.itemGroups[numbers[1]].length) {
				selectedItem = LoginScreen.itemGroups[numbers[1]][selectedIndex];
			}
			// Scroll offset grows by numbers[2] per call and jumps back to numbers[7] once it
			// passes screenWidth * numbers[24] + numbers[7].
			if ((Game.scrollOffset += numbers[2]) > GameScreen.screenWidth * numbers[24] + numbers[7]) {
				Game.scrollOffset = numbers[7];
			}
			super.onShow();
		}
	}

	/**
	 * Switches the active server slot: it closes any active secondary connection first, then
	 * copies that slot's description, cost and level from the parallel GameMidlet arrays, so slot
	 * must be a valid index of all of them.
	 */
	private static void setSelectedSlot(int slot) {
		if ((LoginScreen.opaqueFlag == LoginScreen.opaqueFlag)) {
			if (Connection2.getInstance().isActive()) {
				Connection2.getInstance().close();
			}
			LoginScreen.selectedSlot = slot;
			// Saved before the globals change, so the next loadSelection() can fall back to this
			// index.
			RMS.putInt(slotKey, slot);
			GameMidlet.statusText = GameMidlet.descriptions[LoginScreen.selectedSlot];
			GameMidlet.buildCode = GameMidlet.costs[LoginScreen.selectedSlot];
			GameMidlet.difficulty = GameMidlet.levels[LoginScreen.selectedSlot];
			// Strings are reloaded after the slot globals change, so they are built with the new
			// slot's values.
			StringTable.load(numbers[1]);
			if (GameScreen.chatMenu != null) {
				GameScreen.chatMenu.selectedIndex = GameMidlet.scores[LoginScreen.selectedSlot];
			}
		}
	}

	public static boolean isGuest() {
		if ((LoginScreen.opaqueFlag == LoginScreen.opaqueFlag)) {
			// A null name, or a non-empty one without guestPrefix, returns the first result; an
			// empty name or a name starting with guestPrefix returns the second.
			if (LoginScreen.userName == null || !LoginScreen.userName.startsWith(guestPrefix) && !LoginScreen.userName.equals("")) {
				return numbers[1] != 0;
			}
			return numbers[2] != 0;
		}
		return false;
	}

	private void resetSession() {
		if ((LoginScreen.opaqueFlag == LoginScreen.opaqueFlag)) {
			// In silent mode no status message is sent, but the main menu is still shown.
			if (!Connection2.getInstance().silent) {
				GameScreen.sendStatus(numbers[4]);
			}
			GameScreen.showMainMenu();
		}
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum of the decoded payload.
	private static String decodeString(byte[] encoded) {
		if ((LoginScreen.opaqueFlag == LoginScreen.opaqueFlag)) {
			// The final two bytes are not payload: they hold the big-endian 16-bit checksum
			// compared below.
			int payloadLength = encoded.length - 2;
			byte[] decoded = new byte[payloadLength];
			byte[] key = new byte[] {};
			for (int index = 0; index < payloadLength; ++index) {
				decoded[index] = (byte) ((encoded[index] & 255 ^ index * 13 & 255
						^ key[(index * 7 + 3) & 15] & 255) - (key[index & 15] & 255) & 255);
			}
			int checksum = 0;
			int position = 0;
			while (position < payloadLength) {
				// Rolling hash over the decoded bytes, kept to 16 bits: from 0, a single byte 65
				// gives 0 * 31 + 65 = 65, and a second byte 66 gives 65 * 31 + 66 = 2081.
				checksum = checksum * 31 + (decoded[position] & 255) & 65535;
				++position;
			}
			// On a checksum mismatch the empty string is returned instead of garbled text.
			if (checksum != ((encoded[payloadLength] & 255) << 8 | encoded[payloadLength + 1] & 255)) {
				return "";
			}
			try {
				return new String(decoded, 0, payloadLength, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}

	private static void initStrings() {
		if ((LoginScreen.opaqueFlag == LoginScreen.opaqueFlag)) {
			// Every key, label and prefix string used elsewhere is set here; this must run before
			// initNumbers14(), which unpacks numbersText.
			slotNameKey = decodeString(new byte[] {});
			slotKey = decodeString(new byte[] {});
			firstRunKey = decodeString(new byte[] {});
			headerLabel = decodeString(new byte[] {});
			centerLabel = decodeString(new byte[] {});
			seedKey = decodeString(new byte[] {});
			guestPrefix = decodeString(new byte[] {});
			timeZoneId = decodeString(new byte[] {});
			slotPrefix = decodeString(new byte[] {});
			timePrefix = decodeString(new byte[] {});
			logoutCode = decodeString(new byte[] { -22, 38, 100, -46, 120, 0, 51 });
			newEntryLabel = decodeString(new byte[] {});
			userNameKey = decodeString(new byte[] {});
			passwordKey = decodeString(new byte[] {});
			numbersText = decodeString(new byte[] {
					116, -103, -44, 89, 10, -31, -15, -18, -54, -29,
					64, 45, -59, 102, -32, -108, 105, 8, 107, 76,
					127, 112, -26, 32, -102, -45, -112, -9, 53, -74,
					-48, -63, 25, 120, 59, -62, -81, -128, 22, 77,
					0, -125, -32, -115, 39, 85, 0, 53, -55, -26,
					-117, 46, -33, -48, 1, 79, 122, 115, 48, -33,
					85, -42, 112, -93, 89, -104, -37, -34, 74, 94,
					118, -17, 10, 41, 0, 109, 103, -31, 34, 85,
					-87, -63, -28, 96, 63, 48, -89, 95, -38, 19,
					80, -123, -11, 118, -99, 66, -15, 56, 123, -67,
					42, -17, -42, 79, -25, -128, 78, -51, 37, 65,
					-115, 26, 9, 104, 75, 109, -97, -112, 6, 45,
					-70, -77, -16, -16, 21, -106, 48, 81, 57, 88,
					27, 122, -49, -96, 54, -41, 74, 99, -64, -40,
					69, -26, 96, 25, -23, -120, -21, -37, -1, -16,
					102, -84, 26, 83, 16, 57, -75, 54, 80, 40,
					-103, -8, -69, -25, 47, 0, 68, 111, 42, 3,
					11, 114, -27, 6, -94, 115, -101, 40, -117, -47,
					75, 80, -58, 70, 55, -124, 111, 60 });
		}
	}

	private static String twoDigits(int value) {
		if ((LoginScreen.opaqueFlag == opaqueFlag)) {
			// Below the numbers[15] threshold the value gets a single leading "0"; at or above it,
			// the digits are returned unchanged.
			if (value < numbers[15]) {
				return "0".concat(String.valueOf(value));
			}
			return String.valueOf(value);
		}
		return null;
	}

	@Override
	public final void paint(ScaledGraphics graphics) {
		if ((LoginScreen.opaqueFlag == opaqueFlag)) {
			// Clears the whole screen first, so nothing from the previous frame shows through.
			graphics.setColor(numbers[1]);
			graphics.fillRect(numbers[1], numbers[1], GameScreen.screenWidth, GameScreen.screenHeight);
			if (GameMenu.icon != null) {
				graphics.drawImage(GameMenu.icon,
						GameScreen.centerX - GameMenu.icon.getWidth() / numbers[3],
						menuY + numbers[15] - GameMenu.icon.getHeight() / numbers[3], numbers[1]);
			}
			// Without a pointer, a chat menu still at the numbers[0] marker is moved to
			// numbers[1], so key navigation always has a row selected.
			if (!GameScreen.hasPointerEvents && GameScreen.chatMenu.selectedIndex == numbers[0]) {
				GameScreen.chatMenu.selectedIndex = numbers[1];
			}
			int top = menuY + numbers[25];
			for (int row = numbers[1]; row < labels.length; row++) {
				graphics.setColor(HudPainter.iconOffsetX);
				// Each row is drawn at top + row * numbers[26]; the selected row is then filled
				// again in baseColor over its normal background.
				graphics.fillRect(menuX2 + numbers[15],
						top + row * numbers[26],
						menuWidth - numbers[27], numbers[28]);
				HudPainter.drawBorderedButton(menuX2 + numbers[15],
						top + row * numbers[26],
						menuWidth - numbers[27], numbers[28], graphics);
				if (row == selectedIndex) {
					graphics.setColor(HudPainter.baseColor);
					graphics.fillRect(menuX2 + numbers[15],
							top + row * numbers[26],
							menuWidth - numbers[27], numbers[28]);
					HudPainter.drawBorderedButton(menuX2 + numbers[15],
							top + row * numbers[26],
							menuWidth - numbers[27], numbers[28], graphics);
				}
				if (row < labels.length) {
					// With no name, the row at numbers[3] is the server row of the short list, so
					// the stored slot's name is added to its caption.
					if (userName.equals("") && pendingUserName.equals("")) {
						if (row == numbers[3]) {
							String label = GameMidlet.names[RMS.getInt(slotKey)];
							BitmapFont.FONT_GLYPH_WIDE.drawText(graphics, labels[row] + label,
									menuX2 + menuWidth / numbers[3],
									top + row * numbers[26] + numbers[29],
									numbers[3]);
						} else {
							BitmapFont.FONT_GLYPH_WIDE.drawText(graphics, labels[row],
									menuX2 + menuWidth / numbers[3],
									top + row * numbers[26] + numbers[29],
									numbers[3]);
						}
					} else if (row == 0) {
						// The first row shows the pending name if there is one; otherwise it shows
						// the stored name, except that a guest-prefixed name adds nothing.
						BitmapFont.FONT_GLYPH_WIDE.drawText(graphics,
								labels[row] + (!pendingUserName.equals("") ? ": ".concat(String.valueOf(pendingUserName))
										: userName.startsWith(guestPrefix) ? ""
												: ": ".concat(String.valueOf(userName))),
								menuX2 + menuWidth / numbers[3], top + row * numbers[26] + numbers[29],
								numbers[3]);
					} else if (row == numbers[24]) {
						String label = GameMidlet.names[RMS.getInt(slotKey)];
						BitmapFont.FONT_GLYPH_WIDE.drawText(graphics, labels[row] + label,
								menuX2 + menuWidth / numbers[3],
								top + row * numbers[26] + numbers[29],
								numbers[3]);
					} else {
						BitmapFont.FONT_GLYPH_WIDE.drawText(graphics, labels[row],
								menuX2 + menuWidth / numbers[3],
								top + row * numbers[26] + numbers[29],
								numbers[3]);
					}
				}
			}
			if (GameScreen.activePopup == null) {
				HudPainter.drawItemSlots(graphics, centerSlot, leftSlot, rightSlot);
			}
			// The slot and clock overlay appears only while scheduling runs and no popup covers
			// the screen.
			if (GameController.connecting && GameController.running2
					&& GameController.offsetSources.length > 0 && GameScreen.activePopup == null) {
				Calendar calendar;
				(calendar = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(timeZoneId));
				// Each of the three calendar fields is padded by twoDigits and joined with colons
				// into one fixed-width time string.
				String time = twoDigits(calendar.get(numbers[30])) + ":" +
						twoDigits(calendar.get(numbers[31])) + ":" +
						twoDigits(calendar.get(numbers[32]));

				BitmapFont.FONT_LABEL_C.drawTextShadowed(graphics, slotPrefix +
						GameController.nextSlotLabel(),
						numbers[4], numbers[4],
						numbers[1],
						BitmapFont.FONT_LABEL_D);

				BitmapFont.FONT_LABEL_C.drawTextShadowed(graphics, timePrefix.concat(String.valueOf(time)),
						numbers[4], numbers[33],
						numbers[1],
						BitmapFont.FONT_LABEL_D);
			}
			super.paint(graphics);
		}
	}

	@Override
	public final void handleInput() {
		if ((LoginScreen.opaqueFlag == LoginScreen.opaqueFlag)) {
			// Either key of the numbers[3]/numbers[6] pair moves the highlight up; only when
			// neither is down does the other pair move it down. Both directions wrap at the ends
			// of labels.
			if (!GameScreen.keyPressedArr[numbers[3]] && !GameScreen.keyPressedArr[numbers[6]]) {
				if (GameScreen.keyPressedArr[numbers[29]] || GameScreen.keyPressedArr[numbers[5]]) {
					selectedIndex += numbers[2];
					if (selectedIndex > labels.length - numbers[2]) {
						selectedIndex = numbers[1];
					}
				}
			} else {
				selectedIndex -= numbers[2];
				if (selectedIndex < 0) {
					selectedIndex = labels.length - numbers[2];
				}
			}
			// A pointer inside the menu rectangle fires the row under it at once, with no separate
			// confirm step.
			if (GameScreen.showHud && GameScreen.isPointerIn(menuX2 + numbers[15], menuY + numbers[35], menuWidth - numbers[15], numbers[8])) {
				if (GameScreen.touchActive) {
					// The row is the pointer's distance below the first row divided by the row
					// pitch; a tap 2.5 pitches down selects row 2.
					selectedIndex = (GameScreen.pointerY - (menuY + numbers[35])) / numbers[26];
				}
				if (!userName.equals("") || !LoginScreen.pendingUserName.equals("")) {
					if (selectedIndex >= 0 && selectedIndex < LoginScreen.itemGroups[numbers[2]].length) {
						LoginScreen.itemGroups[numbers[2]][selectedIndex].fireAction();
					}
				} else if (selectedIndex >= 0 && selectedIndex < LoginScreen.itemGroups[numbers[1]].length) {
					LoginScreen.itemGroups[numbers[1]][selectedIndex].fireAction();
				}
			}
			// The confirm key fires the highlighted widget and then clears the key, so the same
			// press cannot fire again.
			if (GameScreen.keyPressedArr[numbers[4]] && selectedItem != null) {
				selectedItem.fireAction();
				GameScreen.keyPressedArr[numbers[4]] = numbers[1] != 0;
			}
			super.handleInput();
			// The keys are cleared after the parent has handled them, so each press is handled
			// once per frame.
			GameScreen.clearKeys();
		}
	}

	public static void selectAndSave(int slot) {
		if ((LoginScreen.opaqueFlag == LoginScreen.opaqueFlag)) {
			setSelectedSlot(slot);
			// Reads selectedSlot only after setSelectedSlot has stored the new value, so the saved
			// name matches the slot just chosen.
			RMS.putString(slotNameKey, GameMidlet.names[selectedSlot]);
		}
	}

	@Override
	public final void show() {
		if ((LoginScreen.opaqueFlag == LoginScreen.opaqueFlag)) {
			// A negative stored value is taken as unset and replaced with numbers[1].
			if (RMS.getInt(firstRunKey) < 0) {
				RMS.putInt(firstRunKey, numbers[1]);
			}
			Game.viewHeight = GameScreen.screenHeight;
			if (GameScreen.stage == numbers[3]) {
				GameScreen.setStage(numbers[1]);
			} else {
				// Uses the randomSeed left over from the last call, because a new seed is drawn
				// only further down.
				GameScreen.setStage(TileMap2.randomSeed);
			}
			super.show();
			if (Game.pendingView != null) {
				Game.pendingView = null;
			}
			// The seed is the current millisecond count mod 9, from 0 to 8 (for example 1234 % 9 =
			// 1). If it lands on numbers[4] or numbers[5] it is replaced by numbers[6].
			if ((TileMap2.randomSeed = (byte) (int) (System.currentTimeMillis() % 9)) == numbers[4]
					|| TileMap2.randomSeed == numbers[5]) {
				TileMap2.randomSeed = (byte) numbers[6];
			}
			Game.setActive(numbers[2] != 0);
			Game.scrollOffset = numbers[7];
			menuWidth = numbers[8];
			itemHeight7 = numbers[9];
			// A screen of width numbers[10], or height at most numbers[11], gets the smaller menu
			// size.
			if (GameScreen.screenWidth == numbers[10] || GameScreen.screenHeight <= numbers[11]) {
				menuWidth = numbers[12];
				itemHeight7 = numbers[13];
			}
			// Each axis is centered by halving both the screen size and the menu size and
			// subtracting.
			menuX2 = GameScreen.screenWidth / numbers[3] - menuWidth / numbers[3];
			menuY = GameScreen.screenHeight / numbers[3] - itemHeight7 / numbers[3];

			if (GameScreen.screenHeight <= numbers[14]) {
				menuY -= numbers[15];
			}
			// The right soft key reports to the game screen and the center soft key to this
			// screen; there is no left key.
			rightSlot = new Widget(headerLabel, GameScreen.instance, numbers[16], null);
			centerSlot = new Widget(centerLabel, this, numbers[17], null);
			leftSlot = null;
			selectedIndex = numbers[1];
			if (GameScreen.hasPointerEvents && GameScreen.screenWidth >= numbers[18]) {
				rightSlot.x = GameScreen.screenWidth / numbers[3] + numbers[19];
			}
			// The four widgets and both groups are static and built once, then reused by every
			// instance and later call.
			if (menuItemA == null) {
				menuItemA = new Widget(GameScreen.hasPointerEvents ? "" : StringTable.selectLabel, this, numbers[20], null);
				menuItemB = new Widget(GameScreen.hasPointerEvents ? "" : StringTable.selectLabel, this, numbers[21], null);
				menuItemC = new Widget(GameScreen.hasPointerEvents ? "" : StringTable.selectLabel, this, numbers[22], null);
				menuItemD = new Widget(GameScreen.hasPointerEvents ? "" : StringTable.selectLabel, this, numbers[23], null);
				// group 0: without a stored account, group 1: with a stored account
				Widget[][] groups = new Widget[numbers[3]][];
				int groupIndex = numbers[1];
				Widget[] group;
				(group = new Widget[numbers[24]])[numbers[1]] = menuItemA;
				group[numbers[2]] = menuItemB;
				group[numbers[3]] = menuItemC;
				groups[groupIndex] = group;
				groupIndex = numbers[2];
				(group = new Widget[numbers[6]])[numbers[1]] = menuItemD;
				group[numbers[2]] = menuItemA;
				group[numbers[3]] = menuItemB;
				group[numbers[24]] = menuItemC;
				groups[groupIndex] = group;
				itemGroups = groups;
			}
			String[] items;
			// The label list is rebuilt on every call, so a login or logout between calls changes
			// the rows. Its size constants match the widget groups built above.
			if ((LoginScreen.userName == null || LoginScreen.userName.equals("")) && pendingUserName.equals("")) {
				items = new String[numbers[24]];
				items[numbers[1]] = StringTable.loginLabel;
				items[numbers[2]] = StringTable.registerLabel;
				items[numbers[3]] = StringTable.serverLabel;
				labels = items;
			} else {
				items = new String[numbers[6]];
				items[numbers[1]] = StringTable.playLabel;
				items[numbers[2]] = StringTable.loginLabel;
				items[numbers[3]] = StringTable.registerLabel;
				items[numbers[24]] = StringTable.serverLabel;
				labels = items;
			}
			loadSelection();
			// The random seed string is created once and kept in storage after that.
			if (RMS.getString(seedKey) == null) {
				RMS.putString(seedKey, randomDigits());
			}
		}
	}

	@Override
	public final void notify(int command, Object data) {
		if ((LoginScreen.opaqueFlag == LoginScreen.opaqueFlag)) {
			// Commands from numbers[37] up are slot picks from the list built for 1002; the third
			// name sends numbers[37] + 2 and selects index 2.
			if (command >= numbers[37]) {
				if (Connection2.getInstance().isActive()) {
					Connection2.getInstance().close();
				}
				int menuIndex = command - numbers[37];
				// Hides the chooser, then stores the slot's data and saves its index and name
				// directly.
				GameScreen.chatMenu.visible = numbers[1] != 0;
				GameMidlet.statusText = GameMidlet.descriptions[menuIndex];
				GameMidlet.buildCode = GameMidlet.costs[menuIndex];
				GameMidlet.difficulty = GameMidlet.levels[menuIndex];
				RMS.putInt(slotKey, menuIndex);
				RMS.putString(slotNameKey, GameMidlet.names[menuIndex]);
				GameScreen.chatMenu.selectedIndex = menuIndex;
			} else {
				switch (command) {
					case 1000: {
						// A user with a name who takes the second isGuest() result is asked to
						// confirm first; the confirm widget sends numbers[38] back here.
						if (isGuest() && !LoginScreen.userName.equals("")) {
							GameScreen.showWithHandlers(StringTable.confirmText, new Widget(StringTable.playLabel, this, numbers[38], null),
									new Widget(StringTable.cancelLabel, GameScreen.instance, numbers[39], null));
						} else {
							resetSession();
							// Sends "-1" as the first value, followed by logoutCode and the
							// version text.
							Connection.getInstance().sendLogThreeStrings("-1", LoginScreen.logoutCode, GameMenu.versionText);
						}
					}
						return;
					case 1001: {
						if (isGuest() && !LoginScreen.userName.equals("") && pendingUserName.equals("")) {
							GameScreen.showWithHandlers(StringTable.confirmText, new Widget(StringTable.confirmLabel, this, numbers[40], null),
									new Widget(StringTable.cancelLabel, GameScreen.instance, numbers[39], null));
						} else {
							GameScreen.startScreen.show();
						}
					}
						return;
					case 1002: {
						LoginScreen listener = this;
						SyncVector entries = new SyncVector();
						for (int index = numbers[1]; index < GameMidlet.names.length; index++) {
							entries.addElement(new Widget(GameMidlet.names[index],
									listener, index + numbers[37], null));
						}
						entries.addElement(new Widget(LoginScreen.newEntryLabel, listener,
								numbers[41], null));
						GameScreen.chatMenu.setItems(entries);
						// The stored slot is preselected only for key-driven devices, and only
						// when a slot has been stored (the value is not the numbers[0] marker).
						if (RMS.getInt(slotKey) == numbers[0] || GameScreen.hasPointerEvents) {
							return;
						}
						GameScreen.chatMenu.selectedIndex = GameMidlet.scores[RMS.getInt(slotKey)];
					}
						return;
					case 10001: {
						resetSession();
						// The logout message is sent before the pending credentials are promoted,
						// so it does not carry the new name.
						Connection.getInstance().sendLogThreeStrings("-1", LoginScreen.logoutCode, GameMenu.versionText);
						if (!pendingUserName.equals("")) {
							LoginScreen.userName = pendingUserName;
							LoginScreen.password = pendingPassword;
							pendingUserName = "";
							pendingPassword = "";
							RMS.putString(LoginScreen.userNameKey, LoginScreen.userName);
							RMS.putString(LoginScreen.passwordKey, LoginScreen.password);
						}
					}
						return;
					case 1003: {
						resetSession();

						// The pending credentials replace the current ones and are saved before
						// the login message is built, so the message uses the new name and
						// password.
						if (!pendingUserName.equals("")) {
							LoginScreen.userName = pendingUserName;
							LoginScreen.password = pendingPassword;
							pendingUserName = "";
							pendingPassword = "";
							RMS.putString(LoginScreen.userNameKey, LoginScreen.userName);
							RMS.putString(LoginScreen.passwordKey, LoginScreen.password);
						}
						Connection.getInstance().sendLogThreeStrings(LoginScreen.userName, LoginScreen.password, GameMenu.versionText);
					}
						return;
					case 2006: {
						EntryListScreen2.getInstance().refresh();
					}
						return;
					case 2007: {
						EntryListScreen.getInstance().show();
					}
						return;
					case 10004: {
						GameScreen.activePopup = null;
						GameScreen.startScreen.show();
					}
				}
			}
		}
	}

	// Unpacks the constant table: every four characters form one int.
	private static void initNumbers14() {
		if ((LoginScreen.opaqueFlag == LoginScreen.opaqueFlag)) {
			String text = numbersText;
			int count = text.length() / 4;
			numbers = new int[count];
			for (int index = 0; index < count; index++) {
				// Four characters become one big-endian int: the characters 0, 0, 1, 2 give (1 <<
				// 8) | 2 = 258. Up to three leftover characters at the end are ignored.
				numbers[index] = text.charAt(index * 4) << 24
						| text.charAt(index * 4 + 1) << 16
						| text.charAt(index * 4 + 2) << 8
						| text.charAt(index * 4 + 3);
			}
		}
	}

	public static void loadSelection() {
		if ((LoginScreen.opaqueFlag == LoginScreen.opaqueFlag)) {
			String savedName = RMS.getString(slotNameKey);
			// The index stays at the numbers[0] marker unless a stored name matches one of
			// GameMidlet.names.
			int index = numbers[0];
			if (savedName != null && !savedName.isEmpty()) {
				for (int nameIndex = numbers[1]; nameIndex < GameMidlet.names.length; nameIndex++) {
					if (GameMidlet.names[nameIndex].equals(savedName)) {
						index = nameIndex;
						break;
					}
				}
			}
			if (index < 0) {
				// With no match, the stored index is used if it is in range; otherwise the slot
				// falls back to numbers[1].
				if ((selectedSlot = RMS.getInt(slotKey)) < 0
						|| selectedSlot > GameMidlet.names.length - numbers[2]) {
					index = numbers[1];
				} else {
					index = selectedSlot;
				}
			}
			setSelectedSlot(index);
		}
	}

	public static String randomDigits() {
		if ((LoginScreen.opaqueFlag == LoginScreen.opaqueFlag)) {
			String digits = "";
			// Builds a string of numbers[31] - numbers[1] parts, each a number from
			// Trig.randomRange(numbers[1], numbers[36]) written in decimal.
			for (int n = numbers[1]; n < numbers[31]; n++) {
				String digit = Integer.toString(Trig.randomRange(numbers[1], numbers[36]));
				digits = digits + digit;
			}
			return digits;
		}
		return null;
	}

	static {
		// Order matters: the strings hold numbersText and the storage keys, numbers is unpacked
		// from that text, and only then can the saved credentials be read.
		initStrings();
		initNumbers14();
		LoginScreen.userName = RMS.getString(userNameKey);
		LoginScreen.password = RMS.getString(passwordKey);
		LoginScreen.pendingUserName = "";
		LoginScreen.pendingPassword = "";
		LoginScreen.countdownActive = numbers[1] != 0;
		LoginScreen.menuItemA = null;
		LoginScreen.menuItemB = null;
		LoginScreen.menuItemD = null;
		LoginScreen.menuItemC = null;
		LoginScreen.selectedItem = null;
		LoginScreen.itemGroups = null;
		// Missing stored credentials become empty strings, so the equals and startsWith calls
		// elsewhere never get null from these fields.
		if (LoginScreen.userName == null) {
			LoginScreen.userName = "";
		}
		if (LoginScreen.password == null) {
			LoginScreen.password = "";
		}
	}
}
