/*
 * Builds a settings form of five choice groups and a numeric text field, shows the values held in
 * public static fields shared with the rest of the game, and stores them as one record. The static
 * initializer fills the label strings first, then unpacks the integer table that every index,
 * array size, item type and command parameter here reads, so initStrings has to run before
 * initConstants. loadSettings copies a stored record into the statics. On the save command,
 * commandAction reads the widgets back and writes them in the same field order loadSettings reads.
 * Any command then returns the display to the game canvas.
 */
package game17;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Form;

public class SettingsForm5 extends Form implements CommandListener {

    // Compared with itself, so the guarded branches never run.
    private static int opaquePredicate;
    /**
     * Integer table unpacked from packedTable. Its entries serve as array sizes, option indices,
     * ChoiceGroup types, the text field's size and constraints, and command types and priorities.
     */
    private static int[] countData;
    /**
     * The selection indices and number are public so other code can read the current settings.
     * loadSettings and a save overwrite them.
     */
    public static int selectionG;
    public static int selectionH;
    public static int selectionI;
    public static int numberValue;
    /**
     * optionOne mirrors groupJ's entry at index countData[0], and optionTwo mirrors its entry at
     * index countData[2].
     */
    public static boolean optionOne;
    private static boolean optionTwo;
    public static int selectionC;
    private ChoiceGroup groupG;
    private ChoiceGroup groupH;
    private ChoiceGroup groupI;
    private ChoiceGroup groupJ;
    private javax.microedition.lcdui.TextField numberField;
    private javax.microedition.lcdui.ChoiceGroup groupC;
    private javax.microedition.lcdui.Command saveCommand;
    private static String formTitle;
    private static String groupCTitle;
    private static String groupCOptionOne;
    private static String groupCOptionTwo;
    private static String groupGTitle;
    private static String groupGOptionZero;
    private static String groupGOptionOne;
    private static String groupGOptionTwo;
    private static String groupGOptionThree;
    private static String groupHTitle;
    private static String groupHOptionOne;
    private static String groupHOptionTwo;
    private static String groupITitle;
    private static String groupIOptionOne;
    private static String groupIOptionTwo;
    private static String groupJTitle;
    private static String groupJOptionZero;
    private static String groupJOptionTwo;
    private static String numberFieldLabel;
    private static String saveCommandLabel;
    private static String secondCommandLabel;
    /**
     * Record name used by both loadSettings and the save path, so both touch the same stored
     * record.
     */
    private static String storeKey;
    private static String savedMessage;
    /**
     * Source text for countData, four chars per int.
     */
    private static String packedTable;

    static {
        initStrings();
        initConstants();
        // Defaults that hold until loadSettings finds a stored record: the number comes from table
        // entry 7, and both options from whether entry 2 is non-zero.
        numberValue = countData[7];
        optionOne = countData[2] != 0;
        optionTwo = countData[2] != 0;
    }

    /**
     * The form shows whatever the statics hold at construction time, so calling loadSettings first
     * makes it show stored values.
     */
    public SettingsForm5() {
        super(SettingsForm5.formTitle);
        {
            String title = SettingsForm5.groupCTitle;
            int type = countData[0];
            // The array length and the two slot indices all come from the table; a slot the block
            // does not fill stays null.
            String[] options = new String[countData[1]];
            options[countData[2]] = SettingsForm5.groupCOptionOne;
            options[countData[0]] = SettingsForm5.groupCOptionTwo;
            this.groupC = new ChoiceGroup(title, type, options, null);
            this.append(this.groupC);
        }
        {
            String title = SettingsForm5.groupGTitle;
            int type = countData[0];
            String[] options = new String[countData[3]];
            options[countData[2]] = SettingsForm5.groupGOptionZero;
            options[countData[0]] = SettingsForm5.groupGOptionOne;
            options[countData[1]] = SettingsForm5.groupGOptionTwo;
            options[countData[4]] = SettingsForm5.groupGOptionThree;
            this.groupG = new ChoiceGroup(title, type, options, null);
            this.append(this.groupG);
        }
        {
            String title = SettingsForm5.groupHTitle;
            int type = countData[0];
            String[] options = new String[countData[1]];
            // The index, not the order of these statements, decides display position: option two
            // goes to slot countData[2] and option one to slot countData[0].
            options[countData[2]] = SettingsForm5.groupHOptionTwo;
            options[countData[0]] = SettingsForm5.groupHOptionOne;
            this.groupH = new ChoiceGroup(title, type, options, null);
            this.append(this.groupH);
        }
        {
            String title = SettingsForm5.groupITitle;
            int type = countData[0];
            String[] options = new String[countData[1]];
            options[countData[2]] = SettingsForm5.groupIOptionOne;
            options[countData[0]] = SettingsForm5.groupIOptionTwo;
            this.groupI = new ChoiceGroup(title, type, options, null);
            this.append(this.groupI);
        }
        {
            String title = SettingsForm5.groupJTitle;
            // groupJ takes its type from a different table entry than the other groups, and its
            // state is set and read one entry at a time rather than as a single index.
            int type = countData[1];
            String[] options = new String[countData[1]];
            options[countData[2]] = SettingsForm5.groupJOptionTwo;
            options[countData[0]] = SettingsForm5.groupJOptionZero;
            this.groupJ = new ChoiceGroup(title, type, options, null);
            this.append(this.groupJ);
        }
        {
            // Initial text is numberValue in decimal. Maximum size is countData[5] and input
            // constraints are countData[1].
            this.numberField = new javax.microedition.lcdui.TextField(SettingsForm5.numberFieldLabel, String.valueOf(SettingsForm5.numberValue), countData[5], countData[1]);
            this.append(this.numberField);
        }
        {
            // Kept in a field because commandAction tells the save command apart by identity.
            this.saveCommand = new javax.microedition.lcdui.Command(SettingsForm5.saveCommandLabel, countData[3], countData[2]);
            this.addCommand(this.saveCommand);
        }
        // The second command is not stored, so it skips saving but still returns to the canvas.
        this.addCommand(new javax.microedition.lcdui.Command(SettingsForm5.secondCommandLabel, countData[6], countData[2]));
        this.setCommandListener(this);
        // Under the MIDP ChoiceGroup contract, a stored index outside a group's range makes
        // setSelectedIndex throw IndexOutOfBoundsException.
        this.groupG.setSelectedIndex(SettingsForm5.selectionG, countData[0] != 0);
        this.groupH.setSelectedIndex(SettingsForm5.selectionH, countData[0] != 0);
        this.groupI.setSelectedIndex(SettingsForm5.selectionI, countData[0] != 0);
        // Each of groupJ's two entries is set from its own boolean.
        this.groupJ.setSelectedIndex(countData[2], SettingsForm5.optionTwo);
        this.groupJ.setSelectedIndex(countData[0], SettingsForm5.optionOne);
        this.groupC.setSelectedIndex(SettingsForm5.selectionC, countData[0] != 0);
    }

