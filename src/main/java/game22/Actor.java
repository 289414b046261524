/*
 * Holds a mutable set of per-instance state fields on top of EntryList. When the class is first
 * initialized, it also builds three shared jagged byte tables: lookup, altTable and extraTable.
 * The static block runs initStatics and initConstants first, then creates the shared
 * defaultTexture, then fills each table in a local array and assigns the static field only after
 * that table is complete. Every table length, row index and row element comes from the private
 * static int pool constants, so the tables' shape depends entirely on what that pool holds. The
 * only instance field with an initializer, state, also reads that pool.
 */
package game22;

/**
 * Declared final, so nothing can subclass it and change how its fields start. Creating the first
 * Actor, or first touching one of its static members, triggers the static block at the end of the
 * class exactly once per class loader. Only after that block finishes can any instance field
 * initializer run.
 */
public final class Actor extends EntryList {

    /**
     * Static, so every Actor shares this one value. It has no initializer here and starts at the
     * long default of zero.
     */
    private static long baseTime;
    /**
     * Apart from state, none of the instance fields declared below has an initializer. A fresh
     * Actor therefore starts with every int, short, byte and long at zero, every boolean false,
     * and every reference null until other code sets them.
     */
    public int facing;
    public int style;
    public int kind;
    /**
     * Evaluated once per construction, after class initialization has finished, so it always reads
     * constants after initConstants has run. It reads the array entry at that moment, so if the
     * entry at index 0 is later reassigned inside the class, only actors created afterwards start
     * with the new value. A failure in the static block makes class initialization fail, so no
     * Actor can be constructed at all.
     */
    public int state = Actor.constants[0];
    public int homeX;
    public int velocityX;
    public boolean dirty;
    public int depth;
    public int health;
    public int maxHealth;
    public int posX;
    public int posY;
    private int animFrame;
    private int frame;
    public int cooldown;
    private int cooldown2;
    private boolean active;
    private boolean paused;
    public int hash;
    private int timer;
    public boolean grounded;
    public int phase;
    /**
     * Source of every table size, row index and row element built in the static block. The block
     * reads indices up to 206, so this array must hold at least 207 entries. Otherwise class
     * initialization ends in an ArrayIndexOutOfBoundsException wrapped in an
     * ExceptionInInitializerError. It is private and non-final, so its entries can only be changed
     * from inside this class.
     */
    private static int[] constants;
    private static int guardValue;
    public boolean busy;
    public boolean closed;
    public boolean visible;

    private SyncVector buffer;


    public Unit currentFrame;
    public Unit leftFrame;
    private int frameIndex;
    private int stepCount;
    private Actor parent;
    private NamedPair config;
    private boolean ended;
    public short spriteId;
    private Unit lockedTarget;
    private Unit aimTarget;
    public boolean aggressive;
    public boolean attacking;
    private int frameCount;
    private int pageIndex;

    private long lastHitTime;
    private long deadline;
    public short paletteId;
    public short layerId;
    private byte frameSet;
    private byte cmd;
    /**
     * Public, static and non-final, so all actors share one instance and any code can replace it.
     * The static block creates it once, after the constant pool is filled and before the tables
     * are built.
     */
    public static SyncVector defaultTexture;
    private byte bobPhase;
    private int blockSize;
    private short imageSlot;
    public static Unit defaultFrame;
    public boolean collidable;

    private static String label;
    private static Zone cachedEffect;


    public static Level2[] animations;

    /**
     * Jagged table built in the static block. Its outer length is constants[146], and some rows
     * are element lists while others are zero-filled. Any outer slot the block never assigns stays
     * null, so code that reads a row by an arbitrary index must handle null as well as an empty or
     * short row.
     */
    private static byte[][] lookup;
    /**
     * Outer length is constants[173]. Every assigned row except the last holds the same doubled
     * eight-element pattern, each as its own array.
     */
    private static byte[][] altTable;
    /**
     * Same outer length as altTable, since both are sized by constants[173], so any index in range
     * for one is in range for the other. Rows mix a five-element sequence, doubled eight-element
     * rows and zero-filled rows.
     */
    private static byte[][] extraTable;


