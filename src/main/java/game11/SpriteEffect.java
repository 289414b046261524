/*
 * Plays a sprite animation as an effect. spawn appends an effect to the shared active list. Each
 * update then looks up the sprite's frame data and image in static caches, requesting missing ones
 * through PacketSender and retrying on a timer. Frame data arrives through cacheSpriteData, which
 * parses it and stores it under the sprite id as a decimal string key. Images arrive through
 * storeState, which decodes them and may also save the raw bytes to the record store. update
 * advances the frame index and removes the effect when its deadline or play count runs out, render
 * draws the tiles of the current step, and the two purge methods drop cache entries by age.
 */
package game11;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class SpriteEffect extends Effect {

	/**
	 * Index into the current sequence; render reads sequence[frameTick], and update resets it when
	 * it reaches the sequence length.
	 */
	private int               frameTick;
	private int               originX;
	private int               originY;
	/**
	 * Positive values add tile x offsets to originX; zero or negative values subtract them.
	 */
	private int               direction;
	/**
	 * Set by spawn from the sign of lifetime; it is consulted only when there is no deadline.
	 */
	private boolean           looping;
	private short             spriteId;
	/**
	 * -1 means no deadline; otherwise it is an absolute millisecond time set by spawn.
	 */
	private long              expireTime;
	private TimedImage        spriteState;
	/**
	 * Remaining passes for a non-looping effect that has no deadline; update lowers it at each
	 * sequence end.
	 */
	private byte              lifetime;
	private static Hashtable  stateCache;
	/**
	 * Indexed by spriteId, so ids must be below its length of intTable[3]; update refreshes the
	 * slot from spriteCache on every call.
	 */
	private static SpriteData spriteDataArray[];
	private static Hashtable  spriteCache;
	/**
	 * Record store key prefix; the sprite id in decimal is appended to it.
	 */
	private static String     cachePrefix;
	private static String     tableKey;
	private static int        intTable[];
	private static int        opaqueSeed;

	static {
		// initStrings must run first because initIntTable packs tableKey, and intTable must exist
		// before it sizes spriteDataArray.
		initStrings();
		initIntTable();
		spriteDataArray = new SpriteData[intTable[3]];
		stateCache = new Hashtable();

		spriteCache = new Hashtable();
	}

	public SpriteEffect() {
		lifetime   = (byte) intTable[0];
		expireTime = 0L;
	}

	/**
	 * Reads a signed byte frame count, then for each frame one skipped byte and four unsigned
	 * bytes. Next come a short animation count and, per animation, a byte tile count with two
	 * shorts and a byte frame index per tile. Last come a short sequence length and that many
	 * animation indices. Returns null on a negative count, on input that ends early, or on an
	 * index out of range.
	 */
	private static SpriteData parseSpriteData(short spriteId, byte bytes[]) {
		if (opaqueSeed != opaqueSeed) {
			int i;
			i = opaqueSeed;
		}
		try {
			SpriteData spriteData = new SpriteData();
			ByteArrayInputStream in = new ByteArrayInputStream(bytes);
			DataInputStream dis = new DataInputStream(in);
			spriteData.frames = new Transform[dis.readByte()];

			for (int i = intTable[0]; i < spriteData.frames.length; i++) {
				spriteData.frames[i] = new Transform();
				dis.readByte();
				spriteData.frames[i].angle = (int) dis.readUnsignedByte();
				spriteData.frames[i].x     = (int) dis.readUnsignedByte();
				spriteData.frames[i].y     = (int) dis.readUnsignedByte();
				spriteData.frames[i].kind  = (int) dis.readUnsignedByte();
			}

			spriteData.animations = new TileData[dis.readShort()];

			for (int i = intTable[0]; i < spriteData.animations.length; i++) {
				spriteData.animations[i] = new TileData();
				byte numTiles = dis.readByte();
				spriteData.animations[i].xOffsets = new short[numTiles];
				spriteData.animations[i].yOffsets = new short[numTiles];
				spriteData.animations[i].flags = new byte[numTiles];

				for (int j = intTable[0]; j < numTiles; j++) {
					spriteData.animations[i].xOffsets[j] = dis.readShort();
					spriteData.animations[i].yOffsets[j] = dis.readShort();
					spriteData.animations[i].flags[j] = dis.readByte();
					// render indexes frames with this value, so with a frame count of 2 only
					// indices 0 and 1 pass and a 2 rejects the whole sprite.
					if (spriteData.animations[i].flags[j] < 0
					   || spriteData.animations[i].flags[j] >= spriteData.frames.length) {
						return null;
					}
				}
			}

			short len = dis.readShort();
			spriteData.sequence = new short[len];
			for (int i = intTable[0]; i < len; i++) {
				spriteData.sequence[i] = dis.readShort();
				// render indexes animations with each sequence entry, so the same range check
				// applies here.
				if (spriteData.sequence[i] < 0 || spriteData.sequence[i] >= spriteData.animations.length) {
					return null;
				}
			}

			return spriteData;
		}
		catch (Exception ex) {
		}
		return null;
	}

	// Packs every four chars of the decoded string into one int.
	private static void initIntTable() {
		if (opaqueSeed != opaqueSeed) {
			int i;
			i = opaqueSeed;
		}
		String s = tableKey;
		int len = s.length() / 4;
		intTable = new int[len];

		for (int i = 0; i < len; i++) {
			// Chars are shifted by 24, 16, 8 and 0 and ORed, so 0x01, 0x02, 0x03 and 0x04 pack to
			// 0x01020304; any trailing group shorter than four chars is dropped.
			intTable[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
		}
	}

	/**
	 * Builds an effect and appends it straight to activeEffects rather than to addQueue. A
	 * negative lifetime sets looping from intTable[1]; any other value sets it from intTable[0].
	 */
	public static void spawn(short spriteId, int originX, int originY, byte lifetime, short ttl, int direction) {
		if (opaqueSeed != opaqueSeed) {
			int i;
			i = opaqueSeed;
		}
		SpriteEffect effect  = new SpriteEffect();
		effect.spriteId      = spriteId;
		effect.originX       = originX;
		effect.originY       = originY;
		effect.lifetime      = lifetime;

		if (effect.lifetime < 0) effect.looping = (intTable[1] != 0);
		else effect.looping = (intTable[0] != 0);

		if (ttl > 0) {
			// ttl * intTable[2] is computed as an int and widened only when it is added to the
			// long clock.
			long expiryTime = System.currentTimeMillis() + ttl * intTable[2];
			effect.expireTime = expiryTime;
		}
		else effect.expireTime = -1L;

		effect.direction = direction;
		activeEffects.addElement(effect);
	}

	/**
	 * Parses only when no entry exists or the entry is still a placeholder without a sequence, as
	 * update inserts while it waits. A failed parse leaves the placeholder in place, so update
	 * keeps re-requesting every 3000 ms.
	 */
	public static void cacheSpriteData(short spriteId, byte bytes[]) {
		if (opaqueSeed != opaqueSeed) {
			int i;
			i = opaqueSeed;
		}
		SpriteData cached = (SpriteData) spriteCache.get(String.valueOf(spriteId));
		if (cached == null || cached.sequence == null) {
			SpriteData spriteData = new SpriteData();
			spriteData = parseSpriteData(spriteId, bytes);
			if (spriteData != null) {
				spriteCache.put(String.valueOf(spriteId), spriteData);
			}
		}
	}

	/**
	 * render reaches this only after spriteState is set, which happens after update has filled
	 * this slot.
	 */
	private SpriteData currentSpriteData() {
		if (opaqueSeed != opaqueSeed) {
			int i;
			i = opaqueSeed;
		}
		return spriteDataArray[spriteId];
	}

	/**
	 * Reuses any existing holder for the id, so effects already holding it draw the new image. The
	 * raw bytes also go to the record store under cachePrefix plus the id, unless
	 * GameMidlet.defaultFlag equals intTable[1].
	 */
	public static void storeState(short spriteId, byte pngBytes[]) {
		if (opaqueSeed != opaqueSeed) {
			int i;
			i = opaqueSeed;
		}
		TimedImage image = (TimedImage) stateCache.get(String.valueOf(spriteId));

		if (image == null) {
			image = new TimedImage();
			stateCache.put(String.valueOf(spriteId), image);
		}

		image.image = ImageCodec.decode(pngBytes);
		if (GameMidlet.defaultFlag != intTable[1]) {
			RMS.save(cachePrefix.concat(String.valueOf(spriteId)), pngBytes);
		}
	}

	/**
	 * Drops frame data built more than 600000 ms ago, placeholders included. The next update for
	 * that id finds no entry and requests the data again. Exceptions end the sweep silently.
	 */
	public static void purgeOldSprites() {
		if (opaqueSeed != opaqueSeed) {
			int i;
			i = opaqueSeed;
		}

		try {
			for (Enumeration keys = spriteCache.keys(); keys.hasMoreElements(); ) {
				String key = (String) keys.nextElement();
				SpriteData spr = (SpriteData) spriteCache.get(key);
				if (System.currentTimeMillis() - spr.loadedAt > 600000L) {
					spriteCache.remove(key);
				}

			}

		}
		catch (Exception ex) {
		}
	}

	// Decodes an obfuscated string; returns "" when the trailing 16-bit checksum does not match.
	private static String decodeString(byte[] blob) {
		if (opaqueSeed != opaqueSeed) {
			int i;
			i = opaqueSeed;
		}
		int len = blob.length - 2;
		byte[] keys = new byte[]{};
		int i = 0;
		byte[] tmpKeys = keys;
		byte[] result = new byte[len];
		while (i < len) {
			// Each output byte XORs the input with i*13 and the key byte at (i*7+3) mod 16, then
			// subtracts the key byte at i mod 16, all modulo 256.
			result[i] = ((byte) ((blob[i] & 0xFF ^ i * 13 & 0xFF ^ tmpKeys[(i * 7 + 3 & 0xF)] & 0xFF) - (tmpKeys[(i & 0xF)] & 0xFF) & 0xFF));
			i++;
		}

		int j = 0;
		for (int k = 0; k < len; k++) {
			// Running hash: multiply by 31, add the byte, keep 16 bits. Bytes 65 and 66 give 65,
			// then 65*31+66 = 2081 = 0x0821.
			j = j * 31 + (result[k] & 0xFF) & 0xFFFF;
		}

		int verify = (blob[len] & 0xFF) << 8 | blob[(len + 1)] & 0xFF;
		if (j != verify) {
			return "";
		}
		try {
			return new String(result, 0, len, "UTF-8");
		}
		catch (Exception localException) {
		}
		return "";
	}

	/**
	 * Fills both strings that the static block needs before initIntTable packs tableKey.
	 */
	private static void initStrings() {
		if (opaqueSeed != opaqueSeed) {
			int i;
			i = opaqueSeed;
		}
		cachePrefix = decodeString(new byte[]{
		});
		tableKey = decodeString(new byte[]{
		});
	}

	/**
	 * Runs once per tick. Frame data is fetched first, and the image is requested only after the
	 * sequence has arrived. Any exception, such as an id outside spriteDataArray, is swallowed and
	 * the tick is skipped.
	 */
	@Override
	public final void update() {
		if (opaqueSeed != opaqueSeed) {
			int i;
			i = opaqueSeed;
		}
		try {
			// Request the frame data, asking again every 3 s while it is missing.
			spriteDataArray[spriteId] = (SpriteData) spriteCache.get(String.valueOf(spriteId));
			// Inserting a placeholder makes this first request go out once; later ticks fall into
			// the 3000 ms retry branch below.
			if (spriteDataArray[spriteId] == null) {
				spriteDataArray[spriteId] = new SpriteData();
				spriteCache.put(String.valueOf(spriteId), spriteDataArray[spriteId]);
				currentSpriteData().lastUsed = System.currentTimeMillis();
				// The first byte of the message is intTable[1] for frame data and intTable[0] for
				// the image, which tells the two requests apart.
				PacketSender.getInstance().sendByteShort((byte)intTable[1], spriteId);
			}
			else if (currentSpriteData().sequence == null
			   && System.currentTimeMillis() - currentSpriteData().lastUsed > 3000) {
				currentSpriteData().lastUsed = System.currentTimeMillis();
				PacketSender.getInstance().sendByteShort((byte)intTable[1], spriteId);
			}

			// Load the image from the record store, else request it every 6 s.
			if (currentSpriteData().sequence != null) {
				spriteState = (TimedImage) stateCache.get(String.valueOf(spriteId));
				if (spriteState == null) {
					spriteState = new TimedImage();
					stateCache.put(String.valueOf(spriteId), spriteState);
					// Tries the record store first, where storeState saved the bytes; only a null
					// decode triggers a network request.
					spriteState.image = ImageCodec.decode(RMS.load(new StringBuilder(cachePrefix).append(spriteId).toString()));
					if (spriteState.image == null) {
						spriteState.lastUsed = System.currentTimeMillis();
						PacketSender.getInstance().sendByteShort((byte)intTable[0], spriteId);
					}
				}
				else if (spriteState.image == null
				   && System.currentTimeMillis() - spriteState.lastUsed > 6000L) {
					spriteState.lastUsed = System.currentTimeMillis();
					PacketSender.getInstance().sendByteShort((byte)intTable[0], spriteId);
				}

			}

			// Nothing advances until both data and image are present, so playback starts from
			// frameTick's current value.
			if (spriteState == null || spriteState.image == null || currentSpriteData().sequence == null)
				return;
			frameTick += intTable[1];

			// At the end of the sequence, an effect with a deadline restarts until the deadline
			// passes and then leaves activeEffects. Without a deadline, a non-looping effect
			// spends intTable[1] of its lifetime per pass; with a step of 1, a lifetime of 3 gives
			// three passes. A looping effect restarts every time.
			if (frameTick >= currentSpriteData().sequence.length) {
				if (expireTime != -1L) {
					if (expireTime - System.currentTimeMillis() <= 0L) {
						activeEffects.removeElement(this);
					}
					else frameTick = intTable[0];
				}
				else if (looping != true) {
					lifetime -=  intTable[1];
					if (lifetime <= 0) activeEffects.removeElement(this);
					else frameTick = intTable[0];
				}
				else frameTick = intTable[0];
			}

			// Marks the image as used this tick so purgeOldStates keeps it.
			spriteState.createdAt = System.currentTimeMillis();

		} catch (Exception ex) {
		}
	}

	/**
	 * Drops images that update has not touched for more than 60000 ms. The next update for that id
	 * builds a new holder and reloads the image from the record store, or requests it if that
	 * fails.
	 */
	public static void purgeOldStates() {
		if (opaqueSeed != opaqueSeed) {
			int i;
			i = opaqueSeed;
		}

		try {
			for (Enumeration keys = stateCache.keys(); keys.hasMoreElements(); ) {
				String key = (String) keys.nextElement();
				TimedImage entry = (TimedImage) stateCache.get(key);
				if (System.currentTimeMillis() - entry.createdAt > 60000L) {
					stateCache.remove(key);
				}

			}

		} catch (Exception ex) {
		}
	}

	/**
	 * Draws each tile of the animation chosen by sequence[frameTick]. Each tile's frame index
	 * selects the four source-region values passed to drawRegion. Every tile is raised by
	 * intTable[1].
	 */
	@Override
	public final void render(ScaledGraphics pen) {
		if (opaqueSeed != opaqueSeed) {
			int i;
			i = opaqueSeed;
		}

		if (spriteState == null || spriteState.image == null || currentSpriteData().sequence == null) {
			return;
		}
		TileData tile = currentSpriteData().animations[currentSpriteData().sequence[frameTick]];
		for (int i = intTable[0]; i < tile.xOffsets.length; i++) {
			Transform s = currentSpriteData().frames[tile.flags[i]];
			// The non-positive branch subtracts the x offsets and uses the transform and anchor
			// values at intTable[4] and intTable[5], so the tile layout flips about originX.
			if (direction > 0) {
				pen.drawRegion(spriteState.image, s.angle, s.x, s.y, s.kind, intTable[0],
				   originX + tile.xOffsets[i], originY + tile.yOffsets[i] - intTable[1], intTable[3]);
			}
			else pen.drawRegion(spriteState.image, s.angle, s.x, s.y, s.kind, intTable[4],
				originX - tile.xOffsets[i], originY + tile.yOffsets[i] - intTable[1], intTable[5]);
		}
	}
}
