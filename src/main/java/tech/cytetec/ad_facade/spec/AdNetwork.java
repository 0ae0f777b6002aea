/*
 * Lists the ad networks an ad spec can name, each with a display label that toString returns;
 * lookups by name use the constant names, not these labels.
 */
package tech.cytetec.ad_facade.spec;

/**
 * Supported ad networks.
 */
public enum AdNetwork {
    
    ADMOB("Admob"),
    FACEBOOK("Facebook"),
    APPLOVIN("AppLovin"),
    OGURY("Ogury"),
    FLURRY("Flurry"),
    AMAZON("Amazon"),
    INMOBI("InMobi"),
    MOPUB("MoPub"),
    IRONSOURCE("IronSource"),
    CUSTOM("Custom"),
    DUMMY("Dummy"),
    UNITY("Unity");
    
    private String label;
    
    AdNetwork(String label) {
        this.label = label;
    }
    
    @Override
    public String toString() {
        return label;
    }
}
