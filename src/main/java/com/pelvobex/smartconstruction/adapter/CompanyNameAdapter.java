/*
 * Binds CompanyNameInfo entries to RecyclerView rows showing the company, contact name and phone.
 * Row clicks and long clicks go to optional listeners with the row's item, and a row's watch link
 * calls requestCompanyInfo() to fetch that company's details. A successful reply opens
 * SureCompanyChangeActivity for result 101 from the hosting activity. The adapter therefore needs
 * its context to be a CompanyEntryActivity, which also receives the n() and d() calls on every
 * reply.
 */
package com.pelvobex.smartconstruction.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.activity_fragment.CompanyEntryActivity;
import com.pelvobex.smartconstruction.activity_fragment.SureCompanyChangeActivity;
import com.pelvobex.smartconstruction.application.SCApplication;
import com.pelvobex.smartconstruction.globar.CompanyInfoResult;
import com.pelvobex.smartconstruction.globar.CompanyNameInfo;
import com.pelvobex.smartconstruction.globar.Logincode;
import com.pelvobex.smartconstruction.network.ResponseCallback;

import java.util.List;

public class CompanyNameAdapter extends RecyclerView.Adapter<CompanyNameAdapter.CompanyNameHolder> {
    private Context context;
    private List<CompanyNameInfo> companyNames;
    private SCApplication app;
    /**
     * Both listener fields are checked for null, so rows ignore clicks until one is assigned.
     */
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public CompanyNameAdapter(Context context, List<CompanyNameInfo> companyNames) {
        this.companyNames = companyNames;
        this.context = context;
        // The application context is cast to SCApplication to reach the shared ApiService.
        this.app = (SCApplication) context.getApplicationContext();
    }

    @Override
    public int getItemCount() {
        return companyNames.size();
    }

    @Override
    public CompanyNameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Creation and binding are delegated to the public createHolder() and bindHolder().
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CompanyNameHolder holder, int position) {
        bindHolder(holder, position);
    }

    public class CompanyNameHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView contactText;
        TextView telephoneText;
        TextView watchText;

        public CompanyNameHolder(View itemView) {
            super(itemView);
            // Listeners are set once per holder, not per bind, and look up the item at click time,
            // using d() both as the reported position and as the index into companyNames.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, d(), companyNames.get(d()));
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(v, d(), companyNames.get(d()));
                    }
                    // Returning false reports the long click as not handled.
                    return false;
                }
            });
        }
    }


    public CompanyNameHolder createHolder(ViewGroup parent, int viewType) {

        // The row is inflated without a parent view.
        View itemView = View.inflate(parent.getContext(), R.layout.item_companyinfoname, null);

        CompanyNameHolder companyNameHolder = new CompanyNameHolder(itemView);

        companyNameHolder.nameText = (TextView) itemView.findViewById(R.id.tv_name);
        companyNameHolder.contactText = (TextView) itemView.findViewById(R.id.tv_contact);
        companyNameHolder.telephoneText = (TextView) itemView.findViewById(R.id.tv_telephone);
        companyNameHolder.watchText = (TextView) itemView.findViewById(R.id.tv_watch);
        return companyNameHolder;
    }

    /**
     * Text is rewritten on every bind, and the watch listener is replaced each time so it captures
     * the current item's ID and name.
     */
    public void bindHolder(CompanyNameHolder companyNameHolder, int position) {
        final CompanyNameInfo info = companyNames.get(position);

        companyNameHolder.nameText.setText(info.getCompanyName());
        companyNameHolder.contactText.setText(info.getContactName());
        companyNameHolder.telephoneText.setText(info.getContactPhone());
        companyNameHolder.watchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCompanyInfo(info.getCompanyID(), info.getCompanyName());
            }
        });

    }


    /**
     * 企业点击信息申请接口
     */
    public void requestCompanyInfo(final String id, final String name) {
        // onStart and onFinish are empty, so all work happens in the two result callbacks.
        app.getApiService().getCompanyInfo(id, name, new ResponseCallback(0) {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int statusCode, Object responseBody, int status) {
                ((CompanyEntryActivity) context).n();

                // n() has already run for every reply; a null result then ends without a message.
                CompanyInfoResult result = (CompanyInfoResult) responseBody;

                if (result != null) {
                    // Only Logincode.SUCCESS opens the next screen; other codes pass the server's
                    // message to d().
                    if (result.getLoginCode().getCode().equals(Logincode.SUCCESS)) {

                        // The id, name and whole result travel as extras, and the host gets the
                        // outcome back under request code 101.
                        Intent intent = new Intent();
                        intent.setClass(context, SureCompanyChangeActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("name", name);
                        intent.putExtra("data", result);
                        ((CompanyEntryActivity) context).startActivityForResult(intent, 101);
                    } else {
                        ((CompanyEntryActivity) context).d(result.getLoginCode().getMessage());
                    }

                }

            }

            // Transport failures also call n() first and then pass error_msg to d().
            @Override
            public void onFailure(int statusCode, String error_msg, Throwable e) {
                ((CompanyEntryActivity) context).n();
                ((CompanyEntryActivity) context).d(error_msg);
            }

        });
    }


    /**
     * Receives the clicked view, its position and its item.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, CompanyNameInfo data);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position, CompanyNameInfo data);
    }
}
