package com.calrinia.wtmbuyshop.manager;

/**
 * One queued push: the raw JSON that PushEngine's worker parses and an optional callback. With a
 * null callback the messages are still stored but nothing is reported or flagged.
 */
public class PushRequest {
    private String json;
    private PushCallback callback = null;

    public PushRequest(String json, PushCallback callback) {
        this.json = json;
        this.callback = callback;
    }

    public void setCallBack(PushCallback call) {
        this.callback = call;
    }

    public PushCallback getCallback() {
        return callback;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }

}
