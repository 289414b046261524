/*
 * Supplies a game's integer trigonometry and small helpers: sine, cosine and angle lookups from
 * quarter-turn tables, bounded random numbers, a countdown string, an integer distance and a
 * recursive string splitter. At class load the static initializer decodes an embedded byte array
 * into text, packs that text into the int array constants, and fills cosTable from index/value
 * pairs held in constants. Every table size, quadrant bound, shift amount and sentinel is read
 * from constants by index, so nothing works until the initializer has run. buildTables must then
 * be called before sin, scaledSin or atan2Degrees, because only it allocates and fills sinTable
 * and tangentTable. The cos and sin functions reflect any normalized angle onto the single
 * quarter-turn table instead of storing a full turn.
 */
package game21;

import java.util.Random;

public final class TrigTables
{
	/**
	 * Filled by buildTables with, per index, cosTable scaled up by the shift in constants[4] and
	 * divided by sinTable, or constants[3] where the sine entry is zero; atan2Degrees scans it for
	 * the first entry at least as large as its ratio, which relies on the entries growing with the
	 * index.
	 */
	private static int[] tangentTable;
	
	/**
	 * Shared by randomBelow and randomInRange; created last in the static initializer.
	 */
	private static Random random;
	
	private static int guardFlag;
	
	/**
	 * Quarter-turn sine entries, null until buildTables allocates it with constants[0] slots and
	 * fills it by mirroring cosTable.
	 */
	private static short[] sinTable;
	
	/**
	 * Ints unpacked four characters at a time from decodedData; every numeric bound, shift,
	 * sentinel and cosine index/value pair in this class is one of its entries, read only by
	 * position.
	 */
	private static int[] constants;
	
	/**
	 * Output of decodeString, consumed once by initConstants.
	 */
	private static String decodedData;
	
	/**
	 * Quarter-turn cosine entries; filled in the static initializer and assigned here only after
	 * every listed entry is set, and slots that no pair names keep Java's default zero.
	 */
	private static short[] cosTable;
	
	/**
	 * Returns a uniform value from 0 up to but not including upperBound; upperBound must be
	 * positive or Random.nextInt throws IllegalArgumentException.
	 */
	public static int randomBelow(final int upperBound)
	{
		if (guardFlag != TrigTables.guardFlag)
		{
			final int n = guardFlag;
		}
		return random.nextInt(upperBound);
	}
	
