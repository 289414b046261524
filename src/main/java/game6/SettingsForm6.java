/*
 * Lets the user edit a set of game settings on an LCDUI form, keeps them in static fields that
 * outlive each form instance, and persists them as one binary record through RMS. A static
 * initializer first fills every label from encoded byte arrays through decodeString, then unpacks
 * the numbers table that supplies the sizes, indices, choice types and flags used by the
 * constructor. loadSettings restores the static fields from the stored record, and each new form
 * shows whatever they hold when it is built. On the save command, commandAction copies the widget
 * states back into the statics and writes them in the order loadSettings reads them, and every
 * command then switches to the main screen.
 */
package game6;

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

// Settings form: several ChoiceGroups, a checkbox group and a numeric TextField.
// The save command writes the selections through RMS; any command returns to the main screen.
public class SettingsForm6 extends Form implements CommandListener {

    // ── Decoded strings ──────────────────────────────────────────────────────-
    private static String titleText;
    private static String firstGroupLabel;
    private static String firstGroupItem0;
    private static String firstGroupItem1;
    private static String modeGroupLabel;
    private static String modeItem0;
    private static String modeItem1;
    private static String modeItem2;
    private static String modeItem3;
    private static String secondGroupLabel;
    private static String secondGroupItem0;
    private static String secondGroupItem1;
    private static String thirdGroupLabel;
    private static String thirdGroupItem0;
    private static String thirdGroupItem1;
    private static String toggleGroupLabel;
    private static String toggleItemOne;
    private static String toggleItemTwo;
    private static String valueFieldLabel;
    private static String saveCommandLabel;
    private static String secondCommandLabel;
    /**
     * Record key shared by loadSettings and the save branch of commandAction, so both touch the
     * same stored record.
     */
    private static String storageKey;
    private static String saveConfirmMessage;
    /**
     * Text whose characters initNumbers packs four at a time into the numbers table; it must be
     * set before initNumbers runs.
     */
    private static String packedNumberSource;

    private static int opaqueGuard;
    /**
     * Table of ints used throughout the class in place of literal constants, as array lengths,
     * item indices, ChoiceGroup and TextField types, command priorities and flags.
     */
    private static int[] numbers;
    private static boolean toggleFirst;              // state of toggle item 0
    public static boolean toggleSecond;              // state of toggle item 1

    // ── Persisted state (saved through RMS) ───────────────────────────────────
    public static int firstSelection;                // selected index in firstGroup
    public static int modeSelection;                 // selected index in modeGroup
    public static int secondSelection;               // selected index in secondGroup
    public static int thirdSelection;                // selected index in thirdGroup
    public static int inputValue;                    // integer from TextField

    // ── UI components ────────────────────────────────────────────────────────-
    private ChoiceGroup firstGroup;
    private ChoiceGroup modeGroup;
    private ChoiceGroup secondGroup;
    private ChoiceGroup thirdGroup;
    private ChoiceGroup toggleGroup;
    private TextField valueField;
    private Command saveCommand;

    // ── Static init ───────────────────────────────────────────────────────────
    static {
        // initStrings must come first because initNumbers reads packedNumberSource, and numbers
        // must exist before the next lines index it; since these statics have no declared
        // initializers, nothing overwrites the values set here.
        initStrings();
        initNumbers();
        inputValue = numbers[7];
        toggleSecond = (numbers[2] != 0);
        toggleFirst = (numbers[2] != 0);
    }

