package game9;

import java.util.Random;

/**
 * Game screen with a bottom action bar holding three action slots.
 * Supports touch and keyboard input routing to the active action slots.
 */
public class GameScreen4 {
    /** Menu font height plus a fixed offset. */
    public static int originX;
    /** Width of each action cell on the bottom bar. */
    public static int cellWidth;
    /** Height of each action cell on the bottom bar. */
    public static int cellHeight;
    /** Bar slot that was touched last. */
    public static int lastState;
    public static int minValue;
    /** Action cell in the middle of the bar. */
    public MenuEntry leftActor;
    /** Action cell at the right edge of the bar. */
    public MenuEntry rightActor;
    /** Action cell at the left edge of the bar. */
    public MenuEntry centerActor;

    /**
     * Returns whether the given action cell is currently pressed.
     * @param cell The cell to check.
     * @return True if the cell is pressed.
     */
    public static boolean canSelect(MenuEntry cell) {
		if (cell == null) return constants[4] != 0;
		
		if(cell.posX == 0 || cell.posY == 0)
		{
	        if (MainCanvas.activeMenu != null)
	        {
	            // Command in the middle of the bar
	            if (MainCanvas.activeMenu.primary != null && MainCanvas.isPointerInRect(
	                (MainCanvas.screenWidth - cellWidth) >> constants[0],
	                MainCanvas.screenHeight - cellHeight - constants[3],
	                cellWidth,
	                cellHeight + constants[8]))
	            {
	                lastState = constants[0];
	                if (cell == MainCanvas.activeMenu.primary &&
					MainCanvas.pointerMoved &&
	                    MainCanvas.pointerHeld) return constants[0] != 0;
				}
	            // Command at the left edge of the bar
	            if (MainCanvas.activeMenu.secondary != null && MainCanvas.isPointerInRect(
	                constants[4],
	                MainCanvas.screenHeight - cellHeight - constants[3],
	                cellWidth,
	                cellHeight + constants[8]))
	            {
	                lastState = constants[4];
					if (cell == MainCanvas.activeMenu.secondary &&
					MainCanvas.pointerMoved &&
	                    MainCanvas.pointerHeld) return constants[0] != 0;
	            }
	            // Command at the right edge of the bar
	            if (((BaseScreen)MainCanvas.activeMenu).tertiary != null && MainCanvas.isPointerInRect(
	                MainCanvas.screenWidth - cellWidth,
	                MainCanvas.screenHeight - cellHeight - constants[3],
	                cellWidth,
	                cellHeight + constants[8]))
	            {
	                lastState = constants[9];
					if ((cell == ((BaseScreen)MainCanvas.activeMenu).tertiary || cell == CommandSet.getInstance().rightCommand) &&
					 MainCanvas.pointerMoved &&
	                    MainCanvas.pointerHeld) return constants[0] != 0;
	            }
	            
	        } else
	        {
	            // Action at the left edge of the bar
	            if (cell == MainCanvas.currentScreen.centerActor &&
	                MainCanvas.isPointerInRect(
	                    constants[4],
	                    MainCanvas.screenHeight - cellHeight - constants[3],
	                    cellWidth,
	                    cellHeight + constants[8]))
	            {
	                lastState = constants[4];
					if (MainCanvas.pointerMoved &&
	                    MainCanvas.pointerHeld) return constants[0] != 0;
	            }
	            // Action at the right edge of the bar
	            if (cell == ((GameScreen4)MainCanvas.currentScreen).rightActor &&
	                MainCanvas.isPointerInRect(
	                    MainCanvas.screenWidth - cellWidth,
	                    MainCanvas.screenHeight - cellHeight - constants[3],
	                    cellWidth,
	                    cellHeight + constants[8]))
	            {
	                lastState = constants[9];
					if (MainCanvas.pointerMoved &&
	                    MainCanvas.pointerHeld) return constants[0] != 0;
	            }
	            // Action in the middle of the bar
	            if ((cell == ((GameScreen4)MainCanvas.currentScreen).leftActor || Dialog.current != null) &&
	                MainCanvas.isPointerInRect(
	                    (MainCanvas.screenWidth - cellWidth) >> constants[0],
	                    MainCanvas.screenHeight - cellHeight - constants[3],
	                    cellWidth,
	                    cellHeight + constants[8]))
	            {
	                lastState = constants[0];
					if (MainCanvas.pointerMoved &&
	                    MainCanvas.pointerHeld) return constants[0] != 0;
	            }
	        }
		}
		else
		{
			return cell.hitTest();
		}
        return constants[4] != 0;
    }

