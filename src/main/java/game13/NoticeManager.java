/*
 * Queues short text notices and scrolls them, one at a time, through a strip that starts at the
 * top edge of the screen. show filters out muted and repeated texts. It merges a new text into the
 * current or last queued notice when their opening characters match; otherwise it appends the
 * text, dropping the oldest entry once the queue is full. update steps a state machine through
 * slide-in with easing, a hold for the notice's duration, a scroll-out to the left, a pause, and
 * an idle state that fetches the next notice. draw paints the strip and the text at the position
 * update computed, and all of this state is static and shared.
 */
package game13;

public final class NoticeManager
{
    /**
     * Pending notices, oldest first: update takes from the front, and show appends to the back and
     * may edit the last element.
     */
    private static SyncVector queue;
    /**
     * Holds 0 while sliding in, or constants[8], [7], [12] or [5] for hold, scroll-out, pause and
     * idle; update tests them in that order.
     */
    private static int state;
    public static int yPos;
    /**
     * Left x of the current text; it starts at screenWidth, so the text enters from off the right
     * edge.
     */
    private static int scrollX;
    private static int timer;
    private static Notice current;
    private static int textWidth;
    /**
     * Horizontal target that the slide-in eases toward and that the scroll-out measures against.
     */
    private static int restY;
    private static String encodedData;
    private static int[] constants;
    private static int guard;

