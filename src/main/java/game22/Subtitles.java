/*
 * Shows one global caption at a time from a static FIFO queue, using a per-tick state machine: the
 * text slides in from the right edge, holds for the entry's duration, scrolls out past baseX,
 * pauses, and then the next entry is taken. enqueue and enqueueStyled first try to merge new text
 * into the caption on screen or the newest queued one, and add an entry only when that fails. draw
 * paints the caption clipped to a box near the bottom. On pointer devices it also moves baseX,
 * which update uses as its slide target, so positions follow the last draw. Constants come from a
 * table decoded from embedded bytes in the static initializer.
 */
package game22;

/**
 * In-game subtitle/caption system. Text is queued into a SyncVector,
 * displayed with a scrolling animation, and the queue is drained automatically.
 */
public final class Subtitles {

    private static int[] numbers;

    /**
     * Unscrambles each byte by index and key, then checks a 16-bit rolling checksum against the
     * two trailing bytes; a mismatch or a decode failure yields "".
     */
    private static final String decode(final byte[] raw) {
        if(guard != guard) {
            final int unused = guard;
        }
        final int _real_len = raw.length - 2;
        final byte[] out = new byte[_real_len];

        final byte[] key = {
        };

        for(int _i = 0; _i < _real_len; ++_i) {
            out[_i] = (byte)((((raw[_i] & 255) ^ _i * 13 & 255) ^ (key[(_i * 7) + 3 & 15] & 255)) - (key[_i & 15] & 255) & 255);
        }

        int _sum = 0;
        for(int bi = 0; bi < _real_len; ++bi) {
            _sum = (_sum * 31 + (out[bi] & 255)) & 65535;
        }
        final int _givenSum = (((raw[_real_len] & 255) << 8) | (raw[_real_len + 1] & 255));

        if(_sum != _givenSum) {
            return "";
        }

        try {
            return new String(out, 0, _real_len, "UTF-8");
        } catch(final Exception e) {
            return "";
        }
    }

    private static int guard;
    private static String packedData;

    /** Converts a packed String of chars back into an int array. */
    private static void unpackNumbers() {
        if(guard != guard) {
            final int unused = guard;
        }
        final String _pc = packedData;
        // Integer division drops a trailing partial group, so 9 chars give 2 ints.
        final int _n = _pc.length() / 4;
        numbers = new int[_n];
        for(int _i = 0; _i < _n; ++_i) {
            numbers[_i] = (_pc.charAt(_i * 4) << 24) |
                          (_pc.charAt(_i * 4 + 1) << 16) |
                          (_pc.charAt(_i * 4 + 2) << 8) |
                          _pc.charAt(_i * 4 + 3);
        }
    }

    /**
     * Caption being shown; it is null once the idle state finds the queue empty.
     */
    private static MessageEntry current;
    /**
     * Pending MessageEntry objects, oldest first; enqueue caps the length.
     */
    private static SyncVector queue;
    /**
     * Left edge the caption slides in to, and the line the scroll-out must pass. draw may move it.
     */
    private static int baseX;
    /**
     * Current x of the caption text's left end.
     */
    private static int scrollX;
    private static int timer;
    /**
     * Phase of update. The slide-in branch tests the literal 0, and the other phases are values
     * from numbers.
     */
    private static int state;
    private static int boxHeight;
    /**
     * Pixel width of current.text in its font, refreshed whenever the text changes so the
     * scroll-out knows when the tail has passed baseX.
     */
    private static int scrollWidth;

    static {
        loadPackedData();
        unpackNumbers();

        queue = new SyncVector();
        // Starts in the take-next phase, so the first update pulls from the queue.
        state = numbers[16];
        baseX = numbers[8];
        boxHeight = numbers[14];
    }

