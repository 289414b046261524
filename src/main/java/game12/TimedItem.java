/*
 * An on-screen item whose label is drawn as plain text, as text with a countdown, or next to a
 * cached icon. Icons are looked up in SpriteTable.cache by item id, loaded from a stored record on
 * first use, and requested from the Dispatcher when missing, with repeat requests at most once a
 * minute. endTime holds an absolute deadline in milliseconds except in mode 0, where it holds the
 * raw seconds value. draw recomputes the remaining time from the clock on each call, and
 * checkExpired sets ready once that deadline has passed.
 */
package game12;

public final class TimedItem {
 public short type;
 long endTime;
 public short itemId;
 public String label;
 private byte mode;
 public boolean ready;
 
 /**
  * endTime starts as now plus seconds in milliseconds and is overwritten with seconds itself for
  * mode 0; for example seconds 30 at clock 1000000 gives 1030000, or 30 in mode 0.
  */
 public TimedItem(short itemId, short type, long seconds, String label, byte mode) { this.endTime = (System.currentTimeMillis() + seconds * 1000L);
   this.label = label;
   this.itemId = itemId;
   this.type = type;
   this.mode = mode;
   if (this.mode == 0) this.endTime = seconds;
 }
 
 /**
  * Divides n twice by a divisor d from numericConstants[5], giving a low part s, a middle part m
  * and a top part. It shows top:m when top is positive, else m:s when m is positive, else s alone.
  * Parts are not zero-padded, so n = 2*d + 5 gives "2:5". Java's remainder keeps the sign, so a
  * negative n yields "0:" followed by the negative s.
  */
 private static String formatTime(int n) {
   if (itemGuard != itemGuard) itemGuard = itemGuard;
   int s = n % numericConstants[5];
   n /= numericConstants[5];
   int m = n % numericConstants[5];
   n /= numericConstants[5];
   if (n > 0) return n + ":" + m;
   if (m > 0) return m + ":" + s;
   if (s < 0) return "0:".concat(String.valueOf(s));
   return String.valueOf(s);
 }

 private static String timeSeparator;
 private static String tableSource;
 /**
  * Filled at class load by initNumbers from tableSource; draw, formatTime and checkExpired read
  * their type, mode, offset and divisor values from it.
  */
 private static int[] numericConstants;
 private static int itemGuard;
 
 // Decodes an obfuscated string and checks its trailing 16-bit checksum
 private static String decodeString(byte[] data) { if (itemGuard != itemGuard) itemGuard = itemGuard;
   int len = data.length - 2;
   byte[] raw = new byte[len];
   byte[] mask = {};
   for (int i = 0; i < len; i++) raw[i] = ((byte)((data[i] & 0xFF ^ i * 13 & 0xFF ^ mask[i * 7 + 3 & 0xF] & 0xFF) - (mask[i & 0xF] & 0xFF) & 0xFF));
   int expected = 0;
   for (int j = 0; j < len; j++) {
     expected = (expected * 31 + (raw[j] & 0xFF) & 0xFFFF);
   }
   int provided = (data[len] & 0xFF) << 8 | data[(len + 1)] & 0xFF;
   if (expected != provided) return "";
   try {
     return new String(raw, 0, len, "UTF-8");
   } catch (Exception e) {}
   return "";
 }
 
 /**
  * Runs before initNumbers, which reads tableSource, so the two calls in the static initializer
  * must stay in this order.
  */
 private static void initStrings() { if (itemGuard != itemGuard) itemGuard = itemGuard;
   timeSeparator = decodeString(new byte[] {});
   tableSource = decodeString(new byte[] {});
 }
 
