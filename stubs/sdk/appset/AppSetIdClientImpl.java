// Stand-in for the Play services app-set-id client (the play-services-appset internals that
// app.setid copies). There are no Google Play services here to connect to, so every id request
// fails with API_NOT_CONNECTED.
package appset;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import app.setid.AppSetIdClient;
import app.setid.AppSetIdInfo;

public final class AppSetIdClientImpl implements AppSetIdClient {
    private final Context context;

    public AppSetIdClientImpl(Context context) {
        this.context = context;
    }

    @Override
    public Task<AppSetIdInfo> getAppSetIdInfo() {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
    }
}
