/*
 * Shows a framed, scrollable column of text editors, each labelled, and sends their text to the
 * server. The constructor lays out the frame and editor rows from screen size and table entries.
 * handleInput moves a selection index with two keys and moves focus to match. Pointer taps only
 * update the selection. onInput forwards keys to every focused editor. onShow ticks the editors
 * and lets the PlatformMover drive the selection. Message 1 sends seven editor texts through
 * PacketSender and opens the actions screen. Its static block must run before any construction,
 * since field initialisers and the constructor read constants.
 */
package game3;

/**
 * SelectionScreen - screen with a column of labelled text fields.
 */
public final class SelectionScreen extends BaseScreen implements ActionListener {

    /**
     * Set to the most recently constructed screen.
     */
    public static SelectionScreen instance;

    /**
     * Sized from the table, which is ready because class initialisation finishes before this
     * instance initialiser runs.
     */
    private TextEditor[] items = new TextEditor[constants[0]];
    private int left;
    private int width;
    private int itemWidth;
    private int itemHeight;
    
    /**
     * x, top, itemWidth and itemHeight describe the outer frame. left and width describe the
     * editor column inside it.
     */
    private int top;

   

    /**
     * Ranges from 0 to labels.length inclusive under key navigation. Values at or past
     * items.length select no editor.
     */
    private int selectedIndex;
    
    private int x;
    
    
    private String[] labels;
    private String[] hints;
    public PlatformMover list;

    // --- Constructor ---
    public SelectionScreen() {
        // labels and hints share one length, taken from a different entry than the editor count,
        // so the two arrays may differ from items in size.
        labels = new String[constants[1]];
        labels[constants[2]] = label0;
        labels[constants[3]] = label1;
        labels[constants[4]] = label2;
        labels[constants[5]] = label3;
        labels[constants[6]] = label4;
        labels[constants[7]] = label5;
        labels[constants[8]] = label6;
        labels[constants[0]] = label7;

        hints = new String[constants[1]];
        hints[constants[2]] = "";
        hints[constants[3]] = "";
        hints[constants[4]] = "";
        hints[constants[5]] = "";
        hints[constants[6]] = "";
        hints[constants[7]] = "";
        hints[constants[8]] = "";
        hints[constants[0]] = "";

        list = new PlatformMover();

        instance = this;

        x = GameScreen.screenCenterX - constants[9];
        top = constants[10];
        itemWidth = constants[11];
        itemHeight = GameScreen.screenHeight - constants[12];

        // The editor column is narrower than the frame by the same table entry subtracted from the
        // screen height for itemHeight.
        width = itemWidth - constants[12];
        left = GameScreen.screenCenterX - width / constants[4];

        for (int i = constants[2]; i < items.length; i++) {
            items[i] = new TextEditor();
            items[i].initialText = labels[i];
            items[i].left = left;
            // Row pitch is constants[13], the same pitch render uses for labels and passes to the
            // list as its tile size.
            items[i].top = (i + constants[3]) * constants[13];
            items[i].width = width;
            items[i].height = BaseScreen.baseX + constants[4];
            // Every editor first takes one table flag, then the first editor takes a second one.
            // This lets index 0 start focused differently from the rest.
            items[i].focused = constants[2] != 0;
            items[i].setInputMode(constants[5]);
            items[i].setText(hints[i]);
            if (i == 0) {
                items[i].focused = constants[3] != 0;
            }
        }

        // Registers this screen as the listener for the title widget, which is how onMessage
        // receives its ids.
        secondTarget = new Widget(Strings.screenTitle, this, constants[3], null);
    }

    // --- Methods ---

    @Override
    public final void show() {
        super.show();
        // Resets list scrolling each time the screen is shown, so an old offset does not carry
        // over.
        list.reset();
    }

    @Override
    public final void onInput(int key) {
        super.onInput(key);
        for (int i = constants[2]; i < items.length; i++) {
            if (items[i].focused) {
                // Several editors can be focused at once, and each receives the same key.
                items[i].handleKey(key);
            }
        }
    }

