/*
 * Draws menu chrome onto a ScaledGraphics: three soft-key slots along the screen bottom, bordered
 * boxes holding lines of hint text with an optional face image, window frames, a bottom bar, and
 * tiled title bars cut from World.spriteSheet. Every offset, colour and anchor comes from
 * numericTable, which the static initializer builds by packing a decoded string four chars per
 * int. The public colour fields are copied from entries 22 to 27 once that table exists. Layout
 * branches on GameScreen.hasPointer: pointer builds get corner icons and arrow sprites, key builds
 * get plain text labels. drawTextLines reuses drawBorderedBox for its frame.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class MenuRenderer {
	
	/**
	 * Source text for numericTable; set by initDecodedStrings and read only by initNumericTable.
	 */
	private static String decodedStrings;
	/**
	 * Constants read by position; every index used below must be less than its length or the read
	 * throws.
	 */
	private static int[] numericTable;

	
	/**
	 * Copied from the table at class load but public and non-final, so the draw methods use
	 * whatever value they hold when called; borderWidth sets the bottom bar height in
	 * drawTitledPanel.
	 */
	public static int fillColor;
	public static int shadowColor;
	public static int lightColor;
	public static int darkColor;
	public static int panelColor;
	public static int borderWidth;

	private static int guard;

	static {
		// Order matters: initNumericTable reads decodedStrings, and the colour fields below read
		// numericTable, so each step needs the one before it.
		initDecodedStrings();
		initNumericTable();

		fillColor = numericTable[22];
		shadowColor = numericTable[23];
		lightColor = numericTable[24];
		darkColor = numericTable[25];
		panelColor = numericTable[26];
		borderWidth = numericTable[27];
	}

	private static void initDecodedStrings()
	{
		if (guard != guard) { int g = guard; }
		decodedStrings = decodeString(new byte[]{});
	}

	// Packs each group of four chars into one int
	private static void initNumericTable()
	{
		if (guard != guard) { int g = guard; }
		String s = decodedStrings;
		// Integer division drops a trailing partial group: a 10-char string yields 2 ints and its
		// last 2 chars are ignored.
		int count = s.length() / 4;
		numericTable = new int[count];
		for (int idx = 0; idx < count; idx++) {
			// Big-endian packing: chars 0x41, 0x42, 0x43, 0x44 give 0x41424344. Each char is
			// shifted as a full 16-bit value, so a char above 0xFF would spill into the
			// neighbouring byte slot.
			numericTable[idx] = (s.charAt(idx * 4) << 24) | (s.charAt(idx * 4 + 1) << 16)
					| (s.charAt(idx * 4 + 2) << 8) | s.charAt(idx * 4 + 3);
		}
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields ""
	private static String decodeString(byte[] encoded) {
		if (guard != guard) { int g = guard; }
		// length is the payload size; encoded[length] and encoded[length + 1] are read below as
		// the high and low checksum bytes.
		int length = encoded.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};
		for (int idx = 0; idx < length; idx++) {
			int c = encoded[idx] & 0xFF;
			// Three keys mix into each byte: k1 depends only on position (idx 3 gives 39), k2 and
			// k3 pick key bytes at (idx * 7 + 3) and idx, both taken mod 16 (idx 3 picks entries 8
			// and 3).
			int k1 = (idx * 13) & 0xFF;
			int k2 = key[(idx * 7 + 3) & 0x0F] & 0xFF;
			int k3 = key[idx & 0x0F] & 0xFF;
			// The subtraction binds before the mask, so a negative result such as -5 wraps to 251.
			decoded[idx] = (byte) ((c ^ k1 ^ k2) - k3 & 0xFF);
		}
		int sum = 0;
		for (int pos = 0; pos < length; pos++) {
			// Rolling base-31 hash kept to 16 bits; payload bytes 1, 2 give 1, then 1 * 31 + 2 =
			// 33.
			sum = (sum * 31 + (decoded[pos] & 0xFF)) & 0xFFFF;
		}
		// The stored checksum is big-endian, so bytes 0x00, 0x21 stand for 33.
		if (sum != (((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF))) {
			return "";
		}
		try {
			// UTF-8 can merge several bytes into one char, so the string may be shorter than
			// length, which changes how many ints initNumericTable builds.
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}
	
	/**
	 * Draws up to three slot labels: w1 at the left, w2 at halfWidth, w3 at the right; a null
	 * widget is skipped. Key builds draw text (or w3's icon) on one baseline in the bottom cell
	 * row; pointer builds let a placed widget paint itself, otherwise an arrow chosen by
	 * GameScene.selectionMode is drawn before the text.
	 */
	public static void drawSlots(ScaledGraphics g, Widget w1, Widget w2, Widget w3)
	{
		if (guard != guard) { int g0 = guard; }
		// Pointer builds use largeFont and entry 0 as offset, key builds hintFont and entry 1; the
		// offset is added to every text baseline below.
		BitmapFont font = GameScreen.hasPointer ? BitmapFont.largeFont : BitmapFont.hintFont;
		int offset = GameScreen.hasPointer ? numericTable[0] : numericTable[1];
		
		
		if (!GameScreen.hasPointer)
		{
			// Baselines hang from screenHeight - cellHeight, so labels move with the height of the
			// bottom cell row.
			if (w1 != null)
				font.drawText(
				g,
				w1.text,
				numericTable[2],
				GameScreen.screenHeight - GameScene.cellHeight + numericTable[3] + offset, numericTable[4]);
			
			if (w2 != null)
				font.drawText(
				g,
				w2.text,
				GameScreen.halfWidth,
				GameScreen.screenHeight - GameScene.cellHeight + numericTable[3] + offset, numericTable[5]);
			
			if (w3 != null)
			{
				// An icon replaces w3's text and is placed from the screen bottom, not the cell
				// row, so it does not follow cellHeight.
				if (w3.icon != null)
				{
					g.drawImage(
						w3.icon,
						GameScreen.screenWidth - numericTable[2],
					    GameScreen.screenHeight - numericTable[6],
					    numericTable[7]);
				}
				else
				{
					font.drawText(
						g,
						w3.text,
						GameScreen.screenWidth - numericTable[2],
						GameScreen.screenHeight - GameScene.cellHeight + numericTable[3] + offset, numericTable[1]);	
				}
			}
		}
		else
		{
			// A label whose text measures zero width is skipped entirely, arrow included.
			if (w1 != null && font.measureWidth(w1.text) > 0)
			{					  
				// Positive x and y mean the widget has its own placement and paints itself; a 0 on
				// either axis falls back to the fixed layout below.
				if (w1.x > 0 && w1.y > 0) 
				{
					w1.paint(g);
				}
				else
				{
					// selectionMode 0 picks the left arrow and any other value the right one; the
					// middle and right slots compare against table entries 1 and 5 instead.
					if (GameScene.selectionMode == 0)
					{
						g.drawImage(World.arrowLeft,
							numericTable[1],
							GameScreen.screenHeight - GameScene.cellHeight + numericTable[1],
							numericTable[4]
						);
					}
					else
					{
						g.drawImage(World.arrowRight, numericTable[1],
							GameScreen.screenHeight - GameScene.cellHeight + numericTable[1], numericTable[4]);
					}
					
					font.drawText(
							g,
							w1.text,

							numericTable[8],
							GameScreen.screenHeight - GameScene.cellHeight + numericTable[3] + offset, numericTable[5]);				
				}
			}
			
			if (w2 != null && font.measureWidth(w2.text) > 0)
			{
				if (w2.x > 0 && w2.y > 0)
				{
					w2.paint(g);
				}
				else
				{
					if (GameScene.selectionMode == numericTable[1])
					{
						g.drawImage(
							World.arrowLeft,
							GameScreen.halfWidth - numericTable[8],
							GameScreen.screenHeight - GameScene.cellHeight + numericTable[1],
							numericTable[4]
						);
					}
					else
					{
						g.drawImage(World.arrowRight,
							GameScreen.halfWidth - numericTable[8],
							GameScreen.screenHeight - GameScene.cellHeight + numericTable[1],
							numericTable[4]
						);
					}
					
					font.drawText(
						g,
						w2.text,
						GameScreen.halfWidth,
						GameScreen.screenHeight - GameScene.cellHeight + numericTable[3] + offset, numericTable[5]);				
				}
			}
			
			if (w3 != null && font.measureWidth(w3.text) > 0)
			{
				if (w3.x > 0 && w3.y > 0)
				{
					  w3.paint(g);				
				}
				else
				{
					// The right slot's arrow sits entry 9 in from the right edge while its text
					// uses entry 8.
					if (GameScene.selectionMode == numericTable[5])
					{
						g.drawImage(
								World.arrowLeft,
								GameScreen.screenWidth - numericTable[9],
								GameScreen.screenHeight - GameScene.cellHeight + numericTable[1],
								numericTable[4]
							);
					}
					else
					{
						g.drawImage(
								World.arrowRight,
								GameScreen.screenWidth - numericTable[9],
								GameScreen.screenHeight - GameScene.cellHeight + numericTable[1],
								numericTable[4]
							);	
					}
					
					font.drawText(
							g,
							w3.text,
							
							GameScreen.screenWidth - numericTable[8],
							GameScreen.screenHeight - GameScene.cellHeight + numericTable[3] + offset, numericTable[5]);							
				}
			}
		}
	}
	
	/**
	 * Frames a box with drawBorderedBox and writes m line by line in hintFont at horizontal
	 * position x + l / entry 5. With a face image the box grows upward, the face is drawn inside
	 * it, and each text line shifts up by the face height.
	 */
	public final void drawTextLines(ScaledGraphics g, int x, int y, int l, int t, String[] m, Image face)
	{
		if (guard != guard) { int g0 = guard; }
		if (face == null)
		{
			drawBorderedBox(x, y, l, t, g);
			
			int i = numericTable[18];
						
			// The first baseline is y plus entry 18 minus one line height; each pass then moves
			// down one line height. The loop begins at index entry 4.
			i = y + i - BitmapFont.hintFont.getLineHeight();
			
			for (int j = numericTable[4]; j < m.length; j++)
			{
				BitmapFont.hintFont.drawText(
					g,
					m[j],
					x + l / numericTable[5],
					i,
					numericTable[5]);
				
				i += BitmapFont.hintFont.getLineHeight();
			}	
		}
		else
		{
			// The top moves up by the face height and the height grows by the same amount, so the
			// bottom edge stays at y + t.
			drawBorderedBox(x, y - face.getHeight(), l, t + face.getHeight(), g);
			
			g.drawImage(
				face,
				x + l / numericTable[5],
				y + t / numericTable[5] - numericTable[3],
				numericTable[19]);
			
			int i = numericTable[18];
			i = y + i - BitmapFont.hintFont.getLineHeight();
			
			for (int j = numericTable[4]; j < m.length; j++)
			{
				BitmapFont.hintFont.drawText(
					g,
					m[j],
					x + l / numericTable[5],
					(i - face.getHeight()),
					numericTable[5]);
				
				i += BitmapFont.hintFont.getLineHeight();
			}
		}
	}
	
	/**
	 * Draws three rectangle outlines at three offsets around (x, y, l, t), each in its own table
	 * colour, and on pointer builds adds hud corner pieces; unlike drawBorderedBox it leaves the
	 * interior unfilled.
	 */
	public static void drawWindowFrame(int x, int y, int l, int t, ScaledGraphics g)
	{
		if (guard != guard) { int g0 = guard; }
		g.setColor(numericTable[4]);
		g.drawRect(
			x - numericTable[5],
			y - numericTable[5],
			l + numericTable[0], t + numericTable[0]);
			
	    g.setColor(numericTable[20]);
		g.drawRect(
			x - numericTable[1],
			y - numericTable[1],
			l + numericTable[1], t + numericTable[1]);
			
		g.setColor(numericTable[21]);
		g.drawRect(x, y, l - numericTable[1], t - numericTable[1]);
		
		if (GameScreen.hasPointer)
		{
			g.drawImage(
	    			GameScreen.hudIcons[numericTable[4]],
	    			x - numericTable[3],
	    			y - numericTable[0], numericTable[18]);
			
			// One hud image serves all four corners: a plain draw at the top-left, then three
			// drawRegion copies of its fontWidth by fontHeight region that differ in transform
			// argument (entries 5, 1, 0) and anchor.
			g.drawRegion(
	    			GameScreen.hudIcons[numericTable[4]],
	    			numericTable[4],
	    			numericTable[4],
	    			GameScreen.fontWidth,
	    			GameScreen.fontHeight,
	    			numericTable[5],
	    			x + l  + numericTable[3],
	    			y - numericTable[0], Tables.baseValue);
	    
			g.drawRegion(
	    			GameScreen.hudIcons[numericTable[4]],
	    			numericTable[4],
	    			numericTable[4],
	    			GameScreen.fontWidth,
	    			GameScreen.fontHeight,
	    			numericTable[1],
	    			x - numericTable[3],
	    			y + t + numericTable[0], Tables.shiftB);
	    
			g.drawRegion(
	    			GameScreen.hudIcons[numericTable[4]],
	    			numericTable[4],
	    			numericTable[4],
	    			GameScreen.fontWidth,
	    			GameScreen.fontHeight,
	    			numericTable[0],
	    			x + l + numericTable[3],
	    			y + t + numericTable[0], Tables.maskA);
	    
			// A second hud image is placed at x + l / entry 5 above the top edge.
			g.drawImage(
	    			GameScreen.hudIcons[numericTable[1]],
	    			x + l / numericTable[5],
	    			y - numericTable[3],  Tables.tableSize);
		}
	}
	
	/**
	 * Same outline and corner steps as drawWindowFrame, preceded by a fillColor fill of exactly
	 * (x, y, l, t); the outlines come after the fill so it does not cover them.
	 */
	public static void drawBorderedBox(int x, int y, int l, int t, ScaledGraphics g)
	{
		if (guard != guard) { int g0 = guard; }
		g.setColor(fillColor);
		g.fillRect(x, y, l, t);
		
		g.setColor(numericTable[4]);
		g.drawRect(
			x - numericTable[5],
			y - numericTable[5],
			l + numericTable[0], t + numericTable[0]);
			
	    g.setColor(numericTable[20]);
		g.drawRect(
			x - numericTable[1],
			y - numericTable[1],
			l + numericTable[1], t + numericTable[1]);
			
		g.setColor(numericTable[21]);
		g.drawRect(x, y, l - numericTable[1], t - numericTable[1]);
		
		if (GameScreen.hasPointer)
		{
			g.drawImage(
	    			GameScreen.hudIcons[numericTable[4]],
	    			x - numericTable[3],
	    			y - numericTable[0], numericTable[18]);
			
			g.drawRegion(
	    			GameScreen.hudIcons[numericTable[4]],
	    			numericTable[4],
	    			numericTable[4],
	    			GameScreen.fontWidth,
	    			GameScreen.fontHeight,
	    			numericTable[5],
	    			x + l  + numericTable[3],
	    			y - numericTable[0], Tables.baseValue);
	    
			g.drawRegion(
	    			GameScreen.hudIcons[numericTable[4]],
	    			numericTable[4],
	    			numericTable[4],
	    			GameScreen.fontWidth,
	    			GameScreen.fontHeight,
	    			numericTable[1],
	    			x - numericTable[3],
	    			y + t + numericTable[0], Tables.shiftB);
	    
			g.drawRegion(
	    			GameScreen.hudIcons[numericTable[4]],
	    			numericTable[4],
	    			numericTable[4],
	    			GameScreen.fontWidth,
	    			GameScreen.fontHeight,
	    			numericTable[0],
	    			x + l + numericTable[3],
	    			y + t + numericTable[0], Tables.maskA);
	    
			g.drawImage(
	    			GameScreen.hudIcons[numericTable[1]],
	    			x + l / numericTable[5],
	    			y - numericTable[3],  Tables.tableSize);
		}	
	}
	
	/**
	 * Fills with fillColor only; no outline or corners.
	 */
	public static void fillBox(int x, int y, int l, int t, ScaledGraphics g)
	{
		if (guard != guard) { int g0 = guard; }
		g.setColor(fillColor);
		g.fillRect(x, y, l, t);
	}
	
	/**
	 * Like fillBox but uses shadowColor.
	 */
	public static void fillWithShadow(int x, int y, int l, int t, ScaledGraphics g)
	{
		if (guard != guard) { int g0 = guard; }
        g.setColor(shadowColor);
		g.fillRect(x, y, l, t);
	}
	
	/**
	 * Key builds only: a bar of height borderWidth + entry 1 across the full width at the screen
	 * bottom, then a line entry 1 tall in the entry 10 colour inside it; pointer builds draw
	 * nothing.
	 */
	public static void drawTitledPanel(ScaledGraphics g)
	{
		if (guard != guard) { int g0 = guard; }
		if (!GameScreen.hasPointer)
		{
			g.setColor(numericTable[4]);
			g.fillRect(
					numericTable[4], GameScreen.screenHeight - borderWidth,
	        		    	GameScreen.screenWidth, borderWidth + numericTable[1]
		        		);
	        
			g.setColor(numericTable[10]);
			g.fillRect(
					numericTable[4],
					GameScreen.screenHeight - (borderWidth - numericTable[1]),
	        		    	GameScreen.screenWidth, numericTable[1]
		        		);
		}
	}
    
	/**
	 * Builds a bar of width x2 at (x0, x1) from spriteSheet tiles entry 12 wide: a left cap, a
	 * right cap at x0 + x2 - entry 12, a piece at x0 + x2 - entry 16, and repeated tiles between.
	 * arrowLeft chooses which sheet rows are used. It then clips to an inset of the bar and draws
	 * name at (i0, i1), so overlong text is cut off.
	 */
	public static void drawTitledPanelWithIcon(ScaledGraphics g, boolean arrowLeft,
			int x0, int x1, int x2, int x3,
    		int i0, int i1, String name)
	{
		if (guard != guard) { int g0 = guard; }
		g.setColor(numericTable[4]);
		
		if (arrowLeft)
		{	
			g.drawRegion(
        			World.spriteSheet,
        			numericTable[4],
        			numericTable[11],
        			numericTable[12],
        			numericTable[13],
        			numericTable[4],
                    x0, x1,
                    numericTable[4]);
			
			g.drawRegion(
        			World.spriteSheet,
        			numericTable[4],
        			numericTable[14],
        			numericTable[12],
        			numericTable[13],
        			numericTable[4],
                    x0 + x2 - numericTable[12],
                    x1,
                    numericTable[4]
                    );
        	
			g.drawRegion(
        			World.spriteSheet,
        			numericTable[4],
        			numericTable[15],
        			numericTable[12],
        			numericTable[13],
        			numericTable[4],
                    x0 + x2 - numericTable[16],
                    x1,
                    numericTable[4]);
        		
        	// Tile count uses integer division: with x2 - entry 16 = 50 and entry 12 = 16, 3 tiles
        	// are drawn starting one tile in from x0; a narrow bar gives zero tiles.
        	for (int i = numericTable[4]; i < (x2 - numericTable[16]) / numericTable[12]; i++)
        	{
        		g.drawRegion(
        				World.spriteSheet, 
        				numericTable[4],
        				numericTable[15],
        				numericTable[12],
        				numericTable[13],
        				numericTable[4],
                        x0 + numericTable[12] + i * numericTable[12],
                        x1, numericTable[4]);
        	}
        } 
        else
        {
        	g.drawRegion(World.spriteSheet, numericTable[4],
                    		numericTable[4], numericTable[12],
                    		numericTable[13],
                    		numericTable[4],  x0, x1,
                    		numericTable[4]);
            
            g.drawRegion(
            		World.spriteSheet, numericTable[4],
            		numericTable[17], numericTable[12],
            		numericTable[13],
            		numericTable[4],
                    x0 + x2 - numericTable[12], x1, numericTable[4]);
            
            g.drawRegion(
            		World.spriteSheet, numericTable[4],
                    		numericTable[13], numericTable[12],
            		numericTable[13],
            		numericTable[4],
                    x0 + x2 - numericTable[16], x1, numericTable[4]);
            
            for (int i = numericTable[4]; i < (x2 - numericTable[16]) / numericTable[12]; i++)
            {
            	g.drawRegion(
            			World.spriteSheet, numericTable[4],
            			numericTable[13], numericTable[12],
            			numericTable[13],
            			numericTable[4],
                        x0 + numericTable[12] + i * numericTable[12], x1,
                        numericTable[4]);
            }
        }

		// The clip starts entries 0 and 1 inside the bar and shrinks width and height by entry 3;
		// x3 only sets the clip height, not the tiles.
		g.clip(x0 + numericTable[0], x1 + numericTable[1],
      		x2 - numericTable[3], x3 - numericTable[3]);
		
		BitmapFont.hintFont.drawText(g, name, i0,  i1, numericTable[4]);
	}
	
	/**
	 * Draws the same tiled bar as drawTitledPanelWithIcon but sets no clip, so name is drawn
	 * wherever (i0, i1) puts it.
	 */
	public static void drawTitledPanel(ScaledGraphics g, boolean arrowLeft,
			int x0, int x1, int x2, int i0, int i1, String name)
	{
		if (guard != guard) { int g0 = guard; }
		g.setColor(numericTable[4]);
		
		if (arrowLeft)
		{
			g.drawRegion(
    			World.spriteSheet,
    			numericTable[4],
    			numericTable[11],
    			numericTable[12],
    			numericTable[13],
    			numericTable[4],
                x0, x1,
                numericTable[4]);
			
			g.drawRegion(
        			World.spriteSheet,
        			numericTable[4],
        			numericTable[14],
        			numericTable[12],
        			numericTable[13],
        			numericTable[4],
                    x0 + x2 - numericTable[12],
                    x1,
                    numericTable[4]
                    );
        	
			g.drawRegion(
        			World.spriteSheet,
        			numericTable[4],
        			numericTable[15],
        			numericTable[12],
        			numericTable[13],
        			numericTable[4],
                    x0 + x2 - numericTable[16],
                    x1,
                    numericTable[4]);
        		
        	for (int i = numericTable[4]; i < (x2 - numericTable[16]) / numericTable[12]; i++)
        	{
        		g.drawRegion(
        				World.spriteSheet, 
        				numericTable[4],
        				numericTable[15],
        				numericTable[12],
        				numericTable[13],
        				numericTable[4],
                        x0 + numericTable[12] + i * numericTable[12],
                        x1, numericTable[4]);
        	}
        } 
        else
        {
        	g.drawRegion(World.spriteSheet, numericTable[4],
                    		numericTable[4], numericTable[12],
                    		numericTable[13],
                    		numericTable[4],  x0, x1,
                    		numericTable[4]);
            
            g.drawRegion(
            		World.spriteSheet, numericTable[4],
            		numericTable[17], numericTable[12],
            		numericTable[13],
            		numericTable[4],
                    x0 + x2 - numericTable[12], x1, numericTable[4]);
            
            g.drawRegion(
            		World.spriteSheet, numericTable[4],
                    		numericTable[13], numericTable[12],
            		numericTable[13],
            		numericTable[4],
                    x0 + x2 - numericTable[16], x1, numericTable[4]);
            
            for (int i = numericTable[4]; i < (x2 - numericTable[16]) / numericTable[12]; i++)
            {
            	g.drawRegion(
            			World.spriteSheet, numericTable[4],
            			numericTable[13], numericTable[12],
            			numericTable[13],
            			numericTable[4],
                        x0 + numericTable[12] + i * numericTable[12], x1,
                        numericTable[4]);
            }
        }
        
        BitmapFont.hintFont.drawText(g, name, i0,  i1, numericTable[4]);
	}
	
}
