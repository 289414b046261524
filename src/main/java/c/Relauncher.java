/*
 * Shows a menu panel over the game scene that lets the player pick an option, then stores the
 * chosen value under a named record and ends the program. The static block fills the label strings
 * first and then unpacks the int table from one of them, so every method reads its sizes, colours
 * and indices from that table. init sizes and centres the panel and reseeds TileMap.seed. paint
 * draws the scene, panel, title and option rows. handleSelection turns key flags and pointer moves
 * into a selection, and handleEvent acts on the confirm event.
 */
package c;

public final class Relauncher extends BaseScreen implements Listener {

    private static String title;
    private int x;
    private int width;
    private int height;
    /**
     * Instance field initializers run after the static block, so constants is already filled when
     * this reads constants[0].
     */
    private int selected = constants[0];
    private static int opaqueSeed;
    private int y;
    private static String appSignature1;
    private static String firstOption;
    private static String thirdOption;
    private static String leftLabel;
    private static String fallbackLabel;
    private static String rightLabel;
    private static String replaceModuleResourceName;
    /**
     * Filled by initConstants from constantData; every index used in this class is a position in
     * this table.
     */
    private static int[] constants;
    private static String constantData;

    public Relauncher() {

    }

    @Override
    public final void paint(ScaledGraphics g) {

        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        g.setColor(constants[2]);
        // The clip is reset to the full screen before the scene is drawn, because the row drawing
        // below narrows it.
        g.setClip(constants[2], constants[2], GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.paintScene(g);
        Painter2.paintPanel(this.x, this.y, this.width, this.height, g);
        String text = Relauncher.title;
        g.setColor(Painter2.right);
        // The title box is centred on halfWidth: its left edge is halfWidth minus the text width
        // divided by constants[1] minus constants[18], and it is constants[20] wider than the
        // text; the outline below reuses the same rectangle.
        g.fillRoundRect(GameScreen.halfWidth - BitmapFont.titleFont.getStringWidth(text) / constants[1] - constants[18], this.y + constants[19], BitmapFont.titleFont.getStringWidth(text) + constants[20], constants[21], constants[4], constants[4]);
        g.setColor(Painter2.highlight);
        g.drawRoundRect(GameScreen.halfWidth - BitmapFont.titleFont.getStringWidth(text) / constants[1] - constants[18], this.y + constants[19], BitmapFont.titleFont.getStringWidth(text) + constants[20], constants[21], constants[4], constants[4]);
        BitmapFont.titleFont.drawText(g, text, GameScreen.halfWidth, this.y + constants[18], constants[1]);
        // The label table has constants[22] slots, filled at indices constants[2], constants[6]
        // and constants[1]; a slot left unset stays null.
        String[] optionLabels = new String[constants[22]];
        optionLabels[constants[2]] = Relauncher.firstOption;
        optionLabels[constants[6]] = Relauncher.appSignature1;
        optionLabels[constants[1]] = Relauncher.thirdOption;
        String[] labels = optionLabels;
        int[] optionOrder = new int[constants[6]];
        optionOrder[constants[2]] = constants[2];
        int[] order = optionOrder;
        int rowY = this.y + constants[23];

        // The loop runs once per entry of order, which has constants[6] entries.
        for (int i = constants[2]; i < order.length; ++i) {
            String label;
            // An index outside the label table falls back to fallbackLabel instead of throwing.
            if (order[constants[2]] >= 0 && order[constants[2]] < labels.length) {
                label = labels[order[constants[2]]];
            } else {
                label = Relauncher.fallbackLabel;
            }

            g.setColor(Painter2.right);
            // Each row is clipped to the panel's inner width and filled with constants[26], then
            // filled again with constants[27] when selected is 0.
            g.setClip(this.x + constants[15], rowY, this.width - constants[24], constants[25]);
            g.setColor(constants[26]);
            g.fillRect(this.x + constants[15], rowY, this.width - constants[24], constants[25]);
            if (this.selected == 0) {
                g.setColor(Painter2.highlight);
                g.setClip(this.x + constants[15], rowY, this.width - constants[24], constants[25]);
                g.setColor(constants[27]);
                g.fillRect(this.x + constants[15], rowY, this.width - constants[24], constants[25]);
            }

            BitmapFont.menuFont.drawText(g, label, this.x + this.width / constants[1], rowY + constants[28], constants[1]);
        }

        // The base paint runs first and the buttons are painted last, so they sit on top of the
        // rows.
        super.paint(g);
        Painter2.paintButtons(g, this.leftButton, this.centerButton, this.rightButton);
    }

    // Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
    private static String decode(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        // The last two bytes hold a big-endian 16-bit checksum, so the payload is two bytes
        // shorter than the input.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with i*13 and one key byte, then a second key byte is subtracted,
            // all modulo 256.
            decoded[i] = (byte) ((data[i] & 255 ^ i * 13 & 255 ^ key[(i * 7 + 3) & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        int checksum = 0;

        for (int i = 0; i < length; ++i) {
            // Rolling hash h = h*31 + b kept to 16 bits; for payload bytes 1 and 2 it goes 0*31+1
            // = 1, then 1*31+2 = 33.
            checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
        }

        // The stored checksum is rebuilt with the high byte first, so 33 would have to be stored
        // as bytes 0 and 33.
        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }


    // Unpacks the constant table: every four chars form one int.
    private static void initConstants() {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        String data = constantData;
        // Chars beyond a multiple of four are ignored; a 10-char string yields 2 ints.
        int count = data.length() / 4;
        Relauncher.constants = new int[count];

        for (int i = 0; i < count; ++i) {
            // The four chars are shifted by 24, 16, 8 and 0 and ORed together, so chars 0, 0, 1, 2
            // give 258. A char above 255 spills into the next higher byte, because the parts are
            // not masked.
            Relauncher.constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }

    }

    @Override
    public final void init() {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        Game.viewHeight = GameScreen.screenHeight;
        // The level is chosen before TileMap.seed is overwritten below, so the else branch uses
        // the seed left by the previous run.
        if (GameScreen.levelId == constants[1]) {
            GameScreen.setLevel(constants[2]);
        } else {
            GameScreen.setLevel(TileMap.seed);
        }

        super.init();
        if (Game.overlay != null) {
            Game.overlay = null;
        }

        // Current milliseconds modulo 9 gives a seed from 0 to 8; seeds equal to constants[3] or
        // constants[4] are replaced by constants[5].
        TileMap.seed = (byte) (int) (System.currentTimeMillis() % 9L);
        if (TileMap.seed == constants[3] || TileMap.seed == constants[4]) {
            TileMap.seed = (byte) constants[5];
        }

        Game.setSmooth(constants[6] != 0);
        Game.scrollOffset = constants[7];
        this.width = constants[8];
        this.height = constants[9];
        // A screen of width constants[10], or one no taller than constants[11], gets the smaller
        // panel size.
        if (GameScreen.screenWidth == constants[10] || GameScreen.screenHeight <= constants[11]) {
            this.width = constants[12];
            this.height = constants[13];
        }

        // Centres the panel by subtracting half its size, with constants[1] as the divisor, from
        // half the screen size.
        this.x = GameScreen.screenWidth / constants[1] - this.width / constants[1];
        this.y = GameScreen.screenHeight / constants[1] - this.height / constants[1];
        // Screens no taller than constants[14] move the panel up by constants[15].
        if (GameScreen.screenHeight <= constants[14]) {
            this.y -= constants[15];
        }

        this.leftButton = new Widget(Relauncher.leftLabel, GameScreen.instance, constants[16], (Animation) null);
        this.rightButton = new Widget(Relauncher.rightLabel, GameScreen.instance, constants[17], (Animation) null);
        this.selected = constants[0];
        // On devices without a pointer, the selection starts at constants[2] instead of
        // constants[0].
        if (!GameScreen.hasPointer) {
            this.selected = constants[2];
        }

    }

    @Override
    public final void handleEvent(int event, Object data) {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        // Only event 1000 acts, and only when selected indexes into the value table; any other
        // event or index does nothing.
        switch (event) {
            case 1000:
                int[] optionValues = new int[constants[6]];
                optionValues[constants[2]] = constants[2];
                int[] values = optionValues;
                if (this.selected >= 0 && this.selected < values.length) {
                    int value = values[this.selected];
                    GameScreen.pendingScreen = null;
                    // The stored records are deleted before the chosen value is saved, so the new
                    // record is not wiped. The program then exits with status constants[0].
                    RMS.deleteAllResInNso();
                    RMS.saveInt(Relauncher.replaceModuleResourceName, value);
                    System.exit(constants[0]);
                    break;
                }
        }

    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        // Each field is decoded in turn; constantData must be set here before initConstants reads
        // it.
        leftLabel = decode(new byte[]{});
        rightLabel = decode(new byte[]{});
        title = decode(new byte[]{-127, -30, 108, -42, -14, -53, -57, 82, -62, 1, 98, -109, 11, 112, 0, 103, -40, -17, 47, 85, -68});
        Relauncher.firstOption = decode(new byte[]{});
        Relauncher.appSignature1 = decode(new byte[]{});
        Relauncher.thirdOption = decode(new byte[]{});
        Relauncher.fallbackLabel = decode(new byte[]{});
        Relauncher.replaceModuleResourceName = decode(new byte[]{});
        constantData = decode(new byte[]{});
    }

    static {
        // The order matters: initConstants unpacks constantData, which initStrings produces.
        initStrings();
        initConstants();
    }

    @Override
    public final void onEnter() {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        // Each call advances scrollOffset by constants[6]. Once it passes
        // screenWidth*constants[22]+constants[7], it wraps back to constants[7].
        Game.scrollOffset += constants[6];
        if (Game.scrollOffset > GameScreen.screenWidth * constants[22] + constants[7]) {
            Game.scrollOffset = constants[7];
        }

        super.onEnter();
    }

    @Override
    public final void handleSelection() {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        int[] optionValues = new int[constants[6]];
        optionValues[constants[2]] = constants[2];
        int len = optionValues.length;
        // Any one of the four trigger flags at these indices counts as a press, which resets the
        // selection to constants[2].
        boolean pressed = GameScreen.triggerFlagsCopy[constants[1]] || GameScreen.triggerFlagsCopy[constants[5]] || GameScreen.triggerFlagsCopy[constants[4]] || GameScreen.triggerFlagsCopy[constants[28]];

        int y;
        if (pressed) {
            y = this.selected;
            this.selected = constants[2];
        }

        if (GameScreen.pointerActive && GameScreen.pointerMoved) {
            // The pointer position is measured from constants[29] below the panel top. Only
            // offsets in [0, constants[30]) select a row, and for a positive constants[30] that
            // division gives 0; the selection is then passed on as event constants[31].
            y = GameScreen.pointerY - (this.y + constants[29]);
            if (y >= 0 && y < constants[30]) {
                this.selected = y / constants[30];
                this.handleEvent(constants[31], (Object) null);
            }
        }

        // The base handler runs after the local selection is updated.
        super.handleSelection();
    }
}
