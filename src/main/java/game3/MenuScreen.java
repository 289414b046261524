/*
 * Runs a menu screen. show() resets world, theme and layout state and rebuilds the two buttons.
 * onShow() advances a wrapping scroll offset. render() draws the game scene with a framed title
 * and one row per menu label. handleInput() moves the selection by key or pointer, then lets the
 * base class read input before the key flags are cleared. Code 1000 wipes stored records and
 * rebuilds scenes. Layout numbers come from an int table decoded once at class load, and menu
 * position and size are set only in show().
 */
package game3;

public final class MenuScreen extends BaseScreen implements Listener
{
	private int menuX;
	private int menuY;
	private int menuWidth;
	private int menuHeight;
	/**
	 * This is the index into Strings.menuLabels of the highlighted row; render() compares each row
	 * index against it.
	 */
	private int selectedIndex = constants[0];
	private static String recordName;
	private static String constantData;
	private static int[] constants;

	@Override
	public final void show()
	{
		World.bottomBoundary = GameScreen.screenHeight;
		
		// The fixed level is used when levelId matches. Otherwise the stored theme is used, which
		// still holds the previous pick because the new theme is chosen only further down.
		if (GameScreen.levelId == constants[1])
			GameScreen.loadLevel(constants[2]);
		else
			GameScreen.loadLevel((int)Config7.theme);

		super.show();

		if (World.cachedData!=null)
			World.cachedData = null;

		// The clock gives a value from 0 to 8, for example 1234567 ms % 9 = 1. Two of those values
		// are then replaced by a third.
		Config7.theme = (byte)(System.currentTimeMillis() % 9);
		if (Config7.theme == constants[3] || Config7.theme == constants[4])
			Config7.theme = (byte)constants[5];
		
		World.setAnimated(constants[6] != 0); 
		// This is the same start value that onShow() wraps back to.
		World.scrollOffset = constants[7];
		
		menuWidth = constants[8];
		menuHeight = constants[9];
		// Smaller menu sizes replace the defaults when the width equals one constant or the height
		// is at most another.
		if (GameScreen.screenWidth == constants[10] || GameScreen.screenHeight <= constants[11])
		{
			menuWidth = constants[12];
			menuHeight = constants[13];			
		}
		
		// Screen and menu sizes are divided by the same constant, and the position is recomputed
		// on every show() from the size chosen above.
		menuX = GameScreen.screenWidth/constants[1] - menuWidth/constants[1];
		menuY = GameScreen.screenHeight/constants[1] - menuHeight/constants[1];
		
		if (GameScreen.screenHeight <= constants[14])
			menuY -= constants[15];

		// With touch the first button has no label text. It reports to this screen with
		// constants[16], the same code handleInput() sends.
		firstTarget = new Widget(GameScreen.touchEnabled ? "" : Strings.firstLabel, this, constants[16], null);
		thirdTarget = new Widget(Strings.secondLabel, GameScreen.instance, constants[17], null);
		
		selectedIndex = constants[0];
		//without touch input another item is selected at start
		if (!GameScreen.touchEnabled)
			selectedIndex = constants[2];
		
		if (GameScreen.touchEnabled && GameScreen.screenWidth >= constants[18])
		{
			//if we have enough space, we have two buttons
			//move first to left
			firstTarget.x = GameScreen.screenWidth/constants[1]-constants[19];
			//move second to right
			thirdTarget.x = GameScreen.screenWidth / constants[1]+constants[20];
			//move both buttons down
			firstTarget.y = thirdTarget.y = GameScreen.screenHeight-constants[21];
		}
	}

	public static void saveSetting(int val)
	{
		// Stores val under the record name decoded in the static block.
		RMS.save(recordName, val);
	}

	@Override
	public final void onMessage(int code, Object data)
	{
		switch (code)
		{
		// Stored records are cleared before scenes are rebuilt and a slot is chosen, and the
		// progress store is flushed last, after those steps. Other codes are ignored.
		case 1000:
			GameScreen.activeDialog=null;
			RMS.clear();
			GameScreen.initScenes();
			MenuScreen2.chooseSlot(constants[2]);
			GameScreen.progressStore.flush();
			break;
		default:
			break;
		}
	}

	@Override
	public final void onShow()
	{
		// Each call moves the offset by constants[6]. Once it passes
		// screenWidth*constants[32]+constants[7], it restarts at constants[7].
		World.scrollOffset+=constants[6];
		if (World.scrollOffset>GameScreen.screenWidth*constants[32]+constants[7])
			World.scrollOffset=constants[7];
		super.onShow();
	}
	
