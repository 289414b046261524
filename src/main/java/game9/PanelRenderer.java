/*
 * Draws the game's shared interface pieces onto a ScaledGraphics: soft-key labels along the screen
 * bottom, buttons tiled from slices of Game.frameImage, bordered panels, message boxes and a
 * bottom bar. Coordinates, colours, anchors and image-region offsets all come from the static
 * encodedNumbers table. The static initializer builds that table when the class is first used,
 * before any drawing method runs, by turning a byte array into text and packing the text into
 * ints. Touch devices (MainCanvas.hasTouch) get image-backed soft keys and extra images around
 * panels, while other devices get plain text soft keys and a filled bottom bar. The methods change
 * the graphics colour, and drawClippedButton also changes the clip.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class PanelRenderer {
	/**
	 * The five colours and bottomMargin are read once from slots 22 to 27 of encodedNumbers. They
	 * are public and not final, so later writes by other code change every later draw.
	 */
	public static int backgroundColor;
	public static int frameColor;
	public static int colorLight;
	public static int colorDark;
	public static int colorMid;
	/**
	 * Height of the strip that drawBottomBar fills above the screen bottom.
	 */
	public static int bottomMargin;
	/**
	 * Text made by decodeStringB, read only by initNumbersB.
	 */
	private static String encodedStrings;
	private static int unusedFlag;
	/**
	 * Every drawing method reads this table at fixed positions. Its length is a quarter of the
	 * length of encodedStrings, so it must hold at least 28 entries for the initializer below to
	 * succeed.
	 */
	private static int[] encodedNumbers;

	static {
		// The order matters: initNumbersB reads encodedStrings, and the field assignments below
		// read encodedNumbers, so both init calls must run first.
		initStringsB();
		initNumbersB();
		backgroundColor = encodedNumbers[22];
		frameColor = encodedNumbers[23];
		colorLight = encodedNumbers[24];
		colorDark = encodedNumbers[25];
		colorMid = encodedNumbers[26];
		bottomMargin = encodedNumbers[27];
	}

	/**
	 * Draws up to three soft keys at the left, centre and right of the bottom strip, which is
	 * GameScreen4.cellHeight tall; null keys are skipped. On touch devices, a key whose posX and
	 * posY are both positive paints itself. Otherwise an arrow image is drawn with the key's
	 * label: Game.arrowOn when GameScreen4.lastState equals that key's value (0 for left, slots 1
	 * and 5 for middle and right), and Game.arrowOff when it does not. Without touch, only the
	 * labels are drawn, all on one shared text line.
	 */
	public static void drawSoftKeys(ScaledGraphics g, MenuEntry softLeft, MenuEntry softMid, MenuEntry softRight) {
		BitmapFont smallFont = MainCanvas.hasTouch ? BitmapFont.TextFont : BitmapFont.FontMetrics;
		if (MainCanvas.hasTouch) {
			int textOffset = encodedNumbers[0];
			// A label that measures zero width counts as empty, so neither its arrow nor its label
			// is drawn.
			if (softLeft != null && smallFont.stringWidth(softLeft.label) > 0) {
				// A key at x 0 or y 0 falls back to the default arrow layout instead of painting
				// itself.
				if (softLeft.posX > 0 && softLeft.posY > 0) {
					softLeft.paint(g);
				} else {
					if (GameScreen4.lastState == 0) {
						g.drawScaledImage(Game.arrowOn, encodedNumbers[1], MainCanvas.screenHeight - GameScreen4.cellHeight + encodedNumbers[1], encodedNumbers[4]);
					} else {
						g.drawScaledImage(Game.arrowOff, encodedNumbers[1], MainCanvas.screenHeight - GameScreen4.cellHeight + encodedNumbers[1], encodedNumbers[4]);
					}
					smallFont.drawText(g, softLeft.label, encodedNumbers[8], MainCanvas.screenHeight - GameScreen4.cellHeight + encodedNumbers[3] + textOffset, encodedNumbers[5]);
				}
			}
			if (softMid != null && smallFont.stringWidth(softMid.label) > 0) {
				if (softMid.posX > 0 && softMid.posY > 0) {
					softMid.paint(g);
				} else {
					if (GameScreen4.lastState == encodedNumbers[1]) {
						g.drawScaledImage(Game.arrowOn, MainCanvas.halfScreenWidth - encodedNumbers[8], MainCanvas.screenHeight - GameScreen4.cellHeight + encodedNumbers[1], encodedNumbers[4]);
					} else {
						g.drawScaledImage(Game.arrowOff, MainCanvas.halfScreenWidth - encodedNumbers[8], MainCanvas.screenHeight - GameScreen4.cellHeight + encodedNumbers[1], encodedNumbers[4]);
					}
					smallFont.drawText(g, softMid.label, MainCanvas.halfScreenWidth, MainCanvas.screenHeight - GameScreen4.cellHeight + encodedNumbers[3] + textOffset, encodedNumbers[5]);
				}
			}
			if (softRight != null && smallFont.stringWidth(softRight.label) > 0) {
				if (softRight.posX > 0 && softRight.posY > 0) {
					softRight.paint(g);
				} else {
					if (GameScreen4.lastState == encodedNumbers[5]) {
						g.drawScaledImage(Game.arrowOn, MainCanvas.screenWidth - encodedNumbers[9], MainCanvas.screenHeight - GameScreen4.cellHeight + encodedNumbers[1], encodedNumbers[4]);
					} else {
						g.drawScaledImage(Game.arrowOff, MainCanvas.screenWidth - encodedNumbers[9], MainCanvas.screenHeight - GameScreen4.cellHeight + encodedNumbers[1], encodedNumbers[4]);
					}
					smallFont.drawText(g, softRight.label, MainCanvas.screenWidth - encodedNumbers[8], MainCanvas.screenHeight - GameScreen4.cellHeight + encodedNumbers[3] + textOffset, encodedNumbers[5]);
					return;
				}
			}
		} else {
			// y is the top of the soft-key strip, and textY is derived from it by adding slots 3
			// and 1.
			int y = MainCanvas.screenHeight - GameScreen4.cellHeight;
			int textY = y + encodedNumbers[3] + encodedNumbers[1];
			if (softLeft != null) {
				smallFont.drawText(g, softLeft.label, encodedNumbers[2], textY, encodedNumbers[4]);
			}
			if (softMid != null) {
				smallFont.drawText(g, softMid.label, MainCanvas.halfScreenWidth, textY, encodedNumbers[5]);
			}
			if (softRight != null) {
				// A right key that has an icon shows the icon instead of its label. The icon is
				// placed against the screen bottom rather than on textY.
				if (softRight.icon != null) {
					g.drawScaledImage(softRight.icon, MainCanvas.screenWidth - encodedNumbers[2], MainCanvas.screenHeight - encodedNumbers[6], encodedNumbers[7]);
				} else {
					smallFont.drawText(g, softRight.label, MainCanvas.screenWidth - encodedNumbers[2], textY, encodedNumbers[1]);
				}
			}
		}
	}

	/**
	 * Draws a one-row button from slices of Game.frameImage: a cap at x, a slice ending at x + w,
	 * another slice just before that one, and middle slices tiled in between. The value of pr only
	 * changes which source offsets are used, so pressed and released buttons have the same
	 * geometry. The text is drawn at (xText, yText) without reference to the button's position, so
	 * callers must place it themselves.
	 */
	public static void drawButton(ScaledGraphics g, boolean pr, int x, int y, int w, int xText, int yText, String text) {
		g.setColor(encodedNumbers[4]);
		if (pr) {
			g.drawScaledRegion(Game.frameImage, encodedNumbers[4], encodedNumbers[11], encodedNumbers[12], encodedNumbers[13], encodedNumbers[4], x, y, encodedNumbers[4]);
			g.drawScaledRegion(Game.frameImage, encodedNumbers[4], encodedNumbers[14], encodedNumbers[12], encodedNumbers[13], encodedNumbers[4], x + w - encodedNumbers[12], y, encodedNumbers[4]);
			g.drawScaledRegion(Game.frameImage, encodedNumbers[4], encodedNumbers[15], encodedNumbers[12], encodedNumbers[13], encodedNumbers[4], x + w - encodedNumbers[16], y, encodedNumbers[4]);
			// The number of middle tiles uses integer division. For example, if slot 12 were 8 and
			// slot 16 were 16, then w = 60 gives (60 - 16) / 8 = 5 tiles, drawn at x+8 through
			// x+40. Any leftover width smaller than one step is covered by the slice drawn at x +
			// w - slot 16.
			for (int i = encodedNumbers[4]; i < (w - encodedNumbers[16]) / encodedNumbers[12]; i++) {
				g.drawScaledRegion(Game.frameImage, encodedNumbers[4], encodedNumbers[15], encodedNumbers[12], encodedNumbers[13], encodedNumbers[4], x + encodedNumbers[12] + i * encodedNumbers[12], y, encodedNumbers[4]);
			}
		} else {
			g.drawScaledRegion(Game.frameImage, encodedNumbers[4], encodedNumbers[4], encodedNumbers[12], encodedNumbers[13], encodedNumbers[4], x, y, encodedNumbers[4]);
			g.drawScaledRegion(Game.frameImage, encodedNumbers[4], encodedNumbers[17], encodedNumbers[12], encodedNumbers[13], encodedNumbers[4], x + w - encodedNumbers[12], y, encodedNumbers[4]);
			g.drawScaledRegion(Game.frameImage, encodedNumbers[4], encodedNumbers[13], encodedNumbers[12], encodedNumbers[13], encodedNumbers[4], x + w - encodedNumbers[16], y, encodedNumbers[4]);
			for (int i = encodedNumbers[4]; i < (w - encodedNumbers[16]) / encodedNumbers[12]; i++) {
				g.drawScaledRegion(Game.frameImage, encodedNumbers[4], encodedNumbers[13], encodedNumbers[12], encodedNumbers[13], encodedNumbers[4], x + encodedNumbers[12] + i * encodedNumbers[12], y, encodedNumbers[4]);
			}
		}
		BitmapFont.FontMetrics.drawText(g, text, xText, yText, encodedNumbers[4]);
	}

	/**
	 * Draws a panel and then one string per array entry at x + w / slot 5, with no wrapping or
	 * clipping. The first line starts slot 18 below y, minus one FontMetrics height, and each
	 * later line moves down by that height. When an icon is given, the panel grows upward by the
	 * icon's height, the icon is drawn near the panel's middle, and every text line moves up by
	 * the same height. The text array must not be null; an empty array draws only the panel.
	 */
	public final void drawMessageBox(ScaledGraphics g, int x, int y, int w, int h, String[] text, Image icon) {
		if (icon == null) {
			drawPanel(x, y, w, h, g);
			for (int i = y + encodedNumbers[18] - BitmapFont.FontMetrics.getHeight(), text_i = encodedNumbers[4]; text_i < text.length; text_i++, i += BitmapFont.FontMetrics.getHeight()) {
				BitmapFont.FontMetrics.drawText(g, text[text_i], x + w / encodedNumbers[5], i, encodedNumbers[5]);
			}
		} else {
			// Moving the top up by the icon's height and adding that height to h leaves the bottom
			// edge at y + h.
			drawPanel(x, y - icon.getHeight(), w, h + icon.getHeight(), g);
			g.drawScaledImage(icon, x + w / encodedNumbers[5], y + h / encodedNumbers[5] - encodedNumbers[3], encodedNumbers[19]);
			for (int i = y + encodedNumbers[18] - BitmapFont.FontMetrics.getHeight(), j = encodedNumbers[4]; j < text.length; j++, i += BitmapFont.FontMetrics.getHeight()) {
				int k = x + w / encodedNumbers[5];
				// Moves each text line up so that it stays in line with the raised panel top.
				int l = i - icon.getHeight();
				BitmapFont.FontMetrics.drawText(g, text[j], k, l, encodedNumbers[5]);
			}
		}
	}

	/**
	 * Fills the area with backgroundColor, the same fill that drawPanel does, but draws no border.
	 */
	public static void fillPanel(int x, int y, int w, int h, ScaledGraphics g) {
		g.setColor(backgroundColor);
		g.fillRect(x, y, w, h);
	}

	/**
	 * Draws drawPanel's three nested rectangles without the fill, in slot 4, slot 20 and slot 21
	 * colours from the outside in. On touch devices it also places loadedImages[slot 4] at all
	 * four corners: once whole and three times as a textWidth by textHeight region, with arguments
	 * that differ per corner. It then draws loadedImages[slot 1] above the top centre. Any change
	 * here should be copied into drawPanel, which repeats this code.
	 */
	public static void drawPanelBorder(int x, int y, int w, int h, ScaledGraphics g) {
		g.setColor(encodedNumbers[4]);
		g.drawRect(x - encodedNumbers[5], y - encodedNumbers[5], w + encodedNumbers[0], h + encodedNumbers[0]);
		g.setColor(encodedNumbers[20]);
		g.drawRect(x - encodedNumbers[1], y - encodedNumbers[1], w + encodedNumbers[1], h + encodedNumbers[1]);
		g.setColor(encodedNumbers[21]);
		g.drawRect(x, y, w - encodedNumbers[1], h - encodedNumbers[1]);
		if (MainCanvas.hasTouch) {
			g.drawScaledImage(MainCanvas.loadedImages[encodedNumbers[4]], x - encodedNumbers[3], y - encodedNumbers[0], encodedNumbers[18]);
			g.drawScaledRegion(MainCanvas.loadedImages[encodedNumbers[4]], encodedNumbers[4], encodedNumbers[4], MainCanvas.textWidth, MainCanvas.textHeight, encodedNumbers[5], x + w + encodedNumbers[3], y - encodedNumbers[0], TransitionTable.startState);
			g.drawScaledRegion(MainCanvas.loadedImages[encodedNumbers[4]], encodedNumbers[4], encodedNumbers[4], MainCanvas.textWidth, MainCanvas.textHeight, encodedNumbers[1], x - encodedNumbers[3], y + h + encodedNumbers[0], TransitionTable.errorState);
			g.drawScaledRegion(MainCanvas.loadedImages[encodedNumbers[4]], encodedNumbers[4], encodedNumbers[4], MainCanvas.textWidth, MainCanvas.textHeight, encodedNumbers[0], x + w + encodedNumbers[3], y + h + encodedNumbers[0], TransitionTable.resetState);
			g.drawScaledImage(MainCanvas.loadedImages[encodedNumbers[1]], x + w / encodedNumbers[5], y - encodedNumbers[3], TransitionTable.stateCount);
		}
	}

	// Only drawn on devices without touch input.
	public static void drawBottomBar(ScaledGraphics g) {
		// The dark strip is bottomMargin + slot 1 tall and starts bottomMargin above the screen
		// bottom. A second strip, slot 1 tall and coloured with slot 10, starts slot 1 below the
		// first strip's top.
		if (!MainCanvas.hasTouch) {
			g.setColor(encodedNumbers[4]);
			g.fillRect(encodedNumbers[4], MainCanvas.screenHeight - bottomMargin, MainCanvas.screenWidth, bottomMargin + encodedNumbers[1]);
			g.setColor(encodedNumbers[10]);
			g.fillRect(encodedNumbers[4], MainCanvas.screenHeight - (bottomMargin - encodedNumbers[1]), MainCanvas.screenWidth, encodedNumbers[1]);
		}
	}

	/**
	 * Decodes a byte array with decodeStringB and keeps the text for initNumbersB.
	 */
	private static void initStringsB() {
		if (unusedFlag != unusedFlag) {
			return;
		}
		encodedStrings = decodeStringB(new byte[]{});
	}

	// Packs every four characters of the decoded text into one int.
	private static void initNumbersB() {
		if (unusedFlag != unusedFlag) {
			return;
		}
		String data = encodedStrings;
		// The count rounds down, so 1 to 3 characters left over at the end are dropped.
		int count = data.length() / 4;
		encodedNumbers = new int[count];
		for (int i = 0; i < count; i++) {
			// Characters fill the int from the high byte down. For example, characters with codes
			// 0, 0, 1 and 44 give (1 << 8) | 44 = 300.
			encodedNumbers[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
		}
	}

	// The last two bytes hold a checksum of the decoded text; a mismatch yields "".
	private static String decodeStringB(byte[] data) {
		if (unusedFlag != unusedFlag) {
			return "";
		}
		// The input needs at least two bytes; len leaves out the two checksum bytes at the end.
		int len = data.length - 2;
		byte[] result = new byte[len];
		byte[] key = new byte[]{};
		// Each byte is XORed with (i * 13) mod 256 and with the key byte at (i * 7 + 3) mod 16.
		// The key byte at i mod 16 is then subtracted, wrapping mod 256. For example, at i = 2 the
		// index byte is 26, the XOR slot is 17 & 15 = 1 and the subtraction slot is 2.
		for (int i = 0; i < len; i++) {
			int dataByte = data[i] & 0xFF;
			int indexByte = (i * 13) & 0xFF;
			int xorKey = key[(i * 7 + 3) & 0xF] & 0xFF;
			int subKey = key[i & 0xF] & 0xFF;
			result[i] = (byte) (((dataByte ^ indexByte ^ xorKey) - subKey) & 0xFF);
		}
		int check = 0;
		for (int i = 0; i < len; i++) {
			// A rolling hash, times 31 plus each byte, kept to 16 bits; bytes 65 and 66 give 65 *
			// 31 + 66 = 2081.
			check = (check * 31 + (result[i] & 0xFF)) & 0xFFFF;
		}
		// The two trailing bytes are read big-endian, high byte first.
		int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (check != expected) {
			return "";
		}
		// A failure during UTF-8 conversion also yields "", so callers cannot tell it apart from a
		// checksum mismatch.
		try {
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Same as fillPanel but with frameColor.
	 */
	public static void fillFrameArea(int x, int y, int w, int h, ScaledGraphics g) {
		g.setColor(frameColor);
		g.fillRect(x, y, w, h);
	}

	/**
	 * Tiles the button exactly as drawButton does. Before drawing the text, it narrows the clip to
	 * the button's inside: the clip is moved in by slots 0 and 1 and made smaller by slot 3 in
	 * each dimension, so text that runs over is cut off. The parameter h is used only for that
	 * clip. The clip is still set when the method returns, so callers must reset it before drawing
	 * anything else.
	 */
	public static void drawClippedButton(ScaledGraphics g, boolean pr, int x, int y, int w, int h, int xText, int yText, String text) {
		g.setColor(encodedNumbers[4]);
		if (pr) {
			g.drawScaledRegion(Game.frameImage, encodedNumbers[4], encodedNumbers[11], encodedNumbers[12], encodedNumbers[13], encodedNumbers[4], x, y, encodedNumbers[4]);
			g.drawScaledRegion(Game.frameImage, encodedNumbers[4], encodedNumbers[14], encodedNumbers[12], encodedNumbers[13], encodedNumbers[4], x + w - encodedNumbers[12], y, encodedNumbers[4]);
			g.drawScaledRegion(Game.frameImage, encodedNumbers[4], encodedNumbers[15], encodedNumbers[12], encodedNumbers[13], encodedNumbers[4], x + w - encodedNumbers[16], y, encodedNumbers[4]);
			for (int i = encodedNumbers[4]; i < (w - encodedNumbers[16]) / encodedNumbers[12]; i++) {
				g.drawScaledRegion(Game.frameImage, encodedNumbers[4], encodedNumbers[15], encodedNumbers[12], encodedNumbers[13], encodedNumbers[4], x + encodedNumbers[12] + i * encodedNumbers[12], y, encodedNumbers[4]);
			}
		} else {
			g.drawScaledRegion(Game.frameImage, encodedNumbers[4], encodedNumbers[4], encodedNumbers[12], encodedNumbers[13], encodedNumbers[4], x, y, encodedNumbers[4]);
			g.drawScaledRegion(Game.frameImage, encodedNumbers[4], encodedNumbers[17], encodedNumbers[12], encodedNumbers[13], encodedNumbers[4], x + w - encodedNumbers[12], y, encodedNumbers[4]);
			g.drawScaledRegion(Game.frameImage, encodedNumbers[4], encodedNumbers[13], encodedNumbers[12], encodedNumbers[13], encodedNumbers[4], x + w - encodedNumbers[16], y, encodedNumbers[4]);
			for (int i = encodedNumbers[4]; i < (w - encodedNumbers[16]) / encodedNumbers[12]; i++) {
				g.drawScaledRegion(Game.frameImage, encodedNumbers[4], encodedNumbers[13], encodedNumbers[12], encodedNumbers[13], encodedNumbers[4], x + encodedNumbers[12] + i * encodedNumbers[12], y, encodedNumbers[4]);
			}
		}
		g.setClip(x + encodedNumbers[0], y + encodedNumbers[1], w - encodedNumbers[3], h - encodedNumbers[3]);
		BitmapFont.FontMetrics.drawText(g, text, xText, yText, encodedNumbers[4]);
	}

	/**
	 * Fills the area with backgroundColor, then draws the same border and touch-device images as
	 * drawPanelBorder. The fill must come first; done later, it would cover the innermost
	 * rectangle, which lies inside the filled area.
	 */
	public static void drawPanel(int x, int y, int w, int h, ScaledGraphics g) {
		g.setColor(backgroundColor);
		g.fillRect(x, y, w, h);
		g.setColor(encodedNumbers[4]);
		g.drawRect(x - encodedNumbers[5], y - encodedNumbers[5], w + encodedNumbers[0], h + encodedNumbers[0]);
		g.setColor(encodedNumbers[20]);
		g.drawRect(x - encodedNumbers[1], y - encodedNumbers[1], w + encodedNumbers[1], h + encodedNumbers[1]);
		g.setColor(encodedNumbers[21]);
		g.drawRect(x, y, w - encodedNumbers[1], h - encodedNumbers[1]);
		if (MainCanvas.hasTouch) {
			g.drawScaledImage(MainCanvas.loadedImages[encodedNumbers[4]], x - encodedNumbers[3], y - encodedNumbers[0], encodedNumbers[18]);
			g.drawScaledRegion(MainCanvas.loadedImages[encodedNumbers[4]], encodedNumbers[4], encodedNumbers[4], MainCanvas.textWidth, MainCanvas.textHeight, encodedNumbers[5], x + w + encodedNumbers[3], y - encodedNumbers[0], TransitionTable.startState);
			g.drawScaledRegion(MainCanvas.loadedImages[encodedNumbers[4]], encodedNumbers[4], encodedNumbers[4], MainCanvas.textWidth, MainCanvas.textHeight, encodedNumbers[1], x - encodedNumbers[3], y + h + encodedNumbers[0], TransitionTable.errorState);
			g.drawScaledRegion(MainCanvas.loadedImages[encodedNumbers[4]], encodedNumbers[4], encodedNumbers[4], MainCanvas.textWidth, MainCanvas.textHeight, encodedNumbers[0], x + w + encodedNumbers[3], y + h + encodedNumbers[0], TransitionTable.resetState);
			g.drawScaledImage(MainCanvas.loadedImages[encodedNumbers[1]], x + w / encodedNumbers[5], y - encodedNumbers[3], TransitionTable.stateCount);
		}
	}
}
