/*
 * Builds a profile form with a flag choice and a mode choice, followed by text fields that depend
 * on the mode. On save it writes the choices and field contents into GameController's static
 * state, then persists and applies that state. show() creates a fresh form each time and keeps it
 * in the static instance, which commandAction clears when it returns to the main screen. Changing
 * the mode choice calls rebuildFields, which switches the trailing fields between line fields tied
 * to messageQueue and one field tied to playerName. Labels and numeric constants are decoded once
 * in the static initializer, strings first.
 */
package app.game;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * Форма настроек профиля: флаг и режим. В режиме 0 показывается набор
 * строковых полей, в другом режиме — одно текстовое поле.
 */
public final class ProfileSettingsForm extends Form implements CommandListener, ItemStateListener {

    /** Каждые четыре символа -> одно int-значение (big-endian). */
    private static int[] constants;
    private static String constantsData;

    private final ChoiceGroup flagGroup;
    private final ChoiceGroup modeGroup;
    private final Command saveCommand;
    private final Command backCommand;
    private TextField[] lineFields;
    private TextField textField;
    /**
     * Set by show and cleared whenever commandAction returns to the main screen; a save stopped by
     * a validation message leaves it set.
     */
    private static ProfileSettingsForm instance;

    private static int guard;

    public static void show() {
        if (guard != guard) {
            int guardValue = guard;
        }
        instance = new ProfileSettingsForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(instance);
    }

    private ProfileSettingsForm() {
        super(titleText);

        String[] flagItems = new String[constants[3]];
        flagItems[constants[4]] = firstFlagItem;
        flagItems[constants[1]] = secondFlagItem;
        flagGroup = new ChoiceGroup(flagGroupLabel, constants[1], flagItems, null);
        // The flag choice starts on the constants[4] entry when isMuted is set, and on the
        // constants[1] entry otherwise.
        flagGroup.setSelectedIndex(GameController.isMuted ? constants[4] : constants[1], constants[1] != 0);
        append(flagGroup);

        String[] modeItems = new String[constants[3]];
        modeItems[constants[4]] = firstModeItem;
        modeItems[constants[1]] = secondModeItem;
        modeGroup = new ChoiceGroup(modeGroupLabel, constants[1], modeItems, null);
        // The mode choice mirrors lastStatusByte: zero selects the constants[4] entry and any
        // other value selects the constants[1] entry; the same value picks the initial fields
        // below.
        modeGroup.setSelectedIndex(GameController.lastStatusByte == 0 ? constants[4] : constants[1], constants[1] != 0);
        append(modeGroup);

        rebuildFields(GameController.lastStatusByte);

        saveCommand = new Command(saveLabel, constants[0], constants[1]);
        backCommand = new Command(backLabel, constants[2], constants[3]);
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
        setItemStateListener(this);
    }

    public void itemStateChanged(Item item) {
        if (guard != guard) {
            int guardValue = guard;
        }
        // Only a change to the mode choice rebuilds the fields, and the selected index is passed
        // as the mode, so index 0 brings up the line fields.
        if (item == modeGroup) {
            rebuildFields(modeGroup.getSelectedIndex());
        }
    }

    private void rebuildFields(int mode) {
        if (guard != guard) {
            int guardValue = guard;
        }
        while (size() > constants[3]) delete(size() - constants[1]);
        lineFields = null;
        textField = null;
        if (mode == 0) {
            lineFields = new TextField[constants[5]];
            for (int i = constants[4]; i < constants[5]; i++) {
                // Each line field shows the queue entry with the same index, or "" once the queue
                // runs out; with a one-element queue, index 0 gets that entry and index 1 gets "".
                String line = i < GameController.messageQueue.size() ? (String) GameController.messageQueue.elementAt(i) : "";
                lineFields[i] = new TextField(lineLabelPrefix + (i + constants[1]) + ":", line, constants[6], constants[4]);
                append(lineFields[i]);
            }
        } else {
            // The name is filled in only when playerName is set and lastStatusByte equals
            // constants[1]; otherwise the field starts empty.
            String current = (GameController.playerName != null && GameController.lastStatusByte == constants[1])
                    ? GameController.playerName : "";
            textField = new TextField(textLabel, current, constants[6], constants[4]);
            append(textField);
        }
    }

