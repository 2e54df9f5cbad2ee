/*
 * Fills four view fields of a SelectDelCallLogActivity by id when constructed, and nulls the same
 * fields on unbind. The Finder is asked for required views of a given class, so a missing id or a
 * view of another type fails at bind time and the description string names the field. The binding
 * holds the target until unbind, which must come after construction and only once.
 */
package com.tallavex.blch.phone;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.R;

public class SelectDelCallLogActivity_ViewBinding<T extends SelectDelCallLogActivity> implements Unbinder {
  protected T target;

  public SelectDelCallLogActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.listView = finder.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    target.nodataView = finder.findRequiredViewAsType(source, R.id.nodata, "field 'nodataView'", TextView.class);
    target.llDeleteContact = finder.findRequiredViewAsType(source, R.id.llDeleteContact, "field 'llDeleteContact'", LinearLayout.class);
    target.tvDeleteNum = finder.findRequiredViewAsType(source, R.id.tvNum, "field 'tvDeleteNum'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already cleared at the end of the first call, so it throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.listView = null;
    target.nodataView = null;
    target.llDeleteContact = null;
    target.tvDeleteNum = null;

    this.target = null;
  }
}
