/*
 * Implements a single-line text field that builds its string from key codes, either by multi-tap
 * (repeated presses of one key cycle through a table entry and overwrite the character before the
 * cursor) or by inserting the key's character directly, and that hands editing to a TextBox when
 * the pointer drags inside its rectangle. handleKey edits text and cursor and arms holdTicks;
 * tick() counts holdTicks down and, at zero, ends the pending multi-tap so the next press starts a
 * new character. After each edit, updateMask and updateDisplay bring maskedText and scrollOffset
 * in line with text and cursor, and the two paint methods read them to draw the text and a
 * blinking caret. Keys, modes and limits are compared against intConstants, which the static
 * initializers fill before any other static field reads it.
 */
package game14;

import javax.microedition.lcdui.Command;

import lib.Display;
import lib.TextBox;

public final class TextInput implements EventHandler {

	public static GameMidlet midlet;
	public static GridCanvas skin;
	/**
	 * Shared by every instance and persisted to RMS under rmsFlagKey; until it is set, handleKey
	 * skips both the repeat-key path and direct insertion.
	 */
	public static boolean introSeen;
	public String hint = "";
	public String defaultText = "";
	/**
	 * The edited string; maskedText mirrors it with stars in mode intConstants[3], and displayText
	 * is whichever of the two (or defaultText) the paint methods draw.
	 */
	private String text = "";
	private String maskedText = "";
	private String displayText = "";
	/**
	 * Insertion point into text: new characters go before it and deleteChar removes the one just
	 * before it.
	 */
	private int cursor = intConstants[1];
	/**
	 * Horizontal pixel shift added to the text's x so the caret stays inside the box; only
	 * updateDisplay changes it.
	 */
	private int scrollOffset;
	private boolean allowInput = intConstants[1] != 0;
	/**
	 * Key of the pending multi-tap; intConstants[13] marks none, and tick() restores that when
	 * holdTicks runs out.
	 */
	private int lastKey = intConstants[13];
	private int frameCount = intConstants[1];
	/**
	 * Frames left in which a repeat press of lastKey keeps cycling the same character; while
	 * positive the caret is hidden and mode intConstants[3] shows the last typed character
	 * unmasked.
	 */
	private int holdTicks = intConstants[1];
	private int cycleIndex = intConstants[1];
	/**
	 * Advanced by caseToggleKey; selects lower case, upper case, or the last character of the
	 * table entry.
	 */
	private int caseMode;
	/**
	 * Frames the caret stays solid after a cursor move before it returns to blinking.
	 */
	private int caretTimer = intConstants[14];
	public int x;
	public int y;
	public int width;
	public int height;
	public UiElement painter;
	public boolean focused;
	public boolean enabled;
	public String prompt = "";
	/**
	 * Caret height in pixels; being static, each constructor overwrites it for all instances.
	 */
	private static int cursorWidth;
	private int maxSize = intConstants[12];

	private int inputMode = intConstants[1];

	public TextInput() {
		this.text = "";
		// Caret height is the font's line height plus intConstants[5].
		cursorWidth = BitmapFont.monoFont.getLineHeight() + intConstants[5];
		this.painter = new UiElement(StringConstants.textInputTitle, this, intConstants[15], null);
		// Restores the flag handleKey saves, so a new instance skips the gate once any instance
		// has passed it.
		if(RMS.readInt(rmsFlagKey) == intConstants[5]) {
			introSeen = intConstants[5] != 0;
		}
	}
	public final void setInputMode(int mode) {
		this.inputMode = mode;
	}

	private Command command;

	public final void setMaxSize(int size) {
		this.maxSize = size;
	}

	/**
	 * Opens a TextBox seeded with the current text and maxSize, with an OK command and a second
	 * command, and makes it the current screen of midlet's display.
	 */
	public final void showTextBox() {
		this.command = new Command(StringConstants.okLabel, intConstants[0], intConstants[1]);
		TextBox box;
		(box = new TextBox(this.prompt, "", this.maxSize, intConstants[1])).addCommand(this.command);
		box.addCommand(new Command(secondCommandLabel, intConstants[2], intConstants[1]));
		box.setCommandListener(new TextBoxListener(this, box));
		try {
			// Constraints follow inputMode; an exception from setConstraints is swallowed, so the
			// box keeps whatever constraints it had.
			if(this.inputMode == intConstants[3]) {
				box.setConstraints(intConstants[4]);
			} else if(this.inputMode == intConstants[5]) {
				box.setConstraints(intConstants[3]);
			} else {
				box.setConstraints(intConstants[1]);
			}
		} catch(Exception e) {
			// ignore
		}

		// Text and size limit are set only after the constraints are chosen.
		box.setString(this.text);
		box.setMaxSize(this.maxSize);
		Display.getDisplay(midlet).setCurrent(box);
	}

