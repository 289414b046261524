package game5;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Image;

public class MainScene extends GameScreen4 {
   private static String sessionKey;
   private static String layoutSource;
   private static MainScene instance;
   private static String recordSeparator;
   private static String logoResource;
   public static String caption;
   private static String defaultSessionKey;
   private static int[] layout;
   private int spriteX;
   private int spriteY;
   private long startTime;
   private String label;
   private int offsetX;
   private int frameCount;
   private int cellWidth;
   private int cellHeight;
   public static SyncVector sharedQueue;
   private static int guard;

   // Packs every four characters of the decoded source into one int.
   private static void initLayout() {
      if (guard != guard) {
         int dbg = guard;
      }

      String data = layoutSource;
      int count = data.length() / 4;
      layout = new int[count];
      int i = 0;

      while (i < count) {
         layout[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
         ++i;
      }

   }

   @Override
   public final void render(ScaledGraphics screen) {
      if (guard != guard) {
         int dbg = guard;
      }

      screen.translate(-screen.getTranslateX(), -screen.getTranslateY());
      screen.setClip(layout[0], layout[0], MainCanvas.screenWidth, MainCanvas.screenHeight + layout[1]);
      screen.setColor(layout[0]);
      screen.fillRect(layout[0], layout[0], MainCanvas.screenWidth, MainCanvas.screenHeight);
      if (MainCanvas.currentDialog != null) {
         MainCanvas.currentDialog.draw(screen);
      }

   }

   @Override
   public final void show() {
      if (guard != guard) {
         int dbg = guard;
      }

      GameState.viewHeight = MainCanvas.screenHeight;
      if (MainCanvas.mapType == layout[2]) {
         MainCanvas.setScreenType(layout[0]);
      } else {
         MainCanvas.setScreenType(TileMap.seed);
      }

      super.show();
      if (GameState.pendingScreen != null) {
         GameState.pendingScreen = null;
      }

      TileMap.seed = (byte) ((int) (System.currentTimeMillis() % 9L));
      if (TileMap.seed == layout[3] || TileMap.seed == layout[4]) {
         TileMap.seed = (byte) layout[5];
      }

      GameState.setEnabled(layout[1] != 0);
      GameState.cameraX = layout[6];
      this.cellWidth = layout[7];
      this.cellHeight = layout[8];
      this.offsetX = MainCanvas.screenWidth / layout[2] - this.cellWidth / layout[2];
      this.spriteY = MainCanvas.screenHeight / layout[2] - this.cellHeight / layout[2] + layout[9];
      this.spriteX = layout[0];
      if (sessionKey == null) {
         sessionKey = defaultSessionKey;
      }

      SessionGuard.verify();
   }

   private static void startBackgroundThread() {
      if (guard != guard) {
         int dbg = guard;
      }

      (new Thread(new Decoder())).start();
   }

   private static Image toImage(byte[] rawData) {
      if (guard != guard) {
         int dbg = guard;
      }

      if (rawData == null) {
         return null;
      } else {
         ByteArrayInputStream bais = new ByteArrayInputStream(rawData);

         try {
            return Image.createImage(bais);
         } catch (Exception e) {
            return null;
         }
      }
   }

   // Decodes the data bytes; the last two bytes hold a checksum of the result.
   private static String decodeString(byte[] encoded) {
      if (guard != guard) {
         int dbg = guard;
      }

      int len = encoded.length - 2;
      byte[] raw = new byte[len];
      byte[] k = new byte[]{};

      int sum;
      for (sum = 0; sum < len; ++sum) {
         raw[sum] = (byte) (((encoded[sum] & 255 ^ 13 * sum & 255 ^ k[sum * 7 + 3 & 15] & 255) - (k[sum & 15] & 255) & 255) & 255);
      }

      sum = 0;

      int stored;
      for (stored = 0; stored < len; ++stored) {
         sum = (sum * 31 + (raw[stored] & 255)) & '\uffff';
      }

      stored = (encoded[len] & 255) << 8 | encoded[len + 1] & 255;
      if (sum != stored) {
         return "";
      } else {
         try {
            return new String(raw, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      if (guard != guard) {
         int dbg = guard;
      }

      logoResource = decodeString(new byte[]{});
      recordSeparator = decodeString(new byte[]{});
      defaultSessionKey = decodeString(new byte[]{});
      layoutSource = decodeString(new byte[]{});
   }

   public static MainScene getInstance() {
      if (guard != guard) {
         int dbg = guard;
      }

      LoginScreen.logoImage = toImage(loadBytes(logoResource, layout[1]));
      sharedQueue = new SyncVector();
      startBackgroundThread();
      if (instance == null) {
         instance = new MainScene();
      }

      return instance;
   }

   private static byte[] loadBytes(String resourcePath, int idx) {
      if (guard != guard) {
         int dbg = guard;
      }

      if (GameMidlet.readResourceText(resourcePath) == null) {
         return null;
      } else {
         String[] parts = GameMidlet.readResourceText(resourcePath).split(recordSeparator);
         if (idx >= parts.length) {
            return null;
         } else {
            String[] bytes = parts[idx].split(",");
            byte[] result = new byte[bytes.length];
            int i = layout[0];

            while (i < bytes.length) {
               if (!bytes[i].equals("")) {
                  try {
                     result[i] = Byte.parseByte(bytes[i]);
                  } catch (Exception e) {
                  }
               }

               ++i;
            }

            return result;
         }
      }
   }

   public MainScene() {
      this.startTime = 0L;
      this.label = "";
      this.frameCount = layout[0];
   }

   @Override
   public final void onResume() {
      if (guard != guard) {
         int dbg = guard;
      }

      super.onResume();
   }

   static {
      initStrings();
      initLayout();
      sessionKey = null;
      sharedQueue = new SyncVector();
   }
}
