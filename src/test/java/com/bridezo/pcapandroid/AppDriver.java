package com.bridezo.pcapandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.net.CookieUtils;
import com.bridezo.pcapandroid.core.net.PCServerEnvironment;
import com.bridezo.pcapandroid.core.net.PCServerEnvironmentUtils;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorFragment;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;
import com.bridezo.pcapandroid.messaging.PCFirebaseMessagingService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpCookie;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;

import android.security.keystore.DeviceKeyStore;
import app.helpers.LoginPrefs;
import app.network.factory.ServiceRegistry;
import portal.PortalConfig;
import stubserver.StubServer;

/**
 * Drives the app as a user would, for the start (AppStart) and the tests: opens an activity, runs the main looper while
 * background work finishes, follows the activities that the current one starts, finds views by id name, text or hint,
 * clicks and types. {@link #signIn} starts the stand-in server and signs in from StartActivity to MainActivity.
 */
public class AppDriver {
    public static final String EMAIL = "alex.morgan@example.com";
    public static final String PASSWORD = "Sunrise#2024";

    public StubServer server;
    public Activity current;
    /** The activities opened so far, in order. */
    public final List<Activity> opened = new ArrayList<>();

    public AppDriver() {
        // frames come at the display's pace as the clock moves on: unpaused, an animation that repeats without end
        // would draw its next frame at once, for ever
        ShadowChoreographer.setPaused(true);
        // the device's part: its key store, and the push token that Play services hands the app after install
        DeviceKeyStore.install();
        Robolectric.setupService(PCFirebaseMessagingService.class).onNewToken("device-push-token");
    }

    /**
     * Starts the stand-in server on a free port and points the app at it through its own settings, as
     * assets/EnvironmentMap.json does for the stand-in on port 8765: each environment's api and marketing site are this
     * stand-in, and the saved environment (LoginPrefs) is chosen again.
     */
    public AppDriver serve() throws Exception {
        // the app's statics outlive each test's application: a second sign-in in one JVM starts as on a fresh device
        rebindManagers();
        dropCookies();
        server = StubServer.start(0);
        String root = "http://127.0.0.1:" + server.port() + "/";
        PCServerEnvironmentUtils.environmentMap = null;
        Map<String, PCServerEnvironment> environments = new HashMap<>();
        for (PCServerEnvironment environment : PCServerEnvironmentUtils.getEnvironmentMap().values()) {
            environments.put(environment.name, new PCServerEnvironment(environment.name, environment.type, root, root));
        }
        PCServerEnvironmentUtils.environmentMap = environments;
        PCServerEnvironmentUtils.setEnvironmentName(RuntimeEnvironment.getApplication(),
                LoginPrefs.getEnvironmentName(RuntimeEnvironment.getApplication()));
        return this;
    }

