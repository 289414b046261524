/*
 * Implements a single-line text entry field drawn on the game canvas. It supports phone-keypad
 * multi-tap entry, direct character insertion, caret movement, deletion, optional asterisk
 * masking, and horizontal scrolling that keeps the caret in view. handleKey routes each key code
 * to insertChar, deleteChar, caret moves or multi-tap cycling through keyChars or numericChars.
 * Each edit updates content and cursorPos, then updateMaskedText and refreshDisplay rederive
 * maskedText, displayText and scrollX. onTick is expected once per frame: it counts down
 * holdTimer, which ends a multi-tap cycle, and cursorTimer, and it opens a lib.TextBox via
 * openTextBox when GameScreen.isPointerIn reports a hit on the field. paint and paintClipped draw
 * from displayText, scrollX and cursorPos.
 */
package game22;

import javax.microedition.lcdui.Command;

import lib.Display;
import lib.TextBox;

/**
 * Implements Listener so the Widget built in the constructor can pass this editor events through
 * notify.
 */
public final class TextEditor implements Listener {
	private static int opaqueGuard;

	/**
	 * Packed source of numericTable, four characters per int, produced by initStrings and unpacked
	 * by initNumericTable.
	 */
	private static String encodedNumbers;

	/**
	 * RMS key for the persisted inputEnabled flag; the constructor reads it and handleKey writes
	 * it the first time a key in the entry 8 to entry 11 range arrives.
	 */
	private static String storageKey;

	private static String numericLabelFour;

	private static String keyLabelTen;

	private static String numericLabelThree;

	private static String keyLabelSix;

	private static String numericLabelSeven;

	private static String keyLabelNine;

	private static String numericLabelFive;

	private static String keyLabelThree;

	private static String keyLabelTwo;

	private static String keyLabelEight;

	private static String keyLabelFour;

	private static String keyLabelSeven;

	private static String keyLabelFive;

	private static String cancelLabel;

	private static String numericLabelNine;

	private static String numericLabelTen;

	private static String modeLabelOne;

	private static String modeLabelTwo;

	private static String modeLabelThree;

	private static String modeLabelFour;

	/**
	 * Shared by every editor: once set, handleKey inserts key codes at or above entry 24 directly
	 * instead of running multi-tap, and no code here clears it again.
	 */
	public static boolean inputEnabled;

	/**
	 * Multi-tap symbol groups indexed by keyCode minus entry 6; repeated presses of one key step
	 * through a single string.
	 */
	private static String[] keyChars;

	/**
	 * Digit groups used instead of keyChars while inputMode equals entry 3 or entry 2.
	 */
	private static String[] numericChars;

	public static GameMidlet midlet;

	/**
	 * Every numeric constant of the class; filled in the static initializer before any other code
	 * reads it.
	 */
	private static int[] numericTable;

	public static GameCanvas canvas;

	public String text;

	private Command command;

	/**
	 * Advanced by shiftKeyCode and wrapped back to entry 1 once it passes entry 2; 0 gives
	 * lowercase, entries 5 and 3 give uppercase, and any other value picks the last symbol of the
	 * key's group.
	 */
	private int caseMode;

	public int width;

	public int height;

	public Widget menu;

	/**
	 * Entry 3 masks the text and uses digit groups, entry 2 uses digit groups unmasked, entry 5
	 * inserts raw key codes, and 0 runs letter multi-tap.
	 */
	private int inputMode;

	/**
	 * The real text; displayText and maskedText are derived from it and never written back.
	 */
	private String content;

	public int posX;

	public int posY;

	public boolean needsRedraw;

	/**
	 * Key of the multi-tap cycle in progress, or entry 13 for none, so a repeated press of the
	 * same key replaces the last symbol instead of appending one.
	 */
	private int lastKey;

	/**
	 * Frame counter incremented by onTick; divided by entry 32 to get the caret blink phase.
	 */
	private int tickCount;

	private int maxLength;

	private String displayText;

	public String placeholder;

	/**
	 * Horizontal text offset in pixels, added to posX when drawing; refreshDisplay keeps it at or
	 * below entry 1.
	 */
	private int scrollX;

	/**
	 * Frames left in which pressing lastKey again still cycles the symbol; the caret is hidden
	 * while it is above 0, and reaching 0 in onTick commits the symbol.
	 */
	private int holdTimer;

	private int charIndex;

