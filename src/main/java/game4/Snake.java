/*
 * Builds and draws a branching path effect. enqueue drops points lying too far from an end anchor,
 * then registers a new Snake in Effect.effects. buildSegments gives each point its own list of
 * nodes: a jittered walk from the anchor (or, on closed paths, from the previous point) to that
 * point, plus short random side branches. Each node's alpha holds the index of the node it links
 * to within the same list. draw paints every link, and update periodically clears the node marks
 * and rebuilds the lists until the effect's age passes a limit. All constants come from numTable,
 * which the static block fills before any instance exists.
 */
package game4;

public final class Snake extends Effect {
   /**
    * Counts nodes handled during one draw call on closed animated paths; draw resets it to
    * numTable[1] first.
    */
   private int tick;
   private boolean closed;
   private boolean animated;
   /**
    * One node list per entry of points, matched by index; stays null until buildSegments sees a
    * non-empty list.
    */
   private ItemList[] segments;
   private ItemList points;
   /**
    * Start of open walks; while it is null, update hands the effect to Effect.idleEffects instead
    * of rebuilding.
    */
   private PointNode head;
   /**
    * Grows by numTable[3] on each rebuild in update; once it exceeds numTable[14] the effect
    * leaves Effect.effects.
    */
   private int age;
   /**
    * Entry numTable[1] is the base line colour and entry numTable[3] the highlight colour, which
    * enqueue sets from palette.
    */
   private int[] colors;
   private int frame;
   /**
    * Cap on nodes drawn per draw call for closed animated paths; it rises by numTable[5] each time
    * it is reached, so the path appears a little more each frame.
    */
   private int lifeCounter;
   /**
    * Time of the last head advance in hundredths of a second (currentTimeMillis / 10).
    */
   private long lastTime;
   private static int guard = 0;
   /**
    * Each four characters pack into one int of numTable.
    */
   private static String encodedTable;
   private static int[] numTable;

   public Snake() {
      this.lastTime = 0L;
      this.closed = numTable[1] != 0;
      this.animated = numTable[3] != 0;
      this.age = numTable[1];
      this.frame = numTable[1];
      this.tick = numTable[1];
      this.lifeCounter = numTable[5];
      // The array length numTable[0] must exceed both indices numTable[1] and numTable[3] written
      // below.
      int[] seed = new int[numTable[0]];
      seed[numTable[1]] = numTable[2];
      seed[numTable[3]] = numTable[4];

      this.colors = seed;

      this.points = new ItemList();
   }

   public static void enqueue(ItemList linePoints, PointNode endAnchor, boolean isClosed, int palette) {
      if(guard != guard) {
         int copy = guard;
      }

      Snake effect;
      (effect = new Snake()).colors[numTable[3]] = palette;
      int value = numTable[1];

      int i;
      PointNode anchor;
      // drop points that are too far from the end anchor
      for(i = value; i < linePoints.size(); ++i) {
         if((anchor = (PointNode)linePoints.elementAt(i)) != null && (TrigTables.abs(anchor.posX - endAnchor.posX) >= numTable[6] || TrigTables.abs(anchor.posY - endAnchor.posY) >= numTable[7])) {
            linePoints.removeElementAt(i);
            --i;
         }
      }
      value = numTable[3];

      // With an empty list, buildSegments leaves segments null, so draw paints nothing.
      effect.buildSegments(linePoints, endAnchor, isClosed);
      Effect.effects.addElement(effect);
   }

