/*
 * Quick actions editor state, adding nothing to BaseState.
 */
package com.ralrovio.android.dashboards.quickactions.edit

import com.ralrovio.android.presenter.BaseState

class EditQuickActionsState : BaseState()
