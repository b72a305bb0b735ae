/*
 * Checks for a newer app version. fetchInBackground downloads the store listing page with Jsoup
 * and returns the HTML of its description block, or null when the page can't be read or has no
 * such block. onPostExecute parses "version:changelog" from that text into the shared
 * UpdateStatus. It then compares the version part by part with 5.4.5, telling the listener true
 * when the published version is newer and false when it is older.
 */
package app.youtube;

import android.content.Context;

import app.model.PairingState;
import java.io.IOException;

import app.model.UpdateStatus;

import org.jsoup.Jsoup;
import org.jsoup.helper.Validate;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import org.jsoup.select.Collector;
import org.jsoup.select.Elements;
import org.jsoup.select.QueryParser;

import ui.UpdateListener;

public final class UpdateChecker extends BackgroundTask{

    public final UpdateStatus status;

    public UpdateChecker(UpdateStatus status) {
        this.status = status;
    }

    @Override
    public String fetchInBackground() {
        String description = null;
        try {
            // The app's store listing, the page the update dialog opens; the preference "updatePageUrl" can
            // point the check at another copy of it.
            Document doc = Jsoup.connect(status.context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE)
                    .getString("updatePageUrl", "https://play.google.com/store/apps/details?id=com.example.watchmanager")).get();
            Validate.notEmpty("section.HcyOxe div.SfzRHd div[itemprop=\"description\"]");
            // Selects the elements matching the description selector in the parsed page, and only
            // the first match is used.
            Elements elements = Collector.collect(QueryParser.parse("section.HcyOxe div.SfzRHd div[itemprop=\"description\"]"), doc);
            if (!elements.isEmpty()) {
                Element element = (Element) (elements.isEmpty() ? null : elements.get(0));
                if (element != null) {description = element.html();}
            }
        } catch (IOException ignored) {}
        // Only IOException is caught and gives null; a null or empty result makes onPostExecute do
        // nothing.
        return description;
    }

    @Override
    public void onPostExecute(String result) {
        if (result != null && !result.isEmpty()) {

            // Expects "version:changelog". Limit 2 keeps later colons inside the changelog. E.g.
            // "v5.5.0: fixes<br>more" gives version "5.5.0" and changelog "fixes\nmore".
            String[] parts = result.split(":", 2);
            String raw = parts.length > 0 ? parts[0] : "";
            // Keeps only digits and dots, e.g. "v5.5.0 " becomes "5.5.0".
            raw = raw.replaceAll("[^\\d.]", "");

            status.version = raw;
            status.changelog = parts.length > 1 ? parts[1].replace("<br>", "\n").trim() : "";

            // Compare the installed version with the published one
            String[] currentParts = "5.4.5".split("\\.");
            String[] newParts = status.version.split("\\.");
            int max = Math.max(currentParts.length, newParts.length);

            for (int i = 0; i < max; i++) {
                int curr;
                int newer;
                try {
                    curr = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
                    newer = i < newParts.length ? Integer.parseInt(newParts[i]) : 0;
                } catch (Exception ignored) {return;}
                if (curr < newer) {((UpdateListener) status.listener).onNeverShowChanged(true);return;}
                if (curr > newer) {((UpdateListener) status.listener).onNeverShowChanged(false);return;}
            }
        }
    }
}
