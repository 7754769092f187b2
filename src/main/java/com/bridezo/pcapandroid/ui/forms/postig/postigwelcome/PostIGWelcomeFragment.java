/*
 * Shows the welcome screen of the post-welcome flow, with an image and a background picked by the
 * main person's investable assets. It uses the activity-scoped PostIGViewModel, so its button
 * action moves the shared flow on to the status screen.
 */
package com.bridezo.pcapandroid.ui.forms.postig.postigwelcome;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.contentview.PCContentView;
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewFragment;
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewModel;

import app.helpers.BrandingHelper;
import app.helpers.ImageLoader;
import app.helpers.ThemeColors;

public class PostIGWelcomeFragment extends PCContentViewFragment {
	@Override
	@NonNull
	public PCContentViewModel createViewModel() {
		// Uses the activity as the scope so this fragment and PostIGStatusFragment share one
		// PostIGViewModel.
		return new ViewModelProvider(requireActivity()).get(PostIGViewModel.class);
	}

	@Override
	public void createContentView() {
		contentView = new PostIGWelcomeView(requireActivity());
	}

	@Override
	public void setResource() {
		Person currentPerson = PersonManager.getInstance().getMainPerson();
		// Scale passed to drawableToBitmap for either image.
		double imageScale = 0.6;

		// Same 1e6 split as the view model's summary: below it uses post_ig, otherwise
		// post_ig_pcg.
		if (currentPerson.investableAssets.getValue().doubleValue() < 1e6) {
			contentView.setResource(ImageLoader.drawableToBitmap(requireActivity(), R.drawable.post_ig, imageScale));
		}
		else {
			contentView.setResource(ImageLoader.drawableToBitmap(requireActivity(), R.drawable.post_ig_pcg, imageScale));
		}
	}

	public static class PostIGWelcomeView extends PCContentView {

		public PostIGWelcomeView(Context context) {
			super(context);
		}

		@Override
		public void createResourceImageView() {
			// The base call runs first so resourceView exists before its background is set.
			super.createResourceImageView();
			Person currentPerson = PersonManager.getInstance().getMainPerson();
			// Below 1e6 in assets the image sits on the accent color, otherwise on the frost
			// color, matching the image chosen in setResource.
			if (currentPerson.investableAssets.getValue().doubleValue() < 1e6) {
				resourceView.setBackgroundColor(BrandingHelper.getAccentColorRes());
			}
			else {
				resourceView.setBackgroundColor(ThemeColors.getFrostColor());
			}
		}
	}
}
