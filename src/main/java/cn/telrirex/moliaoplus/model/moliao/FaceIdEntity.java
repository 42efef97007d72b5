/*
 * Models the payload returned when a face identity check is requested. It carries an app id,
 * avatar URL, business sequence number, face id, licence, nonce, order number, signature, success
 * flag, transaction time and version. Every field except success is a string kept as received, and
 * nothing here checks or combines them. getType returns DataBean.class because the payload is a
 * single object.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class FaceIdEntity extends BaseEntity<FaceIdEntity.DataBean> {
    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {
        private String appid;
        private String avatarUrl;
        private String bizSeqNo;
        private String faceId;
        private String licence;
        private String nonce;
        private String orderNo;
        /**
         * Stored as received; no code in this class computes it or compares it with nonce or the
         * other fields.
         */
        private String sign;
        /**
         * Primitive boolean, so it reads false when the payload omits it, and a missing flag
         * cannot be told apart from an explicit false.
         */
        private boolean success;
        private String transactionTime;
        private String version;

        public String getAppid() {
            return appid;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getBizSeqNo() {
            return bizSeqNo;
        }

        public String getFaceId() {
            return faceId;
        }

        public String getLicence() {
            return licence;
        }

        public String getNonce() {
            return nonce;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getSign() {
            return sign;
        }

        public String getTransactionTime() {
            return transactionTime;
        }

        public String getVersion() {
            return version;
        }

        /**
         * Uses the is prefix that the JavaBean convention gives primitive boolean getters.
         */
        public boolean isSuccess() {
            return success;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setBizSeqNo(String bizSeqNo) {
            this.bizSeqNo = bizSeqNo;
        }

        public void setFaceId(String faceId) {
            this.faceId = faceId;
        }

        public void setLicence(String licence) {
            this.licence = licence;
        }

        public void setNonce(String nonce) {
            this.nonce = nonce;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setTransactionTime(String transactionTime) {
            this.transactionTime = transactionTime;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
