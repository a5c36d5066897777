/*
 * Lets the user browse device storage to pick a single file or move to a folder, depending on the
 * "action" string in the launching intent. In "file" mode it starts from the storage-root list,
 * and opening a folder shows its sub-folders first and then its files with their sizes. Picking a
 * file returns its absolute path under EXTRA_FILE_SELECTED with RESULT_OK. In "folder" mode it
 * starts at the external storage directory, lists only folders and adds a choose button. Every
 * listing builds a new adapter, and click and back-key handling share currentFolder, where null
 * means the storage-root list is on screen.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.bit.dispatchclient.util.AppUtils;
import com.bit.dispatchclient.util.Messages;
import com.bit.pmcrg.dispatchclient.res.IdRes;
import com.bit.pmcrg.dispatchclient.res.LayoutRes;
import com.bit.pmcrg.dispatchclient.ui.b.FileListAdapter;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileChooserActivity extends ListActivity {

	/**
	 * EXTRA_FILE_SELECTED keys the returned file path, and EXTRA_EXTENSIONS keys the optional
	 * extension list read in file mode.
	 */
	public static String EXTRA_FILE_SELECTED = "FILE_SELECTED";
	public static String EXTRA_FOLDER_SELECTED = "FOLDER_SELECTED";
	public static String EXTRA_EXTENSIONS = "EXTENSIONS";

	public static String parentLabel = Messages.getString("上级目录");
	public static String folderLabel = Messages.getString("文件夹");

	Button chooseButton;
	/**
	 * Path of the last entry clicked in folder mode, including a ".." entry.
	 */
	String selectedPath;
	File selectedFile;
	/**
	 * Set, together with fileFilter, only when the launching intent supplies an extension list.
	 */
	ArrayList<String> extensions;
	String action = null;

	private FileListAdapter adapter;
	private FileFilter fileFilter;
	/**
	 * Folder whose contents are listed. It is null while the storage-root list is shown, and the
	 * back key treats that as the top level.
	 */
	private File currentFolder = null;
	private List<FileItem> storageRoots = AppUtils.getStorageRoots();
	private File chosenFile;

	/**
	 * Sizes above 1 MiB print in MB with two decimals, and anything else prints in KB with three:
	 * 1536 bytes gives "1.500KB", 3145728 gives "3.00MB", and exactly 1048576 is not above the
	 * threshold, so it gives "1024.000KB".
	 */
	private String formatSize(long size) {
		if (size > 1024 * 1024) {
			return new DecimalFormat("##0.00").format(size / 1024.0 / 1024.0) + "MB";
		} else {
			return new DecimalFormat("##0.000").format(size / 1024.0) + "KB";
		}
	}

	private void loadStorageRoots() {
		currentFolder = null;
		setTitle(Messages.getString("选择存储位置"));
		List<FileItem> items = new ArrayList<FileItem>();
		try {
			// The roots are copied into a new list, so the adapter is never handed the
			// storageRoots field itself.
			for (FileItem item : storageRoots) {
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter = new FileListAdapter(this, LayoutRes.file_row, items);
		setListAdapter(adapter);
	}

	private void listFolders(File root) {
		if (root == null) {
			setResult(RESULT_CANCELED);
			finish();
		}
		File[] filesAndFolders;
		// fileFilter is set only in file mode, so folder-mode listings take every entry listFiles
		// returns.
		if (fileFilter != null) {
			filesAndFolders = root.listFiles(fileFilter);
		} else {
			filesAndFolders = root.listFiles();
		}

		setTitle(MessageFormat.format(Messages.getString("当前目录.1"), root.getName()));

		List<FileItem> folders = new ArrayList<FileItem>();

		try {
			// Only non-hidden directories are kept. If listFiles returned null, the loop throws
			// and the catch leaves the list empty.
			for (File file : filesAndFolders) {
				if (file.isDirectory() && !file.isHidden())
					folders.add(new FileItem(file.getName(), folderLabel, file.getAbsolutePath(), true, false));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sorting uses FileItem's natural ordering.
		Collections.sort(folders);

		// ".." is inserted after sorting so it stays the first row. It is left out when the
		// folder's name equals the external storage directory's name, comparing names only, or
		// when the folder has no parent.
		if (!root.getName().equalsIgnoreCase(Environment.getExternalStorageDirectory().getName())
				&& root.getParentFile() != null) {
			folders.add(0, new FileItem("..", parentLabel, root.getParent(), false, true));
		}

		adapter = new FileListAdapter(this, LayoutRes.file_row, folders);
		setListAdapter(adapter);

	}

	private void listFilesAndFolders(File root) {
		if (root == null) {
			setResult(RESULT_CANCELED);
			finish();
		}
		File[] filesAndFolders;
		if (fileFilter != null) {
			filesAndFolders = root.listFiles(fileFilter);
		} else {
			filesAndFolders = root.listFiles();
		}

		setTitle(MessageFormat.format(Messages.getString("当前目录.0"), root.getName()));

		List<FileItem> filesItems = new ArrayList<FileItem>();
		List<FileItem> folderItems = new ArrayList<FileItem>();

		try {
			// Hidden entries of either kind are dropped, and a file row's second label is the size
			// text from formatSize.
			for (File file : filesAndFolders) {
				if (file.isDirectory() && !file.isHidden()) {
					folderItems.add(new FileItem(file.getName(), folderLabel, file.getAbsolutePath(), true, false));
				} else {
					if (!file.isHidden()) {
						filesItems.add(new FileItem(file.getName(),
								MessageFormat.format(Messages.getString("文件大小.0"), formatSize(file.length())),
								file.getAbsolutePath(), false, false));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Collections.sort(folderItems);
		Collections.sort(filesItems);

		// Folders come first and then files, each group sorted on its own.
		folderItems.addAll(filesItems);

		// Unlike in folder mode, ".." is added whenever a parent exists, even at a storage root;
		// onListItemClick turns that case into a return to the root list.
		if (root.getParentFile() != null) {
			folderItems.add(0, new FileItem("..", parentLabel, root.getParent(), false, true));
		}

		adapter = new FileListAdapter(this, LayoutRes.file_row, folderItems);

		setListAdapter(adapter);

	}

	/**
	 * Compares the folder's canonical path with each root's path as an exact string, so a root
	 * matches only if its stored path is already canonical. An IOException counts as no match.
	 */
	private boolean isStorageRoot(File folder) {
		try {
			String canonicalPath = folder.getCanonicalPath();
			for (FileItem root : storageRoots) {
				if (canonicalPath.equals(root.getPath())) {
					return true;
				}
			}
			return false;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The intent must carry "file" or "folder"; any other value finishes the activity at once.
		action = getIntent().getStringExtra("action");
		if (action.equals("file")) {
			Bundle extras = getIntent().getExtras();
			if (extras != null && extras.getStringArrayList(EXTRA_EXTENSIONS) != null) {
				extensions = extras.getStringArrayList(EXTRA_EXTENSIONS);
				fileFilter = new ExtensionFileFilter(this);
			}

			loadStorageRoots();
		} else if (action.equals("folder")) {
			// Folder mode starts directly at external storage and never shows the root list.
			currentFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
			setContentView(LayoutRes.choose_folder);
			listFolders(currentFolder);

			chooseButton = (Button) findViewById(IdRes.choose);
			chooseButton.setOnClickListener(new SelectFileClickListener(this));
		} else {
			finish();
		}
	}

	/**
	 * The back key means "go up one level". On the root list, or at a folder without a parent, it
	 * cancels instead.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			File old = currentFolder;
			if (currentFolder == null) {
				setResult(RESULT_CANCELED);
				finish();
			} else if (currentFolder.getParentFile() == null) {
				setResult(RESULT_CANCELED);
				finish();
			} else {
				// currentFolder moves up before the check, so the storage-root test is made on the
				// folder being left (old). In file mode, leaving a root shows the root list again;
				// in folder mode, it finishes the activity.
				currentFolder = currentFolder.getParentFile();
				if (action.equals("file")) {
					if (isStorageRoot(old)) {
						loadStorageRoots();
					} else {
						listFilesAndFolders(currentFolder);
					}
				} else {
					if (isStorageRoot(old)) {
						finish();
					} else {
						listFolders(currentFolder);
					}

				}
			}
		}

		else {
			// Only the back key is handled here; every other key gets the default handling.
			value = super.onKeyDown(keyCode, event);
		}
		return value;
	}

	@Override
	protected void onListItemClick(ListView l, View view, int position, long id) {
		super.onListItemClick(l, view, position, id);

		if (action.equals("file")) {
			FileItem item = adapter.getEntry(position);

			if (item.isDirectory() || item.isParent()) {
				// ".." at a storage root leads back to the root list instead of to the root's
				// parent directory.
				if (item.getName().equals("..") && isStorageRoot(currentFolder)) {
					loadStorageRoots();

				} else {
					currentFolder = new File(item.getPath());
					listFilesAndFolders(currentFolder);

				}
			} else {
				// A plain file ends the activity with its absolute path as the result.
				chosenFile = new File(item.getPath());
				Intent intent = new Intent();
				intent.putExtra(EXTRA_FILE_SELECTED, chosenFile.getAbsolutePath());
				setResult(RESULT_OK, intent);
				finish();
			}
		} else if (action.equals("folder")) {
			FileItem item = adapter.getEntry(position);

			// The path is recorded before the entry is opened, so selectedPath matches the folder
			// then listed.
			selectedPath = item.getPath();
			if (item.isDirectory() || item.isParent()) {

				currentFolder = new File(item.getPath());
				listFolders(currentFolder);

			}
		}
	}

}
