/*
 * Shows one page of step statistics, either one day as 24 hourly bars or one week as 7 daily bars,
 * picked by the "position" and "dayOrWeek" arguments. The page's day or week offset is the
 * position minus (MAX_PAGE - 1), so the last position is today or the current week. onCreateView
 * works out the date or week, finds the views, wires the clicks and calls initData. initData
 * fetches server data, whose callbacks fill dateList and call fillDayView or fillWeekView to draw
 * the totals, the distance, the calories, the progress circle and the histogram. viewState picks
 * the metric the circle shows, targetCount scales the percentages, and the target is shared with
 * other pages through the "action.targetcount.change" broadcast.
 */
package com.tallavex.blch.motion;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavex.blch.R;
import com.tallavex.blch.MyApplication;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.common.User;
import com.tallavex.blch.login.LoginActivity;
import com.tallavex.blch.motion.db.MotionStepDB;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.motion.MotionHourStepReq;
import com.tallavex.blch.network.request.motion.MotionTargetSettingReq;
import com.tallavex.blch.network.request.motion.MotionWeekStepReq;
import com.tallavex.blch.network.response.JsonObjResponse;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.network.response.motion.MotionHourStepRes;
import com.tallavex.blch.network.response.motion.MotionWeekStepRes;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.HistogramView;
import com.tallavex.blch.view.MotionCircleView;
import com.tallavex.blch.view.MotionTargetSettingDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import okhttp3.Call;

public class MotionFragment extends Fragment implements View.OnClickListener {

    /**
     * Pager position. The offset is curPosition + 1 - MAX_PAGE, so 99 gives 0 (today or this week)
     * and 97 gives -2.
     */
    private int curPosition;// 当前虚拟位置
    /**
     * When no position argument is given, the default MAX_PAGE - 1 maps to offset 0.
     */
    private int MAX_PAGE = 100;
    /**
     * Host activity, cast in onAttach. The left, right and day/week buttons only forward to it.
     */
    private MotionBtnClickListener motionBtnClickListener;
    private MotionTargetSettingDialog motionTargetSettingDialog;
    private ImageView motionTarget;// 设置目标
    private TextView motionDate;// 时间显示
    private ImageView motionDateCycle;// 时间切换
    private LinearLayout motionLeft;// 左切换
    private MotionCircleView motionMotioncircleview;// 总步数显示
    private LinearLayout motionRight;// 右切换
    private TextView motionHascount;// 步数
    private TextView motionHascountText;// 步数
    private LinearLayout motionHascountLinear;

    private TextView motionKilometre;// 里程
    private TextView motionKilometreText;// 里程
    private LinearLayout motionKilometreLinear;

    private TextView motionKcal;// 热量
    private TextView motionKcalText;// 热量
    private LinearLayout motionKcalLinear;

    private HistogramView histogramview;// 直方图
    private ProgressBar loadingBar;
    private MotionStepDB stepDB;
    /**
     * Last percentage text written by setCircleViewDate.
     */
    private String percent;
    /**
     * Last circle progress on the 0 to 300 scale from getProgress.
     */
    private int progress;
    private int hasCount = 0;// 一天的步数，日视图全局一天总数，周视图则当天的总数，用于单击计算
    private int weekTotalCount = 0;// 周视图总步数，用于点击计算里程、消耗热量
    /**
     * Defaults to 1, so the circle first shows steps. setCircleViewDate draws any value other than
     * 2 or 3 as steps, and changeColumeColor leaves the colours unchanged for such values.
     */
    private int viewState = 1;  // 0 代表 未选中，1代表 步数，2 代表 里程 3 代表 消耗热量
    /**
     * 0 is the day view and 1 is the week view. initData does nothing for any other value.
     */
    private int dayOrWeek = 0;// 日视图，周视图

    /**
     * Daily target. setCircleViewDate multiplies it by 7 on week pages.
     */
    private int targetCount = 1000;//运动目标值
    private int step_length = 70;//运动步长
    /**
     * Week offset from the current week: 0 is this week and negative values are earlier weeks.
     */
    private int weekNum;// 周视图的周

