/*
 * Particle layer with two kinds, 1 and 3, that each keep a SyncVector of Point4 particles placed
 * at random around the camera. Coordinates are stored multiplied by intTable1[1] and divided back
 * when compared with the camera or drawn. update moves each particle by the rule for its kind and
 * recycles or wraps the ones that leave the view; kind 1 particles leaving below a row limit also
 * create a LayoutStub where they were. draw resets the origin, clips and draws every particle from
 * the ImageStrip for its kind. At class load the static block loads both images from decoded
 * names, and the first constructor of each kind builds that kind's strip, which all instances then
 * share.
 */
package game19;

import javax.microedition.lcdui.Image;

public final class SpriteGroup extends Overlay2 {
 private int count = intTable1[0];
 private byte kind = (byte) intTable1[0];
 private SyncVector particles;
 private static ImageStrip sprite1Anim;
 private static ImageStrip sprite3Anim;
 private static Image sprite1Image;
 private static Image sprite3Image;
 private static int[] intTable1;
 private static int guard1;
 private static String encodedKeys1;
    private static String encodedText1;
    private static String encodedText2;
 static {initStrings1();initIntTable1();new PagedScroller();sprite3Image = GameCanvas.loadImage(encodedText1);sprite1Image = GameCanvas.loadImage(encodedText2);}


 public SpriteGroup(byte type, boolean unused, int n) {
   particles = new SyncVector();
   kind = type;
   count = n;
   // The loop bound starts as n, but kind 1 replaces both count and limit with intTable1[1], so n
   // only sets the particle count for other kinds.
   int limit = n;
   switch (kind) {
    case 1:
     count = limit = intTable1[1];
    // The strip is built once and kept static, so later groups of the same kind reuse it.
    if (sprite1Anim == null)
     sprite1Anim = new ImageStrip(sprite1Image, intTable1[2], intTable1[1]);
    break;
    case 3:
    if (sprite3Anim == null)
     sprite3Anim = new ImageStrip(sprite3Image, intTable1[3], intTable1[3]);
      break;
   }

   for (int i = intTable1[0]; i < limit; ++i) {
     // Each axis picks a random step index, multiplies it by the step size intTable1[3], adds it
     // to the camera minus a margin and then scales the result; with a step of 4 and a draw of 10,
     // the particle lands 40 pixels past that edge.
     Point4 p = new Point4((World.cameraX - intTable1[4] + TrigTables.nextRandom((GameCanvas.screenWidth + intTable1[5]) / intTable1[3]) * intTable1[3]) * intTable1[1], (World.cameraY - intTable1[4] + TrigTables.nextRandom(GameCanvas.screenHeight / intTable1[3]) * intTable1[3]) * intTable1[1]);
     // The value in right picks the strip row and the fall speed for kind 3; its random bound
     // depends on whether the kind equals intTable1[6].
     if (kind == intTable1[6])
      p.right = TrigTables.nextRandom(intTable1[6]);
     else
      p.right = TrigTables.nextRandom(intTable1[7]);
     // The value in left is the animation period that update wraps count against, and count starts
     // at a random phase bounded by it.
     p.left = intTable1[2] + (TrigTables.nextRandom(intTable1[6]) << intTable1[8]);
   // In kind 1, top is the horizontal drift, added to col on each update after scaling.
   p.top = TrigTables.randomInRange(intTable1[9], intTable1[10]);
   p.count  =TrigTables.nextRandom(p.left);
     particles.addElement(p);
   }
 }

