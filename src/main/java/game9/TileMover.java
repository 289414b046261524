/*
 * Scrolls a strip or grid of equal-sized tiles inside a clipped view and turns pointer presses,
 * drags, flicks and taps into a scroll offset and a selected tile index. configure sets the
 * geometry and scroll limits. Each frame, step reads the static pointer state in MainCanvas, drags
 * the target and position, and starts a flick or reports a selection in a MoveResult. updateMotion
 * then eases posX and posY toward their targets and decays the flick. applyTransform clips and
 * offsets a ScaledGraphics by the current position before tiles are drawn. Reset values,
 * thresholds and shift amounts all come from an int table unpacked at class load.
 */
package game9;

public final class TileMover {
	public int tileSize;
	public int x;
	public int y;
	public int width;
	public int height;
	public int posY;
	public int posX;
	public static TileMover instance;
	private int targetY;
	private int targetX;
	private boolean horizontal;
	private int maxX;
	private int maxY;
	/**
	 * Counts frames of a tracked press; once it exceeds lookupTable[4] with the pointer still at
	 * lastTouch, the press selects a tile.
	 */
	private int holdCounter;
	/**
	 * Pointer coordinate where the press began; after a selection fires it is replaced by
	 * lookupTable[5], so the long-press equality test compares against that value instead.
	 */
	private int lastTouch;
	/**
	 * True while a press that began inside the view is being tracked; updateMotion does nothing
	 * while it is set.
	 */
	private boolean locked;
	private int direction;
	/**
	 * Set at press start by whether slideSpeed was still nonzero, picking between the low bits of
	 * two table entries; while true, the tap, long-press and flick branches are skipped.
	 */
	private boolean turnFlag;
	/**
	 * Recent pointer coordinates on the drag axis, shifted one slot per tracked frame; its length
	 * comes from lookupTable[0].
	 */
	private int[] history;
	/**
	 * Flick speed in scaled units; updateMotion moves the target by slideSpeed / lookupTable[10]
	 * each call.
	 */
	private int slideSpeed;
	private int velY;
	private int velX;
	private int accelY;
	private int accelX;
	private int columns;
	private static String encodedText;
	private static int[] lookupTable;
	private static int guardValue;

	static {
		initEncodedText();
		initLookup();
	}

	public TileMover() {
		// history is sized here once, and resetState leaves it alone.
		this.history = new int[lookupTable[0]];
		this.horizontal = lookupTable[1] != 0;
	}

	/**
	 * Returns positions, targets, spring state, scroll limits and view size to lookupTable[2];
	 * tileSize, x, y, slideSpeed, locked and history keep their values.
	 */
	public final void resetState() {
		if (guardValue != guardValue) {
			int unused = guardValue;
		}

		this.targetY = lookupTable[2];
		this.targetX = lookupTable[2];
		this.posY = lookupTable[2];
		this.posX = lookupTable[2];
		this.accelY = lookupTable[2];
		this.accelX = lookupTable[2];
		this.velY = lookupTable[2];
		this.velX = lookupTable[2];
		this.maxY = lookupTable[2];
		this.maxX = lookupTable[2];
		this.width = lookupTable[2];
		this.height = lookupTable[2];
	}

	/**
	 * Places the target at maxPosition minus (view extent minus one tile) / lookupTable[6], then
	 * clamps it to the scroll range; a negative result becomes lookupTable[2].
	 */
	public final void clampTarget(int maxPosition) {
		if (guardValue != guardValue) {
			int unused = guardValue;
		}

		if (this.horizontal) {
			this.targetX = maxPosition - (this.height - this.tileSize) / lookupTable[6];
			if (this.targetX < 0) {
				this.targetX = lookupTable[2];
			}

			if (this.targetX > this.maxX) {
				this.targetX = this.maxX;
			}
		} else {
			this.targetY = maxPosition - (this.width - this.tileSize) / lookupTable[6];
			if (this.targetY < 0) {
				this.targetY = lookupTable[2];
			}

			if (this.targetY > this.maxY) {
				this.targetY = this.maxY;
			}
		}

	}

