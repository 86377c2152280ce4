/*
 * Adapts a list of PersonalCertificate objects for a list widget. Each row shows the certificate's
 * type name followed by its number in parentheses. The list is kept by reference, so later changes
 * to it appear on the next redraw.
 */
package com.pelvobex.smartconstruction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.globar.PersonalCertificate;

import java.util.List;

public class PersonalCertificateAdapter extends BaseAdapter {

    private Context context;
    private List<PersonalCertificate> certificates;

    public PersonalCertificateAdapter(Context context, List<PersonalCertificate> certificates) {
        this.context = context;
        this.certificates = certificates;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget asks for no rows and getItem is never reached
        // with it.
        return certificates == null ? 0 : certificates.size();
    }

    @Override
    public Object getItem(int position) {
        return certificates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonalCertificateViewHolder viewHolder;
        // A fresh row is inflated and its views are looked up once, with the holder stored as the
        // row's tag; a recycled row gets its holder back from that tag and skips the lookups.
        if (convertView == null) {
            // attachToRoot is false because the list widget attaches the returned row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_personalcertificate, parent,
                    false);
            viewHolder = new PersonalCertificateViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.postView = (TextView) convertView.findViewById(R.id.tv_post);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PersonalCertificateViewHolder) convertView.getTag();
        }

        PersonalCertificate certificate = (PersonalCertificate) getItem(position);
        // For type name "A" and number "7" the row reads "A(7)".
        viewHolder.nameView.setText(certificate.getCertificateTypeName() + "(" + certificate.getCertificateNo() + ")");
        return convertView;
    }


    static class PersonalCertificateViewHolder {
        TextView nameView;
        TextView postView;
    }

}
