/*
 * Counts the current user's steps per hour in the background and keeps the local step table level
 * with the server. On start it fetches today's hourly steps from the server and merges them into
 * the local database. Only then does it start the accelerometer listener and a one-minute upload
 * timer. Each detected step adds one to the current hour's row and broadcasts ACTION_STEP_CHANGE,
 * and each timer tick uploads today's rows when their total beats the last total known to be on
 * the server. A minute-tick receiver notices when the day changes, uploads the finished day and
 * broadcasts ACTION_DATE_CHANGE.
 */
package com.tallavex.blch.motion;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallavex.blch.MyApplication;
import com.tallavex.blch.common.User;
import com.tallavex.blch.motion.db.MotionStepDB;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.motion.MotionHourStepInsertReq;
import com.tallavex.blch.network.request.motion.MotionHourStepReq;
import com.tallavex.blch.network.response.JsonObjResponse;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.network.response.motion.MotionHourStepRes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 步数监听服务
 */

public class StepService extends Service {
    private final String TAG = "StepService";
    private SensorManager sensorManager;
    private StepDetector detector;
    private PowerManager.WakeLock mWakeLock;
    private Timer timer;
    /**
     * Baseline list for today, the last one known to match the server: set from the server fetch,
     * replaced after each successful upload, and cleared to null at the day change so the baseline
     * total becomes 0.
     */
    private List<MotionInfo> curMotionList;
    /**
     * Day in yyyy-MM-dd form that counting belongs to; set when the server fetch starts and moved
     * on by the time receiver after it has queued the old day for upload.
     */
    private String currentDate;

    public static final String ACTION_STEP_CHANGE = "ACTION_STEP_CHANGE";
    public static final String ACTION_DATE_CHANGE = "ACTION_DATE_CHANGE";

    /**
     * Upload period in milliseconds: 60 * 1000 = 60000, one minute.
     */
    private final int UP_TIME = 60 * 1000;

    /**
     * Stays null if opening the database fails in onStartCommand.
     */
    private MotionStepDB stepDB;
    private User user;

