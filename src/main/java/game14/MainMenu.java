/*
 * A form screen of text inputs drawn inside a box. Each row shows a label above an input field. Up
 * and down keys, a dragged pointer, or the scroller choose a row and move input focus to it.
 * Action 1 sends the texts of seven inputs to the server and submits through the World controller.
 * Labels and layout constants are built in the static block: initLabels stores the constants
 * source that initConstants unpacks, so that order must hold. paint redraws the whole screen,
 * while onShow advances scroll and input animation.
 */
package game14;

public final class MainMenu extends GameScreen3 implements ActionHandler
{
    /**
     * One input per editable row; the count comes from intConstants[0] and must be below the
     * number of labels, since labels is indexed at that value.
     */
    private TextInput[] items;
    private int itemSize;
    /**
     * Row captions shown both as input prompts and as painted text; the last entry is drawn with a
     * different font.
     */
    private String[] labels;
    private static String labelSixth;
    private int width;
    private static String labelSeventh;
    private String[] defaultTexts;
    private static String labelThird;
    /**
     * Handles scrolling and drag of the row list; its cellSize converts a row index into a scroll
     * offset.
     */
    public ListScroller cursor;
    private static int[] intConstants;
    private static String labelSecond;
    /**
     * Chosen row. It can range from 0 through labels.length, and only values below items.length
     * map to an input.
     */
    private int selectedIndex;
    private int itemX;
    private int top;
    private int height;
    private static String constantsSource;
    /**
     * The most recently constructed menu, set in the constructor.
     */
    public static MainMenu instance;
    private int left;
    private static String labelFourth;
    private static String labelFifth;
    private static String labelFirst;
    private static int sentinel;
    private static String labelEighth;
    
    static {
        initLabels();
        initConstants();
    }
    
    public MainMenu() {
        this.items = new TextInput[MainMenu.intConstants[0]];
        final String[] labels = new String[MainMenu.intConstants[1]];
        labels[MainMenu.intConstants[2]] = MainMenu.labelFirst;
        labels[MainMenu.intConstants[3]] = MainMenu.labelSecond;
        labels[MainMenu.intConstants[4]] = MainMenu.labelThird;
        labels[MainMenu.intConstants[5]] = MainMenu.labelFourth;
        labels[MainMenu.intConstants[6]] = MainMenu.labelFifth;
        labels[MainMenu.intConstants[7]] = MainMenu.labelSixth;
        labels[MainMenu.intConstants[8]] = MainMenu.labelSeventh;
        labels[MainMenu.intConstants[0]] = MainMenu.labelEighth;
        this.labels = labels;
        final String[] defaultTexts = new String[MainMenu.intConstants[1]];
        defaultTexts[MainMenu.intConstants[2]] = "";
        defaultTexts[MainMenu.intConstants[3]] = "";
        defaultTexts[MainMenu.intConstants[4]] = "";
        defaultTexts[MainMenu.intConstants[5]] = "";
        defaultTexts[MainMenu.intConstants[6]] = "";
        defaultTexts[MainMenu.intConstants[7]] = "";
        defaultTexts[MainMenu.intConstants[8]] = "";
        defaultTexts[MainMenu.intConstants[0]] = "";
        this.defaultTexts = defaultTexts;
        this.cursor = new ListScroller();
        MainMenu.instance = this;
        // The box spans intConstants[9] to the left of screen centre and reaches intConstants[12]
        // short of the screen height. Input width is the box width minus that same constant.
        this.left = GameView.halfWidth - MainMenu.intConstants[9];
        this.top = MainMenu.intConstants[10];
        this.width = MainMenu.intConstants[11];
        this.height = GameView.screenHeight - MainMenu.intConstants[12];
        this.itemSize = this.width - MainMenu.intConstants[12];
        this.itemX = GameView.halfWidth - this.itemSize / MainMenu.intConstants[4];
        for (int i = MainMenu.intConstants[2]; i < this.items.length; ++i) {
            this.items[i] = new TextInput();
            this.items[i].prompt = this.labels[i];
            this.items[i].x = this.itemX;
            // Uses the same row formula, (i + c3) * c13, that paint uses for label y, so each
            // input sits a fixed intConstants[16] below its caption.
            this.items[i].y = (i + MainMenu.intConstants[3]) * MainMenu.intConstants[13];
            this.items[i].width = this.itemSize;
            this.items[i].height = GameScreen3.menuOffset + MainMenu.intConstants[4];
            // Every input takes focus from intConstants[2], then input 0 takes it from
            // intConstants[3]. checkActions uses the same pair to clear all focus and then focus
            // one row.
            this.items[i].focused = (MainMenu.intConstants[2] != 0);
            this.items[i].setInputMode(MainMenu.intConstants[5]);
            this.items[i].setText(this.defaultTexts[i]);
            if (i == 0) {
                this.items[i].focused = (MainMenu.intConstants[3] != 0);
            }
        }
        // Registers this screen as handler of the inherited soft-key element, so its presses
        // arrive in onAction with id intConstants[3].
        this.leftItem = new UiElement(StringConstants.menuTitle, this, MainMenu.intConstants[3], null);
    }
    
