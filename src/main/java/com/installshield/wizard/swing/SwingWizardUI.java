package com.installshield.wizard.swing;

import com.installshield.ui.controls.ISFrame;
import com.installshield.ui.controls.swing.SwingEventDialog;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.util.OperationRejectedException;
import com.installshield.util.UserInputRequest;
import com.installshield.util.UserInputResponse;
import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.RunnableWizardBeanEvent;
import com.installshield.wizard.RunnableWizardBeanListener;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardException;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardPanelImpl;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.DefaultAWTWizardPanelImpl;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizardx.progress.StandardProgressRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * The Swing UI of a wizard: one frame with the wizard's title, the panel area, and the Back,
 * Next and Cancel buttons. The wizard walks its tree on its own thread and waits in displayPanel
 * until the user chooses; the UI builds and shows the panels on the event thread. A panel is
 * shown through its SwingImpl class, else its AWTImpl class (AWT components inside the Swing
 * frame), else the plain DefaultAWTWizardPanelImpl, which shows its description. While an
 * asynchronous action runs, the panel area shows its progress, and Cancel cancels the action.
 * Cancel (and closing the frame) asks the user first; the wizard then ends with its exit code
 * for a cancelled run. The wizard must not run on the event thread.
 */
public class SwingWizardUI implements WizardUI, ActionListener, RunnableWizardBeanListener {
	private static final String RESOURCES = "com.installshield.wizard.i18n.WizardResources";

	/**
	 * The wizard's colours: the look and feel's defaults that the wizard sets while it runs, to
	 * draw its windows in the system's control colours, the colours that the controls of the
	 * design database take too (DefaultSwingControl).
	 */
	private static final String[] WIZARD_BACKGROUNDS = {"Panel.background", "OptionPane.background", "CheckBox.background", "RadioButton.background"};
	private static final String[] WIZARD_FOREGROUNDS = {"Label.foreground", "CheckBox.foreground", "RadioButton.foreground"};

	private Wizard wizard;
	private JFrame frame;
	private JPanel panelArea;
	private JButton backButton;
	private JButton nextButton;
	private JButton cancelButton;

	/**
	 * The implementations of the panels shown so far, by panel.
	 */
	private Hashtable impls = new Hashtable();

	// the panel shown, and the user's choice on it (0 until the user chose)
	private final Object lock = new Object();
	private WizardPanel currentPanel;
	private WizardPanelImpl currentImpl;
	private WizardBeanEvent currentEvent;
	/**
	 * Set under lock: displayPanel resets it to 0, and choose or doCancel set it on the event
	 * thread; displayPanel waits while it is 0.
	 */
	private int choice = 0;
	/**
	 * Used only by displayPanel on the wizard's thread, so these two are kept outside the lock.
	 */
	private WizardPanel lastPanel;
	private int lastChoice = 0;

	// the action that runs, and the view of its progress
	private AsynchronousWizardAction runningAction;
	/**
	 * Set and cleared on the event thread; doCancel and runnableWizardBeanStateChanged each read
	 * the field once into a local.
	 */
	private SwingProgressRendererImpl progressView;

	/**
	 * Back, Next and Cancel.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == cancelButton) {
			doCancel();
		}
		else if (e.getSource() == nextButton) {
			choose(NEXT);
		}
		else if (e.getSource() == backButton) {
			choose(BACK);
		}
	}

	/**
	 * Shows the progress of an asynchronous action in the panel area until it ends; Back and
	 * Next are disabled while any action runs.
	 */
	public void actionStarted(WizardAction action, WizardBeanEvent event) {
		final AsynchronousWizardAction async =
			action instanceof AsynchronousWizardAction ? (AsynchronousWizardAction)action : null;
		// This returns only after the view is built and shown, so state changes reported after the
		// listener is set below find the view in place.
		onEventThread(new Runnable() {
			public void run() {
				// Any action disables Back and Next; only an asynchronous one gets a progress view
				// and can be cancelled through runningAction.
				backButton.setEnabled(false);
				nextButton.setEnabled(false);
				cancelButton.setEnabled(true);
				if (async != null) {
					runningAction = async;
					// the action's renderer, or else the standard one
					ProgressRenderer renderer = async.getProgressRenderer();
					Object view = renderer != null ? renderer.createProgressRendererImpl(WizardPanel.SWING_IMPL, wizard) : null;
					// A renderer that gives no Swing view, or no renderer at all, is replaced by
					// the standard one.
					if (!(view instanceof SwingProgressRendererImpl)) {
						renderer = new StandardProgressRenderer();
						view = renderer.createProgressRendererImpl(WizardPanel.SWING_IMPL, wizard);
					}
					progressView = (SwingProgressRendererImpl)view;
					// The view is told which renderer made it, which may be the standard one
					// rather than the action's.
					progressView.setProgressRenderer(renderer);
					progressView.setWizard(wizard);
					progressView.initialize();
					// The view expects this order: initialize, starting, shown, startProgress,
					// then a first update with the current state.
					progressView.starting();
					showInPanelArea(progressView);
					frame.setVisible(true);
					progressView.startProgress();
					progressView.updateProgress(async.getState());
				}
			}
		});
		if (async != null) {
			// Set on the wizard's thread once the view exists; from then on each state change is
			// queued to the event thread.
			async.getState().setWizardRunnableListener(this);
		}
	}

