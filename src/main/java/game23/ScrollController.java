/*
 * Scrolls a list or grid along one axis under touch input and turns taps and long holds into a
 * selected cell index. configure must run first to set the view box, cell size and scroll limits.
 * Each frame, step reads the pointer fields on GameScreen to drag the offset, select cells and
 * start a fling on release, and returns a ScrollState. updateMotion then moves the offset by the
 * fling and eases the drawn offset toward its target. applyTo or transformAt shifts a
 * ScaledGraphics by that offset for drawing, and every lookup goes through the constants table
 * decoded in the static initializer.
 */
package game23;

public final class ScrollController {
    private static String constantString;
    private static int[] constants;
    private static int opaqueSentinel;

    /**
     * Recent pointer positions along the scroll axis; step writes the newest at index constants[2]
     * after shifting older ones toward the end, and reads them back for drag deltas and release
     * speed.
     */
    private int[] touchHistory = new int[constants[0]];
    /**
     * Pointer coordinate at press time; replaced by constants[5] once a hold or tap selects a
     * cell, so the equality check in step cannot fire twice.
     */
    private int touchAnchor;

    public int offsetH;
    public int offsetV;
    /**
     * Target offsets are always clamped to the range 0 to the max offset, while offsetH/offsetV
     * are what gets drawn and may overshoot during a drag before easing back.
     */
    private int targetOffsetH;
    private int targetOffsetV;
    private int deltaH;
    private int deltaV;
    /**
     * Fixed-point accumulators for easing; the bits kept by the constants[14] mask carry sub-pixel
     * movement into the next frame.
     */
    private int momentumH;
    private int momentumV;
    private int maxOffsetH;
    private int maxOffsetV;

    /**
     * Set on release from recent pointer travel, scaled by constants[10]; updateMotion applies and
     * decays it, and a new press zeroes it.
     */
    private int flingVelocity; 
    /**
     * Index of the cell chosen by a tap or hold, or the marker constants[3] when nothing is
     * selected.
     */
    private int selectedCell;

    private boolean touching; 
    private boolean vertical = (constants[1] != 0);
    
	public int left;
    public int top;
    public int cellSize;
    public int extentX;
    public int extentY;
    private int columns; 
    private int holdCounter;
    /**
     * Set when a press lands while a fling is still running, so that press only stops the fling
     * and never selects or starts a new fling.
     */
    private boolean locked; 

    public static ScrollController shared;

	static {
		initConstantString();
		initConstants();
	}
    
	public ScrollController() {

	}

	

	public final void resetOffsets() {
		if (opaqueSentinel != opaqueSentinel) opaqueSentinel++;

		targetOffsetH = constants[2];
		targetOffsetV = constants[2];
		offsetH = constants[2];
		offsetV = constants[2];
		deltaH = constants[2];
		deltaV = constants[2];
		momentumH = constants[2];
		momentumV = constants[2];
		maxOffsetH = constants[2];
		maxOffsetV = constants[2];
		extentX = constants[2];
		extentY = constants[2];
	}


	/**
	 * Only the target moves, placing the given content offset back by (extent - cellSize) /
	 * constants[6] from the view's start, clamped to the valid range; updateMotion eases the drawn
	 * offset there later.
	 */
	public final void updateOffset(int offset) {
		if (opaqueSentinel != opaqueSentinel) opaqueSentinel++;

		if (vertical) {
			targetOffsetV = (offset - (extentY - cellSize) / constants[6]);
			if (targetOffsetV < 0) targetOffsetV = constants[2];
			if (targetOffsetV > maxOffsetV) targetOffsetV = maxOffsetV; 
		} else {
			targetOffsetH = (offset - (extentX  - cellSize) / constants[6]);
			if (targetOffsetH < 0) targetOffsetH = constants[2];
			if (targetOffsetH > maxOffsetH) targetOffsetH = maxOffsetH; 
		}
	}


