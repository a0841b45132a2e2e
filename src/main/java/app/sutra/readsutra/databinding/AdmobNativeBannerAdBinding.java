/*
 * Exposes the six views of the admob_native_banner_ad layout as final fields and offers factories
 * that inflate that layout or attach to an existing instance of it. The short inflate overloads
 * supply DataBindingUtil's default component and forward to the overloads that call
 * ViewDataBinding.inflateInternal. The bind overloads forward in the same way to
 * ViewDataBinding.bind, and both paths cast the result to this type. The layout is the same as the
 * full native ad binding except that it has no media view.
 */
package app.sutra.readsutra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.imageview.ShapeableImageView;

import brinenix.sutra.readsutra.R;

public abstract class AdmobNativeBannerAdBinding extends ViewDataBinding {
  @NonNull
  public final TextView adBody;

  @NonNull
  public final TextView adNotificationView;

  @NonNull
  public final AppCompatButton cta;

  @NonNull
  public final ShapeableImageView icon;

  @NonNull
  public final NativeAdView nativeAdView;

  @NonNull
  public final TextView primary;

  /**
   * Stores the views that the subclass has already resolved; nothing is validated here.
   */
  protected AdmobNativeBannerAdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView adBody, TextView adNotificationView, AppCompatButton cta,
      ShapeableImageView icon, NativeAdView nativeAdView, TextView primary) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adBody = adBody;
    this.adNotificationView = adNotificationView;
    this.cta = cta;
    this.icon = icon;
    this.nativeAdView = nativeAdView;
    this.primary = primary;
  }

  @NonNull
  public static AdmobNativeBannerAdBinding inflate(@NonNull LayoutInflater inflater) {
    // Ends in inflateInternal with a null parent and attachToRoot false, so the returned root is
    // not yet attached to any container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AdmobNativeBannerAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If attachToRoot is true, the new root is added to root before returning; if root is null,
    // there is no parent to attach to.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AdmobNativeBannerAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object obj) {
    // Every inflate path ends here or in the two-argument overload below, both fixed to
    // R.layout.admob_native_banner_ad.
    return (AdmobNativeBannerAdBinding) ViewDataBinding.inflateInternal(inflater, R.layout.admob_native_banner_ad, root, attachToRoot, obj);
  }

  @Deprecated
  @NonNull
  public static AdmobNativeBannerAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object obj) {
    return (AdmobNativeBannerAdBinding) ViewDataBinding.inflateInternal(inflater, R.layout.admob_native_banner_ad, null, false, obj);
  }

  public static AdmobNativeBannerAdBinding bind(@NonNull View view) {
    // For a view already inflated from admob_native_banner_ad; the default component is filled in
    // as for inflate.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AdmobNativeBannerAdBinding bind(@NonNull View view, @Nullable Object obj) {
    return (AdmobNativeBannerAdBinding) ViewDataBinding.bind(obj, view, R.layout.admob_native_banner_ad);
  }
}
