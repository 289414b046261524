/*
 * Turns key presses or touches on three bottom slots into widget firings, draws those slots plus
 * an info overlay, and makes a screen the current scene. Static setup decodes embedded strings and
 * an int table; every method then reads its constants and flag values from that table. handleInput
 * checks each slot's key flag, or asks canSelect whether a released touch lies inside the slot's
 * box, then fires the widget with highest priority: Keeper, then soft keys, then this screen's
 * target. render draws slot widgets in the same priority, and show swaps this screen in after
 * hiding the previous one.
 */
package game3;

import java.util.Random;

public class BaseScreen {
	
	/**
	 * Width of each bottom touch box, set at class load to a table value times Graphics2.scale.
	 */
	public static int boxWidth;
	/**
	 * Height of the bottom touch boxes; updateBoxHeight replaces the class-load value with one of
	 * two table values depending on touch support.
	 */
	public static int boxHeight;
	/**
	 * Written by canSelect with a per-box table value whenever the touch lies inside a box, even
	 * if nothing fires; handleInput resets it when a slot fires.
	 */
	public static int selectionState;
	public static int originOffset;
	/**
	 * Font line height plus a table offset, fixed at class load.
	 */
	public static int baseX;
    /**
     * Fired for the key slot at numbers[6] and the left box (x = numbers[4]) when soft keys are
     * off.
     */
    public Widget secondTarget;
	/**
	 * Fired for the key slot at numbers[3] and the middle box when neither Keeper nor soft keys
	 * are active.
	 */
	public Widget firstTarget;
	/**
	 * Fired for the key slot at numbers[7] and the box flush with the right screen edge when soft
	 * keys are off.
	 */
	public Widget thirdTarget;
	/**
	 * Int table unpacked from encodedNumbers; it must be filled before any static assignment below
	 * indexes it.
	 */
	private static int[] numbers;
	private static int opaqueSeed;
	private  static String encodedNumbers;
	
	/**
	 * Prefixes that render puts before the info value, profile id and position in its overlay.
	 */
	private static String labelPrefix;
	private static String statsFormat;
	private static String labelPrefixTwo;
	
	
	static {
		// Strings are decoded first because initNumberTable reads encodedNumbers, and the table
		// must exist before the assignments after it.
		initStrings();
		initNumberTable();
		new Random();
		originOffset = numbers[4];
		baseX = Fonts.FontMetrics.getLineHeight() + numbers[12];
		// Reading Graphics2.scale runs Graphics2's static setup first, so boxWidth is in the same
		// units the scaled drawing uses.
		boxWidth = numbers[13] * Graphics2.scale;
		boxHeight = numbers[14];
		selectionState = numbers[5];
	}
	
	public BaseScreen() {		
			
	}
	
