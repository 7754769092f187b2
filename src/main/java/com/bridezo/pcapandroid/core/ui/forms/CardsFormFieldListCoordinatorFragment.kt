/*
 * Builds the card-styled screen for a form made of several field lists, choosing the header, list
 * views, dividers and sub-list headers that the base coordinator fragment asks for.
 * createViewModel supplies a CardsFormFieldCoordinatorViewModel, and the cardsViewModel getter
 * relies on that type to read the error, header title and summary. createHeaderView shows an error
 * banner when the view model reports an error, and a centered title and subtitle otherwise.
 * isArrowDividerSubListHeader is the single switch that moves both group dividers and sub-list
 * headers between the base-class views and the card-specific ones.
 */
package com.bridezo.pcapandroid.core.ui.forms

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import app.core.ViewUtils2
import app.helpers.AppLauncher
import app.helpers.ColorPalette
import app.helpers.Dimens
import app.helpers.FormFieldFactory
import app.helpers.ViewHelper
import app.helpers.ThemeColors
import com.bridezo.pcapandroid.core.ui.PCDividerView
import com.bridezo.pcapandroid.core.ui.nullIfEmpty
import com.bridezo.pcapandroid.core.ui.setPaddingTop

open class CardsFormFieldListCoordinatorFragment : PCFormFieldListCoordinatorFragment() {

    open val arrowDividerColor: Int
        get() = ThemeColors.getOverlayTint()

    /**
     * Casts on every access, so it throws ClassCastException if a subclass overrides
     * createViewModel with another view model type.
     */
    private val cardsViewModel: CardsFormFieldCoordinatorViewModel
        get() = viewModel as CardsFormFieldCoordinatorViewModel

    /**
     * Read by createCardsHeaderView each time the header is built, so subclasses can override it
     * to recolor the subtitle.
     */
    open val subTitleTextColor: Int
        get() = ThemeColors.getHoverShade()

    open val titleTextColor: Int
        get() = ThemeColors.getHoverShade()

    /**
     * A null model or an arrow-divider sub-list falls back to the base divider, since the arrow
     * case already gets its divider from createSubListHeaderView; every other group gets a
     * PCDividerView at least one double unit tall.
     */
    override fun createGroupDividerView(viewModel: PCFormFieldListViewModel?): View? {
        return if (viewModel == null || isArrowDividerSubListHeader(viewModel)) {
            super.createGroupDividerView(viewModel)
        } else {
            val dividerView = PCDividerView(requireContext())
            dividerView.setStyle(1, 0)
            val divider = dividerView as View
            divider.minimumHeight = Dimens.getDoubleUnit(divider.context)
            divider
        }
    }

    override fun createHeaderView(): View? {
        // An error wins over the prompts header: when getError returns non-null, the title and
        // summary are not shown.
        val errorString = cardsViewModel.getError()
        return if(errorString != null) {
            createHeaderErrorView(errorString)
        } else {
            createCardsHeaderView(cardsViewModel.promptsHeaderTitle, cardsViewModel.promptsHeaderSummary)
        }
    }

    /**
     * Defaults to false, so unless a subclass overrides it, groups get PCDividerView dividers and
     * sub-lists get the base header.
     */
    open fun isArrowDividerSubListHeader(viewModel: PCFormFieldListViewModel): Boolean {
        return false
    }

    override fun createListView(viewModel: PCFormFieldListViewModel?): PCFormFieldListView {
        // Divider view models get the divider variant; any other model, including null, gets a
        // plain CardsFormFieldListView.
        return if (viewModel is CardsDividerFormFieldListViewModel) {
            val dividerListView = CardsDividerFormFieldListView(requireContext())
            dividerListView.setViewModel(viewModel)
            dividerListView as PCFormFieldListView
        } else {
            val listView = CardsFormFieldListView(requireContext())
            listView.setViewModel(viewModel)
            listView as PCFormFieldListView
        }
    }

