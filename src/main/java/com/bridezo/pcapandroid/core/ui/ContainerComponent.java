package com.bridezo.pcapandroid.core.ui;

import java.util.List;

// a ContainerComponent is a component that has children
interface ContainerComponent {
    /**
     * Returns the PCComponent children directly held by this component.
     */
    List<PCComponent> getChildren();
}
