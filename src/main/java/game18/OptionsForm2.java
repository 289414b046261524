/*
 * Shows the values kept in SettingsStore in an editable form and writes them back on save. A
 * static block decodes the labels, a message and an int table before any instance exists, and the
 * command fields and the constructor all read that table. The constructor fills two choice groups
 * and seven text fields from SettingsStore. commandAction copies them back: it trims strings,
 * parses numbers with fallbacks, calls SettingsStore.save and shows a message. Every command, save
 * or back, finishes by returning the display to TouchCanvas.instance.
 */
package game18;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class OptionsForm2 extends Form implements CommandListener {

    /**
     * Labels and messages are decoded once in the static initializer and shared by every instance;
     * they must be set before the constructor and the command field initializers read them.
     */
    private static String title;
    private static String saveLabel;
    private static String backLabel;
    private static String flagItem;
    private static String secondFlagItem;
    private static String stringFieldOneLabel;
    private static String stringFieldTwoLabel;
    private static String stringFieldThreeLabel;
    private static String intFieldOneLabel;
    private static String intFieldTwoLabel;
    private static String intFieldThreeLabel;
    private static String intFieldFourLabel;
    private static String savedMessage;
    /**
     * Supplies command types and priorities, choice group types, array sizes and indices, text
     * field sizes and constraints, and parse fallbacks; indices up to 8 are read, so the decoded
     * table needs at least nine entries.
     */
    private static int[] intConstants;
    private static String intConstantsEncoded;
    // Only read by guards that are always false.
    private static int opaqueFlag;

    /**
     * Instance field initializers run inside the constructor right after super(title), so these
     * depend on the static block having already filled saveLabel, backLabel and intConstants.
     */
    private final Command saveCommand =
        new Command(saveLabel, intConstants[0], intConstants[1]);
    private final Command backCommand =
        new Command(backLabel, intConstants[2], intConstants[3]);

    private final ChoiceGroup flagGroup;
    private final ChoiceGroup secondFlagGroup;
    private final TextField stringFieldOne;
    private final TextField stringFieldTwo;
    private final TextField stringFieldThree;
    private final TextField intFieldOne;
    private final TextField intFieldTwo;
    private final TextField intFieldThree;
    private final TextField intFieldFour;

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        title = decodeString(new byte[] {});
        saveLabel = decodeString(new byte[] {});
        backLabel = decodeString(new byte[] {});
        flagItem = decodeString(new byte[] {});
        stringFieldOneLabel = decodeString(new byte[] {});
        stringFieldTwoLabel = decodeString(new byte[] {});
        intFieldOneLabel = decodeString(new byte[] {});
        intFieldTwoLabel = decodeString(new byte[] {});
        intFieldThreeLabel = decodeString(new byte[] {});
        intFieldFourLabel = decodeString(new byte[] { 53, -19, -47, -85, 111,
                70, -101, -110, 71, 39, 26, 65, -20, -85, 103, 47, -14, -34,
                0 });
        secondFlagItem = decodeString(new byte[] {});
        stringFieldThreeLabel = decodeString(new byte[] {});
        savedMessage = decodeString(new byte[] {});
        // This string has to be decoded here, before initIntConstants runs in the static block,
        // because that method splits it into the int table.
        intConstantsEncoded = decodeString(new byte[] { 104, 5, 106, 79, 25,
                39, 80, 66, 58, 7, -120, -28, -13, 109, 10, -101, -72, -43,
                -102, -101, 41, 119, 0, 19, 106, 55, 88, 116, 123, -67, 58,
                -55, -49, -91, -54, -85, -17, -9, 86 });
    }

    // Every four chars of the encoded string form one int, high byte first.
    private static void initIntConstants() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        String s = intConstantsEncoded;
        // A length that is not a multiple of four drops the trailing chars; for example, 10 chars
        // give two ints.
        int n = s.length() / 4;
        intConstants = new int[n];
        for (int i = 0; i < n; i++) {
            // Shifted chars are combined with OR, so each is expected to fit in eight bits; chars
            // with codes 0, 0, 1 and 2 give 258.
            intConstants[i] = s.charAt(i * 4) << 24
                    | s.charAt(i * 4 + 1) << 16
                    | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    static {
        // initStrings must run first because initIntConstants reads the intConstantsEncoded value
        // it sets.
        initStrings();
        initIntConstants();
    }

    // The last two bytes hold a checksum of the decoded content.
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        // Every byte except the last two is content; each content byte at index i is XORed with
        // the low byte of i*13 and with the key byte at (i*7+3)&15, then the key byte at i&15 is
        // subtracted modulo 256.
        int contentLength = data.length - 2;
        byte[] decoded = new byte[contentLength];
        byte[] key = new byte[] {};
        for (int i = 0; i < contentLength; i++) {
            int v = (data[i] & 0xff) ^ ((i * 13) & 0xff)
                    ^ (key[(i * 7 + 3) & 0x0f] & 0xff);
            decoded[i] = (byte) ((v - (key[i & 0x0f] & 0xff)) & 0xff);
        }
        // A 16-bit rolling hash: checksum*31 plus each decoded byte, masked to 0xffff; decoded
        // bytes 65 and 66 give 65, then 65*31+66 = 2081, which must be stored as 0x08 0x21.
        int checksum = 0;
        for (int i = 0; i < contentLength; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xff)) & 0xffff;
        }
        int stored = ((data[contentLength] & 0xff) << 8)
                | (data[contentLength + 1] & 0xff);
        // A checksum mismatch or a failed UTF-8 conversion yields an empty string rather than an
        // exception, so callers get a blank label.
        if (checksum != stored) {
            return "";
        }
        try {
            return new String(decoded, 0, contentLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String nullToEmpty(String s) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        return s == null ? "" : s;
    }

    /**
     * Trims the field text and parses it as a signed decimal int; any exception from empty,
     * non-numeric or out-of-range text returns fallback, so " 42 " gives 42 and "abc" gives
     * fallback. The parsed value gets no range check.
     */
    private static int parseIntOr(TextField field, int fallback) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        try {
            return Integer.parseInt(field.getString().trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Builds the form from the current SettingsStore values; the append order below is the order
     * the items appear on screen, and commandAction reads the same fields back.
     */
    public OptionsForm2() {
        super(title);

        // Only the slot at intConstants[4] gets a label; the array length and that index both come
        // from the decoded table.
        String[] flagItems = new String[intConstants[1]];
        flagItems[intConstants[4]] = flagItem;
        flagGroup = new ChoiceGroup("", intConstants[3],
                flagItems, null);
        // Selection is applied only when the stored flag is true; otherwise the group keeps the
        // state it was created with.
        if (SettingsStore.soundOn) {
            flagGroup.setSelectedIndex(intConstants[4],
                    intConstants[1] != 0);
        }
        append(flagGroup);

        // A null stored string is shown as an empty field through nullToEmpty.
        stringFieldOne = new TextField(stringFieldOneLabel,
                nullToEmpty(SettingsStore.nickname),
                intConstants[5], intConstants[4]);
        append(stringFieldOne);

        stringFieldTwo = new TextField(stringFieldTwoLabel,
                nullToEmpty(SettingsStore.serverIds),
                intConstants[6], intConstants[4]);
        append(stringFieldTwo);

        // Numbers are shown in decimal through String.valueOf and read back with parseIntOr on
        // save.
        intFieldOne = new TextField(intFieldOneLabel,
                String.valueOf(SettingsStore.level),
                intConstants[2], intConstants[3]);
        append(intFieldOne);

        intFieldTwo = new TextField(intFieldTwoLabel,
                String.valueOf(SettingsStore.score),
                intConstants[2], intConstants[3]);
        append(intFieldTwo);

        intFieldThree = new TextField(intFieldThreeLabel,
                String.valueOf(SettingsStore.lives),
                intConstants[7], intConstants[3]);
        append(intFieldThree);

        intFieldFour = new TextField(intFieldFourLabel,
                String.valueOf(SettingsStore.volume),
                intConstants[7], intConstants[3]);
        append(intFieldFour);

        String[] secondFlagItems = new String[intConstants[1]];
        secondFlagItems[intConstants[4]] = secondFlagItem;
        secondFlagGroup = new ChoiceGroup("", intConstants[3],
                secondFlagItems, null);
        if (SettingsStore.vibrationOn) {
            secondFlagGroup.setSelectedIndex(intConstants[4],
                    intConstants[1] != 0);
        }
        append(secondFlagGroup);

        stringFieldThree = new TextField(stringFieldThreeLabel,
                nullToEmpty(SettingsStore.bannedIds),
                intConstants[6], intConstants[4]);
        append(stringFieldThree);

        // Registering this form as its own listener routes both commands to commandAction.
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        // Only the save command writes settings; any other command, including back, skips straight
        // to the screen switch and leaves the store untouched.
        if (c == saveCommand) {
            SettingsStore.soundOn =
                    flagGroup.isSelected(intConstants[4]);
            SettingsStore.vibrationOn =
                    secondFlagGroup.isSelected(intConstants[4]);
            // Strings are trimmed before storing, so leading or trailing spaces typed by the user
            // are dropped.
            SettingsStore.nickname =
                    stringFieldOne.getString().trim();
            SettingsStore.serverIds =
                    stringFieldTwo.getString().trim();
            SettingsStore.bannedIds =
                    stringFieldThree.getString().trim();
            // Unparseable number fields fall back to table constants, not to their previous
            // values: index 4 for level and score, 8 for lives and 1 for volume.
            SettingsStore.level =
                    parseIntOr(intFieldOne, intConstants[4]);
            SettingsStore.score =
                    parseIntOr(intFieldTwo, intConstants[4]);
            SettingsStore.lives =
                    parseIntOr(intFieldThree, intConstants[8]);
            SettingsStore.volume =
                    parseIntOr(intFieldFour, intConstants[1]);
            // Every store field is assigned before save(), so the persisted state reflects the
            // whole form; the message is shown only after saving.
            SettingsStore.save();
            Game.showMessage(savedMessage);
        }
        // Both paths end by handing the display back to the shared TouchCanvas instance.
        Display.getDisplay(GameMidlet.instance).setCurrent(TouchCanvas.instance);
    }
}