    /**
     * Day shown on a day page, moved from now by the page offset in onCreateView.
     */
    private Date displayDate;// 日视图当前的日期
    /**
     * Set only by the day branch of onCreateView. It decides whether local step records are shown
     * and whether live updates redraw the page.
     */
    private boolean isToday = true;
    private StepCountReceiver stepCountReceiver;
    /**
     * In the day view it holds one entry per hour (24). In the week view it holds one entry per
     * weekday from Monday (7).
     */
    private List<Integer> dateList;// 直方图显示点列表[0-24][1-7]
    private List<String> buttomTextList;// 直方图按钮文本
    /**
     * Hourly records for the shown day, taken from the server response or the local database.
     */
    private List<MotionInfo> motionInfoList;
    /**
     * Only the date part before the space is used in this code, to compare and query days.
     */
    private SimpleDateFormat sdf_YMDH;  // 2016-07-13 15
    private SimpleDateFormat sdf_MD;  // 07月13日
    private SharedPreferences sharedPreferences;

    /**
     * Keeps targetCount in step with a target set on any page, because setMotionTarget broadcasts
     * this action. It only stores the value and does not redraw.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            targetCount = intent.getIntExtra("targetCount", 1000);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, unlike stepCountReceiver, and unregistered in
        // onDestroyView.
        getActivity().registerReceiver(receiver, new IntentFilter("action.targetcount.change"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments the fragment keeps curPosition 0 and the day view.
        if (getArguments() != null) {
            curPosition = getArguments().getInt("position", MAX_PAGE - 1);
            dayOrWeek = getArguments().getInt("dayOrWeek", 0);
        }

        // If the database cannot be opened, stepDB stays null, and the local queries then return
        // an empty list or zero instead of failing.
        try {
            stepDB = new MotionStepDB(getActivity());
        } catch (Exception e) {
            Toast.makeText(getActivity(), "打开数据库失败", Toast.LENGTH_SHORT).show();
        }
        sdf_YMDH = new SimpleDateFormat("yyyy-MM-dd HH");
        sdf_MD = new SimpleDateFormat("MM月dd日");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Persisted target, with a default of 1000 steps.
        targetCount = sharedPreferences.getInt(SharedPreferencesConfig.motionTarget, 1000);
        sharedPreferences.edit().putInt(SharedPreferencesConfig.step_sensitivity_value, 3);  // 灵敏度 1-5
        sharedPreferences.edit().putInt(SharedPreferencesConfig.step_length_value, step_length);  // 步长
        sharedPreferences.edit().putInt(SharedPreferencesConfig.step_weight_value, 50);  // 体重 Kg

        if (dayOrWeek == 0) {
            // 日视图，初始化时间
            displayDate = new Date();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(displayDate);

            // Moves the date by the page offset, for example position 97 goes back two days.
            calendar.add(Calendar.DATE, curPosition + 1 - MAX_PAGE);
            displayDate = calendar.getTime();
            // Compares only the yyyy-MM-dd part, so the hour on either side does not matter.
            isToday = sdf_YMDH.format(new Date()).split(" ")[0]
                    .equals(sdf_YMDH.format(displayDate).split(" ")[0]);
        } else {
            // 周视图，初始化周
            weekNum = curPosition + 1 - MAX_PAGE;
        }
        // Only the current page listens to live step changes, which StepCountReceiver turns into
        // redraws.
        if (isToday || weekNum == 0) {
            stepCountReceiver = new StepCountReceiver();
            getActivity().registerReceiver(stepCountReceiver, new IntentFilter("ACTION_STEP_CHANGE"));
        }
        // Order matters here. The views must be found before init colours them and setListener
        // wires them, and initData comes last because it writes into those views.
        View view = inflater.inflate(R.layout.motion_pager_item, container, false);
        viewPagerItem(view);
        init();
        setListener();
        initData();
        return view;
    }

    private void viewPagerItem(View view) {
        motionTarget = (ImageView) view.findViewById(R.id.motion_target);
        motionDate = (TextView) view.findViewById(R.id.motion_date);
        motionDateCycle = (ImageView) view.findViewById(R.id.motion_date_cycle);
        motionLeft = (LinearLayout) view.findViewById(R.id.motion_left);
        motionMotioncircleview = (MotionCircleView) view.findViewById(R.id.motion_motioncircleview);
        motionRight = (LinearLayout) view.findViewById(R.id.motion_right);
        motionHascount = (TextView) view.findViewById(R.id.motion_hascount);
        motionHascountText = (TextView) view.findViewById(R.id.motion_hascount_text);

        motionHascountLinear = (LinearLayout) view.findViewById(R.id.motion_hascount_linear);

        motionKilometre = (TextView) view.findViewById(R.id.motion_kilometre);
        motionKilometreText = (TextView) view.findViewById(R.id.motion_kilometre_text);
        motionKilometreLinear = (LinearLayout) view.findViewById(R.id.motion_kilometre_linear);

        motionKcal = (TextView) view.findViewById(R.id.motion_kcal);
        motionKcalText = (TextView) view.findViewById(R.id.motion_kcal_text);
        motionKcalLinear = (LinearLayout) view.findViewById(R.id.motion_kcal_linear);

        histogramview = (HistogramView) view.findViewById(R.id.histogramview);
        loadingBar = (ProgressBar) view.findViewById(R.id.loading);

        // Hides the right arrow on the newest page (99) and the left arrow on the oldest page (0),
        // since there is no page beyond either end.
        if (curPosition == 99) {
            motionRight.setVisibility(View.INVISIBLE);
        } else {
            motionRight.setVisibility(View.VISIBLE);
        }
        if (curPosition == 0) {
            motionLeft.setVisibility(View.INVISIBLE);
        } else {
            motionLeft.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The lists must exist before initData, the server callbacks and setUserVisibleHint use them.
     */
    private void init() {
        dateList = new ArrayList<>();// 直方图显示点列表[0-24][1-7]
        buttomTextList = new ArrayList<>();
        motionInfoList = new ArrayList<>();
        // Highlights the default metric (steps) among the three captions.
        changeColumeColor(viewState);
    }

