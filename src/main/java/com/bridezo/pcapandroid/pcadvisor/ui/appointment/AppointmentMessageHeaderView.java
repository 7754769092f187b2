/*
 * Header view built on UserMessageView from a title, a resource and a summary. A numeric resource
 * string is loaded as a drawable id into a bitmap, and any other string is passed through
 * unchanged. For the interjection onboarding source, the resource image background is colored by
 * the main person's investable assets.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.appointment;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.pcnotification.ui.UserMessageView;

import appointments.AppointmentUtils;

import app.helpers.BrandingHelper;
import app.helpers.ImageLoader;
import app.helpers.ThemeColors;

// Custom header view, customizes the behaviour for resource image show
public class AppointmentMessageHeaderView extends UserMessageView {

    private final String mSource;

    public AppointmentMessageHeaderView(Context context,
                                        String title, String resourceUrl, String summary,
                                        double aspectRatio, String source) {
        super(context);

        mSource = source;
        setTitle(title);
        if (!TextUtils.isEmpty(resourceUrl)) {
            // If the bitmap is null, no resource is set. Any exception, including
            // NumberFormatException for a non-numeric string, falls back to setting the raw
            // string.
            try {
                int resourceId = Integer.parseInt(resourceUrl);
                Bitmap bmp = ImageLoader.drawableToBitmap(context, resourceId, aspectRatio);
                if (bmp != null) {
                    setResource(bmp);
                }
            } catch (Exception ex) {
                setResource(resourceUrl);
            }
        }

        setSummary(summary);
    }

    @Override
    public void createResourceImageView() {
        super.createResourceImageView();

        if (AppointmentUtils.isInterjectionOnboard(mSource)) {
            Person person = PersonManager.getInstance().getMainPerson();
            double assets = person.investableAssets.getValue();

            int backgroundColorId;
            // Assets below one million use the accent color. For example, 250,000 gets the accent
            // color, while exactly 1,000,000 gets the frost color.
            if (assets < 1_000_000) {
                backgroundColorId = BrandingHelper.getAccentColorRes();
            } else {
                backgroundColorId = ThemeColors.getFrostColor();
            }
            resourceView.setBackgroundColor(backgroundColorId);
        }
    }
}
