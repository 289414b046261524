/*
 * Runs a menu screen for choosing a play option and a server route, shown in one of two layouts
 * depending on whether a player name is stored or pending. A static initializer decodes its
 * storage keys, labels and a table of integer constants, then loads the saved player name and code
 * from RMS before any instance exists. Each frame, onUpdate checks a time-slot schedule that can
 * start the session worker and picks the highlighted item; handleInput moves or fires the
 * selection; render draws rows from optionLabels. Menu items report back through accept with an
 * integer id, which logs in, opens the route list or switches route, persisting choices to RMS.
 */
package game8;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Acts as the ResultCallback for every MenuItem2 it builds, so each item's id arrives in accept.
 */
public final class LevelMenuScreen extends BaseScreen implements ResultCallback {
	/**
	 * Row index into both optionLabels and optionGrid. Its initial value is the same constant
	 * loadSavedLevel treats as "no saved name matched".
	 */
	private int selectedIndex = numericConstants[0]; 
	private int menuWidth;
	private int menuHeight;
	private int menuLeft;
	private int menuTop;
	/**
	 * Stored credentials are never null after static init; null RMS reads become "".
	 */
	public static String playerName;
	public static String playerCode;
	/**
	 * Pending credentials are moved into playerName/playerCode and persisted only by accept cases
	 * 1003 and 10001.
	 */
	public static String pendingName;
	public static String pendingCode;
	private static boolean pendingTimerFlag;
	private static MenuItem2 firstOption;
	private static MenuItem2 secondOption;
	private static MenuItem2 fourthOption;
	private static MenuItem2 thirdOption;
	private static MenuItem2 selectedItem;
	/**
	 * Two rows of shared items. The row at numericConstants[1] (no player) holds first, second and
	 * third options. The row at numericConstants[2] puts the fourth option first, then the other
	 * three, matching the longer label list.
	 */
	private static MenuItem2[][] optionGrid;
	private static String[] optionLabels;
	private static int levelIndex;
	private static String levelNameKey;
	private static String levelIndexKey;
	private static String firstRunKey;
	private static String titleText;
	private static String backLabel;
	private static String guestPrefix;
	private static String timeZoneId;
	private static String dateLabelPrefix;
	private static String timeLabelPrefix;
	private static String quitTarget;
	private static String extraItemLabel;
	private static String playerNameKey;
	private static String playerCodeKey;
	private static String encodedConstants;
	/**
	 * Filled from encodedConstants by initNumericConstants; nearly every literal in this class is
	 * read from here, so it must exist before any other member runs.
	 */
	private static int[] numericConstants;
	private static String seedKey;
	private static int opCheckValue;
	static {
		initStrings();
		initNumericConstants();
		playerName = RMS.readString(playerNameKey);
		playerCode = RMS.readString(playerCodeKey);
		pendingName = "";
		pendingCode = "";
		pendingTimerFlag = numericConstants[1] != 0;
		firstOption = null;
		secondOption = null;
		fourthOption = null;
		thirdOption = null;
		selectedItem = null;
		optionGrid = null;
		
		// Replacing null with "" keeps the later equals and startsWith calls on these names from
		// throwing.
		if (playerName == null) {
			playerName = "";
		}
		if (playerCode == null) {
			playerCode = "";
		}
	}

