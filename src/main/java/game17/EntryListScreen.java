/*
 * Keeps a list of saved profiles, each a name, a password and a save-slot name, in record storage
 * and shows them in a selectable form. From that list the user can add, edit or delete a profile,
 * or start play with one. Starting copies the profile into the main menu, picks the matching slot,
 * resets the clock and sends a login request. reload() loads the list and builds the list form and
 * must run before the list is shown. commandAction routes each command by which form raised it.
 * Both handlers share entries, selectedIndex, editIndex and currentScreen. The static block
 * decodes the strings first, because the constant table is unpacked from one of them.
 */
package game17;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * 昵称档案列表画面：读取名称+密码+存档位并选择进入游戏。
 * Name profile list screen: stores name + passwd + saved slot.
 */
public final class EntryListScreen implements CommandListener {

    // 显示文本 / Display texts
    private static String nameLabel;
    private static String valueLabel;
    private static String newLabel;
    private static String editLabel;
    private static String deleteLabel;
    private static String startLabel;
    private static String backLabel;
    private static String saveLabel;
    private static String cancelLabel;
    private static String listTitle;
    private static String newTitle;
    private static String editTitle;
    private static String targetLabel;
    /**
     * Storage key that showEditForm reads to preselect a slot for a new profile; this class only
     * reads it.
     */
    private static String lastTargetKey;
    /**
     * Slot name used when GameMidlet.recordNames is null or empty, and as the slot of profiles
     * loaded from records without a slot line.
     */
    private static String defaultTarget;
    /**
     * Placed between the 1-based position and the profile name in each list item.
     */
    private static String indexSeparator;

    private static String nameKey;
    private static String valueKey;
    /**
     * Storage key of the record that holds every profile as consecutive newline-ended lines.
     */
    private static String storageKey;
    /**
     * Set by initStrings and unpacked by initConstants into constants, four characters per int.
     */
    private static String constantsData;
    // 解码后的整数常量表 / Decoded integer constant table
    private static int[] constants;


    static {
        // initStrings must run first: initConstants reads constantsData, and the instance fields
        // below index constants, so both must finish before any instance exists.
        initStrings();
        initConstants();
    }
    private final Command newCommand;
    private final Command editCommand;
    private final Command deleteCommand;
    private final Command startCommand;
    private final Command backCommand;
    private final Command saveCommand;
    private final Command cancelCommand;
    private static EntryListScreen instance;
    private Form listForm;
    private Form editForm;
    private ChoiceGroup entryChoice;
    /**
     * Position in entries highlighted on the list form; loadEntries and buildListForm treat a
     * negative value as unset and replace it.
     */
    private int selectedIndex = constants[0];
    private TextField nameField;
    private TextField passwdField;
    private ChoiceGroup targetChoice;
    /**
     * handleEditCommand appends the saved profile when this is negative and otherwise overwrites
     * the profile at this position.
     */
    private int editIndex = constants[0];
    /**
     * The list form last built; Cancel, Back after delete, and rejected saves return the display
     * to it.
     */
    private Displayable currentScreen; // 用于返回当前列表画面 / keep current screen for cancel/back
    /**
     * Each element is a String[] holding name, password and slot name at positions constants[6],
     * constants[1] and constants[2].
     */
    private ObjectList entries = new ObjectList();

    private EntryListScreen() {
        // Built once per instance and reused on every rebuilt form, so the handlers can match
        // commands by identity.
        newCommand = new Command(newLabel, constants[1], constants[1]);
        editCommand = new Command(editLabel, constants[1], constants[2]);
        deleteCommand = new Command(deleteLabel, constants[1], constants[3]);
        startCommand = new Command(startLabel, constants[1], constants[4]);
        backCommand = new Command(backLabel, constants[3], constants[5]);
        saveCommand = new Command(saveLabel, constants[4], constants[1]);
        cancelCommand = new Command(cancelLabel, constants[3], constants[2]);
    }

    public static EntryListScreen getInstance() {
        if (instance == null) instance = new EntryListScreen();
        return instance;
    }

