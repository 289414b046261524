/*
 * Shows a form with two numeric fields, prefilled from GameController.count and
 * GameController.mapSizeY. On OK it parses both back into those fields and logs. A parse failure
 * shows an error alert instead. Any other command, or a successful OK, returns the display to
 * GameCanvas.instance. The static initializer decodes every label and message with decodeString,
 * then unpacks the number table. That table supplies the TextField size and constraints and the
 * command types and priorities, so it must be ready before the constructor runs.
 */
package game6;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

public final class SettingsForm3 extends Form implements CommandListener {
    /**
     * Writes back to GameController.count on OK.
     */
    private final TextField widthField;

    /**
     * Writes back to GameController.mapSizeY on OK.
     */
    private final TextField heightField;

    /**
     * Kept so commandAction can tell OK apart from the cancel command, which is not stored.
     */
    private final Command okCommand;

    private static String title;

    /**
     * Passed to GameController.log once both values are stored.
     */
    private static String logMessage;

    /**
     * Body of the alert shown when either field fails to parse.
     */
    private static String errorText;

    /**
     * Shows the form on the display that belongs to GameMidlet.instance.
     */
    public final void show() {
        if (guard != guard) {
            int injectedValue = guard;
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    private static String widthLabel;

    private static String errorTitle;

    /**
     * Set in the static block just before initNumbers unpacks it into numbers.
     */
    private static String encodedNumbers;

    private static String okLabel;

    // never differs from itself; the checks on it do nothing
    private static int guard;

    private static String cancelLabel;

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (guard != guard) {
            int injectedValue = guard;
        }
        // Any command other than OK skips parsing and falls through to show the canvas.
        if (command == this.okCommand) {
            try {
                // Width is stored before height is parsed, so a bad height leaves the new width in
                // place.
                GameController.count = Integer.parseInt(this.widthField.getString());
                GameController.mapSizeY = Integer.parseInt(this.heightField.getString());
                GameController.log(logMessage);
            } catch (Exception e) {
                // Returning here keeps the alert on screen instead of switching to the canvas
                // below.
                Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, errorText, null, AlertType.ERROR));
                return;
            }
        }
        // Reached after a successful OK or after cancel.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    private static String heightLabel;

    /**
     * Indices 0–1 hold the TextField max size and constraints, 2–3 the OK command type and
     * priority, and 4 the cancel type. At least five values are needed.
     */
    private static int[] numbers;

    // each four chars of encodedNumbers pack one int
    private static void initNumbers() {
        if (guard != guard) {
            int injectedValue = guard;
        }
        String s = encodedNumbers;
        int count = s.length() / 4;
        numbers = new int[count];
        for (int k = 0; k < count; k++) {
            // Each int takes four chars from position k*4, so k = 1 reads chars 4 to 7.
            numbers[k] = s.charAt(k * 4) << 24 | s.charAt(k * 4 + 1) << 16
                        | s.charAt(k * 4 + 2) << 8 | s.charAt(k * 4 + 3);
        }
    }