 // Builds the numeric constant table, four chars per int
 private static void initNumbers() { if (itemGuard != itemGuard) itemGuard = itemGuard;
   String table = tableSource;
   // Characters past the last multiple of four are ignored when sizing the table.
   int count = table.length() / 4;
   numericConstants = new int[count];
   for (int i = 0; i < count; i++) numericConstants[i] = (table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3));
 }
 
 static { initStrings();
   initNumbers();
 }
 
   public final void draw(Canvas2D g, int x, int y) {
     if (itemGuard != itemGuard) itemGuard = itemGuard;
     // Text items draw the label twice, wideFont first and boldFont second, so the bold pass lands
     // on top at a small offset.
     if (type == numericConstants[0])
     {
       if (mode == numericConstants[1])
       {
         int t = (int)((endTime - System.currentTimeMillis()) / 1000L);
         
         // Nothing is drawn once the remaining time is zero or less.
         if (t > 0)
         {
           BitmapFont.wideFont.drawText(g, label + timeSeparator + formatTime(t), x - numericConstants[2], y + numericConstants[1], numericConstants[1]);
           BitmapFont.boldFont.drawText(g, label + timeSeparator + formatTime(t), x - numericConstants[3], y, numericConstants[1]);
         }
       } else {
         BitmapFont.wideFont.drawText(g, label, x + numericConstants[1], y + numericConstants[1], numericConstants[1]);
         BitmapFont.boldFont.drawText(g, label, x, y, numericConstants[1]);
       }
       
     } else {
       ImageCacheEntry cached = (ImageCacheEntry)SpriteTable.cache.get(String.valueOf(itemId));
       
       // On a miss the entry is cached before loading, so later calls reuse it even when the load
       // returns null, and lastUsed then marks when the icon was requested.
       if (cached == null) {
         cached = new ImageCacheEntry();
         
         SpriteTable.cache.put(String.valueOf(itemId), cached);
         
         cached.image = ImageLoader.load(RMS.readRecord(String.valueOf(itemId)));
         
         if (cached.image == null) {
           cached.lastUsed = System.currentTimeMillis();
           
           Dispatcher.instance().requestIcon(itemId);
         }
       }
       else if ((cached.image == null) && 
         (System.currentTimeMillis() - cached.lastUsed > 60000L)) {
         cached.lastUsed = System.currentTimeMillis();
         
         Dispatcher.instance().requestIcon(itemId);
       }
       
       if ((cached != null) && (cached.image != null))
       {
         int displayWidth;
         // Mode 0 places the icon left of x by the measured width of label plus separator, then
         // the two label passes just right of the icon.
         if (mode == 0)
         {
           displayWidth = BitmapFont.wideFont.measureWidth(label + timeSeparator);
           
           g.drawImage(cached.image, x - displayWidth - (cached.image.getWidth() << numericConstants[1]), y + Canvas2D.getImageHeight(cached.image) / numericConstants[3], numericConstants[4]);
           
           BitmapFont.wideFont.drawText(g, label, x - displayWidth - (cached.image.getWidth() << numericConstants[1]) + numericConstants[1] + Canvas2D.getImageWidth(cached.image), y + numericConstants[1] + Canvas2D.getImageHeight(cached.image) / numericConstants[3], numericConstants[4]);
           
           BitmapFont.boldFont.drawText(g, label, x - displayWidth - (cached.image.getWidth() << numericConstants[1]) + Canvas2D.getImageWidth(cached.image), y + Canvas2D.getImageHeight(cached.image) / numericConstants[3], numericConstants[4]);
         }
         else if (mode == numericConstants[1])
         {
           // Unlike the text-only branch, the countdown is drawn here even when t is zero or
           // negative.
           int t = (int)((endTime - System.currentTimeMillis()) / 1000L);
           
           displayWidth = BitmapFont.wideFont.measureWidth(formatTime(t) + ":");
           
           g.drawImage(cached.image, x - displayWidth - (cached.image.getWidth() << numericConstants[1]), y + Canvas2D.getImageHeight(cached.image) / numericConstants[3], numericConstants[4]);
           
           BitmapFont.wideFont.drawText(g, timeSeparator + formatTime(t), x - displayWidth - (cached.image.getWidth() << numericConstants[1]) + numericConstants[1] + Canvas2D.getImageWidth(cached.image), y + numericConstants[1] + Canvas2D.getImageHeight(cached.image) / numericConstants[3], numericConstants[4]);
           
           BitmapFont.boldFont.drawText(g, timeSeparator + formatTime(t), x - displayWidth - (cached.image.getWidth() << numericConstants[1]) + Canvas2D.getImageWidth(cached.image), y + Canvas2D.getImageHeight(cached.image) / numericConstants[3], numericConstants[4]);
         }
       }
     }
   }
   
   /**
    * Only items whose mode equals numericConstants[1] are checked; once the clock reaches endTime,
    * ready is assigned numericConstants[1] != 0 and is never cleared here.
    */
   public final void checkExpired()
   {
     if (itemGuard != itemGuard) itemGuard = itemGuard;
     if (mode == numericConstants[1])
       if (System.currentTimeMillis() - endTime >= 0L) ready = (numericConstants[1] != 0);
   }
}
