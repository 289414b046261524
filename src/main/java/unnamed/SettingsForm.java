/*
 * A form that lets the user edit five CommandProcessor settings in text fields and save them. The
 * constructor fills each field from the current static value, shows negatives as blank, and
 * registers the form as listener for a save command and a back command. On save, commandAction
 * parses each field with a fallback constant, writes the results back to CommandProcessor, resets
 * clickCount, stores a semicolon-joined record under a fixed key through RMS, and logs. After any
 * command the display returns to GameCanvas.instance. The static block decodes the labels and the
 * constant table, so both are ready before any instance is built.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm extends Form implements CommandListener {
   private static String titleText;
   private static String saveLabel;
   private static String backLabel;
   private static String eiLabel;
   private static String ejLabel;
   private static String ekLabel;
   private static String elLabel;
   private static String emLabel;
   private static String recordKey;
   private static String saveLogText;
   private static String packedConstants;
   private static int guard;
   private static int[] constants;
   private final TextField eiInput;
   private final TextField ejInput;
   private final TextField fieldLabel3;
   private final TextField elInput;
   private final TextField emInput;
   private final Command saveCommand;
   private final Command backCommand;

   static {
      initStrings();
      unpackConstants();
   }

   public SettingsForm() {
      super(titleText);
      this.saveCommand = new Command(saveLabel, constants[0], constants[1]);
      this.backCommand = new Command(backLabel, constants[2], constants[3]);
      // The third TextField argument is the max size: constants[4] for three fields and
      // constants[0] for actionY and activeSlot. All five fields share constraints constants[3].
      // Under MIDP, the constructor throws IllegalArgumentException if the initial text is longer
      // than the max size.
      this.append(this.eiInput = new TextField(eiLabel, toText(CommandProcessor.lastScore), constants[4], constants[3]));
      this.append(this.ejInput = new TextField(ejLabel, toText(CommandProcessor.actionX), constants[4], constants[3]));
      this.append(this.fieldLabel3 = new TextField(ekLabel, toText(CommandProcessor.actionY), constants[0], constants[3]));
      this.append(this.elInput = new TextField(elLabel, toText(CommandProcessor.activeSlot), constants[0], constants[3]));
      this.append(this.emInput = new TextField(emLabel, toText(CommandProcessor.pageNumber), constants[4], constants[3]));
      this.addCommand(this.saveCommand);
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
   }

   @Override
   public void commandAction(Command command, Displayable displayable) {
      if (guard != guard) {
         ;
      }

      if (command == this.saveCommand) {
         // A blank or non-numeric field falls back to constants[5] and does not throw.
         CommandProcessor.lastScore = parseIntField(this.eiInput, constants[5]);
         CommandProcessor.actionX = parseIntField(this.ejInput, constants[5]);
         CommandProcessor.actionY = parseIntField(this.fieldLabel3, constants[5]);
         // constants[1] is both the fallback and the lower clamp, so activeSlot never ends up
         // below it, whatever is typed.
         CommandProcessor.activeSlot = Math.max(constants[1], parseIntField(this.elInput, constants[1]));
         CommandProcessor.pageNumber = parseIntField(this.emInput, constants[6]);
         // clickCount is reset on every save, using the same constant as pageNumber's fallback.
         CommandProcessor.clickCount = constants[6];
         // The record is a literal 0 followed by the five values in field order. For example,
         // values 5, 10, 20, 1 and 3 give "0;5;10;20;1;3".
         String record = "0;" + CommandProcessor.lastScore + ";" + CommandProcessor.actionX + ";" + CommandProcessor.actionY + ";" + CommandProcessor.activeSlot + ";" + CommandProcessor.pageNumber;
         RMS.save(recordKey, record);
         CommandProcessor.log(saveLogText);
      }

      // This runs for every command, so back returns to the canvas without parsing or saving
      // anything.
      Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
   private static String decode(byte[] data) {
      if (guard != guard) {
         ;
      }

      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = {};
      for (int i = 0; i < length; i++) {
         // Each byte is XORed with the low byte of i*13 and one key byte, then another key byte is
         // subtracted modulo 256; both key indexes wrap at sixteen.
         plain[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
               & 0xff);
      }
      int checksum = 0;
      for (int i = 0; i < length; i++) {
         checksum = checksum * 31 + (plain[i] & 0xff) & 0xffff;
      }
      if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }
      try {
         return new String(plain, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   // Negative values are shown as an empty field.
   private static String toText(int value) {
      if (guard != guard) {
         ;
      }

      // Zero counts as non-negative and is shown as "0".
      if (value >= 0) {
         return String.valueOf(value);
      }
      return "";
   }

   private static int parseIntField(TextField field, int fallback) {
      if (guard != guard) {
         ;
      }

      try {
         // trim removes surrounding spaces, so " 7 " parses to 7. Any exception, such as
         // NumberFormatException for "7a" or an empty field, returns the fallback.
         return Integer.parseInt(field.getString().trim());
      } catch (Exception e) {
         return fallback;
      }
   }

   // Every four chars of the packed string form one int constant.
   private static void unpackConstants() {
      if (guard != guard) {
         ;
      }

      String packed = packedConstants;
      int count = packed.length() / 4;
      constants = new int[count];
      for (int i = 0; i < count; i++) {
         // Chars combine big-endian; for example, chars 0, 0, 1, 2 give 1<<8 | 2 = 258.
         constants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8
               | packed.charAt(i * 4 + 3);
      }
   }

   private static void initStrings() {
      if (guard != guard) {
         ;
      }

      titleText = decode(new byte[]{});
      saveLabel = decode(new byte[]{});
      backLabel = decode(new byte[]{});
      // decode reads the last two bytes of each array as the checksum, so eiBytes carries 25
      // encoded bytes and ejBytes carries 28.
      byte[] eiBytes = new byte[27];
      eiBytes[0] = 13;
      eiBytes[1] = -65;
      eiBytes[2] = 41;
      eiBytes[3] = -54;
      eiBytes[4] = 115;
      eiBytes[5] = 20;
      eiBytes[6] = -94;
      eiBytes[7] = -24;
      eiBytes[8] = 7;
      eiBytes[9] = -58;
      eiBytes[10] = -46;
      eiBytes[11] = -107;
      eiBytes[12] = -97;
      eiBytes[13] = 47;
      eiBytes[14] = -120;
      eiBytes[16] = -4;
      eiBytes[17] = 90;
      eiBytes[18] = -39;
      eiBytes[19] = 57;
      eiBytes[20] = 51;
      eiBytes[21] = 117;
      eiBytes[22] = -40;
      eiBytes[23] = -103;
      eiBytes[24] = 75;
      eiBytes[25] = 111;
      eiBytes[26] = -67;
      eiLabel = decode(eiBytes);
      byte[] ejBytes = new byte[30];
      ejBytes[1] = 116;
      ejBytes[2] = -103;
      ejBytes[3] = 33;
      ejBytes[4] = 3;
      ejBytes[5] = 100;
      ejBytes[6] = -38;
      ejBytes[7] = -81;
      ejBytes[8] = 45;
      ejBytes[9] = -22;
      ejBytes[10] = -64;
      ejBytes[11] = 79;
      ejBytes[12] = -100;
      ejBytes[13] = 122;
      ejBytes[14] = -39;
      ejBytes[15] = -36;
      ejBytes[16] = -5;
      ejBytes[17] = 90;
      ejBytes[18] = 106;
      ejBytes[19] = -12;
      ejBytes[20] = 98;
      ejBytes[21] = 103;
      ejBytes[22] = -49;
      ejBytes[23] = -128;
      ejBytes[24] = 50;
      ejBytes[25] = -58;
      ejBytes[26] = 19;
      ejBytes[27] = 123;
      ejBytes[28] = 10;
      ejBytes[29] = 28;
      ejLabel = decode(ejBytes);
      ekLabel = decode(new byte[]{});
      elLabel = decode(new byte[]{});
      emLabel = decode(new byte[]{});
      recordKey = decode(new byte[]{});
      saveLogText = decode(new byte[]{});
      packedConstants = decode(new byte[]{});
   }
}
