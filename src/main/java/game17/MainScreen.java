/*
 * Runs a setup screen where the player types a name and picks an entry from classLabels and one
 * from variantLabels, previews the pick with three layered sprites, and on confirmation hands the
 * name, the column and a looked-up value to PacketSender. Every numeric setting comes from a byte
 * table decoded in the static initializer, so initEncodedTable must run before initConstants, and
 * both must run before the lookup tables are built or any instance exists. Focus, column and row
 * are static fields shared by checkKeys, onResult, show and paint: input and callbacks change
 * them, and paint reads them each frame to choose sprites, labels and highlights.
 */
package game17;

/**
 * Acts as its own Callback: the menu items built in the constructor report back through onResult,
 * and onEvent receives key codes for the name field.
 */
public final class MainScreen extends GameScreen3 implements Callback {
	private MenuItem upperButton;
	private MenuItem lowerButton;
	/**
	 * Name entry field; static, so every MainScreen shares it and each construction replaces it.
	 */
	private static TextEntryField menuPanel;
	/**
	 * Selected column: indexes classLabels, rowOffsets, cursorTable and the outer dimension of
	 * layoutTable, so it must stay below each of their lengths.
	 */
	private static int columnIndex;
	/**
	 * Selected row within the column; indexes variantLabels[columnIndex] and
	 * layoutTable[columnIndex].
	 */
	private static int rowIndex;

	/**
	 * Per column, the Session.cellTables index of the sprite drawn first, the bottom layer.
	 */
	private static int[] rowOffsets;
	/**
	 * Per column, the Session.cellTables index of the middle sprite layer.
	 */
	private static int[] cursorTable;
	/**
	 * Per column and row, the Session.cellTables index of the top sprite layer; onResult sends
	 * this value rather than the raw row index.
	 */
	private static int[][] layoutTable;

	/**
	 * Instance initializers run after the static block, so constants is already filled when this
	 * reads it.
	 */
	private int inputState = constants[0];
	/**
	 * Focused menu row: 0 is the name field, constants[7] the column selector and constants[3] the
	 * row selector, as checkKeys and paint test it.
	 */
	private static int menuIndex;

	/**
	 * Created by getInstance on first use; the public constructor can still build more instances,
	 * each of which resets the shared static fields.
	 */
	private static MainScreen instance;

	private static String encodedTable;
	private static int[] constants;
	static {
		// Order matters: initConstants parses the string this call produces, and every table below
		// indexes constants.
		initEncodedTable();
		initConstants();

		// layoutTable gets constants[3] rows of constants[19] entries; show keeps columnIndex and
		// rowIndex inside these bounds by taking the frame count modulo the same two constants.
		int[][] layoutTbl = new int[constants[3]][];
		int idx = constants[0];
		int[] entry0 = new int[constants[19]];
		entry0[constants[0]] = constants[40];
		entry0[constants[7]] = constants[12];
		entry0[constants[3]] = constants[41];
		entry0[constants[20]] = constants[42];
		layoutTbl[idx] = entry0;
		
		idx = constants[7];
		int[] entry1 = new int[constants[19]];
		entry1[constants[0]] = constants[3];
		entry1[constants[7]] = constants[43];
		entry1[constants[3]] = constants[44];
		entry1[constants[20]] = constants[45];
		layoutTbl[idx] = entry1;
		
		layoutTable = layoutTbl;
		
		int[] rowOffsetTable = new int[constants[3]];
		rowOffsetTable[constants[0]] = constants[46]; 
		rowOffsetTable[constants[7]] = constants[0]; 
		rowOffsets = rowOffsetTable;

        int[] cursorTbl = new int[constants[3]];
        cursorTbl[constants[0]] = constants[34];
        cursorTbl[constants[7]] = constants[7];
        cursorTable = cursorTbl;
	}

	public static MainScreen getInstance() {
		if (instance == null) {
			instance = new MainScreen();
		}
		return instance;
	}

