/*
 * Adapts a list of WorkExperience objects for a list widget, with one text row per entry showing
 * the company name. Rows are recycled through a tag-held view holder, and the list is kept by
 * reference.
 */
package com.pelvobex.smartconstruction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.globar.WorkExperience;

import java.util.List;

public class WorkExperienceAdapter extends BaseAdapter {

    private Context context;
    private List<WorkExperience> experiences;

    public WorkExperienceAdapter(Context context, List<WorkExperience> experiences) {
        this.context = context;
        this.experiences = experiences;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows, so the widget never asks getItem for a position.
        return experiences == null ? 0 : experiences.size();
    }

    @Override
    public Object getItem(int position) {
        return experiences.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkExperienceViewHolder viewHolder;
        // Only a newly inflated row is searched for its text view; a reused row already carries
        // its holder as the tag.
        if (convertView == null) {
            // attachToRoot is false because the list widget adds the row to its parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_workexperience, parent,
                    false);
            viewHolder = new WorkExperienceViewHolder();
            viewHolder.companyView = (TextView) convertView.findViewById(R.id.tv_construcer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WorkExperienceViewHolder) convertView.getTag();
        }

        WorkExperience workExperience = (WorkExperience) getItem(position);
        viewHolder.companyView.setText(workExperience.getCompanyName());
        return convertView;
    }

    static class WorkExperienceViewHolder {
        TextView companyView;
    }

}
