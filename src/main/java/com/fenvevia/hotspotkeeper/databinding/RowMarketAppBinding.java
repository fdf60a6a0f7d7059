/*
 * Binds one app entry row layout (R.layout.row_market_app) to typed references for its action
 * button, image icon, text avatar, description and name. Callers inflate one instance per entry;
 * each goes through bind, which requires all five views and reports the first one it cannot find.
 */
package com.fenvevia.hotspotkeeper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevia.hotspotkeeper.R;
import com.google.android.material.button.MaterialButton;

public final class RowMarketAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a MaterialButton, so styling and icon methods of that class are available without
   * a cast.
   */
  @NonNull
  public final MaterialButton btnGet;

  /**
   * ivIcon and tvAvatar are both required, so the layout must contain both views even when a row
   * shows only one of them.
   */
  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvAvatar;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvName;

  private RowMarketAppBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnGet,
      @NonNull ImageView ivIcon, @NonNull TextView tvAvatar, @NonNull TextView tvDesc,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.btnGet = btnGet;
    this.ivIcon = ivIcon;
    this.tvAvatar = tvAvatar;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowMarketAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowMarketAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params at this step; adding the row to it is done separately
    // below.
    View root = inflater.inflate(R.layout.row_market_app, parent, false);
    // A null parent with attachToParent true throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowMarketAppBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookup order btnGet, ivIcon, tvAvatar, tvDesc, tvName decides which ID is named when
    // more than one is missing: only the first gets reported.
    missingId: {
      id = R.id.btnGet;
      MaterialButton btnGet = ViewBindings.findChildViewById(rootView, id);
      if (btnGet == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvAvatar;
      TextView tvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatar == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Throws ClassCastException if the row's root is not a LinearLayout.
      return new RowMarketAppBinding((LinearLayout) rootView, btnGet, ivIcon, tvAvatar, tvDesc,
          tvName);
    }
    // Runs only after a failed lookup; getResourceName throws instead if the ID has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