    private static void initStrings() {
        if (opaquePredicate != opaquePredicate) {
            int trap;
        }
        // packedTable is assigned last in this method and is the only string initConstants reads,
        // which fixes the call order in the static block.
        formTitle = SettingsForm5.decodeString(new byte[0]);
        groupCTitle = SettingsForm5.decodeString(new byte[0]);
        groupCOptionOne = SettingsForm5.decodeString(new byte[0]);
        groupCOptionTwo = SettingsForm5.decodeString(new byte[0]);
        groupGTitle = SettingsForm5.decodeString(new byte[0]);
        groupGOptionZero = SettingsForm5.decodeString(new byte[0]);
        groupGOptionOne = SettingsForm5.decodeString(new byte[0]);
        groupGOptionTwo = SettingsForm5.decodeString(new byte[0]);
        groupGOptionThree = SettingsForm5.decodeString(new byte[0]);
        groupHTitle = SettingsForm5.decodeString(
            new byte[]{8, -19, 46, -94, -98, 8, 84, 0, -89, 103});
        groupHOptionTwo = SettingsForm5.decodeString(new byte[0]);
        groupHOptionOne = SettingsForm5.decodeString(new byte[0]);
        groupITitle = SettingsForm5.decodeString(new byte[0]);
        groupIOptionOne = SettingsForm5.decodeString(new byte[0]);
        groupIOptionTwo = SettingsForm5.decodeString(new byte[0]);
        groupJTitle = SettingsForm5.decodeString(new byte[0]);
        groupJOptionTwo = SettingsForm5.decodeString(
            new byte[]{1, 126, -25, 124, -104, -70, 7, 73, 100, -85, 76, -120, 0, -109, -36, -84, -84, 59, -53, -60, 116});
        groupJOptionZero = SettingsForm5.decodeString(new byte[0]);
        numberFieldLabel = SettingsForm5.decodeString(new byte[0]);
        saveCommandLabel = SettingsForm5.decodeString(new byte[0]);
        secondCommandLabel = SettingsForm5.decodeString(new byte[0]);
        storeKey = SettingsForm5.decodeString(new byte[0]);
        savedMessage = SettingsForm5.decodeString(new byte[0]);
        packedTable = SettingsForm5.decodeString(new byte[0]);
    }

