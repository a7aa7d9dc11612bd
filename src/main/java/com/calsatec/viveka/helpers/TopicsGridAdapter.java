/*
 * Shows each TopicGridItem's name in a grid cell, inflating a cell only when no recycled view is
 * given. The cell's TextView is cached in a ViewHolder set as the view's tag.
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

public class TopicsGridAdapter extends ArrayAdapter<TopicGridItem> {
    private Context mContext;

    public TopicsGridAdapter(Context context, int resourceId, List<TopicGridItem> items) {
        super(context, resourceId, items);
        mContext = context;
    }

    /*view holder class*/
    public class ViewHolder{
        TextView topicName;
    }

    /**
     * A recycled view's tag must be the ViewHolder set when it was inflated here; the cast relies
     * on that.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        TopicGridItem rowItem = getItem(position);
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.topic_grid_item, null);
            holder = new ViewHolder();

            holder.topicName = (TextView) convertView
                    .findViewById(R.id.topic_text_grid);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        // Only the name is bound; type and id stay on the item for click handling elsewhere.
        holder.topicName.setText(rowItem.topicName);

        return convertView;
    }

}
