/*
 * Shows the images of a folder, named by the intent extra "images_path", in a grid, opens a viewer
 * on tap and deletes the file after a confirmed long press. onCreate first fills imagePaths and
 * viewerPaths from the folder listing via onItemClicked, then prunes entries that do not decode
 * with removeMissingImages, and only then builds the adapter. The adapter reads the activity's
 * imagePaths directly, so that list is the shared state behind the grid, the click handlers and
 * deletion.
 */
package com.sylato;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.sylato.base.BaseActivity;
import com.velbevo.ysee.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GridViewGalleryActivity extends BaseActivity {

	private GridView gridView;

	/**
	 * Raw list of path strings; 20 is only an initial capacity hint.
	 */
	final List imagePaths = new ArrayList(
			20);

	private ImageAdapter adapter;
	/**
	 * Filled in parallel with imagePaths and reversed the same way, but neither pruning nor
	 * deletion touches it.
	 */
	ArrayList<String> viewerPaths = new ArrayList<String>();
	private String imagesPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();

		Intent intent = getIntent();
		// Needs an extras bundle carrying images_path; without extras, getExtras() returns null
		// here.
		imagesPath = intent.getExtras().getString("images_path");

		setContentView(R.layout.gridviewgalleryactivity);

		// Must run before removeMissingImages and the adapter, since both read imagePaths.
		this.onItemClicked(imagesPath);

		removeMissingImages();
		adapter = new ImageAdapter(this);
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Intent intent = new Intent(GridViewGalleryActivity.this,
						PhotoViewerActivity.class);
				Bundle bundle = new Bundle();
				// The viewer receives a copy of the current grid list, so the position matches it.
				bundle.putParcelableArrayList("list", new ArrayList(imagePaths));
				bundle.putInt("position", position);
				// Because the list was reversed, position 0 is the last name File.list() returned.
				bundle.putString("filename",
						(String) imagePaths.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {

				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					// 是否删除该片段 警告
					public void onClick(DialogInterface dialog, int button) {
						switch (button) {
						case DialogInterface.BUTTON_POSITIVE:
							// Dialog callbacks already run on the UI thread, so this only queues
							// the deletion to run next.
							runOnUiThread(new Runnable() {
								public void run() {

									// The position was captured when the long press happened, and
									// deletion is by index into imagePaths.
									adapter.deleteImage(position);
								}

							});
							break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(
						GridViewGalleryActivity.this);
				builder.setMessage(
						getResources().getString(R.string.YaoShanChuCiTuPianM))
						.setPositiveButton(
								getResources().getString(R.string.QueDing),
								dialogClickListener)
						.setNegativeButton(
								getResources().getString(R.string.QuXiao),
								dialogClickListener).show();
				// Returning true consumes the long press, so the normal click does not fire.
				return true;
			}
		});
	}

	/**
	 * getItem and getItemId return fixed values, so callers identify images by position only.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context context;

		public ImageAdapter(Context c) {
			context = c;
		}

		// ---returns the number of images---
		public int getCount() {
			return imagePaths.size();
		}

		public boolean deleteImage(int position) {
			// Whatever delete() reports, the entry is removed from the list, so the cell
			// disappears even if the file stays on disk.
			boolean ok = new File((String) imagePaths.get(position)).delete();

			imagePaths.remove(position);
			notifyDataSetChanged();
			return ok;
		}

		// ---returns the image---
		public Object getItem(int position) {
			return null;
		}

		// --- returns the ID of an item---
		public long getItemId(int position) {
			return 0;
		}

		// ---returns an ImageView view---
		public View getView(int position, View convertView, ViewGroup parent) {

			 
			ImageView imageView;
			// A recycled view is reused as is; size, scale type and padding are set only when a
			// new ImageView is created.
			if (convertView == null) {
				imageView = new ImageView(context);

				imageView.setLayoutParams(new GridView.LayoutParams(
						GridView.LayoutParams. MATCH_PARENT, 160));
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView.setPadding(8, 8, 8, 8);
			} else {
				imageView = (ImageView) convertView;
			}
			BitmapFactory.Options option = new BitmapFactory.Options();
			// 四倍下采样
			option.inSampleSize = 4;
			// A sample size of 4 decodes at a quarter of the width and height, for example
			// 4000x3000 becomes 1000x750, which is about a sixteenth of the memory.
			Bitmap bitmap = BitmapFactory.decodeFile((String) imagePaths
					.get(position), option);
			// Scans from the last path backward and shows the first one that decodes, so the cell
			// shows another picture; if none decode, bitmap stays null and the cell is blank.
			if (bitmap == null) {
				// 错误：无法加载此图片;
				for (int i = getCount() - 1; i >= 0; i--) {
					bitmap = BitmapFactory.decodeFile(
							(String) imagePaths.get(i), option);
					if (bitmap != null) {
						break;
					}
				}
			}
			// 不要在这里缩放图片-在BitmapFactory.decodeFile上完成
			imageView.setImageBitmap(bitmap);
			return imageView;
		}
	}

	// drops paths that cannot be decoded as images
	public final void removeMissingImages() {
		// Removal goes through the iterator, since removing from the list inside a for-each loop
		// would throw ConcurrentModificationException.
		Iterator iterator = this.imagePaths.iterator();
		while (true) {
			if (!iterator.hasNext())
				return;
			String path = (String) iterator.next();
			// Each file is decoded at full size with no options, just to test it.
			if (BitmapFactory.decodeFile(path) == null) {
				iterator.remove();
			}
		}
	}

	// fills the path lists with the files of the given folder
	public final void onItemClicked(String folderPath) {
		this.imagePaths.clear();
		// list() gives null when the path is not a readable folder; that is treated as empty.
		String[] fileNames = new File(folderPath).list();
		if (fileNames == null)
			fileNames = new String[0];
		int i = fileNames.length;
		int j = 0;
		while (true) {
			if (j >= i)
				{
					// 按倒序显示
					Collections.reverse(this.imagePaths);
					Collections.reverse(viewerPaths);
					return;
				}
			String fileName = fileNames[j];
			// For example, "/sdcard/pics" and "a.jpg" give "/sdcard/pics/a.jpg"; subfolders are
			// added too, and removeMissingImages later drops them because they do not decode.
			this.imagePaths.add(folderPath + "/" + fileName);

			viewerPaths.add(folderPath + "/" + fileName);
			j++;
		}
	}

}
