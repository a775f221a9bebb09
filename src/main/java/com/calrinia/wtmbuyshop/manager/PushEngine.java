/*
 * Processes push JSON on one background thread. Requests wait in reqVec, and the worker takes them
 * one at a time and parses each into AppMessage. It stores new messages as PushModel rows with
 * LitePal. Each stored message that is due and not yet flagged goes to the request's callback
 * through the Handler, and its row is then flagged. The constructor starts the worker and creates
 * the Handler, so the engine must be built on a thread with a Looper.
 */
package com.calrinia.wtmbuyshop.manager;

import android.content.ContentValues;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calrinia.wtmbuyshop.json.AppMessage;
import com.calrinia.wtmbuyshop.json.AppMessageItem;
import com.calrinia.wtmbuyshop.model.PushModel;
import com.calrinia.wtmbuyshop.utils.AppUserData;
import com.calrinia.wtmbuyshop.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.litepal.crud.DataSupport;

public class PushEngine {

    /**
     * Serves as both the queue and the lock: the worker waits on it and the add methods notify it.
     */
    private Vector<PushRequest> reqVec = new Vector<PushRequest>();
    /**
     * stop clears this flag; after that the add methods return false and the worker leaves its
     * loop.
     */
    private boolean bContinue = true;
    /**
     * Callbacks run on the thread that created the engine.
     */
    private Handler handler = new Handler();

    public PushEngine() {
        start();
    }

    public boolean addPushRequest(PushRequest req) {
        if (!bContinue)
            return false;
        reqVec.add(req);
        notifyThread();
        return true;
    }

    public boolean addRequestFront(PushRequest req) {
        if (!bContinue)
            return false;
        // A request inserted at the head is the next one the worker takes.
        reqVec.insertElementAt(req, 0);
        notifyThread();
        return true;
    }

    private void notifyThread() {
        synchronized (reqVec) {
            reqVec.notifyAll();
        }
    }

    private void start() {
        bContinue = true;
        (new Thread(byhRun)).start();
    }

    public void stop() {
        bContinue = false;
        synchronized (reqVec) {
            // Pending requests are answered here with a null model and index 0, on the caller's
            // thread and not through the Handler.
            while (reqVec.size() > 0) {
                PushRequest req = reqVec.remove(0);
                if (req.getCallback() != null)
                    req.getCallback().onRequestCallback(req, null, 0);
            }
        }
        // Wakes a worker blocked on an empty queue so it sees the cleared flag and ends.
        notifyThread();
    }

    private Runnable byhRun = new Runnable() {
        @Override
        public void run() {
            while (bContinue) {
                synchronized (reqVec) {
                    // Vector's own methods lock the same monitor, so no add can land between this
                    // size check and the wait.
                    if (reqVec.size() <= 0) {
                        try {
                            reqVec.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // After waking, the loop checks the flag and the queue size again.
                        continue;
                    }
                }
                PushRequest req = null;
                synchronized (reqVec) {
                    // The size is checked again because stop may have emptied the queue between
                    // the two locked blocks.
                    if (reqVec.size() <= 0)
                        continue;
                    req = reqVec.remove(0);
                }
                try {
                    if (req != null) {
                        AppMessage appMessage = new Gson().fromJson(req.getJson(), AppMessage.class);
                        String lastDelete = AppUserData.getDeleteTime();
                        // Pruning uses the first item's push time converted to a string. When that
                        // string differs from the stored delete time, it is saved, and rows with
                        // an earlier pushTime are deleted after the string is parsed back to a
                        // long.
                        if(appMessage.getMessages() != null && appMessage.getMessages().size() > 0) {
                            //删除时间范围外的消息
                            String time = appMessage.getMessages().get(0).getPush_time();
                            // A non-numeric push time throws NumberFormatException here, which the
                            // RuntimeException catch below handles.
                            time = Util.formatTime2String2(Long.valueOf(time));
                            if (lastDelete == null || TextUtils.isEmpty(lastDelete.trim()) || !TextUtils.equals(lastDelete, time)) {
                                AppUserData.setDeleteTime(time);
                                DataSupport.deleteAll(PushModel.class, "pushTime < ?", String.valueOf(Util.formatStringToLong(time)));
                            }
                        }
                        // The list holds the stored rows plus the new ones, so older due rows that
                        // are still unflagged are reported again as well.
                        final List<PushModel> list = updateData(appMessage);
                        final PushRequest finalReq = req;
                        if (req.getCallback() != null) {
                            for (int i = 0; i < list.size(); i++) {
                                final PushModel item = list.get(i);
                                // index is the position in that combined list.
                                int index = i;
                                // A message is due when its flag is not 1 and its pushTime is not
                                // later than now.
                                if(item.getFlag() != 1 && Long.valueOf(item.getPushTime()) <= System.currentTimeMillis()) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            finalReq.getCallback().onRequestCallback(finalReq, item, index);
                                        }
                                    });
                                    // The flag is written on the worker thread, possibly before
                                    // the posted callback has run; the item passed to the callback
                                    // keeps its old flag value.
                                    ContentValues values= new ContentValues();
                                    values.put("flag", 1);
                                    DataSupport.updateAll(PushModel.class, values, "pushId = ?", item.getPushId());
                                }
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    // 无法解析的推送数据，丢弃后继续处理下一条
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Creates a PushModel for each item whose id is not already stored. contains compares a model
     * that carries only pushId with the stored rows through PushModel.equals.
     */
    private List<PushModel> updateData(AppMessage appMessage) {
        List<AppMessageItem> list = appMessage.getMessages();
        List<PushModel> pushItemList = new ArrayList<>();
        List<PushModel> selectList = DataSupport.findAll(PushModel.class);
        if(list != null) {
            for (AppMessageItem item : list) {
                PushModel model = new PushModel();
                model.setPushId(item.getId());
                if(!selectList.contains(model)) {
                    model.setUrl(item.getUrl());
                    model.setMessage(item.getMessage());
                    model.setPushTime(Long.valueOf(item.getPush_time()));
                    model.setIs_notice(appMessage.getIs_notice());
                    model.setIs_ring_notice(appMessage.getIs_ring_notice());
                    model.setIs_shake_notice(appMessage.getIs_shake_notice());
                    pushItemList.add(model);
                }
            }
        }
        // saveAll runs only when there are new rows; the returned list is the stored rows followed
        // by the new ones.
        if(pushItemList.size() > 0) {
            DataSupport.saveAll(pushItemList);
            selectList.addAll(pushItemList);
        }

        return selectList;
    }

    /**
     * Writes flag 1 to the database for the due, unflagged rows in the list without calling any
     * callback; the list items themselves are not changed.
     */
    public void sendNotify(List<PushModel> list) {
        for (int i = 0; i < list.size(); i++) {
            PushModel item = list.get(i);
            if(item.getFlag() != 1 && Long.valueOf(item.getPushTime()) <= System.currentTimeMillis()) {
                ContentValues values= new ContentValues();
                values.put("flag", 1);
                DataSupport.updateAll(PushModel.class, values, "pushId = ?", item.getPushId());
            }
        }
    }
}