    private static String textPrefix1;
	private static String textPrefix2;
	private static String textPrefix3;
	private static String encodedConstants;
    
    /** Constants cache */
	private static int[] constants;

	/** Decode the constants table. */
	private static void initConstants() {
        String d = encodedConstants;
        int count = d.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++)
            constants[i] = (d.charAt(i * 4) << 24) | (d.charAt(i * 4 + 1) << 16) | (d.charAt(i * 4 + 2) << 8) | d.charAt(i * 4 + 3);
    }
	
    /**
     * Default constructor for GameScreen4.
     */
    public GameScreen4() {
    }

    /**
     * Action to execute on entering this screen.
     */
    public void onEnter() {
        // Override in subclasses for enter behavior.
        return;
    }

    /**
     * Activation of screen.
     */
    public void activate() {
        // Clear input
        MainCanvas.clearMarks();
        MainCanvas.clearKeyStates();

        // Leave the previous screen
        if (MainCanvas.currentScreen != null) MainCanvas.currentScreen.onExit();

        // Set new screen
        MainCanvas.currentScreen = this;

        AppCanvas.current.setFullScreenMode(constants[0] != 0);
    }

    /**
     * Action to execute on exiting this screen.
     */
    public void onExit() {
        // Override in subclasses for exit behavior.
    }

    /**
     * Paints bottom action slots and the info text.
     *
     * @param sg Graphics wrapper for scaled rendering
     */
    public void paint(ScaledGraphics sg) {
		// Reset translation and clip to the screen
        sg.translate(-sg.translateX(), -sg.translateY());
		sg.setClip(constants[4], constants[4],
		MainCanvas.screenWidth, MainCanvas.screenHeight + constants[0]);

		// Draw divider
		PanelRenderer.drawDivider(sg);

        // Draw the action slots
        if (Dialog.current != null)
        {
            PanelRenderer.drawItemSlots(sg, null, Dialog.current.command, null);
        }
        else if (CommandSet.getInstance().active)
		{
			PanelRenderer.drawItemSlots(sg, CommandSet.getInstance().centerCommand,
            CommandSet.getInstance().leftCommand, CommandSet.getInstance().rightCommand);
		}
		else if(MainCanvas.activeMenu == null && !MainCanvas.listMenu.noTiles)
		{
			PanelRenderer.drawItemSlots(sg, centerActor,
            leftActor, rightActor);
		}
		
        // Display info text
		if (MainCanvas.currentScreen instanceof Game)
		{
            BitmapFont.smallFont.drawString( sg, new StringBuilder(textPrefix1).
            append(GameMap.currentId).
            toString(),
            GameMap.infoX + constants[3],
            GameMap.infoY + constants[3],
	        constants[4], BitmapFont.textStyle);
	        
	        BitmapFont.smallFont.drawString( sg, new StringBuilder(textPrefix2).
	        append(GameMap.profileId).
	        toString(),
	        GameMap.infoX + constants[3],
	        GameMap.infoY + constants[10],
	        constants[4], BitmapFont.textStyle);
	        
	        BitmapFont.smallFont.drawString( sg, new StringBuilder(textPrefix3).
	        append(Creature.getInstance().posX).
	        append("/").
	        append(Creature.getInstance().posY).
	        toString(),
	        GameMap.infoX + constants[3],
	        GameMap.infoY + constants[11],
	        constants[4], BitmapFont.textStyle);
		}
    }

    /**
     * Updates input state for the three action slots, and fires corresponding actions.
     *
     */
    public void handleInput() {
        // Handle middle action
        if (MainCanvas.keyPressedFlags[constants[3]] ||
            canSelect(((GameScreen4)MainCanvas.currentScreen).leftActor)) {

            // Reset input state
            MainCanvas.keyPressedFlags[constants[3]] = constants[4] != 0;
            lastState = constants[5];
            MainCanvas.pointerHeld = constants[4] != 0;

            // Perform action
            if (Dialog.current != null)
            {
                if (Dialog.current.command != null) Dialog.current.command.fireAction();
            }
            else if (CommandSet.getInstance().active)
            {
                if (CommandSet.getInstance().leftCommand != null) CommandSet.getInstance().leftCommand.fireAction();
            }
            else if (leftActor != null) leftActor.fireAction();
        }
        // Handle left edge action
        if (MainCanvas.keyPressedFlags[constants[6]] ||
            canSelect(MainCanvas.currentScreen.centerActor)) {

            // Reset input state
            MainCanvas.keyPressedFlags[constants[6]] = constants[4] != 0;
            lastState = constants[5];
            MainCanvas.pointerHeld = constants[4] != 0;

            // Perform action
            if (CommandSet.getInstance().active)
            {
                if (CommandSet.getInstance().centerCommand != null) CommandSet.getInstance().centerCommand.fireAction();
            }
            else if (centerActor != null) centerActor.fireAction();
        }
        // Handle right edge action
        if (MainCanvas.keyPressedFlags[constants[7]] ||
            canSelect(((GameScreen4)MainCanvas.currentScreen).rightActor)) {

            // Reset input state
            MainCanvas.keyPressedFlags[constants[7]] = constants[4] != 0;
            lastState = constants[5];
            MainCanvas.pointerHeld = constants[4] != 0;

            // Perform action
            if (CommandSet.getInstance().active)
            {
                if (CommandSet.getInstance().rightCommand != null) CommandSet.getInstance().rightCommand.fireAction();
            }
            else if (rightActor != null) rightActor.fireAction();
        }
    }

    private static void initStrings() {
	    textPrefix1 = decodeString(new byte[]{});
	    textPrefix2 = decodeString(new byte[]{});
	    textPrefix3 = decodeString(new byte[]{});
	    encodedConstants = decodeString(new byte[]{});
	}

	/** Handles a key event; does nothing here.
     * @param key The key code.
     */
    public void handleKey(int key) {

    }

    static {
		initStrings();
		initConstants();
		new Random();
		minValue = constants[4];
		originX = BitmapFont.menuFont.getHeight() + constants[12];
		cellWidth = constants[13] * ScaledGraphics.scale;
		cellHeight = constants[14];
		lastState = constants[5];
    }

    public static void updateCellSize() {
        cellHeight = MainCanvas.hasTouch ? constants[1] : constants[2];
    }

    private static String decodeString(byte[] data) {
        // Hard-coded key for string de-obfuscation.
        final byte[] key = {};

        int end = data.length - 2;

        byte[] decoded = new byte[end];

        // De-obfuscate the encoded data.
        for (int i = 0; i < end; i++)
            decoded[i] = (byte) (
                (data[i] ^ i * 13 ^ key[(i * 7 + 3) & 15]) - key[i & 15]);

        // Calculate a simple checksum (16-bit rolling hash).
        int checksum = 0;

        for (int i = 0; i < end; i++) {
            // hash = hash * 31 + byte.
            checksum = ((checksum * 31) + (decoded[i] & 255)) & 0xFFFF;
        }

        // Extract the stored checksum from the encoded data.
        int selector = (data[end] & 255) << 8 | (data[end + 1] & 255);

        // Verify if the calculated hash matches the stored checksum.
        if (checksum != selector)
            return "";
        try {
            // Convert decoded byte array back to a UTF-8 string.
            return new String(decoded, 0, end, "UTF-8");
        } catch (Exception e) {
            // An unsupported encoding yields an empty String.
            return "";
        }
    }

}
