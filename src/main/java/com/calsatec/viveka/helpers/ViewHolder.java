/*
 * Holds a reference to a thought's TextView for reuse between list row bindings.
 */
package com.calsatec.viveka.helpers;

import android.widget.TextView;

public class ViewHolder {
    public TextView thought_text;

}
