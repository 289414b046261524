/*
 * A map actor whose look comes from a shared SpriteDef table. During update it may attach an
 * overlay sprite, chosen by comparing its kind with the state of the shared Unit instance and with
 * the kind peeked from Session. paint draws either a fixed frame for three special kinds or three
 * layered cells from Session.sheets, then animates the owner overlay and draws a caption. resetAll
 * clears every actor's overlay so the choice is made again. Constants come from a numbers table
 * built in the static initializer, strings first, then numbers.
 */
package game17;

public final class MapActor extends Unit{
	/**
	 * Decoded text that initNumbers packs into numbers.
	 */
	private static String encodedText;
	/**
	 * Constants used as indices, frame ids and offsets by update, paint and resetAll.
	 */
	private static int[] numbers;
    private static int opaqueMarker;
    static {
        initStrings();
        initNumbers();
    }
	
	
	/**
	 * Copies the tile position and state and takes its definition from frames[spr], so frames must
	 * be filled before any actor is built.
	 */
	public MapActor(int type,int currentState,int tx,int ty,int spr) {
		posX = tx;
		posY = ty;
		state = currentState;
		this.frame4=frames[spr];
	}
	
	// Decodes the bytes and checks them against the trailing 16-bit checksum.
	private static String decodeText(byte[] a){
		if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
		int i, cs = 0, xa;
		byte b[]={ (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0 };
		// As in GameUtil.decodeString, the final two bytes are a big-endian checksum and xa counts
		// the payload.
		xa=a.length-2;
		byte c[]=new byte[xa];
		for(i=0;i<xa;i++){
			// Every byte gets the position XOR, a key XOR and a key subtraction, all modulo 256.
			c[i]=(byte)((((int)a[i]&0xFF) ^ ((i*13)&0xFF) ^ ((int)b[(i*7+3)&0x0F] & 0xFF) ) - ((int)b[i&0x0F] & 0xFF) & 0xFF);
		}
		for(i=0;i<xa;i++){
			cs=(cs*31 + ((int)c[i]&0xFF)) & 0xFFFF;
		}
		// A checksum mismatch yields empty text, which leaves numbers empty.
		if(cs!=(((a[xa]&0xFF)<<8)|(a[xa+1]&0xFF))){
			return "";
		}
		try {
			return new String(c,0,xa,"UTF-8");
		} catch(Exception e){
			return "";
		}
	
	}
	private static void initStrings() {
            if (opaqueMarker != opaqueMarker) {
                int marker = opaqueMarker;
            }
		byte[] placeholder = new byte[0];
		
		encodedText = decodeText(placeholder);
	}

        // Packs every four characters of the decoded string into one int.
        private static void initNumbers() {
            if (opaqueMarker != opaqueMarker) {
                int marker = opaqueMarker;
            }
            String chars = encodedText;
            // Integer division drops any trailing one to three characters.
            numbers = new int[chars.length() / 4];
            for (int i = 0; i < numbers.length; i++) {
                numbers[i] = (chars.charAt(i * 4) << 24)
                        | (chars.charAt(i * 4 + 1) << 16)
                        | (chars.charAt(i * 4 + 2) << 8)
                        | chars.charAt(i * 4 + 3);
            }

        }
	
	
	/**
	 * The overlay choice runs only while owner is null, so once a sprite is chosen it stays until
	 * resetAll clears it; super.update runs in every case.
	 */
	@Override
	public final void update() {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }

        if (owner == null) {
			// order2 maps a unit type id to the actor kind it matches. Unset entries stay 0, and
			// typeId must be below numbers[2] or the lookup throws.
			byte[] order2 = new byte[numbers[2]];
			order2[numbers[0]] = (byte)numbers[1];
			order2[numbers[3]] = (byte)numbers[4];
			order2[numbers[5]] = (byte)numbers[4];
			order2[numbers[6]] = (byte)numbers[7];
			order2[numbers[8]] = (byte)numbers[7];
			order2[numbers[9]] = (byte)numbers[10];
			order2[numbers[11]] = (byte)numbers[10];
			// First branch: the shared unit's tileIndex lies between numbers[4] and numbers[7]
			// inclusive, and its type maps to this actor's kind.
			if(Unit.getInstance().tileIndex >= numbers[4] && Unit.getInstance().tileIndex <= numbers[7] && Unit.getInstance().unitType.typeId > 0 && 
				order2[Unit.getInstance().unitType.typeId] == frame4.kind) {
				if(Unit.getInstance().path != null) {
					// A path on its last step (index plus numbers[3] equals the step count)
					// selects sprite numbers[12]. A null path selects numbers[13]. A path still in
					// progress leaves owner null, so the check repeats on the next update.
					if(Unit.getInstance().path != null && Unit.getInstance().path.index + numbers[3] == Unit.getInstance().path.steps.length) {
						
						owner = Session.sprites[numbers[12]];
						mapIndex = numbers[0];
					}
				}
				else {
					owner = Session.sprites[numbers[13]];
					
					mapIndex = numbers[0];
				}
			}
			else {
				// Otherwise Session.clearPending runs before peekKind. A sprite is chosen only
				// when the peeked kind equals this actor's kind: the last path step gives
				// numbers[12], and any other step or no path gives numbers[13].
				Session.clearPending();
				byte next=Session.peekKind();
				if(Unit.getInstance().path != null || next != frame4.kind ) {
					if((Unit.getInstance().path != null) && (next == frame4.kind)) {

						if(Unit.getInstance().path.index + numbers[3] == Unit.getInstance().path.steps.length) {
							
							owner = Session.sprites[numbers[12]];
							
						}
						else {
							
							owner = Session.sprites[numbers[13]];
							
						}
						// mapIndex restarts at numbers[0] whenever a sprite is chosen.
						mapIndex = numbers[0];
					}
				}
				else {
					
					owner = Session.sprites[numbers[13]];
					mapIndex = numbers[0];
				}
			}
		}
		
		super.update();
		}


	
	/**
	 * Draws nothing off screen or in state numbers[14], and a nonzero facing2 hands drawing to
	 * Unit.paint.
	 */
	@Override
	public final void paint(ScaledGraphics g2) {
		if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
        if (isOnScreen()&&state != numbers[14]) {
        	
			if(facing2 != 0) {
				super.paint(g2);
				return;
			}
			if(frame4 != null) {
				// Kinds numbers[15], numbers[19] and numbers[21] each draw one fixed frame. When
				// this actor is the shared unit's inventory entry, marker frame numbers[16] is
				// drawn above it, raised by health plus numbers[3].
				if(frame4.kind == numbers[15]) {
					
					
					if(Unit.getInstance().inventory != null) {
						if(Unit.getInstance().inventory.equals(this)) {
							TileSprites.drawFrame(g2, numbers[16], posX, posY- health-numbers[3], numbers[0], numbers[17]);
							
						}
					}
					TileSprites.drawFrame(g2, numbers[18], posX, posY, numbers[0], numbers[17]);
					
					// Only kind numbers[15] also prints Collision.profileId above its frame.
					BitmapFont.fontCaption.drawText(g2, Collision.profileId+"", posX, (posY - numbers[7] - numbers[5] - BitmapFont.fontHeader.getLineHeight()), numbers[5]);
				}
				else if(frame4.kind == numbers[19]) {
					if(Unit.getInstance().inventory != null) {
						if(Unit.getInstance().inventory.equals(this)) {
							TileSprites.drawFrame(g2, numbers[16], posX, posY- health-numbers[3], numbers[0], numbers[17]);
						}
					}
					TileSprites.drawFrame(g2, numbers[20], posX, posY, numbers[0], numbers[17]);
				}
				else if(frame4.kind == numbers[21]) {
					if(Unit.getInstance().inventory != null) {
						if(Unit.getInstance().inventory.equals(this)) {
							TileSprites.drawFrame(g2, numbers[16], posX, posY- health - numbers[3], numbers[0], numbers[17]);
						}
					}
					TileSprites.drawFrame(g2, numbers[22], posX, posY, numbers[0], numbers[17]);
				}
				else {
					// Other kinds stack three cells from the sheets named by secondPart, thirdPart
					// and firstPart. attackOffsets[actionDelay][layer] supplies each layer's cell
					// index and x and y shifts, and numbers[0], numbers[3] and numbers[5] pick the
					// layer, cell and shift positions.
					CellTable spriteRecord =  Session.sheets[frame4.secondPart];
					CellTable spriteRecord2 =  Session.sheets[frame4.thirdPart];
					CellTable spriteRecord3 =  Session.sheets[frame4.firstPart];
					if(dirSign == numbers[3]) {
						TileSprites.drawFrame(g2, spriteRecord.cells[attackOffsets[actionDelay][numbers[0]][numbers[0]]].imageId , posX + attackOffsets[actionDelay][numbers[0]][numbers[3]] + spriteRecord.cells[attackOffsets[actionDelay][numbers[0]][numbers[0]]].offsetX , posY - attackOffsets[actionDelay][numbers[0]][numbers[5]] + spriteRecord.cells[attackOffsets[actionDelay][numbers[0]][numbers[0]]].offsetY , numbers[0], numbers[0]);
						TileSprites.drawFrame(g2, spriteRecord2.cells[attackOffsets[actionDelay][numbers[3]][numbers[0]]].imageId , posX + attackOffsets[actionDelay][numbers[3]][numbers[3]] + spriteRecord2.cells[attackOffsets[actionDelay][numbers[3]][numbers[0]]].offsetX , posY - attackOffsets[actionDelay][numbers[3]][numbers[5]] + spriteRecord2.cells[attackOffsets[actionDelay][numbers[3]][numbers[0]]].offsetY , numbers[0], numbers[0]);
						TileSprites.drawFrame(g2, spriteRecord3.cells[attackOffsets[actionDelay][numbers[5]][numbers[0]]].imageId , posX + attackOffsets[actionDelay][numbers[5]][numbers[3]] + spriteRecord3.cells[attackOffsets[actionDelay][numbers[5]][numbers[0]]].offsetX , posY - attackOffsets[actionDelay][numbers[5]][numbers[5]] + spriteRecord3.cells[attackOffsets[actionDelay][numbers[5]][numbers[0]]].offsetY, numbers[0], numbers[0]);
					}
					else {
						TileSprites.drawFrame(g2, spriteRecord.cells[attackOffsets[actionDelay][numbers[0]][numbers[0]]].imageId , posX - attackOffsets[actionDelay][numbers[0]][numbers[3]] - spriteRecord.cells[attackOffsets[actionDelay][numbers[0]][numbers[0]]].offsetX , posY - attackOffsets[actionDelay][numbers[0]][numbers[5]] + spriteRecord.cells[attackOffsets[actionDelay][numbers[0]][numbers[0]]].offsetY, numbers[5], numbers[23]);
						TileSprites.drawFrame(g2, spriteRecord2.cells[attackOffsets[actionDelay][numbers[3]][numbers[0]]].imageId , posX - attackOffsets[actionDelay][numbers[3]][numbers[3]] - spriteRecord2.cells[attackOffsets[actionDelay][numbers[3]][numbers[0]]].offsetX , posY - attackOffsets[actionDelay][numbers[3]][numbers[5]] + spriteRecord2.cells[attackOffsets[actionDelay][numbers[3]][numbers[0]]].offsetY, numbers[5], numbers[23]);				
						TileSprites.drawFrame(g2, spriteRecord3.cells[attackOffsets[actionDelay][numbers[5]][numbers[0]]].imageId , posX - attackOffsets[actionDelay][numbers[5]][numbers[3]] - spriteRecord3.cells[attackOffsets[actionDelay][numbers[5]][numbers[0]]].offsetX , posY - attackOffsets[actionDelay][numbers[5]][numbers[5]] + spriteRecord3.cells[attackOffsets[actionDelay][numbers[5]][numbers[0]]].offsetY, numbers[5], numbers[23]);
					}
					// A negative mapIndex or a null owner skips the overlay. Otherwise mapIndex
					// grows by numbers[3] on ticks divisible by numbers[5] and wraps to numbers[0]
					// once it passes the last owner frame.
					if(mapIndex >= 0 && owner != null && facing2 == 0){
						TileSprites.drawFrame(g2, owner.frames[mapIndex].imageId , posX + owner.frames[mapIndex].offsetX , posY + owner.frames[mapIndex].offsetY, numbers[0], numbers[6]);		
						if(Clock.tick%numbers[5] == 0) {
							mapIndex+= numbers[3];
							if(mapIndex >= owner.frames.length) {
								mapIndex = numbers[0];
							}
						}
					}
					// For the shared unit's inventory entry, the caption is raised by numbers[2]
					// and topped with marker frame numbers[16]; otherwise it sits numbers[6] above
					// the actor.
					if(Unit.getInstance().inventory != null) {
						if(Unit.getInstance().inventory.equals(this)) {							
							BitmapFont.fontLabel.drawTextWithFont(
									g2,
									frame4.caption,
									posX,
									(posY - health - BitmapFont.fontHeader.getLineHeight() - numbers[2]),
									numbers[5],
									BitmapFont.fontHint);
							TileSprites.drawFrame(g2, numbers[16], posX, posY- health - numbers[5], numbers[0], numbers[17]);
						}
						else {
							
							BitmapFont.fontLabel.drawTextWithFont(
									g2,
									frame4.caption,
									posX,
									(posY - health -numbers[6] - BitmapFont.fontHeader.getLineHeight()),
									numbers[5],
									BitmapFont.fontHint);						
						}
					}
					else {
					
						BitmapFont.fontLabel.drawTextWithFont(
								g2,
								frame4.caption,
								posX,
								(posY - health -numbers[6] - BitmapFont.fontHeader.getLineHeight()),
								numbers[5],
								BitmapFont.fontHint);					
					}
				}
			}
		}
	}
	
	/**
	 * Clears owner and sets mapIndex to numbers[1] on each element of Session.units, so the next
	 * update chooses an overlay again. Every element must be a MapActor, or the cast throws
	 * ClassCastException.
	 */
	public static void resetAll() {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
        for(int i = numbers[0];i<Session.units.size();i++) {
			MapActor current = ((MapActor)Session.units.elementAt(i));
			current.owner = null;
			current.mapIndex = numbers[1];
		}
	}
	/**
	 * Shared definition table, indexed by the constructor's spr argument.
	 */
	public static SpriteDef[] frames;
	/**
	 * This actor's definition: update compares its kind, and paint reads its parts, kind and
	 * caption.
	 */
	public SpriteDef frame4;
	
	
}
