/*
 * Runs a selection screen with a text header and two cyclable choices, a type index and a slot
 * index, and draws three sprites picked from those choices. A static initializer decodes a byte
 * table into a string, packs it into the int array constants, and builds the lookup arrays from
 * it; nearly every size, key index and coordinate below is read from constants. updateTurn turns
 * key presses into changes of focusIndex and the choices, onEvent handles button events, onTick
 * lays out the buttons, and draw renders from the shared static state. The selection state is
 * static, so all instances share it; getInstance creates one instance lazily and reuses it.
 */
package game2;

// MapScreen：选择画面，包含一个文本输入框和两个可切换的选项（类型和槽位）
// ↑↓切换焦点行，←→切换当前行的选项，并按当前选项绘制三个精灵
public final class MapScreen extends GameScreen4 implements Listener {
	private Button infoPanel;
	private Button detailPanel;
	/**
	 * Reading constants here works because static initialization of the class finishes before any
	 * constructor runs; onEvent later sets it to the row it moves focus to.
	 */
	private int mode = constants[0];
	
	/**
	 * Must be set before initConstants runs, because initConstants reads it without a null check.
	 */
	private static String encodedTable;
	private static int[] constants;
	/**
	 * Record-table indices by type row and slot column; draw and onEvent both read
	 * frameTable[selectedIndex2][selectedSlot].
	 */
	private static int[][] frameTable;
	/**
	 * Indexed by selectedIndex2 in draw to choose the record table of one of the three sprites, as
	 * is frameOffsets below.
	 */
	private static int[] cursorFrames;
	private static int[] frameOffsets;
	/**
	 * Current type choice; it also selects the row of StringTable.slotNames shown for the slot.
	 */
	private static int selectedIndex2;
	private static int selectedSlot;
	private static TextInput header;
	
	/**
	 * Focused row: 0 is the header, constants[7] the type row, constants[3] the slot row; stepping
	 * wraps over StringTable.menuItems.length.
	 */
	private static int focusIndex;
	private static MapScreen instance;
	static {
		// The order matters: constants come from encodedTable, and every array size and entry
		// below is read from constants.
		initEncodedTable();

		initConstants();
		// frameTable, cursorFrames and frameOffsets get constants[3] rows each, and activate takes
		// selectedIndex2 modulo constants[3], so that value stays inside all three.
		frameTable = new int[constants[3]][];
		
		frameTable[constants[0]] = new int[constants[19]];
		frameTable[constants[0]][constants[0]] = constants[40];
		frameTable[constants[0]][constants[7]] = constants[12];
		frameTable[constants[0]][constants[3]] = constants[41];
		frameTable[constants[0]][constants[20]] = constants[42];
		
		frameTable[constants[7]] = new int[constants[19]];
		frameTable[constants[7]][constants[0]] = constants[3];
		frameTable[constants[7]][constants[7]] = constants[43];
		frameTable[constants[7]][constants[3]] = constants[44];
		frameTable[constants[7]][constants[20]] = constants[45];
		
		cursorFrames = new int[constants[3]];
		cursorFrames[constants[0]] = constants[46];
		cursorFrames[constants[7]] = constants[0];
		
		frameOffsets = new int[constants[3]];
		frameOffsets[constants[0]] = constants[34];
		frameOffsets[constants[7]] = constants[7];
	}
	
	private static int unusedGuard;
	public static MapScreen getInstance() {
		if (unusedGuard != unusedGuard) return null;
		if (instance == null)
			instance = new MapScreen();
		return instance;
	}
	
