package tech.cytetec.ad_facade.spec;

import java.util.Locale;
import java.util.Random;

public class AdSpec {

    private static final Random random = new Random(System.currentTimeMillis());

    protected String adUnitId;
    protected AdNetwork adNetwork = null;
    private long percentage = 100;
    private String placement = null;

    public AdSpec setAdNetwork(AdNetwork adNetwork) {
        this.adNetwork = adNetwork;
        return this;
    }

    public AdSpec setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    public AdSpec setPlacement(String placement) {
        this.placement = placement;
        return this;
    }

    /**
     * Shows with probability percentage/100, because nextInt(100) yields 0 to 99. For example, 30
     * shows in about 3 of 10 calls, 100 or more always shows and 0 or less never does.
     */
    public boolean shouldShow() {
        return random.nextInt(100) < percentage;
    }

    public AdSpec setAdNetworkByName(String name) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("missing adNetwork!");
        }
        try {
            // The name is trimmed and upper-cased before the enum lookup, so " admob " selects
            // ADMOB. Only constant names match here, not the toString labels. Locale.ROOT keeps
            // an "i" an "I" whatever the device's language.
            adNetwork = AdNetwork.valueOf(name.trim().toUpperCase(Locale.ROOT));
            return this;
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("invalid adNetwork: " + name);
        }
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public long getPercentage() {
        return percentage;
    }

    public AdSpec setPercentage(long percentage) {
        this.percentage = percentage;
        return this;
    }

    public AdNetwork getAdNetwork() {
        return adNetwork;
    }
}
