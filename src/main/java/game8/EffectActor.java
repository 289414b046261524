/*
 * Plays short animated sprite effects placed at a point, fetching each sprite's layout and image
 * on demand and caching both by id. spawn adds an actor to Actor2.actors. Each update pulls the
 * layout from spriteCache into the shared spriteSlots entry and sends a request through
 * PacketSender when it is missing. It then does the same for the image, trying imageCache, then
 * RMS, then a request. loadSprite and storeImage fill the caches when replies arrive, draw paints
 * only once both layout and image are present, and expireSprites and expireImages drop entries by
 * age.
 */
package game8;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class EffectActor extends Actor2 {
	/**
	 * Each call re-reads the cache, so a layout stored later by loadSprite replaces the
	 * placeholder on the next tick; any exception, such as a spriteId outside spriteSlots, ends
	 * the tick silently.
	 */
	public void update() {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		try {
			spriteSlots[spriteId] = (SpriteData2) spriteCache.get(String
					.valueOf(spriteId));
			if (spriteSlots[spriteId] == null) {
				// A placeholder with a null order marks the layout as requested, so later ticks
				// wait instead of asking again at once.
				spriteSlots[spriteId] = new SpriteData2();
				spriteCache.put(String.valueOf(spriteId), spriteSlots[spriteId]);
				currentSprite().lastRequest = System.currentTimeMillis();
				PacketSender.getInstance().sendByteShort((byte) keyTable[1],
						spriteId);
			} else if (currentSprite().order == null)
				if (System.currentTimeMillis()
						- currentSprite().lastRequest > 3000L) {
					// Reached when more than 3000 ms passed without a reply; the timestamp is
					// reset before resending.
					currentSprite().lastRequest = System.currentTimeMillis();
					PacketSender.getInstance().sendByteShort((byte) keyTable[1],
							spriteId);
				}
			if (currentSprite().order != null) {
				currentImage = (ImageCacheEntry) imageCache.get(String
						.valueOf(spriteId));
				if (currentImage == null) {
					currentImage = new ImageCacheEntry();
					imageCache.put(String.valueOf(spriteId), currentImage);
					// The image is first loaded from RMS under storePrefix followed by the id;
					// only when that yields no image is it requested.
					currentImage.image = ImageDecoder
							.createImage(RMS.loadData((new StringBuilder())
									.append(storePrefix).append(spriteId)
									.toString()));
					if (currentImage.image == null) {
						currentImage.lastAccess = System.currentTimeMillis();
						PacketSender.getInstance().sendByteShort(
								(byte) keyTable[0], spriteId);
					}
				} else if (currentImage.image == null)
					if (System.currentTimeMillis()
							- currentImage.lastAccess > 6000L) {
						// Image retries wait 6000 ms, twice the layout interval.
						currentImage.lastAccess = System.currentTimeMillis();
						PacketSender.getInstance().sendByteShort(
								(byte) keyTable[0], spriteId);
					}
			}
			if (currentImage == null || currentImage.image == null
					|| currentSprite().order == null)
				return;
			// frame steps by keyTable[1] through order; reaching order's length ends one play of
			// the animation.
			frame += keyTable[1];
			if (frame >= currentSprite().order.length)
				if (expireTime != -1L) {
					if (expireTime - System.currentTimeMillis() <= 0L)
						Actor2.actors.removeElement(this);
					else
						frame = keyTable[0];
				} else if (!loop) {
					lifetime -= keyTable[1];
					if (lifetime <= 0)
						Actor2.actors.removeElement(this);
					else
						frame = keyTable[0];
				} else
					frame = keyTable[0];
			// Refreshing createdAt on every completed tick keeps images in use from being dropped
			// by expireImages.
			currentImage.createdAt = System.currentTimeMillis();
		} catch (Exception exception) {
			return;
		}
	}

	/**
	 * Paints every part of the animation step named by order[frame]: each part's flags entry
	 * selects a Coords whose four values are passed as the source region, and heights and widths
	 * give the part's offset from posX and posY.
	 */
	public void draw(ScaledCanvas dcanvas) {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		if (currentImage == null || currentImage.image == null
				|| currentSprite().order == null)
			return;
		SpriteData d = currentSprite().anims[currentSprite().order[frame]];
		for (int index = keyTable[0]; index < d.heights.length; index++) {
			Coords c = currentSprite().frames[d.flags[index]];
			// A positive direction adds the x offset and passes keyTable[0] and keyTable[3]; zero
			// or negative subtracts it and passes keyTable[4] and keyTable[5], placing parts on
			// the other side of posX.
			if (direction > 0)
				dcanvas.drawRegion(currentImage.image, c.offsetX, c.offsetY,
						c.rate, c.stage, keyTable[0], posX + d.heights[index],
						(posY + d.widths[index]) - keyTable[1], keyTable[3]);
			else
				dcanvas.drawRegion(currentImage.image, c.offsetX, c.offsetY,
						c.rate, c.stage, keyTable[4],
						posX - d.heights[index], posY + d.widths[index]
								- keyTable[1], keyTable[5]);
		}

	}

	private short spriteId;
	private int direction;
	private int posX;
	private int posY;
	/**
	 * Absolute deadline in milliseconds, or -1 for no time limit; spawn always sets it.
	 */
	private long expireTime = 0L;
	private boolean loop;
	/**
	 * Remaining plays for a non-looping effect.
	 */
	private byte lifetime = (byte) keyTable[0];
	private ImageCacheEntry currentImage;
	/**
	 * Index into the current sprite's order array.
	 */
	private int frame;
	private static Hashtable imageCache;
	/**
	 * One slot per sprite id, shared by all actors with that id and sized keyTable[3] in the
	 * static initializer.
	 */
	private static SpriteData2 spriteSlots[];
	private static Hashtable spriteCache;
	private static String textTable;
	private static int[] keyTable;
	private static int opaqueSeed;
	/**
	 * A negative lifetime takes the loop flag from keyTable[1], otherwise from keyTable[0]; a
	 * positive duration sets a deadline duration times keyTable[2] milliseconds from now, and zero
	 * or negative means none.
	 */
	public static void spawn(short spriteId, int x, int y, byte lifetime, short duration,
			int direction) {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		EffectActor t = new EffectActor();
		t.spriteId = spriteId;
		t.posX = x;
		t.posY = y;
		t.lifetime = lifetime;
		if (t.lifetime < 0)
			t.loop = keyTable[1] != 0;
		else
			t.loop = keyTable[0] != 0;
		if (duration > 0)
			t.expireTime = System.currentTimeMillis() + duration * keyTable[2];
		else
			t.expireTime = -1L;
		t.direction = direction;
		Actor2.actors.addElement(t);
	}

	/**
	 * An existing complete layout is kept, so duplicate replies are ignored; a failed parse stores
	 * nothing and update keeps retrying.
	 */
	public static void loadSprite(short id, byte data[]) {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		SpriteData2 cached = (SpriteData2) spriteCache.get(String.valueOf(id));
		if (cached != null && cached.order != null)
			return;
		new SpriteData2();
		SpriteData2 newsprite = parseSprite(id, data);
		if (newsprite != null)
			spriteCache.put(String.valueOf(id), newsprite);
	}

	/**
	 * Reads a byte frame count, then per frame one skipped byte and four unsigned bytes; a short
	 * animation count, then per animation a byte part count and per part two shorts and a byte;
	 * finally a short order count and that many shorts. A frame count of 2 consumes ten further
	 * bytes. Truncated data or a negative count throws and yields null.
	 */
	private static SpriteData2 parseSprite(short id, byte data[]) {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		try {
			SpriteData2 t = new SpriteData2();
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);
			t.frames = new Coords[dis.readByte()];
			for (int i = keyTable[0]; i < t.frames.length; i++) {
				t.frames[i] = new Coords();
				dis.readByte();
				t.frames[i].offsetX = dis.readUnsignedByte();
				t.frames[i].offsetY = dis.readUnsignedByte();
				t.frames[i].rate = dis.readUnsignedByte();
				t.frames[i].stage = dis.readUnsignedByte();
			}

			t.anims = new SpriteData[dis.readShort()];
			for (int i = keyTable[0]; i < t.anims.length; i++) {
				t.anims[i] = new SpriteData();
				byte tres = dis.readByte();
				t.anims[i].heights = new short[tres];
				t.anims[i].widths = new short[tres];
				t.anims[i].flags = new byte[tres];
				for (int j = keyTable[0]; j < tres; j++) {
					t.anims[i].heights[j] = dis.readShort();
					t.anims[i].widths[j] = dis.readShort();
					t.anims[i].flags[j] = dis.readByte();
				}

			}

			short ord = dis.readShort();
			t.order = new short[ord];
			for (int i = keyTable[0]; i < ord; i++)
				t.order[i] = dis.readShort();

			return t;
		} catch (Exception ex) {
			return null;
		}
	}

	private SpriteData2 currentSprite() {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		return spriteSlots[spriteId];
	}

	/**
	 * Replaces the image of any existing entry, so late replies to a retried request also land
	 * here; the raw bytes are saved to RMS for later loads unless GameMidlet.mode equals
	 * keyTable[1].
	 */
	public static void storeImage(short id, byte data[]) {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		ImageCacheEntry ent = (ImageCacheEntry) imageCache.get(String
				.valueOf(id));
		if (ent == null) {
			ent = new ImageCacheEntry();
			imageCache.put(String.valueOf(id), ent);
		}
		ent.image = ImageDecoder.createImage(data);
		if (GameMidlet.mode != keyTable[1])
			RMS.saveData((new StringBuilder()).append(storePrefix)
					.append(id).toString(), data);
	}
	private static String storePrefix;
	/**
	 * Drops layouts built more than 600000 ms (ten minutes) ago; loadedAt is set when the
	 * SpriteData2 is built, so age counts from creation, not last use, and update then requests
	 * the layout again.
	 */
	public static void expireSprites() {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		try {
			Enumeration keys = spriteCache.keys();
			do {
				if (!keys.hasMoreElements())
					break;
				String key = (String) keys.nextElement();
				SpriteData2 value = (SpriteData2) spriteCache.get(key);
				if (System.currentTimeMillis() - value.loadedAt > 600000L)
					spriteCache.remove(key);
			} while (true);
		} catch (Exception ex) {
			return;
		}
	}

	/**
	 * Drops images whose createdAt is over 60000 ms old; an exception ends the pass silently.
	 */
	public static void expireImages() {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		try {
			Enumeration keys = imageCache.keys();
			do {
				if (!keys.hasMoreElements())
					break;
				String key = (String) keys.nextElement();
				ImageCacheEntry value = (ImageCacheEntry) imageCache.get(key);
				if (System.currentTimeMillis() - value.createdAt > 60000L)
					imageCache.remove(key);
			} while (true);
		} catch (Exception ex) {
			return;
		}
	}

	// Decodes an obfuscated string; the last two bytes hold a 16-bit checksum
	private static String decodeString(byte data[]) {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		// The last two bytes are the checksum, so len excludes them.
		int len = data.length - 2;
		byte out[] = new byte[len];
		byte key[] = {};
		// Each output byte XORs the input with i*13 and key[(i*7+3)&15], then subtracts key[i&15],
		// all modulo 256; for i = 2 the key indices are 1 and 2 and the XOR term is 26.
		for (int i = 0; i < len; i++) {
			out[i] = (byte) ((((data[i] & 0xff) ^ ((i * 13) & 0xff)
					^ (key[(i * 7 + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff)) & 0xff);
		}

		// Rolling checksum: chk times 31 plus each byte, kept to 16 bits; bytes 1 and 2 give 33.
		int chk = 0;
		for (int i = 0; i < len; i++) {
			chk = chk * 31 + (out[i] & 0xff);
			chk &= 0xffff;
		}

		// A mismatch gives an empty string, as does a decoding failure.
		if (chk != ((data[len] & 0xff) << 8 | data[len + 1] & 0xff))
			return "";
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	// Packs every four characters of the decoded text into one int
	private static void initKeyTable() {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		String s = textTable;
		int n = s.length() / 4;
		keyTable = new int[n];
		for (int i = 0; i < n; i++)
			keyTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16
					| s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);

	}

	private static void initFields() {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		// storePrefix names RMS records; textTable feeds initKeyTable.
		storePrefix = decodeString(new byte[] {});
		textTable = decodeString(new byte[] {});
	}

	static {
		// Order matters: keyTable must exist before spriteSlots is sized from it and before any
		// instance initializer reads keyTable[0].
		initFields();
		initKeyTable();
		spriteSlots = new SpriteData2[keyTable[3]];
		imageCache = new Hashtable();
		spriteCache = new Hashtable();
	}

}
