/*
 * Declares a final EntityManager subclass that has mutable per-instance fields (coordinates,
 * counters, flags, Unit references) and builds three static arrays of byte arrays once, when the
 * class loads. The static block first calls initConstants and initTables, then creates
 * cipherBuffer, then fills codeTables, codeTablesAlt and constTableXor one row at a time. No
 * index, array length or byte value in those tables is written as a literal; each is read from
 * constTable. The whole build therefore needs constTable to be populated and long enough at that
 * moment. All three tables assign their first 52 rows with the same index expressions in the same
 * order, so rows at matching positions line up across them.
 */
package game20;

/**
 * Marked final, so it cannot be extended. It declares no constructor, so Java supplies a
 * no-argument one, and that constructor runs the field initializers such as the one for direction.
 */
public final class Actor extends EntityManager {
    /**
     * Supplies every index, length and byte value used by the static block, and also the default
     * direction. The block reads entries up to index 206, so the array must be non-null and hold
     * at least 207 entries before the first table line runs. If it does not, class loading fails
     * with an ExceptionInInitializerError that wraps a NullPointerException or
     * ArrayIndexOutOfBoundsException, and each later use of Actor then fails with
     * NoClassDefFoundError.
     */
    private static int[] constTable;
    private Actor owner2;
    private ItemDef owner;
    private int counter;
    private GuardedVector buffer;
    /**
     * Public and non-final, like the other coordinate and count fields below, so any class can
     * write them directly. Each starts at 0 because none has an initializer.
     */
    public int health;
    public int originX;
    public int posX;
    public int posY;
    public int baseY;

    private int total;
    public int amount;
    public int kind;
    public int state;

    /**
     * Stored as bytes, so these three only hold -128 to 127. Adding 1 to 127 and storing the
     * result back wraps it to -128.
     */
    private byte subStep;
    private byte animStep;
    private byte stage;
    private int countdown;
    /**
     * Boolean flags start false in each new instance, because none has an initializer.
     */
    public boolean dead;
    public boolean active;
    public boolean animated;
    public boolean attacking;
    public boolean falling;
    private boolean climbing;
    private boolean bounceLeft;
    private boolean bounceRight;
    /**
     * Shorts hold -32768 to 32767. A result stored back past that range wraps; for example, 32767
     * + 1 cast to short gives -32768.
     */
    public short angle;
    public short phase;
    public int width;
    /**
     * Unit references start as null in each new instance, so code reading them must check for null
     * before use.
     */
    public Unit target;
    public Unit chaseTarget;
    private Unit anchor;
    private Unit dropTarget;
    /**
     * Set per instance from constTable[0] when an Actor is created. Static initialization finishes
     * before any constructor runs, so the value read is whatever constTable holds after the static
     * block. The same entry also serves below as a row index and as the length of many rows, so
     * changing it shifts all of those uses at once.
     */
    public int direction = constTable[0];
    public short frameOffset;
    public boolean blocked;
    private int frameIndex;
    private short heading;
    /**
     * Static, so every Actor shares one reference, and setting it through one instance changes
     * what all the others see.
     */
    public static Unit cache;
    /**
     * Longs, so these two can count past the int limit of 2147483647 without wrapping.
     */
    private long elapsed;
    private int cooldown;
    private long idleStart;
    public int maxCount;
    public boolean ready;
    public int rowIndex;
    private int pathIndex;
    /**
     * Static array shared by all instances. It stays null until something assigns it.
     */
    public static SpriteData2[] spriteTypes;
    private int animFrame;
    private int animIndex;
    private int animFrameIndex;
    public int itemIndex;
    public int queueIndex;
    public boolean finished;

    /**
     * Created in the static block only after initConstants and initTables return, so it is still
     * null while those two calls run.
     */
    public static GuardedVector cipherBuffer;
    private static Sprite cipherState;

    private static int marker;
    private static String decodedString;
    private static long seed;

    /**
     * Rows are indexed by constTable values. codeTables gets constTable[146] slots, while
     * codeTablesAlt and constTableXor both get constTable[173] slots.
     */
    private static byte[][] codeTables;
    private static byte[][] codeTablesAlt;
    private static byte[][] constTableXor;

