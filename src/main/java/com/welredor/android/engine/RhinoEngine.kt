/*
 * Runs a JavaScript program inside a Mozilla Rhino context and exposes the query states it
 * produces as RxJava streams. updateScript2 builds a fresh context, evaluates the script and sets
 * it up for a user. updateUser2, updateSession, updateData2 and processEvents2 then drive the live
 * context by evaluating calls to the script's init, update_environment and process_events
 * functions, with Moshi-encoded JSON as the arguments. The script reports results through a global
 * SDK object, and its state_change deltas are merged into queryStateSubject. Emission to
 * subscribers is gated by userIdSubject, which is None while a user is being set up and holds that
 * user afterwards.
 */
package com.welredor.android.engine

import androidx.annotation.Keep
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import com.welredor.android.common.Logger
import com.welredor.android.engine.model.Environment
import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.QueryState
import com.welredor.android.engine.model.toIdList
import com.welredor.android.errorreporting.ErrorReporter
import com.welredor.android.lookalike.api.model.LookalikeData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import kotlin.math.max
import org.mozilla.javascript.Context
import org.mozilla.javascript.ScriptableObject

/**
 * When eventListener is non-null, it receives the script source and the JSON arguments of the
 * init, update_environment and process_events calls, each keyed by the JS function name.
 */
