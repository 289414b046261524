package app.game;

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

public final class StoredListScreen implements CommandListener {

    private static String saveLabel;

    private static String addLabel;

    private static String deleteLabel;

    private static String cancelLabel;

    private static String listTitle;

    private static String iconPath;

    private static String storeKey;

    private static String trackerEvent;

    private static String addTitle;

    private static String inputLabel;

    private static String defaultValue;

    private TextField input;

    private Command saveCommand;

    private Command addCommand;

    private Command deleteCommand;

    private Form listForm;

    private Command okCommand;

    private Command cancelCommand;

    private Form addForm;

    private Image icon;

    private ChoiceGroup choices;

    private static Vector items;

    private static int[] numericConstants;

    private static String constantsSource;

    @Override
    public final void commandAction(final Command c, final Displayable d) {
        if (c == saveCommand) {
            deleteStore(storeKey);
            if (items.size() <= 0) {
                saveText(numericConstants[1], "");
            } else {
                final StringBuffer sb = new StringBuffer();
                for (int i = numericConstants[4]; i < items.size(); i++) {
                    final String s = (String) items.elementAt(i);
                    sb.append(s.replace('-', '\u0001') + "-");
                }
                saveText(numericConstants[1], sb.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            Settings2.rowCounts(trackerEvent);
        }
        if (c == addCommand) {
            addForm = new Form(addTitle);
            input = new TextField(inputLabel, null, numericConstants[5], numericConstants[4]);
            addForm.append(input);
            addForm.addCommand(okCommand);
            addForm.addCommand(cancelCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }
        if (c == deleteCommand) {
            final int idx = choices.getSelectedIndex();
            if (idx < 0) {
                return;
            }
            final String s = choices.getString(idx);
            for (int i = numericConstants[4]; i < items.size(); i++) {
                if (s.equals(
                        (String) items.elementAt(i))) {
                    items.removeElementAt(i);
                    showList();
                    break;
                }
            }
        }
        if (c == cancelCommand) {
            showList();
        }
        if (c == okCommand) {
            final String s = input.getString();
            if (!(s.equals(""))) {
                items.addElement(s);
            }
            showList();
        }
    }

    public StoredListScreen() {
        loadItems();
        saveCommand = new Command(saveLabel, numericConstants[0], numericConstants[1]);
        addCommand = new Command(addLabel, numericConstants[1], numericConstants[1]);
        deleteCommand = new Command(deleteLabel, numericConstants[1], numericConstants[2]);
        okCommand = new Command("", numericConstants[3], numericConstants[1]);
        cancelCommand = new Command(cancelLabel, numericConstants[0], numericConstants[1]);
    }

    private static void initStrings() {
        saveLabel = decodeString(new byte[]{});
        addLabel = decodeString(new byte[]{});
        deleteLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        iconPath = decodeString(new byte[]{});
        storeKey = decodeString(new byte[]{});
        trackerEvent = decodeString(new byte[]{});
        addTitle = decodeString(new byte[]{});
        inputLabel = decodeString(new byte[]{});
        defaultValue = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
    }

    private static void initNumericConstants() {
        final String s = constantsSource;
        final int constantsCount = s.length() / 4;
        numericConstants = new int[constantsCount];
        for (int i = 0; i < constantsCount; i++) {
            numericConstants[i] =
                ((int) s.charAt(i * 4)) << 24
                | ((int) s.charAt(i * 4 + 1)) << 16
                | ((int) s.charAt(i * 4 + 2)) << 8
                | ((int) s.charAt(i * 4 + 3));
        }
    }

    /**
     * Decodes an obfuscated string; the last two bytes hold a 16-bit checksum,
     * and an empty string is returned when it does not match.
     */
    private static String decodeString(final byte[] e) {
        final int SIZE = e.length - 2;
        final byte[] b = new byte[SIZE];
        final byte[] g = {};
        for (int i = 0; i < SIZE; i++) {
            b[i] = (byte) ((((e[i] & 0xff) ^ ((i * 13) & 0xff) ^ (g[(i * 7 + 3) & 0xf] & 0xff)) - (g[i & 0xf] & 0xff)) & 0xff);
        }
        int crc = 0;
        for (int i = 0; i < SIZE; i++) {
            crc = crc * 31 + (b[i] & 0xff);
            crc &= 0xffff;
        }
        if (crc != (((e[SIZE] & 0xff) << 8) | ((e[SIZE + 1] & 0xff)))) {
            return "";
        }
        try {
            return new String(b, 0, SIZE, "UTF-8");
        } catch (final Exception e1) {
        }
        return "";
    }

    /**
     * The Singleton instance of this class.
     */
    private static StoredListScreen instance;

    /**
     * Returns the shared instance, creating it if necessary.
     */
    public static StoredListScreen getInstance() {
        if (instance == null) {
            instance = new StoredListScreen();
        }
        return instance;
    }

    static {
        initStrings();
        initNumericConstants();
        items = new Vector();
        instance = new StoredListScreen();
    }

    public static boolean containsItem(final String s) {
        return items.contains(ImageDecoder.normalize(s));
    }

    private static void deleteStore(final String name) {
        try {
            lib.RecordStore.celeteRecordStore(name);
        } catch (final Exception ioe) {
        }
    }

    private static void loadItems() {
        final String s;
        if (!((s = loadText(numericConstants[1], defaultValue)).equals(defaultValue))) {
            final String delim = "-";
            final Vector items = new Vector();
            String workString = s;
            final String delimiter = delim;
            if (!workString.endsWith(delim)) {
                workString = workString + delimiter;
            }
            int begin = numericConstants[4];
            for (int end = workString.indexOf(delim); end != numericConstants[6]; end = workString.indexOf(delimiter, begin)) {
                items.addElement(workString.substring(begin, end));
                begin = end + delimiter.length();
            }
            final String[] rows = new String[items.size()];
            items.copyInto(rows);
            for (int i = numericConstants[4]; i < rows.length; i++) {
                StoredListScreen.items.addElement(rows[i].replace('\u0001', '-'));
            }
        }
    }

    public final void showList() {
        if (items.size() <= 0) {
            listForm = new Form(listTitle);
            listForm.addCommand(saveCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }
        try {
            icon = Image.createImage(iconPath);
        } catch (final Exception e) { // ignored
        }
        listForm = new Form(listTitle);
        choices = new ChoiceGroup(null, numericConstants[1]);
        for (int i = numericConstants[4]; i < items.size(); i++) {
            final String s = (String) items.elementAt(i);
            choices.append(s, icon);
        }
        listForm.append(choices);
        listForm.addCommand(saveCommand);
        listForm.addCommand(addCommand);
        listForm.addCommand(deleteCommand);
        listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    private static void saveText(final int id, final String item) {
        RMS.writeString(storeKey, item);
    }

    /**
     * Loads the stored text, or returns defaultValue when none is stored.
     */
    private static String loadText(final int id, final String defaultValue) {
        String data;
        if ((data = RMS.readString(storeKey)) == null) {
            data = defaultValue;
        }
        return data;
    }
}
