package com.tallavex.blch.set;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.common.User;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 头像：显示当前头像("personalImage"为默认图)，拍照或从相册选一张，
 * 裁成正方形存到 文件根目录/手机号personHeadImage.png，返回RESULT_OK由用户中心上传
 */
public class PersonalHeadActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int SIZE = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_head);
        new TitleModule(this, "个人头像");
        ImageView headImage = (ImageView) findViewById(R.id.personal_head_image);
        int defaultImage = getIntent().getIntExtra("personalImage", R.mipmap.usercenter_homepage1_03);
        if (!TextUtils.isEmpty(User.getInstance().getPortrait())) {
            Picasso.with(this).load(User.getInstance().getPortrait()).placeholder(defaultImage).error(defaultImage).into(headImage);
        } else {
            headImage.setImageResource(defaultImage);
        }
        findViewById(R.id.personal_head_camera).setOnClickListener(this);
        findViewById(R.id.personal_head_album).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (v.getId() == R.id.personal_head_camera) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
        }
        try {
            startActivityForResult(intent, v.getId() == R.id.personal_head_camera ? REQUEST_CAMERA : REQUEST_ALBUM);
        } catch (Exception e) {
            Util.showToast(this, "无法打开相机或相册");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null)
            return;
        Bitmap bitmap = null;
        try {
            if (requestCode == REQUEST_CAMERA) {
                bitmap = (Bitmap) data.getExtras().get("data");
            } else if (data.getData() != null) {
                InputStream in = getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            Util.showToast(this, "读取图片失败");
            return;
        }
        if (saveHead(bitmap)) {
            setResult(RESULT_OK);
            finish();
        } else {
            Util.showToast(this, "保存头像失败");
        }
    }

    /**
     * 取中间的正方形缩放到SIZE，存为用户中心上传的头像文件
     */
    private boolean saveHead(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        Bitmap head = Bitmap.createScaledBitmap(square, SIZE, SIZE, true);
        File file = new File(Util.getFileRoot(this) + File.separator + User.getInstance().getMobile() + "personHeadImage.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            head.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
