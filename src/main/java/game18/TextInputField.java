/*
 * Implements a single-line text field that builds its text by keypad multi-tap, direct key
 * characters, or a native text box opened by touch. handleKey edits a private buffer at cursorPos:
 * repeated presses of the same key cycle through that key's characters, and tick() counts down
 * idleTicks so that a pending character is accepted once the countdown runs out. insertChar,
 * deleteChar and setText also change the buffer, and each calls updateMask and refreshDisplay so
 * the masked copy and the horizontal scroll offset stay in step. The paint methods read that
 * shared state to draw the panel, the text and a blinking cursor. All constants come from
 * intTable, which the static initializer decodes before any instance can exist.
 */
package game18;

import javax.microedition.lcdui.Command;

import lib.Display;
import lib.TextBox;

/**
 * Implements ResultHandler so that onEvent can receive numeric event ids. The decoded tables and
 * lineHeight are static and shared by every instance, while the editing state belongs to each
 * instance.
 */
public final class TextInputField implements ResultHandler {
	public boolean dirty;
	public static TouchCanvas overlay;
	private Command okCommand;
	public static GameMidlet midlet; // reference to the main MIDlet for display access
	// countdown values for accepting a multi-tap character, selected by modeIndex
	private static final int[] repeatMap;
	private int inputMode;
	private static int scrollKey;
	private static int[] intTable;
	private static String cancelLabel;
	private static String RECORD_KEY;
	private static String keyChars1;
	private static String keyChars2;
	private static String keyChars3;
	private static String keyChars4;
	private static String keyChars5;
	private static String keyChars6;
	private static String keyChars7;
	private static String keyChars8;
	private static String keyChars9;
	private static String altKeyChars2;
	private static String altKeyChars3;
	private static String altKeyChars4;
	private static String altKeyChars6;
	private static String altKeyChars8;
	private static String altKeyChars9;
	private static String modeName0;
	private static String modeName1;
	private static String modeName2;
	private static String modeName3;
	private static String packedIntTable;
	private static int modeIndex;
	public int y;
	public int height;
	/**
	 * Holds the key whose character is still pending. intTable[13] means that nothing is pending,
	 * and tick and the non-character keys restore that value.
	 */
	private int lastKey;
	public int x;
	private int maxLength;
	// characters per key for multi-tap input
	private static String[] keyChars;
	// alternate characters per key for the restricted modes
	private static String[] keyCharsAlt;
	/**
	 * Position of the shown character inside the pressed key's character string. It wraps modulo
	 * that string's length.
	 */
	private int charIndex;
	public boolean visible; // true when field is in focused+active state
	private int blinkTimer;
	private int idleTicks;
	public static boolean introShown;
	public MenuItem overlay2;
	private static int lineHeight;
	public String placeholder; // placeholder text
	private boolean enabled;
	// opaque guard, never changes
	private static int opaqueGuard;
	private int tickCount;
	/**
	 * Insertion index into buffer, kept between 0 and buffer.length() by insertChar, deleteChar
	 * and the cursor keys.
	 */
	private int cursorPos;
	public int width;
	/**
	 * Holds one '*' per buffer character, so its length matches buffer and refreshDisplay can take
	 * a substring at cursorPos.
	 */
	private String maskedText;
	private String displayText;
	public String text;
	/**
	 * Holds the real edited contents. getText returns this field, not the public text field.
	 */
	private String buffer;
	public String title;
	/**
	 * Is never positive after refreshDisplay. A negative value shifts the text left so that the
	 * cursor stays inside the field.
	 */
	private int scrollX;
	private int shiftState;

	public TextInputField() {

		enabled = intTable[1] != 0;
		text = "";
		placeholder = "";

		maskedText = "";
		displayText = "";
		cursorPos = intTable[1];
		tickCount = intTable[1];

		maxLength = intTable[12];
		scrollX = intTable[1];     // horizontal scroll offset for display rendering
		lastKey = intTable[13];      // last pressed key
		idleTicks = intTable[1];     // countdown until a multi-tap character is accepted
		charIndex = intTable[1];
		blinkTimer = intTable[14];   // counter for cursor blink animation
		inputMode = intTable[1];
		shiftState = intTable[1];      // shift state: 0 = lower case, 1 = next letter upper case, 2 = upper case, otherwise the key's last character
		title = "";
		buffer = "";

		// lineHeight is static, so each construction recomputes it for all fields from the glyph
		// height plus intTable[5].
		lineHeight = BitmapFont.fontSetO.getGlyphHeight() + intTable[5];

		overlay2 = new MenuItem(StringTable.itemLabel, this, intTable[15], null);
		// handleKey writes intTable[5] under RECORD_KEY the first time a key in the
		// direct-character range arrives. Reading that same value back here turns direct input on
		// for every later field.
		int savedFlag = RMS.readInt(RECORD_KEY);
		if (savedFlag == intTable[5]) {
			introShown = intTable[5] != 0;
		}
	}

