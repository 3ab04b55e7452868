package com.welredor.android.engine

import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.QueryState
import com.welredor.android.lookalike.api.model.LookalikeData
import io.reactivex.Observable
import io.reactivex.Scheduler

/** The audience engine: runs the segment script over the user's events and publishes query states and segments */
internal interface Engine {
    /** The scheduler every engine call must run on */
    fun getScheduler2(): Scheduler

    /** (userId, active segment ids) */
    fun getSegmentsObservable(): Observable<Pair<String, List<Int>>>

    /** (userId, query states by query id) */
    fun getQueryStatesObservable(): Observable<Pair<String, Map<String, QueryState>>>

    fun close()

    fun updateSession(userId: String, sessionId: String)

    fun updateData2(
        userId: String,
        segments: Map<String, List<String>>,
        lookalikeData: LookalikeData,
        segmentIds: Set<String>
    )

    fun updateUser2(
        userId: String,
        sessionId: String,
        cachedEvents: List<Event>,
        segments: Map<String, List<String>>,
        segmentIds: Set<String>,
        lookalikeData: LookalikeData,
        maxEvents: Int
    )

    fun updateScript2(
        userId: String,
        sessionId: String,
        script: String,
        queryStates: Map<String, QueryState>,
        cachedEvents: List<Event>,
        unprocessedEvents: List<Event>,
        segments: Map<String, List<String>>,
        segmentIds: Set<String>,
        lookalikeData: LookalikeData,
        maxEvents: Int
    )

    fun processEvents2(events: List<Event>)
}
