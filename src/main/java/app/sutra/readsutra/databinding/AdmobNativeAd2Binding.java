/*
 * Binding type for the admob_native_ad2 layout. It holds the root NativeAdView and six child views
 * as public final fields, set once by the constructor from the views that
 * AdmobNativeAd2BindingImpl extracts. The static inflate and bind methods go through
 * ViewDataBinding with R.layout.admob_native_ad2 and, unless given one, the default component.
 * Callers receive the subclass with every field already filled.
 */
package app.sutra.readsutra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.imageview.ShapeableImageView;

import app.sutra.readsutra.R;

/**
 * R.layout.admob_native_ad2
 */
public abstract class AdmobNativeAd2Binding extends ViewDataBinding {
    @NonNull
    public final TextView adBody;
    @NonNull
    public final TextView adNotificationView;
    @NonNull
    public final AppCompatButton cta;
    @NonNull
    public final ShapeableImageView icon;
    @NonNull
    public final MediaView mediaView;
    /**
     * This is the layout's root view (slot 0 in the mapped array), not a child found by id.
     */
    @NonNull
    public final NativeAdView nativeAdView;
    @NonNull
    public final TextView primary;
    /**
     * The arguments come in name order, not slot order, so AdmobNativeAd2BindingImpl must pass
     * each view in the matching position, for example bindings[3] for adBody and bindings[0] for
     * nativeAdView.
     */
    protected AdmobNativeAd2Binding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView adBody, TextView adNotificationView, AppCompatButton cta,
            ShapeableImageView icon, MediaView mediaView, NativeAdView nativeAdView,
            TextView primary) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adBody = adBody;
        this.adNotificationView = adNotificationView;
        this.cta = cta;
        this.icon = icon;
        this.mediaView = mediaView;
        this.nativeAdView = nativeAdView;
        this.primary = primary;
    }

    @NonNull
    public static AdmobNativeAd2Binding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching; inflateWithParent supplies a parent for
        // layout params and can attach the view.
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdmobNativeAd2Binding inflateWithParent(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup root,
                                                          boolean attachToRoot) {
        return inflateWithParentAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AdmobNativeAd2Binding inflateWithParentAndComponent(@NonNull LayoutInflater inflater,
                                                                      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal obtains the binding through the mapper after the root tag check, so the
        // cast to AdmobNativeAd2Binding holds for this layout id.
        return (AdmobNativeAd2Binding)ViewDataBinding.inflateInternal(
                inflater, R.layout.admob_native_ad2,
                root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static AdmobNativeAd2Binding inflateWithComponent(@NonNull LayoutInflater inflater,
                                                             @Nullable Object component) {
        return (AdmobNativeAd2Binding)ViewDataBinding.inflateInternal(inflater, R.layout.admob_native_ad2,
                null, false, component);
    }

    /**
     * The view's tag must match admob_native_ad2; otherwise the mapper throws rather than
     * returning a binding.
     */
    public static AdmobNativeAd2Binding bind(@NonNull View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AdmobNativeAd2Binding bindWithComponent(@NonNull View view,
                                                           @Nullable Object component) {
        return (AdmobNativeAd2Binding)bind(component, view, R.layout.admob_native_ad2);
    }
}
