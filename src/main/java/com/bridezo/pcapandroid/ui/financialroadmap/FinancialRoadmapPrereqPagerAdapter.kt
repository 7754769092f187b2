/*
 * Backs the milestone pager with one MilestoneCardView per RoadmapContent, and every card gets the
 * same LoaderDelegate. setData replaces the list and redraws all pages, and binding passes each
 * item on to its card's content view.
 */
package com.bridezo.pcapandroid.ui.financialroadmap

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bridezo.pcapandroid.core.ui.widget.LoaderDelegate
import com.bridezo.pcapandroid.model.financialplanning.RoadmapContent

class FinancialRoadmapPrereqPagerAdapter(val loaderDelegate: LoaderDelegate): RecyclerView.Adapter<FinancialRoadmapPrereqPagerAdapter.MilestoneViewHolder>() {

    private var list: List<RoadmapContent> = ArrayList()

    fun setData(roadmapContent: List<RoadmapContent>) {
        // Keeps the list passed in, with no copy, and redraws every page without diffing.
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

    class MilestoneViewHolder(itemView: MilestoneCardView): RecyclerView.ViewHolder(itemView) {

        val item: MilestoneCardView = itemView

        init {
            // ViewPager2 requires each page to fill the pager in both directions and throws
            // otherwise.
            itemView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        fun bind(roadmapContent: RoadmapContent) {
            item.contentView.setData(roadmapContent)
        }
    }

}
