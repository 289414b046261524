/*
 * Shows a horizontal strip of menu tiles and drives it from keys and pointer input. The static
 * initialiser decodes a string into the shared `numbers` constant table and two icon paths, then
 * loads the icons; every instance reads `numbers`, including the `helpButton` field initialiser.
 * `setItems` lays out the tiles and resets scrolling. Each frame, `handleInput` turns key presses,
 * drags and taps into selection changes and scroll targets, `update` eases `currentScroll` toward
 * `targetScroll` and fires the selected item once its countdown ends, and `render` draws the
 * tiles. `onEvent` deletes a stored entry and rebuilds the tiles; the scroll fields are static, so
 * all instances share them.
 */
package game15;

import javax.microedition.lcdui.Image;

/**
 * Implements Listener because the delete item built in handleInput names this menu as its
 * listener, and handleInput sends that item's command back to onEvent.
 */
public final class ListMenu implements Listener {

	private static String selectedIconPath;
	private static int guard;

	private int listBottom;
	public int selectedIndex;
	public boolean active;
	/**
	 * The horizontal offset render actually draws with; update moves it toward targetScroll a
	 * little each frame.
	 */
	private static int currentScroll;
	/**
	 * The largest allowed scroll: total tile width minus the screen width. setItems raises it to
	 * zero when the tiles fit on screen.
	 */
	private static int maxScroll;
	private static int targetScroll;
	/**
	 * Fling speed held scaled up by numbers[19]; update divides it back down before adding it to
	 * targetScroll.
	 */
	private int flingVelocity;
	private int itemWidth;
	private int itemHeight;
	private int listY;
	private int listX;
	/**
	 * Recent pointer X positions, newest at index numbers[0]; the release code reads them to
	 * estimate fling speed.
	 */
	private int[] touchHistory;
	/**
	 * Delete action offered for the selected tile in edit mode; handleInput rebuilds it each
	 * frame.
	 */
	private MenuItem pendingItem;
	/**
	 * Frames left until the selected item fires; zero means nothing is pending.
	 */
	private int pendingActivate;
	public boolean sendPending;
	boolean busy;
	private int listWidth;
	private MenuItem backButton;
	private SynchronizedVector items;
	/**
	 * Sub-pixel remainder of the scroll easing, carried between frames so slow approaches still
	 * reach the target.
	 */
	private int scrollFraction;
	private int scrollDelta;
	/**
	 * Pointer X at the start of a press, or numbers[15] once a tap or hold has chosen a tile.
	 */
	private int pressState;
	/**
	 * Frames the pointer has been held during the current drag.
	 */
	private int pressCount;
	private boolean dragging;
	private boolean inertial;
	public byte holdTimer;
	private static int snapTimer;
	/**
	 * Built from `numbers`, so the static initialiser must have filled that table before any
	 * instance is created.
	 */
	private MenuItem helpButton = new MenuItem(StringTable.helpLabel, numbers[0]);
	private static String normalIconPath;
	private static Image iconSelected;
	private static Image iconNormal;
	private static String numberData;
	private static int[] numbers;

	static {
		// initStrings must run first, because it produces numberData, which initNumbers unpacks.
		initStrings();
		initNumbers();
		iconNormal = GameCanvas.loadImage(normalIconPath);
		iconSelected = GameCanvas.loadImage(selectedIconPath);
	}

	public ListMenu() {
		// On pointer devices the back button is null; on key devices it is a MenuItem placed near
		// the bottom-right corner relative to the tile height.
		this.backButton = GameCanvas.hasPointer ? null
				: new MenuItem(StringTable.backLabel, numbers[0],
						GameCanvas.screenWidth - numbers[1],
						GameCanvas.screenHeight - GameScene.tileHeight
								+ numbers[2]);
		this.pendingItem = null;
		// Its length sets how many past pointer samples the drag and fling code keeps.
		this.touchHistory = new int[numbers[3]];
	}

