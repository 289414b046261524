/*
 * Draws the heads-up elements of the game screen: soft-key slot labels along the bottom, bordered
 * buttons and frames, tiled panel strips from Resources.panelSheet, plain fills and a bottom bar.
 * Layout offsets, colours and indices all come from intTable. The static initializer builds that
 * table by decoding a byte array into a string and packing its characters four at a time into
 * ints, then copies a few entries into the public style fields. Most drawing branches on
 * GameView.hasPointer, so pointer devices get cell backgrounds and corner pieces that key-driven
 * devices skip. drawTextLines relies on drawButton for its background.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class HudRenderer2 {
	/**
	 * Fill colour for drawButton and drawHighlight, copied from intTable when the class loads, so
	 * reassigning it restyles both.
	 */
	public static int accentColor;
	/**
	 * Fill colour for drawShadowBox, set from intTable when the class loads.
	 */
	public static int shadowColor;
	public static int marginLeft;
	public static int marginTop;
	public static int padding;
	/**
	 * Height of the bar that drawBottomBar paints along the bottom edge of the screen.
	 */
	public static int rowHeight;

	/**
	 * Draws up to three soft-key slots, skipping any null slot. Key devices get bare labels at
	 * left, centre and right on one shared baseline, and the right slot's icon replaces its text
	 * when present. Pointer devices skip slots whose text measures zero width and let a slot with
	 * positive x and y paint itself; otherwise they draw a cell background and then the text.
	 */
	public static void drawSlots(ScaledGraphics g, MenuItem2 leftSlot, MenuItem2 centerSlot, MenuItem2 rightSlot) {
		BitmapFont font = GameView.hasPointer ? BitmapFont.fontItalic : BitmapFont.fontSymbols;
		// Extra vertical shift added to every label baseline; it differs by input mode, so pointer
		// and key layouts place text differently within the bottom cell.
		int modeOffset = GameView.hasPointer ? intTable[0] : intTable[1];
		if (!GameView.hasPointer) {
			if (leftSlot != null) {
				font.drawString(g, leftSlot.text, intTable[2],
						GameView.screenHeight - GameScreen3.cellHeight + intTable[3] + modeOffset, intTable[4]);
			}
			if (centerSlot != null) {
				font.drawString(g, centerSlot.text, GameView.halfWidth,
						GameView.screenHeight - GameScreen3.cellHeight + intTable[3] + modeOffset, intTable[5]);
			}
			if (rightSlot != null) {
				if (rightSlot.icon != null) {
					g.drawImage(rightSlot.icon, GameView.screenWidth - intTable[2],
							GameView.screenHeight - intTable[6], intTable[7]);
				} else {
					font.drawString(g, rightSlot.text, GameView.screenWidth - intTable[2],
							GameView.screenHeight - GameScreen3.cellHeight + intTable[3] + modeOffset, intTable[1]);
				}
			}
		} else {
			// A zero-width label hides the slot entirely, including its cell background.
			if (leftSlot != null && font.stringWidth(leftSlot.text) > 0) {
				// Both coordinates must be positive; a slot with x or y of zero falls back to the
				// fixed bottom-row layout.
				if (leftSlot.x > 0 && leftSlot.y > 0) {
					leftSlot.paint(g);
				} else {
					// Each slot compares selectionMode with its own value (0 for left, intTable[1]
					// for centre, intTable[5] for right) to choose cellSelected over cellNormal.
					if (GameScreen3.selectionMode == 0) {
						g.drawImage(Resources.cellSelected, intTable[1],
								GameView.screenHeight - GameScreen3.cellHeight + intTable[1], intTable[4]);
					} else {
						g.drawImage(Resources.cellNormal, intTable[1],
								GameView.screenHeight - GameScreen3.cellHeight + intTable[1], intTable[4]);
					}
					font.drawString(g, leftSlot.text, intTable[8],
							GameView.screenHeight - GameScreen3.cellHeight + intTable[3] + modeOffset, intTable[5]);
				}
			}
			if (centerSlot != null && font.stringWidth(centerSlot.text) > 0) {
				if (centerSlot.x > 0 && centerSlot.y > 0) {
					centerSlot.paint(g);
				} else {
					if (GameScreen3.selectionMode == intTable[1]) {
						g.drawImage(Resources.cellSelected, GameView.halfWidth - intTable[8],
								GameView.screenHeight - GameScreen3.cellHeight + intTable[1], intTable[4]);
					} else {
						g.drawImage(Resources.cellNormal, GameView.halfWidth - intTable[8],
								GameView.screenHeight - GameScreen3.cellHeight + intTable[1], intTable[4]);
					}
					font.drawString(g, centerSlot.text, GameView.halfWidth,
							GameView.screenHeight - GameScreen3.cellHeight + intTable[3] + modeOffset, intTable[5]);
				}
			}
			if (rightSlot != null && font.stringWidth(rightSlot.text) > 0) {
				if (rightSlot.x > 0 && rightSlot.y > 0) {
					rightSlot.paint(g);
				} else {
					if (GameScreen3.selectionMode == intTable[5]) {
						g.drawImage(Resources.cellSelected, GameView.screenWidth - intTable[9],
								GameView.screenHeight - GameScreen3.cellHeight + intTable[1], intTable[4]);
					} else {
						g.drawImage(Resources.cellNormal, GameView.screenWidth - intTable[9],
								GameView.screenHeight - GameScreen3.cellHeight + intTable[1], intTable[4]);
					}
					font.drawString(g, rightSlot.text, GameView.screenWidth - intTable[8],
							GameView.screenHeight - GameScreen3.cellHeight + intTable[3] + modeOffset, intTable[5]);
				}
			}
		}
	}

	/**
	 * Draws a button and stacks the lines inside it, starting at index intTable[4], each centred
	 * on x + w / intTable[5]. The first baseline is y + intTable[18] minus one line height, and
	 * each later line moves down by getLineHeight. With an icon, the button grows upward by the
	 * icon's height and every line is lifted by that same height. Unlike the other methods this
	 * one is not static, so it needs an instance.
	 */
	public final void drawTextLines(ScaledGraphics g, int x, int y, int w, int h, String[] lines, Image icon) {
		if (icon == null) {
			drawButton(x, y, w, h, g);
			int cursor = y + intTable[18] - BitmapFont.fontSymbols.getLineHeight();
			for (int i = intTable[4]; i < lines.length; i++) {
				BitmapFont.fontSymbols.drawString(g, lines[i], x + w / intTable[5], cursor, intTable[5]);
				cursor += BitmapFont.fontSymbols.getLineHeight();
			}
		} else {
			drawButton(x, y - icon.getHeight(), w, h + icon.getHeight(), g);
			g.drawImage(icon, x + w / intTable[5], y + h / intTable[5] - intTable[3], intTable[19]);
			int cursor = y + intTable[18] - BitmapFont.fontSymbols.getLineHeight();
			for (int i = intTable[4]; i < lines.length; i++) {
				BitmapFont.fontSymbols.drawString(g, lines[i], x + w / intTable[5], cursor - icon.getHeight(),
						intTable[5]);
				cursor += BitmapFont.fontSymbols.getLineHeight();
			}
		}
	}

	/**
	 * Tiles a horizontal strip from Resources.panelSheet at (miniX, errCode) spanning xOff pixels,
	 * then draws text at (screenWidth, shrink). penLift picks which source rows of the sheet
	 * supply the pieces. The tiling matches drawFramedPanel, but no clip is set.
	 */
	public static void drawPanel(ScaledGraphics g, boolean penLift, int miniX, int errCode, int xOff,
			int screenWidth, int shrink, String text) {
		g.setColor(intTable[4]);
		if (penLift) {
			g.drawImageRegion(Resources.panelSheet, intTable[4], intTable[11], intTable[12], intTable[13],
					intTable[4], miniX, errCode, intTable[4]);
			g.drawImageRegion(Resources.panelSheet, intTable[4], intTable[14], intTable[12], intTable[13],
					intTable[4], miniX + xOff - intTable[12], errCode, intTable[4]);
			g.drawImageRegion(Resources.panelSheet, intTable[4], intTable[15], intTable[12], intTable[13],
					intTable[4], miniX + xOff - intTable[16], errCode, intTable[4]);
			// Middle tiles start one tile width after miniX and step by intTable[12]. The count
			// uses integer division, so leftover width shorter than a tile gets no middle piece
			// and is covered only by the end pieces drawn above.
			for (int i = intTable[4]; i < (xOff - intTable[16]) / intTable[12]; i++) {
				g.drawImageRegion(Resources.panelSheet, intTable[4], intTable[15], intTable[12], intTable[13],
						intTable[4], miniX + intTable[12] + i * intTable[12], errCode, intTable[4]);
			}
		} else {
			g.drawImageRegion(Resources.panelSheet, intTable[4], intTable[4], intTable[12], intTable[13],
					intTable[4], miniX, errCode, intTable[4]);
			g.drawImageRegion(Resources.panelSheet, intTable[4], intTable[17], intTable[12], intTable[13],
					intTable[4], miniX + xOff - intTable[12], errCode, intTable[4]);
			g.drawImageRegion(Resources.panelSheet, intTable[4], intTable[13], intTable[12], intTable[13],
					intTable[4], miniX + xOff - intTable[16], errCode, intTable[4]);
			for (int i = intTable[4]; i < (xOff - intTable[16]) / intTable[12]; i++) {
				g.drawImageRegion(Resources.panelSheet, intTable[4], intTable[13], intTable[12], intTable[13],
						intTable[4], miniX + intTable[12] + i * intTable[12], errCode, intTable[4]);
			}
		}
		BitmapFont.fontSymbols.drawString(g, text, screenWidth, shrink, intTable[4]);
	}

	/**
	 * Draws three nested rectangle outlines in intTable[4], intTable[20] and intTable[21],
	 * outermost first. On pointer devices it adds four pieces around the corners cut from
	 * digitImages[intTable[4]], plus digitImages[intTable[1]] centred above the top edge.
	 * drawButton repeats this same sequence after its fill.
	 */
	public static void drawFrame(int x, int y, int w, int h, ScaledGraphics g) {
		g.setColor(intTable[4]);
		g.drawRect(x - intTable[5], y - intTable[5], w + intTable[0], h + intTable[0]);
		g.setColor(intTable[20]);
		g.drawRect(x - intTable[1], y - intTable[1], w + intTable[1], h + intTable[1]);
		g.setColor(intTable[21]);
		g.drawRect(x, y, w - intTable[1], h - intTable[1]);
		if (GameView.hasPointer) {
			g.drawImage(GameView.digitImages[intTable[4]], x - intTable[3], y - intTable[0], intTable[18]);
			g.drawImageRegion(GameView.digitImages[intTable[4]], intTable[4], intTable[4], GameView.bannerWidth,
					GameView.bannerHeight, intTable[5], x + w + intTable[3], y - intTable[0], StateTable.acceptState);
			g.drawImageRegion(GameView.digitImages[intTable[4]], intTable[4], intTable[4], GameView.bannerWidth,
					GameView.bannerHeight, intTable[1], x - intTable[3], y + h + intTable[0], StateTable.namedState);
			g.drawImageRegion(GameView.digitImages[intTable[4]], intTable[4], intTable[4], GameView.bannerWidth,
					GameView.bannerHeight, intTable[0], x + w + intTable[3], y + h + intTable[0], StateTable.eofState);
			g.drawImage(GameView.digitImages[intTable[1]], x + w / intTable[5], y - intTable[3],
					StateTable.stateCount);
		}
	}

	/**
	 * Fills with shadowColor and leaves that colour set on g.
	 */
	public static void drawShadowBox(int x, int y, int w, int h, ScaledGraphics g) {
		g.setColor(shadowColor);
		g.fillRect(x, y, w, h);
	}

	/**
	 * Fills with accentColor, then draws the same border and pointer-mode pieces as drawFrame. The
	 * fill must come first, or it would cover the innermost outline, which lies inside the filled
	 * area.
	 */
	public static void drawButton(int x, int y, int w, int h, ScaledGraphics g) {
		g.setColor(accentColor);
		g.fillRect(x, y, w, h);
		g.setColor(intTable[4]);
		g.drawRect(x - intTable[5], y - intTable[5], w + intTable[0], h + intTable[0]);
		g.setColor(intTable[20]);
		g.drawRect(x - intTable[1], y - intTable[1], w + intTable[1], h + intTable[1]);
		g.setColor(intTable[21]);
		g.drawRect(x, y, w - intTable[1], h - intTable[1]);
		if (GameView.hasPointer) {
			g.drawImage(GameView.digitImages[intTable[4]], x - intTable[3], y - intTable[0], intTable[18]);
			g.drawImageRegion(GameView.digitImages[intTable[4]], intTable[4], intTable[4], GameView.bannerWidth,
					GameView.bannerHeight, intTable[5], x + w + intTable[3], y - intTable[0], StateTable.acceptState);
			g.drawImageRegion(GameView.digitImages[intTable[4]], intTable[4], intTable[4], GameView.bannerWidth,
					GameView.bannerHeight, intTable[1], x - intTable[3], y + h + intTable[0], StateTable.namedState);
			g.drawImageRegion(GameView.digitImages[intTable[4]], intTable[4], intTable[4], GameView.bannerWidth,
					GameView.bannerHeight, intTable[0], x + w + intTable[3], y + h + intTable[0], StateTable.eofState);
			g.drawImage(GameView.digitImages[intTable[1]], x + w / intTable[5], y - intTable[3],
					StateTable.stateCount);
		}
	}

	public static void drawHighlight(int x, int y, int w, int h, ScaledGraphics g) {
		g.setColor(accentColor);
		g.fillRect(x, y, w, h);
	}

	/**
	 * Only key-driven devices get the bar: a fill rowHeight plus intTable[1] high starting at
	 * screenHeight - rowHeight, then an intTable[10] strip intTable[1] high starting intTable[1]
	 * below the bar's top.
	 */
	public static void drawBottomBar(ScaledGraphics g) {
		if (!GameView.hasPointer) {
			g.setColor(intTable[4]);
			g.fillRect(intTable[4], GameView.screenHeight - rowHeight, GameView.screenWidth,
					rowHeight + intTable[1]);
			g.setColor(intTable[10]);
			g.fillRect(intTable[4], GameView.screenHeight - (rowHeight - intTable[1]), GameView.screenWidth,
					intTable[1]);
		}
	}

	/**
	 * Same strip tiling as drawPanel, placed at (x, y) across width, with selected choosing the
	 * sheet rows. The text is drawn under a clip inset from the panel edges, so long text is cut
	 * off inside the frame. The clip is not reset afterwards, so later drawing on g inherits it.
	 */
	public static void drawFramedPanel(ScaledGraphics g, boolean selected, int x, int y, int width, int height,
			int textX, int textY, String text) {
		// base serves as the drawing colour, the source x on the sheet, the region argument and
		// the text anchor.
		int base = intTable[4];
		int i;
		g.setColor(base);
		if (selected) {
			g.drawImageRegion(Resources.panelSheet, base, intTable[11], intTable[12], intTable[13], intTable[4],
					x, y, intTable[4]);
			g.drawImageRegion(Resources.panelSheet, base, intTable[14], intTable[12], intTable[13], intTable[4],
					x + width - intTable[12], y, intTable[4]);
			g.drawImageRegion(Resources.panelSheet, base, intTable[15], intTable[12], intTable[13], intTable[4],
					x + width - intTable[16], y, intTable[4]);

			for (i = intTable[4]; i < (width - intTable[16]) / intTable[12]; ++i) {
				g.drawImageRegion(Resources.panelSheet, base, intTable[15], intTable[12], intTable[13], intTable[4],
						x + intTable[12] + i * intTable[12], y, intTable[4]);
			}
		} else {
			g.drawImageRegion(Resources.panelSheet, base, intTable[4], intTable[12], intTable[13], intTable[4],
					x, y, intTable[4]);
			g.drawImageRegion(Resources.panelSheet, base, intTable[17], intTable[12], intTable[13], intTable[4],
					x + width - intTable[12], y, intTable[4]);
			g.drawImageRegion(Resources.panelSheet, base, intTable[13], intTable[12], intTable[13], intTable[4],
					x + width - intTable[16], y, intTable[4]);

			for (i = intTable[4]; i < (width - intTable[16]) / intTable[12]; ++i) {
				g.drawImageRegion(Resources.panelSheet, base, intTable[13], intTable[12], intTable[13], intTable[4],
						x + intTable[12] + i * intTable[12], y, intTable[4]);
			}
		}

		g.setClip(x + intTable[0], y + intTable[1], width - intTable[3], height - intTable[3]);
		BitmapFont.fontSymbols.drawString(g, text, textX, textY, base);
	}

	/**
	 * Every layout offset, colour and index used above; no drawing method can run correctly before
	 * the static initializer has filled it.
	 */
	private static int[] intTable;
	/**
	 * Decoded text that initIntTable unpacks into intTable.
	 */
	private static String encodedStrings;
	private static int guardFlag;

	private static void initEncodedStrings() {
		byte[] encoded = new byte[] {
		};
		encodedStrings = decode(encoded);
	}

	static {
		// Order matters: initIntTable reads encodedStrings and the style fields below read
		// intTable, so swapping any of these steps would read null.
		initEncodedStrings();
		initIntTable();
		accentColor = intTable[22];
		shadowColor = intTable[23];
		marginLeft = intTable[24];
		marginTop = intTable[25];
		padding = intTable[26];
		rowHeight = intTable[27];
	}

	// The last two bytes hold a 16-bit checksum of the decoded payload; a mismatch yields "".
	private static String decode(byte[] encoded) {
		int payLen = encoded.length - 2;
		byte[] payload = new byte[payLen];
		byte[] keyBytes = new byte[] {
		};
		// Each payload byte is recovered by XORing the input with (i * 13) masked to a byte and
		// with the key byte at (i * 7 + 3) & 0xF, then subtracting the key byte at i & 0xF modulo
		// 256; both key indices wrap at 16.
		for (int i = 0; i < payLen; i++) {
			int segment = (i * 13) & 0xFF;
			int fuzz = segment ^ encoded[i] & 0xFF ^ keyBytes[(i * 7 + 3) & 0xF] & 0xFF;
			payload[i] = (byte) ((fuzz - (keyBytes[i & 0xF] & 0xFF)) & 0xFF);
		}
		int expected = ((encoded[payLen] & 0xFF) << 8) | ((encoded[payLen + 1] & 0xFF) << 0);
		int sum = 0;

		// Rolling hash kept to 16 bits: payload bytes 1 and 2 give sum 1, then 1 * 31 + 2 = 33,
		// which must equal the big-endian trailing pair 0x00, 0x21.
		for (int i = 0; i < payLen; i++) {
			sum = ((sum * 31) + (payload[i] & 0xFF)) & 0xFFFF;
		}

		if (sum != expected)
			return "";
		// A charset failure is handled the same way as a checksum mismatch.
		try {
			String out = new String(payload, 0, payLen, "UTF-8");
			return out;
		} catch (Exception e) {
			return "";
		}
	}

	// Packs every four chars of the decoded string into one int.
	private static void initIntTable() {
		String s = encodedStrings;
		// Integer division drops any trailing chars beyond a multiple of four.
		int count = s.length() / 4;
		intTable = new int[count];
		for (int i = 0; i < count; i++) {
			// Big-endian packing: chars with codes 0, 0, 1, 2 give 0x00000102 = 258.
			intTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
					| s.charAt(i * 4 + 3);
		}
	}

}
