/*
 * Connects a DialogAd callback to one reusable, non-cancelable AdDialogFragment: onShow stores the
 * ad, hands it to the fragment and shows it under the tag "DialogAd". Either button ends in
 * confirm on the stored ad, so onShow must run before any tap.
 */
package com.cyrazo.licensedmp3downloader.dialog;

import androidx.fragment.app.FragmentManager;

import tech.cytetec.dialog_ad.DialogAd;

public class AdDialogHelper implements DialogAd.DialogAdCallback, AdDialogFragment.DialogListener{

    private DialogAd adData;

    private FragmentManager fragmentManager;
    private AdDialogFragment dialog;

    public AdDialogHelper(FragmentManager fm){
        fragmentManager = fm;
        dialog = new AdDialogFragment();
        dialog.setCancelable(false);
        dialog.setListener(this);
    }

    @Override
    public void onShow(DialogAd dialogAd) {
        adData = dialogAd;
        dialog.setAdData(dialogAd);
        dialog.show(fragmentManager, "DialogAd");
    }

    @Override
    public void onNegativeClick() {
        adData.confirm();
    }

    @Override
    public void onPositiveClick() {
        onNegativeClick();
    }
}
