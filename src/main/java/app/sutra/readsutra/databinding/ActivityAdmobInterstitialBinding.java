/*
 * Entry points for the activity_admob_interstitial binding. The inflate variants go through
 * ViewDataBinding.inflateInternal with R.layout.activity_admob_interstitial, and bind wraps an
 * already-inflated view; both paths end in the mapper's tag check and
 * ActivityAdmobInterstitialBindingImpl. Variants without a component parameter pass
 * DataBindingUtil.getDefaultComponent() to the deprecated component-taking ones. No child views
 * are exposed as fields, so the binding holds only its root.
 */
package app.sutra.readsutra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.sutra.readsutra.R;

/**
 * R.layout.activity_admob_interstitial
 */
public abstract class ActivityAdmobInterstitialBinding extends ViewDataBinding {
    protected ActivityAdmobInterstitialBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ActivityAdmobInterstitialBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and does not attach, so the root's layout attributes that need a parent
        // are not applied; use inflateWithParent when a parent is known.
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAdmobInterstitialBinding inflateWithParent(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup root,
                                                              boolean attachToRoot) {
        return inflateWithParentAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityAdmobInterstitialBinding inflateWithParentAndComponent(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // The cast holds because the mapper builds ActivityAdmobInterstitialBindingImpl for this
        // layout id, and a wrong root tag throws inside the mapper before any cast.
        return (ActivityAdmobInterstitialBinding)ViewDataBinding.inflateInternal(
                inflater, R.layout.activity_admob_interstitial,
                root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityAdmobInterstitialBinding inflateWithComponent(@NonNull LayoutInflater inflater,
                                                                        @Nullable Object component) {
        return (ActivityAdmobInterstitialBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_admob_interstitial,
                null, false, component);
    }

    /**
     * The view must carry this layout's tag; a missing tag makes the mapper throw
     * RuntimeException, and a different tag makes it throw IllegalArgumentException.
     */
    public static ActivityAdmobInterstitialBinding bind(@NonNull View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAdmobInterstitialBinding bindWithComponent(@NonNull View view,
                                                                     @Nullable Object component) {
        return (ActivityAdmobInterstitialBinding)bind(component, view, R.layout.activity_admob_interstitial);
    }
}
