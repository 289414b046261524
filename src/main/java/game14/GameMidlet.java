package game14;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import lib.Display;
import lib.MIDlet;

public class GameMidlet extends MIDlet {
    @Override
    protected void destroyApp (boolean unconditional) {
    
    }

    @Override
    protected void pauseApp() {
    
    }

    // 初始化全局对象并设置加载界面
    public GameMidlet() {
        DebugLog.redirectStreams();
        GridCanvas.instance = new GridCanvas();
        NetworkClient.getInstance().setListener(ImageDecoder.getInstance());
        GameMidlet.instance = this;
        GameView view = new GameView();
        view.startLoop();
        LoadingIndicator.counter = 0;
        GameView.currentScreen = new LoadingIndicator();
    }

    @Override
    protected void startApp() {
        GameLoop.startWorker();
        Display.getDisplay(this).setCurrent(GridCanvas.instance);
    }

    public static GameMidlet instance;

    public static String[] itemNames;
    public static String[] itemDescriptions;
    public static short[] itemTypes;
    public static byte[] itemLevels;
    public static int[] itemValues;

    public static byte flags = 0;

    public final void exitGame() {
		GameView.running = false;
		System.gc();
		notifyDestroyed();
	}

    /**
     * 打开指定 URL（仅在 URL 不为空时执行），然后退出游戏
     */
    public static void openUrl(String url) {
        if (!url.equals("")) {
            try {
                instance.platformRequest(url);
                instance.notifyDestroyed();
            } catch (Exception e) {}
        }
    }

    public static byte soundVolume = 1;

    public static int storeVersion = 14444;

    public static byte[] extraData;

    public static String pendingUrl = "";

    /**
     * 读取应用包内的文本资源文件
     */
    public static String readResource(String name) {
        InputStream res = "".getClass().getResourceAsStream("/".concat(String.valueOf(name)));
        String content = "";

        try {
            byte[] buf = new byte[res.available()];
            res.read(buf);
            content = new String(buf, "UTF-8");
        } catch (Exception e) {}

        return content;
    }

    // 将全局数组序列化保存到 RMS 存储
    public static void saveItems() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeByte(itemNames.length);
            for (int i = 0; i < itemNames.length; i++) {
                dos.writeUTF(itemNames[i]);
                dos.writeUTF(itemDescriptions[i]);
                dos.writeShort(itemTypes[i]);
                dos.writeByte(itemLevels[i]);
                dos.writeInt(itemValues[i]);
            }
            RMS.saveRecord("NJlink", baos.toByteArray());
            dos.close();
            SaveSlotScreen.restoreSelection();
        } catch (Exception e) {}
    }
}
