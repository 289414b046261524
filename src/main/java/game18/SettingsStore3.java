/*
 * Keeps a list of "key:value" integer settings in memory and mirrors it to RMS under storeName.
 * The static block loads the list once. putInt, remove and clear change the list and then rewrite
 * the whole record through save, while getInt and list only read it. Lookups scan entries in order
 * for the prefix "key:", so the first match wins.
 */
package game18;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SettingsStore3 {
	private static SynchronizedVector entries;
	private static String storeName;

	private static String constantsSource;
	private static int[] constants;
	// Never differs from itself, so the guard blocks below never run.
	private static int opaqueGuard = 0;
	static {
		// storeName and the constants must be ready before the load below uses them.
		initStrings();
		decodeConstants();
		entries = new SynchronizedVector();
		entries.removeAllElements();
		try {
			// Entries are stored as "key:value" strings.
			byte[] data = RMS.load(storeName);
			// The record holds an int count followed by that many UTF strings, in the same layout
			// save writes. A missing record leaves the list empty. A read error is swallowed and
			// keeps any entries read before it.
			if (data != null) {
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				int n = dis.readInt();
				for (int i = constants[0]; i < n; i++) {
					entries.addElement(dis.readUTF());
				}
				dis.close();
				bais.close();
			}
		} catch (Exception ex) {
		}
	}

	public static int getInt(String key) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		for (int i = constants[0]; i < entries.size(); i++) {
			String e = (String) entries.elementAt(i);
			if (e.startsWith(key + ":")) {
				int idx = e.indexOf(":");
				// An entry with too little text after its first colon is skipped, so the scan can
				// still reach a later match.
				if (idx < 0 || idx >= e.length() - constants[1]) {
					continue;
				}
				try {
					return Integer
							.parseInt(e.substring(idx + constants[1]));
				} catch (Exception ex) {
					// A value that fails to parse and a missing key both return constants[2], so
					// callers cannot tell the two cases apart.
					return constants[2];
				}
			}
		}
		return constants[2];
	}

	private static void save() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			// The count is written first so the loader knows how many strings follow. Write and
			// RMS failures are ignored, and the in-memory list keeps its changes.
			dos.writeInt(entries.size());
			for (int i = constants[0]; i < entries.size(); i++) {
				dos.writeUTF((String) entries.elementAt(i));
			}
			dos.flush();
			baos.flush();
			RMS.save(storeName, baos.toByteArray());
		} catch (Exception e) {
		}
	}

	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		byte[] e0 = new byte[] {};
		storeName = decodeString(e0);
		byte[] e1 = new byte[] {};
		constantsSource = decodeString(e1);
	}

	public static void clear() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		entries.removeAllElements();
		save();
	}

	public static void remove(String key) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		for (int i = constants[0]; i < entries.size(); i++) {
			String e = (String) entries.elementAt(i);
			// A bare key with no colon also matches. Only the first match is removed, and the
			// store is saved at once.
			if (e.startsWith(key + ":") || e.equals(key)) {
				entries.removeElementAt(i);
				save();
				return;
			}
		}
	}

	public static SynchronizedVector list() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		SynchronizedVector list = new SynchronizedVector();
		for (int i = constants[0]; i < entries.size(); i++) {
			String e = (String) entries.elementAt(i);
			int idx = e.indexOf(":");
			// An entry without a colon is shown whole, while "lvl:3" is listed as "lvl".
			String name = idx >= 0 ? e.substring(constants[0], idx) : e;
			list.addElement(i + constants[1] + ". " + name);
		}
		return list;
	}

	public static void putInt(String key, int value) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		// Removing first keeps at most one entry per key set through putInt. The replaced key
		// moves to the end of the list, and the record is written twice when the key already
		// existed.
		remove(key);
		entries.addElement(key + ":" + value);
		save();
	}

	private static String decodeString(byte[] e) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		// The last two bytes form the checksum, high byte first; every other byte is payload.
		int dataLen = e.length - 2;
		byte[] d = new byte[dataLen];
		byte[] k = {};
		for (int j = 0; j < dataLen; j++) {
			int v = e[j] & 0xFF;
			v ^= (j * 13) & 0xFF;
			v ^= k[(j * 7 + 3) & 0x0F] & 0xFF;
			v -= k[j & 0x0F] & 0xFF;
			d[j] = (byte) (v & 0xFF);
		}
		int c = 0;
		for (int j = 0; j < dataLen; j++) {
			c = (c * 31 + (d[j] & 0xFF)) & 0xFFFF;
		}
		int ch = ((e[dataLen] & 0xFF) << 8) | (e[dataLen + 1] & 0xFF);
		// A checksum mismatch gives an empty string, which leaves the constants table with no
		// entries.
		if (c != ch) {
			return "";
		}
		try {
			return new String(d, 0, dataLen, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	private static void decodeConstants() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		String src = constantsSource;
		// Each four chars pack into one int, high char first; leftover chars are dropped.
		int count = src.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			constants[i] = (src.charAt(i * 4) << 24)
					| (src.charAt(i * 4 + 1) << 16)
					| (src.charAt(i * 4 + 2) << 8) | src.charAt(i * 4 + 3);
		}
	}

}
