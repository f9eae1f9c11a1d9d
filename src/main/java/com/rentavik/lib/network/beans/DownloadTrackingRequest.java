/*
 * Holds the fields of a download tracking request, with defaults, and computes a token by signing
 * the bundle id, version and distribution flag with the key.
 */
package com.rentavik.lib.network.beans;

import com.rentavik.lib.util.Signature;

/**
 * POJO class to hold data of a download tracking request
 *
 */
public class DownloadTrackingRequest {
    private  String deviceId = "";
    private  String bundleId = "";
    private  String version = "1.0";
    /**
     * A Boolean object rather than a primitive, so it can be set to null.
     */
    private  Boolean distribution = true;
    private  String host = "sdk";
    private  String key = "YOUR_SIGNING_KEY";

    public String getDeviceId() {
        return deviceId;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getVersion() {
        return version;
    }

    public Boolean getDistribution() {
        return distribution;
    }

    public String getHost() {
        return host;
    }

    public String getKey() {
        return key;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDistribution(Boolean distribution) {
        this.distribution = distribution;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Joins the three values with no separator, the flag as "true", "false" or "null". With an
     * empty bundle id, version 1.0 and distribution true, the signed text is "1.0true". Device id
     * and host do not enter the token.
     */
    public String calculateToken() {
        final StringBuilder sb = new StringBuilder();
        sb.append(getBundleId())
                .append(getVersion())
                .append(getDistribution());

        return Signature.getSignature(sb.toString(), getKey());
    }
}
