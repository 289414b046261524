/*
 * Scrolls queued text messages across a strip at the top of the screen. addMessage drops repeats,
 * merges messages that share a leading prefix, and queues the rest. update must run once per tick:
 * it moves the current entry through five phases (slide in, hold, scroll out, pause, fetch next),
 * and draw paints the strip at the offset update computed. All phase values and step sizes come
 * from cTable, which the static initializer builds before the other fields are set, and reset
 * returns the state to the fetch phase.
 */
package game5;

public final class Ticker {

    /**
     * Entry being shown; null means draw paints nothing.
     */
    private static TickerEntry current;
    private static SyncVector entries;
    /**
     * Ticks counted within the hold and pause phases; each phase change sets it to cTable[0].
     */
    private static int phaseTicks;
    /**
     * Cached width of current.text, needed by the scroll-out test and refreshed whenever the text
     * grows.
     */
    private static int textWidth;
    private static int phase;

    private static int[] cTable;
    private static int homeX;
    /**
     * X of the text's left edge, moved by update and read by draw.
     */
    private static int offset;

   /**
    * Height of the strip; in touch mode update sets it to cTable[6] each tick and to cTable[0]
    * once the queue is empty.
    */
   public static int baseY;
   private static String cST;
    private static int opaqueGuard;

    static {
        initEncodedTable();
        // cTable must exist before the lines below read it.
        initLookupTable();
        entries = new SyncVector();
        // Starting in the fetch phase makes the first update pull a queued entry.
        phase = cTable[5];
        homeX = cTable[8];
        baseY = cTable[15];
    }

    // Packs every four chars of the decoded string into one int constant.
    private static void initLookupTable() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        String encoded = cST;
        cTable = new int[encoded.length() / 4];

        for (int i = 0; i < cTable.length; i++) {
            cTable[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8
                    | encoded.charAt(i * 4 + 3);
        }
    }

    public static void update() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        if (MainCanvas.touchEnabled) {
            baseY = cTable[6];
        }