	@Override
	public final void render(Graphics2 g)
	{
		// The whole screen is filled with one colour before the scene is drawn, so earlier drawing
		// is covered.
		g.setColor(constants[2]);
		g.fillRectTile(constants[2], constants[2], GameScreen.screenWidth, GameScreen.screenHeight);
		
		GameScreen.render(g);
		
		UiRenderer.drawButtonFrame(menuX, menuY, menuWidth, menuHeight, g);
		g.setColor(UiRenderer.highlightColor);
		// The title box is sized from the title's measured width plus padding and placed around
		// screenCenterX. The fill and the outline use the same rectangle.
		g.fillRoundRect(GameScreen.screenCenterX - Fonts.FontMetrics.measureWidth(Strings.titleLabel) / constants[1] - constants[22], menuY + constants[23], Fonts.FontMetrics.measureWidth(Strings.titleLabel) + constants[24], constants[25], constants[4], constants[4]);
		g.setColor(UiRenderer.secondaryColor);
		g.drawRoundRectTile(GameScreen.screenCenterX - Fonts.FontMetrics.measureWidth(Strings.titleLabel) / constants[1] - constants[22], menuY + constants[23], Fonts.FontMetrics.measureWidth(Strings.titleLabel) + constants[24], constants[25], constants[4], constants[4]);
		Fonts.FontMetrics.drawText(g, Strings.titleLabel, GameScreen.screenCenterX, menuY + constants[22], constants[1]);	
		
		String[] menuOptions = Strings.menuLabels;
		
		int itemY = menuY + constants[26];
		
		// Row i sits at itemY + i*constants[19]. Each row is filled and outlined, the selected row
		// is drawn again in the secondary colours, and the label is drawn last so it stays on top.
		for (int i = constants[2]; i < menuOptions.length; i++)
		{	
			g.setColor(UiRenderer.highlightColor);

			g.fillRectTile(menuX + constants[15], itemY + i * constants[19], menuWidth - constants[27], constants[28]);
			g.setColor(constants[29]);
			g.drawRectTile(menuX + constants[15], itemY + i * constants[19], menuWidth - constants[27], constants[28]);

			if (i == selectedIndex)
			{
				g.setColor(UiRenderer.secondaryColor);
				g.fillRectTile(menuX + constants[15], itemY + i * constants[19], menuWidth - constants[27], constants[28]);
				
				g.setColor(constants[30]);
				g.drawRectTile(menuX + constants[15], itemY + i * constants[19], menuWidth - constants[27], constants[28]);
			}

			Fonts.BitmapFont.drawText(g, menuOptions[i], menuX + menuWidth / constants[1], itemY + i * constants[19] + constants[31], constants[1]);
		}
	
		super.render(g);
		// These are drawn after super.render(), so the slots appear over what the base class
		// paints.
		UiRenderer.drawItemSlots(g, secondTarget, firstTarget, thirdTarget);
	}
	
	@Override
	public final void handleInput()
	{	
		// moving selection from options
		if (GameScreen.keyDispatched[constants[1]] || GameScreen.keyDispatched[constants[5]] || GameScreen.keyDispatched[constants[4]] || GameScreen.keyDispatched[constants[31]])
		{
			selectedIndex = selectedIndex == 0 ? constants[6]: constants[2];
		}
		

		// handling click to options
		if (GameScreen.pointerActive && GameScreen.isTouchInside(menuX + constants[15], menuY + constants[33], menuWidth - constants[15], constants[34]))
		{
			// The row comes from the pointer height. For example, a touch 2.5 row pitches below
			// the area top gives row 2 by integer division. The row changes only on release.
			if (GameScreen.pointerReleased) selectedIndex = (GameScreen.pointerY-(menuY + constants[33]))/constants[19];
			// This is sent on every frame the pointer is inside, not only on release.
			onMessage(constants[16], null);
		}
		
		super.handleInput();
		
		// This runs after both this class and the base class have read the input flags for the
		// frame.
		GameScreen.clearFlags();

	}

