/*
 * Shows and persists game settings on a form. A mode choice and six numeric fields are prefilled
 * from public static values. The static initializer decodes its labels and keys, unpacks the
 * constants, sets default values and reads the stored mode. loadSettings can later replace the
 * numbers with a record read through RMS. Pressing apply parses the fields, writes the mode and a
 * 28-byte settings record back through RMS, and runs a mode-specific GameController action. Every
 * command then returns the display to GameCanvas.
 */
package game6;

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

public class SettingsForm7 extends Form implements CommandListener {

        // Record store keys
        private static String settingsKey;
        /**
         * Key under which the clamped mode index is stored on its own, separate from the settings
         * record.
         */
        private static String modeKey;
        /**
         * Key written only by the first two mode branches in commandAction.
         */
        private static String flagKey;

        // Numeric constants, packed as four chars per int in an encoded string
        private static String encodedConstants;
        private static int[] constants;

        // Mode labels displayed in the ChoiceGroup
        private static String modeOption0;
        private static String modeOption2;
        private static String modeOption3;
        private static String modeOption4;

        // Labels for the form and its items
        private static String titleText;
        private static String modeLabel;
        private static String startLivesLabel;
        private static String maxScoreLabel;
        private static String difficultyLabel;
        private static String pointsLabel;
        private static String retryLabel;
        private static String intervalLabel;
        private static String hintText;
        private static String applyLabel;
        private static String backLabel;

        // Log messages for mode change actions
        private static String logMessageA;
        private static String logMessageB;
        private static String logMessageC;

        // --- UI components ---
        private ChoiceGroup modeChoice;
        private TextField startLivesField;
        private TextField maxScoreField;
        private TextField difficultyField;
        private TextField pointsField;
        private TextField retryField;
        private TextField intervalField;
        private Command applyCommand;

        // --- Static settings values (loaded from RMS by loadSettings) ---
        public static int startLives;
        public static int maxScore;
        public static int difficulty;
        public static int pointsPerKill;
        public static int retryCount;
        public static long intervalMillis;

        // Static initializer: default values and the stored mode
        static {
                // Decoding must come first: initConstants reads encodedConstants, and the defaults
                // below index into constants.
                initEncodedStrings();
                initConstants();

                startLives = constants[8];
                maxScore = constants[9];
                difficulty = constants[3];
                pointsPerKill = constants[10];
                retryCount = constants[11];
                // The interval default is a literal, unlike the other defaults, which come from
                // constants.
                intervalMillis = 80L;
                // selectedMode is declared below without an initializer, so the value assigned
                // here is kept. A stored value outside the allowed range is clamped.
                selectedMode = clampMode(RMS.readInt(modeKey));
        }

        // Currently selected mode index
        private static int selectedMode;

        public SettingsForm7() {
                super(titleText);

                // The option array is sized by constants[1], and each label is placed at the slot
                // given by a constant index rather than in declaration order.
                String[] modeOptions = new String[constants[1]];
                modeOptions[constants[2]] = modeOption2;
                modeOptions[constants[0]] = modeOption0;
                modeOptions[constants[3]] = modeOption3;
                modeOptions[constants[4]] = modeOption4;

                // The ChoiceGroup's choice type is constants[0]. Every TextField below shares the
                // maximum size constants[5] and the constraints constants[3].
                this.append(this.modeChoice = new ChoiceGroup(modeLabel, constants[0], modeOptions, null));
                // Fields show the current static values, so a form built after loadSettings or an
                // earlier apply displays those values rather than the defaults.
                this.append(this.startLivesField = new TextField(startLivesLabel,
                        String.valueOf(startLives), constants[5], constants[3]));
                this.append(this.maxScoreField = new TextField(maxScoreLabel,
                        String.valueOf(maxScore), constants[5], constants[3]));
                this.append(this.difficultyField = new TextField(difficultyLabel,
                        String.valueOf(difficulty), constants[5], constants[3]));
                this.append(this.pointsField = new TextField(pointsLabel,
                        String.valueOf(pointsPerKill), constants[5], constants[3]));
                this.append(this.retryField = new TextField(retryLabel,
                        String.valueOf(retryCount), constants[5], constants[3]));
                this.append(this.intervalField = new TextField(intervalLabel,
                        String.valueOf(intervalMillis), constants[5], constants[3]));
                this.append(hintText);

                // The applyCommand reference is kept so that commandAction can tell it apart. The
                // back command gets no field, so it reaches only the common return path.
                this.addCommand(this.applyCommand = new Command(applyLabel,
                        constants[1], constants[2]));

                this.addCommand(new Command(backLabel, constants[6], constants[2]));
                this.setCommandListener(this);

                // Restores the last saved mode. The selected flag is derived from constants[0].
                this.modeChoice.setSelectedIndex(selectedMode, constants[0] == 0 ? false : true);
        }

