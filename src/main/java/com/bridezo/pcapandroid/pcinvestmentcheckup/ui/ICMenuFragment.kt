/*
 * Abstract base for fragments that list menu items in a vertical RecyclerView backed by
 * ICMenuAdapter, on an inverse-surface background. onCreateView lets the base class build the
 * screen, colors rootContainer and returns it; setupUI creates the list with a double-unit margin
 * on top, left and right and adds it to contentView. Subclasses fill the list through
 * recyclerViewAdapter.setMenu. addActionViews makes the footer and every ICActionView background
 * transparent and gives each action summary a double-unit margin on both sides.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNorSection

import app.helpers.Dimens
import app.helpers.ThemeColors
import app.helpers.getViewDoubleUnit

abstract class ICMenuFragment: ICBaseFragment() {
    lateinit var recyclerView: RecyclerView
        private set
    /**
     * Created with the fragment, so setMenu can run before setupUI creates recyclerView.
     */
    val recyclerViewAdapter = ICMenuAdapter()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base result is not used; rootContainer is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)
        rootContainer.setBackgroundColor(ThemeColors.getInverseSurface())
        return rootContainer
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun setupUI() {
        recyclerView = RecyclerView(requireContext()).also {
            // LinearLayoutManager defaults to vertical, giving a single column of cards.
            it.layoutManager = LinearLayoutManager(it.context)
            (LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )).also { params -> params.topMargin = it.getViewDoubleUnit(); params.leftMargin = it.getViewDoubleUnit();params.rightMargin = it.getViewDoubleUnit(); it.layoutParams = params }
            it.adapter = recyclerViewAdapter
        }
        contentView.addView(recyclerView)
    }

    @SuppressLint("NewApi")
    override fun addActionViews(actionInfos: List<ZenvoNorSection.ZenvoNorAction>?) {
        // Actions are added by the base first, so the loop below sees the finished action views.
        super.addActionViews(actionInfos)
        footerContainer.setBackgroundColor(Color.TRANSPARENT)
        // Only ICActionView children are restyled; any other child keeps its background.
        actionsContainer.children.filter { it is ICActionView}.forEach {
            (it as? ICActionView)?.also {
                it.setBackgroundColor(Color.TRANSPARENT)
                (it.actionSummary.layoutParams as? LinearLayout.LayoutParams)?.also { params ->
                    params.leftMargin = Dimens.getDoubleUnit(it.context)
                    params.rightMargin = Dimens.getDoubleUnit(it.context)
                }
            }
        }
    }
}
