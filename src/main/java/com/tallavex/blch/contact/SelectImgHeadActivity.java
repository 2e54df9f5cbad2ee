/*
 * Lets the user choose an avatar image, either from 27 built-in pictures shown as a paged grid of
 * nine per page, or from a camera shot or gallery picture that is then cropped. Each successful
 * path ends in getBitmapByteToArray, which encodes the bitmap as PNG, returns the bytes under the
 * "photo" extra and finishes. The camera and gallery flows chain through onActivityResult: the
 * first result launches a crop request, and the crop result carries the bitmap. The page indicator
 * dots and the grid's click lookup both depend on pagerNum, which the page-change listener keeps
 * at the current page.
 */
package com.tallavex.blch.contact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.contact.utils.FileHelper;
import com.tallavex.blch.contact.utils.PicUtils;
import com.tallavex.blch.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class SelectImgHeadActivity extends BaseActivity {
    private TextView title;

    // 头像上传
    private PicUtils picUtils;// 拍照，相册选取图片

    /** 请求Code: 发起相机拍照 */
    protected static final int RequestCode_LaunchCamera = 1000;
    /** 请求Code: 选择数据 */
    protected static final int RequestCode_LaunchChoosePicture = 1001;
    /** 请求Code: 裁切 */
    protected static final int RequestCode_CROP = 1002;
    /** 拍摄后保存的临时文件 */
    private File tempFile;
    /** 头像数据信息 */
    private byte[] avatar;

    private ViewPager pager;
    private ImageView select_one, select_two, select_three;
    /**
     * Drawable resource IDs of the built-in avatars, filled by initImage before the pager adapter
     * is set.
     */
    private ArrayList<Integer> listImage = new ArrayList<>();
    /**
     * Index of the page currently shown, set in onPageSelected; the grid click handler uses it to
     * turn a cell position into a listImage index.
     */
    private int pagerNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus(((Activity) mContext));
        setContentView(R.layout.activity_select_img_head);
        picUtils = new PicUtils(this);
        initView();
    }

    public void initView() {
        title = (TextView) this.findViewById(R.id.title);
        title.setText("选择头像");

        pager = (ViewPager) this.findViewById(R.id.viewpager);
        select_one = (ImageView) this.findViewById(R.id.head_selectiv_one);
        select_two = (ImageView) this.findViewById(R.id.head_selectiv_two);
        select_three = (ImageView) this.findViewById(R.id.head_selectiv_three);

        // The first dot starts selected because the pager opens on page 0.
        select_one.setSelected(true);

        // initImage must run before the adapter is set, because getCount reads the size of
        // listImage.
        initImage();

        pager.setAdapter(new MyViewPagerAdapter());

        //监听pager变化，三个圆点跟随pager动
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                pagerNum = position;
                // Exactly one of the three dots is selected for pages 0 to 2; any other page
                // leaves them unchanged.
                switch (position) {
                    case 0:
                        select_one.setSelected(true);
                        select_two.setSelected(false);
                        select_three.setSelected(false);
                        break;
                    case 1:
                        select_one.setSelected(false);
                        select_two.setSelected(true);
                        select_three.setSelected(false);
                        break;
                    case 2:
                        select_one.setSelected(false);
                        select_two.setSelected(false);
                        select_three.setSelected(true);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * The order here is the grid order: image k (counting from 0) sits on page k / 9, in cell k %
     * 9.
     */
    private void initImage() {
        listImage.add(R.mipmap.yinmei_contact_headerpic_01);
        listImage.add(R.mipmap.yinmei_contact_headerpic_02);
        listImage.add(R.mipmap.yinmei_contact_headerpic_03);
        listImage.add(R.mipmap.yinmei_contact_headerpic_04);
        listImage.add(R.mipmap.yinmei_contact_headerpic_05);
        listImage.add(R.mipmap.yinmei_contact_headerpic_06);
        listImage.add(R.mipmap.yinmei_contact_headerpic_07);
        listImage.add(R.mipmap.yinmei_contact_headerpic_08);
        listImage.add(R.mipmap.yinmei_contact_headerpic_09);
        listImage.add(R.mipmap.yinmei_contact_headerpic_10);
        listImage.add(R.mipmap.yinmei_contact_headerpic_11);
        listImage.add(R.mipmap.yinmei_contact_headerpic_12);
        listImage.add(R.mipmap.yinmei_contact_headerpic_13);
        listImage.add(R.mipmap.yinmei_contact_headerpic_14);
        listImage.add(R.mipmap.yinmei_contact_headerpic_15);
        listImage.add(R.mipmap.yinmei_contact_headerpic_16);
        listImage.add(R.mipmap.yinmei_contact_headerpic_17);
        listImage.add(R.mipmap.yinmei_contact_headerpic_18);
        listImage.add(R.mipmap.yinmei_contact_headerpic_19);
        listImage.add(R.mipmap.yinmei_contact_headerpic_20);
        listImage.add(R.mipmap.yinmei_contact_headerpic_21);
        listImage.add(R.mipmap.yinmei_contact_headerpic_22);
        listImage.add(R.mipmap.yinmei_contact_headerpic_23);
        listImage.add(R.mipmap.yinmei_contact_headerpic_24);
        listImage.add(R.mipmap.yinmei_contact_headerpic_25);
        listImage.add(R.mipmap.yinmei_contact_headerpic_26);
        listImage.add(R.mipmap.yinmei_contact_headerpic_27);
    }

    // 对选中的图片转换成byte[]
    private void getImg(Drawable drawable) {
        if (drawable != null) {
            // Uses ARGB_8888 when the drawable is not opaque so that transparency is kept, and the
            // smaller RGB_565 otherwise; the bitmap takes the drawable's intrinsic size.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);

            getBitmapByteToArray(bitmap);
        }
    }

    /**
     * 取得图片的Bitmap,加载本地资源时用
     */
    private void getImg(int resId) {
        try {
            // On OutOfMemoryError no result is set and the activity stays open, after asking the
            // runtime to collect garbage.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);

            getBitmapByteToArray(bitmap);
        } catch (OutOfMemoryError e) {
            System.gc();
            System.runFinalization();
        }
    }

    public void goBack(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    // 从相册选取图片
    public void clickChoosePic(View view) {
        // The chosen image comes back in onActivityResult under RequestCode_LaunchChoosePicture.
        picUtils.takePhoto(RequestCode_LaunchChoosePicture);
    }

    // 发起相机拍照
    public void clickTakePic(View v) {
        picUtils.startCamera(RequestCode_LaunchCamera);
    }

    /**
     * 根据意图式的请求码，加以判断，调用不同处理方法，对得到的图片信息做出处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled camera, gallery or crop step just goes to the
        // superclass and the screen stays open.
        switch (resultCode) {
            case RESULT_OK:

                if (requestCode == RequestCode_LaunchCamera) {// 发起相机
                    // The camera writes to the path FileHelper provides; cropping starts only if
                    // that file exists, and tempFile is kept so that a failed crop can be retried.
                    this.tempFile = new File(FileHelper.getCameraSaveFilePath(this.mContext));
                    if (this.tempFile.exists()) {
                        Uri uri = Uri.fromFile(tempFile);
                        picUtils.startPhotoZoom(uri, SelectImgHeadActivity.RequestCode_CROP);
                    }
                } else if (requestCode == RequestCode_LaunchChoosePicture) {// 选择数据后
                    if (data != null) {

                        // If no path can be resolved from the returned data, nothing happens.
                        String temp = picUtils.getPhotoPath(data);
                        if (temp != null) {// 裁剪
                            this.tempFile = new File(temp);
                            Uri uri = Uri.fromFile(tempFile);
                            picUtils.startPhotoZoom(uri, SelectImgHeadActivity.RequestCode_CROP);
                        }
                    } else {
                        // Returns without calling the superclass.
                        return;
                    }
                } else if (requestCode == RequestCode_CROP) {// 裁切后的结果
                    // A crop that returns no data is retried on the same tempFile.
                    if (data == null) {
                        resetCropImage();
                        return;
                    }
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The cropped bitmap is read from the "data" extra; if it is absent, the
                        // crop is started again.
                        Bitmap photo = extras.getParcelable("data");
                        if (photo != null) {
                            getBitmapByteToArray(photo);
                            return;
                        }
                    }
                    resetCropImage();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void resetCropImage() { // 重新裁剪头像

        // Requests garbage collection before relaunching the crop; if tempFile was never set, no
        // crop starts and the screen stays open.
        System.gc();
        System.runFinalization();
        if (this.tempFile != null) {
            Uri uri = Uri.fromFile(this.tempFile);
            picUtils.startPhotoZoom(uri, SelectImgHeadActivity.RequestCode_CROP);
        }
    }

    //将照片转换为byte装入
    private void getBitmapByteToArray(Bitmap photo) {
        // PNG is lossless, so the quality value 100 does not change the output. If photo is null,
        // avatar keeps whatever it held before (null on first use) and the activity still finishes
        // with RESULT_OK.
        if (photo != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.PNG, 100, baos);

            avatar = baos.toByteArray();
        }
        Intent i = new Intent();
        i.putExtra("photo", avatar);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * 自己写的viewpager的Adapter,继承PagerAdapter适配器
     */
    private class MyViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Rounds up to whole pages of nine: 27 images give 27 % 9 == 0, so 3 pages, while 28
            // would give 4.
            return listImage.size() % 9 == 0 ? listImage.size() / 9 : listImage.size() / 9 + 1;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * 设置显示
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = getLayoutInflater().inflate(R.layout.gridview, null);
            GridView gridView = (GridView) view.findViewById(R.id.grid_view);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int i;
                    // The index combines pagerNum, the page currently shown, with the tapped cell;
                    // for example cell 4 on page 1 gives 4 + 1 * 9 = 13, the fourteenth picture.
                    i = position + pagerNum * 9;
                    getImg((listImage.get(i)));
                }
            });
            gridView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    // Full pages show 9 cells; only the last page, when the count is not a
                    // multiple of nine, shows the remainder. With 27 images every page shows 9.
                    int num = listImage.size() % 9 == 0 ? listImage.size() / 9 : listImage.size() / 9 + 1;
                    return num - 1 <= position && listImage.size() % 9 != 0 ? (listImage.size() % 9) : 9;

                }

                @Override
                public Object getItem(int i) {
                    return i;
                }

                @Override
                public long getItemId(int i) {
                    return i;
                }

                //设置显示的View
                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                    // Each cell is inflated fresh and maps to listImage index position * 9 + i,
                    // where position is the page this grid belongs to.
                    view = LayoutInflater.from(SelectImgHeadActivity.this).inflate(R.layout.gridview_item, null);
                    ImageView iv = (ImageView) view.findViewById(R.id.item_imageview);

                    iv.setImageResource(listImage.get(position * 9 + i));
                    return view;
                }
            });

            ((ViewPager) container).addView(view);
            // The page view itself is the key object, which isViewFromObject compares by identity
            // and destroyItem removes.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


    }
}
