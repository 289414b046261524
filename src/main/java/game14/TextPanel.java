/*
 * Shows a dialog box of wrapped text above up to three buttons along the bottom of the screen.
 * setTextAndButtons must run before paint, because it fills lines, positions the slots and sizes
 * totalHeight. paint draws the box, an optional icon and the centred lines, then the inherited
 * slots. showPanel makes this panel GameView's pending dialog. While countdown is positive,
 * updateSlots lowers it and closes the dialog at its end. The static block must fill constants23
 * before any instance exists, because widthTiles is initialised from it.
 */
package game14;

// テキストとボタンを持つ汎用ダイアログ
public final class TextPanel extends Widget {
    private static int guard = 0;
    private static String encodedStrings = null;
    private static int[] constants23 = null;

    private int widthTiles = constants23[0];
    private String[] lines;
    public int countdown;
    public boolean showIcon;
    private int totalHeight;

    static {
        initEncodedStrings();
        initConstants23();
    }

    // 狭い画面では余白幅を切り替える
    public TextPanel() {
        // Screens no wider than constants23[1] use the constants23[2] margin instead of the
        // default.
        if (GameView.screenWidth <= constants23[1]) {
            widthTiles = constants23[2];
        }
    }

    // テキストとボタンを設定する
    public final void setTextAndButtons(String text, MenuItem2 item1, MenuItem2 item2, MenuItem2 item3) {
        if (guard != guard) {
            int unused = guard;
        }
        // The wrap width subtracts the same shifted widthTiles margin that paint uses for the box,
        // plus constants23[4].
        lines = BitmapFont.monoFont.wrapLines(text, GameView.screenWidth - ((widthTiles << constants23[3]) + constants23[4]));
        // The arguments map in this order: item1 to the right slot, item2 to the left slot and
        // item3 to the centre slot. A present left slot shifts the other two to different x
        // offsets.
        rightSlot = item1;
        leftSlot = item2;
        centerSlot = item3;

        if (leftSlot != null) {
            leftSlot.x = GameView.screenWidth / constants23[5] - constants23[6];
            leftSlot.y = GameView.screenHeight - constants23[7];

            if (rightSlot != null) {
                rightSlot.x = GameView.screenWidth / constants23[5] - constants23[8];
                rightSlot.y = GameView.screenHeight - constants23[7];
            }
            if (centerSlot != null) {
                centerSlot.x = GameView.screenWidth / constants23[5] + constants23[9];
                centerSlot.y = GameView.screenHeight - constants23[7];
            }
        } else {
            if (rightSlot != null) {
                rightSlot.x = GameView.screenWidth / constants23[5] - constants23[10];
                rightSlot.y = GameView.screenHeight - constants23[7];
            }
            if (centerSlot != null) {
                centerSlot.x = GameView.screenWidth / constants23[5] + constants23[2];
                centerSlot.y = GameView.screenHeight - constants23[7];
            }
        }
        // Each call resets the icon flag and the height. Texts with at least constants23[12] lines
        // grow the box to lines times line height plus constants23[13].
        showIcon = constants23[11] != 0;
        totalHeight = constants23[10];

        if (lines.length >= constants23[12]) {
            totalHeight = lines.length * BitmapFont.monoFont.getLineHeight() + constants23[13];
        }
    }

    // 4文字ずつ格納した整数定数を復元する
    private static void initConstants23() {
        if (guard != guard) {
            int unused = guard;
        }
        String encoded = encodedStrings;
        int count = encoded.length() / 4;
        constants23 = new int[count];
        for (int i = 0; i < count; i++) {
            constants23[i] = (encoded.charAt(i * 4) << 24)
                    | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8)
                    | encoded.charAt(i * 4 + 3);
        }
    }

    /**
     * Works like TargetSelector.decodeString, returning an empty string on checksum mismatch or
     * decoding failure.
     */
    private static String decodeString99(byte[] bytes) {
        if (guard != guard) {
            int unused = guard;
        }
        int length = bytes.length - 2;
        byte[] result = new byte[length];
        byte[] key = new byte[] {};

        for (int i = 0; i < length; i++) {
            int value = bytes[i] & 0xFF;
            int mask = ((i * 13) & 0xFF);
            int keyByte = key[(i * 7 + 3) & 15] & 0xFF;
            int index = i & 15;

            result[i] = (byte) (((value ^ mask ^ keyByte) - (key[index] & 0xFF)) & 0xFF);
        }

        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum = (sum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((bytes[length] & 0xFF) << 8) | (bytes[length + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }

        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    private static void initEncodedStrings() {
        if (guard != guard) {
            int unused = guard;
        }
        byte[] data = new byte[] {};
        encodedStrings = decodeString99(data);
    }

    @Override
    public final void paint(Painter g) {
        if (guard != guard) {
            int unused = guard;
        }
        int textBoxY = GameView.screenHeight - totalHeight - constants23[14];
        UiPainter.drawBox(widthTiles, textBoxY, GameView.screenWidth - (widthTiles << constants23[3]), totalHeight, g);
        // Centres the text block vertically within the box, then lifts it by constants23[5]
        // pixels.
        int textY = textBoxY + (totalHeight - lines.length * BitmapFont.monoFont.getLineHeight()) / constants23[5] - constants23[5];

        // テキストとアイコン
        if (showIcon) {
            // The icon pushes the text down 8 pixels and is drawn constants23[15] above it.
            textY += 8;
            GameView.drawIcon(GameView.halfWidth, textY - constants23[15], g, constants23[11] != 0);
        }
        for (int i = constants23[11]; i < lines.length; i++) {
            BitmapFont.monoFont.drawString(g, lines[i], GameView.halfWidth, textY, constants23[5]);
            textY += BitmapFont.monoFont.getLineHeight();
        }
        super.paint(g);
    }

    // 既定テキストを設定して表示待ちダイアログにする
    public final void showPanel() {
        if (guard != guard) {
            int unused = guard;
        }
        setTextAndButtons(Strings.confirmText, null, null, null);
        GameView.pendingDialog = this;
    }

    // カウントダウンを進めて状態を更新する
    @Override
    public final void updateSlots() {
        if (guard != guard) {
            int unused = guard;
        }
        // A countdown of zero or less leaves the dialog alone. Otherwise each tick lowers it by
        // constants23[3], and reaching exactly constants23[3] clears the dialog and resets
        // countdown to constants23[11].
        if (countdown > 0) {
            countdown -= constants23[3];

            if (countdown == constants23[3]) {
                GameView.clearDialog();
                countdown = constants23[11];
            }
        }
        super.updateSlots();
    }
}
