/*
 * Keeps a set of moving Viewport records for one of two wave kinds, type 1 or type 3, and moves
 * and draws them against the world scroll position World.dB, World.fq. The constructor seeds count
 * records at random grid positions. step moves them each tick and hands any that leave the visible
 * band to wrapEntity for a new start. render draws them through the ImageStrip shared by all waves
 * of that kind. Positions are stored multiplied by constants[1] and divided back before any
 * comparison or drawing, and other type values build records that step and render leave untouched.
 */
package game12;

import javax.microedition.lcdui.Image;

public final class EnemyWave extends EffectBase
{
        private byte type = (byte) constants[0];
       

        /**
         * Holds the Viewport records; step and render walk indices constants[0] up to count, the
         * same range the constructor fills.
         */
        private SyncVector entities = new SyncVector();
        private int count = constants[0];
       

        /**
         * The images load once in the static initializer; each strip is built from its image by
         * the first constructor of that type and then shared by all instances.
         */
        private static Image typeThreeImage;
        private static ImageStrip typeThreeStrip;
        private static Image typeOneImage;
        private static ImageStrip typeOneStrip;
       
        static
        {
                // Order matters: initEncodedFields sets encodedFields and the image paths,
                // decodeConstants reads encodedFields, and loadImage reads the paths.
                initEncodedFields();
                decodeConstants();
                new ScrollPhysics();
               
                typeThreeImage=GameScreen.loadImage(EnemyWave.encodedImagePathThree);
                typeOneImage=GameScreen.loadImage(EnemyWave.encodedImagePathOne);
        }
       

        public EnemyWave (byte type, boolean playerMode, int count)
        {
                this.type=type;
                this.count=count;
               
                switch( type )
                {
                        case 1:
                                // Type 1 ignores the count argument and uses constants[1]; the
                                // chained assignment keeps the local loop bound equal to the
                                // field.
                                this.count=count=constants[1];
                                if( typeOneStrip==null ) typeOneStrip=new ImageStrip (typeOneImage, constants[2], constants[1]);
                                break;
                        case 3:
                                if( typeThreeStrip==null ) typeThreeStrip=new ImageStrip (typeThreeImage, constants[3], constants[3]);
                                break;
                        default:;
                }
               
                // Each record gets x and y snapped to multiples of constants[3] inside a band that
                // starts constants[4] left of and above the scroll origin, then scaled by
                // constants[1]; e.g. with a grid of 8, a random pick of 5 lands 40 units past the
                // band start.
                for(int i=constants[0]; i<count; i++ )
                {
                        int x=(World.dB-constants[4]+Trig.nextRandom ((GameScreen.screenWidth+constants[5])/constants[3])*constants[3])*constants[1];
                        int y=(World.fq-constants[4]+Trig.nextRandom (GameScreen.screenHeight/constants[3])*constants[3])*constants[1];
                        Viewport enemy=new Viewport (x, y);
                       
                        // right is the per-record layer: in type 3 it sets speed, recycle height
                        // and parallax, and render uses it as the strip frame.
                        if( type==constants[6] ) enemy.right=Trig.nextRandom (constants[6]);
                        else enemy.right=Trig.nextRandom (constants[7]);
                       
                        // left is the animation cycle length: constants[2] plus a random value
                        // shifted left by constants[8].
                        enemy.left=constants[2]+(Trig.nextRandom (constants[6])<<constants[8]);
                        // top is the horizontal speed that type-1 step adds to x each tick.
                        enemy.top=Trig.randomRange (constants[9],constants[10]);
                        // bottom is the running animation counter, seeded from
                        // Trig.nextRandom(left) so records do not all share one phase.
                        enemy.bottom=Trig.nextRandom (enemy.left);
                       
                        entities.addElement (enemy);
                }
        }
       

        /**
         * Gives a record a fresh random position and layer but keeps its cycle length, speed and
         * counter.
         */
        private void wrapEntity (Viewport enemy)
        {
                enemy.x=(World.dB-constants[4]+Trig.nextRandom ((GameScreen.screenWidth+constants[5])/constants[3])*constants[3])*constants[1];
                // The vertical band here starts GameScreen.halfHeight above World.fq, not
                // constants[4] above as in the constructor.
                enemy.y=(World.fq-GameScreen.halfHeight+Trig.nextRandom (GameScreen.screenHeight/constants[3])*constants[3])*constants[1];
               
                if( type==constants[6] ) enemy.right=Trig.nextRandom (constants[6]);
                else enemy.right=Trig.nextRandom (constants[7]);
        }
       

        private static String encodedImagePathThree;
        private static String encodedImagePathOne;
        private static String encodedFields;
   