	/**
	 * Packs every four characters of the decoded data into one int constant.
	 */
	private static void initConstants()
	{
		if (guardFlag != TrigTables.guardFlag)
		{
			final int n = guardFlag;
		}
		// count rounds down, so one to three characters left over at the end are dropped.
		final String data = decodedData;
		final int count = data.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; ++i)
		{
			// Each character is shifted by 24, 16, 8 or 0 bits and ORed in, so each only fills its
			// own byte when its code is below 256; characters with codes 0x41, 0x42, 0x43, 0x44
			// pack to 0x41424344.
			constants[i] = (data.charAt(i * 4) << 24 | data
					.charAt(i * 4 + 1) << 16 | data
					.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3));
		}
	}
	
	/**
	 * Multiplies the fixed-point cosine by scale and shifts right by constants[4] to drop the
	 * table's fraction bits; the product is plain int arithmetic and wraps if it overflows, and
	 * the arithmetic shift rounds negative results toward negative infinity.
	 */
	public static int scaledCos(final int angle, final int scale)
	{
		if (guardFlag != TrigTables.guardFlag)
		{
			final int n = guardFlag;
		}
		return cos(normalizeAngle(angle)) * scale >> constants[4];
	}
	
	/**
	 * Resets the translation of the graphics context and sets its clip to the whole screen.
	 * @param sg ScaledGraphics context to recentre and re-clip
	 */
	public static void recenterPoint(final ScaledGraphics sg)
	{
		if (guardFlag != TrigTables.guardFlag)
		{
			final int n = guardFlag;
		}
		// The translation is undone before the clip is set, so the clip that follows is applied at
		// the restored origin.
		sg.translateScaled(-sg.getOriginX(), -sg.getOriginY());
		// The clip starts at (constants[1], constants[1]) and spans Screen.width by Screen.height.
		sg.setScaledClip(constants[1], constants[1], Screen.width,
				Screen.height);
	}
	
	/**
	 * Builds the text for the time left until targetTime, shifted by serverOffset milliseconds,
	 * showing at most the two largest nonzero units among days, hours, minutes and seconds.
	 */
	public static String formatCountdown(final long targetTime,
			final int serverOffset)
	{
		if (guardFlag != TrigTables.guardFlag)
		{
			final int n = guardFlag;
		}
		String remainStr = "";
		long remainS;
		// The int offset is widened to long before the subtraction, and division by 1000
		// truncates, so 999 ms or less remaining gives 0 seconds and the early empty result, the
		// same as a time already past.
		if ((remainS = (targetTime + serverOffset - System.currentTimeMillis()) / 1000L) <= 0L)
		{
			return "";
		}
		long days = 0L;
		long hours = 0L;
		// minutes and seconds start from the whole total; each branch below recomputes only the
		// two units that its output uses, so the leftover totals are never printed.
		long minutes = remainS / 60L;
		long seconds = remainS;
		// For 90061 s: days = 1 and hours = 3661 / 3600 = 1, so the day-and-hour output is chosen.
		if (remainS >= 86400L)
		{
			days = remainS / 86400L;
			hours = remainS % 86400L / 3600L;
		}
		else if (remainS >= 3600L)
		{
			// For 3725 s: hours = 1 and minutes = 125 / 60 = 2; the seconds are not shown.
			hours = remainS / 3600L;
			minutes = remainS % 3600L / 60L;
		}
		else if (remainS >= 60L)
		{
			// For 125 s: minutes = 2 and seconds = 5.
			minutes = remainS / 60L;
			seconds = remainS % 60L;
		}
		else
		{
			seconds = remainS;
		}
		// When the lower unit rounds to zero, only the higher unit is printed: 2 days 0 hours and
		// 3 hours 0 minutes take the single-unit branches.
		if (days > 0L)
		{
			if (days >= 10L)
			{
				if (hours < 1L)
				{
					remainStr = days + "";
				}
				else if (hours >= 10L)
				{
					remainStr = days + "" + hours + "";
				}
				else
				{
					remainStr = days + "" + hours + "";
				}
			}
			else
			{
				if (days >= 10L)
				{
					return remainStr;
				}
				if (hours < 1L)
				{
					remainStr = days + "";
				}
				else if (hours >= 10L)
				{
					remainStr = days + "" + hours + "";
				}
				else
				{
					remainStr = days + "" + hours + "";
				}
			}
		}
		else if (hours > 0L)
		{
			if (hours >= 10L)
			{
				if (minutes < 1L)
				{
					remainStr = hours + "";
				}
				else if (minutes >= 10L)
				{
					remainStr = hours + "" + minutes + "";
				}
				else
				{
					remainStr = hours + "" + minutes + "";
				}
			}
			else
			{
				if (hours >= 10L)
				{
					return remainStr;
				}
				if (minutes < 1L)
				{
					remainStr = hours + "";
				}
				else if (minutes >= 10L)
				{
					remainStr = hours + "" + minutes + "";
				}
				else
				{
					remainStr = hours + "" + minutes + "";
				}
			}
		}
		else if (minutes > 0L)
		{
			if (minutes >= 10L)
			{
				if (seconds >= 10L)
				{
					remainStr = minutes + "" + seconds + "";
				}
				else
				{
					if (seconds >= 10L)
					{
						return remainStr;
					}
					remainStr = minutes + "" + seconds + "";
				}
			}
			else
			{
				if (minutes >= 10L)
				{
					return remainStr;
				}
				if (seconds >= 10L)
				{
					remainStr = minutes + "" + seconds + "";
				}
				else
				{
					if (seconds >= 10L)
					{
						return remainStr;
					}
					remainStr = minutes + "" + seconds + "";
				}
			}
		}
		else if (seconds >= 10L)
		{
			remainStr = seconds + "";
		}
		else
		{
			remainStr = "0" + seconds + "";
		}
		return remainStr;
	}
	
	/**
	 * Returns -x for zero and negative input; Integer.MIN_VALUE negates to itself through int
	 * overflow and stays negative.
	 */
	public static int abs(final int x)
	{
		if (guardFlag != TrigTables.guardFlag)
		{
			final int n = guardFlag;
		}
		return (x > 0) ? x : (-x);
	}
	
	/**
	 * Reads sinTable, so buildTables must have run first.
	 */
	public static final int sin(final int degrees)
	{
		if (guardFlag != TrigTables.guardFlag)
		{
			final int n = guardFlag;
		}
		// The normalized angle is then placed in one of four ranges bounded by constants[2],
		// constants[5], constants[6] and constants[7], and each range maps back to an index of the
		// quarter-turn table.
		final int deg = normalizeAngle(degrees);
		if (deg >= 0 && deg < constants[2])
		{
			return sinTable[deg];
		}
		// The second range is mirrored about constants[5] and its value negated.
		if (deg >= constants[2] && deg < constants[5])
		{
			return -sinTable[constants[5] - deg];
		}
		// The third range is offset from constants[5] and its value negated.
		if (deg >= constants[5] && deg < constants[6])
		{
			return -sinTable[deg - constants[5]];
		}
		// The last range is mirrored about constants[7], keeping the table's sign.
		return sinTable[constants[7] - deg];
	}
	
	/**
	 * Result lies from minimum up to but not including maximum, so (5, 8) yields 5, 6 or 7;
	 * maximum must exceed minimum or nextInt throws, and a span wider than the int range wraps
	 * before the call.
	 */
	public static int randomInRange(final int minimum, final int maximum)
	{
		if (guardFlag != TrigTables.guardFlag)
		{
			final int n = guardFlag;
		}
		return minimum + random.nextInt(maximum - minimum);
	}
	
	/**
	 * Same fixed-point scaling as scaledCos, but through sin, so it also needs buildTables to have
	 * run.
	 */
	public static int scaledSin(final int angleDegrees, final int scale)
	{
		if (guardFlag != TrigTables.guardFlag)
		{
			final int n = guardFlag;
		}
		return sin(normalizeAngle(angleDegrees)) * scale >> constants[4];
	}
	
	/**
	 * Must run after the static initializer has filled cosTable; calling it again replaces both
	 * tables with freshly built ones.
	 */
	public static void buildTables()
	{
		if (guardFlag != TrigTables.guardFlag)
		{
			final int n = guardFlag;
		}
		sinTable = new short[constants[0]];
		tangentTable = new int[constants[0]];
		for (int angle = constants[1]; angle <= constants[2]; ++angle)
		{
			// Sine at index a is read from the cosine table mirrored about constants[2], so the
			// one quarter table serves both functions.
			sinTable[angle] = cosTable[constants[2] - angle];
			if (sinTable[angle] == 0)
			{
				// A zero sine would make the division below throw ArithmeticException, so the
				// sentinel in constants[3] is stored instead.
				tangentTable[angle] = constants[3];
			}
			else
			{
				// The cosine is shifted left by constants[4] before the integer division to keep
				// fraction bits in the ratio.
				tangentTable[angle] = (cosTable[angle] << constants[4])
						/ sinTable[angle];
			}
		}
	}
	
	/**
	 * Decodes the byte array; its last two bytes hold a checksum of the decoded text.
	 */
	private static String decodeString(final byte[] src)
	{
		if (guardFlag != TrigTables.guardFlag)
		{
			final int n = guardFlag;
		}
		// The last two bytes are left out of the decoded payload; src needs at least two bytes,
		// otherwise n2 is negative and the array allocation throws NegativeArraySizeException.
		final int n2 = src.length - 2;
		final byte[] result = new byte[n2];
		final byte[] keys = {};
		for (int i = 0; i < n2; ++i)
		{
			// By Java precedence each output byte is ((src ^ (i*13 & 0xFF) ^ keyA) - keyB) & 0xFF,
			// where keyA sits at index (i*7+3) & 0xF and keyB at index i & 0xF, so the key indices
			// cycle with period 16; for i = 2 they are 1 and 2.
			result[i] = (byte) (((src[i] & 0xFF) ^ i * 13 & 0xFF
					^ keys[i * 7 + 3 & 0xF] & 0xFF)
					- (keys[i & 0xF] & 0xFF) & 0xFF);
		}
		int checksum = 0;
		for (int j = 0; j < n2; ++j)
		{
			// A base-31 rolling sum cut to 16 bits after every step: bytes 1 then 2 give 1, then
			// 1*31 + 2 = 33.
			checksum = checksum * 31 + (result[j] & 0xFF);
			checksum &= 0xFFFF;
		}
		// The stored checksum is big-endian, high byte first in src[n2]; on a mismatch the empty
		// string is returned instead of text.
		if (checksum != (((src[n2] & 0xFF) << 8) | (src[n2 + 1] & 0xFF)))
		{
			return "";
		}
		try
		{
			// Bytes that are not valid UTF-8 do not throw here, but an encoding failure is still
			// caught and turned into the empty string.
			return new String(result, 0, n2, "UTF-8");
		}
		catch (Exception ex)
		{
			return "";
		}
	}
	
	/**
	 * Applies at most one wrap each way, using the literal 360, so -30 becomes 330; inputs more
	 * than one turn outside the range come back unwrapped and then index past the tables in sin
	 * and cos.
	 */
	public static final int normalizeAngle(int degrees)
	{
		if (guardFlag != TrigTables.guardFlag)
		{
			final int n = guardFlag;
		}
		if (degrees >= constants[7])
		{
			degrees -= 360;
		}
		if (degrees < 0)
		{
			degrees += 360;
		}
		return degrees;
	}
	
	private static void initEncodedBytes()
	{
		if (guardFlag != TrigTables.guardFlag)
		{
			final int n = guardFlag;
		}
		// Indices that are not assigned below keep Java's default zero; the last two entries are
		// the checksum that decodeString compares against.
		final byte[] encoded = new byte[774];
		encoded[0] = 126;
		encoded[1] = 110;
		encoded[2] = -128;
		encoded[3] = 64;
		encoded[4] = -14;
		encoded[5] = 126;
		encoded[6] = -111;
		encoded[7] = 38;
		encoded[8] = 116;
		encoded[9] = -92;
		encoded[10] = -86;
		encoded[11] = -127;
		encoded[12] = 37;
		encoded[13] = 108;
		encoded[14] = -109;
		encoded[15] = 7;
		encoded[16] = -17;
		encoded[17] = -61;
		encoded[18] = 49;
		encoded[19] = -3;
		encoded[20] = -62;
		encoded[21] = 46;
		encoded[22] = -1;
		encoded[23] = 86;
		encoded[24] = 36;
		encoded[25] = -108;
		encoded[26] = -72;
		encoded[27] = -5;
		encoded[28] = 84;
		encoded[29] = -1;
		encoded[30] = -31;
		encoded[31] = -30;
		encoded[32] = -34;
		encoded[33] = -50;
		encoded[34] = 35;
		encoded[35] = -75;
		encoded[36] = 18;
		encoded[37] = -34;
		encoded[38] = 49;
		encoded[39] = -123;
		encoded[40] = 20;
		encoded[41] = -60;
		encoded[42] = 10;
		encoded[43] = 121;
		encoded[44] = 4;
		encoded[45] = -49;
		encoded[46] = 48;
		encoded[47] = 22;
		encoded[48] = 14;
		encoded[49] = 30;
		encoded[50] = 16;
		encoded[51] = -71;
		encoded[52] = 98;
		encoded[53] = -114;
		encoded[54] = 97;
		encoded[55] = -77;
		encoded[56] = -60;
		encoded[57] = 52;
		encoded[58] = -38;
		encoded[59] = -35;
		encoded[60] = 52;
		encoded[61] = -97;
		encoded[62] = 64;
		encoded[63] = -76;
		encoded[64] = 62;
		encoded[65] = 46;
		encoded[66] = -64;
		encoded[67] = 52;
		encoded[68] = -78;
		encoded[69] = -66;
		encoded[70] = 81;
		encoded[71] = -31;
		encoded[72] = -76;
		encoded[73] = 100;
		encoded[74] = -22;
		encoded[75] = -64;
		encoded[76] = -28;
		encoded[77] = 111;
		encoded[78] = -112;
		encoded[79] = -118;
		encoded[80] = 110;
		encoded[81] = 126;
		encoded[82] = -80;
		encoded[83] = 64;
		encoded[84] = -126;
		encoded[85] = 110;
		encoded[86] = -127;
		encoded[87] = 15;
		encoded[88] = 100;
		encoded[89] = 84;
		encoded[90] = -70;
		encoded[91] = 116;
		encoded[92] = -108;
		encoded[93] = 63;
		encoded[94] = -96;
		encoded[95] = 88;
		encoded[96] = -98;
		encoded[97] = -114;
		encoded[98] = 96;
		encoded[99] = -49;
		encoded[100] = 37;
		encoded[101] = 30;
		encoded[102] = -15;
		encoded[103] = 70;
		encoded[104] = 91;
		encoded[105] = -124;
		encoded[106] = 74;
		encoded[107] = 7;
		encoded[108] = 6;
		encoded[109] = -81;
		encoded[110] = -16;
		encoded[111] = 32;
		encoded[112] = -50;
		encoded[113] = -96;
		encoded[114] = -30;
		encoded[115] = -35;
		encoded[116] = 34;
		encoded[117] = -50;
		encoded[118] = 28;
		encoded[119] = 118;
		encoded[120] = 4;
		encoded[121] = -12;
		encoded[122] = -39;
		encoded[123] = -22;
		encoded[124] = 116;
		encoded[125] = -33;
		encoded[127] = -4;
		encoded[128] = -2;
		encoded[129] = -18;
		encoded[131] = 104;
		encoded[132] = -113;
		encoded[133] = -2;
		encoded[134] = 17;
		encoded[135] = -90;
		encoded[136] = -25;
		encoded[137] = 36;
		encoded[138] = 42;
		encoded[139] = 103;
		encoded[140] = 97;
		encoded[141] = 1;
		encoded[142] = 80;
		encoded[143] = -64;
		encoded[144] = 46;
		encoded[145] = 12;
		encoded[146] = -16;
		encoded[147] = 125;
		encoded[148] = 66;
		encoded[149] = 109;
		encoded[150] = -119;
		encoded[151] = -42;
		encoded[152] = -92;
		encoded[153] = 20;
		encoded[154] = -115;
		encoded[155] = -73;
		encoded[156] = -44;
		encoded[157] = 126;
		encoded[158] = 105;
		encoded[159] = -112;
		encoded[160] = 94;
		encoded[161] = 78;
		encoded[162] = -80;
		encoded[163] = 77;
		encoded[164] = -110;
		encoded[165] = 95;
		encoded[166] = -97;
		encoded[167] = 6;
		encoded[168] = -108;
		encoded[169] = 68;
		encoded[170] = -5;
		encoded[171] = -57;
		encoded[172] = -124;
		encoded[173] = 78;
		encoded[174] = -97;
		encoded[175] = 96;
		encoded[176] = -114;
		encoded[177] = -95;
		encoded[178] = 84;
		encoded[179] = 29;
		encoded[180] = -30;
		encoded[181] = 14;
		encoded[182] = -44;
		encoded[183] = 54;
		encoded[184] = 68;
		encoded[185] = -75;
		encoded[186] = -17;
		encoded[187] = 23;
		encoded[188] = -76;
		encoded[189] = 31;
		encoded[190] = -44;
		encoded[191] = 48;
		encoded[192] = -66;
		encoded[193] = -111;
		encoded[194] = -90;
		encoded[195] = -19;
		encoded[196] = 50;
		encoded[197] = 62;
		encoded[198] = -6;
		encoded[199] = 102;
		encoded[200] = 52;
		encoded[201] = -27;
		encoded[202] = -3;
		encoded[203] = 39;
		encoded[204] = 100;
		encoded[205] = -17;
		encoded[206] = 10;
		encoded[208] = -18;
		encoded[209] = -63;
		encoded[210] = 114;
		encoded[211] = 61;
		encoded[212] = 2;
		encoded[213] = -18;
		encoded[214] = 1;
		encoded[215] = -65;
		encoded[216] = -28;
		encoded[217] = -44;
		encoded[218] = 59;
		encoded[219] = -119;
		encoded[220] = 100;
		encoded[221] = -65;
		encoded[222] = 32;
		encoded[223] = -48;
		encoded[224] = -26;
		encoded[225] = 14;
		encoded[226] = -32;
		encoded[227] = -114;
		encoded[228] = -112;
		encoded[229] = 126;
		encoded[230] = 113;
		encoded[231] = -58;
		encoded[232] = -44;
		encoded[233] = 61;
		encoded[234] = -54;
		encoded[235] = -121;
		encoded[236] = -57;
		encoded[237] = -51;
		encoded[238] = -63;
		encoded[239] = -96;
		encoded[240] = 78;
		encoded[241] = 94;
		encoded[242] = -54;
		encoded[243] = 93;
		encoded[244] = -94;
		encoded[245] = 79;
		encoded[246] = 100;
		encoded[247] = 117;
		encoded[248] = -124;
		encoded[249] = 116;
		encoded[250] = -102;
		encoded[251] = -14;
		encoded[252] = -12;
		encoded[253] = 95;
		encoded[254] = -127;
		encoded[255] = 55;
		encoded[256] = 1;
		encoded[257] = 110;
		encoded[258] = -128;
		encoded[259] = 45;
		encoded[260] = -106;
		encoded[261] = 126;
		encoded[262] = -111;
		encoded[263] = 37;
		encoded[264] = -79;
		encoded[265] = 5;
		encoded[266] = -86;
		encoded[267] = -25;
		encoded[268] = -92;
		encoded[269] = 10;
		encoded[270] = -48;
		encoded[271] = 64;
		encoded[272] = -95;
		encoded[273] = -61;
		encoded[274] = -64;
		encoded[275] = -3;
		encoded[276] = -62;
		encoded[277] = 46;
		encoded[278] = -29;
		encoded[279] = 86;
		encoded[280] = 36;
		encoded[281] = -106;
		encoded[282] = 122;
		encoded[283] = 55;
		encoded[284] = 84;
		encoded[285] = -1;
		encoded[286] = -61;
		encoded[287] = 16;
		encoded[288] = -34;
		encoded[289] = -16;
		encoded[290] = 49;
		encoded[291] = -51;
		encoded[292] = 18;
		encoded[293] = -34;
		encoded[294] = 17;
		encoded[295] = -122;
		encoded[296] = 20;
		encoded[297] = -58;
		encoded[298] = 109;
		encoded[299] = 71;
		encoded[300] = 4;
		encoded[301] = -49;
		encoded[302] = 17;
		encoded[303] = -32;
		encoded[304] = 14;
		encoded[305] = 32;
		encoded[306] = 38;
		encoded[307] = -99;
		encoded[308] = 98;
		encoded[309] = -114;
		encoded[310] = 71;
		encoded[311] = -74;
		encoded[312] = -60;
		encoded[313] = 54;
		encoded[314] = -97;
		encoded[315] = -105;
		encoded[316] = 52;
		encoded[317] = -97;
		encoded[318] = 103;
		encoded[319] = -80;
		encoded[320] = 62;
		encoded[321] = 16;
		encoded[322] = 21;
		encoded[323] = 109;
		encoded[324] = -78;
		encoded[325] = -68;
		encoded[326] = 63;
		encoded[327] = -26;
		encoded[328] = -76;
		encoded[329] = 100;
		encoded[330] = -73;
		encoded[331] = -89;
		encoded[332] = -28;
		encoded[333] = 109;
		encoded[334] = 120;
		encoded[335] = -128;
		encoded[336] = 110;
		encoded[337] = 126;
		encoded[338] = -98;
		encoded[339] = 61;
		encoded[340] = -126;
		encoded[341] = 108;
		encoded[342] = 11;
		encoded[343] = 22;
		encoded[344] = 100;
		encoded[345] = 84;
		encoded[346] = -27;
		encoded[347] = -9;
		encoded[348] = -108;
		encoded[349] = 61;
		encoded[350] = -26;
		encoded[351] = -44;
		encoded[352] = -98;
		encoded[353] = -114;
		encoded[354] = 96;
		encoded[355] = 53;
		encoded[356] = -46;
		encoded[357] = 30;
		encoded[358] = -9;
		encoded[359] = 4;
		encoded[360] = -62;
		encoded[361] = -124;
		encoded[362] = 74;
		encoded[363] = 7;
		encoded[364] = -81;
		encoded[365] = 15;
		encoded[366] = -16;
		encoded[367] = 38;
		encoded[368] = -128;
		encoded[369] = 126;
		encoded[370] = 80;
		encoded[371] = -35;
		encoded[372] = 34;
		encoded[373] = -92;
		encoded[374] = 33;
		encoded[375] = 118;
		encoded[376] = 2;
		encoded[377] = 54;
		encoded[378] = -49;
		encoded[379] = 87;
		encoded[380] = 116;
		encoded[381] = -33;
		encoded[382] = 47;
		encoded[383] = -16;
		encoded[384] = -2;
		encoded[385] = -48;
		encoded[386] = 66;
		encoded[387] = 103;
		encoded[388] = 114;
		encoded[389] = -2;
		encoded[390] = 17;
		encoded[391] = -102;
		encoded[392] = -12;
		encoded[393] = 36;
		encoded[394] = 40;
		encoded[395] = -102;
		encoded[396] = -83;
		encoded[397] = -81;
		encoded[398] = 80;
		encoded[399] = -64;
		encoded[400] = -3;
		encoded[401] = 62;
		encoded[402] = -16;
		encoded[403] = 127;
		encoded[404] = -127;
		encoded[405] = 50;
		encoded[406] = 65;
		encoded[407] = -42;
		encoded[408] = -92;
		encoded[409] = 66;
		encoded[410] = -6;
		encoded[411] = -73;
		encoded[412] = -42;
		encoded[413] = 60;
		encoded[414] = -63;
		encoded[415] = -112;
		encoded[416] = 94;
		encoded[417] = 78;
		encoded[418] = -111;
		encoded[419] = 77;
		encoded[420] = -110;
		encoded[421] = 92;
		encoded[422] = 116;
		encoded[423] = -71;
		encoded[424] = -108;
		encoded[425] = 68;
		encoded[426] = -118;
		encoded[427] = -105;
		encoded[428] = -124;
		encoded[429] = 79;
		encoded[430] = -74;
		encoded[431] = 39;
		encoded[432] = -55;
		encoded[433] = -98;
		encoded[434] = -112;
		encoded[435] = 29;
		encoded[436] = -77;
		encoded[437] = 14;
		encoded[438] = -31;
		encoded[439] = 51;
		encoded[440] = 79;
		encoded[441] = -76;
		encoded[442] = 90;
		encoded[443] = 23;
		encoded[444] = 102;
		encoded[445] = 31;
		encoded[446] = -64;
		encoded[447] = 55;
		encoded[448] = 78;
		encoded[449] = -82;
		encoded[450] = 64;
		encoded[451] = -19;
		encoded[452] = 97;
		encoded[453] = 62;
		encoded[454] = -47;
		encoded[455] = 99;
		encoded[456] = 40;
		encoded[457] = -28;
		encoded[458] = 106;
		encoded[459] = 39;
		encoded[460] = -80;
		encoded[461] = -17;
		encoded[462] = 16;
		encoded[463] = 7;
		encoded[464] = 7;
		encoded[465] = -2;
		encoded[466] = 48;
		encoded[467] = -67;
		encoded[468] = 95;
		encoded[469] = -18;
		encoded[470] = 1;
		encoded[471] = -109;
		encoded[472] = -46;
		encoded[473] = -44;
		encoded[474] = 58;
		encoded[475] = 74;
		encoded[476] = -56;
		encoded[477] = -65;
		encoded[478] = 32;
		encoded[479] = -48;
		encoded[480] = -57;
		encoded[481] = 14;
		encoded[482] = -32;
		encoded[483] = -120;
		encoded[484] = 29;
		encoded[485] = -98;
		encoded[486] = 113;
		encoded[487] = -58;
		encoded[488] = -20;
		encoded[489] = 4;
		encoded[490] = -54;
		encoded[491] = -70;
		encoded[492] = 119;
		encoded[493] = -113;
		encoded[494] = 112;
		encoded[495] = -96;
		encoded[496] = -119;
		encoded[497] = 94;
		encoded[498] = -48;
		encoded[499] = 88;
		encoded[500] = 25;
		encoded[501] = 78;
		encoded[502] = -95;
		encoded[503] = -10;
		encoded[504] = -70;
		encoded[505] = 116;
		encoded[506] = -102;
		encoded[507] = -22;
		encoded[508] = 80;
		encoded[509] = 95;
		encoded[510] = -128;
		encoded[511] = 112;
		encoded[512] = -69;
		encoded[513] = 110;
		encoded[514] = -128;
		encoded[515] = 40;
		encoded[516] = 100;
		encoded[517] = 126;
		encoded[518] = -111;
		encoded[519] = 38;
		encoded[520] = 72;
		encoded[521] = -92;
		encoded[522] = -86;
		encoded[523] = -38;
		encoded[524] = 61;
		encoded[525] = 47;
		encoded[526] = -48;
		encoded[527] = 64;
		encoded[528] = 109;
		encoded[529] = -66;
		encoded[530] = 112;
		encoded[531] = -8;
		encoded[533] = -82;
		encoded[534] = -63;
		encoded[535] = 86;
		encoded[536] = 36;
		encoded[537] = -46;
		encoded[538] = 122;
		encoded[539] = 55;
		encoded[540] = 81;
		encoded[541] = -67;
		encoded[542] = 104;
		encoded[543] = 16;
		encoded[544] = -34;
		encoded[545] = -50;
		encoded[546] = -31;
		encoded[547] = -51;
		encoded[548] = 18;
		encoded[549] = -35;
		encoded[550] = -9;
		encoded[551] = 22;
		encoded[552] = 20;
		encoded[553] = -60;
		encoded[554] = 10;
		encoded[555] = 7;
		encoded[556] = 4;
		encoded[557] = -49;
		encoded[558] = 55;
		encoded[559] = -90;
		encoded[560] = 118;
		encoded[561] = 30;
		encoded[562] = 16;
		encoded[563] = -99;
		encoded[564] = 35;
		encoded[565] = -114;
		encoded[566] = 97;
		encoded[567] = -77;
		encoded[568] = 2;
		encoded[569] = -108;
		encoded[570] = -38;
		encoded[571] = -105;
		encoded[572] = 52;
		encoded[573] = 93;
		encoded[574] = 64;
		encoded[575] = -80;
		encoded[576] = 51;
		encoded[577] = 80;
		encoded[578] = 105;
		encoded[579] = 109;
		encoded[580] = -78;
		encoded[581] = -66;
		encoded[582] = 20;
		encoded[583] = -26;
		encoded[584] = -76;
		encoded[585] = 103;
		encoded[586] = 40;
		encoded[587] = 118;
		encoded[588] = -28;
		encoded[589] = 111;
		encoded[590] = -112;
		encoded[591] = 68;
		encoded[592] = 110;
		encoded[593] = 126;
		encoded[594] = -67;
		encoded[595] = -1;
		encoded[596] = 95;
		encoded[597] = 110;
		encoded[598] = -127;
		encoded[599] = 22;
		encoded[600] = 47;
		encoded[601] = 84;
		encoded[602] = -70;
		encoded[603] = -54;
		encoded[604] = -42;
		encoded[605] = 123;
		encoded[606] = -96;
		encoded[607] = 80;
		encoded[608] = -98;
		encoded[609] = 116;
		encoded[610] = 96;
		encoded[611] = 13;
		encoded[612] = -47;
		encoded[613] = -35;
		encoded[614] = 119;
		encoded[615] = 70;
		encoded[616] = 84;
		encoded[617] = -121;
		encoded[618] = -119;
		encoded[619] = -65;
		encoded[620] = 68;
		encoded[621] = 15;
		encoded[622] = -16;
		encoded[623] = -24;
		encoded[624] = -50;
		encoded[625] = -34;
		encoded[626] = 93;
		encoded[627] = 24;
		encoded[628] = -44;
		encoded[629] = -50;
		encoded[630] = 33;
		encoded[631] = 118;
		encoded[632] = 75;
		encoded[633] = -12;
		encoded[634] = 26;
		encoded[635] = 106;
		encoded[636] = 49;
		encoded[637] = 76;
		encoded[639] = -16;
		encoded[640] = -2;
		encoded[641] = 24;
		encoded[643] = -83;
		encoded[644] = 113;
		encoded[645] = 61;
		encoded[646] = -71;
		encoded[647] = -90;
		encoded[648] = -12;
		encoded[649] = 36;
		encoded[650] = -111;
		encoded[651] = 103;
		encoded[652] = 36;
		encoded[653] = -84;
		encoded[654] = 23;
		encoded[655] = -67;
		encoded[656] = 46;
		encoded[657] = 62;
		encoded[658] = -16;
		encoded[659] = 33;
		encoded[660] = 66;
		encoded[661] = -82;
		encoded[662] = 68;
		encoded[663] = -109;
		encoded[664] = 2;
		encoded[665] = 20;
		encoded[666] = -6;
		encoded[667] = -73;
		encoded[668] = 27;
		encoded[669] = 127;
		encoded[670] = 96;
		encoded[671] = -105;
		encoded[672] = 19;
		encoded[673] = 20;
		encoded[674] = -96;
		encoded[675] = 77;
		encoded[676] = -110;
		encoded[677] = 8;
		encoded[678] = -79;
		encoded[679] = 6;
		encoded[680] = -111;
		encoded[681] = -121;
		encoded[682] = 80;
		encoded[683] = -57;
		encoded[684] = -124;
		encoded[685] = 79;
		encoded[686] = 99;
		encoded[687] = 96;
		encoded[688] = -114;
		encoded[689] = -93;
		encoded[690] = -35;
		encoded[691] = -94;
		encoded[692] = -30;
		encoded[693] = 14;
		encoded[694] = -31;
		encoded[695] = -26;
		encoded[696] = 68;
		encoded[697] = -76;
		encoded[698] = 89;
		encoded[699] = -22;
		encoded[700] = -28;
		encoded[701] = 31;
		encoded[702] = -64;
		encoded[703] = 48;
		encoded[704] = 1;
		encoded[705] = -82;
		encoded[706] = 64;
		encoded[707] = -24;
		encoded[708] = -15;
		encoded[709] = -51;
		encoded[710] = -47;
		encoded[711] = 102;
		encoded[712] = 52;
		encoded[713] = -106;
		encoded[714] = 106;
		encoded[715] = 39;
		encoded[716] = 97;
		encoded[717] = -84;
		encoded[718] = -86;
		encoded[720] = -18;
		encoded[721] = -2;
		encoded[722] = -19;
		encoded[723] = -67;
		encoded[724] = 2;
		encoded[725] = -19;
		encoded[726] = -60;
		encoded[727] = -34;
		encoded[728] = -28;
		encoded[729] = -44;
		encoded[730] = 58;
		encoded[731] = 27;
		encoded[732] = 20;
		encoded[733] = -65;
		encoded[734] = 39;
		encoded[735] = -105;
		encoded[736] = 88;
		encoded[737] = 14;
		encoded[738] = -32;
		encoded[739] = -115;
		encoded[740] = -17;
		encoded[741] = -98;
		encoded[742] = 113;
		encoded[743] = -61;
		encoded[744] = 17;
		encoded[745] = -64;
		encoded[746] = -54;
		encoded[747] = -121;
		encoded[748] = -60;
		encoded[749] = 81;
		encoded[750] = 112;
		encoded[751] = -96;
		encoded[752] = 67;
		encoded[753] = 35;
		encoded[754] = -106;
		encoded[755] = 93;
		encoded[756] = -94;
		encoded[757] = 78;
		encoded[758] = -56;
		encoded[759] = -10;
		encoded[760] = -124;
		encoded[761] = 119;
		encoded[762] = 89;
		encoded[763] = 22;
		encoded[764] = -12;
		encoded[765] = 95;
		encoded[766] = -128;
		encoded[767] = -56;
		encoded[768] = 126;
		encoded[769] = 110;
		encoded[770] = -116;
		encoded[771] = 45;
		encoded[772] = 125;
		encoded[773] = -114;
		// Must complete before initConstants, which reads decodedData.
		decodedData = decodeString(encoded);
	}
	
	/**
	 * Needs only the static initializer, since cosTable is filled there; it is normalized and then
	 * mapped to the quarter table by the same four ranges as sin.
	 */
	public static final int cos(final int degrees)
	{
		if (guardFlag != TrigTables.guardFlag)
		{
			final int n = guardFlag;
		}
		final int deg = normalizeAngle(degrees);
		if (deg >= 0 && deg < constants[2])
		{
			return cosTable[deg];
		}
		if (deg >= constants[2] && deg < constants[5])
		{
			// The second range is mirrored about constants[5] and keeps the table's sign.
			return cosTable[constants[5] - deg];
		}
		if (deg >= constants[5] && deg < constants[6])
		{
			// The third range is offset from constants[5] and negated.
			return -cosTable[deg - constants[5]];
		}
		// The last range is mirrored about constants[7] and negated.
		return -cosTable[constants[7] - deg];
	}
	
	/**
	 * Returns an angle for the vector (x, y) by searching tangentTable, so buildTables must have
	 * run first; the search is a linear scan over the quarter-turn table.
	 */
	public static final int atan2Degrees(final int x, final int y)
	{
		// Stays as constants[1] when no table entry reaches the ratio computed below.
		int deg = constants[1];
		if (guardFlag != TrigTables.guardFlag)
		{
			final int n = guardFlag;
		}
		// A vertical vector avoids division by zero: positive y gives constants[2], and zero or
		// negative y gives constants[6], so (0, 0) returns constants[6].
		if (x == 0)
		{
			return (y > 0) ? constants[2] : constants[6];
		}
		// The ratio of y to x uses the constants[4] fixed-point shift and integer truncation, and
		// its sign is dropped so the search covers a single quadrant; a large y can overflow the
		// shift.
		final int den = Math.abs((y << constants[4]) / x);
		int i = constants[1];
		while (i <= constants[2])
		{
			if (tangentTable[i] >= den)
			{
				deg = i;
				break;
			}
			++i;
		}
		// The quadrant is restored from the signs of x and y: negative x with non-negative y
		// mirrors about constants[5], both negative adds a literal 180, and negative y with
		// non-negative x mirrors about constants[7].
		if (y >= 0 && x < 0)
		{
			deg = constants[5] - deg;
		}
		if (y < 0 && x < 0)
		{
			deg += 180;
		}
		if (y < 0 && x >= 0)
		{
			deg = constants[7] - deg;
		}
		return deg;
	}
	
	/**
	 * Integer distance between two points, computed by iterating towards the square root of the summed squares.
	 */
	public static int distance(final int x1, final int y1, final int x2,
			final int y2)
	{
		if (guardFlag != TrigTables.guardFlag)
		{
			final int n = guardFlag;
		}
		int sumSquares;
		// Identical points give zero, and squares large enough to wrap the int sum to a
		// non-positive value also take this early return of constants[1].
		if ((sumSquares = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) <= 0)
		{
			return constants[1];
		}
		// The starting estimate and each step below are built only from sumSquares, the current
		// estimate and the divisor and shift held in constants[8] and constants[9].
		int estimate = (sumSquares + constants[8]) / constants[9];
		int lastEstimate;
		do
		{
			lastEstimate = estimate;
			estimate = estimate / constants[9] + sumSquares / (estimate << constants[8]);
		}
		while (Math.abs(lastEstimate - estimate) > constants[8]);
		return estimate;
	}
	
	/**
	 * Recursively splits a delimited string into a token array sized by the number of tokens found.
	 * @param input The source string to split
	 * @param delimiter The delimiter string to split on
	 * @param tokenIndex Index in the resulting array for the first token of input
	 * @return String array of tokens
	 */
	public static String[] splitString(final String input, final String delimiter,
			final int tokenIndex)
	{
		if (guardFlag != TrigTables.guardFlag)
		{
			final int n = guardFlag;
		}
		int nextOffset;
		String[] tokens;
		// Each level finds the first delimiter and recurses on the text after it with tokenIndex
		// advanced by constants[8], so recursion depth equals the token count; an empty delimiter
		// is found at offset 0 and recurses on the same input without end, so delimiter must be
		// non-empty.
		if ((nextOffset = input.indexOf(delimiter)) >= 0)
		{
			tokens = splitString(input.substring(nextOffset + delimiter.length()), delimiter,
					tokenIndex + constants[8]);
		}
		else
		{
			// Only the deepest call, which sees no delimiter, allocates the array, sizing it from
			// its own tokenIndex; the whole remaining input is its token.
			tokens = new String[tokenIndex + constants[8]];
			nextOffset = input.length();
		}
		// Filled as the recursion unwinds, each level storing the text before its delimiter;
		// consecutive delimiters give empty tokens, and a trailing delimiter gives a final empty
		// token.
		tokens[tokenIndex] = input.substring(constants[1], nextOffset);
		return tokens;
	}

	static {
		// Order is required: the bytes are decoded into decodedData, packed into constants, and
		// only then can the cosine pairs and table size be read.
		initEncodedBytes();
		initConstants();
		// Each following line stores one pair, an index from one entry of constants and a value
		// from another, cast to short.
		final short[] cosTable = new short[constants[0]];
		cosTable[constants[1]] = (short) constants[1];
		cosTable[constants[8]] = (short) constants[10];
		cosTable[constants[9]] = (short) constants[11];
		cosTable[constants[12]] = (short) constants[13];
		cosTable[constants[14]] = (short) constants[15];
		cosTable[constants[16]] = (short) constants[17];
		cosTable[constants[18]] = (short) constants[19];
		cosTable[constants[20]] = (short) constants[21];
		cosTable[constants[22]] = (short) constants[23];
		cosTable[constants[24]] = (short) constants[25];
		cosTable[constants[4]] = (short) constants[26];
		cosTable[constants[27]] = (short) constants[28];
		cosTable[constants[29]] = (short) constants[30];
		cosTable[constants[31]] = (short) constants[32];
		cosTable[constants[33]] = (short) constants[34];
		cosTable[constants[35]] = (short) constants[36];
		cosTable[constants[37]] = (short) constants[38];
		cosTable[constants[39]] = (short) constants[40];
		cosTable[constants[10]] = (short) constants[41];
		cosTable[constants[42]] = (short) constants[43];
		cosTable[constants[44]] = (short) constants[45];
		cosTable[constants[46]] = (short) constants[47];
		cosTable[constants[48]] = (short) constants[49];
		cosTable[constants[50]] = (short) constants[51];
		cosTable[constants[52]] = (short) constants[53];
		cosTable[constants[54]] = (short) constants[55];
		cosTable[constants[56]] = (short) constants[57];
		cosTable[constants[58]] = (short) constants[59];
		cosTable[constants[60]] = (short) constants[61];
		cosTable[constants[62]] = (short) constants[63];
		cosTable[constants[64]] = (short) constants[65];
		cosTable[constants[66]] = (short) constants[67];
		cosTable[constants[68]] = (short) constants[69];
		cosTable[constants[70]] = (short) constants[71];
		cosTable[constants[72]] = (short) constants[73];
		cosTable[constants[74]] = (short) constants[75];
		cosTable[constants[11]] = (short) constants[76];
		cosTable[constants[77]] = (short) constants[78];
		cosTable[constants[79]] = (short) constants[80];
		cosTable[constants[81]] = (short) constants[82];
		cosTable[constants[83]] = (short) constants[84];
		cosTable[constants[85]] = (short) constants[86];
		cosTable[constants[87]] = (short) constants[88];
		cosTable[constants[89]] = (short) constants[90];
		cosTable[constants[91]] = (short) constants[92];
		cosTable[constants[93]] = (short) constants[94];
		cosTable[constants[95]] = (short) constants[96];
		cosTable[constants[97]] = (short) constants[98];
		cosTable[constants[99]] = (short) constants[100];
		cosTable[constants[101]] = (short) constants[102];
		cosTable[constants[103]] = (short) constants[104];
		cosTable[constants[105]] = (short) constants[106];
		cosTable[constants[107]] = (short) constants[108];
		cosTable[constants[109]] = (short) constants[110];
		cosTable[constants[13]] = (short) constants[111];
		cosTable[constants[112]] = (short) constants[113];
		cosTable[constants[114]] = (short) constants[115];
		cosTable[constants[116]] = (short) constants[117];
		cosTable[constants[118]] = (short) constants[119];
		cosTable[constants[120]] = (short) constants[121];
		cosTable[constants[122]] = (short) constants[123];
		cosTable[constants[124]] = (short) constants[125];
		cosTable[constants[126]] = (short) constants[127];
		cosTable[constants[128]] = (short) constants[129];
		cosTable[constants[130]] = (short) constants[131];
		cosTable[constants[132]] = (short) constants[133];
		cosTable[constants[134]] = (short) constants[135];
		cosTable[constants[136]] = (short) constants[137];
		cosTable[constants[138]] = (short) constants[139];
		cosTable[constants[140]] = (short) constants[141];
		cosTable[constants[142]] = (short) constants[143];
		cosTable[constants[15]] = (short) constants[144];
		cosTable[constants[145]] = (short) constants[146];
		cosTable[constants[147]] = (short) constants[148];
		cosTable[constants[149]] = (short) constants[150];
		cosTable[constants[151]] = (short) constants[152];
		cosTable[constants[153]] = (short) constants[154];
		cosTable[constants[155]] = (short) constants[156];
		cosTable[constants[157]] = (short) constants[158];
		cosTable[constants[159]] = (short) constants[160];
		cosTable[constants[161]] = (short) constants[162];
		cosTable[constants[163]] = (short) constants[164];
		cosTable[constants[165]] = (short) constants[166];
		cosTable[constants[167]] = (short) constants[168];
		cosTable[constants[169]] = (short) constants[170];
		cosTable[constants[171]] = (short) constants[172];
		cosTable[constants[173]] = (short) constants[174];
		cosTable[constants[175]] = (short) constants[176];
		// constants[176] supplies the values of two entries, and constants[178] likewise supplies
		// two, the second of them at index constants[2], the far end that buildTables mirrors
		// from.
		cosTable[constants[177]] = (short) constants[176];
		cosTable[constants[17]] = (short) constants[178];
		cosTable[constants[2]] = (short) constants[178];
		// Published only after every pair is stored.
		TrigTables.cosTable = cosTable;
		// Created last, so randomBelow and randomInRange can run only once class initialization
		// has finished.
		random = new Random();
	}
}
