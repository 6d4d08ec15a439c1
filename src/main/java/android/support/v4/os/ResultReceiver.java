/*
 * Lets a result sent from another process reach onReceiveResult in the process that built the
 * receiver. A receiver built locally holds a handler; the first time it is written to a parcel it
 * creates a ReceiverStub binder and writes that. A copy read from a parcel has no handler and
 * holds a proxy to that binder. Its send goes over the binder to the stub, which posts the result
 * to the original handler or calls onReceiveResult directly.
 */
package android.support.v4.os;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {
    final Handler mHandler;

    /**
     * Null on a locally built receiver until writeToParcel first runs. On a copy read from a
     * parcel it is the proxy to the original's stub, which is why send tries it first.
     */
    IResultReceiver mReceiver;

    class ReceiverStub extends IResultReceiver.Stub {
        @Override
        public void onResult(int resultCode, Bundle resultData) {
            // onResult arrives on a binder thread, so with a handler the result is moved onto that
            // handler's thread.
            if (mHandler != null) {
                mHandler.post(new ResultRunnable(resultCode, resultData));
            } else {
                ResultReceiver.this.onReceiveResult(resultCode, resultData);
            }
        }
    }

    class ResultRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;
        ResultRunnable(int _code, Bundle _data) {
            resultCode = _code;
            resultData = _data;
        }
        public void run() {
            ResultReceiver.this.onReceiveResult(resultCode, resultData);
        }
    }

    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel source) {
            return new ResultReceiver(source);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };

    /**
     * The instance that receives results: they run on the handler's thread, or on the sending
     * thread when the handler is null.
     */
    public ResultReceiver(Handler handler) {
        mHandler = handler;
    }

    /**
     * Sends a result: over the binder when there is one, else to onReceiveResult.
     */
    public void send(int resultCode, Bundle resultData) {
        if (mReceiver != null) {
            // If the remote call throws RemoteException, the exception is caught and the result is
            // discarded.
            try {
                mReceiver.onResult(resultCode, resultData);
            } catch (RemoteException e) {
            }
        } else if (mHandler != null) {
            mHandler.post(new ResultRunnable(resultCode, resultData));
        } else {
            onReceiveResult(resultCode, resultData);
        }
    }

    ResultReceiver(Parcel p) {
        mHandler = null;
        mReceiver = IResultReceiver.Stub.asInterface(p.readStrongBinder());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The lock stops two concurrent writes from each creating a stub, so every parcel carries
        // the same binder.
        synchronized (this) {
            if (mReceiver == null) {
                mReceiver = new ResultReceiver.ReceiverStub();
            }
            out.writeStrongBinder(mReceiver.asBinder());
        }
    }

    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }
}
