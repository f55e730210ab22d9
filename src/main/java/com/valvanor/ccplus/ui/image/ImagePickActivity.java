/*
 * Lets the user pick one image from device storage, or take a new photo, and returns its path to
 * the caller. onCreate binds the views and builds the grid, then checks storage permission; once
 * it is granted, loadImages queries buckets on a pool thread and refills the two static lists on
 * the main thread. The grid adapter tracks one selected cell, and the folder button toggles a
 * popup of buckets backed by imageBuckets. Tapping the leading camera cell runs launchCamera,
 * whose photo is scanned into the media store before the activity finishes. Cancelling clears both
 * static lists.
 */
package com.valvanor.ccplus.ui.image;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.common.ui.widget.SquareView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.Constants;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ImageBucket;
import com.fenlario.common.entity.ImageInfo;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.BucketAdapter;
import com.valvanor.ccplus.utils.ImagesHelper;
import com.valvanor.ccplus.utils.StatusBarUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.CustomPopupWindow;
import com.valvanor.ccplus.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

@SuppressLint("HandlerLeak")
public class ImagePickActivity extends BaseActivity {
	/**
	 * These lists are static and shared with the bucket and grid adapters, which hold these exact
	 * objects, so the code only clears and refills them in place. After loading, index 0 of
	 * imageBuckets is the all-photos bucket.
	 */
	public static ArrayList<ImageBucket> imageBuckets = new ArrayList<ImageBucket>();
	public static ArrayList<ImageInfo> currentImages = new ArrayList<ImageInfo>();

	public SingleChoiceAdapter adapter;

	TitleBar titleBar;
	GridView gridView;
	public TextView folderListBtn;
	TextView previewBtn;
	RelativeLayout imagePickBottom;

	private ImagesHelper imagesHelper;
	public CustomPopupWindow bucketPopupWindow;

	SystemBarTintManager tintManager;

	/**
	 * The last tapped cell's image, which can be the camera entry; confirmSelection accepts it
	 * only when it is not the camera entry.
	 */
	private ImageInfo selectedImage;

	private BucketAdapter bucketAdapter;
	/**
	 * Target file for the camera intent, kept so onActivityResult can find the photo when the
	 * camera returns.
	 */
	private File captureFile;

