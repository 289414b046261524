/*
 * Settings form with a mode choice and six numeric fields, backed by public statics that other
 * classes read. The static block decodes all labels and store keys, unpacks the int table, seeds
 * the default values and restores the saved mode through RMS. loadSettings can later overwrite the
 * numbers from a stored byte record. On OK, commandAction parses the fields and saves them in the
 * order loadSettings reads them. It then runs a Settings2 action chosen by the selected index, and
 * every command returns to the main screen.
 */
package game10;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class SettingsForm8 extends Form implements CommandListener {
	public static int valueOne;
	public static int valueTwo;
	public static int valueThree;
	public static int valueFour;
	public static int valueFive;
	public static long longValue;

	private Command okCommand;
	private static int[] intTable;
	private static String packedTable;
	private static String title;
	private static String choiceLabel;
	private static String choiceItemZero;
	private static String choiceItemOne;
	private static String choiceItemTwo;
	private static String choiceItemThree;
	private static String fieldOneLabel;
	private static String fieldTwoLabel;
	private static String fieldThreeLabel;
	private static String fieldFourLabel;
	private static String fieldFiveLabel;
	private static String longFieldLabel;
	private static String footerText;
	private static String okLabel;
	private static String cancelLabel;
	private static String valuesStoreKey;
	private static String modeStoreKey;
	private static String modeKey;
	private static String firstMessage;
	private static String secondaryMessage;
	private static String defaultMessage;

	static {
		initStrings();
		initIntTable();

		// Defaults come from fixed table slots; loadSettings replaces them only when called and a
		// record exists.
		valueOne = intTable[8];
		valueTwo = intTable[9];
		valueThree = intTable[3];
		valueFour = intTable[10];
		valueFive = intTable[11];
		// The long default is a literal rather than a table entry.
		longValue = 80;
		// clampMode reads intTable, so this must follow initIntTable. A stored mode outside
		// 0..intTable[4] becomes intTable[4].
		selectedMode = clampMode(RMS.readInt(modeStoreKey));
	}

	private TextField fieldOne;
	private TextField fieldTwo;
	private TextField fieldThree;
	private TextField fieldFour;
	private TextField fieldFive;
	private ChoiceGroup modeChoice;
	private TextField longField;
	/**
	 * This field has no initializer, so the value the static block assigns earlier in the source
	 * is not reset. Being static, the chosen mode carries across form instances.
	 */
	private static int selectedMode;

	public SettingsForm8() {
		super(title);
		String label = choiceLabel;
		int choiceType = intTable[0];
		// Array length and every slot index come from table entries, so those indices must lie
		// within that length and differ, or a slot stays null.
		String[] choices = new String[intTable[1]];

		choices[intTable[2]] = choiceItemZero;
		choices[intTable[0]] = choiceItemOne;
		choices[intTable[3]] = choiceItemTwo;
		choices[intTable[4]] = choiceItemThree;
		modeChoice = new ChoiceGroup(label, choiceType, choices, null);
		append(modeChoice);
		// Each field starts from the current static value, with its maximum size and input
		// constraint taken from intTable[5] and intTable[3].
		fieldOne = new TextField(fieldOneLabel, String.valueOf(valueOne), intTable[5], intTable[3]);
		append(fieldOne);
		fieldTwo = new TextField(fieldTwoLabel, String.valueOf(valueTwo), intTable[5], intTable[3]);
		append(fieldTwo);
		fieldThree = new TextField(fieldThreeLabel, String.valueOf(valueThree), intTable[5], intTable[3]);
		append(fieldThree);
		fieldFour = new TextField(fieldFourLabel, String.valueOf(valueFour), intTable[5], intTable[3]);
		append(fieldFour);
		fieldFive = new TextField(fieldFiveLabel, String.valueOf(valueFive), intTable[5], intTable[3]);
		append(fieldFive);
		longField = new TextField(longFieldLabel, String.valueOf(longValue), intTable[5], intTable[3]);
		append(longField);
		append(footerText);
		okCommand = new Command(okLabel, intTable[1], intTable[2]);
		addCommand(okCommand);
		addCommand(new Command(cancelLabel, intTable[6], intTable[2]));
		setCommandListener(this);
		// Restores the remembered selection, which is only possible once the ChoiceGroup has been
		// built and appended.
		modeChoice.setSelectedIndex(selectedMode, intTable[0] != 0);
	}

	static void loadSettings() {
		DataInputStream in;
		byte[] data;
		// With no stored record, the current statics stay as they are.
		if ((data = RMS.readBytes(valuesStoreKey)) != null) {
			ByteArrayInputStream bytes = new ByteArrayInputStream(data);
			in = new DataInputStream(bytes);

			// Read order must match the write order in commandAction: five ints, then one long. A
			// short record throws part-way, so the earlier fields keep their new values and the
			// later ones keep their old values.
			try {
				valueOne = in.readInt();
				valueTwo = in.readInt();
				valueThree = in.readInt();
				valueFour = in.readInt();
				valueFive = in.readInt();
				longValue = in.readLong();
				in.close();
				bytes.close();
			} catch (Exception e) {
			}
		}
	}

	private static int clampMode(int mode) {
		// Accepts 0 through intTable[4] inclusive.
		if (mode >= 0 && mode <= intTable[4]) {
			return mode;
		} else {
			return intTable[4];
		}
	}

	private static void initStrings() {
		title = decodeString(new byte[] {});
		choiceLabel = decodeString(new byte[] {});
		choiceItemZero = decodeString(new byte[] {});
		choiceItemOne = decodeString(new byte[] {});
		choiceItemTwo = decodeString(new byte[] {});
		choiceItemThree = decodeString(new byte[] {});
		fieldOneLabel = decodeString(new byte[] {});
		fieldTwoLabel = decodeString(new byte[] {});
		fieldThreeLabel = decodeString(new byte[] {});
		fieldFourLabel = decodeString(new byte[] {});
		fieldFiveLabel = decodeString(new byte[] {});
		longFieldLabel = decodeString(new byte[] {});
		footerText = decodeString(new byte[] {});
		okLabel = decodeString(new byte[] {});
		cancelLabel = decodeString(new byte[] {});
		valuesStoreKey = decodeString(new byte[] {});
		modeStoreKey = decodeString(new byte[] {});
		modeKey = decodeString(new byte[] {});
		firstMessage = decodeString(new byte[] {});
		secondaryMessage = decodeString(new byte[] {});
		defaultMessage = decodeString(new byte[] {});
		packedTable = decodeString(new byte[] {});
	}

	// Each int is packed as four consecutive characters, high byte first.
	private static void initIntTable() {
		String s = packedTable;
		// For example, an 8-character string yields two ints, built from characters 0–3 and 4–7.
		int len = s.length() / 4;
		intTable = new int[len];
		for (int i = 0; i < len; i++) {
			intTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
					| s.charAt(i * 4 + 3);
		}
	}

	@Override
	public void commandAction(Command command, Displayable displayable) {
		if (command == okCommand) {
			DataOutputStream out;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            out = new DataOutputStream(bytes);

            try {
                // The raw index drives the action branch below, while the clamped value is what
                // gets stored.
                int selectedIndex = modeChoice.getSelectedIndex();
                selectedMode = clampMode(selectedIndex);
                // The mode is saved before any parsing, so a bad number still keeps the new mode
                // but skips the record write and the action.
                RMS.writeInt(modeStoreKey, selectedMode);
                // An empty or non-numeric field throws NumberFormatException, which is caught
                // below. Statics parsed before that field have already changed.
                valueOne = Integer.parseInt(fieldOne.getString());
                valueTwo = Integer.parseInt(fieldTwo.getString());
                valueThree = Integer.parseInt(fieldThree.getString());
                valueFour = Integer.parseInt(fieldFour.getString());
                valueFive = Integer.parseInt(fieldFive.getString());
                longValue = Long.parseLong(longField.getString());
                out.writeInt(valueOne);
                out.writeInt(valueTwo);
                out.writeInt(valueThree);
                out.writeInt(valueFour);
                out.writeInt(valueFive);
                out.writeLong(longValue);
                // DataOutputStream writes straight into the byte buffer, so the array is complete
                // here even though the flush calls come after.
                RMS.writeBytes(valuesStoreKey, bytes.toByteArray());
                out.flush();
                bytes.flush();
                // Branches test the raw index against 0, then intTable[4], intTable[0] and
                // intTable[3] in that order; if two of these values are equal, the earlier branch
                // wins.
                if (selectedIndex == 0) {
                    Settings2.autoLoot = intTable[0] != 0;
                    RMS.writeInt(modeKey, intTable[0]);
                    Settings2.rowCounts(firstMessage);
                } else if (selectedIndex == intTable[4]) {
                    Settings2.autoLoot = intTable[2] != 0;
                    RMS.writeInt(modeKey, intTable[7]);
                    Settings2.rowCounts(secondaryMessage);
                } else if (selectedIndex == intTable[0]) {
                    Settings2.stopCurrent();
                } else if (selectedIndex == intTable[3]) {
                	Settings2.resetTask();
                } else {
                	Settings2.rowCounts(defaultMessage);
                }
            } catch (Exception e) {
            }
		}

        // Runs for every command, including OK after a caught parse failure.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
	}

	// Returns an empty string when the trailing checksum does not match.
	private static String decodeString(byte[] b) {
		// The last two bytes are a big-endian checksum, and the rest is the payload.
		int len = b.length - 2;
		byte[] out = new byte[len];
		byte[] key = new byte[] {};
		for (int i = 0; i < len; i++) {
			// Each byte is XORed with i*13 and with one key byte, then another key byte is
			// subtracted, all modulo 256; the & 15 masks keep key indices in 0..15.
			out[i] = (byte) ((((b[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF)) & 0xFF);
		}
		int chk = 0;
		for (int i = 0; i < len; i++) {
			// A rolling hash times 31, kept to 16 bits. Example: payload bytes 1, 2 give 0*31+1 =
			// 1, then 1*31+2 = 33, so the trailer must be 0x00, 0x21.
			chk = (chk * 31 + (out[i] & 0xFF)) & 0xFFFF;
		}
		if (chk != (((b[len] & 0xFF) << 8) | (b[len + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
