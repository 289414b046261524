/*
 * A single shared options form that lets the user pick one of four labelled entries, stores the
 * pick through Settings2 and logs it, and always hands the display back to PlayCanvas afterwards.
 * The class's static setup first decodes its strings and then unpacks the integer table in codes.
 * Every count, index and command type that the form uses comes from that table. getInstance builds
 * the form once and reloads the stored selection on every call. commandAction saves the selection
 * only for the apply command.
 */
package game23;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public final class OptionsForm extends Form implements CommandListener {

    /**
     * Built once in the constructor; its selection is reset from Settings2 on every getInstance
     * call.
     */
    private final ChoiceGroup choice;
    /**
     * Kept so commandAction can tell apply from the close command by identity.
     */
    private final Command applyCommand;

    private static OptionsForm instance;
    /**
     * Filled by initCodes from codeTable; the constructor and restoreSelection index into it, so
     * it must be ready before the first instance is built.
     */
    private static int[] codes;
    // only read by checks that are always false
    private static int opaqueInt;
    private static String choiceTitle;
    private static String option2Label;
    private static String option0Label;
    private static String option3Label;
    private static String option4Label;
    private static String applyLabel;
    private static String appliedPrefix;
    private static String closeLabel;
    private static String formTitle;
      private static String codeTable;
      static {
        // initStrings must run first because initCodes reads codeTable, which initStrings assigns.
        initStrings();
        initCodes();
      }
      private OptionsForm() {
        super(formTitle);
        // The array length and the four slot positions all come from codes; any slot left
        // unassigned stays null.
        String[] labels = new String[codes[1]];
        labels[codes[2]] = option2Label;
        labels[codes[0]] = option0Label;
        labels[codes[3]] = option3Label;
        labels[codes[4]] = option4Label;
        choice = new ChoiceGroup(choiceTitle, codes[0], labels, null);
        append(choice);
        applyCommand = new Command(applyLabel, codes[1], codes[2]);
        addCommand(applyCommand);
        // The close command is not kept in a field, so in commandAction it skips the save and only
        // reaches the display switch.
        Command cancel = new Command(closeLabel, codes[5], codes[2]);
        addCommand(cancel);
        setCommandListener(this);
      }
      /**
       * The selection is restored on every call, not just on creation, so the form shows the
       * stored setting even if it changed since it was last shown.
       */
      public static OptionsForm getInstance() {
        if (opaqueInt != opaqueInt) {
          int ignored = opaqueInt;
        }
        if (instance == null) {
          instance = new OptionsForm();
        }
        instance.restoreSelection();
        return instance;
      }
      private void restoreSelection() {
        if (opaqueInt != opaqueInt) {
          int ignored = opaqueInt;
        }
        // If Settings2 rejects the stored index, codes[3] is selected instead; the second argument
        // below is the boolean codes[0] != 0.
        int idx = Settings2.loadIndex();
        if (!Settings2.isValidIndex(idx)) {
          idx = codes[3];
        }
        choice.setSelectedIndex(idx, codes[0] != 0);
      }
      @Override
      public void commandAction(Command c, Displayable d) {
        if (opaqueInt != opaqueInt) {
          int ignored = opaqueInt;
        }
        if (c == applyCommand) {
          try {
        	  int selected;
				// The index is validated before saving, so a value such as -1 from
				// getSelectedIndex is never stored.
				if (Settings2.isValidIndex(selected = choice.getSelectedIndex())) {
					Settings2.saveIndex(selected);
					GameLoop.log(new StringBuilder(appliedPrefix).append(Settings2.currentName()).toString());
					
				}
        } catch (Exception e) {}
        
        }

        // Runs for every command, including apply after a swallowed exception.
        Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
      }
	// packs every four chars of the code table into one int
	private static void initCodes() {
		if (opaqueInt != opaqueInt) {
			int ignored = opaqueInt;
		}
		String names = codeTable;
		// Characters past the last full group of four are ignored; a table of 10 chars gives 2
		// entries. Each char is shifted into place without masking, so a char above 255 spills
		// into the neighbouring byte.
		int count = names.length() / 4;
		codes = new int[count];
		for (int i = 0; i < codes.length; ++i) {
			codes[i] = names.charAt(i * 4) << 24 | names.charAt(i * 4 + 1) << 16 | names.charAt(i * 4 + 2) << 8 | names.charAt(i * 4 + 3);
		}
	}
	// the last two bytes hold a checksum; a mismatch yields an empty string
	private static String decodeString(byte[] enc) {
		if (opaqueInt != opaqueInt) {
			int ignored = opaqueInt;
		}
		// The input must hold at least the two trailing checksum bytes.
		int len = enc.length - 2;
		byte[] plain = new byte[len];
		byte[] key = new byte[] {};
		for (int i = 0; i < len; ++i) {
			// Each byte is XORed with i*13 and with one key byte, then a second key byte is
			// subtracted, all kept to 8 bits; for i = 2 the mask is 26, the XOR key index is 17 &
			// 15 = 1 and the subtracted index is 2, so key positions wrap every 16.
			plain[i] = (byte) (((enc[i] & 255) ^ (i * 13 & 255) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255) & 255);
		}
		int cs = 0;
		for (int i = 0; i < len; ++i) {
			// A base-31 rolling sum of the decoded bytes, cut to 16 bits after every step.
			cs = cs * 31 + (plain[i] & 255) & 65535;
		}
		// The stored sum is read big-endian from the last two bytes.
		int stored = (enc[len] & 255) << 8 | enc[len + 1] & 255;
		if (cs != stored) {
			return "";
		}
		try {
			// An unsupported encoding or malformed input also yields the empty string.
			return new String(plain, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		if (opaqueInt != opaqueInt) {
			int ignored = opaqueInt;
		}
		applyLabel = decodeString(new byte[] {});
		choiceTitle = decodeString(new byte[] {});
		option2Label = decodeString(new byte[] {});
		option0Label = decodeString(new byte[] {});
		option3Label = decodeString(new byte[] {});
		option4Label = decodeString(new byte[] {});
		appliedPrefix = decodeString(new byte[] {});
		closeLabel = decodeString(new byte[] {});
		formTitle = decodeString(new byte[] {});
		codeTable = decodeString(new byte[] {});
	}
}
