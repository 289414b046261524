/*
 * Lets the user edit two integer lists and two toggles held as static fields of GameLoop, then
 * writes them back and persists them. getInstance builds one form on first use, and the
 * constructor seeds the widgets from GameLoop.online, saveRequested, scheduleData and
 * resourceCounts. On save, commandAction parses both text fields and turns each toggle off when
 * its list is empty. It then re-encodes the lists into GameLoop.computed and lastHours, stores a
 * semicolon-separated record through RMS and logs a summary. Either command then shows
 * GameCanvas.instance again.
 */
package game5;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/**
 * Singleton form with two switches and two integer-list fields. Saving parses both lists,
 * stores them in a record and logs the result.
 */
public final class ProfileForm extends Form implements CommandListener {
    /**
     * Set once by getInstance and never cleared, so GameLoop values are read into the widgets only
     * on the first open; later opens show whatever the widgets last held.
     */
    private static ProfileForm instance;

    /**
     * An empty array gives "", so the field starts blank instead of showing formatIntList's output
     * for no elements; a null array would throw on the length check.
     */
    private static String decodeOrEmpty(int[] arr) {
        if (arr.length == 0) return "";
        return GameLoop.formatIntList(arr);
    }

    private final TextField nameField;
    private final TextField codeField;
    private final ChoiceGroup optionGroup;
    /**
     * Instance field initializers run after both static blocks, so intConstants is already filled;
     * indices 0 and 1 are the command type and priority.
     */
    private final Command saveCommand = new Command(saveLabel, intConstants[0], intConstants[1]);
    private final Command cancelCommand = new Command(cancelLabel, intConstants[2], intConstants[3]);

    /**
     * The first call runs the constructor, which reads GameLoop state, so those GameLoop fields
     * must be set before this is first called.
     */
    public static ProfileForm getInstance() {
        if (instance == null) {
            instance = new ProfileForm();
        }
        return instance;
    }

    // Never assigned; the comparisons against it never hold.
    private static int opaqueGuard;

    private static String encodedIntConstants;
    /**
     * Index 3 serves as the choice array length, the ChoiceGroup type and the cancel priority;
     * indices 4 and 1 serve as item positions and as bit sources for booleans; index 5 is the
     * field size limit.
     */
    private static int[] intConstants;
    private static String formTitle ;
    private static String saveLabel ;
    private static String cancelLabel ;
    private static String optionLabel ;
    private static String optionItemOne ;
    private static String optionItemTwo ;
    private static String nameLabel ;
    private static String codeLabel ;
    private static String recordName ;
    private static String savePrefix ;
    private static String messagePrefix ;
    private static String emptyMarker ;
    private static String messageSeparator ;

    static {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        // Static blocks run in textual order, so every string here, including encodedIntConstants,
        // is set before the next block unpacks it.
        formTitle  = decryptString ( new byte [] {});
        saveLabel  = decryptString ( new byte [] {64, 0, 91, 32, -119, 63});
        cancelLabel  = decryptString ( new byte [] {});
        optionLabel  = decryptString ( new byte [] {});
        optionItemOne  = decryptString ( new byte [] {});
        optionItemTwo  = decryptString ( new byte [] {});
        nameLabel  = decryptString ( new byte [] {});
        codeLabel  = decryptString ( new byte [] {});
        recordName  = decryptString ( new byte [] {});
        savePrefix  = decryptString ( new byte [] {});
        messagePrefix  = decryptString ( new byte [] {});
        emptyMarker  = decryptString ( new byte [] {});
        messageSeparator  = decryptString ( new byte [] {});
        encodedIntConstants  = decryptString ( new byte [] {});
    }

    // Every four chars of the decoded string make up one int constant.
    static {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        String s = encodedIntConstants;
        int n = s.length() / 4;
        intConstants = new int[n];
        for (int i = 0; i < n; i++) {
            // Each char fills one byte slot of the int, high to low; chars 0,0,0,5 give 5. A char
            // above 0xFF would spill into the neighbouring slot because the parts are ORed.
            intConstants[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16)
                | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        }
    }