	/**
	 * Draws each tile at listX + i * itemWidth, shifted left by currentScroll, with its text lines
	 * centred inside. Any exception ends the frame's drawing quietly instead of reaching the
	 * caller.
	 */
	public final void render(ScaledGraphics graphics) {
		if (guard != guard) {
			int fallback = guard;
		}
		
		try {

			// Cancels any translation already on the graphics, so the scroll shift below starts
			// from absolute coordinates.
			graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
			graphics.translate(-currentScroll, numbers[0]);

			// The pointer and key branches differ only in the extra vertical offset numbers[21],
			// which the key branch subtracts.
			if (GameCanvas.hasPointer) {
				for (int i = numbers[0]; i < this.items.size(); i++) {
					if (i == this.selectedIndex) {
						graphics.drawImage(iconSelected, this.listX + i
								* this.itemWidth + numbers[2], this.listY
								+ numbers[2], numbers[0]);
					} else {
						graphics.drawImage(iconNormal, this.listX + i
								* this.itemWidth + numbers[2],
								this.listY + numbers[2], numbers[0]);
					}
					String[] lines;
					// Items with no wrapped options are drawn as a single line holding their
					// label.
					if ((lines = ((MenuItem) this.items.elementAt(i)).options) == null) {
						final String[] array2;
						(array2 = new String[numbers[2]])[numbers[0]] = ((MenuItem) this.items
								.elementAt(i)).label;
						lines = array2;
					}
					// Centres the text block vertically: the space left after lines.length *
					// numbers[20] is divided by numbers[6]. Each line then steps down by
					// numbers[20].
					final int startY = this.listY
							+ (this.itemHeight - lines.length * numbers[20])
							/ numbers[6] + numbers[2];
					for (int j = numbers[0]; j < lines.length; j++) {
						// In edit mode, marked entries blink: frames where frameTick modulo
						// numbers[17] exceeds numbers[11] use the highlight font, and the rest use
						// the default font.
						if (World.editMode) {
							if (Game.getInstance().isMarked(lines[j])) {
								if (GameCanvas.frameTick % numbers[17] > numbers[11]) {
									BitmapFont.highlightFont.drawString(graphics, lines[j],
											this.listX + i * this.itemWidth
													+ this.itemWidth
													/ numbers[6]
													- numbers[6], startY + j
													* numbers[20], numbers[6]);
								} else {

									BitmapFont.defaultFont.drawString(graphics, lines[j],
											this.listX + i * this.itemWidth
													+ this.itemWidth
													/ numbers[6]
													- numbers[6], startY + j
													* numbers[20], numbers[6]);
								}
							} else {
								BitmapFont.defaultFont.drawString(graphics, lines[j],
										this.listX + i * this.itemWidth
												+ this.itemWidth / numbers[6]
												- numbers[6], startY + j
												* numbers[20], numbers[6]);
							}
						} else {
							BitmapFont.defaultFont.drawString(graphics, lines[j],
									this.listX + i * this.itemWidth
											+ this.itemWidth / numbers[6]
											- numbers[6], startY + j
											* numbers[20], numbers[6]);

						}
					}
				}
			} else {
				for (int i = numbers[0]; i < this.items.size(); i++) {
					if (i == this.selectedIndex) {
						graphics.drawImage(iconSelected, this.listX + i
								* this.itemWidth + numbers[2], this.listY
								+ numbers[2] - numbers[21], numbers[0]);
					} else {
						graphics.drawImage(iconNormal, this.listX + i
								* this.itemWidth + numbers[2], this.listY
								+ numbers[2] - numbers[21], numbers[0]);
					}
					String[] lines;
					if ((lines = ((MenuItem) this.items.elementAt(i)).options) == null) {
						final String[] array2;
						(array2 = new String[numbers[2]])[numbers[0]] = ((MenuItem) this.items
								.elementAt(i)).label;
						lines = array2;
					}

					final int startY = this.listY
							+ (this.itemHeight - lines.length * numbers[20])
							/ numbers[6] + numbers[2] - numbers[21];

					for (int j = numbers[0]; j < lines.length; j++) {
						if (World.editMode) {
							if (Game.getInstance().isMarked(lines[j])) {
								if (GameCanvas.frameTick % numbers[17] > numbers[11]) {

									BitmapFont.highlightFont.drawString(graphics, lines[j],
											this.listX + i * this.itemWidth
													+ this.itemWidth
													/ numbers[6]
													- numbers[6], startY + j
													* numbers[20], numbers[6]);

								} else {

									BitmapFont.defaultFont.drawString(graphics, lines[j],
											this.listX + i * this.itemWidth
													+ this.itemWidth
													/ numbers[6]
													- numbers[6], startY + j
													* numbers[20], numbers[6]);
								}
							} else {
								BitmapFont.defaultFont.drawString(graphics, lines[j],
										this.listX + i * this.itemWidth
												+ this.itemWidth / numbers[6]
												- numbers[6], startY + j
												* numbers[20], numbers[6]);
							}
						} else {
							BitmapFont.defaultFont.drawString(graphics, lines[j],
									this.listX + i * this.itemWidth
											+ this.itemWidth / numbers[6]
											- numbers[6], startY + j
											* numbers[20], numbers[6]);

						}
					}
				}
			}

			// Clears the scroll translation so later drawing is not shifted.
			graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
		} catch (Exception e) {
			return;
		}
	}

