/*
 * Butter Knife entry point that binds a ContactDeleteActivity by creating its
 * ContactDeleteActivity_ViewBinding.
 */
package com.tallavex.blch.contact;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ContactDeleteActivity_ViewBinder implements ViewBinder<ContactDeleteActivity> {
  @Override public Unbinder bind(Finder finder, ContactDeleteActivity target, Object source) {
    return new ContactDeleteActivity_ViewBinding<>(target, finder, source);
  }
}
