/*
 * Shows a form of three numeric fields filled from GameController's static values. On the save
 * command it parses them back into those values, stores them in RMS as one semicolon-joined record
 * and logs a message. Every command then shows the main screen. Labels and numeric constants come
 * from tables filled once in the static initializer, strings first, because the constants are read
 * from one of the decoded strings.
 */
package app.game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * Форма настроек трёх числовых значений. По команде сохранения значения
 * записываются в хранилище, затем показывается главный экран.
 */
public final class NumberSettingsForm extends Form implements CommandListener {

    private final TextField maxLivesField;
    private final TextField livesLeftField;
    private final TextField extraLivesField;
    private final Command saveCommand;
    private final Command backCommand;

    public NumberSettingsForm() {
        super(titleText);
        // A non-positive maxLives is shown as an empty field instead of its number, while the
        // other two fields always show their current value.
        maxLivesField = new TextField(maxLivesLabel,
                GameController.maxLives > 0 ? String.valueOf(GameController.maxLives) : "",
                constants[4], constants[3]);
        livesLeftField = new TextField(livesLeftLabel,
                String.valueOf(GameController.livesLeft),
                constants[0], constants[3]);
        extraLivesField = new TextField(extraLivesLabel,
                String.valueOf(GameController.extraLives),
                constants[0], constants[3]);
        append(maxLivesField);
        append(livesLeftField);
        append(extraLivesField);
        saveCommand = new Command(saveLabel, constants[0], constants[1]);
        backCommand = new Command(backLabel, constants[2], constants[3]);
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Returns the trimmed text as an int, or fallback when parsing throws: " 7 " gives 7, while
     * "", "7a" or a number past the int range give fallback.
     */
    private static int parseIntField(TextField field, int fallback) {
        if (guard != guard) {
            int guardValue = guard;
        }
        try {
            return Integer.parseInt(field.getString().trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    @Override
    public void commandAction(Command cmd, Displayable d) {
        if (guard != guard) {
            int guardValue = guard;
        }
        // Only the save command writes anything; any other command goes straight to the screen
        // switch below.
        if (cmd == saveCommand) {
            // Each field falls back to constants[5] on its own, so one bad entry does not block
            // the other two.
            GameController.maxLives = parseIntField(maxLivesField, constants[5]);
            GameController.livesLeft = parseIntField(livesLeftField, constants[5]);
            GameController.extraLives = parseIntField(extraLivesField, constants[5]);
            // The record is max;left;extra, so values 5, 3 and 1 are stored as "5;3;1".
            RMS.save(storageKey, GameController.maxLives + ";" + GameController.livesLeft + ";" + GameController.extraLives);
            GameController.log(savedMessage);
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    static {
        // initConstants reads constantsData, which initStrings assigns, so this order must stay;
        // the fields declared below must keep having no initializers, since static initializers
        // run in textual order and would overwrite these values.
        initStrings();
        initConstants();
    }

    // Encoded strings, decoded in the static initializer
    private static String titleText;
    private static String saveLabel;
    private static String backLabel;
    private static String maxLivesLabel;
    private static String livesLeftLabel;
    private static String extraLivesLabel;
    private static String storageKey;
    private static String savedMessage;

    private static void initStrings() {
        if (guard != guard) {
            int guardValue = guard;
        }
        titleText = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        maxLivesLabel = decodeString(new byte[]{31, -32, 29, 0, 102, -10, 48, 9, 126});
        livesLeftLabel = decodeString(new byte[]{});
        extraLivesLabel = decodeString(new byte[]{});
        storageKey = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    // Decodes an encoded string; the last two bytes hold a 16-bit checksum, "" on mismatch.
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int guardValue = guard;
        }
        byte[] key = new byte[]{};
        int payloadLen = encoded.length - 2;
        byte[] decoded = new byte[payloadLen];
        for (int i = 0; i < payloadLen; i++) {
            // Each payload byte is XORed with (i * 13) & 0xFF, then with the key byte at (i * 7 +
            // 3) & 0xF, then has the key byte at i & 0xF subtracted, and keeps its low 8 bits.
            int cipher = encoded[i] & 0xFF;
            cipher ^= (i * 13) & 0xFF;
            cipher ^= key[(i * 7 + 3) & 0xF] & 0xFF;
            cipher -= key[i & 0xF] & 0xFF;
            decoded[i] = (byte) (cipher & 0xFF);
        }
        int hash = 0;
        // A 31-based hash kept to 16 bits: payload bytes 65 and 66 give 65, then 65 * 31 + 66 =
        // 2081, matching trailing bytes 0x08 and 0x21.
        for (int i = 0; i < payloadLen; i++) {
            hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[payloadLen] & 0xFF) << 8) | (encoded[payloadLen + 1] & 0xFF);
        if (hash != expected) return "";
        try {
            return new String(decoded, 0, payloadLen, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static int[] constants;
    private static String constantsData;

    private static void initConstants() {
        if (guard != guard) {
            int guardValue = guard;
        }
        String data = constantsData;
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Every four chars make one big-endian int, and leftover chars are dropped; chars are
            // shifted unmasked, so only values up to 0xFF stay in their own byte, and chars 0, 0,
            // 1, 2 give 258.
            constants[i] = (data.charAt(i * 4) << 24)
                    | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8)
                    | (data.charAt(i * 4 + 3));
        }
    }

    private static int guard;
}
