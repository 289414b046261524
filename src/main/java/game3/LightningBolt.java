/*
 * Builds, animates and draws a branching lightning effect from a head position to a list of target
 * points. create filters the targets by distance and calls buildBolt, which gives each target its
 * own SyncVector of jagged path points and side sparks, then adds the bolt to Entity.active. On
 * selected animation ticks, update clears the marks on the head and points, may move the head onto
 * the first point, and rebuilds. render draws a line from each stored point to the entry its phase
 * indexes, and it relies on the static constants table being filled first.
 */
package game3;

public final class LightningBolt extends Entity {

	/**
	 * Slot constants[1] holds the main line colour and slot constants[3] the offset-line colour,
	 * which create overwrites with its argument c.
	 */
	private int[] colors;
	/**
	 * These are the target positions; their count and phase fields serve as marks during building,
	 * and render advances their mode.
	 */
	private SyncVector points;
	/**
	 * Has one list per target, indexed in parallel with points; each entry's phase is the index,
	 * in the same list, of the entry it is drawn to.
	 */
	private SyncVector[] branches;
	private Position head;
	private boolean flowing;
	private boolean glowing;
	private int age;
	private int frameLimit;
	private int phase;
	private int frameCounter;
	/**
	 * Stored in hundredths of a second (milliseconds divided by 10) and set at the last head
	 * advance.
	 */
	private long lastTick;

	/**
	 * Each int is packed big-endian from four consecutive chars of encodedStrings.
	 */
	private static int[] constants;
	private static String encodedStrings;
	static {
		// This must run before initConstants, which reads encodedStrings.
		initStrings();
initConstants();
}

	/**
	 * branches and head stay null here, so render returns early and update pools the instance
	 * until buildBolt has run.
	 */
	public LightningBolt() {
colors = new int[constants[0]];
colors[constants[1]] = constants[2];
colors[constants[3]] = constants[4];
points = new SyncVector();
lastTick = 0L;
flowing = constants[1] != 0;
glowing = constants[3] != 0;
age = constants[1];
phase = constants[1];
frameCounter = constants[1];
frameLimit = constants[5];
}

	/**
	 * Spawns a new lightning bolt from the given head.
	 * Points too far from the head are dropped from the list before the bolt is built.
	 */
	public static void create(SyncVector d, Position p, boolean pass, int c) {
LightningBolt x = new LightningBolt();
x.colors[constants[3]] = c;
// j is stepped back after a removal so the element that shifts into slot j is also tested; null
// entries are kept. The filter is a box: a point goes if either axis offset reaches its limit.
for (int j = constants[1]; j < d.size(); j++) {
Position f = (Position) d.elementAt(j);
if (f != null) {

if (Trig.abs(f.x - p.x) >= constants[6] || Trig.abs(f.y - p.y) >= constants[7]) {
d.removeElementAt(j);
j--;
}
}
}

// d is filtered in place and then kept as this bolt's points, so the caller's vector is shared
// with the bolt.
x.buildBolt(d, p, pass);
Entity.active.addElement(x);
}

