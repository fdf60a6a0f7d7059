/*
 * Binds the store screen layout (R.layout.activity_store) to typed references for its bottom
 * navigation, back control, app list container and empty-state text. The inflate methods always
 * end in bind, and bind fails on the first of the four IDs it cannot find.
 */
package com.fenvevia.hotspotkeeper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevia.hotspotkeeper.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class ActivityStoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

  /**
   * Declared as a TextView, so only TextView methods are available on it, whatever it is used for.
   */
  @NonNull
  public final TextView btnBack;

  @NonNull
  public final LinearLayout llApps;

  @NonNull
  public final TextView tvEmpty;

  private ActivityStoreBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull TextView btnBack,
      @NonNull LinearLayout llApps, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.btnBack = btnBack;
    this.llApps = llApps;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only supplies layout params; attaching happens
    // below.
    View root = inflater.inflate(R.layout.activity_store, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStoreBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The block returns on success; leaving it early means id holds the first ID whose lookup
    // returned null, checked in the order bottomNav, btnBack, llApps, tvEmpty.
    missingId: {
      id = R.id.bottomNav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.llApps;
      LinearLayout llApps = ViewBindings.findChildViewById(rootView, id);
      if (llApps == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a LinearLayout.
      return new ActivityStoreBinding((LinearLayout) rootView, bottomNav, btnBack, llApps, tvEmpty);
    }
    // Looks up the name of the failed ID for the error message and throws if the ID has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
