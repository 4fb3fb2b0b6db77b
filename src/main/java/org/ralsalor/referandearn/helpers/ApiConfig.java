package org.ralsalor.referandearn.helpers;

/**
 * The rewards API's address. The system property rewards.api points the app at another server.
 */
public class ApiConfig {

    public static String baseUrl() {
        // The property is read on every call, so setting it later still takes effect.
        return System.getProperty("rewards.api", "https://rewards-api.example/api/");
    }
}
