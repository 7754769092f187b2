/*
 * Builds a two-card form layout, a "from" card and a "to" card, on top of the cards coordinator
 * view model. initCards keeps the existing listViewModels and appends one
 * CardsFormFieldListViewModel per card, each marked as a sub-list with a header and no footer.
 * Prompts and titles come from open members, so subclasses supply the fields.
 */
package com.bridezo.pcapandroid.core.ui.forms

import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.model.FormField

open class FromToCardsFormFieldViewModel : CardsFormFieldCoordinatorViewModel() {
    open fun initCards() {
        val cardViewModels: MutableList<PCFormFieldListViewModel> = ArrayList()
        // The existing models come first, so the two cards are appended after them, and each
        // further call appends another pair.
        cardViewModels.addAll(listViewModels)

        // add from card to the list of models
        val fromCard = CardsFormFieldListViewModel()
        fromCard.prompts = this.promptsFrom
        fromCard.groupId = GROUP_ID_FROM
        fromCard.cardTitle = this.getTitleFrom()
        fromCard.setIsSubList(true)
        fromCard.setShowHeader(true)
        fromCard.setShowFooter(false)
        cardViewModels.add(fromCard)

        // add to card to the list of models
        val toCard = CardsFormFieldListViewModel()
        toCard.prompts = promptsTo
        toCard.groupId = GROUP_ID_TO
        toCard.cardTitle = getTitleTo()
        toCard.setIsSubList(true)
        toCard.setShowHeader(true)
        toCard.setShowFooter(false)
        cardViewModels.add(toCard)
        listViewModels = cardViewModels
    }



    /**
     * Empty by default, which gives a card with no prompts unless a subclass overrides it.
     */
    open val promptsFrom: List<FormField>
        get() = emptyList()

    open val promptsTo: List<FormField>
        get() = emptyList()

    open fun getTitleFrom(): String {
        return TextFormatter.getResourceString(ResourceIds.from)
    }

    open fun getTitleTo(): String {
        return TextFormatter.getResourceString(ResourceIds.to)
    }

    /**
     * The group ids tell the two cards apart: 0 for "from", 1 for "to".
     */
    companion object {
        const val GROUP_ID_FROM = 0
        const val GROUP_ID_TO = 1
    }
}
