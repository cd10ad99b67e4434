/*
 * Builds a plain-text share intent from a news title and id, and opens the system chooser for it.
 * The link it sends is serverUrl + "news/" + id, so serverUrl must end with a slash.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Shares a news item through the system share sheet, with a link to it on the news server.
 */
public class ShareManager {
    private final String serverUrl;

    public ShareManager(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void shareNews(Context context, String title, long id) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, title + "\n" + serverUrl + "news/" + id);
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application, start the
        // chooser. For title "Tax law digest" and id 3, the text is that title, a newline, then
        // serverUrl + "news/3".
        context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