	public final void applyTransform(ScaledGraphics scaledgraphics) {
		if (guardValue != guardValue) {
			int unused = guardValue;
		}

		// The current translation is undone before the scroll offset is applied, so repeated calls
		// do not add up; posY shifts drawing along x and posX along y.
		scaledgraphics.setClip(this.x, this.y, this.width, this.height - lookupTable[1]);
		scaledgraphics.translate(-scaledgraphics.translateX(), -scaledgraphics.translateY());
		scaledgraphics.translate(-this.posY, -this.posX);
	}

	private static void initEncodedText() {
		if (guardValue != guardValue) {
			int unused = guardValue;
		}

		encodedText = decodeString((new byte[] {}));
	}

	// Unpacks the decoded text into ints, four chars per value.
	private static void initLookup() {
		if (guardValue != guardValue) {
			int unused = guardValue;
		}

		String text = encodedText;
		int tokens = text.length() / 4;
		lookupTable = new int[tokens];

		for (int key = 0; key < tokens; ++key) {
			lookupTable[key] = text.charAt(key * 4 + 3) | (text.charAt(key * 4 + 0) << 24) | (text.charAt(key * 4 + 1) << 16) | (text.charAt(key * 4 + 2) << 8);
		}

	}

	/**
	 * Same as applyTransform, but clips to the given rectangle instead of the stored view.
	 */
	public final void applyTransformAt(ScaledGraphics scaledgraphics, int _x, int _y, int _w, int _h) {
		if (guardValue != guardValue) {
			int unused = guardValue;
		}

		scaledgraphics.setClip(_x, _y, _w, _h - lookupTable[1]);
		scaledgraphics.translate(-scaledgraphics.translateX(), -scaledgraphics.translateY());
		scaledgraphics.translate(-this.posY, -this.posX);
	}

	/**
	 * The scroll limit is total content length minus view extent: 10 items of 30 with viewH 200
	 * give maxX = 100. Only the limit for the chosen axis is recomputed, and a negative limit
	 * (content shorter than the view) becomes lookupTable[2]. columnCount is used only for grid
	 * selection in horizontal mode.
	 */
	public final void configure(int itemCount, int itemSize, int offsetX, int offsetY, int viewW, int viewH, boolean isHorizontal, int columnCount) {
		if (guardValue != guardValue) {
			int unused = guardValue;
		}

		this.x = offsetX;
		this.y = offsetY;
		this.tileSize = itemSize;
		this.width = viewW;
		this.height = viewH;
		this.horizontal = isHorizontal;
		this.columns = columnCount;
		if (isHorizontal) {
			this.maxX = itemCount * itemSize - viewH;
		} else {
			this.maxY = itemCount * itemSize - viewW;
		}

		if (this.maxX < 0) {
			this.maxX = lookupTable[2];
		}

		if (this.maxY < 0) {
			this.maxY = lookupTable[2];
		}

	}

	// The last two bytes hold a checksum of the decoded text; a mismatch yields "".
	private static String decodeString(byte[] encoded) {
		if (guardValue != guardValue) {
			int unused = guardValue;
		}

		int length = encoded.length - 2;
		byte[] decoded = new byte[length];
		byte[] keyArr = new byte[] {};

		for (int i = 0; i < length; ++i) {
			int ev = encoded[i] & 0xFF;
			int mask1 = i * 13 & 0xFF;
			int mask2 = keyArr[i * 7 + 3 & 0xF] & 0xFF;
			int secQ = keyArr[i & 0xF] & 0xFF;
			decoded[i] = (byte)((ev ^ mask1 ^ mask2) - secQ & 0xFF);
		}

		int checksum = 0;

		for (int i = 0; i < length; ++i) {
			checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
		}

		int expected = (encoded[length] & 0xFF) << 8 | encoded[length + 1] & 0xFF;
		if (checksum != expected) {
			return "";
		} else {
			try {
				return new String(decoded, 0, length, "UTF-8");
			} catch (Exception ex) {
				return "";
			}
		}
	}