	/** Sets the input mode. */
	public final void setInputMode(int mode) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}

		inputMode = mode;
	}

	/** Opens a native TextBox for editing the text. */
	public final void openTextBox() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}

		// The OK command is kept in a field, while the cancel command is created inline and not
		// stored.
		okCommand = new Command(StringTable.okLabel, intTable[0], intTable[1]);
		TextBox tb = new TextBox(title, "", maxLength, intTable[1]);
		tb.addCommand(okCommand);
		tb.addCommand(new Command(cancelLabel, intTable[2], intTable[1]));
		tb.setCommandListener(new LabelCommandListener(this, tb));
		// The constraint is chosen from inputMode. If setConstraints throws, the exception is
		// ignored and the box still opens.
		try {
			if (inputMode == intTable[3]) {
				tb.setConstraints(intTable[4]); // PASSWORD
			} else if (inputMode == intTable[5]) {
				tb.setConstraints(intTable[3]); // NUMERIC
			} else {
				tb.setConstraints(intTable[1]); // ANY
			}
		} catch (Exception ignore) {}
		// The box is filled with the current buffer and capped at maxLength, so native editing
		// starts from the same limits as keypad editing.
		tb.setString(buffer);
		tb.setMaxSize(maxLength);
		Display.getDisplay(midlet).setCurrent(tb);
	}

	/** Decodes packed int table from string: 4 bytes per int (big-endian). */
	private static void initIntTable() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		String p = packedIntTable;
		// Four chars form one int, so any remainder is dropped. For example, a 10-char string
		// gives 2 ints and ignores its last 2 chars.
		int n = p.length() / 4;
		intTable = new int[n];
		for (int i = 0; i < n; i++) {
			// The four chars are ORed together big-endian: the first char is shifted highest and
			// the fourth char is not shifted.
			intTable[i] = (p.charAt(i * 4) << 24) | (p.charAt(i * 4 + 1) << 16)
			            | (p.charAt(i * 4 + 2) << 8) | p.charAt(i * 4 + 3);
		}
	}

	/** Sets maximum character limit for the text field. */
	public final void setMaxLength(int len) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}

		this.maxLength = len;
	}

	public final void paintUnfocused(ScaledGraphics g) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}

		// Masked mode shows maskedText. Otherwise the raw buffer is shown, and the placeholder
		// appears only when the chosen text is empty.
		boolean isFocused = visible;
		if (inputMode == intTable[3]) {
			displayText = maskedText;
		} else {
			displayText = buffer;
		}
		if (displayText.equals("")) {
			displayText = placeholder;
		}
		// The text is drawn starting at x plus intTable[0] plus scrollX. Its vertical position is
		// derived from the spare height left after the glyph height.
		BorderPanelRenderer.drawTitledPanel(g, isFocused, x, y, width, x + intTable[0] + scrollX, y + (height - BitmapFont.fontSetO.getGlyphHeight()) / intTable[3], displayText);

		g.setColor(intTable[1]);
		// The cursor appears only while the field is focused and no multi-tap character is
		// pending. It stays solid while blinkTimer runs and otherwise follows the tickCount blink
		// phase.
		if (visible && idleTicks == 0 && (blinkTimer > 0 || tickCount / intTable[32] % intTable[3] == 0)) {
			g.setColor(intTable[33]);

			// The cursor's x is the measured width of the text before cursorPos, offset by
			// scrollX. When the buffer is empty and cursorPos is 0, the placeholder prefix
			// measures zero width.
			g.fillRect(intTable[32] + scrollX + x + BitmapFont.fontSetO.measureWidth(displayText.substring(intTable[1], cursorPos)) - intTable[5], y + (height - lineHeight) / intTable[3] + intTable[5], intTable[5], lineHeight);
		}
	}

	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		cancelLabel = decodeBytes(new byte[] {});
		RECORD_KEY = decodeBytes(new byte[] {});
		keyChars1 = decodeBytes(new byte[] {});
		keyChars2 = decodeBytes(new byte[] {});
		keyChars3 = decodeBytes(new byte[] {});
		keyChars4 = decodeBytes(new byte[] {});
		keyChars5 = decodeBytes(new byte[] {});
		keyChars6 = decodeBytes(new byte[] {});
		keyChars7 = decodeBytes(new byte[] {});
		keyChars8 = decodeBytes(new byte[] {});
		keyChars9 = decodeBytes(new byte[] {});
		altKeyChars2 = decodeBytes(new byte[] {});
		altKeyChars3 = decodeBytes(new byte[] {});
		altKeyChars4 = decodeBytes(new byte[] {});
		altKeyChars6 = decodeBytes(new byte[] {});
		altKeyChars8 = decodeBytes(new byte[] {});
		altKeyChars9 = decodeBytes(new byte[] {});
		modeName0 = decodeBytes(new byte[] {});
		modeName1 = decodeBytes(new byte[] { 16, 38, -100, 0, 66 });
		modeName2 = decodeBytes(new byte[] {});
		modeName3 = decodeBytes(new byte[] { 0, -10, -52, -66, 50 });
		packedIntTable = decodeBytes(new byte[] {
			81, -64, 59, 94, 28, 111, -25, -108, 47, 47,
			52, -31, -110, -21, 115, 36, -127, 23, -53, -126,
			44, 63, -73, -25, 127, 31, -28, -20, 98, 59,
			67, -125, -15, 96, -101, 113, -4, -49, 71, 110,
			79, 79, -108, -29, 50, 11, -109, 12, 33, -80,
			-86, -81, -64, -38, 86, -63, 64, 124, -4, 92,
			2, 91, -29, -52, 17, -128, 124, 95, -28, -81,
			39, 84, -30, -17, 116, -84, -22, -85, 51, -22,
			117, -48, 11, 66, 116, 58, -74, 97, -32, 28,
			-25, -79, 106, -5, 3, 58, 114, -68, -37, 114,
			60, -36, -121, -12, 15, -80, -44, 12, 114, 43,
			83, 74, -31, 78, -21, -94, -52, 17, 87, -60,
			95, 28, -124, 92, 66, -48, -93, -102, -47, 82,
			-69, -46, -100, 30, 103, 20, -81, -36, -76, 108,
			18, -106, -13, -28, -85, -42, 53, 64, 26, -65,
			55, 100, -8, -97, 100, -68, -52, -69, -61, -6,
			122, -32, 27, 50, 101, 79, -57, -76, -55, -49,
			20, -52, -99, -117, 19, 10, -16, 48, 43, 98,
			-47, 31, -105, -124, 77, 63, -60, 28, -18, -37,
			99, 90, -62, 0, -5, -110, 49, 47, -89, -44,
			59, 111, -12, 44, 14, 43, -77, 106, -100, 80,
			-117, -62, 55, -1, 119, 36, -23, 95, -92, 124,
			116, 123, -125, -70, 110, -96, 91, -14, 99, -113,
			7, 116, -41, -113, 84, -116, -84, 75, -45, -54,
			20, -16, 107, 34, 18, -33, -41, 68, -33, 61,
			-115, -36, -62, -101, 66, 26, 81, -64, -118, 82,
			28, 111, 38, -108, 47, 47, 116, -20, -110, -21,
			-6, 42, -127, 16, 57, -126, 44, 63, 38, -28,
			127, 31, -12, 60, 98, 59, 23, 122, -15, 96,
			39, 74, 102
		});
	}

	public final void paintFocused(ScaledGraphics g) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}

		// The clip is reset to the whole screen so that the panel border can be drawn.
		g.setClip(intTable[1], intTable[1], GameCanvas.screenWidth, GameCanvas.screenHeight);
		boolean isFocused = visible;
		if (inputMode == intTable[3]) {
			displayText = maskedText;
		} else {
			displayText = buffer;
		}
		if (displayText.equals("")) {
			displayText = placeholder;
		}
		BorderPanelRenderer.drawTitledPanel(g, isFocused, x, y, width, height, x + intTable[0] + scrollX, y + (height - BitmapFont.fontSetO.getGlyphHeight()) / intTable[3], displayText);

		// The clip is narrowed to the panel's inner area before the cursor is drawn, so a scrolled
		// cursor cannot be painted outside the field.
		g.setClip(x + intTable[2], y + intTable[5], width - intTable[0], height - intTable[0]);

		g.setColor(intTable[1]);
		if (visible && idleTicks == 0 && (blinkTimer > 0 || tickCount / intTable[32] % intTable[3] == 0)) {
			g.setColor(intTable[33]);

			g.fillRect(intTable[32] + scrollX + x + BitmapFont.fontSetO.measureWidth(displayText.substring(intTable[1], cursorPos)) - intTable[5], y + (height - lineHeight) / intTable[3] + intTable[5], intTable[5], lineHeight);
		}
	}

	/** Processes key input for navigation, deletion, character cycling, and text insertion. */
	public final boolean handleKey(int key) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}

		// Three key codes delete the character before the cursor. They return the same flag as the
		// fall-through at the end of the method.
		if (key == intTable[19] || key == intTable[20] || key == intTable[21]) {
			deleteChar();
			return intTable[5] != 0;
		}
		// The first key in this range permanently turns on direct character entry and saves that
		// choice with RMS.
		if (key >= intTable[8] && key <= intTable[11]) {
			if (!introShown) {
				introShown = intTable[5] != 0;
				RMS.writeInt(RECORD_KEY, intTable[5]);
			}
		}
		if (introShown) {
			if (key == intTable[22]) {
				// A quick second press of key intTable[22], made while the countdown is still
				// below the repeat limit, replaces the character before the cursor with character
				// intTable[23]. lastKey is then cleared so that a third press does not repeat the
				// replacement.
				if (key == lastKey && idleTicks < repeatMap[modeIndex]) {
					buffer = buffer.substring(intTable[1], cursorPos - intTable[5]) + (char) intTable[23] + buffer.substring(cursorPos, buffer.length());
					displayText = buffer;
					updateMask();
					refreshDisplay();
					lastKey = intTable[13];
					return intTable[1] != 0;
				}
				lastKey = intTable[22];
			}
			// Once direct entry is on, any code at or above intTable[24] is inserted as itself and
			// skips multi-tap.
			if (key >= intTable[24]) {
				insertChar(key);
				return intTable[1] != 0;
			}
		}
		// scrollKey advances shiftState, wrapping to intTable[1] after passing intTable[2].
		// Setting lastKey to scrollKey stops tick from clearing a one-shot shift on this key.
		if (key == scrollKey) {
			shiftState += intTable[5];
			if (shiftState > intTable[2]) {
				shiftState = intTable[1];
			}
			idleTicks = intTable[5];
			lastKey = key;
			return intTable[1] != 0;
		}
		// These two codes are remapped onto intTable[26] and intTable[28] before the multi-tap
		// range test, so both share slots in the key tables.
		if (key == intTable[25]) {
			key = intTable[26];
		}
		if (key == intTable[27]) {
			key = intTable[28];
		}

		// Keys from intTable[6] to intTable[28] index the character tables through key minus
		// intTable[6].
		if (key >= intTable[6] && key <= intTable[28]) {
			if (inputMode == 0 || inputMode == intTable[3] || inputMode == intTable[2]) {
				// select character array based on mode
				String[] chars = (inputMode == intTable[3] || inputMode == intTable[2]) ? keyCharsAlt : keyChars;
				// A same-key press while a character is pending does not check maxLength, because
				// it overwrites the character before the cursor and does not insert one. Once tick
				// has reset lastKey, the same key starts a new character.
				if (key == lastKey) {
					// For example, with a four-character string and charIndex at the last slot,
					// the modulo wraps the index back to the start of the string.
					charIndex = (charIndex + intTable[5]) % chars[key - intTable[6]].length();
					char ch;
					if (shiftState == 0) {
						ch = Character.toLowerCase(chars[key - intTable[6]].charAt(charIndex));
					} else if (shiftState == intTable[5]) {
						ch = Character.toUpperCase(chars[key - intTable[6]].charAt(charIndex));
					} else if (shiftState == intTable[3]) {
						ch = Character.toUpperCase(chars[key - intTable[6]].charAt(charIndex));
					} else {
						ch = chars[key - intTable[6]].charAt(chars[key - intTable[6]].length() - intTable[5]);
					}
					String pre = buffer.substring(intTable[1], cursorPos - intTable[5]) + ch;
					if (cursorPos < buffer.length()) {
						pre += buffer.substring(cursorPos, buffer.length());
					}
					buffer = pre;
					// Restarting the countdown keeps this character pending, so the next press of
					// the same key can cycle it again.
					idleTicks = repeatMap[modeIndex];

					updateMask();
				} else {
					// A different key starts a new character, but only while the buffer is below
					// maxLength. At the limit the press is dropped.
					if (buffer.length() < maxLength) {

						// A one-shot shift is cleared if another key's character was still pending
						// when this key was pressed.
						if (shiftState == intTable[5] && lastKey != intTable[13]) {
							shiftState = intTable[1];
						}
						charIndex = intTable[1]; // start at first character for cycling
						char ch;
						if (shiftState == 0) {
							ch = Character.toLowerCase(chars[key - intTable[6]].charAt(charIndex));
						} else if (shiftState == intTable[5]) {
							ch = Character.toUpperCase(chars[key - intTable[6]].charAt(charIndex));
						} else if (shiftState == intTable[3]) {
							ch = Character.toUpperCase(chars[key - intTable[6]].charAt(charIndex));
						} else {
							ch = chars[key - intTable[6]].charAt(chars[key - intTable[6]].length() - intTable[5]);
						}
						// The new character is inserted at the cursor, and the cursor then moves
						// past it. The replacement branch above uses cursorPos minus intTable[5]
						// instead.
						String pre = buffer.substring(intTable[1], cursorPos) + ch;
						if (cursorPos < buffer.length()) {
							pre += buffer.substring(cursorPos, buffer.length());
						}
						buffer = pre;
						idleTicks = repeatMap[modeIndex];
						cursorPos += intTable[5];

						updateMask();
						refreshDisplay();
						lastKey = key;
					}
				}
			} else if (inputMode == intTable[5]) {
				// Numeric mode inserts the key code itself. Setting idleTicks to intTable[5] hides
				// the cursor until the next tick.
				insertChar(key);
				idleTicks = intTable[5];
			}
		} else {
			// Any key outside the multi-tap range ends the pending character, so the next press of
			// a character key starts fresh.
			charIndex = intTable[1];
			lastKey = intTable[13];

			// The cursor keys move cursorPos toward the start or the end of the buffer and restart
			// blinkTimer so that the cursor is drawn solid. At either edge the key falls through
			// to the final return.
			if (key == intTable[29]) {
				if (cursorPos > 0) {
					cursorPos -= intTable[5];
					refreshDisplay();
					blinkTimer = intTable[14];
					return intTable[1] != 0;
				}
			} else if (key == intTable[30]) {
				if (cursorPos < buffer.length()) {
					cursorPos += intTable[5];
					refreshDisplay();
					blinkTimer = intTable[14];
					return intTable[1] != 0;
				}
			} else {
				if (key == intTable[31]) {
					deleteChar();
					return intTable[1] != 0;
				}
				// An unrecognised key is remembered in lastKey, so the next press of a character
				// key counts as a different key.
				lastKey = key;
			}
		}
		return intTable[5] != 0;
	}

	@Override
	public final void onEvent(int id, Object data) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}

		// Event 1000 deletes the character before the cursor, and every other id is ignored.
		switch (id) {
			case 1000:
				deleteChar();
				break;
			default:
				break;
		}
	}

	/** Deletes the character before the cursor. */
	public final void deleteChar() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}

		// Nothing is deleted when the cursor is at the start or the buffer is empty, so cursorPos
		// never goes negative.
		if (cursorPos > 0 && buffer.length() > 0) {
			buffer = buffer.substring(intTable[1], cursorPos - intTable[5]) + buffer.substring(cursorPos, buffer.length());
			cursorPos -= intTable[5];
			refreshDisplay();
			updateMask();
		}
	}

	/** Returns the current text. */
	public final String getText() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}

		return buffer;
	}

	/** Checks whether a character lies in one of the permitted character ranges. */
	public static boolean isTextChar(char c) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}

		// Each bound is inclusive, and this is the same three-range test that insertChar applies
		// in the restricted modes.
		return (c >= intTable[6] && c <= intTable[7]) || (c >= intTable[8] && c <= intTable[9]) || (c >= intTable[10] && c <= intTable[11]);
	}

	private void refreshDisplay() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}

		if (inputMode == intTable[3]) {
			displayText = maskedText;
		} else {
			displayText = buffer;
		}
		// If the text is scrolled left but now ends short of the right edge, for example after a
		// deletion, the offset is pulled back so the text end aligns near the right side.
		if (scrollX < 0 && BitmapFont.fontSetO.measureWidth(displayText) + scrollX < width - intTable[0] - intTable[16]) {
			scrollX = width - intTable[14] - BitmapFont.fontSetO.measureWidth(displayText);
		}
		// If the cursor is at or left of the left edge, it is scrolled to just inside that edge.
		// Past the right margin it is placed inside the right edge. For example, a 100-wide field
		// with the cursor 150 into the text gives an offset near -50 minus the margins.
		if (scrollX + BitmapFont.fontSetO.measureWidth(displayText.substring(intTable[1], cursorPos)) <= 0) {
			scrollX = -BitmapFont.fontSetO.measureWidth(displayText.substring(intTable[1], cursorPos));
			scrollX += intTable[17];
		} else if (scrollX + BitmapFont.fontSetO.measureWidth(displayText.substring(intTable[1], cursorPos)) >= width - intTable[18]) {
			scrollX = width - intTable[14] - BitmapFont.fontSetO.measureWidth(displayText.substring(intTable[1], cursorPos)) - intTable[19];
		}
		// The offset is clamped so that the text never starts right of its home position.
		if (scrollX > 0) {
			scrollX = intTable[1];
		}
	}

	private void insertChar(int ch) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}

		// restricted modes only accept characters from the permitted ranges
		if ((inputMode == intTable[3] || inputMode == intTable[2])
			&& !((ch >= intTable[6] && ch <= intTable[7]) || (ch >= intTable[8] && ch <= intTable[9]) || (ch >= intTable[10] && ch <= intTable[11]))) {
			return;
		}
		// Input at maxLength is silently dropped.
		if (buffer.length() < maxLength) {
			// The int key code is cast directly to the inserted char.
			String pre = buffer.substring(intTable[1], cursorPos) + (char) ch;
			if (cursorPos < buffer.length()) {
				pre += buffer.substring(cursorPos, buffer.length());
			}
			buffer = pre;
			cursorPos += intTable[5];
			updateMask();
			refreshDisplay();
		}
	}

	/** Pre-fills the text field with initial content. */
	public final void setText(String s) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}

		// A null argument leaves the field unchanged.
		if (s != null) {
			// The multi-tap state is reset first, so that a pending cycle cannot overwrite part of
			// the new text on the next key press.
			lastKey = intTable[13];
			idleTicks = intTable[1];
			charIndex = intTable[1];
			this.buffer = s;
			displayText = s;
			updateMask();
			// The cursor is moved to the end before refreshDisplay, which measures the text up to
			// cursorPos in order to scroll it into view.
			cursorPos = s.length();
			refreshDisplay();
		}
	}

	/** Updates the masked display string for password mode. */
	private void updateMask() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}

		if (inputMode == intTable[3]) {
			maskedText = "";
			for (int i = intTable[1]; i < buffer.length(); i++) {
				maskedText = maskedText + "*";
			}
			// briefly reveal the character before the cursor after it was typed
			if (idleTicks > 0 && cursorPos > 0) {
				// While a multi-tap countdown runs, the just-typed character shows in clear. tick
				// calls this method again when the countdown ends, which hides it.
				maskedText = maskedText.substring(intTable[1], cursorPos - intTable[5]) + buffer.charAt(cursorPos - intTable[5]) + maskedText.substring(cursorPos, maskedText.length());
			}
		}
	}

	/** Decodes an encoded string; returns an empty string if the checksum does not match. */
	private static String decodeBytes(byte[] enc) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}

		// The last two bytes are a 16-bit big-endian checksum, and only the bytes before them are
		// decoded.
		int len = enc.length - 2;
		byte[] buf = new byte[len];
		byte[] k = {};
		for (int i = 0; i < len; i++) {
			// Each byte is XORed with (i*13)&0xFF and with a key byte at index (i*7+3)&0xF, and
			// then has the key byte at i&0xF subtracted. The result is masked back to 8 bits.
			buf[i] = (byte)((((enc[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (k[(i * 7 + 3) & 0xF] & 0xFF)) - (k[i & 0xF] & 0xFF) & 0xFF);
		}
		int cs = 0;
		for (int i = 0; i < len; i++) {
			// The checksum is a rolling hash modulo 65536. For example, decoded bytes 1 and 2 give
			// 1 and then 1*31+2 = 33, so the trailer must be 0, 33.
			cs = (cs * 31 + (buf[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
		if (cs != expected) {
			return "";
		}
		try {
			// The decoded bytes are read as UTF-8, and an encoding failure also yields an empty
			// string.
			return new String(buf, 0, len, "UTF-8");
		} catch (Exception ignore) {
			return "";
		}
	}

	/** Advances time state: increments tick count, accepts the current char, updates blink and handles touch. */
	public final void tick() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}

		// tickCount only ever increases, and the paint methods derive the blink phase from it.
		tickCount += intTable[5];

		// accept the cycled character after the countdown runs out
		if (idleTicks > 0) {
			idleTicks -= intTable[5];
			if (idleTicks == 0) {
				charIndex = intTable[1];
				// A one-shot shift lasts for a single accepted character, unless the pending key
				// was the shift key itself.
				if (shiftState == intTable[5] && lastKey != scrollKey) {
					shiftState = intTable[1];
				}
				// Clearing lastKey means the next press of the same key starts a new character and
				// does not cycle the accepted one.
				lastKey = intTable[13];
				updateMask();
			}
		}
		// blinkTimer counts down to zero after cursor movement. While it is positive, the cursor
		// is drawn solid.
		if (blinkTimer > 0) {
			blinkTimer -= intTable[5];
		}
		if (GameCanvas.touchHeld) {
			if (GameCanvas.currentScreen == MenuScreen2.instance) {
				if (MenuScreen2.instance == null) MenuScreen2.instance = new MenuScreen2();
				// On MenuScreen2 the field sits inside a scrolled list, so the hit test subtracts
				// the selector's y offset.
				int scrollY = MenuScreen2.instance.selector.y;

				// A touch outside the field clears visible and drops focus. A touch inside opens
				// the native text box.
				if (!GameCanvas.isTouchIn(x, y - scrollY, width, height)) {
					visible = intTable[1] != 0;
					return;
				}
				openTextBox();
				return;
			}
			if (GameCanvas.isTouchIn(x, y, width, height)) {
				openTextBox();
				return;
			}
			visible = intTable[1] != 0;
		}
	}

	static {
		// initStrings must run before initIntTable because it fills packedIntTable. Every later
		// step reads intTable.
		initStrings();
		initIntTable();
		// modeIndex is set once here, so the code reads only one repeatMap entry as the multi-tap
		// countdown length.
		modeIndex = intTable[3];

		int[] repeats = new int[intTable[34]];
		repeats[intTable[1]] = intTable[35];
		repeats[intTable[5]] = intTable[29];
		repeats[intTable[3]] = intTable[36];
		repeats[intTable[2]] = intTable[37];
		repeats[intTable[0]] = intTable[38];
		repeats[intTable[32]] = intTable[0];
		repeats[intTable[38]] = intTable[3];
		repeatMap = repeats;

		// The constructor replaces this with the font glyph height plus intTable[5].
		lineHeight = intTable[1];

		// Both character tables use the same index, key minus intTable[6]. The alternate table
		// used by the restricted modes reuses keyChars5 and keyChars7 in two of its slots.
		keyChars = new String[intTable[18]];
		keyChars[intTable[1]] = " 0";
		keyChars[intTable[5]] = keyChars1;
		keyChars[intTable[3]] = keyChars2;
		keyChars[intTable[2]] = keyChars3;
		keyChars[intTable[0]] = keyChars4;
		keyChars[intTable[32]] = keyChars5;
		keyChars[intTable[38]] = keyChars6;
		keyChars[intTable[34]] = keyChars7;
		keyChars[intTable[19]] = keyChars8;
		keyChars[intTable[37]] = keyChars9;
		keyChars[intTable[14]] = "*";
		keyChars[intTable[36]] = "#";

		keyCharsAlt = new String[intTable[18]];
		keyCharsAlt[intTable[1]]  = "0";
		keyCharsAlt[intTable[5]]  = "1";
		keyCharsAlt[intTable[3]]  = altKeyChars2;
		keyCharsAlt[intTable[2]]  = altKeyChars3;
		keyCharsAlt[intTable[0]]  = altKeyChars4;
		keyCharsAlt[intTable[32]]  = keyChars5;
		keyCharsAlt[intTable[38]]  = altKeyChars6;
		keyCharsAlt[intTable[34]]  = keyChars7;
		keyCharsAlt[intTable[19]]  = altKeyChars8;
		keyCharsAlt[intTable[37]]  = altKeyChars9;
		keyCharsAlt[intTable[14]]  = "0";
		keyCharsAlt[intTable[36]]  = "0";

		String[] modeNames = new String[intTable[0]];
		modeNames[intTable[1]] = modeName0;
		modeNames[intTable[5]] = modeName1;
		modeNames[intTable[3]] = modeName2;
		modeNames[intTable[2]] = modeName3;

		// scrollKey is the code that handleKey treats as the shift-cycling key.
		scrollKey = intTable[36];

		// key code table; built but not kept
		int[][] keyPairs = new int[intTable[39]][];
		int[] pair;
		pair = new int[intTable[3]];
		pair[intTable[1]] = intTable[24];
		pair[intTable[5]] = intTable[6];
		keyPairs[intTable[1]] = pair;
		pair = new int[intTable[3]];
		pair[intTable[1]] = intTable[40];
		pair[intTable[5]] = intTable[41];
		keyPairs[intTable[5]] = pair;
		pair = new int[intTable[3]];
		pair[intTable[1]] = intTable[42];
		pair[intTable[5]] = intTable[43];
		keyPairs[intTable[3]] = pair;
		pair = new int[intTable[3]];
		pair[intTable[1]] = intTable[44];
		pair[intTable[5]] = intTable[45];
		keyPairs[intTable[2]] = pair;
		pair = new int[intTable[3]];
		pair[intTable[1]] = intTable[46];
		pair[intTable[5]] = intTable[47];
		keyPairs[intTable[0]] = pair;
		pair = new int[intTable[3]];
		pair[intTable[1]] = intTable[48];
		pair[intTable[5]] = intTable[49];
		keyPairs[intTable[32]] = pair;
		pair = new int[intTable[3]];
		pair[intTable[1]] = intTable[50];
		pair[intTable[5]] = intTable[51];
		keyPairs[intTable[38]] = pair;
		pair = new int[intTable[3]];
		pair[intTable[1]] = intTable[52];
		pair[intTable[5]] = intTable[53];
		keyPairs[intTable[34]] = pair;
		pair = new int[intTable[3]];
		pair[intTable[1]] = intTable[54];
		pair[intTable[5]] = intTable[55];
		keyPairs[intTable[19]] = pair;
		pair = new int[intTable[3]];
		pair[intTable[1]] = intTable[7];
		pair[intTable[5]] = intTable[56];
		keyPairs[intTable[37]] = pair;
		pair = new int[intTable[3]];
		pair[intTable[1]] = intTable[25];
		pair[intTable[5]] = intTable[57];
		keyPairs[intTable[14]] = pair;
		pair = new int[intTable[3]];
		pair[intTable[1]] = intTable[27];
		pair[intTable[5]] = intTable[58];
		keyPairs[intTable[36]] = pair;
		pair = new int[intTable[3]];
		pair[intTable[1]] = intTable[59];
		pair[intTable[5]] = intTable[60];
		keyPairs[intTable[18]] = pair;
		pair = new int[intTable[3]];
		pair[intTable[1]] = intTable[61];
		pair[intTable[5]] = intTable[10];
		keyPairs[intTable[16]] = pair;
		pair = new int[intTable[2]];
		pair[intTable[1]] = intTable[62];
		pair[intTable[5]] = intTable[63];
		pair[intTable[3]] = intTable[11];
		keyPairs[intTable[29]] = pair;
		pair = new int[intTable[3]];
		pair[intTable[1]] = intTable[64];
		pair[intTable[5]] = intTable[65];
		keyPairs[intTable[30]] = pair;
		pair = new int[intTable[3]];
		pair[intTable[1]] = intTable[67];
		pair[intTable[5]] = intTable[68];
		keyPairs[intTable[66]] = pair;
	}
}