    @Override
    public final void activate() {
        if (MainMenu.sentinel != MainMenu.sentinel) {
            final int n = MainMenu.sentinel;
        }
        super.activate();
        // Resetting on each activation makes the list start from the scroller's reset position
        // rather than where it was left.
        this.cursor.reset();
    }
    
    @Override
    public final void handleKey(final int n) {
        if (MainMenu.sentinel != MainMenu.sentinel) {
            final int n3 = MainMenu.sentinel;
        }
        // The superclass sees the key first; then every input currently focused receives it.
        super.handleKey(n);
        for (int i = MainMenu.intConstants[2]; i < this.items.length; ++i) {
            if (this.items[i].focused) {
                this.items[i].onKey(n);
            }
        }
    }
    
    // Each int is packed from four consecutive chars of the decoded source string.
    private static void initConstants() {
        if (MainMenu.sentinel != MainMenu.sentinel) {
            final int n = MainMenu.sentinel;
        }
        final String constantsSource = MainMenu.constantsSource;
        // Each int is built from four chars of the constants source set in initLabels.
        final int length = constantsSource.length() / 4;
        MainMenu.intConstants = new int[length];
        for (int i = 0; i < length; ++i) {
            MainMenu.intConstants[i] = (constantsSource.charAt(i * 4) << 24 | (constantsSource.charAt(i * 4 + 1) << 16 | (constantsSource.charAt(i * 4 + 2) << 8 | constantsSource.charAt(i * 4 + 3))));
        }
    }
    
