/*
 * Vertical layout that shows a list of strings as rows of five clickable text cells and reports
 * the text of a tapped cell to a listener. setData replaces the list and rebuilds every row from a
 * row layout. The listener can be set before or after setData, because it is read only at click
 * time.
 */
package com.tallavex.blch.contact;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.contact.adapter.SearchLetterAdapter;

import java.util.ArrayList;
import java.util.List;

public class SerachLetterView extends LinearLayout {

    private List<String> nameList;
    private SearchLetterAdapter.LetterClickListener letterClickListener;

    public SerachLetterView(Context context) {
        super(context);
        init();
    }

    public SerachLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setData(List<String> names) {
        nameList = names;
        fillView();
    }

    private void fillView() {
        removeAllViews();
        // A null or empty list leaves the view with no rows.
        if(nameList==null||nameList.isEmpty()){
            return;
        }
        // Rows round up to whole groups of five: 12 names give 12 % 5 == 2, so 3 rows.
        int line=(nameList.size()%5==0)?(nameList.size()/5):(nameList.size()/5+1);
        for(int i=0;i<line;i++){
            View view= LayoutInflater.from(getContext()).inflate(R.layout.view_search_contact_line,null);
            fillLineView(view,i);
            addView(view);
        }
    }

    private void fillLineView(View view,int line) {
        TextView item1=(TextView)view.findViewById(R.id.tvItem1);
        TextView item2=(TextView)view.findViewById(R.id.tvItem2);
        TextView item3=(TextView)view.findViewById(R.id.tvItem3);
        TextView item4=(TextView)view.findViewById(R.id.tvItem4);
        TextView item5=(TextView)view.findViewById(R.id.tvItem5);
        List<TextView> views=new ArrayList<>();
        views.add(item1);
        views.add(item2);
        views.add(item3);
        views.add(item4);
        views.add(item5);
        // Row line starts at name line * 5; on the last row only the remaining cells get text and
        // a listener, so row 2 of 12 names fills cells 1 and 2 with names 10 and 11.
        for(int i=0,start=line*5;i<views.size()&&start<nameList.size();start++,i++){
            views.get(i).setText(nameList.get(start));
            views.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   itemClick(view);
                }
            });
        }
    }

    private void itemClick(View view) {
        TextView textView=(TextView)view;
        String text=textView.getText().toString();
        // Cells with empty text, and clicks made before a listener is set, are ignored.
        if(!TextUtils.isEmpty(text)&&letterClickListener!=null){
            letterClickListener.onLetterClick(text);
        }
    }

    public void setLetterClickListener(SearchLetterAdapter.LetterClickListener letterClickListener) {
        this.letterClickListener = letterClickListener;
    }



}
