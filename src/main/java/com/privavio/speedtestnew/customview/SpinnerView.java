/*
 * Compound view holding one styled TextView. A tap opens an AlertDialog list built from the
 * current choices, and picking one writes that string into the text and then calls the listener.
 * The listener gets no index, so it must read mSpinnerText to learn the choice.
 */
package com.privavio.speedtestnew.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavio.speedtestnew.R;

import java.util.ArrayList;

/**
 * A value with a list of choices: tapping the text offers them, and picking one sets the text and
 * tells the listener.
 */
public class SpinnerView extends LinearLayout {
    public TextView mSpinnerText;
    private ArrayList<String> mData = new ArrayList<>();
    private Listener mListener;

    public SpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpinnerText = new TextView(context);
        mSpinnerText.setGravity(Gravity.CENTER);
        // 80 dp converted to pixels, e.g. 240 px at density 3.
        mSpinnerText.setMinWidth((int) (80 * getResources().getDisplayMetrics().density));
        mSpinnerText.setTextColor(getResources().getColor(R.color.btn_text));
        mSpinnerText.setBackgroundResource(R.drawable.btn_bg);
        addView(mSpinnerText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mSpinnerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoices();
            }
        });
    }

    public void setMyData(ArrayList<String> data) {
        // Stored by reference and read only when the text is tapped, so changes to the list show
        // in the next dialog.
        mData = data;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void showChoices() {
        // Items are copied at tap time, so which always indexes the array the dialog shows.
        final String[] items = mData.toArray(new String[0]);
        new AlertDialog.Builder(getContext()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is set before the listener runs, so the listener reads the new choice.
                mSpinnerText.setText(items[which]);
                if (mListener != null) {
                    mListener.onSelected();
                }
            }
        }).show();
    }

    public interface Listener {
        void onSelected();
    }
}
