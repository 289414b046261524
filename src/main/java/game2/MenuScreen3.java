/*
 * Runs a menu screen that lays out a boxed title and a list of items, draws them each frame and
 * turns key and pointer input into a selected row. activate sizes and positions the menu from the
 * screen size, redraws Player.seed, resets World state and builds two buttons. onTick, updateTurn
 * and draw then share the menu rectangle and selectedIndex3 that activate set. Most offsets, key
 * indices and some colors come from a static int table unpacked at class load.
 */
package game2;

public final class MenuScreen3 extends GameScreen4 implements Listener {
	private static String storeName;
	private static String constantData;

	private int selectedIndex3 = constants[0];
	private int menuX;
	private int menuY;
	private int menuWidth;
	private int menuHeight;
	private static int guard;
	private static int[] constants;

	@Override
	public final void activate() {
		if (guard != guard) {
			int value = guard;
		}
		World.viewHeight = GameCanvas.screenHeight;
		// The stage is chosen before Player.seed is redrawn below, so unless the current stage
		// equals table entry 1, it uses the seed left from earlier.
		GameCanvas.setStage(GameCanvas.stage == constants[1] ? constants[2] : Player.seed);
		super.activate();
		if (World.overlay != null) {
			World.overlay = null;
		}
		// currentTimeMillis is positive, so the remainder is 0 to 8 and fits a byte; two of those
		// values are then replaced by table entry 5.
		Player.seed = (byte) (System.currentTimeMillis() % 9);
		if (Player.seed == constants[3] || Player.seed == constants[4]) {
			Player.seed = (byte) constants[5];
		}
		World.setEnabled(constants[6] != 0);
		World.timer = constants[7];
		this.menuWidth = constants[8];
		this.menuHeight = constants[9];
		// One exact screen width or a short screen gets the alternate menu size, which must be set
		// before menuX and menuY are derived from it.
		if (GameCanvas.screenWidth == constants[10] || GameCanvas.screenHeight <= constants[11]) {
			this.menuWidth = constants[12];
			this.menuHeight = constants[13];
		}
		// Screen size and menu size are divided by the same table entry, so the origin follows
		// both; short screens then lift the menu further.
		this.menuX = GameCanvas.screenWidth / constants[1] - this.menuWidth / constants[1];
		this.menuY = GameCanvas.screenHeight / constants[1] - this.menuHeight / constants[1];
		if (GameCanvas.screenHeight <= constants[14]) {
			this.menuY -= constants[15];
		}
		// On first run the continue button gets an empty label; it is passed this screen, while
		// the new-game button is passed GameCanvas.instance.
		this.opponent = new Button(GameCanvas.isFirstRun ? "" : StringTable.continueText, this, constants[16], null);
		this.fighter = new Button(StringTable.newGameText, GameCanvas.instance, constants[17], null);
		this.selectedIndex3 = constants[0];
		if (!GameCanvas.isFirstRun) {
			this.selectedIndex3 = constants[2];
		}
		if (GameCanvas.isFirstRun && GameCanvas.screenWidth >= constants[18]) {
			this.opponent.x = GameCanvas.screenWidth / constants[1] - constants[19];
			this.fighter.x = GameCanvas.screenWidth / constants[1] + constants[20];
			this.opponent.y = this.fighter.y = GameCanvas.screenHeight - constants[21];
		}
	}

	public static void saveSetting(int i) {
		if (guard != guard) {
			int value = guard;
		}
		RMS.save(storeName, i);
	}

	@Override
	public final void handleMessage(int i, Object o) {
		if (guard != guard) {
			int value = guard;
		}
		switch (i) {
			// Only code 1000 acts; other codes are ignored. The store is reset before screens are
			// rebuilt, and activation comes last, so it runs on whatever GameCanvas.screen holds
			// after chooseLevel.
			case 1000 : {
				GameCanvas.activeDialog = null;
				RMS.reset();
				GameCanvas.initScreens();
				LevelSelectScreen.chooseLevel(constants[2]);
				GameCanvas.screen.activate();
			}
		}
	}

	@Override
	public final void onTick() {
		if (guard != guard) {
			int value = guard;
		}
		World.timer += constants[6];
		// The timer wraps back to its start value from activate once it passes a bound that grows
		// with screen width.
		if (World.timer > GameCanvas.screenWidth * constants[32] + constants[7]) {
			World.timer = constants[7];
		}
		super.onTick();
	}

