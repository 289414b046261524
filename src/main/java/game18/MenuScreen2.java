package game18;

/**
 * Form screen with a scrollable list of text input fields and their labels.
 * <p>Key presses move the selection between fields and touch selects the
 * field under the pointer. Action 1 passes the field texts to
 * {@link PacketSender#sendSevenStrings} and loads the next screen.
 */
public final class MenuScreen2 extends GameScreen implements ActionListener {
    /**
     * Builds the labels, the initial field texts and the input fields,
     * laid out one per row in the centre of the screen.
     * Only the first field starts visible.
     */
    public MenuScreen2()
    {
      String[] arrayDefault1 = new String[constants[1]];
		  arrayDefault1[constants[2]] = MenuScreen2.labelSlot2;
		  arrayDefault1[constants[3]] = MenuScreen2.labelSlot3;
		  arrayDefault1[constants[4]] = MenuScreen2.labelSlot4;
		  arrayDefault1[constants[5]] = MenuScreen2.labelSlot5;
		  arrayDefault1[constants[6]] = MenuScreen2.labelSlot6;
		  arrayDefault1[constants[7]] = MenuScreen2.labelSlot7;
		  arrayDefault1[constants[8]] = MenuScreen2.labelSlot8;
		  arrayDefault1[constants[0]] = MenuScreen2.labelSlot0;
		this.labels = arrayDefault1;
    String[] arrayDefault2 = new String[constants[1]];
		  arrayDefault2[constants[2]] = "";
      arrayDefault2[constants[3]] = "";
      arrayDefault2[constants[4]] = "";
      arrayDefault2[constants[5]] = "";
      arrayDefault2[constants[6]] = "";
      arrayDefault2[constants[7]] = "";
		  arrayDefault2[constants[8]] = "";
		  arrayDefault2[constants[0]] = "";
		this.hints = arrayDefault2;
		this.selector = new Scroller();
		MenuScreen2.instance = this;
		this.left = GameCanvas.centerX - constants[9];
		this.top = constants[10];
		this.width = constants[11];
		this.height = GameCanvas.screenHeight - constants[12];
		this.listHeight = this.width - constants[12];
		this.originY = GameCanvas.centerX - this.listHeight / constants[4];
		for (int i = constants[2]; i < this.items.length; ++i) {
			this.items[i] = new TextInputField();
			this.items[i].title = this.labels[i];
			this.items[i].x = this.originY;
			this.items[i].y = (i + constants[3]) * constants[13];
			this.items[i].width = this.listHeight;
			this.items[i].height = GameScreen.offsetX + constants[4];
			this.items[i].visible = (constants[2] != 0);
			this.items[i].setInputMode(constants[5]);
			this.items[i].setText(this.hints[i]);
			if (i == 0) {
                this.items[i].visible = (constants[3] != 0);
			}
		}
		this.centerItem = new MenuItem(StringTable.screenTitle, this, constants[3], null);
	}

    /**
     * Resets the scroller.
     */
	@Override
	public final void show() {
		super.show();
		this.selector.reset();
	}

    /**
     * Passes the key code on to every visible field.
     */
	@Override
	public final void onKeyEvent(final int code) {
		super.onKeyEvent(code);
		for (int i = constants[2]; i < this.items.length; ++i) {
			if (this.items[i].visible) {
				this.items[i].handleKey(code);
			}
		}
	}


