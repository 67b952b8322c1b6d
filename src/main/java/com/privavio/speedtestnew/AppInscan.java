/*
 * The application object. onCreate lets TelinkMeshApplication set up the mesh first, then stores
 * this in a static field, so getmApp returns null until onCreate has run. It also keeps a record
 * list and a page number that callers set.
 */
package com.privavio.speedtestnew;

import com.privavio.speedtestnew.selfmodel.LogValue;

import java.util.List;

public class AppInscan extends TelinkMeshApplication {
    private static AppInscan mApp;
    private List<LogValue> mLogList;
    //当前页面
    private int mNowActivity;

    public static AppInscan getmApp() {
        return mApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
    }

    public void setmLogList(List<LogValue> mLogList) {
        this.mLogList = mLogList;
    }

    public void setmNowActivity(int mNowActivity) {
        this.mNowActivity = mNowActivity;
    }
}