	/**
	 * Returns the result of comparing intConstants[1] or intConstants[5] with zero, depending on
	 * the path; delete keys, case toggling, multi-tap, direct insertion and cursor keys each take
	 * a separate branch.
	 */
	public final boolean handleKey(int key) {
		// Three key codes all act as delete.
		if(key != intConstants[19] && key != intConstants[20] && key != intConstants[21]) {
			// Any key in the intConstants[8]..[11] range passes the intro gate once and writes the
			// flag to RMS.
			if(key >= intConstants[8] && key <= intConstants[11] && !introSeen) {
				introSeen = intConstants[5] != 0;
				RMS.writeInt(rmsFlagKey, intConstants[5]);
			}
			if(introSeen) {
				if(key == intConstants[22]) {
					// A second press of this key while lastKey still records it and holdTicks is
					// below the current repeat delay replaces the character before the cursor
					// instead of adding one.
					if(key == this.lastKey && this.holdTicks < repeatDelays[repeatIndex]) {
						// For text "ab" with cursor 2 this yields "a" plus the replacement
						// character; cursor stays at 2.
						this.text = this.text.substring(intConstants[1], this.cursor - intConstants[5]) + (char)intConstants[23] + this.text.substring(this.cursor, this.text.length());
						this.displayText = this.text;
						this.updateMask();
						this.updateDisplay();
						this.lastKey = intConstants[13];
						return intConstants[1] != 0;
					}

					this.lastKey = intConstants[22];
				}

				// Codes at or above intConstants[24] are inserted as the character they encode.
				if(key >= intConstants[24]) {
					this.insertChar(key);
					return intConstants[1] != 0;
				}
			}

			// Cycle through the letter case modes
			if(key == caseToggleKey) {
				// Wraps back to intConstants[1] after passing intConstants[2]; holdTicks is set so
				// tick() later sees this key as the last one.
				this.caseMode += intConstants[5];
				if(this.caseMode > intConstants[2]) {
					this.caseMode = intConstants[1];
				}

				this.holdTicks = intConstants[5];
				this.lastKey = key;
				return intConstants[1] != 0;
			}
			{
				// Two key codes are remapped onto codes inside the multi-tap range before it is
				// tested.
				if(key == intConstants[25]) {
					key = intConstants[26];
				}

				if(key == intConstants[27]) {
					key = intConstants[28];
				}

				char ch;
				if(key >= intConstants[6] && key <= intConstants[28]) {
					// Modes intConstants[3] and intConstants[2] cycle through digitTables and mode
					// 0 through charTables, each indexed by key minus intConstants[6].
					if(this.inputMode == 0 || this.inputMode == intConstants[3] || this.inputMode == intConstants[2]) {
						String[] table;
						if(this.inputMode == intConstants[3] || this.inputMode == intConstants[2]) {
							table = digitTables;
						} else {
							table = charTables;
						}

						// Same key again: the character before the cursor is replaced by the next
						// one in the entry, so for an entry "abc" successive presses give a, b, c,
						// a while the cursor stays put.
						if(key == this.lastKey) {
							this.cycleIndex = (this.cycleIndex + intConstants[5]) % table[key - intConstants[6]].length();
							ch = table[key - intConstants[6]].charAt(this.cycleIndex);
							if(this.caseMode == intConstants[1]) {
								ch = Character.toLowerCase(ch);
							} else if(this.caseMode == intConstants[5]) {
								ch = Character.toUpperCase(ch);
							} else if(this.caseMode == intConstants[3]) {
								ch = Character.toUpperCase(ch);
							} else {
								// The fourth case mode ignores cycleIndex and always takes the
								// entry's last character.
								ch = table[key - intConstants[6]].charAt(table[key - intConstants[6]].length() - intConstants[5]);
							}

							String newText = this.text.substring(intConstants[1], this.cursor - intConstants[5]) + ch;
							if(this.cursor < this.text.length()) {
								newText += this.text.substring(this.cursor, this.text.length());
							}

							this.text = newText;
							// Each press re-arms the window, so rapid presses keep cycling until
							// tick() counts it down.
							this.holdTicks = repeatDelays[repeatIndex];
							this.updateMask();
						} else if(this.text.length() < this.maxSize) {
							// Case mode intConstants[5] lasts for one character: once a key has
							// been pending, it drops back to intConstants[1].
							if(this.caseMode == intConstants[5] && this.lastKey != intConstants[13]) {
								this.caseMode = intConstants[1];
							}

							this.cycleIndex = intConstants[1];
							ch = table[key - intConstants[6]].charAt(this.cycleIndex);
							if(this.caseMode == intConstants[1]) {
								ch = Character.toLowerCase(ch);
							} else if(this.caseMode == intConstants[5]) {
								ch = Character.toUpperCase(ch);
							} else if(this.caseMode == intConstants[3]) {
								ch = Character.toUpperCase(ch);
							} else {
								ch = table[key - intConstants[6]].charAt(table[key - intConstants[6]].length() - intConstants[5]);
							}

							String appendedText = this.text.substring(intConstants[1], this.cursor) + ch;
							if(this.cursor < this.text.length()) {
								appendedText += this.text.substring(this.cursor, this.text.length());
							}

							this.text = appendedText;
							this.holdTicks = repeatDelays[repeatIndex];
							// The cursor advances only for a new character; the repeat branch
							// above overwrites in place.
							++this.cursor;
							this.updateMask();
							this.updateDisplay();
							this.lastKey = key;
						}
					} else if(this.inputMode == intConstants[5]) {
						this.insertChar(key);
						this.holdTicks = intConstants[5];
					}
				} else {
					// Any key outside the multi-tap range ends the pending cycle.
					this.cycleIndex = intConstants[1];
					this.lastKey = intConstants[13];
					if(key == intConstants[29]) {
						// Cursor moves re-run updateDisplay to scroll and reset caretTimer so the
						// caret shows solid at its new place.
						if(this.cursor > 0) { --this.cursor; this.updateDisplay(); this.caretTimer = intConstants[14]; return intConstants[1] != 0; }
					} else if(key == intConstants[30]) {
						if(this.cursor < this.text.length()) { ++this.cursor; this.updateDisplay(); this.caretTimer = intConstants[14]; return intConstants[1] != 0; }
					} else if(key == intConstants[31]) {
						this.deleteChar(); return intConstants[1] != 0;
					} else {
						this.lastKey = key;
					}
				}

				return intConstants[5] != 0;
			}
		} else {
			this.deleteChar();
			return intConstants[5] != 0;
		}
	}
	@Override
	public final void handleEvent(int command, Object data) {
		switch(command) {
			// Event code 1000 deletes like the delete keys.
			case 1000:
				this.deleteChar();
				break;
			default:
				break;
		}

	}
	/**
	 * Removes the character before the cursor and steps back: "abc" with cursor 2 becomes "ac"
	 * with cursor 1; nothing happens when the cursor is at the start.
	 */
	public final void deleteChar() {
		if(this.cursor > 0) {
			if(this.text.length() > 0) {
				this.text = this.text.substring(intConstants[1], this.cursor - intConstants[5]) + this.text.substring(this.cursor, this.text.length());
				--this.cursor;
				this.updateDisplay();
				this.updateMask();
			}

		}
	}
	public final String getText() {
		return this.text;
	}
	/**
	 * Called once per frame: advances the blink counter, expires the multi-tap window and the
	 * caret's solid period, and handles pointer drags.
	 */
	public final void tick() {
		++this.frameCount;
		if(this.holdTicks > 0) {
			this.holdTicks -= intConstants[5];
			// When the window closes the pending character is committed: cycle and lastKey reset,
			// one-shot case mode reverts, and the mask hides the revealed character again.
			if(this.holdTicks == 0) {
				this.cycleIndex = intConstants[1];
				if(this.caseMode == intConstants[5] && this.lastKey != caseToggleKey) {
					this.caseMode = intConstants[1];
				}

				this.lastKey = intConstants[13];
				this.updateMask();
			}
		}

		if(this.caretTimer > 0) {
			--this.caretTimer;
		}

		// A drag inside the field's rectangle opens the TextBox; one outside it sets focused from
		// intConstants[1].
		if (GameView.pointerDragged) {
			if (GameView.currentScreen == MainMenu.instance) {
				if (MainMenu.instance == null) MainMenu.instance = new MainMenu();
				int menuY = MainMenu.instance.cursor.y;
				// On the main menu screen the field's y is shifted by the menu cursor's y before
				// the hit test.
				if (GameView.isPointerInRectRaw(this.x, this.y - menuY, this.width, this.height)) {
					this.showTextBox();
				} else {
					this.focused = intConstants[1] != 0;
				}
			} else {
				if (GameView.isPointerInRectRaw(this.x, this.y, this.width, this.height)) {
					this.showTextBox();
				} else {
					this.focused = intConstants[1] != 0;
				}
			}
		}
	}
	/**
	 * Draws the frame and text at the scrolled x, vertically centred by line height, then the
	 * caret.
	 */
	public final void paintText(Painter gfx) {
		boolean isFocused = this.focused;
		if(this.inputMode == intConstants[3]) {
			this.displayText = this.maskedText;
		} else {
			this.displayText = this.text;
		}

		if(this.displayText.equals("")) {
			this.displayText = this.defaultText;
		}

		UiPainter.drawFramedTitle(gfx, isFocused, this.x, this.y, this.width, intConstants[0] + this.scrollOffset + this.x, this.y + (this.height - BitmapFont.monoFont.getLineHeight()) / intConstants[3], this.displayText);
		gfx.setColor(intConstants[1]);
		// The caret shows only while focused and no multi-tap is pending, and then either solid
		// during caretTimer or on alternate blink phases of frameCount divided by
		// intConstants[32].
		if(this.focused && this.holdTicks == 0 && (this.caretTimer > 0 || this.frameCount / intConstants[32] % intConstants[3] == 0)) {
			gfx.setColor(intConstants[33]);
			// Caret x is the pixel width of displayText up to the cursor, plus scrollOffset and
			// the box's x.
			gfx.fillRect(intConstants[32] + this.scrollOffset + this.x + BitmapFont.monoFont.stringWidth(this.displayText.substring(intConstants[1], this.cursor)) - intConstants[5], this.y + (this.height - cursorWidth) / intConstants[3] + intConstants[5], intConstants[5], cursorWidth);
		}
	}

