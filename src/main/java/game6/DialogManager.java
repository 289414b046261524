/*
 * Runs a one-line text ticker that shows queued lines one at a time. enqueue and enqueueWithFont
 * skip blank text and try to fold the text into the shown or last queued line. Otherwise they
 * append a TextEntry, dropping the oldest one when the queue is full. update, called once per
 * frame, moves a state machine through slide-in, hold, slide-out, pause and idle, and pulls the
 * next line when idle. draw paints the current line clipped to its box. All state is static, and
 * every phase value, size and offset comes from the constants table, so the static initializer
 * must fill that table before any other member runs.
 */
package game6;

/**
 * Shows queued text lines one at a time in a ticker box: each line slides
 * in from the right edge of the screen, holds, then scrolls off to the left.
 */
public final class DialogManager
{
    // sizing/positioning constants (see initConstants)
    private static int[] constants;

    // phase machine: entering -> showing -> exiting -> pause -> next/idle
    private static int state;
    /**
     * Left x of the current text; a new line starts at the screen width and slides toward baseX.
     */
    private static int textX;

    private static int baseX;

    private static int boxHeight;

    private static TextEntry current;

    /**
     * Frame counter for the hold and pause phases, reset to constants[9] on each phase change.
     */
    private static int ticks;
    /**
     * Cached pixel width of current.text, recomputed whenever the text is picked or merged.
     */
    private static int textWidth;
    /**
     * FIFO of TextEntry: update takes from the head, mergeIfSimilar may rewrite the tail.
     */
    private static SyncVector pendingLines;

    private static String encodedConstants;

    private static void loadEncodedConstants()
    {
        encodedConstants = decodeString(new byte[] { });
    }

    private static String decodeString(byte[] data)
    {
        // The last two input bytes are a checksum trailer, not text, so the payload is two bytes
        // shorter.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = { };
        int checksum;
        int k;

        for (k = 0; k < length; k++)
        {
            decoded[k] = (byte)((((data[k] & 255) ^ ((k * 13) & 255) ^ (key[(k * 7 + 3) & 15] & 255)) - (key[k & 15] & 255)) & 255);
        }

        checksum = 0;

        for (k = 0; k < length; k++)
        {
            // Rolling 16-bit hash of the decoded bytes (base 31, masked to 65535), checked against
            // the trailer below.
            checksum = (checksum * 31 + (decoded[k] & 255)) & 65535;
        }

        // The trailer is read as a big-endian 16-bit value; on a mismatch the decoded bytes are
        // discarded.
        if (checksum != (((data[length] & 255) << 8) | (data[length + 1] & 255)))
        {
            return "";
        }
        else
        {
            try
            {
                return new String(decoded, 0, length, "UTF-8");
            }
            catch (Exception e)
            {
                return "";
            }
        }
    }

    /** Advances the enter/hold/exit animation; pulls the next queued line when idle. */
    public static void update()
    {
        if (state == 0)
        {
            // Eases left by a fraction of the remaining gap; with a divisor of 4, a 120 px gap
            // goes 120 → 90 → 68 → 51.
            textX += (baseX - textX) / constants[12];

            // Integer division stops moving the text once the gap is smaller than the divisor, so
            // this check snaps it into place instead of stalling.
            if (textX - baseX < constants[12])
            {
                textX = baseX + constants[8];
                state = constants[8];
                ticks = constants[9];
            }
        }
        else if (state == constants[8])
        {
            ticks += constants[13];

            // The hold time comes from each entry's own length field, so entries can hold for
            // different times.
            if (ticks > current.length)
            {
                state = constants[12];
                ticks = constants[9];
            }
        }
        else if (state == constants[12])
        {
            // Chooses between two step sizes depending on whether the text's right end has passed
            // a point inset constants[14] from the right edge.
            if (textX + textWidth < baseX + GameView.screenWidth - constants[14])
            {
                textX -= constants[15];
            }
            else
            {
                textX -= constants[8];
            }

            // Exit ends only when the whole text, right end included, is left of baseX.
            if (textX + textWidth < baseX)
            {
                state = constants[10];
                ticks = constants[9];
            }
        }
        else if (state == constants[10])
        {
            ticks += constants[13];

            // constants[6] sets both the pause length here and the queue cap in enqueue.
            if (ticks > constants[6])
            {
                state = constants[16];
                ticks = constants[9];
            }
        }
        else if (state == constants[16])
        {
            if (pendingLines.size() > 0)
            {
                TextEntry next = (TextEntry)pendingLines.firstElement();
                pendingLines.removeElementAt(constants[9]);

                // A dequeued line that repeats the one just shown is dropped; state stays idle, so
                // the next call pulls again.
                if (current == null || !next.text.equals(current.text))
                {
                    current = next;
                    textWidth = current.font.stringWidth(current.text);
                    ticks = constants[9];
                    state = constants[9];
                    textX = GameView.screenWidth;
                }
            }
            else
            {
                // With nothing queued, clearing current makes draw skip painting.
                current = null;
            }
        }
    }