        // The else-if chain takes the first phase value that matches, so each of these cTable
        // entries must differ for every branch to be reachable.
        if (phase == 0) {
            // Slide the text in towards its home position.
            offset += (homeX - offset) / cTable[7];
            // Integer division stops moving the text once the gap is smaller than the divisor, so
            // the text is snapped into place here rather than left to stall.
            if (offset - homeX < cTable[7]) {
                offset = homeX + cTable[8];
                phase = cTable[8];
                phaseTicks = cTable[0];
            }
        } else if (phase == cTable[8]) {
            // Hold the text for the entry's duration.
            phaseTicks += cTable[9];
            // The entry's priority serves as its hold length, counted in steps of cTable[9] per
            // update.
            if (phaseTicks > current.priority) {
                phase = cTable[7];
                phaseTicks = cTable[0];
            }
        } else if (phase == cTable[7]) {
            // Scroll the text out to the left.
            if (offset + textWidth < homeX + MainCanvas.screenWidth - cTable[10]) {
                offset -= cTable[11];
            } else {
                offset -= cTable[8];
            }

            // Scrolling ends only when the whole text is past homeX.
            if (offset + textWidth < homeX) {
                phase = cTable[12];
                phaseTicks = cTable[0];
            }
        } else if (phase == cTable[12]) {
            // Pause between messages; cTable[3] also serves as the queue limit in addMessage.
            phaseTicks += cTable[9];
            if (phaseTicks > cTable[3]) {
                phase = cTable[5];
                phaseTicks = cTable[0];
            }
        } else if (phase == cTable[5]) {
            // Take the next queued entry, skipping a repeat of the current one.
            if (entries.size() > 0) {
                TickerEntry next = (TickerEntry) entries.firstElement();
                entries.removeElementAt(cTable[0]);
                // A repeat is consumed and dropped; returning keeps the fetch phase, so the next
                // update tries the following entry.
                if (current != null && next.text.equals(current.text)) {
                    return;
                }

                current = next;
                textWidth = current.font.getStringWidth(current.text);
                phaseTicks = cTable[0];
                phase = cTable[0];
                // Each new entry starts at the right screen edge and slides in from there.
                offset = MainCanvas.screenWidth;
            } else {
                // With the queue empty, current becomes null and the strip disappears from draw.
                current = null;
                if (MainCanvas.touchEnabled) {
                    baseY = cTable[0];
                }
            }
        }
    }

   // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
   private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];

      for (int i = 0; i < length; i++) {
         decoded[i] = (byte)(data[i] ^ i * 13 & 255 ^ key[i * 7 + 3 & 15]);
         decoded[i] = (byte)(decoded[i] - key[i & 15]);
      }

      int checksum = 0;

      for (int i = 0; i < length; i++) {
         checksum = checksum * 31 + (decoded[i] & 255) & 65535;
      }

      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      String result;
      if (checksum != expected) {
         result = "";
      } else {
         try {
            result = new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            result = "";
         }
      }

      return result;
   }

    public static void draw(ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        boolean musicOn = MainCanvas.musicOn;
        int width = MainCanvas.screenWidth;
        if (current != null) {
            // The full-screen clip lets the background be drawn, whatever clip was set before.
            g.setClip(cTable[0], cTable[0], MainCanvas.screenWidth, MainCanvas.screenHeight);
            if (!MainCanvas.touchEnabled) {
                // Without touch input the strip gets a framed panel; in touch mode it is filled
                // with the colour cTable[0].
                ScreenPainter.drawSelectedFrame(cTable[1], cTable[2], width + cTable[3], baseY + cTable[4], g);
            } else {
                g.setColor(cTable[0]);
                g.fillRect(cTable[0], cTable[0], width, baseY);
            }

            // Narrowing the clip to the strip keeps a long text from drawing below it.
            g.setClip(cTable[0], cTable[0], width, baseY + cTable[5]);
            current.font.drawString(g, current.text, offset, cTable[5], cTable[0]);
        }
    }

    public static void addMessage(String text, int priority, BitmapFont font) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        // Silent texts are dropped before any merging or queueing.
        if (MenuController.isSilent(text)) {
            return;
        }

        String message = text;
        int merged;
        // A text equal to the shown entry or the last queued one is not added again.
        if (current != null && current.text != null && text.equals(current.text)) {
            merged = cTable[9];
        } else if (entries.size() > 0 && text.equals(((TickerEntry) entries.lastElement()).text)) {
            merged = cTable[9];
        } else if (text.length() >= cTable[4]) {
            // Messages sharing a prefix with the shown one are appended to it.
            if (current != null && current.text != null && phase < cTable[7] && current.text.length() >= cTable[4] && text.substring(cTable[0], cTable[4]).equals(current.text.substring(cTable[0], cTable[4]))) {
                int common;
                // The match continues past the shared prefix, so the suffix starts at the first
                // differing char at or after cTable[13], which can fall inside a word.
                for (common = cTable[13]; common < message.length() && common < current.text.length() && message.charAt(common) == current.text.charAt(common); common++) {
                }

                String suffix = message.substring(common, message.length());
                // For example "Got gold" shown and "Got gems" arriving, with the scan starting at
                // or below index 4, gives "Got gold, ems".
                current.text = current.text + ", " + suffix;
                textWidth = current.font.getStringWidth(current.text);
                // Returning to the hold phase restarts the hold, so the longer text stays up for a
                // full period; this happens only while phase is below cTable[7].
                phase = cTable[8];
                phaseTicks = cTable[0];
                merged = cTable[9];
            } else {
                String last;
                // If the shown entry cannot take it, the same prefix rule is tried against the
                // last queued entry, whose text is extended in place.
                if (entries.size() > 0 && (last = ((TickerEntry) entries.lastElement()).text).length() >= cTable[4] && text.substring(cTable[0], cTable[4]).equals(last.substring(cTable[0], cTable[4]))) {
                    int common;
                    for (common = cTable[13]; common < message.length() && common < last.length() && message.charAt(common) == last.charAt(common); common++) {
                    }

                    String suffix = message.substring(common, message.length());
                    ((TickerEntry) entries.lastElement()).text = new StringBuffer(String.valueOf(last)).append(", ").append(suffix).toString();
                    merged = cTable[9];
                } else {
                    merged = cTable[0];
                }
            }
        } else {
            merged = cTable[0];
        }

        if (merged == 0) {
            // On a screen whose width equals cTable[14], the home position changes to cTable[9]
            // before the entry is queued.
            if (MainCanvas.screenWidth == cTable[14]) {
                homeX = cTable[9];
            }

            // Once the queue holds more than cTable[3] entries, the oldest is discarded to make
            // room.
            if (entries.size() > cTable[3]) {
                entries.removeElementAt(cTable[0]);
            }

            entries.addElement(new TickerEntry(text, font, priority));
        }
    }

private static void initEncodedTable() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      cST = decodeString(new byte[]{});
   }

    public static void reset() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        // offset, textWidth and homeX keep their values; the next fetch sets offset and textWidth
        // again.
        entries.removeAllElements();
        current = null;
        phase = cTable[5];
        phaseTicks = cTable[0];
    }

 }
