/*
 * Butter Knife entry point for SelectContactActivity: bind creates the
 * SelectContactActivity_ViewBinding that fills the activity's annotated view fields.
 */
package com.tallavex.blch.contact;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelectContactActivity_ViewBinder
    implements ViewBinder<SelectContactActivity> {
  @Override public Unbinder bind(Finder finder, SelectContactActivity target, Object source) {
    return new SelectContactActivity_ViewBinding<>(target, finder, source);
  }
}