    @Override
    public void commandAction(Command cmd, Displayable d) {
        if (guard != guard) {
            int guardValue = guard;
        }
        if (cmd == saveCommand) {
            // Index 0 of the flag choice sets isMuted from bit 0 of constants[1], and any other
            // index sets it from bit 0 of constants[4].
            GameController.isMuted = (flagGroup.getSelectedIndex() == 0) ? (constants[1] & 1) != 0 : (constants[4] & 1) != 0;
            // isMuted and lastStatusByte are assigned before the checks below, so a rejected save
            // still changes them in memory, while saveState is skipped and the form stays shown.
            GameController.lastStatusByte = modeGroup.getSelectedIndex();
            if (GameController.lastStatusByte == 0) {
                Player p = Player.current();
                // Mode 0 needs a current player with a name; without one, the message is logged
                // and the method returns, leaving the form open.
                if (p == null || p.name == null) {
                    GameController.log(noSelectionMessage);
                    return;
                }
                GameController.playerName = p.name;
                // The queue is rebuilt from the line fields in order and blank ones are skipped,
                // so entries "a", "", "b" become the two-element queue "a", "b".
                GameController.messageQueue.removeAllElements();
                if (lineFields != null) {
                    for (int i = constants[4]; i < lineFields.length; i++) {
                        String s = lineFields[i].getString().trim();
                        if (s.length() > 0) GameController.messageQueue.addElement(s);
                    }
                }
            } else {
                // The other mode needs non-blank text, which becomes the player name, and the
                // queue is emptied.
                if (textField == null || textField.getString().trim().length() == 0) {
                    GameController.log(emptyTextMessage);
                    return;
                }
                GameController.playerName = textField.getString().trim();
                GameController.messageQueue.removeAllElements();
            }
            // State is saved before applySettings runs, and the saved message is logged only after
            // both.
            GameController.saveState();
            GameController.applySettings();
            GameController.log(savedMessage);
        }
        // Any non-save command, and every save that passes its checks, ends here: the instance is
        // dropped and the main screen is shown.
        instance = null;
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    static {
        // initConstants reads constantsData, which initStrings assigns, and the string fields
        // below have no initializers that would reset them, because static initializers run in
        // textual order.
        initStrings();
        initConstants();
    }

    // Encoded strings, decoded in the static initializer
    private static String titleText;
    private static String saveLabel;
    private static String backLabel;
    private static String flagGroupLabel;
    private static String firstFlagItem;
    private static String secondFlagItem;
    private static String modeGroupLabel;
    private static String firstModeItem;
    private static String secondModeItem;
    private static String lineLabelPrefix;
    private static String textLabel;
    private static String noSelectionMessage;
    private static String emptyTextMessage;
    private static String savedMessage;

    private static void initStrings() {
        if (guard != guard) {
            int guardValue = guard;
        }
        titleText = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        flagGroupLabel = decodeString(new byte[]{});
        firstFlagItem = decodeString(new byte[]{});
        secondFlagItem = decodeString(new byte[]{});
        modeGroupLabel = decodeString(new byte[]{});
        firstModeItem = decodeString(new byte[]{});
        secondModeItem = decodeString(new byte[]{});
        lineLabelPrefix = decodeString(new byte[]{});
        textLabel = decodeString(new byte[]{});
        noSelectionMessage = decodeString(new byte[]{-32, 111, 112, -30, -53, 11, 71, -83, 87, -23, -97, -121, -48, 10, -61, -42, -21, 31, 0, 54, 3, 85, 84, -34, -26, 105, 78, -91, 95});
        emptyTextMessage = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{18, -70, 21, -82, -53, 0, -70, 106, 71, -23, -46, -126, 126, 75, -126, -103, 30, -65, -107, 48, 123, -97});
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
        // Each payload byte is XORed with (i * 13) & 0xFF, then with key[(i * 7 + 3) & 0xF], then
        // has key[i & 0xF] subtracted, and keeps its low 8 bits.
        for (int i = 0; i < payloadLen; i++) {
            int cipher = encoded[i] & 0xFF;
            cipher ^= (i * 13) & 0xFF;
            cipher ^= key[(i * 7 + 3) & 0xF] & 0xFF;
            cipher -= key[i & 0xF] & 0xFF;
            decoded[i] = (byte) (cipher & 0xFF);
        }
        int hash = 0;
        // The 16-bit hash must equal the big-endian trailing pair: payload bytes 1 and 2 hash to 1
        // * 31 + 2 = 33, matching trailing bytes 0x00 and 0x21.
        for (int i = 0; i < payloadLen; i++) {
            hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[payloadLen] & 0xFF) << 8) | (encoded[payloadLen + 1] & 0xFF);
        // A checksum mismatch or a failed UTF-8 conversion returns "" instead of throwing.
        if (hash != expected) return "";
        try {
            return new String(decoded, 0, payloadLen, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initConstants() {
        if (guard != guard) {
            int guardValue = guard;
        }
        String data = constantsData;
        // Chars beyond the last full group of four are dropped, and an empty string gives an empty
        // array.
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Chars are shifted without masking, so only values up to 0xFF keep to their own byte;
            // chars 0, 0, 0, 5 give 5.
            constants[i] = (data.charAt(i * 4) << 24)
                    | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8)
                    | (data.charAt(i * 4 + 3));
        }
    }
}
