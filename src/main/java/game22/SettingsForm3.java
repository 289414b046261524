/*
 * Edits two coordinate lists held in GameController and the two flags that enable them, through a
 * single lazily created form. The constructor copies the current lists and flags into a two-item
 * choice group and two text fields. On OK, `commandAction` parses both lists and recomputes the
 * flags and derived arrays. It saves a semicolon-separated record to RMS, clears some runtime
 * state for disabled lists, and logs a summary. Both OK and cancel return to the game canvas.
 */
package game22;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

// Form for editing two coordinate lists and their enable flags; the result is
// written to the record store and reported through the game log.
public final class SettingsForm3 extends Form implements CommandListener {

    // Packed int constants, four chars per value.
    private static String keyData;
    /**
     * Built from keyData by initKeys and read by fixed index for command types, choice indices and
     * field sizes.
     */
    private static int[] keys;

    private static String title;
    private static String okLabel;
    private static String cancelLabel;

    private static String choiceLabel;
    private static String firstItemLabel;
    private static String secondItemLabel;
    private static String firstLabel;
    private static String secondLabel;
    private static String storeKey;
    private static String savePrefix;

    private static String resultPrefix;
    private static String emptyMarker;
    private static String separator;

    /**
     * Initialized during construction, after the static block has set okLabel and keys.
     */
    private final Command okCommand = new Command(okLabel, keys[0], keys[1]);
    private final Command cancelCommand = new Command(cancelLabel, keys[2], keys[3]);
    private final ChoiceGroup choiceGroup;
    private final TextField firstField;
    private final TextField secondField;
    /**
     * Holds the single form created by getInstance; the same object is reused on later calls.
     */
    private static SettingsForm3 instance;
    // Opaque predicate; the guarded branches never run.
    private static int guard;


    private static void initStrings() {
        if (guard != guard) {
            int tmp = guard;
        }
        title = decodeString(new byte[]{});
        okLabel = decodeString(new byte[]{64, 0, 91, 32, -119, 63});
        cancelLabel = decodeString(new byte[]{});
        choiceLabel = decodeString(new byte[]{});
        firstItemLabel = decodeString(new byte[]{});
        secondItemLabel = decodeString(new byte[]{});
        firstLabel = decodeString(new byte[]{});

        secondLabel = decodeString(new byte[]{});
        storeKey = decodeString(new byte[]{});
        savePrefix = decodeString(new byte[]{});
        resultPrefix = decodeString(new byte[]{});
        emptyMarker = decodeString(new byte[]{});

        separator = decodeString(new byte[]{});
        keyData = decodeString(new byte[]{});
    }

