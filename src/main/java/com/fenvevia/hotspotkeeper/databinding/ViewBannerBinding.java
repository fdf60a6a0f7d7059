/*
 * Binds a banner layout (R.layout.view_banner) to typed references for its image, name and
 * description, with a FrameLayout as its root. As in the other bindings, the inflate methods end
 * in bind, which requires all three views and names the first one it cannot find.
 */
package com.fenvevia.hotspotkeeper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevia.hotspotkeeper.R;

public final class ViewBannerBinding implements ViewBinding {
  /**
   * Typed as FrameLayout to match the cast in bind; a banner whose root is any other type cannot
   * be bound.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBannerImg;

  @NonNull
  public final TextView tvBannerDesc;

  @NonNull
  public final TextView tvBannerName;

  private ViewBannerBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBannerImg,
      @NonNull TextView tvBannerDesc, @NonNull TextView tvBannerName) {
    this.rootView = rootView;
    this.ivBannerImg = ivBannerImg;
    this.tvBannerDesc = tvBannerDesc;
    this.tvBannerName = tvBannerName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at inflation; the parent, if any, only gives the root its layout
    // params.
    View root = inflater.inflate(R.layout.view_banner, parent, false);
    // Needs a non-null parent when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBannerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run ivBannerImg, tvBannerDesc, tvBannerName; leaving the block early keeps the
    // failing ID in id for the message below.
    missingId: {
      id = R.id.ivBannerImg;
      ImageView ivBannerImg = ViewBindings.findChildViewById(rootView, id);
      if (ivBannerImg == null) {
        break missingId;
      }

      id = R.id.tvBannerDesc;
      TextView tvBannerDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerDesc == null) {
        break missingId;
      }

      id = R.id.tvBannerName;
      TextView tvBannerName = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new ViewBannerBinding((FrameLayout) rootView, ivBannerImg, tvBannerDesc, tvBannerName);
    }
    // Reached only on a failed lookup; the ID's resource name is put into the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
