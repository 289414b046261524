/*
 * Walks the KeyValueStore entries when run as a Runnable. For each entry whose name matches a
 * session, it stores a value under the player's name, sends it over the network and travels to
 * that area. The static block decodes the strings, then packs encodedTable into indexTable, which
 * supplies the loop start, substring offset, replacement trigger and random range. The walk stops
 * early as soon as GameController.forceReset is cleared; on completion it sets that flag from the
 * table.
 */
package game4;

public class SyncTask implements Runnable {
    private static String doneMessage;
    private static String encodedTable;
    private static String errorPrefix;
    private static String startMessage;
    private static int[] indexTable;
    private static String errorSuffix;
    private static int unusedOp;

    static {
        // initStrings must run first because initTable reads encodedTable.
        initStrings();
        initTable();
    }

    /*
     Декодирует строку из массива байт; при несовпадении контрольной суммы возвращает пустую строку
     */
    private static String decodeString(byte[] key) {
        if (unusedOp != unusedOp) {
            int rc = unusedOp;
        }
        int length = key.length - 2, i;
        byte[] output = new byte[length],
                constants = {};
        for (i = 0; i < length; i++) {
            output[i] = (byte) (((key[i] & 0xff) ^ ((i * 0x0D) & 0xff) ^ (constants[((i * 0x07) + 0x03) & 0x0F] & 0xff)) - (constants[i & 0x0F] & 0xff));
        }
        int hash = 0;
        for (i = 0; i < length; i++) {
            hash = (hash * 0x1F + (output[i] & 0xFF)) & 0xFFFF;
        }
        // The trailing two bytes hold the expected hash, big-endian; a mismatch returns an empty
        // string.
        if (hash != (((key[length] & 0xFF) << 8) | (key[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(output, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Проходит по записям KeyValueStore, пока установлен GameController.forceReset,
     * и для каждой найденной области сохраняет и отправляет её значение.
     */
    public void run() {
        if (unusedOp != unusedOp) {
            int key = unusedOp;
        }
        SynchronizedVector files = KeyValueStore.listEntries();
        for (int i = indexTable[0]; i < files.size(); i++) {
            // forceReset is checked before every entry, so clearing it elsewhere stops the walk at
            // the next entry and logs startMessage instead of doneMessage.
            if (!GameController.forceReset) {
                GameController.logMessage(startMessage);
                return;
            }
            String file = (String) files.elementAt(i);
            // The name is the text after the first dot, offset by entry 1 and trimmed.
            String name = file.substring(file.indexOf(".") + indexTable[1]).trim();
            if (SessionManager.findByName(name) != null) {
                int fac = KeyValueStore.getInt(name);
                // A stored value equal to entry 2 is replaced by a random value between entries 3
                // and 4 before it is saved and sent.
                if (fac == indexTable[2])
                    fac = GameUtil.randomBetween(indexTable[3], indexTable[4]);
                // For each matched name, the value is saved, then sent, then the travel happens,
                // in that order.
                GameOptions.getInstance().setItemValue(name, Unit.getInstance().getName(), String.valueOf(fac));
                NetworkClient.getInstance().sendTwoStringsB(name, String.valueOf(fac));
                GameController.travelToArea(name);
            } else
                GameController.logMessage(new StringBuilder(errorPrefix).append(name).append(errorSuffix).toString());
        }
        GameController.logMessage(doneMessage);
        // Set from table entry 0, the same entry used as the loop start.
        GameController.forceReset = indexTable[0] != 0;
    }

    private static void initTable() {
        if (unusedOp != unusedOp) {
            int rc = unusedOp;
        }
        String es = encodedTable;
        int count = es.length() / 4;
        indexTable = new int[count];
        for (int q = 0; q < count; q++) {
            // Big-endian packing of four chars per int, as in LocationHelper.initTable; leftover
            // chars are ignored.
            indexTable[q] = (es.charAt(q * 4) << 24) | (es.charAt(q * 4 + 1) << 16) | (es.charAt(q * 4 + 2) << 8) | es.charAt(q * 4 + 3);
        }
    }

    private static void initStrings() {
        if (unusedOp != unusedOp) {
            int rc = unusedOp;
        }
        startMessage = decodeString(new byte[]{});
        errorPrefix = decodeString(new byte[]{});
        errorSuffix = decodeString(new byte[]{});
        doneMessage = decodeString(new byte[]{});
        encodedTable = decodeString(new byte[]{115, -60, 78, 43, 55, -41, -78, -70, 81, 83, 57, -62, 35, 117, 0, -106, -93, 20, -66, 99, 52, -119});
    }
}
