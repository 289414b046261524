/*
 * Runs a one-line scrolling ticker in a strip of height textY. enqueue feeds it, and each update
 * call advances it one step. enqueue adds a MessageEntry to a bounded queue or merges its text
 * into the current or last queued entry. update steps a state machine: slide the current text in,
 * hold it, scroll it out, pause, then take the next entry. draw paints the background and the
 * clipped text at scrollX; all state is static, and every constant, including the state codes,
 * comes from packedTable.
 */
package game17;

/**
 * Scrolling ticker that shows queued text messages.
 * A message slides in from the right, holds for its display time, scrolls off
 * to the left and is followed by a short pause before the next one starts.
 * A message that repeats or shares its leading characters with the current or
 * last queued message is merged into it instead of being queued.
 */
public final class MessageTicker {

   private static SyncVector queue;
   private static String packedSource;
   /**
    * The left edge the text slides toward; enqueue resets it from packedTable[9] when the screen
    * width equals packedTable[14].
    */
   private static int baseX;
   private static int textWidth;
   private static int scrollX;
   /**
    * The state codes are 0 and the values in packedTable[8], [7], [12] and [5]; update tests them
    * in that order.
    */
   private static int state;
   private static int stateTimer;
   private static int[] packedTable;
   public static int textY;
   /**
    * The entry being shown; null when idle, and then draw paints nothing.
    */
   private static MessageEntry current;

