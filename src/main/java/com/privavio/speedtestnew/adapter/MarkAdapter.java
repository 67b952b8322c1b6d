/*
 * Adapter for a fixed grid of MAX_TARGETS cells, backed directly by MeshInfo.nodes. With 3
 * targets, cells 0 to 2 show them and cells 3 to 31 stay blank; targets past the 32nd are never
 * shown.
 */
package com.privavio.speedtestnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privavio.speedtestnew.R;
import com.privavio.speedtestnew.TelinkMeshApplication;
import com.privavio.speedtestnew.selfmodel.HnNodeInfo;

import java.util.List;

/**
 * The target grid: one cell per place, the first ones holding the mesh's targets with their number,
 * power and on/off colour, the rest empty.
 */
public class MarkAdapter extends BaseAdapter {
    //最多32个靶子
    public static final int MAX_TARGETS = 32;
    private final Context context;
    private final List<HnNodeInfo> mDevices;

    public MarkAdapter(Context context) {
        this.context = context;
        this.mDevices = TelinkMeshApplication.getInstance().getMeshInfo().nodes;
    }

    @Override
    public int getCount() {
        // Always 32, whatever the list size, so the grid keeps its shape.
        return MAX_TARGETS;
    }

    @Override
    public Object getItem(int position) {
        return position < mDevices.size() ? mDevices.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires item_mark's root view to be a TextView.
        TextView cell = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_mark, parent, false));
        if (position < mDevices.size()) {
            HnNodeInfo hnNodeInfo = mDevices.get(position);
            cell.setText(hnNodeInfo.getTargetNo() + "\n" + hnNodeInfo.power + "%");
            // onOff of 1 is on; any other value shows as off.
            cell.setBackgroundResource(hnNodeInfo.onOff == 1 ? R.color.target_on : R.color.target_off);
        } else {
            // A recycled cell may still show a target, so empty cells clear both text and
            // background explicitly.
            cell.setText("");
            cell.setBackgroundResource(0);
        }
        return cell;
    }
}
