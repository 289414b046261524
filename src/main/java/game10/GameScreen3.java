package game10;

import java.util.Random;

public class GameScreen3 {

	public static int offsetX;
	public static int cellWidth;
	public static int cellHeight;

	private static String encodedConstants;
	private static int[] constants;
	private static String thirdLabelPrefix;
	private static String firstLabelPrefix;
	private static String secondLabelPrefix;

	static {
		initStrings();
		initConstants();
		new Random();
		idleTicks = constants[4];
		offsetX = BitmapFont.FONT_DIGITS.getLineHeight() + constants[12];
		cellWidth = constants[13] * ScaledGraphics.scale;
		cellHeight = constants[14];
		selectedSlot = constants[5];
	}

	public static int selectedSlot;

	public static int idleTicks;

	/**
	 * The left target of this screen
	 */
	public Button leftTarget;

	/**
	 * The bottom/center target of this screen
	 */
	public Button bottomTarget;

	/**
	 * The right target of this screen
	 */
	public Button rightTarget;

	/**
	 * Activate this screen
	 */
	public void activate() {
		/* Clear the game state and screen */
		GameState.clearState();
		GameState.clearScreen();

		if (GameState.screen != null) {
			/* Release the current screen */
			GameState.screen.release();
		}

		/* Set this screen as the current screen */
		GameState.screen = this;

		/* Set the full screen mode */
		GameCanvas.instance.setFullScreenMode(constants[0] != 0);
	}

	public void release() {
		/* Nothing to release */
	}

	public void tick() {
		/* Nothing to update */
	}

	public void render(ScaledGraphics g) {
		/* Reset the transform */
		g.translate(-g.getOriginX(), -g.getOriginY());
		g.setClip(constants[4], constants[4], GameState.viewX, GameState.viewY + constants[0]);

		/* Draw the footer line */
		MenuRenderer.drawFooterLine(g);

		if (Files.current != null) {
			/* Draw the list items */
			MenuRenderer.drawSlots(g, null, Files.current.items, null);
		} else if (Selection.current().useSecondary) {
			/* Draw the target items, if they exist */
			MenuRenderer.drawSlots(g, Selection.current().primary, Selection.current().secondary,
					Selection.current().tertiary);
		} else if (GameState.overlay == null && !GameState.listScreen.visible) {
			/* Draw the target items, if they exist */
			MenuRenderer.drawSlots(g, leftTarget, bottomTarget, rightTarget);
		}

		if (GameState.screen instanceof World) {
			/* Draw the first label line */
			BitmapFont.FONT_LABEL_D.drawShadowedString(
					g, (new StringBuilder(firstLabelPrefix)).append(Physics.labelPrefix).toString(),
					Physics.labelX + constants[3], Physics.labelY + constants[3], constants[4],
					BitmapFont.FONT_LABEL_E);

			/* Draw the second label line */
			BitmapFont.FONT_LABEL_D.drawShadowedString(
					g, (new StringBuilder(secondLabelPrefix)).append(Physics.profileId).toString(),
					Physics.labelX + constants[3], Physics.labelY + constants[10], constants[4],
					BitmapFont.FONT_LABEL_E);

			/* Draw the third label line */
			BitmapFont.FONT_LABEL_D.drawShadowedString(
					g,
					(new StringBuilder(thirdLabelPrefix)).append(Unit.getInstance().posX).append("/")
							.append(Unit.getInstance().posY).toString(),
					Physics.labelX + constants[3], Physics.labelY + constants[11], constants[4],
					BitmapFont.FONT_LABEL_E);
		}
	}

	/**
	 * Handle the input
	 */
	public void handleInput() {
		/* Check the first key and the bottom target */
		if (GameState.keyDown[constants[3]]
 || canTarget(((GameScreen3) GameState.screen).bottomTarget)) {
			/* Consume the key state */
			GameState.keyDown[constants[3]] = constants[4] != 0;

			/* Update the selected slot */
			selectedSlot = constants[5];
			GameState.actionReady = constants[4] != 0;

			if (Files.current != null) {
				/* Fire the list item action */
				if (Files.current.items != null) {
					Files.current.items.fireAction();
				}
			} else if (Selection.current().useSecondary) {
				/* Fire the secondary action */
				if (Selection.current().secondary != null) {
					Selection.current().secondary.fireAction();
				}
			} else if (bottomTarget != null) {
				/* Fire the bottom action */
				bottomTarget.fireAction();
			}
		}

		/* Check the left key and targets */
		if (GameState.keyDown[constants[6]]
 || canTarget(GameState.screen.leftTarget)) {
			/* Consume the key state */
			GameState.keyDown[constants[6]] = constants[4] != 0;

			/* Update the selected slot */
			selectedSlot = constants[5];
			GameState.actionReady = constants[4] != 0;

			if (Selection.current().useSecondary) {
				/* Fire the primary action */
				if (Selection.current().primary != null) {
					Selection.current().primary.fireAction();
				}
			} else if (leftTarget != null) {
				/* Fire the left action */
				leftTarget.fireAction();
			}
		}

		/* Check the right key and targets */
		if (GameState.keyDown[constants[7]]
 || canTarget(((GameScreen3) GameState.screen).rightTarget)) {
			/* Consume the key state */
			GameState.keyDown[constants[7]] = constants[4] != 0;

			/* Update the selected slot */
			selectedSlot = constants[5];
			GameState.actionReady = constants[4] != 0;

			if (Selection.current().useSecondary) {
				/* Fire the tertiary action */
				if (Selection.current().tertiary != null) {
					Selection.current().tertiary.fireAction();
				}
			} else if (rightTarget != null) {
				/* Fire the right action */
				rightTarget.fireAction();
			}
		}
	}

