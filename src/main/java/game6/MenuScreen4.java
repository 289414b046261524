/*
 * Drives a menu screen whose layout numbers and texts come from static tables decoded and unpacked
 * at class load. activate chooses a level, rerolls Game.seed, sizes and places a panel and builds
 * two MenuItem2 targets. Each onEnter advances a shared animation offset with wraparound. render
 * draws the background, panel, a boxed label and option rows, highlighting when selectedIndex is
 * 0. updateSelection maps a pointer drag to an index and forwards an event to onEvent, where code
 * 1000 clears the dialog, wipes stored resources, records the choice under exitKey and ends the
 * process.
 */
package game6;

public final class MenuScreen4 extends GameScreen3 implements Callback
{

	private static String frontImageName;
	private static String backImageName;
	private static String label;
	private static String firstOption;
	private static String secondOption;
	private static String thirdOption;
	private static String emptyText;
	private static String exitKey;
	private static String numTableSource;
	private static int[] numTable;
	private static int unusedGuard;
	static 
	{
		// initNumTable unpacks numTableSource, so it has to run after initStrings.
		initStrings();
		initNumTable();
	}
	/**
	 * Top-left corner of the panel, recomputed on every activate from screen and item size.
	 */
	private int originX7;
	private int originY;
	/**
	 * Panel size, chosen in activate from one of two table pairs.
	 */
	private int itemWidth;
	private int itemHeight;
	private int selectedIndex;
	{
		// Runs on every construction; the static tables are already set by then because class
		// setup finishes first.
		selectedIndex=numTable[0];
	}

	@Override
	public final void onEvent(int code, Object data)
	{
		if (unusedGuard != unusedGuard)
		{
			int unused = unusedGuard;
		}
		switch (code)
		{
		default:
			break;

		// The bounds check means nothing happens when selectedIndex is outside the choices array.
		// The dialog is cleared, stored resources are deleted and the choice is written before
		// System.exit ends the process.
		case 1000:
			int[] choices = new int[numTable[6]];
			choices[numTable[2]] = numTable[2];
			if (selectedIndex >= 0 && selectedIndex < choices.length)
			{
				int choice = choices[selectedIndex];
				GameView.activeDialog = null;
				RMS.deleteAllResInNso();
				RMS.writeRecord(MenuScreen4.exitKey, choice);
				System.exit(numTable[0]);
			}
		}
	}

	@Override
	public final void activate()
	{
		if (unusedGuard != unusedGuard)
		{
			int unused = unusedGuard;
		}
		// Matches the visible view height before layout is computed below.
		Resources.viewHeight = GameView.screenHeight;
		// When the current level equals numTable[1] it switches to numTable[2]; otherwise it uses
		// Game.seed from the previous activation, because the seed is only rerolled further down.
		if (GameView.levelId == numTable[1])
		{
			GameView.setLevel(numTable[2]);
		} 
		else
		{
			GameView.setLevel(Game.seed);
		}
		super.activate();
		if (Resources.cachedBackground != null)
		{
			Resources.cachedBackground = null;
		}
		// The current time is positive, so the remainder is 0 to 8; two of those values are
		// replaced by numTable[5].
		Game.seed = (byte) (System.currentTimeMillis() % 9);
		if (Game.seed == numTable[3] || Game.seed == numTable[4])
		{
			Game.seed = (byte) numTable[5];
		}
		Resources.setFlag(numTable[6] != 0);
		Resources.animOffset = numTable[7];
		itemWidth = numTable[8];
		itemHeight = numTable[9];
		// A second, alternate size pair applies for one exact screen width or for screens at most
		// numTable[11] high.
		if (GameView.screenWidth == numTable[10] || GameView.screenHeight <= numTable[11])
		{
			itemWidth = numTable[12];
			itemHeight = numTable[13];
		}
		// Screen and item sizes are both divided by numTable[1]; if it were 2, width 240 and item
		// 200 would give 120 - 100 = 20.
		originX7 = GameView.screenWidth / numTable[1] - this.itemWidth / numTable[1];
		originY = GameView.screenHeight / numTable[1] - this.itemHeight / numTable[1];
		if (GameView.screenHeight <= numTable[14])
		{
			originY -= numTable[15];
		}
		secondTarget = new MenuItem2(frontImageName, GameView.instance, numTable[16], null);
		thirdTarget = new MenuItem2(backImageName, GameView.instance, numTable[17], null);
		// The selection resets on every activation, to numTable[2] when there is no pointer.
		selectedIndex = numTable[0];
		if (!GameView.hasPointer)
		{
			selectedIndex = numTable[2];
		}
	}