        private static void initEncodedFields() {
                encodedImagePathThree = decodeString(new byte[] {});
                encodedImagePathOne = decodeString(new byte[] {});
                byte[] stringData = new byte[]{
                        (byte)(0x39), (byte)(0x1a), (byte)(0x8c), (byte)(0xc4),
                        (byte)(0x7f), (byte)(0xc2), (byte)(0x89), (byte)(0x3f),
                        (byte)(0x0a), (byte)(0x7c), (byte)(0x0a), (byte)(0x27),
                        (byte)(0x66), (byte)(0x45), (byte)(0x1e), (byte)(0x19),
                        (byte)(0xe9), (byte)(0xca), (byte)(0x7c), (byte)(0x00),
                        (byte)(0x4f), (byte)(0x92), (byte)(0xd9), (byte)(0x2d),
                        (byte)(0x5a), (byte)(0x4c), (byte)(0xda), (byte)(0xe0),
                        (byte)(0x96), (byte)(0x95), (byte)(0x2e), (byte)(0x48),
                        (byte)(0x99), (byte)(0xba), (byte)(0x2c), (byte)(0x22),
                        (byte)(0xda), (byte)(0x3d), (byte)(0x6c), (byte)(0x54),
                        (byte)(0xa9), (byte)(0xdd), (byte)(0x6f), (byte)(0xd4),
                        (byte)(0xc6), (byte)(0xa5), (byte)(0xfe), (byte)(0xbd),
                        (byte)(0x0e), (byte)(0xa9), (byte)(0xdf), (byte)(0x35),
                        (byte)(0xaa), (byte)(0x6d), (byte)(0xa1), (byte)(0xa5),
                        (byte)(0xba), (byte)(0xec), (byte)(0xbf), (byte)(0xcf),
                        (byte)(0xf6), (byte)(0xf5), (byte)(0x8e), (byte)(0x74),
                        (byte)(0x79), (byte)(0x5a), (byte)(0xcc), (byte)(0x9c),
                        (byte)(0x3f), (byte)(0x02), (byte)(0x49), (byte)(0x93),
                        (byte)(0x1d), (byte)(0x84)
                };
                encodedFields = decodeString(stringData);
        }
   
