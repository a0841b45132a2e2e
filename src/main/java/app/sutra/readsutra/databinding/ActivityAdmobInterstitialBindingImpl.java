/*
 * Concrete binding for activity_admob_interstitial with no variables or expressions. The
 * constructor maps the root, clears its tag, registers the binding on the root and marks it dirty.
 * executeBindings then only clears the dirty flags. dirtyFlags is always read and written while
 * holding the instance lock.
 */
package app.sutra.readsutra.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityAdmobInterstitialBindingImpl extends ActivityAdmobInterstitialBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Starts at -1 (all bits set), so hasPendingBindings reports true from construction until the
     * first executeBindings.
     */
    private long dirtyFlags = -1;

    public ActivityAdmobInterstitialBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View viewRoot) {
        // The array has one slot: mapBindings puts the root view at index 0, and no ids or
        // includes are mapped.
        this(bindingComponent, viewRoot, mapBindings(bindingComponent, viewRoot, 1, sIncludes, sViewsWithIds));
    }

    private ActivityAdmobInterstitialBindingImpl(DataBindingComponent bindingComponent, View viewRoot, Object[] bindings) {
        super(bindingComponent, viewRoot, 0);
        this.rootLayout = (ConstraintLayout)bindings[0];
        // Clears the layout tag that the mapper checked, then setRootTag stores this binding on
        // the root view.
        this.rootLayout.setTag(null);
        setRootTag(viewRoot);
        // Sets dirtyFlags to 1 and requests a rebind, which ends in executeBindings resetting the
        // flags to 0.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
