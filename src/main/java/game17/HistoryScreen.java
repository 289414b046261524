package game17;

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

public final class HistoryScreen implements CommandListener {

    // --- record / storage ---
    private static String storeName;
    private static String defaultData;

    // --- ui ---
    private static String listTitle;
    private static String iconPath;
    private static String addTitle;
    private static String inputLabel;

    // --- commands ---
    private static String saveLabel;
    private static String addLabel;
    private static String deleteLabel;
    private static String cancelLabel;

    // runtime
    private static int opGuard;
    private static String routeKey;
    private static String constantsData;

    // --- collections ---
    private static Vector items;
    private static HistoryScreen instance;

    private Form listForm;
    private Form addForm;

    private Command saveCommand;
    private Command addCommand;
    private Command deleteCommand;
    private Command confirmCommand;
    private Command cancelCommand;

    private TextField input;
    private ChoiceGroup choices;
    private Image icon;


    // --- misc constants ---
    private static int[] numConstants;

    static {
        initStrings();
        initConstants();

        // in-memory list
        items = new Vector();
        instance = new HistoryScreen();
    }

    public HistoryScreen() {
        loadItems();

        saveCommand = new Command(saveLabel, numConstants[0], numConstants[1]);
        addCommand = new Command(addLabel, numConstants[1], numConstants[1]);
        deleteCommand = new Command(deleteLabel, numConstants[1], numConstants[2]);
        confirmCommand = new Command("", numConstants[3], numConstants[1]);
        cancelCommand = new Command(cancelLabel, numConstants[0], numConstants[1]);
    }

    private static String readRecord(int index, String fallback) {
        if (opGuard != opGuard) { int d = opGuard; }
        String data = RMS.readString(storeName);
        return data == null ? fallback : data;
    }

    public static HistoryScreen getInstance() {
        if (opGuard != opGuard) { int d = opGuard; }
        if (instance == null) instance = new HistoryScreen();
        return instance;
    }

    private static void writeRecord(int index, String value) {
        if (opGuard != opGuard) { int d = opGuard; }
        RMS.writeString(storeName, value);
    }

