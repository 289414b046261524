package game21;

import javax.microedition.lcdui.Image;

public final class MapScreen
  extends GameScene
  implements Listener {
  private static Image bgImage;
  private static Image markerImage;
  private static Image cursorImage;
  private static int offsetX;
  private static int baseY;
  private static int targetX, targetY, scrollX, scrollY, scrollTargetX, scrollTargetY, scrollMaxX, scrollMaxY, velX, velY, accumX, accumY, frameCounter, bgClipWidth, bgClipHeight, currentTarget;
  private static int selectedIndex;
  private static int previousSelected;
  private static int[] tileX;
  private static int[] tileY;
  private static MapScreen instance;
  private static int[] numberTable;
  private static String encodedStringA;
  private static String encodedStringB;
  private static String encodedStringC;
  private static String encodedStringD;
  private static String encodedStringE;
  private static String encodedStringF;
  private static int debugFlag;

  private int mapOriginX;
  private int mapOffsetY;
  private boolean scrolling = numberTable[0] != 0;
  private boolean followPlayer;
  private int touchStartX = 0;
  private int lastTouchY = 0;
  private int maxX = 0;
  private int maxY = 0;

  static {
    initStrings();
    initNumberTable();
    bgImage = null;
    offsetX = numberTable[0];
    baseY = numberTable[0];
    int[] arrayOfInt = new int[numberTable[38]];
    arrayOfInt[numberTable[0]] = numberTable[17];
    arrayOfInt[numberTable[17]] = numberTable[39];
    arrayOfInt[numberTable[5]] = numberTable[40];
    arrayOfInt[numberTable[18]] = numberTable[41];
    arrayOfInt[numberTable[30]] = numberTable[42];
    arrayOfInt[numberTable[21]] = numberTable[43];
    arrayOfInt[numberTable[32]] = numberTable[44];
    arrayOfInt[numberTable[45]] = numberTable[46];
    arrayOfInt[numberTable[19]] = numberTable[39];
    arrayOfInt[numberTable[47]] = numberTable[48];
    arrayOfInt[numberTable[13]] = numberTable[49];
    arrayOfInt[numberTable[50]] = numberTable[51];
    arrayOfInt[numberTable[9]] = numberTable[52];
    arrayOfInt[numberTable[53]] = numberTable[54];
    arrayOfInt[numberTable[37]] = numberTable[55];
    arrayOfInt[numberTable[31]] = numberTable[56];
    arrayOfInt[numberTable[57]] = numberTable[58];
    arrayOfInt[numberTable[24]] = numberTable[59];
    arrayOfInt[numberTable[28]] = numberTable[60];
    arrayOfInt[numberTable[61]] = numberTable[62];
    arrayOfInt[numberTable[6]] = numberTable[63];
    arrayOfInt[numberTable[64]] = numberTable[65];
    arrayOfInt[numberTable[66]] = numberTable[67];
    arrayOfInt[numberTable[68]] = numberTable[69];
    arrayOfInt[numberTable[70]] = numberTable[71];
    arrayOfInt[numberTable[72]] = numberTable[73];
    arrayOfInt[numberTable[8]] = numberTable[74];
    arrayOfInt[numberTable[75]] = numberTable[76];
    arrayOfInt[numberTable[77]] = numberTable[46];
    arrayOfInt[numberTable[78]] = numberTable[79];
    arrayOfInt[numberTable[27]] = numberTable[80];
    arrayOfInt[numberTable[69]] = numberTable[81];
    arrayOfInt[numberTable[82]] = numberTable[83];
    arrayOfInt[numberTable[84]] = numberTable[85];
    arrayOfInt[numberTable[86]] = numberTable[60];
    arrayOfInt[numberTable[35]] = numberTable[12];
    arrayOfInt[numberTable[87]] = numberTable[88];
    arrayOfInt[numberTable[89]] = numberTable[90];
    arrayOfInt[numberTable[91]] = numberTable[92];
    arrayOfInt[numberTable[93]] = numberTable[94];
    arrayOfInt[numberTable[7]] = numberTable[95];
    arrayOfInt[numberTable[96]] = numberTable[97];
    arrayOfInt[numberTable[98]] = numberTable[99];
    arrayOfInt[numberTable[100]] = numberTable[101];
    arrayOfInt[numberTable[102]] = numberTable[103];
    arrayOfInt[numberTable[104]] = numberTable[105];
    arrayOfInt[numberTable[106]] = numberTable[86];
    arrayOfInt[numberTable[107]] = numberTable[108];
    arrayOfInt[numberTable[109]] = numberTable[7];
    arrayOfInt[numberTable[110]] = numberTable[111];
    arrayOfInt[numberTable[112]] = numberTable[67];
    arrayOfInt[numberTable[113]] = numberTable[114];
    arrayOfInt[numberTable[108]] = numberTable[115];
    arrayOfInt[numberTable[116]] = numberTable[117];
    arrayOfInt[numberTable[118]] = numberTable[119];
    arrayOfInt[numberTable[73]] = numberTable[120];
    arrayOfInt[numberTable[121]] = numberTable[17];
    arrayOfInt[numberTable[122]] = numberTable[123];
    arrayOfInt[numberTable[124]] = numberTable[125];
    arrayOfInt[numberTable[67]] = numberTable[126];
    arrayOfInt[numberTable[127]] = numberTable[128];
    arrayOfInt[numberTable[129]] = numberTable[130];
    arrayOfInt[numberTable[94]] = numberTable[131];
    arrayOfInt[numberTable[132]] = numberTable[68];
    arrayOfInt[numberTable[133]] = numberTable[63];
    arrayOfInt[numberTable[134]] = numberTable[135];
    arrayOfInt[numberTable[136]] = numberTable[137];
    arrayOfInt[numberTable[138]] = numberTable[139];
    arrayOfInt[numberTable[140]] = numberTable[54];
    arrayOfInt[numberTable[141]] = numberTable[6];
    arrayOfInt[numberTable[142]] = numberTable[106];
    arrayOfInt[numberTable[131]] = numberTable[142];
    arrayOfInt[numberTable[143]] = numberTable[111];
    arrayOfInt[numberTable[144]] = numberTable[5];
    arrayOfInt[numberTable[145]] = numberTable[17];
    arrayOfInt[numberTable[146]] = numberTable[17];
    arrayOfInt[numberTable[147]] = numberTable[17];
    arrayOfInt[numberTable[148]] = numberTable[17];
    arrayOfInt[numberTable[111]] = numberTable[17];
    arrayOfInt[numberTable[149]] = numberTable[17];
    arrayOfInt[numberTable[150]] = numberTable[17];
    arrayOfInt[numberTable[74]] = numberTable[17];
    arrayOfInt[numberTable[114]] = numberTable[17];
    arrayOfInt[numberTable[151]] = numberTable[17];
    arrayOfInt[numberTable[152]] = numberTable[17];
    arrayOfInt[numberTable[153]] = numberTable[17];
    arrayOfInt[numberTable[154]] = numberTable[17];
    arrayOfInt[numberTable[155]] = numberTable[17];
    arrayOfInt[numberTable[36]] = numberTable[17];
    arrayOfInt[numberTable[156]] = numberTable[17];
    arrayOfInt[numberTable[65]] = numberTable[17];
    arrayOfInt[numberTable[157]] = numberTable[17];
    arrayOfInt[numberTable[95]] = numberTable[17];
    arrayOfInt[numberTable[158]] = numberTable[17];
    arrayOfInt[numberTable[159]] = numberTable[17];
    arrayOfInt[numberTable[160]] = numberTable[17];
    arrayOfInt[numberTable[161]] = numberTable[17];
    arrayOfInt[numberTable[162]] = numberTable[17];
    arrayOfInt[numberTable[163]] = numberTable[17];
    arrayOfInt[numberTable[99]] = numberTable[17];
    arrayOfInt[numberTable[25]] = numberTable[17];
    arrayOfInt[numberTable[164]] = numberTable[17];
    arrayOfInt[numberTable[165]] = numberTable[17];
    arrayOfInt[numberTable[166]] = numberTable[17];
    arrayOfInt[numberTable[167]] = numberTable[17];
    arrayOfInt[numberTable[168]] = numberTable[17];
    arrayOfInt[numberTable[169]] = numberTable[17];
    arrayOfInt[numberTable[170]] = numberTable[17];
    arrayOfInt[numberTable[171]] = numberTable[17];
    arrayOfInt[numberTable[172]] = numberTable[17];
    arrayOfInt[numberTable[173]] = numberTable[17];
    arrayOfInt[numberTable[76]] = numberTable[17];
    arrayOfInt[numberTable[174]] = numberTable[17];
    arrayOfInt[numberTable[175]] = numberTable[17];
    arrayOfInt[numberTable[115]] = numberTable[17];
    arrayOfInt[numberTable[176]] = numberTable[17];
    arrayOfInt[numberTable[63]] = numberTable[17];
    arrayOfInt[numberTable[97]] = numberTable[17];
    arrayOfInt[numberTable[177]] = numberTable[17];
    arrayOfInt[numberTable[178]] = numberTable[17];
    arrayOfInt[numberTable[179]] = numberTable[17];
    arrayOfInt[numberTable[180]] = numberTable[17];
    arrayOfInt[numberTable[181]] = numberTable[17];
    arrayOfInt[numberTable[182]] = numberTable[17];
    arrayOfInt[numberTable[183]] = numberTable[17];
    arrayOfInt[numberTable[44]] = numberTable[17];
    arrayOfInt[numberTable[135]] = numberTable[17];
    arrayOfInt[numberTable[184]] = numberTable[17];
    arrayOfInt[numberTable[185]] = numberTable[17];
    arrayOfInt[numberTable[186]] = numberTable[17];
    arrayOfInt[numberTable[187]] = numberTable[17];
    arrayOfInt[numberTable[188]] = numberTable[17];
    arrayOfInt[numberTable[189]] = numberTable[17];
    arrayOfInt[numberTable[190]] = numberTable[17];
    arrayOfInt[numberTable[101]] = numberTable[17];
    arrayOfInt[numberTable[191]] = numberTable[17];
    arrayOfInt[numberTable[192]] = numberTable[17];
    arrayOfInt[numberTable[193]] = numberTable[17];
    arrayOfInt[numberTable[194]] = numberTable[17];
    arrayOfInt[numberTable[195]] = numberTable[17];
    arrayOfInt[numberTable[40]] = numberTable[17];
    arrayOfInt[numberTable[196]] = numberTable[17];
    arrayOfInt[numberTable[120]] = numberTable[17];
    arrayOfInt[numberTable[197]] = numberTable[17];
    arrayOfInt[numberTable[198]] = numberTable[17];
    arrayOfInt[numberTable[199]] = numberTable[17];
    arrayOfInt[numberTable[200]] = numberTable[17];
    arrayOfInt[numberTable[128]] = numberTable[17];
    arrayOfInt[numberTable[46]] = numberTable[17];
    arrayOfInt[numberTable[201]] = numberTable[17];
    arrayOfInt[numberTable[202]] = numberTable[17];
    arrayOfInt[numberTable[203]] = numberTable[17];
    arrayOfInt[numberTable[204]] = numberTable[17];
    arrayOfInt[numberTable[205]] = numberTable[17];
    arrayOfInt[numberTable[103]] = numberTable[17];
    arrayOfInt[numberTable[206]] = numberTable[17];
    arrayOfInt[numberTable[39]] = numberTable[17];
    arrayOfInt[numberTable[207]] = numberTable[17];
    arrayOfInt[numberTable[119]] = numberTable[17];
    arrayOfInt[numberTable[208]] = numberTable[17];
    arrayOfInt[numberTable[34]] = numberTable[17];
    arrayOfInt[numberTable[209]] = numberTable[17];
    arrayOfInt[numberTable[210]] = numberTable[17];
    arrayOfInt[numberTable[211]] = numberTable[17];
    arrayOfInt[numberTable[212]] = numberTable[17];
    arrayOfInt[numberTable[213]] = numberTable[17];
    arrayOfInt[numberTable[214]] = numberTable[17];
    arrayOfInt[numberTable[215]] = numberTable[17];
    arrayOfInt[numberTable[216]] = numberTable[17];
    arrayOfInt[numberTable[217]] = numberTable[17];
    arrayOfInt[numberTable[218]] = numberTable[17];
    arrayOfInt[numberTable[219]] = numberTable[17];
    arrayOfInt[numberTable[220]] = numberTable[17];
    arrayOfInt[numberTable[48]] = numberTable[17];
    arrayOfInt[numberTable[41]] = numberTable[17];
    arrayOfInt[numberTable[105]] = numberTable[17];
    arrayOfInt[numberTable[221]] = numberTable[17];
    arrayOfInt[numberTable[222]] = numberTable[17];
    arrayOfInt[numberTable[223]] = numberTable[17];
    arrayOfInt[numberTable[117]] = numberTable[17];
    arrayOfInt[numberTable[224]] = numberTable[17];
    arrayOfInt[numberTable[225]] = numberTable[17];
    arrayOfInt[numberTable[226]] = numberTable[17];
    arrayOfInt[numberTable[227]] = numberTable[17];
    arrayOfInt[numberTable[228]] = numberTable[17];
    arrayOfInt[numberTable[229]] = numberTable[17];
    arrayOfInt[numberTable[230]] = numberTable[17];
    arrayOfInt[numberTable[79]] = numberTable[17];
    arrayOfInt[numberTable[231]] = numberTable[17];
    arrayOfInt[numberTable[232]] = numberTable[17];
    arrayOfInt[numberTable[233]] = numberTable[17];
    arrayOfInt[numberTable[234]] = numberTable[17];
    arrayOfInt[numberTable[235]] = numberTable[17];
    tileX = arrayOfInt;

    int[] arrayOfInt2 = new int[numberTable[38]];
    arrayOfInt2[numberTable[0]] = numberTable[17];
    arrayOfInt2[numberTable[17]] = numberTable[140];
    arrayOfInt2[numberTable[5]] = numberTable[146];
    arrayOfInt2[numberTable[18]] = numberTable[36];
    arrayOfInt2[numberTable[30]] = numberTable[150];
    arrayOfInt2[numberTable[21]] = numberTable[170];
    arrayOfInt2[numberTable[32]] = numberTable[155];
    arrayOfInt2[numberTable[45]] = numberTable[115];
    arrayOfInt2[numberTable[19]] = numberTable[192];
    arrayOfInt2[numberTable[47]] = numberTable[34];
    arrayOfInt2[numberTable[13]] = numberTable[216];
    arrayOfInt2[numberTable[50]] = numberTable[42];
    arrayOfInt2[numberTable[9]] = numberTable[236];
    arrayOfInt2[numberTable[53]] = numberTable[80];
    arrayOfInt2[numberTable[37]] = numberTable[237];
    arrayOfInt2[numberTable[31]] = numberTable[238];
    arrayOfInt2[numberTable[57]] = numberTable[239];
    arrayOfInt2[numberTable[24]] = numberTable[240];
    arrayOfInt2[numberTable[28]] = numberTable[241];
    arrayOfInt2[numberTable[61]] = numberTable[242];
    arrayOfInt2[numberTable[6]] = numberTable[76];
    arrayOfInt2[numberTable[64]] = numberTable[114];
    arrayOfInt2[numberTable[66]] = numberTable[149];
    arrayOfInt2[numberTable[68]] = numberTable[67];
    arrayOfInt2[numberTable[70]] = numberTable[216];
    arrayOfInt2[numberTable[72]] = numberTable[84];
    arrayOfInt2[numberTable[8]] = numberTable[77];
    arrayOfInt2[numberTable[75]] = numberTable[86];
    arrayOfInt2[numberTable[77]] = numberTable[104];
    arrayOfInt2[numberTable[78]] = numberTable[6];
    arrayOfInt2[numberTable[27]] = numberTable[118];
    arrayOfInt2[numberTable[69]] = numberTable[102];
    arrayOfInt2[numberTable[82]] = numberTable[61];
    arrayOfInt2[numberTable[84]] = numberTable[7];
    arrayOfInt2[numberTable[86]] = numberTable[127];
    arrayOfInt2[numberTable[35]] = numberTable[25];
    arrayOfInt2[numberTable[87]] = numberTable[105];
    arrayOfInt2[numberTable[89]] = numberTable[213];
    arrayOfInt2[numberTable[91]] = numberTable[101];
    arrayOfInt2[numberTable[93]] = numberTable[225];
    arrayOfInt2[numberTable[7]] = numberTable[49];
    arrayOfInt2[numberTable[96]] = numberTable[243];
    arrayOfInt2[numberTable[98]] = numberTable[244];
    arrayOfInt2[numberTable[100]] = numberTable[245];
    arrayOfInt2[numberTable[102]] = numberTable[80];
    arrayOfInt2[numberTable[104]] = numberTable[244];
    arrayOfInt2[numberTable[106]] = numberTable[43];
    arrayOfInt2[numberTable[107]] = numberTable[246];
    arrayOfInt2[numberTable[109]] = numberTable[247];
    arrayOfInt2[numberTable[110]] = numberTable[248];
    arrayOfInt2[numberTable[112]] = numberTable[249];
    arrayOfInt2[numberTable[113]] = numberTable[250];
    arrayOfInt2[numberTable[108]] = numberTable[251];
    arrayOfInt2[numberTable[116]] = numberTable[252];
    arrayOfInt2[numberTable[118]] = numberTable[71];
    arrayOfInt2[numberTable[73]] = numberTable[248];
    arrayOfInt2[numberTable[121]] = numberTable[5];
    arrayOfInt2[numberTable[122]] = numberTable[253];
    arrayOfInt2[numberTable[124]] = numberTable[254];
    arrayOfInt2[numberTable[67]] = numberTable[195];
    arrayOfInt2[numberTable[127]] = numberTable[57];
    arrayOfInt2[numberTable[129]] = numberTable[28];
    arrayOfInt2[numberTable[94]] = numberTable[243];
    arrayOfInt2[numberTable[132]] = numberTable[255];
    arrayOfInt2[numberTable[133]] = numberTable[256];
    arrayOfInt2[numberTable[134]] = numberTable[230];
    arrayOfInt2[numberTable[136]] = numberTable[179];
    arrayOfInt2[numberTable[138]] = numberTable[178];
    arrayOfInt2[numberTable[140]] = numberTable[191];
    arrayOfInt2[numberTable[141]] = numberTable[170];
    arrayOfInt2[numberTable[142]] = numberTable[44];
    arrayOfInt2[numberTable[131]] = numberTable[135];
    arrayOfInt2[numberTable[143]] = numberTable[46];
    arrayOfInt2[numberTable[144]] = numberTable[18];
    arrayOfInt2[numberTable[145]] = numberTable[17];
    arrayOfInt2[numberTable[146]] = numberTable[17];
    arrayOfInt2[numberTable[147]] = numberTable[17];
    arrayOfInt2[numberTable[148]] = numberTable[17];
    arrayOfInt2[numberTable[111]] = numberTable[17];
    arrayOfInt2[numberTable[149]] = numberTable[17];
    arrayOfInt2[numberTable[150]] = numberTable[17];
    arrayOfInt2[numberTable[74]] = numberTable[17];
    arrayOfInt2[numberTable[114]] = numberTable[17];
    arrayOfInt2[numberTable[151]] = numberTable[17];
    arrayOfInt2[numberTable[152]] = numberTable[17];
    arrayOfInt2[numberTable[153]] = numberTable[17];
    arrayOfInt2[numberTable[154]] = numberTable[17];
    arrayOfInt2[numberTable[155]] = numberTable[17];
    arrayOfInt2[numberTable[36]] = numberTable[17];
    arrayOfInt2[numberTable[156]] = numberTable[17];
    arrayOfInt2[numberTable[65]] = numberTable[17];
    arrayOfInt2[numberTable[157]] = numberTable[17];
    arrayOfInt2[numberTable[95]] = numberTable[17];
    arrayOfInt2[numberTable[158]] = numberTable[17];
    arrayOfInt2[numberTable[159]] = numberTable[17];
    arrayOfInt2[numberTable[160]] = numberTable[17];
    arrayOfInt2[numberTable[161]] = numberTable[17];
    arrayOfInt2[numberTable[162]] = numberTable[17];
    arrayOfInt2[numberTable[163]] = numberTable[17];
    arrayOfInt2[numberTable[99]] = numberTable[17];
    arrayOfInt2[numberTable[25]] = numberTable[17];
    arrayOfInt2[numberTable[164]] = numberTable[17];
    arrayOfInt2[numberTable[165]] = numberTable[17];
    arrayOfInt2[numberTable[166]] = numberTable[17];
    arrayOfInt2[numberTable[167]] = numberTable[17];
    arrayOfInt2[numberTable[168]] = numberTable[17];
    arrayOfInt2[numberTable[169]] = numberTable[17];
    arrayOfInt2[numberTable[170]] = numberTable[17];
    arrayOfInt2[numberTable[171]] = numberTable[17];
    arrayOfInt2[numberTable[172]] = numberTable[17];
    arrayOfInt2[numberTable[173]] = numberTable[17];
    arrayOfInt2[numberTable[76]] = numberTable[17];
    arrayOfInt2[numberTable[174]] = numberTable[17];
    arrayOfInt2[numberTable[175]] = numberTable[17];
    arrayOfInt2[numberTable[115]] = numberTable[17];
    arrayOfInt2[numberTable[176]] = numberTable[17];
    arrayOfInt2[numberTable[63]] = numberTable[17];
    arrayOfInt2[numberTable[97]] = numberTable[17];
    arrayOfInt2[numberTable[177]] = numberTable[17];
    arrayOfInt2[numberTable[178]] = numberTable[17];
    arrayOfInt2[numberTable[179]] = numberTable[17];
    arrayOfInt2[numberTable[180]] = numberTable[17];
    arrayOfInt2[numberTable[181]] = numberTable[17];
    arrayOfInt2[numberTable[182]] = numberTable[17];
    arrayOfInt2[numberTable[183]] = numberTable[17];
    arrayOfInt2[numberTable[44]] = numberTable[17];
    arrayOfInt2[numberTable[135]] = numberTable[17];
    arrayOfInt2[numberTable[184]] = numberTable[17];
    arrayOfInt2[numberTable[185]] = numberTable[17];
    arrayOfInt2[numberTable[186]] = numberTable[17];
    arrayOfInt2[numberTable[187]] = numberTable[17];
    arrayOfInt2[numberTable[188]] = numberTable[17];
    arrayOfInt2[numberTable[189]] = numberTable[17];
    arrayOfInt2[numberTable[190]] = numberTable[17];
    arrayOfInt2[numberTable[101]] = numberTable[17];
    arrayOfInt2[numberTable[191]] = numberTable[17];
    arrayOfInt2[numberTable[192]] = numberTable[17];
    arrayOfInt2[numberTable[193]] = numberTable[17];
    arrayOfInt2[numberTable[194]] = numberTable[17];
    arrayOfInt2[numberTable[195]] = numberTable[17];
    arrayOfInt2[numberTable[40]] = numberTable[17];
    arrayOfInt2[numberTable[196]] = numberTable[17];
    arrayOfInt2[numberTable[120]] = numberTable[17];
    arrayOfInt2[numberTable[197]] = numberTable[17];
    arrayOfInt2[numberTable[198]] = numberTable[17];
    arrayOfInt2[numberTable[199]] = numberTable[17];
    arrayOfInt2[numberTable[200]] = numberTable[17];
    arrayOfInt2[numberTable[128]] = numberTable[17];
    arrayOfInt2[numberTable[46]] = numberTable[17];
    arrayOfInt2[numberTable[201]] = numberTable[17];
    arrayOfInt2[numberTable[202]] = numberTable[17];
    arrayOfInt2[numberTable[203]] = numberTable[17];
    arrayOfInt2[numberTable[204]] = numberTable[17];
    arrayOfInt2[numberTable[205]] = numberTable[17];
    arrayOfInt2[numberTable[103]] = numberTable[17];
    arrayOfInt2[numberTable[206]] = numberTable[17];
    arrayOfInt2[numberTable[39]] = numberTable[17];
    arrayOfInt2[numberTable[207]] = numberTable[17];
    arrayOfInt2[numberTable[119]] = numberTable[17];
    arrayOfInt2[numberTable[208]] = numberTable[17];
    arrayOfInt2[numberTable[34]] = numberTable[17];
    arrayOfInt2[numberTable[209]] = numberTable[17];
    arrayOfInt2[numberTable[210]] = numberTable[17];
    arrayOfInt2[numberTable[211]] = numberTable[17];
    arrayOfInt2[numberTable[212]] = numberTable[17];
    arrayOfInt2[numberTable[213]] = numberTable[17];
    arrayOfInt2[numberTable[214]] = numberTable[17];
    arrayOfInt2[numberTable[215]] = numberTable[17];
    arrayOfInt2[numberTable[216]] = numberTable[17];
    arrayOfInt2[numberTable[217]] = numberTable[17];
    arrayOfInt2[numberTable[218]] = numberTable[17];
    arrayOfInt2[numberTable[219]] = numberTable[17];
    arrayOfInt2[numberTable[220]] = numberTable[17];
    arrayOfInt2[numberTable[48]] = numberTable[17];
    arrayOfInt2[numberTable[41]] = numberTable[17];
    arrayOfInt2[numberTable[105]] = numberTable[17];
    arrayOfInt2[numberTable[221]] = numberTable[17];
    arrayOfInt2[numberTable[222]] = numberTable[17];
    arrayOfInt2[numberTable[223]] = numberTable[17];
    arrayOfInt2[numberTable[117]] = numberTable[17];
    arrayOfInt2[numberTable[224]] = numberTable[17];
    arrayOfInt2[numberTable[225]] = numberTable[17];
    arrayOfInt2[numberTable[226]] = numberTable[17];
    arrayOfInt2[numberTable[227]] = numberTable[17];
    arrayOfInt2[numberTable[228]] = numberTable[17];
    arrayOfInt2[numberTable[229]] = numberTable[17];
    arrayOfInt2[numberTable[230]] = numberTable[17];
    arrayOfInt2[numberTable[79]] = numberTable[17];
    arrayOfInt2[numberTable[231]] = numberTable[17];
    arrayOfInt2[numberTable[232]] = numberTable[17];
    arrayOfInt2[numberTable[233]] = numberTable[17];
    arrayOfInt2[numberTable[234]] = numberTable[17];
    arrayOfInt2[numberTable[235]] = numberTable[17];
    tileY = arrayOfInt2;
  }

  public static MapScreen getInstance() {
    if (debugFlag != 0);
    if (instance == null) {
      instance = new MapScreen();
    }
    return instance;
  }

  // Checks the trailing 16-bit hash before returning the decoded text.
  private static String decodeText(byte[] paramArrayOfbyte) {
    if (debugFlag != 0);
    int i = paramArrayOfbyte.length - 2;
    byte[] arrayOfByte = new byte[i];
    byte[] arrayOfByte1 = new byte[] {}; int j;
    for (j = 0; j < i; j++) {
      arrayOfByte[j] = (byte)((paramArrayOfbyte[j] & 0xFF) ^ (j * 13 & 0xFF) ^ (arrayOfByte1[j * 7 + 3 & 0xF] & 0xFF));
      arrayOfByte[j] = (byte)((arrayOfByte[j] & 0xFF) - (arrayOfByte1[j & 0xF] & 0xFF));
    }

    j = 0; int i1;
    for (i1 = 0; i1 < i; i1++) {
      j = j * 31 + (arrayOfByte[i1] & 0xFF) & 0xFFFF;
    }
    i1 = (paramArrayOfbyte[i] & 0xFF) << 8 | paramArrayOfbyte[i + 1] & 0xFF;
    if (j != i1) return "";
    try {
      return new String(arrayOfByte, 0, i, "UTF-8");
    } catch (Exception exception) {
      return "";
    }
  }

  @Override
  public final void onEvent(int paramInt, Object paramObject) {
    if (debugFlag != 0);
    switch (paramInt) {
      case 1000:
        if (Creature.getInstance().health <= 0 || Creature.getInstance().state == numberTable[37]) {
          this.primaryTarget = World.getActive().player;
          Creature.getInstance().health = numberTable[0];
        }
        World.getActive().advance();
        break;

      case 1001:
        this.followPlayer = !this.followPlayer ? ((numberTable[17] & 0x1) != 0) : ((numberTable[0] & 0x1) != 0);
        resetView();
        break;
      case 14004:
        (new Thread(new CleanupTask(selectedIndex))).start();
        break;
    }
  }

  public MapScreen() {
    super.secondaryTarget = new SoftKey(StringTable.labelSecondary, this, numberTable[1], null);
    super.primaryTarget = new SoftKey(StringTable.labelPrimary, this, numberTable[2], null);
    super.tertiaryTarget = new SoftKey(encodedStringA, this, numberTable[3], null);
    previousSelected = numberTable[4];
  }

  @Override
  public final void updateSelection() {
    if (debugFlag != 0);
    super.updateSelection();

    if ((frameCounter += numberTable[17]) > numberTable[29]) frameCounter = numberTable[0];
    if (scrollX != scrollTargetX || scrollY != scrollTargetY) {

      velX = scrollTargetX - scrollX << numberTable[17];
      velY = scrollTargetY - scrollY << numberTable[17];

      accumX += velX;
      scrollX += accumX >> numberTable[30];
      accumX &= numberTable[31];

      accumY += velY;
      scrollY += accumY >> numberTable[30];
      accumY &= numberTable[31];

      if (scrollX < 0) scrollX = numberTable[0];
      if (scrollX > scrollMaxX) scrollX = scrollMaxX;
      if (scrollY < 0) scrollY = numberTable[0];
      if (scrollY > scrollMaxY) scrollY = scrollMaxY;

    }
    int moved = numberTable[0];
    if (Screen.keys[numberTable[5]]) { targetY -= numberTable[30]; if (targetY < baseY - numberTable[13]) targetY = baseY - numberTable[13]; moved = numberTable[17]; }
    if (Screen.keys[numberTable[19]]) { targetY += numberTable[30]; if (targetY > this.maxY) targetY = this.maxY; moved = numberTable[17]; }
    if (Screen.keys[numberTable[30]]) { targetX -= numberTable[30]; if (targetX < offsetX - numberTable[13]) targetX = offsetX - numberTable[13]; moved = numberTable[17]; }
    if (Screen.keys[numberTable[32]]) { targetX += numberTable[30]; if (targetX > this.maxX) targetX = this.maxX; moved = numberTable[17]; }
    if (moved != 0) {
      scrollTargetX = targetX - Screen.viewX;
      scrollTargetY = targetY - Screen.viewY;

      selectNearestTarget();
    }
    World.getActive();
    currentTarget = World.findTargetIndex();

    if (Screen.dragging && Screen.pointerY < Screen.height - pickHeight) {

      Screen.dragging = (numberTable[0] != 0);
      this.scrolling = (numberTable[17] != 0);
      this.touchStartX = Screen.pointerX;
      this.lastTouchY = Screen.pointerY;

    }
    else if (Screen.released && this.scrolling) {

      scrollTargetX -= Screen.pointerX - this.touchStartX;
      scrollTargetY -= Screen.pointerY - this.lastTouchY;

      if (scrollTargetX < 0) scrollTargetX = numberTable[0];
      if (scrollTargetY < 0) scrollTargetY = numberTable[0];
      if (scrollTargetX > scrollMaxX) scrollTargetX = scrollMaxX;
      if (scrollTargetY > scrollMaxY) scrollTargetY = scrollMaxY;

      scrollX = scrollTargetX;
      scrollY = scrollTargetY;
      this.touchStartX = Screen.pointerX;
      this.lastTouchY = Screen.pointerY;
    }

    if (Screen.tapped) {

      int j = Screen.tapX - Screen.pointerX;
      int i = Screen.tapY - Screen.pointerY;

      // a short tap moves the cursor to the tapped spot
      if (TrigTables.abs(j) < numberTable[13] && TrigTables.abs(i) < numberTable[13]) {
        targetX = scrollX + Screen.tapX - numberTable[19];
        targetY = scrollY + Screen.tapY - numberTable[19];
        selectNearestTarget();
      }

      this.scrolling = (numberTable[0] != 0);
      Screen.tapped = (numberTable[0] != 0);
    }
    if (Screen.updateLayout && Screen.width >= numberTable[33]) {
      if (this.tertiaryTarget != null) this.tertiaryTarget.posX = Screen.width / numberTable[5] - numberTable[34];
      this.primaryTarget.posX = Screen.width / numberTable[5] - numberTable[35];
      this.secondaryTarget.posX = Screen.width / numberTable[5] + numberTable[36];
      this.primaryTarget.posY = this.secondaryTarget.posY = Screen.height - numberTable[8];
      if (this.tertiaryTarget != null) this.tertiaryTarget.posY = this.secondaryTarget.posY;
    }
  }

  @Override
  public final void paint(ScaledGraphics paramScaledGraphics) {
    if (debugFlag != 0);
    int markerShown = numberTable[0];
    paramScaledGraphics.setColor(numberTable[0]);
    paramScaledGraphics.fillScaledRect(numberTable[0], numberTable[0], Screen.width, Screen.height);

    paramScaledGraphics.translateScaled(numberTable[13], numberTable[13]);
    paramScaledGraphics.translateScaled(-scrollX, -scrollY);

    if (this.followPlayer) {

      paramScaledGraphics.drawScaledImage(Config.mapImage, this.mapOriginX, this.mapOffsetY, numberTable[0]);

      int j;
      for (j = numberTable[0]; j < World.actors.size(); j++) {
        Actor actor1 = (Actor)World.actors.elementAt(j);
        int k = actor1.posX / numberTable[9];
        int m = actor1.posY / numberTable[9];

        if (actor1.depth < Creature.getInstance().depth - numberTable[5]) {
          paramScaledGraphics.setColor(numberTable[14]);
        }
        else if (actor1.depth > Creature.getInstance().depth + numberTable[5]) {
          paramScaledGraphics.setColor(numberTable[15]);
        } else {
          paramScaledGraphics.setColor(numberTable[16]);
        }
        paramScaledGraphics.fillScaledRect(this.mapOriginX + k - numberTable[17], this.mapOffsetY + m - numberTable[17], numberTable[18], numberTable[18]);
      }

      for (j = numberTable[0]; j < World.units.size(); j++) {
        Unit2 unit2 = (Unit2)World.units.elementAt(j);

        if (unit2.owner != null && unit2.owner != Creature.getInstance()) {
          int i1 = unit2.owner.posX / numberTable[9];
          int m = unit2.owner.posY / numberTable[9];

          if (Screen.frame % numberTable[13] < numberTable[19]) {
            paramScaledGraphics.setColor(numberTable[20]);
            paramScaledGraphics.fillScaledRect(this.mapOriginX + i1 - numberTable[5], this.mapOffsetY + m - numberTable[5], numberTable[21], numberTable[21]);
            paramScaledGraphics.setColor(numberTable[22]);
            paramScaledGraphics.fillScaledRect(this.mapOriginX + i1 - numberTable[17], this.mapOffsetY + m - numberTable[17], numberTable[18], numberTable[18]);
          }
        }
      }

      World.getActive().refreshTiles();
      for (j = numberTable[0]; j < World.tiles.size(); j++) {
        Tile tile = (Tile)World.tiles.elementAt(j);

        int k = tile.posX / numberTable[9];
        int m = tile.posY / numberTable[9];

        paramScaledGraphics.setColor(numberTable[20]);
        paramScaledGraphics.fillScaledRect(this.mapOriginX + k - numberTable[5], this.mapOffsetY + m - numberTable[5], numberTable[21], numberTable[21]);
        paramScaledGraphics.setColor(numberTable[22]);
        paramScaledGraphics.fillScaledRect(this.mapOriginX + k - numberTable[17], this.mapOffsetY + m - numberTable[17], numberTable[18], numberTable[18]);

        paramScaledGraphics.drawScaledImage(markerImage, this.mapOriginX + k, this.mapOffsetY + m, numberTable[18]);
        markerShown = numberTable[17];
      }

      for (j = numberTable[0]; j < Config.regions.size(); j = (byte)(j + numberTable[17])) {

        ShortRect shortRect = (ShortRect)Config.regions.elementAt(j);
        int i1 = (shortRect.x + shortRect.width) / numberTable[5] / numberTable[9];
        int m = (shortRect.y + shortRect.height) / numberTable[5] / numberTable[9];

        if (Screen.frame % numberTable[13] < numberTable[19]) {
          paramScaledGraphics.setColor(numberTable[0]);
          paramScaledGraphics.fillScaledRect(this.mapOriginX + i1 - numberTable[5], this.mapOffsetY + m - numberTable[5], numberTable[21], numberTable[21]);
          paramScaledGraphics.setColor(numberTable[20]);
          paramScaledGraphics.fillScaledRect(this.mapOriginX + i1 - numberTable[17], this.mapOffsetY + m - numberTable[17], numberTable[18], numberTable[18]);
        }
      }

      int playerX = Creature.getInstance().posX / numberTable[9];
      int playerY = Creature.getInstance().posY / numberTable[9];

      paramScaledGraphics.setColor(numberTable[20]);
      paramScaledGraphics.fillScaledRect(this.mapOriginX + playerX - numberTable[5], this.mapOffsetY + playerY - numberTable[5], numberTable[21], numberTable[21]);

      if (Screen.frame % numberTable[13] > numberTable[21]) {
        paramScaledGraphics.setColor(numberTable[23]);
        paramScaledGraphics.fillScaledRect(this.mapOriginX + playerX - numberTable[17], this.mapOffsetY + playerY - numberTable[17], numberTable[18], numberTable[18]);
      }

      paramScaledGraphics.drawScaledImage(cursorImage, targetX - numberTable[5], targetY, numberTable[0]);
      super.paint(paramScaledGraphics);
      if (markerShown == 0) Font.infoFont.drawText(paramScaledGraphics, Config.profileName, numberTable[13], Screen.height - numberTable[24], numberTable[0]);

    }
    else {

      if (Screen.width > bgClipWidth && Screen.height > bgClipHeight)
      { paramScaledGraphics.drawScaledImage(bgImage, Screen.viewX, Screen.viewY, LookupTables.offset); }
      else if (Screen.width > bgClipWidth)
      { paramScaledGraphics.drawScaledImage(bgImage, Screen.viewX, numberTable[0], LookupTables.stateCount); }
      else if (Screen.height > bgClipHeight)
      { paramScaledGraphics.drawScaledImage(bgImage, numberTable[0], Screen.viewY, LookupTables.mask); }
      else
      { paramScaledGraphics.drawScaledImage(bgImage, numberTable[0], numberTable[0], numberTable[0]); }

      if (Config.currentIndex < Config.names.length && Config.currentIndex >= 0) {

        int anchor = numberTable[0];
        if (tileX[Config.currentIndex] != numberTable[17] || tileY[Config.currentIndex] != numberTable[17]) {

          anchor = (tileX[Config.currentIndex] < numberTable[25]) ? numberTable[0] : ((tileX[Config.currentIndex] > numberTable[26]) ? numberTable[17] : numberTable[5]);
          Screen.drawAt(tileX[Config.currentIndex] + offsetX, tileY[Config.currentIndex] + baseY, paramScaledGraphics, (numberTable[0] != 0));
        }

        int nameY = numberTable[0];
        if (currentTarget >= 0) {

          int alignment = (tileX[currentTarget] < numberTable[25]) ? numberTable[0] : ((tileX[currentTarget] > numberTable[26]) ? numberTable[17] : numberTable[5]);
          Font.infoFont.drawText(paramScaledGraphics, Config.names[currentTarget], tileX[currentTarget] + offsetX, tileY[currentTarget] + baseY - numberTable[6], alignment, Font.keyFont);
          paramScaledGraphics.drawScaledImage(markerImage, tileX[currentTarget] + offsetX, tileY[currentTarget] + baseY, numberTable[18]);
          markerShown = numberTable[17];
          nameY = tileY[currentTarget] - numberTable[6];
        } else if (tileX[Config.currentIndex] != numberTable[17] || tileY[Config.currentIndex] != numberTable[17]) {

          nameY = tileY[Config.currentIndex] - numberTable[6];
          Font.jumpFont.drawText(paramScaledGraphics, Config.names[Config.currentIndex], tileX[Config.currentIndex] + offsetX, tileY[Config.currentIndex] + baseY - numberTable[6], anchor, Font.keyFont);
        }
        int i;
        for (i = numberTable[0]; i < (Creature.getInstance()).frameSet.size(); i++) {
          Marker2 marker2 = (Marker2)(Creature.getInstance()).frameSet.elementAt(i);
          if (marker2.endY >= numberTable[0] && marker2.endY < tileX.length) {
            paramScaledGraphics.drawScaledImage(markerImage, tileX[marker2.endY] + offsetX, tileY[marker2.endY] + baseY, numberTable[18]);
          }
        }

        if (selectedIndex >= 0 && ((currentTarget < 0 && Config.currentIndex != selectedIndex) || (currentTarget >= 0 && selectedIndex != currentTarget))) {

          int alignment = (tileX[selectedIndex] < numberTable[25]) ? numberTable[0] : ((tileX[selectedIndex] > numberTable[26]) ? numberTable[17] : numberTable[5]);

          int j = tileX[selectedIndex];
          int m = tileY[selectedIndex] - numberTable[6];

          // keep the label clear of the one drawn above
          if (m > nameY && m - nameY < numberTable[27]) m += 40;
          if (m < nameY && nameY - m < numberTable[6]) m -= 5;

          Font.jumpFont.drawText(paramScaledGraphics, Config.names[selectedIndex], j + offsetX, m + baseY, alignment, Font.keyFont);
        }
      }

      paramScaledGraphics.drawScaledImage(cursorImage, targetX - numberTable[5], targetY, numberTable[0]);

      paramScaledGraphics.translateScaled(-paramScaledGraphics.getOriginX(), -paramScaledGraphics.getOriginY());
      super.paint(paramScaledGraphics);
    }

    if (selectedIndex > 0) {

      int textY = (markerShown != 0) ? numberTable[28] : numberTable[21];

      Font.jumpFont.drawText(paramScaledGraphics, new StringBuffer().append(encodedStringB).append(selectedIndex).toString(), numberTable[21], textY, numberTable[0], Font.keyFont);
    }

    if (markerShown != 0) {

      paramScaledGraphics.drawScaledImage(markerImage, numberTable[13], numberTable[13], numberTable[18]);
      Font.infoFont.drawText(paramScaledGraphics, StringTable.labelHint, numberTable[6], numberTable[21], numberTable[0]);
    }
  }

  private static void initStrings() {
    if (debugFlag != 0);
    encodedStringA = decodeText(new byte[] {});
    byte[] arrayOfByte = new byte[9]; arrayOfByte[0] = 30; arrayOfByte[1] = 18; arrayOfByte[2] = 50; arrayOfByte[3] = -18; arrayOfByte[4] = 80; arrayOfByte[5] = 125; arrayOfByte[6] = -43; arrayOfByte[7] = 48;
    encodedStringD = decodeText(arrayOfByte);
    encodedStringE = decodeText(new byte[] {});
    encodedStringC = decodeText(new byte[] {});
    encodedStringB = decodeText(new byte[] {});
    arrayOfByte = new byte[] {
        79, -87, -99, 56, -32, -61, 105, -52, -69, 80,
        -124, -89, -68, -45, -41, 42, -59, -73, -103, -85,
        19, -48, 125, -68, 2, -93, -105, 116, -127, -70,
        -27, 122, -17, 9, 41, -40, 0, 99, 54, 43,
        115, 48, 58, 4, -47, -118, 43, -118, 63, -40,
        89, -120, 112, 50, 64, 27, -93, -63, -50, -44,
        -31, -38, 93, -38, -55, 31, 31, 34, 102, 121,
        -82, 12, -110, -112, -60, -28, -4, 105, 82, -87,
        95, -71, -83, 40, -111, -45, 126, -69, 6, -96,
        -108, -76, 73, 122, 98, 121, 106, -118, -72, 95,
        -64, -93, 14, -18, 51, 112, -93, -117, -111, 74,
        -9, 74, 58, -38, 77, -56, 48, 98, -34, -37,
        99, 108, 52, 20, -95, -35, -97, -102, -49, 41,
        3, -72, 96, 67, -8, 11, -109, -1, 20, 36,
        -15, -22, 83, -86, 31, -7, -4, 104, 80, 19,
        -92, 123, -61, -31, -108, -12, 1, 58, -91, -102,
        111, -119, -67, 123, -128, -29, 78, 3, -13, -80,
        -92, -6, 81, 10, -73, 53, 56, 89, -115, 8,
        54, -33, 30, -101, 35, -126, -8, 84, 97, 90,
        5, 8, -113, 105, 93, -69, -92, -125, 46, -53,
        22, -109, 68, 100, -79, 39, 23, 106, -33, 50,
        45, -88, 16, 17, 106, 59, -125, 32, 29, 52,
        -63, -6, -27, -17, 47, -55, -3, -37, -37, 35,
        -114, 107, -66, -16, -28, -60, -36, 85, 119, -54,
        127, 86, 83, 72, -80, -13, 67, 91, -29, -127,
        -68, -108, 33, 27, -86, 26, 79, -88, -118, 56,
        -32, -61, 126, -117, 19, 81, -86, -92, 113, 107,
        -30, 42, -97, 120, 20, -24, -48, -109, 41, -5,
        67, 97, 107, 116, -127, -70, -109, 122, -17, 9,
        42, -40, 0, 99, 96, 43, 115, 48, 62, 4,
        -47, -118, 122, -118, 63, -39, 20, -120, 112, 51,
        125, 27, -93, -64, -20, -44, -31, -38, -126, -98,
        15, -23, -35, 81, -96, 3, -82, -128, -45, -112,
        -60, 85, 49, 42, -105, 13, 95, -71, -83, -65,
        -112, -45, 126, 87, 3, -96, -108, -39, 65, 122,
        -89, 4, 114, 73, 125, 24, 7, -56, 14, -21,
        51, -77, -39, 68, -111, 74, -41, 74, -1, 24,
        91, -56, 48, 115, 63, -37, 99, 1, 4, 20,
        -95, -102, 37, -102, -49, 41, 121, -72, 96, 66,
        2, 11, -109, -48, 33, 36, -15, -21, 96, -86,
        31, -7, -117, 104, 80, 18, 68, 123, -61, -32,
        -1, -12, 1, 58, 41, -6, 111, -119, -31, 88,
        -128, -29, -73, -85, -13, -80, -47, -124, 81, 10,
        -115, 10, -65, 89, 40, 8, -16, -77, -31, -101,
        35, 64, -78, -46, 97, 90, -57, -114, -113, 105,
        93, -70, -50, -125, 46, -53, 96, 16, 68, 100,
        127, 25, 23, 106, -33, 75, 45, -88, 16, -84,
        -2, 59, -125, 28, 20, 52, -63, -54, 39, -70,
        47, -72, -3, -104, 64, -3, -114, 107, -77, -62,
        -28, -60, 17, -3, 119, -54, 127, -57, -51, 72,
        -80, 65, 94, 91, -29, -67, -76, -108, 33, 92,
        50, 26, 79, -87, -21, 56, -32, -61, 40, -23,
        19, 80, -124, 102, -61, 106, -41, 42, -57, 121,
        109, -24, -103, -109, 62, -5, 6, -1, 84, 116,
        -127, 116, -25, 122, -24, 102, 61, -40, 0, 32,
        -72, 43, 115, 48, 24, 4, -47, -118, -11, -27,
        63, -39, 13, 77, 112, 51, -97, -58, -93, -64,
        -12, -109, -31, -38, 71, 25, 15, -23, -35, -72,
        -96, 3, -82, -118, -45, -112, -60, 106, 49, 42,
        -105, 84, 95, -71, -82, -7, -112, -45, 126, 124,
        3, -96, -107, -38, 65, 122, -89, -122, -81, 73,
        125, -27, -64, -93, 14, 81, 51, 112, 100, -4,
        -111, 74, -9, -13, -1, 25, 77, 50, 48, 115,
        -34, 100, 99, 0, 52, -88, -95, -102, 7, 47,
        -49, 41, 29, 79, 96, 67, -18, -69, -109, -48,
        4, -105, -15, -22, 87, 6, 31, -7, -19, -123,
        80, 19, -66, -47, -61, -32, -44, 67, 1, 58,
        103, 83, 111, -119, -67, -77, -128, -29, 78, 6,
        -13, -80, -92, 42, 81, 10, -73, -87, -65, 89,
        -115, -24, -16, -77, 30, 58, 35, 64, 116, -10,
        97, 90, -57, -57, -113, 105, 93, 102, 32, -125,
        46, 80, 83, 16, 68, -4, -79, -86, 23, -13,
        -33, 57, 45, 50, 16, 83, -2, -92, -125, 32,
        20, -88, -63, -6, 39, 47, 47, -55, -3, 14,
        64, 35, -114, -5, -77, -16, -28, 85, 17, -54,
        119, 69, 127, -103, -51, -58, -80, -13, 94, -48,
        -29, -128, -76, 28, 33, 26, -121, -109, 79, -87,
        -99, -78, -32, -61, 110, 4, 19, 80, -124, 40,
        113, 106, -41, -87, -97, 121, 109, -86, 80, -109,
        62, -5, 5, -31, 84, 116, -127, -4, 101, 122,
        -17, 9, -1, 91, 0, 99, -50, 109, -9, 48,
        36, 4, 31, 15, 55, -118, 63, 23, -124, -120,
        112, 51, -40, 99, -93, -64, -12, 22, 86, -38,
        71, -38, -55, 127, -35, 120, -96, 65, 49, 75,
        -45, -112, 2, 25, 49, 42, -105, -44, -18, -71,
        -83, 40, 86, 67, 126, -69, 3, 98, 5, -76,
        65, 122, 101, 84, -81, 73, 125, 90, 85, -93,
        14, -21, 117, -18, 100, 68, -111, 12, 94, 74,
        -1, 25, -113, 96, 48, 115, -34, -99, -4, 0,
        52, 20, 111, 53, 7, -102, -49, -25, -126, -72,
        96, 67, -88, 104, -109, -48, 4, -26, 94, -22,
        87, -86, -39, 23, -19, 104, 80, 81, -39, 123,
        -61, -32, 18, 16, 1, 58, 103, -60, -60, -119,
        -67, 88, 70, -123, 78, -85, -13, 114, 15, -124,
        81, 10, 117, 82, -65, 89, -115, 74, 9, -77,
        30, -101, 101, -22, 116, 84, 97, 28, 122, 90,
        -113, 105, -97, -84, 32, -125, 46, -115, -29, 16,
        68, 100, 127, 27, 23, 106, -33, -9, -33, -88,
        16, 83, -72, 111, -125, 32, 20, -10, 26, -6,
        39, -70, -23, 51, -3, -104, 64, 97, -59, 107,
        -77, -16, 34, 12, 17, -54, 119, -12, -96, -103,
        -51, 72, 118, -71, 94, 91, -29, 66, 8, -108,
        33, 26, 69, 95, 79, -87, -99, 122, 34, -61,
        110, -117, 85, -105, -124, -92, 113, 45, 87, 42,
        -97, 121, -88, 64, -48, -109, 62, -68, -5, 96,
        84, 117, -74, -70, -25, 123, -37, 9, 61, -39,
        4, 99, -50, 43, 54, -104, 36, 4, -47, -51,
        -85, -118, 63, -39, -56, 56, 112, 51, -98, 92,
        0, -64, -12, -44, 44, 118, 71, -38, 15, 38,
        70, 120, -96, 3, -23, 1, -45, -112, -60, 39,
        -19, 42, -105, -22, -102, 127, -83, 40, -111, -44,
        126, -69, 4, -82, -108, -76, 65, 61, 20, 58,
        -81, 73, -72, 72, -64, -93, 14, -84, -72, 112,
        100, 68, 92, -23, -9, 74, -1, -42, -68, -119,
        8};
    encodedStringF = decodeText(arrayOfByte);
  }

  // Packs each group of four chars into one int.
  private static void initNumberTable()
  {
    if (debugFlag != 0);
    String str = encodedStringF;
    int i = str.length() / 4;
    numberTable = new int[i];

    for (int j = 0; j < i; j++) {
      numberTable[j] = (str.charAt(j * 4) << 24) |
        (str.charAt(j * 4 + 1) << 16) |
        (str.charAt(j * 4 + 2) << 8) |
        str.charAt(j * 4 + 3);
    }
  }

  private static void selectNearestTarget() {
    int i;
    if (debugFlag != 0);
    previousSelected = selectedIndex;
    selectedIndex = numberTable[4];

    for (i = numberTable[0]; i < tileX.length; i++) {

      if (TrigTables.abs(targetX - (tileX[i] + offsetX)) < numberTable[13] &&
        TrigTables.abs(targetY - (tileY[i] + baseY)) < numberTable[13]) {

        selectedIndex = i;

        // picking the same spot twice confirms it
        if (previousSelected != numberTable[4] && previousSelected == selectedIndex) {
          PacketSender.getInstance().sendByteAt(selectedIndex);
          previousSelected = numberTable[4];
          selectedIndex = numberTable[4];
        }  break;
      }
    }
  }

  @Override
  public final void show() {
    if (debugFlag != 0);
    super.show();
    SpriteSheet2.unloadSheets();
    Config.loadData();

    this.secondaryTarget = new SoftKey(StringTable.labelSecondary, this, numberTable[1], null);
    this.primaryTarget = new SoftKey(StringTable.labelPrimary, this, numberTable[2], null);
    this.tertiaryTarget = new SoftKey(encodedStringA, this, numberTable[3], null);
    if (bgImage == null) {
      bgImage = Screen.loadImage(encodedStringD);
      markerImage = Screen.loadImage(encodedStringE);
      cursorImage = Screen.loadImage(encodedStringC);

      bgClipWidth = ScaledGraphics.scaledImageWidth(bgImage);
      bgClipHeight = ScaledGraphics.scaledImageHeight(bgImage);
    }
    if (Screen.width > bgClipWidth) offsetX = Screen.viewX - bgClipWidth / numberTable[5] - numberTable[9];
    if (Screen.height > bgClipHeight) baseY = Screen.viewY - bgClipHeight / numberTable[5];

    resetView();
    selectNearestTarget();

    Font.rowFont.releaseImage();
    Font.tipFont.releaseImage();
    Font.quoteFont.releaseImage();
    Font.selectFont.releaseImage();
    Font.selectFont.releaseImage();
    Font.pageFont.releaseImage();
    Font.gameFont.releaseImage();
    Font.menuFont.releaseImage();
    Font.hudFont.releaseImage();
    Font.numberFont.releaseImage();
    Font.labelFont.releaseImage();
    Font.boldFont.releaseImage();
    Font.smallFont.releaseImage();
    Font.defaultFont.releaseImage();
    Font.largeFont.releaseImage();
    System.gc();

    previousSelected = numberTable[4];

    Config.lastIndex = Config.currentIndex;
  }

  private void resetView() {
    if (debugFlag != 0);
    if (this.followPlayer) {
      this.tertiaryTarget = null;
    } else {
      this.tertiaryTarget = new SoftKey(encodedStringA, this, numberTable[3], null);
    }
    int maxTile = ScaledGraphics.scaledImageWidth(Config.mapImage);

    this.mapOriginX = (Screen.width - maxTile) / numberTable[5];
    this.mapOffsetY = (Screen.height - numberTable[6] - ScaledGraphics.scaledImageHeight(Config.mapImage)) / numberTable[5];

    if (this.mapOriginX < 0) this.mapOriginX = numberTable[0];
    if (this.mapOffsetY < 0) this.mapOffsetY = numberTable[0];

    if (this.followPlayer) {
      scrollMaxX = maxTile + numberTable[6] - Screen.width;
      scrollMaxY = ScaledGraphics.scaledImageHeight(Config.mapImage) + numberTable[7] - Screen.height;
      this.maxX = maxTile + numberTable[6];
      this.maxY = ScaledGraphics.scaledImageHeight(Config.mapImage) + numberTable[7];

      if (this.maxY < Screen.height - numberTable[8]) {
        this.maxY = Screen.height - numberTable[8];
      }
      if (this.maxX < Screen.width) {
        this.maxX = Screen.width;
      }

      targetX = this.mapOriginX + Creature.getInstance().posX / numberTable[9];
      targetY = this.mapOffsetY + Creature.getInstance().posY / numberTable[9];
    }
    else {

      scrollMaxX = numberTable[10] - Screen.width;
      scrollMaxY = numberTable[10] - Screen.height;
      targetX = tileX[Config.currentIndex] + offsetX;
      targetY = tileY[Config.currentIndex] + baseY;
      this.maxX = numberTable[11] + offsetX;
      this.maxY = numberTable[12] + baseY;
    }

    this.maxX -= numberTable[13];
    this.maxY -= numberTable[13];

    if (scrollMaxX < 0) scrollMaxX = numberTable[0];
    if (scrollMaxY < 0) scrollMaxY = numberTable[0];

    scrollY = scrollX = scrollTargetY = scrollTargetX = numberTable[0];

    scrollTargetX = targetX - Screen.viewX;
    scrollTargetY = targetY - Screen.viewY;
  }

  @Override
  public final void onExit() {
    if (debugFlag != 0);
    super.onExit();

    bgImage = null;
    markerImage = null;
    System.gc();

    Config.clearData(); SpriteSheet2.loadSheets();

    Font.rowFont.loadImage();
    Font.tipFont.loadImage();
    Font.quoteFont.loadImage();
    Font.selectFont.loadImage();
    Font.selectFont.loadImage();
    Font.pageFont.loadImage();
    Font.gameFont.loadImage();
    Font.menuFont.loadImage();
    Font.hudFont.loadImage();
    Font.numberFont.loadImage();
    Font.labelFont.loadImage();
    Font.boldFont.loadImage();
    Font.smallFont.loadImage();
    Font.defaultFont.loadImage();
    Font.largeFont.loadImage();
  }
}
