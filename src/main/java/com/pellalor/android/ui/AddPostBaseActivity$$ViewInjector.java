/*
 * Binds the three views that AddPostBaseActivity marks with @InjectView. Each view is found by id
 * in the source through the finder and cast to the field's widget type, so a layout view of
 * another type fails the cast.
 */
package com.pellalor.android.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.Views;

import com.pellalor.android.R;

public class AddPostBaseActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final AddPostBaseActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.tv_add_post_text);
    target.addTextPostEditText = (EditText) view;
    view = finder.findById(source, R.id.iv_add_post_photo);
    target.ivAddPostPhoto = (ImageView) view;
    view = finder.findById(source, R.id.tb_should_not_share_post);
    target.shouldNotSharePost = (ToggleButton) view;
  }
}
