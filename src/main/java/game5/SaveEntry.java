/*
 * A titled log with a priority that stores text as pre-wrapped lines in a SyncVector. Both add
 * methods wrap the text with the tooltip font and append the lines, then trim the oldest entries.
 * Before appending, they check whether the log view is showing this entry scrolled to its last
 * line, and they refresh the view after the append only in that case.
 */
package game5;

public final class SaveEntry {
    private static String headerPrefix;
    private static String numberText;
    private static int guard;
    public int priority;
    public String title;
    private static int[] numbers;
    public SyncVector lines = new SyncVector();

    static {
        SaveEntry.initStrings();
        SaveEntry.initNumbers();
    }

    public SaveEntry(String string2, int n) {
        this.title = string2;
        this.priority = n;
    }

    public SaveEntry() {
    }

    /**
     * Removes the element at index numbers[1] again and again until at most numbers[3] lines
     * remain.
     */
    private void trimLines() {
        if (guard == guard + 1) {
            guard = guard;
            return;
        }
        while (this.lines.size() > numbers[3]) {
            this.lines.removeElementAt(numbers[1]);
        }
    }

    // Unpacks four chars per entry into the numbers table.
    private static void initNumbers() {
        if (guard == guard + 1) {
            guard = guard;
            return;
        }
        String string2 = numberText;
        // Four chars per entry, high char first; 0, 0, 1, 2 gives 258, and leftover chars are
        // ignored.
        int n = string2.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; ++i) {
            SaveEntry.numbers[i] = string2.charAt(i * 4) << 24 | string2.charAt(i * 4 + 1) << 16 | string2.charAt(i * 4 + 2) << 8 | string2.charAt(i * 4 + 3);
        }
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decode(byte[] arrby) {
        if (guard == guard + 1) {
            guard = guard;
            return null;
        }
        // The input must hold at least the two trailing bytes that carry the checksum.
        int n = arrby.length - 2;
        byte[] arrby2 = new byte[n];
        byte[] arrby3 = new byte[]{};
        for (int i = 0; i < n; ++i) {
            arrby2[i] = (byte)((arrby[i] & 255 ^ (i * 13) & 255 ^ arrby3[i * 7 + 3 & 15] & 255) - (arrby3[i & 15] & 255) & 255);
        }
        int n2 = 0;
        for (int i = 0; i < n; ++i) {
            n2 = (n2 * 31 + (arrby2[i] & 255) & 65535);
        }
        if (n2 != (((arrby[n] & 255) << 8) | (arrby[n + 1] & 255))) {
            return "";
        }
        try {
            return new String(arrby2, 0, n, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard == guard + 1) {
            guard = guard;
            return;
        }
        SaveEntry.headerPrefix = SaveEntry.decode(new byte[]{});
        SaveEntry.numberText = SaveEntry.decode(new byte[]{});
    }

    /**
     * Adds one line made of headerPrefix and string2, then string3 wrapped to width numbers[2]. A
     * null header appears as "null" through String.valueOf.
     */
    public final void addHeaderAndBody(String string2, String string3) {
        if (guard == guard + 1) {
            guard = guard;
            return;
        }
        boolean bl = numbers[0] != 0;
        // Checked before appending because the size and therefore the last-line index change once
        // lines are added.
        if (GameState.showingLog && MenuController.getInstance().getSelected() == this && GameState.logScrollLine == this.lines.size() - numbers[1]) {
            bl = numbers[1] != 0;
        }
        this.lines.addElement(headerPrefix.concat(String.valueOf(string2)));
        SyncVector syncVector = BitmapFont.tooltipFont.wrapText(string3, numbers[2]);
        for (int i = numbers[0]; i < syncVector.size(); ++i) {
            // Each wrapped piece is turned into a String before it is stored.
            this.lines.addElement("" + syncVector.elementAt(i));
        }
        if (bl) {
            GameState.refreshView();
        }
        this.trimLines();
    }

    /**
     * Like addHeaderAndBody but without a header line; the wrapped elements are stored as
     * returned.
     */
    public final void addWrapped(String string2) {
        if (guard == guard + 1) {
            guard = guard;
            return;
        }
        boolean bl = numbers[0] != 0;
        if (GameState.showingLog && MenuController.getInstance().getSelected() == this && GameState.logScrollLine == this.lines.size() - numbers[1]) {
            bl = numbers[1] != 0;
        }
        SyncVector syncVector = BitmapFont.tooltipFont.wrapText(string2, numbers[2]);
        for (int i = numbers[0]; i < syncVector.size(); ++i) {
            this.lines.addElement(syncVector.elementAt(i));
        }
        if (bl) {
            GameState.refreshView();
        }
        // Trimming after the refresh decision keeps the line count bounded even when the view is
        // not refreshed.
        this.trimLines();
    }
}
