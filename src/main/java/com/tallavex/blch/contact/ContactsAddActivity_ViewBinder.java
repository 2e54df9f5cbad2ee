/*
 * Gives ButterKnife a binder for ContactsAddActivity, whose bind() builds a
 * ContactsAddActivity_ViewBinding that looks up views in source and wires clicks.
 */
package com.tallavex.blch.contact;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ContactsAddActivity_ViewBinder
    implements ViewBinder<com.tallavex.blch.contact.ContactsAddActivity> {
  @Override
  public Unbinder bind(final Finder finder,
      final com.tallavex.blch.contact.ContactsAddActivity target, Object source) {
    return new com.tallavex.blch.contact.ContactsAddActivity_ViewBinding<>(target, finder, source);
  }
}
