/*
 * Holds a labeled item with an optional countdown and draws it as text or as an icon with text.
 * The timer mode decides what expiresAt means: mode 0 keeps the duration as given, any other mode
 * turns it into an absolute time by adding that many seconds to the clock. draw() shows the label
 * or the remaining time formatted by formatTime, taking the icon from SpriteCache2, then RMS, and
 * asking PacketSender for it when neither has it. checkFinished() sets the finished flag once a
 * countdown item's expiry has passed.
 */
package game11;

public final class TimedItem {
   public short itemKey;
   /**
    * Absolute expiry in milliseconds for nonzero modes, but the raw duration value in mode 0.
    */
   long expiresAt;
   public short slot;
   public boolean finished;
   private byte timerMode;
   public String label;
   private static int opaqueInt;
   private static int[] numConstants;
   private static String intTableSource;
   private static String timeSeparator;

   public TimedItem(short itemKey, short slot, long duration, String label, byte timerMode) {
      // Duration is in seconds; e.g. 90 gives now + 90000 ms, which mode 0 then overwrites with
      // the raw 90.
      this.expiresAt = System.currentTimeMillis() + duration * 1000L;
      this.label = label;
      this.itemKey = itemKey;
      this.slot = slot;
      this.timerMode = timerMode;
      if(this.timerMode == 0) {
         this.expiresAt = duration;
      }

   }

   private static String formatTime(int time) {
      if(opaqueInt != opaqueInt) {}

      // Splits the count by the table base twice and shows only the two largest units: with the
      // top unit present, seconds are dropped. Parts are not zero-padded, so the text width
      // changes over time.
      int seconds = time % numConstants[5];
      time /= numConstants[5];
      int minutes = time % numConstants[5];
      time /= numConstants[5];
      return time > 0?time + ":" + minutes:(minutes > 0?minutes + ":" + seconds:(seconds < 0?"0:" + seconds:seconds + ""));
   }

   // Unpacks the numeric constant table, four chars per int.
   private static void initNumbers() {
      if(opaqueInt != opaqueInt) {}

      // Chars beyond the last full group of four are ignored.
      int count = intTableSource.length() / 4;
      numConstants = new int[count];

      for(int index = 0; index < count; ++index) {
         numConstants[index] = intTableSource.charAt(index * 4) << 24 | intTableSource.charAt(index * 4 + 1) << 16 | intTableSource.charAt(index * 4 + 2) << 8 | intTableSource.charAt(index * 4 + 3);
      }

   }

   static {
      // Strings must come first, because initNumbers unpacks intTableSource.
      initStrings();
      initNumbers();
   }

