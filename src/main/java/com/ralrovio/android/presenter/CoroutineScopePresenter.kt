/*
 * Turns a presenter into a coroutine scope on the main dispatcher. The progress and failure
 * handlers run their parent versions inside launched coroutines, so callers on any thread end up
 * touching the UI on the main thread. onDestroy cancels all running children.
 */
package com.ralrovio.android.presenter

import android.content.Context

import com.ralrovio.android.view.IView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

abstract class CoroutineScopePresenter<V : IView, S : BaseState>(applicationContext: Context) : BasePresenter<V, S>(applicationContext), CoroutineScope {
	/**
	 * As a SupervisorJob, a failing child does not cancel its sibling coroutines.
	 */
	private val job = SupervisorJob()

	override val coroutineContext: CoroutineContext
		get() = Dispatchers.Main + job

	override fun handleRequestFailed(h: Throwable?) {
		launch { super.handleRequestFailed(h) }
	}

	override fun hideProgressFragment() {
		launch { super.hideProgressFragment() }
	}

	override fun onDestroy() {
		super.onDestroy()
		// Cancels only the children; the job itself stays active.
		coroutineContext.cancelChildren()
	}

	override fun showProgressFragment() {
		launch { super.showProgressFragment() }
	}
}
