/*
 * Represents an outcome as loaded data, a thrown error, or loading progress.
 */
package com.telrenia.module.ptcore.models

sealed class PTResult<out T:Any> {
    data class Data<out T : Any>(val data: T) : PTResult<T>()
    class Error(val error: Throwable) : PTResult<Nothing>()
    class Loading(val progress: Int) : PTResult<Nothing>()
}