        // Clamp mode index to the range [0..constants[4]]
        private static int clampMode(int mode) {
                // Any mode below 0 or above constants[4], including -1, maps to constants[4]
                // instead of 0.
                return mode >= 0 && mode <= constants[4] ? mode : constants[4];
        }

        // Load persisted settings from RMS
        // Layout: startLives(int), maxScore(int), difficulty(int), pointsPerKill(int), retryCount(int), intervalMillis(long)
        static void loadSettings() {
                byte[] data = RMS.readBytes(settingsKey);
                // With no stored record, the static defaults stay in place.
                if (data != null) {
                    ByteArrayInputStream buffer = new ByteArrayInputStream(data);
                    DataInputStream dis = new DataInputStream(buffer);

                    try {
                        // Values are read in the same order that commandAction writes them: five
                        // ints, then one long. A record that is too short throws at the first
                        // missing value. Fields read before that point keep their new values, and
                        // the later fields keep their old ones.
                        startLives = dis.readInt();
                        maxScore = dis.readInt();
                        difficulty = dis.readInt();
                        pointsPerKill = dis.readInt();
                        retryCount = dis.readInt();
                        intervalMillis = dis.readLong();
                        dis.close();
                        buffer.close();
                    } catch (Exception e) {
                        // ignore corrupted data
                    }
                }
        }

        private static void initEncodedStrings() {
                // Each call decodes one label or key through decodeString. The assignment order
                // does not matter, because nothing here reads the values.
                titleText = decodeString(new byte[]{});
                modeLabel = decodeString(new byte[]{});
                modeOption2 = decodeString(new byte[]{});
                modeOption0 = decodeString(new byte[]{});
                modeOption3 = decodeString(new byte[]{});
                modeOption4 = decodeString(new byte[]{});
                startLivesLabel = decodeString(new byte[]{});
                maxScoreLabel = decodeString(new byte[]{});
                difficultyLabel = decodeString(new byte[]{});
                pointsLabel = decodeString(new byte[]{});
                retryLabel = decodeString(new byte[]{});
                intervalLabel = decodeString(new byte[]{});
                hintText = decodeString(new byte[]{});
                applyLabel = decodeString(new byte[]{});
                backLabel = decodeString(new byte[]{});
                settingsKey = decodeString(new byte[]{});
                modeKey = decodeString(new byte[]{});
                flagKey = decodeString(new byte[]{});
                logMessageA = decodeString(new byte[]{});
                logMessageB = decodeString(new byte[]{});
                logMessageC = decodeString(new byte[]{});
                encodedConstants = decodeString(new byte[]{});
        }

        private static void initConstants() {
                // Packs four chars into each int, first char highest, so chars 0,0,0,7 give 7.
                // Trailing chars that do not fill a group of four are dropped.
                int count = encodedConstants.length() / 4;
                constants = new int[count];

                for (int i = 0; i < count; i++) {
                    constants[i] = encodedConstants.charAt(i * 4) << 24
                            | encodedConstants.charAt(i * 4 + 1) << 16
                            | encodedConstants.charAt(i * 4 + 2) << 8
                            | encodedConstants.charAt(i * 4 + 3);
                }
        }