    // Lookup tables built once when the class is loaded.
    static {

        // Both calls run before this block reads constTable, so whatever they prepare is in place
        // when the indices and lengths below are evaluated. Moving a table line above them would
        // read constTable earlier.
        initConstants();
        initTables();
        cipherBuffer = new GuardedVector();

        // Allocates constTable[146] slots, all null. A slot that no line below assigns stays null.
        // If two index entries hold the same value, the later line replaces the earlier row.
        // Readers therefore cannot assume that every slot is filled or that every line's row
        // survives. An index that is negative, or equal to or above constTable[146], throws during
        // class loading.
        codeTables = new byte[constTable[146]][];

        // Each element is an int narrowed by a (byte) cast, which keeps only the low 8 bits. A
        // constTable value of 200 becomes -56 and 256 becomes 0, while values from -128 to 127
        // pass unchanged. This four-element row takes the values of entries 12, 45, 17 and 44, in
        // that order.
        codeTables[constTable[1]] = new byte[]{(byte) constTable[12], (byte) constTable[45], (byte) constTable[17], (byte) constTable[44]};
        // new byte[n] yields n zero bytes, and a negative constTable[0] throws
        // NegativeArraySizeException at load time. Rows built this way carry no constTable values,
        // unlike rows built from element lists.
        codeTables[constTable[0]] = new byte[constTable[0]];
        // Eight elements: the value of entry 18 four times, then the value of entry 12 four times.
        codeTables[constTable[18]] = new byte[]{(byte) constTable[18], (byte) constTable[18], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12], (byte) constTable[12], (byte) constTable[12]};
        // The rows at constTable[12] and constTable[45] have the same two elements. Each new
        // byte[] is a separate array, though, so writing into one row leaves the other unchanged.
        codeTables[constTable[12]] = new byte[]{(byte) constTable[1], (byte) constTable[0]};
        codeTables[constTable[45]] = new byte[]{(byte) constTable[1], (byte) constTable[0]};
        // Three elements from entries 12, 45 and 17. The lines for constTable[16] and
        // constTable[140] build the same contents as independent arrays.
        codeTables[constTable[17]] = new byte[]{(byte) constTable[12], (byte) constTable[45], (byte) constTable[17]};
        codeTables[constTable[44]] = new byte[constTable[0]];
        // Six elements in which the values of entries 12, 45 and 17 each appear twice in a row.
        // The row at constTable[49] repeats this pattern.
        codeTables[constTable[46]] = new byte[]{(byte) constTable[12], (byte) constTable[12], (byte) constTable[45], (byte) constTable[45], (byte) constTable[17], (byte) constTable[17]};
        codeTables[constTable[8]] = new byte[constTable[0]];
        codeTables[constTable[16]] = new byte[]{(byte) constTable[12], (byte) constTable[45], (byte) constTable[17]};
        // Five elements from entries 1, 0, 18, 12 and 45, in that order.
        codeTables[constTable[43]] = new byte[]{(byte) constTable[1], (byte) constTable[0], (byte) constTable[18], (byte) constTable[12], (byte) constTable[45]};
        codeTables[constTable[140]] = new byte[]{(byte) constTable[12], (byte) constTable[45], (byte) constTable[17]};
        // Three elements from entries 45, 17 and 44, which are the last three elements of the row
        // at constTable[1].
        codeTables[constTable[54]] = new byte[]{(byte) constTable[45], (byte) constTable[17], (byte) constTable[44]};
        codeTables[constTable[111]] = new byte[constTable[0]];
        codeTables[constTable[118]] = new byte[]{(byte) constTable[1], (byte) constTable[0]};
        codeTables[constTable[53]] = new byte[]{(byte) constTable[1], (byte) constTable[0]};
        codeTables[constTable[49]] = new byte[]{(byte) constTable[12], (byte) constTable[12], (byte) constTable[45], (byte) constTable[45], (byte) constTable[17], (byte) constTable[17]};
        // From here through constTable[157], most rows built from element lists hold the three
        // values of entries 1, 0 and 18. The rows at constTable[149], constTable[151] and
        // constTable[152] differ and have four elements each.
        codeTables[constTable[147]] = new byte[]{(byte) constTable[1], (byte) constTable[0], (byte) constTable[18]};
        codeTables[constTable[148]] = new byte[]{(byte) constTable[1], (byte) constTable[0], (byte) constTable[18]};
        // Four elements from entries 17, 44, 46 and 8. No other row in the three tables uses
        // entries 46 or 8 as byte values.
        codeTables[constTable[149]] = new byte[]{(byte) constTable[17], (byte) constTable[44], (byte) constTable[46], (byte) constTable[8]};
        codeTables[constTable[52]] = new byte[]{(byte) constTable[1], (byte) constTable[0], (byte) constTable[18]};
        codeTables[constTable[150]] = new byte[]{(byte) constTable[1], (byte) constTable[0], (byte) constTable[18]};
        codeTables[constTable[129]] = new byte[]{(byte) constTable[1], (byte) constTable[0], (byte) constTable[18]};
        codeTables[constTable[151]] = new byte[]{(byte) constTable[12], (byte) constTable[45], (byte) constTable[17], (byte) constTable[44]};
        codeTables[constTable[47]] = new byte[]{(byte) constTable[1], (byte) constTable[0], (byte) constTable[18]};
        // Four elements: the usual three from entries 1, 0 and 18, followed by entry 12.
        codeTables[constTable[152]] = new byte[]{(byte) constTable[1], (byte) constTable[0], (byte) constTable[18], (byte) constTable[12]};
        codeTables[constTable[126]] = new byte[]{(byte) constTable[1], (byte) constTable[0], (byte) constTable[18]};
        codeTables[constTable[153]] = new byte[]{(byte) constTable[1], (byte) constTable[0], (byte) constTable[18]};
        codeTables[constTable[128]] = new byte[]{(byte) constTable[1], (byte) constTable[0], (byte) constTable[18]};
        codeTables[constTable[154]] = new byte[]{(byte) constTable[1], (byte) constTable[0], (byte) constTable[18]};
        // The rows at constTable[98], constTable[155], constTable[156] and constTable[125] are
        // each constTable[0] zero bytes, and each is its own array.
        codeTables[constTable[98]] = new byte[constTable[0]];
        codeTables[constTable[155]] = new byte[constTable[0]];
        codeTables[constTable[156]] = new byte[constTable[0]];
        codeTables[constTable[125]] = new byte[constTable[0]];
        codeTables[constTable[157]] = new byte[]{(byte) constTable[1], (byte) constTable[0], (byte) constTable[18]};
        codeTables[constTable[158]] = new byte[constTable[0]];
        codeTables[constTable[159]] = new byte[constTable[0]];
        // Six elements in which the values of entries 1, 0 and 18 each appear twice in a row. This
        // is the same doubling used at constTable[46], but with different entries.
        codeTables[constTable[160]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18]};
        // Ten elements: the doubled sequence extended through entries 12 and 45. It is the longest
        // row in all three tables.
        codeTables[constTable[161]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12], (byte) constTable[45], (byte) constTable[45]};
        // Eight elements: the doubled values of entries 1, 0, 18 and 12. The same contents are
        // built again, each as a separate array, at constTable[63], at constTable[163] through
        // constTable[169], at constTable[51], and at constTable[170] and constTable[171].
        codeTables[constTable[162]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTables[constTable[63]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTables[constTable[163]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTables[constTable[164]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTables[constTable[165]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTables[constTable[166]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTables[constTable[167]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTables[constTable[168]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTables[constTable[169]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTables[constTable[51]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTables[constTable[170]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTables[constTable[171]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTables[constTable[172]] = new byte[]{(byte) constTable[1], (byte) constTable[0]};
        // Index constTable[173] is also the length of codeTablesAlt and constTableXor. It must be
        // below constTable[146], or this line throws.
        codeTables[constTable[173]] = new byte[]{(byte) constTable[1], (byte) constTable[0]};
        // From here to the end of codeTables, every row is constTable[0] zero bytes. These rows
        // are built from index expressions that do not appear in the other two tables.
        codeTables[constTable[174]] = new byte[constTable[0]];
        codeTables[constTable[175]] = new byte[constTable[0]];
        codeTables[constTable[176]] = new byte[constTable[0]];
        codeTables[constTable[177]] = new byte[constTable[0]];
        codeTables[constTable[178]] = new byte[constTable[0]];
        codeTables[constTable[179]] = new byte[constTable[0]];
        codeTables[constTable[144]] = new byte[constTable[0]];
        codeTables[constTable[180]] = new byte[constTable[0]];
        codeTables[constTable[181]] = new byte[constTable[0]];
        codeTables[constTable[182]] = new byte[constTable[0]];
        codeTables[constTable[183]] = new byte[constTable[0]];
        codeTables[constTable[184]] = new byte[constTable[0]];
        codeTables[constTable[185]] = new byte[constTable[0]];
        codeTables[constTable[186]] = new byte[constTable[0]];
        codeTables[constTable[187]] = new byte[constTable[0]];
        codeTables[constTable[188]] = new byte[constTable[0]];
        codeTables[constTable[189]] = new byte[constTable[0]];
        codeTables[constTable[190]] = new byte[constTable[0]];
        codeTables[constTable[191]] = new byte[constTable[0]];
        codeTables[constTable[15]] = new byte[constTable[0]];
        codeTables[constTable[192]] = new byte[constTable[0]];
        codeTables[constTable[193]] = new byte[constTable[0]];
        codeTables[constTable[194]] = new byte[constTable[0]];
        codeTables[constTable[195]] = new byte[constTable[0]];
        codeTables[constTable[196]] = new byte[constTable[0]];
        codeTables[constTable[197]] = new byte[constTable[0]];
        codeTables[constTable[60]] = new byte[constTable[0]];
        codeTables[constTable[198]] = new byte[constTable[0]];
        codeTables[constTable[62]] = new byte[constTable[0]];
        codeTables[constTable[199]] = new byte[constTable[0]];
        codeTables[constTable[97]] = new byte[constTable[0]];
        codeTables[constTable[96]] = new byte[constTable[0]];
        codeTables[constTable[200]] = new byte[constTable[0]];
        codeTables[constTable[65]] = new byte[constTable[0]];
        codeTables[constTable[67]] = new byte[constTable[0]];
        codeTables[constTable[66]] = new byte[constTable[0]];
        codeTables[constTable[69]] = new byte[constTable[0]];
        codeTables[constTable[70]] = new byte[constTable[0]];
        codeTables[constTable[72]] = new byte[constTable[0]];
        codeTables[constTable[100]] = new byte[constTable[0]];
        codeTables[constTable[201]] = new byte[constTable[0]];
        codeTables[constTable[202]] = new byte[constTable[0]];
        codeTables[constTable[203]] = new byte[constTable[0]];
        codeTables[constTable[204]] = new byte[constTable[0]];
        codeTables[constTable[205]] = new byte[constTable[0]];
        // Entries 13, 14 and 9 are used as indices only here. Which slot a row lands in depends on
        // the value stored in constTable, not on where its line sits. Line order matters only when
        // two index values collide.
        codeTables[constTable[13]] = new byte[constTable[0]];
        codeTables[constTable[14]] = new byte[constTable[0]];
        codeTables[constTable[9]] = new byte[constTable[0]];
        codeTables[constTable[50]] = new byte[constTable[0]];
        codeTables[constTable[206]] = new byte[constTable[0]];
        codeTables[constTable[145]] = new byte[constTable[0]];
        // This is the last codeTables line, so its row wins if constTable[106] equals any earlier
        // index value in this table.
        codeTables[constTable[106]] = new byte[constTable[0]];
        // Sized by constTable[173]. Its 52 assignments use the same index expressions, in the same
        // order, as the first 52 codeTables lines, from constTable[1] to constTable[172]. Each row
        // here therefore lines up with the codeTables row at the same index.
        codeTablesAlt = new byte[constTable[173]][];
        // Every row in this table except the last has the same eight elements: the doubled values
        // of entries 1, 0, 18 and 12. Each row is its own array, so changing one row's bytes at
        // run time affects only that row.
        codeTablesAlt[constTable[1]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[0]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[18]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[12]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[45]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[17]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[44]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[46]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[8]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[16]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[43]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[140]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[54]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[111]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[118]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[53]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[49]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[147]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[148]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[149]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[52]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[150]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[129]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[151]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[47]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[152]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[126]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[153]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[128]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[154]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[98]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[155]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[156]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[125]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[157]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[158]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[159]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[160]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[161]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[162]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[63]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[163]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[164]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[165]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[166]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[167]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[168]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[169]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[51]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[170]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        codeTablesAlt[constTable[171]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        // The final row is constTable[0] zero bytes, unlike every other row in this table. Its
        // index, constTable[172], must be below constTable[173], or loading stops here.
        codeTablesAlt[constTable[172]] = new byte[constTable[0]];

        // Same length and index order as codeTablesAlt. Most of its filled rows are zero bytes of
        // length constTable[1], whereas the zero-filled rows in codeTables use constTable[0].
        constTableXor = new byte[constTable[173]][];
        // Five elements from entries 17, 45, 12, 18 and 0. This list appears only at
        // constTable[1], constTable[46], constTable[8], constTable[16] and constTable[140].
        constTableXor[constTable[1]] = new byte[]{(byte) constTable[17], (byte) constTable[45], (byte) constTable[12], (byte) constTable[18], (byte) constTable[0]};
        // The rows at constTable[0] through constTable[44] are each constTable[1] zero bytes.
        // Entry 1 is also this table's first row index, so that single entry sets both a slot and
        // a length.
        constTableXor[constTable[0]] = new byte[constTable[1]];
        constTableXor[constTable[18]] = new byte[constTable[1]];
        constTableXor[constTable[12]] = new byte[constTable[1]];
        constTableXor[constTable[45]] = new byte[constTable[1]];
        constTableXor[constTable[17]] = new byte[constTable[1]];
        constTableXor[constTable[44]] = new byte[constTable[1]];
        constTableXor[constTable[46]] = new byte[]{(byte) constTable[17], (byte) constTable[45], (byte) constTable[12], (byte) constTable[18], (byte) constTable[0]};
        constTableXor[constTable[8]] = new byte[]{(byte) constTable[17], (byte) constTable[45], (byte) constTable[12], (byte) constTable[18], (byte) constTable[0]};
        constTableXor[constTable[16]] = new byte[]{(byte) constTable[17], (byte) constTable[45], (byte) constTable[12], (byte) constTable[18], (byte) constTable[0]};
        // At constTable[43] this table holds zero bytes, while codeTables holds five values at the
        // same index.
        constTableXor[constTable[43]] = new byte[constTable[1]];
        constTableXor[constTable[140]] = new byte[]{(byte) constTable[17], (byte) constTable[45], (byte) constTable[12], (byte) constTable[18], (byte) constTable[0]};
        // Every row from constTable[54] through constTable[63], in this order, is constTable[1]
        // zero bytes.
        constTableXor[constTable[54]] = new byte[constTable[1]];
        constTableXor[constTable[111]] = new byte[constTable[1]];
        constTableXor[constTable[118]] = new byte[constTable[1]];
        constTableXor[constTable[53]] = new byte[constTable[1]];
        constTableXor[constTable[49]] = new byte[constTable[1]];
        constTableXor[constTable[147]] = new byte[constTable[1]];
        constTableXor[constTable[148]] = new byte[constTable[1]];
        constTableXor[constTable[149]] = new byte[constTable[1]];
        constTableXor[constTable[52]] = new byte[constTable[1]];
        constTableXor[constTable[150]] = new byte[constTable[1]];
        constTableXor[constTable[129]] = new byte[constTable[1]];
        constTableXor[constTable[151]] = new byte[constTable[1]];
        constTableXor[constTable[47]] = new byte[constTable[1]];
        constTableXor[constTable[152]] = new byte[constTable[1]];
        constTableXor[constTable[126]] = new byte[constTable[1]];
        constTableXor[constTable[153]] = new byte[constTable[1]];
        constTableXor[constTable[128]] = new byte[constTable[1]];
        constTableXor[constTable[154]] = new byte[constTable[1]];
        constTableXor[constTable[98]] = new byte[constTable[1]];
        constTableXor[constTable[155]] = new byte[constTable[1]];
        constTableXor[constTable[156]] = new byte[constTable[1]];
        constTableXor[constTable[125]] = new byte[constTable[1]];
        constTableXor[constTable[157]] = new byte[constTable[1]];
        constTableXor[constTable[158]] = new byte[constTable[1]];
        constTableXor[constTable[159]] = new byte[constTable[1]];
        constTableXor[constTable[160]] = new byte[constTable[1]];
        constTableXor[constTable[161]] = new byte[constTable[1]];
        constTableXor[constTable[162]] = new byte[constTable[1]];
        constTableXor[constTable[63]] = new byte[constTable[1]];
        // The rows at constTable[163] through constTable[171], including constTable[51], take the
        // doubled eight-element pattern. This matches the rows at the same indices in the other
        // two tables.
        constTableXor[constTable[163]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        constTableXor[constTable[164]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        constTableXor[constTable[165]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        constTableXor[constTable[166]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        constTableXor[constTable[167]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        constTableXor[constTable[168]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        constTableXor[constTable[169]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        constTableXor[constTable[51]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        constTableXor[constTable[170]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        constTableXor[constTable[171]] = new byte[]{(byte) constTable[1], (byte) constTable[1], (byte) constTable[0], (byte) constTable[0], (byte) constTable[18], (byte) constTable[18], (byte) constTable[12], (byte) constTable[12]};
        // As in codeTablesAlt, the last row is constTable[0] zero bytes. It is the only row in
        // this table whose length comes from constTable[0].
        constTableXor[constTable[172]] = new byte[constTable[0]];
    }
}