    /**
     * Picks the loader and the switch icon for the current mode.
     */
    private void initData() {
        if (dayOrWeek == 0) {
            initDayData();
            motionDateCycle.setImageResource(R.mipmap.motion_switch_day);
        } else if (dayOrWeek == 1) {
            initWeekData();
            motionDateCycle.setImageResource(R.mipmap.motion_switch_week);
        }

    }

    /**
     * For today, local counts are drawn at once so the page is not empty while the server request
     * for the same day runs.
     */
    private void initDayData() {
        String day = sdf_YMDH.format(displayDate).split(" ")[0];
        if (isToday) {
            // 显示数据，今天计步绑服务
            motionDate.setText("今天");
            motionInfoList = refreshTodayStepCount();
            fillDayView();
        } else {
            // Past days show the raw yyyy-MM-dd date until the server data arrives.
            motionDate.setText(day);
        }

        // 获取网络数据 选择日期2016-07-15
        MotionHourStepReq motionHourStepReq = new MotionHourStepReq();
        motionHourStepReq.createDate = day;
        new OkHttpUtil().doGet(motionHourStepReq, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error only today can be redrawn, from local records. Past days keep
                // their empty chart.
                if (getActivity() != null && getActivity().isFinishing())
                    return;
                e.printStackTrace();
                //网络异常时选择今天
                if (isToday) {
                    motionInfoList = refreshTodayStepCount();
                    fillDayView();
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                if (response != null && response.isSuccess()) {
                    // The lists are cleared before refilling so a reload does not append to stale
                    // records.
                    motionInfoList.clear();
                    dateList.clear();
                    JsonObjResponse<MotionHourStepRes> res = JsonObjResponse.newInstance(MotionHourStepRes.class, response);
                    MotionInfo motionInfo;
                    for (MotionHourStepRes.ListBean item : res.jsonObj.getList()) {
                        motionInfo = new MotionInfo();
                        motionInfo.setHourStep(item.getStepNum());//1小时步数
                        motionInfo.setHourDate(item.getCreateDate());// 2016-07-15 16:00:00"
                        motionInfoList.add(motionInfo);
                    }
                    // For today, whichever source holds more total steps is shown. For example,
                    // local 5200 against server 4800 keeps the local list.
                    if (isToday) {
                        List<MotionInfo> localList = refreshTodayStepCount();
                        int localTotal = StepService.getTotalStep(localList);
                        int remoteTotal = StepService.getTotalStep(motionInfoList);
                        if (localTotal > remoteTotal)
                            motionInfoList = localList;
                    }
                    fillDayView();
                } else if (response != null && response.isFail()) {
                    loadingBar.setVisibility(View.GONE);
                    Util.showToast(getActivity(), response.msg);
                } else if (response != null && response.isOutTime()) {
                    loadingBar.setVisibility(View.GONE);
                    Util.showToast(getActivity(), response.msg);
                    MyApplication.logout();
                    MyApplication.getInstance().backToMain();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("channel", 4);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Turns the hourly records into 24 slots, sums them for the step total, and derives the
     * distance and calories from that total.
     */
    private void fillDayView() {
        loadingBar.setVisibility(View.GONE);
        dateList = getDateList(motionInfoList);//显示1小时内,总步数，点集合
        hasCount = getListIntegerTotal(dateList);
        motionHascount.setText(hasCount + "");
        motionKilometre.setText(getDistance(hasCount));
        motionKcal.setText(getCalorie(hasCount));

        // Redraws the circle with the metric that is currently selected, so a refresh keeps the
        // user's choice.
        setCircleViewDate(hasCount, viewState);
        initHistogramButton(dayOrWeek, dateList);
        histogramview.setTarget(targetCount);
        histogramview.setDates(dateList);
    }

    /**
     * Always reads the current date for the current user, whatever day the page shows, so callers
     * use it only for today.
     */
    private List<MotionInfo> refreshTodayStepCount() {
        String day = sdf_YMDH.format(new Date()).split(" ")[0];
        List<MotionInfo> list;
        if (stepDB != null)
            list = stepDB.queryMotion(User.getInstance().getId(), day);
        else
            list = new ArrayList<>();
        return list;
    }

    /**
     * Count for today from the database, or 0 when the database did not open.
     */
    private int getTodayStepCount() {
        String day = sdf_YMDH.format(new Date()).split(" ")[0];
        int count;
        if (stepDB != null) {
            count = stepDB.queryMotionCount(User.getInstance().getId(), day);
        } else {
            count = 0;
        }
        return count;
    }

    /**
     * The header shows the Monday to Sunday range of the page's week before any data arrives.
     */
    private void initWeekData() {
        motionDate.setText(getWeekStartAndEndDate(weekNum));

        // 获取网络数据
        MotionWeekStepReq motionWeekStepReq = new MotionWeekStepReq();
        motionWeekStepReq.week = weekNum + "";
        new OkHttpUtil().doGet(motionWeekStepReq, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                e.printStackTrace();
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                if (response != null && response.isSuccess()) {
                    JsonObjResponse<MotionWeekStepRes> res = JsonObjResponse.newInstance(MotionWeekStepRes.class, response);
                    dateList.clear();
                    // tmp is the next weekday index (1 to 7) to fill. Each server entry adds zeros
                    // for the missing days before it and then its own steps. For example, entries
                    // for day 2 (300) and day 5 (800) give [0,300,0,0,800].
                    int tmp = 1;
                    for (int i = 0; i < res.jsonObj.getList().size(); i++) {
                        while (tmp <= res.jsonObj.getList().get(i).getWeek()) {
                            if (tmp < res.jsonObj.getList().get(i).getWeek())
                                dateList.add(0);
                            else
                                dateList.add(res.jsonObj.getList().get(i).getStepNum());
                            tmp++;
                        }
                        // Skipping past the entry's day means a later entry with the same or a
                        // lower day index adds nothing.
                        tmp = res.jsonObj.getList().get(i).getWeek() + 1;
                    }
                    // Pads the trailing days to 7 entries, so [0,300,0,0,800] becomes
                    // [0,300,0,0,800,0,0].
                    while (dateList.size() < 7)
                        dateList.add(0);
                    // There is no network fallback for weeks. onError only hides the loading bar.
                    fillWeekView();
                } else if (response != null && response.isFail()) {
                    loadingBar.setVisibility(View.GONE);
                    Util.showToast(getActivity(), response.msg);
                } else if (response != null && response.isOutTime()) {
                    loadingBar.setVisibility(View.GONE);
                    Util.showToast(getActivity(), response.msg);
                    MyApplication.logout();
                    MyApplication.getInstance().backToMain();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("channel", 4);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * For the current week, today's slot is replaced with the local count, so live updates show
     * before the server catches up.
     */
    private void fillWeekView() {
        loadingBar.setVisibility(View.GONE);
        if (weekNum == 0) {
            int week = getWeek();
            if (week < dateList.size()) {
                dateList.set(week, getTodayStepCount());
            }
        }
        // The week total drives the number, the distance, the calories and the circle.
        weekTotalCount = getListIntegerTotal(dateList);
        motionHascount.setText(weekTotalCount + "");
        motionKilometre.setText(getDistance(weekTotalCount));
        motionKcal.setText(getCalorie(weekTotalCount));

        setCircleViewDate(weekTotalCount, viewState);
        // Any exception from setting up the histogram labels is dropped here so the target and
        // bars are still set below.
        try {
            if (dateList != null)
                initHistogramButton(dayOrWeek, dateList);
        } catch (Exception e) {
        }
        histogramview.setTarget(targetCount);
        histogramview.setDates(dateList);
    }

    private void setListener() {
        motionLeft.setOnClickListener(this);
        motionRight.setOnClickListener(this);
        motionTarget.setOnClickListener(this);
        histogramview.setOnClickListener(this);
        motionDateCycle.setOnClickListener(this);

        motionHascountLinear.setOnClickListener(this);
        motionKilometreLinear.setOnClickListener(this);
        motionKcalLinear.setOnClickListener(this);
    }

    /**
     * Only the target and the metric captions change this page directly. Paging is left to the
     * host activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.motion_target:
                // An open dialog is dismissed before a new one replaces it, so two target dialogs
                // never stack.
                if (motionTargetSettingDialog != null && motionTargetSettingDialog.getDialog().isShowing())
                    motionTargetSettingDialog.getDialog().dismiss();
                motionTargetSettingDialog = new MotionTargetSettingDialog(getActivity(), targetCount);
                motionTargetSettingDialog.setOnDialogCallBack(new MotionTargetSettingDialog.DialogCallBack() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onOK(Dialog dialog, String motionTarget) {
                        // The new target is applied only after the server accepts it, in
                        // setMotionTarget.
                        setMotionTarget(motionTarget);
                        dialog.dismiss();
                    }
                });
                motionTargetSettingDialog.getDialog().show();
                break;
            case R.id.motion_date_cycle:
                if (motionBtnClickListener != null) {
                    motionBtnClickListener.onDayOrWeekChangeListener();
                }
                break;
            case R.id.motion_left:// 锁定位置，只是时间有所切换
                if (motionBtnClickListener != null) {
                    motionBtnClickListener.onLeftListener();
                }
                break;
            case R.id.motion_right:// 同上
                if (motionBtnClickListener != null) {
                    motionBtnClickListener.onRightListener();
                }
                break;
            // 以下进行 步数，距离，热量显示的切换
            case R.id.motion_hascount_linear:
                // viewState is kept so later redraws (live updates, target changes) keep this
                // metric. Day pages use the day total and week pages use the week total.
                viewState = 1;
                if (dayOrWeek == 0)  // 点击日显示  计算日步数
                    setCircleViewDate(hasCount, 1);
                else if (dayOrWeek == 1)// 点击周显示  计算周步数
                    setCircleViewDate(weekTotalCount, 1);
                changeColumeColor(viewState);
                break;
            case R.id.motion_kilometre_linear:
                viewState = 2;
                if (dayOrWeek == 0)
                    setCircleViewDate(hasCount, 2);
                else if (dayOrWeek == 1)
                    setCircleViewDate(weekTotalCount, 2);
                changeColumeColor(viewState);
                break;
            case R.id.motion_kcal_linear:
                viewState = 3;
                if (dayOrWeek == 0)
                    setCircleViewDate(hasCount, 3);
                else if (dayOrWeek == 1)
                    setCircleViewDate(weekTotalCount, 3);
                changeColumeColor(viewState);
                break;
            // Opens the detail list from either view.
            case R.id.histogramview: // 点击跳转到详细界面
                Intent intent = new Intent(getActivity(), MotionDayStepListActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 步数、距离、卡路里 选中颜色的切换
     */
    private void changeColumeColor(int viewState) {
        switch (viewState) {
            case 1:  // 步数
                motionHascount.setTextColor(getResources().getColor(R.color.orange));
                motionHascountText.setTextColor(getResources().getColor(R.color.orange));
                motionKilometre.setTextColor(getResources().getColor(R.color.graygray));
                motionKilometreText.setTextColor(getResources().getColor(R.color.graygray));
                motionKcal.setTextColor(getResources().getColor(R.color.graygray));
                motionKcalText.setTextColor(getResources().getColor(R.color.graygray));
                break;
            case 2: // 里程数
                motionHascount.setTextColor(getResources().getColor(R.color.graygray));
                motionHascountText.setTextColor(getResources().getColor(R.color.graygray));
                motionKilometre.setTextColor(getResources().getColor(R.color.orange));
                motionKilometreText.setTextColor(getResources().getColor(R.color.orange));
                motionKcal.setTextColor(getResources().getColor(R.color.graygray));
                motionKcalText.setTextColor(getResources().getColor(R.color.graygray));
                break;
            case 3:// 热量
                motionHascount.setTextColor(getResources().getColor(R.color.graygray));
                motionHascountText.setTextColor(getResources().getColor(R.color.graygray));
                motionKilometre.setTextColor(getResources().getColor(R.color.graygray));
                motionKilometreText.setTextColor(getResources().getColor(R.color.graygray));
                motionKcal.setTextColor(getResources().getColor(R.color.orange));
                motionKcalText.setTextColor(getResources().getColor(R.color.orange));
                break;
        }
    }

    /**
     * 计算列表中所有数值的总和
     */
    private int getListIntegerTotal(List<Integer> timeStepList) {
        // Uses an int sum, so an empty list gives 0.
        int sum = 0;
        for (int i = 0; i < timeStepList.size(); i++) {
            sum = sum + timeStepList.get(i);
        }
        return sum;
    }

    /**
     * 初始化 直方图 下方按钮
     */
    private void initHistogramButton(int dayOrWeek, List<Integer> dateList) {
        // The day view gets 24 labels, one per hourly bar, with text only every 4 hours. The week
        // view gets 7 labels numbered 1 to 7, and only the week view shows the dashed line.
        buttomTextList.clear();
        if (dayOrWeek == 0) {
            buttomTextList.add("0");
            buttomTextList.add(" ");
            buttomTextList.add(" ");
            buttomTextList.add(" ");
            buttomTextList.add("4");
            buttomTextList.add(" ");
            buttomTextList.add(" ");
            buttomTextList.add(" ");
            buttomTextList.add("8");
            buttomTextList.add(" ");
            buttomTextList.add(" ");
            buttomTextList.add(" ");
            buttomTextList.add("12");
            buttomTextList.add(" ");
            buttomTextList.add(" ");
            buttomTextList.add(" ");
            buttomTextList.add("16");
            buttomTextList.add(" ");
            buttomTextList.add(" ");
            buttomTextList.add(" ");
            buttomTextList.add("20");
            buttomTextList.add(" ");
            buttomTextList.add(" ");
            buttomTextList.add(" ");
            histogramview.setDashLineVisible(false);
        } else if (dayOrWeek == 1) {
            buttomTextList.add("1");
            buttomTextList.add("2");
            buttomTextList.add("3");
            buttomTextList.add("4");
            buttomTextList.add("5");
            buttomTextList.add("6");
            buttomTextList.add("7");
            histogramview.setDashLineVisible(true);
        }
        histogramview.setButtomText(buttomTextList);
        // Also hands the bars to the histogram, so callers that call setDates again just repeat
        // it.
        histogramview.setDates(dateList);
    }

    /**
     * 进度条中心数据 步数、里程、热量 及 百分比 显示
     */
    private void setCircleViewDate(int hasCount, int viewState) {
        // The week target is 7 daily targets, for example 1000 becomes 7000.
        int tmpTargerCount = targetCount;// 日目标
        if (dayOrWeek == 1)
            tmpTargerCount = targetCount * 7;
        percent = getPercentage(hasCount, tmpTargerCount);
        progress = getProgress(hasCount, tmpTargerCount);
        switch (viewState) {
            case 1:
                motionMotioncircleview.setProgress(progress, 1);
                motionMotioncircleview.setMidText(hasCount + "");
                break;
            case 2:
                motionMotioncircleview.setProgress(progress, 2);
                motionMotioncircleview.setMidText(getDistance(hasCount) + "");
                break;
            case 3:
                motionMotioncircleview.setProgress(progress, 3);
                motionMotioncircleview.setMidText(getCalorie(hasCount) + "");
                break;
            default:
                motionMotioncircleview.setProgress(progress, 1);
                motionMotioncircleview.setMidText(hasCount + "");
                break;
        }
        motionMotioncircleview.setUpText(percent);
        motionMotioncircleview.startCustomAnimation();
    }

    private int getProgress(int hasCount, int targetCount) {
        // Full target maps to 300. For example, 4500 of 6000 gives 225. Counts above target exceed
        // 300, and a zero target gives 0.
        return targetCount == 0 ? 0 : (int) (((double) hasCount / (double) targetCount) * 300);
    }

    /**
     * 计算完成目标的百分比
     */
    private String getPercentage(int hasCount, int targetCount) {
        // Rounds half-up to one decimal. For example, 333 of 1000 gives "33.3" and 1234 of 1000
        // gives "123.4". A zero target gives "0".
        String tempPercent;
        if (targetCount == 0)
            tempPercent = "0";
        else {
            double tmp = hasCount * 100.00 / ((double) targetCount);
            tempPercent = new BigDecimal(tmp).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
            //  四舍五入，保留小数点后面的1位数字
            if (tempPercent.equals(".0"))
                tempPercent = "0";
            else if (tempPercent.startsWith("."))
                tempPercent = "0" + tempPercent;
        }
        return tempPercent;
    }

    /**
     * 接受网络数据 ，处理为直方图的点集合
     */
    private List<Integer> getDateList(List<MotionInfo> motionInfoList) {
        // 24个小时数据，无数据为 0
        List<Integer> tmpList = new ArrayList<>();
        // Every hour starts at 0 so hours without records draw empty bars. A later record for the
        // same hour overwrites an earlier one.
        for (int i = 0; i < 24; i++)
            tmpList.add(i, 0);
        // 日期格式2016-07-13 20:00:00，修改当前计步数
        if (motionInfoList != null && motionInfoList.size() > 0) {
            for (int i = 0; i < motionInfoList.size(); i++) {
                // getHourDate is expected to look like "yyyy-MM-dd HH:00:00". Only the hour is kept
                // and its leading zero is dropped, so "08:00:00" becomes "8".
                String hour = motionInfoList.get(i).getHourDate().split(" ")[1].split(":")[0];
                if (hour.length() > 1 && hour.startsWith("0"))
                    hour = hour.replaceFirst("0", "");
                // Minutes and seconds are split off above, so parseInt sees only the hour. An hour
                // outside 0 to 23 would go past the 24 slots.
                tmpList.set(Integer.parseInt(hour), motionInfoList.get(i).getHourStep());
            }
        }
        return tmpList;
    }

    /**
     * 设置运动目标
     */
    private void setMotionTarget(final String stepNum) {
        // Posts the new target and changes nothing locally until the server reply.
        MotionTargetSettingReq motionTargetSettingReq = new MotionTargetSettingReq();
        motionTargetSettingReq.stepNum = stepNum;
        new OkHttpUtil().doPost(motionTargetSettingReq, new OkHttpCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                Util.showToast(getActivity(), "网络没有连接,\n请稍后重试");
                e.printStackTrace();
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                if (response != null && response.isSuccess()) {
                    Toast.makeText(getActivity(), response.msg, Toast.LENGTH_SHORT).show();
                    // stepNum must be a decimal integer here, or parseInt throws
                    // NumberFormatException.
                    targetCount = Integer.parseInt(stepNum);
                    // Saved with commit so onCreateView of later pages reads the new target.
                    sharedPreferences.edit().putInt(SharedPreferencesConfig.motionTarget, targetCount).commit();
                    // Redraws this page with its current total and metric against the new target.
                    if (dayOrWeek == 0)
                        setCircleViewDate(hasCount, viewState);
                    else if (dayOrWeek == 1)
                        setCircleViewDate(weekTotalCount, viewState);
                    initHistogramButton(dayOrWeek, dateList);
                    histogramview.setTarget(targetCount);
                    histogramview.setDates(dateList);

                    // Every page with the target receiver registered, including this one, updates
                    // its targetCount from this broadcast.
                    Intent intent = new Intent("action.targetcount.change");
                    intent.putExtra("targetCount", targetCount);
                    getActivity().sendBroadcast(intent);
                } else if (response != null && response.isFail()) {
                    Toast.makeText(getActivity(), response.msg, Toast.LENGTH_SHORT).show();
                } else if (response != null && response.isOutTime()) {
                    Toast.makeText(getActivity(), response.msg, Toast.LENGTH_SHORT).show();
                    MyApplication.logout();
                    MyApplication.getInstance().backToMain();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("channel", 4);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 根据 步数计算 里程
     */
    private String getDistance(int num) {
        // Uses a fixed 0.7 m per step and converts to km with one decimal. For example, 12345
        // steps gives 8.6415, shown as "8.6".
        double d = ((double) num * (0.7) / 1000);
        String distance = new BigDecimal(d).setScale(1, BigDecimal.ROUND_HALF_UP).toString();  //  四舍五入，保留小数点后面的1位数字
        if (distance.equals(".0"))
            distance = "0";
        else if (distance.startsWith("."))
            distance = "0" + distance;
        return distance;
    }

    /**
     * 根据 步数计算 热量消耗（每秒2步，每小时255千卡）
     */
    private String getCalorie(int num) {
        // Assumes 2 steps per second and 255 kcal per hour. num / 2 is integer division, so 7201
        // steps gives 3600 s, 1 h and 255 kcal. The result is truncated to an int.
        double second = num / 2;
        double minute = second / 60.00;
        double hour = minute / 60.00;
        int Kcal = (int) (255 * hour);
        return Kcal + "";
    }

    /**
     * 根据步数计算用时，返回数字加汉字
     */
    private String getTakeTime(int num) {
        // Uses the same 2 steps per second. For example, 9000 steps gives 4500 s, which is 75
        // minutes, shown as "1小时15分钟". Under an hour only the minutes are shown.
        int tmpTime = num / 2; // 秒
        tmpTime = (tmpTime / 60);  // 分钟
        if (tmpTime >= 60) {
            int account = tmpTime / 60; // 小时
            tmpTime = tmpTime % 60;     // 分钟
            return account + "小时" + tmpTime + "分钟";
        } else {
            return tmpTime + "分钟";
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement MotionBtnClickListener, or attaching throws
            // ClassCastException.
            motionBtnClickListener = (MotionBtnClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    /**
     * 根据当前日期获得是周数 和周的日期段
     */
    private String getWeekStartAndEndDate(int weeNum) {
        // First moves now by weeNum weeks, then back to that week's Monday and forward 6 days to
        // Sunday. For example, on a Wednesday with weeNum -1 it shows last week's Monday to Sunday
        // as "MM月dd日～MM月dd日".
        int mondayPlus = this.getMondayPlus();//当前日期与本周一相差的天数
        GregorianCalendar currentDate = new GregorianCalendar();
        currentDate.add(Calendar.WEEK_OF_MONTH, weeNum);//向前或者向后的周数
        currentDate.add(GregorianCalendar.DATE, mondayPlus);
        Date monday = currentDate.getTime();

        String preMonday = sdf_MD.format(monday);
        currentDate.add(GregorianCalendar.DATE, 6);
        Date sunday = currentDate.getTime();

        String preSunday = sdf_MD.format(sunday);
        return preMonday + "～" + preSunday;
    }

    /**
     * 获得当前日期与本周一相差的天数
     */
    private int getMondayPlus() {
        // Calendar numbers Sunday as 1 and Saturday as 7. Sunday returns -6 so weeks run Monday to
        // Sunday, and Tuesday (3) returns -1.
        Calendar cd = Calendar.getInstance();
        int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK); // 获得当前日期是一个星期的第几天
        if (dayOfWeek == 1)
            return -6;
        else
            return 2 - dayOfWeek;
    }

    /**
     * 页面可见且已有数据时重新加载数据
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // dateList is null before onCreateView and empty until data arrives, so this only reloads
        // pages that already showed data.
        if (isVisibleToUser && dateList != null && dateList.size() > 0)
            initData();
    }

    /**
     * 计算周视图 周几的 下标，以便设置 当日显示的 数值
     */
    private int getWeek() {
        // Maps Calendar days to the Monday-first index of dateList: Monday (2) gives 0 and Sunday
        // (1) gives 6.
        int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (week == 1)
            week = 6;
        else
            week = week - 2;
        return week;
    }

    /**
     * Handles "ACTION_STEP_CHANGE". A day page redraws only when it shows today. A week page
     * redraws through fillWeekView, which re-reads today's count for the current week.
     */
    private class StepCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (dayOrWeek == 0) {
                if (isToday) {
                    // 显示数据
                    motionInfoList = refreshTodayStepCount();
                    fillDayView();
                }
            } else {
                fillWeekView();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Each field is nulled after unregistering so a later call does not unregister the same
        // receiver twice.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        if (stepCountReceiver != null) {
            getActivity().unregisterReceiver(stepCountReceiver);
            stepCountReceiver = null;
        }
        super.onDestroyView();
    }
}
