/*
 * Lets the user edit their nickname. The text field starts with the name held in the User
 * singleton. The title bar's right button checks the length, the empty case and the network state,
 * then posts a NickName request. On success, the nickname the server returns is stored back into
 * User and placed in the result Intent under "name", and the activity finishes with RESULT_OK so
 * the caller can refresh its display. The left title button just finishes, so the caller gets no
 * OK result.
 */
package com.tallavex.blch.set.usersettting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.common.User;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.usermessage.NickName;
import com.tallavex.blch.network.response.JsonObjResponse;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.network.response.login.NickNameRes;
import com.tallavex.blch.util.NetUtil;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;

import okhttp3.Call;

/**
 * 修改昵称
 */

public class ModifyNameActivity extends BaseActivity {
    private TitleModule titleModule;
    private EditText content;
    private boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus(this);
        setContentView(R.layout.activity_modifyname);
        initViews();
    }


    private void initViews() {
        content = (EditText) findViewById(R.id.content);
        // Prefills the current nickname, so confirming without edits re-posts the same value.
        content.setText(User.getInstance().getNickname());
        titleModule = new TitleModule(this, "修改昵称");
        titleModule.setLeftTextVisible(true);
        titleModule.setLeftTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleModule.setRightText("确定");
        titleModule.setRightTextVisible(true);
        titleModule.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text longer than 15 characters makes the click do nothing: no toast and no
                // request. For example, 16 characters fails this check silently, and only the
                // watcher below has warned the user.
                if (((EditText) findViewById(R.id.content)).getText().toString().length()<=15){
                    if(((EditText) findViewById(R.id.content)).getText().toString().equals("")){
                        Util.showToast(ModifyNameActivity.this,"修改不能为空");
                    }else {
                        // A network state of 0 is treated as offline, which shows a hint and skips
                        // the request.
                        if (NetUtil.getNetworkState(mContext) == 0) {
                            Toast.makeText(ModifyNameActivity.this, "请检查网络设置", Toast.LENGTH_SHORT)
                                    .show();
                        }else {
                            PostUserMessage();
                        }
                    }
                }
            }
        });
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs on every change while the length is 15 or more, so the toast fires at
                // exactly 15 and again on each later keystroke.
                if (s.length() >= 15) {
                    Util.showToast(ModifyNameActivity.this,"昵称最多可输入15个字符");



                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 修改昵称*/
    private void PostUserMessage() {
        NickName nickName=new NickName();
        nickName.nickName= content.getText().toString();
        new OkHttpUtil().doPost(nickName, new OkHttpCallBack() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                // Skips UI work once the activity is closing, because the callback can arrive
                // after the user has left.
                if(!isFinishing()){
                    Util.showToast(ModifyNameActivity.this,"网络没有连接,\n请稍后重试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if(!isFinishing()){
                    if(response!=null){
                        if(response.isSuccess()){
                            Intent data = new Intent();
                            // Reads the nickname from the parsed server response rather than the
                            // typed text, so the screen and User show what the server actually
                            // stored.
                            JsonObjResponse<NickNameRes> userMess=JsonObjResponse.newInstance(NickNameRes.class,response);
                            data.putExtra("name",userMess.jsonObj.getNickName());
                            // Updates the shared User so other screens that read it see the new
                            // name without a reload.
                            User.getInstance().setNickname(userMess.jsonObj.getNickName());
                            setResult(RESULT_OK, data);
                            finish();

                        }else {
                            // A failed result shows the server's own message. A null response
                            // passes through with no feedback.
                            Util.showToast(ModifyNameActivity.this,response.msg);
                        }

                    }
                }
            }
        });

    }
}
