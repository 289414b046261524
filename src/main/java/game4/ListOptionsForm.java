/*
 * Edits two settings with two-option choice groups, one tied to GameController.bgmOn and one to
 * GameController.fontSize. Below them it shows either name entry fields filled from friendList or
 * a single custom name field. show builds a fresh instance and displays it, and changing the
 * source group calls updateFields, which drops the old fields and appends the set for the new
 * selection. On Save, commandAction writes mode, source, user name and friend list into
 * GameController, then calls saveSettings2, reset and logMessage. A missing profile name or an
 * empty custom name logs a message and leaves the form on screen.
 */
package game4;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class ListOptionsForm extends Form implements CommandListener, ItemStateListener {
    private final ChoiceGroup modeChoice;
    private final ChoiceGroup sourceChoice;
    private TextField[] entryFields;
    private TextField customField;
    private final Command saveCommand;
    private final Command backCommand;
    /**
     * Set by show and cleared when a command returns to the main screen; an early return on a
     * failed save leaves it set.
     */
    private static ListOptionsForm instance;


    static {
        // initStrings must run first, because initKeys unpacks keysData, which initStrings
        // assigns.
        initStrings();
        initKeys();
    }
    private static int opaqueCheck = 0;
    private static String title;

    private static String saveLabel;
    private static String backLabel;

    private static String modeLabel;
    private static String modeOption1;
    private static String modeOption2;

    private static String sourceLabel;
    private static String sourceOption1;
    private static String sourceOption2;


    private static String entryPrefix;
    private static String customLabel;
    private static String noSelectionMessage;
    private static String emptyMessage;
    private static String savedMessage;
    private static String keysData;

   private static int[] keys;
   /**
    * Each option array has keys[3] slots, filled at keys[4] and keys[1]. The mode group selects
    * the keys[4] slot when bgmOn is true, and the source group selects it when fontSize is 0.
    */
   private ListOptionsForm() {

    super(title);
    saveCommand = new Command(saveLabel, keys[0], keys[1]);
    backCommand = new Command(backLabel, keys[2], keys[3]);
    String[] modeOptions = new String[keys[3]];
    modeOptions[keys[4]] = modeOption1;
    modeOptions[keys[1]] = modeOption2;
    modeChoice = new ChoiceGroup(modeLabel, keys[1], modeOptions, null);
       modeChoice.setSelectedIndex(GameController.bgmOn ? keys[4] : keys[1], keys[1] != 0);
       append(modeChoice);

    String[] sourceOptions = new String[keys[3]];
    sourceOptions[keys[4]] = sourceOption1;
    sourceOptions[keys[1]] = sourceOption2;
    sourceChoice = new ChoiceGroup(sourceLabel, keys[1], sourceOptions, null);
       sourceChoice.setSelectedIndex(GameController.fontSize == 0 ? keys[4] : keys[1], keys[1] != 0);
       append(sourceChoice);

    // Runs after both groups are appended, since updateFields keeps the first keys[3] items and
    // appends the entry fields after them.
    updateFields(GameController.fontSize);

    addCommand(saveCommand);
    addCommand(backCommand);
    setCommandListener(this);
    setItemStateListener(this);

}
    /**
     * Same byte transform and 16-bit checksum check as LimitsForm.decodeString, with an empty
     * string returned on a mismatch or a failed conversion.
     */
    private static String decodeString(byte[] data) {
        if (opaqueCheck != opaqueCheck) {
            int check = opaqueCheck;
        }

        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        for(int i = 0; i < length; ++i) {
            int dataByte = data[i] & 255;
            int mixed = (i * 13 & 255) ^ dataByte;
            int keyed = (key[i * 7 + 3 & 15] & 255) ^ mixed;
            decoded[i] = (byte)((keyed - (key[i & 15] & 255)) & 255);
        }

        int checksum = 0;

        for(int i = 0; i < length; ++i) {
            checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
        }

        // The last two bytes hold the expected checksum
        int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (checksum != expected) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }
    /**
     * A new form is built on each call, so its fields start from current GameController values
     * rather than from earlier unsaved edits.
     */
    public static void show() {
        if (opaqueCheck != opaqueCheck) {
            int check = opaqueCheck;
        }
        ListOptionsForm.instance = new ListOptionsForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(ListOptionsForm.instance);
    }

    private void updateFields(int sourceSelection) {
        if (opaqueCheck != opaqueCheck) {
            int check = opaqueCheck;
        }

        // Removes items from the end until keys[3] remain, so a repeated call replaces the fields
        // from the previous call instead of stacking them.
        while (this.size() > keys[3]) {
            this.delete(this.size() - keys[1]);
        }
        // Both references are reset so commandAction reads only the fields for the current
        // selection; the unused one stays null.
        entryFields = null;
        customField = null;
        if (sourceSelection == 0) {
            // Creates keys[5] fields; friendList entries past that count are not shown, and
            // missing entries give empty fields.
            entryFields = new TextField[keys[5]];

            for (int i = keys[4]; i < keys[5]; i++) {
                String nameValue; if (i < GameController.friendList.size()) {
                    nameValue = (String) GameController.friendList.elementAt(i);
                } else {
                    nameValue = "";
                }

                // The label number is the index offset by keys[1], so with index 0 and an offset
                // of 1 it reads the prefix followed by "1:".
                entryFields[i] = new TextField(entryPrefix + (i + keys[1]) + ":", nameValue, keys[6], keys[4]);
                this.append(entryFields[i]);
            }
        } else {
            // Custom user
            String nameValue; if (GameController.currentUser != null && GameController.fontSize == keys[1]) {
                // currentUser is prefilled only when the stored fontSize equals keys[1];
                // otherwise, including when currentUser is null, the field starts empty.
                nameValue = GameController.currentUser;
            } else {
                nameValue = "";
            }

            customField = new TextField(customLabel,
                    nameValue, keys[6], keys[4]);
            this.append(customField);
        }
    }
    /**
     * Assigns every label and message, with keysData last, before initKeys unpacks it.
     */
    private static void initStrings() {
        if (opaqueCheck != opaqueCheck) {
            int check = opaqueCheck;
        }
        title = decodeString(new byte[] {});
        saveLabel = decodeString(new byte[] {});
        backLabel = decodeString(new byte[] {});
        modeLabel = decodeString(new byte[] {});
        modeOption1 = decodeString(new byte[] {});
        modeOption2 = decodeString(new byte[] {});
        sourceLabel = decodeString(new byte[] {});
        sourceOption1 = decodeString(new byte[] {});
        sourceOption2 = decodeString(new byte[] {});
        entryPrefix = decodeString(new byte[] {});
        customLabel = decodeString(new byte[] {});
        noSelectionMessage = decodeString(new byte[] {-32, 111, 112, -30, -53, 11, 71, -83, 87, -23, -97, -121, -48, 10, -61, -42, -21, 31, 0, 54, 3, 85, 84, -34, -26, 105, 78, -91, 95});
        emptyMessage = decodeString(new byte[] {});
        savedMessage = decodeString(new byte[] {18, -70, 21, -82, -53, 0, -70, 106, 71, -23, -46, -126, 126, 75, -126, -103, 30, -65, -107, 48, 123, -97});
        keysData = decodeString(new byte[] {});
    }

    /**
     * Only source changes rebuild the fields, and each rebuild refills them from friendList,
     * dropping anything typed since.
     */
    public void itemStateChanged(Item item) {
        if (opaqueCheck != opaqueCheck) {
            int check = opaqueCheck;
        }
        if (item == sourceChoice) {
            updateFields(sourceChoice.getSelectedIndex());
        }
    }
    /**
     * Uses the same packing as LimitsForm.initKeys: four chars per int, high byte first, with
     * leftover chars ignored.
     */
    private static void initKeys() {
        if (opaqueCheck != opaqueCheck) {
            int check = opaqueCheck;
        }
        String encoded = keysData;
        int count = encoded.length() / 4;
        keys = new int[count];
        // Every four chars pack one int, high byte first
        for (int i = 0; i < count; i++) {
            keys[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }
    }

    @Override
    public void commandAction(Command command, Displayable screen) {
        if (opaqueCheck != opaqueCheck) {
            int check = opaqueCheck;
        }

        // Back, or any other non-save command, discards the edits and only returns to the main
        // screen.
        if (command == saveCommand) {
            // Save BGM mode
            GameController.bgmOn = (modeChoice.getSelectedIndex() == 0) ? (keys[1] & 0x1) != 0 : (keys[4] & 0x1) != 0;
            // Save list selection
            GameController.fontSize = sourceChoice.getSelectedIndex();
            // bgmOn and fontSize are written before this check, so they keep their new values even
            // when a check below returns early.
            if (GameController.fontSize == 0) {
                // Take the user name from the current profile and keep the entered list
                Unit profile = Unit.getInstance();
                // Without a profile user name the save stops here: the message is logged, the form
                // stays current and friendList is untouched.
                if (profile == null || profile.userName == null) {
                    GameController.logMessage(noSelectionMessage);
                    return;
                }
                GameController.currentUser = profile.userName;
                // The list is cleared and rebuilt from the fields in order, skipping blank ones,
                // so entries "a", " " and "b" give the two-element list [a, b].
                GameController.friendList.removeAllElements();
                if (entryFields != null) {
                    for (int i = keys[4]; i < entryFields.length; i++) {
                        String entry = entryFields[i].getString().trim();
                        if (entry.length() > 0) GameController.friendList.addElement(entry);
                    }
                }
            } else {
                // Custom user
                if (customField == null || customField.getString().trim().length() == 0) {
                    GameController.logMessage(emptyMessage);
                    return;
                }
                // Surrounding spaces are trimmed before storing, and the friend list is emptied
                // because this branch keeps no list.
                GameController.currentUser = customField.getString().trim();
                GameController.friendList.removeAllElements();
            }
            // Reached only when the chosen branch passed its check, so saveSettings2 and reset
            // never run after a logged error.
            GameController.saveSettings2();
            GameController.reset();
            GameController.logMessage(savedMessage);
        }
        // Clearing the static reference lets this form be discarded once the main screen is shown.
        ListOptionsForm.instance = null;
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

}
