/*
 * Base of every Robolectric class here. Before each test it serves the sample data on the content
 * CMS address and makes every media source report an hour's length, and after each test it stops
 * the server. Its static helpers drive the UI: waitFor advances real and looper time together,
 * texts and find walk the view tree, tap clicks through find, next turns a recorded start request
 * into a running activity, and open chains launch, tap and next.
 */
package com.norrenia.lscms.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrenia.lscms.app.act.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in running the app under Robolectric: the stub server on the sample data, the
 * streams' media (every stream plays for an hour), the main looper's clock, and a user's taps and
 * reading of the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // The address is read from the app's own resources, so the app's requests reach this
        // server. The data file path is resolved against the working directory.
        server = new StubServer(RuntimeEnvironment.getApplication().getString(R.string.content_cms_server_url),
                new File("stubs/sample-data.json"));
        server.start();
        // MediaInfo takes a duration of 3600000 ms (one hour) and a preparation delay of 0, so
        // players prepare at once. RadioTest's "01:00:00" comes from this value.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Launches the app and taps the column; answers the screen it opens.
     */
    public static ActivityController<? extends Activity> open(String column) throws Exception {
        // setup runs the launcher through create, start and resume before it is used.
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tap returns false until the column's text is on screen, so this retries while the column
        // list loads.
        waitFor(100, () -> tap(launcher, column));
        waitFor(100, () -> shadowOf(launcher).peekNextStartedActivity() != null);
        return next(launcher);
    }

    public static Fragment fragment(Activity activity) {
        // Assumes a FragmentActivity that hosts its fragment in android.R.id.content. Any other
        // activity fails the cast.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * Lets the main looper run in steps of 50 ms until the condition (if any) holds; answers it.
     */
    public static boolean waitFor(int steps, Callable<Boolean> until) throws Exception {
        // Each step sleeps 50 ms of real time, so background threads such as HTTP calls can
        // finish, then runs the paused main looper 50 ms ahead so their posted callbacks execute.
        // A null condition just idles every step, so waitFor(60, null) covers 3 s.
        for (int i = 0; i < steps && (until == null || !until.call()); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checks once more after the last step, so a condition met during that step still counts.
        return until == null || until.call();
    }

    /**
     * What the visible views show, depth first: texts, [name] for images from resources, [x] for
     * checked rows and the address a web view loaded.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A GONE or INVISIBLE view hides its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Only drawables inflated from a resource id give a positive id. Images loaded at run time
        // are skipped, while a resource image named radio_pause shows as "[radio_pause]".
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() > 0) {
            texts.add("[" + view.getResources().getResourceEntryName(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId()) + "]");
        }
        // A checked view that also has text, such as a CheckBox, contributes its text and then
        // "[x]".
        if (view instanceof Checkable && ((Checkable) view).isChecked()) {
            texts.add("[x]");
        }
        if (view instanceof WebView) {
            texts.add(shadowOf((WebView) view).getLastLoadedUrl());
        }
        // A view's own entries come before its children's, and children follow in index order,
        // which fixes the order that subList checks rely on.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * The view showing the text, or with that id.
     */
    public static View find(View view, String text) {
        // && binds before ||. The second branch matches an app resource id, whose top byte is
        // 0x7f, by entry name, as with "radio_plays_btn". View.NO_ID, which is -1, shifts to 0xff,
        // so no name lookup is tried for views without an id.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                || view.getId() >>> 24 == 0x7f && text.equals(view.getResources().getResourceEntryName(view.getId()))) {
            return view;
        }
        // Depth-first search in which the first match wins, so duplicate texts resolve to the
        // earliest in tree order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the view found for text, as a list row or a clickable view; answers whether it could.
     */
    public static boolean tap(Activity activity, String text) {
        // Climbs from the matched view through its parents, so a tap on a text inside a row or a
        // button reaches the row or the clickable ancestor.
        for (View view = find(activity.getWindow().getDecorView(), text); view != null; view = (View) view.getParent()) {
            // Rows of an AdapterView are clicked through the list, so its item listener receives
            // the row's position and id. RecyclerView is not an AdapterView and relies on click
            // listeners instead.
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                return list.performItemClick(view, position, list.getItemIdAtPosition(position));
            }
            if (view.hasOnClickListeners()) {
                return view.performClick();
            }
        }
        // Nothing matched, or no ancestor took the click. open and Start rely on this false.
        return false;
    }

    /**
     * Starts the activity of the app's own that the given one asked for; else null.
     */
    public static ActivityController<? extends Activity> next(Activity activity) throws Exception {
        // Consumes the request, so calling next again does not start the same screen twice.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // An implicit intent, such as a share chooser, gives null but has already been consumed.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        // The activity is built with the recorded intent so that its extras arrive. A component
        // that is not an Activity fails asSubclass.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }
}
