/*
 * Mutable holder of session values: user id, token, client id, IP, timestamp, messaging domain,
 * two host and port pairs, and image upload URL, token and base URL. Every value is a String with
 * no parsing or checks. Callers must convert numbers themselves and handle null for anything not
 * yet set.
 */
package com.brarilin.iolht.bean;

public class TwilioTokenBean {

    private String ip;
    private String userId;
    private String token;
    private String clientId;
    /**
     * Kept as raw text; nothing here parses it into a time or checks its format.
     */
    private String utcTimestamp;
    private String xmppDomain;
    private String qiNiuUploadImageUrl;
    private String qiNiuToken;
    private String qiNiuBaseUrl;
    private String xmppHost;
    /**
     * The port is a String, so connection setup must parse it to a number and cope with a null or
     * non-numeric value.
     */
    private String xmppPort;
    /**
     * Second host and port pair, kept apart from xmppHost/xmppPort and just as unparsed.
     */
    private String openfireHost;
    private String openfirePort;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getXmppDomain() {
        return xmppDomain;
    }

    public void setXmppDomain(String xmppDomain) {
        this.xmppDomain = xmppDomain;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUtcTimestamp() {
        return utcTimestamp;
    }

    public void setUtcTimestamp(String utcTimestamp) {
        this.utcTimestamp = utcTimestamp;
    }

    public String getQiNiuUploadImageUrl() {
        return qiNiuUploadImageUrl;
    }

    public void setQiNiuUploadImageUrl(String qiNiuUploadImageUrl) {
        this.qiNiuUploadImageUrl = qiNiuUploadImageUrl;
    }

    public String getQiNiuToken() {
        return qiNiuToken;
    }

    public void setQiNiuToken(String qiNiuToken) {
        this.qiNiuToken = qiNiuToken;
    }

    public String getQiNiuBaseUrl() {
        return qiNiuBaseUrl;
    }

    public void setQiNiuBaseUrl(String qiNiuBaseUrl) {
        this.qiNiuBaseUrl = qiNiuBaseUrl;
    }


    public String getXmppHost() {
        return xmppHost;
    }

    public void setXmppHost(String xmppHost) {
        this.xmppHost = xmppHost;
    }

    public String getXmppPort() {
        return xmppPort;
    }

    public void setXmppPort(String xmppPort) {
        this.xmppPort = xmppPort;
    }

    public String getOpenfireHost() {
        return openfireHost;
    }

    public void setOpenfireHost(String openfireHost) {
        this.openfireHost = openfireHost;
    }

    public String getOpenfirePort() {
        return openfirePort;
    }

    public void setOpenfirePort(String openfirePort) {
        this.openfirePort = openfirePort;
    }
}