	// Decodes an encrypted string; the last two bytes hold a checksum of the plain text.
	private static String decodeString(final byte[] src) {
		if (guard != guard) {
			int fallback = guard;
		}
		
		final int length;
		// The output is two bytes shorter than the input, because the input must end with the two
		// checksum bytes.
		final byte[] output = new byte[length = src.length - 2];
		// placeholder: 16-byte key
		final byte[] key = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

		for (int i = 0; i < length; ++i) {
			// Each byte is XORed with (i * 13) & 255 and with one key byte, then another key byte
			// is subtracted, all kept within 0 to 255.
			output[i] = (byte) (((src[i] & 255) ^ (i * 13 & 255)
					^ (key[i * 7 + 3 & 15] & 255)) - (key[i & 15] & 255) & 255);
		}
		int n = 0;
		for (int i = 0; i < length; ++i) {
			// Rolling hash n = n * 31 + byte, kept to 16 bits. For plain bytes 1 and 2 it gives 1,
			// then 31 + 2 = 33.
			n = n * 31 + (output[i] & 255) & 65535;
		}
		// Compares the hash with the last two input bytes read big-endian; trailing bytes 0 and 33
		// would match the example above. A mismatch, or a failed UTF-8 conversion, returns an
		// empty string.
		if (n != (((src[length] & 255) << 8) | (src[length + 1] & 255))) {
			return "";
		}
		try {
			return new String(output, 0, length, "UTF-8");
		} catch (final Exception ex) {
			return "";
		}
	}

