/*
 * Temporary upload credentials (STS) for the OSS bucket, and the endpoint to upload to. An answer
 * that names no endpoint leaves the OSS host the uploads always used.
 */
package com.bellevex.kxlapp.entity;

public class RespOssTokenBean {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;
        private String bucketName;
        private String endpoint = "https://oss-cn-beijing.aliyuncs.com";

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public String getBucketName() {
            return bucketName;
        }

        public String getEndpoint() {
            return endpoint;
        }
    }
}
