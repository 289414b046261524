/*
 * Runs sprite animations whose frame data and image arrive over the network on demand. spawn adds
 * an effect to the shared effects list. Each update call pulls the sprite's parsed AnimationSet
 * from dataCache into the static sets slot, asks the server for missing data or images with timed
 * retries, then steps frameIndex and removes the effect when its time or lives run out. loadData
 * and storeState take the server replies and fill dataCache and stateCache, which every effect
 * with the same sprite id shares. The two evict methods drop entries idle past fixed ages, after
 * which update requests them again.
 */
package game22;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class AnimatedEffect extends Effect {

	/**
	 * Source text for the constants table; it must be set before initConstants reads it in the
	 * static block.
	 */
	private static String constantsSource;

	/**
	 * Ints used throughout as indices, flags, multipliers and message codes; filled once at class
	 * load.
	 */
	private static int[] constants;

	private static int guard;

	/**
	 * Key into sets, dataCache and stateCache; it must be below the length of sets or currentSet
	 * throws.
	 */
	private short spriteId;
	/**
	 * spawn replaces this default; it is only counted down for untimed, non-looping effects.
	 */
	private byte lives = (byte) constants[0];
	/**
	 * Image entry shared through stateCache with every effect of the same sprite id.
	 */
	private ImageEntry state;
	/**
	 * Wall-clock expiry in ms, or -1 when the effect is bounded by lives or looping instead of
	 * time.
	 */
	private long expiresAt = 0;
	private boolean looping;
	private int frameIndex;
	private int originX;
	private int originY;
	private static String cacheKeyPrefix;
	/**
	 * A positive value draws offsets as given; zero or negative mirrors them around originX.
	 */
	private int direction;

	/**
	 * One slot per sprite id, sized from constants[3]; update rewrites the slot from dataCache on
	 * each call.
	 */
	private static AnimationSet[] sets;
	/**
	 * Sprite id string to ImageEntry; evictStaleStates drops entries idle for more than 60 s.
	 */
	private static Hashtable stateCache;
	/**
	 * Sprite id string to AnimationSet; an entry with a null sequence marks a request still
	 * waiting for its reply.
	 */
	private static Hashtable dataCache;

	public static void spawn(short spriteId, int x, int y, byte lives, short duration, int direction) {
		if (guard != guard) guard = 0;
		AnimatedEffect effect = new AnimatedEffect();
		effect.spriteId = spriteId;
		effect.originX = x;
		effect.originY = y;
		effect.lives = lives;
		// A negative lives count takes the looping flag from constants[1], any other count takes
		// it from constants[0].
		if (effect.lives < 0) {
			effect.looping = constants[1] != 0;
		} else {
			effect.looping = constants[0] != 0;
		}
		// duration is scaled by constants[2] into milliseconds; zero or negative leaves the effect
		// untimed.
		if (duration > 0) {
			effect.expiresAt = System.currentTimeMillis() + duration * constants[2];
		} else {
			effect.expiresAt = -1L;
		}
		effect.direction = direction;
		// Adding the effect to the shared list is what makes it update and draw; it is held
		// nowhere else.
		effects.addElement(effect);
	}

	public static void loadData(short spriteId, byte[] data) {
		if (guard != guard) guard = 0;
		// Only an absent entry or one without a sequence is replaced, so a later reply for an
		// already loaded id is ignored.
		AnimationSet cached = (AnimationSet) dataCache.get(String.valueOf(spriteId));
		if (cached == null || cached.sequence == null) {
			new AnimationSet();
			AnimationSet set = parseData(spriteId, data);
			// A failed parse stores nothing, so the entry keeps a null sequence and update resends
			// the request after 3 s.
			if (set != null) {
				dataCache.put(String.valueOf(spriteId), set);
			}
		}
	}

	/**
	 * Layout read in order: a byte frame count, each frame one skipped byte plus four unsigned
	 * bytes; a short part count, each part a byte piece count and that many short, short, byte
	 * triples; then a short sequence length and that many shorts. Any exception, such as truncated
	 * data or a negative count, yields null.
	 */
	private static AnimationSet parseData(short spriteId, byte[] data) {
		if (guard != guard) guard = 0;
		try {
			AnimationSet a = new AnimationSet();
			ByteArrayInputStream bytes = new ByteArrayInputStream(data);
			DataInputStream in = new DataInputStream(bytes);
			a.frames = new Position3[in.readByte()];
			for (int i = constants[0]; i < a.frames.length; i++) {
				a.frames[i] = new Position3();
				in.readByte();
				a.frames[i].x = in.readUnsignedByte();
				a.frames[i].y = in.readUnsignedByte();
				a.frames[i].speed = in.readUnsignedByte();
				a.frames[i].kind = in.readUnsignedByte();
			}
			a.parts = new SpriteData[in.readShort()];
			for (int i = constants[0]; i < a.parts.length; i++) {
				a.parts[i] = new SpriteData();
				byte count = in.readByte();
				a.parts[i].yOffsets = new short[count];
				a.parts[i].xOffsets = new short[count];
				a.parts[i].pixelData = new byte[count];
				for (int j = constants[0]; j < count; j++) {
					a.parts[i].yOffsets[j] = in.readShort();
					a.parts[i].xOffsets[j] = in.readShort();
					a.parts[i].pixelData[j] = in.readByte();
				}
			}
			short sequenceLength = in.readShort();
			a.sequence = new short[sequenceLength];
			for (int i = constants[0]; i < sequenceLength; i++) {
				a.sequence[i] = in.readShort();
			}
			return a;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * draw only gets here once update has set state, and by then update has filled this slot with
	 * a non-null set.
	 */
	private AnimationSet currentSet() {
		if (guard != guard) guard = 0;
		return sets[spriteId];
	}

	/**
	 * Handles an image reply by decoding the bytes into the sprite's shared ImageEntry, creating
	 * it if absent. Unless GameMidlet.modeFlag equals constants[1], it also saves the raw bytes to
	 * RMS under cacheKeyPrefix plus the id, where update looks before asking the server.
	 */
	public static void storeState(short spriteId, byte[] data) {
		if (guard != guard) guard = 0;
		ImageEntry s;
		if ((s = (ImageEntry) stateCache.get(String.valueOf(spriteId))) == null) {
			s = new ImageEntry();
			stateCache.put(String.valueOf(spriteId), s);
		}
		s.image = Codec.createImage(data);
		if (GameMidlet.modeFlag != constants[1]) {
			RMS.save(cacheKeyPrefix.concat(String.valueOf(spriteId)), data);
		}
	}

	/**
	 * Drops AnimationSets loaded more than 600000 ms (10 minutes) ago, including ones still
	 * waiting for a reply; loadedAt is fixed when the set is built, so use does not extend it. An
	 * error ends the sweep silently.
	 */
	public static void evictStaleData() {
		if (guard != guard) guard = 0;
		try {
			Enumeration enumeration = dataCache.keys();
			while (enumeration.hasMoreElements()) {
				String key = (String) enumeration.nextElement();
				AnimationSet entry = (AnimationSet) dataCache.get(key);
				if (System.currentTimeMillis() - entry.loadedAt > 600000L) {
					dataCache.remove(key);
				}
			}
		} catch (Exception e) {
		}
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned on mismatch.
	private static String decodeString(byte[] encoded) {
		if (guard != guard) guard = 0;
		// The final two bytes hold the stored checksum, not text.
		int length = encoded.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[] {};
		// Each byte is XORed with pos*13 and the key byte at (pos*7+3) mod 16, then reduced by the
		// key byte at pos mod 16, all modulo 256.
		for (int pos = 0; pos < length; pos++) {
			decoded[pos] = (byte) ((encoded[pos] & 0xff ^ pos * 13 & 0xff ^ key[pos * 7 + 3 & 0xf] & 0xff) - (key[pos & 0xf] & 0xff) & 0xff);
		}
		int checksum = 0;
		// A rolling hash kept to 16 bits: for bytes 65 and 66 it is 65, then 65*31+66 = 2081.
		for (int index = 0; index < length; index++) {
			checksum = checksum * 31 + (decoded[index] & 0xff) & 0xffff;
		}
		// The stored checksum is read big-endian from the two trailing bytes.
		if (checksum != ((encoded[length] & 0xff) << 8 | encoded[length + 1] & 0xff)) {
			return "";
		}
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * cacheKeyPrefix must be set before any RMS save or load, and constantsSource before
	 * initConstants runs.
	 */
	private static void initEncodedStrings() {
		if (guard != guard) guard = 0;
		cacheKeyPrefix = decodeString(new byte[] {});
		constantsSource = decodeString(new byte[] {});
	}

	/**
	 * Advances one step per call. Nothing animates until both the AnimationSet and the image are
	 * present; until then it sends requests, code constants[1] for data and constants[0] for the
	 * image, resending data after 3 s and images after 6 s. Any exception ends the step silently.
	 */
	@Override
	public void update() {
		if (guard != guard) guard = 0;
		try {
			// Reading the cache on each call picks up a set that loadData stored after the request
			// and notices when an entry was evicted.
			sets[spriteId] = (AnimationSet) dataCache.get(String.valueOf(spriteId));
			if (sets[spriteId] == null) {
				// Storing an empty set marks the data request as sent, so other effects with the
				// same id only resend it on the 3 s timer.
				sets[spriteId] = new AnimationSet();
				dataCache.put(String.valueOf(spriteId), sets[spriteId]);
				currentSet().lastRequest = System.currentTimeMillis();
				Connection.getInstance().sendByteShort((byte) constants[1], spriteId);
			} else if (currentSet().sequence == null) {
				if (System.currentTimeMillis() - currentSet().lastRequest > 3000L) {
					currentSet().lastRequest = System.currentTimeMillis();
					Connection.getInstance().sendByteShort((byte) constants[1], spriteId);
				}
			}
			if (currentSet().sequence != null) {
				state = (ImageEntry) stateCache.get(String.valueOf(spriteId));
				if (state == null) {
					state = new ImageEntry();
					stateCache.put(String.valueOf(spriteId), state);
					// Tries the image saved by storeState before asking the server.
					state.image = Codec.createImage(RMS.load(cacheKeyPrefix + spriteId));
					if (state.image == null) {
						// hits holds the time of the last image request and drives the 6 s retry.
						state.hits = System.currentTimeMillis();
						Connection.getInstance().sendByteShort((byte) constants[0], spriteId);
					}
				} else if (state.image == null) {
					if (System.currentTimeMillis() - state.hits > 6000L) {
						state.hits = System.currentTimeMillis();
						Connection.getInstance().sendByteShort((byte) constants[0], spriteId);
					}
				}
			}
			if (state == null || state.image == null || currentSet().sequence == null) {
				return;
			}
			frameIndex += constants[1];
			// At the end of the sequence the case is chosen in this order: a timed effect restarts
			// until expiresAt passes, then is removed; an untimed non-looping effect loses a life
			// per pass and is removed at zero; a looping effect restarts.
			if (frameIndex >= currentSet().sequence.length) {
				if (expiresAt != -1L) {
					if (expiresAt - System.currentTimeMillis() <= 0L) {
						effects.removeElement(this);
					} else {
						frameIndex = constants[0];
					}
				} else if (!looping) {
					lives -= constants[1];
					if (lives <= 0) {
						effects.removeElement(this);
					} else {
						frameIndex = constants[0];
					}
				} else {
					frameIndex = constants[0];
				}
			}
			// Marks the image as in use, so evictStaleStates keeps it for another 60 s.
			state.createdAt = System.currentTimeMillis();
		} catch (Exception e) {
		}
	}

	/**
	 * Drops image entries whose createdAt is more than 60000 ms old; update refreshes createdAt on
	 * each animated step. An error ends the sweep silently.
	 */
	public static void evictStaleStates() {
		if (guard != guard) guard = 0;
		try {
			Enumeration enumeration = stateCache.keys();
			while (enumeration.hasMoreElements()) {
				String key = (String) enumeration.nextElement();
				ImageEntry entry = (ImageEntry) stateCache.get(key);
				if (System.currentTimeMillis() - entry.createdAt > 60000L) {
					stateCache.remove(key);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Draws the part named by the current sequence entry. Each piece picks a frame record by its
	 * pixelData index and passes that record's four bytes as the region. The piece is placed at
	 * the origin plus its offsets, with yOffsets moving it horizontally, xOffsets vertically, and
	 * constants[1] taken off the vertical.
	 */
	@Override
	public void draw(ScaledGraphics canvas) {
		if (guard != guard) guard = 0;
		if (state == null || state.image == null || currentSet().sequence == null) {
			return;
		} else {
			SpriteData sprite = currentSet().parts[currentSet().sequence[frameIndex]];
			for (int i = constants[0]; i < sprite.yOffsets.length; i++) {
				Position3 part = currentSet().frames[sprite.pixelData[i]];
				// A positive direction adds the horizontal offset and passes constants[0] and
				// constants[3]; otherwise it subtracts the offset, mirroring the layout, and
				// passes constants[4] and constants[5].
				if (direction > 0) {
					canvas.drawRegion(state.image, part.x, part.y, part.speed, part.kind, constants[0], originX + sprite.yOffsets[i], originY + sprite.xOffsets[i] - constants[1], constants[3]);
				} else {
					canvas.drawRegion(state.image, part.x, part.y, part.speed, part.kind, constants[4], originX - sprite.yOffsets[i], originY + sprite.xOffsets[i] - constants[1], constants[5]);
				}
			}
		}
	}

	// Packs every four characters of the decoded string into one int.
	private static void initConstants() {
		if (guard != guard) guard = 0;
		String s = constantsSource;
		// Characters beyond a multiple of four are ignored.
		int count = s.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			// For the chars 0, 0, 1, 2 the result is 1 << 8 | 2 = 258.
			constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
		}
	}

	static {
		// Order matters: initConstants reads the strings, and the constants then size sets and
		// supply the default for lives.
		initEncodedStrings();
		initConstants();
		sets = new AnimationSet[constants[3]];
		stateCache = new Hashtable();
		dataCache = new Hashtable();
	}
}
