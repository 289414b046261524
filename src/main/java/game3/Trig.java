/*
 * Provides integer trigonometry from lookup tables, an iterative integer square root for
 * distances, random-number helpers, a recursive string splitter, a countdown formatter and a
 * graphics reset. Loading the class runs the static block, which turns a byte array into
 * tableData, unpacks tableData into trigConstants, builds sinTable from those constants and
 * creates the shared Random. cosTable and tanTable are filled only by initTables(), so it must run
 * before cos(), scaledCos() or atan2() is used. Most table sizes, angle band boundaries, shift
 * amounts and loop steps are read from trigConstants by index rather than written as literals, so
 * that array ties the methods together.
 */
package game3;

import java.util.Random;

// Class with math functions.
public final class Trig {
	
	/**
	 * Shared generator for randomRange() and randomBelow(); it is assigned at the end of the
	 * static block, after the sine table is built.
	 */
	private static Random random;
	private static int opaqueFlag;
	
	// Cosine table for the first quadrant, indexed by angle; cos() mirrors it for the other quadrants
	private static short[] cosTable;
	
	// Tangent table, values shifted left by trigConstants[4]; used by atan2()
	private static int[] tanTable;
	
	/**
	 * Holds the integers unpacked by initConstants(); the methods read table lengths, angle band
	 * boundaries, shift amounts and loop steps from fixed indexes here, so reordering or removing
	 * entries changes every method that uses them.
	 */
	private static int[] trigConstants;
	/**
	 * Decoded text produced by initEncodedBytes() and read once by initConstants(), which packs
	 * each group of four chars into one constant.
	 */
	private static String tableData;
	
	// Sine table for the first quadrant, indexed by angle; sin() mirrors it for the other quadrants
	private static short[] sinTable;
	
	// Returns sin for given angle
	public static final int sin(final int angle0) {
		if (Trig.opaqueFlag == Trig.opaqueFlag) {
			// Normalizing first means the band checks below see the adjusted angle, not the
			// caller's raw value.
			final int angle = normalizeAngle(angle0);
			// The angle range is cut into four bands at trigConstants[2], [5], [6] and [7]; every
			// band reads the same first-quadrant table, mirroring the index in the second and
			// fourth bands and negating the value in the third and fourth.
			if (angle >= 0 && angle < trigConstants[2]) {
				return sinTable[angle];
			} else if (angle >= trigConstants[2] && angle < trigConstants[5]) {
				// Mirrored index: as the angle rises toward trigConstants[5], the index read
				// falls.
				return sinTable[trigConstants[5] - angle];
			} else if (angle >= trigConstants[5] && angle < trigConstants[6]) {
				return -sinTable[angle - trigConstants[5]];
			} else {
				// Any angle outside the first three bands lands here, with the index mirrored from
				// trigConstants[7] and the value negated.
				return -sinTable[trigConstants[7] - angle];
			}
		}
		return 0;
	}
	
	// Returns cos for given angle
	public static final int cos(final int angle0) { 
		if (Trig.opaqueFlag == Trig.opaqueFlag) {
			// Reads cosTable, so initTables() must already have run or this throws
			// NullPointerException.
			final int angle = normalizeAngle(angle0);
			// Same bands as sin(), but the signs differ: positive in the first and last bands,
			// negative in the middle two.
			if (angle >= 0 && angle < trigConstants[2]) {
				return cosTable[angle];
			} else if (angle >= trigConstants[2] && angle < trigConstants[5]) {
				return -cosTable[trigConstants[5] - angle];
			} else if (angle >= trigConstants[5] && angle < trigConstants[6]) {
				return -cosTable[angle - trigConstants[5]];
			} else {
				return cosTable[trigConstants[7] - angle];
			}
		}
		return 0;
	}
	
	// Returns the angle (0 to 360) of the vector (val0, val1), looked up in the tangent table.
	public static final int atan2(final int val0, final int val1) {
		if (Trig.opaqueFlag == Trig.opaqueFlag) {
			int ret = 0;
			final int tan;
			// val0 is the divisor and val1 the dividend, so val0 plays the horizontal role; a zero
			// val0 is handled in the else branch so the division never sees it.
			if (val0 != 0) {
				// The ratio is shifted left by the same amount that tanTable entries carry, so the
				// two compare as integers; Math.abs folds every quadrant onto the first before the
				// search.
				tan = Math.abs((val1 << trigConstants[4]) / val0);
				// Kept as the result when no table entry reaches the ratio.
				ret = trigConstants[1];
				// Linear scan for the first index whose tangent is at least the ratio, so the
				// angle rounds up to the next table step; it reads tanTable, which only
				// initTables() fills.
				for (int i = trigConstants[1]; i <= trigConstants[2]; i++) {
					if (tanTable[i] >= tan) {
						ret = i;
						break;
					}
				}
				// Restores the quadrant from the signs: negative val0 with non-negative val1
				// mirrors about trigConstants[5], both negative adds 180, negative val1 with
				// non-negative val0 mirrors about trigConstants[7], and both non-negative keeps
				// the first-quadrant result.
				if (val1 >= 0 && val0 < 0) {
					ret = trigConstants[5] - ret;
				} else if (val1 < 0 && val0 < 0) {
					ret = 180 + ret;
				} else if (val1 < 0 && val0 >= 0) {
					ret = trigConstants[7] - ret;
				}
			} else {
				// On the val1 axis a positive val1 gives trigConstants[2], while zero or negative
				// gives trigConstants[6], so atan2(0, 0) returns trigConstants[6].
				if (val1 > 0) {
					ret = trigConstants[2];
				} else {
					ret = trigConstants[6];
				}
			}
			return ret;
		}
		return 0;
	}
	