	public final void updateMotion() {
		if (guardValue != guardValue) {
			int unused = guardValue;
		}

		if (this.slideSpeed != 0 && !this.locked) {
			if (this.horizontal) {
				// A target pushed past a bound is clamped, and that frame the position is not
				// copied, so the easing below brings it in.
				this.targetX += this.slideSpeed / lookupTable[10];
				if (this.targetX < 0) {
					this.targetX = lookupTable[2];
				} else if (this.targetX > this.maxX) {
					this.targetX = this.maxX;
				} else {
					this.posX = this.targetX;
				}
			} else {
				this.targetY += this.slideSpeed / lookupTable[10];
				if (this.targetY < 0) {
					this.targetY = lookupTable[2];
				} else if (this.targetY > this.maxY) {
					this.targetY = this.maxY;
				} else {
					this.posY = this.targetY;
				}
			}

			// The flick decays by lookupTable[11] / lookupTable[8] per call and is zeroed once it
			// falls strictly between lookupTable[12] and lookupTable[10].
			this.slideSpeed = this.slideSpeed * lookupTable[11] / lookupTable[8];
			if (this.slideSpeed < lookupTable[10] && this.slideSpeed > lookupTable[12]) {
				this.slideSpeed = lookupTable[2];
			}
		}

		if (this.posY != this.targetY && !this.locked) {
			// Acts as a spring: the remaining distance shifted left by lookupTable[6] is added to
			// the velocity, the position moves by velocity >> lookupTable[13], and the velocity
			// then keeps only the bits set in lookupTable[14].
			this.accelY = this.targetY - this.posY << lookupTable[6];
			this.velY += this.accelY;
			this.posY += this.velY >> lookupTable[13];
			this.velY &= lookupTable[14];
		}

		if (this.posX != this.targetX && !this.locked) {
			this.accelX = this.targetX - this.posX << lookupTable[6];
			this.velX += this.accelX;
			this.posX += this.velX >> lookupTable[13];
			this.velX &= lookupTable[14];
		}

	}

