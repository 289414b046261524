/*
 * Runs a screen with three soft targets (left, down, right) that it can paint as icons and fires
 * when a queued command or a pointer press lands in the matching strip, placed relative to
 * GameState.pointerX and pointerY. Hit tests share static geometry in tileWidth, bottomOffset and
 * hitPart, all derived from intTable2, which the static initializer packs from a decoded string.
 * paint and handleInput both put an open session panel ahead of this screen's own buttons, and for
 * the middle slot a Dialog prompter ahead of both. A screen takes part in input only after enter
 * makes it GameState.currentScreen, since hit tests read that field.
 */
package unnamed;

import java.util.Random;

public class PaintableScreen
{
    private static int opaqueFlag;
    /**
     * Filled by initIntTable2 from encodedLabelA; the layout offsets and boolean results in this
     * class are read from it, so it has to exist before any other static code here runs.
     */
    private static int[] intTable2;
    /**
     * Width of each target strip; intTable2[13] times ScaledGraphics.scale, so computing it forces
     * ScaledGraphics to initialise first.
     */
    public static int tileWidth;
    public static int baseOffset;
    /**
     * Height basis of the strips; set from intTable2[14] at class load and replaced by
     * updateBottomOffset.
     */
    public static int bottomOffset;
    public static int noneFlag;
    /**
     * Records which strip the last hit test landed in (intTable2[0], [4] or [9]); handleInput
     * writes intTable2[5] back.
     */
    public static int hitPart;
    /**
     * Buttons this screen paints and dispatches when no dialog or panel takes over; any of them
     * may be null.
     */
    public Button leftTarget;
    public Button downTarget;
    public Button rightTarget;
    private static String encodedLabelA;
    private static String encodedLabelB;
    private static String encodedLabelC;
    private static String encodedLabelD;

