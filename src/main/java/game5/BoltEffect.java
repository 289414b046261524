/*
 * Builds and draws a jagged, branching line effect that runs from an origin to a set of target
 * points. spawn keeps only the points near the origin. build then lays out one vector of Coords
 * per target: a jittered walk from an anchor toward the target, plus short random side branches.
 * Each Coord's kind holds the index of the element it links to in the same vector. draw renders
 * those links, and update periodically rebuilds the layout and eventually drops the effect. Every
 * numeric parameter comes from a table that the static initializer unpacks from a string.
 */
package game5;

public final class BoltEffect extends Effects
{
  
  /**
   * Anchor of the first walk; when null, update moves the effect to the idle list.
   */
  private Coord head;
  private SyncVector points;
  /**
   * One vector per point, filled by build; stays null until build has a non-empty point list, and
   * draw skips drawing while it is null.
   */
  private SyncVector[] segments;
  private boolean ordered;
  private boolean animated;
  /**
   * The first entry colours every link; the second colours the offset highlight lines of marked
   * elements and is overwritten by spawn's color.
   */
  private int[] colors;
  private int age;
  private int phase;
  /**
   * Stored in units of ten milliseconds (currentTimeMillis / 10).
   */
  private long lastTickTime;
  /**
   * Counts the links drawn in the current pass; limit caps it only when ordered and animated, and
   * grows each time the cap is reached, revealing more per pass.
   */
  private int frame;
  private int limit;
  
  public BoltEffect()
  {
    colors = new int[constants[0]];
    colors[constants[1]] = constants[2];
    colors[constants[3]] = constants[4];
    points = new SyncVector();
    lastTickTime = 0;
    ordered = (constants[1] != 0);
    animated = (constants[3] != 0);
    age = constants[1];
    phase = constants[1];
    frame = constants[1];
    limit = constants[5];
  }
  
  public static void spawn(SyncVector pts, Coord orig, boolean ord, int color)
  {
    BoltEffect e = new BoltEffect();
    e.colors[constants[3]] = color;
    // drop points that are too far away from the origin
    for (int i = constants[1]; i < pts.size(); i++)
    {
      Coord point = (Coord)pts.elementAt(i);
      if (point != null) {
        if ((TrigTables.abs(point.x - orig.x) >= constants[6]) || (TrigTables.abs(point.y - orig.y) >= constants[7])) {
          // Decrementing i re-checks the element that slides into slot i after the removal; null
          // entries are kept.
          pts.removeElementAt(i--);
        }
      }
    }
    e.build(pts, orig, ord);
    active.addElement(e);
  }
  
