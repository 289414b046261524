/*
 * Builds a setup form with two choice groups and a variable set of text fields, where the user
 * picks a mode and a target source. On confirm it writes the choices into GameLoop state (hasSave,
 * attempts, targetName, messages), then saves and reinitialises the game. show() creates a fresh
 * instance each time and keeps it in a static field until a command closes the form. Changing the
 * source group rebuilds the trailing text fields, so after a source change the fields follow the
 * selected index. Labels and numeric parameters are decoded once at class load and shared by all
 * instances.
 */
package game19;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class PlayerSetupForm extends Form implements CommandListener, ItemStateListener {

    private static int opaqueCounter;

    private static String titleText;
    private static String confirmLabel;
    private static String cancelLabel;
    private static String modeLabel;
    private static String modeOptionA;
    private static String modeOptionB;
    private static String sourceLabel;
    private static String sourceOptionA;
    private static String sourceOptionB;
    private static String slotLabelPrefix;
    private static String customLabel;
    private static String noMatchMessage;
    private static String emptyCustomMessage;
    private static String savedMessage;

    private static int[] numericConstants;
    private static String numericSource;

    /**
     * Set by show() and cleared by commandAction when the form closes. A failed check returns
     * early and leaves it set, with the form still displayed.
     */
    private static PlayerSetupForm instance;

    private final ChoiceGroup modeGroup;
    private final ChoiceGroup sourceGroup;
    /**
     * At most one of slotFields and customField is non-null at a time, because rebuildFields
     * clears both before creating one; commandAction relies on this to read only the fields now on
     * screen.
     */
    private TextField[] slotFields;
    private TextField customField;

    /**
     * Instance field initialisers run at construction, after the static block, so numericConstants
     * is already filled when these commands are built.
     */
    private final Command confirmCommand = new Command(confirmLabel, numericConstants[0], numericConstants[1]);
    private final Command cancelCommand = new Command(cancelLabel, numericConstants[2], numericConstants[3]);

    static {
        initStrings();
        initNumbers();
    }

    private PlayerSetupForm() {
        super(titleText);

        // Both option arrays are sized and indexed by numericConstants, so the positions of
        // options A and B, and the selections made below, depend on those unpacked values.
        String[] modeOptions = new String[numericConstants[3]];
        modeOptions[numericConstants[4]] = modeOptionA;
        modeOptions[numericConstants[1]] = modeOptionB;
        modeGroup = new ChoiceGroup(modeLabel, numericConstants[1], modeOptions, null);
        // The mode group's initial choice follows GameLoop.hasSave; the source group's follows
        // whether GameLoop.attempts is zero.
        modeGroup.setSelectedIndex(GameLoop.hasSave ? numericConstants[4] : numericConstants[1], numericConstants[1] != 0);
        append(modeGroup);

        String[] sourceOptions = new String[numericConstants[3]];
        sourceOptions[numericConstants[4]] = sourceOptionA;
        sourceOptions[numericConstants[1]] = sourceOptionB;
        sourceGroup = new ChoiceGroup(sourceLabel, numericConstants[1], sourceOptions, null);
        sourceGroup.setSelectedIndex(GameLoop.attempts == 0 ? numericConstants[4] : numericConstants[1], numericConstants[1] != 0);
        append(sourceGroup);

        // The first build of the trailing fields passes GameLoop.attempts directly as the mode,
        // not the source group's selected index; later rebuilds come from itemStateChanged.
        rebuildFields(GameLoop.attempts);

        addCommand(confirmCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
        setItemStateListener(this);
    }

    /**
     * Each call discards any earlier instance and builds a new one, so the form is refilled from
     * the current GameLoop values.
     */
    public static void show() {
        if (opaqueCounter != opaqueCounter) {
            int unused = opaqueCounter;
        }
        instance = new PlayerSetupForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(instance);
    }

    private void rebuildFields(int mode) {
        if (opaqueCounter != opaqueCounter) {
            int unused = opaqueCounter;
        }
        // modeGroup and sourceGroup are always at indices 0 and 1.
        // Remove everything after them so we have a clean slate.
        while (size() > numericConstants[3]) {
            delete(size() - numericConstants[1]);
        }
        slotFields = null;
        customField = null;
        if (mode == 0) {
            // Show individual message slot fields
            slotFields = new TextField[numericConstants[5]];
            for (int index = numericConstants[4]; index < numericConstants[5]; index++) {
                // Slots beyond the stored message count start empty. Example: with two stored
                // messages, the first two fields show them and the rest are blank.
                String value = (index < GameLoop.messages.size()) ? (String) GameLoop.messages.elementAt(index) : "";
                slotFields[index] = new TextField(slotLabelPrefix + (index + numericConstants[1]) + ":", value, numericConstants[6], numericConstants[4]);
                append(slotFields[index]);
            }
        } else {
            // Show a single custom name field
            String currentTarget = (GameLoop.targetName != null && GameLoop.attempts == numericConstants[1]) ? GameLoop.targetName : "";
            customField = new TextField(customLabel, currentTarget, numericConstants[6], numericConstants[4]);
            append(customField);
        }
    }

    public void itemStateChanged(Item item) {
        if (opaqueCounter != opaqueCounter) {
            int unused = opaqueCounter;
        }
        // Only a change in the source group triggers a rebuild; edits to text fields or the mode
        // group leave the fields as they are.
        if (item == sourceGroup) {
            rebuildFields(sourceGroup.getSelectedIndex());
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueCounter != opaqueCounter) {
            int unused = opaqueCounter;
        }
        if (command == confirmCommand) {
            // Apply mode selection
            GameLoop.hasSave = (modeGroup.getSelectedIndex() == 0)
                    ? ((numericConstants[1] & 1) != 0)
                    : ((numericConstants[4] & 1) != 0);

            // Apply source selection
            GameLoop.attempts = sourceGroup.getSelectedIndex();

            if (GameLoop.attempts == 0) {
                Unit target = Unit.getInstance();
                // On a failed check it logs a message and returns without switching screens or
                // clearing instance, so the user stays on the form and can try again.
                if (target == null || target.label == null) {
                    GameLoop.log(noMatchMessage);
                    return;
                }
                GameLoop.targetName = target.label;

                // Save message slots if any
                GameLoop.messages.removeAllElements();
                if (slotFields != null) {
                    for (int index = numericConstants[4]; index < slotFields.length; index++) {
                        String text = slotFields[index].getString().trim();
                        if (text.length() > 0) {
                            GameLoop.messages.addElement(text);
                        }
                    }
                }
            } else {
                // Custom mode
                if (customField == null || customField.getString().trim().length() == 0) {
                    GameLoop.log(emptyCustomMessage);
                    return;
                }
                GameLoop.targetName = customField.getString().trim();
                GameLoop.messages.removeAllElements();
            }

            // Reached only when the chosen source passed its check: the settings are saved, the
            // game is reinitialised, and then a confirmation is logged.
            GameLoop.saveSettings3();
            GameLoop.init();
            GameLoop.log(savedMessage);
        }

        // Cancel and a successful confirm both end here, dropping the static reference and
        // returning to the main screen.
        instance = null;
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    private static void initStrings() {
        if (opaqueCounter != opaqueCounter) {
            int unused = opaqueCounter;
        }
        titleText = decodeText(new byte[]{});
        confirmLabel = decodeText(new byte[]{});
        cancelLabel = decodeText(new byte[]{});
        modeLabel = decodeText(new byte[]{});
        modeOptionA = decodeText(new byte[]{});
        modeOptionB = decodeText(new byte[]{});
        sourceLabel = decodeText(new byte[]{});
        sourceOptionA = decodeText(new byte[]{});
        sourceOptionB = decodeText(new byte[]{});
        slotLabelPrefix = decodeText(new byte[]{});
        customLabel = decodeText(new byte[]{});
        noMatchMessage = decodeText(new byte[]{
                -32, 111, 112, -30, -53, 11, 71, -83, 87, -23,
                -97, -121, -48, 10, -61, -42, -21, 31, 0, 54,
                3, 85, 84, -34, -26, 105, 78, -91, 95,
        });
        emptyCustomMessage = decodeText(new byte[]{});
        savedMessage = decodeText(new byte[]{
                18, -70, 21, -82, -53, 0, -70, 106, 71, -23,
                -46, -126, 126, 75, -126, -103, 30, -65, -107, 48,
                123, -97,
        });
        // numericSource is assigned here, which is why the static block calls initStrings before
        // initNumbers.
        numericSource = decodeText(new byte[]{});
    }

    private static void initNumbers() {
        if (opaqueCounter != opaqueCounter) {
            int unused = opaqueCounter;
        }
        // Each int is packed big-endian from four consecutive chars.
        String source = numericSource;
        // Four chars make one int, big-endian; chars left over beyond a multiple of four are
        // ignored.
        int count = source.length() / 4;
        numericConstants = new int[count];
        for (int index = 0; index < count; index++) {
            numericConstants[index] = (source.charAt(index * 4) << 24)
                    | (source.charAt(index * 4 + 1) << 16)
                    | (source.charAt(index * 4 + 2) << 8)
                    | source.charAt(index * 4 + 3);
        }
    }

    /**
     * Applies the same transform as decodeString in NumericSettingsForm. Each byte is XORed with
     * (index*13)&255 and with key[(index*7+3)&15], then key[index&15] is subtracted, modulo 256.
     * The final two input bytes form the checksum.
     */
    private static String decodeText(byte[] data) {
        if (opaqueCounter != opaqueCounter) {
            int unused = opaqueCounter;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        for (int index = 0; index < length; index++) {
            int cipher = data[index] & 255;
            int mask = (index * 13) & 255;
            int keyByte = key[(index * 7 + 3) & 15] & 255;
            decoded[index] = (byte) (((cipher ^ mask ^ keyByte) - (key[index & 15] & 255)) & 255);
        }
        // The last two bytes hold a checksum of the decoded text; a mismatch yields an empty string.
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            // A 16-bit base-31 hash of the decoded bytes. Example: bytes 1 and 2 hash to 33, which
            // matches trailing bytes 0 and 33, since (0 << 8) | 33 = 33.
            checksum = (checksum * 31 + (decoded[index] & 255)) & 65535;
        }
        int expected = ((data[length] & 255) << 8) | (data[length + 1] & 255);
        if (checksum != expected) {
            return "";
        }
        try {
            // Any decoding failure returns an empty string, the same result as a checksum
            // mismatch.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }
}
