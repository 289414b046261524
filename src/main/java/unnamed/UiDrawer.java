/*
 * Static helpers paint the bottom band, three softkey labels, tiled header strips, outlined boxes
 * and text panels onto a ScaledGraphics. Every offset, color, source position and anchor comes
 * from the constants table, which the static initializer decodes once and then copies into the
 * public color and panel fields, so no helper may run before class initialization finishes.
 * GameState.useTextFont switches most helpers between two styles, plain labels or arrow-marked
 * labels, and bare outlines or outlines with corner icons.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * general class used drawing elements
 *
 */
public final class UiDrawer
{	
	/**
	 * Nothing is drawn in text-font mode. Otherwise this fills a band barHeight + constants[1]
	 * tall whose top lies barHeight above GameState.bottomEdge, then overdraws a constants[1]-tall
	 * strip in a second color, starting constants[1] below the band's top.
	 */
	public static void drawTopBar(ScaledGraphics g)
	{
		int unused = opaqueFlag;
		
		if (!GameState.useTextFont)
		{
			g.setColor(constants[4]);
			g.fillRect(
				constants[4],
				GameState.bottomEdge - barHeight,
				GameState.rightEdge,
				barHeight + constants[1]
			);
			g.setColor(constants[10]);
			g.fillRect(
				constants[4],
				GameState.bottomEdge - (barHeight - constants[1]),
				GameState.rightEdge,
				constants[1]
			);
		}
	}
	
	/**
	 * A null button is skipped. The font and yOff both follow GameState.useTextFont, so the two
	 * branches place text at different heights from the same base GameState.bottomEdge -
	 * PaintableScreen.bottomOffset + constants[3].
	 */
	public static void drawItemIcons(ScaledGraphics g, Button b1, Button b2, Button b3) // labels or icons of the left, middle and right buttons
	{
		int unused = opaqueFlag;
		
		BitmapFont FontMetrics = GameState.useTextFont ? BitmapFont.TextFont : BitmapFont.FontMetrics;
		int yOff = GameState.useTextFont ? constants[0] : constants[1];
		
		if (!GameState.useTextFont)
		{
			if (b1 != null) 
			{
				FontMetrics.drawText(
					g,
					b1.text,
					constants[2],
					GameState.bottomEdge - PaintableScreen.bottomOffset + constants[3] + yOff,
					constants[4]
				);
			}
			
			if (b2 != null) 
			{
				FontMetrics.drawText(
					g,
					b2.text,
					GameState.centerX,
					GameState.bottomEdge - PaintableScreen.bottomOffset + constants[3] + yOff,
					constants[5]
				);
			}
			
			if (b3 != null)
			{
				// An icon replaces the right button's text, and the return only ends this branch
				// because the right button is drawn last.
				if (b3.icon != null) 
				{
					g.drawImage(
						b3.icon,
						GameState.rightEdge - constants[2],
						GameState.bottomEdge - constants[6],
						constants[7]
					);
					return;
				}
				
				FontMetrics.drawText(
					g,
					b3.text,
					GameState.rightEdge - constants[2],
					GameState.bottomEdge - PaintableScreen.bottomOffset + constants[3] + yOff,
					constants[1]
				);
			}
		}
		else // text font
		{
			// first
			if (b1 != null && FontMetrics.measureText(b1.text) > 0)
			{
				// In text-font mode a button whose measured text is 0 wide is skipped. A button
				// with both x and y positive paints itself, and otherwise the default slot layout
				// below is used.
				boolean hasOverride = b1.x > 0 && b1.y > 0;
				
				if (hasOverride)
				{
					b1.paint(g);
				}
				else
				{
					// The arrow shows whether this slot is the one PaintableScreen.hitPart names,
					// which is 0 for the first slot, constants[1] for the second and constants[5]
					// for the third. Any other value draws arrowRight.
					if (PaintableScreen.hitPart == 0)
					{
						g.drawImage(
							World.arrowLeft,
							constants[1],
							GameState.bottomEdge - PaintableScreen.bottomOffset + constants[1],
							constants[4]
						);
					}
					else
					{
						g.drawImage(
							World.arrowRight,
							constants[1],
							GameState.bottomEdge - PaintableScreen.bottomOffset + constants[1],
							constants[4]
						);
					}
					
					// The label is placed at constants[8] while the arrow sits at constants[1],
					// and those two offsets set the gap between them.
					FontMetrics.drawText(
						g,
						b1.text,
						constants[8],
						GameState.bottomEdge - PaintableScreen.bottomOffset + constants[3] + yOff,
						constants[5]
					);
				}
			}
			
			// second
			if (b2 != null && FontMetrics.measureText(b2.text) > 0)
			{
				boolean hasOverride = b2.x > 0 && b2.y > 0;
				
				if (hasOverride)
				{
					b2.paint(g);
				}
				else
				{
					if (PaintableScreen.hitPart == constants[1])
					{
						g.drawImage(
							World.arrowLeft,
							GameState.centerX - constants[8],
							GameState.bottomEdge - PaintableScreen.bottomOffset + constants[1],
							constants[4]
						);
					}
					else
					{
						g.drawImage(
							World.arrowRight,
							GameState.centerX - constants[8],
							GameState.bottomEdge - PaintableScreen.bottomOffset + constants[1],
							constants[4]
						);
					}
					
					FontMetrics.drawText(
						g,
						b2.text,
						GameState.centerX,
						GameState.bottomEdge - PaintableScreen.bottomOffset + constants[3] + yOff,
						constants[5]
					);
				}
			}
			
			// third
			if (b3 != null && FontMetrics.measureText(b3.text) > 0)
			{
				boolean hasOverride = b3.x > 0 && b3.y > 0;
				
				if (hasOverride)
				{
					b3.paint(g);
				}
				else
				{
					// The arrow sits constants[9] from the right edge and the label sits
					// constants[8] from it.
					if (PaintableScreen.hitPart == constants[5])
					{
						g.drawImage(
							World.arrowLeft,
							GameState.rightEdge - constants[9],
							GameState.bottomEdge - PaintableScreen.bottomOffset + constants[1],
							constants[4]
						);
					}
					else
					{
						g.drawImage(
							World.arrowRight,
							GameState.rightEdge - constants[9],
							GameState.bottomEdge - PaintableScreen.bottomOffset + constants[1],
							constants[4]
						);
					}
					
					FontMetrics.drawText(
						g,
						b3.text,
						GameState.rightEdge - constants[8],
						GameState.bottomEdge - PaintableScreen.bottomOffset + constants[3] + yOff,
						constants[5]
					);
				}
			}
		}
	}
	