	/**
	 * Per-frame animation: the fling, scroll easing, the strip sliding up, the snapTimer decay and
	 * the delayed item activation.
	 */
	public final void update() {
		if (guard != guard) {
			int fallback = guard;
		}

		// A fling moves only the target, and only while the finger is up. The target is clamped to
		// 0 to maxScroll, and inside that range the drawn scroll jumps straight to it.
		if (this.flingVelocity != 0 && !this.dragging) {
			if ((this.targetScroll += this.flingVelocity / numbers[19]) < 0) {
				this.targetScroll = numbers[0];
			} else if (this.targetScroll > maxScroll) {
				this.targetScroll = maxScroll;
			} else {
				currentScroll = this.targetScroll;
			}
			// The velocity shrinks by the ratio numbers[22] / numbers[17] each frame. Once it
			// falls strictly between numbers[23] and numbers[19], it is zeroed.
			this.flingVelocity = this.flingVelocity * numbers[22]
					/ numbers[17];
			if (this.flingVelocity < numbers[19]
					&& this.flingVelocity > numbers[23]) {
				this.flingVelocity = numbers[0];
			}
		}
		if (currentScroll != this.targetScroll && !this.dragging) {
			// The gap is scaled up by a left shift and added to scrollFraction. The whole part (>>
			// numbers[9]) moves currentScroll, and the mask numbers[24] keeps the remainder for
			// the next frame.
			this.scrollDelta = this.targetScroll - currentScroll << numbers[6];
			this.scrollFraction += this.scrollDelta;
			currentScroll += this.scrollFraction >> numbers[9];
			this.scrollFraction &= numbers[24];
		}
		if (this.listY > this.listBottom) {
			int speed;
			// The strip rises by the remaining gap shifted right by numbers[2], and by at least
			// numbers[2] so it always arrives.
			if ((speed = this.listY - this.listBottom >> numbers[2]) <= 0) {
				speed = numbers[2];
			}
			this.listY -= speed;
		}
		if (snapTimer != 0 && (snapTimer >>= numbers[2]) < 0) {
			snapTimer = numbers[0];
		}
		// Every frame of the countdown clears edit mode. On the last frame the menu deactivates
		// and the selected item's command fires, unless selectedIndex is negative.
		if (this.pendingActivate > 0) {
			this.pendingActivate -= numbers[2];
			World.editMode = (numbers[0] != 0);
			if (this.pendingActivate == 0) {
				this.active = (numbers[0] != 0);
				MenuItem item;
				if (this.selectedIndex >= 0
						&& (item = (MenuItem) this.items
								.elementAt(this.selectedIndex)) != null) {
					item.fireCommand();
				}
			}
		}
	}

	/**
	 * On pointer devices with at least one item, puts the selection back to index numbers[0].
	 */
	public final void reset() {
		
		if (guard != guard) {
			int fallback = guard;
		}
		
		if (GameCanvas.hasPointer && this.items != null
				&& this.items.size() > 0) {
			this.selectedIndex = numbers[0];
		}
	}

	// Unpacks the constant table: every four characters form one int.
	private static void initNumbers() {
		if (guard != guard) {
			int fallback = guard;
		}
		
		final String str = numberData;
		final int length = str.length() / 4;
		numbers = new int[length];
		for (int i = 0; i < length; i++) {
			int index = i * 4;
			numbers[i] = ((str.charAt(index) << 24)
					| (str.charAt(index + 1) << 16)
					| (str.charAt(index + 2) << 8) | (str.charAt(index + 3)));
		}
	}

	@Override
	public final void onEvent(final int eventType, final Object data) {
		if (guard != guard) {
			int fallback = guard;
		}
		
		if (eventType == numbers[14]) {
			final StoredEntry entry = (StoredEntry) data;
			this.items.removeAllElements();

			Game.getInstance().removeEntry(entry.name);
			Game.getInstance().entries.removeElement(entry);

			for (int i = numbers[0]; i < Game.getInstance().entries
					.size(); i++) {

				final StoredEntry savedEntry = (StoredEntry) Game.getInstance().entries
						.elementAt(i);
				// Each remaining entry becomes a tile with command numbers[25] and its list index
				// as payload. A fixed last tile follows it.
				this.items.addElement(new MenuItem(
						savedEntry.name, null, numbers[25], Integer.valueOf(i)));
			}
			this.items.addElement(new MenuItem(StringTable.lastItemLabel,
					null, numbers[26], null));

			for (int i = numbers[0]; i < this.items.size(); i++) {

				final MenuItem item = (MenuItem) this.items.elementAt(i);
				// Labels wider than the tile minus the margin numbers[5] are wrapped into options,
				// which render then draws line by line.
				if (BitmapFont.defaultFont.stringWidth(item.label) > this.itemWidth
						- numbers[5]) {
					item.options = BitmapFont.defaultFont.wrapText(item.label,
							this.itemWidth - numbers[5]);
				}
			}

			maxScroll = this.items.size() * this.itemWidth - GameCanvas.screenWidth;

			// Scrolls so the selected tile's right edge sits at screenWidth / numbers[6]. With
			// index 3 and itemWidth 40, that is 160 minus the term, then clamped to 0 to
			// maxScroll.
			if ((this.targetScroll = this.selectedIndex * this.itemWidth
					+ this.itemWidth - GameCanvas.screenWidth / numbers[6]) > maxScroll) {
				this.targetScroll = maxScroll;
			}

			if (this.targetScroll < 0) {
				this.targetScroll = numbers[0];
			}

			// For the first and last tiles the scroll jumps at once instead of easing.
			if (this.selectedIndex == this.items.size() - numbers[2]
					|| this.selectedIndex == 0) {
				currentScroll = this.targetScroll;
			}
		}
	}

