package game5;

import javax.microedition.lcdui.Image;

/**
 * A monster on the map: it patrols around its home point, chases and attacks units, is hit, dies and falls,
 * and draws itself with its health bar, label and status marks. Brought from another copy of the program
 * (game18/Actor2, whose seven pieces are joined here; the same class stands in pieces in game4/Creature,
 * game7/Actor, game10/AnimationState, game19/Actor2, game20/Actor, game21/Actor, game22/Actor,
 * game23/Creature, unnamed/Creature2, and as single pieces in game/Actor and net/Monster). Its names are
 * those the game5 callers use (posX/posY, homeX/homeY, animType, group, health, codeCount, ...).
 */
public final class Sprite2 extends ItemLayer {

    public short codeLength;
    public int hiIndex;
    public int codeCount;
    private NamedPoint config;
    public int facing = constants[0];
    private int facingY;
    private int baseIndex;
    private int indexU;
    private int frameIndex;
    public int state;
    public int health;
    public Unit target;
    public Unit anchor;
    private Unit cell;
    private Sprite2 parent;
    private Unit goal;
    private int counter;
    public int posX;
    public int homeY;
    public int posY;
    private SyncVector children;
    private int delay;
    private byte animation;
    private byte effectKind;
    private byte verticalFlag;
    public int homeX;
    public short serial;
    public int animType;
    public short group;
    // the monster's level, which the world map compares with the player's (GameScreen2); no copy holds it
    public int level;
    private long timeMark;
    private long stateTime;
    private int cooldown;
    private int cooldown2;
    private short delayTimer;
    private int frame;
    public int boxWidth;
    public int boxHeight;
    public int hitX;
    public int hitY;
    public boolean active;
    private boolean reverseDir;
    public boolean fired;
    private boolean forwardDir;
    public boolean engaged;
    private boolean dead3;
    public boolean extraFlag;
    public boolean ceilingHit;
    public boolean chasing;
    public boolean dead2;
    public boolean dead;
    public boolean sparkling;
    public static SyncVector spawnMarkers;
    private static Sprite spawnMarker;
    public static SpriteSheet[] blockPool;
    public static Unit player;
    private static String decodedText;
    private static long fireDelay;
    private static int[] constants;
    private static int sentinel;
    private static byte[][] primaryPatterns;
    private static byte[][] secondaryPatterns;
    private static byte[][] tertiaryPatterns;


