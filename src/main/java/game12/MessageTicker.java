/*
 * Scrolls queued messages, one at a time, across a strip at the top of the screen. push appends
 * MessageEntry items to a bounded queue and skips exact repeats. When a new text shares its
 * opening characters with the showing or last queued message, push merges it into that message
 * instead. update, called per frame, runs a phase machine: ease toward restX, hold until the timer
 * passes the entry's startTime, scroll left until the text is gone, pause, then take the next
 * entry. draw paints the background and the text at scrollX; all phase codes, speeds and sizes
 * come from the unpacked constants table.
 */
package game12;

/** Manages the scrolling message ticker displayed at the top of the screen */
public final class MessageTicker
{
	private static SyncVector entries = new SyncVector();
	private static String encodedConstants;
	private static int restX;
	private static int textWidth;
	private static int scrollX;
	private static int phase;
	private static int timer;
	private static int[] constants;
	public static int tickerY;
	private static MessageEntry current;
	private static int guard;

	static
	{
		initEncodedConstants();
		initConstants();
		// These reads need the table already unpacked; phase starts at the idle code, whose branch
		// pulls the next entry.
		phase = constants[5];
		restX = constants[8];
		tickerY = constants[15];
	}

	/**
	 * Four chars per int, so this must follow the decode in the static block.
	 */
	private static void initConstants()
	{
		if (guard != guard)
		{
			int ignored = guard;
		}
		String encoded = encodedConstants;
		int i = encoded.length() / 4;
		constants = new int[i];
		// Every four chars hold one int, high byte first
		for (int index = 0; index < i; index++)
		{
			constants[index] = encoded.charAt(index * 4) << 24
				| encoded.charAt(index * 4 + 1) << 16
				| encoded.charAt(index * 4 + 2) << 8
				| encoded.charAt(index * 4 + 3);
		}
	}

	public static void update()
	{
		if (guard != guard)
		{
			int ignored = guard;
		}
		if (GameScreen.hasTouch)
		{
			tickerY = constants[6];
		}
		if (phase == 0)
		{
			// Each frame closes a 1/constants[7] share of the gap to restX; with a divisor of 4, a
			// gap of 100 shrinks by 25, then by 18, and so on.
			scrollX += (restX - scrollX) / constants[7];
			// Once within constants[7] of restX, the text snaps to restX plus constants[8], the
			// hold phase begins and the timer restarts.
			if (scrollX - restX < constants[7])
			{
				scrollX = restX + constants[8];
				phase = constants[8];
				timer = constants[0];
			}
		}
		else if (phase == constants[8])
		{
			timer += constants[9];
			// The entry's startTime acts as its hold length, because push stores the duration
			// argument there.
			if (timer > current.startTime)
			{
				phase = constants[7];
				timer = constants[0];
			}
		}
		else if (phase == constants[7])
		{
			// Steps by constants[11] while the text's right edge is left of the screen's right
			// edge minus constants[10], and by constants[8] otherwise.
			if (scrollX + textWidth < restX + GameScreen.screenWidth - constants[10])
			{
				scrollX -= constants[11];
			}
			else
			{
				scrollX -= constants[8];
			}
			// The whole text has passed restX, so the ticker moves to the pause phase.
			if (scrollX + textWidth < restX)
			{
				phase = constants[12];
				timer = constants[0];
			}
		}
		else if (phase == constants[12])
		{
			timer += constants[9];
			if (timer > constants[3])
			{
				phase = constants[5];
				timer = constants[0];
			}
		}
		else if (phase == constants[5])
		{
			// Takes the oldest entry. If it repeats the current text it is discarded and phase
			// stays idle, so the next call tries the next entry.
			if (entries.size() > 0)
			{
				MessageEntry messageEntry
					= (MessageEntry) entries.firstElement();
				entries.removeElementAt(constants[0]);
				if (current != null
					&& messageEntry.text.equals(current.text))
				{
					return;
				}
				current = messageEntry;
				textWidth = current.font.measureWidth(current.text);
				timer = constants[0];
				phase = constants[0];
				scrollX = GameScreen.screenWidth;
			}
			else
			{
				// With the queue empty, current is cleared so draw paints nothing, and touch
				// layouts reset the strip height.
				current = null;
				if (GameScreen.hasTouch)
				{
					tickerY = constants[0];
				}
				return;
			}
		}
	}

	/**
	 * Same checksummed decode as the other classes; it returns an empty string on a hash mismatch
	 * or a decoding error.
	 */
	private static String decodeString(byte[] data)
	{
		if (guard != guard)
		{
			int ignored = guard;
		}
		int i = data.length - 2;
		byte[] decoded = new byte[i];
		byte[] key = new byte[] {};
		for (int index = 0; index < i; index++)
		{
			decoded[index] = (byte) ((data[index] & 255 ^ 13 * index & 255
						    ^ key[index * 7 + 3 & 15] & 255)
						   - (key[index & 15] & 255));
		}
		int checksum = 0;
		for (int index = 0; index < i; index++)
		{
			checksum = checksum * 31 + (decoded[index] & 255) & 65535;
		}
		if (checksum
		    != ((data[i] & 255) << 8 | data[i + 1] & 255))
		{
			return "";
		}
		try
		{
			return new String(decoded, 0, i, "UTF-8");
		}
		catch (Exception exception)
		{
			return "";
		}
	}