	public MainScreen() {
		// When the screen width equals constants[1], the panel is sized constants[1] by
		// constants[2] and sits at the top; otherwise it is sized constants[4] by constants[5],
		// with the vertical offset measured against constants[6]. Both x offsets come from the
		// leftover width divided by constants[3].
		if (Clock.screenWidth == constants[1]) {
			Session.setPanelSize(constants[1], constants[2]);
			Session.panelX = (Clock.screenWidth - constants[1]) / constants[3];
			Session.panelY = constants[0];
		} else {
			Session.setPanelSize(constants[4], constants[5]);
			Session.panelX = (Clock.screenWidth - constants[4]) / constants[3];
			Session.panelY = (Clock.screenHeight - constants[6]) / constants[3];
		}

		columnIndex = constants[7];
		menuPanel = new TextEntryField();
		menuPanel.initialText = StringTable2.nameLabel;
		menuPanel.boxWidth = constants[8];
		menuPanel.originX = Session.panelX + constants[9];
		// Overrides the line above: the box is shifted from the panel's left edge by
		// panelWidth/constants[3] minus boxWidth/constants[3], the same formula paint reapplies
		// every frame.
		menuPanel.originX = Session.panelX + Session.panelWidth / constants[3] - menuPanel.boxWidth / constants[3];
		menuPanel.originY = Session.panelY + constants[10];
		// The width changes here after originX was computed, so on this layout the box takes its
		// matching position only once paint recomputes originX.
		if (Clock.screenWidth == constants[1]) {
			menuPanel.boxWidth = constants[11];
		}
		menuPanel.boxHeight = constants[12];
		menuPanel.repaint = constants[7] != 0;
		menuPanel.setInputMode(constants[0]);
		
		columnIndex = constants[7];
		rowIndex = constants[0];

		// Soft targets inherited from GameScreen3; each MenuItem gets this screen as callback plus
		// its own id, which arrives later in onResult.
		leftTarget = new MenuItem(StringTable2.confirmLabel, this, constants[13], null);

		centerTarget = new MenuItem(StringTable2.backLabel, this, constants[14], null);

		// Both selector buttons share one x; the upper sits constants[16]+constants[17] below the
		// panel top, the lower twice constants[16].
		int xRight = Session.panelX + Session.panelWidth / constants[3] - GameScreen3.cellWidth / constants[3];
		int yUpper = Session.panelY + constants[16] + constants[17];

		upperButton = new MenuItem("", this, constants[15], null, xRight, yUpper);

		int yLower = Session.panelY + constants[16] + constants[16];

		lowerButton = new MenuItem("", this, constants[18], null, xRight, yLower);

		rightTarget = menuPanel.cursor;
	}

	@Override
	public final void onEnter() {
		// Advances scrollOffset by constants[7]; once the sum would exceed
		// screenWidth*constants[20]+constants[8] it restarts at constants[8] instead of growing.
		Session.scrollOffset = Session.scrollOffset + constants[7] > Clock.screenWidth * constants[20]
		        + constants[8]
		        ? constants[8]
		        : Session.scrollOffset + constants[7];
		
		// Only touch screens at least constants[21] wide move the three soft targets to a row
		// constants[12] above the bottom edge, spread around screenWidth/constants[3] by
		// constants[22], constants[23] and constants[24].
		if (Clock.touchScreen) {
			if (Clock.screenWidth >= constants[21]) {
				if (centerTarget != null) {
					centerTarget.x = Clock.screenWidth / constants[3]
					        - constants[22];
					centerTarget.y = Clock.screenHeight
					        - constants[12];
				}
				if (leftTarget != null) {
					leftTarget.x = Clock.screenWidth / constants[3]
					        - constants[23];
					leftTarget.y = Clock.screenHeight
					        - constants[12];
				}
				if (rightTarget != null) {
					rightTarget.x = Clock.screenWidth / constants[3]
					        + constants[24];
					rightTarget.y = Clock.screenHeight
					        - constants[12];
				}
			}
		}
		if (lowerButton != null) {
			lowerButton.trigger();
		}
		if (upperButton != null) {
			upperButton.trigger();
		}
	}

