/*
 * A settings screen for automatic item use, whose state is held in static fields: a master switch,
 * three per-kind enable flags and three percentage thresholds. The static initializer decodes the
 * labels and an int table, then seeds the settings from that table. The constructor builds widgets
 * that show the current static values. On save, commandAction copies the widgets back into the
 * statics and stores them as a byte record, which loadSettings reads back in the same order.
 * shouldUseItem reads the statics for each creature.
 */
package game23;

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

public class AutoUseSettingsForm extends Form implements CommandListener {
    private ChoiceGroup modeGroup;
    private ChoiceGroup optionGroup;
    private TextField threshold1Field;
    private TextField threshold2Field;
    private TextField threshold3Field;
    private Command saveCommand;

    public static boolean autoUseEnabled;
    public static boolean enabled1;
    public static boolean enabled2;
    public static boolean enabled3;
    public static int thresholdPercent1;
    public static int thresholdPercent2;
    public static int thresholdPercent3;
    /**
     * Filled by initIntConstants; every array size, widget index, choice type and command constant
     * in the class comes from here, so nothing can use the class before the static initializer has
     * built it.
     */
    private static int[] intValues;

    static {
        // Order matters: initIntConstants reads intTableData, which only initStringConstants
        // assigns.
        initStringConstants();
        initIntConstants();

        // All three flags come from one table entry, and all three thresholds from another, so
        // every kind starts with the same defaults.
        enabled1 = intValues[0] != 0;
        enabled2 = intValues[0] != 0;
        enabled3 = intValues[0] != 0;
        autoUseEnabled = intValues[2] != 0;
        thresholdPercent1 = intValues[7];
        thresholdPercent2 = intValues[7];
        thresholdPercent3 = intValues[7];
    }

    public AutoUseSettingsForm() {
        super(formTitle);

        // The array length comes from intValues[1], and the labels go at indices intValues[2] and
        // intValues[0]. Both indices must be distinct and below that length, or an
        // ArrayIndexOutOfBoundsException is thrown.
        String[] modeLabels = new String[intValues[1]];
        modeLabels[intValues[2]] = modeOneLabel;
        modeLabels[intValues[0]] = modeTwoLabel;
        modeGroup = new ChoiceGroup(modeGroupLabel, intValues[0], modeLabels, null);
        this.append(modeGroup);

        // Same pattern with three slots: the length is intValues[3] and the indices are
        // intValues[2], intValues[0] and intValues[1].
        String[] optionLabels = new String[intValues[3]];
        optionLabels[intValues[2]] = optionOneLabel;
        optionLabels[intValues[0]] = optionTwoLabel;
        optionLabels[intValues[1]] = optionThreeLabel;
        optionGroup = new ChoiceGroup(optionGroupLabel, intValues[1], optionLabels, null);
        this.append(optionGroup);

        // Each field starts with its current threshold as text; its maximum size is intValues[3]
        // and its input constraints are intValues[1].
        threshold1Field = new TextField(threshold1Label, String.valueOf(thresholdPercent1),
                intValues[3], intValues[1]);
        this.append(threshold1Field);

        threshold2Field = new TextField(threshold2Label, String.valueOf(thresholdPercent2),
                intValues[3], intValues[1]);
        this.append(threshold2Field);

        threshold3Field = new TextField(threshold3Label, String.valueOf(thresholdPercent3),
                intValues[3], intValues[1]);
        this.append(threshold3Field);

        // The back command is kept in no field, so commandAction can tell the two commands apart
        // only by comparing against saveCommand.
        saveCommand = new Command(saveLabel, intValues[4], intValues[5]);
        this.addCommand(saveCommand);
        this.addCommand(new Command(backLabel, intValues[6], intValues[5]));
        this.setCommandListener(this);

        // The selected mode reflects autoUseEnabled: index intValues[2] when it is set, otherwise
        // intValues[0].
        modeGroup.setSelectedIndex(autoUseEnabled
                ? intValues[2]
                : intValues[0],
                intValues[0] != 0);
        // These indices match the ones commandAction reads on save, which ties each checkbox to
        // the same flag in both directions.
        optionGroup.setSelectedIndex(intValues[2], enabled1);
        optionGroup.setSelectedIndex(intValues[0], enabled2);
        optionGroup.setSelectedIndex(intValues[1], enabled3);
    }

