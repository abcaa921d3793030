/*
 * Simulates walking along one floor's coordinates. setupTargetLine stores the line and cancels any
 * running walk. start snapshots it and runs walk on a daemon thread, so the listener receives
 * every update on that background thread. mThread serves as the cancel token: a walk continues
 * only while mThread still refers to its own thread. A later setupTargetLine, start or destroy
 * therefore stops it within one step.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.Map.FNMap.utils;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

/**
 * 模拟定位：沿一个楼层的路线坐标在计时线程上行走，每步回调位置、步长和方向。
 */
public class FMLocationAPI {

    public interface OnFMLocationListener {
        /**
         * @param mapCoord 当前位置
         * @param length   这一步走过的米数
         * @param angle    前进方向，单位度
         */
        void onAnimationUpdate(FMMapCoord mapCoord, double length, double angle);

        /** 这一楼层的路线走完 */
        void onAnimationEnd();
    }

    /** 每步间隔，毫秒 */
    private static final long PERIOD = 30;
    /** 每步米数 */
    private static final double STEP = 3;

    private OnFMLocationListener mListener;
    /**
     * volatile because the walk thread reads these fields while the UI thread writes them.
     */
    private volatile int mGroupId = -1;
    private volatile ArrayList<FMMapCoord> mCoords = new ArrayList<>();
    private volatile Thread mThread;

    public void setMyLocationListener(OnFMLocationListener listener) {
        mListener = listener;
    }

    /**
     * 设定要走的楼层路线，停止正在走的路线
     */
    public void setupTargetLine(int groupId, ArrayList<FMMapCoord> coords) {
        // Clearing mThread makes any running walk return at its next check, without an
        // onAnimationEnd.
        mThread = null;
        mGroupId = groupId;
        mCoords = coords;
    }

    public void start() {
        // The thread keeps this list, so a later setupTargetLine does not change a walk already in
        // progress.
        final ArrayList<FMMapCoord> coords = mCoords;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                walk(Thread.currentThread(), coords);
            }
        });
        // A daemon thread does not keep the process alive once other threads have ended.
        thread.setDaemon(true);
        mThread = thread;
        thread.start();
    }

    private void walk(Thread self, ArrayList<FMMapCoord> coords) {
        if (coords.isEmpty()) {
            return;
        }
        // Reports the first point at once with length 0, facing the first segment. A one-point
        // line gets angle 0 and goes straight on to onAnimationEnd.
        double angle = coords.size() > 1 ? angle(coords.get(0), coords.get(1)) : 0;
        mListener.onAnimationUpdate(coords.get(0).clone(), 0, angle);
        for (int i = 0; i + 1 < coords.size(); i++) {
            FMMapCoord a = coords.get(i), b = coords.get(i + 1);
            // For a segment (0,0)->(7,0) of length 7, the steps are 3, 3 and 1, one every 30 ms,
            // at x = 3, 6 and 7. A zero-length segment from a repeated point sends no update.
            double length = Math.hypot(b.x - a.x, b.y - a.y);
            angle = angle(a, b);
            double walked = 0;
            while (walked < length) {
                try {
                    Thread.sleep(PERIOD);
                } catch (InterruptedException e) {
                    return;
                }
                // Checked after every sleep, so cancelling takes effect within about one PERIOD.
                if (mThread != self) {
                    return;
                }
                double step = Math.min(STEP, length - walked);
                walked += step;
                FMMapCoord coord = new FMMapCoord(a.x + (b.x - a.x) * walked / length,
                        a.y + (b.y - a.y) * walked / length);
                mListener.onAnimationUpdate(coord, step, angle);
            }
        }
        // Only a walk that was not superseded or destroyed reports onAnimationEnd.
        if (mThread == self) {
            mListener.onAnimationEnd();
        }
    }

    private static double angle(FMMapCoord a, FMMapCoord b) {
        // Measured from the positive x axis, in the range -180 to 180 degrees. For example,
        // (0,0)->(0,1) gives 90.
        return Math.toDegrees(Math.atan2(b.y - a.y, b.x - a.x));
    }

    /** 正在或最后走的楼层，未走过为-1 */
    public int getGroupId() {
        return mGroupId;
    }

    public ArrayList<FMMapCoord> getSimulateCoords() {
        return mCoords;
    }

    public void destroy() {
        mThread = null;
    }
}
