package com.calrinia.wtmbuyshop.manager;

/**
 * Lazily created singleton that holds one PushEngine. getReqMgr builds the engine on first use,
 * and stop ends it and forgets it so the next call builds a new one.
 */
public class PushManager {
    private static PushManager mgr = null;

    public static PushManager getInstance() {
        if (mgr == null)
            mgr = new PushManager();
        return mgr;
    }

    private PushEngine mReqMgr = null;

    public PushEngine getReqMgr() {
        if (mReqMgr == null)
            mReqMgr = new PushEngine();
        return mReqMgr;
    }

    public void stop() {
        if (mReqMgr != null) {
            mReqMgr.stop();
            mReqMgr = null;
        }
    }
}