	/**
	 * Same as paintText but with the wide frame, clearing the clip to the full screen first.
	 */
	public final void paintFocused(Painter gfx) {
		gfx.setClip(intConstants[1], intConstants[1], GameView.screenWidth, GameView.screenHeight);
		boolean isFocused = this.focused;
		if(this.inputMode == intConstants[3]) {
			this.displayText = this.maskedText;
		} else {
			this.displayText = this.text;
		}

		if(this.displayText.equals("")) {
			this.displayText = this.defaultText;
		}

		UiPainter.drawFramedTitleWide(gfx, isFocused, this.x, this.y, this.width, this.height, intConstants[0] + this.scrollOffset + this.x, this.y + (this.height - BitmapFont.monoFont.getLineHeight()) / intConstants[3], this.displayText);
		// The caret is clipped to the box's interior so a scrolled caret cannot draw over the
		// frame.
		gfx.setClip(this.x + intConstants[2], this.y + intConstants[5], this.width - intConstants[0], this.height - intConstants[0]);
		gfx.setColor(intConstants[1]);
		if(this.focused && this.holdTicks == 0 && (this.caretTimer > 0 || this.frameCount / intConstants[32] % intConstants[3] == 0)) {
			gfx.setColor(intConstants[33]);
			gfx.fillRect(intConstants[32] + this.scrollOffset + this.x + BitmapFont.monoFont.stringWidth(this.displayText.substring(intConstants[1], this.cursor)) - intConstants[5], this.y + (this.height - cursorWidth) / intConstants[3] + intConstants[5], intConstants[5], cursorWidth);
		}
	}
	/**
	 * True when c lies in any of three inclusive ranges; insertChar applies the same test.
	 */
	public static boolean isTextChar(char c) {
		return c >= intConstants[6] && c <= intConstants[7] || c >= intConstants[8] && c <= intConstants[9] || c >= intConstants[10] && c <= intConstants[11];
	}
	/**
	 * Keeps the caret inside the box by adjusting scrollOffset against the pixel width of
	 * displayText up to the cursor.
	 */
	private void updateDisplay() {
		if(this.inputMode == intConstants[3]) {
			this.displayText = this.maskedText;
		} else {
			this.displayText = this.text;
		}

		// When text scrolled left is now short enough to leave a gap at the right, the offset is
		// pulled back so the text end sits near the right edge.
		if(this.scrollOffset < 0 && BitmapFont.monoFont.stringWidth(this.displayText) + this.scrollOffset < this.width - intConstants[0] - intConstants[16]) {
			this.scrollOffset = this.width - intConstants[14] - BitmapFont.monoFont.stringWidth(this.displayText);
		}

		// Caret past the left edge: scroll so it lands intConstants[17] pixels inside.
		if(this.scrollOffset + BitmapFont.monoFont.stringWidth(this.displayText.substring(intConstants[1], this.cursor)) <= 0) {
			this.scrollOffset = -BitmapFont.monoFont.stringWidth(this.displayText.substring(intConstants[1], this.cursor));
			this.scrollOffset += intConstants[17];
		} else if(this.scrollOffset + BitmapFont.monoFont.stringWidth(this.displayText.substring(intConstants[1], this.cursor)) >= this.width - intConstants[18]) {
			this.scrollOffset = this.width - intConstants[14] - BitmapFont.monoFont.stringWidth(this.displayText.substring(intConstants[1], this.cursor)) - intConstants[19];
		}

		// Scrolling right of the start is clamped back to intConstants[1].
		if(this.scrollOffset > 0) {
			this.scrollOffset = intConstants[1];
		}

	}
	private void insertChar(int key) {
		// The digit modes reject keys outside the three ranges isTextChar accepts.
		if((this.inputMode == intConstants[3] || this.inputMode == intConstants[2]) && (key < intConstants[6] || key > intConstants[7]) && (key < intConstants[8] || key > intConstants[9]) && (key < intConstants[10] || key > intConstants[11])) {
			return;
		}

		// Keys beyond maxSize are dropped; otherwise the character goes in at the cursor and the
		// cursor advances.
		if(this.text.length() < this.maxSize) {
			String insertedText = this.text.substring(intConstants[1], this.cursor) + (char)key;
			if(this.cursor < this.text.length()) {
				insertedText += this.text.substring(this.cursor, this.text.length());
			}

			this.text = insertedText;
			++this.cursor;
			this.updateMask();
			this.updateDisplay();
		}

	}
	/**
	 * A null argument leaves the field unchanged.
	 */
	public final void setText(String text) {
		if(text != null) {
			this.lastKey = intConstants[13];
			// Multi-tap state is cleared before updateMask runs, so no character is revealed in
			// the mask; the cursor then moves to the end and the view scrolls there.
			this.holdTicks = intConstants[1];
			this.cycleIndex = intConstants[1];
			this.text = text;
			this.displayText = text;
			this.updateMask();
			this.cursor = text.length();
			this.updateDisplay();
		}
	}
	/**
	 * Only mode intConstants[3] maintains maskedText: one star per character, with the character
	 * before the cursor shown while holdTicks is positive, so "abc" with cursor 3 masks to "**c".
	 */
	private void updateMask() {
		if(this.inputMode == intConstants[3]) {
			this.maskedText = "";

			for(int i = intConstants[1]; i < this.text.length(); ++i) {
				this.maskedText += "*";
			}

			if(this.holdTicks > 0 && this.cursor > 0) {
				this.maskedText = this.maskedText.substring(intConstants[1], this.cursor - intConstants[5]) + this.text.charAt(this.cursor - intConstants[5]) + this.maskedText.substring(this.cursor, this.maskedText.length());
			}
		}

	}

