/*
 * Reports one translator status for one flow to the server every 20 seconds until cancel is
 * called. The reports run on the thread whose Looper the Handler binds to at construction.
 */
package com.te.iol8.telibrary.telibrary;

import android.os.Handler;

public class MyRunnable implements Runnable {
    private String mStatus;
    private String mFlowId;
    private Handler mhandler = new Handler();

    public MyRunnable(String status, String flowId) {

        mStatus = status;
        mFlowId = flowId;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getFlowId() {
        return mFlowId;
    }

    public void setFlowId(String flowId) {
        mFlowId = flowId;
    }

    /**
     * Removing pending posts first keeps a single repeating chain when start is called twice.
     */
    public void start() {
        mhandler.removeCallbacks(this);
        mhandler.post(this);

    }

    public void cancel() {
        mhandler.removeCallbacks(this);
    }

    @Override
    public void run() {

        ApiClientHelper.sendTranslatorState(IolManager.mUserId, "0", getStatus(), getFlowId(), "");
        // Re-posting itself makes the report loop; a changed status or flowId applies on the next
        // tick.
        mhandler.postDelayed(this, 20000);

    }
}
