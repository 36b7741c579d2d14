/*
 * Builds playback and display lists from fixed folders under RetailMedia on the external storage
 * root. getPlayDataList finds the livedemo_screensaver folder through findScreenSaverDir. It then
 * fills PlayData entries in a fixed order: intro.mp4 with a subtitle name first, then sorted
 * videos, then sorted images, each picked by a FilenameFilter. The Spec, Disclaimer and Promotion
 * lookups each walk the same chain of folder checks. They return an absolute path or a folder, or
 * null as soon as any check fails.
 */
package kr.co.mivovex.RetailMode;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

import kr.co.mivovex.RetailMode.ActPlayer.PlayData;

public class FileListHelper {
	private static final String LOG_TAG = "RetailModeApp";
	private static boolean isDebug = false;

	public static final String FORESLASH = "/";
	public static final String ANDROID_RESOURCE = "android.resource://";

	/**
	 * Accepts visible regular files whose names do not start with a dot and are not intro.mp4 in
	 * any case. Names must end in mp4, 3gp, wmv or avi, all-lowercase or all-uppercase, so
	 * "clip.Mp4" is rejected. The suffix test has no dot, so "clipmp4" passes. Excluding intro.mp4
	 * keeps it from being listed twice, since getPlayDataList adds it on its own.
	 */
	private static FilenameFilter mMovieFilenameFilter = new FilenameFilter() {
		public boolean accept(File dir, String filename) {
			File file = new File(dir, filename);
			if(!file.isHidden() && !file.isDirectory()) {
				if(!filename.startsWith(".") && !filename.equalsIgnoreCase("intro.mp4")) {
					if(filename.endsWith("mp4")
							|| filename.endsWith("3gp")
							|| filename.endsWith("wmv")
							|| filename.endsWith("avi")) {
						return true;
					} else if(filename.endsWith("MP4")
							|| filename.endsWith("3GP")
							|| filename.endsWith("WMV")
							|| filename.endsWith("AVI")) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	};

	/**
	 * Same rules as the movie filter, but names must end in jpg or png, all-lowercase or
	 * all-uppercase.
	 */
	private static FilenameFilter mImageFilenameFilter = new FilenameFilter() {
		public boolean accept(File dir, String filename) {
			File file = new File(dir, filename);
			if(!file.isHidden() && !file.isDirectory()) {
				if(!filename.startsWith(".") && !filename.equalsIgnoreCase("intro.mp4")) {
					if(filename.endsWith("jpg") || filename.endsWith("png")) {
						return true;
					} else if(filename.endsWith("JPG") || filename.endsWith("PNG")) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}

		}
	};

	/**
	 * Returns an empty list, never null, when the folder is missing or unreadable. When the intro
	 * clip exists it is always at index 0.
	 */
	public static ArrayList<PlayData> getPlayDataList(Context context, RetailModeApp mApp) {
		ArrayList<PlayData> mPlayDataList = new ArrayList<PlayData>();

		// intro.mp4 먼저 재생
		String screenSaverDirPath = findScreenSaverDir();
		if(screenSaverDirPath != null) {
			File screenSaverDir = new File(screenSaverDirPath);
			if(screenSaverDir.exists() && screenSaverDir.canRead() && screenSaverDir.isDirectory()) {
				if(isDebug) {
					Log.d(LOG_TAG, "ActPlayer::makePlayList::check " + screenSaverDirPath);
				}
				File introFile = new File(screenSaverDir, "intro.mp4");
				if(introFile.exists()) {
					// Only the intro entry carries a subtitle file name; every other entry leaves
					// smiName null.
					PlayData item = new PlayData();
					item.isVideo = true;
					item.isImage = false;
					item.smiName = "intro_a5.smi";
					item.uriSource = Uri.parse("file://" + introFile.getAbsolutePath());
					mPlayDataList.add(item);
				}
			}
		}
		// The folder is checked again so the sorted listing still runs when there is no intro
		// clip.
		if(screenSaverDirPath != null) {
			File screenSaverDir = new File(screenSaverDirPath);
			if(screenSaverDir.exists() && screenSaverDir.canRead() && screenSaverDir.isDirectory()) {
				File[] files = screenSaverDir.listFiles(mMovieFilenameFilter);
				if(files != null && files.length > 0) {
					// File ordering compares path names, which is case-sensitive on Android, so
					// "B.mp4" sorts before "a.mp4".
					Arrays.sort(files);
					for(int i=0; i<files.length; i++) {
						Log.d(LOG_TAG, "file : " + files[i].getAbsolutePath());

						PlayData item = new PlayData();
						item.isVideo = true;
						item.isImage = false;
						item.smiName = null;
						item.uriSource = Uri.parse("file://" + files[i].getAbsolutePath());
						mPlayDataList.add(item);
					}
				}

				// Images always follow all videos, so a folder holding a.jpg and b.mp4 yields
				// b.mp4 then a.jpg.
				files = screenSaverDir.listFiles(mImageFilenameFilter);
				if(files != null && files.length > 0) {
					Arrays.sort(files);
					for(int i=0; i<files.length; i++) {
						Log.d(LOG_TAG, "file : " + files[i].getAbsolutePath());

						PlayData item = new PlayData();
						item.isVideo = false;
						item.isImage = true;
						item.smiName = null;
						item.uriSource = Uri.parse("file://" + files[i].getAbsolutePath());
						mPlayDataList.add(item);
					}
				}
			}
		}
		return mPlayDataList;
	}

	public static Uri resIdToUri(Context context, int resId) {
		return Uri.parse(ANDROID_RESOURCE + context.getPackageName() + FORESLASH + resId);
	}

	/**
	 * Builds the full list only to test it for entries. Any exception thrown while scanning is
	 * swallowed and reported as false.
	 */
	public static boolean isExistPlayFiles(Context context, RetailModeApp mApp) {
		try {
			ArrayList<PlayData> mTmpList = getPlayDataList(context, mApp);
			if(mTmpList.size() > 0) {
				return true;
			}
		} catch(Exception e) {
		}

		return false;
	}


	/**
	 * Accepts the same image names as the image filter, except exactly "promotion.jpg"
	 * (case-sensitive), which getRMSExtensionImages2 adds first on its own. "Promotion.JPG" would
	 * still pass and land in the sorted part.
	 */
	private static FilenameFilter mPromotionFilenameFilter2 = new FilenameFilter() {
		public boolean accept(File dir, String filename) {
			File file = new File(dir, filename);
			if(!file.isHidden() && !file.isDirectory()) {
				if(!filename.startsWith(".") && !filename.equals("promotion.jpg")) {
					if(filename.endsWith("jpg") || filename.endsWith("png")) {
						return true;
					} else if(filename.endsWith("JPG") || filename.endsWith("PNG")) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}

		}
	};

	/**
	 * Returns the absolute path of RetailMedia/livedemo_screensaver, or null if either folder is
	 * absent. Readability is not checked here, so callers test canRead themselves.
	 */
	private static String findScreenSaverDir() {
		File sdcard = Environment.getExternalStorageDirectory();
		if(sdcard.isDirectory()) {
			File temp = new File(sdcard, "RetailMedia");
			if(temp.exists() && temp.isDirectory()) {
				File temp2 = new File(temp, "livedemo_screensaver");
				if(temp2.exists() && temp2.isDirectory()) {
					return temp2.getAbsolutePath();
				}
			}
		}
		return null;
	}



	/**
	 * Each step must exist, be readable and be of the right kind, a folder or a regular file. The
	 * first failed check yields null.
	 */
	public static String getRMSSpecFile2(Context context) {
		File sdcard = Environment.getExternalStorageDirectory();
		if(sdcard.isDirectory()) {
			File temp = new File(sdcard, "RetailMedia");
			if(temp.exists() && temp.canRead() && temp.isDirectory()) {
				File temp2 = new File(temp, "Spec");

				if(temp2.exists() && temp2.canRead() && temp2.isDirectory()) {
					File f = new File(temp2, "Spec.jpg");
					if(f.exists() && f.canRead() && f.isFile()) {
						return f.getAbsolutePath();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same walk as getRMSSpecFile2, resolving RetailMedia/Disclaimer/disclaimer.jpg.
	 */
	public static String getRMSDisclaimerFile2(Context context) {
		File sdcard = Environment.getExternalStorageDirectory();
		if(sdcard.isDirectory()) {
			File temp = new File(sdcard, "RetailMedia");
			if(temp.exists() && temp.canRead() && temp.isDirectory()) {
				File temp2 = new File(temp, "Disclaimer");

				if(temp2.exists() && temp2.canRead() && temp2.isDirectory()) {
					File f = new File(temp2, "disclaimer.jpg");
					if(f.exists() && f.canRead() && f.isFile()) {
						return f.getAbsolutePath();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Resolves the given name inside RetailMedia/Promotion. Returns null rather than throwing when
	 * the file is missing, unreadable or a directory.
	 */
	public static String getRMSExtensionFile2(Context context, String filename) {
		File sdcard = Environment.getExternalStorageDirectory();
		if(sdcard.isDirectory()) {
			File temp = new File(sdcard, "RetailMedia");
			if(temp.exists() && temp.canRead() && temp.isDirectory()) {
				File temp2 = new File(temp, "Promotion");

				if(temp2.exists() && temp2.canRead() && temp2.isDirectory()) {
					File f = new File(temp2, filename);
					if(f.exists() && f.canRead() && f.isFile()) {
						return f.getAbsolutePath();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the Promotion folder itself, under the same checks, so callers can list its
	 * contents.
	 */
	public static File getRMSExtensionFilePath2(Context context) {
		File sdcard = Environment.getExternalStorageDirectory();
		if(sdcard.isDirectory()) {
			File temp = new File(sdcard, "RetailMedia");
			if(temp.exists() && temp.canRead() && temp.isDirectory()) {
				File temp2 = new File(temp, "Promotion");

				if(temp2.exists() && temp2.canRead() && temp2.isDirectory()) {
					return temp2;
				}
			}
		}
		return null;
	}

	/**
	 * Puts promotion.jpg first when present, then the other promotion images in path order. For
	 * example, promotion.jpg, b.png and a.jpg give promotion.jpg, a.jpg, b.png. An empty list
	 * means nothing was found.
	 */
	public static ArrayList<String> getRMSExtensionImages2(Context context) {
		ArrayList<String> ret = new ArrayList<String>();

		String promotion_jpg = getRMSExtensionFile2(context, "promotion.jpg");
		if(!TextUtils.isEmpty(promotion_jpg)) {
			ret.add(promotion_jpg);
		}

		File promotionDir = getRMSExtensionFilePath2(context);
		if(promotionDir != null) {
			File[] files = promotionDir.listFiles(mPromotionFilenameFilter2);
			if(files != null && files.length > 0) {
				Arrays.sort(files);
				for(int i=0; i<files.length; i++) {
					ret.add(files[i].getAbsolutePath());
				}
			}
		}
		return ret;
	}
}