    override fun createSubListHeaderView(viewModel: PCFormFieldListViewModel): View? {
        return if (isArrowDividerSubListHeader(viewModel)) {
            createArrowDividerView()
        } else {
            super.createSubListHeaderView(viewModel)
        }
    }

    override fun createViewModel(): PCFormFieldListCoordinatorViewModel {
        // The provider is scoped to this fragment and can return an existing instance, but
        // listViewModels is reset to an empty list on every call anyway.
        val viewModel = ViewModelProvider(this).get(CardsFormFieldCoordinatorViewModel::class.java)
        viewModel.listViewModels = emptyList()
        return viewModel
    }

    private fun createArrowDividerView(): View {
        val divider = FormFieldFactory.createDivider(requireContext())
        // The cast assumes FormFieldFactory gives the divider margin-capable layout params; any
        // other type throws here.
        val layoutParams = divider.layoutParams as ViewGroup.MarginLayoutParams
        val universalSpacing = Dimens.getDoubleUnit(requireContext())
        // Only vertical margins are set, one double unit above and below, so the divider spans the
        // full width.
        layoutParams.setMargins(0, universalSpacing, 0, Dimens.getDoubleUnit(requireContext()))
        return divider
    }

    private fun createCardsHeaderView(title: String?, subTitle: String?): View {
        // spacing used for the header padding
        val universalSpacing = Dimens.getDoubleUnit(requireContext())

        val headerLayout = LinearLayout(context)
        headerLayout.orientation = LinearLayout.VERTICAL

        // Title and subtitle are each added only when nullIfEmpty leaves them non-null; with
        // neither, the result is an empty layout that still has padding.
        val titleString = title.nullIfEmpty()
        if (titleString != null) {
            val headerTextView = ViewHelper.createCenteredText(context, titleString)
            headerTextView.setTextColor(titleTextColor)
            headerLayout.addView(headerTextView)
        }

        // check subtitle
        val subTitleString = subTitle.nullIfEmpty()
        if (subTitleString != null) {
            val subTitleTextView = ViewHelper.createCenteredText(context, subTitleString)
            subTitleTextView.setTextColor(subTitleTextColor)
            headerLayout.addView(subTitleTextView)
            // The subtitle's top padding separates it from the title, and it is applied even when
            // no title was added.
            subTitleTextView.setPaddingTop(universalSpacing)
        }

        headerLayout.setPadding(universalSpacing, universalSpacing, universalSpacing, universalSpacing)

        return headerLayout
    }

    private fun createHeaderErrorView(errorString: String): LinearLayout {
        val layout = LinearLayout(context)

        layout.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )

        // spacing used as margins around the error view
        val universalSpacing = Dimens.getDoubleUnit(layout.context)

        val errorView = CardsDisclaimerView(requireContext())
        // Copies the error view's existing layout params into LinearLayout params so the margins
        // below apply inside the wrapping LinearLayout.
        val layoutParams: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(errorView.layoutParams)

        layoutParams.setMargins(
                universalSpacing,
                universalSpacing,
                universalSpacing,
                universalSpacing
        )
        errorView.layoutParams = layoutParams

        // A 4dp corner radius, converted to pixels for the current screen density.
        errorView.radius = ViewUtils2.dpToPxInt(errorView.context, 4).toFloat()

        errorView.populate(0xFFFFCB1F.toInt(), errorString)
        // Outside the default brand, the text color and the background fill are replaced; the cast
        // assumes the disclaimer's background is a GradientDrawable.
        if(!AppLauncher.isDefaultBrand()) {
            errorView.setTextColor(0xFF353535.toInt())
            val errorBackground = errorView.background as GradientDrawable
            errorBackground.setColor(ColorPalette.colorDefaultDim)
        }

        layout.addView(errorView)

        return layout
    }

    override fun updateGroupListFooterData() {
        // The footer button style is set after the base update so it is the last style applied to
        // footerView.
        super.updateGroupListFooterData()
        footerView.updateButtonStyle(true, false)
    }

}
