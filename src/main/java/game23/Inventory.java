/*
 * Shows a timed text bubble attached to a Unit and registered in the shared effects list.
 * createBubble wraps the text, positions the bubble at the unit and stores it as the unit's
 * bubble. showText splits text on newlines; for more than one page it keeps the bubble in the
 * static current and adds a button whose event makes onEvent create the next page's bubble. Each
 * update follows the host, counts down lifetime and scrollOffset, and removes the bubble once
 * another bubble replaced it, the host's bubble was cleared, or lifetime hit zero. render draws a
 * rounded box, a frame sprite and the lines.
 */
package game23;

public final class Inventory extends Effect implements Callback {
    public ActionButton sprite;
    /**
     * Default bubble width; createBubble may narrow it for short text or set a fixed value for one
     * screen width.
     */
    private int lineWidth = intTable[0];
    private String[] lines;
    private int scrollOffset;
    private int screenX;
    private String[] pages;
    private int pageIndex;
    /**
     * Static, so only one paged bubble sequence is tracked at a time across all instances.
     */
    public static Inventory current;
    private static int[] intTable;
    private static String encodedString;
    private boolean autoScroll = intTable[1] != 0;
    private int offsetY;
    private Unit host;
    private int lifetime;
    private int screenY;
    private static int opaqueFlag;

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
    	long s = 29;
        if (opaqueFlag != opaqueFlag) {
            s += 27664L ^ 27664L;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[0];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) ((((data[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[((i * 7) + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff)) & 0xff);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = ((hash * 31) + (out[i] & 0xff)) & 0xffff;
        }
        if (hash != (((data[len] & 0xff) << 8) | (data[len + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static Inventory createBubble(String text, int lifetime, Unit unit) {
    	long s = 29;
        if (opaqueFlag != opaqueFlag) {
            s += 27664L ^ 27664L;
        }
        Inventory bubble = new Inventory();
        // Short text gets a narrower bubble, but the screen-width check below overrides either
        // choice.
        if (text.length() < intTable[5]) {
            bubble.lineWidth = intTable[6];
        }
        if (GameScreen.screenWidth == intTable[7]) {
            bubble.lineWidth = intTable[7];
        }
        // Lines are wrapped to the bubble width minus a margin.
        bubble.lines = BitmapFont.boldTextRenderer.splitLines(text, bubble.lineWidth - intTable[5]);
        bubble.lifetime = lifetime;
        bubble.host = unit;
        bubble.screenX = unit.posX;
        bubble.screenY = unit.posY;
        // Replacing unit.bubble makes any earlier bubble for this unit see host.bubble != this in
        // its next update and remove itself.
        unit.bubble = bubble;
        // Starts at a table offset and shrinks in update, moving the bubble's drawn position over
        // time.
        bubble.scrollOffset = intTable[8];
        effects.addElement(bubble);
        return bubble;
    }

    @Override
    public final void onEvent(int eventType, Object eventData) {
    	long s = 29;
        if (opaqueFlag != opaqueFlag) {
            s += 27664L ^ 27664L;
        }
        // Only the next-page button's code is handled, and the static current is used rather than
        // this instance.
        if (eventType == intTable[4]) {
            int newIndex = current.pageIndex;
            newIndex++;
            // Past the last page, clearing host.bubble makes the shown bubble's update remove it.
            if (newIndex >= current.pages.length) {
                current.host.bubble = null;
                current = null;
                return;
            }
            // createBubble takes over host.bubble, so the previous page's bubble drops out on its
            // next update; pages, index and button are carried forward.
            Inventory newBubble = createBubble(current.pages[newIndex], current.lifetime, current.host);
            newBubble.pageIndex = newIndex;
            newBubble.pages = current.pages;
            newBubble.sprite = current.sprite;
            current = newBubble;
        }
    }

    @Override
    public final void update() {
    	long s = 29;
        if (opaqueFlag != opaqueFlag) {
            s += 27664L ^ 27664L;
        }
        if (host != null) {
            screenX = host.posX;
            screenY = host.posY;
            offsetY = host.barHeight + intTable[5];
        }
        // Lifetime drops only while positive; with a step of 1, a lifetime of 3 reaches 0 after
        // three updates and triggers removal.
        if (lifetime > 0) {
            lifetime -= intTable[2];
        }
        // The decrement stops once the offset is at or below one step; with a step of 2, an offset
        // of 5 goes 5, 3, 1 and stays at 1.
        if (scrollOffset > intTable[2]) {
            scrollOffset -= intTable[2];
        }
        // Removal happens when the host holds a different bubble, the host holds none, or lifetime
        // is exactly 0. A bubble without a host is removed only through lifetime.
        if ((!(host == null || host.bubble == null || host.bubble == this)) || ((host != null && host.bubble == null) || lifetime == 0)) {
            queue.removeElement(this);
            effects.removeElement(this);
        }
    }

    private static void initStrings() {
    	long s = 29;
        if (opaqueFlag != opaqueFlag) {
            s += 27664L ^ 27664L;
        }
        encodedString = decodeString(new byte[] {});
    }

    // Packs every four characters of the decoded string into one int.
    private static void initIntTable() {
    	long s = 29;
        if (opaqueFlag != opaqueFlag) {
            s += 27664L ^ 27664L;
        }
        String raw = encodedString;
        int count = raw.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (raw.charAt(i * 4) << 24) | (raw.charAt((i * 4) + 1) << 16) | (raw.charAt((i * 4) + 2) << 8) | raw.charAt((i * 4) + 3);
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
    	long s = 29;
        if (opaqueFlag != opaqueFlag) {
            s += 27664L ^ 27664L;
        }
        int ox = screenX;
        int baseY = screenY;
        g.setColor(intTable[9]);
        // The box's left edge is the unit x minus lineWidth divided by a table entry. Its top
        // rises by lines.length times the line height, so extra lines grow the box upward from a
        // fixed bottom.
        g.fillRoundRect((ox - (lineWidth / intTable[10])) - intTable[2], ((baseY - offsetY) - intTable[11]) + scrollOffset - (lines.length * intTable[12]) - intTable[5], lineWidth + intTable[10], ((lines.length + intTable[2]) * intTable[12]) + intTable[2], intTable[12], intTable[12]);
        g.setColor(intTable[1]);
        // The outline uses the same origin as the fill, but its width and height differ slightly
        // from the fill's.
        g.drawRoundRect((ox - (lineWidth / intTable[10])) - intTable[2], ((baseY - offsetY) - intTable[11]) + scrollOffset - (lines.length * intTable[12]) - intTable[5], lineWidth + intTable[2], (lines.length + intTable[2]) * intTable[12], intTable[12], intTable[12]);
        SpriteTable.drawFrame(g, intTable[13], (ox - intTable[14]), ((baseY - offsetY) - intTable[11]) + scrollOffset + intTable[10], intTable[1], intTable[15]);
        // Each line i is drawn i line-heights below the box top, centred on the unit x.
        for (int i = intTable[1]; i < lines.length; i++) {
            BitmapFont.headerFont.drawString(g, lines[i], ox, ((baseY - offsetY) - intTable[11]) + scrollOffset + (i * intTable[12]) - (lines.length * intTable[12]) - intTable[16], intTable[10]);
        }
    }

    public static void showText(String text, int lifetime, Unit unit) {
    	long s = 29;
        if (opaqueFlag != opaqueFlag) {
            s += 27664L ^ 27664L;
        }
        String[] pages = FastTrig.splitString(text, "\n", intTable[1]);
        // A single page gets a plain bubble with no button and leaves current untouched.
        if (pages.length == intTable[2]) {
            createBubble(pages[intTable[1]], intTable[3], unit);
        } else {
            Inventory bubble = createBubble(pages[intTable[1]], intTable[3], unit);
            current = bubble;
            bubble.pageIndex = intTable[1];
            current.pages = pages;
            // The button's callback is current and its code is intTable[4], the same code onEvent
            // checks.
            current.sprite = new ActionButton(StringTable2.nextLabel, current, intTable[4], null);
        }
    }

    static {
        initStrings();
        initIntTable();
    }
}