	@Override
	public final void paint(ScaledGraphics g) {
	    // Any exception while drawing is caught and discarded, so an out-of-range index ends that
	    // frame's drawing early instead of propagating.
	    try {
            Clock.clearScreen(g);
            ScreenPainter.drawBox(Session.panelX, Session.panelY, Session.panelWidth, Session.panelHeight, g);

            // Row spacing for focus markers and labels; the constants[1]-wide layout uses
            // constants[30] instead of constants[29].
            int rowHeight = constants[29];
            if (Clock.screenWidth == constants[1]) {
                rowHeight = constants[30];
            }

            // These lookups need columnIndex below constants[3] and rowIndex below constants[19];
            // anything else throws and the catch skips the rest of the frame.
            int cellA = layoutTable[columnIndex][rowIndex];
            int cellB = rowOffsets[columnIndex];
            int cellC = cursorTable[columnIndex];

            CellTable cellTableA = Session.cellTables[cellA];
            CellTable cellTableB = Session.cellTables[cellB];
            CellTable cellTableC = Session.cellTables[cellC];

            int baseX = Clock.screenWidth / constants[3];
            int baseY = Session.panelY + constants[31];

            // Layers are drawn B, C, then A, so A lands on top. For each,
            // attackOffsets[constants[0]][k] gives the cell index at position constants[0], an x
            // shift at constants[7] and a y shift at constants[3] that is subtracted; the chosen
            // cell's offsetX and offsetY are then added.
            TileSprites.drawFrame(g, cellTableB.cells[Unit.attackOffsets[constants[0]][constants[7]][constants[0]]].frame, 
                    baseX + Unit.attackOffsets[constants[0]][constants[7]][constants[7]] 
                            + cellTableB.cells[Unit.attackOffsets[constants[0]][constants[7]][constants[0]]].offsetX, 
                    baseY - Unit.attackOffsets[constants[0]][constants[7]][constants[3]] 
                            + cellTableB.cells[Unit.attackOffsets[constants[0]][constants[7]][constants[0]]].offsetY, constants[0], constants[0]);
            TileSprites.drawFrame(g, cellTableC.cells[Unit.attackOffsets[constants[0]][constants[3]][constants[0]]].frame, 
                    baseX + Unit.attackOffsets[constants[0]][constants[3]][constants[7]] 
                            + cellTableC.cells[Unit.attackOffsets[constants[0]][constants[3]][constants[0]]].offsetX, 
                    baseY - Unit.attackOffsets[constants[0]][constants[3]][constants[3]] 
                            + cellTableC.cells[Unit.attackOffsets[constants[0]][constants[3]][constants[0]]].offsetY, constants[0], constants[0]);
            TileSprites.drawFrame(g, cellTableA.cells[Unit.attackOffsets[constants[0]][constants[0]][constants[0]]].frame, 
                    baseX + Unit.attackOffsets[constants[0]][constants[0]][constants[7]] 
                            + cellTableA.cells[Unit.attackOffsets[constants[0]][constants[0]][constants[0]]].offsetX, 
                    baseY - Unit.attackOffsets[constants[0]][constants[0]][constants[3]] 
                            + cellTableA.cells[Unit.attackOffsets[constants[0]][constants[0]][constants[0]]].offsetY, constants[0], constants[0]);

            // Only the focused row gets markers: one frame on each side, the left nudged right and
            // the right nudged left by constants[7] whenever frameCount % constants[35] exceeds
            // constants[20], so they pulse toward each other. Rows after the first get an extra
            // constants[32] of vertical space.
            if (!Clock.touchScreen) {
                int i = constants[0];
                while (i < StringTable2.menuLabels.length) {
                    if (menuIndex == i) {
                        int y = i > 0 ? constants[32] : constants[0];
                        TileSprites.drawFrame(g,
                                constants[33],
                                Session.panelX
                                        + constants[34]
                                        + (Clock.frameCount % constants[35] > constants[20] ? constants[7] : constants[0]),
                                Session.panelY + constants[36] + i * rowHeight + y,
                                constants[3], Tables.levels);
                        TileSprites.drawFrame(g,
                                constants[33],
                                Session.panelX + Session.panelWidth
                                        - constants[37]
                                        - (Clock.frameCount % constants[35] > constants[20] ? constants[7] : constants[0]),
                                Session.panelY + constants[36] + i * rowHeight + y,
                                constants[0], Tables.levels);
                    }
                    
                    ++i;
                }
            }
            
            // Touch mode writes the current labels into the buttons and lets them draw themselves;
            // key mode draws plain frames and text instead.
            if (Clock.touchScreen) {
                upperButton.label = StringTable2.classLabels[columnIndex];
                upperButton.paint(g);
                lowerButton.label = StringTable2.variantLabels[columnIndex][rowIndex];
                lowerButton.paint(g);
            } else {
                ScreenPainter.drawButtonFrame(upperButton.x, upperButton.y,
                        upperButton.width, upperButton.height, g);
                // The focused selector is filled with accentColor and its frame is drawn again,
                // because the fill would otherwise cover the outline.
                if (menuIndex == constants[7]) {
                    g.setColor(ScreenPainter.accentColor);
                    g.fillRect(upperButton.x, upperButton.y,
                            upperButton.width, upperButton.height);
                    ScreenPainter.drawButtonFrame(upperButton.x,
                            upperButton.y, upperButton.width,
                            upperButton.height, g);
                }

                ScreenPainter.drawButtonFrame(lowerButton.x, lowerButton.y,
                        lowerButton.width, lowerButton.height, g);
                if (menuIndex == constants[3]) {
                    g.setColor(ScreenPainter.accentColor);
                    g.fillRect(lowerButton.x, lowerButton.y,
                            lowerButton.width, lowerButton.height);
                    ScreenPainter.drawButtonFrame(lowerButton.x,
                            lowerButton.y, lowerButton.width,
                            lowerButton.height, g);
                }

                BitmapFont.defaultFont.drawText(g, StringTable2.classLabels[columnIndex],
                        Session.panelX + constants[38],
                        Session.panelY + constants[39] + rowHeight, constants[3]);
                // The variant label sits rowHeight shifted left by constants[7] below the offset,
                // where the class label uses rowHeight itself.
                BitmapFont.defaultFont.drawText(g, StringTable2.variantLabels[columnIndex][rowIndex],
                        Session.panelX + constants[38],
                        Session.panelY + constants[39] + (rowHeight << constants[7]),
                        constants[3]);
            }

            // Repositioning every frame keeps the name field aligned after any width change made
            // following construction.
            menuPanel.originX = Session.panelX + Session.panelWidth / constants[3] - menuPanel.boxWidth / constants[3];
            menuPanel.originY = Session.panelY + constants[10];
            menuPanel.placeholder = StringTable2.nameLabel;
            menuPanel.drawFocused(g);

            super.paint(g);
            g.setColor(constants[0]);
        } catch (Exception localException) {
        }
	}

