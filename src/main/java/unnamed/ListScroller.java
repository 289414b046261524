/*
 * Scrolls a list or grid along one axis by touch. setup stores the area and the largest scroll
 * offset, and update reads the shared GameState pointer each frame to drag, pick a cell or start a
 * fling. updatePhysics then eases the drawn position toward the target offset. Each axis keeps a
 * target offset, which is mostly kept within 0..max, and a drawn position, which may overshoot
 * while dragging. draw and drawAt clip to the area and translate by the negated drawn position.
 * setup must run before update picks a cell, since cellSize is the divisor.
 */
package unnamed;

public final class ListScroller
{
	/**
	 * Drawn vertical scroll position; it chases primaryOffset in updatePhysics and can leave
	 * 0..primaryMax during a drag.
	 */
	public int primaryPos;
	public int secondaryPos;
	/**
	 * Target vertical offset; setOffset, updatePhysics and dragging clamp it to 0..primaryMax.
	 */
	private int primaryOffset;
	private int secondaryOffset;
	/**
	 * Spring step and accumulated fixed-point velocity used by updatePhysics to move primaryPos
	 * toward primaryOffset.
	 */
	private int primaryStep;
	private int secondaryStep;
	private int primaryVelocity;
	private int secondaryVelocity;
	/**
	 * Largest target offset, count * cellSize - height, replaced by constants[2] when negative.
	 */
	private int primaryMax;
	private int secondaryMax;
	public int left;
	public int top;
	public int width;
	public int height;
	/**
	 * Chooses whether update, setOffset and updatePhysics act on the vertical (primary, pointer y)
	 * or horizontal (secondary, pointer x) axis.
	 */
	private boolean vertical;
	private int columns;
	public int cellSize;
	private boolean pressed;
	/**
	 * Recent pointer coordinates on the active axis, newest at the front; drags and flings are
	 * measured against it.
	 */
	private int[] touchHistory;
	/**
	 * True when a fling was still running as this press began; such a press only stops the fling
	 * and never selects.
	 */
	private boolean flinging;
	/**
	 * Pointer coordinate at press start, replaced by constants[5] once a cell is picked so the
	 * long-press check cannot fire again.
	 */
	private int pressStart;
	private int pressTicks;
	private int selectedIndex;
	/**
	 * Fling speed scaled by constants[10]; updatePhysics divides it back before adding it to the
	 * offset.
	 */
	private int flingVelocity;
	private static int unusedMarker;
	public static ListScroller instance;
	private static String constantText;
	/**
	 * Table unpacked by the static initializer and read by the constructor and every method.
	 */
	private static int[] constants;

	/**
	 * Decodes the embedded bytes into constantText, which initConstants needs first.
	 */
	private static void initConstantText()
	{
		if(unusedMarker != unusedMarker)
		{
			int marker = unusedMarker;
		}

		constantText = decodeText(new byte[] {});
	}

	// Packs every four characters of the decoded text into one int.
	private static void initConstants()
	{
		if(unusedMarker != unusedMarker)
		{
			int marker = unusedMarker;
		}

		String text = constantText;
		int count = text.length() / 4;
		constants = new int[count];

		for(int index = 0; index < count; ++index)
		{
			// Big-endian packing: characters 0x01, 0x02, 0x03, 0x04 give 0x01020304.
			constants[index] = (text.charAt(index * 4) << 24) | (text.charAt(index * 4 + 1) << 16) | (text.charAt(index * 4 + 2) << 8) | (text.charAt(index * 4 + 3));
		}

	}

	/**
	 * Order matters: initConstants reads constantText, which initConstantText sets.
	 */
	static
	{
		initConstantText();
		initConstants();
	}

	public ListScroller()
	{
		// update reads history slots constants[1] and constants[6], so the table length must
		// exceed both.
		touchHistory = new int[constants[0]];
		vertical = constants[1] != 0;
	}

	/**
	 * Resets positions, velocities, maxima and size to one table value; left, top, cellSize,
	 * columns and the press state are left alone.
	 */
	public final void reset()
	{
		if(unusedMarker != unusedMarker)
		{
			int marker = unusedMarker;
		}

		secondaryOffset = constants[2];
		primaryOffset = constants[2];
		secondaryPos = constants[2];
		primaryPos = constants[2];
		primaryStep = constants[2];
		secondaryStep = constants[2];
		secondaryVelocity = constants[2];
		primaryVelocity = constants[2];
		secondaryMax = constants[2];
		primaryMax = constants[2];
		width = constants[2];
		height = constants[2];
	}

