/*
 * Builds a settings screen from the current GameSettings values and writes the edited values back
 * when the save command fires. A static initializer fills the labels and a table of int constants,
 * `keys`, before any instance exists; every command, field and choice group then takes its type,
 * size or index from `keys`. The constructor copies each setting into a widget, and
 * `commandAction` reads the widgets back, parsing numbers with fallbacks. It then persists the
 * settings, logs a message and hands the display back to the game canvas.
 */
package game22;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

// Form for editing the values kept in GameSettings; saving stores them and
// returns to the game canvas.
public final class ConfigForm extends Form implements CommandListener {

    // Packed int constants, four chars per value.
    private static String keyData;
    /**
     * Filled only by initKeys from keyData; the constructor and commandAction read it by fixed
     * index, so both rely on the static initializer having run first.
     */
    private static int[] keys;

    private static String title;
    private static String saveLabel;
    private static String backLabel;
    private static String musicItem;
    private static String vibrateItem;
    private static String nameLabel;
    private static String nicknameLabel;
    private static String scoreLabel;
    private static String levelLabel;
    private static String widthLabel;
    private static String heightLabel;
    private static String tagLabel;
    private static String savedMessage;

    private final ChoiceGroup musicToggle;
    private final TextField nameField;
    private final TextField nicknameField;
    private final TextField scoreField;
    private final TextField levelField;
    private final TextField widthField;
    private final TextField heightField;
    private final ChoiceGroup vibrateToggle;
    private final TextField tagField;

    private final Command backCommand;
    /**
     * Instance initializers run inside the constructor, after static initialization, so saveLabel
     * and keys are already set when this command is built.
     */
    private final Command saveCommand = new Command(saveLabel, keys[0], keys[1]);

    // Opaque predicate; the guarded branches never run.
    private static int guard;

    static {
        // Order matters: initKeys reads keyData, which only initStrings assigns.
        initStrings();
        initKeys();
    }

    private static void initStrings() {
        if (guard != guard) {
            int tmp = guard;
        }
        title         = decodeString(new byte[]{});
        saveLabel    = decodeString(new byte[]{});
        backLabel    = decodeString(new byte[]{});
        musicItem    = decodeString(new byte[]{});
        nameLabel    = decodeString(new byte[]{});
        nicknameLabel= decodeString(new byte[]{});
        scoreLabel   = decodeString(new byte[]{});

        levelLabel   = decodeString(new byte[]{});
        widthLabel   = decodeString(new byte[]{});
        heightLabel  = decodeString(new byte[]{53, -19, -47, -85, 111, 70, -101, -110, 71, 39, 26, 65, -20, -85, 103, 47, -14, -34, 0});
        vibrateItem  = decodeString(new byte[]{});
        tagLabel     = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        // The decoded text is not shown to the user; initKeys turns it into the int table.
        keyData       = decodeString(new byte[]{104, 5, 106, 79, 25, 39, 80, 66, 58, 7, -120, -28, -13, 109, 10, -101, -72, -43, -102, -101, 41, 119, 0, 19, 106, 55, 88, 116, 123, -67, 58, -55, -49, -91, -54, -85, -17, -9, 86});
    }