	/**
	 * Draws the backdrop, the frame, the title, the labels and the fields.
	 */
	@Override
	public final void render(final ScaledGraphics g) {
		g.setColor(constants[2]);
		g.fillRect(constants[2], constants[2], GameCanvas.screenWidth, GameCanvas.screenHeight);
		GameCanvas.renderBackdrop(g);
		Renderer2.drawSelectedBox(this.left, this.top, this.width, this.height, g);
		BitmapFont.fontSetF.drawText(g, StringTable.screenTitle, GameCanvas.centerX, this.top + constants[10], constants[4]);
		this.selector.configure(this.labels.length, constants[13], this.left, this.top + constants[15], this.width, this.height - constants[15], constants[3] != 0, constants[2]);
		this.selector.drawAt(g, this.left, this.top + constants[15], this.width, this.height - constants[15]);
		for (int i = constants[2]; i < this.labels.length; ++i) {
			if (i != this.labels.length - constants[3]) {
                BitmapFont.fontSetJ.drawText(g, this.labels[i], GameCanvas.centerX, (i + constants[3]) * constants[13] - constants[16], constants[4]);
            }
            else {
                BitmapFont.fontSetL.drawText(g, this.labels[i], GameCanvas.centerX, (i + constants[3]) * constants[13] - constants[16], constants[4]);
            }
		}
		for (int i = constants[2]; i < this.items.length; ++i) {
			this.items[i].paintUnfocused(g);
		}
		super.render(g);
	}

    /**
     * Action 1 sends the texts of the first seven fields, clears the
     * pointer flag and loads the next screen.
     */
	@Override
	public final void handleEvent(final int id, final Object data) {
		switch (id) {
		case 1: {
			PacketSender.getInstance().sendSevenStrings(this.items[constants[2]].getText(),this.items[constants[3]].getText(),this.items[constants[4]].getText(),this.items[constants[5]].getText(),this.items[constants[6]].getText(),this.items[constants[7]].getText(),this.items[constants[8]].getText());
			GameCanvas.hasPointerEvents = (constants[2] != 0);
			Game.getLoader().load();
			break;
		}
		}
	}

	/**
	 * Moves the selection with the keys, wrapping at both ends, makes only
	 * the selected field visible and selects the field under a held touch.
	 */
	@Override
	public final void handleInput() {
		if (GameCanvas.consumedFlags[constants[4]]) {
			this.selectedIndex -= constants[3];
			if (this.selectedIndex < 0) {
                this.selectedIndex = this.labels.length;
			}
			this.selector.snapTo(this.selectedIndex * this.selector.cellSize);
		}
		else if (GameCanvas.consumedFlags[constants[1]]) {
			this.selectedIndex += constants[3];
			if (this.selectedIndex > this.labels.length) {
                this.selectedIndex = constants[2];
			}
			this.selector.snapTo(this.selectedIndex * this.selector.cellSize);
		}
		if (GameCanvas.consumedFlags[constants[4]] || GameCanvas.consumedFlags[constants[1]]) {
			GameCanvas.resetCells();
			for (int i = constants[2]; i < this.items.length; ++i) {
				this.items[i].visible = (constants[2] != 0);
			}
			if (this.selectedIndex < this.items.length) {
				this.items[this.selectedIndex].visible = (constants[3] != 0);

			}
            this.selector.snapTo(this.selectedIndex * this.selector.cellSize);
		}
		if (GameCanvas.isTouchIn(this.left, this.top, this.width, this.height) && GameCanvas.touchHeld) {
			for (int i = constants[2]; i < this.items.length; ++i) {
				if (GameCanvas.isTouchIn(this.items[i].x, this.items[i].y, this.items[i].width, this.items[i].height)) {
					this.selectedIndex = i;
				}
			}
		}
		super.handleInput();
		GameCanvas.resetCells();
	}

	/**
	 * Advances the tick counter, the fields and the scroller, and takes the
	 * selection from the scroller while it is touched or snapped.
	 */
	@Override
	public final void onShow() {
					super.onShow();
		if ((Game.ticks += constants[3]) > GameCanvas.screenWidth * constants[5] + constants[9]) {
            Game.ticks = constants[9];
		}
		for (int i = constants[2]; i < this.items.length; ++i) {
			this.items[i].tick();
		}
		ScrollResult result = new ScrollResult();
		if ((result = this.selector.tick()).touching || result.snapped) {
			this.selectedIndex = (byte)result.position;
		}
		this.selector.update();
		if (this.selectedIndex == constants[14]) {
			for (int i = constants[2]; i < this.items.length; ++i) {
				this.items[i].visible = (constants[2] != 0);
			}
		}
	}

