/*
 * Connects ViewSetActivity's annotated view fields to the inflated layout. The constructor looks
 * up each id in source through the Finder and stores the view, cast to the field's type, on
 * target. unbind later clears the same fields and then drops target. A binding can be unbound only
 * once.
 */
package com.tallavex.blch.main.set;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.R;
import com.tallavex.blch.main.view.SwitchToggleButton;

/**
 * Generic over subclasses of ViewSetActivity so the same lookups serve them; it keeps target until
 * unbind.
 */
public class ViewSetActivity_ViewBinding<T extends ViewSetActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup fails with an error naming the quoted field when its id is missing from source or
   * holds a view of another type, so a layout lacking any of these twenty-two ids fails at bind
   * time rather than later.
   */
  public ViewSetActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.viewTimeBtn = finder.findRequiredViewAsType(source, R.id.view_time, "field 'viewTimeBtn'", SwitchToggleButton.class);
    target.viewAddIconBtn = finder.findRequiredViewAsType(source, R.id.view_add_icon, "field 'viewAddIconBtn'", SwitchToggleButton.class);
    target.viewCleanerBtn = finder.findRequiredViewAsType(source, R.id.view_cleaner, "field 'viewCleanerBtn'", SwitchToggleButton.class);
    target.viewClickShakeBtn = finder.findRequiredViewAsType(source, R.id.view_click_shake, "field 'viewClickShakeBtn'", SwitchToggleButton.class);
    target.viewShowPromptBtn = finder.findRequiredViewAsType(source, R.id.view_show_prompt, "field 'viewShowPromptBtn'", SwitchToggleButton.class);
    target.viewFontSizeLayout = finder.findRequiredViewAsType(source, R.id.view_font_size, "field 'viewFontSizeLayout'", LinearLayout.class);
    target.viewSkinLayout = finder.findRequiredViewAsType(source, R.id.view_skin, "field 'viewSkinLayout'", LinearLayout.class);
    target.viewWallpaperLayout = finder.findRequiredViewAsType(source, R.id.view_wallpaper, "field 'viewWallpaperLayout'", LinearLayout.class);
    target.viewAskHelpLayout = finder.findRequiredViewAsType(source, R.id.view_ask_help, "field 'viewAskHelpLayout'", LinearLayout.class);
    target.viewDeskBackupLayout = finder.findRequiredViewAsType(source, R.id.view_desk_backup, "field 'viewDeskBackupLayout'", LinearLayout.class);
    target.viewDeskResetLayout = finder.findRequiredViewAsType(source, R.id.view_desk_reset, "field 'viewDeskResetLayout'", LinearLayout.class);
    target.textFontSize = finder.findRequiredViewAsType(source, R.id.text_font_size, "field 'textFontSize'", TextView.class);
    target.textSkin = finder.findRequiredViewAsType(source, R.id.text_skin, "field 'textSkin'", TextView.class);
    target.textWallpaper = finder.findRequiredViewAsType(source, R.id.text_wallpaper, "field 'textWallpaper'", TextView.class);
    target.textTime = finder.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
    target.textAddIcon = finder.findRequiredViewAsType(source, R.id.text_add_icon, "field 'textAddIcon'", TextView.class);
    target.textCleaner = finder.findRequiredViewAsType(source, R.id.text_cleaner, "field 'textCleaner'", TextView.class);
    target.textClickShake = finder.findRequiredViewAsType(source, R.id.text_click_shake, "field 'textClickShake'", TextView.class);
    target.textPrompt = finder.findRequiredViewAsType(source, R.id.text_prompt, "field 'textPrompt'", TextView.class);
    target.textAskHelp = finder.findRequiredViewAsType(source, R.id.text_ask_help, "field 'textAskHelp'", TextView.class);
    target.textBackUp = finder.findRequiredViewAsType(source, R.id.text_backup, "field 'textBackUp'", TextView.class);
    target.textReset = finder.findRequiredViewAsType(source, R.id.text_reset, "field 'textReset'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // This list mirrors the constructor's assignments, so a field bound there must also be cleared
    // here.
    target.viewTimeBtn = null;
    target.viewAddIconBtn = null;
    target.viewCleanerBtn = null;
    target.viewClickShakeBtn = null;
    target.viewShowPromptBtn = null;
    target.viewFontSizeLayout = null;
    target.viewSkinLayout = null;
    target.viewWallpaperLayout = null;
    target.viewAskHelpLayout = null;
    target.viewDeskBackupLayout = null;
    target.viewDeskResetLayout = null;
    target.textFontSize = null;
    target.textSkin = null;
    target.textWallpaper = null;
    target.textTime = null;
    target.textAddIcon = null;
    target.textCleaner = null;
    target.textClickShake = null;
    target.textPrompt = null;
    target.textAskHelp = null;
    target.textBackUp = null;
    target.textReset = null;

    // Clearing target marks this binding as used, which the check at the top of unbind relies on.
    this.target = null;
  }
}