        @Override
        public void commandAction(Command command, Displayable displayable) {
                // Only the apply command saves anything. Any other command, such as back, goes
                // straight to the display switch at the end.
                if (command == this.applyCommand) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(buffer);

                    try {
                        // 1. Save selected mode to RMS
                        int selectedIndex;
                        // The raw index is kept for the branch below, while the clamped value is
                        // what gets stored.
                        selectedMode = clampMode(selectedIndex = this.modeChoice.getSelectedIndex());
                        // The mode is written before any field is parsed. A bad number later on
                        // leaves the new mode saved, leaves earlier fields updated and skips
                        // writing the settings record.
                        RMS.writeInt(modeKey, selectedMode);

                        // 2. Parse and save numeric settings to RMS
                        startLives = Integer.parseInt(this.startLivesField.getString());
                        maxScore = Integer.parseInt(this.maxScoreField.getString());
                        difficulty = Integer.parseInt(this.difficultyField.getString());
                        pointsPerKill = Integer.parseInt(this.pointsField.getString());
                        retryCount = Integer.parseInt(this.retryField.getString());
                        intervalMillis = Long.parseLong(this.intervalField.getString());

                        // Serialize all settings to binary stream and save
                        dos.writeInt(startLives);
                        dos.writeInt(maxScore);
                        dos.writeInt(difficulty);
                        dos.writeInt(pointsPerKill);
                        dos.writeInt(retryCount);
                        dos.writeLong(intervalMillis);
                        // DataOutputStream passes each write straight to the byte buffer, so
                        // toByteArray already holds all 28 bytes before the flush calls below.
                        RMS.writeBytes(settingsKey, buffer.toByteArray());
                        dos.flush();
                        buffer.flush();

                        // 3. Apply mode-specific action for the raw selected index
                        if (selectedIndex == 0) {
                            GameController.autoUpgrade = constants[0] != 0;
                            RMS.writeInt(flagKey, constants[0]);
                            GameController.log(logMessageA);
                        } else if (selectedIndex == constants[4]) {
                            GameController.autoUpgrade = constants[2] != 0;
                            RMS.writeInt(flagKey, constants[7]);
                            GameController.log(logMessageB);
                        } else if (selectedIndex == constants[0]) {
                            GameController.resetCurrentTask();
                        } else if (selectedIndex == constants[3]) {
                            GameController.resetScreen();
                        } else {
                            GameController.log(logMessageC);
                        }
                    } catch (Exception e) {
                        // NumberFormatException or IOException — silently ignore
                    }
                }

                // Return to game canvas
                Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
        }

        private static String decodeString(byte[] data) {
                // Same scheme as the other decoders: the last two bytes are a big-endian checksum,
                // each byte is XORed with (i*13)&255 and a key byte, and then a second key byte is
                // subtracted modulo 256.
                int len = data.length - 2;
                byte[] decoded = new byte[len];
                byte[] key = new byte[]{};

                int hash;
                int storedHash;
                for (int i = 0; i < len; i++) {
                    hash = data[i] & 255;
                    storedHash = i * 13 & 255;
                    int keyVal = key[i * 7 + 3 & 15] & 255;
                    int combined = hash ^ storedHash ^ keyVal;
                    int positional = key[i & 15] & 255;
                    decoded[i] = (byte) (combined - positional & 255);
                }

                // The hash variable is reused: it is reset here to accumulate h*31 + byte, masked
                // to 16 bits.
                hash = 0;

                for (int i = 0; i < len; i++) {
                    hash = (hash * 31 + (decoded[i] & 255)) & '\uffff';
                }

                // An empty string is returned when the stored checksum does not match.
                if ((storedHash = (data[len] & 255) << 8 | data[len + 1] & 255) != hash) {
                    return "";
                }

                try {
                    return new String(decoded, 0, len, "UTF-8");
                } catch (Exception e) {
                    return "";
                }
        }
}