	/**
	 * Created during construction on the main thread, so the refill and refresh run there even
	 * though loadImages queries on a pool thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message refreshes the grid. loadImages posts the list refill and then sends a
			// message; both go through this handler's queue in that order, so the refresh sees the
			// new currentImages.
			adapter.notifyDataSetChanged();
		}
	};

	static class ViewHolder {
		public SquareView imageView;
		public CheckBox checkBox;
		public ImageView maskView;

		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	/**
	 * Toggles the bucket popup. The first call builds the popup and shows it; later calls show or
	 * dismiss the same window. Every call sets the arrow to point down, and the dismiss listener
	 * turns it back up.
	 */
	private void showBucketPopup(final View v) {
		UIUtil.setRightDrawable(this, folderListBtn, R.drawable.ic_arrow_white_down);

		if (bucketPopupWindow != null) {
			if (!bucketPopupWindow.isShowing()) {
				bucketPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, imagePickBottom.getHeight());
			} else {
				bucketPopupWindow.dismiss();
			}
		} else {

			LayoutInflater layoutInflater = getLayoutInflater();
			View layout = layoutInflater.inflate(R.layout.imagepicker_select_bucket_list, null);
			ListView listView = (ListView) layout.findViewById(R.id.bucket_list);
			bucketAdapter = new BucketAdapter(imageBuckets, this);
			listView.setAdapter(bucketAdapter);

			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bucketPopupWindow != null && bucketPopupWindow.isShowing()) {
						bucketPopupWindow.dismiss();
					}
				}
			});

			// The all-photos bucket at index 0 starts highlighted, which matches the grid's
			// contents after loading.
			bucketAdapter.setSelectedIndex(0);

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// Below API 19 the top of the visible display frame gives the status bar height; from
			// API 19 on it counts as zero.
			int statusBarHeight;
			if (Build.VERSION.SDK_INT < 19) {
				Rect rect = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				statusBarHeight = rect.top;
			} else {
				statusBarHeight = 0;
			}
			int tintHeight = tintManager != null && tintManager.getConfig() != null ? tintManager.getConfig().getNavigationBarHeight() : 0;

			// The popup fills the space between the title bar and the bottom bar, plus the
			// navigation bar height from the tint manager. For example, a 1920 px screen on API
			// 19+, a 144 px title bar, a 150 px bottom bar and a 126 px navigation bar give 1920 -
			// 0 - 144 - 150 + 126 = 1752 px.
			int popupHeight = metrics.heightPixels - statusBarHeight - titleBar.getHeight() - imagePickBottom.getHeight() + tintHeight;
			bucketPopupWindow = new CustomPopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight, true);
			bucketPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			bucketPopupWindow.setAnimationStyle(R.style.bucket_popupAnimation);
			// With outside touch and focus turned off, the back key still reaches the activity,
			// and onBackPressed dismisses the popup first.
			bucketPopupWindow.setOutsideTouchable(false);
			bucketPopupWindow.setFocusable(false);
			bucketPopupWindow.update();
			bucketPopupWindow.setMenuView(listView);
			bucketPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					UIUtil.setRightDrawable(ImagePickActivity.this, folderListBtn, R.drawable.ic_arrow_white_up);
				}
			});

			// It is anchored at the bottom with a y offset equal to the bottom bar's height, so
			// the popup sits just above that bar.
			bucketPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, imagePickBottom.getHeight());
		}
	}

	private void initViews() {
		titleBar.setTitle(R.string.gallery);
		titleBar.showBottomLine(true);
		titleBar.setBackgroundColor(getResources().getColor(R.color.titlebar_bg_white));
		titleBar.getTitleTv().setTextColor(getResources().getColor(R.color.cc_title));
		titleBar.getLeftTv().setTextColor(getResources().getColor(R.color.cc_sub_title));
		titleBar.getLeftTv().setText(getString(R.string.cancel));
		UIUtil.setLeftDrawable(this, titleBar.getLeftTv(), 0);

		// The grid shows this empty view while currentImages has no entries, for example before
		// loading finishes or while storage permission is pending.
		TextView defaultView = (TextView) findViewById(android.R.id.empty);
		gridView.setEmptyView(defaultView);

		previewBtn.setVisibility(View.GONE);

		// The adapter wraps the static currentImages object itself, so later refills appear after
		// notifyDataSetChanged without building a new adapter.
		adapter = new SingleChoiceAdapter(ImagePickActivity.this, currentImages);
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(adapter);

		StringBuilder sb = new StringBuilder(getString(R.string.continue_2));
		titleBar.getRightTv().setText(sb.toString());
		titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_sub_title));

		// The title bar's back button closes an open bucket popup first and cancels the pick only
		// when no popup is showing, matching onBackPressed.
		titleBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bucketPopupWindow != null && bucketPopupWindow.isShowing()) {
					bucketPopupWindow.dismiss();
				} else {
					cancelPick();
				}
			}
		});

		titleBar.setRightBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmSelection();
			}
		});
	}

	/**
	 * Returns the chosen file twice: as a file Uri in the data and as a path extra. With nothing
	 * selected, or with the camera cell selected, it only shows a toast and the picker stays open.
	 */
	private void confirmSelection() {
		if (selectedImage != null && !selectedImage.isCamera) {
			Uri mUri = Uri.fromFile(new File(selectedImage.path));
			Intent intent = new Intent();
			intent.setData(mUri);
			intent.putExtra("serializable_key", selectedImage.path);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			ToastUtil.showShortToast(getString(R.string.you_must_select_one_pic));
		}
	}

	private void loadImages() {
		imagesHelper = ImagesHelper.getInstance();
		CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// This runs on the pool thread; the shared static lists change only later, in the
				// runnable posted to the main thread.
				final ArrayList<ImageBucket> temp = imagesHelper.getImageBuckets(false);
				ImageBucket allImgBucket = new ImageBucket();
				allImgBucket.bucketName = getString(R.string.all_photos);
				allImgBucket.imageList = imagesHelper.getImages();
				allImgBucket.imageCount = allImgBucket.imageList.size();

				// An all-photos bucket built from getImages goes to index 0, so the popup's first
				// row and the starting grid both show every image.
				temp.add(0, allImgBucket);

				if (temp.size() > 0) {
					// Every bucket gets a camera placeholder at index 0 unless its first entry
					// already is one, so the camera cell always leads the grid. An empty bucket
					// ends up holding only the camera cell.
					for (ImageBucket bucket : temp) {
						if (bucket.imageList.size() > 0) {
							ImageInfo info = bucket.imageList.get(0);
							if (!info.isCamera) {
								ImageInfo camInfo = new ImageInfo();
								camInfo.isCamera = true;
								bucket.imageList.add(0, camInfo);
							}
						} else {
							ImageInfo camInfo = new ImageInfo();
							camInfo.isCamera = true;
							bucket.imageList.add(0, camInfo);
						}
					}
				}

				// Both lists are refilled in place on the main thread because the adapters hold
				// those instances.
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageBuckets.clear();
						imageBuckets.addAll(temp);
						currentImages.clear();
						// The grid starts on bucket 0, the all-photos bucket. bucketAdapter stays
						// null until the popup is first opened, and at that point it reads
						// imageBuckets directly.
						currentImages.addAll(imageBuckets.get(0).imageList);
						if (bucketAdapter != null) {
							bucketAdapter.notifyDataSetChanged();
						}
					}
				});
				handler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Clears the static lists, so the next picker starts empty until loading finishes, then
	 * finishes with RESULT_CANCELED.
	 */
	private void cancelPick() {
		imageBuckets.clear();
		currentImages.clear();
		finishWithResult(Activity.RESULT_CANCELED);
	}

	/**
	 * The annotation runs this method again when request code 191 is granted, so loading then
	 * starts without another call. A denial of 191 ends the pick in onPermissionsDenied.
	 */
	@AfterPermissionGranted(191)
	public void checkStoragePermission() {
		if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			loadImages();
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.sdcard_perm_tip), 191, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
	}

	/**
	 * Calls super.finish directly, with a bare result code and no data intent.
	 */
	public void finishWithResult(int resultCode) {
		setResult(resultCode);
		super.finish();
	}

	public class SingleChoiceAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
		LayoutInflater inflater;
		ArrayList<ImageInfo> images;
		Context context;
		/**
		 * Position of the highlighted cell in the current image list, or -1 for none. It is a
		 * position, not an image, so it refers to whatever entry sits at that index.
		 */
		int selectedPosition = -1;

		public SingleChoiceAdapter(Context context, ArrayList<ImageInfo> images) {
			this.context = context;
			this.images = images;
			this.inflater = LayoutInflater.from(context);
		}

		public void clearSelection() {
			selectedPosition = -1;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled cells carry their holder in the plain tag. New cells inflate the item
			// layout, bind a holder and hide the checkbox, which shows only on the selected cell.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.imagepicker_select_list_item, parent, false);
				holder = new ViewHolder(convertView);
				holder.checkBox.setClickable(false);
				holder.checkBox.setVisibility(View.GONE);
				convertView.setTag(holder);
			}

			ImageInfo imageInfo = images.get(position);

			// Only the selected non-camera cell shows the checkbox and mask. Every other cell
			// resets both, because a recycled view may still show an earlier selection.
			if (selectedPosition == position && !imageInfo.isCamera) {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.maskView.setVisibility(View.VISIBLE);
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setVisibility(View.GONE);
				holder.maskView.setVisibility(View.GONE);
				holder.checkBox.setChecked(false);
			}

			if (!imageInfo.isCamera) {
				holder.imageView.setBackgroundResource(0);
				// Requests are tagged with the activity context, so onScrollStateChanged can pause
				// and resume all of this grid's loads together. The default topic drawable shows
				// while an image loads and when it fails.
				Picasso.with(context).load("file://" + imageInfo.path)
						.tag(context).placeholder(R.drawable.cc_bg_default_topic_grid).error(R.drawable.cc_bg_default_topic_grid).centerCrop().fit().into(holder.imageView, new Callback() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onError() {
					}
				});
			} else {
				holder.checkBox.setVisibility(View.GONE);
				Picasso.with(context).load(R.drawable.cc3_ic_camera).centerCrop().fit().into(holder.imageView);
			}

			// The ImageInfo goes under a keyed tag, separate from the holder tag, and the click
			// listener reads it back from the tapped view.
			convertView.setTag(R.layout.imagepicker_select_list_item, imageInfo);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap records the image and its position, recolours the right title button
					// and redraws the grid. Tapping the camera cell also calls launchCamera, but
					// selectedImage then holds the camera entry, which confirmSelection rejects.
					selectedImage = (ImageInfo) v.getTag(R.layout.imagepicker_select_list_item);
					selectedPosition = position;
					titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
					notifyDataSetChanged();

					if (selectedImage.isCamera) {
						launchCamera();
					}
				}
			});
			return convertView;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Pause loading to ensure smoother scrolling when flinging
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				Picasso.with(context).pauseTag(context);
			} else {
				Picasso.with(context).resumeTag(context);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
		                     int totalItemCount) {
		}
	}

	@Override
	protected String getRationaleMessage(int requestCode) {
		String msg;
		switch (requestCode) {
			case 191:
				msg = getString(R.string.sdcard_rc);
				break;
			case 192:
				msg = getString(R.string.camera_rc);
				break;
			default:
				msg = getString(R.string.sdcard_rc);
				break;
		}
		return msg;
	}

	/**
	 * Without camera permission it requests it under code 192, and the annotation calls this
	 * method again once it is granted. When external storage is not mounted it does nothing.
	 */
	@AfterPermissionGranted(192)
	public void launchCamera() {
		if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断是否有SD卡
				try {
					File f = new File(Constants.IMAGE_DIR);
					if (!f.exists()) {
						f.mkdirs();
					}
					// The file name contains the current time in milliseconds, so each capture
					// gets a new file in Constants.IMAGE_DIR.
					captureFile = new File(Constants.IMAGE_DIR, "capture_" + System.currentTimeMillis() + ".jpg");

					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri captureUri;
					// From API 24 (N), passing a file Uri to another app is rejected, so a
					// FileProvider content Uri with read permission is used there; older versions
					// get a plain file Uri.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						captureUri = FileProvider.getUriForFile(ImagePickActivity.this, "com.zhongjian.yqccplus.fileProvider", captureFile);
						intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					} else {
						captureUri = Uri.fromFile(captureFile);
					}
					intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
					// onActivityResult matches request code 32 to pick up captureFile.
					startActivityForResult(intent, 32);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.camera_perm_tip), 192, Manifest.permission.CAMERA);
		}
	}

	@Override
	protected boolean getTransparentFlag() {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful capture whose file exists is handled; a cancelled camera leaves the
		// picker open.
		if (resultCode == RESULT_OK && requestCode == 32) {
			if (captureFile != null && captureFile.exists()) {
				//通知系统图库更新
				String path = captureFile.getPath();
				// The file is scanned into the media store first. The result is set and the
				// activity finished only in the scan callback, with the same Uri data and path
				// extra that confirmSelection returns.
				MediaScannerConnection.scanFile(ImagePickActivity.this,
						new String[]{path},
						new String[]{"image/*"},
						new MediaScannerConnection.OnScanCompletedListener() {
							@Override
							public void onScanCompleted(String path, Uri u) {
								Uri uri = Uri.fromFile(captureFile);//拍照时，Extra_out指定的Uri地址
								Intent intent = new Intent();
								intent.setData(uri);
								intent.putExtra("serializable_key", captureFile.getPath());
								setResult(Activity.RESULT_OK, intent);
								ImagePickActivity.this.finish();
							}
						});
			}
		}
	}

	void onFolderBtnClick(View v) {
		showBucketPopup(v);
	}

	@Override
	public void onBackPressed() {
		if (bucketPopupWindow != null && bucketPopupWindow.isShowing()) {
			bucketPopupWindow.dismiss();
		} else {
			cancelPick();
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		StatusBarUtil.setTransparentStatusBar(this);
		super.onCreate(arg0);
		tintManager = new SystemBarTintManager(this);
		setContentView(R.layout.imagepicker_pick_layout);

		// Order matters: inject needs the content view, initViews needs the injected fields, and
		// checkStoragePermission needs the adapter that initViews creates, because loading posts a
		// refresh to it.
		ButterKnife.inject(this);
		initViews();
		checkStoragePermission();
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		super.onPermissionsDenied(requestCode, perms);
		// Only a storage denial ends the pick; a camera denial leaves the picker open.
		if (requestCode == 191) {
			cancelPick();
		}
	}
}
