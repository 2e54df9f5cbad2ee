/*
 * ButterKnife entry point that binds a ContactsDetailsActivity by constructing its
 * ContactsDetailsActivity_ViewBinding with the target, finder and source.
 */
package com.tallavex.blch.contact;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ContactsDetailsActivity_ViewBinder implements ViewBinder<ContactsDetailsActivity> {
  @Override
  public Unbinder bind(Finder finder, ContactsDetailsActivity target, Object source) {
    return new ContactsDetailsActivity_ViewBinding<>(target, finder, source);
  }
}
