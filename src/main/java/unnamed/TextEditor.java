/*
 * A single-line text field drawn on a canvas, which keeps its text, caret index and horizontal
 * scroll offset, and which also hands editing off to a native TextBox. Key presses reach
 * handleKey, which either cycles through the characters of a per-key string table (multi-tap) or
 * inserts a key code as a character, then calls updateMask and updateVisibleText to rebuild the
 * display string and scroll. tick must run once per frame: it advances the blink counter, commits
 * a pending multi-tap character when pauseTimer reaches zero, and opens showTextBox when a touch
 * lands inside the field. Every number it uses comes from the static constants table, which the
 * static initializer fills before any instance exists.
 */
package unnamed;

import javax.microedition.lcdui.Command;

import lib.Display;
import lib.TextBox;

/**
 * Implements Handler2 so that the Button built in the constructor can pass its commands back
 * through handle.
 */
public final class TextEditor implements Handler2 {
	private static String cancelLabel, firstRunKey;
	private static String textKeyChars1, textKeyChars2, textKeyChars3, textKeyChars4, textKeyChars5, textKeyChars6, textKeyChars7;
	private static String sharedKeyChars1, sharedKeyChars2;
	private static String numericKeyChars1, numericKeyChars2, numericKeyChars3, numericKeyChars4, numericKeyChars5, numericKeyChars6;
	private static String extraLabel1, extraLabel2, extraLabel3, extraLabel4;
	public static GameMidlet midlet;
	public static GameCanvas host;
	public Button ticker;
	private Command selectCommand;
	public String label, hint, initialText;
	public int x, y, width, height;
	private int maxLength;
	/**
	 * Static, so a single value is shared by all instances; once set, key codes in handleKey's
	 * direct-entry range are inserted as typed characters instead of going through multi-tap, and
	 * the constructor restores it from RecordStore2 under firstRunKey.
	 */
	public static boolean editing;
	/**
	 * caretPos is an index into text, from 0 to text.length(); scrollX is a pixel offset that
	 * updateVisibleText never leaves above zero; blinkTimer counts down the frames during which
	 * the caret is drawn solid.
	 */
	private int scrollX, caretPos, blinkTimer;
	public boolean dirty;
	private String text, displayText;
	private int frameCounter;
	/**
	 * inputMode selects the key table, the TextBox constraints and masking; handleKey's toggle key
	 * cycles caseMode upward and wraps it back once it passes constants[2].
	 */
	private int inputMode, caseMode;
	/**
	 * lastKey is the key of the multi-tap character still pending, or constants[13] when none is;
	 * pauseTimer counts down the frames left before tick commits it; charCycleIndex is the
	 * position within that key's character string.
	 */
	private int lastKey, pauseTimer, charCycleIndex;
	/**
	 * Holds one asterisk per character of text, except that while pauseTimer runs the character
	 * just before the caret shows in plain form; it is only rebuilt when inputMode equals
	 * constants[3].
	 */
	private String maskedText;
	public boolean focused;
	/**
	 * indicatorWidth is the caret height and is overwritten by each constructor from the font line
	 * height; toggleKey is the key code that cycles caseMode.
	 */
	private static int indicatorWidth, toggleKey;
	/**
	 * Both tables are indexed by keyCode - constants[6]; repeated presses of one key step through
	 * the characters of that key's string.
	 */
	private static String[] numericChars, symbolChars;

	/**
	 * Only the entry at widthIndex is read; it is the number of frames a multi-tap character stays
	 * pending before it is committed.
	 */
	private static final int[] caretAdvance;

	private static String constantData;
	private static int widthIndex;
	private static int[] constants;

	private boolean initialized = constants[1] != 0;