   private static void initStrings() {
      if(opaqueInt != opaqueInt) {}

      timeSeparator = decodeString(new byte[]{});
      intTableSource = decodeString(new byte[]{});
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
   private static String decodeString(byte[] data) {
      if(opaqueInt != opaqueInt) {}

      byte[] decoded = new byte[data.length - 2];
      // decoding key
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < decoded.length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ 255 & i * 13 ^ key[3 + i * 7 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      i = 0;

      for(int j = 0; j < decoded.length; ++j) {
         // Recomputes the 16-bit checksum over the decoded bytes to compare with the trailing
         // pair.
         i = i * 31 + (decoded[j] & 255) & '\uffff';
      }

      if(i != ((data[data.length - 2] & 255) << 8 | data[data.length - 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, decoded.length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public final void draw(ScaledGraphics g, int x, int y) {
      if(opaqueInt != opaqueInt) {}

      // One slot value means text only; any other slot draws the item with its icon.
      if(this.slot == numConstants[0]) {
         if(this.timerMode != numConstants[1]) {
            // Draws the label twice, once in the title font offset by a table amount and then in
            // the small font at (x, y) on top of it.
            BitmapFont.fontTitle.drawString(g, this.label, x + numConstants[1], y + numConstants[1], numConstants[1]);
            BitmapFont.fontSmall.drawString(g, this.label, x, y, numConstants[1]);
         } else {
            // Remaining seconds, truncated; nothing is drawn once this reaches zero or below.
            int secondsLeft = (int)((this.expiresAt - System.currentTimeMillis()) / 1000L);
            if(secondsLeft > 0) {
               BitmapFont.fontTitle.drawString(g, this.label + timeSeparator + formatTime(secondsLeft), x - numConstants[2], y + numConstants[1], numConstants[1]);
               BitmapFont.fontSmall.drawString(g, this.label + timeSeparator + formatTime(secondsLeft), x - numConstants[3], y, numConstants[1]);
            }
         }

      } else {
         // Icons are cached by item key as a string; the entry is stored before loading, so a
         // failed load leaves a null image that later triggers timed retries.
         TimedImage cached = (TimedImage)SpriteCache2.cache.get(String.valueOf(this.itemKey));
         if(cached == null) {
            cached = new TimedImage();
            SpriteCache2.cache.put(String.valueOf(this.itemKey), cached);
            cached.image = ImageCodec.decode(RMS.load(String.valueOf(this.itemKey)));
            if(cached.image == null) {
               // Stamps the request time so the branch below waits 60 seconds before asking again.
               cached.lastUsed = System.currentTimeMillis();
               PacketSender.getInstance().requestImage(this.itemKey);
            }
         } else if(cached.image == null && System.currentTimeMillis() - cached.lastUsed > 60000L) {
            cached.lastUsed = System.currentTimeMillis();
            PacketSender.getInstance().requestImage(this.itemKey);
         }

         if(cached != null && cached.image != null) {
            // Mode 0 draws icon and label, the table's countdown mode draws icon and remaining
            // time, and other modes draw nothing.
            if(this.timerMode != 0) {
               if(this.timerMode == numConstants[1]) {
                  int secondsLeft = (int)((this.expiresAt - System.currentTimeMillis()) / 1000L);
                  // Positions run leftward from x, subtracting the text width and the shifted icon
                  // width.
                  int timeWidth = BitmapFont.fontTitle.stringWidth(formatTime(secondsLeft) + ":");
                  g.drawImage(cached.image, x - timeWidth - (cached.image.getWidth() << numConstants[1]), y + ScaledGraphics.getImageHeight(cached.image) / numConstants[3], numConstants[4]);
                  BitmapFont.fontTitle.drawString(g, timeSeparator + formatTime(secondsLeft), x - timeWidth - (cached.image.getWidth() << numConstants[1]) + numConstants[1] + ScaledGraphics.getImageWidth(cached.image), y + numConstants[1] + ScaledGraphics.getImageHeight(cached.image) / numConstants[3], numConstants[4]);
                  BitmapFont.fontSmall.drawString(g, timeSeparator + formatTime(secondsLeft), x - timeWidth - (cached.image.getWidth() << numConstants[1]) + ScaledGraphics.getImageWidth(cached.image), y + ScaledGraphics.getImageHeight(cached.image) / numConstants[3], numConstants[4]);
               }
            } else {
               int labelWidth = BitmapFont.fontTitle.stringWidth(this.label + timeSeparator);
               g.drawImage(cached.image, x - labelWidth - (cached.image.getWidth() << numConstants[1]), y + ScaledGraphics.getImageHeight(cached.image) / numConstants[3], numConstants[4]);
               BitmapFont.fontTitle.drawString(g, this.label, x - labelWidth - (cached.image.getWidth() << numConstants[1]) + numConstants[1] + ScaledGraphics.getImageWidth(cached.image), y + numConstants[1] + ScaledGraphics.getImageHeight(cached.image) / numConstants[3], numConstants[4]);
               BitmapFont.fontSmall.drawString(g, this.label, x - labelWidth - (cached.image.getWidth() << numConstants[1]) + ScaledGraphics.getImageWidth(cached.image), y + ScaledGraphics.getImageHeight(cached.image) / numConstants[3], numConstants[4]);
            }

         }
      }
   }

   public final void checkFinished() {
      if(opaqueInt != opaqueInt) {}

      // Only the countdown mode can finish; the difference test turns true in the millisecond of
      // expiry, and nothing here clears the flag.
      if(this.timerMode == numConstants[1] && System.currentTimeMillis() - this.expiresAt >= 0L) {
         this.finished = numConstants[1] != 0;
      }

   }
}
