/*
 * Stores one on/off flag and a row of integer unit types, one per slot, which the user edits on a
 * single shared form and which are saved to and reloaded from a record. The static fields enabled
 * and values are shared by the form, load and applyAll, so load can run before any form exists,
 * and getInstance copies the current values into the widgets each time. The static initializer
 * must run initStrings before initKeys, because initKeys reads constantsData, and both must finish
 * before fields is sized from numericKeys[0]. A saved record is one flag byte followed by one int
 * per slot, in slot order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class OptionsForm3 extends Form implements CommandListener {

    private static String labelSuffix;
    public static boolean enabled;
    /**
     * Indexed by slot; an entry equal to numericKeys[8] marks the slot as unset, and applyAll
     * skips it.
     */
    public static int[] values;
    private static String constantsData;
    /**
     * Built by initKeys; every index, size and sentinel in this class is read from it, so it must
     * be filled before any other use.
     */
    private static int[] numericKeys;

    private static String errorMessage;
    private static String errorPrefix;
    private static String choiceLabel;
    private static String thirdLabel;
    private static String savedMessage;
    private static String firstLabel;
    private static String secondLabel;
    private static String fifthLabel;
    private static String fourthLabel;
    private static String okLabel;
    private static String cancelLabel;
    private static String recordName;
    private static String title;

    /**
     * Created lazily by getInstance; load refreshes it only when it already exists.
     */
    private static OptionsForm3 instance;

    private final ChoiceGroup choice;
    private final TextField[] fields=new TextField[numericKeys[0]];
    private final String[] labels;
    private final Command okCommand;
    private final Command cancelCommand;

    static{
        initStrings();
        initKeys();
        // Each listed slot starts at the numericKeys[8] sentinel, so applyAll ignores it until a
        // save or load sets a real value.
        int[] initial=new int[numericKeys[0]];
        initial[numericKeys[1]]=numericKeys[8];
        initial[numericKeys[2]]=numericKeys[8];
        initial[numericKeys[3]]=numericKeys[8];
        initial[numericKeys[4]]=numericKeys[8];
        initial[numericKeys[5]]=numericKeys[8];
        values=initial;
        enabled=numericKeys[1]!=0;
    }

    /**
     * Builds the widgets once; the text fields get their first text here, and refreshFields
     * updates them on each getInstance.
     */
    private OptionsForm3() {
        super(title);

        labels = new String[numericKeys[0]];
        labels[numericKeys[1]] = firstLabel; 
        labels[numericKeys[2]] = secondLabel; 
        labels[numericKeys[3]] = thirdLabel; 
        labels[numericKeys[4]] = fourthLabel; 
        labels[numericKeys[5]] = fifthLabel;

        okCommand = new Command(okLabel, numericKeys[5], numericKeys[2]);
        cancelCommand = new Command(cancelLabel, numericKeys[4], numericKeys[3]);
        String[] choiceItems = new String[numericKeys[2]];
        choiceItems[numericKeys[1]] = choiceLabel;
        // A choice group with a single item, whose checked state mirrors enabled.
        choice=new ChoiceGroup("", numericKeys[3], choiceItems,null);
        append(choice);
        for (int i = numericKeys[1]; i < numericKeys[0]; i++) {
            // Each field shows its label plus labelSuffix and the slot's current number, with
            // numericKeys[6] as its maximum size and numericKeys[1] as its constraints.
            fields[i] = new TextField(labels[i] + labelSuffix, String.valueOf(values[i]), numericKeys[6], numericKeys[1]);
            append(fields[i]);
        }
        addCommand(okCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    public static OptionsForm3 getInstance() {
        if (instance == null) {
            instance = new OptionsForm3();
        }
        // Refreshing on every call throws away edits that were left unsaved and shows values
        // changed by load or save.
        instance.refreshFields();
        return instance;
    }

    private void refreshFields() {
        choice.setSelectedIndex(numericKeys[1],enabled);
        for (int i = numericKeys[1]; i < numericKeys[0]; i++) {
            fields[i].setString(String.valueOf(values[i]));
        }
    }

    @Override
    public void commandAction(Command cmd, Displayable d) {
        // Only OK saves; any other command, cancel included, just returns to the game canvas.
        if (cmd == okCommand) {
            save();
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    private void save() {
        try {
            enabled=choice.isSelected(numericKeys[1]);
            for (int i = numericKeys[1]; i < numericKeys[0]; i++) {
                try {
                    // Text that is empty or not a whole number, such as "abc", resets the slot to
                    // numericKeys[8], so applyAll skips that slot.
                    int v = Integer.parseInt(fields[i].getString().trim());
                    values[i]=v;
                } catch (Exception ignored) {
                    values[i]=numericKeys[8];
                }
            }
            // The layout must match load: first the flag byte (numericKeys[2] when enabled,
            // numericKeys[1] otherwise), then the ints in slot order.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeByte(enabled?numericKeys[2]:numericKeys[1]);
            for (int i = numericKeys[1]; i < numericKeys[0]; i++) {
                dos.writeInt(values[i]);
            }
            dos.flush();
            RMS.saveRMS(recordName, bos.toByteArray());
            CommandProcessor.log(savedMessage);
        } catch (Exception e) {
            CommandProcessor.log(errorMessage);
        }
    }

    public static void load() {
        try {
            byte[] data = RMS.loadRMS(recordName);
            // With no record yet, the defaults from the static initializer are kept.
            if (data == null){
                return;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // The flag byte is read only when the record is at least numericKeys[7] bytes long;
            // otherwise the ints are read from the first byte onward.
            if (data.length >= numericKeys[7]) {
                enabled = in.readByte()==numericKeys[2]?(numericKeys[2]&1)!=0:(numericKeys[1]&1)!=0;
            }
            // A record that is too short throws from readInt, and the error is logged; slots read
            // before that keep their new values.
            for (int i = numericKeys[1]; i < numericKeys[0]; i++) {
                values[i] = in.readInt();
            }
            if (instance != null) {
                instance.refreshFields();
            }
        } catch (Exception e) {
            CommandProcessor.log(errorPrefix + e.getMessage());
        }
    }

    public static void applyAllDefault() {
        applyAll(numericKeys[1] != 0);
    }

    /**
     * Does nothing unless enabled is set and the creature has a battle map; for each slot with a
     * set type, it finds the creature's child of that type and may dispatch it to that slot and
     * retarget.
     */
    public static void applyAll(boolean bypassQueueCheck) {
        if(!enabled){
            return;
        }
        Creature creature = Creature.getInstance();
        if(creature==null||creature.battleMap==null){
            return;
        }
        for (int i = numericKeys[1]; i < values.length; i++) {
            int uType = values[i];
            if (uType == numericKeys[8]) {
                continue;
            }
            Unit unit = creature.findChildByIndex(uType);
            if (unit == null) {
                continue;
            }
            Unit u = World.getUnitAt(i);
            // send2 is numericKeys[1] when the unit at slot i already has type flags equal to
            // uType, so no dispatch is needed; otherwise it is numericKeys[2].
            int send2 = u!=null&&u.type.flags==uType?numericKeys[1]:numericKeys[2];
            if(send2!=0){
                Object[] args = new Object[numericKeys[3]];
                args[numericKeys[1]] = unit;
                args[numericKeys[2]] = String.valueOf(i);
                World.getInstance().dispatch(numericKeys[9], args);
            }
            // When bypassQueueCheck is false, this is numericKeys[2] if the command queue or the
            // current target is missing or of another type; when it is true, it is always
            // numericKeys[1].
            int canAttack = !bypassQueueCheck&&(creature.commandQueue==null||creature.commandQueue.type.flags!=uType
                    ||BaseTask.currentTarget==null||BaseTask.currentTarget.type.flags!=uType)
                    ?numericKeys[2]:numericKeys[1];
            // Only slot 0 retargets, and only after a dispatch or a nonzero canAttack; all four
            // target references are then set to the same unit.
            if(i==0&&(send2!=0||canAttack!=0)){
                creature.commandQueue = unit;
                creature.target3 = unit;
                BaseTask.currentTarget = unit;
                BaseTask.selectedTarget=unit;
            }
        }
    }

    // 每四个字符拼成一个整数
    private static void initKeys() {
        String s = constantsData;
        // Trailing characters past a multiple of four are dropped, so a 10-character string gives
        // 2 ints.
        numericKeys=new int[s.length()/4];
        for(int k=0;k<numericKeys.length;k++){
            // The characters are joined big-endian and each is expected to fit in 8 bits; for
            // example, the chars 0, 0, 1, 2 give 258.
            numericKeys[k] = ((int)s.charAt(k*4)<<24)
                    | ((int)s.charAt(k*4+1)<<16)
                    | ((int)s.charAt(k*4+2)<<8)
                    | ((int)s.charAt(k*4+3));
        }
    }

    /**
     * constantsData, which is set last, is what initKeys reads next.
     */
    private static void initStrings() {
        title=decodeString(new byte[]{});
        firstLabel=decodeString(new byte[]{});
        secondLabel=decodeString(new byte[]{});
        thirdLabel=decodeString(new byte[]{});
        fourthLabel=decodeString(new byte[]{});
        fifthLabel=decodeString(new byte[]{});
        okLabel=decodeString(new byte[]{});
        cancelLabel=decodeString(new byte[]{});
        choiceLabel=decodeString(new byte[]{(byte)73,(byte)205,(byte)41,(byte)196,(byte)69,(byte)21,(byte)7,(byte)124,(byte)37,(byte)188,(byte)134,(byte)198,(byte)249,(byte)0,(byte)254,(byte)150,(byte)61,(byte)30});
        labelSuffix=decodeString(new byte[]{});
        recordName=decodeString(new byte[]{});
        errorPrefix=decodeString(new byte[]{});
        savedMessage=decodeString(new byte[]{});
        errorMessage=decodeString(new byte[]{(byte)67,(byte)205,(byte)42,(byte)210,(byte)80,(byte)21,(byte)50,(byte)171,(byte)105,(byte)182,(byte)134,(byte)198,(byte)249,(byte)0,(byte)254,(byte)150,(byte)234,(byte)184});
        constantsData=decodeString(new byte[]{});
    }

    /**
     * Takes the last two bytes as a big-endian 16-bit checksum; each other byte is XORed with
     * (i*13)&0xFF and a table byte, then has a second table byte subtracted modulo 256.
     */
    private static String decodeString(byte[] enc) {
        int len = enc.length - 2;  // 排除校验和
        byte[] base = {};
        byte[] dec = new byte[len];
        for (int i = 0; i < len; i++) {
            int mixed = (enc[i] & 0xFF)
                    ^ ((i * 13) & 0xFF)
                    ^ (base[(i * 7 + 3) & 0x0F] & 0xFF);
            mixed = (mixed - (base[i & 0x0F] & 0xFF)) & 0xFF;
            dec[i] = (byte) mixed;
        }

        int calcCrc = 0;
        for (int i = 0; i < len; i++) {
            // A rolling hash by 31 kept to 16 bits; for example, decoded bytes 1, 2 give
            // (0*31+1)*31+2 = 33.
            calcCrc = ((calcCrc * 31) + (dec[i] & 0xFF)) & 0xFFFF;
        }
        int origCrc = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        // A checksum mismatch or a decoding failure both yield an empty string.
        if (calcCrc != origCrc) {
            return "";
        }

        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
