/*
 * Assigns SelectContactActivity's @BindView fields from the inflated views, and clears them again
 * on unbind.
 */
package com.tallavex.blch.contact;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.R;

public class SelectContactActivity_ViewBinding<T extends SelectContactActivity> implements Unbinder {
  protected T target;

  public SelectContactActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has the wrong type; the quoted
    // string names the field in that error message.
    target.listView = finder.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    target.nodataView = finder.findRequiredViewAsType(source, R.id.nodata, "field 'nodataView'", TextView.class);
    target.cancelBtn = finder.findRequiredViewAsType(source, R.id.cancel, "field 'cancelBtn'", Button.class);
    target.okBtn = finder.findRequiredViewAsType(source, R.id.ok, "field 'okBtn'", Button.class);
    // These two fields are plain View, so no type check is made.
    target.multiSelectLayout = finder.findRequiredView(source, R.id.multiselect_layout, "field 'multiSelectLayout'");
    target.searchBtn = finder.findRequiredView(source, R.id.search_btn, "field 'searchBtn'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.nodataView = null;
    target.cancelBtn = null;
    target.okBtn = null;
    target.multiSelectLayout = null;
    target.searchBtn = null;

    this.target = null;
  }
}