    /** Immediately clears all pending lines and returns to the idle state. */
    public static void reset()
    {
        pendingLines.removeAllElements();
        current = null;
        state = constants[16];
        ticks = constants[9];
    }

    /** Idle-and-empty means there is nothing to draw and nothing pending. */
    public static boolean isIdle()
    {
        // Both results come from table entries compared with zero, the same entries mergeIfSimilar
        // uses for its true and false returns.
        if (state == constants[16] && pendingLines.size() == 0)
        {
            return constants[13] != 0;
        }

        return constants[9] != 0;
    }

    // returns true when the text repeats the current or last queued line, or
    // shares its leading characters with one of them; in that case the
    // differing tail is appended to that line instead of queueing a new one
    private static boolean mergeIfSimilar(String nextText)
    {
        // An exact repeat of the shown or last queued line is absorbed without queueing.
        if (current != null && current.text != null && nextText.equals(current.text))
        {
            return constants[13] != 0;
        }

        if (pendingLines.size() > 0 && nextText.equals(((TextEntry)pendingLines.lastElement()).text))
        {
            return constants[13] != 0;
        }

        // Texts shorter than the prefix length never prefix-merge; this also keeps the substring
        // calls below in range.
        if (nextText.length() < constants[11])
        {
            return constants[9] != 0;
        }

        // Merging into the shown line needs state to be numerically below the slide-out phase
        // value.
        if (current != null && current.text != null && state < constants[12])
        {
            String shown = current.text;

            if (shown.length() >= constants[11] && nextText.substring(constants[9], constants[11]).equals(shown.substring(constants[9], constants[11])))
            {
                int p = constants[18];

                // Walks forward from constants[18] while the characters match and lie outside
                // constants[19]..constants[20]. With "abcX" shown and "abcY" incoming (none of a,
                // b, c in that range), the scan stops at 3 and the text becomes "abcX, Y".
                while (p < nextText.length() && p < shown.length() &&
                        ((nextText.charAt(p) < constants[19] || nextText.charAt(p) > constants[20]) && nextText.charAt(p) == shown.charAt(p)))
                {
                    p++;
                }

                String extra = nextText.substring(p, nextText.length());
                current.text = current.text + ", " + extra;
                textWidth = current.font.stringWidth(current.text);
                // Returns the grown line to the hold phase with ticks reset, so it gets a full
                // hold time again.
                state = constants[8];
                ticks = constants[9];
                return constants[13] != 0;
            }
        }

        if (pendingLines.size() > 0)
        {
            String last = ((TextEntry)pendingLines.lastElement()).text;

            if (last.length() >= constants[11] && nextText.substring(constants[9], constants[11]).equals(last.substring(constants[9], constants[11])))
            {
                int p = constants[18];

                while (p < nextText.length() && p < last.length() &&
                        ((nextText.charAt(p) < constants[19] || nextText.charAt(p) > constants[20]) && nextText.charAt(p) == last.charAt(p)))
                {
                    p++;
                }

                String extra = nextText.substring(p, nextText.length());
                StringBuffer merged = new StringBuffer(last);
                merged.append(", ").append(extra);
                ((TextEntry)pendingLines.lastElement()).text = merged.toString();
                return constants[13] != 0;
            }
        }

        return constants[9] != 0;
    }