    // Builds the three pattern tables from the shared constant pool.
    static {
        // Runs before initConstants, so nothing it does can read the constants array.
        initDecodedText();
        // Must run before any line below that reads constants. Those reads would throw a
        // NullPointerException, and the class would fail to initialise.
        initConstants();
        spawnMarkers = new SyncVector();
        // The outer length comes from the pool. Every slot index used below, including those read
        // from constants[173] and higher, must be smaller than this length. Otherwise class
        // initialisation fails with an ArrayIndexOutOfBoundsException.
        byte[][] primary = new byte[constants[146]][];
        int slot = constants[1];
        // Each row's length is read from the pool on its own. The cell indices written into a row
        // must stay below that row's length, or the same out-of-bounds failure happens at class
        // load.
        byte[] row1 = new byte[constants[45]];
        // Pool values are narrowed with a byte cast. Any value outside the byte range would wrap
        // silently instead of failing.
        row1[constants[1]] = (byte) constants[12];
        row1[constants[0]] = (byte) constants[45];
        row1[constants[18]] = (byte) constants[17];
        row1[constants[12]] = (byte) constants[44];
        // A slot is filled only by an explicit assignment. Any index of primary that no line below
        // names stays null, and readers would need to handle that.
        primary[slot] = row1;
        // A row built with new byte[n] and given no cell writes holds n zero bytes, not null.
        primary[constants[0]] = new byte[constants[0]];
        int slot1 = constants[18];
        byte[] row2 = new byte[constants[8]];
        row2[constants[1]] = (byte) constants[18];
        row2[constants[0]] = (byte) constants[18];
        row2[constants[18]] = (byte) constants[18];
        row2[constants[12]] = (byte) constants[18];
        row2[constants[45]] = (byte) constants[12];
        row2[constants[17]] = (byte) constants[12];
        row2[constants[44]] = (byte) constants[12];
        row2[constants[46]] = (byte) constants[12];
        primary[slot1] = row2;
        int slot2 = constants[12];
        byte[] row3 = new byte[constants[18]];
        row3[constants[1]] = (byte) constants[1];
        row3[constants[0]] = (byte) constants[0];
        primary[slot2] = row3;
        int slot3 = constants[45];
        byte[] row4 = new byte[constants[18]];
        row4[constants[1]] = (byte) constants[1];
        row4[constants[0]] = (byte) constants[0];
        primary[slot3] = row4;
        int slot4 = constants[17];
        byte[] row5 = new byte[constants[12]];
        row5[constants[1]] = (byte) constants[12];
        row5[constants[0]] = (byte) constants[45];
        row5[constants[18]] = (byte) constants[17];
        primary[slot4] = row5;
        primary[constants[44]] = new byte[constants[0]];
        int slot5 = constants[46];
        byte[] row6 = new byte[constants[44]];
        row6[constants[1]] = (byte) constants[12];
        row6[constants[0]] = (byte) constants[12];
        row6[constants[18]] = (byte) constants[45];
        row6[constants[12]] = (byte) constants[45];
        row6[constants[45]] = (byte) constants[17];
        row6[constants[17]] = (byte) constants[17];
        primary[slot5] = row6;
        primary[constants[8]] = new byte[constants[0]];
        int slot6 = constants[16];
        byte[] row7 = new byte[constants[12]];
        row7[constants[1]] = (byte) constants[12];
        row7[constants[0]] = (byte) constants[45];
        row7[constants[18]] = (byte) constants[17];
        primary[slot6] = row7;
        int slot7 = constants[43];
        byte[] row8 = new byte[constants[17]];
        row8[constants[1]] = (byte) constants[1];
        row8[constants[0]] = (byte) constants[0];
        row8[constants[18]] = (byte) constants[18];
        row8[constants[12]] = (byte) constants[12];
        row8[constants[45]] = (byte) constants[45];
        primary[slot7] = row8;
        int slot8 = constants[140];
        byte[] row9 = new byte[constants[12]];
        row9[constants[1]] = (byte) constants[12];
        row9[constants[0]] = (byte) constants[45];
        row9[constants[18]] = (byte) constants[17];
        primary[slot8] = row9;
        int slot9 = constants[54];
        byte[] row10 = new byte[constants[12]];
        row10[constants[1]] = (byte) constants[45];
        row10[constants[0]] = (byte) constants[17];
        row10[constants[18]] = (byte) constants[44];
        primary[slot9] = row10;
        // Slots that only get a fresh default-valued row still receive an array, so lookups at
        // these indices never return null.
        primary[constants[111]] = new byte[constants[0]];
        int slot10 = constants[118];
        byte[] row11 = new byte[constants[18]];
        row11[constants[1]] = (byte) constants[1];
        row11[constants[0]] = (byte) constants[0];
        primary[slot10] = row11;
        int slot11 = constants[53];
        byte[] row12 = new byte[constants[18]];
        row12[constants[1]] = (byte) constants[1];
        row12[constants[0]] = (byte) constants[0];
        primary[slot11] = row12;
        int slot12 = constants[49];
        byte[] row13 = new byte[constants[44]];
        row13[constants[1]] = (byte) constants[12];
        row13[constants[0]] = (byte) constants[12];
        row13[constants[18]] = (byte) constants[45];
        row13[constants[12]] = (byte) constants[45];
        row13[constants[45]] = (byte) constants[17];
        row13[constants[17]] = (byte) constants[17];
        primary[slot12] = row13;
        int slot13 = constants[147];
        byte[] row14 = new byte[constants[12]];
        row14[constants[1]] = (byte) constants[1];
        row14[constants[0]] = (byte) constants[0];
        row14[constants[18]] = (byte) constants[18];
        primary[slot13] = row14;
        int slot14 = constants[148];
        byte[] row15 = new byte[constants[12]];
        row15[constants[1]] = (byte) constants[1];
        row15[constants[0]] = (byte) constants[0];
        row15[constants[18]] = (byte) constants[18];
        primary[slot14] = row15;
        int slot15 = constants[149];
        byte[] row16 = new byte[constants[45]];
        row16[constants[1]] = (byte) constants[17];
        row16[constants[0]] = (byte) constants[44];
        row16[constants[18]] = (byte) constants[46];
        row16[constants[12]] = (byte) constants[8];
        primary[slot15] = row16;
        int slot16 = constants[52];
        byte[] row17 = new byte[constants[12]];
        row17[constants[1]] = (byte) constants[1];
        row17[constants[0]] = (byte) constants[0];
        row17[constants[18]] = (byte) constants[18];
        primary[slot16] = row17;
        int slot17 = constants[150];
        byte[] row18 = new byte[constants[12]];
        row18[constants[1]] = (byte) constants[1];
        row18[constants[0]] = (byte) constants[0];
        row18[constants[18]] = (byte) constants[18];
        primary[slot17] = row18;
        int slot18 = constants[129];
        byte[] row19 = new byte[constants[12]];
        row19[constants[1]] = (byte) constants[1];
        row19[constants[0]] = (byte) constants[0];
        row19[constants[18]] = (byte) constants[18];
        primary[slot18] = row19;
        int slot19 = constants[151];
        byte[] row20 = new byte[constants[45]];
        row20[constants[1]] = (byte) constants[12];
        row20[constants[0]] = (byte) constants[45];
        row20[constants[18]] = (byte) constants[17];
        row20[constants[12]] = (byte) constants[44];
        primary[slot19] = row20;
        int slot20 = constants[47];
        byte[] row21 = new byte[constants[12]];
        row21[constants[1]] = (byte) constants[1];
        row21[constants[0]] = (byte) constants[0];
        row21[constants[18]] = (byte) constants[18];
        primary[slot20] = row21;
        int slot21 = constants[152];
        byte[] row22 = new byte[constants[45]];
        row22[constants[1]] = (byte) constants[1];
        row22[constants[0]] = (byte) constants[0];
        row22[constants[18]] = (byte) constants[18];
        row22[constants[12]] = (byte) constants[12];
        primary[slot21] = row22;
        int slot22 = constants[126];
        byte[] row23 = new byte[constants[12]];
        row23[constants[1]] = (byte) constants[1];
        row23[constants[0]] = (byte) constants[0];
        row23[constants[18]] = (byte) constants[18];
        primary[slot22] = row23;
        int slot23 = constants[153];
        byte[] row24 = new byte[constants[12]];
        row24[constants[1]] = (byte) constants[1];
        row24[constants[0]] = (byte) constants[0];
        row24[constants[18]] = (byte) constants[18];
        primary[slot23] = row24;
        int slot24 = constants[128];
        byte[] row25 = new byte[constants[12]];
        row25[constants[1]] = (byte) constants[1];
        row25[constants[0]] = (byte) constants[0];
        row25[constants[18]] = (byte) constants[18];
        primary[slot24] = row25;
        int slot25 = constants[154];
        byte[] row26 = new byte[constants[12]];
        row26[constants[1]] = (byte) constants[1];
        row26[constants[0]] = (byte) constants[0];
        row26[constants[18]] = (byte) constants[18];
        primary[slot25] = row26;
        // From here on, the slots that get no cell data are filled one line each. Each still gets
        // its own array rather than a shared one.
        primary[constants[98]] = new byte[constants[0]];
        primary[constants[155]] = new byte[constants[0]];
        primary[constants[156]] = new byte[constants[0]];
        primary[constants[125]] = new byte[constants[0]];
        int slot26 = constants[157];
        byte[] row27 = new byte[constants[12]];
        row27[constants[1]] = (byte) constants[1];
        row27[constants[0]] = (byte) constants[0];
        row27[constants[18]] = (byte) constants[18];
        primary[slot26] = row27;
        primary[constants[158]] = new byte[constants[0]];
        primary[constants[159]] = new byte[constants[0]];
        int slot27 = constants[160];
        byte[] row28 = new byte[constants[44]];
        // This row writes pool value 1 to two consecutive cells, then pool value 0 to the next
        // two, and so on. Every later row of length constants[8] in all three tables follows the
        // same pairing.
        row28[constants[1]] = (byte) constants[1];
        row28[constants[0]] = (byte) constants[1];
        row28[constants[18]] = (byte) constants[0];
        row28[constants[12]] = (byte) constants[0];
        row28[constants[45]] = (byte) constants[18];
        row28[constants[17]] = (byte) constants[18];
        primary[slot27] = row28;
        int slot28 = constants[161];
        // This row extends the paired layout of the row above by two more pairs, so its length
        // must cover index constants[16].
        byte[] row29 = new byte[constants[43]];
        row29[constants[1]] = (byte) constants[1];
        row29[constants[0]] = (byte) constants[1];
        row29[constants[18]] = (byte) constants[0];
        row29[constants[12]] = (byte) constants[0];
        row29[constants[45]] = (byte) constants[18];
        row29[constants[17]] = (byte) constants[18];
        row29[constants[44]] = (byte) constants[12];
        row29[constants[46]] = (byte) constants[12];
        row29[constants[8]] = (byte) constants[45];
        row29[constants[16]] = (byte) constants[45];
        primary[slot28] = row29;
        int slot29 = constants[162];
        byte[] row30 = new byte[constants[8]];
        row30[constants[1]] = (byte) constants[1];
        row30[constants[0]] = (byte) constants[1];
        row30[constants[18]] = (byte) constants[0];
        row30[constants[12]] = (byte) constants[0];
        row30[constants[45]] = (byte) constants[18];
        row30[constants[17]] = (byte) constants[18];
        row30[constants[44]] = (byte) constants[12];
        row30[constants[46]] = (byte) constants[12];
        primary[slot29] = row30;
        int slot30 = constants[63];
        byte[] row31 = new byte[constants[8]];
        row31[constants[1]] = (byte) constants[1];
        row31[constants[0]] = (byte) constants[1];
        row31[constants[18]] = (byte) constants[0];
        row31[constants[12]] = (byte) constants[0];
        row31[constants[45]] = (byte) constants[18];
        row31[constants[17]] = (byte) constants[18];
        row31[constants[44]] = (byte) constants[12];
        row31[constants[46]] = (byte) constants[12];
        primary[slot30] = row31;
        int slot31 = constants[163];
        byte[] row32 = new byte[constants[8]];
        row32[constants[1]] = (byte) constants[1];
        row32[constants[0]] = (byte) constants[1];
        row32[constants[18]] = (byte) constants[0];
        row32[constants[12]] = (byte) constants[0];
        row32[constants[45]] = (byte) constants[18];
        row32[constants[17]] = (byte) constants[18];
        row32[constants[44]] = (byte) constants[12];
        row32[constants[46]] = (byte) constants[12];
        primary[slot31] = row32;
        int slot32 = constants[164];
        byte[] row33 = new byte[constants[8]];
        row33[constants[1]] = (byte) constants[1];
        row33[constants[0]] = (byte) constants[1];
        row33[constants[18]] = (byte) constants[0];
        row33[constants[12]] = (byte) constants[0];
        row33[constants[45]] = (byte) constants[18];
        row33[constants[17]] = (byte) constants[18];
        row33[constants[44]] = (byte) constants[12];
        row33[constants[46]] = (byte) constants[12];
        primary[slot32] = row33;
        int slot33 = constants[165];
        byte[] row34 = new byte[constants[8]];
        row34[constants[1]] = (byte) constants[1];
        row34[constants[0]] = (byte) constants[1];
        row34[constants[18]] = (byte) constants[0];
        row34[constants[12]] = (byte) constants[0];
        row34[constants[45]] = (byte) constants[18];
        row34[constants[17]] = (byte) constants[18];
        row34[constants[44]] = (byte) constants[12];
        row34[constants[46]] = (byte) constants[12];
        primary[slot33] = row34;
        int slot34 = constants[166];
        byte[] row35 = new byte[constants[8]];
        row35[constants[1]] = (byte) constants[1];
        row35[constants[0]] = (byte) constants[1];
        row35[constants[18]] = (byte) constants[0];
        row35[constants[12]] = (byte) constants[0];
        row35[constants[45]] = (byte) constants[18];
        row35[constants[17]] = (byte) constants[18];
        row35[constants[44]] = (byte) constants[12];
        row35[constants[46]] = (byte) constants[12];
        primary[slot34] = row35;
        int slot35 = constants[167];
        byte[] row36 = new byte[constants[8]];
        row36[constants[1]] = (byte) constants[1];
        row36[constants[0]] = (byte) constants[1];
        row36[constants[18]] = (byte) constants[0];
        row36[constants[12]] = (byte) constants[0];
        row36[constants[45]] = (byte) constants[18];
        row36[constants[17]] = (byte) constants[18];
        row36[constants[44]] = (byte) constants[12];
        row36[constants[46]] = (byte) constants[12];
        primary[slot35] = row36;
        int slot36 = constants[168];
        byte[] row37 = new byte[constants[8]];
        row37[constants[1]] = (byte) constants[1];
        row37[constants[0]] = (byte) constants[1];
        row37[constants[18]] = (byte) constants[0];
        row37[constants[12]] = (byte) constants[0];
        row37[constants[45]] = (byte) constants[18];
        row37[constants[17]] = (byte) constants[18];
        row37[constants[44]] = (byte) constants[12];
        row37[constants[46]] = (byte) constants[12];
        primary[slot36] = row37;
        int slot37 = constants[169];
        byte[] row38 = new byte[constants[8]];
        row38[constants[1]] = (byte) constants[1];
        row38[constants[0]] = (byte) constants[1];
        row38[constants[18]] = (byte) constants[0];
        row38[constants[12]] = (byte) constants[0];
        row38[constants[45]] = (byte) constants[18];
        row38[constants[17]] = (byte) constants[18];
        row38[constants[44]] = (byte) constants[12];
        row38[constants[46]] = (byte) constants[12];
        primary[slot37] = row38;
        int slot38 = constants[51];
        byte[] row39 = new byte[constants[8]];
        row39[constants[1]] = (byte) constants[1];
        row39[constants[0]] = (byte) constants[1];
        row39[constants[18]] = (byte) constants[0];
        row39[constants[12]] = (byte) constants[0];
        row39[constants[45]] = (byte) constants[18];
        row39[constants[17]] = (byte) constants[18];
        row39[constants[44]] = (byte) constants[12];
        row39[constants[46]] = (byte) constants[12];
        primary[slot38] = row39;
        int slot39 = constants[170];
        byte[] row40 = new byte[constants[8]];
        row40[constants[1]] = (byte) constants[1];
        row40[constants[0]] = (byte) constants[1];
        row40[constants[18]] = (byte) constants[0];
        row40[constants[12]] = (byte) constants[0];
        row40[constants[45]] = (byte) constants[18];
        row40[constants[17]] = (byte) constants[18];
        row40[constants[44]] = (byte) constants[12];
        row40[constants[46]] = (byte) constants[12];
        primary[slot39] = row40;
        int slot40 = constants[171];
        byte[] row41 = new byte[constants[8]];
        row41[constants[1]] = (byte) constants[1];
        row41[constants[0]] = (byte) constants[1];
        row41[constants[18]] = (byte) constants[0];
        row41[constants[12]] = (byte) constants[0];
        row41[constants[45]] = (byte) constants[18];
        row41[constants[17]] = (byte) constants[18];
        row41[constants[44]] = (byte) constants[12];
        row41[constants[46]] = (byte) constants[12];
        primary[slot40] = row41;
        int slot41 = constants[172];
        byte[] row42 = new byte[constants[18]];
        row42[constants[1]] = (byte) constants[1];
        row42[constants[0]] = (byte) constants[0];
        primary[slot41] = row42;
        int slot42 = constants[173];
        byte[] row43 = new byte[constants[18]];
        row43[constants[1]] = (byte) constants[1];
        row43[constants[0]] = (byte) constants[0];
        primary[slot42] = row43;
        // A long run of default-valued rows. Their indices come from scattered pool blockPool, so
        // they are not contiguous in primary.
        primary[constants[174]] = new byte[constants[0]];
        primary[constants[175]] = new byte[constants[0]];
        primary[constants[176]] = new byte[constants[0]];
        primary[constants[177]] = new byte[constants[0]];
        primary[constants[178]] = new byte[constants[0]];
        primary[constants[179]] = new byte[constants[0]];
        primary[constants[144]] = new byte[constants[0]];
        primary[constants[180]] = new byte[constants[0]];
        primary[constants[181]] = new byte[constants[0]];
        primary[constants[182]] = new byte[constants[0]];
        primary[constants[183]] = new byte[constants[0]];
        primary[constants[184]] = new byte[constants[0]];
        primary[constants[185]] = new byte[constants[0]];
        primary[constants[186]] = new byte[constants[0]];
        primary[constants[187]] = new byte[constants[0]];
        primary[constants[188]] = new byte[constants[0]];
        primary[constants[189]] = new byte[constants[0]];
        primary[constants[190]] = new byte[constants[0]];
        primary[constants[191]] = new byte[constants[0]];
        primary[constants[15]] = new byte[constants[0]];
        primary[constants[192]] = new byte[constants[0]];
        primary[constants[193]] = new byte[constants[0]];
        primary[constants[194]] = new byte[constants[0]];
        primary[constants[195]] = new byte[constants[0]];
        primary[constants[196]] = new byte[constants[0]];
        primary[constants[197]] = new byte[constants[0]];
        primary[constants[60]] = new byte[constants[0]];
        primary[constants[198]] = new byte[constants[0]];
        primary[constants[62]] = new byte[constants[0]];
        primary[constants[199]] = new byte[constants[0]];
        primary[constants[97]] = new byte[constants[0]];
        primary[constants[96]] = new byte[constants[0]];
        primary[constants[200]] = new byte[constants[0]];
        primary[constants[65]] = new byte[constants[0]];
        primary[constants[67]] = new byte[constants[0]];
        primary[constants[66]] = new byte[constants[0]];
        primary[constants[69]] = new byte[constants[0]];
        primary[constants[70]] = new byte[constants[0]];
        primary[constants[72]] = new byte[constants[0]];
        primary[constants[100]] = new byte[constants[0]];
        primary[constants[201]] = new byte[constants[0]];
        primary[constants[202]] = new byte[constants[0]];
        primary[constants[203]] = new byte[constants[0]];
        primary[constants[204]] = new byte[constants[0]];
        primary[constants[205]] = new byte[constants[0]];
        primary[constants[13]] = new byte[constants[0]];
        primary[constants[14]] = new byte[constants[0]];
        primary[constants[9]] = new byte[constants[0]];
        primary[constants[50]] = new byte[constants[0]];
        primary[constants[206]] = new byte[constants[0]];
        primary[constants[145]] = new byte[constants[0]];
        primary[constants[106]] = new byte[constants[0]];
        // Published only after every slot above has been assigned. A failure part-way leaves
        // primaryPatterns unset, because the field is written last.
        primaryPatterns = primary;
        // Sized by constants[173], the same entry used as a slot index in primary above. So
        // primary's length (constants[146]) has to be larger than this table's length.
        byte[][] secondary = new byte[constants[173]][];
        // Every row that secondary fills with data has the same length and contents as the paired
        // rows in primary. Each is still a separate array, so writing to one row changes no other
        // slot or table.
        int slot43 = constants[1];
        byte[] row45 = new byte[constants[8]];
        row45[constants[1]] = (byte) constants[1];
        row45[constants[0]] = (byte) constants[1];
        row45[constants[18]] = (byte) constants[0];
        row45[constants[12]] = (byte) constants[0];
        row45[constants[45]] = (byte) constants[18];
        row45[constants[17]] = (byte) constants[18];
        row45[constants[44]] = (byte) constants[12];
        row45[constants[46]] = (byte) constants[12];
        // Slot indices here come from the same pool blockPool, in the same order, as the slot
        // indices in primary. A given index lines up across the tables.
        secondary[slot43] = row45;
        int slot44 = constants[0];
        byte[] row46 = new byte[constants[8]];
        row46[constants[1]] = (byte) constants[1];
        row46[constants[0]] = (byte) constants[1];
        row46[constants[18]] = (byte) constants[0];
        row46[constants[12]] = (byte) constants[0];
        row46[constants[45]] = (byte) constants[18];
        row46[constants[17]] = (byte) constants[18];
        row46[constants[44]] = (byte) constants[12];
        row46[constants[46]] = (byte) constants[12];
        secondary[slot44] = row46;
        int slot45 = constants[18];
        byte[] row47 = new byte[constants[8]];
        row47[constants[1]] = (byte) constants[1];
        row47[constants[0]] = (byte) constants[1];
        row47[constants[18]] = (byte) constants[0];
        row47[constants[12]] = (byte) constants[0];
        row47[constants[45]] = (byte) constants[18];
        row47[constants[17]] = (byte) constants[18];
        row47[constants[44]] = (byte) constants[12];
        row47[constants[46]] = (byte) constants[12];
        secondary[slot45] = row47;
        int slot46 = constants[12];
        byte[] row48 = new byte[constants[8]];
        row48[constants[1]] = (byte) constants[1];
        row48[constants[0]] = (byte) constants[1];
        row48[constants[18]] = (byte) constants[0];
        row48[constants[12]] = (byte) constants[0];
        row48[constants[45]] = (byte) constants[18];
        row48[constants[17]] = (byte) constants[18];
        row48[constants[44]] = (byte) constants[12];
        row48[constants[46]] = (byte) constants[12];
        secondary[slot46] = row48;
        int slot47 = constants[45];
        byte[] row49 = new byte[constants[8]];
        row49[constants[1]] = (byte) constants[1];
        row49[constants[0]] = (byte) constants[1];
        row49[constants[18]] = (byte) constants[0];
        row49[constants[12]] = (byte) constants[0];
        row49[constants[45]] = (byte) constants[18];
        row49[constants[17]] = (byte) constants[18];
        row49[constants[44]] = (byte) constants[12];
        row49[constants[46]] = (byte) constants[12];
        secondary[slot47] = row49;
        int slot48 = constants[17];
        byte[] row50 = new byte[constants[8]];
        row50[constants[1]] = (byte) constants[1];
        row50[constants[0]] = (byte) constants[1];
        row50[constants[18]] = (byte) constants[0];
        row50[constants[12]] = (byte) constants[0];
        row50[constants[45]] = (byte) constants[18];
        row50[constants[17]] = (byte) constants[18];
        row50[constants[44]] = (byte) constants[12];
        row50[constants[46]] = (byte) constants[12];
        secondary[slot48] = row50;
        int slot49 = constants[44];
        byte[] row51 = new byte[constants[8]];
        row51[constants[1]] = (byte) constants[1];
        row51[constants[0]] = (byte) constants[1];
        row51[constants[18]] = (byte) constants[0];
        row51[constants[12]] = (byte) constants[0];
        row51[constants[45]] = (byte) constants[18];
        row51[constants[17]] = (byte) constants[18];
        row51[constants[44]] = (byte) constants[12];
        row51[constants[46]] = (byte) constants[12];
        secondary[slot49] = row51;
        int slot50 = constants[46];
        byte[] row52 = new byte[constants[8]];
        row52[constants[1]] = (byte) constants[1];
        row52[constants[0]] = (byte) constants[1];
        row52[constants[18]] = (byte) constants[0];
        row52[constants[12]] = (byte) constants[0];
        row52[constants[45]] = (byte) constants[18];
        row52[constants[17]] = (byte) constants[18];
        row52[constants[44]] = (byte) constants[12];
        row52[constants[46]] = (byte) constants[12];
        secondary[slot50] = row52;
        int slot51 = constants[8];
        byte[] row53 = new byte[constants[8]];
        row53[constants[1]] = (byte) constants[1];
        row53[constants[0]] = (byte) constants[1];
        row53[constants[18]] = (byte) constants[0];
        row53[constants[12]] = (byte) constants[0];
        row53[constants[45]] = (byte) constants[18];
        row53[constants[17]] = (byte) constants[18];
        row53[constants[44]] = (byte) constants[12];
        row53[constants[46]] = (byte) constants[12];
        secondary[slot51] = row53;
        int slot52 = constants[16];
        byte[] row54 = new byte[constants[8]];
        row54[constants[1]] = (byte) constants[1];
        row54[constants[0]] = (byte) constants[1];
        row54[constants[18]] = (byte) constants[0];
        row54[constants[12]] = (byte) constants[0];
        row54[constants[45]] = (byte) constants[18];
        row54[constants[17]] = (byte) constants[18];
        row54[constants[44]] = (byte) constants[12];
        row54[constants[46]] = (byte) constants[12];
        secondary[slot52] = row54;
        int slot53 = constants[43];
        byte[] row55 = new byte[constants[8]];
        row55[constants[1]] = (byte) constants[1];
        row55[constants[0]] = (byte) constants[1];
        row55[constants[18]] = (byte) constants[0];
        row55[constants[12]] = (byte) constants[0];
        row55[constants[45]] = (byte) constants[18];
        row55[constants[17]] = (byte) constants[18];
        row55[constants[44]] = (byte) constants[12];
        row55[constants[46]] = (byte) constants[12];
        secondary[slot53] = row55;
        int slot54 = constants[140];
        byte[] row56 = new byte[constants[8]];
        row56[constants[1]] = (byte) constants[1];
        row56[constants[0]] = (byte) constants[1];
        row56[constants[18]] = (byte) constants[0];
        row56[constants[12]] = (byte) constants[0];
        row56[constants[45]] = (byte) constants[18];
        row56[constants[17]] = (byte) constants[18];
        row56[constants[44]] = (byte) constants[12];
        row56[constants[46]] = (byte) constants[12];
        secondary[slot54] = row56;
        int slot55 = constants[54];
        byte[] row57 = new byte[constants[8]];
        row57[constants[1]] = (byte) constants[1];
        row57[constants[0]] = (byte) constants[1];
        row57[constants[18]] = (byte) constants[0];
        row57[constants[12]] = (byte) constants[0];
        row57[constants[45]] = (byte) constants[18];
        row57[constants[17]] = (byte) constants[18];
        row57[constants[44]] = (byte) constants[12];
        row57[constants[46]] = (byte) constants[12];
        secondary[slot55] = row57;
        int slot56 = constants[111];
        byte[] row58 = new byte[constants[8]];
        row58[constants[1]] = (byte) constants[1];
        row58[constants[0]] = (byte) constants[1];
        row58[constants[18]] = (byte) constants[0];
        row58[constants[12]] = (byte) constants[0];
        row58[constants[45]] = (byte) constants[18];
        row58[constants[17]] = (byte) constants[18];
        row58[constants[44]] = (byte) constants[12];
        row58[constants[46]] = (byte) constants[12];
        secondary[slot56] = row58;
        int slot57 = constants[118];
        byte[] row59 = new byte[constants[8]];
        row59[constants[1]] = (byte) constants[1];
        row59[constants[0]] = (byte) constants[1];
        row59[constants[18]] = (byte) constants[0];
        row59[constants[12]] = (byte) constants[0];
        row59[constants[45]] = (byte) constants[18];
        row59[constants[17]] = (byte) constants[18];
        row59[constants[44]] = (byte) constants[12];
        row59[constants[46]] = (byte) constants[12];
        secondary[slot57] = row59;
        int slot58 = constants[53];
        byte[] row60 = new byte[constants[8]];
        row60[constants[1]] = (byte) constants[1];
        row60[constants[0]] = (byte) constants[1];
        row60[constants[18]] = (byte) constants[0];
        row60[constants[12]] = (byte) constants[0];
        row60[constants[45]] = (byte) constants[18];
        row60[constants[17]] = (byte) constants[18];
        row60[constants[44]] = (byte) constants[12];
        row60[constants[46]] = (byte) constants[12];
        secondary[slot58] = row60;
        int slot59 = constants[49];
        byte[] row61 = new byte[constants[8]];
        row61[constants[1]] = (byte) constants[1];
        row61[constants[0]] = (byte) constants[1];
        row61[constants[18]] = (byte) constants[0];
        row61[constants[12]] = (byte) constants[0];
        row61[constants[45]] = (byte) constants[18];
        row61[constants[17]] = (byte) constants[18];
        row61[constants[44]] = (byte) constants[12];
        row61[constants[46]] = (byte) constants[12];
        secondary[slot59] = row61;
        int slot60 = constants[147];
        byte[] row62 = new byte[constants[8]];
        row62[constants[1]] = (byte) constants[1];
        row62[constants[0]] = (byte) constants[1];
        row62[constants[18]] = (byte) constants[0];
        row62[constants[12]] = (byte) constants[0];
        row62[constants[45]] = (byte) constants[18];
        row62[constants[17]] = (byte) constants[18];
        row62[constants[44]] = (byte) constants[12];
        row62[constants[46]] = (byte) constants[12];
        secondary[slot60] = row62;
        int slot61 = constants[148];
        byte[] row63 = new byte[constants[8]];
        row63[constants[1]] = (byte) constants[1];
        row63[constants[0]] = (byte) constants[1];
        row63[constants[18]] = (byte) constants[0];
        row63[constants[12]] = (byte) constants[0];
        row63[constants[45]] = (byte) constants[18];
        row63[constants[17]] = (byte) constants[18];
        row63[constants[44]] = (byte) constants[12];
        row63[constants[46]] = (byte) constants[12];
        secondary[slot61] = row63;
        int slot62 = constants[149];
        byte[] row64 = new byte[constants[8]];
        row64[constants[1]] = (byte) constants[1];
        row64[constants[0]] = (byte) constants[1];
        row64[constants[18]] = (byte) constants[0];
        row64[constants[12]] = (byte) constants[0];
        row64[constants[45]] = (byte) constants[18];
        row64[constants[17]] = (byte) constants[18];
        row64[constants[44]] = (byte) constants[12];
        row64[constants[46]] = (byte) constants[12];
        secondary[slot62] = row64;
        int slot63 = constants[52];
        byte[] row65 = new byte[constants[8]];
        row65[constants[1]] = (byte) constants[1];
        row65[constants[0]] = (byte) constants[1];
        row65[constants[18]] = (byte) constants[0];
        row65[constants[12]] = (byte) constants[0];
        row65[constants[45]] = (byte) constants[18];
        row65[constants[17]] = (byte) constants[18];
        row65[constants[44]] = (byte) constants[12];
        row65[constants[46]] = (byte) constants[12];
        secondary[slot63] = row65;
        int slot64 = constants[150];
        byte[] row66 = new byte[constants[8]];
        row66[constants[1]] = (byte) constants[1];
        row66[constants[0]] = (byte) constants[1];
        row66[constants[18]] = (byte) constants[0];
        row66[constants[12]] = (byte) constants[0];
        row66[constants[45]] = (byte) constants[18];
        row66[constants[17]] = (byte) constants[18];
        row66[constants[44]] = (byte) constants[12];
        row66[constants[46]] = (byte) constants[12];
        secondary[slot64] = row66;
        int slot65 = constants[129];
        byte[] row67 = new byte[constants[8]];
        row67[constants[1]] = (byte) constants[1];
        row67[constants[0]] = (byte) constants[1];
        row67[constants[18]] = (byte) constants[0];
        row67[constants[12]] = (byte) constants[0];
        row67[constants[45]] = (byte) constants[18];
        row67[constants[17]] = (byte) constants[18];
        row67[constants[44]] = (byte) constants[12];
        row67[constants[46]] = (byte) constants[12];
        secondary[slot65] = row67;
        int slot66 = constants[151];
        byte[] row68 = new byte[constants[8]];
        row68[constants[1]] = (byte) constants[1];
        row68[constants[0]] = (byte) constants[1];
        row68[constants[18]] = (byte) constants[0];
        row68[constants[12]] = (byte) constants[0];
        row68[constants[45]] = (byte) constants[18];
        row68[constants[17]] = (byte) constants[18];
        row68[constants[44]] = (byte) constants[12];
        row68[constants[46]] = (byte) constants[12];
        secondary[slot66] = row68;
        int slot67 = constants[47];
        byte[] row69 = new byte[constants[8]];
        row69[constants[1]] = (byte) constants[1];
        row69[constants[0]] = (byte) constants[1];
        row69[constants[18]] = (byte) constants[0];
        row69[constants[12]] = (byte) constants[0];
        row69[constants[45]] = (byte) constants[18];
        row69[constants[17]] = (byte) constants[18];
        row69[constants[44]] = (byte) constants[12];
        row69[constants[46]] = (byte) constants[12];
        secondary[slot67] = row69;
        int slot68 = constants[152];
        byte[] row70 = new byte[constants[8]];
        row70[constants[1]] = (byte) constants[1];
        row70[constants[0]] = (byte) constants[1];
        row70[constants[18]] = (byte) constants[0];
        row70[constants[12]] = (byte) constants[0];
        row70[constants[45]] = (byte) constants[18];
        row70[constants[17]] = (byte) constants[18];
        row70[constants[44]] = (byte) constants[12];
        row70[constants[46]] = (byte) constants[12];
        secondary[slot68] = row70;
        int slot69 = constants[126];
        byte[] row71 = new byte[constants[8]];
        row71[constants[1]] = (byte) constants[1];
        row71[constants[0]] = (byte) constants[1];
        row71[constants[18]] = (byte) constants[0];
        row71[constants[12]] = (byte) constants[0];
        row71[constants[45]] = (byte) constants[18];
        row71[constants[17]] = (byte) constants[18];
        row71[constants[44]] = (byte) constants[12];
        row71[constants[46]] = (byte) constants[12];
        secondary[slot69] = row71;
        int slot70 = constants[153];
        byte[] row72 = new byte[constants[8]];
        row72[constants[1]] = (byte) constants[1];
        row72[constants[0]] = (byte) constants[1];
        row72[constants[18]] = (byte) constants[0];
        row72[constants[12]] = (byte) constants[0];
        row72[constants[45]] = (byte) constants[18];
        row72[constants[17]] = (byte) constants[18];
        row72[constants[44]] = (byte) constants[12];
        row72[constants[46]] = (byte) constants[12];
        secondary[slot70] = row72;
        int slot71 = constants[128];
        byte[] row73 = new byte[constants[8]];
        row73[constants[1]] = (byte) constants[1];
        row73[constants[0]] = (byte) constants[1];
        row73[constants[18]] = (byte) constants[0];
        row73[constants[12]] = (byte) constants[0];
        row73[constants[45]] = (byte) constants[18];
        row73[constants[17]] = (byte) constants[18];
        row73[constants[44]] = (byte) constants[12];
        row73[constants[46]] = (byte) constants[12];
        secondary[slot71] = row73;
        int slot72 = constants[154];
        byte[] row74 = new byte[constants[8]];
        row74[constants[1]] = (byte) constants[1];
        row74[constants[0]] = (byte) constants[1];
        row74[constants[18]] = (byte) constants[0];
        row74[constants[12]] = (byte) constants[0];
        row74[constants[45]] = (byte) constants[18];
        row74[constants[17]] = (byte) constants[18];
        row74[constants[44]] = (byte) constants[12];
        row74[constants[46]] = (byte) constants[12];
        secondary[slot72] = row74;
        int slot73 = constants[98];
        byte[] row75 = new byte[constants[8]];
        row75[constants[1]] = (byte) constants[1];
        row75[constants[0]] = (byte) constants[1];
        row75[constants[18]] = (byte) constants[0];
        row75[constants[12]] = (byte) constants[0];
        row75[constants[45]] = (byte) constants[18];
        row75[constants[17]] = (byte) constants[18];
        row75[constants[44]] = (byte) constants[12];
        row75[constants[46]] = (byte) constants[12];
        secondary[slot73] = row75;
        int slot74 = constants[155];
        byte[] row76 = new byte[constants[8]];
        row76[constants[1]] = (byte) constants[1];
        row76[constants[0]] = (byte) constants[1];
        row76[constants[18]] = (byte) constants[0];
        row76[constants[12]] = (byte) constants[0];
        row76[constants[45]] = (byte) constants[18];
        row76[constants[17]] = (byte) constants[18];
        row76[constants[44]] = (byte) constants[12];
        row76[constants[46]] = (byte) constants[12];
        secondary[slot74] = row76;
        int slot75 = constants[156];
        byte[] row77 = new byte[constants[8]];
        row77[constants[1]] = (byte) constants[1];
        row77[constants[0]] = (byte) constants[1];
        row77[constants[18]] = (byte) constants[0];
        row77[constants[12]] = (byte) constants[0];
        row77[constants[45]] = (byte) constants[18];
        row77[constants[17]] = (byte) constants[18];
        row77[constants[44]] = (byte) constants[12];
        row77[constants[46]] = (byte) constants[12];
        secondary[slot75] = row77;
        int slot76 = constants[125];
        byte[] row78 = new byte[constants[8]];
        row78[constants[1]] = (byte) constants[1];
        row78[constants[0]] = (byte) constants[1];
        row78[constants[18]] = (byte) constants[0];
        row78[constants[12]] = (byte) constants[0];
        row78[constants[45]] = (byte) constants[18];
        row78[constants[17]] = (byte) constants[18];
        row78[constants[44]] = (byte) constants[12];
        row78[constants[46]] = (byte) constants[12];
        secondary[slot76] = row78;
        int slot77 = constants[157];
        byte[] row79 = new byte[constants[8]];
        row79[constants[1]] = (byte) constants[1];
        row79[constants[0]] = (byte) constants[1];
        row79[constants[18]] = (byte) constants[0];
        row79[constants[12]] = (byte) constants[0];
        row79[constants[45]] = (byte) constants[18];
        row79[constants[17]] = (byte) constants[18];
        row79[constants[44]] = (byte) constants[12];
        row79[constants[46]] = (byte) constants[12];
        secondary[slot77] = row79;
        int slot78 = constants[158];
        byte[] row80 = new byte[constants[8]];
        row80[constants[1]] = (byte) constants[1];
        row80[constants[0]] = (byte) constants[1];
        row80[constants[18]] = (byte) constants[0];
        row80[constants[12]] = (byte) constants[0];
        row80[constants[45]] = (byte) constants[18];
        row80[constants[17]] = (byte) constants[18];
        row80[constants[44]] = (byte) constants[12];
        row80[constants[46]] = (byte) constants[12];
        secondary[slot78] = row80;
        int slot79 = constants[159];
        byte[] row81 = new byte[constants[8]];
        row81[constants[1]] = (byte) constants[1];
        row81[constants[0]] = (byte) constants[1];
        row81[constants[18]] = (byte) constants[0];
        row81[constants[12]] = (byte) constants[0];
        row81[constants[45]] = (byte) constants[18];
        row81[constants[17]] = (byte) constants[18];
        row81[constants[44]] = (byte) constants[12];
        row81[constants[46]] = (byte) constants[12];
        secondary[slot79] = row81;
        int slot80 = constants[160];
        byte[] row82 = new byte[constants[8]];
        row82[constants[1]] = (byte) constants[1];
        row82[constants[0]] = (byte) constants[1];
        row82[constants[18]] = (byte) constants[0];
        row82[constants[12]] = (byte) constants[0];
        row82[constants[45]] = (byte) constants[18];
        row82[constants[17]] = (byte) constants[18];
        row82[constants[44]] = (byte) constants[12];
        row82[constants[46]] = (byte) constants[12];
        secondary[slot80] = row82;
        int slot81 = constants[161];
        byte[] row83 = new byte[constants[8]];
        row83[constants[1]] = (byte) constants[1];
        row83[constants[0]] = (byte) constants[1];
        row83[constants[18]] = (byte) constants[0];
        row83[constants[12]] = (byte) constants[0];
        row83[constants[45]] = (byte) constants[18];
        row83[constants[17]] = (byte) constants[18];
        row83[constants[44]] = (byte) constants[12];
        row83[constants[46]] = (byte) constants[12];
        secondary[slot81] = row83;
        int slot82 = constants[162];
        byte[] row84 = new byte[constants[8]];
        row84[constants[1]] = (byte) constants[1];
        row84[constants[0]] = (byte) constants[1];
        row84[constants[18]] = (byte) constants[0];
        row84[constants[12]] = (byte) constants[0];
        row84[constants[45]] = (byte) constants[18];
        row84[constants[17]] = (byte) constants[18];
        row84[constants[44]] = (byte) constants[12];
        row84[constants[46]] = (byte) constants[12];
        secondary[slot82] = row84;
        int slot83 = constants[63];
        byte[] row85 = new byte[constants[8]];
        row85[constants[1]] = (byte) constants[1];
        row85[constants[0]] = (byte) constants[1];
        row85[constants[18]] = (byte) constants[0];
        row85[constants[12]] = (byte) constants[0];
        row85[constants[45]] = (byte) constants[18];
        row85[constants[17]] = (byte) constants[18];
        row85[constants[44]] = (byte) constants[12];
        row85[constants[46]] = (byte) constants[12];
        secondary[slot83] = row85;
        int slot84 = constants[163];
        byte[] row86 = new byte[constants[8]];
        row86[constants[1]] = (byte) constants[1];
        row86[constants[0]] = (byte) constants[1];
        row86[constants[18]] = (byte) constants[0];
        row86[constants[12]] = (byte) constants[0];
        row86[constants[45]] = (byte) constants[18];
        row86[constants[17]] = (byte) constants[18];
        row86[constants[44]] = (byte) constants[12];
        row86[constants[46]] = (byte) constants[12];
        secondary[slot84] = row86;
        int slot85 = constants[164];
        byte[] row87 = new byte[constants[8]];
        row87[constants[1]] = (byte) constants[1];
        row87[constants[0]] = (byte) constants[1];
        row87[constants[18]] = (byte) constants[0];
        row87[constants[12]] = (byte) constants[0];
        row87[constants[45]] = (byte) constants[18];
        row87[constants[17]] = (byte) constants[18];
        row87[constants[44]] = (byte) constants[12];
        row87[constants[46]] = (byte) constants[12];
        secondary[slot85] = row87;
        int slot86 = constants[165];
        byte[] row88 = new byte[constants[8]];
        row88[constants[1]] = (byte) constants[1];
        row88[constants[0]] = (byte) constants[1];
        row88[constants[18]] = (byte) constants[0];
        row88[constants[12]] = (byte) constants[0];
        row88[constants[45]] = (byte) constants[18];
        row88[constants[17]] = (byte) constants[18];
        row88[constants[44]] = (byte) constants[12];
        row88[constants[46]] = (byte) constants[12];
        secondary[slot86] = row88;
        int slot87 = constants[166];
        byte[] row89 = new byte[constants[8]];
        row89[constants[1]] = (byte) constants[1];
        row89[constants[0]] = (byte) constants[1];
        row89[constants[18]] = (byte) constants[0];
        row89[constants[12]] = (byte) constants[0];
        row89[constants[45]] = (byte) constants[18];
        row89[constants[17]] = (byte) constants[18];
        row89[constants[44]] = (byte) constants[12];
        row89[constants[46]] = (byte) constants[12];
        secondary[slot87] = row89;
        int slot88 = constants[167];
        byte[] row90 = new byte[constants[8]];
        row90[constants[1]] = (byte) constants[1];
        row90[constants[0]] = (byte) constants[1];
        row90[constants[18]] = (byte) constants[0];
        row90[constants[12]] = (byte) constants[0];
        row90[constants[45]] = (byte) constants[18];
        row90[constants[17]] = (byte) constants[18];
        row90[constants[44]] = (byte) constants[12];
        row90[constants[46]] = (byte) constants[12];
        secondary[slot88] = row90;
        int slot89 = constants[168];
        byte[] row91 = new byte[constants[8]];
        row91[constants[1]] = (byte) constants[1];
        row91[constants[0]] = (byte) constants[1];
        row91[constants[18]] = (byte) constants[0];
        row91[constants[12]] = (byte) constants[0];
        row91[constants[45]] = (byte) constants[18];
        row91[constants[17]] = (byte) constants[18];
        row91[constants[44]] = (byte) constants[12];
        row91[constants[46]] = (byte) constants[12];
        secondary[slot89] = row91;
        int slot90 = constants[169];
        byte[] row92 = new byte[constants[8]];
        row92[constants[1]] = (byte) constants[1];
        row92[constants[0]] = (byte) constants[1];
        row92[constants[18]] = (byte) constants[0];
        row92[constants[12]] = (byte) constants[0];
        row92[constants[45]] = (byte) constants[18];
        row92[constants[17]] = (byte) constants[18];
        row92[constants[44]] = (byte) constants[12];
        row92[constants[46]] = (byte) constants[12];
        secondary[slot90] = row92;
        int slot91 = constants[51];
        byte[] row93 = new byte[constants[8]];
        row93[constants[1]] = (byte) constants[1];
        row93[constants[0]] = (byte) constants[1];
        row93[constants[18]] = (byte) constants[0];
        row93[constants[12]] = (byte) constants[0];
        row93[constants[45]] = (byte) constants[18];
        row93[constants[17]] = (byte) constants[18];
        row93[constants[44]] = (byte) constants[12];
        row93[constants[46]] = (byte) constants[12];
        secondary[slot91] = row93;
        int slot92 = constants[170];
        byte[] row94 = new byte[constants[8]];
        row94[constants[1]] = (byte) constants[1];
        row94[constants[0]] = (byte) constants[1];
        row94[constants[18]] = (byte) constants[0];
        row94[constants[12]] = (byte) constants[0];
        row94[constants[45]] = (byte) constants[18];
        row94[constants[17]] = (byte) constants[18];
        row94[constants[44]] = (byte) constants[12];
        row94[constants[46]] = (byte) constants[12];
        secondary[slot92] = row94;
        int slot93 = constants[171];
        byte[] row95 = new byte[constants[8]];
        row95[constants[1]] = (byte) constants[1];
        row95[constants[0]] = (byte) constants[1];
        row95[constants[18]] = (byte) constants[0];
        row95[constants[12]] = (byte) constants[0];
        row95[constants[45]] = (byte) constants[18];
        row95[constants[17]] = (byte) constants[18];
        row95[constants[44]] = (byte) constants[12];
        row95[constants[46]] = (byte) constants[12];
        secondary[slot93] = row95;
        // The last slot of secondary gets a default-valued row instead of the paired layout. It
        // must be within the length read from constants[173].
        secondary[constants[172]] = new byte[constants[0]];
        // Published only once the table has been filled, the same as primaryPatterns.
        secondaryPatterns = secondary;
        // Same outer length as secondary, so the same slot index can be used in either table
        // without a separate bounds check.
        byte[][] tertiary = new byte[constants[173]][];
        int slot94 = constants[1];
        // The first row of tertiary has the same length and contents as the rows written at slots
        // constants[46], constants[8], constants[16] and constants[140] below.
        byte[] row97 = new byte[constants[17]];
        row97[constants[1]] = (byte) constants[17];
        row97[constants[0]] = (byte) constants[45];
        row97[constants[18]] = (byte) constants[12];
        row97[constants[12]] = (byte) constants[18];
        row97[constants[45]] = (byte) constants[0];
        tertiary[slot94] = row97;
        // These slots are sized from constants[1], not the constants[0] used for primary's
        // default-valued rows. Readers must not assume that a default-valued row has the same
        // length in every table.
        tertiary[constants[0]] = new byte[constants[1]];
        tertiary[constants[18]] = new byte[constants[1]];
        tertiary[constants[12]] = new byte[constants[1]];
        tertiary[constants[45]] = new byte[constants[1]];
        tertiary[constants[17]] = new byte[constants[1]];
        tertiary[constants[44]] = new byte[constants[1]];
        int slot95 = constants[46];
        byte[] row98 = new byte[constants[17]];
        row98[constants[1]] = (byte) constants[17];
        row98[constants[0]] = (byte) constants[45];
        row98[constants[18]] = (byte) constants[12];
        row98[constants[12]] = (byte) constants[18];
        row98[constants[45]] = (byte) constants[0];
        tertiary[slot95] = row98;
        int slot96 = constants[8];
        byte[] row99 = new byte[constants[17]];
        row99[constants[1]] = (byte) constants[17];
        row99[constants[0]] = (byte) constants[45];
        row99[constants[18]] = (byte) constants[12];
        row99[constants[12]] = (byte) constants[18];
        row99[constants[45]] = (byte) constants[0];
        tertiary[slot96] = row99;
        int slot97 = constants[16];
        byte[] row100 = new byte[constants[17]];
        row100[constants[1]] = (byte) constants[17];
        row100[constants[0]] = (byte) constants[45];
        row100[constants[18]] = (byte) constants[12];
        row100[constants[12]] = (byte) constants[18];
        row100[constants[45]] = (byte) constants[0];
        tertiary[slot97] = row100;
        tertiary[constants[43]] = new byte[constants[1]];
        int slot98 = constants[140];
        byte[] row101 = new byte[constants[17]];
        row101[constants[1]] = (byte) constants[17];
        row101[constants[0]] = (byte) constants[45];
        row101[constants[18]] = (byte) constants[12];
        row101[constants[12]] = (byte) constants[18];
        row101[constants[45]] = (byte) constants[0];
        tertiary[slot98] = row101;
        // Slots from here up to constants[63] get default-valued rows only. Code that reads cell
        // data should expect such rows here, even though secondary holds paired rows at the same
        // indices.
        tertiary[constants[54]] = new byte[constants[1]];
        tertiary[constants[111]] = new byte[constants[1]];
        tertiary[constants[118]] = new byte[constants[1]];
        tertiary[constants[53]] = new byte[constants[1]];
        tertiary[constants[49]] = new byte[constants[1]];
        tertiary[constants[147]] = new byte[constants[1]];
        tertiary[constants[148]] = new byte[constants[1]];
        tertiary[constants[149]] = new byte[constants[1]];
        tertiary[constants[52]] = new byte[constants[1]];
        tertiary[constants[150]] = new byte[constants[1]];
        tertiary[constants[129]] = new byte[constants[1]];
        tertiary[constants[151]] = new byte[constants[1]];
        tertiary[constants[47]] = new byte[constants[1]];
        tertiary[constants[152]] = new byte[constants[1]];
        tertiary[constants[126]] = new byte[constants[1]];
        tertiary[constants[153]] = new byte[constants[1]];
        tertiary[constants[128]] = new byte[constants[1]];
        tertiary[constants[154]] = new byte[constants[1]];
        tertiary[constants[98]] = new byte[constants[1]];
        tertiary[constants[155]] = new byte[constants[1]];
        tertiary[constants[156]] = new byte[constants[1]];
        tertiary[constants[125]] = new byte[constants[1]];
        tertiary[constants[157]] = new byte[constants[1]];
        tertiary[constants[158]] = new byte[constants[1]];
        tertiary[constants[159]] = new byte[constants[1]];
        tertiary[constants[160]] = new byte[constants[1]];
        tertiary[constants[161]] = new byte[constants[1]];
        tertiary[constants[162]] = new byte[constants[1]];
        tertiary[constants[63]] = new byte[constants[1]];
        // From this slot on, tertiary matches the paired rows in secondary at the same indices
        // again.
        int slot99 = constants[163];
        byte[] row102 = new byte[constants[8]];
        row102[constants[1]] = (byte) constants[1];
        row102[constants[0]] = (byte) constants[1];
        row102[constants[18]] = (byte) constants[0];
        row102[constants[12]] = (byte) constants[0];
        row102[constants[45]] = (byte) constants[18];
        row102[constants[17]] = (byte) constants[18];
        row102[constants[44]] = (byte) constants[12];
        row102[constants[46]] = (byte) constants[12];
        tertiary[slot99] = row102;
        int slot100 = constants[164];
        byte[] row103 = new byte[constants[8]];
        row103[constants[1]] = (byte) constants[1];
        row103[constants[0]] = (byte) constants[1];
        row103[constants[18]] = (byte) constants[0];
        row103[constants[12]] = (byte) constants[0];
        row103[constants[45]] = (byte) constants[18];
        row103[constants[17]] = (byte) constants[18];
        row103[constants[44]] = (byte) constants[12];
        row103[constants[46]] = (byte) constants[12];
        tertiary[slot100] = row103;
        int slot101 = constants[165];
        byte[] row104 = new byte[constants[8]];
        row104[constants[1]] = (byte) constants[1];
        row104[constants[0]] = (byte) constants[1];
        row104[constants[18]] = (byte) constants[0];
        row104[constants[12]] = (byte) constants[0];
        row104[constants[45]] = (byte) constants[18];
        row104[constants[17]] = (byte) constants[18];
        row104[constants[44]] = (byte) constants[12];
        row104[constants[46]] = (byte) constants[12];
        tertiary[slot101] = row104;
        int slot102 = constants[166];
        byte[] row105 = new byte[constants[8]];
        row105[constants[1]] = (byte) constants[1];
        row105[constants[0]] = (byte) constants[1];
        row105[constants[18]] = (byte) constants[0];
        row105[constants[12]] = (byte) constants[0];
        row105[constants[45]] = (byte) constants[18];
        row105[constants[17]] = (byte) constants[18];
        row105[constants[44]] = (byte) constants[12];
        row105[constants[46]] = (byte) constants[12];
        tertiary[slot102] = row105;
        int slot103 = constants[167];
        byte[] row106 = new byte[constants[8]];
        row106[constants[1]] = (byte) constants[1];
        row106[constants[0]] = (byte) constants[1];
        row106[constants[18]] = (byte) constants[0];
        row106[constants[12]] = (byte) constants[0];
        row106[constants[45]] = (byte) constants[18];
        row106[constants[17]] = (byte) constants[18];
        row106[constants[44]] = (byte) constants[12];
        row106[constants[46]] = (byte) constants[12];
        tertiary[slot103] = row106;
        int slot104 = constants[168];
        byte[] row107 = new byte[constants[8]];
        row107[constants[1]] = (byte) constants[1];
        row107[constants[0]] = (byte) constants[1];
        row107[constants[18]] = (byte) constants[0];
        row107[constants[12]] = (byte) constants[0];
        row107[constants[45]] = (byte) constants[18];
        row107[constants[17]] = (byte) constants[18];
        row107[constants[44]] = (byte) constants[12];
        row107[constants[46]] = (byte) constants[12];
        tertiary[slot104] = row107;
        int slot105 = constants[169];
        byte[] row108 = new byte[constants[8]];
        row108[constants[1]] = (byte) constants[1];
        row108[constants[0]] = (byte) constants[1];
        row108[constants[18]] = (byte) constants[0];
        row108[constants[12]] = (byte) constants[0];
        row108[constants[45]] = (byte) constants[18];
        row108[constants[17]] = (byte) constants[18];
        row108[constants[44]] = (byte) constants[12];
        row108[constants[46]] = (byte) constants[12];
        tertiary[slot105] = row108;
        int slot106 = constants[51];
        byte[] row109 = new byte[constants[8]];
        row109[constants[1]] = (byte) constants[1];
        row109[constants[0]] = (byte) constants[1];
        row109[constants[18]] = (byte) constants[0];
        row109[constants[12]] = (byte) constants[0];
        row109[constants[45]] = (byte) constants[18];
        row109[constants[17]] = (byte) constants[18];
        row109[constants[44]] = (byte) constants[12];
        row109[constants[46]] = (byte) constants[12];
        tertiary[slot106] = row109;
        int slot107 = constants[170];
        byte[] row110 = new byte[constants[8]];
        row110[constants[1]] = (byte) constants[1];
        row110[constants[0]] = (byte) constants[1];
        row110[constants[18]] = (byte) constants[0];
        row110[constants[12]] = (byte) constants[0];
        row110[constants[45]] = (byte) constants[18];
        row110[constants[17]] = (byte) constants[18];
        row110[constants[44]] = (byte) constants[12];
        row110[constants[46]] = (byte) constants[12];
        tertiary[slot107] = row110;
        int slot108 = constants[171];
        byte[] row111 = new byte[constants[8]];
        row111[constants[1]] = (byte) constants[1];
        row111[constants[0]] = (byte) constants[1];
        row111[constants[18]] = (byte) constants[0];
        row111[constants[12]] = (byte) constants[0];
        row111[constants[45]] = (byte) constants[18];
        row111[constants[17]] = (byte) constants[18];
        row111[constants[44]] = (byte) constants[12];
        row111[constants[46]] = (byte) constants[12];
        tertiary[slot108] = row111;
        // As in secondary, the last slot gets a default-valued row sized by constants[0].
        tertiary[constants[172]] = new byte[constants[0]];
        // Assigned last. Readers of any of the three tables only ever see fully built arrays once
        // class initialisation has completed.
        tertiaryPatterns = tertiary;
    }