        // Decodes an obfuscated UTF-8 string; the last two bytes hold a checksum, a mismatch yields "".
        private static String decodeString(byte[] data) {
                byte[] key = new byte[]{};
                int length = data.length - 2;
                byte[] decoded = new byte[length];
                for (int i=0; i<length; i++) {
                        // Each byte is XORed with i*13 and one key byte, then a second key byte is
                        // subtracted, all kept to 8 bits.
                        decoded[i] = (byte) (((data[i] & 0xFF) ^ ((i * 0x0D) & 0xFF) ^ (key[(i * 0x07 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
                }
                int hash = 0;
                for (int i=0; i<length; i++) {
                        // The checksum is a 31-multiplier polynomial over the decoded bytes, cut
                        // to 16 bits after each step.
                        hash = hash * 31 + (decoded[i] & 0xFF) & 0xFFFF;
                }
                // The expected checksum is read big-endian from the two trailing bytes.
                int expectedHash = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
                if (hash != expectedHash) {
                        return "";
                }
                try {
                        return new String(decoded, 0, length, "UTF-8");
                } catch (Exception e) {
                        return "";
                }
        }
   
        private static int[] constants;
        // Packs every four characters of the decoded string into one int.
        private static void decodeConstants() {
                String data = encodedFields;
                // Characters beyond a multiple of four are dropped; a 10-character string yields
                // two ints.
                int count = data.length() / 4;
                constants = new int[count];
                for (int i=0; i<count; i++) {
                        constants[i] = (data.charAt(i*4) << 24) |
                           (data.charAt(i*4+1) << 16) |
                           (data.charAt(i*4+2) << 8) |
                           data.charAt(i*4+3);
                }
        }
       

        @Override
        public final void step ()
        {
                switch( type )
                {
                        case 1:
                                for (int i = constants[0]; i < count; i++) {
                                        Viewport enemy = (Viewport) entities.elementAt(i);

                                        // Moves down one screen unit per tick, since y is stored
                                        // scaled by constants[1].
                                        enemy.y += constants[1];
                                        // Horizontal drift is top screen units per tick.
                                        enemy.x += enemy.top * constants[1];
                                        enemy.bottom += constants[10];

                                        // The counter wraps back to constants[0] once it reaches
                                        // left, so the frame index in render cycles.
                                        if (enemy.bottom >= enemy.left) {
                                                enemy.bottom = constants[0];
                                        }
                                        // A record is recycled when it passes below a limit that
                                        // rises with (constants[6] - right), or drifts more than
                                        // half a screen past either side of the view.
                                        if (enemy.y / constants[1] > World.fq + GameScreen.screenHeight
                                                        - (constants[6] - enemy.right) * constants[5]
                                                        || enemy.x / constants[1] < World.dB - GameScreen.halfWidth
                                                        || enemy.x / constants[1] > World.dB + GameScreen.screenWidth + GameScreen.halfWidth) {
                                                // Only records past vertical position constants[14]
                                                // leave a SpecialItem before recycling; it gets a
                                                // new Viewport whose left is constants[12].
                                                if (enemy.y / constants[1] > constants[14]) {
                                                        int x = enemy.x / constants[1] + World.dB;
                                                        int y = enemy.y / constants[1] + World.fq;

                                                        Viewport drop;
                                                        (drop = new Viewport(x, y)).left = constants[12];
                                                        Trig.nextRandom(constants[7]);
                                                        new SpecialItem(this, drop, x, y);
                                                }
                                                wrapEntity(enemy);
                                        }
                                }
                                break;
                        case 3:
                                for (int i = constants[0]; i < count; i++) {
                                        Viewport shard = (Viewport) entities.elementAt(i);

                                        // Speed grows with layer: y advances (right +
                                        // constants[10]) * constants[3] per tick.
                                        shard.y += (shard.right + constants[10]) * constants[3];
                                        // Addition binds tighter than the shift, so x advances by
                                        // (right + constants[10]) shifted left by constants[10].
                                        shard.x += shard.right + constants[10] << constants[10];

                                        if (shard.y / constants[1] > World.fq + GameScreen.screenHeight
                                                        - (constants[6] - shard.right) * constants[15]) {
                                                wrapEntity(shard);
                                        }
                                        // Parallax shift proportional to World.dB and to the
                                        // layer's distance from constants[8]; multiplying before
                                        // dividing keeps integer precision.
                                        int offset = World.dB * (constants[8] - shard.right)
                                                        * constants[4] / constants[13];

                                        // Horizontal wrap: a record more than constants[1] units
                                        // outside either edge is moved one band width, screenWidth
                                        // + constants[4], to the other side.
                                        if (shard.x / constants[1] + offset < World.dB - constants[1]) {
                                                shard.x += (GameScreen.screenWidth + constants[4]) * constants[1];
                                        }
                                        if (shard.x / constants[1] + offset > World.dB + GameScreen.screenWidth + constants[1]) {
                                                shard.x -= (GameScreen.screenWidth + constants[4]) * constants[1];
                                        }
                                }
                                break;
                        default: break;
                }
        }
       

        @Override
        public final void render (Canvas2D canvas)
        {
                // Cancels the canvas's current translation so drawing uses plain screen
                // coordinates.
                canvas.translate(-canvas.getOffsetX(),-canvas.getOffsetY());
                // The clip spans the screen width and screenHeight plus constants[12] in height,
                // starting at y = constants[11].
                canvas.setClip (constants[0], constants[11], GameScreen.screenWidth, constants[12]+GameScreen.screenHeight);
               
                switch( type )
                {
                        case 1:
                                for(int i=constants[0]; i<count; i++ )
                                {
                                        Viewport enemy=(Viewport) entities.elementAt (i);
                                        // Maps the counter onto constants[7] equal slices of the
                                        // cycle; e.g. left 40 and 4 slices give 10 ticks per
                                        // frame, so bottom 25 draws frame 2.
                                        int frame=enemy.bottom/(enemy.left/constants[7]);
                                        int enemyScreenX=enemy.x/constants[1]-World.dB;
                                        typeOneStrip.drawRow (frame, enemyScreenX, enemy.y/constants[1]-World.fq, constants[0], constants[6], canvas);
                                }
                                break;
                        case 3:
                                for(int i=constants[0]; i<count; i++ )
                                {
                                        Viewport shard=(Viewport) entities.elementAt (i);
                                        // Records on layer 0 or below are not drawn.
                                        if( shard.right>0 )
                                        {
                                                World.refresh();
                                                if( ScrollPhysics.instance==null ) ScrollPhysics.instance=new ScrollPhysics();
                                                // Drawing takes its parallax from
                                                // ScrollPhysics.instance.altOffset, created on first
                                                // need, while the wrap test in step uses World.dB.
                                                int offset=ScrollPhysics.instance.altOffset*(constants[8]-shard.right)*constants[4]/constants[13]-World.dB;
                                                // The layer value doubles as the strip frame.
                                                typeThreeStrip.drawRow (shard.right, shard.x/constants[1]+offset, shard.y/constants[1]-World.fq, constants[8], constants[0], canvas);
                                        }
                                }
                                break;
                        default: break;
                }
        }
       
}