    /** Encoded label strings, decoded at class init. */
	private static String labelSlot7;
	private static String labelSlot6;
	private static String labelSlot5;
    /** Input fields of the form. */
	private TextInputField[] items = new TextInputField[MenuScreen2.constants[0]];
    /** Label strings drawn above the fields. */
	private String[] labels;
	private static String labelSlot4;
    /** Width of each input field. */
	private int listHeight;
    /** X coordinate of the input fields, centred on the screen. */
	private int originY;
	private static String labelSlot2;
    /** Scroller for the field list. */
	public Scroller selector;
	private static String labelSlot3;
    /** Numbers decoded from {@link #constantsSource}. */
    private static int[] constants;
    /** Initial texts of the input fields. */
	private String[] hints;
    /** Selected field / scroll position index. */
    private int selectedIndex;
    /** Top of the form frame. */
	private int top;
    /** Height of the form frame. */
	private int height;
    /** Left of the form frame. */
	private int left;
    /** Most recently constructed instance. */
	public static MenuScreen2 instance;
    /** Width of the form frame. */
	private int width;
	private static String labelSlot8;
	private static String labelSlot0;
    /** Encoded source of {@link #constants}. */
	private static String constantsSource;
	static {
		initLabelSlots();
		initConstants();
	}

	private static void initLabelSlots() {
		labelSlot2 = decodeString(new byte[]{});
		labelSlot3 = decodeString(new byte[]{
				125, 46, 85, -65, -86, -6, 111, 0,
				-99, -125, 75, 121, 17, 94, 50, 54,
				-52, 71, -11, 38, -105, -107, -110, -104});
		labelSlot4 = decodeString(new byte[]{});
		labelSlot5 = decodeString(new byte[]{});
		labelSlot6 = decodeString(new byte[]{});
		labelSlot7 = decodeString(new byte[]{});
		labelSlot8 = decodeString(new byte[]{
				6, -88, 77, -114, 117, 97, 8, 1,
				-125, 109, 116, 64, 28, -92, -106, -62,
				88, -95, -37, 38, 73, 93, 111, -87,
				-45, 93, -72, -89, -20, -101, -90, 0,
				78, -96, 8, 3, 93, -61, -117, -24,
				-2, -13, -10, 87, 7, 87, 120, 49,
				87, -40, -35, 26, -27, -11, -107, 25,
				84, -15, 50, -58, -49, 91, -77, 104,
				29, 13, 49});
		labelSlot0 = decodeString(new byte[]{});
		constantsSource = decodeString(new byte[]{});
	}

	/** Packs every four characters of {@link #constantsSource} into one int. */
	private static void initConstants() {
		String raw = constantsSource;
		int len = raw.length() / 4;
		constants = new int[len];
		for (int i = 0; i < len; ++i) {
			constants[i] = raw.charAt(i * 4) << 24 |
					raw.charAt(i * 4 + 1) << 16 |
					raw.charAt(i * 4 + 2) << 8 |
					raw.charAt(i * 4 + 3);
		}
	}

	/**
	 * Decodes an encoded string whose last two bytes hold a checksum.
	 *
	 * @return the decoded text, or an empty string if the checksum does not match
	 */
	private static String decodeString(final byte[] data) {
		int dataLen = data.length - 2;
		byte[] buffer = new byte[dataLen];
		byte[] keyTable = {};
		for (int i = 0; i < dataLen; ++i) {
			buffer[i] = (byte)(((data[i] & 255 ^ i * 13 & 255 ^ keyTable[i * 7 + 3 & 15] & 255) - (keyTable[i & 15] & 255)) & 255);
		}
		int checksum = 0;
		for (int j = 0; j < dataLen; ++j) {
			checksum = checksum * 31 + (buffer[j] & 255) & 65535;
		}
		int expected = (data[dataLen] & 255) << 8 | data[dataLen + 1] & 255;
		if (checksum != expected) {
			return "";
		}
		try {
			return new String(buffer, 0, dataLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
