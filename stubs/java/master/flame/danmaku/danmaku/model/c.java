/*
 * Stand-in for the DanmakuFlameMaster library (bullet comments over a video): one comment,
 * written from its one caller (DanmakuManager), with only the fields it uses, under the names it
 * uses.
 */
package master.flame.danmaku.danmaku.model;

public class c {
    /** 显示时间（毫秒，播放器时钟） */
    public long a;
    /** 文字（可带 span） */
    public CharSequence b_3;
    /** 文字颜色 */
    public int e;
    /** h, l, m, u, w：调用方设置，本替身不读 */
    public int h;
    /** 文字大小（像素） */
    public float j;
    public int l;
    public int m;
    /** 测量出的宽、高（像素） */
    public float n;
    public float o;
    public boolean u;
    public int w;
    /** 调用方读它决定头像样式 */
    public boolean y;
}
