/*
 * Edits the static Settings holder through two one-item choice groups, three text fields and four
 * integer fields. Each construction reads Settings afresh because there is no cached instance. On
 * save, commandAction copies the widget state back, trims the strings and parses the integers with
 * per-field fallbacks taken from intConstants. It then calls Settings.saveSettings and logs
 * appliedMessage. Either command returns the display to GameCanvas.instance.
 */
package game5;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/*
 * Settings form with two single-item choice groups, text fields and integer fields.
 * Save copies the values into Settings (unparsable numbers fall back to fixed defaults)
 * and stores them.
 */
public final class SettingsForm2 extends Form implements CommandListener {

    /**
     * A null Settings string becomes "", so the text field starts empty.
     */
    private static String nullToEmpty(String s) {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        return s == null ? "" : s;
    }


    /**
     * The text is trimmed first, so " 12 " gives 12; blank text, non-numeric text, text out of int
     * range and any other exception all return fallback.
     */
    private static int parseIntOr(TextField f, int fallback) {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        try {
            return Integer.parseInt(f.getString().trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private final ChoiceGroup soundOptionGroup;
    private final TextField titleField;
    private final TextField subtitleField;
    private final TextField widthField;
    private final TextField heightField;
    private final TextField speedField;
    private final TextField volumeField;
    private final ChoiceGroup vibrationOptionGroup;
    private final TextField footerField;
    /**
     * This command is built during field initialization, while cancelCommand is built in the
     * constructor; both need intConstants filled by the static blocks.
     */
    private final Command saveCommand = new Command(saveLabel , intConstants[0], intConstants[1]);
    private final Command cancelCommand;

    // Never assigned; the comparisons against it never hold.
    private static int opaqueGuard;

    private static String encodedIntConstants;
    /**
     * Indices 0 to 3 are command parameters; index 1 is also the item array length and selected
     * flag, index 2 the numeric size limit, index 3 the ChoiceGroup type and numeric constraint,
     * index 4 the item position and a fallback, 5 to 7 field size limits, and 8 the levelA
     * fallback.
     */
    private static int[] intConstants;
    private static String formTitle ;
    private static String saveLabel ;
    private static String backLabel ;
    private static String optionItemOne ;
    private static String titleLabel ;
    private static String subtitleLabel ;
    private static String widthLabel ;
    private static String heightLabel ;
    private static String speedLabel ;
    private static String volumeLabel ;
    private static String optionItemTwo ;
    private static String footerLabel ;
    private static String appliedMessage ;

    static {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        // These assignments must finish before the next static block reads encodedIntConstants.
        formTitle  = decryptString ( new byte [] {});
        saveLabel  = decryptString ( new byte [] {});
        backLabel  = decryptString ( new byte [] {});
        optionItemOne  = decryptString ( new byte [] {});
        titleLabel  = decryptString ( new byte [] {});
        subtitleLabel  = decryptString ( new byte [] {});
        widthLabel  = decryptString ( new byte [] {});
        heightLabel  = decryptString ( new byte [] {});
        speedLabel  = decryptString ( new byte [] {});
        volumeLabel  = decryptString ( new byte [] {53, -19, -47, -85, 111, 70, -101, -110, 71, 39, 26, 65, -20, -85, 103, 47, -14, -34, 0});
        optionItemTwo  = decryptString ( new byte [] {});
        footerLabel  = decryptString ( new byte [] {});
        appliedMessage  = decryptString ( new byte [] {});
        // commandAction reads index 8, so this text must decode to at least 36 chars, nine groups
        // of four.
        encodedIntConstants  = decryptString ( new byte [] {104, 5, 106, 79, 25, 39, 80, 66, 58, 7, -120, -28, -13, 109, 10, -101, -72, -43, -102, -101, 41, 119, 0, 19, 106, 55, 88, 116, 123, -67, 58, -55, -49, -91, -54, -85, -17, -9, 86});
    }

    // Every four chars of the decoded string make up one int constant.
    static {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        String s = encodedIntConstants;
        int n = s.length() / 4;
        intConstants = new int[n];
        for (int i = 0; i < n; i++) {
            // Chars 0,0,1,0 pack to 256; characters left over beyond a multiple of four are
            // dropped by the division above.
            intConstants[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16)
                | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        }
    }

    // Decodes a UTF-8 string whose last two bytes hold a checksum; returns "" when it does not match.
    private static String decryptString(byte[] enc) {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        // The two trailing bytes hold the expected checksum, high byte first.
        int len = enc.length - 2;
        byte[] out = new byte[len];
        byte[] k = {};
        // Both key lookups wrap within 16 entries through the 0xf mask, and the cast keeps only
        // the low eight bits of the subtraction.
        for (int i = 0; i < len; i++) out[i] = (byte)(((enc[i] & 0xff) ^ ((13*i) & 0xff) ^ (k[(7*i+3)&0xf] & 0xff)) - (k[i & 0xf] & 0xff));
        int c = 0;
        // A single payload byte 7 gives c = 7, since the starting value is zero.
        for (int i = 0; i < len; i++) c = (c*31 + (out[i] & 0xff)) & 0xffff;
        int exp = ((enc[len] & 0xff) << 8) | (enc[len+1] & 0xff);
        // On mismatch no bytes are converted and the caller gets "".
        if (c != exp) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    public SettingsForm2() {
        super(formTitle );
        cancelCommand = new Command(backLabel , intConstants[2], intConstants[3]);
        // The array holds one item at index intConstants[4]; the other slots, if any, stay null.
        String[] soundItems = new String[intConstants[1]];
        soundItems[intConstants[4]] = optionItemOne;
        soundOptionGroup = new ChoiceGroup("", intConstants[3], soundItems, null);
        // The group starts with no selection, so it only needs setting when musicOn is true.
        if (Settings.musicOn) {
            soundOptionGroup.setSelectedIndex(intConstants[4], intConstants[1] != 0);
        }
        append(soundOptionGroup);
        titleField = new TextField(titleLabel , nullToEmpty(Settings.profileName), intConstants[5], intConstants[4]);
        append(titleField);
        subtitleField = new TextField(subtitleLabel , nullToEmpty(Settings.serverHost), intConstants[6], intConstants[4]);
        append(subtitleField);
        // Numeric fields are filled with String.valueOf and capped at intConstants[2] characters,
        // so a stored value with more digits would make the TextField constructor throw.
        widthField = new TextField(widthLabel , String.valueOf(Settings.scoreA), intConstants[2], intConstants[3]);
        append(widthField);
        heightField = new TextField(heightLabel , String.valueOf(Settings.scoreB), intConstants[2], intConstants[3]);
        append(heightField);
        speedField = new TextField(speedLabel , String.valueOf(Settings.levelA), intConstants[7], intConstants[3]);
        append(speedField);
        volumeField = new TextField(volumeLabel , String.valueOf(Settings.levelB), intConstants[7], intConstants[3]);
        append(volumeField);
        String[] vibrationItems = new String[intConstants[1]];
        vibrationItems[intConstants[4]] = optionItemTwo;
        vibrationOptionGroup = new ChoiceGroup("", intConstants[3], vibrationItems, null);
        // Same pattern as the sound group, driven by Settings.flagOn.
        if (Settings.flagOn) {
            vibrationOptionGroup.setSelectedIndex(intConstants[4], intConstants[1] != 0);
        }
        append(vibrationOptionGroup);
        footerField = new TextField(footerLabel , nullToEmpty(Settings.idList), intConstants[6], intConstants[4]);
        append(footerField);
        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        if (c == saveCommand) {
            // Reads the single item at intConstants[4], where the constructor placed it.
            Settings.musicOn = soundOptionGroup.isSelected(intConstants[4]);
            Settings.flagOn = vibrationOptionGroup.isSelected(intConstants[4]);
            // An empty field stores "" rather than null, and nullToEmpty keeps the next open
            // consistent either way.
            Settings.profileName = titleField.getString().trim();
            Settings.serverHost = subtitleField.getString().trim();
            Settings.idList = footerField.getString().trim();
            // Fallbacks differ per field: scoreA and scoreB fall back to intConstants[4], levelA
            // to intConstants[8] and levelB to intConstants[1], so a blank speed field sets levelA
            // to intConstants[8].
            Settings.scoreA = parseIntOr(widthField, intConstants[4]);
            Settings.scoreB = parseIntOr(heightField, intConstants[4]);
            Settings.levelA = parseIntOr(speedField, intConstants[8]);
            Settings.levelB = parseIntOr(volumeField, intConstants[1]);
            // Called only after every Settings field is assigned, so the stored state reflects the
            // whole form.
            Settings.saveSettings();
            GameLoop.logMessage(appliedMessage);
        }
        // Runs for back as well, which discards the edits because this instance is not kept.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }
}
