/*
 * Keeps three per-type health limits, each given as a percentage, in static fields that a form
 * edits and a predicate reads. The static block decodes the labels and the packed int table, then
 * sets defaults. loadSettings can replace those defaults from a stored record, and the constructor
 * shows whatever values are current. Saving parses the form back into the same fields and writes
 * them to storage through RMS. isBelowThreshold compares an actor's health against the percentage
 * limit chosen by the actor's frameOffset.
 */
package game20;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * Actor health threshold settings
 */
public class SettingsForm7 extends Form implements CommandListener {

    /**
     * Shared state: written by the save command and loadSettings, and read by the constructor and
     * isBelowThreshold, so a save takes effect for later threshold checks at once.
     */
    public static boolean enabled;
    public static boolean firstEnabled;
    public static boolean secondEnabled;
    public static boolean thirdEnabled;
    public static int firstLimit;
    public static int secondLimit;
    public static int thirdLimit;

    private static String formTitle, modeLabel, enableOptionLabel, disableOptionLabel, typeLabel, firstTypeLabel,
            secondTypeLabel, thirdTypeLabel, firstLimitLabel, secondLimitLabel, thirdLimitLabel, saveLabel,
            backLabel, recordName, savedMessage, packedConstants;
    /**
     * Built by initConstants; every index, count and boolean default in this class is read from
     * this table.
     */
    private static int[] constants;
    private static int opaque = 0;

    private ChoiceGroup modeGroup;
    private ChoiceGroup typeSelection;
    private TextField firstLimitField;
    private TextField secondLimitField;
    private TextField thirdLimitField;
    private Command saveCommand;

    static {
        // initStrings must run first, because initConstants unpacks packedConstants, which is only
        // set by initStrings, and the defaults below need the table.
        initStrings();
        initConstants();
        firstEnabled = constants[0] != 0;
        // All three type flags start from the same table entry, and all three limits from one
        // other entry, so the three types share defaults until loadSettings or a save changes
        // them.
        secondEnabled = constants[0] != 0;
        thirdEnabled = constants[0] != 0;
        enabled = constants[2] != 0;
        firstLimit = constants[7];
        secondLimit = constants[7];
        thirdLimit = constants[7];
    }

    public SettingsForm7() {
        super(formTitle);
        // Option arrays are sized and filled from table entries, so the position of each label
        // depends on the constants and must match the indices read back in commandAction.
        String[] modeOptions = new String[constants[1]];
        modeOptions[constants[2]] = enableOptionLabel;
        modeOptions[constants[0]] = disableOptionLabel;
        modeGroup = new ChoiceGroup(modeLabel, constants[0], modeOptions, null);
        append(modeGroup);
        String[] typeOptions = new String[constants[3]];
        typeOptions[constants[2]] = firstTypeLabel;
        typeOptions[constants[0]] = secondTypeLabel;
        typeOptions[constants[1]] = thirdTypeLabel;
        typeSelection = new ChoiceGroup(typeLabel, constants[1], typeOptions, null);
        append(typeSelection);
        // Each limit field starts with the current static limit as text; commandAction parses it
        // back with Integer.parseInt.
        firstLimitField = new TextField(firstLimitLabel, String.valueOf(firstLimit), constants[3], constants[1]);
        append(firstLimitField);
        secondLimitField = new TextField(secondLimitLabel, String.valueOf(secondLimit), constants[3], constants[1]);
        append(secondLimitField);
        thirdLimitField = new TextField(thirdLimitLabel, String.valueOf(thirdLimit), constants[3], constants[1]);
        append(thirdLimitField);
        saveCommand = new Command(saveLabel, constants[4], constants[5]);
        addCommand(saveCommand);
        addCommand(new Command(backLabel, constants[6], constants[5]));
        setCommandListener(this);
        // Selection is applied after all items are appended, so the groups show the current static
        // flags and not the ChoiceGroup defaults.
        modeGroup.setSelectedIndex(enabled ? constants[2] : constants[0], constants[0] != 0);
        typeSelection.setSelectedIndex(constants[2], firstEnabled);
        typeSelection.setSelectedIndex(constants[0], secondEnabled);
        typeSelection.setSelectedIndex(constants[1], thirdEnabled);
    }

    private static void initStrings() {
        if (opaque != opaque) {
            int value = opaque;
        }
        formTitle = decodeString(new byte[] {});
        modeLabel = decodeString(new byte[] {});
        enableOptionLabel = decodeString(new byte[] {});
        disableOptionLabel = decodeString(new byte[] {});
        typeLabel = decodeString(new byte[] {});
        firstTypeLabel = decodeString(new byte[] {
                69, 27, -100, -52, -46, 0, 54, -72, 5, 109, 94
        });
        secondTypeLabel = decodeString(new byte[] {});
        thirdTypeLabel = decodeString(new byte[] {});
        firstLimitLabel = decodeString(new byte[] {});
        secondLimitLabel = decodeString(new byte[] {});
        thirdLimitLabel = decodeString(new byte[] {});
        saveLabel = decodeString(new byte[] {});
        backLabel = decodeString(new byte[] {});
        recordName = decodeString(new byte[] {
                75, 0, 53, 16, 90, -66, -23, -81, 25, -121, -86, -63, 39, 113, 44, -52, -120
        });
        savedMessage = decodeString(new byte[] {});
        packedConstants = decodeString(new byte[] {});
    }

