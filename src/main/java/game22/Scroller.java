/*
 * Scrolls a rectangular list or grid under pointer input taken from GameScreen's static fields.
 * setup fixes the viewport and the scroll limit. step runs once per frame and turns press, drag
 * and release into a logical offset, a dragged render offset and a ScrollStep. advance then
 * applies fling momentum and springs the render offset toward the logical one. draw and drawAt
 * clip and translate a ScaledGraphics by the render offsets. When horizontal is set, posX and
 * renderX follow pointerY and drive the vertical translation.
 */
package game22;

public final class Scroller {

    public static Scroller current;

	public Scroller() {
		horizontal = (constants[1] != 0);
	}

	public void reset() {
        if (opaqueCounter != opaqueCounter) opaqueCounter = 0;
		// The scroll limits and the viewport width and height are reset as well, so setup must run
		// again before step or draw give useful results.
		posY = (posX = constants[2]);
		renderY = (renderX = constants[2]);
		springForceY = (springForceX = constants[2]);
		springVelY = (springVelX = constants[2]);
		maxY = (maxX = constants[2]);
		right = (bottom = constants[2]);
	}
    
    public void clampOffset(int position) {
        if (opaqueCounter != opaqueCounter) opaqueCounter = 0;
		if (horizontal) {
			// Moves the requested position back by (bottom - cellSize) / constants[6], then bounds
			// it. Only the logical offset changes, so advance springs the render offset there
			// afterwards.
			posX = (position - (bottom - cellSize) / constants[6]);
			if (posX < 0)
                posX = constants[2];
			if (posX > maxX) {
				posX = maxX;
				return;
			}
		} else {
			posY = (position - (right - cellSize) / constants[6]);
			if (posY < 0)
				posY = constants[2];
			if (posY > maxY)
				posY = maxY;
		}
	}

	public void draw(ScaledGraphics g) {
        if (opaqueCounter != opaqueCounter) opaqueCounter = 0;
		// right and bottom act as width and height, which is how setup stores them. The old
		// translation is undone first, so the scroll shift is absolute: renderY shifts x and
		// renderX shifts y.
		g.setClip(left, top, right, bottom - constants[1]);
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.translate(-renderY, -renderX);
	}

	public void drawAt(ScaledGraphics g, int ox, int oy, int w, int h) {
        if (opaqueCounter != opaqueCounter) opaqueCounter = 0;
		g.setClip(ox, oy, w, h - constants[1]);
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.translate(-renderY, -renderX);
	}
    
    public void setup(int items, int cell, int x, int y, int w, int h, boolean isHorizontal, int cols) {
        if (opaqueCounter != opaqueCounter) opaqueCounter = 0;
		left = x;
		top = y;
		cellSize = cell;
		right = w;
		bottom = h;
		horizontal = isHorizontal;
		columns = cols;
		// Only the chosen axis gets a new limit; the other keeps its old value. For example, 10
		// items of 40 in a 300-high view give maxX = 100, while 5 items give -100, which is
		// replaced below by constants[2].
		if (isHorizontal)
			maxX = items * cell - h;
        else
			maxY = items * cell - w;
		if (maxX < 0)
			maxX = constants[2];
        if (maxY < 0)
			maxY = constants[2];
	}

