package game13;

public class Settings {
	public static boolean vibrateOn;
	public static boolean soundOn;
	private static String str0;
	private static String str1;
	private static String str2;
	private static int guardFlag;
	private static int[] intTable;
	static{
		initStrings();
		initIntTable();
		soundOn=intTable[1]!=0;
		vibrateOn=intTable[1]!=0;
	};
	public static String nickname="";
	public static  String rawRoute="";
	public static  String routeCodes="";
	public static int score=intTable[1];
	public static int lives=intTable[1];
	public static int stage=intTable[3];
	public static int level=intTable[4];
	public static int dirty=intTable[0];
	public static volatile int retries=intTable[0];
	public static volatile int mode=intTable[1];
	public static volatile long lastTick=0L;
	public static volatile int phase=intTable[1];
	public static volatile BaseState current=null;
	public static volatile int state=intTable[0];
	public static volatile int count=intTable[1];
	public static volatile int total=intTable[1];
public static int[] getRouteCodes() {if( guardFlag != guardFlag) {int guard = guardFlag;}
		return parseIntList(routeCodes);
	}
	private static String decodeString(final byte[] raw) {
if( guardFlag != guardFlag) {int guard = guardFlag;}
		final int len = raw.length - 2;
		final byte[] buf = new byte[len];

		final byte[] KEY = {};

		for (int i = 0; i < len; i++) {
			final int a = raw[i] & 0xFF;
			final int b = i * 13 & 0xFF;
			final int c = KEY[i * 7 + 3 & 0x0F] & 0xFF;
			buf[i] = (byte) ((a ^ b ^ c) - (KEY[i & 0x0F] & 0xFF) & 0xFF);
		}

		// the last two bytes hold a checksum of the decoded text
		int sum = 0;
		for (int i = 0; i < len; i++) {
			final int v = buf[i] & 0xFF;
			sum = (sum * 31 + v) & 0xFFFF;
		}
		final int hi = (raw[len] & 0xFF) << 8;
		final int lo = raw[len + 1] & 0xFF;
		if (sum != (hi | lo)) {
			return "";
		}

		try {
			return new String(buf, 0, len, "UTF-8");
		} catch (final Exception e) {
			return "";
		}
	}private static void initStrings() {if( guardFlag != guardFlag) {int guard = guardFlag;}final byte[] b0 = new byte[] {
	
	};
	
	
	str0 = decodeString(b0);
	
	
	final byte[] b1 = new byte[] {
	
	};
	
	
	
	
	str1 = decodeString(b1);
	
	
	final byte[] b2 = new byte[] {
	
	};
	
	
	
	
	str2 = decodeString(b2);
	
	}
private static void initIntTable()
	{if( guardFlag != guardFlag){int guard = guardFlag;}final String config = str2;
	// every four chars of the config string form one int
	final int size = config.length() / 4; intTable= new int[size];for(int i = 0; i < size; i++){
	intTable[i] = ((config.charAt(i * 4) << 24) | (config.charAt(i * 4 + 1) << 16) | (config.charAt(i * 4 + 2) << 8) | (config.charAt(i * 4 + 3)));
	}}
	public static int[] getRawRouteCodes() {if( guardFlag != guardFlag) {int guard = guardFlag;}
		return parseIntList(rawRoute);
	}
	
public static void resetState() {if( guardFlag != guardFlag) {int guard = guardFlag;}
		state = intTable[0];
		count = intTable[1];
		total = intTable[1];
	}
	public static void load() {if( guardFlag != guardFlag) {int guard = guardFlag;}
		final String data = RMS.readRecord(str0);
		if (data == null || data.length() == 0) {
			return;
		}
		try {
			final String[] parts = GameEngine.split(data, ";");
			int i = intTable[1];
			if (parts.length > 0) {
				soundOn = parts[i++].equals(str1);
			}
			if (parts.length > i) {
				nickname = parts[i++];
			}
			if (parts.length > i) {
				rawRoute = parts[i++];
			}
			if (parts.length > i) {
				routeCodes = parts[i++];
			}
			if (parts.length > i) {
				vibrateOn = parts[i++].equals(str1);
			}
			if (parts.length > i) {
				score = Integer.parseInt(parts[i++]);
			}
			if (parts.length > i) {
				lives = Integer.parseInt(parts[i++]);
			}
			if (parts.length > i) {
				stage = Integer.parseInt(parts[i++]);
			}
			if (parts.length > i) {
				level = Integer.parseInt(parts[i]);
			}
		} catch (final Exception ignored) {
		}
	}

	public static void save() {if( guardFlag != guardFlag) {int guard = guardFlag;}
		final StringBuilder buf = new StringBuilder();
		buf.append(soundOn).append((char)intTable[2]);
		buf.append(nickname == null ? "" : nickname).append((char)intTable[2]);
		buf.append(rawRoute == null ? "" : rawRoute).append((char)intTable[2]);
		buf.append(routeCodes == null ? "" : routeCodes).append((char)intTable[2]);
		buf.append(vibrateOn).append((char)intTable[2]);
		buf.append(score).append((char)intTable[2]);
		buf.append(lives).append((char)intTable[2]);
		buf.append(stage).append((char)intTable[2]);
		buf.append(level);

		RMS.writeRecord(str0, buf.toString());
		dirty = intTable[0];
	}

	public static int[] parseIntList(final String raw) {if( guardFlag != guardFlag) {int guard = guardFlag;}
		if (raw == null || raw.trim().length() == 0) {
			return new int[intTable[1]];
		}
		final String[] parts = GameEngine.split(raw, ",");
		final int[] out = new int[parts.length];
		int count = intTable[1];
		for (int i = intTable[1]; i < parts.length; i++) {
			final String part = parts[i].trim();
			if (part.length() == 0) {
				continue;
			}
			try {
				out[count++] = Integer.parseInt(part);
			} catch (final Exception ignored) {
			}
		}
		if (count == parts.length) {
			return out;
		}
		final int[] compact = new int[count];
		System.arraycopy(out, intTable[1], compact, intTable[1], count);
		return compact;
	}
}
