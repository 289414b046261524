package game5;

public class Player extends Entity {
	public short kind;
	public InputPanel popup;
	public byte team;
	public Match match;
	private byte mode;
	private static String encodedConstants;
	public short subKind;
	public Player targetPlayer;
	public ObjectList candidates;
	private static int guard;
	private int timer;
	public boolean removed;
	private boolean active;
	public static boolean globalFlag;
	private long lastTick;
	public int points;
	public long timestamp;
	private byte direction;
	public Npc targetNpc;
	public boolean hidden;
	public int rank;
	public static boolean hasTarget;
	private int frameIndex;
	public int posY;
	public int posX = constants[1];
	public Menu menu;
	public int layer;
	public Item targetItem;
	public int state;
	public short animId;
	public int bonus;
	private static int[] constants;
	private static Player instance;
	public boolean isAlive;
	public Structure targetStructure;

	// Unpacks the constant table: every four chars form one big-endian int.
	private static void initConstants() {
		if (guard != guard) {
			int copy = guard;
		}
		String arrData = encodedConstants;
		int size = arrData.length() / 4;
		constants = new int[size];
		for (int n = 0; n < size; n++) {
			constants[n] = arrData.charAt(n * 4) << 24 | arrData.charAt(n * 4 + 1) << 16 | arrData.charAt(n * 4 + 2) << 8
					| arrData.charAt(n * 4 + 3);
		}
	}

	public static Player getInstance() {
		if (guard != guard) {
			int copy = guard;
		}
		if (instance == null) {
			(instance = new Player()).isAlive = constants[3] != 0;
			instance.active = constants[3] != 0;
			instance.lastTick = System.currentTimeMillis();
		}
		return instance;
	}

	public final void drawAnimation(DrawContext g, int x, int y, int frame) {
		if (guard != guard) {
			int copy = guard;
		}
		AnimData anim;
		if ((anim = getAnimation(animId, constants[0] != 0)) != null) {
			// Advance to the next frame every few ticks
			if (MainCanvas.frameCount % constants[18] == 0) {
				int count;
				if ((count = anim.bufImgs.size() / constants[42]) == 0) {
					count = constants[3];
				}
				frameIndex = (byte) ((frameIndex + constants[3]) % count);
			}
			anim.drawLower(g, x, y, frameOffset(frame), constants[0]);
			anim.drawUpper(g, x, y, frameOffset(frame), constants[0]);
		}
	}