	private static void initEncodedTable() {
		if (unusedGuard != unusedGuard) return;
		byte[] b = new byte[]{
			(byte)0x0E,(byte)0x97,(byte)0xD4,(byte)0x9A,
			(byte)0x4F,(byte)0x60,(byte)0x10,(byte)0x1F,
			(byte)0x77,(byte)0x01,(byte)0xA2,(byte)0xA3,
			(byte)0x03,(byte)0xF5,(byte)0x95,(byte)0xA9,
			(byte)0xDC,(byte)0x47,(byte)0x24,(byte)0x4A,
			(byte)0x39,(byte)0x46,(byte)0x40,(byte)0x2D,
			(byte)0xA7,(byte)0xF3,(byte)0xBC,(byte)0x73,
			(byte)0x7B,(byte)0x25,(byte)0xE6,(byte)0x05,
			(byte)0xAE,(byte)0x37,(byte)0x74,(byte)0x05,
			(byte)0xAF,(byte)0xC0,(byte)0xB0,(byte)0x01,
			(byte)0x97,(byte)0x61,(byte)0x02,(byte)0x54,
			(byte)0x2B,(byte)0x15,(byte)0x75,(byte)0x57,
			(byte)0x7E,(byte)0xE7,(byte)0x44,(byte)0x6E,
			(byte)0xDF,(byte)0x90,(byte)0xE0,(byte)0xE7,
			(byte)0x47,(byte)0x91,(byte)0xF3,(byte)0x93,
			(byte)0x1B,(byte)0x45,(byte)0x22,(byte)0x1A,
			(byte)0x4E,(byte)0xD7,(byte)0xB5,(byte)0x64,
			(byte)0x0F,(byte)0xA0,(byte)0xD0,(byte)0x43,
			(byte)0x37,(byte)0xC1,(byte)0xE2,(byte)0xC5,
			(byte)0xCB,(byte)0xB5,(byte)0xF2,(byte)0x2C,
			(byte)0x1E,(byte)0x87,(byte)0xE4,(byte)0xF6,
			(byte)0x3F,(byte)0x70,(byte)0x00,(byte)0x6E,
			(byte)0xE7,(byte)0xF1,(byte)0xB1,(byte)0xF3,
			(byte)0xBB,(byte)0xE5,(byte)0xE5,(byte)0x7B,
			(byte)0x0E,(byte)0x77,(byte)0x34,(byte)0xBA,
			(byte)0x48,(byte)0x00,(byte)0x70,(byte)0x3D,
			(byte)0x8F,(byte)0x21,(byte)0x42,(byte)0x43,
			(byte)0x53,(byte)0xD5,(byte)0xB5,(byte)0xC9,
			(byte)0xB8,(byte)0x27,(byte)0x04,(byte)0x6A,
			(byte)0x9A,(byte)0xD0,(byte)0xA0,(byte)0x0D,
			(byte)0xC6,(byte)0x51,(byte)0x12,(byte)0x13,
			(byte)0x83,(byte)0x05,(byte)0x45,(byte)0x19,
			(byte)0xFA,(byte)0x17,(byte)0x54,(byte)0x1A,
			(byte)0xF9,(byte)0xBD,(byte)0xD3,(byte)0x9E,
			(byte)0xB4,(byte)0x44,(byte)0xE3,(byte)0xDE,
			(byte)0x46,(byte)0x75,(byte)0x15,(byte)0x2C,
			(byte)0x9B,(byte)0x64,(byte)0xA4,(byte)0xCA,
			(byte)0xFF,(byte)0xA6,(byte)0xC0,(byte)0xAD,
			(byte)0x27,(byte)0xA8,(byte)0xF2,(byte)0xF3,
			(byte)0xFB,(byte)0xE9,(byte)0x25,(byte)0x79,
			(byte)0x2E,(byte)0x86,(byte)0xF4,(byte)0xFA,
			(byte)0x2F,(byte)0xEB,(byte)0x30,(byte)0x7D,
			(byte)0x17,(byte)0xA3,(byte)0x82,(byte)0x83,
			(byte)0xAB,(byte)0x9E,(byte)0xF5,(byte)0x89,
			(byte)0xFE,(byte)0x5A,(byte)0xC4,(byte)0xAA,
			(byte)0x5F,(byte)0xF4,(byte)0x60,(byte)0x4D,
			(byte)0xC7,(byte)0x78,(byte)0x52,(byte)0x53,
			(byte)0x9B,(byte)0xFD,(byte)0x85,(byte)0xD9,
			(byte)0xCE,(byte)0x68,(byte)0x14,(byte)0x5A,
			(byte)0x8F,(byte)0x37,(byte)0xF6,(byte)0x13};

		// decodeString5 gives an empty string when the checksum fails, which would leave constants
		// with zero entries.
		encodedTable = decodeString5(b);
	}
	
