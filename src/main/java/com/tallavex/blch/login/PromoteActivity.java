package com.tallavex.blch.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.activity.MainActivity;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.sign.Points;
import com.tallavex.blch.network.response.JsonObjResponse;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.network.response.sign.PointsRes;
import com.tallavex.blch.util.TitleModule;

import okhttp3.Call;

/**
 * 积分推广：首次启动登录后显示当前积分和获取积分的方法，之后进入桌面
 */
public class PromoteActivity extends BaseActivity {

    private TextView promotePoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promote);
        View.OnClickListener toMain = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMain();
            }
        };
        new TitleModule(this, "积分推广").setLeftImageListener(toMain);
        findViewById(R.id.promote_enter).setOnClickListener(toMain);
        promotePoints = (TextView) findViewById(R.id.promote_points);
        new OkHttpUtil().doPost(new Points(), new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (!isFinishing() && response != null && response.isSuccess()) {
                    JsonObjResponse<PointsRes> res = JsonObjResponse.newInstance(PointsRes.class, response);
                    promotePoints.setText(res.jsonObj.getTotalpoints() + "");
                }
            }
        });
    }

    private void toMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
