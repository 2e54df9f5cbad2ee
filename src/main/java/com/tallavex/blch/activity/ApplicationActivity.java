/*
 * Shows the launcher apps installed on the device as swipeable pages of six, with a progress bar
 * marking the current page's position. A background thread queries the package manager, splits the
 * results into ApplicationPageView pages and posts them to a Handler on the main thread, which
 * installs a new adapter. A sequence number discards results from loads that a newer one has
 * overtaken. A receiver registered for package added and removed events triggers reloads;
 * onDestroy unregisters it. Buttons open the app store and an uninstall screen.
 */
package com.tallavex.blch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.tallavex.blch.R;
import com.tallavex.blch.appstore.ApplicationStoreActivity;
import com.tallavex.blch.set.UnInstallAppActivity;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：应用页面
 */
public class ApplicationActivity extends BaseActivity {
    private ViewPager viewPager;
    private ProgressBar indexBar;
    private List<ApplicationPageView> views = new ArrayList<ApplicationPageView>();
    /**
     * Index of the page on screen; it survives reloads and is clamped in fillPagerView when the
     * page count drops.
     */
    private int curPage;
    /**
     * Incremented on each load; only the load whose number still equals this value applies its
     * result.
     */
    private int loadSeq;
    private PackageManager mPackageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception here skips all later setup steps and is only logged.
        try {
            Util.setTranslucentStatus(this);
            setContentView(R.layout.activity_application);
            IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_REMOVED");
            // Package broadcasts carry a package: data URI, so the filter matches them only with
            // this data scheme.
            filter.addDataScheme("package");
            registerReceiver(appReceiver, filter);
            init();
            getAllApps();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        mPackageManager = this.getPackageManager();
        viewPager = (ViewPager) findViewById(R.id.pager);
        indexBar = (ProgressBar) findViewById(R.id.index_bar);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int page) {
                curPage = page;
                setIndexProgress();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        //应用商店
        findViewById(R.id.app_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ApplicationActivity.this, ApplicationStoreActivity.class);
                startActivity(intent);
            }
        });
    }

    public void getAllApps() {
        // Each call takes a fresh number. If two broadcasts start loads 2 and 3 and load 2
        // finishes last, its handler sees loadSeq 3 and drops the stale list.
        final int seq = ++loadSeq;
        // The no-argument Handler binds to the calling thread's looper; getAllApps is called from
        // onCreate and onReceive, so handleMessage runs on the main thread.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (seq != loadSeq) {
                    return;
                }
                // The field is replaced before fillPagerView reads its size and builds the adapter
                // from it.
                views = (List<ApplicationPageView>) msg.obj;
                fillPagerView();
            }
        };

        new Thread() {
            @Override
            public void run() {
                final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                // Returns one entry per launcher activity, so an app with two launcher icons fills
                // two grid cells.
                List<ResolveInfo> apps = mPackageManager.queryIntentActivities(mainIntent, 0);
                final List<ApplicationPageView> views = new ArrayList<ApplicationPageView>();
                // With 14 apps, the loop flushes pages of 6 and 6, and the check after the loop
                // flushes the remaining 2.
                int pageSize = 6;
                List<ResolveInfo> apps_s = new ArrayList<ResolveInfo>();
                int j = 0;
                for (int i = 0; i < apps.size(); i++) {
                    try {
                        // A full page is flushed only at the start of the next iteration, so a
                        // page that fills exactly on the last app is left for the check after the
                        // loop.
                        if (j == pageSize) {
                            ApplicationPageView pageView = new ApplicationPageView(ApplicationActivity.this);
                            pageView.setApps(apps_s);
                            views.add(pageView);
                            // Reusing apps_s works because setApps copies the entries into the
                            // page's own list with addAll.
                            apps_s.clear();
                            j = 0;
                        }

                        apps_s.add(apps.get(i));
                        j++;
                    } catch (Exception e) {
                    }
                }
                // A non-zero j means apps are left over; with no apps at all, no page is added and
                // an empty list is posted.
                if (j != 0) {
                    ApplicationPageView pageView = new ApplicationPageView(ApplicationActivity.this);
                    pageView.setApps(apps_s);
                    views.add(pageView);
                }
                handler.sendMessage(handler.obtainMessage(0, views));
            }
        }.start();
    }

    private void fillPagerView() {
        int pagerSize = views.size();
        // Keeps up to three pages on each side of the current one attached.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new AppPagerAdapter(views));
        // Pulls the saved page back into range after the list shrinks; for example, curPage 3 with
        // two pages becomes 1.
        curPage = curPage < pagerSize ? curPage : pagerSize - 1;
        viewPager.setCurrentItem(curPage);
        setIndexProgress();
    }

    //横条
    private void setIndexProgress() {
        int pagerSize = views.size();
        // The + 1 makes the last page read as full: index 1 of 5 pages gives 2 / 5 = 0.4, so
        // progress 40, and index 4 gives 100.
        float pecent = (curPage + 1) / (float) pagerSize;
        int progress = (int) (100 * pecent);
        indexBar.setProgress(progress);
    }

    /**
     * Any install or removal rebuilds the whole page list.
     */
    private BroadcastReceiver appReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getAllApps();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApplicationActivity.this.unregisterReceiver(appReceiver);
    }

    private class AppPagerAdapter extends PagerAdapter {
        /**
         * Copies the pages in the constructor, so later reassignment of the activity's list does
         * not change an adapter already set.
         */
        private List<ApplicationPageView> views = new ArrayList<ApplicationPageView>();

        public AppPagerAdapter(List<ApplicationPageView> paramList) {
            views.clear();
            views.addAll(paramList);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Page views are built in advance and reused; the view itself is returned as the key
            // object matched in isViewFromObject.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }
    }

    //卸载app
    private void unInstall() {
        Intent intent = new Intent(this, UnInstallAppActivity.class);
        startActivity(intent);
    }

    public void clickNav(View view) {
        // Shows a one-item action sheet whose only entry opens the uninstall screen.
        new ActionSheetDialog(ApplicationActivity.this)
                .builder()
                .addSheetItem("卸载应用", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                unInstall();
                            }
                        }).show();
    }
}
