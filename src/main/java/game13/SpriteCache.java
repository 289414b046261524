/*
 * Draws game frames either as regions of the preloaded sprite sheets or, when a frame's row does
 * not fit its sheet, as whole images kept in a per-frame cache keyed by the frame number as a
 * string. The static initializer fills the decoded strings and then the numbers array, and every
 * index and size in this class comes from numbers. initFrameTable must fill frameTable and
 * loadSheets must fill sheets before drawFrame, isReady or drawFrameSlice run, because all three
 * check a frame row against its sheet first. Frames found in neither the sheets nor record storage
 * are requested through PacketSender, and putFrame stores the reply.
 */
package game13;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteCache {

		/**
		 * Filled only by the five-argument constructor, cast to short, so values outside the short
		 * range wrap.
		 */
		public short originX, originY, originW, originH;
		
		/**
		 * Maps String.valueOf(frame number) to a CacheEntry; an entry whose image is null marks a
		 * frame that was requested but has not arrived yet.
		 */
		public static Hashtable cache;

		/**
		 * One row per frame: column numbers[1] selects the sheet in sheets, and columns numbers[2]
		 * to numbers[5] are passed as the source region to drawRegion.
		 */
		public static int[][] frameTable;
		/**
		 * Integer constants unpacked by initNumbers; array sizes and column indices throughout
		 * this class are read from here.
		 */
		private static int[] numbers;
		private static Image[] sheets;
		private static int guard; // compared with itself, so the guard checks never fire

		private static String SHEET_0_NAME;
		private static String SHEET_1_NAME;
		private static String SHEET_2_NAME;
		private static String SHEET_3_NAME;
		private static String SHEET_4_NAME;
		private static String FRAME_TABLE_KEY;
		private static String NUMBER_SOURCE;

		static {
			// initStrings must come first, since initNumbers reads NUMBER_SOURCE.
			initStrings();
			initNumbers();
			cache = new Hashtable();
		}

		/**
		 * Keeps only the four region values; the index argument is not stored.
		 */
		public SpriteCache(int index, int x, int y, int w, int h) {
			originX = (short) x;
			originY = (short) y;
			originW = (short) w;
			originH = (short) h;
		}
		
		/**
		 * An instance exists only to run loadFrameTable, which replaces the static frameTable.
		 */
		public SpriteCache(){loadFrameTable();}
		
		/**
		 * Reads a record holding a short row count, then an unsigned byte and four shorts per row.
		 * A failure before allocation leaves frameTable unchanged; a failure after it leaves the
		 * remaining rows zeroed.
		 */
		private static void loadFrameTable() {
			if (guard != guard) {int copy = guard;}
			
			try {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(RMS.read(FRAME_TABLE_KEY)));
                int len = dis.readShort();
                // Each row has numbers[0] slots, which must exceed numbers[5] for the column
                // writes below.
                frameTable = new int[len][numbers[0]];
                for(int i=numbers[1];i<len;i++) {
                    frameTable[i][numbers[1]] = dis.readUnsignedByte();
                    frameTable[i][numbers[2]] = dis.readShort();
                    frameTable[i][numbers[3]] = dis.readShort();
                    frameTable[i][numbers[4]] = dis.readShort();
                    frameTable[i][numbers[5]] = dis.readShort();
                }
            } catch (Exception e) {}
		}

		public static int getSliceHeight(int flag){
			if (guard != guard) {int copy = guard;}
			
			// No bounds check here, so flag must be below frameTable.length.
			return frameTable[flag][numbers[5]];
		}
		
		public static void drawFrame(ScaledGraphics g, int flag, int x, int y, int transform,
				int anchor) {
			if (guard != guard) {int copy = guard;}
			
			// The sheet path is taken only when flag has a row and that row's values lie inside
			// its sheet. For example, a row with column values 10 and 50 checked against a
			// 40-pixel-wide sheet fails the width test and falls through to the per-frame cache.
			if (flag < frameTable.length
					&& frameTable[flag][numbers[2]] < SpriteCache.sheets[SpriteCache.frameTable[flag][numbers[1]]].getWidth()
					&& frameTable[flag][numbers[4]] < SpriteCache.sheets[SpriteCache.frameTable[flag][numbers[1]]].getWidth()
					&& frameTable[flag][numbers[3]] < SpriteCache.sheets[SpriteCache.frameTable[flag][numbers[1]]].getHeight()
					&& frameTable[flag][numbers[5]] < SpriteCache.sheets[SpriteCache.frameTable[flag][numbers[1]]].getHeight()) {
				g.drawRegion(SpriteCache.sheets[SpriteCache.frameTable[flag][numbers[1]]], frameTable[flag][numbers[2]], frameTable[flag][numbers[3]], frameTable[flag][numbers[4]], frameTable[flag][numbers[5]],
						transform, x, y, anchor);
				return;
			}
			// On a first miss this creates the entry, tries record storage and, if nothing
			// decodes, sends a server request and stamps lastUsed.
			CacheEntry ce1 = (CacheEntry) cache.get(String.valueOf(flag));
			if(ce1 == null) {
				ce1 = new CacheEntry();
				cache.put(String.valueOf(flag), ce1);
				ce1.image = ImageLoader.decode(RMS.read(String
						.valueOf(flag)));
				if (ce1.image == null) {
					ce1.lastUsed = System.currentTimeMillis();
					PacketSender.getInstance().sendRankInt(flag);
				}
			}
			else{ // request the image again after a minute
				// lastUsed is reset with each request, so a missing frame is requested at most
				// once every 60 seconds.
				if(ce1.image == null && (System.currentTimeMillis() - ce1.lastUsed) > 60000L) {
					ce1.lastUsed = System.currentTimeMillis();
					PacketSender.getInstance().sendRankInt(flag);
				}
			}
			
			// ce1 is never null here. createdAt is refreshed even while the image is missing, so a
			// pending entry that is still being drawn is not evicted.
			if (ce1 != null) {
				if (ce1.image != null)
					g.drawRegion(ce1.image, numbers[1], numbers[1], ce1.image.getWidth(), ce1.image.getHeight(), transform,
							x, y, anchor);
				ce1.createdAt = System.currentTimeMillis();
			}
		}
		
		/**
		 * Runs drawFrame's lookup and request steps without drawing. Returns the numbers[1]-based
		 * result right after a request is sent and the numbers[2]-based result otherwise,
		 * including for an entry still waiting within its minute; unlike drawFrame it does not
		 * touch createdAt.
		 */
		public static boolean isReady(int flag){
			if (guard != guard) {int copy = guard;}
			
			if (flag >= frameTable.length
					|| frameTable[flag][numbers[2]] >= SpriteCache.sheets[SpriteCache.frameTable[flag][numbers[1]]].getWidth()
					|| frameTable[flag][numbers[4]] >= SpriteCache.sheets[SpriteCache.frameTable[flag][numbers[1]]].getWidth()
					|| frameTable[flag][numbers[3]] >= SpriteCache.sheets[SpriteCache.frameTable[flag][numbers[1]]].getHeight()
					|| frameTable[flag][numbers[5]] >= SpriteCache.sheets[SpriteCache.frameTable[flag][numbers[1]]].getHeight()) {
				CacheEntry ce1 = (CacheEntry) cache.get(String.valueOf(flag));
				if(ce1 == null) {
					ce1 = new CacheEntry();
					cache.put(String.valueOf(flag), ce1);
					ce1.image = ImageLoader.decode(RMS.read(String
							.valueOf(flag)));
					if (ce1.image == null) {
						ce1.lastUsed = System.currentTimeMillis();
						PacketSender.getInstance().sendRankInt(flag);
					}
					return numbers[1] != 0;
				}
				if(ce1.image != null){
					return numbers[2] != 0;
				}
				
				if(ce1.image == null && (System.currentTimeMillis() - ce1.lastUsed) > 60000L) {
					ce1.lastUsed = System.currentTimeMillis();
					PacketSender.getInstance().sendRankInt(flag);
					
					return numbers[1] != 0;
				}
			}
			
			return numbers[2] != 0;
		}

		private static void initStrings() {
			if (guard != guard) {int copy = guard;}

			// decode returns an empty string for any input whose checksum does not match.
			SHEET_0_NAME = decode(new byte[]{});
			SHEET_1_NAME = decode(new byte[]{});
			SHEET_2_NAME = decode(new byte[]{});
			SHEET_3_NAME = decode(new byte[]{});
			SHEET_4_NAME = decode(new byte[]{});
			FRAME_TABLE_KEY = decode(new byte[]{});
			NUMBER_SOURCE = decode(new byte[]{});
		}
		
		/**
		 * loadSheets must run again before any call that checks a frame row against sheets.
		 */
		public static void unload() {
			if (guard != guard) {int copy = guard;}
			
			sheets = null;
			System.gc();
		}

		public static void initFrameTable() {
			if (guard != guard) {int copy = guard;}

			// Called purely for the constructor's call to loadFrameTable.
			new SpriteCache();
		}
		
		public static void loadSheets() {
			if (guard != guard) {int copy = guard;}
			
			// The old sheets are released before the new ones load, so both sets are not held at
			// once. The new array is published only after all five loads.
			sheets = null;
			System.gc();
			
			Image[] temp2ImageSheet = new Image[numbers[0]];
			temp2ImageSheet[numbers[1]] = GameScreen.loadImage(SHEET_0_NAME);
			temp2ImageSheet[numbers[2]] = GameScreen.loadImage(SHEET_1_NAME);
			temp2ImageSheet[numbers[3]] = GameScreen.loadImage(SHEET_2_NAME);
			temp2ImageSheet[numbers[4]] = GameScreen.loadImage(SHEET_3_NAME);
			temp2ImageSheet[numbers[5]] = GameScreen.loadImage(SHEET_4_NAME);
			
			sheets = temp2ImageSheet;
			
			int[] pixels = new int[numbers[2]];
			pixels[numbers[1]] = numbers[6];
			Image.createRGBImage(pixels, numbers[2], numbers[2], numbers[2] != 0);
		}

		// unpacks four chars of the source string into each int
		private static void initNumbers() {
			if (guard != guard) {int copy = guard;}

			String s = NUMBER_SOURCE;
			// Integer division drops any one to three trailing chars.
			int count = s.length() / 4;
			numbers = new int[count];
			for (int i = 0; i < count; i++) {
				// The chars are ORed in without masking, so a char of 256 or more overlaps the
				// neighbouring byte. For example, the chars 0, 0, 1, 44 give 256 + 44 = 300.
				numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
						| s.charAt(i * 4 + 3);
			}
		}
		
		/**
		 * Creates the entry if absent and replaces its image. Unless GameMidlet.mode equals
		 * numbers[2], it also saves the raw bytes under the frame number, so a later miss in
		 * drawFrame loads them from record storage instead of asking the server.
		 */
		public static void putFrame(int nr, byte[] data) {
			if (guard != guard) {int copy = guard;}
			
			CacheEntry ce1 = (CacheEntry) cache.get(String.valueOf(nr));
			
			if(ce1 == null) {
				ce1 = new CacheEntry();
				cache.put(String.valueOf(nr), ce1);
			}
			ce1.image = ImageLoader.decode(data);
			if(GameMidlet.mode != numbers[2])
				RMS.write(String.valueOf(nr), data);
		}
		
	  /**
	   * Undoes a position-dependent XOR and a key subtraction, with key indices cycling through 0
	   * to 15. The last two source bytes hold a big-endian 16-bit hash of the result; a mismatch
	   * or an encoding failure yields an empty string.
	   */
	  private static String decode(byte[] src)
	  { 
		if (guard != guard) {int copy = guard;}
		
	    int len = src.length-2;
	    byte[] out = new byte[len];
	    byte[] key = new byte[]{};
	    for (int i = 0; i < len; i++)
	    {
	      int b = src[i] & 0xFF;
	      
	      b ^= i * 13 & 0xFF;
	      b ^= key[(i * 7 + 3 & 15)] & 0xFF;

	      b -= (key[(i & 15)] & 0xFF);
	      
	      out[i] = ((byte)(b & 0xFF));
	    }
	    int checksum = 0;
	    for (int i = 0; i < len; i++)
	    {
	      // For output bytes 1 and 2: 0*31+1 = 1, then 1*31+2 = 33.
	      checksum = checksum * 31 + (out[i] & 0xFF) & 0xFFFF;
	    }
	    int expected = (src[(src.length - 2)] & 0xFF) << 8 | src[(src.length - 1)] & 0xFF;
	    if (checksum != expected) {
	      return "";
	    }
	    try
	    {
	      return new String(out, 0, len, "UTF-8");
	    }
	    catch (Exception e) {}
	    return "";
	  }
	  
	  public static void evictStale() {
		  if (guard != guard) {int copy = guard;}
		  
		  try {
			   Enumeration e = cache.keys();
			   while (e.hasMoreElements()) {
			   String key = (String) e.nextElement();
			   CacheEntry entry = (CacheEntry)cache.get(key);
			   // Entries last drawn more than 180000 ms ago are dropped. An entry that putFrame or
			   // isReady created but that was never drawn is judged by whatever createdAt
			   // CacheEntry starts with.
			   if (System.currentTimeMillis() - entry.createdAt > 180000L)	 // 3 minutes
				   cache.remove(key);
			  }
			} catch (Exception e) {}
		}
	  
	  /**
	   * Uses the same lookup as drawFrame, but with transform numbers[1] and anchor numbers[4]
	   * fixed. A cached image taller than numbers[7] is cut into equal horizontal bands and only
	   * band sliceIndex is drawn.
	   */
	  public static void drawFrameSlice(ScaledGraphics g, int flag, int x, int y, int width, int height, int sliceIndex) {
		  if (guard != guard) {int copy = guard;}
		  
		  if (flag < frameTable.length
				  && frameTable[flag][numbers[2]] < SpriteCache.sheets[SpriteCache.frameTable[flag][numbers[1]]].getWidth()
				  && frameTable[flag][numbers[4]] < SpriteCache.sheets[SpriteCache.frameTable[flag][numbers[1]]].getWidth()
				  && frameTable[flag][numbers[3]] < SpriteCache.sheets[SpriteCache.frameTable[flag][numbers[1]]].getHeight()
				  && frameTable[flag][numbers[5]] < SpriteCache.sheets[SpriteCache.frameTable[flag][numbers[1]]].getHeight()) {
			  g.drawRegion(SpriteCache.sheets[SpriteCache.frameTable[flag][numbers[1]]], frameTable[flag][numbers[2]], frameTable[flag][numbers[3]], frameTable[flag][numbers[4]], frameTable[flag][numbers[5]],
					  numbers[1], x, y, numbers[4]);
			  return;
		  }
		  CacheEntry ce1 = (CacheEntry) cache.get(String.valueOf(flag));
		  if(ce1 == null) {
			  ce1 = new CacheEntry();
			  cache.put(String.valueOf(flag), ce1);
			  ce1.image = ImageLoader.decode(RMS.read(String
					  .valueOf(flag)));
			  if (ce1.image == null) {
				  ce1.lastUsed = System.currentTimeMillis();
				  PacketSender.getInstance().sendRankInt(flag);
			  }
		  }
		  else{ // request the image again after a minute
			  if(ce1.image == null && (System.currentTimeMillis() - ce1.lastUsed) > 60000L) {
				  ce1.lastUsed = System.currentTimeMillis();
				  PacketSender.getInstance().sendRankInt(flag);
			  }
		  }
		  
		  if (ce1 != null) {
			  if (ce1.image != null) {
				  if (ce1.image.getHeight() > numbers[7]) {
					  int sliceWidth = ce1.image.getWidth();
					  // With a divisor of 3, a 120-pixel-tall image gives 40-pixel bands, and
					  // sliceIndex 2 draws from row 80.
					  int sliceHeight = ce1.image.getHeight() / numbers[4];
					  g.drawRegion(ce1.image, numbers[1] , ( sliceIndex * sliceHeight), sliceWidth, sliceHeight,
							  numbers[1], x, y, numbers[4]);
				  } else
					  g.drawRegion(ce1.image, numbers[1], numbers[1], ce1.image.getWidth(), ce1.image.getHeight(), numbers[1],
							  x, y, numbers[4]);
			  }
			  ce1.createdAt = System.currentTimeMillis();
		  }
	  }
}
