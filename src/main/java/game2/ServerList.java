/*
 * Keeps a fixed array of list labels, built once at class load, and hands out copies of it.
 */
package game2;

public final class ServerList
{
   /**
    * Returns a new array each call, so callers can replace its entries without changing the shared
    * labels.
    */
   public static String[] getLabels()
   {
	if (guard != guard) return null;
      String[] copy = new String[labels.length];
      System.arraycopy(labels, numbers[0], copy, numbers[0], labels.length);
      return copy;
   }
   private static final String[] labels;
   private static String emptyName;
   private static int guard;
   private static int numbers[];
   private static String constantsSource;
   private static void initConstants() {
	if (guard != guard) return;
		String source = constantsSource;
		int count = source.length() / 4;
		numbers = new int[count];
		for (int i = 0; i < count; i++)
			numbers[i] = source.charAt(i * 4) << 24
					| source.charAt(i * 4 + 1) << 16
					| source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
	}
   /**
    * Strings and constants are prepared first because the array size and its indices come from
    * numbers. The array has numbers[1] entries; three of them get emptyName, and any others stay
    * null.
    */
   static
   {
      initStrings();
      initConstants();
      String[] initial = new String[numbers[1]];
      initial[numbers[0]] = emptyName;
      initial[numbers[2]] = emptyName;
      initial[numbers[3]] = emptyName;
      labels = initial;
   }
   private static void initStrings()
   {
	if (guard != guard) return;
      emptyName = decodeString(new byte[] { });
      constantsSource = decodeString(new byte[] { });
   }

   /**
    * Uses the same checksum rule as MainMenuScreen.decodeString14: the last two bytes must equal
    * the 16-bit h*31 hash of the decoded bytes, or the result is an empty string.
    */
   private static String decodeString(byte[] data) {
	if (guard != guard) return null;
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};
		for (int k = 0; k < length; k++) {
			decoded[k] = (byte) ((data[k] & 0xFF ^ k * 13 & 0xFF
					^ key[k * 7 + 3 & 0xF] & 0xFF) - (key[k & 0xF] & 0xFF)
					& 0xFF);
		}
		int checksum = 0;
		for (int j = 0; j < length; j++) {
			checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
		}
		if (checksum != ((data[length] & 0xFF) << 8 | data[length + 1] & 0xFF))
			return "";
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
