package com.ralrovio.android.presenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds presenters across the recreation of their screens, under the id the screen saved in its
 * instance state. One instance lives in the application component.
 */
public class PresenterManager {

    private final Map<String, IPresenter> presenters = new HashMap<>();

    public void savePresenter(IPresenter presenter, String presenterId) {
        presenters.put(presenterId, presenter);
    }

    /**
     * Null when nothing is held under the id.
     */
    @SuppressWarnings("unchecked")
    public <P extends IPresenter> P restorePresenter(String presenterId) {
        return (P) presenters.get(presenterId);
    }

    public void removePresenter(String presenterId) {
        presenters.remove(presenterId);
    }

    public boolean isPresenterSaved(String presenterId) {
        return presenters.containsKey(presenterId);
    }

    public void clearPresenters() {
        presenters.clear();
    }
}