	/**
	 * header box on top of list
	 * 
	 * @param g
	 * @param useHighlight
	 * @param x
	 * @param y
	 * @param width
	 * @param textRight
	 * @param textY
	 * @param text
	 */
	public static void drawHeaderBox(ScaledGraphics g, boolean useHighlight, int x, int y, int width, int textRight, int textY, String text)
	{
		int unused = opaqueFlag;
		
		g.setColor(constants[4]);
		
		// Both branches draw the same layout from different source y offsets in World.uiSheet.
		// Each draws a piece at x, one at x + width - constants[12], one at x + width -
		// constants[16], and a run of middle tiles each constants[12] wide and constants[13] tall.
		if (useHighlight)
		{
			g.drawRegion(
				World.uiSheet,
				constants[4],
				constants[11],
				constants[12],
				constants[13],
				constants[4],
				x,
				y,
				constants[4]
			);
			g.drawRegion(
				World.uiSheet,
				constants[4],
				constants[14],
				constants[12],
				constants[13],
				constants[4],
				x + width - constants[12],
				y,
				constants[4]
			);
			g.drawRegion(
				World.uiSheet,
				constants[4],
				constants[15],
				constants[12],
				constants[13],
				constants[4],
				x + width - constants[16],
				y,
				constants[4]
			);
			
			// The loop bound uses integer division, so a leftover narrower than one tile gets no
			// tile of its own. Tile i lands at x + constants[12] * (i + 1).
			for (int i = constants[4]; i < (width - constants[16]) / constants[12]; i++) 
			{
				g.drawRegion(
					World.uiSheet,
					constants[4],
					constants[15],
					constants[12],
					constants[13],
					constants[4],
					x + constants[12] + i * constants[12],
					y,
					constants[4]
				);
			}
		}
		else
		{
			g.drawRegion(
				World.uiSheet,
				constants[4],
				constants[4],
				constants[12],
				constants[13],
				constants[4],
				x,
				y,
				constants[4]
			);
			g.drawRegion(
				World.uiSheet,
				constants[4],
				constants[17],
				constants[12],
				constants[13],
				constants[4],
				x + width - constants[12],
				y,
				constants[4]
			);
			g.drawRegion(
				World.uiSheet,
				constants[4],
				constants[13],
				constants[12],
				constants[13],
				constants[4],
				x + width - constants[16],
				y,
				constants[4]
			);
			
			for (int i = constants[4]; i < (width - constants[16]) / constants[12]; i++)
			{
				g.drawRegion(
					World.uiSheet,
					constants[4],
					constants[13],
					constants[12],
					constants[13],
					constants[4],
					x + constants[12] + i * constants[12],
					y,
					constants[4]
				);
			}
		}
		
		// The header text always uses BitmapFont.FontMetrics, whatever GameState.useTextFont says.
		BitmapFont.FontMetrics.drawText(g, text, textRight, textY, constants[4]);
	}
	
