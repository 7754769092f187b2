/*
 * Lists the people in the financial profile as sections and routes taps to the shared controller
 * view model. That view model is scoped to the activity, so other edit screens see the same person
 * id and screen action. onCreateView builds the list and adapter, and onResume rebuilds the
 * sections from PersonManager each time. The sections are the primary user, the spouse when
 * married and found, then the children, followed by a no-argument entry. Tapping a known person,
 * or the add-child delegate callback, asks the controller to switch screens.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;

import app.resources.ResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;

public class ForecastEditProfileFragment extends BaseFragment implements AdapterView.OnItemClickListener, ForecastEditProfileListAdapter.ForecastEditProfileListAdapterDelegate {
    protected ForecastEditPromptsControllerViewModel mControllerViewModel;
    private DefaultListView listView;
    /**
     * Orders people by ascending birthday through its compareTo; it is used in reverse when
     * listing children.
     */
    public static Comparator<Person> SORT_CHILDREN = new Comparator<Person>() {
        @Override
        public int compare(Person ob1, Person ob2) {
            return ob1.birthday.compareTo(ob2.birthday);
        }
    };


    private ForecastEditProfileListAdapter listAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taking the view model from the activity shares one instance with the other fragments in
        // the same activity.
        mControllerViewModel = new ViewModelProvider(requireActivity()).get(ForecastEditPromptsControllerViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        FragmentActivity activity = getActivity();
        this.setTitle(TextFormatter.resolveStringRes(ResourceIds.edit_profile));
        listView = new DefaultListView(activity);
        ViewHelper.setDefaultBackground(listView);
        listView.setId(android.R.id.list);
        // -1 is MATCH_PARENT, so the list fills the root view in both directions.
        rootView.addView(listView, -1, -1);

        listAdapter = new ForecastEditProfileListAdapter(activity);
        listAdapter.setDelegate(this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        PersonManager personManager = PersonManager.getInstance();
        // When acting as a delegate, a header with the main person's name is added, with its
        // horizontal padding set to the standard side padding.
        if (personManager.isDelegate()) {
            View header = ViewHelper.createPaddedText(activity, ViewHelper.buildFormHeader(activity, personManager.getMainPerson().name));
            int horizontalPadding = Dimens.Companion.getHorizontalPadding(requireContext());
            header.setPadding(horizontalPadding, header.getPaddingTop(), horizontalPadding, header.getPaddingBottom());
            listView.addHeaderView(header);
        }

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only positive row ids that match a known person open that person's profile; other rows,
        // such as ones with an id of zero or less, are ignored here.
        if (l > 0) {
            if (PersonManager.getInstance().getPeoplePersonWithId(l) != null) {
                mControllerViewModel.setPersonId(l);
                mControllerViewModel.updateScreenForAction(ForecastEditType.EDIT_PROFILE_LIST);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        // Keeps the keyboard hidden on entry and pans the window instead of resizing it.
        int flags = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        activity.getWindow().setSoftInputMode(flags);
        activity = this.getActivity();
        PersonManager personManager = PersonManager.getInstance();
        // Capacity 3 matches the most sections built below: primary user, spouse and children.
        ArrayList<ForecastEditProfileSection> sections = new ArrayList<>(3);
        Person person = personManager.getMainPerson();
        ForecastEditProfileSection section = new ForecastEditProfileSection(TextFormatter.getString(ResourceIds.primary_user));
        section.addItem(new ForecastEditProfileSectionPerson(person.id, person.name.fullName()));
        sections.add(section);

        if (person.isMarried()) {
            // The spouse section is added only when a spouse record is found; an empty name falls
            // back to the spouse label.
            person = personManager.getSpousePerson(true);
            if (person != null) {
                section = new ForecastEditProfileSection(TextFormatter.getString(ResourceIds.spouse));
                String fullName = person.name.fullName();
                if (TextUtils.isEmpty(fullName)) {
                    fullName = TextFormatter.getString(ResourceIds.spouse);
                }
                section.addItem(new ForecastEditProfileSectionPerson(person.id, fullName));
                sections.add(section);
            }
        }

        section = new ForecastEditProfileSection(TextFormatter.getString(ResourceIds.children));
        List<Person> children = personManager.getChildren();
        if (children != null && !children.isEmpty()) {
            if (children.size() == 1) {
                person = children.get(0);
                section.addItem(new ForecastEditProfileSectionPerson(person.id, person.name.fullName()));
            } else if (children.size() > 1) {
                // Children are sorted by descending birthday and then read back to front, so they
                // are listed earliest birthday first. Example: birthdays in 2010 and 2015 sort to
                // [2015, 2010] and are added 2010 then 2015.
                Collections.sort(children, Collections.reverseOrder(SORT_CHILDREN));
                for (int i = children.size() - 1; i >= 0; i--) {
                    person = children.get(i);
                    section.addItem(new ForecastEditProfileSectionPerson(person.id, person.name.fullName()));
                }
            }
        }
        // The no-argument entry is always added, so the children section appears even when there
        // are no children.
        section.addItem(new ForecastEditProfileSectionPerson());

        sections.add(section);
        // The sections are rebuilt on every resume, so changes made on other screens show up when
        // the user returns.
        listAdapter.setSections(sections);
    }

    /* ForecastEditProfileListAdapterDelegate */
    @Override
    public void onForecastEditProfileListAdapterAddChild() {
        mControllerViewModel.updateScreenForAction(ForecastEditType.EDIT_PROFILE_ADD_CHILD);
    }
}
