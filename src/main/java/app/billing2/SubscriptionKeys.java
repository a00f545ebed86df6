package app.billing2;

/**
 * Centralizes subscription-related constants.
 */
public class SubscriptionKeys {

    /**
     * Key indicating subscription access.
     */
    public static String subscriptionAccessKey = "HAS_ACCESS_TO_SUBSCRIPTION";
}
