/*
 * Holds one screen state, turns each dispatched action into a new state through the subclass's
 * reduce, and publishes every assignment through LiveData.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlin.properties.Delegates

internal abstract class BaseViewModel<S : BaseViewState ,A : ViewAction>(initialState: S) : ViewModel() {
    private val mutableState = MutableLiveData<S>()
    private val liveState: LiveData<S> = mutableState

    // Every new state is posted to the observers of the live state
    protected var state: S by Delegates.observable(initialState) { _, _, newState ->
        mutableState.postValue(newState)
    }

    fun observeState(): LiveData<S> = liveState

    fun dispatch(viewAction: A){
        state = reduce(viewAction)
    }

    protected abstract fun reduce(viewAction: A): S
}
