/*
 * Drives a RecyclerView of single-choice cards from an OptionsModel. bind stores the model and two
 * caller lambdas: one maps an option to a view type and the other builds a CheckableCardView for
 * that type. bind must run before the list creates rows, because onCreateViewHolder throws without
 * the view provider. Each created card reports check changes to onCheckChanged. That method
 * records the selected option, clears every other option, redraws all rows and then calls
 * selectedOptionChangedListener.
 */
package com.bridezo.pcapandroid.core.ui.component

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bridezo.pcapandroid.core.ui.component.data.CheckableData
import com.bridezo.pcapandroid.core.ui.component.data.OptionItem
import com.bridezo.pcapandroid.core.ui.component.data.OptionsModel

class PWRadioButtonListAdapter: RecyclerView.Adapter<PWRadioButtonListAdapter.PWRadioButtonViewHolder>() {
    private var mViewTypeProvider: ((radioButton: OptionItem) -> Int)? = null
    private var mViewProvider: ((viewType: Int) -> CheckableCardView)? = null
    var selectedOptionChangedListener: ((adapter: PWRadioButtonListAdapter) -> Unit)? = null
    /**
     * Pixel gap placed above every row except the first.
     */
    var separatorSpacing = 0
    var model: OptionsModel? = null
        private set

    fun bind(radioButtonList: OptionsModel, getViewType: (radioButton: OptionItem) -> Int, getViewFromType: (viewType: Int) -> CheckableCardView) {
        model = radioButtonList
        this.mViewTypeProvider = getViewType
        this.mViewProvider = getViewFromType

        notifyDataSetChanged()
    }


    override fun getItemViewType(position: Int): Int {
        model?.options?.get(position)?.let { option ->
            mViewTypeProvider?.let { provider ->
                return provider(option)
            }
        }
        // Reached when there is no model, no option at this position or no type provider.
        return -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PWRadioButtonViewHolder {
        mViewProvider?.also{ provider ->
            return PWRadioButtonViewHolder(
                provider(viewType).also { innerView ->
                    innerView.setOnCheckChangedListener {
                        // Every card created here routes its check changes into the shared
                        // selection logic below.
                        onCheckChanged(it)
                    }
                }
            )
        } ?: throw Exception("no view provider")
    }

    override fun getItemCount(): Int {
        return model?.options?.count() ?: 0
    }

    /**
     * Marks the option checked and runs the same path as a tap, so other options are cleared and
     * the listener fires.
     */
    fun setSelectedOption(component: CheckableData) {
        component.isChecked = true
        onCheckChanged(component)
    }

    override fun onBindViewHolder(holder: PWRadioButtonViewHolder, position: Int) {
        holder.itemView.also {
            // The params are rebuilt on every bind, so a recycled view that moves to position 0
            // loses its top margin.
            val layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            ).also { params ->
                params.topMargin = if (position > 0) separatorSpacing else 0
            }
            it.layoutParams = layoutParams
        }
        model?.options?.get(position)?.let { component ->
            holder.checkableView.bind(component)
        }
    }

    internal fun onCheckChanged(checkable: CheckableData?) {
        // A null or unchecked item clears the selection; a checked item is cast to OptionItem,
        // which throws for any other CheckableData.
        model?.selectedOption = if (checkable != null && checkable.isChecked) checkable as OptionItem else null
        // Uses == so OptionItem equality decides which option stays checked; e.g. with A, B, C and
        // B selected, A and C become false.
        model?.options?.forEach { option ->
            option.isChecked = option == model?.selectedOption
        }
        // A full refresh rebinds every card so the row checked before now draws as unchecked.
        this.notifyDataSetChanged()

        selectedOptionChangedListener?.also { listener ->
            listener(this)
        }
    }

    class PWRadioButtonViewHolder(val checkableView: CheckableCardView) : RecyclerView.ViewHolder(checkableView as View)
}
