/*
 * Concrete binding for admob_native_ad2. mapBindings walks the inflated tree once, placing the
 * root at index 0 and each id in sViewsWithIds at its slot. The constructor then hands those slots
 * to the AdmobNativeAd2Binding fields. With no variables, invalidateAll and executeBindings only
 * set and clear dirtyFlags under the instance lock.
 */
package app.sutra.readsutra.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.imageview.ShapeableImageView;

import app.sutra.readsutra.R;

public class AdmobNativeAd2BindingImpl extends AdmobNativeAd2Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 6 are keyed by R.id, and with the root at 0 they give the array size of 7
        // passed to mapBindings. A change here needs the same change in the casts below; cta is
        // slot 5 here but slot 4 in AdmobNativeAd3BindingImpl.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.primary, 2);
        sViewsWithIds.put(R.id.ad_body, 3);
        sViewsWithIds.put(R.id.media_view, 4);
        sViewsWithIds.put(R.id.cta, 5);
        sViewsWithIds.put(R.id.ad_notification_view, 6);
    }
    /**
     * The value -1 marks every bit dirty, so a rebind is pending from construction.
     */
    private long dirtyFlags = -1;

    public AdmobNativeAd2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View viewRoot) {
        this(bindingComponent, viewRoot, mapBindings(bindingComponent, viewRoot, 7, sIncludes, sViewsWithIds));
    }

    private AdmobNativeAd2BindingImpl(DataBindingComponent bindingComponent, View viewRoot, Object[] bindings) {
        // A local field count of 0 means there are no observed variables, which is why
        // onFieldChange returns false.
        super(bindingComponent, viewRoot, 0
            , (TextView) bindings[3]
            , (TextView) bindings[6]
            , (AppCompatButton) bindings[5]
            , (ShapeableImageView) bindings[1]
            , (MediaView) bindings[4]
            , (NativeAdView) bindings[0]
            , (TextView) bindings[2]
        );
        // Clears the root's layout tag after mapping, and setRootTag then records this binding on
        // the root view.
        this.nativeAdView.setTag(null);
        setRootTag(viewRoot);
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
        // Nothing is stored, and true is returned for every variable id.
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
