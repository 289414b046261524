/*
 * A single-line text entry field for a game screen. It holds the entered string, a caret index and
 * a horizontal scroll offset, and edits them from raw key codes (multi-tap cycling through per-key
 * character tables, direct character insertion, caret moves, deletion) or hands editing to a
 * separate TextBox through showTextBox. Each edit changes content and caretPos, then calls
 * updateMask to rebuild the starred copy and updateDisplayText to keep the caret in view; paint or
 * paintWithClip later draws that state. update is meant to run once per frame: it drives caret
 * blinking, ends a pending multi-tap character when its timer runs out, and opens the TextBox on
 * touch. Most numeric values come from intConstants, which the static initializer decodes before
 * building the key tables.
 */
package game19;

import javax.microedition.lcdui.Command;

import lib.Display;
import lib.TextBox;

public final class TextInputField implements EventListener {
	public String title;

	/**
	 * Created in the constructor with this field passed as its listener; handleEvent reacts only
	 * to id 1000.
	 */
	public MenuItem2 itemView;

	/**
	 * x, y, width and height form the rectangle used both for drawing and for the touch hit tests
	 * in update.
	 */
	public int x;

	public int y;

	public int width;

	public int height;

	/**
	 * The caret is drawn only while this is true; update clears it when a touch lands outside the
	 * field.
	 */
	public boolean highlighted;

	/**
	 * The real entered text; getText returns it, and its length is capped by maxSize on every
	 * insert path.
	 */
	private String content = "";

	/**
	 * Holds one '*' per character of content, rebuilt only when inputMode equals intConstants[3].
	 */
	private String maskedContent = "";

	/**
	 * The string paint actually draws: maskedContent in mode intConstants[3], content otherwise,
	 * or hint when that is empty.
	 */
	private String displayText = "";

	/**
	 * Insertion point in content, kept between zero and content.length(); new characters go before
	 * it and deleteChar removes the one before it.
	 */
	private int caretPos = intConstants[1];

	public String text = "";

	public String hint = "";

	/**
	 * Horizontal draw offset added to x; updateDisplayText keeps it at zero or below so long text
	 * slides left.
	 */
	private int scrollX = intConstants[1];

	/**
	 * Counted up by update and divided in paint to alternate the caret between drawn and hidden.
	 */
	private int tickCount = intConstants[1];

	/**
	 * Nonzero while a multi-tap character is still open to cycling; the caret is hidden and the
	 * masked copy shows that character in clear until it counts down to zero.
	 */
	private int blinkTimer = intConstants[1];

	/**
	 * Keeps the caret solid for a while after a caret move, so it is visible at its new spot.
	 */
	private int pauseTimer = intConstants[14];

	private int maxSize = intConstants[12];

	/**
	 * Picks the key table, the insert filter and the TextBox constraints; intConstants[3] is the
	 * starred mode.
	 */
	private int inputMode = intConstants[1];

	public boolean enabled;

	private boolean hasBorder;

	/**
	 * Key code of the previous keypad press, or intConstants[13] when none is pending; a repeat of
	 * the same key cycles instead of inserting.
	 */
	private int lastKey = intConstants[13];

	/**
	 * Position within the pressed key's character string; reset whenever a new key starts or a
	 * cycle ends.
	 */
	private int cycleIndex = intConstants[1];

	/**
	 * Selects how a multi-tap character is cased: lower, upper, or the table entry's last
	 * character; hashKey steps through the modes.
	 */
	private int caseMode = intConstants[1];

	private Command okCommand;

	/**
	 * Static, so every new field overwrites it; it is used as the caret's drawn height, taken from
	 * the font line height.
	 */
	private static int cursorWidth;

	/**
	 * Index into blinkSteps choosing how many update ticks a multi-tap character stays open.
	 */
	private static int blinkIndex;

	public TextInputField() {
		this.hasBorder = intConstants[1] != 0;
		title = "";
		content = "";
		// Derived from the current font, so the caret matches the text height at the time of
		// construction.
		cursorWidth = Fonts.FontMetrics.getLineHeight() + intConstants[5];
		itemView = new MenuItem2(Strings.titleLabel, this, intConstants[15],
				null);
		// Restores the persisted firstRun flag; once set, handleKey accepts character codes at or
		// above intConstants[24] directly.
		if (RMS.readInt(firstRunKey) == intConstants[5]) {
			firstRun = intConstants[5] != 0;
		}
	}

	public final void setInputMode(int mode) {
		if (guardValue != guardValue) {
			int i = guardValue;
		}

		inputMode = mode;
	}

