/*
 * Base class for the Robolectric tests. Before each test it starts a StubServer on stubs/data, and
 * after each test it stops it, so every test gets its own server and proxy port. The static
 * helpers sleep and idle the main looper by hand so that tasks posted to it get to run: waitFor
 * polls a condition, settle waits a fixed time, and row scrolls a list before reading a row.
 */
package com.eltarel.withvideosubtitles;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs each test against the stub server on stubs/data, with pages of at most two playlist items.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubTest {
    protected StubServer stub;

    @Before
    public void startStub() throws IOException {
        stub = StubServer.start(new File("stubs/data"), 2);
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Runs the main looper while background downloads finish, until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // This runs at most 200 rounds of 25 ms, about five seconds, and a condition that already
        // holds skips the loop entirely.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets background downloads that change nothing on screen finish. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // The scroll and idle lay the row out first, because findViewHolderForAdapterPosition
        // gives null for a position that is not laid out, and .itemView would then throw
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
