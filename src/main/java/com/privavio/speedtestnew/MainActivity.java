/*
 * Runs the main screen of a shooting-target game. It shows readings that the base activity reports
 * (speed, energy, ammo level, battery, flash, bullet size and weight) and drives mesh targets
 * through MeshService. Mesh notifications reach performed(), which runs on the UI thread. There
 * they keep mDevices current from heartbeat replies and turn target reports into hits. Each kind-2
 * speed callback puts a LogValue into logValueList. A hit report then saves it as a hit, or a
 * background thread saves it as a miss after 1.5 s; both paths go through insertValue under lock.
 * Saved rows go to DBHelper, and updateRecordList reloads both lists from it. Start runs a
 * 3-second countdown on mTimer and then lights the targets. A round ends when the hits equal the
 * target count, which writes per-round statistics and, after the last round, a total.
 */
package com.privavio.speedtestnew;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eleven.app.bluetoothlehelper.Peripheral;
import com.privavio.speedtestnew.adapter.MarkAdapter;
import com.privavio.speedtestnew.adapter.MarkAdapterBg;
import com.privavio.speedtestnew.adapter.RecordAdapter;
import com.privavio.speedtestnew.customview.DragGridView;
import com.privavio.speedtestnew.customview.SpinnerView;
import com.privavio.speedtestnew.dbs.DBHelper;
import com.privavio.speedtestnew.model.AppSettings;
import com.privavio.speedtestnew.model.UnitConvert;
import com.privavio.speedtestnew.selfmodel.DataTypeEnum;
import com.privavio.speedtestnew.selfmodel.HnNodeInfo;
import com.privavio.speedtestnew.selfmodel.LogValue;
import com.privavio.speedtestnew.units.CommonUtils;
import com.telink.ble.mesh.core.MeshUtils;
import com.telink.ble.mesh.core.message.MeshMessage;
import com.telink.ble.mesh.core.message.generic.OnOffGetMessage;
import com.telink.ble.mesh.core.message.time.TimeSetMessage;
import com.telink.ble.mesh.foundation.Event;
import com.telink.ble.mesh.foundation.EventListener;
import com.telink.ble.mesh.foundation.MeshService;
import com.telink.ble.mesh.foundation.event.StatusNotificationEvent;
import com.telink.ble.mesh.foundation.parameter.AutoConnectParameters;
import com.telink.ble.mesh.util.MeshLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * SpinnerView.Listener supplies onSelected, View.OnClickListener serves every control registered
 * in initView, and EventListener receives the three mesh event types registered in
 * addEventListener.
 */
public class MainActivity extends BaseActivity implements SpinnerView.Listener, View.OnClickListener, EventListener<String> {
    private static final String TAG = "CCC-MainActivity";
    /**
     * Chooses which energy value nengliang shows: mEnergyJcm2 when true, mEnergyJ when false; the
     * energy switch toggles it.
     */
    private boolean isJcm2 = false;
    /**
     * Chooses which speed value sudu shows: mBulletSpeed when true, fps when false.
     */
    private boolean isMetersPerSecond = true;
    //是否标准模式
    private boolean isStandardMode = true;

    /**
     * Seconds since the countdown ended; the timer only increments it once startcount is below
     * zero, and cancelTimerTask resets it to 0. Records use it as their end time.
     */
    private int count = 0;
    /**
     * Copy of count taken by the last insertValue; cancelTimerTask clears it.
     */
    private int oldcount = 0;
    /**
     * Countdown value shown before play; the timer shows 3, 2, 1, 0 and then lets count run. Start
     * resets it to 3.
     */
    private int startcount = 3;
    //总轮数
    private int totalRound = 9;
    //每轮总轮数
    private int totalRoundOfNumber;
    //每轮开始时间
    private int startTimeOfEachRound;
    //每轮结束时间
    private int endTimeOfEachRound;
    //当前轮数
    private int currentRound = 0;
    /**
     * True while a game runs. It blocks target taps and reordering, and insertValue records hits
     * differently while it is set.
     */
    private boolean isStart = false;
    ImageView mImageview;
    ImageButton mFullScreen;
    ImageView imageViewpower;
    LinearLayout linearLayoutfull;
    Button mImagebtn;

    /**
     * Ten ammo-level icons; setBulletPercent sets their colour and how many of them are visible.
     */
    ImageView img1;
    ImageView img2;
    ImageView img3;
    ImageView img4;
    ImageView img5;
    ImageView img6;
    ImageView img7;
    ImageView img8;
    ImageView img9;
    ImageView img10;
    TextView timer;
    TextView bullet;
    TextView sudu;
    TextView nengliang;
    TextView moshi;
    ImageView moshiswtich;
    ImageView suduswtich;
    ImageView nengliangswtich;
    ImageView diameterAdd;
    ImageView diameterSub;
    ImageView weightAdd;
    ImageView weightSub;
    ImageView iv_switch_flash;
    SpinnerView mMasstext;
    SpinnerView mDiatext;
    TextView sududanwei;
    TextView nengliangdanwei;
    TextView tv_flash;
    TextView tv_over;
    GridView bg_grid_view;

    /***
     * 弹窗页面
     */
    private Dialog bulletsDialog;
    /**
     * Built once by showAroundDialog and then reused, like bulletsDialog.
     */
    private Dialog aroundDialog;
    private EditText et_bullets;
    Button btn_ok_bullets;
    private EditText et_around;
    Button btn_ok_around;

    TextView lunshu;
    ListView mlistview;
    ListView mlistview2;
    ImageView fullbackimg;
    ImageView clearbtn;
    DragGridView mgridview;
    /**
     * Records loaded from DBHelper and shown by both RecordAdapters; updateRecordList replaces it
     * with a fresh query.
     */
    private List<LogValue> mLogList;
    private RecordAdapter recordAdapter;
    private RecordAdapter recordAdapter2;
    private MarkAdapter adapter;
    /**
     * Game timer. timerTask creates a new one each time, and cancelTimerTask cancels it but leaves
     * the reference set.
     */
    public Timer mTimer;
    /**
     * Holds the delayed time-set broadcast from sendTimeStatus; a disconnect event removes
     * whatever is still pending.
     */
    private final Handler sendTimeHandler = new Handler();
    //是否可以切换闪光
    private boolean isCanChangeFlash = true;
    //统计变量
    private int hitCount;
    /**
     * missCount and hitCount count the current round. addEachOfRoundValue resets them after each
     * round, and the Start button resets them on both start and stop.
     */
    private int missCount;
    //第一轮
    private boolean isFirstRound;
    //最后一次命中时间
    private int lastHitTime;

