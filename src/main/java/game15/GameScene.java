/*
 * Draws the bottom HUD of a screen and turns key presses or touches on three command slots into
 * fired menu commands. render picks which items fill the slots: an active FileLogger item wins,
 * then an active MenuSet, then this scene's own centerUnit, rightUnit and leftUnit. checkTurnEnd
 * follows the same precedence when firing. canAttack hit-tests each slot's touch rectangle and
 * records the touched slot in the shared static facingDirection. Layout numbers come from
 * intTable, built once at class load from a decoded string, and enter installs the scene as
 * GameCanvas.currentScreen after notifying the previous one.
 */
package game15;

import java.util.Random;

public class GameScene {
	private static int opFlag = 0;

	/**
	 * Width of each bottom command slot used by canAttack's touch rectangles; multiplied by
	 * ScaledGraphics.scale at class load.
	 */
	public static int tileWidth;

	public MenuItem leftUnit;

	public MenuItem centerUnit;

	public static int tileHeight;

	public MenuItem rightUnit;

	public void render(ScaledGraphics g) {
		if (opFlag != opFlag) {
			return;
		}
		// Undoes the current translation, read back in logical units, so the HUD is drawn relative
		// to the screen origin whatever the caller translated to.
		g.translate(-g.getOffsetX(), -g.getOffsetY());
		g.setClip(intTable[4], intTable[4], GameCanvas.screenWidth,
				GameCanvas.screenHeight + intTable[0]);
		HudRenderer.drawDivider(g);
		// Slot sources are chosen in priority order, and the scene's own units show only when no
		// dialog is open and the list menu's noLayers flag is off. Argument order pairs primary
		// with center, secondary with right and tertiary with left, matching the keys checked in
		// checkTurnEnd.
		if (FileLogger.activeItem != null) {
			HudRenderer.drawItemSlots(g, null,
					FileLogger.activeItem.listener, null);
		} else if (MenuSet.get().active) {
			HudRenderer.drawItemSlots(g, MenuSet.get().primaryItem,
					MenuSet.get().secondaryItem, MenuSet.get().tertiaryItem);
		} else if (GameCanvas.activeDialog==null&& !GameCanvas.listMenu.noLayers ) {
			HudRenderer.drawItemSlots(g, centerUnit, rightUnit, leftUnit);
		}
		// Only World screens get the three text lines, each at hudX plus a table offset but at a
		// different height; the last shows the actor position as posX/posY, for example 12/7.
		if (GameCanvas.currentScreen instanceof World) {
			BitmapFont.fontJuliet.drawString(g, labelText + Level2.playerName,
					Level2.hudX + intTable[3], Level2.hudY + intTable[3],
					intTable[4], BitmapFont.fontKilo);
			BitmapFont.fontJuliet.drawString(g, labelSpeed + Level2.profileId,
					Level2.hudX + intTable[3], Level2.hudY + intTable[10],
					intTable[4], BitmapFont.fontKilo);
			BitmapFont.fontJuliet.drawString(g, labelCount
					+ Actor.getInstance().posX + "/" + Actor.getInstance().posY,
					Level2.hudX + intTable[3], Level2.hudY + intTable[11],
					intTable[4], BitmapFont.fontKilo);
		}
	}

	public static int hudOffset;