	public final void showTextBox() {
		if (guardValue != guardValue) {
			int i = guardValue;
		}

		// The box starts empty and receives content and maxSize after the constraints are applied
		// below.
		TextBox textBox = new TextBox(this.title, "", this.maxSize,
				intConstants[1]);
		this.okCommand = new Command(Strings.okLabel, intConstants[0],
				intConstants[1]);
		textBox.addCommand(this.okCommand);
		textBox.addCommand(new Command(cancelLabel, intConstants[2],
				intConstants[1]));
		// Commands are attached before showing so TextInputListener can react to them.
		textBox.setCommandListener(new TextInputListener(this, textBox));

		// Constraints are chosen from inputMode; any exception is swallowed so the box still opens
		// with its previous constraints.
		try {
			if (this.inputMode == intConstants[3]) {
				textBox.setConstraints(intConstants[4]);
			} else if (this.inputMode == intConstants[5]) {
				textBox.setConstraints(intConstants[3]);
			} else {
				textBox.setConstraints(intConstants[1]);
			}
		} catch (Exception e) {
		}

		textBox.setString(this.content);
		textBox.setMaxSize(this.maxSize);
		// Replaces the current screen with the TextBox; returning to the game is left to
		// TextInputListener.
		Display.getDisplay(midlet).setCurrent(textBox);
	}

	public final void setMaxSize(int size) {
		if (guardValue != guardValue) {
			int i = guardValue;
		}

		this.maxSize = size;
	}

	public final void paint(ScaledGraphics g) {
		if (guardValue != guardValue) {
			int i = guardValue;
		}

		// displayText is recomputed on every paint, so a changed inputMode or hint takes effect
		// without an edit.
		boolean isHighlighted = this.highlighted;
		if (inputMode == intConstants[3]) {
			displayText = maskedContent;
		} else {
			displayText = content;
		}

		// With empty content caretPos is zero, so the substring of the hint taken for the caret
		// below is empty and cannot overrun.
		if (displayText.equals("")) {
			displayText = hint;
		}

		MenuPainter2.drawLabelPanel(g, isHighlighted, this.x, this.y, this.width,
				intConstants[0] + this.scrollX + this.x, this.y
						+ (this.height - Fonts.FontMetrics.getLineHeight())
						/ intConstants[3], displayText);
		g.setColor(intConstants[1]);
		// The caret appears only when highlighted and no multi-tap character is pending; it is
		// solid while pauseTimer runs, otherwise it shows on every other block of intConstants[32]
		// ticks.
		if (this.highlighted && this.blinkTimer == 0) {
			if (this.pauseTimer > 0
					|| this.tickCount / intConstants[32] % intConstants[3] == 0) {
				g.setColor(intConstants[33]);
				// Caret x is the text origin plus the pixel width of the text before caretPos, so
				// it tracks scrolling and proportional fonts.
				g.fillRect(this.scrollX
						+ this.x
						+ Fonts.FontMetrics.stringWidth(displayText.substring(
								intConstants[1], this.caretPos))
						+ intConstants[32] - intConstants[5], this.y
						+ (this.height - cursorWidth) / intConstants[3]
						+ intConstants[5], intConstants[5], cursorWidth);
			}
		}
	}

	public final void paintWithClip(ScaledGraphics g) {
		if (guardValue != guardValue) {
			int i = guardValue;
		}

		// Resets the clip to the full screen first, because a previous paintWithClip leaves the
		// clip narrowed.
		g.setClip(intConstants[1], intConstants[1],
				GameCanvas.screenWidth, GameCanvas.screenHeight);
		boolean isHighlighted = this.highlighted;
		if (inputMode == intConstants[3]) {
			displayText = maskedContent;
		} else {
			displayText = content;
		}

		if (displayText.equals("")) {
			displayText = hint;
		}

		MenuPainter2.drawTitledPanel(g, isHighlighted, this.x, this.y,
				this.width, this.height, intConstants[0] + this.scrollX + this.x,
				this.y + (this.height - Fonts.FontMetrics.getLineHeight())
						/ intConstants[3], displayText);
		// Narrows the clip to the inner area before drawing the caret, so a caret pushed past the
		// edge by scrolling is cut off; the clip stays narrowed after return.
		g.setClip(this.x + intConstants[2], this.y + intConstants[5],
				this.width - intConstants[0], this.height - intConstants[0]);
		g.setColor(intConstants[1]);
		if (this.highlighted && this.blinkTimer == 0) {
			if (this.pauseTimer > 0
					|| this.tickCount / intConstants[32] % intConstants[3] == 0) {
				g.setColor(intConstants[33]);
				g.fillRect(this.scrollX
						+ this.x
						+ Fonts.FontMetrics.stringWidth(displayText.substring(
								intConstants[1], this.caretPos))
						+ intConstants[32] - intConstants[5], this.y
						+ (this.height - cursorWidth) / intConstants[3]
						+ intConstants[5], intConstants[5], cursorWidth);
			}
		}
	}

