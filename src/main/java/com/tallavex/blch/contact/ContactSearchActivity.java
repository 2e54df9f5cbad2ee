/*
 * Searches the device contacts by name. On open, a background thread loads all contacts and groups
 * each name's first character under an upper-case initial from ContactUtils.getFirstPinyin, or
 * under "*". It then fills letterList in key order, and the main thread shows that index. The
 * single ListView switches adapters with the search text: empty text shows the letter index, and
 * any other text shows contacts whose displayName contains it. A tapped result is either returned
 * to the caller with its phones or opened in ContactsDetailsActivity, depending on the channel
 * extra.
 */
package com.tallavex.blch.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.contact.adapter.SearchLetterAdapter;
import com.tallavex.blch.contact.adapter.SearchResultAdapter;
import com.tallavex.blch.contact.bean.ContactInfo;
import com.tallavex.blch.contact.bean.LetterItem;
import com.tallavex.blch.contact.utils.ContactUtils;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.util.voice.VoiceSpeakerUtils;
import com.tallavex.blch.view.LoadDataDialogView;
import com.tallavex.blch.view.NoNetWorkDialogView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ContactSearchActivity extends BaseActivity {

	/**
	 * Intent extra key read in onCreate; a missing extra gives 0, which opens details instead of
	 * returning a result.
	 */
	public static final String INTNET_CHANNEL = "channel";
	public static final int CHANNEL_SELECT = 1;	// 选取联系人号码并返回结果

	@BindView(R.id.et_key)
	EditText searchEdit;
	@BindView(R.id.searchVoice)
	ImageView voiceBtn;
	@BindView(R.id.list)
	ListView listView;
	@BindView(R.id.nodata)
	TextView nodataView;
	@BindView(R.id.btn_cancel)
	Button cancelBtn;

	private LoadDataDialogView loadDataDialogView;
	private TitleModule titleModule;

	private SearchResultAdapter resultAdapter;
	private SearchLetterAdapter letterAdapter;

	/**
	 * All loaded contacts; the search threads only read it.
	 */
	private List<ContactInfo> allList = new ArrayList<ContactInfo>();
	/**
	 * Maps a group key (an upper-case letter or "*") to the distinct first characters of names in
	 * that group. fillLetterList replaces it with a sorted TreeMap.
	 */
	private Map<String, List<String>> firstLetterMap = new HashMap<String, List<String>>();
	/**
	 * Index rows, one per key of firstLetterMap in sorted order, shown when the search text is
	 * empty.
	 */
	private List<LetterItem> letterList = new ArrayList<LetterItem>();
	private List<ContactInfo> resultList = new ArrayList<ContactInfo>();
	
	private int mChannel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTranslucentStatus((Activity) mContext);
		setContentView(R.layout.activity_contact_search);
		ButterKnife.bind(this);
		
		mChannel = getIntent().getIntExtra(INTNET_CHANNEL, 0);

		initView();
		initData();
	}

	private void initView() {
		loadDataDialogView = new LoadDataDialogView(this, "正在加载...");
		titleModule = new TitleModule(this, "联系人查找");

		resultAdapter = new SearchResultAdapter(this);
		letterAdapter = new SearchLetterAdapter(this);
		letterAdapter.setLetterClickListener(new SearchLetterAdapter.LetterClickListener() {
			@Override
			public void onLetterClick(String letter) {
				// Setting the text fires afterTextChanged, so a letter tap runs a normal search
				// for that letter, and the selection moves the cursor to the end.
				searchEdit.setText(letter);
				searchEdit.setSelection(letter.length());
			}
		});
		resultAdapter.setItemClickListener(new SearchResultAdapter.ItemClickListener() {
			@Override
			public void onItemClick(ContactInfo info) {
				if (mChannel == CHANNEL_SELECT) {
					// Phones are fetched for the picked contact before it goes into the result
					// Intent under "data". This query runs on the main thread.
					info.phones = ContactUtils.getPhonesById(getApplicationContext(), info.contactId);
					Intent data = new Intent();
					data.putExtra("data", info);
					setResult(RESULT_OK, data);
					finish();
				} else {
					Intent intent = new Intent(ContactSearchActivity.this, ContactsDetailsActivity.class);
					intent.putExtra("contactId", info.contactId);
					startActivity(intent);
				}
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// Runs on every edit, including setText from a letter tap or from a voice result.
				switchView(str);
			}
		});

		voiceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				voiceSearch();
			}
		});
	}

	private void switchView(String key) {
		// Clearing the box brings back the letter index.
		if (TextUtils.isEmpty(key)) {
			showSearchLetterView();
		} else {
			showSearchResultView(key);
		}
	}

	private void showSearchLetterView() {
		letterAdapter.setList(letterList);
		listView.setAdapter(letterAdapter);

		nodataView.setVisibility(letterList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void showSearchResultView(final String key) {
		// Each keystroke starts a new thread that fills its own list; only the result for the
		// current text is shown.
		new Thread() {
			public void run() {
				final List<ContactInfo> list = new ArrayList<ContactInfo>();
				for (ContactInfo info : allList) {
					try {
						// String.contains is literal and case-sensitive: key "an" matches "Dan"
						// but not "DAN".
						if (!TextUtils.isEmpty(info.displayName) && info.displayName.contains(key)) {
							list.add(info);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isFinishing() && key.equals(searchEdit.getText().toString())) {
							resultList = list;
							resultAdapter.setList(resultList);
							listView.setAdapter(resultAdapter);
							nodataView.setVisibility(resultList.isEmpty() ? View.VISIBLE : View.GONE);
						}
					}
				});
			}

			;
		}.start();
	}

	private void initData() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!isFinishing()) {
					loadDataDialogView.dismiss();
					showSearchLetterView();
				}
			}
		};

		// Shown before the worker starts; the handler dismisses it when loading ends.
		loadDataDialogView.show();
		new Thread() {
			@Override
			public void run() {
				allList = ContactUtils.getAllContacts(getApplicationContext());
				// Cleared before rebuilding, so a repeated load does not duplicate groups or rows.
				firstLetterMap.clear();
				letterList.clear();
				for (ContactInfo c : allList) {
					// Contacts without a display name are left out of the index.
					if (!TextUtils.isEmpty(c.displayName)) {
						getNameFirstPinY(c);
					}
				}

				fillLetterList();
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	private void getNameFirstPinY(ContactInfo info) {
		if (!TextUtils.isEmpty(info.displayName)) {
			// firstWord is the name's first character, while the group key is the first character
			// of the pinyin string, upper-cased.
			String firstWord = info.displayName.substring(0, 1);
			String firstLetter = ContactUtils.getFirstPinyin(info.displayName).toUpperCase();
			info.fristName = firstWord;
			// Any Unicode letter counts here, not only A–Z. Digits, punctuation and other
			// non-letters go into the "*" group.
			if (Character.isLetter(firstLetter.charAt(0))) {
				info.fristLetter = firstLetter;
				addFirstLetterMap(firstLetter, firstWord);
			} else {
				info.fristLetter = "*";
				addFirstLetterMap("*", firstWord);
			}
		}
	}

	/**
	 * 把字母对应的名称添加进集合
	 *
	 * @param letter
	 * @param word
	 */
	private void addFirstLetterMap(String letter, String word) {
		if (firstLetterMap.containsKey(letter)) {
			List<String> list = firstLetterMap.get(letter);
			// Keeps each group's words distinct: two names starting with the same character add it
			// only once.
			if (!list.contains(word)) {
				list.add(word);
				firstLetterMap.put(letter, list);
			}
		} else {
			List<String> list = new ArrayList<String>();
			list.add(word);
			firstLetterMap.put(letter, list);
		}
	}

	private void fillLetterList() {
		try {
			// The TreeMap orders keys by String.compareTo, so "*" (code 42) comes before "A" (65)
			// through "Z" (90) and is listed first.
			firstLetterMap = sortMapByKey(firstLetterMap);

			Iterator it = firstLetterMap.keySet().iterator();
			while (it.hasNext()) {
				String letter = (String) it.next();
				LetterItem item = new LetterItem();
				item.fristLetter = letter;
				item.fristNames = firstLetterMap.get(letter);
				letterList.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void voiceSearch() {
		// Without a network connection, only the no-network dialog is shown.
		if (!Util.isNetworkConnected(this)) {
			NoNetWorkDialogView noDialog = new NoNetWorkDialogView(this);
			noDialog.show();
		} else {
			VoiceSpeakerUtils.startToSpeaker(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 100 with non-null data is handled here; every result still reaches
		// super.
		if (requestCode == 100 && data != null) {
			String result = data.getStringExtra("result");
			if (!TextUtils.isEmpty(result)) {
				// Drops the last character of the returned text. A one-character result becomes
				// "", which shows the letter index again.
				result = result.substring(0, result.length() - 1);
				searchEdit.setText(result);
				searchEdit.setSelection(result.length());
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Copies the map into a TreeMap so iteration follows sorted key order. The value lists are
	 * shared, not copied.
	 */
	public Map<String, List<String>> sortMapByKey(Map<String, List<String>> map) {
		Map<String, List<String>> sortMap = new TreeMap<String, List<String>>(new MapKeyComparator());
		sortMap.putAll(map);
		return sortMap;
	}

	/**
	 * Gives the same order as natural String ordering.
	 */
	class MapKeyComparator implements Comparator<String> {
		@Override
		public int compare(String str1, String str2) {
			return str1.compareTo(str2);
		}
	}
}
