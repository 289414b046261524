/*
 * Lets the player edit two coordinate lists and switch each one on or off, then stores the result
 * and returns to the game canvas. The constructor fills a choice group and two text fields from
 * GameLoop2's current flags and lists, using GameLoop2.formatRanges to render the lists. On save,
 * commandAction parses the fields back, recomputes the flags and derived arrays in GameLoop2,
 * writes one record through RMS.saveString and logs a summary. The static initializer fills the
 * labels and the int table that supplies every index, size and command argument, and it finishes
 * before any instance exists.
 */
package game7;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class CredentialsForm extends Form implements CommandListener {

    /**
     * Built on the first getInstance call and reused afterwards, so only the constructor copies
     * GameLoop2 state into the fields.
     */
    private static CredentialsForm instance;

    private final TextField nameField;
    private final TextField secondField;
    private final ChoiceGroup optionGroup;

    /**
     * Instance initializers read keyTable, which the static block has already filled, and
     * commandAction tells the two commands apart by reference.
     */
    private final Command saveCommand = new Command(saveLabel, keyTable[0], keyTable[1]);
    private final Command backCommand = new Command(backLabel, keyTable[2], keyTable[3]);

    private CredentialsForm() {
        super(formTitle);
        String label = optionGroupLabel;
        int count = keyTable[3];
        // keyTable[3] is used both as the array length and, via count, as the ChoiceGroup type
        // argument; the two texts go at keyTable[4] and keyTable[1], the same indices read back on
        // save.
        String[] choices = new String[keyTable[3]];
        choices[keyTable[4]] = firstChoiceText;
        choices[keyTable[1]] = secondChoiceText;
        optionGroup = new ChoiceGroup(label, count, choices, null);

        // The selection mirrors the current GameLoop2 flags, so the form shows the last saved
        // state when it is first built.
        optionGroup.setSelectedIndex(keyTable[4], GameLoop2.paused3);
        optionGroup.setSelectedIndex(keyTable[1], GameLoop2.hasCoords);
        append(optionGroup);

        // TextField rejects initial text longer than its maximum size (keyTable[5]), so a long
        // range string from decodeText would make construction throw.
        nameField = new TextField(nameFieldLabel, decodeText(GameLoop2.rowCoords), keyTable[5], keyTable[4]);
        append(nameField);

        secondField = new TextField(secondFieldLabel, decodeText(GameLoop2.secondCoords), keyTable[5], keyTable[4]);
        append(secondField);

        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    private static String formTitle, optionGroupLabel, firstChoiceText, secondChoiceText;
    private static String nameFieldLabel, secondFieldLabel, saveLabel, backLabel;
    private static String storeName, savePrefix, summaryPrefix, emptyMarker, separator;
    private static String keyData;
    private static int[] keyTable;

    public static CredentialsForm getInstance() {
        if (guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        if (instance == null) {
            instance = new CredentialsForm();
        }
        return instance;
    }

    private static String decodeText(int[] values) {
        if (guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        // An empty list gives an empty field without calling formatRanges.
        if (values.length == 0) {
            return "";
        }
        return GameLoop2.formatRanges(values);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (guardFlag != guardFlag) {
            int guard = guardFlag;
        }

        if (command == saveCommand) {
            // Both lists are parsed first because the flag, derived-array and record steps below
            // all read the new values.
            GameLoop2.rowCoords = GameLoop2.parseCoordinates(nameField.getString());
            GameLoop2.secondCoords = GameLoop2.parseCoordinates(secondField.getString());

            // An option stays enabled only when its list is not empty
            GameLoop2.paused3 = optionGroup.isSelected(keyTable[4]) && GameLoop2.rowCoords.length > 0
                            ? ((keyTable[1] & 1) != 0) : ((keyTable[4] & 1) != 0);
            GameLoop2.hasCoords = optionGroup.isSelected(keyTable[1]) && GameLoop2.secondCoords.length > 0
                                   ? ((keyTable[1] & 1) != 0) : ((keyTable[4] & 1) != 0);

            // The derived arrays are rebuilt from the freshly parsed lists, so they stay in step
            // with rowCoords and secondCoords.
            GameLoop2.dayMarks = GameLoop2.mapIndices(GameLoop2.rowCoords);
            GameLoop2.buildingCounts = GameLoop2.mapIndices(GameLoop2.secondCoords);

            // An empty list is written as "-", so none of the four ;-separated parts is blank; for
            // example, first flag on, second off and an empty second list gives savePrefix +
            // "1;0;<ranges>;-".
            String payload1 = GameLoop2.rowCoords.length == 0
                    ? "-" : GameLoop2.formatRanges(GameLoop2.rowCoords);
            String payload2 = GameLoop2.secondCoords.length == 0
                    ? "-" : GameLoop2.formatRanges(GameLoop2.secondCoords);

            String serialised = new StringBuilder(savePrefix).append(GameLoop2.paused3 ? "1" : "0")
                    .append(";").append(GameLoop2.hasCoords ? "1" : "0")
                    .append(";").append(payload1).append(";").append(payload2).toString();
            RMS.saveString(storeName, serialised);

            // Only a disabled option changes GameLoop2.running or SessionManager.suspended; an
            // enabled one leaves that flag as it was.
            if (!GameLoop2.paused3) {
                GameLoop2.running = (keyTable[4] != 0);
            }
            if (!GameLoop2.hasCoords) {
                SessionManager.suspended = (keyTable[4] != 0);
            }

            // Each list appears in the summary only when its option ended up enabled, and
            // emptyMarker stands in for it otherwise.
            String notice = new StringBuilder(summaryPrefix)
                    .append(GameLoop2.paused3 ? GameLoop2.formatRanges(GameLoop2.rowCoords) : emptyMarker)
                    .append(separator)
                    .append(GameLoop2.hasCoords ? GameLoop2.formatRanges(GameLoop2.secondCoords) : emptyMarker)
                    .toString();
            GameLoop2.logMessage(notice);
        }
        // Runs for every command, so Back also returns to the game canvas, leaving all state
        // untouched.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    private static void initStrings() {
        if (guardFlag != guardFlag) {
            int guard = guardFlag;
        }

        formTitle = decodeString(new byte[]{});
        optionGroupLabel = decodeString(new byte[]{});
        firstChoiceText = decodeString(new byte[]{});
        secondChoiceText = decodeString(new byte[]{});
        nameFieldLabel = decodeString(new byte[]{});
        secondFieldLabel = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{64, 0, 91, 32, -119, 63});
        backLabel = decodeString(new byte[]{});
        storeName = decodeString(new byte[]{});
        savePrefix = decodeString(new byte[]{});
        summaryPrefix = decodeString(new byte[]{});
        emptyMarker = decodeString(new byte[]{});
        separator = decodeString(new byte[]{});
        keyData = decodeString(new byte[]{});
    }

    // Packs every four chars of keyData into one int
    private static void initKeys() {
        if (guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        // Each group of four chars is shifted by 24, 16, 8 and 0 and ORed, e.g. codes 0,0,1,2 give
        // 258; n uses integer division, so 9 chars yield two entries and the last char is ignored.
        String data = keyData;
        int n = data.length() / 4;
        keyTable = new int[n];
        for (int i = 0; i < n; i++) {
            int b0 = (int) data.charAt(i * 4);
            int b1 = (int) data.charAt(i * 4 + 1);
            int b2 = (int) data.charAt(i * 4 + 2);
            int b3 = (int) data.charAt(i * 4 + 3);
            keyTable[i] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
        }
    }

    static {
        // initKeys reads keyData, which initStrings assigns, so this order must stay.
        initStrings();
        initKeys();
    }

    /**
     * Keeps its default value, because no code in this class assigns it.
     */
    private static int guardFlag;

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
    private static String decodeString(byte[] data) {
        if (guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        // The last two bytes are not decoded; they are read below as a big-endian 16-bit checksum,
        // e.g. 0x00,0x21 gives 33.
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int deriv = (i * 13) & 0xFF;
            int ki = (i * 7 + 3) & 0xF;
            decoded[i] = (byte)((data[i] & 0xFF ^ deriv ^ key[ki] & 0xFF) - (key[(i) & 0xF] & 0xFF) & 0xFF);
        }
        // A rolling hash masked to 16 bits after each step, e.g. bytes 1,2 give 1 and then
        // 1*31+2=33, which must equal the stored value.
        int h = 0;
        for (int i = 0; i < len; i++) {
            h = (h * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (h != stored) {
            return "";
        }
        // A failure to read the bytes as UTF-8 also yields an empty string.
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
