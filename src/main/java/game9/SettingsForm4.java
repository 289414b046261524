package game9;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public final class SettingsForm4 extends Form implements CommandListener {

    private final Command okCommand;
    private static String listLabel;
    private static String cancelText;
    private static String okText;
    private final ChoiceGroup serverChoice;
    private static String itemOne;
    private static String constantsData;
    private static String messagePrefix;
    private static int opaqueFlag;
    private static int[] constants;
    private static String itemFour;
    private static String title;
    private static SettingsForm4 instance;
    private static String itemThree;
    private static String itemTwo;

    static {
        initStrings();
        initNumbers();
    }

    private SettingsForm4() {
        super(title);
        String label = listLabel;
        int choiceType = constants[0];
        String[] items = new String[constants[1]];
        items[constants[2]] = itemOne;
        items[constants[0]] = itemTwo;
        items[constants[3]] = itemThree;
        items[constants[4]] = itemFour;
        this.append(this.serverChoice = new ChoiceGroup(label, choiceType, items, null));
        this.addCommand(this.okCommand = new Command(okText, constants[1], constants[2]));
        this.addCommand(new Command(cancelText, constants[5], constants[2]));
        this.setCommandListener(this);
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

    private void restoreSelection() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        int index;
        if (!Tasks.isValid(index = Tasks.currentIndex())) {
            index = constants[3];
        }

        this.serverChoice.setSelectedIndex(index, constants[0] != 0);
    }

    public static SettingsForm4 getInstance() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        if (instance == null) {
            instance = new SettingsForm4();
        }

        instance.restoreSelection();
        return instance;
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        title = decode(new byte[]{});
        listLabel = decode(new byte[]{});
        itemOne = decode(new byte[]{});
        itemTwo = decode(new byte[]{});
        itemThree = decode(new byte[]{});
        itemFour = decode(new byte[]{});
        okText = decode(new byte[]{});
        cancelText = decode(new byte[]{});
        messagePrefix = decode(new byte[]{});
        constantsData = decode(new byte[]{});
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        if (command == this.okCommand) {
            try {
                int selected;
                if (Tasks.isValid(selected = this.serverChoice.getSelectedIndex())) {
                    Tasks.select(selected);
                    GameController.log(messagePrefix + Tasks.selectedName());
                }
            } catch (Exception e) {
            }
        }

        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.current);
    }
}
