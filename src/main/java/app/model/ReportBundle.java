/*
 * Serializable report with title and date strings and a list of account groups.
 */
package app.model;

import java.io.Serializable;
import java.util.List;

public class ReportBundle implements Serializable {
	private static final long serialVersionUID = -7638180589087298022L;

	public String reportTitle;
  public String reportDate;
	public List<AccountGroup> groups;

}