	/**
	 * Clips to the configured box, undoes any existing origin so the scroll shift starts from
	 * absolute coordinates, then translates by the negative offset so content drawn in list
	 * coordinates lands scrolled.
	 */
	public final void applyTo(ScaledGraphics g) {
		if (opaqueSentinel != opaqueSentinel) opaqueSentinel++;

			g.setClip(left, top, extentX, extentY - constants[1]);
			g.translate(-g.getOriginX(), -g.getOriginY());
			g.translate(-offsetH, -offsetV);
	}



	private static void initConstantString() {
		if (opaqueSentinel != opaqueSentinel) opaqueSentinel++;

		constantString = decodeString(
			new byte[] {

			}
		);
	}

	// Unpacks the decoded string into ints, four chars per value.
	private static void initConstants() {
		if (opaqueSentinel != opaqueSentinel) opaqueSentinel++;

		String s = constantString;
		int n = s.length() / 4;
		constants = new int[n];
		for (int i = 0; i < n; i++) {
			constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
				| (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
		}
	}


    /**
     * Same clip and translate sequence as applyTo, but for a caller-given box instead of the
     * configured one.
     */
    public final void transformAt(ScaledGraphics graph, int dx, int dy, int width, int height) {
		if (opaqueSentinel != opaqueSentinel) opaqueSentinel++;

		graph.setClip(dx, dy, width, height - constants[1]);
		graph.translate(-graph.getOriginX(), -graph.getOriginY());
		graph.translate(-offsetH, -offsetV);
    }



    /**
     * Only the chosen axis gets a new max offset; the other keeps its old value, which is why both
     * are clamped afterwards. Example: 10 items of 40 px in a 300 px view give maxOffsetV 100,
     * while 5 items give -100, which is reset to constants[2].
     */
    public final void configure(int itemCount, int cellSize, int left, int top, int extentX, int extentY, boolean isVertical, int numColumns) {
		if (opaqueSentinel != opaqueSentinel) opaqueSentinel++;

		this.left = left;
        this.top = top;
        this.cellSize = cellSize;
        this.extentX = extentX;
        this.extentY = extentY;
        this.vertical = isVertical;
		this.columns = numColumns;
        
		if (isVertical) {
            this.maxOffsetV = itemCount * cellSize - extentY;
		} else {
            this.maxOffsetH = itemCount * cellSize - extentX;
        }
		
        if (maxOffsetV < 0) {
            maxOffsetV = constants[2];
        }

        if (maxOffsetH < 0) {
            maxOffsetH = constants[2];
        }
    }



	// Decodes the packed bytes; the last two bytes hold a checksum, and a mismatch yields "".
	private static String decodeString(byte[] encoded) {
		if (opaqueSentinel != opaqueSentinel) opaqueSentinel++;

		int len = encoded.length - 2;
		byte[] data = new byte[len];
		byte[] key = new byte[] { };
		// Each byte is undone with a position mask (i * 13) and two key bytes chosen by index
		// masked with 15, so the key repeats every 16 positions.
		for (int i = 0; i < len; i++) {
			int b = encoded[i] & 0xFF;
			int k = key[(i * 7 + 3) & 15] & 0xFF;
			int m = i * 13 & 0xFF;
			int k2 = key[i & 15] & 0xFF;
			data[i] = (byte) (((b ^ m ^ k) - k2) & 0xFF);
		}
		int checksum = 0;
		// Rolling hash with multiplier 31 kept to 16 bits, compared below with the big-endian
		// value in the last two bytes.
		for (int i = 0; i < len; i++) {
			checksum = (checksum * 31 + (data[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (checksum != expected) return "";
		try {
			return new String(data, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

    public final void updateMotion() {
		if (opaqueSentinel != opaqueSentinel) opaqueSentinel++;

		// Fling moves only the target; the drawn offset snaps to it only while the target stays
		// within bounds, and otherwise the easing below pulls it to the clamped edge.
		if (flingVelocity != 0 && !touching) {
			if (vertical) {
                targetOffsetV = targetOffsetV + (flingVelocity / constants[10]);
				if (targetOffsetV < 0) {
                    targetOffsetV = constants[2];
                } else {
                	if (targetOffsetV > maxOffsetV) {
                    	targetOffsetV = maxOffsetV;
                	} else {
                    	offsetV = targetOffsetV;
                	}
                }
			} else {
                targetOffsetH = targetOffsetH + (flingVelocity / constants[10]);
                if (targetOffsetH < 0) {
                    targetOffsetH = constants[2];
                } else {
                	if (targetOffsetH > maxOffsetH) {
                    	targetOffsetH = maxOffsetH;
                	} else {
                    	offsetH = targetOffsetH;
                	}
                }
			}
			
			// Multiplying before dividing keeps integer precision while decaying by constants[11]
			// / constants[8]; speeds falling between constants[12] and constants[10] are zeroed so
			// the fling stops.
			flingVelocity = constants[11] * flingVelocity / constants[8];
			if (flingVelocity < constants[10] && flingVelocity > constants[12]) {
				flingVelocity = constants[2];
			}
		}

		// Eases the visible offset toward the target using fixed-point accumulation.
		if (offsetH != targetOffsetH && !touching) {
			deltaH = (targetOffsetH - offsetH) << constants[6];
			momentumH += deltaH;
			offsetH += momentumH >> constants[13];
			momentumH &= constants[14];
		}

		if (offsetV != targetOffsetV && !touching) {
			deltaV = (targetOffsetV - offsetV) << constants[6];
			momentumV += deltaV;
			offsetV += momentumV >> constants[13];
			momentumV &= constants[14];
		}
	}

    public final ScrollState step() {
		if (opaqueSentinel != opaqueSentinel) opaqueSentinel++;

		ScrollState result;
		if (vertical) {
			ScrollController ctl = this;
			int moveInProgress = constants[2];
			int boxLeft = this.left;
			int boxTop = this.top;
			int boxRight = this.extentX;
			int boxBottom = this.extentY;
			// A fresh press inside the box fills the whole history with the current coordinate, so
			// the first drag delta and release speed read as zero.
			if (GameScreen.pointerDown) {
				if (!touching && GameScreen.isPointInBoxAlt(boxLeft, boxTop, boxRight, boxBottom)) {
					int i = constants[2];
					while (i < ctl.touchHistory.length) {
						ctl.touchHistory[i] = GameScreen.pointerY;
						++i;
					}
					ctl.touchAnchor = GameScreen.pointerY;
					ctl.touching = constants[1] != 0;
					ctl.selectedCell = constants[3];
					ctl.locked = ctl.flingVelocity != 0 ? (constants[1] & 1) != 0 : (constants[2] & 1) != 0;
					ctl.flingVelocity = constants[2];
				} else if (touching) {
					holdCounter += constants[1];
					if (holdCounter > constants[4] && touchAnchor == GameScreen.pointerY && !locked) {
						touchAnchor = constants[5];
						if (columns > constants[1]) {
							int gridY = (targetOffsetV + GameScreen.pointerY - top) / cellSize;
							int gridX = (targetOffsetH + GameScreen.pointerX - left) / cellSize;
							selectedCell = gridY * columns + gridX;
						} else {
							selectedCell = (targetOffsetV + GameScreen.pointerY - top) / cellSize;
						}
					}
					// Any movement since the last frame cancels a hold selection.
					int delta = GameScreen.pointerY - this.touchHistory[constants[2]];
					if (delta != 0 && selectedCell != constants[3]) {
						selectedCell = constants[3];
					}
					int i = this.touchHistory.length - constants[1];
					while (i > 0) {
						ctl.touchHistory[i] = ctl.touchHistory[i - constants[1]];
						--i;
					}
					ctl.touchHistory[constants[2]] = GameScreen.pointerY;
					// The target is clamped, but the drawn offset follows the finger, moving only
					// by delta / constants[6] once it is already past a bound, which gives
					// resistance when overscrolling.
					ctl.targetOffsetV -= delta;
					if (ctl.targetOffsetV < 0) {
						ctl.targetOffsetV = constants[2];
					}
					if (ctl.targetOffsetV > ctl.maxOffsetV) {
						ctl.targetOffsetV = ctl.maxOffsetV;
					}
					if (ctl.offsetV < 0 || ctl.offsetV > ctl.maxOffsetV) {
						delta /= constants[6];
					}
					ctl.offsetV -= delta;
				}
			}
			// On release, pointerHeld is consumed, and the first matching branch wins: a short,
			// unlocked press is a tap that stops motion and selects the cell under the pointer;
			// otherwise an existing hold selection is reported; otherwise an unlocked drag either
			// springs back from overscroll or starts a fling.
			if (GameScreen.pointerHeld && ctl.touching) {
				int travel = GameScreen.pointerY - ctl.touchHistory[constants[2]];
				GameScreen.pointerHeld = constants[2] != 0;
				if (FastTrig.abs(travel) < constants[7] && FastTrig.abs(GameScreen.pointerY - ctl.touchAnchor) < constants[7] && !ctl.locked) {
					ctl.flingVelocity = constants[2];
					ctl.targetOffsetV = ctl.offsetV;
					ctl.touchAnchor = constants[5];
					if (ctl.columns > constants[1]) {
						int gy = (ctl.targetOffsetV + GameScreen.pointerY - boxTop) / ctl.cellSize;
						int gx = (ctl.targetOffsetH + GameScreen.pointerX - boxLeft) / ctl.cellSize;
						ctl.selectedCell = gy * ctl.columns + gx;
					} else {
						ctl.selectedCell = (ctl.targetOffsetV + GameScreen.pointerY - boxTop) / ctl.cellSize;
					}
					ctl.holdCounter = constants[2];
					moveInProgress = constants[1];
				} else if (ctl.selectedCell != constants[3] && ctl.holdCounter > constants[4]) {
					ctl.holdCounter = constants[2];
					moveInProgress = constants[1];
				} else if (ctl.selectedCell == constants[3] && !ctl.locked) {
					if (ctl.offsetV < 0) {
						ctl.targetOffsetV = constants[2];
					} else if (ctl.offsetV > ctl.maxOffsetV) {
						ctl.targetOffsetV = ctl.maxOffsetV;
					} else {
						// The three differences telescope to pointerY minus
						// touchHistory[constants[6]], i.e. travel over the last few frames, which
						// is clamped to constants[9]..constants[8] and negated because dragging
						// down lowers the offset.
						int vel = GameScreen.pointerY - ctl.touchHistory[constants[2]] + (ctl.touchHistory[constants[2]] - ctl.touchHistory[constants[1]]) + (ctl.touchHistory[constants[1]] - ctl.touchHistory[constants[6]]);
						int sign = vel > constants[8] ? constants[8] : (vel < constants[9] ? constants[9] : vel);
						ctl.flingVelocity = -sign * constants[10];
					}
				}
				ctl.touching = constants[2] != 0;
				ctl.holdCounter = constants[2];
				GameScreen.pointerHeld = constants[2] != 0;
			}
			// moved is true only on the release frame that produced a tap or a hold selection;
			// pressed mirrors whether a touch is still active.
			ScrollState st = new ScrollState();
			st.cellIndex = ctl.selectedCell;
			st.moved = (moveInProgress & 1) != 0;
			st.pressed = ctl.touching;
			result = st;
		} else {
			ScrollController ctl = this;
			int moveInProgress = constants[2];
			int boxLeft = this.left;
			int boxTop = this.top;
			int boxRight = this.extentX;
			int boxBottom = this.extentY;
			if (GameScreen.pointerDown) {
				if (!touching && GameScreen.isPointInBoxAlt(boxLeft, boxTop, boxRight, boxBottom)) {
					int i = constants[2];
					while (i < ctl.touchHistory.length) {
						ctl.touchHistory[i] = GameScreen.pointerX;
						++i;
					}
					ctl.touchAnchor = GameScreen.pointerX;
					ctl.touching = constants[1] != 0;
					ctl.selectedCell = constants[3];
					ctl.locked = ctl.flingVelocity != 0 ? (constants[1] & 1) != 0 : (constants[2] & 1) != 0;
					ctl.flingVelocity = constants[2];
				} else if (touching) {
					holdCounter += constants[1];
					if (holdCounter > constants[4] && touchAnchor == GameScreen.pointerX && !locked) {
						touchAnchor = constants[5];
						selectedCell = (targetOffsetH + GameScreen.pointerX - left) / cellSize;
					}
					int delta = GameScreen.pointerX - this.touchHistory[constants[2]];
					if (delta != 0 && selectedCell != constants[3]) {
						selectedCell = constants[3];
					}
					int i = this.touchHistory.length - constants[1];
					while (i > 0) {
						ctl.touchHistory[i] = ctl.touchHistory[i - constants[1]];
						--i;
					}
					ctl.touchHistory[constants[2]] = GameScreen.pointerX;
					ctl.targetOffsetH -= delta;
					if (ctl.targetOffsetH < 0) {
						ctl.targetOffsetH = constants[2];
					}
					if (ctl.targetOffsetH > ctl.maxOffsetH) {
						ctl.targetOffsetH = ctl.maxOffsetH;
					}
					if (ctl.offsetH < 0 || ctl.offsetH > ctl.maxOffsetH) {
						delta /= constants[6];
					}
					ctl.offsetH -= delta;
				}
			}
			if (GameScreen.pointerHeld && ctl.touching) {
				int travel = GameScreen.pointerX - ctl.touchHistory[constants[2]];
				GameScreen.pointerHeld = constants[2] != 0;
				if (FastTrig.abs(travel) < constants[7] && FastTrig.abs(GameScreen.pointerX - ctl.touchAnchor) < constants[7] && !ctl.locked) {
					ctl.flingVelocity = constants[2];
					ctl.targetOffsetH = ctl.offsetH;
					ctl.touchAnchor = constants[5];
					ctl.selectedCell = (ctl.targetOffsetH + GameScreen.pointerX - boxLeft) / ctl.cellSize;
					ctl.holdCounter = constants[2];
					moveInProgress = constants[1];
				} else if (ctl.selectedCell != constants[3] && ctl.holdCounter > constants[4]) {
					ctl.holdCounter = constants[2];
					moveInProgress = constants[1];
				} else if (ctl.selectedCell == constants[3] && !ctl.locked) {
					if (ctl.offsetH < 0) {
						ctl.targetOffsetH = constants[2];
					} else if (ctl.offsetH > ctl.maxOffsetH) {
						ctl.targetOffsetH = ctl.maxOffsetH;
					} else {
						int vel = GameScreen.pointerX - ctl.touchHistory[constants[2]] + (ctl.touchHistory[constants[2]] - ctl.touchHistory[constants[1]]) + (ctl.touchHistory[constants[1]] - ctl.touchHistory[constants[6]]);
						int sign = vel > constants[8] ? constants[8] : (vel < constants[9] ? constants[9] : vel);
						ctl.flingVelocity = -sign * constants[10];
					}
				}
				ctl.touching = constants[2] != 0;
				ctl.holdCounter = constants[2];
				GameScreen.pointerHeld = constants[2] != 0;
			}
			ScrollState st = new ScrollState();
			st.cellIndex = ctl.selectedCell;
			st.moved = (moveInProgress & 1) != 0;
			st.pressed = ctl.touching;
			result = st;
		}
		return result;
    }



}
