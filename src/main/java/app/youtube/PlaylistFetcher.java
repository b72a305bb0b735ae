/*
 * Background task that downloads the playlist text with an HTTP GET and splits it on "---" into
 * the owner's links. fetchInBackground returns "done" on success. On failure, or when the body is
 * "-1", it returns an empty string and posts UiActionRunnable with code 8 to the UI thread.
 * onPostExecute turns that result into the owner's playlistLoaded, retrying and retriesExhausted
 * flags.
 */
package app.youtube;

import app.adb.UiActionRunnable;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class PlaylistFetcher extends BackgroundTask {

    public final PlaylistPlayer owner;
    public final String url;

    public PlaylistFetcher(PlaylistPlayer owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public String fetchInBackground() {
        PlaylistPlayer owner = this.owner;
        Activity act =owner.activity;
        HttpURLConnection conn = null;
        String result;
        try {
            URL fetchUrl = new URL(url);
            conn = (HttpURLConnection) fetchUrl.openConnection();
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestMethod("GET");
            // Bounds the wait at 15 s to connect and 20 s per read, so a stalled server ends in
            // the failure branch instead of holding the executor thread.
            conn.setConnectTimeout(15_000);
            conn.setReadTimeout(20_000);
            InputStream in = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line breaks and the lines are joined directly, so entries are split
            // only by "---". E.g. "a\n---\nb" becomes "a---b" and then ["a", "b"].
            while ((line = reader.readLine()) != null)
                sb.append(line);
            reader.close();
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            if (conn != null) conn.disconnect();
            act.runOnUiThread(new UiActionRunnable(8, this));
            return "";

        } catch (Error e) {
            // Errors get the same disconnect and UI post before being rethrown.
            if (conn != null) conn.disconnect();
            act.runOnUiThread(new UiActionRunnable(8, this));
            throw e;
        }
        conn.disconnect();
        // "-1" marks an unavailable list
        if (!result.equals("-1")) {
            owner.links = result.split("---");
            return "done";
        }
        act.runOnUiThread(new UiActionRunnable(8, this));
        return "";
    }

    @Override
    public void onPostExecute(String video) {
        // The list counts as loaded even on failure; an empty result sets retriesExhausted, which
        // makes retry show the error image instead of playing.
        owner.playlistLoaded = true;
        owner.retrying = false;
        owner.retriesExhausted = video.isEmpty();
    }
}
