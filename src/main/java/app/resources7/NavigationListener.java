package app.resources7;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.core.model.NavigationCode;

/** A host that moves between the app's sections by navigation code (MainActivity). */
public interface NavigationListener {
    /** Opens the section of the code. */
    void selectNavigationCode(@NonNull NavigationCode nc);

    /** Marks the code as the section shown, without opening it. */
    void setCurrentNavigationCode(@NonNull NavigationCode nc);
}