	/**
	 * Caret index into content, between 0 and content.length(); it also indexes displayText, which
	 * is the same length in masked mode because maskedText has one character per content
	 * character.
	 */
	private int cursorPos;

	public String initialText;

	/**
	 * Frames after a caret move during which the caret is drawn solid instead of blinking.
	 */
	private int cursorTimer;

	/**
	 * Hold durations for multi-tap; only the slot chosen by repeatIndex is read.
	 */
	private static final int[] repeatDelays;

	private static int repeatIndex;

	public boolean modified;

	/**
	 * Used as the caret's drawn height in fillRect; the constructor sets it from the symbol font's
	 * line height plus entry 5.
	 */
	private static int caretWidth;

	/**
	 * Asterisk copy of content used in masked mode; rebuilt by updateMaskedText after every
	 * change.
	 */
	private String maskedText;

	private boolean locked;

	private static int shiftKeyCode;

	/**
	 * Each editor starts empty with no pending key, caret at entry 1 and a length cap of entry 12.
	 * Because inputEnabled is static, restoring it from RMS here affects every editor.
	 */
	public TextEditor() {
		this.locked = (numericTable[1] != 0);
		this.text = "";
		this.placeholder = "";
		this.content = "";
		this.maskedText = "";
		this.displayText = "";
		this.cursorPos = numericTable[1];
		this.tickCount = numericTable[1];
		this.maxLength = numericTable[12];
		this.scrollX = numericTable[1];
		this.lastKey = numericTable[13];
		this.holdTimer = numericTable[1];
		this.charIndex = numericTable[1];
		this.cursorTimer = numericTable[14];
		this.inputMode = numericTable[1];
		this.caseMode = numericTable[1];
		this.initialText = "";
		this.content = "";
		caretWidth = BitmapFont.FONT_SYMBOL.getLineHeight() + numericTable[5];
		// The Widget gets this editor as its listener, which is how notify receives its events.
		this.menu = new Widget(Assets.widgetSkin, this, numericTable[15], null);
		if (RMS.readInt(storageKey) == numericTable[5])
			inputEnabled = (numericTable[5] != 0);
	}

	public final void setInputMode(int mode) {
		if (opaqueGuard != opaqueGuard) {
			int orig = opaqueGuard;
		}
		this.inputMode = mode;
	}

	/**
	 * Replaces the current display with a text box holding content, limited to maxLength, with an
	 * OK and a cancel command; InputBoxListener gets references to this editor and the box to
	 * handle the commands.
	 */
	public final void openTextBox() {
		if (opaqueGuard != opaqueGuard) {
			int orig = opaqueGuard;
		}
		this.command = new Command(Assets.okLabel, numericTable[0], numericTable[1]);
		TextBox textbox = new TextBox(this.initialText, "", this.maxLength,
				numericTable[1]);
		textbox.addCommand(this.command);
		textbox.addCommand(new Command(cancelLabel,
				numericTable[2], numericTable[1]));
		textbox
				.setCommandListener(new InputBoxListener(this, textbox));
		try {
			// Masked mode gets constraint entry 4 and direct-insert mode gets entry 3; an
			// exception from setConstraints is swallowed so the box still opens.
			if (this.inputMode == numericTable[3])
				textbox.setConstraints(numericTable[4]);
			else if (this.inputMode == numericTable[5])
				textbox.setConstraints(numericTable[3]);
			else
				textbox.setConstraints(numericTable[1]);
		} catch (Exception e) {
		}
		// Sets content after the constraints and constructor arguments, so the box shows the
		// editor's current text with maxLength applied again.
		textbox.setString(this.content);
		textbox.setMaxSize(this.maxLength);
		Display.getDisplay(midlet)
				.setCurrent(textbox);
	}

	/**
	 * Each group of four characters becomes one int, with the first character in the top byte; any
	 * trailing characters short of a full group are dropped. For example the character codes 0, 0,
	 * 1, 2 give (1 << 8) | 2 = 258.
	 */
	private static void initNumericTable() {
		if (opaqueGuard != opaqueGuard) {
			int orig = opaqueGuard;
		}
		// Each table entry is packed big-endian into four characters.
		String encoded = encodedNumbers;
		int count = encoded.length() / 4;
		numericTable = new int[count];
		for (int i = 0; i < count; i++)
			numericTable[i] = encoded.charAt(i * 4) << 24 | encoded
					.charAt(i * 4 + 1) << 16 | encoded
					.charAt(i * 4 + 2) << 8 | encoded
					.charAt(i * 4 + 3);
	}