	// Normalizes angle to be between 0 and 360.
	public static final int normalizeAngle(int angle) {
		if (Trig.opaqueFlag == Trig.opaqueFlag) {
			// Only one correction of 360 is made in each direction, so any input below -360 comes
			// back still negative.
			if (angle >= trigConstants[7]) {
				angle -= 360;
			}
			// Checked after the upper correction, so a value that the subtraction pushed below
			// zero is raised again here.
			if (angle < 0) {
				angle += 360;
			}
			return angle;
		}
		return 0;
	}
	
	// Returns the integer distance between (x1, y1) and (x2, y2).
	// The square root of vec1 is found with Newton's method.
	public static int distance(final int x1, final int y1, final int x2, final int y2) {
		if (Trig.opaqueFlag == Trig.opaqueFlag) {
			// Coincident points give a squared distance of zero and return trigConstants[1]
			// without entering the loop, whose step divides by the current estimate.
			if ((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) <= 0) {
				return trigConstants[1];
			}
			int vec1 = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
			// Starting estimate taken from the squared distance itself, by adding trigConstants[8]
			// and dividing by trigConstants[9].
			int vec2 = (vec1 + trigConstants[8]) / trigConstants[9]; 
			do {
				final int prevVec2 = vec2;
				// Each step adds the previous estimate divided by trigConstants[9] to the squared
				// distance divided by the estimate shifted left by trigConstants[8]; integer
				// division truncates both terms, so every estimate is a whole number.
				vec2 = vec2 / trigConstants[9] + vec1 / (vec2 << trigConstants[8]);
				// Stops once two successive estimates differ by no more than trigConstants[8], and
				// returns the latest estimate rather than an exact fixed point.
				if (Math.abs(prevVec2 - vec2) <= trigConstants[8]) {
					break;
				}
			} while (true);
			return vec2;
		}
		return 0;
	}
	
	// Returns random number between min (inclusive) and max (exclusive).
	public static int randomRange(int min, int max) {
		if (Trig.opaqueFlag == Trig.opaqueFlag) {
			// nextInt needs a positive bound, so max must exceed min or Random throws
			// IllegalArgumentException; randomRange(5, 8) returns 5, 6 or 7.
			return min + random.nextInt(max - min);
		}
		return 0;
	}
	
	// Returns sin of angle multiplied by n, shifted back by trigConstants[4]
	public static int scaledSin(int angle, int n) {
		if (Trig.opaqueFlag == Trig.opaqueFlag) {
			// The table value is multiplied by n before the right shift by trigConstants[4], so
			// the fraction is kept until the end; >> is arithmetic, so negative products round
			// toward negative infinity, as -5 >> 1 gives -3.
			return (Trig.sin(normalizeAngle(angle)) * n) >> trigConstants[4];
		}
		return 0;
	}
	
	// Returns cos of angle multiplied by n, shifted back by trigConstants[4]
	public static int scaledCos(int angle, int n) {
		if (Trig.opaqueFlag == Trig.opaqueFlag) {
			// Same scaling as scaledSin(), but it goes through cos(), so it depends on
			// initTables() having filled cosTable.
			return (Trig.cos(normalizeAngle(angle)) * n) >> trigConstants[4];
		}
		return 0;
	}
	
	// Splits str at each pat; offset is the number of parts that come before str
	public static String[] split(final String str, final String pat, final int offset) {
		if (Trig.opaqueFlag == Trig.opaqueFlag) {
			final String[] ret;
			int len;
			// Finds the first occurrence of pat; the text after it is handed to a recursive call
			// whose slot index is offset + trigConstants[8].
			if ((len = str.indexOf(pat)) >= 0) {
				ret = split(str.substring(len + pat.length()), pat, offset + trigConstants[8]);
			} else {
				// No pat remains: the deepest call allocates the result array, sized to hold its
				// own slot plus every slot claimed by the calls above it, and uses the whole
				// remaining string as its piece.
				ret = new String[offset + trigConstants[8]];
				len = str.length();
			}
			// Each frame fills its own slot on the way back out, taking characters from
			// trigConstants[1] up to the position of its pat, so the pieces land in order even
			// though the array is created last.
			ret[offset] = str.substring(trigConstants[1], len);
			return ret;
		}
		return null;
	}
	
