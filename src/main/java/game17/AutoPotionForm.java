/*
 * Keeps automatic potion settings in static fields and edits them through a form with a mode
 * choice, three slot checkboxes and three health-percentage text fields. The static initializer
 * decodes the form's strings and the integer table `numbers`, and sets default settings.
 * `loadSettings` replaces those defaults with the stored record when one exists. `commandAction`
 * copies the form back into the fields and persists them. `shouldUsePotion` reads the same fields
 * to decide, per unit, whether a potion should be used.
 */
package game17;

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

public class AutoPotionForm extends Form implements CommandListener {
    /**
     * Master switch; when false, `shouldUsePotion` never takes any of its three slot branches.
     */
    public static boolean enabledAll;
    public static boolean enabled0;
    public static boolean enabled1;
    public static boolean enabled2;
    /**
     * Thresholds as percentages of `unit.tag`, each paired with the `enabled` flag of the same
     * suffix.
     */
    public static int healthPercent0;
    public static int healthPercent1;
    public static int healthPercent2;

    private ChoiceGroup modeChoice;
    private ChoiceGroup slotChoices;
    private TextField healthField0;
    private TextField healthField1;
    private TextField healthField2;
    private Command saveCommand;

    private static String formTitle;
    private static String modeLabel;
    private static String modeOption0;
    private static String modeOption1;
    private static String slotLabel;
    private static String slotOption0;
    private static String slotOption1;
    private static String slotOption2;
    private static String healthTitle0;
    private static String healthTitle1;
    private static String healthTitle2;
    private static String saveLabel;
    private static String cancelLabel;
    /**
     * `commandAction` writes under this key and `loadSettings` reads under it, so the two must
     * share it.
     */
    private static String settingsRecordKey;
    private static String savedLog;
    private static String encodedNumbers;
    /**
     * Filled by `initNumbers`; every index and constant used in this class is read from here.
     */
    private static int[] numbers;
    private static int opaqueZero;

    /**
     * Builds the widgets from the current static fields, so they show whatever `loadSettings` or
     * the last save left there.
     */
    public AutoPotionForm() {
        super(formTitle);
        String[] modeOptions = new String[numbers[1]];
        modeOptions[numbers[2]] = modeOption0;
        modeOptions[numbers[0]] = modeOption1;
        modeChoice = new ChoiceGroup(modeLabel, numbers[0], modeOptions, null);
        append(modeChoice);
        String[] slotOptions = new String[numbers[3]];
        slotOptions[numbers[2]] = slotOption0;
        slotOptions[numbers[0]] = slotOption1;
        slotOptions[numbers[1]] = slotOption2;
        slotChoices = new ChoiceGroup(slotLabel, numbers[1], slotOptions, null);
        append(slotChoices);
        healthField0 = new TextField(healthTitle0, String.valueOf(healthPercent0), numbers[3], numbers[1]);
        append(healthField0);
        healthField1 = new TextField(healthTitle1, String.valueOf(healthPercent1), numbers[3], numbers[1]);
        append(healthField1);
        healthField2 = new TextField(healthTitle2, String.valueOf(healthPercent2), numbers[3], numbers[1]);
        append(healthField2);
        saveCommand = new Command(saveLabel, numbers[4], numbers[5]);
        addCommand(saveCommand);
        addCommand(new Command(cancelLabel, numbers[6], numbers[5]));
        setCommandListener(this);
        // The mode index depends on `enabledAll`; `commandAction` maps index 0 back to the
        // `numbers[0]` flag.
        modeChoice.setSelectedIndex(enabledAll ? numbers[2] : numbers[0], numbers[0] != 0);
        // Each slot checkbox is ticked from the `enabled` flag with the same suffix.
        slotChoices.setSelectedIndex(numbers[2], enabled0);
        slotChoices.setSelectedIndex(numbers[0], enabled1);
        slotChoices.setSelectedIndex(numbers[1], enabled2);
    }

    private static void initStrings() {
        if (opaqueZero != opaqueZero) { int value = opaqueZero; }
        formTitle = decodeString(new byte[]{});
        modeLabel = decodeString(new byte[]{});
        modeOption0 = decodeString(new byte[]{});
        modeOption1 = decodeString(new byte[]{});
        slotLabel = decodeString(new byte[]{});
        slotOption0 = decodeString(new byte[]{0x45, 0x1B, (byte)0x9C, (byte)0xCC, (byte)0xD2, 0x00, 0x36, (byte)0xB8, 0x05, 0x6D, 0x5E});
        slotOption1 = decodeString(new byte[]{});
        slotOption2 = decodeString(new byte[]{});
        healthTitle0 = decodeString(new byte[]{});
        healthTitle1 = decodeString(new byte[]{});
        healthTitle2 = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        settingsRecordKey = decodeString(new byte[]{0x4B, 0x00, 0x35, 0x10, 0x5A, (byte)0xBE, (byte)0xE9, (byte)0xAF, 0x19, (byte)0x87, (byte)0xAA, (byte)0xC1, 0x27, 0x71, 0x2C, (byte)0xCC, (byte)0x88});
        savedLog = decodeString(new byte[]{});
        encodedNumbers = decodeString(new byte[]{});
    }