	/**
	 * basic rectangle
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param g
	 */
	public static void drawDialogFrame(int x, int y, int width, int height, ScaledGraphics g)
	{
		int unused = opaqueFlag;
		
		// Three nested outlines are drawn, each in its own color. The outer one is shifted by
		// constants[5] and grows by constants[0], the middle one is shifted and grows by
		// constants[1], and the inner one sits at x, y and shrinks by constants[1].
		g.setColor(constants[4]);
		
		g.drawRect(
			x - constants[5],
			y - constants[5],
			width + constants[0],
			height + constants[0]
		);
		g.setColor(constants[20]);
		
		g.drawRect(
			x - constants[1],
			y - constants[1],
			width + constants[1],
			height + constants[1]
		);
		g.setColor(constants[21]);
		
		g.drawRect(x, y, width - constants[1], height - constants[1]);
		
		// The three drawRegion corners reuse one source region of iconSheets[constants[4]] with
		// different transform arguments and ScreenTables anchors, and the top-left corner is a
		// plain drawImage. A fifth image from iconSheets[constants[1]] goes at x + width /
		// constants[5].
		if (GameState.useTextFont) // corner icons
		{
			g.drawImage(GameState.iconSheets[constants[4]], x - constants[3], y - constants[0], constants[18]);
			g.drawRegion(
				GameState.iconSheets[constants[4]],
				constants[4],
				constants[4],
				GameState.iconWidth,
				GameState.iconHeight,
				constants[5],
				x + width + constants[3],
				y - constants[0],
				ScreenTables.columnCount
			);
			g.drawRegion(
				GameState.iconSheets[constants[4]],
				constants[4],
				constants[4],
				GameState.iconWidth,
				GameState.iconHeight,
				constants[1],
				x - constants[3],
				y + height + constants[0],
				ScreenTables.symbolCount
			);
			g.drawRegion(
				GameState.iconSheets[constants[4]],
				constants[4],
				constants[4],
				GameState.iconWidth,
				GameState.iconHeight,
				constants[0],
				x + width + constants[3],
				y + height + constants[0],
				ScreenTables.startState
			);
			g.drawImage(GameState.iconSheets[constants[1]], x + width / constants[5], y - constants[3], ScreenTables.rowCount);
		}
	}
	
	/**
	 * header box with an inner rectangle
	 * 
	 * @param g
	 * @param useHighlight
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param textRight
	 * @param textY
	 * @param text
	 */
	public static void drawHeaderBoxWithBackground(ScaledGraphics g, boolean useHighlight, int x, int y, int width, int height, int textRight, int textY, String text)
	{
		int unused = opaqueFlag;
		
		g.setColor(constants[4]);
		
		// The strip is drawn exactly as in drawHeaderBox, and height only affects the clip set
		// afterwards.
		if (useHighlight)
		{
			g.drawRegion(
				World.uiSheet,
				constants[4],
				constants[11],
				constants[12],
				constants[13],
				constants[4],
				x,
				y,
				constants[4]
			);
			g.drawRegion(
				World.uiSheet,
				constants[4],
				constants[14],
				constants[12],
				constants[13],
				constants[4],
				x + width - constants[12],
				y,
				constants[4]
			);
			g.drawRegion(
				World.uiSheet,
				constants[4],
				constants[15],
				constants[12],
				constants[13],
				constants[4],
				x + width - constants[16],
				y,
				constants[4]
			);
			
			for (int i = constants[4]; i < (width - constants[16]) / constants[12]; i++) 
			{
				g.drawRegion(
					World.uiSheet,
					constants[4],
					constants[15],
					constants[12],
					constants[13],
					constants[4],
					x + constants[12] + i * constants[12],
					y,
					constants[4]
				);
			}
		}
		else
		{
			g.drawRegion(
				World.uiSheet, 
				constants[4],
				constants[4],
				constants[12],
				constants[13],
				constants[4],
				x,
				y,
				constants[4]
			);
			g.drawRegion(
				World.uiSheet,
				constants[4],
				constants[17],
				constants[12],
				constants[13],
				constants[4],
				x + width - constants[12],
				y,
				constants[4]
			);
			g.drawRegion(
				World.uiSheet,
				constants[4],
				constants[13],
				constants[12],
				constants[13],
				constants[4],
				x + width - constants[16],
				y,
				constants[4]
			);
			
			for (int i = constants[4]; i < (width - constants[16]) / constants[12]; i++)
			{
				g.drawRegion(
					World.uiSheet,
					constants[4],
					constants[13],
					constants[12],
					constants[13],
					constants[4],
					x + constants[12] + i * constants[12],
					y,
					constants[4]
				);
			}
		}
		
		// The clip is inset from the box and is not reset before returning. The header text below
		// is clipped to it, and so is any later drawing on g until the caller changes the clip.
		g.setClip(
			x + constants[0],
			y + constants[1],
			width - constants[3],
			height - constants[3]
		);
		
		BitmapFont.FontMetrics.drawText(g, text, textRight, textY, constants[4]);
	}
	
