/*
 * Dialog fragment for picking one of Languages.entries. The caller passes the preselected index in
 * the argument "position"; each tap updates the field, and OK hands the last tapped index to the
 * host activity. Dismissing without OK reports nothing.
 */
package com.calsatec.viveka.utilites;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Single-choice list of Languages.entries; OK hands the chosen position to the host activity.
 */
public class AlertDialogRadio extends DialogFragment {

    public interface AlertPositiveListener {
        void onPositiveClick(int position);
    }

    /**
     * The current choice: first from the arguments, then from each tap.
     */
    private int position;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must be set before the dialog is shown. getInt returns 0 when "position"
        // is missing.
        position = getArguments().getInt("position");
        return new AlertDialog.Builder(getActivity())
                .setTitle("Choose a language")
                .setSingleChoiceItems(Languages.entries, position, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        position = which;
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((AlertPositiveListener) getActivity()).onPositiveClick(position);
                    }
                })
                .create();
    }
}