	@Override
	public final void checkKeys() {
		// keyPressed[constants[3]] moves focus back and keyPressed[constants[25]] forward,
		// wrapping across menuLabels: going below zero lands on length minus constants[7], going
		// past the end returns to constants[0].
		if (Clock.keyPressed[constants[3]]) {
			menuIndex = menuIndex - constants[7] < 0 ? StringTable2.menuLabels.length - constants[7]
			        : menuIndex - constants[7];
		}
		
		if (Clock.keyPressed[constants[25]]) {
			menuIndex = menuIndex + constants[7] >= StringTable2.menuLabels.length ? constants[0]
			        : menuIndex + constants[7];
		}
		
		// With the name field focused, its cursor becomes the right soft target and the field
		// advances one tick; the column row clears that target and the row row leaves it
		// unchanged.
		if (menuIndex == 0) {
			rightTarget = menuPanel.cursor;
			menuPanel.tick();
		}
		
		// keyPressed[constants[19]] and keyPressed[constants[26]] cycle columnIndex through
		// classLabels with wraparound; classLabels.length must match layoutTable's outer length
		// for paint's lookups to stay in range.
		if (menuIndex == constants[7]) {
			if (Clock.keyPressed[constants[19]]) {
				columnIndex = columnIndex - constants[7] < 0 ? StringTable2.classLabels.length - constants[7]
				        : columnIndex - constants[7];
			}
			
			if (Clock.keyPressed[constants[26]]) {
				columnIndex = columnIndex + constants[7] > StringTable2.classLabels.length - constants[7] ? constants[0]
				        : columnIndex + constants[7];
			}
			
			rightTarget = null;
		}
		
		// rowIndex wraps using variantLabels[constants[0]].length for every column and is not
		// reset when the column changes, so every column's variant list needs at least that many
		// entries.
		if (menuIndex == constants[3]) {
			if (Clock.keyPressed[constants[19]]) {
				rowIndex = rowIndex - constants[7] < 0 ? StringTable2.variantLabels[constants[0]].length - constants[7]
				        : rowIndex - constants[7];
			}
			if (Clock.keyPressed[constants[26]]) {
				rowIndex = rowIndex + constants[7] > StringTable2.variantLabels[constants[0]].length - constants[7] ? constants[0]
				        : rowIndex + constants[7];
			}
		}
		// A pointer press inside the band starting constants[27] in and constants[28] down from
		// the panel corner, GameScreen3.baseX tall, returns focus to the name field.
		if (Clock.pointerPressed) {
			if (Clock.isPointerIn(Session.panelX + constants[27],
			        Session.panelY + constants[28], Session.panelWidth
			                - constants[27], GameScreen3.baseX)) {
				menuIndex = constants[0];
			}
		}
		super.checkKeys();
		// Clearing keys and pointer after the inherited handler makes each press count for one
		// tick only.
		Clock.clearKeys();
		Clock.clearPointer();
	}

