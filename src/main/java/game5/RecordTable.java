/*
 * Allocates a Cell array whose length depends on a type code, using int codes and sizes unpacked
 * once at class load. The static block decodes a byte array into text and then packs that text
 * into constants, which the constructor reads; cells stays null when no code matches.
 */
package game5;

/** Таблица ячеек, размер которой выбирается по типу.	 */
public final class RecordTable {

    // Public Members ==========================================================
    public Cell[] cells;

    // Public Constructors =====================================================
    // Дополнительный конструктор типа таблицы записей
    public RecordTable(int numCells) {
        // These are separate ifs rather than else-if, so if the argument equals several codes, the
        // last matching branch sets the length. The array's slots stay null until the caller fills
        // them.
        if (numCells == 0) {
            this.cells = new Cell[constants[0]];
        }
        if (numCells == constants[1]) {
            this.cells = new Cell[constants[2]];
        }
        if (numCells == constants[3]) {
            this.cells = new Cell[constants[4]];
        }
        if (numCells == constants[5]) {
            // Here constants[3] serves as the length, though the branch above compares the
            // argument against that same entry.
            this.cells = new Cell[constants[3]];
        }
    }

    // Private Static Methods ==================================================
    // Константы
    private static void initConstants() {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        String cs = decodedText;
        // Integer division drops a trailing partial group: ten characters give two ints, and the
        // last two characters go unused.
        constants = new int[cs.length() / 4];
        for (int i = 0; i < constants.length; ++i) {
            constants[i] = cs.charAt(i * 4) << 24
                    | cs.charAt(i * 4 + 1) << 16
                    | cs.charAt(i * 4 + 2) << 8
                    | cs.charAt(i * 4 + 3);
        }
    }

    // Расшифровка
    private static String decodeString(byte[] data) {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] KEY = {};
        int k;
        for (k = 0; k < len; ++k) {
            result[k] = (byte) ((data[k] & 0xFF ^ (k * 13) & 0xFF ^ KEY[(k * 7 + 3) & 0xF] & 0xFF) - (KEY[k & 0xF] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (k = 0; k < len; ++k) {
            hash = (hash * 31 + (result[k] & 0xFF)) & 0xFFFF;
        }
        int check = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (hash != check) {
            return "";
        }
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Расшифровали
    private static void initDecodedText() {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        decodedText = decodeString(new byte[]{});
    }

    static {
        // initDecodedText must run first, since initConstants reads decodedText.
        initDecodedText();
        initConstants();
    }

    // Private Static Members ==================================================
    private static int[] constants;
    private static String decodedText;
    private static int sentinel;
}