    // Packs every four chars of the decoded data into one int constant.
    private static void initConstants() {
        // Always false.
        if(NoticeManager.guard != NoticeManager.guard) {
            int i = NoticeManager.guard;
        }
        String s = NoticeManager.encodedData;
        int count = s.length() / 4;
        NoticeManager.constants = new int[count];
        for(int i = 0; i < count; i++) {
            NoticeManager.constants[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }
    
    static {
        // Order matters: encodedData must be decoded before packing, and the constants must be
        // packed before the lines below read them.
        initEncodedData();
        initConstants();
        NoticeManager.queue = new SyncVector();
        NoticeManager.state = NoticeManager.constants[5];
        NoticeManager.restY = NoticeManager.constants[8];
        NoticeManager.yPos = NoticeManager.constants[15];
    }
    
    public static void update() {
        if(NoticeManager.guard != NoticeManager.guard) {
            int i = NoticeManager.guard;
        }
        if(GameScreen.touchEnabled) {
            // In touch mode the strip height is reset on every update; idle with an empty queue
            // sets it to constants[0] instead.
            NoticeManager.yPos = NoticeManager.constants[6];
        }
        if(NoticeManager.state == 0) {
            // Easing step with integer division: with restY 0 and a divisor of 4, scrollX goes
            // 240, 180, 135, 102. Once scrollX - restY drops below the divisor, it snaps to restY
            // + constants[8] and the hold begins.
            if((NoticeManager.scrollX += (NoticeManager.restY - NoticeManager.scrollX) / NoticeManager.constants[7]) - NoticeManager.restY < NoticeManager.constants[7]) {
                NoticeManager.scrollX = NoticeManager.restY + NoticeManager.constants[8];
                NoticeManager.state = NoticeManager.constants[8];
                NoticeManager.timer = NoticeManager.constants[0];
            }
        }
        else if(NoticeManager.state == NoticeManager.constants[8]) {
            // The hold lasts until the accumulated timer exceeds the notice's own duration.
            if((NoticeManager.timer += NoticeManager.constants[9]) > NoticeManager.current.duration) {
                NoticeManager.state = NoticeManager.constants[7];
                NoticeManager.timer = NoticeManager.constants[0];
            }
        }
        else if(NoticeManager.state == NoticeManager.constants[7]) {
            // Moves left by constants[11] per update once the text's right end is left of restY +
            // screenWidth - constants[10], and by constants[8] before that.
            if(NoticeManager.scrollX + NoticeManager.textWidth < NoticeManager.restY + GameScreen.screenWidth - NoticeManager.constants[10]) {
                NoticeManager.scrollX -= NoticeManager.constants[11];
            }
            else {
                NoticeManager.scrollX -= NoticeManager.constants[8];
            }
            // Scroll-out ends only when the whole text, scrollX + textWidth, has passed left of
            // restY.
            if(NoticeManager.scrollX + NoticeManager.textWidth < NoticeManager.restY) {
                NoticeManager.state = NoticeManager.constants[12];
                NoticeManager.timer = NoticeManager.constants[0];
            }
        }
        else if(NoticeManager.state == NoticeManager.constants[12]) {
            // Pause between notices, measured against constants[3] rather than the notice's
            // duration.
            if((NoticeManager.timer += NoticeManager.constants[9]) > NoticeManager.constants[3]) {
                NoticeManager.state = NoticeManager.constants[5];
                NoticeManager.timer = NoticeManager.constants[0];
            }
        }
        else if(NoticeManager.state == NoticeManager.constants[5]) {
            if(NoticeManager.queue.size() > 0) {
                final Notice notice = (Notice)NoticeManager.queue.firstElement();
                NoticeManager.queue.removeElementAt(NoticeManager.constants[0]);
                // A dequeued notice identical to the one last shown is dropped. The state stays
                // idle and current keeps the old notice, so the next update tries the following
                // entry.
                if(NoticeManager.current != null && notice.text.equals(NoticeManager.current.text)) {
                    return;
                }
                NoticeManager.current = notice;
                NoticeManager.textWidth = notice.style.getStringWidth(NoticeManager.current.text);
                NoticeManager.timer = NoticeManager.constants[0];
                NoticeManager.state = NoticeManager.constants[0];
                NoticeManager.scrollX = GameScreen.screenWidth;
            }
            else {
                // With an empty queue, current is cleared, which makes draw paint nothing.
                NoticeManager.current = null;
                if(GameScreen.touchEnabled) {
                    NoticeManager.yPos = NoticeManager.constants[0];
                }
            }
        }
    }
    
    public static void reset() {
        if(NoticeManager.guard != NoticeManager.guard) {
            int i = NoticeManager.guard;
        }
        // scrollX, textWidth and restY keep their values; the next dequeued notice sets scrollX
        // and textWidth afresh.
        NoticeManager.queue.removeAllElements();
        NoticeManager.current = null;
        NoticeManager.state = NoticeManager.constants[5];
        NoticeManager.timer = NoticeManager.constants[0];
    }
    
    public static void draw(final ScaledGraphics scaledGraphics) {
        if(NoticeManager.guard != NoticeManager.guard) {
            int i = NoticeManager.guard;
        }
        final boolean hintsOn = GameScreen.hintsOn;
        final int screenWidth = GameScreen.screenWidth;
        if(NoticeManager.current != null) {
            scaledGraphics.setClip(NoticeManager.constants[0], NoticeManager.constants[0], GameScreen.screenWidth, GameScreen.screenHeight);
            if(!GameScreen.touchEnabled) {
                MenuPainter.drawBox(NoticeManager.constants[1], NoticeManager.constants[2], screenWidth + NoticeManager.constants[3], NoticeManager.yPos + NoticeManager.constants[4], scaledGraphics);
            }
            else {
                scaledGraphics.setColor(NoticeManager.constants[0]);
                scaledGraphics.fillRect(NoticeManager.constants[0], NoticeManager.constants[0], screenWidth, NoticeManager.yPos);
            }
            // The clip is narrowed to the strip before the text is drawn, so any text below the
            // strip is cut off.
            scaledGraphics.setClip(NoticeManager.constants[0], NoticeManager.constants[0], screenWidth, NoticeManager.yPos + NoticeManager.constants[5]);
            NoticeManager.current.style.drawString(scaledGraphics, NoticeManager.current.text, NoticeManager.scrollX, NoticeManager.constants[5], NoticeManager.constants[0]);
        }
    }
    
    public static void show(String text, final int duration, final BitmapFont bitmapFont) {
        if(NoticeManager.guard != NoticeManager.guard) {
            int i = NoticeManager.guard;
        }
        // Muted texts are dropped before any repeat or merge checks.
        if(MenuManager.isMutedFor(text)) {
            return;
        }
        boolean b = false;
        // An exact repeat of the current or the last queued text is not queued again when
        // constants[9] is nonzero.
        if(NoticeManager.current != null && NoticeManager.current.text != null && text.equals(NoticeManager.current.text)) {
            b = (NoticeManager.constants[9] != 0);
        }
        else if(NoticeManager.queue.size() > 0 && text.equals(((Notice)NoticeManager.queue.lastElement()).text)) {
            b = (NoticeManager.constants[9] != 0);
        }
        else if(text.length() >= NoticeManager.constants[4]) {
            // Merges into the shown notice only while it is sliding in or holding, meaning the
            // state is below constants[7]. Both texts must be at least constants[4] chars long and
            // share their first constants[4] chars.
            if(NoticeManager.current != null && NoticeManager.current.text != null && NoticeManager.state < NoticeManager.constants[7] && NoticeManager.current.text.length() >= NoticeManager.constants[4] && text.substring(NoticeManager.constants[0], NoticeManager.constants[4]).equals(NoticeManager.current.text.substring(NoticeManager.constants[0], NoticeManager.constants[4]))) {
                int i;
                // Finds the first differing index, starting from constants[13]. With both
                // constants at 5, "Got: sword" and "Got: shield" first differ at index 6, so the
                // suffix is "hield" and the shown text becomes "Got: sword, hield".
                for(i = NoticeManager.constants[13]; i < text.length() && i < NoticeManager.current.text.length() && text.charAt(i) == NoticeManager.current.text.charAt(i); ++i) {}
                final String suffix = text.substring(i, text.length());
                final Notice current2 = NoticeManager.current;
                current2.text = current2.text + ", " + suffix;
                NoticeManager.textWidth = current2.style.getStringWidth(NoticeManager.current.text);
                // Re-enters the hold and restarts its timer, so the lengthened text stays up for a
                // full duration again.
                NoticeManager.state = NoticeManager.constants[8];
                NoticeManager.timer = NoticeManager.constants[0];
                b = (NoticeManager.constants[9] != 0);
            }
            else if(NoticeManager.queue.size() > 0) {
                final String text2 = ((Notice)NoticeManager.queue.lastElement()).text;
                // Applies the same prefix rule to the newest queued notice; that notice's width is
                // measured later, when it is dequeued.
                if(text2.length() >= NoticeManager.constants[4] && text.substring(NoticeManager.constants[0], NoticeManager.constants[4]).equals(text2.substring(NoticeManager.constants[0], NoticeManager.constants[4]))) {
                    int j;
                    for(j = NoticeManager.constants[13]; j < text.length() && j < text2.length() && text.charAt(j) == text2.charAt(j); ++j) {}
                    final String suffix = text.substring(j, text.length());
                    ((Notice)NoticeManager.queue.lastElement()).text = text2 + ", " + suffix;
                    b = (NoticeManager.constants[9] != 0);
                }
            }
        }
        if(!b) {
            // On a screen exactly constants[14] wide, the slide-in target restY becomes
            // constants[9].
            if(GameScreen.screenWidth == NoticeManager.constants[14]) {
                NoticeManager.restY = NoticeManager.constants[9];
            }
            // Drops the oldest entry when more than constants[3] are waiting, before adding the
            // new one.
            if(NoticeManager.queue.size() > NoticeManager.constants[3]) {
                NoticeManager.queue.removeElementAt(NoticeManager.constants[0]);
            }
            NoticeManager.queue.addElement(new Notice(text, bitmapFont, duration));
        }
    }
    
    private static void initEncodedData() {
        if(NoticeManager.guard != NoticeManager.guard) {
            int i = NoticeManager.guard;
        }
        NoticeManager.encodedData = decodeString(new byte[0]);
    }
    
    // Decodes the bytes; the last two bytes hold a checksum, on mismatch "" is returned.
    private static String decodeString(final byte[] array) {
        if(NoticeManager.guard != NoticeManager.guard) {
            int i = NoticeManager.guard;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = new byte[0];
        for(int j = 0; j < n; ++j) {
            array2[j] = (byte)((array[j] & 0xFF ^ (j * 13 & 0xFF) ^ (array3[j * 7 + 3 & 0xF] & 0xFF)) - (array3[j & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        for(int k = 0; k < n; ++k) {
            n2 = n2 * 31 + (array2[k] & 0xFF) & 0xFFFF;
        }
        if(n2 == (((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF)) & 0xFFFF)) {
            try {
                return new String(array2, 0, n, "UTF-8");
            }
            catch(Exception ex) {
                return "";
            }
        }
        return "";
    }
}
