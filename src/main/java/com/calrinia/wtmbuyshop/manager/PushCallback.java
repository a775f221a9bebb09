package com.calrinia.wtmbuyshop.manager;

import com.calrinia.wtmbuyshop.model.PushModel;

/**
 * PushEngine calls this on its Handler's thread for each due message, and with a null model for
 * requests still queued when it stops.
 */
public interface PushCallback {
    public void onRequestCallback(PushRequest request, PushModel model, int index);
}