	static {
		// initStrings must run first because it sets constantData, which loadConstants parses, and
		// every later statement indexes the constants table.
		initStrings();
		loadConstants();
		widthIndex = constants[3];
		// Fills the frame-count table; handleKey and tick only ever read the entry at widthIndex.
		int[] advance = new int[constants[34]];
		advance[constants[1]] = constants[35];
		advance[constants[5]] = constants[29];
		advance[constants[3]] = constants[36];
		advance[constants[2]] = constants[37];
		advance[constants[0]] = constants[38];
		advance[constants[32]] = constants[0];
		advance[constants[38]] = constants[3];
		caretAdvance = advance;
		indicatorWidth = constants[1];
		// Each key slot gets the string of characters it cycles through, and the star and hash
		// slots get a single literal character each.
		symbolChars = new String[constants[18]];
		symbolChars[constants[1]] = " 0";
		symbolChars[constants[5]] = textKeyChars1;
		symbolChars[constants[3]] = textKeyChars2;
		symbolChars[constants[2]] = textKeyChars3;
		symbolChars[constants[0]] = textKeyChars4;
		symbolChars[constants[32]] = sharedKeyChars1;
		symbolChars[constants[38]] = textKeyChars5;
		symbolChars[constants[34]] = sharedKeyChars2;
		symbolChars[constants[19]] = textKeyChars6;
		symbolChars[constants[37]] = textKeyChars7;
		symbolChars[constants[14]] = "*";
		symbolChars[constants[36]] = "#";
		// The numeric-mode table, used when inputMode is constants[3] or constants[2]; its first
		// two slots are the literal digits.
		numericChars = new String[constants[18]];
		numericChars[constants[1]] = "0";
		numericChars[constants[5]] = "1";
		numericChars[constants[3]] = numericKeyChars1;
		numericChars[constants[2]] = numericKeyChars2;
		numericChars[constants[0]] = numericKeyChars3;
		numericChars[constants[32]] = sharedKeyChars1;
		numericChars[constants[38]] = numericKeyChars4;
		numericChars[constants[34]] = sharedKeyChars2;
		numericChars[constants[19]] = numericKeyChars5;
		numericChars[constants[37]] = numericKeyChars6;
		numericChars[constants[14]] = "0";
		numericChars[constants[36]] = "0";
		String[] extraLabels = new String[constants[0]];
		extraLabels[constants[1]] = extraLabel1;
		extraLabels[constants[5]] = extraLabel2;
		extraLabels[constants[3]] = extraLabel3;
		extraLabels[constants[2]] = extraLabel4;
		// handleKey and tick compare key codes against this value to recognise the case toggle.
		toggleKey = constants[36];
		int[][] map = new int[constants[39]][];
		map[constants[1]] = new int[constants[3]];
		map[constants[1]][constants[1]] = constants[24];
		map[constants[1]][constants[5]] = constants[6];
		map[constants[5]] = new int[constants[3]];
		map[constants[5]][constants[1]] = constants[40];
		map[constants[5]][constants[5]] = constants[41];
		map[constants[3]] = new int[constants[3]];
		map[constants[3]][constants[1]] = constants[42];
		map[constants[3]][constants[5]] = constants[43];
		map[constants[2]] = new int[constants[3]];
		map[constants[2]][constants[1]] = constants[44];
		map[constants[2]][constants[5]] = constants[45];
		map[constants[0]] = new int[constants[3]];
		map[constants[0]][constants[1]] = constants[46];
		map[constants[0]][constants[5]] = constants[47];
		map[constants[32]] = new int[constants[3]];
		map[constants[32]][constants[1]] = constants[48];
		map[constants[32]][constants[5]] = constants[49];
		map[constants[38]] = new int[constants[3]];
		map[constants[38]][constants[1]] = constants[50];
		map[constants[38]][constants[5]] = constants[51];
		map[constants[34]] = new int[constants[3]];
		map[constants[34]][constants[1]] = constants[52];
		map[constants[34]][constants[5]] = constants[53];
		map[constants[19]] = new int[constants[3]];
		map[constants[19]][constants[1]] = constants[54];
		map[constants[19]][constants[5]] = constants[55];
		map[constants[37]] = new int[constants[3]];
		map[constants[37]][constants[1]] = constants[7];
		map[constants[37]][constants[5]] = constants[56];
		map[constants[14]] = new int[constants[3]];
		map[constants[14]][constants[1]] = constants[25];
		map[constants[14]][constants[5]] = constants[57];
		map[constants[36]] = new int[constants[3]];
		map[constants[36]][constants[1]] = constants[27];
		map[constants[36]][constants[5]] = constants[58];
		map[constants[18]] = new int[constants[3]];
		map[constants[18]][constants[1]] = constants[59];
		map[constants[18]][constants[5]] = constants[60];
		map[constants[16]] = new int[constants[3]];
		map[constants[16]][constants[1]] = constants[61];
		map[constants[16]][constants[5]] = constants[10];
		map[constants[29]] = new int[constants[2]];
		map[constants[29]][constants[1]] = constants[62];
		map[constants[29]][constants[5]] = constants[63];
		map[constants[29]][constants[3]] = constants[11];
		map[constants[30]] = new int[constants[3]];
		map[constants[30]][constants[1]] = constants[64];
		map[constants[30]][constants[5]] = constants[65];
		map[constants[66]] = new int[constants[3]];
		map[constants[66]][constants[1]] = constants[67];
		map[constants[66]][constants[5]] = constants[68];
	}