    private static void initKeys() {
        if (guard != guard) {
            int tmp = guard;
        }
        String s = keyData;
        int n = s.length() / 4;
        keys = new int[n];
        for (int i = 0; i < n; i++) {
            keys[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    |  s.charAt(i * 4 + 3);
        }
    }
    static {
        // initKeys depends on keyData, which initStrings sets.
        initStrings();
        initKeys();
    }

    /**
     * The form is built on the first call only, so its fields show the GameController values from
     * that moment. Text typed before cancel stays in the fields the next time the form is shown.
     */
    public static SettingsForm3 getInstance() {
        if (guard != guard) {
            int tmp = guard;
        }
        if (instance == null) {
            instance = new SettingsForm3();
        }
        return instance;
    }

    private SettingsForm3() {
        super(title);

        // keys[3] serves both as the ChoiceGroup type and as the item-array length. Index keys[4]
        // holds the first item and keys[1] the second.
        int presetCount = keys[3];
        String[] presets = new String[keys[3]];
        presets[keys[4]] = firstItemLabel;
        presets[keys[1]] = secondItemLabel;
        choiceGroup = new ChoiceGroup(choiceLabel, presetCount, presets, null);
        // Each item's initial check state mirrors a GameController flag: the first is connecting,
        // the second dayCheckEnabled.
        choiceGroup.setSelectedIndex(keys[4], GameController.connecting);
        choiceGroup.setSelectedIndex(keys[1], GameController.dayCheckEnabled);
        append(choiceGroup);

        // Both fields share the length limit keys[5] and the constraint keys[4].
        firstField = new TextField(firstLabel, toText(GameController.offsetSources), keys[5], keys[4]);
        append(firstField);
        secondField = new TextField(secondLabel, toText(GameController.columnPaths), keys[5], keys[4]);
        append(secondField);

        addCommand(okCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    /**
     * An empty array becomes an empty field instead of going through formatList.
     */
    private static String toText(int[] data) {
        if (guard != guard) {
            int tmp = guard;
        }
        if (data.length == 0) {
            return "";
        }
        return GameController.formatList(data);
    }

    private static String decodeString(byte[] enc) {
        if (guard != guard) {
            int tmp = guard;
        }
        int len = enc.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Same per-byte transform as in ConfigForm: two XORs, one with (i*13)&0xff and one
            // with a key byte, then a key-byte subtraction, truncated to 8 bits.
            buf[i] = (byte) (((enc[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 15] & 0xff)) - (key[i & 15] & 0xff));
        }
        // The last two bytes hold a 16-bit checksum of the decoded text.
        int check = 0;
        for (int i = 0; i < len; i++) {
            check = (check * 31 + (buf[i] & 0xff)) & 0xffff;
        }
        // A mismatch between the stored big-endian checksum and the recomputed one makes the
        // string empty.
        int stored = ((enc[len] & 0xff) << 8) | (enc[len + 1] & 0xff);
        if (check != stored) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void commandAction(javax.microedition.lcdui.Command command, Displayable displayable) {
        if (guard != guard) {
            int tmp = guard;
        }
        if (command == okCommand) {
            // Both lists are re-parsed from whatever the fields now contain before any flag is
            // decided.
            GameController.offsetSources = GameController.parseCoordinates(firstField.getString());
            GameController.columnPaths = GameController.parseCoordinates(secondField.getString());

            // A flag takes the keys[1]-derived value only when its box is ticked and its parsed
            // list has at least one entry; a ticked box with an empty list falls back to the
            // keys[4]-derived value.
            GameController.connecting = choiceGroup.isSelected(keys[4]) && GameController.offsetSources.length > 0 ? (keys[1] & 1) != 0 : (keys[4] & 1) != 0;

            GameController.dayCheckEnabled = choiceGroup.isSelected(keys[1]) && GameController.columnPaths.length > 0 ? (keys[1] & 1) != 0 : (keys[4] & 1) != 0;
            // The derived arrays are recomputed from the new lists, keeping them in step with what
            // was just parsed.
            GameController.offsetValues = GameController.decodePositions(GameController.offsetSources);
            GameController.columnCounts = GameController.decodePositions(GameController.columnPaths);
            // The record is savePrefix, flag, flag, then both lists, separated by ";". With
            // connecting on, dayCheck off, offsets formatted as F and no columns, the text after
            // savePrefix is 1;0;F;-.
            StringBuilder sb = new StringBuilder(savePrefix);
            sb.append(GameController.connecting ? "1" : "0").append(";");
            sb.append(GameController.dayCheckEnabled ? "1" : "0").append(";");
            sb.append(GameController.offsetSources.length == 0 ? "-" : GameController.formatList(GameController.offsetSources));
            sb.append(";");
            sb.append(GameController.columnPaths.length == 0 ? "-" : GameController.formatList(GameController.columnPaths));

            // The record is written under storeKey whether or not anything changed.
            RMS.save(storeKey, sb.toString());
            // These runtime flags are touched only when the matching list ends up disabled, and
            // are then set from whether keys[4] is nonzero; an enabled list leaves them unchanged.
            if (!GameController.connecting) {
                GameController.running2 = keys[4] != 0;
            }
            if (!GameController.dayCheckEnabled) {
                GameCore.suspended = keys[4] != 0;
            }
            // The log line shows each list only when its flag is on and emptyMarker otherwise,
            // with separator between the two.
            StringBuilder sb2 = new StringBuilder(resultPrefix);
            sb2.append(GameController.connecting ? GameController.formatList(GameController.offsetSources) : emptyMarker);
            sb2.append(separator);
            sb2.append(GameController.dayCheckEnabled ? GameController.formatList(GameController.columnPaths) : emptyMarker);
            GameController.logMessage(sb2.toString());
        }
        // OK and cancel both return to the canvas; cancel changes no stored or runtime state.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }
}
