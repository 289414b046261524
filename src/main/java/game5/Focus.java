/*
 * Shows a rounded text box above a Unit that follows the unit, slides by shrinking offsetY and
 * counts down a lifetime. create wraps the text, puts the box in Effects.active and stores it in
 * the unit's weaponStats; update removes any box that is no longer the one in weaponStats.
 * showPaged splits text on newlines; with more than one piece it keeps the box in the static
 * current with a Button whose command, handled by handleCommand, replaces the box with one for the
 * next page. The numbers table is filled in the static block before any instance exists, because
 * the field initializers read it.
 */
package game5;

public final class Focus
extends Effects
implements ActionListener {
    public Button anim;
    /**
     * Default box width, narrowed or replaced in create before the text is wrapped to it.
     */
    private int width = Focus.numbers[0];
    private String[] lines;
    private int offsetY;
    private int baseX;
    private String[] pages;
    private int pageIndex;
    /**
     * The box of the paged message in progress; handleCommand reads and advances it, not this.
     */
    public static Focus current = null;
    private static int[] numbers;
    private static String numberText;
    private boolean enabled = Focus.numbers[1] != 0;
    private int yOffset;
    private Unit owner;
    private int lifetime;
    private int baseY;
    private static int guard = 0;

    static {
        Focus.initStrings();
        Focus.initNumbers();
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decode(byte[] arrby) {
        if (guard == guard + 1) {
            guard = guard;
            return null;
        }
        // The last two input bytes hold the checksum, so the input needs at least two bytes; a
        // shorter array makes the allocation below throw.
        int n = arrby.length - 2;
        byte[] arrby2 = new byte[n];
        byte[] arrby3 = new byte[]{};
        for (int i = 0; i < n; ++i) {
            arrby2[i] = (byte)((arrby[i] & 255 ^ (i * 13) & 255 ^ arrby3[i * 7 + 3 & 15] & 255) - (arrby3[i & 15] & 255) & 255);
        }
        int n2 = 0;
        // Rolling hash kept to 16 bits: for decoded bytes 1 and 2 it is 1, then 1*31+2 = 33, which
        // must match the stored bytes 0x00 0x21 read big-endian.
        for (int i = 0; i < n; ++i) {
            n2 = (n2 * 31 + (arrby2[i] & 255) & 65535);
        }
        if (n2 != (((arrby[n] & 255) << 8) | (arrby[n + 1] & 255))) {
            return "";
        }
        try {
            return new String(arrby2, 0, n, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    /**
     * Builds a box for string2 that lives for n update ticks, placed at the unit's current
     * position.
     */
    public static Focus create(String string2, int n, Unit unit) {
        if (guard == guard + 1) {
            guard = guard;
            return null;
        }
        Focus focus = new Focus();
        // Short texts get a different width, and a screen width equal to numbers[7] then overrides
        // both choices.
        if (string2.length() < numbers[5]) {
            focus.width = numbers[6];
        }
        if (MainCanvas.screenWidth == numbers[7]) {
            focus.width = numbers[7];
        }
        focus.lines = BitmapFont.digitFont.wrapLines(string2, focus.width - numbers[5]);
        focus.owner = unit;
        focus.lifetime = n;
        focus.baseX = unit.posX;
        focus.baseY = unit.posY;
        // Storing the new box on the unit makes any earlier box of that unit remove itself on its
        // next update, because it no longer matches weaponStats.
        unit.weaponStats = focus;
        focus.offsetY = numbers[8];
        Effects.active.addElement(focus);
        return focus;
    }

    @Override
    public final void handleCommand(int n, Object object) {
        if (guard == guard + 1) {
            guard = guard;
            return;
        }
        // Only the page-advance command of the Button made in showPaged is handled. Past the last
        // page, clearing weaponStats makes the shown box remove itself on its next update.
        if (n == numbers[4]) {
            int n2 = current.pageIndex;
            ++n2;
            if (n2 >= current.pages.length) {
                current.owner.weaponStats = null;
                current = null;
                return;
            }
            // create points the owner at the new box, so the old page's box drops out on its next
            // update. The page list and button carry over to it.
            Focus focus = Focus.create(current.pages[n2], current.lifetime, current.owner);
            focus.pageIndex = n2;
            focus.pages = current.pages;
            focus.anim = current.anim;
            current = focus;
        }
    }

    @Override
    public final void update() {
        if (guard == guard + 1) {
            guard = guard;
            return;
        }
        // Tracks the owner so the box moves with it and sits above its height.
        if (this.owner != null) {
            this.baseX = this.owner.posX;
            this.baseY = this.owner.posY;
            this.yOffset = this.owner.height + numbers[5];
        }
        if (this.lifetime > 0) {
            this.lifetime -= numbers[2];
        }
        // offsetY shrinks each tick until it reaches numbers[2], which moves the drawn box upward.
        if (this.offsetY > numbers[2]) {
            this.offsetY -= numbers[2];
        }
        // Removed from both effect lists when the owner shows another box or none, or when the
        // lifetime is exactly zero.
        if (this.owner != null && this.owner.weaponStats != null && this.owner.weaponStats != this || this.owner != null && this.owner.weaponStats == null || this.lifetime == 0) {
            Effects.spare.removeElement(this);
            Effects.active.removeElement(this);
        }
    }

    private static void initStrings() {
        if (guard == guard + 1) {
            guard = guard;
            return;
        }
        numberText = Focus.decode(new byte[]{});
    }

    // Unpacks four chars per entry into the numbers table.
    private static void initNumbers() {
        if (guard == guard + 1) {
            guard = guard;
            return;
        }
        String string2 = numberText;
        // Each entry takes four chars, high char first. The chars 0, 0, 1, 2 give 1<<8 | 2 = 258,
        // and any chars left over after the last full group of four are ignored.
        int n = string2.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; ++i) {
            Focus.numbers[i] = string2.charAt(i * 4) << 24 | string2.charAt(i * 4 + 1) << 16 | string2.charAt(i * 4 + 2) << 8 | string2.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void draw(ScaledGraphics scaledGraphics) {
        if (guard == guard + 1) {
            guard = guard;
            return;
        }
        // Every y value starts from baseY, moved up by yOffset and by the line count times
        // numbers[12], and down by offsetY. This makes the box grow upward as lines are added.
        int n = this.baseX;
        int n2 = this.baseY;
        scaledGraphics.setColor(numbers[9]);
        // The fill and the outline use slightly different widths and heights.
        scaledGraphics.fillRoundRect(n - this.width / numbers[10] - numbers[2], n2 - this.yOffset - numbers[11] + this.offsetY - this.lines.length * numbers[12] - numbers[5], this.width + numbers[10], (this.lines.length + numbers[2]) * numbers[12] + numbers[2], numbers[12], numbers[12]);
        scaledGraphics.setColor(numbers[1]);
        scaledGraphics.drawRoundRect(n - this.width / numbers[10] - numbers[2], n2 - this.yOffset - numbers[11] + this.offsetY - this.lines.length * numbers[12] - numbers[5], this.width + numbers[2], (this.lines.length + numbers[2]) * numbers[12], numbers[12], numbers[12]);
        SpriteSheet2.draw(scaledGraphics, numbers[13], n - numbers[14], n2 - this.yOffset - numbers[11] + this.offsetY + numbers[10], numbers[1], numbers[15]);
        for (int i = numbers[1]; i < this.lines.length; ++i) {
            BitmapFont.smallFont.drawString(scaledGraphics, this.lines[i], n, n2 - this.yOffset - numbers[11] + this.offsetY + i * numbers[12] - this.lines.length * numbers[12] - numbers[16], numbers[10]);
        }
    }

    /**
     * A single piece gets a plain box with no paging. Otherwise the first piece is shown with an
     * OK button wired to handleCommand.
     */
    public static void showPaged(String string2, int n, Unit unit) {
        if (guard == guard + 1) {
            guard = guard;
            return;
        }
        String[] stringArray;
        if ((stringArray = TrigTables.splitString(string2, "\n", numbers[1])).length == numbers[2]) {
            Focus.create(stringArray[numbers[1]], numbers[3], unit);
            return;
        }
        Focus.current = Focus.create(stringArray[numbers[1]], numbers[3], unit);
        Focus.current.pageIndex = numbers[1];
        Focus.current.pages = stringArray;
        Focus.current.anim = new Button(StringTable.okLabel, Focus.current, numbers[4], null);
    }
}
