/*
 * Stage is a Task that sends the game to a stored level when executed. setLevel resets the
 * inherited task state and then stores the target. execute logs a message and clears
 * currentScreen2 if the game is already on that level, and otherwise calls goTo with fixed table
 * arguments. toString returns a decoded name, and the static block must decode the strings before
 * building intTable from encodedStrings.
 */
package game6;

public class Stage extends Task {

    private int level;

    public void setLevel(int level) {
        // reset runs before the new level is stored, so the level is never changed on a task that
        // has not been reset.
        super.reset();
        this.level = level;
    }

    @Override
    public String toString() {
        return stageName;
    }

    @Override
    protected void execute() {
        // When the game is already at the target, this builds a log line from levelPrefix, the
        // level and an exclamation mark instead of travelling.
        if (Game.currentLevel == level) {
            GameController.log(levelPrefix + level + "!");
            GameController.currentScreen2 = null;
        } else {
            // The last two goTo arguments are the same table entry.
            goTo(level, intTable[0], intTable[1], intTable[1]);
        }
    }

    private static String encodedStrings;

    private static int[] intTable;

    private static String stageName;

    private static String levelPrefix;

    /**
     * encodedStrings feeds initIntTable, so this must stay first in the static block.
     */
    private static void initStrings() {
        levelPrefix = decodeString(new byte[] {});
        stageName = decodeString(new byte[] {});
        encodedStrings = decodeString(new byte[] {});
    }

    private static int guard;

    static {
        initStrings();
        initIntTable();
    }

    // Reverses the string encoding and verifies the trailing 16-bit checksum.
    private static String decodeString(byte[] _in) {
        // The checksum layout and arithmetic match the other decodeString methods in this package.
        int _n = _in.length - 2;
        byte[] _dec = new byte[_n];
        byte[] _scr = {};
        for (int _i = 0; _i < _n; _i++) {
            _dec[_i] = (byte)(((_in[_i] & 0xFF) ^ ((_i * 13) & 0xFF) ^ (_scr[(_i * 7 + 3) & 0xF] & 0xFF)) - (_scr[_i & 0xF] & 0xFF));
        }
        int _chk = 0;
        for (int _i = 0; _i < _n; _i++) {
            _chk = (_chk * 31 + (_dec[_i] & 0xFF)) & 0xFFFF;
        }
        int _chkExp = ((_in[_n] & 0xFF) << 8) | (_in[_n + 1] & 0xFF);
        if (_chk != _chkExp) {
            return "";
        }
        try {
            return new String(_dec, 0, _n, "UTF-8");
        } catch (Exception _e) {
            return "";
        }
    }

    // Packs each group of four chars into one int.
    private static void initIntTable() {
        // Ignores chars past the last full group of four.
        String _s = encodedStrings;
        int _n = _s.length() / 4;
        Stage.intTable = new int[_n];
        for (int _i = 0; _i < _n; _i++) {
            Stage.intTable[_i] = (_s.charAt(_i * 4) << 24) | (_s.charAt(_i * 4 + 1) << 16) | (_s.charAt(_i * 4 + 2) << 8) | _s.charAt(_i * 4 + 3);
        }
    }

}
