/*
 * Parses one packet into static lookup tables of RouteData records keyed by the decimal string of
 * a short. Each route carries a weight and a map of linked records holding x and y; load reads
 * groups in a fixed order into routesA, routesB, routesC, then weight-only records into routesG,
 * then routesD, routesE, routesF, and finally int tables into pathTables. Every table except
 * routesG is cleared before reading, so each load replaces their contents. The static block builds
 * the int constants before the tables, and both must exist before the constructor or load runs.
 */
package game15;

public final class RouteData {
   private static int guard;
   /**
    * Int table parsed from constantsText; load uses its entries as loop starts, the per-record
    * field offset and the row count of each path table.
    */
   private static int[] constants;
   private static String constantsText;
   /**
    * Links keyed by the decimal string of their link key; only records read as routes fill it.
    */
   public AttributeMap links = new AttributeMap();
   public int x;
   public int y;
   public int weight;
   public static AttributeMap routesA;
   public static AttributeMap routesB;
   public static AttributeMap routesC;
   public static AttributeMap routesD;
   public static AttributeMap routesE;
   public static AttributeMap routesF;
   private static AttributeMap routesG;
   public static AttributeMap pathTables;

   /**
    * x and y start at constants[0]; weight stays 0 until load assigns it.
    */
   public RouteData() {
      this.x = constants[0];
      this.y = constants[0];
   }

   public static void load(Packet packet) {
      if(guard != guard) {
         int current = guard;
      }

      try {
         routesC.map.clear();
         routesA.map.clear();
         routesB.map.clear();
         routesF.map.clear();
         routesD.map.clear();
         routesE.map.clear();
         pathTables.map.clear();
         // One unsigned byte gives the count shared by the next three sections, so routesA,
         // routesB and routesC each read that many records.
         int groupCount = packet.reader().readUnsignedByte();

         for(int group = constants[0]; group < groupCount; ++group) {
            // Each record is a signed byte size, a short key and a short weight, then triples of
            // link key, x and y.
            byte size = packet.reader().readByte();
            short key = packet.reader().readShort();
            short weight = packet.reader().readShort();
            RouteData route;
            (route = new RouteData()).weight = weight;

            // field steps by 3 from constants[0] and stops before size minus constants[1]; a span
            // of 6 reads two triples and a span of 7 reads three.
            for(int field = constants[0]; field < size - constants[1]; field += 3) {
               short linkKey = packet.reader().readShort();
               short linkX = packet.reader().readShort();
               short linkY = packet.reader().readShort();
               RouteData link;
               (link = new RouteData()).x = linkX;
               link.y = linkY;
               // Keys become decimal strings, so key -3 is stored as "-3" and lookups must use
               // that form.
               route.links.put(String.valueOf(linkKey), link);
            }

            routesA.put(String.valueOf(key), route);
         }

         // Same layout and count, stored in routesB; the reads are positional, so these sections
         // must stay in this order.
         for(int group = constants[0]; group < groupCount; ++group) {
            byte size = packet.reader().readByte();
            short key = packet.reader().readShort();
            short weight = packet.reader().readShort();
            RouteData route;
            (route = new RouteData()).weight = weight;

            for(int field = constants[0]; field < size - constants[1]; field += 3) {
               short linkKey = packet.reader().readShort();
               short linkX = packet.reader().readShort();
               short linkY = packet.reader().readShort();
               RouteData link;
               (link = new RouteData()).x = linkX;
               link.y = linkY;
               route.links.put(String.valueOf(linkKey), link);
            }

            routesB.put(String.valueOf(key), route);
         }

         // Same layout and count again, this time stored in routesC.
         for(int group = constants[0]; group < groupCount; ++group) {
            byte size = packet.reader().readByte();
            short key = packet.reader().readShort();
            short weight = packet.reader().readShort();
            RouteData route;
            (route = new RouteData()).weight = weight;

            for(int field = constants[0]; field < size - constants[1]; field += 3) {
               short linkKey = packet.reader().readShort();
               short linkX = packet.reader().readShort();
               short linkY = packet.reader().readShort();
               RouteData link;
               (link = new RouteData()).x = linkX;
               link.y = linkY;
               route.links.put(String.valueOf(linkKey), link);
            }

            routesC.put(String.valueOf(key), route);
         }

         // The count here is the number of shorts, two per entry.
         int weightCount = packet.reader().readUnsignedByte();

         // Steps by 2, so the number of pairs is half the span from constants[0] to weightCount,
         // rounded up.
         for(int index = constants[0]; index < weightCount; index += 2) {
            short key = packet.reader().readShort();
            short weight = packet.reader().readShort();
            RouteData route;
            (route = new RouteData()).weight = weight;
            // Weight-only records: links stay empty, and x and y keep the constructor defaults.
            routesG.put(String.valueOf(key), route);
         }

         // A second unsigned count, shared by the routesD, routesE and routesF sections.
         int secondGroupCount = packet.reader().readUnsignedByte();

         for(int group = constants[0]; group < secondGroupCount; ++group) {
            byte size = packet.reader().readByte();
            short key = packet.reader().readShort();
            short weight = packet.reader().readShort();
            RouteData route;
            (route = new RouteData()).weight = weight;

            for(int field = constants[0]; field < size - constants[1]; field += 3) {
               short linkKey = packet.reader().readShort();
               short linkX = packet.reader().readShort();
               short linkY = packet.reader().readShort();
               RouteData link;
               (link = new RouteData()).x = linkX;
               link.y = linkY;
               route.links.put(String.valueOf(linkKey), link);
            }

            routesD.put(String.valueOf(key), route);
         }

         for(int group = constants[0]; group < secondGroupCount; ++group) {
            byte size = packet.reader().readByte();
            short key = packet.reader().readShort();
            short weight = packet.reader().readShort();
            RouteData route;
            (route = new RouteData()).weight = weight;

            for(int field = constants[0]; field < size - constants[1]; field += 3) {
               short linkKey = packet.reader().readShort();
               short linkX = packet.reader().readShort();
               short linkY = packet.reader().readShort();
               RouteData link;
               (link = new RouteData()).x = linkX;
               link.y = linkY;
               route.links.put(String.valueOf(linkKey), link);
            }

            routesE.put(String.valueOf(key), route);
         }

         for(int group = constants[0]; group < secondGroupCount; ++group) {
            byte size = packet.reader().readByte();
            short key = packet.reader().readShort();
            short weight = packet.reader().readShort();
            RouteData route;
            (route = new RouteData()).weight = weight;

            for(int field = constants[0]; field < size - constants[1]; field += 3) {
               short linkKey = packet.reader().readShort();
               short linkX = packet.reader().readShort();
               short linkY = packet.reader().readShort();
               RouteData link;
               (link = new RouteData()).x = linkX;
               link.y = linkY;
               route.links.put(String.valueOf(linkKey), link);
            }

            routesF.put(String.valueOf(key), route);
         }

         // Signed byte, so a value above 127 reads as negative and no tables are read.
         byte tableCount = packet.reader().readByte();

         for(int table = constants[0]; table < tableCount; ++table) {
            short key = packet.reader().readShort();
            // Each table has constants[2] rows, and each row is its own signed byte length
            // followed by that many shorts widened to int.
            int[][] rows = new int[constants[2]][];

            for(int row = constants[0]; row < constants[2]; ++row) {
               // A negative length makes the array allocation throw, which the catch below
               // absorbs.
               byte length = packet.reader().readByte();
               rows[row] = new int[length];

               for(int column = constants[0]; column < length; ++column) {
                  rows[row][column] = packet.reader().readShort();
               }
            }

            // Stored under the same decimal-string form as the route keys.
            pathTables.put(String.valueOf(key), rows);
         }
      } catch (Exception e) {
         // Malformed data leaves the tables filled only up to the failure.
      }

   }

