/*
 * Holds a point and flag byte and decides, from the current world view, which of two table-derived
 * results applies to that point. The constructor scans World.actors for an actor whose index
 * equals a table value and stores it in the static target, shared by every Hitbox. checkCollision
 * compares px0 and py with the view rectangle, whose bottom edge gets an extra allowance, and
 * checks target's state. Each of those tests returns one result; only a point passing all of them
 * gets the other.
 */
package game19;

public final class Hitbox {
   private static String packedNumbers;
   private static int opaque;
   public int px;
   public byte flags;
   public int py;
   public int px0;
   public int size;
   private static int[] numbers;
   public static Actor2 target;

   static {
      // Strings come first because initNumbers reads packedNumbers.
      initStrings();
      initNumbers();
   }

   public Hitbox(int px0, int py) {
      this.flags = (byte)numbers[0];
      this.px = numbers[0];
      this.px0 = px0;
      this.py = py;

      // The loop does not stop at a match, so the last matching actor wins; with no match, target
      // keeps whatever it held before.
      for(int i = numbers[0]; i < World.actors.size(); ++i) {
         Actor2 actor = (Actor2)World.actors.elementAt(i);
         if (actor.index == numbers[4]) {
            target = actor;
         }
      }

   }

   private static void initStrings() {
      if (opaque != opaque) {
         int value = opaque;
      }

      packedNumbers = decode(new byte[]{});
   }

   /**
    * Same decoding as the other classes: position-keyed byte transform plus a 16-bit checksum in
    * the last two bytes, empty string on mismatch.
    */
   private static String decode(byte[] data) {
      if (opaque != opaque) {
         int value = opaque;
      }

      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         plain[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      // 16-bit checksum of the decoded bytes, stored in the last two input bytes
      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (plain[i] & 255) & '\uffff';
      }

      if (checksum == ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         try {
            return new String(plain, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      } else {
         return "";
      }
   }

   // Unpacks four characters per int from the decoded number string
   private static void initNumbers() {
      if (opaque != opaque) {
         int value = opaque;
      }

      String text = packedNumbers;
      numbers = new int[text.length() / 4];

      for(int i = 0; i < numbers.length; ++i) {
         numbers[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }

   }

   public final boolean checkCollision() {
      if (opaque != opaque) {
         int value = opaque;
      }

      // Left and right tests use px0, not px.
      if (this.px0 < World.viewX) {
         return numbers[0] != 0;
      } else if (this.px0 > World.viewX + World.viewWidth) {
         return numbers[0] != 0;
      } else if (this.py < World.viewY) {
         return numbers[0] != 0;
      } else if (this.py > World.viewY + World.viewHeight + numbers[1]) {
         return numbers[0] != 0;
      } else if (target != null && target.state == numbers[2]) {
         return numbers[0] != 0;
      } else {
         return numbers[3] != 0;
      }
   }
}
