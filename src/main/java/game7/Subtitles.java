/*
 * Subtitle text is held in static state. enqueue and enqueueStyled drop muted text, let tryMerge
 * absorb it, and otherwise append a TextEntry, evicting the oldest when the queue is full. update,
 * called once per frame, runs the state machine: when idle it pulls the next entry, then it moves
 * scrollX and counts timer. draw paints the strip and current's text clipped at scrollX. tryMerge
 * may rewrite current or the queue tail in place and restart the hold phase.
 */
package game7;

/**
 * Static subtitle system. Displays scrolling dialogue text at the
 * bottom of the screen with a state-machine animation lifecycle.
 *
 * Animation flow: enters from right edge -> scrolls in to target X
 * -> holds for duration -> scrolls off left -> waits -> returns to idle.
 *
 * Consecutive messages that share a common prefix are merged into
 * one, the differing rest being joined with a comma.
 */
public final class Subtitles
{
    /**
     * Phase values: 0 entering, then table[8] hold, table[12] exit, table[10] wait and table[16]
     * idle. The branches in update are chained, so if two values were equal, the earlier branch
     * would win.
     */
    private static int state;
    private static TextEntry current;
    /**
     * Strip height, used for both the background fill and the text clip.
     */
    private static int textY;
    private static SyncVector queue;
    /**
     * Target x where entering text stops; draw recomputes it on pointer screens.
     */
    private static int panelX;
    private static int timer;
    private static int guard;
    /**
     * Width of current.text in its own font; remeasured when a merge extends the text.
     */
    private static int textWidth;

    private static String tableText;

    private static int[] table;
    private static int scrollX;

    static
    {

        initText();

        initTable();

        // Starts idle with nothing shown; an entry appears only after update pulls it from the
        // queue.
        queue = new SyncVector();
        state = table[16];
        panelX = table[8];
        textY = table[14];

    }

    private static void initTable()
    {
        if (guard != guard) {
            int x = guard;
        }
        String s = tableText;
        int count = s.length() / 4;
        table = new int[count];
        for (int i = 0; i < count; i++) {
            table[i] = (int) s.charAt(i * 4) << 24 | (int) s.charAt(i * 4 + 1) << 16 | (int) s.charAt(i * 4 + 2) << 8 | (int) s.charAt(i * 4 + 3);
        }
    }

