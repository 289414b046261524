/*
 * Does the follow-up work after an action on one index: it may log a warning and then returns the
 * interface to the menu state.
 */
package game2;

public class Task2 implements Runnable
{
   private static int numbers[];
   private static String warningText;
   private static int guard;
   private static String constantsSource;
   /**
    * Passed to Player.isClaimed to choose whether the warning is logged.
    */
   private final int index;
   private static void initConstants() {
		if (guard != guard)
			return;
		String source = constantsSource;
		int count = source.length() / 4;
		numbers = new int[count];
		for (int i = 0; i < count; i++)
			numbers[i] = source.charAt(i * 4) << 24
					| source.charAt(i * 4 + 1) << 16
					| source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
	}
   /**
    * The warning is logged only when the index is not claimed and Player.canWarn() allows it. GC,
    * menu reactivation, dialog dismissal and the hidden flag run after the try block, so they
    * still happen when the check throws.
    */
   @Override
   public final void run()
   {
	if (guard != guard) return;
      try
      {
         if (!Player.isClaimed(index))
         {
            if (Player.canWarn())
            {
               GameLoop.log(warningText);
            }
         }
      }
      catch (Exception e)
      {
         // failures here are ignored so the cleanup below still runs
      }
      System.gc();
      // The menu is reactivated only while the network client reports a connection; the dialog is
      // dismissed either way.
      if (NetworkClient.getInstance().connected)
      {
         World.getMenu().activate();
      }
      GameCanvas.dismissDialog();
      // hidden becomes true exactly when numbers[0] is non-zero.
      GameCanvas.hidden = numbers[0] != 0;
   }
   /**
    * Package-private, so only code in game2 can create one.
    */
   Task2(int index)
   {
      this.index = index;
   }
   static
   {
      initStrings();
      initConstants();
   }
   private static void initStrings()
   {
	if (guard != guard) return;
      warningText = decodeString(new byte[] {  });
      constantsSource = decodeString(new byte[] { 32, -98, -25, -73, 0, 0 });
   }
   /**
    * Same layout as the other decoders: the last two bytes are a 16-bit checksum of the decoded
    * bytes, and a mismatch yields an empty string.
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
