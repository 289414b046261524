/*
 * A world actor that takes its SpriteInfo from the static infos table and picks an effect to play
 * based on the shared player Unit. The static block decodes encodedTable before initConstants
 * unpacks it into constants, which every instance method reads. update, while owner is null,
 * compares the player's action phase, animation frame and sequence, or else the current World zone
 * kind, against info.kind, then sets owner to one of two World.effects entries and restarts
 * actionTimer. render draws a fixed sprite for three special kinds, or a three-part figure from
 * World.grids, then advances the owner effect's frames and draws the label. resetAll clears the
 * effect on every actor in World.actors.
 */
package game19;

public final class SpriteActor extends Unit {

	/**
	 * Must be filled before any SpriteActor is built, since the constructor indexes it directly.
	 */
	public static SpriteInfo[] infos;
	private static int[] constants;
	public SpriteInfo info;
	private static String encodedTable;
	private static int tamperGuard;

	static {
		initEncodedTable();
		initConstants();
	}

	/**
	 * Same scheme as GameUtil's decodeString: XOR and subtract with key bytes, then a 16-bit
	 * times-31 hash checked against the last two bytes, with "" returned on mismatch.
	 */
	private static String decodeString(byte[] data) {
		if (tamperGuard != tamperGuard) {
			int guard = tamperGuard;
		}
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		// placeholder key
		byte[] key = new byte[16];
		for (int i = 0; i < length; i++) {
			int key1 = key[i * 7 + 3 & 0x0F] & 0xFF;
			int key2 = key[i & 0x0F] & 0xFF;
			int b = data[i] & 0xFF;
			int perturb = (i * 13) & 0xFF;
			int enc = (b ^ perturb ^ key1) - key2;
			decoded[i] = (byte) enc;
		}
		int seed = 0;
		for (int i = 0; i < length; i++) {
			seed = (seed * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
		}
		int checksum = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
		if (seed != checksum) {
			return "";
		}
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initEncodedTable() {
		if (tamperGuard != tamperGuard) {
			int guard = tamperGuard;
		}
		encodedTable = decodeString(new byte[]{});
	}

	private static void initConstants() {
		if (tamperGuard != tamperGuard) {
			int guard = tamperGuard;
		}
		// Four characters pack into one int, the first as the top byte; leftover characters are
		// dropped.
		String src = encodedTable;
		int count = src.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			int v = (int) src.charAt(i * 4);
			int v1 = (int) src.charAt(i * 4 + 1);
			int v2 = (int) src.charAt(i * 4 + 2);
			int v3 = (int) src.charAt(i * 4 + 3);
			constants[i] = v << 24 | v1 << 16 | v2 << 8 | v3;
		}
	}

	public SpriteActor(int spawnKind, int state, int posX, int posY, int spriteIndex) {
		this.posX = posX;
		this.posY = posY;
		this.state = state;
		// spriteIndex must be within infos; the SpriteInfo is shared by reference.
		info = infos[spriteIndex];
	}

	@Override
	public final void update() {
		if (tamperGuard != tamperGuard) {
			int guard = tamperGuard;
		}
		// Within this class only resetAll sets owner back to null, so once an effect is picked
		// this block is skipped until the next reset.
		if (owner == null) {
			// Lookup from animation frame to kind, rebuilt on each call; unassigned slots stay 0.
			byte[] mapping = new byte[constants[2]];
			mapping[constants[0]] = (byte) constants[1];
			mapping[constants[3]] = (byte) constants[4];
			mapping[constants[5]] = (byte) constants[4];
			mapping[constants[6]] = (byte) constants[7];
			mapping[constants[8]] = (byte) constants[7];
			mapping[constants[9]] = (byte) constants[10];
			mapping[constants[11]] = (byte) constants[10];
			byte[] map = mapping;
			// The player's animation frame indexes the lookup, so it must be below constants[2]; a
			// frame of 0 never matches here.
			if (Unit.getInstance().actionPhase >= constants[4] && Unit.getInstance().actionPhase <= constants[7] && Unit.getInstance().animation.frame > 0 && map[Unit.getInstance().animation.frame] == info.kind) {
				if (Unit.getInstance().sequence != null) {
					// With a sequence, the constants[12] effect is chosen only when the cursor is
					// one step from the end; otherwise this branch leaves owner null.
					if (Unit.getInstance().sequence != null && Unit.getInstance().sequence.cursor + constants[3] == Unit.getInstance().sequence.items.length) {
						owner = World.effects[constants[12]];
						actionTimer = constants[0];
					}
				} else {
					owner = World.effects[constants[13]];
					actionTimer = constants[0];
				}
			} else {
				// Otherwise the zone kind comes from World after a refresh. A matching zone picks
				// the constants[12] effect when a sequence is at its last step and the
				// constants[13] effect in the other matching cases; a non-matching zone leaves
				// owner null.
				World.refresh();
				byte zoneKind = World.currentKind();
				if (Unit.getInstance().sequence != null || zoneKind != info.kind) {
					if (Unit.getInstance().sequence != null && zoneKind == info.kind) {
						if (Unit.getInstance().sequence.cursor + constants[3] == Unit.getInstance().sequence.items.length) {
							owner = World.effects[constants[12]];
						} else {
							owner = World.effects[constants[13]];
						}
						actionTimer = constants[0];
					}
				} else {
					owner = World.effects[constants[13]];
					actionTimer = constants[0];
				}
			}
		}
		// Unit's own update runs every frame, whether or not an effect was picked.
		super.update();
	}

	@Override
	public final void render(ScaledGraphics g) {
		if (tamperGuard != tamperGuard) {
			int guard = tamperGuard;
		}
		// Nothing is drawn off screen or in state constants[14]; a non-zero facing2 hands drawing
		// to Unit.render.
		if (isOnScreen() && state != constants[14]) {
			if (facing2 != 0) {
				super.render(g);
				return;
			}
			if (info != null) {
				// Three kinds use a fixed sprite. When the player's controller is this actor, a
				// marker is drawn above first, and the first kind also shows Flags.profileId.
				if (info.kind == constants[15]) {
					if (Unit.getInstance().controller != null && Unit.getInstance().controller.equals(this)) {
						SpriteTable.draw(g, constants[16], posX, posY - height - constants[3], constants[0], constants[17]);
					}
					SpriteTable.draw(g, constants[18], posX, posY, constants[0], constants[17]);
					BitmapFont.FONT_HINT.drawString(g, String.valueOf(Flags.profileId), posX, posY - constants[7] - constants[5] - BitmapFont.FONT_BIG.getLineHeight(), constants[5]);
					return;
				}
				if (info.kind == constants[19]) {
					if (Unit.getInstance().controller != null && Unit.getInstance().controller.equals(this)) {
						SpriteTable.draw(g, constants[16], posX, posY - height - constants[3], constants[0], constants[17]);
					}
					SpriteTable.draw(g, constants[20], posX, posY, constants[0], constants[17]);
					return;
				}
				if (info.kind == constants[21]) {
					if (Unit.getInstance().controller != null && Unit.getInstance().controller.equals(this)) {
						SpriteTable.draw(g, constants[16], posX, posY - height - constants[3], constants[0], constants[17]);
					}
					SpriteTable.draw(g, constants[22], posX, posY, constants[0], constants[17]);
					return;
				}
				// Other kinds draw three parts from the grids named by frameA, frameB and frameC.
				// Each part's row in Unit.offsetTable2[actionId] gives a tile index and x and y
				// offsets, added to that tile's own offsets.
				TileGrid skeletonA = World.grids[info.frameA];
				TileGrid skeletonB = World.grids[info.frameB];
				TileGrid skeletonC = World.grids[info.frameC];
				if (facing == constants[3]) {
					SpriteTable.draw(g, skeletonA.tiles[Unit.offsetTable2[actionId][constants[0]][constants[0]]].sprite, posX + Unit.offsetTable2[actionId][constants[0]][constants[3]] + skeletonA.tiles[Unit.offsetTable2[actionId][constants[0]][constants[0]]].offsetX, posY - Unit.offsetTable2[actionId][constants[0]][constants[5]] + skeletonA.tiles[Unit.offsetTable2[actionId][constants[0]][constants[0]]].offsetY, constants[0], constants[0]);
					SpriteTable.draw(g, skeletonB.tiles[Unit.offsetTable2[actionId][constants[3]][constants[0]]].sprite, posX + Unit.offsetTable2[actionId][constants[3]][constants[3]] + skeletonB.tiles[Unit.offsetTable2[actionId][constants[3]][constants[0]]].offsetX, posY - Unit.offsetTable2[actionId][constants[3]][constants[5]] + skeletonB.tiles[Unit.offsetTable2[actionId][constants[3]][constants[0]]].offsetY, constants[0], constants[0]);
					SpriteTable.draw(g, skeletonC.tiles[Unit.offsetTable2[actionId][constants[5]][constants[0]]].sprite, posX + Unit.offsetTable2[actionId][constants[5]][constants[3]] + skeletonC.tiles[Unit.offsetTable2[actionId][constants[5]][constants[0]]].offsetX, posY - Unit.offsetTable2[actionId][constants[5]][constants[5]] + skeletonC.tiles[Unit.offsetTable2[actionId][constants[5]][constants[0]]].offsetY, constants[0], constants[0]);
				} else {
					SpriteTable.draw(g, skeletonA.tiles[Unit.offsetTable2[actionId][constants[0]][constants[0]]].sprite, posX - Unit.offsetTable2[actionId][constants[0]][constants[3]] - skeletonA.tiles[Unit.offsetTable2[actionId][constants[0]][constants[0]]].offsetX, posY - Unit.offsetTable2[actionId][constants[0]][constants[5]] + skeletonA.tiles[Unit.offsetTable2[actionId][constants[0]][constants[0]]].offsetY, constants[5], constants[23]);
					SpriteTable.draw(g, skeletonB.tiles[Unit.offsetTable2[actionId][constants[3]][constants[0]]].sprite, posX - Unit.offsetTable2[actionId][constants[3]][constants[3]] - skeletonB.tiles[Unit.offsetTable2[actionId][constants[3]][constants[0]]].offsetX, posY - Unit.offsetTable2[actionId][constants[3]][constants[5]] + skeletonB.tiles[Unit.offsetTable2[actionId][constants[3]][constants[0]]].offsetY, constants[5], constants[23]);
					SpriteTable.draw(g, skeletonC.tiles[Unit.offsetTable2[actionId][constants[5]][constants[0]]].sprite, posX - Unit.offsetTable2[actionId][constants[5]][constants[3]] - skeletonC.tiles[Unit.offsetTable2[actionId][constants[5]][constants[0]]].offsetX, posY - Unit.offsetTable2[actionId][constants[5]][constants[5]] + skeletonC.tiles[Unit.offsetTable2[actionId][constants[5]][constants[0]]].offsetY, constants[5], constants[23]);
				}
				// The effect frame at actionTimer is drawn, then advanced one step when
				// frameCounter is divisible by constants[5], wrapping to the start; a negative
				// timer skips this.
				if (actionTimer >= 0 && owner != null && facing2 == 0) {
					SpriteTable.draw(g, owner.frames[actionTimer].image, posX + owner.frames[actionTimer].dx, posY + owner.frames[actionTimer].dy, constants[0], constants[6]);
					if (GameCanvas.frameCounter % constants[5] == 0) {
						actionTimer += constants[3];
						if (actionTimer >= owner.frames.length) {
							actionTimer = constants[0];
						}
					}
				}
				// The player's controller gets a raised label and a marker; other actors get only
				// the label.
				if (Unit.getInstance().controller != null && Unit.getInstance().controller.equals(this)) {
					BitmapFont.FONT_NOTE.drawString(g, info.label, posX, posY - height - BitmapFont.FONT_BIG.getLineHeight() - constants[2], constants[5], BitmapFont.FONT_LABEL);
					SpriteTable.draw(g, constants[16], posX, posY - height - constants[5], constants[0], constants[17]);
				} else {
					BitmapFont.FONT_NOTE.drawString(g, info.label, posX, posY - height - constants[6] - BitmapFont.FONT_BIG.getLineHeight(), constants[5], BitmapFont.FONT_LABEL);
				}
			}
		}
	}

	public static void resetAll() {
		if (tamperGuard != tamperGuard) {
			int guard = tamperGuard;
		}
		// Every element of World.actors is cast to SpriteActor, so the vector must hold only these
		// actors.
		for (int i = constants[0]; i < World.actors.size(); i++) {
			SpriteActor actor = (SpriteActor) World.actors.elementAt(i);
			actor.owner = null;
			actor.actionTimer = constants[1];
		}
	}
}
