/*
 * Builds an edit screen with three text fields prefilled from GameController.ammoCount, remaining
 * and rank. On Save it parses them back into GameController, stores them joined by semicolons
 * through RMS.save and logs a message. The static initializer runs initStrings before initKeys,
 * because initKeys unpacks keysData into the keys array that the constructor and commandAction
 * index. Either command ends by returning the display to Screens.mainScreen.
 */
package game4;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class LimitsForm extends Form implements CommandListener {
    private final TextField firstValueField;
    private final TextField secondValueField;
    private final TextField thirdValueField;
    private final Command saveCommand;
    private final Command backCommand;

    static {
        // initStrings must run first, since initKeys reads keysData, which stays null until
        // initStrings sets it; the fields below have no initializers, so these values are not
        // overwritten afterwards.
        initStrings();
        initKeys();
    }
    private static int opaqueCheck = 0;
    private static String title;
    private static String saveLabel;
    private static String backLabel;

    private static String firstLabel;
    private static String secondLabel;
    private static String thirdLabel;

    private static String storeName;
    private static String savedMessage;
    private static String keysData;

    /**
     * Holds the unpacked integers used as command types and priorities, text field sizes and
     * constraints, and the parse default; its length is keysData's length divided by four.
     */
    private static int[] keys;



    public LimitsForm() {
        super(title);
        saveCommand = new Command(saveLabel, keys[0], keys[1]);
        backCommand = new Command(backLabel, keys[2], keys[3]);
        // A count of zero or less shows an empty field rather than a number, so 0 gives an empty
        // field while 12 gives "12".
        String firstValue = GameController.ammoCount > 0 ? String.valueOf(GameController.ammoCount) : "";
        firstValueField = new TextField(firstLabel, firstValue, keys[4], keys[3]);
        append(firstValueField);

        secondValueField = new TextField(secondLabel, String.valueOf(GameController.remaining), keys[0], keys[3]);
        append(secondValueField);

        thirdValueField = new TextField(thirdLabel, String.valueOf(GameController.rank), keys[0], keys[3]);
        append(thirdValueField);

        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueCheck != opaqueCheck) {
            int check = opaqueCheck;
        }

        if (command == saveCommand) {
            // Each field falls back to keys[5] when its text is not an integer, so bad input
            // stores that default instead of failing the save.
            GameController.ammoCount = parseField(firstValueField, keys[5]);
            GameController.remaining = parseField(secondValueField, keys[5]);
            GameController.rank = parseField(thirdValueField, keys[5]);

            // Written as ammo, remaining and rank in that order, so 5, 3 and 2 give "5;3;2".
            StringBuffer sb = new StringBuffer();
            sb.append(GameController.ammoCount).append(";");
            sb.append(GameController.remaining).append(";");
            sb.append(GameController.rank);
            RMS.save(storeName, sb.toString());

            GameController.logMessage(savedMessage);
        }
        // Reached after a save and also for Back or any other command, which skip the store
        // entirely.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    /**
     * Trims surrounding spaces, so " 7 " parses as 7; any exception, such as for "abc", yields
     * defaultValue.
     */
    private static int parseField(TextField field, int defaultValue) {
        if (opaqueCheck != opaqueCheck) {
            int check = opaqueCheck;
        }

        try {
            return Integer.parseInt(field.getString().trim());
        } catch(Exception e) {
            return defaultValue;
        }
    }
    private static void initStrings() {
        if (opaqueCheck != opaqueCheck) {
            int check = opaqueCheck;
        }
        title = decodeString(new byte[] {});
        saveLabel = decodeString(new byte[] {});
        backLabel = decodeString(new byte[] {});
        firstLabel = decodeString(new byte[] {31, -32, 29, 0, 102, -10, 48, 9, 126});
        secondLabel = decodeString(new byte[] {});
        thirdLabel = decodeString(new byte[] {});
        storeName = decodeString(new byte[] {});
        savedMessage = decodeString(new byte[] {});
        keysData = decodeString(new byte[] {});
    }

    private static void initKeys() {
        if (opaqueCheck != opaqueCheck) {
            int check = opaqueCheck;
        }

        String encoded = keysData;
        // Chars past the last full group of four are ignored, so a 9-char string yields two ints.
        int count = encoded.length() / 4;
        keys = new int[count];

        // Every four chars pack one int, high byte first
        for (int i = 0; i < count; i++) {
            // Each char is shifted whole, so the bytes stay separate only for chars up to 255;
            // chars 0, 0, 1 and 2 give 256 + 2 = 258.
            keys[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }
    }

    /**
     * Undoes a per-position transform: each byte is XORed with i*13, XORed with the key byte at
     * (i*7+3)&15, then has the key byte at i&15 subtracted modulo 256.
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
            // A rolling hash kept to 16 bits; bytes 1 then 2 give 1, then 1*31 + 2 = 33.
            checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
        }

        // The last two bytes hold the expected checksum
        int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
        // A mismatch returns an empty string instead of garbled text, and a failed UTF-8
        // conversion does the same.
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
}
