/*
 * Base screen for talking to the chronograph. It makes its own Peripheral when created, builds
 * outgoing frames in write, and turns each incoming frame into field values. It then calls one of
 * the empty hooks that subclasses override. Every Peripheral callback is reposted to the UI
 * thread, so fields are written only there and hooks may touch views. A speed frame's energy uses
 * the weight and diameter from the last parameter frame, which are 0 before any has arrived.
 */
package com.privavio.speedtestnew;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.eleven.app.bluetoothlehelper.Peripheral;
import com.privavio.speedtestnew.selfmodel.HnNodeInfo;

import java.util.List;

/**
 * Talks to the chronograph through the BLE helper. Frames are BB cmd data.. FF from the app and
 * AA cmd data.. FF from the device, numbers unsigned and big-endian. Each frame from the device sets
 * the fields and then calls its hook on the UI thread.
 */
public class BaseActivity extends Activity implements Peripheral.Callback {
    /**
     * Command bytes, the second byte of every frame in both directions; handleFrame accepts only 1
     * to 6.
     */
    private static final int CMD_BULLET = 0x01;
    private static final int CMD_BULLET_PARAM = 0x02;
    private static final int CMD_FLASH = 0x03;
    private static final int CMD_CLEAR_RECORD = 0x04;
    private static final int CMD_SPEED = 0x05;
    private static final int CMD_POWER = 0x06;
    /** The whole length of a device frame, by cmd; a frame of another length is ignored. */
    private static final int[] FRAME_LENGTHS = {0, 6, 7, 4, 3, 6, 4};

