/*
 * Holds a sprite's position and tile index and decides, against the World view, whether it counts
 * as blocked. The constructor places the sprite and scans World.actors for a target actor whose
 * kind matches a key. That target is static, so every sprite shares it. isBlocked tests the
 * position against the view rectangle and the target's state, returning a value derived from the
 * keys. Static initialisation decodes keySource into the numbers table first.
 */
package game21;

public final class Sprite {
   public byte tileIndexByte;
   public int x;
   public int y;
   public int tileIndex;
   public int sizeCode;
   private static int guard;

   public static Actor target;
   private static int[] numbers;
	private static String keySource;

   public Sprite(int xPos, int yPos) {
		// Both tile fields start from the same key, the byte one truncated to 8 bits.
		this.tileIndex = numbers[0];
		this.tileIndexByte = (byte)numbers[0];
		this.x = xPos;
      this.y = yPos;

      // The latest matching actor wins; if none matches, target keeps whatever an earlier sprite
      // set.
      for(int _i = numbers[0]; _i < World.actors.size(); ++_i) {
         Actor _t;
         if((_t = (Actor)World.actors.elementAt(_i)).kind == numbers[4]) {
            target = _t;
         }
      }

   }

	static {
		initStrings();
		initKeys();
	}

	private static void initStrings() {
		int k;
		if(guard != guard) {
			k = guard;
		}

		// This single decoded string is the whole source for the numbers table.
		keySource = decryptString(new byte[]{});
	}

	// Packs every four chars of keySource into one int.
	private static void initKeys() {
		int i;
		if(guard != guard) {
			i = guard;
		}

		String keysPacked = keySource;
		// Leftover chars past a multiple of four are ignored.
		int keysLength = keysPacked.length() / 4;
		numbers = new int[keysLength];

		for(i = 0; i < keysLength; ++i) {
			numbers[i] = keysPacked.charAt(i * 4) << 24 | keysPacked.charAt(i * 4 + 1) << 16 | keysPacked.charAt(i * 4 + 2) << 8 | keysPacked.charAt(i * 4 + 3);
		}

	}

	// Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
	private static String decryptString(byte[] data) {
		int guardVar;
		if(guard != guard) {
			guardVar = guard;
		}

		// Decoding XORs with i*13 and one key byte, subtracts another and checks a 16-bit times-31
		// checksum held in the last two bytes.
		int k = data.length - 2;
		byte[] out = new byte[k];
		byte[] number = new byte[] { };

		for(int i = 0; i < k; ++i) {
			out[i] = (byte)(((data[i] & 255 ^ i * 13 & 255 ^ number[i * 7 + 3 & 15] & 255) - (number[i & 15] & 255)) & 255);
		}

		int sum = 0;

		for(int i = 0; i < k; ++i) {
			sum = (sum * 31 + (out[i] & 255)) & '\uffff';
		}

		int dataSum = (data[k] & 255) << 8 | data[k + 1] & 255;
		if(sum != dataSum) {
			return "";
		} else {
			try {
				return new String(out, 0, k, "UTF-8");
			} catch (Exception var8) {
				return "";
			}
		}
	}

   public final boolean isBlocked() {
		int var2;
		if(guard != guard) {
			var2 = guard;
		}

		// The view edges are inclusive: with viewX 0 and width 100, x of 100 falls through and x
		// of 101 takes this branch.
		if(this.x < World.viewX) {
			return numbers[0] != 0;
		} else if(this.x > World.viewX + World.viewWidth) {
			return numbers[0] != 0;
		} else if(this.y < World.viewY) {
			return numbers[0] != 0;
		} else if(this.y > World.viewY + World.viewHeight + numbers[1]) {
			return numbers[0] != 0;
		} else if(target != null && target.state == numbers[2]) {
			return numbers[0] != 0;
		} else {
			return numbers[3] != 0;
		}
   }
}