	// Formats the time left until targetTime + offset in days, hours, minutes, or seconds
	public static String formatCountdown(final long targetTime, final int offset) {
		if (Trig.opaqueFlag == Trig.opaqueFlag) {
			String ret = "";
			long secondsLeft;
			// targetTime + offset and currentTimeMillis are in milliseconds; dividing by 1000
			// truncates to whole seconds, so a deadline that has passed or is under a second away
			// returns ret unchanged.
			if ((secondsLeft = (targetTime + offset - System.currentTimeMillis()) / 1000L) <= 0L) {
				return ret;
			}
			long days = 0L;
			long hours = 0L;
			long minutes = 0L;
			long seconds = 0L;
			// These defaults serve the days branch, which sets only days and hours; every other
			// branch recomputes the units it reads.
			minutes = secondsLeft / 60L;
			seconds = secondsLeft;
			// Picks the two largest units: 90061 seconds gives days 1 and hours 1 (90061 % 86400 =
			// 3661, and 3661 / 3600 = 1); 3725 gives hours 1 and minutes 2; 125 gives minutes 2
			// and seconds 5.
			if (secondsLeft >= 86400L) {
				days = secondsLeft / 86400L;
				hours = secondsLeft % 86400L / 3600L;
			} else if (secondsLeft >= 3600L) {
				hours = secondsLeft / 3600L;
				minutes = secondsLeft % 3600L / 60L;
			} else if (secondsLeft >= 60L) {
				minutes = secondsLeft / 60L;
				seconds = secondsLeft % 60L;
			} else {
				seconds = secondsLeft;
			}
			String timeStr;
			if (days > 0L) {
				if (days >= 10L) {
					// When hours is below 1 only days is used; otherwise days and hours are
					// joined.
					timeStr = hours < 1L ? days + "" : hours < 10L ? days + "" + hours + "" : days + "" + hours + "";
				} else {
					if (days >= 10L) {
						return ret;
					}
					timeStr = hours < 1L ? days + "" : hours < 10L ? days + "" + hours + "" : days + "" + hours + "";
				}
			} else if (hours > 0L) {
				if (hours >= 10L) {
					// Minutes here come from the remainder after whole hours, so 3725 seconds
					// gives 2 rather than the 62 set earlier; a zero remainder leaves hours alone.
					timeStr = minutes < 1L ? hours + "" : minutes < 10L ? hours + "" + minutes + "" : hours + "" + minutes + "";
				} else {
					if (hours >= 10L) {
						return ret;
					}
					timeStr = minutes < 1L ? hours + "" : minutes < 10L ? hours + "" + minutes + "" : hours + "" + minutes + "";
				}
			} else if (minutes > 0L) {
				if (minutes >= 10L) {
					if (seconds >= 10L) {
						timeStr = minutes + "" + seconds + "";
					} else {
						if (seconds >= 10L) {
							return ret;
						}
						timeStr = minutes + "" + seconds + "";
					}
				} else {
					if (minutes >= 10L) {
						return ret;
					}
					if (seconds >= 10L) {
						timeStr = minutes + "" + seconds + "";
					} else {
						if (seconds >= 10L) {
							return ret;
						}
						timeStr = minutes + "" + seconds + "";
					}
				}
			} else {
				// Under a minute, single-digit seconds get a leading zero, so 7 seconds returns
				// 07.
				if (seconds < 10L) {
					timeStr = "0" + seconds + "";
				} else {
					timeStr = seconds + "";
				}
			}
			return timeStr;
		}
		return null;
	}
	
	// Resets the translation and sets the clip to the whole screen
	public static void recenter(final ScaledGraphics g) {
		if (Trig.opaqueFlag == Trig.opaqueFlag) {
			// The offsets are the negated values of getOriginX and getOriginY, read before
			// translate runs.
			g.translate(-g.getOriginX(), -g.getOriginY());
			// screenWidth and screenHeight are static fields of GameScreen read at each call, so
			// the clip follows their current values.
			g.setClip(trigConstants[1], trigConstants[1], GameScreen.screenWidth, GameScreen.screenHeight);
		}
	}
	
	// Returns absolute value
	public static int abs(final int num) {
		if (Trig.opaqueFlag == Trig.opaqueFlag) {
			// Zero takes the negation branch and stays zero; Integer.MIN_VALUE returns itself
			// because its negation overflows int.
			return (num > 0) ? num : -num;
		}
		return 0;
	}
	
	// Returns random number from 0 to (range - 1)
	public static int randomBelow(int range) {
		if (Trig.opaqueFlag != Trig.opaqueFlag) {
			return 0;
		}
		// Random.nextInt throws IllegalArgumentException when range is zero or negative.
		return Trig.random.nextInt(range);
	}
	
	// Decodes the constants, builds the sine table and creates the random generator
	static {
		// Order matters: initConstants reads the tableData that initEncodedBytes sets, and init
		// reads the trigConstants that initConstants sets; initTables is not called here.
		initEncodedBytes();
		initConstants();
		init();
		random = new Random();
	}
	