    // True when the creature's health is at or below the configured percentage for its kind.
    public static boolean shouldUseItem(Creature creature) {
        // A null creature or a cleared master switch falls through to the final return.
        if (creature != null && autoUseEnabled) {
            // attackPower picks the kind (0, intValues[0] or intValues[1]), and each kind has its
            // own flag and threshold. Dividing by 100.0 keeps fractions. For example, with indexI
            // 200 and threshold 25 the limit is 50.0, so health 50 matches and 51 does not.
            if (creature.attackPower == 0 && enabled1
                    && creature.health <= (creature.indexI * (thresholdPercent1 / 100.0))) {
                return intValues[0] != 0;
            }
            if (creature.attackPower == intValues[0] && enabled2
                    && creature.health <= (creature.indexI * (thresholdPercent2 / 100.0))) {
                return intValues[0] != 0;
            }
            if (creature.attackPower == intValues[1] && enabled3
                    && creature.health <= (creature.indexI * (thresholdPercent3 / 100.0))) {
                return intValues[0] != 0;
            }
        }
        return intValues[2] != 0;
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        // Only the save command writes; any other command goes straight to switching screens.
        if (command == saveCommand) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            try {
                // Mode index 0 takes the low bit of intValues[0]; any other index takes the low
                // bit of intValues[2].
                autoUseEnabled = (modeGroup.getSelectedIndex() == 0
                        ? (intValues[0] & 1) != 0
                        : (intValues[2] & 1) != 0);
                enabled1 = optionGroup.isSelected(intValues[2]);
                enabled2 = optionGroup.isSelected(intValues[0]);
                enabled3 = optionGroup.isSelected(intValues[1]);

                // parseInt throws NumberFormatException on non-numeric text, and the catch
                // swallows it. Values assigned before the failure keep their new contents, and
                // nothing is stored.
                thresholdPercent1 = Integer.parseInt(threshold1Field.getString());
                thresholdPercent2 = Integer.parseInt(threshold2Field.getString());
                thresholdPercent3 = Integer.parseInt(threshold3Field.getString());

                // This order is the record format that loadSettings relies on: four one-byte
                // booleans, then three four-byte ints, 16 bytes in all.
                dos.writeBoolean(autoUseEnabled);
                dos.writeBoolean(enabled1);
                dos.writeBoolean(enabled2);
                dos.writeBoolean(enabled3);
                dos.writeInt(thresholdPercent1);
                dos.writeInt(thresholdPercent2);
                dos.writeInt(thresholdPercent3);

                // The record is copied out and stored under settingsStoreKey before any flush.
                byte[] array = baos.toByteArray();
                RMS.save(settingsStoreKey, array);
                dos.flush();
                baos.flush();
                GameLoop.log(logMessage);
            } catch (Exception e) {
            }
        }

