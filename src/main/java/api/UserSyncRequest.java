package api;

import json.JsonKey;

/**
 * The user sync request: the client's data and, when signed in, the account token.
 */
public class UserSyncRequest {

    @JsonKey("client_data")
    private ClientData clientData;

    @JsonKey("account_info")
    private AccountInfo accountInfo;

    public ClientData getClientData() {
        return clientData;
    }

    public void setClientData(ClientData clientData) {
        this.clientData = clientData;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }
}