	/**
	 * Builds sinTable from pairs of constants, each pair giving an index and the value stored
	 * there; the length is trigConstants[0], and any index not assigned keeps Java's default of
	 * zero.
	 */
	private static void init() {
		final short[] array = new short[trigConstants[0]];
		// Index trigConstants[1] receives trigConstants[1] itself as its value.
		array[trigConstants[1]] = (short) trigConstants[1];
		array[trigConstants[8]] = (short) trigConstants[10];
		array[trigConstants[9]] = (short) trigConstants[11];
		array[trigConstants[12]] = (short) trigConstants[13];
		array[trigConstants[14]] = (short) trigConstants[15];
		array[trigConstants[16]] = (short) trigConstants[17];
		array[trigConstants[18]] = (short) trigConstants[19];
		array[trigConstants[20]] = (short) trigConstants[21];
		array[trigConstants[22]] = (short) trigConstants[23];
		array[trigConstants[24]] = (short) trigConstants[25];
		array[trigConstants[4]] = (short) trigConstants[26];
		array[trigConstants[27]] = (short) trigConstants[28];
		array[trigConstants[29]] = (short) trigConstants[30];
		array[trigConstants[31]] = (short) trigConstants[32];
		array[trigConstants[33]] = (short) trigConstants[34];
		array[trigConstants[35]] = (short) trigConstants[36];
		array[trigConstants[37]] = (short) trigConstants[38];
		array[trigConstants[39]] = (short) trigConstants[40];
		array[trigConstants[10]] = (short) trigConstants[41];
		array[trigConstants[42]] = (short) trigConstants[43];
		array[trigConstants[44]] = (short) trigConstants[45];
		array[trigConstants[46]] = (short) trigConstants[47];
		array[trigConstants[48]] = (short) trigConstants[49];
		array[trigConstants[50]] = (short) trigConstants[51];
		array[trigConstants[52]] = (short) trigConstants[53];
		array[trigConstants[54]] = (short) trigConstants[55];
		array[trigConstants[56]] = (short) trigConstants[57];
		array[trigConstants[58]] = (short) trigConstants[59];
		array[trigConstants[60]] = (short) trigConstants[61];
		array[trigConstants[62]] = (short) trigConstants[63];
		array[trigConstants[64]] = (short) trigConstants[65];
		array[trigConstants[66]] = (short) trigConstants[67];
		array[trigConstants[68]] = (short) trigConstants[69];
		array[trigConstants[70]] = (short) trigConstants[71];
		array[trigConstants[72]] = (short) trigConstants[73];
		array[trigConstants[74]] = (short) trigConstants[75];
		array[trigConstants[11]] = (short) trigConstants[76];
		array[trigConstants[77]] = (short) trigConstants[78];
		array[trigConstants[79]] = (short) trigConstants[80];
		array[trigConstants[81]] = (short) trigConstants[82];
		array[trigConstants[83]] = (short) trigConstants[84];
		array[trigConstants[85]] = (short) trigConstants[86];
		array[trigConstants[87]] = (short) trigConstants[88];
		array[trigConstants[89]] = (short) trigConstants[90];
		array[trigConstants[91]] = (short) trigConstants[92];
		array[trigConstants[93]] = (short) trigConstants[94];
		array[trigConstants[95]] = (short) trigConstants[96];
		array[trigConstants[97]] = (short) trigConstants[98];
		array[trigConstants[99]] = (short) trigConstants[100];
		array[trigConstants[101]] = (short) trigConstants[102];
		array[trigConstants[103]] = (short) trigConstants[104];
		array[trigConstants[105]] = (short) trigConstants[106];
		array[trigConstants[107]] = (short) trigConstants[108];
		array[trigConstants[109]] = (short) trigConstants[110];
		array[trigConstants[13]] = (short) trigConstants[111];
		array[trigConstants[112]] = (short) trigConstants[113];
		array[trigConstants[114]] = (short) trigConstants[115];
		array[trigConstants[116]] = (short) trigConstants[117];
		array[trigConstants[118]] = (short) trigConstants[119];
		array[trigConstants[120]] = (short) trigConstants[121];
		array[trigConstants[122]] = (short) trigConstants[123];
		array[trigConstants[124]] = (short) trigConstants[125];
		array[trigConstants[126]] = (short) trigConstants[127];
		array[trigConstants[128]] = (short) trigConstants[129];
		array[trigConstants[130]] = (short) trigConstants[131];
		array[trigConstants[132]] = (short) trigConstants[133];
		array[trigConstants[134]] = (short) trigConstants[135];
		array[trigConstants[136]] = (short) trigConstants[137];
		array[trigConstants[138]] = (short) trigConstants[139];
		array[trigConstants[140]] = (short) trigConstants[141];
		array[trigConstants[142]] = (short) trigConstants[143];
		array[trigConstants[15]] = (short) trigConstants[144];
		array[trigConstants[145]] = (short) trigConstants[146];
		array[trigConstants[147]] = (short) trigConstants[148];
		array[trigConstants[149]] = (short) trigConstants[150];
		array[trigConstants[151]] = (short) trigConstants[152];
		array[trigConstants[153]] = (short) trigConstants[154];
		array[trigConstants[155]] = (short) trigConstants[156];
		array[trigConstants[157]] = (short) trigConstants[158];
		array[trigConstants[159]] = (short) trigConstants[160];
		array[trigConstants[161]] = (short) trigConstants[162];
		array[trigConstants[163]] = (short) trigConstants[164];
		array[trigConstants[165]] = (short) trigConstants[166];
		array[trigConstants[167]] = (short) trigConstants[168];
		array[trigConstants[169]] = (short) trigConstants[170];
		array[trigConstants[171]] = (short) trigConstants[172];
		array[trigConstants[173]] = (short) trigConstants[174];
		array[trigConstants[175]] = (short) trigConstants[176];
		// This entry and the one before it both take trigConstants[176], and the next two both
		// take trigConstants[178], so those indexes hold equal values.
		array[trigConstants[177]] = (short) trigConstants[176];
		array[trigConstants[17]] = (short) trigConstants[178];
		array[trigConstants[2]] = (short) trigConstants[178];
		// The table is published only after every entry is written, so sin() never sees a
		// half-built array from this method.
		Trig.sinTable = array;
	}
	
	/**
	 * Must run before cos(), scaledCos() or atan2(), which read the arrays it creates; calling it
	 * again builds fresh arrays from sinTable.
	 */
	public static void initTables() {
		if (Trig.opaqueFlag != Trig.opaqueFlag) {
			return;
		}
		// Builds the cosine and tangent tables from the sine table.
		Trig.cosTable = new short[trigConstants[0]];
		Trig.tanTable = new int[trigConstants[0]];
		for (int i = trigConstants[1]; i <= trigConstants[2]; i++) {
			// The cosine at index i is the sine mirrored about trigConstants[2], so both tables
			// share one set of stored values; the loop includes trigConstants[2], which therefore
			// must be below the array length trigConstants[0].
			Trig.cosTable[i] = Trig.sinTable[trigConstants[2] - i];
			if (Trig.cosTable[i] == 0) {
				// A zero cosine would divide by zero, so that entry takes trigConstants[3]
				// instead, and atan2 compares against it like any other entry.
				Trig.tanTable[i] = trigConstants[3];
			} else {
				// The sine is shifted left by trigConstants[4] before the integer division so the
				// ratio keeps fractional precision; atan2 applies the same shift to its own ratio.
				Trig.tanTable[i] = (Trig.sinTable[i] << trigConstants[4]) / Trig.cosTable[i];
			}
		}
	}
	
