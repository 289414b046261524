/*
 * Shows a form with three numeric text fields for GameLoop.bestScore, slotX and highlight. On
 * save, each field is parsed, falling back to constants[5] when parsing fails, and the three
 * values are stored under storeKey as one semicolon-separated string. Either command then returns
 * to MainCanvas2. Static initialization decodes the labels and constants before the first instance
 * is built.
 */
package game16;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm extends Form implements CommandListener {
    private final TextField eoField, epField, eqField;

    /**
     * The Command fields read constants, which the static block fills before any instance exists.
     */
    private final Command saveCommand = new Command(saveLabel, constants[0], constants[1]);
    private final Command cancelCommand = new Command(cancelLabel, constants[2], constants[3]);

    private static int guard;
    private static String title, saveLabel, cancelLabel, eoLabel, epLabel,
                          eqLabel, savedMessage, storeKey, constantsData;
    private static int[] constants;
    static { initStatics(); initConstants(); }

    public SettingsForm() {
        super(title);
        // bestScore is shown only when positive; a zero or negative score leaves the field blank,
        // so saving without typing stores constants[5].
        append(eoField = new TextField(eoLabel,
            GameLoop.bestScore > 0 ? String.valueOf(GameLoop.bestScore) : "", constants[4], constants[3]));
        append(epField = new TextField(epLabel,
            String.valueOf(GameLoop.slotX), constants[0], constants[3]));
        append(eqField = new TextField(eqLabel,
            String.valueOf(GameLoop.highlight), constants[0], constants[3]));
        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    private static int parseIntField(TextField f, int defaultValue) {
        if (guard != guard) { ; }
        try {
            // Trimming lets " 42 " parse as 42, and any parse failure, including a blank or
            // non-numeric entry, returns the default.
            return Integer.parseInt(f.getString().trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (guard != guard) { ; }
        if (c == saveCommand) {
            GameLoop.bestScore = parseIntField(eoField, constants[5]);
            GameLoop.slotX = parseIntField(epField, constants[5]);
            GameLoop.highlight = parseIntField(eqField, constants[5]);
            // For example, bestScore 120, slotX 3 and highlight 1 are stored as "120;3;1".
            RMS.save(storeKey,
                GameLoop.bestScore + ";" + GameLoop.slotX + ";" + GameLoop.highlight);
            GameLoop.log(savedMessage);
        }
        // Both save and cancel end here, so the main canvas returns either way.
        Display.getDisplay(GameMidlet.instance).setCurrent(MainCanvas2.instance);
    }

    private static void initStatics() {
        if (guard != guard) { ; }
        title = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        eoLabel = decodeString(new byte[]{
            (byte)0x1F,(byte)0xE0,(byte)0x1D,(byte)0x00,(byte)0x66,(byte)0xF6,(byte)0x30,(byte)0x09,(byte)0x7E});
        epLabel = decodeString(new byte[]{});
        eqLabel = decodeString(new byte[]{});
        storeKey = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    // packs each four chars of constantsData into one int
    private static void initConstants() {
        if (guard != guard) { ; }
        // Each four characters become one big-endian int, and trailing characters that do not fill
        // a group of four are ignored.
        String d = constantsData;
        int count = d.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++)
            constants[i] = (d.charAt(i * 4) << 24)
                         | (d.charAt(i * 4 + 1) << 16)
                         | (d.charAt(i * 4 + 2) << 8)
                         | d.charAt(i * 4 + 3);
    }

    // last two bytes hold a checksum; returns "" when it does not match
    private static String decodeString(byte[] encoded) {
        if (guard != guard) { ; }
        int n = encoded.length - 2;
        byte[] out = new byte[n];
        byte[] k = {};
        for (int i = 0; i < n; i++)
            out[i] = (byte)(((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (k[(i * 7 + 3) & 0x0F] & 0xFF)) - (k[i & 0x0F] & 0xFF));
        int h = 0;
        for (int i = 0; i < n; i++) h = (h * 31 + (out[i] & 0xFF)) & 0xFFFF;
        int c = ((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF);
        if (h != c) return "";
        try { return new String(out, 0, n, "UTF-8"); } catch (Exception x) { return ""; }
    }
}
