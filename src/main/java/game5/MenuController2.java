package game5;

/**
 * The two settings of the bot menu that the item-use workers read (FrameTicker, IntervalWorker):
 * the pause between two uses and how many uses to make. The menu class that edits them in the
 * other copies (game3/MenuController, unnamed/MenuController2) is not in game5; nothing here
 * opens it.
 */
public final class MenuController2 {

    public static long timeLimit = 100L;

    public static int retryCount;

    private MenuController2() {
    }
}
