/*
 * Binds a category header row, showing its title, count and value, and turns its arrow icon when
 * the group opens or closes. SummaryAdapter calls expand or collapse on each bind according to the
 * stored expanded flag, and each builds a fresh RotateAnimation assigned to the arrow. The two
 * rotations mirror each other, so the arrow ends upside down when expanded and upright when
 * collapsed.
 */
package com.ralrovio.android.transactions.weeklyreport.summary.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.ralrovio.android.R
import com.ralrovio.android.view.expandableadapter.viewholders.GroupViewHolder

/**
 * Collapse turns from 180 to 360 degrees, back to the upright pose since 360 looks the same as 0;
 * expand goes the other way and rests at 180.
 */
private const val ANIMATED_ROTATION_START_COLLAPSED = 180f
private const val ANIMATED_ROTATION_END_COLLAPSED = 360f
private const val ANIMATED_ROTATION_START_EXPANDED = 360f
private const val ANIMATED_ROTATION_END_EXPANDED = 180f
/**
 * RELATIVE_TO_SELF with 0.5 pivots puts the rotation centre in the middle of the arrow image
 * rather than at its corner.
 */
private const val ANIMATED_ROTATION_TYPE = Animation.RELATIVE_TO_SELF
private const val ANIMATED_ROTATION_PIVOT_X = 0.5f
private const val ANIMATED_ROTATION_PIVOT_Y = 0.5f
private const val DURATION_ROTATION_ANIMATION = 300L

internal class WTRSummaryCategoryVH(
        inflater: LayoutInflater,
        parent: ViewGroup
)
    : GroupViewHolder(inflater.inflate(R.layout.layout_wtr_summary_category, parent, false)) {

    private val categoryTv: TextView = itemView.findViewById(R.id.category_tv)
    private val categoryCountTv: TextView = itemView.findViewById(R.id.category_count_tv)
    private val categoryValueTv: TextView = itemView.findViewById(R.id.category_value_tv)
    private val expandArrowIv: ImageView = itemView.findViewById(R.id.expand_arrow_iv)

    private fun startCollapseAnimation() {
        val rotateAnimation = RotateAnimation(
                ANIMATED_ROTATION_START_COLLAPSED,
                ANIMATED_ROTATION_END_COLLAPSED,
                ANIMATED_ROTATION_TYPE,
                ANIMATED_ROTATION_PIVOT_X,
                ANIMATED_ROTATION_TYPE,
                ANIMATED_ROTATION_PIVOT_Y
        )

        rotateAnimation.duration = DURATION_ROTATION_ANIMATION
        // fillAfter keeps the final angle after the 300 ms run; without it the arrow would return
        // to its unrotated look.
        rotateAnimation.fillAfter = true
        expandArrowIv.animation = rotateAnimation
    }

    private fun startExpandAnimation() {
        val rotateAnimation = RotateAnimation(
                ANIMATED_ROTATION_START_EXPANDED,
                ANIMATED_ROTATION_END_EXPANDED,
                ANIMATED_ROTATION_TYPE,
                ANIMATED_ROTATION_PIVOT_X,
                ANIMATED_ROTATION_TYPE,
                ANIMATED_ROTATION_PIVOT_Y
        )

        rotateAnimation.duration = DURATION_ROTATION_ANIMATION
        rotateAnimation.fillAfter = true
        expandArrowIv.animation = rotateAnimation
    }

    override fun collapse() {
        startCollapseAnimation()
    }

    override fun expand() {
        startExpandAnimation()
    }

    fun setupCategory(category: String?, count: String?, value: String?) {
        categoryTv.text = category
        categoryCountTv.text = count
        categoryValueTv.text = value
    }

}
