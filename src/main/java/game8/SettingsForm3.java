/*
 * Provides one shared settings form for a flag and two integers, backed by Settings2.enabled,
 * routeX and scheduleMinute. getInstance builds it lazily. commandAction and loadSettings both
 * clear the cached instance, so the next form is built from the current Settings2 values.
 * saveSettings writes the values as a newline-separated record through RMS, and loadSettings reads
 * that record back with split. As in the static block, the strings are decoded before the
 * constants are built.
 */
package game8;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm3
extends Form
implements CommandListener {
    private static String title;
    private static String cancelLabel;
    private static String saveLabel;
    private static String flagLabel;
    private static String firstFieldLabel;
    private static String secondFieldLabel;
    private static String storeKey;
    private static String reloadKey;
    private final ChoiceGroup flagChoice;
    private final TextField firstField;
    private final TextField secondField;
    /**
     * Built before the constructor body runs, so it relies on the static block having filled
     * constants.
     */
    private final Command saveCommand = new Command(saveLabel, constants[0], constants[1]);
    private final Command cancelCommand;
    private static String constantsSource;
    private static int[] constants;
    /**
     * Cleared after the form closes and after a load, so a cached form never shows values older
     * than Settings2.
     */
    private static SettingsForm3 instance;
    private static int opaque;

    private SettingsForm3() {
        super(title);
        int n = opaque;
        this.cancelCommand = new Command(cancelLabel, constants[2], constants[3]);
        String[] choices = new String[constants[1]];
        choices[constants[4]] = flagLabel;
        this.flagChoice = new ChoiceGroup("", constants[3], choices, null);
        if (Settings2.enabled) {
            this.flagChoice.setSelectedIndex(constants[4], constants[1] != 0);
        }
        this.append(this.flagChoice);
        // A negative stored value is shown as "0": routeX of -1 opens with "0" in the field.
        this.append(this.firstField = new TextField(firstFieldLabel, Settings2.routeX >= 0 ? String.valueOf(Settings2.routeX) : "0", constants[2], constants[3]));
        this.append(this.secondField = new TextField(secondFieldLabel, Settings2.scheduleMinute >= 0 ? String.valueOf(Settings2.scheduleMinute) : "0", constants[2], constants[3]));
        this.addCommand(this.saveCommand);
        this.addCommand(this.cancelCommand);
        this.setCommandListener(this);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        int n = opaque;
        if (command == this.saveCommand) {
            this.saveSettings();
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
        instance = null;
    }

    /**
     * Collects the pieces between separators and stops only when indexOf returns constants[5].
     * Empty middle pieces are kept, but an empty tail is not: "a\n\nb" gives ["a","","b"] and
     * "a\n" gives ["a"].
     */
    private static String[] split(String string, String string2) {
        int n = opaque;
        ObjectList objectList = new ObjectList();
        int n2 = constants[4];
        while (true) {
            int n3;
            if ((n3 = string.indexOf(string2, n2)) == constants[5]) {
                if (n2 < string.length()) {
                    objectList.addElement(string.substring(n2));
                }
                String[] stringArray = new String[objectList.size()];
                int n4 = constants[4];
                while (n4 < objectList.size()) {
                    stringArray[n4] = (String)objectList.elementAt(n4);
                    ++n4;
                    if (n == 0) continue;
                }
                return stringArray;
            }
            objectList.addElement(string.substring(n2, n3));
            // Skips past the whole separator so multi-character separators work.
            n2 = n3 + string2.length();
            if (n == 0) continue;
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] byArray) {
        // Same check as elsewhere: body bytes hash to 16 bits and must equal the big-endian value
        // in the last two bytes, otherwise "".
        int n = opaque;
        int n2 = byArray.length - 2;
        byte[] byArray2 = new byte[n2];
        byte[] byArray3 = new byte[]{};
        int n3 = 0;
        while (n3 < n2) {
            byArray2[n3] = (byte)((byArray[n3] & 0xFF ^ n3 * 13 & 0xFF ^ byArray3[n3 * 7 + 3 & 0xF] & 0xFF) - (byArray3[n3 & 0xF] & 0xFF));
            ++n3;
            if (n == 0) continue;
        }
        int n4 = 0;
        n3 = 0;
        while (n3 < n2) {
            n4 = n4 * 31 + (byArray2[n3] & 0xFF) & 0xFFFF;
            ++n3;
            if (n == 0) continue;
        }
        if (n4 != ((byArray[n2] & 0xFF) << 8 | byArray[n2 + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(byArray2, 0, n2, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    private static void initStrings() {
        int n = opaque;
        cancelLabel = SettingsForm3.decodeString(new byte[]{});
        saveLabel = SettingsForm3.decodeString(new byte[]{});
        title = SettingsForm3.decodeString(new byte[]{});
        flagLabel = SettingsForm3.decodeString(new byte[]{0, 18, -88, -20, -46, 93, 116, 45, 88, -30, -24, -101, -97, -119, 127, 96, 65});
        firstFieldLabel = SettingsForm3.decodeString(new byte[]{});
        secondFieldLabel = SettingsForm3.decodeString(new byte[]{});
        storeKey = SettingsForm3.decodeString(new byte[]{});
        reloadKey = SettingsForm3.decodeString(new byte[]{});
        constantsSource = SettingsForm3.decodeString(new byte[]{});
    }

    /**
     * A missing or empty record returns early and leaves Settings2 unchanged.
     */
    public static void loadSettings() {
        int n = opaque;
        String string = RMS.load(storeKey);
        if (string == null || string.length() == 0) {
            return;
        }
        String[] stringArray = SettingsForm3.split(string, "\n");
        // A record with fewer than constants[2] pieces is ignored completely, and no field is
        // partly updated.
        if (stringArray.length >= constants[2]) {
            // Only the exact text "1" turns the flag on; anything else, including " 1", turns it
            // off.
            Settings2.enabled = "1".equals(stringArray[constants[4]]);
            try {
                Settings2.routeX = Integer.parseInt(stringArray[constants[1]]);
            }
            catch (Exception exception) {
                // Each number is parsed on its own, so a bad routeX does not stop scheduleMinute
                // from loading.
                Settings2.routeX = constants[5];
            }
            try {
                Settings2.scheduleMinute = Integer.parseInt(stringArray[constants[3]]);
            }
            catch (Exception exception) {
                Settings2.scheduleMinute = constants[5];
            }
        }
        instance = null;
    }

    /**
     * Reads the form into Settings2, using constants[5] for unparsable text, then stores it. With
     * the flag checked, 12 and 30 it stores "1\n12\n30", which split turns back into three pieces
     * for loadSettings.
     */
    private void saveSettings() {
        int n = opaque;
        Settings2.enabled = this.flagChoice.isSelected(constants[4]);
        try {
            Settings2.routeX = Integer.parseInt(this.firstField.getString().trim());
        }
        catch (Exception exception) {
            Settings2.routeX = constants[5];
        }
        try {
            Settings2.scheduleMinute = Integer.parseInt(this.secondField.getString().trim());
        }
        catch (Exception exception) {
            Settings2.scheduleMinute = constants[5];
        }
        String string = (Settings2.enabled ? "1" : "0") + "\n" + Settings2.routeX + "\n" + Settings2.scheduleMinute;
        RMS.save(storeKey, string);
        Settings2.dirty = constants[5];
        Settings2.reload(reloadKey);
    }

    /**
     * Creates the form only when none is cached; callers reuse it until a command or load clears
     * it.
     */
    public static SettingsForm3 getInstance() {
        int n = opaque;
        if (instance == null) {
            instance = new SettingsForm3();
        }
        return instance;
    }

    // Packs every four characters of the encoded source into one int.
    private static void initConstants() {
        int n = opaque;
        String string = constantsSource;
        // Integer division drops up to three trailing characters that do not fill a whole int.
        int n2 = string.length() / 4;
        constants = new int[n2];
        int n3 = 0;
        while (n3 < n2) {
            SettingsForm3.constants[n3] = string.charAt(n3 * 4) << 24 | string.charAt(n3 * 4 + 1) << 16 | string.charAt(n3 * 4 + 2) << 8 | string.charAt(n3 * 4 + 3);
            ++n3;
            if (n == 0) continue;
        }
    }

    static {
        // initConstants parses constantsSource, so initStrings must run first.
        SettingsForm3.initStrings();
        SettingsForm3.initConstants();
    }
}
