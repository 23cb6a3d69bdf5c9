/*
 * Callers put title extras from getTitleBundle and the fragment's arguments into an intent, and
 * start adds the fragment's class name. onCreate then sets the title and adds that fragment to the
 * content view.
 */
package com.norrenia.lscms.app.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts one fragment, named in the intent, below an action bar with the title of getTitleBundle;
 * the intent's extras are the fragment's arguments.
 */
public class DzTopBarActivity extends AppCompatActivity {

    private static final String FRAGMENT = "DzTopBarActivity.fragment";

    private static final String TITLE = "DzTopBarActivity.title";

    /**
     * The extras that title the bar; the bar has a single style here, whatever style asks for.
     */
    public static Bundle getTitleBundle(int style, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        return bundle;
    }

    public static void start(Context context, String fragmentClassName, Intent intent) {
        // setClass replaces any target the caller put in the intent, and leaves its extras as they
        // are.
        intent.setClass(context, DzTopBarActivity.class);
        intent.putExtra(FRAGMENT, fragmentClassName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra(TITLE)) {
            setTitle(getIntent().getStringExtra(TITLE));
        }
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would show it twice.
        if (savedInstanceState == null) {
            // Fragment.instantiate builds the class by name through its no-argument constructor,
            // and every extra, title included, becomes its arguments.
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(FRAGMENT), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