 @Override
 public final void update() {
  if (guard1!=guard1) {return;}
  switch (kind) {
   case 3:
   for (int i = intTable1[0]; i < count; ++i) {
      Point4 o = (Point4) particles.elementAt(i);
     // Both axes advance by right plus intTable1[10], so particles with a higher right move
     // faster.
     o.row += (o.right + intTable1[10]) * intTable1[3];
     o.col += (o.right + intTable1[10]) << intTable1[10];
     // Recycle once the particle passes the view bottom minus a margin that shrinks as right
     // grows.
     if (o.row / intTable1[1] > World.cameraY + GameCanvas.screenHeight - ((intTable1[6] - o.right) * intTable1[15]))
       resetParticle(o);

     // Horizontal offset taken from cameraX and weighted by intTable1[8] minus right, so each
     // right value shifts by a different amount.
     int wob = (World.cameraX * (intTable1[8] - o.right) * intTable1[4]) / intTable1[13];
     if (o.col / intTable1[1] + wob < World.cameraX - intTable1[1])
      o.col += (GameCanvas.screenWidth + intTable1[4]) * intTable1[1];
     if (o.col / intTable1[1] + wob > World.cameraX + GameCanvas.screenWidth + intTable1[1])
      o.col -= (GameCanvas.screenWidth + intTable1[4]) * intTable1[1];
   }
   break;

    case 1:
   for (int i = intTable1[0]; i < count; ++i) {
      Point4 f = (Point4) particles.elementAt(i);
     // Adding intTable1[1] moves the particle down by exactly one pixel per update once row is
     // divided back.
     f.row += intTable1[1];
     f.col += f.top * intTable1[1];
     f.count += intTable1[10];
     // The frame timer count loops through 0 up to left; drawing reads it to pick a frame.
     if (f.count >= f.left)
       f.count = intTable1[0];
     // Out of view means past the bottom margin, or more than half a screen to the left or right
     // of the camera.
     if (f.row / intTable1[1] > World.cameraY + GameCanvas.screenHeight - ((intTable1[6] - f.right) * intTable1[5]) || f.col / intTable1[1] < World.cameraX - GameCanvas.halfWidth || f.col / intTable1[1] > World.cameraX + GameCanvas.screenWidth + GameCanvas.halfWidth) {
       // Only particles past the row limit intTable1[14] create a LayoutStub; all leaving
       // particles are then recycled.
       if (f.row / intTable1[1] > intTable1[14]) {
         int spawnX = f.col / intTable1[1] + World.cameraX;
         int spawnY = f.row / intTable1[1] + World.cameraY;
        Point4 ref = new Point4(spawnX, spawnY);
        ref.left = intTable1[12];
       TrigTables.nextRandom(intTable1[7]);
       new LayoutStub(this, ref, spawnX, spawnY);
     }
       resetParticle(f);
       
   }   }
   break;}
 }

private void resetParticle(Point4 p) {
  if (guard1!=guard1) {return;}
 p.col = (World.cameraX - intTable1[4] + TrigTables.nextRandom((GameCanvas.screenWidth + intTable1[5]) / intTable1[3]) * intTable1[3]) * intTable1[1];
 // The vertical start uses GameCanvas.topMargin where the constructor used intTable1[4]; left, top
 // and count keep their values.
 p.row = (World.cameraY - GameCanvas.topMargin + TrigTables.nextRandom(GameCanvas.screenHeight / intTable1[3]) * intTable1[3]) * intTable1[1];
 if (kind == intTable1[6])
  p.right = TrigTables.nextRandom(intTable1[6]);
 else
  p.right = TrigTables.nextRandom(intTable1[7]);
 }

 @Override
 public final void draw(ScaledGraphics ng) {
  if (guard1!=guard1) {return;}
  // Undoes the current translation, so the camera is subtracted by hand in the draw calls below.
  ng.translate(-ng.originX(), -ng.originY());
  ng.setClip(intTable1[0], intTable1[11],GameCanvas.screenWidth, intTable1[12] + GameCanvas.screenHeight);
  int limit = intTable1[0];
  switch (kind) {
   case 1:
   limit = count;
   for (int i = intTable1[0]; i < limit; ++i) {
      Point4 f = (Point4) particles.elementAt(i);
     // The frame is count divided by left over intTable1[7]: with a period of 40 and 4 frames,
     // count 25 gives frame 25/10, which is 2.
     sprite1Anim.drawRow(f.count / (f.left / intTable1[7]), f.col / intTable1[1] - World.cameraX, f.row / intTable1[1] - World.cameraY, intTable1[0], intTable1[6], ng);
   }
   break;

   case 3:
   limit = count;
   for (int i = intTable1[0]; i < limit; ++i) {
      Point4 p = (Point4) particles.elementAt(i);
    // Particles with right at zero are still moved by update but are never drawn.
    if (p.right > 0) {
     World.refreshView();
     // Creates the scroller if none exists yet, because the next line reads its scrollY.
     if (PagedScroller.instance == null)
      PagedScroller.instance = new PagedScroller();
     int parallaxOffset = PagedScroller.instance.scrollY * (intTable1[8] - p.right) * intTable1[4] / intTable1[13];
     // The strip row is chosen by right, so each value of right shows a different sprite row.
     sprite3Anim.drawRow(p.right, p.col / intTable1[1] - World.cameraX + parallaxOffset, p.row / intTable1[1] - World.cameraY, intTable1[8], intTable1[0], ng);
    }
   }
   break;
  }
 }

