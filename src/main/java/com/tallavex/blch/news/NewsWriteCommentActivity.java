/*
 * Lets the user write a comment of at most 150 characters on the news item whose id is passed in
 * the Intent. The title bar's left text closes the screen, and its right text sends the trimmed
 * content, or shows a dialog when it is empty. A text watcher warns before input would pass 150
 * characters and cuts longer text back to 150. After any server response the activity sets an OK
 * result that carries the response code, then finishes.
 */
package com.tallavex.blch.news;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.news.WriteCommentReq;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.LoadDataDialogView;
import com.tallavex.blch.view.NormalDialog;
import com.tallavex.blch.view.RoundAlertDialog;

import okhttp3.Call;

public class NewsWriteCommentActivity extends BaseActivity {

    /**
     * Comment input field, assigned by ButterKnife.bind in onCreate.
     */
    @BindView(R.id.news_write_comment_text)
    EditText newsWriteCommentText;

    private TitleModule titleModule;
    private LoadDataDialogView loadDataDialogView;
    /**
     * 资讯id,评论依赖于资讯
     */
    private String newsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_write_comment);
        ButterKnife.bind(this);
        init();
        setListener();
    }

    private void init() {
        titleModule = new TitleModule(this, "发评论");
        titleModule.setLeftTextVisible(true);
        titleModule.setRightTextVisible(true);
        titleModule.setRightText("发送");
        titleModule.setRightTextColor(Color.parseColor("#1189E5"));
        loadDataDialogView = new LoadDataDialogView(this, "正在处理..");
        // When the extra is missing, newsId stays null and is sent that way in the request.
        if (getIntent().hasExtra("newsId")) {
            newsId = getIntent().getStringExtra("newsId");
        }
    }

    private void setListener() {
        titleModule.setLeftTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleModule.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text made only of spaces counts as empty, because it is trimmed before the
                // check.
                if (!TextUtils.isEmpty(newsWriteCommentText.getText().toString().trim())) {
                    sendComment();
                } else {
                    NormalDialog normalDialog = new NormalDialog(mContext);
                    normalDialog.setContentText("评论内容不能为空！");
                    normalDialog.setSingleButton(true);
                    normalDialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                        @Override
                        public void onOk(NormalDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    normalDialog.show();
                }

            }
        });
        newsWriteCommentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Warns when the trimmed current text plus the count of characters about to be
                // inserted passes 150; for example 148 characters plus a 5-character paste gives
                // 153, which shows the dialog.
                if (newsWriteCommentText.getText().toString().trim().length() + after > 150) {
                    RoundAlertDialog roundAlertDialog = new RoundAlertDialog(mContext);
                    roundAlertDialog.setMessage("您输入我文字已超过150字，请编辑后重新提交", "确定");
                    roundAlertDialog.setOnMotionAlertDialogCalback(new RoundAlertDialog.OnMotionAlertDialogCalback() {
                        @Override
                        public void onOk(RoundAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    roundAlertDialog.show();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cuts text longer than 150 characters to its trimmed first 150. setText runs this
                // watcher again, but the new text is at most 150 long, so this branch is not
                // entered a second time.
                if (s.toString().length() > 150) {
                    String trimmed = newsWriteCommentText.getText().toString().trim();
                    newsWriteCommentText.setText(trimmed.substring(0, Math.min(150, trimmed.length())));
                }
            }
        });
    }

    /**
     * Posts the trimmed text for newsId while the loading dialog is shown. A network error keeps
     * the screen open so the user can retry. Any response, successful or not, sets RESULT_OK with
     * the server's code and finishes the activity. A null response finishes without setting a
     * result.
     */
    private void sendComment() {
        loadDataDialogView.show();
        WriteCommentReq writeCommentReq = new WriteCommentReq();
        writeCommentReq.content = newsWriteCommentText.getText().toString().trim();
        writeCommentReq.newsId = newsId;
        new OkHttpUtil().doPost(writeCommentReq, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isFinishing()) {
                    loadDataDialogView.dismiss();
                    Util.showToast(NewsWriteCommentActivity.this, "网络没有连接,\n请稍后重试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (!isFinishing()) {
                    if (response != null) {
                        Util.showToast(mContext, response.msg);
                        Intent intent = new Intent();
                        intent.putExtra("code", response.code);
                        setResult(RESULT_OK, intent);
                    } else {
                        Util.showToast(NewsWriteCommentActivity.this, "网络没有连接,\n请稍后重试");
                    }
                    loadDataDialogView.dismiss();
                    finish();
                }
            }
        });
    }
}
