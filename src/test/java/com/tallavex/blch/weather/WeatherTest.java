package com.tallavex.blch.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.Wait;
import com.tallavex.blch.common.SharedPreferencesConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    private static final String YUEXI = "101221507,六安市,岳西县";
    private static final String XIHU = "101210106,杭州市,西湖区";
    private StubServer server;
    private SharedPreferences slots;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        slots = RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesConfig.weather, Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The page at position i: the pager keeps the current page and its neighbours, laid out side by side in
     * the order of their positions.
     */
    private static View page(Activity activity, int i) {
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.weather_viewpager);
        List<View> pages = new ArrayList<View>();
        for (int k = 0; k < pager.getChildCount(); k++) {
            pages.add(pager.getChildAt(k));
        }
        pages.sort(Comparator.comparingInt(View::getLeft));
        return pages.get(i - Math.max(0, pager.getCurrentItem() - 1));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListView loaded(Activity activity, int id, int count) throws Exception {
        ListView list = (ListView) activity.findViewById(id);
        Wait.until(() -> list.getCount() == count);
        return list;
    }

    private static void clickSheetItem(String text) {
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.actionsheet_content);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (text.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no sheet item " + text);
    }

    /** Waits, without running the main looper, until n messages for the handler are queued on it. */
    private static void awaitQueued(Handler handler, int n) throws Exception {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            int count = 0;
            synchronized (queue) {
                for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                    count += m.getTarget() == handler ? 1 : 0;
                }
            }
            if (count == n) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static void waitToast(String text) throws Exception {
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsTheWeatherOfEachSavedCityOnItsOwnPage() throws Exception {
        slots.edit().putString("weather0", YUEXI).putString("weather1", XIHU).commit();
        WeatherActivity activity = start(WeatherActivity.class, new Intent());
        View first = page(activity, 0);
        Wait.until(() -> text(first, R.id.today_curTemp).equals("19°"));
        assertEquals("小雨 | 优", text(first, R.id.today_weather_aqi));
        assertEquals("15～21℃", text(first, R.id.today_weather));
        assertEquals("14-19℃", text(first, R.id.tomorrow_temperature));
        assertEquals("中雨", text(first, R.id.tomorrow_weather));
        Date tomorrow = new Date(System.currentTimeMillis() + 24 * 3600 * 1000L);
        assertTrue(text(first, R.id.tomorrow_date_time).startsWith(new SimpleDateFormat("MM/dd 周").format(tomorrow)));
        assertEquals("六安市", text(activity, R.id.title_text));

        ViewPager pager = (ViewPager) activity.findViewById(R.id.weather_viewpager);
        pager.setCurrentItem(1);
        View second = page(activity, 1);
        Wait.until(() -> text(second, R.id.today_curTemp).equals("24°"));
        assertEquals("阴 | 良", text(second, R.id.today_weather_aqi));
        assertEquals("杭州市", text(activity, R.id.title_text));
        // both cities are cached for the next visit
        WeatherInfoDao dao = new WeatherInfoDao(activity);
        assertEquals("六安市", dao.queryByCityId("101221507").getCityName());
        assertEquals("西湖区", dao.queryByCityId("101210106").getDistrictName());

        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, page(activity, 2).findViewById(R.id.l2).getVisibility());
        assertEquals("添加城市", text(activity, R.id.title_text));
    }

    @Test
    public void addsACityByProvinceCityAndArea() throws Exception {
        WeatherActivity weather = start(WeatherActivity.class, new Intent());
        assertEquals(View.VISIBLE, page(weather, 0).findViewById(R.id.l2).getVisibility());
        weather.findViewById(R.id.weather_add_address_button).performClick();

        SelectProvinceActivity provinces = start(SelectProvinceActivity.class, next(weather, SelectProvinceActivity.class));
        shadowOf(loaded(provinces, R.id.weather_city_listview, 2)).performItemClick(0);
        Intent toCities = next(provinces, SelectCityActivity.class);
        assertEquals(340000, toCities.getIntExtra("CITYCODE", 0));

        SelectCityActivity cities = start(SelectCityActivity.class, toCities);
        assertEquals("安徽省", text(cities, R.id.title_text));
        shadowOf(loaded(cities, R.id.weather_city_listview, 2)).performItemClick(0);

        SelectAreaActivity areas = start(SelectAreaActivity.class, next(cities, SelectAreaActivity.class));
        shadowOf(loaded(areas, R.id.weather_area_listview, 2)).performItemClick(1);
        Intent back = next(areas, WeatherActivity.class);
        assertEquals("101221506,六安市,霍山县", back.getStringExtra("weather"));
        assertTrue(areas.isFinishing());

        WeatherActivity added = start(WeatherActivity.class, back);
        Wait.until(() -> "101221506,六安市,霍山县".equals(slots.getString("weather0", "")));
        assertEquals("21°", text(page(added, 0), R.id.today_curTemp));
        assertEquals(View.VISIBLE, page(added, 0).findViewById(R.id.l1).getVisibility());

        // the same city again is refused
        start(WeatherActivity.class, back);
        waitToast("不能添加重复的城市");
    }

    @Test
    public void searchesACityByName() throws Exception {
        SelectProvinceActivity provinces = start(SelectProvinceActivity.class, new Intent().putExtra("index", 1));
        provinces.findViewById(R.id.weather_addcity_search_button).performClick();
        SearchCityActivity search = start(SearchCityActivity.class, next(provinces, SearchCityActivity.class));
        EditText name = (EditText) search.findViewById(R.id.weather_search_edittext);
        View button = search.findViewById(R.id.weather_search_button);

        button.performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("请输入地名！", ((TextView) prompt.findViewById(R.id.normal_dialog_content)).getText().toString());

        name.setText("北京");
        button.performClick();
        waitToast("暂未搜索到该城市");

        // two searches under way at once: both replies come in before the screen shows either
        name.setText("萧山");
        button.performClick();
        button.performClick();
        awaitQueued(ReflectionHelpers.getField(search, "handler"), 2);
        shadowOf(loaded(search, R.id.weather_search_listview, 1)).performItemClick(0);
        Intent back = next(search, WeatherActivity.class);
        assertEquals("101210102,萧山区,萧山区", back.getStringExtra("weather"));

        WeatherActivity weather = start(WeatherActivity.class, back);
        Wait.until(() -> "101210102,杭州市,萧山区".equals(slots.getString("weather1", "")));
        assertEquals("25°", text(page(weather, 1), R.id.today_curTemp));
    }

    @Test
    public void removesCitiesButNotTheFirst() throws Exception {
        slots.edit().putString("weather0", YUEXI).putString("weather1", XIHU).commit();
        WeatherActivity weather = start(WeatherActivity.class, new Intent());
        ((ViewPager) weather.findViewById(R.id.weather_viewpager)).setCurrentItem(1);
        Wait.until(() -> "杭州市".equals(text(weather, R.id.title_text)));
        weather.findViewById(R.id.btn_right).performClick();
        clickSheetItem("移除城市");

        RemoveAreaActivity remove = start(RemoveAreaActivity.class, next(weather, RemoveAreaActivity.class));
        ListView list = loaded(remove, R.id.weather_delete_listview, 2);
        shadowOf(list).performItemClick(0);
        clickSheetItem("确认删除");
        waitToast("不能删除定位城市");

        shadowOf(list).performItemClick(1);
        clickSheetItem("确认删除");
        assertEquals(1, list.getCount());
        assertEquals("", slots.getString("weather1", ""));
        assertEquals(YUEXI, slots.getString("weather0", ""));
        assertNull(new WeatherInfoDao(remove).queryByCityId("101210106"));

        remove.findViewById(R.id.back).performClick();
        WeatherActivity again = start(WeatherActivity.class, next(remove, WeatherActivity.class));
        ((ViewPager) again.findViewById(R.id.weather_viewpager)).setCurrentItem(1);
        assertEquals(View.VISIBLE, page(again, 1).findViewById(R.id.l2).getVisibility());
    }

    @Test
    public void theMenuAddsIntoTheFirstFreeSlotAndReplacesAnyButTheFirst() throws Exception {
        slots.edit().putString("weather0", YUEXI).putString("weather2", XIHU).commit();
        WeatherActivity weather = start(WeatherActivity.class, new Intent());
        weather.findViewById(R.id.btn_right).performClick();
        clickSheetItem("添加城市");
        assertEquals(1, next(weather, SelectProvinceActivity.class).getIntExtra("index", -1));

        weather.findViewById(R.id.btn_right).performClick();
        clickSheetItem("替换城市");
        waitToast("不能替换定位城市");

        ((ViewPager) weather.findViewById(R.id.weather_viewpager)).setCurrentItem(2);
        weather.findViewById(R.id.btn_right).performClick();
        clickSheetItem("替换城市");
        Intent replace = next(weather, SelectProvinceActivity.class);
        assertEquals(2, replace.getIntExtra("index", -1));
        assertEquals("替换城市", text(start(SelectProvinceActivity.class, replace), R.id.title_text));
    }

    @Test
    public void cachedWeatherIsShownUntilItIsThreeHoursOldOrRefreshed() throws Exception {
        String day = "{\"date\":\"2017-05-15\",\"week\":\"星期一\",\"type\":\"晴\",\"lowTemp\":\"1℃\",\"highTemp\":\"8℃\"}";
        String json = "{\"cityId\":\"101221507\",\"cityName\":\"六安市\",\"today\":{\"type\":\"晴\",\"currTemp\":\"5℃\","
                + "\"lowTemp\":\"1℃\",\"highTemp\":\"8℃\"},\"forecast\":[" + day + "," + day + "," + day + "]}";
        long hour = 3600 * 1000L;
        WeatherInfoDao dao = new WeatherInfoDao(RuntimeEnvironment.getApplication());
        dao.insert(new WeatherInfo("101221507", "六安市", "岳西县", json, System.currentTimeMillis() - 3 * hour + 60000));
        slots.edit().putString("weather0", YUEXI).commit();

        WeatherActivity weather = start(WeatherActivity.class, new Intent());
        View first = page(weather, 0);
        assertEquals("5°", text(first, R.id.today_curTemp));
        assertEquals("晴 | 良", text(first, R.id.today_weather_aqi));
        first.findViewById(R.id.weather_update_button).performClick();
        Wait.until(() -> text(first, R.id.today_curTemp).equals("19°"));
        assertTrue(dao.queryByCityId("101221507").getWeatherJson().contains("19℃"));

        dao.update(new WeatherInfo("101221507", "六安市", "岳西县", json, System.currentTimeMillis() - 3 * hour));
        View stale = page(start(WeatherActivity.class, new Intent()), 0);
        Wait.until(() -> text(stale, R.id.today_curTemp).equals("19°"));
    }

    @Test
    public void aqiLevels() {
        WeatherActivity weather = start(WeatherActivity.class, new Intent());
        String[][] levels = {{"", "良"}, {"null", "良"}, {"50", "优"}, {"51", "良"}, {"100", "良"}, {"150", "轻度"},
                {"200", "中度"}, {"299", "重度"}, {"300", "严重"}};
        for (String[] level : levels) {
            assertEquals(level[0], level[1], weather.getAQILevel(level[0]));
        }
    }

    @Test
    public void aFailedRequestShowsTheNoNetworkMessage() throws Exception {
        // the server knows no such city
        start(WeatherActivity.class, new Intent().putExtra("weather", "999,某市,某县").putExtra("index", 1));
        waitToast("网络没有连接,\n请稍后重试");
        assertEquals("", slots.getString("weather1", ""));

        // no server at all
        ShadowToast.reset();
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty(StubServer.SERVER, "http://127.0.0.1:" + socket.getLocalPort());
        }
        slots.edit().putString("weather0", YUEXI).commit();
        start(WeatherActivity.class, new Intent());
        waitToast("网络没有连接,\n请稍后重试");
    }
}
