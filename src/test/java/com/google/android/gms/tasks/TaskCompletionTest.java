/*
 * Tests that a task from TaskCompletionSource settles once. The first outcome stays fixed, a later
 * setResult throws IllegalStateException and trySetException returns false.
 * CompletionListenerQueue.flush then calls only the listener that matches the outcome, and a
 * listener whose callback was cleared calls nothing.
 */
package com.google.android.gms.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

/** A task completes once, with a result or an exception, and its listeners run. */
public class TaskCompletionTest {

    /**
     * Runs each callback on the calling thread, so the lists are already filled when flush or
     * onComplete returns and can be asserted right away.
     */
    private final Executor direct = Runnable::run;

    @Test
    public void taskCompletesOnceWithResultAndRunsItsSuccessListenerOnly() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        Task<String> task = source.getTask();
        source.setResult("page.pdf");

        assertTrue(task.isSuccessful());
        assertEquals("page.pdf", task.getResult());
        assertNull(task.getException());
        // A second setResult must throw; fail is reached only if it returns normally.
        try {
            source.setResult("other.pdf");
            fail("a second result was accepted");
        } catch (IllegalStateException expected) {
        }
        // trySetException on a settled task returns false and leaves the first result unchanged.
        assertFalse(source.trySetException(new Exception("late")));
        assertEquals("page.pdf", task.getResult());

        List<String> calls = new ArrayList<>();
        CompletionListenerQueue<String> listeners = new CompletionListenerQueue<>();
        listeners.add(new SuccessCompletionListener<String>(direct, result -> calls.add("success " + result)));
        listeners.add(new FailureCompletionListener<String>(direct, exception -> calls.add("failure")));
        // Both kinds of listener are queued, but only the success one may run, and it receives the
        // result.
        listeners.flush(task);
        assertEquals(List.of("success page.pdf"), calls);
    }

    @Test
    public void failedTaskRefusesAResultAndRunsItsFailureListenerOnly() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        Exception cause = new Exception("disk full");
        // On a fresh source, trySetException settles the task and returns true.
        assertTrue(source.trySetException(cause));
        Task<String> task = source.getTask();

        assertFalse(task.isSuccessful());
        // assertSame requires the very exception object that was set, not an equal one.
        assertSame(cause, task.getException());
        try {
            source.setResult("page.pdf");
            fail("a result was accepted after the failure");
        } catch (IllegalStateException expected) {
        }

        List<Exception> failures = new ArrayList<>();
        List<String> successes = new ArrayList<>();
        CompletionListenerQueue<String> listeners = new CompletionListenerQueue<>();
        listeners.add(new SuccessCompletionListener<String>(direct, successes::add));
        listeners.add(new FailureCompletionListener<String>(direct, failures::add));
        listeners.flush(task);
        assertEquals(List.of(cause), failures);
        assertTrue(successes.isEmpty());
    }

    @Test
    public void listenerClearedBeforeItsTurnIsNotCalled() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.setResult("page.pdf");
        List<String> calls = new ArrayList<>();
        SuccessCompletionListener<String> listener = new SuccessCompletionListener<>(direct, calls::add);
        // Clearing the callback field models a listener removed before its turn. onComplete must
        // then call nothing and must not fail.
        listener.onSuccessListener = null;
        listener.onComplete(source.getTask());
        assertTrue(calls.isEmpty());
    }
}
