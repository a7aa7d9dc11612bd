/*
 * Shows each quote of a topic as a grid cell with its 1-based number and a background picked from
 * a fixed set of eight drawables. getView inflates a cell only when no recycled view is offered
 * and caches its two child views in a ViewHolder stored as the view's tag. The background index
 * lives in one counter shared by all getView calls, so the picture a cell gets depends on the
 * order cells are drawn, not on its position.
 */
package com.calsatec.viveka.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsatec.viveka.R;

import java.util.List;

public class QuotesGridAdapter extends ArrayAdapter<QuoteGridItem> {
    int [] mQuotesBgImages = {R.drawable.q1,R.drawable.q2,R.drawable.q3,R.drawable.q4,
            R.drawable.q5,R.drawable.q6,R.drawable.q7,R.drawable.q8};
    /**
     * Incremented before each use, so the first cell drawn gets index 1; after index 7 the next
     * cell wraps to 0.
     */
    int mBgImageCounter = 0;

    private Context mContext;

    public QuotesGridAdapter(Context context,int resourceId, List<QuoteGridItem> items) {
        super(context, resourceId, items);
        mContext = context;
    }

    /*view holder class*/
    public class ViewHolder{
        TextView quoteNumber;
        RelativeLayout quoteBg;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        QuoteGridItem rowItem = getItem(position);
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.quotes_grid_item, null);
            holder = new ViewHolder();

            holder.quoteNumber = (TextView) convertView
                    .findViewById(R.id.quote_number_grid);
            holder.quoteBg = (RelativeLayout) convertView.findViewById(R.id.quote_grid_bg);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();



        // Position 0 shows "1", position 4 shows "5"; the empty-string concatenation turns the int
        // into text.
        holder.quoteNumber.setText(""+(position+1));
        mBgImageCounter++;
        // Wraps at the end of the array, so the counter stays a valid index.
        if(mBgImageCounter >= mQuotesBgImages.length)
            mBgImageCounter = 0;
        holder.quoteBg.setBackgroundResource(mQuotesBgImages[mBgImageCounter]);

        return convertView;
    }

}
