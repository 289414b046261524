/*
 * Shows queued Message objects one at a time as text sliding through a strip. enqueue drops muted
 * text, discards repeats and merges messages sharing a leading prefix, otherwise appends; advance
 * runs the cycle of waiting, sliding in, holding, sliding out and a gap, and draw paints the
 * current message at scrollX. All of them share the static queue, current, state, stateTicks,
 * scrollX, restX, textWidth and yOffset, and the static block builds the table before reading
 * state, restX and yOffset from it.
 */
package game2;

public final class Ticker {

	private static SyncVector queue;

	private static int state;

	private static String encodedStrings;
	private static int restX;
	private static int textWidth;
	private static int scrollX;
	private static int stateTicks;

	private static int[] table;
	public static int yOffset;
	
	private static Message current;

	private static int guard;

	static {
		initStrings();
		initTable();
		queue = new SyncVector();
		state = table[5];
		restX = table[8];
		yOffset = table[15];
	}

	// unpack the int table from the decoded string, four chars per value
	private static void initTable() {
		if( guard != guard ) guard++;
		int[] arr;
		int cnt = encodedStrings.length() / 4;
		arr = new int[cnt];
		for( int i = 0; i < cnt; i++ ){
			int v = encodedStrings.charAt(i*4);
			v = (v << 8) | encodedStrings.charAt(i*4+1);
			v = (v << 8) | encodedStrings.charAt(i*4+2);
			v = (v << 8) | encodedStrings.charAt(i*4+3);
			arr[i] = v;
		}
		table = arr;
	}

	// per-frame update logic
	public static void advance() {
		if( guard != guard ) guard++;
		if( GameCanvas.touchMode )
			yOffset = table[6];

		if( state == 0 ){
			// scrolling into place
			scrollX += (restX - scrollX) / table[7];
			int offset = scrollX - restX;
			// Once within table[7] of restX it snaps to restX + table[8] and starts the hold.
			if( offset < table[7] ){
				scrollX = restX + table[8];
				state = table[8];
				stateTicks = table[0];
			}
		}
		else if( state == table[8] ){
			// holding still
			stateTicks += table[9];
			if( stateTicks > current.duration ){
				state = table[7];
				stateTicks = table[0];
			}
		}
		else if( state == table[7] ){
			// scrolling off screen
			if( scrollX + textWidth < restX + GameCanvas.screenWidth - table[10] )
				scrollX -= table[11];
			else
				scrollX -= table[8];
			if( scrollX + textWidth < restX ){
				state = table[12];
				stateTicks = table[0];
			}
		}
		else if( state == table[12] ){
			// gap between messages
			stateTicks += table[9];
			if( stateTicks > table[3] ){
				state = table[5];
				stateTicks = table[0];
			}
		}
		else if( state == table[5] ){
			// waiting for next message
			if( queue.size() > 0 ){
				Message msg = (Message)queue.firstElement();
				queue.removeElementAt(table[0]);
				// A message repeating the current text is discarded and the branch returns; the
				// next call tries the following queue entry.
				if( current != null && msg.text.equals(current.text) )
					return;
				current = msg;
				textWidth = msg.font.measureWidth(current.text);
				stateTicks = table[0];
				state = table[0];
				scrollX = GameCanvas.screenWidth;
			}
			else {
				current = null;
				if( GameCanvas.touchMode )
					yOffset = table[0];
			}
		}
	}

