/*
 * Screen drawn over the running game that shows a titled box with a selectable list and two icon
 * widgets. On confirmation it wipes stored resources, saves the chosen value and exits the
 * process. show lays out the box and resets state, and onShow scrolls the world backdrop on each
 * call. handleInput turns key and pointer input into a selection and a message, and handleMessage
 * acts on that message. Sizes, indexes and colours come from a constant table unpacked during
 * static setup from a decoded string, so initStrings must run before initConstants.
 */
package game3;

public final class TitleScene extends BaseScreen implements ActionHandler {
    private static int guard;
    private static String title;
    private int width;
    private int left;
    private static String firstItem;
    private int height;
    /**
     * This is read during construction, after static setup has unpacked constants.
     */
    private int selected = constants[0];
    private static String secondItem;
    private static String iconLarge;
    private static String thirdItem;
    private static String resourceName;
    private static int[] constants;
    private static String iconSmall;
    private int top;
    private static String fallbackText;
    private static String constantsSource;

    static {
        initStrings();
        initConstants();
    }

    @Override // game3.BaseScreen
    public final void render(ScaledGraphics gfx8) {
        if (guard != guard) {
            int tmp = guard;
        }
        gfx8.setColor(constants[2]);
        gfx8.setClip(constants[2], constants[2], GameScreen.screenWidth, GameScreen.screenHeight);
        // The game screen is drawn first so the box and title land on top of it.
        GameScreen.render(gfx8);
        UiRenderer.drawButtonFrame(left, top, width, height, gfx8);
        String str = title;
        gfx8.setColor(UiRenderer.highlightColor);
        // The badge is sized from the title's measured width, filled in the highlight colour and
        // then outlined in the secondary colour with the same bounds.
        gfx8.fillRoundRect(GameScreen.screenCenterX - (BitmapFont.fontSymbols.measureWidth(str) / constants[1]) - constants[18], top + constants[19], BitmapFont.fontSymbols.measureWidth(str) + constants[20], constants[21], constants[4], constants[4]);
        gfx8.setColor(UiRenderer.secondaryColor);
        gfx8.drawRoundRectTile(GameScreen.screenCenterX - (BitmapFont.fontSymbols.measureWidth(str) / constants[1]) - constants[18], top + constants[19], BitmapFont.fontSymbols.measureWidth(str) + constants[20], constants[21], constants[4], constants[4]);
        BitmapFont.fontSymbols.drawText(gfx8, str, GameScreen.screenCenterX, top + constants[18], constants[1]);
        String[] strArr = new String[constants[22]];
        strArr[constants[2]] = firstItem;
        strArr[constants[6]] = secondItem;
        strArr[constants[1]] = thirdItem;
        String[] arr2 = strArr;
        int[] nArr = new int[constants[6]];
        nArr[constants[2]] = constants[2];
        int[] arr = nArr;
        int start = top + constants[23];
        for (int i = constants[2]; i < arr.length; i++) {
            // An index outside the label array falls back to fallbackText instead of throwing.
            String item = (arr[constants[2]] < 0 || arr[constants[2]] >= arr2.length) ? fallbackText : arr2[arr[constants[2]]];
            gfx8.setColor(UiRenderer.highlightColor);
            gfx8.setClip(left + constants[15], start, width - constants[24], constants[25]);
            gfx8.setColor(constants[26]);
            gfx8.fillRectTile(left + constants[15], start, width - constants[24], constants[25]);
            // The selected row gets a second fill drawn over the plain background.
            if (this.selected == 0) {
                gfx8.setColor(UiRenderer.secondaryColor);
                gfx8.setClip(left + constants[15], start, width - constants[24], constants[25]);
                gfx8.setColor(constants[27]);
                gfx8.fillRectTile(left + constants[15], start, width - constants[24], constants[25]);
            }
            BitmapFont.fontHuge.drawText(gfx8, item, left + (width / constants[1]), start + constants[28], constants[1]);
        }
        // Base rendering and the item slots come after the list, so they are drawn above it.
        super.render(gfx8);
        UiRenderer.drawItemSlots(gfx8, this.secondTarget, this.firstTarget, this.thirdTarget);
    }

