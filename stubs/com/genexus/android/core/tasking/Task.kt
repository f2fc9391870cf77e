// Stand-in for the host framework: tasks, complete when made, successful with a result.
package com.genexus.android.core.tasking

class Task<TResult, TError>(val result: TResult?) {
    val isSuccessful = result != null

    fun addOnCompleteListener(listener: OnCompleteListener<TResult, TError>) = apply { listener.onComplete(this) }
}

interface OnCompleteListener<TResult, TError> {
    fun onComplete(task: Task<TResult, TError>)
}