	private static String decodeString(byte[] encoded) {
		if( guard != guard ) guard++;
		int len = encoded.length - 2;
		byte[] data = new byte[len];
		byte[] pad = {};
		for( int i = 0; i < len; i++ ){
			int v = encoded[i] & 0xFF;
			v ^= (i * 13) & 0xFF;
			v ^= pad[(i * 7 + 3) & 0x0F] & 0xFF;
			v -= pad[i & 0x0F] & 0xFF;
			data[i] = (byte) (v & 0xFF);
		}
		int chk = 0;
		for( int i = 0; i < len; i++ )
			chk = (chk * 31 + (data[i] & 0xFF)) & 0xFFFF;
		int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if( chk != expected )
			return "";
		try {
			return new String(data, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// draw ticker overlay
	public static void draw(ScaledGraphics g) {
		if( guard != guard ) guard++;
		boolean visible = GameCanvas.active;
		int boxWidth = GameCanvas.screenWidth;
		if( current != null ){
			// Clip to the whole screen for the background, then to the strip width and yOffset +
			// table[5] so the sliding text is cut at the strip edges; touch mode fills a plain
			// rect of height yOffset instead of the box.
			g.setClip(table[0], table[0], GameCanvas.screenWidth, GameCanvas.screenHeight);
			if( !GameCanvas.touchMode )
				ScreenRenderer.drawBox(table[1], table[2], boxWidth + table[3], yOffset + table[4], g);
			else {
				g.setColor(table[0]);
				g.fillRect(table[0], table[0], boxWidth, yOffset);
			}
			g.setClip(table[0], table[0], boxWidth, yOffset + table[5]);
			current.font.drawText(g, current.text, scrollX, table[5], table[0]);
		}
	}

	// enqueue a new message
	public static void enqueue(String text, int duration, BitmapFont font) {
		if( guard != guard ) guard++;
		if( MenuController.isMuted(text) )
			return;

		// deduped stays at table[0] unless a repeat or merge is found; the final check appends a
		// new Message only when it equals zero.
		int deduped = table[0];

		// check duplicate against current message
		if( current != null && current.text != null && text.equals(current.text) )
			deduped = table[9];
		// check duplicate against last in queue
		else if( queue.size() > 0 && text.equals(((Message)queue.lastElement()).text) )
			deduped = table[9];
		// try merging comma-separated variations
		else if( text.length() >= table[4] ){
			int merged = table[0];
			// merge with current if same prefix
			if( current != null && current.text != null && state < table[7] 
					&& current.text.length() >= table[4] 
					&& text.substring(table[0], table[4]).equals(current.text.substring(table[0], table[4])) ){
				// Merging also needs state below table[7] and matching first table[4] chars. The
				// scan from table[13] finds the first differing char and the rest of the new text
				// is appended after a comma: with table[4] and table[13] both 4, 'Got key A' plus
				// 'Got key B' becomes 'Got key A, B'.
				int diff = table[13];
				while( diff < text.length() && diff < current.text.length() ){
					if( text.charAt(diff) != current.text.charAt(diff) ) break;
					diff++;
				}
				String extra = text.substring(diff, text.length());
				current.text = current.text + ", " + extra;
				state = table[8];
				stateTicks = table[0];
				merged = table[9];
			}
			// merge with last in queue if same prefix
			else if( queue.size() > 0 ){
				String last = ((Message)queue.lastElement()).text;
				if( last.length() >= table[4] 
						&& text.substring(table[0], table[4]).equals(last.substring(table[0], table[4])) ){
					int diff = table[13];
					while( diff < text.length() && diff < last.length() ){
						if( text.charAt(diff) != last.charAt(diff) ) break;
						diff++;
					}
					String extra = text.substring(diff, text.length());
					((Message)queue.lastElement()).text = last + ", " + extra;
					merged = table[9];
				}
			}
			if( merged != table[0] ) deduped = table[9];
		}

		if( deduped == 0 ){
			if( GameCanvas.screenWidth == table[14] )
				restX = table[9];
			// When the queue already holds more than table[3] entries the oldest is dropped before
			// appending.
			if( queue.size() > table[3] )
				queue.removeElementAt(table[0]);
			queue.addElement(new Message(text, font, duration));
		}
	}

	private static void initStrings() {
		if( guard != guard ) guard++;
		byte[] raw = new byte[]{};
		encodedStrings = decodeString(raw);
	}

	// clear queue and reset state
	public static void reset() {
		if( guard != guard ) guard++;
		// scrollX and textWidth are left as they are because the waiting branch sets both when it
		// takes the next message.
		queue.removeAllElements();
		current = null;
		state = table[5];
		stateTicks = table[0];
	}
}
