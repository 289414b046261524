/*
 * Runs a one-line scrolling message strip. enqueue adds TickerItems to a SyncVector, but first
 * drops repeats and folds messages sharing a prefix into the shown or last queued item. Each tick
 * call advances a state machine that takes the next item, slides it in, holds it for its duration,
 * scrolls it out and pauses. draw paints the current item at textX. All three share the static
 * position, timer and state fields, and every constant comes from the numbers table, which the
 * static initializer decodes before it sets queue, state, baseX and height.
 */
package unnamed;

public final class Ticker
{

    private static SyncVector queue;
    /**
     * Counts up in the hold and pause phases; reset to entry 0 at each phase change.
     */
    private static int timer;
    private static int textWidth;
    /**
     * x where the slide-in stops; enqueue overwrites it when the screen width equals entry 14.
     */
    private static int baseX;
    /**
     * Left x of the current text, moved by tick and read by draw.
     */
    private static int textX;
    /**
     * Phase of tick, compared against 0 and then against entries 8, 7, 12 and 5 in that order; if
     * two of these are equal, the earlier branch wins.
     */
    private static int state;
    private static int numbers[] = null;
    public static int height = 0;
    private static TickerItem current = null;
    private static String numberText;
    private static int opaque;

    static
    {
        // The text must be decoded before initNumbers unpacks it, and the table must exist before
        // the lines below index it.
        initNumberText();
        initNumbers();
        queue = new SyncVector();
        // Starting in the entry-5 phase makes the first tick look for a queued item.
        state = numbers[5];
        baseX = numbers[8];
        height = numbers[15];
    }