	private static int opaqueGuard;

	private static int[] intConstants;
	private static String rmsFlagKey;
	private static String symbolsA;
	private static String symbolsB;
	private static String symbolsC;
	private static String symbolsD;
	private static String symbolsE;
	private static String symbolsF;
	private static String symbolsG;
	private static String symbolsH;
	private static String symbolsI;
	private static String cycleSetA;
	private static String cycleSetB;
	private static String cycleSetC;
	private static String cycleSetD;
	private static String digitsA;
	private static String digitsB;
	private static String digitsC;
	private static String digitsD;
	private static String digitsE;
	private static String digitsF;
	private static String intTableData;
	private static String secondCommandLabel;

	static {
		// Strings must be decoded and intConstants unpacked before the later static initializers
		// run, since they index intConstants.
		initStrings();
		initIntConstants();
	}

	private static int repeatIndex = intConstants[3];
	/**
	 * Holds the multi-tap window lengths; handleKey always reads the entry at repeatIndex.
	 */
	private final static int[] repeatDelays = new int[intConstants[34]];
	static {
		repeatDelays[intConstants[1]] = intConstants[35];
		repeatDelays[intConstants[5]] = intConstants[29];
		repeatDelays[intConstants[3]] = intConstants[36];
		repeatDelays[intConstants[2]] = intConstants[37];
		repeatDelays[intConstants[0]] = intConstants[38];
		repeatDelays[intConstants[32]] = intConstants[0];
		repeatDelays[intConstants[38]] = intConstants[3];
		cursorWidth = intConstants[1];
	}
	/**
	 * One entry per multi-tap key, indexed by key minus intConstants[6].
	 */
	private static String[] charTables = new String[intConstants[18]];
	private static String[] digitTables;

