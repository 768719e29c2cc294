package model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.model.OperationResponse;
import app.util.HashUtils;
import network.AccountRepository;
import network.ApiCallback;

/**
 * The two steps of a password reset: asking the backend to mail a reset link (recover-password),
 * and setting the new password with the link's hash (reset-password). Each answer is posted as a
 * result to the screen that asked.
 */
public class PasswordViewModel extends ViewModel {

    private final MutableLiveData<ResetResult> resetResult = new MutableLiveData<>();
    private final MutableLiveData<ResetInputResult> inputResult = new MutableLiveData<>();

    public LiveData<ResetResult> getResetResult() {
        return resetResult;
    }

    public LiveData<ResetInputResult> getInputResult() {
        return inputResult;
    }

    public void requestReset(String email) {
        RecoverPasswordParameters params = new RecoverPasswordParameters();
        params.setEmail(email);
        AccountRepository.getInstance().getUserStore().recoverPassword("1", params)
                .enqueue(new ApiCallback<OperationResponse>() {
                    @Override
                    public void onSuccess(OperationResponse result) {
                        resetResult.setValue(new ResetResult(true, email));
                    }

                    @Override
                    public void onError(String error, int code) {
                        resetResult.setValue(new ResetResult(false, email));
                    }
                });
    }

    /**
     * Only the hash of the new password is sent, under the email as realm, as at sign-up.
     */
    public void resetPassword(String email, String password, String hash) {
        ResetPasswordParameters params = new ResetPasswordParameters();
        params.setEmail(email);
        params.setHash(hash);
        params.setPasswordHash(HashUtils.hashWithRealm(email, password));
        AccountRepository.getInstance().getUserStore().resetPassword("1", params)
                .enqueue(new ApiCallback<OperationResponse>() {
                    @Override
                    public void onSuccess(OperationResponse result) {
                        inputResult.setValue(new ResetInputResult(true, email, password));
                    }

                    @Override
                    public void onError(String error, int code) {
                        inputResult.setValue(new ResetInputResult(false, email, null));
                    }
                });
    }

    public static class ResetResult {
        private final boolean success;
        private final String email;

        ResetResult(boolean success, String email) {
            this.success = success;
            this.email = email;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getEmail() {
            return email;
        }
    }

    /**
     * getHash gives what the sign-in after the reset takes as its password: the new password,
     * which the sign-in hashes itself.
     */
    public static class ResetInputResult {
        private final boolean success;
        private final String email;
        private final String hash;

        ResetInputResult(boolean success, String email, String hash) {
            this.success = success;
            this.email = email;
            this.hash = hash;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getEmail() {
            return email;
        }

        public String getHash() {
            return hash;
        }
    }
}