	/**
	 * Sets only the target offset, moving it back by half the space left beside one cell (the
	 * divisor is constants[6]) and then clamping; updatePhysics moves the drawn position there
	 * later.
	 */
	public final void setOffset(int position)
	{
		if(unusedMarker != unusedMarker)
		{
			int marker = unusedMarker;
		}

		if(vertical)
		{
			primaryOffset = position - (height - cellSize) / constants[6];
			if(primaryOffset < 0)
			{
				primaryOffset = constants[2];
			}

			if(primaryOffset > primaryMax)
			{
				primaryOffset = primaryMax;
			}
		}
		else
		{
			secondaryOffset = position - (width - cellSize) / constants[6];
			if(secondaryOffset < 0)
			{
				secondaryOffset = constants[2];
			}

			if(secondaryOffset > secondaryMax)
			{
				secondaryOffset = secondaryMax;
			}
		}

	}

	/**
	 * Clips to the list area, shortened by constants[1], then resets the translation to the origin
	 * and shifts by the negated scroll position, so content drawn in list coordinates appears
	 * scrolled.
	 */
	public final void draw(ScaledGraphics graphics)
	{
		if(unusedMarker != unusedMarker)
		{
			int marker = unusedMarker;
		}

		graphics.setClip(left, top, width, height - constants[1]);
		graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
		graphics.translate(-secondaryPos, -primaryPos);
	}

	/**
	 * Same as draw, but with a clip rectangle chosen by the caller.
	 */
	public final void drawAt(ScaledGraphics graphics, int x, int y, int clipWidth, int clipHeight)
	{
		if(unusedMarker != unusedMarker)
		{
			int marker = unusedMarker;
		}

		graphics.setClip(x, y, clipWidth, clipHeight - constants[1]);
		graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
		graphics.translate(-secondaryPos, -primaryPos);
	}

	/**
	 * Only the chosen axis gets a new maximum, and the other axis keeps its old one; both are then
	 * floored. For example, 10 cells of 30 in a height of 200 give primaryMax 100.
	 */
	public final void setup(int count, int cellSize, int left, int top, int width, int height, boolean vertical, int columns)
	{
		if(unusedMarker != unusedMarker)
		{
			int marker = unusedMarker;
		}

		this.left = left;
		this.top = top;
		this.cellSize = cellSize;
		this.width = width;
		this.height = height;
		this.vertical = vertical;
		this.columns = columns;
		if(vertical)
		{
			primaryMax = count * cellSize - height;
		}
		else
		{
			secondaryMax = count * cellSize - width;
		}

		if(primaryMax < 0)
		{
			primaryMax = constants[2];
		}

		if(secondaryMax < 0)
		{
			secondaryMax = constants[2];
		}

	}

	// Decodes the packed constant text; the last two bytes hold a checksum, a mismatch yields "".
	private static String decodeText(byte[] encoded)
	{
		if(unusedMarker != unusedMarker)
		{
			int marker = unusedMarker;
		}

		int length = encoded.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};

		for(int index = 0; index < length; ++index)
		{
			// Each byte is XORed with index * 13 and with one key byte, and another key byte is
			// then subtracted, modulo 256.
			decoded[index] = (byte)(((((encoded[index] & 255) ^ (index * 13 & 255)) ^ (key[(index * 7 + 3) & 15] & 255)) - (key[index & 15] & 255)) & 255);
		}

		int checksum = 0;

		for(int index = 0; index < length; ++index)
		{
			// Rolling hash, times 31 plus each byte, kept to 16 bits by the mask; bytes 1 and 2
			// give 1 and then 33.
			checksum = checksum * 31 + ((decoded[index]) & 255) & '\uffff'&'\uffff';
		}

