/*
 * Holds a context for starting activities and a ContentCmsApi for callers to reuse. It shares
 * content through a plain-text send intent.
 */
package com.norrenia.lscms.app.business;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norrenia.thirdloginandshare.share.ShareContent;

public class NewsDatailHelper {

    private final Context context;

    private final ContentCmsApi mContentCmsApi;

    public NewsDatailHelper(Context context) {
        this.context = context;
        mContentCmsApi = new ContentCmsApi(context);
    }

    public ContentCmsApi getmContentCmsApi() {
        return mContentCmsApi;
    }

    /**
     * Shares the content's title, description and link through the system share sheet.
     */
    public void shareliveUrlWnd(View anchor, ShareContent content) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, content.title);
        // The text puts title, description and url on separate lines. The title also fills the
        // subject and the chooser heading.
        send.putExtra(Intent.EXTRA_TEXT, content.title + "\n" + content.disc + "\n" + content.url);
        context.startActivity(Intent.createChooser(send, content.title));
    }
}
