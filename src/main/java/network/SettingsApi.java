package network;

import D7.b_2;

import F7.o_2;

import api.account.SettingsRequest;
import api.account.SyncChangesResponse;

/**
 * Every AccountRepository change method goes through saveSettings and then reads its own object
 * key from the returned changes.
 */
public interface SettingsApi {
    @o_2("user/save-settings")
    b_2<SyncChangesResponse> saveSettings(@F7.a_2 SettingsRequest request);

    @o_2("verifications")
    b_2<String> getVerifications();
}
