/*
 * Steps the Logcat help dialog one page back or forward and redraws it. The listeners of both
 * buttons share the one-element array page, so a step taken with either button is seen by the
 * other. The new index is clamped to 0..images.length-1 before it is used to index captions,
 * images and texts. Each button is then enabled only if a further step in its direction is still
 * possible.
 */
package app.adb;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Previous (direction 0) or next (direction 1) button of the Logcat help dialog. page is shared by
 * both buttons; the caption, image and text of the new page are shown, and a button is disabled
 * on the first or last page.
 */
public final class DialogPagerClickListener implements View.OnClickListener {
    /**
     * One-element array used as a mutable index that both listeners share.
     */
    public final int[] page;
    public final Button prevButton;
    public final Button nextButton;
    public final TextView captionView;
    public final int[] captions;
    public final ImageView imageView;
    public final int[] images;
    public final TextView textView;
    public final String[] texts;
    public final int direction;

    public DialogPagerClickListener(int[] page, Button prevButton, Button nextButton, TextView captionView, int[] captions,
                                    ImageView imageView, int[] images, TextView textView, String[] texts, int direction) {
        this.page = page;
        this.prevButton = prevButton;
        this.nextButton = nextButton;
        this.captionView = captionView;
        this.captions = captions;
        this.imageView = imageView;
        this.images = images;
        this.textView = textView;
        this.texts = texts;
        this.direction = direction;
    }

    @Override
    public final void onClick(View view) {
        // The page count comes from images, so captions and texts must be at least as long, and
        // images must not be empty.
        int last = images.length - 1;
        if (direction == 0) {
            page[0] = Math.max(page[0] - 1, 0);
        } else {
            page[0] = Math.min(page[0] + 1, last);
        }
        captionView.setText(captions[page[0]]);
        imageView.setImageResource(images[page[0]]);
        textView.setText(texts[page[0]]);
        // Example with 3 images: next on page 1 gives page 2, which disables next and keeps
        // previous enabled. A further next leaves the page at 2.
        prevButton.setEnabled(page[0] > 0);
        nextButton.setEnabled(page[0] < last);
    }
}
