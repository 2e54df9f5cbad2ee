package com.tallavex.blch.set;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tallavex.blch.MyApplication;
import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.common.Constant;
import com.tallavex.blch.common.User;
import com.tallavex.blch.contact.utils.FileHelper;
import com.tallavex.blch.contact.utils.PicUtils;
import com.tallavex.blch.login.LoginActivity;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.login.LogOut;
import com.tallavex.blch.network.request.notification.NotificationNewsUnreadCountReq;
import com.tallavex.blch.network.request.sign.Sign;
import com.tallavex.blch.network.request.sign.SignDetail;
import com.tallavex.blch.network.response.JsonObjResponse;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.network.response.notification.NotificationNewsUnReadCountRes;
import com.tallavex.blch.network.response.sign.SignDetailRes;
import com.tallavex.blch.network.response.sign.SignRes;
import com.tallavex.blch.notification.NotificationCenterActivity;
import com.tallavex.blch.notification.db.NoticeDataBase;
import com.tallavex.blch.set.canlendar.SignActivity;
import com.tallavex.blch.set.points.MyPointsActivity;
import com.tallavex.blch.set.share.InviteActivity;
import com.tallavex.blch.set.usersettting.UserSettingActivity;
import com.tallavex.blch.util.NetUtil;
import com.tallavex.blch.util.PhoneUtil;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.ActionSheetDialog;
import com.tallavex.blch.view.HeadImageView;
import com.tallavex.blch.view.NormalDialog;
import com.tallavex.blch.view.UserPhoneDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private final OkHttpClient client = new OkHttpClient();
    @BindView(R.id.userinfo_headimage)
    HeadImageView userinfoHeadimage;
    @BindView(R.id.userinfo_headbackground)
    ImageView userinfo_headbackground;
    @BindView(R.id.userinfo_nickname)
    TextView userinfoNickname;
    @BindView(R.id.userinfo_anim)
    TextView userinfoAnim;
    @BindView(R.id.userinfo_sign)
    ImageView userinfoSign;
    @BindView(R.id.lluserinfo_mypoints)
    LinearLayout lluserinfoMypoints;
    @BindView(R.id.lluserinfo_signdetails)
    LinearLayout lluserinfoSigndetails;
    @BindView(R.id.lluserinfo_mymessage)
    LinearLayout lluserinfoMymessage;
    @BindView(R.id.lluserinfo_acesspoints)
    LinearLayout lluserinfoAcesspoints;
    @BindView(R.id.lluserinfo_phonenum)
    LinearLayout lluserinfoPhonenum;
    @BindView(R.id.lluserinfo_usersetting)
    LinearLayout lluserinfoUsersetting;
    @BindView(R.id.fram_notice)
    FrameLayout framNotice;
    @BindView(R.id.tvNotice)
    TextView tvNotice;


    private TitleModule titleModule;
    private File file, back_file;
    private String userFile;
    private String filePath;
    private String fileName;
    private Animation animation;
    private PicUtils picUtils;
    private String signKey;

    private int noticeUnReadCount = 0;  //通知未读数目
    private int msgUnReadCount = 0;      //消息未读数目

    boolean isSign = false;


    private final int RequestCode_BACKGROUND = 100;
    private final int RequestCode_HeadImage = 200;
    private final int RequestCode_CROP = 1001;

    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private BroadcastReceiver newMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getUnReadMsgCount();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        ButterKnife.bind(this);
        intView();
        registerReceiver(newMsgReceiver, new IntentFilter("ACTION_NEW_MSG"));
    }

    @SuppressWarnings("deprecation")
    @TargetApi(16)
    private void intView() {
        if (User.getInstance().getNickname() != null) {
            userinfoNickname.setText(User.getInstance().getNickname());
        }
        userFile = User.getInstance().getMobile();
        filePath = Util.getFileRoot(this) + File.separator;
        fileName = userFile + "personHeadImage.png";
        file = new File(filePath + fileName);

        try {
            Bitmap background = BitmapFactory.decodeResource(this.getResources(), R.mipmap.usercenter_homepage1_03);

            // 获取布局中头像View的布局参数
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(background.getWidth(), background.getHeight());
            userinfoHeadimage.setLayoutParams(params);

            background.recycle();
        } catch (OutOfMemoryError e) {
            System.gc();
            System.runFinalization();
        }

        titleModule = new TitleModule(this, "用户中心");
        titleModule.setTitleAlpha(0);
        titleModule.setRightbuttonVisible(true);
        titleModule.setRightButtonOnClickListenter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActionSheetDialog(UserInfoActivity.this).
                        builder().addSheetItem("退出帐户",
                        ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                logout();
                            }
                        })
                        .show();
                    }
        });

        signKey = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_" + User.getInstance().getMobile();
        isSign = sp.getBoolean(signKey, false);
        userinfoSign.setImageResource(isSign ? R.mipmap.usesign : R.mipmap.usesign_not);

        //new 图片工具类
        picUtils = new PicUtils(this);
        setHeadPic();
        setBackGround();

        initSignLog();
    }

    /**
     * 设置头像
     */
    private void setHeadPic() {
        if (!TextUtils.isEmpty(User.getInstance().getPortrait())) {
            try {
                Bitmap btm = BitmapFactory.decodeResource(this.getResources(), R.mipmap.usercenter_homepage1_03);
                Picasso.with(this).load(User.getInstance().getPortrait()).resize(btm.getWidth(), btm.getHeight()).placeholder(R.mipmap.usercenter_homepage1_03).error(R.mipmap.usercenter_homepage1_03).into(userinfoHeadimage);

                btm.recycle();
            } catch (OutOfMemoryError e) {
                System.gc();
                System.runFinalization();
            }
        } else {
            userinfoHeadimage.setImageResource(R.mipmap.usercenter_homepage1_03);
        }
    }

    /**
     * 设置背景
     */
    private void setBackGround() {
        if (User.getInstance().getBackground() != null) {
            try {
                Bitmap btm = BitmapFactory.decodeResource(this.getResources(), R.mipmap.usercenter_homepage1_02);
                Picasso.with(this).load(User.getInstance().getBackground()).resize(btm.getWidth(),btm.getHeight()).placeholder(R.mipmap.usercenter_homepage1_02).error(R.mipmap.usercenter_homepage1_02).into(userinfo_headbackground);

                btm.recycle();
            } catch (OutOfMemoryError e) {
                System.gc();
                System.runFinalization();
            }
        } else {
            userinfo_headbackground.setImageResource(R.mipmap.usercenter_homepage1_02);
        }
    }


    /**
     * 初始化签到记录
     */
    private void initSignLog() {

        SignDetail signDetail = new SignDetail();
        new OkHttpUtil().doPost(signDetail, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!UserInfoActivity.this.isFinishing()) {
                    Util.showToast(UserInfoActivity.this, "网络没有连接,\n请稍后重试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (!UserInfoActivity.this.isFinishing()) {
                    if (response != null && response.isSuccess()) {
                        JsonObjResponse<SignDetailRes> signMess = JsonObjResponse.newInstance(SignDetailRes.class, response);
                        String[] temp = signMess.jsonObj.getCurentDay().split("-");
                        // 说明今日已签到
                        if (signMess.jsonObj.getSignLog().get(Integer.parseInt(temp[2]) - 1).equals("1")) {
                            userinfoSign.setImageResource(R.mipmap.usesign);
                            sp.edit().putBoolean(signKey, true).commit();
                        }

                    } else if (response != null && response.isFail()) {
                        Util.showToast(mContext, response.msg);
                        sp.edit().putBoolean(signKey, false).commit();
                    } else if (response != null && response.isOutTime()) {
                        Util.showToast(mContext, response.msg);
                        MyApplication.logout();
                        MyApplication.getInstance().backToMain();
                        Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                        intent.putExtra("channel", 4);
                        startActivity(intent);
                    }
                }
            }
        });
    }


    /**
     * 退出账户
     */
    private void logout() {
        LogOut logOut = new LogOut();
        new OkHttpUtil().doPost(logOut, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MyApplication.logout();
                if (!UserInfoActivity.this.isFinishing()) {
                    finish();
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (!UserInfoActivity.this.isFinishing()) {
                    MyApplication.logout();
                    finish();
                }
            }
        });
    }

    @Override
    @OnClick({R.id.userinfo_headbackground, R.id.userinfo_headimage, R.id.userinfo_sign, R.id.lluserinfo_mypoints,
            R.id.lluserinfo_signdetails, R.id.lluserinfo_mymessage, R.id.lluserinfo_acesspoints,
            R.id.lluserinfo_phonenum, R.id.lluserinfo_usersetting
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.userinfo_headbackground:
                //选择本地图片
                picUtils.takePhoto(100);
                break;
            case R.id.userinfo_headimage:
                Intent intent = new Intent(mContext, PersonalHeadActivity.class);
                intent.putExtra("personalImage", R.mipmap.usercenter_homepage1_03);
                startActivityForResult(intent, 200);
                break;
            case R.id.userinfo_sign:
                if (NetUtil.getNetworkState(mContext) == 0) {
                    Util.showToast(this, "网络没有连接,\n请稍后重试");
                    return;
                } else {
                    sign();
                }
                break;
            case R.id.lluserinfo_mypoints:
                startActivity(new Intent(this, MyPointsActivity.class));
                break;
            case R.id.lluserinfo_signdetails:
                startActivity(new Intent(this, SignActivity.class));
                break;
            case R.id.lluserinfo_mymessage:
                startActivity(new Intent(this, NotificationCenterActivity.class));
                break;
            case R.id.lluserinfo_acesspoints:
                startActivity(new Intent(this, InviteActivity.class));
                break;
            case R.id.lluserinfo_phonenum:
                UserPhoneDialog.Builder builder = new UserPhoneDialog.Builder(this);
                builder.setTitle("是否拨打专属客服电话");
                builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PhoneUtil.startActivityToCall(UserInfoActivity.this, Constant.CUSTOMER_SERVICE_TEL);
                    }
                });
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                UserPhoneDialog userPhoneDialog = builder.create();
                userPhoneDialog.show();
                break;
            case R.id.lluserinfo_usersetting:
                startActivity(new Intent(this, UserSettingActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode_BACKGROUND:
                    if (data != null) {
                        String path = picUtils.getPhotoPath(data);
                        if (path != null) {
                            back_file = new File(path);
                            picUtils.startPhotoBackground(this, Uri.fromFile(back_file), RequestCode_CROP);
                        }
                    } else {
                        return;
                    }
                    break;
                case RequestCode_HeadImage://点击图像时进入
                    if (NetUtil.getNetworkState(mContext) == 0) {
                        Util.showToast(this, "网络没有连接,\n请稍后重试");
                        return;
                    }
                    if (file != null) {
                        uploadImg(file);
                    }
                    break;
                case RequestCode_CROP://系统裁剪图像
                    if (NetUtil.getNetworkState(mContext) == 0) {
                        Util.showToast(this, "网络没有连接,\n请稍后重试");
                        return;
                    }
                    String path = FileHelper.getPictureChooseFilePath(this);
                    back_file = new File(path);
                    if (back_file.exists()) {
                        uploadBack(back_file);
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 签到
     */
    private void sign() {
        //检查是否签到
        isSign = sp.getBoolean(signKey, false);
        if (isSign) {
            NormalDialog normalDialog = new NormalDialog(mContext);
            normalDialog.setContentText("您今天已经签到过了，请明天再来吧！");
            normalDialog.setSingleButton(true);
            normalDialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                @Override
                public void onOk(NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
            normalDialog.show();
        } else {
            if (userinfoSign.isEnabled()) {
                userinfoSign.setEnabled(false);
                userinfoSign.setImageResource(R.mipmap.usesign);
                Sign sign = new Sign();
                new OkHttpUtil().doPost(sign, new OkHttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!UserInfoActivity.this.isFinishing()) {
                            Util.showToast(UserInfoActivity.this, "网络没有连接,\n请稍后重试");
                            sp.edit().putBoolean(signKey, false).commit();
                            userinfoSign.setImageResource(R.mipmap.usesign_not);
                            userinfoSign.setEnabled(true);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(JsonStrResponse response, int id) {
                        if (!UserInfoActivity.this.isFinishing()) {
                            if (response != null && response.isSuccess()) {
                                sp.edit().putBoolean(signKey, true).commit();
                                JsonObjResponse<SignRes> signRes = JsonObjResponse.newInstance(SignRes.class, response);
                                String s = "+" + signRes.jsonObj.getSignPoint() + "分";
                                animation = AnimationUtils.loadAnimation(UserInfoActivity.this, R.anim.if_sign);
                                userinfoAnim.setVisibility(View.VISIBLE);
                                userinfoAnim.setTextColor(Color.WHITE);
                                userinfoAnim.setText(s);
                                userinfoAnim.startAnimation(animation);

                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        userinfoAnim.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });

                            } else if (response != null && response.isFail()) {
                                sp.edit().putBoolean(signKey, false).commit();
                                userinfoSign.setImageResource(R.mipmap.usesign_not);
                            } else if (response != null && response.isOutTime()) {
                                Util.showToast(mContext, response.msg);
                                MyApplication.logout();
                                MyApplication.getInstance().backToMain();
                                Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                                intent.putExtra("channel", 4);
                                startActivity(intent);
                            }
                            userinfoSign.setEnabled(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * 上传头像
     */
    private void uploadImg(File f) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        builder.addFormDataPart("portrait", f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));
        MultipartBody requestBody = builder.build();
        String url = OkHttpUtil.serverUrl("http://app.example/appmember/updatePortrait2.do");
        Request request = new Request.Builder()
                .url(url).addHeader("Cookie", MyApplication.getCookies())
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                UserInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.showToast(UserInfoActivity.this, "网络没有连接,\n请稍后重试");
                    }
                });
                e.printStackTrace();
                file.delete();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.isSuccessful()) {
                    try {
                        JSONTokener jsonParser = new JSONTokener(response.body().string());
                        JSONObject person = (JSONObject) jsonParser.nextValue();
                        User.getInstance().setPortrait("" + person.getJSONObject("data").get("portrait"));

                        UserInfoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap headBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                userinfoHeadimage.setImageBitmap(headBitmap);

                            }
                        });
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        file.delete();
                    }
                }
                UserInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.showToast(UserInfoActivity.this, "头像上传失败");
                    }
                });
            }
        });

    }

    /**
     * 上传背景
     */
    private void uploadBack(File f) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        builder.addFormDataPart("background", f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));
        MultipartBody requestBody = builder.build();
        String url = OkHttpUtil.serverUrl("http://app.example/appmember/updateBackground.do");
        Request request = new Request.Builder()
                .url(url).addHeader("Cookie", MyApplication.getCookies())
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                UserInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.showToast(UserInfoActivity.this, "网络没有连接,\n请稍后重试");
                    }
                });
                e.printStackTrace();
                back_file.delete();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.isSuccessful()) {
                    try {
                        JSONTokener jsonParser = new JSONTokener(response.body().string());
                        JSONObject person = (JSONObject) jsonParser.nextValue();
                        User.getInstance().setBackground("" + person.getJSONObject("data").get("background"));

                        UserInfoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Bitmap backBitmap = BitmapFactory.decodeFile(back_file.getAbsolutePath());
                                userinfo_headbackground.setImageBitmap(backBitmap);
                            }
                        });
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        back_file.delete();
                    }
                }
                UserInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.showToast(UserInfoActivity.this, "上传背景失败！");
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (User.getInstance().getNickname() != null) {
            userinfoNickname.setText(User.getInstance().getNickname());
        }
        getUnReadMsgCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(newMsgReceiver);
    }

    /**
     * 获取信息中心未读数目
     */
    private void getUnReadMsgCount() {
        msgUnReadCount = 0;
        noticeUnReadCount = 0;
        NotificationNewsUnreadCountReq msgCount = new NotificationNewsUnreadCountReq();
        new OkHttpUtil().doGet(msgCount, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!UserInfoActivity.this.isFinishing()) {
                    noticeUnReadCount = queryUnReadNotice();
                    setUnReadView();
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (!UserInfoActivity.this.isFinishing()) {
                    if (response != null && response.isSuccess()) {
                        JsonObjResponse<NotificationNewsUnReadCountRes> res = JsonObjResponse.newInstance(NotificationNewsUnReadCountRes.class, response);
                        if (res != null) {
                            msgUnReadCount = res.jsonObj.getTotalCount();
                        }
                    }
                    noticeUnReadCount = queryUnReadNotice();
                    setUnReadView();
                }
            }
        });
    }

    /**
     * 未读的通知数目
     */
    public int queryUnReadNotice() {
        int count = 0;
        NoticeDataBase helper = new NoticeDataBase(mContext);
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT count(*) FROM noticeinfo where isread=?", new String[]{"0"});
        if (c != null) {
            c.moveToFirst();
            count = c.getInt(0);
            c.close();
        }
        return count;
    }

    private void setUnReadView() {
        int count = noticeUnReadCount + msgUnReadCount;
        if (count > 0) {
            tvNotice.setText(count + "");
            framNotice.setVisibility(View.VISIBLE);
        } else {
            framNotice.setVisibility(View.INVISIBLE);
        }
    }
}
