/*
 * Connects Butter Knife's bind call for SmsSendActivity to the binding class that fills, and later
 * clears, its view fields.
 */
package com.tallavex.blch.sms;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SmsSendActivity_ViewBinder implements ViewBinder<SmsSendActivity> {
  @Override public Unbinder bind(Finder finder, SmsSendActivity target, Object source) {
    return new SmsSendActivity_ViewBinding<>(target, finder, source);
  }
}
