/*
 * Lets the user pick contacts from a list and delete them. Contacts load on a background thread
 * into mList, and a Handler made on the main thread passes the list to ContactAdapter. That
 * handler then shows either the empty view or the list with its bottom delete bar. Each
 * ContactInfo carries its own isSelect flag, and row taps, the title's select-all toggle and the
 * delete button all read or write those flags. updateDeleteCount keeps the delete label and the
 * toggle text in step with the flags. Deletion runs on another thread after a confirm dialog, then
 * the list reloads through resetView.
 */
package com.tallavex.blch.contact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.contact.adapter.ContactAdapter;
import com.tallavex.blch.contact.bean.ContactInfo;
import com.tallavex.blch.contact.utils.ContactUtils;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.LoadDataDialogView;
import com.tallavex.blch.view.NormalDialog;
import com.tallavex.blch.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class ContactDeleteActivity extends BaseActivity {

	@BindView(R.id.contacts)
	ListView listView;
	@BindView(R.id.nodata)
	View noDataView;
	@BindView(R.id.noContactForDetail)
	TextView detailBtn;
	@BindView(R.id.delete_btn)
	View deleteBtn;
	@BindView(R.id.delete_text)
	TextView deleteText;
	@BindView(R.id.bottom_layout)
	FrameLayout bottomLayout;
	@BindView(R.id.add_search_layout)
	View addSearchLayout;
	private TitleModule titleModule;
	
	private ContactAdapter adapter;
	/**
	 * Loaded contacts, replaced as a whole by each load in initData. The row position passed to
	 * setItemSelect indexes this list directly, so it must stay the list last given to the
	 * adapter.
	 */
	private List<ContactInfo> mList = new ArrayList<ContactInfo>();
	/**
	 * True when every contact is selected; updateDeleteCount recomputes it from the counts after
	 * each change.
	 */
	private boolean isSelectAll;
	private int fontSize;
	/**
	 * Progress dialog for the running delete; the delete result handler dismisses it.
	 */
	private LoadDataDialogView loadingDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTranslucentStatus((Activity) mContext);
		setContentView(R.layout.activity_contact_list);
		ButterKnife.bind(this);

		// initView must run first, because it creates titleModule and adapter, which the listeners
		// and the load handler use.
		initView();
		initListener();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so text-size settings take effect when the user returns; adapter
		// already exists because onCreate ran initView.
		fontSize = Util.setMormalTextSize(mContext);
		adapter.setFontSize(fontSize);
		titleModule.title_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.setTitleTextSize(mContext));
		deleteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.setMormalTextSize(mContext));
	}

	private void initView() {
		titleModule = new TitleModule(this, "选择删除");
		// The right title text acts as the select-all / cancel toggle, and updateDeleteCount keeps
		// its label in step.
		titleModule.setRightTextVisible(true);
		titleModule.setRightTextColor(Color.WHITE);
		titleModule.setRightText("全选");

		deleteBtn.setVisibility(View.VISIBLE);
		addSearchLayout.setVisibility(View.GONE);
		
		adapter = new ContactAdapter(this);
		adapter.setSelectStyle(2);
		listView.setAdapter(adapter);
	}

	private void initListener() {
		titleModule.setRightTextViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectOrCancelAll();
			}
		}) ;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setItemSelect(view, position);
			}
		});
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doDelete();
			}
		});
		detailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the bundled permission help page, which WebViewActivity receives through
				// the "url" extra.
				Intent intent = new Intent(ContactDeleteActivity.this, WebViewActivity.class);
				intent.putExtra("url", "file:///android_asset/help/permission_set.html");
				startActivity(intent);
			}
		});
	}

	private void initData() {
		// Made on the main thread, so handleMessage runs there and may touch views. The
		// isFinishing check skips the update once the activity is closing.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!isFinishing()) {
					adapter.setList(mList);
					noDataView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
					// With no contacts, the select-all toggle and the delete bar are hidden.
					titleModule.setRightTextVisible(!mList.isEmpty());
					bottomLayout.setVisibility(mList.isEmpty() ? View.GONE : View.VISIBLE);
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				// The contact query runs off the main thread. The empty message only signals
				// completion; the data travels through mList.
				mList = ContactUtils.getAllContacts(getApplicationContext());
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	private void setItemSelect(View view, int pos) {
		// Toggles the tapped contact and swaps only that row's checkbox icon, without redrawing
		// the whole list.
		ContactInfo info = mList.get(pos);
		info.isSelect = !info.isSelect;
		ImageView imgBox = (ImageView) view.findViewById(R.id.imgBox);
		if (info.isSelect) {
			imgBox.setImageResource(R.mipmap.yinmei_callrec_delete1_03);
		} else {
			imgBox.setImageResource(R.mipmap.yinmei_callrec_delete1_06);
		}

		updateDeleteCount();
	}

	/**
	 * Example: with 5 contacts and none selected, isSelectAll flips to true and all 5 flags are
	 * set. The adapter redraws, and updateDeleteCount shows the count 5 and the cancel label.
	 */
	private void selectOrCancelAll() {
		if (!mList.isEmpty()) {
			isSelectAll = !isSelectAll;
			for (ContactInfo info : mList) {
				info.isSelect = isSelectAll;
			}
			adapter.setList(mList);
			updateDeleteCount();
		}
	}

	private void updateDeleteCount() {
		int count = getSelectContacts().size();
		// Example: 3 of 5 selected gives the label with (3) and the select-all text, while 5 of 5
		// gives (5) and the cancel text. An empty list also counts as all selected, since 0 equals
		// 0.
		if (count == 0) {
			deleteText.setText("删除");
		} else {
			deleteText.setText("删除(" + count + ")");
		}

		if (count == mList.size()) {
			titleModule.setRightText("取消");
			isSelectAll = true;
		} else {
			titleModule.setRightText("全选");
			isSelectAll = false;
		}
	}

	private void resetView() {
		// Clears the labels, then initData replaces mList with a newly queried list, so deleted
		// contacts drop out.
		deleteText.setText("删除");
		titleModule.setRightText("全选");
		isSelectAll = false;

		initData();
	}

	/**
	 * Builds a new list on each call by scanning every flag.
	 */
	private List<ContactInfo> getSelectContacts() {
		List<ContactInfo> list = new ArrayList<>();
		for (ContactInfo info : mList) {
			if (info.isSelect) {
				list.add(info);
			}
		}
		return list;
	}

	private void doDelete() {
		// Taken once, when the button is pressed; the confirm callback deletes exactly this
		// snapshot.
		final List<ContactInfo> list = getSelectContacts();
		// With nothing selected, only a one-button notice is shown.
		if (list.isEmpty()) {
			NormalDialog dialog = new NormalDialog(mContext);
			dialog.setContentText("请选择要删除的选项！");
			dialog.setSingleButton(true);
			dialog.setOkText("确定");
			dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
				@Override
				public void onOk(NormalDialog dialog) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			NormalDialog dialog = new NormalDialog(mContext);
			dialog.setContentText("是否删除" + list.size() + "个联系人?");
			dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
				@Override
				public void onOk(NormalDialog dialog) {
					dialog.dismiss();
					deleteContacts(list);
				}

				@Override
				public void onCancel(NormalDialog dialog) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	private void deleteContacts(final List<ContactInfo> list) {
		loadingDialog = new LoadDataDialogView(this, "正在删除..");
		loadingDialog.show();
		// Main-thread handler that receives the worker's result as a boxed Boolean in msg.obj.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!isFinishing()) {
					loadingDialog.dismiss();
					boolean suc = (Boolean) msg.obj;
					if (suc) {
						// On success the list reloads and an ACTION_CONTACT_DELETE broadcast is
						// sent; on failure the list is left as it is.
						resetView();
						Util.showToast(ContactDeleteActivity.this, "删除联系人成功!");
						sendBroadcast(new Intent("ACTION_CONTACT_DELETE"));
					} else {
						Util.showToast(ContactDeleteActivity.this, "删除联系人失败!");
					}

					// RESULT_OK is set whether or not the delete succeeded.
					setResult(RESULT_OK);
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				// Deletion runs off the main thread, and the result goes back in a Message
				// obtained from the handler.
				boolean suc = ContactUtils.deleteContacts(getApplicationContext(), list);
				Message msg = handler.obtainMessage();
				msg.obj = suc;
				handler.sendMessage(msg);
			}
		}.start();
	}

}