internal class RhinoEngine(
    moshi: Moshi,
    private val errorReporter: ErrorReporter,
    private val logger: Logger,
    private val eventListener: Analytics2?
) : Engine {
    /**
     * Null until updateScript2 completes and again after close. Methods that need the context
     * throw IllegalStateException while it is null.
     */
    private var jsEngine: JsEngine? = null
    /**
     * These hold the last segment data sent to the script, so updateData2 can skip an update whose
     * values are unchanged.
     */
    private var segments: Map<String, List<String>>? = null
    private var lookalikeData: LookalikeData? = null
    /**
     * After updateUserScript this holds the incoming ids plus the script's query ids.
     */
    private var segmentIds: Set<String>? = null

    /**
     * Each adapter is built once and reused, both to serialise the script-call arguments and to
     * parse state_change deltas.
     */
    private val environmentAdapter: JsonAdapter<Environment> = moshi.adapter(Environment::class.java)
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java)
    private val eventListAdapter: JsonAdapter<List<Event>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Event::class.java))
    private val queryStatesAdapter: JsonAdapter<Map<String, QueryState>> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            QueryState::class.java
        )
    )

    /**
     * None blocks all query-state emission, and Some carries the user whose states are published.
     * isCurrentUser also reads this subject to drop updates meant for a different user.
     */
    private val userIdSubject = BehaviorSubject.createDefault<Option<String>>(None)
    /**
     * Holds the latest merged map from the start, so state_change can read it without waiting.
     */
    private val queryStateSubject = BehaviorSubject.createDefault<Map<String, QueryState>>(emptyMap())

    /**
     * switchMap drops the previous user's subscription whenever the user id changes. The subject
     * replays its latest value, so a new subscriber gets the current states at once, paired with
     * the user id. distinctUntilChanged suppresses a pair equal to the previous one.
     */
    private val queryStatesObservable: Observable<Pair<String, Map<String, QueryState>>> =
        userIdSubject.switchMap { userId ->
            when (userId) {
                is None -> Observable.empty()
                is Some -> queryStateSubject.map(UserStateMapper(userId.value)).distinctUntilChanged()
            }
        }

    /**
     * Created on first request. It has a single thread, so work scheduled on it runs one task at a
     * time.
     */
    private val scheduler: Scheduler by lazy { SchedulerFactory.create() }

    private object SchedulerFactory {
        internal fun create(): Scheduler = Schedulers.from(Executors.newSingleThreadExecutor(EngineThreadFactory))
    }

    private object EngineThreadFactory : ThreadFactory {
        /**
         * Requests a stack of 64 * 1024 = 65536 bytes for the engine thread. The JVM may treat
         * this size only as a hint.
         */
        override fun newThread(r: Runnable): Thread = Thread(null, r, "Engine", 64 * 1024L)
    }

    override fun getScheduler2(): Scheduler = scheduler

    override fun getSegmentsObservable(): Observable<Pair<String, List<Int>>> =
        queryStatesObservable.map(SegmentsMapper)

    /**
     * Context.exit leaves the context entered on the calling thread, so this should run on the
     * thread that ran updateScript2.
     */
    @Synchronized override fun close() {
        if (jsEngine != null) {
            // Only exit context if a thread has it open
            Context.exit()
        }

        jsEngine = null
    }

    /**
     * Does nothing unless userId matches the published user. Otherwise it sends only the new
     * session id through update_environment.
     */
    @Synchronized override fun updateSession(userId: String, sessionId: String) {
        if (!isCurrentUser(userId)) {
            // User has been changed, skip this
        } else {
            logger.log("JAVASCRIPT: updateSession")

            val engine = jsEngine ?: throw IllegalStateException("Engine not initialized")

            updateEnvironment(engine, Environment(sessionId))
        }
    }

    override fun getQueryStatesObservable(): Observable<Pair<String, Map<String, QueryState>>> = queryStatesObservable

    /**
     * Skipped when the user differs or when all three values equal the stored ones. Otherwise the
     * stored values are replaced and a rebuilt environment is sent.
     */
    @Synchronized override fun updateData2(
        userId: String,
        segments: Map<String, List<String>>,
        lookalikeData: LookalikeData,
        segmentIds: Set<String>
    ) {
        if (!isCurrentUser(userId)) {
            // User has been changed, skip this
        } else if (segments == this.segments && lookalikeData == this.lookalikeData && segmentIds == this.segmentIds) {
            // Data is the same, skip
        } else {
            this.segments = segments
            this.lookalikeData = lookalikeData
            this.segmentIds = segmentIds
            logger.log("JAVASCRIPT: updateData(userId = $userId, segments = $segmentIds")
            val engine = jsEngine ?: throw IllegalStateException("Engine not initialized")

            updateEnvironment(engine, buildEnvironment(segments, lookalikeData, segmentIds))
        }
    }

    /**
     * Re-initialises the existing context with no prior query states and no replayed events.
     * Unlike updateSession, it runs even when userId differs from the current user.
     */
    @Synchronized override fun updateUser2(
        userId: String,
        sessionId: String,
        cachedEvents: List<Event>,
        segments: Map<String, List<String>>,
        segmentIds: Set<String>,
        lookalikeData: LookalikeData,
        maxEvents: Int
    ) {
        logger.log("JAVASCRIPT: updateUser(userId = $userId, sessionId = $sessionId, " +
            "segments = $segmentIds)")

        val engine = jsEngine ?: throw IllegalStateException("Engine not initialized")

        updateUserScript(
            engine, userId, sessionId, emptyMap(), cachedEvents, emptyList(), segments,
            segmentIds, lookalikeData, maxEvents
        )

        logger.log("JAVASCRIPT: updateUser($sessionId) end")
    }

    /**
     * Builds a new context and assigns jsEngine only after the script and the user setup both
     * succeed. An exception therefore leaves the previous context in place.
     */
    @Synchronized override fun updateScript2(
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
    ) {
        logger.log("JAVASCRIPT: updateScript(userId = $userId, sessionId = $sessionId, cachedEvents = ${cachedEvents.size}, " +
            "unprocessedEvents = ${unprocessedEvents.size}, maxCachedEvents = $maxEvents)")

        val engine = createJsEngine()
        // Evaluated directly rather than through evaluate, so a script error propagates without
        // the JsEvaluationException wrapper and without being logged.
        engine.context.evaluateString(engine.scope, script, "<script>", 1, null)
        eventListener?.track("script", mapOf("js" to script))

        updateUserScript(
            engine, userId, sessionId, queryStates, cachedEvents, unprocessedEvents, segments,
            segmentIds, lookalikeData, maxEvents
        )

        jsEngine = engine

        logger.log("JAVASCRIPT: updateScript($sessionId) end")
    }

    @Synchronized override fun processEvents2(events: List<Event>) {
        logger.log("JAVASCRIPT: processEvents(${events.size})")

        val engine = jsEngine ?: throw IllegalStateException("Engine not initialized")

        // The whole list goes to the script as one JSON array in a single process_events call.
        processEventList(engine, events)
    }

    private fun processEventsScript(jsEngine: JsEngine, events: String) {
        val script = "process_events($events)"
        eventListener?.track("process_events", mapOf("events" to events))
        evaluate(jsEngine, script)
    }

    private fun processEventList(jsEngine: JsEngine, events: List<Event>) {
        processEventsScript(jsEngine, eventListAdapter.toJson(events))
    }

    /**
     * The script's result must be a Java List whose elements are all Strings. Anything else,
     * including a list with a single non-String element, throws IllegalArgumentException. An empty
     * list gives an empty set, and duplicate ids collapse.
     */
    private fun queryIds(jsEngine: JsEngine): Set<String> {
        val result = evaluate(jsEngine, "query_ids()")

        return (result as? List<*>)
            ?.let(ListToStringOption)
            ?.let(ListToSet)
            ?: QueryIdsTypeError(result).throwQueryIdsError()
    }

    /**
     * Order matters. Emission is blocked first, query_ids is read so that states for unknown
     * queries are dropped, and init runs with empty segments and trimmed history. Pending events
     * are then replayed, and only after that are segments sent and the user published. The history
     * keeps the last maxEvents + 1000 - unprocessedEvents.size events, floored at zero. With
     * maxEvents 500 and 200 unprocessed events it keeps 1300; with 2000 unprocessed events it
     * keeps none.
     */
    private fun updateUserScript(
        jsEngine: JsEngine,
        userId: String,
        sessionId: String,
        queryStates: Map<String, QueryState>,
        cachedEvents: List<Event>,
        unprocessedEvents: List<Event>,
        segments: Map<String, List<String>>,
        segmentIds: Set<String>,
        lookalikeData: LookalikeData,
        maxEvents: Int
    ) {
        // Block event emission and clear existing cache
        userIdSubject.onNext(None)

        // Find queries returned from query_ids, so we can only set those up
        val queryIds = queryIds(jsEngine)

        // Remove any that aren't in queryIds
        val queryStatesFiltered = queryStates.filterKeys { queryIds.contains(it) }

        // Append segmentIds to 1p retrieved from query_ids
        val segmentIdsWithQueries = segmentIds + queryIds

        // Clear existing cache
        queryStateSubject.onNext(queryStatesFiltered)

        // Re-initialise engine
        updateEnvironmentFull(
            jsEngine,
            queryStatesFiltered,
            Environment(sessionId, emptyMap(), emptyMap()),
            cachedEvents.takeLast(max(maxEvents + 1000 - unprocessedEvents.size, 0))
        )

        // Process all unprocessed events
        if (unprocessedEvents.isNotEmpty()) {
            processEventList(jsEngine, unprocessedEvents)
        }

        this.segments = segments
        this.lookalikeData = lookalikeData
        // The union is stored, so a later updateData2 compares against ids that include the query
        // ids.
        this.segmentIds = segmentIdsWithQueries

        updateEnvironment(
            jsEngine,
            buildEnvironment(segments, lookalikeData, segmentIdsWithQueries)
        )

        // Publishing the user last makes switchMap emit the states built during setup, including
        // any state_change raised by init or by the replayed events.
        userIdSubject.onNext(Some(userId))
    }

    private fun updateEnvironment(jsEngine: JsEngine, environment: Environment) {
        updateEnvironmentScript(jsEngine, environmentAdapter.toJson(environment))
    }

    private fun updateEnvironmentScript(jsEngine: JsEngine, environment: String) {
        // The JSON object text is spliced in as the literal argument.
        val script = "update_environment($environment)"

        eventListener?.track("update_environment", mapOf(
            "environment" to environment
        ))

        evaluate(jsEngine, script)
    }

    /**
     * The JSON texts are joined into a single init call in this order: query states, environment,
     * event history.
     */
    private fun initScript(
        jsEngine: JsEngine,
        queryStates: String,
        environment: String,
        eventHistory: String
    ) {
        // Init script
        val script = "init($queryStates,$environment,$eventHistory)"
        eventListener?.track("init", mapOf(
            "query_states" to queryStates,
            "environment" to environment,
            "event_history" to eventHistory
        ))
        evaluate(jsEngine, script)
    }

    private fun updateEnvironmentFull(
        jsEngine: JsEngine,
        queryStates: Map<String, QueryState>,
        environment: Environment,
        eventHistory: List<Event>
    ) {
        initScript(
            jsEngine,
            queryStatesAdapter.toJson(queryStates),
            environmentAdapter.toJson(environment),
            eventListAdapter.toJson(eventHistory)
        )
    }

    /**
     * Returns false while the subject holds None, which is the case before any user is set and
     * during updateUserScript.
     */
    private fun isCurrentUser(userId: String): Boolean {
        val userIdOption: Option<String>? = userIdSubject.value
        return userIdOption?.orNull() == userId
    }

    /**
     * Converts each provider's segment list into a map of id to true, then adds a "1p" entry for
     * the first-party ids. For segments {x: [a, b]} and ids {s1}, the result is {x: {a: true, b:
     * true}, 1p: {s1: true}}.
     */
    private fun buildEnvironment(
        segments: Map<String, List<String>>,
        lookalikeData: LookalikeData,
        segmentIds: Set<String>
    ): Environment {
        // Convert incoming 3rd party segments to the format js expect it
        val thirdPartyData = segments.mapValues { v ->
            v.value.map { it to true }.toMap()
        }

        // Combine 1p & 3p segment data
        val combinedThirdPartyData = thirdPartyData.toMutableMap().apply {
            // put replaces any incoming provider that is also keyed "1p".
            put("1p", segmentIds.map { it to true }.toMap())
        }

        // Build lookalike data
        val lookalikeMap = lookalikeData.models
            .map { it.id to mapOf("1p" to it.weights) }
            .toMap()

        // lookalike maps each model id to {1p: weights}. If two models share an id, toMap keeps
        // the last one.
        return Environment(
            segments = combinedThirdPartyData,
            lookalike = lookalikeMap
        )
    }

    private class UserStateMapper(
        private val userId: String
    ) : Function<Map<String, QueryState>, Pair<String, Map<String, QueryState>>> {
        override fun apply(t: Map<String, QueryState>): Pair<String, Map<String, QueryState>> {
            return userId to t
        }
    }

    /**
     * Context.enter binds the new context to the calling thread. An optimization level of -1 makes
     * Rhino interpret scripts instead of compiling them.
     */
    private fun createJsEngine(): JsEngine {
        val context = Context.enter().apply {
            optimizationLevel = -1
            languageVersion = 180
        }
        val scope = context.initStandardObjects().also {
            // Exposes the callback object to scripts as the global SDK, so script code reports
            // back by calling SDK.errors and SDK.state_change.
            ScriptableObject.putProperty(
                it,
                "SDK",
                Context.javaToJS(
                    object : EngineCallbackInterface {
                        override fun errors(errors: String) {
                            errorReporter.report(errors)
                        }

                        // Treats the JSON as a patch: the listed query ids overwrite their entries
                        // and all others stay. With current {a: S1, b: S2} and delta {b: S3}, the
                        // result is {a: S1, b: S3}. A JSON null changes nothing but still emits
                        // the map.
                        @Throws(IOException::class)
                        override fun state_change(updatedQueries: String) {
                            logger.log("JAVASCRIPT: SDK.state_change($updatedQueries)")
                            eventListener?.track(
                                "state_change",
                                mapOf("delta" to updatedQueries)
                            )

                            // JS delta effectively is a patch, so updates are individual rather than
                            // overriding the whole map
                            val updatedMap = queryStateSubject.first(emptyMap())
                                .blockingGet()
                                .toMutableMap()

                            // Reading the current map above does not wait, because the subject
                            // always holds a value. Malformed JSON throws here, before the subject
                            // is changed.
                            val queryStates = queryStatesAdapter.fromJson(updatedQueries)
                            updatedMap.putAll(queryStates.orEmpty())

                            // Emitted even while the user id is None; subscribers see the result
                            // once a user is published.
                            queryStateSubject.onNext(updatedMap)
                        }
                    },
                    it
                )
            )
        }

        return JsEngine(context, scope)
    }

    /**
     * Any Throwable, including Rhino errors, is rethrown as a JsEvaluationException that carries
     * the failing script. On success, Rhino's value for the last statement is returned.
     */
    @SuppressWarnings("TooGenericExceptionCaught")
    private fun evaluate(jsEngine: JsEngine, script: String): Any {
        logger.log("JAVASCRIPT: $script")

        return try {
            jsEngine.context.evaluateString(jsEngine.scope, script, "<script>", 1, null)
        } catch (e: Throwable) {
            // Wrap the failure together with the script that caused it
            throw JsEvaluationException(script, e)
        }
    }

    /**
     * Pairs a Rhino context with the global scope that createJsEngine built for it.
     */
    private data class JsEngine(val context: Context, val scope: ScriptableObject)

    /**
     * Keeps the user id and reduces the state map to an id list through toIdList.
     */
    private object SegmentsMapper : Function<Pair<String, Map<String, QueryState>>, Pair<String, List<Int>>> {
        override fun apply(t: Pair<String, Map<String, QueryState>>): Pair<String, List<Int>> =
            t.first to t.second.toIdList()
    }

    /**
     * Returns null unless every element is a String. An empty list passes and comes back empty.
     */
    private object ListToStringOption : Function1<List<*>, List<String>?> {
        override fun invoke(list: List<*>): List<String>? =
            if (list.all { it is String }) list.map { it as String }
            else null
    }

    private object ListToSet : Function1<List<String>, Set<String>> {
        override fun invoke(list: List<String>): Set<String> = list.toSet()
    }

    /**
     * Carries the wrong value so that the thrown message shows what query_ids returned.
     */
    private class QueryIdsTypeError(private val value: Any?) {
        fun throwQueryIdsError(): Nothing {
            throw IllegalArgumentException("query_ids is returning an incorrect type: $value")
        }
    }

    @Keep
    interface EngineCallbackInterface {
        fun errors(errors: String)

        @Throws(IOException::class)
        fun state_change(updatedQueries: String)
    }
}
