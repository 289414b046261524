package game19;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public class OptionsForm2 extends Form implements CommandListener {

    private static String firstChoiceLabel;
    private static String levelPrefix;
    private static String secondCommandLabel;
    private static String disconnectMessage;
    private static String detailPrefix;
    private static String detailSeparator;
    private static String defaultLabel;
    private static String secondLabel;
    private ChoiceGroup levelGroup;
    private Command applyCommand;
    private static String altLevelText;
    private static String levelGroupTitle;
    private static String disableMessage;
    private static String secondGroupItem;
    private static String coordinateSeparator;
    private static int opaqueMarker;
    private static String disableDetail;
    private static String formTitle;
    private static String levelZeroText;
    private ChoiceGroup soundGroup;
    private static String leaveDetail;
    private static int[] constantTable;
    private static String keyTableSource;
    private static String confirmLabel;

    public OptionsForm2() {
        super(formTitle);
        String[] soundItems = new String[constantTable[1]];
        soundItems[constantTable[2]] = defaultLabel;
        soundItems[constantTable[0]] = firstChoiceLabel;
        append(soundGroup = new ChoiceGroup(defaultLabel, constantTable[0], soundItems, null));
        String[] levelItems = new String[constantTable[1]];
        levelItems[constantTable[2]] = secondLabel;
        levelItems[constantTable[0]] = secondGroupItem;
        append(levelGroup = new ChoiceGroup(levelGroupTitle, constantTable[0], levelItems, null));
        addCommand(applyCommand = new Command(confirmLabel, constantTable[3], constantTable[2]));
        addCommand(new Command(secondCommandLabel, constantTable[4], constantTable[2]));
        setCommandListener(this);
        soundGroup.setSelectedIndex(GameLoop.loaded ? (constantTable[2]) : (constantTable[0]), constantTable[0] != 0);
        levelGroup.setSelectedIndex(GameLoop.charges, constantTable[0] != 0);
    }

    @Override
    public void commandAction(Command cmd, Displayable d) {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
        if (cmd == applyCommand) {
            int soundIndex = soundGroup.getSelectedIndex();
            int levelIndex = levelGroup.getSelectedIndex();
            if (soundIndex == constantTable[0]) {
                if (GameLoop.loaded) {
                    GameLoop.loaded = constantTable[2] != 0;
                    GameLoop.log(disableMessage);
                    GameLoop.report(disableDetail);
                }
            } else {
                if (GameLoop.currentScene instanceof Attacker) {
                    GameLoop.log(disconnectMessage);
                    GameLoop.currentScene = null;
                    GameLoop.report(leaveDetail);
                }
                GameLoop.loaded = constantTable[0] != 0;
                GameLoop.charges = levelIndex;
                GameLoop.lastReset = 0L;
                GameLoop.lastReportTime = 0L;
                GameLoop.lastRefreshTime = System.currentTimeMillis();
                String label = levelIndex == 0 ? levelZeroText : altLevelText;
                GameLoop.log(new StringBuilder(levelPrefix).append(label).append(")").toString());
                GameLoop.report(new StringBuilder(detailPrefix).append(label).append(detailSeparator).append(Flags.reportTag).append(coordinateSeparator).append(Unit.getInstance().posX).append(",").append(Unit.getInstance().posY).append(")").toString());
            }
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas2.instance);
    }

    // Unpacks four chars per entry into the constant table.
    private static void initNumbers() {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
        String codes = keyTableSource;
        int count = codes.length() / 4;
        constantTable = new int[count];
        for (int i = 0; i < count; i++) {
            constantTable[i] =
                codes.charAt(i * 4) << 24
                | codes.charAt(i * 4 + 1) << 16
                | codes.charAt(i * 4 + 2) << 8
                | codes.charAt(i * 4 + 3);
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, an empty string is returned on mismatch.
    private static String decodeText(byte[] encoded) {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
        int textLength = encoded.length - 2;
        byte[] decoded = new byte[textLength];
        byte[] keyA = {};
        for (int i = 0; i < textLength; i++) {
            decoded[i] = (byte) (((encoded[i] & 255) ^ (i * 13 & 255) ^ (keyA[(i * 7 + 3) & 15] & 255)) - (keyA[i & 15] & 255) & 255);
        }
        int expected = 0;
        for (int i = 0; i < textLength; i++) {
            expected = (expected * 31 + (decoded[i] & 255)) & 65535;
        }
        if (expected != (((encoded[textLength] & 255) << 8) | (encoded[textLength + 1] & 255))) {
            return "";
        }
        try {
            return new String(decoded, 0, textLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
        formTitle = decodeText(new byte[] {});
        defaultLabel = decodeText(new byte[] {});
        firstChoiceLabel = decodeText(new byte[] {});
        levelGroupTitle = decodeText(new byte[] {});
        secondLabel = decodeText(new byte[] {});
        secondGroupItem = decodeText(new byte[] {});
        confirmLabel = decodeText(new byte[] {});
        secondCommandLabel = decodeText(new byte[] {});
        disableMessage = decodeText(new byte[] {});
        disableDetail = decodeText(new byte[] {});
        disconnectMessage = decodeText(new byte[] {});
        leaveDetail = decodeText(new byte[] { 16, 46, 51, -117, 49, -67, -48, 104, 104, -91, -11, -116, -43, 114, 28, -66, -113, 10, -69, 14, 104, -19, -76, 108, 117, -40, 36, -97, 61, 13, 105, -44, -72, 117, -71, 0, -51, 98, 26, 112, 13, 89 });
        levelZeroText = decodeText(new byte[] {});
        altLevelText = decodeText(new byte[] {});
        levelPrefix = decodeText(new byte[] {});
        detailPrefix = decodeText(new byte[] {});
        detailSeparator = decodeText(new byte[] {});
        coordinateSeparator = decodeText(new byte[] {});
        keyTableSource = decodeText(new byte[] {});
    }

    static {
        initStrings();
        initNumbers();
    }

}
