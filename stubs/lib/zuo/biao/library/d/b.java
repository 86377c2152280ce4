// Stand-in for the ZuoBiao Android library's folder settings: only the members this app calls.
package zuo.biao.library.d;

import android.os.Environment;

public class b {
    private static final String DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SmartConstruction";
    /** 照片目录 */
    public static String e = DIR + "/photo";
    /** 下载目录，以 / 结尾 */
    public static String f_3 = DIR + "/download/";
}
