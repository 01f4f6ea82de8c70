package com.ralrovio.android.model.objects;

/**
 * Common base of the registrations kept locally until they are sent. While a screen listens,
 * every setter that calls propertyChanged marks the registration as changed, so the screen can
 * ask before dropping unsaved edits.
 */
public abstract class BaseRegistration implements Registration {

    private transient boolean listening;
    private transient boolean changed;

    /**
     * Starts tracking changes from now on; earlier ones are forgotten.
     */
    public void startListening() {
        changed = false;
        listening = true;
    }

    public void stopListening() {
        listening = false;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    protected void propertyChanged() {
        if (listening) {
            changed = true;
        }
    }

    public abstract void updateDimensions(String dim1, String dim2, String dim3, String dim4, String dim5,
                                          String dim6, String dim7, String dim8, String dim9);
}
