/*
 * Keeps per-object state for a final SpriteManager subclass: integer positions, flags, counters,
 * short identifiers and references to Unit objects and to another instance of the same class.
 * Once, when the class is initialized, the static block runs initStaticState and then
 * initAuxTables, replaces contextHolder with a new SyncVector, and builds three jagged byte tables
 * stored in codeTableC, byteTable and codeTableB. Every table length, row slot, row length and
 * element is read from the static constants array, so that array must be filled before the block
 * first indexes it. The three tables fill their row slots in the same order, so one row number
 * selects matching rows across them, and only codeTableC has rows beyond the slot constants[172].
 */
package game10;

/**
 * Declared final, so nothing can extend it. Each instance inherits from SpriteManager and adds the
 * fields below, while the static fields and tables are shared by every instance.
 */
public final class AnimationState extends SpriteManager {
    /**
     * Reference to an ItemRef. It starts null, like every object field here that has no
     * initializer.
     */
    private ItemRef model;
    /**
     * Public and mutable, so any class in the program can read or change state, health and
     * hashValue directly.
     */
    public int state, health, hashValue;
    private int frameIndex, frameIndex2, frameIndex3;
    public boolean active;
    private int animSet;
    public int posX, posY;
    public int facing;
    private boolean closed, persistent;
    private int baseX, baseY;
    /**
     * The first of four Unit references. The other three are homeLevel, destination and
     * currentLevel. Only homeLevel and currentLevel are public, so other classes can reassign just
     * those two.
     */
    private Unit cachedLevel;
    public short spriteId;
    public short id;
    private short direction;
    /**
     * Set from the shared constants array each time an instance is built. Java runs field
     * initializers only after the SpriteManager constructor returns, so any code run from that
     * constructor sees index at its default of 0. Reading constants here depends on the array
     * having been filled during class initialization, which finishes before any instance exists.
     */
    public int index = constants[0];
    public Unit homeLevel;
    public boolean airborne, blocked;
    private Unit destination;
    public Unit currentLevel;
    /**
     * Holds another instance of this same class, so one object can point to another. It is null
     * until something assigns it.
     */
    private AnimationState leader;
    public boolean onGround, endReached, dead, finished;
    public int hitX, hitY;
    public int alignment;
    private int animStep;
    /**
     * Shared int array behind every number used in the static block and in the index initializer.
     * If it were still null when the block reads it, class initialization would fail with an
     * ExceptionInInitializerError, and the class could not be used afterwards.
     */
    private static int[] constants;
    private static int opaqueValue;
    private static String stringData;
    private int bitCount;
    private long bitCount2, elapsed;
    /**
     * Public and static, so one SyncVector is shared by all instances and can be replaced from
     * anywhere. The static block assigns it after both init calls, so anything stored here before
     * that point is overwritten.
     */
    public static SyncVector contextHolder;
    /**
     * Static, so this one long total is shared by all instances. The per-instance longs bitCount2
     * and elapsed are separate values for each object.
     */
    private static long bitTotal;
    public int posX2;
    public int posY2;
    public int accumulator;
    private byte tag;
    public int floorY;
    private boolean terminated;
    /**
     * Three jagged tables: each row is its own byte array with its own length, and any slot the
     * static block never assigns stays null. Readers must check for null or use only the row
     * numbers filled below.
     */
    private static byte[][] codeTableB, codeTableC, byteTable;
    public boolean bypass;
    /**
     * One static array of Animation shared by all instances. It has no initializer here, so it
     * stays null until some code assigns it.
     */
    public static Animation[] templates;
    private SyncVector bodySprite;
    private byte auxByte, auxByte2;
    /**
     * Static Zone reference shared across instances. It is not set in the static block.
     */
    private static Zone handle;
    private int attackCooldown;
    /**
     * A short holds only values from -32768 to 32767, so a larger int stored here through a cast
     * would wrap around.
     */
    public short columnWidth;
    static {
        // Runs before any table is built. The later steps index constants right away, so this
        // call, and initAuxTables after it, must come first; moving the table code above them
        // would read an array that may not be filled yet.
        initStaticState();
        initAuxTables();
        // Created only after both init calls, so whatever those calls left in contextHolder is
        // replaced by this fresh SyncVector.
        contextHolder = new SyncVector();
        // Row count for codeTableC. Every constants value used as a row slot below must fall in 0
        // up to this length minus one, including constants[173], which is also the length of the
        // other two tables. Otherwise the store throws ArrayIndexOutOfBoundsException and class
        // initialization fails.
        byte[][] tableC = new byte[constants[146]][];
        // Each row is built from constants entries cast to byte. The cast keeps only the low 8
        // bits, so an int such as 200 becomes -56, and 300 becomes 44. If two slot expressions
        // give the same number, the later assignment silently replaces the earlier row.
        tableC[constants[1]] = new byte[]{(byte) constants[12], (byte) constants[45], (byte) constants[17], (byte) constants[44]};
        // A new byte array of a given length is zero-filled, so this row holds constants[0] zeros
        // rather than any table values. A negative length would throw NegativeArraySizeException.
        tableC[constants[0]] = new byte[constants[0]];
        // Eight entries: four copies of one value followed by four copies of another. Row lengths
        // in this table vary from row to row, so readers must use each row's own length.
        tableC[constants[18]] = new byte[]{(byte) constants[18], (byte) constants[18], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12], (byte) constants[12], (byte) constants[12]};
        tableC[constants[12]] = new byte[]{(byte) constants[1], (byte) constants[0]};
        tableC[constants[45]] = new byte[]{(byte) constants[1], (byte) constants[0]};
        tableC[constants[17]] = new byte[]{(byte) constants[12], (byte) constants[45], (byte) constants[17]};
        tableC[constants[44]] = new byte[constants[0]];
        // Six entries in the pairwise form, with each of three values repeated twice. The same
        // content appears again at slot constants[49].
        tableC[constants[46]] = new byte[]{(byte) constants[12], (byte) constants[12], (byte) constants[45], (byte) constants[45], (byte) constants[17], (byte) constants[17]};
        tableC[constants[8]] = new byte[constants[0]];
        tableC[constants[16]] = new byte[]{(byte) constants[12], (byte) constants[45], (byte) constants[17]};
        tableC[constants[43]] = new byte[]{(byte) constants[1], (byte) constants[0], (byte) constants[18], (byte) constants[12], (byte) constants[45]};
        tableC[constants[140]] = new byte[]{(byte) constants[12], (byte) constants[45], (byte) constants[17]};
        tableC[constants[54]] = new byte[]{(byte) constants[45], (byte) constants[17], (byte) constants[44]};
        tableC[constants[111]] = new byte[constants[0]];
        tableC[constants[118]] = new byte[]{(byte) constants[1], (byte) constants[0]};
        tableC[constants[53]] = new byte[]{(byte) constants[1], (byte) constants[0]};
        tableC[constants[49]] = new byte[]{(byte) constants[12], (byte) constants[12], (byte) constants[45], (byte) constants[45], (byte) constants[17], (byte) constants[17]};
        tableC[constants[147]] = new byte[]{(byte) constants[1], (byte) constants[0], (byte) constants[18]};
        tableC[constants[148]] = new byte[]{(byte) constants[1], (byte) constants[0], (byte) constants[18]};
        // The only row in this table that starts from constants[17] and runs through four
        // consecutive values of the sequence 17, 44, 46, 8. The nearby rows start from
        // constants[1] or constants[12].
        tableC[constants[149]] = new byte[]{(byte) constants[17], (byte) constants[44], (byte) constants[46], (byte) constants[8]};
        tableC[constants[52]] = new byte[]{(byte) constants[1], (byte) constants[0], (byte) constants[18]};
        tableC[constants[150]] = new byte[]{(byte) constants[1], (byte) constants[0], (byte) constants[18]};
        tableC[constants[129]] = new byte[]{(byte) constants[1], (byte) constants[0], (byte) constants[18]};
        tableC[constants[151]] = new byte[]{(byte) constants[12], (byte) constants[45], (byte) constants[17], (byte) constants[44]};
        tableC[constants[47]] = new byte[]{(byte) constants[1], (byte) constants[0], (byte) constants[18]};
        tableC[constants[152]] = new byte[]{(byte) constants[1], (byte) constants[0], (byte) constants[18], (byte) constants[12]};
        tableC[constants[126]] = new byte[]{(byte) constants[1], (byte) constants[0], (byte) constants[18]};
        tableC[constants[153]] = new byte[]{(byte) constants[1], (byte) constants[0], (byte) constants[18]};
        tableC[constants[128]] = new byte[]{(byte) constants[1], (byte) constants[0], (byte) constants[18]};
        tableC[constants[154]] = new byte[]{(byte) constants[1], (byte) constants[0], (byte) constants[18]};
        // From here on, most rows are zero-filled, broken up by the paired-value rows that start
        // at slot constants[160].
        tableC[constants[98]] = new byte[constants[0]];
        tableC[constants[155]] = new byte[constants[0]];
        tableC[constants[156]] = new byte[constants[0]];
        tableC[constants[125]] = new byte[constants[0]];
        tableC[constants[157]] = new byte[]{(byte) constants[1], (byte) constants[0], (byte) constants[18]};
        tableC[constants[158]] = new byte[constants[0]];
        tableC[constants[159]] = new byte[constants[0]];
        // The paired block begins here. Each listed value appears twice in a row, with six entries
        // in this slot, ten in the next, and eight in each slot that follows it up to
        // constants[171].
        tableC[constants[160]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18]};
        // The longest row in codeTableC: five values, each written twice, for ten entries.
        tableC[constants[161]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12], (byte) constants[45], (byte) constants[45]};
        tableC[constants[162]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableC[constants[63]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableC[constants[163]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableC[constants[164]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableC[constants[165]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableC[constants[166]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableC[constants[167]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableC[constants[168]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableC[constants[169]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableC[constants[51]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableC[constants[170]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableC[constants[171]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        // Two-entry rows follow at slots constants[172] and constants[173]. Slot constants[173]
        // exists only in this table, because the other two tables are exactly constants[173] rows
        // long.
        tableC[constants[172]] = new byte[]{(byte) constants[1], (byte) constants[0]};
        tableC[constants[173]] = new byte[]{(byte) constants[1], (byte) constants[0]};
        // Every row from here to the end of the table is zero-filled with length constants[0].
        // None of these slots appear in byteTable or codeTableB.
        tableC[constants[174]] = new byte[constants[0]];
        tableC[constants[175]] = new byte[constants[0]];
        tableC[constants[176]] = new byte[constants[0]];
        tableC[constants[177]] = new byte[constants[0]];
        tableC[constants[178]] = new byte[constants[0]];
        tableC[constants[179]] = new byte[constants[0]];
        tableC[constants[144]] = new byte[constants[0]];
        tableC[constants[180]] = new byte[constants[0]];
        tableC[constants[181]] = new byte[constants[0]];
        tableC[constants[182]] = new byte[constants[0]];
        tableC[constants[183]] = new byte[constants[0]];
        tableC[constants[184]] = new byte[constants[0]];
        tableC[constants[185]] = new byte[constants[0]];
        tableC[constants[186]] = new byte[constants[0]];
        tableC[constants[187]] = new byte[constants[0]];
        tableC[constants[188]] = new byte[constants[0]];
        tableC[constants[189]] = new byte[constants[0]];
        tableC[constants[190]] = new byte[constants[0]];
        tableC[constants[191]] = new byte[constants[0]];
        tableC[constants[15]] = new byte[constants[0]];
        tableC[constants[192]] = new byte[constants[0]];
        tableC[constants[193]] = new byte[constants[0]];
        tableC[constants[194]] = new byte[constants[0]];
        tableC[constants[195]] = new byte[constants[0]];
        tableC[constants[196]] = new byte[constants[0]];
        tableC[constants[197]] = new byte[constants[0]];
        tableC[constants[60]] = new byte[constants[0]];
        tableC[constants[198]] = new byte[constants[0]];
        tableC[constants[62]] = new byte[constants[0]];
        tableC[constants[199]] = new byte[constants[0]];
        tableC[constants[97]] = new byte[constants[0]];
        tableC[constants[96]] = new byte[constants[0]];
        tableC[constants[200]] = new byte[constants[0]];
        tableC[constants[65]] = new byte[constants[0]];
        tableC[constants[67]] = new byte[constants[0]];
        tableC[constants[66]] = new byte[constants[0]];
        tableC[constants[69]] = new byte[constants[0]];
        tableC[constants[70]] = new byte[constants[0]];
        tableC[constants[72]] = new byte[constants[0]];
        tableC[constants[100]] = new byte[constants[0]];
        tableC[constants[201]] = new byte[constants[0]];
        tableC[constants[202]] = new byte[constants[0]];
        tableC[constants[203]] = new byte[constants[0]];
        tableC[constants[204]] = new byte[constants[0]];
        tableC[constants[205]] = new byte[constants[0]];
        tableC[constants[13]] = new byte[constants[0]];
        tableC[constants[14]] = new byte[constants[0]];
        tableC[constants[9]] = new byte[constants[0]];
        tableC[constants[50]] = new byte[constants[0]];
        tableC[constants[206]] = new byte[constants[0]];
        tableC[constants[145]] = new byte[constants[0]];
        tableC[constants[106]] = new byte[constants[0]];
        // Stored only after every row is filled. Other threads wait for class initialization to
        // finish anyway, so none of them can see a partly built table.
        codeTableC = tableC;
        // Sized by constants[173], so its valid slots stop just below the slot where codeTableC
        // holds its last two-entry row.
        byte[][] tableE = new byte[constants[173]][];
        // Every row in this table except the last has the same eight-entry pairwise pattern. Each
        // is still a separate new array, so changing one row's bytes does not affect another.
        tableE[constants[1]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[0]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[18]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[12]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[45]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[17]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[44]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[46]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[8]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[16]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[43]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[140]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[54]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[111]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[118]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[53]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[49]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[147]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[148]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[149]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[52]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[150]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[129]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[151]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[47]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[152]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[126]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[153]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[128]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[154]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        // The rows continue in the same slot order as codeTableC, so slot constants[98] here
        // matches the zero-filled slot constants[98] there.
        tableE[constants[98]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[155]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[156]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[125]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[157]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[158]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[159]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[160]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[161]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[162]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[63]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[163]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[164]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[165]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[166]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[167]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[168]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[169]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[51]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[170]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableE[constants[171]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        // The final slot holds a zero-filled row of length constants[0], unlike the paired rows
        // above it.
        tableE[constants[172]] = new byte[constants[0]];
        // Becomes the shared byteTable. Slots that codeTableC fills but that are at or beyond this
        // table's length have no counterpart here.
        byteTable = tableE;
        // Same length as byteTable, and it fills the same slots in the same order. The contents
        // differ: this table mixes three kinds of rows.
        byte[][] tableF = new byte[constants[173]][];
        // A five-entry row in the order 17, 45, 12, 18, 0, which runs opposite to the ascending
        // runs used in codeTableC. The same content is repeated at slots constants[46],
        // constants[8], constants[16] and constants[140].
        tableF[constants[1]] = new byte[]{(byte) constants[17], (byte) constants[45], (byte) constants[12], (byte) constants[18], (byte) constants[0]};
        // Zero-filled with length constants[1]. It is not the same as the constants[0]-length rows
        // used elsewhere, so code reading these rows must rely on each row's own length.
        tableF[constants[0]] = new byte[constants[1]];
        tableF[constants[18]] = new byte[constants[1]];
        tableF[constants[12]] = new byte[constants[1]];
        tableF[constants[45]] = new byte[constants[1]];
        tableF[constants[17]] = new byte[constants[1]];
        tableF[constants[44]] = new byte[constants[1]];
        tableF[constants[46]] = new byte[]{(byte) constants[17], (byte) constants[45], (byte) constants[12], (byte) constants[18], (byte) constants[0]};
        tableF[constants[8]] = new byte[]{(byte) constants[17], (byte) constants[45], (byte) constants[12], (byte) constants[18], (byte) constants[0]};
        tableF[constants[16]] = new byte[]{(byte) constants[17], (byte) constants[45], (byte) constants[12], (byte) constants[18], (byte) constants[0]};
        tableF[constants[43]] = new byte[constants[1]];
        tableF[constants[140]] = new byte[]{(byte) constants[17], (byte) constants[45], (byte) constants[12], (byte) constants[18], (byte) constants[0]};
        tableF[constants[54]] = new byte[constants[1]];
        tableF[constants[111]] = new byte[constants[1]];
        tableF[constants[118]] = new byte[constants[1]];
        tableF[constants[53]] = new byte[constants[1]];
        tableF[constants[49]] = new byte[constants[1]];
        tableF[constants[147]] = new byte[constants[1]];
        tableF[constants[148]] = new byte[constants[1]];
        tableF[constants[149]] = new byte[constants[1]];
        tableF[constants[52]] = new byte[constants[1]];
        tableF[constants[150]] = new byte[constants[1]];
        tableF[constants[129]] = new byte[constants[1]];
        tableF[constants[151]] = new byte[constants[1]];
        tableF[constants[47]] = new byte[constants[1]];
        tableF[constants[152]] = new byte[constants[1]];
        tableF[constants[126]] = new byte[constants[1]];
        tableF[constants[153]] = new byte[constants[1]];
        tableF[constants[128]] = new byte[constants[1]];
        tableF[constants[154]] = new byte[constants[1]];
        tableF[constants[98]] = new byte[constants[1]];
        tableF[constants[155]] = new byte[constants[1]];
        tableF[constants[156]] = new byte[constants[1]];
        tableF[constants[125]] = new byte[constants[1]];
        tableF[constants[157]] = new byte[constants[1]];
        tableF[constants[158]] = new byte[constants[1]];
        tableF[constants[159]] = new byte[constants[1]];
        tableF[constants[160]] = new byte[constants[1]];
        tableF[constants[161]] = new byte[constants[1]];
        tableF[constants[162]] = new byte[constants[1]];
        tableF[constants[63]] = new byte[constants[1]];
        // From this slot through constants[171], rows switch to the same eight-entry pairwise
        // pattern that byteTable uses. The matching rows in both tables are separate arrays.
        tableF[constants[163]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableF[constants[164]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableF[constants[165]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableF[constants[166]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableF[constants[167]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableF[constants[168]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableF[constants[169]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableF[constants[51]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableF[constants[170]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        tableF[constants[171]] = new byte[]{(byte) constants[1], (byte) constants[1], (byte) constants[0], (byte) constants[0], (byte) constants[18], (byte) constants[18], (byte) constants[12], (byte) constants[12]};
        // The last slot matches byteTable: a zero-filled row of length constants[0].
        tableF[constants[172]] = new byte[constants[0]];
        // Stored as codeTableB last, which completes the static block. After this, all three
        // tables are in place before any other code can use the class.
        codeTableB = tableF;
    }

    /**
     * Public and static with no initializer, and the static block above never sets it, so it is
     * null until some code assigns it.
     */
    public static Unit defaultLevel;

}
