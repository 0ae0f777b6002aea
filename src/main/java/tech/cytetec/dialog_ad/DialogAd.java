/*
 * Builds a text ad for a dialog, either from Firebase Remote Config or, in test mode, from fixed
 * values, and returns null when it is disabled or incomplete. The caller draws the dialog itself:
 * show hands this object to a DialogAdCallback once, the getters supply the texts, and confirm
 * opens the target URL. Only the factories create instances, since the constructor and setters are
 * private.
 */
package tech.cytetec.dialog_ad;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import common.ads.util.ExternalLinks;

public class DialogAd {
    
    private final Context context;
    private String title;
    private String content;
    private String negativeText;
    private String positiveText;
    private String targetUrl;
    private Runnable onConfirm;
    private boolean shown = false;
    
    private DialogAd(Context context) {
        this.context = context;
    }
    
    private DialogAd setTitle(String title) {
        this.title = title;
        return this;
    }
    
    public String getContent() {
        return content;
    }
    
    public String getNegativeText() {
        // Empty or missing button texts fall back to string resources, so Remote Config may leave
        // them out.
        if (negativeText == null || negativeText.isEmpty()) {
            return context.getString(R.string.dialog_ad_default_negative);
        }
        return negativeText;
    }
    
    public String getPositiveText() {
        if (positiveText == null || positiveText.isEmpty()) {
            return context.getString(R.string.dialog_ad_default_positive);
        }
        return positiveText;
    }
    
    public String getTitle() {
        return title;
    }
    
    private DialogAd setContent(String content) {
        this.content = content;
        return this;
    }
    
    private DialogAd setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }
    
    private DialogAd setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }
    
    private DialogAd setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }
    
    public void confirm() {
        ExternalLinks.openLink(context, targetUrl);
        // onConfirm is optional; the link is opened first either way.
        if (onConfirm != null) {
            onConfirm.run();
        }
    }
    
    private static DialogAd fetchFromRemoteConfig(Context context) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The enabled flag counts only when the key exists in Remote Config, so leaving it out
        // keeps the ad enabled; only an explicit false turns it off.
        if (remoteConfig.getKeysByPrefix("dialog_ad").contains("dialog_ad_enabled") &&
                !remoteConfig.getBoolean("dialog_ad_enabled")) {
            return null;
        }
        String title = remoteConfig.getString("dialog_ad_title");
        String content = remoteConfig.getString("dialog_ad_content");
        String targetUrl = remoteConfig.getString("dialog_ad_target_url");
        String positiveText = remoteConfig.getString("dialog_ad_positive");
        String negativeText = remoteConfig.getString("dialog_ad_negative");
        // Title, content and URL are required; Remote Config gives an empty string for keys it
        // lacks, which the isEmpty checks reject.
        if (title == null || title.isEmpty() || content == null || content.isEmpty() ||
                targetUrl == null || targetUrl.isEmpty()) {
            return null;
        }
        DialogAd dialogAd = new DialogAd(context);
        dialogAd.setTitle(title);
        dialogAd.setContent(content);
        dialogAd.setTargetUrl(targetUrl);
        dialogAd.setPositiveText(positiveText);
        dialogAd.setNegativeText(negativeText);
        return dialogAd;
    }
    
    public boolean show(DialogAdCallback callback) {
        // A DialogAd shows once; later calls return false without calling the callback, so
        // retrying needs a new instance from create.
        if (shown) {
            return false;
        } else {
            shown = true;
            callback.onShow(this);
            return true;
        }
    }
    
    public static DialogAd create(Context context) {
        return createWithOptions(context, false);
    }
    
    /**
     * Test mode skips Remote Config and always returns a filled ad; otherwise the result is null
     * when the ad is off or incomplete.
     */
    public static DialogAd createWithOptions(Context context, boolean testMode) {
        if (testMode) {
            DialogAd dialogAd = new DialogAd(context);
            dialogAd.setTitle("some title");
            dialogAd.setContent("some content");
            dialogAd.setTargetUrl("https://www.google.com");
            dialogAd.setPositiveText("Yes");
            dialogAd.setNegativeText("No");
            return dialogAd;
        } else {
            return fetchFromRemoteConfig(context);
        }
    }
    
    public interface DialogAdCallback {
        
        void onShow(DialogAd dialog);
    }
}