	/**
	 * Call once per frame. Each call returns a new MoveResult and may clear
	 * MainCanvas.pointerHeld, so a release is handled only once.
	 */
	public final MoveResult step() {
		if (guardValue != guardValue) {
			int unused = guardValue;
		}

		// With horizontal false, the drag follows pointerX and scrolls targetY and posY; the else
		// branch mirrors this with pointerY, targetX and posX and adds grid indexing.
		if (!this.horizontal) {
			TileMover mover = this;
			int areaX = this.x;
			int areaY = this.y;
			int areaW = this.width;
			int areaH = this.height;
			if (MainCanvas.pointerActive) {
				// A new press is taken only when nothing is tracked and the pointer is inside the
				// view; otherwise an existing drag continues.
				if (this.locked || !MainCanvas.isPointerInRect2(areaX, areaY, areaW, areaH)) {
					if (mover.locked) {
						mover.holdCounter += lookupTable[1];
						if (mover.holdCounter > lookupTable[4] && mover.lastTouch == MainCanvas.pointerX && !mover.turnFlag) {
							mover.lastTouch = lookupTable[5];
							// Tile index is (scroll + pointer - view origin) / tileSize: targetY
							// 45, pointerX 70 and areaX 10 give 105 / 20 = 5 for 20-pixel tiles.
							mover.direction = (mover.targetY + MainCanvas.pointerX - areaX) / mover.tileSize;
						}

						int deltaX = MainCanvas.pointerX - mover.history[lookupTable[2]];
						// Any movement cancels a pending selection.
						if (deltaX != 0 && mover.direction != lookupTable[3]) {
							mover.direction = lookupTable[3];
						}

						// Moves each sample up one slot, dropping the oldest, before the newest is
						// stored.
						for (int i = mover.history.length - lookupTable[1]; i > 0; --i) {
							mover.history[i] = mover.history[i - lookupTable[1]];
						}

						mover.history[lookupTable[2]] = MainCanvas.pointerX;
						// The target is clamped, but posY moves by the drag itself, divided by
						// lookupTable[6] while posY is already outside 0 to maxY, so overscroll
						// drags more slowly.
						mover.targetY -= deltaX;
						if (mover.targetY < 0) {
							mover.targetY = lookupTable[2];
						}

						if (mover.targetY > mover.maxY) {
							mover.targetY = mover.maxY;
						}

						if (mover.posY < 0 || mover.posY > mover.maxY) {
							deltaX /= lookupTable[6];
						}

						mover.posY -= deltaX;
					}
				} else {
					// Filling all of history with the press point makes the first frame's deltas
					// zero.
					for (int i = lookupTable[2]; i < mover.history.length; ++i) {
						mover.history[i] = MainCanvas.pointerX;
					}

					mover.lastTouch = MainCanvas.pointerX;
					mover.locked = lookupTable[1] != 0;
					mover.direction = lookupTable[3];
					mover.turnFlag = mover.slideSpeed != 0 ? (lookupTable[1] & 1) != 0 : (lookupTable[2] & 1) != 0;
					mover.slideSpeed = lookupTable[2];
				}
			}

			int flip = lookupTable[2];
			// A release while tracking decides between tap, long-press report and flick, and then
			// always ends tracking.
			if (MainCanvas.pointerHeld && mover.locked) {
				int deltaY = MainCanvas.pointerX - mover.history[lookupTable[2]];
				MainCanvas.pointerHeld = lookupTable[2] != 0;
				// A tap needs small movement both since the last frame and since the press began.
				if (Trig.abs(deltaY) < lookupTable[7] && Trig.abs(MainCanvas.pointerX - mover.lastTouch) < lookupTable[7] && !mover.turnFlag) {
					mover.slideSpeed = lookupTable[2];
					mover.targetY = mover.posY;
					mover.lastTouch = lookupTable[5];
					mover.direction = (mover.targetY + MainCanvas.pointerX - areaX) / mover.tileSize;
					mover.holdCounter = lookupTable[2];
					flip = lookupTable[1];
				} else if (mover.direction != lookupTable[3] && mover.holdCounter > lookupTable[4]) {
					mover.holdCounter = lookupTable[2];
					flip = lookupTable[1];
				} else if (mover.direction == lookupTable[3] && !mover.turnFlag) {
					if (mover.posY < 0) {
						mover.targetY = lookupTable[2];
					} else if (mover.posY > mover.maxY) {
						mover.targetY = mover.maxY;
					} else {
						// The three differences telescope to pointerX minus
						// history[lookupTable[6]]: pointer 100 and that sample 130 give -30, which
						// is clamped to lookupTable[9]..lookupTable[8], negated and scaled into
						// slideSpeed.
						int delta0 = MainCanvas.pointerX - mover.history[lookupTable[2]] + (mover.history[lookupTable[2]] - mover.history[lookupTable[1]]) + (mover.history[lookupTable[1]] - mover.history[lookupTable[6]]);
						int clamped = delta0 > lookupTable[8] ? lookupTable[8] : (delta0 < lookupTable[9] ? lookupTable[9] : delta0);
						mover.slideSpeed = -clamped * lookupTable[10];
					}
				}

				mover.locked = lookupTable[2] != 0;
				mover.holdCounter = lookupTable[2];
				MainCanvas.pointerHeld = lookupTable[2] != 0;
			}

			// flipped reports whether a selection fired this frame; moving reports whether a press
			// is still tracked.
			MoveResult res;
			(res = new MoveResult()).direction = mover.direction;
			res.flipped = (flip & 1) != 0;
			res.moving = mover.locked;
			return res;
		} else {
			TileMover mover = this;
			int areaX = this.x;
			int areaY = this.y;
			int areaW = this.width;
			int areaH = this.height;
			if (MainCanvas.pointerActive) {
				if (!this.locked && MainCanvas.isPointerInRect2(areaX, areaY, areaW, areaH)) {
					for (int i = lookupTable[2]; i < mover.history.length; ++i) {
						mover.history[i] = MainCanvas.pointerY;
					}

					mover.lastTouch = MainCanvas.pointerY;
					mover.locked = lookupTable[1] != 0;
					mover.direction = lookupTable[3];
					mover.turnFlag = mover.slideSpeed != 0 ? (lookupTable[1] & 1) != 0 : (lookupTable[2] & 1) != 0;
					mover.slideSpeed = lookupTable[2];
				} else if (this.locked) {
					mover.holdCounter += lookupTable[1];
					if (mover.holdCounter > lookupTable[4] && mover.lastTouch == MainCanvas.pointerY && !mover.turnFlag) {
						mover.lastTouch = lookupTable[5];
						// In a grid, the index is row * columns + column: row 2, column 3 and 4
						// columns give 11.
						if (mover.columns > lookupTable[1]) {
							int deltaX2 = (mover.targetX + MainCanvas.pointerY - areaY) / mover.tileSize;
							int deltaY2 = (mover.targetY + MainCanvas.pointerX - areaX) / mover.tileSize;
							mover.direction = deltaX2 * mover.columns + deltaY2;
						} else {
							mover.direction = (mover.targetX + MainCanvas.pointerY - areaY) / mover.tileSize;
						}
					}

					int deltaX = MainCanvas.pointerY - mover.history[lookupTable[2]];
					if (deltaX != 0 && mover.direction != lookupTable[3]) {
						mover.direction = lookupTable[3];
					}

					for (int i = mover.history.length - lookupTable[1]; i > 0; --i) {
						mover.history[i] = mover.history[i - lookupTable[1]];
					}

					mover.history[lookupTable[2]] = MainCanvas.pointerY;
					mover.targetX -= deltaX;
					if (mover.targetX < 0) {
						mover.targetX = lookupTable[2];
					}

					if (mover.targetX > mover.maxX) {
						mover.targetX = mover.maxX;
					}

					if (mover.posX < 0 || mover.posX > mover.maxX) {
						deltaX /= lookupTable[6];
					}

					mover.posX -= deltaX;
				}
			}

			int flip = lookupTable[2];
			if (MainCanvas.pointerHeld && mover.locked) {
				int deltaY = MainCanvas.pointerY - mover.history[lookupTable[2]];
				MainCanvas.pointerHeld = lookupTable[2] != 0;
				// In this tap path the row term uses targetX just set to posX.
				if (Trig.abs(deltaY) < lookupTable[7] && Trig.abs(MainCanvas.pointerY - mover.lastTouch) < lookupTable[7] && !mover.turnFlag) {
					mover.slideSpeed = lookupTable[2];
					mover.targetX = mover.posX;
					mover.lastTouch = lookupTable[5];
					if (mover.columns > lookupTable[1]) {
						int deltaY2 = (mover.targetX + MainCanvas.pointerY - areaY) / mover.tileSize;
						int deltaX2 = (mover.targetY + MainCanvas.pointerX - areaX) / mover.tileSize;
						mover.direction = deltaY2 * mover.columns + deltaX2;
					} else {
						mover.direction = (mover.targetX + MainCanvas.pointerY - areaY) / mover.tileSize;
					}

					mover.holdCounter = lookupTable[2];
					flip = lookupTable[1];
				} else if (mover.direction != lookupTable[3] && mover.holdCounter > lookupTable[4]) {
					mover.holdCounter = lookupTable[2];
					flip = lookupTable[1];
				} else if (mover.direction == lookupTable[3] && !mover.turnFlag) {
					if (mover.posX < 0) {
						mover.targetX = lookupTable[2];
					} else if (mover.posX > mover.maxX) {
						mover.targetX = mover.maxX;
					} else {
						int velNow = MainCanvas.pointerY - mover.history[lookupTable[2]] + (mover.history[lookupTable[2]] - mover.history[lookupTable[1]]) + (mover.history[lookupTable[1]] - mover.history[lookupTable[6]]);
						int clamped = velNow > lookupTable[8] ? lookupTable[8] : (velNow < lookupTable[9] ? lookupTable[9] : velNow);
						mover.slideSpeed = -clamped * lookupTable[10];
					}
				}

				mover.locked = lookupTable[2] != 0;
				mover.holdCounter = lookupTable[2];
				MainCanvas.pointerHeld = lookupTable[2] != 0;
			}

			MoveResult res;
			(res = new MoveResult()).direction = mover.direction;
			res.flipped = (flip & 1) != 0;
			res.moving = mover.locked;
			return res;
		}
	}
}
