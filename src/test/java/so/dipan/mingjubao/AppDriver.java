package so.dipan.mingjubao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import so.dipan.mingjubao.activity.LoginActivity;

/**
 * Runs the app under Robolectric as a user would: activities that the app starts are created and
 * stacked, finished ones are closed and their results handed back, the main looper runs while
 * the backend stand-in answers. Used by the tests and by the start command.
 */
public class AppDriver {
    public static final int PORT = 18765;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> startIntents = new ArrayList<>();

    /**
     * A new app per test: EventBus (static, so it outlives Robolectric's app) starts empty, so
     * what an earlier test left subscribed hears nothing of this one; the backend knows no users.
     */
    public AppDriver() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Another run on this machine may hold the port for a while: wait for it.
        for (int attempt = 0; ; attempt++) {
            try {
                BackendServer.start(PORT).forgetUsers();
                return;
            } catch (java.io.IOException e) {
                if (attempt >= 600) {
                    throw new IllegalStateException("the backend stand-in cannot start", e);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    throw new IllegalStateException(interrupted);
                }
            }
        }
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public <T extends Activity> T start(Class<T> cls) {
        return start(new Intent(app(), cls));
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup().visible();
            stack.add(controller);
            startIntents.add(intent);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs what is due on the main looper, then follows started and finished activities. */
    public void idle() {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = current();
            Intent next = null;
            if (top != null) {
                ShadowActivity.IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
                if (forResult != null) {
                    next = forResult.intent;
                }
            }
            if (next == null) {
                next = shadowOf(app()).getNextStartedActivity();
                // A start from an activity is in both lists: the one started above is not started again.
                while (next != null && startIntents.contains(next)) {
                    next = shadowOf(app()).getNextStartedActivity();
                }
            }
            if (next != null && next.getComponent() != null) {
                start(next);
                continue;
            }
            if (top != null && top.isFinishing()) {
                close();
                continue;
            }
            for (int i = stack.size() - 2; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    startIntents.remove(i);
                    stack.remove(i).pause().stop().destroy();
                }
            }
            return;
        }
    }

    private void close() {
        ActivityController<? extends Activity> controller = stack.remove(stack.size() - 1);
        Intent intent = startIntents.remove(startIntents.size() - 1);
        Activity done = controller.get();
        controller.pause().stop().destroy();
        Activity below = current();
        if (below != null) {
            ShadowActivity shadowDone = shadowOf(done);
            try {
                shadowOf(below).receiveResult(intent, shadowDone.getResultCode(), shadowDone.getResultIntent());
            } catch (NullPointerException notStartedByBelow) {
                // started by the driver (a test, another app): no result to hand back
            }
            stack.get(stack.size() - 1).resume();
        }
    }

    /** Signs in as a user does: 微信登录 on LoginActivity (opened if another screen is on top). */
    public String signIn() {
        if (!(current() instanceof LoginActivity)) {
            start(LoginActivity.class);
        }
        click(find("btn_login"));
        waitFor(1500);
        return ((MyApp) app()).getUid();
    }

    /** Lets the clock and real time pass (for the backend's answers and delayed posts). */
    public void waitFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    public void back() {
        Activity top = current();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else if (top != null) {
            top.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            top.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        }
        idle();
    }

    /** The root views a user sees: the top activity and a dialog over it. */
    public List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    public View find(String idName) {
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        if (id == 0) {
            id = app().getResources().getIdentifier(idName, "id", "android");
        }
        for (View root : roots()) {
            View v = id == 0 ? null : findShown(root, id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** On screen: shown and at least partly inside the window (a ViewPager's other pages are not). */
    private static boolean onScreen(View v) {
        return v.getVisibility() == View.VISIBLE && v.getGlobalVisibleRect(new Rect());
    }

    private static View findShown(View v, int id) {
        if (!onScreen(v)) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = findShown(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public View findText(String text) {
        for (View root : roots()) {
            View v = findText(root, text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View findText(View v, String text) {
        if (!onScreen(v)) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest clickable view around it, as a tap would. */
    public boolean click(View v) {
        if (v.getParent() instanceof AdapterView) {
            // a row of a ListView: a tap selects its item
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            boolean done = list.performItemClick(v, position, list.getItemIdAtPosition(position));
            idle();
            return done;
        }
        View target = v;
        while (target != null && !target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        boolean done = (target != null ? target : v).performClick();
        idle();
        return done;
    }

    public void type(View v, String text) {
        ((EditText) v).setText(text);
        idle();
    }

    public String dump() {
        StringBuilder sb = new StringBuilder();
        Activity top = current();
        sb.append("[").append(top == null ? "no activity" : top.getClass().getSimpleName()).append("]\n");
        for (View root : roots()) {
            dump(root, 0, sb);
        }
        return sb.toString();
    }

    private void dump(View v, int depth, StringBuilder sb) {
        if (!onScreen(v)) {
            return;
        }
        String name = null;
        if (v.getId() != View.NO_ID) {
            try {
                name = app().getResources().getResourceEntryName(v.getId());
            } catch (Resources.NotFoundException ignored) {
                // a generated id
            }
        }
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        boolean shown = name != null || (text != null && text.length() > 0);
        if (shown) {
            for (int i = 0; i < depth; i++) {
                sb.append("  ");
            }
            sb.append(v.getClass().getSimpleName());
            if (name != null) {
                sb.append(" #").append(name);
            }
            if (text != null && text.length() > 0) {
                sb.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
            }
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), shown ? depth + 1 : depth, sb);
            }
        }
    }

    /** The text of the latest toast (blankj's ToastUtils shows it in a view of its own). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        View message = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return message instanceof TextView ? ((TextView) message).getText().toString() : null;
    }

    public void finishAll() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> controller = stack.remove(stack.size() - 1);
            startIntents.remove(startIntents.size() - 1);
            controller.pause().stop().destroy();
        }
    }
}
