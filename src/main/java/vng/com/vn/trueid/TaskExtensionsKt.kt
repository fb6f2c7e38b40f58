/*
 * Kotlin lambda wrappers for Play services Task success and failure listeners. Each runs its
 * listener on the given executor and returns the same task, so calls can be chained.
 */
package vng.com.vn.trueid

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.Executor

/**
 * crossinline lets the lambda be captured inside the listener object even though the function
 * itself is inlined.
 */
inline fun <TResult> Task<TResult>.onSuccess(executor: Executor, crossinline listener: (TResult) -> Unit): Task<TResult> = addOnSuccessListener(executor, OnSuccessListener<TResult> { listener.invoke(it) })
inline fun <TResult> Task<TResult>.onFailure(executor: Executor, crossinline listener: (Exception) -> Unit): Task<TResult> = addOnFailureListener(executor, OnFailureListener { listener.invoke(it) })