	static {
		charTables[intConstants[1]] = " 0";
		charTables[intConstants[5]] = symbolsA;
		charTables[intConstants[3]] = symbolsB;
		charTables[intConstants[2]] = symbolsC;
		charTables[intConstants[0]] = symbolsD;
		charTables[intConstants[32]] = symbolsE;
		charTables[intConstants[38]] = symbolsF;
		charTables[intConstants[34]] = symbolsG;
		charTables[intConstants[19]] = symbolsH;
		charTables[intConstants[37]] = symbolsI;
		charTables[intConstants[14]] = "*";
		charTables[intConstants[36]] = "#";
	}

	static {
		// Built in parallel with charTables, with the same indices, for the digit modes.
		digitTables = new String[intConstants[18]];
		digitTables[intConstants[1]] = "0";
		digitTables[intConstants[5]] = "1";
		digitTables[intConstants[3]] = digitsA;
		digitTables[intConstants[2]] = digitsB;
		digitTables[intConstants[0]] = digitsC;
		digitTables[intConstants[32]] = symbolsE;
		digitTables[intConstants[38]] = digitsD;
		digitTables[intConstants[34]] = symbolsG;
		digitTables[intConstants[19]] = digitsE;
		digitTables[intConstants[37]] = digitsF;
		digitTables[intConstants[14]] = "0";
		digitTables[intConstants[36]] = "0";
	}

