/*
 * A menu screen that draws a centred box with a title plate and a highlighted row, tracks the
 * selection from keys and pointer drags, and on callback id 1000 saves the selected value and
 * exits the program. activate computes the box size and origin that render and handleKeys rely on,
 * so it has to run before either of them. Every layout size, colour, key index and id comes from
 * keyTable, which the static initializer fills from keyData after initStrings has decoded it.
 */
package game16;

public final class MenuScreen extends GameScreen2 implements Callback
{
	private int selectedIndex;

	private int width;
	private int height;
	private int originX;
	private int originY;
	private static int opaqueCounter;
	private static String label0;
	private static String label1;
	private static String label2;
	private static String imagePath;
	private static String downImagePath;
	private static String storeName;
	private static String keyData;
	private static String fallbackLabel;
	private static String titleText;
	private static int[] keyTable;

	static
	{
		initStrings();
		loadKeyTable();
	}

	public MenuScreen()
	{
		// This is the starting selection, and activate sets it again each time the screen is
		// entered.
		selectedIndex = MenuScreen.keyTable[0];
	}

	@Override
	public final void render(final ScaledGraphics scaledGraphics)
	{
		if (MenuScreen.opaqueCounter != MenuScreen.opaqueCounter)
		{
			final int opaqueCounter_ = MenuScreen.opaqueCounter;
		}
		// The clip covers the whole screen before the background is drawn, so later clips in
		// render only narrow it.
		scaledGraphics.setColor(MenuScreen.keyTable[2]);
		scaledGraphics.setClip(MenuScreen.keyTable[2], MenuScreen.keyTable[2], MainCanvas.screenWidth, MainCanvas.screenHeight);
		MainCanvas.drawBackground(scaledGraphics);
		HudRenderer.drawSelectedBox(originX, originY, width, height, scaledGraphics);
		// Title string
		final String titleText = MenuScreen.titleText;
		scaledGraphics.setColor(HudRenderer.dimColor);
		// The title plate is offset from halfWidth by the text width divided by keyTable[1] and by
		// the margin keyTable[18]. Its width pads the text width by keyTable[20], and its corners
		// are rounded by keyTable[4].
		scaledGraphics.fillRoundRect(
				MainCanvas.halfWidth - BitmapFont.FONT_NUMERIC.stringWidth(titleText) / MenuScreen.keyTable[1] - MenuScreen.keyTable[18],
				originY + MenuScreen.keyTable[19],
				BitmapFont.FONT_NUMERIC.stringWidth(titleText) + MenuScreen.keyTable[20],
				MenuScreen.keyTable[21],
				MenuScreen.keyTable[4],
				MenuScreen.keyTable[4]);
		scaledGraphics.setColor(HudRenderer.normalColor);
		// The outline uses exactly the same geometry as the fill, so the border sits on the plate.
		scaledGraphics.drawRoundRect(
				MainCanvas.halfWidth - BitmapFont.FONT_NUMERIC.stringWidth(titleText) / MenuScreen.keyTable[1] - MenuScreen.keyTable[18],
				originY + MenuScreen.keyTable[19],
				BitmapFont.FONT_NUMERIC.stringWidth(titleText) + MenuScreen.keyTable[20],
				MenuScreen.keyTable[21],
				MenuScreen.keyTable[4],
				MenuScreen.keyTable[4]);
		// The last argument, keyTable[1], is passed to drawString as the placement mode for the
		// title at halfWidth.
		BitmapFont.FONT_NUMERIC.drawString(scaledGraphics, titleText, MainCanvas.halfWidth, originY + MenuScreen.keyTable[18], MenuScreen.keyTable[1]);

		// The array has keyTable[22] slots, the three labels go to slots keyTable[2], [6] and [1],
		// and any other slot stays null.
		final String[] strings = new String[MenuScreen.keyTable[22]];
		strings[MenuScreen.keyTable[2]] = MenuScreen.label0;
		strings[MenuScreen.keyTable[6]] = MenuScreen.label1;
		strings[MenuScreen.keyTable[1]] = MenuScreen.label2;
		// Only the entry at keyTable[2] is set, and the rest default to 0, so every entry selects
		// label slot 0 or keyTable[2].
		final int[] array = new int[MenuScreen.keyTable[6]];
		array[MenuScreen.keyTable[2]] = MenuScreen.keyTable[2];
		final int[] indices = array;
		// The first row starts keyTable[23] below the top of the box.
		int localY = originY + MenuScreen.keyTable[23];
		for (int i = MenuScreen.keyTable[2]; i < indices.length; ++i)
		{
			// An index outside the strings array shows fallbackLabel instead of throwing.
			final String s3 = (indices[MenuScreen.keyTable[2]] >= 0 && indices[MenuScreen.keyTable[2]] < strings.length)
					? strings[indices[MenuScreen.keyTable[2]]]
							: MenuScreen.fallbackLabel;
							scaledGraphics.setColor(HudRenderer.dimColor);
							scaledGraphics.setClip(
									originX + MenuScreen.keyTable[15],
									localY,
									width - MenuScreen.keyTable[24],
									MenuScreen.keyTable[25]);
							// The row rectangle is inset keyTable[15] from originX, narrowed by
							// keyTable[24] and keyTable[25] tall, and it is filled with colour
							// keyTable[26].
							scaledGraphics.setColor(MenuScreen.keyTable[26]);
							scaledGraphics.fillRect(
									originX + MenuScreen.keyTable[15],
									localY,
									width - MenuScreen.keyTable[24],
									MenuScreen.keyTable[25]);
							// The row is repainted in colour keyTable[27] when selectedIndex is 0,
							// which marks it as chosen.
							if (selectedIndex == 0)
							{
								scaledGraphics.setColor(HudRenderer.normalColor);
								scaledGraphics.setClip(
										originX + MenuScreen.keyTable[15],
										localY,
										width - MenuScreen.keyTable[24],
										MenuScreen.keyTable[25]);
								scaledGraphics.setColor(MenuScreen.keyTable[27]);
								scaledGraphics.fillRect(
										originX + MenuScreen.keyTable[15],
										localY,
										width - MenuScreen.keyTable[24],
										MenuScreen.keyTable[25]);
							}
							// The label is drawn at originX plus the box width divided by
							// keyTable[1], and keyTable[28] below the row top.
							BitmapFont.FONT_LARGE.drawString(
									scaledGraphics,
									s3,
									originX + width / MenuScreen.keyTable[1],
									localY + MenuScreen.keyTable[28],
									MenuScreen.keyTable[1]);

		}
		// The base screen draws after the menu and so appears over it, and then the item slots are
		// drawn from the button fields.
		super.render(scaledGraphics);
		HudRenderer.drawItemSlots(scaledGraphics, itemLeft, itemRight, itemDown);
	}