    /**
     * Speed records still waiting for a hit or miss decision. Every access in this class happens
     * under lock, and insertValue removes a record once it is saved, so each record reaches the
     * database at most once.
     */
    private final List<LogValue> logValueList = new ArrayList<>();
    /**
     * Guards logValueList and the hit and miss counts, shared by the UI thread and the per-shot
     * miss threads.
     */
    private final Object lock = new Object();
    /**
     * Per-round statistic copies gathered during a game. addTotalStatisticData writes them to the
     * database and sums them when the last round ends.
     */
    private List<LogValue> statisticList = new ArrayList<>();
    //心跳包
    private Timer heartbeatTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The order matters: initView assigns the lists and grids that initAdapter uses, and
        // initAdapter loads mLogList, which initFullLayout hands to the second adapter.
        initView();
        addEventListener();
        initAdapter();
        initFullLayout();
        sendHeartbeatTimer();
        addDeviceDeathListener();
    }

    /**
     * Attaches disconnect handling to the devices already in mDevices when the screen is created;
     * devices found later get the same listener in addDevice.
     */
    private void addDeviceDeathListener() {
        for (HnNodeInfo hnNodeInfo : mDevices) {
            hnNodeInfo.setOnDisconnectListener(new HnNodeInfo.OnDisconnectListener() {
                @Override
                public void onDisconnect() {
                    Log.d(TAG, "disconnect: " + hnNodeInfo.meshAddress);
                    deleteDevice(hnNodeInfo);
                }
            });
        }
    }

    /**
     * Sets up the full-screen panel that holds a second list of the same records, plus its back
     * and clear buttons.
     */
    private void initFullLayout() {
        mlistview2 = findViewById(R.id.listview2);
        fullbackimg = findViewById(R.id.mfullback);
        clearbtn = findViewById(R.id.clear);
        recordAdapter2 = new RecordAdapter(MainActivity.this, mLogList);
        mlistview2.setAdapter(recordAdapter2);
        recordAdapter2.notifyDataSetChanged();
        fullbackimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation smallAnima = AnimationUtils.loadAnimation(MainActivity.this, R.anim.anim_small);
                smallAnima.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The panel is hidden only after the shrink animation ends, so the
                        // animation stays visible. Width and height are then set to 0 so the panel
                        // takes no space until the full-screen button sizes it again.
                        linearLayoutfull.setVisibility(View.GONE);
                        ViewGroup.LayoutParams para1 = linearLayoutfull.getLayoutParams();
                        para1.height = 0;
                        para1.width = 0;
                        linearLayoutfull.setLayoutParams(para1);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                linearLayoutfull.startAnimation(smallAnima);
            }
        });
        clearbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the clear command through the base activity, then deletes every saved row
                // and empties the in-memory list. getPracticeCallClearRecord does the same when
                // the base activity reports a clear.
                sendClearRecord();
                DBHelper.getInstance(MainActivity.this).deletePatternByAll();
                mLogList.clear();
                recordAdapter.notifyDataSetChanged();
                recordAdapter2.notifyDataSetChanged();
            }
        });
    }

    private void initAdapter() {
        // Records are loaded here, before any adapter is built, because both RecordAdapters are
        // constructed with this list.
        mLogList = DBHelper.getInstance(this).queryAllPattern();
        recordAdapter = new RecordAdapter(MainActivity.this, mLogList);
        mlistview.setAdapter(recordAdapter);
        bg_grid_view.setAdapter(new MarkAdapterBg(MainActivity.this));
        // The background grid forwards every touch to mgridview and consumes it, so taps and drags
        // are handled by the foreground grid only.
        bg_grid_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mgridview.dispatchTouchEvent(event);
                return true;
            }
        });
        adapter = new MarkAdapter(MainActivity.this);
        mgridview.setAdapter(adapter);
        mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored during a game and on grid positions past the end of mDevices.
                if (isStart) {
                    return;
                }
                if (position >= mDevices.size()) {
                    return;
                }
                HnNodeInfo hnNodeInfo = mDevices.get(position);
                // Sends the opposite of the target's stored onOff as the data byte (0 sends 0x01,
                // anything else sends 0x00). The stored onOff is left as is here; it changes when
                // the target reports back in performed.
                if (hnNodeInfo.onOff == 0) {
                    sendMeshMessage(hnNodeInfo.meshAddress, 0xA1, 0x01);
                } else {
                    sendMeshMessage(hnNodeInfo.meshAddress, 0xA1, 0x00);
                }
            }
        });
        mgridview.setOnChangeListener(new DragGridView.OnChangeListener() {
            @Override
            public void onChange(int from, int to) {
                // Reordering is blocked during a game and for positions past the end of mDevices.
                if (isStart) {
                    return;
                }
                if (from >= mDevices.size() || to >= mDevices.size()) {
                    return;
                }
                // Target numbers stay with grid positions. If positions 0 and 1 hold numbers 1 and
                // 2, the swap moves the devices and then gives number 1 back to position 0 and
                // number 2 to position 1, so numbering follows grid order.
                int fromTargetNo = mDevices.get(from).getTargetNo();
                int toTargetNo = mDevices.get(to).getTargetNo();
                Collections.swap(mDevices, from, to);
                mDevices.get(from).setTargetNo(fromTargetNo);
                mDevices.get(to).setTargetNo(toTargetNo);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 记录是否存活
     *
     * @param logValue 记录
     * @return true 存活，false 不存活
     */
    private boolean isRecordLive(LogValue logValue) {
        // Compares by identity (==), not equals, so only the same pending object counts. After
        // insertValue removes a record this returns false, and a second attempt to save it stops.
        boolean isRecordLive = false;
        for (int i = 0; i < logValueList.size(); i++) {
            if (logValue == logValueList.get(i)) {
                isRecordLive = true;
                break;
            }
        }
        return isRecordLive;
    }

    /**
     * 插入数据
     */
    private void insertValue(LogValue logValue, boolean isMiss) {
        // Called by the hit path (isMiss false) and by the miss thread 1.5 s after the shot
        // (isMiss true). If a hit arrives after 0.8 s, the hit call saves and removes the record,
        // and the thread's later call returns at the liveness check.
        synchronized (lock) {
            if (!isRecordLive(logValue)) {
                return;
            }
            if (isMiss) {
                missCount++;
            } else {
                hitCount++;
            }
            // Stamps the current bullet weight and diameter and a time span from the last hit to
            // now. With lastHitTime 12 and count 15, the record gets start 12 and end 15.
            logValue.setWeight(mWeight);
            logValue.setDiameter(mDiameter);
            logValue.setStartTime(lastHitTime);
            oldcount = count;
            logValue.setEndTime(oldcount);
            endTimeOfEachRound = oldcount;
            // During a game a hit moves lastHitTime, so the next record starts from it, and a miss
            // gets target number -1. Outside a game the times are set to -1, which formatTime
            // shows as "-", and hit is set to -10.
            if (isStart) {
                //只有命中的才记录
                if (logValue.getHit() == 1) {
                    lastHitTime = logValue.getEndTime();
                } else {
                    logValue.setTargetNo(-1);
                }
            } else {
                logValue.setStartTime(-1);
                logValue.setEndTime(-1);
                logValue.setHit(-10);
            }
            DBHelper.getInstance(MainActivity.this).insertPattern(logValue);
            // The removal happens inside the lock, so the competing path cannot save the same
            // record again.
            logValueList.remove(logValue);
            // This method may run on a miss thread, so the list reload is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateRecordList();
                }
            });
        }
    }

    /**
     * 插入显示靶号的数据
     */
    private void insertValueOnlyTarget(int targetNo) {
        // Saves a record that carries only a target number and no speed. performed calls it on a
        // hit when checkConnection() is false. It uses the same round-start timing as the speed
        // callback and then moves lastHitTime to the current count.
        LogValue logValue = new LogValue();
        logValue.setDataType(DataTypeEnum.ONLY_TARGET.ordinal());
        logValue.setTargetNo(targetNo);
        logValue.setBulletSpeed(-10);
        // The first record of a game starts round timing at 0. After that, a record made while
        // currentRound is 0 (the first of a round) starts the round at the last hit time.
        if (isFirstRound) {
            isFirstRound = false;
            startTimeOfEachRound = 0;
        } else {
            if (currentRound == 0) {
                startTimeOfEachRound = lastHitTime;
            }
        }
        logValue.setStartTime(lastHitTime);
        logValue.setEndTime(count);
        logValue.setHit(-10);
        lastHitTime = logValue.getEndTime();
        endTimeOfEachRound = lastHitTime;
        DBHelper.getInstance(MainActivity.this).insertPattern(logValue);
        updateRecordList();
    }

    private void sendHeartbeatTimer() {
        // Starts immediately and repeats every 6000 ms on the Timer thread, broadcasting to
        // address 0xffff. Replies arrive as 0xA4 frames in performed and register new targets;
        // onDestroy cancels the timer.
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "run: 请求心跳");
                sendMeshMessage(0xffff, 0xA4, 0x6E);
            }
        }, 0, 1000 * 6);
    }

    private void showBulletsDialog() {
        // The dialog and its listeners are built on first use only; the field is cleared again on
        // each show.
        if (bulletsDialog == null) {
            bulletsDialog = new Dialog(this);
            Window window = bulletsDialog.getWindow();
            window.setContentView(R.layout.dialog_bullets_allowance);
            et_bullets = window.findViewById(R.id.et_bullets);
            btn_ok_bullets = window.findViewById(R.id.btn_ok);
            window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bulletsDialog.dismiss();
                }
            });
            btn_ok_bullets.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int bullets;
                    try {
                        // Any text that Integer.parseInt rejects, not just an empty field, leaves
                        // the dialog open without sending.
                        bullets = Integer.parseInt(et_bullets.getText().toString());
                    } catch (NumberFormatException e) {
                        // An empty field is no count: the dialog stays open.
                        return;
                    }
                    // The label shows the text as typed while the parsed number is sent, so "007"
                    // is displayed while 7 is sent.
                    bullet.setText(et_bullets.getText().toString());
                    sendBullet(bullets);
                    bulletsDialog.dismiss();
                }
            });
        }
        et_bullets.setText("");
        bulletsDialog.show();
        showSoftInput(et_bullets);
    }


    /**
     * Sets totalRound, the number of rounds the next game plays. The label is disabled during a
     * game, so the value cannot change mid-game from here.
     */
    private void showAroundDialog() {
        if (aroundDialog == null) {
            aroundDialog = new Dialog(this);
            Window window = aroundDialog.getWindow();
            window.setContentView(R.layout.dialog_around);
            et_around = window.findViewById(R.id.et_around);
            btn_ok_around = window.findViewById(R.id.btn_ok_around);
            window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aroundDialog.dismiss();
                }
            });
            btn_ok_around.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int rounds;
                    try {
                        rounds = Integer.parseInt(et_around.getText().toString());
                    } catch (NumberFormatException e) {
                        // An empty field is no count: the dialog stays open.
                        return;
                    }
                    lunshu.setText(et_around.getText().toString());
                    // totalRound counts down as rounds finish; Start copies it into
                    // totalRoundOfNumber so round numbers can still be computed.
                    totalRound = rounds;
                    aroundDialog.dismiss();
                }
            });
        }
        // Clears the previous entry before each show.
        et_around.setText("");
        aroundDialog.show();
        showSoftInput(et_around);
    }

    /**
     * 弹出输入法(解决对话框弹出时,点击空白区域导致输入法默认隐藏问题)
     */
    private void showSoftInput(EditText et) {
        //延迟启动定时器
        final Timer inputTimer = new Timer();
        // Waits 200 ms after the dialog is shown, then requests focus and opens the soft keyboard
        // on the UI thread.
        inputTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer has only this task, so its thread ends with it.
                inputTimer.cancel();
                runOnUiThread(new Runnable() {//抢夺焦点需要在UI线程中进行
                    @Override
                    public void run() {
                        et.setFocusable(true);
                        et.setFocusableInTouchMode(true);
                        //请求获得焦点
                        et.requestFocus();
                        //调用系统输入法
                        InputMethodManager inputManager = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(et, 0);
                    }
                });
            }
        }, 200);
    }

    /**
     * Builds a 4-byte payload: 0xBB, the opcode, the data byte, 0xFF. It is sent with a fixed
     * opcode, no expected response, no retries and TTL 10. The heartbeat timer also calls this
     * from its own thread.
     */
    private void sendMeshMessage(int meshAddress, int opcode, int data) {
        byte[] params = new byte[4];
        params[0] = (byte) 0xBB;
        params[1] = (byte) opcode;
        // A broadcast with opcode 0xA1 first copies data into every local target's onOff, and then
        // sends the data byte ORed with 0x02: data 0x01 goes out as 0x03, and 0x00 as 0x02.
        if (opcode == 0xa1 && meshAddress == 0xffff) {
            activeRefreshDevice(data);
            params[2] = (byte) (0x02 | data);
        } else {
            params[2] = (byte) data;
        }
        params[3] = (byte) 0xFF;
        MeshMessage meshMessage = new MeshMessage();
        meshMessage.setDestinationAddress(meshAddress);
        meshMessage.setOpcode(135617);
        meshMessage.setParams(params);
        meshMessage.setResponseOpcode(-1);
        meshMessage.setResponseMax(0);
        meshMessage.setRetryCnt(0);
        meshMessage.setTtl(10);
        meshMessage.setTidPosition(4);
        MeshService.getInstance().sendMeshMessage(meshMessage);
    }

    /**
     * Sets every target's shown state to the broadcast value without waiting for replies, then
     * redraws the grid.
     */
    private synchronized void activeRefreshDevice(int data) {
        for (HnNodeInfo hs : mDevices) {
            hs.onOff = data;
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Listens for disconnect, auto-connect login and unknown notification messages; onDestroy
     * removes this listener.
     */
    private void addEventListener() {
        TelinkMeshApplication.getInstance().addEventListener("com.telink.ble.mesh.EVENT_TYPE_DISCONNECTED", this);
        TelinkMeshApplication.getInstance().addEventListener("com.telink.ble.mesh.EVENT_TYPE_AUTO_CONNECT_LOGIN", this);
        TelinkMeshApplication.getInstance().addEventListener("com.telink.ble.mesh.EVENT_TYPE_NOTIFICATION_MESSAGE_UNKNOWN", this);
    }


    /**
     * Binds every view and wires each control to onClick. It has to run before initAdapter and
     * initFullLayout.
     */
    private void initView() {
        tv_over = findViewById(R.id.tv_over);
        linearLayoutfull = findViewById(R.id.fullsrcenn);
        mImageview = findViewById(R.id.blueconnect);

        imageViewpower = findViewById(R.id.dianliang);

        mFullScreen = findViewById(R.id.imagefullsrceen);
        mgridview = findViewById(R.id.gridview);
        bg_grid_view = findViewById(R.id.bg_grid_view);
        mlistview = findViewById(R.id.listview);
        mImagebtn = findViewById(R.id.start_btn);

        img1 = findViewById(R.id.zidan1);
        img2 = findViewById(R.id.zidan2);
        img3 = findViewById(R.id.zidan3);
        img4 = findViewById(R.id.zidan4);
        img5 = findViewById(R.id.zidan5);
        img6 = findViewById(R.id.zidan6);
        img7 = findViewById(R.id.zidan7);
        img8 = findViewById(R.id.zidan8);
        img9 = findViewById(R.id.zidan9);
        img10 = findViewById(R.id.zidan10);

        timer = findViewById(R.id.jishitext);
        bullet = findViewById(R.id.bullet);
        sudu = findViewById(R.id.sudu);
        nengliang = findViewById(R.id.nengliang);
        moshi = findViewById(R.id.modelname);
        lunshu = findViewById(R.id.lunshu);
        tv_flash = findViewById(R.id.tv_flash);
        sududanwei = findViewById(R.id.sududanwei);
        nengliangdanwei = findViewById(R.id.nengliangdanwei);
        suduswtich = findViewById(R.id.suduswtich);
        nengliangswtich = findViewById(R.id.nengliangswtich);
        moshiswtich = findViewById(R.id.modeswtich);
        iv_switch_flash = findViewById(R.id.iv_switch_flash);

        weightAdd = findViewById(R.id.weightAdd);
        weightSub = findViewById(R.id.weightSub);

        mMasstext = findViewById(R.id.massvalue);
        // Weight choices carry a "g" suffix, which onSelected and changeBulletParam strip before
        // parsing.
        ArrayList<String> weights = new ArrayList<String>();
        weights.add("0.20g");
        weights.add("0.25g");
        weights.add("0.43g");
        weights.add("0.45g");
        weights.add("0.50g");
        mMasstext.setMyData(weights);
        mMasstext.setListener(this);

        diameterAdd = findViewById(R.id.diameterAdd);
        diameterSub = findViewById(R.id.diameterSub);

        mDiatext = findViewById(R.id.diavalue);
        mDiatext.setListener(this);
        // Diameter choices carry an "mm" suffix, stripped the same way.
        ArrayList<String> diameters = new ArrayList<String>();
        diameters.add("4.00mm");
        diameters.add("4.50mm");
        diameters.add("5.00mm");
        diameters.add("6.00mm");
        diameters.add("8.00mm");
        mDiatext.setMyData(diameters);

        diameterAdd.setOnClickListener(this);
        diameterSub.setOnClickListener(this);
        weightAdd.setOnClickListener(this);
        weightSub.setOnClickListener(this);
        suduswtich.setOnClickListener(this);
        moshiswtich.setOnClickListener(this);
        nengliangswtich.setOnClickListener(this);
        iv_switch_flash.setOnClickListener(this);
        mImagebtn.setOnClickListener(this);
        mImageview.setOnClickListener(this);
        mFullScreen.setOnClickListener(this);

        // Shows the default of 9 rounds and the base activity's bullet count when the screen
        // opens.
        lunshu.setText(totalRound + "");
        lunshu.setOnClickListener(this);
        bullet.setText(mBullet + "");
        bullet.setOnClickListener(this);
    }

    /**
     * Rounds to two decimals through float, then pads so exactly two digits follow the point. With
     * 3.5 the float text is "3.5", which becomes "3.50"; with 2 it is "2.0", which becomes "2.00";
     * 1.234 gives "1.23".
     */
    public String getvalue(double a) {
        String m = String.valueOf((Math.round(a * 100.0) / 100.0f));
        int index = m.indexOf(".");
        if (index > 0) {
            String s = m.substring(index + 1);
            if ("0".equals(s)) {
                m = m + "0";
            } else {
                if (s.length() == 1) {
                    m = m + "0";
                }
            }

        } else {
            m = m + ".00";

        }
        return m;
    }

    @Override
    public void onSelected() {
        // Reads both spinner texts and converts them to hundredths, rounding half up: "4.50mm"
        // gives 4.5, then 450.5, then 450. Both values are sent together.
        float d = Float.parseFloat(mDiatext.mSpinnerText.getText().toString().split("mm")[0]);
        int diameter = (int) (d * 100 + 0.5);
        float s = Float.parseFloat(mMasstext.mSpinnerText.getText().toString().split("g")[0]);
        int weight = (int) (s * 100 + 0.5f);
        sendBulletParam(diameter, weight);
    }

    /**
     * Redraws every reading from the base activity's values. They are kept in hundredths, so a
     * speed of 8525 shows as "85.25".
     */
    private void updateView() {
        bullet.setText(mBullet + "");
        setBulletPercent();
        mMasstext.mSpinnerText.setText(getvalue(mWeight / 100f) + "g");
        mDiatext.mSpinnerText.setText(getvalue((double) mDiameter / 100) + "mm");
        String speedMs = getvalue(mBulletSpeed / 100f);
        String speedFps = getvalue(fps / 100f);
        sudu.setText(isMetersPerSecond ? speedMs : speedFps);
        String energyJ = getvalue(mEnergyJ / 100f);
        String energyJcm2 = getvalue(mEnergyJcm2 / 100f);
        nengliang.setText(isJcm2 ? energyJcm2 : energyJ);
    }

    /**
     * Re-queries every saved row, publishes the list on the application object and hands it to
     * both adapters. insertValue posts this call to the UI thread when it runs elsewhere.
     */
    private void updateRecordList() {
        mLogList = DBHelper.getInstance(MainActivity.this).queryAllPattern();
        AppInscan.getmApp().setmLogList(mLogList);
        recordAdapter.setPlanList(mLogList);
        recordAdapter2.setPlanList(mLogList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.blueconnect:
                // The game is stopped before finish() so its timer is cancelled and the controls
                // are re-enabled.
                if (isStart) {
                    stopGame();
                }
                finish();
                break;
            case R.id.imagefullsrceen:
                // The panel is first sized to fill its parent and then grown; the back button in
                // initFullLayout reverses this.
                Animation anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.anim_big);
                linearLayoutfull.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams para = linearLayoutfull.getLayoutParams();
                para.height = ViewGroup.LayoutParams.MATCH_PARENT;
                para.width = ViewGroup.LayoutParams.MATCH_PARENT;
                linearLayoutfull.setLayoutParams(para);
                linearLayoutfull.startAnimation(anim);
                break;
            case R.id.diameterAdd:
                // The first argument picks diameter or weight, and the second picks decrease or
                // increase.
                changeBulletParam(true, false);
                break;
            case R.id.diameterSub:
                changeBulletParam(true, true);
                break;
            case R.id.weightAdd:
                changeBulletParam(false, false);
                break;
            case R.id.weightSub:
                changeBulletParam(false, true);
                break;
            case R.id.suduswtich:
                // Only the unit label and speed text change; the stored values stay in hundredths.
                isMetersPerSecond = !isMetersPerSecond;
                sududanwei.setText(isMetersPerSecond ? "M/s" : "FPS");
                String speedMs = getvalue(mBulletSpeed / 100f);
                String speedFps = getvalue(fps / 100f);
                sudu.setText(isMetersPerSecond ? speedMs : speedFps);
                break;


            case R.id.nengliangswtich:
                // Only the energy label and value change, using the same hundredths conversion as
                // updateView.
                isJcm2 = !isJcm2;
                nengliangdanwei.setText(isJcm2 ? "J/cm\u00b2" : "JOULE");
                String energyJ = getvalue(mEnergyJ / 100f);
                String energyJcm2 = getvalue(mEnergyJcm2 / 100f);
                nengliang.setText(isJcm2 ? energyJcm2 : energyJ);
                break;

            case R.id.modeswtich:
                // The mode decides, at countdown end and after each round or hit, whether all
                // targets or one random target is lit.
                isStandardMode = !isStandardMode;
                if (isStandardMode)
                    moshi.setText(getResources().getString(R.string.Standard));
                else
                    moshi.setText(getResources().getString(R.string.Random));
                break;
            case R.id.start_btn:
                // With no targets the button does nothing, unless a game is running, so Finish
                // still works.
                if (!isStart && mDevices.size() == 0) {
                    return;
                }
                // A round count of 0 opens the round dialog instead of starting.
                if (totalRound == 0) {
                    showAroundDialog();
                    return;
                }
                isStart = !isStart;
                if (isStart) {
                    // Starting disables the settings controls, starts the timer and resets the
                    // clocks and round state. The broadcast with data 0x00 also sets every local
                    // onOff to 0 before the countdown lights the targets.
                    setEnabled(false);
                    timerTask();
                    mImagebtn.setText(getResources().getString(R.string.Finish));
                    startcount = 3;
                    count = 0;
                    currentRound = 0;
                    totalRoundOfNumber = totalRound;
                    lastHitTime = 0;
                    isFirstRound = true;
                    sendMeshMessage(0xffff, 0xa1, 0x00);
                } else {
                    stopGame();
                }
                // The counters and pending statistics are cleared both when a game starts and when
                // it stops.
                hitCount = 0;
                missCount = 0;
                statisticList.clear();
                break;
            case R.id.iv_switch_flash:
                // The flash toggle works at most once per 1.5 s. When flash is neither 0 nor 1
                // nothing is sent, but the 1.5 s lock still applies.
                if (isCanChangeFlash) {
                    isCanChangeFlash = false;
                    if (flash == 0) {
                        sendFlashData(1);
                    } else if (flash == 1) {
                        sendFlashData(0);
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isCanChangeFlash = true;
                        }
                    }, 1500);
                }
                break;
            case R.id.lunshu:
                showAroundDialog();
                break;
            case R.id.bullet:
                showBulletsDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Steps the chosen value by one hundredth and wraps within 1..2000: diameter 1 (0.01mm) minus
     * one becomes 2000 (20.00mm), and 2000 plus one becomes 1. The spinner text is not changed
     * here; getPracticeCallbackDiameterAndWeight redraws it from the base values.
     */
    private void changeBulletParam(boolean isDiameter, boolean isSub) {
        float d = Float.parseFloat(mDiatext.mSpinnerText.getText().toString().split("mm")[0]);
        int diameter = (int) (d * 100 + 0.5f);
        float s = Float.parseFloat(mMasstext.mSpinnerText.getText().toString().split("g")[0]);
        int weight = (int) (s * 100 + 0.5f);
        if (isDiameter) {
            if (isSub) {
                diameter--;
                if (diameter < 1) {
                    diameter = 2000;
                }
            } else {
                diameter++;
                if (diameter > 2000) {
                    diameter = 1;
                }
            }
        } else {
            if (isSub) {
                weight--;
                if (weight < 1) {
                    weight = 2000;
                }
            } else {
                weight++;
                if (weight > 2000) {
                    weight = 1;
                }
            }
        }
        sendBulletParam(diameter, weight);
    }

    /**
     * Re-enables the controls, cancels the timer (which also zeroes count) and restores the Start
     * label. Leaving, disconnects, target changes and onDestroy all call it.
     */
    private void stopGame() {
        setEnabled(true);
        cancelTimerTask();
        mImagebtn.setText(getResources().getString(R.string.Start));
        isStart = false;
    }

    /**
     * Locks or unlocks every settings control together, so the settings cannot change during a
     * game.
     */
    private void setEnabled(boolean isEnable) {
        moshiswtich.setEnabled(isEnable);
        bullet.setEnabled(isEnable);
        diameterAdd.setEnabled(isEnable);
        diameterSub.setEnabled(isEnable);
        weightAdd.setEnabled(isEnable);
        weightSub.setEnabled(isEnable);
        lunshu.setEnabled(isEnable);
        iv_switch_flash.setEnabled(isEnable);
        mMasstext.mSpinnerText.setEnabled(isEnable);
        mDiatext.mSpinnerText.setEnabled(isEnable);
        suduswtich.setEnabled(isEnable);
        nengliangswtich.setEnabled(isEnable);
    }

    @Override
    public void ConnectCallback(Peripheral name) {
        super.ConnectCallback(name);
        // Sends diameter 1 and weight 1 through sendBulletParam right after a connection.
        sendBulletParam(1, 1);
    }

    @Override
    protected void getPracticeCallbackSpeed(int kind) {
        super.getPracticeCallbackSpeed(kind);
        // Every callback redraws the readings; only kind 2 creates a pending shot record.
        updateView();
        if (kind == 2) {
            final LogValue logValue = new LogValue();
            logValue.setBulletSpeed(mBulletSpeed);
            // The record is typed as speed-plus-target only during a game with targets; otherwise
            // it keeps LogValue's default type.
            if (isStart && mDevices.size() > 0) {
                logValue.setDataType(DataTypeEnum.SPEED_DETECTION_AND_TARGET.ordinal());
            }
            // The miss thread and the hit path remove records under the same lock.
            synchronized (lock) {
                logValueList.add(logValue);
            }
            // Uses the same round-start rule as insertValueOnlyTarget, so a round's start time is
            // set by whichever record opens it.
            if (isFirstRound) {
                isFirstRound = false;
                startTimeOfEachRound = 0;
            } else {
                if (currentRound == 0) {
                    startTimeOfEachRound = lastHitTime;
                }
            }
            // Starts one thread per shot. After 1500 ms it saves the record as a miss unless a hit
            // report has already saved and removed it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    insertValue(logValue, true);
                }
            }).start();

        }

    }

    @Override
    protected void getPracticeCallbackPower() {
        super.getPracticeCallbackPower();
        imageViewpower.setVisibility(View.VISIBLE);
        // Picks the battery icon by range: 1–20 uses dadian_1, 21–60 dadian_2, 61–70 dadian_3,
        // 71–80 dadian_4 and 81–100 dadian_5. Other values leave the previous background in place.
        if (mPower > 0 && mPower <= 20) {
            imageViewpower.setBackground(getResources().getDrawable(R.mipmap.dadian_1));
        }
        if (mPower > 20 && mPower <= 40) {
            imageViewpower.setBackground(getResources().getDrawable(R.mipmap.dadian_2));
        }
        if (mPower > 40 && mPower <= 60) {
            imageViewpower.setBackground(getResources().getDrawable(R.mipmap.dadian_2));
        }
        if (mPower > 60 && mPower <= 70) {
            imageViewpower.setBackground(getResources().getDrawable(R.mipmap.dadian_3));
        }

        if (mPower > 70 && mPower <= 80) {
            imageViewpower.setBackground(getResources().getDrawable(R.mipmap.dadian_4));
        }
        if (mPower > 80 && mPower <= 100) {
            imageViewpower.setBackground(getResources().getDrawable(R.mipmap.dadian_5));
        }
    }

    @Override
    protected void getPracticeCallbackDiameterAndWeight() {
        super.getPracticeCallbackDiameterAndWeight();
        // Redraws both spinners from the stored hundredths; 450 shows as "4.50mm".
        mMasstext.mSpinnerText.setText(getvalue(mWeight / 100f) + "g");
        mDiatext.mSpinnerText.setText(getvalue((double) mDiameter / 100) + "mm");

    }

    @Override
    protected void getPracticeCallback() {
        super.getPracticeCallback();
        // Redraws the bullet count and the ammo icons when the base activity reports new bullet
        // data.
        bullet.setText(mBullet + "");
        setBulletPercent();
    }

    /**
     * Ticks every 1000 ms on the Timer thread and posts each tick to mHandler. The display reads
     * 3, 2, 1, 0, then 00:01, 00:02 and so on.
     */
    public void timerTask() {
        cancelTimerTask();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (startcount < 0) {
                            count++;
                            timer.setText(formatTime(count));
                        } else {
                            // At zero the targets are lit: standard mode broadcasts data 0x01 to
                            // all, and random mode lights one target.
                            if (startcount == 0) {
                                showToast("开始");
                                if (isStandardMode) {
                                    if (mDevices != null) {
                                        sendMeshMessage(0xffff, 0xa1, 0x01);
                                    }
                                } else {
                                    if (mDevices.size() > 0) {
                                        // Math.random() is below 1, so the index stays within the
                                        // list. With 4 targets, 0.73 × 4 = 2.92 gives index 2.
                                        double d = Math.random() * mDevices.size();
                                        int n = (int) d;
                                        HnNodeInfo hs = mDevices.get(n);
                                        sendMeshMessage(hs.meshAddress, 0xa1, 0x01);
                                    }
                                }
                            }
                            timer.setText(formatTime(startcount));
                            startcount--;
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Zeroes both clocks even when no timer exists. timerTask calls this first, so at most one
     * game timer is running.
     */
    public void cancelTimerTask() {
        count = 0;
        oldcount = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * -1 shows as "-". Values above 3600 use hh:mm:ss, so 3725 gives "01:02:05". Others use mm:ss,
     * so 75 gives "01:15" and exactly 3600 gives "60:00".
     */
    public static String formatTime(int delay) {
        int secondValue;
        if (delay == -1) {
            return "-";
        }
        if (delay > 3600) {
            int hour = delay / 3600;
            int min = (delay % 3600) / 60;
            secondValue = (delay % 3600) % 60;
            return String.format("%02d:%02d:%02d", hour, min, secondValue);
        } else {
            int min = delay / 60;
            secondValue = delay % 60;
            return String.format("%02d:%02d", min, secondValue);
        }
    }

    private void setBulletPercent() {
        // Colour by level: up to 30 recolours img1–img3 red, up to 50 recolours img1–img5 yellow,
        // and above that img1–img5 turn green.
        if (mBulletPercent <= 30) {
            img1.setBackgroundResource(R.mipmap.reddan);
            img2.setBackgroundResource(R.mipmap.reddan);
            img3.setBackgroundResource(R.mipmap.reddan);
        } else if (mBulletPercent <= 50) {
            img1.setBackgroundResource(R.mipmap.yellowdan);
            img2.setBackgroundResource(R.mipmap.yellowdan);
            img3.setBackgroundResource(R.mipmap.yellowdan);
            img4.setBackgroundResource(R.mipmap.yellowdan);
            img5.setBackgroundResource(R.mipmap.yellowdan);
        } else {
            img1.setBackgroundResource(R.mipmap.greendan);
            img2.setBackgroundResource(R.mipmap.greendan);
            img3.setBackgroundResource(R.mipmap.greendan);
            img4.setBackgroundResource(R.mipmap.greendan);
            img5.setBackgroundResource(R.mipmap.greendan);
        }

        // tv_over appears once the level is zero or below.
        if (mBulletPercent <= 0) {
            tv_over.setVisibility(View.VISIBLE);
        } else {
            tv_over.setVisibility(View.GONE);
        }


        // Every icon is shown again first, so a rising level brings icons back before the
        // thresholds hide them.
        img10.setVisibility(View.VISIBLE);
        img9.setVisibility(View.VISIBLE);
        img8.setVisibility(View.VISIBLE);
        img7.setVisibility(View.VISIBLE);
        img6.setVisibility(View.VISIBLE);
        img5.setVisibility(View.VISIBLE);
        img4.setVisibility(View.VISIBLE);
        img3.setVisibility(View.VISIBLE);
        img2.setVisibility(View.VISIBLE);
        img1.setVisibility(View.VISIBLE);

        // One icon is hidden for each ten points missing. At 45, img10 to img6 are hidden and five
        // icons remain; at 0 all ten are hidden.
        if (mBulletPercent <= 90) {
            img10.setVisibility(View.GONE);
        }
        if (mBulletPercent <= 80) {
            img9.setVisibility(View.GONE);
        }
        if (mBulletPercent <= 70) {
            img8.setVisibility(View.GONE);
        }
        if (mBulletPercent <= 60) {
            img7.setVisibility(View.GONE);
        }
        if (mBulletPercent <= 50) {
            img6.setVisibility(View.GONE);
        }
        if (mBulletPercent <= 40) {
            img5.setVisibility(View.GONE);
        }
        if (mBulletPercent <= 30) {
            img4.setVisibility(View.GONE);
        }
        if (mBulletPercent <= 20) {
            img3.setVisibility(View.GONE);
        }
        if (mBulletPercent <= 10) {
            img2.setVisibility(View.GONE);
        }
        if (mBulletPercent <= 0) {
            img1.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // Records screen number 2 on the application object, starts mesh auto-connect, then
        // redraws the readings, records and flash state.
        AppInscan.getmApp().setmNowActivity(2);
        this.autoConnect();
        updateView();
        updateRecordList();
        updateFlash();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the mesh listener and stops both the game timer and the heartbeat timer, so
        // neither keeps running after the screen is gone.
        TelinkMeshApplication.getInstance().removeEventListener(this);
        stopGame();
        if (null != heartbeatTimer) {
            heartbeatTimer.cancel();
        }
    }

    /**
     * 自动重连
     */
    private void autoConnect() {
        // Starts the library's auto-connect with default parameters; a successful login arrives
        // later as an auto-connect login event in performed.
        MeshLogger.log("main auto connect");
        MeshService.getInstance().autoConnect(new AutoConnectParameters());
    }

    @Override
    public void performed(Event<String> event) {
        // Events may arrive on another thread, so all handling, including device-list and record
        // changes, runs on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String eventType = event.getType();
                Log.d(TAG, "performed: " + eventType);
                if (TextUtils.equals(eventType, "com.telink.ble.mesh.EVENT_TYPE_AUTO_CONNECT_LOGIN")) {
                    // After login the online-status flag is stored. If it is off, an OnOff get is
                    // broadcast, passing the mesh's online count as the last argument. The time
                    // broadcast is scheduled either way.
                    AppSettings.ONLINE_STATUS_ENABLE = MeshService.getInstance().getOnlineStatus();
                    if (!AppSettings.ONLINE_STATUS_ENABLE) {
                        //如果在线状态关闭
                        MeshService.getInstance().getOnlineStatus();
                        int onlineCount = TelinkMeshApplication.getInstance().getMeshInfo().getOnlineCountInAll();
                        OnOffGetMessage onOffGetMessage = OnOffGetMessage.getSimple(
                                0xFFFF,
                                TelinkMeshApplication.getInstance().getMeshInfo().getDefaultAppKeyIndex(),
                                onlineCount);
                        //发送状态消息，获取设备状态
                        MeshService.getInstance().sendMeshMessage(onOffGetMessage);
                    }
                    sendTimeStatus();
                } else if (TextUtils.equals(eventType, "com.telink.ble.mesh.EVENT_TYPE_DISCONNECTED")) {
                    // A disconnect drops any time-set message still waiting.
                    sendTimeHandler.removeCallbacksAndMessages(null);
                } else if (TextUtils.equals(eventType, "com.telink.ble.mesh.EVENT_TYPE_NOTIFICATION_MESSAGE_UNKNOWN")) {
                    StatusNotificationEvent statusNotificationEvent = (StatusNotificationEvent) event;
                    byte[] params = statusNotificationEvent.getNotificationMessage().getParams();
                    Log.d(TAG, "run: " + CommonUtils.bytesToHexString(params) + "    meshAddress: " + statusNotificationEvent.getNotificationMessage().getSrc());
                    // Only payloads whose first byte is 0xAA are handled. The second byte selects
                    // the case: 0xA1 is a target report, 0xA2 a power reply and 0xA4 a heartbeat
                    // reply.
                    if ((params[0] & 0xff) == 0xAA) {
                        if ((params[1] & 0xff) == 0xA1) {
                            synchronized (lock) {
                                //命中时没有待处理的速度记录，记为异常数据
                                if (isStart && checkConnection() && logValueList.size() == 0) {
                                    // A value-2 report during a game, with a good connection and
                                    // no pending shot, is saved as abnormal data.
                                    if (params[2] == 2) {
                                        LogValue logValue = new LogValue();
                                        logValue.setDataType(DataTypeEnum.ABNORMAL_DATA.ordinal());
                                        DBHelper.getInstance(MainActivity.this).insertPattern(logValue);
                                        updateRecordList();
                                    }
                                }
                                // The sender's onOff becomes 1 only for value 1; values 0 and 2
                                // both set it to 0. The oldest pending shot is tagged with the
                                // sender's target number.
                                for (int i = 0; i < mDevices.size(); i++) {
                                    HnNodeInfo hs = mDevices.get(i);
                                    if (hs.meshAddress == statusNotificationEvent.getNotificationMessage().getSrc()) {
                                        if (params[2] == 1) {
                                            hs.onOff = 1;
                                        } else {
                                            hs.onOff = 0;
                                        }
                                        if (logValueList.size() > 0) {
                                            LogValue logValue = logValueList.get(0);
                                            logValue.setTargetNo(hs.getTargetNo());
                                        }
                                    }
                                }
                                // A value-2 report during a game counts as a hit. If
                                // checkConnection() is false, a target-only record is saved; then
                                // the round's hit count rises and the oldest pending shot is saved
                                // as a hit.
                                if (params[2] == 2 && isStart) {
                                    if (!checkConnection()) {
                                        for (int i = 0; i < mDevices.size(); i++) {
                                            Log.d("靶子序号", "meshAddress: " + mDevices.get(i).meshAddress + "    targetNo: " + mDevices.get(i).getTargetNo());
                                            HnNodeInfo hnNodeInfo = mDevices.get(i);
                                            if (hnNodeInfo.meshAddress == statusNotificationEvent.getNotificationMessage().getSrc()) {
                                                insertValueOnlyTarget(hnNodeInfo.getTargetNo());
                                                Log.d("靶子序号", "插入靶号: " + hnNodeInfo.getTargetNo());
                                            }
                                        }
                                    }
                                    currentRound++;
                                    if (logValueList.size() > 0) {
                                        LogValue logValue = logValueList.get(0);
                                        logValue.setHit(1);
                                        logValue.setDataType(DataTypeEnum.SPEED_DETECTION_AND_TARGET.ordinal());
                                        insertValue(logValue, false);
                                    }
                                    // A round ends when the hits equal the target count. With 4
                                    // targets the 4th hit resets currentRound, lowers totalRound
                                    // from 9 to 8, writes round statistics and, in standard mode,
                                    // lights all targets again.
                                    if (currentRound == mDevices.size() && totalRound > 0) {
                                        currentRound = 0;
                                        totalRound--;
                                        lunshu.setText(totalRound + "");
                                        addEachOfRoundValue();
                                        if (isStandardMode && totalRound > 0) {
                                            sendMeshMessage(0xffff, 0xa1, 0x01);
                                        }
                                        // On the last round the game ends here and totals are
                                        // written; stopGame isn't called, so the same steps are
                                        // repeated inline.
                                        if (totalRound == 0) {
                                            cancelTimerTask();
                                            mImagebtn.setText(getResources().getString(R.string.Start));
                                            isStart = false;
                                            showToast(getResources().getString(R.string.Game_over));
                                            setEnabled(true);
                                            addTotalStatisticData();
                                        }
                                    }
                                    // Random mode lights a new target after every hit. The index
                                    // is the value rounded to the nearest whole number: with 4
                                    // targets, 2.6 gives 3.
                                    if (!isStandardMode && totalRound > 0) {
                                        double d = Math.random() * (mDevices.size() - 1);
                                        int n = (int) (d + 0.5);
                                        HnNodeInfo hs = mDevices.get(n);
                                        sendMeshMessage(hs.meshAddress, 0xa1, 0x01);
                                    }
                                }
                            }
                            // The grid is redrawn after every 0xA1 frame, since the sender's onOff
                            // may have changed.
                            adapter.notifyDataSetChanged();
                        } else if ((params[1] & 0xff) == 0xA2) {
                            // Power comes from byte 2 as 0–255, and onOff is 1 only when byte 3
                            // equals 1.
                            for (HnNodeInfo hs : mDevices) {
                                if (hs.meshAddress == statusNotificationEvent.getNotificationMessage().getSrc()) {
                                    hs.power = params[2] & 0xff;
                                    if (params[3] == 1) {
                                        hs.onOff = 1;
                                    } else {
                                        hs.onOff = 0;
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else if ((params[1] & 0xff) == 0xA4) {
                            // A heartbeat from a known target refreshes its liveness and power.
                            // Its onOff is copied only outside a game, so the state shown during
                            // play is kept. The grid is redrawn only when something changed; an
                            // unknown address is added as a new target.
                            int src = statusNotificationEvent.getNotificationMessage().getSrc();
                            Log.d(TAG, "run: 心跳数据" + "meshAddress: " + src + "  array[0]：" + (params[0] & 0xff) + "  array[1]：" + (params[1] & 0xff) + "  电量：" + (params[2] & 0xff) + "  靶子状态：" + (params[3] & 0xff));
                            if (deviceIsExists(src)) {
                                //params[2]:电量  params[3]:靶子状态
                                for (HnNodeInfo hs : mDevices) {
                                    if (hs.meshAddress == src) {
                                        hs.heartbeat();
                                        int power = params[2] & 0xff;
                                        int onOff = 0;
                                        if (params[3] == 1) {
                                            onOff = 1;
                                        }
                                        if (hs.power != power || hs.onOff != onOff) {
                                            hs.power = power;
                                            if (!isStart) {
                                                hs.onOff = onOff;
                                            }
                                            adapter.notifyDataSetChanged();
                                            Log.d(TAG, "run: 心跳数据：刷新");
                                        }
                                    }
                                }
                            } else {
                                addDevice(src);
                            }
                        }
                    }
                }
            }
        });
    }

    private void addDevice(int src) {
        // At most 32 targets are kept; further addresses are ignored.
        if (mDevices.size() >= 32) {
            return;
        }
        // A new target ends a running game, because the target count decides when a round ends.
        if (isStart) {
            Toast.makeText(MainActivity.this, R.string.New_devices_game_over, Toast.LENGTH_SHORT).show();
            stopGame();
        }
        final HnNodeInfo hnNodeInfo = new HnNodeInfo(src);
        hnNodeInfo.setOnDisconnectListener(new HnNodeInfo.OnDisconnectListener() {
            @Override
            public void onDisconnect() {
                Log.d(TAG, "disconnect: " + hnNodeInfo.meshAddress);
                deleteDevice(hnNodeInfo);
            }
        });
        // When the target asks for power, a 0xA2 request is sent; the reply is handled in
        // performed.
        hnNodeInfo.setOnPowerListener(new HnNodeInfo.OnPowerListener() {
            @Override
            public void onGetPower() {
                sendMeshMessage(hnNodeInfo.meshAddress, 0xA2, 0x00);
            }
        });
        // New targets are numbered by position, starting at 1.
        hnNodeInfo.setTargetNo(mDevices.size() + 1);
        mDevices.add(hnNodeInfo);
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes the target at once and posts the rest to mHandler. A running game is stopped, and
     * the remaining targets are renumbered by position, so numbers 1, 3 become 1, 2.
     */
    private void deleteDevice(final HnNodeInfo hnNodeInfo) {
        mDevices.remove(hnNodeInfo);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isStart) {
                        Toast.makeText(MainActivity.this, R.string.Please_restart_the_game, Toast.LENGTH_SHORT).show();
                        stopGame();
                    }
                    for (int i = 0; i < mDevices.size(); i++) {
                        mDevices.get(i).setTargetNo(i + 1);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Linear search by mesh address.
     */
    private boolean deviceIsExists(int src) {
        for (int i = 0; i < mDevices.size(); i++) {
            if (mDevices.get(i).meshAddress == src) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取每轮数据
     */
    private void addEachOfRoundValue() {
        // A round's time is its last record's end minus its first record's start. The round number
        // is configured rounds minus rounds left, read after the decrement, so with 9 configured
        // the first round gives 1.
        int spendTime = endTimeOfEachRound - startTimeOfEachRound;
        LogValue logValue = new LogValue();
        logValue.setSpendTime(spendTime);
        logValue.setCurrentRoundOfNumber(totalRoundOfNumber - totalRound);
        logValue.setTotalRoundOfNumber(totalRoundOfNumber);
        logValue.setHitCount(hitCount);
        logValue.setMissCount(missCount);
        int totalCount = hitCount + missCount;
        logValue.setTotalCount(totalCount);
        // The hit rate is a whole-number percentage: 3 hits and 1 miss gives 75. With no shots the
        // rate is not set.
        if (totalCount != 0) {
            logValue.setHitRate(hitCount * 100 / totalCount);
        }
        logValue.setDataType(DataTypeEnum.STATISTIC_EACH_ROUND.ordinal());
        DBHelper.getInstance(MainActivity.this).insertPattern(logValue);
        updateRecordList();
        // A copy with the end-of-round type is kept for the final total, and the round counters
        // restart at 0.
        LogValue eachOfRoundData = new LogValue();
        eachOfRoundData.setSpendTime(logValue.getSpendTime());
        eachOfRoundData.setCurrentRoundOfNumber(logValue.getCurrentRoundOfNumber());
        eachOfRoundData.setTotalRoundOfNumber(logValue.getTotalRoundOfNumber());
        eachOfRoundData.setHitCount(logValue.getHitCount());
        eachOfRoundData.setMissCount(logValue.getMissCount());
        eachOfRoundData.setTotalCount(logValue.getTotalCount());
        eachOfRoundData.setHitRate(logValue.getHitRate());
        eachOfRoundData.setDataType(DataTypeEnum.STATISTIC_END_EACH_ROUND.ordinal());
        statisticList.add(eachOfRoundData);
        hitCount = 0;
        missCount = 0;
    }

    /**
     * 获得全部数据统计
     */
    private void addTotalStatisticData() {
        // Does nothing if no round has finished.
        if (statisticList.size() == 0) {
            return;
        }
        int spendTime = 0;
        int hitCount = 0;
        int missCount = 0;
        int totalCount = 0;
        // Each kept round copy is saved to the database while its values are summed. Rounds of 3/1
        // and 4/0 give 7 hits, 1 miss, 8 shots and a rate of 87.
        for (LogValue totalStatisticData : statisticList) {
            spendTime = spendTime + totalStatisticData.getSpendTime();
            hitCount = hitCount + totalStatisticData.getHitCount();
            missCount = missCount + totalStatisticData.getMissCount();
            totalCount = totalCount + totalStatisticData.getTotalCount();
            DBHelper.getInstance(MainActivity.this).insertPattern(totalStatisticData);
        }
        LogValue logValue = new LogValue();
        logValue.setSpendTime(spendTime);
        logValue.setHitCount(hitCount);
        logValue.setMissCount(missCount);
        logValue.setTotalCount(totalCount);
        if (totalCount != 0) {
            logValue.setHitRate(hitCount * 100 / totalCount);
        }
        logValue.setDataType(DataTypeEnum.STATISTIC_END.ordinal());
        DBHelper.getInstance(MainActivity.this).insertPattern(logValue);
        // The list is cleared so the next game's totals start empty.
        statisticList.clear();
        updateRecordList();
    }

    public void sendTimeStatus() {
        // After 1500 ms, broadcasts an unacknowledged time set carrying the mesh TAI time and the
        // local zone offset. A disconnect removes it if it has not yet been sent.
        sendTimeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long time = MeshUtils.getTaiTime();
                int zone = UnitConvert.getZoneOffset();
                TimeSetMessage timeSetMessage = TimeSetMessage.getSimple(
                        0xffff,
                        TelinkMeshApplication.getInstance().getMeshInfo().getDefaultAppKeyIndex(),
                        time, zone, 1);
                timeSetMessage.setAck(false);
                MeshService.getInstance().sendMeshMessage(timeSetMessage);
            }
        }, 1500);
    }

    @Override
    protected void getPracticeCallClearRecord() {
        super.getPracticeCallClearRecord();
        // The base activity reported a clear: delete every saved row and empty the shown lists.
        DBHelper.getInstance(MainActivity.this).deletePatternByAll();
        mLogList.clear();
        recordAdapter.notifyDataSetChanged();
        recordAdapter2.notifyDataSetChanged();
    }

    @Override
    protected void getPracticeCallFlash() {
        super.getPracticeCallFlash();
        // Redraws the flash label from the base activity's flash value.
        updateFlash();
    }

    @Override
    public void DisConnectCallback() {
        super.DisConnectCallback();
        imageViewpower.setVisibility(View.INVISIBLE);
        // Flash is set to 255 so the label reads "No Device"; the battery icon is hidden and any
        // game is stopped.
        flash = 255;
        updateFlash();
        stopGame();
    }

    /**
     * 更新闪光
     */
    private void updateFlash() {
        // 255 shows "No Device", 0 "OFF" and 1 "ON"; any other value leaves the label as it was.
        if (flash == 255) {
            tv_flash.setText("No Device");
        } else if (flash == 0) {
            tv_flash.setText("OFF");
        } else if (flash == 1) {
            tv_flash.setText("ON");
        }
    }
}
