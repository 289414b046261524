/*
 * Manages the frame table and sprite sheet images used to draw frames, with a fallback for frames
 * that lie outside the built-in sheets. The frame table is read from a local record by the
 * constructor or by reloadFrames, and the five sheets are read by loadSheets. Both must be present
 * before drawFrame, drawFrameAnimated or isMissing run. A frame whose stored coordinates do not
 * fit its sheet is looked up in cache under its index as a string, read from the record store
 * under that same name, or else requested through PacketSender, with at most one repeat request
 * every 60 s. storeImage fills the cache when the data arrives, and evictStale drops entries not
 * drawn for 3 minutes.
 */
package game21;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * 精灵表管理类
 * <p>
 * 管理游戏中所有精灵图片资源，通过帧数据数组提供统一的绘制接口。
 * 每帧包含精灵表索引及源区域的坐标和尺寸。
 * 内置精灵表中找不到的帧从本地存储加载或发起请求下载。
 */
public final class SpriteSheet2 {

	// ---- 字段 ----

	/** 精灵帧数据数组，每帧 [sheetIndex, 源区域坐标与尺寸] */
	public static int[][] frames;

	/** 帧起始X坐标（实例版本） */
	public short frameX;

	/** 帧起始Y坐标（实例版本） */
	public short frameY;

	/** 帧宽度（实例版本） */
	public short frameWidth;

	/** 帧高度（实例版本） */
	public short frameHeight;

	/** 精灵表图片数组 */
	private static Image[] sheets;

	// ---- 常量（由字符串解码） ----
	private static String _constData;
	/**
	 * Built by initConstants. Its entries serve both as column positions inside each frame record
	 * and as plain numbers such as array sizes, draw origins and boolean results.
	 */
	private static int[] _c;

	// ---- 精灵表资源路径（在 initStrings 中初始化） ----
	private static String sheet0Path;
	private static String sheet1Path;
	private static String sheet2Path;
	private static String sheet3Path;
	private static String sheet4Path;
	private static String framesPath;

	// ---- 构造函数 ----

	public SpriteSheet2(int sheetIndex, int x, int y, int w, int h) {
		frameX = (short) x;
		frameY = (short) y;
		frameWidth = (short) w;
		frameHeight = (short) h;
	}

	public SpriteSheet2() {
		// The instance exists only for this side effect on the static frames table, which is how
		// reloadFrames uses it.
		loadFrames();
	}

