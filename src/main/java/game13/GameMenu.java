package game13;

import lib.Display;

public class GameMenu {
   private static String str1;
   private static String str2;
   private static String str3;
   private static String str4;
   private static String str5;
   private static String str6;
   private static String str7;
   private static String str8;
   private static String str9;
   private static String str10;
   private static String str11;
   private static String str12;
   private static String str13;
   private static String str14;
   private static String str15;
   public static SyncVector menuRoot;
   private static String str16;
   private static String str17;
   private static String str18;
   private static String str19;
   private static String str20;
   private static String str21;
   private static String str22;
   private static String str23;
   private static String str24;
   private static String str25;
   private static String str26;
   private static String str27;
   private static String str28;
   private static String str29;
   private static String str30;
   private static String str31;
   private static String str32;
   private static String str33;
   private static String str34;
   private static String str35;
   private static String str36;
   private static String str37;
   private static String str38;
   private static String str39;
   private static String str40;
   private static String str41;
   private static String str42;
   private static String str43;
   private static String str44;
   private static String str45;
   private static String str46;
   private static String str47;
   private static String str48;
   private static String str49;
   private static String str50;
   private static String str51;
   private static String str52;
   private static String str53;
   private static String str54;
   private static String str55;
   private static int[] numbers;
   private static String str56;
   private static String str57;
   private static String str58;
   public static boolean flagA;
   private static String str59;
   private static String str60;
   private static String str61;
   public static boolean flagB;
   private static String str62;
   private static String str63;
   private static String str64;
   private static String str65;
   private static String str66;
   private static String str67;
   private static String str68;
   private static String str69;
   private static String str70;
   private static String str71;
   private static String str72;
   private static String str73;
   private static String str74;
   private static String str75;
   private static String str76;
   private static String str77;
   private static String str78;
   public static long timeLimit;
   private static String str79;
   private static String str80;
   private static String str81;
   private static String str82;
   private static String str83;
   private static String str84;
   private static String str85;
   private static String str86;
   private static String str87;
   private static String str88;
   private static String str89;
   private static String str90;
   private static String str91;
   public static int levelCount;
   private static String str92;
   private static String str93;
   private static String str94;
   private static String str95;
   private static String str96;
   private static String str97;
   private static String str98;
   private static String str99;
   private static String str100;
   private static String str101;
   private static String str102;
   private static String str103;
   private static String str104;
   private static String str105;
   private static String str106;
   private static String str107;
   private static String str108;
   private static String str109;
   private static String str110;
   private static String str111;
   private static String str112;
   private static String str113;
   private static String str114;
   private static String str115;
   private static String str116;
   private static String str117;
   private static String str118;
   private static String str119;
   private static String str120;
   private static String str121;
   private static String str122;
   private static String str123;
   private static String str124;
   private static String str125;
   private static String str126;
   private static String str127;
   private static String str128;
   private static String str129;
   private static String str130;
   private static String str131;
   private static String str132;
   private static String str133;
   private static GameMenu gameMenu;
   private static String str134;
   private static String str135;
   private static String str136;
   private static String str137;
   private static String str138;
   private static String str139;
   private static String str140;
   private static String str141;
   private static String str142;
   private static String str143;
   private static String str144;
   private static String str145;

   static {
      initStrings();
      initNumbers();
      menuRoot = new SyncVector();
      flagA = numbers[77] != 0;
      flagB = numbers[77] != 0;
      levelCount = numbers[77];
      timeLimit = 100L;
      // Stored values override the defaults when present and parseable.
      if(RMS.read(str34) != null) {
         try {
            timeLimit = Long.parseLong(RMS.read(str34));
         } catch (Exception e) {
            timeLimit = 100L;
         }
      }

      if(RMS.read(str28) != null) {
         try {
            SystemStats.limit = Integer.parseInt(RMS.read(str28));
         } catch (Exception e) {
            ;
         }
      }
   }

   public static void buildCheatMenu() {
      SyncVector menu = new SyncVector();
      menu.addElement(new UiItem(str53, numbers[20]));
      menu.addElement(new UiItem(str143, numbers[21]));
      menu.addElement(new UiItem(str89, numbers[22]));
      menu.addElement(new UiItem(str51, numbers[23]));
      menu.addElement(new UiItem(str116, numbers[24]));
      menu.addElement(new UiItem(str14, numbers[25]));
      menu.addElement(new UiItem(str54, numbers[26]));
      menu.addElement(new UiItem(str145, numbers[27]));
      menu.addElement(new UiItem(str25, numbers[28]));
      menu.addElement(new UiItem(str126, numbers[29]));
      menu.addElement(new UiItem(str3, numbers[30]));
      GameScreen.listMenu.show(menu);
   }

   public static void buildStatsMenu() {
      SyncVector menu = new SyncVector();
      menu.addElement(new UiItem(str85, numbers[48]));
      menu.addElement(new UiItem(str110, numbers[49]));
      menu.addElement(new UiItem(str29, numbers[50]));
      menu.addElement(new UiItem(str114, numbers[51]));
      menu.addElement(new UiItem(str64, numbers[52]));
      menu.addElement(new UiItem(str57, numbers[53]));
      menu.addElement(new UiItem(str97, numbers[54]));
      menu.addElement(new UiItem(str123, numbers[55]));
      menu.addElement(new UiItem(str119, numbers[56]));
      menu.addElement(new UiItem(str59, numbers[57]));
      menu.addElement(new UiItem(str112, numbers[58]));
      GameScreen.listMenu.show(menu);
   }

   public static void buildResetMenu() {
      SyncVector menu;
      (menu = new SyncVector()).addElement(new UiItem(str103, numbers[63]));
      menu.addElement(new UiItem(str117, numbers[64]));
      menu.addElement(new UiItem(str31, numbers[65]));
      GameScreen.listMenu.show(menu);
   }

   public static void buildOptionsMenu() {
      SyncVector menu = new SyncVector();
      if(Settings2.expanded) {
         menu.addElement(new UiItem(str50, numbers[40]));
      }

      menu.addElement(new UiItem(str91, numbers[41]));
      menu.addElement(new UiItem(str109, numbers[42]));
      menu.addElement(new UiItem(str128, numbers[43]));
      menu.addElement(new UiItem(str98, numbers[44]));
      menu.addElement(new UiItem(str118, numbers[45]));
      menu.addElement(new UiItem(str20, numbers[46]));
      GameScreen.listMenu.show(menu);
   }

   public static GameMenu getInstance() {
      if(gameMenu == null) {
         gameMenu = new GameMenu();
      }

      return gameMenu;
   }

