/*
 * Shows the name of each CompanyInfo as one row of an AdapterView, inflating item_companyname only
 * when no recycled row is given and caching its text view in the row's tag.
 */
package com.pelvobex.smartconstruction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.globar.CompanyInfo;

import java.util.List;

public class CompanyAdapter extends BaseAdapter {

    private Context context;
    private List<CompanyInfo> companies;

    public CompanyAdapter(Context context, List<CompanyInfo> companies) {
        this.context = context;
        this.companies = companies;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return companies == null ? 0 : companies.size();
    }

    @Override
    public Object getItem(int i) {
        return companies.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are the positions themselves, e.g. the third row has id 2.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CompanyHolder companyHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_companyname, viewGroup, false);
            companyHolder = new CompanyHolder();

            companyHolder.nameText = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(companyHolder);
        } else {
            companyHolder = (CompanyHolder) view.getTag();
        }
        // Uses the same item getItem returns and overwrites whatever name the recycled row showed.
        CompanyInfo item = (CompanyInfo) getItem(i);
        companyHolder.nameText.setText(item.getName());
        return view;
    }

    static class CompanyHolder {
        TextView nameText;
    }
}
