package com.installshield.event;

import com.installshield.database.runtime.ISActionSequence;
import com.installshield.database.runtime.ISBaseEvent;
import com.installshield.event.ui.ISControlContext;

/**
 * Runs events. There is one dispatcher per program; it owns the ActionSequenceEngine, started on
 * first use, which runs the action sequences of all events one action at a time. An event
 * triggered while another runs (by a trigger-event action, for example) runs first, and the
 * other goes on after it.
 */
public class EventDispatcher {
	/**
	 * Created lazily under the class lock; the private constructor keeps this the only instance.
	 */
	private static EventDispatcher dispatcher = null;

	private ActionSequenceEngine engine = null;

	private EventDispatcher() {
	}

	/**
	 * Returns the dispatcher of this program.
	 */
	public static synchronized EventDispatcher getEventDispatcher() {
		if (dispatcher == null) {
			dispatcher = new EventDispatcher();
		}
		return dispatcher;
	}

	/**
	 * Returns the engine, starting it if it is not running.
	 */
	private synchronized ActionSequenceEngine getEngine() {
		// An engine whose thread has ended is replaced, so later events still run after it stops.
		if (engine == null || !engine.isAlive()) {
			engine = new ActionSequenceEngine();
			engine.setName("ActionSequenceEngine");
			// Daemon, so a waiting engine does not keep the program from exiting.
			engine.setDaemon(true);
			engine.start();
			// The engine takes a task only once it runs; until then the task would wait.
			while (!engine.isRunning() && engine.isAlive()) {
				Thread.yield();
			}
		}
		// If the engine died before it ran, it is returned anyway and the next call starts a new
		// one.
		return engine;
	}

	/**
	 * Starts an event and returns at once; its actions run on the engine meanwhile. The result
	 * is left on the context. An event without an action sequence does nothing. After the event
	 * of a control (ISControlContext) the controls of its dialog are refreshed.
	 *
	 * @param event the event to run
	 * @param context the context its actions get
	 */
	public void triggerBackgroundEvent(final ISBaseEvent event, final ISContext context) {
		ISActionSequence sequence = event.getActionSequence();
		if (sequence == null) {
			return;
		}
		// The control's event runs on a separate thread that waits for it, so this call still
		// returns at once while refreshControls waits for the actions to end.
		if (context instanceof ISControlContext) {
			// the event of a control: once its actions are done, the controls of its dialog show
			// what they changed
			Thread waiter = new Thread("ControlEvent") {
				public void run() {
					triggerEvent(event, context);
					((ISControlContext)context).refreshControls();
				}
			};
			waiter.setDaemon(true);
			waiter.start();
		}
		else {
			getEngine().executeActionSequence(event, sequence, context);
		}
	}

	/**
	 * Runs an event and returns when its last action is done, or when an action cancelled it or
	 * failed. The result is left on the context (see ISContext.getEventResult). An event without
	 * an action sequence does nothing.
	 *
	 * @param event the event to run
	 * @param context the context its actions get
	 */
	public void triggerEvent(ISBaseEvent event, ISContext context) {
		ISActionSequence sequence = event.getActionSequence();
		if (sequence == null) {
			return;
		}
		ActionSequenceEngine runner = getEngine();
		// The engine notifies the sequence when it is done. The monitor is held from before the
		// sequence is queued until the wait starts, so the notify cannot come too early.
		synchronized (sequence) {
			runner.executeActionSequence(event, sequence, context);
			try {
				// wait releases the monitor, so the engine can take it to notify.
				sequence.wait();
			}
			catch (InterruptedException e) {
				// An interrupt ends the wait early while the sequence may still be running; the
				// interrupt is recorded as the event's throwable.
				context.setThrowable(e);
			}
		}
	}
}
