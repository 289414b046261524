/*
 * A static scrolling ticker that shows one text entry at a time along the bottom of the screen,
 * fed by a bounded queue. submit and submitStyled drop blank text, try to merge the text into the
 * shown or last queued entry, and otherwise append a HistoryEntry, dropping the oldest when the
 * queue is long. update runs a state machine once per frame: the idle phase takes the next entry
 * and starts it at the right edge, it slides toward anchorX, holds for the entry's scrollY time,
 * scrolls left until gone, pauses, then goes idle again. draw lays out the box and paints the
 * clipped text at scrollX unless a dialog with a primary item is active.
 */
package game15;

public final class WordSuggester
{
    /**
     * Entry being shown; null when idle with nothing queued, which stops draw from painting.
     */
    private static HistoryEntry current;
    /**
     * First-in, first-out queue of HistoryEntry objects waiting to be shown.
     */
    private static SynchronizedVector pending;

    /**
     * Ticker phase: 0 is the slide-in and the other phases match fixed table entries.
     */
    private static int state;
    private static int timer;
    /**
     * Screen x of the text's left edge.
     */
    private static int scrollX;
    private static int anchorX;
    private static int baseY;
    /**
     * Pixel width of current.url in its own font, recomputed whenever the url changes.
     */
    private static int textWidth;
    private static String encodedConstants;
    private static int[] intConstants;
    private static int opaqueFlag = 0;

    static {
        initEncoded();
        initIntConstants();

        pending = new SynchronizedVector();
        // Starts idle with an empty queue, so the first update with something queued takes it.
        state = intConstants[16];
        anchorX = intConstants[8];
        baseY = intConstants[14];
    }

    // Packs every four characters of the decoded string into one int constant.
    private static void initIntConstants()
    {
        if ( opaqueFlag != opaqueFlag ) opaqueFlag = 0;
        String encoded = encodedConstants;

                int len = encoded.length() / 4;
int[] arr = new int[len];
int i = 0;
while (i < len)
{
    arr[i]=(((int)(encoded.charAt((i*4)+0))) << 24) |
           (((int)(encoded.charAt((i*4)+1))) << 16) |
           (((int)(encoded.charAt((i*4)+2))) << 8) |
           (((int)(encoded.charAt((i*4)+3))));
    i++;
}
intConstants = arr;
    }

// Decodes an obfuscated byte array; returns an empty string if the trailing checksum does not match.
private static String decodeString(byte[] d) {
    if ( opaqueFlag != opaqueFlag ) opaqueFlag = 0;
    int len = d.length - 2;
    byte[] out = new byte[len];
    
    byte[] k = {};
    
    for (int s = 0; s < len; s++) {
        int keyIdx = (s * 7 + 3) & 15;
        int maskIdx = s & 15;
        
        int val = d[s] & 255;
        val = val ^ ((s * 13) & 255);
        val = val ^ (k[keyIdx] & 255);
        val = val - (k[maskIdx] & 255);

        out[s] = (byte) (val & 255);
    }
    
    int z = 0;
    for (int k_idx = 0; k_idx < len; k_idx++) {
        z = (z * 31 + (out[k_idx] & 255)) & 65535;
    }
    
    int expected = ((d[len] & 255) << 8) | (d[len + 1] & 255);
    if (z != expected) return ""; 
    
    try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
}