	// 每4个字符拼成一个int常量
	private static void initConstants() {
		if (unusedGuard != unusedGuard) return;
		String s = encodedTable;
		// Integer division drops a partial group: a 10-character string gives 2 constants and its
		// last 2 characters are ignored.
		int count = s.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			// Packs four characters big-endian, so characters 0, 0, 1, 2 give (1 << 8) | 2 = 258.
			constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
					| s.charAt(i * 4 + 3);
		}
	}
	
	public MapScreen() {
		// Screens exactly constants[1] wide use one area size pinned to the top; other screens use
		// a second size, offset from the screen size.
		if (GameCanvas.screenWidth == constants[1]) {
			World.setSize(constants[1], constants[2]);
			World.originX = (GameCanvas.screenWidth - constants[1]) / constants[3];
			World.originY = constants[0];
		} else {
			World.setSize(constants[4], constants[5]);
			World.originX = (GameCanvas.screenWidth - constants[4]) / constants[3];
			World.originY = (GameCanvas.screenHeight - constants[6]) / constants[3];
		}
		
		selectedIndex2 = constants[7];
		
		header = new TextInput();
		header.title = StringTable.headerTitle;
		header.width = constants[8];
		header.posX = World.originX + constants[9];
		// This overwrites the posX set just above; draw recomputes it each frame, so a width
		// changed on the next lines is still taken into account.
		header.posX = World.originX + World.areaWidth / constants[3] - header.width / constants[3];
		header.posY = World.originY + constants[10];
		if (GameCanvas.screenWidth == constants[1]) header.width = constants[11];
		header.height = constants[12];
		header.changed = constants[7] != 0;
		header.setInputMode(constants[0]);
		
		selectedIndex2 = constants[7];
		selectedSlot = constants[0];
		fighter = new Button(StringTable.fighterLabel, this, constants[13], null);
		opponent = new Button(StringTable.opponentLabel, this, constants[14], null);
		infoPanel = new Button("", this, constants[15], null,
			World.originX + World.areaWidth / constants[3] - GameScreen4.tileSize / constants[3], World.originY + constants[16] + constants[17]);
		detailPanel = new Button("", this, constants[18], null,
				World.originX + World.areaWidth / constants[3] - GameScreen4.tileSize / constants[3], World.originY + constants[16] + constants[16]);
		// partner points at the header's caretTimer, so onTick moves it along with the other
		// buttons; updateTurn clears and restores it as focus changes.
		partner = header.caretTimer;
	}

	@Override
	public final void onTick() {
		if (unusedGuard != unusedGuard) return;
		// Advances the shared scroll offset each tick and wraps it back to constants[8] once it
		// passes a bound set by the screen width.
		if ((World.scrollOffset += constants[7]) > GameCanvas.screenWidth * constants[20] + constants[8]) World.scrollOffset = constants[8];
		
		// On wide touch screens the three buttons sit along the bottom edge; the null checks are
		// needed because updateTurn sets partner to null while the type row has focus.
		if (GameCanvas.touchMode && GameCanvas.screenWidth >= constants[21]) {
			if (opponent != null) {
				opponent.x = GameCanvas.screenWidth / constants[3] - constants[22];
				opponent.y = GameCanvas.screenHeight - constants[12];
			}
			if (fighter != null) {
				fighter.x = GameCanvas.screenWidth / constants[3] - constants[23];
				fighter.y = GameCanvas.screenHeight - constants[12];
			}
			if (partner != null) {
				partner.x = GameCanvas.screenWidth / constants[3] + constants[24];
				partner.y = GameCanvas.screenHeight - constants[12];
			}
		}

		// Both panels are polled every tick, so a press on either is picked up regardless of
		// focus.
		if (detailPanel != null) detailPanel.tryActivate();
		if (infoPanel != null) infoPanel.tryActivate();
	}
	
	@Override
	public final void draw(ScaledGraphics g) {
		if (unusedGuard != unusedGuard) return;
		// Any exception thrown below ends drawing for this frame without being reported, so
		// super.draw is skipped for that frame.
		try {
			GameCanvas.drawAll(g);
			
			ScreenRenderer.drawBox(World.originX, World.originY, World.areaWidth, World.areaHeight, g);
			
			int textAreaY = constants[29];
			if (GameCanvas.screenWidth == constants[1]) {
				textAreaY = constants[30];
			}
			
			// One entry from frameTable plus per-type entries from cursorFrames and frameOffsets
			// select the three record tables to draw from.
			int m0 = frameTable[selectedIndex2][selectedSlot];
			int m1 = cursorFrames[selectedIndex2];
			int m2 = frameOffsets[selectedIndex2];
			RecordTable sp0 = World.recordTables[m0];
			RecordTable sp1 = World.recordTables[m1];
			RecordTable sp2 = World.recordTables[m2];
			// Sprites are placed relative to the horizontal middle of the screen, given by the
			// screen width divided by constants[3], and a fixed height inside the area.
			int iAdd = GameCanvas.screenWidth / constants[3];
			int iAdd2 = World.originY + constants[31];
			
			// Each sprite takes its record index, x offset and y offset from one row of
			// Unit.frameTable; x adds the record's offsetX, and y subtracts the frame offset
			// before adding offsetY.
			SpriteTable.draw(g, sp1.records[Unit.frameTable[constants[0]][constants[7]][constants[0]]].spriteId, 
					iAdd + Unit.frameTable[constants[0]][constants[7]][constants[7]] + sp1.records[Unit.frameTable[constants[0]][constants[7]][constants[0]]].offsetX, 
					iAdd2 - Unit.frameTable[constants[0]][constants[7]][constants[3]] + sp1.records[Unit.frameTable[constants[0]][constants[7]][constants[0]]].offsetY, 
					constants[0], constants[0]); 
			SpriteTable.draw(g, sp2.records[Unit.frameTable[constants[0]][constants[3]][constants[0]]].spriteId, 
					iAdd + Unit.frameTable[constants[0]][constants[3]][constants[7]] + sp2.records[Unit.frameTable[constants[0]][constants[3]][constants[0]]].offsetX, 
					iAdd2 - Unit.frameTable[constants[0]][constants[3]][constants[3]] + sp2.records[Unit.frameTable[constants[0]][constants[3]][constants[0]]].offsetY, 
					constants[0], constants[0]); 
			// The sprite chosen by the frameTable entry is drawn last, so it covers the two drawn
			// before it.
			SpriteTable.draw(g, sp0.records[Unit.frameTable[constants[0]][constants[0]][constants[0]]].spriteId, 
					iAdd + Unit.frameTable[constants[0]][constants[0]][constants[7]] + sp0.records[Unit.frameTable[constants[0]][constants[0]][constants[0]]].offsetX, 
					iAdd2 - Unit.frameTable[constants[0]][constants[0]][constants[3]] + sp0.records[Unit.frameTable[constants[0]][constants[0]][constants[0]]].offsetY, 
					constants[0], constants[0]);
			if (!GameCanvas.touchMode) {
				for (int i = constants[0]; i < StringTable.menuItems.length; i++) {
					if (focusIndex == i) {
						// Rows after the first get an extra constants[32] vertical offset on top
						// of the row spacing textAreaY.
						int plusY = i > 0 ? constants[32] : constants[0];
						// Cursors on both sides of the focused row shift inward by constants[7]
						// while frameCounter % constants[35] is above constants[20], which makes
						// them pulse.
						SpriteTable.draw(g, constants[33], 
								World.originX + constants[34] + (GameCanvas.frameCounter % constants[35] > constants[20] ? constants[7] : constants[0]), 
								World.originY + constants[36] + i * textAreaY + plusY, 
								constants[3], Icons.cursorAnchor);
						SpriteTable.draw(g, constants[33], 
								World.originX + World.areaWidth - constants[37] - (GameCanvas.frameCounter % constants[35] > constants[20] ? constants[7] : constants[0]), 
								World.originY + constants[36] + i * textAreaY + plusY, 
								constants[0], Icons.cursorAnchor);
					}
				}
			}
			// Touch mode lets the buttons paint their own text; otherwise borders and text are
			// drawn here, and the focused panel is shaded.
			if (GameCanvas.touchMode) {
				infoPanel.text = StringTable.typeNames[selectedIndex2];
				infoPanel.paint(g);
				detailPanel.text = StringTable.slotNames[selectedIndex2][selectedSlot];
				detailPanel.paint(g);
			}
			else {
				ScreenRenderer.drawBorder(infoPanel.x, infoPanel.y, infoPanel.width, infoPanel.height, g);
				// The shading fill covers the first border, so the border is drawn again on top of
				// it.
				if (focusIndex == constants[7]) {
					g.setColor(ScreenRenderer.shadowColor);
					g.fillRect(infoPanel.x, infoPanel.y, infoPanel.width, infoPanel.height);
					ScreenRenderer.drawBorder(infoPanel.x, infoPanel.y, infoPanel.width, infoPanel.height, g);
				}
				
				ScreenRenderer.drawBorder(detailPanel.x, detailPanel.y, detailPanel.width, detailPanel.height, g);
				if (focusIndex == constants[3]) {
					g.setColor(ScreenRenderer.shadowColor);
					g.fillRect(detailPanel.x, detailPanel.y, detailPanel.width, detailPanel.height);
					ScreenRenderer.drawBorder(detailPanel.x, detailPanel.y, detailPanel.width, detailPanel.height, g);
				}
				
				BitmapFont.fontF.drawText(g, StringTable.typeNames[selectedIndex2], World.originX + constants[38], World.originY + constants[39] + textAreaY, constants[3]);
				// The slot text sits one step lower than the type text because textAreaY is
				// shifted left by constants[7].
				BitmapFont.fontF.drawText(g, StringTable.slotNames[selectedIndex2][selectedSlot], World.originX + constants[38], World.originY + constants[39] + (textAreaY<<constants[7]), constants[3]);
			}
			
			header.posX = World.originX + World.areaWidth / constants[3] - header.width / constants[3];
			header.posY = World.originY + constants[10];
			header.hint = StringTable.headerTitle;
			header.paintFocused(g);
			
			super.draw(g);
			g.setColor(constants[0]);
		} catch (Exception e) {}
	}

	@Override
	public final void updateTurn() {
		if (unusedGuard != unusedGuard) return;
		// Up and down keys step focusIndex; going past either end wraps to the other, so with 3
		// menu items stepping below 0 gives 3 - constants[7].
		if (GameCanvas.keyPressed[constants[3]] && (focusIndex -= constants[7]) < 0) focusIndex = StringTable.menuItems.length - constants[7];
		
		if (GameCanvas.keyPressed[constants[25]] && (focusIndex += constants[7]) >= StringTable.menuItems.length) focusIndex = constants[0];

		// Only the header row receives ticks, which keeps its caret timer in partner up to date.
		if (focusIndex == 0) {
			partner = header.caretTimer;
			header.tick();
		}

		if (focusIndex == constants[7]) {  
			// Left and right keys cycle the type through StringTable.typeNames, wrapping at both
			// ends.
			if (GameCanvas.keyPressed[constants[19]] && (selectedIndex2 -= constants[7]) < 0) selectedIndex2 = StringTable.typeNames.length - constants[7];
			if (GameCanvas.keyPressed[constants[26]] && (selectedIndex2 += constants[7]) > StringTable.typeNames.length - constants[7]) selectedIndex2 = constants[0];
			partner = null;
		}

		if (focusIndex == constants[3]) {
			// The slot bound always comes from the first row of slotNames, whatever type is
			// selected.
			if (GameCanvas.keyPressed[constants[19]] && (selectedSlot -= constants[7]) < 0) selectedSlot = StringTable.slotNames[constants[0]].length - constants[7];
			if (GameCanvas.keyPressed[constants[26]] && (selectedSlot += constants[7]) > StringTable.slotNames[constants[0]].length - constants[7]) selectedSlot = constants[0];
		}
		
		// A press inside the header strip moves focus back to the header even when keys moved it
		// elsewhere this turn.
		if (GameCanvas.pointerDown && GameCanvas.isPointerIn(World.originX + constants[27], World.originY + constants[28], World.areaWidth - constants[27], GameScreen4.menuLeft))
			focusIndex = constants[0];

		// Key and flag state are cleared only after the superclass has run, so it still sees this
		// turn's input.
		super.updateTurn();
		GameCanvas.clearKeyStates();
		GameCanvas.resetFlags();
	}
	
	@Override
	public final void onInput(int keyCode) {
		if (unusedGuard != unusedGuard) return;
		// Every key code is passed to the header, whichever row has focus.
		header.handleKey(keyCode);
	}

	// 解码常量表，校验和不符时返回空串
	private static String decodeString5(byte[] encoded) {
		if (unusedGuard != unusedGuard) return null;
		// The last two bytes hold a big-endian 16-bit checksum of the decoded bytes and are not
		// decoded.
		int len = encoded.length - 2;
	    byte[] out = new byte[len];
	    byte[] key = new byte[]{};
	    for (int i = 0; i < len; i++) {
	        int b = encoded[i] & 255;
	        int m = (i * 13) & 255;
	        int k = key[(i * 7 + 3) & 15] & 255;
	        // Each byte is XORed with (i * 13) & 255 and a key byte, then has a second key byte
	        // subtracted.
	        out[i] = (byte)((b ^ m ^ k) - (key[i & 15] & 255));
	    }
	    int h = 0;
	    for (int j = 0; j < len; j++) 
	    	h = (h * 31 + (out[j] & 255)) & 65535;
	    int ch = ((encoded[len] & 255) << 8) | (encoded[len + 1] & 255);
	    if (h != ch) return "";
	    try { 
	    	return new String(out, 0, len, "UTF-8"); 
	    } catch (Exception e) { 
	    	return ""; 
	    }
	}
	
	@Override
	public final void activate() {
		if (unusedGuard != unusedGuard) return;
		// Starts from a pseudo-random choice based on the frame counter; the modulo bounds keep
		// both indices inside frameTable.
		selectedIndex2 = GameCanvas.frameCounter % constants[3];
		selectedSlot = GameCanvas.frameCounter % constants[19];
		super.activate();
	}
	
	@Override
	public final void onEvent(int event, Object obj) {
		if (unusedGuard != unusedGuard) return;
		switch (event) {
			case 8000:
				// Sends the header text, the type index and the frameTable entry for the current
				// choice, not the slot index itself.
				PacketSender.getInstance().sendSelection(header.getContent(), selectedIndex2, frameTable[selectedIndex2][selectedSlot]);
				break;
			case 8001:
				// Goes to the return screen when SelectScreen already has entries; otherwise it
				// activates SelectScreen.
				if (SelectScreen.getInstance().hasEntries) { 
					GameCanvas.returnScreen.show();
				} else {
					SelectScreen.getInstance().activate();
				}
				break;
			case 8002:
				this.mode = constants[7];
				focusIndex = constants[7];
				// mode and focusIndex have just been given the same value, so the type always
				// steps back, wrapping to the last type.
				if (mode == focusIndex)
					if((selectedIndex2 -= constants[7]) < 0) selectedIndex2 = StringTable.typeNames.length - constants[7];
				break;
			case 8003:
				this.mode = constants[3];
				focusIndex = constants[3];
				// The same pattern moves focus to the slot row and steps the slot forward,
				// wrapping to 0 past the end of the first slotNames row.
				if (mode == focusIndex)
					if((selectedSlot += constants[7]) > StringTable.slotNames[constants[0]].length - constants[7]) selectedSlot = constants[0];
				break;
			default:
				break;
		}
	}
}
