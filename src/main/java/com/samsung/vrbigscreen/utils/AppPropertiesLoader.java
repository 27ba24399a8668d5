/*
 * Fetches app details from a market web page in the background and hands them to a listener on the
 * main thread. requestApp queues a Request and starts an AsyncLoader unless one is already
 * running. The loader drains the shared queue: it downloads each page, reads the icon from the
 * first element whose class contains "cover-image", and reads the title from one whose class
 * contains "id-app-title". A failed attempt goes back to the tail of the queue while retries
 * remain; once they run out, an AppInfo is published with whatever was found. onPostExecute starts
 * a new task if requests arrived after the loop ended.
 */
package com.samsung.vrbigscreen.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.samsung.vrbigscreen.ui.app.AppInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.net.ssl.HttpsURLConnection;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AppPropertiesLoader {

    private static final String TAG = AppPropertiesLoader.class.getSimpleName();

    /**
     * A page can be tried one more time than this value. With 3, addToRequestList re-queues after
     * the first three failures (retryCountLeft goes 3→2→1→0) and refuses the fourth, so a page is
     * fetched at most four times.
     */
    private static final int DEFAULT_RETRY_COUNT = 3;

    public interface AppPropertiesLoaderListener {
        void onStartLoading();

        void onPropertyLoaded(AppInfo aAppInfo);

        void onFinishLoading();
    }

    /**
     * Written by requestApp on the caller's thread and by retries on the background thread, and
     * drained by doInBackground, which is why it is a concurrent queue.
     */
    private final ConcurrentLinkedQueue<Request> mRequests = new ConcurrentLinkedQueue<>();

    private AppPropertiesLoaderListener mAppPropertiesLoaderListener = null;
    private AsyncLoader mAsyncLoader;
    /**
     * Set in onPreExecute and cleared in onPostExecute; while it is true, new requests are only
     * queued and the running loop, or the task onPostExecute starts for what is left, picks them up.
     */
    private boolean mIsProcessingLoading = false;

    /**
     * The listener hears nothing here. onStartLoading fires only when a new task starts, so a
     * request added during a run joins that run without a new start callback.
     */
    public void requestApp(String aPackageName, String aAppName, String aMarketAddress) {
        mRequests.add(new Request(aPackageName, aAppName, aMarketAddress, DEFAULT_RETRY_COUNT));
        loadAppProperties();
    }

    public void setLoadAppPropertiesListener(AppPropertiesLoaderListener aAppPropertiesLoaderListener) {
        mAppPropertiesLoaderListener = aAppPropertiesLoaderListener;
    }

    /**
     * execute() runs onPreExecute synchronously on the calling thread, so the flag is set before
     * this returns and back-to-back requestApp calls start only one task.
     */
    private void loadAppProperties() {
        if (!mIsProcessingLoading) {
            mAsyncLoader = new AsyncLoader();
            mAsyncLoader.execute();
        }
    }

    private static class Request {
        private String packageName;
        private String name;
        private String market;
        private int retryCountLeft;

        private Request(String aPackage, String aName, String aMarket, int aRetryCount) {
            packageName = aPackage;
            name = aName;
            market = aMarket;
            retryCountLeft = aRetryCount;
        }
    }

    private class AsyncLoader extends AsyncTask<Void, AppInfo, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mIsProcessingLoading = true;
            if (mAppPropertiesLoaderListener != null) {
                mAppPropertiesLoaderListener.onStartLoading();
            }
        }

        /**
         * Because of the post-decrement, the check uses the count before this attempt is charged.
         * A null request, or one with no retries left, is dropped and false is returned, so the
         * caller goes on to publish what it has.
         */
        private boolean addToRequestList(Request aRequest) {
            boolean success = false;
            if (aRequest != null && aRequest.retryCountLeft-- > 0) {
                mRequests.add(aRequest);
                success = true;
            }
            return success;
        }

        @Override
        protected Void doInBackground(Void... aVoid) {
            // The loop ends only when the queue is empty, including requests re-queued by retries,
            // so retries queued during a run are handled by the same task.
            while (!mRequests.isEmpty()) {
                Request current = mRequests.poll();
                String packageName = current.packageName;
                String appName = current.name;
                String marketAddress = current.market;

                InputStream inputStream = null;
                InputStreamReader inputStreamReader = null;
                BufferedReader bufferedReader = null;

                Document doc;

                try {
                    // The package name is appended directly to the market address, so that address
                    // must already end with whatever precedes the package in the page URL. A
                    // non-https address fails the cast below and counts as a failed attempt.
                    URL pageUrl = new URL(marketAddress + packageName);

                    HttpsURLConnection conn = (HttpsURLConnection) pageUrl.openConnection();
                    conn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                    // Connecting is limited to 5 seconds; a timeout throws and is handled in the
                    // catch block as a failed attempt.
                    conn.setConnectTimeout(5000);
                    conn.connect();
                    inputStream = conn.getInputStream();
                    inputStreamReader = new InputStreamReader(inputStream);
                    bufferedReader = new BufferedReader(inputStreamReader);
                    String htmlText = "";
                    String readLine;

                    while ((readLine = bufferedReader.readLine()) != null) {
                        htmlText += readLine;
                    }

                    doc = Jsoup.parse(htmlText);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from building the URL, connecting, reading or parsing lands
                    // here. With no retries left, the app is still reported, with a null icon and
                    // the name it was requested with.
                    if (!addToRequestList(current)) {
                        AppInfo appInfo = new AppInfo(appName, packageName, null);
                        publishProgress(appInfo);
                    }
                    // continue skips the element lookups below because doc is unassigned on this
                    // path; the finally block still closes the streams first.
                    continue;
                } finally {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (inputStreamReader != null) {
                        try {
                            inputStreamReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Matching is by substring of the class attribute, so an element with several
                // classes still matches; only the first match is used.
                Elements imgEl = doc.getElementsByAttributeValueContaining("class", "cover-image");
                Bitmap bitmap = null;

                // With retries left, a missing image re-queues the whole request. Once they are
                // spent, the code falls through with a null bitmap and still tries the title.
                if (imgEl == null || imgEl.isEmpty()) {
                    if (addToRequestList(current)) {
                        continue;
                    }
                } else {
                    // The app icon is taken from the src attribute of the cover image
                    Element node = imgEl.get(0);
                    String imgURL = node.attr("src");

                    bitmap = BitmapUtils.getBitmapFromURL(imgURL);
                    if (bitmap == null && addToRequestList(current)) {
                        continue;
                    }
                }

                Elements titleEl = doc.getElementsByAttributeValueContaining("class", "id-app-title");

                // A missing title also costs a retry, and a retried request downloads both the
                // page and the icon again. Once retries are spent, the name passed to requestApp
                // is kept.
                if (titleEl == null || titleEl.isEmpty()) {
                    if (addToRequestList(current)) {
                        continue;
                    }
                } else {
                    appName = titleEl.get(0).text();
                }

                // Reaching here means either both parts were found or retries ran out;
                // publishProgress delivers the AppInfo to onProgressUpdate on the main thread.
                AppInfo appInfo = new AppInfo(appName, packageName, bitmap);
                publishProgress(appInfo);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(AppInfo... values) {
            super.onProgressUpdate(values);
            if (mAppPropertiesLoaderListener != null) {
                for (AppInfo val : values) {
                    mAppPropertiesLoaderListener.onPropertyLoaded(val);
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The flag must be cleared before the check below, otherwise loadAppProperties would
            // refuse to start the follow-up task.
            mIsProcessingLoading = false;
            if (mAppPropertiesLoaderListener != null) {
                mAppPropertiesLoaderListener.onFinishLoading();
            }
            // A request queued after the loop found the queue empty is left to a new task.
            if (!mRequests.isEmpty()) {
                loadAppProperties();
            }
        }
    }
}
