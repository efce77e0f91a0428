/*
 * Checks observable delivery through a recording callback that tags each event with the name of
 * the thread that ran it, so the assertions show both the value and where it was delivered.
 * ThreadQueue, also used by the promise tests in this package, runs tasks on one named daemon
 * thread. The tests cover delivery on a queue, replay of the last value by behavior subjects,
 * completion, and cancellation by token or by subscription manager.
 */
package com.dralanor.scratch.core.event

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue
import com.dralanor.scratch.core.operation.SCRATCHOperationError
import com.dralanor.scratch.core.operation.SCRATCHQueueTask
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Assert.*
import org.junit.Test

/**
 * A single-thread executor runs tasks in the order added, which is what reporting serial relies
 * on, and its daemon thread does not keep the JVM alive.
 */
class ThreadQueue(name: String) : SCRATCHDispatchQueue {
    private val executor = Executors.newSingleThreadExecutor { Thread(it, name).apply { isDaemon = true } }
    override fun add(queueTask: SCRATCHQueueTask) = executor.execute { queueTask.run() }
    override fun isSerial() = true
}

class SCRATCHObservableImplTest {
    private fun <T> recordTo(out: MutableCollection<Any?>) = object : SCRATCHObservableCallbackWithLifecycle<T> {
        override fun onEvent(token: SCRATCHObservableToken, value: T) { out += "${Thread.currentThread().name}:$value" }
        override fun onSubscribe(token: SCRATCHObservableToken) {}
        override fun onError(error: SCRATCHOperationError) { out += "error" }
        override fun onCompleted() { out += "completed" }
    }

    @Test
    fun deliversEveryEventOnTheQueueTheSubscriberAskedFor() {
        val subject = SCRATCHObservables.behaviorSubject("a")
        val seen = LinkedBlockingQueue<Any?>()
        // Events are delivered on the subscriber thread, so they go to a blocking queue that is
        // polled with a timeout.
        subject.subscribe(recordTo<String>(seen), ThreadQueue("subscriber"))

        assertEquals("subscriber:a", seen.poll(5, SECONDS))
        subject.notifyEvent("b")
        assertEquals("subscriber:b", seen.poll(5, SECONDS))
    }

    @Test
    fun onlyBehaviorSubjectsReplayTheLastValueAndCompletionIsFinal() {
        val me = Thread.currentThread().name
        val event = SCRATCHObservables.event<String>()
        event.notifyEvent("old")
        val eventSeen = mutableListOf<Any?>()
        // Subscribed after "old", so a plain event shows only later notifications, on the calling
        // thread because no queue was given.
        event.subscribe(recordTo<String>(eventSeen))
        event.notifyEvent("new")
        assertEquals(listOf("$me:new"), eventSeen)

        val subject = SCRATCHObservables.behaviorSubject<String>()
        subject.notifyEvent("x")
        subject.dispatchOnCompleted()
        // Once the subject has completed, a further notification throws rather than being dropped.
        assertThrows(SCRATCHAlreadyCompletedException::class.java) { subject.notifyEvent("y") }
        val late = mutableListOf<Any?>()
        subject.subscribe(recordTo<String>(late))
        // A late subscriber still gets the last value, then the completion.
        assertEquals(listOf("$me:x", "completed"), late)
    }

    @Test
    fun cancellingTheTokenStopsEventsAndReportsTheLastUnsubscribe() {
        val subject = SCRATCHObservables.behaviorSubject<Int>()
        var lastUnsubscribed = false
        val listener = object : SCRATCHObservableSubscriptionListener<Int> {
            override fun onSubscribed(observable: SCRATCHObservable<Int>, firstSubscriber: Boolean) {}
            override fun onLastSubscriberUnSubscribe(observable: SCRATCHObservable<Int>) { lastUnsubscribed = true }
        }
        subject.setWeakSubscriptionListener(listener)
        val seen = mutableListOf<Any?>()
        // This subject has no initial value, so subscribing replays nothing and only 1 is
        // recorded.
        val token = subject.subscribe(recordTo<Int>(seen))

        subject.notifyEvent(1)
        token.cancel()
        subject.notifyEvent(2)

        assertEquals(1, seen.size)
        assertTrue(lastUnsubscribed)
    }

    @Test
    fun cancellingTheManagerStopsItsSubscriptionsAndCancelsThoseAddedLater() {
        val manager = SCRATCHSubscriptionManager()
        val event = SCRATCHObservables.event<Int>()
        val seen = mutableListOf<Int>()
        event.subscribe(manager, SCRATCHConsumer<Int> { seen += it })

        event.notifyEvent(1)
        manager.cancel()
        event.notifyEvent(2)
        // The manager was already cancelled, so a subscription added to it is cancelled at once.
        val late = manager.add(event.subscribe(recordTo<Int>(mutableListOf())))

        assertEquals(listOf(1), seen)
        assertTrue(late.isCancelled)
    }
}