   // Decodes an embedded string and checks its trailing two-byte checksum.
   private static String decodeText(byte[] data) {
      if(guard != guard) {
         int current = guard;
      }

      // data needs at least the two trailing checksum bytes, or the array size goes negative.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      int value;
      for(i = 0; i < length; ++i) {
         int scaled = checksum * 31;
         value = decoded[i] & 255;
         // Same 16-bit rolling hash as the check below expects: times 31 plus each byte.
         checksum = scaled + value & '\uffff';
      }

      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Only constantsText is needed here, and it must be set before initConstants reads it.
    */
   private static void initStrings() {
      if(guard != guard) {
         int current = guard;
      }

      constantsText = decodeText(new byte[]{});
   }

   // Packs every four characters of the decoded text into one int.
   private static void initConstants() {
      if(guard != guard) {
         int current = guard;
      }

      String text = constantsText;
      // Leftover characters past a multiple of four are ignored.
      int count = text.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }

   }

   static {
      // Constants come first because the tables below and load depend on them; the tables must
      // exist before load calls clear on them.
      initStrings();
      initConstants();
      routesA = new AttributeMap();
      routesB = new AttributeMap();
      routesC = new AttributeMap();
      routesD = new AttributeMap();
      routesE = new AttributeMap();
      routesF = new AttributeMap();
      routesG = new AttributeMap();
      pathTables = new AttributeMap();
   }
}
