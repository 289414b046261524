/*
 * Moves a marker toward whatever the owning Actor currently targets, and draws it with a frame
 * chosen by its heading. update() takes the target from bsRef2 first and target2 second, then
 * eases posX and posY toward it, carrying fractional movement in subPixelX and subPixelY. It calls
 * reset() once the countdown has run out or the marker is inside the target box, or when no target
 * is left. reset() clears the Actor's sprite and asks the Actor to refresh its targets. draw()
 * turns the remaining offset into an angle, finds its sector in thresholds, and passes the
 * matching directions and offsets entries to TileAtlas. The static block fills numTable and all
 * three lookup tables before any instance exists.
 */
package game15;

// =====================================================================
// PathMover - moves a marker smoothly towards the actor's current target
// and draws it with an image chosen by the direction to that target.
// =====================================================================
public final class PathMover2 {
    private static int opFlag;
    /**
     * Y counterpart of subPixelX, cleared together with it in reset().
     */
    private int subPixelY;

    /** Actor صاحب هذا المُحرك. */
    private Actor game;

    /** Image tables used when drawing. */
    private Tables listener;

    /** Image index per facing sector. */
    private static byte[] directions;


    /**
     * Decoded string whose characters are packed four at a time into numTable.
     */
    private static String encodedNumbers;
    /**
     * Integer constants read by every method here; its entries also index and size the other
     * static tables.
     */
    private static int[] numTable;

    /** Facing angle sector boundaries. */
    private static int[] thresholds;

    /** Per-sector value passed to TileAtlas.draw. */
    private static int[] offsets;

    /** Interpolated position. */
    public int posX;
    public int posY;

    /** Current target position. */
    private int targetX;
    private int targetY;

    /** Last scaled distance to the target; only written here. */
    private int deltaX;
    private int deltaY;

    /** Countdown decremented each update(); while non-zero the mover keeps following until inside the target box. */
    public int delay;

    /** Remainder velocity accumulators; carry over fractional pixels between ticks. */
    private int subPixelX;

