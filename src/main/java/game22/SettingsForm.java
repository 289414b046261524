/*
 * Form that edits five integer settings held in static GameController fields. The constructor
 * prefills one text field per setting, and the save command parses each field back, falling back
 * to a default when the text is not a number. It then stores the values as one semicolon-separated
 * record through RMS. Any command returns the display to the game canvas. Labels, the storage key
 * and the numeric constants come from the static block: the strings are decoded first, then ints
 * are unpacked from one of them. The Command fields rely on that block having already run when an
 * instance is built.
 */
package game22;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm extends Form implements CommandListener {
    private static String encodedConstants;
    private final TextField widthField;
    private final TextField levelField;
    private final TextField speedField;
    /**
     * Instance initializers run only after the class's static block, so saveLabel and constants
     * are already set here even though they are declared further down. The static fields have no
     * initializers of their own, so the static block's values are not reset.
     */
    private final Command saveCommand = new Command(saveLabel, constants[0], constants[1]);

    private static String widthLabel;
    private static String savedMessage;
    private final TextField nameField;
    private static String speedLabel;
    /**
     * Ints unpacked from encodedConstants: entries 0 to 4 set command and field parameters,
     * entries 5 and 6 are parse fallbacks, and entry 1 is also the lower bound for lifeBonus.
     */
    private static int[] constants;
    private static int guard;
    private static String levelLabel;
    private static String storageKey;
    private static String cancelLabel;
    private final TextField heightField;
    private static String heightLabel;
    private static String title;
    private static String saveLabel;
    private final Command cancelCommand = new Command(cancelLabel, constants[2], constants[3]);
    private static String nameLabel;

    static {
        initStrings();
        initTable();
    }

    public SettingsForm() {
        super(title);
        // Each field shows the current GameController value; formatInt leaves a negative value
        // blank. The pairing of field to setting here must match the pairing in commandAction, or
        // saved values end up in the wrong setting.
        append(nameField = new TextField(nameLabel, formatInt(GameController.pendingUnit), constants[4], constants[3]));
        append(levelField = new TextField(levelLabel, formatInt(GameController.extraSpeed), constants[4], constants[3]));
        append(widthField = new TextField(widthLabel, formatInt(GameController.maxPowerups), constants[0], constants[3]));
        append(heightField = new TextField(heightLabel, formatInt(GameController.lifeBonus), constants[0], constants[3]));
        append(speedField = new TextField(speedLabel, formatInt(GameController.pendingCount), constants[4], constants[3]));
        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    /**
     * Surrounding spaces are trimmed before parsing. Blank or non-numeric text, such as "" or
     * "abc", throws inside the try and yields the fallback instead.
     */
    private static int parseField(TextField field, int fallback) {
        if (guard != guard) { int snapshot = guard; }
        try {
            return Integer.parseInt(field.getString().trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static String formatInt(int value) {
        if (guard != guard) { int snapshot = guard; }
        // A negative value such as -1 is shown as an empty field. If that field is saved
        // untouched, it parses back to the fallback rather than -1.
        return value >= 0 ? String.valueOf(value) : "";
    }

    /* Packs every four chars of the decoded text into one int. */
    private static void initTable() {
        if (guard != guard) { int snapshot = guard; }
        String packed = encodedConstants;
        // One int per four chars; any leftover chars are ignored, so 10 chars give 2 ints.
        int count = packed.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char is shifted into one byte slot and the four are ORed together, so chars 0,
            // 0, 0, 7 give 7.
            constants[i] = (packed.charAt(i * 4) << 24)
                    | (packed.charAt(i * 4 + 1) << 16)
                    | (packed.charAt(i * 4 + 2) << 8)
                    | packed.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guard != guard) { int snapshot = guard; }
        title = decodeString(new byte[]{  });
        saveLabel = decodeString(new byte[]{  });
        cancelLabel = decodeString(new byte[]{  });
        byte[] table = new byte[27];
        table[0] = (byte) 0x0D;
        table[1] = (byte) 0xBF;
        table[2] = (byte) 0x29;
        table[3] = (byte) 0xCA;
        table[4] = (byte) 0x73;
        table[5] = (byte) 0x14;
        table[6] = (byte) 0xA2;
        table[7] = (byte) 0xE8;
        table[8] = (byte) 0x07;
        table[9] = (byte) 0xC6;
        table[10] = (byte) 0xD2;
        table[11] = (byte) 0x95;
        table[12] = (byte) 0x9F;
        table[13] = (byte) 0x2F;
        table[14] = (byte) 0x88;
        table[16] = (byte) 0xFC;
        table[17] = (byte) 0x5A;
        table[18] = (byte) 0xD9;
        table[19] = (byte) 0x39;
        table[20] = (byte) 0x33;
        table[21] = (byte) 0x75;
        table[22] = (byte) 0xD8;
        table[23] = (byte) 0x99;
        table[24] = (byte) 0x4B;
        table[25] = (byte) 0x6F;
        table[26] = (byte) 0xBD;
        nameLabel = decodeString(table);
        byte[] table1 = new byte[30];
        table1[1] = (byte) 0x74;
        table1[2] = (byte) 0x99;
        table1[3] = (byte) 0x21;
        table1[4] = (byte) 0x03;
        table1[5] = (byte) 0x64;
        table1[6] = (byte) 0xDA;
        table1[7] = (byte) 0xAF;
        table1[8] = (byte) 0x2D;
        table1[9] = (byte) 0xEA;
        table1[10] = (byte) 0xC0;
        table1[11] = (byte) 0x4F;
        table1[12] = (byte) 0x9C;
        table1[13] = (byte) 0x7A;
        table1[14] = (byte) 0xD9;
        table1[15] = (byte) 0xDC;
        table1[16] = (byte) 0xFB;
        table1[17] = (byte) 0x5A;
        table1[18] = (byte) 0x6A;
        table1[19] = (byte) 0xF4;
        table1[20] = (byte) 0x62;
        table1[21] = (byte) 0x67;
        table1[22] = (byte) 0xCF;
        table1[23] = (byte) 0x80;
        table1[24] = (byte) 0x32;
        table1[25] = (byte) 0xC6;
        table1[26] = (byte) 0x13;
        table1[27] = (byte) 0x7B;
        table1[28] = (byte) 0x0A;
        table1[29] = (byte) 0x1C;
        levelLabel = decodeString(table1);
        widthLabel = decodeString(new byte[]{  });
        heightLabel = decodeString(new byte[]{  });
        speedLabel = decodeString(new byte[]{  });
        storageKey = decodeString(new byte[]{  });
        savedMessage = decodeString(new byte[]{  });
        encodedConstants = decodeString(new byte[]{  });
    }

    /* Decodes an encoded string; returns "" when the trailing checksum does not match. */
    private static String decodeString(byte[] data) {
        if (guard != guard) { int snapshot = guard; }
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {  };
        for (int i = 0; i < length; i++) {
            out[i] = (byte)(((data[i] & 0xFF) ^ ((i * 13) & 0xFF)
                    ^ ((key[(i * 7 + 3) & 0x0F]) & 0xFF))
                    - ((key[i & 0x0F]) & 0xFF) & 0xFF
            );
        }
        int crc = 0;
        for (int j = 0; j < length; j++) {
            crc = ((crc * 31) + (out[j] & 0xFF)) & 0xFFFF;
        }
        if (crc != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (guard != guard) { int snapshot = guard; }
        // Only the save command writes settings. Cancel, or any other command, skips straight to
        // the display switch below.
        if (command == saveCommand) {
            GameController.pendingUnit = parseField(nameField, constants[5]);
            GameController.extraSpeed = parseField(levelField, constants[5]);
            GameController.maxPowerups = parseField(widthField, constants[5]);
            // lifeBonus is clamped to at least constants[1], whether the field is blank (fallback)
            // or holds a smaller typed number.
            GameController.lifeBonus = Math.max(constants[1], parseField(heightField, constants[1]));
            GameController.pendingCount = parseField(speedField, constants[6]);
            // comboCount is reset on every save, whatever was entered.
            GameController.comboCount = constants[6];

            /* semicolon-separated integer fields */
            String data = new StringBuilder("0;").append(GameController.pendingUnit).append(";").append(
                            GameController.extraSpeed).append(";").append(GameController.maxPowerups).append(";").append(GameController.lifeBonus).append(";").append(GameController.pendingCount).toString();
            // The stored record starts with a literal 0 followed by the five values in field
            // order, so entries 3, 4, 5, 6, 7 are saved as "0;3;4;5;6;7".
            RMS.save(storageKey, data);
            GameController.logMessage(savedMessage);
        }
        // Runs for every command, so the form is always closed back to the game canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }
}
