/*
 * Builds a ready-to-show "new update available" alert dialog builder that names the application
 * and the store and offers three buttons. The positive button opens the app's market listing. The
 * neutral button only dismisses. The negative button stores true under a suffix-specific
 * "dontShow" key in the "updateChecker" preferences. Two static methods do the same work: one
 * returns the support-library builder with the AppCompat style, the other the framework builder.
 * Neither shows the dialog, and any exception during building yields null, so callers must check
 * before calling show.
 */
package com.quatanor.lib.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.WindowManager;

import com.quatanor.lib.R;
import com.quatanor.lib.store.Store;

public final class UpdateDialog {

	public static android.support.v7.app.AlertDialog.Builder createUpdateDialog(
			final Context context,
			final Store store,
			final String suffix,
			final int iconId) {
		final android.support.v7.app.AlertDialog.Builder dialog;
		try {
			// Only the two listed stores set a name; any other value, null included, leaves
			// storeName null, and it is passed to the message format as null.
			String storeName = null;
			if (store == Store.GOOGLE_PLAY) {
				storeName = context.getString(R.string.googlePlay);
			} else if (store == Store.AMAZON) {
				storeName = context.getString(R.string.amazonStore);
			}
			dialog = new android.support.v7.app.AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);

			String applicationName = null;
			// A missing package leaves the label null, and building still goes on; a label that is
			// not a String makes the cast throw, which the outer catch turns into a null result.
			try {
				applicationName = (String) (context.getPackageManager().getApplicationLabel(
						context.getPackageManager().getApplicationInfo(context.getPackageName(), 0)));
			} catch (final PackageManager.NameNotFoundException e) {
			}
			dialog.setTitle(context.getResources().getString(R.string.newUpdateAvailable));
			// The downloadFor string takes the application name first and the store name second as
			// format arguments.
			dialog.setMessage(context.getResources().getString(R.string.downloadFor, applicationName, storeName))
					.setCancelable(true).setPositiveButton(context.getString(R.string.dialogPositiveButton), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int id) {
							// This runs at click time, after the method has returned, so the try
							// block around the builder does not cover exceptions thrown here.
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
							dialog.cancel();
						}
					}).setNeutralButton(context.getString(R.string.dialogNeutralButton), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.cancel();
						}
					}).setNegativeButton(context.getString(R.string.dialogNegativeButton), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int id) {
							// Remember not to offer this update again
							final SharedPreferences.Editor editor = context.getSharedPreferences("updateChecker", Context.MODE_PRIVATE).edit();
							// The key joins "dontShow" with the suffix, for example suffix "2"
							// gives "dontShow2", while a null suffix gives "dontShownull".
							editor.putBoolean("dontShow" + suffix, true);
							// commit writes synchronously before the dialog is cancelled, and its
							// boolean result is not checked.
							editor.commit();
							dialog.cancel();
						}
					});
			// An iconId of 0 means no icon, so the builder keeps its default.
			if (iconId != 0) {
				dialog.setIcon(iconId);
			}
		} catch (final NullPointerException | IllegalStateException | WindowManager.BadTokenException e) {
			return null;
		} catch (final Exception e) {
			return null;
		}
		return dialog;
	}

	public static AlertDialog.Builder createUpdateDialogBuilder(
			final Context context,
			final Store store,
			final String suffix,
			final int iconId) {
		final AlertDialog.Builder builder;
		try {
			String storeName = null;
			if (store == Store.GOOGLE_PLAY) {
				storeName = context.getString(R.string.googlePlay);
			} else if (store == Store.AMAZON) {
				storeName = context.getString(R.string.amazonStore);
			}
			// This is the same construction as the method above, but it uses the framework builder
			// with the context's default dialog theme.
			builder = new AlertDialog.Builder(context);
			String applicationName = null;
			try {
				applicationName = (String) (context.getPackageManager().getApplicationLabel(
						context.getPackageManager().getApplicationInfo(context.getPackageName(), 0)));
			} catch (final PackageManager.NameNotFoundException e) {
			}
			builder.setTitle(context.getResources().getString(R.string.newUpdateAvailable));
			builder.setMessage(context.getResources().getString(R.string.downloadFor, applicationName, storeName)).setCancelable(true)
					.setPositiveButton(context.getString(R.string.dialogPositiveButton), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int id) {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
							dialog.cancel();
						}
					}).setNeutralButton(context.getString(R.string.dialogNeutralButton), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.cancel();
						}
					}).setNegativeButton(context.getString(R.string.dialogNegativeButton), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int id) {
							// Remember not to offer this update again
							final SharedPreferences.Editor editor = context.getSharedPreferences("updateChecker", Context.MODE_PRIVATE).edit();
							// This is the same preference file and key scheme as the other method,
							// so a flag set from either dialog is visible to both.
							editor.putBoolean("dontShow" + suffix, true);
							editor.commit();
							dialog.cancel();
						}
					});
			if (iconId != 0) {
				builder.setIcon(iconId);
			}
		} catch (final NullPointerException | IllegalStateException | WindowManager.BadTokenException e) {
			return null;
		} catch (final Exception e) {
			return null;
		}
		return builder;
	}

}
