/*
 * Lists certificate type items in an AdapterView, each row showing the string resource its item
 * names. Rows are recycled through a holder kept in the view tag, and each position doubles as its
 * row id.
 */
package com.pelvobex.smartconstruction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.view.CertificateTypeCallbacks;

import java.util.List;

public class CertificateAdapter extends BaseAdapter {

    private Context context;
    private List<CertificateTypeCallbacks.CertificateTypeItem> items;

    public CertificateAdapter(Context context, List<CertificateTypeCallbacks.CertificateTypeItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return getCertificate(i);
    }

    public CertificateTypeCallbacks.CertificateTypeItem getCertificate(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CertificateHolder certificateHolder;
        // A row is inflated and its text view cached in the tag only when no view is offered for
        // reuse; reused rows get their cached holder back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_certificate, parent, false);
            certificateHolder = new CertificateHolder();

            certificateHolder.nameText = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(certificateHolder);
        } else {
            certificateHolder = (CertificateHolder) convertView.getTag();
        }
        CertificateTypeCallbacks.CertificateTypeItem item = getCertificate(position);

        // getLabelResId() must return a string resource id, since it is resolved through
        // context.getString.
        certificateHolder.nameText.setText(context.getString(item.getLabelResId()));

        return convertView;
    }

    static class CertificateHolder {
        TextView nameText;
    }
}