	// Unpacks four chars of tableData into each int of trigConstants
	private static void initConstants() {
		if (Trig.opaqueFlag != Trig.opaqueFlag) {
			return;
		}
		final String constStrs = tableData;
		// Integer division drops any characters past the last full group of four.
		final int len = constStrs.length() / 4;
		trigConstants = new int[len];
		for (int i = 0; i < len; ++i) {
			// Packs four chars high to low: chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
			trigConstants[i] = ((constStrs.charAt(i * 4) << 24) | (constStrs.charAt(i * 4 + 1) << 16)
					| (constStrs.charAt(i * 4 + 2) << 8) | constStrs.charAt(i * 4 + 3));
		}
	}
	
	/**
	 * Treats the last two bytes of d as a 16-bit checksum stored high byte first, and decodes only
	 * the bytes before them.
	 */
	private static String decodeString(final byte[] d) {
		if (Trig.opaqueFlag != Trig.opaqueFlag) {
			return null;
		}
		final int origLen = d.length - 2;
		final byte[] b = new byte[origLen];
		final byte[] kb = new byte[] {};
		for (int i = 0; i < origLen; ++i) {
			b[i] = (byte)(((d[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (kb[(i * 7 + 3) & 0x0F] & 0xFF)) - (kb[i & 0x0F] & 0xFF) & 0xFF);
		}
		int checksum = 0;
		for (int i2 = 0; i2 < origLen; ++i2) {
			// Rolling checksum: multiply by 31, add the unsigned byte and keep the low 16 bits;
			// bytes 1 and 2 give 1, then 1 * 31 + 2 = 33.
			checksum = ((checksum * 31) + (b[i2] & 0xFF) & 0xFFFF);
		}
		// A checksum of 33 would need a final pair of bytes 0 and 33; any mismatch returns an
		// empty result instead of partial text.
		if (checksum != ((d[origLen] & 0xFF) << 8 | (d[origLen + 1] & 0xFF))) {
			return "";
		}
		try {
			// The constructor that takes a charset name declares the checked
			// UnsupportedEncodingException, which the catch absorbs.
			return new String(b, 0, origLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
	
	private static void initEncodedBytes() {
		if (Trig.opaqueFlag != Trig.opaqueFlag) {
			return;
		}
		// Fills a fixed 774-byte array one index at a time; indexes with no assignment keep Java's
		// default of zero, and the final two bytes form the checksum that decodeString checks.
		final byte[] b = new byte[774];
		b[0] = 126;
		b[1] = 110;
		b[2] = -128;
		b[3] = 64;
		b[4] = -14;
		b[5] = 126;
		b[6] = -111;
		b[7] = 38;
		b[8] = 116;
		b[9] = -92;
		b[10] = -86;
		b[11] = -127;
		b[12] = 37;
		b[13] = 108;
		b[14] = -109;
		b[15] = 7;
		b[16] = -17;
		b[17] = -61;
		b[18] = 49;
		b[19] = -3;
		b[20] = -62;
		b[21] = 46;
		b[22] = -1;
		b[23] = 86;
		b[24] = 36;
		b[25] = -108;
		b[26] = -72;
		b[27] = -5;
		b[28] = 84;
		b[29] = -1;
		b[30] = -31;
		b[31] = -30;
		b[32] = -34;
		b[33] = -50;
		b[34] = 35;
		b[35] = -75;
		b[36] = 18;
		b[37] = -34;
		b[38] = 49;
		b[39] = -123;
		b[40] = 20;
		b[41] = -60;
		b[42] = 10;
		b[43] = 121;
		b[44] = 4;
		b[45] = -49;
		b[46] = 48;
		b[47] = 22;
		b[48] = 14;
		b[49] = 30;
		b[50] = 16;
		b[51] = -71;
		b[52] = 98;
		b[53] = -114;
		b[54] = 97;
		b[55] = -77;
		b[56] = -60;
		b[57] = 52;
		b[58] = -38;
		b[59] = -35;
		b[60] = 52;
		b[61] = -97;
		b[62] = 64;
		b[63] = -76;
		b[64] = 62;
		b[65] = 46;
		b[66] = -64;
		b[67] = 52;
		b[68] = -78;
		b[69] = -66;
		b[70] = 81;
		b[71] = -31;
		b[72] = -76;
		b[73] = 100;
		b[74] = -22;
		b[75] = -64;
		b[76] = -28;
		b[77] = 111;
		b[78] = -112;
		b[79] = -118;
		b[80] = 110;
		b[81] = 126;
		b[82] = -80;
		b[83] = 64;
		b[84] = -126;
		b[85] = 110;
		b[86] = -127;
		b[87] = 15;
		b[88] = 100;
		b[89] = 84;
		b[90] = -70;
		b[91] = 116;
		b[92] = -108;
		b[93] = 63;
		b[94] = -96;
		b[95] = 88;
		b[96] = -98;
		b[97] = -114;
		b[98] = 96;
		b[99] = -49;
		b[100] = 37;
		b[101] = 30;
		b[102] = -15;
		b[103] = 70;
		b[104] = 91;
		b[105] = -124;
		b[106] = 74;
		b[107] = 7;
		b[108] = 6;
		b[109] = -81;
		b[110] = -16;
		b[111] = 32;
		b[112] = -50;
		b[113] = -96;
		b[114] = -30;
		b[115] = -35;
		b[116] = 34;
		b[117] = -50;
		b[118] = 28;
		b[119] = 118;
		b[120] = 4;
		b[121] = -12;
		b[122] = -39;
		b[123] = -22;
		b[124] = 116;
		b[125] = -33;
		b[127] = -4;
		b[128] = -2;
		b[129] = -18;
		b[131] = 104;
		b[132] = -113;
		b[133] = -2;
		b[134] = 17;
		b[135] = -90;
		b[136] = -25;
		b[137] = 36;
		b[138] = 42;
		b[139] = 103;
		b[140] = 97;
		b[141] = 1;
		b[142] = 80;
		b[143] = -64;
		b[144] = 46;
		b[145] = 12;
		b[146] = -16;
		b[147] = 125;
		b[148] = 66;
		b[149] = 109;
		b[150] = -119;
		b[151] = -42;
		b[152] = -92;
		b[153] = 20;
		b[154] = -115;
		b[155] = -73;
		b[156] = -44;
		b[157] = 126;
		b[158] = 105;
		b[159] = -112;
		b[160] = 94;
		b[161] = 78;
		b[162] = -80;
		b[163] = 77;
		b[164] = -110;
		b[165] = 95;
		b[166] = -97;
		b[167] = 6;
		b[168] = -108;
		b[169] = 68;
		b[170] = -5;
		b[171] = -57;
		b[172] = -124;
		b[173] = 78;
		b[174] = -97;
		b[175] = 96;
		b[176] = -114;
		b[177] = -95;
		b[178] = 84;
		b[179] = 29;
		b[180] = -30;
		b[181] = 14;
		b[182] = -44;
		b[183] = 54;
		b[184] = 68;
		b[185] = -75;
		b[186] = -17;
		b[187] = 23;
		b[188] = -76;
		b[189] = 31;
		b[190] = -44;
		b[191] = 48;
		b[192] = -66;
		b[193] = -111;
		b[194] = -90;
		b[195] = -19;
		b[196] = 50;
		b[197] = 62;
		b[198] = -6;
		b[199] = 102;
		b[200] = 52;
		b[201] = -27;
		b[202] = -3;
		b[203] = 39;
		b[204] = 100;
		b[205] = -17;
		b[206] = 10;
		b[208] = -18;
		b[209] = -63;
		b[210] = 114;
		b[211] = 61;
		b[212] = 2;
		b[213] = -18;
		b[214] = 1;
		b[215] = -65;
		b[216] = -28;
		b[217] = -44;
		b[218] = 59;
		b[219] = -119;
		b[220] = 100;
		b[221] = -65;
		b[222] = 32;
		b[223] = -48;
		b[224] = -26;
		b[225] = 14;
		b[226] = -32;
		b[227] = -114;
		b[228] = -112;
		b[229] = 126;
		b[230] = 113;
		b[231] = -58;
		b[232] = -44;
		b[233] = 61;
		b[234] = -54;
		b[235] = -121;
		b[236] = -57;
		b[237] = -51;
		b[238] = -63;
		b[239] = -96;
		b[240] = 78;
		b[241] = 94;
		b[242] = -54;
		b[243] = 93;
		b[244] = -94;
		b[245] = 79;
		b[246] = 100;
		b[247] = 117;
		b[248] = -124;
		b[249] = 116;
		b[250] = -102;
		b[251] = -14;
		b[252] = -12;
		b[253] = 95;
		b[254] = -127;
		b[255] = 55;
		b[256] = 1;
		b[257] = 110;
		b[258] = -128;
		b[259] = 45;
		b[260] = -106;
		b[261] = 126;
		b[262] = -111;
		b[263] = 37;
		b[264] = -79;
		b[265] = 5;
		b[266] = -86;
		b[267] = -25;
		b[268] = -92;
		b[269] = 10;
		b[270] = -48;
		b[271] = 64;
		b[272] = -95;
		b[273] = -61;
		b[274] = -64;
		b[275] = -3;
		b[276] = -62;
		b[277] = 46;
		b[278] = -29;
		b[279] = 86;
		b[280] = 36;
		b[281] = -106;
		b[282] = 122;
		b[283] = 55;
		b[284] = 84;
		b[285] = -1;
		b[286] = -61;
		b[287] = 16;
		b[288] = -34;
		b[289] = -16;
		b[290] = 49;
		b[291] = -51;
		b[292] = 18;
		b[293] = -34;
		b[294] = 17;
		b[295] = -122;
		b[296] = 20;
		b[297] = -58;
		b[298] = 109;
		b[299] = 71;
		b[300] = 4;
		b[301] = -49;
		b[302] = 17;
		b[303] = -32;
		b[304] = 14;
		b[305] = 32;
		b[306] = 38;
		b[307] = -99;
		b[308] = 98;
		b[309] = -114;
		b[310] = 71;
		b[311] = -74;
		b[312] = -60;
		b[313] = 54;
		b[314] = -97;
		b[315] = -105;
		b[316] = 52;
		b[317] = -97;
		b[318] = 103;
		b[319] = -80;
		b[320] = 62;
		b[321] = 16;
		b[322] = 21;
		b[323] = 109;
		b[324] = -78;
		b[325] = -68;
		b[326] = 63;
		b[327] = -26;
		b[328] = -76;
		b[329] = 100;
		b[330] = -73;
		b[331] = -89;
		b[332] = -28;
		b[333] = 109;
		b[334] = 120;
		b[335] = -128;
		b[336] = 110;
		b[337] = 126;
		b[338] = -98;
		b[339] = 61;
		b[340] = -126;
		b[341] = 108;
		b[342] = 11;
		b[343] = 22;
		b[344] = 100;
		b[345] = 84;
		b[346] = -27;
		b[347] = -9;
		b[348] = -108;
		b[349] = 61;
		b[350] = -26;
		b[351] = -44;
		b[352] = -98;
		b[353] = -114;
		b[354] = 96;
		b[355] = 53;
		b[356] = -46;
		b[357] = 30;
		b[358] = -9;
		b[359] = 4;
		b[360] = -62;
		b[361] = -124;
		b[362] = 74;
		b[363] = 7;
		b[364] = -81;
		b[365] = 15;
		b[366] = -16;
		b[367] = 38;
		b[368] = -128;
		b[369] = 126;
		b[370] = 80;
		b[371] = -35;
		b[372] = 34;
		b[373] = -92;
		b[374] = 33;
		b[375] = 118;
		b[376] = 2;
		b[377] = 54;
		b[378] = -49;
		b[379] = 87;
		b[380] = 116;
		b[381] = -33;
		b[382] = 47;
		b[383] = -16;
		b[384] = -2;
		b[385] = -48;
		b[386] = 66;
		b[387] = 103;
		b[388] = 114;
		b[389] = -2;
		b[390] = 17;
		b[391] = -102;
		b[392] = -12;
		b[393] = 36;
		b[394] = 40;
		b[395] = -102;
		b[396] = -83;
		b[397] = -81;
		b[398] = 80;
		b[399] = -64;
		b[400] = -3;
		b[401] = 62;
		b[402] = -16;
		b[403] = 127;
		b[404] = -127;
		b[405] = 50;
		b[406] = 65;
		b[407] = -42;
		b[408] = -92;
		b[409] = 66;
		b[410] = -6;
		b[411] = -73;
		b[412] = -42;
		b[413] = 60;
		b[414] = -63;
		b[415] = -112;
		b[416] = 94;
		b[417] = 78;
		b[418] = -111;
		b[419] = 77;
		b[420] = -110;
		b[421] = 92;
		b[422] = 116;
		b[423] = -71;
		b[424] = -108;
		b[425] = 68;
		b[426] = -118;
		b[427] = -105;
		b[428] = -124;
		b[429] = 79;
		b[430] = -74;
		b[431] = 39;
		b[432] = -55;
		b[433] = -98;
		b[434] = -112;
		b[435] = 29;
		b[436] = -77;
		b[437] = 14;
		b[438] = -31;
		b[439] = 51;
		b[440] = 79;
		b[441] = -76;
		b[442] = 90;
		b[443] = 23;
		b[444] = 102;
		b[445] = 31;
		b[446] = -64;
		b[447] = 55;
		b[448] = 78;
		b[449] = -82;
		b[450] = 64;
		b[451] = -19;
		b[452] = 97;
		b[453] = 62;
		b[454] = -47;
		b[455] = 99;
		b[456] = 40;
		b[457] = -28;
		b[458] = 106;
		b[459] = 39;
		b[460] = -80;
		b[461] = -17;
		b[462] = 16;
		b[463] = 7;
		b[464] = 7;
		b[465] = -2;
		b[466] = 48;
		b[467] = -67;
		b[468] = 95;
		b[469] = -18;
		b[470] = 1;
		b[471] = -109;
		b[472] = -46;
		b[473] = -44;
		b[474] = 58;
		b[475] = 74;
		b[476] = -56;
		b[477] = -65;
		b[478] = 32;
		b[479] = -48;
		b[480] = -57;
		b[481] = 14;
		b[482] = -32;
		b[483] = -120;
		b[484] = 29;
		b[485] = -98;
		b[486] = 113;
		b[487] = -58;
		b[488] = -20;
		b[489] = 4;
		b[490] = -54;
		b[491] = -70;
		b[492] = 119;
		b[493] = -113;
		b[494] = 112;
		b[495] = -96;
		b[496] = -119;
		b[497] = 94;
		b[498] = -48;
		b[499] = 88;
		b[500] = 25;
		b[501] = 78;
		b[502] = -95;
		b[503] = -10;
		b[504] = -70;
		b[505] = 116;
		b[506] = -102;
		b[507] = -22;
		b[508] = 80;
		b[509] = 95;
		b[510] = -128;
		b[511] = 112;
		b[512] = -69;
		b[513] = 110;
		b[514] = -128;
		b[515] = 40;
		b[516] = 100;
		b[517] = 126;
		b[518] = -111;
		b[519] = 38;
		b[520] = 72;
		b[521] = -92;
		b[522] = -86;
		b[523] = -38;
		b[524] = 61;
		b[525] = 47;
		b[526] = -48;
		b[527] = 64;
		b[528] = 109;
		b[529] = -66;
		b[530] = 112;
		b[531] = -8;
		b[533] = -82;
		b[534] = -63;
		b[535] = 86;
		b[536] = 36;
		b[537] = -46;
		b[538] = 122;
		b[539] = 55;
		b[540] = 81;
		b[541] = -67;
		b[542] = 104;
		b[543] = 16;
		b[544] = -34;
		b[545] = -50;
		b[546] = -31;
		b[547] = -51;
		b[548] = 18;
		b[549] = -35;
		b[550] = -9;
		b[551] = 22;
		b[552] = 20;
		b[553] = -60;
		b[554] = 10;
		b[555] = 7;
		b[556] = 4;
		b[557] = -49;
		b[558] = 55;
		b[559] = -90;
		b[560] = 118;
		b[561] = 30;
		b[562] = 16;
		b[563] = -99;
		b[564] = 35;
		b[565] = -114;
		b[566] = 97;
		b[567] = -77;
		b[568] = 2;
		b[569] = -108;
		b[570] = -38;
		b[571] = -105;
		b[572] = 52;
		b[573] = 93;
		b[574] = 64;
		b[575] = -80;
		b[576] = 51;
		b[577] = 80;
		b[578] = 105;
		b[579] = 109;
		b[580] = -78;
		b[581] = -66;
		b[582] = 20;
		b[583] = -26;
		b[584] = -76;
		b[585] = 103;
		b[586] = 40;
		b[587] = 118;
		b[588] = -28;
		b[589] = 111;
		b[590] = -112;
		b[591] = 68;
		b[592] = 110;
		b[593] = 126;
		b[594] = -67;
		b[595] = -1;
		b[596] = 95;
		b[597] = 110;
		b[598] = -127;
		b[599] = 22;
		b[600] = 47;
		b[601] = 84;
		b[602] = -70;
		b[603] = -54;
		b[604] = -42;
		b[605] = 123;
		b[606] = -96;
		b[607] = 80;
		b[608] = -98;
		b[609] = 116;
		b[610] = 96;
		b[611] = 13;
		b[612] = -47;
		b[613] = -35;
		b[614] = 119;
		b[615] = 70;
		b[616] = 84;
		b[617] = -121;
		b[618] = -119;
		b[619] = -65;
		b[620] = 68;
		b[621] = 15;
		b[622] = -16;
		b[623] = -24;
		b[624] = -50;
		b[625] = -34;
		b[626] = 93;
		b[627] = 24;
		b[628] = -44;
		b[629] = -50;
		b[630] = 33;
		b[631] = 118;
		b[632] = 75;
		b[633] = -12;
		b[634] = 26;
		b[635] = 106;
		b[636] = 49;
		b[637] = 76;
		b[639] = -16;
		b[640] = -2;
		b[641] = 24;
		b[643] = -83;
		b[644] = 113;
		b[645] = 61;
		b[646] = -71;
		b[647] = -90;
		b[648] = -12;
		b[649] = 36;
		b[650] = -111;
		b[651] = 103;
		b[652] = 36;
		b[653] = -84;
		b[654] = 23;
		b[655] = -67;
		b[656] = 46;
		b[657] = 62;
		b[658] = -16;
		b[659] = 33;
		b[660] = 66;
		b[661] = -82;
		b[662] = 68;
		b[663] = -109;
		b[664] = 2;
		b[665] = 20;
		b[666] = -6;
		b[667] = -73;
		b[668] = 27;
		b[669] = 127;
		b[670] = 96;
		b[671] = -105;
		b[672] = 19;
		b[673] = 20;
		b[674] = -96;
		b[675] = 77;
		b[676] = -110;
		b[677] = 8;
		b[678] = -79;
		b[679] = 6;
		b[680] = -111;
		b[681] = -121;
		b[682] = 80;
		b[683] = -57;
		b[684] = -124;
		b[685] = 79;
		b[686] = 99;
		b[687] = 96;
		b[688] = -114;
		b[689] = -93;
		b[690] = -35;
		b[691] = -94;
		b[692] = -30;
		b[693] = 14;
		b[694] = -31;
		b[695] = -26;
		b[696] = 68;
		b[697] = -76;
		b[698] = 89;
		b[699] = -22;
		b[700] = -28;
		b[701] = 31;
		b[702] = -64;
		b[703] = 48;
		b[704] = 1;
		b[705] = -82;
		b[706] = 64;
		b[707] = -24;
		b[708] = -15;
		b[709] = -51;
		b[710] = -47;
		b[711] = 102;
		b[712] = 52;
		b[713] = -106;
		b[714] = 106;
		b[715] = 39;
		b[716] = 97;
		b[717] = -84;
		b[718] = -86;
		b[720] = -18;
		b[721] = -2;
		b[722] = -19;
		b[723] = -67;
		b[724] = 2;
		b[725] = -19;
		b[726] = -60;
		b[727] = -34;
		b[728] = -28;
		b[729] = -44;
		b[730] = 58;
		b[731] = 27;
		b[732] = 20;
		b[733] = -65;
		b[734] = 39;
		b[735] = -105;
		b[736] = 88;
		b[737] = 14;
		b[738] = -32;
		b[739] = -115;
		b[740] = -17;
		b[741] = -98;
		b[742] = 113;
		b[743] = -61;
		b[744] = 17;
		b[745] = -64;
		b[746] = -54;
		b[747] = -121;
		b[748] = -60;
		b[749] = 81;
		b[750] = 112;
		b[751] = -96;
		b[752] = 67;
		b[753] = 35;
		b[754] = -106;
		b[755] = 93;
		b[756] = -94;
		b[757] = 78;
		b[758] = -56;
		b[759] = -10;
		b[760] = -124;
		b[761] = 119;
		b[762] = 89;
		b[763] = 22;
		b[764] = -12;
		b[765] = 95;
		b[766] = -128;
		b[767] = -56;
		b[768] = 126;
		b[769] = 110;
		b[770] = -116;
		b[771] = 45;
		b[772] = 125;
		b[773] = -114;
		// The decoded text becomes tableData, which the static block unpacks next through
		// initConstants.
		tableData = decodeString(b);
	}
}