	/**
	 * Handle a key
	 * 
	 * @param key
	 *            The key
	 */
	public void onKey(int key) {
	}

	/**
	 * Test whether the pointer can target the specified element using the
	 * limited cursor pointer positioning
	 * 
	 * @param element
	 *            The element
	 * @return The result
	 */
	public static boolean canTarget(Button element) {
		/* Check whether the element is null */
		if (element == null) {
			return constants[4] != 0;
		}

		/* Check whether the element is free positioned */
		if (element.x != 0 && element.y != 0) {
			return element.isPointerOver();
		}

		if (GameState.overlay != null) {
			/* Check whether the overlay has the first target */
			if (GameState.overlay.first != null) {
				/* Check the pointer */
				if (GameState.hitTest(GameState.viewX - cellWidth >> constants[0],
						GameState.viewY - cellHeight - constants[3], cellWidth, cellHeight + constants[8])) {
					/* Set the selection to the first target */
					selectedSlot = constants[0];

					/* Check the pressed state of the first target */
					if (element == GameState.overlay.first && GameState.clickReady && GameState.actionReady) {
						return constants[0] != 0;
					}
				}
			}

			/* Check whether the overlay has the second target */
			if (GameState.overlay.second != null) {
				/* Check the pointer */
				if (GameState.hitTest(constants[4], GameState.viewY - cellHeight - constants[3], cellWidth,
						cellHeight + constants[8])) {
					/* Set the selection to the second target */
					selectedSlot = constants[4];

					/* Check the pressed state of the second target */
					if (element == GameState.overlay.second && GameState.clickReady && GameState.actionReady) {
						return constants[0] != 0;
					}
				}
			}

			/* Check whether the overlay has the third target */
			if (((ChoiceOverlay) GameState.overlay).third != null) {
				/* Check the pointer */
				if (GameState.hitTest(GameState.viewX - cellWidth, GameState.viewY - cellHeight - constants[3],
						cellWidth, cellHeight + constants[8])) {
					/* Set the selection to the third target */
					selectedSlot = constants[9];

					/* Check the pressed state of the third target */
					if ((element == ((ChoiceOverlay) GameState.overlay).third
							|| element == Selection.current().tertiary)
							&& GameState.clickReady && GameState.actionReady) {
						return constants[0] != 0;
					}
				}
			}
		} else {
			/* Check whether this is the leftTarget */
			if (element == GameState.screen.leftTarget) {
				/* Check the pointer */
				if (GameState.hitTest(constants[4], GameState.viewY - cellHeight - constants[3], cellWidth,
						cellHeight + constants[8])) {
					/* Mark the leftTarget as selected
					 */
					selectedSlot = constants[4];
					if (GameState.clickReady && GameState.actionReady) {
						return constants[0] != 0;
					}
				}
			}

			/* Check whether this is the rightTarget */
			if (element == ((GameScreen3) GameState.screen).rightTarget) {
				/* Check the pointer */
				if (GameState.hitTest(GameState.viewX - cellWidth, GameState.viewY - cellHeight - constants[3],
						cellWidth, cellHeight + constants[8])) {
					/* Mark the rightTarget as selected
					 */
					selectedSlot = constants[9];
					if (GameState.clickReady && GameState.actionReady) {
						return constants[0] != 0;
					}
				}
			}

			/* Check whether this is the bottomTarget or a file list is shown */
			if (element == ((GameScreen3) GameState.screen).bottomTarget
					|| Files.current != null) {
				/* Check the pointer */
				if (GameState.hitTest(GameState.viewX - cellWidth >> constants[0],
						GameState.viewY - cellHeight - constants[3], cellWidth, cellHeight + constants[8])) {
					/* Mark the bottomTarget as selected
					 */
					selectedSlot = constants[0];
					if (GameState.clickReady && GameState.actionReady) {
						return constants[0] != 0;
					}
				}
			}
		}

		return constants[4] != 0;
	}

	/**
	 * Update the cell height
	 */
	public static void updateCellHeight() {
		/* Check whether the game is in compact mode */
		if (GameState.compact) {
			cellHeight = constants[1];
			return;
		}
		cellHeight = constants[2];
	}

	/* Decode an encoded UTF-8 string; an empty string is returned when the checksum does not match */
	private static String decodeString(byte[] data) {
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};
		for (int index = 0; index < length; index++) {
			decoded[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff)
					- (key[index & 0xf] & 0xff) & 0xff);
		}
		int checksum = 0;
		for (int index = 0; index < length; index++) {
			checksum = checksum * 31 + (decoded[index] & 0xff) & 0xffff;
		}
		if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
			return "";
		}
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		firstLabelPrefix = decodeString(new byte[] {});
		secondLabelPrefix = decodeString(new byte[] {});
		thirdLabelPrefix = decodeString(new byte[] {});
		encodedConstants = decodeString(new byte[] {});
	}

	/* Unpack the integer constants, four characters per value */
	private static void initConstants() {
		String source = encodedConstants;
		int count = source.length() / 4;
		constants = new int[count];
		for (int index = 0; index < count; index++) {
			constants[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16
					| source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
		}
	}
}
