/*
 * Manages a list of records that each hold a name, an address and a port, kept in ServerStore,
 * through two forms. The list form offers add, delete and back, and the add form holds three text
 * fields. One shared instance listens to both forms and routes each command by the form it came
 * from. show loads the store and builds the list. Adding or deleting a record updates ServerStore,
 * reloads record data from RMS into GameMidlet's parallel arrays, resyncs game data and then
 * rebuilds the list. Strings are decoded before the int constants, which are unpacked from one of
 * those strings.
 */
package game13;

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

public final class ProfileMenu implements CommandListener
{
    /**
     * Created lazily by getInstance, so selectedIndex survives between calls to show.
     */
    private static ProfileMenu instance;

    private static String addLabel;
    private static String deleteLabel;
    private static String saveLabel;
    private static String cancelLabel;
    private static String backLabel;
    private static String nameLabel;
    private static String addressLabel;
    private static String portLabel;
    private static String listTitle;
    private static String addTitle;
    /**
     * Name of the RMS record that loadProfiles reads.
     */
    private static String recordKey;

    private static String emptyText;

    private static String encodedConstants;
    /**
     * initConstants reads encodedConstants, so initStrings has to run first.
     */
    static
    {
        initStrings();
        initConstants();
    }

    /**
     * Created once and reused on every rebuilt form, and the handlers compare them by identity.
     */
    private final Command addCommand;
    private final Command deleteCommand;
    private final Command backCommand;
    private final Command saveCommand;
    private final Command cancelCommand;
    private static int guard;
    private Form listForm;
    private Form addForm;
    private ChoiceGroup profileChoice;
    private TextField nameInput;
    private TextField addressInput;
    private TextField portInput;
    /**
     * Instance initializers run at construction, after the static block, so constants is already
     * filled here even though it is declared later.
     */
    private int selectedIndex = constants[0];
    private static int[] constants;

    private ProfileMenu()
    {
        // Only the commands are made here; the forms are built later by show and showAddForm.
        addCommand = new Command(addLabel, constants[1], constants[1]);
        deleteCommand = new Command(deleteLabel, constants[1], constants[2]);
        backCommand = new Command(backLabel, constants[3], constants[3]);
        saveCommand = new Command(saveLabel, constants[4], constants[1]);
        cancelCommand = new Command(cancelLabel, constants[3], constants[2]);
    }

    @Override
    public void commandAction(Command command, Displayable displayable)
    {
        if(guard != guard)
        {
            int i = guard;
        }
        // listForm and addForm are replaced on each rebuild, so only the current form matches, and
        // commands from any other displayable are ignored.
        if(displayable == listForm)
        {
            handleListCommand(command);
        }
        else if(displayable == addForm)
        {
            handleAddCommand(command);
        }
    }

