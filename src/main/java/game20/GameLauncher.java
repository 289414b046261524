/*
 * Starts the game once page data has arrived: loadAndStart either shows a pending message with an
 * exit button, or splits PageClient.token into player records, fills the parallel player arrays in
 * GameMidlet and then runs the loading chain that ends with screen setup. The static initializer
 * decodes the strings with decodeString and then unpacks encodedNumbers into numericTable. Parse
 * failures in loadAndStart are shown in a dialog rather than thrown.
 */
package game20;

import java.nio.ByteBuffer;

public class GameLauncher implements Runnable {

	public static GameLauncher instance = new GameLauncher();

	public static String lastError = null;

	public static String pendingStatus = null;
	public static String pendingMessage = null; //thong bao hien thi
	public static String pendingDetail = null; //du lieu chi tiet
	
	/**
	 * Filled once by initNumericTable; this class reads it at indexes 0 to 5 as a loop start,
	 * field positions and an action id.
	 */
	private static int[] numericTable = null;


	//tao chuoi du lieu, ket qua khong duoc dung
	public void sendReport() {
		try {
			// Appending a null String writes the four letters null; the wrapped buffer is dropped.
			ByteBuffer.wrap(new StringBuilder(reportPrefix).append(Config3.host).append("-").append((String) null)
					.append(reportSuffix).toString().getBytes(charsetName));
			// The exception lands in the empty catch, so no failure reaches the caller.
			throw new NullPointerException();
		} catch (Exception e) {
		}
	}

	// ham khoi dong game
	public static void loadAndStart() {
		//kiem tra xem da tai xong du lieu chua
		if (PageClient.loaded && PageClient.token != null && !PageClient.token.isEmpty()) {
			//check xem co loi hay khong
			if (pendingMessage != null
					&& pendingMessage.length() > 0) {
				String detail = pendingMessage;
				if (pendingDetail != null
						&& pendingDetail.length() > 0) {
					detail = detail + messageSeparator + pendingDetail;
				}
				// The button carries Navigator.exitAction with GameCanvas.instance as target;
				// returning here skips token parsing until the pending message is cleared.
				GameCanvas.showSimpleDialogNoWait(detail,new MenuButton("",
                        GameCanvas.instance,
                        Navigator.exitAction, null));
				return;
			}
			
			String Tokens = PageClient.token;

			SplashScreen2.version = "";
			GameCanvas.activeDialog = null;
			try {
				String[] players = GameController.split(Tokens, ",");
				GameMidlet.playerNames = new String[players.length];
				GameMidlet.playerTags = new String[players.length];
				GameMidlet.playerIds = new short[players.length];
				GameMidlet.playerLevels = new byte[players.length];
				GameMidlet.playerSlots = new int[players.length];
				GameMidlet.playerFlags = new byte[players.length];
				// Each comma-separated record is itself colon-separated into fields for name, tag,
				// id, level and an optional flag, at positions taken from numericTable.
				for (int i = numericTable[0]; i < players.length; i++) {
					String[] data = GameController.split(players[i].trim(), ":");
					GameMidlet.playerNames[i] = data[numericTable[0]];
					GameMidlet.playerTags[i] = data[numericTable[1]];
					GameMidlet.playerIds[i] = Short.parseShort(data[numericTable[2]]);
					GameMidlet.playerLevels[i] = Byte.parseByte(data[numericTable[3]]);
					// Records with too few fields get numericTable[0] cast to byte as their flag
					// instead of failing.
					GameMidlet.playerFlags[i] = (data.length > numericTable[4]) ? Byte.parseByte(data[numericTable[4]]) : (byte) numericTable[0];
					GameMidlet.playerSlots[i] = i;
				}
				// The loading chain runs only after every record parsed; a bad number or short
				// record jumps to the catch, leaving the arrays partly filled.
				GameMidlet.applyLoaded();
				EntryStore.loadEntries();
				EntryStore.mergeIntoGame();
				SaveSlotMenu.restoreSelection();
				RMS.load();
				GameCanvas.initScreens();
				GameCanvas.hudRenderer.refresh();
				return;
			} catch (Exception e) {
				GameCanvas.showSimpleDialogNoWait(errorPrefix + e.getMessage());
			}
		} else {
			String msg = PageClient.message;
			
			if (msg == null || msg.isEmpty()) msg = defaultMessage;
			GameCanvas.showSimpleDialogNoWait(msg);
		}
	}
	
	//giai ma chuoi, tra ve rong neu checksum sai
	private static String decodeString(final byte[] data) {
		// The last two bytes hold a big-endian checksum; each payload byte is XORed with
		// (i*13)&0xFF and a key byte, then has another key byte subtracted.
		final int len = data.length - 2;
		final byte[] out = new byte[len];
		byte[] K = new byte[] {};
		for (int i = 0; i < len; i++) {
			int d = (int) (data[i] & 0xFF);
			int m1 = (i * 13) & 0xFF;

			int k2 = (int) (K[(i * 7 + 3) & 0x0F] & 0xFF);
			int k1 = (int) (K[i & 0x0F] & 0xFF);
			out[i] = (byte) (((d ^ m1) ^ k2) - k1);
		}

		// The checksum is cs*31+byte kept to 16 bits; for decoded bytes 65, 66 it is 65*31+66 =
		// 2081, stored as 0x08, 0x21.
		int cs = 0;
		for (int i = 0; i < len; i++)
			cs = (cs * 31 + (out[i] & 0xFF)) & 0xFFFF;
		int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (cs != stored)
			return "";
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
	//moi 4 ky tu ghep thanh mot so int
	private static void initNumericTable() {
		final String pkt = encodedNumbers;
		// Characters past the last full group of four are ignored, so 10 characters give two ints;
		// codes 0,0,1,2 pack to 258.
		final int len = pkt.length() / 4;
		numericTable = new int[len];
		for (int i = 0; i < len; i++)
			numericTable[i] = (pkt.charAt(i * 4) << 24)
					| (pkt.charAt(i * 4 + 1) << 16) | (pkt.charAt(i * 4 + 2) << 8)
					| pkt.charAt(i * 4 + 3);
	}
	//xoa thong bao roi khoi dong lai
	public static void resetAndLoad() {
		pendingMessage = null;
		// Clearing both fields lets loadAndStart go past the message branch.
		pendingDetail = null;
		loadAndStart();
	}
	
	static {
		// Order matters: initNumericTable reads encodedNumbers, which initStrings sets.
		initStrings();
		
		if( numericTable == null) initNumericTable();
	}
	
	private static String reportPrefix;
	private static String reportSuffix;
	private static String charsetName;

	private static String defaultMessage;
	private static String messageSeparator;
	private static String errorPrefix;
	private static String noticeKey;
	private static String encodedNumbers;
	private static void initStrings() {
		reportPrefix = decodeString(new byte[] {  });
			reportSuffix = decodeString(new byte[] {  });
			charsetName = decodeString(new byte[] {  });
			defaultMessage = decodeString(new byte[] {  });
			messageSeparator = decodeString(new byte[] {  });
			errorPrefix = decodeString(new byte[] {  });
			noticeKey = decodeString(new byte[] {  });
			encodedNumbers = decodeString(new byte[] {  });
	}
	
	/**
	 * Exceptions, including a numericTable shorter than six entries, are swallowed, so the notice
	 * is simply not shown.
	 */
	public void showNotice() {
		try {
			GameCanvas.showSimpleDialogNoWait(
					noticeKey,
					new MenuButton("", GameCanvas.instance,
							numericTable[5], null));
			return;
		} catch (Exception e) {
		}
	}
	
	@Override
	public void run() {
	}
}
