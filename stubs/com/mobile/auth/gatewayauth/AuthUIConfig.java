// Stand-in for the carrier one-click login SDK (com.mobile.auth.gatewayauth): the token answers from the SIM number and the SDK secret.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {
    final boolean privacyState;
    final String navText;

    AuthUIConfig(Builder b) {
        this.privacyState = b.privacyState;
        this.navText = b.navText;
    }

    public static class Builder {
        private boolean privacyState;
        private String navText = "一键登录";

        /** Whether the privacy checkbox starts checked. */
        public Builder setPrivacyState(boolean checked) {
            this.privacyState = checked;
            return this;
        }

        public Builder setNavText(String text) {
            this.navText = text;
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(this);
        }
    }
}