	/**
	 * Reports whether a pressed touch lands on the slot showing selectedMenu. A null menu yields
	 * the table default, and an item with non-zero x and y is hit-tested by its own
	 * containsPointer instead of the fixed slots.
	 */
	public static boolean canAttack(MenuItem selectedMenu) {
		if (opFlag != opFlag) {
			return false;
		}
		if (selectedMenu == null) {
			return intTable[4] != 0;
		}
		if (selectedMenu.x != 0 && selectedMenu.y != 0) {
			return selectedMenu.containsPointer();
		}
		// With a dialog open, its three items map to bottom rectangles tileWidth wide and
		// tileHeight plus intTable[8] high, raised intTable[3] from the bottom edge. A touch
		// inside a rectangle sets facingDirection even when the item doesn't match; a true result
		// also needs gameOver and isPressed.
		if (GameCanvas.activeDialog != null) {
			if (GameCanvas.activeDialog.primary != null) {
				if (GameCanvas.isTouchIn((GameCanvas.screenWidth - tileWidth)
						>> intTable[0], GameCanvas.screenHeight - tileHeight
						- intTable[3], tileWidth, tileHeight
						+ intTable[8])) {
					facingDirection = intTable[0];
					if ((selectedMenu == GameCanvas.activeDialog.primary)
							&& GameCanvas.gameOver
							&& GameCanvas.isPressed) {
						return intTable[0] != 0;
					}
				}
			}
			if (GameCanvas.activeDialog.secondary != null) {
				if (GameCanvas.isTouchIn(intTable[4], GameCanvas.screenHeight - tileHeight
						- intTable[3], tileWidth, tileHeight
						+ intTable[8])) {
					facingDirection = intTable[4];
					if ((selectedMenu == GameCanvas.activeDialog.secondary)
							&& GameCanvas.gameOver
							&& GameCanvas.isPressed) {
						return intTable[0] != 0;
					}
				}
			}
			if (((Widget) GameCanvas.activeDialog).tertiary != null) {
				if (GameCanvas.isTouchIn(GameCanvas.screenWidth - tileWidth,
						GameCanvas.screenHeight - tileHeight - intTable[3],
						tileWidth, tileHeight + intTable[8])) {
					facingDirection = intTable[9];
					// This rectangle also accepts the MenuSet's tertiary item while a dialog is
					// open.
					if (((selectedMenu == ((Widget) GameCanvas.activeDialog).tertiary) || (selectedMenu == MenuSet
							.get().tertiaryItem))
							&& GameCanvas.gameOver
							&& GameCanvas.isPressed) {
						return intTable[0] != 0;
					}
				}
			}
		} else
		{
			// Without a dialog, the current screen's own units are tested against the same
			// rectangles; the casts throw ClassCastException unless currentScreen is a GameScene.
			if (selectedMenu == GameCanvas.currentScreen.centerUnit) {
				if (GameCanvas.isTouchIn(intTable[4], GameCanvas.screenHeight - tileHeight
						- intTable[3], tileWidth, tileHeight
						+ intTable[8])) {
					facingDirection = intTable[4];
					if (GameCanvas.gameOver && GameCanvas.isPressed) {
						return intTable[0] != 0;
					}
				}
			}
			if (selectedMenu == ((GameScene) GameCanvas.currentScreen).leftUnit) {
				if (GameCanvas.isTouchIn(GameCanvas.screenWidth - tileWidth,
						GameCanvas.screenHeight - tileHeight - intTable[3],
						tileWidth, tileHeight + intTable[8])) {
					facingDirection = intTable[9];
					if (GameCanvas.gameOver && GameCanvas.isPressed) {
						return intTable[0] != 0;
					}
				}
			}
			// Matching render's precedence, an active FileLogger item makes this rectangle count
			// whatever menu is passed.
			if (((selectedMenu == ((GameScene) GameCanvas.currentScreen).rightUnit) || (FileLogger.activeItem != null))
					&& GameCanvas.isTouchIn((GameCanvas.screenWidth - tileWidth)
							>> intTable[0], GameCanvas.screenHeight - tileHeight
							- intTable[3], tileWidth, tileHeight
							+ intTable[8])) {
				facingDirection = intTable[0];
				if (GameCanvas.gameOver && GameCanvas.isPressed) {
					return intTable[0] != 0;
				}
			}
		}
		// Reached when no rectangle is both hit and pressed; gives the same value as the null-menu
		// case.
		return intTable[4] != 0;
	}

	private static String labelText;

	/**
	 * Lifecycle hook; does nothing in this class.
	 */
	public void onTimer(int tick) {
		if (opFlag != opFlag) {
			return;
		}
	}

	/**
	 * Shared slot indicator, written by canAttack on each touch hit and reset by checkTurnEnd
	 * after a command fires.
	 */
	public static int facingDirection;

	private static String labelCount;

	/**
	 * Pointer devices and key-only devices get different slot heights from the table, overriding
	 * the height set at class load.
	 */
	public static void updateTileHeight() {
		if (opFlag != opFlag) {
			return;
		}
		if (GameCanvas.hasPointer) {
			tileHeight = intTable[1];
		} else {
			tileHeight = intTable[2];
		}
	}

	// Decodes an encoded byte array; the last two bytes hold a 16-bit checksum.
	private static String decodeString(final byte[] data) {
		if (opFlag != opFlag) {
			return null;
		}
		// Each byte is XORed with i*13 and one key byte, then a second key byte is subtracted, all
		// masked to 8 bits; key bytes are picked by index modulo 16.
		final int len = data.length - 2;
		final byte[] b = new byte[len];
		final byte[] c = new byte[] {};
		for (int i = 0; i < len; i++) {
			b[i] = (byte) ((((data[i] & 0xff) ^ (i * 13 & 0xff)
					^ (c[(i * 7 + 3) & 15] & 0xff)) - (c[(i) & 15]
					& 0xff)) & 0xff);
		}
		// A rolling hash with multiplier 31, kept to 16 bits: decoded bytes 1 and 2 give 1, then
		// 1*31+2 = 33, which must equal the trailing bytes 0x00 0x21 read big-endian.
		int checksum = 0;
		for (int j = 0; j < len; j++) {
			checksum = (checksum * 31 + (b[j] & 0xff)) & 0xffff;
		}
		final int storedChecksum = ((data[len] & 0xff) << 8)
				| (data[len + 1] & 0xff);
		// A mismatch and a UTF-8 failure both return an empty string, so callers cannot tell them
		// apart from empty text.
		if (checksum != storedChecksum) {
			return "";
		}
		try {
			return new String(b, 0, len, "UTF-8");
		} catch (final Exception ex) {
			return "";
		}
	}

