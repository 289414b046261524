/*
 * Unit2 is a unit whose look and overlay come from a UnitDef picked from the shared unitTypes
 * table. Its static config is decoded from initData when the class loads. On each update, while it
 * has no owner, it checks the player unit from Unit.getInstance() and its daRef, then picks an
 * animation set from World.animSets and restarts cooldown. draw renders either the parent's
 * drawing, one of three fixed sprites, or a head/torso/legs figure built from World.tileGrids and
 * Unit.clipTables. It then draws the owner animation and a name label. resetStates clears owner
 * and cooldown on every unit in World.units so they can be picked again.
 */
package game12;

public final class Unit2 extends Unit {
	/** @noinspection PublicStaticArrayField*/
	public static UnitDef[] unitTypes;
	private static int[] config;
	/** @noinspection PublicField*/
	public UnitDef unitType;
	private static String initData;
	/**
	 * typeIndex must be a valid index into unitTypes, which has to be filled before any Unit2 is
	 * built.
	 */
	public Unit2(int id, int state, int posX, int posY, int typeIndex) {
		this.posX = posX;
		this.posY = posY;
		this.state = state;
		this.unitType = unitTypes[typeIndex];
	}

	private static int guard;

	static {
		// initConfig unpacks initData, so the string must be decoded first.
		initStringData();
		initConfig();
	}
	@Override
	public final void update() {
		if(guard != guard) { int copy = guard; }
		// An owner is picked only while none is set; once set, it stays until resetStates clears
		// it.
		if(this.owner == null) {
			int currentType;
			// maps the player's slot to the unit type it interacts with
			byte[] slotTypes = new byte[config[2]];
			slotTypes[config[0]] = (byte)config[1];
			slotTypes[config[3]] = (byte)config[4];
			slotTypes[config[5]] = (byte)config[4];
			slotTypes[config[6]] = (byte)config[7];
			slotTypes[config[8]] = (byte)config[7];
			slotTypes[config[9]] = (byte)config[10];
			slotTypes[config[11]] = (byte)config[10];
			// The first path applies when the player's azLock lies between config[4] and config[7]
			// inclusive, its slot is positive, and the slot maps to this unit's type code.
			if(Unit.getInstance().azLock >= config[4] && Unit.getInstance().azLock <= config[7] && Unit.getInstance().typeInfo.slot > 0 && slotTypes[Unit.getInstance().typeInfo.slot] == this.unitType.typeCode) {
				if(Unit.getInstance().daRef != null) {
					if(Unit.getInstance().daRef == null) {
					} else if(Unit.getInstance().daRef.offset + config[3] == Unit.getInstance().daRef.data.length) {
						this.owner = World.animSets[config[12]];
						this.cooldown = config[0];
					}
				} else {
					this.owner =  World.animSets[config[13]];
					this.cooldown = config[0];
				}
			} else {
				// Fallback path: targets are cleared and the current type code comes from World
				// before comparing.
				World.clearTargets();
				currentType = World.getTypeCode();
				// Reduces to: daRef is null and the type codes match; then animSets[config[13]] is
				// used.
				if(!(Unit.getInstance().daRef == null == false || currentType != this.unitType.typeCode)) {
					this.owner = World.animSets[config[13]];
					this.cooldown = config[0];
				} else if(!(!(Unit.getInstance().daRef == null == false) || currentType != this.unitType.typeCode)) {
					if(Unit.getInstance().daRef.offset + config[3] == Unit.getInstance().daRef.data.length) {
						this.owner = World.animSets[config[12]];
					} else {
						this.owner = World.animSets[config[13]];
					}
					this.cooldown = config[0];
				}
			}
		}
		// Runs on every call, whether or not an owner was just picked.
		super.update();
	}
	@Override
	public final void draw(Canvas2D canvas) {
		if(guard != guard) { int copy = guard; }
		// Nothing is drawn when off screen or in state config[14]; a non-zero facing2 hands all
		// drawing to Unit.
		if(!this.isOnScreen() || this.state == config[14]) {
		} else if(this.facing2 != 0) {
			super.draw(canvas);
		} else {
			if(this.unitType == null) {
			} else if(this.unitType.typeCode == config[15]) {
				// A marker sprite is drawn above the unit when it is the player's clipRef.
				if(Unit.getInstance().clipRef == null == false && Unit.getInstance().clipRef.equals(this)) {
					SpriteTable.drawFrame(canvas, config[16], this.posX, this.posY - this.height - config[3], config[0], config[17]);
				}
				SpriteTable.drawFrame(canvas, config[18], this.posX, this.posY, config[0], config[17]);
				// This type also shows TileMap.profileId centred above its sprite.
				BitmapFont.boldFont.drawText(canvas, TileMap.profileId + "", this.posX, this.posY - config[7] - config[5] - BitmapFont.wideFont.getGlyphHeight(), config[5]);
			} else if(this.unitType.typeCode == config[19]) {
				if(Unit.getInstance().clipRef == null == false && Unit.getInstance().clipRef.equals(this)) {
					SpriteTable.drawFrame(canvas, config[16], this.posX, this.posY - this.height - config[3], config[0], config[17]);
				}
				SpriteTable.drawFrame(canvas, config[20], this.posX, this.posY, config[0], config[17]);
			} else if(this.unitType.typeCode == config[21]) {
				if(Unit.getInstance().clipRef == null == false && Unit.getInstance().clipRef.equals(this)) {
					SpriteTable.drawFrame(canvas, config[16], this.posX, this.posY - this.height - config[3], config[0], config[17]);
				}
				SpriteTable.drawFrame(canvas, config[22], this.posX, this.posY, config[0], config[17]);
			} else {
				// Default look: three tile grids chosen by the UnitDef part indexes.
				TileGrid head = World.tileGrids[this.unitType.headPart];
				TileGrid torso = World.tileGrids[this.unitType.torsoPart];
				TileGrid legs = World.tileGrids[this.unitType.legPart];
				// Each row of clipTables[animPhase] gives, at config[0], the tile index, at
				// config[3] an x offset and at config[5] a y offset. The config[0] row is for the
				// head, the config[3] row for the torso and the config[5] row for the legs.
				if(this.facing == config[3]) {
					SpriteTable.drawFrame(canvas, head.tiles[Unit.clipTables[this.animPhase][config[0]][config[0]]].imageId, this.posX + Unit.clipTables[this.animPhase][config[0]][config[3]] + head.tiles[Unit.clipTables[this.animPhase][config[0]][config[0]]].offsetX, this.posY - Unit.clipTables[this.animPhase][config[0]][config[5]] + head.tiles[Unit.clipTables[this.animPhase][config[0]][config[0]]].offsetY, config[0], config[0]);
					SpriteTable.drawFrame(canvas, torso.tiles[Unit.clipTables[this.animPhase][config[3]][config[0]]].imageId, this.posX + Unit.clipTables[this.animPhase][config[3]][config[3]] + torso.tiles[Unit.clipTables[this.animPhase][config[3]][config[0]]].offsetX, this.posY - Unit.clipTables[this.animPhase][config[3]][config[5]] + torso.tiles[Unit.clipTables[this.animPhase][config[3]][config[0]]].offsetY, config[0], config[0]);
					SpriteTable.drawFrame(canvas, legs.tiles[Unit.clipTables[this.animPhase][config[5]][config[0]]].imageId, this.posX + Unit.clipTables[this.animPhase][config[5]][config[3]] + legs.tiles[Unit.clipTables[this.animPhase][config[5]][config[0]]].offsetX, this.posY - Unit.clipTables[this.animPhase][config[5]][config[5]] + legs.tiles[Unit.clipTables[this.animPhase][config[5]][config[0]]].offsetY, config[0], config[0]);
				} else {
					// Facing the other way, x offsets are subtracted to mirror the figure, and
					// different draw flags (config[5], config[23]) are passed.
					SpriteTable.drawFrame(canvas, head.tiles[Unit.clipTables[this.animPhase][config[0]][config[0]]].imageId, this.posX - Unit.clipTables[this.animPhase][config[0]][config[3]] - head.tiles[Unit.clipTables[this.animPhase][config[0]][config[0]]].offsetX, this.posY - Unit.clipTables[this.animPhase][config[0]][config[5]] + head.tiles[Unit.clipTables[this.animPhase][config[0]][config[0]]].offsetY, config[5], config[23]);
					SpriteTable.drawFrame(canvas, torso.tiles[Unit.clipTables[this.animPhase][config[3]][config[0]]].imageId, this.posX - Unit.clipTables[this.animPhase][config[3]][config[3]] - torso.tiles[Unit.clipTables[this.animPhase][config[3]][config[0]]].offsetX, this.posY - Unit.clipTables[this.animPhase][config[3]][config[5]] + torso.tiles[Unit.clipTables[this.animPhase][config[3]][config[0]]].offsetY, config[5], config[23]);
					SpriteTable.drawFrame(canvas, legs.tiles[Unit.clipTables[this.animPhase][config[5]][config[0]]].imageId, this.posX - Unit.clipTables[this.animPhase][config[5]][config[3]] - legs.tiles[Unit.clipTables[this.animPhase][config[5]][config[0]]].offsetX, this.posY - Unit.clipTables[this.animPhase][config[5]][config[5]] + legs.tiles[Unit.clipTables[this.animPhase][config[5]][config[0]]].offsetY, config[5], config[23]);
				}
				// cooldown serves as the frame index into owner.frames.
				if(this.cooldown >= 0 && this.owner == null == false && this.facing2 == 0) {
					SpriteTable.drawFrame(canvas, this.owner.frames[this.cooldown].imageId, this.posX + this.owner.frames[this.cooldown].offsetX, this.posY + this.owner.frames[this.cooldown].offsetY, config[0], config[6]);
					// The frame advances only on ticks where GameScreen.animFrame is a multiple of
					// config[5]. It goes back to config[0] after the last frame, so the index
					// stays in range.
					if(GameScreen.animFrame % config[5] == 0) {
						this.cooldown += config[3];
						if(this.cooldown >= this.owner.frames.length) {
							this.cooldown = config[0];
						}
					}
				}
				// When selected, the name sits higher so the marker fits below it.
				if(Unit.getInstance().clipRef == null == false && Unit.getInstance().clipRef.equals(this)) {
					BitmapFont.accentFont.drawTextShadowed(canvas, this.unitType.displayName, this.posX, this.posY - this.height - BitmapFont.wideFont.getGlyphHeight() - config[2], config[5], BitmapFont.hintFont);
					SpriteTable.drawFrame(canvas, config[16], this.posX, this.posY - this.height - config[5], config[0], config[17]);
				} else {
					BitmapFont.accentFont.drawTextShadowed(canvas, this.unitType.displayName, this.posX, this.posY - this.height - config[6] - BitmapFont.wideFont.getGlyphHeight(), config[5], BitmapFont.hintFont);
				}
			}
		}
	}