	private static String decodeString119(final byte[] array)
	{
		if (MenuScreen.opaqueCounter != MenuScreen.opaqueCounter)
		{
			final int opaqueCounter = MenuScreen.opaqueCounter;
		}
		// n excludes the two trailing checksum bytes.
		final int n = array.length - 2;
		final byte[] array2 = new byte[n];
		final byte[] array3 = {};
		for (int i = 0; i < n; ++i)
		{
			final byte[] array4 = array2;
			final int n2 = i;
			// The result is (byte XOR i*13 XOR table byte) minus a second table byte, kept to 8
			// bits.
			final byte b = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
			array4[n2] = b;
		}
		// the last two bytes hold a checksum of the decoded text
		int i2 = 0;
		for (int j = 0; j < n; ++j)
		{
			// The hash is multiplied by 31 and masked to 16 bits, so bytes 4 and 5 give 4*31+5 =
			// 129.
			i2 = (i2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
		}
		// A checksum mismatch gives an empty string, and so does a UTF-8 failure.
		if (i2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF)))
		{
			return "";
		}
		try
		{
			return new String(array2, 0, n, "UTF-8");
		}
		catch (Exception ex)
		{
			return "";
		}
	}

	private static void loadKeyTable()
	{
		if (MenuScreen.opaqueCounter != MenuScreen.opaqueCounter)
		{
			final int opaqueCounter = MenuScreen.opaqueCounter;
		}
		// every four chars pack one int
		final String keyData = MenuScreen.keyData;
		// Four characters make one int, and any leftover characters are dropped.
		final int keyTable = keyData.length() / 4;
		MenuScreen.keyTable = new int[keyTable];
		for (int i = 0; i < keyTable; ++i)
		{
			MenuScreen.keyTable[i] = (keyData.charAt(i * 4) << 24 | keyData.charAt(i * 4 + 1) << 16 | keyData.charAt(i * 4 + 2) << 8 | keyData.charAt(i * 4 + 3));
		}
	}

	@Override
	public final void activate()
	{
		if (MenuScreen.opaqueCounter != MenuScreen.opaqueCounter)
		{
			final int opaqueCounter = MenuScreen.opaqueCounter;
		}
		// The game view is given the full screen height while the menu is up.
		Game.viewHeight = MainCanvas.screenHeight;
		// The screen choice uses the previous Config.variant, because a new variant is only picked
		// further down.
		if (MainCanvas.screenId == MenuScreen.keyTable[1])
		{
			MainCanvas.setScreen(MenuScreen.keyTable[2]);
		}
		else
		{
			MainCanvas.setScreen(Config.variant);
		}
		// The base activation runs after the screen switch but before the layout below is set up.
		super.activate();
		if (Game.overlay != null)
		{
			Game.overlay = null;
		}
		// currentTimeMillis is non-negative, so the variant is 0 to 8, for example 1000000000007 %
		// 9 = 1. A value equal to keyTable[3] or [4] is replaced by keyTable[5].
		Config.variant = (byte)(System.currentTimeMillis() % 9L);
		if (Config.variant == MenuScreen.keyTable[3] || Config.variant == MenuScreen.keyTable[4])
		{
			Config.variant = (byte)MenuScreen.keyTable[5];
		}
		Game.setFlag(MenuScreen.keyTable[6] != 0);
		// The frame counter restarts here, and onShow advances it.
		Game.frameCounter = MenuScreen.keyTable[7];
		width = MenuScreen.keyTable[8];
		height = MenuScreen.keyTable[9];
		// A smaller box is used when the screen width equals keyTable[10] or the height is at most
		// keyTable[11].
		if (MainCanvas.screenWidth == MenuScreen.keyTable[10] || MainCanvas.screenHeight <= MenuScreen.keyTable[11])
		{
			width = MenuScreen.keyTable[12];
			height = MenuScreen.keyTable[13];
		}
		// The screen size and the box size are each divided by keyTable[1] before subtracting, so
		// integer rounding can shift the box by a pixel.
		originX = MainCanvas.screenWidth / MenuScreen.keyTable[1] - width / MenuScreen.keyTable[1];
		originY = MainCanvas.screenHeight / MenuScreen.keyTable[1] - height / MenuScreen.keyTable[1];
		// On short screens the box is raised by keyTable[15].
		if (MainCanvas.screenHeight <= MenuScreen.keyTable[14])
		{
			originY -= MenuScreen.keyTable[15];
		}
		// The buttons report ids keyTable[16] and keyTable[17] and are given no callback object.
		itemLeft = new Button(MenuScreen.imagePath, MainCanvas.instance, MenuScreen.keyTable[16], null);
		itemDown = new Button(MenuScreen.downImagePath, MainCanvas.instance, MenuScreen.keyTable[17], null);
		selectedIndex = MenuScreen.keyTable[0];
		// Without pointer input the selection starts at keyTable[2], so a row is selected for the
		// keys.
		if (!MainCanvas.pointerSupported)
		{
			selectedIndex = MenuScreen.keyTable[2];
		}
	}

	@Override
	public final void notify(final int n, final Object o)
	{
		if (MenuScreen.opaqueCounter != MenuScreen.opaqueCounter)
		{
			final int opaqueCounter = MenuScreen.opaqueCounter;
		}
		switch (n)
		{
		case 1000:
		{
			final int[] array;
			// These are the same indices that render builds, so a selection maps to the value
			// render shows.
			final int[] indices = array = new int[MenuScreen.keyTable[6]];
			final int n2 = MenuScreen.keyTable[2];
			array[n2] = MenuScreen.keyTable[2];
			// A selection out of range does nothing.
			if (selectedIndex >= 0 && selectedIndex < indices.length)
			{
				final int value = indices[selectedIndex];
				MainCanvas.currentDialog = null;
				RMS.deleteAllResInNso();
				// The value is saved after the delete call, and then the process exits with status
				// keyTable[0], so nothing after this point runs.
				RMS.saveInt(MenuScreen.storeName, value);
				System.exit(MenuScreen.keyTable[0]);
			}
			break;
		}
		default:
			break;
		}
	}

	private static void initStrings()
	{
		if (MenuScreen.opaqueCounter != MenuScreen.opaqueCounter)
		{
			final int opaqueCounter = MenuScreen.opaqueCounter;
		}
		imagePath = decodeString119(new byte[] {});
		downImagePath = decodeString119(new byte[] {});
		titleText = decodeString119(new byte[] { -127, -30, 108, -42, -14, -53, -57, 82, -62, 1, 98, -109, 11, 112, 0, 103, -40, -17, 47, 85, -68 });
		label0 = decodeString119(new byte[] {});
		label1 = decodeString119(new byte[] {});
		label2 = decodeString119(new byte[] {});
		fallbackLabel = decodeString119(new byte[] {});
		storeName = decodeString119(new byte[] {});
		keyData = decodeString119(new byte[] {});
	}

	@Override
	public final void onShow()
	{
		if (MenuScreen.opaqueCounter != MenuScreen.opaqueCounter)
		{
			final int opaqueCounter = MenuScreen.opaqueCounter;
		}
		// The counter grows by keyTable[6] each time onShow is called and returns to keyTable[7]
		// once it passes screenWidth*keyTable[22]+keyTable[7].
		Game.frameCounter += MenuScreen.keyTable[6];
		if (Game.frameCounter > MainCanvas.screenWidth * MenuScreen.keyTable[22] + MenuScreen.keyTable[7])
		{
			Game.frameCounter = MenuScreen.keyTable[7];
		}
		super.onShow();
	}

	@Override
	public final void handleKeys()
	{
		if (MenuScreen.opaqueCounter != MenuScreen.opaqueCounter)
		{
			final int opaqueCounter = MenuScreen.opaqueCounter;
		}
		final int[] array;
		final int[] indices = array = new int[MenuScreen.keyTable[6]];
		final int n = MenuScreen.keyTable[2];
		array[n] = MenuScreen.keyTable[2];
		final int length = indices.length;
		// Any of the four tapped keys at indices keyTable[1], [5], [4] or [28] moves the selection
		// to keyTable[2].
		if (MainCanvas.keyTapped[MenuScreen.keyTable[1]] || MainCanvas.keyTapped[MenuScreen.keyTable[5]] || MainCanvas.keyTapped[MenuScreen.keyTable[4]] || MainCanvas.keyTapped[MenuScreen.keyTable[28]])
		{
			final int n4 = selectedIndex;
			selectedIndex = MenuScreen.keyTable[2];
		}
		if (MainCanvas.pointerDown && MainCanvas.dragging)
		{
			final int n5;
			// A drag only counts when the pointer is between 0 and keyTable[30] below
			// originY+keyTable[29]. Because the offset is less than the divisor, the index below
			// is always 0.
			if ((n5 = MainCanvas.pointerY - (originY + MenuScreen.keyTable[29])) >= 0 && n5 < MenuScreen.keyTable[30])
			{
				selectedIndex = n5 / MenuScreen.keyTable[30];
				// The selection is passed to notify with id keyTable[31], which only acts when
				// that id is 1000.
				notify(MenuScreen.keyTable[31], null);
			}
		}
		super.handleKeys();
	}
}
