/*
 * Enumerates the download outcomes reported to listeners: success, failure, in progress.
 */
package com.welnolix.manscamera.helper;

public enum DownloadState {
    SUCCESS,
    FAIL,
    ING;
    public DownloadState state;
}
