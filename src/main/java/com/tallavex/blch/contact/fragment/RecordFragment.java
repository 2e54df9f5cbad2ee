/*
 * Lists the call log entries for a set of phone numbers, taken from the "contact" argument,
 * setContact or setPhone. initData loads the records on a new thread and passes them to a Handler,
 * which fills RecordAdapter and toggles the empty view. A ContentObserver registered on the call
 * log in onCreate calls initData on each change. It is unregistered in whichever of onDestroyView
 * or onDestroy runs first.
 */
package com.tallavex.blch.contact.fragment;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tallavex.blch.R;
import com.tallavex.blch.contact.adapter.RecordAdapter;
import com.tallavex.blch.contact.bean.ContactInfo;
import com.tallavex.blch.phone.bean.CallLogInfo;
import com.tallavex.blch.phone.utils.CallLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录fragment
 */
public class RecordFragment extends Fragment {

    private View nodataView;
    private ListView listView;
    private RecordAdapter recordAdapter;
    /**
     * Each background load replaces this list wholesale; the Handler reads the field, so it shows
     * whatever list the most recent finished load stored.
     */
    private List<CallLogInfo> mList = new ArrayList<CallLogInfo>();


    private CallLogObserver callLogObserver;
    private List<String> phones;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The observer watches CallLog.Calls.CONTENT_URI and its descendant URIs; its Handler is
        // created here on the main thread, so onChange runs there.
        super.onCreate(savedInstanceState);
        //创建观察者
        callLogObserver = new CallLogObserver(new Handler());
        //注册观察者
        getActivity().getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
    }

    @Override
    public void onDestroy() {
        //取消注册观察者
        if (callLogObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(callLogObserver);
            // Nulling the field stops the later destroy callback from unregistering a second time.
            callLogObserver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (callLogObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(callLogObserver);
            callLogObserver = null;
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contactsrecord, container, false);
        // The activity hands a contact already loaded when the pager creates this page.
        ContactInfo info = getArguments() == null ? null : (ContactInfo) getArguments().getSerializable("contact");
        if (info != null) {
            // Without a contact argument, phones stays null until setContact or setPhone is
            // called, and initData only shows the empty view.
            phones = info.phones;
        }
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.list);
        nodataView = view.findViewById(R.id.nodata);
        recordAdapter = new RecordAdapter(getActivity());
        listView.setAdapter(recordAdapter);
    }

    public void setContact(ContactInfo info) {
        if (info != null) {
            // A null contact is ignored, and the previous numbers are kept.
            phones = info.phones;
            initData();
        }
    }

    public void setPhone(String phone) {
        // Replaces any contact numbers with this single number.
        phones = new ArrayList<String>();
        phones.add(phone);
        initData();
    }

    private void initData() {
        if (phones != null && !phones.isEmpty()) {
            // The Handler binds to the calling thread's looper, so initData must run on a thread
            // that has one; the callers shown here are onCreateView and the observer, both on the
            // main thread.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    recordAdapter.setList(mList);
                    nodataView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                }
            };
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each call starts its own thread, so several loads may overlap.
                    mList = CallLogUtils.getCallLogsByPhone(getActivity(), phones);
                    handler.sendEmptyMessage(0);
                }
            }).start();
        } else {
            // With no numbers, only the empty view is shown, and the adapter keeps its current
            // rows.
            nodataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 观察通话记录数据库
     */
    private class CallLogObserver extends ContentObserver {

        public CallLogObserver() {
            super(null);
        }

        public CallLogObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // The one-argument form forwards to the two-argument form, so either callback reloads
            // the list exactly once.
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            initData();
        }
    }


}
