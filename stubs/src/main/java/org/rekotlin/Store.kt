// Stand-in for ReKotlin (org.rekotlin), which no registry serves: a small Redux store. An action runs through the
// middleware chain, then the reducer makes the new state and every subscriber is told the new state if it changed.
package org.rekotlin

interface Action

interface StateType

typealias DispatchFunction = (Action) -> Unit

typealias Middleware<State> = (DispatchFunction, () -> State?) -> (DispatchFunction) -> DispatchFunction

interface StoreSubscriber<State> {
    fun newState(state: State)
}

interface StoreType<State : StateType> {
    fun dispatch(action: Action)
}

/** The action a store reduces first when it is made without a state, so that the reducer builds the initial one. */
object StoreInit : Action {
    override fun toString() = "StoreInit"
}

/**
 * Unlike ReKotlin, whose Store takes an automaticallySkipRepeats argument that is on by default,
 * this stub has no such switch and always skips an equal state.
 */
class Store<State : StateType>(
    private val reducer: (Action, State?) -> State,
    state: State?,
    middleware: List<Middleware<State>> = emptyList()
) : StoreType<State> {

    private var state: State? = state
    private val subscribers = mutableListOf<StoreSubscriber<State>>()
    private var isReducing = false

    // the first middleware of the list sees an action first; the last one hands it to the reducer
    private val dispatchFunction: DispatchFunction = middleware.reversed()
        .fold({ action: Action -> reduce(action) }) { next, mw -> mw({ dispatch(it) }, { this.state })(next) }

    init {
        if (state == null) dispatch(StoreInit)
    }

    override fun dispatch(action: Action) = dispatchFunction(action)

    /** Runs the action creator on the current state and dispatches the action it returns, if any. */
    fun dispatch(actionCreator: (State, StoreType<State>) -> Action?) {
        val current = state ?: return
        actionCreator(current, this)?.let { dispatch(it) }
    }

    fun subscribe(subscriber: StoreSubscriber<State>) {
        if (subscribers.contains(subscriber)) return
        subscribers.add(subscriber)
        state?.let { subscriber.newState(it) }
    }

    // one action at a time: an action dispatched from another thread waits for the one being reduced
    @Synchronized
    private fun reduce(action: Action) {
        check(!isReducing) { "A reducer dispatched an action: $action" }
        isReducing = true
        val newState = try {
            reducer(action, state)
        } finally {
            isReducing = false
        }
        val changed = newState != state
        state = newState
        // a state equal to the one before is no news: subscribers hear of changes only
        if (changed) subscribers.toList().forEach { it.newState(newState) }
    }
}
