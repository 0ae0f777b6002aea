/*
 * Shows a borderless dialog whose title, body and two button labels come from a DialogAd, and
 * reports button taps to a DialogListener. setAdData must be called before the view is built,
 * because onCreateView calls bindViews, which reads adData straight away. The positive and
 * negative buttons dismiss the dialog first and then notify the listener, while the close icon
 * only dismisses, allowing state loss, and sends no callback.
 */
package com.cyrazo.licensedmp3downloader.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cyrazo.licensedmp3downloader.R;

import tech.cytetec.dialog_ad.DialogAd;

public class AdDialogFragment extends DialogFragment {
    /**
     * Optional; when null, button taps still dismiss the dialog but notify nobody.
     */
    private DialogListener listener;
    TextView titleView, bodyView, negativeButton, positiveButton;
    private ImageView closeButton;

    private DialogAd adData;

    private void bindViews(View v) {
        titleView = v.findViewById(R.id.tvTitle);
        bodyView = v.findViewById(R.id.tvBody);
        negativeButton = v.findViewById(R.id.btnNegative);
        positiveButton = v.findViewById(R.id.btnPositive);
        closeButton = v.findViewById(R.id.closeBtn);

        titleView.setText(adData.getTitle());
        bodyView.setText(adData.getContent());
        negativeButton.setText(adData.getNegativeText());
        positiveButton.setText(adData.getPositiveText());

        negativeButton.setOnClickListener(view -> {
            dismiss();
            if (listener != null) {
                listener.onNegativeClick();
            }
        });

        positiveButton.setOnClickListener(v1 -> {
            dismiss();
            if (listener != null) {
                listener.onPositiveClick();
            }
        });

        // Closing this way tolerates being called after the host has saved its state, and it skips
        // the listener entirely.
        closeButton.setOnClickListener(view -> {
            dismissAllowingStateLoss();
        });
    }

    public void setAdData(DialogAd adData) {
        this.adData = adData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_ad, container, false);
        // The title bar is dropped and the window background is made transparent so that only the
        // inflated layout shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        bindViews(v);

        return v;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public interface DialogListener{
        void onPositiveClick();
        void onNegativeClick();
    }
}