    static {
        // Both init calls must stay ahead of the table code, because every statement after them
        // reads constants. A static array field starts as null, so reading it before it is set
        // would throw a NullPointerException during class initialization.
        initStatics();
        initConstants();
        // Created after the constant pool is ready and before any table. It is one shared instance
        // for every Actor, not one per object.
        Actor.defaultTexture = new SyncVector();
        // The outer length comes from constants[146], which must not be negative. Every index
        // assigned below must lie in the range 0 up to, but not including, that length, or class
        // initialization fails.
        final byte[][] lookup2 = new byte[Actor.constants[146]][];
        // Each element is an int from the pool narrowed to byte, which keeps only the low 8 bits.
        // For example, a pool value of 200 would be stored as -56 and 130 as -126. Code that needs
        // values above 127 back must mask with 0xFF.
        lookup2[Actor.constants[1]] = new byte[] { (byte) Actor.constants[12], (byte) Actor.constants[45], (byte) Actor.constants[17], (byte) Actor.constants[44] };
        // A row built with new byte[n] is zero-filled, with its length taken from constants[0]. It
        // is not a one-element row containing that value, and constants[0] must be zero or more or
        // the allocation throws NegativeArraySizeException.
        lookup2[Actor.constants[0]] = new byte[Actor.constants[0]];
        // Eight elements: the first four all hold constants[18] and the last four hold
        // constants[12]. So element i is constants[18] when i < 4 and constants[12] otherwise, and
        // i = 5 gives constants[12].
        lookup2[Actor.constants[18]] = new byte[] { (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        // This row and the next hold the same two values but are separate arrays. Writing into one
        // never changes the other.
        lookup2[Actor.constants[12]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[0] };
        lookup2[Actor.constants[45]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[0] };
        // If two index constants happen to hold the same value, the later assignment replaces the
        // earlier row and no error is raised. Keeping index values distinct is what keeps every
        // row reachable.
        lookup2[Actor.constants[17]] = new byte[] { (byte) Actor.constants[12], (byte) Actor.constants[45], (byte) Actor.constants[17] };
        lookup2[Actor.constants[44]] = new byte[Actor.constants[0]];
        // Each value appears twice in a row, so element i holds the value for position i / 2 in
        // the short list constants[12], [45], [17]. For example, i = 3 gives 3 / 2 = 1, which is
        // constants[45].
        lookup2[Actor.constants[46]] = new byte[] { (byte) Actor.constants[12], (byte) Actor.constants[12], (byte) Actor.constants[45], (byte) Actor.constants[45], (byte) Actor.constants[17], (byte) Actor.constants[17] };
        lookup2[Actor.constants[8]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[16]] = new byte[] { (byte) Actor.constants[12], (byte) Actor.constants[45], (byte) Actor.constants[17] };
        // Five elements that begin with the same constants[1], [0], [18] prefix used by many later
        // rows, followed by constants[12] and [45].
        lookup2[Actor.constants[43]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[45] };
        lookup2[Actor.constants[140]] = new byte[] { (byte) Actor.constants[12], (byte) Actor.constants[45], (byte) Actor.constants[17] };
        lookup2[Actor.constants[54]] = new byte[] { (byte) Actor.constants[45], (byte) Actor.constants[17], (byte) Actor.constants[44] };
        lookup2[Actor.constants[111]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[118]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[0] };
        lookup2[Actor.constants[53]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[0] };
        lookup2[Actor.constants[49]] = new byte[] { (byte) Actor.constants[12], (byte) Actor.constants[12], (byte) Actor.constants[45], (byte) Actor.constants[45], (byte) Actor.constants[17], (byte) Actor.constants[17] };
        // This three-element list, constants[1], [0], [18], recurs at many indices below. Each
        // occurrence is still a fresh array, so changing one row never affects another.
        lookup2[Actor.constants[147]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[18] };
        lookup2[Actor.constants[148]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[18] };
        // Unlike its neighbours, this row starts at constants[17] and runs through [44], [46] and
        // [8].
        lookup2[Actor.constants[149]] = new byte[] { (byte) Actor.constants[17], (byte) Actor.constants[44], (byte) Actor.constants[46], (byte) Actor.constants[8] };
        lookup2[Actor.constants[52]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[18] };
        lookup2[Actor.constants[150]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[18] };
        lookup2[Actor.constants[129]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[18] };
        lookup2[Actor.constants[151]] = new byte[] { (byte) Actor.constants[12], (byte) Actor.constants[45], (byte) Actor.constants[17], (byte) Actor.constants[44] };
        lookup2[Actor.constants[47]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[18] };
        // Four elements: the common three-element prefix extended by constants[12].
        lookup2[Actor.constants[152]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[12] };
        lookup2[Actor.constants[126]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[18] };
        lookup2[Actor.constants[153]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[18] };
        lookup2[Actor.constants[128]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[18] };
        lookup2[Actor.constants[154]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[18] };
        // Another zero-filled row of length constants[0]. These rows are kept distinct from null
        // slots, so a reader gets an array back instead of a null.
        lookup2[Actor.constants[98]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[155]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[156]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[125]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[157]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[18] };
        lookup2[Actor.constants[158]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[159]] = new byte[Actor.constants[0]];
        // Doubled form of the three-element prefix. Six elements map through i / 2 to
        // constants[1], [0], [18], so i = 4 gives constants[18].
        lookup2[Actor.constants[160]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18] };
        // Ten elements doubling five values. For example, i = 9 gives 9 / 2 = 4, which is
        // constants[45].
        lookup2[Actor.constants[161]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12], (byte) Actor.constants[45], (byte) Actor.constants[45] };
        // Eight elements doubling constants[1], [0], [18], [12]. This same pattern repeats for
        // each index assigned from here through constants[171], and i = 7 gives 7 / 2 = 3, which
        // is constants[12].
        lookup2[Actor.constants[162]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        lookup2[Actor.constants[63]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        lookup2[Actor.constants[163]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        lookup2[Actor.constants[164]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        lookup2[Actor.constants[165]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        lookup2[Actor.constants[166]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        lookup2[Actor.constants[167]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        lookup2[Actor.constants[168]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        lookup2[Actor.constants[169]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        lookup2[Actor.constants[51]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        lookup2[Actor.constants[170]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        lookup2[Actor.constants[171]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        // Two-element rows again. constants[173], used as an index on the next line, is also the
        // outer length of altTable and extraTable, so it must also be below constants[146] for
        // this table.
        lookup2[Actor.constants[172]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[0] };
        lookup2[Actor.constants[173]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[0] };
        // From here to the end of this table, every assigned row is zero-filled with length
        // constants[0]. Nothing beyond allocation happens for these indices.
        lookup2[Actor.constants[174]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[175]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[176]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[177]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[178]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[179]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[144]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[180]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[181]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[182]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[183]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[184]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[185]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[186]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[187]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[188]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[189]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[190]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[191]] = new byte[Actor.constants[0]];
        // Index constants[15] is a low pool index mixed into this run. Order here does not matter
        // unless two index constants hold the same value, in which case the later row wins.
        lookup2[Actor.constants[15]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[192]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[193]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[194]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[195]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[196]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[197]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[60]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[198]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[62]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[199]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[97]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[96]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[200]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[65]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[67]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[66]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[69]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[70]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[72]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[100]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[201]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[202]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[203]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[204]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[205]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[13]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[14]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[9]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[50]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[206]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[145]] = new byte[Actor.constants[0]];
        lookup2[Actor.constants[106]] = new byte[Actor.constants[0]];
        // The field receives the table only after every row is set. If any step above throws, the
        // field keeps its null default and class initialization fails as a whole.
        Actor.lookup = lookup2;
        // Outer length taken from constants[173], which must not be negative. Every altTable index
        // below must fall under this length.
        final byte[][] altTable2 = new byte[Actor.constants[173]][];
        // Eight elements doubling constants[1], [0], [18], [12]. Element i is the value at
        // position i / 2, so i = 2 gives constants[0]. Every row assigned through constants[171]
        // repeats this same pattern as its own array.
        altTable2[Actor.constants[1]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[0]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[18]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[12]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[45]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[17]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[44]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[46]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[8]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[16]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[43]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[140]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[54]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[111]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[118]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[53]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[49]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[147]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[148]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[149]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[52]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[150]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[129]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[151]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[47]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[152]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[126]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[153]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[128]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[154]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        // Same doubled pattern as every neighbouring row. The index values change along this run,
        // but the contents never do.
        altTable2[Actor.constants[98]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[155]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[156]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[125]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[157]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[158]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[159]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[160]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[161]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[162]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[63]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[163]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[164]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[165]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[166]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[167]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[168]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[169]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[51]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[170]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        altTable2[Actor.constants[171]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        // The final row is the one exception: it is zero-filled with length constants[0] instead
        // of carrying the doubled pattern.
        altTable2[Actor.constants[172]] = new byte[Actor.constants[0]];
        // Published in one step after all of its rows are built, like lookup before it.
        Actor.altTable = altTable2;
        // Sized by the same pool entry as altTable, so both tables always have equal outer length.
        final byte[][] extraTable2 = new byte[Actor.constants[173]][];
        // Five elements in the order constants[17], [45], [12], [18], [0]. The same sequence, each
        // time a new array, is also placed at indices constants[46], [8], [16] and [140].
        extraTable2[Actor.constants[1]] = new byte[] { (byte) Actor.constants[17], (byte) Actor.constants[45], (byte) Actor.constants[12], (byte) Actor.constants[18], (byte) Actor.constants[0] };
        // Zero-filled, but with length constants[1], not constants[0] as used for the zero rows in
        // lookup and altTable. Code that assumes all empty-looking rows share one length would be
        // wrong for this table.
        extraTable2[Actor.constants[0]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[18]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[12]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[45]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[17]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[44]] = new byte[Actor.constants[1]];
        // Repeats the five-element sequence. Where the rows around it use the constants[1]-length
        // zero fill, this index gets real values.
        extraTable2[Actor.constants[46]] = new byte[] { (byte) Actor.constants[17], (byte) Actor.constants[45], (byte) Actor.constants[12], (byte) Actor.constants[18], (byte) Actor.constants[0] };
        extraTable2[Actor.constants[8]] = new byte[] { (byte) Actor.constants[17], (byte) Actor.constants[45], (byte) Actor.constants[12], (byte) Actor.constants[18], (byte) Actor.constants[0] };
        extraTable2[Actor.constants[16]] = new byte[] { (byte) Actor.constants[17], (byte) Actor.constants[45], (byte) Actor.constants[12], (byte) Actor.constants[18], (byte) Actor.constants[0] };
        // Back to a zero-filled row of length constants[1]. This fill continues for each index
        // through constants[63], except where the five-element sequence appears.
        extraTable2[Actor.constants[43]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[140]] = new byte[] { (byte) Actor.constants[17], (byte) Actor.constants[45], (byte) Actor.constants[12], (byte) Actor.constants[18], (byte) Actor.constants[0] };
        extraTable2[Actor.constants[54]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[111]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[118]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[53]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[49]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[147]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[148]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[149]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[52]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[150]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[129]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[151]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[47]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[152]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[126]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[153]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[128]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[154]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[98]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[155]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[156]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[125]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[157]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[158]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[159]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[160]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[161]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[162]] = new byte[Actor.constants[1]];
        extraTable2[Actor.constants[63]] = new byte[Actor.constants[1]];
        // From here through constants[171], the rows switch to the same doubled eight-element
        // pattern used across altTable. For example, i = 6 gives 6 / 2 = 3, which is
        // constants[12].
        extraTable2[Actor.constants[163]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        extraTable2[Actor.constants[164]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        extraTable2[Actor.constants[165]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        extraTable2[Actor.constants[166]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        extraTable2[Actor.constants[167]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        extraTable2[Actor.constants[168]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        extraTable2[Actor.constants[169]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        extraTable2[Actor.constants[51]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        extraTable2[Actor.constants[170]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        extraTable2[Actor.constants[171]] = new byte[] { (byte) Actor.constants[1], (byte) Actor.constants[1], (byte) Actor.constants[0], (byte) Actor.constants[0], (byte) Actor.constants[18], (byte) Actor.constants[18], (byte) Actor.constants[12], (byte) Actor.constants[12] };
        // The last row is zero-filled with length constants[0], matching the final altTable row
        // instead of the constants[1]-length zero rows earlier in this table.
        extraTable2[Actor.constants[172]] = new byte[Actor.constants[0]];
        // Last assignment of the static block. Once it completes, lookup, altTable, extraTable and
        // defaultTexture are all set, and Actor instances can be created.
        Actor.extraTable = extraTable2;
    }
}
