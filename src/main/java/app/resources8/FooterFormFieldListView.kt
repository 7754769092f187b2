package app.resources8

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.helpers.TextStyles
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel

/**
 * A form field list view whose footer comes from an optional factory and whose text header is styled as a bold subtitle.
 */
class FooterFormFieldListView(
  context: Context,
  val footerFactory: ((viewModel: PCFormFieldListViewModel) -> View?)?,
): PCFormFieldListView(context) {
  override fun createHeaderView(): View? {
    val header = super.createHeaderView()
    // Header views of other types are returned without restyling.
    if (header is AppCompatTextView) {
      TextStyles.styleSubtitleBoldOnly(header)
    }
    return header
  }

  override fun createFooterView(): View? {
    // There is no footer when the factory is null or returns null.
    return footerFactory?.invoke(viewModel)
  }
}
