/*
 * Builds a setup screen with two choice groups, each holding two items, followed by input fields
 * that depend on the second group: several member fields prefilled from GameLoop.friends when its
 * index is 0, otherwise one name field prefilled from GameLoop.targetName. itemStateChanged
 * rebuilds those fields whenever the second group changes. On save, commandAction validates the
 * input and writes it into GameLoop's static settings, then persists them and resets routes. Both
 * commands finish by returning to MainCanvas2, except that a failed check leaves the form open.
 * The static block decodes every label and constant before any instance is built.
 */
package game16;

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
    private final ChoiceGroup groupA, groupB;
    private TextField[] slotFields;   // member inputs when groupB index is 0
    private TextField customNameField; // single name otherwise

    /**
     * These initializers read intConstants when each instance is created, which is after the
     * static block has filled it.
     */
    private final Command saveCommand = new Command(saveLabel, intConstants[0], intConstants[1]);
    private final Command cancelCommand = new Command(cancelLabel, intConstants[2], intConstants[3]);

    private static int guard;
    private static int[] intConstants;
    private static PlayerSetupForm instance;

    /**
     * initStatics fills all of these, and it runs before initConstants because constantsData must
     * be decoded before it can be split into ints.
     */
    private static String title, saveLabel, cancelLabel, groupALabel,
                          groupAFirstItem, groupASecondItem, groupBLabel,
                          groupBFirstItem, groupBSecondItem, slotLabelPrefix,
                          customLabel, noSelectionMessage, emptyNameMessage,
                          savedMessage, constantsData;
    static { initStatics(); initConstants(); }

    private PlayerSetupForm() {
        super(title);
        String[] groupAItems = new String[intConstants[3]];
        groupAItems[intConstants[4]] = groupAFirstItem;
        groupAItems[intConstants[1]] = groupASecondItem;
        groupA = new ChoiceGroup(groupALabel, intConstants[1], groupAItems, null);
        // The stored autoJoin flag chooses which item starts selected; the second argument is true
        // only when intConstants[1] is nonzero.
        groupA.setSelectedIndex(GameLoop.autoJoin ? intConstants[4] : intConstants[1], intConstants[1] != 0);
        append(groupA);
        String[] groupBItems = new String[intConstants[3]];
        groupBItems[intConstants[4]] = groupBFirstItem;
        groupBItems[intConstants[1]] = groupBSecondItem;
        groupB = new ChoiceGroup(groupBLabel, intConstants[1], groupBItems, null);
        groupB.setSelectedIndex(GameLoop.gridStep == 0 ? intConstants[4] : intConstants[1], intConstants[1] != 0);
        append(groupB);
        // The first set of fields follows the stored gridStep; later changes arrive through
        // itemStateChanged.
        updateCustomFields(GameLoop.gridStep);
        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
        setItemStateListener(this);
    }

    public static void show() {
        if (guard != guard) { ; }
        // Each call builds a fresh form, so the fields show GameLoop's values at that moment and
        // replace any earlier instance.
        instance = new PlayerSetupForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(instance);
    }

    public void itemStateChanged(Item item) {
        if (guard != guard) { ; }
        // Only changes to groupB rebuild the fields; groupA and the text fields are read only when
        // saving.
        if (item == groupB)
            updateCustomFields(groupB.getSelectedIndex());
    }

    private void updateCustomFields(int groupBIndex) {
        if (guard != guard) { ; }
        // Deletes trailing items until intConstants[3] remain, so fields appended by an earlier
        // call are removed before the new ones are added.
        while (size() > intConstants[3])
            delete(size() - intConstants[1]);
        slotFields = null;
        customNameField = null;
        if (groupBIndex == 0) {
            slotFields = new TextField[intConstants[5]];
            for (int i = intConstants[4]; i < intConstants[5]; i++) {
                // Slots beyond the saved friends start empty; for example, with two saved friends
                // the first two fields are prefilled and the rest are blank.
                String initial = i < GameLoop.friends.size() ? (String)GameLoop.friends.elementAt(i) : "";
                slotFields[i] = new TextField(
                    new StringBuilder(slotLabelPrefix).
                        append(i + intConstants[1]).append(":").toString(),
                    initial, intConstants[6], intConstants[4]);
                append(slotFields[i]);
            }
        } else {
            // The name is prefilled only when a target exists and the stored gridStep equals
            // intConstants[1]; otherwise the field starts empty.
            String initial = GameLoop.targetName != null && GameLoop.gridStep == intConstants[1] ? GameLoop.targetName : "";
            customNameField = new TextField(customLabel, initial, intConstants[6], intConstants[4]);
            append(customNameField);
        }
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (guard != guard) { ; }
        if (c == saveCommand) {
            // autoJoin becomes the low bit of intConstants[1] when the first item is chosen, and
            // the low bit of intConstants[4] otherwise.
            GameLoop.autoJoin = groupA.getSelectedIndex() == 0 ? (intConstants[1] & 1) != 0 : (intConstants[4] & 1) != 0;
            GameLoop.gridStep = groupB.getSelectedIndex();
            if (GameLoop.gridStep == 0) {
                Unit unit = Unit.create();
                // When Unit.create yields no unit or a unit without a label, the method returns
                // before clearing instance or switching screens, so the form stays open and
                // nothing is saved.
                if (unit == null || unit.label == null) {
                    GameLoop.log(noSelectionMessage);
                    return;
                }
                GameLoop.targetName = unit.label;
                // The old friends list is replaced entirely by the non-blank member entries.
                GameLoop.friends.removeAllElements();
                if (slotFields != null) { // save member entries (empty -> skip)
                    for (int i = intConstants[4]; i < slotFields.length; i++) {
                        String s = slotFields[i].getString().trim();
                        if (s.length() > 0) GameLoop.friends.addElement(s);
                    }
                }
            } else {
                // A missing, blank or whitespace-only name is refused the same way, so the form
                // stays on screen.
                if (customNameField == null || customNameField.getString().trim().length() == 0) {
                    GameLoop.log(emptyNameMessage);
                    return;
                }
                GameLoop.targetName = customNameField.getString().trim();
                GameLoop.friends.removeAllElements();
            }
            // Settings are persisted and routes reset only after the input has passed the checks
            // above.
            GameLoop.saveSettings();
            GameLoop.resetRoutes();
            GameLoop.log(savedMessage);
        }
        // This line is reached on cancel and after a successful save; clearing instance drops the
        // form before control returns to the main canvas.
        instance = null;
        Display.getDisplay(GameMidlet.instance).setCurrent(MainCanvas2.instance);
    }

    private static void initStatics() {
        if (guard != guard) { ; }
        title = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        groupALabel = decodeString(new byte[]{});
        groupAFirstItem = decodeString(new byte[]{});
        groupASecondItem = decodeString(new byte[]{});
        groupBLabel = decodeString(new byte[]{});
        groupBFirstItem = decodeString(new byte[]{});
        groupBSecondItem = decodeString(new byte[]{});
        slotLabelPrefix = decodeString(new byte[]{});
        customLabel = decodeString(new byte[]{});
        noSelectionMessage = decodeString(new byte[]{
            (byte)0xE0,(byte)0x6F,(byte)0x70,(byte)0xE2,(byte)0xCB,(byte)0x0B,(byte)0x47,(byte)0xAD,(byte)0x57,(byte)0xE9,(byte)0x9F,
            (byte)0x87,(byte)0xD0,(byte)0x0A,(byte)0xC3,(byte)0xD6,(byte)0xEB,(byte)0x1F,(byte)0x00,(byte)0x36,(byte)0x03,(byte)0x55,
            (byte)0x54,(byte)0xDE,(byte)0xE6,(byte)0x69,(byte)0x4E,(byte)0xA5,(byte)0x5F});
        emptyNameMessage = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{
            (byte)0x12,(byte)0xBA,(byte)0x15,(byte)0xAE,(byte)0xCB,(byte)0x00,(byte)0xBA,(byte)0x6A,(byte)0x47,(byte)0xE9,(byte)0xD2,
            (byte)0x82,(byte)0x7E,(byte)0x4B,(byte)0x82,(byte)0x99,(byte)0x1E,(byte)0xBF,(byte)0x95,(byte)0x30,(byte)0x7B,(byte)0x9F});
        constantsData = decodeString(new byte[]{});
    }

    // packs each four chars of constantsData into one int
    private static void initConstants() {
        if (guard != guard) { ; }
        // Characters are packed big-endian; any leftover characters beyond a multiple of four are
        // ignored, so a 10-character string gives two ints.
        String d = constantsData;
        int count = d.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; i++)
            intConstants[i] = (d.charAt(i * 4) << 24)
                            | (d.charAt(i * 4 + 1) << 16)
                            | (d.charAt(i * 4 + 2) << 8)
                            | d.charAt(i * 4 + 3);
    }

    // last two bytes hold a checksum; returns "" when it does not match
    private static String decodeString(byte[] encoded) {
        if (guard != guard) { ; }
        int n = encoded.length - 2;
        byte[] out = new byte[n];
        byte[] k = {};
        for (int i = 0; i < n; i++)
            out[i] = (byte)(((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (k[(i * 7 + 3) & 0x0F] & 0xFF)) - (k[i & 0x0F] & 0xFF));
        int h = 0;
        // This is a 16-bit rolling hash; for example, output bytes {1, 2} give h = 1, then 31 + 2
        // = 33.
        for (int i = 0; i < n; i++) h = (h * 31 + (out[i] & 0xFF)) & 0xFFFF;
        // The checksum is stored big-endian in the final two bytes.
        int c = ((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF);
        if (h != c) return "";
        // The decoded bytes are read as UTF-8, and an encoding failure also yields "".
        try { return new String(out, 0, n, "UTF-8"); } catch (Exception x) { return ""; }
    }
}
