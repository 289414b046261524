/*
 * Adapts the lcdui canvas to the game's current Painter. Key events pass straight through, pointer
 * pixels are divided by cellSize into column and row, and paint is delegated. Each input handler
 * first calls SystemStats.takeSampleFlag, and a null screen makes input and paint do nothing. The
 * constants table is decoded in the static initializer, before the field initializers read it.
 */
package game12;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public final class GameCanvas extends Canvas
{
        /**
         * Pixel size of one grid cell; pointer handlers, getRows and getColumns divide by it.
         */
        private int cellSize =constants[0];
        

        private int lastKey = constants[0];

        public static GameCanvas instance;
        public Painter screen;
       

        public GameCanvas ()
        {
                // Sets the shared Canvas2D scale from the decoded table when the canvas is built.
                Canvas2D.scale = constants[0];
        }
       

        @Override
        public void keyReleased (int keyCode)
        {
                SystemStats.takeSampleFlag();
               
                // A key release is passed on through onKeyRepeat; this class calls no separate
                // release method.
                if( screen!=null ) screen.onKeyRepeat (keyCode);
        }
       

        /**
         * Replacing the screen redirects all later input and painting; passing null stops both.
         */
        public final void setScreen (Painter screen)
        {
                ((GameCanvas) this).screen=screen;
        }
       

        public void pointerDragged (int x, int y)
        {
                SystemStats.takeSampleFlag();
               
                // Integer division truncates: with 16-pixel cells, pixels 0 to 15 fall in column 0
                // and pixel 16 in column 1.
                int col=x/cellSize;
                int row=y/cellSize;
               
                if( screen!=null ) screen.onDrag (col, row);
        }
       

        @Override
        public void keyPressed (int keyCode)
        {
                SystemStats.takeSampleFlag();
               
                if( screen!=null ) screen.onKeyPress (keyCode);
        }
       

        public final int getRows ()
        {
                // Counts whole cells only: a height of 330 with 16-pixel cells gives 20 rows.
                return super.getHeight()/cellSize;
        }
       

        private static int[] constants;
        private static String encodedConstants;
        static {
                // initEncoded must run first, since decodeConstants reads the string it sets.
                initEncoded();
                decodeConstants();
        }
        private static void initEncoded() {
                byte[] encodedData = new byte[]{
                        (byte)(0xa5), (byte)(0xe5), (byte)(0x06),
                        (byte)(0xa4), (byte)(0x00), (byte)(0x01)};
                encodedConstants = GameCanvas.decodeString(encodedData);
        }
   
        // Decodes an obfuscated UTF-8 string; the last two bytes hold a checksum, a mismatch yields "".
        private static String decodeString(byte[] data) {
                byte[] key = new byte[]{};
                int length = data.length - 2;
                byte[] decoded = new byte[length];
                for (int i=0; i<length; i++) {
                        // Each byte is XORed with i*13 and one key byte, then a second key byte is
                        // subtracted, kept to 8 bits.
                        decoded[i] = (byte) (((data[i] & 0xFF) ^ ((i * 0x0D) & 0xFF) ^ (key[(i * 0x07 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
                }
                int hash = 0;
                for (int i=0; i<length; i++) {
                        hash = hash * 31 + (decoded[i] & 0xFF) & 0xFFFF;
                }
                // The decoded bytes' 16-bit polynomial checksum is compared with the trailing two
                // bytes read big-endian.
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
   
        // Packs every four characters of the decoded string into one int.
        private static void decodeConstants() {
                String data = encodedConstants;
                // Characters beyond a multiple of four are dropped.
                int count = data.length() / 4;
                constants = new int[count];
                for (int i=0; i<count; i++) {
                        constants[i] = (data.charAt(i*4) << 24) |
                           (data.charAt(i*4+1) << 16) |
                           (data.charAt(i*4+2) << 8) |
                           data.charAt(i*4+3);
                }
        }
       

        public void pointerPressed (int x, int y)
        {
                SystemStats.takeSampleFlag();
               
                int col=x/cellSize;
                int row=y/cellSize;
               
                if( screen!=null ) screen.onPress (col, row);
        }
       

        public final int getColumns ()
        {
                return super.getWidth()/cellSize;
        }
       

        public boolean hasPointerEvents ()
        {
                // The answer comes from the decoded table, fixed at class load, not from the
                // device.
                return constants[0] != 0;
        }
       

        public void pointerReleased (int x, int y)
        {
                SystemStats.takeSampleFlag();
               
                int col=x/cellSize;
                int row=y/cellSize;
               
                if( screen!=null ) screen.onRelease (col, row);
        }
       

        @Override
        public void paint (Graphics graphics)
        {
                if( screen!=null ) screen.paint (graphics);
        }
       
}