	/**
	 * Starts with empty text, the caret at 0 and no pending multi-tap key; the caret height is set
	 * to the font line height plus constants[5].
	 */
	public TextEditor() {
		label = "";
		hint = "";
		text = "";
		maskedText = "";
		displayText = "";
		caretPos = constants[1];
		frameCounter = constants[1];
		maxLength = constants[12];
		scrollX = constants[1];
		lastKey = constants[13];
		pauseTimer = constants[1];
		charCycleIndex = constants[1];
		blinkTimer = constants[14];
		inputMode = constants[1];
		caseMode = constants[1];
		initialText = "";
		text = "";
		indicatorWidth = BitmapFont.fontSymbols.getLineHeight() + constants[5];
		ticker = new Button(StringConstants.selectLabel, this, constants[15], null);
		// Restores the direct-entry flag that handleKey writes on the first key press in the
		// constants[8]..constants[11] range.
		if (RecordStore2.readFlag(firstRunKey) == constants[5]) {
			editing = constants[5] != 0;
		}
	}

	public final void setInputMode(int mode) {
		inputMode = mode;
	}

	/**
	 * Opens a native TextBox pre-filled with the current text and capped at maxLength, with an OK
	 * command and a cancel command; a CommandHandler that holds both this field and the box
	 * receives both commands. Constraints depend on inputMode, and any exception from
	 * setConstraints is swallowed so that the box still shows with its default constraints.
	 */
	public final void showTextBox() {
		selectCommand = new Command(StringConstants.okLabel, constants[0], constants[1]);
		TextBox tb = new TextBox(initialText, "", maxLength, constants[1]);
		tb.addCommand(selectCommand);
		tb.addCommand(new Command(cancelLabel, constants[2], constants[1]));
		tb.setCommandListener(new CommandHandler(this, tb));
		try {
			if (inputMode == constants[3]) {
				tb.setConstraints(constants[4]);
			} else if (inputMode == constants[5]) {
				tb.setConstraints(constants[3]);
			} else {
				tb.setConstraints(constants[1]);
			}
		} catch (Exception e) {
			// ignore
		}
		tb.setString(text);
		tb.setMaxSize(maxLength);
		Display.getDisplay(midlet).setCurrent(tb);
	}

	// Each int is packed from four consecutive chars of the decoded data.
	private static void loadConstants() {
		// Packs four chars into each int, high char first; for example the chars 0, 0, 1, 2 give
		// (1 << 8) | 2 = 258, and any chars left over after the last full group of four are
		// ignored.
		String data = constantData;
		int count = data.length() / 4;
		constants = new int[count];
		int idx = 0;
		while (idx < count) {
			constants[idx] = (data.charAt(idx * 4) << 24)
					| (data.charAt(idx * 4 + 1) << 16)
					| (data.charAt(idx * 4 + 2) << 8)
					| data.charAt(idx * 4 + 3);
			idx++;
		}
	}

	public final void setMaxLength(int len) {
		maxLength = len;
	}

