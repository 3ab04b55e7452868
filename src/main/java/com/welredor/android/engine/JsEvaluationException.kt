package com.welredor.android.engine

/** A failure while evaluating [script] in the JavaScript engine */
class JsEvaluationException(val script: String, cause: Throwable) :
    RuntimeException("Failed to evaluate: $script", cause)