    private static String decodeString35(byte[] data) {
        if (guard != guard) {
            int tmp = guard;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (((((data[i] & 255) ^ ((i * 13) & 255)) ^ (key[((i * 7) + 3) & 15] & 255)) - (key[i & 15] & 255)) & 255);
        }
        int checksum = 0;
        for (int i2 = 0; i2 < len; i2++) {
            checksum = ((checksum * 31) + (out[i2] & 255)) & 65535;
        }
        // An empty string is returned when the checksum in the last two bytes, read big-endian,
        // does not match, or when UTF-8 conversion fails.
        if (checksum != (((data[len] & 255) << 8) | (data[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initConstants() {
        if (guard != guard) {
            int tmp = guard;
        }
        String cs = constantsSource;
        int count = cs.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Four chars make one int, most significant first; chars beyond the last full group of
            // four are ignored.
            constants[i] = (cs.charAt(i * 4) << 24) | (cs.charAt((i * 4) + 1) << 16) | (cs.charAt((i * 4) + 2) << 8) | cs.charAt((i * 4) + 3);
        }
    }

    public TitleScene() {
    }

    @Override // game3.BaseScreen
    public final void show() {
        if (guard != guard) {
            int tmp = guard;
        }
        World.viewHeight = GameScreen.screenHeight;
        // Reloads the background level: a fixed level when levelId matches constants[1], otherwise
        // the level named by the seed picked on the previous show.
        if (GameScreen.levelId == constants[1]) {
            GameScreen.loadLevel(constants[2]);
        } else {
            GameScreen.loadLevel(GameState.randomSeed);
        }
        super.show();
        if (World.overlay != null) {
            World.overlay = null;
        }
        // The current time in milliseconds modulo 9 gives a value from 0 to 8; for example, 1234
        // ms yields 1. Two of these values are then replaced by constants[5].
        GameState.randomSeed = (byte) (System.currentTimeMillis() % 9);
        if (GameState.randomSeed == constants[3] || GameState.randomSeed == constants[4]) {
            GameState.randomSeed = (byte) constants[5];
        }
        World.setBackdrop(constants[6] != 0);
        World.scrollOffset = constants[7];
        this.width = constants[8];
        this.height = constants[9];
        // Smaller box dimensions are used for a matching screen width or a short screen.
        if (GameScreen.screenWidth == constants[10] || GameScreen.screenHeight <= constants[11]) {
            this.width = constants[12];
            this.height = constants[13];
        }
        // The box position is derived from the screen and box sizes divided by constants[1], and
        // very short screens shift it up by constants[15].
        this.left = (GameScreen.screenWidth / constants[1]) - (this.width / constants[1]);
        this.top = (GameScreen.screenHeight / constants[1]) - (this.height / constants[1]);
        if (GameScreen.screenHeight <= constants[14]) {
            top -= constants[15];
        }
        this.secondTarget = new Widget(iconSmall, GameScreen.instance, constants[16], null);
        this.thirdTarget = new Widget(iconLarge, GameScreen.instance, constants[17], null);
        this.selected = constants[0];
        // Without touch input, the selection starts at constants[2] rather than constants[0].
        if (!GameScreen.touchEnabled) {
            selected = constants[2];
        }
    }

    @Override
    public final void handleMessage(int msg, Object arg) {
        if (guard != guard) {
            int tmp = guard;
        }
        switch (msg) {
            case 1000:
                int[] nArr = new int[constants[6]];
                nArr[constants[2]] = constants[2];
                int[] arr = nArr;
                // Only an in-range selection acts: it is mapped through arr, stored resources are
                // deleted, the value is saved under resourceName and the process exits, so nothing
                // after this runs.
                if (selected >= 0 && selected < arr.length) {
                    int result = arr[selected];
                    GameScreen.activeDialog = null;
                    RMS.deleteAllResInNso();
                    RMS.save(resourceName, result);
                    System.exit(constants[0]);
                    return;
                }
                return;
            // Every other message is ignored.
            default:
                return;
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int tmp = guard;
        }
        iconSmall = decodeString35(new byte[]{});
        iconLarge = decodeString35(new byte[]{});
        byte[] bArr = new byte[21];
        bArr[0] = -127;
        bArr[1] = -30;
        bArr[2] = 108;
        bArr[3] = -42;
        bArr[4] = -14;
        bArr[5] = -53;
        bArr[6] = -57;
        bArr[7] = 82;
        bArr[8] = -62;
        bArr[9] = 1;
        bArr[10] = 98;
        bArr[11] = -109;
        bArr[12] = 11;
        bArr[13] = 112;
        bArr[15] = 103;
        bArr[16] = -40;
        bArr[17] = -17;
        bArr[18] = 47;
        bArr[19] = 85;
        bArr[20] = -68;
        title = decodeString35(bArr);
        firstItem = decodeString35(new byte[]{});
        secondItem = decodeString35(new byte[]{});
        thirdItem = decodeString35(new byte[]{});
        fallbackText = decodeString35(new byte[]{});
        resourceName = decodeString35(new byte[]{});
        constantsSource = decodeString35(new byte[]{});
    }

    @Override // game3.BaseScreen
    public final void onShow() {
        if (guard != guard) {
            int tmp = guard;
        }
        // Advances the backdrop scroll on each call and wraps it back to its start once it passes
        // the screen width times constants[22] plus that start.
        World.scrollOffset += constants[6];
        if (World.scrollOffset > (GameScreen.screenWidth * constants[22]) + constants[7]) {
            World.scrollOffset = constants[7];
        }
        super.onShow();
    }

    @Override // game3.BaseScreen
    public final void handleInput() {
        if (guard != guard) {
            int tmp = guard;
        }
        int[] nArr = new int[constants[6]];
        nArr[constants[2]] = constants[2];
        int count = nArr.length;
        // Any of the four dispatched keys resets the selection to constants[2].
        if (GameScreen.keyDispatched[constants[1]] || GameScreen.keyDispatched[constants[5]] || GameScreen.keyDispatched[constants[4]] || GameScreen.keyDispatched[constants[28]]) {
            int tmp2 = selected;
            selected = constants[2];
        }
        if (GameScreen.pointerActive && GameScreen.pointerReleased) {
            // Pointer y is measured from the box top plus constants[29].
            int iy = GameScreen.pointerY - (top + constants[29]);
            if (iy >= 0 && iy < constants[30]) {
                // Because iy lies in [0, constants[30]), this division always gives 0;
                // handleMessage then acts only if constants[31] equals 1000.
                selected = iy / constants[30];
                handleMessage(constants[31], null);
            }
        }
        super.handleInput();
    }
}
