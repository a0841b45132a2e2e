/*
 * Exposes the placeholder image and text of the item_banner_ad_loading layout and offers factories
 * to inflate that layout or attach to an existing instance of it. Overloads without a component
 * argument supply DataBindingUtil's default component, and the remaining overloads call
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.item_banner_ad_loading,
 * then cast the result to this type.
 */
package app.sutra.readsutra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import brinenix.sutra.readsutra.R;

public abstract class ItemBannerAdLoadingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView adText;

  /**
   * Stores the two views in the order icon, adText, as the subclass passes them.
   */
  protected ItemBannerAdLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView adText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.adText = adText;
  }

  @NonNull
  public static ItemBannerAdLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller adds getRoot() itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemBannerAdLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the root is added to root; with false the root stays detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemBannerAdLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object obj) {
    // Fixed to R.layout.item_banner_ad_loading, which lets the cast to this type succeed.
    return (ItemBannerAdLoadingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_banner_ad_loading, root, attachToRoot, obj);
  }

  @Deprecated
  @NonNull
  public static ItemBannerAdLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object obj) {
    return (ItemBannerAdLoadingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_banner_ad_loading, null, false, obj);
  }

  public static ItemBannerAdLoadingBinding bind(@NonNull View view) {
    // Expects a view inflated from item_banner_ad_loading, and uses the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBannerAdLoadingBinding bind(@NonNull View view, @Nullable Object obj) {
    return (ItemBannerAdLoadingBinding) ViewDataBinding.bind(obj, view, R.layout.item_banner_ad_loading);
  }
}