    /** 读取保存的昵称列表 / Loads saved name entries from RecordStore. */
    private void loadEntries() {
        // Cleared first so repeated reloads do not duplicate profiles.
        entries.removeAllElements();
        String data = RMS.load(storageKey);
        if (data == null || data.length() == 0) return;

        String[] lines = split(data, "\n");
        // 检查是否包含存档位字段 / Check whether entries carry the slot field
        int step = (lines.length % constants[3] == 0) ? constants[3] : constants[2];
        // The first record name is the default slot when the list exists; otherwise defaultTarget
        // is used.
        String defTarget = (GameMidlet.recordNames != null && GameMidlet.recordNames.length > 0)
                ? GameMidlet.recordNames[constants[6]] : defaultTarget;

        // The condition only reads a record whose last line exists, so an incomplete trailing
        // record is dropped.
        for (int i = constants[6]; i + step - constants[1] < lines.length; i += step) {
            String account = lines[i];
            String password = lines[i + constants[1]];
            String target = (step == constants[3]) ? lines[i + constants[2]] : defTarget;
            String[] entry = new String[constants[3]];
            entry[constants[6]] = account;
            entry[constants[1]] = password;
            entry[constants[2]] = target;
            entries.addElement(entry);
        }
        // A selection that survives a reload is kept; only an unset one is moved onto the list.
        if (entries.size() > 0 && selectedIndex < 0) {
            selectedIndex = constants[6];
        }
    }

    /** 写入保存列表 / Saves entries into RecordStore. */
    private void saveEntries() {
        // Every profile is written with its slot line, so a record produced here always loads
        // through the three-line branch.
        StringBuffer sb = new StringBuffer();
        for (int i = constants[6]; i < entries.size(); i++) {
            String[] e = (String[]) entries.elementAt(i);
            sb.append(e[constants[6]]).append("\n")
                    .append(e[constants[1]]).append("\n")
                    .append(e[constants[2]]).append("\n");
        }
        RMS.save(storageKey, sb.toString());
    }

    /** 构建列表画面 / Builds the list screen. */
    private void buildListForm() {
        // A fresh form is built on each call; entryChoice is cleared so handleListCommand never
        // reads a group from an older form.
        listForm = new Form(listTitle);
        entryChoice = null;

        // With no profiles, only New and Back are offered, so Edit, Delete and Start cannot be
        // issued.
        if (entries.size() == 0) {
            // 列表为空，仅显示New/Back / Empty list, show New/Back only
            listForm.addCommand(newCommand);
            listForm.addCommand(backCommand);
            listForm.setCommandListener(this);
            currentScreen = listForm;
            selectedIndex = constants[0];
            return;
        }

        // 生成列表选项（附加存档位）/ Build list items with slot target
        String[] items = new String[entries.size()];
        for (int i = constants[6]; i < entries.size(); i++) {
            String[] e = (String[]) entries.elementAt(i);
            // For example, a second profile named Ann in slot S1 becomes "2", the separator, then
            // "Ann [S1]".
            items[i] = (i + constants[1]) + indexSeparator + e[constants[6]] + " ["
                    + e[constants[2]] + "]";
        }

        entryChoice = new ChoiceGroup(null, constants[1], items, null);
        // Clamps a stale selection, such as one left past the end after a delete.
        if (selectedIndex < 0 || selectedIndex >= items.length) {
            selectedIndex = constants[6];
        }
        entryChoice.setSelectedIndex(selectedIndex, constants[1] != 0);
        listForm.append(entryChoice);
        listForm.addCommand(newCommand);
        listForm.addCommand(editCommand);
        listForm.addCommand(deleteCommand);
        listForm.addCommand(startCommand);
        listForm.addCommand(backCommand);
        listForm.setCommandListener(this);
        currentScreen = listForm;
    }

