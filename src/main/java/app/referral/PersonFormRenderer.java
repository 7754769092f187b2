/*
 * Action router contract for showing a person: a row view for an adapter, a diff of two persons,
 * and one field part as text.
 */
package app.referral;

import android.content.Context;
import android.view.View;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.account.AccountManagerListAdapter;

public interface PersonFormRenderer extends ActionRouter {
  public View createRowView(AccountManagerListAdapter accountManagerListAdapter, Context mContext, int groupPosition, int childPosition, View convertView);
  /**
   * Writes into the caller's StringBuilder and also returns a boolean.
   */
  public boolean appendPersonDiff(Person person, Person person2, boolean editable, StringBuilder sb);
  public String formatFieldValue(Person person, FormField field, FormFieldPart fieldPart);
}
