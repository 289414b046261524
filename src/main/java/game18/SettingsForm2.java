/*
 * Edits two int-array lists and their enabled flags held as static state in Game, with one choice
 * group for the flags and a text field per list. getInstance lazily builds one shared form whose
 * constructor reads Game's lists and flags once. On OK, commandAction parses both fields and
 * derives each flag. It then rebuilds the converted lists, persists a semicolon-joined record
 * through RMS.save, resets related runtime state for disabled lists and shows a summary. Any
 * command then returns the display to TouchCanvas.instance, and labels and an int table are
 * decoded in a static block before any of this runs.
 */
package game18;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm2 extends Form implements CommandListener {

    private static String title;
    private static String okLabel;
    private static String cancelLabel;
    private static String choiceLabel;
    private static String choiceItemOne;
    private static String choiceItemTwo;
    private static String nameFieldLabel;
    private static String valueFieldLabel;
    private static String storeName;
    private static String savePrefix;
    private static String messagePrefix;
    private static String emptyPlaceholder;
    private static String separator;
    /**
     * Holds the single form built by getInstance; it is reused on every later call, so its fields
     * keep whatever text they last held.
     */
    private static SettingsForm2 instance;
    /**
     * Indices 0 through 5 are read here, so the decoded table needs at least six entries.
     */
    private static int[] intConstants;
    private static String intConstantsEncoded;
    // Only read by guards that are always false.
    private static int opaqueFlag;

    private final Command okCommand =
        new Command(okLabel, intConstants[0], intConstants[1]);
    private final Command cancelCommand =
        new Command(cancelLabel, intConstants[2], intConstants[3]);
    private final ChoiceGroup choiceGroup;
    private final TextField nameField;
    private final TextField valueField;

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        title = decodeString(new byte[] {});
        okLabel = decodeString(
                new byte[] { 64, 0, 91, 32, -119, 63 });
        cancelLabel = decodeString(new byte[] {});
        choiceLabel = decodeString(new byte[] {});
        choiceItemOne = decodeString(new byte[] {});
        choiceItemTwo = decodeString(new byte[] {});
        nameFieldLabel = decodeString(new byte[] {});
        valueFieldLabel = decodeString(new byte[] {});
        storeName = decodeString(new byte[] {});
        savePrefix = decodeString(new byte[] {});
        messagePrefix = decodeString(new byte[] {});
        emptyPlaceholder = decodeString(new byte[] {});
        separator = decodeString(new byte[] {});
        // Decoded before initIntConstants in the static block, which splits this string into ints.
        intConstantsEncoded = decodeString(new byte[] {});
    }

    // Every four chars of the encoded string form one int, high byte first.
    private static void initIntConstants() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        String s = intConstantsEncoded;
        int n = s.length() / 4;
        intConstants = new int[n];
        for (int i = 0; i < n; i++) {
            // Four chars per int, high byte first, combined with OR; chars with codes 0, 0, 1 and
            // 2 give 258, and trailing chars beyond a multiple of four are ignored.
            intConstants[i] = s.charAt(i * 4) << 24
                    | s.charAt(i * 4 + 1) << 16
                    | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    static {
        initStrings();
        initIntConstants();
    }

    // The last two bytes hold a checksum of the decoded content.
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        // Same scheme as the checksum below expects: the last two bytes are a big-endian 16-bit
        // hash of the decoded content, and any mismatch or UTF-8 failure returns an empty string.
        int contentLength = data.length - 2;
        byte[] decoded = new byte[contentLength];
        byte[] key = new byte[] {};
        for (int i = 0; i < contentLength; i++) {
            int v = (data[i] & 0xff) ^ ((i * 13) & 0xff)
                    ^ (key[(i * 7 + 3) & 0x0f] & 0xff);
            decoded[i] = (byte) ((v - (key[i & 0x0f] & 0xff)) & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < contentLength; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xff)) & 0xffff;
        }
        int stored = ((data[contentLength] & 0xff) << 8)
                | (data[contentLength + 1] & 0xff);
        if (checksum != stored) {
            return "";
        }
        try {
            return new String(decoded, 0, contentLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Private so that getInstance is the only way to build the form; field text and selections
     * come from Game state at that single moment.
     */
    private SettingsForm2() {
        super(title);
        // The array length and both slot indices are read from the decoded table.
        String[] items = new String[intConstants[3]];
        items[intConstants[4]] = choiceItemOne;
        items[intConstants[1]] = choiceItemTwo;
        choiceGroup = new ChoiceGroup(choiceLabel, intConstants[3],
                items, null);
        // Both selections are set explicitly from the Game flags, whether true or false.
        choiceGroup.setSelectedIndex(intConstants[4], Game.scheduleEnabled);
        choiceGroup.setSelectedIndex(intConstants[1], Game.secondScheduleEnabled);
        append(choiceGroup);
        // An empty list shows as an empty field; otherwise the text is Game.formatCoordinateList
        // output.
        nameField = new TextField(nameFieldLabel, decodeChars(Game.schedule),
                intConstants[5], intConstants[4]);
        append(nameField);
        valueField = new TextField(valueFieldLabel, decodeChars(Game.secondSchedule),
                intConstants[5], intConstants[4]);
        append(valueField);
        addCommand(okCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    public static SettingsForm2 getInstance() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        // Not synchronized; the first call creates the form and later calls return it unchanged,
        // so changes Game makes afterwards are not shown when the form is reopened.
        if (instance == null) {
            instance = new SettingsForm2();
        }
        return instance;
    }

    private static String decodeChars(int[] codes) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        return codes.length == 0 ? "" : Game.formatCoordinateList(codes);
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        // Only OK applies changes; cancel or any other command just switches back, leaving any
        // edited text in the reused fields.
        if (c == okCommand) {
            // Both lists are parsed before the flags, since each flag depends on its parsed list
            // being non-empty.
            Game.schedule = Game.parseCoordinateList(nameField.getString());
            Game.secondSchedule = Game.parseCoordinateList(valueField.getString());
            // The conditional binds after &&, so the flag takes the low bit of intConstants[1]
            // only when the box is ticked and the parsed list has at least one entry; ticked with
            // an empty list, or unticked, takes the low bit of intConstants[4].
            Game.scheduleEnabled = choiceGroup.isSelected(intConstants[4])
                    && Game.schedule.length > 0 ? ((intConstants[1] & 1) != 0)
                    : ((intConstants[4] & 1) != 0);
            Game.secondScheduleEnabled = choiceGroup.isSelected(intConstants[1])
                    && Game.secondSchedule.length > 0 ? ((intConstants[1] & 1) != 0)
                    : ((intConstants[4] & 1) != 0);
            // Converted copies are rebuilt from the freshly parsed lists so they stay in step with
            // them.
            Game.scheduleConverted = Game.convertAll(Game.schedule);
            Game.secondScheduleConverted = Game.convertAll(Game.secondSchedule);
            // Writes savePrefix, then the two flags as 1 or 0 and the two lists, joined by
            // semicolons, with a dash for an empty list; enabled, disabled, a list formatted as X
            // and an empty list give savePrefix followed by 1;0;X;-.
            RMS.save(storeName,
                    new StringBuilder(savePrefix)
                            .append(Game.scheduleEnabled ? "1" : "0")
                            .append(";")
                            .append(Game.secondScheduleEnabled ? "1" : "0")
                            .append(";")
                            .append(Game.schedule.length == 0 ? "-"
                                    : Game.formatCoordinateList(Game.schedule))
                            .append(";")
                            .append(Game.secondSchedule.length == 0 ? "-"
                                    : Game.formatCoordinateList(Game.secondSchedule))
                            .toString());
            // A list that ends up disabled has its related runtime state reset to intConstants[4]
            // != 0; an enabled list leaves that state alone.
            if (!Game.scheduleEnabled) {
                Game.scheduleActive = intConstants[4] != 0;
            }
            if (!Game.secondScheduleEnabled) {
                AppSession.suspended = intConstants[4] != 0;
            }
            // The summary shows each enabled list formatted, or emptyPlaceholder for a disabled
            // one, joined by separator.
            Game.showMessage(new StringBuilder(messagePrefix)
                    .append(Game.scheduleEnabled ? Game.formatCoordinateList(Game.schedule)
                            : emptyPlaceholder)
                    .append(separator)
                    .append(Game.secondScheduleEnabled
                            ? Game.formatCoordinateList(Game.secondSchedule)
                            : emptyPlaceholder)
                    .toString());
        }
        // Every command ends here, returning the display to the shared TouchCanvas instance.
        Display.getDisplay(GameMidlet.instance).setCurrent(TouchCanvas.instance);
    }
}
