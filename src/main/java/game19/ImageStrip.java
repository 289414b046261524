package game19;

import javax.microedition.lcdui.Image;

public final class ImageStrip {

    /** 常量表的来源字符串（类加载时解码） */
    private static final String cacheKey = decodeString(
        new byte[] {
            -9, 121, -110, 118, 0, 0,
        }
    );

    /** 源 Image 引用 */
    private Image image;

    /** 每行的宽度（像素），裁剪区域的 X 坐标取常量表首项 */
    private int originX;

    /** 每行的高度（像素），等于单帧图片高度 */
    private int rowHeight;

    /** 索引表：存储每行在图集中的原始 Y 坐标 */
    private int[] rowOffsets;

    /** 总行数 */
    private int rowCount;

    /** 图集总高度（像素） */
    private int imageHeight;

    private static int[] constants= intTable(cacheKey);;

    /**
     * 构造图片行集合。
     *
     * @param img 源 Image 纹理集对象
     * @param ox 每行的宽度（像素）
     * @param rh 每行的高度（像素），等于单帧图片高度
     */
    public ImageStrip(Image img,int ox,int rh){

        image=img;
        originX=ox;
        rowHeight=rh;
        imageHeight=img.getHeight();
        rowCount=imageHeight/rowHeight;
        rowOffsets=new int[rowCount];
        int i=constants[0];
        while(i < rowCount){

            rowOffsets[(int)i]=i * rowHeight;
            i++;
        }
    }

    /**
     * 绘制指定行。
     *
     * @param row 行号
     * @param x 目标 X 坐标
     * @param y 目标 Y 坐标
     * @param trans 变换模式
     * @param anchor 绘制锚点
     * @param g 目标图形对象
     */
    public final void drawRow(int row,int x,int y,int trans,int anchor,ScaledGraphics g){

        if(row >= 0 && row < rowCount){

            int ci=constants[0];
            int srcX=ci;
            int srcH=rowHeight;
            int srcY=rowOffsets[row];
            int srcW=originX;
            g.drawRegion(image,srcX,srcY,srcW,srcH,trans,x,y,anchor);
        }
    }

    /** 每 4 个字符按大端序组成一个 int */
    private static int[] intTable(String src){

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
