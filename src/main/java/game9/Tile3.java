/*
 * Draws and animates a placed tile whose TileInfo comes from the shared tileTypes table. The
 * static initializer decodes an embedded string into the constants14 int table, which update,
 * render and resetAll read by fixed positions. update chooses an overlay animation only while none
 * is set. It bases the choice on the object returned by Creature.getInstance() and on Game's
 * peeked tile. render draws either one sprite for three special kinds or three layered parts
 * placed through Creature.moveTable, then steps the overlay and prints the label. resetAll clears
 * every unit's overlay so the next update chooses again.
 */
package game9;

///
/// A placed tile drawn from three sprite parts.
///
public final class Tile3 extends Creature {

	/**
	 * Indexed by the constructor's int type argument, so it must be filled before any Tile3 is
	 * built; an out-of-range index throws.
	 */
	static public TileInfo[] tileTypes;
	/**
	 * Stays null until initConstants runs in the static initializer.
	 */
	private static int[] constants14 = null;

	/**
	 * The int parameter type hides the field of the same name, so this.type is needed to store the
	 * resolved TileInfo.
	 */
	public Tile3(int team, int state, int x, int y, int type) {
		this.posX = x;
		this.posY = y;
		this.state = state;
		this.type = tileTypes[type];
	}

	/**
	 * Holds the tileTypes entry itself, not a copy; render returns early when it is null, and
	 * update and render branch on its kind.
	 */
	public TileInfo type;

	/**
	 * Treats the last two bytes of data as a big-endian 16-bit checksum and the rest as payload;
	 * returns an empty string when the checksum disagrees or UTF-8 decoding fails.
	 */
	private static String decodeText(byte[] data){
		int local = 0;
			
		if (opaqueGuard != local)
			local = opaqueGuard;

		// placeholder for the 16-byte decoding key
		byte[] key = new byte[16];

		
		int j = data.length - 2;
		byte[] str = new byte[j];
		
		int i;
		int addr = 0;

		// Each byte is XORed with (i*13)&0xff and with key byte (i*7+3)&15, then key byte i&15 is
		// subtracted and the result truncated to a byte; both key indexes wrap within 16 entries.
		for(i = 0; i < j; ++i)
			str[i] = (byte)(((((data[i] & 0xff) ^ ((i * 13) & 0xff))) ^ (key[(i * 7 + 3) & 0x0F] & 0xff)) - (key[i & 0x0F] & 0xff));
		
		// Rolling checksum: multiply by 31, add the unsigned byte, keep the low 16 bits; payload
		// bytes 1 and 2 give 0, then 1, then 33.
		for(i = 0; i < j; ++i)
			addr = (addr * 31 + (str[i] & 0xff)) & 0xffff;

		if (addr != ((((int)data[j] & 0xff) << 8) | ((int)data[j + 1] & 0xff)))
			return "";
			
		try{
			return new String(str, 0, str.length, "UTF-8");
		} catch(Exception ee){}
		
		return "";
	}

	private static String decodedKey;
    private static int opaqueGuard = 0;

	/**
	 * Must run before initConstants, which unpacks decodedKey.
	 */
	private static void initStrings(){
		int local = 0;
			
		if (opaqueGuard != local)
			local = opaqueGuard;

		byte[] text13 = new byte[]{};
		decodedKey = decodeText(text13);
	}

	/**
	 * Packs each group of four characters into one int, first character in the highest byte;
	 * characters past the last full group are dropped, so a 9-character string yields two ints.
	 */
	private static void initConstants(){
		int local = 0;
			
		if (opaqueGuard != local)
			local = opaqueGuard;
			
		int cnt = decodedKey.length() / 4;
		constants14 = new int[cnt];

		for(int i = 0; i < cnt; ++i)
			constants14[i] = (decodedKey.charAt(i*4) << 24) |
				(decodedKey.charAt(i*4+1) << 16) |
				(decodedKey.charAt(i*4+2) << 8) |
				(decodedKey.charAt(i*4+3));
	}

	static{
		initStrings();
		initConstants();
	}

