package yuku.alkitab.test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import dbt.Dbt;
import dbtserver.DbtStubServer;

import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: the DBT stand-in server, waiting for the main looper, started activities.
 */
public class TestSupport {
    private static DbtStubServer server;

    /**
     * Starts the DBT stand-in once and points the client at it.
     */
    public static String startDbt() throws IOException {
        if (server == null) {
            server = new DbtStubServer(new File(System.getProperty("dbt.data", "stubs/dbt-data")), 0);
        }
        Dbt.setBaseUrl(server.baseUrl());
        return server.baseUrl();
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    /**
     * @return the next activity started from the application, checked to be of the class unless it is null.
     */
    public static Intent nextStarted(Class<?> cls) {
        final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (cls != null && !cls.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
            fail("started " + intent + ", not " + cls.getName());
        }
        return intent;
    }

    /**
     * @return the row view of a list at a position, as its adapter makes it.
     */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