    /**
     * delay starts at numTable[0]. posX and posY stay at Java's default 0 until update() moves
     * them.
     */
    public PathMover2(Actor game, Tables listener)
    {
        delay = numTable[0];
        this.game = game;
        this.listener = listener;
    }





// =====================================================================
// فك تشفير السلاسل
// =====================================================================
private static String decodeTable(byte[] enc) {
 
    if (opFlag != opFlag) {
        int ignored = opFlag;
    }
    
    // Same scheme as ItemDef2.decodeTable: the trailing two bytes are a 16-bit checksum of the
    // unmasked payload, and a mismatch or charset failure yields an empty string.
    int len = enc.length - 2;
    byte[] bytes = new byte[len];
    byte[] key = new byte[0];
 
    for (int i = 0; i < len; i++) {
        int b = enc[i] & 0xFF;
        b = b ^ ((i * 13) & 0xFF);
        b = b ^ (key[(i * 7 + 3) & 0x0F] & 0xFF);
        b = (b - (key[(i & 0x0F)] & 0xFF)) & 0xFF;
        bytes[i] = (byte) b;
    }
 
    int hash = 0;
    for (int i = 0; i < len; i++) {
        hash = (hash * 31 + (bytes[i] & 0xFF)) & 0xFFFF;
    }
    int stored = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
    if (hash != stored) {
        return "";
    }
    try {
        return new String(bytes, 0, len, "UTF-8");
    } catch (Exception ex) {
        return "";
    }
}
 

// ============================
// الرسم
// ============================

public final void draw(ScaledGraphics g) {
    if (opFlag != opFlag) {
        int ignored = opFlag;
    }
    
    int dx = targetX - posX;
    int dy = targetY - posY;
    // dy is negated, so a target above the marker (smaller y) is passed as a positive second
    // argument to atan2Angle.
    int angle = FastTrig.atan2Angle(dx, -dy);
 
    // idx keeps this starting value if no pair of boundaries brackets the angle.
    int idx = numTable[0];
    // Each i is tested against the pair thresholds[i] and thresholds[i + numTable[9]], so the loop
    // stops early enough to keep that second index inside the array.
    for (int i = numTable[0]; i < thresholds.length - numTable[9]; i++) {
        if (angle >= thresholds[i] && angle <= thresholds[i + numTable[9]]) {
            // Indices at or above numTable[10] fall back to numTable[0]. Since numTable[10] is
            // also the length of offsets, offsets[idx] stays in range.
            idx = (i < numTable[10]) ? i : numTable[0];
            break;
        }
    }
 
    // Any exception from the table lookups or from drawing is swallowed, so this frame's draw is
    // skipped instead of stopping the caller.
    try {
        TileAtlas.draw(g, this.listener.values[directions[idx]], this.posX, this.posY, offsets[idx], numTable[3]);
    } catch (Exception ex) {}
}
 



// =====================================================================
// Static initialisers (walked on class load)
// =====================================================================
static {
    // initNumbers must follow initStatic because it parses encodedNumbers. The tables below are
    // sized and indexed by numTable entries, so numTable must be built first.
    initStatic();
    initNumbers();
 
    // --- صف 1: مصفوفة directions ---
    byte[] d = new byte[numTable[11]];
    // directions maps a sector index to an index into listener.values. Its entries take only the
    // values numTable[0], numTable[9] and numTable[5].
    d[numTable[0]]  = (byte) numTable[0];
    d[numTable[9]]  = (byte) numTable[9];
    d[numTable[5]]  = (byte) numTable[5];
    d[numTable[3]]  = (byte) numTable[9];
    d[numTable[1]]  = (byte) numTable[0];
    d[numTable[6]]  = (byte) numTable[9];
    d[numTable[12]] = (byte) numTable[5];
    d[numTable[13]] = (byte) numTable[9];
    d[numTable[14]] = (byte) numTable[0];
    d[numTable[15]] = (byte) numTable[9];
    d[numTable[16]] = (byte) numTable[5];
    d[numTable[17]] = (byte) numTable[9];
    d[numTable[18]] = (byte) numTable[0];
    d[numTable[19]] = (byte) numTable[9];
    d[numTable[20]] = (byte) numTable[5];
    d[numTable[8]]  = (byte) numTable[9];
    d[numTable[10]] = (byte) numTable[0];
    d[numTable[21]] = (byte) numTable[9];
    d[numTable[22]] = (byte) numTable[5];
    d[numTable[23]] = (byte) numTable[9];
    d[numTable[24]] = (byte) numTable[0];
    d[numTable[25]] = (byte) numTable[9];
    d[numTable[26]] = (byte) numTable[5];
    d[numTable[27]] = (byte) numTable[9];
    d[numTable[28]] = (byte) numTable[0];
    directions = d;
 
    // --- صف 2: حدود العتبات (thresholds) ---
    int[] th = new int[numTable[22]];
    // thresholds holds the sector boundaries that draw() compares with the atan2Angle result;
    // neighbouring entries bound one sector.
    th[numTable[0]]  = numTable[0];
    th[numTable[9]]  = numTable[8];
    th[numTable[5]]  = numTable[29];
    th[numTable[3]]  = numTable[30];
    th[numTable[1]]  = numTable[31];
    th[numTable[6]]  = numTable[32];
    th[numTable[12]] = numTable[33];
    th[numTable[13]] = numTable[34];
    th[numTable[14]] = numTable[35];
    th[numTable[15]] = numTable[36];
    th[numTable[16]] = numTable[37];
    th[numTable[17]] = numTable[38];
    th[numTable[18]] = numTable[39];
    th[numTable[19]] = numTable[40];
    th[numTable[20]] = numTable[41];
    th[numTable[8]]  = numTable[42];
    th[numTable[10]] = numTable[43];
    th[numTable[21]] = numTable[44];
    thresholds = th;
 
    // --- صف 3: offsets ---
    int[] off = new int[numTable[10]];
    // offsets has numTable[10] entries, one for each index draw() can select, and each entry is
    // passed to TileAtlas.draw as its fifth argument.
    off[numTable[0]]  = numTable[0];
    off[numTable[9]]  = numTable[0];
    off[numTable[5]]  = numTable[0];
    off[numTable[3]]  = numTable[13];
    off[numTable[1]]  = numTable[12];
    off[numTable[6]]  = numTable[12];
    off[numTable[12]] = numTable[12];
    off[numTable[13]] = numTable[5];
    off[numTable[14]] = numTable[5];
    off[numTable[15]] = numTable[3];
    off[numTable[16]] = numTable[3];
    off[numTable[17]] = numTable[1];
    off[numTable[18]] = numTable[6];
    off[numTable[19]] = numTable[6];
    off[numTable[20]] = numTable[6];
    off[numTable[8]]  = numTable[9];
    offsets = off;
}



/**
 * Meant to be called once per tick. It returns early while still following a target; otherwise it
 * falls through to reset(). With no target at all, it resets at once.
 */
public final void update() {
    if (opFlag != opFlag) {
        int ignored = opFlag;
    }
    
    // --- إذا كان هناك هدف نشط ---
    if (game.bsRef2 != null || game.target2 != null) {
 
        // 1. تحديد الهدف بأعلى أولوية (bsRef2 ثم target2)
        if (game.bsRef2 != null) {
            targetX = game.bsRef2.refX;
            // The aim point is raised above the reference point by halfHeight / numTable[1]. The
            // target2 branch does the same using health.
            targetY = game.bsRef2.refY - (game.bsRef2.halfHeight / numTable[1]);
        } else if (game.target2 != null) {
            targetX = game.target2.posX;
            targetY = game.target2.posY - (game.target2.health / numTable[1]);
        }
 
        // 2. حساب المسافة
        int dx = targetX - posX;
        int dy = targetY - posY;
        // d is the sum of the signed offsets, not a true distance, so opposite signs cancel. For
        // example, dx = 40 and dy = -40 give d = 0.
        int d = dx + dy;
 
        // 3. اختيار سرعة الحركة (patId) بناءً على المسافة
        int patId = numTable[1]; // افتراضي
        // patId is the right shift applied to the accumulator, so a larger value moves a smaller
        // share of the gap each tick.
        if (d < numTable[2]) {       // قريب جداً
            patId = numTable[3];
        } else if (d < numTable[4]) {
            patId = numTable[5];
        }
 
        // 4. تحريك أفقي (X axis) مربوط بـ subPixelX
        if (posX != targetX) {
            // A gap strictly between 0 and numTable[6], or strictly between numTable[7] and 0,
            // snaps straight to the target instead of easing.
            if (dx > 0 && dx < numTable[6]) {
                posX = targetX;  // SNAP - وصول مباشر
            } else if (dx < 0 && dx > numTable[7]) {
                posX = targetX;  // SNAP - وصول مباشر
            } else {
                // The gap is scaled up by numTable[5] bits and added to subPixelX. Shifting the
                // sum right by patId gives the whole pixels to move, and masking with numTable[8]
                // keeps the remainder for the next tick. The shift is arithmetic, so a sum of 100
                // >> 3 moves 12, while -100 >> 3 moves -13.
                deltaX = (targetX - posX) << numTable[5];
                subPixelX += deltaX;
                posX += subPixelX >> patId;
                subPixelX &= numTable[8];
            }
        }
 
        // 5. تحريك عمودي (Y axis) مربوط بـ subPixelY
        if (posY != targetY) {
            // Same snapping and easing as the X axis, using its own accumulator.
            if (dy > 0 && dy < numTable[6]) {
                posY = targetY;  // SNAP - وصول مباشر
            } else if (dy < 0 && dy > numTable[7]) {
                posY = targetY;  // SNAP - وصول مباشر
            } else {
                deltaY = (targetY - posY) << numTable[5];
                subPixelY += deltaY;
                posY += subPixelY >> patId;
                subPixelY &= numTable[8];
            }
        }
 
        // 6. حساب صندوق التصادم لكشف الاقتراب
        int boxLeft = numTable[0];
        // The box defaults to a single point. With a target, it extends around the aim point by
        // halfWidth and halfHeight divided by numTable[1] for bsRef2, or by width and health
        // divided by numTable[1] for target2.
        int boxTop = numTable[0];
        int boxRight = numTable[0];
        int boxBottom = numTable[0];
 
        if (game.bsRef2 != null) {
            boxLeft = targetX - (game.bsRef2.halfWidth / numTable[1]);
            boxRight = targetX + (game.bsRef2.halfWidth / numTable[1]);
            boxTop = targetY - (game.bsRef2.halfHeight / numTable[1]);
            boxBottom = targetY + (game.bsRef2.halfHeight / numTable[1]);
        } else if (game.target2 != null) {
            boxLeft = targetX - (game.target2.width / numTable[1]);
            boxRight = targetX + (game.target2.width / numTable[1]);
            boxTop = targetY - (game.target2.health / numTable[1]);
            boxBottom = targetY + (game.target2.health / numTable[1]);
        }
 
        // 7. تقليل العداد delay
        if (delay > 0) {
            // delay counts down by numTable[9] per tick, but only while it is positive.
            delay -= numTable[9];
        }
 
        // 8. فحص الاقتراب لإيقاف الحركة
        if (delay != 0 && (posX < boxLeft || posX > boxRight ||
                           posY < boxTop || posY > boxBottom)) {
            // Movement continues only while delay is non-zero and the marker is outside the box.
            // Once either condition fails, control falls through to reset().
            return; // لم نصل بعد — استمر في الحركة
        }
    }
 
    // عند اكتمال الحركة أو عدم وجود هدف — إلغاء الربط
    reset();
}

 

/**
 * Unlinks the Actor's sprite and zeros every position, target, delta and accumulator field. It
 * then has the Actor refresh its targets and, if the Actor is active, pick a target again.
 */
private void reset() {
    if (opFlag != opFlag) {
        int ignored = opFlag;
    }
    
    // فك الربط بالهدف
    ((Actor) game).sprite = null;
    subPixelY = numTable[0];
    subPixelX = numTable[0];
    deltaY = numTable[0];
    deltaX = numTable[0];
    posY = numTable[0];
    posX = numTable[0];
    targetY = numTable[0];
    targetX = numTable[0];
    game.refreshTargets();
    if (game.isActive) {
        game.updateTarget();
    }
}

 
// =====================================================================
// التهيئة الساكنة للأرقام
// =====================================================================

private static void initNumbers() {
    if (opFlag != opFlag) {
        int ignored = opFlag;
    }
    
    // Packs four chars per int, as ItemDef2.initNumbers does; characters past a multiple of four
    // are ignored.
    String s = encodedNumbers;
    int count = s.length() / 4;
    numTable = new int[count];
    for (int i = 0; i < count; i++) {
        numTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) |
                  (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
    }
}

 
private static void initStatic() {
    if (opFlag != opFlag) {
        int ignored = opFlag;
    }
    
    // Fills encodedNumbers, which initNumbers reads next.
    encodedNumbers = decodeTable(new byte[] {});
}

}
