package com.installshield.event;

import com.installshield.database.runtime.ISAction;
import com.installshield.database.runtime.ISActionSequence;
import com.installshield.database.runtime.ISBaseEvent;
import com.installshield.database.runtime.ISDatabase;
import com.installshield.database.runtime.ISEvent;
import com.installshield.database.runtime.ISJavaAction;
import com.installshield.database.runtime.ISVariable;
import com.installshield.database.runtime.impl.ISDatabaseObject;
import com.installshield.event.actions.DisplayDialogFixedAction;
import com.installshield.event.actions.SetVariableFixedAction;
import com.installshield.util.condition.ConditionEvaluator;
import com.installshield.util.condition.InvalidConditionException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Stack;

/**
 * Single engine thread that drives a stack of action tasks. Only the top task advances, and each
 * action of a sequence runs on a pool thread. The thread keeps looping after stopRunning until the
 * stack drains.
 */
public class ActionSequenceEngine extends Thread {
	private Stack stack = new Stack();

	private boolean waitingForFirstTask;
	/**
	 * Reassigned on each state change; reads and writes are guarded by runningLock.
	 */
	private Boolean running = new Boolean( false );
	private final Object runningLock = new Object();
	private boolean stopRequested = false;
	private Stack stackSnapshots = new Stack();
	private Stack poppedStack = null;
	
	/**
	*	private helper ActionTask class.  Action tasks are used
	*   by the actionSequence engine to manage execution of the
	*   list of actions in an action sequence.  Each sequence will
	*   have an action task that is on the stack of tasks.
	*/
	private class ActionTask implements Runnable, Cloneable {
		private ISBaseEvent event;
		private ISActionSequence actionSequence;
		private ISAction action;
		private ISContext context;
		private boolean finished = false;
		private boolean historical = false;

		public ActionTask( ISBaseEvent event, ISActionSequence seq, ISContext context ) {
			this.event = event;
			this.actionSequence = seq;
			this.action = null;
			this.context = context;
			finished = false;
		}
		/**
		 * Gives the snapshot a new task with the same current action and flags. The event,
		 * sequence and context objects themselves are shared with the original.
		 */
		public Object clone(){
			ActionTask task = new ActionTask(event,actionSequence,context);
			task.action = this.action;
			task.finished = this.finished;
			task.historical = this.historical;
			return task;
		}

		private void executeAction( ISAction action ) throws Exception {
			int actionType = action.getActionType();
			action.getActionKey();

			// predefined actions are not executed here
			if ( actionType == ISAction.JAVA_ACTION_TYPE ) {
				if ( action instanceof ISJavaAction ) {
					invokeJavaMethod((ISJavaAction)action, getContext());
				}
				else {
					System.out.println("Java action " + action.getOrder() + " is not an ISJavaAction instance." );
				}
			}
			else if ( actionType == ISAction.FIXED_ACTION_TYPE ) {
				// Assumes every event is also an ISDatabaseObject. Any other event type raises
				// ClassCastException for a fixed action.
				ISDatabase database = ((ISDatabaseObject)event).getISDatabase();
				invokeFixedAction(database,action,getContext());
			}
		}

		public synchronized ISAction getAction() {
			return action;
		}

		public ISActionSequence getActionSequence() {
			return actionSequence;
		}

		public ISContext getContext() {
			return context;
		}

		public ISBaseEvent getEvent() {
			return event;
		}
		private void invokeFixedAction( ISDatabase database, ISAction action, ISContext context ) {
			int fixedActionType = action.getActionKey();
			if(fixedActionType == ISAction.SET_VARIABLE_FIXED_ACTION ) {
				SetVariableFixedAction fixedAction = new SetVariableFixedAction();
				fixedAction.execute( action, context );
			}
			else if(fixedActionType == ISAction.DISPLAY_DIALOG ) {
				DisplayDialogFixedAction fixedAction = new DisplayDialogFixedAction();
				fixedAction.execute( action, context );
			}
			else if(fixedActionType == ISAction.TRIGGER_EVENT ) {
				String eventUUID = action.getParam1();
				ISEvent theEvent = database.getEventByUUID(eventUUID);
				if(theEvent != null)
					EventDispatcher.getEventDispatcher().triggerEvent( theEvent,  context );
				else
					context.logEvent( this, "err", "Unable to trigger event (" + action.getParam1() + "): event not found");
			}
			else if(fixedActionType == ISAction.LOG_ACTION ) {
				String variablePath = action.getParam1();
				String type = action.getParam2();
				ISVariable variable = database.getVariable(variablePath);
				if(variable != null)
					context.logEvent( this, type, variablePath + " = " + variable.getValue() );
				else
					context.logEvent( this, "err", "Unable to log variable (" + action.getParam1() + "): variable not found");
			}
		}
		
