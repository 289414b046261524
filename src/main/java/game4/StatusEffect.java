/*
 * Holds one status entry, made of a label, an icon id, a category, a display mode and an expiry
 * value. It draws itself either as text alone or as an icon followed by text. The icon comes from
 * the shared SpriteSheet cache, then from RMS, or else is requested from the server with a retry
 * after a minute. In timer mode, expiresAt is an absolute millisecond deadline that draw counts
 * down through formatDuration and that updateActive checks. Mode 0 stores the raw duration
 * instead. Every method reads a constant table decoded at class load.
 */
package game4;

public final class StatusEffect {
   public String label;
   public short iconId;
   public boolean active;
   public short category;
   /**
    * An absolute deadline in milliseconds, except in mode 0, where it holds the duration exactly
    * as passed.
    */
   long expiresAt;
   private byte mode;
   private static int[] numbers;
   private static int opaqueGuard;
   private static String timerSeparator;
   private static String numbersSource;

   public StatusEffect(short iconId, short category, long duration, String label, byte mode) {
      // Converts seconds to milliseconds. A duration of 30 created at time T gives T+30000.
      this.expiresAt = System.currentTimeMillis() + duration * 1000L;
      this.label = label;
      this.iconId = iconId;
      this.category = category;
      this.mode = mode;
      if(this.mode == 0) {
         this.expiresAt = duration;
      }

   }

   public final void draw(ScaledGraphics g, int x, int y) {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // Categories equal to numbers[0] are drawn as text only. Every other category is drawn as an
      // icon followed by text.
      if(this.category == numbers[0]) {
         if(this.mode != numbers[1]) {
            // The label is drawn first with fontStatusG, offset by numbers[1] on both axes, then
            // with headerFont at x,y on top.
            BitmapFont.fontStatusG.drawText(g, this.label, x + numbers[1], y + numbers[1], numbers[1]);
            BitmapFont.headerFont.drawText(g, this.label, x, y, numbers[1]);
         } else {
            // Whole seconds remaining, truncated. The timed text is drawn only while this is
            // positive.
            int remaining = (int)((this.expiresAt - System.currentTimeMillis()) / 1000L);
            if(remaining > 0) {
               BitmapFont.fontStatusG.drawText(g, (new StringBuilder(this.label)).append(timerSeparator).append(formatDuration(remaining)).toString(), x - numbers[2], y + numbers[1], numbers[1]);
               BitmapFont.headerFont.drawText(g, (new StringBuilder(this.label)).append(timerSeparator).append(formatDuration(remaining)).toString(), x - numbers[3], y, numbers[1]);
            }
         }

      } else {
         CachedImage cached = (CachedImage)SpriteSheet.cache.get(String.valueOf(this.iconId));
         if(cached == null) {
            cached = new CachedImage();
            // The entry is cached before decoding, so a failed load is not retried from RMS on
            // every frame. Only the server request repeats.
            SpriteSheet.cache.put(String.valueOf(this.iconId), cached);
            cached.image = ImageDecoder.decode(RMS.load(String.valueOf(this.iconId)));
            if(cached.image == null) {
               cached.lastUsedTime = System.currentTimeMillis();
               NetworkClient.getInstance().sendIntMessageI(this.iconId);
            }
         } else if(cached.image == null && System.currentTimeMillis() - cached.lastUsedTime > 60000L) {
            // ask the server again for an icon still missing after a minute
            cached.lastUsedTime = System.currentTimeMillis();
            NetworkClient.getInstance().sendIntMessageI(this.iconId);
         }

         if(cached != null && cached.image != null) {
            int textWidth;
            if(this.mode == 0) {
               textWidth = BitmapFont.fontStatusG.measureWidth((new StringBuilder(this.label)).append(timerSeparator).toString());
               // The icon is placed left of x by the text width plus its raw width shifted by
               // numbers[1]. It is lowered by the scaled image height divided by numbers[3].
               g.drawImage(cached.image, x - textWidth - (cached.image.getWidth() << numbers[1]), y + ScaledGraphics.getImageHeight(cached.image) / numbers[3], numbers[4]);
               BitmapFont.fontStatusG.drawText(g, this.label, x - textWidth - (cached.image.getWidth() << numbers[1]) + numbers[1] + ScaledGraphics.getImageWidth(cached.image), y + numbers[1] + ScaledGraphics.getImageHeight(cached.image) / numbers[3], numbers[4]);
               BitmapFont.headerFont.drawText(g, this.label, x - textWidth - (cached.image.getWidth() << numbers[1]) + ScaledGraphics.getImageWidth(cached.image), y + ScaledGraphics.getImageHeight(cached.image) / numbers[3], numbers[4]);
            } else if(this.mode == numbers[1]) {
               int remaining = (int)((this.expiresAt - System.currentTimeMillis()) / 1000L);
               textWidth = BitmapFont.fontStatusG.measureWidth((new StringBuilder(formatDuration(remaining))).append(":").toString());
               g.drawImage(cached.image, x - textWidth - (cached.image.getWidth() << numbers[1]), y + ScaledGraphics.getImageHeight(cached.image) / numbers[3], numbers[4]);
               BitmapFont.fontStatusG.drawText(g, (new StringBuilder(timerSeparator)).append(formatDuration(remaining)).toString(), x - textWidth - (cached.image.getWidth() << numbers[1]) + numbers[1] + ScaledGraphics.getImageWidth(cached.image), y + numbers[1] + ScaledGraphics.getImageHeight(cached.image) / numbers[3], numbers[4]);
               BitmapFont.headerFont.drawText(g, (new StringBuilder(timerSeparator)).append(formatDuration(remaining)).toString(), x - textWidth - (cached.image.getWidth() << numbers[1]) + ScaledGraphics.getImageWidth(cached.image), y + ScaledGraphics.getImageHeight(cached.image) / numbers[3], numbers[4]);
            }

         }
      }
   }