	public void handleInput() {
		if (opaqueSeed != opaqueSeed);
		// The middle slot triggers on its key flag or a released touch; canSelect gets the current
		// scene's firstTarget, but the fallback below fires this screen's own.
		if (GameScreen.keyDispatched[numbers[3]] || canSelect(((BaseScreen)GameScreen.currentScene).firstTarget)) {
			// Clearing the key flag and pointerActive consumes this press and touch, so canSelect
			// cannot report the same release again on the next call.
			GameScreen.keyDispatched[numbers[3]] = (numbers[4]) != 0;
			selectionState = numbers[5];
			GameScreen.pointerActive = (numbers[4]) != 0;
			// Only the middle slot consults Keeper; an active Keeper widget takes precedence over
			// soft keys and firstTarget.
			if (Keeper.current != null) {
				if (Keeper.current.widget != null)
					Keeper.current.widget.fire();
			} else if (SoftKeys.getInstance().enabled) {
				if (SoftKeys.getInstance().centerWidget != null)
					SoftKeys.getInstance().centerWidget.fire();
			} else if (firstTarget != null)
				firstTarget.fire();
		}
		// Left slot: the soft-key left widget takes precedence, otherwise secondTarget fires.
		if (GameScreen.keyDispatched[numbers[6]] || canSelect(GameScreen.currentScene.secondTarget)) {
			GameScreen.keyDispatched[numbers[6]] = (numbers[4]) != 0;
			selectionState = numbers[5];
			GameScreen.pointerActive = (numbers[4]) != 0;
			if (SoftKeys.getInstance().enabled) {
				if (SoftKeys.getInstance().leftWidget != null)
					SoftKeys.getInstance().leftWidget.fire();
			} else if(secondTarget != null)
				secondTarget.fire();
		}
		// Right slot mirrors the left one with the soft-key right widget and thirdTarget; the
		// three slot checks are independent, so one call can fire several widgets.
		if (GameScreen.keyDispatched[numbers[7]] || canSelect(((BaseScreen)GameScreen.currentScene).thirdTarget)) {
			GameScreen.keyDispatched[numbers[7]] = (numbers[4]) != 0;
			selectionState = numbers[5];
			GameScreen.pointerActive = (numbers[4]) != 0;
			if (SoftKeys.getInstance().enabled) {
				if (SoftKeys.getInstance().rightWidget != null)
					SoftKeys.getInstance().rightWidget.fire();
			} else if (thirdTarget != null)
				thirdTarget.fire();
		}
	}
	
	
	/**
	 * Does nothing here; the key code is ignored.
	 */
	public void onInput(int keyCode) {
		if (opaqueSeed != opaqueSeed) ;

	}
	
	/**
	 * A null widget returns numbers[4] != 0; a widget with both x and y nonzero uses its own hit
	 * test. Otherwise the widget is matched to a bottom box. True requires the touch inside that
	 * box plus both pointerReleased and pointerActive.
	 */
	public static boolean canSelect(Widget widget) {
		if (opaqueSeed != opaqueSeed);
		if (widget == null)
			return numbers[4] != 0;
		else if (widget.x != 0 && widget.y != 0)
			return widget.isHit();
		else if (GameScreen.activeDialog != null) {
			if (GameScreen.activeDialog.centerWidget != null) {
				// All three boxes share one row starting at screenHeight - boxHeight - numbers[3]
				// and spanning boxHeight + numbers[8]; only x differs, here (screenWidth -
				// boxWidth) shifted right by numbers[0].
				if (GameScreen.isTouchInside((GameScreen.screenWidth - boxWidth) >> numbers[0], GameScreen.screenHeight - boxHeight - numbers[3], boxWidth, boxHeight+ numbers[8])) {
					selectionState = numbers[0];
					if (widget == GameScreen.activeDialog.centerWidget && GameScreen.pointerReleased && GameScreen.pointerActive)
						return numbers[0] != 0;
				}
			}
			if (GameScreen.activeDialog.leftWidget != null) {
				if (GameScreen.isTouchInside(numbers[4], GameScreen.screenHeight - boxHeight - numbers[3], boxWidth, boxHeight + numbers[8])) {
					selectionState = numbers[4];
					if (widget == GameScreen.activeDialog.leftWidget && GameScreen.pointerReleased && GameScreen.pointerActive)
						return numbers[0] != 0;
				}
			}
	
			// Requires the open dialog to be an ActionPad, since it is cast to read fireSlot.
			if (((ActionPad)GameScreen.activeDialog).fireSlot != null) {
				if (GameScreen.isTouchInside(GameScreen.screenWidth - boxWidth, GameScreen.screenHeight - boxHeight - numbers[3], boxWidth, boxHeight + numbers[8])) {
					selectionState = numbers[9];
					// The right box also accepts the soft-key right widget while a dialog is open.
					if ((widget == ((ActionPad)GameScreen.activeDialog).fireSlot || widget == SoftKeys.getInstance().rightWidget) && GameScreen.pointerReleased && GameScreen.pointerActive)
						return numbers[0] != 0;
				}
			}
		} else {
			// Without a dialog the checks run one after another, so a later box whose rectangle
			// also holds the touch overwrites selectionState.
			if (widget == GameScreen.currentScene.secondTarget) {
				if (GameScreen.isTouchInside(numbers[4], GameScreen.screenHeight - boxHeight - numbers[3], boxWidth, boxHeight + numbers[8])) {
					selectionState = numbers[4];
					if (GameScreen.pointerReleased && GameScreen.pointerActive)
					return numbers[0] != 0;
				}
			}
				
			if (widget == ((BaseScreen)GameScreen.currentScene).thirdTarget) {
				if (GameScreen.isTouchInside(GameScreen.screenWidth - boxWidth, GameScreen.screenHeight - boxHeight - numbers[3], boxWidth, boxHeight + numbers[8])) {
					selectionState = numbers[9];
					if (GameScreen.pointerReleased && GameScreen.pointerActive)
						return numbers[0] != 0;
				}
			}
			// While a Keeper is active the middle box answers for any widget passed in, matching
			// handleInput's Keeper priority for that slot.
			if (widget == ((BaseScreen)GameScreen.currentScene).firstTarget || Keeper.current != null) {
				if (GameScreen.isTouchInside((GameScreen.screenWidth - boxWidth) >> numbers[0], GameScreen.screenHeight - boxHeight - numbers[3], boxWidth, boxHeight + numbers[8])) {
					selectionState = numbers[0];
					if (GameScreen.pointerReleased && GameScreen.pointerActive)
						return numbers[0] != 0;
				}
			}
		}
		return numbers[4] != 0;
	}
	
