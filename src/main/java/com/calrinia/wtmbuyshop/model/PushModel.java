/*
 * Data holder for one push message, persisted through LitePal by extending DataSupport and
 * Serializable so that ReceiverPush can read it from one intent's "PushModel" extra and put it
 * into another. It carries the message text, a jump url, a source flag, a push time, an id and
 * three String notice switches. Identity rests on pushId alone: equals and hashCode ignore every
 * other field, so two records with the same pushId count as one in sets and maps.
 */
package com.calrinia.wtmbuyshop.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class PushModel extends DataSupport implements Serializable {

    /**
     * Kept fixed so that a serialized instance read back from an intent extra matches this class's
     * stream version.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 点击推送是否能开启app
     */
    private String is_notice;

    public void setIs_notice(String is_notice) {
        this.is_notice = is_notice;
    }

    /**
     *  是否打开铃响
     */
    private String is_ring_notice;

    public void setIs_ring_notice(String is_ring_notice) {
        this.is_ring_notice = is_ring_notice;
    }

    /**
     * 是否震动
     */
    private String is_shake_notice;

    public void setIs_shake_notice(String is_shake_notice) {
        this.is_shake_notice = is_shake_notice;
    }

    public String getIs_notice() {
        return is_notice;
    }

    public String getIs_ring_notice() {
        return is_ring_notice;
    }

    public String getIs_shake_notice() {
        return is_shake_notice;
    }

    /**
     * 消息来源标识
     */
    private int flag;

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * 跳转url
     */
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 消息内容
     */
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 推送时间
     */
    private long pushTime;

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public long getPushTime() {
        return pushTime;
    }

    private String pushId;

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PushModel)) return false;

        PushModel model = (PushModel) o;

        // Null-safe comparison: two models whose pushId values are both null are equal, while one
        // null and one set id are not.
        if (pushId != null ? !pushId.equals(model.pushId) : model.pushId != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only pushId, with 0 for a null id, so equal models always
        // share a hash.
        return pushId != null ? pushId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "PushModel{" +
                "pushId='" + pushId + '\'' +
                ", pushTime='" + pushTime + '\'' +
                ", url='" + url + '\'' +
                ", message='" + message + '\'' +
                ", flag=" + flag +
                '}';
    }
}
