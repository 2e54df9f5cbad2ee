/*
 * Connects the settings activity's annotated view fields to views found under a given source, and
 * clears them again. The constructor fills all eight fields, and unbind nulls them and drops the
 * target, so unbind can succeed only once.
 */
package com.tallavex.blch.main.set;

import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.R;
import com.tallavex.blch.main.view.SwitchToggleButton;

public class TableSettingActivity_ViewBinding<T extends TableSettingActivity> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required. A missing id or a wrong view type fails here, and the quoted field
   * name is used in that error.
   */
  public TableSettingActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.voiceReadBtn = finder.findRequiredViewAsType(source, R.id.table_set_voice_read, "field 'voiceReadBtn'", SwitchToggleButton.class);
    target.voiceTimeBtn = finder.findRequiredViewAsType(source, R.id.voice_time, "field 'voiceTimeBtn'", SwitchToggleButton.class);
    target.voicePhoneBtn = finder.findRequiredViewAsType(source, R.id.voice_phone, "field 'voicePhoneBtn'", SwitchToggleButton.class);
    target.voiceSmsBtn = finder.findRequiredViewAsType(source, R.id.voice_sms, "field 'voiceSmsBtn'", SwitchToggleButton.class);
    target.voiceDialBtn = finder.findRequiredViewAsType(source, R.id.voice_dial, "field 'voiceDialBtn'", SwitchToggleButton.class);
    target.voiceReadType = finder.findRequiredViewAsType(source, R.id.voice_read_type, "field 'voiceReadType'", LinearLayout.class);
    target.voiceSmsType = finder.findRequiredViewAsType(source, R.id.voice_sms_type, "field 'voiceSmsType'", LinearLayout.class);
    target.MusicBar = finder.findRequiredViewAsType(source, R.id.musicbar, "field 'MusicBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.voiceReadBtn = null;
    target.voiceTimeBtn = null;
    target.voicePhoneBtn = null;
    target.voiceSmsBtn = null;
    target.voiceDialBtn = null;
    target.voiceReadType = null;
    target.voiceSmsType = null;
    target.MusicBar = null;

    // Clearing target marks this binding as used up for the check above.
    this.target = null;
  }
}
