// Stand-in for the PRDownloader library, which no registry serves: state of a download by id.
package com.downloader;

public enum Status {
    QUEUED, RUNNING, PAUSED, COMPLETED, CANCELLED, FAILED, UNKNOWN
}
