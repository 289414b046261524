/*
 * Fixed-point trigonometry over whole degrees, plus a few unrelated helpers: random integers,
 * integer distance, string splitting, renderer reset and countdown text. Class initialization
 * first rebuilds a packed byte table into text and unpacks that text into the int array
 * `constants`. Those constants serve as table sizes, quadrant bounds, shift amounts and sine-table
 * entries, so most methods depend on them. The static block then fills the quarter-wave sine table
 * and creates the random generator. `cosineTable` and `tanTable` exist only after `initTables()`
 * runs, so `cos`, `scaledCos` and `atan2Fixed` need that call first.
 */
package game18;

import java.util.Random;

/**
 * All state is static. Everything except the cosine and tangent tables is filled during class
 * initialization.
 */
public final class Trig
{
	/**
	 * Shared by `randomRange` and `randomBelow`. It is assigned at the end of the static block,
	 * after the tables are built.
	 */
	private static Random random;
	/**
	 * Unpacked from `tableText` by `initConstants`. Its entries are used as array sizes, indices,
	 * quadrant bounds, shift counts and table values throughout the class, so changing one entry
	 * can affect several methods at once.
	 */
	private static int constants[];

	/**
	 * Gives a value from `min` inclusive to `max` exclusive by offsetting `nextInt(max - min)`.
	 * `Random.nextInt` throws `IllegalArgumentException` when its bound is not positive, which
	 * happens when `max <= min`.
	 */
	public static int randomRange(int min, int max) {
		return min + random.nextInt(max - min);
	}
	
	/**
	 * Gives a value from 0 inclusive to `max` exclusive. It throws `IllegalArgumentException` when
	 * `max` is zero or negative.
	 */
	public static int randomBelow(int max) {
		return random.nextInt(max);
	}


	static {
		// Order matters. This call sets `tableText`, `initConstants` reads it, and the sine table
		// below indexes `constants`, so none of these steps can be moved ahead of another.
		initEncodedBytes();
		initConstants();
		
		// Build the sine table from the decoded index/value pairs
		short[] temp_sine_table = new short[constants[0]];
		// Each statement writes one table entry: the index comes from one constant and the value
		// from another, narrowed to short. Some indices, such as `constants[2]`, `constants[4]`
		// and `constants[10]`, are also used elsewhere as bounds, shift counts or values, so
		// editing the table text moves all of those uses together.
		temp_sine_table[constants[1]] = (short) constants[1];
		temp_sine_table[constants[8]] = (short) constants[10];
		temp_sine_table[constants[9]] = (short) constants[11];
		temp_sine_table[constants[12]] = (short) constants[13];
		temp_sine_table[constants[14]] = (short) constants[15];
		temp_sine_table[constants[16]] = (short) constants[17];
		temp_sine_table[constants[18]] = (short) constants[19];
		temp_sine_table[constants[20]] = (short) constants[21];
		temp_sine_table[constants[22]] = (short) constants[23];
		temp_sine_table[constants[24]] = (short) constants[25];
		temp_sine_table[constants[4]] = (short) constants[26];
		temp_sine_table[constants[27]] = (short) constants[28];
		temp_sine_table[constants[29]] = (short) constants[30];
		temp_sine_table[constants[31]] = (short) constants[32];
		temp_sine_table[constants[33]] = (short) constants[34];
		temp_sine_table[constants[35]] = (short) constants[36];
		temp_sine_table[constants[37]] = (short) constants[38];
		temp_sine_table[constants[39]] = (short) constants[40];
		temp_sine_table[constants[10]] = (short) constants[41];
		temp_sine_table[constants[42]] = (short) constants[43];
		temp_sine_table[constants[44]] = (short) constants[45];
		temp_sine_table[constants[46]] = (short) constants[47];
		temp_sine_table[constants[48]] = (short) constants[49];
		temp_sine_table[constants[50]] = (short) constants[51];
		temp_sine_table[constants[52]] = (short) constants[53];
		temp_sine_table[constants[54]] = (short) constants[55];
		temp_sine_table[constants[56]] = (short) constants[57];
		temp_sine_table[constants[58]] = (short) constants[59];
		temp_sine_table[constants[60]] = (short) constants[61];
		temp_sine_table[constants[62]] = (short) constants[63];
		temp_sine_table[constants[64]] = (short) constants[65];
		temp_sine_table[constants[66]] = (short) constants[67];
		temp_sine_table[constants[68]] = (short) constants[69];
		temp_sine_table[constants[70]] = (short) constants[71];
		temp_sine_table[constants[72]] = (short) constants[73];
		temp_sine_table[constants[74]] = (short) constants[75];
		temp_sine_table[constants[11]] = (short) constants[76];
		temp_sine_table[constants[77]] = (short) constants[78];
		temp_sine_table[constants[79]] = (short) constants[80];
		temp_sine_table[constants[81]] = (short) constants[82];
		temp_sine_table[constants[83]] = (short) constants[84];
		temp_sine_table[constants[85]] = (short) constants[86];
		temp_sine_table[constants[87]] = (short) constants[88];
		temp_sine_table[constants[89]] = (short) constants[90];
		temp_sine_table[constants[91]] = (short) constants[92];
		temp_sine_table[constants[93]] = (short) constants[94];
		temp_sine_table[constants[95]] = (short) constants[96];
		temp_sine_table[constants[97]] = (short) constants[98];
		temp_sine_table[constants[99]] = (short) constants[100];
		temp_sine_table[constants[101]] = (short) constants[102];
		temp_sine_table[constants[103]] = (short) constants[104];
		temp_sine_table[constants[105]] = (short) constants[106];
		temp_sine_table[constants[107]] = (short) constants[108];
		temp_sine_table[constants[109]] = (short) constants[110];
		temp_sine_table[constants[13]] = (short) constants[111];
		temp_sine_table[constants[112]] = (short) constants[113];
		temp_sine_table[constants[114]] = (short) constants[115];
		temp_sine_table[constants[116]] = (short) constants[117];
		temp_sine_table[constants[118]] = (short) constants[119];
		temp_sine_table[constants[120]] = (short) constants[121];
		temp_sine_table[constants[122]] = (short) constants[123];
		temp_sine_table[constants[124]] = (short) constants[125];
		temp_sine_table[constants[126]] = (short) constants[127];
		temp_sine_table[constants[128]] = (short) constants[129];
		temp_sine_table[constants[130]] = (short) constants[131];
		temp_sine_table[constants[132]] = (short) constants[133];
		temp_sine_table[constants[134]] = (short) constants[135];
		temp_sine_table[constants[136]] = (short) constants[137];
		temp_sine_table[constants[138]] = (short) constants[139];
		temp_sine_table[constants[140]] = (short) constants[141];
		temp_sine_table[constants[142]] = (short) constants[143];
		temp_sine_table[constants[15]] = (short) constants[144];
		temp_sine_table[constants[145]] = (short) constants[146];
		temp_sine_table[constants[147]] = (short) constants[148];
		temp_sine_table[constants[149]] = (short) constants[150];
		temp_sine_table[constants[151]] = (short) constants[152];
		temp_sine_table[constants[153]] = (short) constants[154];
		temp_sine_table[constants[155]] = (short) constants[156];
		temp_sine_table[constants[157]] = (short) constants[158];
		temp_sine_table[constants[159]] = (short) constants[160];
		temp_sine_table[constants[161]] = (short) constants[162];
		temp_sine_table[constants[163]] = (short) constants[164];
		temp_sine_table[constants[165]] = (short) constants[166];
		temp_sine_table[constants[167]] = (short) constants[168];
		temp_sine_table[constants[169]] = (short) constants[170];
		temp_sine_table[constants[171]] = (short) constants[172];
		temp_sine_table[constants[173]] = (short) constants[174];
		temp_sine_table[constants[175]] = (short) constants[176];
		// `constants[176]` is stored at two indices here. Likewise, `constants[178]` fills the two
		// entries written next.
		temp_sine_table[constants[177]] = (short) constants[176];
		temp_sine_table[constants[17]] = (short) constants[178];
		// `constants[2]` is also the upper bound of the first quadrant in `sin`, `cos` and
		// `initTables`. That makes this entry the last one of the quarter-wave table that those
		// methods read.
		temp_sine_table[constants[2]] = (short) constants[178];
		// The table is assigned only after every listed entry is written. Any index not listed
		// keeps Java's default value of zero.
		sineTable = temp_sine_table;

		// Initialize state for pseudo random generator
		random = new Random();
	}
	
