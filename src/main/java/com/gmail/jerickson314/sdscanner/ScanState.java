package com.gmail.jerickson314.sdscanner;

/** Where a {@link Scanner} run is. */
public enum ScanState {
    IDLE, SCANNING, FINISHED
}
