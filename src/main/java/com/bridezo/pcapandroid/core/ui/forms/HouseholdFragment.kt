package com.bridezo.pcapandroid.core.ui.forms

import app.analytics2.EventTracker
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import com.bridezo.pcapandroid.core.manager.BaseAppRouterManager
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.model.person.Person
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import com.bridezo.pcapandroid.core.ui.PCStyledCardView
import com.bridezo.pcapandroid.core.ui.fragment.BaseListFragment
import com.bridezo.pcapandroid.core.ui.widget.DefaultListItem
import app.helpers.BrandingHelper
import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.PersonManagerOverride
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.resources7.IdRes2
import app.resources.ResourceIds

class HouseholdFragment : BaseListFragment() {

    lateinit var adapter: HouseholdListAdapter
    val household = ArrayList<Person>(0)
    var appNavigationScreen: NavigationCode = NavigationCode.AppNavigationScreenNone

    override fun navigationCodeForScreen(): NavigationCode {
        // The alternate brand reports no navigation code for this screen.
        return if (!BrandingHelper.isAlternateBrand()) {
            NavigationCode.AppNavigationScreenProfileHouseHold
        } else {
            NavigationCode.AppNavigationScreenNone
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The add-member button opens the profile form with no arguments, while a row tap passes
        // the chosen Person.
        adapter = HouseholdListAdapter({
            val fragment = HouseholdProfileFragment()
            (activity as BaseToolbarActivity).addFragment(fragment, null)
        })
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            if (position == 0) {
                EventTracker.getInstance().trackButtonSelect("profile_primary_user", null)
            }
            val fragment = HouseholdProfileFragment()
            (activity as BaseToolbarActivity).addFragment(fragment, Bundle().also {
                // The receiving fragment must read the Person under the same key: the class's
                // simple name.
                it.putSerializable(Person::class.java.simpleName, household[position])
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val navigationCodes = NavigationCode.values()
        // Both missing arguments and a missing key fall back to the None ordinal. Any stored value
        // must be a valid index into NavigationCode.values(), so reordering that enum changes
        // which screen a saved ordinal maps to.
        val navigationCodeOrdinal = arguments?.getInt("NAVIGATION_CODE_ORDINAL", NavigationCode.AppNavigationScreenNone.ordinal)
            ?: NavigationCode.AppNavigationScreenNone.ordinal
        appNavigationScreen = navigationCodes[navigationCodeOrdinal]
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The Next action only appears when the screen is opened as a step of the household income
        // wizard.
        if (appNavigationScreen == NavigationCode.AppNavigationScreenFPHouseholdIncomeWizard) {
            menu.add(Menu.NONE, IdRes2.menu_next, Menu.CATEGORY_SECONDARY, TextFormatter.resolveStringRes(ResourceIds.btn_next)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Wraps the base list view in padding, then a card, then a ScrollView, and attaches it to
        // rootView, which is what gets returned.
        return super.onCreateView(inflater, container, savedInstanceState)?.apply {
            val padding = Dimens.getDoubleUnit(requireContext())
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(ThemeColors.themeResolveInverseSurfaceColor())
        }.let {
            val cardView = PCStyledCardView(requireContext())
            cardView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            cardView.addView(it)
            val containerScrollView = ScrollView(requireContext())
            containerScrollView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            containerScrollView.addView(cardView)
            val rootView = this.rootView
            rootView.addView(containerScrollView)
            rootView.setBackgroundColor(ThemeColors.themeResolveInverseSurfaceColor())
            rootView
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == IdRes2.menu_next) {
            val fragment = BaseAppRouterManager.getInstance().householdIncomeSourcesFragment?.newInstance() as Fragment?
            (activity as BaseToolbarActivity).addFragment(fragment, null)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        setTitle(TextFormatter.resolveStringRes(ResourceIds.household))
        // The household is reloaded on every resume, so edits saved in a pushed profile screen
        // show on return. The list instance stays the same, and assigning it again still runs the
        // adapter setter, which calls notifyDataSetChanged.
        household.clear()
        household.addAll(PersonManagerOverride.getPersonManager().householdPersons)
        adapter.household = household
        // Posted so the height is measured after the list has laid out its new rows.
        listView.post { ViewHelper.fitListViewHeight(listView) }
    }

    /**
     * Lists one row per household person plus a final add-member row. A null delegate makes the
     * button only record analytics.
     */
    class HouseholdListAdapter(var delegate: (() -> Unit)?) : BaseAdapter() {

        var household: List<Person> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        // One extra row at the end holds the add-member button
        override fun getCount(): Int {
            return household.size + 1
        }

        override fun getItem(position: Int): Any {
            // Only valid below household.size, because the add-member row has no backing item.
            return household[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            return if (position < household.size) {
                // A recycled view may be the add-member LinearLayout, so only a DefaultListItem is
                // reused. The button row is always built new.
                val defaultListItem = if (convertView is DefaultListItem) {
                    convertView
                } else {
                    DefaultListItem(parent!!.context)
                }

                val mainPerson = PersonManager.getInstance().getMainPerson()
                val person = getItem(position) as Person
                val relationship = Person.relationshipValue(person.relationship)
                // Delegate users see each relationship stated relative to the main person's first
                // name.
                val title = if (PersonManager.getInstance().isDelegate) {
                    TextFormatter.getFormattedString(ResourceIds.relationship_to, relationship, mainPerson.name.firstName)
                } else {
                    relationship
                }
                defaultListItem.setData(person.name.fullName(), title, "", "")
                defaultListItem
            } else {
                LinearLayout(parent!!.context).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    val button = ButtonUtils.createTypedButton(parent.context, TextFormatter.resolveStringRes(ResourceIds.add_household_member), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true)
                    ButtonUtils.applyMarginsDefault(button, false)
                    val layoutParams = LinearLayout.LayoutParams(button.layoutParams)
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    // The side and bottom margins use the double unit, while the top uses the
                    // larger fivefold unit to set the button apart from the rows.
                    layoutParams.setMargins(Dimens.getDoubleUnit(button.context), Dimens.getFivefoldUnitAlt(button.context), Dimens.getDoubleUnit(button.context), Dimens.getDoubleUnit(button.context))
                    button.layoutParams = layoutParams
                    button.setOnClickListener {
                        EventTracker.getInstance().trackButtonSelect("profile_add_household_member", null)
                        delegate?.invoke()
                    }
                    addView(button)
                }
            }
        }
    }
}