    /**
     * Field order must match the save path: selectionG, selectionH, selectionI and numberValue as
     * ints, optionTwo then optionOne as booleans, then selectionC, which makes 5 × 4 + 2 = 22
     * bytes.
     */
    static void loadSettings() {
        if (opaquePredicate != opaquePredicate) {
            int trap;
        }
        byte[] content = game17.RMS.readRecord(SettingsForm5.storeKey);
        // No stored record means the statics keep their current values.
        if (content == null) {
            return;
        }
        java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(content);
        java.io.DataInputStream dis = new java.io.DataInputStream(bais);
        try {
            SettingsForm5.selectionG = dis.readInt();
            SettingsForm5.selectionH = dis.readInt();
            SettingsForm5.selectionI = dis.readInt();
            SettingsForm5.numberValue = dis.readInt();
            SettingsForm5.optionTwo = dis.readBoolean();
            SettingsForm5.optionOne = dis.readBoolean();
            SettingsForm5.selectionC = dis.readInt();
            dis.close();
            bais.close();
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public void commandAction(Command cmd, Displayable disp) {
        if (opaquePredicate != opaquePredicate) {
            int trap;
        }
        // All widget values are copied into the statics first and then serialized in the order
        // loadSettings expects.
        if (cmd == this.saveCommand) {
            java.io.OutputStream out = new java.io.ByteArrayOutputStream();
            java.io.DataOutputStream dos = new java.io.DataOutputStream(out);
            try {
                SettingsForm5.selectionG = this.groupG.getSelectedIndex();
                SettingsForm5.selectionH = this.groupH.getSelectedIndex();
                SettingsForm5.selectionI = this.groupI.getSelectedIndex();
                // parseInt throws NumberFormatException on empty or non-numeric text. The empty
                // catch then skips everything after it: the three selections already copied keep
                // their new values, but no record is written and no message is logged.
                SettingsForm5.numberValue = Integer.parseInt(this.numberField.getString());
                SettingsForm5.optionTwo = this.groupJ.isSelected(countData[2]);
                SettingsForm5.optionOne = this.groupJ.isSelected(countData[0]);
                SettingsForm5.selectionC = this.groupC.getSelectedIndex();
                dos.writeInt(SettingsForm5.selectionG);
                dos.writeInt(SettingsForm5.selectionH);
                dos.writeInt(SettingsForm5.selectionI);
                dos.writeInt(SettingsForm5.numberValue);
                dos.writeBoolean(SettingsForm5.optionTwo);
                dos.writeBoolean(SettingsForm5.optionOne);
                dos.writeInt(SettingsForm5.selectionC);
                // DataOutputStream over a ByteArrayOutputStream passes each write straight
                // through, so toByteArray already holds all 22 bytes before the flush calls.
                game17.RMS.writeRecord(SettingsForm5.storeKey, ((java.io.ByteArrayOutputStream) out).toByteArray());
                dos.flush();
                out.flush();
                game17.Settings2.logMessage(SettingsForm5.savedMessage);
            } catch (Exception ex) {
            }
        }
        // Runs for every command, whether or not the save succeeded.
        lib.Display.getDisplay(game17.GameMidlet.instance).setCurrent(game17.GameCanvas.instance);
    }

    // Unpacks the constant table: every four chars form one int.
    private static void initConstants() {
        if (opaquePredicate != opaquePredicate) {
            int trap;
        }
        String table = SettingsForm5.packedTable;
        int len = table.length();
        countData = new int[len / 4];
        int i = 0;
        while (i < len / 4) {
            // Each char is shifted into one byte position, big-endian. For example, chars 0,1,0,0
            // give 65536. Because len/4 truncates, a length of 10 yields two ints and the last two
            // chars are ignored.
            countData[i] = ((table.charAt(i * 4) << 24)
                    | (table.charAt(i * 4 + 1) << 16)
                    | (table.charAt(i * 4 + 2) << 8)
                    | table.charAt(i * 4 + 3));
            i++;
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        if (opaquePredicate != opaquePredicate) {
            int trap;
        }
        // The input holds the encoded payload followed by a two-byte check value.
        int payloadLen = encoded.length - 2;
        byte[] decoded = new byte[payloadLen];
        byte[] keyBytes = new byte[]{75, -27, 93, -110, -64, -37, 0, 105, 126, 27, -75, -32, 47, 58, -48, -123};
        int i = 0;
        while (i < payloadLen) {
            // For byte i: XOR with the low byte of i*13, XOR with the key byte at (i*7+3)&15,
            // subtract the key byte at i&15, then keep the low 8 bits. For example, i=1 uses 13,
            // key index 10 and key index 1.
            decoded[i] = (byte) ((((encoded[i] & 255) ^ ((i * 13) & 255)) ^ (keyBytes[(i * 7 + 3) & 15] & 255))
                    - (keyBytes[i & 15] & 255) & 255);
            i++;
        }
        int sum = 0;
        int j = 0;
        while (j < payloadLen) {
            // Base-31 rolling hash over the decoded bytes. Int overflow here does not change the
            // result, because only the low 16 bits are kept below and multiplication and addition
            // preserve them.
            sum = sum * 31 + (decoded[j] & 255);
            j++;
        }
        sum = sum & 65535;
        // The check value is read big-endian, high byte first.
        int checkHigh = (encoded[payloadLen] & 255) << 8;
        int checkVal = checkHigh | (encoded[payloadLen + 1] & 255);
        if (sum != checkVal) {
            return "";
        }
        try {
            // The decoded bytes are read as UTF-8; a decoding failure also yields the empty
            // string.
            return new String(decoded, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