  private void build(SyncVector pts, Coord orig, boolean ord)
  {
    int j = 0;
    if (pts.size() == 0) {
      return;
    }
    // The assignment stores ord in the field as well as testing it; unordered input is swap-sorted
    // by ascending x.
    if (!(ordered = ord)) {
      // sort the points by x
      for (int i = constants[1]; i < pts.size() - constants[3]; i++)
      {
        Coord p1 = (Coord)pts.elementAt(i);
        for (j = i + constants[3]; j < pts.size(); j++)
        {
          Coord p2 = (Coord)pts.elementAt(j);
          if (p1.x > p2.x)
          {
            pts.setElementAt(p1, j);
            pts.setElementAt(p2, i);
            p1 = p2;
          }
        }
      }
    }
    points = pts;
    head = orig;
    segments = new SyncVector[pts.size()];
    for (int i = constants[1]; i < segments.length; i++) {
      segments[i] = new SyncVector();
    }
    orig.kind = ((byte)constants[8]);
    segments[constants[1]].addElement(orig);
    int t = constants[8];
    for (j = constants[1]; j < pts.size(); j++)
    {
      int x1 = orig.x;
      int y1 = orig.y;
      // t starts at the same sentinel given to the origin's kind, so the first ordered walk starts
      // at orig and each later one at the previous target.
      if ((ord) && (t != constants[8]))
      {
        Coord p1 = (Coord)pts.elementAt(t);
        x1 = p1.x;y1 = p1.y;
      }
      if (ord)
      {
        t++;
      }
      else
      {
        // pick a random point that has not been used yet
        int closest = constants[8];
        SyncVector v = pts;
        int c = constants[1];
        for (int s = constants[1]; s < v.size(); s++) {
          if (((Coord)v.elementAt(s)).size == constants[8]) {
            c++;
          }
        }
        if (c != 0)
        {
          int pick = TrigTables.randomBelow(c);
          int cnt = constants[1];
          int pos = constants[1];
          while (pos < v.size())
          {
            Coord p1 = (Coord)v.elementAt(pos);
            if (p1.size == constants[8])
            {
              if (pick == cnt)
              {
                p1.size = ((short)constants[1]);
                closest = pos;
                break;
              }
              cnt++;
            }
            pos++;
          }
        }
        else
        {
          closest = constants[8];
        }
        t = closest;
      }
      // Each new Coord's kind is the previous last index, so the walk forms a chain back to the
      // segment's start.
      int idx = segments[t].size() - constants[3];
      Coord p2 = (Coord)pts.elementAt(t);
      int dx = p2.x - x1;
      // y is negated here and again when converting back, so the angle is taken with y pointing
      // up.
      int dy = -(p2.y - y1);
      
      int base = TrigTables.atan2(dx, dy);
      
      int step = TrigTables.randomBelow(constants[9]) + constants[10];
      // walk towards the target with a jittered angle until it is reached
      for (int l = constants[1]; ; l++)
      {
        int rawAngle = constants[1];
        if (l != 0) {
          rawAngle = base - constants[11] + TrigTables.randomBelow(constants[10]);
        }
        int angle = TrigTables.normalizeAngle(rawAngle);
        dx = step * l * TrigTables.cos(angle) >> constants[10];
        dy = -(step * l * TrigTables.sin(angle)) >> constants[10];
        Coord p = new Coord(x1 + dx, y1 + dy, idx++);
        segments[t].addElement(p);
        if (TrigTables.distance(x1, y1, x1 + dx, y1 + dy) >= TrigTables.distance(x1, y1, p2.x, p2.y) - constants[12]) {
          break;
        }
      }
    }
    int k = 0;
    for (int i = constants[1]; i < segments.length; i++)
    {
      // Captured before the target copy and branches are appended, so branches attach only to walk
      // elements.
      int last = segments[i].size();
      Coord start = (Coord)pts.elementAt(i);
      // Links the target to the last walk element and marks it for highlighting.
      start.kind = ((byte)(segments[i].size() - constants[3]));
      start.size = ((short)constants[8]);
      Coord beg = new Coord(start.x, start.y, start.kind);
      beg.size = ((short)constants[8]);
      segments[i].addElement(beg);
      // add short random branches along the segment
      for (k = constants[3]; k < last; k++)
      {
        Coord p = (Coord)segments[i].elementAt(k);
        int n = TrigTables.randomBelow(constants[0]);
        for (int m = constants[1]; m < n; m++)
        {
          j = constants[13] + TrigTables.randomBelow(constants[13]);
          int len = constants[11] + TrigTables.randomBelow(constants[10]);
          int dx = len * TrigTables.cos(TrigTables.normalizeAngle(j)) >> constants[10];
          int dy = -(len * TrigTables.sin(TrigTables.normalizeAngle(j))) >> constants[10];
          // kind = k links the branch back to its walk element; its size is set so draw gives it
          // no highlight.
          Coord np = new Coord(p.x + dx, p.y + dy, k);
          np.size = ((short)constants[1]);
          segments[i].addElement(np);
        }
      }
    }
  }
  
  @Override
  public final void draw(ScaledGraphics g)
  {
    // Reset every pass, so an animated bolt is redrawn from its first link.
    frame = constants[1];
    phase += constants[3];
    int i;
    if (phase >= constants[15]) {
      phase = constants[1];
    }
    if (segments != null)
    {
      boolean repaint = false;
      for (i = constants[1]; i < segments.length; i++)
      {
        for (int j = constants[1]; j < segments[i].size(); j++)
        {
          Coord point = (Coord)segments[i].elementAt(j);
          // Only elements whose kind indexes an element of the same vector are drawn as links.
          if ((point.kind >= 0) && (point.kind < segments[i].size()))
          {
            Coord child = (Coord)segments[i].elementAt(point.kind);
            if ((MainCanvas.isInsideMap(point.x, point.y)) && (MainCanvas.isInsideMap(child.x, child.y)))
            {
              g.setColor(colors[constants[1]]);
              g.drawLine(point.x, point.y, child.x, child.y);
              if (point.size == constants[8])
              {
                g.setColor(colors[constants[3]]);
                g.drawLine(point.x - constants[3], point.y, child.x - constants[3], child.y);
                if ((ordered) && (animated)) {
                  g.drawLine(point.x + constants[3], point.y, child.x + constants[3], child.y);
                }
              }
            }
            // Counts every linkable element, even when it lies off the map.
            if ((ordered) && (animated))
            {
              frame += constants[3];
              if (frame >= limit)
              {
                limit += constants[5];
                repaint = true;
                // Ends the inner loop; repaint then ends the outer one, leaving the remaining
                // points' flags unchanged.
                break;
              }
            }
          }
        }
        if (repaint) {
          break;
        }
        Coord p = (Coord)points.elementAt(i);
        // Cycles each point's flags like phase, wrapping to the start value.
        p.flags = ((byte)(p.flags + constants[3]));
        if (p.flags >= constants[15]) {
          p.flags = ((byte)constants[1]);
        }
      }
    }
  }
  