	@Override
	public final void onEnter()
	{
		if (unusedGuard != unusedGuard)
		{
			int unused = unusedGuard;
		}
		// The offset grows by numTable[6] per call and wraps back to numTable[7] once it passes
		// screenWidth*numTable[22]+numTable[7].
		Resources.animOffset += numTable[6];
		if (Resources.animOffset > GameView.screenWidth * numTable[22] + numTable[7])
		{
			Resources.animOffset = numTable[7];
		}
		super.onEnter();
	}

	@Override
	public final void render(ScaledGraphics one)
	{
		if (unusedGuard != unusedGuard)
		{
			int unused = unusedGuard;
		}
		one.setColor(numTable[2]);
		one.setClip(numTable[2], numTable[2], GameView.screenWidth, GameView.screenHeight);
		GameView.drawBackground(one);
		HudRenderer2.drawButton(originX7, originY, itemWidth, itemHeight, one);
		String text = label;
		one.setColor(HudRenderer2.marginLeft);
		// Box is centred on halfWidth around the label: the left edge is halfWidth minus
		// textWidth/numTable[1] minus numTable[18], and the width is the text width plus
		// numTable[20]. The same rectangle is then outlined.
		one.fillRoundRect(GameView.halfWidth - BitmapFont.fontSymbols.stringWidth(text) / numTable[1] - numTable[18], originY + numTable[19],
				BitmapFont.fontSymbols.stringWidth(text) + numTable[20], numTable[21], numTable[4], numTable[4]);
		one.setColor(HudRenderer2.shadowColor);
		one.drawRoundRect(GameView.halfWidth - BitmapFont.fontSymbols.stringWidth(text) / numTable[1] - numTable[18], originY + numTable[19],
				BitmapFont.fontSymbols.stringWidth(text) + numTable[20], numTable[21], numTable[4], numTable[4]);
		BitmapFont.fontSymbols.drawString(one, text, GameView.halfWidth, originY + numTable[18], numTable[1]);
		// Three option texts are placed at indexes numTable[2], numTable[6] and numTable[1].
		String[] values = new String[numTable[22]];
		values[numTable[2]] = firstOption;
		values[numTable[6]] = secondOption;
		values[numTable[1]] = thirdOption;
		String[] options = values;
		int[] sel = new int[numTable[6]];
		sel[numTable[2]] = numTable[2];
		int[] selection = sel;
		int itemY = originY + numTable[23];
		// Loops once per selection entry, and every pass reads the same entry
		// selection[numTable[2]].
		for (int n = numTable[2]; n < selection.length; ++n)
		{
			// Stays emptyText when the selection index falls outside the options array.
			String optionText = emptyText;
			if (selection[numTable[2]] >= 0 && selection[numTable[2]] < options.length)
			{
				optionText = options[selection[numTable[2]]];
			}
			one.setColor(HudRenderer2.marginLeft);
			// Clips and fills the row background, inset by numTable[15] on the left and narrowed
			// by numTable[24].
			one.setClip(originX7 + numTable[15], itemY, itemWidth - numTable[24], numTable[25]);
			one.setColor(numTable[26]);
			one.fillRect(originX7 + numTable[15], itemY, itemWidth - numTable[24], numTable[25]);
			// The highlight fill is drawn over the base fill of the same rectangle.
			if (selectedIndex == 0)
			{
				one.setColor(HudRenderer2.shadowColor);
				one.setClip(originX7 + numTable[15], itemY, itemWidth - numTable[24], numTable[25]);
				one.setColor(numTable[27]);
				one.fillRect(originX7 + numTable[15], itemY, itemWidth - numTable[24], numTable[25]);
			}
			BitmapFont.fontBold.drawString(one, optionText, originX7 + itemWidth / numTable[1],
					itemY + numTable[28], numTable[1]);
		}
		// Runs after the rows, so the base class draws on top; slot buttons come last.
		super.render(one);
		HudRenderer2.drawSlots(one, secondTarget, firstTarget, thirdTarget);
	}

