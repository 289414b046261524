/*
 * Queues short messages and shows them one at a time as a ticker strip at the top of the screen.
 * addEntry filters duplicates, merges messages that share a leading prefix and appends the rest.
 * tick advances a state machine: slide the text in toward origin, hold it for the entry's
 * duration, scroll it left until it leaves, pause, then fetch the next queued entry. draw paints
 * the strip background and clips the text to it. All of this state is static and shared by these
 * methods, and reset empties the queue and returns to the fetch phase.
 */
package game14;

public final class HistoryNavigator
{
   /**
    * Pending HistoryEntry objects in arrival order; tick takes from the front, and addEntry
    * appends or merges into the back.
    */
   private static SyncVector entries;
   public static int scrollY;
   private static int state;
   private static int frames;
   /**
    * Current x position of the text's left edge, decreased while scrolling and restarted at the
    * screen's right edge for each new entry.
    */
   private static int offset;
   private static int origin;
   private static HistoryEntry current;
   private static int currentWidth;
   private static int opaqueGuard;
   private static int[] intTable;
   private static String encodedString;

   static
   {
      initStrings();
      buildIntTable();
      entries = new SyncVector();
      state = intTable[5];
      origin = intTable[8];
      scrollY = intTable[15];
   }

   private static void buildIntTable()
   {
      if (opaqueGuard != opaqueGuard)
      {
         int guard = opaqueGuard;
      }
      String encoded = encodedString;
      int count = encoded.length() / 4;
      intTable = new int[count];

      for (int k = 0; k < count; ++k)
      {
         intTable[k] = encoded.charAt(k * 4) << 24 | encoded.charAt(k * 4 + 1) << 16 | encoded.charAt(k * 4 + 2) << 8 | encoded.charAt(k * 4 + 3);
      }

   }

   public static void tick()
   {
      if (opaqueGuard != opaqueGuard)
      {
         int guard = opaqueGuard;
      }

      if (GameView.hasTouch)
      {
         scrollY = intTable[6];
      }

      if (state == 0)
      {
         // Each tick covers a fraction 1/intTable[7] of the remaining gap, so the slide slows as
         // the text nears origin; integer division turns a small gap into zero steps.
         offset += (origin - offset) / intTable[7];
         // The snap condition ends the slide even after the proportional step has stopped moving.
         if (offset - origin < intTable[7])
         {
            offset = origin + intTable[8];
            state = intTable[8];
            frames = intTable[0];
         }
      }
      else if (state == intTable[8])
      {
         frames += intTable[9];
         if (frames > current.duration)
         {
            // The hold ends here and scrolling starts; frames is cleared so the later pause counts
            // from zero.
            state = intTable[7];
            frames = intTable[0];
         }
      }
      else if (state == intTable[7])
      {
         // Scrolls by intTable[11] per tick once the text's right end is inside the right margin,
         // and by intTable[8] otherwise.
         if (offset + currentWidth < origin + GameView.screenWidth - intTable[10])
         {
            offset -= intTable[11];
         }
         else
         {
            offset -= intTable[8];
         }

         // Scrolling ends only when the whole text, including its right end, has passed left of
         // origin.
         if (offset + currentWidth < origin)
         {
            state = intTable[12];
            frames = intTable[0];
         }
      }
      else if (state == intTable[12])
      {
         frames += intTable[9];
         // The pause after scrolling lasts a fixed intTable[3] frames, not the entry's own
         // duration.
         if (frames > intTable[3])
         {
            state = intTable[5];
            frames = intTable[0];
         }
      }
      else if (state == intTable[5])
      {
         if (entries.size() > 0)
         {
            HistoryEntry entry = (HistoryEntry)entries.firstElement();

            entries.removeElementAt(intTable[0]);
            // The front entry is removed before the comparison, so an entry repeating the current
            // text is dropped; state stays in the fetch phase and the next tick tries the
            // following entry.
            if (current != null && entry.text.equals(current.text))
            {
               return;
            }

            current = entry;
            currentWidth = entry.font.stringWidth(current.text);
            frames = intTable[0];
            state = intTable[0];
            // Starting at the screen width places the new text just off the right edge for the
            // slide-in.
            offset = GameView.screenWidth;
         }
         else
         {
            // With nothing queued, current becomes null, and draw then paints nothing at all.
            current = null;
            if (GameView.hasTouch)
            {
               scrollY = intTable[0];
            }
         }
      }

   }

   private static String decodeString(byte[] data)
   {
      if (opaqueGuard != opaqueGuard)
      {
         int guard = opaqueGuard;
      }

      int len = data.length - 2;
      byte[] out = new byte[len];
      byte[] key = new byte[]{};

      for (int k = 0; k < len; ++k)
      {
         out[k] = (byte)(((data[k] & 255 ^ k * 13 & 255 ^ key[k * 7 + 3 & 15] & 255) - (key[k & 15] & 255)) & 255);
      }

      int sum = 0;
      for (int j = 0; j < len; ++j)
      {
         sum = (sum * 31 + (out[j] & 255)) & '\uffff';
      }

      if (sum != (((data[len] & 255) << 8) | (data[len + 1] & 255)))
      {
         return "";
      }
      else
      {
         try
         {
            return new String(out, 0, len, "UTF-8");
         }
         catch (Exception e)
         {
            return "";
         }
      }
   }