  @Override
  public final void update()
  {
    if (head == null)
    {
      idle.addElement(this);
      return;
    }
    // Any exception during a rebuild is swallowed, and the effect stays in the active list.
    try
    {
      // Rebuilds only on frames where the counter modulo the first constant hits one remainder.
      if (MainCanvas.frameCounter % constants[0] != constants[3]) {
        return;
      }
      // Resetting the markers lets the unordered picker treat every point as unused again.
      head.kind = ((byte)constants[8]);
      head.size = ((short)constants[8]);
      for (int i = constants[1]; i < points.size(); i++)
      {
        Coord point = (Coord)points.elementAt(i);
        point.size = ((short)constants[8]);
        point.kind = ((byte)constants[8]);
      }
      // Shifts the head to the first point at most every 300 ms: a shift at 1000 ms stores 100,
      // and the next needs a stored time above 130.
      if ((ordered) && (animated) && (points.size() > constants[3]) && (System.currentTimeMillis() / 10L - lastTickTime > 30L))
      {
        lastTickTime = (System.currentTimeMillis() / 10L);
        head = ((Coord)points.elementAt(constants[1]));
        points.removeElementAt(constants[1]);
      }
      build(points, head, ordered);
      // Once age passes the lifetime constant, the effect leaves the active list.
      if (age > constants[14])
      {
        limit = constants[5];
        active.removeElement(this);
      }
      age += constants[3];
    }
    catch (Exception e) {}
  }
  
  private static int[] constants = null;
  
  // unpacks four chars per int from the decoded constant string
  private static void initConstants()
  {
    int i = 0;
    // Each int is built from four chars, high to low, and leftover chars are ignored: chars 0, 0,
    // 1, 2 give (1 << 8) | 2 = 258.
    constants = new int[packedConstants.length() / 4];
    while (i < packedConstants.length() / 4)
    {
      constants[i] = ((packedConstants.charAt(i * 4) << 24) | (packedConstants.charAt(i * 4 + 1) << 16) | (packedConstants.charAt(i * 4 + 2) << 8) | packedConstants.charAt(i * 4 + 3));i++;
    }
  }
  
  private static String packedConstants = null;
  
  private static void initPackedConstants()
  {
    packedConstants = decodeConstant(new byte[] {});
  }
  
  // decodes the bytes and checks them against the trailing 16-bit checksum
  private static String decodeConstant(byte[] packed)
  {
    int i = 0;
    // The last two bytes hold a big-endian 16-bit checksum of the decoded bytes.
    int len = packed.length - 2;
    byte[] result = new byte[len];
    byte[] key = {};
    while (i < len)
    {
      // Each byte is XORed with i * 13 and a key byte chosen by (i * 7 + 3) & 15, then has the key
      // byte at i & 15 subtracted, all mod 256.
      result[i] = ((byte)((packed[i] & 0xFF ^ i * 13 & 0xFF ^ key[(i * 7 + 3 & 0xF)] & 0xFF) - (key[(i & 0xF)] & 0xFF) & 0xFF));
      i++;
    }
    int chk = 0;
    i = 0;
    while (i < len)
    {
      // Multiply-by-31 hash kept to 16 bits: decoded bytes 1, 2 give 1 * 31 + 2 = 33.
      chk = (chk * 31 + (result[i] & 0xFF) & 0xFFFF);i++;
    }
    int expected = (packed[len] & 0xFF) << 8 | packed[(len + 1)] & 0xFF;
    if (chk != expected) {
      return "";
    }
    try
    {
      return new String(result, 0, len, "UTF-8");
    }
    catch (Exception e) {}
    return "";
  }
  
  static
  {
    // The string must be decoded before it can be unpacked into the table.
    initPackedConstants();
    initConstants();
  }
}
