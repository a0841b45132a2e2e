/*
 * One bottom-tab item: a centred vertical stack of an icon and a title label, styled from XML
 * attributes. setSelector toggles the icon's selected state and switches the label between two
 * colour strings, which are parsed again on each call.
 */
package brinenix.sutra.readsutra.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import brinenix.sutra.readsutra.R

class BottomChildView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var icon: ImageView? = null

    private var textSize: Float = 0f
    private var iconHeight: Float = 0f
    private var iconPadding: Float = 0f
    private var iconRes: Int = 0
    private var title: String? = null

    private var normalColor: String? = null

    private var selectedColor: String? = null

    init {

        context.obtainStyledAttributes(attrs, R.styleable.BottomChildView, defStyleAttr, 0)
            .also {
                // getDimension returns pixels, so the defaults 12, 22 and 2 are raw pixel values,
                // not dp.
                textSize = it.getDimension(R.styleable.BottomChildView_textSize, 12f)

                iconHeight = it.getDimension(R.styleable.BottomChildView_iconHeight, 22f)

                iconPadding = it.getDimension(R.styleable.BottomChildView_iconPadding, 2f)

                iconRes = it.getResourceId(R.styleable.BottomChildView_iconRes, 0)

                title = it.getString(R.styleable.BottomChildView_title)

                // Both colour strings must be in a form Color.parseColor accepts, such as
                // "#FF0000"; otherwise parsing throws.
                normalColor = it.getString(R.styleable.BottomChildView_normalColor)

                selectedColor = it.getString(R.styleable.BottomChildView_selectedColor)

            }.recycle()

        gravity = Gravity.CENTER
        orientation = VERTICAL

        icon = ImageView(context).also {
            it.setImageResource(iconRes)
            // The same padding is applied on all four sides, inside the fixed icon height.
            it.setPadding(
                iconPadding.toInt(),
                iconPadding.toInt(),
                iconPadding.toInt(),
                iconPadding.toInt()
            )
        }

        // The icon keeps its natural width, and its height is fixed to iconHeight in px.
        addView(
            icon, LayoutParams(
                LayoutParams.WRAP_CONTENT, iconHeight.toInt()
            ))

        addView(TextView(context).also {

            it.text = title

            it?.setTextColor(Color.parseColor(normalColor))

            // COMPLEX_UNIT_PX is used because textSize is already in pixels; using sp would scale
            // it a second time.
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

        }, LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        ))

    }

    fun setSelector(selected: Boolean) {
        // Only acts when exactly the icon and the label are present; child 1 is cast to TextView.
        if (childCount == 2) {
            // The selected state lets a state-list icon drawable show its selected image.
            getChildAt(0).isSelected = selected
            (getChildAt(1) as TextView).setTextColor(
                if (selected) Color.parseColor(selectedColor) else Color.parseColor(
                    normalColor
                )
            )
        }
    }
}
