/*
 * With no heartbeat after creation, the checks at 6 s and 12 s ask for power and the one at 18 s
 * reports the loss. Each heartbeat() pushes that deadline back. Listeners are called on the main
 * thread, since the handler uses the main looper.
 */
package com.privavio.speedtestnew.selfmodel;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A target on the mesh. It watches itself on the main looper: every heartbeat period it checks when
 * heartbeat() was last called, asks for its power while alive, and reports itself lost once after
 * three periods without one.
 */
public class HnNodeInfo {
    //心跳周期
    private static final long CHECK_PERIOD = 6 * 1000;
    /**
     * Three periods, 18 s. With checks every 6 s, the loss is reported between 18 and 24 s after
     * the last heartbeat.
     */
    private static final long TIMEOUT = 3 * CHECK_PERIOD;

    public int meshAddress;
    public int onOff;
    public int power;
    //靶号
    private int targetNo;
    private long lastHeartbeatTime;
    private OnDisconnectListener onDisconnectListener;
    private OnPowerListener onPowerListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            // uptimeMillis stops in deep sleep, so time asleep does not count toward the timeout.
            if (SystemClock.uptimeMillis() - lastHeartbeatTime >= TIMEOUT) {
                if (onDisconnectListener != null) {
                    onDisconnectListener.onDisconnect();
                }
                // Returning without reposting ends the checks, so the loss is reported once and a
                // later heartbeat() does not restart them.
                return;
            }
            if (onPowerListener != null) {
                onPowerListener.onGetPower();
            }
            handler.postDelayed(this, CHECK_PERIOD);
        }
    };

    public HnNodeInfo(int meshAddress) {
        this.meshAddress = meshAddress;
        heartbeat();
        handler.postDelayed(checkRunnable, CHECK_PERIOD);
    }

    public void heartbeat() {
        lastHeartbeatTime = SystemClock.uptimeMillis();
    }

    public int getTargetNo() {
        return targetNo;
    }

    public void setTargetNo(int targetNo) {
        this.targetNo = targetNo;
    }

    public void setOnDisconnectListener(OnDisconnectListener onDisconnectListener) {
        this.onDisconnectListener = onDisconnectListener;
    }

    public void setOnPowerListener(OnPowerListener onPowerListener) {
        this.onPowerListener = onPowerListener;
    }

    public interface OnDisconnectListener {
        void onDisconnect();
    }

    public interface OnPowerListener {
        void onGetPower();
    }
}
