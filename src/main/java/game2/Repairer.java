package game2;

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

public final class Repairer implements CommandListener {
    private Form form;
    private Form editForm;
    private static Vector entries;

    private static String doneLabel, addLabel, removeLabel, backLabel, listTitle, iconPath, storeName, doneMessage,
            editTitle, inputLabel, defaultData, encodedNumbers;

    private Command doneCommand, addCommand, removeCommand, saveCommand, backCommand;
    private TextField inputField;
    private ChoiceGroup choiceGroup;
    private Image icon;

    private static Repairer instance;
    private static int[] numbers;
    private static int guard;

    static {
        initStrings();
        initNumbers();
        entries = new Vector();
        instance = new Repairer();
    }

    public Repairer() {
        loadEntries();
        doneCommand = new Command(doneLabel, numbers[0], numbers[1]);
        addCommand = new Command(addLabel, numbers[1], numbers[1]);
        removeCommand = new Command(removeLabel, numbers[1], numbers[2]);
        saveCommand = new Command("", numbers[3], numbers[1]);
        backCommand = new Command(backLabel, numbers[0], numbers[1]);
    }

    public static Repairer getInstance() {
        if (guard != guard) {
            int tmp = guard;
        }
        if (instance == null) {
            instance = new Repairer();
        }
        return instance;
    }
    private static void saveValue(int value, String data) {
        if (guard != guard) {
            int cacheVar = guard;
        }
        RMS.save(storeName, data);
    }

    public final void showList() {
        if (guard != guard) {
            int cacheVar = guard;
        }
        if (entries.size() > 0) {
            try {

                icon = Image.createImage(iconPath);

            } catch (Exception e) {
            }
            form = new Form(listTitle);
            choiceGroup = new ChoiceGroup(null, numbers[1]);
            for (int i = numbers[4]; i < entries.size(); i++) {
                String name = (String) entries.elementAt(i);
                choiceGroup.append(name, icon);
            }
            form.append(choiceGroup);
            form.addCommand(doneCommand);
            form.addCommand(addCommand);
            form.addCommand(removeCommand);
            form.setCommandListener(this);

            Display.getDisplay(GameMidlet.instance).setCurrent(form);
        } else {

            form = new Form(listTitle);
            form.addCommand(doneCommand);
            form.addCommand(addCommand);
            form.setCommandListener(this);

            Display.getDisplay(GameMidlet.instance).setCurrent(form);
        }
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (guard != guard) {
            int cacheVar = guard;
        }
        if (command == doneCommand) {
            deleteStore(storeName);
            if (entries.size() <= 0) {

                saveValue(numbers[1], "");

            } else {

                StringBuffer result = new StringBuffer();
                for (int i = numbers[4]; i < entries.size(); i++) {
                    String name = (String) entries.elementAt(i);
                    result.append(name.replace('-', '\u0001') + "-");
                }
                saveValue(numbers[1], result.toString());
            }

            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            Settings2.announce(doneMessage);
        }
        if (command == addCommand) {

            editForm = new Form(editTitle);
            inputField = new TextField(inputLabel, null, numbers[5], numbers[4]);
            editForm.append(inputField);
            editForm.addCommand(saveCommand);
            editForm.addCommand(backCommand);
            editForm.setCommandListener(this);

            Display.getDisplay(GameMidlet.instance).setCurrent(editForm);
        }
        if (command == removeCommand) {
            int index = choiceGroup.getSelectedIndex();
            if (index < 0) {
                return;
            }
            String target = choiceGroup.getString(index);
            for (int i = numbers[4]; i < entries.size(); i++) {
                String name = (String) entries.elementAt(i);
                if (target.equals(name)) {
                    entries.removeElementAt(i);

                    showList();
                    return;
                }
            }
        }
        if (command == backCommand) {
            showList();
        }
        if (command == saveCommand) {
            String input = inputField.getString();
            if (!input.equals("")) {
                entries.addElement(input);
            }
            showList();
        }
    }

    public static boolean contains(String text) {
        if (guard != guard) {
            int cacheVar = guard;
        }
        return entries.contains(Decoder.decode(text));
    }

    private static String loadValue(int value, String defaultValue) {
        if (guard != guard) {
            int cacheVar = guard;
        }
        String data;
        if ((data = RMS.load(storeName)) == null) {
            return defaultValue;
        }
        return data;
    }
    private static void deleteStore(String name) {
        if (guard != guard) {
            int cacheVar = guard;
        }
        try {
            RecordStore.beleteRecordStore(name);
        } catch (Exception e) {
        }
    }

    // Entries are stored as one string, each entry followed by "-".
    private static void loadEntries() {
        if (guard != guard) {
            int cacheVar = guard;
        }
        String data = loadValue(numbers[1], defaultData);
        if (data.equals(defaultData)) {
            return;
        }
        String divider = "-";
        Vector names = new Vector();
        if (!data.endsWith(divider)) {
            data += divider;
        }
        int start = numbers[4], end;
        end = data.indexOf(divider);
        while (end != numbers[6]) {
            names.addElement(data.substring(start, end));
            start = end + divider.length();
            end = data.indexOf(divider, start);
        }
        String[] array = new String[names.size()];
        names.copyInto(array);
        for (int i = numbers[4]; i < array.length; i++) {
            String name = array[i];
            entries.addElement(name.replace('\u0001', '-'));
        }
    }
    private static void initNumbers() {
        if (guard != guard) {
            int cacheVar = guard;
        }
        String encoded = encodedNumbers;
        int count = encoded.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (encoded.charAt(i * 4) << 24)
                    | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8)
                    | (encoded.charAt(i * 4 + 3));
        }
    }

    private static String decode(byte[] enc) {
        if (guard != guard) {
            int cacheVar = guard;
        }
        int dataLength = enc.length - 2;
        byte[] data = new byte[dataLength];
        byte[] key = {};
        for (int i = 0; i < dataLength; i++) {
            data[i] = (byte) (((enc[i] & 0xFF) ^ ((byte) ((i * 13) & 0xFF)) ^ key[(i * 7 + 3) & 15]) - key[i & 15]);
        }
        int check = 0;
        for (int i = 0; i < dataLength; i++) {
            check = (check * 31 + (data[i] & 0xFF)) & 65535;
        }
        if (check != (((enc[dataLength] & 0xFF) << 8) | (enc[dataLength + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(data, 0, dataLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int cacheVar = guard;
        }
        byte[] enc;
        enc = new byte[]{115, 0, -1, 115, -81, 16};
        doneLabel = decode(enc);
        enc = new byte[]{};
        addLabel = decode(enc);
        enc = new byte[]{};
        removeLabel = decode(enc);
        enc = new byte[]{};
        backLabel = decode(enc);
        enc = new byte[]{};
        listTitle = decode(enc);
        enc = new byte[]{};
        iconPath = decode(enc);
        enc = new byte[]{};
        storeName = decode(enc);
        enc = new byte[]{};
        doneMessage = decode(enc);
        enc = new byte[]{};
        editTitle = decode(enc);
        enc = new byte[]{};
        inputLabel = decode(enc);
        enc = new byte[]{};
        defaultData = decode(enc);
        enc = new byte[]{};
        encodedNumbers = decode(enc);
    }

}
