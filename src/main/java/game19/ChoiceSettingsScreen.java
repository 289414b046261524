/*
 * Presents a single-choice form for picking one of four options held by Cutscene, and writes the
 * pick back when the apply command is used. The static initializer fills every label through
 * decodeString and then builds optionConstants from constantsData, so string setup has to come
 * first. getInstance creates one shared form lazily and resyncs its selection from Cutscene on
 * every call. commandAction then stores a valid choice, logs it with messagePrefix and returns the
 * display to GameCanvas2.instance.
 */
package game19;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public final class ChoiceSettingsScreen extends Form implements CommandListener {
    private static ChoiceSettingsScreen instance;
    private final Command applyCommand;
    private final ChoiceGroup optionChoice;
    private static String screenTitle;
    private static String choiceLabel;
    private static String optionItem1;
    private static String optionItem2;
    private static String optionItem3;
    private static String optionItem4;
    private static String applyLabel;
    private static String cancelLabel;
    private static String messagePrefix;

    private static int opaqueCheck;
    private static String constantsData;
    private static int[] optionConstants;

    static {
        // initStrings has to run before initConstants, because initConstants parses constantsData,
        // which only initStrings assigns.
        initStrings();
        initConstants();
    }

    private ChoiceSettingsScreen() {
        super(screenTitle);
        String label = choiceLabel;
        // This one entry of optionConstants serves as the ChoiceGroup type, as the slot of
        // optionItem2 and, compared with zero, as the selection flag in refreshSelection, so
        // changing it affects all three.
        int exclusive = optionConstants[0];
        // Entry 1 sizes the array and entries 2, 0, 3 and 4 place the items, so those four must be
        // distinct and below the size or the constructor throws.
        String[] items = new String[optionConstants[1]];
        items[optionConstants[2]] = optionItem1;
        items[optionConstants[0]] = optionItem2;
        items[optionConstants[3]] = optionItem3;
        items[optionConstants[4]] = optionItem4;
        this.optionChoice = new ChoiceGroup(label, exclusive, items,
                null);
        this.append( this.optionChoice);
        // The apply command is kept in a field so commandAction can tell it apart from the cancel
        // command, which is created inline and never stored.
        this.applyCommand = new Command(applyLabel, optionConstants[1], optionConstants[2]);
        this.addCommand(this.applyCommand);
        this.addCommand(new Command(cancelLabel, optionConstants[5], optionConstants[2]));
        this.setCommandListener(this);
    }

    // Unpacks the integer constants, four chars per value.
    private static void initConstants() {
        int cf = opaqueCheck;
        String data = ChoiceSettingsScreen.constantsData;
        // Chars beyond a multiple of four are ignored, so a ten-char string yields two values;
        // each value is packed big-endian, so chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
        int count = data.length() / 4;
        optionConstants = new int[count];
        for (int i = 0; i < count; ++i) {
            int off = i * 4;
            optionConstants[i] = (data.charAt(off) << 24)
                    | (data.charAt(off + 1) << 16)
                    | (data.charAt(off + 2) << 8)
                    | data.charAt(off + 3);
        }
    }

    // Decodes an obfuscated string and verifies its trailing 16-bit checksum.
    private static String decodeString(byte[] input) {
        // The last two input bytes hold the checksum and are not part of the text.
        int length = input.length - 2;
        byte[] decoded = new byte[length];
        byte[] keyTable = {};
        for (int i = 0; i < length; ++i) {
            int byte1 = input[i] & 0xFF;
            int idx = (i * 7 + 3) & 0xF;
            int byte2 = keyTable[idx] & 0xFF;
            decoded[i] = (byte) ((byte1 ^ (i * 13 & 0xFF) ^ byte2) - (keyTable[i & 0xF] & 0xFF) & 0xFF);
        }
        // The checksum is a rolling hash, times 31 and kept to 16 bits, over the decoded bytes;
        // for example, bytes 65, 66 give 65 * 31 + 66 = 2081. A mismatch with the big-endian
        // trailer, or a failed UTF-8 conversion, yields an empty string instead of an exception.
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            checksum = (checksum * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
        }
        int expected = ((input[length] & 0xFF) << 8) | (input[length + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    private void refreshSelection() {
        int cf = opaqueCheck;
        int idx = Cutscene.getOption();
        // An out-of-range option from Cutscene falls back to the index in optionConstants[3],
        // which is also the slot of optionItem3.
        if (!Cutscene.isValidOption(idx)) {
            idx = optionConstants[3];
        }
        this.optionChoice.setSelectedIndex(idx, optionConstants[0] != 0);
    }

    public static ChoiceSettingsScreen getInstance() {
        if (ChoiceSettingsScreen.instance == null) {
            ChoiceSettingsScreen.instance = new ChoiceSettingsScreen();
        }
        // The selection is refreshed on every fetch, not only on creation, so a reused form shows
        // the option Cutscene currently holds.
        ChoiceSettingsScreen.instance.refreshSelection();
        return ChoiceSettingsScreen.instance;
    }

    private static void initStrings() {
        int cf = opaqueCheck;
        screenTitle = decodeString(new byte[]{});
        choiceLabel = decodeString(new byte[]{});
        optionItem1 = decodeString(new byte[]{});
        optionItem2 = decodeString(new byte[]{});
        optionItem3 = decodeString(new byte[]{});
        optionItem4 = decodeString(new byte[]{});
        applyLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        messagePrefix = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    @Override
    public void commandAction(Command cmd, Displayable screen) {
        int cf = opaqueCheck;
        // The cancel command and any other command skip straight to the display switch without
        // changing the option.
        if (cmd == this.applyCommand) {
            try {
                int selectedIdx = this.optionChoice.getSelectedIndex();
                if (Cutscene.isValidOption(selectedIdx)) {
                    Cutscene.setOption(selectedIdx);
                    GameLoop.log(messagePrefix + Cutscene.getOptionName());
                }
            } catch (Exception ignored) {
            }
        }
        // This runs on every path, including after a swallowed exception from setOption or the log
        // call.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas2.instance);
    }
}
