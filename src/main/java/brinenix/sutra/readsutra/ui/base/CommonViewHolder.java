package brinenix.sutra.readsutra.ui.base;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView.ViewHolder 的子类，用于缓存列表项的子 View
 * 提供了类似 Builder 模式的链式调用方法，方便设置各种 View 属性
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    /**
     * 使用 SparseArray 缓存 View，避免重复调用 findViewById
     */
    private SparseArray<View> viewCache = new SparseArray<>();

    /**
     * 构造函数
     *
     * @param parent      父布局容器
     * @param layoutResId 当前列表项的布局资源 ID
     */
    public CommonViewHolder(ViewGroup parent, @LayoutRes int layoutResId) {
        // 使用 LayoutInflater 将 layoutResId 转换为 View 对象
        super(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    /**
     * 获取当前列表项的根布局 View
     */
    public View getItemView() {
        return itemView;
    }

    /**
     * 自动识别文本中的链接，并使其可点击
     *
     * @param viewId 要识别链接的 TextView 的 ID
     * @return 当前 CommonViewHolder
     */
    public CommonViewHolder linkify(@IdRes int viewId) {
        // 自动识别可能存在于TextView中的电话号码、邮箱、网页地址和地图地址
        Linkify.addLinks((TextView) getView(viewId), Linkify.ALL);
        // Links are found in the text the view holds at this moment, so call setText before this.
        return this;
    }

    /**
     * 设置 View 的透明度
     *
     * @param viewId 要设置透明度的 View 的 ID
     * @param value  透明度值，范围是 0 ~ 1（0 为完全透明，1 为完全不透明）
     * @return 当前 CommonViewHolder
     */
    @SuppressLint("NewApi")
    public CommonViewHolder setAlpha(@IdRes int viewId, float value) {
            getView(viewId).setAlpha(value);
        return this;
    }

    /**
     * 设置指定 View 的背景颜色
     *
     * @param viewId 要设置背景颜色的 View 的 ID
     * @param color  要设置的背景颜色值
     * @return 当前 CommonViewHolder
     */
    public CommonViewHolder setBackgroundColor(@IdRes int viewId, int color) {
        // 获取指定 ID 的 View，并设置其背景颜色
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    /**
     * 设置一个 View 的背景资源
     *
     * @param viewId   要设置背景的 View 的 ID
     * @param resource 背景资源的 ID（通常是 drawable 资源）
     * @return 当前 CommonViewHolder
     */
    public CommonViewHolder setBackgroundRes(@IdRes int viewId, int resource) {
        // 获取指定 ID 的 View，并设置其背景资源
        getView(viewId).setBackgroundResource(resource);
        return this;
    }

    /**
     * 设置 CheckBox 或 RadioButton 的选中状态
     *
     * @param viewId  目标 Checkable 控件的 ID（如 CheckBox、RadioButton 等）
     * @param checked 是否选中（true 表示选中，false 表示取消选中）
     * @return 当前 CommonViewHolder
     */
    public CommonViewHolder setChecked(@IdRes int viewId, boolean checked) {
        // 获取指定 ID 的 View，并将其转型为 Checkable 接口并设置选中状态
        ((Checkable) getView(viewId)).setChecked(checked);
        // A view that does not implement Checkable fails above with ClassCastException.
        return this;
    }

    /**
     * 设置 ImageView 显示的 Bitmap 图像
     *
     * @param viewId 要设置图像的 ImageView 的 ID
     * @param bitmap 要显示的 Bitmap 对象
     * @return 当前 CommonViewHolder
     */
    public CommonViewHolder setImageBitmap(@IdRes int viewId, Bitmap bitmap) {
        // 获取指定 ID 的 View，并将其转型为 ImageView，然后设置图像
        ((ImageView) getView(viewId)).setImageBitmap(bitmap);
        return this;
    }

    /**
     * 获取指定 ID 的 View 控件
     *
     * @param viewId 要获取的 View 的 ID
     * @return 返回对应的 View 控件（已缓存）
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        // 先尝试从缓存中获取 View
        View view = viewCache.get(viewId);
        // A missing id is searched again on every call, because a stored null reads the same as no
        // entry. The call then returns null, and the setters throw NullPointerException.
        if (view == null) {
            // 如果缓存中没有，则从布局中查找并缓存
            view = itemView.findViewById(viewId);
            // The cache belongs to this holder and stays valid because its itemView never changes.
            viewCache.put(viewId, view);
        }
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) view;
    }

    /**
     * 设置 ImageView 显示的图片 Drawable
     *
     * @param viewId  要设置图像的 ImageView 的 ID
     * @param drawable 要显示的 Drawable 图像资源
     * @return 当前 CommonViewHolder
     */
    public CommonViewHolder setImageDrawable(@IdRes int viewId, Drawable drawable) {
        // 获取指定 ID 的 View，并将其转型为 ImageView，然后设置图像资源
        ((ImageView) getView(viewId)).setImageDrawable(drawable);
        return this;
    }

    /**
     * 设置 ImageView 显示的图片资源
     *
     * @param viewId     要设置图片的 ImageView 的 ID
     * @param imageResId 图片资源的 ID（可以是 drawable 资源）
     * @return 当前 CommonViewHolder
     */
    public CommonViewHolder setImageRes(@IdRes int viewId, int imageResId) {
        // 获取指定 ID 的 View，并将其转型为 ImageView，然后设置图片资源
        ((ImageView) getView(viewId)).setImageResource(imageResId);
        return this;
    }

    /**
     * 设置 ProgressBar 的最大值
     *
     * @param viewId  要设置最大值的 ProgressBar 的 ID
     * @param maxProgress  进度条的最大值
     * @return 当前 CommonViewHolder
     */
    public CommonViewHolder setMax(@IdRes int viewId, int maxProgress) {
        // 获取指定 ID 的 View，并将其转型为 ProgressBar，然后设置最大值
        ((ProgressBar) getView(viewId)).setMax(maxProgress);
        // Lowering the max also lowers a larger current progress down to it.
        return this;
    }
    /**
     * 绑定 View 的点击事件监听器
     *
     * @param viewId     要设置点击事件的 View 的 ID
     * @param clickLis   点击事件监听器对象
     * @return 当前 CommonViewHolder
     */
    public CommonViewHolder setOnClick(@IdRes int viewId, View.OnClickListener clickLis) {
        // 获取指定 ID 的 View，并为其设置点击事件监听器
        getView(viewId).setOnClickListener(clickLis);
        return this;
    }

    /**
     * 设置 View 的长按事件监听器
     *
     * @param viewId   要设置长按事件的 View 的 ID
     * @param longClickLis   长按事件监听器对象
     * @return 当前 CommonViewHolder
     */
    public CommonViewHolder setOnLongClick(@IdRes int viewId, View.OnLongClickListener longClickLis) {
        // 获取指定 ID 的 View，并为其设置长按事件监听器
        getView(viewId).setOnLongClickListener(longClickLis);
        return this;
    }

    /**
     * 设置 View 的触摸事件监听器
     *
     * @param viewId   要设置触摸事件的 View 的 ID
     * @param touchLis   触摸事件监听器对象
     * @return 当前 CommonViewHolder
     */
    public CommonViewHolder setOnTouch(@IdRes int viewId, View.OnTouchListener touchLis) {
        // 获取指定 ID 的 View，并为其设置触摸事件监听器
        getView(viewId).setOnTouchListener(touchLis);
        return this;
    }

    /**
     * 设置 ProgressBar 的当前进度
     *
     * @param viewId   要设置进度的 ProgressBar 的 ID
     * @param progress 要设置的进度值（范围通常为 0 到进度条的最大值）
     * @return 当前 CommonViewHolder
     */
    public CommonViewHolder setProgress(@IdRes int viewId, int progress) {
        // 获取指定 ID 的 View，并将其转型为 ProgressBar，然后设置当前进度
        ((ProgressBar) getView(viewId)).setProgress(progress);
        return this;
    }

    /**
     * 设置 ProgressBar 的最大值和当前进度
     *
     * @param viewId     要设置进度的 ProgressBar 的 ID
     * @param progress   要设置的进度值
     * @param max        进度条的最大值
     * @return 当前 CommonViewHolder
     */
    public CommonViewHolder setProgressAndMax(@IdRes int viewId, int progress, int max) {
        // 获取指定 ID 的 View，并将其转型为 ProgressBar
        ProgressBar view = (ProgressBar) getView(viewId);
        // The max is set first so progress is not clamped to the old max. With a max of 100,
        // setting 150 before raising the max to 200 would leave 100.
        view.setMax(max);           // 设置最大进度
        view.setProgress(progress); // 设置当前进度
        return this;
    }

    /**
     * 设置 RatingBar 的当前评分值
     *
     * @param viewId 要设置评分的 RatingBar 的 ID
     * @param rating 要设置的评分值（通常范围为 0 到 RatingBar 的最大值）
     * @return 当前 CommonViewHolder
     */
    public CommonViewHolder setRating(@IdRes int viewId, float rating) {
        // 获取指定 ID 的 View，并将其转型为 RatingBar，然后设置评分值
        ((RatingBar) getView(viewId)).setRating(rating);
        return this;
    }

    /**
     * 设置 RatingBar 的评分最大值和当前评分值
     *
     * @param viewId      要设置评分的 RatingBar 的 ID
     * @param rating      要设置的评分值
     * @param maxRating   RatingBar 的最大评分值
     * @return 当前 CommonViewHolder
     */
    public CommonViewHolder setRatingAndMax(@IdRes int viewId, float rating, int maxRating) {
        // 获取指定 ID 的 View，并将其转型为 RatingBar
        RatingBar view = (RatingBar) getView(viewId);
        // Same order as setProgressAndMax: the max is raised before the rating, so the rating is
        // not cut to the old max.
        view.setMax(maxRating);     // 设置最大评分值
        view.setRating(rating);     // 设置当前评分值
        return this;
    }

    /**
     * 通过 key 设置指定 View 的标签（Tag）
     *
     * @param viewId 要设置标签的 View 的 ID
     * @param key    标签的 Key（资源 ID）
     * @param tag    要设置的标签对象
     * @return 当前 CommonViewHolder
     */
    public CommonViewHolder setTagWithKey(@IdRes int viewId, int key, Object tag) {
        // 获取指定 ID 的 View，并设置其标签（Tag）
        getView(viewId).setTag(key,tag);
        // The key must be an application resource id, because View.setTag rejects other keys with
        // IllegalArgumentException.
        return this;
    }

    /**
     * 设置指定 View 的标签（Tag）
     *
     * @param viewId 要设置标签的 View 的 ID
     * @param tag    要设置的标签对象（可以为任意类型）
     * @return 当前 CommonViewHolder
     */
    public CommonViewHolder setTag(@IdRes int viewId, Object tag) {
        // 获取指定 ID 的 View，并设置其标签（Tag）
        getView(viewId).setTag(tag);
        return this;
    }

    /**
     * 设置 TextView 显示的文本内容
     *
     * @param viewId     要设置文本的 TextView 的 ID
     * @param stringResId 要显示的字符串资源 ID（来自 strings.xml）
     * @return 当前 CommonViewHolder
     */
    public CommonViewHolder setTextRes(@IdRes int viewId, int stringResId) {
        // 获取指定 ID 的 View，并将其转型为 TextView，然后设置文本内容
        ((TextView) getView(viewId)).setText(stringResId);
        // The int overload above reads stringResId as a resource id. To show a number, pass it as
        // text to setText.
        return this;
    }

    /**
     * 设置 TextView 显示的文本内容
     *
     * @param viewId 要设置文本的 TextView 的 ID
     * @param text   要显示的字符串内容，可以是 String
     * @return 当前 CommonViewHolder
     */
    public CommonViewHolder setText(@IdRes int viewId, CharSequence text) {
        // 获取指定 ID 的 View，并将其转型为 TextView，然后设置显示的文本
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    /**
     * 设置 TextView 显示的文本颜色
     *
     * @param viewId  要设置颜色的 TextView 的 ID
     * @param textColor   要设置的文字颜色（可以是颜色值，如 0xFF0000）
     * @return 当前 CommonViewHolder
     */
    public CommonViewHolder setTextColor(@IdRes int viewId, int textColor) {
        // 获取指定 ID 的 View，并将其转型为 TextView，然后设置文字颜色
        ((TextView) getView(viewId)).setTextColor(textColor);
        // Colors are ARGB ints, so include the alpha byte, as in 0xFFFF0000 for opaque red.
        return this;
    }

    /**
     * 批量设置多个 TextView 的字体样式并开启亚像素文本渲染
     *
     * @param tf     要设置的字体（Typeface）
     * @param ids    包含需要设置字体的 TextView 的 ID 列表
     * @return 当前 CommonViewHolder
     */
    public CommonViewHolder setTypefaceForIds(Typeface tf, @IdRes int... ids) {
        // 遍历传入的 TextView ID 数组
        for (int id : ids) {
            // 获取指定 ID 的 View，并将其转型为 TextView，然后设置字体
            TextView textView = (TextView) getView(id);
            // The flag below is ORed in, so flags already on the paint are kept. An empty ids list
            // changes nothing.
            textView.setTypeface(tf); // 设置字体
            // 开启亚像素文本标志（Paint.SUBPIXEL_TEXT_FLAG）
            textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    /**
     * 设置 View 的可见性
     *
     * @param viewId 要设置可见性的 View 的 ID
     * @param value  可见性值：View.VISIBLE、View.INVISIBLE 或 View.GONE
     * @return 当前 CommonViewHolder
     */
    public CommonViewHolder setVisibility(@IdRes int viewId, int value) {
        // 获取指定 ID 的 View 并设置其可见性
        getView(viewId).setVisibility(value);
        return this;
    }

    /**
     * 设置 View 是否可见
     *
     * @param viewId  要设置可见性的 View 的 ID
     * @param visible true 表示显示，false 表示隐藏（GONE）
     * @return 当前 CommonViewHolder
     */
    public CommonViewHolder setVisible(@IdRes int viewId, boolean visible) {
        // 获取指定 ID 的 View，并设置其可见性为 VISIBLE 或 GONE
    getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 直接使用已创建的列表项 View 构造
     *
     * @param view 列表项的根布局 View
     */
    public CommonViewHolder(View view) {
        // The cache starts empty, and views are found on their first getView call.
        super(view);
    }
}
