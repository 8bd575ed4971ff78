package app.homecard;

/**
 * Model of the ad card: the ad to show and the kind of ad view it goes in.
 */
public class AdCardModel {
    private final AdLoader.Ad ad;
    private final String adType;

    public AdCardModel(AdLoader.Ad ad, String adType) {
        this.ad = ad;
        this.adType = adType;
    }

    public AdLoader.Ad getAd() {
        return ad;
    }

    public String getAdType() {
        return adType;
    }
}
