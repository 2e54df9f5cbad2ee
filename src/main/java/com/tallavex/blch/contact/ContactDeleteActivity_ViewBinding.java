/*
 * Does Butter Knife view injection for ContactDeleteActivity. The constructor looks up each view
 * by id in the given source and stores it in the activity's package-visible fields, and unbind
 * clears them. A required lookup fails with an error naming the field when its id is absent, so
 * the layout must contain all seven views.
 */
package com.tallavex.blch.contact;

import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.R;

public class ContactDeleteActivity_ViewBinding<T extends ContactDeleteActivity> implements Unbinder {
  protected T target;

  public ContactDeleteActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.listView = finder.findRequiredViewAsType(source, R.id.contacts, "field 'listView'", ListView.class);
    target.noDataView = finder.findRequiredView(source, R.id.nodata, "field 'noDataView'");
    target.detailBtn = finder.findRequiredViewAsType(source, R.id.noContactForDetail, "field 'detailBtn'", TextView.class);
    target.deleteBtn = finder.findRequiredView(source, R.id.delete_btn, "field 'deleteBtn'");
    target.deleteText = finder.findRequiredViewAsType(source, R.id.delete_text, "field 'deleteText'", TextView.class);
    target.bottomLayout = finder.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", FrameLayout.class);
    target.addSearchLayout = finder.findRequiredView(source, R.id.add_search_layout, "field 'addSearchLayout'");
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind is rejected because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.noDataView = null;
    target.detailBtn = null;
    target.deleteBtn = null;
    target.deleteText = null;
    target.bottomLayout = null;
    target.addSearchLayout = null;

    this.target = null;
  }
}