    @Override
    public final void render(Graphics2 g) {
        g.setColor(constants[2]);
        g.fillRectTile(constants[2], constants[2], GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.render(g);
        UiRenderer.drawButtonFrame(x, top, itemWidth, itemHeight, g);
        Fonts.BitmapFont.drawText(g, Strings.screenTitle, GameScreen.screenCenterX, top + constants[10], constants[4]);

        // The list is reconfigured every render from the current label count. The clip set just
        // after limits drawing to the frame below its header band.
        list.configure(labels.length, constants[13], x, top + constants[15], itemWidth, itemHeight - constants[15], constants[3] != 0, constants[2]);
        list.applyBoundsTo(g, x, top + constants[15], itemWidth, itemHeight - constants[15]);

        for (int i = constants[2]; i < labels.length; i++) {
            if (i != labels.length - constants[3]) {
                // Drawn at the editor row's y minus constants[16], so each label sits that many
                // pixels above its editor. The last label uses the bold renderer.
                Fonts.BodyFont.drawText(g, labels[i], GameScreen.screenCenterX, (i + constants[3]) * constants[13] - constants[16], constants[4]);
            } else {
                Fonts.BoldTextRenderer.drawText(g, labels[i], GameScreen.screenCenterX, (i + constants[3]) * constants[13] - constants[16], constants[4]);
            }
        }

        for (int i = constants[2]; i < items.length; i++) {
            items[i].paint(g);
        }

        // Drawn last so the base screen's widgets sit over the editors.
        super.render(g);
    }

    @Override
    public final void onMessage(int msgId, Object arg) {
        switch (msgId) {
            case 1:
                // Indices from constants[2] to constants[8] pick seven editors in order. The items
                // array must hold at least as many as the largest of them.
                PacketSender.getInstance().sendSevenStrings(
                	items[constants[2]].getText(), items[constants[3]].getText(), items[constants[4]].getText(), items[constants[5]].getText(),
                	items[constants[6]].getText(), items[constants[7]].getText(), items[constants[8]].getText());
                GameScreen.flagT = constants[2] != 0;
                World.actions().show();
                break;
        }
    }

    @Override
    public final void handleInput() {
        // Key up and key down each step the index by constants[3]. Up wraps to labels.length, down
        // wraps to constants[2], and each scrolls the list so the row is at selectedIndex times
        // the tile size.
        if (GameScreen.keyDispatched[constants[4]]) {
            selectedIndex -= constants[3];
            if (selectedIndex < 0) {
                selectedIndex = labels.length;
            }
            list.scrollTo(selectedIndex * list.tileSize);
        } else if (GameScreen.keyDispatched[constants[1]]) {
            selectedIndex += constants[3];
            if (selectedIndex > labels.length) {
                selectedIndex = constants[2];
            }
            list.scrollTo(selectedIndex * list.tileSize);
        }

        // Focus is rebuilt only on these key presses: every editor is cleared, then the selected
        // one is set if it exists.
        if (GameScreen.keyDispatched[constants[4]] || GameScreen.keyDispatched[constants[1]]) {
            GameScreen.clearFlags();
            for (int i = constants[2]; i < items.length; i++) {
                items[i].focused = constants[2] != 0;
            }
            if (selectedIndex < items.length) {
                items[selectedIndex].focused = constants[3] != 0;
            }
            list.scrollTo(selectedIndex * list.tileSize);
        }

        // A tap inside the frame selects the last editor whose bounds contain it. Focus stays as
        // it was until a later key press.
        if (GameScreen.isTouchInside(x, top, itemWidth, itemHeight) && GameScreen.pointerActive) {
            for (int i = constants[2]; i < items.length; i++) {
                if (GameScreen.isTouchInside(items[i].left, items[i].top, items[i].width, items[i].height)) {
                    selectedIndex = i;
                }
            }
        }

        super.handleInput();
        GameScreen.clearFlags();
    }

    @Override
    public final void onShow() {
        super.onShow();
        // worldTimer advances by constants[3] per call and restarts at constants[9] once it passes
        // screenWidth times constants[5] plus constants[9].
        if ((World.worldTimer += constants[3]) > GameScreen.screenWidth * constants[5] + constants[9]) {
            World.worldTimer = constants[9];
        }
        for (int i = constants[2]; i < items.length; i++) {
            items[i].tick();
        }

        MoveResult result = new MoveResult();
        result = list.computeMove();
        if (result.airborne || result.active) {
            // The (byte) cast keeps only the low eight bits of targetIndex, so values outside -128
            // to 127 wrap.
            selectedIndex = (byte) result.targetIndex;
        }
        list.step();

        result.getClass();
        // When the list settles on the index equal to constants[14], all editors lose focus.
        if (selectedIndex == constants[14]) {
            for (int i = constants[2]; i < items.length; i++) {
                items[i].focused = constants[2] != 0;
            }
        }
    }
    
    private static String opaqueTable;
	private static int[] constants;

	// Unpacks four chars per int from the packed constant table
	private static void initConstants() {
		String packed = opaqueTable;
		// The group count rounds down, so leftover characters are dropped; a table of 10
		// characters yields 2 ints.
		int n = packed.length() / 4;
		constants = new int[n];
		for (int i = 0; i < n; ++i) {
			int c0 = (int) packed.charAt(i * 4);
			int c1 = (int) packed.charAt(i * 4 + 1);
			int c2 = (int) packed.charAt(i * 4 + 2);
			int c3 = (int) packed.charAt(i * 4 + 3);
			// Each int packs four chars big-endian: chars 0, 0, 2, 1 give 2<<8 | 1 = 513.
			constants[i] = c0 << 24 | c1 << 16 | c2 << 8 | c3;
		}
	}

	private static final String decodeString(byte[] input) {
		// The last two bytes are a big-endian checksum and are not decoded. Input needs at least
		// those two bytes, or the output array length is negative.
		int len = input.length - 2;
		byte[] key = {};
		byte[] out = new byte[len];
		for (int i = 0; i < len; ++i) {
			out[i] = (byte) (input[i] & 255 ^ i * 13 & 255);
			out[i] = (byte) (out[i] & 255 ^ key[i * 7 + 3 & 15] & 255);
			out[i] = (byte) (out[i] - (key[i & 15] & 255));
		}
		int checksum = 0;
		for (int i = 0; i < len; ++i) {
			// Rolling hash held to 16 bits. A mismatch with the stored pair returns an empty
			// string rather than the decoded text.
			checksum = (checksum * 31 + (out[i] & 255)) & 65535;
		}
		int expected = ((input[len] & 255) << 8 | (input[len + 1] & 255));
		if (checksum != expected)
			return "";
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		// Every label and the constant table are decoded once, when the class is initialised.
		label0 = decodeString(
			new byte[] { });
		label1 = decodeString(
			new byte[] { 125, 46, 85, -65, -86, -6, 111, 0, -99, -125, 75, 121, 17, 94, 50, 54, -52, 71, -11, 38, -105, -107, -110,
				-104 });
		label2 = decodeString(
			new byte[] { });
		label3 = decodeString(
			new byte[] { });
		label4 = decodeString(
			new byte[] { });
		label5 = decodeString(
			new byte[] { });
		label6 = decodeString(
			new byte[] { 6, -88, 77, -114, 117, 97, 8, 1, -125, 109, 116, 64, 28, -92, -106, -62, 88, -95, -37, 38, 73, 93,
				111, -87, -45, 93, -72, -89, -20, -101, -90, 0, 78, -96, 8, 3, 93, -61, -117, -24, -2, -13, -10, 87, 7, 87,
				120, 49, 87, -40, -35, 26, -27, -11, -107, 25, 84, -15, 50, -58, -49, 91, -77, 104, 29, 13, 49 });
		label7 = decodeString(
			new byte[] { });
		opaqueTable = decodeString(
			new byte[] { });
	}

	/**
	 * Plain static fields with no initialisers, so the static block below is the only place that
	 * sets them.
	 */
	private static String label0;
	private static String label1;
	private static String label2;
	private static String label3;
	private static String label4;
	private static String label5;
	private static String label6;
	private static String label7;

	static {
		// Strings must be decoded before initConstants reads opaqueTable.
		initStrings();
		initConstants();
	}
	
}
