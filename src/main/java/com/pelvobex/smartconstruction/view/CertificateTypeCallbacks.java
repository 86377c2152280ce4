/*
 * Base dialog that shows a title and a list of items supplied by a subclass through createItems. A
 * tap on an item is reported to the CertificateTypeCallback, and then the dialog closes itself.
 * Items only have to expose a label resource id through CertificateTypeItem.
 */
package com.pelvobex.smartconstruction.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.adapter.CertificateAdapter;

import java.util.List;

/**
 * Dialog that lists items and reports the selected one to its listener.
 */
public abstract class CertificateTypeCallbacks extends Dialog {

    private List<CertificateTypeItem> items;
    private CertificateTypeCallback listener;
    private TextView titleView;
    private String title;
    private ListView listView;
    private final Context context;

    public CertificateTypeCallbacks(Context context, String title, CertificateTypeCallback listener) {
        super(context);
        this.context = context;
        this.title = title;
        this.listener = listener;
        // createItems runs inside this constructor, before any subclass constructor body has run,
        // so an override must not depend on the subclass's own instance fields.
        items = createItems();
        setupViews();
    }

    private void setupViews() {
        View rootView = View.inflate(context, R.layout.select_dialog, null);

        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        listView = (ListView) rootView.findViewById(R.id.list);

        setContentView(rootView);

        titleView.setText(title);
        listView.setAdapter(new CertificateAdapter(context, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was built on the same list, so position indexes the items directly;
                // the listener runs before dismiss closes the dialog.
                listener.onItemSelected(items.get(position));
                dismiss();
            }
        });


    }

    protected abstract List<CertificateTypeItem> createItems();

    public interface CertificateTypeItem {
        int getLabelResId();
    }

    public interface CertificateTypeCallback {
        void onItemSelected(CertificateTypeItem item);
    }
}