	/**
	 * Once an animation is set it persists until resetAll clears it, and choosing one restarts
	 * blockIndex2 at constants14[0]. Creature's own update always runs at the end.
	 */
	@Override
	public final void update(){
		int local = 0;
			
		if (opaqueGuard != local)
			local = opaqueGuard;

		if (animation == null){
			// Lookup table sized by constants14[2]: a few slots receive kind values and the rest
			// stay 0. It is indexed by unitType.type, which must be below its length.
			byte[] hmm = new byte[constants14[2]];
			hmm[constants14[0]] = (byte)constants14[1];
			hmm[constants14[3]] = (byte)constants14[4];
			hmm[constants14[5]] = (byte)constants14[4];
			hmm[constants14[6]] = (byte)constants14[7];
			hmm[constants14[8]] = (byte)constants14[7];
			hmm[constants14[9]] = (byte)constants14[10];
			hmm[constants14[11]] = (byte)constants14[10];
		
			byte[] workaround = hmm;
			// The first branch needs lane between constants14[4] and constants14[7] inclusive, a
			// positive unitType.type, and a table entry equal to this tile's kind.
			if (Creature.getInstance().lane >= constants14[4] && Creature.getInstance().lane <= constants14[7] && Creature.getInstance().unitType.type > 0 && workaround[Creature.getInstance().unitType.type] == type.kind){
				// With something carried, an animation is chosen only when carried.index plus
				// constants14[3] equals carried.tiles.length; with nothing carried,
				// animations[constants14[13]] is used.
				if (Creature.getInstance().carried != null){
					if (Creature.getInstance().carried != null && Creature.getInstance().carried.index+constants14[3] == Creature.getInstance().carried.tiles.length){
						animation = Game.animations[constants14[12]];
						blockIndex2 = constants14[0];
					}
				}else{
					animation = Game.animations[constants14[13]];
					blockIndex2 = constants14[0];
				}
			}else{
				// Game.refresh is called before peekTile, and the peeked byte is compared with
				// this tile's kind.
				Game.refresh();
				byte top = Game.peekTile();
				// The outer else runs only when nothing is carried and the peeked tile matches. A
				// carried item plus a match picks constants14[12] or constants14[13] by the same
				// length test. Every other case leaves animation null.
				if (Creature.getInstance().carried != null || top != type.kind ){
				if (Creature.getInstance().carried != null ){
					if (top == type.kind){
						if (Creature.getInstance().carried.index+constants14[3] == Creature.getInstance().carried.tiles.length){
							animation = Game.animations[constants14[12]];
						}else{
							animation = Game.animations[constants14[13]];
						}						
						blockIndex2 = constants14[0];
					}
					}
				}else{
					animation = Game.animations[constants14[13]];
					blockIndex2 = constants14[0];
				}
			}
		}
		super.update();
	}

