package tv.huan.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.calberio.texastv.StartApp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.StandInServer;
import tv.huan.ad.bean.AdContentStyle;
import tv.huan.ad.db.manager.AdDBManagerImpl;
import tv.huan.ad.net.AdsCallBack;
import tv.huan.ad.net.HuanAdsManager;
import tv.huan.ad.sdk.AlnoLin;
import tv.huan.ad.view.AppStartADListener;
import tv.huan.ad.view.CornerADListener;
import tv.huan.ad.view.ViewListener;

/**
 * What the ad SDK's tests share: a fresh SDK (its singletons keep the first test's context otherwise), a host
 * activity with a content view, the stand-in server's requests by path and lid.
 */
public final class AdTests {

    /**
     * Only static helpers live here, so nothing constructs it.
     */
    private AdTests() {
    }

    /** The ad SDK's callbacks, in the order they came. */
    public static final class Events implements AdsCallBack, ViewListener, CornerADListener, AppStartADListener {
        /**
         * Each callback appends one string, so a test can compare the whole list with List.of(...)
         * or wait on its size.
         */
        public final List<String> seen = new ArrayList<>();

        @Override
        public void requestSuccess(AdContentStyle style, String url) {
            seen.add(style + " " + url);
        }

        @Override
        public void requestFail(Exception e) {
            // Only the message is kept, for example "fail network is unavailable" when offline.
            seen.add("fail " + e.getMessage());
        }

        @Override
        public void onLoadStart() {
            seen.add("start");
        }

        @Override
        public void onLoadSuccess() {
            seen.add("success");
        }

        @Override
        public void onLoadFailure() {
            seen.add("failure");
        }

        @Override
        public void onTimeFinish() {
            seen.add("end");
        }

        @Override
        public void onClickButton() {
            seen.add("skip");
        }
    }

    /** A fresh SDK and stand-in record, and a TV host activity with a container. */
    public static Activity freshHost() throws Exception {
        // The singletons are cleared before the activity is built, so none of them survives from
        // an earlier test still holding that test's context.
        freshSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // show relies on this FrameLayout being child 0 of android.R.id.content.
        activity.setContentView(new FrameLayout(activity));
        return activity;
    }

    /** Forgets the SDK's singletons, starts the stand-in server (clearing its record), sets a TV profile. */
    public static void freshSdk() throws Exception {
        // Each pair is a class and the name of its static field. The names must match exactly, or
        // getDeclaredField throws and the test fails before it starts.
        for (Object[] f : new Object[][]{{AlnoLin.class, "instance"}, {HuanAdsManager.class, "huanAdsManager"},
                {AdDBManagerImpl.class, "mInstance"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            // A null receiver addresses the static field, and nulling it makes the next
            // getInstance build a new object.
            field.set(null, null);
        }
        // Clearing the record lets later exact counts, such as waiting for 2 exposures, mean
        // "since this test began".
        StandInServer.start().clearReceived();
        StartApp.tvProfile();
    }

    /** Adds the view to the host's container. */
    public static <V extends View> V show(Activity host, V view) {
        ((ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0)).addView(view);
        // The view is returned with its own type, so a call such as AdView view = show(host,
        // sdk.getAddView(...)) can chain. The cast throws if the host's content child is not a
        // ViewGroup.
        return view;
    }

    /** The views of a type under root, depth first. */
    public static <V extends View> List<V> find(View root, Class<V> type) {
        List<V> out = new ArrayList<>();
        // The root itself is checked first, so results come in depth-first pre-order and get(0) is
        // the outermost match.
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /** Every network disconnected. */
    public static void offline(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every known network is marked disconnected and the active network is cleared, so code
        // sees no connection whichever of the two it checks.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Waits for the ad's video view, then plays a playback error on it; true when the ad handled it. */
    public static boolean videoError(ViewGroup ad) throws InterruptedException {
        await("the video view", () -> !find(ad, VideoView.class).isEmpty());
        // The first VideoView's error listener is called directly, as the player would call it,
        // and its return value is the result.
        return shadowOf(find(ad, VideoView.class).get(0)).getOnErrorListener().onError(null, 1, 0);
    }

    /**
     * The condition is polled through StartApp.runUntil with a limit of 10000. On timeout the
     * error lists every recorded request, because every path starts with "".
     */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        if (!StartApp.runUntil(done, 10000)) {
            throw new AssertionError("timed out waiting for " + what + "; the stand-in got " + received(""));
        }
    }

    /** The requests to paths starting with path whose query names the lid ("l=lid"), as the app wrote them. */
    public static List<String> received(String path, String lid) {
        List<String> out = new ArrayList<>();
        for (String r : received(path)) {
            // Requiring "^" or the end after the lid stops prefix matches: lid "home.banner" does
            // not pick up "l=home.banner-P^...".
            if (r.contains("l=" + lid + "^") || r.endsWith("l=" + lid)) {
                out.add(r);
            }
        }
        return out;
    }

    /** path?query of each request to paths starting with path, "^" as the app wrote it. */
    public static List<String> received(String path) {
        List<String> out = new ArrayList<>();
        for (StandInServer.Request r : StandInServer.start().received(path)) {
            // The query is appended only when present, and "%5E" is turned back into "^" so
            // assertions can use the separator literally.
            out.add((r.path + (r.query == null ? "" : "?" + r.query)).replace("%5E", "^"));
        }
        return out;
    }

    /** The "^"-separated parameters of the last ad request for lid. */
    public static Map<String, String> lastAdQuery(String lid) {
        List<String> requests = received("/a.gif", lid);
        if (requests.isEmpty()) {
            throw new AssertionError("no ad request for " + lid + "; the stand-in got " + received(""));
        }
        String last = requests.get(requests.size() - 1);
        Map<String, String> params = new java.util.LinkedHashMap<>();
        // The text after the first '?' is split on "^". If there is no '?', indexOf gives -1 and
        // the whole string is used. For example "/a.gif?l=x^adt=App^c1=^$mz" gives l=x, adt=App,
        // c1="" and $mz="". A repeated key keeps its last value.
        for (String pair : last.substring(last.indexOf('?') + 1).split("\\^")) {
            int eq = pair.indexOf('=');
            params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        return params;
    }

    /** The host named by the last request to paths starting with path. */
    public static String lastHost(String path) {
        List<StandInServer.Request> requests = StandInServer.start().received(path);
        // Returns null when nothing to that path was recorded, rather than throwing.
        return requests.isEmpty() ? null : requests.get(requests.size() - 1).host;
    }

    /** A header of the last request to paths starting with path. */
    public static String lastHeader(String path, String header) {
        List<StandInServer.Request> requests = StandInServer.start().received(path);
        // The name is lower-cased before lookup, so "User-Agent" finds the record's "user-agent"
        // key.
        return requests.isEmpty() ? null : requests.get(requests.size() - 1).headers.get(header.toLowerCase());
    }
}
