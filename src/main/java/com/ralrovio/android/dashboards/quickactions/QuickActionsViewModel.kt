/*
 * Loads the current user's visible quick actions from dataManager on the IO dispatcher. It
 * publishes them as a new list through quickActionsLiveData, which QuickActionsFragment observes.
 */
package com.ralrovio.android.dashboards.quickactions

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.ralrovio.android.model.objects.dashboard.TabBarActionType
import com.ralrovio.android.viewmodel.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class QuickActionsViewModel(application: Application) : BaseViewModel(application) {

    val quickActionsLiveData = MutableLiveData<ArrayList<TabBarActionType>>()

    private fun loadQuickActions() {
        val user = dataManager.user
        val actions = ArrayList<TabBarActionType>()
        dataManager.getVisibleQuickActions(user.employeeId).map { it.actionType }
            .forEach { actions.add(it) }
        // Uses postValue rather than setValue because this runs off the main thread; LiveData
        // delivers the value to observers on the main thread.
        quickActionsLiveData.postValue(actions)
    }

    fun setupQuickActions() {
        viewModelScope.launch(Dispatchers.IO) { loadQuickActions() }
    }
}