   private void buildSegments(ItemList pointList, PointNode anchor, boolean isClosed) {
      if(guard != guard) {
         int copy = guard;
      }

      // An empty list leaves all previous state untouched.
      if(pointList.size() != 0) {
         this.closed = isClosed;
         int j;
         // Open paths are selection-sorted by ascending posX; pointA tracks the running minimum.
         // Example xs [30,10,20]: the i=0 pass swaps in 10 giving [10,30,20], and the i=1 pass
         // swaps in 20 giving [10,20,30].
         if(!isClosed) {
            j = pointList.size();

            for(int i = numTable[1]; i < j - numTable[3]; ++i) {
               PointNode pointA = (PointNode)pointList.elementAt(i);

               for(int k = i + numTable[3]; k < j; ++k) {
                  PointNode pointB;
                  if(pointA.posX > (pointB = (PointNode)pointList.elementAt(k)).posX) {
                     pointList.setElementAt(pointA, k);
                     pointList.setElementAt(pointB, i);
                     pointA = pointB;
                  }
               }
            }
         }

         // points now refers to the caller's list, so later edits in update act on that same list.
         this.points = pointList;
         this.head = anchor;
         this.segments = new ItemList[pointList.size()];

         for(j = numTable[1]; j < this.segments.length; ++j) {
            this.segments[j] = new ItemList();
         }

         // The anchor gets alpha numTable[8], the same value nextIndex and picked use to mean no
         // point chosen yet.
         anchor.alpha = (byte)numTable[8];
         this.segments[numTable[1]].addElement(anchor);
         int nextIndex = numTable[8];
         int nearestIndex = numTable[1];

         for(int i = nearestIndex; i < pointList.size(); ++i) {
            int startX = anchor.posX;
            int startY = anchor.posY;
            // On closed paths, every walk after the first starts from the previously reached
            // point, chaining the points in list order.
            if(isClosed && nextIndex != numTable[8]) {
               PointNode prevPoint = (PointNode)pointList.elementAt(nextIndex);
               startX = prevPoint.posX;
               startY = prevPoint.posY;
            }

            if(isClosed) {
               ++nextIndex;
            } else {
               // pick a random point that has not been reached yet
               int count = numTable[1];

               for(int k = numTable[1]; k < pointList.size(); ++k) {
                  if(((PointNode)pointList.elementAt(k)).mode == numTable[8]) {
                     ++count;
                  }
               }

               int picked;
               if(count != 0) {
                  int target = TrigTables.randomInt(count);
                  int randomIndex = numTable[1];
                  int k = numTable[1];

                  while(true) {
                     if(k >= pointList.size()) {
                        // If the scan ends without a match, the no-point value is kept.
                        picked = numTable[8];
                        break;
                     }

                     PointNode randomPoint;
                     if((randomPoint = (PointNode)pointList.elementAt(k)).mode == numTable[8]) {
                        if(target == randomIndex) {
                           randomPoint.mode = (short)numTable[1];
                           picked = k;
                           break;
                        }

                        ++randomIndex;
                     }

                     ++k;
                  }
               } else {
                  picked = numTable[8];
               }

               nextIndex = picked;
            }

            // New walk nodes take consecutive link values starting at size - numTable[3], each
            // passed as the third PointNode argument.
            int pointIndex = this.segments[nextIndex].size() - numTable[3];
            PointNode currentPoint = (PointNode)pointList.elementAt(nextIndex);
            // The y difference is negated because screen y grows downward while the angle tables
            // measure upward.
            int direction = TrigTables.angleOf(currentPoint.posX - startX, -(currentPoint.posY - startY));
            int stepLength = TrigTables.randomInt(numTable[9]) + numTable[10];
            int step = numTable[1];

            // walk from the start toward the target in jittered steps until it is reached
            while(true) {
               int offsetAngle = numTable[1];
               // Step zero yields the start point itself. Later steps jitter the heading around
               // direction by up to numTable[10] units starting from direction - numTable[11].
               if(step != 0) {
                  offsetAngle = direction - numTable[11] + TrigTables.randomInt(numTable[10]);
               }

               int randomAngle = TrigTables.normalizeAngle(offsetAngle);
               // Offsets are measured from the start, not from the previous node, and the right
               // shift by numTable[10] removes the trig tables' fixed-point scale.
               int xOff = stepLength * step * TrigTables.cos(randomAngle) >> numTable[10];
               int yOff = -(stepLength * step * TrigTables.sin(randomAngle)) >> numTable[10];
               PointNode pathPoint = new PointNode(startX + xOff, startY + yOff, pointIndex++);
               this.segments[nextIndex].addElement(pathPoint);
               // The walk ends once a node lies within numTable[12] of the target's distance from
               // the start.
               if(TrigTables.distance(startX, startY, startX + xOff, startY + yOff) >= TrigTables.distance(startX, startY, currentPoint.posX, currentPoint.posY) - numTable[12]) {
                  break;
               }

               ++step;
            }
         }

         for(nearestIndex = numTable[1]; nearestIndex < this.segments.length; ++nearestIndex) {
            // The size is read before the duplicate and branch nodes are added, so branches sprout
            // only from walk nodes.
            int size = this.segments[nearestIndex].size();
            anchor = (PointNode)pointList.elementAt(nearestIndex);
            // The point links to the last walk node, and its mode numTable[8] marks it for
            // highlight drawing. The duplicate node carries the same link and mark into the
            // segment list.
            anchor.alpha = (byte)(this.segments[nearestIndex].size() - numTable[3]);
            anchor.mode = (short)numTable[8];
            PointNode dupPoint;
            (dupPoint = new PointNode(anchor.posX, anchor.posY, anchor.alpha)).mode = (short)numTable[8];

            this.segments[nearestIndex].addElement(dupPoint);

            // add short random branches off each path point
            for(int k = numTable[3]; k < size; ++k) {
               PointNode baseSegment = (PointNode)this.segments[nearestIndex].elementAt(k);
               // Each walk node gets fewer than numTable[0] branches.
               int branches = TrigTables.randomInt(numTable[0]);

               for(int n = numTable[1]; n < branches; ++n) {
                  int angle = numTable[13] + TrigTables.randomInt(numTable[13]);
                  int r = numTable[11] + TrigTables.randomInt(numTable[10]);
                  angle = TrigTables.normalizeAngle(angle);
                  int xOff = r * TrigTables.cos(angle) >> numTable[10];
                  int yOff = -(r * TrigTables.sin(angle)) >> numTable[10];
                  PointNode pathDot;
                  (pathDot = new PointNode(baseSegment.posX + xOff, baseSegment.posY + yOff, k)).mode = (short)numTable[1];
                  this.segments[nearestIndex].addElement(pathDot);
               }
            }
         }
      }

   }

