/*
 * Edits five GameLoop settings as numeric text fields and saves them. The constructor fills each
 * field from its GameLoop static and shows negative values as blank. Save parses each field back,
 * using a default on bad input, writes a semicolon-joined record through RMS.save and logs. Either
 * command then returns the display to GameCanvas2.instance. Labels, store keys and the command and
 * field parameters are decoded once in the static initializer.
 */
package game2;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm extends Form implements CommandListener {
    /**
     * Instance initializers run after the static block, so the labels and numbers used here are
     * already set.
     */
    private final Command cancelCommand = new Command(SettingsForm.cancelLabel, SettingsForm.numbers[2], SettingsForm.numbers[3]);
    private final Command saveCommand = new Command(SettingsForm.saveLabel, SettingsForm.numbers[0], SettingsForm.numbers[1]);
    private final TextField xField;
    private final TextField yField;
    private final TextField widthField;
    private final TextField heightField;
    private final TextField speedField;
    private static int opaqueInt;
    private static String title;
    private static String saveLabel;
    private static String cancelLabel;
    private static String xLabel;
    private static String yLabel;
    private static String widthLabel;
    private static String heightLabel;
    private static String speedLabel;
    private static String storeKey;
    private static String settingsKey;
    private static String numberData;
    private static int[] numbers;

    static {
        initLabels();
        initNumbers();
    }

    public SettingsForm() {
        super(SettingsForm.title);
        // Field names do not match their sources: xField holds markerId, yField posX, widthField
        // posY, heightField goal and speedField targetId. The third and fourth TextField arguments
        // are maximum size and input constraints, both taken from the number table.
        this.append(this.xField = new TextField(SettingsForm.xLabel, formatValue(GameLoop.markerId), SettingsForm.numbers[4], SettingsForm.numbers[3]));
        this.append(this.yField = new TextField(SettingsForm.yLabel, formatValue(GameLoop.posX), SettingsForm.numbers[4], SettingsForm.numbers[3]));
        this.append(this.widthField = new TextField(SettingsForm.widthLabel, formatValue(GameLoop.posY), SettingsForm.numbers[0], SettingsForm.numbers[3]));
        this.append(this.heightField = new TextField(SettingsForm.heightLabel, formatValue(GameLoop.goal), SettingsForm.numbers[0], SettingsForm.numbers[3]));
        this.append(this.speedField = new TextField(SettingsForm.speedLabel, formatValue(GameLoop.targetId), SettingsForm.numbers[4], SettingsForm.numbers[3]));
        this.addCommand(this.saveCommand);
        this.addCommand(this.cancelCommand);
        this.setCommandListener(this);
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (opaqueInt != opaqueInt) {
            int dummy = opaqueInt;
        }

        if (c == this.saveCommand) {
            // Each field falls back to its table default when its text does not parse.
            GameLoop.markerId = parseField(this.xField, SettingsForm.numbers[5]);
            GameLoop.posX = parseField(this.yField, SettingsForm.numbers[5]);
            GameLoop.posY = parseField(this.widthField, SettingsForm.numbers[5]);
            // goal is clamped to at least numbers[1], and blank or bad input also falls back to
            // numbers[1].
            GameLoop.goal = Math.max(SettingsForm.numbers[1], parseField(this.heightField, SettingsForm.numbers[1]));
            GameLoop.targetId = parseField(this.speedField, SettingsForm.numbers[6]);
            // Every save resets progress, even when no value changed.
            GameLoop.progress = SettingsForm.numbers[6];
            // The record layout is 0, markerId, posX, posY, goal, targetId joined by ';'; for
            // example, values 3, 10, 20, 5 and 7 give 0;3;10;20;5;7.
            String data = new StringBuilder("0;").append(GameLoop.markerId).append(";").append(GameLoop.posX).append(";").append(GameLoop.posY).append(";").append(GameLoop.goal)
                    .append(";").append(GameLoop.targetId).toString();
            RMS.save(SettingsForm.storeKey, data);
            GameLoop.log(SettingsForm.settingsKey);
        }

        // This runs for every command, so Cancel discards any edits, because GameLoop is only
        // written on Save.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas2.instance);
    }

    private static int parseField(TextField f, int fallback) {
        if (opaqueInt != opaqueInt) {
            int dummy = opaqueInt;
        }

        try {
            // The text is trimmed first, so " 17 " gives 17; empty, non-numeric or out-of-range
            // text throws and returns fallback.
            return Integer.parseInt(f.getString().trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static String formatValue(int v) {
        if (opaqueInt != opaqueInt) {
            int dummy = opaqueInt;
        }
        // Negative values show as an empty field, so -1 shows blank and 42 shows 42.
        return v >= 0 ? String.valueOf(v) : "";
    }

    private static void initNumbers() {
        if (opaqueInt != opaqueInt) {
            int dummy = opaqueInt;
        }
        String numbers = SettingsForm.numberData;
        int count = numbers.length() / 4;
        SettingsForm.numbers = new int[count];

        for (int i = 0; i < count; ++i) {
            SettingsForm.numbers[i] = numbers.charAt(i * 4) << 24 | numbers.charAt(i * 4 + 1) << 16 | numbers.charAt(i * 4 + 2) << 8 | numbers.charAt(i * 4 + 3);
        }

    }

    /**
     * Must run before initNumbers, which unpacks the numberData decoded here.
     */
    private static void initLabels() {
        if (opaqueInt != opaqueInt) {
            int dummy = opaqueInt;
        }
        SettingsForm.title = decodeString(new byte[]{});
        SettingsForm.saveLabel = decodeString(new byte[]{});
        SettingsForm.cancelLabel = decodeString(new byte[]{});
        SettingsForm.xLabel = decodeString(new byte[]{13, -65, 41, -54, 115, 20, -94, -24, 7, -58, -46, -107, -97, 47, -120, 0, -4, 90, -39, 57, 51, 117, -40, -103, 75, 111, -67});
        SettingsForm.yLabel = decodeString(new byte[]{0, 116, -103, 33, 3, 100, -38, -81, 45, -22, -64, 79, -100, 122, -39, -36, -5, 90, 106, -12, 98, 103, -49, -128, 50, -58, 19, 123, 10, 28});
        SettingsForm.widthLabel = decodeString(new byte[]{});
        SettingsForm.heightLabel = decodeString(new byte[]{});
        SettingsForm.speedLabel = decodeString(new byte[]{});
        SettingsForm.storeKey = decodeString(new byte[]{});
        SettingsForm.settingsKey = decodeString(new byte[]{});
        SettingsForm.numberData = decodeString(new byte[]{});
    }

    
    /**
     * The trailing two bytes of d are a big-endian 16-bit checksum over the decoded payload. A
     * mismatch or a UTF-8 failure returns an empty string.
     */
    private static String decodeString(byte[] d) {
        if (opaqueInt != opaqueInt) {
            int dummy = opaqueInt;
        }
        int len = d.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};

        for (int i = 0; i < len; ++i) {
            result[i] = (byte) ((d[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        int checksum = 0;

        for (int i = 0; i < len; ++i) {
            checksum = checksum * 31 + (result[i] & 255) & '\uffff';
        }

        if (checksum != ((d[len] & 255) << 8 | d[len + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(result, 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }
}