	@Override
	public final void onEvent(int i) {
		// Every key code goes to the name field, whichever row has focus.
		menuPanel.handleKey(i);
	}

	private static int sentinel;

	// Decodes the packed constant table; the last two bytes hold a checksum of the result.
	private static String decodeBytes(byte[] table) {
		// Each output byte mixes the input byte, a position value (i*13 kept to one byte) and two
		// key bytes chosen by position modulo 16: XOR with the first two, then subtract the second
		// key byte, wrapping modulo 256.
		byte[] key = new byte[]{};
		int len = table.length - 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			int k1 = (i * 13) & 0xFF;
			int k2 = key[(i * 7 + 3) & 0x0F] & 0xFF;
			int k3 = key[i & 0x0F] & 0xFF;
			result[i] = (byte)((((table[i] & 0xFF) ^ k1 ^ k2) - k3) & 0xFF);
		}
		// Rolling hash over the decoded bytes with multiplier 31, kept to 16 bits; decoded bytes 1
		// then 2 take it 0, 1, 33.
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
		}
		// The stored checksum is big-endian in the final two bytes, so 0x00 then 0x21 reads as 33;
		// a mismatch yields an empty string rather than a partial result.
		int expected = ((table[len] & 0xFF) << 8) | (table[len + 1] & 0xFF);
		if (checksum != expected) {
			return "";
		}
		try {
			// Decoded bytes are read as UTF-8; an encoding error also falls back to the empty
			// string.
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}


	@Override
	public final void show() {
		// Column and row start from the frame count modulo layoutTable's two dimensions, so each
		// show begins at a varying pick that is always a valid table index.
		columnIndex = Clock.frameCount % constants[3];
		rowIndex = Clock.frameCount % constants[19];
		super.show();
	}

	@Override
	public final void onResult(int i, Object result) {
		// 8000 sends the typed name, the column and the layoutTable value of the current cell;
		// 8001 opens the home screen when LevelSelectScreen already has levels and
		// LevelSelectScreen otherwise.
		switch (i) {
			case 8000 :
				PacketSender.getInstance().sendStringTwoInts(menuPanel.getText(), columnIndex, layoutTable[columnIndex][rowIndex]);
				return;
			case 8001 :
				if (LevelSelectScreen.getInstance().hasLevels) {
					Clock.homeScreen.show();
					return;
				}
				LevelSelectScreen.getInstance().show();
				return;
			// Focuses the column selector and steps the column back by constants[7], wrapping
			// below zero to classLabels.length minus constants[7].
			case 8002 :
				inputState = constants[7];
				menuIndex = constants[7];
				if (inputState == menuIndex) {
					columnIndex = columnIndex - constants[7] < 0 ? StringTable2.classLabels.length - constants[7]
					        : columnIndex - constants[7];
				}
				
				return;
			// Focuses the row selector and steps the row forward by constants[7], wrapping to
			// constants[0] past the last index of variantLabels[constants[0]].
			case 8003 :
				inputState = constants[3];
				menuIndex = constants[3];
				if (inputState == menuIndex) {
					rowIndex = rowIndex + constants[7] > StringTable2.variantLabels[constants[0]].length - constants[7] ? constants[0]
					        : rowIndex + constants[7];
				}
		}
	}

    private static void initEncodedTable() {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        // Of these 200 bytes, decodeBytes decodes the first 198 and checks the last two as the
        // checksum.
        byte[] raw = new byte[200];
        raw[0] = 14;
        raw[1] = -105;
        raw[2] = -44;
        raw[3] = -102;
        raw[4] = 79;
        raw[5] = 96;
        raw[6] = 16;
        raw[7] = 31;
        raw[8] = 119;
        raw[9] = 1;
        raw[10] = -94;
        raw[11] = -93;
        raw[12] = 3;
        raw[13] = -11;
        raw[14] = -107;
        raw[15] = -87;
        raw[16] = -36;
        raw[17] = 71;
        raw[18] = 36;
        raw[19] = 74;
        raw[20] = 57;
        raw[21] = 70;
        raw[22] = 64;
        raw[23] = 45;
        raw[24] = -89;
        raw[25] = -13;
        raw[26] = -68;
        raw[27] = 115;
        raw[28] = 123;
        raw[29] = 37;
        raw[30] = -26;
        raw[31] = 5;
        raw[32] = -82;
        raw[33] = 55;
        raw[34] = 116;
        raw[35] = 5;
        raw[36] = -81;
        raw[37] = -64;
        raw[38] = -80;
        raw[39] = 1;
        raw[40] = -105;
        raw[41] = 97;
        raw[42] = 2;
        raw[43] = 84;
        raw[44] = 43;
        raw[45] = 21;
        raw[46] = 117;
        raw[47] = 87;
        raw[48] = 126;
        raw[49] = -25;
        raw[50] = 68;
        raw[51] = 110;
        raw[52] = -33;
        raw[53] = -112;
        raw[54] = -32;
        raw[55] = -25;
        raw[56] = 71;
        raw[57] = -111;
        raw[58] = -13;
        raw[59] = -109;
        raw[60] = 27;
        raw[61] = 69;
        raw[62] = 34;
        raw[63] = 26;
        raw[64] = 78;
        raw[65] = -41;
        raw[66] = -75;
        raw[67] = 100;
        raw[68] = 15;
        raw[69] = -96;
        raw[70] = -48;
        raw[71] = 67;
        raw[72] = 55;
        raw[73] = -63;
        raw[74] = -30;
        raw[75] = -59;
        raw[76] = -53;
        raw[77] = -75;
        raw[78] = -14;
        raw[79] = 44;
        raw[80] = 30;
        raw[81] = -121;
        raw[82] = -28;
        raw[83] = -10;
        raw[84] = 63;
        raw[85] = 112;
        raw[86] = 0;
        raw[87] = 110;
        raw[88] = -25;
        raw[89] = -15;
        raw[90] = -79;
        raw[91] = -13;
        raw[92] = -69;
        raw[93] = -27;
        raw[94] = -27;
        raw[95] = 123;
        raw[96] = 14;
        raw[97] = 119;
        raw[98] = 52;
        raw[99] = -70;
        raw[100] = 72;
        raw[101] = 0;
        raw[102] = 112;
        raw[103] = 61;
        raw[104] = -113;
        raw[105] = 33;
        raw[106] = 66;
        raw[107] = 67;
        raw[108] = 83;
        raw[109] = -43;
        raw[110] = -75;
        raw[111] = -55;
        raw[112] = -72;
        raw[113] = 39;
        raw[114] = 4;
        raw[115] = 106;
        raw[116] = -102;
        raw[117] = -48;
        raw[118] = -96;
        raw[119] = 13;
        raw[120] = -58;
        raw[121] = 81;
        raw[122] = 18;
        raw[123] = 19;
        raw[124] = -125;
        raw[125] = 5;
        raw[126] = 69;
        raw[127] = 25;
        raw[128] = -6;
        raw[129] = 23;
        raw[130] = 84;
        raw[131] = 26;
        raw[132] = -7;
        raw[133] = -67;
        raw[134] = -45;
        raw[135] = -98;
        raw[136] = -76;
        raw[137] = 68;
        raw[138] = -29;
        raw[139] = -34;
        raw[140] = 70;
        raw[141] = 117;
        raw[142] = 21;
        raw[143] = 44;
        raw[144] = -101;
        raw[145] = 100;
        raw[146] = -92;
        raw[147] = -54;
        raw[148] = -1;
        raw[149] = -90;
        raw[150] = -64;
        raw[151] = -83;
        raw[152] = 39;
        raw[153] = -88;
        raw[154] = -14;
        raw[155] = -13;
        raw[156] = -5;
        raw[157] = -23;
        raw[158] = 37;
        raw[159] = 121;
        raw[160] = 46;
        raw[161] = -122;
        raw[162] = -12;
        raw[163] = -6;
        raw[164] = 47;
        raw[165] = -21;
        raw[166] = 48;
        raw[167] = 125;
        raw[168] = 23;
        raw[169] = -93;
        raw[170] = -126;
        raw[171] = -125;
        raw[172] = -85;
        raw[173] = -98;
        raw[174] = -11;
        raw[175] = -119;
        raw[176] = -2;
        raw[177] = 90;
        raw[178] = -60;
        raw[179] = -86;
        raw[180] = 95;
        raw[181] = -12;
        raw[182] = 96;
        raw[183] = 77;
        raw[184] = -57;
        raw[185] = 120;
        raw[186] = 82;
        raw[187] = 83;
        raw[188] = -101;
        raw[189] = -3;
        raw[190] = -123;
        raw[191] = -39;
        raw[192] = -50;
        raw[193] = 104;
        raw[194] = 20;
        raw[195] = 90;
        raw[196] = -113;
        raw[197] = 55;
        raw[198] = -10;
        raw[199] = 19;
        encodedTable = decodeBytes(raw);
    }

    // Packs every four chars of the decoded table into one int.
    private static void initConstants() {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        String table = encodedTable;
        int count = table.length() / 4;
        constants = new int[count];
        // Chars are packed four at a time, high to low, so chars 0, 0, 1, 2 give (1<<8)|2 = 258;
        // trailing chars beyond a multiple of four are ignored.
        for (int j = 0; j < count; j++) {
            constants[j] = (table.charAt(j * 4) << 24) | (table.charAt(j * 4 + 1) << 16) | (table.charAt(j * 4 + 2) << 8) | table.charAt(j * 4 + 3);
        }
    }
}