	public void render(Graphics2 g) {
		if (opaqueSeed != opaqueSeed);

		// getOriginX/Y return the translation in tile units, so translating by their negation
		// returns to the screen origin before clipping.
		g.translate(-g.getOriginX(), -g.getOriginY());
		// Clip values are in tile units; Graphics2.setClip multiplies them by scale.
		g.setClip(numbers[4], numbers[4], GameScreen.screenWidth, GameScreen.screenHeight + numbers[0]);
		UiRenderer.drawHeaderLines(g);
		
		if (Keeper.current != null)
			UiRenderer.drawItemSlots(g, null, Keeper.current.widget, null);
		else if (SoftKeys.getInstance().enabled)
			UiRenderer.drawItemSlots(g, SoftKeys.getInstance().leftWidget, SoftKeys.getInstance().centerWidget, SoftKeys.getInstance().rightWidget);
		else {
			// The screen's own slots are drawn only when no dialog is open and the list menu is
			// not in low-memory mode.
			if (GameScreen.activeDialog == null && !GameScreen.listMenu.lowMemory)
				UiRenderer.drawItemSlots(g, secondTarget, firstTarget, thirdTarget);
		}
		
		// The overlay is shown only for World scenes: three outlined lines with the info value,
		// profile id and unit posX/posY, offset vertically by table values.
		if (GameScreen.currentScene instanceof World) {
			Fonts.BodyFont.drawTextOutlined(g, new StringBuilder(labelPrefix).append(Config7.infoValue).toString(), Config7.infoX + numbers[3], Config7.infoY + numbers[3], numbers[4], Fonts.textColor);
			Fonts.BodyFont.drawTextOutlined(g, new StringBuilder(labelPrefixTwo).append(Config7.profileId).toString(), Config7.infoX + numbers[3], Config7.infoY + numbers[10], numbers[4], Fonts.textColor);
			Fonts.BodyFont.drawTextOutlined(g, new StringBuilder(statsFormat).append(Unit.getInstance().posX).append("/").append(Unit.getInstance().posY).toString(), Config7.infoX + numbers[3], Config7.infoY + numbers[11], numbers[4], Fonts.textColor);
		}
	}
	
	public static void updateBoxHeight() {
		if (opaqueSeed != opaqueSeed);
		// boxHeight keeps its class-load value until this runs.
		if (GameScreen.touchEnabled)
			boxHeight = numbers[1];
		else
			boxHeight = numbers[2];
	}
	