	/**
	 * Shows maskedText or text depending on the mode, or hint when that string is empty, centred
	 * vertically in the box. The caret appears only while focused and no multi-tap character is
	 * pending, and then either during blinkTimer or on alternate runs of constants[32] frames. Its
	 * x position is x + scrollX + constants[32] plus the width of the characters before caretPos.
	 */
	public final void paintField(ScaledGraphics g) {
		boolean drawFocused = focused;
		if (inputMode == constants[3]) {
			displayText = maskedText;
		} else {
			displayText = text;
		}
		if (displayText.equals("")) {
			displayText = hint;
		}
		int centerY = y + (height - BitmapFont.fontSymbols.getLineHeight()) / constants[3];
		int clipX = x;
		UiDrawer.drawHeaderBox(g, drawFocused, clipX, y, width, x + constants[0] + scrollX, centerY, displayText);
		g.setColor(constants[1]);
		if (focused && pauseTimer == 0 &&
				(blinkTimer > 0 || frameCounter / constants[32] % constants[3] == 0)) {
			g.setColor(constants[33]);
			int baseX = x;
			int cursorOffset = scrollX + constants[32];
			int innerOffset = BitmapFont.fontSymbols.measureText(displayText.substring(constants[1], caretPos));
			int cursorX = baseX + cursorOffset + innerOffset;
			int cursorY = y + (height - indicatorWidth) / constants[3];
			g.fillRect(cursorX - constants[5], cursorY + constants[5],
					constants[5], indicatorWidth);
		}
	}

	private static void initStrings() {
		cancelLabel = decodeString(new byte[]{});
		firstRunKey = decodeString(new byte[]{});
		textKeyChars1 = decodeString(new byte[]{});
		textKeyChars2 = decodeString(new byte[]{});
		textKeyChars3 = decodeString(new byte[]{});
		textKeyChars4 = decodeString(new byte[]{});
		sharedKeyChars1 = decodeString(new byte[]{});
		textKeyChars5 = decodeString(new byte[]{});
		sharedKeyChars2 = decodeString(new byte[]{});
		textKeyChars6 = decodeString(new byte[]{});
		textKeyChars7 = decodeString(new byte[]{});
		numericKeyChars1 = decodeString(new byte[]{});
		numericKeyChars2 = decodeString(new byte[]{});
		numericKeyChars3 = decodeString(new byte[]{});
		numericKeyChars4 = decodeString(new byte[]{});
		numericKeyChars5 = decodeString(new byte[]{});
		numericKeyChars6 = decodeString(new byte[]{});
		extraLabel1 = decodeString(new byte[]{});
		extraLabel2 = decodeString(new byte[]{
			16, 38, -100, 0, 66
		});
		extraLabel3 = decodeString(new byte[]{});
		extraLabel4 = decodeString(new byte[]{
			0, -10, -52, -66, 50
		});

		// Total encoded data: 293 bytes
		byte[] data = new byte[]{
			81, -64, 59, 94, 28, 111, -25, -108, 47, 47, 52, -31, -110, -21, 115, 36,
			-127, 23, -53, -126, 44, 63, -73, -25, 127, 31, -28, -20, 98, 59, 67,
			-125, -15, 96, -101, 113, -4, -49, 71, 110, 79, 79, -108, -29, 50,
			11, -109, 12, 33, -80, -86, -81, -64, -38, 86, -63, 64, 124, -4, 92,
			2, 91, -29, -52, 17, -128, 124, 95, -28, -81, 39, 84, -30, -17, 116,
			-84, -22, -85, 51, -22, 117, -48, 11, 66, 116, 58, -74, 97, -32, 28,
			-25, -79, 106, -5, 3, 58, 114, -68, -37, 114, 60, -36, -121, -12, 15,
			-80, -44, 12, 114, 43, 83, 74, -31, 78, -21, -94, -52, 17, 87, -60,
			95, 28, -124, 92, 66, -48, -93, -102, -47, 82, -69, -46, -100, 30, 103,
			20, -81, -36, -76, 108, 18, -106, -13, -28, -85, -42, 53, 64, 26, -65,
			55, 100, -8, -97, 100, -68, -52, -69, -61, -6, 122, -32, 27, 50, 101,
			79, -57, -76, -55, -49, 20, -52, -99, -117, 19, 10, -16, 48, 43, 98,
			-47, 31, -105, -124, 77, 63, -60, 28, -18, -37, 99, 90, -62, 0, -5,
			-110, 49, 47, -89, -44, 59, 111, -12, 44, 14, 43, -77, 106, -100, 80,
			-117, -62, 55, -1, 119, 36, -23, 95, -92, 124, 116, 123, -125, -70, 110,
			-96, 91, -14, 99, -113, 7, 116, -41, -113, 84, -116, -84, 75, -45, -54,
			20, -16, 107, 34, 18, -33, -41, 68, -33, 61, -115, -36, -62, -101, 66,
			26, 81, -64, -118, 82, 28, 111, 38, -108, 47, 47, 116, -20, -110, -21,
			-6, 42, -127, 16, 57, -126, 44, 63, 38, -28, 127, 31, -12, 60, 98,
			59, 23, 122, -15, 96, 39, 74, 102
		};

		constantData = decodeString(data);
	}

