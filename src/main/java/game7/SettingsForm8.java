/*
 * Presents an editable form for six numeric settings and a mode choice, keeping the values in
 * public static fields that other code reads. Class loading decodes labels and record keys,
 * unpacks the integer table, sets defaults and reads the stored mode; loadSettings must be called
 * separately to replace those defaults with the saved record. On the save command the form parses
 * the fields, writes the mode and a packed record to RMS, triggers one Settings2 action picked by
 * the mode index, and for every command returns to the main screen.
 */
package game7;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class SettingsForm8 extends Form implements CommandListener {
    /**
     * Static so every form instance and other classes share one set of values; defaults come from
     * the constant table, then loadSettings or a save overwrites them.
     */
    public static int widthSetting;
    public static int heightSetting;
    public static int countSetting;
    public static int speedSetting;
    public static int levelSetting;
    public static long delayMillis;

    /**
     * Integers unpacked from packedConstants by initConstants, four characters each; used for
     * array sizes, choice indexes, field limits and command parameters.
     */
    private static int[] constants; 
    private static String packedConstants; 
    private static String title;
    private static String widthLabel;
    private static String heightLabel;
    private static String countLabel;
    private static String speedLabel;
    private static String levelLabel;
    private static String delayLabel;
    private static String backLabel;
    private static String saveLabel;
    private static String modeKey;
    private static String autoLootKey;
    private static String modeOption0;
    private static String modeOption2;
    private static String modeOption3;
    private static String modeOption4;
    private static String message1;
    private static String message2;
    private static String message3;
    private static String helpText;
    private static String settingsKey;
    private static String choiceLabel;

    private ChoiceGroup modeChoice;
    private TextField   widthField;
    private TextField   heightField;
    private TextField   countField;
    private TextField   speedField;
    private TextField   levelField;
    private TextField   delayField;

    private Command saveCommand;
    /**
     * Static so the last chosen mode outlives the form; each new form preselects it.
     */
    private static int selectedMode;

    public SettingsForm8() {
        super(title);

        // The option array length and every slot index come from the constant table, so reordering
        // options means changing those entries.
        String[] modeOptions = new String[constants[1]];
        modeOptions[constants[2]] = modeOption2;
        modeOptions[constants[0]] = modeOption0;
        modeOptions[constants[3]] = modeOption3;
        modeOptions[constants[4]] = modeOption4;
        modeChoice = new ChoiceGroup(choiceLabel, constants[0], modeOptions, null);
        append(modeChoice);

        // Each field starts from the current static value; all six share constants[5] as maximum
        // length and constants[3] as input constraint.
        widthField  = new TextField(widthLabel,  String.valueOf(widthSetting),  constants[5], constants[3]);
        heightField = new TextField(heightLabel, String.valueOf(heightSetting), constants[5], constants[3]);
        countField  = new TextField(countLabel,  String.valueOf(countSetting),  constants[5], constants[3]);
        speedField  = new TextField(speedLabel,  String.valueOf(speedSetting),  constants[5], constants[3]);
        levelField  = new TextField(levelLabel,  String.valueOf(levelSetting),  constants[5], constants[3]);
        delayField  = new TextField(delayLabel,  String.valueOf(delayMillis),   constants[5], constants[3]);

        append(widthField);  append(heightField); append(countField);
        append(speedField);  append(levelField);  append(delayField);
        append(helpText);

        // Only the save command is kept in a field because commandAction compares by identity; any
        // other command, such as back, falls through to the screen switch.
        saveCommand = new Command(saveLabel, constants[1], constants[2]);
        addCommand(saveCommand);
        addCommand(new Command(backLabel, constants[6], constants[2]));
        setCommandListener(this);

        modeChoice.setSelectedIndex(selectedMode, constants[0] != 0);
    }

    /* ---------- static settings load ---------- */
    static {
        // Strings must be decoded first, since initConstants reads packedConstants set by
        // initStrings and the defaults below index into constants.
        initStrings();         
        initConstants(); 

        widthSetting  = constants[8]; heightSetting = constants[9];
        countSetting  = constants[3]; speedSetting  = constants[10]; levelSetting = constants[11];
        delayMillis   = 80;       
        // The stored mode passes through clampMode before the form uses it as a preselected index.
        selectedMode  = clampMode(RMS.readInt(modeKey));
    }

    /**
     * Reads back in the order commandAction writes: five ints then one long, 28 bytes. No record
     * leaves the defaults; a short record throws partway, keeping values read before the failure
     * and defaults for the rest.
     */
    static void loadSettings() {
        byte[] data = RMS.readBytes(settingsKey);
        if (data != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            try {
                widthSetting  = dis.readInt(); heightSetting = dis.readInt();
                countSetting  = dis.readInt(); speedSetting  = dis.readInt();
                levelSetting  = dis.readInt(); delayMillis   = dis.readLong();
                dis.close(); 
				bais.close();
            } catch (Exception e) {}
        }
    }

    /**
     * Accepts 0 through constants[4] inclusive; anything else, such as -1 or constants[4] + 1,
     * becomes constants[4].
     */
    private static int clampMode(int mode) {
        return ((mode >= 0) && (mode <= constants[4])) ? mode : constants[4];
    }

    /* ---------- saving ---------- */
    @Override
    public void commandAction(Command c, Displayable d) {
        if (c == saveCommand) {
            OutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
            try {
               
                int selectedIndex = modeChoice.getSelectedIndex();
                // The mode is clamped and stored before any text is parsed, so it is saved even
                // when a number field below fails.
                selectedMode = clampMode(selectedIndex);
                RMS.writeInt(modeKey, selectedMode);
               
                // parseInt throws on empty or non-numeric text; the catch then skips the rest,
                // leaving fields parsed before the bad one updated and no settings record written.
                widthSetting  = Integer.parseInt(widthField.getString());
                heightSetting = Integer.parseInt(heightField.getString());
                countSetting  = Integer.parseInt(countField.getString());
                speedSetting  = Integer.parseInt(speedField.getString());
                levelSetting  = Integer.parseInt(levelField.getString());
                delayMillis   = Long.parseLong(delayField.getString());
                
                // Order must match loadSettings: width, height, count, speed, level as 4-byte
                // ints, then the delay as an 8-byte long.
                dos.writeInt(widthSetting);
                dos.writeInt(heightSetting);
                dos.writeInt(countSetting);
                dos.writeInt(speedSetting);
                dos.writeInt(levelSetting);
                dos.writeLong(delayMillis);
                RMS.writeBytes(settingsKey, ((ByteArrayOutputStream)(baos)).toByteArray());
                dos.flush();
				baos.flush();

                // The branch uses the raw selected index, not the clamped mode, and the first
                // matching test wins.
                if (selectedIndex == 0) {
                    Settings2.autoLoot = constants[0] != 0; RMS.writeInt(autoLootKey, constants[0]);
                    Settings2.rowCounts(message1);
                }
                else if (selectedIndex == constants[4]) {
                    // Here the stored auto-loot int comes from constants[7] while the in-memory
                    // flag comes from constants[2].
                    Settings2.autoLoot = constants[2] != 0; RMS.writeInt(autoLootKey, constants[7]);
                    Settings2.rowCounts(message2);
                }
                else if (selectedIndex == constants[0]) {
                    Settings2.stopRoutine();
                }
                else if (selectedIndex == constants[3]) {
                    Settings2.resetRoutine();
                }
                else {
                    Settings2.rowCounts(message3);
                }
            } catch (Exception e) { 
				// Invalid input ignored 
			}    
        } 
        // Runs for every command, including back and a failed save.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    /**
     * Decodes an obfuscated byte array into a String.
     * <p>
     * The bytes are decoded with XOR and subtraction against a key. The last
     * two bytes hold a 16‑bit checksum of the decoded bytes; if it does not
     * match, an empty String is returned.
     *
     * @param c the encoded bytes (including trailing 2 checksum bytes)
     * @return the decoded String, or "" if decoding/checksum fails
     */
    private static String decodeText(byte[] c) {
		// The last two bytes are the checksum, so only the first length minus two bytes are
		// decoded.
		int len = c.length - 2;
		byte[] r = new byte[len];
		byte[] k = {}; 
		for (int i = 0; i < len; i++) {
			// Each output byte XORs the input with a position term (i times 13, low 8 bits) and
			// one key byte, then subtracts another; the cast keeps the low 8 bits.
			r[i] = (byte)(((c[i] & 0xff) ^ ((i * 0xD) & 0xff) ^ (k[(3 + i * 7) & 0xf] & 0xff)) - (k[i & 0xf] & 0xff) );
		}
		int sum = 0;
		for (int i = 0; i < len; i++) {
			// Rolling 16-bit hash: decoded bytes 1 and 2 give 1, then 1*31+2 = 33, so the trailing
			// pair must be 0 and 33, high byte first.
			sum = (sum * 31 + (r[i] & 0xff)) & 0xFFFF;
		}
		if (sum != (((c[len] & 0xff) << 8) | (c[len+1] & 0xff))) {
			return "";
		}
		try {
			return new String(r, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	} 

	private static void initStrings() {
		title = decodeText(new byte[] {});
		choiceLabel = decodeText(new byte[] {});
		modeOption2 = decodeText(new byte[] {});
		modeOption0 = decodeText(new byte[] {});
		modeOption3 = decodeText(new byte[] {});
		modeOption4 = decodeText(new byte[] {});
		widthLabel = decodeText(new byte[] {});
		heightLabel = decodeText(new byte[] {});
		countLabel = decodeText(new byte[] {});
		speedLabel = decodeText(new byte[] {});
		levelLabel = decodeText(new byte[] {});
		delayLabel = decodeText(new byte[] {});
		helpText = decodeText(new byte[] {});
		saveLabel = decodeText(new byte[] {});
		backLabel = decodeText(new byte[] {});
		settingsKey = decodeText(new byte[] {});
		modeKey = decodeText(new byte[] {});
		autoLootKey = decodeText(new byte[] {});
		message1 = decodeText(new byte[] {});
		message2 = decodeText(new byte[] {});
		message3 = decodeText(new byte[] {});
		packedConstants = decodeText(new byte[] {});
	}

	private static void initConstants() {
		String src = packedConstants; 
		// Four characters make one int, so characters beyond a multiple of four are ignored and an
		// empty string yields an empty table.
		int intCount = src.length() / 4; 
		constants = new int[intCount]; 
		int i = 0; 
		
		for (int j = 0; j < intCount; j++) { 
			// Characters are joined big-endian: chars 0, 0, 1, 44 give 256 + 44 = 300.
			constants[j] = (src.charAt(i++) << 24) |
						(src.charAt(i++) << 16) | 
						(src.charAt(i++) << 8)  | 
						(src.charAt(i++)); 
		}
	}

}