    // Advances the ticker: slides the text in, waits, scrolls it out, pauses, then takes the next queued entry.
    public static void update()
    {
        if ( opaqueFlag != opaqueFlag ) opaqueFlag = 0;
        if ( state == 0 )
        {
            // Moves a fixed fraction of the remaining distance each frame, easing in: with a
            // divisor of 4, x = 240 and anchor 0, it goes 240, 180, 135.
            scrollX += ( anchorX - scrollX ) / intConstants[12];
            // Integer division stalls once the gap is smaller than the divisor, so the slide ends
            // there and snaps.
            if ( scrollX - anchorX < intConstants[12] )
            {
                scrollX = anchorX + intConstants[8];
                state = intConstants[8];
                timer = intConstants[9];
            }
        }
        else if ( state == intConstants[8] )
        {
            timer += intConstants[13];
            // The hold time is per entry, taken from current.scrollY.
            if ( timer > current.scrollY )
            {
                state = intConstants[12];
                timer = intConstants[9];
            }
        }
        else if ( state == intConstants[12] )
        {
            // One step size is used while the text's right end is inside the right margin, another
            // while it still reaches past it.
            if ( scrollX + textWidth < anchorX + GameCanvas.screenWidth - intConstants[14] )
                scrollX -= intConstants[15];
            else scrollX -= intConstants[8];
            // Leaves this phase once the whole text lies left of anchorX.
            if ( scrollX + textWidth < anchorX )
            {
                state = intConstants[10];
                timer = intConstants[9];
            }
        }
        else if ( state == intConstants[10] )
        {
            timer += intConstants[13];
            if ( timer > intConstants[6] )
            {
                state = intConstants[16];
                timer = intConstants[9];
            }
        }
        else if ( state == intConstants[16] )
        {
            if ( pending.size() > 0 )
            {
                // The queue head is taken so entries show in arrival order.
                HistoryEntry next = (HistoryEntry) pending.firstElement();
                pending.removeElementAt( intConstants[9] );
                // An entry equal to the one just shown is dropped and the ticker stays idle, so
                // the next update takes the following entry.
                if ( current != null && next.url.equals( current.url ) )
                    return;
                current = next;
                textWidth = current.font.width( current.url );
                timer = intConstants[9];
                state = intConstants[9];
                // The slide-in starts at the right screen edge.
                scrollX = GameCanvas.screenWidth;
            }
            else current = null;
        }
    }

    public static void reset()
    {
        if ( opaqueFlag != opaqueFlag ) opaqueFlag = 0;
        pending.removeAllElements();
        current = null;
        state = intConstants[16];
        timer = intConstants[9];
    }

    public static boolean isFinished()
    {
        if ( opaqueFlag != opaqueFlag ) opaqueFlag = 0;
        // Done only when idle with an empty queue, using the same flag values tryMerge returns for
        // its true and false results.
        return state == intConstants[16] && pending.size() == 0 ? intConstants[13] != 0 : intConstants[9] != 0;
    }

    // Returns true if the entry is a duplicate or was merged into the shown or last queued entry sharing its prefix.
    private static boolean tryMerge(String entry)
    {
        if ( opaqueFlag != opaqueFlag ) opaqueFlag = 0;
        // Exact repeats of the shown or last queued text are absorbed and reported as handled, so
        // nothing new is queued.
        if ( current != null && current.url != null && entry.equals( current.url ) )
            return intConstants[13] != 0;
        if ( pending.size() > 0 && entry.equals( ((HistoryEntry) pending.lastElement()).url ) )
            return intConstants[13] != 0;

        // Text shorter than the prefix length cannot share a prefix and goes to the queue instead.
        if ( entry.length() < intConstants[11] )
            return intConstants[9] != 0;
        // Merging into the shown entry needs state below the scroll-out value, so text already
        // leaving is not extended, and both must share the same leading prefix.
        if ( current != null && current.url != null && state < intConstants[12] && current.url.length() >= intConstants[11]
                && entry.substring( intConstants[9], intConstants[11] ).equals( current.url.substring( intConstants[9], intConstants[11] ) ) )
        {
            // From a fixed start index the loop advances while characters match and lie outside a
            // table-defined range; if it stops at index 6, text abcdefXY appends XY, making the
            // url read old, XY.
            int common = intConstants[18];
            while ( common < entry.length() && common < current.url.length()
                    && ( entry.charAt( common ) < intConstants[19] || entry.charAt( common ) > intConstants[20] ) )
            {
                if ( entry.charAt( common ) != current.url.charAt( common ) )
                    break;
                common++;
            }
            String tail = entry.substring( common, entry.length() );
            current.url += ", " + tail;
            // The url grew, so its width is remeasured and the phase goes back to hold with a
            // fresh timer, keeping the longer text on screen.
            textWidth = current.font.width( current.url );
            state = intConstants[8];
            timer = intConstants[9];
            return intConstants[13] != 0;
        }
        else if ( pending.size() > 0 )
        {
            // Otherwise merge into the newest queued entry; its width is measured later, when
            // update takes it.
            HistoryEntry last = (HistoryEntry) pending.lastElement();
            String prev = last.url;
            if ( prev.length() < intConstants[11] || !entry.substring( intConstants[9], intConstants[11] ).equals( prev.substring( intConstants[9], intConstants[11] ) ) )
                return intConstants[9] != 0;
            int common = intConstants[18];
            while ( common < entry.length() && common < prev.length()
                    && ( entry.charAt( common ) < intConstants[19] || entry.charAt( common ) > intConstants[20] ) )
            {
                if ( entry.charAt( common ) != prev.charAt( common ) )
                    break;
                common++;
            }
            String tail = entry.substring( common, entry.length() );
            last.url = prev + ", " + tail;
            return intConstants[13] != 0;
        }
        // Neither the shown entry nor any queued entry was available to merge into.
        return intConstants[9] != 0;
    }