	/**
	 * Works like paintField but draws the background box as well. The clip is first widened to the
	 * whole screen so the box is not cut off, and then narrowed to the inner rectangle so the
	 * caret cannot draw over the border. That inner clip is still set when the method returns.
	 */
	public final void paintFocused(ScaledGraphics g) {
		g.setClip(constants[1], constants[1], Clock.screenWidth, Clock.screenHeight);
		boolean drawFocused = focused;
		if (inputMode == constants[3]) {
			displayText = maskedText;
		} else {
			displayText = text;
		}
		if (displayText.equals("")) {
			displayText = hint;
		}
		int centerY = y + (height - BitmapFont.fontSymbols.getLineHeight()) / constants[3];
		UiDrawer.drawHeaderBoxWithBackground(g, drawFocused, x, y, width, height, x + constants[0] + scrollX, centerY, displayText);
		g.setClip(x + constants[2], y + constants[5], width - constants[0], height - constants[0]);
		g.setColor(constants[1]);
		int cy;
		if (focused && pauseTimer == 0 &&
				(blinkTimer > 0 || frameCounter / constants[32] % constants[3] == 0)) {
			g.setColor(constants[33]);
			int baseX = x;
			int cursorOffset = scrollX + constants[32];
			int innerOffset = BitmapFont.fontSymbols.measureText(displayText.substring(constants[1], caretPos));
			int cursorX = baseX + cursorOffset + innerOffset;
			cy = y + (height - indicatorWidth) / constants[3];
			int cw = constants[5];
			g.fillRect(cursorX - constants[5], cy + constants[5], cw, indicatorWidth);
		}
	}

