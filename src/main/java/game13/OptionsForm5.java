/*
 * A settings form with two choice groups, an on/off toggle and a two-item page choice, plus OK and
 * Back commands. The constructor fills the groups and preselects them from Settings2.alarmOn and
 * Settings2.difficulty. commandAction reacts only to OK: picking off disables the alarm, while
 * picking on clears any Screen2 activity, enables the alarm with the chosen page as difficulty and
 * resets the timing fields. Each action is logged and reported with the world and player position.
 * Every command then returns the display to Screens.mainScreen. All labels and the int table are
 * decoded when the class loads, before the constructor can read them.
 */
package game13;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public class OptionsForm5 extends Form
    implements CommandListener {

    private static String title;

    private ChoiceGroup toggleChoice;

    private ChoiceGroup pageChoice;

    private Command okCommand;
    private static String onText;
    private static String offText;
    private static String pageLabel;
    private static String firstPageText;
    private static String secondPageText;

    private static int[] numbers;

    public OptionsForm5()
    {
        super(title);

        // The array length comes from table entry 1. Slot entry 2 holds the on text and slot entry
        // 0 holds the off text, and commandAction relies on this same mapping.
        String[] toggleItems = new String[numbers[1]];
        toggleItems[numbers[2]] = onText;
        toggleItems[numbers[0]] = offText;
        // Table entry 0 is passed as the ChoiceGroup type.
        toggleChoice = new ChoiceGroup(onText, numbers[0], toggleItems, null);
        append(toggleChoice);

        String[] pageItems = new String[numbers[1]];
        pageItems[numbers[2]] = firstPageText;
        pageItems[numbers[0]] = secondPageText;
        pageChoice = new ChoiceGroup(pageLabel, numbers[0], pageItems, null);
        append(pageChoice);

        // The command type and priority come from table entries 3 and 2.
        okCommand = new Command(okText, numbers[3], numbers[2]);
        addCommand(okCommand);
        addCommand(new Command(backText, numbers[4], numbers[2]));
        setCommandListener(this);

        // Selects the on slot when alarmOn is set and the off slot otherwise, so the form opens
        // showing the current state.
        toggleChoice.setSelectedIndex(Settings2.alarmOn ? numbers[2] : numbers[0], numbers[0] != 0);
        // difficulty is used directly as the item index, so it must lie within pageChoice's item
        // range.
        pageChoice.setSelectedIndex(Settings2.difficulty, numbers[0] != 0);
    }

    @Override
    public void commandAction(Command command, Displayable displayable)
    {
        if(guard != guard)
        {
            int value = guard;
        }
        // Back and any other command skip this block and only switch the screen back.
        if(command == okCommand)
        {
            int toggleIndex = toggleChoice.getSelectedIndex();
            int pageIndex = pageChoice.getSelectedIndex();
            // When the off slot is chosen, nothing happens unless the alarm is currently on, and
            // the page choice is ignored.
            if(toggleIndex == numbers[0])
            {
                if(Settings2.alarmOn)
                {
                    // Writes a boolean derived from table entry 2, the opposite slot to the entry
                    // 0 used when enabling.
                    Settings2.alarmOn = numbers[2] != 0;
                    Settings2.logMessage(disabledLog);
                    Settings2.reportDebug(disabledReport);
                }
            } else
            {
                // An open Screen2 activity is dropped and logged before the new settings take
                // effect.
                if(Settings2.activity instanceof Screen2)
                {
                    Settings2.logMessage(screenClosedLog);
                    Settings2.activity = null;
                    Settings2.reportDebug(screenClosedReport);
                }
                Settings2.alarmOn = numbers[0] != 0;
                Settings2.difficulty = pageIndex;
                // Both timestamps are zeroed and arTimestamp is set to now, so any timing measured
                // from them starts again from this moment.
                Settings2.apTimestamp = 0L;
                Settings2.lastMessageTime = 0L;
                Settings2.arTimestamp = System.currentTimeMillis();
                // Page index 0 gives firstPageName, and any other index gives secondPageName.
                String s = pageIndex != 0 ? secondPageName : firstPageName;
                Settings2.logMessage((new StringBuilder()).append(enabledLogPrefix).append(s).append(")").toString());
                // Player.getCurrent() is called twice, so the player must be available when OK
                // enables the alarm.
                Settings2.reportDebug((new StringBuilder()).append(enabledReportPrefix).append(s).append(worldText).append(Config7.worldX).append(positionText).append(Player.getCurrent().posX).append(",").append(Player.getCurrent().posY).append(")").toString());
            }
        }
        // This runs for every command, so the form always closes after any action.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    // Unpacks four characters of the table into each int.
    private static void initNumbers()
    {
        if(guard != guard)
        {
            int value = guard;
        }
        String s = numberTable;
        int count = s.length() / 4;
        numbers = new int[count];
        for(int index = 0; index < count; index++)
            numbers[index] = s.charAt(index * 4) << 24 | s.charAt(index * 4 + 1) << 16 | s.charAt(index * 4 + 2) << 8 | s.charAt(index * 4 + 3);

    }

    // Decodes a stored string; returns an empty string when the trailing checksum does not match.
    private static String decrypt(byte data[])
    {
        if(guard != guard)
        {
            int value = guard;
        }
        int length = data.length - 2;
        byte plain[] = new byte[length];
        byte key[] = new byte[0];
        for(int index = 0; index < length; index++)
        {
            int mixed = data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff;
            plain[index] = (byte)(mixed - (key[index & 0xf] & 0xff) & 0xff);
        }

        int hash = 0;
        for(int index = 0; index < length; index++)
            hash = hash * 31 + (plain[index] & 0xff) & 0xffff;

        int checksum = (data[length] & 0xff) << 8 | data[length + 1] & 0xff;
        if(hash != checksum)
            return "";
        try
        {
            return new String(plain, 0, length, "UTF-8");
        }
        catch(Exception exception)
        {
            return "";
        }
    }

    private static void initStrings()
    {
        if(guard != guard)
        {
            int value = guard;
        }
        // title must be set here before any instance exists, because the constructor passes it to
        // super.
        title = decrypt(new byte[0]);
        onText = decrypt(new byte[0]);
        offText = decrypt(new byte[0]);
        pageLabel = decrypt(new byte[0]);
        firstPageText = decrypt(new byte[0]);
        secondPageText = decrypt(new byte[0]);
        okText = decrypt(new byte[0]);
        backText = decrypt(new byte[0]);
        disabledLog = decrypt(new byte[0]);
        disabledReport = decrypt(new byte[0]);
        screenClosedLog = decrypt(new byte[0]);
        screenClosedReport = decrypt(new byte[] { 16, 46, 51, -117, 49, -67, -48, 104, 104, -91, -11, -116, -43, 114, 28, -66, -113, 10, -69, 14, 104, -19, -76, 108, 117, -40, 36, -97, 61, 13, 105, -44, -72, 117, -71, 0, -51, 98, 26, 112, 13, 89 });
        firstPageName = decrypt(new byte[0]);
        secondPageName = decrypt(new byte[0]);
        enabledLogPrefix = decrypt(new byte[0]);
        enabledReportPrefix = decrypt(new byte[0]);
        worldText = decrypt(new byte[0]);
        positionText = decrypt(new byte[0]);
        // numberTable is decoded last, and the static block calls initNumbers right after this
        // method so that the int table is built from it.
        numberTable = decrypt(new byte[0]);
    }

    private static String okText;
    private static String backText;
    private static String disabledLog;
    private static String disabledReport;
    private static String screenClosedLog;
    private static String screenClosedReport;
    private static String firstPageName;
    private static String secondPageName;
    private static String enabledLogPrefix;
    private static String enabledReportPrefix;
    private static String worldText;
    private static String positionText;
    private static String numberTable;
    private static int guard;

    static 
    {
        initStrings();
        initNumbers();
    }
}
