/*
 * Builds a titled list dialog from the two-entry picMode array. When a row is tapped, it passes
 * that row's entry to whatever listener was registered through the setter.
 */
package com.dorberia.findmyfriends.piccrop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/** Asks whether the picture comes from the "Camera" or the "Gallery" and hands the chosen word to the listener. */
public class PicModeSelectDialogFragment extends DialogFragment {
    private final String[] picMode = {"Camera", "Gallery"};
    private IPicModeSelectListener iPicModeSelectListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose a picture from");
        builder.setItems(picMode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener set, the tap still closes the list but nothing is reported. The
                // setter only has to run before the user taps, not before the dialog is built.
                if (iPicModeSelectListener != null) {
                    // which is the tapped row's index, 0 or 1, so it indexes straight into
                    // picMode: tapping the second row passes "Gallery".
                    iPicModeSelectListener.onPicModeSelected(picMode[which]);
                }
            }
        });
        return builder.create();
    }

    public void setiPicModeSelectListener(IPicModeSelectListener iPicModeSelectListener) {
        this.iPicModeSelectListener = iPicModeSelectListener;
    }

    public interface IPicModeSelectListener {
        void onPicModeSelected(String mode);
    }
}