    // ── Constructor ──────────────────────────────────────────────────────────-
    // Builds the form and applies the current static selections.
    public SettingsForm6() {
        super(titleText);
        // Each item array is sized from numbers and filled at positions taken from numbers, so
        // those entries must be indices within that size, or the store throws
        // ArrayIndexOutOfBoundsException, and must fill every slot, since ChoiceGroup rejects a
        // null item string.
        String[] firstItems = new String[numbers[1]];
        firstItems[numbers[2]] = firstGroupItem0;
        firstItems[numbers[0]] = firstGroupItem1;
        firstGroup = new ChoiceGroup(firstGroupLabel, numbers[0], firstItems, null);
        append(firstGroup);

        String[] modeItems = new String[numbers[3]];
        modeItems[numbers[2]] = modeItem0;
        modeItems[numbers[0]] = modeItem1;
        modeItems[numbers[1]] = modeItem2;
        modeItems[numbers[4]] = modeItem3;
        modeGroup = new ChoiceGroup(modeGroupLabel, numbers[0], modeItems, null);
        append(modeGroup);

        String[] secondItems = new String[numbers[1]];
        secondItems[numbers[2]] = secondGroupItem0;
        secondItems[numbers[0]] = secondGroupItem1;
        secondGroup = new ChoiceGroup(secondGroupLabel, numbers[0], secondItems, null);
        append(secondGroup);

        String[] thirdItems = new String[numbers[1]];
        thirdItems[numbers[2]] = thirdGroupItem0;
        thirdItems[numbers[0]] = thirdGroupItem1;
        thirdGroup = new ChoiceGroup(thirdGroupLabel, numbers[0], thirdItems, null);
        append(thirdGroup);

        String[] toggleItems = new String[numbers[1]];
        toggleItems[numbers[2]] = toggleItemOne;
        toggleItems[numbers[0]] = toggleItemTwo;
        // Unlike the other groups, this one takes its type from numbers[1], and its items are
        // later set one by one from toggleFirst and toggleSecond rather than through a single
        // selected index.
        toggleGroup = new ChoiceGroup(toggleGroupLabel, numbers[1], toggleItems, null);
        append(toggleGroup);

        // The field starts with the current inputValue as its text; its maximum size and input
        // constraints come from numbers[5] and numbers[1].
        valueField = new TextField(valueFieldLabel, String.valueOf(inputValue), numbers[5], numbers[1]);
        append(valueField);

        saveCommand = new Command(saveCommandLabel, numbers[3], numbers[2]);
        addCommand(saveCommand);
        addCommand(new Command(secondCommandLabel, numbers[6], numbers[2]));
        setCommandListener(this);

        // Selections are applied only after every group holds its items; a saved index outside a
        // group's range makes setSelectedIndex throw IndexOutOfBoundsException, so stored values
        // must fit the item counts built above.
        modeGroup.setSelectedIndex(modeSelection, numbers[0] != 0);
        secondGroup.setSelectedIndex(secondSelection, numbers[0] != 0);
        thirdGroup.setSelectedIndex(thirdSelection, numbers[0] != 0);
        // Each toggle item is set separately with its own saved boolean, so the two can be on or
        // off independently of each other.
        toggleGroup.setSelectedIndex(numbers[2], toggleFirst);
        toggleGroup.setSelectedIndex(numbers[0], toggleSecond);
        firstGroup.setSelectedIndex(firstSelection, numbers[0] != 0);
    }

