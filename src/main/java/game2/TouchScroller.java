/*
 * Scrolls a strip or grid of equal-sized cells inside a clipped viewport from pointer input, and
 * turns taps and long holds into a selected cell index. configure sets the viewport and the scroll
 * limit, evaluateTouch reads the static pointer state of GameCanvas each frame to drag, pick a
 * cell or launch a fling, and updateFling then moves the fling and eases the drawn offset toward
 * the logical one. applyCamera or applyCameraAt clips and shifts a ScaledGraphics by the drawn
 * offset before cells are painted. The vertical flag selects which single axis all of this works
 * on.
 */
package game2;

public final class TouchScroller {

	public int originX;

	public int originY;

	public int extentX;

	public int extentY;

	/**
	 * Chooses the scroll axis; configure overwrites the value set by the constructor.
	 */
	private boolean vertical;

	/**
	 * Cells per row; only the vertical branch of evaluateTouch uses it, turning row and column
	 * into one index when it exceeds constants[1].
	 */
	private int columns;

	/**
	 * Logical scroll offset; drags and flings move it and clamp it to the range set by configure,
	 * while the drawn offset follows it through updateFling.
	 */
	private int posX;

	private int posY;

	/**
	 * Offset actually drawn; a drag moves it directly and it may pass the limits, after which
	 * updateFling pulls it back toward posX.
	 */
	public int displayX;

	public int displayY;

	private int accelerationX;

	private int accelerationY;

	/**
	 * Spring velocity in fixed point; updateFling shifts it right by constants[13] to get pixels
	 * and masks it with constants[14] after each step.
	 */
	private int velocityX;

	private int velocityY;

	/**
	 * Largest posX; configure computes it as cells * cellSize - extentX, and a negative result is
	 * replaced by constants[2].
	 */
	private int maxHorizontal;

	private int maxVertical;

	/**
	 * Fling speed scaled by constants[10]; evaluateTouch sets it to -step * constants[10], so the
	 * first updateFling step moves the offset by exactly -step pixels.
	 */
	private int flingVelocity;

	/**
	 * Set on press when a fling was still running, so the press that stops a fling never selects a
	 * cell or starts a new fling.
	 */
	private boolean wasFling;

	private boolean engaged;

	public int cellSize;

	/**
	 * Selected cell, with constants[3] meaning no selection; any drag movement resets it to that
	 * value.
	 */
	private int targetIndex;

	/**
	 * Pointer coordinate at press; once a hold selects a cell it becomes constants[5] so the hold
	 * test cannot fire again.
	 */
	private int activePointer;

	/**
	 * Frames the pointer has stayed down; compared with constants[4] to detect a long hold.
	 */
	private int holdFrames;
	/**
	 * Recent pointer coordinates on the active axis, newest at index constants[2]; the press fills
	 * every slot with the press coordinate so the first differences are zero.
	 */
	private int[] touchHistory = new int[constants[0]];
	public static TouchScroller shared;
	public TouchScroller() {
		vertical = constants[1] != 0;
	}

	public final void reset() {
		posX = constants[2];
		posY = constants[2];
		displayX = constants[2];
		displayY = constants[2];
		accelerationX = constants[2];
		accelerationY = constants[2];
		velocityX = constants[2];
		velocityY = constants[2];
		maxHorizontal = constants[2];
		maxVertical = constants[2];
		extentX = constants[2];
		extentY = constants[2];
	}

	public final void scrollTo(int position) {
		if (vertical) {
			// Centres the cell: subtracting half of the spare viewport (divided by constants[6])
			// puts position in the middle, then the result is clamped to the scroll range.
			posY = position - (extentY - cellSize) / constants[6];
			if (posY < 0)
				posY = constants[2];
			if (posY > maxVertical) {
				posY = maxVertical;
				return;
			}
		} else {
			posX = position - (extentX - cellSize) / constants[6];
			if (posX < 0)
				posX = constants[2];
			if (posX > maxHorizontal)
				posX = maxHorizontal;
		}
	}

	public final void applyCameraAt(ScaledGraphics graphics, int x, int y, int w, int h) {
		// The clip height is reduced by constants[1]; the two translations first cancel the offset
		// the graphics reports, then shift by the drawn offset so cells drawn at list coordinates
		// appear scrolled.
		graphics.setClip(x, y, w, h - constants[1]);
		graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
		graphics.translate(-displayX, -displayY);
	}

	public final void applyCamera(ScaledGraphics graphics) {
		graphics.setClip(originX, originY, extentX, extentY - constants[1]);
		graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
		graphics.translate(-displayX, -displayY);
	}

