/*
 * Supplies one MilestoneCardView page per RoadmapContent to the fragment's ViewPager2. setData
 * swaps in the whole list and signals a full change, so every visible page rebinds. Every card
 * receives the same LoaderDelegate to drive the fragment's loader.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.ui

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bridezo.pcapandroid.core.ui.widget.LoaderDelegate
import com.bridezo.pcapandroid.pwfinancialroadmap.model.RoadmapContent

class FinancialRoadmapPrereqPagerAdapter(val loaderDelegate: LoaderDelegate) : RecyclerView.Adapter<FinancialRoadmapPrereqPagerAdapter.MilestoneViewHolder>() {

    /**
     * Starts empty, so the pager shows no pages until the first setData call.
     */
    private var list: List<RoadmapContent> = arrayListOf()

    fun setData(roadmapContent: List<RoadmapContent>) {
        list = roadmapContent
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MilestoneViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MilestoneViewHolder {
        return MilestoneViewHolder(MilestoneCardView(parent.context, loaderDelegate))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class MilestoneViewHolder(val item: MilestoneCardView) : RecyclerView.ViewHolder(item) {
        init {
            // ViewPager2 requires its pages to fill the pager, so each card is given MATCH_PARENT
            // in both directions when its holder is created.
            item.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        }

        fun bind(roadmapContent: RoadmapContent) {
            item.contentView.setData(roadmapContent)
        }
    }
}