	/**
	 * filled rect in the normal color
	 */
	public static void drawRegionFrame(int x, int y, int width, int height, ScaledGraphics g)
	{
		int unused = opaqueFlag;
		
		// normalColor is copied from constants[23] during class initialization.
		g.setColor(normalColor);
		g.fillRect(x, y, width, height);
	}
	
	/**
	 *	region plain
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param g
	 */
	public static void drawRegionPlain(int x, int y, int width, int height, ScaledGraphics g)
	{
		int unused = opaqueFlag;
		
		// This matches drawRegionFrame except that it uses highlightColor, which comes from
		// constants[22].
		g.setColor(highlightColor);
		g.fillRect(x, y, width, height);
	}
	
	/**
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param g
	 */
	public static void drawBoxFramed(int x, int y, int width, int height, ScaledGraphics g)
	{
		int unused = opaqueFlag;
		// The fill goes first so that the outlines and corner icons, which match drawDialogFrame,
		// land on top of it.
		g.setColor(highlightColor);
		g.fillRect(x, y, width, height);
		
		g.setColor(constants[4]);
		g.drawRect(x - constants[5], y - constants[5], width + constants[0], height + constants[0]);
		
		g.setColor(constants[20]);
		g.drawRect(x - constants[1], y - constants[1], width + constants[1], height + constants[1]);
		
		g.setColor(constants[21]);
		g.drawRect(x, y, width - constants[1], height - constants[1]);
		
		if (GameState.useTextFont) // corner icons
		{
			g.drawImage(GameState.iconSheets[constants[4]], x - constants[3], y - constants[0], constants[18]);
			g.drawRegion(
				GameState.iconSheets[constants[4]],
				constants[4],
				constants[4],
				GameState.iconWidth,
				GameState.iconHeight,
				constants[5],
				x + width + constants[3],
				y - constants[0],
				ScreenTables.columnCount
			);
			g.drawRegion(
				GameState.iconSheets[constants[4]],
				constants[4],
				constants[4],
				GameState.iconWidth,
				GameState.iconHeight,
				constants[1],
				x - constants[3],
				y + height + constants[0],
				ScreenTables.symbolCount
			);
			g.drawRegion(
				GameState.iconSheets[constants[4]],
				constants[4],
				constants[4],
				GameState.iconWidth,
				GameState.iconHeight,
				constants[0],
				x + width + constants[3],
				y + height + constants[0],
				ScreenTables.startState
			);
			g.drawImage(GameState.iconSheets[constants[1]], x + width / constants[5], y - constants[3], ScreenTables.rowCount);
		}
	}
	