	public void actionFinished(WizardAction action, WizardBeanEvent event) {
		// The listener is removed before the view goes, so no further updates are queued; one
		// already queued finds progressView null and does nothing.
		if (action instanceof AsynchronousWizardAction) {
			((AsynchronousWizardAction)action).getState().setWizardRunnableListener(null);
			onEventThread(new Runnable() {
				public void run() {
					if (progressView != null) {
						progressView.endProgress();
						// The panel area stays empty until the next panel or action fills it.
						panelArea.removeAll();
						panelArea.repaint();
						progressView = null;
					}
					runningAction = null;
				}
			});
		}
	}

	/**
	 * Called on the event thread when the user chose Next or Back: the panel takes what the user
	 * entered, and the wizard goes on. Back and Next stay disabled until the wizard shows a panel
	 * again.
	 */
	private void choose(int c) {
		synchronized (lock) {
			// A choice is ignored when no panel waits or one was already made, for example a
			// second click before the buttons are disabled.
			if (currentPanel == null || choice != 0) {
				return;
			}
			// The panel takes the user's input under the lock, before the wizard's thread is
			// woken, so the wizard never goes on before exiting has run.
			currentImpl.exiting(currentEvent);
			choice = c;
			lock.notifyAll();
		}
		backButton.setEnabled(false);
		nextButton.setEnabled(false);
	}

	private JButton createButton(String key) {
		// The resource text carries its mnemonic; the button shows the text without it and gets
		// the mnemonic set.
		MnemonicString caption = new MnemonicString(LocalizedStringResolver.resolve(RESOURCES, key));
		JButton button = new JButton(caption.toString());
		if (caption.isMnemonicSpecified()) {
			button.setMnemonic(caption.getMnemonicChar());
		}
		button.addActionListener(this);
		return button;
	}

