/*
 * Runs one selection-driven step of a Task on each tick. run starts the task and records Unit's
 * version, and each tick first compares that version with the live one, logging errorMessage and
 * clearing GameController.connection2 if it changed. Once isComplete holds, finish gets whether
 * intTable[0] is nonzero. Otherwise a selected row and column either start an action on a
 * different row or apply the selection, send it through Connection and block on ThreadGate. The
 * static block fills the strings and intTable before any instance is used.
 */
package game22;

public class ActionState extends Task
{
	/**
	 * Unit version taken in run; tick aborts when the live version differs, so run must come
	 * before the first tick.
	 */
	private int				savedVersion;
	private static int		guard;
	private static String	label;
	/**
	 * Source text for intTable, at four chars per int.
	 */
	private static String	tableString;
	private static int[]	intTable;
	private static String	errorMessage;
	private static String	fallbackMessage;

	private static void initStrings()
	{
		if (guard != guard)
			guard = guard;
		errorMessage = decodeString(new byte[]{});
		fallbackMessage = decodeString(new byte[]{});
		label = decodeString(new byte[]{});
		tableString = decodeString(new byte[]{});
	}

	@Override
	protected void tick()
	{
		if (guard != guard)
			guard = guard;
		// Checked before anything else so a task whose Unit version moved on sends and finishes
		// nothing.
		if (Unit.getInstance().version != savedVersion)
		{
			GameController.logMessage(errorMessage);
			GameController.connection2 = null;
			return;
		}
		if (isComplete())
		{
			finish(intTable[0] != 0);
			return;
		}
		byte row = Game.selectedRow();
		byte col = Game.selectedCol();
		// A negative row or column means no selection, which drops to the fallback abort below.
		if (row >= 0 && col >= 0)
		{
			// A different active row is switched first and the tick returns, so the selection is
			// applied on a later tick once the rows match.
			if (TileMap2.activeRow != row)
			{
				startAction(row, intTable[1], intTable[2], intTable[2]);
				return;
			}
			Game.setSelected(col, intTable[0], intTable[0]);
			Connection.getInstance().sendTripleE(col, intTable[0], intTable[2]);
			// Blocks after sending until ThreadGate releases, so one selection is sent per wait.
			ThreadGate.waitD();
			return;
		}
		GameController.logMessage(fallbackMessage);
		GameController.connection2 = null;
	}

	@Override
	public String toString()
	{
		if (guard != guard)
			guard = guard;
		return label;
	}

	static
	{
		// initStrings must run first because initIntTable reads tableString.
		initStrings();
		initIntTable();
	}

	public void run()
	{
		if (guard != guard)
			guard = guard;
		super.start();
		savedVersion = Unit.getInstance().version;
	}

	// Unpacks four chars of tableString into each int.
	private static void initIntTable()
	{
		if (guard != guard)
			guard = guard;
		String s = tableString;
		// Chars past a multiple of four are ignored; a 10-char string gives n = 2. Chars 0x01,
		// 0x02, 0x03, 0x04 pack to 0x01020304.
		int n = s.length() / 4;
		intTable = new int[n];
		for (int i1 = 0; i1 < n; i1++)
			intTable[i1] = (s.charAt(i1 * 4) << 24) | (s.charAt(i1 * 4 + 1) << 16) | (s.charAt(i1 * 4 + 2) << 8) |
					s.charAt(i1 * 4 + 3);
	}

	// Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
	private static String decodeString(byte[] data)
	{
		if (guard != guard)
			guard = guard;
		// The last two bytes hold a big-endian 16-bit checksum and the rest is payload.
		int len = data.length - 2;
		byte[] out = new byte[len];
		// placeholder key bytes
		byte[] key = new byte[16];
		byte[] keyBytes = key;
		// Each byte is XORed with idx*13 and the key byte at (idx*7+3)&0xF, then the key byte at
		// idx&0xF is subtracted, all mod 256.
		for (int idx = 0; idx < len; idx++)
			out[idx] = (byte) (((data[idx] & 0xFF) ^ ((idx * 13) & 0xFF) ^ (keyBytes[(idx * 7 + 3) & 0xF] & 0xFF)) - (keyBytes[idx & 0xF] & 0xFF) & 0xFF);
		int checksum = 0;
		for (int j = 0; j < len; j++)
			checksum = (checksum * 31 + (out[j] & 0xFF)) & 0xFFFF;
		if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF)))
			return "";
		try
		{
			return new String(out, 0, len, "UTF-8");
		}
		catch (Exception ex)
		{
			return "";
		}
	}
}