	/**
	 * Decodes the two icon paths and the 128-byte constant table into numberData.
	 */
	private static void initStrings() {
		if (guard != guard) {
			int fallback = guard;
		}
		
		normalIconPath = decodeString(new byte[] {});
		selectedIconPath = decodeString(new byte[] {});
		final byte[] array = new byte[128];

		array[0] = 107;
		array[1] = -17;
		array[2] = -114;
		array[3] = -1;
		array[4] = -62;
		array[5] = -82;
		array[6] = -110;
		array[7] = -121;
		array[8] = -93;
		array[9] = -24;
		array[10] = 105;
		array[11] = -10;
		array[12] = 7;
		array[13] = 88;
		array[14] = 116;
		array[15] = -72;
		array[16] = -69;
		array[17] = 63;
		array[18] = 126;
		array[19] = 99;
		array[20] = -14;
		array[21] = -2;
		array[22] = -62;
		array[23] = 48;
		array[24] = -13;
		array[25] = -40;
		array[26] = -71;
		array[27] = 33;
		array[28] = -9;
		array[29] = -120;
		array[30] = 68;
		array[31] = -65;
		array[32] = -116;
		array[33] = -114;
		array[34] = -21;
		array[35] = -34;
		array[36] = 111;
		array[37] = -49;
		array[38] = 113;
		array[39] = -81;
		array[40] = -61;
		array[41] = -120;
		array[42] = -55;
		array[43] = 83;
		array[44] = -89;
		array[45] = -72;
		array[46] = -108;
		array[47] = 27;
		array[48] = 27;
		array[49] = -97;
		array[50] = 30;
		array[51] = 72;
		array[52] = 82;
		array[53] = 94;
		array[54] = 98;
		array[55] = 44;
		array[56] = 19;
		array[57] = 120;
		array[58] = 25;
		array[59] = -70;
		array[60] = -105;
		array[61] = -24;
		array[62] = -31;
		array[63] = -120;
		array[64] = 67;
		array[65] = 98;
		array[66] = 15;
		array[67] = 122;
		array[68] = -61;
		array[69] = -85;
		array[70] = 22;
		array[71] = 112;
		array[72] = 99;
		array[73] = 40;
		array[74] = 41;
		array[75] = -125;
		array[76] = 71;
		array[77] = 24;
		array[78] = 52;
		array[79] = 119;
		array[80] = 60;
		array[81] = 62;
		array[82] = 123;
		array[83] = 46;
		array[84] = -1;
		array[85] = 127;
		array[86] = -63;
		array[87] = 38;
		array[88] = -77;
		array[89] = 24;
		array[90] = 121;
		array[91] = -125;
		array[92] = 55;
		array[93] = 72;
		array[94] = 4;
		array[95] = -93;
		array[96] = -117;
		array[97] = 15;
		array[98] = 110;
		array[99] = -10;
		array[100] = -30;
		array[101] = -50;
		array[102] = -14;
		array[103] = 33;
		array[104] = -58;
		array[105] = 11;
		array[106] = -60;
		array[107] = -44;
		array[108] = -70;
		array[109] = -57;
		array[110] = 22;
		array[111] = 97;
		array[112] = -37;
		array[113] = 95;
		array[114] = 94;
		array[115] = 30;
		array[116] = 18;
		array[117] = 30;
		array[118] = -12;
		array[119] = 91;
		array[120] = 112;
		array[121] = -72;
		array[122] = -39;
		array[123] = 21;
		array[124] = -118;
		array[126] = 25;
		array[127] = -43;

		numberData = decodeString(array);
	}

