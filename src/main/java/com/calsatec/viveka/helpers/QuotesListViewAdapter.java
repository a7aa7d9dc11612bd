/*
 * Shows one row per topic, each holding a grid of numbered quote cells. getView sets the topic
 * name, builds totalQuotesCount QuoteGridItems tagged with the topic id, and gives them to a new
 * QuotesGridAdapter. Tapping a cell opens ThoughtsActivity with the topic and 1-based quote
 * number, then finishes the hosting activity. The stored context must therefore be an Activity.
 */
package com.calsatec.viveka.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calsatec.viveka.ExpandableHeightGridView;
import com.calsatec.viveka.R;
import com.calsatec.viveka.ThoughtsActivity;

import java.util.ArrayList;
import java.util.List;

public class QuotesListViewAdapter extends ArrayAdapter<QuotesListItem> {

    Context mContext;

    public QuotesListViewAdapter(Context context, int resourceId,
                                 List<QuotesListItem> quotesList) {
        super(context, resourceId, quotesList);
        mContext = context;
    }

    /*private view holder class*/
    private class ViewHolder{
        TextView topicNameRow;
        ExpandableHeightGridView quotesGridView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        QuotesListItem rowItem = getItem(position);
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.quotes_grid, null);
            holder = new ViewHolder();

            holder.topicNameRow = (TextView) convertView
                    .findViewById(R.id.topic_name_grid_row);
            holder.quotesGridView = (ExpandableHeightGridView) convertView
                    .findViewById(R.id.quotes_gridView);
            // Runs only when the row view is first created; recycled rows keep the setting.
            holder.quotesGridView.setExpanded(true);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        holder.topicNameRow.setText(rowItem.topicName);

        // A new list and adapter are built on every call, recycled rows included, replacing the
        // grid's previous adapter and click listener.
        List<QuoteGridItem> quoteGridItemsList = new ArrayList<QuoteGridItem>();

        // A count of 0 gives an empty grid; a count of 3 gives cells numbered 1 to 3, all carrying
        // the same topic id.
        for(int i = 0; i < rowItem.totalQuotesCount; i++){
            QuoteGridItem quoteGridItem = new QuoteGridItem(rowItem.topicId);
            quoteGridItemsList.add(quoteGridItem);
        }

        QuotesGridAdapter adapter = new QuotesGridAdapter(mContext, R.layout.quotes_grid_item, quoteGridItemsList);

        holder.quotesGridView.setAdapter(adapter);
        holder.quotesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the grid's own adapter, so its topicID is this row's
                // topicId.
                QuoteGridItem selectedItem = (QuoteGridItem) parent.getItemAtPosition(position);
                int quoteNo = position + 1; //Since its an array, starts from 0. So increment position
                int topicNo = selectedItem.topicID;
                Intent viewQuote = new Intent(mContext, ThoughtsActivity.class);
                // With CLEAR_TOP, an existing ThoughtsActivity in the task has the activities
                // above it removed instead of a second copy being stacked.
                viewQuote.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                viewQuote.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //Set flag to enable other classes start this activity
                viewQuote.putExtra("QuotesCaller","yes");
                viewQuote.putExtra("TOPIC_NO",topicNo);
                // Cell position 2 sends quote number 3.
                viewQuote.putExtra("TOPIC_SUB_ID",quoteNo);
                viewQuote.putExtra("CALLER_CLASS",mContext.getClass().getSimpleName());
                // The Activity casts that follow run after the new activity has been started, so a
                // non-Activity context would throw only after the launch.
                mContext.startActivity(viewQuote);
                ((Activity) mContext).finish();
                ((Activity) mContext).overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);

            }
        });

        return convertView;
    }

}
