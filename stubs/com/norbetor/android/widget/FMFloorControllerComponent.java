// Plain stand-in for the vendor map SDK's floor controller component (a renderer no registry
// serves): the floor column plus a button that switches between one floor and all floors.
package com.norbetor.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class FMFloorControllerComponent extends FMSwitchFloorComponent {

    public enum FMFloorMode {
        SINGLE,
        MULTI
    }

    public interface OnFMFloorControllerComponentListener {
        void onSwitchFloorMode(View view, FMFloorMode mode);

        /** Return true to accept the selection. */
        boolean onItemSelected(int groupId, String floorName);
    }

    public static class FloorData {
        private final int groupId;

        FloorData(int groupId) {
            this.groupId = groupId;
        }

        public int getGroupId() {
            return groupId;
        }
    }

    private final TextView modeButton;
    private FMFloorMode floorMode = FMFloorMode.SINGLE;
    private OnFMFloorControllerComponentListener controllerListener;

    public FMFloorControllerComponent(Context context) {
        super(context);
        modeButton = new TextView(context);
        modeButton.setGravity(Gravity.CENTER);
        modeButton.setPadding(24, 16, 24, 16);
        modeButton.setBackgroundColor(Color.LTGRAY);
        modeButton.setTextColor(Color.BLACK);
        modeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFloorMode(floorMode == FMFloorMode.SINGLE ? FMFloorMode.MULTI : FMFloorMode.SINGLE);
                if (controllerListener != null) {
                    controllerListener.onSwitchFloorMode(v, floorMode);
                }
            }
        });
        addView(modeButton, 0);
        setFloorMode(FMFloorMode.SINGLE);
        setOnFMSwitchFloorComponentListener(new OnFMSwitchFloorComponentListener() {
            @Override
            public boolean onItemSelected(int groupId, String floorName) {
                return controllerListener == null || controllerListener.onItemSelected(groupId, floorName);
            }
        });
    }

    public void setOnFMFloorControllerComponentListener(OnFMFloorControllerComponentListener listener) {
        this.controllerListener = listener;
    }

    public void setFloorMode(FMFloorMode mode) {
        floorMode = mode;
        modeButton.setText(mode == FMFloorMode.SINGLE ? "单层" : "多层");
    }

    public FloorData getFloorData(int position) {
        return new FloorData(getItemGroupId(position));
    }
}