    /**
     * Decodes content bytes with a position mask and key bytes, then checks them against the
     * big-endian 16-bit checksum in the last two bytes. On a mismatch or a UTF-8 failure it gives
     * an empty string.
     */
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int injectedValue = guard;
        }

        // the last two bytes hold the checksum
        int contentLen = data.length - 2;

        byte[] buf = new byte[contentLen];

        byte[] key = new byte[]{};

        // step 1: decode
        for (int i = 0; i < contentLen; i++) {
            int c = data[i] & 0xFF;

            int shift = (i * 13) & 0xFF;
            c ^= shift;

            // Both key indices are masked to 0–15; at i = 2 they read key[1] and key[2].
            int k = key[(i * 7 + 3) & 15] & 0xFF;
            c ^= k;

            k = key[i & 15] & 0xFF;
            c -= k;

            buf[i] = (byte) (c & 0xFF);
        }

        // step 2: checksum verify
        int sum = 0;
        for (int i = 0; i < contentLen; i++) {
            // The running hash is sum*31 plus the byte, kept to 16 bits.
            sum = (sum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }

        int k1 = data[contentLen] & 0xFF;
        int k2 = data[contentLen + 1] & 0xFF;
        int expected = (k1 << 8) | k2;

        if (sum != expected) {
            return "";
        }

        try {
            return new String(buf, 0, contentLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Relies on the static block having filled the strings and numbers. Under MIDP, the TextField
     * constructor rejects initial text that is longer than the max size or breaks the constraints.
     */
    public SettingsForm3() {
        super(title);
        this.widthField = new TextField(widthLabel,
                String.valueOf(GameController.count), numbers[0], numbers[1]);
        append(this.widthField);
        this.heightField = new TextField(heightLabel,
                String.valueOf(GameController.mapSizeY), numbers[0], numbers[1]);
        append(this.heightField);
        // The OK and cancel commands share the priority in numbers[3] and differ only in type.
        this.okCommand = new Command(okLabel, numbers[2], numbers[3]);
        this.addCommand(this.okCommand);
        this.addCommand(new Command(cancelLabel, numbers[4], numbers[3]));
        // Commands are routed to commandAction on this form.
        this.setCommandListener(this);
    }

    static {
        if (guard != guard) {
            int injectedValue = guard;
        }
        {
            // Each block decodes one string into its field.
            byte[] data=new byte[0];
            title=decodeString(data);
        }
        {
            byte[] data=new byte[0];
            widthLabel=decodeString(data);
        }
        {
            byte[] data=new byte[0];
            heightLabel=decodeString(data);
        }
        {
            byte[] data=new byte[0];
            okLabel=decodeString(data);
        }
        {
            byte[] data=new byte[0];
            cancelLabel=decodeString(data);
        }
        {
            byte[] data=new byte[39];
            data[0]=-97;
            data[1]=113;
            data[2]=69;
            data[3]=-23;
            data[4]=24;
            data[5]=84;
            data[6]=87;
            data[7]=-82;
            data[8]=5;
            data[9]=-65;
            data[10]=-103;
            data[11]=-64;
            data[12]=-27;
            data[13]=44;
            data[14]=-52;
            data[15]=-8;
            data[16]=-69;
            data[17]=23;
            data[18]=-2;
            data[19]=102;
            data[20]=86;
            data[21]=19;
            data[22]=-111;
            data[23]=-79;
            data[24]=-100;
            data[25]=59;
            data[26]=-19;
            data[27]=34;
            data[28]=-38;
            data[29]=40;
            data[30]=77;
            data[31]=-4;
            data[32]=20;
            data[33]=44;
            data[34]=-31;
            data[36]=-73;
            data[37]=86;
            data[38]=26;
            logMessage=decodeString(data);
        }
        {
            byte[] data=new byte[0];
            errorTitle=decodeString(data);
        }
        {
            byte[] data=new byte[49];
            data[0]=-108;
            data[1]=-116;
            data[2]=64;
            data[3]=-74;
            data[4]=76;
            data[5]=-38;
            data[6]=95;
            data[7]=-73;
            data[8]=5;
            data[9]=-65;
            data[10]=45;
            data[11]=-112;
            data[12]=-52;
            data[13]=-59;
            data[14]=-114;
            data[15]=-84;
            data[16]=21;
            data[17]=62;
            data[18]=55;
            data[19]=102;
            data[20]=64;
            data[21]=100;
            data[22]=103;
            data[23]=-27;
            data[24]=-100;
            data[25]=39;
            data[26]=-24;
            data[27]=-52;
            data[28]=90;
            data[29]=46;
            data[30]=-58;
            data[31]=22;
            data[32]=74;
            data[33]=118;
            data[34]=85;
            data[35]=27;
            data[36]=27;
            data[37]=-69;
            data[38]=77;
            data[39]=-114;
            data[41]=76;
            data[42]=36;
            data[43]=75;
            data[44]=-109;
            data[45]=22;
            data[46]=-42;
            data[47]=115;
            data[48]=58;
            errorText=decodeString(data);
        }
        {
            byte[] data=new byte[0];
            encodedNumbers=decodeString(data);
        }

        // Placed last because it reads encodedNumbers, which is set in the block just above.
        initNumbers();

    }

}