	/**
	 * Builds a jagged path from the head to each point (in list order when flowing,
	 * otherwise in random order) and adds short side sparks along every path.
	 */
	private void buildBolt(SyncVector d, Position p, boolean pass) {
// For a fresh bolt, head stays null, so the next update returns it to Entity.pool.
if (d.size() == 0) return;
flowing = pass;
if (!pass) {
// Sort the points by x
for (int i = constants[1]; i < d.size() - constants[3]; i++) {
Position t = (Position) d.elementAt(i);
for (int j = i + constants[3]; j < d.size(); j++) {
Position f = (Position) d.elementAt(j);
if (t.x > f.x) {
d.setElementAt(t, j);
d.setElementAt(f, i);
t = f;
}
}
}
}

points = d;
head = p;
branches = new SyncVector[d.size()];
for (int i = constants[1]; i < branches.length; i++) {
branches[i] = new SyncVector();
}

p.phase = (byte) constants[8];
branches[constants[1]].addElement(p);

// In flowing mode, index names the point just connected, so the paths chain head to p0, p0 to p1,
// and so on.
int index = constants[8];
int fails = constants[1];

// Each inner loop ends with fails++, so exactly d.size() paths are built.
while (fails < d.size()) {
int i = constants[1];
int originX = p.x;
int originY = p.y;

if (pass && index != constants[8]) {
Position nextPoint = (Position) d.elementAt(index);
originX = nextPoint.x;
originY = nextPoint.y;
}

if (pass) {
    index ++;
} else {
    // Pick a random point that has not been connected yet
    int total = constants[1];
    // Only points whose count still equals constants[8] are candidates; the chosen one is marked
    // with constants[1] so it is not picked again.
    for (int j = constants[1]; j < d.size(); j++) {
        Position curr = (Position) d.elementAt(j);
        if (curr.count == constants[8]) total++;
    }
    
    if (total == 0) {
        index = constants[8];
    } else {
        int r = Trig.random(total);
        int current = constants[1];
        index = constants[8];
        for (int j = constants[1]; j < d.size(); j++) {
            Position curr = (Position) d.elementAt(j);
            if (curr.count == constants[8]) {
                if (r == current) {
                    curr.count = (short) constants[1];
                    index = j;
                    break;
                }
                current++;
            }
        }
    }
}

// Each new point is created with the index of the entry before it, so the path links back to this
// list's current last entry.
int junction = branches[index].size() - constants[3];
Position part3 = (Position) d.elementAt(index);
int x = part3.x - originX;
// Screen y grows downward, so it is negated for atan2 and negated back in offsetY.
int y = -(part3.y - originY);

int angle = Trig.atan2(x, y);
int len = Trig.random(constants[9]) + constants[10];

int currentX = originX;
int currentY = originY;

while (true) {
// Random deviation from the direction to the target
int deviation = constants[1];
// Every step takes a fresh jittered direction from the origin at distance len*i, so step i=0 lands
// on the origin itself.
if (i != 0) {
deviation = angle - constants[11] + Trig.random(constants[10]);
}

// Normalize the angle
int degrees = Trig.normalizeAngle(deviation);

// Offset along the angle
int offsetX = len * i * Trig.cos(degrees) >> constants[10];
int offsetY = -(len * i * Trig.sin(degrees)) >> constants[10];

currentX = originX + offsetX;
currentY = originY + offsetY;

Position branchPoint = new Position(currentX, currentY, junction++);
branches[index].addElement(branchPoint);

// Stop once the path has nearly reached the target
int distFromOrigin = Trig.distance(originX, originY, currentX, currentY);
int distToTarget = Trig.distance(originX, originY, part3.x, part3.y);

// If len were 10, the target 55 away and the margin 5, the step at i=5 (distance about 50) would
// end the path.
if (distFromOrigin >= distToTarget - constants[12]) {
fails++;
break;
}

i++;
}
}
for (int i = constants[1]; i < branches.length; i++) {
int c = branches[i].size();
Position pt = (Position) d.elementAt(i);
// The target's phase is set to the last path index before the exit point is added, so the exit
// point links to the path's end; count returns to the unpicked mark.
pt.phase = (byte) (branches[i].size() - constants[3]);
pt.count = (short) constants[8];
Position exitBranch = new Position(pt.x, pt.y, pt.phase);
exitBranch.count = (short) constants[8];
branches[i].addElement(exitBranch);

// c was taken before the exit point was added, so sparks hang only off path points 1..c-1, never
// off the exit point or other sparks.
for (int j = constants[3]; j < c; j++) {
Position m = (Position) branches[i].elementAt(j);

int limit = Trig.random(constants[0]);
for (int k = constants[1]; k < limit; k++) {
int z = constants[13] + Trig.random(constants[13]);
int radius = constants[11] + Trig.random(constants[10]);
int dist = radius * Trig.cos(Trig.normalizeAngle(z)) >> constants[10];
int dist2 = -(radius * Trig.sin(Trig.normalizeAngle(z))) >> constants[10];

// Each spark links back to its parent m; its count of constants[1] keeps it to the main colour in
// render.
Position tri = new Position(m.x + dist, m.y + dist2, j);
tri.count = (short) constants[1];
branches[i].addElement(tri);
}
}
}
}