	/**
	 * Unpacks the decoded table text into integers,
	 * four characters per value.
	 */
	private static void initConstants() {
		// We encode all constants as integers that fit into a string
		String encoded = tableText;
		
		// Integer division drops any trailing one to three characters that do not make up a full
		// group of four.
		int count = encoded.length() / 4;
		constants = new int[count];
		for(int i=0; i<count; i++) {
			// Packs four chars big-endian: the first char is shifted left 24 bits and the last is
			// not shifted. Because chars are 16 bits wide, a char above 255 would overlap the bits
			// of its neighbour in the OR.
			constants[i] = encoded.charAt(4*i)<<24 | encoded.charAt(4*i+1)<<16 | encoded.charAt(4*i+2)<<8 | encoded.charAt(4*i+3);
		}
	}
	
	/**
	 * Table of precalculated cosine values.
	 * The array is constructed in initTables().
	 */
	private static short[] cosineTable;
	/**
	 * Holds the text produced by `decodeString`. It is set by `initEncodedBytes` and read once by
	 * `initConstants` during class initialization.
	 */
	private static String tableText;

	/**
	 * Table of sine values for the first quarter only;
	 * the other quadrants are derived from it when needed.
	 */
	private static short[] sineTable;

	/**
	 * Table of tangent values to perform atan2 calculations.
	 */
	private static int[] tanTable;

	/**
	 * Finds the cosine of <code>angle</code>, and gives a fixed
	 * point result.
	 * <code>angle</code> units are degrees of arc.<br />
	 * 
	 * <code>angle</code> will be wrapped to [0..360].
	 * 
	 * @param angle The rotation angle in an arc degrees.
	 * @return A fixed point number representing cos(angle).
	 */
	public static final int cos(int angle) {
		// The angle is wrapped first so that the range checks below see a value that has had at
		// most one wrap applied.
		angle=normalizeAngle(angle);
		// There are four quadrant cases. The first reads the table directly, and the second
		// mirrors around `constants[5]` and negates. The third shifts down by `constants[5]` and
		// negates, and the last mirrors around `constants[7]` with a positive sign. For example,
		// an angle of `constants[5]` + 3 returns `-cosineTable[3]`. This method throws a
		// `NullPointerException` if `initTables()` has not run.
		if (angle >= 0 && angle < constants[2])
			return cosineTable[angle];
		else if (angle >= constants[2] && angle < constants[5])
			return -cosineTable[constants[5]-angle];
		else if (angle >= constants[5] && angle < constants[6])
			return -cosineTable[angle-constants[5]];
		else
			return cosineTable[constants[7]-angle];
	}

	/**
	 * Finds the sine of <code>angle</code>, and returns a fixed
	 * point number.<br />
	 * <code>angle</code> units are degrees of arc.<br />
	 * 
	 * <code>angle</code> will be wrapped to [0..360].
	 * 
	 * @param angle The rotation angle in arc degrees.
	 * @return A fixed point number representing sin(angle).
	 */
	public static final int sin(int angle) {
		// `sineTable` is built during class initialization, so unlike `cos`, this method does not
		// depend on `initTables()`.
		angle=normalizeAngle(angle);
		// The quarter-wave table is reused for all four quadrants. The second range mirrors the
		// angle to `constants[5]` - angle, the third shifts it down by `constants[5]` and negates,
		// and the last mirrors around `constants[7]` and negates. For example, `constants[5]` + 3
		// yields `-sineTable[3]`.
		if (angle >= 0 && angle < constants[2])
			return sineTable[angle];
		else if (angle >= constants[2] && angle < constants[5])
			return sineTable[constants[5]-angle];
		else if (angle >= constants[5] && angle < constants[6])
			return -sineTable[angle-constants[5]];
		else
			return -sineTable[constants[7]-angle];
	}

	/**
	 * Returns the absolute value of <code>number</code>.
	 *
	 * @param number the value to get the absolute value for.
	 * @return The absolute value of <code>number</code>.
	 */
	public static int abs(int number)
	{
		// Zero and negative inputs take the negation branch. `Integer.MIN_VALUE` has no positive
		// counterpart in int and comes back unchanged.
		return (number > 0 ? number : -number);
	}

	/**
	 * Calculates the Distance between two points.
	 *
	 * @param x1 The x coordinate of the first point.
	 * @param y1 The y coordinate of the first point.
	 * @param x2 The x coordinate of the second point.
	 * @param y2 The y coordinate of the second point.
	 * @return The Distance between the two points.
	 */
	public static int distance(int x1, int y1, int x2, int y2) {
		// This is the squared Euclidean distance in int arithmetic, so large coordinate
		// differences can exceed the int range before the root is taken.
		int sq = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
		if(sq <= 0)
		{
			// Coincident points give `sq` of zero and skip the iteration entirely, returning
			// `constants[1]`.
			return constants[1];
		} else {
			// Iterative integer square root of the squared distance
			int hi=(sq + constants[8])/constants[9];
			int prev;

			// Refines the estimate `hi` from its previous value and from `sq` divided by `hi`
			// shifted left by `constants[8]`. The loop stops once two successive estimates differ
			// by no more than `constants[8]`. The result is the last estimate, not an exactly
			// rounded root.
			do
			{
				prev=hi;
				hi=(hi/constants[9])+(sq/(hi<<constants[8]));
			} while (Math.abs(prev-hi)>constants[8]);

			return hi;
		}
	}