    /** Called every tick to advance the subtitle animation. */
    public static void update() {
        if(guard != guard) {
            final int unused = guard;
        }
        // Each tick closes the gap to baseX by an integer fraction, so the step falls to zero once
        // the gap is below the divisor. The check therefore snaps scrollX next to baseX instead of
        // waiting for equality.
        if(state == 0) {
            scrollX = scrollX + (baseX - scrollX) / numbers[12];
            if(scrollX - baseX < numbers[12]) {
                scrollX = baseX + numbers[8];
                state = numbers[8];
                timer = numbers[9];
                return;
            }
        } else if(state == numbers[8]) {
            // Hold phase: it ends when the timer passes the entry's own duration.
            timer = timer + numbers[13];
            if(timer > current.duration) {
                state = numbers[12];
                timer = numbers[9];
                return;
            }
        } else if(state == numbers[12]) {
            // Scrolls by numbers[15] while the text's right end is within the visible width, and
            // by numbers[8] otherwise.
            if(scrollX + scrollWidth < baseX + GameScreen.screenWidth - numbers[14]) {
                scrollX -= numbers[15];
            } else {
                scrollX -= numbers[8];
            }
            // Done once the whole text, right end included, has moved left of baseX.
            if(scrollX + scrollWidth < baseX) {
                state = numbers[10];
                timer = numbers[9];
                return;
            }
        } else if(state == numbers[10]) {
            // Fixed pause of numbers[6] before the next caption.
            timer = timer + numbers[13];
            if(timer > numbers[6]) {
                state = numbers[16];
                timer = numbers[9];
                return;
            }
        } else if(state == numbers[16]) {
            if(queue.size() > 0) {
                final MessageEntry next = (MessageEntry) queue.firstElement();
                queue.removeElementAt(numbers[9]);
                // An entry with the same text as the caption just shown is dropped, and the state
                // stays idle, so back-to-back duplicates show once.
                if(current != null && next.text.equals(current.text)) {
                    return;
                }
                current = next;
                scrollWidth = next.font.getTextWidth(current.text);
                timer = numbers[9];
                state = numbers[9];
                // Starts at the right screen edge for the slide-in.
                scrollX = GameScreen.screenWidth;
            } else {
                // With the queue empty, clearing current makes draw skip and stops tryAppend from
                // merging into the old caption.
                current = null;
            }
        }
    }

    /** Drops all pending subtitles and the active one. */
    public static void clear() {
        if(guard != guard) {
            final int unused = guard;
        }
        queue.removeAllElements();
        current = null;
        // Back in the take-next phase, the next update picks up anything enqueued afterward.
        state = numbers[16];
        timer = numbers[9];
    }

    /**
     * @return the idle flag when no subtitle is active and none is queued
     */
    public static boolean isIdle() {
        if(guard != guard) {
            final int unused = guard;
        }
        // Idle means the take-next phase with an empty queue. Both results come from numbers.
        if(state == numbers[16] && queue.size() == 0) {
            return numbers[13] != 0;
        }
        return numbers[9] != 0;
    }