    public Sprite2(short codeLength,
                  boolean active,
                  boolean dead,
                  boolean extraFlag,
                  boolean ceilingHit,
                  boolean chasing,
                  int animType,
                  int hiIndex,
                  int health,
                  int serial,
                  int codeCount,
                  short posX,
                  short posY,
                  byte state,
                  byte group,
                  boolean dead2,
                  boolean dead3) {
        this.facingY = constants[0];
        this.children = new SyncVector();
        this.timeMark = 0L;
        this.frameIndex = constants[1];
        this.fired = constants[0] != 0;
        this.engaged = constants[1] != 0;
        this.verticalFlag = (byte)constants[2];
        this.baseIndex = constants[1];
        this.active = active;
        this.dead = dead;
        this.extraFlag = extraFlag;
        this.ceilingHit = ceilingHit;
        this.chasing = chasing;
        this.hiIndex = hiIndex;
        this.codeLength = codeLength;
        this.animType = animType;
        this.health = health;
        this.serial = (short)serial;
        this.posX = posX;
        // The spawn point is kept in homeX and homeY as the anchor. Patrol bounds are homeX plus
        // or minus the entry's kind, and the return path steers back toward homeX and homeY.
        this.homeX = this.posX;
        this.posY = posY;
        this.homeY = this.posY;
        // Five index values ignore the state argument and always start in the state held at
        // constants[8]; every other index takes the state it was given.
        if ((animType != constants[3] && animType != constants[4] && animType != constants[5] && animType != constants[6] && animType != constants[7])) {
            this.state = state;
        } else {
            this.state = constants[8];
        }
        this.codeCount = codeCount;
        this.group = (short)group;
        this.dead2 = dead2;
        // For this one index a shared Sprite is placed above the spawn point and added to the
        // static spawnMarkers list, and the Sprite's static target is pointed at this actor. The static
        // spawnMarker is overwritten, so only the most recently built actor of this index stays linked.
        if (animType == constants[7]) {
            spawnMarker = new Sprite(this.homeX, this.homeY - constants[9]);
            spawnMarkers.addElement(spawnMarker);
            Sprite.nearest = this;
        }
        // The image array for a sprite entry is allocated once per index, and the request through
        // PacketSender is sent only the first time an actor of that index is built. Later actors
        // reuse the array even before it is filled.
        if (blockPool[animType].images == null) {
            blockPool[animType].images = new Image[constants[1]];
            PacketSender.getInstance().sendUnequip(animType);
        }
        // fireDelay is static, so each new actor rerolls one shared value for all actors.
        fireDelay = TrigTables.randomRange(constants[10], constants[11]);
        this.dead3 = dead3;
    }


    public final void setPath(final Unit cell) {
        // The condition compares a field with itself and is never true, so this block never runs
        // and has no effect on the method.
        if (Sprite2.sentinel != Sprite2.sentinel) {
            int copy = Sprite2.sentinel;
        }
        this.fired = (constants[0] != 0);
        this.cell = cell;
        this.delay = constants[1];
        this.indexU = constants[1];
        this.state = constants[12];
        if (this.animType == constants[19] || this.animType == constants[20]) {
            this.frameIndex = constants[1];
        }
        else if (this.animType == constants[3] || this.animType == constants[21] || this.animType == constants[6] || this.animType == constants[4]) {
            this.frameIndex = constants[44];
        }
        else if (this.animType == constants[107] || this.animType == constants[108] || this.animType == constants[109] || this.animType == constants[110]) {
            this.frameIndex = constants[18];
        }
        else if (this.animType == constants[5]) {
            this.frameIndex = constants[46];
        }
        else if (this.animType == constants[25] || this.animType == constants[27] || this.animType == constants[28] || this.animType == constants[30] || this.animType == constants[29]) {
            this.frameIndex = constants[12];
        }
        else if (this.animType == constants[26] || this.animType == constants[33] || this.animType == constants[41]) {
            this.frameIndex = constants[45];
        }
        else if (this.animType == constants[40] || this.animType == constants[3] || this.animType == constants[5] || this.animType == constants[21] || this.animType == constants[4] || this.animType == constants[42]) {
            // Some indexes listed here also appear in earlier branches, so those earlier branches
            // win and this call only serves indexes 40 and 42 of the table.
            this.frameIndex = this.resolveFrame(MainCanvas.frameCounter);
        }
        else {
            this.frameIndex = constants[1];
        }
        this.cooldown = constants[1];
    }


    private void updateMotion() {
        if (Sprite2.sentinel != Sprite2.sentinel) {
            int copy = Sprite2.sentinel;
        }
        // delay works as a two-step phase. At 0 the actor faces and moves toward the cell and
        // plays its animation. At the value in constants[0] it drifts back home and finishes when
        // it is close to the anchor.
        if (this.delay == 0) {
            final int posX = this.cell.posX;
            final int posY = this.cell.posY;
            this.cooldown = this.animation;
            if (Sprite2.blockPool[this.animType].variant > 0) {
                this.facing = ((this.posX >= posX) ? constants[1] : constants[0]);
            }
            if (this.dead2) {
                this.frameIndex += constants[0];
                // When the frame counter passes the end of the current palette row, the sequence
                // ends. The state changes, the leader and goal are cleared, and the phase resets.
                // Because the check comes before the read at the end of the block, that read uses
                // the reset index and never an index one past the row.
                if (this.frameIndex >= Sprite2.blockPool[this.animType].paletteData[this.cooldown].length) {
                    this.frameIndex = constants[1];
                    this.state = constants[18];
                    this.parent = null;
                    this.goal = null;
                    this.delay = constants[1];
                    this.indexU = constants[1];
                }
                // The effect is spawned only on one chosen frame of the sequence, so it fires once
                // per pass and not on every tick.
                if (this.frameIndex == Sprite2.blockPool[this.animType].paletteData[this.cooldown].length - constants[0]) {
                    if (this.effectKind == 0) {
                        AnimatedEffect.spawnAtPosition(this.delayTimer, posX, posY, constants[0], (byte)((this.facing == 0) ? constants[2] : constants[0]));
                    }
                    else if (this.effectKind == constants[0] && this.delayTimer >= 0) {
                        AnimEffect.spawn(this.delayTimer, posX, posY, (byte)constants[0], (short)constants[2], (this.facing == 0) ? constants[2] : constants[0]);
                    }
                }
                this.frame = Sprite2.blockPool[this.animType].paletteData[this.animation][this.frameIndex];
            }
            else {
                AnimatedEffect.spawnAtPosition(this.delayTimer, posX, posY, constants[0], (byte)((this.facing == 0) ? constants[2] : constants[0]));
            }
            if (Sprite2.blockPool[this.animType].kind != 0 && !this.dead && !this.ceilingHit && !this.chasing) {
                // The gap closes by a fixed fraction each tick. For example, with a divisor of 4
                // and a gap of 40 the actor moves 10, then 7, and so on. Integer division stops it
                // short of the target once the gap is smaller than the divisor.
                this.posX += (posX - this.posX) / constants[12];
            }
            if (this.posX > this.homeX + Sprite2.blockPool[this.animType].count) {
                this.delay = constants[0];
            }
            if (this.posX < this.homeX - Sprite2.blockPool[this.animType].count) {
                this.delay = constants[0];
            }
        }
        else if (this.delay == constants[0]) {
            if (Sprite2.blockPool[this.animType].kind != 0) {
                if (!this.dead && !this.ceilingHit) {
                    if (!this.chasing) {
                        // Easing back by a fraction of the remaining distance never quite lands on
                        // the anchor, which is why the arrival test below uses a tolerance and not
                        // equality.
                        this.posX += (this.homeX - this.posX) / constants[45];
                        this.posY += (this.homeY - this.posY) / constants[45];
                    }
                }
            }
            // The return phase ends only when both axes are within the tolerance in constants[17].
            // Then the actor goes back to its idle state with the frame and phase cleared.
            if (TrigTables.abs(this.homeX - this.posX) < constants[17] && TrigTables.abs(this.homeY - this.posY) < constants[17]) {
                this.state = constants[18];
                this.frameIndex = constants[1];
                this.delay = constants[1];
                this.indexU = constants[1];
            }
        }
    }


    public final void setLeader(final Sprite2 parent) {
        if (Sprite2.sentinel != Sprite2.sentinel) {
            int copy = Sprite2.sentinel;
        }
        this.parent = parent;
    }


    private void updateBehavior() {
        if (Sprite2.sentinel != Sprite2.sentinel) {
            int copy = Sprite2.sentinel;
        }
        // Any exception in this update, for example a null anchor unit while engaged or a frame
        // index past the array, is swallowed. The actor then simply skips the rest of its behavior
        // for that tick.
        try {
            if (GameLoop.isActive()) {
                return;
            }
            if (this.engaged) {
                this.state = constants[0];
                // The shift spreads the anchor unit's facing into indexU, so this path needs a
                // non-null anchor unit. While engaged, this overrides the state on every call.
                this.indexU = this.anchor.direction << constants[12];
                this.delay = constants[112];
                this.counter = constants[1];
            }
            if (this.ceilingHit) {
                return;
            }
            if (this.dead || this.chasing) {
                this.frame = constants[1];
                return;
            }
            final byte flags = Sprite2.blockPool[this.animType].kind;
            if (flags == 0) {
                if (this.animType == constants[21]) {
                    this.state = constants[16];
                }
                this.frame = constants[1];
                return;
            }
            switch (flags) {
                case 1:
                case 2:
                case 3: {
                    byte layer;
                    if ((layer = Sprite2.blockPool[this.animType].variant) == constants[0]) {
                        if (MainCanvas.frameCounter % constants[18] == constants[0]) {
                            return;
                        }
                    }
                    else if (layer > constants[18]) {
                        // A faster base speed gets a per-actor offset from phase, so actors of the
                        // same kind don't move in lockstep.
                        layer += this.codeLength % constants[18];
                    }
                    else if (MainCanvas.frameCounter % constants[18] == constants[0] && Sprite2.blockPool[this.animType].variant != 0) {
                        layer -= constants[0];
                    }
                    this.posX += layer * this.facing;
                    // A random roll against the entry's kind gives about a 1 in (kind + 1) chance
                    // per tick of switching to the idle state, and the time of the switch is
                    // stamped.
                    if (TrigTables.randomRange(constants[1], Sprite2.blockPool[this.animType].count) == Sprite2.blockPool[this.animType].count / constants[12]) {
                        this.state = constants[18];
                        this.stateTime = System.currentTimeMillis();
                    }
                    // Crossing either edge of the patrol range around homeX flips facing. For
                    // indexes 3 and 6 it also changes the state and resets the phase.
                    if (this.posX > this.homeX + Sprite2.blockPool[this.animType].count) {
                        this.facing = constants[2];
                        if (this.animType == constants[3] || this.animType == constants[6]) {
                            this.state = constants[16];
                            this.delay = constants[1];
                        }
                    }
                    else if (this.posX < this.homeX - Sprite2.blockPool[this.animType].count) {
                        this.facing = constants[0];
                        if (this.animType == constants[3] || this.animType == constants[6]) {
                            this.state = constants[16];
                            this.delay = constants[1];
                        }
                    }
                    if (!this.dead2) {
                        if (this.animType < constants[3]) {
                            this.frame = ((MainCanvas.frameCounter % constants[45] > constants[0]) ? constants[1] : constants[0]);
                        }
                        else {
                            this.frame = this.getTableValue(MainCanvas.frameCounter);
                        }
                        return;
                    }
                    this.frame = Sprite2.blockPool[this.animType].frameSequence[this.frameIndex];
                    break;
                }
                case 4: {
                    // Indexes below constants[113] patrol freely. Higher indexes use the else
                    // branch, which needs a target and does nothing without one.
                    if (this.animType < constants[113]) {
                        final byte b = (byte)(Sprite2.blockPool[this.animType].variant + this.codeLength % constants[18]);
                        this.posX += b * this.facing;
                        if (MainCanvas.frameCounter % constants[43] > constants[18]) {
                            if (this.animType != constants[114] && this.animType != constants[115] && this.animType != constants[116] && this.animType != constants[117]) {
                                this.verticalFlag = (byte)constants[2];
                                this.posY += b * this.facingY;
                            }
                        }
                        if (this.posX > this.homeX + Sprite2.blockPool[this.animType].count) {
                            this.facing = constants[2];
                            if (this.animType == constants[4] || this.animType == constants[5]) {
                                this.state = constants[16];
                            }
                            this.delay = constants[1];
                        }
                        else if (this.posX < this.homeX - Sprite2.blockPool[this.animType].count) {
                            this.facing = constants[0];
                            if (this.animType == constants[4] || this.animType == constants[5]) {
                                this.state = constants[16];
                            }
                            this.delay = constants[1];
                        }
                        if (this.posY > this.homeY + constants[47]) {
                            this.facingY = constants[2];
                        }
                        else if (this.posY < this.homeY - (constants[52] + MainCanvas.frameCounter % constants[43])) {
                            this.facingY = constants[0];
                        }
                        if (this.dead2) {
                            this.frame = Sprite2.blockPool[this.animType].frameSequence[this.frameIndex];
                            return;
                        }
                        if (this.animType < constants[3]) {
                            this.frame = ((MainCanvas.frameCounter % constants[45] > constants[0]) ? constants[1] : constants[0]);
                            return;
                        }
                        this.frame = this.getTableValue(MainCanvas.frameCounter);
                        return;
                    }
                    else {
                        if (this.target == null) {
                            return;
                        }
                        byte layer2 = Sprite2.blockPool[this.animType].variant;
                        byte layer3 = Sprite2.blockPool[this.animType].variant;
                        // When the target is not in one of the two states checked here and is
                        // farther away than kind, the horizontal step is raised to close the gap.
                        if (this.target.state != constants[0] && this.target.state != constants[44] && distance(this.posX, this.posY, this.target.posX, this.target.posY) > Sprite2.blockPool[this.animType].count) {
                            layer2 += constants[18];
                        }
                        final byte stepX = (byte)(layer2 + this.codeLength % constants[18]);
                        final byte stepY = (byte)(layer3 + this.codeLength % constants[18]);
                        // In those two target states the actor is pulled back toward homeX once it
                        // strays by kind or more. The direction is forced through reverseDir or
                        // forwardDir, which override facing below.
                        if (this.target.state == constants[0] || this.target.state == constants[44]) {
                            if (this.posX - this.homeX >= Sprite2.blockPool[this.animType].count) {
                                this.reverseDir = (constants[0] != 0);
                                this.forwardDir = (constants[1] != 0);
                            }
                            else if (this.homeX - this.posX >= Sprite2.blockPool[this.animType].count) {
                                this.forwardDir = (constants[0] != 0);
                                this.reverseDir = (constants[1] != 0);
                            }
                        }
                        else {
                            this.forwardDir = (constants[1] != 0);
                            this.reverseDir = (constants[1] != 0);
                            if (this.posX > this.homeX + Sprite2.blockPool[this.animType].count) {
                                this.facing = constants[2];
                                if (this.animType == constants[4] || this.animType == constants[5]) {
                                    this.state = constants[16];
                                }
                                this.delay = constants[1];
                            }
                            else if (this.posX < this.homeX - Sprite2.blockPool[this.animType].count) {
                                this.facing = constants[0];
                                if (this.animType == constants[4] || this.animType == constants[5]) {
                                    this.state = constants[16];
                                }
                                this.delay = constants[1];
                            }
                        }
                        if (this.reverseDir) {
                            this.facing = constants[2];
                        }
                        if (this.forwardDir) {
                            this.facing = constants[0];
                        }
                        this.posX += stepX * this.facing;
                        if (MainCanvas.frameCounter % constants[43] > constants[18]) {
                            if (this.animType != constants[114] && this.animType != constants[115] && this.animType != constants[116] && this.animType != constants[117]) {
                                this.verticalFlag = (byte)constants[2];
                                this.posY += stepY * this.facingY;
                            }
                        }
                        if (this.posY > this.homeY + constants[47]) {
                            this.facingY = constants[2];
                        }
                        else if (this.posY < this.homeY - (constants[52] + MainCanvas.frameCounter % constants[43])) {
                            this.facingY = constants[0];
                        }
                        if (this.dead2) {
                            return;
                        }
                        if (this.animType < constants[3]) {
                            this.frame = ((MainCanvas.frameCounter % constants[45] > constants[0]) ? constants[1] : constants[0]);
                            return;
                        }
                        this.frame = this.getTableValue(MainCanvas.frameCounter);
                        return;
                    }
                }
                case 5: {
                    byte layer4 = (byte)(Sprite2.blockPool[this.animType].variant + this.codeLength % constants[18]);
                    this.posX += layer4 * this.facing;
                    layer4 += (MainCanvas.frameCounter + this.codeLength) % constants[18];
                    if (MainCanvas.frameCounter % constants[43] > constants[18]) {
                        this.posY += layer4 * this.facingY;
                    }
                    if (this.posX > this.homeX + Sprite2.blockPool[this.animType].count) {
                        this.facing = constants[2];
                        if (this.animType != constants[4] && this.animType != constants[5]) {
                            this.state = constants[18];
                        }
                        else {
                            this.state = constants[16];
                        }
                        this.delay = constants[1];
                    }
                    else if (this.posX < this.homeX - Sprite2.blockPool[this.animType].count) {
                        this.facing = constants[0];
                        if (this.animType != constants[4] && this.animType != constants[5]) {
                            this.state = constants[18];
                        }
                        else {
                            this.state = constants[16];
                        }
                        this.delay = constants[1];
                    }
                    if (this.posY > this.homeY + constants[47]) {
                        this.facingY = constants[2];
                    }
                    else if (this.posY < this.homeY - (constants[52] + MainCanvas.frameCounter % constants[43])) {
                        this.facingY = constants[0];
                    }
                    // Hitting solid tile below snaps posY onto the tile grid and lands the actor.
                    // This happens only on part of the frame cycle, while facingY is sent back up
                    // every time.
                    if (TileMap.hasFlag(this.posX, this.posY, constants[18])) {
                        if (MainCanvas.frameCounter % constants[43] > constants[17]) {
                            this.posY = TileMap.alignToTile(this.posY);
                            this.state = constants[45];
                            this.delay = constants[1];
                        }
                        this.facingY = constants[2];
                    }
                    if (!this.dead2) {
                        if (this.animType < constants[3]) {
                            this.frame = ((MainCanvas.frameCounter % constants[45] > constants[0]) ? constants[12] : constants[0]);
                            return;
                        }
                        this.frame = this.getTableValue(MainCanvas.frameCounter);
                        return;
                    }
                    else {
                        this.frame = Sprite2.blockPool[this.animType].frameSequence[this.frameIndex];
                        break;
                    }
                }
            }
        }
        catch (Exception ex) {}
    }


