/*
 * Shows each LectureListItem's name as one text row, recycling row views and caching the TextView
 * in a ViewHolder tag. The adapter keeps no context of its own and gets the inflater from the
 * parent view's context.
 */
package com.calsatec.viveka.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calsatec.viveka.R;

import java.util.List;

public class SelectedLecturesListAdapter extends ArrayAdapter<LectureListItem> {

    public SelectedLecturesListAdapter(Context context, int resourceId,
                                       List<LectureListItem> items) {
        super(context, resourceId, items);
    }

    /*private view holder class*/
    private class ViewHolder{
        TextView lectureTitle;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        LectureListItem rowItem = getItem(position);
        LayoutInflater mInflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // A null root means the row layout's own layout params are not applied against the
            // list at inflate time.
            convertView = mInflater.inflate(R.layout.lecture_list_row, null);
            holder = new ViewHolder();
            holder.lectureTitle = (TextView) convertView
                    .findViewById(R.id.lecture_text_row);

            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        // Recycled rows are overwritten with the current item's name, so nothing from an earlier
        // row remains.
        holder.lectureTitle.setText(rowItem.lectureName);

        return convertView;
    }

}
