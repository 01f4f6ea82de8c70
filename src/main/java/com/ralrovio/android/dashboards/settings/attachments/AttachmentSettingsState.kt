/*
 * Adds no fields or behaviour to BaseState; only its type is distinct.
 */
package com.ralrovio.android.dashboards.settings.attachments

import com.ralrovio.android.presenter.BaseState

class AttachmentSettingsState : BaseState()