    // unpacks four chars of the decoded text into one int each
    private static void initNumbers()
    {
        if(opaque != opaque)
        {
            int value = opaque;
        }
        String s = numberText;
        numbers = new int[s.length() / 4];
        for(int i = 0; i < numbers.length; i++)
            numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);

    }

    // state machine: slide in, hold, scroll out, pause, then take the next queued item
    public static void tick()
    {
        if(opaque != opaque)
        {
            int value = opaque;
        }
        // In compact mode the height is set from entry 6 on every tick, and drops to entry 0 when
        // the queue runs dry.
        if(Clock.compactMode)
            height = numbers[6];
        if(state == 0)
        {
            // Slide-in eases out: each tick covers 1/entry 7 of the gap to baseX. Example: textX
            // 240, baseX 0, entry 7 of 4 gives 180, then 135.
            textX += (baseX - textX) / numbers[7];
            // The integer step shrinks toward zero near baseX, so once within entry 7 the text
            // snaps to baseX plus entry 8 and holding starts.
            if(textX - baseX < numbers[7])
            {
                textX = baseX + numbers[8];
                state = numbers[8];
                timer = numbers[0];
            }
            return;
        }
        if(state == numbers[8])
        {
            // Hold: the timer grows by entry 9 per tick until it exceeds the item's duration.
            timer += numbers[9];
            if(timer > current.duration)
            {
                state = numbers[7];
                timer = numbers[0];
            }
            return;
        }
        if(state == numbers[7])
        {
            // Scroll-out moves by entry 11 while the right end is left of the screen edge less
            // entry 10, else by entry 8. It ends once the right end passes baseX.
            if(textX + textWidth < (baseX + Clock.screenWidth) - numbers[10])
                textX -= numbers[11];
            else
                textX -= numbers[8];
            if(textX + textWidth < baseX)
            {
                state = numbers[12];
                timer = numbers[0];
            }
            return;
        }
        if(state == numbers[12])
        {
            timer += numbers[9];
            // Pause lasts until the timer exceeds entry 3, then the strip returns to picking.
            if(timer > numbers[3])
            {
                state = numbers[5];
                timer = numbers[0];
            }
            return;
        }
        if(state == numbers[5])
        {
            if(queue.size() > 0)
            {
                // The oldest item is removed. If it repeats the shown text it is dropped and the
                // phase stays, so the next tick tries the following item.
                TickerItem tickeritem = (TickerItem)queue.firstElement();
                queue.removeElementAt(numbers[0]);
                if(current != null && tickeritem.text.equals(current.text))
                    return;
                current = tickeritem;
                textWidth = tickeritem.font.measureText(current.text);
                timer = numbers[0];
                state = numbers[0];
                // The new item starts at the right screen edge and is measured once here.
                textX = Clock.screenWidth;
                return;
            }
            // An empty queue clears current, and draw then does nothing.
            current = null;
            if(Clock.compactMode)
                height = numbers[0];
        }
    }

    // decodes an obfuscated string; returns "" when the checksum does not match
    private static String decodeText(byte data[])
    {
        if(opaque != opaque)
        {
            int value = opaque;
        }
        // The body excludes the two checksum bytes at the end.
        int i = data.length - 2;
        byte abyte1[] = new byte[i];
        byte abyte2[] = {};
        for(int j = 0; j < i; j++)
        {
            int k = 255 & data[j];
            int i1 = 255 & j * 13;
            // Key bytes are taken at (7j+3) mod 16 for the XOR and at j mod 16 for the
            // subtraction.
            int j1 = 255 & abyte2[7 * j + 3 & 0xf];
            abyte1[j] = (byte)(k ^ i1 ^ j1);
            byte abyte0_1 = abyte1[j];
            int k1 = 255 & abyte2[j & 0xf];
            abyte1[j] = (byte)(abyte0_1 - k1);
        }

        // The hash keeps only the low 16 bits of h*31+byte, matching the two-byte stored checksum.
        int l = 0;
        for(int i2 = 0; i2 < i; i2++)
            l = 0xffff & l * 31 + (abyte1[i2] & 0xff);

        int j2 = ((255 & data[i]) << 8) | (255 & data[i + 1]);
        if(l != j2)
            return "";
        try
        {
            return new String(abyte1, 0, i, "UTF-8");
        }
        catch(Exception e)
        {
            return "";
        }
    }

    public static void draw(ScaledGraphics scaledgraphics)
    {
        if(opaque != opaque)
        {
            int value = opaque;
        }
        boolean tempFlag = Clock.screenFlag;
        int i = Clock.screenWidth;
        if(current == null)
            return;
        // The clip first covers the whole screen for the box, then narrows to the height plus
        // entry 5, so the scrolling text is cut at the strip.
        scaledgraphics.setClip(numbers[0], numbers[0], Clock.screenWidth, Clock.screenHeight);
        int j = numbers[1];
        int k = numbers[2];
        int l = Clock.screenWidth + numbers[3];
        int i1 = height + numbers[4];
        // Normal mode draws a framed box; compact mode fills a strip of the current height with
        // colour entry 0.
        if(!Clock.compactMode)
            UiDrawer.drawBox(j, k, l, i1, scaledgraphics);
        else
        {
            scaledgraphics.setColor(numbers[0]);
            scaledgraphics.fillRect(numbers[0], numbers[0], i, height);
        }
        scaledgraphics.setClip(numbers[0], numbers[0], i, height + numbers[5]);
        current.font.drawText(scaledgraphics, current.text, textX, numbers[5], numbers[0]);
    }

    public static void enqueue(String s, int i, BitmapFont bitmapfont)
    {
        if(opaque != opaque)
        {
            int value = opaque;
        }
        // Messages for which MenuController.isEnabled is true are discarded.
        if(MenuController.isEnabled(s))
            return;
        String s1 = s;
        int merged;
        // An exact repeat of the shown or last queued text is dropped. A new item is queued only
        // if merged ends up 0.
        if(current != null && current.text != null && s.equals(current.text))
            merged = numbers[9];
        else
        if(queue.size() > 0 && s.equals(((TickerItem)queue.lastElement()).text))
            merged = numbers[9];
        else
        if(s.length() >= numbers[4])
        {
            // Merging into the shown item needs the phase below entry 7 and the same first entry-4
            // chars in both texts. Merging restarts the hold so the longer text stays up.
            if(current != null && current.text != null && state < numbers[7] && current.text.length() >= numbers[4] && s.substring(numbers[0], numbers[4]).equals(current.text.substring(numbers[0], numbers[4])))
            {
                // skip the shared prefix and append only the differing tail
                int k = numbers[13];
                // The scan for the first differing char starts at entry 13 and stops at the end of
                // either string. Example: with entry 13 of 6, 'Gold: 5' onto 'Gold: 3' gives tail
                // '5' and text 'Gold: 3, 5'.
                do
                {
                    if(k >= s1.length())
                        break;
                    if(k >= current.text.length())
                        break;
                    if(s1.charAt(k) != current.text.charAt(k))
                        break;
                    k++;
                } while(true);
                String s2 = s1.substring(k, s1.length());
                current.text = (new StringBuilder(String.valueOf(current.text))).append(", ").append(s2).toString();
                state = numbers[8];
                timer = numbers[0];
                merged = numbers[9];
            } else
            {
                String s2;
                // Otherwise the same prefix merge is tried on the last queued item, which is
                // changed in place.
                if(queue.size() > 0 && (s2 = ((TickerItem)queue.lastElement()).text).length() >= numbers[4] && s.substring(numbers[0], numbers[4]).equals(s2.substring(numbers[0], numbers[4])))
                {
                    int j = numbers[13];
                    do
                    {
                        if(j >= s1.length())
                            break;
                        if(j >= s2.length())
                            break;
                        if(s1.charAt(j) != s2.charAt(j))
                            break;
                        j++;
                    } while(true);
                    String s3 = s1.substring(j, s1.length());
                    ((TickerItem)queue.lastElement()).text = new StringBuffer(String.valueOf(s2)).append(", ").append(s3).toString();
                    merged = numbers[9];
                } else
                {
                    merged = numbers[0];
                }
            }
        } else
        {
            merged = numbers[0];
        }
        if(merged == 0)
        {
            if(Clock.screenWidth == numbers[14])
                baseX = numbers[9];
            // Caps the queue: above entry 3 items, the oldest is dropped first.
            if(queue.size() > numbers[3])
                queue.removeElementAt(numbers[0]);
            // i becomes the item's duration, the value that the hold phase in tick compares
            // against.
            queue.addElement(new TickerItem(s, bitmapfont, i));
        }
    }

    private static void initNumberText()
    {
        if(opaque != opaque)
        {
            int value = opaque;
        }
        byte abyte0[] = {};
        numberText = decodeText(abyte0);
    }

    public static void reset()
    {
        if(opaque != opaque)
        {
            int value = opaque;
        }
        // textX, height and baseX keep their values; only the queue, current item, phase and timer
        // reset.
        queue.removeAllElements();
        current = null;
        state = numbers[5];
        timer = numbers[0];
    }

}
