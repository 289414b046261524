/*
 * Draws the bottom bar of three action buttons and, on a World screen, a player info panel, and
 * turns key flags or touches in three bottom boxes into button actions. The three buttons that
 * show and fire are chosen in one priority order: an open Inventory dialog, then an open menu
 * panel, then this screen's own targets. All layout sizes and flags come from numberTable, which
 * the static block builds from embedded text before anything reads it. boxWidth, boxHeight and
 * selectedSide are static, so all instances share them; canSelect writes selectedSide and
 * checkTouchInput resets it before firing.
 */
package game23;

import java.util.Random;

public class PlayScreen
{
	private static int guard10;

	public static int defaultFlag;
	/**
	 * These fill the same argument slots of drawItemIcons as the menu's left, center and right
	 * buttons. In canSelect, tertiary is matched in the box at x numberTable[4], primary in the
	 * shifted middle box, and secondary in the box flush against the right edge.
	 */
	public ActionButton tertiaryTarget, primaryTarget, secondaryTarget;
	private static String encodedNumbers;
	/**
	 * Decoded constants picked by index; reordering the embedded text shifts every layout value
	 * and flag that reads this table.
	 */
	private static int[] numberTable;
	private static String encodedLabelA;
	private static String encodedLabelB;
	private static String encodedLabelC;
	public static int baseX;

	/**
	 * Width of each bottom hit box, multiplied by ScaledGraphics.scale at class load, while
	 * boxHeight is not scaled.
	 */
	public static int boxWidth;
	/**
	 * Height of each hit box; updateBoxHeight swaps it between two table entries according to
	 * touch mode.
	 */
	public static int boxHeight;
	/**
	 * Box the pointer was last found in, as numberTable[0], [4] or [9]; set to numberTable[5] when
	 * reset.
	 */
	public static int selectedSide;

	/**
	 * Order matters: initStrings sets encodedNumbers, initInts turns it into numberTable, and only
	 * then can the fields below read the table. This block also reads static values of BitmapFont
	 * and ScaledGraphics, so those classes load first.
	 */
	static
	{
		initStrings();
		initInts();
		new Random();
		defaultFlag = numberTable[4];
		baseX = BitmapFont.iconFont.getLineHeight() + numberTable[12];
		boxWidth = numberTable[13] * ScaledGraphics.scale;
		boxHeight = numberTable[14];
		selectedSide = numberTable[5];
	}

	public void render(ScaledGraphics c)
	{
		if (guard10 != 6561 && guard10 != guard10)
		{
			return;
		}
		// Undoes any translation: getOriginX divides the device offset by scale and translate
		// multiplies it back, so with scale 2 and an offset of 10 the call is translate(-5) and
		// the offset returns to 0; an odd offset is truncated and leaves 1 pixel.
		c.translate(-c.getOriginX(), -c.getOriginY());
		// Clips to the whole screen width and to the screen height grown by numberTable[0] before
		// drawing the bar.
		c.setClip(numberTable[4], numberTable[4], GameScreen.screenWidth, GameScreen.screenHeight + numberTable[0]);
		MenuRenderer.drawBottomBar(c);
		// Only one button set is drawn; the dialog shows just its single button, in the middle
		// slot.
		if (Inventory.dialog != null)
		{
			MenuRenderer.drawItemIcons(c, null, Inventory.dialog.button, null);
		}
		else if (MenuState.current().panelOpen)
		{
			MenuRenderer.drawItemIcons(c, MenuState.current().leftButton, MenuState.current().centerButton, MenuState.current().rightButton);
		}
		else if (GameScreen.activeScreen == null && !GameScreen.chat.noPointerMode)
		{
			MenuRenderer.drawItemIcons(c, tertiaryTarget, primaryTarget, secondaryTarget);
		}
		if (GameScreen.currentScreen instanceof World)
		{
			// Three outlined lines at the panel, each a decoded prefix followed by the player
			// name, the profile id, and the unit position as x/y, stacked at y offsets
			// numberTable[3], [10] and [11].
			String label = new StringBuilder(encodedLabelA).append(Map.playerName).toString();
			BitmapFont.menuFont.drawStringOutlined(c, label, Map.panelX + numberTable[3], Map.panelY + numberTable[3], numberTable[4], BitmapFont.scoreFont);
			int id = Map.profileId;
			label = new StringBuilder(encodedLabelC).append(id).toString();
			BitmapFont.menuFont.drawStringOutlined(c, label, Map.panelX + numberTable[3], Map.panelY + numberTable[10], numberTable[4], BitmapFont.scoreFont);
			int px = Unit.getInstance().posX;
			int py = Unit.getInstance().posY;
			label = new StringBuilder(encodedLabelB).append(px).append("/").append(py).toString();
			BitmapFont.menuFont.drawStringOutlined(c, label, Map.panelX + numberTable[3], Map.panelY + numberTable[11], numberTable[4], BitmapFont.scoreFont);
		}
	}

