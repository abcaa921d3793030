/*
 * Lists a doctor's schedule one date per row, taking the dates from a list of yyyy-MM-dd strings
 * and the bookable sessions from a list of PaiBan entries. For each row getView first resets the
 * layout a recycled row may carry, then shows the month-day, the weekday text and a weekday
 * picture. It then scans every PaiBan whose SC_Date equals the row's date and turns the morning,
 * afternoon or whole-day button into a 预约 button or a grey 已满 label. Tapping a 预约 button calls
 * TakIntent, which opens RegingActivity from the given activity with the tapped PaiBan and the
 * DocBean as extras.
 */
package com.dorrorix.dlibrary.f_hospital.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrorix.dlibrary.Bean.DocBean;
import com.dorrorix.dlibrary.Bean.PaiBan;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.f_hospital.Activity.YuYue.RegingActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Hospital_Time_Adapters extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Used to start the booking screen and to turn 220dp into pixels; context only supplies the
     * inflater.
     */
    private Activity thisActivity;
    private ArrayList<PaiBan> paiBen;
    private ArrayList<String> datas;
    private ArrayList<ViewHolder> viewHolders = new ArrayList<ViewHolder>();
    private DocBean docBeans;

    public Hospital_Time_Adapters(Context context, Activity thisActivity,
                                  ArrayList<PaiBan> paiBen,
                                  ArrayList<String> datas,
                                  DocBean docBeans) {
        super();
        this.context = context;
        this.paiBen = paiBen;
        this.datas = datas;
        this.thisActivity = thisActivity;
        this.inflater = LayoutInflater.from(this.context);
        this.docBeans = docBeans;
    }

    @Override
    public int getCount() {
        // The row count follows the date list, not paiBen, so a date with no matching session
        // still gets a row, with both buttons hidden.
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        if (view == null) {
            view = inflater.inflate(R.layout.hospital_time, null);


            viewHolder = new ViewHolder();

            viewHolder.time = (TextView) view.findViewById(R.id.hospital_time_data);
            viewHolder.data = (TextView) view.findViewById(R.id.hospital_time_datas);
            viewHolder.am = (TextView) view.findViewById(R.id.hospital_time_am);
            viewHolder.pm = (TextView) view.findViewById(R.id.hospital_time_pm);
            viewHolder.am_linear = (RelativeLayout) view.findViewById(R.id.hospital_time_am_linear);
            viewHolder.pm_linear = (RelativeLayout) view.findViewById(R.id.hospital_time_pm_linear);
            viewHolder.week = (RelativeLayout) view.findViewById(R.id.paiban_week);
            viewHolder.quantian = (TextView) view.findViewById(R.id.hospital_time_quantian);
            viewHolder.line = view.findViewById(R.id.hospital_time_line);

            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        //最后进行设置
        //设置上午、下午为不可见
        viewHolder.am.setVisibility(View.INVISIBLE);
        viewHolder.pm.setVisibility(View.INVISIBLE);
        // A recycled row may still carry the whole-day layout of its previous date.
        viewHolder.quantian.setText("上午:");
        viewHolder.line.setVisibility(View.VISIBLE);
        viewHolder.pm_linear.setVisibility(View.VISIBLE);
        // Copying pm_linear's params onto am_linear undoes the 220dp full-width height that a
        // whole-day binding gives the morning block.
        viewHolder.am_linear.setLayoutParams(new LinearLayout.LayoutParams(viewHolder.pm_linear.getLayoutParams()));

        // Characters 5 to 9 of a yyyy-MM-dd value are its MM-dd part; a string shorter than 10
        // characters throws StringIndexOutOfBoundsException.
        String times = datas.get(i).substring(5, 10);
        viewHolder.time.setText(times);
        String week = getWeek(datas.get(i));
        viewHolder.data.setText(week);

        // getWeek always returns 星期 followed by one of 日一二三四五六, so exactly one branch matches and
        // the picture is always set.
        if (week.equals("星期一")) {
            viewHolder.week.setBackgroundResource(R.mipmap.mon);
        } else if (week.equals("星期二")) {
            viewHolder.week.setBackgroundResource(R.mipmap.tues);
        } else if (week.equals("星期三")) {
            viewHolder.week.setBackgroundResource(R.mipmap.wed);
        } else if (week.equals("星期四")) {
            viewHolder.week.setBackgroundResource(R.mipmap.thur);
        } else if (week.equals("星期五")) {
            viewHolder.week.setBackgroundResource(R.mipmap.fri);
        } else if (week.equals("星期六")) {
            viewHolder.week.setBackgroundResource(R.mipmap.sat);
        } else if (week.equals("星期日")) {
            viewHolder.week.setBackgroundResource(R.mipmap.sun);
        }

        // Every PaiBan is checked, so a date with both a morning and an afternoon entry fills both
        // buttons; matching is exact string equality with SC_Date.
        for (int j = 0; j < paiBen.size(); j++) {
            if (datas.get(i).equals(paiBen.get(j).getSC_Date())) {
                String stime = paiBen.get(j).getSC_NoonName();
                // SC_Current must be an integer string, or parseInt throws NumberFormatException.
                // Above zero the session is bookable; zero or less shows 已满.
                int yn = Integer.parseInt(paiBen.get(j).getSC_Current());
                if (stime.equals("上午")) {
                    //无论如何都应该可见
                    viewHolder.am.setVisibility(View.VISIBLE);
                    if (yn > 0) {
                        viewHolder.am.setText("预约");
                        viewHolder.am.setBackgroundResource(R.color.MyTheme_Color);
                        // The PaiBan rides in the button's tag, so the listener books the entry it
                        // was last bound with, even after the row is reused for another date.
                        viewHolder.am.setTag(paiBen.get(j));
                        viewHolder.am.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PaiBan paiBan = (PaiBan) view.getTag();
                                TakIntent(paiBan);
                            }
                        });
                    } else {
                        viewHolder.am.setText("已满");
                        viewHolder.am.setBackgroundResource(R.color.material_grey_300);
                        // Clearing the listener stops a recycled button from still booking the
                        // session it showed before.
                        viewHolder.am.setOnClickListener(null);
                    }

                } else if (stime.equals("下午")) {
                    viewHolder.pm.setVisibility(View.VISIBLE);
                    if (yn > 0) {
                        viewHolder.pm.setText("预约");
                        viewHolder.pm.setBackgroundResource(R.color.MyTheme_Color);
                        viewHolder.pm.setTag(paiBen.get(j));
                        viewHolder.pm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PaiBan paiBan = (PaiBan) view.getTag();
                                TakIntent(paiBan);
                            }
                        });
                    } else {
                        viewHolder.pm.setText("已满");
                        viewHolder.pm.setBackgroundResource(R.color.material_grey_300);
                        viewHolder.pm.setOnClickListener(null);
                    }

                } else if (stime.equals("全天")) {

                    //无论如何都应该可见
                    viewHolder.am.setVisibility(View.VISIBLE);
                    // A whole-day session uses only the morning block: the divider and the
                    // afternoon block are hidden, and the morning block is enlarged below.
                    viewHolder.am_linear.setVisibility(View.VISIBLE);
                    //隐藏分割线
                    viewHolder.line.setVisibility(View.GONE);
                    viewHolder.pm_linear.setVisibility(View.GONE);

                    //修改全天
                    viewHolder.quantian.setText("全天:");
                    // The whole-day entry reuses the morning button; with no places left it shows
                    // 已满 and books nothing, as a half-day does.
                    viewHolder.am.setText(yn > 0 ? "预约" : "已满");
                    viewHolder.am.setBackgroundResource(yn > 0 ? R.color.MyTheme_Color : R.color.material_grey_300);

                    //提取高度的数值
                    int width = ViewGroup.LayoutParams.MATCH_PARENT;
                    int height = PublicMethod.Dp2Px(thisActivity, 220.0f);

                    LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(width, height);
                    viewHolder.am_linear.setLayoutParams(l);


                    viewHolder.am.setTag(paiBen.get(j));
                    viewHolder.am.setOnClickListener(yn > 0 ? new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PaiBan paiBan = (PaiBan) view.getTag();
                            TakIntent(paiBan);
                        }
                    } : null);

                }
            }
        }


        return view;
    }

    /**
     * Static, so holders keep no reference to the adapter; it caches the row's views for
     * recycling.
     */
    static class ViewHolder {
        TextView time;
        TextView data;
        TextView am;
        TextView pm;
        TextView quantian;
        RelativeLayout am_linear;
        RelativeLayout pm_linear;
        RelativeLayout week;
        View line;
    }

    /**
     * Puts the PaiBan under "paiban" and the DocBean under "doc", so RegingActivity must read
     * those same keys. The activity is started from thisActivity, not from the inflater's context.
     */
    private void TakIntent(PaiBan paiBan) {
        //跳转页 携带数据
        Intent intent = new Intent(thisActivity, RegingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("paiban", paiBan);
        bundle.putSerializable("doc", docBeans);
        intent.putExtras(bundle);
        thisActivity.startActivity(intent);

    }

    // 获取星期几
    private String getWeek(String pTime) {
        String Week = "星期";
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK has one value, so exactly one of these seven checks appends its character.
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            Week += "日";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            Week += "一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
            Week += "二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            Week += "三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            Week += "四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            Week += "五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            Week += "六";
        }
        return Week;
    }
}
