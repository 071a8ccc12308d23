package com.facebook.ads;

/**
 * Reward data values like user id and currency.
 */
public class RewardData {

    /**
     * No setter here, so both values stay null unless set elsewhere.
     */
    private String userId;
    private String currency;

    /**
     * Get the currency of your reward.
     * @return a string object that has the currency text
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * Get the userId of your reward.
     * @return a string object that has the user id text
     */
    public String getUserID() {
        return userId;
    }
}