    private static void initStrings() {
        // Never true; kept from the original build.
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }
        titleText = decodeString(new byte[] {});
        firstGroupLabel = decodeString(new byte[] {});
        firstGroupItem0 = decodeString(new byte[] {});
        firstGroupItem1 = decodeString(new byte[] {});
        modeGroupLabel = decodeString(new byte[] {});
        modeItem0 = decodeString(new byte[] {});
        modeItem1 = decodeString(new byte[] {});
        modeItem2 = decodeString(new byte[] {});
        modeItem3 = decodeString(new byte[] {});
        secondGroupLabel = decodeString(new byte[] { 8, -19, 46, -94, -98, 8, 84, 0, -89, 103 });
        secondGroupItem0 = decodeString(new byte[] {});
        secondGroupItem1 = decodeString(new byte[] {});
        thirdGroupLabel = decodeString(new byte[] {});
        thirdGroupItem0 = decodeString(new byte[] {});
        thirdGroupItem1 = decodeString(new byte[] {});
        toggleGroupLabel = decodeString(new byte[] {});
        toggleItemOne = decodeString(new byte[] { 1, 126, -25, 124, -104, -70, 7, 73, 100, -85, 76, -120, 0, -109, -36, -84, -84, 59, -53, -60, 116 });
        toggleItemTwo = decodeString(new byte[] {});
        valueFieldLabel = decodeString(new byte[] {});
        saveCommandLabel = decodeString(new byte[] {});
        secondCommandLabel = decodeString(new byte[] {});
        storageKey = decodeString(new byte[] {});
        saveConfirmMessage = decodeString(new byte[] {});
        packedNumberSource = decodeString(new byte[] {});
    }

    /**
     * Restores the persisted fields from the record under storageKey; calling it before
     * constructing the form makes the constructor show the loaded values. When no record exists,
     * the fields keep their current values.
     */
    static void loadSettings() {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }
        byte[] data = RMS.load(storageKey);
        if (data != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            try {
                // The read order must match the write order in commandAction: five ints and two
                // booleans, 4*5+2 = 22 bytes. A record shorter than that ends in a swallowed
                // EOFException, leaving the fields read before it updated and the rest unchanged.
                modeSelection = dis.readInt();
                secondSelection = dis.readInt();
                thirdSelection = dis.readInt();
                inputValue = dis.readInt();
                toggleFirst = dis.readBoolean();
                toggleSecond = dis.readBoolean();
                firstSelection = dis.readInt();
                dis.close();
                bais.close();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void commandAction(Command cmd, Displayable d) {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }
        // Only the save command stores anything; every command, save included, ends at the switch
        // to the main screen below.
        if (cmd == saveCommand) {
            OutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                modeSelection = modeGroup.getSelectedIndex();
                secondSelection = secondGroup.getSelectedIndex();
                thirdSelection = thirdGroup.getSelectedIndex();
                // parseInt throws NumberFormatException for empty or non-numeric text; the catch
                // then skips the rest, so the three selections already copied stay in the statics
                // while the toggles, firstSelection and the stored record keep their old values,
                // and no message appears.
                inputValue = Integer.parseInt(valueField.getString());
                toggleFirst = toggleGroup.isSelected(numbers[2]);
                toggleSecond = toggleGroup.isSelected(numbers[0]);
                firstSelection = firstGroup.getSelectedIndex();
                // This sequence defines the record layout that loadSettings reads back; reordering
                // or adding a field here needs the same change there, or existing records will be
                // read into the wrong fields.
                dos.writeInt(modeSelection);
                dos.writeInt(secondSelection);
                dos.writeInt(thirdSelection);
                dos.writeInt(inputValue);
                dos.writeBoolean(toggleFirst);
                dos.writeBoolean(toggleSecond);
                dos.writeInt(firstSelection);
                byte[] data = ((ByteArrayOutputStream) baos).toByteArray();
                RMS.save(storageKey, data);
                dos.flush();
                baos.flush();
                Settings2.showMessage(saveConfirmMessage);
            } catch (Exception e) {
            }
        }
        // Runs after either branch, including when saving failed, so the form is always left for
        // the main screen.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    // Unpacks big-endian ints, four chars each, from the decoded source string.
    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }
        String source = packedNumberSource;
        // Integer division drops a trailing partial group, so a source of 10 chars gives 2 ints
        // and ignores the last 2.
        int count = source.length() / 4;
        numbers = new int[count];
        for (int index = 0; index < count; index++) {
            // The four chars are joined big-endian: chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
            numbers[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
        }
    }

    // Decodes a string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }
        // The last two bytes hold the stored checksum, so the payload length is the array length
        // minus two.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[] { 75, -27, 93, -110, -64, -37, 0, 105, 126, 27, -75, -32, 47, 58, -48, -123 };
        for (int index = 0; index < length; index++) {
            // Byte i is XORed with (i*13)&255 and with key[(i*7+3)&15], then key[i&15] is
            // subtracted modulo 256; for i = 1 that is XOR 13, key slot 10, minus key slot 1.
            decoded[index] = (byte) (((encoded[index] & 255) ^ ((index * 13) & 255) ^ (key[(index * 7 + 3) & 15] & 255)) - (key[index & 15] & 255) & 255);
        }
        int checksum = 0;
        for (int pos = 0; pos < length; pos++) {
            // Rolling hash over the decoded bytes, kept to 16 bits: decoded bytes 1, 2 give 0*31+1
            // = 1, then 1*31+2 = 33.
            checksum = ((checksum * 31 + (decoded[pos] & 255)) & 65535);
        }
        // The stored checksum is big-endian across the two trailing bytes, so 33 must be stored as
        // 0 then 33; any mismatch returns "".
        if (checksum != (((encoded[length] & 255) << 8) | (encoded[length + 1] & 255))) {
            return "";
        }
        // The decoded bytes are read as UTF-8, and an encoding failure also returns "".
        try { return new String(decoded, 0, length, "UTF-8"); }
        catch (Exception ignored) { return ""; }
    }
}