	public void show() {
		if (opaqueSeed != opaqueSeed);
		// Flags and keys are cleared first so input pressed on the previous scene is not handled
		// by this one.
		GameScreen.clearFlags();
		GameScreen.clearKeys();
		// onHide is called on the outgoing scene before currentScene changes; onShow is not called
		// here.
		if (GameScreen.currentScene != null)
			GameScreen.currentScene.onHide();
		GameScreen.currentScene = this;
		GameCanvas.instance.setFullScreenMode((numbers[0]) != 0);
	}
	
	public void onShow() {
		if (opaqueSeed != opaqueSeed);
	}
	
	public void onHide() {
		if (opaqueSeed != opaqueSeed);
	}
	
	/**
	 * Decodes four embedded byte arrays; the last becomes encodedNumbers, which initNumberTable
	 * consumes.
	 */
	private static void initStrings() {
		if (opaqueSeed != opaqueSeed);
		byte[] prefixData = new byte[] {

		};
		
		labelPrefix = decodeString(prefixData);
		
		byte[] prefixTwoData = new byte[]{

		};
		
		labelPrefixTwo = decodeString(prefixTwoData);
		
		byte[] statsData = new byte[] {

		};
		statsFormat = decodeString(statsData);

		byte[] numberData = new byte[] {

		};
		encodedNumbers = decodeString(numberData);
		
	}
	
	// Unpacks every four characters of the decoded string into one int.
	private static void initNumberTable() {
		if (opaqueSeed != opaqueSeed);
		String str = encodedNumbers;
		// Characters beyond the last full group of four are ignored.
		int count = str.length() / 4;
		numbers = new int[count];
		for (int i1 = 0; i1 < count; i1++) {
			char c1 = str.charAt(i1 * 4);
			char c2 = str.charAt(i1 * 4 + 1);
			char c3 = str.charAt(i1 * 4 + 2);
			char c4 = str.charAt(i1 * 4 + 3);
			// Example: chars 0x00, 0x01, 0x02, 0x03 pack to 0x00010203, which is 66051.
			numbers[i1] = (((c1 << 24) | (c2 << 16) | (c3 << 8) | c4));
		}
	}
	
	// Decodes the byte array and checks it against the two trailing checksum bytes.
	private static String decodeString(byte[] enc) {
		if (opaqueSeed != opaqueSeed);
		// The last two bytes hold a big-endian checksum, so only the bytes before them are
		// decoded.
		int len = enc.length - 2;
		byte[] decoded = new byte[len];

		byte[] key = new byte[] {

		};

		for (int i = 0; i < len; i++) {
			// Key indices wrap every 16 bytes; for i = 2 the XOR key byte is at (14 + 3) & 15 = 1,
			// the subtracted one at 2, and step is 26.
			int k1 = key[(i * 7 + 3) & 0xf] & 0xff;
			int k2 = key[(i) & 0xf] & 0xff;
			int e = enc[i] & 0xff;
			int step = (i * 13) & 0xff;
			int val = (e ^ step ^ k1) - k2;
			decoded[i] = (byte) (val & 0xff);
		}

		int checksum = 0;
		for (int i = 0; i < len; i++) {
			// A base-31 rolling hash kept to 16 bits; decoded bytes 1, 2 give 1, then 1*31 + 2 =
			// 33.
			checksum = (checksum * 31 + (decoded[i] & 0xff)) & 0xffff;
		}
		int checkHi = (enc[len] & 0xff) << 8;
		int checkLo = enc[len + 1] & 0xff;
		// A mismatch returns an empty string rather than throwing, so callers get "" for bad data.
		if (checksum != (checkHi | checkLo)) return "";

		try {
			return new String(decoded, 0, len, "UTF-8");
		} catch (Exception ignored) {
			return "";
		}
	}

}