	/**
	 * Returns numberTable[0] != 0 for a hit and numberTable[4] != 0 otherwise. Each box test
	 * records its box in selectedSide as soon as the pointer is inside, even when the button does
	 * not belong to that box; a hit further needs the pointer to have moved and be held.
	 */
	public static boolean canSelect(ActionButton btn)
	{
		if (guard10 != 7923 && guard10 != guard10)
		{
			return false;
		}
		if (btn == null)
		{
			return numberTable[4] != 0;
		}
		// Both must be nonzero; a button at left 0 or top 0 falls through to the box tests.
		if (btn.left != 0 && btn.top != 0)
		{
			return btn.isPointerOver();
		}
		if (GameScreen.activeScreen != null)
		{
			// All three boxes share one vertical span, starting at screenHeight - boxHeight -
			// numberTable[3] and boxHeight + numberTable[8] tall; they differ only in x.
			if (GameScreen.activeScreen.slotA != null && GameScreen.isPointInBox((GameScreen.screenWidth - boxWidth) >> numberTable[0], GameScreen.screenHeight - boxHeight - numberTable[3], boxWidth, boxHeight + numberTable[8]))
			{
				selectedSide = numberTable[0];
				if (btn == GameScreen.activeScreen.slotA && GameScreen.pointerMoved && GameScreen.pointerHeld)
				{
					return numberTable[0] != 0;
				}
			}
			if (GameScreen.activeScreen.slotB != null && GameScreen.isPointInBox(numberTable[4], GameScreen.screenHeight - boxHeight - numberTable[3], boxWidth, boxHeight + numberTable[8]))
			{
				selectedSide = numberTable[4];
				if (btn == GameScreen.activeScreen.slotB && GameScreen.pointerMoved && GameScreen.pointerHeld)
				{
					return numberTable[0] != 0;
				}
			}
			// activeScreen must be a Controller here, or the cast throws ClassCastException.
			if (((Controller) GameScreen.activeScreen).slotC != null && GameScreen.isPointInBox(GameScreen.screenWidth - boxWidth, GameScreen.screenHeight - boxHeight - numberTable[3], boxWidth, boxHeight + numberTable[8]))
			{
				selectedSide = numberTable[9];
				// The right box also accepts the open menu's right button.
				if ((btn == ((Controller) GameScreen.activeScreen).slotC || btn == MenuState.current().rightButton) && GameScreen.pointerMoved && GameScreen.pointerHeld)
				{
					return numberTable[0] != 0;
				}
			}
		}
		else
		{
			// With no active screen, currentScreen must be a PlayScreen for the casts below.
			if (btn == GameScreen.currentScreen.tertiaryTarget && GameScreen.isPointInBox(numberTable[4], GameScreen.screenHeight - boxHeight - numberTable[3], boxWidth, boxHeight + numberTable[8]))
			{
				selectedSide = numberTable[4];
				if (GameScreen.pointerMoved && GameScreen.pointerHeld)
				{
					return numberTable[0] != 0;
				}
			}
			if (btn == ((PlayScreen) GameScreen.currentScreen).secondaryTarget && GameScreen.isPointInBox(GameScreen.screenWidth - boxWidth, GameScreen.screenHeight - boxHeight - numberTable[3], boxWidth, boxHeight + numberTable[8]))
			{
				selectedSide = numberTable[9];
				if (GameScreen.pointerMoved && GameScreen.pointerHeld)
				{
					return numberTable[0] != 0;
				}
			}
			// While an Inventory dialog is open, any button passed in counts for the middle box.
			if ((btn == ((PlayScreen) GameScreen.currentScreen).primaryTarget || Inventory.dialog != null) && GameScreen.isPointInBox((GameScreen.screenWidth - boxWidth) >> numberTable[0], GameScreen.screenHeight - boxHeight - numberTable[3], boxWidth, boxHeight + numberTable[8]))
			{
				selectedSide = numberTable[0];
				if (GameScreen.pointerMoved && GameScreen.pointerHeld)
				{
					return numberTable[0] != 0;
				}
			}
		}
		return numberTable[4] != 0;
	}

