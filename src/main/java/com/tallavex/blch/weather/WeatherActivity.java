/*
 * Shows weather for up to three saved city slots, one ViewPager page per slot, with a
 * "cityId,cityName,districtName" string kept in SharedPreferences under the key
 * SharedPreferencesConfig.weather plus the slot number. onCreate reads the launching intent, init
 * builds the pages, title-bar menu and page listener, and initData then loads the city passed in
 * the intent. getValue checks the WeatherInfoDao cache and either shows the stored JSON through
 * showWeather or calls requestWeather, which downloads, stores and then shows it. The TextView
 * fields are shared by all pages and are rebound by initViewPager to whichever page is shown, so a
 * download only fills them if they still belong to the page that asked.
 */
package com.tallavex.blch.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.adapter.ViewPagerAdapter;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.weather.WeatherReq;
import com.tallavex.blch.network.response.JsonObjResponse;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.network.response.weather.WeatherRes;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.ActionSheetDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class WeatherActivity extends BaseActivity {
    /**
     * The three inflated pages; the page at position i shows the city in preference slot i.
     */
    private List<View> listViews = null;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    /**
     * Page indicator dots; setQq highlights the one for the selected page.
     */
    private ImageView weather_page0, weather_page1, weather_page2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status and navigation bars translucent so the layout is drawn behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_weather);
        titleModule = new TitleModule(this, "天气");
        // The title starts fully transparent; the title text is set later by init, the page
        // listener or showWeather.
        titleModule.setTitleAlpha(0);
        viewPager = (ViewPager) findViewById(R.id.weather_viewpager);

        weatherInfoDao = new WeatherInfoDao(mContext);

        // A "weather" extra must be a comma-separated string with at least three fields, the
        // district name being the third; the slot comes from the "index" extra, defaulting to -1.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String weather = intent.getStringExtra("weather");
            if (weather != null && !"".equals(weather)) {
                index = intent.getIntExtra("index", -1);
                distictName = weather.split(",")[2];
            }
        }
        // init must run first: it reads index to choose the starting page and binds the TextViews
        // that showWeather fills when initData loads the city.
        init();
        initData();
    }

    /**
     * Loads weather for the city passed in the intent, reusing the index read in onCreate so
     * getValue can treat it as a newly added slot.
     */
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String weather = intent.getStringExtra("weather");
            if (weather != null && !"".equals(weather)) {
                String[] sc = weather.split(",");
                // Channel 1 looks up and requests the city by name and district; any other value
                // uses the city id as a weather code.
                int channel = intent.getIntExtra("channel", 0);
                getValue(sc[0], sc[1], sc[2], index, channel);
            }
        }
    }

    /**
     * Slot of the page being shown; click listeners read it when clicked, not when created, so
     * they act on the current page.
     */
    private int index = 0;
    private TextView tv_today_curTemp, tv_today_weather, tv_today_weather_aqi, tv_weather_update_time;
    private TextView tv_tomorrow_weather, tv_tomorrow_temperature, tv_tomorrow_date_time;
    private TextView tv_day_after_tomorrow_weather, tv_day_after_tomorrow_temperature, tv_day_after_tomorrow_date_time;
    private TextView tv_big_day_after_tomorrow_weather, tv_big_day_after_tomorrow_temperature, tv_big_day_after_tomorrow_date_time;

    /**
     * Fonts loaded once in init and applied to every bound TextView in initViewPager.
     */
    private Typeface tf;
    private Typeface light_tf;

    /**
     * Builds the three pages, wires page changes, sets up the initial page and the title-bar menu,
     * then moves the pager to index.
     */
    private void init() {
        tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        light_tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        preferences = getSharedPreferences(SharedPreferencesConfig.weather, 0);
        weather_page0 = (ImageView) findViewById(R.id.weather_page0);
        weather_page1 = (ImageView) findViewById(R.id.weather_page1);
        weather_page2 = (ImageView) findViewById(R.id.weather_page2);

        listViews = new ArrayList<View>();
        // A page whose slot has no saved city shows panel l2 (add city) and hides l1 (weather); a
        // page with a saved city does the reverse.
        for (int i = 0; i < 3; i++) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.weather_item, null);
            if (TextUtils.isEmpty(preferences.getString(SharedPreferencesConfig.weather + i, ""))) {
                view.findViewById(R.id.l1).setVisibility(View.GONE);
                view.findViewById(R.id.l2).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.l1).setVisibility(View.VISIBLE);
                view.findViewById(R.id.l2).setVisibility(View.GONE);
            }
            listViews.add(view);
        }

        adapter = new ViewPagerAdapter(listViews, WeatherActivity.this);
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updating index first makes the add, refresh and replace actions below target the
                // newly selected slot.
                index = position;
                setQq(position);
                View view = listViews.get(position);

                String city = preferences.getString(SharedPreferencesConfig.weather + index, "");
                // Empty slot: show the add-city prompt and hide the menu button, since there is no
                // city to remove or replace.
                if (TextUtils.isEmpty(city)) {
                    titleModule.setTitle("添加城市");
                    titleModule.setRightbuttonVisible(false);
                    Button weather_add_address_button = (Button) view.findViewById(R.id.weather_add_address_button);
                    weather_add_address_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(WeatherActivity.this, SelectProvinceActivity.class);
                            intent.putExtra("index", index);
                            startActivity(intent);
                        }
                    });
                } else {
                    titleModule.setRightbuttonVisible(true);
                    // Rebinds the shared TextView fields to this page before loading, so
                    // showWeather writes into the visible page.
                    initViewPager(view);
                    String[] cs = city.split(",");
                    String cityId = cs[0];
                    String cityName = cs[1];
                    String distictName = cs[2];
                    // Index -1 means browsing, not adding: getValue shows or refreshes the cache
                    // instead of warning about a duplicate, and the response does not rewrite the
                    // preference.
                    getValue(cityId, cityName, distictName, -1, 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Binds the shared views to the starting page before any load, so cached weather shown
        // synchronously has targets.
        initViewPager(listViews.get(index));

        // The starting page is set up here directly with the same empty-slot or load logic as the
        // page listener.
        String city = preferences.getString(SharedPreferencesConfig.weather + index, "");
        if (TextUtils.isEmpty(city)) {
            titleModule.setTitle("添加城市");
            titleModule.setRightbuttonVisible(false);
            Button weather_add_address_button = (Button) listViews.get(index).findViewById(R.id.weather_add_address_button);
            weather_add_address_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //添加城市
                    Intent intent = new Intent(WeatherActivity.this, SelectProvinceActivity.class);
                    intent.putExtra("index", index);
                    startActivity(intent);
                }
            });
        } else {
            titleModule.setRightbuttonVisible(true);
            String[] cs = city.split(",");
            String cityId = cs[0];
            String cityName = cs[1];
            String distictName = cs[2];
            getValue(cityId, cityName, distictName, -1, 0);
        }

        // The menu reads the preferences each time it opens, so it reflects cities added or
        // removed since.
        titleModule.setRightButtonOnClickListenter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheetDialog dialog = new ActionSheetDialog(WeatherActivity.this).builder();
                // Only the first empty slot gets an "add" entry; for example with slots 0 and 2
                // filled, adding goes to slot 1.
                for (int i = 0; i < 3; i++) {
                    if (TextUtils.isEmpty(preferences.getString(SharedPreferencesConfig.weather + i, ""))) {
                        final int location = i;
                        dialog.addSheetItem("添加城市", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        //添加城市
                                        Intent intent = new Intent(WeatherActivity.this, SelectProvinceActivity.class);
                                        intent.putExtra("index", location);
                                        intent.putExtra("channel", 0);
                                        startActivity(intent);
                                    }
                                });
                        break;
                    }
                }
                // "Remove" and "replace" are added once, as soon as any slot holds a city, thanks
                // to the break below.
                for (int i = 0; i < 3; i++) {
                    if (!TextUtils.isEmpty(preferences.getString(SharedPreferencesConfig.weather + i, ""))) {
                        dialog.addSheetItem("移除城市", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        //移除城市
                                        Intent intent = new Intent(WeatherActivity.this, RemoveAreaActivity.class);
                                        startActivity(intent);
                                    }
                                });
                        dialog.addSheetItem("替换城市", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        //替换城市
                                        if (index != 0) {
                                            Intent intent = new Intent(WeatherActivity.this, SelectProvinceActivity.class);
                                            intent.putExtra("index", index);
                                            intent.putExtra("channel", 1);
                                            startActivity(intent);
                                        } else {
                                            Util.showToast(mContext, "不能替换定位城市");
                                        }
                                    }
                                });
                        break;
                    }
                }
                dialog.show();
            }
        });

        // Shows the starting page from the intent's index.
        viewPager.setCurrentItem(index);
    }

    /**
     * Highlights dot i with one image and gives the other two the other image; values outside 0 to
     * 2 leave the dots unchanged.
     */
    private void setQq(int i) {
        switch (i) {
            case 0:
                weather_page0.setImageResource(R.mipmap.weather_page_item1);
                weather_page1.setImageResource(R.mipmap.weather_page_item2);
                weather_page2.setImageResource(R.mipmap.weather_page_item2);
                break;
            case 1:
                weather_page0.setImageResource(R.mipmap.weather_page_item2);
                weather_page1.setImageResource(R.mipmap.weather_page_item1);
                weather_page2.setImageResource(R.mipmap.weather_page_item2);
                break;
            case 2:
                weather_page0.setImageResource(R.mipmap.weather_page_item2);
                weather_page1.setImageResource(R.mipmap.weather_page_item2);
                weather_page2.setImageResource(R.mipmap.weather_page_item1);
                break;
            default:
                break;
        }
    }

    /**
     * Weather and add-city panels of the page most recently passed to initViewPager.
     */
    private LinearLayout l1, l2;

    /**
     * Points every shared view field at the widgets inside the given page and applies the fonts;
     * it must run before showWeather for that page.
     */
    private void initViewPager(View view) {
        l1 = (LinearLayout) view.findViewById(R.id.l1);
        l2 = (LinearLayout) view.findViewById(R.id.l2);

        tv_today_curTemp = (TextView) view.findViewById(R.id.today_curTemp);
        tv_today_curTemp.setTypeface(light_tf);
        tv_today_weather = (TextView) view.findViewById(R.id.today_weather);
        tv_today_weather.setTypeface(tf);
        tv_today_weather_aqi = (TextView) view.findViewById(R.id.today_weather_aqi);
        tv_today_weather_aqi.setTypeface(tf);
        tv_weather_update_time = (TextView) view.findViewById(R.id.weather_update_time);
        tv_weather_update_time.setTypeface(tf);

        tv_tomorrow_weather = (TextView) view.findViewById(R.id.tomorrow_weather);
        tv_tomorrow_weather.setTypeface(tf);
        tv_tomorrow_temperature = (TextView) view.findViewById(R.id.tomorrow_temperature);
        tv_tomorrow_temperature.setTypeface(tf);
        tv_tomorrow_date_time = (TextView) view.findViewById(R.id.tomorrow_date_time);
        tv_tomorrow_date_time.setTypeface(tf);

        tv_day_after_tomorrow_weather = (TextView) view.findViewById(R.id.day_after_tomorrow_weather);
        tv_day_after_tomorrow_weather.setTypeface(tf);
        tv_day_after_tomorrow_temperature = (TextView) view.findViewById(R.id.day_after_tomorrow_temperature);
        tv_day_after_tomorrow_temperature.setTypeface(tf);
        tv_day_after_tomorrow_date_time = (TextView) view.findViewById(R.id.day_after_tomorrow_date_time);
        tv_day_after_tomorrow_date_time.setTypeface(tf);

        tv_big_day_after_tomorrow_weather = (TextView) view.findViewById(R.id.big_day_after_tomorrow_weather);
        tv_big_day_after_tomorrow_weather.setTypeface(tf);
        tv_big_day_after_tomorrow_temperature = (TextView) view.findViewById(R.id.big_day_after_tomorrow_temperature);
        tv_big_day_after_tomorrow_temperature.setTypeface(tf);
        tv_big_day_after_tomorrow_date_time = (TextView) view.findViewById(R.id.big_day_after_tomorrow_date_time);
        tv_big_day_after_tomorrow_date_time.setTypeface(tf);

        iv_tomorrow_weather_image = (ImageView) view.findViewById(R.id.tomorrow_weather_image);
        iv_day_after_tomorrow_weather_image = (ImageView) view.findViewById(R.id.day_after_tomorrow_weather_image);
        iv_big_day_after_tomorrow_weather_image = (ImageView) view.findViewById(R.id.big_day_after_tomorrow_weather_image);

        // Refresh reloads the current slot's city by name (channel 1) as an update (type 1) and
        // spins the icon once while the request runs.
        final ImageView weather_update_button = (ImageView) view.findViewById(R.id.weather_update_button);
        weather_update_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String city = preferences.getString(SharedPreferencesConfig.weather + index, "");
                if (!TextUtils.isEmpty(city)) {
                    String[] cs = city.split(",");
                    String cityId = cs[0];
                    String cityName = cs[1];
                    String districtName = cs[2];

                    requestWeather(weatherInfoDao, 1, cityName, districtName, cityId, index, 1);
                    weather_update_button.startAnimation(getRotate());
                }
            }
        });
    }

    private void setWeatherVisible() {
        l1.setVisibility(View.VISIBLE);
        l2.setVisibility(View.GONE);
    }

    /**
     * Maps an AQI number string to a level word: 0 to 50 gives "优", 51 to 100 "良", 101 to 150
     * "轻度", 151 to 200 "中度", 201 to 299 "重度", and 300 or more "严重"; empty or "null" also yields
     * "良".
     */
    public String getAQILevel(String aqiNum) {
        String aqi = "";
        if (TextUtils.isEmpty(aqiNum) || "null".equals(aqiNum)) {
            aqi = "良";
        } else {
            // A non-numeric, non-empty value throws NumberFormatException here.
            int aqiN = Integer.parseInt(aqiNum);
            if (aqiN <= 50) {// 优
                aqi = "优";
            } else if (aqiN > 50 && aqiN <= 100) {// 良
                aqi = "良";
            } else if (aqiN > 100 && aqiN <= 150) {// 轻度
                aqi = "轻度";
            } else if (aqiN > 150 && aqiN <= 200) {// 中度
                aqi = "中度";
            } else if (aqiN > 200 && aqiN < 300) {// 重度
                aqi = "重度";
            } else {// 严重
                aqi = "严重";
            }
        }
        return aqi;
    }

    private String distictName = "";

    /**
     * Fetches weather for one city, stores it as a new row (type 0) or as an update (any other
     * type), saves the slot preference when index is 0 or more, and shows it when its page is
     * still bound.
     */
    private void requestWeather(final WeatherInfoDao dao,
                                final int type, final String cityName,
                                final String districtName, final String cityCode, final int index, final int channel) {
        WeatherReq weatherReq = new WeatherReq();
        // Channel 1 identifies the city by name, district and id; otherwise the id is sent as a
        // weather code to a fixed endpoint.
        if (channel == 1) {
            weatherReq.cityName = cityName;
            weatherReq.districtName = districtName;
            weatherReq.cityId = cityCode;
        } else {
            weatherReq.weatherCode = cityCode;
            weatherReq.url = "http://weather.example/appweather/getWeather3ByCode.do";
        }

        // Remembers which page's views were bound when the request started; if the user swipes
        // away, initViewPager replaces tv_today_curTemp and the result is stored but not drawn.
        final TextView boundView = tv_today_curTemp;
        new OkHttpUtil().doGet(weatherReq, new OkHttpCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // Responses arriving after the activity starts finishing are ignored, so no toast
                // or view update happens then.
                if (!WeatherActivity.this.isFinishing()) {
                    Util.showToast(WeatherActivity.this, "网络没有连接,\n请稍后重试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (!WeatherActivity.this.isFinishing()) {
                    if (response != null && response.isSuccess()) {
                        JsonObjResponse<WeatherRes> res =
                                JsonObjResponse.newInstance(WeatherRes.class, response);
                        // The stored row takes city id and name from the response but the district
                        // from the caller, and records the download time used later for cache age.
                        WeatherInfo weatherInfo = new WeatherInfo();
                        weatherInfo.setCityId(res.jsonObj.getCityId());
                        weatherInfo.setCityName(res.jsonObj.getCityName());
                        weatherInfo.setDistrictName(districtName);
                        weatherInfo.setWeatherJson(response.data.toString());
                        weatherInfo.setUpdateTime(System.currentTimeMillis());

                        // Type 0 comes from getValue when the cache had no row; other callers pass
                        // 1 because a row already exists.
                        if (type == 0) {
                            dao.insert(weatherInfo);
                        } else {
                            dao.update(weatherInfo);
                        }

                        // Writes the slot in the same three-field format the rest of the class
                        // splits on commas.
                        if (index > -1) {
                            preferences.edit().putString(SharedPreferencesConfig.weather + index, weatherInfo.getCityId() + "," + weatherInfo.getCityName() + "," + districtName).commit();
                        }

                        if (boundView == tv_today_curTemp) {
                            showWeather(response.data.toString(), weatherInfo.getUpdateTime());
                        }
                    } else if (response != null && response.isFail()) {
                        Util.showToast(WeatherActivity.this, "网络没有连接,\n请稍后重试");
                    }

                }
            }
        });
    }

    /**
     * Parses the stored JSON into WeatherRes and fills the bound page: title, today's values,
     * three forecast days and the update time.
     */
    private void showWeather(String weatherResult, long updateTime) {
        WeatherRes res = new Gson().fromJson(weatherResult, WeatherRes.class);
        titleModule.setTitle(res.getCityName());
        titleModule.setRightbuttonVisible(true);

        setWeatherVisible();
        SimpleDateFormat ori_sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat fin_sdf = new SimpleDateFormat("MM/dd");

        // The part before "℃" gets "°" appended, for example "25℃" becomes "25°".
        tv_today_curTemp.setText(res.getToday().getCurrTemp().split("℃")[0] + "°");

        // A missing AQI shows as "良"; otherwise getAQILevel converts it, giving text such as "晴 |
        // 良".
        if (res.getToday().getAqi() == null) {
            tv_today_weather_aqi.setText(res.getToday().getType() + " | " + "良");
        } else {
            String todayAQI = res.getToday().getAqi();
            tv_today_weather_aqi.setText(res.getToday().getType() + " | " + getAQILevel(todayAQI));
        }
        // Low temperature loses its unit and the high keeps it, for example "18℃" and "26℃" give
        // "18～26℃".
        tv_today_weather.setText(res.getToday().getLowTemp().split("℃")[0] + "～" + res.getToday().getHighTemp());

        // Assumes at least three forecast entries with dates in yyyy-MM-dd; a ParseException skips
        // all later fields, while today's values above stay set.
        try {
            Date tomorrwo_time = ori_sdf.parse(res.getForecast().get(0).getDate());
            Date day_after_tomorrwo_time = ori_sdf.parse(res.getForecast().get(1).getDate());
            Date big_day_after_tomorrwo_time = ori_sdf.parse(res.getForecast().get(2).getDate());

            // Shortens the weekday label, for example "星期三" becomes "周三", shown after the date
            // reformatted to MM/dd.
            String tm_week = res.getForecast().get(0).getWeek().replace("星期", "周");
            String atm_week = res.getForecast().get(1).getWeek().replace("星期", "周");
            String btm_week = res.getForecast().get(2).getWeek().replace("星期", "周");

            tv_tomorrow_weather.setText(res.getForecast().get(0).getType());
            tv_tomorrow_temperature.setText(res.getForecast().get(0).getLowTemp().split("℃")[0] + "-" + res.getForecast().get(0).getHighTemp());
            tv_tomorrow_date_time.setText(fin_sdf.format(tomorrwo_time) + " " + tm_week);
            setWeatherImage(iv_tomorrow_weather_image, res.getForecast().get(0).getType());

            tv_day_after_tomorrow_weather.setText(res.getForecast().get(1).getType());
            tv_day_after_tomorrow_temperature.setText(res.getForecast().get(1).getLowTemp().split("℃")[0] + "-" + res.getForecast().get(1).getHighTemp());
            tv_day_after_tomorrow_date_time.setText(fin_sdf.format(day_after_tomorrwo_time) + " " + atm_week);
            setWeatherImage(iv_day_after_tomorrow_weather_image, res.getForecast().get(1).getType());

            tv_big_day_after_tomorrow_weather.setText(res.getForecast().get(2).getType());
            tv_big_day_after_tomorrow_temperature.setText(res.getForecast().get(2).getLowTemp().split("℃")[0] + "-" + res.getForecast().get(2).getHighTemp());
            if (fin_sdf.format(big_day_after_tomorrwo_time).startsWith("0")) {
            }
            tv_big_day_after_tomorrow_date_time.setText(fin_sdf.format(big_day_after_tomorrwo_time) + " " + btm_week);
            setWeatherImage(iv_big_day_after_tomorrow_weather_image, res.getForecast().get(2).getType());

            // Update time is shown from the stored millisecond timestamp in the device's default
            // time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
            tv_weather_update_time.setText(sdf.format(updateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides between cached and downloaded weather for one city; index is a slot being filled, or
     * -1 when just showing a saved slot.
     */
    private void getValue(String cityId, String cityName,
                          String districtName, int index, int channel) {
        WeatherInfo weatherInfo;
        // The cache is searched the same way the request identifies the city: by name and district
        // for channel 1, by id otherwise.
        if (channel == 1) {
            weatherInfo = weatherInfoDao.query(cityName, districtName);
        } else {
            weatherInfo = weatherInfoDao.queryByCityId(cityId);
        }

        // No cached row: download and insert it.
        if (weatherInfo == null) {
            requestWeather(weatherInfoDao, 0, cityName, districtName, cityId, index, channel);
        } else {
            // A cached row while filling a slot means the city is already saved, so a warning
            // toast is posted through mHandler and nothing is shown or saved.
            if (index != -1) {
                Message msg = new Message();
                msg.what = 0;
                Bundle bundle = new Bundle();
                bundle.putString("data", "不能添加重复的城市");
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            } else {
                // refresh cached weather older than two hours
                long time = System.currentTimeMillis() - weatherInfo.getUpdateTime();
                // Age is cut to whole hours before the test, so 2 h 59 min gives 2 and shows the
                // cache, while 3 h gives 3 and triggers a download that updates the row.
                if ((int) (time / 1000 / 60 / 60) > 2) {
                    requestWeather(weatherInfoDao, 1, cityName, districtName, cityId, index, channel);
                } else {
                    showWeather(weatherInfo.getWeatherJson(), weatherInfo.getUpdateTime());
                }
            }

        }
    }

    private ImageView iv_tomorrow_weather_image, iv_day_after_tomorrow_weather_image, iv_big_day_after_tomorrow_weather_image;

    /**
     * Picks an icon by keyword, testing in this order so mixed descriptions resolve to the earlier
     * match.
     */
    private void setWeatherImage(ImageView view, String type) {
        // Examples: "阴转多云" gives cloudy because "多云" is tested first, "小雨转阴" gives light rain,
        // "雷阵雨" reaches the thunder icon, and text matching no keyword leaves the image as it was.
        if (type.contains("多云")) {
            view.setImageResource(R.mipmap.cloudy136);//多云
        } else if (type.contains("雾") || type.contains("霾")) {
            view.setImageResource(R.mipmap.fog136);//雾
        } else if (type.contains("冰")) {
            view.setImageResource(R.mipmap.hail136);//冰雹
        } else if (type.contains("小雨")) {
            view.setImageResource(R.mipmap.light_rain136);//小雨
        } else if (type.contains("阴")) {
            view.setImageResource(R.mipmap.overcast136);//阴
        } else if (type.contains("雨") && type.contains("雪")) {
            view.setImageResource(R.mipmap.sleet136);//雨夹雪
        } else if (type.contains("晴")) {
            view.setImageResource(R.mipmap.sunny136);//晴
        } else if (type.contains("雨") && type.contains("雷")) {
            view.setImageResource(R.mipmap.thunder_shower136);//雷阵雨
        } else if (type.contains("雨") && (type.contains("大") || type.contains("暴"))) {
            view.setImageResource(R.mipmap.heavy_rain136);//暴雨
        } else if (type.contains("雪")) {
            view.setImageResource(R.mipmap.xue136);//雪
        } else if (type.contains("雨")) {
            view.setImageResource(R.mipmap.light_rain136);//小雨
        }
    }

    /**
     * Shows the "data" string of a message with what 0 as a short toast; it is bound to the looper
     * of the thread that constructs the activity.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    Toast.makeText(WeatherActivity.this, bundle.getString("data"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Receiver that puts a removed slot's page back to the add-city panel and resets the title.
     */
    class RemoveWeatherBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The slot arrives as a string extra and is used as a child position in the pager; no
            // extra means nothing changes.
            String i = intent.getStringExtra("index");
            if (i != null) {
                View view = viewPager.getChildAt(Integer.valueOf(i));
                view.findViewById(R.id.l1).setVisibility(View.GONE);
                view.findViewById(R.id.l2).setVisibility(View.VISIBLE);
                titleModule.setTitle("添加城市");
                titleModule.setRightbuttonVisible(false);
            }
        }
    }

    /**
     * Cache of downloaded weather, created in onCreate before init or initData query it.
     */
    private WeatherInfoDao weatherInfoDao;
    private SharedPreferences preferences;

    /**
     * One linear 360° turn about the view's centre over 2 seconds, used as the refresh button's
     * feedback.
     */
    private RotateAnimation getRotate() {
        RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        anim.setRepeatCount(0);//不重复
        anim.setDuration(2000);
        return anim;
    }

    private TitleModule titleModule;
}