    private void updateSeeking() {
        if (Sprite2.sentinel != Sprite2.sentinel) {
            int copy = Sprite2.sentinel;
        }
        if (this.delay == 0) {
            int posX = constants[1];
            int posY = constants[1];
            if (this.parent != null) {
                posX = this.parent.posX;
                posY = this.parent.posY;
            }
            if (this.goal != null) {
                posX = this.goal.posX;
                posY = this.goal.posY;
            }
            // The leader's position is used first, and the goal's position replaces it when both
            // are set. With neither set, the actor seeks the point given by constants[1] on both
            // axes.
            this.cooldown = this.animation;
            this.facing = ((this.posX >= posX) ? constants[1] : constants[0]);
            if (this.dead2) {
                this.frameIndex += constants[0];
                if (this.frameIndex >= Sprite2.blockPool[this.animType].paletteData[this.cooldown].length) {
                    this.frameIndex = constants[1];
                    this.state = constants[18];
                    this.parent = null;
                    this.goal = null;
                    this.delay = constants[1];
                    this.indexU = constants[1];
                }
                if (this.frameIndex == Sprite2.blockPool[this.animType].paletteData[this.cooldown].length - constants[18]) {
                    if (this.effectKind == 0) {
                        // A delayTimer equal to the value in constants[2] is swapped for the
                        // effect id in constants[144] before spawning. The trigger frame here is
                        // offset by constants[18] from the row end, not by constants[0] as in
                        // updateMotion.
                        AnimatedEffect.spawnAtPosition((this.delayTimer == constants[2]) ? constants[144] : this.delayTimer, posX, posY, constants[0], (byte)((this.facing == 0) ? constants[2] : constants[0]));
                    }
                    else if (this.effectKind == constants[0] && this.delayTimer >= 0) {
                        AnimEffect.spawn(this.delayTimer, posX, posY, (byte)constants[0], (short)constants[2], (this.facing == 0) ? constants[2] : constants[0]);
                    }
                }
                this.frame = Sprite2.blockPool[this.animType].paletteData[this.animation][this.frameIndex];
            }
            if (Sprite2.blockPool[this.animType].kind != 0 && !this.dead && !this.ceilingHit && !this.chasing) {
                this.posX += (posX - this.posX) / constants[12];
            }
            if (this.posX > this.homeX + Sprite2.blockPool[this.animType].count) {
                this.delay = constants[0];
            }
            if (this.posX < this.homeX - Sprite2.blockPool[this.animType].count) {
                this.delay = constants[0];
            }
        }
        else if (this.delay == constants[0]) {
            if (Sprite2.blockPool[this.animType].kind != 0) {
                if (!this.dead && !this.ceilingHit) {
                    if (!this.chasing) {
                        this.posX += (this.homeX - this.posX) / constants[45];
                        this.posY += (this.homeY - this.posY) / constants[45];
                    }
                }
            }
            if (TrigTables.abs(this.homeX - this.posX) < constants[17] && TrigTables.abs(this.homeY - this.posY) < constants[17]) {
                this.state = constants[18];
                this.frameIndex = constants[1];
                this.delay = constants[1];
                this.indexU = constants[1];
            }
        }
    }


    // Packs every four chars of the encoded string into one int.
    private static void initConstants() {
        if (Sprite2.sentinel != Sprite2.sentinel) {
            int copy = Sprite2.sentinel;
        }
        final String decodedText = Sprite2.decodedText;
        // Every other member reads this table by index, so it must be filled before any
        // constructor or update runs, and an index past length / 4 throws.
        Sprite2.constants = new int[decodedText.length() / 4];
        final int length = Sprite2.constants.length;
        for (int i = 0; i < length; ++i) {
            // Each int is built from four consecutive chars, first char in the top byte, so the
            // string length should be a multiple of four; any trailing one to three chars are
            // dropped by the integer division above. Each char is shifted by 24, 16, 8 or 0 and
            // OR-ed in whole, so a char above 0xFF overlaps the slot above it.
            Sprite2.constants[i] = (decodedText.charAt(i * 4) << 24 | decodedText.charAt(i * 4 + 1) << 16 | decodedText.charAt(i * 4 + 2) << 8 | decodedText.charAt(i * 4 + 3));
        }
    }


    public static Sprite2 findSprite(final int n) {
        if (Sprite2.sentinel != Sprite2.sentinel) {
            int copy = Sprite2.sentinel;
        }
        Sprite2 actor2;
        // The list is searched from its last element downward, so the newest match wins. Only
        // actors with a matching serial that are not flagged dead2 are returned, and null slots
        // are skipped. If no actor matches, the result is null.
        for (int i = GameState.sprites.size() - Sprite2.constants[0]; i >= 0; --i) {
            if ((actor2 = (Sprite2)GameState.sprites.elementAt(i)) != null && actor2.serial == n && !actor2.dead2) {
                return actor2;
            }
        }
        return null;
    }


    private void stepTowardTarget() {
        if (sentinel != sentinel) {
            return;
        }
        if (parent != null) {
            if (dead2) {
                state = constants[12];
            } else {
                int dx = parent.posX - posX;
                int dy = parent.posY - posY;
                posX += dx / constants[45];
                posY += dy / constants[45];
                facing = posX >= parent.posX ? constants[1] : constants[0];
                if (parent.state == constants[0] || parent.state == 0
                        || (TrigTables.abs(dx) < constants[52] && TrigTables.abs(dy) < constants[52])) {
                    if (effectKind == 0) {
                        AnimatedEffect.spawnAtPoint(delayTimer == constants[2] ? constants[144] : delayTimer, parent.posX, parent.posY, facing == 0 ? constants[2] : constants[0]);
                    } else if (effectKind == constants[0] && delayTimer >= 0) {
                        AnimEffect.spawn(delayTimer, parent.posX, parent.posY, (byte) constants[0], (short) constants[2], facing == 0 ? constants[2] : constants[0]);
                    }
                    parent = null;
                }
            }
        }
        if (goal != null) {
            if (dead2) {
                state = constants[12];
                return;
            }
            int dx = goal.posX - posX;
            int dy = goal.posY - posY;
            posX += dx / constants[45];
            posY += dy / constants[45];
            facing = posX >= goal.posX ? constants[1] : constants[0];
            if (goal.state == constants[17] || goal.state == constants[118]
                    || (TrigTables.abs(dx) < constants[52] && TrigTables.abs(dy) < constants[52])) {
                if (effectKind == 0) {
                    AnimatedEffect.spawnAtPoint(delayTimer == constants[2] ? constants[144] : delayTimer, goal.posX, goal.posY, facing == 0 ? constants[2] : constants[0]);
                } else if (effectKind == constants[0] && delayTimer >= 0) {
                    AnimEffect.spawn(delayTimer, goal.posX, goal.posY, (byte) constants[0], (short) constants[2], facing == 0 ? constants[2] : constants[0]);
                }
                goal = null;
            }
        }
    }


    public static Sprite2 findBySerial(int serial) {
        if (sentinel != sentinel) {
            return null;
        }
        Sprite2 e;
        for (int idx = GameState.sprites.size() - constants[0]; idx >= 0; idx--) {
            if ((e = (Sprite2) GameState.sprites.elementAt(idx)) != null && e.codeLength == serial) {
                return e;
            }
        }
        return null;
    }


    public final void drawFrame(ScaledGraphics gm, int x, int y) {
        if (sentinel != sentinel) {
            return;
        }
        try {
            TileData m = getSpriteSet().frames[frame];
            for (int i = constants[1]; i < m.frames.length; i++) {
                if (m.tones[i] == 0) {
                    SpriteSheet se = getSpriteSet();
                    byte n = m.extra[i];
                    Box f = se.sprites[n];
                    int u = f.height;
                    int t = f.x;
                    int qy = f.y;
                    int tx = f.width;
                    short cy = m.frames[i];
                    short k = m.gains[i];
                    // Clamp the source rectangle to the sprite sheet.
                    if (u > getSpriteSet().images[constants[1]].getWidth()) {
                        u = constants[1];
                    }
                    if (t > getSpriteSet().images[constants[1]].getHeight()) {
                        t = constants[1];
                    }

                    if (u + qy > getSpriteSet().images[constants[1]].getWidth()) {
                        qy = getSpriteSet().images[constants[1]].getWidth() - u;
                    }
                    if (t + tx > getSpriteSet().images[constants[1]].getHeight()) {
                        tx = getSpriteSet().images[constants[1]].getHeight() - t;
                    }
                    gm.drawRegion(getSpriteSet().images[constants[1]], u, t, qy, tx, constants[18], x + -(cy + qy), y + k, constants[1]);
                }
            }
        } catch (Exception x2) {

            return;
        }
    }


    public final boolean isOnScreen() {
        if (sentinel != sentinel) {
            return true;
        }
        if (posX < GameState.cameraX) {
            return constants[1] != 0;
        }
        if (posX > GameState.cameraX + GameState.viewWidth) {
            return constants[1] != 0;
        }
        if (posY < GameState.cameraY) {
            return constants[1] != 0;
        }
        if (posY > GameState.cameraY + GameState.viewHeight + constants[98]) {
            return constants[1] != 0;
        }
        if (blockPool[animType] == null) {
            return constants[1] != 0;
        }
        if (!dead2) {
            if (frame >= blockPool[animType].images.length) {
                return constants[1] != 0;
            }
            if (blockPool[animType].images[frame] == null) {
                return constants[1] != 0;
            }
            if (animType == constants[4] || animType == constants[5] || animType == constants[7]) {
                if (state == constants[8]) {
                    return constants[1] != 0;
                }
            } else if (animType == constants[21]) {
                if (frame == constants[0] || frame == 0) {
                    return constants[1] != 0;
                }
            }
        }
        if (state != 0) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }


    public static Sprite2 pickActive() {
        if (sentinel != sentinel) {
            return null;
        }
        Sprite2 s = null;
        for (int idx = constants[1]; idx < GameState.sprites.size(); idx++) {
            if (((Sprite2) GameState.sprites.elementAt(idx)).state != 0 && ((Sprite2) GameState.sprites.elementAt(idx)).state != constants[0]
                    && ((Sprite2) GameState.sprites.elementAt(idx)).health > 0 && ((Sprite2) GameState.sprites.elementAt(idx)).group != constants[12]) {
                s = (Sprite2) GameState.sprites.elementAt(idx);
            }
        }
        if (!s.dead2 && s.group != constants[12]) {
            BaseTask.track(s);
        }
        return s;
    }


    public final void setSprite(short code, byte sub, byte mode) {
        if (sentinel != sentinel) {
            return;
        }
        this.delayTimer = code;
        this.animation = sub;
        this.effectKind = mode;
    }


    private int resolveFrame(int tick) {
        if (sentinel != sentinel) {
            return constants[1];
        }
        int slot = tick % constants[17];
        if (animType == constants[24]) {
            switch (slot) {
                case 0:
                    return constants[17];
                case 1:
                    return constants[44];
                case 2:
                    return constants[46];
                case 3:
                    return constants[8];
            }
        } else if (animType == constants[3]) {
            switch (slot) {
                case 0:
                    return constants[0];
                case 1:
                    return constants[18];
                case 2:
                    return constants[12];
                case 3:
                    return constants[45];
                case 4:
                    return constants[17];
            }
        } else if (animType == constants[4]) {
            switch (slot) {
                case 0:
                    return constants[1];
                case 1:
                    return constants[18];
                case 2:
                    return constants[12];
                case 3:
                    return constants[45];
                case 4:
                    return constants[17];
            }
        } else if (animType == constants[5]) {
            switch (slot) {
                case 0:
                    return constants[1];
                case 1:
                    return constants[18];
                case 2:
                    return constants[12];
                case 3:
                    return constants[45];
                case 4:
                    return constants[17];
            }
        } else if (animType == constants[21]) {
            switch (slot) {
                case 0:
                    return constants[18];
                case 1:
                    return constants[12];
                case 2:
                    return constants[45];
                case 3:
                    return constants[17];
                case 4:
                    return constants[44];
            }
        } else if (animType == constants[6]) {
            switch (slot) {
                case 0:
                    return constants[0];
                case 1:
                    return constants[18];
                case 2:
                    return constants[12];
                case 3:
                    return constants[45];
                case 4:
                    return constants[17];
            }
        } else if (animType == constants[42]) {
            switch (slot) {
                case 0:
                    return constants[17];
                case 1:
                    return constants[44];
                case 2:
                    return constants[46];
                case 3:
                    return constants[8];
                case 4:
                    return constants[16];
            }
        }
        return constants[1];
    }


    public final SpriteSheet getSpriteSet() {
        if (sentinel != sentinel) {
            return null;
        }
        return blockPool[animType];
    }


