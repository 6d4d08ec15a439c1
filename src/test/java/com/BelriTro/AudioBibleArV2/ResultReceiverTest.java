/*
 * Checks that a ResultReceiver rebuilt from a Parcel still delivers to the original receiver. The
 * copy's send must reach onReceiveResult with the same code and Bundle, on the HandlerThread whose
 * looper backs the receiver's Handler. The latch lets the test thread wait up to five seconds for
 * that delivery.
 */
package com.BelriTro.AudioBibleArV2;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcel;
import android.support.v4.os.ResultReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResultReceiverTest {
    @Test
    public void aParcelledCopySendsToTheReceiverOnItsHandlersThread() throws Exception {
        HandlerThread thread = new HandlerThread("results");
        thread.start();
        CountDownLatch received = new CountDownLatch(1);
        // Holds the code, the verse string and the delivering thread. They are written on the
        // handler thread and read only after the latch has opened.
        Object[] result = new Object[3];
        ResultReceiver receiver = new ResultReceiver(new Handler(thread.getLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                result[0] = resultCode;
                result[1] = resultData.getString("verse");
                result[2] = Thread.currentThread();
                received.countDown();
            }
        };
        Parcel parcel = Parcel.obtain();
        receiver.writeToParcel(parcel, 0);
        // The position must go back to 0 before reading, or createFromParcel would start past the
        // written data.
        parcel.setDataPosition(0);
        ResultReceiver copy = ResultReceiver.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        Bundle data = new Bundle();
        data.putString("verse", "يوحنا 3:16");
        copy.send(7, data);
        assertTrue(received.await(5, TimeUnit.SECONDS));
        assertEquals(7, result[0]);
        assertEquals("يوحنا 3:16", result[1]);
        assertEquals(thread, result[2]);
        thread.quit();
    }
}