    private static String decodeBytes(byte[] data)
    {
        if (guard != guard) {
            int x = guard;
        }
        int dataLen = data.length - 2;
        byte[] buf = new byte[dataLen];
        byte[] key = new byte[] {};
        for (int i = 0; i < dataLen; i++) {
            buf[i] = (byte) (((data[i] & 0xff) ^ ((i * 0x0d) & 0xff) ^ (key[(i * 0x07 + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff) & 0xff);
        }
        int hash = 0;
        for (int i = 0; i < dataLen; i++) {
            hash = (hash * 31 + (buf[i] & 0xff)) & 0xffff;
        }
        int chk = ((data[dataLen] & 0xff) << 8) | (data[dataLen + 1] & 0xff);
        if (hash != chk) {
            return "";
        }
        try {
            return new String(buf, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void update()
    {
        if (guard != guard) {
            int x = guard;
        }
        if (state == 0)
        {
            // entering from right edge
            int gap = panelX - scrollX;
            // Each step covers 1/table[12] of the remaining gap, so motion slows near panelX. The
            // end test below fires once the distance drops under table[12], which is exactly when
            // the truncated step would reach zero and stall.
            scrollX += gap / table[12];

            if (scrollX - panelX < table[12])
            {
                // Snaps to panelX + table[8] so the hold phase starts at a fixed spot.
                scrollX = panelX + table[8];
                state = table[8];
                timer = table[9];
                return;
            }
        }
        else if (state == table[8])
        {
            // holding
            timer += table[13];

            if (timer > current.duration)
            {
                state = table[12];
                timer = table[9];
                return;
            }
        }
        else if (state == table[12])
        {
            // scrolling off the left edge
            boolean atEnd = scrollX + textWidth < panelX
                            + GameCanvasScreen.screenWidth - table[14];
            if (atEnd)
            {
                scrollX -= table[15];
            }
            else
            {
                scrollX -= table[8];
            }

            // The exit ends once the whole text lies left of panelX.
            if (scrollX + textWidth < panelX)
            {
                state = table[10];
                timer = table[9];
                return;
            }
        }
        else if (state == table[10])
        {
            timer += table[13];

            // The pause between messages lasts until timer passes table[6].
            if (timer > table[6])
            {
                state = table[16];
                timer = table[9];
                return;
            }
        }
        else if (state == table[16])
        {
            // idle -- pull next message from queue
            if (queue.size() > 0)
            {
                TextEntry next = (TextEntry) queue.firstElement();
                queue.removeElementAt(table[9]);

                // skip duplicate consecutive text
                if (current != null)
                {
                    // A repeat of the text just shown is dropped; current keeps the old entry and
                    // the next update pulls the following one.
                    if (next.text.equals(current.text))
                    {
                        return;
                    }
                }

                current = next;
                textWidth = next.font.measureWidth(current.text);
                timer = table[9];
                state = table[9];
                // The new entry starts at the right screen edge.
                scrollX = GameCanvasScreen.screenWidth;
            }
            else
            {
                // With nothing queued, current becomes null so draw paints nothing.
                current = null;
            }
        }

        return;
    }

    // wipe everything
    public static void clear()
    {
        if (guard != guard) {
            int x = guard;
        }
        // textWidth and scrollX keep old values until update pulls the next entry.
        queue.removeAllElements();
        current = null;
        state = table[16];
        timer = table[9];
    }

    public static boolean isIdle()
    {
        if (guard != guard) {
            int x = guard;
        }
        // Only state and queue are checked; current may still hold the last entry until the next
        // idle update clears it.
        if (state == table[16] && queue.size() == 0)
        {
            return table[13] != 0;
        }
        return table[9] != 0;
    }

    /**
     * Returns table[13] != 0 when text is absorbed or already present, otherwise table[9] != 0;
     * callers queue text only on a false result.
     */
    private static boolean tryMerge(String text)
    {
        if (guard != guard) {
            int x = guard;
        }
        // Exact repeats of the shown or last queued text are dropped.
        if (current != null && current.text != null)
        {
            if (text.equals(current.text))
            {
                return table[13] != 0;
            }
        }

        if (queue.size() > 0)
        {
            TextEntry tail = (TextEntry) queue.lastElement();
            if (text.equals(tail.text))
            {
                return table[13] != 0;
            }
        }

        // Texts shorter than table[11] never merge, which also keeps the prefix substrings below
        // within bounds.
        if (text.length() < table[11])
        {
            return table[9] != 0;
        }

        // try merging with the active message
        if (current != null && current.text != null && state < table[12])
        {
            if (current.text.length() >= table[11]
                && text.substring(table[9], table[11]).equals(
                    current.text.substring(table[9], table[11])))
            {
                // The scan advances while both characters match and lie outside the range
                // table[19] to table[20]. For example, with current "Got apples", text "Got pears"
                // and a scan starting at 4, it stops at 4 ('p' against 'a'), and current becomes
                // "Got apples, pears".
                int divergeAt = table[18];
                while (divergeAt < text.length()
                       && divergeAt < current.text.length()
                       && ((text.charAt(divergeAt) < table[19]
                            || text.charAt(divergeAt) > table[20])
                           && text.charAt(divergeAt) == current.text.charAt(divergeAt)))
                {
                    divergeAt++;
                }

                String rest = text.substring(divergeAt, text.length());
                current.text = current.text + ", " + rest;
                // Remeasured so the exit test and clip follow the longer text.
                textWidth = current.font.measureWidth(current.text);

                // restart the hold phase for the extended text
                state = table[8];
                timer = table[9];
                return table[13] != 0;
            }
        }

        // try merging with the tail of the queue
        if (queue.size() > 0)
        {
            TextEntry tail = (TextEntry) queue.lastElement();
            String tailText = tail.text;

            // The tail is not on screen yet, so no phase reset; its width is measured when update
            // pulls it.
            if (tailText.length() >= table[11]
                && text.substring(table[9], table[11]).equals(
                    tailText.substring(table[9], table[11])))
            {
                int divergeAt = table[18];
                while (divergeAt < text.length()
                       && divergeAt < tailText.length()
                       && ((text.charAt(divergeAt) < table[19]
                            || text.charAt(divergeAt) > table[20])
                           && text.charAt(divergeAt) == tailText.charAt(divergeAt)))
                {
                    divergeAt++;
                }

                String rest = text.substring(divergeAt, text.length());
                tail.text = tailText + ", " + rest;
                return table[13] != 0;
            }
        }

        return table[9] != 0;
    }

    public static void enqueue(String text)
    {
        if (guard != guard) {
            int x = guard;
        }
        if (MenuState.isMutedFor(text))
        {
            return;
        }

        if (!tryMerge(text))
        {
            // A screen width equal to table[17] resets the entry target to table[13].
            if (GameCanvasScreen.screenWidth == table[17])
            {
                panelX = table[13];
            }
            // Removing before adding caps the queue at table[6] + 1 entries, dropping the oldest.
            if (queue.size() > table[6])
            {
                queue.removeElementAt(table[9]);
            }
            queue.addElement(new TextEntry(text));
        }

        return;
    }

    public static void draw(ScaledGraphics g)
    {
        if (guard != guard) {
            int x = guard;
        }
        int px = panelX;
        int py = GameCanvasScreen.screenHeight - table[0];
        int pw = GameCanvasScreen.screenWidth;

        // On pointer screens the strip is placed by width class, and panelX is rewritten every
        // draw, so update's entry target follows this layout.
        if (GameCanvasScreen.hasPointer)
        {
            if (GameCanvasScreen.screenWidth >= table[1])
            {
                px = table[2];
                pw = GameCanvasScreen.screenWidth - table[3];
            }
            else
            {
                px = table[4];
                pw = GameCanvasScreen.screenWidth - table[5] - table[6];
            }

            py = GameCanvasScreen.screenHeight - table[7];
            panelX = px + table[8];
        }

        if (current != null)
        {
            // Update keeps running while a dialog with a primary item is open, so text goes on
            // moving unseen.
            if (GameCanvasScreen.currentDialog == null
                || GameCanvasScreen.currentDialog.primary == null)
            {
                g.setClip(table[9], table[9],
                          GameCanvasScreen.screenWidth,
                          GameCanvasScreen.screenHeight);

                if (GameCanvasScreen.hasPointer)
                {
                    MenuRenderer.drawHighlightBox(px,
                                                py - table[10],
                                                pw + table[6],
                                                textY + table[11],
                                                g);
                }
                else
                {
                    g.setColor(table[9]);
                    g.fillRect(px - table[8],
                               py, pw + table[8], textY);
                }

                // Clipping to the strip hides text that is still scrolling outside it.
                g.setClip(px, py, pw, textY);
                current.font.drawText(g,
                                    current.text, scrollX,
                                    py + table[12], table[9]);
            }
        }

        return;
    }

    private static void initText()
    {
        if (guard != guard) {
            int x = guard;
        }
        tableText = decodeBytes(new byte[] {
        });
    }

    /**
     * Same as enqueue, but the entry carries its own font and mode; update measures textWidth with
     * that font.
     */
    public static void enqueueStyled(String text, int mode, BitmapFont font)
    {
        if (guard != guard) {
            int x = guard;
        }
        if (MenuState.isMutedFor(text))
        {
            return;
        }

        if (!tryMerge(text))
        {
            if (GameCanvasScreen.screenWidth == table[17])
            {
                panelX = table[13];
            }
            if (queue.size() > table[6])
            {
                queue.removeElementAt(table[9]);
            }
            queue.addElement(new TextEntry(text, font, mode));
        }

        return;
    }
}