	public final void configure(int cells, int cellSize, int originX, int originY, int extentX, int extentY,
			boolean vertical, int columns) {
		this.originX = originX;
		this.originY = originY;
		this.cellSize = cellSize;
		this.extentX = extentX;
		this.extentY = extentY;
		this.vertical = vertical;
		this.columns = columns;
		// Only the active axis gets a limit. Example: 10 cells of 20 with extentY 150 gives
		// maxVertical 50; 5 cells gives -50, which is replaced by constants[2].
		if (vertical)
			maxVertical = cells * cellSize - extentY;
		else
			maxHorizontal = cells * cellSize - extentX;
		if (maxVertical < 0)
			maxVertical = constants[2];
		if (maxHorizontal < 0)
			maxHorizontal = constants[2];
	}

	public final void updateFling() {

		// A fling pauses while the pointer is engaged; when it hits a limit posY is clamped but
		// displayY is left for the spring below to settle.
		if (flingVelocity != 0 && !engaged) {
			if (vertical) {
				posY += flingVelocity / constants[10];
				if (posY < 0) {
					posY = constants[2];
				} else if (posY > maxVertical) {
					posY = maxVertical;
				} else {
					displayY = posY;
				}
			} else {
				posX += flingVelocity / constants[10];
				if (posX < 0) {
					posX = constants[2];
				} else if (posX > maxHorizontal) {
					posX = maxHorizontal;
				} else {
					displayX = posX;
				}
			}
			// Decays the speed by the ratio constants[11] / constants[8] and zeroes it inside the
			// band between constants[12] and constants[10], where the division above would yield
			// no movement.
			flingVelocity = flingVelocity * constants[11] / constants[8];
			if (flingVelocity < constants[10] && flingVelocity > constants[12]) {
				flingVelocity = constants[2];
			}
		}
		if (displayX != posX && !engaged) {
			// Spring step: acceleration is the gap shifted left by constants[6], summed into
			// velocity, and applied after shifting right by constants[13].
			accelerationX = posX - displayX << constants[6];
			velocityX += accelerationX;
			displayX += velocityX >> constants[13];
			velocityX &= constants[14];
		}
		if (displayY != posY && !engaged) {
			accelerationY = posY - displayY << constants[6];
			velocityY += accelerationY;
			displayY += velocityY >> constants[13];
			velocityY &= constants[14];
		}
	}

