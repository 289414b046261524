/*
 * Edits and stores three GameLoop settings: the enabled flag, routeX and scheduleMinute.
 * getInstance builds the form on demand, and its constructor fills a choice group and two text
 * fields from the current values. On OK, commandAction calls saveSettings, which writes a
 * newline-separated record through RMS.save. In every case it then shows GameCanvas.instance and
 * clears the cached form, so the next getInstance reflects current values. loadSettings reads that
 * record back with split, and all labels and intConstants come from the static initializer.
 */
package game5;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class SettingsForm4 extends Form
   implements CommandListener
{
   /**
    * Cached form; cleared after each command and by loadSettings, so a later getInstance builds it
    * again from fresh values.
    */
   private static SettingsForm4 instance;
   /**
    * Field initializers run inside the constructor, after the static initializer, so
    * okCommandLabel and intConstants are already set here.
    */
   private final Command okCommand = new Command(okCommandLabel, intConstants[0], intConstants[1]);
   private final Command cancelCommand;
   private final TextField firstValueField;
   private final TextField secondValueField;
   private final ChoiceGroup flagChoice;
   private static int[] intConstants;
   private static String formTitle;
   private static String okCommandLabel;
   private static String cancelCommandLabel;
   private static String choiceItemLabel;
   private static String firstFieldLabel;
   private static String secondFieldLabel;
   private static String recordKey;
   private static String afterSaveAction;
   private static String intTableSource;

	private SettingsForm4()
	{
      super(formTitle);
      cancelCommand = new Command(cancelCommandLabel, intConstants[2], intConstants[3]);
      String[] choices = new String[intConstants[1]];
      choices[intConstants[4]] = choiceItemLabel;
      flagChoice = new ChoiceGroup("", intConstants[3], choices, null);
      if (GameLoop.enabled)
      {
         flagChoice.setSelectedIndex(intConstants[4], intConstants[1] != 0);
      }
      append(flagChoice);
      // A negative routeX or scheduleMinute is shown as "0" instead of its stored value.
      firstValueField = new TextField(firstFieldLabel,
            (GameLoop.routeX >= 0) ? String.valueOf(GameLoop.routeX) : "0",
            intConstants[2], intConstants[3]);
      append(firstValueField);
      secondValueField = new TextField(secondFieldLabel,
            (GameLoop.scheduleMinute >= 0) ? String.valueOf(GameLoop.scheduleMinute) : "0",
            intConstants[2], intConstants[3]);
      append(secondValueField);
      addCommand(okCommand);
      addCommand(cancelCommand);
      setCommandListener(this);
	}
   
   public void commandAction(Command cmd, Displayable disp)
   {
      if (cmd == okCommand)
      {
         saveSettings();
      }
      Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
      instance = null;
   }
   
   private void saveSettings()
   {
      // Each number is parsed on its own: a bad entry resets only that setting to intConstants[5]
      // and leaves the other one as typed.
      GameLoop.enabled = flagChoice.isSelected(intConstants[4]);
      
      try
      {
         GameLoop.routeX = Integer.parseInt(firstValueField.getString().trim());
      }
      catch (Exception e)
      {
         GameLoop.routeX = intConstants[5];
      }
      
      try
      {
         GameLoop.scheduleMinute = Integer.parseInt(secondValueField.getString().trim());
      }
      catch (Exception e)
      {
         GameLoop.scheduleMinute = intConstants[5];
      }
      // Field order is flag, routeX, scheduleMinute: enabled with 12 and 30 gives "1\n12\n30", the
      // layout loadSettings expects.
      String data = (GameLoop.enabled ? "1" : "0")
            + "\n" + String.valueOf(GameLoop.routeX)
            + "\n" + String.valueOf(GameLoop.scheduleMinute);
      RMS.save(recordKey, data);
      // Set after the record is stored, so dirty changes only when the save path has run.
      GameLoop.dirty = intConstants[5];
      GameLoop.logMessage(afterSaveAction);
   }
   
   /**
    * Scans with indexOf from start until it returns the value in intConstants[5], adding each
    * piece before a delimiter. Empty pieces between adjacent delimiters are kept, but an empty
    * tail is not: "a\n\nb" gives "a", "", "b", while "a\n" gives only "a".
    */
   private static String[] split(String s, String delim)
   {
      SyncVector v = new SyncVector();
      int start = intConstants[4];
      int idx;
      while ((idx = s.indexOf(delim, start)) != intConstants[5])
      {
         v.addElement(s.substring(start, idx));
         start = idx + delim.length();
      }
      if (start < s.length())
      {
         v.addElement(s.substring(start));
      }
      String[] result = new String[v.size()];
      for (int i = intConstants[4]; i < v.size(); ++i)
      {
         result[i] = (String)v.elementAt(i);
      }
      return result;
   }
   
   /**
    * An absent or empty record leaves GameLoop as it is, and a record with fewer than
    * intConstants[2] parts changes none of the three settings. The flag is true only for exactly
    * "1", and an unparsable number falls back to intConstants[5].
    */
   public static void loadSettings()
   {
      String data = RMS.loadString(recordKey);
      if (data == null || data.length() == 0)
      {
         return;
      }
      String[] parts = split(data, "\n");
      if (parts.length >= intConstants[2])
      {
         GameLoop.enabled = "1".equals(parts[intConstants[4]]);
         try
         {
            GameLoop.routeX = Integer.parseInt(parts[intConstants[1]]);
         }
         catch (Exception e)
         {
            GameLoop.routeX = intConstants[5];
         }
         try
         {
            GameLoop.scheduleMinute = Integer.parseInt(parts[intConstants[3]]);
         }
         catch (Exception e)
         {
            GameLoop.scheduleMinute = intConstants[5];
         }
      }
      // Drops any cached form so the next getInstance shows the values just loaded.
      instance = null;
   }
   
   /**
    * Returns the cached form, building it only when none is cached.
    */
   public static SettingsForm4 getInstance()
   {
      if (instance == null)
      {
         instance = new SettingsForm4();
      }
      return instance;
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
         // Same 16-bit rolling hash as the check above: each byte adds to h*31, masked to 65535,
         // and a mismatch with the trailing pair returns "".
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
    * Decodes every label and the table source, then unpacks intConstants last, because that step
    * reads intTableSource.
    */
   static
   {
        formTitle = decodeString(new byte[] { });
        
        okCommandLabel = decodeString(new byte[] { });
        cancelCommandLabel = decodeString(new byte[] { });
        choiceItemLabel = decodeString(new byte[] { 0, 18, -88, -20, -46, 93, 116, 45, 88, -30, -24, -101, -97, -119, 127, 96, 65 });
        firstFieldLabel = decodeString(new byte[] { });
        secondFieldLabel = decodeString(new byte[] { });
        recordKey = decodeString(new byte[] { });
        afterSaveAction = decodeString(new byte[] { });
        intTableSource = decodeString(new byte[] { });
        initIntConstants();
    }
    // Unpacks the constant table: every four chars form one int.
    private static void initIntConstants()
    {
      // Big-endian packing of four chars per int, e.g. codes 0, 0, 1, 2 give 258; a partial group
      // of chars at the end is skipped.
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
