/*
 * Queries the Android MediaStore for GIF images and for videos within a byte-size range,
 * newest-modified first, and converts each row into a Umzzal. The loader or cursor methods produce
 * rows. loadImage/loadVideo convert a single row, and imagesFromCursor/videosFromCursor convert
 * every row. Per-row conversion first looks up Umzzal.loadFromDB by file path and returns that
 * object if found. Otherwise it fills dimensions, size and tags from columns, falling back to
 * MediaUriUtil, writes the path into the row's DESCRIPTION column, and marks the item as device
 * media. The projections and dimension reads depend on the SDK level flag.
 */
package com.pelvirio.zoop.lockscreen.util;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.webkit.MimeTypeMap;

import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.wine.R;

import java.util.ArrayList;

public class MediaLoader {

	private static final String TAG = MediaLoader.class.getSimpleName();

	/**
	 * WIDTH and HEIGHT are requested and read only when this is true. Below API 16 the dimension
	 * code skips the columns entirely and asks MediaUriUtil instead.
	 */
	private static final boolean supportsDimensionColumns = (Build.VERSION.SDK_INT >= 16);

	/**
	 * Columns are later found by name with getColumnIndex, so their order here does not matter.
	 * The only difference between the two arrays is the WIDTH and HEIGHT pair.
	 */
	@SuppressLint("InlinedApi")
	private static final String[] imageProjection = (supportsDimensionColumns) ?
			new String[] {
			MediaStore.Images.Media._ID,
			MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.MIME_TYPE,
			MediaStore.Images.Media.DATE_ADDED,
			MediaStore.Images.Media.DATE_MODIFIED,
			MediaStore.Images.Media.SIZE,
			MediaStore.Images.Media.DISPLAY_NAME,
			MediaStore.Images.Media.TITLE,

			MediaStore.Images.ImageColumns.MINI_THUMB_MAGIC,
			MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
			MediaStore.Images.Media.DESCRIPTION, }

	: new String[] {
			MediaStore.Images.Media._ID,
			MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.MIME_TYPE,
			MediaStore.Images.Media.DATE_ADDED,
			MediaStore.Images.Media.DATE_MODIFIED,
			MediaStore.Images.Media.SIZE,
			MediaStore.Images.Media.DISPLAY_NAME,
			MediaStore.Images.Media.TITLE,

			MediaStore.Images.ImageColumns.MINI_THUMB_MAGIC,
			MediaStore.Images.Media.DESCRIPTION, };

