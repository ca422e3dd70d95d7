package com.google.android.gms.b;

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

/** J28: a task completes once, with a result or an exception, and its listeners run. */
public class TaskCompletionTest {

    private final Executor direct = Runnable::run;

    @Test
    public void taskCompletesOnceWithResultAndRunsItsSuccessListenerOnly() {
        e<String> source = new e<>();
        d<String> task = source.a();
        source.a("page.pdf");

        assertTrue(task.a());
        assertEquals("page.pdf", task.b());
        assertNull(task.c());
        try {
            source.a("other.pdf");
            fail("a second result was accepted");
        } catch (IllegalStateException expected) {
        }
        assertFalse(source.b(new Exception("late")));
        assertEquals("page.pdf", task.b());

        List<String> calls = new ArrayList<>();
        k<String> listeners = new k<>();
        listeners.a(new h<String>(direct, result -> calls.add("success " + result)));
        listeners.a(new f<String>(direct, exception -> calls.add("failure")));
        listeners.a(task);
        assertEquals(List.of("success page.pdf"), calls);
    }

    @Test
    public void failedTaskRefusesAResultAndRunsItsFailureListenerOnly() {
        e<String> source = new e<>();
        Exception cause = new Exception("disk full");
        assertTrue(source.b(cause));
        d<String> task = source.a();

        assertFalse(task.a());
        assertSame(cause, task.c());
        try {
            source.a("page.pdf");
            fail("a result was accepted after the failure");
        } catch (IllegalStateException expected) {
        }

        List<Exception> failures = new ArrayList<>();
        List<String> successes = new ArrayList<>();
        k<String> listeners = new k<>();
        listeners.a(new h<String>(direct, successes::add));
        listeners.a(new f<String>(direct, failures::add));
        listeners.a(task);
        assertEquals(List.of(cause), failures);
        assertTrue(successes.isEmpty());
    }

    @Test
    public void listenerClearedBeforeItsTurnIsNotCalled() {
        e<String> source = new e<>();
        source.a("page.pdf");
        List<String> calls = new ArrayList<>();
        h<String> listener = new h<>(direct, calls::add);
        listener.c = null;
        listener.a(source.a());
        assertTrue(calls.isEmpty());
    }
}