    /** Stops the stand-in; the next one starts from the sample household again. */
    public void stop() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("stubserver.data");
    }

    /** The stand-in's sample household (stubs/server/household.json), to change for one test. */
    public static JsonObject household() throws IOException {
        return JsonParser.parseString(Files.readString(Paths.get("stubs/server/household.json"))).getAsJsonObject();
    }

    /** The next stand-in (serve, signIn) starts from this household, written to target/test-data/household-<name>.json. */
    public static void useHousehold(String name, JsonObject household) throws IOException {
        Path data = Files.createDirectories(Paths.get("target/test-data")).resolve("household-" + name + ".json");
        System.setProperty("stubserver.data", Files.writeString(data, household.toString()).toString());
    }

    /** What the household's holdings in an account are worth at their securities' "price" or "previousClose". */
    public static double worth(JsonObject household, long account, String price) {
        return worth(household, account, security -> security.get(price).getAsDouble());
    }

    /** What the household's holdings in an account are worth at a price of each of their securities. */
    public static double worth(JsonObject household, long account, ToDoubleFunction<JsonObject> price) {
        double worth = 0;
        for (JsonElement h : household.getAsJsonArray("holdings")) {
            for (JsonElement s : household.getAsJsonArray("securities")) {
                if (h.getAsJsonObject().get("userAccountId").getAsLong() == account
                        && s.getAsJsonObject().get("ticker").equals(h.getAsJsonObject().get("ticker"))) {
                    worth += h.getAsJsonObject().get("quantity").getAsDouble() * price.applyAsDouble(s.getAsJsonObject());
                }
            }
        }
        return worth;
    }

    /** Opens StartActivity, signs in with the household's email, an emailed code and the password; ends on MainActivity. */
    public AppDriver signIn() throws Exception {
        if (server == null) {
            serve();
        }
        Class<?> startActivity = open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())).getClass();
        settle(2);
        click("Sign in");
        type("email*", EMAIL);
        click("Submit");
        click("Email me a code");
        click("OK");
        typeCode(server.lastCode(EMAIL));
        type("Password", PASSWORD);
        click("login_registration_submit_button");
        for (long end = System.currentTimeMillis() + 30000; current.getClass() == startActivity && System.currentTimeMillis() < end; ) {
            settle(0.5);
        }
        settle(2);
        return this;
    }

    /** Types a code as the keyboard would: into the PIN view that takes key presses, else the fields that show. */
    public void typeCode(String code) throws Exception {
        List<View> fields = new ArrayList<>();
        editors(screen(), fields);
        if (fields.size() == 1 && !(fields.get(0) instanceof EditText)) {
            for (char digit : code.toCharArray()) {
                fields.get(0).onKeyDown(KeyEvent.KEYCODE_0 + digit - '0', new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + digit - '0'));
            }
        } else if (fields.size() == 1) {
            ((EditText) fields.get(0)).setText(code);
        } else {
            for (int i = 0; i < code.length() && i < fields.size(); i++) {
                ((EditText) fields.get(i)).setText(code.substring(i, i + 1));
            }
        }
        settle(2);
    }

    static void editors(View view, List<View> out) {
        if (view.onCheckIsTextEditor() && view.isShown()) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                editors(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        current = Robolectric.buildActivity(cls, intent).setup().get();
        opened.add(current);
        System.out.println("started " + cls.getName());
        return current;
    }

    /** Runs the main looper and lets background work finish; opens each activity that the current one starts. */
    public void settle(double seconds) throws Exception {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            if (current != null) {
                Intent next = shadowOf(current).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    open(next);
                }
            }
        }
    }

    /** The app put away and its process ended, then brought back: the current activity is built again from its saved state. */
    public void comeBack() throws Exception {
        Bundle saved = new Bundle();
        ActivityController<?> away = ReflectionHelpers.getField(shadowOf(current), "controller");
        away.pause().saveInstanceState(saved).stop();
        current = Robolectric.buildActivity(current.getClass(), current.getIntent()).setup(saved).get();
        settle(2);
    }

    public void click(String target) throws Exception {
        View view = await(target);
        if (view == null) {
            throw new IllegalStateException("nothing to click: " + target + "\n" + texts());
        }
        view.performClick();
        settle(2);
    }

    public void type(String target, String text) throws Exception {
        View view = await(target);
        if (!(view instanceof EditText)) {
            throw new IllegalStateException("no field: " + target + "\n" + texts());
        }
        ((EditText) view).setText(text);
        settle(0.5);
    }

    /** The view to act on, once it shows: background work (the stand-in's answers) may take a while on a busy machine. */
    public View await(String target) throws Exception {
        return waitFor(target, 30);
    }

    public void back() throws Exception {
        current.onBackPressed();
        settle(2);
    }

    public int id(String name) {
        return current.getResources().getIdentifier(name, "id", current.getPackageName());
    }

    /**
     * The shown form field tagged with that name (a form part's id, for a field with neither id name nor hint), else
     * the shown view with that id name (an android one as "android:id/button2"), text or (for a field) words of its
     * hint, or the clickable view around that text (or the switch or box beside it); a text in a clickable view (a
     * dialog's button) before the same text in none (the dialog's title).
     */
    public View find(View root, String target) {
        View tagged = root.findViewWithTag(target);
        if (tagged instanceof EditText && tagged.isShown()) {
            return tagged;
        }
        View found = find(root, target, true);
        return found != null ? found : find(root, target, false);
    }

    private View find(View root, String target, boolean clickable) {
        int id = id(target);
        View byId = id != 0 ? root.findViewById(id) : null;
        if (byId != null && byId.isShown()) {
            return byId;
        }
        if (root instanceof TextView && (target.contentEquals(((TextView) root).getText())
                || (root instanceof EditText && String.valueOf(((TextView) root).getHint()).toLowerCase().contains(target.toLowerCase()))) && root.isShown()) {
            for (int i = 0; !root.isClickable() && root.getParent() instanceof ViewGroup && !((View) root.getParent()).isClickable()
                    && i < ((ViewGroup) root.getParent()).getChildCount(); i++) {
                View beside = ((ViewGroup) root.getParent()).getChildAt(i);
                if (beside instanceof CompoundButton && beside.isShown()) {
                    // a label beside a switch or box: the switch or box
                    return beside;
                }
            }
            View v = root;
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            if (v.isClickable() || !clickable) {
                return v;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), target, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialog on top if one shows, else the current activity's window. */
    public View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return current.getWindow().getDecorView();
    }

    /** The visible texts of the screen, one a line, with the view's id name. */
    public String texts() {
        return texts(screen());
    }

    public String texts(View root) {
        StringBuilder out = new StringBuilder();
        texts(root, out);
        return out.toString();
    }

    private void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0 || hint != null) {
                out.append('[').append(view.getClass().getSimpleName()).append(resourceName(view.getId())).append("] ")
                        .append(text).append(text.length() == 0 && hint != null ? "(hint: " + hint + ")" : "").append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private String resourceName(int id) {
        try {
            return id > 0 ? " #" + current.getResources().getResourceEntryName(id) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Draws the screen into a PNG. */
    public File png(String path) throws IOException {
        View root = screen();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        File png = new File(path);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** Settles until the target shows on screen, at most the given seconds; the view, or null. */
    public View waitFor(String target, double seconds) throws Exception {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        View view;
        while ((view = find(screen(), target)) == null && System.currentTimeMillis() < end) {
            settle(0.5);
        }
        return view;
    }

    /**
     * Robolectric gives each test a new application, while the app's managers, made once per JVM, keep the context
     * of the first (its prefs hold that test's session csrf, which the stand-in then refuses): points them at this
     * test's application.
     */
    public static void rebindManagers() throws ReflectiveOperationException {
        String[] managers = {"pcnotification.manager.MessageManager", "manager.WearableManager", "manager.ProfileManager",
                "manager.SessionManager", "core.manager.AccountManager", "core.manager.TransactionManager", "core.manager.QuoteManager",
                "core.manager.HoldingsManager", "core.manager.AccountHistoryManager", "core.manager.GrantManager"};
        for (String manager : managers) {
            java.lang.reflect.Field context = Class.forName("com.bridezo.pcapandroid." + manager).getDeclaredField("context");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        }
    }

    /**
     * Ends the signed-in session that outlives a test in the app's singletons, so that the next test of the same JVM
     * signs in anew: the session poll stops, the managers (each holding the finished test's context, whose preferences
     * keep its csrf token) and the broadcast registry (whose channels still reach the finished test's screens) are made anew, and the cookies (kept by host, so sent to the next stand-in too) go.
     */
    public void forgetSession() throws Exception {
        if (com.bridezo.pcapandroid.core.manager.AccountManager.instance != null) {
            com.bridezo.pcapandroid.core.manager.AccountManager.instance.resetSessionPolling(false);
        }
        java.nio.file.Path classes = java.nio.file.Paths.get("target/classes");
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(classes)) {
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files.filter(f -> f.toString().matches(".*(Manager|Registry)\\.class"))::iterator) {
                String name = classes.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                try {
                    java.lang.reflect.Field instance = Class.forName(name, false, getClass().getClassLoader()).getDeclaredField("instance");
                    if (java.lang.reflect.Modifier.isStatic(instance.getModifiers()) && !java.lang.reflect.Modifier.isFinal(instance.getModifiers())) {
                        instance.setAccessible(true);
                        instance.set(null, null);
                    }
                } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
                    // not a singleton
                }
            }
        }
        dropCookies();
    }

    /** Picks the drawer row that shows that title, as a tap on it does (rows off screen included). */
    public void drawer(String title) throws Exception {
        android.widget.ListView list = current.findViewById(id("drawerlayout_menu_view"));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, title) != null || texts(row).contains("] " + title + "\n")) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                settle(4);
                return;
            }
        }
        throw new IllegalStateException("no drawer row: " + title);
    }

    /** Taps the view that follows that label in its layout: a picker row under its label (a transfer's From and To), shown blank until picked. */
    public void under(String label) throws Exception {
        await(label);
        View row = under(screen(), label);
        if (row == null) {
            throw new IllegalStateException("nothing under: " + label + "\n" + texts());
        }
        row.performClick();
        settle(2);
    }

    private static View under(View view, String label) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child instanceof TextView && label.contentEquals(((TextView) child).getText()) && child.isShown() && i + 1 < ((ViewGroup) view).getChildCount()) {
                return ((ViewGroup) view).getChildAt(i + 1);
            }
            View found = under(child, label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the row of a list (an AdapterView) that holds that text, as a finger on the row does; the row may lie in a
     * drawer that Robolectric leaves closed (its slide animation does not run).
     */
    public void clickRow(String text) throws Exception {
        View row = row(current.getWindow().getDecorView(), text);
        for (View window : android.view.WindowManagerGlobal.getInstance().getWindowViews()) { // an open drop-down's list
            row = row == null && window.isShown() ? row(window, text) : row;
        }
        if (row == null) {
            throw new IllegalStateException("no row: " + text + "\n" + texts());
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle(2);
    }

    private static View row(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View v = view;
            while (v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) {
                v = (View) v.getParent();
            }
            return v.getParent() instanceof android.widget.AdapterView ? v : null;
        }
        if (view instanceof ViewGroup && view.getVisibility() != View.GONE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Plays the host's part for the participant modules: its portal is the stand-in's https port, with the session's cookies. */
    public void registerPortal() throws Exception {
        String portal = "https://127.0.0.1:" + server.httpsPort();
        StringBuilder cookies = new StringBuilder();
        for (HttpCookie cookie : CookieUtils.getCookies(current)) {
            cookies.append(cookie.getName()).append('=').append(cookie.getValue()).append("; ");
        }
        ServiceRegistry.INSTANCE.register(PortalConfig.class, new PortalConfig() {
            public String getBaseUrl() { return portal; }
            public String getCookies() { return cookies.toString(); }
        });
    }

    /** The first view of that type under root, or null. */
    public static <T> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The contrast ratio (WCAG's, 4.5:1 for body text) of a text that shows (by text or id name) on what lies under it:
     * the nearest colour fill of it or its parents that is not fully transparent. A translucent fill fails: the screen
     * under it shows through.
     */
    public double contrast(String target) throws Exception {
        await(target);
        TextView text = text(screen(), target, id(target));
        View ground = text;
        while (!(ground.getBackground() instanceof ColorDrawable && Color.alpha(((ColorDrawable) ground.getBackground()).getColor()) > 0)) {
            ground = (View) ground.getParent();
        }
        return ColorUtils.calculateContrast(text.getCurrentTextColor(), ((ColorDrawable) ground.getBackground()).getColor());
    }

    /** The shown text view itself (not the clickable view around it) with that text or id, or null. */
    private static TextView text(View root, String target, int id) {
        if (root instanceof TextView && root.isShown() && (target.contentEquals(((TextView) root).getText()) || id != 0 && root.getId() == id)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), target, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The current activity's last added fragment: the step that shows. */
    public Fragment top() {
        List<Fragment> fragments = ((FragmentActivity) current).getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /** Types the values (pairs of part id and value) into the shown form step's fields, as the user would. */
    public void fill(String... values) throws Exception {
        java.lang.reflect.Field field = PCFormFieldListCoordinatorFragment.class.getDeclaredField("viewModel");
        field.setAccessible(true);
        PCFormFieldListCoordinatorViewModel coordinator = (PCFormFieldListCoordinatorViewModel) field.get(top());
        for (PCFormFieldListViewModel list : coordinator.getListViewModels()) {
            fill(list, values);
        }
        settle(0.5);
    }

    /** Gives the list's fields these values (pairs of part id and value). */
    public static void fill(PCFormFieldListViewModel list, String... values) {
        for (FormField prompt : list.getPrompts()) {
            for (FormFieldPart part : prompt.parts) {
                for (int i = 0; i < values.length; i += 2) {
                    if (values[i].equals(part.id)) {
                        part.value = values[i + 1];
                    }
                }
            }
        }
        list.notifyFormFieldChanged();
    }

    /** Drops the cookies that an earlier stand-in handed out (the store keeps them by host, so the next one gets them). */
    private static void dropCookies() {
        if (java.net.CookieHandler.getDefault() instanceof java.net.CookieManager) {
            ((java.net.CookieManager) java.net.CookieHandler.getDefault()).getCookieStore().removeAll();
        }
    }
}
