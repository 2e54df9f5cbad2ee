/*
 * Binds ContactInfo rows to the contacts_item layout for a list. Each row shows the name, plus
 * either a colored circle with an initial or a selection image, depending on the select style.
 * setList copies the contacts into the adapter's own list, and setFontSize sets both the text size
 * and the circle size; each of them refreshes the list. setSelectStyle only stores the style,
 * which takes effect the next time rows are drawn. getView reuses rows through a ViewHolder kept
 * in the view's tag.
 */
package com.tallavex.blch.contact.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.contact.bean.ContactInfo;
import com.tallavex.blch.util.UnitsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人adapter
 */

public class ContactAdapter extends BaseAdapter {
    /**
     * 选中样式：单选，多选
     */
    public static final int STYLE_SINGLE = 1;
    /**
     * Any other style value, including the default 0, shows the initial circle and hides the
     * selection image.
     */
    public static final int STYLE_MULTI = 2;
    private LayoutInflater inflater;
    private Context mContext;
    private List<ContactInfo> mList;
    private int height;
    private int fontSize;
    private int selectStyle;
    private Typeface tf;
    private int[] imgId = {R.drawable.contact_blue, R.drawable.contact_green, R.drawable.contact_blue, R.drawable.contact_green, R.drawable.contact_orange, R.drawable.contact_red};

    public ContactAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        tf = Typeface.createFromAsset(mContext.getResources().getAssets(), "fonts/Roboto-Regular.ttf");
        mList = new ArrayList<ContactInfo>();
    }

    /**
     * 设置文字大小
     *
     * @param fontSize
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        // height is set only here, so until this is called it stays 0, and getView sizes the
        // circle from it as height * 1.8.
        height = UnitsUtil.sp2px(mContext, fontSize);
        notifyDataSetChanged();
    }

    public void setList(List<ContactInfo> list) {
        mList.clear();
        // The items are copied into mList, so later changes to the caller's list do not show until
        // setList is called again; list must not be null.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 设置checkbox样式
     *
     * @param style 单选还是多选
     */
    public void setSelectStyle(int style) {
        // There is no notifyDataSetChanged here, so visible rows keep their old style until the
        // list redraws.
        this.selectStyle = style;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A new row gets a ViewHolder stored in its tag and a recycled row reuses it, so the
            // style branches below set both views' visibility every time, overriding whatever the
            // previous row left.
            convertView = inflater.inflate(R.layout.contacts_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ContactInfo info = mList.get(position);
        //设置文字大小
        if (fontSize != 0) {
            // A fontSize of 0 means unset, so the layout's own text size stays. Here the value is
            // applied as dp, while height was derived from it as sp.
            holder.displayName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
            holder.lastName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        }
        // The color index is position modulo 6, so colors repeat every six rows; position 7 gives
        // index 1, contact_green.
        holder.lastName.setBackgroundResource(imgId[position % imgId.length]);
        // Example: a height of 30 px gives a 54 px square circle.
        holder.lastName.setHeight((int) (height * 1.8));
        holder.lastName.setWidth((int) (height * 1.8));

        if (info.displayName != null) {
            holder.displayName.setText(info.displayName);
            // A name that containsEmoji flags is shown whole rather than cut to one char, so a
            // surrogate pair is never split.
            if (info.displayName.isEmpty() || containsEmoji(info.displayName)) {
                holder.lastName.setText(info.displayName);
            } else {
                // An empty displayName takes the branch above, since substring(0, 1) needs at least one char.
                holder.lastName.setText(info.displayName.substring(0, 1));
            }
        }

        if (selectStyle == STYLE_SINGLE) {
            holder.lastName.setVisibility(View.GONE);
            holder.imgBox.setVisibility(View.GONE);
        } else if (selectStyle == STYLE_MULTI) {
            holder.lastName.setVisibility(View.GONE);
            holder.imgBox.setVisibility(View.VISIBLE);
            if (info.isSelect) {
                holder.imgBox.setImageResource(R.mipmap.yinmei_callrec_delete1_03);
            } else {
                holder.imgBox.setImageResource(R.mipmap.yinmei_callrec_delete1_06);
            }
        } else {
            holder.lastName.setVisibility(View.VISIBLE);
            holder.imgBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 判断字符串是否包含emoji
     *
     * @param source
     * @return
     */
    private boolean containsEmoji(String source) {
        // Returns true as soon as any char falls outside the ranges that isEmojiCharacter accepts.
        // A supplementary character such as an emoji is stored as two chars in 0xD800–0xDFFF,
        // which no range covers, so "a" followed by an emoji returns true while plain letters
        // return false.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    private boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    /**
     * Finds the three row views once per inflated row and applies the shared typeface loaded in
     * the constructor.
     */
    private class ViewHolder {
        TextView displayName;
        TextView lastName;
        ImageView imgBox;

        public ViewHolder(View view) {
            displayName = (TextView) view.findViewById(R.id.displayName);
            displayName.setTypeface(tf);
            lastName = (TextView) view.findViewById(R.id.lastName);
            lastName.setTypeface(tf);
            imgBox = (ImageView) view.findViewById(R.id.imgBox);
        }
    }
}
