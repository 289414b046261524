package game21;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;
import lib.RecordStore;

/**
 * List screen whose entries are persisted through RMS as one "-"-separated string.
 */
public final class RmsListScreen implements CommandListener {
    private static String backLabel;
    private static String addLabel;
    private static String removeLabel;
    private static String cancelLabel;
    private static String listTitle;
    private static String iconPath;
    private static String storeKey;
    private static String eventKey;
    private static String addTitle;
    private static String inputLabel;
    private static String emptyValue;
    private static String constantsData;
    private static int[] numbers;
    private static int guard = 0;
    private static RmsListScreen instance;
    private static Vector items = new Vector();
    private Command backCommand;
    private Command addCommand;
    private Command removeCommand;
    private Command confirmCommand;
    private Command cancelCommand;
    private TextField inputField;
    private Form listForm;
    private Form addForm;
    private Image icon;
    private ChoiceGroup choices;

    static { initStrings(); initNumbers(); instance = new RmsListScreen(); }

    public RmsListScreen() {
        loadItems();
        backCommand = new Command(backLabel, numbers[0], numbers[1]);
        addCommand = new Command(addLabel, numbers[1], numbers[1]);
        removeCommand = new Command(removeLabel, numbers[1], numbers[2]);
        confirmCommand = new Command("", numbers[3], numbers[1]);
        cancelCommand = new Command(cancelLabel, numbers[0], numbers[1]);
    }

    private static String readRecord(int slot, String fallback) {
        if (guard != guard) { int copy = guard; }
        String s = RMS.readString(storeKey);
        return s == null ? fallback : s;
    }

    private static void initNumbers() {
        if (guard != guard) { int copy = guard; }
        String s = constantsData;
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++)
            numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
    }

    @Override
    public final void commandAction(Command cmd, Displayable d) {
        if (guard != guard) { int copy = guard; }
        if (cmd == backCommand) {
            deleteStore(storeKey);
            if (items.size() <= 0) {
                writeRecord(numbers[1], "");
            } else {
                StringBuffer buf = new StringBuffer();
                for (int i = numbers[4]; i < items.size(); i++) { String e = (String) items.elementAt(i); buf.append(e.replace('-', '\u0001') + "-"); }
                writeRecord(numbers[1], buf.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            BotController.logMessage(eventKey);
        }
        if (cmd == addCommand) {
            addForm = new Form(addTitle);
            inputField = new TextField(inputLabel, null, numbers[5], numbers[4]);
            addForm.append(inputField);
            addForm.addCommand(confirmCommand);
            addForm.addCommand(cancelCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }
        if (cmd == removeCommand) {
            int sel = choices.getSelectedIndex();
            if (sel < 0) return;
            String selected = choices.getString(sel);
            for (int i = numbers[4]; i < items.size(); i++) {
                String e = (String) items.elementAt(i);
                if (selected.equals(e)) { items.removeElementAt(i); refreshForm(); return; }
            }
        }
        if (cmd == cancelCommand) refreshForm();
        if (cmd == confirmCommand) { String text = inputField.getString(); if (!text.equals("")) items.addElement(text); refreshForm(); }
    }

    private static void deleteStore(String name) {
        if (guard != guard) { int copy = guard; }
        try { RecordStore.veleteRecordStore(name); } catch (Exception e) {}
    }

    public static RmsListScreen instance() { if (guard != guard) { int copy = guard; } if (instance == null) instance = new RmsListScreen(); return instance; }
    public static boolean contains(String key) { if (guard != guard) { int copy = guard; } return items.contains(ImageCodec.encode(key)); }

    private static void writeRecord(int slot, String value) {
        if (guard != guard) { int copy = guard; }
        RMS.writeString(storeKey, value);
    }

    public final void refreshForm() {
        if (guard != guard) { int copy = guard; }
        if (items.size() <= 0) {
            listForm = new Form(listTitle);
            listForm.addCommand(backCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }
        try { icon = Image.createImage(iconPath); } catch (Exception e) {}
        listForm = new Form(listTitle);
        choices = new ChoiceGroup(null, numbers[1]);
        for (int i = numbers[4]; i < items.size(); i++) { String e = (String) items.elementAt(i); choices.append(e, icon); }
        listForm.append(choices);
        listForm.addCommand(backCommand);
        listForm.addCommand(addCommand);
        listForm.addCommand(removeCommand);
        listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    private static void loadItems() {
        if (guard != guard) { int copy = guard; }
        String data = readRecord(numbers[1], emptyValue);
        if (!data.equals(emptyValue)) {
            String delim = "-";
            Vector parts = new Vector();
            String full = data;
            String sep = delim;
            if (!full.endsWith(sep)) full = full + sep;
            int start = numbers[4];
            int end = full.indexOf(sep);
            while (end != numbers[6]) {
                parts.addElement(full.substring(start, end));
                start = end + sep.length();
                end = full.indexOf(sep, start);
            }
            String[] tokens = new String[parts.size()];
            parts.copyInto(tokens);
            for (int i = numbers[4]; i < tokens.length; i++) items.addElement(tokens[i].replace('\u0001', '-'));
        }
    }

    private static void initStrings() {
        if (guard != guard) { int copy = guard; }
        backLabel = decodeLabelF(new byte[]{});
        addLabel = decodeLabelF(new byte[]{});
        removeLabel = decodeLabelF(new byte[]{});
        cancelLabel = decodeLabelF(new byte[]{});
        listTitle = decodeLabelF(new byte[]{});
        iconPath = decodeLabelF(new byte[]{});
        storeKey = decodeLabelF(new byte[]{});
        eventKey = decodeLabelF(new byte[]{});
        addTitle = decodeLabelF(new byte[]{});
        inputLabel = decodeLabelF(new byte[]{});
        emptyValue = decodeLabelF(new byte[]{});
        constantsData = decodeLabelF(new byte[]{});
    }

    private static String decodeLabelF(byte[] stored) {
        if (guard != guard) { int copy = guard; }
        int len = stored.length - 2;
        byte[] data = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) data[i] = (byte)(((stored[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        int chk = 0;
        for (int i = 0; i < len; i++) chk = (chk * 31 + (data[i] & 0xFF)) & 0xFFFF;
        if (chk != ((stored[len] & 0xFF) << 8 | stored[len + 1] & 0xFF)) return "";
        try { return new String(data, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }
}
