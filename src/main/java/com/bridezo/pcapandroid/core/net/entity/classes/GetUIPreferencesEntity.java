/*
 * Web entity that adds one field, spData, carrying UIPreferences.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.uipreference.UIPreferences;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class GetUIPreferencesEntity extends BaseWebEntity {

    private static final long serialVersionUID = -5893232776278884599L;

    public UIPreferences spData;
}
