/*
 * Maps names to fixed integer identifiers, grouped into three nested holder classes: one for a
 * layout, one for six widget ids and one for display strings. Nothing is instantiated; callers
 * read the static constants directly. Each is a compile-time constant, so its value is copied into
 * calling code when that code is compiled.
 */
package com.gmail.jerickson314.sdscanner;

public final class ResourceIds {
	/**
	 * Holds the single layout identifier.
	 */
	public static final class Layouts {
		public static final int main = 0x7f03004e;
	}
	/**
	 * Widget identifiers; all six values differ, so each name picks out one widget.
	 */
	public static final class Ids {
		public static final int debug_label = 0x7f0e0129;

		public static final int path_widget = 0x7f0e0124;

		public static final int progress_bar = 0x7f0e0127;

		public static final int progress_label = 0x7f0e0128;

		public static final int restrict_checkbox = 0x7f0e0125;

		public static final int start_button = 0x7f0e0126;
	}

	/**
	 * Changing a value here needs every class that reads it recompiled, since the old number stays
	 * inlined there.
	 */
	public static final class Strings {
		public static final int app_name = 0x7f070039;
		public static final int button_default = 0x7f070148;
		public static final int button_start = 0x7f07003a;
		public static final int database_proc = 0x7f07003b;
		public static final int db_error_failure = 0x7f07003c;
		public static final int db_error_recovered = 0x7f07003d;
		public static final int db_error_retrying = 0x7f07003e;
		public static final int db_label = 0x7f07003f;
		public static final int delete_proc = 0x7f070040;
		public static final int final_proc = 0x7f070041;
		public static final int path_label = 0x7f070042;
		public static final int progress_completed_label = 0x7f070043;
		public static final int progress_database_label = 0x7f070044;
		public static final int progress_error_bad_path_label = 0x7f070045;
		public static final int progress_filelist_label = 0x7f070046;
		public static final int progress_unstarted_label = 0x7f070047;
		public static final int restrict_label = 0x7f070048;
		public static final int skipping_folder_label = 0x7f070049;
		public static final int title_activity_main = 0x7f07004a;
	}
}