	/**
	 * Draws every segment; main segments get a second, offset line in the second colour.
	 * When flowing and glowing, drawing stops after frameLimit segments and the limit grows.
	 */
	@Override
	public final void render(ScaledGraphics g) {
this.frameCounter = constants[1];

phase += constants[3];
if (phase >= constants[15]) {
    phase = constants[1];
}

if (branches == null) return;

for (int j = constants[1]; j < branches.length; j++) {
    for (int q = constants[1]; q < branches[j].size(); q++) {
        Position colBreak = (Position) branches[j].elementAt(q);
        // This skips entries whose phase is not a valid index in the list, such as the head's
        // mark.
        if (colBreak.phase >= 0 && colBreak.phase < branches[j].size()) {
            Position targetPoint = (Position) branches[j].elementAt(colBreak.phase);
            
            if (GameScreen.isInsideArea(colBreak.x, colBreak.y) && GameScreen.isInsideArea(targetPoint.x, targetPoint.y)) {
                g.setColor(colors[constants[1]]);
                g.drawLine(colBreak.x, colBreak.y, targetPoint.x, targetPoint.y);
                
                // Only entries marked with constants[8], such as the head and exit points, get the
                // extra offset lines.
                if (colBreak.count == constants[8]) {
                    g.setColor(colors[constants[3]]);
                    g.drawLine(
                        colBreak.x - constants[3], colBreak.y, 
                        targetPoint.x - constants[3], targetPoint.y
                    );
                    
                    if (flowing && glowing) {
                        g.drawLine(
                            colBreak.x + constants[3], colBreak.y, 
                            targetPoint.x + constants[3], targetPoint.y
                        );
                    }
                }
            }
            
            // Every in-range entry counts, even if off screen; at the limit the limit grows and
            // the frame stops, so the bolt grows over frames and the mode steps below are skipped.
            if (flowing && glowing) {
                frameCounter += constants[3];
                if (frameCounter < frameLimit) continue;
                
                frameLimit += constants[5];
                return;
            }
        }
    }

    // Each target's mode advances after its list is drawn and wraps at constants[15]; this relies
    // on points and branches having the same length.
    Position inc = (Position) points.elementAt(j);
    inc.mode += constants[3];
    if (inc.mode >= constants[15]) {
        inc.mode = (byte) constants[1];
    }
}
}

	private static void initConstants() {
String s = encodedStrings;
// Any chars left over beyond a multiple of four are ignored.
int cnt = s.length() / 4;
constants = new int[cnt];
for (int i = 0; i < cnt; i++) {
constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
}
}

	private static void initStrings() {
encodedStrings = decodeString(new byte[]{});
}

	/**
	 * Rebuilds the bolt every few ticks, moves the head along the points when flowing,
	 * and removes the bolt once it is old enough.
	 */
	@Override
	public final void update() {
if (head == null) {
Entity.pool.addElement(this);
return;
}

try {

// A rebuild happens on only one tick out of every constants[0].
if (GameScreen.animTick % constants[0] != constants[3]) {
return;
}

// Resetting the marks lets buildBolt's random pick see every point as unconnected again.
head.phase = (byte) constants[8];
head.count = (short) constants[8];
for (int j = constants[1]; j < points.size(); j++) {
Position tmp = (Position) points.elementAt(j);
tmp.count = (short) constants[8];
tmp.phase = (byte) constants[8];
}

if (flowing && glowing && points.size() > constants[3]) {
// The head advances at most once per 300 ms; it becomes the first point, which is removed, so the
// bolt walks along the list.
if (System.currentTimeMillis() / 10L - lastTick > 30L) {
lastTick = System.currentTimeMillis() / 10L;
head = (Position) points.elementAt(constants[1]);
points.removeElementAt(constants[1]);
}
}

buildBolt(points, head, flowing);

// Removal from active only ends updates and drawing; frameLimit is reset to its starting value.
if (age > constants[14]) {
frameLimit = constants[5];
Entity.active.removeElement(this);
}
age += constants[3];
} catch (Exception e) {
}
}

	/**
	 * The transform is undone on every byte except the last two. Those two hold a big-endian
	 * 16-bit checksum, and a mismatch or a UTF-8 failure returns an empty string.
	 */
	private static String decodeString(byte[] data) {
int len = data.length - 2;
byte[] buf = new byte[len];
byte[] k = new byte[]{};
for (int i = 0; i < len; i++) {
int v = (data[i] & 0xff);
v ^= ((i * 13) & 0xff);
v ^= (k[(i * 7 + 3) & 0xf] & 0xff);
v -= (k[i & 0xf] & 0xff);
buf[i] = (byte) (v & 0xff);
}
int chk = 0;
for (int i = 0; i < len; i++) {
// For example, decoded bytes 1,2 give chk = 1*31+2 = 33.
chk = (chk * 31 + (buf[i] & 0xff)) & 0xffff;
}
if (chk != (((data[len] & 0xff) << 8) | (data[len + 1] & 0xff))) {
return "";
}
try {
return new String(buf, 0, len, "UTF-8");
} catch (Exception e) {
return "";
}
}
}