    private static void initKeys() {
        if (guard != guard) {
            int tmp = guard;
        }
        String s = keyData;
        // Integer division drops a trailing partial group, so a 10-char string yields 2 values and
        // its last 2 chars are ignored.
        int n = s.length() / 4;
        keys = new int[n];
        for (int i = 0; i < n; i++) {
            // Big-endian packing of four chars into one int; chars 0,0,1,2 give 0x00000102, which
            // is 258. The bytes stay separate only when every char is below 256.
            keys[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    |  s.charAt(i * 4 + 3);
        }
    }

    // The last two bytes hold a 16-bit checksum of the decoded text.
    private static String decodeString(byte[] enc) {
        if (guard != guard) {
            int tmp = guard;
        }
        // The last two input bytes are the checksum, not text, so they are excluded from the
        // decoded length.
        int len = enc.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with (i*13)&0xff and with a key byte chosen by (i*7+3)&15, then
            // has another key byte, chosen by i&15, subtracted from it. The cast keeps the low 8
            // bits.
            buf[i] = (byte) (((enc[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 15] & 0xff)) - (key[i & 15] & 0xff));
        }
        int check = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash kept to 16 bits: decoded bytes 0x41 then 0x42 give 65, then 65*31+66 =
            // 2081, which must match stored bytes 0x08, 0x21.
            check = (check * 31 + (buf[i] & 0xff)) & 0xffff;
        }
        // The stored checksum is big-endian: high byte first.
        int stored = ((enc[len] & 0xff) << 8) | (enc[len + 1] & 0xff);
        if (check != stored) {
            return "";
        }
        // A checksum mismatch or an encoding failure yields an empty string rather than an
        // exception.
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Each widget is filled from GameSettings at construction time, so a new form is needed to
     * show values changed elsewhere.
     */
    public ConfigForm() {
        super(title);
        backCommand = new Command(backLabel, keys[2], keys[3]);

        int musicChoiceType = keys[3];
        // A keys[1]-sized item array with a single label at index keys[4]. That same index is
        // later used to select and to read the toggle.
        String[] musicItems = new String[keys[1]];
        musicItems[keys[4]] = musicItem;
        musicToggle   = new ChoiceGroup("", musicChoiceType, musicItems, null);
        if (GameSettings.musicOn) {
            // The second argument is true only when keys[1] is nonzero. The item is only ever
            // selected here, never cleared, so it starts unselected unless musicOn is set.
            musicToggle.setSelectedIndex(keys[4], keys[1] != 0);
        }
        append(musicToggle);

        // nz keeps a null setting from reaching TextField as a null string.
        nameField     = new TextField(nameLabel,     nz(GameSettings.profileName), keys[5], keys[4]);
        append(nameField);
        nicknameField = new TextField(nicknameLabel, nz(GameSettings.unlockedList), keys[6], keys[4]);
        append(nicknameField);
        // The widget name and setting name differ: scoreField shows lastLevel, levelField shows
        // lives, widthField shows coins and heightField shows stage, and commandAction writes them
        // back in the same pairs.
        scoreField    = new TextField(scoreLabel,    String.valueOf(GameSettings.lastLevel), keys[2], keys[3]);
        append(scoreField);
        levelField    = new TextField(levelLabel,    String.valueOf(GameSettings.lives), keys[2], keys[3]);
        append(levelField);
        widthField    = new TextField(widthLabel,    String.valueOf(GameSettings.coins), keys[7], keys[3]);
        append(widthField);
        heightField   = new TextField(heightLabel,   String.valueOf(GameSettings.stage), keys[7], keys[3]);
        append(heightField);

        int vibrateChoiceType = keys[3];
        String[] vibrateItems = new String[keys[1]];
        vibrateItems[keys[4]] = vibrateItem;
        vibrateToggle = new ChoiceGroup("", vibrateChoiceType, vibrateItems, null);
        if (GameSettings.vibrationOn) {
            vibrateToggle.setSelectedIndex(keys[4], keys[1] != 0);
        }
        append(vibrateToggle);

        // Holds highScoreList, with the same length and constraint constants as nicknameField.
        tagField       = new TextField(tagLabel, nz(GameSettings.highScoreList), keys[6], keys[4]);
        append(tagField);

        // The form is its own listener, so both commands end up in commandAction.
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    private static String nz(String s) {
        if (guard != guard) {
            int tmp = guard;
        }
        return s == null ? "" : s;
    }

    /**
     * Used for every numeric field, so a bad entry never aborts the save.
     */
    private static int parseIntField(TextField f, int fallback) {
        if (guard != guard) {
            int tmp = guard;
        }
        try {
            // Surrounding spaces are trimmed first, so " 12 " gives 12. Empty, non-numeric or
            // out-of-range text throws and yields the fallback instead.
            return Integer.parseInt(f.getString().trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    // Stores the values on the save command; either way returns to the game canvas.
    @Override
    public void commandAction(Command c, Displayable d) {
        if (guard != guard) {
            int tmp = guard;
        }
        // Only save changes GameSettings; the back command skips straight to the display switch.
        if (c == saveCommand) {
            GameSettings.musicOn = musicToggle.isSelected(keys[4]);
            GameSettings.vibrationOn = vibrateToggle.isSelected(keys[4]);
            // Text settings are stored trimmed, so leading or trailing spaces typed by the user
            // are dropped.
            GameSettings.profileName     = nameField.getString().trim();
            GameSettings.unlockedList  = nicknameField.getString().trim();
            GameSettings.highScoreList         = tagField.getString().trim();

            // Each numeric field has its own fallback index: keys[4] for lastLevel and lives,
            // keys[8] for coins and keys[1] for stage.
            GameSettings.lastLevel     = parseIntField(scoreField, keys[4]);
            GameSettings.lives      = parseIntField(levelField, keys[4]);

            GameSettings.coins        = parseIntField(widthField, keys[8]);

            GameSettings.stage       = parseIntField(heightField, keys[1]);
            // Persisting comes after every field is assigned, so the stored copy holds the
            // complete new set.
            GameSettings.save();
            GameController.logMessage(savedMessage);
        }
        // Both commands end here, so the canvas comes back whether or not anything was saved.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }
}
