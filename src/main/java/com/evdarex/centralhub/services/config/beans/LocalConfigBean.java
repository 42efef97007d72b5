/*
 * Holds the local config as one top-level object with a channel code, the server config URL, an
 * embedded server config and a third-login switch, plus one nested settings block per SDK. Every
 * field has only a getter, so values arrive by reflection from the JSON reader, and renaming a
 * field changes the key it reads. Fields have no initializers, so a key missing from the file
 * leaves null for strings and blocks, false for booleans and 0 for ints. Callers must null-check a
 * block such as getAgora() before reading from it.
 */
package com.evdarex.centralhub.services.config.beans;

/**
 * The app's own settings, read from assets/app/config.json (keys are the field names).
 */
public class LocalConfigBean {
    private String channelCode;
    private String serverConfigUrl;
    /**
     * Same type as the config fetched from serverConfigUrl, so it is read through the same
     * ServerConfigBean getters.
     */
    private ServerConfigBean serverConfig;
    /**
     * Stays false when the key is absent from the file.
     */
    private boolean enableThirdLogin;
    private AgoraBean agora;
    private OaidBean oaid;
    private TrackingIOBean trackingIO;
    private OppoPushBean oppoPush;
    private TimsdkBean timsdk;
    private BuglyBean bugly;
    private UmengBean umeng;
    private PhoneAuthBean phoneAuth;
    private WeChatBean weChat;
    private QqBean qq;
    private NeteaseMobSecBean neteaseMobSec;
    private LocalACRCloudConfig acrCloud;

    public String getChannelCode() {
        return channelCode;
    }

    public String getServerConfigUrl() {
        return serverConfigUrl;
    }

    public ServerConfigBean getServerConfig() {
        return serverConfig;
    }

    public boolean getEnableThirdLogin() {
        return enableThirdLogin;
    }

    public AgoraBean getAgora() {
        return agora;
    }

    public OaidBean getOaid() {
        return oaid;
    }

    public TrackingIOBean getTrackingIO() {
        return trackingIO;
    }

    public OppoPushBean getOppoPush() {
        return oppoPush;
    }

    public TimsdkBean getTimsdk() {
        return timsdk;
    }

    public BuglyBean getBugly() {
        return bugly;
    }

    public UmengBean getUmeng() {
        return umeng;
    }

    public PhoneAuthBean getPhoneAuth() {
        return phoneAuth;
    }

    public WeChatBean getWeChat() {
        return weChat;
    }

    public QqBean getQq() {
        return qq;
    }

    public NeteaseMobSecBean getNeteaseMobSec() {
        return neteaseMobSec;
    }

    public LocalACRCloudConfig getAcrCloud() {
        return acrCloud;
    }

    /**
     * The nested block classes are static so the JSON reader can build them without an outer
     * instance; each is read-only like its parent.
     */
    public static class AgoraBean {
        private String appId;

        public String getAppId() {
            return appId;
        }
    }

    public static class OaidBean {
        private boolean treatZeroAsNull;

        public boolean isTreatZeroAsNull() {
            return treatZeroAsNull;
        }
    }

    public static class TrackingIOBean {
        private boolean enable;
        private String appKey;

        public boolean isEnable() {
            return enable;
        }

        public String getAppKey() {
            return appKey;
        }
    }

    public static class OppoPushBean {
        private String appKey;
        private String appSecret;

        public String getAppKey() {
            return appKey;
        }

        public String getAppSecret() {
            return appSecret;
        }
    }

    public static class TimsdkBean {
        /**
         * All ids in this block are ints; any key missing from the file leaves 0.
         */
        private int appId;
        private int hwBusinessId;
        private int xiaomiBusinessId;
        private int fcmBusinessId;
        private int oppoBusinessId;
        private int vivoBusinessId;
        private int honorBusinessId;
        private int meizuBusinessId;

        public int getAppId() {
            return appId;
        }

        public int getHwBusinessId() {
            return hwBusinessId;
        }

        public int getXiaomiBusinessId() {
            return xiaomiBusinessId;
        }

        public int getFcmBusinessId() {
            return fcmBusinessId;
        }

        public int getOppoBusinessId() {
            return oppoBusinessId;
        }

        public int getVivoBusinessId() {
            return vivoBusinessId;
        }

        public int getHonorBusinessId() {
            return honorBusinessId;
        }

        public int getMeizuBusinessId() {
            return meizuBusinessId;
        }
    }

    public static class BuglyBean {
        private String appId;

        public String getAppId() {
            return appId;
        }
    }

    public static class UmengBean {
        private String appkey;

        public String getAppkey() {
            return appkey;
        }
    }

    public static class PhoneAuthBean {
        private String appSecret;

        public String getAppSecret() {
            return appSecret;
        }
    }

    public static class WeChatBean {
        private String appId;
        private String appSecret;

        public String getAppId() {
            return appId;
        }

        public String getAppSecret() {
            return appSecret;
        }
    }

    public static class QqBean {
        private String appId;

        public String getAppId() {
            return appId;
        }
    }

    public static class NeteaseMobSecBean {
        private String productNumber;

        public String getProductNumber() {
            return productNumber;
        }
    }

    public static class LocalACRCloudConfig {
        private String host;
        private String appKey;
        private String appSecret;

        public String getHost() {
            return host;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getAppSecret() {
            return appSecret;
        }
    }
}