	/**
	 * Deletion keys are handled first, then direct entry, the case toggle, multi-tap keys, and
	 * finally caret movement. Each path returns one of two fixed expressions, constants[5] != 0 or
	 * constants[1] != 0, so callers can tell the groups of paths apart.
	 */
	public final boolean handleKey(int keyCode) {
		if (keyCode == constants[19] || keyCode == constants[20] || keyCode == constants[21]) {
			deleteChar();
			return constants[5] != 0;
		}
		// The first key in this range switches the editor to direct entry for good and saves that
		// choice, so later instances start in direct entry as well.
		if (keyCode >= constants[8] && keyCode <= constants[11] && !editing) {
			editing = constants[5] != 0;
			RecordStore2.writeFlag(firstRunKey, constants[5]);
		}
		if (editing) {
			// A second press of this key within the multi-tap timeout replaces the character
			// before the caret with (char) constants[23] and clears lastKey, so a third press
			// starts over.
			if (keyCode == constants[22]) {
				if (keyCode == lastKey && pauseTimer < caretAdvance[widthIndex]) {
					String left = text.substring(constants[1], caretPos - constants[5]);
					text = left + (char) constants[23] + text.substring(caretPos, text.length());
					displayText = text;
					updateMask();
					updateVisibleText();
					lastKey = constants[13];
					return constants[1] != 0;
				}
				lastKey = constants[22];
			}
			// Any code at or above constants[24] is treated as a ready character and inserted
			// as-is.
			if (keyCode >= constants[24]) {
				insertChar(keyCode);
				return constants[1] != 0;
			}
		}
		if (keyCode == toggleKey) {
			caseMode += constants[5];
			if (caseMode > constants[2]) {
				caseMode = constants[1];
			}
			// Setting pauseTimer to constants[5] makes tick finish the pending state on its next
			// countdown; lastKey stays equal to toggleKey, so that commit does not reset the
			// one-shot case mode.
			pauseTimer = constants[5];
			lastKey = keyCode;
			return constants[1] != 0;
		}
		// Two more key codes are mapped onto constants[26] and constants[28] so that they fall
		// inside the multi-tap range checked next.
		if (keyCode == constants[25]) {
			keyCode = constants[26];
		}
		if (keyCode == constants[27]) {
			keyCode = constants[28];
		}
		if (keyCode >= constants[6] && keyCode <= constants[28]) {
			if (inputMode == 0 || inputMode == constants[3] || inputMode == constants[2]) {
				String[] activeTable;
				if (inputMode == constants[3] || inputMode == constants[2]) {
					activeTable = numericChars;
				} else {
					activeTable = symbolChars;
				}
				// A repeated press replaces the character before the caret in place, so the caret
				// does not move. For example, with a three-character string charCycleIndex runs 1,
				// 2, 0, and each press restarts the commit timeout.
				if (keyCode == lastKey) {
					charCycleIndex = (charCycleIndex + constants[5]) % activeTable[keyCode - constants[6]].length();
					char selectedChar = activeTable[keyCode - constants[6]].charAt(charCycleIndex);
					char displayChar;
					// caseMode 0 gives lowercase, constants[5] and constants[3] give uppercase,
					// and any other value uses the last character of the key's string whatever the
					// cycle position.
					if (caseMode == 0) {
						displayChar = Character.toLowerCase(selectedChar);
					} else if (caseMode == constants[5]) {
						displayChar = Character.toUpperCase(selectedChar);
					} else if (caseMode == constants[3]) {
						displayChar = Character.toUpperCase(selectedChar);
					} else {
						int endIdx = activeTable[keyCode - constants[6]].length() - constants[5];
						displayChar = activeTable[keyCode - constants[6]].charAt(endIdx);
					}
					String before = text.substring(constants[1], caretPos - constants[5]) + displayChar;
					String after = (caretPos < text.length()) ? text.substring(caretPos, text.length()) : "";
					text = before + after;
					pauseTimer = caretAdvance[widthIndex];
					updateMask();
				} else if (text.length() < maxLength) {
					if (caseMode == constants[5] && lastKey != constants[13]) {
						caseMode = constants[1];
					}
					charCycleIndex = constants[1];
					char firstChar = activeTable[keyCode - constants[6]].charAt(charCycleIndex);
					char displayChar;
					if (caseMode == 0) {
						displayChar = Character.toLowerCase(firstChar);
					} else if (caseMode == constants[5]) {
						displayChar = Character.toUpperCase(firstChar);
					} else if (caseMode == constants[3]) {
						displayChar = Character.toUpperCase(firstChar);
					} else {
						int endIdx = activeTable[keyCode - constants[6]].length() - constants[5];
						displayChar = activeTable[keyCode - constants[6]].charAt(endIdx);
					}
					String before = text.substring(constants[1], caretPos) + displayChar;
					String after = (caretPos < text.length()) ? text.substring(caretPos, text.length()) : "";
					text = before + after;
					pauseTimer = caretAdvance[widthIndex];
					caretPos += constants[5];
					updateMask();
					updateVisibleText();
					lastKey = keyCode;
				}
			} else if (inputMode == constants[5]) {
				insertChar(keyCode);
				pauseTimer = constants[5];
			}
			return constants[5] != 0;
		}
		// Any other key ends a pending multi-tap sequence.
		charCycleIndex = constants[1];
		lastKey = constants[13];
		// The left and right keys move the caret by one position and restart blinkTimer, so the
		// caret stays visible while it moves.
		if (keyCode == constants[29]) {
			if (caretPos > 0) {
				caretPos -= constants[5];
				updateVisibleText();
				blinkTimer = constants[14];
				return constants[1] != 0;
			}
		} else if (keyCode == constants[30]) {
			if (caretPos < text.length()) {
				caretPos += constants[5];
				updateVisibleText();
				blinkTimer = constants[14];
				return constants[1] != 0;
			}
		} else {
			if (keyCode == constants[31]) {
				deleteChar();
				return constants[1] != 0;
			}
			lastKey = keyCode;
		}
		return constants[5] != 0;
	}

