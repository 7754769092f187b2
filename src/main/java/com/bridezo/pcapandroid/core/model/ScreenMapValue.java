/*
 * Plain data holder for one mapped screen: its link strings, a segmented form of those links,
 * handset and tablet support flags that default to true, and separate activity and fragment names
 * for handset and tablet, which stay null until set. A nested properties object carries an event
 * name, a component and an optional third event name.
 */
package com.bridezo.pcapandroid.core.model;

import java.util.ArrayList;

public class ScreenMapValue
{
	public String deeplinks[];
	public ArrayList<ArrayList<String>> segmentedDeepLinks = new ArrayList<>();
	public boolean supportForHandset = true;
	public boolean supportForTablet = true;
	public String activity = null;
	public String activityTablet = null;
	public String fragment = null;
	public String fragmentTablet = null;
	public String trackingEventLink;
	public ScreenMapMixpanelProps mixpanelProps;

	public static class ScreenMapMixpanelProps
	{
		public String eventName;
		public String component;
		public String eventNameEMP;

		public ScreenMapMixpanelProps(String eventName, String component)
		{
			this.eventName = eventName;
			this.component = component;
		}

		public ScreenMapMixpanelProps(String eventName, String component, String eventNameEMP)
		{
			this.eventName = eventName;
			this.component = component;
			this.eventNameEMP = eventNameEMP;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj == null)
			{
				return false;
			}
			if (!(obj instanceof ScreenMapMixpanelProps))
			{
				return false;
			}
			ScreenMapMixpanelProps mixpanelProps = (ScreenMapMixpanelProps) obj;
			// A field counts as different only when this side is null and the other is non-empty,
			// or when both sides are non-null and unequal. So a null eventName here against an
			// empty one there is treated as equal, and so is a set one here against null there.
			boolean firstNeq = eventName == null && mixpanelProps.eventName != null && mixpanelProps.eventName.length() > 0 || eventName != null && mixpanelProps.eventName != null && !eventName.equals(mixpanelProps.eventName);
			boolean secondNeq = component == null && mixpanelProps.component != null && mixpanelProps.component.length() > 0 || component != null && mixpanelProps.component != null && !component.equals(mixpanelProps.component);
			boolean thirdNeq = eventNameEMP == null && mixpanelProps.eventNameEMP != null && mixpanelProps.eventNameEMP.length() > 0 || eventNameEMP != null && mixpanelProps.eventNameEMP != null && !eventNameEMP.equals(mixpanelProps.eventNameEMP);
			return !firstNeq && !secondNeq && !thirdNeq;
		}
	}
}