   @Override
   public final void draw(ScaledGraphics g) {
      if(guard != guard) {
         int copy = guard;
      }

      this.tick = numTable[1];
      // frame cycles from numTable[1] up to, but not including, numTable[15].
      this.frame += numTable[3];
      if(this.frame >= numTable[15]) {
         this.frame = numTable[1];
      }

      if(this.segments != null) {
         for(int i = numTable[1]; i < this.segments.length; ++i) {
            for(int j = numTable[1]; j < this.segments[i].size(); ++j) {
               PointNode currentPathDot;
               // Nodes whose link index falls outside their own list are skipped.
               if((currentPathDot = (PointNode)this.segments[i].elementAt(j)).alpha >= 0 && currentPathDot.alpha < this.segments[i].size()) {
                  PointNode basePathDot = (PointNode)this.segments[i].elementAt(currentPathDot.alpha);
                  if(GameScreen.inPlayArea(currentPathDot.posX, currentPathDot.posY) && GameScreen.inPlayArea(basePathDot.posX, basePathDot.posY)) {
                     g.setColor(this.colors[numTable[1]]);
                     g.drawLine(currentPathDot.posX, currentPathDot.posY, basePathDot.posX, basePathDot.posY);
                     // Marked nodes get a highlight line one pixel to the left, and on closed
                     // animated paths a second one to the right.
                     if(currentPathDot.mode == numTable[8]) {
                        g.setColor(this.colors[numTable[3]]);
                        g.drawLine(currentPathDot.posX - numTable[3], currentPathDot.posY, basePathDot.posX - numTable[3], basePathDot.posY);
                        if(this.closed && this.animated) {
                           g.drawLine(currentPathDot.posX + numTable[3], currentPathDot.posY, basePathDot.posX + numTable[3], basePathDot.posY);
                        }
                     }
                  }

                  if(this.closed && this.animated) {
                     // Nodes clipped by the play area count too. Returning here also skips the
                     // flags update below for this frame.
                     this.tick += numTable[3];
                     if(this.tick >= this.lifeCounter) {
                        this.lifeCounter += numTable[5];
                        return;
                     }
                  }
               }
            }

            PointNode basePoint;
            (basePoint = (PointNode)this.points.elementAt(i)).flags += numTable[3];
            if(basePoint.flags >= numTable[15]) {
               basePoint.flags = (byte)numTable[1];
            }
         }

      }
   }

