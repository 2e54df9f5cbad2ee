/*
 * Butter Knife entry point that binds a ContactSearchActivity by creating its
 * ContactSearchActivity_ViewBinding.
 */
package com.tallavex.blch.contact;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ContactSearchActivity_ViewBinder implements ViewBinder<ContactSearchActivity> {
  @Override public Unbinder bind(Finder finder, ContactSearchActivity target, Object source) {
    return new ContactSearchActivity_ViewBinding<>(target, finder, source);
  }
}
