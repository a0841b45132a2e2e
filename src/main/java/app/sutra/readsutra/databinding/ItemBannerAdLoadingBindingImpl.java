/*
 * Concrete binding for item_banner_ad_loading. It maps the root FrameLayout and two id'd views
 * into an array of size 3, passes the two views to the superclass and keeps the root privately.
 * The layout has no variables or observed fields, so dirtyFlags is the only state. invalidateAll
 * raises it, executeBindings clears it, and hasPendingBindings tests it, all while locking on
 * this.
 */
package app.sutra.readsutra.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import brinenix.sutra.readsutra.R;

public class ItemBannerAdLoadingBindingImpl extends ItemBannerAdLoadingBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slot 0 is the root, so these two slots give the array size of 3 passed to mapBindings.
    sViewsWithIds.put(R.id.tv_ad_content, 1);
    sViewsWithIds.put(R.id.iv_ad_placeholder, 2);
  }

  /**
   * Kept so that the constructor can reset the root's tag; the superclass has no field for it.
   */
  @NonNull
  private final FrameLayout rootLayout;

  /**
   * -1 is nonzero, so a pending binding is reported from construction on.
   */
  private long dirtyFlags = -1;

  public ItemBannerAdLoadingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ItemBannerAdLoadingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The slots cross over: slot 2, R.id.iv_ad_placeholder, becomes icon, and slot 1,
    // R.id.tv_ad_content, becomes adText.
    super(bindingComponent, root, 0
        , (ImageView) bindings[2]
        , (TextView) bindings[1]
        );
    this.rootLayout = (FrameLayout) bindings[0];
    // Clears the root's own tag, after which setRootTag links this binding to the view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Schedules the first pass, which only resets the flag.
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
              // Only bit 0 exists, because no variables are declared.
              dirtyFlags = 0x1L;
          }
          requestRebind();
      }

      @Override
      protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
          // With no observed fields, this never causes a rebind.
          return false;
      }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // There are no variables, so nothing is stored, and true is returned for every id.
    return variableSet;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Evaluates nothing. Clearing the flag is what lets hasPendingBindings return false once
        // the first pass has run.
        this.dirtyFlags = 0;
    }
  }

}
