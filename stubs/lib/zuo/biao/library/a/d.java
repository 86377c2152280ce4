// Stand-in for the ZuoBiao Android library's listener of BaseActivity.a(int, d): only the members this app calls.
package zuo.biao.library.a;

public interface d {
    void b(boolean value);

    /** 网络变化，networkType 为 -1 时无网络 */
    void c(int networkType);
}