		private void invokeJavaMethod( ISJavaAction javaAction, ISContext context ) throws Exception {
			Object obj;
			Class c;
			String methodName = javaAction.getMethodName();
			String className = javaAction.getClassName();
			// Class.forName throws rather than returning null, so a missing class surfaces as an
			// exception caught in run and stored on the context.
			c = Class.forName( className );
			if ( c != null ) {
				obj = c.newInstance();
				int invocationType = javaAction.getInvocationType();
				if ( invocationType == ISAction.DISPATCH_INVOCATION_TYPE ) {
					if ( obj instanceof JavaDispatchable )
						((JavaDispatchable)obj).dispatch(methodName, context );
					else
						System.out.println("Unable to dispatch to method " + methodName + " on Java class " + className + ". The class does not implement JavaDispatchable." );
				}
				else if ( invocationType == ISAction.REFLECTION_INVOCATION_TYPE ) {
					Method method = null;
					Method[] methods = c.getMethods();
					// The first public method with that name and a single parameter whose type is
					// assignable to ISContext is chosen. Overloads of other shapes are skipped.
					for ( int i=0; i<methods.length && method == null; i++ ) {
						Method treetop = methods[i];
						if ( treetop.getName().equals(methodName) ) {
							Class[] parameterTypes = treetop.getParameterTypes();
							if ( parameterTypes.length == 1 ) {
								Class contextClass;
								// Caches the ISContext Class in a static field after the first
								// lookup. There is no locking, so two threads may both load it,
								// which yields the same class.
								if ( iSContextClass != null)
									contextClass = iSContextClass;
								else
									iSContextClass = contextClass = classForName("com.installshield.event.ISContext");

								if ( contextClass.isAssignableFrom(parameterTypes[0]) )
									method = treetop;
							}
						}
					}

					if ( method != null ) {
						Object[] params = new Object[] { context };
						method.invoke(obj, params );
					}
					else
						System.out.println ( "Executing Java method " + methodName + " on class " + c + ". The method does not exist or does not accept the proper parameters." );
				}
			}
			else
				System.out.println("Unable to invoke " + methodName + " on Java class " + className + ". Could not load the class.");
		}

		public synchronized boolean isFinished() {
			return finished;
		}

		public boolean isHistorical() {
			return historical;
		}

		/**
		 * A blank condition, or one that fails to parse, runs the action. An
		 * InvocationTargetException is unwrapped so the context records the action's own
		 * exception, and setThrowable also marks the event as ERROR.
		 */
		public void run() {
			String conditionString = action.getCondition();
			boolean result = true;
			if ( conditionString != null && conditionString.trim().length() != 0 ) {
				String resolved = context.getServices().resolveString( conditionString );
				try {
					result = ConditionEvaluator.evaluate( resolved );
				} catch ( InvalidConditionException e ) {
					result = true;
				}
			}

			if ( result ) {
				try {
					executeAction( action );
				} catch ( Throwable t ) {
					if ( t instanceof InvocationTargetException )
						t = ((InvocationTargetException)t).getTargetException();
					context.setThrowable( t );
				}
			}

			// finished is set under the monitor and notify wakes the engine's timed wait, which
			// then advances the sequence.
			synchronized( this ) {
				finished = true;
				notify();
			}
		}
		public synchronized void setAction( ISAction a ) {
			action = a;
			finished = false;
		}
		public void setHistorical( boolean historical ) {
			this.historical = historical;
		}
		public String toString() {
			return "seq = " + actionSequence + ", action = " + action;
		}
	}
	
	/**
	 * Turns a checked lookup failure into an Error, so callers need no throws clause.
	 */
	static final Class classForName( String name ) {
		Class c = null;
		try {
			c = Class.forName(name);
		}
		catch ( ClassNotFoundException e ) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return c;
	}
	
	static Class iSContextClass;
		

	public void clearStackSnapshots() {
		stackSnapshots.removeAllElements();
	}

	/**
	 * Pushing makes the new sequence the top, so it runs to completion before its parent advances.
	 * The parent can wait on its sequence object for the notify sent on removal.
	 */
	public synchronized void executeActionSequence( ISBaseEvent event, ISActionSequence seq, ISContext context ) {
		stack.push( new ActionTask( event, seq, context ) );
	}

	public boolean isRunning() {
		synchronized ( runningLock ) {
			return running.booleanValue();
		}
	}