	private static int caseToggleKey;

	// Unpacks four chars of the packed table into each int constant
	private static void initIntConstants() {
		// Trailing characters beyond a multiple of four are ignored; chars 0, 0, 1, 2 unpack to (1
		// << 8) | 2 = 258.
		String s = intTableData;
		int count = s.length() / 4;
		intConstants = new int[count];
		for(int i = 0; i < count; i++) {
			intConstants[i] = ((int)s.charAt(i * 4) << 24)
			                | ((int)s.charAt(i * 4 + 1) << 16)
			                | ((int)s.charAt(i * 4 + 2) << 8)
			                | (int)s.charAt(i * 4 + 3);
		}
	}

	static {
		String[] cycleTables = new String[intConstants[0]];
		cycleTables[intConstants[1]] = cycleSetA;
		cycleTables[intConstants[5]] = cycleSetB;
		cycleTables[intConstants[3]] = cycleSetC;
		cycleTables[intConstants[2]] = cycleSetD;
		// handleKey and tick() compare keys against this value.
		caseToggleKey = intConstants[36];
		int[][] hudKeyRemap = new int[intConstants[39]][];
		hudKeyRemap[intConstants[1]]  = new int[]{intConstants[24], intConstants[6]};
		hudKeyRemap[intConstants[5]]  = new int[]{intConstants[40], intConstants[41]};
		hudKeyRemap[intConstants[3]]  = new int[]{intConstants[42], intConstants[43]};
		hudKeyRemap[intConstants[2]]  = new int[]{intConstants[44], intConstants[45]};
		hudKeyRemap[intConstants[0]]  = new int[]{intConstants[46], intConstants[47]};
		hudKeyRemap[intConstants[32]] = new int[]{intConstants[48], intConstants[49]};
		hudKeyRemap[intConstants[38]] = new int[]{intConstants[50], intConstants[51]};
		hudKeyRemap[intConstants[34]] = new int[]{intConstants[52], intConstants[53]};
		hudKeyRemap[intConstants[19]] = new int[]{intConstants[54], intConstants[55]};
		hudKeyRemap[intConstants[37]] = new int[]{intConstants[7], intConstants[56]};
		hudKeyRemap[intConstants[14]] = new int[]{intConstants[25], intConstants[57]};
		hudKeyRemap[intConstants[36]] = new int[]{intConstants[27], intConstants[58]};
		hudKeyRemap[intConstants[18]] = new int[]{intConstants[59], intConstants[60]};
		hudKeyRemap[intConstants[16]] = new int[]{intConstants[61], intConstants[10]};
		hudKeyRemap[intConstants[29]] = new int[]{intConstants[62], intConstants[63], intConstants[11]};
		hudKeyRemap[intConstants[30]] = new int[]{intConstants[64], intConstants[65]};
		hudKeyRemap[intConstants[66]] = new int[]{intConstants[67], intConstants[68]};
	}