    public static void enqueue(String inputText)
    {
        if (StringUtil.isBlank(inputText))
        {
            return;
        }

        if (mergeIfSimilar(inputText))
        {
            return;
        }

        if (GameView.screenWidth == constants[17])
        {
            baseX = constants[13];
        }

        // Drops the oldest pending line first, so the queue never exceeds constants[6] + 1
        // entries.
        if (pendingLines.size() > constants[6])
        {
            pendingLines.removeElementAt(constants[9]);
        }

        pendingLines.addElement(new TextEntry(inputText));
    }

    public static void draw(ScaledGraphics scaledgraphics)
    {
        int boxX = baseX;
        int boxY = GameView.screenHeight - constants[0];
        int boxWidth = GameView.screenWidth;

        // On pointer screens the box and baseX are recomputed on every draw, overriding the baseX
        // set in enqueue.
        if (GameView.hasPointer)
        {
            if (GameView.screenWidth >= constants[1])
            {
                boxX = constants[2];
                boxWidth = GameView.screenWidth - constants[3];
            }
            else
            {
                boxX = constants[4];
                boxWidth = GameView.screenWidth - constants[5] - constants[6];
            }

            boxY = GameView.screenHeight - constants[7];
            baseX = boxX + constants[8];
        }

        // Hidden while an active dialog has a left soft key.
        if (current != null && (GameView.activeDialog == null || GameView.activeDialog.leftItem == null))
        {
            // A full-screen clip lets the background extend past the text box; the clip is
            // narrowed to the box afterwards so sliding text is cut at its edges.
            scaledgraphics.setClip(constants[9], constants[9], GameView.screenWidth, GameView.screenHeight);

            if (GameView.hasPointer)
            {
                HudRenderer2.drawButton(boxX, boxY - constants[10], boxWidth + constants[6], boxHeight + constants[11], scaledgraphics);
            }
            else
            {
                scaledgraphics.setColor(constants[9]);
                scaledgraphics.fillRect(boxX - constants[8], boxY, boxWidth + constants[8], boxHeight);
            }

            scaledgraphics.setClip(boxX, boxY, boxWidth, boxHeight);
            current.font.drawString(scaledgraphics, current.text, textX, boxY + constants[12], constants[9]);
        }
    }


    /**
     * Same path as enqueue, except the entry carries its own font and duration.
     */
    public static void enqueueWithFont(String inputText, int duration, BitmapFont bitmapfont)
    {
        if (StringUtil.isBlank(inputText))
        {
            return;
        }

        if (mergeIfSimilar(inputText))
        {
            return;
        }

        if (GameView.screenWidth == constants[17])
        {
            baseX = constants[13];
        }

        if (pendingLines.size() > constants[6])
        {
            pendingLines.removeElementAt(constants[9]);
        }

        pendingLines.addElement(new TextEntry(inputText, bitmapfont, duration));
    }

    static
    {
        // Order matters: the table must be decoded and filled before state, baseX and boxHeight
        // read from it.
        loadEncodedConstants();
        initConstants();
        pendingLines = new SyncVector();
        state = constants[16];
        baseX = constants[8];
        boxHeight = constants[14];
    }

    private static void initConstants()
    {
        String s = encodedConstants;
        int count = s.length() / 4;
        constants = new int[count];

        for (int i = 0; i < count; i++)
        {
            // Packs four characters, big-endian, into each int; leftover characters beyond a
            // multiple of four are ignored.
            constants[i] = (s.charAt(i * 4) << 24) |
                   (s.charAt(i * 4 + 1) << 16) |
                   (s.charAt(i * 4 + 2) << 8) |
                   s.charAt(i * 4 + 3);
        }
    }
}
