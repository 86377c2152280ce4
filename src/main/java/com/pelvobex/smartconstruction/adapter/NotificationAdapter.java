/*
 * Shows NotificationMes titles in an AdapterView, capped at the count in the integer resource
 * size, and reuses rows through a holder kept in the view tag.
 */
package com.pelvobex.smartconstruction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.globar.NotificationMes;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {

    private Context context;
    private List<NotificationMes> notifications;

    public NotificationAdapter(Context context, List<NotificationMes> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public int getCount() {
        // The row count is the smaller of the list size and R.integer.size, and zero for a null
        // list. For example, 7 notifications with a limit of 5 give 5 rows, while 3 give 3; extra
        // items stay in the list but are never shown.
        return notifications == null ? 0 : (notifications.size() >= context.getResources().getInteger(R.integer.size) ? context.getResources().getInteger(R.integer.size) : notifications.size());
    }

    @Override
    public Object getItem(int i) {
        // Positions past the limit are never requested, because getCount caps them.
        return notifications.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NotificationHolder notificationHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_notification, viewGroup, false);
            notificationHolder = new NotificationHolder();

            notificationHolder.titleText = (TextView) view.findViewById(R.id.tv);
            view.setTag(notificationHolder);
        } else {
            notificationHolder = (NotificationHolder) view.getTag();
        }
        NotificationMes item = (NotificationMes) getItem(i);
        notificationHolder.titleText.setText(item.getTitle());
        return view;
    }

    static class NotificationHolder {
        TextView titleText;
    }
}