   public static void buildRankMenu() {
      SyncVector menu;
      (menu = new SyncVector()).addElement(new UiItem(str136, numbers[66]));
      menu.addElement(new UiItem(new StringBuilder(str111).append(Settings2.aoTimestamp).toString(), numbers[67]));
      GameScreen.listMenu.show(menu);
   }

   private static void buildConfirmMenu() {
      SyncVector menu;
      (menu = new SyncVector()).addElement(new UiItem(str11, numbers[68]));
      menu.addElement(new UiItem(str63, numbers[69]));
      menu.addElement(new UiItem(str23, numbers[70]));
      GameScreen.listMenu.show(menu);
   }

   public static void buildInfoMenu() {
      SyncVector menu = new SyncVector();
      menu.addElement(new UiItem(new StringBuilder(str58).append(Logger3.isEnabled()?str27:str69).append(")").toString(), numbers[59]));
      menu.addElement(new UiItem(new StringBuilder(str1).append(Settings2.ayDuration).toString(), numbers[60]));
      menu.addElement(new UiItem(new StringBuilder(str99).append(Settings2.ahTimestamp).append("").toString(), numbers[61]));
      menu.addElement(new UiItem(new StringBuilder(str16).append(Settings2.dePending).toString(), numbers[62]));
      GameScreen.listMenu.show(menu);
   }

   private static void buildTimingMenu() {
      SyncVector menu;
      (menu = new SyncVector()).addElement(new UiItem(str40, numbers[14]));
      menu.addElement(new UiItem(str39, numbers[15]));
      menu.addElement(new UiItem(str100, numbers[16]));
      menu.addElement(new UiItem(str61, numbers[17]));
      menu.addElement(new UiItem(new StringBuilder(str4).append(Settings2.afTimestamp).append("").toString(), numbers[18]));
      menu.addElement(new UiItem(new StringBuilder(str108).append(Settings2.elapsed).append("").toString(), numbers[19]));
      GameScreen.listMenu.show(menu);
   }

   public static void buildProfileMenu() {
      SyncVector menu = new SyncVector();
      if(Settings2.currentState != null) {
         menu.addElement(new UiItem(str13, numbers[0]));
      } else {
         menu.addElement(new UiItem(str32, numbers[1]));
      }

      menu.addElement(new UiItem(str72, numbers[2]));
      menu.addElement(new UiItem(new StringBuilder(str48).append(SoundSettings.getVolume()).toString(), numbers[3]));
      menu.addElement(new UiItem(str21, numbers[4]));
      menu.addElement(new UiItem(str138, numbers[5]));
      menu.addElement(new UiItem(str137, numbers[6]));
      menu.addElement(new UiItem(str105, numbers[7]));
      menu.addElement(new UiItem(Settings2.drCount > 0?(new StringBuilder(str73)).append(Settings2.drCount).toString():str46, numbers[8]));
      menu.addElement(new UiItem(Settings2.dlCount > 0?(new StringBuilder(str60)).append(Settings2.dlCount).toString():str17, numbers[9]));
      menu.addElement(new UiItem((new StringBuilder(str77)).append(Settings2.dirtyFlag?str27:str69).toString(), numbers[10]));
      menu.addElement(new UiItem((new StringBuilder(str38)).append(Settings2.blinking?str27:str69).toString(), numbers[11]));
      menu.addElement(new UiItem(StringTable.labelArray[numbers[12]], numbers[13]));
      GameScreen.listMenu.show(menu);
   }

   public static void buildOptionsMenu2() {
      SyncVector menu;
      (menu = new SyncVector()).addElement(new UiItem(str42, numbers[31]));
      menu.addElement(new UiItem(str12, numbers[32]));
      menu.addElement(new UiItem(str5, numbers[33]));
      menu.addElement(new UiItem(str71, numbers[34]));
      menu.addElement(new UiItem(new StringBuilder(str8).append(timeLimit).append("").toString(), numbers[35]));
      menu.addElement(new UiItem(new StringBuilder(str35).append(Settings2.captchaMode?str27:str69).toString(), numbers[36]));
      menu.addElement(new UiItem(new StringBuilder(str133).append(Settings2.expanded?new StringBuilder(" [").append(Settings2.dpCount).append("]").toString():"").toString(), numbers[37]));
      menu.addElement(new UiItem(str22, numbers[38]));
      menu.addElement(new UiItem(new StringBuilder(str65).append(Settings2.compacting?StringTable.onText:StringTable.offText).toString(), numbers[39]));
      GameScreen.listMenu.show(menu);
   }

