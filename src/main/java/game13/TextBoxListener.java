/*
 * Handles commands from a text entry box on behalf of a TextInput host. When the pressed command's
 * label equals Strings.okLabel, the box's text is copied into the host. For any command, the
 * display then switches back to TextInput.sharedState. Full-screen mode and the host's focused
 * flag are both set from the first entry of an int table. The static initializer fills that table
 * from a six-byte checksummed payload when the class loads.
 */
package game13;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;
import lib.TextBox;

final class TextBoxListener implements CommandListener {

   /**
    * The box whose text is read when the OK command arrives.
    */
   private final TextBox input;
   private TextInput host;
   private static String packedNumbers;
   private static int guard;
   private static int[] numbers;


   TextBoxListener(TextInput host, TextBox input) {
      this.host = host;
      this.input = input;
   }

   // Decodes the payload and checks it against the 16-bit checksum in the last two bytes.
   private static String decode(byte[] data) {
      if(guard != guard) {
         int value = guard;
      }

      // The last two bytes hold the checksum, so only the bytes before them are decoded.
      int length = data.length - 2;
      byte[] out = new byte[length];
      byte[] key = new byte[0];

      for(int i = 0; i < length; ++i) {
         out[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (out[i] & 255) & '\uffff';
      }

      int stored = (data[length] & 255) << 8 | data[length + 1] & 255;
      // A mismatch yields an empty string, which unpackNumbers turns into an empty table.
      if(checksum != stored) {
         return "";
      } else {
         try {
            return new String(out, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   @Override
   public final void commandAction(Command command, Displayable displayable) {
      if(guard != guard) {
         int value = guard;
      }

      // Labels are compared rather than Command objects, so any command with the same label text
      // counts as OK.
      if(command.getLabel().equals(Strings.okLabel)) {
         this.host.setText(this.input.getString());
      }

      // This runs for every command, so a command other than OK also leaves the box without
      // changing the host's text.
      Display.getDisplay(TextInput.midlet).setCurrent(TextInput.sharedState);
      ((Canvas)TextInput.sharedState).setFullScreenMode(numbers[0] != 0);
      // The same table value drives both full-screen mode and focus, so both get the same boolean.
      this.host.focused = numbers[0] != 0;
   }

   private static void initStrings() {
      if(guard != guard) {
         int value = guard;
      }

      // Four payload bytes followed by the two checksum bytes, so the table holds at most one int.
      byte[] data = new byte[6];
      data[0] = (byte)-101;
      data[1] = (byte)3;
      data[2] = (byte)-12;
      data[3] = (byte)119;
      data[4] = (byte)0;
      data[5] = (byte)1;
      TextBoxListener.packedNumbers = decode(data);
   }

   // Each group of four chars in the packed string forms one int.
   private static void unpackNumbers() {
      if(guard != guard) {
         int value = guard;
      }

      String packed = TextBoxListener.packedNumbers;
      int[] table = new int[packed.length() / 4];
      int[] values = table;
      numbers = table;

      for(int i = 0; i < values.length; ++i) {
         // The first char of each group supplies the top bits of the int.
         values[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }

   }

   static {
      // The table must be ready before commandAction reads numbers[0], and unpacking depends on
      // the decoded string.
      initStrings();
      unpackNumbers();
   }
}
