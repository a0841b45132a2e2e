package brinenix.sutra.readsutra.ui.view

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

// Divider between list rows (orientation 1 = vertical), drawn with the theme's list divider
class ListDividerDecoration(context: Context, orientation: Int) : DividerItemDecoration(context, orientation)