	/**
	 * This is the single argument bound to the "MIME_TYPE=?" selection in both image queries, so
	 * only rows whose MIME type matches the one mapped from the "gif" extension are returned.
	 */
	private static final String[] gifMimeArgs = { MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif") };
	/**
	 * Read in this order and joined with spaces to build Umzzal.tags.
	 */
	private static final String[] tagColumns = {
			MediaStore.Images.Media.DISPLAY_NAME,
			MediaStore.Images.Media.TITLE };

	/**
	 * Targets the external image table with the GIF-only selection and newest DATE_MODIFIED first.
	 * The loader's cursor is meant to be handed to imagesFromCursor.
	 */
	public static CursorLoader createImageLoader(final Context context) {
		return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				imageProjection, MediaStore.Images.Media.MIME_TYPE + "=?", gifMimeArgs, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
	}

	/**
	 * Returns null for a null context or a URI that MediaUriUtil rejects. The GIF selection still
	 * applies, so a URI pointing at a non-GIF image gives an empty cursor rather than a row. The
	 * caller must close the returned cursor.
	 */
	public static Cursor queryImageCursor(final Context context, final Uri imageUri) {
		return	(context == null || !MediaUriUtil.isValidUri(imageUri))? null :
			context.getContentResolver().query(imageUri, imageProjection,
				MediaStore.Images.Media.MIME_TYPE + "=?", gifMimeArgs, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
	}

	/**
	 * Converts only the first row. The finally block closes the cursor even when imageFromCursor
	 * throws. The result is null for a null context, no cursor or no row.
	 */
	public static Umzzal loadImage(final Context context, final Uri imageUri) {
		if (context != null) {
			final Context applicationContext = context.getApplicationContext();
			final Cursor cursor = queryImageCursor(applicationContext, imageUri);
			try {
				if ( MediaUriUtil.isValidCursor(cursor) && cursor.moveToFirst()) {
					return	imageFromCursor(applicationContext, cursor);
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}

		return	null;
	}

	/**
	 * Builds one image Umzzal from the cursor's current row without moving the cursor. It returns
	 * null when DATA is missing. A cached Umzzal for the same path is returned untouched, which
	 * also skips the dimension probing and the DESCRIPTION write below.
	 */
	@SuppressLint("InlinedApi")
	private static Umzzal imageFromCursor( final Context context, Cursor cursor) {
		if (context == null || !MediaUriUtil.isValidCursor(cursor)) {
			return null;
		}

		final String divice = context.getString(R.string.view_umzzal_author_divice);
		final long now = System.currentTimeMillis();
		final Umzzal umzzal = new Umzzal();

		int columnIndex = -1;

		columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (columnIndex == -1)
			return null;
		// The file path serves as the key and is also copied into videoUri, even for images.
		umzzal.key = cursor.getString( columnIndex); 	// IMAGE PATH
		{
			umzzal.videoUri = umzzal.key;
		}
		Umzzal cachedUmzzal = Umzzal.loadFromDB(umzzal.key);
		if ( cachedUmzzal != null) {
			return	cachedUmzzal;
		}

		columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
		if (columnIndex != -1) {
			umzzal.dateCreated = cursor.getLong( columnIndex);
		}
		else {
			umzzal.dateCreated = now;		// default date added.
		}

		// width padding.
		int[] widthAndHeight = null;
		// A WIDTH of 0 or less counts as unknown and triggers reading the file. The pair is kept
		// in widthAndHeight so the height step can reuse it. For example, with WIDTH=0 and
		// HEIGHT=0, getWidthAndHeight runs once and both fields come from it. If it returns null,
		// both become -1.
		columnIndex = (supportsDimensionColumns)? cursor.getColumnIndex(MediaStore.Images.Media.WIDTH) : -1;
		if (columnIndex != -1) {
			int width = cursor.getInt( columnIndex);
			if (width <= 0) {
				widthAndHeight = MediaUriUtil.getWidthAndHeight( context, umzzal.key);
				width = (widthAndHeight != null)? widthAndHeight[0] : -1;
			}
			umzzal.width = width;
		}
		else {
			widthAndHeight = MediaUriUtil.getWidthAndHeight( context, umzzal.key);
			umzzal.width = (widthAndHeight != null)? widthAndHeight[0] : -1;
		}

		// height padding.
		columnIndex = (supportsDimensionColumns)? cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT) : -1;
		if (columnIndex != -1) {
			int height = cursor.getInt( columnIndex);
			if (height <= 0) {
				// Probe the file here only if the width step did not already do it.
				if (widthAndHeight == null) {
					widthAndHeight = MediaUriUtil.getWidthAndHeight( context, umzzal.key);
				}
				height = (widthAndHeight != null)? widthAndHeight[1] : -1;
			}
			umzzal.height = height;
		}
		else {
			if (widthAndHeight == null) {
				widthAndHeight = MediaUriUtil.getWidthAndHeight( context, umzzal.key);
			}
			umzzal.height = (widthAndHeight != null)? widthAndHeight[1] : -1;
		}

		// size padding.
		columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
		// The SIZE column wins. The file-size lookup is used only when the column is absent from
		// the cursor.
		if (columnIndex != -1) {
			umzzal.size = cursor.getLong( columnIndex);
		}
		else {
			umzzal.size = MediaUriUtil.getFileSize( context, umzzal.key);
		}

		// tags
		StringBuilder builder = new StringBuilder( 200);
		// Each present column adds its value plus a space. DISPLAY_NAME "cat.gif" and TITLE "cat"
		// give "cat.gif cat " with a trailing space, and a null value is appended as the text
		// "null".
		for (String tagColumn : tagColumns) {
			columnIndex = cursor.getColumnIndex(tagColumn);
			if (columnIndex != -1) {
				builder.append( cursor.getString( columnIndex)).append(" ");
			}
		}
		umzzal.tags = builder.toString();

		// live filepath padding: store the file path in the description column.
		columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DESCRIPTION);
		String desc = (columnIndex != -1)? cursor.getString(columnIndex) : null;
		// Once DESCRIPTION equals the path, the update is skipped. The write therefore happens
		// only the first time a row is seen unsynced.
		if (desc == null || desc.isEmpty() || !desc.equals(umzzal.key)) {
			ContentValues values = new ContentValues();
			// The whole current row is copied so that the update rewrites it with only DESCRIPTION
			// changed. The update matches on DATA equal to the path, so every media row with that
			// path is updated.
			DatabaseUtils.cursorRowToContentValues(cursor, values);
			values.put(MediaStore.Images.Media.DESCRIPTION, umzzal.key);
			context.getContentResolver().update(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values,
					MediaStore.Images.Media.DATA + "=?", new String[] { umzzal.key });
		}

		// umzzal parameter.
		umzzal.thumbnailUri = null;
		umzzal.author = divice;
		umzzal.mimeType = Umzzal.MimeType.GIF;
		umzzal.outSource = Umzzal.OutSource.DEVICE;
		umzzal.post = null;
		umzzal.isInDevice = true;
		umzzal.isInZoop = false;
		umzzal.isUserSelected = false;
		umzzal.isMediaCached = false;
		umzzal.isTemporary = false;
		umzzal.isLocked = false;
		// dateModified records the conversion time, while dateAdded is left at 0.
		umzzal.dateModified = now;
		umzzal.dateAdded = 0;

		return	umzzal;
	}

	/**
	 * Walks every row from the first one. It returns null for a null context or an invalid or
	 * empty cursor, and otherwise returns a list that may be empty. The cursor is left open for
	 * its owner, such as the CursorLoader.
	 */
	public static ArrayList<Umzzal> imagesFromCursor(final Context context, final Cursor cursor) {
		if (context == null) {
			return	null;
		}
		Context applicationContext = context.getApplicationContext();

		if (!MediaUriUtil.isValidCursor(cursor) || !cursor.moveToFirst()) {
			return	null;
		}

		cursor.getCount();
		ArrayList<Umzzal> umzzalList = new ArrayList<Umzzal>();

		try {
			do {
				try {
					Umzzal umzzal = imageFromCursor( applicationContext, cursor);
					if (umzzal != null)
						umzzalList.add( umzzal);
				} catch (Throwable t) {
					// Inside a do-while, continue jumps to the loop condition, so a row that
					// throws any Throwable is skipped and iteration moves on to the next row.
					continue;
				}
			} while (!cursor.isClosed() && cursor.moveToNext());
		} catch (Throwable t) {
		}

		return		umzzalList;
	}

	/**
	 * This projection mirrors imageProjection for the video table. WIDTH and HEIGHT are included
	 * only on API 16 and above.
	 */
	@SuppressLint("InlinedApi")
	private static final String[] videoProjection = (supportsDimensionColumns)?
			new String[] {
			MediaStore.Video.Media._ID,
			MediaStore.Video.Media.DATA,
			MediaStore.Video.Media.MIME_TYPE,
			MediaStore.Video.Media.DATE_ADDED,
			MediaStore.Video.Media.DATE_MODIFIED,
			MediaStore.Video.Media.SIZE,
			MediaStore.Video.Media.DISPLAY_NAME,
			MediaStore.Video.Media.TITLE,

			MediaStore.Video.VideoColumns.MINI_THUMB_MAGIC,
			MediaStore.Video.Media.DESCRIPTION,
			MediaStore.Video.Media.WIDTH,
			MediaStore.Video.Media.HEIGHT, }

	: new String[] {
			MediaStore.Video.Media._ID,
			MediaStore.Video.Media.DATA,
			MediaStore.Video.Media.MIME_TYPE,
			MediaStore.Video.Media.DATE_ADDED,
			MediaStore.Video.Media.DATE_MODIFIED,
			MediaStore.Video.Media.SIZE,
			MediaStore.Video.Media.DISPLAY_NAME,
			MediaStore.Video.Media.TITLE,

			MediaStore.Video.VideoColumns.MINI_THUMB_MAGIC,
			MediaStore.Video.Media.DESCRIPTION, };

	/** minimum is 100kb, maximum is 20mb. */
	private static final String[] videoSizeRange = new String[] { "102400", "20971520" };
	/**
	 * Joined into Umzzal.tags in this order, the same way as tagColumns.
	 */
	private static final String[] videoTagColumns = {
			MediaStore.Video.Media.DISPLAY_NAME,
			MediaStore.Video.Media.TITLE };

	/**
	 * SQL BETWEEN is inclusive, so both the 102400 and 20971520 byte bounds pass. Results are
	 * ordered newest DATE_MODIFIED first and are meant for videosFromCursor.
	 */
	public static CursorLoader createVideoLoader(final Context context) {
		return new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				videoProjection, MediaStore.Video.Media.SIZE + " BETWEEN ? AND ?", videoSizeRange, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
	}

	/**
	 * A URI for a video outside the size range yields an empty cursor. The caller closes it.
	 */
	public static Cursor queryVideoCursor(final Context context, final Uri videoUri) {
		return	(context == null || !MediaUriUtil.isValidUri(videoUri))? null :
			context.getContentResolver().query(videoUri, videoProjection,
				MediaStore.Video.Media.SIZE + " BETWEEN ? AND ?", videoSizeRange, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
	}

	/**
	 * Same flow as loadImage: application context, first row only, and the cursor is closed in
	 * finally.
	 */
	public static Umzzal loadVideo(final Context context, final Uri videoUri) {
		if (context != null) {
			final Context applicationContext = context.getApplicationContext();
			final Cursor cursor = queryVideoCursor(applicationContext, videoUri);
			try {
				if ( MediaUriUtil.isValidCursor(cursor) && cursor.moveToFirst()) {
					return	videoFromCursor(applicationContext, cursor);
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}

		return	null;
	}

	/**
	 * Unlike imagesFromCursor, the per-row catch handles only Exception. An Error thrown while
	 * converting a row reaches the outer catch, which ends the loop and returns the rows collected
	 * so far.
	 */
	public static ArrayList<Umzzal> videosFromCursor(final Context context, Cursor cursor) {
		if (context == null) {
			return	null;
		}
		Context applicationContext = context.getApplicationContext();

		if (!MediaUriUtil.isValidCursor(cursor) || !cursor.moveToFirst()) {
			return	null;
		}

		cursor.getCount();
		ArrayList<Umzzal> umzzalList = new ArrayList<Umzzal>();

		try {
			do {
				try {
					Umzzal umzzal = videoFromCursor( applicationContext, cursor);
					if (umzzal != null) {
						umzzalList.add( umzzal);
					}
				} catch (Exception e) {
					continue;
				}
			} while (!cursor.isClosed() && cursor.moveToNext());
		} catch (Throwable t) {
		}

		return		umzzalList;
	}

	/**
	 * Same steps as imageFromCursor with two differences. Size is resolved before dimensions so
	 * unusable rows are dropped early, and missing dimensions come from
	 * MediaUriUtil.getSizeFromCursor for the current row rather than from the file path.
	 */
	@SuppressLint("InlinedApi")
	private static Umzzal videoFromCursor(final Context context, final Cursor cursor) {
		if (context == null || !MediaUriUtil.isValidCursor(cursor)) {
			return null;
		}

		final String divice = context.getString(R.string.view_umzzal_author_divice);
		final long now = System.currentTimeMillis();
		final Umzzal umzzal = new Umzzal();

		int columnIndex = -1;

		columnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
		if (columnIndex == -1)
			return null;
		umzzal.key = cursor.getString( columnIndex); 	// VIDEO PATH
		{
			umzzal.videoUri = umzzal.key;
		}
		Umzzal cachedUmzzal = Umzzal.loadFromDB(umzzal.key);
		if ( cachedUmzzal != null) {
			return	cachedUmzzal;
		}

		columnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
		if (columnIndex != -1) {
			umzzal.dateCreated = cursor.getLong( columnIndex);
		}
		else {
			umzzal.dateCreated = now;		// default date added.
		}

		// size padding. (size check first)
		columnIndex = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
		if (columnIndex != -1) {
			umzzal.size = cursor.getLong( columnIndex);
		}
		else {
			umzzal.size = MediaUriUtil.getFileSize( context, umzzal.key);
		}
		// A size of 0 or less, whether from the column or the file lookup, makes this row produce
		// null, so videosFromCursor leaves it out.
		if (umzzal.size < 1)
			return null;

		// width padding.
		int[] widthAndHeight = null;
		columnIndex = (supportsDimensionColumns)? cursor.getColumnIndex(MediaStore.Video.Media.WIDTH) : -1;
		if (columnIndex != -1) {
			int width = cursor.getInt( columnIndex);
			if (width <= 0) {
				// The result is kept for the height step so that the lookup runs at most once per
				// row.
				widthAndHeight = MediaUriUtil.getSizeFromCursor( context, cursor, "video");
				width = (widthAndHeight != null)? widthAndHeight[0] : -1;
			}
			umzzal.width = width;
		}
		else {
			widthAndHeight = MediaUriUtil.getSizeFromCursor( context, cursor, "video");
			umzzal.width = (widthAndHeight != null)? widthAndHeight[0] : -1;
		}

		// height padding.
		columnIndex = (supportsDimensionColumns)? cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT) : -1;
		if (columnIndex != -1) {
			int height = cursor.getInt( columnIndex);
			if (height <= 0) {
				if (widthAndHeight == null) {
					widthAndHeight = MediaUriUtil.getSizeFromCursor( context, cursor, "video");
				}
				height = (widthAndHeight != null)? widthAndHeight[1] : -1;
			}
			umzzal.height = height;
		}
		else {
			if (widthAndHeight == null) {
				widthAndHeight = MediaUriUtil.getSizeFromCursor( context, cursor, "video");
			}
			umzzal.height = (widthAndHeight != null)? widthAndHeight[1] : -1;
		}

		// tags
		StringBuilder builder = new StringBuilder( 200);
		for (String tagColumn : videoTagColumns) {
			columnIndex = cursor.getColumnIndex(tagColumn);
			if (columnIndex != -1) {
				builder.append( cursor.getString( columnIndex)).append(" ");
			}
		}
		umzzal.tags = builder.toString();

		// live filepath padding: store the file path in the description column.
		columnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DESCRIPTION);
		String desc = (columnIndex != -1)? cursor.getString(columnIndex) : null;
		// This is the same sync as for images, applied to the external video table and matched on
		// the video DATA path.
		if (desc == null || desc.isEmpty() || !desc.equals(umzzal.key)) {
			ContentValues values = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(cursor, values);
			values.put(MediaStore.Video.Media.DESCRIPTION, umzzal.key);
			context.getContentResolver().update(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values,
					MediaStore.Video.Media.DATA + "=?", new String[] { umzzal.key });
		}

		// umzzal parameter.
		umzzal.thumbnailUri = null;
		umzzal.author = divice;
		// The type is fixed to VIDEO because the video query applies no MIME filter.
		umzzal.mimeType = Umzzal.MimeType.VIDEO;
		umzzal.outSource = Umzzal.OutSource.DEVICE;
		umzzal.post = null;
		umzzal.isInDevice = true;
		umzzal.isInZoop = false;
		umzzal.isUserSelected = false;
		umzzal.isMediaCached = false;
		umzzal.isTemporary = false;
		umzzal.isLocked = false;
		umzzal.dateModified = now;
		umzzal.dateAdded = 0;

		return	umzzal;
	}

}
