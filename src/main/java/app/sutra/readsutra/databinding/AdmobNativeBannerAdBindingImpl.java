/*
 * Concrete binding for admob_native_banner_ad. The constructor maps the root and five id'd views
 * into an array of size 6, casts each slot into the superclass fields and marks the binding dirty.
 * Since the layout has no variables or observed fields, the only state is dirtyFlags.
 * invalidateAll sets it, executeBindings clears it, and hasPendingBindings tests it, always while
 * holding the lock on this.
 */
package app.sutra.readsutra.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.imageview.ShapeableImageView;

import brinenix.sutra.readsutra.R;

public class AdmobNativeBannerAdBindingImpl extends AdmobNativeBannerAdBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slot numbers for the ids; slot 0 is reserved for the root, so these five plus the root give
    // the array size of 6.
    sViewsWithIds.put(R.id.icon, 1);
    sViewsWithIds.put(R.id.primary, 2);
    sViewsWithIds.put(R.id.ad_body, 3);
    sViewsWithIds.put(R.id.cta, 4);
    sViewsWithIds.put(R.id.ad_notification_view, 5);
  }

  /**
   * -1 is nonzero, so hasPendingBindings reports work pending from construction on.
   */
  private long dirtyFlags = -1;

  public AdmobNativeBannerAdBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private AdmobNativeBannerAdBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Order follows the superclass parameters. For example, adBody takes slot 3 from R.id.ad_body,
    // and nativeAdView is slot 0, the root.
    super(bindingComponent, root, 0
        , (TextView) bindings[3]
        , (TextView) bindings[5]
        , (AppCompatButton) bindings[4]
        , (ShapeableImageView) bindings[1]
        , (NativeAdView) bindings[0]
        , (TextView) bindings[2]
        );
    // Drops the root's own tag so that setRootTag can link this binding to the view.
    this.nativeAdView.setTag(null);
    setRootTag(root);
    // Requests the first rebind; executeBindings then simply resets the flag.
    invalidateAll();
  }

      @Override
      public boolean hasPendingBindings() {
          synchronized (this) {
              if (dirtyFlags != 0) {
                  return true;
              }
          }
          return false;
      }

      @Override
      public void invalidateAll() {
          synchronized (this) {
              // Only bit 0 is used, since no variable has a bit of its own.
              dirtyFlags = 0x1L;
          }
          requestRebind();
      }

      @Override
      protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
          // There are no observable fields, so no rebind is ever triggered from here.
          return false;
      }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variables exist; nothing is kept, and every id is answered with true.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Evaluates nothing. Resetting the flag is the whole effect, after which
        // hasPendingBindings returns false.
        this.dirtyFlags = 0;
    }
  }

}
