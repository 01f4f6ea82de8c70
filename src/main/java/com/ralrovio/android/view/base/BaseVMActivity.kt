/*
 * Abstract base activity combining AppCompatActivity with BaseFragmentListener and
 * ProgressFragmentListener, so it can host BaseSupportVMFragment subclasses.
 */
package com.ralrovio.android.view.base

import androidx.appcompat.app.AppCompatActivity

import com.ralrovio.android.view.widgets.ProgressFragment
import com.ralrovio.android.viewmodel.BaseViewModel

abstract class BaseVMActivity<T: BaseViewModel> : AppCompatActivity(), BaseFragmentListener, ProgressFragment.ProgressFragmentListener {

}