   // Unpacks four chars per int from the decoded source string.
   private static void decodeIntTable() {
      // Same four-chars-per-int unpacking as the other message classes; any remainder chars are
      // ignored.
      String source = packedSource;
      int count = source.length() / 4;
      packedTable = new int[count];

      for(int index = 0; index < count; ++index) {
         packedTable[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }

   public static void update() {
      // In compact mode the strip height is set on every update and reset once the queue runs dry.
      if (GameState.compactMode) {
         textY = packedTable[6];
      }

      if (state == 0) {
         // Each step covers 1/packedTable[7] of the remaining gap; integer division makes the step
         // zero once the gap is below that divisor, which is why the exit test uses the same
         // divisor and then snaps scrollX.
         scrollX += (baseX - scrollX) / packedTable[7];
         if (scrollX - baseX < packedTable[7]) {
            scrollX = baseX + packedTable[8];
            state = packedTable[8];
            stateTimer = packedTable[0];
         }

      } else if (state == packedTable[8]) {
         stateTimer += packedTable[9];
         // The hold timer grows by packedTable[9] per call and ends the hold once it passes the
         // entry's own displayTime.
         if (stateTimer > current.displayTime) {
            state = packedTable[7];
            stateTimer = packedTable[0];
         }

      } else if (state == packedTable[7]) {
         // The step is packedTable[11] while the text's right end is left of the screen edge minus
         // packedTable[10], and packedTable[8] otherwise.
         if (scrollX + textWidth < baseX + GameState.screenWidth - packedTable[10]) {
            scrollX -= packedTable[11];
         } else {
            scrollX -= packedTable[8];
         }

         // Scroll-out ends only when the whole text, scrollX + textWidth, is left of baseX.
         if (scrollX + textWidth < baseX) {
            state = packedTable[12];
            stateTimer = packedTable[0];
         }

      } else if (state == packedTable[12]) {
         stateTimer += packedTable[9];
         // The pause length is fixed by packedTable[3], whatever the entry.
         if (stateTimer > packedTable[3]) {
            state = packedTable[5];
            stateTimer = packedTable[0];
         }

      } else if (state == packedTable[5]) {
         if (queue.size() > 0) {
            MessageEntry next = (MessageEntry)queue.firstElement();
            queue.removeElementAt(packedTable[0]);
            // An entry equal to the one just shown is dropped and the method returns, so the next
            // call tries the following entry.
            if (current != null && next.text.equals(current.text)) {
               return;
            }

            current = next;
            // Width is measured with the entry's own font so the scroll-out test matches what draw
            // paints.
            textWidth = next.font.measureWidth(current.text);
            stateTimer = packedTable[0];
            state = packedTable[0];
            scrollX = GameState.screenWidth;
            return;
         }

         // With an empty queue the ticker stays in this state, with no current entry, until
         // enqueue adds one.
         current = null;
         if (GameState.compactMode) {
            textY = packedTable[0];
         }
      }

   }

   // Decodes the data with the key and checks the trailing 16-bit checksum.
   private static String decodeString(byte[] data) {
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];

      for(int i = 0; i < length; ++i) {
         // Same byte transform as the other decoders: XOR with i*13 and a key byte, then subtract
         // a second key byte, modulo 256.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      // A checksum mismatch or a failed UTF-8 conversion yields an empty string.
      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public static void draw(ScaledGraphics g) {
      boolean drawFlag = GameState.drawFlag;
      int width = GameState.screenWidth;
      if (current != null) {
         // The clip is widened to the full screen for the background, then narrowed to the strip
         // for the text.
         g.setClip(packedTable[0], packedTable[0], GameState.screenWidth, GameState.screenHeight);
         if (!GameState.compactMode) {
            // Non-compact mode draws a framed box; compact mode fills a plain rectangle of height
            // textY.
            ScreenPainter.drawBox(packedTable[1], packedTable[2], width + packedTable[3], textY + packedTable[4], g);
         } else {
            g.setColor(packedTable[0]);
            g.fillRect(packedTable[0], packedTable[0], width, textY);
         }

         g.setClip(packedTable[0], packedTable[0], width, textY + packedTable[5]);
         current.font.drawText(g, current.text, scrollX, packedTable[5], packedTable[0]);
      }

   }

   public static void enqueue(String text, int displayTime, BitmapFont font) {
      if (!StringUtil.isEmpty(text)) {
         String message = text;
         int merged;
         // merged gets packedTable[9] on any match and packedTable[0] otherwise; only zero leads
         // to queuing. Exact repeats of the current or last queued text are dropped.
         if (current != null && current.text != null && text.equals(current.text)) {
            merged = packedTable[9];
         } else if (queue.size() > 0 && text.equals(((MessageEntry)queue.lastElement()).text)) {
            merged = packedTable[9];
         } else if (text.length() >= packedTable[4]) {
            int pos;
            String lastText;
            // Merging into current is tried only while state is below packedTable[7], before
            // scroll-out; otherwise the last queued entry is tried.
            if (current == null || current.text == null || state >= packedTable[7] || current.text.length() < packedTable[4] || !text.substring(packedTable[0], packedTable[4]).equals(current.text.substring(packedTable[0], packedTable[4]))) {
               if (queue.size() > 0 && (lastText = ((MessageEntry)queue.lastElement()).text).length() >= packedTable[4] && text.substring(packedTable[0], packedTable[4]).equals(lastText.substring(packedTable[0], packedTable[4]))) {
                  // The scan starts at packedTable[13] and stops at the first differing char; the
                  // rest goes after a comma, so "Score: 10" after "Score: 5" becomes "Score: 5,
                  // 10" when the prefix check passes and the scan starts at or before index 7.
                  for(pos = packedTable[13]; pos < message.length() && pos < lastText.length() && message.charAt(pos) == lastText.charAt(pos); ++pos) {
                     ;
                  }

                  String suffix = message.substring(pos, message.length());
                  merged = packedTable[9];
                  ((MessageEntry)queue.lastElement()).text = lastText + ", " + suffix;
               } else {
                  merged = packedTable[0];
               }
            } else {
               for(pos = packedTable[13]; pos < message.length() && pos < current.text.length() && message.charAt(pos) == current.text.charAt(pos); ++pos) {
                  ;
               }

               String suffix = message.substring(pos, message.length());
               // Appending to current also restarts the hold, so the merged text stays up for a
               // full displayTime again.
               current.text += ", " + suffix;
               state = packedTable[8];
               stateTimer = packedTable[0];
               merged = packedTable[9];
            }
         } else {
            merged = packedTable[0];
         }

         if (merged == 0) {
            if (GameState.screenWidth == packedTable[14]) {
               baseX = packedTable[9];
            }

            // The queue is capped: when it holds more than packedTable[3] entries, the oldest is
            // dropped before adding.
            if (queue.size() > packedTable[3]) {
               queue.removeElementAt(packedTable[0]);
            }

            queue.addElement(new MessageEntry(text, font, displayTime));
         }

      }
   }

   private static void initSource() {
      packedSource = decodeString(new byte[0]);
   }

   public static void clear() {
      // Empties the queue and goes straight to the state that takes the next entry, so a later
      // enqueue is picked up on the next update.
      queue.removeAllElements();
      current = null;
      state = packedTable[5];
      stateTimer = packedTable[0];
   }

   static {
      // packedTable must be filled before queue, state, baseX and textY take their starting values
      // from it.
      initSource();
      decodeIntTable();
      queue = new SyncVector();
      state = packedTable[5];
      baseX = packedTable[8];
      textY = packedTable[15];
   }
}
