/*
 * A Player subclass that draws and animates one placed tile; each instance is bound to a TileDef
 * from the shared tileDefs table. Its static block decodes textTable into numberTable with the
 * same checksum-checked decode as GameUtils, and draw and tickFrame read their constants from that
 * table. Unless team is nonzero, draw chooses by def.kind between a single fixed frame and a
 * three-part figure built from World.grids and Player.frameTable2, then overlays the current
 * animation frame and the label. While no animation is set, tickFrame picks one from
 * World.animations based on the player's state and the world tile. resetAnimations clears the
 * animation on every World.units entry so the choice is made again.
 */
package game8;

public final class TileSprite extends Player {

	/**
	 * Shared definitions that the constructor indexes with defIndex; the table must be filled
	 * before any TileSprite is built.
	 */
	public static TileDef[] tileDefs;

	/**
	 * Taken from tileDefs at construction; draw returns early when it is null.
	 */
	public TileDef def;

	/**
	 * Read only by opaqueGuard.
	 */
	private static int opaqueFlag;

	// Decoded int constants
	private static int[] numberTable;

	// Encoded source of the int table
	private static String textTable;

	static {
		initStringTables();
		// Runs after initStringTables, because it packs textTable.
		initNumberTable();
	}

	private static void initStringTables() {
		opaqueGuard();
		byte[] blob = {
		};
		textTable = decodeText(blob);
	}

	private static void initNumberTable() {
		opaqueGuard();
		String blob = textTable;
		// As in GameUtils, four chars pack into one int with the high byte first, and one to three
		// leftover chars are dropped.
		int count = blob.length() / 4;
		numberTable = new int[count];
		for (int i = 0; i < count; i++) {
			numberTable[i] = (blob.charAt(i * 4) << 24) | (blob.charAt(i * 4 + 1) << 16) | (blob.charAt(i * 4 + 2) << 8) | blob.charAt(i * 4 + 3);
		}
	}