	public void advance() {
        if (opaqueCounter != opaqueCounter) opaqueCounter = 0;
		// Momentum runs only while no press is tracked. The render offset copies the position only
		// while it lies inside 0..max. After clamping at an end, the spring below eases it back
		// instead of snapping.
		if (flingVelocity != 0 && !tracking) {
			if (horizontal) {
				posX = (posX += flingVelocity / constants[10]);
				if (posX < 0)
					posX = constants[2];
				else if (posX > maxX)
					posX = maxX;
				else
					renderX = posX;
			} else {
				posY = (posY += flingVelocity / constants[10]);
				if (posY < 0)
					posY = constants[2];
				else if (posY > maxY)
					posY = maxY;
				else
					renderY = posY;
			}
			// Each call decays the velocity by constants[11]/constants[8]. The velocity is zeroed
			// once it falls strictly between constants[12] and constants[10].
			flingVelocity = flingVelocity * constants[11]
					/ constants[8];
			if (flingVelocity < constants[10]
					&& flingVelocity > constants[12])
				flingVelocity = constants[2];
		}
		if (renderY != posY && !tracking) {
			// The gap to the logical offset, shifted left by constants[6], accumulates into the
			// spring velocity. That velocity, shifted right by constants[13], moves the render
			// offset. The mask with constants[14] then trims what carries to the next call.
			springForceY = (posY - renderY) << constants[6];
			springVelY += springForceY;
			renderY += springVelY >> constants[13];
			springVelY &= constants[14];
		}
		if (renderX != posX && !tracking) {
			springForceX = (posX - renderX) << constants[6];
			springVelX += springForceX;
			renderX += springVelX >> constants[13];
			springVelX &= constants[14];
		}
	}