	public void popStackSnapshot(){
		if(!stackSnapshots.empty()){
			poppedStack = (Stack)stackSnapshots.pop();
		}
	}
	/**
	 * Copies the current stack bottom to top, cloning each task so later progress does not alter
	 * the snapshot.
	 */
	public void pushStackSnapshot(){
		Stack tempStack = new Stack();
		for(int i=0;i < stack.size();i++){
			tempStack.push( ((ActionTask)stack.elementAt(i)).clone());
		}
		stackSnapshots.push(tempStack);
	}

	public void run() {
		// indicate that we are now running
		synchronized ( runningLock ) {
			if ( !stopRequested )
				running = new Boolean( true );
		}

		// The pool sizes (2 to 10 threads, 30000 ms) are passed as they stand. After the loop, min
		// 0 and release delay 0 let idle threads exit.
		ThreadPool pool = new ThreadPool(2,10,(long)30000);
		waitingForFirstTask = true;

		while ( isRunning() || !stack.empty() ) {

			ISActionSequence parentSequence = null;

			//let the system decide whether we want to
			//use some cycles before we go through the loop again.
		    Thread.yield();

			// synchronize, because this can cause changes to the stack
			synchronized ( this ) {
				ActionTask task;
				// restore a popped snapshot only while running
				
				if ( poppedStack != null && isRunning() ) { 
						// the entire logic of this branch  does the "redo" right now.
						stack = poppedStack;
						poppedStack = null;
						//need to go through the stack and reset each task so that 
						// it is ready to be executed in the proper historical
						// manner.
						int size = stack.size();
						for(int i=0;i < size;i++){
							task = (ActionTask)stack.elementAt(i);
							// Setting the same action only resets finished to false.
							task.setAction(task.getAction());//resets the finished flag
							if ( i+1 < size ) {
								task.setHistorical( true );
							}
							else{
								// only the top task is executed again
								pool.addTask( task );
							}
						}
				}
				
				if ( stack.empty() ) {
					try {
						Thread.sleep( 10 );
					} catch ( InterruptedException e ) {}
				}
				else {
					task = (ActionTask)stack.peek();

					if ( waitingForFirstTask ) {
						waitingForFirstTask = false;
					}

					// handle the current action sequence/action
					if ( task.getAction() == null ) {
						// nothing has been invoked on this sequence yet, so signal
						// if there is nothing, then pop the action sequence and notify
						// the waiting parent action sequence
						try {
							ISAction action = task.getActionSequence().getFirstAction();

							if ( action != null ) {
								if ( isRunning() ) {
									task.setAction( action );
									pool.addTask( task );
								}
								else {
									stack.removeElement(task );
									parentSequence = task.getActionSequence();
								}
							}
							else {
								stack.removeElement(task );
								parentSequence = task.getActionSequence();
							}
						}
						// Any exception removes the current sequence from the stack
						// so that processing can continue.
						catch ( Throwable e ) {
							// will not notify the requesting sequence
							stack.removeElement(task);
						}
					}
					else {
						// if this task has finished executing, indicate that the action
						// is complete and pop this task, then notify waiting thread.
						// Wait for the current execution to complete

						if ( !task.isFinished() && !task.isHistorical() ){
							try {
								synchronized ( task ) {
									task.wait( 10 );
								}
							} catch ( InterruptedException e ) {}
						}
						// Nothing advances while a restored snapshot is pending, so the restore is
						// applied first on the next pass.
						if((task.isHistorical() || task.isFinished()) && poppedStack==null){
							if(task.isHistorical()) task.setHistorical( false );
							// the action has been finished with a cancel or error or
							// the task was historically executed; get the next action
							ISAction nextAction = null;

							// but only if there wasn't a cancel or error on this event
							if ( isRunning() && task.getContext().getEventResult() == ISContext.CONTINUE ) {
								nextAction = task.getActionSequence().getNextAction( task.getAction() );
							}

							if ( nextAction == null ) {

								stack.removeElement(task);

								parentSequence = task.getActionSequence();
							}
							else {

								task.setAction( nextAction );
								pool.addTask( task );

							}
						}						
					}
				}
			}

			// notify is sent outside the engine lock to avoid holding both monitors at once.
			if ( parentSequence != null ) {
				synchronized ( parentSequence ) {
					parentSequence.notify();
				}
			}
		}
	
		// set the pool to auto-release, as there shouldn't be anything running in there
		// at this point
		pool.setMinimumSize(0);
		pool.setReleaseDelay(0);
	}

	public int stackSnapshotsSize(){
		return stackSnapshots.size();
	}
	public void stopRunning() {
		synchronized ( runningLock ) {
			stopRequested = true;
			running = new Boolean( false );
		}
	}
}