   /**
    * Uses numbers[5] as the divisor for both seconds to minutes and minutes to hours, without zero
    * padding. Hours drop the seconds, so a total of numbers[5]*numbers[5]+5 gives "1:0".
    */
   private static String formatDuration(int totalSeconds) {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      int seconds = totalSeconds % numbers[5];
      int hours;
      int minutes = (hours = totalSeconds / numbers[5]) % numbers[5];
      hours /= numbers[5];
      if(hours > 0) {
         return hours + ":" + minutes;
      } else {
         return minutes > 0?minutes + ":" + seconds:(seconds < 0?0 + ":" + seconds:String.valueOf(seconds));
      }
   }

   /**
    * Only timer-mode entries change here. Once the deadline passes, active is set from whether
    * numbers[1] is nonzero, and it is never reset in this class.
    */
   public final void updateActive() {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      if(this.mode == numbers[1] && System.currentTimeMillis() - this.expiresAt >= 0L) {
         boolean expired;
         if(numbers[1] != 0) {
            expired = true;
         } else {
            expired = false;
         }

         this.active = expired;
      }

   }

   /**
    * Uses the same decoding scheme as in PacketReader. It must precede initNumbers.
    */
   private static void initStrings() {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      timerSeparator = decodeString(new byte[]{});
      numbersSource = decodeString(new byte[]{});
   }

   /**
    * Packs four characters per int, first character highest. Leftover characters are ignored.
    */
   private static void initNumbers() {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      String source = numbersSource;
      int count = source.length() / 4;
      numbers = new int[count];

      for(int index = 0; index < count; ++index) {
         int[] target = numbers;
         char c0 = source.charAt(index * 4);
         char c1 = source.charAt(index * 4 + 1);
         char c2 = source.charAt(index * 4 + 2);
         target[index] = c0 << 24 | c1 << 16 | c2 << 8 | source.charAt(index * 4 + 3);
      }

   }

   /**
    * Uses the same checksum-guarded decoding as PacketReader.decodeString. A mismatch or invalid
    * UTF-8 yields an empty string.
    */
   private static String decodeString(byte[] encoded) {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      byte[] decoded = new byte[encoded.length - 2];
      byte[] key = new byte[]{};

      int index;
      for(index = 0; index < decoded.length; ++index) {
         decoded[index] = (byte)(encoded[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255);
         decoded[index] = (byte)((decoded[index] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(index = 0; index < decoded.length; ++index) {
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      if(checksum != ((encoded[encoded.length - 2] & 255) << 8 | encoded[encoded.length - 1] & 255)) {
         return "";
      } else {
         String result;
         try {
            result = new String(decoded, 0, decoded.length, "UTF-8");
         } catch (Exception e) {
            result = "";
         }

         return result;
      }
   }

   static {
      // The numbers come from the string set by initStrings, so this order is required.
      initStrings();
      initNumbers();
   }
}