	private static void loadFrames() {
		// Any failure is swallowed. If it happens before the array is created, frames keeps its
		// previous value. If it happens while reading, frames holds a partly filled new table.
		try {
			// The record holds a signed short count, then for each frame one unsigned byte (the
			// sheet index) followed by four shorts.
			byte[] t = RMS.load(framesPath);
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(t));
			short count = dis.readShort();
			frames = new int[count][_c[0]];
			for (int i = _c[1]; i < count; i++) {
				frames[i][_c[1]] = dis.readUnsignedByte();
				frames[i][_c[2]] = dis.readShort();
				frames[i][_c[3]] = dis.readShort();
				frames[i][_c[4]] = dis.readShort();
				frames[i][_c[5]] = dis.readShort();
			}
		} catch (Exception e) {
		}
	}

	public static void drawFrame(ScaledGraphics g, int frameIndex, int x, int y, int anchor, int rot) {
		// Drawing from the built-in sheet happens only when the index is inside frames and each of
		// the four stored values is below the sheet's width or height. Otherwise the frame is
		// treated as a separately stored image.
		if (frameIndex < frames.length && frames[frameIndex][_c[2]] < sheets[frames[frameIndex][_c[1]]].getWidth()
			&& frames[frameIndex][_c[4]] < sheets[frames[frameIndex][_c[1]]].getWidth()
			&& frames[frameIndex][_c[3]] < sheets[frames[frameIndex][_c[1]]].getHeight()
			&& frames[frameIndex][_c[5]] < sheets[frames[frameIndex][_c[1]]].getHeight()) {
			g.drawScaledRegion(sheets[frames[frameIndex][_c[1]]], frames[frameIndex][_c[2]],
				frames[frameIndex][_c[3]], frames[frameIndex][_c[4]], frames[frameIndex][_c[5]], anchor, x, y, rot);
		} else {
			// The decimal index string is also the record store name, so cache and storage share
			// one key.
			CachedImage entry = (CachedImage) cache.get(String.valueOf(frameIndex));
			if (entry == null) {
				entry = new CachedImage();
				cache.put(String.valueOf(frameIndex), entry);
				// On the first miss, local storage is tried before the network.
				entry.image = ImageCodec.decode(RMS.load(String.valueOf(frameIndex)));
				if (entry.image == null) {
					// lastAccess records the request time, which throttles later requests.
					entry.lastAccess = System.currentTimeMillis();
					PacketSender.getInstance().requestImage(frameIndex);
				}
			} else if (entry.image == null) {
				// A frame requested at t=0 is not requested again by calls at 30 s, but is
				// requested again by a call at 61 s.
				if (System.currentTimeMillis() - entry.lastAccess > 60000L) {
					entry.lastAccess = System.currentTimeMillis();
					PacketSender.getInstance().requestImage(frameIndex);
				}
			}
			if (entry != null) {
				if (entry.image != null) {
					// A stored image is drawn whole rather than as a region of a sheet.
					g.drawScaledRegion(entry.image, _c[1], _c[1], entry.image.getWidth(), entry.image.getHeight(),
						anchor, x, y, rot);
				}
				// Every draw attempt renews createdAt, which keeps the entry safe from evictStale
				// for the next 180 s.
				entry.createdAt = System.currentTimeMillis();
			}
		}
	}

	/**
	 * 获取指定帧的高度
	 *
	 * @param frameIndex 帧索引
	 * @return 帧高度（像素）
	 */
	public static int getFrameHeight(int frameIndex) {
		return frames[frameIndex][_c[5]];
	}

	/**
	 * 检查指定帧的图片状态
	 * <p>
	 * 内置精灵表中没有该帧时，从缓存或本地存储查找，必要时发起请求下载。
	 *
	 * @param frameIndex 帧索引
	 * @return 帧的可用状态
	 */
	public static boolean isMissing(int frameIndex) {
		// Runs the same in-sheet test and the same cache, load and request steps as drawFrame,
		// without drawing. The first lookup and each repeat request return _c[1] != 0, and all
		// other paths return _c[2] != 0.
		if (frameIndex >= frames.length || frames[frameIndex][_c[2]] >= sheets[frames[frameIndex][_c[1]]].getWidth()
			|| frames[frameIndex][_c[4]] >= sheets[frames[frameIndex][_c[1]]].getWidth()
			|| frames[frameIndex][_c[3]] >= sheets[frames[frameIndex][_c[1]]].getHeight()
			|| frames[frameIndex][_c[5]] >= sheets[frames[frameIndex][_c[1]]].getHeight()) {
			CachedImage entry = (CachedImage) cache.get(String.valueOf(frameIndex));
			if (entry == null) {
				entry = new CachedImage();
				cache.put(String.valueOf(frameIndex), entry);
				entry.image = ImageCodec.decode(RMS.load(String.valueOf(frameIndex)));
				if (entry.image == null) {
					entry.lastAccess = System.currentTimeMillis();
					PacketSender.getInstance().requestImage(frameIndex);
				}
				return _c[1] != 0;
			}
			if (entry.image != null) {
				return _c[2] != 0;
			}
			if (entry.image == null) {
				if (System.currentTimeMillis() - entry.lastAccess > 60000L) {
					entry.lastAccess = System.currentTimeMillis();
					PacketSender.getInstance().requestImage(frameIndex);
					return _c[1] != 0;
				}
			}
			return _c[2] != 0;
		}
		return _c[2] != 0;
	}

	private static void initStrings() {
		sheet0Path = decodeString(new byte[]{});
		sheet1Path = decodeString(new byte[]{});
		sheet2Path = decodeString(new byte[]{});
		sheet3Path = decodeString(new byte[]{});
		sheet4Path = decodeString(new byte[]{});
		framesPath = decodeString(new byte[]{});
		_constData = decodeString(new byte[]{});
	}

	/**
	 * 解码编码后的字符串
	 *
	 * @param t 编码后的字节数组（末尾两字节为校验和）
	 * @return 解码后的字符串，校验失败返回空字符串
	 */
	private static String decodeString(byte t[]) {
		int l = t.length - 2;
		byte[] b = new byte[l];
		byte[] k = {};
		for (int i = 0; i < l; i++) {
			// n = ((r[i] ^ i*13 ^ k[(i*7+3)&15]) - k[i&15]) & 0xFF
			int r = t[i] & 0xFF;
			int mask = (i * 13) & 0xFF;
			int step1 = r ^ mask;                   // 异或
			int step2 = k[(i * 7 + 3) & 15] & 0xFF; // 取密钥字节
			int x = (step1 ^ step2) & 0xFF;         // 异或

			int key = k[i & 15] & 0xFF;
			int y = (x - key) & 0xFF;               // 减法直接在字节级进行
			b[i] = (byte) y;                         // 截取低8位
		}
		int cs = 0;
		// Rolling checksum over the decoded bytes: multiply by 31, add the byte and keep 16 bits.
		for (int i = 0; i < l; i++) cs = (cs * 31 + (b[i] & 0xFF)) & 0xFFFF;
		int cp = ((t[l] & 0xFF) << 8) | (t[l + 1] & 0xFF);
		if (cs != cp) return "";
		try {
			return new String(b, 0, l, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initConstants() {
		String d = _constData;
		_c = new int[d.length() / 4];
		for (int i = 0; i < _c.length; i++) {
			_c[i] = (d.charAt(i*4) << 24) | (d.charAt(i*4+1) << 16)
				| (d.charAt(i*4+2) << 8) | d.charAt(i*4+3);
		}
	}

	// 静态初始化块：在字符串解码和常量解码之后执行
	static {
		initStrings();
		initConstants();
		// The cache is created here, after the constants are decoded, so it exists before any draw
		// or store call even though its field is declared further down.
		cache = new Hashtable();
	}

	/**
	 * 在指定位置绘制指定帧的精灵（带动画行选择）
	 * <p>
	 * 当下载的图片高度超过阈值时，按行提取帧（多行动画）；否则绘制整张图片。
	 * 如果内置精灵不可用，从缓存中获取下载的图片进行绘制。
	 *
	 * @param g          绘图对象
	 * @param frameIndex 帧索引
	 * @param x          目标X坐标
	 * @param y          目标Y坐标
	 * @param anchor     未使用
	 * @param rot        未使用
	 * @param row        动画行索引，仅当图片高度超过阈值时有效
	 */
	public static void drawFrameAnimated(ScaledGraphics g, int frameIndex, int x, int y, int anchor, int rot, int row) {
		if (frameIndex < frames.length && frames[frameIndex][_c[2]] < sheets[frames[frameIndex][_c[1]]].getWidth()
			&& frames[frameIndex][_c[4]] < sheets[frames[frameIndex][_c[1]]].getWidth()
			&& frames[frameIndex][_c[3]] < sheets[frames[frameIndex][_c[1]]].getHeight()
			&& frames[frameIndex][_c[5]] < sheets[frames[frameIndex][_c[1]]].getHeight()) {
			g.drawScaledRegion(sheets[frames[frameIndex][_c[1]]], frames[frameIndex][_c[2]],
				frames[frameIndex][_c[3]], frames[frameIndex][_c[4]], frames[frameIndex][_c[5]], _c[1], x, y, _c[4]);
		} else {
			CachedImage entry = (CachedImage) cache.get(String.valueOf(frameIndex));
			if (entry == null) {
				entry = new CachedImage();
				cache.put(String.valueOf(frameIndex), entry);
				entry.image = ImageCodec.decode(RMS.load(String.valueOf(frameIndex)));
				if (entry.image == null) {
					entry.lastAccess = System.currentTimeMillis();
					PacketSender.getInstance().requestImage(frameIndex);
				}
			} else if (entry.image == null) {
				if (System.currentTimeMillis() - entry.lastAccess > 60000L) {
					entry.lastAccess = System.currentTimeMillis();
					PacketSender.getInstance().requestImage(frameIndex);
				}
			}
			if (entry != null) {
				if (entry.image != null) {
					// A tall stored image is split into _c[4] equal horizontal bands. With height
					// H, band r starts at y = r*(H/_c[4]), and integer division drops any leftover
					// rows at the bottom.
					if (entry.image.getHeight() > _c[7]) {
						int width = entry.image.getWidth();
						int rowHeight = entry.image.getHeight() / _c[4];
						g.drawScaledRegion(entry.image, _c[1], row * rowHeight, width, rowHeight, _c[1], x,
							y, _c[4]);
					} else {
						g.drawScaledRegion(entry.image, _c[1], _c[1], entry.image.getWidth(), entry.image.getHeight(),
							_c[1], x, y, _c[4]);
					}
				}
				entry.createdAt = System.currentTimeMillis();
			}
		}
	}

	/**
	 * 卸载所有精灵表图片，释放内存
	 */
	public static void unloadSheets() {
		sheets = null;
		System.gc();
	}

	/**
	 * 重新加载精灵帧数据
	 */
	public static void reloadFrames() {
		new SpriteSheet2();
	}

	public static void loadSheets() {
		// The old sheets are released and collected before the new ones load, so both sets are not
		// held at once.
		sheets = null;
		System.gc();
		Image[] imgs = new Image[_c[0]];
		imgs[_c[1]] = Screen.loadImage(sheet0Path);
		imgs[_c[2]] = Screen.loadImage(sheet1Path);
		imgs[_c[3]] = Screen.loadImage(sheet2Path);
		imgs[_c[4]] = Screen.loadImage(sheet3Path);
		imgs[_c[5]] = Screen.loadImage(sheet4Path);
		// The field is assigned only after all five images have loaded, so a load that throws
		// leaves sheets null instead of partly filled.
		sheets = imgs;
		int[] pxls = new int[_c[2]];
		pxls[_c[1]] = _c[6];
		Image.createRGBImage(pxls, _c[2], _c[2], _c[2] != 0);
	}

	/** 动态下载的图片缓存（key=帧索引字符串, value=CachedImage） */
	public static Hashtable cache;

	public static void storeImage(int imgId, byte[] imgData) {
		CachedImage entry = (CachedImage) cache.get(String.valueOf(imgId));
		if (entry == null) {
			entry = new CachedImage();
			cache.put(String.valueOf(imgId), entry);
		}
		entry.image = ImageCodec.decode(imgData);
		// The data is saved under the same key that the draw methods read on a first miss, unless
		// GameMidlet.version equals _c[2], in which case it is kept only in memory.
		if (GameMidlet.version != _c[2])
			RMS.save(String.valueOf(imgId), imgData);
	}

	public static void evictStale() {
		try {
			Enumeration keys = cache.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				CachedImage entry = (CachedImage) cache.get(key);
				// An entry not drawn for more than 180 s is removed. The next draw of that frame
				// reloads it from the record store or requests it again.
				if (System.currentTimeMillis() - entry.createdAt > 180000L) {
					cache.remove(key);
				}
			}
		} catch (Exception e) {
		}
	}
}
