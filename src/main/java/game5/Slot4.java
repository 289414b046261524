/*
 * Holds one entry of GameState.partyMembers: a kind code, a name, and either a key and priority or
 * a link to a page identified by pageId. The second constructor resolves the page at once,
 * linkPages re-resolves the pages of the listed entries, and unlinkPage clears one link; both of
 * these scan the list starting at index constants[7]. The kind values and that start index come
 * from a table the static block unpacks, and class loading builds it before any constructor runs.
 */
package game5;

/** Связывает запись из списка GameState со страницей по её идентификатору	 */
public final class Slot4 {

    // Public Members ==========================================================
    // Связанная страница
    public Unit page;
    public int key;
    // Идентификатор связанной страницы
    public int pageId;
    // Тип, выбранный по коду из конструктора
    public short kind;
    public boolean visible;
    public int priority;
    private static int sentinel;
    private static String decodedText;
    private static int[] constants;
    public String name;

    // Конструктор с ключом и приоритетом
    public Slot4(byte kind, int key, String name, int priority) {
        // Maps kind 0..6 onto constants[0..6]; any other value matches no case and leaves
        // this.kind at 0. This constructor never sets pageId or page, so they stay 0 and null.
        switch (kind) {
            case 0:
                this.kind = (short) constants[0];
                break;
            case 1:
                this.kind = (short) constants[1];
                break;
            case 2:
                this.kind = (short) constants[2];
                break;
            case 3:
                this.kind = (short) constants[3];
                break;
            case 4:
                this.kind = (short) constants[4];
                break;
            case 5:
                this.kind = (short) constants[5];
                break;
            case 6:
                this.kind = (short) constants[6];
                break;
        }
        this.name = name;
        this.key = key;
        this.priority = priority;
    }
    // Конструктор со связью со страницей

    public Slot4(int pageId, byte kind, String name, boolean visible) {
        this.pageId = pageId;
        this.visible = visible;
        switch (kind) {
            case 0:
                this.kind = (short) constants[0];
                break;
            case 1:
                this.kind = (short) constants[1];
                break;
            case 2:
                this.kind = (short) constants[2];
                break;
            case 3:
                this.kind = (short) constants[3];
                break;
            case 4:
                this.kind = (short) constants[4];
                break;
            case 5:
                this.kind = (short) constants[5];
                break;
            case 6:
                this.kind = (short) constants[6];
                break;
        }
        this.name = name;
        // An id equal to the Unit singleton's gridRow links to the singleton itself; every other
        // id is looked up with GameState.findPlayer, and its result is stored as is.
        page = pageId == Unit.getInstance().gridRow ? Unit.getInstance() : GameState.findPlayer(pageId);
    }

    // Public Static Methods ===================================================
    // Восстановить связи со страницами
    public static void linkPages() {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        // Each element is cast to Slot4, so the list must hold only Slot4 objects from this index
        // on. Entries whose pageId equals the singleton's gridRow are skipped and keep their
        // current page.
        for (int i = constants[7]; i < GameState.partyMembers.size(); ++i) {
            Slot4 slot = (Slot4) GameState.partyMembers.elementAt(i);
            if (slot.pageId != Unit.getInstance().gridRow) {
                slot.page = GameState.findPlayer(slot.pageId);
            }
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
            // Each byte is XORed with a position-derived byte and a key byte, then reduced by
            // another key byte, all modulo 256.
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

    // Отключить страницу
    public static void unlinkPage(int pageId) {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        // Only the first entry with a matching pageId is cleared; the early return leaves any
        // later entries with the same id linked.
        for (int i = constants[7]; i < GameState.partyMembers.size(); ++i) {
            Slot4 slot = (Slot4) GameState.partyMembers.elementAt(i);
            if (slot.pageId == pageId) {
                slot.page = null;
                return;
            }
        }
    }

    // Константы
    private static void initConstants() {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        String cs = decodedText;
        constants = new int[cs.length() / 4];
        for (int i = 0; i < constants.length; ++i) {
            // Four characters go into each int, most significant first; a trailing group of fewer
            // than four characters is dropped.
            constants[i] = cs.charAt(i * 4) << 24
                    | cs.charAt(i * 4 + 1) << 16
                    | cs.charAt(i * 4 + 2) << 8
                    | cs.charAt(i * 4 + 3);
        }
    }

    static {
        initDecodedText();
        initConstants();
    }
}
