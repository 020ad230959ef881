/*
 * Stand-in for the DanmakuFlameMaster library (bullet comments over a video): one comment,
 * written from its one caller (DanmakuManager), with only the fields it uses, under the library's
 * own names.
 */
package master.flame.danmaku.danmaku.model;

/**
 * Concrete here; the library's class is abstract, with a subclass per type.
 */
public class BaseDanmaku {

    /** 从右向左滚动 */
    public static final int TYPE_SCROLL_RL = 1;

    /** 顶端固定 */
    public static final int TYPE_FIX_TOP = 5;

    /** 显示时间（毫秒，播放器时钟） */
    public long time;
    /** 文字（可带 span） */
    public CharSequence text;
    /** 文字颜色 */
    public int textColor;
    /** textShadowColor, padding, priority, isLive, userId：调用方设置，本替身不读 */
    public int textShadowColor;
    /** 文字大小（像素） */
    public float textSize;
    public int padding;
    public byte priority;
    /** 测量出的宽、高（像素） */
    public float paintWidth;
    public float paintHeight;
    public boolean isLive;
    public int userId;
    /** 调用方读它决定头像样式 */
    public boolean isGuest;
}