    /**
     * Picks one of two table heights by GameState.forestMode; the result is cached, so call it
     * again after the mode changes.
     */
    public static void updateBottomOffset()
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        bottomOffset = (GameState.forestMode) ? intTable2[1] : intTable2[2];
    }

    /**
     * Returns the intTable2[0] flag only when button owns a strip the pointer is in while
     * GameState.hovered and pressed both hold; otherwise it falls through to the intTable2[4]
     * flag. Each matching strip writes hitPart even without a press, and the checks are not
     * chained with else, so with overlapping strips the last match wins.
     */
    public static boolean isTargetable(Button button)
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        // A null target gets the default result without touching hitPart.
        if(button == null)
            return intTable2[4] != 0;
        // A button with both x and y nonzero answers through its own isPressed; the strip tests
        // below apply only when x or y is zero.
        if(button.x != 0 && button.y != 0)
            return button.isPressed();
        if(GameState.levelView != null)
        {
            // The whole difference (pointerX - tileWidth) is shifted, since subtraction binds
            // tighter than >>: with pointerX 240 and tileWidth 40 the x is 200 >> intTable2[0].
            // All three strips share one y and height built from pointerY, bottomOffset and
            // intTable2[3] and [8].
            if(GameState.levelView.centerButton != null && GameState.inRegion(GameState.pointerX - tileWidth >> intTable2[0], GameState.pointerY - bottomOffset - intTable2[3], tileWidth, bottomOffset + intTable2[8]))
            {
                hitPart = intTable2[0];
                if(button == GameState.levelView.centerButton && GameState.hovered && GameState.pressed)
                    return intTable2[0] != 0;
            }
            // Left strip starts at x = intTable2[4] and is tileWidth wide.
            if(GameState.levelView.leftButton != null && GameState.inRegion(intTable2[4], GameState.pointerY - bottomOffset - intTable2[3], tileWidth, bottomOffset + intTable2[8]))
            {
                hitPart = intTable2[4];
                if(button == GameState.levelView.leftButton && GameState.hovered && GameState.pressed)
                    return intTable2[0] != 0;
            }
            // Right strip ends at pointerX; it also answers for the session panel's fallback
            // button, the one handleInput fires for the right target while a panel is open.
            if(((Widget)GameState.levelView).header != null && GameState.inRegion(GameState.pointerX - tileWidth, GameState.pointerY - bottomOffset - intTable2[3], tileWidth, bottomOffset + intTable2[8]))
            {
                hitPart = intTable2[9];
                if((button == ((Widget)GameState.levelView).header || button == Session.get().panelFallback) && GameState.hovered && GameState.pressed)
                    return intTable2[0] != 0;
            }
        } else
        {
            // Without a level view the strips are matched against the targets of
            // GameState.currentScreen, not this instance.
            if(button == GameState.currentScreen.leftTarget && GameState.inRegion(intTable2[4], GameState.pointerY - bottomOffset - intTable2[3], tileWidth, bottomOffset + intTable2[8]))
            {
                hitPart = intTable2[4];
                if(GameState.hovered && GameState.pressed)
                    return intTable2[0] != 0;
            }
            if(button == ((PaintableScreen)GameState.currentScreen).rightTarget && GameState.inRegion(GameState.pointerX - tileWidth, GameState.pointerY - bottomOffset - intTable2[3], tileWidth, bottomOffset + intTable2[8]))
            {
                hitPart = intTable2[9];
                if(GameState.hovered && GameState.pressed)
                    return intTable2[0] != 0;
            }
            // The centre strip condition also holds for any button while a Dialog prompter is
            // showing.
            if((button == ((PaintableScreen)GameState.currentScreen).downTarget || Dialog.prompter != null) && GameState.inRegion(GameState.pointerX - tileWidth >> intTable2[0], GameState.pointerY - bottomOffset - intTable2[3], tileWidth, bottomOffset + intTable2[8]))
            {
                hitPart = intTable2[0];
                if(GameState.hovered && GameState.pressed)
                    return intTable2[0] != 0;
            }
        }
        // Reached when no strip matched or the pointer was not pressed.
        return intTable2[4] != 0;
    }

    /**
     * Draws in untranslated logical coordinates: translation is undone first, then the clip spans
     * from (intTable2[4], intTable2[4]) to pointerX by pointerY + intTable2[0]. The undo lands
     * exactly on 0 only when the device offset is a multiple of scale.
     */
    public void paint(ScaledGraphics scaledGraphics)
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        scaledGraphics.translate(-scaledGraphics.getTranslateX(), -scaledGraphics.getTranslateY());
        scaledGraphics.setClip(intTable2[4], intTable2[4], GameState.pointerX, GameState.pointerY + intTable2[0]);
        Renderer2.drawBackground(scaledGraphics);
        // Icon precedence: the prompter's single button in the middle slot, else the panel's three
        // buttons, else this screen's own targets, which are skipped while a level view or the
        // active list screen is shown.
        if(Dialog.prompter != null)
        {
            Renderer2.drawItemIcons(scaledGraphics, null, Dialog.prompter.button, null);
        } else
        if(Session.get().inPanel)
        {
            Renderer2.drawItemIcons(scaledGraphics, Session.get().panelButton, Session.get().panelIcon, Session.get().panelFallback);
        } else
        if(GameState.levelView == null && !GameState.listScreen.active)
            Renderer2.drawItemIcons(scaledGraphics, leftTarget, downTarget, rightTarget);
        // Three status lines at fixed offsets below Config7.labelY, each a decoded prefix followed
        // by the player name, the profile id, or the position as posX/posY.
        if(GameState.currentScreen instanceof World)
        {
            Fonts.BodyFont.drawTextWithShadow(scaledGraphics, (new StringBuilder(encodedLabelB)).append(Config7.playerName).toString(), Config7.labelX + intTable2[3], Config7.labelY + intTable2[3], intTable2[4], Fonts.shadowFont);
            Fonts.BodyFont.drawTextWithShadow(scaledGraphics, (new StringBuilder(encodedLabelC)).append(Config7.profileId).toString(), Config7.labelX + intTable2[3], Config7.labelY + intTable2[10], intTable2[4], Fonts.shadowFont);
            Fonts.BodyFont.drawTextWithShadow(scaledGraphics, (new StringBuilder(encodedLabelD)).append(Player.current().posX).append("/").append(Player.current().posY).toString(), Config7.labelX + intTable2[3], Config7.labelY + intTable2[11], intTable2[4], Fonts.shadowFont);
        }
    }

    /**
     * Ignores every event; onShow and onHide are likewise empty here.
     */
    public void onEvent(int event)
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
    }

    /**
     * State and selection are reset first; the old screen's onHide then runs before currentScreen
     * is replaced, so entering the screen that is already current calls its own onHide.
     * Full-screen mode follows the intTable2[0] flag.
     */
    public void enter()
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        GameState.resetState();
        GameState.clearSelection();
        if(GameState.currentScreen != null)
            GameState.currentScreen.onHide();
        GameState.currentScreen = this;
        Screens.mainScreen.setFullScreenMode((intTable2[0] != 0));
    }

    /**
     * Checks down, left and right in turn; each fires when its GameState.commandQueue slot
     * (intTable2[3], [6], [7]) is set or isTargetable reports its target, so one call can dispatch
     * more than one action. Hit tests use the current screen's targets, while the non-panel
     * fallbacks dispatch this instance's fields.
     */
    public void handleInput()
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        if(GameState.commandQueue[intTable2[3]] || isTargetable(((PaintableScreen)GameState.currentScreen).downTarget))
        {
            // Queue slot, hitPart and GameState.pressed are written to fixed table values before
            // the action runs.
            GameState.commandQueue[intTable2[3]] = intTable2[4] != 0;
            hitPart = intTable2[5];
            GameState.pressed = intTable2[4] != 0;
            // Down precedence: the prompter's button, then the panel icon, then downTarget; a null
            // choice at its level fires nothing rather than falling through.
            if(Dialog.prompter != null)
            {
                if(Dialog.prompter.button != null)
                    Dialog.prompter.button.dispatchAction();
            } else
            if(Session.get().inPanel)
            {
                if(Session.get().panelIcon != null)
                    Session.get().panelIcon.dispatchAction();
            } else
            if(downTarget != null)
                downTarget.dispatchAction();
        }
        if(GameState.commandQueue[intTable2[6]] || isTargetable(GameState.currentScreen.leftTarget))
        {
            GameState.commandQueue[intTable2[6]] = intTable2[4] != 0;
            hitPart = intTable2[5];
            GameState.pressed = intTable2[4] != 0;
            // While a panel is open the left action goes to panelButton and leftTarget is not
            // used.
            if(Session.get().inPanel)
            {
                if(Session.get().panelButton != null)
                    Session.get().panelButton.dispatchAction();
            } else
            {
                if(leftTarget != null)
                    leftTarget.dispatchAction();
            }
        }
        if(GameState.commandQueue[intTable2[7]] || isTargetable(((PaintableScreen)GameState.currentScreen).rightTarget))
        {
            GameState.commandQueue[intTable2[7]] = intTable2[4] != 0;
            hitPart = intTable2[5];
            GameState.pressed = intTable2[4] != 0;
            // Right action goes to panelFallback while a panel is open, else to rightTarget.
            if(Session.get().inPanel)
            {
                if(Session.get().panelFallback != null)
                    Session.get().panelFallback.dispatchAction();
            } else
            {
                if(rightTarget != null)
                    rightTarget.dispatchAction();
            }
        }
    }

    public void onShow()
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
    }

    public void onHide()
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
    }

    // Decodes the bytes with the key; the last two bytes hold a checksum of the result.
    private static String decodeString2(byte encodedData[])
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        byte data[];
        byte key[];
        int length;
        // Output is two bytes shorter than the input, since the trailing pair is the checksum; an
        // input under two bytes makes the array size negative and throws.
        data = new byte[(length = encodedData.length - 2)];
        key = new byte[]{
							
							};
            
        for(int i = 0; i < length; i++)
            data[i] = (byte)(((encodedData[i] & 0xff ^ i * 13 & 0xff ^ key[(i * 7 + 3) & 0xf] & 0xff) - (key[i & 0xf] & 0xff)) & 0xff);

        int checksum = 0;
        for(int i = 0; i < length; i++)
            checksum = checksum * 31 + (data[i] & 0xff) & 0xffff;

        // Stored checksum is big-endian, first trailing byte high, second low.
        int checksumBytes = ((encodedData[length] & 0xff) << 8 | encodedData[length + 1] & 0xff);
        // A mismatch yields an empty string instead of an exception, as does a failed UTF-8
        // conversion below.
        if(checksum != checksumBytes)
            return "";
        try {
            return new String(data, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static 
    {
        // initLabels must run before initIntTable2, which packs encodedLabelA; tileWidth reads
        // ScaledGraphics.scale and baseOffset the font's line height, so both classes initialise
        // during this block.
        initLabels();
        initIntTable2();
        new Random();
        noneFlag = intTable2[4];
        baseOffset = Fonts.FontMetrics.getLineHeight() + intTable2[12];
        tileWidth = intTable2[13] * ScaledGraphics.scale;
        bottomOffset = intTable2[14];
        hitPart = intTable2[5];
    }

    // Packs every four chars of the decoded string into one int.
    private static void initIntTable2()
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        String data = encodedLabelA;
        // length / 4 truncates, so up to three trailing chars are ignored. Each char fills one
        // byte only if it is at most 255: chars 0, 0, 1, 44 pack to 300, while a wider char would
        // spill into the next byte up.
        intTable2 = new int[data.length()/4];
        for(int i = 0; i < intTable2.length; i++)
            intTable2[i] = data.charAt(i*4) << 24 | data.charAt(i*4 + 1) << 16 | data.charAt(i*4 + 2) << 8 | data.charAt(i*4 + 3);
    }

    private static void initLabels()
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        // B, C and D are prefixes for the World status lines in paint; A is never drawn and only
        // feeds initIntTable2.
        encodedLabelB = decodeString2(new byte[]{
					});
        encodedLabelC = decodeString2(new byte[]{
					});
        encodedLabelD = decodeString2(new byte[]{
					});
        encodedLabelA = decodeString2(new byte[]{
					});
    }

}