	@Override
	public final void onUpdate() {
		if(opCheckValue!=opCheckValue){int checkCopy=opCheckValue;}
		Input.saveSession();
		// Without confirmation, slots or a current screen, the schedule is idle and
		// mapRefreshNeeded is cleared so render stops drawing the clock.
		if (!GameController.confirmed || GameController.slotTimes.length <= 0 || GameController.currentScreen == null) {
			if (GameController.mapRefreshNeeded) {
				GameController.mapRefreshNeeded = numericConstants[1] != 0;
			}
		} else {
			// computedZones is rebuilt from slotTimes only on the first active frame after the
			// flag was cleared, so per-slot markers survive later frames.
			if (!GameController.mapRefreshNeeded) {
				GameController.mapRefreshNeeded = numericConstants[2] != 0;
				GameController.computedZones = GameController.packIndices(GameController.slotTimes);
			}
			Calendar cal;
			(cal = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(timeZoneId));
			int hourNow = cal.get(numericConstants[4]);
			// Packs two calendar fields into one number, the first scaled by numericConstants[34],
			// so slots compare with a single >=; slotTimes must use the same packing.
			int currentTime = cal.get(numericConstants[30])*numericConstants[34] + cal.get(numericConstants[31]);
			int k = numericConstants[1];
			while (true) {
				if (k >= GameController.slotTimes.length) {
					break;
				}
				// A slot fires once per distinct hourNow value: computedZones[k] remembers the
				// value it last fired under and blocks repeats until hourNow changes.
				if (GameController.computedZones[k] != hourNow && currentTime >= GameController.slotTimes[k]) {
					GameController.computedZones[k] = hourNow;
					// When checking is on and resourceCounts already holds this slot's time, the
					// loop moves on. Otherwise it resets the session flags, starts the worker and
					// stops scanning, so at most one slot starts it per frame.
					if (!GameController.checkingFlag || !GameController.containsValue(GameController.resourceCounts, GameController.slotTimes[k])) {
						GameController.mapRefreshNeeded = numericConstants[1] != 0;
						Session.suspended = numericConstants[1] != 0;
						Session.stopped = numericConstants[1] != 0;
						Session.startWorker();
						break;
					}
				}
				k++;
			}
		}
		// pendingTimerFlag follows whether GameState.pendingCount is positive; the else-branch
		// clears it once the count drops.
		if (GameState.pendingCount>0) {
			pendingTimerFlag = numericConstants[2] != 0;
			int count = GameState.pendingCount;
			System.currentTimeMillis();
		} else if (pendingTimerFlag) {
			pendingTimerFlag = numericConstants[1] != 0;
		}
		// Picks the grid row matching the current layout. An out-of-range index leaves the
		// previous selectedItem in place.
		if (playerName.equals("") && pendingName.equals("")) {
			if(selectedIndex >= 0 && selectedIndex < optionGrid[numericConstants[1]].length)
				selectedItem = optionGrid[numericConstants[1]][selectedIndex];
		} else {
			if(selectedIndex >= 0 && selectedIndex < optionGrid[numericConstants[2]].length)
				selectedItem = optionGrid[numericConstants[2]][selectedIndex];
		}
		// Advances the scroll offset each frame and wraps it back to its start once it passes a
		// width-based limit.
		World.scrollOffset = World.scrollOffset + numericConstants[2];
		if (World.scrollOffset > GameState.screenWidth*numericConstants[24] + numericConstants[7]) {
			World.scrollOffset = numericConstants[7];
		}
		super.onUpdate();
		return;
	}

	/**
	 * Disconnects first because the route fields it rewrites decide the next connection. The index
	 * must be valid for routeTargets, routeCosts, routeTypes and routeIds alike.
	 */
	private static void selectLevel(int index) {
		if(opCheckValue!=opCheckValue){int checkCopy=opCheckValue;}
		if (Connection.getInstance().isConnected()) {
			Connection.getInstance().disconnect();
		}
		levelIndex = index;
		RMS.writeInt(levelIndexKey, index);
		GameMidlet.lastUrl = GameMidlet.routeTargets[levelIndex];
		GameMidlet.port = GameMidlet.routeCosts[levelIndex];
		GameMidlet.flags = GameMidlet.routeTypes[levelIndex];
		Strings.reset(numericConstants[1]);
		if (GameState.listScreen != null) {
			// The list screen is indexed by routeIds, not by the route index itself.
			GameState.listScreen.selected = GameMidlet.routeIds[levelIndex];
		}
		return;
	}

	public static boolean isNewPlayer() {
		if(opCheckValue!=opCheckValue){int checkCopy=opCheckValue;}
		// Returns the numericConstants[2] flag for an empty or guest-prefixed name and the
		// numericConstants[1] flag otherwise, including when the name is null.
		return playerName != null && (playerName.startsWith(guestPrefix) || playerName.equals("")) ? numericConstants[2] != 0 : numericConstants[1] != 0;
	}

	private void resetMenuState() {
		if(opCheckValue!=opCheckValue){int checkCopy=opCheckValue;}
		// The mode changes only while offline; reloadSettings runs in both cases.
		if (!Connection.getInstance().connected) {
			GameState.setMode(numericConstants[4]);
		}
		GameState.reloadSettings();
		return;
	}