   private static void initNumTable() {
      if(guard != guard) {
         int copy = guard;
      }

      String source = encodedTable;
      int[] values = new int[source.length() / 4];

      for(int i = 0; i < values.length; ++i) {
         // Characters pack big-endian: codes 0,0,1,2 give 0x0102 = 258. Leftover characters past a
         // multiple of four are ignored.
         values[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

      numTable = values;
   }

   private static void initEncodedTable() {
      if(guard != guard) {
         int copy = guard;
      }

      encodedTable = decodeText(new byte[]{});
   }

   @Override
   public final void update() {
      if(guard != guard) {
         int copy = guard;
      }

      if(this.head == null) {
         Effect.idleEffects.addElement(this);
      } else {
         try {
            // Rebuilds happen only on frames where frameCounter modulo numTable[0] equals
            // numTable[3].
            if(GameScreen.frameCounter % numTable[0] == numTable[3]) {
               // Resetting every mode to numTable[8] lets the open-path random pick in
               // buildSegments see all points as unreached again.
               this.head.alpha = (byte)numTable[8];
               short idx = (short)numTable[8];
               this.head.mode = idx;

               for(int i = numTable[1]; i < this.points.size(); ++i) {
                  PointNode point;
                  idx = (short)numTable[8];
                  (point = (PointNode)this.points.elementAt(i)).mode = idx;
                  point.alpha = (byte)numTable[8];
               }

               // Closed animated paths with more than numTable[3] points advance the head at most
               // once per 30 hundredths of a second. The first point becomes the head and leaves
               // the list, so the next walk starts from it.
               if(this.closed && this.animated && this.points.size() > numTable[3] && (System.currentTimeMillis() / 10L) - this.lastTime > 30L) {
                  this.lastTime = System.currentTimeMillis() / 10L;
                  this.head = (PointNode)this.points.elementAt(numTable[1]);
                  this.points.removeElementAt(numTable[1]);
               }

               // Every rebuild redraws the random jitter and branches, which makes the path
               // flicker.
               this.buildSegments(this.points, this.head, this.closed);
               if(this.age > numTable[14]) {
                  this.lifeCounter = numTable[5];
                  Effect.effects.removeElement(this);
               }

               this.age += numTable[3];
            }

         } catch (Exception e) {
            ;
         }
      }
   }

   private static String decodeText(byte[] encodedData) {
      if(guard != guard) {
         int copy = guard;
      }

      // The last two bytes hold a big-endian 16-bit checksum; the rest is payload.
      int dataLength = encodedData.length - 2;
      byte[] workingData = new byte[dataLength];
      byte[] secretKey = new byte[0];

      int result;
      for(result = 0; result < dataLength; ++result) {
         // Each payload byte is XORed with (index × 13) & 255, then XORed with one key byte and
         // reduced by another before being truncated to a byte.
         int firstStep = (encodedData[result] & 255) ^ (result * 13 & 255);
         int secondStep = firstStep ^ (secretKey[(result * 7 + 3) & 15] & 255);
         int thirdStep = secondStep - (secretKey[result & 15] & 255);
         workingData[result] = (byte)(thirdStep & 255);
      }

      result = 0;

      for(int i = 0; i < dataLength; ++i) {
         // The checksum is a rolling hash masked to 16 bits after the addition. Bytes [1,2] give 0
         // × 31 + 1 = 1, then 1 × 31 + 2 = 33.
         result = result * 31 + (workingData[i] & 255) & '\uffff';
      }

      int storedChecksum = (encodedData[dataLength] & 255) << 8;
      storedChecksum |= encodedData[dataLength + 1] & 255;
      // A checksum mismatch or a failed UTF-8 conversion yields an empty string.
      if(result != storedChecksum) {
         return "";
      } else {
         try {
            return new String(workingData, 0, dataLength, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   static {
      // encodedTable must be set before initNumTable reads it, and both must run before any
      // constructor or method uses numTable.
      initEncodedTable();
      initNumTable();
   }
}
