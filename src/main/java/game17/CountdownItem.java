/*
 * Shows a timed label, either as text alone or beside an image fetched by id, with an optional
 * countdown of the remaining time. The constructor fixes an absolute expiry in milliseconds, draw
 * renders each frame from it, and markExpired sets the public expired flag once it passes. Images
 * are shared through TileSprites.cache, loaded from RMS or requested from the server. Every method
 * reads the numbers table, which the static block builds after decoding its strings.
 */
package game17;

public final class CountdownItem {
   private static String separator;
   private static int[] numbers;
   public boolean expired;
   public String label;
   public short imageId;
   public short kind;
   private byte mode;
   long expiryTime;
   private static String encodedNumbers;
   
   public CountdownItem(short imageId, short kind, long time, String label, byte mode) {
      // Non-zero modes count seconds from now: time 30 at clock 1,000,000 gives expiry 1,030,000.
      this.expiryTime = System.currentTimeMillis() + time * 1000L;
      this.label = label;
      this.imageId = imageId;
      this.kind = kind;
      this.mode = mode;
      // mode 0 takes the time as it is
      if(this.mode == 0) {
         this.expiryTime = time;
      }

   }

   public final void draw(ScaledGraphics g, int x, int y) {
      // Kind numbers[0] means text only, without the image cache.
      if(kind == numbers[0]) {
         if(this.mode != numbers[1]) {
            // Text is drawn twice, header font at an offset first, then caption font at x, y on
            // top.
            BitmapFont.fontHeader.drawText(g, this.label, x + numbers[1], y + numbers[1], numbers[1]);
            BitmapFont.fontCaption.drawText(g, this.label, x, y, numbers[1]);
            return;
         }

         // Whole seconds left, truncated; after expiry it is zero or less and nothing is drawn.
         int seconds = (int)((this.expiryTime - System.currentTimeMillis()) / 1000L);
         if(seconds > 0) {
            BitmapFont.fontHeader.drawText(g, this.label + separator + formatTime(seconds), x - numbers[2], y + numbers[1], numbers[1]);
            BitmapFont.fontCaption.drawText(g, this.label + separator + formatTime(seconds), x - numbers[3], y, numbers[1]);
         }

         return;
      }

      // Keyed by imageId as decimal text, so items with the same id share one entry, even one
      // whose image is still null.
      ImageEntry entry = (ImageEntry)TileSprites.cache.get(String.valueOf(imageId));
      if(entry == null) {
         entry = new ImageEntry();
         TileSprites.cache.put(String.valueOf(imageId), entry);
         // The RMS copy is tried first; only when decoding gives null is the server asked and the
         // request time stored.
         entry.image = Codec.decodeImage(RMS.load(String.valueOf(imageId)));
         if(entry.image == null) {
            entry.lastAccess = System.currentTimeMillis();
            PacketSender.getInstance().sendIntH(imageId);
         }
      } else if(entry.image == null && System.currentTimeMillis() - entry.lastAccess > 60000L) {
         // ask the server again at most once a minute
         entry.lastAccess = System.currentTimeMillis();
         PacketSender.getInstance().sendIntH(imageId);
      }

      if(entry != null && entry.image != null) {
         if(this.mode == 0) {
            int labelWidth = BitmapFont.fontHeader.measureWidth(this.label + separator);
            g.drawImage(entry.image, x - labelWidth - (entry.image.getWidth() << numbers[1]), y + ScaledGraphics.getScaledHeight(entry.image) / numbers[3], numbers[4]);
            BitmapFont.fontHeader.drawText(g, this.label, x - labelWidth - (entry.image.getWidth() << numbers[1]) + numbers[1] + ScaledGraphics.getScaledWidth(entry.image), y + numbers[1] + ScaledGraphics.getScaledHeight(entry.image) / numbers[3], numbers[4]);
            BitmapFont.fontCaption.drawText(g, this.label, x - labelWidth - (entry.image.getWidth() << numbers[1]) + ScaledGraphics.getScaledWidth(entry.image), y + ScaledGraphics.getScaledHeight(entry.image) / numbers[3], numbers[4]);
         } else if(this.mode == numbers[1]) {
            int seconds = (int)((this.expiryTime - System.currentTimeMillis()) / 1000L);
            int labelWidth = BitmapFont.fontHeader.measureWidth(formatTime(seconds) + ":");
            g.drawImage(entry.image, x - labelWidth - (entry.image.getWidth() << numbers[1]), y + ScaledGraphics.getScaledHeight(entry.image) / numbers[3], numbers[4]);
            BitmapFont.fontHeader.drawText(g, separator + formatTime(seconds), x - labelWidth - (entry.image.getWidth() << numbers[1]) + numbers[1] + ScaledGraphics.getScaledWidth(entry.image), y + numbers[1] + ScaledGraphics.getScaledHeight(entry.image) / numbers[3], numbers[4]);
            BitmapFont.fontCaption.drawText(g, separator + formatTime(seconds), x - labelWidth - (entry.image.getWidth() << numbers[1]) + ScaledGraphics.getScaledWidth(entry.image), y + ScaledGraphics.getScaledHeight(entry.image) / numbers[3], numbers[4]);
         }

      }
   }