	/**
	 * Returns intConstants[1] != 0 after each handled edit that exits early and intConstants[5] !=
	 * 0 on the fall-through paths.
	 */
	public final boolean handleKey(int keyCode) {
		if (guardValue != guardValue) {
			int i = guardValue;
		}

		// Three key codes, intConstants[19] to intConstants[21], skip all other handling and go
		// straight to deleteChar in the else branch.
		if (keyCode != intConstants[19] && keyCode != intConstants[20]
				&& keyCode != intConstants[21]) {
			// A key in the range intConstants[8] to intConstants[11] turns on firstRun and stores
			// it through RMS, so later runs start with it set.
			if (keyCode >= intConstants[8] && keyCode <= intConstants[11]) {
				if (!firstRun) {
					firstRun = intConstants[5] != 0;
					RMS.writeInt(firstRunKey, intConstants[5]);
				}
			}

			if (firstRun) {
				// Pressing intConstants[22] twice before blinkSteps[blinkIndex] ticks pass
				// rebuilds content from the text before the previous character plus (char)
				// intConstants[23].
				if (keyCode == intConstants[22]) {
					if (keyCode == this.lastKey
							&& this.blinkTimer < blinkSteps[blinkIndex]) {
						this.content = this.content.substring(intConstants[1],
								this.caretPos - intConstants[5])
								+ (char) intConstants[23];
						this.displayText = this.content;
						this.updateMask();
						this.updateDisplayText();
						this.lastKey = intConstants[13];
						return intConstants[1] != 0;
					}

					this.lastKey = intConstants[22];
				}

				// In this state codes at or above intConstants[24] are treated as characters and
				// inserted as they are.
				if (keyCode >= intConstants[24]) {
					this.insertChar(keyCode);
					return intConstants[1] != 0;
				}
			}

			// hashKey advances caseMode and wraps past intConstants[2] back to intConstants[1];
			// blinkTimer is set so update later runs its end-of-cycle handling.
			if (keyCode == hashKey) {
				this.caseMode += intConstants[5];
				if (this.caseMode > intConstants[2]) {
					this.caseMode = intConstants[1];
				}

				this.blinkTimer = intConstants[5];
				this.lastKey = keyCode;
				return intConstants[1] != 0;
			} else {
				// Two key codes are remapped onto others before the keypad range check below.
				if (keyCode == intConstants[25]) {
					keyCode = intConstants[26];
				}

				if (keyCode == intConstants[27]) {
					keyCode = intConstants[28];
				}

				// Keypad keys; keyCode minus intConstants[6] indexes the chosen character table.
				if (keyCode >= intConstants[6] && keyCode <= intConstants[28]) {
					// Modes other than zero, intConstants[3] and intConstants[2] bypass the
					// tables: mode intConstants[5] inserts the key code itself, any other mode
					// ignores the key.
					if (this.inputMode != 0
							&& this.inputMode != intConstants[3]
							&& this.inputMode != intConstants[2]) {
						if (this.inputMode == intConstants[5]) {
							this.insertChar(keyCode);
							this.blinkTimer = intConstants[5];
						}
					} else {
						// Mode zero uses keyTables; modes intConstants[3] and intConstants[2] use
						// numericChars.
						String[] table;
						if (this.inputMode != intConstants[3]
								&& this.inputMode != intConstants[2]) {
							table = keyTables;
						} else {
							table = numericChars;
						}

						if (keyCode == this.lastKey) {
							// Same key again: cycle the character just typed
							this.cycleIndex = (this.cycleIndex + intConstants[5])
									% table[keyCode - intConstants[6]]
											.length();
							char baseChar = table[keyCode - intConstants[6]]
									.charAt(this.cycleIndex);
							char typedChar;
							// Modes intConstants[5] and intConstants[3] both give upper case; any
							// other nonzero mode takes the entry's last character regardless of
							// cycleIndex.
							if (this.caseMode == 0) {
								typedChar = Character
										.toLowerCase(baseChar);
							} else if (this.caseMode == intConstants[5]) {
								typedChar = Character
										.toUpperCase(baseChar);
							} else if (this.caseMode == intConstants[3]) {
								typedChar = Character
										.toUpperCase(baseChar);
							} else {
								typedChar = table[keyCode
										- intConstants[6]]
										.charAt(table[keyCode
												- intConstants[6]]
												.length()
												- intConstants[5]);
							}

							// The character before the caret is replaced rather than inserted, so
							// caretPos and the length stay unchanged.
							String updated = this.content.substring(
									intConstants[1], this.caretPos
											- intConstants[5])
									+ typedChar;
							if (this.caretPos < this.content.length()) {
								updated = updated
										+ this.content.substring(
												this.caretPos,
												this.content.length());
							}
							this.content = updated;

							// Restarting the timer keeps the cycle open for another
							// blinkSteps[blinkIndex] ticks.
							this.blinkTimer = blinkSteps[blinkIndex];
							// Only the mask needs rebuilding here, since the caret has not moved;
							// scrollX is not recomputed.
							this.updateMask();
						} else if (this.content.length() < this.maxSize) {
							// One-shot upper case ends when another key starts while a previous
							// one is still pending.
							if (this.caseMode == intConstants[5]
									&& this.lastKey != intConstants[13]) {
								this.caseMode = intConstants[1];
							}

							this.cycleIndex = intConstants[1];
							char baseChar = table[keyCode - intConstants[6]]
									.charAt(this.cycleIndex);
							char typedChar;
							if (this.caseMode == 0) {
								typedChar = Character
										.toLowerCase(baseChar);
							} else if (this.caseMode == intConstants[5]) {
								typedChar = Character
										.toUpperCase(baseChar);
							} else if (this.caseMode == intConstants[3]) {
								typedChar = Character
										.toUpperCase(baseChar);
							} else {
								typedChar = table[keyCode
										- intConstants[6]]
										.charAt(table[keyCode
												- intConstants[6]]
												.length()
												- intConstants[5]);
							}

							// Inserts at caretPos, keeping any text after the caret.
							String updated = this.content.substring(
									intConstants[1], this.caretPos)
									+ typedChar;
							if (this.caretPos < this.content.length()) {
								updated = updated
										+ this.content.substring(
												this.caretPos,
												this.content.length());
							}
							this.content = updated;

							this.blinkTimer = blinkSteps[blinkIndex];
							this.caretPos += intConstants[5];
							this.updateMask();
							this.updateDisplayText();
						}

						// Remembered so the next press of the same key cycles the character just
						// typed.
						this.lastKey = keyCode;
					}
				} else {
					// Any non-keypad key ends a multi-tap cycle.
					this.cycleIndex = intConstants[1];
					this.lastKey = intConstants[13];
					// Caret moves left (intConstants[29]) or right (intConstants[30]) only within
					// zero to content.length(); at either end the key falls through to the final
					// return.
					if (keyCode == intConstants[29]) {
						if (this.caretPos > 0) {
							this.caretPos -= intConstants[5];
							this.updateDisplayText();
							this.pauseTimer = intConstants[14];
							return intConstants[1] != 0;
						}

					} else if (keyCode == intConstants[30]) {
						if (this.caretPos < this.content.length()) {
							this.caretPos += intConstants[5];
							this.updateDisplayText();
							this.pauseTimer = intConstants[14];
							return intConstants[1] != 0;
						}

					} else if (keyCode == intConstants[31]) {
						this.deleteChar();
						return intConstants[1] != 0;
					} else {
						// An unrecognised key still becomes lastKey, which ends cycling for the
						// previous keypad key.
						this.lastKey = keyCode;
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
	public final void handleEvent(int id, Object data) {
		if (guardValue != guardValue) {
			int i = guardValue;
		}

		// Event id 1000 removes one character; all other ids are ignored.
		switch(id) {
			case 1000:
				this.deleteChar();
				break;
			default:
				break;
		}
	}

	public final void deleteChar() {
		if (guardValue != guardValue) {
			int i = guardValue;
		}

		// Does nothing at caret zero or on empty content; otherwise removes the character before
		// the caret and moves the caret back onto the join.
		if (this.caretPos > 0 && this.content.length() > 0) {
			this.content = this.content.substring(intConstants[1], this.caretPos
					- intConstants[5])
					+ this.content.substring(this.caretPos,
							this.content.length());
			this.caretPos -= intConstants[5];
			this.updateDisplayText();
			this.updateMask();
		}
	}

	public final String getText() {
		if (guardValue != guardValue) {
			int i = guardValue;
		}

		return this.content;
	}

	public static boolean isAllowedChar(char c) {
		if (guardValue != guardValue) {
			int i = guardValue;
		}

		// True when c lies in any of three inclusive ranges from intConstants, the same ranges
		// insertChar enforces in modes intConstants[3] and intConstants[2].
		return c >= intConstants[6] && c <= intConstants[7]
				|| c >= intConstants[8] && c <= intConstants[9]
				|| c >= intConstants[10] && c <= intConstants[11] ? intConstants[5] != 0
				: intConstants[1] != 0;
	}

	private void updateDisplayText() {
		if (guardValue != guardValue) {
			int i = guardValue;
		}

		// displayText is taken from maskedContent as it stands, so callers that change the length
		// rebuild the mask first for scrolling to use the new width.
		if (this.inputMode == intConstants[3]) {
			this.displayText = this.maskedContent;
		} else {
			this.displayText = this.content;
		}

		// When scrolled and the text end leaves a gap at the right, the text is pulled back so its
		// end sits near the right edge.
		if (this.scrollX < 0) {
			if (this.scrollX
					+ Fonts.FontMetrics.stringWidth(this.displayText) < this.width - intConstants[0]
					- intConstants[16]) {
				this.scrollX = this.width - intConstants[14]
						- Fonts.FontMetrics.stringWidth(this.displayText);
			}
		}

		// A caret at or left of the origin scrolls so it sits intConstants[17] pixels in; a caret
		// past width minus intConstants[18] scrolls left. With width 100 and a 120-pixel prefix,
		// scrollX becomes 100 - intConstants[14] - 120 - intConstants[19].
		if (this.scrollX
				+ Fonts.FontMetrics.stringWidth(this.displayText.substring(
						intConstants[1], this.caretPos)) <= 0) {
			this.scrollX = -Fonts.FontMetrics.stringWidth(this.displayText
					.substring(intConstants[1], this.caretPos));
			this.scrollX += intConstants[17];
		} else if (this.scrollX
				+ Fonts.FontMetrics.stringWidth(this.displayText.substring(
						intConstants[1], this.caretPos)) >= this.width
				- intConstants[18]) {
			this.scrollX = this.width - intConstants[14]
					- Fonts.FontMetrics.stringWidth(this.displayText.substring(
							intConstants[1], this.caretPos))
					- intConstants[19];
		}

		// Clamped so text shorter than the field always starts at the left edge and never shifts
		// right.
		if (this.scrollX > 0) {
			this.scrollX = intConstants[1];
		}
	}

	private void insertChar(int keyCode) {
		if (guardValue != guardValue) {
			int i = guardValue;
		}

		// Modes intConstants[3] and intConstants[2] accept only codes in the three ranges
		// isAllowedChar checks; other modes take any code.
		if (this.inputMode == intConstants[3]
				|| this.inputMode == intConstants[2]) {
			if (keyCode < intConstants[6] || keyCode > intConstants[7]) {
				if (keyCode >= intConstants[8] && keyCode <= intConstants[9]) {
					;
				} else if (keyCode < intConstants[10]
						|| keyCode > intConstants[11]) {
					return;
				}
			}
		}

		// A full field drops the character without moving the caret.
		if (this.content.length() < this.maxSize) {
			String updated = this.content.substring(intConstants[1],
					this.caretPos)
					+ (char) keyCode;
			if (this.caretPos < this.content.length()) {
				updated = updated
						+ this.content.substring(this.caretPos,
								this.content.length());
			}
			this.content = updated;

			this.caretPos += intConstants[5];
			this.updateMask();
			this.updateDisplayText();
		}
	}

	public final void setText(String value) {
		if (guardValue != guardValue) {
			int i = guardValue;
		}

		// A null value leaves the field unchanged; otherwise pending multi-tap state is cleared
		// and the caret moves to the end.
		if (value != null) {
			this.lastKey = intConstants[13];
			this.blinkTimer = intConstants[1];
			this.cycleIndex = intConstants[1];
			this.displayText = this.content = value;
			// The mask can be built before caretPos is set because blinkTimer is zero, so no
			// character is shown in clear.
			this.updateMask();
			this.caretPos = value.length();
			this.updateDisplayText();
		}
	}

	private void updateMask() {
		if (guardValue != guardValue) {
			int i = guardValue;
		}

		// Other modes leave maskedContent untouched, since only this mode reads it.
		if (this.inputMode == intConstants[3]) {
			this.maskedContent = "";

			for (int i = intConstants[1]; i < this.content.length(); ++i) {
				this.maskedContent = this.maskedContent + "*";
			}

			// While the last typed character is still pending, show it in clear
			if (this.blinkTimer > 0 && this.caretPos > 0) {
				this.maskedContent = this.maskedContent.substring(
						intConstants[1], this.caretPos - intConstants[5])
						+ this.content.charAt(this.caretPos - intConstants[5])
						+ this.maskedContent.substring(this.caretPos,
								this.maskedContent.length());
			}

		}
	}

	// Returns an empty string when the checksum in the last two bytes does not match
	private static String decodeString(byte[] data) {
		if (guardValue != guardValue) {
			int i = guardValue;
		}

		// The last two bytes carry the checksum, so the payload is two bytes shorter than the
		// input.
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[]{};

		// Each payload byte is combined with its index and two key bytes chosen by index, and the
		// result is kept to eight bits.
		for (int i = 0; i < length; ++i) {
			decoded[i] = (byte) (
					((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(
	i * 7 + 3 & 0xF)] & 0xFF)) - (key[(
	i & 0xF)] & 0xFF)
			& 0xFF);
		}

		int checksum = 0;

		// A rolling hash over the decoded bytes, kept to sixteen bits; for decoded bytes 1 and 2
		// it gives 1, then 1*31+2 = 33, which matches trailing bytes 0 and 33.
		for (int i = 0; i < length; ++i) {
			checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
		}

		// The two trailing bytes are read big-endian, high byte first.
		if (checksum != ((data[length] & 0xFF) << 8
				| data[length + 1] & 0xFF)) {
			return "";
		} else {
			try {
				// The decoded bytes are read as UTF-8, and an encoding failure also yields an
				// empty string.
				return new String(decoded, 0, length, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}

	// Packs every four characters of the decoded table into one int
	private static void decodeIntTable() {
		if (guardValue != guardValue) {
			int i = guardValue;
		}

		String table = encodedTable;
		// Characters left over beyond a multiple of four are ignored; chars 0, 0, 1, 2 pack to
		// 0x0102, which is 258.
		int count = table.length() / 4;
		intConstants = new int[count];

		for (int i = 0; i < count; ++i) {
			intConstants[i] = table.charAt(i * 4) << 24
					| table.charAt(i * 4 + 1) << 16
					| table.charAt(i * 4 + 2) << 8
					| table.charAt(i * 4 + 3);
		}

	}

	/**
	 * Runs first in the static initializer, because decodeIntTable reads encodedTable, which is
	 * set here.
	 */
	private static void initStrings() {
		if (guardValue != guardValue) {
			int i = guardValue;
		}

		// Each label, key-table string and the constant table comes from decodeString, which
		// yields an empty string when its checksum does not match.
		cancelLabel = decodeString(new byte[]{});
		firstRunKey = decodeString(new byte[]{});
		keyChars1 = decodeString(new byte[]{});
		keyChars2 = decodeString(new byte[]{});
		keyChars3 = decodeString(new byte[]{});
		keyChars4 = decodeString(new byte[]{});
		keyChars5 = decodeString(new byte[]{});
		keyChars6 = decodeString(new byte[]{});
		keyChars7 = decodeString(new byte[]{});
		keyChars8 = decodeString(new byte[]{});
		keyChars9 = decodeString(new byte[]{});
		altKeyChars2 = decodeString(new byte[]{});
		altKeyChars3 = decodeString(new byte[]{});
		altKeyChars4 = decodeString(new byte[]{});
		altKeyChars6 = decodeString(new byte[]{});
		altKeyChars8 = decodeString(new byte[]{});
		altKeyChars9 = decodeString(new byte[]{});
		keyTableZero = decodeString(new byte[]{});
		keyTableOne = decodeString(new byte[]{16, 38, -100, 0, 66});
		keyTableTwo = decodeString(new byte[]{});
		keyTableSeven = decodeString(new byte[]{0, -10, -52, -66, 50});
		encodedTable = decodeString(new byte[]{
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
				39, 74, 102});
	}

	public final void update() {
		if (guardValue != guardValue) {
			int i = guardValue;
		}

		// Drives the caret blink phase computed in paint.
		this.tickCount += intConstants[5];
		if (this.blinkTimer > 0) {
			this.blinkTimer -= intConstants[5];
			// When a pending multi-tap character expires, the cycle ends: the next press of any
			// key inserts a new character, one-shot upper case drops unless hashKey was last, and
			// the mask stars the character again.
			if (this.blinkTimer == 0) {
				this.cycleIndex = intConstants[1];
				if (this.caseMode == intConstants[5]
						&& this.lastKey != hashKey) {
					this.caseMode = intConstants[1];
				}

				this.lastKey = intConstants[13];
				this.updateMask();
			}
		}

		// Counts down the solid-caret period started by a caret move.
		if (this.pauseTimer > 0) {
			this.pauseTimer -= intConstants[5];
		}

		// Touch handling runs each tick while the pointer is held, opening the TextBox on a hit
		// and clearing the highlight on a miss.
		if (GameCanvas.pointerHeld) {
			if (GameCanvas.currentScreen == MainMenu.instance) {
				// Reached only when both currentScreen and MainMenu.instance are null; creating
				// the menu lets its selector offset be read below.
				if (MainMenu.instance == null) {
					MainMenu.instance = new MainMenu();
				}

				// On the main menu the field's y is shifted by the selector's scroll offset, so
				// the hit test uses its on-screen position.
				int offsetY = MainMenu.instance.selector.offsetY;

				if (!GameCanvas.isTouchedIn(this.x, this.y - offsetY, this.width,
						this.height)) {
					this.highlighted = intConstants[1] != 0;
				} else {
					this.showTextBox();
				}
			} else if (GameCanvas.isTouchedIn(this.x, this.y, this.width,
					this.height)) {
				this.showTextBox();
			} else {
				this.highlighted = intConstants[1] != 0;
			}
		}

	}

	/**
	 * Tick counts for how long a multi-tap character stays open; blinkIndex picks the entry in
	 * use.
	 */
	private static final int[] blinkSteps;
	/**
	 * Per-key character strings indexed by keyCode minus intConstants[6]; numericChars is the set
	 * used in modes intConstants[3] and intConstants[2].
	 */
	private static String[] keyTables;
	private static String[] numericChars;
	/**
	 * Key code that steps caseMode instead of typing.
	 */
	private static int hashKey;
	/**
	 * Decoded in the static initializer before any instance exists, so every instance field
	 * initializer can index it.
	 */
	private static int[] intConstants;
	private static int guardValue;

	private static String encodedTable;
	private static String cancelLabel;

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
	private static String keyTableZero;
	private static String keyTableOne;
	private static String keyTableTwo;
	private static String keyTableSeven;

	static {
		// The order matters: intConstants is decoded from encodedTable, and every later statement
		// indexes intConstants.
		initStrings();
		decodeIntTable();
		blinkIndex = intConstants[3];
		// blinkSteps has intConstants[34] entries, filled at the indices given by other constants.
		blinkSteps = new int[intConstants[34]];
		blinkSteps[intConstants[1]] = intConstants[35];
		blinkSteps[intConstants[5]] = intConstants[29];
		blinkSteps[intConstants[3]] = intConstants[36];
		blinkSteps[intConstants[2]] = intConstants[37];
		blinkSteps[intConstants[0]] = intConstants[38];
		blinkSteps[intConstants[32]] = intConstants[0];
		blinkSteps[intConstants[38]] = intConstants[3];
		cursorWidth = intConstants[1];
		// Both tables have intConstants[18] entries; the first keyTables entry cycles between a
		// space and '0', and two entries produce '*' and '#' as they are.
		keyTables = new String[intConstants[18]];
		keyTables[intConstants[1]] = " 0";
		keyTables[intConstants[5]] = keyChars1;
		keyTables[intConstants[3]] = keyChars2;
		keyTables[intConstants[2]] = keyChars3;
		keyTables[intConstants[0]] = keyChars4;
		keyTables[intConstants[32]] = keyChars5;
		keyTables[intConstants[38]] = keyChars6;
		keyTables[intConstants[34]] = keyChars7;
		keyTables[intConstants[19]] = keyChars8;
		keyTables[intConstants[37]] = keyChars9;
		keyTables[intConstants[14]] = "*";
		keyTables[intConstants[36]] = "#";
		// numericChars shares some decoded strings with keyTables and maps the '*' and '#'
		// positions to "0".
		numericChars = new String[intConstants[18]];
		numericChars[intConstants[1]] = "0";
		numericChars[intConstants[5]] = "1";
		numericChars[intConstants[3]] = altKeyChars2;
		numericChars[intConstants[2]] = altKeyChars3;
		numericChars[intConstants[0]] = altKeyChars4;
		numericChars[intConstants[32]] = keyChars5;
		numericChars[intConstants[38]] = altKeyChars6;
		numericChars[intConstants[34]] = keyChars7;
		numericChars[intConstants[19]] = altKeyChars8;
		numericChars[intConstants[37]] = altKeyChars9;
		numericChars[intConstants[14]] = "0";
		numericChars[intConstants[36]] = "0";
		// Built but never stored
		String[] labels = new String[intConstants[0]];
		labels[intConstants[1]] = keyTableZero;
		labels[intConstants[5]] = keyTableOne;
		labels[intConstants[3]] = keyTableTwo;
		labels[intConstants[2]] = keyTableSeven;
		// Set after the tables, from the same constant that indexes the "#" entry.
		hashKey = intConstants[36];
		// Built but never stored
		int[][] rangeTable = new int[intConstants[39]][];
		int[] range = new int[intConstants[3]];
		range[intConstants[1]] = intConstants[24];
		range[intConstants[5]] = intConstants[6];
		rangeTable[intConstants[1]] = range;
		range = new int[intConstants[3]];
		range[intConstants[1]] = intConstants[40];
		range[intConstants[5]] = intConstants[41];
		rangeTable[intConstants[5]] = range;
		range = new int[intConstants[3]];
		range[intConstants[1]] = intConstants[42];
		range[intConstants[5]] = intConstants[43];
		rangeTable[intConstants[3]] = range;
		range = new int[intConstants[3]];
		range[intConstants[1]] = intConstants[44];
		range[intConstants[5]] = intConstants[45];
		rangeTable[intConstants[2]] = range;
		range = new int[intConstants[3]];
		range[intConstants[1]] = intConstants[46];
		range[intConstants[5]] = intConstants[47];
		rangeTable[intConstants[0]] = range;
		range = new int[intConstants[3]];
		range[intConstants[1]] = intConstants[48];
		range[intConstants[5]] = intConstants[49];
		rangeTable[intConstants[32]] = range;
		range = new int[intConstants[3]];
		range[intConstants[1]] = intConstants[50];
		range[intConstants[5]] = intConstants[51];
		rangeTable[intConstants[38]] = range;
		range = new int[intConstants[3]];
		range[intConstants[1]] = intConstants[52];
		range[intConstants[5]] = intConstants[53];
		rangeTable[intConstants[34]] = range;
		range = new int[intConstants[3]];
		range[intConstants[1]] = intConstants[54];
		range[intConstants[5]] = intConstants[55];
		rangeTable[intConstants[19]] = range;
		range = new int[intConstants[3]];
		range[intConstants[1]] = intConstants[7];
		range[intConstants[5]] = intConstants[56];
		rangeTable[intConstants[37]] = range;
		range = new int[intConstants[3]];
		range[intConstants[1]] = intConstants[25];
		range[intConstants[5]] = intConstants[57];
		rangeTable[intConstants[14]] = range;
		range = new int[intConstants[3]];
		range[intConstants[1]] = intConstants[27];
		range[intConstants[5]] = intConstants[58];
		rangeTable[intConstants[36]] = range;
		range = new int[intConstants[3]];
		range[intConstants[1]] = intConstants[59];
		range[intConstants[5]] = intConstants[60];
		rangeTable[intConstants[18]] = range;
		range = new int[intConstants[3]];
		range[intConstants[1]] = intConstants[61];
		range[intConstants[5]] = intConstants[10];
		rangeTable[intConstants[16]] = range;
		range = new int[intConstants[2]];
		range[intConstants[1]] = intConstants[62];
		range[intConstants[5]] = intConstants[63];
		range[intConstants[3]] = intConstants[11];
		rangeTable[intConstants[29]] = range;
		range = new int[intConstants[3]];
		range[intConstants[1]] = intConstants[64];
		range[intConstants[5]] = intConstants[65];
		rangeTable[intConstants[30]] = range;
		range = new int[intConstants[3]];
		range[intConstants[1]] = intConstants[67];
		range[intConstants[5]] = intConstants[68];
		rangeTable[intConstants[66]] = range;
	}

	/**
	 * Used by showTextBox to reach the Display that shows the TextBox.
	 */
	public static GameMidlet midlet;
	/**
	 * Shared by all fields and persisted through RMS under firstRunKey; once true, handleKey
	 * inserts large key codes directly.
	 */
	public static boolean firstRun;
	private static String firstRunKey;
	public static Widget sharedWidget;
}
