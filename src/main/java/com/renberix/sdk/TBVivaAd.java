/*
 * Holds one process-wide set of app and user privacy values behind sharedAds; the host writes them
 * and the adapter proxies read them. The values start permissive: adult and personalized
 * advertising are true, both statuses are UNKNOWN and age is 0, while appId and adConfig stay null
 * until set. Setters replace the field without checks or synchronisation.
 */
package com.renberix.sdk;

/**
 * Global settings of the mediation SDK: the app id and the user's privacy state, which the host
 * sets and the network adapter proxies copy into their SDKs.
 */
public class TBVivaAd {
    /**
     * Created eagerly when the class loads, so sharedAds always returns the same instance.
     */
    private static final TBVivaAd INSTANCE = new TBVivaAd();

    private String appId;
    private int userAge;
    private boolean adult = true;
    private AgeRestrictedStatus ageRestrictedStatus = AgeRestrictedStatus.UNKNOWN;
    private GDPRConsentStatus userGDPRConsentStatus = GDPRConsentStatus.UNKNOWN;
    private boolean personalizedAdvertisingOn = true;
    private TBVivaAdConfig adConfig;

    public static TBVivaAd sharedAds() {
        return INSTANCE;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getUserAge() {
        return userAge;
    }

    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public AgeRestrictedStatus getAgeRestrictedStatus() {
        return ageRestrictedStatus;
    }

    public void setAgeRestrictedStatus(AgeRestrictedStatus ageRestrictedStatus) {
        this.ageRestrictedStatus = ageRestrictedStatus;
    }

    public GDPRConsentStatus getUserGDPRConsentStatus() {
        return userGDPRConsentStatus;
    }

    public void setUserGDPRConsentStatus(GDPRConsentStatus userGDPRConsentStatus) {
        this.userGDPRConsentStatus = userGDPRConsentStatus;
    }

    public boolean isPersonalizedAdvertisingOn() {
        return personalizedAdvertisingOn;
    }

    public void setPersonalizedAdvertisingOn(boolean personalizedAdvertisingOn) {
        this.personalizedAdvertisingOn = personalizedAdvertisingOn;
    }

    public TBVivaAdConfig getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(TBVivaAdConfig adConfig) {
        this.adConfig = adConfig;
    }

    /**
     * Each status carries a fixed int from getValue: UNKNOWN 0, YES 1, NO 2, so
     * valueOf("NO").getValue() is 2.
     */
    public enum AgeRestrictedStatus {
        UNKNOWN(0), YES(1), NO(2);

        private final int value;

        AgeRestrictedStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The same scheme for consent: UNKNOWN 0, ACCEPTED 1, DENIED 2; valueOf matches names exactly,
     * case included.
     */
    public enum GDPRConsentStatus {
        UNKNOWN(0), ACCEPTED(1), DENIED(2);

        private final int value;

        GDPRConsentStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