   public static void draw(Painter g)
   {
      if (opaqueGuard != opaqueGuard)
      {
         int guard = opaqueGuard;
      }

      boolean hint = GameView.paused;
      int clipW = GameView.screenWidth;
      if (current != null)
      {
         // The full-screen clip comes first so the background is not limited by an earlier clip.
         g.setClip(intTable[0], intTable[0], GameView.screenWidth, GameView.screenHeight);
         if (!GameView.hasTouch)
         {
            UiPainter.drawBox(intTable[1], intTable[2], clipW + intTable[3], scrollY + intTable[4], g);
         }
         else
         {
            g.setColor(intTable[0]);
            g.fillRect(intTable[0], intTable[0], clipW, scrollY);
         }

         // Text is clipped to the strip height so that long lines do not draw below the bar.
         g.setClip(intTable[0], intTable[0], clipW, scrollY + intTable[5]);
         current.font.drawString(g, current.text, offset, intTable[5], intTable[0]);
      }

   }

   public static void addEntry(String text, int duration, BitmapFont font)
   {
      if (opaqueGuard != opaqueGuard)
      {
         int guard = opaqueGuard;
      }

      // Muted text is ignored entirely, so no state changes.
      if (!MenuController.isMuted(text))
      {
         String entryText = text;
         int skip;
         // A nonzero skip means the text was absorbed (duplicate or merged) and no new entry is
         // queued.
         if (current != null && current.text != null && text.equals(current.text))
         {
            skip = intTable[9];
         }
         else if (entries.size() > 0 && text.equals(((HistoryEntry)entries.lastElement()).text))
         {
            skip = intTable[9];
         }
         else if (text.length() < intTable[4])
         {
            skip = intTable[0];
         }
         else
         {
            int i;
            String suffix;
            // Merging into the current entry is allowed only while state is below intTable[7] and
            // the first intTable[4] chars match. For example, with current "Picked up key" and new
            // "Picked up map", the scan from intTable[13] stops at the first mismatch ('k' vs
            // 'm'), giving "Picked up key, map" when both the prefix and the scan start fall
            // within "Picked up ".
            if (current != null && current.text != null && state < intTable[7] && current.text.length() >= intTable[4] && text.substring(intTable[0], intTable[4]).equals(current.text.substring(intTable[0], intTable[4])))
            {
               for (i = intTable[13]; i < entryText.length() && i < current.text.length() && entryText.charAt(i) == current.text.charAt(i); ++i)
               {
                  ;
               }

               suffix = entryText.substring(i, entryText.length());
               // The width must be measured again because the text grew; the state is then set
               // back to hold with frames cleared, so the merged text stays up for a full
               // duration.
               current.text += ", " + suffix;
               currentWidth = current.font.stringWidth(current.text);
               state = intTable[8];
               frames = intTable[0];
               skip = intTable[9];
            }
            else if (entries.size() > 0)
            {
               String oldStr = ((HistoryEntry)entries.lastElement()).text;
               // A last entry shorter than the prefix cannot be compared by substring, so the new
               // text is queued instead.
               if (oldStr.length() < intTable[4])
               {
                  skip = intTable[0];
               }
               else if (text.substring(intTable[0], intTable[4]).equals(oldStr.substring(intTable[0], intTable[4])))
               {
                  for (i = intTable[13]; i < entryText.length() && i < oldStr.length() && entryText.charAt(i) == oldStr.charAt(i); ++i)
                  {
                     ;
                  }

                  suffix = entryText.substring(i, entryText.length());
                  ((HistoryEntry)entries.lastElement()).text = oldStr + ", " + suffix;
                  skip = intTable[9];
               }
               else
               {
                  skip = intTable[0];
               }
            }
            else
            {
               skip = intTable[0];
            }
         }

         if (skip == 0)
         {
            // Only at one exact screen width does the ticker move its origin, and that change
            // affects the next slide-in and scroll-out.
            if (GameView.screenWidth == intTable[14])
            {
               origin = intTable[9];
            }

            // Caps the queue by dropping the oldest pending entry before the new one is appended.
            if (entries.size() > intTable[3])
            {
               entries.removeElementAt(intTable[0]);
            }

            entries.addElement(new HistoryEntry(text, font, duration));
         }

      }
   }

   private static void initStrings()
   {
      if (opaqueGuard != opaqueGuard)
      {
         int guard = opaqueGuard;
      }

      byte[] str = new byte[0];
      encodedString = decodeString(str);
   }

   /**
    * Clears the queue and the shown entry and returns to the fetch phase; scrollY and offset keep
    * their values.
    */
   public static void reset()
   {
      if (opaqueGuard != opaqueGuard)
      {
         int guard = opaqueGuard;
      }

      entries.removeAllElements();
      current = null;
      state = intTable[5];
      frames = intTable[0];
   }
}
