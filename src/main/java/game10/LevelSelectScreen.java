/*
 * Runs a level-selection screen that shows a horizontal row of constants[7] slots, lets the player
 * move a highlight by key or pointer, and starts the chosen level. A press inside the row does not
 * launch at once: handleInput arms pendingLaunch, tick counts it down, and launchSelected fires
 * when it reaches zero, while event 1000 through handle calls launchSelected directly. The public
 * arrays levelNames, descriptions, iconIndexes, levelScores and the frameIndex arrays describe
 * each slot; they are read here but not assigned in this class, so they must be filled before
 * activate or render run. All layout and index numbers come from the constants table built in the
 * static initializer.
 */
package game10;

public final class LevelSelectScreen extends GameScreen3
        implements Callback {

    /**
     * Single shared screen, built lazily by getInstance; its selection, countdown and flags
     * persist between activations.
     */
    private static LevelSelectScreen instance;

    private static String labelPrefix;
    private static String labelSuffix;
    private static String emptyString;
    private static String titleSuffix;
    private static String separator;
    private static String statusPrefix;
    private static String labelMiddle;
    private static String labelEnd;
    /**
     * Packed source for the constants table; it has to be set before initConstants reads it.
     */
    private static String constantsData;
    /**
     * Name of the last launched slot, set in launchSelected and written into the activate log
     * line.
     */
    public static String selectedName;
    /**
     * Layout sizes and index values used throughout the class; every other use assumes the static
     * initializer has already filled it.
     */
    private static int[] constants;

    private int itemWidth;
    private int itemHeight;
    private int itemGap;
    private int startX;
    private int startY;
    /**
     * Highlighted slot. tick launches only when it is at least 0, while launchSelected indexes
     * levelNames with it directly.
     */
    public int selectedIndex;
    private Button firstButton;
    /**
     * When activate finds this true, it hands control on to BoardScreen.
     */
    public boolean hasEntries;
    /**
     * Per-slot indexes into World.a_3 for the four sprite layers that render stacks: k first, then
     * c, then e, with d on top.
     */
    public int[] frameIndexD;
    public int[] frameIndexC;
    public int[] frameIndexE;
    public int[] frameIndexK;
    /**
     * Per-slot names; a null entry marks a slot that render leaves empty and that launchSelected
     * will not start.
     */
    public String[] levelNames;
    public String[] descriptions;
    /**
     * Per-slot keys for Unit.findEntry, used when the d layer cannot be drawn from its own frames.
     */
    public byte[] iconIndexes;
    public int[] levelScores;
    /**
     * Tick countdown to an automatic launch; zero or less means nothing is pending.
     */
    private int pendingLaunch;
    private int centerY;
    private int offsetX4;

    static {
        // initStringFields must run first, because initConstants unpacks constantsData, which only
        // initStringFields sets.
        initStringFields();
        initConstants();
        selectedName = "";
    }

    /**
     * Lays out the slot row from Clock dimensions and builds the screen's buttons. The default
     * sizes apply first; when Clock.cK is set and Clock.eX exceeds constants[10], a second size
     * set replaces them, with a smaller gap below constants[15].
     */
    public LevelSelectScreen() {
        itemWidth = constants[2];
        itemHeight = constants[3];
        if (Clock.eX < constants[4]) {
            itemWidth = constants[5];
        }
        itemGap = constants[6];
        // Left edge: the width left over after constants[7] slots is shifted right by
        // constants[0], then moved left by constants[8].
        startX = ((Clock.eX - constants[7] * itemWidth)
                >> constants[0]) - constants[8];
        startY = Clock.fa - (itemHeight >> constants[0])
                + constants[9];
        centerY = Clock.eY / constants[1]
                + constants[1];
        offsetX4 = Clock.eY / constants[1]
                - constants[1];
        // Starting value only; activate changes it solely when it finds a named slot.
        hasEntries = constants[0] != 0;

        if (Clock.cK
                && Clock.eX > constants[10]) {
            itemWidth = constants[11];
            itemGap = constants[12];
            itemHeight = constants[13];
            startX = ((Clock.eX - constants[7] * itemWidth)
                    >> constants[0]) - constants[14];
            startY = Clock.fa
                    - (itemHeight >> constants[0]);
            if (Clock.eX < constants[15]) {
                itemGap = constants[16];
                startX = ((Clock.eX - constants[7] * itemWidth)
                        >> constants[0]) - constants[16];
            }
        }

        leftTarget = null;
        firstButton = new Button(
                StringTable.cy, this,
                constants[17], null);
        bottomTarget = new Button(
                "", this,
                constants[17], null);
        rightTarget = new Button(
                StringTable.bH, this,
                constants[18], null);
        leftTarget = firstButton;

        // With Clock.cK only rightTarget remains as a target; firstButton stays in its own field
        // but is no longer leftTarget.
        if (Clock.cK) {
            bottomTarget = null;
            leftTarget = null;
        }

        // On Clock.cK layouts at least constants[15] wide, rightTarget is placed from the middle
        // of Clock.eX and the bottom of Clock.eY.
        if (Clock.cK
                && Clock.eX >= constants[15]) {
            rightTarget.x = Clock.eX / constants[1]
                    + constants[19];
            rightTarget.y = Clock.eY
                    - constants[20];
        }
    }

    /**
     * Logs the choice and, if the slot has a name, records it, sends it through PacketSender,
     * calls Clock.A with StringTable.aL and starts IdleWatchdog; a null name sends control to
     * BoardScreen instead.
     */
    private void launchSelected() {
        // The bounds and null checks guard only this log text; the lookup below still needs a
        // non-null levelNames and an index inside it.
        SessionManager.logLine(new StringBuilder(labelPrefix)
                .append(selectedIndex)
                .append(labelSuffix)
                .append(selectedIndex >= 0
                        && levelNames != null
                        && selectedIndex < levelNames.length
                        ? levelNames[selectedIndex]
                        : emptyString)
                .append(titleSuffix)
                .append(SessionManager.running)
                .append(separator)
                .append(Clock.a_10 != null
                        ? Clock.a_10.getClass().getName()
                        : emptyString)
                .toString());

        if (levelNames[selectedIndex] != null) {
            SessionManager.paused = constants[21] != 0;
            selectedName = levelNames[selectedIndex];
            PacketSender.getInstance().sendChatMessage(
                    levelNames[selectedIndex]);
            Clock.A(StringTable.aL);
            Clock.bv = constants[0] != 0;
            IdleWatchdog.startWatchdog();
        } else {
            BoardScreen.getInstance().activate();
        }
    }

    /**
     * Runs the base input handling, then either keeps the selection frozen while
     * SessionManager.running holds, or applies key steps, pointer hover and pointer press;
     * Clock.aL and Clock.aI run on both paths.
     */
    @Override
    public final void handleInput() {
        super.handleInput();

        if (SessionManager.running) {
            Clock.aL();
            Clock.aI();
        } else {
            // Forward key: step by constants[0] and wrap to constants[21] once the index reaches
            // the slot count.
            if (Clock.c_3[constants[16]]) {
                selectedIndex += constants[0];
                if (selectedIndex >= constants[7]) {
                    selectedIndex = constants[21];
                }
            }
            // Backward key: step back by constants[0] and wrap to constants[1] when the index
            // drops below 0.
            if (Clock.c_3[constants[22]]) {
                selectedIndex -= constants[0];
                if (selectedIndex < 0) {
                    selectedIndex = constants[1];
                }
            }
            // Pointer hover inside the row's rectangle selects the slot under Clock.eS.
            if (Clock.cD) {
                if (Clock.c(startX, startY,
                        (itemWidth + itemGap) * constants[7],
                        itemHeight)) {
                    // Each slot owns its width plus the gap after it; for example startX 40,
                    // itemWidth 100, gap 20 and Clock.eS 170 give (170 - 40) / 120 = 1, and a
                    // point in the gap after slot 0 still maps to slot 0.
                    int idx = (Clock.eS - startX)
                            / (itemWidth + itemGap);
                    // Clamping keeps the index inside the slot range at the right and left edges
                    // of the hit rectangle.
                    if (idx > constants[1]) {
                        idx = constants[1];
                    }
                    if (idx < 0) {
                        idx = constants[21];
                    }
                    selectedIndex = idx;
                }
            }
            // A press inside the row arms the countdown with constants[8] ticks rather than
            // launching now; a press outside sets selectedIndex to constants[23].
            if (Clock.cP) {
                if (Clock.c(startX, startY,
                        (itemWidth + itemGap) * constants[7],
                        itemHeight)) {
                    pendingLaunch = constants[8];
                } else {
                    selectedIndex = constants[23];
                }
            }
            Clock.aL();
            Clock.aI();
        }
    }

    /**
     * Called once per frame: scrolls World.dB, calls Bootstrap2.autoSelectServer and runs the
     * launch countdown.
     */
    @Override
    public final void tick() {
        // World.dB advances by constants[0] and goes back to constants[24] once it passes Clock.eX
        // * constants[7] + constants[24].
        World.dB += constants[0];
        if (World.dB > Clock.eX * constants[7]
                + constants[24]) {
            World.dB = constants[24];
        }
        Bootstrap2.autoSelectServer();
        // A running session cancels any pending launch by resetting the count.
        if (SessionManager.running) {
            pendingLaunch = constants[21];
        } else if (pendingLaunch > 0) {
            pendingLaunch -= constants[0];
            // The launch happens only on the tick that makes the count exactly zero; for example a
            // count of 3 with a step of 1 launches on the third tick. With a negative
            // selectedIndex the count runs out without a launch.
            if (pendingLaunch == 0
                    && selectedIndex >= 0) {
                launchSelected();
            }
        }
    }

    // Each int is packed into four consecutive chars, high byte first.
    private static void initConstants() {
        String packed = constantsData;
        // Integer division drops any trailing chars that do not fill a group of four.
        int count = packed.length() / 4;
        constants = new int[count];
        for (int k = 0; k < count; k++) {
            // For example the chars 0, 0, 1, 2 give 1 << 8 | 2 = 258.
            constants[k] = (packed.charAt(k * 4) << 24)
                    | (packed.charAt(k * 4 + 1) << 16)
                    | (packed.charAt(k * 4 + 2) << 8)
                    | packed.charAt(k * 4 + 3);
        }
    }

    /**
     * Fills the log text fields and constantsData by passing encoded byte arrays through
     * decodeString.
     */
    private static void initStringFields() {
        labelPrefix = decodeString(
                new byte[]{});
        labelSuffix = decodeString(
                new byte[]{});
        emptyString = decodeString(
                new byte[]{});
        titleSuffix = decodeString(
                new byte[]{-34, 0, 71,
                        -56, -91, -83, 104,
                        49, -85, -106, -80,
                        -68, -88, -52, 2,
                        -88, 25});
        separator = decodeString(
                new byte[]{});
        statusPrefix = decodeString(
                new byte[]{});
        labelMiddle = decodeString(
                new byte[]{});
        labelEnd = decodeString(
                new byte[]{});
        constantsData = decodeString(
                new byte[]{});
    }

    /**
     * Logs the current state, calls Physics.bn and System.gc, runs the base activation, then hands
     * off to BoardScreen if hasEntries holds.
     */
    @Override
    public final void activate() {
        SessionManager.logLine(
                new StringBuilder(statusPrefix)
                        .append(SessionManager.running)
                        .append(separator)
                        .append(Clock.a_10 != null
                                ? Clock.a_10.getClass().getName()
                                : emptyString)
                        .append(labelMiddle)
                        .append(levelNames != null
                                && levelNames.length > 0
                                ? levelNames[constants[21]]
                                : emptyString)
                        .append(labelEnd)
                        .append(selectedName)
                        .append("\"")
                        .toString());

        Physics.bn();
        System.gc();
        super.activate();

        // The scan stops at the first named slot; if none is found, hasEntries keeps its previous
        // value. Unlike the log guard above, this loop needs levelNames to be non-null.
        for (int k = constants[21];
             k < levelNames.length; k++) {
            if (levelNames[k] != null) {
                hasEntries = constants[21] != 0;
                break;
            }
        }

        if (hasEntries) {
            BoardScreen.getInstance().activate();
        }
    }

    /**
     * Builds the screen on the first call and returns the same object afterwards, so its layout
     * reflects the Clock values at that first call.
     */
    public static LevelSelectScreen getInstance() {
        if (instance == null) {
            instance = new LevelSelectScreen();
        }
        return instance;
    }

    /**
     * Paints the background, the slot boxes, then sprites and text for each named slot, and
     * finally the base class content.
     */
    @Override
    public final void render(ScaledGraphics g) {
        Clock.a(g);

        int numItems = constants[7];

        // Boxes are drawn for all constants[7] slots, named or not; the selected slot gets the
        // highlight fill instead of the shadow fill, and every slot gets a border.
        for (int k = constants[21];
             k < numItems; k++) {
            if (selectedIndex == k) {
                MenuRenderer.fillHighlightBox(
                        startX + k * (itemWidth + itemGap),
                        startY, itemWidth, itemHeight, g);
            } else {
                MenuRenderer.fillShadowBox(
                        startX + k * (itemWidth + itemGap),
                        startY, itemWidth, itemHeight, g);
            }
            MenuRenderer.drawBorderBox(
                    startX + k * (itemWidth + itemGap),
                    startY, itemWidth, itemHeight, g);
        }

        int i;
        for (i = constants[21];
             i < numItems; i++) {
            if (levelNames[i] != null) {
                // All four layers are looked up, but only dAnim has a fallback, so kAnim, cAnim
                // and eAnim must have valid frames.
                CellGrid dAnim = World.a_3[
                        frameIndexD[i]];
                CellGrid cAnim = World.a_3[
                        frameIndexC[i]];
                CellGrid eAnim = World.a_3[
                        frameIndexE[i]];
                CellGrid kAnim = World.a_3[
                        frameIndexK[i]];

                // Fall back to the icon entry when the frames are missing or not loaded.
                if (dAnim.a == null
                        || dAnim.a.length < constants[25]) {
                    dAnim = Unit.getInstance()
                            .findEntry(iconIndexes[i]);
                } else {
                    // ready turns false if any frame is null or SpriteAtlas.needsLoad returns
                    // false for its data; the icon entry then replaces dAnim as well.
                    boolean ready = true;
                    for (int k2 = constants[21];
                         k2 < dAnim.a.length; k2++) {
                        if (dAnim.a[k2] == null
                                || !SpriteAtlas
                                .needsLoad(dAnim.a[k2].a)) {
                            ready = false;
                            break;
                        }
                    }
                    if (!ready) {
                        dAnim = Unit.getInstance()
                                .findEntry(iconIndexes[i]);
                    }
                }

                // cx is the slot's left edge plus itemWidth divided by constants[1]; each sprite
                // layer and the text below it are placed from this point.
                int cx = startX
                        + i * (itemWidth + itemGap)
                        + itemWidth / constants[1];
                int cy;

                // Two text styles: without Clock.cK only the selected slot's name, score and
                // description are written above the row at Clock.eZ; with it each named slot
                // carries its own name and score below its sprite.
                if (!Clock.cK) {
                    cy = startY + itemHeight / constants[1]
                            + constants[26];
                    // Each layer picks its frame through
                    // Unit.offsetTable[constants[21]][layer][constants[21]]. Its x is cx plus
                    // entry [constants[0]] plus the frame's n, and its y is cy minus entry
                    // [constants[1]] plus the frame's v. The layer rows are constants[7] for k,
                    // constants[0] for c, constants[1] for e and constants[21] for d.
                    SpriteAtlas.drawFrame(
                            g,
                            kAnim.a[Unit.offsetTable[
                                    constants[21]][
                                    constants[7]][
                                    constants[21]]].a,
                            cx
                                    + Unit.offsetTable[
                                    constants[21]][
                                    constants[7]][
                                    constants[0]]
                                    + kAnim.a[Unit.offsetTable[
                                    constants[21]][
                                    constants[7]][
                                    constants[21]]]
                                    .n,
                            cy
                                    - Unit.offsetTable[
                                    constants[21]][
                                    constants[7]][
                                    constants[1]]
                                    + kAnim.a[Unit.offsetTable[
                                    constants[21]][
                                    constants[7]][
                                    constants[21]]]
                                    .v,
                            constants[21], constants[21]);
                    SpriteAtlas.drawFrame(
                            g,
                            cAnim.a[Unit.offsetTable[
                                    constants[21]][
                                    constants[0]][
                                    constants[21]]].a,
                            cx
                                    + Unit.offsetTable[
                                    constants[21]][
                                    constants[0]][
                                    constants[0]]
                                    + cAnim.a[Unit.offsetTable[
                                    constants[21]][
                                    constants[0]][
                                    constants[21]]]
                                    .n,
                            cy
                                    - Unit.offsetTable[
                                    constants[21]][
                                    constants[0]][
                                    constants[1]]
                                    + cAnim.a[Unit.offsetTable[
                                    constants[21]][
                                    constants[0]][
                                    constants[21]]]
                                    .v,
                            constants[21], constants[21]);
                    SpriteAtlas.drawFrame(
                            g,
                            eAnim.a[Unit.offsetTable[
                                    constants[21]][
                                    constants[1]][
                                    constants[21]]].a,
                            cx
                                    + Unit.offsetTable[
                                    constants[21]][
                                    constants[1]][
                                    constants[0]]
                                    + eAnim.a[Unit.offsetTable[
                                    constants[21]][
                                    constants[1]][
                                    constants[21]]]
                                    .n,
                            cy
                                    - Unit.offsetTable[
                                    constants[21]][
                                    constants[1]][
                                    constants[1]]
                                    + eAnim.a[Unit.offsetTable[
                                    constants[21]][
                                    constants[1]][
                                    constants[21]]]
                                    .v,
                            constants[21], constants[21]);
                    // d is drawn last, so it covers the other three layers.
                    SpriteAtlas.drawFrame(
                            g,
                            dAnim.a[Unit.offsetTable[
                                    constants[21]][
                                    constants[21]][
                                    constants[21]]].a,
                            cx
                                    + Unit.offsetTable[
                                    constants[21]][
                                    constants[21]][
                                    constants[0]]
                                    + dAnim.a[Unit.offsetTable[
                                    constants[21]][
                                    constants[21]][
                                    constants[21]]]
                                    .n,
                            cy
                                    - Unit.offsetTable[
                                    constants[21]][
                                    constants[21]][
                                    constants[1]]
                                    + dAnim.a[Unit.offsetTable[
                                    constants[21]][
                                    constants[21]][
                                    constants[21]]]
                                    .v,
                            constants[21], constants[21]);

                    // Text appears only for the highlighted slot, stacked above startY at offsets
                    // constants[27], constants[28] and constants[26].
                    if (selectedIndex == i) {
                        BitmapFont.FONT_DIGITS.drawString(
                                g,
                                StringTable.aW_2[
                                        constants[21]] + ": "
                                        + levelNames[i],
                                Clock.eZ,
                                startY - constants[27],
                                constants[1]);
                        BitmapFont.FONT_HEADER.drawString(
                                g,
                                StringTable.aW_2[
                                        constants[0]] + ": "
                                        + levelScores[i],
                                Clock.eZ,
                                startY - constants[28],
                                constants[1],
                                BitmapFont
                                        .FONT_BUTTON);
                        BitmapFont.FONT_HEADER.drawString(
                                g,
                                descriptions[i],
                                Clock.eZ,
                                startY - constants[26],
                                constants[1],
                                BitmapFont
                                        .FONT_BUTTON);
                    }
                } else {
                    // Same four layers as the other branch; only cy differs, subtracting
                    // constants[8] where that branch adds constants[26].
                    cy = startY + itemHeight / constants[1]
                            - constants[8];
                    SpriteAtlas.drawFrame(
                            g,
                            kAnim.a[Unit.offsetTable[
                                    constants[21]][
                                    constants[7]][
                                    constants[21]]].a,
                            cx
                                    + Unit.offsetTable[
                                    constants[21]][
                                    constants[7]][
                                    constants[0]]
                                    + kAnim.a[Unit.offsetTable[
                                    constants[21]][
                                    constants[7]][
                                    constants[21]]]
                                    .n,
                            cy
                                    - Unit.offsetTable[
                                    constants[21]][
                                    constants[7]][
                                    constants[1]]
                                    + kAnim.a[Unit.offsetTable[
                                    constants[21]][
                                    constants[7]][
                                    constants[21]]]
                                    .v,
                            constants[21], constants[21]);
                    SpriteAtlas.drawFrame(
                            g,
                            cAnim.a[Unit.offsetTable[
                                    constants[21]][
                                    constants[0]][
                                    constants[21]]].a,
                            cx
                                    + Unit.offsetTable[
                                    constants[21]][
                                    constants[0]][
                                    constants[0]]
                                    + cAnim.a[Unit.offsetTable[
                                    constants[21]][
                                    constants[0]][
                                    constants[21]]]
                                    .n,
                            cy
                                    - Unit.offsetTable[
                                    constants[21]][
                                    constants[0]][
                                    constants[1]]
                                    + cAnim.a[Unit.offsetTable[
                                    constants[21]][
                                    constants[0]][
                                    constants[21]]]
                                    .v,
                            constants[21], constants[21]);
                    SpriteAtlas.drawFrame(
                            g,
                            eAnim.a[Unit.offsetTable[
                                    constants[21]][
                                    constants[1]][
                                    constants[21]]].a,
                            cx
                                    + Unit.offsetTable[
                                    constants[21]][
                                    constants[1]][
                                    constants[0]]
                                    + eAnim.a[Unit.offsetTable[
                                    constants[21]][
                                    constants[1]][
                                    constants[21]]]
                                    .n,
                            cy
                                    - Unit.offsetTable[
                                    constants[21]][
                                    constants[1]][
                                    constants[1]]
                                    + eAnim.a[Unit.offsetTable[
                                    constants[21]][
                                    constants[1]][
                                    constants[21]]]
                                    .v,
                            constants[21], constants[21]);
                    SpriteAtlas.drawFrame(
                            g,
                            dAnim.a[Unit.offsetTable[
                                    constants[21]][
                                    constants[21]][
                                    constants[21]]].a,
                            cx
                                    + Unit.offsetTable[
                                    constants[21]][
                                    constants[21]][
                                    constants[0]]
                                    + dAnim.a[Unit.offsetTable[
                                    constants[21]][
                                    constants[21]][
                                    constants[21]]]
                                    .n,
                            cy
                                    - Unit.offsetTable[
                                    constants[21]][
                                    constants[21]][
                                    constants[1]]
                                    + dAnim.a[Unit.offsetTable[
                                    constants[21]][
                                    constants[21]][
                                    constants[21]]]
                                    .v,
                            constants[21], constants[21]);
                    BitmapFont.FONT_DIGITS.drawString(
                            g, levelNames[i], cx,
                            startY + itemHeight / constants[1]
                                    + constants[8],
                            constants[1]);
                    BitmapFont.FONT_HEADER.drawString(
                            g,
                            StringTable.aW_2[constants[0]]
                                    + ": " + levelScores[i],
                            cx,
                            startY + itemHeight / constants[1]
                                    + constants[29],
                            constants[1]);
                    // The description line is drawn only when Clock.eX exceeds constants[10].
                    if (Clock.eX > constants[10]) {
                        BitmapFont.FONT_HEADER.drawString(
                                g, descriptions[i], cx,
                                startY + itemHeight / constants[1]
                                        + constants[30],
                                constants[1]);
                    }
                }
            }
        }

        // Base rendering runs last, so whatever it paints lies over the slots.
        super.render(g);
    }

    /**
     * Callback entry: 1000 launches at once, skipping both the countdown and the selectedIndex >=
     * 0 check in tick; 1001 disconnects the network client and then calls Clock.a_5.cR; other ids
     * do nothing.
     */
    @Override
    public final void handle(int eventId, Object data) {
        switch (eventId) {
            case 1000:
                launchSelected();
                break;
            case 1001:
                NetworkClient.update()
                        .disconnect();
                Clock.a_5.cR();
                break;
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeString(byte[] raw) {
        // The last two bytes are the checksum, not payload, so len leaves them out.
        int len = raw.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[]{};
        for (int k = 0; k < len; k++) {
            int enc = raw[k] & 0xFF;
            enc ^= (k * 13) & 0xFF;
            enc ^= key[(k * 7 + 3) & 0x0F] & 0xFF;
            enc = (enc - (key[k & 0x0F] & 0xFF)) & 0xFF;
            buf[k] = (byte) enc;
        }
        // The checksum is a 16-bit rolling hash, sum = sum * 31 + byte, kept modulo 65536; for
        // example the bytes 1, 2 give 1 * 31 + 2 = 33.
        int sum = 0;
        for (int k = 0; k < len; k++) {
            sum = (sum * 31 + (buf[k] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian: raw[len] holds the high byte.
        if (sum != ((raw[len] & 0xFF) << 8
                | (raw[len + 1] & 0xFF))) {
            return "";
        }
        // The decoded bytes are read as UTF-8, and a failure there also returns the empty result.
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
