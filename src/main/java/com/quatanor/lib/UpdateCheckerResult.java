package com.quatanor.lib;

/** Outcome of an {@link UpdateChecker} run, delivered on the main thread. */
public interface UpdateCheckerResult {

	/** The store names a newer version; the update dialog is shown. */
	void foundUpdateAndShowIt(String versionDownloadable);

	void upToDate();

	/** The store page shows no version number ("Varies with device"). */
	void multipleApksPublished();

	void networkError();

	/** The store has no page for this package. */
	void appUnpublished();

	/** The store page names no version. */
	void storeError();
}