    // The last two bytes hold a checksum of the decoded text; a mismatch yields an empty string.
    private static String decodeString(final byte[] array) {
        if (MainMenu.sentinel != MainMenu.sentinel) {
            final int n = MainMenu.sentinel;
        }
        final int n4 = array.length - 2;
        final byte[] array2 = new byte[n4];
        final byte[] array3 = {};
        for (int i = 0; i < n4; ++i) {
            array2[i] = (byte)((((array[i] & 0xFF) ^ i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n5 = 0;
        for (int j = 0; j < n4; ++j) {
            n5 = (n5 * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        if (n5 != ((array[n4] & 0xFF) << 8 | (array[n4 + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n4, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    private static void initLabels() {
        if (MainMenu.sentinel != MainMenu.sentinel) {
            final int n = MainMenu.sentinel;
        }
        MainMenu.labelFirst = decodeString(new byte[0]);
        MainMenu.labelSecond = decodeString(new byte[] { 125, 46, 85, -65, -86, -6, 111, 0, -99, -125, 75, 121, 17, 94, 50, 54, -52, 71, -11, 38, -105, -107, -110, -104 });
        MainMenu.labelThird = decodeString(new byte[0]);
        MainMenu.labelFourth = decodeString(new byte[0]);
        MainMenu.labelFifth = decodeString(new byte[0]);
        MainMenu.labelSixth = decodeString(new byte[0]);
        MainMenu.labelSeventh = decodeString(new byte[] {
            6, -88, 77, -114, 117, 97, 8, 1, -125, 109, 116, 64, 28, -92, -106, -62, 88, -95, -37, 38, 73, 93, 111, -87, -45, 93, -72, -89, -20, -101,
            -90, 0, 78, -96, 8, 3, 93, -61, -117, -24, -2, -13, -10, 87, 7, 87, 120, 49, 87, -40, -35, 26, -27, -11, -107, 25, 84, -15, 50,
            -58, -49, 91, -77, 104, 29, 13, 49
        });
        MainMenu.labelEighth = decodeString(new byte[0]);
        // Unpacked by initConstants, so this assignment must finish before that call in the static
        // block.
        MainMenu.constantsSource = decodeString(new byte[0]);
    }
    
    @Override
    public final void paint(final Painter painter) {
        if (MainMenu.sentinel != MainMenu.sentinel) {
            final int n = MainMenu.sentinel;
        }
        painter.setColor(MainMenu.intConstants[2]);
        painter.fillRect(MainMenu.intConstants[2], MainMenu.intConstants[2], GameView.screenWidth, GameView.screenHeight);
        GameView.drawBackground(painter);
        UiPainter.drawBox(this.left, this.top, this.width, this.height, painter);
        BitmapFont.largeFont.drawString(painter, StringConstants.menuTitle, GameView.halfWidth, this.top + MainMenu.intConstants[10], MainMenu.intConstants[4]);
        // The scroller is reconfigured every frame from the current label count and row height.
        // Its area starts intConstants[15] below the box top, under the title.
        this.cursor.configure(this.labels.length, MainMenu.intConstants[13], this.left, this.top + MainMenu.intConstants[15], this.width, this.height - MainMenu.intConstants[15], MainMenu.intConstants[3] != 0, MainMenu.intConstants[2]);
        this.cursor.applyTransformAt(painter, this.left, this.top + MainMenu.intConstants[15], this.width, this.height - MainMenu.intConstants[15]);
        for (int i = MainMenu.intConstants[2]; i < this.labels.length; ++i) {
            // Only the last label uses menuFont; all others use subtitleFont, centred on
            // halfWidth.
            if (i != this.labels.length - MainMenu.intConstants[3]) {
                BitmapFont.subtitleFont.drawString(painter, this.labels[i], GameView.halfWidth, (i + MainMenu.intConstants[3]) * MainMenu.intConstants[13] - MainMenu.intConstants[16], MainMenu.intConstants[4]);
            }
            else {
                BitmapFont.menuFont.drawString(painter, this.labels[i], GameView.halfWidth, (i + MainMenu.intConstants[3]) * MainMenu.intConstants[13] - MainMenu.intConstants[16], MainMenu.intConstants[4]);
            }
        }
        for (int j = MainMenu.intConstants[2]; j < this.items.length; ++j) {
            this.items[j].paintText(painter);
        }
        // Painted last, so the inherited elements appear above the inputs.
        super.paint(painter);
    }
    
    @Override
    public final void onAction(final int n, final Object o) {
        if (MainMenu.sentinel != MainMenu.sentinel) {
            final int n2 = MainMenu.sentinel;
        }
        switch (n) {
            case 1: {
                // Input texts are read here, before submit, in index order from intConstants[2]
                // through intConstants[8]. Any other action id is ignored.
                ServerPacketSender.getInstance().sendSevenStrings(this.items[MainMenu.intConstants[2]].getText(), this.items[MainMenu.intConstants[3]].getText(), this.items[MainMenu.intConstants[4]].getText(), this.items[MainMenu.intConstants[5]].getText(), this.items[MainMenu.intConstants[6]].getText(), this.items[MainMenu.intConstants[7]].getText(), this.items[MainMenu.intConstants[8]].getText());
                GameView.sessionStarted = (MainMenu.intConstants[2] != 0);
                World.getController().submit();
                break;
            }
        }
    }
    
    @Override
    public final void checkActions() {
        if (MainMenu.sentinel != MainMenu.sentinel) {
            final int n = MainMenu.sentinel;
        }
        // keyPressed slots intConstants[4] and intConstants[1] act as previous and next row.
        // Stepping back below 0 wraps to labels.length, and stepping forward past labels.length
        // wraps to intConstants[2].
        if (GameView.keyPressed[MainMenu.intConstants[4]]) {
            this.selectedIndex -= MainMenu.intConstants[3];
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.labels.length;
            }
            this.cursor.dragTo(this.selectedIndex * this.cursor.cellSize);
        }
        else if (GameView.keyPressed[MainMenu.intConstants[1]]) {
            this.selectedIndex += MainMenu.intConstants[3];
            if (this.selectedIndex > this.labels.length) {
                this.selectedIndex = MainMenu.intConstants[2];
            }
            this.cursor.dragTo(this.selectedIndex * this.cursor.cellSize);
        }
        if (GameView.keyPressed[MainMenu.intConstants[4]] || GameView.keyPressed[MainMenu.intConstants[1]]) {
            // Clearing the keys stops one press from moving the selection again on the next call.
            // Focus then moves to the new row only if that row has an input.
            GameView.resetKeyPressed();
            for (int i = MainMenu.intConstants[2]; i < this.items.length; ++i) {
                this.items[i].focused = (MainMenu.intConstants[2] != 0);
            }
            if (this.selectedIndex < this.items.length) {
                this.items[this.selectedIndex].focused = (MainMenu.intConstants[3] != 0);
            }
            this.cursor.dragTo(this.selectedIndex * this.cursor.cellSize);
        }
        // While the pointer is dragged inside the box, the selection becomes the last input whose
        // rectangle holds the pointer; focus is not changed on this path.
        if (GameView.isPointerInRectRaw(this.left, this.top, this.width, this.height) && GameView.pointerDragged) {
            for (int j = MainMenu.intConstants[2]; j < this.items.length; ++j) {
                if (GameView.isPointerInRectRaw(this.items[j].x, this.items[j].y, this.items[j].width, this.items[j].height)) {
                    this.selectedIndex = j;
                }
            }
        }
        super.checkActions();
        // Cleared after the superclass has seen the keys for this pass.
        GameView.resetKeyPressed();
    }
    
    @Override
    public final void onShow() {
        if (MainMenu.sentinel != MainMenu.sentinel) {
            final int n3 = MainMenu.sentinel;
        }
        super.onShow();
        // Advances the shared World scroll by intConstants[3] per call, wrapping to
        // intConstants[9] once it passes screenWidth * intConstants[5] + intConstants[9].
        World.scrollOffset += MainMenu.intConstants[3];
        if (World.scrollOffset > GameView.screenWidth * MainMenu.intConstants[5] + MainMenu.intConstants[9]) {
            World.scrollOffset = MainMenu.intConstants[9];
        }
        for (int i = MainMenu.intConstants[2]; i < this.items.length; ++i) {
            this.items[i].tick();
        }
        new SelectionResult();
        final SelectionResult tickResult;
        // The scroller's answer replaces the selection only while it is held or has moved; the
        // index is narrowed to a byte.
        if ((tickResult = this.cursor.resolveSelection()).held || tickResult.moved) {
            this.selectedIndex = (byte)tickResult.selectedIndex;
        }
        this.cursor.stepAnimation();
        tickResult.getClass();
        // When the selection equals intConstants[14], no input keeps focus.
        if (this.selectedIndex == MainMenu.intConstants[14]) {
            for (int j = MainMenu.intConstants[2]; j < this.items.length; ++j) {
                this.items[j].focused = (MainMenu.intConstants[2] != 0);
            }
        }
    }
}
