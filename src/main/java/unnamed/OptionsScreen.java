/*
 * Provides a settings form that controls which units a shared health filter picks out, and keeps
 * those settings in record storage. A static initializer decodes the label strings and a packed
 * table of integers. The table then supplies the defaults, the list indices, the item options and
 * the command options. The constructor copies the public static settings into the widgets,
 * `commandAction` copies them back, writes them as a record and returns to the main screen, and
 * `loadSettings` restores them from that record. `matchesFilter` reads the same statics to test a
 * unit, so every change made here reaches all of its callers.
 */
package unnamed;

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

    private static int dummyFlag;

    private static String constantsData;
    private static int[] constants;
    
    private static String formTitle;
    private static String filterTitle;
    private static String filterOffLabel;
    private static String filterOnLabel;
    private static String typeGroupTitle;
    private static String modeLastLabel;
    private static String modeFirstLabel;
    private static String modeMiddleLabel;
    private static String typeZeroLabel;
    private static String typeOneLabel;
    private static String typeTwoLabel;
    private static String saveCommandLabel;
    private static String cancelCommandLabel;
    private static String storageKey;
    private static String saveLogMessage;
    
    static {
        initStrings();
        initConstants();
    }
    
    // Unpacks the constant table: every four characters form one big-endian int.
    private static void initConstants() {
        if (dummyFlag != dummyFlag) {
            int flag = dummyFlag;
        }
        String data = constantsData;
        // Integer division drops any one to three trailing characters that do not complete a
        // group.
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // For example, characters with codes 0, 0, 1 and 2 pack to 258.
            constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
        }
    }

    private ChoiceGroup filterGroup;
    private ChoiceGroup typeGroup;
    private TextField typeZeroField;
    private TextField typeOneField;
    private TextField typeTwoField;
    private Command saveCommand;
    /**
     * These public statics are the live settings; the constructor, `commandAction`, `loadSettings`
     * and `matchesFilter` all share them.
     */
    public static boolean filterEnabled;
    public static boolean typeZeroEnabled;
    public static boolean typeOneEnabled;
    public static boolean typeTwoEnabled;
    public static int typeZeroPercent;
    public static int typeOnePercent;
    public static int typeTwoPercent;

    static {
        filterEnabled = constants[2] != 0;
        typeZeroEnabled = constants[0] != 0;
        typeOneEnabled = constants[0] != 0;
        typeTwoEnabled = constants[0] != 0;
        typeZeroPercent = constants[7];
        typeOnePercent = constants[7];
        typeTwoPercent = constants[7];
    }

    /**
     * The widgets show the static values as they stand at construction, so settings loaded later
     * appear only in a screen built after that.
     */
    public OptionsScreen() {
        super(formTitle);

        // The label array size and each label's slot come from the constant table, so the order of
        // the choices depends on those entries.
        String[] filterLabels = new String[constants[1]];
        filterLabels[constants[2]] = filterOffLabel;
        filterLabels[constants[0]] = filterOnLabel;
        filterGroup = new ChoiceGroup(filterTitle,
                constants[0], filterLabels, null);
        append(filterGroup);

        String[] typeLabels = new String[constants[3]];
        typeLabels[constants[2]] = modeLastLabel;
        typeLabels[constants[0]] = modeFirstLabel;
        typeLabels[constants[1]] = modeMiddleLabel;
        typeGroup = new ChoiceGroup(typeGroupTitle,
                constants[1], typeLabels, null);
        append(typeGroup);

        typeZeroField = new TextField(typeZeroLabel, 
                String.valueOf(typeZeroPercent), constants[3], constants[1]);
        append(typeZeroField);

        typeOneField = new TextField(typeOneLabel, 
                String.valueOf(typeOnePercent), constants[3], constants[1]);
        append(typeOneField);

        typeTwoField = new TextField(typeTwoLabel, 
                String.valueOf(typeTwoPercent), constants[3], constants[1]);
        append(typeTwoField);

        saveCommand = new Command(saveCommandLabel, constants[4], constants[5]);
        addCommand(saveCommand);
        addCommand(new Command(cancelCommandLabel, constants[6], constants[5]));

        setCommandListener(this);

        // Each type choice is set separately from its own flag, which lets any combination be
        // shown.
        filterGroup.setSelectedIndex(filterEnabled ? constants[2] : constants[0], constants[0] != 0);
        typeGroup.setSelectedIndex(constants[2], typeZeroEnabled);
        typeGroup.setSelectedIndex(constants[0], typeOneEnabled);
        typeGroup.setSelectedIndex(constants[1], typeTwoEnabled);
    }

    /**
     * The unit types are tested in order: type 0, then the types given by table entries 0 and 1.
     * The first enabled type whose health limit is met returns the match result. A null unit or a
     * disabled filter returns the non-match result at once.
     */
    public static boolean matchesFilter(Creature2 unitA) {
        if (dummyFlag != dummyFlag) {
            int flag = dummyFlag;
        }
        if (unitA == null || !filterEnabled) {
            return constants[2] != 0;
        }
        if (unitA.iconType == 0) {
            if (typeZeroEnabled) {
                // The limit is computed in double arithmetic, so fractions are kept: with `countI`
                // of 7 and 50 percent the limit is 3.5, so a health of 3 matches and 4 does not.
                if (unitA.health <= ((double) unitA.countI) * (((double) typeZeroPercent) / 100.0)) {
                    return constants[0] != 0;
                }
            }
        }
        if (unitA.iconType == constants[0]) {
            if (typeOneEnabled) {
                if (unitA.health <= ((double) unitA.countI) * (((double) typeOnePercent) / 100.0)) {
                    return constants[0] != 0;
                }
            }
        }
        if (unitA.iconType == constants[1]) {
            if (typeTwoEnabled) {
                if (unitA.health <= ((double) unitA.countI) * (((double) typeTwoPercent) / 100.0)) {
                    return constants[0] != 0;
                }
            }
        }
        return constants[2] != 0;
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (dummyFlag != dummyFlag) {
            int flag = dummyFlag;
        }
        // Any other command, such as cancel, skips saving and only returns to the main screen.
        if (command == saveCommand) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(out);
            try {
                // Only the low bit of the chosen table entry decides the flag.
                filterEnabled = filterGroup.getSelectedIndex() == 0 ? (constants[0] & 1) != 0 : (constants[2] & 1) != 0;
                typeZeroEnabled = typeGroup.isSelected(constants[2]);
                typeOneEnabled = typeGroup.isSelected(constants[0]);
                typeTwoEnabled = typeGroup.isSelected(constants[1]);
                // A non-numeric field makes `parseInt` throw, which jumps to the empty catch.
                // Settings assigned before that point keep their new values, nothing is stored,
                // and the screen still returns to the main display.
                typeZeroPercent = Integer.parseInt(typeZeroField.getString());
                typeOnePercent = Integer.parseInt(typeOneField.getString());
                typeTwoPercent = Integer.parseInt(typeTwoField.getString());
                // The record is four one-byte booleans followed by three four-byte ints, 16 bytes
                // in all; `loadSettings` reads them back in the same order.
                dos.writeBoolean(filterEnabled);
                dos.writeBoolean(typeZeroEnabled);
                dos.writeBoolean(typeOneEnabled);
                dos.writeBoolean(typeTwoEnabled);
                dos.writeInt(typeZeroPercent);
                dos.writeInt(typeOnePercent);
                dos.writeInt(typeTwoPercent);
                // `DataOutputStream` writes straight through to the byte array, so the array
                // already holds every byte before the flush calls that follow.
                RMS.write(storageKey, out.toByteArray());
                dos.flush();
                out.flush();
                CommandProcessor.log(saveLogMessage);
            } catch (Exception e) {
            }
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    static void loadSettings() {
        if (dummyFlag != dummyFlag) {
            int flag = dummyFlag;
        }
        // When no record exists, the defaults from the static initializer stay in effect.
        byte[] data = RMS.read(storageKey);
        if (data != null) {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(inputStream);
            try {
                // A short record throws at the first missing field, and the catch keeps the values
                // already read.
                filterEnabled = dis.readBoolean();
                typeZeroEnabled = dis.readBoolean();
                typeOneEnabled = dis.readBoolean();
                typeTwoEnabled = dis.readBoolean();
                typeZeroPercent = dis.readInt();
                typeOnePercent = dis.readInt();
                typeTwoPercent = dis.readInt();
                dis.close();
                inputStream.close();
            } catch (Exception e) {
            }
        }
    }
    
    // Decodes an encoded string; the last two bytes hold a checksum of the decoded bytes.
    private static String decodeString(byte[] data) {
        if (dummyFlag != dummyFlag) {
            int flag = dummyFlag;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] k = {(byte)0xC7, (byte)0x00, (byte)0xC0, (byte)0x5E, (byte)0x10, (byte)0x10, (byte)0x8A, (byte)0x85, (byte)0xE5, (byte)0xC9, (byte)0x7E, (byte)0x21, (byte)0xC5, (byte)0x5F, (byte)0x1C, (byte)0x17};
        int sum = 0;
        for (int i = 0; i < len; i++) {
            int r = (data[i] & 0xFF);
            r = r ^ ((k[(i * 7 + 3) & 15] & 0xFF) & 255);
            r = r ^ ((i * 13) & 0xFF);
            r = (r - (k[i & 15] & 0xFF)) & 255;
            out[i] = (byte) r;
        }
        for (int i = 0; i < len; i++) {
            // The checksum is a 16-bit rolling hash: decoded bytes 1 and 2 give 1, then 31 * 1 + 2
            // = 33.
            sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        // The checksum is stored big-endian in the final two bytes of the input.
        int csum = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        // A checksum mismatch or a failed UTF-8 conversion returns an empty string instead of
        // throwing.
        if (sum != csum) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (dummyFlag != dummyFlag) {
            int flag = dummyFlag;
        }
        formTitle = decodeString(new byte[]{});
        filterTitle = decodeString(new byte[]{});
        filterOffLabel = decodeString(new byte[]{});
        filterOnLabel = decodeString(new byte[]{});
        typeGroupTitle = decodeString(new byte[]{});
        modeLastLabel = decodeString(new byte[]{69, 27, (byte)156, (byte)204, (byte)210, 0, 54, (byte)184, 5, 109, 94});
        modeFirstLabel = decodeString(new byte[]{});
        modeMiddleLabel = decodeString(new byte[]{});
        typeZeroLabel = decodeString(new byte[]{});
        typeOneLabel = decodeString(new byte[]{});
        typeTwoLabel = decodeString(new byte[]{});
        saveCommandLabel = decodeString(new byte[]{});
        cancelCommandLabel = decodeString(new byte[]{});
        storageKey = decodeString(new byte[]{75, 0, 53, 16, 90, (byte)190, (byte)233, (byte)175, 25, (byte)135, (byte)170, (byte)193, 39, 113, 44, (byte)204, (byte)136});
        saveLogMessage = decodeString(new byte[]{});
        // `constantsData` must be assigned here, because `initConstants` unpacks it next.
        constantsData = decodeString(new byte[]{});
    }
}