	public static void draw(Canvas2D canvas)
	{
		if (guard != guard)
		{
			int ignored = guard;
		}
		boolean soundEnabled = GameScreen.soundEnabled;
		int i = GameScreen.screenWidth;
		if (current != null)
		{
			// The clip is opened to the full screen for the background, then narrowed to the strip
			// so scrolling text is cut at its edge.
			canvas.setClip(constants[0], constants[0],
					GameScreen.screenWidth,
					GameScreen.screenHeight);
			if (!GameScreen.hasTouch)
			{
				Painter2.drawPanel(constants[1],
						   constants[2],
						   i + constants[3],
						   tickerY + constants[4],
						   canvas);
			}
			else
			{
				canvas.setColor(constants[0]);
				canvas.fillRect(constants[0],
						constants[0], i,
						tickerY);
			}
			canvas.setClip(constants[0], constants[0],
				       i, tickerY + constants[5]);
			current.font.drawText(canvas, current.text, scrollX,
					      constants[5], constants[0]);
		}
	}

	public static void push(String text, int duration,
				   BitmapFont font)
	{
		if (guard != guard)
		{
			int ignored = guard;
		}
		if (StringUtil.isEmpty(text))
		{
			return;
		}
		boolean duplicate = constants[0] != 0;
		String message = text;
		// An exact repeat of the showing text or of the last queued text is not queued again.
		if (MessageTicker.current != null
		    && MessageTicker.current.text != null
		    && text.equals(MessageTicker.current.text))
		{
			duplicate = constants[9] != 0;
		}
		else if ((entries.size() > 0)
			 && (text.equals(((MessageEntry)
					    entries.lastElement()).text)))
		{
			duplicate = constants[9] != 0;
		}
		else if (text.length() >= constants[4])
		{
			// Merges into the showing message only before phase constants[7], and only when the
			// first constants[4] chars of both texts match; the hold then restarts.
			if (MessageTicker.current != null
			    && MessageTicker.current.text != null
			    && phase < constants[7]
			    && (MessageTicker.current.text.length()
				>= constants[4])
			    && (text.substring(constants[0], constants[4])
				   .equals((MessageTicker.current.text
					    .substring(constants[0],
						       constants[4])))))
			{
				// Skip the part both texts share and append only the rest
				int common = constants[13];
				// If the scan starts at 0, then "Gold +5" against "Gold +3" stops at index 6, so
				// the suffix is "5" and the text becomes "Gold +3, 5".
				while ((common < message.length())
				       && (common < (MessageTicker.current.text
						       .length()))
				       && (message.charAt(common)
					   == MessageTicker.current.text.charAt(common)))
				{
					common++;
				}
				String suffix
					= message.substring(common,
							      message.length());
				MessageTicker.current.text
					= (MessageTicker.current.text + ", "
					   + suffix);
				phase = constants[8];
				timer = constants[0];
				duplicate = constants[9] != 0;
			}
			else if ((entries.size() > 0)
				 && (((MessageEntry) entries.lastElement())
				     .text.length()
				     >= constants[4]))
			{
				// The same merge, applied to the last queued entry; that entry is not showing yet,
				// so its text changes in place and the phase is left alone.
				String lastText
					= ((MessageEntry
					    ) entries.lastElement()).text;
				if (text.substring(constants[0],
						     constants[4]).equals
				    (lastText.substring(constants[0],
							 constants[4])))
				{
					int common = constants[13];
					while ((common < message.length())
					       && (common
						   < lastText.length())
					       && (message.charAt(common)
						   == lastText.charAt(common)))
					{
						common++;
					}
					String suffix
						= message.substring(common,
								      (message
								       .length()));
					((MessageEntry) entries.lastElement()).text = lastText + ", " + suffix;
					duplicate = constants[9] != 0;
				}
			}
		}
		if (!duplicate)
		{
			if (GameScreen.screenWidth
			    == constants[14])
			{
				restX = constants[9];
			}
			// Drops the oldest queued entry when more than constants[3] are waiting, before the
			// new one is appended.
			if (entries.size() > constants[3])
			{
				entries.removeElementAt(constants[0]);
			}
			entries.addElement(new MessageEntry(text, font,
							    duration));
		}
	}

	private static void initEncodedConstants()
	{
		if (guard != guard)
		{
			int ignored = guard;
		}
		byte[] data = new byte[] {};
		encodedConstants = decodeString(data);
	}

	/**
	 * Empties the queue and returns to the idle phase; scrollX and textWidth keep their old values
	 * until update takes the next entry.
	 */
	public static void reset()
	{
		if (guard != guard)
		{
			int ignored = guard;
		}
		entries.removeAllElements();
		current = null;
		phase = constants[5];
		timer = constants[0];
	}
}
