package com.ralrovio.android.model.objects;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Common base of the registrations kept locally until they are sent. Setters report their
 * changes through propertyChanged to the listeners added here.
 */
public abstract class BaseRegistration implements Registration {

    private final transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Tells the listeners that this registration changed; the event's new value is the
     * registration itself.
     */
    protected void propertyChanged() {
        changeSupport.firePropertyChange(getClass().getSimpleName(), null, this);
    }

    public abstract void updateDimensions(String dim1, String dim2, String dim3, String dim4, String dim5,
                                          String dim6, String dim7, String dim8, String dim9);
}
