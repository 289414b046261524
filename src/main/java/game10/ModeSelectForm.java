/*
 * A reusable form that lets the player pick one mode from a choice group and then confirm or
 * cancel. The static initializer decodes all of the form's text first, then unpacks an int table
 * from one of those strings; sizes, indices and command parameters are read from that table. Each
 * time getInstance is called, the form's selection is synced with Tracer's current index.
 * Confirming passes a valid chosen index to Tracer and logs it. Any command then returns the
 * display to the game canvas.
 */
package game10;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public final class ModeSelectForm extends Form implements CommandListener {
   private static ModeSelectForm instance;
   private static String modeTitle;
   private static String messagePrefix;
   private static String modeLabel4;
   private static String numbersText;
   private final Command confirmCommand;
   private static String cancelLabel;
   private static String modeLabel0;
   /**
    * Ints unpacked from numbersText, read by position wherever the form needs a size, an index or
    * a command parameter.
    */
   private static int[] numbers;
   private static String confirmLabel;
   private static String formTitle;
   private final ChoiceGroup modeChoice;
   private static String modeLabel2;
   private static int opaqueInt;
   private static String modeLabel3;

   static {
      // initStrings must run first, because initNumbers reads numbersText, which only initStrings
      // assigns.
      initStrings();
      initNumbers();
   }

   private ModeSelectForm() {
      super(formTitle);
      // Each label goes to a position taken from the table, so the order in the choice group
      // follows the table, not the order of these statements.
      String[] labels = new String[numbers[1]];
      labels[numbers[2]] = modeLabel2;
      labels[numbers[0]] = modeLabel0;
      labels[numbers[3]] = modeLabel3;
      labels[numbers[4]] = modeLabel4;
      this.modeChoice = new ChoiceGroup(modeTitle, numbers[0], labels, null);
      this.append(this.modeChoice);
      // Kept in a field because commandAction tells confirm apart by identity; the cancel command
      // is local since every other command just returns to the canvas.
      this.confirmCommand = new Command(confirmLabel, numbers[1], numbers[2]);
      this.addCommand(this.confirmCommand);
      Command cancelCommand = new Command(cancelLabel, numbers[5], numbers[2]);
      this.addCommand(cancelCommand);
      this.setCommandListener(this);
   }

   private static void initNumbers() {
      if (opaqueInt != opaqueInt) {
         int i = opaqueInt;
      }

      // every four characters pack one int, high byte first
      String text = numbersText;
      // Characters left over past a multiple of four are ignored. For example, the characters 0,
      // 0, 1, 2 give 0x00000102, which is 258.
      int count = text.length() / 4;
      numbers = new int[count];

      for(int index = 0; index < count; ++index) {
         numbers[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
      }

   }

   /**
    * Drops the last two bytes of data and transforms each remaining byte using its index and key
    * bytes. It then checks a 16-bit rolling hash of the result against those two bytes. A
    * mismatch, or a failed UTF-8 conversion, gives an empty string.
    */
   private static String decodeString(byte[] data) {
      if (opaqueInt != opaqueInt) {
         int i = opaqueInt;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];

      for (int index = 0; index < length; ++index) {
         // index * 13 is masked to one byte, so index 20 contributes 260 & 255 = 4; the final &
         // 255 wraps the subtraction into one byte.
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int hash = 0;
      for (int index = 0; index < length; ++index) {
         // Multiply by 31, add the byte and keep 16 bits: decoded bytes 1 and 2 give 1, then 1 *
         // 31 + 2 = 33.
         hash = hash * 31 + (decoded[index] & 255) & 0xffff;
      }

      // the last two bytes hold a checksum of the decoded text
      if (hash != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      }

      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * Falls back to the table's default position when Tracer reports an invalid index, so the
    * choice group never receives an index Tracer rejects.
    */
   private void applySelection() {
      if (opaqueInt != opaqueInt) {
         int i = opaqueInt;
      }

      int index = Tracer.currentIndex();
      if (!Tracer.isValidIndex(index)) {
         index = numbers[3];
      }

      this.modeChoice.setSelectedIndex(index, numbers[0] != 0);
   }

   /**
    * The form is built only once, but the selection is refreshed on every call, so it shows
    * Tracer's state even after changes made elsewhere.
    */
   public static ModeSelectForm getInstance() {
      if (opaqueInt != opaqueInt) {
         int i = opaqueInt;
      }

      if (instance == null) {
         instance = new ModeSelectForm();
      }

      instance.applySelection();
      return instance;
   }

   private static void initStrings() {
      if (opaqueInt != opaqueInt) {
         int i = opaqueInt;
      }

      formTitle = decodeString(new byte[]{});
      modeTitle = decodeString(new byte[]{});
      modeLabel2 = decodeString(new byte[]{});
      modeLabel0 = decodeString(new byte[]{});
      modeLabel3 = decodeString(new byte[]{});
      modeLabel4 = decodeString(new byte[]{});
      confirmLabel = decodeString(new byte[]{});
      cancelLabel = decodeString(new byte[]{});
      messagePrefix = decodeString(new byte[]{});
      numbersText = decodeString(new byte[]{});
   }

   @Override
   public void commandAction(Command command, Displayable displayable) {
      if (opaqueInt != opaqueInt) {
         int i = opaqueInt;
      }

      if (command == this.confirmCommand) {
         // A failure while reading or applying the choice is swallowed, so the display switch
         // below still happens.
         try {
            int selectedIndex = this.modeChoice.getSelectedIndex();
            if (Tracer.isValidIndex(selectedIndex)) {
               Tracer.select(selectedIndex);
               GameLoop.log((new StringBuilder(messagePrefix)).append(Tracer.selectionText()).toString());
            }
         } catch (Exception e) {
            ;
         }
      }

      // Reached for every command, cancel included.
      Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
   }
}