    protected static boolean isPlayerAttackable() {
        if (sentinel != sentinel) {
            return false;
        }
        if (Unit.getInstance().currentHits > 0
                && Unit.getInstance().state != constants[118]
                && Unit.getInstance().state != constants[17]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }


    private int getTableValue(int pos) {
        if (sentinel != sentinel) {
            return constants[1];
        }
        try {
            int col = pos % primaryPatterns[animType - constants[3]].length;
            if (animType == constants[84] || animType == constants[86] || animType == constants[87]
                    || animType == constants[88] || animType == constants[89] || animType == constants[92]) {
                return constants[1];
            }
            return primaryPatterns[animType - constants[3]][col];
        } catch (Exception ex) {
            return constants[1];
        }
    }


    public final void setStage(NamedPoint arrowType) {
        if (sentinel != sentinel) {
            return;
        }
        this.config = arrowType;
        delay = constants[1];
        indexU = constants[1];
        state = constants[12];
        cooldown = constants[0];
    }


    public final void reset() {
        if (sentinel != sentinel) {
            return;
        }
        health = constants[1];
        timeMark = System.currentTimeMillis();
        if (anchor != null) {
            engaged = constants[0] != 0;
            return;
        }
        engaged = constants[0] != 0;
        health = constants[1];
        state = constants[0];
        delay = constants[112];
        indexU = -facing << constants[18];
        counter = constants[1];
    }


    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString122(byte[] data) {
        if (sentinel != sentinel) {
            return "";
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};
        for (int idx = 0; idx < len; idx++) {
            int a = data[idx] & 0xFF;
            int s = (a ^ ((idx * 13) & 0xFF)) & 0xFF;
            s ^= key[((idx * 7) + 3) & 0xF] & 0xFF;
            s = (s - (key[idx & 0xF] & 0xFF)) & 0xFF;
            out[idx] = (byte) s;
        }
        int sum = 0;
        for (int z = 0; z < len; z++) {
            sum = (sum * 31 + (out[z] & 0xFF)) & 0xFFFF;
        }
        if (sum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }


    public final int getHeadingCode() {
        if (sentinel != sentinel) {
            return constants[141];
        }
        if (hiIndex <= constants[0]) {
            return constants[141];
        }
        if (hiIndex == constants[18]) {
            return constants[142];
        }
        if (hiIndex == constants[12]) {
            return constants[143];
        }
        return constants[141];
    }


    public final void setGoal(Unit targetObj) {
        if (sentinel != sentinel) {
            return;
        }
        this.goal = targetObj;
    }


    public final void playStateSound() {
        if (sentinel != sentinel) {
            return;
        }
        if (animType == constants[64]) {
            AnimatedEffect.spawnFollowing(constants[96], Unit.getInstance(), constants[0]);
        } else {
            if (animType == constants[61]) {
                AnimatedEffect.spawnFollowing(constants[62], Unit.getInstance(), constants[0]);
                return;
            }
            if (animType == constants[68]) {
                AnimatedEffect.spawnFollowing(constants[70], Unit.getInstance(), constants[0]);
                return;
            }
            if (animType == constants[71]) {
                AnimatedEffect.spawnFollowing(constants[72], Unit.getInstance(), constants[0]);
                return;
            }
            if (animType == constants[73] || animType == constants[74]) {
                AnimatedEffect.spawnFollowing(constants[105], Unit.getInstance(), constants[18]);
                return;
            }
            if (animType == constants[75] || animType == constants[76]) {
                AnimatedEffect.spawnFollowing(constants[104], Unit.getInstance(), constants[0]);
                return;
            }
            if (animType == constants[77] || animType == constants[78]) {
                AnimatedEffect.spawnFollowing(constants[104], Unit.getInstance(), constants[0]);
                return;
            }
            if (animType == constants[79]) {
                AnimatedEffect.spawnFollowing(constants[99], Unit.getInstance(), constants[0]);
                return;
            }
            if (animType == constants[81] || animType == constants[82]) {
                AnimatedEffect.spawnFollowing(constants[103], cell, constants[0]);
                return;
            }
            if (animType == constants[55]) {
                AnimatedEffect.spawnFollowing(constants[145], cell, constants[0]);
                return;
            }
            if (animType == constants[55]) {
                AnimatedEffect.spawnFollowing(constants[146], cell, constants[0]);
                return;
            }
        }
    }


    // Integer distance between two points, using Newton's iteration for the square root.
    public static int distance(int x1, int y1, int x2, int y2) {
        if (sentinel != sentinel) {
            return constants[1];
        }
        int dx = x1 - x2;
        int dy = y1 - y2;
        int squaredDistance = (dx * dx) + (dy * dy);
        if (squaredDistance <= 0) {
            return constants[1];
        }
        int guess = (squaredDistance + constants[0]) / constants[18];
        int prev;
        do {
            prev = guess;
            guess = (guess / constants[18]) + (squaredDistance / (guess << constants[0]));
        } while (Math.abs(prev - guess) > constants[0]);
        return guess;
    }


    private void drawFlipped(ScaledGraphics gm) {
        if (sentinel != sentinel) {
            return;
        }
        try {
            TileData m = getSpriteSet().frames[frame];
            for (int i = constants[1]; i < m.frames.length; i++) {
                if (m.tones[i] == 0) {
                    SpriteSheet se = getSpriteSet();
                    byte n = m.extra[i];
                    Box f = se.sprites[n];
                    int u = f.height;
                    int t = f.x;
                    int qy = f.y;
                    int tx = f.width;
                    int cy = m.frames[i];
                    short k = m.gains[i];
                    if (u > getSpriteSet().images[constants[1]].getWidth()) {
                        u = constants[1];
                    }
                    if (t > getSpriteSet().images[constants[1]].getHeight()) {
                        t = constants[1];
                    }

                    if (u + qy > getSpriteSet().images[constants[1]].getWidth()) {
                        qy = getSpriteSet().images[constants[1]].getWidth() - u;
                    }
                    if (t + tx > getSpriteSet().images[constants[1]].getHeight()) {
                        tx = getSpriteSet().images[constants[1]].getHeight() - t;
                    }
                    // Mirror the piece when the actor faces the other way.
                    int flipMode = (m.samples[i] == constants[0]) ? constants[18] : constants[1];
                    if (facing == constants[0]) {
                        if (flipMode == constants[18]) {
                            flipMode = constants[1];
                            cy = cy + qy;
                        } else {
                            flipMode = constants[18];
                            cy = -(cy + qy);
                        }
                    }
                    gm.drawRegion(getSpriteSet().images[constants[1]], u, t, qy, tx, flipMode, posX + cy, posY + k, constants[1]);
                }
            }
        } catch (Exception x2) {

            return;
        }
    }


    public final void onHit() {
        if (sentinel != sentinel) {
            return;
        }
        if (health > 0) {
            cooldown2 = constants[45];
            state = constants[46];
        }
    }


    public final void drawAnimated(ScaledGraphics gm, int x, int y) {
        if (sentinel != sentinel) {
            return;
        }
        try {
            if ((MainCanvas.frameCounter % constants[18]) == 0 && state != constants[12]) {
                baseIndex += constants[0];
                if (baseIndex > getSpriteSet().frameSequence.length - constants[0]) {
                    baseIndex = constants[1];
                }
                frame = getSpriteSet().frameSequence[baseIndex];
            }
            TileData m = getSpriteSet().frames[frame];
            for (int i = constants[1]; i < m.frames.length; i++) {
                if (m.tones[i] != 0) {
                    SpriteSheet se = getSpriteSet();
                    byte n = m.extra[i];
                    Box f = se.sprites[n];
                    int u = f.height;
                    int t = f.x;
                    int qy = f.y;
                    int tx = f.width;
                    short cy = m.frames[i];
                    short k = m.gains[i];
                    if (u > getSpriteSet().images[constants[1]].getWidth()) {
                        u = constants[1];
                    }
                    if (t > getSpriteSet().images[constants[1]].getHeight()) {
                        t = constants[1];
                    }

                    if (u + qy > getSpriteSet().images[constants[1]].getWidth()) {
                        qy = getSpriteSet().images[constants[1]].getWidth() - u;
                    }
                    if (t + tx > getSpriteSet().images[constants[1]].getHeight()) {
                        tx = getSpriteSet().images[constants[1]].getHeight() - t;
                    }
                    gm.drawRegion(getSpriteSet().images[constants[1]], u, t, qy, tx, constants[18], x + -(cy + qy), y + k, constants[1]);
                }
            }
        } catch (Exception x2) {

            return;
        }
    }


    // Draws the actor's sprite or its layered frame, then its health bar, text and marker icons.
    public final void draw(ScaledGraphics gfx) {
        if (sentinel != sentinel) {
            int i = sentinel;
        }

        // Nothing is drawn when isOnScreen() is false, including the bar and the markers.
        if (isOnScreen()) {
            // animY is the vertical position for this frame only. It takes the bob offset and
            // leaves posY unchanged, so the offset never builds up from frame to frame.
            int animY = posY;
            // Only these four indexes advance the bob counter. For any other index, verticalFlag keeps
            // its last value, and while that is negative no offset is applied.
            if (animType == constants[114] || animType == constants[115] || animType == constants[116] || animType == constants[117]) {
                verticalFlag += (byte) constants[0];
                // The counter wraps back to constants[1] once it passes the end of
                // Unit.payload. The bob therefore cycles through the table and never reads
                // past its last entry.
                if (verticalFlag > Unit.payload.length - constants[0]) {
                    verticalFlag = (byte) constants[1];
                }
            }
            if (verticalFlag >= 0) {
                animY += Unit.payload[verticalFlag];
            }
            SpriteSheet entry = blockPool[animType];
            // Sizes are measured once from the first image and cached, with zero meaning "not
            // measured yet". The dead2 branch instead forces a fixed square size on every call.
            if (!dead2) {
                if (boxWidth == 0) {
                    boxWidth = ScaledGraphics.getImageWidth(entry.images[constants[1]]);
                }
                if (boxHeight == 0) {
                    boxHeight = ScaledGraphics.getImageHeight(entry.images[constants[1]]);
                }
            } else {
                boxWidth = constants[63];
                boxHeight = constants[63];
            }
            // The alternate layer is drawn before the sprite, so the sprite ends up on top of it.
            renderItems(gfx, posX, animY, constants[1]);
            // Every sprite drawing path runs inside this try. An exception here skips the rest of
            // the sprite and the front layer, but the health bar and markers below are still
            // drawn.
            try {
                int flip = facing > 0 ? constants[1] : constants[18];
                // This index always uses the same flip, whatever its facing.
                if (animType == constants[119]) {
                    flip = constants[1];
                }
                if ((animType == constants[13] || animType == constants[14]) && state == constants[0]) {

                    // Shrinks the sprite in steps over time, then draws the overlay effect.
                    long curr = System.currentTimeMillis();
                    // The shrink is timed from timeMark in wall-clock milliseconds, not in
                    // frames. At 1200 ms or more after the start, no sprite is drawn at all and
                    // only the overlay below remains.
                    if (curr - timeMark < 400) {
                        gfx.drawRegion(entry.images[frame], constants[1], constants[1], ScaledGraphics.getImageWidth(entry.images[frame]), ScaledGraphics.getImageHeight(entry.images[frame]), flip, posX, animY, TransitionTable.errorState);
                    } else if (curr - timeMark < 800) {
                        gfx.drawRegion(entry.images[frame], constants[1], constants[1], ScaledGraphics.getImageWidth(entry.images[frame]), (constants[12] * ScaledGraphics.getImageHeight(entry.images[frame])) / constants[17], flip, posX, animY, TransitionTable.errorState);
                    } else if (curr - timeMark < 1200) {
                        gfx.drawRegion(entry.images[frame], constants[1], constants[1], ScaledGraphics.getImageWidth(entry.images[frame]), ScaledGraphics.getImageHeight(entry.images[frame]) / constants[12], flip, posX, animY, TransitionTable.errorState);
                    }
                    // The overlay cycles through three frames on MainCanvas.frameCounter. Remainders
                    // from constants[44] up to constants[8] draw nothing, so the overlay blinks.
                    if (MainCanvas.frameCounter % constants[8] < constants[18]) {
                        SpriteSheet2.draw(gfx, constants[120], posX, animY, constants[1], TransitionTable.errorState);
                    } else if (MainCanvas.frameCounter % constants[8] < constants[45]) {
                        SpriteSheet2.draw(gfx, constants[121], posX, animY, constants[1], TransitionTable.errorState);
                    } else if (MainCanvas.frameCounter % constants[8] < constants[44]) {
                        SpriteSheet2.draw(gfx, constants[122], posX, animY, constants[1], TransitionTable.errorState);
                    }
                } else if (dead2) {
                    if (getSpriteSet().frames != null) {
                        // Indexes below constants[113] draw a fixed frame made of chunks. Every
                        // chunk comes from image constants[1], with the region taken from
                        // sprites.sequences.
                        if (animType < constants[113]) {
                            TileData tile = getSpriteSet().frames[frame];
                            for (int w = constants[1]; w < tile.frames.length; w++) {
                                SpriteSheet sprites = getSpriteSet();
                                byte seqIndex = tile.extra[w];
                                Box bounds = sprites.sprites[seqIndex];
                                // When facing left, each chunk's x offset is negated and a
                                // different anchor is used. This mirrors the whole composition
                                // around posX, not just each individual chunk.
                                if (facing > 0) {
                                    gfx.drawRegion(getSpriteSet().images[constants[1]], bounds.height, bounds.x, bounds.y, bounds.width, constants[1], posX + tile.frames[w], animY + tile.gains[w] - constants[0], constants[52]);
                                } else {
                                    gfx.drawRegion(getSpriteSet().images[constants[1]], bounds.height, bounds.x, bounds.y, bounds.width, constants[18], posX - tile.frames[w], animY + tile.gains[w] - constants[0], constants[47]);
                                }
                            }
                        } else {
                            try {
                                // The frame advances only on every other game frame, and not while
                                // the state equals constants[12]. Otherwise it steps through the
                                // frameSequence array and wraps back to its start.
                                if (MainCanvas.frameCounter % constants[18] == 0 && state != constants[12]) {
                                    baseIndex += constants[0];
                                    if (baseIndex > getSpriteSet().frameSequence.length - constants[0]) {
                                        baseIndex = constants[1];
                                    }
                                    frame = getSpriteSet().frameSequence[baseIndex];
                                }
                                TileData tile = getSpriteSet().frames[frame];


                                for (int w = constants[1]; w < tile.frames.length; w++) {
                                    // Chunks whose tileBytes entry is zero are skipped.
                                    if (tile.tones[w] != 0) {
                                        SpriteSheet sprites = getSpriteSet();
                                        byte seqIndex = tile.extra[w];
                                        Box bounds = sprites.sprites[seqIndex];
                                        int chunkHeight = bounds.height;
                                        int chunkX = bounds.x;
                                        int chunkY = bounds.y;
                                        int chunkWidth = bounds.width;
                                        int x2 = tile.frames[w];
                                        short y2 = tile.gains[w];

                                        // Clips the source region to the image bounds.
                                        if (chunkHeight > getSpriteSet().images[constants[1]].getWidth()) {
                                            chunkHeight = constants[1];
                                        }
                                        if (chunkX > getSpriteSet().images[constants[1]].getHeight()) {
                                            chunkX = constants[1];
                                        }
                                        // Example: with an image width of 64, a chunk field of 20
                                        // and an offset of 50, the offset is moved back to 44, so
                                        // that 44 + 20 = 64.
                                        if (chunkHeight + chunkY > getSpriteSet().images[constants[1]].getWidth()) {
                                            chunkY = getSpriteSet().images[constants[1]].getWidth() - chunkHeight;
                                        }
                                        if (chunkX + chunkWidth > getSpriteSet().images[constants[1]].getHeight()) {
                                            chunkWidth = getSpriteSet().images[constants[1]].getHeight() - chunkX;
                                        }
                                        int mirror = tile.samples[w] == constants[0] ? constants[18] : constants[1];
                                        // For this facing, the chunk's own mirror flag is
                                        // inverted. Its x offset is widened by chunkY and, for
                                        // unmirrored chunks, negated, which reflects the layout
                                        // around posX.
                                        if (facing == constants[0]) {
                                            if (mirror == constants[18]) {
                                                mirror = constants[1];
                                                x2 = x2 + chunkY;
                                            } else {
                                                mirror = constants[18];
                                                x2 = -(x2 + chunkY);
                                            }
                                        }
                                        gfx.drawRegion(
                                                getSpriteSet().images[constants[1]],
                                                chunkHeight,
                                                chunkX,
                                                chunkY,
                                                chunkWidth,
                                                mirror,
                                                posX + x2,
                                                posY + y2,
                                                constants[1]
                                        );
                                    }
                                }
                            } catch (Exception ex) {
                            }
                            drawFlipped(gfx);

                        }
                    }
                } else if (animType == constants[3] && state != constants[8]) {
                    gfx.drawRegion(entry.images[frame], constants[1], constants[1], ScaledGraphics.getImageWidth(entry.images[frame]), ScaledGraphics.getImageHeight(entry.images[frame]), flip, posX, animY, TransitionTable.errorState);
                } else {
                    gfx.drawRegion(entry.images[frame], constants[1], constants[1], ScaledGraphics.getImageWidth(entry.images[frame]), ScaledGraphics.getImageHeight(entry.images[frame]), flip, posX, animY, TransitionTable.errorState);
                }
                // The front layer is drawn after the sprite, so it covers the sprite.
                drawItems(gfx, posX, animY, constants[1]);
            } catch (Exception ex2) {
            }
            int healthBarY = animY;
            // A full health bar is shown only for the actor currently held as
            // Unit.getInstance().nearestItem, and only when its state differs from constants[0].
            // Every other actor shows just the label and markers.
            if (Unit.getInstance().attackTarget != null && Unit.getInstance().attackTarget.equals(this) && state != constants[0]) {
                if (!dead2) {
                    // The maximum is raised to health when health exceeds it, so the
                    // percentage never goes above 100. The scale uses a long multiply to avoid
                    // overflow. A max of zero with zero hit points is treated as a max of one.
                    int max = codeCount;
                    if (max < health) {
                        max = health;
                    }
                    int maxHealth2 = max == 0 ? 1 : max;
                    // Example: 30 of 120 hit points gives 25 percent.
                    int scaledHealth2 = (int) ((health * 100L) / maxHealth2);
                    int barWidth2 = boxWidth;
                    // Higher indexes get a bar half as wide as the sprite.
                    if (animType > constants[56]) {
                        barWidth2 = boxWidth / constants[18];
                    }
                    int height2 = constants[45];
                    // For these damage values the bar grows by half its width and gets the taller
                    // height. Since this branch is reached only when dead2 is false, the dead2
                    // test here never matches.
                    if (group == constants[0] || group == constants[18] || group == constants[12] || dead2) {
                        barWidth2 += barWidth2 / constants[18];
                        height2 = constants[44];
                    }
                    int width2 = barWidth2 + 2;
                    int healthWidth2 = (width2 * scaledHealth2) / constants[9];
                    // The filled part never drops below constants[18] pixels, so a nearly empty
                    // bar still shows a sliver.
                    if (healthWidth2 < constants[18]) {
                        healthWidth2 = constants[18];
                    }
                    if (animType == constants[73] || animType == constants[79]) {
                        healthBarY = animY - constants[52];
                    }
                    // These two indexes show an icon in place of the bar.
                    if (animType != constants[57] && animType != constants[85]) {
                        // The background is filled first, then the health portion in the heading
                        // colour, then the outline in constants[1], which is drawn last so it
                        // stays on top of both fills.
                        gfx.setColor(constants[123]);
                        gfx.fillRect(posX - (width2 / constants[18]) - constants[0], (healthBarY - boxHeight) - constants[54], width2, height2);
                        gfx.setColor(getHeadingCode());
                        gfx.fillRect(posX - (width2 / constants[18]) - constants[0], (healthBarY - boxHeight) - constants[54], healthWidth2, height2);
                        gfx.setColor(constants[1]);
                        gfx.drawRect(posX - (width2 / constants[18]) - constants[0], (healthBarY - boxHeight) - constants[54], width2, height2);
                    } else {
                        SpriteSheet2.draw(gfx, constants[124], posX, healthBarY - boxHeight, constants[1], constants[125]);
                    }
                } else {
                    // This dead2 variant matches the one above, except that the width is never
                    // halved by index.
                    int max = codeCount;
                    if (max < health) {
                        max = health;
                    }
                    int maxHealth = max == 0 ? 1 : max;
                    int scaledHealth = (int) ((health * 100L) / maxHealth);
                    int barWidth = boxWidth;
                    int height = constants[45];
                    if (group == constants[0] || group == constants[18] || group == constants[12] || dead2) {
                        barWidth += barWidth / constants[18];
                        height = constants[44];
                    }
                    int width = barWidth + 2;
                    int healthWidth = (width * scaledHealth) / constants[9];
                    if (healthWidth < constants[18]) {
                        healthWidth = constants[18];
                    }
                    if (animType == constants[73] || animType == constants[79]) {
                        healthBarY = animY - constants[52];
                    }
                    if (animType != constants[57] && animType != constants[85]) {
                        gfx.setColor(constants[123]);
                        gfx.fillRect(posX - (width / constants[18]) - constants[0], (healthBarY - boxHeight) - constants[54], width, height);
                        gfx.setColor(getHeadingCode());
                        gfx.fillRect(posX - (width / constants[18]) - constants[0], (healthBarY - boxHeight) - constants[54], healthWidth, height);
                        gfx.setColor(constants[1]);
                        gfx.drawRect(posX - (width / constants[18]) - constants[0], (healthBarY - boxHeight) - constants[54], width, height);
                    } else {
                        SpriteSheet2.draw(gfx, constants[124], posX, healthBarY - boxHeight, constants[1], constants[125]);
                    }
                }
                // Only damage values constants[0], constants[18] and constants[12] have a label,
                // taken from StringTable.labels[damage]. The active marker is placed higher when
                // damage is positive, to make room for that label.
                if (group > 0) {
                    if (group == constants[0]) {
                        BitmapFont.menuFont.drawStringOutlined(gfx, StringTable.labels[group], posX, (healthBarY - boxHeight) - constants[126], constants[18], BitmapFont.footerFont);
                    } else if (group == constants[18]) {
                        BitmapFont.menuFont.drawStringOutlined(gfx, StringTable.labels[group], posX, (healthBarY - boxHeight) - constants[126], constants[18], BitmapFont.footerFont);
                    } else if (group == constants[12]) {
                        BitmapFont.titleFont.drawStringOutlined(gfx, StringTable.labels[group], posX, (healthBarY - boxHeight) - constants[126], constants[18], BitmapFont.footerFont);
                    }
                    if (active) {
                        SpriteSheet2.draw(gfx, constants[127], posX, (healthBarY - boxHeight) - constants[128], constants[1], constants[125]);
                    }
                } else if (active) {
                    SpriteSheet2.draw(gfx, constants[127], posX, (healthBarY - boxHeight) - constants[53], constants[1], constants[125]);
                }
            } else if (group > 0) {
                if (group == constants[0]) {
                    BitmapFont.menuFont.drawStringOutlined(gfx, StringTable.labels[group], posX, (animY - boxHeight) - constants[52], constants[18], BitmapFont.footerFont);
                } else if (group == constants[18]) {
                    BitmapFont.menuFont.drawStringOutlined(gfx, StringTable.labels[group], posX, (animY - boxHeight) - constants[52], constants[18], BitmapFont.footerFont);
                } else if (group == constants[12]) {
                    BitmapFont.titleFont.drawStringOutlined(gfx, StringTable.labels[group], posX, (animY - boxHeight) - constants[52], constants[18], BitmapFont.footerFont);
                }
                if (active) {
                    SpriteSheet2.draw(gfx, constants[127], posX, (animY - boxHeight) - constants[129], constants[1], constants[125]);
                }
            } else if (active) {
                SpriteSheet2.draw(gfx, constants[127], posX, (animY - boxHeight) - constants[17], constants[1], constants[125]);
            }
            // Two frames alternate on even and odd game frames.
            if (dead) {
                if (MainCanvas.frameCounter % constants[18] == 0) {
                    SpriteSheet2.draw(gfx, constants[130], posX, animY - (boxHeight / constants[18]), constants[1], constants[12]);
                } else {
                    SpriteSheet2.draw(gfx, constants[131], posX, animY - (boxHeight / constants[18]), constants[1], constants[12]);
                }
            }
            if (ceilingHit) {
                SpriteSheet2.draw(gfx, constants[132], posX, animY, constants[1], constants[125]);
            }
            if (chasing) {
                // The marker cycles on the frame count, each icon lasting two frames. Any
                // remainder not listed leaves a gap with no icon.
                int seq = MainCanvas.frameCounter % constants[44];
                if (seq == 0 || seq == constants[0]) {
                    SpriteSheet2.draw(gfx, constants[135], posX, (animY - boxHeight) - constants[17], constants[1], constants[12]);
                } else if (seq == constants[18] || seq == constants[12]) {
                    SpriteSheet2.draw(gfx, constants[134], posX, (animY - boxHeight) - constants[17], constants[1], constants[12]);
                } else if (seq == constants[45] || seq == constants[17]) {
                    SpriteSheet2.draw(gfx, constants[133], posX, (animY - boxHeight) - constants[17], constants[1], constants[12]);
                }
            }
            if (sparkling) {
                // The sparkle moves through four positions around the sprite, showing four frames
                // at each one. Remainders that match no branch draw nothing.
                int seq2 = MainCanvas.frameCounter % constants[49];
                if (seq2 == 0) {
                    SpriteSheet2.draw(gfx, constants[136], posX - (boxWidth / constants[18]), (animY - boxHeight) + (boxHeight / constants[45]), constants[1], constants[12]);
                } else if (seq2 == constants[0]) {
                    SpriteSheet2.draw(gfx, constants[137], posX - (boxWidth / constants[18]), (animY - boxHeight) + (boxHeight / constants[45]), constants[1], constants[12]);
                } else if (seq2 == constants[18]) {
                    SpriteSheet2.draw(gfx, constants[138], posX - (boxWidth / constants[18]), (animY - boxHeight) + (boxHeight / constants[45]), constants[1], constants[12]);
                } else if (seq2 == constants[12]) {
                    SpriteSheet2.draw(gfx, constants[139], posX - (boxWidth / constants[18]), (animY - boxHeight) + (boxHeight / constants[45]), constants[1], constants[12]);
                } else if (seq2 == constants[45]) {
                    SpriteSheet2.draw(gfx, constants[136], posX + (boxWidth / constants[18]), animY - boxHeight, constants[1], constants[12]);
                } else if (seq2 == constants[17]) {
                    SpriteSheet2.draw(gfx, constants[137], posX + (boxWidth / constants[18]), animY - boxHeight, constants[1], constants[12]);
                } else if (seq2 == constants[44]) {
                    SpriteSheet2.draw(gfx, constants[138], posX + (boxWidth / constants[18]), animY - boxHeight, constants[1], constants[12]);
                } else if (seq2 == constants[46]) {
                    SpriteSheet2.draw(gfx, constants[139], posX + (boxWidth / constants[18]), animY - boxHeight, constants[1], constants[12]);
                } else if (seq2 == constants[8]) {
                    SpriteSheet2.draw(gfx, constants[136], posX - (boxWidth / constants[18]), animY, constants[1], constants[12]);
                } else if (seq2 == constants[16]) {
                    SpriteSheet2.draw(gfx, constants[137], posX - (boxWidth / constants[18]), animY, constants[1], constants[12]);
                } else if (seq2 == constants[43]) {
                    SpriteSheet2.draw(gfx, constants[138], posX - (boxWidth / constants[18]), animY, constants[1], constants[12]);
                } else if (seq2 == constants[140]) {
                    SpriteSheet2.draw(gfx, constants[139], posX - (boxWidth / constants[18]), animY, constants[1], constants[12]);
                } else if (seq2 == constants[54]) {
                    SpriteSheet2.draw(gfx, constants[136], posX + (boxWidth / constants[18]), animY - (boxHeight / constants[45]), constants[1], constants[12]);
                } else if (seq2 == constants[111]) {
                    SpriteSheet2.draw(gfx, constants[137], posX + (boxWidth / constants[18]), animY - (boxHeight / constants[45]), constants[1], constants[12]);
                } else if (seq2 == constants[118]) {
                    SpriteSheet2.draw(gfx, constants[138], posX + (boxWidth / constants[18]), animY - (boxHeight / constants[45]), constants[1], constants[12]);
                } else if (seq2 == constants[53]) {
                    SpriteSheet2.draw(gfx, constants[139], posX + (boxWidth / constants[18]), animY - (boxHeight / constants[45]), constants[1], constants[12]);
                }
            }
        }
    }


  private void updateState() {
    if (sentinel != sentinel) {
      int k = sentinel;
    }

    // Animation by sprite set type, then the countdown; nothing happens while the loop is idle
    if (!GameLoop.isActive()) {
      // A frozen actor picks its animation from the sprite set's count, but the chain below
      // overrides it whenever that count matches one of its listed values.
      if (dead2) {
        frame =
            getSpriteSet().flags == constants[92] ? constants[16]
                : getSpriteSet().flags == constants[89]
                    ? constants[16]
                    : getSpriteSet().flags == constants[71]
                        ? constants[45]
                        : getSpriteSet().flags == constants[79]
                            ? constants[54] : constants[43];
      } else {
        frame = constants[18];
      }
      if (getSpriteSet().flags == constants[19] || getSpriteSet().flags == constants[20]) {
        frame = constants[12];
      } else if (getSpriteSet().flags == constants[75]) {
        frame = constants[111];
      } else if (getSpriteSet().flags == constants[107]
          || getSpriteSet().flags == constants[33]
          || getSpriteSet().flags == constants[108]
          || getSpriteSet().flags == constants[109]
          || getSpriteSet().flags == constants[110]) {
        frame = constants[12];
      } else if (getSpriteSet().flags == constants[3]
          || getSpriteSet().flags == constants[21]
          || getSpriteSet().flags == constants[6]
          || getSpriteSet().flags == constants[4]
          || getSpriteSet().flags == constants[22]) {
        frame = constants[46];
      } else if (getSpriteSet().flags == constants[31]
          || getSpriteSet().flags == constants[32]) {
        frame = constants[44];
      } else if (getSpriteSet().flags == constants[25]
          || getSpriteSet().flags == constants[24]
          || getSpriteSet().flags == constants[27]
          || getSpriteSet().flags == constants[7]) {
        frame = constants[45];
      } else if (getSpriteSet().flags == constants[42]) {
        frame = constants[43];
      } else if (getSpriteSet().flags == constants[26]) {
        frame = constants[17];
      } else if (getSpriteSet().flags == constants[5]) {
        frame = constants[8];
      }

      // Each non-idle tick lowers the timer by constants[0]; the branches below split on whether
      // it has run out.
      cooldown2 -= constants[0];
      if (cooldown2 > 0) {
        // While time remains, return early when the entry's kind is nonzero and posX is
        // within count of homeX; otherwise the method just ends.
        if (blockPool[animType].kind != 0 && posX > homeX - blockPool[animType].count) {
          return;
        }
      } else {
        // When health is 0 and no anchor is set, indexU falls back to constants[1] instead of
        // reading anchor.direction.
        if ((anchor != null && engaged) || health == 0) {
          state = constants[0];
          indexU = anchor != null ? anchor.direction << constants[12] : constants[1];
          delay = constants[112];
          counter = constants[1];
        } else {
          state = constants[17];
          if (anchor != null) {
            // The facing mirrors the anchor unit's direction, and a close anchor upgrades the
            // state.
            facing = -anchor.direction;
            int d0 = TrigTables.abs(posX - anchor.posX);
            if (d0 < constants[47]) {
              state = constants[18];
            }
          }
          counter = indexU = delay = constants[1];
          cooldown2 = constants[1];
        }

        // The link is cleared on every expiry, so each expiry works with a fresh target.
        anchor = null;
      }
    }
  }


  private int lookupByte(int i) {
    if (sentinel != sentinel) {
      int tableA = sentinel;
    }

    try {
      // The modulo wraps i into the row, so any i stays in range; a negative i, a bad index or an
      // empty row falls to the catch and yields constants[1].
      int shift = i % tertiaryPatterns[animType - constants[3]].length;
      return tertiaryPatterns[animType - constants[3]][shift];
    } catch (Exception e) {
    }
    return constants[1];
  }


    /**
     * Builds a fixed 927-byte array and stores the result of decodeString122 in decodedText; each
     * call rebuilds the array and overwrites the field.
     */
    private static void initDecodedText() {
        // Always false for an int, so this block has no effect on the result.
        if (sentinel != sentinel) {
            int s = sentinel;
        }

        // Positions that are never assigned below, such as 196, 243, 421, 499, 524, 677 and 755,
        // keep Java's default value of zero and still count as part of the input.
        byte[] encoded = new byte[927];
        encoded[0] = -40;
        encoded[1] = -39;
        encoded[2] = -43;
        encoded[3] = 111;
        encoded[4] = -113;
        encoded[5] = 32;
        encoded[6] = -99;
        encoded[7] = 52;
        encoded[8] = -118;
        encoded[9] = -104;
        encoded[10] = 126;
        encoded[11] = -32;
        encoded[12] = -59;
        encoded[13] = 5;
        encoded[14] = 42;
        encoded[15] = -54;
        encoded[16] = 8;
        encoded[17] = 9;
        encoded[18] = 37;
        encoded[19] = 126;
        encoded[20] = -25;
        encoded[21] = 112;
        encoded[22] = -51;
        encoded[23] = 68;
        encoded[24] = -37;
        encoded[25] = -76;
        encoded[26] = -21;
        encoded[27] = 113;
        encoded[28] = -16;
        encoded[29] = -42;
        encoded[30] = 46;
        encoded[31] = -37;
        encoded[32] = 120;
        encoded[33] = 121;
        encoded[34] = 51;
        encoded[35] = 95;
        encoded[36] = 111;
        encoded[37] = -128;
        encoded[38] = 61;
        encoded[39] = 89;
        encoded[40] = 19;
        encoded[41] = -73;
        encoded[42] = -101;
        encoded[43] = 1;
        encoded[44] = -72;
        encoded[45] = -92;
        encoded[46] = 9;
        encoded[47] = 43;
        encoded[48] = 68;
        encoded[49] = -87;
        encoded[50] = 69;
        encoded[51] = -39;
        encoded[52] = 88;
        encoded[53] = -96;
        encoded[54] = 109;
        encoded[55] = -92;
        encoded[56] = 68;
        encoded[57] = 5;
        encoded[58] = 39;
        encoded[59] = -47;
        encoded[60] = -112;
        encoded[61] = -12;
        encoded[62] = 122;
        encoded[63] = 123;
        encoded[64] = -104;
        encoded[65] = -103;
        encoded[66] = 51;
        encoded[67] = 48;
        encoded[68] = -49;
        encoded[69] = -32;
        encoded[70] = 58;
        encoded[71] = -12;
        encoded[72] = 9;
        encoded[73] = 23;
        encoded[74] = -77;
        encoded[75] = -31;
        encoded[76] = 64;
        encoded[77] = 4;
        encoded[78] = -96;
        encoded[79] = 75;
        encoded[80] = -56;
        encoded[81] = -55;
        encoded[82] = -32;
        encoded[83] = 96;
        encoded[84] = -1;
        encoded[85] = 48;
        encoded[86] = -117;
        encoded[87] = 4;
        encoded[88] = -39;
        encoded[89] = 39;
        encoded[90] = 110;
        encoded[91] = -62;
        encoded[92] = 48;
        encoded[93] = 84;
        encoded[94] = -103;
        encoded[95] = -34;
        encoded[96] = -122;
        encoded[97] = 57;
        encoded[98] = 53;
        encoded[99] = 80;
        encoded[100] = -23;
        encoded[101] = 16;
        encoded[102] = -3;
        encoded[103] = 84;
        encoded[104] = -23;
        encoded[105] = -75;
        encoded[106] = -81;
        encoded[107] = 65;
        encoded[108] = -32;
        encoded[109] = 100;
        encoded[110] = 11;
        encoded[111] = -86;
        encoded[112] = 104;
        encoded[113] = 105;
        encoded[114] = 5;
        encoded[115] = 94;
        encoded[116] = 9;
        encoded[117] = -112;
        encoded[118] = 45;
        encoded[119] = 100;
        encoded[120] = -5;
        encoded[121] = -46;
        encoded[122] = -117;
        encoded[123] = 17;
        encoded[124] = -48;
        encoded[125] = -10;
        encoded[126] = -58;
        encoded[127] = 59;
        encoded[128] = 88;
        encoded[129] = 89;
        encoded[130] = 19;
        encoded[131] = 55;
        encoded[132] = 15;
        encoded[133] = -96;
        encoded[134] = 29;
        encoded[135] = 118;
        encoded[136] = 5;
        encoded[137] = 87;
        encoded[138] = -69;
        encoded[139] = 33;
        encoded[140] = 69;
        encoded[141] = 68;
        encoded[142] = 105;
        encoded[143] = 11;
        encoded[144] = -120;
        encoded[145] = 68;
        encoded[146] = 35;
        encoded[147] = 32;
        encoded[148] = 63;
        encoded[149] = -16;
        encoded[150] = -117;
        encoded[151] = 19;
        encoded[152] = 25;
        encoded[153] = 103;
        encoded[154] = 107;
        encoded[155] = -77;
        encoded[156] = -72;
        encoded[157] = 20;
        encoded[158] = 89;
        encoded[159] = 91;
        encoded[160] = -74;
        encoded[161] = 19;
        encoded[162] = -11;
        encoded[163] = 16;
        encoded[164] = -17;
        encoded[165] = 69;
        encoded[166] = 58;
        encoded[167] = 20;
        encoded[168] = 41;
        encoded[169] = 55;
        encoded[170] = 94;
        encoded[171] = 5;
        encoded[172] = 32;
        encoded[173] = 36;
        encoded[174] = -119;
        encoded[175] = -18;
        encoded[176] = -93;
        encoded[177] = 41;
        encoded[178] = -59;
        encoded[179] = 64;
        encoded[180] = -39;
        encoded[181] = 30;
        encoded[182] = -19;
        encoded[183] = 36;
        encoded[184] = -7;
        encoded[185] = -123;
        encoded[186] = -76;
        encoded[187] = 81;
        encoded[188] = 16;
        encoded[189] = 116;
        encoded[190] = 59;
        encoded[191] = -123;
        encoded[192] = 24;
        encoded[193] = 25;
        encoded[194] = 21;
        encoded[195] = 110;
        encoded[197] = 96;
        encoded[198] = -35;
        encoded[199] = 116;
        encoded[200] = -54;
        encoded[201] = 22;
        encoded[202] = -5;
        encoded[203] = 97;
        encoded[204] = -64;
        encoded[205] = -58;
        encoded[206] = -33;
        encoded[207] = -53;
        encoded[208] = 72;
        encoded[209] = 73;
        encoded[210] = -101;
        encoded[211] = -32;
        encoded[212] = 127;
        encoded[213] = -80;
        encoded[214] = 55;
        encoded[215] = -124;
        encoded[216] = 89;
        encoded[217] = -89;
        encoded[218] = -81;
        encoded[219] = 49;
        encoded[220] = -80;
        encoded[221] = -44;
        encoded[222] = 22;
        encoded[223] = 27;
        encoded[224] = -72;
        encoded[225] = -71;
        encoded[226] = 93;
        encoded[227] = 13;
        encoded[228] = 108;
        encoded[229] = -123;
        encoded[230] = -66;
        encoded[231] = 25;
        encoded[232] = 38;
        encoded[233] = 52;
        encoded[234] = 39;
        encoded[235] = -63;
        encoded[236] = 96;
        encoded[237] = -28;
        encoded[238] = 89;
        encoded[239] = 107;
        encoded[240] = -24;
        encoded[241] = -23;
        encoded[242] = 32;
        encoded[244] = -33;
        encoded[245] = 16;
        encoded[246] = -3;
        encoded[247] = -28;
        encoded[248] = 57;
        encoded[249] = 7;
        encoded[250] = 31;
        encoded[251] = -111;
        encoded[252] = 80;
        encoded[253] = 52;
        encoded[254] = -82;
        encoded[255] = -69;
        encoded[256] = -40;
        encoded[257] = -39;
        encoded[258] = 41;
        encoded[259] = 112;
        encoded[260] = -113;
        encoded[261] = 32;
        encoded[262] = 91;
        encoded[263] = -38;
        encoded[264] = -55;
        encoded[265] = -41;
        encoded[266] = 59;
        encoded[267] = -29;
        encoded[268] = -7;
        encoded[269] = 68;
        encoded[270] = -23;
        encoded[271] = -117;
        encoded[272] = 70;
        encoded[273] = -1;
        encoded[274] = 37;
        encoded[275] = -96;
        encoded[276] = -65;
        encoded[277] = -20;
        encoded[278] = -51;
        encoded[279] = 68;
        encoded[280] = -103;
        encoded[281] = 117;
        encoded[282] = -21;
        encoded[283] = 113;
        encoded[284] = -16;
        encoded[285] = 69;
        encoded[286] = -39;
        encoded[287] = -37;
        encoded[288] = 120;
        encoded[289] = -28;
        encoded[290] = 117;
        encoded[291] = -112;
        encoded[292] = 111;
        encoded[293] = 55;
        encoded[294] = 61;
        encoded[295] = -108;
        encoded[296] = -87;
        encoded[297] = 111;
        encoded[298] = -101;
        encoded[299] = 1;
        encoded[300] = -96;
        encoded[301] = 80;
        encoded[302] = 9;
        encoded[303] = 43;
        encoded[304] = -88;
        encoded[305] = 23;
        encoded[306] = 69;
        encoded[307] = -64;
        encoded[308] = 31;
        encoded[309] = 120;
        encoded[310] = 109;
        encoded[311] = -92;
        encoded[312] = 121;
        encoded[313] = -80;
        encoded[314] = 75;
        encoded[315] = -47;
        encoded[316] = -112;
        encoded[317] = -74;
        encoded[318] = -13;
        encoded[319] = 123;
        encoded[320] = -104;
        encoded[321] = -103;
        encoded[322] = 60;
        encoded[323] = 48;
        encoded[324] = -49;
        encoded[325] = -32;
        encoded[326] = 51;
        encoded[327] = -12;
        encoded[328] = 9;
        encoded[329] = 23;
        encoded[330] = 57;
        encoded[331] = -100;
        encoded[332] = 64;
        encoded[333] = 4;
        encoded[334] = -87;
        encoded[335] = -106;
        encoded[336] = -56;
        encoded[337] = -55;
        encoded[338] = -27;
        encoded[339] = -66;
        encoded[340] = 67;
        encoded[341] = 48;
        encoded[342] = -115;
        encoded[343] = 4;
        encoded[344] = -101;
        encoded[345] = -122;
        encoded[346] = 43;
        encoded[347] = -79;
        encoded[348] = 48;
        encoded[349] = 22;
        encoded[350] = 12;
        encoded[351] = -101;
        encoded[352] = 56;
        encoded[353] = 57;
        encoded[354] = 115;
        encoded[355] = -18;
        encoded[356] = -81;
        encoded[357] = 64;
        encoded[358] = -3;
        encoded[359] = -106;
        encoded[360] = 89;
        encoded[361] = -9;
        encoded[362] = -37;
        encoded[363] = 65;
        encoded[364] = 34;
        encoded[365] = -63;
        encoded[366] = -55;
        encoded[367] = -21;
        encoded[368] = 104;
        encoded[369] = -85;
        encoded[370] = 101;
        encoded[371] = -128;
        encoded[372] = 95;
        encoded[373] = -112;
        encoded[374] = -94;
        encoded[375] = 100;
        encoded[376] = -71;
        encoded[377] = -121;
        encoded[378] = -55;
        encoded[379] = 117;
        encoded[380] = -48;
        encoded[381] = -76;
        encoded[382] = 57;
        encoded[383] = 121;
        encoded[384] = -13;
        encoded[385] = 89;
        encoded[386] = 85;
        encoded[387] = -16;
        encoded[388] = -126;
        encoded[389] = -96;
        encoded[390] = 29;
        encoded[391] = -76;
        encoded[392] = 10;
        encoded[393] = -47;
        encoded[394] = -69;
        encoded[395] = 33;
        encoded[396] = -128;
        encoded[397] = -122;
        encoded[398] = -2;
        encoded[399] = 11;
        encoded[400] = -120;
        encoded[401] = -119;
        encoded[402] = -30;
        encoded[403] = -71;
        encoded[404] = 63;
        encoded[405] = -16;
        encoded[406] = 77;
        encoded[407] = 9;
        encoded[408] = -95;
        encoded[409] = 103;
        encoded[410] = 107;
        encoded[411] = -15;
        encoded[412] = -75;
        encoded[413] = -113;
        encoded[414] = 89;
        encoded[415] = 91;
        encoded[416] = -8;
        encoded[417] = 52;
        encoded[418] = -118;
        encoded[419] = 16;
        encoded[420] = -17;
        encoded[422] = 123;
        encoded[423] = -11;
        encoded[424] = 41;
        encoded[425] = 55;
        encoded[426] = 27;
        encoded[427] = -61;
        encoded[428] = -52;
        encoded[429] = 36;
        encoded[430] = -119;
        encoded[431] = -85;
        encoded[432] = 101;
        encoded[433] = -35;
        encoded[434] = -59;
        encoded[435] = 64;
        encoded[436] = -97;
        encoded[437] = -64;
        encoded[438] = -19;
        encoded[439] = 36;
        encoded[440] = -7;
        encoded[441] = 90;
        encoded[442] = -53;
        encoded[443] = 81;
        encoded[444] = 16;
        encoded[445] = -2;
        encoded[446] = -7;
        encoded[447] = -5;
        encoded[448] = 24;
        encoded[449] = -91;
        encoded[450] = 21;
        encoded[451] = -80;
        encoded[452] = 79;
        encoded[453] = -43;
        encoded[454] = -35;
        encoded[455] = 116;
        encoded[456] = -119;
        encoded[457] = -71;
        encoded[458] = -5;
        encoded[459] = 97;
        encoded[460] = -64;
        encoded[461] = 8;
        encoded[462] = 41;
        encoded[463] = -53;
        encoded[464] = 72;
        encoded[465] = -19;
        encoded[466] = 101;
        encoded[467] = -32;
        encoded[468] = 127;
        encoded[469] = -10;
        encoded[470] = -72;
        encoded[471] = -124;
        encoded[472] = 89;
        encoded[473] = -89;
        encoded[474] = -23;
        encoded[475] = 90;
        encoded[476] = -80;
        encoded[477] = -44;
        encoded[478] = 25;
        encoded[479] = -91;
        encoded[480] = -72;
        encoded[481] = -71;
        encoded[482] = -75;
        encoded[483] = 87;
        encoded[484] = 47;
        encoded[485] = -64;
        encoded[486] = 125;
        encoded[487] = 66;
        encoded[488] = 105;
        encoded[489] = 119;
        encoded[490] = 91;
        encoded[491] = 89;
        encoded[492] = 96;
        encoded[493] = -28;
        encoded[494] = 73;
        encoded[495] = 41;
        encoded[496] = -65;
        encoded[497] = -23;
        encoded[498] = -123;
        encoded[500] = -103;
        encoded[501] = 77;
        encoded[502] = -83;
        encoded[503] = -28;
        encoded[504] = 57;
        encoded[505] = 69;
        encoded[506] = 103;
        encoded[507] = -111;
        encoded[508] = 80;
        encoded[509] = 52;
        encoded[510] = 123;
        encoded[511] = -51;
        encoded[512] = -40;
        encoded[513] = -39;
        encoded[514] = -43;
        encoded[515] = 99;
        encoded[516] = -56;
        encoded[517] = 97;
        encoded[518] = 90;
        encoded[519] = -11;
        encoded[520] = -118;
        encoded[521] = -104;
        encoded[522] = 126;
        encoded[523] = -20;
        encoded[525] = 68;
        encoded[526] = -23;
        encoded[527] = -50;
        encoded[528] = 92;
        encoded[529] = 9;
        encoded[530] = 37;
        encoded[531] = -96;
        encoded[532] = -8;
        encoded[533] = 3;
        encoded[534] = -51;
        encoded[535] = 68;
        encoded[536] = -103;
        encoded[537] = -92;
        encoded[538] = 101;
        encoded[539] = 113;
        encoded[540] = -16;
        encoded[541] = -108;
        encoded[542] = 26;
        encoded[543] = 74;
        encoded[544] = 120;
        encoded[545] = 121;
        encoded[546] = 117;
        encoded[547] = 77;
        encoded[548] = -33;
        encoded[549] = -128;
        encoded[550] = 61;
        encoded[551] = -108;
        encoded[552] = -105;
        encoded[553] = -73;
        encoded[554] = -101;
        encoded[555] = 1;
        encoded[556] = 101;
        encoded[557] = 9;
        encoded[558] = 9;
        encoded[559] = 43;
        encoded[560] = -89;
        encoded[561] = 100;
        encoded[562] = 60;
        encoded[563] = -64;
        encoded[564] = 31;
        encoded[565] = -41;
        encoded[566] = -86;
        encoded[567] = 46;
        encoded[568] = 121;
        encoded[569] = 71;
        encoded[570] = 72;
        encoded[571] = -108;
        encoded[572] = 13;
        encoded[573] = -12;
        encoded[574] = -70;
        encoded[575] = 58;
        encoded[576] = -43;
        encoded[577] = 88;
        encoded[578] = -46;
        encoded[579] = -15;
        encoded[580] = -49;
        encoded[581] = -32;
        encoded[582] = 90;
        encoded[583] = 57;
        encoded[584] = -91;
        encoded[585] = 23;
        encoded[586] = 123;
        encoded[587] = -31;
        encoded[588] = 35;
        encoded[589] = 4;
        encoded[590] = -87;
        encoded[591] = 75;
        encoded[592] = -18;
        encoded[593] = -55;
        encoded[594] = -27;
        encoded[595] = 127;
        encoded[596] = -72;
        encoded[597] = 98;
        encoded[598] = -115;
        encoded[599] = 4;
        encoded[600] = -39;
        encoded[601] = 11;
        encoded[602] = 43;
        encoded[603] = -79;
        encoded[604] = 48;
        encoded[605] = 66;
        encoded[606] = -103;
        encoded[607] = -101;
        encoded[608] = 52;
        encoded[609] = 99;
        encoded[610] = 53;
        encoded[611] = 80;
        encoded[612] = -85;
        encoded[613] = -116;
        encoded[614] = -3;
        encoded[615] = 84;
        encoded[616] = -24;
        encoded[617] = -43;
        encoded[618] = -37;
        encoded[619] = 65;
        encoded[620] = -27;
        encoded[621] = 33;
        encoded[622] = 33;
        encoded[623] = -21;
        encoded[624] = 104;
        encoded[625] = 100;
        encoded[626] = 66;
        encoded[627] = 57;
        encoded[628] = 95;
        encoded[629] = -112;
        encoded[630] = 42;
        encoded[631] = -87;
        encoded[632] = 31;
        encoded[633] = -121;
        encoded[634] = -117;
        encoded[635] = 20;
        encoded[636] = 21;
        encoded[637] = 3;
        encoded[638] = 57;
        encoded[639] = 59;
        encoded[640] = 85;
        encoded[641] = -108;
        encoded[642] = 31;
        encoded[643] = -16;
        encoded[644] = 15;
        encoded[645] = -91;
        encoded[646] = -38;
        encoded[647] = 109;
        encoded[648] = 73;
        encoded[649] = 87;
        encoded[650] = -66;
        encoded[651] = 100;
        encoded[652] = 72;
        encoded[653] = -60;
        encoded[654] = 105;
        encoded[655] = 11;
        encoded[656] = -67;
        encoded[657] = -119;
        encoded[658] = -30;
        encoded[659] = -31;
        encoded[660] = 63;
        encoded[661] = -16;
        encoded[662] = 77;
        encoded[663] = -60;
        encoded[664] = 91;
        encoded[665] = -25;
        encoded[666] = 46;
        encoded[667] = -80;
        encoded[668] = 112;
        encoded[669] = -25;
        encoded[670] = -101;
        encoded[671] = -52;
        encoded[672] = 21;
        encoded[673] = -7;
        encoded[674] = -11;
        encoded[675] = 16;
        encoded[676] = 32;
        encoded[678] = -67;
        encoded[679] = 20;
        encoded[680] = -50;
        encoded[681] = 55;
        encoded[682] = 27;
        encoded[683] = -127;
        encoded[684] = -101;
        encoded[685] = 36;
        encoded[686] = -119;
        encoded[687] = -85;
        encoded[688] = 23;
        encoded[689] = 41;
        encoded[690] = -59;
        encoded[691] = 64;
        encoded[692] = -87;
        encoded[693] = 80;
        encoded[694] = -19;
        encoded[695] = 36;
        encoded[696] = -54;
        encoded[697] = -57;
        encoded[698] = -53;
        encoded[699] = 81;
        encoded[700] = 7;
        encoded[701] = 116;
        encoded[702] = -7;
        encoded[703] = -5;
        encoded[704] = 33;
        encoded[705] = 25;
        encoded[706] = 21;
        encoded[707] = -80;
        encoded[708] = 102;
        encoded[709] = 96;
        encoded[710] = -35;
        encoded[711] = 116;
        encoded[712] = -94;
        encoded[713] = -105;
        encoded[714] = -5;
        encoded[715] = 97;
        encoded[716] = -81;
        encoded[717] = -124;
        encoded[718] = 41;
        encoded[719] = -53;
        encoded[720] = 105;
        encoded[721] = 73;
        encoded[722] = 101;
        encoded[723] = -32;
        encoded[724] = 95;
        encoded[725] = -80;
        encoded[726] = 13;
        encoded[727] = -124;
        encoded[728] = 123;
        encoded[729] = -89;
        encoded[730] = -85;
        encoded[731] = 49;
        encoded[732] = -43;
        encoded[733] = -44;
        encoded[734] = 25;
        encoded[735] = 27;
        encoded[736] = -108;
        encoded[737] = -71;
        encoded[738] = -75;
        encoded[739] = -48;
        encoded[740] = 10;
        encoded[741] = -64;
        encoded[742] = 125;
        encoded[743] = -44;
        encoded[744] = 79;
        encoded[745] = 119;
        encoded[746] = 91;
        encoded[747] = -63;
        encoded[748] = 25;
        encoded[749] = -28;
        encoded[750] = 73;
        encoded[751] = 107;
        encoded[752] = 63;
        encoded[753] = -23;
        encoded[754] = -123;
        encoded[756] = 1;
        encoded[757] = 16;
        encoded[758] = -83;
        encoded[759] = -28;
        encoded[760] = -30;
        encoded[761] = 7;
        encoded[762] = 11;
        encoded[763] = -111;
        encoded[764] = 44;
        encoded[765] = 52;
        encoded[766] = -71;
        encoded[767] = -69;
        encoded[768] = 11;
        encoded[769] = -39;
        encoded[770] = -43;
        encoded[771] = 112;
        encoded[772] = 93;
        encoded[773] = 32;
        encoded[774] = -99;
        encoded[775] = 52;
        encoded[776] = 22;
        encoded[777] = -41;
        encoded[778] = 59;
        encoded[779] = -95;
        encoded[780] = 115;
        encoded[781] = 68;
        encoded[782] = -23;
        encoded[783] = -117;
        encoded[784] = -42;
        encoded[785] = 9;
        encoded[786] = 37;
        encoded[787] = -96;
        encoded[788] = 104;
        encoded[789] = 112;
        encoded[790] = -51;
        encoded[791] = 68;
        encoded[792] = 77;
        encoded[793] = -25;
        encoded[794] = -21;
        encoded[795] = 113;
        encoded[796] = -121;
        encoded[797] = -108;
        encoded[798] = -39;
        encoded[799] = -37;
        encoded[800] = -94;
        encoded[801] = 121;
        encoded[802] = 117;
        encoded[803] = -112;
        encoded[804] = -92;
        encoded[805] = -128;
        encoded[806] = 61;
        encoded[807] = -108;
        encoded[808] = 97;
        encoded[809] = -73;
        encoded[810] = -101;
        encoded[811] = 1;
        encoded[812] = -21;
        encoded[813] = -92;
        encoded[814] = 9;
        encoded[815] = 43;
        encoded[816] = 110;
        encoded[817] = -87;
        encoded[818] = 69;
        encoded[819] = -64;
        encoded[820] = -45;
        encoded[821] = -48;
        encoded[822] = 109;
        encoded[823] = -92;
        encoded[824] = -76;
        encoded[825] = 71;
        encoded[826] = 75;
        encoded[827] = -47;
        encoded[828] = -34;
        encoded[829] = -12;
        encoded[830] = 121;
        encoded[831] = 123;
        encoded[832] = 89;
        encoded[833] = -103;
        encoded[834] = -107;
        encoded[835] = 48;
        encoded[836] = 15;
        encoded[837] = -32;
        encoded[838] = 93;
        encoded[839] = -12;
        encoded[840] = -56;
        encoded[841] = 23;
        encoded[842] = 123;
        encoded[843] = -31;
        encoded[844] = 2;
        encoded[845] = 4;
        encoded[846] = -87;
        encoded[847] = 75;
        encoded[848] = 5;
        encoded[849] = -55;
        encoded[850] = -27;
        encoded[851] = 96;
        encoded[852] = 59;
        encoded[853] = 48;
        encoded[854] = -115;
        encoded[855] = 4;
        encoded[856] = 28;
        encoded[857] = 39;
        encoded[858] = 43;
        encoded[859] = -79;
        encoded[860] = 118;
        encoded[861] = 84;
        encoded[862] = -103;
        encoded[863] = -101;
        encoded[864] = -15;
        encoded[865] = 57;
        encoded[866] = 53;
        encoded[867] = 80;
        encoded[868] = 86;
        encoded[869] = 64;
        encoded[870] = -3;
        encoded[871] = 84;
        encoded[872] = 19;
        encoded[873] = -9;
        encoded[874] = -37;
        encoded[875] = 65;
        encoded[876] = -67;
        encoded[877] = 100;
        encoded[878] = -55;
        encoded[879] = -21;
        encoded[880] = -100;
        encoded[881] = 105;
        encoded[882] = 5;
        encoded[883] = -128;
        encoded[884] = -94;
        encoded[885] = -112;
        encoded[886] = 45;
        encoded[887] = 100;
        encoded[888] = 71;
        encoded[889] = -121;
        encoded[890] = -117;
        encoded[891] = 17;
        encoded[892] = -128;
        encoded[893] = -76;
        encoded[894] = 57;
        encoded[895] = 59;
        encoded[896] = -90;
        encoded[897] = 89;
        encoded[898] = 85;
        encoded[899] = -16;
        encoded[900] = -6;
        encoded[901] = -96;
        encoded[902] = 29;
        encoded[903] = -76;
        encoded[904] = -92;
        encoded[905] = 87;
        encoded[906] = -69;
        encoded[907] = 33;
        encoded[908] = 46;
        encoded[909] = -60;
        encoded[910] = 105;
        encoded[911] = 11;
        encoded[912] = 105;
        encoded[913] = -119;
        encoded[914] = -91;
        encoded[915] = 32;
        encoded[916] = -33;
        encoded[917] = -16;
        encoded[918] = 77;
        encoded[919] = -60;
        encoded[920] = -8;
        encoded[921] = 103;
        encoded[922] = 107;
        encoded[923] = -15;
        encoded[924] = -42;
        encoded[925] = -117;
        encoded[926] = -74;

        // Runs only after every byte is in place, so the whole 927-byte array is passed in one
        // call.
        decodedText = decodeString122(encoded);
    }


    /**
     * Returns one byte from the row chosen by this instance's index, at column (index mod row
     * length). The byte is sign-extended, so results range from -128 to 127. Any failure returns
     * constants[1] instead.
     */
    private int tableByte(int pos) {
        // Always false, like the guard in initDecodedText.
        if (sentinel != sentinel) {
            int s = sentinel;
        }
        // Every lookup fault ends in the catch below: tables is null, the row is null, the row
        // offset is out of range, or the row is empty. An empty row makes the modulo divide by
        // zero and throw ArithmeticException.
        try {
            // the row is picked by the instance's index, the column by the argument
            int idx = pos % secondaryPatterns[this.animType - constants[3]].length;
            return secondaryPatterns[this.animType - constants[3]][idx];
        } catch (Exception ex) {
            return constants[1];
        }
    }


	public final void tick() {
		// never true
		if (sentinel != sentinel) {
			int copy = sentinel;
		}
		// drawable is computed from the sprite entry before any update. A missing entry, a missing
		// image array, or a frame outside the array stops the whole tick, so no movement, state
		// change or removal happens that frame.
		int drawable;
		if (blockPool[animType] == null) {
			drawable = Sprite2.constants[1];
		} else if (blockPool[animType].images == null) {
			drawable = Sprite2.constants[1];
		} else if (!dead2) {
			if (frame >= blockPool[animType].images.length) {
				drawable = Sprite2.constants[1];
			} else if (blockPool[animType].images[frame] == null) {
				drawable = Sprite2.constants[1];
			} else {
				drawable = state != 0 ? Sprite2.constants[0] : Sprite2.constants[1];
			}
		} else {
			drawable = state != 0 ? Sprite2.constants[0] : Sprite2.constants[1];
		}
		if (drawable != 0) {
			// An actor of these three indices that has lost its cell drops to state constants[8]
			// at once, before the fired check below can use the null cell.
			if ((cell == null) && (animType == Sprite2.constants[3] || animType == Sprite2.constants[4] || animType == Sprite2.constants[5])) {
				state = Sprite2.constants[8];
			}
			// Updates run only when children exist or the entry kind is zero. Otherwise the actor
			// is drawable but frozen.
			if (children != null || blockPool[animType].count == 0) {
				// A pending hit is delivered once through cell.showDamage and the cell reference
				// is then cleared. Later frames cannot repeat it until a new cell is set.
				if (state != Sprite2.constants[12] && fired) {
					if (cell != null) {
						// getSpriteSet().count selects the damage variant. The same value drives
						// the spawn choices in state 3.
						cell.applyHit(hitX, hitY, dead2, getSpriteSet().flags);
						cell = null;
					}
					fired = Sprite2.constants[1] != 0;
				}
				// A zero or negative health forces the state to constants[0] before the switch
				// runs, so whatever branch runs this frame sees the already-overridden state,
				// unless codeLength equals constants[2].
				if (health <= 0 && codeLength != Sprite2.constants[2]) {
					state = Sprite2.constants[0];
				}
				switch (state) {
					case 1 : // '\001'
						active = Sprite2.constants[1] != 0;
						dead = Sprite2.constants[1] != 0;
						sparkling = Sprite2.constants[1] != 0;
						ceilingHit = Sprite2.constants[1] != 0;
						chasing = Sprite2.constants[1] != 0;
						// Indices constants[13] and constants[14] do not fall. They only wait
						// until 1200 ms have passed since timeMark and then reset to state
						// constants[1].
						if (animType != Sprite2.constants[13] && animType != Sprite2.constants[14]) {
							// Falling speeds up: delay grows each frame and is added to posY.
							// After n frames posY has risen by n*(n+1)/2 times constants[0] from a
							// zero delay.
							delay += Sprite2.constants[0];
							posY += delay;
							// Drift speed indexU scales with the level of the player brain. It
							// uses the static player when set, otherwise Unit.getInstance(). At a
							// level above constants[15] the drift changes every constants[16]
							// frames, otherwise every constants[18] frames.
							if (Sprite2.player != null) {
								if (Sprite2.player.command != null) {
									if (Sprite2.player.command.map.level > Sprite2.constants[15]) {
										if (MainCanvas.frameCounter % Sprite2.constants[16] == 0) {
											// Only a nonzero drift is adjusted, so an actor
											// falling straight down keeps falling straight.
											// Whether the higher-level branch adds or subtracts
											// depends on the sign of constants[17].
											if (indexU > Sprite2.constants[0]) {
												indexU += Sprite2.constants[17];
											} else if (indexU < Sprite2.constants[2]) {
												indexU -= Sprite2.constants[17];
											}
										}
									} else if (MainCanvas.frameCounter % Sprite2.constants[18] == 0) {
										if (indexU > Sprite2.constants[0]) {
											indexU -= Sprite2.constants[0];
										} else if (indexU < Sprite2.constants[2]) {
											indexU += Sprite2.constants[0];
										}
									}
								}
							} else if (Unit.getInstance() != null && Unit.getInstance().command != null) {
								if (Unit.getInstance().command.map.level > Sprite2.constants[15]) {
									if (MainCanvas.frameCounter % Sprite2.constants[16] == 0) {
										if (indexU > Sprite2.constants[0]) {
											indexU += Sprite2.constants[17];
										} else if (indexU < Sprite2.constants[2]) {
											indexU -= Sprite2.constants[17];
										}
									}
								} else if (MainCanvas.frameCounter % Sprite2.constants[18] == 0) {
									if (indexU > Sprite2.constants[0]) {
										indexU -= Sprite2.constants[0];
									} else if (indexU < Sprite2.constants[2]) {
										indexU += Sprite2.constants[0];
									}
								}
							}
							posX += indexU;
							if (animType != Sprite2.constants[19] && animType != Sprite2.constants[20]) {
								if (animType != Sprite2.constants[3] && animType != Sprite2.constants[21] && animType != Sprite2.constants[6] && animType != Sprite2.constants[4] && animType != Sprite2.constants[22] && animType != Sprite2.constants[23]) {
									if (animType != Sprite2.constants[24] && animType != Sprite2.constants[25]
										&& animType != Sprite2.constants[26] && animType != Sprite2.constants[27]
										&& animType != Sprite2.constants[28] && animType != Sprite2.constants[29]
										&& animType != Sprite2.constants[30]) {
										if (animType == Sprite2.constants[31] || animType == Sprite2.constants[32]) {
											frame = Sprite2.constants[44];
										} else if (animType == Sprite2.constants[5]) {
											frame = Sprite2.constants[8];
										} else if (animType == Sprite2.constants[33] || animType == Sprite2.constants[34]
											|| animType == Sprite2.constants[35] || animType == Sprite2.constants[36]
											|| animType == Sprite2.constants[37] || animType == Sprite2.constants[38]
											|| animType == Sprite2.constants[39]) {
											frame = Sprite2.constants[12];
										} else if (animType == Sprite2.constants[40]) {
											frame = Sprite2.constants[16];
										} else if (animType == Sprite2.constants[41]) {
											frame = Sprite2.constants[17];
										} else if (animType == Sprite2.constants[42]) {
											frame = Sprite2.constants[43];
										} else {
											frame = dead2 ? Sprite2.constants[43] : Sprite2.constants[18];
										}
									} else {
										frame = Sprite2.constants[45];
									}
								} else {
									frame = Sprite2.constants[46];
								}
							} else {
								frame = Sprite2.constants[44];
							}
							// The map bounds are in tile units scaled by constants[47]. Leaving
							// the bottom or either side resets position, speed, health and
							// state, and returns without running the removal and applyState steps
							// at the end of tick.
							if (posY > GameState.mapBottom * Sprite2.constants[47]
								|| posX < GameState.mapLeft * Sprite2.constants[47]
								|| posX > GameState.mapRight * Sprite2.constants[47]) {
								delay = Sprite2.constants[1];
								indexU = Sprite2.constants[1];
								posX = posY = Sprite2.constants[1];
								// health are refilled from the sprite set width on reset, not
								// from a stored maximum.
								health = getSpriteSet().index;
								state = Sprite2.constants[1];
								if (animType < Sprite2.constants[3]) {
									frame = Sprite2.constants[1];
								} else {
									frame = tableByte(MainCanvas.frameCounter);
								}
								cooldown2 = Sprite2.constants[1];
								return;
							} else {
								// counter acts as a debounce. After a bounce on a tile carrying
								// the constants[18] flag bit, no further bounce is checked for
								// constants[49] frames, so the actor cannot flip back and forth
								// inside the same tile.
								if (counter == 0 && (TileMap.flagsAt(posX, posY) & Sprite2.constants[18]) == Sprite2.constants[18]) {
									// A slow fall reverses its speed. A fall faster than
									// constants[45] is replaced by the fixed value constants[48].
									delay = delay > Sprite2.constants[45] ? Sprite2.constants[48] : -delay;
									counter = Sprite2.constants[49];
								}
								if (counter > 0) {
									counter -= Sprite2.constants[0];
								}
							}
						} else {
							if (System.currentTimeMillis() - timeMark > 1200L) {
								state = Sprite2.constants[1];
							}
						}
						break;
					case 2 : // '\002'
						cooldown2 = Sprite2.constants[1];
						// In state 2, a dead2 actor above index constants[20] animates from the
						// pixels table. frameIndex wraps to zero at the table end, so an empty
						// table is never indexed with a stale value only when pixels is non-null.
						if (dead2 && animType > Sprite2.constants[20]) {
							if (blockPool[animType].frameSequence != null) {
								delay += Sprite2.constants[0];
								if (MainCanvas.frameCounter % Sprite2.constants[18] == 0) {
									frameIndex += Sprite2.constants[0];
								}
								if (frameIndex >= blockPool[animType].frameSequence.length) {
									frameIndex = Sprite2.constants[1];
								}
								frame = blockPool[animType].frameSequence[frameIndex];
								// Leaving the wait needs two things: delay must pass a threshold
								// offset by codeLength, so actors in a group stagger, and the
								// current time must have reached stateTime plus the shared static
								// fireDelay.
								if (delay > Sprite2.constants[43] + codeLength % Sprite2.constants[43]
									&& System.currentTimeMillis() - (stateTime + Sprite2.fireDelay) >= 0L) {
									state = Sprite2.constants[17];
									delay = Sprite2.constants[1];
								}
							}
						} else {
							// Only flags values 0 to 5 are handled. Any other value leaves frame
							// and delay untouched, so the actor stays in state 2.
							switch (blockPool[animType].kind) {
								case 0 : // '\0'
								case 1 : // '\001'
								case 2 : // '\002'
								case 3 : // '\003'
									if (animType != Sprite2.constants[19] && animType != Sprite2.constants[20]) {
										if (animType == Sprite2.constants[31] || animType == Sprite2.constants[5]
											|| animType == Sprite2.constants[21] || animType == Sprite2.constants[6]
											|| animType == Sprite2.constants[4] || animType == Sprite2.constants[22]
											|| animType == Sprite2.constants[25] || animType == Sprite2.constants[26]
											|| animType == Sprite2.constants[32] || animType == Sprite2.constants[27]) {
											frame = Sprite2.constants[0];
										} else if (animType == Sprite2.constants[3] || animType == Sprite2.constants[4]) {
											frame = Sprite2.constants[44];
										} else if (animType == Sprite2.constants[42]) {
											frame = Sprite2.constants[45];
										} else {
											frame = Sprite2.constants[1];
										}
									} else {
										frame = Sprite2.constants[0];
									}
									delay += Sprite2.constants[0];
									if (delay > Sprite2.constants[43] + codeLength % Sprite2.constants[43]
										&& System.currentTimeMillis() - (stateTime + Sprite2.fireDelay) >= 0L) {
										state = Sprite2.constants[17];
									}
									if (dead2) {
										frame = MainCanvas.frameCounter % Sprite2.constants[50] > Sprite2.constants[0]
											? Sprite2.constants[1]
											: Sprite2.constants[0];
									}
									break;
								case 4 : // '\004'
								case 5 : // '\005'
									if (!dead2) {
										if (animType < Sprite2.constants[3]) {
											frame = MainCanvas.frameCounter % Sprite2.constants[45] > Sprite2.constants[0]
												? Sprite2.constants[1]
												: Sprite2.constants[0];
										} else {
											frame = getTableValue(MainCanvas.frameCounter);
										}
									} else {
										// This reads pixels[frameIndex] without a bounds check. It
										// relies on frameIndex having been kept in range by the
										// wrapping elsewhere.
										frame = blockPool[animType].frameSequence[frameIndex];
									}
									delay += Sprite2.constants[0];
									// For flags 4 and 5 the wait has no fireDelay time gate, only
									// the codeLength-based frame count.
									if (delay > codeLength % Sprite2.constants[12]) {
										state = Sprite2.constants[17];
									}
									break;
							}
						}
						break;
					case 7 : // '\007'
						updateState();
						break;
					case 3 : // '\003'
						// The attack logic below runs only when the actor has neither a parent nor
						// a goal, and only after delayTimer has gone negative. Otherwise
						// updateSeeking or updateMotion takes over.
						if (parent == null && goal == null) {
							if (delayTimer < 0) {
								if (dead2 && animType > Sprite2.constants[20]) {
									if (blockPool[animType].paletteData != null) {
										// delay works as a sub-phase: zero means approach or
										// attack, and constants[0] means return to the home point
										// at homeX and homeY.
										if (delay == 0) {
											int targetX = Sprite2.constants[1];
											int targetY = Sprite2.constants[1];
											// cooldown picks the target: zero aims at the cell
											// unit, constants[0] aims at the stage tier and slot.
											// Any other value leaves the target at constants[1].
											if (cooldown == 0) {
												targetX = cell.posX;
												targetY = cell.posY;
											} else if (cooldown == Sprite2.constants[0]) {
												targetX = config.col;
												targetY = config.row;
											}
											if (MainCanvas.frameCounter % Sprite2.constants[18] == 0) {
												frameIndex += Sprite2.constants[0];
											}
											// palettes[constants[0]] is the animation used when
											// the target is far on both axes, and
											// palettes[constants[1]] the one used otherwise.
											// Running past the end of either one finishes the
											// attack and starts the return.
											if (TrigTables.abs(targetX - posX) >= Sprite2.constants[51] && TrigTables.abs(targetY - posY) >= Sprite2.constants[43]) {
												if (frameIndex >= blockPool[animType].paletteData[Sprite2.constants[0]].length) {
													delay = Sprite2.constants[0];
													frameIndex = Sprite2.constants[1];
												}
												frame = blockPool[animType].paletteData[Sprite2.constants[0]][frameIndex];
											} else {
												if (frameIndex >= blockPool[animType].paletteData[Sprite2.constants[1]].length) {
													delay = Sprite2.constants[0];
													frameIndex = Sprite2.constants[1];
												}
												frame = blockPool[animType].paletteData[Sprite2.constants[1]][frameIndex];
											}
										} else if (delay == Sprite2.constants[0]) {
											if (blockPool[animType].kind != 0 && !dead && !ceilingHit && !chasing) {
												// Homing divides the remaining distance by
												// constants[45] each frame. That is an exponential
												// approach, so the snap test below is needed to ever
												// finish. For example, with a divisor of 4 and 100
												// px away, the distance goes 75, 57, 43 and so on.
												posX += (homeX - posX) / Sprite2.constants[45];
												posY += (homeY - posY) / Sprite2.constants[45];
											}
											// Once within constants[17] on both axes of home, the
											// actor goes to state constants[18] with its counters
											// cleared.
											if (TrigTables.abs(homeX - posX) < Sprite2.constants[17]
												&& TrigTables.abs(homeY - posY) < Sprite2.constants[17]) {
												state = Sprite2.constants[18];
												frameIndex = Sprite2.constants[1];
												delay = Sprite2.constants[1];
												indexU = Sprite2.constants[1];
											}
										}
									}
								} else {
									if (animType != Sprite2.constants[19] && animType != Sprite2.constants[20]) {
										if (animType == Sprite2.constants[21] || animType == Sprite2.constants[6]
											|| animType == Sprite2.constants[4]) {
											frame = Sprite2.constants[44];
										} else if (animType == Sprite2.constants[5]) {
											frame = Sprite2.constants[46];
										} else if (animType == Sprite2.constants[22] || animType == Sprite2.constants[25]
											|| animType == Sprite2.constants[26] || animType == Sprite2.constants[32]
											|| animType == Sprite2.constants[31] || animType == Sprite2.constants[28]
											|| animType == Sprite2.constants[29] || animType == Sprite2.constants[30]
											|| animType == Sprite2.constants[7]) {
											frame = Sprite2.constants[12];
										} else if (animType == Sprite2.constants[41]) {
											frame = Sprite2.constants[45];
										} else if (animType == Sprite2.constants[40] || animType == Sprite2.constants[3]
											|| animType == Sprite2.constants[5] || animType == Sprite2.constants[21]
											|| animType == Sprite2.constants[4] || animType == Sprite2.constants[42]) {
											frame = resolveFrame(MainCanvas.frameCounter);
										} else {
											frame = MainCanvas.frameCounter % Sprite2.constants[45] > Sprite2.constants[0]
												? blockPool[animType].kind != Sprite2.constants[17]
												? Sprite2.constants[1]
												: Sprite2.constants[12]
												: Sprite2.constants[0];
										}
									} else {
										frame = Sprite2.constants[44];
									}
									if (delay == 0) {
										int targetX = Sprite2.constants[1];
										int targetY = Sprite2.constants[1];
										if (cooldown == 0) {
											targetX = cell.posX;
											targetY = cell.posY;
										} else if (cooldown == Sprite2.constants[0]) {
											targetX = config.col;
											targetY = config.row;
										}
										// The frame override fires when the target is close or the
										// entry flags are zero. The two distance tests differ only
										// in their thresholds, constants[47] and constants[17].
										if (TrigTables.abs(targetX - posX) < Sprite2.constants[47]
											|| TrigTables.abs(targetX - posX) < Sprite2.constants[17]
											|| blockPool[animType].kind == 0) {
											if (animType == Sprite2.constants[3] || animType == Sprite2.constants[21]
												|| animType == Sprite2.constants[6] || animType == Sprite2.constants[4]) {
												frame = Sprite2.constants[44];
											} else if (animType == Sprite2.constants[5]) {
												frame = Sprite2.constants[46];
											} else if (animType == Sprite2.constants[22] || animType == Sprite2.constants[25]
												|| animType == Sprite2.constants[26] || animType == Sprite2.constants[32]
												|| animType == Sprite2.constants[31] || animType == Sprite2.constants[7]) {
												frame = Sprite2.constants[12];
											} else if (animType == Sprite2.constants[40] || animType == Sprite2.constants[3]
												|| animType == Sprite2.constants[4] || animType == Sprite2.constants[42]) {
												frame = resolveFrame(MainCanvas.frameCounter);
											} else {
												frame = blockPool[animType].images.length != Sprite2.constants[12]
													? Sprite2.constants[12]
													: Sprite2.constants[1];
											}
										}
										if (dead2 && (TrigTables.abs(targetX - posX) < Sprite2.constants[51] || TrigTables.abs(targetX - posX) < Sprite2.constants[43]
											|| blockPool[animType].kind == 0)) {
											frame = blockPool[animType].images.length == Sprite2.constants[12] ? Sprite2.constants[1] : Sprite2.constants[12];
										}
										if (dead2) {
											frameIndex += Sprite2.constants[0];
											if (TrigTables.abs(targetX - posX) >= Sprite2.constants[51] && TrigTables.abs(targetY - posY) >= Sprite2.constants[43]) {
												if (frameIndex >= blockPool[animType].paletteData[Sprite2.constants[0]].length) {
													frameIndex = Sprite2.constants[1];
												}
												frame = blockPool[animType].paletteData[Sprite2.constants[0]][frameIndex];
											} else {
												if (frameIndex >= blockPool[animType].paletteData[Sprite2.constants[1]].length) {
													frameIndex = Sprite2.constants[1];
												}
												frame = blockPool[animType].paletteData[Sprite2.constants[1]][frameIndex];
											}
										}
										// Reaching one of the final attack frames ends the
										// approach by moving to the return sub-phase.
										if (frame == Sprite2.constants[12] || frame == Sprite2.constants[44] || frame == Sprite2.constants[46]) {
											delay = Sprite2.constants[0];
										}
										if (blockPool[animType].kind != 0 && !dead && !ceilingHit && !chasing) {
											posX += (targetX - posX) / Sprite2.constants[12];
										}
										// The horizontal travel is limited to plus or minus the
										// entry kind around homeX. Going past either edge ends the
										// approach.
										if (posX > homeX + blockPool[animType].count) {
											delay = Sprite2.constants[0];
										}
										if (posX < homeX - blockPool[animType].count) {
											delay = Sprite2.constants[0];
										}
										// Vertical tracking happens only for flags constants[45]
										// or constants[17], and closes 1/constants[52] of the gap
										// each frame.
										if ((blockPool[animType].kind == Sprite2.constants[45] || blockPool[animType].kind == Sprite2.constants[17])
											&& !dead) {
											posY += (targetY - posY) / Sprite2.constants[52];
										}
										// indexU counts approach frames here. Beyond constants[54]
										// the attack triggers no matter the distance.
										indexU += Sprite2.constants[0];
										// The attack fires on any one of these: a dead2 actor in
										// melee range, a near target, a timeout, delay already
										// set, or a specific palette frame for two sprite counts.
										// Each path sets delay so it fires only once per approach.
										if (dead2 && TrigTables.abs(targetX - posX) < Sprite2.constants[51] && TrigTables.abs(targetY - posY) < Sprite2.constants[53]
											|| TrigTables.abs(targetX - posX) < Sprite2.constants[54] && TrigTables.abs(targetY - posY) < Sprite2.constants[54]
											|| indexU > Sprite2.constants[54] || delay == Sprite2.constants[0]
											|| blockPool != null && blockPool[animType].paletteData != null
											&& frameIndex == blockPool[animType].paletteData[Sprite2.constants[1]].length - Sprite2.constants[18]
											&& (getSpriteSet().flags == Sprite2.constants[55]
											|| getSpriteSet().flags == Sprite2.constants[56])) {
											delay = Sprite2.constants[0];
											if (cooldown == 0) {
												// The melee hit and its effects apply only to dead2
												// actors close on both axes. Each sprite count picks
												// its own effect ids. Spawns mirror with facing
												// constants[2] when the cell is to the left.
												if (dead2 && TrigTables.abs(targetX - posX) < Sprite2.constants[51] && TrigTables.abs(targetY - posY) < Sprite2.constants[53]) {
													cell.applyHit(hitX, hitY, dead2, getSpriteSet().flags);
													fired = Sprite2.constants[1] != 0;
													if (getSpriteSet().flags == Sprite2.constants[20]) {
														if (cell.posX > posX) {
															AnimatedEffect.spawnAtPoint(Sprite2.constants[57], posX, posY, Sprite2.constants[0]);
														} else {
															AnimatedEffect.spawnAtPosition(Sprite2.constants[57], posX, posY, Sprite2.constants[0], (byte) Sprite2.constants[2]);
														}
													} else if (getSpriteSet().flags == Sprite2.constants[19]) {
														if (cell.posX > posX) {
															AnimatedEffect.spawnAtPoint(Sprite2.constants[58], posX, posY, Sprite2.constants[0]);
														} else {
															AnimatedEffect.spawnAtPosition(Sprite2.constants[58], posX, posY, Sprite2.constants[0], (byte) Sprite2.constants[2]);
														}
													} else if (getSpriteSet().flags == Sprite2.constants[59]) {
														AnimatedEffect.spawnFollowing(Sprite2.constants[60], cell, Sprite2.constants[12]);
													} else if (getSpriteSet().flags == Sprite2.constants[61]) {
														// GameState.flashMode is flagged only when the cell is
														// the player singleton, but hitTimer is reset for
														// every cell in this branch.
														if (cell == Unit.getInstance()) {
															GameState.flashMode = Sprite2.constants[0];
														}
														GameState.flashPhase = Sprite2.constants[1];
														AnimatedEffect.spawnAtPoint(Sprite2.constants[62], cell.posX, homeY + TileMap.groundOffset, Sprite2.constants[18]);
														AnimatedEffect.spawnAtPoint(Sprite2.constants[62], cell.posX - Sprite2.constants[63], homeY + TileMap.groundOffset, Sprite2.constants[18]);
														AnimatedEffect.spawnAtPoint(Sprite2.constants[62], cell.posX + Sprite2.constants[63], homeY + TileMap.groundOffset, Sprite2.constants[18]);
													} else if (getSpriteSet().flags == Sprite2.constants[64]) {
														if (cell == Unit.getInstance()) {
															GameState.flashMode = Sprite2.constants[0];
															GameState.flashPhase = Sprite2.constants[1];
														}
														if (cell.posX > posX) {
															AnimatedEffect.spawnAtPoint(Sprite2.constants[65], posX, posY - boxHeight / Sprite2.constants[18] + Sprite2.constants[17], Sprite2.constants[0]);
														} else {
															AnimatedEffect.spawnAtPoint(Sprite2.constants[66], posX, posY - boxHeight / Sprite2.constants[18] + Sprite2.constants[17], Sprite2.constants[0]);
														}
														AnimatedEffect.spawnAtPoint(Sprite2.constants[67], cell.posX, cell.posY - cell.height / Sprite2.constants[18], Sprite2.constants[18]);
														AnimatedEffect.spawnAtPoint(Sprite2.constants[67], cell.posX - Sprite2.constants[63], cell.posY - cell.height / Sprite2.constants[18], Sprite2.constants[18]);
														AnimatedEffect.spawnAtPoint(Sprite2.constants[67], cell.posX + Sprite2.constants[63], cell.posY - cell.height / Sprite2.constants[18], Sprite2.constants[18]);
													} else if (getSpriteSet().flags == Sprite2.constants[68]) {
														if (cell.posX > posX) {
															AnimatedEffect.spawnAtPoint(Sprite2.constants[69], posX + boxWidth / Sprite2.constants[18], posY - boxHeight / Sprite2.constants[18] - Sprite2.constants[17], Sprite2.constants[0]);
														} else {
															AnimatedEffect.spawnAtPosition(Sprite2.constants[69], posX - boxWidth / Sprite2.constants[18], posY - boxHeight / Sprite2.constants[18] - Sprite2.constants[17], Sprite2.constants[0], (byte) Sprite2.constants[2]);
														}
														AnimatedEffect.spawnFollowing(Sprite2.constants[70], cell, Sprite2.constants[18]);
													} else if (getSpriteSet().flags == Sprite2.constants[71]) {
														if (cell == Unit.getInstance()) {
															GameState.flashMode = Sprite2.constants[0];
															GameState.flashPhase = Sprite2.constants[1];
														}
														AnimatedEffect.spawnFollowing(Sprite2.constants[72], cell, Sprite2.constants[18]);
													} else if (getSpriteSet().flags == Sprite2.constants[73]
														|| getSpriteSet().flags == Sprite2.constants[74]) {
														if (cell == Unit.getInstance()) {
															GameState.flashMode = Sprite2.constants[0];
															GameState.flashPhase = Sprite2.constants[1];
														}
														AnimatedEffect.spawnFollowing(Sprite2.constants[93], cell, Sprite2.constants[18]);
														AnimatedEffect.spawnAtPoint(Sprite2.constants[94], cell.posX - Sprite2.constants[63], cell.posY - Sprite2.constants[63], Sprite2.constants[0]);
														AnimatedEffect.spawnAtPoint(Sprite2.constants[94], cell.posX + Sprite2.constants[63], cell.posY - Sprite2.constants[63], Sprite2.constants[0]);
														AnimatedEffect.spawnAtPoint(Sprite2.constants[94], cell.posX - Sprite2.constants[52], cell.posY, Sprite2.constants[18]);
														AnimatedEffect.spawnAtPoint(Sprite2.constants[94], cell.posX + Sprite2.constants[52], cell.posY, Sprite2.constants[18]);
													} else if (getSpriteSet().flags == Sprite2.constants[75]
														|| getSpriteSet().flags == Sprite2.constants[76]) {
														if (cell.posX > posX) {
															AnimatedEffect.spawnAtPoint(Sprite2.constants[58], posX + boxWidth / Sprite2.constants[18], posY, Sprite2.constants[0]);
														} else {
															AnimatedEffect.spawnAtPosition(Sprite2.constants[58], posX - boxWidth / Sprite2.constants[18], posY, Sprite2.constants[0], (byte) Sprite2.constants[2]);
														}
														AnimatedEffect.spawnAtPosition(Sprite2.constants[95], posX, posY, Sprite2.constants[0], (byte) facing);
														AnimatedEffect.spawnFollowing(Sprite2.constants[72], cell, Sprite2.constants[0]);
													} else if (getSpriteSet().flags == Sprite2.constants[77]
														|| getSpriteSet().flags == Sprite2.constants[78]) {
														if (cell == Unit.getInstance()) {
															GameState.flashMode = Sprite2.constants[0];
															GameState.flashPhase = Sprite2.constants[1];
														}
														AnimatedEffect.spawnFollowing(Sprite2.constants[93], cell, Sprite2.constants[18]);
														AnimatedEffect.spawnAtPoint(Sprite2.constants[94], cell.posX - Sprite2.constants[63], cell.posY - Sprite2.constants[63], Sprite2.constants[0]);
														AnimatedEffect.spawnAtPoint(Sprite2.constants[94], cell.posX + Sprite2.constants[63], cell.posY - Sprite2.constants[63], Sprite2.constants[0]);
														AnimatedEffect.spawnAtPoint(Sprite2.constants[94], cell.posX - Sprite2.constants[52], cell.posY, Sprite2.constants[18]);
														AnimatedEffect.spawnAtPoint(Sprite2.constants[94], cell.posX + Sprite2.constants[52], cell.posY, Sprite2.constants[18]);
													} else if (getSpriteSet().flags == Sprite2.constants[79]) {
														if (cell.posX > posX) {
															AnimatedEffect.spawnAtPoint(Sprite2.constants[80], posX + boxWidth / Sprite2.constants[18], posY - Sprite2.constants[17], Sprite2.constants[0]);
														} else {
															AnimatedEffect.spawnAtPosition(Sprite2.constants[80], posX - boxWidth / Sprite2.constants[18], posY - Sprite2.constants[17], Sprite2.constants[0], (byte) Sprite2.constants[2]);
														}
														AnimatedEffect.spawnFollowing(Sprite2.constants[72], cell, Sprite2.constants[0]);
													} else if (getSpriteSet().flags == Sprite2.constants[81]
														|| getSpriteSet().flags == Sprite2.constants[82]) {
														if (cell.posX > posX) {
															AnimatedEffect.spawnAtPoint(Sprite2.constants[83], posX + boxWidth / Sprite2.constants[18], posY, Sprite2.constants[0]);
														} else {
															AnimatedEffect.spawnAtPosition(Sprite2.constants[83], posX - boxWidth / Sprite2.constants[18], posY, Sprite2.constants[0], (byte) Sprite2.constants[2]);
														}
														AnimatedEffect.spawnFollowing(Sprite2.constants[70], cell, Sprite2.constants[0]);
													} else if (getSpriteSet().flags == Sprite2.constants[56]) {
														if (cell.posX > posX) {
															AnimatedEffect.spawnAtPoint(Sprite2.constants[83], posX + boxWidth / Sprite2.constants[18], posY, Sprite2.constants[0]);
														} else {
															AnimatedEffect.spawnAtPosition(Sprite2.constants[83], posX - boxWidth / Sprite2.constants[18], posY, Sprite2.constants[0], (byte) Sprite2.constants[2]);
														}
													} else if (getSpriteSet().flags == Sprite2.constants[55]) {
														if (cell.posX > posX) {
															AnimatedEffect.spawnAtPoint(Sprite2.constants[58], posX + boxWidth / Sprite2.constants[18], posY, Sprite2.constants[0]);
														} else {
															AnimatedEffect.spawnAtPosition(Sprite2.constants[58], posX - boxWidth / Sprite2.constants[18], posY, Sprite2.constants[0], (byte) Sprite2.constants[2]);
														}
													} else if (getSpriteSet().flags == Sprite2.constants[84]) {
														if (cell.posX > posX) {
															AnimatedEffect.spawnAtPoint(Sprite2.constants[85], posX + boxWidth / Sprite2.constants[18], posY, Sprite2.constants[0]);
														} else {
															AnimatedEffect.spawnAtPosition(Sprite2.constants[85], posX - boxWidth / Sprite2.constants[18], posY, Sprite2.constants[0], (byte) Sprite2.constants[2]);
														}
													} else if (getSpriteSet().flags == Sprite2.constants[86]) {
														if (cell.posX > posX) {
															AnimatedEffect.spawnAtPoint(Sprite2.constants[77], posX + boxWidth / Sprite2.constants[18], posY, Sprite2.constants[0]);
														} else {
															AnimatedEffect.spawnAtPosition(Sprite2.constants[77], posX - boxWidth / Sprite2.constants[18], posY, Sprite2.constants[0], (byte) Sprite2.constants[2]);
														}
													} else if (getSpriteSet().flags == Sprite2.constants[87]) {
														if (cell.posX > posX) {
															AnimatedEffect.spawnAtPoint(Sprite2.constants[57], posX + boxWidth / Sprite2.constants[18], posY, Sprite2.constants[0]);
														} else {
															AnimatedEffect.spawnAtPosition(Sprite2.constants[57], posX - boxWidth / Sprite2.constants[18], posY, Sprite2.constants[0], (byte) Sprite2.constants[2]);
														}
													} else if (getSpriteSet().flags == Sprite2.constants[88]) {
														if (cell.posX > posX) {
															AnimatedEffect.spawnAtPoint(Sprite2.constants[77], posX + boxWidth / Sprite2.constants[18], posY, Sprite2.constants[0]);
														} else {
															AnimatedEffect.spawnAtPosition(Sprite2.constants[77], posX - boxWidth / Sprite2.constants[18], posY, Sprite2.constants[0], (byte) Sprite2.constants[2]);
														}
													} else if (getSpriteSet().flags == Sprite2.constants[89]) {
														if (cell.posX > posX) {
															AnimatedEffect.spawnAtPoint(Sprite2.constants[90], posX + boxWidth / Sprite2.constants[18], posY, Sprite2.constants[0]);
															AnimatedEffect.spawnAtPoint(Sprite2.constants[91], cell.posX, cell.posY, Sprite2.constants[0]);
														} else {
															AnimatedEffect.spawnAtPosition(Sprite2.constants[90], posX - boxWidth / Sprite2.constants[18], posY, Sprite2.constants[0], (byte) Sprite2.constants[2]);
															AnimatedEffect.spawnAtPoint(Sprite2.constants[91], cell.posX, cell.posY, Sprite2.constants[2]);
														}
													} else if (getSpriteSet().flags == Sprite2.constants[92]) {
														if (cell.posX > posX) {
															AnimatedEffect.spawnAtPoint(Sprite2.constants[90], posX + boxWidth / Sprite2.constants[18], posY, Sprite2.constants[0]);
															AnimatedEffect.spawnAtPoint(Sprite2.constants[31], cell.posX, cell.posY, Sprite2.constants[0]);
														} else {
															AnimatedEffect.spawnAtPosition(Sprite2.constants[90], posX - boxWidth / Sprite2.constants[18], posY, Sprite2.constants[0], (byte) Sprite2.constants[2]);
															AnimatedEffect.spawnAtPoint(Sprite2.constants[31], cell.posX, cell.posY, Sprite2.constants[2]);
														}
													}
												} else if (TrigTables.abs(targetX - posX) >= Sprite2.constants[47] || TrigTables.abs(targetY - posY) >= Sprite2.constants[53]) {
													if (dead2) {
														if (getSpriteSet().flags == Sprite2.constants[20]) {
															if (cell.posX > posX) {
																AnimatedEffect.spawnAtPoint(Sprite2.constants[24], cell.posX, cell.posY, Sprite2.constants[0]);
															} else {
																AnimatedEffect.spawnAtPosition(Sprite2.constants[24], cell.posX, cell.posY, Sprite2.constants[0], (byte) Sprite2.constants[2]);
															}
														} else if (getSpriteSet().flags == Sprite2.constants[19]) {
															if (cell.posX > posX) {
																AnimatedEffect.spawnAtPoint(Sprite2.constants[4], cell.posX, cell.posY, Sprite2.constants[0]);
															} else {
																AnimatedEffect.spawnAtPosition(Sprite2.constants[4], cell.posX, cell.posY, Sprite2.constants[0], (byte) Sprite2.constants[2]);
															}
														} else if (getSpriteSet().flags == Sprite2.constants[59]
															|| getSpriteSet().flags == Sprite2.constants[61]) {
															Missile2.spawn(posX + (facing - Sprite2.constants[0]) * Sprite2.constants[53], posY - Sprite2.constants[52], dead2, group, getSpriteSet().flags, hitX, hitY, cell);
														} else if (getSpriteSet().flags == Sprite2.constants[64]) {
															AnimatedEffect.spawnFollowing(Sprite2.constants[96], cell, Sprite2.constants[18]);
															fired = Sprite2.constants[1] != 0;
															cell.applyHit(hitX, hitY, dead2, getSpriteSet().flags);
														} else if (getSpriteSet().flags == Sprite2.constants[68]) {
															if (cell == Unit.getInstance()) {
																GameState.flashMode = Sprite2.constants[0];
																GameState.flashPhase = Sprite2.constants[1];
															}
															AnimatedEffect.spawnFollowing(Sprite2.constants[97], cell, Sprite2.constants[18]);
															fired = Sprite2.constants[1] != 0;
															cell.applyHit(hitX, hitY, dead2, getSpriteSet().flags);
														} else if (getSpriteSet().flags == Sprite2.constants[71]) {
															Missile2.spawn(posX + (facing - Sprite2.constants[0]) * Sprite2.constants[98], posY - Sprite2.constants[98], dead2, group, getSpriteSet().flags, hitX, hitY, cell);
														} else if (getSpriteSet().flags == Sprite2.constants[73]
															|| getSpriteSet().flags == Sprite2.constants[74]) {
															if (cell == Unit.getInstance()) {
																GameState.flashMode = Sprite2.constants[0];
																GameState.flashPhase = Sprite2.constants[1];
															}
															AnimatedEffect.spawnFollowing(Sprite2.constants[105], cell, Sprite2.constants[18]);
															AnimatedEffect.spawnAtPoint(Sprite2.constants[106], cell.posX - Sprite2.constants[52], cell.posY, Sprite2.constants[18]);
															AnimatedEffect.spawnAtPoint(Sprite2.constants[106], cell.posX + Sprite2.constants[52], cell.posY, Sprite2.constants[18]);
															fired = Sprite2.constants[1] != 0;
															cell.applyHit(hitX, hitY, dead2, getSpriteSet().flags);
														} else if (getSpriteSet().flags == Sprite2.constants[75]
															|| getSpriteSet().flags == Sprite2.constants[76]) {
															if (cell == Unit.getInstance()) {
																GameState.flashMode = Sprite2.constants[0];
																GameState.flashPhase = Sprite2.constants[1];
															}
															AnimatedEffect.spawnFollowing(Sprite2.constants[104], cell, Sprite2.constants[0]);
															fired = Sprite2.constants[1] != 0;
															cell.applyHit(hitX, hitY, dead2, getSpriteSet().flags);
														} else if (getSpriteSet().flags == Sprite2.constants[77]
															|| getSpriteSet().flags == Sprite2.constants[78]) {
															Missile2.spawn(posX + (facing - Sprite2.constants[0]) * Sprite2.constants[53], posY - Sprite2.constants[52], dead2, group, getSpriteSet().flags, hitX, hitY, cell);
														} else if (getSpriteSet().flags == Sprite2.constants[79]) {
															AnimatedEffect.spawnFollowing(Sprite2.constants[99], cell, Sprite2.constants[18]);
															fired = Sprite2.constants[1] != 0;
															cell.applyHit(hitX, hitY, dead2, getSpriteSet().flags);
														} else if (getSpriteSet().flags == Sprite2.constants[81]
															|| getSpriteSet().flags == Sprite2.constants[82]) {
															AnimatedEffect.spawnFollowing(Sprite2.constants[103], cell, Sprite2.constants[0]);
															fired = Sprite2.constants[1] != 0;
															cell.applyHit(hitX, hitY, dead2, getSpriteSet().flags);
														} else if (getSpriteSet().flags == Sprite2.constants[56]) {
															AnimatedEffect.spawnAtPoint(Sprite2.constants[93], cell.posX + Sprite2.constants[17], cell.posY, Sprite2.constants[0]);
															AnimatedEffect.spawnAtPoint(Sprite2.constants[93], cell.posX - Sprite2.constants[17], cell.posY, Sprite2.constants[0]);
															AnimatedEffect.spawnFollowing(Sprite2.constants[93], cell, Sprite2.constants[0]);
															fired = Sprite2.constants[1] != 0;
															cell.applyHit(hitX, hitY, dead2, getSpriteSet().flags);
														} else if (getSpriteSet().flags == Sprite2.constants[55]) {
															AnimatedEffect.spawnAtPoint(Sprite2.constants[100], cell.posX + Sprite2.constants[17], cell.posY, Sprite2.constants[0]);
															AnimatedEffect.spawnAtPoint(Sprite2.constants[100], cell.posX - Sprite2.constants[17], cell.posY, Sprite2.constants[0]);
															AnimatedEffect.spawnFollowing(Sprite2.constants[100], cell, Sprite2.constants[0]);
															fired = Sprite2.constants[1] != 0;
															cell.applyHit(hitX, hitY, dead2, getSpriteSet().flags);
														} else if (getSpriteSet().flags == Sprite2.constants[84]) {
															AnimatedEffect.spawnAtPoint(Sprite2.constants[57], cell.posX + Sprite2.constants[17], cell.posY, Sprite2.constants[0]);
															AnimatedEffect.spawnAtPoint(Sprite2.constants[57], cell.posX - Sprite2.constants[17], cell.posY, Sprite2.constants[0]);
															AnimatedEffect.spawnFollowing(Sprite2.constants[57], cell, Sprite2.constants[0]);
															fired = Sprite2.constants[1] != 0;
															cell.applyHit(hitX, hitY, dead2, getSpriteSet().flags);
														} else if (getSpriteSet().flags == Sprite2.constants[86]) {
															AnimatedEffect.spawnAtPoint(Sprite2.constants[85], cell.posX + Sprite2.constants[17], cell.posY, Sprite2.constants[0]);
															AnimatedEffect.spawnAtPoint(Sprite2.constants[85], cell.posX - Sprite2.constants[17], cell.posY, Sprite2.constants[0]);
															AnimatedEffect.spawnFollowing(Sprite2.constants[85], cell, Sprite2.constants[0]);
															fired = Sprite2.constants[1] != 0;
															cell.applyHit(hitX, hitY, dead2, getSpriteSet().flags);
														} else if (getSpriteSet().flags == Sprite2.constants[87]) {
															AnimatedEffect.spawnAtPoint(Sprite2.constants[77], cell.posX + Sprite2.constants[17], cell.posY, Sprite2.constants[0]);
															AnimatedEffect.spawnAtPoint(Sprite2.constants[77], cell.posX - Sprite2.constants[17], cell.posY, Sprite2.constants[0]);
															AnimatedEffect.spawnFollowing(Sprite2.constants[77], cell, Sprite2.constants[0]);
															fired = Sprite2.constants[1] != 0;
															cell.applyHit(hitX, hitY, dead2, getSpriteSet().flags);
														} else if (getSpriteSet().flags == Sprite2.constants[88]) {
															AnimatedEffect.spawnAtPoint(Sprite2.constants[58], cell.posX + Sprite2.constants[17], cell.posY, Sprite2.constants[0]);
															AnimatedEffect.spawnAtPoint(Sprite2.constants[58], cell.posX - Sprite2.constants[17], cell.posY, Sprite2.constants[0]);
															AnimatedEffect.spawnFollowing(Sprite2.constants[58], cell, Sprite2.constants[0]);
															fired = Sprite2.constants[1] != 0;
															cell.applyHit(hitX, hitY, dead2, getSpriteSet().flags);
														} else if (getSpriteSet().flags == Sprite2.constants[89]) {
															AnimatedEffect.spawnAtPoint(Sprite2.constants[101], cell.posX + Sprite2.constants[17], cell.posY, Sprite2.constants[0]);
															AnimatedEffect.spawnAtPoint(Sprite2.constants[101], cell.posX - Sprite2.constants[17], cell.posY, Sprite2.constants[0]);
															AnimatedEffect.spawnFollowing(Sprite2.constants[101], cell, Sprite2.constants[0]);
															AnimatedEffect.spawnFollowing(Sprite2.constants[91], cell, Sprite2.constants[0]);
															fired = Sprite2.constants[1] != 0;
															cell.applyHit(hitX, hitY, dead2, getSpriteSet().flags);
														} else if (getSpriteSet().flags == Sprite2.constants[92]) {
															AnimatedEffect.spawnAtPoint(Sprite2.constants[102], cell.posX + Sprite2.constants[17], cell.posY, Sprite2.constants[0]);
															AnimatedEffect.spawnAtPoint(Sprite2.constants[102], cell.posX - Sprite2.constants[17], cell.posY, Sprite2.constants[0]);
															AnimatedEffect.spawnFollowing(Sprite2.constants[102], cell, Sprite2.constants[0]);
															AnimatedEffect.spawnFollowing(Sprite2.constants[31], cell, Sprite2.constants[0]);
															fired = Sprite2.constants[1] != 0;
															cell.applyHit(hitX, hitY, dead2, getSpriteSet().flags);
														}
													} else {
														Missile2.spawn(posX - Sprite2.constants[17], posY + facing * Sprite2.constants[43], dead2, serial, getSpriteSet().flags, hitX, hitY, cell);
													}
													fired = Sprite2.constants[1] != 0;
												} else {
													// A target that is neither in melee nor at range
													// gets damage applied directly.
													cell.applyHit(hitX, hitY, dead2, getSpriteSet().flags);
													fired = Sprite2.constants[1] != 0;
												}
											} else if (cooldown == Sprite2.constants[0]) {
												// When attacking the stage, a close hit only sets
												// stage.enabled. Otherwise a targeted missile is
												// launched, raised by constants[52] for dead2
												// actors.
												if (TrigTables.abs(targetX - posX) < Sprite2.constants[47] && TrigTables.abs(targetY - posY) < Sprite2.constants[53]) {
													config.enabled = Sprite2.constants[0] != 0;
												} else if (dead2) {
													Missile2.spawnToPoint(posX - Sprite2.constants[17], posY
														+ facing * Sprite2.constants[43] - Sprite2.constants[52], config);
												} else {
													Missile2.spawnToPoint(posX - Sprite2.constants[17], posY + facing * Sprite2.constants[43], config);
												}
												fired = Sprite2.constants[1] != 0;
											}
										}
										// Facing is updated after the attack, so spawns in this
										// frame use the previous facing.
										facing = posX < targetX ? Sprite2.constants[0] : Sprite2.constants[2];
									} else if (delay == Sprite2.constants[0]) {
										if (blockPool[animType].kind != 0 && !dead && !ceilingHit && !chasing) {
											posX += (homeX - posX) / Sprite2.constants[45];
											posY += (homeY - posY) / Sprite2.constants[45];
										}
										if (TrigTables.abs(homeX - posX) < Sprite2.constants[17]
											&& TrigTables.abs(homeY - posY) < Sprite2.constants[17]) {
											state = Sprite2.constants[18];
											delay = Sprite2.constants[1];
											indexU = Sprite2.constants[1];
										}
									}
								}
							} else {
								updateMotion();
							}
						} else {
							updateSeeking();
						}
						break;
					case 4 : // '\004'
						cooldown2 = Sprite2.constants[1];
						frame = Sprite2.constants[1];
						delay += Sprite2.constants[0];
						// The codeLength term staggers the rise so actors that start together do
						// not all move on the same frame.
						if (delay > Sprite2.constants[63] + codeLength % Sprite2.constants[17]) {
							posY -= Sprite2.constants[18];
							state = Sprite2.constants[17];
							delay = Sprite2.constants[1];
						}
						break;
					case 8 : // '\b'
						frame = Sprite2.constants[1];
						break;
					case 9 : // '\t'
						// State 9 plays a frame table until it yields constants[0], then parks in
						// state constants[8].
						frame = lookupByte(MainCanvas.frameCounter);
						if (frame == Sprite2.constants[0]) {
							state = Sprite2.constants[8];
						}
						break;
					case 6 : // '\006'
						cooldown2 = Sprite2.constants[1];
						delay += Sprite2.constants[0];
						posY += delay;
						// Landing clamps to homeY so an overshoot from the growing delay never
						// leaves the actor below its base line.
						if (posY >= homeY) {
							posY = homeY;
							delay = Sprite2.constants[1];
							state = Sprite2.constants[17];
						}
						break;
					case 5 : // '\005'
						// Any exception from a null or empty pixels table is swallowed here, so
						// updateBehavior still runs in that frame.
						try {
							if (MainCanvas.frameCounter % Sprite2.constants[45] == 0 && dead2) {
								frameIndex += Sprite2.constants[0];
								// frameIndex wraps once it passes the last pixels index, which is
								// length minus constants[0].
								if (frameIndex > blockPool[animType].frameSequence.length - Sprite2.constants[0]) {
									frameIndex = Sprite2.constants[1];
								}
							}
						} catch (Exception exception) {}
						cooldown2 = Sprite2.constants[1];
						updateBehavior();
						break;
				}
				stepTowardTarget();
				// Removal happens only after stepTowardTarget, so an actor whose health reached
				// zero still moves once on its last frame. It is removed only when dead3 is
				// also set.
				if (dead3 && health <= 0) {
					GameState.sprites.removeElement(this);
					// BaseTask.release is called only for actors with a positive shot value; the
					// rest leave the list without it.
					if (group > 0) {
						BaseTask.release(this);
					}
				}
				// applyState always receives the state as it stands after the switch and movement,
				// including any transition made earlier in this frame.
				tickItems((byte) Sprite2.constants[0], state);
			}
		}
	}
}