	@Override
	public final void handle(int cmd, Object context) {
		switch (cmd) {
			case 1000:
				deleteChar();
				break;
			default:
				break;
		}
	}

	/**
	 * Removes the character before the caret; it does nothing when the caret is at 0 or the text
	 * is empty.
	 */
	public final void deleteChar() {
		if (caretPos > 0 && text.length() > 0) {
			String left = text.substring(constants[1], caretPos - constants[5]);
			String right = text.substring(caretPos, text.length());
			text = left + right;
			caretPos -= constants[5];
			updateVisibleText();
			updateMask();
		}
	}

	public final String getText() {
		return text;
	}

	/**
	 * Accepts a character in any of three ranges, the same ranges that insertChar lets through in
	 * the numeric modes.
	 */
	public static boolean isAllowedChar(char ch) {
		if ((ch >= constants[6] && ch <= constants[7]) ||
				(ch >= constants[8] && ch <= constants[9]) ||
				(ch >= constants[10] && ch <= constants[11])) {
			return constants[5] != 0;
		}
		return constants[1] != 0;
	}

	/**
	 * Adjusts scrollX so the caret stays inside the box. If the text has been scrolled left and
	 * its end now falls short of the inner right edge, the text is right-aligned again. Then a
	 * caret left of the box pulls it back into view, and a caret past width - constants[18] pushes
	 * it left. For example, with the caret at 0 and scrollX -40, caretX is 0 and -40 <= 0, so
	 * scrollX becomes constants[17], and the final clamp lowers it to 0 if that is positive.
	 */
	private void updateVisibleText() {
		if (inputMode == constants[3]) {
			displayText = maskedText;
		} else {
			displayText = text;
		}
		if (scrollX < 0 && (BitmapFont.fontSymbols.measureText(displayText) + scrollX) < (width - constants[0] - constants[16])) {
			scrollX = width - constants[14] - BitmapFont.fontSymbols.measureText(displayText);
		}
		int caretX = BitmapFont.fontSymbols.measureText(displayText.substring(constants[1], caretPos));
		if ((scrollX + caretX) <= 0) {
			caretX = BitmapFont.fontSymbols.measureText(displayText.substring(constants[1], caretPos));
			scrollX = -caretX;
			scrollX += constants[17];
		} else if ((scrollX + BitmapFont.fontSymbols.measureText(displayText.substring(constants[1], caretPos))) >=
				(width - constants[18])) {
			scrollX = width - constants[14] - BitmapFont.fontSymbols.measureText(displayText.substring(constants[1], caretPos)) - constants[19];
		}
		if (scrollX > 0) {
			scrollX = constants[1];
		}
	}

	/**
	 * In the numeric modes constants[3] and constants[2] only the three allowed ranges get
	 * through, while every other mode accepts any code. The int is cast to char, and nothing is
	 * inserted once maxLength is reached.
	 */
	private void insertChar(int rawKey) {
		if (inputMode != constants[3] && inputMode != constants[2] ||
				(rawKey >= constants[6] && rawKey <= constants[7]) ||
				(rawKey >= constants[8] && rawKey <= constants[9]) ||
				(rawKey >= constants[10] && rawKey <= constants[11])) {
			if (text.length() < maxLength) {
				String left = text.substring(constants[1], caretPos);
				char ch = (char) rawKey;
				String before = left + ch;
				String after = (caretPos < text.length()) ? text.substring(caretPos, text.length()) : "";
				text = before + after;
				caretPos += constants[5];
				updateMask();
				updateVisibleText();
			}
		}
	}

