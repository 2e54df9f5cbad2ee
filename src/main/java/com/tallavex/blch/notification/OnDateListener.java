/*
 * Callbacks a host activity gets about list content and finished edits.
 */
package com.tallavex.blch.notification;

public interface OnDateListener{
    void onEditComplete();
    void onListener(boolean flag);
}
