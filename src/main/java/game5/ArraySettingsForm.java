/*
 * Builds a settings screen whose choice group mirrors GameLoop.soundEnabled and whose text fields
 * each edit one slot of GameLoop.values. The constructor pre-fills every field from
 * GameLoop.values, or from the table default intConstants[6] when no value exists for that slot.
 * On the save command, commandAction copies the choice and the parsed numbers back into GameLoop,
 * stores them as one string through RMS.save and logs afterSaveAction. Any command then shows
 * GameCanvas.instance again. The static initializer must set all labels and the intConstants table
 * before any instance is built.
 */
package game5;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class ArraySettingsForm extends Form
   implements CommandListener
{
   /**
    * Indexed like GameLoop.values; its length intConstants[0] decides how many values the form
    * shows, parses and saves.
    */
   private final TextField[] valueFields;
   private final Command     cancelCommand;
   private final Command     saveCommand;
   private final ChoiceGroup flagChoice;
   /**
    * Filled by initIntConstants from intTableSource; the constructor and commandAction both index
    * it, so it has to be filled before either runs, which the static initializer ensures.
    */
   private static int[] intConstants;
   private static String formTitle;
   private static String saveCommandLabel;
   private static String cancelCommandLabel;
   private static String choiceItemLabel;
   private static String fieldLabelPrefix;
   private static String fieldLabelSuffix;
   private static String recordKey;
   private static String afterSaveAction;
   private static String intTableSource;

	public ArraySettingsForm()
	{
      super(formTitle);
      valueFields = new TextField[intConstants[0]];
      saveCommand = new Command(saveCommandLabel, intConstants[1], intConstants[2]);
      cancelCommand = new Command(cancelCommandLabel, intConstants[3], intConstants[4]);
      // Only the slot at intConstants[5] gets a label, so any other slots of this array stay null.
      String[] choices = new String[intConstants[2]];
      choices[intConstants[5]] = choiceItemLabel;
      flagChoice = new ChoiceGroup("", intConstants[4], choices, null);
      // A new choice group starts unselected, so the entry is marked only when sound is already
      // on.
      if (GameLoop.soundEnabled)
      {
         flagChoice.setSelectedIndex(intConstants[5], intConstants[2] != 0);
      }
      append(flagChoice);
      for (int i = intConstants[5]; i < intConstants[0]; ++i)
      {
         int val;
         // Covers a null or short array: with a two-element GameLoop.values and four fields,
         // fields 2 and 3 start at intConstants[6].
         if (GameLoop.values != null && i < GameLoop.values.length)
         {
            val = GameLoop.values[i];
         }
         else
         {
            val = intConstants[6];
         }
         // The label puts the index shifted by intConstants[2] between prefix and suffix, the text
         // starts as the current value, and intConstants[7] is the field's maximum size.
         valueFields[i] = new TextField(fieldLabelPrefix + (i + intConstants[2]) + fieldLabelSuffix, String.valueOf(val), intConstants[7], intConstants[4]);
         append(valueFields[i]);
      }
      addCommand(saveCommand);
      addCommand(cancelCommand);
      setCommandListener(this);
	}
   
   public void commandAction(Command cmd, Displayable disp)
   {
      if (cmd == saveCommand)
      {
         GameLoop.soundEnabled = flagChoice.isSelected(intConstants[5]);
         // A missing or too-short array is replaced so every field has a slot to write to; the new
         // array drops any earlier values.
         if (GameLoop.values == null || GameLoop.values.length < intConstants[0])
         {
            GameLoop.values = new int[intConstants[0]];
         }
         // Record layout is the flag digit followed by ";value" for each field, so sound on with
         // values 5 and 7 gives "1;5;7".
         StringBuffer buf = new StringBuffer(GameLoop.soundEnabled ? "1" : "0");
         for (int i = intConstants[5]; i < intConstants[0]; ++i)
         {
            // Text that Integer.parseInt rejects, including an empty field, becomes
            // intConstants[6], so the record always holds one number per slot.
            try
            {
               String str = valueFields[i].getString().trim();
               GameLoop.values[i] = Integer.parseInt(str);
            }
            catch (Exception e)
            {
               GameLoop.values[i] = intConstants[6];
            }
            buf.append(";").append(GameLoop.values[i]);
         }
         RMS.save(recordKey, buf.toString());
         GameLoop.logMessage(afterSaveAction);
      }
      // Reached for every command, so cancel leaves without changing GameLoop or the store.
      Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
   }
   // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch.
   private static String decodeString(byte[] data)
   {
      int n = data.length - 2;
      byte[] result = new byte[n];
      byte key[] = { };
      for (int i = 0; i < n; ++i)
      {
         result[i] = (byte)(((data[i] & 255) ^ ((i * 13) & 255) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255));
      }
      int h = 0;
      for (int i = 0; i < n; ++i)
      {
         // Rolling hash h = h*31 + byte, kept to 16 bits at each step: result bytes 1 and 2 give h
         // = 1 and then 33, which must equal the big-endian value of the two trailing bytes.
         h = ((h * 31) + (result[i] & 255)) & 65535;
      }
      int expected = ((data[n] & 255) << 8) | (data[n + 1] & 255);
      if (h != expected) return "";
      try
      {
         return new String(result, 0, n, "UTF-8");
      }
      catch (Exception e)
      {
         return "";
      }
   }
   /**
    * Runs once at class load; intTableSource must be decoded before initIntConstants reads it, and
    * every label is set before a constructor can use it.
    */
   static
   {
      formTitle = decodeString(new byte[] { 0, -70, 94, 80, 15, 21, -64, -111, -117, -84, -77, 106, 72, -37, -4, -104, 87, -86, -4, -64, 105 });
      saveCommandLabel = decodeString(new byte[] { });
      cancelCommandLabel = decodeString(new byte[] { });
      choiceItemLabel = decodeString(new byte[] { 0, -70, 95, 60, -37, 65, 45, -57, 93, 82, 97, 77, 100, -113, -13, -88, -93, 37, -36, 91, 39, 0 });
      fieldLabelPrefix = decodeString(new byte[] { 9, -39, -11, 120, -38, -82, 0, -17, 56, 100, 94 });
      fieldLabelSuffix = decodeString(new byte[] { });
      recordKey = decodeString(new byte[] { });
      afterSaveAction = decodeString(new byte[] { });
      intTableSource = decodeString(new byte[] { });
      initIntConstants();
   }
   // Unpacks the constant table: every four chars form one int.
   private static void initIntConstants()
   {
      // Four chars make one int, high char first: codes 0, 0, 1, 2 give 258. Chars left over when
      // the length is not a multiple of four are ignored.
      String s = intTableSource;
      int n = s.length() / 4;
      intConstants = new int[n];
      for (int i = 0; i < n; ++i)
      {
         intConstants[i] = (s.charAt(i * 4) << 24)
               | (s.charAt(i * 4 + 1) << 16)
               | (s.charAt(i * 4 + 2) << 8)
               | s.charAt(i * 4 + 3);
      }
   }
}