	public final void setItems(SynchronizedVector items) {
		if (guard != guard) {
			int fallback = guard;
		}
		
		// These resets run even when the new vector is empty; in that case the previous tiles and
		// layout stay.
		this.busy = (numbers[0] != 0);
		this.sendPending = (numbers[0] != 0);
		FileLogger.current = null;
		StatusBar.hide();

		if (items.size() != 0) {
			this.items = items;
			// Tiles are square, with both sides numbers[4].
			this.itemWidth = numbers[4];
			this.itemHeight = numbers[4];
			for (int i = numbers[0]; i < items.size(); i++) {
				final MenuItem item = (MenuItem) items.elementAt(i);
				if (BitmapFont.defaultFont.stringWidth(item.label) > this.itemWidth
						- numbers[5]) {
					item.options = BitmapFont.defaultFont.wrapText(item.label,
							this.itemWidth - numbers[5]);
				}
			}
			// Centres the row. When the tiles overflow the screen, listX becomes the small margin
			// numbers[2] and scrolling takes over.
			this.listX = (GameCanvas.screenWidth - items.size() * this.itemWidth)
					/ numbers[6];
			if (this.listX <= 0) {
				this.listX = numbers[2];
			}
			// Places the strip above the HUD bar, and higher on pointer devices. Starting listY at
			// listBottom means the strip does not slide up on open.
			this.listBottom = GameCanvas.screenHeight - this.itemHeight
					- (HudRenderer.barHeight + numbers[2]);
			if (GameCanvas.hasPointer) {
				this.listBottom -= numbers[3];
			}
			this.listY = this.listBottom;
			this.active = (numbers[2] != 0);
			this.selectedIndex = numbers[0];

			if ((maxScroll = this.items.size() * this.itemWidth
					- GameCanvas.screenWidth) < 0) {
				maxScroll = numbers[0];
			}
			currentScroll = this.targetScroll = numbers[0];
			snapTimer = numbers[7];
			// The hit-test width for pointer presses, capped at the screen width minus numbers[6].
			this.listWidth = items.size() * this.itemWidth - numbers[2];
			if (this.listWidth > GameCanvas.screenWidth - numbers[6]) {
				this.listWidth = GameCanvas.screenWidth - numbers[6];
			}
			if (GameCanvas.hasPointer) {
				// Pointer devices start with numbers[8], the value the drag code also stores when
				// no tile is chosen; it is excluded from item lookup and activation.
				this.selectedIndex = numbers[8];
			}
		}
	}