   private static void initStrings() {
      str13 = decodeString(new byte[]{});
      str32 = decodeString(new byte[]{});
      str72 = decodeString(new byte[]{});
      str48 = decodeString(new byte[]{});
      str21 = decodeString(new byte[]{});
      str138 = decodeString(new byte[]{-117, 114, -115, 13, -110, 117, 0, -110, -75, 126});
      str137 = decodeString(new byte[]{});
      str105 = decodeString(new byte[]{});
      str73 = decodeString(new byte[]{});
      str46 = decodeString(new byte[]{});
      str60 = decodeString(new byte[]{});
      str17 = decodeString(new byte[]{});
      str77 = decodeString(new byte[]{});
      str27 = decodeString(new byte[]{});
      str69 = decodeString(new byte[]{});
      str38 = decodeString(new byte[]{});
      str40 = decodeString(new byte[]{});
      str39 = decodeString(new byte[]{});
      str100 = decodeString(new byte[]{});
      str61 = decodeString(new byte[]{});
      str4 = decodeString(new byte[]{});
      str108 = decodeString(new byte[]{});
      str53 = decodeString(new byte[]{});
      str143 = decodeString(new byte[]{});
      str89 = decodeString(new byte[]{});
      str51 = decodeString(new byte[]{});
      str116 = decodeString(new byte[]{});
      str14 = decodeString(new byte[]{});
      str54 = decodeString(new byte[]{});
      str145 = decodeString(new byte[]{});
      str25 = decodeString(new byte[]{});
      str126 = decodeString(new byte[]{});
      str3 = decodeString(new byte[]{});
      str42 = decodeString(new byte[]{});
      str12 = decodeString(new byte[]{});
      str5 = decodeString(new byte[]{});
      str71 = decodeString(new byte[]{});
      str8 = decodeString(new byte[]{});
      str35 = decodeString(new byte[]{});
      str133 = decodeString(new byte[]{});
      str22 = decodeString(new byte[]{});
      str65 = decodeString(new byte[]{});
      str50 = decodeString(new byte[]{});
      str91 = decodeString(new byte[]{});
      str109 = decodeString(new byte[]{});
      str128 = decodeString(new byte[]{});
      str98 = decodeString(new byte[]{});
      str118 = decodeString(new byte[]{});
      str20 = decodeString(new byte[]{});
      str79 = decodeString(new byte[]{});
      str66 = decodeString(new byte[]{});
      str144 = decodeString(new byte[]{-30, 63, 64, 0, -110, -111, 36, -86, -95, 86, -2});
      str85 = decodeString(new byte[]{});
      str110 = decodeString(new byte[]{});
      str29 = decodeString(new byte[]{});
      str114 = decodeString(new byte[]{});
      str64 = decodeString(new byte[]{});
      str57 = decodeString(new byte[]{});
      str97 = decodeString(new byte[]{});
      str123 = decodeString(new byte[]{});
      str119 = decodeString(new byte[]{});
      str59 = decodeString(new byte[]{});
      str112 = decodeString(new byte[]{});
      str58 = decodeString(new byte[]{});
      str1 = decodeString(new byte[]{});
      str99 = decodeString(new byte[]{});
      str16 = decodeString(new byte[]{});
      str103 = decodeString(new byte[]{});
      str117 = decodeString(new byte[]{});
      str31 = decodeString(new byte[]{});
      str136 = decodeString(new byte[]{});
      str111 = decodeString(new byte[]{});
      str11 = decodeString(new byte[]{});
      str63 = decodeString(new byte[]{});
      str23 = decodeString(new byte[]{});
      str33 = decodeString(new byte[]{});
      str80 = decodeString(new byte[]{});
      str101 = decodeString(new byte[]{});
      str125 = decodeString(new byte[]{});
      str56 = decodeString(new byte[]{});
      str93 = decodeString(new byte[]{});
      str19 = decodeString(new byte[]{});
      str68 = decodeString(new byte[]{});
      str47 = decodeString(new byte[]{});
      str67 = decodeString(new byte[]{});
      str141 = decodeString(new byte[]{});
      str6 = decodeString(new byte[]{});
      str41 = decodeString(new byte[]{});
      str30 = decodeString(new byte[]{});
      str135 = decodeString(new byte[]{});
      str95 = decodeString(new byte[]{});
      str104 = decodeString(new byte[]{});
      str102 = decodeString(new byte[]{});
      str7 = decodeString(new byte[]{});
      str9 = decodeString(new byte[]{});
      str107 = decodeString(new byte[]{});
      str122 = decodeString(new byte[]{});
      str10 = decodeString(new byte[]{});
      str96 = decodeString(new byte[]{});
      str92 = decodeString(new byte[]{-106, -17, -5, 109, -41, -103, -95, -9, 8, -90, 94, 95, 47, 9, -76, -18, -69, -94, -96, 21, -94, 16, -14, -96, 37, 26, 81, 6, 92, -63, 67, -19, 10, -57, -79, 95, 21, -28, 93, 63, 78, -41, 21, -85, 0});
      str76 = decodeString(new byte[]{});
      str121 = decodeString(new byte[]{});
      str62 = decodeString(new byte[]{});
      str28 = decodeString(new byte[]{});
      str115 = decodeString(new byte[]{});
      str124 = decodeString(new byte[]{});
      str84 = decodeString(new byte[]{});
      str106 = decodeString(new byte[]{});
      str87 = decodeString(new byte[]{});
      str24 = decodeString(new byte[]{});
      str18 = decodeString(new byte[]{});
      str2 = decodeString(new byte[]{});
      str82 = decodeString(new byte[]{});
      str88 = decodeString(new byte[]{});
      str130 = decodeString(new byte[]{-125, 115, -68, 11, -110, 77, 0, -100, -116, -23, -29, 64, -33, 43, 108});
      str43 = decodeString(new byte[]{-125, 115, -68, 11, -110, 77, 0, -100, -116, -23, -29, 71, -33, 43, -117});
      str127 = decodeString(new byte[]{});
      str44 = decodeString(new byte[]{});
      str70 = decodeString(new byte[]{});
      str49 = decodeString(new byte[]{});
      str81 = decodeString(new byte[]{});
      str139 = decodeString(new byte[]{});
      str36 = decodeString(new byte[]{});
      str74 = decodeString(new byte[]{});
      str120 = decodeString(new byte[]{});
      str52 = decodeString(new byte[]{});
      str140 = decodeString(new byte[]{});
      str90 = decodeString(new byte[]{});
      str113 = decodeString(new byte[]{});
      str129 = decodeString(new byte[]{});
      str78 = decodeString(new byte[]{});
      str94 = decodeString(new byte[]{-108, 102, 17, -66, 33, 73, -3, -103, 8, -90, 80, 49, -97, 31, 60, 8, -88, 29, 77, 8, -25, -120, 11, -67, 37, 13, 103, 32, -91, 0, 23, 67, -35});
      str134 = decodeString(new byte[]{});
      str86 = decodeString(new byte[]{});
      str142 = decodeString(new byte[]{});
      str26 = decodeString(new byte[]{-30, 94, -120, 17, 85, -1, 94, -101, -34, 0});
      str75 = decodeString(new byte[]{});
      str37 = decodeString(new byte[]{-66, 103, -123, 21, -45, 69, 0, -110, -116, -6, -16, 102, -114});
      str83 = decodeString(new byte[]{});
      str131 = decodeString(new byte[]{});
      str45 = decodeString(new byte[]{});
      str55 = decodeString(new byte[]{});
      str15 = decodeString(new byte[]{});
      str34 = decodeString(new byte[]{});
      str132 = decodeString(new byte[]{
         -62, 14, 48, 19, 114, -71, -99, -112, -21, 29, -61, -121, 15, -89, -109, -23,
         -102, -34, -64, 40, -53, -23, -51, 22, 45, 45, 19, -63, -67, -29, -93, 123,
         98, 96, 5, 24, -110, 25, -76, -58, -117, 125, 25, -79, -81, 71, -50, -117,
         -78, 126, 36, 72, -30, 73, 22, -10, 107, -50, 56, 69, -97, 23, 3, 25,
         2, 78, 112, -72, 116, -33, 93, -90, 43, -97, 22, 81, 79, -25, -107, 17,
         -46, 30, 0, -90, 107, -87, -115, 86, 57, 117, -45, 1, 51, 30, -29, 59,
         46, -74, -48, -40, -113, 40, -3, 6, -106, -49, 35, -15, 58, 10, -77, 75,
         89, -62, -32, 8, 127, -12, 45, 54, -58, -77, 115, -95, -45, -4, 67, -101,
         78, -24, -80, 120, -10, -34, 29, -26, 107, -33, -27, -111, -113, 62, 0, -85,
         -110, 85, 86, -88, -62, 98, 62, -106, 59, -83, 81, -21, 127, -9, 35, 57,
         70, 46, 16, -109, -17, -103, -67, 116, -50, 83, -29, 49, 33, 9, -13, 11,
         61, -32, 32, -56, -101, -42, -19, 118, -30, 17, 51, -31, 22, 120, -125, 91,
         13, -44, -16, 56, 75, -30, -35, 38, -110, 69, 3, -47, -58, -125, 83, 107,
         116, -1, -128, 104, 121, -49, 13, -42, 124, -74, 83, -127, -65, 117, 2, -69,
         -94, 110, -110, -63, -46, 89, 6, -113, 75, -67, -86, 79, 111, 7, 58, -65,
         -14, 62, 127, -104, 34, -119, -42, -81, 27, -51, -6, 16, 95, -41, -54, -119,
         -62, 14, 48, 122, 114, -71, -45, 102, -21, 29, -16, -41, -85, -89, -109, 85,
         49, -34, -64, 34, -90, -23, -51, 28, -100, 45, 19, -5, -47, 119, -93, 5,
         77, -82, -112, 24, -44, -107, 61, -58, -117, 63, -20, -79, -81, 71, 53, 117,
         -78, 126, -65, -72, -30, 73, 109, -9, 91, -115, -77, 100, -97, 23, 3, -75,
         -126, 78, 112, -76, 50, 121, 93, 81, 43, -35, -125, 81, 79, -25, -45, 127,
         17, -35, -61, -85, 71, -22, -78, 21, -5, -19, -45, 6, 63, -73, -29, -74,
         34, -18, -48, -106, 3, -39, -3, 6, 14, -75, 35, -15, -17, -112, -77, 75,
         126, 112, 43, 8, -94, 5, 18, -69, -101, 77, 127, 102, 100, 87, 67, -25,
         -127, 59, -80, 120, 37, 119, -8, -26, 107, -81, 64, -111, -113, 56, -26, -85,
         -110, 94, 66, -88, -62, 100, -3, -106, 59, -96, -64, 65, 127, -24, -11, -5,
         -30, 35, 67, -104, 18, -108, -126, -39, 11, -3, -39, -9, -126, -57, -13, 77,
         -16, 127, 32, -56, -81, -62, -19, 118, -106, -26, 51, -31, 31, -119, -125, 91,
         2, -116, -16, 56, -78, 43, -35, 38, -85, -114, 3, -47, -49, -96, 83, 107,
         82, -41, -128, 104, -126, -6, 13, -42, 123, -81, 83, -127, -65, -32, 99, -69,
         -94, 50, 80, 88, -46, -104, 125, -122, 75, 119, -93, 113, 111, -41, 51, -53,
         -14, 125, 96, -120, 34, 94, -83, -74, 27, 28, -13, 33, 95, 23, -61, 27,
         -62, 90, 48, -8, 114, 103, -99, 102, -19, 52, -61, 17, 1, 95, -109, 43,
         18, -12, -64, 40, 66, -1, -51, 22, -69, 49, 19, -63, -1, -111, -93, 123,
         98, -122, -112, 24, -110, 39, 61, -58, -117, -71, 99, -79, -81, -103, 115, -117,
         -78, 118, -96, 72, -30, 64, 109, -10, 10, 64, -77, 97, 78, -55, 3, -37,
         -75, 5, 112, -72, -29, -79, 110, 43});
   }