	// The last two bytes hold a checksum; a mismatch yields an empty string.
	private static String decodeString(byte[] data) {
		// Inverts a position-dependent XOR and key mix per byte, then checks a 16-bit hash (h =
		// h*31 + byte, masked each step) against the big-endian trailer. Example: decoded bytes
		// 0x41, 0x42 give 65, then 65*31+66 = 2081 = 0x0821, so the trailer must be 0x08, 0x21.
		if(opCheckValue!=opCheckValue){int checkCopy=opCheckValue;}
		int length = data.length - 2;
		byte[] buffer = new byte[length];
		byte[] key = new byte[] {};
		for (int idx = 0; idx < length; idx++) {
			buffer[idx] = (byte) ((((data[idx] & 0xff) ^ (idx * 13 & 0xff)) ^ (key[(idx * 7 + 3)
					& 0xf] & 0xff)) - (key[idx & 0xf] & 0xff) & 0xff);
		}
		int hash = 0;
		int idx = 0;
		while (true) {
			if (idx >= length) {
				break;
			}
			hash = hash * 31 + (buffer[idx] & 0xff) & 0xffff;
			idx++;
		}
		int expectedHash = (data[length] & 0xff) << 8 | data[length + 1] & 0xff;
		if (hash != expectedHash) {
			return "";
		}
		try {
			// A decoding failure is turned into "" like a hash mismatch, so callers never see an
			// exception from here.
			return new String(buffer, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Every result is "" when its checksum fails. encodedConstants is decoded last, and
	 * initNumericConstants relies on it having been set.
	 */
	private static void initStrings() {
		if(opCheckValue!=opCheckValue){int checkCopy=opCheckValue;}
		levelNameKey = decodeString(new byte[] {});
		levelIndexKey = decodeString(new byte[] {});
		firstRunKey = decodeString(new byte[] {});
		titleText = decodeString(new byte[] {});
		backLabel = decodeString(new byte[] {});
		seedKey = decodeString(new byte[] {});
		guestPrefix = decodeString(new byte[] {});
		timeZoneId = decodeString(new byte[] {});
		dateLabelPrefix = decodeString(new byte[] {});
		timeLabelPrefix = decodeString(new byte[] {});
		byte[] quitData = new byte[7];
		quitData[0] = -22;
		quitData[1] = 38;
		quitData[2] = 100;
		quitData[3] = -46;
		quitData[4] = 120;
		quitData[6] = 51;
		quitTarget = decodeString(quitData);
		extraItemLabel = decodeString(new byte[] {});
		playerNameKey = decodeString(new byte[] {});
		playerCodeKey = decodeString(new byte[] {});
		byte[] constData = new byte[188];
		constData[0] = 116;
		constData[1] = -103;
		constData[2] = -44;
		constData[3] = 89;
		constData[4] = 10;
		constData[5] = -31;
		constData[6] = -15;
		constData[7] = -18;
		constData[8] = -54;
		constData[9] = -29;
		constData[10] = 64;
		constData[11] = 45;
		constData[12] = -59;
		constData[13] = 102;
		constData[14] = -32;
		constData[15] = -108;
		constData[16] = 105;
		constData[17] = 8;
		constData[18] = 107;
		constData[19] = 76;
		constData[20] = 127;
		constData[21] = 112;
		constData[22] = -26;
		constData[23] = 32;
		constData[24] = -102;
		constData[25] = -45;
		constData[26] = -112;
		constData[27] = -9;
		constData[28] = 53;
		constData[29] = -74;
		constData[30] = -48;
		constData[31] = -63;
		constData[32] = 25;
		constData[33] = 120;
		constData[34] = 59;
		constData[35] = -62;
		constData[36] = -81;
		constData[37] = -128;
		constData[38] = 22;
		constData[39] = 77;
		constData[41] = -125;
		constData[42] = -32;
		constData[43] = -115;
		constData[44] = 39;
		constData[45] = 85;
		constData[47] = 53;
		constData[48] = -55;
		constData[49] = -26;
		constData[50] = -117;
		constData[51] = 46;
		constData[52] = -33;
		constData[53] = -48;
		constData[54] = 1;
		constData[55] = 79;
		constData[56] = 122;
		constData[57] = 115;
		constData[58] = 48;
		constData[59] = -33;
		constData[60] = 85;
		constData[61] = -42;
		constData[62] = 112;
		constData[63] = -93;
		constData[64] = 89;
		constData[65] = -104;
		constData[66] = -37;
		constData[67] = -34;
		constData[68] = 74;
		constData[69] = 94;
		constData[70] = 118;
		constData[71] = -17;
		constData[72] = 10;
		constData[73] = 41;
		constData[75] = 109;
		constData[76] = 103;
		constData[77] = -31;
		constData[78] = 34;
		constData[79] = 85;
		constData[80] = -87;
		constData[81] = -63;
		constData[82] = -28;
		constData[83] = 96;
		constData[84] = 63;
		constData[85] = 48;
		constData[86] = -89;
		constData[87] = 95;
		constData[88] = -38;
		constData[89] = 19;
		constData[90] = 80;
		constData[91] = -123;
		constData[92] = -11;
		constData[93] = 118;
		constData[94] = -99;
		constData[95] = 66;
		constData[96] = -15;
		constData[97] = 56;
		constData[98] = 123;
		constData[99] = -67;
		constData[100] = 42;
		constData[101] = -17;
		constData[102] = -42;
		constData[103] = 79;
		constData[104] = -25;
		constData[105] = -128;
		constData[106] = 78;
		constData[107] = -51;
		constData[108] = 37;
		constData[109] = 65;
		constData[110] = -115;
		constData[111] = 26;
		constData[112] = 9;
		constData[113] = 104;
		constData[114] = 75;
		constData[115] = 109;
		constData[116] = -97;
		constData[117] = -112;
		constData[118] = 6;
		constData[119] = 45;
		constData[120] = -70;
		constData[121] = -77;
		constData[122] = -16;
		constData[123] = -16;
		constData[124] = 21;
		constData[125] = -106;
		constData[126] = 48;
		constData[127] = 81;
		constData[128] = 57;
		constData[129] = 88;
		constData[130] = 27;
		constData[131] = 122;
		constData[132] = -49;
		constData[133] = -96;
		constData[134] = 54;
		constData[135] = -41;
		constData[136] = 74;
		constData[137] = 99;
		constData[138] = -64;
		constData[139] = -40;
		constData[140] = 69;
		constData[141] = -26;
		constData[142] = 96;
		constData[143] = 25;
		constData[144] = -23;
		constData[145] = -120;
		constData[146] = -21;
		constData[147] = -37;
		constData[148] = -1;
		constData[149] = -16;
		constData[150] = 102;
		constData[151] = -84;
		constData[152] = 26;
		constData[153] = 83;
		constData[154] = 16;
		constData[155] = 57;
		constData[156] = -75;
		constData[157] = 54;
		constData[158] = 80;
		constData[159] = 40;
		constData[160] = -103;
		constData[161] = -8;
		constData[162] = -69;
		constData[163] = -25;
		constData[164] = 47;
		constData[166] = 68;
		constData[167] = 111;
		constData[168] = 42;
		constData[169] = 3;
		constData[170] = 11;
		constData[171] = 114;
		constData[172] = -27;
		constData[173] = 6;
		constData[174] = -94;
		constData[175] = 115;
		constData[176] = -101;
		constData[177] = 40;
		constData[178] = -117;
		constData[179] = -47;
		constData[180] = 75;
		constData[181] = 80;
		constData[182] = -58;
		constData[183] = 70;
		constData[184] = 55;
		constData[185] = -124;
		constData[186] = 111;
		constData[187] = 60;
		encodedConstants = decodeString(constData);
		return;
	}

	private static String padTwoDigits(int value) {
		if(opCheckValue!=opCheckValue){int checkCopy=opCheckValue;}
		// Prefixes "0" to values below numericConstants[15] for the h:m:s clock in render.
		return value < numericConstants[15] ? "0" + value : Integer.toString(value);
	}

	@Override
	public final void render(Graphics2 graphics) {
		if(opCheckValue!=opCheckValue){int checkCopy=opCheckValue;}
		graphics.setColor(numericConstants[1]);
		graphics.fillRect(numericConstants[1], numericConstants[1], GameState.screenWidth, GameState.screenHeight);
		if (Config4.logo != null) {
			// Centers the logo on GameState.centerX and on a point just below menuTop, using
			// half-size offsets.
			graphics.drawImage(Config4.logo, GameState.centerX - Config4.logo.getWidth() / numericConstants[3], menuTop + numericConstants[15] - Config4.logo.getHeight() / numericConstants[3],
					numericConstants[1]);
		}
		// Online, a list selection still at the "unset" constant is reset to numericConstants[1]
		// before rows are drawn.
		if (!GameState.offline && GameState.listScreen.selected == numericConstants[0]) {
			GameState.listScreen.selected = numericConstants[1];
		}
		// Rows sit numericConstants[26] apart from this start. Each row is a filled box with a
		// frame, and the selected row is drawn again in the inner color.
		int menuItemY = menuTop + numericConstants[25];
		int i = numericConstants[1];
		while (i < optionLabels.length) {
			graphics.setColor(PanelDrawer.colorText);
			graphics.fillRect(menuLeft + numericConstants[15], menuItemY + i * numericConstants[26], menuWidth - numericConstants[27], numericConstants[28]);
			PanelDrawer.drawWindowFrame(menuLeft + numericConstants[15], menuItemY + i * numericConstants[26], menuWidth - numericConstants[27], numericConstants[28], graphics);
			if (i == selectedIndex) {
				graphics.setColor(PanelDrawer.colorInner);
				graphics.fillRect(menuLeft + numericConstants[15], menuItemY + i * numericConstants[26], menuWidth - numericConstants[27], numericConstants[28]);
				PanelDrawer.drawWindowFrame(menuLeft + numericConstants[15], menuItemY + i * numericConstants[26], menuWidth - numericConstants[27], numericConstants[28], graphics);
			}
			if (i < optionLabels.length) {
				// With no player, the row at numericConstants[3] appends the saved route name.
				// With a player, row 0 shows the pending name in preference to the stored one,
				// hiding guest-prefixed names, and the row at numericConstants[24] shows the
				// route.
				if (playerName.equals("") && pendingName.equals("")) {
					if (i == numericConstants[3]) {
						// Reads the saved index from RMS every frame, so that index must stay
						// within routeNames.
						String levelName = GameMidlet.routeNames[RMS.readInt(levelIndexKey)];
						Fonts.menuFont
								.drawString(graphics, optionLabels[i] + levelName, menuLeft + menuWidth / numericConstants[3], menuItemY + i * numericConstants[26] + numericConstants[29],
										numericConstants[3]);
					} else {
						Fonts.menuFont.drawString(graphics, optionLabels[i], menuLeft + menuWidth / numericConstants[3], menuItemY + i * numericConstants[26] + numericConstants[29], numericConstants[3]);
					}
				} else if (i == 0) {
					String playerNamePart;
					if (!pendingName.equals("")) {
						playerNamePart = ": " + pendingName;
					} else {
						if (playerName.startsWith(guestPrefix)) {
							playerNamePart = "";
						} else {
							playerNamePart = ": " + playerName;
						}
					}
					Fonts.menuFont.drawString(graphics, optionLabels[i] + playerNamePart, menuLeft + menuWidth / numericConstants[3], menuItemY + i * numericConstants[26] + numericConstants[29], numericConstants[3]);
				} else if (i == numericConstants[24]) {
					String levelName = GameMidlet.routeNames[RMS.readInt(levelIndexKey)];
					Fonts.menuFont
							.drawString(graphics, optionLabels[i] + levelName, menuLeft + menuWidth / numericConstants[3], menuItemY + i * numericConstants[26] + numericConstants[29],
									numericConstants[3]);
				} else {
					Fonts.menuFont.drawString(graphics, optionLabels[i], menuLeft + menuWidth / numericConstants[3], menuItemY + i * numericConstants[26] + numericConstants[29], numericConstants[3]);
				}
			}

			i++;
		}
		// Status icons and the slot clock are hidden while a login task is running; accept case
		// 10004 clears it.
		if (GameState.loginTask == null) {
			PanelDrawer.drawStatusIcons(graphics, unitA, unitB, engine);
		}
		if (GameController.confirmed && GameController.mapRefreshNeeded && GameController.slotTimes.length > 0 && GameState.loginTask == null) {
			Calendar cal;
			(cal = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(timeZoneId));
			// Builds an h:m:s string in the schedule's time zone, each part padded to two digits.
			String currentTime = padTwoDigits(cal.get(numericConstants[30])) + ":" + padTwoDigits(cal.get(numericConstants[31])) + ":" + padTwoDigits(cal.get(numericConstants[32]));
			Fonts.smallFont.drawStringShadow(graphics, dateLabelPrefix + GameController.formatNextSlot(), numericConstants[4], numericConstants[4], numericConstants[1], Fonts.infoStyle);
			Fonts.smallFont.drawStringShadow(graphics, timeLabelPrefix + currentTime, numericConstants[4], numericConstants[33], numericConstants[1], Fonts.infoStyle);
		}
		super.render(graphics);
		return;
	}

	@Override
	public final void handleInput() {
		if(opCheckValue!=opCheckValue){int checkCopy=opCheckValue;}
		if ((!GameState.keyStates[numericConstants[3]] && !GameState.keyStates[numericConstants[6]])) {
			if ((GameState.keyStates[numericConstants[29]] || GameState.keyStates[numericConstants[5]])) {
				selectedIndex = selectedIndex + numericConstants[2];
				if (selectedIndex > optionLabels.length - numericConstants[2]) {
					selectedIndex = numericConstants[1];
				}
			}
		} else {
			selectedIndex = selectedIndex - numericConstants[2];
			if (selectedIndex < 0) {
				selectedIndex = optionLabels.length - numericConstants[2];
			}
		}
		// A touch inside the menu area maps touchY to a row by dividing the offset by the row
		// pitch. It fires that row's item at once from the layout's grid row, without waiting for
		// onUpdate.
		if (GameState.touchEnabled && GameState.contains(menuLeft + numericConstants[15], menuTop + numericConstants[35], menuWidth - numericConstants[15], numericConstants[8])) {
			if (GameState.touchDown) {
				selectedIndex = (GameState.touchY - (menuTop + numericConstants[35])) / numericConstants[26];
			}
			if (playerName.equals("") && pendingName.equals("")) {
				if(selectedIndex >= 0 && selectedIndex < optionGrid[numericConstants[1]].length)
					optionGrid[numericConstants[1]][selectedIndex].fire();
			} else {
				if(selectedIndex >= 0 && selectedIndex < optionGrid[numericConstants[2]].length)
					optionGrid[numericConstants[2]][selectedIndex].fire();
			}
		}
		// The fire key is cleared after use so a held key fires the item only once.
		if (GameState.keyStates[numericConstants[4]] && selectedItem != null) {
			selectedItem.fire();
			GameState.keyStates[numericConstants[4]] = numericConstants[1] != 0;
		}
		super.handleInput();
		// Runs after the base handler so the frame's input is closed only once both have read it.
		GameState.finishFrame();
		return;
	}

	/**
	 * Also stores the route name, which loadSavedLevel tries before the stored index.
	 */
	public static void setLevelAndSave(int index) {
		if(opCheckValue!=opCheckValue){int checkCopy=opCheckValue;}
		selectLevel(index);
		RMS.writeString(levelNameKey, GameMidlet.routeNames[levelIndex]);
	}

	@Override
	public final void activate() {
		if(opCheckValue!=opCheckValue){int checkCopy=opCheckValue;}
		// A negative stored value is replaced with numericConstants[1].
		if (RMS.readInt(firstRunKey) < 0) {
			RMS.writeInt(firstRunKey, numericConstants[1]);
		}
		World.cameraY = GameState.screenHeight;
		if (GameState.layout == numericConstants[3]) {
			// The seed applied now comes from the previous activation, because a fresh seedByte is
			// only computed below.
			GameState.setSeed(numericConstants[1]);
		} else {
			GameState.setSeed(Config7.seedByte);
		}
		super.activate();
		if (World.overlay != null) {
			World.overlay = null;
		}
		// currentTimeMillis % 9 gives 0 to 8 for a non-negative clock; two excluded values are
		// replaced by numericConstants[6].
		Config7.seedByte = (byte) (System.currentTimeMillis() % 9);
		if (Config7.seedByte == numericConstants[4] || Config7.seedByte == numericConstants[5]) {
			Config7.seedByte = (byte) numericConstants[6];
		}
		World.setPaused(numericConstants[2] != 0);
		World.scrollOffset = numericConstants[7];
		menuWidth = numericConstants[8];
		menuHeight = numericConstants[9];
		// Smaller menu dimensions are used for one specific screen width or for short screens.
		if (GameState.screenWidth == numericConstants[10] || GameState.screenHeight <= numericConstants[11]) {
			menuWidth = numericConstants[12];
			menuHeight = numericConstants[13];
		}
		// Centers the menu by subtracting scaled menu size from scaled screen size; very short
		// screens also shift it up by numericConstants[15].
		menuLeft = GameState.screenWidth / numericConstants[3] - menuWidth / numericConstants[3];
		menuTop = GameState.screenHeight / numericConstants[3] - menuHeight / numericConstants[3];
		if (GameState.screenHeight <= numericConstants[14]) {
			menuTop = menuTop - numericConstants[15];
		}
		// engine and unitA are the base screen's items drawn by drawStatusIcons. unitA reports to
		// this screen with id numericConstants[17].
		engine = new MenuItem2(titleText, GameState.pendingScreen, numericConstants[16], null);
		unitA = new MenuItem2(backLabel, this, numericConstants[17], null);
		unitB = null;
		selectedIndex = numericConstants[1];
		if (GameState.offline && GameState.screenWidth >= numericConstants[18]) {
			engine.posX = GameState.screenWidth / numericConstants[3] + numericConstants[19];
		}
		// The option items are static and built once. Later activations, even of another instance,
		// reuse items whose callback is the instance that created them.
		if (firstOption == null) {
			String letter = GameState.offline ? "" : Strings.optionCaption;
			firstOption = new MenuItem2(letter, this, numericConstants[20], null);
			letter = GameState.offline ? "" : Strings.optionCaption;
			secondOption = new MenuItem2(letter, this, numericConstants[21], null);
			letter = GameState.offline ? "" : Strings.optionCaption;
			thirdOption = new MenuItem2(letter, this, numericConstants[22], null);
			letter = GameState.offline ? "" : Strings.optionCaption;
			fourthOption = new MenuItem2(letter, this, numericConstants[23], null);
			optionGrid = new MenuItem2[numericConstants[3]][];
			optionGrid[numericConstants[1]] = new MenuItem2[numericConstants[24]];
			optionGrid[numericConstants[1]][numericConstants[1]] = firstOption;
			optionGrid[numericConstants[1]][numericConstants[2]] = secondOption;
			optionGrid[numericConstants[1]][numericConstants[3]] = thirdOption;
			optionGrid[numericConstants[2]] = new MenuItem2[numericConstants[6]];
			optionGrid[numericConstants[2]][numericConstants[1]] = fourthOption;
			optionGrid[numericConstants[2]][numericConstants[2]] = firstOption;
			optionGrid[numericConstants[2]][numericConstants[3]] = secondOption;
			optionGrid[numericConstants[2]][numericConstants[24]] = thirdOption;
		}
		// Labels must match the grid row chosen in onUpdate and handleInput. A stored or pending
		// name selects the longer list, which begins with the account entry.
		if (playerName != null && !playerName.equals("") || !pendingName.equals("")) {
			optionLabels = new String[numericConstants[6]];
			optionLabels[numericConstants[1]] = Strings.accountOptionLabel;
			optionLabels[numericConstants[2]] = Strings.quickPlayLabel;
			optionLabels[numericConstants[3]] = Strings.secondaryOptionLabel;
			optionLabels[numericConstants[24]] = Strings.serverOptionLabel;
		} else {
			optionLabels = new String[numericConstants[24]];
			optionLabels[numericConstants[1]] = Strings.quickPlayLabel;
			optionLabels[numericConstants[2]] = Strings.secondaryOptionLabel;
			optionLabels[numericConstants[3]] = Strings.serverOptionLabel;
		}
		loadSavedLevel();
		// The seed is generated only when RMS has none, so it survives restarts.
		if (RMS.readString(seedKey) == null) {
			RMS.writeString(seedKey, generateSeed());
		}
		return;
	}

	@Override
	public final void accept(int type, Object result) {
		if(opCheckValue!=opCheckValue){int checkCopy=opCheckValue;}
		if (type >= numericConstants[37]) {
			if (Connection.getInstance().isConnected()) {
				Connection.getInstance().disconnect();
			}
			// Case 1002 gives route i the id i + numericConstants[37], so subtracting the offset
			// recovers i.
			int idx = type - numericConstants[37];
			// Unlike selectLevel, this path writes both index and name, sets forceReload and
			// stores the raw index as the list selection instead of its routeIds entry.
			GameState.listScreen.forceReload = numericConstants[1] != 0;
			GameMidlet.lastUrl = GameMidlet.routeTargets[idx];
			GameMidlet.port = GameMidlet.routeCosts[idx];
			GameMidlet.flags = GameMidlet.routeTypes[idx];
			RMS.writeInt(levelIndexKey, idx);
			RMS.writeString(levelNameKey, GameMidlet.routeNames[idx]);
			GameState.listScreen.selected = idx;
		} else {
			switch (type) {
			case 1000:
				// A confirmation dialog guards this path for a nonblank name that isNewPlayer
				// flags; otherwise it resets and sends the fixed "-1" and quitTarget pair.
				if (isNewPlayer() && !playerName.equals("")) {
					GameState.showDialog(Strings.confirmPrompt, new MenuItem2(Strings.accountOptionLabel, this, numericConstants[38], null), new MenuItem2(Strings.cancelLabel, GameState.pendingScreen, numericConstants[39], null));
				} else {
					resetMenuState();
					Dispatcher.getInstance().sendLoginError("-1", quitTarget, Config4.homeUrl);
				}
				break;
			case 1001:
				// Same guard as case 1000, plus it requires that no pending name exists; otherwise
				// the screen stack is reactivated.
				if (isNewPlayer() && !playerName.equals("") && pendingName.equals("")) {
					GameState.showDialog(Strings.confirmPrompt, new MenuItem2(Strings.confirmOptionLabel, this, numericConstants[40], null), new MenuItem2(Strings.cancelLabel, GameState.pendingScreen, numericConstants[39], null));
				} else {
					GameState.screenStack.activate();
				}
				break;
			case 1002: {
				LevelMenuScreen parent = this;
				ObjectList levelNames = new ObjectList();
				int i;
				// Lists every route and one extra entry; the list selection is restored from
				// routeIds unless the saved index is the unset constant or the game is offline.
				for (i = numericConstants[1]; i < GameMidlet.routeNames.length; ++i) {
					levelNames.addElement(new MenuItem2(GameMidlet.routeNames[i], parent, i + numericConstants[37], null));
				}
				levelNames.addElement(new MenuItem2(extraItemLabel, parent, numericConstants[41], null));
				GameState.listScreen.setItems(levelNames);
				if (RMS.readInt(levelIndexKey) != numericConstants[0] && !GameState.offline) {
					GameState.listScreen.selected = GameMidlet.routeIds[RMS.readInt(levelIndexKey)];
				}
				break;
			}
			case 1003:
				resetMenuState();
				// Pending credentials replace the stored ones and are persisted before the login
				// is sent, so the send uses the new pair.
				if (!pendingName.equals("")) {
					playerName = pendingName;
					playerCode = pendingCode;
					pendingName = "";
					pendingCode = "";
					RMS.writeString(playerNameKey, playerName);
					RMS.writeString(playerCodeKey, playerCode);
				}
				Dispatcher.getInstance().sendLoginError(playerName, playerCode, Config4.homeUrl);
				break;
			case 2006:
				EffectManager.getInstance().reset();
				break;
			case 2007:
				AudioManager.getInstance().play();
				break;
			case 10001:
				resetMenuState();
				// This sends the fixed pair first and promotes pending credentials afterwards, so
				// the send never uses them.
				Dispatcher.getInstance().sendLoginError("-1", quitTarget, Config4.homeUrl);
				if (!pendingName.equals("")) {
					playerName = pendingName;
					playerCode = pendingCode;
					pendingName = "";
					pendingCode = "";
					RMS.writeString(playerNameKey, playerName);
					RMS.writeString(playerCodeKey, playerCode);
				}
				break;
			case 10004:
				// Clearing loginTask lets render show the status icons and the clock again.
				GameState.loginTask = null;
				GameState.screenStack.activate();
				break;
			default:
				break;
			}

		}
		return;
	}

	// Every four characters of the decoded string form one int.
	private static void initNumericConstants() {
		if(opCheckValue!=opCheckValue){int checkCopy=opCheckValue;}
		String raw = encodedConstants;
		int count = raw.length() / 4;
		numericConstants = new int[count];
		for (int idx = 0; idx < count; idx++) {
			// Characters combine big-endian: chars 0, 0, 1, 44 give (1 << 8) | 44 = 300.
			// Characters past the last full group of four are ignored.
			numericConstants[idx] = raw.charAt(idx * 4) << 24 | raw.charAt(idx * 4 + 1) << 16 | raw.charAt(idx * 4 + 2) << 8 | raw.charAt(idx * 4 + 3);
		}
		return;
	}

	/**
	 * Looks up the saved route name first, taking the first equal entry. If that fails, it uses
	 * the stored index when it is in range, otherwise numericConstants[1], and then applies the
	 * route through selectLevel, which writes the index back.
	 */
	public static void loadSavedLevel() {
		if(opCheckValue!=opCheckValue){int checkCopy=opCheckValue;}
		String savedName = RMS.readString(levelNameKey);
		int index = numericConstants[0];
		if (savedName != null && !savedName.isEmpty()) {
			for (int i = numericConstants[1]; i < GameMidlet.routeNames.length; i++) {
				if (GameMidlet.routeNames[i].equals(savedName)) {
					index = i;
					break;
				}
			}
		}
		if (index < 0) {
			levelIndex = RMS.readInt(levelIndexKey);
			if (levelIndex >= 0 && levelIndex <= GameMidlet.routeNames.length - numericConstants[2]) {
				index = levelIndex;
			} else {
				index = numericConstants[1];
			}
		}
		selectLevel(index);
		return;
	}

	public static String generateSeed() {
		if(opCheckValue!=opCheckValue){int checkCopy=opCheckValue;}
		String seed = "";
		// Concatenates one random number per step from randomRange, with bounds
		// numericConstants[1] and numericConstants[36], so the length varies when a value has more
		// than one digit.
		for (int i = numericConstants[1]; i < numericConstants[31]; i++) {
			seed = seed + Integer.toString(MathUtil.randomRange(numericConstants[1], numericConstants[36]));
		}
		return seed;
	}
}