	/**
	 * Nothing is drawn when out of view, when state equals constants14[14], or when type is null;
	 * tiles with a non-zero team use Creature's render.
	 */
	@Override
	public final void render(ScaledGraphics g) {
		int local = 0;
			
		if (opaqueGuard != local)
			local = opaqueGuard;
		
		if (!isInView() || state == constants14[14]) return;

		if (team != 0) { 
			super.render(g);
			return; 
		}

		if (type == null) return;

		// Three special kinds each draw one fixed sprite, with a marker above when this tile is
		// the cursor, and return before the part drawing, overlay and label. The first kind also
		// prints Config7.profileId.
		if (type.kind == constants14[15]) {
			if (Creature.getInstance().cursor != null && Creature.getInstance().cursor.equals(this))
				Renderer.drawSprite(g, constants14[16], posX, posY-facing-constants14[3], constants14[0], constants14[17]);
			Renderer.drawSprite(g, constants14[18], posX, posY, constants14[0], constants14[17]);
			BitmapFont.fontI3.drawText(g, String.valueOf(Config7.profileId), posX, posY - constants14[7]- constants14[5] - BitmapFont.fontG.getHeight(), constants14[5]);
			return;
		}else if (type.kind == constants14[19]) {
			if (Creature.getInstance().cursor != null && Creature.getInstance().cursor.equals(this))
				Renderer.drawSprite(g, constants14[16], posX, posY-facing-constants14[3], constants14[0], constants14[17]);
			Renderer.drawSprite(g, constants14[20], posX, posY, constants14[0], constants14[17]);
			return;
		}else if (type.kind == constants14[21]) {
			if (Creature.getInstance().cursor != null && Creature.getInstance().cursor.equals(this))
				Renderer.drawSprite(g, constants14[16], posX, posY-facing-constants14[3], constants14[0], constants14[17]);
			Renderer.drawSprite(g, constants14[22], posX, posY, constants14[0], constants14[17]);
			return;
		}

		RecordTable tmp1 = Game.sprites[type.partA];
		RecordTable tmp2 = Game.sprites[type.partB];
		RecordTable tmp3 = Game.sprites[type.partC];

		// Creature.moveTable[actionMode] has one row per part: column constants14[0] picks the
		// cell, column constants14[3] shifts x and column constants14[5] shifts y upward. When
		// direction equals constants14[3], the x shifts and cell offsets are added. Otherwise they
		// are subtracted, mirroring the layout about posX, and the last two drawSprite arguments
		// change.
		if (direction == constants14[3]){
			Renderer.drawSprite(g, tmp1.cells[Creature.moveTable[actionMode][constants14[0]][constants14[0]]].frame, (posX+Creature.moveTable[actionMode][constants14[0]][constants14[3]])+tmp1.cells[Creature.moveTable[actionMode][constants14[0]][constants14[0]]].offsetX, (posY-Creature.moveTable[actionMode][constants14[0]][constants14[5]])+tmp1.cells[Creature.moveTable[actionMode][constants14[0]][constants14[0]]].offsetY, constants14[0], constants14[0]);
			Renderer.drawSprite(g, tmp2.cells[Creature.moveTable[actionMode][constants14[3]][constants14[0]]].frame, (posX+Creature.moveTable[actionMode][constants14[3]][constants14[3]])+tmp2.cells[Creature.moveTable[actionMode][constants14[3]][constants14[0]]].offsetX, (posY-Creature.moveTable[actionMode][constants14[3]][constants14[5]])+tmp2.cells[Creature.moveTable[actionMode][constants14[3]][constants14[0]]].offsetY, constants14[0], constants14[0]);
			Renderer.drawSprite(g, tmp3.cells[Creature.moveTable[actionMode][constants14[5]][constants14[0]]].frame, (posX+Creature.moveTable[actionMode][constants14[5]][constants14[3]])+tmp3.cells[Creature.moveTable[actionMode][constants14[5]][constants14[0]]].offsetX, (posY-Creature.moveTable[actionMode][constants14[5]][constants14[5]])+tmp3.cells[Creature.moveTable[actionMode][constants14[5]][constants14[0]]].offsetY, constants14[0], constants14[0]);
		}else{
			Renderer.drawSprite(g, tmp1.cells[Creature.moveTable[actionMode][constants14[0]][constants14[0]]].frame, (posX-Creature.moveTable[actionMode][constants14[0]][constants14[3]])-tmp1.cells[Creature.moveTable[actionMode][constants14[0]][constants14[0]]].offsetX, (posY-Creature.moveTable[actionMode][constants14[0]][constants14[5]])+tmp1.cells[Creature.moveTable[actionMode][constants14[0]][constants14[0]]].offsetY, constants14[5], constants14[23]);
			Renderer.drawSprite(g, tmp2.cells[Creature.moveTable[actionMode][constants14[3]][constants14[0]]].frame, (posX-Creature.moveTable[actionMode][constants14[3]][constants14[3]])-tmp2.cells[Creature.moveTable[actionMode][constants14[3]][constants14[0]]].offsetX, (posY-Creature.moveTable[actionMode][constants14[3]][constants14[5]])+tmp2.cells[Creature.moveTable[actionMode][constants14[3]][constants14[0]]].offsetY, constants14[5], constants14[23]);
			Renderer.drawSprite(g, tmp3.cells[Creature.moveTable[actionMode][constants14[5]][constants14[0]]].frame, (posX-Creature.moveTable[actionMode][constants14[5]][constants14[3]])-tmp3.cells[Creature.moveTable[actionMode][constants14[5]][constants14[0]]].offsetX, (posY-Creature.moveTable[actionMode][constants14[5]][constants14[5]])+tmp3.cells[Creature.moveTable[actionMode][constants14[5]][constants14[0]]].offsetY, constants14[5], constants14[23]);
		}

		// The overlay advances one frame whenever MainCanvas.frameCounter is a multiple of
		// constants14[5] during render, and it wraps to constants14[0] past the last frame.
		if (blockIndex2 >= 0 && animation != null && team == 0){
			Renderer.drawSprite(g, animation.frames[blockIndex2].imageId, posX+animation.frames[blockIndex2].offsetX, posY+animation.frames[blockIndex2].offsetY, constants14[0], constants14[6]);

			if (MainCanvas.frameCounter%constants14[5] == 0){
				blockIndex2 += constants14[3];
				if (blockIndex2 >= animation.frames.length)
					blockIndex2 = constants14[0];
			}
		}

		// When this tile is the cursor, the label gap uses constants14[2] and the marker is drawn;
		// otherwise the gap uses constants14[6] and no marker is drawn.
		if (Creature.getInstance().cursor != null && Creature.getInstance().cursor.equals(this)){
			BitmapFont.fontJ5.drawText(g, type.label, posX, posY-facing-BitmapFont.fontG.getHeight()-constants14[2], constants14[5], BitmapFont.fontK);
			Renderer.drawSprite(g, constants14[16], posX, posY-facing-constants14[5], constants14[0], constants14[17]);
		}else{
			BitmapFont.fontJ5.drawText(g, type.label, posX, posY-facing-constants14[6]-BitmapFont.fontG.getHeight(), constants14[5], BitmapFont.fontK);
		}
	}

	/**
	 * Every entry in Game.units must be a Tile3, or the cast throws ClassCastException. A null
	 * animation makes each tile's next update choose again.
	 */
	public static void resetAll(){
		int local = 0;
			
		if (opaqueGuard != local)
			local = opaqueGuard;

		Creature m;
		for(int i = constants14[0]; i < Game.units.size(); ++i){
			m = ((Tile3)Game.units.elementAt(i)); 
			m.animation = null;
			m.blockIndex2 = constants14[1];
		}
	}
	

}
