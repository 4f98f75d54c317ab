// Stand-in for master.flame.danmaku.danmaku.model.android.DanmakuContext (the danmaku library's settings): a type only.
package master.flame.danmaku.danmaku.model.android;

public class DanmakuContext {
}
