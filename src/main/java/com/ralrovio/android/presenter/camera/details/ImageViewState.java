/*
 * View state for ImageViewPresenter; it holds nothing beyond what BaseState provides.
 */
package com.ralrovio.android.presenter.camera.details;

import com.ralrovio.android.presenter.BaseState;

class ImageViewState extends BaseState {

    ImageViewState() {
        super();
    }
}