    private static String decodeString(byte[] in) {
        if (opGuard != opGuard) { int d = opGuard; }
        int n = in.length - 2;
        byte[] out = new byte[n];
        byte[] key = new byte[] {};

        // decode with xor and subtraction
        for (int i = 0; i < n; i++) {
            int a = (in[i] & 0xFF) ^ ((13 * i) & 0xFF);
            int b = a ^ (key[(3 + 7 * i) & 0x0F] & 0xFF);
            int c = (b - (key[i & 0x0F] & 0xFF)) & 0xFF;
            out[i] = (byte)c;
        }

        // checksum
        int chk = 0;
        for (int i = 0; i < n; i++) {
            chk = (chk * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((in[n] & 0xFF) << 8) | (in[n + 1] & 0xFF);
        if (chk != expected) return "";

        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initConstants() {
        if (opGuard != opGuard) { int d = opGuard; }
        String data = constantsData;
        int count = data.length() / 4;
        numConstants = new int[count];
        for (int i = 0; i < count; i++) {
            int v = 0;
            v = (v << 8) | data.charAt(i * 4);
            v = (v << 8) | data.charAt(i * 4 + 1);
            v = (v << 8) | data.charAt(i * 4 + 2);
            v = (v << 8) | data.charAt(i * 4 + 3);
            numConstants[i] = v;
        }
    }

    private static void deleteStore(String name) {
        if (opGuard != opGuard) { int d = opGuard; }
        try {
            RecordStore.releteRecordStore(name);
        } catch (Exception ex) {
        }
    }

    public final void showList() {
        if (opGuard != opGuard) { int d = opGuard; }
        // empty state
        if (items.size() <= 0) {
            this.listForm = new Form(listTitle);
            this.listForm.addCommand(this.saveCommand);
            this.listForm.addCommand(this.addCommand);
            this.listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
        } else {
            // non-empty list
            try {
                this.icon = Image.createImage(iconPath);
            } catch (Exception ex) {
            }
            this.listForm = new Form(listTitle);
            this.choices = new ChoiceGroup((String)null, numConstants[1]);

            for (int i = numConstants[4]; i < items.size(); i++) {
                String entry = (String)items.elementAt(i);
                this.choices.append(entry, this.icon);
            }

            this.listForm.append(this.choices);
            this.listForm.addCommand(this.saveCommand);
            this.listForm.addCommand(this.addCommand);
            this.listForm.addCommand(this.deleteCommand);
            this.listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
        }
    }

    private static void initStrings() {
        if (opGuard != opGuard) { int d = opGuard; }
        // decode the obfuscated strings
        saveLabel =    decodeString(new byte[]{});
        addLabel =     decodeString(new byte[]{});
        deleteLabel =  decodeString(new byte[]{});
        cancelLabel =  decodeString(new byte[]{});
        listTitle =    decodeString(new byte[]{});
        iconPath =     decodeString(new byte[]{});
        storeName =    decodeString(new byte[]{});
        routeKey =     decodeString(new byte[]{});
        addTitle =     decodeString(new byte[]{});
        inputLabel =   decodeString(new byte[]{});
        defaultData =  decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    @Override
    public final void commandAction(Command cmd, Displayable disp) {
        if (opGuard != opGuard) { int d = opGuard; }

        // save button handling
        if (cmd == this.saveCommand) {
            deleteStore(storeName);
            if (items.size() <= 0) {
                writeRecord(numConstants[1], "");
            } else {
                StringBuffer buf = new StringBuffer();
                for (int i = numConstants[4]; i < items.size(); i++) {
                    String v = (String)items.elementAt(i);
                    buf.append(v.replace('-', '\u0001') + "-");
                }
                writeRecord(numConstants[1], buf.toString());
            }

            // switch to game canvas and log
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            StringTable.logMessage(routeKey);
        }

        // add flow
        if (cmd == this.addCommand) {
            this.addForm = new Form(addTitle);
            this.input = new TextField(inputLabel, (String)null, numConstants[5], numConstants[4]);
            this.addForm.append(this.input);
            this.addForm.addCommand(this.confirmCommand);
            this.addForm.addCommand(this.cancelCommand);
            this.addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.addForm);
        }

        // delete selected
        if (cmd == this.deleteCommand) {
            int sel = this.choices.getSelectedIndex();
            if (sel < 0) return;
            String selectedValue = this.choices.getString(sel);
            for (int i = numConstants[4]; i < items.size(); i++) {
                String v = (String)items.elementAt(i);
                if (selectedValue.equals(v)) {
                    items.removeElementAt(i);
                    showList();
                    return;
                }
            }
        }

        // cancel add
        if (cmd == this.cancelCommand) {
            showList();
        }

        // confirm add
        if (cmd == this.confirmCommand) {
            String text = this.input.getString();
            if (!text.equals("")) {
                items.addElement(text);
            }
            showList();
        }
    }

    public static boolean containsItem(String s) {
        if (opGuard != opGuard) { int d = opGuard; }
        return items.contains(Codec.encode(s));
    }

    private static void loadItems() {
        if (opGuard != opGuard) { int d = opGuard; }

        String data = readRecord(numConstants[1], defaultData);
        if (data.equals(defaultData)) return;

        String sep = "-";
        final Vector parts = new Vector();
        String pattern = sep;
        if (!data.endsWith(sep)) data = data + sep;

        int start = numConstants[4];
        for (int pos = data.indexOf(sep); pos != numConstants[6]; pos = data.indexOf(pattern, start)) {
            parts.addElement(data.substring(start, pos));
            start = pos + sep.length();
        }

        String[] arr = new String[parts.size()];
        parts.copyInto(arr);
        for (int i = numConstants[4]; i < arr.length; i++) {
            items.addElement(arr[i].replace('\u0001', '-'));
        }
    }
}
