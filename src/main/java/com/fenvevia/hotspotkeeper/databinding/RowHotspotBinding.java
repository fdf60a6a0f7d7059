/*
 * Binds one list row layout (R.layout.row_hotspot) to typed references for its radio button,
 * signal and name text, and two badge texts. Each call to inflate builds a fresh row with its own
 * views, so code that shows several rows creates one instance per row. bind fails on the first
 * required ID it cannot find.
 */
package com.fenvevia.hotspotkeeper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevia.hotspotkeeper.R;

public final class RowHotspotBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A plain RadioButton inside the row; this class does not group it with the buttons of other
   * rows.
   */
  @NonNull
  public final RadioButton rbPick;

  @NonNull
  public final TextView tvBadgeIphone;

  /**
   * Both badge views are required by bind, so a row layout that lacks either one fails to bind
   * even if the badge is never shown.
   */
  @NonNull
  public final TextView tvBadgeSaved;

  @NonNull
  public final TextView tvSignal;

  @NonNull
  public final TextView tvSsid;

  private RowHotspotBinding(@NonNull LinearLayout rootView, @NonNull RadioButton rbPick,
      @NonNull TextView tvBadgeIphone, @NonNull TextView tvBadgeSaved, @NonNull TextView tvSignal,
      @NonNull TextView tvSsid) {
    this.rootView = rootView;
    this.rbPick = rbPick;
    this.tvBadgeIphone = tvBadgeIphone;
    this.tvBadgeSaved = tvBadgeSaved;
    this.tvSignal = tvSignal;
    this.tvSsid = tvSsid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowHotspotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowHotspotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // For rows, passing the list container as parent with attach false gives the row layout params
    // suited to that container without adding it; true adds it at once.
    View root = inflater.inflate(R.layout.row_hotspot, parent, false);
    // attachToParent true with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowHotspotBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks run in the order rbPick, tvBadgeIphone, tvBadgeSaved, tvSignal, tvSsid; if tvSignal
    // were the first one absent, id would hold R.id.tvSignal when the block is left.
    missingId: {
      id = R.id.rbPick;
      RadioButton rbPick = ViewBindings.findChildViewById(rootView, id);
      if (rbPick == null) {
        break missingId;
      }

      id = R.id.tvBadgeIphone;
      TextView tvBadgeIphone = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeIphone == null) {
        break missingId;
      }

      id = R.id.tvBadgeSaved;
      TextView tvBadgeSaved = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeSaved == null) {
        break missingId;
      }

      id = R.id.tvSignal;
      TextView tvSignal = ViewBindings.findChildViewById(rootView, id);
      if (tvSignal == null) {
        break missingId;
      }

      id = R.id.tvSsid;
      TextView tvSsid = ViewBindings.findChildViewById(rootView, id);
      if (tvSsid == null) {
        break missingId;
      }

      // The row's root must be a LinearLayout, or this cast throws ClassCastException.
      return new RowHotspotBinding((LinearLayout) rootView, rbPick, tvBadgeIphone, tvBadgeSaved,
          tvSignal, tvSsid);
    }
    // Reached only when a lookup failed; the ID's resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
