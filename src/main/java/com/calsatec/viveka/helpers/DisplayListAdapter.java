/*
 * Adapts a list of Message objects to rows of the row_text layout. Each row shows the message text
 * parsed as HTML. Row views are recycled: a ViewHolder is kept in each view's tag, so a reused row
 * skips the findViewById lookup.
 */
package com.calsatec.viveka.helpers;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calsatec.viveka.R;

import java.util.ArrayList;

public class DisplayListAdapter extends ArrayAdapter<Message> {

	private final Activity context;
	private ViewHolder viewHolder;
	private ArrayList<Message> msgs;
	DisplayListButtonListener buttonListener;

	private View prevTextView;

	public DisplayListAdapter(Activity context, ArrayList<Message> msgs) {
		super(context, R.layout.row_text, msgs);
		this.context = context;
		this.msgs = msgs;
	}

	public void setDisplayListButtonListener(DisplayListButtonListener listener) {
		buttonListener = listener;
	}

	@Override
	public View getView(int pos, View list_view, ViewGroup parent) {

		// A null view means there is no recycled row, so one is inflated and its holder is
		// attached through setTag for later reuse.
		if (list_view == null) {

			LayoutInflater layoutInflater = LayoutInflater.from(context);
			list_view = layoutInflater.inflate(R.layout.row_text, null, true);
			// configure view holder

			viewHolder = new ViewHolder();
			viewHolder.thought_text = (TextView) list_view.findViewById(R.id.thought_list_text);
			list_view.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) list_view.getTag();
		}

		// Html.fromHtml turns markup, such as the tags added by Message.makeBold, into styled
		// text.
		viewHolder.thought_text.setText(Html.fromHtml(msgs.get(pos).getMessage()));
		return list_view;
	}


	

	
}