    /** 显示编辑表单（新增/编辑） / Shows edit form for new or existing entry. */
    private void showEditForm(int index) {
        // Remembered so the later save knows whether to append or replace.
        editIndex = index;
        String initName = "";
        String initPasswd = "";
        String initTarget = "";

        // An in-range index prefills the fields from that profile. A new profile starts empty,
        // with its slot taken from the last stored choice or else the first record name.
        if (index >= 0 && index < entries.size()) {
            String[] e = (String[]) entries.elementAt(index);
            initName = e[constants[6]];
            initPasswd = e[constants[1]];
            initTarget = e[constants[2]];
        } else {
            // 尝试读取上次选择的存档位 / Load last selected slot if available
            String lastTarget = RMS.load(lastTargetKey);
            if (lastTarget != null && lastTarget.length() > 0) {
                initTarget = lastTarget;
            } else if (GameMidlet.recordNames != null && GameMidlet.recordNames.length > 0) {
                initTarget = GameMidlet.recordNames[constants[6]];
            }
        }

        editForm = new Form(index < 0 ? newTitle : editTitle);
        nameField = new TextField(nameLabel, initName, constants[7], constants[6]);
        passwdField = new TextField(valueLabel, initPasswd, constants[7], constants[6]);

        String[] slots;
        // Without record names, the chooser offers the single defaultTarget slot, which matches
        // what handleEditCommand saves in that case.
        if (GameMidlet.recordNames == null || GameMidlet.recordNames.length <= 0) {
            slots = new String[constants[1]];
            slots[constants[6]] = defaultTarget;
        } else {
            slots = GameMidlet.recordNames;
        }

        int selected = constants[6];
        // Preselects the slot whose name equals initTarget; if none matches, the preset index
        // stays.
        for (int i = constants[6]; i < slots.length; i++) {
            if (slots[i].equals(initTarget)) {
                selected = i;
                break;
            }
        }

        targetChoice = new ChoiceGroup(targetLabel, constants[1], slots, null);
        targetChoice.setSelectedIndex(selected, constants[1] != 0);

        editForm.append(nameField);
        editForm.append(passwdField);
        editForm.append(targetChoice);
        editForm.addCommand(saveCommand);
        editForm.addCommand(cancelCommand);
        editForm.setCommandListener(this);

        // currentScreen is left pointing at the list form, so Cancel and a rejected save return
        // there.
        Display.getDisplay(GameMidlet.instance).setCurrent(editForm);
    }

    // 列表画面命令处理 / Handle list form commands
    private void handleListCommand(Command c) {
        // The highlight is read before dispatch so each command acts on it. With no list it
        // becomes constants[0], which the Edit, Delete and Start range checks reject.
        selectedIndex = (entryChoice != null && entries.size() > 0)
                ? entryChoice.getSelectedIndex()
                : constants[0];

        if (c == backCommand) {
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
            return;
        }

        if (c == newCommand) {
            showEditForm(constants[0]);
            return;
        }

        if (c == editCommand) {
            if (selectedIndex >= 0 && selectedIndex < entries.size()) {
                showEditForm(selectedIndex);
            }
            return;
        }

        if (c == deleteCommand) {
            if (selectedIndex >= 0 && selectedIndex < entries.size()) {
                entries.removeElementAt(selectedIndex);
                // Pulls the selection back when the removed profile was last; buildListForm clamps
                // any remaining out-of-range value.
                selectedIndex = Math.min(selectedIndex, entries.size() - constants[1]);
                // Storage is written before the form is rebuilt, so the shown list and the record
                // agree.
                saveEntries();
                buildListForm();
                Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
            }
            return;
        }

        if (c == startCommand) {
            if (selectedIndex >= 0 && selectedIndex < entries.size()) {
                String[] entry = (String[]) entries.elementAt(selectedIndex);

                // 写回当前选中档名 / Write selected name+passwd
                MainMenuScreen.playerName = entry[constants[6]];
                MainMenuScreen.extraName = entry[constants[1]];
                MainMenuScreen.pendingName = "";
                MainMenuScreen.pendingExtra = "";
                RMS.save(nameKey, entry[constants[6]]);
                RMS.save(valueKey, entry[constants[1]]);

                // 选择对应存档位 / Select matching RMS slot
                if (GameMidlet.recordNames != null) {
                    for (int i = constants[6]; i < GameMidlet.recordNames.length; i++) {
                        if (GameMidlet.recordNames[i].equals(entry[constants[2]])) {
                            MainMenuScreen.chooseSlot(i);
                            break;
                        }
                    }
                }

                // The clock mode changes only when the network client is not connected, but the
                // clock is reset in both cases.
                if (!NetworkClient.getInstance().connected) {
                    Clock.setMode(constants[5]);
                }
                Clock.reset();

                // The main screen is shown before the login request is sent with the profile's
                // name, password and LoginScreen.homeUrl.
                Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
                PacketSender.getInstance().sendLoginRequest(
                        entry[constants[6]], entry[constants[1]], LoginScreen.homeUrl);
            }
        }
    }