	/**
	 * Builds the frame, which shows when the first panel or action does.
	 */
	private void createFrame() {
		frame = new JFrame(resolveString(wizard.getTitle()));
		// Closing goes through doCancel, so the user is asked first; the frame never closes by
		// itself.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				doCancel();
			}
		});
		JPanel content = new JPanel(new BorderLayout());
		frame.setContentPane(content);

		panelArea = new JPanel(new BorderLayout());
		panelArea.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		content.add(panelArea, BorderLayout.CENTER);

		JPanel south = new JPanel(new BorderLayout());
		south.add(new JSeparator(), BorderLayout.NORTH);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 8));
		buttons.add(backButton = createButton("backWithMn"));
		buttons.add(nextButton = createButton("nextWithMn"));
		// Sets Cancel apart from Back and Next.
		buttons.add(Spacing.createHorizontalSpacing(12));
		buttons.add(cancelButton = createButton("cancelWithMn"));
		south.add(buttons, BorderLayout.CENTER);
		content.add(south, BorderLayout.SOUTH);

		frame.setSize(600, 440);
		frame.setLocationRelativeTo(null);
	}

	/**
	 * Cancel, from the button, the closing of the frame or a progress view. On a panel, the
	 * panel is left with CANCEL, and the wizard asks the user (queryCancel). Otherwise this asks
	 * the user, the action that runs suspended meanwhile, and, if he confirms, cancels the action
	 * and tells the wizard to end its run; else the action resumes.
	 */
	public void doCancel() {
		synchronized (lock) {
			// While a panel is shown, Cancel only ends displayPanel with CANCEL, and the wizard
			// asks the user; a second cancel before the wizard takes the first is ignored.
			if (currentPanel != null) {
				if (choice == 0) {
					choice = CANCEL;
					lock.notifyAll();
				}
				return;
			}
		}
		// Read once, so the action that is suspended is the same one later resumed or cancelled.
		AsynchronousWizardAction action = runningAction;
		if (action != null) {
			// The action is held while the question is open.
			action.suspend();
		}
		if (!queryCancel()) {
			if (action != null) {
				action.resume();
			}
			return;
		}
		// The wizard is told first, then the action; an action that refuses to be cancelled logs
		// the refusal as a warning and resumes.
		wizard.cancel();
		if (action != null) {
			try {
				action.cancel();
			}
			catch (OperationRejectedException e) {
				action.logEvent(this, "wrn", e.getMessage());
				action.resume();
			}
		}
	}

	/**
	 * Shows a panel of the design database when an event asks for it, in its frame
	 * (SwingEventDialog). The panel name is the name of its Dialog row.
	 */
	public int displayEventDialog(String panelName, Wizard wizard, WizardServices services) {
		return new SwingEventDialog(wizard, services).display(panelName);
	}

	/**
	 * Puts back the look and feel's own colours, for a window of the system such as a file
	 * chooser, until setWizardColors.
	 */
	public void restoreDefaultColors() {
		String[][] keys = {WIZARD_BACKGROUNDS, WIZARD_FOREGROUNDS};
		for (int i = 0; i < keys.length; i++) {
			for (int j = 0; j < keys[i].length; j++) {
				// Putting null removes the wizard's entry, so the look and feel's own default
				// shows again.
				UIManager.put(keys[i][j], null);
			}
		}
	}

	/**
	 * Sets the wizard's colours (WIZARD_BACKGROUNDS, WIZARD_FOREGROUNDS) for the windows made
	 * from now on.
	 */
	public void setWizardColors() {
		for (int i = 0; i < WIZARD_BACKGROUNDS.length; i++) {
			// These take effect only for components made from now on; being ColorUIResources, they
			// can be replaced by a look and feel installed later.
			UIManager.put(WIZARD_BACKGROUNDS[i], new ColorUIResource(SystemColor.control));
		}
		for (int i = 0; i < WIZARD_FOREGROUNDS.length; i++) {
			UIManager.put(WIZARD_FOREGROUNDS[i], new ColorUIResource(SystemColor.controlText));
		}
	}

	/**
	 * The frame of the design database's dialog shown last, or null.
	 */
	public ISFrame getCurrentFrame() {
		return SwingEventDialog.getCurrentFrame();
	}

	public int displayPanel(final WizardPanel panel, final WizardBeanEvent event, final boolean canGoBack) {
		// a panel that refused to be left, or whose cancel the user took back, is shown again
		// as it is
		final boolean enter = !(panel == lastPanel && (lastChoice == NEXT || lastChoice == CANCEL));
		synchronized (lock) {
			// Reset before the panel is shown, so no choice made on the previous panel carries
			// over; choose and doCancel accept a choice only while it is 0.
			choice = 0;
		}
		onEventThread(new Runnable() {
			public void run() {
				// The implementation is built on the event thread, because it is a Swing or AWT
				// component.
				WizardPanelImpl impl = getImpl(panel, event);
				// entering runs, and focus goes to Next, only when the panel is entered anew.
				if (enter) {
					impl.entering(event);
				}
				// currentPanel is set only after the panel has been entered, so choose and
				// doCancel act on it only from then on.
				synchronized (lock) {
					currentPanel = panel;
					currentImpl = impl;
					currentEvent = event;
				}
				showInPanelArea((Component)impl);
				backButton.setEnabled(canGoBack);
				nextButton.setEnabled(true);
				cancelButton.setEnabled(true);
				// Enter presses Next.
				frame.getRootPane().setDefaultButton(nextButton);
				frame.setVisible(true);
				if (enter) {
					nextButton.requestFocus();
				}
			}
		});
		int result;
		synchronized (lock) {
			// Waits on the wizard's thread until choose or doCancel sets a choice; on the event
			// thread this would wait forever, because nothing could set it.
			while (choice == 0) {
				try {
					lock.wait();
				}
				catch (InterruptedException e) {
					// An interrupt counts as Cancel.
					choice = CANCEL;
				}
			}
			result = choice;
			// Cleared together with taking the choice, so later clicks no longer act on this
			// panel.
			currentPanel = null;
		}
		// Kept so that the next call can decide whether the panel is entered again.
		lastPanel = panel;
		lastChoice = result;
		return result;
	}

	public void displayUserMessage(String title, String message, int type) {
		// The dialog has only an OK button, with its mnemonic marker stripped.
		showMessage(title, message, type, new Object[] {stripMn(LocalizedStringResolver.resolve(RESOURCES, "okWithMn"))}, null);
	}

	/**
	 * The Cancel button of the frame.
	 */
	AbstractButton getCancelButton() {
		return cancelButton;
	}

	/**
	 * The frame of the wizard.
	 */
	public Frame getFrame() {
		return frame;
	}

	/**
	 * Returns the implementation that shows the panel, creating and initializing it the first
	 * time: the panel's SwingImpl, else its AWTImpl, else the default one.
	 */
	private WizardPanelImpl getImpl(WizardPanel panel, WizardBeanEvent event) {
		// Kept per panel, so a panel that is shown again reuses its implementation, and initialize
		// runs once per panel.
		WizardPanelImpl impl = (WizardPanelImpl)impls.get(panel);
		if (impl == null) {
			try {
				impl = panel.createWizardPanelImpl(WizardPanel.SWING_IMPL);
				if (impl == null) {
					impl = panel.createWizardPanelImpl(WizardPanel.AWT_IMPL);
				}
			}
			catch (WizardException e) {
				// A panel that fails to build its implementation is logged and then shown by the
				// default one.
				panel.logEvent(this, "err", e);
			}
			// An implementation that is not a Component cannot go into the panel area, so it is
			// replaced as well.
			if (!(impl instanceof Component)) {
				impl = new DefaultAWTWizardPanelImpl();
				impl.setPanel(panel);
			}
			impl.initialize(event);
			impls.put(panel, impl);
		}
		return impl;
	}

	public Wizard getWizard() {
		return wizard;
	}

	public void initialize(Wizard wizard) {
		this.wizard = wizard;
		// This returns only once the frame exists, so displayPanel and actionStarted can use it.
		onEventThread(new Runnable() {
			public void run() {
				setWizardColors();
				createFrame();
			}
		});
	}

	/**
	 * Runs the code on the event thread and waits for it; an error in it is thrown here.
	 */
	public static void onEventThread(Runnable r) {
		// On the event thread the code runs inline, because invokeAndWait throws an Error when
		// called from there.
		if (EventQueue.isDispatchThread()) {
			r.run();
			return;
		}
		try {
			EventQueue.invokeAndWait(r);
		}
		catch (InterruptedException e) {
			throw new RuntimeException(e.toString());
		}
		catch (InvocationTargetException e) {
			// Unchecked exceptions and errors from the code are rethrown as they are; a checked
			// one is wrapped and keeps only its text.
			Throwable t = e.getTargetException();
			if (t instanceof RuntimeException) {
				throw (RuntimeException)t;
			}
			if (t instanceof Error) {
				throw (Error)t;
			}
			throw new RuntimeException(t.toString());
		}
	}

	/**
	 * Asks the user whether to cancel the wizard.
	 */
	public boolean queryCancel() {
		String yes = stripMn(LocalizedStringResolver.resolve(RESOURCES, "yesWithMn"));
		String no = stripMn(LocalizedStringResolver.resolve(RESOURCES, "noWithMn"));
		// Type 0 shows a question; No is the default, so closing the dialog answers No and the
		// wizard goes on.
		Object answer = showMessage(resolveString(wizard.getTitle()),
			LocalizedStringResolver.resolve(RESOURCES, "SwingWizardUI.queryCancel"), 0,
			new Object[] {yes, no}, no);
		return yes.equals(answer);
	}

	private String resolveString(String s) {
		WizardServices services = wizard.getServices();
		// Without services the string is shown as given.
		return services != null ? services.resolveString(s) : s;
	}

	/**
	 * Shows the progress of the running action on each change of its state.
	 */
	public void runnableWizardBeanStateChanged(final RunnableWizardBeanEvent event) {
		// Queued rather than waited for, so the action's thread is not held up by painting;
		// progressView is read when the update runs, so an update after actionFinished does
		// nothing.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				SwingProgressRendererImpl view = progressView;
				if (view != null) {
					view.updateProgress(event.getBean().getState());
				}
			}
		});
	}

	/**
	 * Shows a modal message with the given buttons on the event thread and returns the button
	 * chosen, or the default if the dialog was closed.
	 *
	 * @param type	WizardUI.MESSAGE, WARNING or ERROR; 0 for a question
	 */
	private Object showMessage(final String title, final String message, final int type,
			final Object[] options, final Object defaultOption) {
		// A one-element array carries the answer out of the Runnable.
		final Object[] answer = new Object[1];
		onEventThread(new Runnable() {
			public void run() {
				int messageType;
				if (type == ERROR) {
					messageType = JOptionPane.ERROR_MESSAGE;
				}
				else if (type == WARNING) {
					messageType = JOptionPane.WARNING_MESSAGE;
				}
				else if (type == 0) {
					messageType = JOptionPane.QUESTION_MESSAGE;
				}
				else {
					messageType = JOptionPane.INFORMATION_MESSAGE;
				}
				int i = JOptionPane.showOptionDialog(frame, message, title,
					JOptionPane.DEFAULT_OPTION, messageType, null, options, defaultOption);
				// showOptionDialog returns -1 (CLOSED_OPTION) when the dialog is closed; the
				// default is the answer then.
				answer[0] = i >= 0 ? options[i] : defaultOption;
			}
		});
		return answer[0];
	}

	/**
	 * Puts a component alone into the panel area.
	 */
	private void showInPanelArea(Component c) {
		panelArea.removeAll();
		panelArea.add(c, BorderLayout.CENTER);
		// The content changed after the area was laid out, so the layout runs again.
		panelArea.revalidate();
		panelArea.repaint();
	}

	public void shutdown() {
		onEventThread(new Runnable() {
			public void run() {
				// When initialize has not run there is no frame to dispose.
				if (frame != null) {
					frame.dispose();
				}
			}
		});
	}

	private static String stripMn(String s) {
		return MnemonicString.stripMn(s);
	}

	/**
	 * Asks the user on behalf of a service: the request's prompt with its response options as
	 * buttons, or an OK button where it has none. The answer is the option chosen; a dialog that
	 * is closed answers with the default response.
	 */
	public UserInputResponse userInputRequested(UserInputRequest request) {
		Object[] options = request.getResponseOptions();
		Object defaultResponse = request.getDefaultResponse();
		// With no options the dialog only informs, and the answer is always the default response,
		// whatever the user does.
		if (options == null || options.length == 0) {
			// The button reads the default response where there is one, and OK otherwise.
			String ok = defaultResponse != null ? defaultResponse.toString()
				: LocalizedStringResolver.resolve(RESOURCES, "okWithMn");
			showMessage(request.getTitle(), request.getPrompt(), request.getType(),
				new Object[] {stripMn(ok)}, null);
			return new UserInputResponse(defaultResponse);
		}
		Object[] captions = new Object[options.length];
		Object defaultCaption = null;
		for (int i = 0; i < options.length; i++) {
			captions[i] = stripMn(String.valueOf(options[i]));
			// The caption of an option equal to the default response becomes the dialog's default;
			// when several options match, the last one wins.
			if (options[i].equals(defaultResponse)) {
				defaultCaption = captions[i];
			}
		}
		Object answer = showMessage(request.getTitle(), request.getPrompt(), request.getType(),
			captions, defaultCaption);
		for (int i = 0; i < captions.length; i++) {
			// Compared by identity: showMessage returns one of these caption objects itself, so
			// two options with the same text still map back to the one chosen.
			if (captions[i] == answer) {
				return new UserInputResponse(options[i]);
			}
		}
		// Reached when the dialog was closed and no option equals the default response.
		return new UserInputResponse(defaultResponse);
	}
}
