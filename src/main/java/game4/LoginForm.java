/*
 * Shows a single shared form with a two-item choice group and two text fields, prefilled from
 * GameController's flags and coordinate arrays. On save, commandAction parses both fields back
 * into int arrays and recomputes the two flags from the checkboxes and whether each array is
 * empty. It then refreshes the packed arrays, stores a semicolon-separated record through RMS and
 * logs a summary. Every command ends by showing GameCanvas again. The static block fills the
 * labels and intTable before any instance can be built.
 */
package game4;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class LoginForm extends Form implements CommandListener {

    private final Command saveCommand;
    private final TextField nameField;
    private final TextField keyField;
    private final ChoiceGroup choiceGroup;
    private final Command cancelCommand;

    private static String title;
    private static String saveLabel;
    private static String cancelLabel;
    private static String choiceLabel;
    private static String choiceItem;
    private static String nameLabel;
    private static String keyFieldLabel;
    private static String recordKey;
    private static String recordPrefix;
    private static String messagePrefix;
    private static String emptyMarker;
    private static String separator;
    /**
     * Integers unpacked from intTableData. Every command type, priority, array size, index and
     * field limit here comes from it, so it must be filled before the constructor runs.
     */
    private static int[] intTable;
    private static String intTableData;
    private static String choiceItem2;
    /**
     * Built once by getInstance; the fields are prefilled only at construction, so the form is not
     * refilled from GameController on later shows.
     */
    private static LoginForm instance;
    private static int unusedFlag;

    private LoginForm() {
        super(title);
        this.saveCommand = new Command(saveLabel, intTable[0], intTable[1]);
        this.cancelCommand = new Command(cancelLabel, intTable[2], intTable[3]);
        String label = choiceLabel;
        int choiceType = intTable[3];
        // The choice array is sized by intTable[3] and filled at the indices intTable[4] and
        // intTable[1], which commandAction reads back.
        String[] items = new String[intTable[3]];
        items[intTable[4]] = choiceItem;
        items[intTable[1]] = choiceItem2;
        this.choiceGroup = new ChoiceGroup(label, choiceType, items, null);
        // The starting selection mirrors the current GameController flags at the same two indices.
        this.choiceGroup.setSelectedIndex(intTable[4], GameController.musicOn);
        this.choiceGroup.setSelectedIndex(intTable[1], GameController.autoSave2);
        this.append(this.choiceGroup);
        // Both text fields start with their coordinate array as text, or empty when the array has
        // no elements, and share one size and constraints entry.
        this.append(this.nameField = new TextField(nameLabel, textOrEmpty(GameController.bestPosX), intTable[5], intTable[4]));
        this.append(this.keyField = new TextField(keyFieldLabel, textOrEmpty(GameController.posX), intTable[5], intTable[4]));
        this.addCommand(this.saveCommand);
        this.addCommand(this.cancelCommand);
        this.setCommandListener(this);
    }

    private static void initIntTable() {
        if(unusedFlag != unusedFlag) {
            unusedFlag++;
        }
        String data = intTableData;
        // Four characters make one int, most significant first; a trailing remainder of one to
        // three characters is ignored.
        int count = data.length() / 4;
        intTable = new int[count];

        for(int i = 0; i < count; ++i) {
            // Example: characters with codes 0, 0, 1, 2 give 1<<8 | 2 = 258.
            intTable[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }

    public static LoginForm getInstance() {
        if(unusedFlag != unusedFlag) {
            unusedFlag++;
        }
        // Created on the first call; the static block has already set the strings and intTable by
        // then.
        if(instance == null) {
            instance = new LoginForm();
        }

        return instance;
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if(unusedFlag != unusedFlag) {
            ++unusedFlag;
        }

        // Only the save command changes state; any other command, cancel included, just switches
        // the display back.
        if(command == this.saveCommand) {
            // The arrays are parsed before the flags below, because each flag depends on whether
            // its array came out empty.
            GameController.bestPosX = GameController.parseCoordinates(this.nameField.getString());
            GameController.posX = GameController.parseCoordinates(this.keyField.getString());
            // A flag takes the low bit of intTable[1] only when its box is checked and its array
            // has at least one element. Otherwise it takes the low bit of intTable[4], so a
            // checked box with an empty field resolves like an unchecked one.
            GameController.musicOn = this.choiceGroup.isSelected(intTable[4]) && GameController.bestPosX.length > 0?(intTable[1] & 1) != 0:(intTable[4] & 1) != 0;
            GameController.autoSave2 = this.choiceGroup.isSelected(intTable[1]) && GameController.posX.length > 0?(intTable[1] & 1) != 0:(intTable[4] & 1) != 0;
            // The packed forms are rebuilt from the just-parsed arrays so they stay in step with
            // them.
            GameController.colorTable = GameController.packCoordinates(GameController.bestPosX);
            GameController.bonusValues = GameController.packCoordinates(GameController.posX);
            StringBuilder record = (new StringBuilder(recordPrefix)).append(GameController.musicOn?"1":"0").append(";");
            String autoSaveFlag = GameController.autoSave2?"1":"0";
            // Record layout is prefix, flag, ";", flag, ";", array, ";", array, with "-" for an
            // empty array. Example: flags true/false, first array empty, second {3,4} gives prefix
            // + "1;0;-;" + formatIntArray({3,4}).
            RMS.save(recordKey, record.append(autoSaveFlag).append(";").append(GameController.bestPosX.length == 0?"-":GameController.formatIntArray(GameController.bestPosX)).append(";").append(GameController.posX.length == 0?"-":GameController.formatIntArray(GameController.posX)).toString());
            // Clearing a flag also resets a related state value; setting it leaves that value
            // untouched.
            if(!GameController.musicOn) {
                GameController.running2 = intTable[4] != 0;
            }

            if(!GameController.autoSave2) {
                SessionManager.suspended = intTable[4] != 0;
            }

            // Each side of the log line shows its array only when its flag ended up true,
            // otherwise emptyMarker; separator joins the two sides.
            GameController.logMessage((new StringBuilder(messagePrefix)).append(GameController.musicOn?GameController.formatIntArray(GameController.bestPosX):emptyMarker).append(separator).append(GameController.autoSave2?GameController.formatIntArray(GameController.posX):emptyMarker).toString());
        }

        // Runs for every command, so both save and cancel return to the game canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    private static void initStrings() {
        if(unusedFlag != unusedFlag) {
            ++unusedFlag;
        }

        title = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{
                64, 0, 91, 32, (byte) 0x89, 63 });
        cancelLabel = decodeString(new byte[]{});
        choiceLabel = decodeString(new byte[]{});
        choiceItem = decodeString(new byte[]{});
        choiceItem2 = decodeString(new byte[]{});
        nameLabel = decodeString(new byte[]{});
        keyFieldLabel = decodeString(new byte[]{});
        recordKey = decodeString(new byte[]{});

        recordPrefix = decodeString(new byte[]{});
        messagePrefix = decodeString(new byte[]{});
        emptyMarker = decodeString(new byte[]{});
        separator = decodeString(new byte[]{});
        intTableData = decodeString(new byte[]{});
    }

    private static String textOrEmpty(int[] values) {
        if(unusedFlag != unusedFlag) {
            ++unusedFlag;
        }

        // An empty array yields an empty field without calling formatIntArray.
        return values.length == 0?"":GameController.formatIntArray(values);
    }

    static {
        // Order matters: initIntTable parses intTableData, which initStrings assigns.
        initStrings();
        initIntTable();
    }

    /**
     * String decoder.
     *
     * Transform: output[i] = (data[i] ^ (i*13) ^ key[(i*7+3)&15]) - key[i&15];
     * the last two bytes of data hold a 16-bit checksum of the output.
     * Returns empty string on invalid data.
     */
    private static String decodeString(byte[] data) {
        if (unusedFlag != unusedFlag) {
            ++unusedFlag;
        }

        // The last two bytes are the checksum, not text, so only data.length - 2 bytes are
        // decoded.
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Both key indices are masked to 0..15, so the key is read cyclically.
            decoded[i] = (byte) ((data[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash kept to 16 bits. Example: decoded bytes {1, 2} give 1, then 1*31+2 =
            // 33, so the stored bytes must be 0x00, 0x21.
            hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // The checksum is big-endian: data[len] is the high byte.
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        // A mismatch yields an empty string instead of wrongly decoded text.
        if (hash != stored) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
