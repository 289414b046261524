/*
 * Builds a settings form with five choice groups and a numeric text field, and keeps the chosen
 * values in static fields that the rest of the game can read. The static initializer decodes every
 * label and a small int table, then sets defaults from that table. loadSettings fills the statics
 * from a stored record, and the constructor shows whatever the statics hold when it runs, so only
 * forms built after loading reflect stored values. On the save command, commandAction copies the
 * form back into the statics and writes them in the same order that loadSettings reads them.
 */
package game20;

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

public class OptionsScreen extends Form implements CommandListener {
    private static String vibrateItemTwo;
    private static String savedMessage;
    private static String soundItemOne;
    private static String valueFieldLabel;
    private static String soundItemTwo;
    private static String gridItemThree;
    private ChoiceGroup languageGroup;
    private static String numbersSource;
    private static String gridItemOne;
    private static String gridItemTwo;
    /**
     * Built once by initNumbers; the constructor takes array sizes, slot indices, choice types,
     * field limits and command types and priorities from it.
     */
    private static int[] numbers;
    private Command saveCommand;
    private static String flagItemOne;
    private ChoiceGroup soundGroup;
    private static String vibrateItemOne;
    private static String languageItemOne;
    private static String gridItemFour;
    public static boolean flagZero;
    private static int opaqueValue;
    private static String titleText;
    private static String vibrateLabel;
    private static String backCommandText;
    private static String languageItemTwo;
    private ChoiceGroup vibrateGroup;
    public static int groupHIndex;
    private static String flagLabel;
    public static int groupCIndex;
    private static String languageLabel;
    public static int groupIIndex;
    private static String flagItemTwo;
    private TextField valueField;
    public static int groupGIndex;
    private ChoiceGroup gridGroup;
    private static String settingsKey;
    private static String gridLabel;
    public static int valueSetting;
    private ChoiceGroup flagGroup;
    private static boolean flagOne;
    private static String saveCommandText;
    private static String soundLabel;

    static {
        initStrings();
        initNumbers();
        valueSetting = numbers[7];
        flagZero = numbers[2] != 0;
        flagOne = numbers[2] != 0;
    }

    public OptionsScreen() {
        super(titleText);
        // The array size and the slot indices all come from the table, so each index used below
        // must be less than the size taken here.
        String[] languageItems = new String[numbers[1]];
        languageItems[numbers[2]] = languageItemTwo;
        languageItems[numbers[0]] = languageItemOne;
        ChoiceGroup choiceGroup = new ChoiceGroup(languageLabel, numbers[0], languageItems, null);
        this.languageGroup = choiceGroup;
        append(this.languageGroup);
        String[] gridItems = new String[numbers[3]];
        gridItems[numbers[2]] = gridItemOne;
        gridItems[numbers[0]] = gridItemTwo;
        gridItems[numbers[1]] = gridItemThree;
        gridItems[numbers[4]] = gridItemFour;
        ChoiceGroup choiceGroup2 = new ChoiceGroup(gridLabel, numbers[0], gridItems, null);
        this.gridGroup = choiceGroup2;
        append(this.gridGroup);
        String[] vibrateItems = new String[numbers[1]];
        vibrateItems[numbers[2]] = vibrateItemTwo;
        vibrateItems[numbers[0]] = vibrateItemOne;
        ChoiceGroup choiceGroup3 = new ChoiceGroup(vibrateLabel, numbers[0], vibrateItems, null);
        this.vibrateGroup = choiceGroup3;
        append(this.vibrateGroup);
        String[] soundItems = new String[numbers[1]];
        soundItems[numbers[2]] = soundItemTwo;
        soundItems[numbers[0]] = soundItemOne;
        ChoiceGroup choiceGroup4 = new ChoiceGroup(soundLabel, numbers[0], soundItems, null);
        this.soundGroup = choiceGroup4;
        append(this.soundGroup);
        String[] flagItems = new String[numbers[1]];
        flagItems[numbers[2]] = flagItemTwo;
        flagItems[numbers[0]] = flagItemOne;
        // The flag group uses a different choice type from the other four groups. It is also the
        // only group read element by element with isSelected, so it holds two separate booleans
        // instead of one index.
        ChoiceGroup choiceGroup5 = new ChoiceGroup(flagLabel, numbers[1], flagItems, null);
        this.flagGroup = choiceGroup5;
        append(this.flagGroup);
        // Starts from the current valueSetting; on save, commandAction parses the field text back
        // with Integer.parseInt.
        TextField textField = new TextField(valueFieldLabel, String.valueOf(valueSetting), numbers[5], numbers[1]);
        this.valueField = textField;
        append(textField);
        Command command = new Command(saveCommandText, numbers[3], numbers[2]);
        this.saveCommand = command;
        addCommand(command);
        // The back command gets no field because commandAction only tests for saveCommand; every
        // other command falls through to the main screen.
        addCommand(new Command(backCommandText, numbers[6], numbers[2]));
        setCommandListener(this);
        // Selections are applied after every group is appended, using the static indices that
        // loadSettings or a previous save left behind.
        this.gridGroup.setSelectedIndex(groupGIndex, numbers[0] != 0);
        this.vibrateGroup.setSelectedIndex(groupHIndex, numbers[0] != 0);
        this.soundGroup.setSelectedIndex(groupIIndex, numbers[0] != 0);
        // Element numbers[2] pairs with flagOne and element numbers[0] with flagZero, the same
        // pairing that commandAction reads back with isSelected.
        this.flagGroup.setSelectedIndex(numbers[2], flagOne);
        this.flagGroup.setSelectedIndex(numbers[0], flagZero);
        this.languageGroup.setSelectedIndex(groupCIndex, numbers[0] != 0);
    }

