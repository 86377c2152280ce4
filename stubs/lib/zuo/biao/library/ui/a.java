// Stand-in for the ZuoBiao Android library's confirm dialog: only the members this app calls.
package zuo.biao.library.ui;

import android.app.AlertDialog;
import android.content.Context;

public class a {
    private final AlertDialog dialog;

    public a(Context context, String title, String message, boolean showCancel, final int requestCode, final a_2 listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.a(requestCode, true));
        if (showCancel) {
            builder.setNegativeButton(android.R.string.cancel, (d, which) -> listener.a(requestCode, false));
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }

    public interface a_2 {
        void a(int requestCode, boolean confirmed);
    }
}
