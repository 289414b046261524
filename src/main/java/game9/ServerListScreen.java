package game9;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class ServerListScreen implements CommandListener {

    private TextField portField;
    private Form addForm;
    private Form listForm;
    private static String cancelText;
    private static String backText;
    private int selectedIndex = constants[0];
    private static int[] constants;
    private static String hostLabel;
    private ChoiceGroup serverChoice;
    private static String listTitle;
    private final Command newCommand;
    private final Command cancelCommand;
    private final Command backCommand;
    private final Command saveCommand;
    private static String constantsData;
    private final Command selectCommand;
    private static String portLabel;
    private static String nameLabel;
    private static String newText;
    private static String selectText;
    private static int opaqueFlag;
    private static String saveText;
    private static String emptyMessage;
    private static ServerListScreen instance;
    private static String recordsKey;
    private static String addTitle;
    private TextField nameField;
    private TextField hostField;

    static {
        initStrings();
        initNumbers();
    }

    private ServerListScreen() {
        this.newCommand = new Command(newText, constants[1], constants[1]);
        this.selectCommand = new Command(selectText, constants[1], constants[2]);
        this.backCommand = new Command(backText, constants[3], constants[3]);
        this.saveCommand = new Command(saveText, constants[4], constants[1]);
        this.cancelCommand = new Command(cancelText, constants[3], constants[2]);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        if (displayable == listForm) {
            this.handleListCommand(command);
        } else if (displayable == addForm) {
            this.handleAddCommand(command);
        }
    }

    // Decodes an encrypted string; the last two bytes hold a checksum of the decoded text.
    private static String decode(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; index++) {
            decoded[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff)
                    - (key[index & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            checksum = checksum * 31 + (decoded[index] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private void buildAddForm() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        this.addForm = new Form(addTitle);
        this.nameField = new TextField(nameLabel, "", constants[6], constants[5]);
        this.addForm.append(this.nameField);
        this.hostField = new TextField(hostLabel, "", constants[7], constants[5]);
        this.addForm.append(this.hostField);
        this.portField = new TextField(portLabel, "", constants[8], constants[2]);
        this.addForm.append(this.portField);
        this.addForm.addCommand(this.saveCommand);
        this.addForm.addCommand(this.cancelCommand);
        this.addForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(this.addForm);
    }

    private void buildListForm() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        this.listForm = new Form(listTitle);
        this.serverChoice = null;

        if (EntryStore.entries.size() == 0) {
            this.listForm.append(new StringItem(null, emptyMessage));
            this.listForm.addCommand(this.newCommand);
            this.listForm.addCommand(this.backCommand);
            this.listForm.setCommandListener(this);
            return;
        }

        String[] names = new String[EntryStore.entries.size()];
        for (int index = constants[5]; index < EntryStore.entries.size(); ++index) {
            names[index] = ((String[]) EntryStore.entries.elementAt(index))[constants[5]];
        }

        this.serverChoice = new ChoiceGroup(null, constants[1], names, null);
        if (selectedIndex < 0 || selectedIndex >= names.length) {
            selectedIndex = constants[5];
        }
        this.serverChoice.setSelectedIndex(selectedIndex, constants[1] != 0);
        this.listForm.append(this.serverChoice);
        this.listForm.addCommand(this.newCommand);
        this.listForm.addCommand(this.selectCommand);
        this.listForm.addCommand(this.backCommand);
        this.listForm.setCommandListener(this);
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        newText = decode(new byte[]{});
        selectText = decode(new byte[]{});
        backText = decode(new byte[]{});
        saveText = decode(new byte[]{});
        cancelText = decode(new byte[]{});
        listTitle = decode(new byte[]{});
        emptyMessage = decode(new byte[]{});
        addTitle = decode(new byte[]{});
        nameLabel = decode(new byte[]{});
        hostLabel = decode(new byte[]{});
        portLabel = decode(new byte[]{});
        recordsKey = decode(new byte[]{});
        constantsData = decode(new byte[]{});
    }

    public static ServerListScreen getInstance() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        if (instance == null) {
            instance = new ServerListScreen();
        }

        return instance;
    }

    public void show() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        EntryStore.loadEntries();
        this.buildListForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
    }

    private void loadRecords() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        try {
            byte[] data;
            if ((data = RMS.loadRecord(recordsKey)) != null && data.length > 0) {
                DataInputStream stream;
                int count;
                GameMidlet.names = new String[count = ((stream = new DataInputStream(new ByteArrayInputStream(data))).readByte() & constants[9])];
                GameMidlet.hosts = new String[count];
                GameMidlet.ports = new short[count];
                GameMidlet.kinds = new byte[count];
                GameMidlet.ids = new int[count];
                GameMidlet.flags = new byte[count];

                for (int index = constants[5]; index < count; ++index) {
                    GameMidlet.names[index] = stream.readUTF();
                    GameMidlet.hosts[index] = stream.readUTF();
                    GameMidlet.ports[index] = stream.readShort();
                    GameMidlet.kinds[index] = stream.readByte();
                    GameMidlet.ids[index] = stream.readInt();
                    GameMidlet.flags[index] = (byte) constants[5];
                }

                stream.close();
            }

            EntryStore.mergeEntries();
            MainMenuScreen.restoreSelection();
        } catch (Exception e) {
        }

    }

    private static void initNumbers() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        String data;
        int count = (data = constantsData).length() / 4;
        constants = new int[count];

        for (int index = 0; index < count; ++index) {
            constants[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
        }
    }

    private void handleListCommand(Command command) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        this.selectedIndex = this.serverChoice != null && EntryStore.entries.size() > 0 ? this.serverChoice.getSelectedIndex() : constants[0];

        if (command == this.backCommand) {
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.current);
        } else if (command == this.newCommand) {
            this.buildAddForm();
        } else if (command == this.selectCommand && this.selectedIndex >= 0 && this.selectedIndex < EntryStore.entries.size()) {
            EntryStore.removeEntry(this.selectedIndex);
            this.selectedIndex = Math.min(this.selectedIndex, EntryStore.entries.size() - constants[1]);
            this.loadRecords();
            this.buildListForm();
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
        }
    }

    private void handleAddCommand(Command command) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        String name;
        String host;
        String port;
        if (command == this.saveCommand) {
            name = this.nameField.getString().trim();
            host = this.hostField.getString().trim();
            port = this.portField.getString().trim();
            if (name.length() == 0 || host.length() == 0 || port.length() == 0) {
                Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
                return;
            }

            EntryStore.addEntry(name, host, port);
            this.loadRecords();
            this.buildListForm();
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
        } else {
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
        }

    }
}