	/**
	 * Returns an empty string when the 16-bit hash of the decoded bytes differs from the blob's
	 * last two bytes.
	 */
	private static String decodeText(byte[] blob) {
		opaqueGuard();
		int len = blob.length - 2;
		byte[] result = new byte[len];
		int checksum = 0;

		// placeholder key
		byte[] decodeKey = {
			(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
			(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
			(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
			(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00
		};

		for (int k = 0; k < len; k++) {
			int ch = ((int) blob[k] & 0xFF) ^ ((k * 13) & 0xFF);
			ch = (ch ^ (decodeKey[((k * 7) + 3) & 0xF] & 0xFF));
			ch -= decodeKey[k & 0xF] & 0xFF;
			result[k] = (byte) (ch & 0xFF);
		}
		for (int k = 0; k < len; k++) {
			// Computes h = h*31 + byte, masked to 16 bits.
			checksum = ((checksum * 31) + (result[k] & 0xFF)) & 0xFFFF;
		}
		int expected = ((int) blob[len] & 0xFF) << 8 | (blob[len + 1] & 0xFF);
		if (checksum != expected) {
			return "";

		} else {
			try {
				// The charset-name constructor throws only for an unknown charset name, so
				// malformed bytes do not reach the catch.
				return new String(result, 0, len, "UTF-8");
			} catch (Exception ex) {
				return "";
			}
		}
	}

	/**
	 * flags becomes state, which draw compares with numberTable[14] to hide the tile; defIndex
	 * must lie within tileDefs.
	 */
	public TileSprite(int id, int flags, int x, int y, int defIndex) {
		super();
		posX = x;
		posY = y;
		state = flags;
		def = tileDefs[defIndex];
	}

	@Override
	public final void draw(ScaledCanvas canvas) {
		opaqueGuard();
		// A tile that is off screen or in state numberTable[14] draws nothing.
		if (isOnScreen() && (state != numberTable[14])) {
			// A nonzero team hands all drawing to Player.draw, which skips the tile-specific art
			// and the label.
			if (team != 0) {
				super.draw(canvas);
				return;
			}
			if (def == null) {
				return;
			}
			// Three kinds each draw one fixed frame and return without a label. When this tile is
			// the player's holding, marker frame numberTable[16] is drawn above it first, lifted
			// by groupId.
			if (def.kind == numberTable[15]) {
				if ((Player.getInstance().holding != null) && (Player.getInstance().holding.equals(this))) {
					SpriteFrame.drawFrame(canvas, numberTable[16], posX, posY - groupId - numberTable[3], numberTable[0], numberTable[17]);
				}
				SpriteFrame.drawFrame(canvas, numberTable[18], posX, posY, numberTable[0], numberTable[17]);
				// The first of these kinds also prints World2.profileId above its frame, placed
				// using the serif font's glyph height.
				BitmapFont.fontLarge.drawString(canvas, String.valueOf(World2.profileId), posX, ((posY - numberTable[7]) - numberTable[5]) - BitmapFont.fontSerif.getGlyphHeight(), numberTable[5]);
				return;
			} else if (def.kind == numberTable[19]) {
				if ((Player.getInstance().holding != null) && (Player.getInstance().holding.equals(this))) {
					SpriteFrame.drawFrame(canvas, numberTable[16], posX, posY - groupId - numberTable[3], numberTable[0], numberTable[17]);
				}
				SpriteFrame.drawFrame(canvas, numberTable[20], posX, posY, numberTable[0], numberTable[17]);
				return;
			} else if (def.kind == numberTable[21]) {
				if ((Player.getInstance().holding != null) && (Player.getInstance().holding.equals(this))) {
					SpriteFrame.drawFrame(canvas, numberTable[16], posX, posY - groupId - numberTable[3], numberTable[0], numberTable[17]);
				}
				SpriteFrame.drawFrame(canvas, numberTable[22], posX, posY, numberTable[0], numberTable[17]);
				return;
			}
			// All other kinds are built from three parts, each a cell taken from the World.grids
			// entry named by one of the def's part indices.
			CellGrid grid1 = World.grids[def.firstPartIndex];
			CellGrid grid2 = World.grids[def.secondPartIndex];
			CellGrid grid3 = World.grids[def.thirdPartIndex];
			// For each part p, frameTable2[baseX][p] gives the cell index plus x and y offsets,
			// and the cell's own offsetX and offsetY are added to them.
			if (facing2 == numberTable[3]) {
				SpriteFrame.drawFrame(canvas, grid1.cells[Player.frameTable2[baseX][numberTable[0]][numberTable[0]]].image, posX + Player.frameTable2[baseX][numberTable[0]][numberTable[3]] + grid1.cells[Player.frameTable2[baseX][numberTable[0]][numberTable[0]]].offsetX, posY - Player.frameTable2[baseX][numberTable[0]][numberTable[5]] + grid1.cells[Player.frameTable2[baseX][numberTable[0]][numberTable[0]]].offsetY, numberTable[0], numberTable[0]);
				SpriteFrame.drawFrame(canvas, grid2.cells[Player.frameTable2[baseX][numberTable[3]][numberTable[0]]].image, posX + Player.frameTable2[baseX][numberTable[3]][numberTable[3]] + grid2.cells[Player.frameTable2[baseX][numberTable[3]][numberTable[0]]].offsetX, posY - Player.frameTable2[baseX][numberTable[3]][numberTable[5]] + grid2.cells[Player.frameTable2[baseX][numberTable[3]][numberTable[0]]].offsetY, numberTable[0], numberTable[0]);
				SpriteFrame.drawFrame(canvas, grid3.cells[Player.frameTable2[baseX][numberTable[5]][numberTable[0]]].image, posX + Player.frameTable2[baseX][numberTable[5]][numberTable[3]] + grid3.cells[Player.frameTable2[baseX][numberTable[5]][numberTable[0]]].offsetX, posY - Player.frameTable2[baseX][numberTable[5]][numberTable[5]] + grid3.cells[Player.frameTable2[baseX][numberTable[5]][numberTable[0]]].offsetY, numberTable[0], numberTable[0]);
			} else {
				SpriteFrame.drawFrame(canvas, grid1.cells[Player.frameTable2[baseX][numberTable[0]][numberTable[0]]].image, posX - Player.frameTable2[baseX][numberTable[0]][numberTable[3]] - grid1.cells[Player.frameTable2[baseX][numberTable[0]][numberTable[0]]].offsetX, posY - Player.frameTable2[baseX][numberTable[0]][numberTable[5]] + grid1.cells[Player.frameTable2[baseX][numberTable[0]][numberTable[0]]].offsetY, numberTable[5], numberTable[23]);
				SpriteFrame.drawFrame(canvas, grid2.cells[Player.frameTable2[baseX][numberTable[3]][numberTable[0]]].image, posX - Player.frameTable2[baseX][numberTable[3]][numberTable[3]] - grid2.cells[Player.frameTable2[baseX][numberTable[3]][numberTable[0]]].offsetX, posY - Player.frameTable2[baseX][numberTable[3]][numberTable[5]] + grid2.cells[Player.frameTable2[baseX][numberTable[3]][numberTable[0]]].offsetY, numberTable[5], numberTable[23]);
				SpriteFrame.drawFrame(canvas, grid3.cells[Player.frameTable2[baseX][numberTable[5]][numberTable[0]]].image, posX - Player.frameTable2[baseX][numberTable[5]][numberTable[3]] - grid3.cells[Player.frameTable2[baseX][numberTable[5]][numberTable[0]]].offsetX, posY - Player.frameTable2[baseX][numberTable[5]][numberTable[5]] + grid3.cells[Player.frameTable2[baseX][numberTable[5]][numberTable[0]]].offsetY, numberTable[5], numberTable[23]);
			}
			// Overlays frame hitCount of the current animation; a negative hitCount hides the
			// overlay.
			if ((hitCount >= 0) && (sprite != null) && team == 0) {
				SpriteFrame.drawFrame(canvas, sprite.frames[hitCount].image, posX + sprite.frames[hitCount].offsetX, posY + sprite.frames[hitCount].offsetY, numberTable[0], numberTable[6]);
				// The frame advances only on ticks divisible by numberTable[5] and only while draw
				// runs, so an off-screen tile's animation stands still. Wrapping to numberTable[0]
				// after the last frame makes it loop.
				if (Clock.tick % numberTable[5] == 0) {
					hitCount += numberTable[3];
					if (hitCount >= sprite.frames.length) {
						hitCount = numberTable[0];
					}
				}
			}
			// A held tile's label is offset by numberTable[2] instead of numberTable[6], and the
			// marker frame is drawn above it.
			if ((Player.getInstance().holding != null) && (Player.getInstance().holding.equals(this))) {
				BitmapFont.fontCondensed.drawStringShadow(canvas, def.label, posX, ((posY - groupId) - BitmapFont.fontSerif.getGlyphHeight()) - numberTable[2], numberTable[5], BitmapFont.fontOutline);
				SpriteFrame.drawFrame(canvas, numberTable[16], posX, posY - groupId - numberTable[5], numberTable[0], numberTable[17]);
				return;
			}
			BitmapFont.fontCondensed.drawStringShadow(canvas, def.label, posX, ((posY - groupId) - numberTable[6]) - BitmapFont.fontSerif.getGlyphHeight(), numberTable[5], BitmapFont.fontOutline);
		}
	}

	@Override
	public final void tickFrame() {
		opaqueGuard();
		// An animation is chosen only while sprite is null, and it stays until resetAnimations
		// clears it. super.tickFrame runs on every call either way.
		if (sprite == null) {
			// A lookup from the player's effects.index to a tile kind, numberTable[2] entries
			// long; effects.index must fall inside that length.
			byte[] grid = new byte[numberTable[2]];
			grid[numberTable[0]] = (byte)numberTable[1];
			grid[numberTable[3]] = (byte)numberTable[4];
			grid[numberTable[5]] = (byte)numberTable[4];
			grid[numberTable[6]] = (byte)numberTable[7];
			grid[numberTable[8]] = (byte)numberTable[7];
			grid[numberTable[9]] = (byte)numberTable[10];
			grid[numberTable[11]] = (byte)numberTable[10];
			// This branch needs the player's tileRow within [numberTable[4], numberTable[7]] and a
			// positive effects index whose kind equals def.kind.
			if ((Player.getInstance().tileRow >= numberTable[4]) && (Player.getInstance().tileRow <= numberTable[7])
					&& (Player.getInstance().effects.index > 0) && (grid[Player.getInstance().effects.index] == def.kind)) {
				// With something carried, animation numberTable[12] is chosen only when
				// carried.index + numberTable[3] equals carried.items.length. Otherwise sprite
				// stays null and the check repeats on later ticks. With nothing carried, animation
				// numberTable[13] is used.
				if (Player.getInstance().carried != null) {
					if ((Player.getInstance().carried != null) && (Player.getInstance().carried.index + numberTable[3] == Player.getInstance().carried.items.length)) {
						sprite = World.animations[numberTable[12]];
						hitCount = numberTable[0];
					}
				} else {
					sprite = World.animations[numberTable[13]];
					hitCount = numberTable[0];
				}
			} else {
				// Otherwise the tile from World.getTileAt, read after World.clearTiles, is
				// compared with def.kind. On a match, the same carried-count test picks
				// numberTable[12] or numberTable[13], and numberTable[13] is used when nothing is
				// carried. On a mismatch, nothing is set.
				World.clearTiles();
				byte tile = World.getTileAt();
				if ((Player.getInstance().carried != null) || (tile != def.kind)) {
					if ((Player.getInstance().carried != null) && (tile == def.kind)) {
						if (Player.getInstance().carried.index + numberTable[3] == Player.getInstance().carried.items.length) {
							sprite = World.animations[numberTable[12]];
						} else {
							sprite = World.animations[numberTable[13]];
						}
						hitCount = numberTable[0];
					}
				} else {
					sprite = World.animations[numberTable[13]];
					hitCount = numberTable[0];
				}
			}
		}
		super.tickFrame();
	}

	/**
	 * Every World.units element is cast to TileSprite, so the list must hold only TileSprites.
	 * Clearing sprite lets the next tickFrame choose again, and hitCount is reset to
	 * numberTable[1].
	 */
	public static void resetAnimations() {
		opaqueGuard();
		for (int i = numberTable[0]; i < World.units.size(); i++) {
			TileSprite m;
			(m = (TileSprite) World.units.elementAt(i)).sprite = null;
			m.hitCount = numberTable[1];
		}
	}

	/**
	 * An int compared with itself is never unequal, so the body never runs.
	 */
	private static void opaqueGuard() {
		if (opaqueFlag != opaqueFlag) {
			int copy = opaqueFlag;
		}
	}
}