	/**
	 * Calculates the angle in arc degrees between the X axis and a point.
	 *
	 * @param x The x coordinate of the point.
	 * @param y The y coordinate of the point.
	 * @return Returns the angle in degrees that is used to solve the nearest angle in SOH CAH TOA.
	 */
	public static final int atan2Fixed(int x, int y) {
		// With `x` equal to zero, the ratio below cannot be formed, so that case falls through to
		// the axis answer at the end.
		if(x != 0) // Avoids a divide by zero error
		{
			// Scales the tangent ratio by the same left shift, `constants[4]`, that `initTables`
			// uses for `tanTable`. This lets the ratio be compared directly against table entries.
			// The absolute value restricts the search to the first quadrant, and the sign tests
			// below restore the real quadrant.
			int searchItem = Math.abs((y<<constants[4])/x);
			
			// Default angle when no table entry reaches `searchItem`.
			int angle = constants[1];
			// Linear search for the first angle whose stored tangent is at least `searchItem`,
			// which rounds the result up to the next whole degree. This loop requires
			// `initTables()` to have filled `tanTable`.
			for (int i=constants[1];i<=constants[2];i++)
				if (tanTable[i]>=searchItem) {
					angle=i;
					break;
				}

			// Second quadrant: the first-quadrant angle is reflected about `constants[5]`.
			if(y >= 0 && x < 0)
			{
				angle = constants[5] - angle;
			}
			if(y < 0 && x < 0)
			{
				// Third quadrant: a literal half turn is added to the first-quadrant angle.
				angle += 180; 
			}
			// Fourth quadrant: the angle is reflected about `constants[7]` and returned directly.
			// Because `x` is nonzero here, this branch covers only `x` greater than zero.
			if(y < 0 && x >= 0)
			{
				return constants[7] - angle;
			}
			return angle;
		}

		// Vertical direction. Positive `y` gives `constants[2]`, and zero or negative `y` gives
		// `constants[6]`, so the origin itself maps to `constants[6]`.
		return y>0 ? constants[2] : constants[6];
	}

	/**
	 * Normalizes an angle into the range [0..360].
	 *
	 * @param angle The angle to normalize.
	 * @return An angle within the range [0..360].
	 */
	public static final int normalizeAngle(int angle)
	{
		// Each correction is applied at most once. An input more than one full turn out of range
		// can therefore still be out of range when it is returned.
		if (angle >= constants[7])
			angle -= 360;
		// Runs after the first test, so an angle pushed below zero by the subtraction is raised
		// again here.
		if (angle < 0)
			angle += 360;
		return angle;
	}

	/**
	 * Calculates the scaled sin() using fixed point values.
	 *
	 * Returns sin(<code>angle</code>) * <code>multMaxValue</code>
	 * while using fixed point arithmetic.
	 * 
	 * @param angle The rotation angle value in arc degrees.
	 * @param multMaxValue The value to multiply the sin() result with.
	 * @return Returns a scaled result for sin().
	 */
	public static int scaledSin(int angle, int multMaxValue) {
		// `sin` normalizes the angle again, on top of the normalization done here. Shifting right
		// by `constants[4]` removes the fixed-point scale after multiplying. The product is formed
		// in int, so a large `multMaxValue` can overflow before the shift.
		return (Trig.sin(Trig.normalizeAngle(angle)) * multMaxValue) >> constants[4];
	}

	/**
	 * Calculates the scaled cos() using fixed point values.
	 *
	 * Returns cos(<code>angle</code>) * <code>multMaxValue</code>
	 * while using fixed point arithmetic.
	 * 
	 * @param angle The rotation angle value in arc degrees.
	 * @param multMaxValue The value to multiply the cos() result with.
	 * @return Returns a scaled result for cos().
	 */
	public static int scaledCos(int angle, int multMaxValue) {
		// Same scheme as `scaledSin`, but it goes through `cos`, so it also needs `initTables()`
		// to have run first.
		return (Trig.cos(Trig.normalizeAngle(angle)) * multMaxValue) >> constants[4];
	}

	/**
	 * Builds the cosine and tangent tables from the sine table.
	 * They are needed by cos() and atan2Fixed().
	 */
	public static void initTables() {
		// Both arrays have the same length as the sine table. The loop below fills only indices
		// `constants[1]` through `constants[2]`, which is the range that `cos` and `atan2Fixed`
		// read directly.
		cosineTable = new short[constants[0]];
		tanTable = new int[constants[0]];
		
		// The inclusive upper bound requires `constants[2]` to be below `constants[0]`, or the
		// writes go past the end of the arrays.
		for (int i=constants[1];i<=constants[2];i++) {
			// Cosine of an angle equals sine of its complement within the quarter table, so each
			// entry is read from the mirrored index.
			cosineTable[i]=sineTable[constants[2]-i];
			
			// Where the cosine is zero, the tangent is undefined. `constants[3]` is stored instead
			// of dividing by zero, and `atan2Fixed` then meets it as the largest-angle candidate.
			if (cosineTable[i] == 0) {
				tanTable[i] = constants[3];
			} else {
				// The sine is shifted left by `constants[4]` before dividing, which keeps the
				// tangent as a scaled integer instead of truncating it to a whole number.
				tanTable[i] = (sineTable[i]<<constants[4]) / cosineTable[i];
			}
		}
	}