	public final void setMaxLength(int maxLength) {
		if (opaqueGuard != opaqueGuard) {
			int orig = opaqueGuard;
		}
		this.maxLength = maxLength;
	}

	/**
	 * Recomputes displayText, falling back to placeholder when it is empty, draws the frame
	 * through HudPainter.drawTitledFrame, then draws the caret.
	 */
	public final void paint(GameGraphics graphics) {
		if (opaqueGuard != opaqueGuard) {
			int orig = opaqueGuard;
		}
		boolean needsRedraw = this.needsRedraw;
		if (this.inputMode == numericTable[3])
			this.displayText = this.maskedText;
		else
			this.displayText = this.content;
		// cursorPos is 0 whenever content is empty, so measuring the placeholder up to the caret
		// below stays in range.
		if (this.displayText.equals(""))
			this.displayText = this.placeholder;
		HudPainter.drawTitledFrame(graphics,
				needsRedraw, this.posX, this.posY,
				this.width, numericTable[0] + this.scrollX + this.posX, this.posY + (this.height - BitmapFont.FONT_SYMBOL
						.getLineHeight()) / numericTable[3], this.displayText);
		graphics.setColor(numericTable[1]);
		// The caret shows only while needsRedraw is true and no multi-tap symbol is pending, and
		// then either solid during cursorTimer or on alternate phases of tickCount divided by
		// entry 32.
		if (this.needsRedraw
				&& this.holdTimer == 0
				&& (this.cursorTimer > 0 || this.tickCount
						/ numericTable[32] % numericTable[3] == 0)) {
			graphics.setColor(numericTable[33]);
			// Caret x is posX plus scrollX plus entry 32 plus the pixel width of the text before
			// the caret, minus entry 5; y centres caretWidth within height.
			graphics
					.fillRect(
							numericTable[32] + this.scrollX + this.posX + BitmapFont.FONT_SYMBOL
									.getTextWidth(this.displayText
											.substring(numericTable[1],
													this.cursorPos)) - numericTable[5], this.posY + (this.height - caretWidth)
									/ numericTable[3] + numericTable[5],
							numericTable[5], caretWidth);
		}
	}

	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) {
			int orig = opaqueGuard;
		}
		cancelLabel = decodeString(new byte[] {  });
		storageKey = decodeString(new byte[] {  });
		keyLabelTwo = decodeString(new byte[] {  });
		keyLabelThree = decodeString(new byte[] {  });
		keyLabelFour = decodeString(new byte[] {  });
		keyLabelFive = decodeString(new byte[] {  });
		keyLabelSix = decodeString(new byte[] {  });
		keyLabelSeven = decodeString(new byte[] {  });
		keyLabelEight = decodeString(new byte[] {  });
		keyLabelNine = decodeString(new byte[] {  });
		keyLabelTen = decodeString(new byte[] {  });
		numericLabelThree = decodeString(new byte[] {  });
		numericLabelFour = decodeString(new byte[] {  });
		numericLabelFive = decodeString(new byte[] {  });
		numericLabelSeven = decodeString(new byte[] {  });
		numericLabelNine = decodeString(new byte[] {  });
		numericLabelTen = decodeString(new byte[] {  });
		modeLabelOne = decodeString(new byte[] {  });
		modeLabelTwo = decodeString(new byte[] { 16, 38, -100, 0, 66 });
		modeLabelThree = decodeString(new byte[] {  });
		modeLabelFour = decodeString(new byte[] { 0, -10, -52, -66, 50 });
		encodedNumbers = decodeString(new byte[] {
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
				39, 74, 102 });
	}

	/**
	 * Same drawing as paint, but the frame uses drawFramedLabel with an explicit height. The clip
	 * is first reset to the full screen and then narrowed to the field's interior, so a caret
	 * scrolled past the edges is cut off. The narrowed clip is still active when this returns.
	 */
	public final void paintClipped(GameGraphics graphics) {
		if (opaqueGuard != opaqueGuard) {
			int orig = opaqueGuard;
		}
		graphics.setClip(numericTable[1],
				numericTable[1],
				GameScreen.screenWidth,
				GameScreen.screenHeight);
		boolean needsRedraw = this.needsRedraw;
		if (this.inputMode == numericTable[3])
			this.displayText = this.maskedText;
		else
			this.displayText = this.content;
		if (this.displayText.equals(""))
			this.displayText = this.placeholder;
		HudPainter.drawFramedLabel(graphics,
				needsRedraw, this.posX, this.posY,
				this.width, this.height, numericTable[0] + this.scrollX + this.posX, this.posY + (this.height - BitmapFont.FONT_SYMBOL
						.getLineHeight()) / numericTable[3], this.displayText);
		graphics
				.setClip(
						this.posX + numericTable[2],
						this.posY + numericTable[5],
						this.width - numericTable[0], this.height - numericTable[0]);
		graphics.setColor(numericTable[1]);
		if (this.needsRedraw
				&& this.holdTimer == 0
				&& (this.cursorTimer > 0 || this.tickCount
						/ numericTable[32] % numericTable[3] == 0)) {
			graphics.setColor(numericTable[33]);
			graphics
					.fillRect(
							numericTable[32] + this.scrollX + this.posX + BitmapFont.FONT_SYMBOL
									.getTextWidth(this.displayText
											.substring(numericTable[1],
													this.cursorPos)) - numericTable[5], this.posY + (this.height - caretWidth)
									/ numericTable[3] + numericTable[5],
							numericTable[5], caretWidth);
		}
	}

	/**
	 * Dispatch order matters. Delete keys come first, then the one-time enable of inputEnabled,
	 * then the direct-input paths. Next come the shift key and the remapping of entries 25 and 27,
	 * then keypad keys from entry 6 to entry 28, and last the caret and delete keys in the else
	 * branch. Edits and caret moves return the entry 1 test, while delete keys and fall-through
	 * return the entry 5 test.
	 */
	public final boolean handleKey(int keyCode) {
		if (opaqueGuard != opaqueGuard) {
			int orig = opaqueGuard;
		}
		if (keyCode == numericTable[19]
				|| keyCode == numericTable[20]
				|| keyCode == numericTable[21]) {
			deleteChar();
			return numericTable[5] != 0;
		}
		if (keyCode >= numericTable[8]
				&& keyCode <= numericTable[11]
				&& !inputEnabled) {
			inputEnabled = (numericTable[5] != 0);
			RMS.writeInt(storageKey, numericTable[5]);
		}
		if (inputEnabled) {
			if (keyCode == numericTable[22]) {
				// A second press of the entry 22 key within the current hold delay replaces the
				// character before the caret with character entry 23, without moving the caret.
				if (keyCode == this.lastKey
						&& this.holdTimer < repeatDelays[repeatIndex]) {
					this.content = this.content
							.substring(numericTable[1], this.cursorPos
									- numericTable[5])
							+ (char) numericTable[23] + this.content.substring(this.cursorPos, this.content.length());
					this.displayText = this.content;
					updateMaskedText();
					refreshDisplay();
					// Clearing lastKey makes a third press start a new cycle instead of replacing
					// again.
					this.lastKey = numericTable[13];
					return numericTable[1] != 0;
				}
				this.lastKey = numericTable[22];
			}
			// With inputEnabled, any key code at or above entry 24 is taken as a character and
			// skips multi-tap entirely.
			if (keyCode >= numericTable[24]) {
				insertChar(keyCode);
				return numericTable[1] != 0;
			}
		}
		if (keyCode == shiftKeyCode) {
			this.caseMode += numericTable[5];
			if (this.caseMode > numericTable[2])
				this.caseMode = numericTable[1];
			// Starting holdTimer hides the caret briefly; since lastKey becomes the shift key,
			// onTick's one-shot case reset does not undo this change.
			this.holdTimer = numericTable[5];
			this.lastKey = keyCode;
			return numericTable[1] != 0;
		}
		if (keyCode == numericTable[25])
			keyCode = numericTable[26];
		if (keyCode == numericTable[27])
			keyCode = numericTable[28];
		// Keypad range; entries 25 and 27 were remapped just above to fall inside it.
		if (keyCode >= numericTable[6] && keyCode <= numericTable[28]) {
			// Direct-insert mode inserts the raw key code, and any other mode outside the three
			// multi-tap modes ignores keypad keys.
			if (this.inputMode != 0
					&& this.inputMode != numericTable[3]
					&& this.inputMode != numericTable[2]) {
				if (this.inputMode == numericTable[5]) {
					insertChar(keyCode);
					this.holdTimer = numericTable[5];
				}
			} else {
				String[] keySymbols;
				if (this.inputMode == numericTable[3]
						|| this.inputMode == numericTable[2])
					keySymbols = numericChars;
				else
					keySymbols = keyChars;
				// Same key again: charIndex steps through the key's group modulo its length, so it
				// wraps back to the first symbol after the last.
				if (keyCode == this.lastKey) {
					this.charIndex = (this.charIndex + numericTable[5])
							% keySymbols[keyCode
									- numericTable[6]]
									.length();
					char base = keySymbols[keyCode
							- numericTable[6]]
							.charAt(this.charIndex);
					char symbol;
					if (this.caseMode == 0)
						symbol = Character.toLowerCase(base);
					else if (this.caseMode == numericTable[5])
						symbol = Character.toUpperCase(base);
					else if (this.caseMode == numericTable[3])
						symbol = Character.toUpperCase(base);
					else
						symbol = keySymbols[keyCode
								- numericTable[6]]
								.charAt(keySymbols[keyCode
										- numericTable[6]]
										.length()
										- numericTable[5]);
					// Splices the new symbol over the character before the caret. The length does
					// not change, so maxLength is not checked here and cursorPos stays put.
					String updated = this.content
							.substring(numericTable[1],
									this.cursorPos
											- numericTable[5])
							+ symbol;
					if (this.cursorPos < this.content.length())
						updated = updated + this.content
								.substring(this.cursorPos,
										this.content.length());
					this.content = updated;
					// holdTimer is set before updateMaskedText so that in masked mode the chosen
					// symbol stays visible during the hold.
					this.holdTimer = repeatDelays[repeatIndex];
					updateMaskedText();
				} else if (this.content.length() < this.maxLength) {
					// caseMode entry 5 lasts one letter: it drops back to entry 1 when this letter
					// follows a press still recorded in lastKey.
					if (this.caseMode == numericTable[5]
							&& this.lastKey != numericTable[13])
						this.caseMode = numericTable[1];
					this.charIndex = numericTable[1];
					char base = keySymbols[keyCode
							- numericTable[6]]
							.charAt(this.charIndex);
					char symbol;
					if (this.caseMode == 0)
						symbol = Character.toLowerCase(base);
					else if (this.caseMode == numericTable[5])
						symbol = Character.toUpperCase(base);
					else if (this.caseMode == numericTable[3])
						symbol = Character.toUpperCase(base);
					else
						symbol = keySymbols[keyCode
								- numericTable[6]]
								.charAt(keySymbols[keyCode
										- numericTable[6]]
										.length()
										- numericTable[5]);
					String updated = this.content
							.substring(numericTable[1],
									this.cursorPos)
							+ symbol;
					if (this.cursorPos < this.content.length())
						updated = updated + this.content
								.substring(this.cursorPos,
										this.content.length());
					this.content = updated;
					this.holdTimer = repeatDelays[repeatIndex];
					this.cursorPos += numericTable[5];
					updateMaskedText();
					refreshDisplay();
					// Recording the key lets the next press of the same key cycle this symbol
					// instead of inserting another.
					this.lastKey = keyCode;
				}
			}
		} else {
			// Any non-keypad key ends a pending multi-tap cycle.
			this.charIndex = numericTable[1];
			this.lastKey = numericTable[13];
			if (keyCode == numericTable[29]) {
				if (this.cursorPos > 0) {
					this.cursorPos -= numericTable[5];
					refreshDisplay();
					// Restarting cursorTimer keeps the caret solid while it moves.
					this.cursorTimer = numericTable[14];
					return numericTable[1] != 0;
				}
			} else if (keyCode == numericTable[30]) {
				if (this.cursorPos < this.content.length()) {
					this.cursorPos += numericTable[5];
					refreshDisplay();
					this.cursorTimer = numericTable[14];
					return numericTable[1] != 0;
				}
			} else if (keyCode == numericTable[31]) {
				deleteChar();
				return numericTable[1] != 0;
			} else
				this.lastKey = keyCode;
		}
		return numericTable[5] != 0;
	}

	@Override
	public final void notify(int type, Object data) {
		if (opaqueGuard != opaqueGuard) {
			int orig = opaqueGuard;
		}
		switch (type) {
		case 1000:
			deleteChar();
			break;
		default:
            break;
		}
	}

	public final void deleteChar() {
		if (opaqueGuard != opaqueGuard) {
			int orig = opaqueGuard;
		}
		// Does nothing at caret position 0 or on empty content; otherwise it removes the character
		// before the caret and steps the caret back.
		if (this.cursorPos > 0
				&& this.content.length() > 0) {
			this.content = this.content
					.substring(numericTable[1], this.cursorPos
							- numericTable[5])
					+ this.content.substring(this.cursorPos,
							this.content
									.length());
			this.cursorPos -= numericTable[5];
			refreshDisplay();
			updateMaskedText();
		}
	}

	public final String getContent() {
		if (opaqueGuard != opaqueGuard) {
			int orig = opaqueGuard;
		}
		return this.content;
	}

	/**
	 * Tests membership in the three inclusive ranges entries 6 to 7, 8 to 9 and 10 to 11, the same
	 * ranges insertChar enforces in the numeric modes.
	 */
	public static boolean isInputChar(char ch) {
		if (opaqueGuard != opaqueGuard) {
			int orig = opaqueGuard;
		}
		if (ch >= numericTable[6]
				&& ch <= numericTable[7]
				|| ch >= numericTable[8]
				&& ch <= numericTable[9]
				|| ch >= numericTable[10]
				&& ch <= numericTable[11])
			return numericTable[5] != 0;
		return numericTable[1] != 0;
	}

	/**
	 * Rederives displayText, then adjusts scrollX. It shifts the text right if its end has come
	 * inside the right margin while scrolled, and it scrolls so the caret is not at or past the
	 * left edge or beyond width minus entry 18.
	 */
	private void refreshDisplay() {
		if (opaqueGuard != opaqueGuard) {
			int orig = opaqueGuard;
		}
		if (this.inputMode == numericTable[3])
			this.displayText = this.maskedText;
		else
			this.displayText = this.content;
		if (this.scrollX < 0
				&& BitmapFont.FONT_SYMBOL.getTextWidth(this.displayText)
						+ this.scrollX < this.width - numericTable[0]
						- numericTable[16])
			this.scrollX = this.width - numericTable[14]
					- BitmapFont.FONT_SYMBOL.getTextWidth(this.displayText);
		// The caret's on-screen offset is scrollX plus the text width before it; at or left of 0,
		// scrollX is set so the caret lands entry 17 pixels in.
		if (this.scrollX
				+ BitmapFont.FONT_SYMBOL.getTextWidth(this.displayText
						.substring(numericTable[1],
								this.cursorPos)) <= 0) {
			this.scrollX = -BitmapFont.FONT_SYMBOL.getTextWidth(this.displayText
					.substring(numericTable[1],
							this.cursorPos));
			this.scrollX += numericTable[17];
		} else if (this.scrollX
				+ BitmapFont.FONT_SYMBOL.getTextWidth(this.displayText
						.substring(numericTable[1],
								this.cursorPos)) >= this.width
				- numericTable[18])
			this.scrollX = this.width - numericTable[14]
					- BitmapFont.FONT_SYMBOL.getTextWidth(this.displayText
							.substring(numericTable[1],
									this.cursorPos))
					- numericTable[19];
		// Clamps so the text never starts right of its home position.
		if (this.scrollX > 0)
			this.scrollX = numericTable[1];
	}

	private void insertChar(int keyCode) {
		if (opaqueGuard != opaqueGuard) {
			int orig = opaqueGuard;
		}
		// In the numeric modes, characters outside the isInputChar ranges are silently ignored.
		if ((this.inputMode == numericTable[3]
				|| this.inputMode == numericTable[2])
				&& (keyCode < numericTable[6]
						|| keyCode > numericTable[7])
				&& (keyCode < numericTable[8]
						|| keyCode > numericTable[9])
				&& (keyCode < numericTable[10]
						|| keyCode > numericTable[11]))
			return;
		// At maxLength the character is dropped without error.
		if (this.content.length() < this.maxLength) {
			String updated = this.content.substring(numericTable[1],
					this.cursorPos)
					+ (char) keyCode;
			if (this.cursorPos < this.content.length())
				updated = updated + this.content.substring(this.cursorPos,
						this.content
								.length());
			this.content = updated;
			this.cursorPos += numericTable[5];
			updateMaskedText();
			refreshDisplay();
		}
	}

	public final void setContent(String content) {
		if (opaqueGuard != opaqueGuard) {
			int orig = opaqueGuard;
		}
		// A null argument is ignored. Otherwise any pending multi-tap is cancelled and the caret
		// moves to the end of the new text.
		if (content != null) {
			this.lastKey = numericTable[13];
			this.holdTimer = numericTable[1];
			this.charIndex = numericTable[1];
			this.content = content;
			this.displayText = content;
			updateMaskedText();
			this.cursorPos = content.length();
			refreshDisplay();
		}
	}

	private void updateMaskedText() {
		if (opaqueGuard != opaqueGuard) {
			int orig = opaqueGuard;
		}
		// Only masked mode rebuilds maskedText; in the other modes it keeps its previous value and
		// is not displayed.
		if (this.inputMode == numericTable[3]) {
			this.maskedText = "";
			for (int i = numericTable[1]; i < this.content.length(); i++)
				this.maskedText += "*";
			// While a multi-tap symbol is pending, the character before the caret is shown in
			// clear; onTick rebuilds the mask when holdTimer reaches 0, which hides it again.
			if (this.holdTimer > 0 && this.cursorPos > 0)
				this.maskedText = this.maskedText.substring(numericTable[1],
						this.cursorPos - numericTable[5])
						+ this.content.charAt(this.cursorPos - numericTable[5]) + this.maskedText
								.substring(this.cursorPos, this.maskedText
										.length());
		}
	}

	// Deobfuscates a string and verifies its trailing 16-bit checksum.
	private static String decodeString(byte[] encoded) {
		if (opaqueGuard != opaqueGuard) {
			int orig = opaqueGuard;
		}
		// The last two input bytes hold the checksum, so n payload bytes remain.
		int n = encoded.length - 2;
		byte[] data = new byte[n];
		byte[] key = new byte[] {};
		for (int i = 0; i < n; i++) {
			int v = encoded[i] & 0xFF;
			v ^= (i * 13) & 0xFF;
			v ^= key[(i * 7 + 3) & 0xF] & 0xFF;
			v = (v - (key[i & 0xF] & 0xFF)) & 0xFF;
			data[i] = (byte) v;
		}
		// Rolling hash over the decoded bytes, kept to 16 bits; for decoded bytes 1 and 2 it runs
		// 0*31+1 = 1, then 1*31+2 = 33.
		int hash = 0;
		for (int i = 0; i < n; i++)
			hash = (hash * 31 + (data[i] & 0xFF)) & 0xFFFF;
		// Expected checksum is read big-endian from the two trailing bytes; a mismatch or a failed
		// UTF-8 conversion yields "".
		int expected = ((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF);
		if (hash != expected)
			return "";
		try {
			return new String(data, 0, n, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Per-frame update. It counts down holdTimer and cursorTimer and opens the text box when the
	 * pointer lands on the field; otherwise needsRedraw is cleared, which hides the caret.
	 */
	public final void onTick() {
		if (opaqueGuard != opaqueGuard) {
			int orig = opaqueGuard;
		}
		this.tickCount += numericTable[5];
		if (this.holdTimer > 0) {
			this.holdTimer -= numericTable[5];
			// Hold expiry commits the pending symbol: cycling restarts, one-shot uppercase ends
			// unless the last key was shift, and the mask is rebuilt.
			if (this.holdTimer == 0) {
				this.charIndex = numericTable[1];
				if (this.caseMode == numericTable[5]
						&& this.lastKey != shiftKeyCode)
					this.caseMode = numericTable[1];
				this.lastKey = numericTable[13];
				updateMaskedText();
			}
		}
		if (this.cursorTimer > 0)
			this.cursorTimer -= numericTable[5];
		if (GameScreen.showHud) {
			if (GameScreen.currentScreen == MenuScreen3.instance) {
				if (MenuScreen3.instance == null)
					MenuScreen3.instance = new MenuScreen3();
				// On that menu screen the field is hit-tested shifted up by the scroller's offset,
				// matching the scrolled drawing position.
				int scrollY = MenuScreen3.instance.scroller.scrollOffset;
				if (GameScreen.isPointerIn(this.posX,
						this.posY - scrollY, this.width,
						this.height)) {
					openTextBox();
				} else
					this.needsRedraw = (numericTable[1] != 0);
			} else if (GameScreen.isPointerIn(this.posX,
					this.posY, this.width, this.height))
				openTextBox();
			else
				this.needsRedraw = (numericTable[1] != 0);
		}
	}

	static {
		// initStrings must run first because initNumericTable reads encodedNumbers, and every
		// later step here reads numericTable.
		initStrings();
		initNumericTable();
		// Selects which repeatDelays slot handleKey and the multi-tap code use for holdTimer.
		repeatIndex = numericTable[3];
		int[] delays = new int[numericTable[34]];
		delays[numericTable[1]] = numericTable[35];
		delays[numericTable[5]] = numericTable[29];
		delays[numericTable[3]] = numericTable[36];
		delays[numericTable[2]] = numericTable[37];
		delays[numericTable[0]] = numericTable[38];
		delays[numericTable[32]] = numericTable[0];
		delays[numericTable[38]] = numericTable[3];
		repeatDelays = delays;
		caretWidth = numericTable[1];
		// Keypad groups: the first pairs a space with zero, and the slots at entries 14 and 36
		// hold only "*" and "#".
		String[] keys = new String[numericTable[18]];
		keys[numericTable[1]] = " 0";
		keys[numericTable[5]] = keyLabelTwo;
		keys[numericTable[3]] = keyLabelThree;
		keys[numericTable[2]] = keyLabelFour;
		keys[numericTable[0]] = keyLabelFive;
		keys[numericTable[32]] = keyLabelSix;
		keys[numericTable[38]] = keyLabelSeven;
		keys[numericTable[34]] = keyLabelEight;
		keys[numericTable[19]] = keyLabelNine;
		keys[numericTable[37]] = keyLabelTen;
		keys[numericTable[14]] = "*";
		keys[numericTable[36]] = "#";
		keyChars = keys;
		// Digit-mode groups; the slots for entries 6 and 8 share keyLabelSix and keyLabelEight
		// with the letter groups.
		String[] numeric = new String[numericTable[18]];
		numeric[numericTable[1]] = "0";
		numeric[numericTable[5]] = "1";
		numeric[numericTable[3]] = numericLabelThree;
		numeric[numericTable[2]] = numericLabelFour;
		numeric[numericTable[0]] = numericLabelFive;
		numeric[numericTable[32]] = keyLabelSix;
		numeric[numericTable[38]] = numericLabelSeven;
		numeric[numericTable[34]] = keyLabelEight;
		numeric[numericTable[19]] = numericLabelNine;
		numeric[numericTable[37]] = numericLabelTen;
		numeric[numericTable[14]] = "0";
		numeric[numericTable[36]] = "0";
		numericChars = numeric;
		String[] mode = new String[numericTable[0]];
		mode[numericTable[1]] = modeLabelOne;
		mode[numericTable[5]] = modeLabelTwo;
		mode[numericTable[3]] = modeLabelThree;
		mode[numericTable[2]] = modeLabelFour;
		// The key handleKey treats as shift, cycling caseMode.
		shiftKeyCode = numericTable[36];
		int[][] tabs = new int[numericTable[39]][];
		tabs[numericTable[1]] = (new int[] {
				numericTable[24],
				numericTable[6] });
		tabs[numericTable[5]] = (new int[] {
				numericTable[40],
				numericTable[41] });
		tabs[numericTable[3]] = (new int[] {
				numericTable[42],
				numericTable[43] });
		tabs[numericTable[2]] = (new int[] {
				numericTable[44],
				numericTable[45] });
		tabs[numericTable[0]] = (new int[] {
				numericTable[46],
				numericTable[47] });
		tabs[numericTable[32]] = (new int[] {
				numericTable[48],
				numericTable[49] });
		tabs[numericTable[38]] = (new int[] {
				numericTable[50],
				numericTable[51] });
		tabs[numericTable[34]] = (new int[] {
				numericTable[52],
				numericTable[53] });
		tabs[numericTable[19]] = (new int[] {
				numericTable[54],
				numericTable[55] });
		tabs[numericTable[37]] = (new int[] {
				numericTable[7],
				numericTable[56] });
		tabs[numericTable[14]] = (new int[] {
				numericTable[25],
				numericTable[57] });
		tabs[numericTable[36]] = (new int[] {
				numericTable[27],
				numericTable[58] });
		tabs[numericTable[18]] = (new int[] {
				numericTable[59],
				numericTable[60] });
		tabs[numericTable[16]] = (new int[] {
				numericTable[61],
				numericTable[10] });
		tabs[numericTable[29]] = (new int[] {
				numericTable[62],
				numericTable[63],
				numericTable[11] });
		tabs[numericTable[30]] = (new int[] {
				numericTable[64],
				numericTable[65] });
		tabs[numericTable[66]] = (new int[] {
				numericTable[67],
				numericTable[68] });
	}
}