    public static void submit(String entry)
    {
        if ( opaqueFlag != opaqueFlag ) opaqueFlag = 0;
        if ( StringUtil.isBlank( entry ) )
            return;
        if ( !tryMerge( entry ) )
        {
            // On one specific screen width the anchor is moved to a table value before queuing.
            if ( GameCanvas.screenWidth == intConstants[17] )
                anchorX = intConstants[13];
            // The check runs before adding, so with a limit L the queue can reach L plus 1
            // entries: size L passes, then the add makes it L plus 1.
            if ( pending.size() > intConstants[6] )
                pending.removeElementAt( intConstants[9] );
            pending.addElement( new HistoryEntry( entry ) );
        }
    }

    public static void draw(ScaledGraphics g)
    {
        if ( opaqueFlag != opaqueFlag ) opaqueFlag = 0;
        int left = anchorX;
        int top = GameCanvas.screenHeight - intConstants[0];
        int w = GameCanvas.screenWidth;
        int h = baseY;
        // On pointer devices the box comes from the screen width, and anchorX follows its left
        // edge, which also moves the slide-in target.
        if ( GameCanvas.hasPointer )
        {
            if ( GameCanvas.screenWidth >= intConstants[1] )
            {
                left = intConstants[2];
                w = GameCanvas.screenWidth - intConstants[3];
            }
            else
            {
                left = intConstants[4];
                w = GameCanvas.screenWidth - intConstants[5] - intConstants[6];
            }
            top = GameCanvas.screenHeight - intConstants[7];
            anchorX = left + intConstants[8];
        }
        // Layout above is updated even when nothing is drawn; drawing is skipped when no entry is
        // shown or while the active dialog has a primary item.
        if ( current == null || GameCanvas.activeDialog != null && GameCanvas.activeDialog.primary != null )
            return;
        // The clip is opened to the whole screen for the background and then narrowed to the box,
        // so text scrolling past the box is cut off.
        g.setClip( intConstants[9], intConstants[9], GameCanvas.screenWidth, GameCanvas.screenHeight );
        if ( GameCanvas.hasPointer )
            HudRenderer.drawSelectedBox( left, top - intConstants[10], w + intConstants[6], h + intConstants[11], g );
        else
        {
            g.setColor( intConstants[9] );
            g.fillRect( left - intConstants[8], top, w + intConstants[8], h );
        }
        g.setClip( left, top, w, h );
        // The text is drawn in the entry's own font at the animated scrollX.
        current.font.drawText( g, current.url, scrollX, top + intConstants[12], intConstants[9] );
    }

private static void initEncoded()
{
    if ( opaqueFlag != opaqueFlag ) opaqueFlag = 0;
    encodedConstants = decodeString( new byte[] {} );
}

public static void submitStyled(String entry, int color, BitmapFont font)
    {
        if ( opaqueFlag != opaqueFlag ) opaqueFlag = 0;
        if ( StringUtil.isBlank( entry ) )
            return;
        // Same path as submit, but the queued entry carries the given font and colour, and that
        // font is the one used for textWidth and drawing.
        if ( !tryMerge( entry ) )
        {
            if ( GameCanvas.screenWidth == intConstants[17] )
                anchorX = intConstants[13];
            if ( pending.size() > intConstants[6] )
                pending.removeElementAt( intConstants[9] );
            pending.addElement( new HistoryEntry( entry, font, color ) );
        }
    }
}
