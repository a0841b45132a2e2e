/*
 * Maps this module's seven layouts to their binding classes in both directions. layoutIds turns an
 * R.layout id into a small local constant. getDataBinder switches on that constant, checks the
 * root view's tag against the exact tag string for that layout and builds the matching
 * BindingImpl. getLayoutId goes back from a tag string to an R.layout id through TagLayoutIds, and
 * IdNames turns variable ids into names. A layout id or tag not known here yields null or 0, and
 * collectDependencies supplies the mappers of the two dependency modules.
 */
package app.sutra.readsutra;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.sutra.readsutra.databinding.ActivityAdmobInterstitialBindingImpl;
import app.sutra.readsutra.databinding.AdmobNativeAd2BindingImpl;
import app.sutra.readsutra.databinding.AdmobNativeAd3BindingImpl;
import app.sutra.readsutra.databinding.AdmobNativeAdBindingImpl;
import app.sutra.readsutra.databinding.AdmobNativeBannerAdBindingImpl;
import app.sutra.readsutra.databinding.FragmentHomeBackDialogBindingImpl;
import app.sutra.readsutra.databinding.ItemBannerAdLoadingBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 当前工程中布局与绑定类之间的映射。
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /*布局文件的唯一标识*/
    private static final int LAYOUT_ACTIVITY_ADMOB_INTERSTITIAL = 1;
    /**
     * Each local constant must stay distinct and above zero, because 0 is what SparseIntArray.get
     * returns for a missing key and is used below to mean a layout of another module.
     */
    private static final int LAYOUT_ADMOB_NATIVE_AD = 2;
    private static final int LAYOUT_ADMOB_NATIVE_AD2 = 3;
    private static final int LAYOUT_ADMOB_NATIVE_AD3 = 4;
    private static final int LAYOUT_ADMOB_NATIVE_BANNER_AD = 5;
    private static final int LAYOUT_FRAGMENTHOMEBACKDIALOG = 6;
    private static final int LAYOUT_ITEMBANNERADLOADING = 7;

    /**
     * R.layout 中的布局id到布局文件唯一标识的映射
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(7);

    static {
        // Filled once when the class loads, with seven entries matching the capacity above; a new
        // layout needs an entry here, a case in getDataBinder and a tag in TagLayoutIds.
        layoutIds.put(R.layout.activity_admob_interstitial, LAYOUT_ACTIVITY_ADMOB_INTERSTITIAL);
        layoutIds.put(R.layout.admob_native_ad, LAYOUT_ADMOB_NATIVE_AD);
        layoutIds.put(R.layout.admob_native_ad2, LAYOUT_ADMOB_NATIVE_AD2);
        layoutIds.put(R.layout.admob_native_ad3, LAYOUT_ADMOB_NATIVE_AD3);
        layoutIds.put(R.layout.admob_native_banner_ad, LAYOUT_ADMOB_NATIVE_BANNER_AD);
        layoutIds.put(R.layout.fragment_home_back_dialog, LAYOUT_FRAGMENTHOMEBACKDIALOG);
        layoutIds.put(R.layout.item_banner_ad_loading, LAYOUT_ITEMBANNERADLOADING);
    }

    /**
     * 返回依赖模块的映射器列表
     *
     * @return 可用 {@link DataBinderMapper} 列表。
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Each call builds a fresh list with new mapper instances for the base-adapters module and
        // the com.chad.library module, so their layouts can be bound alongside this module's.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.chad.library.DataBinderMapperImpl());
        return result;
    }

    /**
     * 将变量id转换为变量名称
     *
     * @param localId 变量id
     * @return 变量名称，未知id时返回null
     */
    @Override
    public String convertBrIdToString(int localId) {
        // The first call here runs IdNames' static initializer; only id 0 (_all) is present, so
        // any other id, such as 5, gives null from SparseArray.get.
        return IdNames.idToName.get(localId);
    }

    /**
     * 为给定视图创建其布局对应的绑定类。
     *
     * @param component 数据绑定组件
     * @param view      布局的根视图，其标签用于校验布局
     * @param layoutId  创建该视图所用的布局id
     * @return 对应的 ViewDataBinding，布局不属于本工程时返回null
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A layout id that is not in layoutIds gives 0, for example one from a dependency module,
        // so it skips the tag check and the switch and falls through to the null return.
        int localizedLayoutId = layoutIds.get(layoutId); //获取布局文件的唯一标识
        if (localizedLayoutId > 0) { //大于0的为正常的布局标识
            // A layout of this module must carry its tag before any binding is built; without it a
            // RuntimeException is thrown instead of returning a binding on unmarked views.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }

            // Every value stored in layoutIds has a case. Each case accepts only its own exact tag
            // string, and any other tag on a known layout throws IllegalArgumentException, so a
            // view is never wrapped in the binding of a different layout.
            switch (localizedLayoutId) { //布局文件唯一标识的分支判断
                case LAYOUT_ACTIVITY_ADMOB_INTERSTITIAL:
                    if ("layout/activity_admob_interstitial_0".equals(tag)) {
                        return new ActivityAdmobInterstitialBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_admob_interstitial is invalid. Received: " + tag);
                case LAYOUT_ADMOB_NATIVE_AD:
                    if ("layout/admob_native_ad_0".equals(tag)) {
                        return new AdmobNativeAdBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for admob_native_ad is invalid. Received: " + tag);
                case LAYOUT_ADMOB_NATIVE_AD2:
                    if ("layout/admob_native_ad2_0".equals(tag)) {
                        return new AdmobNativeAd2BindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for admob_native_ad2 is invalid. Received: " + tag);
                case LAYOUT_ADMOB_NATIVE_AD3:
                    if ("layout/admob_native_ad3_0".equals(tag)) {
                        return new AdmobNativeAd3BindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for admob_native_ad3 is invalid. Received: " + tag);
                case LAYOUT_ADMOB_NATIVE_BANNER_AD:
                    if ("layout/admob_native_banner_ad_0".equals(tag)) {
                        return new AdmobNativeBannerAdBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for admob_native_banner_ad is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTHOMEBACKDIALOG:
                    if ("layout/fragment_home_back_dialog_0".equals(tag)) {
                        return new FragmentHomeBackDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home_back_dialog is invalid. Received: " + tag);
                case LAYOUT_ITEMBANNERADLOADING:
                    if ("layout/item_banner_ad_loading_0".equals(tag)) {
                        return new ItemBannerAdLoadingBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_banner_ad_loading is invalid. Received: " + tag);
            }
        }
        // Reached only for layout ids that are not in layoutIds.
        return null;
    }

    /**
     * 本工程没有多根视图的布局，因此总是返回null；
     * 布局属于本工程但首个视图没有标签时抛出异常。
     *
     * @param component 数据绑定组件
     * @param views     视图的数组
     * @param layoutId  布局的id
     * @return null
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns early, before views[0] is read.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only the first view's tag is checked, and no layout here has a multi-view binding,
            // so the result is null once the check passes.
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * 根据布局标签返回布局id，标签为null或未知时返回0
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // The first call loads TagLayoutIds. The Integer is unboxed only after the null check, so
        // an unknown tag returns 0 instead of throwing NullPointerException.
        Integer tmpVal = TagLayoutIds.tagToLayoutId.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * 变量id到变量名称的映射，首次使用时才加载
     */
    private static class IdNames {
        /**
         * The capacity of 1 fits the single entry, whose id 0 equals BR._all.
         */
        static final SparseArray<String> idToName = new SparseArray<>(1);

        static {
            idToName.put(0, "_all");
        }
    }

    /**
     * This holder class builds its map only on first use by getLayoutId. The keys are the same tag
     * strings that getDataBinder compares, and the values are the R.layout ids used as keys in
     * layoutIds.
     */
    private static class TagLayoutIds {
        /**
         * 布局标签到布局id的映射
         */
        static final HashMap<String, Integer> tagToLayoutId = new HashMap<>(7);

        static {
            tagToLayoutId.put("layout/activity_admob_interstitial_0", R.layout.activity_admob_interstitial);
            tagToLayoutId.put("layout/admob_native_ad_0", R.layout.admob_native_ad);
            tagToLayoutId.put("layout/admob_native_ad2_0", R.layout.admob_native_ad2);
            tagToLayoutId.put("layout/admob_native_ad3_0", R.layout.admob_native_ad3);
            tagToLayoutId.put("layout/admob_native_banner_ad_0", R.layout.admob_native_banner_ad);
            tagToLayoutId.put("layout/fragment_home_back_dialog_0", R.layout.fragment_home_back_dialog);
            tagToLayoutId.put("layout/item_banner_ad_loading_0", R.layout.item_banner_ad_loading);
        }
    }
}