 // Packs every four chars of the decoded string into one int.
 private static void initIntTable1() {
  if (guard1!=guard1) {return;}
  final String KEYS = encodedKeys1;
  final int INT_COUNT = KEYS.length() / 4;

  intTable1 = new int[INT_COUNT];

  for (int i = 0; i < INT_COUNT; i++) {
  intTable1[i] = (((int) KEYS.charAt((i * 4) + 0)) << 24) | (((int) KEYS.charAt((i * 4) + 1)) << 16) |
          (((int) KEYS.charAt((i * 4) + 2)) << 8) | (((int) KEYS.charAt((i * 4) + 3)));
  }
 }

 private static void initStrings1() {
  if (guard1!=guard1) {return;}
  byte[] encoded1 = null;
  byte[] ENC_TEXT1 = null;
  encoded1 = new byte[]{};
  ENC_TEXT1 = encoded1;
  // The first two decoded strings are the image names that the static block passes to
  // GameCanvas.loadImage.
  encodedText1 = decodeString1(ENC_TEXT1);

  byte[] encoded2 = null;
  byte[] ENC_TEXT2 = null;
  encoded2 = new byte[]{};
  ENC_TEXT2 = encoded2;
  encodedText2 = decodeString1(ENC_TEXT2);

  byte[] encoded3 = new byte[]{(byte)0x39, (byte)0x1a, (byte)0x8c, (byte)0xc4, (byte)0x7f, (byte)0xc2, (byte)0x89, (byte)0x3f, (byte)0xa, (byte)0x7c, (byte)0xa, (byte)0x27, (byte)0x66, (byte)0x45, (byte)0x1e, (byte)0x19, (byte)0xe9, (byte)0xca, (byte)0x7c, (byte)0x0, (byte)0x4f, (byte)0x92, (byte)0xd9, (byte)0x2d, (byte)0x5a, (byte)0x4c, (byte)0xda, (byte)0xe0, (byte)0x96, (byte)0x95, (byte)0x2e, (byte)0x48, (byte)0x99, (byte)0xba, (byte)0x2c, (byte)0x22, (byte)0xda, (byte)0x3d, (byte)0x6c, (byte)0x54, (byte)0xa9, (byte)0xdd, (byte)0x6f, (byte)0xd4, (byte)0xc6, (byte)0xa5, (byte)0xfe, (byte)0xbd, (byte)0xe, (byte)0xa9, (byte)0xdf, (byte)0x35, (byte)0xaa, (byte)0x6d, (byte)0xa1, (byte)0xa5, (byte)0xba, (byte)0xec, (byte)0xbf, (byte)0xcf, (byte)0xf6, (byte)0xf5, (byte)0x8e, (byte)0x74, (byte)0x79, (byte)0x5a, (byte)0xcc, (byte)0x9c, (byte)0x3f, (byte)0x2, (byte)0x49, (byte)0x93, (byte)0x1d, (byte)0x84, };
  final byte[] ENC_KEYS1 = encoded3;
  // Packed into intTable1 by initIntTable1, which the static block calls next; every later use of
  // intTable1 depends on it.
  encodedKeys1 = decodeString1(ENC_KEYS1);
 }


 // Returns "" when the two trailing checksum bytes do not match the decoded data.
 private static String decodeString1(byte[] encoded) {
  if (guard1!=guard1) {return "";}
  // Payload first, then a big-endian 16-bit checksum in the final two bytes.
  int length = encoded.length - 2;
  byte[] data = new byte[length];
  byte[] key = new byte[] {};
  for (int i = 0; i < length; i++) {
      data[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
  }
  int checksum = 0;
  for (int i = 0; i < length; i++) {
      checksum = ((checksum * 31 + (data[i] & 0xFF)) & 0xFFFF);
  }
  if (checksum != (((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF))) {
      return "";
  }
  try {
      return new String(data, 0, length, "UTF-8");
  } catch (Exception e) {
      return "";
  }
 }
}