	// Decodes an obfuscated string; yields "" when the trailing checksum does not match
	private static String decodeString9(byte[] encrypted) {
		if (guard != guard) {
			int value = guard;
		}
		int len = encrypted.length - 2;
		byte[] decrypted = new byte[len];
		byte[] k = new byte[]{};

		for (int i = 0; i < len; i++) {
			int e = encrypted[i] & 0xFF;
			int subtle = (i * 13) & 0xFF;
			int ki = k[(i * 7 + 3) & 15] & 0xFF;
			int temp = (e ^ subtle ^ ki) - (k[i & 15] & 0xFF);
			decrypted[i] = (byte) (temp & 0xFF);
		}

		int sum = 0;
		for (int i = 0; i < len; i++) {
			sum = (sum * 31 + (decrypted[i] & 0xFF)) & 0xFFFF;
		}

		int checksum = ((encrypted[len] & 0xFF) << 8) | (encrypted[len + 1] & 0xFF);
		if (sum != checksum) {
			return "";
		}

		try {
			return new String(decrypted, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public final void draw(ScaledGraphics g) {
		if (guard != guard) {
			int value = guard;
		}
		g.setColor(constants[2]);
		g.fillRect(constants[2], constants[2], GameCanvas.screenWidth, GameCanvas.screenHeight);
		GameCanvas.paintBackground(g);
		ScreenRenderer.drawBox(this.menuX, this.menuY, this.menuWidth, this.menuHeight, g);
		g.setColor(ScreenRenderer.baseX);
		// The title pill is filled, then outlined with identical geometry so the outline sits on
		// top; both calls must change together.
		g.fillRoundRect(GameCanvas.centerX - BitmapFont.fontO.measureWidth(StringTable.titleText) / constants[1]
				- constants[22], this.menuY + constants[23], BitmapFont.fontO.measureWidth(StringTable.titleText)
						+ constants[24], constants[25], constants[4], constants[4]);
		g.setColor(ScreenRenderer.shadowColor);
		g.drawRoundRect(GameCanvas.centerX - BitmapFont.fontO.measureWidth(StringTable.titleText) / constants[1]
				- constants[22], this.menuY + constants[23], BitmapFont.fontO.measureWidth(StringTable.titleText)
						+ constants[24], constants[25], constants[4], constants[4]);
		BitmapFont.fontO.drawText(g, StringTable.titleText, GameCanvas.centerX, this.menuY + constants[22], constants[1]);
		final String[] items = StringTable.menuItems;
		int startY = this.menuY + constants[26];

		// Rows are spaced by table entry 19, the same step updateTurn divides by to map a pointer
		// Y back to a row.
		for (int row = constants[2]; row < items.length; ++row) {
			g.setColor(ScreenRenderer.baseX);
			g.fillRect(this.menuX + constants[15], startY + row * constants[19],
					this.menuWidth - constants[27], constants[28]);
			g.setColor(constants[29]);
			g.drawRect(this.menuX + constants[15], startY + row * constants[19],
					this.menuWidth - constants[27], constants[28]);
			// The selected row is painted again over the normal row, in the highlight colors.
			if (row == this.selectedIndex3) {
				g.setColor(ScreenRenderer.shadowColor);
				g.fillRect(this.menuX + constants[15], startY + row * constants[19],
						this.menuWidth - constants[27], constants[28]);
				g.setColor(constants[30]);
				g.drawRect(this.menuX + constants[15], startY + row * constants[19],
						this.menuWidth - constants[27], constants[28]);
			}
			BitmapFont.fontF.drawText(g, items[row], this.menuX + this.menuWidth / constants[1],
					startY + row * constants[19] + constants[31], constants[1]);
		}
		super.draw(g);
		ScreenRenderer.drawSlots(g, this.partner, this.opponent, this.fighter);
	}

	@Override
	public final void updateTurn() {
		if (guard != guard) {
			int value = guard;
		}
		if (GameCanvas.keysPressed[constants[1]] || GameCanvas.keysPressed[constants[5]]
				|| GameCanvas.keysPressed[constants[4]] || GameCanvas.keysPressed[constants[31]]) {
			// Any of the four listed keys flips the choice: an index of 0 becomes table entry 6,
			// and any other index becomes entry 2.
			this.selectedIndex3 = ((this.selectedIndex3 == 0) ? constants[6] : constants[2]);
		}
		if (GameCanvas.pointerHeld && GameCanvas.contains(this.menuX + constants[15], this.menuY + constants[33],
				this.menuWidth - constants[15], constants[34])) {
			if (GameCanvas.pointerTapped) {
				// If the touch area starts at Y 120 and rows are 30 apart, pointerY 175 gives (175
				// - 120) / 30 = 1.
				this.selectedIndex3 = (GameCanvas.pointerY - (this.menuY + constants[33])) / constants[19];
			}
			// The message goes out whenever the pointer is held inside the area, tapped or not,
			// with the same code given to the continue button.
			this.handleMessage(constants[16], null);
		}
		super.updateTurn();
		// Flags are cleared only after super.updateTurn, so the base class still sees this frame's
		// input.
		GameCanvas.resetFlags();
	}

	private static void initStrings() {
		if (guard != guard) {
			int value = guard;
		}
		storeName = decodeString9(new byte[]{});
		constantData = decodeString9(new byte[] {-63, 116, -26, -39, 115, -106, -89, -65, 84, -105, -21, 14, 124, -21, 54, -114, 46, 101, -39, -77, 14, 7, -54, -122, 4, -89, 59, -96, -116, 59, 6, -31, 94, 21, -119, 98, -34, -9, 58, 26, -98, -9, 75, -84, 26, 122, -42, 46, -114, 7, 57, -42, -82, -89, 87, 28, -28, 7, -101, -6, -20, 91, -90, 0, 94, -11, 105, 38, 51, 93, 90, 60, -108, 93, -85, 76, 59, -18, -114, 78, -18, -57, -41, -61, 78, 71, -11, 12, 68, 103, -5, 65, 76, -5, 70, 118, 30, 85, -55, 92, 30, 55, -6, -112, 116, -73, 11, -107, -100, -53, 22, -60, 78, 5, -7, -114, -18, -25, 42, 122, 36, -57, 91, -48, -84, 27, -26, 26, 126, 108, -32, 47, -66, 21, -62, 58, 124, 85, -77, -116, -4, 107, -82, 14, -82, -27, 86, 54, -114, -121, 25, 12, -124, 39, -59, 72, -70});
	}

	// Packs every four chars of the decoded data into one int
	private static void initConstants() {
		if (guard != guard) {
			int value = guard;
		}
		String s = constantData;
		int count = s.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
					| s.charAt(i * 4 + 3);
		}
	}

	static {
		// initStrings must run first because initConstants reads constantData; each instance's
		// selectedIndex3 initializer then finds the table filled.
		initStrings();
		initConstants();
	}
}