    /**
     * Set in onDestroy; the server-fetch callbacks check it so their retry loop ends once the
     * service is gone.
     */
    private boolean isDestroy;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; other components follow progress through the two broadcasts
        // declared above.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Opens the hourly motionStep table through MotionDataBase, using the application
            // context.
            stepDB = new MotionStepDB(MyApplication.getInstance().getApplicationContext());
        } catch (Exception e) {
            // On failure the service keeps running with stepDB left null.
            Toast.makeText(getApplicationContext(), "打开数据库失败", Toast.LENGTH_SHORT).show();
        }
        user = User.getInstance();

        // Sensor listening and the upload timer start only after this fetch succeeds, so local
        // counting builds on the server's figures for today.
        getServerStepData();

        // TIME_TICK arrives once a minute and is delivered only to receivers registered in code,
        // so it is registered here rather than in a manifest.
        registerReceiver(timeChangeReceiver, new IntentFilter("android.intent.action.TIME_TICK"));

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Set first so that a fetch callback still in flight stops retrying.
        isDestroy = true;
        // The detector exists only after a successful server fetch, hence the null checks.
        if (sensorManager != null && detector != null) {
            sensorManager.unregisterListener(detector);
            detector = null;
        }
        if (null != mWakeLock) {
            // Lets the CPU sleep again; getLock acquired this lock when detection started.
            mWakeLock.release();
        }
        mWakeLock = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Pairs with the registration in onStartCommand.
        unregisterReceiver(timeChangeReceiver);
    }

    /**
     * Unregisters any earlier detector before registering a new one, so a repeated successful
     * fetch does not leave two listeners adding steps for the same movement.
     */
    private void startStepDetector() {
        if (sensorManager != null && detector != null) {
            sensorManager.unregisterListener(detector);
            sensorManager = null;
            detector = null;
        }

        // Keeps the CPU running while the screen is off so the listener goes on receiving sensor
        // events.
        getLock(this);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        detector = new StepDetector(this);
        // Raw accelerometer samples arrive at the UI rate; StepDetector reports back through the
        // listener set below.
        sensorManager.registerListener(detector,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);

        detector.setStepChangeListener(new StepDetector.StepChangeListener() {
            @Override
            public void onStepChange() {
                stepChange();
            }
        });
    }

    /**
     * Always releases and drops any existing lock before creating and acquiring a fresh one, so
     * repeated calls never stack acquisitions.
     */
    synchronized private PowerManager.WakeLock getLock(Context context) {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getCanonicalName());
            if (null != mWakeLock){
                mWakeLock.acquire();
            }
        }
        return mWakeLock;
    }

    /**
     * Day key in yyyy-MM-dd form; it is the value stored in the date column and sent to the
     * server.
     */
    private String getTodayDate() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * Day and hour are separated by a single space, so stepChange can split the result into the
     * date and hourTime columns; the hour part is two digits from 00 to 23.
     */
    private String getTodayDateHour() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
        return sdf.format(date);
    }

    /**
     * Read, add one, write back for the current hour: an hour holding 41 steps becomes 42, and an
     * hour with no row reads 0 and is inserted as 1.
     */
    private void stepChange() {
        try {
            String[] times = getTodayDateHour().split(" ");
            int hourStep = stepDB.getHourStepCount(user.getId(), times[0], times[1]);
            hourStep += 1;
            stepDB.saveOrUpdateStep(user.getId(), times[0], times[1], hourStep);
            // Sent only after the write, so receivers that read the database see the new count.
            sendBroadcast(new Intent(ACTION_STEP_CHANGE));
        } catch (Exception e) {
        }
    }

    /**
     * Cancels any previous timer so only one upload loop runs; the first run comes one second
     * after scheduling and then once every UP_TIME.
     */
    private void startUploadTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeToUploadData();
            }
        }, 1000, UP_TIME);
    }

    /**
     * Fetches today's hourly steps and reconciles them with the local rows before counting starts.
     * A network error or a failed response makes it call itself again at once, and it keeps doing
     * so until onDestroy sets isDestroy.
     */
    private void getServerStepData() {
        // Fixed before the request, so the merge below and the date receiver both use the day this
        // fetch was made for.
        currentDate = getTodayDate();

        MotionHourStepReq motionHourStepReq = new MotionHourStepReq();
        motionHourStepReq.createDate = getTodayDate();
        new OkHttpUtil().doGet(motionHourStepReq, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();

                if (!isDestroy) {
                    getServerStepData();
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (response != null && !response.isFail()) {
                    JsonObjResponse<MotionHourStepRes> res = JsonObjResponse.
                            newInstance(MotionHourStepRes.class, response);
                    List<MotionInfo> serverList = new ArrayList<>();
                    if (res != null && res.jsonObj != null && res.jsonObj.getList() != null) {
                        // The server list is reversed in place before copying; each item keeps its
                        // own createDate, so this changes only the order in which rows are
                        // inserted.
                        Collections.reverse(res.jsonObj.getList());
                        for (MotionHourStepRes.ListBean item : res.jsonObj.getList()) {
                            MotionInfo motionInfo = new MotionInfo();
                            motionInfo.setHourStep(item.getStepNum());
                            // createDate must hold the day and the hour separated by one space;
                            // saveMotionList skips any entry that does not split into exactly two
                            // parts.
                            motionInfo.setHourDate(item.getCreateDate());
                            serverList.add(motionInfo);
                        }
                    }
                    try {
                        List<MotionInfo> localList = stepDB.queryMotion(user.getId(), currentDate);
                        if (localList != null && !localList.isEmpty()) {
                            // The larger total wins. With server 1200 and local 900, the local day
                            // is replaced by the server rows. With server 900 and local 1200, the
                            // local rows stay and the upload timer later sends them.
                            if (getTotalStep(serverList) > getTotalStep(localList)) {
                                stepDB.clearDayData(user.getId(), currentDate);
                                stepDB.saveMotionList(user.getId(), serverList);
                            }
                        } else {
                            // There are no local rows for today, so whatever the server returned
                            // is stored; saveMotionList ignores an empty list.
                            stepDB.saveMotionList(user.getId(), serverList);
                        }
                    } catch (Exception e) {

                    }

                    // The server list becomes the upload baseline even when the local rows were
                    // kept, so a larger local total is uploaded on the next tick.
                    curMotionList = serverList;

                    startStepDetector();
                    startUploadTimer();
                } else {
                    if (!isDestroy) {
                        getServerStepData();
                    }
                }
            }
        });
    }

    /**
     * Sums hourStep over the list and skips null entries; a null or empty list gives 0, so once
     * curMotionList is null any positive local total qualifies for upload.
     */
    public static int getTotalStep(List<MotionInfo> list) {
        int totalStep = 0;
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    totalStep += list.get(i).getHourStep();
                }
            }
        }
        return totalStep;
    }

    /**
     * Runs on the Timer thread once a minute and sends every hour of today only when the local
     * total exceeds the baseline. With baseline 300 and local 305 the full list is uploaded; equal
     * totals send nothing.
     */
    private void timeToUploadData() {
        try {
            List<MotionInfo> list = stepDB.queryMotion(user.getId(), getTodayDate());

            int count = getTotalStep(curMotionList);
            int localCount = getTotalStep(list);
            if (localCount > count) {         // 当前数据库中的步数大于服务端的步数才去更新
                uploadStepData(list);
            }
        } catch (Exception e) {
        }
    }

    private void uploadStepData(final List<MotionInfo> list) {
        // The whole day's list goes out as one JSON string in the motion field, not only the new
        // steps.
        String motionList = new Gson().toJson(list);
        MotionHourStepInsertReq motionHourStepInsertReq = new MotionHourStepInsertReq();
        motionHourStepInsertReq.motion = motionList;
        new OkHttpUtil().doPost(motionHourStepInsertReq, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (response != null) {
                    if (response.isSuccess()) {
                        // The uploaded list becomes the new baseline, so the next tick uploads
                        // only after more steps arrive.
                        curMotionList = list;
                    } else if (response.isOutTime()) {
                        MyApplication.logout();
                    }
                }
            }
        });
    }

    /**
     * Sends a finished day's rows and deletes them locally once the server reports success; after
     * an error or a failed response the rows stay in the table.
     */
    private void uploadOldDayData(final String date) {
        try {
            List<MotionInfo> oldList = stepDB.queryMotion(user.getId(), date);
            String motionList = new Gson().toJson(oldList);
            MotionHourStepInsertReq motionHourStepInsertReq = new MotionHourStepInsertReq();
            motionHourStepInsertReq.motion = motionList;
            new OkHttpUtil().doPost(motionHourStepInsertReq, new OkHttpCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(JsonStrResponse response, int id) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            stepDB.clearDayData(user.getId(), date);
                        } else if (response.isOutTime()) {
                            MyApplication.logout();
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    private BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // TIME_TICK fires once per minute; every tick compares the date, so a late or missed
            // tick still catches the day change.
            String date = getTodayDate();
            if (currentDate != null && !date.equals(currentDate)) {
                // The old date is passed before currentDate moves on, so the upload reads the
                // finished day; clearing curMotionList gives the new day a baseline total of 0.
                uploadOldDayData(currentDate);
                currentDate = date;
                curMotionList = null;

                // Sent after the state above has switched to the new day.
                sendBroadcast(new Intent(ACTION_DATE_CHANGE));
            }
        }
    };
}
