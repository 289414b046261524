/*
 * Keeps one TimedImage entry per short image id in a PropertyMap keyed by the id's decimal string.
 * getImage returns that entry and fills an empty one from RMS, then at most once per ten-second
 * window from a URL and a network request. putImage fills the same entry when bytes arrive. Both
 * methods swallow every exception.
 */
package game19;

import javax.microedition.lcdui.Image;

public final class ImageCache {

    /** 常量表的来源字符串（类加载时解码） */
    private static final String cacheKey = decodeString(
        new byte[] {
            111, 11, 62, -6, 0, 0,
        }
    );

    /** RMS 记录名前缀 */
    private static final String cachePrefix = decodeString(
        new byte[] {
        }
    );

    /** 远程图片 URL 前缀（用于 GameCanvas.loadImage） */
    private static final String urlPrefix = decodeString(
        new byte[] {
        }
    );

    /** 远程图片 URL 后缀 */
    private static final String urlSuffix = decodeString(
        new byte[] {
        }
    );

    /** 内存图片缓存：键为 imageId 的字符串，值为 TimedImage */
    public static PropertyMap imageCache=new PropertyMap();

    public static PropertyMap fallbackCache=new PropertyMap();

    /**
     * Set after cacheKey because static fields initialise in textual order; entry 0 is the offset
     * putImage hands to Image.createImage.
     */
    private static int[] constants= intTable(cacheKey);;

    public static TimedImage getImage(final short imageId){
        try {
            TimedImage cached=(TimedImage)imageCache.get(String.valueOf(imageId));
            // An entry with a null image counts as missing, so a failed load is retried on later
            // calls.
            if(cached==null || (cached!=null && cached.image==null)){
                if(cached==null){

                    cached=new TimedImage();
                    imageCache.put(String.valueOf(imageId),cached);
                }

                // 本地没有时最多每 10 秒重新尝试远程加载一次
                if((cached.image=ImageDecoder.decode(RMS.read(cachePrefix+String.valueOf(imageId))))==null && System.currentTimeMillis() / 1000 - cached.timestamp > 10){

                    // The RMS read above runs on every call while the image is missing; only these
                    // remote steps are throttled, in whole seconds with a strict test: stamped at
                    // 1000, a call at 1010 skips, one at 1011 retries.
                    cached.timestamp=(int)(System.currentTimeMillis() / 1000);
                    if(imageId >= 0)cached.image=GameCanvas.loadImage(urlPrefix+imageId+urlSuffix);
                    // The id is sent only when still empty and connected, and the restamp makes
                    // the next retry wait ten seconds from the request.
                    if(cached.image==null && NetworkConnection.getInstance().getConnected()){
                        PacketSender.getInstance().sendShortG(imageId);
                        cached.timestamp=(int)(System.currentTimeMillis() / 1000);
                    }
                }
            }

            // The entry comes back even with a null image, so callers must check image; null is
            // returned only after an exception.
            return cached;
        } catch(final Exception _e) {}

        return null;
    }

    public static void putImage(final short imageId,final byte[] imageData){
        try {
            TimedImage cached=(TimedImage)imageCache.get(String.valueOf(imageId));
            if(cached==null){

                cached=new TimedImage();
            }

            imageCache.put(String.valueOf(imageId),cached);
            // Empty data only restamps the entry, so getImage waits another ten seconds before
            // asking again.
            if(imageData.length > 0)cached.image=Image.createImage(imageData,constants[0],imageData.length);
            else cached.timestamp=(int)(System.currentTimeMillis() / 1000);

        } catch(final Exception _e) {}

    }

    /** 每 4 个字符按大端序组成一个 int */
    private static int[] intTable(String src){

        // Characters past the last full group of four are dropped: 9 characters give 2 ints.
        int n=src.length() / 4;
        int[] table=new int[n];
        for(int i=0;i < n;i++){

            table[i]=src.charAt(i * 4) << 24 | src.charAt(i * 4 + 1) << 16 | src.charAt(i * 4 + 2) << 8 | src.charAt(i * 4 + 3);
        }
        return table;
    }

    /** 解码混淆字符串；末尾两字节为校验和，不匹配时返回空串 */
    private static String decodeString(byte[] encoded){

        int len=encoded.length - 2;
        byte[] plain=new byte[len];
        byte[] key={};
        for(int i=0;i < len;i++){

            plain[i]=(byte)(((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
        }
        int check=0;
        for(int i=0;i < len;i++){

            // For plain bytes 65 and 66 this gives 65, then 65*31+66 = 2081 = 0x0821, so the
            // trailing bytes must be 0x08 and 0x21.
            check=(check * 31 + (plain[i] & 0xFF)) & 0xFFFF;
        }
        if(check != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF)))return "";
        try {
            return new String(plain,0,len,"UTF-8");
        } catch(final Exception e) {
            return "";
        }
    }

}
