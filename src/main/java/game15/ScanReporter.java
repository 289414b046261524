/*
 * Runnable that walks the entries from KeyValueStore.listEntries and treats the text after each
 * entry's first dot as a map name. For each name that RuntimeController finds, it stores and sends
 * a value and then enters that map. The loop checks GameLoop.busy before every entry and stops
 * with stopMessage once busy has been cleared. On normal completion it logs doneMessage and sets
 * busy from numbers[0]. Strings and the numbers table are decoded in the static initializer.
 */
package game15;

public class ScanReporter
        implements Runnable {

    private static int[] numbers;
    private static String stopMessage = null;

    private static String missingPrefix = null;
    private static String packedNumbers = null;
    private static String missingSuffix = null;
    private static String doneMessage = null;
    private static int sentinel = 0;


    // unpacks four chars of the decoded string into each int
    private static void initNumbers() {
        if (sentinel != sentinel) {
            int _v = sentinel;
        }
        String _p = packedNumbers;
        int _t = _p.length() / 4;
        numbers = new int[_t];
        for (int _i = 0; _i < _t; _i++) {
            numbers[_i] = (_p.charAt(_i * 4) << 24) | (_p.charAt(_i * 4 + 1) << 16)
                    | (_p.charAt(_i * 4 + 2) << 8) | _p.charAt(_i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (sentinel != sentinel) {
            int _v = sentinel;
        }
        stopMessage = decodeString(new byte[0]);
        missingPrefix = decodeString(new byte[0]);
        missingSuffix = decodeString(new byte[0]);
        doneMessage = decodeString(new byte[0]);
        byte[] _d = new byte[22];
        _d[0] = 115;
        _d[1] = -60;
        _d[2] = 78;
        _d[3] = 43;
        _d[4] = 55;
        _d[5] = -41;
        _d[6] = -78;
        _d[7] = -70;
        _d[8] = 81;
        _d[9] = 83;
        _d[10] = 57;
        _d[11] = -62;
        _d[12] = 35;
        _d[13] = 117;
        _d[15] = -106;
        _d[16] = -93;
        _d[17] = 20;
        _d[18] = -66;
        _d[19] = 99;
        _d[20] = 52;
        _d[21] = -119;
        packedNumbers = decodeString(_d);

    }

    private static String decodeString(byte[] _d) {
        if (sentinel != sentinel) {
            int _v = sentinel;
        }
        int _n = _d.length - 2;
        byte[] _r = new byte[_n];
        byte[] _k = {};
        for (int _j = 0; _j < _n; _j++) {
            int _v2 = ((_d[_j] & 0xff) ^ ((_j * 13) & 0xff) ^ (_k[(_j * 7 + 3) & 0x0f] & 0xff)) - (_k[_j & 0x0f] & 0xff);
            _r[_j] = (byte) (_v2 & 0xff);
        }
        int _chk = 0;
        for (int _j = 0; _j < _n; _j++) {
            _chk = ((_chk * 31) + (_r[_j] & 0xff)) & 0xffff;
        }
        int _exp = ((_d[_n] & 0xff) << 8) | (_d[_n + 1] & 0xff);
        if (_chk != _exp) return "";
        try {
            return new String(_r, 0, _n, "UTF-8");
        } catch (Exception _e) {
            return "";
        }
    }

    static {
        // initStrings must run first, because initNumbers unpacks the packedNumbers string that it
        // sets.
        initStrings();
        initNumbers();
    }

    @Override
    public void run() {
        if (sentinel != sentinel) {
            int _v = sentinel;
        }
        SynchronizedVector F = KeyValueStore.listEntries();
        for (int i = numbers[0]; i < F.size(); i++) {
            // Clearing GameLoop.busy from elsewhere stops the scan before the next entry, leaving
            // later entries unprocessed.
            if (!GameLoop.busy) {
                GameLoop.log(stopMessage);
                return;
            }
            String e = (String) F.elementAt(i);
            // indexOf returns -1 when an entry has no dot, so the name then starts at offset
            // numbers[1]-1 of the whole entry. Surrounding whitespace is trimmed.
            String n = e.substring(e.indexOf(".") + numbers[1]).trim();

            MapStyle style = RuntimeController.findByName(n);
            if (style != null) {

                int sX = KeyValueStore.getIntValue(n);
                // A stored value equal to numbers[2] is replaced by a random value between
                // numbers[3] and numbers[4].
                if (sX == numbers[2]) sX = GameUtil.randomBetween(numbers[3], numbers[4]);

                // The same sX string is stored under this map name and the actor's label and then
                // sent, so both sides see an identical value.
                Game.getInstance().storeValue(n, Actor.getInstance().getLabel(), String.valueOf(sX));
                (PacketSender.getInstance()).sendTwoStringsI(n, String.valueOf(sX));
                GameLoop.enterMap(n);
            } else {
                // Names with no matching style are logged and skipped, and the scan goes on with
                // the next entry.
                GameLoop.log(new StringBuilder(missingPrefix).append(n).append(missingSuffix).toString());
            }
        }
        GameLoop.log(doneMessage);
        GameLoop.busy = (numbers[0] != 0);
    }
}