	// Collects every visible target on screen and selects the one after the current target.
	public final void selectNextTarget() {
		if (guard != guard) {
			int copy = guard;
		}
		if (targetPlayer != null && targetPlayer.removed) {
			targetPlayer = null;
		}
		if (getInstance().menu == null && getInstance().popup == null) {
			candidates.removeAllElements();
			int selected = constants[0];
			int left = GameScreen.camX + constants[17];
			int right = GameScreen.camX + MainCanvas.viewWidth - constants[17];
			int top = GameScreen.camY + constants[17];
			int bottom = GameScreen.camY + GameScreen.viewHeight;
			if (Rules.gameType != constants[15] && Rules.mapType != constants[308]) {
				for (int n = constants[0]; n < GameScreen.items.size(); n++) {
					Item item = (Item) GameScreen.items.elementAt(n);
					if (left <= item.x && item.x <= right && top <= item.y && item.y <= bottom) {
						candidates.addElement(item);
						if (targetItem != null && item.equals(targetItem)) {
							selected = candidates.size();
						}
					}
				}
				for (int n = constants[0]; n < GameScreen.structures.size(); n++) {
					Structure structure;
					if (((structure = (Structure) GameScreen.structures.elementAt(n)).kind != constants[228] || getInstance().team != constants[4])
							&& (structure.kind != constants[310] || getInstance().team != constants[2])
							&& (structure.kind != constants[78] || getInstance().team != constants[4])
							&& (structure.kind != constants[309] || getInstance().team != constants[4])
							&& (structure.kind != constants[79] || getInstance().team != constants[2])
							&& (structure.kind != constants[311] || getInstance().team != constants[2])
							&& (structure.kind != constants[312] || getInstance().team != constants[4])
							&& (structure.kind != constants[313] || getInstance().team != constants[2])
							&& (structure.kind != constants[314] || getInstance().team != constants[18])
							&& (structure.kind != constants[315] || structure.status != constants[20] || structure.isVisible()) && structure.status != constants[3]
							&& structure.status != 0 && left <= structure.x && structure.x <= right && top <= structure.y && structure.y <= bottom) {
						candidates.addElement(structure);
						if (targetStructure != null && structure.equals(targetStructure)) {
							selected = candidates.size();
						}
					}
				}
				for (int n = constants[0]; n < GameScreen.npcs.size(); n++) {
					Player other;
					if ((other = (Npc) GameScreen.npcs.elementAt(n)).state != constants[52] && left <= other.posX && other.posX <= right
							&& top <= other.posY && other.posY <= bottom) {
						candidates.addElement(other);
						if (targetNpc != null && other.equals(targetNpc)) {
							selected = candidates.size();
						}
					}
				}
				for (int n = constants[0]; n < GameScreen.players.size(); n++) {
					Player other;
					if (!(other = (Player) GameScreen.players.elementAt(n)).removed && other.state != constants[52] && !other.hidden && left <= other.posX
							&& other.posX <= right && top <= other.posY && other.posY <= bottom) {
						candidates.addElement(other);
						if (targetPlayer != null && other.equals(targetPlayer)) {
							selected = candidates.size();
						}
					}
				}
				if (candidates.size() <= 0) {
					targetStructure = null;
					clearTarget();
					targetPlayer = null;
					targetItem = null;
					hasTarget = constants[0] != 0;
					return;
				}
				if (selected >= candidates.size()) {
					selected = constants[0];
				}
				if (candidates.elementAt(selected) instanceof Structure) {
					targetStructure = (Structure) candidates.elementAt(selected);
					clearTarget();
					targetPlayer = null;
					targetItem = null;
					hasTarget = constants[3] != 0;
					return;
				}
				if (candidates.elementAt(selected) instanceof Npc) {
					targetStructure = null;
					clearTarget();
					targetNpc = (Npc) candidates.elementAt(selected);
					targetPlayer = null;
					targetItem = null;
					hasTarget = constants[3] != 0;
					return;
				}
				if (candidates.elementAt(selected) instanceof Player) {
					targetStructure = null;
					clearTarget();
					targetPlayer = (Player) candidates.elementAt(selected);
					targetItem = null;
					hasTarget = constants[3] != 0;
					return;
				}
				if (candidates.elementAt(selected) instanceof Item) {
					targetStructure = null;
					clearTarget();
					targetPlayer = null;
					targetItem = (Item) candidates.elementAt(selected);
					hasTarget = constants[3] != 0;
					return;
				}
			} else {
				if (Rules.mapType != constants[78] && Rules.mapType != constants[317]) {
					for (int n = constants[0]; n < GameScreen.players.size(); n++) {
						Player other;
						if (!(other = (Player) GameScreen.players.elementAt(n)).removed && other.state != constants[52] && !other.hidden && left <= other.posX
								&& other.posX <= right && top <= other.posY && other.posY <= bottom) {
							if (Rules.mapType != constants[308]) {
								if (other.team != getInstance().team && other.state != constants[31] && other.state != constants[2]) {
									candidates.addElement(other);
									if (targetPlayer != null && other.equals(targetPlayer)) {
										selected = candidates.size();
									}
								}
							} else if (instance.team == 0) {
								candidates.addElement(other);
								if (targetPlayer != null && other.equals(targetPlayer)) {
									selected = candidates.size();
								}
							} else if (instance.match.type == constants[18]) {
								if (instance.team == other.team) {
									if (other.state == constants[31] || other.state == constants[2]) {
										candidates.addElement(other);
										if (targetPlayer != null && other.equals(targetPlayer)) {
											selected = candidates.size();
										}
									}
								} else if ((instance.team != constants[4] || other.team == constants[2] || other.team == constants[18]
										|| other.team == constants[19]) && (instance.team != constants[2] || other.team == constants[4]
										|| other.team == constants[18] || other.team == constants[19]) && (instance.team != constants[18]
										|| other.team == constants[4] || other.team == constants[2] || other.team == constants[19])
										&& (instance.team != constants[19] || other.team == constants[4] || other.team == constants[2]
										|| other.team == constants[18]) && other.state != constants[31] && other.state != constants[2]) {
									candidates.addElement(other);
									if (targetPlayer != null && other.equals(targetPlayer)) {
										selected = candidates.size();
									}
								}
							} else if ((instance.team != constants[4] || other.team == constants[2] || other.team == constants[18]
									|| other.team == constants[19]) && (instance.team != constants[2] || other.team == constants[4]
									|| other.team == constants[18] || other.team == constants[19]) && (instance.team != constants[18]
									|| other.team == constants[4] || other.team == constants[2] || other.team == constants[19]) && (instance.team
									!= constants[19] || other.team == constants[4] || other.team == constants[2]
									|| other.team == constants[18]) && other.state != constants[31] && other.state != constants[2]) {
								candidates.addElement(other);
								if (targetPlayer != null && other.equals(targetPlayer)) {
									selected = candidates.size();
								}
							}
						}
					}
				} else {
					for (int n = constants[0]; n < GameScreen.players.size(); n++) {
						Player other;
						if (!(other = (Player) GameScreen.players.elementAt(n)).removed && other.state != constants[52] && !other.hidden && left <= other.posX
								&& other.posX <= right && top <= other.posY && other.posY <= bottom) {
							candidates.addElement(other);
							if (targetPlayer != null && other.equals(targetPlayer)) {
								selected = candidates.size();
							}
						}
					}
				}
				for (int n = constants[0]; n < GameScreen.items.size(); n++) {
					Item item = (Item) GameScreen.items.elementAt(n);
					if (left <= item.x && item.x <= right && top <= item.y && item.y <= bottom) {
						candidates.addElement(item);
						if (targetItem != null && item.equals(targetItem)) {
							selected = candidates.size();
						}
					}
				}
				for (int n = constants[0]; n < GameScreen.structures.size(); n++) {
					Structure structure;
					if (((structure = (Structure) GameScreen.structures.elementAt(n)).kind != constants[228] || getInstance().team != constants[4])
							&& (structure.kind != constants[78] || getInstance().team != constants[4])
							&& (structure.kind != constants[309] || getInstance().team != constants[4])
							&& (structure.kind != constants[310] || getInstance().team != constants[2])
							&& (structure.kind != constants[79] || getInstance().team != constants[2])
							&& (structure.kind != constants[311] || getInstance().team != constants[2])
							&& (structure.kind != constants[312] || getInstance().team != constants[4])
							&& (structure.kind != constants[313] || getInstance().team != constants[2])
							&& (structure.kind != constants[314] || getInstance().team != constants[18])
							&& (structure.kind != constants[315] || structure.status != constants[20] || structure.isVisible()) && structure.status != constants[3]
							&& structure.status != 0 && left <= structure.x && structure.x <= right && top <= structure.y && structure.y <= bottom) {
						candidates.addElement(structure);
						if (targetStructure != null && structure.equals(targetStructure)) {
							selected = candidates.size();
						}
					}
				}
				for (int n = constants[0]; n < GameScreen.npcs.size(); n++) {
					Player other;
					if ((other = (Npc) GameScreen.npcs.elementAt(n)).state != constants[52] && left <= other.posX && other.posX <= right
							&& top <= other.posY && other.posY <= bottom) {
						candidates.addElement(other);
						if (targetNpc != null && other.equals(targetNpc)) {
							selected = candidates.size();
						}
					}
				}
				if (candidates.size() <= 0) {
					targetStructure = null;
					clearTarget();
					targetPlayer = null;
					targetItem = null;
					hasTarget = constants[0] != 0;
					return;
				}
				if (selected >= candidates.size()) {
					selected = constants[0];
				}
				if (candidates.elementAt(selected) instanceof Player) {
					targetStructure = null;
					clearTarget();
					targetPlayer = (Player) candidates.elementAt(selected);
					targetItem = null;
					hasTarget = constants[3] != 0;
					return;
				}
				if (candidates.elementAt(selected) instanceof Npc) {
					targetStructure = null;
					clearTarget();
					targetNpc = (Npc) candidates.elementAt(selected);
					targetPlayer = null;
					targetItem = null;
					hasTarget = constants[3] != 0;
					return;
				}
				if (candidates.elementAt(selected) instanceof Structure) {
					targetStructure = (Structure) candidates.elementAt(selected);
					clearTarget();
					targetPlayer = null;
					targetItem = null;
					hasTarget = constants[3] != 0;
					return;
				}
				if (candidates.elementAt(selected) instanceof Item) {
					targetStructure = null;
					clearTarget();
					targetPlayer = null;
					targetItem = (Item) candidates.elementAt(selected);
					hasTarget = constants[3] != 0;
					return;
				}
			}
		}
	}

	private int frameOffset(int frame) {
		if (guard != guard) {
			int copy = guard;
		}
		return frame + frameIndex * constants[42];
	}
}
