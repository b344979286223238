package com.cynodor.learncbse;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;


import com.cynodor.learncbse.activity.HomeActivity;
import com.cynodor.learncbse.helper.Pref;
import com.cynodor.learncbse.rest.ApiClient;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import outlander.showcaseview.ShowcaseViewBuilder;

/**
 * Runs the app under Robolectric against the API replacement server, which is started once on the
 * port of the app's api_base_url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static HttpServer sServer;
    protected Context mContext;

    @Before
    public void startApp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        // The app keeps its Pref in a static field; each test has a fresh application.
        MyApplication.mPref = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(mContext).downloader(new LoopbackDownloader()).build());
        } catch (IllegalStateException alreadySet) {
            // one Picasso for all tests, as for the app
        }
        if (sServer == null) {
            sServer = ApiServer.start(URI.create(mContext.getString(R.string.api_base_url)).getPort());
        }
    }

    @After
    public void restoreClient() {
        ReflectionHelpers.setStaticField(ApiClient.class, "retrofit", null);
    }

    /** Sends the app's requests through this interceptor for the rest of the test. */
    protected void intercept(Interceptor interceptor) {
        ReflectionHelpers.setStaticField(ApiClient.class, "retrofit", new retrofit2.Retrofit.Builder()
                .baseUrl(mContext.getString(R.string.api_base_url))
                .client(new OkHttpClient.Builder().addInterceptor(interceptor).build())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build());
    }

    /** Makes every request fail as on a dropped connection. */
    protected void failRequests() {
        intercept(chain -> {
            throw new IOException("connection dropped");
        });
    }

    /** Holds every request until the returned latch is counted down. */
    protected CountDownLatch holdRequests() {
        CountDownLatch gate = new CountDownLatch(1);
        intercept(chain -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        });
        return gate;
    }

    /**
     * Opens the screen with its requests held, checks that it shows its loading dialog, leaves it,
     * and checks that the dialog went with it. The held requests go on when the latch is counted
     * down.
     */
    protected CountDownLatch leaveWhileLoading(Class<? extends Activity> type, Intent intent) {
        CountDownLatch gate = holdRequests();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        screen.pause().stop().destroy();
        assertFalse(loading.isShowing());
        return gate;
    }

    /** This machine's network: only loopback answers (video thumbnails, for one, are not had). */
    private static class LoopbackDownloader implements Downloader {
        @Override
        public Response load(Uri uri, int networkPolicy) throws IOException {
            if (!"127.0.0.1".equals(uri.getHost())) {
                throw new IOException("no network for " + uri.getHost());
            }
            HttpURLConnection c = (HttpURLConnection) new URL(uri.toString()).openConnection();
            return new Response(c.getInputStream(), false, c.getContentLength());
        }

        @Override
        public void shutdown() {
        }
    }

    protected static Pref pref() {
        return MyApplication.getPref();
    }

    /** Runs the main looper until the condition holds, as replies arrive from the server. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idleFor(10);
        }
        idleFor(10);
    }

    /** Lets the app's network threads run this long, then runs what they posted. */
    protected static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        idleFor(10);
    }

    protected static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    protected void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (online) {
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, cm.getActiveNetworkInfo());
        } else {
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        }
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts the activity with this intent as the system does and runs it to resumed. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the given one started, launched in turn. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return launch(type, next);
    }

    /** Texts of the visible TextViews (buttons too) below the view. */
    protected static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Home as SplashScreen opens it for a user who picked class X before (tutorials seen). */
    protected HomeActivity openHome() throws Exception {
        return launch(HomeActivity.class, homeIntent());
    }

    protected Intent homeIntent() {
        pref().put("SavedClass", "X");
        pref().put("isClassSaved", true);
        pref().put("isClassShowcase", true);
        return new Intent(mContext, HomeActivity.class).putExtra("classes_info", call("GET", "class", null, null));
    }

    /** The list with this id in the shown fragment of this type. */
    protected static RecyclerView listIn(FragmentActivity activity, Class<? extends Fragment> type, int id) {
        idleFor(10);
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (type.isInstance(fragments.get(i)) && fragments.get(i).getView() != null) {
                return fragments.get(i).getView().findViewById(id);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the item with this title in the popup menu that is showing. */
    protected static void tapPopupItem(String title) {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int r = roots.size() - 1; r >= 0; r--) {
            ListView list = find(roots.get(r), ListView.class);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (title.equals(String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                    list.performItemClick(null, i, i);
                    idleFor(10);
                    return;
                }
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    /** Draws the activity's window for a few frames, which drives scrolls such as the drawer's. */
    protected static void drawFrames(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            idleFor(16);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** The overlay that a showcase shows on the activity's window, or null. */
    protected static ShowcaseViewBuilder shownShowcase(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ShowcaseViewBuilder && decor.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (ShowcaseViewBuilder) decor.getChildAt(i);
            }
        }
        return null;
    }

    /** The first view of this type at or below the view. */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row at this position of a list, laid out. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idleFor(50);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position);
        }
        return holder.itemView;
    }

    /** Logs a new user in at the server and stores the session as LoginActivity does. */
    protected static String logIn() throws Exception {
        String reply = call("POST", "facebookLogin", "access_token=" + UUID.randomUUID(), null);
        String token = reply.replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
        pref().put("IsLoggedIN", true);
        pref().put("Token", token);
        pref().put("UserName", reply.replaceAll(".*\"name\":\"([^\"]+)\".*", "$1"));
        pref().put("UserImage", reply.replaceAll(".*\"image\":\"([^\"]+)\".*", "$1"));
        return token;
    }

    /** A plain HTTP call to the server, as another client would make it. */
    protected static String call(String method, String path, String form, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + sServer.getAddress().getPort() + "/" + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) {
                c.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (form != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected static byte[] readAll(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