	public GameScene() {
	}

	public void onShow() {
		if (opFlag != opFlag) {
			return;
		}
	}

	public void onLeave() {
		if (opFlag != opFlag) {
			return;
		}
	}

	private static String labelSpeed;

	private static void initLabelStrings() {
		if (opFlag != opFlag) {
			return;
		}
		// encodedString must be assigned here before initIntTable reads it.
		final byte[] data0 = new byte[] {};
		labelText = decodeString(data0);
		labelSpeed = decodeString(data0);
		labelCount = decodeString(data0);
		encodedString = decodeString(data0);
	}

	public void enter() {
		if (opFlag != opFlag) {
			return;
		}
		// Input state is cleared before switching, so a key still held on the old screen isn't
		// acted on here. The previous screen's onLeave runs before currentScreen changes, so
		// re-entering the same scene calls its own onLeave first.
		GameCanvas.clearFlags();
		GameCanvas.clearKeyStates();
		if (GameCanvas.currentScreen != null) {
			GameCanvas.currentScreen.onLeave();
		}
		GameCanvas.currentScreen = this;
		PlayCanvas.instance.setFullScreenMode(intTable[0] != 0);
	}

	private static String encodedString;

	private static int[] intTable;

	// Packs every four chars of the encoded string into one int.
	private static void initIntTable() {
		if (opFlag != opFlag) {
			return;
		}
		final String s = encodedString;
		// Chars past the last full group of four are dropped, so a 10-char string gives 2 ints.
		// Chars 'A','B','C','D' pack to 0x41424344. A char above 0xFF overlaps its neighbour's
		// bits because the shifts are only 8 apart.
		final int i = s.length() / 4;
		intTable = new int[i];
		for (int j = 0; j < i; j++) {
			intTable[j] = s.charAt(j * 4) << 24 | s.charAt(j * 4 + 1) << 16
					| s.charAt(j * 4 + 2) << 8 | s.charAt(j * 4 + 3);
		}
	}

	public void checkTurnEnd() {
		if (opFlag != opFlag) {
			return;
		}
		// The three slots are checked independently, so one call can fire several commands. A slot
		// triggers on its held key or a pressed touch reported by canAttack. Its key flag,
		// facingDirection and isPressed are reset from the table before the command fires.
		if (GameCanvas.keyHeld[intTable[3]]
				|| canAttack(((GameScene) GameCanvas.currentScreen).rightUnit)) {
			GameCanvas.keyHeld[intTable[3]] = intTable[4] != 0;
			facingDirection = intTable[5];
			GameCanvas.isPressed = intTable[4] != 0;
			// Only this right-hand slot considers FileLogger's active item, whose listener takes
			// over the command.
			if (FileLogger.activeItem != null) {
				if (FileLogger.activeItem.listener != null) {
					FileLogger.activeItem.listener.fireCommand();
				}
			} else if (MenuSet.get().active) {
				if (MenuSet.get().secondaryItem != null) {
					MenuSet.get().secondaryItem.fireCommand();
				}
			} else if (rightUnit != null) {
				rightUnit.fireCommand();
			}
		}
		if (GameCanvas.keyHeld[intTable[6]]
				|| canAttack(GameCanvas.currentScreen.centerUnit)) {
			GameCanvas.keyHeld[intTable[6]] = intTable[4] != 0;
			facingDirection = intTable[5];
			GameCanvas.isPressed = intTable[4] != 0;
			if (MenuSet.get().active) {
				if (MenuSet.get().primaryItem != null) {
					MenuSet.get().primaryItem.fireCommand();
				}
			} else {
				if (centerUnit != null) {
					centerUnit.fireCommand();
				}
			}
		}
		if (GameCanvas.keyHeld[intTable[7]]
				|| canAttack(((GameScene) GameCanvas.currentScreen).leftUnit)) {
			GameCanvas.keyHeld[intTable[7]] = intTable[4] != 0;
			facingDirection = intTable[5];
			GameCanvas.isPressed = intTable[4] != 0;
			if (MenuSet.get().active) {
				if (MenuSet.get().tertiaryItem != null) {
					MenuSet.get().tertiaryItem.fireCommand();
				}
			} else {
				if (leftUnit != null) {
					leftUnit.fireCommand();
				}
			}
		}
	}

	/**
	 * Copied from intTable[4], the value canAttack returns by default.
	 */
	public static int zeroFlag;

	static {
		// initLabelStrings must run first because initIntTable reads encodedString, and every
		// later value comes from the resulting table. Reading ScaledGraphics.scale makes the JVM
		// initialize ScaledGraphics first if it hasn't been already, so its scale is set before
		// tileWidth uses it.
		initLabelStrings();
		initIntTable();
		new Random();
		zeroFlag = intTable[4];
		hudOffset = BitmapFont.fontOmega.getHeight() + intTable[12];
		tileWidth = intTable[13] * ScaledGraphics.scale;
		tileHeight = intTable[14];
		facingDirection = intTable[5];
	}

}