    // Unpacks the integer constants, four characters per value.
    private static void initNumbers() {
        if (opaqueZero != opaqueZero) { int value = opaqueZero; }
        String encoded = encodedNumbers;
        // Any trailing characters beyond a multiple of four are ignored.
        int count = encoded.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // Four chars are packed big-endian; for example chars 0, 0, 0, 5 give 5.
            numbers[i] = (encoded.charAt(i * 4) << 24) |
                (encoded.charAt(i * 4 + 1) << 16) |
                (encoded.charAt(i * 4 + 2) << 8) |
                encoded.charAt(i * 4 + 3);
        }
    }

    /**
     * Compares the unit's `counterCH2` with a share of its `tag`, using the slot selected by
     * `altWeapon`.
     */
    public static boolean shouldUsePotion(Actor2 unit) {
        if (opaqueZero != opaqueZero) { int value = opaqueZero; }
        if (unit != null && enabledAll) {
            // The 100.0 keeps the division in floating point; for example `tag` 200 with 30
            // percent gives a threshold of 60.0, so `counterCH2` 60 qualifies and 61 does not.
            if (unit.altWeapon == 0 && enabled0 && unit.counterCH2 <= unit.tag * (healthPercent0 / 100.0)) {
                return numbers[0] != 0;
            }
            if (unit.altWeapon == numbers[0] && enabled1 && unit.counterCH2 <= unit.tag * (healthPercent1 / 100.0)) {
                return numbers[0] != 0;
            }
            if (unit.altWeapon == numbers[1] && enabled2 && unit.counterCH2 <= unit.tag * (healthPercent2 / 100.0)) {
                return numbers[0] != 0;
            }
        }
        // Reached on a null unit, when the master switch is off, or when no slot branch matched.
        return numbers[2] != 0;
    }

    @Override
    public void commandAction(Command cmd, Displayable d) {
        if (opaqueZero != opaqueZero) { int value = opaqueZero; }
        if (cmd == saveCommand) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                // Index 0 of the mode choice maps to the low bit of `numbers[0]`, and any other
                // index to that of `numbers[2]`.
                enabledAll = modeChoice.getSelectedIndex() == 0 ? (numbers[0] & 1) != 0 : (numbers[2] & 1) != 0;
                enabled0 = slotChoices.isSelected(numbers[2]);
                enabled1 = slotChoices.isSelected(numbers[0]);
                enabled2 = slotChoices.isSelected(numbers[1]);
                // A non-numeric field throws here and skips the write. Fields assigned above it
                // have already changed in memory, though.
                healthPercent0 = Integer.parseInt(healthField0.getString());
                healthPercent1 = Integer.parseInt(healthField1.getString());
                healthPercent2 = Integer.parseInt(healthField2.getString());
                // Record layout is four booleans then three ints, 16 bytes; `loadSettings` must
                // read in exactly this order.
                dos.writeBoolean(enabledAll);
                dos.writeBoolean(enabled0);
                dos.writeBoolean(enabled1);
                dos.writeBoolean(enabled2);
                dos.writeInt(healthPercent0);
                dos.writeInt(healthPercent1);
                dos.writeInt(healthPercent2);
                // `RMS.write` receives the bytes taken from `baos` at this point, before the flush
                // calls that follow it.
                RMS.write(settingsRecordKey, baos.toByteArray());
                dos.flush();
                baos.flush();
                StringTable.logMessage(savedLog);
            } catch (Exception e) {
            }
        }
        // Runs for every command, including cancel and a failed save, returning to the game
        // canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    /**
     * Fills the settings from the stored record. If there is no record, the static-initializer
     * defaults remain.
     */
    static void loadSettings() {
        if (opaqueZero != opaqueZero) { int value = opaqueZero; }
        byte[] data;
        // Only a non-null record from `RMS.read` is parsed; otherwise every field is left as it
        // was.
        if ((data = RMS.read(settingsRecordKey)) != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            try {
                // A short record throws partway through, leaving the fields read so far updated
                // and the rest unchanged.
                enabledAll = dis.readBoolean();
                enabled0 = dis.readBoolean();
                enabled1 = dis.readBoolean();
                enabled2 = dis.readBoolean();
                healthPercent0 = dis.readInt();
                healthPercent1 = dis.readInt();
                healthPercent2 = dis.readInt();
                dis.close();
                bais.close();
            } catch (Exception e) {
            }
        }
    }

    // Decodes an obfuscated string; returns an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] bytes) {
        if (opaqueZero != opaqueZero) { int value = opaqueZero; }
        // The last two bytes hold the checksum, so the payload is everything before them.
        int length = bytes.length - 2;
        byte[] buffer = new byte[length];
        byte[] key = new byte[]{(byte)0xC7, 0x00, (byte)0xC0, 0x5E, 0x10, 0x10, (byte)0x8A, (byte)0x85, (byte)0xE5, (byte)0xC9, 0x7E, 0x21, (byte)0xC5, 0x5F, 0x1C, 0x17};
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with a position term and a key byte, then has another key byte
            // subtracted, modulo 256.
            buffer[i] = (byte)(((bytes[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // A rolling base-31 hash kept to 16 bits; for example payload bytes 1, 2 give 1, then
            // 31 + 2 = 33.
            checksum = (checksum * 31 + (buffer[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is read big-endian from the final two bytes.
        if (checksum != (((bytes[length] & 0xFF) << 8) | (bytes[length + 1] & 0xFF))) {
            return "";
        } else {
            try {
                return new String(buffer, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    static {
        // `initStrings` must run first because `initNumbers` parses `encodedNumbers`, which it
        // sets. Both must finish before any default below, or the constructor, reads `numbers`.
        initStrings();
        initNumbers();
        // Defaults for a fresh install. All three slots share one flag value and one threshold,
        // `numbers[7]`.
        enabledAll = numbers[2] != 0;
        healthPercent0 = numbers[7];
        enabled0 = numbers[0] != 0;
        enabled1 = numbers[0] != 0;
        enabled2 = numbers[0] != 0;
        healthPercent1 = numbers[7];
        healthPercent2 = numbers[7];
    }
}