   public final void markExpired() {
      // Only countdown mode can expire, and >= counts the exact expiry millisecond.
      if(this.mode == numbers[1] && System.currentTimeMillis() - this.expiryTime >= 0L) {
         this.expired = numbers[1] != 0;
      }

   }

   private static String formatTime(int seconds) {
      // numbers[5] is the base for both seconds and minutes; hours show as h:m and minutes as m:s,
      // neither zero-padded, and a negative seconds part with no minutes gets a 0: prefix.
      int secs = seconds % numbers[5];
      int mins = seconds / numbers[5] % numbers[5];
      int hrs = seconds / numbers[5] / numbers[5];
      return hrs > 0?hrs + ":" + mins:(mins > 0?mins + ":" + secs:(secs < 0?"0:" + secs:String.valueOf(secs)));
   }

   // every four chars of the decoded string form one int
   private static void initNumbers() {
      String s = encodedNumbers;
      // Leftover characters past the last full group are dropped; ten characters give two entries.
      int count = s.length() / 4;
      numbers = new int[count];

      for (int i = 0; i < count; i++)
         numbers[i] = (s.charAt(i * 4) << 24
               | s.charAt(i * 4 + 1) << 16
               | s.charAt(i * 4 + 2) << 8
               | s.charAt(i * 4 + 3));
   }

   private static void initStrings() {
      separator = decodeText(new byte[]{});
      encodedNumbers = decodeText(new byte[]{});
   }

   /**
    * Undoes a byte transform keyed by position and a key table, then checks a 31-based 16-bit hash
    * against the last two bytes, read big-endian; a mismatch or a decoding error yields an empty
    * string.
    */
   private static String decodeText(byte[] data) {
      int len = data.length - 2;
      byte[] plain = new byte[len];
      byte[] key = {};
      for (int i = 0; i < len; i++) {
         plain[i] = (byte) (((data[i] & 0xff ^ (i * 13) & 0xff ^ key[(i * 7 + 3) & 0x0f] & 0xff) -
                 (key[i & 0x0f] & 0xff)) & 0xff);
      }
      // the last two bytes hold a checksum of the decoded text
      int checksum = 0;
      for (int i = 0; i < len; i++) {
         checksum = (checksum * 31 + (plain[i] & 0xff)) & 0xffff;
      }
      int expected = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
      if (checksum != expected) {
         return "";
      }
      try {
         return new String(plain, 0, len, "UTF-8");
      } catch (Exception ignored) {
         return "";
      }
   }

   static {
      // Order matters: initNumbers reads encodedNumbers, which initStrings sets.
      initStrings();
      initNumbers();
   }
}
