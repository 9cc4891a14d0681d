/*
 * Stand-in for the Udesk customer-service SDK's chat settings (not served by the registries; the
 * chat is a service that is not rebuilt here): the customer's info and avatar.
 */
package cn.udesk.config;

import java.util.Map;

public class UdeskConfig {
    public final Map<String, String> defaultUserInfo;
    public final String customerUrl;

    private UdeskConfig(Builder builder) {
        defaultUserInfo = builder.defaultUserInfo;
        customerUrl = builder.customerUrl;
    }

    public static class Builder {
        private Map<String, String> defaultUserInfo;
        private String customerUrl;

        public Builder setDefaultUserInfo(Map<String, String> info) {
            defaultUserInfo = info;
            return this;
        }

        public Builder setCustomerUrl(String url) {
            customerUrl = url;
            return this;
        }

        public UdeskConfig build() {
            return new UdeskConfig(this);
        }
    }
}