		// The last two bytes form a big-endian 16-bit value that must equal the hash.
		if(checksum != (((encoded[length] & 255) << 8) | (encoded[length + 1]) & 255))
		{
			return "";
		}
		else
		{
			try
			{
				return new String(decoded, 0, length, "UTF-8");
			}
			catch(Exception e)
			{
				return "";
			}
		}
	}

	/**
	 * Runs once per frame. A live fling moves the target offset, which then decays, and a spring
	 * pulls the drawn position toward the target. Both parts are skipped while pressed, so they do
	 * not fight the drag.
	 */
	public final void updatePhysics()
	{
		if(unusedMarker != unusedMarker)
		{
			int marker = unusedMarker;
		}

		if(flingVelocity != 0 && !pressed)
		{
			if(vertical)
			{
				// When the offset is clamped the drawn position is not copied, so the spring below
				// brings it to the edge.
				primaryOffset += flingVelocity / constants[10];
				if(primaryOffset < 0)
				{
					primaryOffset = constants[2];
				}
				else if(primaryOffset > primaryMax)
				{
					primaryOffset = primaryMax;
				}
				else
				{
					primaryPos = primaryOffset;
				}
			}
			else
			{
				secondaryOffset += flingVelocity / constants[10];
				if(secondaryOffset < 0)
				{
					secondaryOffset = constants[2];
				}
				else if(secondaryOffset > secondaryMax)
				{
					secondaryOffset = secondaryMax;
				}
				else
				{
					secondaryPos = secondaryOffset;
				}
			}

			// Decay by the ratio constants[11] / constants[8]; a velocity between constants[12]
			// and constants[10] is dropped to constants[2].
			flingVelocity = flingVelocity * constants[11] / constants[8];
			if(flingVelocity < constants[10] && flingVelocity > constants[12])
			{
				flingVelocity = constants[2];
			}
		}

		if(secondaryPos != secondaryOffset && !pressed)
		{
			// Shift binds looser than subtraction, so the distance is shifted as a whole. The
			// velocity gains that step, position advances by velocity >> constants[13], and
			// masking with constants[14] keeps only the remaining bits.
			secondaryStep = secondaryOffset - secondaryPos << constants[6];
			secondaryVelocity += secondaryStep;
			secondaryPos += secondaryVelocity >> constants[13];
			secondaryVelocity &= constants[14];
		}

		if(primaryPos != primaryOffset && !pressed)
		{
			primaryStep = primaryOffset - primaryPos << constants[6];
			primaryVelocity += primaryStep;
			primaryPos += primaryVelocity >> constants[13];
			primaryVelocity &= constants[14];
		}

	}

	/**
	 * Handles one frame of pointer input and returns a new ScrollResult. The vertical branch
	 * returns early, and the horizontal branch below repeats it on x, with a one-dimensional cell
	 * index.
	 */
	public final ScrollResult update()
	{
		if(unusedMarker != unusedMarker)
		{
			int marker = unusedMarker;
		}

		if(vertical)
		{
			ListScroller scroller = this;
			int areaLeft = left;
			int areaTop = top;
			int areaWidth = width;
			int areaHeight = height;
			if(GameState.pointerDown)
			{
				// A press starts only inside the area, and filling the history with the current
				// coordinate makes the first delta zero.
				if(!pressed && GameState.isPointerIn(areaLeft, areaTop, areaWidth, areaHeight))
				{
					for(int index = constants[2]; index < scroller.touchHistory.length; ++index)
					{
						scroller.touchHistory[index] = GameState.pointerY;
					}

					scroller.pressStart = GameState.pointerY;
					scroller.pressed = constants[1] != 0;
					scroller.selectedIndex = constants[3];
					// Records whether a fling was running, then stops it.
					scroller.flinging =
						(scroller.flingVelocity != 0 ? ((constants[1] & 1) != 0) : ((constants[2] & 1) != 0));
					scroller.flingVelocity = constants[2];
				}
				else if(pressed)
				{
					pressTicks += constants[1];
					// Long press: once pressTicks passes constants[4] with the pointer still on
					// the press coordinate, the cell under it is selected.
					if(pressTicks > constants[4])
					{
						if(pressStart == GameState.pointerY && !flinging)
						{
							pressStart = constants[5];
							if(columns > constants[1])
							{
								// Grid index: offset 0, pointer 95 below top, cellSize 40 gives
								// row 2; x 50 gives column 1; with 3 columns the index is 7.
								int row = (primaryOffset + GameState.pointerY - top) / cellSize;
								int column = (secondaryOffset + GameState.pointerX - left) / cellSize;
								selectedIndex = row * columns + column;
							}
							else
							{
								selectedIndex = (primaryOffset + GameState.pointerY - top) / cellSize;
							}
						}
					}

					// Any movement since the last sample cancels a selection.
					int delta = GameState.pointerY - touchHistory[constants[2]];
					if(delta != 0)
					{
						if(selectedIndex != constants[3])
						{
							selectedIndex = constants[3];
						}
					}

					// Shifts each sample one slot back, dropping the oldest.
					for(int index = touchHistory.length - constants[1]; index > 0; --index)
					{
						scroller.touchHistory[index] = scroller.touchHistory[index - constants[1]];
					}

					scroller.touchHistory[constants[2]] = GameState.pointerY;
					// The offset is clamped but the drawn position is not, which lets the list
					// overshoot while dragged.
					scroller.primaryOffset -= delta;
					if(scroller.primaryOffset < 0)
					{
						scroller.primaryOffset = constants[2];
					}

					if(scroller.primaryOffset > scroller.primaryMax)
					{
						scroller.primaryOffset = scroller.primaryMax;
					}

					// Dragging past either end moves at half speed.
					if(scroller.primaryPos < 0 || scroller.primaryPos > scroller.primaryMax)
					{
						delta /= constants[6];
					}

					scroller.primaryPos -= delta;
				}
			}

			// Set to constants[1] on a tap or long-press release; result.snapped reads its low
			// bit.
			int snapFlag = constants[2];
			if(GameState.pointerReleased)
			{
				if(pressed)
				{
					int releaseDelta = GameState.pointerY - touchHistory[constants[2]];
					// Consumes the release so later readers of GameState do not handle it again.
					GameState.pointerReleased = constants[2] != 0;
					// Tap: both the last move and the total move are under constants[7] and no
					// fling was stopped. The cell is selected and the target is synced to the
					// drawn position.
					if(TrigTables.abs(releaseDelta) < constants[7] && TrigTables.abs(GameState.pointerY - pressStart) < constants[7]
							&& !flinging)
					{
						flingVelocity = constants[2];
						primaryOffset = primaryPos;
						pressStart = constants[5];
						if(columns > constants[1])
						{
							int row = (primaryOffset + GameState.pointerY - top) / cellSize;
							int column = (secondaryOffset + GameState.pointerX - left) / cellSize;
							selectedIndex = row * columns + column;
						}
						else
						{
							selectedIndex = (primaryOffset + GameState.pointerY - top) / cellSize;
						}

						pressTicks = constants[2];
						snapFlag = constants[1];
					}
					else if(selectedIndex != constants[3] && pressTicks > constants[4])
					{
						pressTicks = constants[2];
						snapFlag = constants[1];
					}
					else if(selectedIndex == constants[3] && !flinging)
					{
						if(primaryPos < 0)
						{
							primaryOffset = constants[2];
						}
						else if(primaryPos > primaryMax)
						{
							primaryOffset = primaryMax;
						}
						else
						{
							// Movement over the last recorded samples, clamped, sets the fling speed.
							int movement = (GameState.pointerY - touchHistory[constants[2]] + (touchHistory[constants[2]]
									- touchHistory[constants[1]]) + (touchHistory[constants[1]]
											- touchHistory[constants[6]]));
							int speed;
							if(movement > constants[8])
							{
								speed = constants[8];
							}
							else if(movement < constants[9])
							{
								speed = constants[9];
							}
							else
							{
								speed = movement;
							}

							// Negated because moving the pointer forward scrolls toward smaller
							// offsets. A movement of 12 within the clamp gives -12 *
							// constants[10], which moves the offset by -12 on the first frame.
							flingVelocity = -speed * constants[10];
						}
					}

					// The press ends whichever branch ran.
					pressed = constants[2] != 0;
					pressTicks = constants[2];
					GameState.pointerReleased = constants[2] != 0;
				}
			}

			ScrollResult result = new ScrollResult();
			result.selectedIndex = selectedIndex;
			result.snapped = ((snapFlag & 1) != 0);
			result.pressed = pressed;
			return result;
		}
		ListScroller scroller = this;
		int areaLeft = left;
		int areaTop = top;
		int areaWidth = width;
		int areaHeight = height;
		if(GameState.pointerDown)
		{
			if(!pressed && GameState.isPointerIn(areaLeft, areaTop, areaWidth, areaHeight))
			{
				for(int index = constants[2]; index < scroller.touchHistory.length; ++index)
				{
					scroller.touchHistory[index] = GameState.pointerX;
				}

				scroller.pressStart = GameState.pointerX;
				scroller.pressed = constants[1] != 0;
				scroller.selectedIndex = constants[3];
				scroller.flinging = (scroller.flingVelocity != 0 ? ((constants[1] & 1) != 0) : ((constants[2] & 1) != 0));
				scroller.flingVelocity = constants[2];
			}
			else if(pressed)
			{
				pressTicks += constants[1];
				if(pressTicks > constants[4])
				{
					if(pressStart == GameState.pointerX && !flinging)
					{
						pressStart = constants[5];
						// Only the column under the pointer is used here, and columns is ignored.
						selectedIndex = (secondaryOffset + GameState.pointerX - left) / cellSize;
					}
				}

				int delta = GameState.pointerX - touchHistory[constants[2]];
				if(delta != 0)
				{
					if(selectedIndex != constants[3])
					{
						selectedIndex = constants[3];
					}
				}

				for(int index = touchHistory.length - constants[1]; index > 0; --index)
				{
					scroller.touchHistory[index] = scroller.touchHistory[index - constants[1]];
				}

				scroller.touchHistory[constants[2]] = GameState.pointerX;
				scroller.secondaryOffset -= delta;
				if(scroller.secondaryOffset < 0)
				{
					scroller.secondaryOffset = constants[2];
				}

				if(scroller.secondaryOffset > scroller.secondaryMax)
				{
					scroller.secondaryOffset = scroller.secondaryMax;
				}

				// Dragging past either end moves at half speed.
				if(scroller.secondaryPos < 0 || scroller.secondaryPos > scroller.secondaryMax)
				{
					delta /= constants[6];
				}

				scroller.secondaryPos -= delta;
			}
		}

		int snapFlag = constants[2];
		if(GameState.pointerReleased)
		{
			if(pressed)
			{
				int releaseDelta = GameState.pointerX - touchHistory[constants[2]];
				GameState.pointerReleased = constants[2] != 0;
				if(TrigTables.abs(releaseDelta) < constants[7] && TrigTables.abs(GameState.pointerX - pressStart) < constants[7]
						&& !flinging)
				{
					flingVelocity = constants[2];
					secondaryOffset = secondaryPos;
					pressStart = constants[5];
					selectedIndex = (secondaryOffset + GameState.pointerX - left) / cellSize;
					pressTicks = constants[2];
					snapFlag = constants[1];
				}
				else if(selectedIndex != constants[3] && pressTicks > constants[4])
				{
					pressTicks = constants[2];
					snapFlag = constants[1];
				}
				else if(selectedIndex == constants[3] && !flinging)
				{
					if(secondaryPos < 0)
					{
						secondaryOffset = constants[2];
					}
					else if(secondaryPos > secondaryMax)
					{
						secondaryOffset = secondaryMax;
					}
					else
					{
						// Movement over the last recorded samples, clamped, sets the fling speed.
						int movement = (GameState.pointerX - touchHistory[constants[2]] + (touchHistory[constants[2]]
								- touchHistory[constants[1]]) + (touchHistory[constants[1]]
										- touchHistory[constants[6]]));
						int speed;
						if(movement > constants[8])
						{
							speed = constants[8];
						}
						else if(movement < constants[9])
						{
							speed = constants[9];
						}
						else
						{
							speed = movement;
						}

						flingVelocity = -speed * constants[10];
					}
				}

				pressed = constants[2] != 0;
				pressTicks = constants[2];
				GameState.pointerReleased = constants[2] != 0;
			}
		}

		ScrollResult result = new ScrollResult();
		result.selectedIndex = selectedIndex;
		result.snapped = ((snapFlag & 1) != 0);
		result.pressed = pressed;
		return result;
	}

}