	/**
	 * Splits a String into an array of Strings, based on the given
	 * token.
	 * 
	 * @param string The string to split.
	 * @param token The substring where <code>string</code>
	 *  will be split.
	 * @param i The index at which the first piece is stored.
	 * @return The different substrings that were separated by
	 *  <code>token</code>.
	 */
	public static String[] splitString(String string, String token, int i) {
        // Only the first occurrence is handled in each call; the rest of the string is handed to
        // the recursive call.
        int j = string.indexOf(token);
 
        // Each found token adds one level of recursion, and the array is allocated only at the
        // deepest level. Its size therefore covers every piece, without counting tokens in
        // advance.
        if (j >= 0) {         
            String sub = string.substring(j + token.length());
            // The recursive call receives the text after the token and the next slot index, and it
            // returns the array that this call then fills in.
            String[] strings = splitString(sub, token, i + constants[8]);
            // This piece is written only after the recursive call returns, so pieces are filled
            // from last to first as the recursion unwinds.
            strings[i] = string.substring(constants[1], j);
            return strings;
        }

        // The last call sizes the array from its own index. Slots below the starting `i` are never
        // assigned and stay null.
        String[] array = new String[i + constants[8]];
        // The remainder after the final token, or the whole string when no token is present, goes
        // into the last slot.
        array[i] = string.substring(constants[1], string.length());
        return array;
    }

	
	/**
	 * Resets the translation of <code>renderer</code> and sets
	 * its clip to the whole screen.
	 *
	 * @param renderer The ScaledGraphics instance to reset.
	 */
	public static void recenter(ScaledGraphics renderer)
	{
		// Translating by the negated current offsets undoes any accumulated translation on the
		// `ScaledGraphics` renderer.
		renderer.translate(-renderer.getOffsetX(), -renderer.getOffsetY());
		// The clip then spans the full screen size taken from `GameCanvas`, starting at
		// (`constants[1]`, `constants[1]`).
		renderer.setClip(constants[1], constants[1], GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	/**
	 * Returns a String describing the time left until the end time
	 * specified by <code>endTime + svrTimeOffset</code>.
	 * 
	 * @param endTime The endTime to which you want to calculate.
	 * @param svrTimeOffset Server Time Offset in milliseconds.
	 * @return The String representation of the time left.
	 */
	public static String formatTimeLeft(long endTime, int svrTimeOffset)
	{
		// All counters start at zero, and an empty result is returned whenever no time remains.
		long timeLeft = 0L;
 		long days = 0L;
 		long hrs = 0L;
 		long mins = 0L;
 		long secs = 0L;
 		String timeLeftStr = "";

		// Calculate the time left
		timeLeft = (endTime + svrTimeOffset - System.currentTimeMillis()) / 1000L; // timeLeft is now in seconds
		// Integer division truncates, so anything under one full second remaining, as well as a
		// past end time, takes this branch and gives an empty string.
		if(timeLeft <= 0L) {
			// Time to tick
			timeLeftStr = "";
		} else {
			// The counters are split by the largest unit present. Each branch sets only the values
			// that the formatting code below will read for that unit.
			days = 0L;
			hrs = 0L;
			mins = timeLeft / 60L;
			secs = timeLeft;
			// When at least a day remains, only days and the hours left over within the current
			// day are computed. Minutes and seconds are not used in this case.
			if(timeLeft >= 86400L) {
				days = timeLeft / 86400L;
				hrs = (timeLeft % 86400L) / 3600L;
			} else if(timeLeft >= 3600L) {
				hrs = timeLeft / 3600L;
				mins = (timeLeft % 3600L) / 60L;
			} else if(timeLeft >= 60L) {
				mins = timeLeft / 60L;
				secs = timeLeft % 60L;
			} else {
				secs = timeLeft;
			}
			// In the days case, when the leftover hours are zero, only the day count is used.
			// Otherwise the day count and the hour count are joined.
			if(days > 0L) {
				if(days >= 10L) {
					if(hrs < 1L) {
						timeLeftStr = days + "" + ""; 
					} else if(hrs < 10L) {
						timeLeftStr = days + "" + hrs + ""; 
					} else {
						timeLeftStr = days + "" + hrs + ""; 
					}
				} else if(days < 10L) {
					if(hrs < 1L) {
						timeLeftStr = days + "" + ""; 
					} else if(hrs < 10L) {
						timeLeftStr = days + "" + hrs + ""; 
					} else {
						timeLeftStr = days + "" + hrs + ""; 
					}
				}
			} else if(hrs > 0L) {
				// In the hours case, the minute count is appended only when at least one whole
				// minute remains beyond the hours.
				if(hrs >= 10L) {
					if(mins < 1L) {
						timeLeftStr = hrs + "" + ""; 
					} else if(mins < 10L) {
						timeLeftStr = hrs + "" + mins + ""; 
					} else {
						timeLeftStr = hrs + "" + mins + ""; 
					}
				} else if(hrs < 10L) {
					if(mins < 1L) {
						timeLeftStr = hrs + "" + ""; 
					} else if(mins < 10L) {
						timeLeftStr = hrs + "" + mins + ""; 
					} else {
						timeLeftStr = hrs + "" + mins + ""; 
					}
				}
			} else if(mins > 0L) {
				// In the minutes case, minutes and remaining seconds are always joined, whatever
				// the size of either value.
				if(mins >= 10L) {
					if(secs >= 10L) {
						timeLeftStr = mins + "" + secs + ""; 
					} else if(secs < 10L) {
						timeLeftStr = mins + "" + secs + ""; 
					} else {
						timeLeftStr = mins + "" + secs + ""; 
					}
				} else if(mins < 10L) {
					if(secs >= 10L) {
						timeLeftStr = mins + "" + secs + ""; 
					} else if(secs < 10L) {
						timeLeftStr = mins + "" + secs + ""; 
					} else {
						timeLeftStr = mins + "" + secs + ""; 
					}
				}
			} else {
				// Below one minute, a single-digit value gets a leading zero. For example, 7
				// seconds left gives "07" and 45 seconds left gives "45".
				if(secs < 10L) {
					timeLeftStr = "0" + secs + ""; 
				} else {
					timeLeftStr = secs + ""; 
				}
			}
		}
		// The result is computed from the clock each time the method is called; no state is kept
		// between calls.
		return timeLeftStr;
	}


	/**
	 * Decodes the packed constant table; the last two bytes
	 * hold a checksum of the decoded text.
	 */
	private static String decodeString(byte[] encodedBytes) {
		// The last two bytes are a checksum rather than payload, so only `size` bytes are decoded.
		int size = encodedBytes.length - 2;
		byte[] decodedBytes = new byte[size];
		byte[] key = {};
		
		for (int i=0;i<size;i++) {
			// Each output byte is formed the same way. The input byte is XORed with `(i*13)&255`
			// and with a key byte chosen by `(i*7+3)&15`. The key byte at `i&15` is then
			// subtracted, and only the low eight bits are kept.
			decodedBytes[i]=(byte)(((encodedBytes[i]&255)^((i*13)&255)^(key[(i*7+3)&15]&255))-(key[i&15]&255)&255);
		}
		
		// This is a 16-bit rolling hash over the decoded bytes, each taken as unsigned. The mask
		// after every step keeps it in the same range as the stored checksum.
		int hash = 0;
		
		for (int i=0;i<size;i++) {
			hash=(hash*31+(((int)decodedBytes[i])&255))&65535;
		}
		
		// The two trailing bytes are read big-endian: the first supplies the high eight bits of
		// the checksum.
		int checksum = ((encodedBytes[size]&255)<<8)|(encodedBytes[size+1]&255);
		
		// A mismatch returns an empty string instead of text that failed the check.
		if (hash!=checksum) return "";
		
		try {
			// The decoded bytes are read as UTF-8. The exception path returns an empty string,
			// just as a checksum mismatch does.
			return new String(decodedBytes, 0, size, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}
	/**
	 * Builds the packed byte table one element at a time, then decodes it into `tableText` for
	 * `initConstants`.
	 */
	private static void initEncodedBytes() {
		// The table holds 772 payload bytes followed by a 2-byte checksum. Indices that are never
		// assigned below, such as 126, 130, 207, 532, 638, 642 and 719, keep Java's default value
		// of zero.
		byte[] encodedBytes=new byte[774];
		encodedBytes[0]=126;
		encodedBytes[1]=110;
		encodedBytes[2]=-128;
		encodedBytes[3]=64;
		encodedBytes[4]=-14;
		encodedBytes[5]=126;
		encodedBytes[6]=-111;
		encodedBytes[7]=38;
		encodedBytes[8]=116;
		encodedBytes[9]=-92;
		encodedBytes[10]=-86;
		encodedBytes[11]=-127;
		encodedBytes[12]=37;
		encodedBytes[13]=108;
		encodedBytes[14]=-109;
		encodedBytes[15]=7;
		encodedBytes[16]=-17;
		encodedBytes[17]=-61;
		encodedBytes[18]=49;
		encodedBytes[19]=-3;
		encodedBytes[20]=-62;
		encodedBytes[21]=46;
		encodedBytes[22]=-1;
		encodedBytes[23]=86;
		encodedBytes[24]=36;
		encodedBytes[25]=-108;
		encodedBytes[26]=-72;
		encodedBytes[27]=-5;
		encodedBytes[28]=84;
		encodedBytes[29]=-1;
		encodedBytes[30]=-31;
		encodedBytes[31]=-30;
		encodedBytes[32]=-34;
		encodedBytes[33]=-50;
		encodedBytes[34]=35;
		encodedBytes[35]=-75;
		encodedBytes[36]=18;
		encodedBytes[37]=-34;
		encodedBytes[38]=49;
		encodedBytes[39]=-123;
		encodedBytes[40]=20;
		encodedBytes[41]=-60;
		encodedBytes[42]=10;
		encodedBytes[43]=121;
		encodedBytes[44]=4;
		encodedBytes[45]=-49;
		encodedBytes[46]=48;
		encodedBytes[47]=22;
		encodedBytes[48]=14;
		encodedBytes[49]=30;
		encodedBytes[50]=16;
		encodedBytes[51]=-71;
		encodedBytes[52]=98;
		encodedBytes[53]=-114;
		encodedBytes[54]=97;
		encodedBytes[55]=-77;
		encodedBytes[56]=-60;
		encodedBytes[57]=52;
		encodedBytes[58]=-38;
		encodedBytes[59]=-35;
		encodedBytes[60]=52;
		encodedBytes[61]=-97;
		encodedBytes[62]=64;
		encodedBytes[63]=-76;
		encodedBytes[64]=62;
		encodedBytes[65]=46;
		encodedBytes[66]=-64;
		encodedBytes[67]=52;
		encodedBytes[68]=-78;
		encodedBytes[69]=-66;
		encodedBytes[70]=81;
		encodedBytes[71]=-31;
		encodedBytes[72]=-76;
		encodedBytes[73]=100;
		encodedBytes[74]=-22;
		encodedBytes[75]=-64;
		encodedBytes[76]=-28;
		encodedBytes[77]=111;
		encodedBytes[78]=-112;
		encodedBytes[79]=-118;
		encodedBytes[80]=110;
		encodedBytes[81]=126;
		encodedBytes[82]=-80;
		encodedBytes[83]=64;
		encodedBytes[84]=-126;
		encodedBytes[85]=110;
		encodedBytes[86]=-127;
		encodedBytes[87]=15;
		encodedBytes[88]=100;
		encodedBytes[89]=84;
		encodedBytes[90]=-70;
		encodedBytes[91]=116;
		encodedBytes[92]=-108;
		encodedBytes[93]=63;
		encodedBytes[94]=-96;
		encodedBytes[95]=88;
		encodedBytes[96]=-98;
		encodedBytes[97]=-114;
		encodedBytes[98]=96;
		encodedBytes[99]=-49;
		encodedBytes[100]=37;
		encodedBytes[101]=30;
		encodedBytes[102]=-15;
		encodedBytes[103]=70;
		encodedBytes[104]=91;
		encodedBytes[105]=-124;
		encodedBytes[106]=74;
		encodedBytes[107]=7;
		encodedBytes[108]=6;
		encodedBytes[109]=-81;
		encodedBytes[110]=-16;
		encodedBytes[111]=32;
		encodedBytes[112]=-50;
		encodedBytes[113]=-96;
		encodedBytes[114]=-30;
		encodedBytes[115]=-35;
		encodedBytes[116]=34;
		encodedBytes[117]=-50;
		encodedBytes[118]=28;
		encodedBytes[119]=118;
		encodedBytes[120]=4;
		encodedBytes[121]=-12;
		encodedBytes[122]=-39;
		encodedBytes[123]=-22;
		encodedBytes[124]=116;
		encodedBytes[125]=-33;
		encodedBytes[127]=-4;
		encodedBytes[128]=-2;
		encodedBytes[129]=-18;
		encodedBytes[131]=104;
		encodedBytes[132]=-113;
		encodedBytes[133]=-2;
		encodedBytes[134]=17;
		encodedBytes[135]=-90;
		encodedBytes[136]=-25;
		encodedBytes[137]=36;
		encodedBytes[138]=42;
		encodedBytes[139]=103;
		encodedBytes[140]=97;
		encodedBytes[141]=1;
		encodedBytes[142]=80;
		encodedBytes[143]=-64;
		encodedBytes[144]=46;
		encodedBytes[145]=12;
		encodedBytes[146]=-16;
		encodedBytes[147]=125;
		encodedBytes[148]=66;
		encodedBytes[149]=109;
		encodedBytes[150]=-119;
		encodedBytes[151]=-42;
		encodedBytes[152]=-92;
		encodedBytes[153]=20;
		encodedBytes[154]=-115;
		encodedBytes[155]=-73;
		encodedBytes[156]=-44;
		encodedBytes[157]=126;
		encodedBytes[158]=105;
		encodedBytes[159]=-112;
		encodedBytes[160]=94;
		encodedBytes[161]=78;
		encodedBytes[162]=-80;
		encodedBytes[163]=77;
		encodedBytes[164]=-110;
		encodedBytes[165]=95;
		encodedBytes[166]=-97;
		encodedBytes[167]=6;
		encodedBytes[168]=-108;
		encodedBytes[169]=68;
		encodedBytes[170]=-5;
		encodedBytes[171]=-57;
		encodedBytes[172]=-124;
		encodedBytes[173]=78;
		encodedBytes[174]=-97;
		encodedBytes[175]=96;
		encodedBytes[176]=-114;
		encodedBytes[177]=-95;
		encodedBytes[178]=84;
		encodedBytes[179]=29;
		encodedBytes[180]=-30;
		encodedBytes[181]=14;
		encodedBytes[182]=-44;
		encodedBytes[183]=54;
		encodedBytes[184]=68;
		encodedBytes[185]=-75;
		encodedBytes[186]=-17;
		encodedBytes[187]=23;
		encodedBytes[188]=-76;
		encodedBytes[189]=31;
		encodedBytes[190]=-44;
		encodedBytes[191]=48;
		encodedBytes[192]=-66;
		encodedBytes[193]=-111;
		encodedBytes[194]=-90;
		encodedBytes[195]=-19;
		encodedBytes[196]=50;
		encodedBytes[197]=62;
		encodedBytes[198]=-6;
		encodedBytes[199]=102;
		encodedBytes[200]=52;
		encodedBytes[201]=-27;
		encodedBytes[202]=-3;
		encodedBytes[203]=39;
		encodedBytes[204]=100;
		encodedBytes[205]=-17;
		encodedBytes[206]=10;
		encodedBytes[208]=-18;
		encodedBytes[209]=-63;
		encodedBytes[210]=114;
		encodedBytes[211]=61;
		encodedBytes[212]=2;
		encodedBytes[213]=-18;
		encodedBytes[214]=1;
		encodedBytes[215]=-65;
		encodedBytes[216]=-28;
		encodedBytes[217]=-44;
		encodedBytes[218]=59;
		encodedBytes[219]=-119;
		encodedBytes[220]=100;
		encodedBytes[221]=-65;
		encodedBytes[222]=32;
		encodedBytes[223]=-48;
		encodedBytes[224]=-26;
		encodedBytes[225]=14;
		encodedBytes[226]=-32;
		encodedBytes[227]=-114;
		encodedBytes[228]=-112;
		encodedBytes[229]=126;
		encodedBytes[230]=113;
		encodedBytes[231]=-58;
		encodedBytes[232]=-44;
		encodedBytes[233]=61;
		encodedBytes[234]=-54;
		encodedBytes[235]=-121;
		encodedBytes[236]=-57;
		encodedBytes[237]=-51;
		encodedBytes[238]=-63;
		encodedBytes[239]=-96;
		encodedBytes[240]=78;
		encodedBytes[241]=94;
		encodedBytes[242]=-54;
		encodedBytes[243]=93;
		encodedBytes[244]=-94;
		encodedBytes[245]=79;
		encodedBytes[246]=100;
		encodedBytes[247]=117;
		encodedBytes[248]=-124;
		encodedBytes[249]=116;
		encodedBytes[250]=-102;
		encodedBytes[251]=-14;
		encodedBytes[252]=-12;
		encodedBytes[253]=95;
		encodedBytes[254]=-127;
		encodedBytes[255]=55;
		encodedBytes[256]=1;
		encodedBytes[257]=110;
		encodedBytes[258]=-128;
		encodedBytes[259]=45;
		encodedBytes[260]=-106;
		encodedBytes[261]=126;
		encodedBytes[262]=-111;
		encodedBytes[263]=37;
		encodedBytes[264]=-79;
		encodedBytes[265]=5;
		encodedBytes[266]=-86;
		encodedBytes[267]=-25;
		encodedBytes[268]=-92;
		encodedBytes[269]=10;
		encodedBytes[270]=-48;
		encodedBytes[271]=64;
		encodedBytes[272]=-95;
		encodedBytes[273]=-61;
		encodedBytes[274]=-64;
		encodedBytes[275]=-3;
		encodedBytes[276]=-62;
		encodedBytes[277]=46;
		encodedBytes[278]=-29;
		encodedBytes[279]=86;
		encodedBytes[280]=36;
		encodedBytes[281]=-106;
		encodedBytes[282]=122;
		encodedBytes[283]=55;
		encodedBytes[284]=84;
		encodedBytes[285]=-1;
		encodedBytes[286]=-61;
		encodedBytes[287]=16;
		encodedBytes[288]=-34;
		encodedBytes[289]=-16;
		encodedBytes[290]=49;
		encodedBytes[291]=-51;
		encodedBytes[292]=18;
		encodedBytes[293]=-34;
		encodedBytes[294]=17;
		encodedBytes[295]=-122;
		encodedBytes[296]=20;
		encodedBytes[297]=-58;
		encodedBytes[298]=109;
		encodedBytes[299]=71;
		encodedBytes[300]=4;
		encodedBytes[301]=-49;
		encodedBytes[302]=17;
		encodedBytes[303]=-32;
		encodedBytes[304]=14;
		encodedBytes[305]=32;
		encodedBytes[306]=38;
		encodedBytes[307]=-99;
		encodedBytes[308]=98;
		encodedBytes[309]=-114;
		encodedBytes[310]=71;
		encodedBytes[311]=-74;
		encodedBytes[312]=-60;
		encodedBytes[313]=54;
		encodedBytes[314]=-97;
		encodedBytes[315]=-105;
		encodedBytes[316]=52;
		encodedBytes[317]=-97;
		encodedBytes[318]=103;
		encodedBytes[319]=-80;
		encodedBytes[320]=62;
		encodedBytes[321]=16;
		encodedBytes[322]=21;
		encodedBytes[323]=109;
		encodedBytes[324]=-78;
		encodedBytes[325]=-68;
		encodedBytes[326]=63;
		encodedBytes[327]=-26;
		encodedBytes[328]=-76;
		encodedBytes[329]=100;
		encodedBytes[330]=-73;
		encodedBytes[331]=-89;
		encodedBytes[332]=-28;
		encodedBytes[333]=109;
		encodedBytes[334]=120;
		encodedBytes[335]=-128;
		encodedBytes[336]=110;
		encodedBytes[337]=126;
		encodedBytes[338]=-98;
		encodedBytes[339]=61;
		encodedBytes[340]=-126;
		encodedBytes[341]=108;
		encodedBytes[342]=11;
		encodedBytes[343]=22;
		encodedBytes[344]=100;
		encodedBytes[345]=84;
		encodedBytes[346]=-27;
		encodedBytes[347]=-9;
		encodedBytes[348]=-108;
		encodedBytes[349]=61;
		encodedBytes[350]=-26;
		encodedBytes[351]=-44;
		encodedBytes[352]=-98;
		encodedBytes[353]=-114;
		encodedBytes[354]=96;
		encodedBytes[355]=53;
		encodedBytes[356]=-46;
		encodedBytes[357]=30;
		encodedBytes[358]=-9;
		encodedBytes[359]=4;
		encodedBytes[360]=-62;
		encodedBytes[361]=-124;
		encodedBytes[362]=74;
		encodedBytes[363]=7;
		encodedBytes[364]=-81;
		encodedBytes[365]=15;
		encodedBytes[366]=-16;
		encodedBytes[367]=38;
		encodedBytes[368]=-128;
		encodedBytes[369]=126;
		encodedBytes[370]=80;
		encodedBytes[371]=-35;
		encodedBytes[372]=34;
		encodedBytes[373]=-92;
		encodedBytes[374]=33;
		encodedBytes[375]=118;
		encodedBytes[376]=2;
		encodedBytes[377]=54;
		encodedBytes[378]=-49;
		encodedBytes[379]=87;
		encodedBytes[380]=116;
		encodedBytes[381]=-33;
		encodedBytes[382]=47;
		encodedBytes[383]=-16;
		encodedBytes[384]=-2;
		encodedBytes[385]=-48;
		encodedBytes[386]=66;
		encodedBytes[387]=103;
		encodedBytes[388]=114;
		encodedBytes[389]=-2;
		encodedBytes[390]=17;
		encodedBytes[391]=-102;
		encodedBytes[392]=-12;
		encodedBytes[393]=36;
		encodedBytes[394]=40;
		encodedBytes[395]=-102;
		encodedBytes[396]=-83;
		encodedBytes[397]=-81;
		encodedBytes[398]=80;
		encodedBytes[399]=-64;
		encodedBytes[400]=-3;
		encodedBytes[401]=62;
		encodedBytes[402]=-16;
		encodedBytes[403]=127;
		encodedBytes[404]=-127;
		encodedBytes[405]=50;
		encodedBytes[406]=65;
		encodedBytes[407]=-42;
		encodedBytes[408]=-92;
		encodedBytes[409]=66;
		encodedBytes[410]=-6;
		encodedBytes[411]=-73;
		encodedBytes[412]=-42;
		encodedBytes[413]=60;
		encodedBytes[414]=-63;
		encodedBytes[415]=-112;
		encodedBytes[416]=94;
		encodedBytes[417]=78;
		encodedBytes[418]=-111;
		encodedBytes[419]=77;
		encodedBytes[420]=-110;
		encodedBytes[421]=92;
		encodedBytes[422]=116;
		encodedBytes[423]=-71;
		encodedBytes[424]=-108;
		encodedBytes[425]=68;
		encodedBytes[426]=-118;
		encodedBytes[427]=-105;
		encodedBytes[428]=-124;
		encodedBytes[429]=79;
		encodedBytes[430]=-74;
		encodedBytes[431]=39;
		encodedBytes[432]=-55;
		encodedBytes[433]=-98;
		encodedBytes[434]=-112;
		encodedBytes[435]=29;
		encodedBytes[436]=-77;
		encodedBytes[437]=14;
		encodedBytes[438]=-31;
		encodedBytes[439]=51;
		encodedBytes[440]=79;
		encodedBytes[441]=-76;
		encodedBytes[442]=90;
		encodedBytes[443]=23;
		encodedBytes[444]=102;
		encodedBytes[445]=31;
		encodedBytes[446]=-64;
		encodedBytes[447]=55;
		encodedBytes[448]=78;
		encodedBytes[449]=-82;
		encodedBytes[450]=64;
		encodedBytes[451]=-19;
		encodedBytes[452]=97;
		encodedBytes[453]=62;
		encodedBytes[454]=-47;
		encodedBytes[455]=99;
		encodedBytes[456]=40;
		encodedBytes[457]=-28;
		encodedBytes[458]=106;
		encodedBytes[459]=39;
		encodedBytes[460]=-80;
		encodedBytes[461]=-17;
		encodedBytes[462]=16;
		encodedBytes[463]=7;
		encodedBytes[464]=7;
		encodedBytes[465]=-2;
		encodedBytes[466]=48;
		encodedBytes[467]=-67;
		encodedBytes[468]=95;
		encodedBytes[469]=-18;
		encodedBytes[470]=1;
		encodedBytes[471]=-109;
		encodedBytes[472]=-46;
		encodedBytes[473]=-44;
		encodedBytes[474]=58;
		encodedBytes[475]=74;
		encodedBytes[476]=-56;
		encodedBytes[477]=-65;
		encodedBytes[478]=32;
		encodedBytes[479]=-48;
		encodedBytes[480]=-57;
		encodedBytes[481]=14;
		encodedBytes[482]=-32;
		encodedBytes[483]=-120;
		encodedBytes[484]=29;
		encodedBytes[485]=-98;
		encodedBytes[486]=113;
		encodedBytes[487]=-58;
		encodedBytes[488]=-20;
		encodedBytes[489]=4;
		encodedBytes[490]=-54;
		encodedBytes[491]=-70;
		encodedBytes[492]=119;
		encodedBytes[493]=-113;
		encodedBytes[494]=112;
		encodedBytes[495]=-96;
		encodedBytes[496]=-119;
		encodedBytes[497]=94;
		encodedBytes[498]=-48;
		encodedBytes[499]=88;
		encodedBytes[500]=25;
		encodedBytes[501]=78;
		encodedBytes[502]=-95;
		encodedBytes[503]=-10;
		encodedBytes[504]=-70;
		encodedBytes[505]=116;
		encodedBytes[506]=-102;
		encodedBytes[507]=-22;
		encodedBytes[508]=80;
		encodedBytes[509]=95;
		encodedBytes[510]=-128;
		encodedBytes[511]=112;
		encodedBytes[512]=-69;
		encodedBytes[513]=110;
		encodedBytes[514]=-128;
		encodedBytes[515]=40;
		encodedBytes[516]=100;
		encodedBytes[517]=126;
		encodedBytes[518]=-111;
		encodedBytes[519]=38;
		encodedBytes[520]=72;
		encodedBytes[521]=-92;
		encodedBytes[522]=-86;
		encodedBytes[523]=-38;
		encodedBytes[524]=61;
		encodedBytes[525]=47;
		encodedBytes[526]=-48;
		encodedBytes[527]=64;
		encodedBytes[528]=109;
		encodedBytes[529]=-66;
		encodedBytes[530]=112;
		encodedBytes[531]=-8;
		encodedBytes[533]=-82;
		encodedBytes[534]=-63;
		encodedBytes[535]=86;
		encodedBytes[536]=36;
		encodedBytes[537]=-46;
		encodedBytes[538]=122;
		encodedBytes[539]=55;
		encodedBytes[540]=81;
		encodedBytes[541]=-67;
		encodedBytes[542]=104;
		encodedBytes[543]=16;
		encodedBytes[544]=-34;
		encodedBytes[545]=-50;
		encodedBytes[546]=-31;
		encodedBytes[547]=-51;
		encodedBytes[548]=18;
		encodedBytes[549]=-35;
		encodedBytes[550]=-9;
		encodedBytes[551]=22;
		encodedBytes[552]=20;
		encodedBytes[553]=-60;
		encodedBytes[554]=10;
		encodedBytes[555]=7;
		encodedBytes[556]=4;
		encodedBytes[557]=-49;
		encodedBytes[558]=55;
		encodedBytes[559]=-90;
		encodedBytes[560]=118;
		encodedBytes[561]=30;
		encodedBytes[562]=16;
		encodedBytes[563]=-99;
		encodedBytes[564]=35;
		encodedBytes[565]=-114;
		encodedBytes[566]=97;
		encodedBytes[567]=-77;
		encodedBytes[568]=2;
		encodedBytes[569]=-108;
		encodedBytes[570]=-38;
		encodedBytes[571]=-105;
		encodedBytes[572]=52;
		encodedBytes[573]=93;
		encodedBytes[574]=64;
		encodedBytes[575]=-80;
		encodedBytes[576]=51;
		encodedBytes[577]=80;
		encodedBytes[578]=105;
		encodedBytes[579]=109;
		encodedBytes[580]=-78;
		encodedBytes[581]=-66;
		encodedBytes[582]=20;
		encodedBytes[583]=-26;
		encodedBytes[584]=-76;
		encodedBytes[585]=103;
		encodedBytes[586]=40;
		encodedBytes[587]=118;
		encodedBytes[588]=-28;
		encodedBytes[589]=111;
		encodedBytes[590]=-112;
		encodedBytes[591]=68;
		encodedBytes[592]=110;
		encodedBytes[593]=126;
		encodedBytes[594]=-67;
		encodedBytes[595]=-1;
		encodedBytes[596]=95;
		encodedBytes[597]=110;
		encodedBytes[598]=-127;
		encodedBytes[599]=22;
		encodedBytes[600]=47;
		encodedBytes[601]=84;
		encodedBytes[602]=-70;
		encodedBytes[603]=-54;
		encodedBytes[604]=-42;
		encodedBytes[605]=123;
		encodedBytes[606]=-96;
		encodedBytes[607]=80;
		encodedBytes[608]=-98;
		encodedBytes[609]=116;
		encodedBytes[610]=96;
		encodedBytes[611]=13;
		encodedBytes[612]=-47;
		encodedBytes[613]=-35;
		encodedBytes[614]=119;
		encodedBytes[615]=70;
		encodedBytes[616]=84;
		encodedBytes[617]=-121;
		encodedBytes[618]=-119;
		encodedBytes[619]=-65;
		encodedBytes[620]=68;
		encodedBytes[621]=15;
		encodedBytes[622]=-16;
		encodedBytes[623]=-24;
		encodedBytes[624]=-50;
		encodedBytes[625]=-34;
		encodedBytes[626]=93;
		encodedBytes[627]=24;
		encodedBytes[628]=-44;
		encodedBytes[629]=-50;
		encodedBytes[630]=33;
		encodedBytes[631]=118;
		encodedBytes[632]=75;
		encodedBytes[633]=-12;
		encodedBytes[634]=26;
		encodedBytes[635]=106;
		encodedBytes[636]=49;
		encodedBytes[637]=76;
		encodedBytes[639]=-16;
		encodedBytes[640]=-2;
		encodedBytes[641]=24;
		encodedBytes[643]=-83;
		encodedBytes[644]=113;
		encodedBytes[645]=61;
		encodedBytes[646]=-71;
		encodedBytes[647]=-90;
		encodedBytes[648]=-12;
		encodedBytes[649]=36;
		encodedBytes[650]=-111;
		encodedBytes[651]=103;
		encodedBytes[652]=36;
		encodedBytes[653]=-84;
		encodedBytes[654]=23;
		encodedBytes[655]=-67;
		encodedBytes[656]=46;
		encodedBytes[657]=62;
		encodedBytes[658]=-16;
		encodedBytes[659]=33;
		encodedBytes[660]=66;
		encodedBytes[661]=-82;
		encodedBytes[662]=68;
		encodedBytes[663]=-109;
		encodedBytes[664]=2;
		encodedBytes[665]=20;
		encodedBytes[666]=-6;
		encodedBytes[667]=-73;
		encodedBytes[668]=27;
		encodedBytes[669]=127;
		encodedBytes[670]=96;
		encodedBytes[671]=-105;
		encodedBytes[672]=19;
		encodedBytes[673]=20;
		encodedBytes[674]=-96;
		encodedBytes[675]=77;
		encodedBytes[676]=-110;
		encodedBytes[677]=8;
		encodedBytes[678]=-79;
		encodedBytes[679]=6;
		encodedBytes[680]=-111;
		encodedBytes[681]=-121;
		encodedBytes[682]=80;
		encodedBytes[683]=-57;
		encodedBytes[684]=-124;
		encodedBytes[685]=79;
		encodedBytes[686]=99;
		encodedBytes[687]=96;
		encodedBytes[688]=-114;
		encodedBytes[689]=-93;
		encodedBytes[690]=-35;
		encodedBytes[691]=-94;
		encodedBytes[692]=-30;
		encodedBytes[693]=14;
		encodedBytes[694]=-31;
		encodedBytes[695]=-26;
		encodedBytes[696]=68;
		encodedBytes[697]=-76;
		encodedBytes[698]=89;
		encodedBytes[699]=-22;
		encodedBytes[700]=-28;
		encodedBytes[701]=31;
		encodedBytes[702]=-64;
		encodedBytes[703]=48;
		encodedBytes[704]=1;
		encodedBytes[705]=-82;
		encodedBytes[706]=64;
		encodedBytes[707]=-24;
		encodedBytes[708]=-15;
		encodedBytes[709]=-51;
		encodedBytes[710]=-47;
		encodedBytes[711]=102;
		encodedBytes[712]=52;
		encodedBytes[713]=-106;
		encodedBytes[714]=106;
		encodedBytes[715]=39;
		encodedBytes[716]=97;
		encodedBytes[717]=-84;
		encodedBytes[718]=-86;
		encodedBytes[720]=-18;
		encodedBytes[721]=-2;
		encodedBytes[722]=-19;
		encodedBytes[723]=-67;
		encodedBytes[724]=2;
		encodedBytes[725]=-19;
		encodedBytes[726]=-60;
		encodedBytes[727]=-34;
		encodedBytes[728]=-28;
		encodedBytes[729]=-44;
		encodedBytes[730]=58;
		encodedBytes[731]=27;
		encodedBytes[732]=20;
		encodedBytes[733]=-65;
		encodedBytes[734]=39;
		encodedBytes[735]=-105;
		encodedBytes[736]=88;
		encodedBytes[737]=14;
		encodedBytes[738]=-32;
		encodedBytes[739]=-115;
		encodedBytes[740]=-17;
		encodedBytes[741]=-98;
		encodedBytes[742]=113;
		encodedBytes[743]=-61;
		encodedBytes[744]=17;
		encodedBytes[745]=-64;
		encodedBytes[746]=-54;
		encodedBytes[747]=-121;
		encodedBytes[748]=-60;
		encodedBytes[749]=81;
		encodedBytes[750]=112;
		encodedBytes[751]=-96;
		encodedBytes[752]=67;
		encodedBytes[753]=35;
		encodedBytes[754]=-106;
		encodedBytes[755]=93;
		encodedBytes[756]=-94;
		encodedBytes[757]=78;
		encodedBytes[758]=-56;
		encodedBytes[759]=-10;
		encodedBytes[760]=-124;
		encodedBytes[761]=119;
		encodedBytes[762]=89;
		encodedBytes[763]=22;
		encodedBytes[764]=-12;
		encodedBytes[765]=95;
		encodedBytes[766]=-128;
		encodedBytes[767]=-56;
		encodedBytes[768]=126;
		encodedBytes[769]=110;
		encodedBytes[770]=-116;
		encodedBytes[771]=45;
		encodedBytes[772]=125;
		encodedBytes[773]=-114;
		
		// Must complete before `initConstants` runs, which the static block ensures by calling
		// this method first.
		tableText=decodeString(encodedBytes);
	}
}