    /**
     * Decodes every label, item text, command text, record key, log message and the numeric source
     * through decodeString, in one pass at class load.
     */
    private static void initStrings() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        titleText = decodeString(new byte[]{});
        languageLabel = decodeString(new byte[]{});
        languageItemTwo = decodeString(new byte[]{});
        languageItemOne = decodeString(new byte[]{});
        gridLabel = decodeString(new byte[]{});
        gridItemOne = decodeString(new byte[]{});
        gridItemTwo = decodeString(new byte[]{});
        gridItemThree = decodeString(new byte[]{});
        gridItemFour = decodeString(new byte[]{});
        vibrateLabel = decodeString(new byte[]{8, -19, 46, -94, -98, 8, 84, 0, -89, 103});
        vibrateItemTwo = decodeString(new byte[]{});
        vibrateItemOne = decodeString(new byte[]{});
        soundLabel = decodeString(new byte[]{});
        soundItemTwo = decodeString(new byte[]{});
        soundItemOne = decodeString(new byte[]{});
        flagLabel = decodeString(new byte[]{});
        flagItemTwo = decodeString(new byte[]{1, 126, -25, 124, -104, -70, 7, 73, 100, -85, 76, -120, 0, -109, -36, -84, -84, 59, -53, -60, 116});
        flagItemOne = decodeString(new byte[]{});
        valueFieldLabel = decodeString(new byte[]{});
        saveCommandText = decodeString(new byte[]{});
        backCommandText = decodeString(new byte[]{});
        settingsKey = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        numbersSource = decodeString(new byte[]{});
    }

    /**
     * When no record exists under settingsKey, the statics keep their defaults. The read order
     * must match the write order in commandAction: four ints, two booleans, then one int, which is
     * 5×4 + 2 = 22 bytes.
     */
    static void loadSettings() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        byte[] data = RMS.load(settingsKey);
        if (data != null) {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            // If the record is shorter than expected, the fields read before the failure keep
            // their new values and the rest keep their old ones, because the exception is
            // swallowed.
            try {
                groupGIndex = dataInputStream.readInt();
                groupHIndex = dataInputStream.readInt();
                groupIIndex = dataInputStream.readInt();
                valueSetting = dataInputStream.readInt();
                flagOne = dataInputStream.readBoolean();
                flagZero = dataInputStream.readBoolean();
                groupCIndex = dataInputStream.readInt();
                dataInputStream.close();
                byteArrayInputStream.close();
            } catch (Exception unused) {
            }
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // Only the save command stores anything. If parseInt throws, the three index statics have
        // already been updated, but nothing is written and nothing is logged.
        if (command == this.saveCommand) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            try {
                groupGIndex = this.gridGroup.getSelectedIndex();
                groupHIndex = this.vibrateGroup.getSelectedIndex();
                groupIIndex = this.soundGroup.getSelectedIndex();
                valueSetting = Integer.parseInt(this.valueField.getString());
                flagOne = this.flagGroup.isSelected(numbers[2]);
                flagZero = this.flagGroup.isSelected(numbers[0]);
                groupCIndex = this.languageGroup.getSelectedIndex();
                // This write order defines the record layout that loadSettings depends on.
                dataOutputStream.writeInt(groupGIndex);
                dataOutputStream.writeInt(groupHIndex);
                dataOutputStream.writeInt(groupIIndex);
                dataOutputStream.writeInt(valueSetting);
                dataOutputStream.writeBoolean(flagOne);
                dataOutputStream.writeBoolean(flagZero);
                dataOutputStream.writeInt(groupCIndex);
                // DataOutputStream passes each write straight through to the byte array, so
                // toByteArray already holds all 22 bytes before the flush calls.
                RMS.save(settingsKey, byteArrayOutputStream.toByteArray());
                dataOutputStream.flush();
                byteArrayOutputStream.flush();
                GameController.log(savedMessage);
            } catch (Exception unused) {
            }
        }
        // Runs for every command, including after a failed or skipped save.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    // Packs every four characters of the source string into one int.
    private static void initNumbers() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        String str = numbersSource;
        // Integer division drops any trailing one to three characters. Characters are not masked,
        // so a value above 255 spills into the neighbouring byte.
        int length = str.length() / 4;
        numbers = new int[length];
        for (int i = 0; i < length; i++) {
            // Shifts are 24, 16, 8 and 0. For example, the characters 0, 0, 1, 2 give (1 << 8) | 2
            // = 258.
            numbers[i] = (str.charAt(i * 4) << '\u0018') | 0 | (str.charAt((i * 4) + 1) << 16) | (str.charAt((i * 4) + 2) << '\b') | str.charAt((i * 4) + 3);
        }
    }

    // The last two bytes hold a checksum; an empty string is returned when it does not match.
    private static String decodeString(byte[] bArr) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        int length = bArr.length - 2;
        byte[] bArr2 = new byte[length];
        byte[] bArr3 = {75, -27, 93, -110, -64, -37, 0, 105, 126, 27, -75, -32, 47, 58, -48, -123};
        // Each byte is XORed with (i*13)&255, then with key[((i*7)+3)&15], then key[i&15] is
        // subtracted modulo 256. For i = 2 that means XOR with 26, XOR with key[1], and subtract
        // key[2].
        for (int i = 0; i < length; i++) {
            bArr2[i] = (byte) (((((bArr[i] & 255) ^ ((i * 13) & 255)) ^ (bArr3[((i * 7) + 3) & 15] & 255)) - (bArr3[i & 15] & 255)) & 255);
        }
        int i2 = 0;
        // Rolling 16-bit hash of the decoded bytes, h = h*31 + b mod 65536. Decoded bytes 1, 2
        // give h = 1, then 33.
        for (int i3 = 0; i3 < length; i3++) {
            i2 = ((i2 * 31) + (bArr2[i3] & 255)) & 65535;
        }
        // The stored checksum is big-endian: the second-to-last byte is the high byte.
        if (i2 != (((bArr[length] & 255) << 8) | (bArr[length + 1] & 255))) {
            return "";
        }
        try {
            // The decoded bytes are read as UTF-8, so the result can have fewer characters than
            // length whenever multi-byte sequences occur.
            return new String(bArr2, 0, length, "UTF-8");
        } catch (Exception unused) {
            return "";
        }
    }
}