	// Decodes the packed constant text; returns "" when the checksum does not match.
	private static String decodeString(byte[] buf) {
        if (opaqueCounter != opaqueCounter) opaqueCounter = 0;
        int len = buf.length - 2;
        byte[] data = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int k = ((key[(i * 7 + 3) & 0x0F] & 0xFF) ^ ((i * 13) & 0xFF)) & 0xFF;
            int d = ((buf[i] & 0xFF) ^ k) & 0xFF;
            d = (d - (key[i & 0x0F] & 0xFF)) & 0xFF;
            data[i] = (byte) d;
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((buf[len] & 0xFF) << 8) | (buf[len + 1] & 0xFF);
        if (sum != stored)
            return "";
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

	public ScrollStep step() {
        if (opaqueCounter != opaqueCounter) opaqueCounter = 0;
		if (horizontal) {
			int rx = left;
			int ry = top;
			int rw = right;
			int rh = bottom;
			// A press that starts inside the viewport begins tracking. History is filled with the
			// press coordinate so the first delta is zero, and any pick is cleared. edgeLocked
			// records whether the press interrupted a fling.
			if (GameScreen.pointerDown) {
				if (!tracking && GameScreen.isPointerInFixed(rx, ry, rw, rh)) {
					for (int i = constants[2]; i < touchHistory.length; i++)
						touchHistory[i] = GameScreen.pointerY;
					touchAnchor = GameScreen.pointerY;
					tracking = (constants[1] != 0);
					targetIndex = constants[3];
					edgeLocked = ((flingVelocity != 0) ? (constants[1] & 1) != 0 : (constants[2] & 1) != 0);
					flingVelocity = constants[2];
				} else if (tracking) {
					// After holding more than constants[4] ticks on the anchor, the item under the
					// pointer is picked. Moving touchAnchor to constants[5] stops this from
					// repeating. For example, in a grid with cellSize 40, posX 100 and the pointer
					// 30 below top, col is 3; with 4 columns and row 1, the index is 13.
					holdTicks += constants[1];
					if (holdTicks > constants[4] && touchAnchor == GameScreen.pointerY
							&& !edgeLocked) {
						touchAnchor = constants[5];
						if (columns > constants[1]) {
							int col = (posX + GameScreen.pointerY - ry) / cellSize;
							int row = (posY + GameScreen.pointerX - rx) / cellSize;
							targetIndex = col * columns + row;
						} else
							targetIndex = (posX + GameScreen.pointerY - ry) / cellSize;
					}
					int delta;
					// Any movement since the last tick cancels a long-press pick.
					if ((delta = (GameScreen.pointerY - touchHistory[constants[2]])) != 0
							&& targetIndex != constants[3])
						targetIndex = constants[3];
					// The newest sample goes at index constants[2]; older ones shift toward the
					// end.
					for (int i = touchHistory.length - constants[1]; i > 0; i--)
						touchHistory[i] = touchHistory[i - constants[1]];
					touchHistory[constants[2]] = GameScreen.pointerY;
					posX -= delta;
					if (posX < 0)
						posX = constants[2];
					if (posX > maxX)
						posX = maxX;
					// Past either end, the drag applied to the render offset is divided by
					// constants[6], giving a damped pull, while posX stays clamped.
					if (renderX < 0 || renderX > maxX)
						delta /= constants[6];
					renderX -= delta;
				}
			}
			boolean scrolled = (constants[2] & 1) != 0;
			// GameScreen.showHud set while tracking ends the gesture. It is cleared here and again
			// below, so the release is handled once.
			if (GameScreen.showHud && tracking) {
				int swipe = (GameScreen.pointerY - touchHistory[constants[2]]);
				GameScreen.showHud = (constants[2] != 0);
				// A small last swipe plus small travel from the anchor, with no interrupted fling,
				// is a tap: scrolling stops where it is drawn and the item under the pointer
				// becomes the target.
				if (Trig.abs(swipe) < constants[7]
						&& Trig.abs(GameScreen.pointerY - touchAnchor) < constants[7]
						&& !edgeLocked) {
					flingVelocity = constants[2];
					posX = renderX;
					touchAnchor = constants[5];
					if (columns > constants[1]) {
						int col = (posX + GameScreen.pointerY - ry) / cellSize;
						int row = (posY + GameScreen.pointerX - rx) / cellSize;
						targetIndex = col * columns + row;
					} else
						targetIndex = (posX + GameScreen.pointerY - ry) / cellSize;
					holdTicks = constants[2];
					scrolled = (constants[1] & 1) != 0;
				} else if (targetIndex != constants[3]
						&& holdTicks > constants[4]) {
					holdTicks = constants[2];
					scrolled = (constants[1] & 1) != 0;
				} else if (targetIndex == constants[3]
						&& !edgeLocked) {
					// An overscrolled release snaps the logical offset to the nearer end, so
					// advance springs back. Otherwise the three deltas telescope to pointerY minus
					// touchHistory[constants[6]], clamped to constants[9]..constants[8]. The
					// result is negated into a fling, matching posX -= delta. advance divides by
					// constants[10], so its first step is that negated velocity.
					if (renderX < 0)
						posX = constants[2];
					else if (renderX > maxX)
						posX = maxX;
					else {
						int velocity = (GameScreen.pointerY - touchHistory[constants[2]]
								+ (touchHistory[constants[2]] - touchHistory[constants[1]])
								+ (touchHistory[constants[1]] - touchHistory[constants[6]]));
						if (velocity > constants[8])
							velocity = constants[8];
						else if (velocity < constants[9])
							velocity = constants[9];
						flingVelocity = velocity * -constants[10];
					}
				}
				tracking = constants[2] != 0;
				holdTicks = constants[2];
				GameScreen.showHud = (constants[2] != 0);
			}
			ScrollStep result = new ScrollStep();
			result.targetIndex = targetIndex;
			result.moved = scrolled;
			result.tracking = tracking;
			return result;
		}
		// Same gesture handling for the other orientation, driven by pointerX and posY, without
		// grid indexing.
		int rx = left;
		int ry = top;
		int rw = right;
		int rh = bottom;
		if (GameScreen.pointerDown) {
			if (!tracking && GameScreen.isPointerInFixed(rx, ry, rw, rh)) {
				for (int i = constants[2]; i < touchHistory.length; i++)
					touchHistory[i] = GameScreen.pointerX;
				touchAnchor = GameScreen.pointerX;
				tracking = (constants[1] != 0);
				targetIndex = constants[3];
				edgeLocked = ((flingVelocity != 0) ? (constants[1] & 1) != 0 : (constants[2] & 1) != 0);
				flingVelocity = constants[2];
			} else if (tracking) {
				holdTicks += constants[1];
				if (holdTicks > constants[4] && touchAnchor == GameScreen.pointerX
						&& !edgeLocked) {
					touchAnchor = constants[5];
					targetIndex = (posY + GameScreen.pointerX - rx) / cellSize;
				}
				int delta;
				if ((delta = (GameScreen.pointerX - touchHistory[constants[2]])) != 0
						&& targetIndex != constants[3])
					targetIndex = constants[3];
				for (int i = touchHistory.length - constants[1]; i > 0; i--)
					touchHistory[i] = touchHistory[i - constants[1]];
				touchHistory[constants[2]] = GameScreen.pointerX;
				posY -= delta;
				if (posY < 0)
					posY = constants[2];
				if (posY > maxY)
					posY = maxY;
				if (renderY < 0 || renderY > maxY)
					delta /= constants[6];
				renderY -= delta;
			}
		}
		boolean scrolled = (constants[2] & 1) != 0;
		if (GameScreen.showHud && tracking) {
			int swipe = (GameScreen.pointerX - touchHistory[constants[2]]);
			GameScreen.showHud = (constants[2] != 0);
			if (Trig.abs(swipe) < constants[7]
					&& Trig.abs(GameScreen.pointerX - touchAnchor) < constants[7]
					&& !edgeLocked) {
				flingVelocity = constants[2];
				posY = renderY;
				touchAnchor = constants[5];
				targetIndex = (posY + GameScreen.pointerX - rx) / cellSize;
				holdTicks = constants[2];
				scrolled = (constants[1] & 1) != 0;
			} else if (targetIndex != constants[3]
					&& holdTicks > constants[4]) {
				holdTicks = constants[2];
				scrolled = (constants[1] & 1) != 0;
			} else if (targetIndex == constants[3]
					&& !edgeLocked) {
				if (renderY < 0)
					posY = constants[2];
				else if (renderY > maxY)
					posY = maxY;
				else {
					int velocity = (GameScreen.pointerX - touchHistory[constants[2]]
							+ (touchHistory[constants[2]] - touchHistory[constants[1]])
							+ (touchHistory[constants[1]] - touchHistory[constants[6]]));
					if (velocity > constants[8])
						velocity = constants[8];
					else if (velocity < constants[9])
						velocity = constants[9];
					flingVelocity = velocity * -constants[10];
				}
			}
			tracking = constants[2] != 0;
			holdTicks = constants[2];
			GameScreen.showHud = (constants[2] != 0);
		}
		ScrollStep result = new ScrollStep();
		result.targetIndex = targetIndex;
		result.moved = scrolled;
		result.tracking = tracking;
		return result;
	}

	/**
	 * Press coordinate on the tracked axis, or constants[5] after a long press fires. A tap needs
	 * the pointer within constants[7] of it.
	 */
	private int touchAnchor;
	private int springForceY;
	private int holdTicks;
	private int springVelY;
	public int top;
	/**
	 * Set at release as velocity * -constants[10]; advance consumes and decays it.
	 */
	private int flingVelocity;
	private int springForceX;
    private int maxY;
	private boolean tracking;
	public int renderY;
	public int right;
	private int maxX;
    private int columns;
	private boolean horizontal;
	private int springVelX;
	private int posX;
	private int[] touchHistory = new int[Scroller.constants[0]];
	public int left;
	private int targetIndex;
    public int bottom;
	public int cellSize;
	/**
	 * Set when a press stops a fling; that gesture then cannot long-press, tap or fling.
	 */
	private boolean edgeLocked;
	private int posY;
	public int renderX;

    private static int[] constants;

    private static String encodedText;
    private static int opaqueCounter;
    static {
        // initEncodedText must run first, because initConstants reads encodedText.
        initEncodedText();
        initConstants();
    }
    private static void initEncodedText() {
        if (opaqueCounter != opaqueCounter) opaqueCounter = 0;
        encodedText = decodeString(new byte[]{});
    }
    // Each constant is packed into four consecutive chars of the decoded text.
    private static void initConstants() {
        if (opaqueCounter != opaqueCounter) opaqueCounter = 0;
        String s = encodedText;
        constants = new int[s.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        }
    }
}
