/*
 * Concrete binding for fragment_home_back_dialog that resolves the root FrameLayout and three id'd
 * views in one pass. The root FrameLayout is kept privately in rootLayout. With no variables or
 * observed fields, the binding's only state is dirtyFlags. It is set by invalidateAll, cleared by
 * executeBindings and read by hasPendingBindings, each under the lock on this.
 */
package app.sutra.readsutra.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.view.ShapeTextView;

import brinenix.sutra.readsutra.R;
import brinenix.sutra.readsutra.ui.view.AdmobNativeFrameLayout;

public class FragmentHomeBackDialogBindingImpl extends FragmentHomeBackDialogBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Maps each id to its array slot; slot 0 is the root, so the array has 4 entries.
    sViewsWithIds.put(R.id.fl_native_ad_container, 1);
    sViewsWithIds.put(R.id.tv_finish, 2);
    sViewsWithIds.put(R.id.shape_text, 3);
  }

  /**
   * The root is not exposed by the superclass, so it is kept here for the tag reset in the
   * constructor.
   */
  @NonNull
  private final FrameLayout rootLayout;

  /**
   * Starts at -1 so that the binding counts as pending before the first pass.
   */
  private long dirtyFlags = -1;

  public FragmentHomeBackDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private FragmentHomeBackDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Casts follow the slot numbers. finishLayout takes slot 2 from R.id.tv_finish, and shapeText
    // takes slot 3 from R.id.shape_text.
    super(bindingComponent, root, 0
        , (AdmobNativeFrameLayout) bindings[1]
        , (ShapeTextView) bindings[3]
        , (ShapeFrameLayout) bindings[2]
        );
    this.rootLayout = (FrameLayout) bindings[0];
    // Clears the root's tag before setRootTag links this binding to it.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules the first pass.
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
              // Uses bit 0 only, since the layout declares no variables.
              dirtyFlags = 0x1L;
          }
          requestRebind();
      }

      @Override
      protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
          // Nothing is observed, so this never asks for a rebind.
          return false;
      }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Nothing is stored, because the layout has no variables; every id returns true.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // There are no bindings to apply. Clearing the flag ends the pending state that
        // invalidateAll started.
        this.dirtyFlags = 0;
    }
  }

}