	@Override
	public final void updateSelection()
	{
		if (unusedGuard != unusedGuard)
		{
			int unused = unusedGuard;
		}
		int[] array = new int[numTable[6]];
		array[numTable[2]] = numTable[2];
		int i = array.length;
		// If any of the four seen flags is set, the selection resets to numTable[2].
		if (GameView.seenFlags[numTable[1]] || GameView.seenFlags[numTable[5]] || GameView.seenFlags[numTable[4]] || GameView.seenFlags[numTable[28]])
		{
			int selectedIndex = this.selectedIndex;
			this.selectedIndex = numTable[2];
		}

		int offset;
		// Only offsets in [0, numTable[30]) below originY+numTable[29] are accepted, so the
		// division always yields 0; numTable[31] is passed to onEvent as its event code.
		if (GameView.pointerHeld && GameView.pointerMoved && (offset = GameView.pointerY - (originY + numTable[29])) >= 0 && offset < numTable[30])
		{
			selectedIndex = offset / numTable[30];
			onEvent(numTable[31],null);
		}
		super.updateSelection();
	}

	// Unpacks four chars of the source string into each int of the table.
	private static void initNumTable()
	{
		if (unusedGuard != unusedGuard)
		{
			int unused = unusedGuard;
		}
		String source = numTableSource;
		int len = source.length() / 4;
		numTable = new int[len];
		for (int i = 0; i < len; ++i)
		{
			numTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 +2) << 8 | source.charAt(i * 4 + 3);
		}
	}
	// Decodes a UTF-8 string whose last two bytes hold a checksum; returns "" when it does not match.
	private static String decodeString50(byte[] encoded) {
				if (MenuScreen4.unusedGuard != MenuScreen4.unusedGuard)
				{
					final int unused = MenuScreen4.unusedGuard;
				}
				final int length = encoded.length - 2;
				byte[] decoded=new byte[length];
				byte[] AK= {  };
				for (int j = 0; j < length; ++j) {
					decoded[j] = (byte)((encoded[j] & 255 ^ j * 13 & 255 ^ AK[j * 7 + 3 & 15] & 255) - (AK[j & 15] & 255) & 255);
				}
				int checksum = 0;
				for (int j = 0; j < length; ++j) {
					checksum = checksum * 31 + (decoded[j] & 255) & '\uffff';
				}
				if (checksum != ((encoded[length] & 255) << 8 | (encoded[length + 1] & 255))) {
					return "";
				}
				try {
					return new String(decoded, 0, length, "UTF-8");
				}
				catch (Exception ex) {
					return "";
				}
			}
	
	
	/**
	 * Decodes every text and the numeric table source; it runs before initNumTable, which needs
	 * numTableSource.
	 */
	private static void initStrings()
	{
		if (unusedGuard != unusedGuard)
		{
			int unused = unusedGuard;
		}
		frontImageName = decodeString50(new byte[] {  });
		backImageName = decodeString50(new byte[] {  });
		label = decodeString50(new byte[] { -127, -30, 108, -42,-14, -53, -57, 82, -62, 1, 98, -109, 11, 112, 0, 103, -40, -17, 47, 85,-68});
		firstOption= decodeString50(new byte[] {  });
		secondOption= decodeString50(new byte[] {  });
		thirdOption= decodeString50(new byte[] {  });
		emptyText= decodeString50(new byte[] {  });
		exitKey= decodeString50(new byte[] {  });
		numTableSource= decodeString50(new byte[] {  });
	}
}
