/*
 * Lets the user edit their personal signature, following the same flow as nickname editing but
 * with a 30-character limit and no empty check. The field is prefilled from User. The right title
 * button checks the length and the network, then posts a Signature request. A successful response
 * updates User, returns the server's signature under "signature" with RESULT_OK, and finishes.
 */
package com.tallavex.blch.set.usersettting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.common.User;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.usermessage.Signature;
import com.tallavex.blch.network.response.JsonObjResponse;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.network.response.login.SignatureRes;
import com.tallavex.blch.util.NetUtil;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;

import okhttp3.Call;

/**
 * 修改个性签名界面
 */

public class ModifySignatureActivity extends BaseActivity {
    private TitleModule titleModule;
    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus(this);
        setContentView(R.layout.activity_modifysignature);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        titleModule = new TitleModule(this, "修改个性签名");
        content = (EditText) findViewById(R.id.content);
        // Starts from the stored signature, so the user edits rather than retypes it.
        content.setText(User.getInstance().getSignature());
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
                // Up to 30 characters are accepted, and an empty string passes too and is posted
                // as an empty signature. At 31 or more characters the click is ignored without a
                // message.
                if (((EditText) findViewById(R.id.content)).getText().toString().length()<=30){
                        // A network state of 0 stops the request and only shows a settings hint.
                        if (NetUtil.getNetworkState(mContext) == 0) {
                            Toast.makeText(ModifySignatureActivity.this, "请检查网络设置", Toast.LENGTH_SHORT)
                                    .show();
                        }else {
                            PostUserMessage();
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

                // Warns on every change once the length reaches 30, including exactly 30.
                if (s.length() >= 30) {
                    Util.showToast(ModifySignatureActivity.this,"昵称最多可输入30个字符");



                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 修改个性签名提交*/
    private void PostUserMessage() {
        Signature signature=new Signature();
        signature.signature= content.getText().toString();
        new OkHttpUtil().doPost(signature, new OkHttpCallBack() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                // Guards against touching the UI after the activity has started finishing.
                if(!isFinishing()){
                    Util.showToast(ModifySignatureActivity.this,"网络没有连接,\n请稍后重试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if(!isFinishing()){
                    // Only success is handled here. A failed result leaves the screen open with no
                    // message.
                    if(response.isSuccess()){
                        Intent data = new Intent();
                        // Parses the typed payload from the raw response, then takes the signature
                        // the server saved.
                        JsonObjResponse<SignatureRes> userMess=JsonObjResponse.newInstance(SignatureRes.class,response);
                        data.putExtra("signature",userMess.jsonObj.getSignature());
                        // Keeps the shared User in step, so the settings screen and others show
                        // the new value.
                        User.getInstance().setSignature(userMess.jsonObj.getSignature());
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            }
        });

    }
}