    /** The mesh's targets, the same list as TelinkMeshApplication's MeshInfo holds. */
    protected List<HnNodeInfo> mDevices;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected Peripheral mPeripheral;
    //速度 m/s x100
    protected int mBulletSpeed;
    //速度 ft/s x100
    protected int fps;
    //能量 J x100
    protected int mEnergyJ;
    //能量 J/cm2 x100
    protected int mEnergyJcm2;
    //弹重 g x100
    protected int mWeight;
    //直径 mm x100
    protected int mDiameter;
    //剩余子弹
    protected int mBullet;
    //剩余子弹百分比
    protected int mBulletPercent;
    //电量
    protected int mPower;
    //闪光 0关 1开 255无设备
    protected int flash = 255;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDevices = TelinkMeshApplication.getInstance().getMeshInfo().nodes;
        // Each activity makes its own Peripheral here, so mPeripheral is null until this runs and
        // subclasses must call super.onCreate before sending.
        mPeripheral = new Peripheral();
        mPeripheral.connect(this);
    }

    public boolean checkConnection() {
        return mPeripheral.isConnected();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void sendBullet(int bullets) {
        // The count goes as two bytes, high byte first. The byte casts in write keep only the low
        // 8 bits, so 300 gives BB 01 01 2C FF, and counts above 65535 lose their high bits.
        write(CMD_BULLET, bullets >> 8, bullets);
    }

    public void sendBulletParam(int diameter, int weight) {
        // Diameter then weight, each as two big-endian bytes in hundredths; 4.50 mm and 0.20 g
        // (450, 20) give BB 02 01 C2 00 14 FF.
        write(CMD_BULLET_PARAM, diameter >> 8, diameter, weight >> 8, weight);
    }

    public void sendFlashData(int value) {
        write(CMD_FLASH, value);
    }

    public void sendClearRecord() {
        write(CMD_CLEAR_RECORD);
    }

    /**
     * The frame is the data plus three bytes: header BB, then cmd, then the data, with FF last.
     */
    private void write(int cmd, int... data) {
        byte[] frame = new byte[data.length + 3];
        frame[0] = (byte) 0xBB;
        frame[1] = (byte) cmd;
        for (int i = 0; i < data.length; i++) {
            frame[i + 2] = (byte) data[i];
        }
        frame[frame.length - 1] = (byte) 0xFF;
        mPeripheral.write(frame);
    }

    @Override
    public void onConnected(final Peripheral peripheral) {
        // Reposted with runOnUiThread, so hooks and field writes happen on the UI thread whatever
        // thread Peripheral calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConnectCallback(peripheral);
            }
        });
    }

    @Override
    public void onDisconnected(Peripheral peripheral) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisConnectCallback();
            }
        });
    }

    @Override
    public void onReceived(Peripheral peripheral, final byte[] data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleFrame(data);
            }
        });
    }

    private void handleFrame(byte[] f) {
        // A frame of 0 or 1 byte gets cmd 0, which the next check rejects before f[0] is read, so
        // an empty frame is dropped without an exception.
        int cmd = f.length > 1 ? f[1] & 0xff : 0;
        // The range test comes first so FRAME_LENGTHS[cmd] is never indexed out of bounds. Then
        // the length, the AA header and the FF tail must all match, or the frame is silently
        // ignored.
        if (cmd < CMD_BULLET || cmd > CMD_POWER || f.length != FRAME_LENGTHS[cmd]
                || (f[0] & 0xff) != 0xAA || (f[f.length - 1] & 0xff) != 0xFF) {
            return;
        }
        switch (cmd) {
            case CMD_BULLET:
                mBullet = getUnsignedShort(f, 2);
                mBulletPercent = f[4] & 0xff;
                getPracticeCallback();
                break;
            case CMD_BULLET_PARAM:
                mDiameter = getUnsignedShort(f, 2);
                mWeight = getUnsignedShort(f, 4);
                getPracticeCallbackDiameterAndWeight();
                break;
            case CMD_FLASH:
                flash = f[2] & 0xff;
                getPracticeCallFlash();
                break;
            case CMD_CLEAR_RECORD:
                getPracticeCallClearRecord();
                break;
            case CMD_SPEED:
                // Byte 2 is a kind passed to the hook as is; the speed is in bytes 3 and 4.
                mBulletSpeed = getUnsignedShort(f, 3);
                // Runs after mBulletSpeed is set and before the hook, so the hook sees the derived
                // values.
                computeSpeedValues();
                getPracticeCallbackSpeed(f[2] & 0xff);
                break;
            // Only CMD_POWER can reach here, since the range check above lets nothing else
            // through.
            default:
                mPower = f[2] & 0xff;
                getPracticeCallbackPower();
                break;
        }
    }

    private static int getUnsignedShort(byte[] f, int index) {
        // Masking each byte stops sign extension: 0x27 0x10 gives 10000, and 0xFF 0xFF gives 65535
        // rather than -1.
        return (f[index] & 0xff) << 8 | (f[index + 1] & 0xff);
    }

    /**
     * FPS = v x 3.28084, J = m/1000 x v^2 / 2 and J/cm2 = J / (pi x (d/20)^2), from the speed v in m/s,
     * the weight m in g and the diameter d in mm; each kept x100.
     */
    private void computeSpeedValues() {
        // Speed 10000, weight 20 and diameter 600 give v = 100, joule = 1.0 and radius 0.3 cm.
        // That makes fps = 32808, mEnergyJ = 100 and mEnergyJcm2 = 354.
        double v = mBulletSpeed / 100.0;
        double joule = mWeight / 100.0 / 1000 * v * v / 2;
        double radiusCm = mDiameter / 100.0 / 20;
        fps = (int) Math.round(v * 3.28084 * 100);
        mEnergyJ = (int) Math.round(joule * 100);
        // With diameter 0 the area would be zero, so J/cm2 is set to 0 instead of dividing.
        mEnergyJcm2 = mDiameter == 0 ? 0 : (int) Math.round(joule / (Math.PI * radiusCm * radiusCm) * 100);
    }

    /**
     * The hooks are empty here. Subclasses override the ones they need, and each runs on the UI
     * thread after its fields are set.
     */
    public void ConnectCallback(Peripheral peripheral) {
    }

    public void DisConnectCallback() {
    }

    protected void getPracticeCallbackSpeed(int kind) {
    }

    protected void getPracticeCallback() {
    }

    protected void getPracticeCallbackDiameterAndWeight() {
    }

    protected void getPracticeCallbackPower() {
    }

    protected void getPracticeCallFlash() {
    }

    protected void getPracticeCallClearRecord() {
    }
}
