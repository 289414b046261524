/*
 * Task that, once started, either ends at the final level or launches the stored level. setLevel
 * resets the inherited task state and records the level number; onStart compares it to
 * GameState.finalLevel, logging a message and clearing GameLoop.currentState on a match, and
 * otherwise passes the level and two table values to launch. The message prefix, the toString
 * label and lookupTable are all built in the static initializer.
 */
package game14;

public class LevelScreen2 extends BaseTask {
    private int level;
    private static int guardValue;
    private static String levelPrefix;
    private static String label;
    private static String tableSource;
    private static int[] lookupTable;

    private static void initTable() {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        String _s = tableSource;
        int _len = _s.length() / 4;
        lookupTable = new int[_len];
        for (int _i = 0; _i < _len; _i++) {
            lookupTable[_i] = (_s.charAt(_i * 4) << 24) | (_s.charAt(_i * 4 + 1) << 16)
                | (_s.charAt(_i * 4 + 2) << 8) | _s.charAt(_i * 4 + 3);
        }
    }

    @Override
    protected void onStart() {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        // Equality only, so a level above finalLevel also takes the launch branch.
        if (GameState.finalLevel == this.level) {
            GameLoop.log(levelPrefix + this.level + "!");
            // On the final level, logging and nulling the current state are the only actions;
            // launch is not called.
            GameLoop.currentState = null;
        } else {
            launch(level, lookupTable[0], lookupTable[1], lookupTable[1]);
        }
    }

    @Override
    public String toString() {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        return label;
    }

    static {
        // initStrings runs before initTable because the table is parsed from tableSource.
        initStrings();
        initTable();
    }

    public void setLevel(int _level) {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        // Resets inherited BaseTask state, then stores the level that onStart will read.
        super.reset();
        this.level = _level;
    }

    private static void initStrings() {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        byte[] _e = {
        };
        levelPrefix = decodeText(_e);
        byte[] _e1 = {
        };
        label = decodeText(_e1);
        byte[] _e2 = {
        };
        tableSource = decodeText(_e2);
    }

    private static String decodeText(byte[] _d) {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        // Payload is followed by a big-endian 16-bit checksum; a failed check returns an empty
        // string.
        int _n = _d.length - 2;
        byte[] _a = new byte[_n];
        byte[] _k = {};
        for (int _i = 0; _i < _n; _i++) {
            _a[_i] = (byte) (((_d[_i] & 0xFF) ^ (_i * 13 & 0xFF)
                ^ (_k[_i * 7 + 3 & 0xF] & 0xFF)) - (_k[_i & 0xF] & 0xFF) & 0xFF);
        }
        int _cs = 0;
        for (int _j = 0; _j < _n; _j++) {
            _cs = (_cs * 31 + (_a[_j] & 0xFF)) & 0xFFFF;
        }
        if (_cs != (((_d[_n] & 0xFF) << 8) | (_d[_n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(_a, 0, _n, "UTF-8");
        } catch (Exception _ex) {
            return "";
        }
    }
}