	/**
	 * A null argument is ignored. Otherwise any pending multi-tap state is cleared, the caret goes
	 * to the end, and the scroll is brought up to date.
	 */
	public final void setText(String newText) {
		if (newText != null) {
			lastKey = constants[13];
			pauseTimer = constants[1];
			charCycleIndex = constants[1];
			text = newText;
			displayText = newText;
			updateMask();
			caretPos = newText.length();
			updateVisibleText();
		}
	}

	/**
	 * While a multi-tap character is pending, the character before the caret stays readable; for
	 * example, text "abc" with the caret at 3 becomes "**c", and after tick commits it becomes
	 * "***".
	 */
	private void updateMask() {
		if (inputMode == constants[3]) {
			maskedText = "";
			for (int i = constants[1]; i < text.length(); i++) {
				maskedText += "*";
			}
			if (pauseTimer > 0 && caretPos > 0) {
				String left = maskedText.substring(constants[1], caretPos - constants[5]);
				char masked = text.charAt(caretPos - constants[5]);
				String right = maskedText.substring(caretPos, maskedText.length());
				maskedText = left + masked + right;
			}
		}
	}

	// The last two input bytes hold a checksum; a mismatch yields "".
	private static String decodeString(byte[] input) {
		int length = input.length - 2;
		byte[] working = new byte[length];
		byte[] keyBytes = new byte[]{};
		int i = 0;
		while (i < length) {
			int keyInt2 = keyBytes[(i * 7 + 3) & 0xF] & 0xFF;
			int keyInt1 = keyBytes[i & 0xF] & 0xFF;
			working[i] = (byte) ((((input[i] & 0xFF) ^ ((i * 13) & 0xFF)
					^ keyInt2) - keyInt1) & 0xFF);
			i++;
		}
		int hash = 0;
		int j = 0;
		while (j < length) {
			hash = (hash * 31 + (working[j] & 0xFF)) & 0xFFFF;
			j++;
		}
		int storedHash = ((input[length] & 0xFF) << 8) | (input[length + 1] & 0xFF);
		if (hash != storedHash) {
			return "";
		}
		String decoded;
		try {
			decoded = new String(working, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
		return decoded;
	}

	/**
	 * Runs once per frame. When pauseTimer reaches zero the pending character is committed: the
	 * cycle index is reset, the one-shot uppercase mode ends unless the last key was the toggle,
	 * and the mask hides the character again.
	 */
	public final void tick() {
		frameCounter += constants[5];
		if (pauseTimer > 0) {
			pauseTimer -= constants[5];
			if (pauseTimer == 0) {
				charCycleIndex = constants[1];
				if (caseMode == constants[5] && lastKey != toggleKey) {
					caseMode = constants[1];
				}
				lastKey = constants[13];
				updateMask();
			}
		}
		if (blinkTimer > 0) {
			blinkTimer -= constants[5];
		}
		// Hit-testing only happens when a touch is pending; a touch inside the field opens the
		// native TextBox, and a touch outside sets focused without opening it.
		if (!Clock.touchPending) {
			return;
		}
		// This branch also runs when both values are null, which is why the instance is created
		// here. Inside a menu, the field's y position is offset by the menu list's y before the
		// hit test.
		if (Clock.activeMenu == MenuScreen.instance) {
			if (MenuScreen.instance == null) {
				MenuScreen.instance = new MenuScreen();
			}
			int menuY = MenuScreen.instance.menuList.y;
			if (!Clock.contains(x, y - menuY, width, height)) {
				focused = constants[1] != 0;
			} else {
				showTextBox();
			}
			return;
		}
		if (!Clock.contains(x, y, width, height)) {
			focused = constants[1] != 0;
		} else {
			showTextBox();
		}
	}
}