	static {
		recordName = decodeString30(new byte[]{
				  }
				);
		// Both strings decode once at class load. A checksum mismatch yields an empty string,
		// which leaves the constants table empty.
		constantData = decodeString30(new byte[]{
				  (byte) -63, (byte) 116, (byte) -26, (byte) -39, (byte) 115, (byte) -106, (byte) -89,
				  (byte) -65, (byte) 84, (byte) -105, (byte) -21, (byte) 14, (byte) 124, (byte) -21, (byte) 54,
				  (byte) -114, (byte) 46, (byte) 101, (byte) -39, (byte) -77, (byte) 14, (byte) 7, (byte) -54,
				  (byte) -122, (byte) 4, (byte) -89, (byte) 59, (byte) -96, (byte) -116, (byte) 59, (byte) 6,
				  (byte) -31, (byte) 94, (byte) 21, (byte) -119, (byte) 98, (byte) -34, (byte) -9, (byte) 58,
				  (byte) 26, (byte) -98, (byte) -9, (byte) 75, (byte) -84, (byte) 26, (byte) 122, (byte) -42,
				  (byte) 46, (byte) -114, (byte) 7, (byte) 57, (byte) -42, (byte) -82, (byte) -89, (byte) 87,
				  (byte) 28, (byte) -28, (byte) 7, (byte) -101, (byte) -6, (byte) -20, (byte) 91, (byte) -90,
				  (byte) 0, (byte) 94, (byte) -11, (byte) 105, (byte) 38, (byte) 51, (byte) 93, (byte) 90,
				  (byte) 60, (byte) -108, (byte) 93, (byte) -85, (byte) 76, (byte) 59, (byte) -18, (byte) -114,
				  (byte) 78, (byte) -18, (byte) -57, (byte) -41, (byte) -61, (byte) 78, (byte) 71, (byte) -11,
				  (byte) 12, (byte) 68, (byte) 103, (byte) -5, (byte) 65, (byte) 76, (byte) -5, (byte) 70,
				  (byte) 118, (byte) 30, (byte) 85, (byte) -55, (byte) 92, (byte) 30, (byte) 55, (byte) -6,
				  (byte) -112, (byte) 116, (byte) -73, (byte) 11, (byte) -107, (byte) -100, (byte) -53, (byte) 22,
				  (byte) -60, (byte) 78, (byte) 5, (byte) -7, (byte) -114, (byte) -18, (byte) -25, (byte) 42,
				  (byte) 122, (byte) 36, (byte) -57, (byte) 91, (byte) -48, (byte) -84, (byte) 27, (byte) -26,
				  (byte) 26, (byte) 126, (byte) 108, (byte) -32, (byte) 47, (byte) -66, (byte) 21, (byte) -62,
				  (byte) 58, (byte) 124, (byte) 85, (byte) -77, (byte) -116, (byte) -4, (byte) 107, (byte) -82,
				  (byte) 14, (byte) -82, (byte) -27, (byte) 86, (byte) 54, (byte) -114, (byte) -121, (byte) 25,
				  (byte) 12, (byte) -124, (byte) 39, (byte) -59, (byte) 72, (byte) -70,
				  }
				);
		// every four chars of the decoded data form one int constant
		int s = constantData.length() / 4;
		constants = new int[s];
		// Chars are packed from the last constant down, and the order does not change the result.
		// For example, chars 0,0,1,2 give 1<<8 | 2 = 258.
		for (s--; s >= 0; s--)
			constants[s] = (((constantData.charAt(4*s) << 24) | (constantData.charAt(4*s+1) << 16) | (constantData.charAt(4*s+2) << 8) | constantData.charAt(4*s+3)));
		
	}

	private static String decodeString30(byte[] buffer)
	{
		int length = buffer.length - 2;
		byte[] decoded = new byte[length];

		byte[] key = {

		};

		for(int i=0; i<length; i++)
		{

			// Each byte is XORed with i*13 and with the key byte at (i*7+3)&15, then the key byte
			// at i&15 is subtracted, modulo 256.
			decoded[i]=(byte)((((buffer[i] & 0xff) ^ ((i*(13)) & 0xff) ^ (key[(i*7+3) & 0x0f] & 0xff)) - (key[i & 0x0f] & 0xff)) & 0xff);
		}
		// the last two bytes hold a checksum of the decoded text
		int i = 0;
		for (int j = 0; j < length; j++)
			i = (i * 31 + (decoded[j] & 0xff)) & 0x00FFFF;
		// The hash is h = (h*31 + b) & 0xFFFF over the decoded bytes, compared with the last two
		// input bytes read big-endian. For example, decoded bytes 2,5 give 67, so the trailer must
		// be 0x00, 0x43.
		if (i != ((buffer[length] & 0xff) << 8 | (buffer[length+1] & 0xff)))
			return "";
	
		String decodedString = "";
		try {
			decodedString = new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	
		return decodedString;
	}

}
