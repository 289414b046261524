/*
 * Plays a cell-based animation at a screen position as an entry in the shared activeEffects list.
 * Layouts and images sit in static caches keyed by the animation id as a string, so all effects
 * with one id share them. Each update looks both up and sends a request through PacketSender while
 * either is missing, then advances the frame and decides whether the effect ends. render draws
 * nothing until both are present. cacheAnimation and saveImage fill the caches, and the prune
 * methods evict entries by age.
 */
package game18;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

// Animated effect
public final class AnimatedEffect
  extends Effect
{
  private short animId; 
  private int posX; 
  private int posY; 
  private byte repeats = (byte)keyTable[0]; 
  private int facing; 
  private int frame; 
  /**
   * Absolute expiry in milliseconds; spawn stores -1 for no time limit, and update then hands the
   * end over to repeats and looping.
   */
  private long expiresAt = 0L; 
  private boolean looping; 
  private ImageCacheEntry entry; 
  /**
   * One slot per animation id, sized from keyTable[3]; an id past the end throws inside update,
   * where it is swallowed, so such an effect never draws.
   */
  private static AnimationSet[] animations; 
  private static Hashtable imageCache;
  private static Hashtable animationCache;
  static private int guard;
  
  
  // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
  private static String decodeString(byte[] data) { if(guard!=guard) { int i = guard; }
      int len = data.length - 2;
      // Input shorter than two bytes makes len negative and throws here, outside the try.
      byte[] out = new byte[len];
      byte[] table = {};
      for (int k = 0; k < len; k++)
          out[k] = (byte)((((data[k] & 0xff) ^ ((k * 13) & 0xff) ^ (table[(k * 7 + 3) & 0x0f] & 0xff)) - (table[k & 0x0f] & 0xff)) & 0xff);
      // A 16-bit hash, h = h * 31 + b modulo 65536, checked against the last two bytes read
      // big-endian; for a five-byte input, bytes 0 to 2 are checked against (data[3] << 8) |
      // data[4].
      int hash = 0;
      for (int k = 0; k < len; k++)
          hash = (hash * 31 + (out[k] & 0xff)) & 0xffff;
      if (hash != (((data[len] & 0xff) << 8) | (data[len + 1] & 0xff))) return "";
      try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
  }
  private static int[] keyTable;
  private static String stringTable;
  // Packs every four chars of the string table into one int
  private static void initKeyTable() { if(guard!=guard) { int i = guard; }
      String s = stringTable;
      // Leftover characters past a multiple of four are dropped, so ten characters give two ints.
      int numInts = (s.length() / 4);
      keyTable = new int[(numInts)];
      for (int k = 0; k < numInts; k++) {
          keyTable[(k)] = ((s.charAt(k * 4) << 24) | (s.charAt(k * 4 + 1) << 16)
                  | (s.charAt(k * 4 + 2) << 8) | s.charAt(k * 4 + 3));
      }
  }
  private static String storagePrefix;

  
  /**
   * Reads a big-endian layout: a byte frame count and five bytes per frame, a short cell count and
   * per cell a byte part count and five bytes per part, then a short sequence length and that many
   * shorts. Two frames, one three-part cell and a four-step sequence take 1+10+2+16+2+8 = 39
   * bytes. Truncated input or a negative count such as 0x80 throws and returns null.
   */
  private static AnimationSet parseAnimation(short id, byte[] data) { if(guard!=guard) { int i = guard; }
    try
    {
      AnimationSet anim = new AnimationSet();
      ByteArrayInputStream bis = new ByteArrayInputStream(data);
      DataInputStream dis = new DataInputStream(bis);

      anim.frames = new Bounds[dis.readByte()];
      for (int k = keyTable[0]; k < anim.frames.length; k++)
      {
        anim.frames[(k)] = new Bounds();
        // The first byte of each frame record is skipped; render passes the four kept values to
        // drawImage in this same order.
        dis.readByte();
        anim.frames[(k)].height = dis.readUnsignedByte();
        anim.frames[(k)].x = dis.readUnsignedByte();
        anim.frames[(k)].y = dis.readUnsignedByte();
        anim.frames[(k)].width = dis.readUnsignedByte();
      }

      anim.cells = new TileData[dis.readShort()];
      for (int k = keyTable[0]; k < anim.cells.length; k++)
      {
        anim.cells[(k)] = new TileData();
        byte count = dis.readByte();
        anim.cells[(k)].frameShorts = new short[count];
        anim.cells[(k)].glyphShorts = new short[count];
        anim.cells[(k)].jumpBytes = new byte[count];
        for (int i = keyTable[0]; i < count; i++)
        {
          anim.cells[(k)].frameShorts[(i)] = dis.readShort();
          anim.cells[(k)].glyphShorts[(i)] = dis.readShort();
          anim.cells[(k)].jumpBytes[(i)] = dis.readByte();
        }
      }

      short sequenceLen = dis.readShort();
      anim.order = new short[sequenceLen];
      for (int k = keyTable[0]; k < sequenceLen; k++)
        anim.order[(k)] = dis.readShort();

      return anim;
    }
    catch (Exception ex)
    {
      return null;
    }
  }
  
  /**
   * A positive duration is scaled in int arithmetic before widening to long and added to the
   * current time. Zero or negative gives -1, so repeats and looping decide when the effect ends.
   */
  public static void spawn(short animId, int posX, int posY, byte repeats, short duration, int facing)
  {
  
    AnimatedEffect effect; if(guard!=guard) { int i = guard; }
    (effect = new AnimatedEffect()).animId = animId;
    effect.posX = posX;
    effect.posY = posY;
    effect.repeats = repeats;
    
    if (effect.repeats < 0) effect.looping = keyTable[1] != 0; else effect.looping = keyTable[0] != 0;
    if (duration > 0) effect.expiresAt = System.currentTimeMillis() + duration * keyTable[2];
    else effect.expiresAt = -1;
    effect.facing = facing;
    activeEffects.addElement(effect);
  }


  
  /**
   * Stores only when the id is absent or still holds the empty set update inserts, so a complete
   * set is never replaced. On a parse failure nothing is stored and update asks again after 3 s.
   */
  public static void cacheAnimation(short animId, byte[] data) { if(guard!=guard) { int i = guard; }
    AnimationSet set; if ((set = (AnimationSet)animationCache.get(String.valueOf(animId))) == null || set.order == null)
    {
      new AnimationSet();
      AnimationSet anim = parseAnimation(animId, data);
      if (anim != null) {
        animationCache.put(String.valueOf(animId), anim);
      }
    }
  }

  private AnimationSet currentAnimation() { if(guard!=guard) { int i = guard; }
    return AnimatedEffect.animations[(animId)];
  }

  
/**
 * Filling the shared entry lets waiting effects draw on their next update. The bytes are also
 * saved under the same record name update loads, unless GameMidlet.flagByte equals keyTable[1].
 */
public static void saveImage(short id, byte[] data) { if(guard!=guard) { int i = guard; }
    ImageCacheEntry entry; if ((entry = (ImageCacheEntry)imageCache.get(String.valueOf(id))) == null)
    {
      entry = new ImageCacheEntry();
      imageCache.put(String.valueOf(id), entry);
    }
    entry.image = ImageDecoder.decode(data);

    if (GameMidlet.flagByte != keyTable[1]) RMS.saveRecord(storagePrefix.concat(String.valueOf(id)), data);
  }
  
  /**
   * Age is measured from createdAt, not last use, so a set still in use is dropped after 10
   * minutes; update then misses and requests it again.
   */
  public static void pruneAnimationCache() { if(guard!=guard) { int i = guard; }
    try
    {
      Enumeration keys = animationCache.keys();
      while (keys.hasMoreElements())
      {
        String key = (String)keys.nextElement();
        AnimationSet animation = (AnimationSet)animationCache.get(key);
        if (System.currentTimeMillis() - animation.createdAt > 600000)
          animationCache.remove(key);
      }

    }
    catch (Exception ex) {}
  }
  
  /**
   * update refreshes created on every tick, so only images no running effect touches for 60 s are
   * evicted.
   */
  public static void pruneImageCache() { if(guard!=guard) { int i = guard; }
    try
    {
      Enumeration keys = imageCache.keys();
      while (keys.hasMoreElements())
      {
        String key = (String)keys.nextElement();
        ImageCacheEntry entry = (ImageCacheEntry)imageCache.get(key);
        if (System.currentTimeMillis() - entry.created > 60000) imageCache.remove(key);
      }

    } catch (Exception ex) {}
  }

  
  @Override
  public final void update() { if(guard!=guard) { int i = guard; }
    try {
      // Re-read from the cache on every call, so an entry removed by pruning turns into a miss
      // here.
      animations[(animId)] = (AnimationSet)animationCache.get(String.valueOf(animId));

      // Request the animation data, retrying after 3 s while it is missing
      if (animations[(animId)] == null) {
        animations[(animId)] = new AnimationSet();
        animationCache.put(String.valueOf(animId), animations[(animId)]);
        currentAnimation().lastRequest = System.currentTimeMillis();
        PacketSender.getInstance().sendByteShort((byte)keyTable[1], animId);
      } else if ((currentAnimation().order == null) && (System.currentTimeMillis() - currentAnimation().lastRequest > 3000L))
      {
        currentAnimation().lastRequest = System.currentTimeMillis();
        PacketSender.getInstance().sendByteShort((byte)keyTable[1], animId);
      }

      if (currentAnimation().order != null)
      {
        // Load the image from storage, or request it and retry after 6 s
        if ((entry = (ImageCacheEntry)imageCache.get(String.valueOf(animId))) == null)
        {
          entry = new ImageCacheEntry();
          imageCache.put(String.valueOf(animId), entry);
          entry.image = ImageDecoder.decode(RMS.loadRecord(new StringBuilder(storagePrefix).append(animId).toString()));

          if (entry.image == null)
          {
            entry.lastAccess = System.currentTimeMillis();
            PacketSender.getInstance().sendByteShort((byte)keyTable[0], animId);
          }
        }
        else if ((entry.image == null) && (System.currentTimeMillis() - entry.lastAccess > 6000L))
        {
          entry.lastAccess = System.currentTimeMillis();
          PacketSender.getInstance().sendByteShort((byte)keyTable[0], animId);
        }

      }

      if ((entry == null) || (entry.image == null) || (currentAnimation().order == null)) { return;
      }

      frame += keyTable[1];

      // A time limit takes precedence: a timed effect restarts until expiry has passed and is
      // removed only when a pass ends, so it can outlive its expiry by up to one pass. Otherwise a
      // non-looping effect subtracts keyTable[1] from repeats per pass and is removed at zero or
      // below.
      if (frame >= currentAnimation().order.length)
      {
        if (expiresAt != -1L) {
          if (expiresAt - System.currentTimeMillis() <= 0L) activeEffects.removeElement(this); else
            frame = keyTable[0];
        }
        else if (!looping) {
          repeats -= keyTable[1];

          if (repeats <= 0) activeEffects.removeElement(this); else
            frame = keyTable[0];
        }
        else
        {
          frame = keyTable[0];
        }
      }

      // Keeps pruneImageCache from evicting an image that is still being drawn.
      entry.created = System.currentTimeMillis();
    } catch (Exception ex) {
    } }

  @Override
  public final void render(ScaledGraphics g)
  {
    if ((entry == null) || (entry.image == null) || (currentAnimation().order == null))
    {
      return;
    }
    // The sequence entry for the current frame picks a cell; each part names a frame rectangle by
    // index and carries x and y offsets.
    TileData tile = currentAnimation().cells[currentAnimation().order[(frame)]];

    for (int i = keyTable[0]; i < tile.frameShorts.length; i++)
    {
      AnimationSet anim = currentAnimation();

      byte jumpByte = tile.jumpBytes[(i)];
      Bounds b = anim.frames[(jumpByte)];

      // With facing above zero the x offset is added, otherwise subtracted, so the parts are
      // placed mirrored about posX.
      if (facing > 0) g.drawImage(entry.image, b.height, b.x, b.y, b.width, keyTable[0],
        posX + tile.frameShorts[(i)], posY + tile.glyphShorts[(i)] - keyTable[1], keyTable[3]);
      else
        g.drawImage(entry.image, b.height, b.x, b.y, b.width, keyTable[4],
          posX - tile.frameShorts[(i)], posY + tile.glyphShorts[(i)] - keyTable[1], keyTable[5]);

    }

  }

  static {
      // initKeyTable reads the stringTable set by initStatics, and animations is sized from the
      // resulting keyTable, so this order is required.
      initStatics();
      initKeyTable();
      animations = new AnimationSet[keyTable[3]];
      imageCache = new Hashtable();
      animationCache = new Hashtable();
  }
  private static void initStatics() { if(guard!=guard) { int i = guard; }
      storagePrefix = decodeString(new byte[]{
  });
      stringTable = decodeString(new byte[]{
  });
  }
}