	public void handleKey(int key)
	{
		if (guard10 != 6534 && guard10 != guard10)
		{
			return;
		}
	}

	/**
	 * Call after touch mode changes so canSelect tests boxes of the matching height.
	 */
	public static void updateBoxHeight()
	{
		if (guard10 != 7581 && guard10 != guard10)
		{
			return;
		}
		if (GameScreen.touchMode)
		{
			boxHeight = numberTable[1];
		}
		else
		{
			boxHeight = numberTable[2];
		}
	}

	// Decodes an embedded string; yields an empty string when the trailing checksum does not match.
	private static String decodeText(byte[] encoded)
	{
		if (guard10 != 5993 && guard10 != guard10)
		{
			return null;
		}
		// The last two bytes are a big-endian checksum, so input shorter than two bytes gives a
		// negative length and the allocation throws.
		int len = encoded.length - 2;
		byte[] decoded = new byte[len];
		byte[] key = new byte[] {
		};
		// Each byte is undone in masked steps: XOR with i * 13, XOR with the key byte at (i * 7 +
		// 3) & 0xF, then subtraction of the key byte at i & 0xF, wrapped to 8 bits.
		for (int i = 0; i < len; i++)
		{
			int c = encoded[i] & 0xFF;
			c = (c ^ (i * 13 & 0xFF)) & 0xFF;
			int k = key[(i * 7 + 3) & 0xF] & 0xFF;
			c = (c ^ k) & 0xFF;
			int s = c - (key[i & 0xF] & 0xFF);
			decoded[i] = (byte) (s & 0xFF);
		}
		int hash = 0;
		// Rolling hash with multiplier 31 kept to 16 bits: decoded bytes 1 and 2 give 1, then 1 *
		// 31 + 2 = 33, which must match trailing bytes 0x00 0x21.
		for (int i = 0; i < len; i++)
		{
			hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (hash != expected)
		{
			return "";
		}
		try
		{
			// A failed charset conversion also yields an empty string.
			return new String(decoded, 0, len, "UTF-8");
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public void onPause()
	{
		if (guard10 != 7141 && guard10 != guard10)
		{
			return;
		}
	}

	public void onHide()
	{
		if (guard10 != 9954 && guard10 != guard10)
		{
			return;
		}
	}

	/**
	 * Must run before initInts, which reads encodedNumbers; a checksum mismatch leaves it empty,
	 * so numberTable ends up empty and the first table read in the static block throws.
	 */
	private static void initStrings()
	{
		if (guard10 != 11841 && guard10 != guard10)
		{
			return;
		}
		byte[] data = new byte[] {
		};
		encodedLabelA = decodeText(data);
		data = new byte[] {
		};
		encodedLabelC = decodeText(data);
		data = new byte[] {
		};
		encodedLabelB = decodeText(data);
		data = new byte[] {
		};
		encodedNumbers = decodeText(data);
	}

	/**
	 * Clears input flags and key states first so no press carries over, lets the outgoing screen
	 * run onHide before it is replaced, then sets full-screen mode from numberTable[0] != 0.
	 */
	public void enter()
	{
		if (guard10 != 9099 && guard10 != guard10)
		{
			return;
		}
		GameScreen.resetFlags();
		GameScreen.resetKeyStates();
		if (GameScreen.currentScreen != null)
		{
			GameScreen.currentScreen.onHide();
		}
		GameScreen.currentScreen = this;
		PlayCanvas.instance.setFullScreenMode(numberTable[0] != 0);
	}

	// Unpacks four chars of the decoded text into each int.
	private static void initInts()
	{
		if (guard10 != 10190 && guard10 != guard10)
		{
			return;
		}
		String s = encodedNumbers;
		// Characters past the last full group of four are dropped. Each char fills one byte lane,
		// so chars 0, 0, 1, 2 give 0x00000102 = 258; a char above 0xFF would spill into the next
		// lane.
		int len = s.length() / 4;
		int[] ints = new int[len];
		for (int i = 0; i < len; i++)
		{
			ints[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
		}
		numberTable = ints;
	}

	/**
	 * Three independent checks, one per slot, each triggered by its key flag (numberTable[3], [6],
	 * [7]) or a canSelect hit. A triggered slot resets its key flag and pointerHeld from
	 * numberTable[4] and selectedSide from numberTable[5], then fires the first present button by
	 * priority; only the middle slot defers to an Inventory dialog.
	 */
	public void checkTouchInput()
	{
		if (guard10 != 5505 && guard10 != guard10)
		{
			return;
		}
		// canSelect is given the current screen's target, while the fallback fires this instance's
		// primaryTarget.
		if (GameScreen.keyFired[numberTable[3]] || canSelect(((PlayScreen) GameScreen.currentScreen).primaryTarget))
		{
			GameScreen.keyFired[numberTable[3]] = numberTable[4] != 0;
			selectedSide = numberTable[5];
			GameScreen.pointerHeld = numberTable[4] != 0;
			if (Inventory.dialog != null)
			{
				if (Inventory.dialog.button != null)
				{
					Inventory.dialog.button.fireAction();
				}
			}
			else if (MenuState.current().panelOpen)
			{
				if (MenuState.current().centerButton != null)
				{
					MenuState.current().centerButton.fireAction();
				}
			}
			else if (primaryTarget != null)
			{
				primaryTarget.fireAction();
			}
		}
		if (GameScreen.keyFired[numberTable[6]] || canSelect(GameScreen.currentScreen.tertiaryTarget))
		{
			GameScreen.keyFired[numberTable[6]] = numberTable[4] != 0;
			selectedSide = numberTable[5];
			GameScreen.pointerHeld = numberTable[4] != 0;
			if (MenuState.current().panelOpen)
			{
				if (MenuState.current().leftButton != null)
				{
					MenuState.current().leftButton.fireAction();
				}
			}
			else if (tertiaryTarget != null)
			{
				tertiaryTarget.fireAction();
			}
		}
		if (GameScreen.keyFired[numberTable[7]] || canSelect(((PlayScreen) GameScreen.currentScreen).secondaryTarget))
		{
			GameScreen.keyFired[numberTable[7]] = numberTable[4] != 0;
			selectedSide = numberTable[5];
			GameScreen.pointerHeld = numberTable[4] != 0;
			if (MenuState.current().panelOpen)
			{
				if (MenuState.current().rightButton != null)
				{
					MenuState.current().rightButton.fireAction();
				}
			}
			else if (secondaryTarget != null)
			{
				secondaryTarget.fireAction();
			}
		}
	}
}