    // 编辑画面命令处理 / Handle edit form commands
    private void handleEditCommand(Command c) {
        if (c == saveCommand) {
            // Both values are trimmed, so a name of only spaces counts as empty.
            String name = nameField.getString().trim();
            String password = passwdField.getString().trim();
            int slotIndex = targetChoice.getSelectedIndex();
            // An out-of-range slot index or a missing record-name array saves defaultTarget
            // instead.
            String target = (GameMidlet.recordNames != null && slotIndex >= 0
                    && slotIndex < GameMidlet.recordNames.length)
                    ? GameMidlet.recordNames[slotIndex]
                    : defaultTarget;

            // An empty name discards the form without saving and returns to the list.
            if (name.length() == 0) {
                Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
                return;
            }

            String[] entry = new String[constants[3]];
            entry[constants[6]] = name;
            entry[constants[1]] = password;
            entry[constants[2]] = target;
            if (editIndex < 0) {
                entries.addElement(entry);
            } else {
                // Replaces the profile in place, keeping its position and list number.
                entries.setElementAt(entry, editIndex);
            }

            saveEntries();
            // Reloads from storage rather than rebuilding from memory, so the list shows exactly
            // what was written.
            reload();
            return;
        }

        // Any other edit command, such as Cancel, returns to the list unchanged.
        Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
    }

    /** 重新加载并刷新界面 / Reloads entries and shows list screen. */
    public void reload() {
        // Loading runs before building, because buildListForm sizes the choice group and its
        // commands from entries.
        loadEntries();
        buildListForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(currentScreen);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        // Commands are routed by which form raised them; commands from any other displayable are
        // ignored.
        if (displayable == listForm) {
            handleListCommand(command);
            return;
        }
        if (displayable == editForm) {
            handleEditCommand(command);
        }
    }

    /** 分割字符串 / Splits a string by separator. */
    private static String[] split(String text, String sep) {
        // Each separator found by indexOf ends one piece until indexOf returns constants[0]. The
        // text after the last separator is kept only if non-empty, so a trailing separator adds no
        // empty piece, while two adjacent separators add one.
        ObjectList list = new ObjectList();
        int start = constants[6];
        int pos;
        while ((pos = text.indexOf(sep, start)) != constants[0]) {
            list.addElement(text.substring(start, pos));
            start = pos + sep.length();
        }
        if (start < text.length()) {
            list.addElement(text.substring(start));
        }
        String[] result = new String[list.size()];
        for (int i = constants[6]; i < list.size(); i++) {
            result[i] = (String) list.elementAt(i);
        }
        return result;
    }


    private static void initConstants() {
        String encoded = constantsData;
        // Each int packs four characters from high to low byte, and leftover characters are
        // ignored. For example, characters with codes 0, 0, 1, 2 give 258.
        constants = new int[encoded.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = (encoded.charAt(i * 4) << 24)
                    | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8)
                    | encoded.charAt(i * 4 + 3);
        }
    }

    // 直接解码: XOR密钥 + 校验和验证
    private static void initStrings() {
        // Each value goes through decodeString, which returns an empty string when its checksum
        // does not match.
        newLabel = decodeString(new byte[]{});
        editLabel = decodeString(new byte[]{});
        deleteLabel = decodeString(new byte[]{});
        startLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        indexSeparator = decodeString(new byte[]{});
        lastTargetKey = decodeString(new byte[]{});
        newTitle = decodeString(new byte[]{});
        editTitle = decodeString(new byte[]{});
        nameLabel = decodeString(new byte[]{});
        valueLabel = decodeString(new byte[]{});
        defaultTarget = decodeString(new byte[]{});
        targetLabel = decodeString(new byte[]{});
        nameKey = decodeString(new byte[]{});
        valueKey = decodeString(new byte[]{});
        storageKey = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    /**
     * 解码字符串
     */
    private static String decodeString(byte[] encoded) {
        // The last two bytes hold a big-endian checksum of the decoded bytes, so they are excluded
        // from the payload.
        int len = encoded.length - 2; // 减去校验和
        byte[] result = new byte[len];
        byte[] xorKey = new byte[]{};

        for (int i = 0; i < len; i++) {
            // Each byte is XORed with (i * 13) & 0xFF and with the key byte at (i * 7 + 3) & 15,
            // and then the key byte at i & 15 is subtracted modulo 256.
            result[i] = (byte) ((encoded[i] & 0xFF) ^ (i * 0x0D & 0xFF) ^ (xorKey[(i * 0x07 + 3) & 0x0F] & 0xFF));
            result[i] = (byte) ((result[i] - (xorKey[i & 0x0F] & 0xFF)) & 0xFF);
        }

        // 校验和验证
        int sum = 0;
        // Rolling checksum kept in 16 bits: for example, bytes 65 then 66 give 65 * 31 + 66 =
        // 2081.
        for (int i = 0; i < len; i++) {
            sum = (sum * 0x1F + (result[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        // A mismatch returns an empty string rather than throwing.
        if (sum != stored) return "";

        try {
            // An encoding failure is caught and also yields an empty string.
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
