/*
 * Task that moves the actor through a fixed list of waypoints and, at each one, sends the kind of
 * every disabled map entity of one unit type found at the matching cell. When Actor.countUnits
 * rises above highScore it moves to the next waypoint, and after the last one it wraps to the
 * first and advances the stage. index and highScore are static, so all instances share them; run
 * resets highScore but not index.
 */
package game15;

public class PatrolTask extends BaseTask {
	private int[] targetX;
	private int[] targetY;
	private int[] cellX;
	private int[] cellY;
	private static String stopMessage;
	private static int index;
	private static int highScore;
	private static String text;
	private static String numberTable;
	private static int[] codes;
	private static int guard;

	static {
		initStrings();
		initNumbers();
		index = codes[1];
	}

	/**
	 * Builds four parallel arrays of length codes[0] and fills only slots codes[1] and codes[3];
	 * every other slot stays 0. targetX and targetY are where the actor must stand, and cellX and
	 * cellY are the cell searched there.
	 */
	public PatrolTask() {
		int[] xs;
		(xs = new int[codes[0]])[codes[1]] = codes[2];
		xs[codes[3]] = codes[4];
		targetX = xs;
		(xs = new int[codes[0]])[codes[1]] = codes[5];
		xs[codes[3]] = codes[6];
		targetY = xs;
		(xs = new int[codes[0]])[codes[1]] = codes[7];
		xs[codes[3]] = codes[8];
		cellX = xs;
		(xs = new int[codes[0]])[codes[1]] = codes[5];
		xs[codes[3]] = codes[9];
		cellY = xs;
	}

	private static String decodeString(byte[] encoded) {
		if (guard != guard) {
			int i = guard;
		}
		int len = encoded.length - 2;
		byte[] data = new byte[len];
		byte[] key = new byte[] {};

		for (int i = 0; i < len; i++) {
			data[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF)
					^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
		}
		int hash = 0;
		for (int i = 0; i < len; i++) {
			hash = ((hash * 31) + (data[i] & 0xFF)) & 0xFFFF;
		}
		int storedHash = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (hash != storedHash) {
			return "";
		}
		try {
			return new String(data, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public String toString() {
		if (guard != guard) {
			int i = guard;
		}
		return text;
	}

	/**
	 * Finishing takes priority; otherwise a mode other than Level2.expectedMode is handed to
	 * runAction with codes[10].
	 */
	protected void step() {
		if (guard != guard) {
			int i = guard;
		}
		if (isFinished()) {
			finish(codes[3] != 0);
			return;
		}
		if (mode == Level2.expectedMode) {
			// Once the count reaches codes[12], the whole run stops: stopMessage is logged and the
			// current screen is cleared.
			if (Actor.countUnits(codes[11]) >= codes[12]) {
				GameLoop.log(stopMessage);
				GameLoop.currentScreen = null;
				return;
			}
			// Moving and selecting happen on separate steps, so each waypoint takes at least two
			// steps.
			if ((Actor.getInstance().posX != targetX[index])
					|| (Actor.getInstance().posY != targetY[index])) {
				Actor.scrollTo(targetX[index], targetY[index]);
			} else {
				selectTarget();
				// The index advances only when the count grew, so the actor stays and retries
				// selectTarget every step until a new unit appears.
				if (Actor.countUnits(codes[11]) > highScore) {
					highScore = Actor.countUnits(codes[11]);
					index += codes[3];
					// Past the last waypoint, index returns to codes[1] and stage grows by
					// codes[3]. stage wraps to codes[1] once it exceeds codes[13], and setStage
					// then applies it.
					if (index >= targetX.length) {
						index = codes[1];
						stage += codes[3];
						if (stage > codes[13]) {
							stage = codes[1];
						}
						setStage(stage);
					}
				}
			}
		} else {
			runAction(codes[10], codes[14], codes[14], codes[14]);
		}
	}

	/**
	 * Every match is sent, so with several matching entities all their kinds go out and the last
	 * one stays as bonusItem; with none, nothing changes.
	 */
	void selectTarget() {
		if (guard != guard) {
			int i = guard;
		}

		for (int i = codes[1]; i < World.mapEntities.size(); i++) {
			MapEntity mapItem;
			if (((mapItem = (MapEntity) World.mapEntities.elementAt(i)) != null)
					&& (!mapItem.enabled) && (mapItem.style.unitType == codes[11])
					&& (mapItem.targetX == cellX[index])
					&& (mapItem.targetY == cellY[index])) {
				Actor.getInstance().bonusItem = mapItem;
				PacketSender.getInstance().sendShortValue(mapItem.kind);
			}
		}
	}

	private static void initStrings() {
		if (guard != guard) {
			int i = guard;
		}
		stopMessage = decodeString(new byte[] {});
		text = decodeString(new byte[] {});
		numberTable = decodeString(new byte[] {});
	}

	private static void initNumbers() {
		if (guard != guard) {
			int i = guard;
		}
		String str = numberTable;
		codes = new int[str.length() / 4];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = ((str.charAt(4 * i) << 24) | (str.charAt(4 * i + 1) << 16)
					| (str.charAt(4 * i + 2) << 8) | (str.charAt(4 * i + 3)));
		}
	}

	/**
	 * highScore takes the current count, so only units gained after run count as progress.
	 */
	public void run() {
		if (guard != guard) {
			int i = guard;
		}
		super.clearState();
		mode = codes[10];
		stage = codes[1];
		highScore = Actor.countUnits(codes[11]);
	}
}
