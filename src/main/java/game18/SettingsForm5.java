/*
 * Keeps a small set of unit-threshold settings in static fields, shows them in a form, and stores
 * them as a record. A static initializer fills the labels and an int table from encoded byte
 * arrays, then seeds the settings from that table. The constructor copies the current statics into
 * two choice groups and three numeric text fields. Saving reads the widgets back into the statics,
 * serializes them under storageKey and notifies the game loop, and loadSettings reads the same
 * layout back. matchesThreshold uses the statics to compare a unit's hit points against a
 * percentage of its indexI, picked by its damage value.
 */
package game18;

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

public class SettingsForm5 extends Form implements CommandListener {
    /**
     * These seven public statics are the live settings: matchesThreshold reads them, while the
     * save command and loadSettings overwrite them in the same field order.
     */
    public static boolean optionOne;
    public static boolean optionTwo;
    public static boolean optionThree;
    public static boolean enabled;
    public static int thresholdA;
    public static int thresholdB;
    public static int thresholdC;
    private static String title;
    private static String modeLabel;
    private static String modeItemOneLabel;
    private static String modeItemTwoLabel;
    private static String optionsLabel;
    private static String optionOneLabel;
    private static String optionTwoLabel;
    private static String optionThirdLabel;
    private static String thresholdALabel;
    private static String thresholdBLabel;
    private static String thresholdCLabel;
    private static String saveCommandLabel;
    private static String backCommandLabel;
    private static String storageKey;
    private static String changedKey;
    private ChoiceGroup modeGroup;
    private ChoiceGroup optionsGroup;
    private TextField thresholdAField;
    private TextField thresholdBField;
    private TextField thresholdCField;
    /**
     * Filled by initConstants; every index used below needs this table built first.
     */
    private static int[] constants;
    private Command saveCommand;
    private static int guard;
    private static String constantsData;

    static {
        // initStrings must run first because initConstants reads constantsData, which initStrings
        // assigns.
        initStrings();
        initConstants();
        // All three options share constants[0] and all three thresholds share constants[7], so the
        // table needs at least eight entries.
        optionOne = constants[0] != 0;
        optionTwo = constants[0] != 0;
        optionThree = constants[0] != 0;
        enabled = constants[2] != 0;
        thresholdA = constants[7];
        thresholdB = constants[7];
        thresholdC = constants[7];
    }

    /**
     * Widgets take the statics as they are at construction, so building the form after
     * loadSettings shows the stored values.
     */
    public SettingsForm5() {
        super(title);
        // Indices constants[2] and constants[0] must be distinct and below constants[1], or the
        // array store throws.
        String[] modeItems = new String[constants[1]];
        modeItems[constants[2]] = modeItemOneLabel;
        modeItems[constants[0]] = modeItemTwoLabel;
        append(modeGroup = new ChoiceGroup(modeLabel, constants[0], modeItems,
                null));
        // Three option slots are filled, so constants[3] must exceed each of constants[2],
        // constants[0] and constants[1].
        String[] optionItems = new String[constants[3]];
        optionItems[constants[2]] = optionOneLabel;
        optionItems[constants[0]] = optionTwoLabel;
        optionItems[constants[1]] = optionThirdLabel;
        append(optionsGroup = new ChoiceGroup(optionsLabel, constants[1], optionItems,
                null));
        // The TextField arguments are maximum size and input constraints; the threshold text must
        // fit that size, or MIDP rejects it.
        append(thresholdAField = new TextField(thresholdALabel,
                String.valueOf(thresholdA), constants[3],
                constants[1]));
        append(thresholdBField = new TextField(thresholdBLabel,
                String.valueOf(thresholdB), constants[3],
                constants[1]));
        append(thresholdCField = new TextField(thresholdCLabel,
                String.valueOf(thresholdC), constants[3],
                constants[1]));
        addCommand(saveCommand = new Command(saveCommandLabel, constants[4],
                constants[5]));
        addCommand(new Command(backCommandLabel, constants[6],
                constants[5]));
        // Both commands go through commandAction.
        setCommandListener(this);
        // The mode item shown follows enabled; item constants[2] is chosen when enabled is true.
        modeGroup.setSelectedIndex(enabled ? constants[2] : constants[0],
                constants[0] != 0);
        // Each option's check state mirrors its boolean, with the same index-to-option mapping the
        // save path reads back.
        optionsGroup.setSelectedIndex(constants[2], optionOne);
        optionsGroup.setSelectedIndex(constants[0], optionTwo);
        optionsGroup.setSelectedIndex(constants[1], optionThree);
    }

