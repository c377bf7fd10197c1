package com.installshield.wizardx.ui;

import com.installshield.database.designtime.ISBrowseControlDef;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.util.sort.ObjectCompare;
import com.installshield.util.sort.SortUtils;
import com.installshield.wizard.awt.FlowLabel;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * A modal AWT dialog that lets the user pick a directory or a file through the file service, so
 * that it also browses the file system of a remote machine. It lists the folders (and in file
 * mode the files) of one directory; a double click or Enter opens a folder, ".." goes up, and a
 * click puts the entry's path into the folder field, which can also be typed in. OK takes the
 * field: in directory mode any path that is not a file, in file mode an existing file.
 */
public class DirectoryBrowser extends Dialog implements ActionListener {
	/**
	 * Listed first wherever the directory has a parent; getPath turns it into that parent.
	 */
	private static final String PARENT = "..";

	private FileService fileService;
	private int selectionType = ISBrowseControlDef.DIRECTORY_TYPE;
	private String result = null;
	private FileStructure current = null;

	private DirTextDisplay pathField;
	private IconListBox11 list;
	private Button okButton;
	private Button cancelButton;

	/**
	 * @param	owner		the frame that the dialog belongs to, or null
	 * @param	title		the title of the dialog
	 * @param	prompt		a text shown above the folder field, or null for none
	 * @param	fileService	the file service to browse
	 * @param	folderLabel	the caption of the folder field
	 */
	public DirectoryBrowser(Frame owner, String title, String prompt, FileService fileService,
			String folderLabel) {
		// Modal, so setVisible(true) in run blocks until close hides the dialog.
		super(owner, title, true);
		this.fileService = fileService;
		// Closing the window counts as Cancel, and dirName then returns null.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close(null);
			}
		});
		setLayout(new BorderLayout(6, 6));

		Panel north = new Panel(new BorderLayout(6, 6));
		if (prompt != null && prompt.length() > 0) {
			north.add(new FlowLabel(prompt), BorderLayout.NORTH);
		}
		if (folderLabel != null && folderLabel.length() > 0) {
			north.add(new Label(MnemonicString.stripMn(folderLabel)), BorderLayout.WEST);
		}
		north.add(pathField = new DirTextDisplay(), BorderLayout.CENTER);
		add(north, BorderLayout.NORTH);

		ScrollPane scroll = new ScrollPane();
		scroll.add(list = new IconListBox11());
		add(scroll, BorderLayout.CENTER);

		Panel south = new Panel(new FlowLayout(FlowLayout.RIGHT));
		south.add(okButton = new Button(MnemonicString.stripMn(LocalizedStringResolver.resolve(
			"com.installshield.wizard.i18n.WizardResources", "okWithMn"))));
		south.add(cancelButton = new Button(MnemonicString.stripMn(LocalizedStringResolver.resolve(
			"com.installshield.wizard.i18n.WizardResources", "cancelWithMn"))));
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		// Enter in the folder field takes the path, just as OK does.
		pathField.addActionListener(this);
		add(south, BorderLayout.SOUTH);
		setSize(420, 360);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == cancelButton) {
			close(null);
		}
		else {
			// Anything but Cancel, that is OK or Enter, takes the field's trimmed text.
			accept(pathField.getText().trim());
		}
	}

	/**
	 * Takes the path if it suits the selection type; a typed directory is opened in file mode.
	 */
	private void accept(String path) {
		try {
			if (path.length() == 0) {
				Toolkit.getDefaultToolkit().beep();
			}
			else if (selectionType == ISBrowseControlDef.FILE_TYPE && fileService.isDirectory(path)) {
				open(path);
			}
			else if (selectionType == ISBrowseControlDef.FILE_TYPE && !fileService.isFile(path)) {
				Toolkit.getDefaultToolkit().beep();
			}
			else if (selectionType != ISBrowseControlDef.FILE_TYPE && fileService.isFile(path)) {
				Toolkit.getDefaultToolkit().beep();
			}
			else {
				close(path);
			}
		}
		catch (ServiceException e) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	private void close(String path) {
		// Set before hiding, because hiding lets run return to the caller that reads dirName.
		result = path;
		setVisible(false);
		dispose();
	}

	/**
	 * Returns the path that the user chose, or null if the dialog was cancelled.
	 */
	public String dirName() {
		return result;
	}

	/**
	 * Shows the contents of a directory.
	 */
	private void open(String dir) throws ServiceException {
		// The listing is built before the field and list change, so a directory that cannot be
		// listed leaves the previous one showing.
		current = new FileStructure(dir);
		pathField.setText(dir);
		list.setEntries(current.getEntries());
	}

	/**
	 * Shows the dialog, centered on its owner, and returns when the user closed it.
	 */
	public void run() {
		// The dialog is centred only on an owner that is showing. For example, an 800x600 owner at
		// (100,50) puts a 420x360 dialog at (290,170).
		if (getOwner() != null && getOwner().isShowing()) {
			setLocation(getOwner().getX() + (getOwner().getWidth() - getWidth()) / 2,
				getOwner().getY() + (getOwner().getHeight() - getHeight()) / 2);
		}
		setVisible(true);
	}

	/**
	 * Starts in the given directory; for a file, or a path that is not there, in the nearest
	 * directory above it, with the path in the folder field.
	 *
	 * @exception ServiceException if the file service cannot list the directory
	 */
	public void setInitialDirectory(String path) throws ServiceException {
		String dir = path;
		// Walks up until a directory is found. The walk stops where getParent returns null or the
		// same path, as at a root.
		while (dir != null && dir.length() > 0 && !fileService.isDirectory(dir)) {
			String parent = fileService.getParent(dir);
			dir = parent == null || parent.equals(dir) ? null : parent;
		}
		if (dir == null || dir.length() == 0) {
			// When no part of the path is a directory, the browser starts in the file service's
			// home directory.
			dir = fileService.getNamedDirectory(FileService.HOME_DIR);
		}
		open(dir);
		if (path != null && path.length() > 0) {
			// The folder field keeps the path as given, for example a file name, so that OK takes
			// it unless the user picks something else.
			pathField.setText(path);
		}
	}

	/**
	 * ISBrowseControlDef.DIRECTORY_TYPE picks a directory, FILE_TYPE a file.
	 */
	public void setSelectionType(int selectionType) {
		this.selectionType = selectionType;
		// Reopened so that files appear or disappear with the new type. If listing fails, the list
		// is emptied but current stays.
		if (current != null) {
			try {
				open(current.path);
			}
			catch (ServiceException e) {
				list.setEntries(new String[0]);
			}
		}
	}

	/**
	 * The contents of one directory: its folders, and in file mode its files, each sorted, with
	 * ".." first where the directory has a parent.
	 */
	class FileStructure {
		String path;
		Vector entries = new Vector();
		int folderCount;

		FileStructure(String path) throws ServiceException {
			this.path = path;
			String parent = fileService.getParent(path);
			// No ".." at a root, where the parent is null, empty or the path itself.
			if (parent != null && parent.length() > 0 && !parent.equals(path)) {
				entries.addElement(PARENT);
			}
			String[] dirs = fileService.getDirectoryList(path, FileService.DIRECTORIES);
			SortUtils.qsort(dirs, new Comparator());
			for (int i = 0; i < dirs.length; i++) {
				entries.addElement(dirs[i]);
			}
			// ".." and the folders come first, so indexes below folderCount are folders and the
			// rest are files.
			folderCount = entries.size();
			if (selectionType == ISBrowseControlDef.FILE_TYPE) {
				String[] files = fileService.getDirectoryList(path, FileService.FILES);
				SortUtils.qsort(files, new Comparator());
				for (int i = 0; i < files.length; i++) {
					entries.addElement(files[i]);
				}
			}
		}

		String[] getEntries() {
			String[] result = new String[entries.size()];
			entries.copyInto(result);
			return result;
		}

		boolean isFolder(int index) {
			return index < folderCount;
		}

		/**
		 * The path of an entry; ".." gives the parent.
		 */
		String getPath(int index) throws ServiceException {
			String name = (String)entries.elementAt(index);
			if (name.equals(PARENT)) {
				return fileService.getParent(path);
			}
			return fileService.createFileName(path, name);
		}
	}

	/**
	 * Orders names alphabetically, ignoring case.
	 */
	static class Comparator implements ObjectCompare {
		public int compareTo(Object obj1, Object obj2) {
			// Ignores case first, then falls back to case, so "A" and "a" get a fixed order (A
			// first) instead of comparing equal.
			int c = ((String)obj1).compareToIgnoreCase((String)obj2);
			return c != 0 ? c : ((String)obj1).compareTo((String)obj2);
		}
	}

	/**
	 * The folder field: the path of the directory shown, or of the entry clicked, or what the
	 * user typed; Enter takes it like OK.
	 */
	class DirTextDisplay extends TextField {
		DirTextDisplay() {
			super(30);
		}
	}

	/**
	 * A small icon drawn for an entry of the list: a folder or a sheet of paper.
	 */
	static class IconBase11 {
		/**
		 * Icon size in pixels; a row is at least this plus 2 high.
		 */
		static final int SIZE = 16;

		private boolean folder;

		IconBase11(boolean folder) {
			this.folder = folder;
		}

		void paint(Graphics g, int x, int y) {
			if (folder) {
				g.setColor(new Color(230, 190, 80));
				g.fillRect(x + 1, y + 4, 14, 10);
				g.fillRect(x + 1, y + 2, 6, 3);
				g.setColor(Color.darkGray);
				g.drawRect(x + 1, y + 4, 14, 10);
			}
			else {
				g.setColor(Color.white);
				g.fillRect(x + 3, y + 1, 10, 14);
				g.setColor(Color.darkGray);
				g.drawRect(x + 3, y + 1, 10, 14);
				g.drawLine(x + 5, y + 5, x + 11, y + 5);
				g.drawLine(x + 5, y + 8, x + 11, y + 8);
				g.drawLine(x + 5, y + 11, x + 11, y + 11);
			}
		}
	}

	/**
	 * The list of entries with their icons. A click selects an entry and puts its path into the
	 * folder field; a double click, or Enter, opens a folder or takes a file.
	 */
	class IconListBox11 extends Canvas {
		private String[] entries = new String[0];
		private int selected = -1;

		IconListBox11() {
			setBackground(Color.white);
			addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					requestFocus();
					// Rows have a fixed height, so the row index is y divided by it. Presses below
					// the last entry do nothing.
					int index = e.getY() / getRowHeight();
					if (index < entries.length) {
						select(index);
						// The second press of a double click selects the entry again, then opens
						// it.
						if (e.getClickCount() >= 2) {
							openSelected();
						}
					}
				}
			});
			addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_DOWN && selected + 1 < entries.length) {
						select(selected + 1);
					}
					else if (e.getKeyCode() == KeyEvent.VK_UP && selected > 0) {
						select(selected - 1);
					}
					else if (e.getKeyCode() == KeyEvent.VK_ENTER && selected >= 0) {
						openSelected();
					}
				}
			});
		}

		/**
		 * The metrics of the list's font, or of the dialog font before the list is shown.
		 */
		private FontMetrics fontMetrics() {
			Font font = getFont();
			// Without a font of its own yet, the list measures with a 12 point Dialog font.
			return getFontMetrics(font != null ? font : new Font("Dialog", Font.PLAIN, 12));
		}

		private int getRowHeight() {
			// For example, a font 15 pixels high gives rows 18 high, because the 16 pixel icon
			// sets the minimum.
			return Math.max(IconBase11.SIZE, fontMetrics().getHeight()) + 2;
		}

		public Dimension getPreferredSize() {
			FontMetrics fm = fontMetrics();
			int width = 0;
			for (int i = 0; i < entries.length; i++) {
				width = Math.max(width, fm.stringWidth(entries[i]));
			}
			// The icon, 8 pixels of gap and the widest name. The height grows with the entries so
			// that the scroll pane can scroll.
			return new Dimension(IconBase11.SIZE + 8 + width, entries.length * getRowHeight());
		}

		public void paint(Graphics g) {
			FontMetrics fm = fontMetrics();
			int rowHeight = getRowHeight();
			for (int i = 0; i < entries.length; i++) {
				int y = i * rowHeight;
				if (i == selected) {
					g.setColor(new Color(200, 215, 240));
					g.fillRect(0, y, getWidth(), rowHeight);
				}
				new IconBase11(current.isFolder(i)).paint(g, 2, y + 1);
				g.setColor(Color.black);
				// Centres the text in the row. For example, a row of 18 with ascent 12 and descent
				// 3 gives a baseline at 13.
				g.drawString(entries[i], IconBase11.SIZE + 6, y + (rowHeight + fm.getAscent() - fm.getDescent()) / 2);
			}
		}

		private void select(int index) {
			selected = index;
			try {
				// A click shows the entry's full path in the folder field, so OK takes it.
				pathField.setText(current.getPath(index));
			}
			catch (ServiceException e) {
				Toolkit.getDefaultToolkit().beep();
			}
			repaint();
		}

		private void openSelected() {
			try {
				String path = current.getPath(selected);
				if (current.isFolder(selected)) {
					open(path);
				}
				else {
					// A file goes through accept, so a double click takes it only under the same
					// rules as OK.
					accept(path);
				}
			}
			catch (ServiceException e) {
				Toolkit.getDefaultToolkit().beep();
			}
		}

		void setEntries(String[] entries) {
			this.entries = entries;
			// The selection is cleared because indexes refer to the old entries.
			selected = -1;
			// The canvas sizes itself, and its parent, the scroll pane, is revalidated so the
			// scroll bars fit the new list.
			setSize(getPreferredSize());
			if (getParent() != null) {
				getParent().validate();
			}
			repaint();
		}
	}
}
