package com.welrebex.ajimiyou;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.welrebex.ajimiyou.main.MainActivity;
import com.welrebex.ajimiyou.main.SplashActivity;
import com.welrebex.ajimiyou.uitls.SpUtil;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.okgo.OkGo;
import com.welrebex.ajimiyou.net.OkHttpClientInstance;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;
import server.Store;

import static org.junit.Assert.fail;

/**
 * Base of the app's tests: starts the backend stand-in in this JVM once and points the app at it
 * (system property ajimiyou.host, read by net.TotalURLs), and waits for the app's HTTP calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws java.io.IOException {
        if (System.getProperty("ajimiyou.host") == null) {
            server = StandInServer.start(0);
            System.setProperty("ajimiyou.host", server.base());
        }
    }

    /** Lets the calls still running end and their answers run, so that none answers into the next test's looper. */
    @After
    public void settleCalls() {
        settle();
    }

    public static void settle() {
        long end = System.currentTimeMillis() + 10000;
        while ((OkHttpClientInstance.getInstance().dispatcher().runningCallsCount() > 0
                || OkGo.client().dispatcher().runningCallsCount() > 0) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the main looper (and its due delayed tasks) until the condition holds, 10 s at most,
     * then lets the calls still running end.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                settle();
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in 10 s");
    }

    /** Moves the main looper's clock on, running what falls due. */
    public static void advance(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity the given one started last, or null. */
    public static Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Every text shown in the view tree. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }

    /** A new account on the stand-in. */
    public static Store.User account(String nickname) {
        synchronized (server.store) {
            Store.User u = new Store.User();
            u.id = server.store.nextId();
            u.nickname = nickname;
            u.token = "token-" + u.id;
            server.store.users.put(u.id, u);
            server.store.tokens.put(u.token, u);
            return u;
        }
    }

    /** Signs the app in as the user, as LoginActivity leaves it. */
    public static Store.User signIn(Store.User u) {
        SpUtil.putString(RuntimeEnvironment.getApplication(), "token", u.token);
        SpUtil.putString(RuntimeEnvironment.getApplication(), "uid", String.valueOf(u.id));
        SpUtil.putString(RuntimeEnvironment.getApplication(), "nickname", u.nickname);
        return u;
    }

    /** Makes an account on the stand-in and signs the app in with it. */
    public static Store.User loggedIn(String nickname) {
        return signIn(account(nickname));
    }

    /** The stand-in's count of the marks (praises, collections, shares...) of the kind on the id. */
    public static int count(List<Store.Mark> marks, String kind, long id) {
        synchronized (server.store) {
            return server.store.count(marks, kind, id);
        }
    }

    /** The text of the TextView id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Answers the image picker that the activity started last (for a result) with one small PNG file, as a user
     * picking it would; answers the picker's intent.
     */
    public static Intent pickImage(Activity activity) throws IOException {
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        File png = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(new ImageItem(png.getPath()));
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        return pick;
    }

    /** A request of another user's client to the stand-in; answers the body. */
    public static String call(Store.User u, String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("token", u.token);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = c.getOutputStream()) {
                os.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toString("UTF-8");
        }
    }

    /** Launches SplashActivity, lets it fetch its data and open MainActivity, and answers that. */
    public static MainActivity startApp() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> !SpUtil.getString(splash, "HOMEBANNER", "").isEmpty()
                && !SpUtil.getString(splash, "downurl", "").isEmpty());
        advance(2100);
        return open(started(splash, MainActivity.class));
    }

    /** Waits until the activity starts one of class cls (skipping others) and answers its intent. */
    public static Intent started(Activity activity, Class<?> cls) {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = nextStarted(activity)) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Starts the screen the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The bound row views of a list, in order (headers and footer included). */
    public static List<View> rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 100000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    /** The first row showing the text. */
    public static View rowWith(RecyclerView rv, String text) {
        for (View v : rows(rv)) if (texts(v).contains(text)) return v;
        return null;
    }

    /** Taps the view showing the text in the latest shown dialog that has one (e.g. a share board button). */
    public static void tapInDialog(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = withText(shown.get(i).getWindow().getDecorView(), text);
            if (v != null) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /** The view under root that shows exactly the text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /**
     * Until closed, the stand-in answers every request whose path starts with the path with the body
     * (a test-only context), e.g. an error envelope or one without data; a null body drops the connection.
     */
    public static AutoCloseable answer(String path, String body) throws ReflectiveOperationException {
        java.lang.reflect.Field f = server.getClass().getDeclaredField("http");
        f.setAccessible(true);
        com.sun.net.httpserver.HttpServer http = (com.sun.net.httpserver.HttpServer) f.get(server);
        http.createContext(path, ex -> {
            if (body == null) throw new IOException("dropped");
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        });
        return () -> http.removeContext(path);
    }

    /** Scrolls a short list to its end, back to the top and to the end again, before the page this asks for has come. */
    public static void toEndTwice(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 600);
        rv.scrollBy(0, 100000);
        rv.scrollBy(0, -100000);
        rv.scrollBy(0, 100000);
    }
}