	public final MoveResult evaluateTouch() {
		if (vertical) {
			TouchScroller scroller = this;
			int originX = this.originX;
			int originY = this.originY;
			int extentX = this.extentX;
			int extentY = this.extentY;
			if (GameCanvas.pointerActive) {
				// A new press counts only inside the viewport; it records the start, clears any
				// selection and stops the fling.
				if (!engaged && GameCanvas.inArea(originX, originY, extentX, extentY)) {
					for (int idx = constants[2]; idx < scroller.touchHistory.length; idx++) {
						scroller.touchHistory[idx] = GameCanvas.pointerY;
					}
					scroller.activePointer = GameCanvas.pointerY;
					scroller.engaged = constants[1] != 0;
					scroller.targetIndex = constants[3];
					scroller.wasFling = scroller.flingVelocity != 0 ?  (constants[1] & 1) != 0:  (constants[2] & 1) != 0;
					scroller.flingVelocity = constants[2];
				} else if (engaged) {
					holdFrames += constants[1];
					// A hold selects the cell under the pointer only when the pointer is still
					// exactly at the press coordinate. Example with cellSize 20, posY 40, pointer
					// 25 below originY, 4 columns and 30 across: row 65/20 = 3, column 1, index
					// 13.
					if (holdFrames > constants[4] && activePointer == GameCanvas.pointerY && !wasFling) {
						activePointer = constants[5];
						int row;
						int col;
						if (columns > constants[1]) {
							row = (posY + GameCanvas.pointerY - originY) / cellSize;
							col = (posX + GameCanvas.pointerX - originX) / cellSize;
							targetIndex = row * columns + col;
						} else
							targetIndex = (posY + GameCanvas.pointerY - originY) / cellSize;
					}
					int delta;
					// Movement since the last frame cancels a selection made by holding.
					if ((delta = GameCanvas.pointerY - this.touchHistory[constants[2]]) != 0) {
						if (targetIndex != constants[3])
							targetIndex = constants[3];
					}
					// Shifts the history by one, dropping the oldest sample, before storing the
					// current coordinate at the front.
					for (int pos = this.touchHistory.length - constants[1]; pos > 0; pos--) {
						int[] history = scroller.touchHistory;
						history[pos] = history[pos - constants[1]];
					}
					scroller.touchHistory[constants[2]] = GameCanvas.pointerY;
					scroller.posY -= delta;
					if (scroller.posY < 0)
						scroller.posY = constants[2];
					if (scroller.posY > scroller.maxVertical)
						scroller.posY = scroller.maxVertical;
					// Past either limit the drawn offset moves by only delta / constants[6],
					// giving resistance while posY stays clamped.
					if (scroller.displayY < 0 || scroller.displayY > scroller.maxVertical)
						delta /= constants[6];
					scroller.displayY -= delta;
				}
			}
			int delta = constants[2];
			// Release handling runs once: pointerHeld is cleared so the next call does not repeat
			// it.
			if (GameCanvas.pointerHeld && scroller.engaged) {
				int moved = GameCanvas.pointerY - scroller.touchHistory[constants[2]];
				GameCanvas.pointerHeld = constants[2] != 0;
				// A tap needs small movement both over the last frame and since the press; it
				// snaps posY to the drawn offset and selects the cell under the pointer.
				if (MathUtil.abs(moved) < constants[7]
						&& MathUtil.abs(GameCanvas.pointerY - scroller.activePointer) < constants[7] && !scroller.wasFling) {
					scroller.flingVelocity = constants[2];
					scroller.posY = scroller.displayY;
					int row;
					int col;
					scroller.activePointer = constants[5];
					if (scroller.columns > constants[1]) {
						row = (scroller.posY + GameCanvas.pointerY - originY) / scroller.cellSize;
						col = (scroller.posX + GameCanvas.pointerX - originX) / scroller.cellSize;
						scroller.targetIndex = row * scroller.columns + col;
					} else
						scroller.targetIndex = (scroller.posY + GameCanvas.pointerY - originY) / scroller.cellSize;
					scroller.holdFrames = constants[2];
					delta = constants[1];
				} else {
					// A release after a hold already selected a cell reports that selection.
					if (scroller.targetIndex != constants[3] && scroller.holdFrames > constants[4]) {
						scroller.holdFrames = constants[2];
						delta = constants[1];
					} else {
						if (scroller.targetIndex == constants[3] && !scroller.wasFling) {
							// Released out of bounds, posY is set to the nearest limit and
							// updateFling springs the view back.
							if (scroller.displayY < 0) {
								scroller.posY = constants[2];
							} else if (scroller.displayY > scroller.maxVertical) {
								scroller.posY = scroller.maxVertical;
							} else {
								// The three differences telescope to the pointer minus
								// touchHistory[constants[6]], the movement over recent frames,
								// clamped between constants[9] and constants[8] before becoming
								// the fling speed.
								int sum = GameCanvas.pointerY - scroller.touchHistory[constants[2]]
										+ (scroller.touchHistory[constants[2]] - scroller.touchHistory[constants[1]])
										+ (scroller.touchHistory[constants[1]] - scroller.touchHistory[constants[6]]);
								int step;
								if (sum > constants[8])
									step = constants[8];
								else
									step = sum < constants[9] ? constants[9] : sum;
								scroller.flingVelocity = -step * constants[10];
							}
						}
					}
				}
				scroller.engaged = constants[2] != 0;
				scroller.holdFrames = constants[2];
				GameCanvas.pointerHeld = constants[2] != 0;
			}
			MoveResult result;
			(result = new MoveResult()).targetIndex = scroller.targetIndex;
			// touchActive is set only on the release branches that assign constants[1] to delta,
			// when a tap or hold produces a selection.
			result.touchActive = (delta & 1) != 0;
			result.engaged = scroller.engaged;
			return result;
		} else {
			TouchScroller scroller = this;
			int originX = this.originX;
			int originY = this.originY;
			int extentX = this.extentX;
			int extentY = this.extentY;
			// Horizontal mirror of the branch above on X; the selected index is always the column
			// alone, ignoring columns.
			if (GameCanvas.pointerActive) {
				if (!engaged && GameCanvas.inArea(originX, originY, extentX, extentY)) {
					for (int idx = constants[2]; idx < scroller.touchHistory.length; idx++) {
						scroller.touchHistory[idx] = GameCanvas.pointerX;
					}
					scroller.activePointer = GameCanvas.pointerX;
					scroller.engaged = constants[1] != 0;
					scroller.targetIndex = constants[3];
					scroller.wasFling = scroller.flingVelocity != 0 ?  (constants[1] & 1) != 0:  (constants[2] & 1) != 0;
					scroller.flingVelocity = constants[2];
				} else if (engaged) {
					holdFrames += constants[1];
					if (holdFrames > constants[4] && activePointer == GameCanvas.pointerX && !wasFling) {
						activePointer = constants[5];
						targetIndex = (posX + GameCanvas.pointerX - originX) / cellSize;
					}
					int delta;
					if ((delta = GameCanvas.pointerX - this.touchHistory[constants[2]]) != 0) {
						if (targetIndex != constants[3])
							targetIndex = constants[3];
					}

					for (int pos = this.touchHistory.length - constants[1]; pos > 0; pos--) {
						int[] history = scroller.touchHistory;
						history[pos] = history[pos - constants[1]];
					}
					scroller.touchHistory[constants[2]] = GameCanvas.pointerX;
					scroller.posX -= delta;
					if (scroller.posX < 0)
						scroller.posX = constants[2];
					if (scroller.posX > scroller.maxHorizontal)
						scroller.posX = scroller.maxHorizontal;
					if (scroller.displayX < 0 || scroller.displayX > scroller.maxHorizontal)
						delta /= constants[6];
					scroller.displayX -= delta;
				}
			}
			int delta = constants[2];
			if (GameCanvas.pointerHeld && scroller.engaged) {
				int moved = GameCanvas.pointerX - scroller.touchHistory[constants[2]];
				GameCanvas.pointerHeld = constants[2] != 0;
				if (MathUtil.abs(moved) < constants[7]
						&& MathUtil.abs(GameCanvas.pointerX - scroller.activePointer) < constants[7] && !scroller.wasFling) {
					scroller.flingVelocity = constants[2];
					scroller.posX = scroller.displayX;
					scroller.activePointer = constants[5];
					scroller.targetIndex = (scroller.posX + GameCanvas.pointerX - originX) / scroller.cellSize;
					scroller.holdFrames = constants[2];
					delta = constants[1];
				} else {
					if (scroller.targetIndex != constants[3] && scroller.holdFrames > constants[4]) {
						scroller.holdFrames = constants[2];
						delta = constants[1];
					} else {
						if (scroller.targetIndex == constants[3] && !scroller.wasFling) {
							if (scroller.displayX < 0) {
								scroller.posX = constants[2];
							} else if (scroller.displayX > scroller.maxHorizontal) {
								scroller.posX = scroller.maxHorizontal;
							} else {
								int sum = GameCanvas.pointerX - scroller.touchHistory[constants[2]]
										+ (scroller.touchHistory[constants[2]] - scroller.touchHistory[constants[1]])
										+ (scroller.touchHistory[constants[1]] - scroller.touchHistory[constants[6]]);
								int step;
								if (sum > constants[8])
									step = constants[8];
								else
									step = sum < constants[9] ? constants[9] : sum;
								scroller.flingVelocity = -step * constants[10];
							}
						}
					}
				}
				scroller.engaged = constants[2] != 0;
				scroller.holdFrames = constants[2];
				GameCanvas.pointerHeld = constants[2] != 0;
			}
			MoveResult result;
			(result = new MoveResult()).targetIndex = scroller.targetIndex;
			result.touchActive = (delta & 1) != 0;
			result.engaged = scroller.engaged;
			return result;
		}
	}
	private static int[] constants;
	private static String stringTable;
	private static int opaqueValue;
	static {
		// Strings must be decoded first because initConstants reads stringTable.
		initStrings();
		initConstants();
	}
	private static void initStrings() {
		if (opaqueValue != opaqueValue) {
			int probe = opaqueValue;
		}
		stringTable = decodeString(new byte[]{} );
	}
	// Each constant is packed as four chars of the decoded table, high byte first.
	private static void initConstants() {
		if (opaqueValue != opaqueValue) {
			int probe = opaqueValue;
		}
		String s = stringTable;
		// Characters beyond a multiple of four are ignored, so 10 characters give 2 constants.
		int count = s.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16
					| s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
		}
	}
	// The last two bytes of data hold a checksum of the decoded text; on mismatch the result is empty.
	private static String decodeString(byte[] data) {
		if (opaqueValue != opaqueValue) {
			int probe = opaqueValue;
		}
		int length = data.length - 2;
		byte[] out = new byte[length];
		byte[] key = new byte[]{} ;
		for (int i = 0; i < length; i++) {
			// Each output byte is the input byte XORed with (i * 13) & 0xFF and one key byte,
			// minus a second key byte, taken modulo 256.
			out[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF))
					^ (key[(i * 7 + 3) & 0x0F] & 0xFF))
					- (key[i & 0x0F] & 0xFF) & 0xFF);
		}
		int checksum = 0;
		for (int i = 0; i < length; i++) {
			// A base-31 polynomial hash of the decoded bytes, kept to 16 bits so it can be
			// compared with the two trailing bytes.
			checksum = ((31 * checksum) + (out[i] & 0xFF)) & 0xFFFF;
		}
		if (checksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
			return "";
		}
		try {
			// Bytes that cannot be read as UTF-8 also yield an empty string.
			return new String(out, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
