/*
 * Draws sprite frames either from a set of atlas images, using a frame table read from record
 * storage, or from per-frame images held in a Hashtable keyed by the frame number as decimal text.
 * A frame is drawn from its atlas when every stored coordinate lies inside that atlas. Otherwise
 * its image is loaded from a record named by its number, or requested from the server, and
 * putImage fills the entry when the bytes arrive. loadImages must run before any draw, and
 * evictStale drops per-frame images that have gone undrawn for three minutes.
 */
package game11;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteCache2 {
	private static int opaqueZero;
	/**
	 * Maps String.valueOf(frame number) to a TimedImage. An entry whose image is still null means
	 * a request is already out, so repeated draws do not resend it on every frame.
	 */
	public static Hashtable cache;
	private static Image[] images;
	public short frameWidth;
	public short frameHeight;
	public short originX;
	public short originY;
	/**
	 * One row per frame, filled by loadFrames: an atlas index, then four values that drawFrame
	 * passes to drawRegion after the image.
	 */
	public static int[][] frames;
	private static String imageName0;
	private static String imageName1;
	private static String imageName2;
	private static String imageName3;
	private static String imageName4;
	private static String dataPath;
	private static String settingsEncoded;
	private static int[] settings;

	static {
		initStrings();
		initSettings();
		cache = new Hashtable();
	}

	/**
	 * Rebuilds the shared static frame table and keeps nothing in the instance; reset relies on
	 * this side effect.
	 */
	public SpriteCache2()
	{
	  loadFrames();
	}

	/**
	 * Reads the record at dataPath: a big-endian short frame count, then one unsigned byte and
	 * four shorts per frame. Exceptions are swallowed. A failure before the count is read leaves
	 * frames unchanged, and a later failure leaves the unread rows of the new table zero-filled.
	 */
	private static void loadFrames()
	{
	  if (opaqueZero != opaqueZero) {
	    int value = opaqueZero;
	  }
	  try
	  {
	    DataInputStream dis;
	    short frameCount;
	    frameCount = (dis = new DataInputStream(new ByteArrayInputStream(RMS.read(dataPath)))).readShort();
	    frames = new int[frameCount][settings[0]];
	    for (int i = settings[1]; i < frameCount; i++)
	    {
	      frames[i][settings[1]] = dis.readUnsignedByte();
	      frames[i][settings[2]] = dis.readShort();
	      frames[i][settings[3]] = dis.readShort();
	      frames[i][settings[4]] = dis.readShort();
	      frames[i][settings[5]] = dis.readShort();
	    }
	  }
	  catch (Exception ep) {}
	}

	public static void drawFrame(ScaledGraphics sg, int frameIndex, int x, int y, int flip, int anchor)
	{
	  if (opaqueZero != opaqueZero) {
	    int value = opaqueZero;
	  }
	  // The atlas path needs the index to be in the table and both coordinate pairs to be below
	  // the atlas width and height. A row whose values exceed its atlas falls through to the
	  // per-frame image path.
	  if ((frameIndex < frames.length) && (frames[frameIndex][settings[2]] < images[frames[frameIndex][settings[1]]].getWidth()) && (frames[frameIndex][settings[4]] < images[frames[frameIndex][settings[1]]].getWidth()) && (frames[frameIndex][settings[3]] < images[frames[frameIndex][settings[1]]].getHeight()) && (frames[frameIndex][settings[5]] < images[frames[frameIndex][settings[1]]].getHeight()))
	  {
	    sg.drawRegion(images[frames[frameIndex][settings[1]]], frames[frameIndex][settings[2]], frames[frameIndex][settings[3]], frames[frameIndex][settings[4]], frames[frameIndex][settings[5]], flip, x, y, anchor);
	    return;
	  }
	  // Frame is not in the atlases: use a separately stored image, requesting it when missing
	  TimedImage ti;
	  // On a first miss the entry is stored before loading, so later draws find it. The local copy
	  // is tried first, and the server is asked only when decoding gives null, with lastUsed
	  // stamped as the request time.
	  if ((ti = (TimedImage)cache.get(String.valueOf(frameIndex))) == null)
	  {
	    ti = new TimedImage();
	    cache.put(String.valueOf(frameIndex), ti);
	    if ((ti.image = ImageCodec.decode(RMS.read(String.valueOf(frameIndex)))) == null)
	    {
	      ti.lastUsed = System.currentTimeMillis();
	      PacketSender.getInstance().requestImage(frameIndex);
	    }
	  }
	  else if ((ti.image == null) && (System.currentTimeMillis() - ti.lastUsed > 60000L))
	  {
	    // An unanswered request is resent after 60000 ms. For example, with a request sent at t=0,
	    // draws at 30 s send nothing, and the first draw after 60 s resends and restarts the wait.
	    ti.lastUsed = System.currentTimeMillis();
	    PacketSender.getInstance().requestImage(frameIndex);
	  }
	  if (ti != null)
	  {
	    if (ti.image != null) {
	      sg.drawRegion(ti.image, settings[1], settings[1], ti.image.getWidth(), ti.image.getHeight(), flip, x, y, anchor);
	    }
	    // Refreshed on every fallback draw, even while the image is missing, so evictStale
	    // measures time since last use.
	    ti.createdAt = System.currentTimeMillis();
	  }
	}

	public SpriteCache2(int id, int x, int y, int w, int h)
	{
	  originX = ((short)x);
	  originY = ((short)y);
	  frameWidth = ((short)w);
	  frameHeight = ((short)h);
	}

	/**
	 * Uses the same lookup as drawFrame, but takes its transform and anchor from settings and
	 * treats images taller than settings[7] as a vertical strip of equal rows.
	 */
	public static void drawFrameScaled(ScaledGraphics sg, int frameIndex, int x, int y, int rows, int totalRows, int currentRow)
	{
	  if (opaqueZero != opaqueZero) {
	    int value = opaqueZero;
	  }
	  if ((frameIndex < frames.length) && (frames[frameIndex][settings[2]] < images[frames[frameIndex][settings[1]]].getWidth()) && (frames[frameIndex][settings[4]] < images[frames[frameIndex][settings[1]]].getWidth()) && (frames[frameIndex][settings[3]] < images[frames[frameIndex][settings[1]]].getHeight()) && (frames[frameIndex][settings[5]] < images[frames[frameIndex][settings[1]]].getHeight()))
	  {
	    sg.drawRegion(images[frames[frameIndex][settings[1]]], frames[frameIndex]
	      [settings[2]], frames[frameIndex]
	      [settings[3]], frames[frameIndex]
	      [settings[4]], frames[frameIndex]
	      [settings[5]], settings[1], x, y, settings[4]);
	    return;
	  }
	  TimedImage ti;
	  if ((ti = (TimedImage)cache.get(String.valueOf(frameIndex))) == null)
	  {
	    ti = new TimedImage();
	    cache.put(String.valueOf(frameIndex), ti);
	    if ((ti.image = ImageCodec.decode(RMS.read(String.valueOf(frameIndex)))) == null)
	    {
	      ti.lastUsed = System.currentTimeMillis();
	      PacketSender.getInstance().requestImage(frameIndex);
	    }
	  }
	  else if ((ti.image == null) && (System.currentTimeMillis() - ti.lastUsed > 60000L))
	  {
	    ti.lastUsed = System.currentTimeMillis();
	    PacketSender.getInstance().requestImage(frameIndex);
	  }
	  if (ti != null)
	  {
	    if (ti.image != null) {
	      if (ti.image.getHeight() > settings[7]) {
	        // Tall images are strips; draw only the selected row
	        int width = ti.image.getWidth();
	        // Integer division drops any remainder pixels. With rows 30 px tall, currentRow 2
	        // draws the band starting at y = 60.
	        int rowHeight = ti.image.getHeight() / settings[4];
	        sg.drawRegion(ti.image, settings[1], currentRow * rowHeight, width, rowHeight, settings[1], x, y, settings[4]);
	      } else {
	        sg.drawRegion(ti.image, settings[1], settings[1], ti.image.getWidth(), ti.image.getHeight(), settings[1], x, y, settings[4]);
	      }
	    }
	    ti.createdAt = System.currentTimeMillis();
	  }
	}

	public static void reset()
	{
	  if (opaqueZero != opaqueZero) {
	    int value = opaqueZero;
	  }
	  new SpriteCache2();
	}

	public static void releaseImages()
	{
	  if (opaqueZero != opaqueZero) {
	    int value = opaqueZero;
	  }
	  // loadImages must run again before drawFrame, drawFrameScaled or isFrameReady, since each of
	  // them dereferences images.
	  images = null;
	  System.gc();
	}

	/**
	 * Each byte is XORed with the low byte of i*13 and a key byte chosen by (i*7+3)&15, then a key
	 * byte chosen by i&15 is subtracted, modulo 256. The checksum is h = (h*31 + b) & 0xFFFF, so
	 * decoded bytes 65, 66 give 65, then 2081. A mismatch or a charset failure yields an empty
	 * string.
	 */
	private static String decodeString(byte[] data)
	{
	  if (opaqueZero != opaqueZero) {
	    int value = opaqueZero;
	  }
	  // The last two bytes hold a 16-bit checksum of the decoded text
	  int checksumOffset = data.length - 2;
	  byte[] decrypted = new byte[checksumOffset];
	  byte[] masterKey = {};
	  for (int i = 0; i < checksumOffset; i++)
	  {
	    int k1 = masterKey[(i * 7 + 3 & 0xF)] & 0xFF;
	    int k2 = masterKey[(i & 0xF)] & 0xFF;
	    decrypted[i] = ((byte) (((data[i] & 0xFF ^ i * 13 & 0xFF ^ k1) - k2) & 0xFF));
	  }
	  int checksum = 0;
	  for (int i = 0; i < checksumOffset; i++) {
	    checksum = checksum * 31 + (decrypted[i] & 0xFF) & 0xFFFF;
	  }
	  int expected = (data[checksumOffset] & 0xFF) << 8 | data[(checksumOffset + 1)] & 0xFF;
	  if (checksum != expected) {
	    return "";
	  }
	  try
	  {
	    return new String(decrypted, 0, checksumOffset, "UTF-8");
	  }
	  catch (Exception e) {}
	  return "";
	}

	private static void initStrings()
	{
	  if (opaqueZero != opaqueZero) {
	    int value = opaqueZero;
	  }
	  imageName0 = decodeString(new byte[]{});

	  imageName1 = decodeString(new byte[]{});

	  imageName2 = decodeString(new byte[]{});

	  imageName3 = decodeString(new byte[]{});

	  imageName4 = decodeString(new byte[]{});

	  dataPath = decodeString(new byte[]{});

	  settingsEncoded = decodeString(new byte[]{});
	}

	private static void initSettings()
	{
	  if (opaqueZero != opaqueZero) {
	    int value = opaqueZero;
	  }
	  // Each int is packed big-endian into four chars
	  String s = settingsEncoded;
	  // Any one to three trailing chars are ignored. For example, chars 0, 0, 1, 2 give (1<<8)|2 =
	  // 258.
	  int intCount = s.length() / 4;
	  settings = new int[intCount];
	  for (int i = 0; i < intCount; i++) {
	    settings[i] = (s.charAt(i * 4) << 24 | s
	      .charAt(i * 4 + 1) << 16 | s
	      .charAt(i * 4 + 2) << 8 | s
	      .charAt(i * 4 + 3));
	  }
	}

	public static void loadImages()
	{
	  if (opaqueZero != opaqueZero) {
	    int value = opaqueZero;
	  }
	  images = null;
	  System.gc();
	  // The old atlases are dropped and collected first to free memory. The new ones go into a
	  // temporary array that is published in one assignment, so a draw never sees a half-filled
	  // set.
	  Image[] temp = new Image[settings[0]];
	  temp[settings[1]] = GameCanvas.loadImage(imageName0);
	  temp[settings[2]] = GameCanvas.loadImage(imageName1);
	  temp[settings[3]] = GameCanvas.loadImage(imageName2);
	  temp[settings[4]] = GameCanvas.loadImage(imageName3);
	  temp[settings[5]] = GameCanvas.loadImage(imageName4);
	  images = temp;
	  int[] pixels = new int[settings[2]];
	  pixels[settings[1]] = settings[6];
	  Image.createRGBImage(pixels, settings[2], settings[2], settings[2] != 0);
	}


	/**
	 * Decodes into the existing entry, so a placeholder left by a draw is filled in place. It also
	 * stores the raw bytes under the same decimal key unless GameMidlet.defaultFlag equals
	 * settings[2], which lets a later miss read them back instead of asking the server.
	 */
	public static void putImage(int fileId, byte[] data)
	{
	  if (opaqueZero != opaqueZero) {
	    int value = opaqueZero;
	  }
	  TimedImage ti;
	  if ((ti = (TimedImage)cache.get(String.valueOf(fileId))) == null) {
	    cache.put(String.valueOf(fileId), ti = new TimedImage());
	  }
	  ti.image = ImageCodec.decode(data);
	  if (GameMidlet.defaultFlag != settings[2]) {
	    RMS.write(String.valueOf(fileId), data);
	  }
	}

	/**
	 * Removes entries whose createdAt is more than 180000 ms old, including placeholders still
	 * waiting for a reply. Any exception ends the sweep silently.
	 */
	public static void evictStale()
	{
	  if (opaqueZero != opaqueZero) {
	    int value = opaqueZero;
	  }
	  try
	  {
	    Enumeration keys = cache.keys();
	    while (keys.hasMoreElements())
	    {
	      String k = (String)keys.nextElement();
	      TimedImage v = (TimedImage)cache.get(k);
	      if (System.currentTimeMillis() - v.createdAt > 180000L) {
	        cache.remove(k);
	      }
	    }
	  }
	  catch (Exception ep) {}
	}

	/**
	 * Has no bounds check: an index at or past frames.length throws, whereas drawFrame falls back
	 * to the cache.
	 */
	public static int getFrameHeight(int frameIndex)
	{
	  if (opaqueZero != opaqueZero) {
	    int value = opaqueZero;
	  }
	  return frames[frameIndex][settings[5]];
	}

	/**
	 * Runs drawFrame's atlas test and load-or-request steps without drawing or touching createdAt.
	 * Atlas frames and cached images return settings[2] != 0, while a first miss or a resent
	 * request returns settings[1] != 0.
	 */
	public static boolean isFrameReady(int frameIndex)
	{
	  if (opaqueZero != opaqueZero) {
	    int value = opaqueZero;
	  }
	  if ((frameIndex >= frames.length) || (frames[frameIndex][settings[2]] >= images[frames[frameIndex][settings[1]]].getWidth()) || (frames[frameIndex][settings[4]] >= images[frames[frameIndex][settings[1]]].getWidth()) || (frames[frameIndex][settings[3]] >= images[frames[frameIndex][settings[1]]].getHeight()) || (frames[frameIndex][settings[5]] >= images[frames[frameIndex][settings[1]]].getHeight()))
	  {
	    TimedImage ti;
	    if ((ti = (TimedImage)cache.get(String.valueOf(frameIndex))) == null)
	    {
	      ti = new TimedImage();
	      cache.put(String.valueOf(frameIndex), ti);
	      if ((ti.image = ImageCodec.decode(RMS.read(String.valueOf(frameIndex)))) == null)
	      {
	        ti.lastUsed = System.currentTimeMillis();
	        PacketSender.getInstance().requestImage(frameIndex);
	      }
	      return settings[1] != 0;
	    }
	    if (ti.image != null) {
	      return settings[2] != 0;
	    }
	    if ((ti.image == null) && (System.currentTimeMillis() - ti.lastUsed > 60000L))
	    {
	      ti.lastUsed = System.currentTimeMillis();
	      PacketSender.getInstance().requestImage(frameIndex);
	      return settings[1] != 0;
	    }
	  }
	  return settings[2] != 0;
	}
}
