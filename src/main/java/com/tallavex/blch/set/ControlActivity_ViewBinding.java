/*
 * Assigns ten TextView fields of a ControlActivity from their layout IDs when constructed, and
 * clears them again in unbind. The constructor keeps the target so unbind can reach it. unbind
 * nulls both the fields and that reference, so a binding can be cleared only once.
 */
package com.tallavex.blch.set;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.R;

public class ControlActivity_ViewBinding<T extends ControlActivity> implements Unbinder {
  protected T target;

  public ControlActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws when a view with the ID is absent or is not a TextView, and
    // the quoted field name is used in that error message.
    target.controlTextview1 = finder.findRequiredViewAsType(source, R.id.control_textview1, "field 'controlTextview1'", TextView.class);
    target.controlTextview2 = finder.findRequiredViewAsType(source, R.id.control_textview2, "field 'controlTextview2'", TextView.class);
    target.controlTextview3 = finder.findRequiredViewAsType(source, R.id.control_textview3, "field 'controlTextview3'", TextView.class);
    target.controlTextview4 = finder.findRequiredViewAsType(source, R.id.control_textview4, "field 'controlTextview4'", TextView.class);
    target.controlTextview5 = finder.findRequiredViewAsType(source, R.id.control_textview5, "field 'controlTextview5'", TextView.class);
    target.controlTextview6 = finder.findRequiredViewAsType(source, R.id.control_textview6, "field 'controlTextview6'", TextView.class);
    target.controlTextview7 = finder.findRequiredViewAsType(source, R.id.control_textview7, "field 'controlTextview7'", TextView.class);
    target.controlTextview8 = finder.findRequiredViewAsType(source, R.id.control_textview8, "field 'controlTextview8'", TextView.class);
    target.controlTextview9 = finder.findRequiredViewAsType(source, R.id.control_textview9, "field 'controlTextview9'", TextView.class);
    target.controlTextview10 = finder.findRequiredViewAsType(source, R.id.control_textview10, "field 'controlTextview10'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping the view references lets the views be released while the activity object lives on.
    target.controlTextview1 = null;
    target.controlTextview2 = null;
    target.controlTextview3 = null;
    target.controlTextview4 = null;
    target.controlTextview5 = null;
    target.controlTextview6 = null;
    target.controlTextview7 = null;
    target.controlTextview8 = null;
    target.controlTextview9 = null;
    target.controlTextview10 = null;

    this.target = null;
  }
}
