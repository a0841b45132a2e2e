/*
 * Gives typed access to the three views of the fragment_home_back_dialog layout: a native ad
 * container, a shaped text view and a shaped frame layout. The static factories inflate that
 * layout or attach to an existing instance of it. The overloads without a component argument pass
 * DataBindingUtil's default component down to the overloads that call
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.fragment_home_back_dialog,
 * and the result is cast to this type. The root FrameLayout is not exposed as a field; getRoot()
 * returns it.
 */
package app.sutra.readsutra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.view.ShapeTextView;

import brinenix.sutra.readsutra.R;
import brinenix.sutra.readsutra.ui.view.AdmobNativeFrameLayout;

public abstract class FragmentHomeBackDialogBinding extends ViewDataBinding {
  @NonNull
  public final AdmobNativeFrameLayout nativeAdContainer;

  @NonNull
  public final ShapeTextView shapeText;

  @NonNull
  public final ShapeFrameLayout finishLayout;

  /**
   * Keeps the views that the subclass found, in the order nativeAdContainer, shapeText and
   * finishLayout.
   */
  protected FragmentHomeBackDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdmobNativeFrameLayout nativeAdContainer, ShapeTextView shapeText,
      ShapeFrameLayout finishLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nativeAdContainer = nativeAdContainer;
    this.shapeText = shapeText;
    this.finishLayout = finishLayout;
  }

  @NonNull
  public static FragmentHomeBackDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must place getRoot() into its container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentHomeBackDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated root to root; otherwise root only supplies the layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHomeBackDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object obj) {
    // The cast depends on R.layout.fragment_home_back_dialog producing this binding type.
    return (FragmentHomeBackDialogBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_home_back_dialog, root, attachToRoot, obj);
  }

  @Deprecated
  @NonNull
  public static FragmentHomeBackDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object obj) {
    return (FragmentHomeBackDialogBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_home_back_dialog, null, false, obj);
  }

  public static FragmentHomeBackDialogBinding bind(@NonNull View view) {
    // Binds to a view that was inflated from fragment_home_back_dialog, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeBackDialogBinding bind(@NonNull View view, @Nullable Object obj) {
    return (FragmentHomeBackDialogBinding) ViewDataBinding.bind(obj, view, R.layout.fragment_home_back_dialog);
  }
}
