/*
 * Runs short animated effects whose frame layout and image are fetched on demand and kept in
 * static caches keyed by the decimal string of the sprite id. spawn builds an effect and adds it
 * to the shared entity list; each update either requests the sheet and image, resending while they
 * stay missing, or advances one frame and decides whether the effect restarts or leaves the list.
 * loadSheet and storeImage fill the caches from received bytes, purgeImages and purgeSheets evict
 * old entries, and draw renders the current frame's tiles. The static block decodes strings before
 * building keyTable3, which is packed from one of them.
 */
package game21;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class AnimatedEffect extends GameObject {
	
	/**
	 * Millisecond deadline from spawn's duration, or -1 when none was given; a deadline overrides
	 * repeats and looping at the end of each pass.
	 */
	private long            expireTime;
	private int             anchorX;
	private int             anchorY;
	/**
	 * Position in the sheet's frameOrder, not a part index; draw looks up frameOrder[frameIndex].
	 */
	private int             frameIndex;
	
	/**
	 * Passes left for a non-looping effect without a deadline; update lowers it after each pass.
	 */
	private byte            fadeCounter;
	
	private short           spriteId;
	private boolean         looping;
	
	/**
	 * Positive values add tile x offsets to the anchor; other values subtract them, mirroring the
	 * layout.
	 */
	private int             facing;
	private CachedImage     imageState;
	
	/**
	 * Indexed directly by sprite id, so an id outside its length throws inside update's catch and
	 * that effect never advances.
	 */
	private static SpriteSheet[] sheetTable;
	private static Hashtable sheetCache;
	/**
	 * Entries are shared by every effect with the same id.
	 */
	private static Hashtable imageCache;
	
	private static  int[] keyTable3;
	
	// Opaque predicate; always equal to itself.
	private static int guard;
	
	static{
		initEncodedStrings();
		initKeyTable3();
		
		// Sized from keyTable3, which is why initKeyTable3 must run before this line.
		AnimatedEffect.sheetTable = new SpriteSheet[keyTable3[3]];
		AnimatedEffect.imageCache = new Hashtable();
		AnimatedEffect.sheetCache= new Hashtable();
	}
	
	public AnimatedEffect(){
		this.fadeCounter = (byte) keyTable3[0];
		this.expireTime  = 0;
		
	}

	/**
	 * Reads big-endian data: a byte count of rectangles, each five bytes with the first ignored; a
	 * short count of parts, each a byte count of entries of two shorts and a byte; then a short
	 * count of frame-order shorts. Any read error returns null, as does a count byte such as 0x81,
	 * which reads as -127 and makes the array allocation throw.
	 */
	private static SpriteSheet parseSheet(short id, byte[] d){
		if(guard!=guard){ int i=guard; }
		try{
			SpriteSheet info= new SpriteSheet();
			ByteArrayInputStream bs= new ByteArrayInputStream(d);
			DataInputStream df= new DataInputStream(bs);
			
			byte n=df.readByte();
			info.frames=new Point2[n];
			for(int i=keyTable3[0];i<info.frames.length;i++){
				info.frames[i]= new Point2();
				// leading byte of each frame entry is skipped
				df.readByte();
				info.frames[i].x=df.readUnsignedByte();
				info.frames[i].y=df.readUnsignedByte();
				info.frames[i].width=df.readUnsignedByte();
				info.frames[i].height=df.readUnsignedByte();
			}
			
			short im =df.readShort();
			info.parts= new TileData[im];
			
			for(int i=keyTable3[0];i<info.parts.length;i++){
				info.parts[i]=new TileData();
				byte ic=df.readByte();
				info.parts[i].tileYs=new short[ic];
				info.parts[i].tileXs=new short[ic];
				info.parts[i].tileMeta=new byte[ic];
				for(int j=keyTable3[0];j<ic;j++){
					// The first short is later added to the horizontal anchor and the second to
					// the vertical one.
					info.parts[i].tileYs[j]= df.readShort();
					info.parts[i].tileXs[j]= df.readShort();
					// Index into frames, chosen per tile by draw.
					info.parts[i].tileMeta[j]= df.readByte();
				}
			}
			
			im =df.readShort();
			info.frameOrder= new short[im];
			for(int i=keyTable3[0];i<info.frameOrder.length;i++){
				info.frameOrder[i]= df.readShort();
			}
			
			return info;
		}catch(Exception x){}
		
		return null;
	}
	
	
	/**
	 * A negative repeats picks looping from one table entry, otherwise from another; a duration of
	 * zero or less leaves the effect governed only by repeats and looping.
	 */
	public static void spawn(short id, int x, int y, byte repeats, short duration, int facing){
		if(guard!=guard){ int i=guard; }
		AnimatedEffect obj= new AnimatedEffect();
		obj.spriteId=id;
		obj.anchorX=x;
		obj.anchorY=y;
		obj.fadeCounter=repeats;
		if(obj.fadeCounter<0){
			obj.looping=(keyTable3[1]!=0);
		}else{
			obj.looping=(keyTable3[0]!=0);
		};
		if(duration>0){
			// The product is int arithmetic, so a large duration wraps before it widens to long.
			obj.expireTime=System.currentTimeMillis()+(duration*keyTable3[2]);
		}else{
			obj.expireTime=-1;
		}
		obj.facing=facing;
		GameObject.entities.addElement(obj);
	}
	
	@Override
	public final void update(){
		if(guard!=guard){ int i=guard; }
		try{
			// Re-reading the slot each call lets loadSheet replacements and purgeSheets evictions
			// take effect.
			sheetTable[spriteId] = (SpriteSheet) sheetCache.get(String.valueOf(spriteId));
			
			if(sheetTable[spriteId] == null){
				// A placeholder with no frameOrder marks the request as sent, so it is repeated
				// only after 3000 ms without a reply.
				sheetTable[spriteId] = new SpriteSheet();
				sheetCache.put(String.valueOf(spriteId), sheetTable[spriteId]);			
				currentSheet().lastRequest = System.currentTimeMillis();
				
				PacketSender.getInstance().sendByteShort((byte)keyTable3[1], spriteId);
			}else if( currentSheet().frameOrder == null ){
				if( (System.currentTimeMillis() - currentSheet().lastRequest) > 3000){
					currentSheet().lastRequest = System.currentTimeMillis();
					PacketSender.getInstance().sendByteShort((byte)keyTable3[1], spriteId);
				}
			}
			
			if(currentSheet().frameOrder!=null){
				imageState = (CachedImage) imageCache.get(String.valueOf(spriteId));
				if(imageState==null){
					imageState = new CachedImage();		
					imageCache.put(String.valueOf(spriteId), imageState);
					// The locally stored copy is tried first; the image is requested only when
					// decoding yields null.
					imageState.image = ImageCodec.decode(RMS.load(storageKeyPrefix+spriteId));
					if(imageState.image == null){
						imageState.lastAccess = System.currentTimeMillis();		
						PacketSender.getInstance().sendByteShort((byte)keyTable3[0], spriteId);	
					}
				}else if(imageState.image == null)
				{
					// Missing images are requested again at most every 6000 ms.
					if( (System.currentTimeMillis() - imageState.lastAccess) > 6000){
						imageState.lastAccess = System.currentTimeMillis();		
						PacketSender.getInstance().sendByteShort((byte)keyTable3[0], spriteId);
					}
				}
			}
			
			
			// Frames advance only once both image and frame order exist.
			if(imageState==null)return;
			if(imageState.image==null)return;
			if(currentSheet().frameOrder==null)return;
			frameIndex+=keyTable3[1];
			if(frameIndex>=currentSheet().frameOrder.length){
				if(expireTime!=-1){
					if((expireTime-System.currentTimeMillis())<=0){
						GameObject.entities.removeElement(this);
					}else{
						frameIndex=keyTable3[0];
					}
				}else if(!looping){
					fadeCounter-=keyTable3[1];
					if(fadeCounter<=0){
						GameObject.entities.removeElement(this);
					}else{
						frameIndex=keyTable3[0];
					}
				}else{
					frameIndex=keyTable3[0];
				}
			}
			// Refreshing the shared entry keeps purgeImages from evicting an image any effect is
			// still animating.
			imageState.createdAt=System.currentTimeMillis();
		}catch(Exception ex){}
	}
	
	
	private SpriteSheet currentSheet(){
		if(guard!=guard){ int i=guard; }
		return AnimatedEffect.sheetTable[spriteId];
	}
	
	// Decodes an obfuscated string; yields "" when the trailing checksum does not match.
	private static String decodeText3(byte[] V){
		if(guard!=guard){ int i=guard; }
		int _len=V.length-2;
		byte[] _b=new byte[_len];
		byte[] key={};
		for(int i=0;i<_len;i++)_b[i]=(byte)((((((V[i]&0xFF)^((i*13)&0xFF))^((key[((i*7)+3)&15])&0xFF))-(key[i&15]&0xFF)))&0xFF);
		int sum=0;
		for(int i=0;i<_len;i++)sum=((sum*31)&0xFFFF)+(_b[i]&0xFF)&0xFFFF;
		if(sum!=((V[_len]&0xFF)<<8|V[_len+1]&0xFF))return"";
		try{return new String(_b,0,_len,"UTF-8");}
		catch(Exception k){return"";}
	}
	
	
	private static String storageKeyPrefix;
	private static String encodedKeys;
	
	private static void initEncodedStrings(){
		if(guard!=guard){
			int i=guard;
		}
		AnimatedEffect.storageKeyPrefix= decodeText3(new byte[] {
				
		});
		AnimatedEffect.encodedKeys= decodeText3(new byte[] {
				
		});
	}
	
	// Packs every four characters of the decoded string into one int.
	private static void initKeyTable3(){
		if(guard!=guard){
			int i=guard;
		}
		String s=AnimatedEffect.encodedKeys;
		AnimatedEffect.keyTable3 = new int[s.length()/4];
		for(int i=0;i<AnimatedEffect.keyTable3.length;i++){
			AnimatedEffect.keyTable3[i]=
				((int)s.charAt(i*4))<<24|
				((int)s.charAt(i*4+1))<<16|
				((int)s.charAt(i*4+2))<<8|
				((int)s.charAt(i*4+3));
		}
	}
	
	
	/**
	 * Reuses or creates the cache entry, decodes the bytes, and stores the raw bytes under the
	 * prefixed id unless GameMidlet.version equals a table entry.
	 */
	public static void storeImage(short id, byte[] d){
		if(guard!=guard){ int i=guard; }
		
		CachedImage region= (CachedImage) AnimatedEffect.imageCache.get(String.valueOf(id));
		if(region==null){
			region = new CachedImage();
			AnimatedEffect.imageCache.put(String.valueOf(id), region);
		}
		region.image = ImageCodec.decode(d);
		if(GameMidlet.version!=keyTable3[1])
			RMS.save(AnimatedEffect.storageKeyPrefix+id,d);
	}
	
	/**
	 * Only an absent entry or a placeholder without frameOrder is replaced, so a complete sheet is
	 * kept; a failed parse leaves the placeholder, and update's 3000 ms retry continues.
	 */
	public static void loadSheet(short id, byte[] d){
		if(guard!=guard){ int i=guard; }
		
		SpriteSheet ssd = (SpriteSheet) AnimatedEffect.sheetCache.get(String.valueOf(id));
		
		if(ssd == null || ssd.frameOrder == null)
		{	
			ssd = new SpriteSheet();
			
			ssd = parseSheet(id, d);
			if (ssd != null) {
				AnimatedEffect.sheetCache.put(String.valueOf(id), ssd);
			}
		}
	}
	
	/**
	 * Evicts images not advanced for over 60000 ms; an exception stops the sweep silently.
	 */
	public static void purgeImages(){
		if(guard!=guard){ int i=guard; }
		try{
			Enumeration e = AnimatedEffect.imageCache.keys();
			while (e.hasMoreElements()){
				String k = (String) e.nextElement();
				CachedImage cr = (CachedImage) AnimatedEffect.imageCache.get(k);
				if( (System.currentTimeMillis() - cr.createdAt) > 60000)
					AnimatedEffect.imageCache.remove(k);
			}
			}
			catch( Exception ex ){
		}
	}
	
	public static void purgeSheets(){
		if(guard!=guard){ int i=guard; }
		try {
			Enumeration e = AnimatedEffect.sheetCache.keys();
			while (e.hasMoreElements()) {
				String k = (String) e.nextElement();
				SpriteSheet cr = (SpriteSheet) AnimatedEffect.sheetCache.get(k);

				// Age counts from creation, not use, so a sheet in use is still dropped after
				// 600000 ms and update then requests it again.
				if ((System.currentTimeMillis() - cr.createdTime) > 600000) {
					AnimatedEffect.sheetCache.remove(k);
				}
			}
		} catch (Exception ex) {
		}
	}
	
	@Override
	public final void draw(ScaledGraphics g){
		if(guard!=guard){ int i=guard; }
		if(imageState==null)return;
		if(imageState.image==null)return;
		if(currentSheet().frameOrder==null)return;
		
		// The frame order maps frameIndex to a part, and each tile draws the rectangle named by
		// its tileMeta.
		TileData part=currentSheet().parts[currentSheet().frameOrder[frameIndex]];
		for(int i=keyTable3[0];i<part.tileYs.length;i++){
			byte fix=part.tileMeta[i];
			Point2 region=currentSheet().frames[fix];
			if(facing>0){
				g.drawScaledRegion(imageState.image, region.x, region.y, region.width, region.height, keyTable3[0], anchorX+part.tileYs[i], (anchorY+part.tileXs[i])-keyTable3[1], keyTable3[3]);
			}else{
				// The mirrored branch subtracts the horizontal offset and passes different table
				// entries for the last two draw arguments.
				g.drawScaledRegion(imageState.image, region.x, region.y, region.width, region.height, keyTable3[4], anchorX-part.tileYs[i], (anchorY+part.tileXs[i])-keyTable3[1], keyTable3[5]);
			}
			
		}
	}
	
	
	
}
