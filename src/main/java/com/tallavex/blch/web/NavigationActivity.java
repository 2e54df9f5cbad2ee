package com.tallavex.blch.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.util.TitleModule;

/**
 * 上网：常用网站的导航页，点击在WebViewActivity中打开
 */
public class NavigationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        new TitleModule(this, "上网");
        final String[] names = getResources().getStringArray(R.array.navigation_names);
        final String[] urls = getResources().getStringArray(R.array.navigation_urls);
        GridView grid = (GridView) findViewById(R.id.navigation_grid);
        grid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NavigationActivity.this, WebViewActivity.class);
                intent.putExtra("url", urls[position]);
                intent.putExtra("title", names[position]);
                startActivity(intent);
            }
        });
    }
}