	/**
	 * Same scheme as GameUtil.decodeString, using this class's 16-byte key; returns "" on a
	 * checksum mismatch or an encoding failure.
	 */
	private static String decodeString84(byte[] data) {
		if(guard != guard) { int copy = guard; }
		byte[] key = new byte[]{
				(byte)-36, (byte)-9, (byte)61, (byte)-113, (byte)-99,
				(byte)9, (byte)117, (byte)105, (byte)0, (byte)-57, (byte)37,
				(byte)58, (byte)24, (byte)84, (byte)-96, (byte)79
		};
		int dataLen = data.length - 2; byte[] out = new byte[dataLen];
		for(int i = 0; i < dataLen; i++) {
			out[i] = (byte)((((i * 13) & 0xff) ^ (data[i] & 0xff) ^ (key[((i * 7) + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff));
		}
		int h = 0;
		for(int i = 0; i < dataLen; i++) { h = (h * 31 + (out[i] & 0xff)) & 0xffff; }
		// The last two bytes, read big-endian, must equal the 16-bit rolling hash of the output.
		if(h == (((data[dataLen] & 0xff) << 8) | (data[dataLen + 1] & 0xff))) {
			try { return new String(out, 0, dataLen, "UTF-8"); }
			catch(Exception e) { return ""; }
		}
		return "";
	}
	private static void initStringData() {
		if(guard != guard) { int copy = guard; }
		initData = decodeString84(new byte[]{
		});
	}
	/**
	 * Four chars per int, high char first; for example, codes 0, 0, 0 and 7 give 7.
	 */
	private static void initConfig() {
		if(guard != guard) { int copy = guard; }
		String data = initData;
		int count = data.length() / 4;
		config = new int[count];
		for(int i = 0; i < count; i++) {
			config[i] = (data.charAt(i * 4) << 24)
					| (data.charAt(i * 4 + 1) << 16)
					| (data.charAt(i * 4 + 2) << 8)
					| data.charAt(i * 4 + 3);
		}
	}

	/**
	 * Every element of World.units is cast to Unit2, so the list must hold only Unit2 objects or a
	 * ClassCastException is thrown.
	 */
	public static void resetStates() {
		if(guard != guard) { int copy = guard; }
		for(int i = config[0]; i < World.units.size(); i++) {
			Unit unit;
			((unit = (Unit2)World.units.elementAt(i)).owner) = null;
			unit.cooldown = config[1];
		}
	}
}
