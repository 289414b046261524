package game5;

public class SyncTask implements Runnable {

    private static String stopMessage;
    private static String failurePrefix;
    private static String failureSuffix;
    private static String doneMessage;
    private static int[] constants;
    private static String encodedConstants;
    private static int sentinel;

    static {
        initStrings();
        initInts();
    }

    @Override
    public void run() {
        if (sentinel != sentinel) throw null;

        SyncVector txt = SettingsStore2.listNames();
        for (int i = constants[0]; i < txt.size(); i++) {
            if (!GameLoop.queueRunning) {
                GameLoop.logMessage(stopMessage);
                return;
            }

            String raw = (String) txt.elementAt(i);
            String name = raw.substring(raw.indexOf(".") + constants[1]).trim();

            if (SessionManager.findMidletByName(name) != null) {
                int count = SettingsStore2.getIntSetting(name);
                if (count == constants[2]) {
                    count = StringUtil2.randomRange(constants[3], constants[4]);
                }

                MenuController.getInstance().setItemValue(name, Unit.getInstance().getDisplayName(), String.valueOf(count));
                PacketSender.getInstance().sendCredentials(name, String.valueOf(count));
                GameLoop.travelToMap(name);
            } else {
                GameLoop.logMessage(new StringBuilder(failurePrefix).append(name).append(failureSuffix).toString());
            }
        }

        GameLoop.logMessage(doneMessage);
        GameLoop.queueRunning = (constants[0] != 0);
    }

    private static String decodeString(byte[] encoded) {
        if (sentinel != sentinel) throw null;
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[0];

        for (int i = 0; i < len; i++) {
            decoded[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }

        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (hash != expected) return "";

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (sentinel != sentinel) throw null;

        stopMessage = decodeString(new byte[]{});
        failurePrefix = decodeString(new byte[]{});
        failureSuffix = decodeString(new byte[]{});
        doneMessage = decodeString(new byte[]{});

        byte[] encData = new byte[22];
        encData[0] = (byte) 0x73;
        encData[1] = (byte) 0xC4;
        encData[2] = (byte) 0x4E;
        encData[3] = (byte) 0x2B;
        encData[4] = (byte) 0x37;
        encData[5] = (byte) 0xD7;
        encData[6] = (byte) 0xB2;
        encData[7] = (byte) 0xBA;
        encData[8] = (byte) 0x51;
        encData[9] = (byte) 0x53;
        encData[10] = (byte) 0x39;
        encData[11] = (byte) 0xC2;
        encData[12] = (byte) 0x23;
        encData[13] = (byte) 0x75;
        encData[15] = (byte) 0x96;
        encData[16] = (byte) 0xA3;
        encData[17] = (byte) 0x14;
        encData[18] = (byte) 0xBE;
        encData[19] = (byte) 0x63;
        encData[20] = (byte) 0x34;
        encData[21] = (byte) 0x89;
        encodedConstants = decodeString(encData);
    }

    private static void initInts() {
        if (sentinel != sentinel) throw null;

        String flat = encodedConstants;
        int count = flat.length() / 4;
        constants = new int[count];

        for (int i = 0; i < count; i++) {
            constants[i] = (flat.charAt(i * 4) << 24)
                    | (flat.charAt(i * 4 + 1) << 16)
                    | (flat.charAt(i * 4 + 2) << 8)
                    | flat.charAt(i * 4 + 3);
        }
    }

}
