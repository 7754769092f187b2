/*
 * Builds the consent screen from a Consent object posted by the view model. The content view is
 * rebuilt in order: title, title body, then each scope's title followed by bulleted lines, and
 * finally a centered Continue button that calls authorizeConsent. createLoadingViewModel creates
 * the fragment-scoped view model and subscribes to its consent LiveData. Each onResume asks for
 * the consent again, and every post rebuilds the whole layout.
 */
package com.bridezo.pcapandroid.core.ui.addaccount

import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bridezo.pcapandroid.core.model.Consent
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.PCBulletTextView
import app.core.DrawableHelper
import app.core.ViewUtils2
import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.resources.ResourceIds

class PCAddOauthAccountConsentFragment: PCAddOauthAccountLoadingFragment() {
  private lateinit var mConsentViewModel: PCAddOauthAccountConsentViewModel

  override fun screenName(): String {
    return "Consent"
  }

  //
  // View
  //

  private fun onConsentChanged(consent: Consent?) {
    // A null value leaves the current views as they are.
    if (consent == null) {
      return
    }

    val doubleUnit = Dimens.getDoubleUnit(requireContext())
    val paddingSize = ViewHelper.getPaddingSize(requireActivity())

    // Needed because onResume re-posts the cached consent on every resume; without clearing, each
    // resume would append a second copy of the screen.
    mContentView.removeAllViews()

    val title = DefaultTextView(requireActivity()).apply {
      layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
      TextStyles.styleTitleBoldSecondary(this)
      text = consent.title
      setPadding(doubleUnit, 0, doubleUnit, 0)
    }
    mContentView.addView(title)

    val titleBody = DefaultTextView(requireActivity()).apply {
      layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
      TextStyles.styleSecondaryCaption(this)
      text = consent.titleBody
      // The body gets top padding to separate it from the title; the title itself has none at the
      // top.
      setPadding(doubleUnit, paddingSize, doubleUnit, 0)
    }
    mContentView.addView(titleBody)

    consent.scope.forEach { scope ->
      val scopeTitle = DefaultTextView(requireActivity()).apply {
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        TextStyles.styleTitleBoldSecondary(this)
        text = scope.title
        // Scope titles are padded above and below, so the first bullet sits below that gap in
        // addition to its own 10 dp top margin.
        setPadding(doubleUnit, paddingSize, doubleUnit, paddingSize)
      }
      mContentView.addView(scopeTitle)

      scope.titleBody.forEach {
        // A 4 dp filled circle, tinted with the header color, is drawn as the bullet for each
        // line.
        val icon = ShapeDrawable(OvalShape()).apply {
          val size = ViewUtils2.dpToPxInt(context, 4)
          intrinsicWidth = size
          intrinsicHeight = size
          DrawableHelper.applyTint(this, ThemeColors.getHeaderTint())
        }
        val params = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
          topMargin = ViewUtils2.dpToPxInt(context, 10)
        }
        val bulletTextView = PCBulletTextView(context, icon, params, it)
        // Assumes the text is the last child of the bullet view; the safe cast means that if it is
        // not a DefaultTextView, the caption style is simply skipped.
        val textView = bulletTextView.getChildAt(bulletTextView.childCount - 1) as? DefaultTextView
        textView?.apply {
          TextStyles.styleSecondaryCaption(this)
        }
        // Bottom padding separates one bullet from the next; the last bullet of a scope gets 0, so
        // the next scope title's own top padding provides the gap.
        bulletTextView.setPadding(
                doubleUnit,
                0,
                doubleUnit,
                if (it != scope.titleBody.last()) paddingSize else 0)

        mContentView.addView(bulletTextView)
      }
    }

    val buttonWrapper = LinearLayout(requireActivity()).apply {
      layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
      gravity = Gravity.CENTER_HORIZONTAL
    }

    val button = ButtonUtils.createStyledButton(requireActivity(), TextFormatter.resolveStringRes(ResourceIds.btn_continue), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, true)
    ButtonUtils.applyMarginsDefault(button, true)
    // A tap sends the displayed consent for authorization; on success, the view model stores the
    // authorization URL and advances the controller.
    button.setOnClickListener { mConsentViewModel.authorizeConsent() }
    buttonWrapper.addView(button)

    mContentView.addView(buttonWrapper)
  }

  //
  // Fragment
  //

  override fun createLoadingViewModel(): PCAddOauthAccountLoadingViewModel {
    val vm: PCAddOauthAccountConsentViewModel = ViewModelProvider(this).get(PCAddOauthAccountConsentViewModel::class.java)
    mConsentViewModel = vm

    // Observed with the fragment as lifecycle owner, so posts are delivered only while it is
    // started and stop when it is destroyed.
    mConsentViewModel.consentLiveData.observe(this, Observer<Consent> {
      onConsentChanged(it)
    })

    return vm
  }

  override fun onResume() {
    super.onResume()
    // Runs on every resume; after the first fetch it only re-posts the cached consent and does not
    // call the network again.
    mConsentViewModel.getConsent()
  }
}
