/*
 * Shows a folder browser in an AlertDialog. chooseFile_or_Dir picks the start folder, builds a
 * path label and a list bound to mEntries, fills the list with updateList and shows the dialog.
 * mDir and mSelectedFile are shared by all steps: onEntryClick either moves mDir and refills the
 * list, or sets mSelectedFile. The OK button hands mSelectedFile to the listener.
 */
package com.te.UI;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import sw.programme.te.R;

/**
 * A file chooser: folders first (ending with "/", ".." goes up), then the files with one of the
 * extensions (given without the dot). A tap on a file selects it and reports onFileSel; OK
 * reports the selected file to onFilePath.
 */
public class SimpleFileDialog
{
	public enum Type
	{
		FILE_CHOOSE
	}

	public interface OnSimpleFileDialogListener
	{
		void onFilePath(String path);

		void onFileSel(String path);

		void onFileSelNext(String path);
	}

	private static final String PARENT = "..";

	private final Context mContext;
	private final String mTitle;
	private final ArrayList<String> mExtensions;
	private final OnSimpleFileDialogListener mListener;
	/**
	 * This is the adapter's own backing list. updateList clears and refills it and then notifies
	 * the adapter.
	 */
	private final ArrayList<String> mEntries = new ArrayList<>();
	private ArrayAdapter<String> mAdapter;
	private TextView mTxtPath;
	private File mDir;
	/**
	 * This stays null until a file is tapped or a file path is given at start; while it is null,
	 * OK reports nothing.
	 */
	private String mSelectedFile = null;

	public SimpleFileDialog(Context context, String title, ArrayList<String> extensions, Type type,
							OnSimpleFileDialogListener listener)
	{
		mContext = context;
		mTitle = title;
		mExtensions = extensions;
		mListener = listener;
	}

	/**
	 * Opens the dialog in the folder of the given file (selected), in the given folder, or in the
	 * app's storage root when the path is empty or gone.
	 */
	public void chooseFile_or_Dir(String startPathOrFile)
	{
		// For example, an existing "/sdcard/a/k.ppk" selects that file and opens "/sdcard/a". An
		// empty or missing path opens the default root.
		File start = (startPathOrFile == null || startPathOrFile.isEmpty()) ? null : new File(startPathOrFile);
		if (start != null && start.isFile())
		{
			mSelectedFile = start.getPath();
			start = start.getParentFile();
		}
		mDir = (start != null && start.isDirectory()) ? start : getDefaultRoot();

		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = mContext.getResources().getDimensionPixelSize(R.dimen.dialog_padding);
		mTxtPath = new TextView(mContext);
		mTxtPath.setPadding(padding, padding, padding, 0);
		ListView listView = new ListView(mContext);
		mAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, mEntries);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener((parent, view, position, id) -> onEntryClick(mEntries.get(position)));
		layout.addView(mTxtPath);
		layout.addView(listView);
		// The list is filled only after the path label and the adapter exist, because updateList
		// writes to both.
		updateList();

		new AlertDialog.Builder(mContext)
				.setTitle(mTitle)
				.setView(layout)
				.setPositiveButton(R.string.ok, (dialog, which) ->
				{
					if (mSelectedFile != null && mListener != null)
						mListener.onFilePath(mSelectedFile);
				})
				.setNegativeButton(R.string.cancel, null)
				.create()
				.show();
	}

	private File getDefaultRoot()
	{
		return new File(CipherUtility.getTESettingsPath(mContext));
	}

	private void onEntryClick(String entry)
	{
		if (entry.equals(PARENT))
		{
			// ".." is only listed when a parent exists, so mDir never becomes null here.
			mDir = mDir.getParentFile();
			updateList();
			return;
		}
		// Folder entries end with "/", which is cut off to rebuild the File, so "docs/" becomes
		// new File(mDir, "docs").
		File file = new File(mDir, entry.endsWith("/") ? entry.substring(0, entry.length() - 1) : entry);
		if (file.isDirectory())
		{
			mDir = file;
			updateList();
			return;
		}
		// A tap on a file leaves the dialog open and shows the file's path in the label.
		mSelectedFile = file.getPath();
		mTxtPath.setText(mSelectedFile);
		if (mListener != null)
			mListener.onFileSel(mSelectedFile);
	}

	private void updateList()
	{
		mEntries.clear();
		if (mDir.getParentFile() != null)
			mEntries.add(PARENT);
		// listFiles gives null for an unreadable folder, and then only ".." is listed.
		File[] files = mDir.listFiles();
		if (files != null)
		{
			Arrays.sort(files);
			// Two passes over the path-sorted array put every folder before the matching files.
			for (File file : files)
			{
				if (file.isDirectory())
					mEntries.add(file.getName() + "/");
			}
			for (File file : files)
			{
				if (file.isFile() && hasExtension(file.getName()))
					mEntries.add(file.getName());
			}
		}
		// Once a file is selected, the label keeps showing it while other folders are browsed.
		mTxtPath.setText(mSelectedFile != null ? mSelectedFile : mDir.getPath());
		mAdapter.notifyDataSetChanged();
	}

	private boolean hasExtension(String name)
	{
		// A null or empty extension list accepts every file.
		if (mExtensions == null || mExtensions.isEmpty())
			return true;
		String lowerName = name.toLowerCase(Locale.ROOT);
		for (String ext : mExtensions)
		{
			// The match ignores case and needs the dot, so "ppk" accepts "Key.PPK" but not
			// "keyppk".
			if (lowerName.endsWith("." + ext.toLowerCase(Locale.ROOT)))
				return true;
		}
		return false;
	}
}