    // Decodes a UTF-8 string whose last two bytes hold a checksum; returns "" when it does not match.
    private static String decryptString(byte[] enc) {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        // The last two bytes are a big-endian checksum and the bytes before them are the payload,
        // so the input needs at least two bytes.
        int len = enc.length - 2;
        byte[] out = new byte[len];
        byte[] k = {};
        // Each payload byte is XORed with the low byte of 13*i and with a key byte at (7*i+3) mod
        // 16, then the key byte at i mod 16 is subtracted.
        for (int i = 0; i < len; i++) out[i] = (byte)(((enc[i] & 0xff) ^ ((13*i) & 0xff) ^ (k[(7*i+3)&0xf] & 0xff)) - (k[i & 0xf] & 0xff));
        int c = 0;
        // Rolling hash c = c*31 + byte kept to 16 bits; payload bytes 1,2 give 1*31+2 = 33, which
        // trailing bytes 0x00,0x21 would match.
        for (int i = 0; i < len; i++) c = (c*31 + (out[i] & 0xff)) & 0xffff;
        int exp = ((enc[len] & 0xff) << 8) | (enc[len+1] & 0xff);
        // A mismatch yields "" rather than an exception, so a label becomes empty and intConstants
        // would end up with no entries.
        if (c != exp) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }


    private ProfileForm() {
        super(formTitle );
        // The items go at positions intConstants[4] and intConstants[1], so both must be below
        // this length.
        String[] optionItems = new String[intConstants[3]];
        optionItems[intConstants[4]] = optionItemOne;
        optionItems[intConstants[1]] = optionItemTwo;
        optionGroup = new ChoiceGroup(optionLabel , intConstants[3], optionItems, null);
        // The item at intConstants[4] mirrors GameLoop.online and the one at intConstants[1]
        // mirrors saveRequested, the same pairing commandAction reads back.
        optionGroup.setSelectedIndex(intConstants[4], GameLoop.online);
        optionGroup.setSelectedIndex(intConstants[1], GameLoop.saveRequested);
        append(optionGroup);
        // A TextField throws IllegalArgumentException when its initial text is longer than its
        // maximum size, here intConstants[5].
        nameField = new TextField(nameLabel , decodeOrEmpty(GameLoop.scheduleData), intConstants[5], intConstants[4]);
        append(nameField);
        codeField = new TextField(codeLabel , decodeOrEmpty(GameLoop.resourceCounts), intConstants[5], intConstants[4]);
        append(codeField);
        addCommand(saveCommand);
        addCommand(cancelCommand);
        // Both commands are routed to commandAction.
        setCommandListener(this);
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
        if (c == saveCommand) {
            // Both lists are parsed first because the toggle computations below test the new list
            // lengths.
            GameLoop.scheduleData = GameLoop.parseCoordinates(nameField.getString());
            GameLoop.resourceCounts = GameLoop.parseCoordinates(codeField.getString());
            // The toggle takes the low bit of intConstants[1] only when its item is checked and
            // the parsed list is non-empty, and otherwise the low bit of intConstants[4]; a
            // checked item with empty text therefore ends up like an unchecked one.
            GameLoop.online = optionGroup.isSelected(intConstants[4]) && GameLoop.scheduleData.length > 0 ? (intConstants[1] & 1) != 0 : (intConstants[4] & 1) != 0;
            GameLoop.saveRequested = optionGroup.isSelected(intConstants[1]) && GameLoop.resourceCounts.length > 0 ? (intConstants[1] & 1) != 0 : (intConstants[4] & 1) != 0;
            GameLoop.computed = GameLoop.encodeCoords(GameLoop.scheduleData);
            GameLoop.lastHours = GameLoop.encodeCoords(GameLoop.resourceCounts);
            // For online true, saveRequested false and lists [3,4] and [] the record is savePrefix
            // + "1;0;" + formatIntList([3,4]) + ";-".
            String line = new StringBuilder(savePrefix)
                .append(GameLoop.online ? "1" : "0").append(";")
                .append(GameLoop.saveRequested ? "1" : "0").append(";")
                .append(GameLoop.scheduleData.length == 0 ? "-" : GameLoop.formatIntList(GameLoop.scheduleData)).append(";")
                .append(GameLoop.resourceCounts.length == 0 ? "-" : GameLoop.formatIntList(GameLoop.resourceCounts))
                .toString();
            RMS.save(recordName, line);
            // dataReady changes only when online ends up false, and then takes whether
            // intConstants[4] is non-zero; otherwise it keeps its value.
            if (!GameLoop.online) {
                GameLoop.dataReady = intConstants[4] != 0;
            }
            if (!GameLoop.saveRequested) SessionManager.pauseRequested = intConstants[4] != 0;
            // Each list appears only when its toggle is on, and emptyMarker stands in for it
            // otherwise.
            GameLoop.logMessage(new StringBuilder(messagePrefix)
                .append(GameLoop.online ? GameLoop.formatIntList(GameLoop.scheduleData) : emptyMarker)
                .append(messageSeparator)
                .append(GameLoop.saveRequested ? GameLoop.formatIntList(GameLoop.resourceCounts) : emptyMarker)
                .toString());
        }
        // Cancel also lands here, leaving GameLoop untouched while the widgets of the single
        // instance keep the edited text.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }
}
