package ub;

import android.content.Context;

import app.helpers.FileDownloadTask;
import app.helpers.UrlOpener;

/**
 * The downloads and web pages of {@link UrlOpener} under the name that their callers import (the
 * live copies of these screens call UrlOpener).
 */
public final class DocumentDownloader {
    private DocumentDownloader() {
    }

    public static FileDownloadTask download(Context context, String url, String fileDescription, FileDownloadTask.FileType type) {
        return UrlOpener.startDownloadWithType(context, url, fileDescription, type);
    }

    public static FileDownloadTask openSite(Context context, String url, String title, String userAgent, boolean disableTimeout) {
        return UrlOpener.openWebViewLocked(context, url, title, userAgent, disableTimeout);
    }
}
