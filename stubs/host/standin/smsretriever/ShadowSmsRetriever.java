/*
 * Stand-in for Google Play services' SMS Retriever, which no machine here has: a Robolectric
 * shadow whose client starts listening at once and succeeds, and deliver(), which hands an incoming
 * SMS to the app as the retriever would.
 */
package standin.smsretriever;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.robolectric.Shadows.shadowOf;

@Implements(SmsRetriever.class)
public class ShadowSmsRetriever {

    @Implementation
    public static SmsRetrieverClient getClient(Activity activity) {
        return new Client(activity);
    }

    @Implementation
    public static SmsRetrieverClient getClient(Context context) {
        return new Client(context);
    }

    /**
     * Broadcasts [message] to the app's retriever receivers as a successfully retrieved SMS, with
     * the permission that Play services holds.
     */
    public static void deliver(Context context, String message) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SmsRetriever.SEND_PERMISSION);
        context.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .setPackage(context.getPackageName())
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message));
    }

    /** A retriever that is listening as soon as it is asked to start. */
    static final class Client extends SmsRetrieverClient {
        Client(Activity activity) {
            super(activity);
        }

        Client(Context context) {
            super(context);
        }

        @Override
        public Task<Void> startSmsRetriever() {
            return Tasks.forResult(null);
        }

        @Override
        public Task<Void> startSmsUserConsent(String senderAddress) {
            return Tasks.forResult(null);
        }
    }
}