    // Unpacks four chars of the packed string into each int constant
    private static void initConstants() {
        if (opaque != opaque) {
            int value = opaque;
        }
        String data = packedConstants;
        int len = data.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            // Big-endian packing: chars 0, 0, 1 and 2 give (1 << 8) | 2 = 258. Chars left over
            // after the last full group of four are ignored, because len rounds down.
            constants[i] = (data.charAt(i * 4) << 24) |
                    (data.charAt(i * 4 + 1) << 16) |
                    (data.charAt(i * 4 + 2) << 8) |
                    data.charAt(i * 4 + 3);
        }
    }

    public static boolean isBelowThreshold(Actor actor) {
        if (opaque != opaque) {
            int value = opaque;
        }
        // With no actor, or with the feature switched off, the result is the same as when no type
        // matches.
        if (actor == null || !enabled) {
            return constants[2] != 0;
        }
        // frameOffset selects which type's flag and limit apply. The limit is divided by 100.0 so
        // it acts as a fraction of indexI: with indexI 200 and limit 25, health up to 50.0
        // matches, and 51 does not.
        if (actor.frameOffset == 0 && firstEnabled &&
                actor.health <= actor.indexI * (firstLimit / 100.0)) {
            return constants[0] != 0;
        }
        if (actor.frameOffset == constants[0] && secondEnabled &&
                actor.health <= actor.indexI * (secondLimit / 100.0)) {
            return constants[0] != 0;
        }
        if (actor.frameOffset == constants[1] && thirdEnabled &&
                actor.health <= actor.indexI * (thirdLimit / 100.0)) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (opaque != opaque) {
            int value = opaque;
        }
        if (c == saveCommand) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                // Index 0 of the mode group maps to bit 0 of one table entry, and any other index
                // to bit 0 of the other.
                enabled = modeGroup.getSelectedIndex() == 0 ? (constants[0] & 1) != 0 : (constants[2] & 1) != 0;
                firstEnabled = typeSelection.isSelected(constants[2]);
                secondEnabled = typeSelection.isSelected(constants[0]);
                thirdEnabled = typeSelection.isSelected(constants[1]);
                // A non-numeric field throws here, and the catch below drops it. The fields
                // assigned before the failure keep their new values, but nothing is written to
                // storage.
                firstLimit = Integer.parseInt(firstLimitField.getString());
                secondLimit = Integer.parseInt(secondLimitField.getString());
                thirdLimit = Integer.parseInt(thirdLimitField.getString());
                // Record layout is four booleans then three ints, 16 bytes in all. loadSettings
                // reads them in this same order, so the two lists must change together.
                dos.writeBoolean(enabled);
                dos.writeBoolean(firstEnabled);
                dos.writeBoolean(secondEnabled);
                dos.writeBoolean(thirdEnabled);
                dos.writeInt(firstLimit);
                dos.writeInt(secondLimit);
                dos.writeInt(thirdLimit);
                RMS.save(recordName, baos.toByteArray());
                dos.flush();
                baos.flush();
                Settings2.log(savedMessage);
            } catch (Exception e) {
            }
        }
        // Every command, save or not, returns to the main screen, so this also runs after a failed
        // save.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    static void loadSettings() {
        if (opaque != opaque) {
            int value = opaque;
        }
        byte[] data = RMS.load(recordName);
        // With no stored record, the defaults from the static block stay. A short record throws
        // partway, and the fields read before that keep their loaded values.
        if (data != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            try {
                enabled = dis.readBoolean();
                firstEnabled = dis.readBoolean();
                secondEnabled = dis.readBoolean();
                thirdEnabled = dis.readBoolean();
                firstLimit = dis.readInt();
                secondLimit = dis.readInt();
                thirdLimit = dis.readInt();
                dis.close();
                bais.close();
            } catch (Exception e) {
            }
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, on mismatch "" is returned
    private static String decodeString(byte[] encoded) {
        if (opaque != opaque) {
            int value = opaque;
        }
        // The last two bytes are the stored checksum and are not part of the text, so only len
        // bytes are decoded.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] keys = new byte[] {
                (byte) (0xC7), (byte) (0x00), (byte) (0xC0), (byte) (0x5E),
                (byte) (0x10), (byte) (0x10), (byte) (0x8A), (byte) (0x85),
                (byte) (0xE5), (byte) (0xC9), (byte) (0x7E), (byte) (0x21),
                (byte) (0xC5), (byte) (0x5F), (byte) (0x1C), (byte) (0x17),
        };
        for (int i = 0; i < len; i++) {
            // Two key-table picks per byte: index (i*7+3)&15 gives 3, 10, 1 for i = 0, 1, 2, and
            // the other key is i&15. The byte is XORed with i*13 and the first key, then reduced
            // by the second.
            int k1 = keys[(i * 7 + 3) & 0x0F];
            int k2 = keys[i & 0x0F];
            decoded[i] = (byte) ((encoded[i] ^ (i * 13) ^ k1) - k2);
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            // Rolling 16-bit hash of the decoded bytes: chk = chk*31 + byte, masked to 0xFFFF.
            // Bytes 1, 2 give 31 + 2 = 33.
            chk = (chk * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // Stored checksum is big-endian: high byte first, then low byte.
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (chk != expected) {
            return "";
        }
        try {
            // A checksum mismatch returns "" before this line. Here the decoded bytes are read as
            // UTF-8, and an encoding failure also falls through to "".
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
        }
        return "";
    }
}