    // Decodes an encoded string constant; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded)
    {
        if(guard != guard)
        {
            int i2 = guard;
        }
        // The last two bytes are a big-endian checksum of the decoded payload, computed as h =
        // (h*31 + byte) mod 65536.
        int i0 = encoded.length - 2;
        byte[] decoded = new byte[i0];
        byte[] key = {};
        for(int i = 0; i < i0; i++)
        {
            decoded[i] = (byte)((encoded[i] & 0xFF
                ^ i * 0x0D & 0xFF
                ^ key[(i * 7 + 3) & 0x0F] & 0xFF)
                - (key[i & 0x0F] & 0xFF) & 0xFF);
        }
        int i1 = 0;
        for(int i = 0; i < i0; i++)
        {
            i1 = (i1 * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        if(i1 != ((encoded[i0] & 0xFF) << 8 | (encoded[i0 + 1] & 0xFF)))
        {
            return "";
        }
        try
        {
            return new String(decoded, 0, i0, "UTF-8");
        }
        catch(Exception e)
        {
            return "";
        }
    }

    private void showAddForm()
    {
        if(guard != guard)
        {
            int i0 = guard;
        }
        // A new form with empty fields is built each time, so any earlier input is discarded.
        addForm = new Form(addTitle);
        nameInput = new TextField(nameLabel, "", constants[6], constants[5]);
        addForm.append(nameInput);
        addressInput = new TextField(addressLabel, "", constants[7], constants[5]);
        addForm.append(addressInput);
        portInput = new TextField(portLabel, "", constants[8], constants[2]);
        addForm.append(portInput);
        addForm.addCommand(saveCommand);
        addForm.addCommand(cancelCommand);
        addForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
    }

    private void showProfileList()
    {
        if(guard != guard)
        {
            int i0 = guard;
        }
        // Rebuilt from scratch so it reflects the current ServerStore contents; profileChoice is
        // reset so handleListCommand can tell when no choice group exists.
        listForm = new Form(listTitle);
        profileChoice = null;
        // With no records only add and back are offered, because there is nothing to delete.
        if(ServerStore.records.size() == 0)
        {
            listForm.append(new StringItem(null, emptyText));
            listForm.addCommand(addCommand);
            listForm.addCommand(backCommand);
            listForm.setCommandListener(this);
            return;
        }
        String[] names = new String[ServerStore.records.size()];
        for(int i = constants[5]; i < ServerStore.records.size(); i++)
        {
            // Each record is a String[], and its element at constants[5] supplies the displayed
            // name.
            names[i] = ((String[])ServerStore.records.elementAt(i))[constants[5]];
        }
        profileChoice = new ChoiceGroup(null, constants[1], names, null);
        // Resets a stale index, for example 3 after the list shrank to 2 entries, back to
        // constants[5].
        if(selectedIndex < 0 || selectedIndex >= names.length)
        {
            selectedIndex = constants[5];
        }
        profileChoice.setSelectedIndex(selectedIndex, constants[1] != 0);
        listForm.append(profileChoice);
        listForm.addCommand(addCommand);
        listForm.addCommand(deleteCommand);
        listForm.addCommand(backCommand);
        listForm.setCommandListener(this);
    }

    private static void initStrings()
    {
        if(guard != guard)
        {
            int i0 = guard;
        }
        addLabel = decodeString(new byte[]{});
        deleteLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        emptyText = decodeString(new byte[]{});
        addTitle = decodeString(new byte[]{});
        nameLabel = decodeString(new byte[]{});
        addressLabel = decodeString(new byte[]{});
        portLabel = decodeString(new byte[]{});
        recordKey = decodeString(new byte[]{});
        encodedConstants = decodeString(new byte[]{});
    }

    public static ProfileMenu getInstance()
    {
        if(guard != guard)
        {
            int i0 = guard;
        }
        if(instance == null)
        {
            instance = new ProfileMenu();
        }
        return instance;
    }

    public void show()
    {
        if(guard != guard)
        {
            int i0 = guard;
        }
        // The store is loaded before the list is built so the list shows persisted records.
        ServerStore.load();
        showProfileList();
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    private void loadProfiles()
    {
        if(guard != guard)
        {
            int i0 = guard;
        }
        try
        {
            byte[] data = RMS.readRecord(recordKey);
            // With no data the GameMidlet arrays stay unchanged, but syncGameData and loadLevel
            // still run.
            if(data != null && data.length > 0)
            {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                // The count is one byte masked with constants[9]. Each record is then read as two
                // UTF strings, a short, a byte and an int, and this order must match how the
                // record was written.
                int count = in.readByte() & constants[9];
                GameMidlet.recordNames = new String[count];
                GameMidlet.recordValues = new String[count];
                GameMidlet.recordShorts = new short[count];
                GameMidlet.recordBytes = new byte[count];
                GameMidlet.recordInts = new int[count];
                GameMidlet.recordFlags = new byte[count];
                for(int i = constants[5]; i < count; i++)
                {
                    GameMidlet.recordNames[i] = in.readUTF();
                    GameMidlet.recordValues[i] = in.readUTF();
                    GameMidlet.recordShorts[i] = in.readShort();
                    GameMidlet.recordBytes[i] = in.readByte();
                    GameMidlet.recordInts[i] = in.readInt();
                    // Flags are reset for each loaded record rather than read from the data.
                    GameMidlet.recordFlags[i] = (byte)constants[5];
                }
                in.close();
            }
            ServerStore.syncGameData();
            LevelSelect.loadLevel();
        }
        catch(Exception e)
        {
        }
    }

    // Unpacks four characters of the encoded string into each int constant.
    private static void initConstants()
    {
        if(guard != guard)
        {
            int i0 = guard;
        }
        String s = encodedConstants;
        constants = new int[s.length() / 4];
        for(int i = 0; i < constants.length; i++)
        {
            constants[i] = s.charAt(i * 4) << 24
                           | s.charAt(i * 4 + 1) << 16
                           | s.charAt(i * 4 + 2) << 8
                           | s.charAt(i * 4 + 3);
        }
    }

    private void handleListCommand(Command command)
    {
        if(guard != guard)
        {
            int i0 = guard;
        }
        // Captured before dispatch so the cursor survives a rebuild; with no choice group it falls
        // back to constants[0].
        selectedIndex = profileChoice != null && ServerStore.records.size() > 0
            ? profileChoice.getSelectedIndex()
            : constants[0];
        if(command == backCommand)
        {
            Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
        }
        else if(command == addCommand)
        {
            showAddForm();
        }
        else if(command == deleteCommand
                && selectedIndex >= 0
                && selectedIndex < ServerStore.records.size())
        {
            ServerStore.removeRecord(selectedIndex);
            // Pulls the cursor back inside the shrunken list; a negative result after the last
            // record is removed is reset by showProfileList.
            selectedIndex = Math.min(selectedIndex, ServerStore.records.size() - constants[1]);
            loadProfiles();
            showProfileList();
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }
    }

    private void handleAddCommand(Command command)
    {
        if(guard != guard)
        {
            int i0 = guard;
        }
        if(command == saveCommand)
        {
            String name = nameInput.getString().trim();
            String address = addressInput.getString().trim();
            String port = portInput.getString().trim();
            // A field that is blank after trimming aborts the save and returns to the list with
            // nothing stored.
            if(name.length() == 0 || address.length() == 0 || port.length() == 0)
            {
                Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
                return;
            }
            // The port is stored as entered text, and no numeric check happens here.
            ServerStore.addRecord(name, address, port);
            loadProfiles();
            showProfileList();
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }
        else
        {
            // Cancel returns to the list that was already built, unchanged.
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }
    }
}