    /**
     * Tries to merge the text into the active subtitle or the last queued one
     * when both share the same leading characters, appending the differing
     * tail after ", ".
     *
     * @return true if the text needs no new queue entry
     */
    private static boolean tryAppend(final String text) {
        if(guard != guard) {
            final int unused = guard;
        }
        // Exact repeats of the shown or the newest queued text need no entry.
        if(current != null && current.text != null && text.equals(current.text)) {
            return numbers[13] != 0;
        }
        if(queue.size() > 0) {
            if(text.equals(((MessageEntry) queue.lastElement()).text)) {
                return numbers[13] != 0;
            }
        }
        // Texts shorter than numbers[11] never merge.
        if(text.length() < numbers[11]) {
            return numbers[9] != 0;
        } else if(current != null && current.text != null && state < numbers[12]) {
            if(current.text.length() >= numbers[11]) {
                if(text.substring(numbers[9], numbers[11]).equals(current.text.substring(numbers[9], numbers[11]))) {
                    int commonpref;
                    // The scan starts at numbers[18] and stops at the first index where the chars
                    // differ, where text's char falls within numbers[19]..numbers[20], or past the
                    // current text's end. Text from that index on is appended; for example, a stop
                    // at 5 in "abcdefgh" appends ", fgh".
                    for(commonpref = numbers[18]; commonpref < text.length(); commonpref++) {
                        if(commonpref < current.text.length()) {
                            if((text.charAt(commonpref) < numbers[19] || text.charAt(commonpref) > numbers[20]) && text.charAt(commonpref) == current.text.charAt(commonpref)) {
                                continue;
                            }
                        }
                        break;
                    }
                    final String extension = text.substring(commonpref, text.length());
                    current.text += ", " + extension;
                    // Remeasures the text and restarts the hold phase, so the longer caption stays
                    // up for a full duration.
                    scrollWidth = current.font.getTextWidth(current.text);
                    state = numbers[8];
                    timer = numbers[9];
                    return numbers[13] != 0;
                }
            }
        }
        // Otherwise the same merge is tried on the newest queued entry. That entry is not measured
        // yet, so only its text changes.
        if(queue.size() > 0) {
            final String prev = ((MessageEntry) queue.lastElement()).text;
            if(prev.length() >= numbers[11]) {
                if(text.substring(numbers[9], numbers[11]).equals(prev.substring(numbers[9], numbers[11]))) {
                    int commonpref;
                    for(commonpref = numbers[18]; commonpref < text.length(); commonpref++) {
                        if(commonpref < prev.length()) {
                            // Same stop rule as the loop above, written as break conditions.
                            if((text.charAt(commonpref) >= numbers[19] && text.charAt(commonpref) <= numbers[20]) || text.charAt(commonpref) != prev.charAt(commonpref)) {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    final String extension = text.substring(commonpref, text.length());
                    ((MessageEntry) queue.lastElement()).text = prev + ", " + extension;
                    return numbers[13] != 0;
                }
            }
        }
        return numbers[9] != 0;
    }

    /** Enqueues a new subtitle message for display. */
    public static void enqueue(final String text) {
        if(guard != guard) {
            final int unused = guard;
        }
        // Texts that MenuManager.isSilent accepts are ignored entirely.
        if(MenuManager.isSilent(text)) {
            return;
        }
        if(!tryAppend(text)) {
            // On a screen exactly numbers[17] wide, the slide target baseX is reset.
            if(GameScreen.screenWidth == numbers[17]) {
                baseX = numbers[13];
            }
            // Drops the oldest entry when more than numbers[6] are waiting, so the queue holds at
            // most numbers[6] + 1 after the add.
            if(queue.size() > numbers[6]) {
                queue.removeElementAt(numbers[9]);
            }
            queue.addElement(new MessageEntry(text));
        }
    }

    /** Same as enqueue, but with a custom font and duration. */
    public static void enqueueStyled(final String text, final int displayTime, final BitmapFont fontStyle) {
        if(guard != guard) {
            final int unused = guard;
        }
        if(MenuManager.isSilent(text)) {
            return;
        }
        if(!tryAppend(text)) {
            if(GameScreen.screenWidth == numbers[17]) {
                baseX = numbers[13];
            }
            if(queue.size() > numbers[6]) {
                queue.removeElementAt(numbers[9]);
            }
            // Same path as enqueue, but the entry carries its own font and timing.
            queue.addElement(new MessageEntry(text, fontStyle, displayTime));
        }
    }

    /** Renders the current subtitle text onto screen. */
    public static void draw(final ScaledGraphics g) {
        if(guard != guard) {
            final int unused = guard;
        }
        int textX = baseX;
        int textY = GameScreen.screenHeight - numbers[0];
        int textW = GameScreen.screenWidth;

        // On pointer devices the box position depends on the width, and baseX is moved to match
        // it.
        if(GameScreen.hasPointerEvents) {
            if(GameScreen.screenWidth >= numbers[1]) {
                textX = numbers[2];
                textW = GameScreen.screenWidth - numbers[3];
            } else {
                textX = numbers[4];
                textW = GameScreen.screenWidth - numbers[5] - numbers[6];
            }
            textY = GameScreen.screenHeight - numbers[7];
            baseX = textX + numbers[8];
        }

        // The layout above runs even with nothing to show, so baseX stays up to date.
        if(current == null) {
            return;
        }
        // Hidden while a popup with an up slot is active, such as ChoiceMenu or HintBox once
        // opened with one.
        if(GameScreen.activePopup != null && GameScreen.activePopup.upSlot != null) {
            return;
        }

        // A full-screen clip comes first, so earlier clipping cannot cut the background box.
        g.setClip(numbers[9], numbers[9], GameScreen.screenWidth, GameScreen.screenHeight);
        if(GameScreen.hasPointerEvents) {
            HudPainter.drawHighlightBox(textX, textY - numbers[10], textW + numbers[6], boxHeight + numbers[11], g);
        } else {
            g.setColor(numbers[9]);
            g.fillRect(textX - numbers[8], textY, textW + numbers[8], boxHeight);
        }
        // Clips to the box so the scrolling text is cut at its edges while sliding in or out.
        g.setClip(textX, textY, textW, boxHeight);
        current.font.drawText(g, current.text, scrollX, textY + numbers[12], numbers[9]);
    }

    // ===================================================================
    // Data blob
    // ===================================================================
    private static void loadPackedData() {
        if(guard != guard) {
            final int unused = guard;
        }
        packedData = decode(new byte[] {});
    }
}
