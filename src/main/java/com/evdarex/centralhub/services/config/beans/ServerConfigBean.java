/*
 * Maps the server config response, whose top-level object holds everything under a data key.
 * Nested getters go from DataBean to VersionBean to AndroidBean, and any level may be null when
 * its key is missing. Fields have only getters, so they are filled by reflection and field names
 * must match the JSON keys.
 */
package com.evdarex.centralhub.services.config.beans;

/**
 * The server config, fetched as plain JSON from LocalConfigBean.getServerConfigUrl().
 */
public class ServerConfigBean {
    /**
     * Null when the response has no data key; DyResourcePathProviderImpl checks for this before
     * reading.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String apiServer;
        private String dyResourceServer;
        /**
         * Kept as long, and intimacyLimit as double, so the JSON numbers are read without
         * truncating them to int.
         */
        private long conversationETh;
        private double intimacyLimit;
        private String imQuickWords;
        /**
         * quickWords is a JSON array, while imQuickWords is one string; the two are separate keys.
         */
        private String[] quickWords;
        private String sensitiveWords;
        private String shareUrl;
        private String userAgreement;
        private String privacyPolicy;
        private String helpUrl;
        private String smallWorldNorm;
        private String familyIntroUrl;
        private String guidePage;
        /**
         * Leads to the newest Android release via getVersion().getAndroid(), each step possibly
         * null.
         */
        private VersionBean version;

        public String getApiServer() {
            return apiServer;
        }

        public String getDyResourceServer() {
            return dyResourceServer;
        }

        public long getConversationETh() {
            return conversationETh;
        }

        public double getIntimacyLimit() {
            return intimacyLimit;
        }

        public String getImQuickWords() {
            return imQuickWords;
        }

        /**
         * Returns the array itself, not a copy, so a caller that writes into it changes this bean.
         */
        public String[] getQuickWords() {
            return quickWords;
        }

        public String getSensitiveWords() {
            return sensitiveWords;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getUserAgreement() {
            return userAgreement;
        }

        public String getPrivacyPolicy() {
            return privacyPolicy;
        }

        public String getHelpUrl() {
            return helpUrl;
        }

        public String getSmallWorldNorm() {
            return smallWorldNorm;
        }

        public String getFamilyIntroUrl() {
            return familyIntroUrl;
        }

        public String getGuidePage() {
            return guidePage;
        }

        public VersionBean getVersion() {
            return version;
        }
    }
}