   // Unpacks the number table: four chars of the encoded string form one int.
   private static void initNumbers() {
      String packed = str132;
      int count = packed.length() / 4;
      numbers = new int[count];

      for(int i = 0; i < count; ++i) {
         numbers[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }

   }

   public boolean onCommand(int command, Object extra) {
      int index;
      // Commands inside the preset range store their offset from the range base.
      if(command > numbers[47] && command <= numbers[71]) {
         index = command - numbers[47];
         Settings2.expanded = numbers[72] != 0;
         Settings2.dpCount = index;
         Settings2.logMessage(str33.concat(String.valueOf(index)));
         GameScreen.clearDialog();
         return numbers[72] != 0;
      } else {
         Actor actor;
         Task task;
         SyncVector items;
         int value;
         SpriteSheet2 sheet;
         switch(command) {
         case 99:
            if((actor = World.findPlayer(numbers[73])) != null && (Math.abs(actor.posX - Actor.getInstance().posX) > numbers[74] || Math.abs(actor.posY - Actor.getInstance().posY) > numbers[74])) {
               Actor.moveTo(actor.posX, actor.posY);
            }

            World.currentScreen().setFlag(numbers[75]);
            return numbers[72] != 0;
         case 100:
            buildProfileMenu();
            return numbers[72] != 0;
         case 103:
            Settings2.logMessage(str80);
            Settings2.currentState = null;
            Logger3.logError(str101);
            return numbers[72] != 0;
         case 106:
            (items = new SyncVector()).addElement(new UiItem(str125, numbers[76], null));

            for(index = numbers[77]; index < menuRoot.size(); ++index) {
               sheet = (SpriteSheet2)menuRoot.elementAt(index);
               items.addElement(new UiItem(sheet.name, numbers[78], sheet));
            }

            GameScreen.listMenu.show(items);
            return numbers[72] != 0;
         case 107:
            Settings2.isPositionAllowed(numbers[79], GameState.jumpMode);
            Settings2.logMessage(str125);
            return numbers[72] != 0;
         case 108:
            Settings2.isPositionAllowed(((SpriteSheet2)extra).flags, GameState.jumpMode);
            return numbers[72] != 0;
         case 109:
            if((task = World.findUnit(numbers[80])) != null) {
               Settings2.removeEntry(task.state.unit);
            }

            return numbers[72] != 0;
         case 110:
            if((task = World.findUnit(numbers[80])) != null) {
               Settings2.addKnownId(task.state.unit);
            }

            return numbers[72] != 0;
         case 111:
            (new Thread(new FrameTicker(World.findUnit(numbers[80])))).start();
            return numbers[72] != 0;
         case 114:
            items = new SyncVector();
            SyncVector seen = new SyncVector();

            // One entry per distinct pickup kind.
            for(value = numbers[77]; value < World.pickups.size(); ++value) {
               Pickup pickup = (Pickup)World.pickups.elementAt(value);
               if(!seen.contains(pickup.info)) {
                  seen.addElement(pickup.info);
                  items.addElement(new UiItem(pickup.info.displayName, numbers[81], pickup));
               }
            }

            GameScreen.listMenu.show(items);
            return numbers[72] != 0;
         case  115: {
         	Pickup pickup = (Pickup)extra;
         	
             if(pickup != null) {
                 if(Math.abs(pickup.posX - Actor.getInstance().posX) > numbers[74]) {
                     Actor.moveTo(pickup.posX, pickup.posY);
                 }

                 PacketSender.getInstance().sendShortValue(pickup.info.itemId);
             }

             return numbers[72] != 0;
         }
         case 118:
            ((GameScreen2)World.currentScreen()).targetUnit = World.currentScreen().selectedUnit;
            World.followStep = numbers[77];
            flagA = numbers[72] != 0;
            World.scrollTo(numbers[82], numbers[83]);
            return numbers[72] != 0;
         case 119:
            ((GameScreen2)World.currentScreen()).targetUnit = World.currentScreen().selectedUnit;
            World.followStep = numbers[77];
            flagB = numbers[72] != 0;
            World.scrollTo(numbers[82], numbers[83]);
            return numbers[72] != 0;
         case 120:
            if((actor = World.findPlayer(numbers[84])) != null && (Math.abs(actor.posX - Actor.getInstance().posX) > numbers[74] || Math.abs(actor.posY - Actor.getInstance().posY) > numbers[74])) {
               Actor.moveTo(actor.posX, actor.posY);
            }

            PacketSender.getInstance().requestLogout();
            return numbers[72] != 0;
         case 121:
            GameScreen.inputForm.open(str46, new UiItem(str56, numbers[85]), numbers[72]);
            GameScreen.inputForm.textField.setText(String.valueOf(Settings2.drCount));
            return numbers[72] != 0;
         case 122:
            GameScreen.inputForm.open(str93, new UiItem(str56, numbers[86]), numbers[72]);
            GameScreen.inputForm.textField.setText(String.valueOf(Settings2.dlCount));
            return numbers[72] != 0;
         case 123:
            if(Settings2.dirtyFlag) {
               RMS.write(str19, numbers[79]);
               Settings2.logMessage(str68);
            } else {
               RMS.write(str19, numbers[72]);
               Settings2.logMessage(str47);
            }

            Settings2.dirtyFlag = !Settings2.dirtyFlag?(numbers[72] & 1) != 0:(numbers[77] & 1) != 0;
            return numbers[72] != 0;
         case 124:
            value = !Settings2.blinking?numbers[72]:numbers[77];
            Settings2.blinking = (value & 1) != 0;
            if(value != 0) {
               GameScreen.inputForm.open(str67, new UiItem(str56, numbers[87]), numbers[77]);
               GameScreen.inputForm.textField.setText(Settings2.valuesToString());
            }

            return numbers[72] != 0;
         case 125:
            if(Settings2.autoSell) {
               RMS.write(str141, numbers[79]);
               Settings2.logMessage(str6);
            } else {
               RMS.write(str141, numbers[72]);
               Settings2.logMessage(str41);
            }

            Settings2.autoSell = !Settings2.autoSell?(numbers[72] & 1) != 0:(numbers[77] & 1) != 0;
            return numbers[72] != 0;
         case 126:
            GameScreen.inputForm.open(str30, new UiItem(str56, numbers[88]), numbers[72]);
            GameScreen.inputForm.textField.setText(String.valueOf(Settings2.ayDuration));
            return numbers[72] != 0;
         case 127:
            buildTimingMenu();
            return numbers[72] != 0;
         case 128:
            Display.getDisplay(GameMidlet.instance).setCurrent(new SettingsForm7());
            return numbers[72] != 0;
         case 131:
            if(Actor.getInstance().activeItems[World.selectedIndex].kind > numbers[72]) {
               buildConfirmMenu();
            } else {
               PacketSender.getInstance().sendCapped(World.selectedIndex, numbers[72]);
            }

            return numbers[72] != 0;
         case 132:
            PacketSender.getInstance().sendCapped(World.selectedIndex, numbers[72]);
            return numbers[72] != 0;
         case 133:
            GameScreen.inputForm.open(str104, new UiItem(str56, numbers[91]), numbers[72]);
            GameScreen.inputForm.textField.setText("");
            return numbers[72] != 0;
         case 134:
            PacketSender.getInstance().sendCapped(World.selectedIndex, Actor.getInstance().activeItems[World.selectedIndex].kind);
            return numbers[72] != 0;
         case 135:
            if(Settings2.autoSave2) {
               RMS.write(str102, numbers[79]);
            } else {
               RMS.write(str102, numbers[72]);
            }

            Settings2.autoSave2 = !Settings2.autoSave2?(numbers[72] & 1) != 0:(numbers[77] & 1) != 0;
            return numbers[72] != 0;
         case 136:
            SyncVector modeMenu = new SyncVector();
            index = SoundSettings.getMode();
            modeMenu.addElement(new UiItem((index == numbers[92]?"":"  ") + str7, numbers[93]));
            modeMenu.addElement(new UiItem((index == 0?"":"  ") + str9, numbers[94]));
            modeMenu.addElement(new UiItem((index == numbers[72]?"":"  ") + str107, numbers[95]));
            modeMenu.addElement(new UiItem((index == numbers[80]?"":"  ") + str122, numbers[96]));
            GameScreen.listMenu.show(modeMenu);
            return numbers[72] != 0;
         case 137:
            Actor player;
            Actor.moveTo((player = (Actor)World.players.elementAt(World.selectedPlayerIndex)).posX, player.posY);
            Actor.getInstance().target2 = player;
            return numbers[72] != 0;
         case 138:
            RmsItemList.getInstance().showList();
            return numbers[72] != 0;
         case 139:
            RecordListScreen.getInstance().showList();
            return numbers[72] != 0;
         case 140:
            SavedListMenu.getInstance().showListForm();
            return numbers[72] != 0;
         case 141:
            RecordItemList.getInstance().showList();
            return numbers[72] != 0;
         case 143:
            Settings2.enqueue(Actor.getInstance().activeItems[World.selectedIndex]);
            return numbers[72] != 0;
         case 144:
            Settings2.removeEntity(Actor.getInstance().activeItems[World.selectedIndex]);
            return numbers[72] != 0;
         case 145:
            Settings2.enqueue(Actor.getInstance().activeItems[World.selectedIndex].state.unit);
            return numbers[72] != 0;
         case 146:
            Settings2.removeEntity(Actor.getInstance().activeItems[World.selectedIndex].state.unit);
            return numbers[72] != 0;
         case 147:
            Settings2.enqueueTask(Actor.getInstance().activeItems[World.selectedIndex].state.unit);
            return numbers[72] != 0;
         case 148:
            Settings2.removeUnit(Actor.getInstance().activeItems[World.selectedIndex].state.unit);
            return numbers[72] != 0;
         case 149:
            GameScreen.inputForm.open(str76, new UiItem(str56, numbers[97]), numbers[72]);
            GameScreen.inputForm.textField.setText(String.valueOf(levelCount));
            return numbers[72] != 0;
         case 150:
            GameScreen.inputForm.open(str121, new UiItem(str56, numbers[98]), numbers[72]);
            GameScreen.inputForm.textField.setText(String.valueOf(timeLimit));
            return numbers[72] != 0;
         case 151:
            GameScreen.inputForm.open(str87, new UiItem(str56, numbers[100]), numbers[72]);
            GameScreen.inputForm.textField.setText(String.valueOf(Settings2.afTimestamp));
            return numbers[72] != 0;
         case 152:
            GameScreen.inputForm.open(str24, new UiItem(str56, numbers[101]), numbers[72]);
            GameScreen.inputForm.textField.setText(String.valueOf(Settings2.elapsed));
            return numbers[72] != 0;
         case 153:
            (new SettingsForm5()).show();
            return numbers[72] != 0;
         case 154:
            Display.getDisplay(GameMidlet.instance).setCurrent(new OptionsForm4());
            return numbers[72] != 0;
         case 155:
            String message = AppLauncher.pendingResult != null?AppLauncher.pendingResult:str18;
            World.currentScreen().addEntry(str2, message, numbers[77] != 0);
            return numbers[72] != 0;
         case 156:
            Settings2.captchaMode = SessionManager.setStoredFlag(Settings2.captchaMode, str82, str88);
            return numbers[72] != 0;
         case 157:
            buildResetMenu();
            return numbers[72] != 0;
         case 158:
            buildRankMenu();
            return numbers[72] != 0;
         case 159:
            Display.getDisplay(GameMidlet.instance).setCurrent(new SettingsForm6());
            return numbers[72] != 0;
         case 1111:
            Settings2.enqueue(new TurnHandler());
            Settings2.logMessage(str130);
            return numbers[72] != 0;
         case 1112:
            Settings2.enqueue(new ActionMode());
            Settings2.logMessage(str43);
            return numbers[72] != 0;
         case 1113:
            Settings2.gridState.reset();
            Settings2.enqueue(Settings2.gridState);
            Settings2.logMessage(str36);
            return numbers[72] != 0;
         case 1114:
            Settings2.palette.run();
            Settings2.enqueue(Settings2.palette);
            Settings2.logMessage(str74);
            return numbers[72] != 0;
         case 1115:
            Settings2.anchor.run();
            Settings2.enqueue(Settings2.anchor);
            Settings2.logMessage(str120);
            return numbers[72] != 0;
         case 1181:
            Settings2.removeUnit(Settings2.activeList[World.selectedIndex]);
            return numbers[72] != 0;
         case 1182:
            Settings2.compactSecondarySlots();
            return numbers[72] != 0;
         case 1183:
            Settings2.enqueueTask(Actor.getInstance().activeItems[World.selectedIndex].state.unit);
            return numbers[72] != 0;
         case 1191:
            Settings2.removeEntity(Settings2.activeIds[World.selectedIndex]);
            return numbers[72] != 0;
         case 1192:
            Settings2.compactActiveSlots();
            return numbers[72] != 0;
         case 1193:
            Settings2.enqueue(Actor.getInstance().activeItems[World.selectedIndex].state.unit);
            return numbers[72] != 0;
         case 1211:
            try {
               Settings2.drCount = Settings2.identity(value = Integer.parseInt(GameScreen.inputForm.textField.getText()));
               if(value > numbers[81]) {
                  Settings2.logMessage(str52);
               }
            } catch (Exception e) {
               ;
            }

            GameScreen.clearDialog();
            return numbers[72] != 0;
         case 1217:
            buildCheatMenu();
            return numbers[72] != 0;
         case 1221:
            try {
               Settings2.dlCount = Integer.parseInt(GameScreen.inputForm.textField.getText());
            } catch (Exception e) {
               ;
            }

            GameScreen.clearDialog();
            return numbers[72] != 0;
         case 1241:
            Settings2.parseIntList(GameScreen.inputForm.textField.getText());
            GameScreen.clearDialog();
            return numbers[72] != 0;
         case 1261:
            try {
               Settings2.ayDuration = Integer.parseInt(GameScreen.inputForm.textField.getText());
            } catch (Exception e) {
               ;
            }

            RMS.write(str140, String.valueOf(Settings2.ayDuration));
            GameScreen.clearDialog();
            return numbers[72] != 0;
         case 1272:
            buildOptionsMenu2();
            return numbers[72] != 0;
         case 1331:
            value = numbers[77];

            try {
               value = Integer.parseInt(GameScreen.inputForm.textField.getText());
            } catch (Exception e) {
               ;
            }

            PacketSender.getInstance().sendCapped(World.selectedIndex, value);
            GameScreen.clearDialog();
            return numbers[72] != 0;
         case 1360:
            SoundSettings.setMode(numbers[92]);
            GameScreen.showNotice(str7);
            return numbers[72] != 0;
         case 1361:
            SoundSettings.setMode(numbers[77]);
            GameScreen.showNotice(str10);
            return numbers[72] != 0;
         case 1362:
            SoundSettings.setMode(numbers[72]);
            GameScreen.showNotice(str96);
            return numbers[72] != 0;
         case 1363:
            SoundSettings.setMode(numbers[80]);
            GameScreen.showNotice(str92);
            return numbers[72] != 0;
         case 1370:
            Display.getDisplay(GameMidlet.instance).setCurrent(SettingsForm3.getInstance());
            return numbers[72] != 0;
         case 1371:
            Display.getDisplay(GameMidlet.instance).setCurrent(Inventory.getInstance());
            return numbers[72] != 0;
         case 1491:
            try {
               levelCount = Integer.parseInt(GameScreen.inputForm.textField.getText());
            } catch (Exception e) {
               ;
            }

            GameScreen.clearDialog();
            (new Thread(new PeriodicWorker(World.findUnit(numbers[80])))).start();
            return numbers[72] != 0;
         case 1571:
            Settings2.credits = numbers[77];
            RMS.write(str129, String.valueOf(Settings2.credits));
            GameScreen.showNotice(str78);
            return numbers[72] != 0;
         case 1572:
            Settings2.credits = numbers[72];
            RMS.write(str129, String.valueOf(Settings2.credits));
            GameScreen.showNotice(str78);
            return numbers[72] != 0;
         case 1573:
            Settings2.credits = numbers[92];
            RMS.write(str129, String.valueOf(Settings2.credits));
            GameScreen.showNotice(str78);
            return numbers[72] != 0;
         case 1574:
            GameScreen.inputForm.open(str94, new UiItem("", numbers[121]), numbers[72]);
            GameScreen.inputForm.textField.setText(Settings2.esCount > 0?String.valueOf(Settings2.esCount):"");
            return numbers[72] != 0;
         case 1575:
            GameScreen.inputForm.open(str111, new UiItem("", numbers[122]), numbers[72]);
            GameScreen.inputForm.textField.setText(String.valueOf(Settings2.aoTimestamp));
            return numbers[72] != 0;
         case 1576:
            try {
               Settings2.aoTimestamp = Integer.parseInt(GameScreen.inputForm.textField.getText());
            } catch (Exception e) {
               ;
            }
            Settings2.logMessage((new StringBuilder(str134)).append(Settings2.aoTimestamp).toString());
            RMS.write(str86, String.valueOf(Settings2.aoTimestamp));
            GameScreen.clearDialog();
            return numbers[72] != 0;
         case 1577:
            try {
               Settings2.esCount = Integer.parseInt(GameScreen.inputForm.textField.getText());
               World.currentScreen().setFlag(numbers[123]);
               (new Thread(new RepeatTask(Settings2.esCount))).start();
               Settings2.logMessage((new StringBuilder(str142)).append(Settings2.esCount).append(str26).toString());
            } catch (Exception e) {
               ;
            }
            GameScreen.clearDialog();
            return numbers[72] != 0;
         case 1590:
            Settings2.compacting = !Settings2.compacting?(numbers[72] & 1) != 0:(numbers[77] & 1) != 0;
            GameScreen.showMessage(GameState.toggleText);
            Settings2.logMessage((new StringBuilder(str65)).append(Settings2.compacting?StringTable.onText:StringTable.offText).toString());
            GameScreen.clearDialog();
            return numbers[72] != 0;
         case 1600:
            GameScreen.inputForm.open(str62, new UiItem(str56, numbers[99]), numbers[72]);
            GameScreen.inputForm.textField.setText(String.valueOf(SystemStats.limit));
            return numbers[72] != 0;
         case 1800:
            buildStatsMenu();
            return numbers[72] != 0;
         case 1801:
            Display.getDisplay(GameMidlet.instance).setCurrent(OptionsForm3.getInstance());
            return numbers[72] != 0;
         case 1802:
            Display.getDisplay(GameMidlet.instance).setCurrent(new ArrayOptionsForm());
            return numbers[72] != 0;
         case 1803:
            buildOptionsMenu();
            return numbers[72] != 0;
         case 1804:
            Display.getDisplay(GameMidlet.instance).setCurrent(OptionsForm2.getInstance());
            return numbers[72] != 0;
         case 1805:
            Display.getDisplay(GameMidlet.instance).setCurrent(new SettingsForm());
            return numbers[72] != 0;
         case 1806:
            Display.getDisplay(GameMidlet.instance).setCurrent(new SettingsNumbersForm());
            return numbers[72] != 0;
         case 1807:
            Display.getDisplay(GameMidlet.instance).setCurrent(CredentialsForm.getInstance());
            return numbers[72] != 0;
         case 1808:
            InputSourceForm.show();
            return numbers[72] != 0;
         case 1809:
            Display.getDisplay(GameMidlet.instance).setCurrent(new SettingsForm2());
            return numbers[72] != 0;
         case 1810:
            Settings2.expanded = numbers[77] != 0;
            Settings2.dpCount = numbers[77];
            Settings2.logMessage(str50);
            GameScreen.clearDialog();
            return numbers[72] != 0;
         case 1811:
            addRangeItems(str91, numbers[103], numbers[104], numbers[105]);
            return numbers[72] != 0;
         case 1812:
            addRangeItems(str109, numbers[106], numbers[107], numbers[108]);
            return numbers[72] != 0;
         case 1813:
            addRangeItems(str128, numbers[109], numbers[110], numbers[111]);
            return numbers[72] != 0;
         case 1814:
            addRangeItems(str98, numbers[112], numbers[113], numbers[114]);
            return numbers[72] != 0;
         case 1815:
            addRangeItems(str118, numbers[115], numbers[116], numbers[117]);
            return numbers[72] != 0;
         case 1816:
            addRangeItems(str20, numbers[118], numbers[119], numbers[120]);
            return numbers[72] != 0;
         case 1817:
            Reset.apply();
            return numbers[72] != 0;
         case 1905:
            buildInfoMenu();
            return numbers[72] != 0;
         case 1906:
            Logger3.clear();
            buildInfoMenu();
            return numbers[72] != 0;
         case 7777:
            Display.getDisplay(GameMidlet.instance).setCurrent(new Credits());
            return numbers[72] != 0;
         case 11121:
            Settings2.enqueue(new ActionMode(numbers[72]));
            Settings2.logMessage(str127);
            return numbers[72] != 0;
         case 11122:
            Settings2.enqueue(new ActionMode(numbers[92]));
            Settings2.logMessage(str44);
            return numbers[72] != 0;
         case 11123:
            Settings2.enqueue(new ActionMode(numbers[80]));
            Settings2.logMessage(str70);
            return numbers[72] != 0;
         case 11124:
            Settings2.enqueue(new ActionMode(numbers[75]));
            Settings2.logMessage(str49);
            return numbers[72] != 0;
         case 11125:
            Settings2.enqueue(new ActionMode(numbers[73]));
            Settings2.logMessage(str81);
            return numbers[72] != 0;
         case 11126:
            Settings2.enqueue(new ActionMode(numbers[102]));
            Settings2.logMessage(str139);
            return numbers[72] != 0;
         case 12100:
            (items = new SyncVector()).addElement(new UiItem((Settings2.dmCount == 0?str83:str131) + str69, numbers[133]));
            items.addElement(new UiItem((Settings2.dmCount == numbers[72]?str83:str131) + str45, numbers[134]));
            items.addElement(new UiItem((Settings2.dmCount == numbers[92]?str83:str131) + str55, numbers[135]));
            items.addElement(new UiItem((Settings2.dmCount == numbers[80]?str83:str131) + str15, numbers[136]));
            GameScreen.listMenu.show(items);
            return numbers[72] != 0;
         case 12101:
            Settings2.setMode(numbers[77]);
            return numbers[72] != 0;
         case 12102:
            Settings2.setMode(numbers[72]);
            return numbers[72] != 0;
         case 12103:
            Settings2.setMode(numbers[92]);
            return numbers[72] != 0;
         case 12104:
            Settings2.setMode(numbers[80]);
            return numbers[72] != 0;
         case 12700:
            GameScreen.inputForm.open(str135, new UiItem(str56, numbers[89]), numbers[72]);
            GameScreen.inputForm.textField.setText(String.valueOf(Settings2.dePending));
            return numbers[72] != 0;
         case 12701:
            try {
               Settings2.dePending = Integer.parseInt(GameScreen.inputForm.textField.getText());
            } catch (Exception e) {
               ;
            }

            RMS.write(str90, String.valueOf(Settings2.dePending));
            GameScreen.clearDialog();
            return numbers[72] != 0;
         case 12800:
            GameScreen.inputForm.open(str95, new UiItem(str56, numbers[90]), numbers[72]);
            GameScreen.inputForm.textField.setText(String.valueOf(Settings2.ahTimestamp));
            return numbers[72] != 0;
         case 12801:
            try {
               Settings2.ahTimestamp = Long.parseLong(GameScreen.inputForm.textField.getText());
            } catch (Exception e) {
               ;
            }

            RMS.write(str113, String.valueOf(Settings2.ahTimestamp));
            GameScreen.clearDialog();
            return numbers[72] != 0;
         case 15011:
            try {
               timeLimit = Long.parseLong(GameScreen.inputForm.textField.getText());
            } catch (Exception e) {
               ;
            }

            RMS.write(str34, String.valueOf(timeLimit));
            GameScreen.clearDialog();
            return numbers[72] != 0;
         case 15111:
            try {
               Settings2.afTimestamp = Long.parseLong(GameScreen.inputForm.textField.getText());
            } catch (Exception e) {
               ;
            }

            RMS.write(str75, String.valueOf(Settings2.afTimestamp));
            GameScreen.clearDialog();
            return numbers[72] != 0;
         case 15140:
            Actor.tickTime = numbers[72];
            return numbers[72] != 0;
         case 15141:
            Actor.tickTime = numbers[124];
            return numbers[72] != 0;
         case 15142:
            Actor.tickTime = numbers[125];
            return numbers[72] != 0;
         case 15143:
            Actor.tickTime = numbers[126];
            return numbers[72] != 0;
         case 15144:
            Actor.tickTime = numbers[127];
            return numbers[72] != 0;
         case 15145:
            Actor.tickTime = numbers[128];
            return numbers[72] != 0;
         case 15146:
            Actor.tickTime = numbers[129];
            return numbers[72] != 0;
         case 15150:
            Actor.modeCount = numbers[72];
            return numbers[72] != 0;
         case 15151:
            Actor.modeCount = numbers[124];
            return numbers[72] != 0;
         case 15152:
            Actor.modeCount = numbers[126];
            return numbers[72] != 0;
         case 15153:
            Actor.modeCount = numbers[128];
            return numbers[72] != 0;
         case 15154:
            Actor.modeCount = numbers[130];
            return numbers[72] != 0;
         case 15161:
            Actor.blockSize = numbers[72];
            return numbers[72] != 0;
         case 15162:
            Actor.blockSize = numbers[92];
            return numbers[72] != 0;
         case 15163:
            Actor.blockSize = numbers[80];
            return numbers[72] != 0;
         case 15164:
            Actor.blockSize = numbers[75];
            return numbers[72] != 0;
         case 15165:
            Actor.blockSize = numbers[73];
            return numbers[72] != 0;
         case 15166:
            Actor.blockSize = numbers[102];
            return numbers[72] != 0;
         case 15167:
            Actor.blockSize = numbers[12];
            return numbers[72] != 0;
         case 15174:
            Actor.rowCount = numbers[73];
            return numbers[72] != 0;
         case 15175:
            Actor.rowCount = numbers[102];
            return numbers[72] != 0;
         case 15176:
            Actor.rowCount = numbers[12];
            return numbers[72] != 0;
         case 15177:
            Actor.rowCount = numbers[131];
            return numbers[72] != 0;
         case 15178:
            Actor.rowCount = numbers[132];
            return numbers[72] != 0;
         case 15179:
            Actor.rowCount = numbers[124];
            return numbers[72] != 0;
         case 15211:
            try {
               Settings2.elapsed = Long.parseLong(GameScreen.inputForm.textField.getText());
            } catch (Exception e) {
               ;
            }

            RMS.write(str37, String.valueOf(Settings2.elapsed));
            GameScreen.clearDialog();
            return numbers[72] != 0;
         case 16001:
            try {
               if((value = Integer.parseInt(GameScreen.inputForm.textField.getText().trim())) > 0) {
                  SystemStats.limit = value;
                  RMS.write(str28, String.valueOf(value));
                  Settings2.logMessage((new StringBuilder(str115)).append(value).append(str124).toString());
               } else {
                  Settings2.logMessage(str84);
               }
            } catch (Exception e) {
               Settings2.logMessage(str106);
            }

            GameScreen.clearDialog();
            return numbers[72] != 0;
         case 110020:
            (new Thread() {
               private static int[] numbers;
               private static String str;

               static {
                  initStrings();
                  initNumbers();
               }

               private static void initNumbers() {
                  String packed = str;
                  int count = packed.length() / 4;
                  numbers = new int[count];

                  for(int i = 0; i < count; ++i) {
                     numbers[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
                  }

               }

               @Override
               public void run() {
                  BaseState.init();
                  BaseState.setActive(numbers[0] != 0);
               }

               private static void initStrings() {
                  str = decodeString(new byte[]{69, 48, -66, -97, 0, 0});
               }

               private static String decodeString(byte[] data) {
                  int length = data.length - 2;
                  byte[] decoded = new byte[length];
                  byte[] key = new byte[]{};

                  for(int i = 0; i < length; ++i) {
                     decoded[i] = (byte)(((data[i] & 255) ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
                  }

                  int checksum = 0;

                  for(int i = 0; i < length; ++i) {
                     checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
                  }

                  int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
                  if(checksum != expected) {
                     return "";
                  }

                  try {
                     return new String(decoded, 0, length, "UTF-8");
                  } catch (Exception e) {
                     return "";
                  }
               }
            }).start();
            return numbers[72] != 0;
         default:
            return numbers[77] != 0;
         }
      }
   }

   // Decodes an encoded string; the two trailing bytes hold a checksum of the result.
   private static String decodeString(byte[] data) {
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)(((data[i] & 255) ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if(checksum != expected) {
         return "";
      }

      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   public static void addRangeItems(String label, int from, int to, int step) {
      SyncVector menu;
      (menu = new SyncVector()).addElement(new UiItem(label + str79 + from + ")", from + numbers[47]));
      menu.addElement(new UiItem(label + str66 + to + ")", to + numbers[47]));
      menu.addElement(new UiItem(label + str144 + step + ")", step + numbers[47]));
      GameScreen.listMenu.show(menu);
   }
}