    /**
     * Sets every label, both record keys and constantsData through decodeString.
     */
    private static void initStrings() {
        if (guard != guard) {
            int ignored = guard;
        }
        title = decodeString(new byte[]{});
        modeLabel = decodeString(new byte[]{});
        modeItemOneLabel = decodeString(new byte[]{});
        modeItemTwoLabel = decodeString(new byte[]{});
        optionsLabel = decodeString(new byte[]{});
        optionOneLabel = decodeString(new byte[]{69, 27, -100, -52, -46, 0, 54, -72, 5, 109, 94});
        optionTwoLabel = decodeString(new byte[]{});
        optionThirdLabel = decodeString(new byte[]{});
        thresholdALabel = decodeString(new byte[]{});
        thresholdBLabel = decodeString(new byte[]{});
        thresholdCLabel = decodeString(new byte[]{});
        saveCommandLabel = decodeString(new byte[]{});
        backCommandLabel = decodeString(new byte[]{});
        storageKey = decodeString(new byte[]{75, 0, 53, 16, 90, -66, -23, -81, 25, -121,
                -86, -63, 39, 113, 44, -52, -120});
        changedKey = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    // Packs every four chars of constantsData into one int.
    private static void initConstants() {
        if (guard != guard) {
            int ignored = guard;
        }
        String data = constantsData;
        // Chars past a multiple of four are dropped; a length of 10 gives two ints.
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Chars 0, 0, 1, 2 pack to (1 << 8) | 2 = 258.
            constants[i] = (data.charAt(i * 4) << 24)
                    | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8)
                    | data.charAt(i * 4 + 3);
        }
    }

    /**
     * Returns constants[0] != 0 when a tier matches and constants[2] != 0 otherwise. A null unit
     * or disabled settings go straight to the fallback.
     */
    public static boolean matchesThreshold(Actor2 unit) {
        if (guard != guard) {
            int ignored = guard;
        }
        if (unit != null && enabled) {
            // A damage of 0 uses thresholdA as a percent: with thresholdA 25 and indexI 200 the
            // limit is 50.0, so hitPoints 50 matches.
            if (unit.damage == 0 && optionOne
                    && unit.hitPoints <= unit.indexI * (thresholdA / 100.0)) {
                return constants[0] != 0;
            }
            // A damage equal to constants[0] selects thresholdB, and one equal to constants[1]
            // selects thresholdC below.
            if (unit.damage == constants[0] && optionTwo
                    && unit.hitPoints <= unit.indexI * (thresholdB / 100.0)) {
                return constants[0] != 0;
            }
            if (unit.damage == constants[1] && optionThree
                    && unit.hitPoints <= unit.indexI * (thresholdC / 100.0)) {
                return constants[0] != 0;
            }
        }
        return constants[2] != 0;
    }

    /**
     * Only the save command stores anything; every command then returns to the main screen.
     */
    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (guard != guard) {
            int ignored = guard;
        }
        if (command == saveCommand) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(buffer);
            try {
                // A mode index of 0 takes the low bit of constants[0], and any other index takes
                // that of constants[2].
                enabled = modeGroup.getSelectedIndex() == 0
                        ? (constants[0] & 1) != 0
                        : (constants[2] & 1) != 0;
                optionOne = optionsGroup.isSelected(constants[2]);
                optionTwo = optionsGroup.isSelected(constants[0]);
                optionThree = optionsGroup.isSelected(constants[1]);
                // Non-numeric text throws NumberFormatException, which the catch swallows. enabled
                // and the options are already updated by then, and nothing is written.
                thresholdA = Integer.parseInt(thresholdAField.getString());
                thresholdB = Integer.parseInt(thresholdBField.getString());
                thresholdC = Integer.parseInt(thresholdCField.getString());
                // The record layout is four booleans followed by three ints, 16 bytes in all.
                // loadSettings must read it in this order.
                output.writeBoolean(enabled);
                output.writeBoolean(optionOne);
                output.writeBoolean(optionTwo);
                output.writeBoolean(optionThree);
                output.writeInt(thresholdA);
                output.writeInt(thresholdB);
                output.writeInt(thresholdC);
                RMS.writeRecord(storageKey, buffer.toByteArray());
                output.flush();
                buffer.flush();
                // Listeners are told of the change only after the record write returns without
                // throwing.
                GameLoop.notifyChanged(changedKey);
            } catch (Exception ignored) {
            }
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(TouchCanvas.mainScreen);
    }

    /**
     * A null record leaves the current values. A read that fails partway keeps the fields already
     * read.
     */
    static void loadSettings() {
        if (guard != guard) {
            int ignored = guard;
        }
        byte[] data = RMS.readRecord(storageKey);
        if (data != null) {
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            DataInputStream input = new DataInputStream(stream);
            try {
                enabled = input.readBoolean();
                optionOne = input.readBoolean();
                optionTwo = input.readBoolean();
                optionThree = input.readBoolean();
                thresholdA = input.readInt();
                thresholdB = input.readInt();
                thresholdC = input.readInt();
                input.close();
                stream.close();
            } catch (Exception ignored) {
            }
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int ignored = guard;
        }
        // The trailing two bytes are the checksum, so the payload is the array length minus two.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{-57, 0, -64, 94, 16, 16, -118, -123, -27, -55, 126, 33,
                -59, 95, 28, 23};
        byte[] keyCopy = key;
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with the low byte of i*13 and key[(i*7+3)&15], then key[i&15] is
            // subtracted modulo 256. For i = 2 that means mask 26, XOR index 1 and subtraction
            // index 2.
            decoded[i] = (byte) (((data[i] & 0xff)
                    ^ ((i * 13) & 0xff)
                    ^ (keyCopy[(i * 7 + 3) & 0xf] & 0xff))
                    - (keyCopy[i & 0xf] & 0xff) & 0xff);
        }
        // A 16-bit rolling hash, multiplied by 31 per byte, over the decoded bytes.
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xff)) & 0xffff;
        }
        // The checksum bytes are big-endian: high byte first.
        int expected = ((data[length] & 0xff) << 8) | (data[length + 1] & 0xff);
        if (checksum != expected) {
            return "";
        }
        try {
            // Decodes the payload as UTF-8, and any encoding failure gives the same empty result
            // as a checksum mismatch.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }
}