	/**
	 * basic text stream on bg image
	 * 
	 * @param g
	 * @param left
	 * @param top
	 * @param width
	 * @param height
	 * @param lines
	 * @param bgImage
	 */
	public final void drawTextLines(ScaledGraphics g, int left, int top, int width, int height, String[] lines, Image bgImage)
	{
		int unused = opaqueFlag;
		
		// With an image, the box is stretched upward by the image height, and every text line is
		// raised by that same amount.
		if (bgImage != null)
		{
			drawBoxFramed(
				left,
				top - bgImage.getHeight(),
				width,
				height + bgImage.getHeight(),
				g
			);
			
			// middle image
			g.drawImage(
				bgImage,
				left + width / constants[5],
				top + height / constants[5] - constants[3],
				constants[19]
			);
			
			// text lines
			int y = top + constants[18] - BitmapFont.FontMetrics.getLineHeight();
			// The first line starts one line height above top + constants[18], and each later line
			// moves down by getLineHeight. lines must be non-null, an empty array draws only the
			// box, and the line count is never checked against height.
			for (int i = constants[4]; i < lines.length; i++)
			{
				BitmapFont.FontMetrics.drawText(
					g,
					lines[i],
					left + width / constants[5],
					y - bgImage.getHeight(),
					constants[5]
				);
				y += BitmapFont.FontMetrics.getLineHeight();
			}
		}
		else
		{
			drawBoxFramed(left, top, width, height, g);
			
			// text lines
			int y = top + constants[18] - BitmapFont.FontMetrics.getLineHeight();
			for (int i = constants[4]; i < lines.length; i++)
			{
				BitmapFont.FontMetrics.drawText(
					g,
					lines[i],
					left + width / constants[5],
					y,
					constants[5]
				);
				y += BitmapFont.FontMetrics.getLineHeight();
			}
		}
	}
	
	// helper: constants
	
	private static String constantStrings; // static initializer
	private static int[] constants; // integer constants

	
	/**
	 * The order is required: constantStrings is decoded, then parsed, and only then are entries 22
	 * to 27 copied. The table must therefore hold at least 28 ints (112 characters), or class
	 * initialization fails with an index error.
	 */
	static
	{		
		initConstantStrings();
		initConstants();
		
		highlightColor = constants[22];
		normalColor = constants[23];
		panelX = constants[24];
		panelY = constants[25];
		panelWidth = constants[26];
		barHeight = constants[27];
	}
	
	private static void initConstantStrings() // decoder
	{
		int v = opaqueFlag;
		
		byte[] data = new byte[] {
		};
		
		constantStrings = decodeConstantStrings(data);
	}
	
	private static void initConstants() // i-str to int
	{
		int v = opaqueFlag;
		
		String str = constantStrings;
		// Four characters form one int, most significant first. For example, codes 0x00, 0x00,
		// 0x01, 0x2C give 300, and a character above 0xFF spills into the next higher byte through
		// the OR.
		int count = str.length() / 4;
		
		constants = new int[count];
		
		for (int i = 0; i < count; i++)
		{
			int a = str.charAt(i * 4) << 24;
			int b = str.charAt(i * 4 + 1) << 16;
			int c = str.charAt(i * 4 + 2) << 8;
			int d = str.charAt(i * 4 + 3);
			constants[i] = a | b | c | d;
		}
	}
	
	private static String decodeConstantStrings(byte[] data)
	{
		int v = opaqueFlag;
		
		int len = data.length - 2;
		byte[] buf = new byte[len];
		
		byte[] key = new byte[] {
		};
		
		// Each byte is XORed with (i * 13) & 0xFF and with the key byte at (i * 7 + 3) & 0x0F,
		// then reduced by the key byte at i & 0x0F, modulo 256. The masks make both lookups cycle
		// through 16 positions; for i = 2 the mask is 26 and the key indices are 1 and 2.
		for (int i = 0; i < len; i++)
		{
			int a = data[i] & 0xFF;
			int b = (i * 13) & 0xFF;
			int k = key[(i * 7 + 3) & 0x0F] & 0xFF;
			int c = key[i & 0x0F] & 0xFF;
			buf[i] = (byte) (((a ^ b ^ k) - c) & 0xFF);
		}
		
		// A 16-bit rolling sum, chk * 31 + byte, must equal the last two input bytes read
		// big-endian. For decoded bytes 1 and 2 the sum runs 1 then 33, so the trailer must be
		// 0x00, 0x21. On a mismatch, or if UTF-8 decoding throws, the result is empty.
		int chk = 0;
		for (int i = 0; i < len; i++) chk = (chk * 31 + (buf[i] & 0xFF)) & 0xFFFF;
		int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		
		if (chk != expected) return "";
		
		try
		{
			return new String(buf, 0, len, "UTF-8");
		} catch (Exception e)
		{
			return "";
		}
	}
	
	// ----------------------------------------------------------------------------
	// variables
	// ----------------------------------------------------------------------------
	
	public static int highlightColor;
	
	public static int normalColor;

	/**
	 * panelX, panelY and panelWidth come from constants[24] to constants[26], and no method of
	 * this class reads them.
	 */
	public static int panelX;

	public static int panelY;

	public static int panelWidth;
	
	/**
	 * barHeight comes from constants[27], and drawTopBar uses it for the band's height and
	 * position.
	 */
	public static int barHeight;

	private static int opaqueFlag;
}