	/**
	 * Handles one frame of input, and only while the menu is active. Key input is read first, then
	 * the pointer, and the input state is cleared at the end.
	 */
	public final void handleInput() {
		if (guard != guard) {
			int fallback = guard;
		}
		
		if (this.active) {
			
			if (this.holdTimer > 0) {
				this.holdTimer -= numbers[2];
			}
			boolean moved = numbers[0] != 0;
			// When neither numbers[6] nor numbers[9] is held, the other keys are checked. Holding
			// either one moves the selection left and wraps to the last tile.
			if (!GameCanvas.keyHeld[numbers[6]]
					&& !GameCanvas.keyHeld[numbers[9]]) {
				if (GameCanvas.keyHeld[numbers[5]]
						|| GameCanvas.keyHeld[numbers[10]]) {
					moved = (numbers[2] != 0);
					this.selectedIndex += numbers[2];
					// Moving right past the last tile wraps to the first.
					if (this.selectedIndex > this.items.size() - numbers[2]) {
						this.selectedIndex = numbers[0];
					}
				} else if (GameCanvas.keyHeld[numbers[11]]) {
					// If a delete action is offered, this key runs it and sends it to World or to
					// this menu's onEvent, according to its listener. Otherwise it arms the
					// selected item to fire after numbers[6] frames.
					if (this.pendingItem != null) {
						if (this.pendingItem.commandId > 0) {
							if (this.pendingItem.listener == World.getInstance()) {
								World.getInstance().handleCommand(this.pendingItem.commandId,
										this.pendingItem.payload);
							} else {
								this.onEvent(this.pendingItem.commandId,
										this.pendingItem.payload);
							}
						}
					} else {
						this.pendingActivate = numbers[6];
					}
				} else if (GameCanvas.keyHeld[numbers[12]]) {
					if (this.helpButton.commandId > 0) {
						this.onEvent(this.helpButton.commandId,
								this.helpButton.payload);
					} else {
						this.pendingActivate = numbers[6];
					}
				} else if (!this.busy
						&& (GameCanvas.keyHeld[numbers[13]] || GameScene
								.canAttack(this.backButton))) {
					this.active = (numbers[0] != 0);
					StatusBar.hide();
					if (this.sendPending) {
						PacketSender.getInstance().sendFourBytes(
								(byte) numbers[2],
								Actor.getInstance().buildingTarget.entity.id,
								numbers[8], numbers[0]);
						this.sendPending = (numbers[0] != 0);
					}
				}
			} else {
				moved = (numbers[2] != 0);

				this.selectedIndex -= numbers[2];
				if (this.selectedIndex < 0) {
					this.selectedIndex = this.items.size() - numbers[2];
				}
			}
			this.pendingItem = null;
			// In edit mode on key devices, a selected tile whose stored entry has type numbers[6]
			// gets a delete action pointing back at this menu.
			if (World.editMode
					&& !GameCanvas.hasPointer
					&& this.selectedIndex != numbers[8]) {
				final MenuItem item = (MenuItem) this.items
						.elementAt(this.selectedIndex);
				final StoredEntry entry;
				if ((entry = Game.getInstance().findEntry(item.label)) != null
						&& entry.type == numbers[6]) {
					this.pendingItem = new MenuItem(StringTable.deleteLabel,
							this, numbers[14], entry);
				}
			}
			// Only key movement re-targets the scroll here; the pointer code changes the scroll
			// itself.
			if (moved) {
				if ((this.targetScroll = this.selectedIndex * this.itemWidth
						+ this.itemWidth - GameCanvas.screenWidth / numbers[6]) > maxScroll) {
					this.targetScroll = maxScroll;
				}
				if (this.targetScroll < 0) {
					this.targetScroll = numbers[0];
				}
				if (this.selectedIndex == this.items.size() - numbers[2]
						|| this.selectedIndex == 0) {
					currentScroll = this.targetScroll;
				}
			}
			// A press outside the strip, when not dragging and once holdTimer has run out, closes
			// the menu and consumes the press.
			if (this.holdTimer <= 0
					&& !this.busy
					&& GameCanvas.isPressed
					&& !GameCanvas.isPointerInRect(this.listX, this.listBottom,
							this.listWidth, this.itemHeight) && !this.dragging) {
				this.pressCount = (this.pressState = numbers[0]);
				this.dragging = (numbers[0] != 0);
				this.active = (numbers[0] != 0);
				GameCanvas.isPressed = (numbers[0] != 0);
				return;
			}
			if (GameCanvas.pointerDown) {
				// The first contact inside the strip fills the history with the current X. It also
				// records whether a fling was running, so a touch that stops a fling is not read
				// as a tap.
				if (!this.dragging
						&& GameCanvas.isPointerInRect(this.listX,
								this.listBottom, this.listWidth, this.itemHeight)) {
					for (int i = numbers[0]; i < this.touchHistory.length; i++) {
						this.touchHistory[i] = GameCanvas.pointerX;
					}
					this.pressState = GameCanvas.pointerX;
					this.dragging = (numbers[2] != 0);
					this.inertial = ((this.flingVelocity != 0) ? ((numbers[2] & 0x1) != 0)
							: ((numbers[0] & 0x1) != 0));
					this.flingVelocity = numbers[0];
				} else if (this.dragging) {
					this.pressCount += numbers[2];
					// Holding still past numbers[11] frames picks the tile under the finger. For
					// example, targetScroll 40, pointerX 100, listX 10 and itemWidth 50 give (40 +
					// 100 - 10) / 50 = 2.
					if (this.pressCount > numbers[11]
							&& this.pressState == GameCanvas.pointerX
							&& !this.inertial) {
						this.pressState = numbers[15];
						this.selectedIndex = (this.targetScroll
								+ GameCanvas.pointerX - this.listX)
								/ this.itemWidth;
					}

					int delta;
					// Any movement since the last frame drops the selection.
					if ((delta = GameCanvas.pointerX
							- this.touchHistory[numbers[0]]) != 0
							&& this.selectedIndex != numbers[8]) {
						this.selectedIndex = numbers[8];
					}
					for (int j = this.touchHistory.length - numbers[2]; j > 0; --j) {
						this.touchHistory[j] = this.touchHistory[j - numbers[2]];
					}
					this.touchHistory[numbers[0]] = GameCanvas.pointerX;

					// The target follows the finger, clamped to 0 to maxScroll. currentScroll
					// follows freely, but beyond either end each step is divided by numbers[6] to
					// damp the overshoot.
					if ((this.targetScroll -= delta) < 0) {

						this.targetScroll = numbers[0];
					}
					if (this.targetScroll > maxScroll) {

						this.targetScroll = maxScroll;
					}

					if (currentScroll < 0 || currentScroll > maxScroll) {
						delta /= numbers[6];
					}
					currentScroll -= delta;
				}
			}
			if (GameCanvas.isPressed && this.dragging) {
				int velocity = GameCanvas.pointerX
						- this.touchHistory[numbers[0]];
				GameCanvas.isPressed = (numbers[0] != 0);
				// On release, the first case is a tap: little movement, and no fling stopped. It
				// selects the tile under the finger and fires it after numbers[17] frames.
				if (FastTrig.abs(velocity) < numbers[16]
						&& FastTrig.abs(GameCanvas.pointerX - this.pressState) < numbers[16]
						&& !this.inertial) {
					this.flingVelocity = numbers[0];
					this.targetScroll = currentScroll;
					this.pressState = numbers[15];
					this.selectedIndex = (this.targetScroll
							+ GameCanvas.pointerX - this.listX)
							/ this.itemWidth;
					this.pressCount = numbers[0];
					this.pendingActivate = numbers[17];
				} else if (this.selectedIndex != numbers[8]
						&& this.pressCount > numbers[11]) {
					this.pressCount = numbers[0];
					this.pendingActivate = numbers[2];
				} else if (this.selectedIndex == numbers[8]
						&& !this.inertial) {
					// A release past either end settles back to the end. Otherwise the three
					// differences add up to pointerX - touchHistory[numbers[6]]: only a sum above
					// numbers[17] or below numbers[18] gives a fling, at that bound, and any other
					// sum gives none.
					if (currentScroll < 0) {
						this.targetScroll = numbers[0];
					} else if (currentScroll > maxScroll) {
						this.targetScroll = maxScroll;
					} else {
						if ((velocity = GameCanvas.pointerX
								- this.touchHistory[numbers[0]]
								+ (this.touchHistory[numbers[0]] - this.touchHistory[numbers[2]])
								+ (this.touchHistory[numbers[2]] - this.touchHistory[numbers[6]])) > numbers[17]) {

							velocity = numbers[17];
						} else if (velocity < numbers[18]) {

							velocity = numbers[18];
						} else {

							velocity = numbers[0];
						}
						// Negated because moving the finger right lowers the scroll. It is scaled
						// by numbers[19], which update divides back out.
						this.flingVelocity = -velocity * numbers[19];
					}
				}
				this.dragging = (numbers[0] != 0);
				this.pressCount = numbers[0];
				GameCanvas.isPressed = (numbers[0] != 0);
			}
			// Clears input each frame so one press acts only once.
			GameCanvas.clearFlags();
			GameCanvas.clearKeyStates();
		}
	}
}