	/**
	 * Each field gets its own decodeString result, which is "" when the check bytes do not match.
	 */
	private static void initStrings() {
		secondCommandLabel = decodeString(new byte[] {});
		rmsFlagKey = decodeString(new byte[] {});
		symbolsA = decodeString(new byte[] {});
		symbolsB = decodeString(new byte[] {});
		symbolsC = decodeString(new byte[] {});
		symbolsD = decodeString(new byte[] {});
		symbolsE = decodeString(new byte[] {});
		symbolsF = decodeString(new byte[] {});
		symbolsG = decodeString(new byte[] {});
		symbolsH = decodeString(new byte[] {});
		symbolsI = decodeString(new byte[] {});
		digitsA = decodeString(new byte[] {});
		digitsB = decodeString(new byte[] {});
		digitsC = decodeString(new byte[] {});
		digitsD = decodeString(new byte[] {});
		digitsE = decodeString(new byte[] {});
		digitsF = decodeString(new byte[] {});
		cycleSetA = decodeString(new byte[] {});
		cycleSetB = decodeString(new byte[] {16, 38, -100, 0, 66});
		cycleSetC = decodeString(new byte[] {});
		cycleSetD = decodeString(new byte[] {0, -10, -52, -66, 50});
		// Decoded here so initIntConstants, called next, can unpack it.
		intTableData = decodeString(new byte[] {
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

	// Decodes an obfuscated string; the last two bytes hold a checksum, and "" is returned on mismatch
	private static String decodeString(byte[] buf) {
		// The last two bytes carry the check value and are excluded from the output.
		int len = buf.length - 2;
		byte[] out = new byte[len];
		byte[] s = new byte[] {};
		for (int k = 0; k < len; k++) {
			int c = buf[k] & 0xff;
			c ^= (k * 13) & 0xff;
			c ^= (s[(k * 7 + 3) & 0xf] & 0xff);
			c -= (s[k & 0xf] & 0xff);
			out[k] = (byte) (c & 0xff);
		}
		// Check value read big-endian from the two trailing bytes.
		int expect = ((buf[len] & 0xff) << 8) | (buf[len + 1] & 0xff);
		int calc = 0;
		// Rolling hash kept to 16 bits: output bytes 1 and 2 give 1, then 1 * 31 + 2 = 33.
		for (int i = 0; i < len; i++) calc = (calc * 31 + (out[i] & 0xff)) & 0xffff;
		if (calc != expect) return "";
		// Output is read as UTF-8; any exception yields "".
		try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
	}
}
