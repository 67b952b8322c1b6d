/*
 * Adapter that turns each LogValue into one line of text, choosing the format by the record's
 * DataTypeEnum. setPlanList swaps in a new list and refreshes.
 */
package com.privavio.speedtestnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privavio.speedtestnew.MainActivity;
import com.privavio.speedtestnew.R;
import com.privavio.speedtestnew.selfmodel.DataTypeEnum;
import com.privavio.speedtestnew.selfmodel.LogValue;

import java.util.List;
import java.util.Locale;

/**
 * The records, one row each, showing what the record's data type holds.
 */
public class RecordAdapter extends BaseAdapter {
    private final Context context;
    private List<LogValue> mList;

    public RecordAdapter(Context context, List<LogValue> list) {
        this.context = context;
        this.mList = list;
    }

    /**
     * Keeps the caller's list by reference, so later changes to it show only after another
     * notifyDataSetChanged.
     */
    public void setPlanList(List<LogValue> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_record, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.record_text)).setText(getRowText(mList.get(position)));
        return convertView;
    }

    private String getRowText(LogValue v) {
        // dataType is used as an index into the enum's values, so a value outside 0 to 6 throws
        // ArrayIndexOutOfBoundsException.
        switch (DataTypeEnum.values()[v.getDataType()]) {
            case SPEED_DETECTION:
            case SPEED_DETECTION_AND_TARGET:
                // Locale.US keeps the decimal point a dot. Stored hundredths are divided by 100,
                // so 10000, 20 and 600 give 100.00m/s 0.20g 6.00mm. Hit 1 prints Hit, 0 prints
                // Miss, and anything else prints a dash.
                return String.format(Locale.US, "%.2fm/s  %.2fg  %.2fmm  %s  %s  %s",
                        v.getBulletSpeed() / 100f, v.getWeight() / 100f, v.getDiameter() / 100f,
                        getTargetText(v), getSpanText(v), v.getHit() == 1 ? "Hit" : v.getHit() == 0 ? "Miss" : "-");
            case ONLY_TARGET:
                return getTargetText(v) + "  " + getSpanText(v);
            case ABNORMAL_DATA:
                return "Abnormal";
            case STATISTIC_EACH_ROUND:
            case STATISTIC_END_EACH_ROUND:
                return "Round " + v.getCurrentRoundOfNumber() + "/" + v.getTotalRoundOfNumber() + "  " + getCountText(v);
            // Reached by STATISTIC_END, the only constant not listed above.
            default:
                return "Total  " + getCountText(v);
        }
    }

    private static String getTargetText(LogValue v) {
        // A target number of 0 or below means no target.
        return v.getTargetNo() > 0 ? "Target " + v.getTargetNo() : "Target -";
    }

    private static String getSpanText(LogValue v) {
        return MainActivity.formatTime(v.getStartTime()) + "~" + MainActivity.formatTime(v.getEndTime());
    }

    private static String getCountText(LogValue v) {
        // hitRate is printed as stored, followed by a percent sign.
        return MainActivity.formatTime(v.getSpendTime()) + "  Hit " + v.getHitCount() + "  Miss " + v.getMissCount()
                + "  Shots " + v.getTotalCount() + "  " + v.getHitRate() + "%";
    }
}
