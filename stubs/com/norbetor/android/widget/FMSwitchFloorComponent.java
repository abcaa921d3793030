// Plain stand-in for the vendor map SDK's floor switch component (a renderer no registry serves):
// a column of floor names, the top floor first, the selected one highlighted.
package com.norbetor.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetor.android.map.FMMapInfo;

import java.util.ArrayList;

/**
 * Shows a map's floors as a vertical column of tappable text rows, highest floor on top.
 * setFloorDataFromFMMapInfo rebuilds the rows along with parallel group id and name lists. When
 * the component is enabled and open, a tap moves the highlight if there is no listener or the
 * listener returns true. refresh recolours the rows and, while the list is closed, hides every row
 * except the selected one.
 */
public class FMSwitchFloorComponent extends LinearLayout {

    public interface OnFMSwitchFloorComponentListener {
        /** Return true to accept the selection. */
        boolean onItemSelected(int groupId, String floorName);
    }

    private static final int COLOR_SELECTED = 0xFF2E7DD7;
    private static final int COLOR_NORMAL = Color.WHITE;

    private final LinearLayout floorList;
    private final ArrayList<Integer> groupIds = new ArrayList<>();
    private final ArrayList<String> names = new ArrayList<>();
    private OnFMSwitchFloorComponentListener listener;
    private int selected = -1;
    private boolean opened = true;

    public FMSwitchFloorComponent(Context context) {
        super(context);
        setOrientation(VERTICAL);
        floorList = new LinearLayout(context);
        floorList.setOrientation(VERTICAL);
        addView(floorList);
    }

    /** The stand-in lists every floor. */
    public void setMaxItemCount(int count) {
    }

    public void setOnFMSwitchFloorComponentListener(OnFMSwitchFloorComponentListener listener) {
        this.listener = listener;
    }

    /** Lists the map's groups, the highest first, and selects focusGroupId. */
    public void setFloorDataFromFMMapInfo(FMMapInfo info, int focusGroupId) {
        groupIds.clear();
        names.clear();
        floorList.removeAllViews();
        for (int i = info.getGroupSize() - 1; i >= 0; i--) {
            final int position = groupIds.size();
            groupIds.add(info.getGroupId(i));
            names.add(info.getGroupName(i));
            TextView item = new TextView(getContext());
            item.setText(info.getGroupName(i));
            item.setGravity(Gravity.CENTER);
            item.setPadding(24, 16, 24, 16);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position);
                }
            });
            floorList.addView(item);
            if (info.getGroupId(i) == focusGroupId) {
                selected = position;
            }
        }
        refresh();
    }

    private void onItemClick(int position) {
        if (!isEnabled()) {
            return;
        }
        if (!opened) {
            opened = true;
            refresh();
            return;
        }
        if (listener == null || listener.onItemSelected(groupIds.get(position), names.get(position))) {
            setSelected(position);
        }
    }

    public void setSelected(int position) {
        selected = position;
        refresh();
    }

    public int getSelectedPosition() {
        return selected;
    }

    public int getItemGroupId(int position) {
        return groupIds.get(position);
    }

    /** Folds the list down to the selected floor; a tap on it opens the list again. */
    public void close() {
        opened = false;
        refresh();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    private void refresh() {
        for (int i = 0; i < floorList.getChildCount(); i++) {
            TextView item = (TextView) floorList.getChildAt(i);
            boolean isSelected = i == selected;
            item.setBackgroundColor(isSelected ? COLOR_SELECTED : COLOR_NORMAL);
            item.setTextColor(isSelected ? Color.WHITE : Color.DKGRAY);
            item.setVisibility(opened || isSelected ? VISIBLE : GONE);
        }
    }
}