        // This runs after every command, including a save that failed.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    static void loadSettings() {
        // A null result means no stored record exists, and the statics keep their current values.
        byte[] array = RMS.load(settingsStoreKey);
        if (array != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(array);
            DataInputStream dis = new DataInputStream(bais);

            try {
                // A record that is too short makes a read throw EOFException, which is caught.
                // Fields read before that point keep their new values.
                autoUseEnabled = dis.readBoolean();
                enabled1 = dis.readBoolean();
                enabled2 = dis.readBoolean();
                enabled3 = dis.readBoolean();
                thresholdPercent1 = dis.readInt();
                thresholdPercent2 = dis.readInt();
                thresholdPercent3 = dis.readInt();
                dis.close();
                bais.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each of these is assigned once by initStringConstants.
     */
    private static String formTitle,
            modeGroupLabel,
            modeOneLabel,
            modeTwoLabel,
            optionGroupLabel,
            optionOneLabel,
            optionTwoLabel,
            optionThreeLabel,
            threshold1Label,
            threshold2Label,
            threshold3Label,
            saveLabel,
            backLabel,
            settingsStoreKey,
            logMessage,
            intTableData;

    private static void initStringConstants() {
        // Every constant passes through decodeString; the last one, intTableData, is the input to
        // initIntConstants.
        formTitle = decodeString(new byte[]{});
        modeGroupLabel = decodeString(new byte[]{});
        modeOneLabel = decodeString(new byte[]{});
        modeTwoLabel = decodeString(new byte[]{});
        optionGroupLabel = decodeString(new byte[]{});
        optionOneLabel = decodeString(new byte[]{(byte)69, (byte)27, (byte)156, (byte)204, (byte)210, (byte)0, (byte)54, (byte)184, (byte)5, (byte)109, (byte)94});
        optionTwoLabel = decodeString(new byte[]{});
        optionThreeLabel = decodeString(new byte[]{});
        threshold1Label = decodeString(new byte[]{});
        threshold2Label = decodeString(new byte[]{});
        threshold3Label = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        settingsStoreKey = decodeString(new byte[]{(byte)75, (byte)0, (byte)53, (byte)16, (byte)90, (byte)190, (byte)233, (byte)175, (byte)25, (byte)135, (byte)170, (byte)193, (byte)39, (byte)113, (byte)44, (byte)204, (byte)136});
        logMessage = decodeString(new byte[]{});
        intTableData = decodeString(new byte[]{});
    }

    // Packs every four characters of the decoded table string into one int.
    private static void initIntConstants() {
        String str = intTableData;
        // Characters past the last multiple of four are ignored; for example, 10 characters give 2
        // ints.
        int count = str.length() / 4;
        intValues = new int[count];
        for (int k = 0; k < count; k++) {
            // Characters are 16 bits wide but shifted in 8-bit steps, so a character above 255 ORs
            // into its neighbour's byte. For example, the characters 0, 0, 1, 2 pack to 258.
            intValues[k] = (str.charAt(k * 4) << 24)
                    | (str.charAt(k * 4 + 1) << 16)
                    | (str.charAt(k * 4 + 2) << 8)
                    | str.charAt(k * 4 + 3);
        }
    }

    // The last two bytes of the data hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] data) {
        // The last two bytes are the check value and are not part of the payload.
        int length = data.length - 2;
        byte[] result = new byte[length];
        byte[] key = new byte[]{(byte)199, (byte)0, (byte)192, (byte)94, (byte)16, (byte)16, (byte)138, (byte)133, (byte)229, (byte)201, (byte)126, (byte)33, (byte)197, (byte)95, (byte)28, (byte)23};
        for (int j = 0; j < length; j++) {
            // Each byte is XORed with a position mask ((j*13)&255) and with the key byte at
            // (j*7+3)&15. The key byte at j&15 is then subtracted modulo 256. At j=0 the mask is
            // 0, key index 3 is XORed and key index 0 is subtracted.
            int value = (data[j] & 255)
                    ^ ((j * 13) & 255)
                    ^ (key[(j * 7 + 3) & 15] & 255);
            result[j] = (byte)((value - (key[j & 15] & 255)) & 255);
        }
        int hash = 0;
        for (int k = 0; k < length; k++) {
            // A multiply-by-31 hash over the decoded bytes, kept to 16 bits.
            hash = (hash * 31 + (result[k] & 255)) & 65535;
        }
        // The check value is stored high byte first.
        int expectedHash = ((data[length] & 255) << 8) | (data[length + 1] & 255);
        if (hash != expectedHash) {
            return "";
        }
        try {
            // If the decoded bytes cannot be turned into a UTF-8 string, the catch returns ""
            // instead of throwing.
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
